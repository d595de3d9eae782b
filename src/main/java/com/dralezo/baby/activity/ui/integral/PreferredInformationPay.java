/*
 * Collects a recipient's name, phone, region and detailed address for a redemption, then either
 * forwards them to a payment screen or submits the redemption directly. The launching Intent must
 * carry a "Bundle" extra whose "Integral" value picks the route. The region comes back from
 * DialogCityActivity through onActivityResult. On "next", the fields are validated, and when
 * "Integral" equals "f" the same Bundle, enlarged with the address data, goes to UserPayActivity.
 * Otherwise the Bundle's purchase keys and the address data are sent to the "integralPurchase"
 * service, and the screen closes once the reply parses.
 */
package com.dralezo.baby.activity.ui.integral;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.DialogCityActivity;
import com.dralezo.baby.activity.ui.UserPayActivity;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善信息 用于积分兑换   用于填写地址信息
 *
 */
public class PreferredInformationPay extends Activity implements OnClickListener{
	private EditText ed_name,ed_phone,ed_city,ed_address;
	private RelativeLayout rl_finish,rl_next;
	private Intent intent;
	/**
	 * Integral keeps the incoming "Integral" extra; the other strings are re-read from the fields
	 * on each "next" click, so they only hold the last submitted values.
	 */
	private String username="",userphone="",usercity="",useraddress="",Integral="";
	private Bundle bundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.preferred_information_add);
		intent=getIntent();
		// The received Bundle is kept and reused, so in the "f" route UserPayActivity receives
		// every original key plus name, phone and address.
		bundle=intent.getBundleExtra("Bundle");
		Integral=bundle.getString("Integral");
		initView();
	}
	private void initView(){
		rl_finish=(RelativeLayout)findViewById(R.id.rl_title_finish);
		rl_next=(RelativeLayout)findViewById(R.id.rl_title_next);
		ed_name=(EditText)findViewById(R.id.ed_preferred_information_name);
		ed_phone=(EditText)findViewById(R.id.ed_preferred_information_phone);
		ed_city=(EditText)findViewById(R.id.ed_preferred_information_city);
		ed_address=(EditText)findViewById(R.id.ed_preferred_information_address);
		// Name and phone are prefilled from the shared Constants values and stay editable.
		ed_name.setText(Constants.username);
		ed_phone.setText(Constants.phone);
		rl_finish.setOnClickListener(this);
		rl_next.setOnClickListener(this);
		ed_city.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_title_finish:
			finish();
			break;
		case R.id.rl_title_next:
			// Checks run in the order name, phone, region, address, and the first failure toasts
			// and stops. Name, region and address must not be empty; the phone must pass
			// Utils.isMobileNO.
			useraddress=ed_address.getText().toString();
			username=ed_name.getText().toString();
			userphone=ed_phone.getText().toString();
			usercity=ed_city.getText().toString();
			if(username.length()<1){
				Utils.Toast(this, "请输入收件人姓名");
				return;
			}
			if(!Utils.isMobileNO(userphone)){
				Utils.Toast(this, "请输入正确的电话号码");
				return;
			}
			if(usercity.length()<1){
				Utils.Toast(this, "请选择地区");
				return;
			}
			if(useraddress.length()<1){
				Utils.Toast(this, "请输入详细的收货地址");
				return;
			}
			
			if("f".equals(Integral)){
				intent=new Intent(this, UserPayActivity.class);
				bundle.putString("name", username);
				bundle.putString("phone", userphone);
				// Region and detail are joined with a hyphen, e.g. region "A" and address "B" give
				// "A-B"; the non-"f" route sends the same format.
				bundle.putString("address", usercity+"-"+useraddress);
				intent.putExtra("Bundle", bundle);
				startActivity(intent);
				// Finishing removes this form from the back stack once the payment screen has been
				// started.
				finish();
			}else{
				// The order must match the nine parameters documented on integralPurchase: uid,
				// type, id, number, money, avatartype, address, phone, name.
				List<String> list=new ArrayList<String>();
				list.add(Constants.uid);
				list.add(bundle.getString("type"));
				list.add(bundle.getString("id"));
				list.add(bundle.getString("number"));
				list.add(bundle.getString("money"));
				list.add(bundle.getString("avatartype"));
				list.add(usercity+"-"+useraddress);
				list.add(userphone);
				list.add(username);
				integralPurchase(list);
			}
			break;
		case R.id.ed_preferred_information_city:
			// This local Intent shadows the field, so the field keeps whatever it held before.
			Intent intent=new Intent(this, DialogCityActivity.class);
			Bundle bd=new Bundle();
			bd.putInt("city", 1621);
			intent.putExtra("Bundle",bd);
			// 1621 is sent both as the "city" extra and as the request code.
			startActivityForResult(intent, 1621);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, not requestCode, so any result of 1621 is read as a picked
		// region. An empty "address" leaves the field unchanged, and usercity is overwritten from
		// the field on the next submit anyway.
		if(resultCode==1621){
			usercity=data.getStringExtra("address");
			if(!"".equals(usercity)){
				ed_city.setText(usercity);
			}
		}
	}
	/**
	 * 积分兑换
	 * @param list  依次为 用户ID、兑换类型、兑换ID、数量、金额、产品类型、地址、电话、收货人姓名
	 */
	private void integralPurchase(List<String> list) {
		new WebServiceUtil(1, 9, list, "integralPurchase", new WebServiceUtil.CallBack() {
			@Override
			public void success(String result) {
				try {
					JSONObject obj=new JSONObject(result);
					// A "state" of "y" sets Constants.Exchange and stores "msg" under "integral";
					// any other state clears Exchange; with no state key, Exchange is left as it
					// was.
					if(obj.has("state")){
						String state=obj.getString("state");
						if("y".equals(state)){
							Constants.Exchange=true;
							String scroe=obj.getString("msg");
							Utils.storedData("integral", scroe);
						}else{
							Constants.Exchange=false;
						}
					}
					// The screen closes whenever the reply parses, whatever the state. On a
					// JSONException, or in the two empty failure callbacks, it stays open.
					finish();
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
}
