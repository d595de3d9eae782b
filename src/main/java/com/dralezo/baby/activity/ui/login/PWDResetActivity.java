/*
 * Sets a new password for the phone received in the "phone" extra. "Done" requires both password
 * fields to be filled and equal, then updatePassword sends the phone and new password through
 * WebServiceUtil's "setPassword" call. State "y" shows a toast and closes the screen; any other
 * state clears both fields for another try.
 */
package com.dralezo.baby.activity.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PWDResetActivity extends Activity {

	private TextView textpwdzhVfinish;// 完成
	private EditText ed_pwd1, ed_pwd2;// 第一次密码、第二次密码

	private Intent intent;
	/**
	 * str_phone comes from the launching intent; str_passeord is taken from the second field on
	 * each "Done" click.
	 */
	private String str_phone = "", str_passeord = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pwdczhi);
		intent = getIntent();
		str_phone = intent.getStringExtra("phone");
		findById();
	}

	private void findById() {
		textpwdzhVfinish = (TextView) findViewById(R.id.txt_pwd_wc);
		ed_pwd1 = (EditText) findViewById(R.id.ed_pwd_password1);
		ed_pwd2 = (EditText) findViewById(R.id.ed_pwd_password2);
		// 为“完成”添加监听事件
		textpwdzhVfinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: first field empty, second empty, then mismatch; e.g.
				// "abc123" against "abc124" gives the mismatch toast and keeps both fields.
				String pawdshuru = ed_pwd1.getText().toString();// 第一次输入密码
				str_passeord = ed_pwd2.getText().toString();// 第二次输入密码
				if ("".equals(pawdshuru)) {
					Utils.Toast(PWDResetActivity.this, "请输入新密码");
				} else if ("".equals(str_passeord)) {
					Utils.Toast(PWDResetActivity.this, "请输入确认密码");
				} else if (!str_passeord.equals(pawdshuru)) {
					Utils.Toast(PWDResetActivity.this, "输入密码不一致，请重新输入！");
				} else {
					updatePassword();//修改密码方法
				}
			}
		});
	}

	private void updatePassword() {
		List<String> list = new ArrayList<String>();
		// The server expects phone first, then the new password.
		list.add(str_phone);
		list.add(str_passeord);
		new WebServiceUtil(1, 9, list,
				"setPassword", new WebServiceUtil.CallBack() {
					@Override
					public void success(String result) {
						JSONObject jsobj;
						String msg = "";
						try {
							jsobj = new JSONObject(result);
							// A response without "state" gives no feedback and leaves the screen
							// open.
							if (jsobj.has("state")) {
								String state = jsobj.getString("state");
								if ("y".equals(state)) {
									msg = "修改成功，请重新登录";
									Utils.Toast(PWDResetActivity.this, msg);
									finish();
								} else {
									msg = "修改失败，请重新输入";
									Utils.Toast(PWDResetActivity.this, msg);
									ed_pwd1.setText("");
									ed_pwd2.setText("");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Network and server failures are ignored, so the screen stays as it was.
					@Override
					public void netWorkFaild(String result) {

					}

					@Override
					public void faild(String result) {

					}
				}, PWDResetActivity.this, "加载中...");
	}
}
