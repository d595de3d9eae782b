/*
 * A dialog-styled screen that lets the user pick a sex label and returns it to the caller. The
 * launching "Bundle" supplies the title under "hint", the result code under "sex", and under
 * "baby" the switch that shows the third 龙凤胎 option. Tapping a row stores its label and moves the
 * selected radio drawable to that row. Confirm sends the label back with the requested result
 * code, and cancel returns result code 1 with no data.
 */
package com.dralezo.baby.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralezo.baby.R;

/**
 * 性别弹出框
 */
public class SexDialogActivity extends Activity implements OnClickListener {
	private Button btn_determine,btn_cancle;
	private TextView txt_title;
	/**
	 * Returned as-is if confirm is pressed before any row is tapped.
	 */
	private String sex="男";
	private ImageView img_man,img_gile,img_lf;
	private LinearLayout ll_girl,ll_man,ll_lf;
	private Intent intent;
	private Bundle bd;
	/**
	 * Result code for confirm, chosen by the caller.
	 */
	private int returmNumber=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_sex_layout);
		intent=this.getIntent();
		bd=intent.getBundleExtra("Bundle");
		Instance();
	}
	private void Instance() {
		btn_determine=(Button)findViewById(R.id.btn_dialog_determine);
		btn_cancle=(Button)findViewById(R.id.btn_dialog_cancle);
		txt_title=(TextView)findViewById(R.id.txt_dialog_sex_title);
		img_man=(ImageView)findViewById(R.id.img_dialog_sex_man);
		img_gile=(ImageView)findViewById(R.id.img_dialog_sex_girl);
		img_lf=(ImageView)findViewById(R.id.img_dialog_sex_lf);
		ll_man=(LinearLayout)findViewById(R.id.ll_dialog_sex_man);
		ll_girl=(LinearLayout)findViewById(R.id.ll_dialog_sex_girl);
		ll_lf=(LinearLayout)findViewById(R.id.ll_dialog_sex_lf);
		// If the caller passes 1, confirm and cancel produce the same result code and can be told
		// apart only by the data.
		returmNumber=bd.getInt("sex");
		String title=bd.getString("hint");
		txt_title.setText(title);
		btn_determine.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		ll_man.setOnClickListener(this);
		ll_girl.setOnClickListener(this);
		ll_lf.setOnClickListener(this);
		String baby=bd.getString("baby");
		// Only the exact value "baby" shows the third option; null or any other value hides it.
		if("baby".equals(baby)){
			ll_lf.setVisibility(View.VISIBLE);
		}else{
			ll_lf.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_cancle:
			// No data intent is set, so the caller's onActivityResult receives null data.
			this.setResult(1);
			finish();
			break;
		case R.id.btn_dialog_determine:
			// Reuses the launching intent, so the returned data still carries the original
			// "Bundle" extra alongside "sex".
			intent.putExtra("sex", sex);
			this.setResult(returmNumber,intent);
			finish();
			break;
		case R.id.ll_dialog_sex_man:
			sex="男";
			// radio_1 marks the chosen row and radio_2 the other two; each case resets all three
			// so that only one row appears selected.
			img_man.setBackgroundResource(R.drawable.radio_1);
			img_gile.setBackgroundResource(R.drawable.radio_2);
			img_lf.setBackgroundResource(R.drawable.radio_2);
			break;
		case R.id.ll_dialog_sex_girl:
			sex="女";
			img_man.setBackgroundResource(R.drawable.radio_2);
			img_gile.setBackgroundResource(R.drawable.radio_1);
			img_lf.setBackgroundResource(R.drawable.radio_2);
			break;
		case R.id.ll_dialog_sex_lf:
			sex="龙凤胎";
			img_man.setBackgroundResource(R.drawable.radio_2);
			img_gile.setBackgroundResource(R.drawable.radio_2);
			img_lf.setBackgroundResource(R.drawable.radio_1);
			break;
		default:
			break;
		}

	}
	

}
