/*
 * Shows one points-priced offer and runs its redemption. onCreate takes the offer id from the
 * "Bundle" extra, preferredDetails loads the offer, and getMyPreferred parses it into the shared
 * mp, need and phone fields before setDisplayValue fills the views. Tapping exchange opens a
 * quantity popup whose buttons feed back into onClick; its exchange button compares need times
 * number with the stored score. payCheckStock then asks the server about stock before either
 * opening PreferredInformationPay for "SW" offers or calling integralPurchase directly. A
 * successful purchase stores the new balance and switches to the result panel through
 * updateDisplay(false).
 */
package com.dralezo.baby.activity.ui.integral;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.activity.LineQueryActivity;
import com.dralezo.baby.entity.MyPreferred;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.TimesUtils;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.view.LodingDialog;
import com.dralezo.baby.view.MyScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 特惠详情页
 * 
 */
public class DetailIntegralPreferredActivity extends Activity implements
		OnClickListener {
	/** 标题 */
	private TextView title;
	/** 新价格 */
	private TextView jf;
	/** 有效期 */
	private TextView yxq;
	/** 地址 */
	private TextView address;
	/** 内容 */
	private WebView web;
	private String id = "";
	private String type = "";
	/**
	 * Unit price in points as a decimal string, set from the "price" field in getMyPreferred; it
	 * stays empty until details parse, and the popup can only be opened once mp is set.
	 */
	private String need = "";
	/**
	 * Current points balance from stored "integral" data, with the stored "n" turned into "0";
	 * re-read in initPopuptWindow and onResume.
	 */
	private String score = "";
	private MyPreferred mp;

	private Intent intent;
	/** 再逛一会 **/
	private Button btn_continue;
	/** 立即使用 **/
	private Button btn_see;
	/** 兑换按钮 **/
	private TextView txt_exchange,success_hid,txt_exchange2;
	private LinearLayout ll_integral, address_container,
			rl_preferred_detail_address,ll_finish;
	// 弹出框
	private PopupWindow popupWindow;
	// 兑换使用文本
	private TextView txt_price, txt_stock, txt_munber, txt_total, txt_time,
			txt_title;
	private String phone;
	/**
	 * Quantity chosen in the popup; reset to 1 whenever the popup is built and never taken below 1
	 * by the minus button.
	 */
	private int number = 1;
	private MyScrollView scrollview;
	private String avatartype = "";
	private String price = "";
	private TextView txt_need;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.activity_integral_preferred_detail);
		intent = getIntent();
		// The caller must pass a Bundle under "Bundle" holding "id" and "type"; id is what both
		// server calls send.
		Bundle bd = intent.getBundleExtra("Bundle");
		id = bd.getString("id");
		type = bd.getString("type");
		initView();
		preferredDetails();
	}

	private void initView() {
		ll_integral = (LinearLayout) findViewById(R.id.ll_integral);
		success_hid = (TextView) findViewById(R.id.success_hid);
		scrollview = (MyScrollView) findViewById(R.id.scrollview_integral);
		title = (TextView) findViewById(R.id.txt_preferred_detail_title);
		jf = (TextView) findViewById(R.id.txt_preferred_detail_money_new);
		yxq = (TextView) findViewById(R.id.txt_preferred_detail_times);
		address = (TextView) findViewById(R.id.txt_preferred_detail_address);
		web =  (WebView) findViewById(R.id.wbv_preferred);
		address_container = (LinearLayout) findViewById(R.id.address_container);
		rl_preferred_detail_address = (LinearLayout) findViewById(R.id.rl_preferred_detail_address);
		ll_finish = (LinearLayout) findViewById(R.id.ll_integral_title_finish);
		txt_exchange = (TextView) findViewById(R.id.txt_integral_preferred_exchange);
		btn_continue = (Button) findViewById(R.id.btn_integral_preferred_continue);
		btn_see = (Button) findViewById(R.id.btn_integral_preferred_see);
		ll_finish.setOnClickListener(this);
		txt_exchange.setOnClickListener(this);
		btn_see.setOnClickListener(this);
		btn_continue.setOnClickListener(this);
		address_container.setOnClickListener(this);
		updateDisplay(true);
	}
	/**
	 * 更改显示数据
	 */
	private void updateDisplay(boolean isVisible){
		// true shows the scrolling detail and the exchange button; false hides them and shows
		// ll_integral, the panel used after a purchase or when Constants.Exchange is set.
		if(isVisible){
			scrollview.setVisibility(View.VISIBLE);
			txt_exchange.setVisibility(View.VISIBLE);
			ll_integral.setVisibility(View.GONE);
		}else{
			scrollview.setVisibility(View.GONE);
			txt_exchange.setVisibility(View.GONE);
			ll_integral.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_integral_title_finish:// 返回
			finish();
			break;
		case R.id.txt_integral_preferred_exchange:// 兑换
			if (mp == null)// 详情还没取到
				break;
			getPopupWindow();
			// getPopupWindow either builds a new popup or dismisses the kept one, so this line
			// shows it in both cases, anchored to the bottom of the window.
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btn_integral_preferred_see:// 立即使用
			finish();
			break;
		case R.id.btn_integral_preferred_continue:// 再逛一会
			updateDisplay(true);
			break;
		case R.id.address_container:
			if (mp == null)// 详情还没取到
				break;
			Bundle bd = new Bundle();
			String city = "";
			// City is the text before the first '.' of the address, e.g. "Hangzhou.Xihu Rd" gives
			// "Hangzhou"; no dot, or a dot at index 0, leaves it empty.
			int end = mp.getAddress().indexOf(".");
			if (end < 1) {
				city = "";
			} else
				city = mp.getAddress().substring(0, end);

			intent = new Intent(this, LineQueryActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			bd.putBoolean("boolean", true);
			bd.putString("city", city);
			bd.putString("address", mp.getAddress());
			intent.putExtras(bd);
			startActivity(intent);
			break;
			 /** PopupWindow */
		case R.id.btn_pupopwindow_integral_reduce:// -号
			// The minus button stops at 1; each change rewrites both the count and the total cost
			// shown in the popup.
			if (number > 1) {
				number--;
				txt_munber.setText(number+"");
				txt_need.setText((Integer.parseInt(need)*number)+"");
			}
			break;
		case R.id.btn_pupopwindow_integral_add:// +号
			number++;
			txt_munber.setText(number+"");
			// Shown cost is unit price times quantity, e.g. need "50" and number 3 gives 150.
			txt_need.setText((Integer.parseInt(need)*number)+"");
			break;
		case R.id.btn_pupopwindow_integral_exchange:// 兑换
			// Blocks a total cost above the balance, e.g. 3 × 50 = 150 against a score of 120
			// shows a toast; a cost equal to the balance goes on to the stock check.
			if(Integer.valueOf(need)*number>Integer.valueOf(score)){
				Utils.Toast(this, "积分不足");
			}else{
				payCheckStock();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 支付前商品库存判断
	 */
	private void payCheckStock() {
		List<String> list = new ArrayList<String>();
		list.add(id);
		list.add(number+"");
		new LodingDialog(this);
		new WebServiceUtil(1, 12, list,
				"checkStock", new WebServiceUtil.CallBack() {

					@Override
					public void success(String result) {
						LodingDialog.closeDialog();
						try {
							String state = new JSONObject(result)
									.getString("state");
							// State "1" means the requested quantity is in stock; any other state
							// shows the out-of-stock toast and leaves the popup open.
							if ("1".equals(state)) {
								popupWindow.dismiss();
								// Clearing the field makes the next exchange tap build a fresh
								// popup with the quantity back at 1 and the balance re-read.
								popupWindow = null;
								// The same rule as the tap on exchange: the total may use up the
								// whole score.
								if (Integer.parseInt(score)>=Integer.parseInt(need)*number) {
									List<String> list = new ArrayList<String>();
									int money = Integer.parseInt(need)*number;
									list.add(Constants.uid);//用户id
									list.add("G01");//特惠
									list.add(id);//商品编号
									list.add(number+"");//数量
									list.add(money+"");//支付金额
									
									// Offers whose avatartype is exactly "SW" (case-sensitive
									// here, unlike the hint choice in setDisplayValue) go to
									// PreferredInformationPay, with the id, quantity and cost in a
									// "Bundle" extra, instead of ordering here.
									if ("SW".equals(mp.getAvatartype())) {
										intent = new Intent(DetailIntegralPreferredActivity.this,
												PreferredInformationPay.class);
										Bundle bd = new Bundle();
										bd.putString("Integral", "t");
										bd.putString("Activity",
												"YX");
										bd.putString("type",
												"G01");
										bd.putString("id", id);
										bd.putString("number", number+"");
										bd.putString("money", money+"");
										bd.putString("avatartype",
												mp.getAvatartype());
										intent.putExtra("Bundle", bd);
										startActivity(intent);
									} else {// 其他类型直接提交兑换订单
										// Order of the direct order params: uid, "G01", id,
										// number, money, avatartype, empty address, phone,
										// name. The server call counts 9 of them, so an added or
										// dropped entry shifts every later field.
										list.add(mp.getAvatartype());
										list.add("");
										list.add(Constants.phone);//电话
										list.add(Constants.username);//用户名
										integralPurchase(list);
									}
								}
							} else{
								Utils.Toast(DetailIntegralPreferredActivity.this, "库存量不足，请重新选择");
							}
						} catch (Exception e) {
							// A malformed response or a non-numeric score or need ends here; if
							// that happens before the dismiss, the popup stays as it was.
							e.printStackTrace();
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
				}, this, "加载中...");
	}

	/**
	 * 获取商品详细信息
	 */
	private void preferredDetails() {
		List<String> list = new ArrayList<String>();
		list.add(id);
		new LodingDialog(this);
		new WebServiceUtil(1, 12, list,
				"preferredDetails", new WebServiceUtil.CallBack() {

					@Override
					public void success(String result) {
						LodingDialog.closeDialog();
						// The result may be null on a parse error. setDisplayValue skips null, and
						// the address and exchange taps do nothing while mp is null.
						mp = getMyPreferred(result);
						setDisplayValue(mp);
					}

					@Override
					public void netWorkFaild(String result) {
						LodingDialog.closeDialog();
					}

					@Override
					public void faild(String result) {
						LodingDialog.closeDialog();
					}
				}, this, "加载中...");
	}

	/**
	 * 解析商品详情数据
	 * 
	 * @param result
	 */
	private MyPreferred getMyPreferred(String result) {
		try {
			// Details sit under "msg"; any missing key or bad value throws and the method returns
			// null, though phone and need may already hold values set before the failure.
			JSONObject obj = new JSONObject(result).getJSONObject("msg");
			// Writes the shared mp field as well as returning it, so the assignment of the return
			// value in preferredDetails decides what mp finally holds.
			mp = new MyPreferred();
			mp.setId(obj.getString("id"));
			mp.setAddress(obj.getString("address"));
			mp.setAvatartype(obj.getString("avatartype"));
			mp.setBuynum(obj.getString("buynum"));
			mp.setContent(obj.getString("content"));

			// starttime and endtime are nested JSON strings whose "time" member is a long passed
			// to TimesUtils.formatTime.
			JSONObject o = new JSONObject(obj.getString("starttime"));
			mp.setStarttime(TimesUtils.formatTime(o.getLong("time")));
			o = new JSONObject(obj.getString("endtime"));
			mp.setEndtime(TimesUtils.formatTime(o.getLong("time")));
			phone = obj.getString("phone");
			mp.setPhone(phone);
			mp.setPreprice(obj.getString("preprice"));
			// The price is also kept in need, which the popup and purchase arithmetic parse as an
			// int.
			need = obj.getString("price");
			mp.setPrice(need);
			mp.setStocknum(obj.getString("stocknum"));
			mp.setTitle(obj.getString("title"));
			mp.setType(obj.getString("type"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return mp;
	}

	/**
	 * 设置响应的值
	 * 
	 * @param mp
	 */
	private void setDisplayValue(MyPreferred mp) {
		if (mp != null) {
			title.setText(mp.getTitle());
			// The price is wrapped in a font tag so Html.fromHtml renders it in orange between the
			// two plain words.
			jf.setText(Html.fromHtml(	"价格 <font color='#FF9d15'>"+mp.getPrice()+"</font> 积分"));
			yxq.setText("有效期 " + mp.getStarttime() + "~" + mp.getEndtime());
			// An empty address hides the address row; a non-empty one is shown, and tapping its
			// container opens LineQueryActivity from onClick.
			if ("".equals(mp.getAddress())) {
				rl_preferred_detail_address.setVisibility(View.GONE);
			} else {
				rl_preferred_detail_address.setVisibility(View.VISIBLE);
				address.setText(mp.getAddress());
			}
			Utils.webViewSetInformation(web, mp.getContent());
			// The hint on the result panel depends on avatartype, compared after upper-casing so
			// "sw" also counts.
			if ("SW".equals(mp.getAvatartype().toUpperCase())) {
				success_hid.setText(R.string.integral_sw_preferred_hint);
			}else{
				success_hid.setText(R.string.integral_preferred_hint);
			}
		}
	}

	/**
	 * 提交积分兑换订单，成功后保存剩余积分并显示兑换结果
	 */
	private void integralPurchase(List<String> list) {
		// Sends the nine entries built in payCheckStock; no loading dialog is opened here, and
		// both failure callbacks do nothing.
		new WebServiceUtil(1, 9, list,
				"integralPurchase", new WebServiceUtil.CallBack() {

					@Override
					public void success(String result) {
						try {
							JSONObject obj = new JSONObject(result);
							if (obj.has("state")) {
								String state = obj.getString("state");
								String msg = obj.getString("msg");
								// State "y" means success and msg then holds the new balance,
								// stored as "integral" along with a "sumMsg" flag; any other state
								// shows msg as a toast.
								if("y".equals(state)){
									Utils.storedData("sumMsg", "y");
									Utils.storedData("integral", msg);
									updateDisplay(false);
								}else{
									Utils.Toast(DetailIntegralPreferredActivity.this, msg);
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

	private void getPopupWindow() {
		// A popup is kept between taps until a touch on it or a successful stock check clears the
		// field; a kept one is only dismissed here so the caller can show it again with its
		// current quantity.
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

	protected void initPopuptWindow() {
		number = 1;
		score = Utils.getData("integral");
		// The stored value "n" means no balance has been saved; it is read as 0 so
		// Integer.parseInt below does not fail on it.
		score = "n".equals(score)?"0":score;
		// 获取弹出框布局的视图
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.popupwindow_integral_select_number, null, false);

		TextView view = (TextView) popupWindow_view
				.findViewById(R.id.leftNum);
		txt_munber = (TextView) popupWindow_view.findViewById(R.id.txt_pupopwindow_integral_new);
		txt_need = (TextView) popupWindow_view.findViewById(R.id.txt_pupopwindow_integral_need);
		txt_total = (TextView) popupWindow_view.findViewById(R.id.txt_pupopwindow_integral_total);
		txt_exchange2 = (TextView) popupWindow_view.findViewById(R.id.txt_pupopwindow_integral_exchange);
		Button btn_reduce = (Button) popupWindow_view
				.findViewById(R.id.btn_pupopwindow_integral_reduce);
		Button btn_add = (Button) popupWindow_view.findViewById(R.id.btn_pupopwindow_integral_add);
		Button btn_exchange = (Button) popupWindow_view
				.findViewById(R.id.btn_pupopwindow_integral_exchange);
		txt_need.setText(need);
		txt_total.setText(score);
		// Only the label and the button background change with the balance; the button stays
		// clickable, and onClick repeats the check with the full quantity.
		if(Integer.parseInt(score)>=Integer.parseInt(need)){
			txt_exchange2.setText("可以兑换");
			btn_exchange.setBackgroundResource(R.drawable.btn_yellow);
		}else{
			txt_exchange2.setText("积分不足");
			btn_exchange.setBackgroundResource(R.drawable.button_03);
		}
		btn_exchange.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		btn_reduce.setOnClickListener(this);
		// 创建PopupWindow对象，指定宽度和高度
		popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

		popupWindow.setAnimationStyle(R.style.Buttom_Anthology);
		// Any touch on the popup's own view dismisses it and clears the field so the next tap
		// rebuilds it; returning false lets the touch go on to the view.
		popupWindow_view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// When Constants.Exchange is set, the page opens on the result panel; the balance is
		// re-read on every resume so the next check uses the latest stored value.
		if (Constants.Exchange) {
			updateDisplay(false);
		}
		score = Utils.getData("integral");
		score = "n".equals(score)?"0":score;
	}
}
