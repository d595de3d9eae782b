/*
 * Runs the second registration step, which collects a nickname, an invite code and a gender, then
 * registers the account. Phone and password come from the "bd" Bundle sent by RegisteredActivity.
 * The nickname is checked against "validNick" whenever its field's focus changes. Tapping finish
 * checks the length, writes nickname and gender into the local userinfo row, reads role and baby
 * details from that row, and posts ten values to "register". A successful reply closes the screen.
 */
package com.dralezo.baby.activity.ui.login;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralezo.baby.R;
import com.dralezo.baby.db.SQLHelper;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 完善信息
 */
public class RegisteredNextActivity extends Activity implements
		View.OnClickListener {

	private EditText ed_nickname;
	private EditText ed_yqm;
	private LinearLayout ll_man;
	private LinearLayout ll_girl;
	private ImageView img_man;
	private ImageView img_girl;
	private Button btn_zhuce_wc;
	private Bundle bd;
	// 昵称，邀请码
	private String str_nickname = "";
	private String str_yqm = "";
	/**
	 * This gender is sent if neither option is tapped.
	 */
	private String str_gender = "男";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhuce_wc);

		bd = this.getIntent().getBundleExtra("bd");
		initview();
	}

	private void initview() {
		ed_nickname = (EditText) findViewById(R.id.ed_zhuce_nickname);
		ed_yqm = (EditText) findViewById(R.id.ed_zhuce_yqm);
		ll_man = (LinearLayout) findViewById(R.id.ll_zhuce_man);
		ll_girl = (LinearLayout) findViewById(R.id.ll_zhuce_girl);
		img_man = (ImageView) findViewById(R.id.img_zhuce_man);
		img_girl = (ImageView) findViewById(R.id.img_zhuce_girl);
		btn_zhuce_wc = (Button) findViewById(R.id.btn_zhuce_wancheng);

		ll_man.setOnClickListener(this);
		ll_girl.setOnClickListener(this);
		btn_zhuce_wc.setOnClickListener(this);

		// The listener fires on both gaining and losing focus, so "validNick" is called each time,
		// including with empty text.
		ed_nickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {

				selectNickName(ed_nickname.getText().toString());
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_zhuce_man:
			str_gender = "男";
			// radio_1 marks the chosen option and radio_2 the other; the two cases mirror each
			// other.
			img_man.setBackgroundResource(R.drawable.radio_1);
			img_girl.setBackgroundResource(R.drawable.radio_2);
			break;
		case R.id.ll_zhuce_girl:
			str_gender = "女";
			img_man.setBackgroundResource(R.drawable.radio_2);
			img_girl.setBackgroundResource(R.drawable.radio_1);
			break;
		case R.id.btn_zhuce_wancheng:
			str_nickname = ed_nickname.getText().toString();
			str_yqm = ed_yqm.getText().toString();
			if ("".equals(str_nickname)) {
				Utils.Toast(this, "请填写昵称");
			} else if (str_nickname.length() < 4) {
				Utils.Toast(this, "昵称名字长度必须是4-16位，请重新输入");
				ed_nickname.setText("");
			} else {
				select();

			}
			break;
		}

	}

	String sex;

	/**
	 * These fields start empty, so register sends "" for any value the local row does not supply.
	 */
	private String zt = "";
	private String yy = "";
	private String sr = "";
	private String dz = "";
	private String xb2 = "";

	/**
	 * Writes the nickname and gender first, then reads row _id 1. If the state is "GYG" and userid
	 * is not "0", the role becomes "BY" and only the address is read. Otherwise the hospital,
	 * birthday, address and baby sex are read. With no row, all values stay "".
	 */
	public void select() {
		SQLHelper dbHelper = new SQLHelper(this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		dbHelper.updatausername(str_nickname);
		dbHelper.updatausersex(str_gender);

		String[] a_column = new String[] { "usersex", "state",
				"sex", "deliveryhospital", "babybirthday", "adress", "userid" };
		Cursor c = db
				.query("userinfo", a_column, "_id=?", new String[] { "1" }, null,
						null, null, null);

		if (c.moveToFirst()) {
			zt = c.getString(c.getColumnIndex("state")); // 获取用户类型
			if ("GYG".equals(zt)
					&& !"0".equals(c.getString(c.getColumnIndex("userid")))) {
				zt = "BY";
				dz = c.getString(c.getColumnIndex("adress"));
			} else {
				yy = c.getString(c.getColumnIndex("deliveryhospital"));
				sr = c.getString(c.getColumnIndex("babybirthday"));
				dz = c.getString(c.getColumnIndex("adress"));
				xb2 = c.getString(c.getColumnIndex("sex"));
			}
		}
		// The helper is closed before the network call because register uses only the copied
		// fields.
		dbHelper.close();
		register();
	}

	protected void register() {
		str_yqm = ed_yqm.getText().toString();
		// Values go in a fixed order: phone, nickname, invite code, gender, role, password,
		// hospital, birthday, address, baby sex.
		List<String> list = new ArrayList<String>();
		list.add(bd.getString("phone"));
		list.add(str_nickname);
		list.add(str_yqm);
		list.add(str_gender);
		list.add(zt); // 角色
		list.add(bd.getString("password"));
		list.add(yy);
		list.add(sr);
		list.add(dz);
		list.add(xb2);
		new WebServiceUtil(1, 9, list, "register",
				new WebServiceUtil.CallBack() {
					public void success(String result) {
						try {
							JSONObject obj = new JSONObject(result);
							if (obj.has("state")) {
								String state = obj.getString("state");
								// Only "y" closes the screen. Any other state shows a failure
								// message and keeps the input for another try.
								if ("y".equals(state)) {
									Utils.Toast(RegisteredNextActivity.this,
											"注册成功");
									RegisteredNextActivity.this.finish();
								} else {
									Utils.Toast(RegisteredNextActivity.this,
											"注册失败");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void netWorkFaild(String result) {

					}

					@Override
					public void faild(String result) {

					}

				}, this, "加载中...");
	}

	/**
	 * 匹配昵称在数据库是否存在
	 * 
	 */
	protected void selectNickName(final String nick) {
		List<String> list = new ArrayList<String>();
		list.add(nick);
		new WebServiceUtil(1, 9, list, "validNick",
				new WebServiceUtil.CallBack() {
					public void success(String result) {
						try {
							JSONObject obj = new JSONObject(result);
							if (obj.has("state")) {
								String state = obj.getString("state");
								// On "y" the checked nickname is kept. Otherwise the server's msg
								// is shown and the field is cleared, which also blocks finish
								// through the empty check.
								if ("y".equals(state)) {
									str_nickname = nick;
								} else {
									
									Utils.Toast(RegisteredNextActivity.this,obj.getString("msg"));
									ed_nickname.setText("");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void netWorkFaild(String result) {

					}

					@Override
					public void faild(String result) {
						

					}

				}, this, "加载中...");
	}

}
