/*
 * Password change form. Pressing OK runs judgePassword, which reads the three fields into the
 * string fields and sets bl. Only when bl is true does updatePassword send uid, old password and
 * new password to "modifyPwd"; otherwise the three inputs are cleared. A reply with state "y"
 * shows a success toast and closes the screen. Any other state shows a failure toast and clears
 * the inputs.
 */
package com.dralezo.baby.activity.ui.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dralezo.baby.R;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UpdatePasswordActivity extends Activity implements View.OnClickListener{
    
    private LinearLayout ll_finish;
    private Button btn_ok;
    private EditText ed_oldpwd,ed_newpwd,ed_newpwd2;
    /**
     * Filled by judgePassword and read by updatePassword, so validation must run before each
     * request.
     */
    private String str_oldpwd="",str_newpwd="",str_newpwd2="";
    /**
     * Result of the latest judgePassword call. onClick reads it right after the call.
     */
    private boolean bl=false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_password_activity);
		Instance();
	}
	
	
	private void Instance()
	{
		ll_finish=(LinearLayout)findViewById(R.id.ll_update_passeord_finish);
		btn_ok=(Button)findViewById(R.id.btn_update_passeord_ok);
		
		ed_oldpwd=(EditText)findViewById(R.id.ed_update_password_oldpwd);
		ed_newpwd=(EditText)findViewById(R.id.ed_update_password_newpwd);
		ed_newpwd2=(EditText)findViewById(R.id.ed_update_password_newpwd2);
		
		ll_finish.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_update_passeord_finish:
			finish();
			break;
		case R.id.btn_update_passeord_ok:
			judgePassword();
			if(bl)
			updatePassword();
			else {
				ed_oldpwd.setText("");
				ed_newpwd.setText("");
				ed_newpwd2.setText("");
			}
			break;
		}
	}




	/**
	 * 修改密码
	 */
	private void updatePassword()
	{
		List<String> list=new ArrayList<String>();
		list.add(Constants.uid);
		list.add(str_oldpwd);
		list.add(str_newpwd);
		WebServiceUtil util=new WebServiceUtil(1, 
				9, list, "modifyPwd", new WebServiceUtil.CallBack() {
					
					@Override
					public void success(String result) {
						try {
							JSONObject obj=new JSONObject(result);
							if(obj.has("state"))
							{
								String state=obj.getString("state");
								// Only a lowercase "y" counts as success. A reply without "state"
								// changes nothing on screen.
								if("y".equals(state))
								{
									Utils.Toast(UpdatePasswordActivity.this, "密码修改成功");
									finish();
								}else {
									Utils.Toast(UpdatePasswordActivity.this, "密码修改失败");
									ed_oldpwd.setText("");
									ed_newpwd.setText("");
									ed_newpwd2.setText("");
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
	 * 校验密码输入
	 */
	public void judgePassword()
	{
		// The rules are: each field is non-empty and at least 6 characters long, and the new
		// password matches its confirmation. Only the old-password check can set bl true; every
		// later check can only set it false. Each failing rule shows its own toast. For example,
		// old "abcdef", new "123456", confirm "123457" sets bl true at first, then false at the
		// final comparison.
		str_oldpwd=ed_oldpwd.getText().toString();
		str_newpwd=ed_newpwd.getText().toString();
		str_newpwd2=ed_newpwd2.getText().toString();
		if("".equals(str_oldpwd))
		{
			Utils.Toast(this, "旧密码不能为空");
			bl=false;
		}else if(str_oldpwd.length()<6)
		{
			Utils.Toast(this, "旧密码长度不能小于6");
			bl=false;
		}else {
			bl=true;
		}
		
		if("".equals(str_newpwd))
		{
			Utils.Toast(this, "新密码不能为空");
			bl=false;
		}else if(str_newpwd.length()<6)
		{
			Utils.Toast(this, "新密码长度不能小于6");
			bl=false;
		}
		
		if("".equals(str_newpwd2))
		{
			Utils.Toast(this, "确认新密码不能为空");
			bl=false;
		}else if(str_newpwd2.length()<6)
		{
			Utils.Toast(this, "确认新密码长度不能小于6");
			bl=false;
		}
		
		// This comparison runs even when the fields are empty or too short, so it can add a second
		// toast.
		if(!str_newpwd2.equals(str_newpwd))
		{
			Utils.Toast(this, "新密码输入不一致,请重新输入");
			bl=false;
		}
	}
}
