/*
 * Binds a phone number to an account that signed in through a third party. The account's kind
 * ("XL", "QQ" or "WIX") and its ids come from the shared Constants.Map_Login. A tap on next
 * validates the number, then bindphone sends it with the kind and the account id to the
 * "bindphone" web service. A reply with state "3" hands its msg to UserLogin, which stores the
 * user and closes the screen with a result; any other state only shows msg. The underlined link
 * opens SupplementaryInformationTwoActivity and closes this screen instead.
 */
package com.dralezo.baby.activity.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.db.SQLHelper;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SupplementaryInformationOneActivity extends Activity implements View.OnClickListener{
	private Button btn_next;  //绑定
	private EditText ed_phone;
	private TextView txt_bind;
	private String phone = "";
	private Map<String, Object>map;
	@Override
	protected void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_supplementary_information_one);
		// The same map object filled by the login flow is used here, so it must already hold
		// loginState and the id keys before this screen opens.
		map = Constants.Map_Login;
		initView();
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		btn_next = (Button)findViewById(R.id.btn_supplementary_information_next);
		ed_phone = (EditText) findViewById(R.id.ed_supplementary_information_phone);
		txt_bind = (TextView) findViewById(R.id.txt_supplementary_information_bind);
		// setFlags replaces every paint flag with underline alone, so anti-aliasing has to be
		// switched back on right after.
		txt_bind.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		txt_bind.getPaint().setAntiAlias(true);
		//设置监听
		btn_next.setOnClickListener(this);
		txt_bind.setOnClickListener(this);
	}
	/**
	 * 邦定点击
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_supplementary_information_next:
			phone = ed_phone.getText().toString();
			// Checks run in order: empty text, then format. An invalid number also clears the
			// field so the user retypes it.
			if("".equals(phone)){
				Utils.Toast(SupplementaryInformationOneActivity.this, "请填写电话号码");
			} else if(!Utils.isMobileNO(phone)){
				Utils.Toast(SupplementaryInformationOneActivity.this, "请填写正确的电话号码！");
				ed_phone.setText("");
			} else if(Utils.isMobileNO(phone)){
				// Both loginState and state are read with toString, so a missing key throws before
				// any request is sent; state is not used further here.
				String type = map.get("loginState").toString();
				String state = map.get("state").toString();
				// XL and QQ accounts are identified by uid, WIX by unionid; any other type sends
				// nothing.
				if("XL".equals(type)){
					bindphone(type, map.get("uid").toString(), phone);
				}else if("QQ".equals(type)){
					bindphone(type, map.get("uid").toString(), phone);
				}else if("WIX".equals(type)){
					bindphone(type, map.get("unionid").toString(), phone);
				}
			}
			break;
		case R.id.txt_supplementary_information_bind:
			intent = new Intent(SupplementaryInformationOneActivity.this, SupplementaryInformationTwoActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	//绑定
	public void bindphone(final String type, final String mark, String telephone){
		
		// The service takes positional parameters, so the order telephone, type, mark must stay as
		// it is.
		List<String> list = new ArrayList<String>();
		list.add(telephone);
		list.add(type);
		list.add(mark);
		new WebServiceUtil(1, 1, list, "bindphone", new WebServiceUtil.CallBack() {	
			@Override public void success(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					// A reply without state, or one that is not valid JSON, is dropped without any
					// message, because the catch below is empty.
					if(obj.has("state")){
						String state = obj.getString("state");
						// On state 3, msg is itself a JSON user record and is parsed a second time
						// by UserLogin.
						if("3".equals(state)){
							UserLogin(obj.getString("msg"));
						} else {
							Utils.Toast(SupplementaryInformationOneActivity.this, obj.getString("msg"));
						}
					}
				} catch (Exception e) { }
			}
			// Network and service failures have empty handlers, so nothing changes on this screen
			// when the call fails.
			@Override
			public void netWorkFaild(String result) {
			}
			
			@Override
			public void faild(String result) {
			}
		},SupplementaryInformationOneActivity.this,"加载中...");
		
	}
	/**
	 * Expects result to be JSON with both state and userId. It saves the user to the local
	 * database, marks the login in Constants and returns 300 with "userid" and the record "user". If
	 * any listed field is missing, getString throws, nothing after it runs, and the screen stays
	 * open.
	 */
	public void UserLogin(String result) {
		try {
			JSONObject jsobj = new JSONObject(result);
			if (jsobj.has("state")) {
				if (jsobj.has("userId")) {
					String userId = jsobj.getString("userId");
					String nickname = jsobj.getString("nickname");
					String state = jsobj.getString("pregnantState");
					String address = jsobj.getString("address");
					String sex = jsobj.getString("sex");
					String babysex = jsobj.getString("babysex");
					String birthDate = jsobj.getString("birthDate");
					String hospital = jsobj.getString("hospital");
					String telephone = jsobj.getString("telephone");
					String realName = jsobj.getString("realName");
					String sign = jsobj.getString("sign");
					// Any sign value other than "1" sets isSign to false.
					Constants.isSign = "1".equals(sign);
					SQLHelper dbHelper = new SQLHelper(this);
					dbHelper.updatauserid(userId);
					dbHelper.updataislogin("t");
					dbHelper.updataUserlogin(telephone, realName, state,
							address, birthDate, sex, babysex, hospital);
					dbHelper.close();
					Constants.isLogined = true;
					Constants.uid = userId;
					// The launching intent is reused as the result, so any extras the caller sent
					// come back alongside userid and user.
					Intent in = getIntent();
					in.putExtra("userid", userId);
					in.putExtra("user", result);
					setResult(300, in);
					finish();
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
