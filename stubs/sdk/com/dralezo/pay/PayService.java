/**
 * Stand-in for the payment (billing) service that UserPayActivity hands an order to. It charges
 * nothing and contacts nothing: every order is answered "not paid" through the callback, on the
 * main thread. Only a test's own call to setTestAnswerPaid(true) makes it answer "paid"; nothing
 * in the app or here sets it.
 */
package com.dralezo.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class PayService {

	/** 支付结果回调 */
	public interface PayCallBack {
		void onResult(boolean paid);
	}

	private static volatile boolean answerPaid = false;

	/** Test hook: true makes every following order answer "paid". */
	public static void setTestAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	/**
	 * 提交订单
	 * @param way	支付方式 ("alipay" 或 "wechat")
	 * @param order	订单内容
	 */
	public static void pay(String way, Bundle order, final PayCallBack callBack) {
		final boolean paid = answerPaid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onResult(paid);
			}
		});
	}
}
