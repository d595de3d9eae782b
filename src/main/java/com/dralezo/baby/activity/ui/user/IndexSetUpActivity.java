/*
 * Settings screen. initView wires every row and button to onClick, then reads shared state from
 * Constants: a non-empty uid switches the bottom button to logout mode, and ispush picks the push
 * switch image. The push switch flips is_seitch and calls setPush; Constants.ispush changes only
 * when the server confirms. The check row calls "queryAppNo" and passes the download url, version
 * and file name to UpdateManager. The bottom button either clears the login from Constants and the
 * database and opens SubjectActivity, or just closes the screen when nobody is logged in.
 */
package com.dralezo.baby.activity.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.SubjectActivity;
import com.dralezo.baby.db.SQLHelper;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.UpdateManager;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.view.LodingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面
 */
public class IndexSetUpActivity extends Activity implements View.OnClickListener{
	private RelativeLayout rl_finish, rl_evaluate, rl_opinion, rl_check,rl_about;
	private Button btn_seitch, btn_quit;
    private Intent intent;
    /**
     * Holds the push state the user last asked for. onClick flips it before setPush runs, so the
     * callback reads the requested value.
     */
    private boolean is_seitch=true;//推送开关
    /**
     * True only when Constants.uid was non-empty while the view was being built. It decides
     * whether the bottom button logs out or just closes the screen.
     */
    private boolean is_quit=false;//是否退出登录
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_up);
		initView();
	}
	
	
	private void initView(){
		rl_finish=(RelativeLayout)findViewById(R.id.rl_finish);
		rl_evaluate=(RelativeLayout)findViewById(R.id.rl_setup_evaluate);
		rl_opinion=(RelativeLayout)findViewById(R.id.rl_setup_opinion);
		rl_check=(RelativeLayout)findViewById(R.id.rl_setup_check);
		rl_about=(RelativeLayout)findViewById(R.id.rl_setup_about);
		btn_seitch=(Button)findViewById(R.id.btn_setup_seitch);
		btn_quit=(Button)findViewById(R.id.btn_setup_quit);
		
		rl_finish.setOnClickListener(this);
		rl_evaluate.setOnClickListener(this);
		rl_opinion.setOnClickListener(this);
		rl_check.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		btn_seitch.setOnClickListener(this);
		btn_quit.setOnClickListener(this);
		
		//判断是否已经登录,未登录时按钮改为返回登录
		if(!"".equals(Constants.uid))
		{
			// A non-empty uid counts as logged in. An empty uid leaves is_quit false and styles
			// the button as a return-to-login action.
			is_quit=true;
			btn_quit.setText("退出当前账户");
			btn_quit.setTextColor(getResources().getColor(R.color.white));
			btn_quit.setBackgroundResource(R.drawable.btn_yellow);
		}else {
			btn_quit.setText("返回登录");
			btn_quit.setTextColor(getResources().getColor(R.color.color_z_3));
			btn_quit.setBackgroundResource(R.drawable.button_03);
		}
		
		if(Constants.ispush)
		{
			is_seitch=true;
			btn_seitch.setBackgroundResource(R.drawable.btn_open);
		}else {
			is_seitch=false;
			btn_seitch.setBackgroundResource(R.drawable.btn_off);
		}
		
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_finish:
			finish();
			break;
		case R.id.btn_setup_seitch:
			// The local flag is flipped right away. The switch image and Constants.ispush wait for
			// the server's reply in setPush.
			if(is_seitch)
				{
					is_seitch=false;
				}
			else {
				is_seitch=true;
			}
			
			setPush(is_seitch);
			break;
		case R.id.rl_setup_opinion:
			myStartActivity(IndexOpinionActivity.class, new Bundle());
			break;
		case R.id.rl_setup_check:
			selectUptade();
			break;
		case R.id.rl_setup_about:
			myStartActivity(IndexAboutActivity.class,new Bundle());
			break;
		case R.id.btn_setup_quit://退出登录
			if(is_quit)
			{
				// Clears the shared login state first so other screens read the user as logged
				// out. The stored login is then cleared through SQLHelper, which is closed right
				// after.
				Constants.isLogined = false;
				Constants.uid = "";
				Constants.Home_page=1;
				//清空登录状态
				SQLHelper dbHelper = new SQLHelper(this);
				dbHelper.quitLogin();
				dbHelper.close();
				// myStartActivity sets FLAG_ACTIVITY_CLEAR_TOP. If SubjectActivity is already in
				// the back stack, every activity above it, this one included, is finished.
				myStartActivity(SubjectActivity.class,new Bundle());
			}else {
				finish();
			}	
			break;
		}
	}
	
	/**
	 * 检查更新方法
	 */
	protected void selectUptade() {
		// The update check sends no arguments.
		List<String> list = new ArrayList<String>();
		LodingDialog dialog = new LodingDialog(IndexSetUpActivity.this);
		WebServiceUtil web = new WebServiceUtil(1,
				1, list, "queryAppNo",// 检查更新接口
				new WebServiceUtil.CallBack() {
					@Override
					public void success(String result) {
						LodingDialog.closeDialog();
						try {
							JSONObject object = new JSONObject(result);
							// Both keys are required. A reply missing either one does nothing
							// beyond closing the dialog.
							if (object.has("appNo") && object.has("appUrl")) {
								// appUrl is treated as a path on a fixed host.
								String url = "http://www.update-host.example"+object.getString("appUrl");
								String number = object.getString("appNo");
								HashMap<String, String> mHashMap = new HashMap<String, String>();
								mHashMap.put("url", url);
								mHashMap.put("version", number);
								// The file name is the text after the last '/'. For example, a
								// path ending in "/apk/baby.apk" gives "baby.apk".
								mHashMap.put("name", url.substring(url.lastIndexOf("/") + 1));
								UpdateManager um = new UpdateManager(
										IndexSetUpActivity.this, mHashMap,
										new UpdateManager.onUpdateCell() {
											@Override
											public void onUpdate(int upflag) {
												// upflag 0 means the installed version is current
												// and shows a toast. 1 closes this screen. Any other
												// value does nothing here.
												if (0 == upflag) {
													Utils.Toast(
															IndexSetUpActivity.this,
															"您已经是最新版本！");
												} else if (1 == upflag) {
													finish();
												}
											}
										});
								um.checkUpdate();// 检查是否需要更新
							}
						} catch (Exception e) {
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
				}, this, "加载中···");
	}
	
	/**
	 * 设置推送开关
	 * @param bl true为打开，false为关闭
	 */
	private void setPush(boolean bl)
	{
		List<String> list=new ArrayList<String>();
		list.add(Constants.uid);
		// The switch state goes to the server as "Y" for on and "N" for off, after the user id.
		list.add(bl?"Y":"N");
		WebServiceUtil web = new WebServiceUtil(1,
				9, list, "setPush",
				new WebServiceUtil.CallBack() {
			@Override
			public void success(String result) {

				try {
					JSONObject jsobj = new JSONObject(result);
					// Only state "1" counts as success. Any other reply leaves the switch image
					// and Constants.ispush as they were.
					if (jsobj.has("state")
							&& jsobj.getString("state")
							.equals("1")) {// 设置成功
						if(is_seitch)
						{
							btn_seitch.setBackgroundResource(R.drawable.btn_open);
							Constants.ispush=true;
						}else {
							btn_seitch.setBackgroundResource(R.drawable.btn_off);
							Constants.ispush=false;
						}
							
					}
				} catch (JSONException e) {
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
    
	/**************************************** 页面跳转时调用（所有Activity的跳转方法） ****************************************/
	public void myStartActivity(Class<?> cls, Bundle bd) {
		// Every target receives its extras wrapped in one Bundle under the key "Bundle".
		Intent intent = new Intent(this, cls);
		intent.putExtra("Bundle", bd);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
}
