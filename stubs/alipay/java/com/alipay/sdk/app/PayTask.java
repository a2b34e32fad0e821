package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask: no payment service can be reached here, so every order
 * stays unpaid and pay answers resultStatus 6001 (cancelled).
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户中途取消};result={" + orderInfo + "}";
	}
}
