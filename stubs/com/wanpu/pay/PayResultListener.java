// Stand-in for the pay SDK's result callback: the SDK cannot be had here (see README).
package com.wanpu.pay;

import android.content.Context;

public interface PayResultListener {
	void onPayFinish(Context payViewContext, String order_id, int resultCode, String resultString,
			int payType, float amount, String goods_name);
}
