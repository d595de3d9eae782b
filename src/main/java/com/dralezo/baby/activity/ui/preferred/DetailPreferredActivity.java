/*
 * Shows one product fetched by id from a web service and lets the user either buy it or exchange
 * it for points. onCreate reads the id and the stored point balance, then findbyID wires the views
 * and calls preferredDetails, whose callback parses the JSON into mp and fills the views through
 * setDisplayValue. The mp field stays null until that request succeeds, and stays null if parsing
 * fails. Point exchange goes from the popup quantity picker to payCheckStock on the server. From
 * there it either hands off to PreferredInformationPay or calls integralPurchase, whose success
 * stores the new balance in score and switches to the success panel through updateDisplay.
 */
package com.dralezo.baby.activity.ui.preferred;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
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
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.ActionSheetDialog;
import com.dralezo.baby.activity.ui.ActionSheetDialog.OnSheetItemClickListener;
import com.dralezo.baby.activity.ui.ActionSheetDialog.SheetItemColor;
import com.dralezo.baby.activity.ui.UserPayActivity;
import com.dralezo.baby.activity.ui.activity.LineQueryActivity;
import com.dralezo.baby.activity.ui.integral.IndexIntegralExchangeActivity;
import com.dralezo.baby.activity.ui.integral.PreferredInformationPay;
import com.dralezo.baby.activity.ui.login.IndexUserLoginActivity;
import com.dralezo.baby.entity.MyPreferred;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.TimesUtils;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.view.LodingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 栏目--详细的特惠产品
 */
public class DetailPreferredActivity extends Activity implements OnClickListener{
	private LinearLayout rl_address;
	private LinearLayout ll_finish,scoreBuySuccess;
	private WebView webview;
	private Intent intent;
	private Button btn_integral_preferred_see,btn_integral_preferred_continue;
	private ScrollView scrollview_integral;
	/**
	 * Built by initPopuptWindow and set back to null by its touch listener, so the next scoreBuy
	 * click builds a new popup with the quantity reset to 1.
	 */
	private PopupWindow popupWindow;//积分兑换数量选择pop
	private TextView txt_title, txt_money_old, txt_money_new, txt_times,scoreBuy;
	private TextView txt_address,txt_question,txt_buy;
	private LinearLayout ll_preferred_detail_menu;

	/**
	 * The id comes from the starting intent and is sent to both preferredDetails and checkStock.
	 * The phone is filled by getMyPreferred and read by the consult handler.
	 */
	private String id="",type="",phone="",avatartype="";

