/*
 * Shows one activity's details from a web service and runs sign-up and cancellation from a single
 * button. The id and entry source come from static Constants fields. getActivityDetails fills the
 * views and sets isEnroll and isPoint from "maks". In sign-up mode the tap goes checkSingup, then
 * selectUserName, then either startUserPayActivity or UserEnrollActivity, whose 201 result saves
 * the name and resumes. In cancel mode a DialogHintActivity confirmation comes back with code page
 * and calls cancelActivity with signupId. Free activities sign up through singUp, and paid ones go
 * to UserPayActivity.
 */
package com.dralezo.baby.activity.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.DialogHintActivity;
import com.dralezo.baby.activity.ui.SharePopupWindow;
import com.dralezo.baby.activity.ui.UserPayActivity;
import com.dralezo.baby.activity.ui.login.IndexUserLoginActivity;
import com.dralezo.baby.activity.ui.login.UserEnrollActivity;
import com.dralezo.baby.db.SQLHelper;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.utils.WebServiceUtil.CallBack;
import com.dralezo.baby.view.LodingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 活动详情(精彩互动)
 */
public class DetailActivityActivity extends Activity implements OnClickListener{

	private TextView txt_title,txt_name,txt_time,txt_money,txt_address;
	private LinearLayout ll_finish,ll_fenxiang;
	private View v_line;
	private LinearLayout rl_address;
	private WebView webv_huodong;
	private Button btn_enroll;
	private String str_id = "";
	private boolean bl_whetherFree = true; //判断是否为免费课程

	/**
	 * isEnroll true puts the button in sign-up mode and false in cancel mode; isPoint false makes
	 * a sign-up-mode tap only toast the button's text and a cancel-mode tap do nothing.
	 */
	private boolean isPoint=true, isEnroll=false;
	/**
	 * "User" means the screen was opened from the user's list of signed-up activities, which
	 * switches the open-state button to cancellation.
	 */
	private String STRActivity = "";

	/**
	 * Set only when STRActivity is "User"; it is the value sent to cancelActivity.
	 */
	private String signupId = "";
	
	private SQLHelper dbHelper;
	private SQLiteDatabase db;

	/**
	 * Shared by every navigation path, and finish() returns it as result data, so it holds
	 * whichever Intent was assigned last.
	 */
	private Intent intent;
	/**
	 * Serves as both the request code and the expected result code of the cancel confirmation
	 * dialog.
	 */
	private int page = 101; //返回码
	
