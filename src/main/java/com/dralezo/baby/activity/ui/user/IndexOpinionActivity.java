/*
 * Collects feedback text and sends it to the "addOpinion" service with Constants.uid. Empty input
 * opens DialogHintActivity with request code 301 and skips the service call. A reply with state
 * "1" opens that dialog again, using page (302) as both its "page" extra and its request code, and
 * onActivityResult finishes this screen only when the result code equals page. Any other state
 * clears the text box.
 */
package com.dralezo.baby.activity.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.DialogHintActivity;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.utils.WebServiceUtil.CallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IndexOpinionActivity extends Activity implements OnClickListener{
	private TextView txt_submit;
	private RelativeLayout rl_finish;
	private EditText edText;
	
	private String content = "";
	/**
	 * Compared with the result code in onActivityResult; only the success dialog is launched with
	 * this value, while the empty-input hint uses 301.
	 */
	private int page = 302;

	private Intent intent;
	private Bundle bd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_opinion_layout);

		initView();
	}

	private void initView() {
		txt_submit = (TextView) findViewById(R.id.txt_submit);
		rl_finish = (RelativeLayout) findViewById(R.id.rl_finish);
		edText = (EditText) findViewById(R.id.ed_opinion);
		
		txt_submit.setOnClickListener(this);
		rl_finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_finish:
			finish();
			break;
			
		case R.id.txt_submit:
			content = edText.getText().toString();
			// Only a literally empty string counts as empty, because nothing is trimmed;
			// whitespace-only text is sent.
			if("".equals(content)){
				intent = new Intent(IndexOpinionActivity.this, DialogHintActivity.class);
				bd = new Bundle();
				bd.putString("title", "意见反馈");
				bd.putString("hint", "请输入反馈信息!");
				bd.putInt("number", 1);
				bd.putInt("page", 301);
				intent.putExtra("Bundle", bd);
				startActivityForResult(intent, 301);
			}else{
				addOpinion();
			}
			break;
		}
	}
	
	
	private void addOpinion(){
		// The service receives its arguments in order: the uid first, then the feedback text.
		List<String> ls = new ArrayList<String>();
		ls.add(Constants.uid);
		ls.add(content);
		
		new WebServiceUtil(1, 9, ls, "addOpinion", new CallBack() {
			
			@Override
			public void success(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					// A reply without "state" does nothing; any state other than "1" only clears
					// the input box.
					if(obj.has("state")){
						if("1".equals(obj.getString("state"))){
							intent = new Intent(IndexOpinionActivity.this, DialogHintActivity.class);
							bd = new Bundle();
							bd.putString("title", "意见反馈");
							bd.putString("hint", getResources().getString(R.string.opinion_success));
							bd.putInt("number", 1);
							bd.putInt("page", page);
							intent.putExtra("Bundle", bd);
							startActivityForResult(intent, page);
						}else{
							edText.setText("");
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
		}, IndexOpinionActivity.this, "加载中...");
	}

	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code other than 302 leaves the screen open.
		if(resultCode == page){
			finish();
		}
	}
}
