// Stand-in for the pay SDK: it reaches no payment service and answers every payment unpaid,
// unless a test's own call of answerPaid(true) has told it to answer paid (see README).
package com.wanpu.pay;

import android.content.Context;

public class PayConnect {
	private static PayConnect instance;
	private static boolean paid;
	public String appId, orderId, confirmed;
	public boolean payViewOpen;
	public static PayConnect getInstance(String appId, String channel, Context context) {
		instance = new PayConnect();
		instance.appId = appId;
		return instance;
	}
	public static PayConnect getInstance(Context context) {
		return instance;
	}
	public static void answerPaid(boolean answer) {
		paid = answer;
	}
	public void pay(Context context, String orderId, String userId, float price, String goodsName,
			String goodsDesc, String extra, PayResultListener listener) {
		this.orderId = orderId;
		payViewOpen = true;
		listener.onPayFinish(context, orderId, paid ? 0 : -1, paid ? "paid" : "unpaid", 0, price, goodsName);
	}
	public void closePayView(Context context) {
		payViewOpen = false;
	}
	public void confirm(String orderId, int payType) {
		confirmed = orderId;
	}
}
