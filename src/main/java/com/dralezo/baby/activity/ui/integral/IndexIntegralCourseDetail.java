/*
 * Shows one course that can be bought with points and lets the user spend points on it. onCreate
 * reads the course fields from the launching intent and the user's stored point balance, then
 * calls initViwe. initViwe fills the views and compares balance with price, setting bl_Integral,
 * which onClick checks before calling integralPurchase. On a reply with state "y", the first panel
 * is swapped for the second, which offers viewing the course or going back.
 */
package com.dralezo.baby.activity.ui.integral;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.course.DetailCourseActivity;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.view.LodingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分课程兑换课程页面
 */
public class IndexIntegralCourseDetail extends Activity implements View.OnClickListener {

	private RelativeLayout rl_title, rl_finish;
	private ImageView img_title;
	private TextView txt_title, txt_Integral, txt_time, txt_pay, txt_new, txt_hint;
	private Button btn_Integral, btn_see, btn_continue;
	private LinearLayout ll_course1, ll_course2;
	private DisplayImageOptions options;
	
	/**
	 * Filled in onCreate from the "Bundle" extra; the empty defaults hold only until then.
	 */
	private String str_id = "", str_title = "", str_videoms = "", str_imgpath = "", str_price = "", str_validDate = "", str_type  = "", str_score = "";
	
