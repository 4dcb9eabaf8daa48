// Stand-in for Alipay's PayTask (old SDK line), in place of billing: pay(orderInfo) answers in the
// SDK's result form "resultStatus={CODE};memo={...};result={...}" and by default answers unpaid
// (6001, the user cancelled). Only a test's own call to setTestResultStatus may make it answer
// otherwise (e.g. "9000", paid); nothing in the app calls it. checkAccountIfExist() answers true, as
// on a phone with the wallet installed and signed in.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static final String UNPAID = "6001";

	private static volatile String sTestResultStatus = UNPAID;

	/** For tests only: the status the next pay() calls answer; null restores the default 6001. */
	public static void setTestResultStatus(String resultStatus) {
		sTestResultStatus = resultStatus == null ? UNPAID : resultStatus;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		String resultStatus = sTestResultStatus;
		if ("9000".equals(resultStatus)) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		String memo = UNPAID.equals(resultStatus) ? "用户中途取消" : "";
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={}";
	}

	public boolean checkAccountIfExist() {
		return true;
	}
}
