/*
 * Shows an order from the "Bundle" extra in one of three layouts chosen by its "Activity" string,
 * then hands a copy of the order to PayService with the chosen payment way. HD and KC show fixed
 * details. Any other value shows a quantity row, where setNumber and getMoney keep the count and
 * its BigDecimal total in step and leftNum caps the count. A paid result opens PaySuccessActivity
 * with texts for the order kind and closes this screen; an unpaid result only shows a toast.
 */
package com.dralezo.baby.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.utils.Utils;
import com.dralezo.pay.PayService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;

/**
 * 订单支付：显示调用方在 "Bundle" 里传来的订单，交给支付服务，支付成功后打开PaySuccessActivity
 * Activity 为 "HD" 活动、"KC" 课程、"YX" 优选商品(可选数量)
 */
public class UserPayActivity extends Activity implements OnClickListener {
	private LinearLayout ll_finish, ll_pay_order, ll_pay_order_yx, ll_pay_order_kc, ll_pay_campaign;
	private TextView txt_pay_new, txt_pay_money;
	private Bundle bd;
	/**
	 * After onCreate, price is never null, which getMoney and the price labels rely on.
	 */
	private String activity = "", price = "";
	/**
	 * number starts at 1 and never drops below it. leftNum stays -1 when the stock string is
	 * missing or not an integer, and the add button treats -1 as no cap.
	 */
	private int number = 1, leftNum = -1; //购买数量、库存(-1 为未知)

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_main);
		bd = getIntent().getBundleExtra("Bundle");
		activity = bd.getString("Activity");
		price = bd.getString("price");
		price = (price == null) ? "" : price;
		initView();
	}

	private void initView() {
		ll_finish = (LinearLayout) findViewById(R.id.ll_alipay_finish);
		ll_pay_order = (LinearLayout) findViewById(R.id.ll_pay_order);
		ll_pay_order_yx = (LinearLayout) findViewById(R.id.ll_pay_order_yx);
		ll_pay_order_kc = (LinearLayout) findViewById(R.id.ll_pay_order_kc);
		ll_pay_campaign = (LinearLayout) findViewById(R.id.ll_pay_campaign);
		ll_finish.setOnClickListener(this);

		// The comparison is written with the literal first, so a missing Activity value falls
		// through to the final branch without throwing.
		if ("HD".equals(activity)) { //活动
			ll_pay_order.setVisibility(View.GONE);
			ll_pay_campaign.setVisibility(View.VISIBLE);
			ImageView img_pay_image = (ImageView) findViewById(R.id.img_pay_image);
			((TextView) findViewById(R.id.txt_pay_campaign_title)).setText(bd.getString("title"));
			((TextView) findViewById(R.id.txt_pay_campaign_price)).setText("￥" + price);
			ImageLoader.getInstance().displayImage("http://www.babycourse.example" + bd.getString("imgpath"), img_pay_image);
			findViewById(R.id.btn_pay_alipay_activity).setOnClickListener(this);
			findViewById(R.id.btn_pay_wechat_activity).setOnClickListener(this);
		} else {
			ll_pay_campaign.setVisibility(View.GONE);
			ll_pay_order.setVisibility(View.VISIBLE);
			if ("KC".equals(activity)) { //课程
				ll_pay_order_yx.setVisibility(View.GONE);
				ll_pay_order_kc.setVisibility(View.VISIBLE);
				ImageView img_pay_order_kc = (ImageView) findViewById(R.id.img_pay_order_kc);
				((TextView) findViewById(R.id.tv_pay_order_kc_title)).setText(bd.getString("title"));
				((TextView) findViewById(R.id.tv_pay_order_kc_money)).setText("￥" + price);
				((TextView) findViewById(R.id.tv_pay_order_kc_time)).setText("有效期 " + bd.getString("date"));
				ImageLoader.getInstance().displayImage("http://www.course-host.example" + bd.getString("imgpath"), img_pay_order_kc);
			} else { //优选商品
				ll_pay_order_kc.setVisibility(View.GONE);
				ll_pay_order_yx.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.txt_pay_subject)).setText(bd.getString("title"));
				((TextView) findViewById(R.id.txt_pay_time)).setText(bd.getString("time"));
				try {
					// Integer.parseInt throws NumberFormatException for null as well as for
					// non-numeric text, so both leave leftNum at -1 and the stock label unset.
					leftNum = Integer.parseInt(bd.getString("leftNum"));
					((TextView) findViewById(R.id.leftNum)).setText("(库存 " + leftNum + ")");
				} catch (NumberFormatException e) {
					leftNum = -1;
				}
				// These two views are looked up only in this branch, and setNumber is reachable
				// only from here and from the add and reduce buttons wired below.
				txt_pay_new = (TextView) findViewById(R.id.txt_pay_new);
				txt_pay_money = (TextView) findViewById(R.id.txt_pay_money);
				findViewById(R.id.btn_pay_reduce).setOnClickListener(this);
				findViewById(R.id.btn_pay_add).setOnClickListener(this);
				// Sets the starting count and total; for example, price 12.50 shows a total of
				// 12.50.
				setNumber(1);
			}
			findViewById(R.id.btn_pay_alipay_course).setOnClickListener(this);
			findViewById(R.id.btn_pay_wechat_course).setOnClickListener(this);
		}
	}

	/** 显示数量和总价 */
	private void setNumber(int n) {
		number = n;
		txt_pay_new.setText(number + "");
		txt_pay_money.setText("￥" + getMoney());
	}

	/** 总价 = 单价 x 数量，单价不是数字时原样显示 */
	private String getMoney() {
		try {
			// BigDecimal keeps decimal prices exact: price 12.50 with number 3 gives 37.50. An
			// empty or non-numeric price throws, and the raw string is shown instead.
			return new BigDecimal(price).multiply(new BigDecimal(number)).toPlainString();
		} catch (NumberFormatException e) {
			return price;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_alipay_finish:
			finish();
			break;
		case R.id.btn_pay_reduce: //数量减，最少1
			if (number > 1) {
				setNumber(number - 1);
			}
			break;
		case R.id.btn_pay_add: //数量加，不超过库存
			// Adding is allowed while number is below leftNum: leftNum 3 lets the count reach 3,
			// and the next tap shows the toast. leftNum 0 blocks any add, and -1 never blocks.
			if (leftNum < 0 || number < leftNum) {
				setNumber(number + 1);
			} else {
				Utils.Toast(this, "库存量不足");
			}
			break;
		case R.id.btn_pay_alipay_activity:
		// The activity and course buttons differ only by layout; each pair maps to the same way
		// string.
		case R.id.btn_pay_alipay_course:
			pay("alipay");
			break;
		case R.id.btn_pay_wechat_activity:
		case R.id.btn_pay_wechat_course:
			pay("wechat");
			break;
		default:
			break;
		}
	}

	/** 把订单交给支付服务 */
	private void pay(String way) {
		// Copies the incoming extras so the added number and money do not alter bd, and each
		// payment attempt starts from the original order.
		Bundle order = new Bundle(bd);
		// Only an exact "YX" adds quantity and total; other values that reached the quantity
		// layout send the order unchanged.
		if ("YX".equals(activity)) {
			order.putString("number", number + "");
			order.putString("money", getMoney());
		}
		PayService.pay(way, order, new PayService.PayCallBack() {
			@Override
			public void onResult(boolean paid) {
				if (paid) {
					startPaySuccess();
				} else {
					Utils.Toast(UserPayActivity.this, getString(R.string.pay_result_callback_msg));
				}
			}
		});
	}

	/** 支付成功页面，按订单种类显示文字 */
	private void startPaySuccess() {
		Bundle b = new Bundle();
		b.putString("activity", activity);
		if ("HD".equals(activity)) {
			b.putString("title", getString(R.string.pay_activity));
			b.putString("hint", getString(R.string.pay_activity_callback));
			b.putString("lift", "我的活动");
			b.putString("right", "更多活动");
		} else if ("KC".equals(activity)) {
			b.putString("title", getString(R.string.pay_course));
			b.putString("hint", getString(R.string.pay_course_callback));
			b.putString("lift", "我的订单");
			b.putString("right", "我的课程");
		} else {
			b.putString("title", getString(R.string.pay_preferred));
			b.putString("hint", getString(R.string.pay_preferred_callback));
			b.putString("lift", "我的订单");
			b.putString("right", "继续逛逛");
		}
		Intent intent = new Intent(this, PaySuccessActivity.class);
		intent.putExtra("Bundle", b);
		startActivity(intent);
		// Closing this screen means Back from the success page does not return to an order that is
		// already paid.
		finish();
	}
}