	/**
	 * Set only in initViwe. onClick reads it, so the exchange button does nothing when the balance
	 * is short.
	 */
	private boolean bl_Integral = false;  //积分是否够用
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_integral_course);
		
		// The launching intent must carry a Bundle under "Bundle"; bd is used without a null
		// check.
		Bundle bd = getIntent().getBundleExtra("Bundle");
		str_id = bd.getString("id");
		str_title = bd.getString("title");
		str_videoms = bd.getString("videoms");
		str_imgpath = bd.getString("imgpath");
		str_price = bd.getString("price");
		str_validDate = bd.getString("validDate");
		str_type = bd.getString("type");
		
		// A stored value of "n" is treated as zero points, so the parseInt in initViwe gets a
		// number.
		str_score = Utils.getData("integral");
		if("n".equals(str_score)){
			str_score = "0";
		}
		
		initViwe();
	}
	
	private void initViwe(){
		txt_title = (TextView) findViewById(R.id.txt_integral_course_title);
		txt_Integral = (TextView) findViewById(R.id.txt_integral_course_Integral);
		txt_time = (TextView) findViewById(R.id.txt_integral_course_time);
		txt_pay = (TextView) findViewById(R.id.txt_integral_course_Integral_pay);
		txt_new = (TextView) findViewById(R.id.txt_integral_course_Integral_new);
		txt_hint = (TextView) findViewById(R.id.txt_integral_course_Integral_hint);
		btn_Integral = (Button) findViewById(R.id.btn_integral_course_Integral);
		btn_see = (Button) findViewById(R.id.btn_integral_course_see);
		btn_continue = (Button) findViewById(R.id.btn_integral_course_continue);
		img_title = (ImageView) findViewById(R.id.img_integral_course_title);
		rl_title = (RelativeLayout) findViewById(R.id.rl_integral_course_title);
		rl_finish = (RelativeLayout) findViewById(R.id.rl_integral_course_finish);
		ll_course1 = (LinearLayout) findViewById(R.id.ll_integral_course1);
		ll_course2 = (LinearLayout) findViewById(R.id.ll_integral_course2);
		
		txt_title.setText(str_title);
		txt_Integral.setText(str_price+"积分");
		txt_time.setText(str_validDate);
		txt_pay.setText(str_price);
		txt_new.setText(str_score);
		
		// The placeholder drawable covers the loading, empty-URI and failure cases; images are
		// cached in memory and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.background_null)
		.showImageForEmptyUri(R.drawable.background_null)
		.showImageOnFail(R.drawable.background_null)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		// Both strings must be decimal integers for parseInt. For example, a score of "80" against
		// a price of "100" gives 80 < 100, so the button is greyed and the hint says points are
		// short. Equal values, 100 and 100, count as enough.
		if(Integer.parseInt(str_score) < Integer.parseInt(str_price)){
			bl_Integral = false;
			txt_hint.setText("积分不足");
			btn_Integral.setBackgroundResource(R.drawable.button_03);
			btn_Integral.setTextColor(getResources().getColor(R.color.color_z_9));
		}else{
			bl_Integral = true;
			txt_hint.setText("可以兑换");
			btn_Integral.setBackgroundResource(R.drawable.btn_yellow);
			btn_Integral.setTextColor(getResources().getColor(R.color.white));
		}
		
		// An empty or "n" path shows the placeholder without a network request; any other path is
		// appended to a fixed host prefix.
		if("".equals(str_imgpath) || "n".equals(str_imgpath)){
			img_title.setBackgroundResource(R.drawable.background_null);
		}else{
			ImageLoader.getInstance().displayImage("http://www.parenting.example"+str_imgpath, img_title, options, null);
		}
		
		
		// onClick has no case for rl_title, so taps on it fall through to default.
		rl_title.setOnClickListener(this);
		rl_finish.setOnClickListener(this);
		btn_Integral.setOnClickListener(this);
		btn_see.setOnClickListener(this);
		btn_continue.setOnClickListener(this);
		
		// ll_course1 is the pre-purchase panel. ll_course2 replaces it only after a successful
		// exchange.
		ll_course1.setVisibility(View.VISIBLE);
		ll_course2.setVisibility(View.GONE);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_integral_course_finish: 
			finish();
			break;
		case R.id.btn_integral_course_Integral: 
			if(bl_Integral){
				integralPurchase();
			}
			break;
		case R.id.btn_integral_course_see: 
			// Id and title go as plain extras, not in a Bundle. finish() removes this screen, so
			// Back does not return to it.
			Intent intent = new Intent(IndexIntegralCourseDetail.this, DetailCourseActivity.class);
			intent.putExtra("id", str_id);
			intent.putExtra("title", str_title);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_integral_course_continue: 
			finish();
			break;

		default:
			break;
		}
		
	}

	/**
	 * 积分兑换课程
	 */
	private void integralPurchase(){
		// The list order is the parameter order of the integralPurchase call, five values in all.
		List<String> list = new ArrayList<String>();
		list.add(Constants.uid); // 当前登录用户id
		list.add("G04");         //收支类型
		list.add(str_id);       //课程id
		list.add("1");           //课程或周边
		list.add(str_price);       //本次兑换所需要的积分数
		
		
		// The dialog opened here is closed first in every callback.
		new LodingDialog(this);
		new WebServiceUtil(1, 9, list, "integralPurchase",
				new WebServiceUtil.CallBack() {
					@Override
					public void success(String result) {
						LodingDialog.closeDialog();
						try {
							JSONObject obj = new JSONObject(result);
							// A reply without "state" is ignored. "msg" is read before the state
							// test, so a reply lacking it raises JSONException and nothing changes
							// on screen.
							if (obj.has("state")) {
								String state = obj.getString("state");
								String msg = obj.getString("msg");
								if ("y".equals(state)) {
									
									ll_course1.setVisibility(View.GONE);
									ll_course2.setVisibility(View.VISIBLE);
									
								} else{
									Utils.Toast(IndexIntegralCourseDetail.this, msg);
								}
							}
							
						} catch (JSONException e) {
							// A malformed reply is only logged. The screen keeps the first panel,
							// so the user can press exchange again.
							e.printStackTrace();
						}
					}
					@Override
					public void netWorkFaild(String result) {
						// Network and service failures only close the dialog, with no message;
						// bl_Integral is unchanged, so the button still works.
						LodingDialog.closeDialog();
					}
					
					@Override
					public void faild(String result) {
						LodingDialog.closeDialog();
					}
				}, IndexIntegralCourseDetail.this, "加载中...");
	}

	
}
