/*
 * Lets the user pick a current state from three images and an underlined text link, saves the
 * chosen code with SQLHelper, then routes onward. onCreate reads "State" and "number" from the
 * incoming "Bundle" extra before findViewid wires the clicks that use them. Each click goes
 * through myStartActivity, which either opens a target screen or returns a result to the caller,
 * and onActivityResult relays a matching result further back.
 */
package com.dralezo.baby.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.user.UserInfoActivity;
import com.dralezo.baby.db.SQLHelper;
import com.dralezo.baby.utils.Constants;

/**
 * 选择当前状态的Activity,包括孕期、备孕等状态
 */
public class CurrentStateActivity extends Activity {
	public static final String TB_NAME = "userinfo";
	private ImageView imageVkuaileyunqi,imageVzhunbeiyouyun,imageVjiayoumengwa;
	private TextView textsunbianguang;
	private Intent intent;
	private SQLHelper dbHelper;
	private Bundle bundle;
	private String state="";
	/**
	 * Serves as both the request code for startActivityForResult and the result code this screen
	 * returns.
	 */
	private int returnNumber=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_currentstate);
		bundle=this.getIntent().getBundleExtra("Bundle");
		returnNumber=bundle.getInt("number");
		state=bundle.getString("State");
		findViewid();
	}
	
	public void findViewid(){
		imageVkuaileyunqi=(ImageView)findViewById(R.id.imageVKuaileyunqi);
		imageVzhunbeiyouyun=(ImageView)findViewById(R.id.imageVzhunbeiyouyun);
		imageVjiayoumengwa=(ImageView)findViewById(R.id.imageVmeng);
		textsunbianguang=(TextView)findViewById(R.id.textVsuibianguang);
		//为TextView的内容添加下划线效果
		textsunbianguang.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		//防止锯齿
		textsunbianguang.getPaint().setAntiAlias(true);
		// Coming from the user flow, the text option is hidden.
		if("user".equals(state)){
			textsunbianguang.setVisibility(View.GONE);
		}
		imageVkuaileyunqi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
             myStartActivity("YQ",YunmaInfoAcivity.class,103);
			}
		});
		imageVjiayoumengwa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 myStartActivity("XMM",MengwaInfoActivity.class,104);
			}
		});
		imageVzhunbeiyouyun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 myStartActivity("BY",SubjectActivity.class,102);
			}
		});
		textsunbianguang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 myStartActivity("GYG",SubjectActivity.class,101);
			}
		});
	}
	
	/**
	 * The action is saved before any navigation, so it is stored even when no target opens.
	 * Outside the "city" flow, codes 101 and 102 return straight to the caller while 103 and 104
	 * open the target and wait; for example, the BY image gives 102, below 103, so the result goes
	 * back naming UserInfoActivity.
	 */
	public void myStartActivity(String action,Class<?> cls,int result_code){
	  	intent = new Intent(CurrentStateActivity.this,cls);
		bundle = new Bundle();
 		bundle.putString("State",state);  		
 		bundle.putInt("number",returnNumber);
 		intent.putExtra("Bundle",bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		dbHelper = new SQLHelper(this);
		dbHelper.updatastate(action);
		dbHelper.close();
		// Here the global userState is left alone and the target replaces this screen.
		if("city".equals(state)){
			startActivity(intent);
			finish();
		}else{
	        Constants.userState=action;
			if(result_code<103){
				intent.setClass(this ,UserInfoActivity.class);
				this.setResult(returnNumber, intent);
				finish();
			}else
		   startActivityForResult(intent, returnNumber);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//判断返回的结果码
		if (resultCode == returnNumber) {
			intent = new Intent(CurrentStateActivity.this,UserInfoActivity.class);
			//请求进入新的窗口结束，返回上一个窗口
			this.setResult(returnNumber, intent);
			finish();
		} 
	}
}