	/**
	 * The point balance is kept as a string and run through Integer.parseInt for every comparison.
	 * It is replaced by the remaining balance after a successful exchange.
	 */
	private String score;
	private MyPreferred mp;
	private TextView txt_munber,txt_need,txt_total,txt_exchange2;//兑换数量、所需积分、总积分、兑换提示
	/**
	 * This is the exchange quantity shown in the popup. The reduce handler keeps it at 1 or more,
	 * and each new popup resets it to 1.
	 */
	private int number=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_preferred_detail);
		// The starting intent must carry a bundle under the key "Bundle" holding "id" and "type".
		Bundle bd=getIntent().getBundleExtra("Bundle");
		id=bd.getString("id");//商品的id
		type=bd.getString("type");//产品种类
		
		score= Utils.getData("integral");//用户的积分信息
		// A stored value of "n" counts as zero points, so later Integer.parseInt calls on score
		// get a number.
		score=("n".equals(score))?"0":score;
		
		findbyID();
	}
	private void findbyID() {
		webview=(WebView) findViewById(R.id.wbv_preferred);
		rl_address=(LinearLayout) findViewById(R.id.rl_preferred_detail_address);
		ll_finish=(LinearLayout) findViewById(R.id.ll_preferred_title_finish);
		txt_title=(TextView) findViewById(R.id.txt_preferred_detail_title);
		txt_money_old=(TextView) findViewById(R.id.txt_preferred_detail_money_old);
		txt_money_new=(TextView) findViewById(R.id.txt_preferred_detail_money_new);
		txt_times=(TextView) findViewById(R.id.txt_preferred_detail_times);
		txt_address=(TextView) findViewById(R.id.txt_preferred_detail_address);
		txt_question=(TextView) findViewById(R.id.txt_preferred_detail_question);
		txt_buy=(TextView) findViewById(R.id.txt_preferred_detail_buy);
		ll_preferred_detail_menu = (LinearLayout) findViewById(R.id.ll_preferred_detail_menu);
		
		//积分兑换
		scoreBuy=(TextView) findViewById(R.id.scoreBuy);
		scoreBuySuccess=(LinearLayout) findViewById(R.id.ll_integral);
		scrollview_integral=(ScrollView) findViewById(R.id.scrollview_jksp);
		btn_integral_preferred_see=(Button) findViewById(R.id.btn_integral_preferred_see);
		btn_integral_preferred_continue=(Button) findViewById(R.id.btn_integral_preferred_continue);
		
		txt_money_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰 
		
		rl_address.setOnClickListener(this);
		ll_finish.setOnClickListener(this);
		txt_question.setOnClickListener(this);
		txt_buy.setOnClickListener(this);
		btn_integral_preferred_see.setOnClickListener(this);
		btn_integral_preferred_continue.setOnClickListener(this);
		scoreBuy.setOnClickListener(this);
		
		// Returning true stops the WebView from following any link in the product content, so the
		// loaded page stays as it is.
		webview.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			} 
        });
		preferredDetails();//调用WebService方法请求数据
	}
	private void preferredDetails() {
		List<String> list=new ArrayList<String>();
		list.add(id);
		
		// A loading dialog is created here, and every callback branch below closes it through the
		// static closeDialog.
		new LodingDialog(this);
		new WebServiceUtil(1,12, list, 
					"preferredDetails", new WebServiceUtil.CallBack() {
					@Override
					public void success(String result) {
						LodingDialog.closeDialog();//关闭动画
						try {
							// getMyPreferred returns null on any parse error, and setDisplayValue
							// then does nothing, leaving the layout as inflated.
							mp=getMyPreferred(result);
							setDisplayValue(mp);//显示具体数据
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void netWorkFaild(String result) {
						LodingDialog.closeDialog();//关闭动画
					}

					@Override
					public void faild(String result) {
						LodingDialog.closeDialog();//关闭动画
					}
				}, this, "加载中...");
	}
	/**
	 * 把服务器端返回的JSON数据自动变成Java的实体类
	 * @param result	服务器返回的JSON
	 * @return	MyPreferred，解析失败时为null
	 */
	private MyPreferred getMyPreferred(String result) {
		MyPreferred mp=null;
		try {
			// The reply must hold a "msg" object. Its starttime and endtime are strings that
			// themselves parse as JSON objects with a numeric "time" passed to
			// TimesUtils.formatTime. A missing key throws, and the catch below then returns null
			// instead of a half-filled object.
			JSONObject json=new JSONObject(result);
			JSONObject obj=json.getJSONObject("msg");
			mp=new MyPreferred();
			mp.setId(obj.getString("id"));//id
			mp.setAddress(obj.getString("address"));//地址
			mp.setAvatartype(obj.getString("avatartype"));//产品类型
			mp.setBuynum(obj.getString("buynum"));
			mp.setContent(obj.getString("content"));//内容
			JSONObject json_time1=new JSONObject(obj.getString("starttime"));
			mp.setStarttime(TimesUtils.formatTime(json_time1.getLong("time")));//开始时间
			JSONObject json_time2=new JSONObject(obj.getString("endtime"));
			mp.setEndtime(TimesUtils.formatTime(json_time2.getLong("time")));//结束时间
			// The phone is copied into the activity field before the remaining keys are read. So
			// it can keep a value even when a later key fails and mp comes back null.
			phone=obj.getString("phone");//咨询电话
			mp.setPhone(phone);
			mp.setPreprice(obj.getString("preprice"));//原价
			mp.setPrice(obj.getString("price"));//现价
			mp.setStocknum(obj.getString("stocknum"));//库存
			mp.setTitle(obj.getString("title"));//标题
			mp.setType(obj.getString("type"));//类型选择
						
		} catch (Exception e) {
			e.printStackTrace();
			mp=null;
		}
		return mp;
	}
	/** 显示具体数据 */
	private void setDisplayValue(MyPreferred mp) {
		if(mp!=null)
		{
			// Type "SF" shows the crossed-out original price and the purchase menu. Any other type
			// is treated as a points exchange: the price is shown in points and only the scoreBuy
			// button is offered.
			if("SF".equals(mp.getType())){//特惠
				txt_money_old.setVisibility(View.VISIBLE);
				// setFlags replaces the flags set in findbyID, so this branch keeps the
				// strike-through without the anti-alias flag.
				txt_money_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
				txt_money_old.setText("原价 ￥"+mp.getPreprice());
				txt_money_new.setText(Html.fromHtml("<font color='#FF9d15'>本店专享价 ￥"+mp.getPrice()+"</font>"));
				ll_preferred_detail_menu.setVisibility(View.VISIBLE);
				scoreBuy.setVisibility(View.GONE);
				
			}else{//积分兑换
				ll_preferred_detail_menu.setVisibility(View.GONE);
				txt_money_old.setVisibility(View.GONE);
				txt_money_new.setText(Html.fromHtml("价格 <font color='#FF9d15'>"+mp.getPrice()+"</font>积分"));
				
				scoreBuy.setVisibility(View.VISIBLE);
			}
			
			
			txt_title.setText(mp.getTitle());
			txt_times.setText("有效期 "+mp.getStarttime()+"~"+mp.getEndtime());
			// An empty address hides the row that opens LineQueryActivity.
			if("".equals(mp.getAddress()))
				rl_address.setVisibility(View.GONE);
			else{
				rl_address.setVisibility(View.VISIBLE);
				txt_address.setText(mp.getAddress());
			}
				
			
			Utils.webViewSetInformation(webview,mp.getContent());			
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.btn_integral_preferred_continue://积分兑换成功页面“继续浏览”
				// Returns from the success panel to the product scroll view.
				updateDisplay(true);
				break;
			case R.id.btn_integral_preferred_see://积分兑换成功页面"查看优惠"
			{
				Intent intent=new Intent(this, IndexIntegralExchangeActivity.class);
				this.startActivity(intent);
				// Finishing here means Back from the exchange list does not come back to this
				// page.
				DetailPreferredActivity.this.finish();
				break;
			}
			case R.id.rl_preferred_detail_address://门店地址
				if(mp==null)//详情还没取到
					break;
				Bundle bd=new Bundle();
				// The city is the text before the first dot. For example, "Abc.Road 5" gives an
				// end of 3 and the city "Abc". With no dot (-1), or a dot at index 0, the city is
				// the empty string.
				int end=mp.getAddress().indexOf(".");
				
				String city=(end<1)?"":mp.getAddress().substring(0,end);
				intent=new Intent(DetailPreferredActivity.this,LineQueryActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				bd.putBoolean("boolean", true);
				bd.putString("city", city);
				bd.putString("address", mp.getAddress());
				intent.putExtras(bd);
				startActivity(intent);
				break;
			case R.id.scoreBuy://积分兑换
				// Both paths in getPopupWindow leave popupWindow non-null for the show call.
				// Building it reads mp's price and stock, so it relies on the details having
				// loaded.
				getPopupWindow();//popupWindow
				popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				break;
			case R.id.ll_preferred_title_finish://返回
				finish();
				break;
			case R.id.txt_preferred_detail_question: //点击咨询按钮
				// A phone shorter than five characters, including the empty default, shows a toast
				// instead of the action sheet. ACTION_CALL places the call directly, which Android
				// allows only with the CALL_PHONE permission.
				if(phone.length()>=5){
					new ActionSheetDialog(this).builder()
					.setCancelable(true).setCanceledOnTouchOutside(true)
					.addSheetItem(phone, SheetItemColor.Blue, new OnSheetItemClickListener() {
						@Override public void onClick(int which) {
							Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
							startActivity(intent);
						}
					}).show();
				}else{
					Utils.Toast(this, "暂无联系电话");
				}
				break;
			case R.id.txt_preferred_detail_buy://购买
				if(mp!=null)		
				{
					if(Constants.isLogined){//判断是否已经登陆.
						bd=new Bundle();
						// An avatartype of "SW" routes to PreferredInformationPay and any other
						// value to UserPayActivity. Both get the same bundle, marked Integral "f",
						// with blank name, address and phone.
						intent=new Intent(DetailPreferredActivity.this,
								"SW".equals(mp.getAvatartype())?PreferredInformationPay.class:UserPayActivity.class
										);
						bd.putString("Activity", "YX");	//产品种类:优惠
						bd.putString("Integral", "f");
						bd.putString("avatartype", mp.getAvatartype());//产品类型
						bd.putString("title", mp.getTitle());//产品标题
						bd.putString("price", mp.getPrice());//产品价格
						bd.putString("type", mp.getType());//商品类型
						bd.putString("id", mp.getId());//商品id
						bd.putString("name", "");//姓名
						bd.putString("address", "");//送货地址
						bd.putString("phone", "");//联系电话
						bd.putString("time", mp.getStarttime()+"~"+mp.getEndtime());//使用期限
						
						bd.putString("leftNum", mp.getStocknum());//库存
						intent.putExtra("Bundle", bd);
						startActivity(intent);
					}else{
						Utils.Toast(this, "请先登录");
						// The login screen opens on top, and this activity stays open underneath.
						intent=new Intent(DetailPreferredActivity.this,IndexUserLoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}
				break;
			
			case R.id.btn_pupopwindow_integral_reduce://积分兑换数量减
				// The quantity stops at 1. The needed points are recomputed as price × number: a
				// price of 200 at number 3 shows 600.
				if(number>1){
					number--;
					txt_munber.setText(number+"");
					txt_need.setText((Integer.parseInt(mp.getPrice())*number)+"");
				}
				break;
			case R.id.btn_pupopwindow_integral_add: //积分兑换数量加
				// No upper limit is applied here; stock is checked by the server only when the
				// exchange is confirmed.
				number++;
				txt_munber.setText(number+"");
				txt_need.setText((Integer.parseInt(mp.getPrice())*number)+"");
				
				break;
			case R.id.btn_pupopwindow_integral_exchange: //确定兑换

				// Confirming goes first to the server stock check. The point balance for the
				// chosen quantity is compared only after stock is confirmed.
				payCheckStock();
				break;
		}
	}
	
	private void getPopupWindow() {
		// An existing popup is dismissed and then shown again by the caller, keeping its current
		// quantity and texts. A new one is built only while the field is null, which is the first
		// time and after the touch listener clears it.
		if (popupWindow != null) {
			popupWindow.dismiss();
        } else {
        	initPopuptWindow();
        }
	}

	protected void initPopuptWindow() {
		number = 1;
		View popupWindow_view = getLayoutInflater().inflate(R.layout.popupwindow_integral_select_number, null, false);
		TextView leftNum=(TextView) popupWindow_view.findViewById(R.id.leftNum);
		txt_munber=(TextView) popupWindow_view.findViewById(R.id.txt_pupopwindow_integral_new);
		txt_need=(TextView) popupWindow_view.findViewById(R.id.txt_pupopwindow_integral_need);
		txt_total=(TextView) popupWindow_view.findViewById(R.id.txt_pupopwindow_integral_total);
		txt_exchange2=(TextView) popupWindow_view.findViewById(R.id.txt_pupopwindow_integral_exchange);//可以兑换||积分不足
		
		Button btn_reduce=(Button) popupWindow_view.findViewById(R.id.btn_pupopwindow_integral_reduce);
		Button btn_add=(Button) popupWindow_view.findViewById(R.id.btn_pupopwindow_integral_add);
		Button btn_exchange=(Button) popupWindow_view.findViewById(R.id.btn_pupopwindow_integral_exchange);
		
		txt_need.setText(mp.getPrice());
		txt_total.setText(score);
		if(mp!=null){
			leftNum.setText("(库存 "+mp.getStocknum()+")");
		}
		// This check covers a single unit only. The total for the chosen quantity is checked again
		// in payCheckStock.
		if(Integer.parseInt(score)>=Integer.parseInt(mp.getPrice())){
			txt_exchange2.setText("可以兑换");
			btn_exchange.setBackgroundResource(R.drawable.btn_yellow);
		}else{
			txt_exchange2.setText("积分不足");
			btn_exchange.setBackgroundResource(R.drawable.button_03);
		}
		
		btn_exchange.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		btn_reduce.setOnClickListener(this);
		
		
	    // The popup is focusable, so it takes input focus while shown.
	    popupWindow = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.Buttom_Anthology);
		// Touches that reach the root view dismiss the popup and clear the field. Returning false
		// leaves the event unconsumed.
		popupWindow_view.setOnTouchListener(new OnTouchListener() {//触碰屏幕关闭弹框
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                if(popupWindow != null && popupWindow.isShowing()){
	                	popupWindow.dismiss();
	                    popupWindow=null;
	                }
	                return false;
	            }
	        }); 
	}
	/**
	 * 判断库存数量
	 */
	private void payCheckStock() {
		// The product id and the quantity go to checkStock, and a "state" of "1" in the reply
		// means enough stock.
		List<String> list=new ArrayList<String>();
		list.add(id);
		list.add(number+"");
		
		new LodingDialog (this);//加载动画
		new WebServiceUtil(1,12, list, 
				"checkStock", new WebServiceUtil.CallBack() {
					@Override
					public void success(String result) {
						LodingDialog.closeDialog();//关闭动画	
							try {
								JSONObject json=new JSONObject(result);
								String state=json.getString("state");
								
								if("1".equals(state)){//库存数量满足需求
									popupWindow.dismiss();
									
									//判断积分是否足够兑换（按总积分）
									if(Integer.parseInt(score)>=Integer.parseInt(mp.getPrice())*number){
										List<String> list=new ArrayList<String>();
										
										int money=Integer.parseInt(mp.getPrice())*number;
										// Parameter order for integralPurchase: uid, "G01",
										// product id, quantity and total points. The non-SW branch
										// appends avatartype, an empty address, phone and name.
										list.add(Constants.uid);
										list.add("G01");
										list.add(id);
										list.add(number+"");
										list.add(money+"");
										
										// "SW" products go on to PreferredInformationPay with the
										// points total and Integral "t" in the bundle. Other
										// products get four more list entries and are exchanged
										// directly through integralPurchase.
										if("SW".equals(mp.getAvatartype())){//SW类产品
											intent=new Intent(DetailPreferredActivity.this,PreferredInformationPay.class);
											Bundle bd=new Bundle();
											bd.putString("Integral", "t");
											bd.putString("Activity", "YX");
											bd.putString("type", "G01");
											bd.putString("id", id);
											bd.putString("number", number+"");
											bd.putString("money", money+"");
											bd.putString("avatartype", mp.getAvatartype());
											intent.putExtra("Bundle", bd);
											startActivity(intent);
										}else{//其他产品直接积分兑换
											list.add(mp.getAvatartype());
											list.add("");
											list.add(Constants.phone);
											list.add(Constants.username);
											integralPurchase(list);
										}
										
									}else{//积分不足
										Utils.Toast(DetailPreferredActivity.this,"积分不足");
									}
								}else{//库存数量不足
									Utils.Toast(DetailPreferredActivity.this,"库存量不足，请重新选择");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
					}
					
					@Override
					public void netWorkFaild(String result) {
						LodingDialog.closeDialog();//关闭动画	
					}
					
					@Override
					public void faild(String result) {
						LodingDialog.closeDialog();//关闭动画
					}
				}, this, "加载中...");
	}
	
	/**
	 * 积分兑换
	 */
	private void integralPurchase(List<String> list){
		// The list is built by payCheckStock, in the order noted there. Network and server
		// failures are silent here.
		new WebServiceUtil(1,9, list, 
				"integralPurchase", new WebServiceUtil.CallBack() {
					@Override
					public void success(String result) {
		                try {
							JSONObject json=new JSONObject(result);
							// Only a reply with "state" is handled. "y" means success, and "msg"
							// then holds the remaining balance; any other state shows msg as a
							// toast.
							if(json.has("state"))
							{
								String state=json.getString("state");
								String msg=json.getString("msg");
								if("y".equals(state)){
									Utils.storedData("sumMsg", "y");//订单改变后，就改变存储的订单变化状态
									// Stored under the same key onCreate reads, and copied into
									// score, so the next popup compares against the new balance.
									Utils.storedData("integral", msg);//剩余积分
									score = msg;
									updateDisplay(false);
								}else{
									Utils.Toast(DetailPreferredActivity.this, msg);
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
	
	/**
	 * With true, the product scroll view and the scoreBuy button are shown and the success panel
	 * is hidden. With false, the success panel is shown and the other two are hidden.
	 */
	private void updateDisplay(boolean isVisible){
		if(isVisible){//积分界面显示
			scoreBuySuccess.setVisibility(View.GONE);
			scrollview_integral.setVisibility(View.VISIBLE);
			scoreBuy.setVisibility(View.VISIBLE);
		}else{//成功界面显示
			scoreBuySuccess.setVisibility(View.VISIBLE);
			scrollview_integral.setVisibility(View.GONE);
			scoreBuy.setVisibility(View.GONE);
		}
	}
	
}
