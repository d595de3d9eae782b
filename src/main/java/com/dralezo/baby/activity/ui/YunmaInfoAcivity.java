/*
 * Collects two form values, yuchanqi (filled only through a date picker activity) and
 * fenmianyiyuan, and then either saves them or hands them back to the caller. Which of the two
 * happens depends on the "State" in the launching Intent's "Bundle" extra. onCreate reads that
 * state and the result code, then wires the save button and the picker. onActivityResult writes
 * the picked time into the field, and myStartActivity runs only after both fields are non-empty.
 */
package com.dralezo.baby.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.user.UserInfoActivity;
import com.dralezo.baby.db.SQLHelper;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;

public class YunmaInfoAcivity extends Activity {
	
	private EditText editfenmianyiyuan,edityuchanqi;
	private Button btn_baocun;
	private String fenmianyiyuan="",yuchanqi="";
	/**
	 * Passed to the date picker as its "times" extra; onActivityResult only accepts a result whose
	 * resultCode equals this value.
	 */
	private int times=1002;//调用时间页面返回码
	private Intent intent;
    /**
     * Result code this activity returns in the non-"city" branch; read from the incoming bundle,
     * and Bundle.getInt gives 0 when the key is absent.
     */
    private int number=0;
	private SQLHelper dbHelper;
	public static final String TB_NAME = "userinfo"; //数据库中的表
	private String str_state="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yunmainfo);
		intent = getIntent();
		// The launching Intent must carry a "Bundle" extra: "State" chooses the branch in
		// myStartActivity and "number" becomes the result code.
		Bundle bd = intent.getBundleExtra("Bundle");
		str_state=bd.getString("State");
		number=bd.getInt("number");
		btn_baocun=(Button) findViewById(R.id.btn_baocun);
		edityuchanqi=(EditText) findViewById(R.id.edityuchanqi);
		editfenmianyiyuan=(EditText) findViewById(R.id.editfenmianyiyuan);
		btn_baocun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				yuchanqi=edityuchanqi.getText().toString();
				fenmianyiyuan=editfenmianyiyuan.getText().toString();
				// The date is checked first, so with both fields empty only the date prompt is
				// shown.
				if(!"".equals(yuchanqi)){
					if(!"".equals(fenmianyiyuan)){
						myStartActivity();
					}else{
						Utils.Toast(YunmaInfoAcivity.this, "请输入分娩医院");
					}
				}else{
					Utils.Toast(YunmaInfoAcivity.this, "请选择预产期");
				}
			}
		});
		edityuchanqi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YunmaInfoAcivity.this, DialogTimeActivity.class);
				Bundle bd = new Bundle();
				bd.putInt("times", times);
				intent.putExtra("Bundle", bd);							
				// The request code 100 is not checked on return; onActivityResult filters on
				// resultCode alone.
				startActivityForResult(intent, 100);
			}
		});
		
	}
	
	public void myStartActivity(){
		// "city" saves to the database and relaunches SubjectActivity with CLEAR_TOP, removing
		// activities above an existing SubjectActivity; any other state returns the values to the
		// caller instead.
		if("city".equals(str_state)){
			dbHelper=new SQLHelper(this);
			dbHelper.updatYunmainfo(yuchanqi, fenmianyiyuan);
			dbHelper.close();
			Constants.Home_page=1;
			intent=new Intent(YunmaInfoAcivity.this,SubjectActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}else{
			// The received Intent, with its original extras, is reused as result data; the values
			// themselves travel through the static Constants fields.
			intent.setClass(YunmaInfoAcivity.this, UserInfoActivity.class);
			Constants.userTime=yuchanqi;
			Constants.userYiyuan=fenmianyiyuan;
			setResult(number, intent);
			finish();
		}
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == times) {						
			String time=data.getStringExtra("times");
			// An empty string from the picker leaves the field's current text unchanged.
			if(!"".equals(time)){
				edityuchanqi.setText(time);
			}
		}
	}
}
