/*
 * Shows the current user's campaign signups. On creation it hides the list, the hint and the
 * button, then queries the "getMyActivity" service with Constants.uid. Once Gson has parsed the
 * reply, it reveals either the list or the empty hint with its button. Tapping a signup writes
 * that entry into the static Constants HD_* fields before opening the detail screen for a result,
 * and every return from it runs the query again. The title bar's finish area and the Back key both
 * go to SubjectActivity with Home_page set to 3.
 */
package com.dralezo.baby.activity.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.SubjectActivity;
import com.dralezo.baby.activity.ui.activity.DetailActivityActivity;
import com.dralezo.baby.activity.ui.activity.IndexActivityActivity;
import com.dralezo.baby.adapter.MyCampaignAdapter;
import com.dralezo.baby.entity.CampaignEntity;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.utils.WebServiceUtil.CallBack;
import com.dralezo.baby.view.LodingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class IndexCampaignActivity extends Activity {
	private TextView txt_hint;
	private Button btn_campaign;
	private ListView listv;
	
	private LinearLayout ll_finish;
	
	private Intent intent;
	
	/**
	 * Null until the first successful reply; item clicks index into it by ListView position, which
	 * matches the adapter built from this same list.
	 */
	private List<CampaignEntity> list;
	private MyCampaignAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must come before setContentView, since window features cannot be requested after content
		// is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_campaign_layout);

		initView();
		
		//活动报名查询
		selectCampaign();
	}

	private void initView() {
		ll_finish = (LinearLayout) findViewById(R.id.ll_title_finish);
		txt_hint = (TextView) findViewById(R.id.txt_campaign_hint);
		btn_campaign = (Button) findViewById(R.id.btn_campaign);
		listv = (ListView) findViewById(R.id.listv_campaign);
		
		// All three start hidden, so nothing shows until the reply chooses between the list and
		// the empty hint with its button.
		listv.setVisibility(View.GONE);
		txt_hint.setVisibility(View.GONE);
		btn_campaign.setVisibility(View.GONE);
		
		
		
		btn_campaign.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(IndexCampaignActivity.this,IndexActivityActivity.class);
				Bundle bd = new Bundle();
				bd.putString("userid", Constants.uid);
				bd.putString("content", "all");
				intent.putExtra("Bundle", bd);
				startActivity(intent);
				// The screen finishes after the launch, so it does not stay on the back stack
				// behind the campaign index.
				finish();
			}
		});
		
		ll_finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				StartSubjectActivity(3);
			}
		});
		
		listv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CampaignEntity entity = list.get(position);
				intent = new Intent(IndexCampaignActivity.this,DetailActivityActivity.class);
				// The selection reaches the detail screen through static Constants fields, not
				// intent extras; no extras are put on this intent.
				Constants.HD_signupId = entity.getSignupId();
				Constants.HD_Activity = "User";
				// An empty Map_save falls back to Map_city; for example, with Map_save "" HD_city
				// takes Map_city, and otherwise the saved value wins.
				if("".equals(Constants.Map_save)){
					Constants.HD_city = Constants.Map_city;
				}else{
					Constants.HD_city = Constants.Map_save;
				}
				// Appending "" turns the id into a String, whatever its numeric type.
				Constants.HD_id = entity.getActivityId()+"";
				Constants.HD_title = entity.getTitle();
				
				// Request code 100 is not checked in onActivityResult, which reloads on any
				// return.
				startActivityForResult(intent, 100);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from the server on every return, whatever the request or result code.
		selectCampaign();
		adapter.notifyDataSetChanged();
	}
	
	
	//加载数据
	private void selectCampaign(){
		List<String> ls = new ArrayList<String>();
		ls.add(Constants.uid);
		
		// The dialog is closed through the static LodingDialog.closeDialog() in all three
		// callbacks below.
		new LodingDialog(IndexCampaignActivity.this);
		new WebServiceUtil(1, 9, ls, "getMyActivity", new CallBack() {
			
			@Override
			public void success(String result) {
				LodingDialog.closeDialog();
				
				// The TypeToken keeps the generic LinkedList<CampaignEntity> type for Gson, which
				// a plain class literal loses to erasure.
				Type listType = new TypeToken<LinkedList<CampaignEntity>>() {}.getType();
		        Gson gson=new Gson();
		        // Gson can return null here, for example for an empty reply, hence the null check
		        // below.
		        list = gson.fromJson(result, listType);
		        
		        adapter = new MyCampaignAdapter(IndexCampaignActivity.this,list,R.layout.item_list_campaign);
		        listv.setAdapter(adapter);
		        // A null or empty result shows the hint and the button; a non-empty one reveals
		        // only the ListView.
		        if(list == null || list.size()<=0){
		        	txt_hint.setVisibility(View.VISIBLE);
		        	btn_campaign.setVisibility(View.VISIBLE);
		        }else{
		        	listv.setVisibility(View.VISIBLE);
		        }		        
			}
			
			@Override
			public void netWorkFaild(String result) {
				LodingDialog.closeDialog();
			}
			
			@Override
			public void faild(String result) {
				LodingDialog.closeDialog();
			}
		}, IndexCampaignActivity.this, "加载中...");
	}
	
	
	
	
	
	//跳转到首页函数
	private void StartSubjectActivity(int homePage){
		// Home_page is static and must be set before the launch; both the title-bar area and Back
		// pass 3.
		Constants.Home_page = homePage;
		intent = new Intent(IndexCampaignActivity.this,SubjectActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing SubjectActivity forward and removes the
		// activities above it in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	
	
	//按键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Only the first Back event (repeat count 0) navigates; held-key repeats and all other
		// keys get the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
			StartSubjectActivity(3);
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
}