	private String fee = "";// 课程的费用 
	private String title = "",imgpath="";
	private String hiddadress = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huodong_detail);
		// Both values are read from static fields that must be set before this activity starts.
		str_id = Constants.HD_id;
		STRActivity = Constants.HD_Activity;

		findbyID();

		// These flags are provisional; getActivityDetails overwrites them when "maks" is present
		// in the response.
		if("User".equals(STRActivity)){
			signupId = Constants.HD_signupId;
			isEnroll = false; //不可以报名
			isPoint = true; //可以点击
		}
		getActivityDetails(); //获取活动详情信息
	}

	private void findbyID() {
		v_line = findViewById(R.id.v_hudong_detail_address_line);
		txt_title = (TextView) findViewById(R.id.txt_huodong_detail_title);
		txt_name = (TextView) findViewById(R.id.txt_hudong_detail_name);
		txt_time = (TextView) findViewById(R.id.txt_hudong_detail_time);
		txt_money = (TextView) findViewById(R.id.txt_hudong_detail_money);
		txt_address = (TextView) findViewById(R.id.txt_hudong_detail_address);
		webv_huodong = (WebView) findViewById(R.id.wbv_jksp);
		ll_finish = (LinearLayout) findViewById(R.id.ll_huodong_title_finish);
		ll_fenxiang = (LinearLayout) findViewById(R.id.ll_huodong_title_fx);
		rl_address = (LinearLayout) findViewById(R.id.rl_hudong_detail_address);
		btn_enroll = (Button) findViewById(R.id.btn_huodong_title_enroll);

		ll_finish.setOnClickListener(this);
		btn_enroll.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		ll_fenxiang.setOnClickListener(this);
		//不让web webview跳转到其他浏览器
		webv_huodong.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true without loading anything makes the WebView ignore link taps in
				// the content.
				return true;
			}
		});

	}
	


	/**
	 * 检查是否已报名
	 */
	protected void checkSingup(){
		List<String> paramList = new ArrayList<String>();
		paramList.add(str_id);//活动id
		paramList.add(Constants.uid);//用户uid
		new LodingDialog(this);
		new WebServiceUtil(0, 11, paramList, "checkSingup", new CallBack(){

			@Override
			public void success(String result) {
				LodingDialog.closeDialog();
				try {
					JSONObject obj = new JSONObject(result);
					if(obj.has("state")){
						// "y" here means not yet signed up, so the flow continues; any other state
						// shows the server's "msg".
						if("y".equals(obj.getString("state"))){  //如果未报名
							selectUserName();  //调用本地数据库中查询用户姓名
						}else{ //已报名
							Utils.Toast(DetailActivityActivity.this, obj.getString("msg"));
						}
					}
				} catch (Exception e) {
					// A malformed response only prints the stack trace, and the user sees no
					// message.
					e.printStackTrace();
				}

			}

			@Override
			public void netWorkFaild(String result) {LodingDialog.closeDialog();}

			@Override
			public void faild(String result) {LodingDialog.closeDialog();}
		}, this,"加载中···");
	}

	/**
	 * 检查本地数据库中是否存有真实姓名  未通过直接调往UserEnrollActivity
	 */
	public void selectUserName(){
		dbHelper=new SQLHelper(this);
		db=dbHelper.getReadableDatabase();
		// Only the userinfo row with _id 1 is read; if no such row exists, nothing happens.
		Cursor c= db.query("userinfo", new String[] { "phone", "username","userid"}, "_id=?",
				new String[] { "1" }, null, null, null, null);
		if(c.moveToNext()){
			String username=c.getString(c.getColumnIndex("username"));
			// A name passes only if it has at least two characters and is not "", "n" or "1"; for
			// example "a" fails on length and opens UserEnrollActivity, while "ab" passes.
			if(!"".equals(username) && !"n".equals(username) && !"1".equals(username) && username.length()>=2){	
				startUserPayActivity(username);
			}else{
				intent=new Intent(this,UserEnrollActivity.class);
				Bundle bd = new Bundle();
				// 201 is the result code onActivityResult waits for to resume sign-up with the
				// entered name.
				bd.putInt("page", 201);
				intent.putExtra("Bundle", bd);
				startActivityForResult(intent, 201);
			}			
		}
		db.close();
	}

	/**
	 * 免费活动直接报名时调用的方法
	 */
	protected void singUp(){
		List<String> paramList = new ArrayList<String>();
		paramList.add(str_id);//活动id
		paramList.add(Constants.uid);//用户uid
		// Constants.username is assigned by startUserPayActivity just before this method runs.
		paramList.add(Constants.username);//用户uname
		new WebServiceUtil(0, 11, paramList, "singUp", new CallBack(){

			@Override
			public void success(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					if(obj.has("state")){
						if("y".equals(obj.getString("state"))){  //如果报名成功
							// After success the button is disabled, so later taps only toast its
							// text.
							isEnroll = true;
							isPoint = false;
							btn_enroll.setText("已报名");
							btn_enroll.setBackgroundResource(R.drawable.button_03);
							Utils.Toast(DetailActivityActivity.this, "报名成功!");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void netWorkFaild(String result) {}

			@Override
			public void faild(String result) {}
		}, this,"加载中···");
	}

	/**
	 * 报名之后 点击取消报名调用的方法
	 */
	protected void cancelActivity(String id){
		List<String> paramList = new ArrayList<String>();
		paramList.add(id);//活动signinid
		new WebServiceUtil(0, 9, paramList, "cancelActivity", new CallBack(){

			@Override
			public void success(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					if(obj.has("state")){
						if("y".equals(obj.getString("state"))){  //如果取消成功
							// These flags return the button to sign-up mode, so a later tap goes
							// through checkSingup again.
							isEnroll = true;
							isPoint = true;
							btn_enroll.setText("立即报名");
							btn_enroll.setBackgroundResource(R.drawable.btn_yellow);
							Utils.Toast(DetailActivityActivity.this, "取消报名成功");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void netWorkFaild(String result) {}

			@Override
			public void faild(String result) {}
		}, this,"加载中···");
	}

	/**
	 * 获取活动详情信息
	 */
	protected void getActivityDetails(){
		List<String> paramList = new ArrayList<String>();
		paramList.add(str_id);//活动id
		paramList.add(Constants.uid);//用户uid
		new LodingDialog(this);
		new WebServiceUtil(0, 11, paramList, "getActivityDetails", new CallBack(){

			@Override
			public void success(String result) {
				LodingDialog.closeDialog();
				try {
					JSONObject obj = new JSONObject(result);
					if(obj.has("title")){
						title = obj.getString("title");
						// The title is also stored in the static Constants.map_title.
						Constants.map_title = title;
						txt_title.setText(title);
					}
					if(obj.has("teacher")){
						String teacher = obj.getString("teacher");
						txt_name.setText(teacher);
					}
					if(obj.has("times")){
						String times = obj.getString("times");
						txt_time.setText(times);
					}
					if(obj.has("fee")){
						fee = obj.getString("fee");
						txt_money.setText(fee);
					}
					if(obj.has("adress")){
						String adress = obj.getString("adress");
						// An address that is empty, "n", or shorter than 3 characters hides both
						// the row and its divider, which also removes the map click target; "ab"
						// is hidden, "abc" is shown.
						if("".equals(adress) || "n".equals(adress) || adress.length()<3){//活动地址
							rl_address.setVisibility(View.GONE);
							v_line.setVisibility(View.GONE);
						}else{
							rl_address.setVisibility(View.VISIBLE);
							v_line.setVisibility(View.VISIBLE);
							txt_address.setText(adress);
						}
					}
					if(obj.has("content")){
						Utils.webViewSetInformation(webv_huodong, obj.getString("content"));
					}
					if(obj.has("imgpath")){
						imgpath = obj.getString("imgpath");  
					}
					if(obj.has("hiddadress")){  //地图上标注的地址
						hiddadress = obj.getString("hiddadress");
					}
					// "mf" marks the activity free and any other value marks it paid; if the key
					// is absent, the default of true (free) stays.
					if(obj.has("feeType")){ //是否为免费课程
						String feeType = obj.getString("feeType");
						if("mf".equals(feeType)){
							bl_whetherFree = true;
						}else{
							bl_whetherFree = false;
						}
					}
					// "0" is open: entry from "User" gives cancel mode and any other entry gives
					// sign-up mode. "1" (full) and "2" (ended) disable the button. Any other value
					// keeps the flags set in onCreate.
					if(obj.has("maks")){
						String maks = obj.getString("maks");
						if("0".equals(maks)){ //正常
							if("User".equals(STRActivity)){//从用户已报名的活动进入
								isEnroll = false; //用户通过在活动列表上报名   当前活动可以取消报名
								isPoint = true;
								btn_enroll.setText("取消报名");
							}else{ 
								isEnroll = true;
								isPoint = true;
								btn_enroll.setText("立即报名");
							}
							btn_enroll.setBackgroundResource(R.drawable.btn_yellow);
						}else if("1".equals(maks)){ //人数已满
							isEnroll = true;
							isPoint = false;
							btn_enroll.setText("名额已满");
							btn_enroll.setBackgroundResource(R.drawable.button_03);
						}else if("2".equals(maks)){ //已结束
							isEnroll = true;
							isPoint = false;
							btn_enroll.setText("报名已结束");
							btn_enroll.setBackgroundResource(R.drawable.button_03);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void netWorkFaild(String result) {LodingDialog.closeDialog();}

			@Override
			public void faild(String result) {LodingDialog.closeDialog();}
		}, this,"加载中···");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_huodong_title_finish://finish
			finish();
			break;
		case R.id.ll_huodong_title_fx:	//分享
			Constants.Share_Title = "佑子活动";
			Constants.Share_Content = title;
			SharePopupWindow shareBoard = new SharePopupWindow(this);
			shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btn_huodong_title_enroll: //enroll报名
			// A user who is not logged in gets a toast and the login screen, and no sign-up state
			// changes.
			if(Constants.isLogined){
				if(isEnroll){ //true 则可以报名
					if(isPoint){ 
						checkSingup();//检查报名状态后报名
					}else{
						Utils.Toast(DetailActivityActivity.this, btn_enroll.getText().toString());
					}
				}else{
					if(isPoint){
						// Cancellation is confirmed in a dialog first; its result arrives in
						// onActivityResult under the code held in page.
						intent = new Intent(this,DialogHintActivity.class);
						Bundle bd = new Bundle();
						bd.putString("title", getResources().getString(R.string.dialog_title_enroll));
						bd.putString("hint", getResources().getString(R.string.dialog_cancel_hint));
						bd.putInt("number", 2);
						bd.putInt("page", page);
						intent.putExtra("Bundle", bd);
						startActivityForResult(intent, page);
					}
				}
			}else{
				Utils.Toast(DetailActivityActivity.this, "请先登录");
				intent = new Intent(DetailActivityActivity.this,IndexUserLoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			break;
		case R.id.rl_hudong_detail_address: 
			// The map screen gets hiddadress, not the displayed address, plus Constants.HD_city,
			// passed as direct extras rather than inside a "Bundle" extra.
			intent = new Intent(this,LineQueryActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bd = new Bundle();
			bd.putBoolean("boolean", true);
			bd.putString("city", Constants.HD_city);
			bd.putString("address", hiddadress);
			intent.putExtras(bd);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	//接收DialogHintActivity页面的返回值  如果返回true 提交用户的取消报名信息
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The dialog answers through the "boolean" entry, and only true sends the cancellation.
		if(resultCode == page){
			Bundle bd = data.getBundleExtra("Bundle");
			boolean bl = bd.getBoolean("boolean");
			if(bl){
				cancelActivity(signupId);
			}
		}else if(resultCode == 201){
			String name = data.getStringExtra("name");
			// An empty or "n" name stops the flow without saving anything.
			if(!"n".equals(name) && !"".equals(name)){
				SQLHelper dbHelper=new SQLHelper(this);
				dbHelper.updateRealName(data.getStringExtra("name"));
				dbHelper.close();
				startUserPayActivity(data.getStringExtra("name"));
			}
		}
	}

	/**
	 * 查询真实姓名后   免费活动直接报名，收费活动跳转到付款页面
	 */
	public void startUserPayActivity(String name){
		Constants.username = name;
		// bl_whetherFree stays true when the details had no feeType, so such activities take the
		// free path.
		if(bl_whetherFree){
			singUp();
		}else{
			intent = new Intent(this,UserPayActivity.class);
			Bundle bd = new Bundle();
			bd.putString("Activity", "HD");
			bd.putString("imgpath", imgpath);
			bd.putString("title", title);
			bd.putString("price", fee);
			bd.putString("id", str_id);
			intent.putExtra("Bundle", bd);
			startActivity(intent);
			// This goes through the overridden finish(), so the pay Intent is returned to the
			// caller as result data with code 100.
			finish();
		}
	}

	//向上一页面返回结果码100
	@Override
	public void finish() {
		// The result must be set before finishing, or the caller never gets it. intent holds
		// whichever Intent was assigned last, or null.
		setResult(100, intent);
		super.finish();
	}
}
