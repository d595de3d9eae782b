/*
 * Asks for a name and hands it back to the caller, using the page value from the launching
 * intent's Bundle extra as the result code. Confirm returns the typed name and refuses an empty
 * one. Cancel and any key press return "n" instead.
 */
package com.dralezo.baby.activity.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.activity.DetailActivityActivity;
import com.dralezo.baby.utils.Utils;

public class UserEnrollActivity extends Activity implements View.OnClickListener{
	private Button btn_determine;//确定
	private Button btn_cancel;//取消
	private EditText ed_name;
	private Intent intent;
	private String str_name = "";
	private int page = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_enter_the_name);
		// The launching intent must carry the Bundle extra, or getBundleExtra returns null and
		// this line throws; a missing page key yields 0.
		page = getIntent().getBundleExtra("Bundle").getInt("page");
		
		btn_determine = (Button) findViewById(R.id.btn_dialog_determine);
		btn_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
		ed_name = (EditText) findViewById(R.id.ed_dialog_name);
		
		btn_determine.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_determine:
			str_name = ed_name.getText().toString();
			if("".equals(str_name)){
				Utils.Toast(this, "姓名不能为空");
			}else{
				
				// The intent serves only as result data; DetailActivityActivity is not started
				// here.
				intent = new Intent(this , DetailActivityActivity.class);
				intent.putExtra("name", str_name);
				
				setResult(page, intent);
				finish();
			}
			break;
		case R.id.btn_dialog_cancel:
			intent = new Intent(this , DetailActivityActivity.class);
			intent.putExtra("name", "n");
			setResult(page, intent);
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * 控制返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Every key, not only back, ends the screen with the "n" result.
		intent = new Intent(this, DetailActivityActivity.class);
		intent.putExtra("name", "n");
		setResult(page, intent);
		finish();
		return super.onKeyDown(keyCode, event);
	}
}
