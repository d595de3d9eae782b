/*
 * Displays a title and message dialog with either one confirm button or cancel and confirm
 * buttons, and reports the choice back. The caller supplies page, title, hint and number in a
 * "Bundle" extra; page becomes the result code and the choice is added to that same bundle under
 * "boolean".
 */
package com.dralezo.baby.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dralezo.baby.R;

/**
 * 提示Activity
 */
public class DialogHintActivity extends Activity implements View.OnClickListener{
	private Intent intent;
	private Bundle bundle;
	private int page = 0;
	private int number = 0;
	private String title = "";
	private String hint = "";
	private TextView txt_title,txt_hint;
	private View v_line;
	private Button btn_cancel;
	private Button btn_determine;
	private Button btn_determine_all;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_dialog_hint);
		intent=getIntent();
		bundle = intent.getBundleExtra("Bundle");
		page = bundle.getInt("page");
		title = bundle.getString("title");
		hint = bundle.getString("hint");
		number = bundle.getInt("number");
		initView();
		updateView();
	}
	
		private void initView(){
			btn_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
			btn_determine = (Button) findViewById(R.id.btn_dialog_determine);
			btn_determine_all=(Button) findViewById(R.id.btn_dialog_determine_all);
			txt_title = (TextView) findViewById(R.id.txt_dialog_title);
			txt_hint = (TextView) findViewById(R.id.txt_dialog_hint);
			v_line = findViewById(R.id.v_line);
			btn_cancel.setOnClickListener(this);
			btn_determine.setOnClickListener(this);
			btn_determine_all.setOnClickListener(this);
			txt_title.setText(title);
			txt_hint.setText(hint);
		}
	
		private void updateView(){
			btn_cancel.setVisibility(View.GONE);
			btn_determine.setVisibility(View.GONE);
			btn_determine_all.setVisibility(View.GONE);
			v_line.setVisibility(View.GONE);
			//判断两个按钮，如果number==1,说明是一个按钮，否则就是两个
			if(number==1){
				btn_determine_all.setVisibility(View.VISIBLE);
			}else{
				btn_cancel.setVisibility(View.VISIBLE);
				btn_determine.setVisibility(View.VISIBLE);
				v_line.setVisibility(View.VISIBLE);
			}	
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_dialog_cancel:
				returnActivity(false);
				break;
			case R.id.btn_dialog_determine:
				returnActivity(true);
				break;
			// The single-button layout's confirm gives the same true result as the two-button
			// confirm.
			case R.id.btn_dialog_determine_all:
				returnActivity(true);
				break;
			default:
				break;
			}
		}
		
		/**
		 * The original bundle is sent back with the flag added, so the caller also gets its page,
		 * title, hint and number again.
		 */
		private void returnActivity(boolean bl){
			bundle.putBoolean("boolean", bl);
			intent.putExtra("Bundle",bundle);
			this.setResult(page, intent);
			finish();
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the first back event dismisses the dialog, counting as a cancel; repeated
			// events from a held key go to the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				returnActivity(false);
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
}
