/*
 * Lists the user's in-app messages. onCreate wires the views and calls the "getMyInsideletter"
 * service for Constants.uid. A non-empty reply, parsed by Gson, shows the ListView with a new
 * adapter, while an empty one shows the hint instead. Tapping a message marks it read locally with
 * setIsread("y"), refreshes the rows and opens DetailInformationActivity with the message id.
 */
package com.dralezo.baby.activity.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.baby.R;
import com.dralezo.baby.adapter.MyInformationAdapter;
import com.dralezo.baby.entity.UserInformationEntity;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.utils.WebServiceUtil.CallBack;
import com.dralezo.baby.view.LodingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class IndexInformationActivity extends Activity {
	private ListView listv;
	private LinearLayout ll_finish;
	private TextView txt_hint;
	
	private Intent intent;
	
	/**
	 * Null until the first successful reply; item clicks index into it by ListView position, which
	 * matches the adapter built from it in addListv.
	 */
	private List<UserInformationEntity> list;
	private MyInformationAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_information_activity);

		initView();
		
		//获取我的消息数据
		selectInformation();
	}

	private void initView() {
		listv = (ListView) findViewById(R.id.listv_information);
		ll_finish = (LinearLayout) findViewById(R.id.ll_information_finish);
		txt_hint = (TextView) findViewById(R.id.txt_information_hint);
		
		
		ll_finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserInformationEntity entity = list.get(position);
				// The read flag is set only on the local entity; nothing in this method tells the
				// server.
				entity.setIsread("y");
				adapter.notifyDataSetChanged();
				intent = new Intent(IndexInformationActivity.this,DetailInformationActivity.class);
				// The id goes as a top-level "id" extra, not inside a Bundle.
				intent.putExtra("id", entity.getId());
				startActivity(intent);
			}
		});
	}
	
	
	private void selectInformation(){
		List<String> ls = new ArrayList<String>();
		ls.add(Constants.uid);
		
		new LodingDialog(IndexInformationActivity.this);
		
		new WebServiceUtil(1, 9, ls, "getMyInsideletter", new CallBack() {
			
			@Override
			public void success(String result) {
				LodingDialog.closeDialog();
				// Any exception during parsing or display is caught and logged, and the views are
				// left as they were.
				try {
					Type listType = new TypeToken<LinkedList<UserInformationEntity>>() {}.getType();
			        Gson gson = new Gson();
					
			        list = gson.fromJson(result, listType);
					//查询判断是否为空判断
					if(list != null && list.size()>0){
						listv.setVisibility(View.VISIBLE);
						txt_hint.setVisibility(View.GONE);
						addListv();
					}else{
						listv.setVisibility(View.GONE);
						txt_hint.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void netWorkFaild(String result) {
				// On a network or server failure only the dialog closes; neither the list nor the
				// hint changes.
				LodingDialog.closeDialog();
			}
			
			@Override
			public void faild(String result) {
				LodingDialog.closeDialog();
			}
		}, IndexInformationActivity.this, "加载中...");
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Builds a new adapter from the current list on every successful load and attaches it to the
	 * ListView.
	 */
	private void addListv(){
		adapter = new MyInformationAdapter(IndexInformationActivity.this,list,R.layout.item_list_information);
        listv.setAdapter(adapter);
	}
	
}
