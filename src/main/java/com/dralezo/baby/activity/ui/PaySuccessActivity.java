/*
 * Shows a post-payment screen whose title, hint and two button labels come from the launching
 * "Bundle" extra, and routes each button by that bundle's "activity" code. The left button opens
 * IndexCampaignActivity for "HD" or IndexOrderActivity for "KC" and "YX". The right button opens a
 * list screen for the same codes, each with its own extras. Every button press finishes this
 * screen, even when the code matches none of the three.
 */
package com.dralezo.baby.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.activity.IndexActivityActivity;
import com.dralezo.baby.activity.ui.course.CourseClassifyActivity;
import com.dralezo.baby.activity.ui.preferred.IndexPreferredActivity;
import com.dralezo.baby.activity.ui.user.IndexCampaignActivity;
import com.dralezo.baby.activity.ui.user.IndexOrderActivity;

/**
 * 支付成功界面
 */
public class PaySuccessActivity extends Activity implements OnClickListener {
	private TextView txt_title,txt_hint;
	private Button btn_lift,btn_right;
	private Intent intent;
	private Bundle bd;
	/**
	 * May become null after initView reads it; JudgePage compares with "HD".equals(...), so a null
	 * code simply matches nothing.
	 */
	private String activity="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_success_layout);
		// bd must be non-null before initView runs, since initView reads every label from it.
		bd=this.getIntent().getBundleExtra("Bundle");
		initView();
	}

	private void initView() {
		txt_title=(TextView) findViewById(R.id.txt_pay_success_title);
		txt_hint=(TextView) findViewById(R.id.txt_pay_success_hint);
		btn_lift=(Button) findViewById(R.id.btn_pay_success_lift);
		btn_right=(Button) findViewById(R.id.btn_pay_success_right);
		btn_lift.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		activity=bd.getString("activity");
		txt_title.setText(bd.getString("title"));
		txt_hint.setText(bd.getString("hint"));
		btn_lift.setText(bd.getString("lift"));
		btn_right.setText(bd.getString("right"));	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay_success_lift:
			JudgePage(true,activity);
			break;
		case R.id.btn_pay_success_right:
			JudgePage(false,activity);
			break;
		default:
			break;
		}

	}

	/**
	 * lift is true for the left button and false for the right; each code picks a destination per
	 * side.
	 */
	private void JudgePage(boolean lift,String activity) {
		if(lift){
			if("HD".equals(activity)){
				intent=new Intent(this,IndexCampaignActivity.class);
				startActivity(intent);
			}else if("KC".equals(activity)){
				intent=new Intent(this,IndexOrderActivity.class);
				startActivity(intent);
			}else if("YX".equals(activity)){
				intent=new Intent(this,IndexOrderActivity.class);
				startActivity(intent);
			}
		}else{
			if("HD".equals(activity)){
				intent=new Intent(this,IndexActivityActivity.class);
				bd=new Bundle();
				// The target reads these values from a nested "Bundle" extra, the same convention
				// this screen uses for its own input.
				bd.putInt("state", 1);
				bd.putString("content", "all");
				intent.putExtra("Bundle", bd);
				startActivity(intent);
			}else if("KC".equals(activity)){
				intent=new Intent(this,CourseClassifyActivity.class);
				// CourseClassifyActivity takes plain string extras rather than a nested Bundle.
				intent.putExtra("Activity","MyCourse");
				intent.putExtra("title","我的课程");
				intent.putExtra("id","");
				startActivity(intent);
			}else if("YX".equals(activity)){
				// This local intent shadows the field of the same name.
				Intent intent=new Intent(this,IndexPreferredActivity.class);
				bd=new Bundle();
				bd.putString("select","all");
				intent.putExtra("Bundle", bd);
				startActivity(intent);
			}
		}
		// Runs for every path, so the screen closes even when no activity was started.
		finish();
	}

	
}
