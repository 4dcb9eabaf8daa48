// Stand-in for Alipay's PayTask (old SDK line), in place of billing: pay(orderInfo) answers in the
// SDK's result form "resultStatus={CODE};memo={...};result={...}" and by default answers unpaid
// (6001, the user cancelled). Only a test's own call to setTestResultStatus may make it answer
// otherwise (e.g. "9000", paid); nothing in the app calls it. A paid order is then told to the
// server as the payment service does: a TRADE_SUCCESS notify posted to the order's notify_url.
// checkAccountIfExist() answers true, as on a phone with the wallet installed and signed in.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

	private static final String UNPAID = "6001";

	private static volatile String sTestResultStatus = UNPAID;

	/** For tests only: the status the next pay() calls answer; null restores the default 6001. */
	public static void setTestResultStatus(String resultStatus) {
		sTestResultStatus = resultStatus == null ? UNPAID : resultStatus;
	}

	public PayTask(Activity activity) {
	}

	/**
	 * Answers at once with no payment screen, unlike the SDK's pay, which blocks while the user
	 * pays or cancels in the wallet or cashier page.
	 */
	public String pay(String orderInfo) {
		String resultStatus = sTestResultStatus;
		if ("9000".equals(resultStatus)) {
			notifyPaid(orderInfo);
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		String memo = UNPAID.equals(resultStatus) ? "用户中途取消" : "";
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={}";
	}

	/** The payment service's asynchronous notify of a paid order, sent here before the answer. */
	private static void notifyPaid(String orderInfo) {
		try {
			String form = "trade_status=TRADE_SUCCESS&out_trade_no=" + URLEncoder.encode(field(orderInfo, "out_trade_no"), "UTF-8")
					+ "&total_fee=" + URLEncoder.encode(field(orderInfo, "total_fee"), "UTF-8")
					+ "&trade_no=2088" + System.currentTimeMillis();
			HttpURLConnection conn = (HttpURLConnection) new URL(field(orderInfo, "notify_url")).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
			conn.getResponseCode();
			conn.disconnect();
		} catch (Exception e) {
			// as with the real service, a lost notify leaves the order unpaid on the server
		}
	}

	private static String field(String orderInfo, String name) {
		Matcher m = Pattern.compile("(?:^|&)" + name + "=\"([^\"]*)\"").matcher(orderInfo);
		return m.find() ? m.group(1) : "";
	}

	public boolean checkAccountIfExist() {
		return true;
	}
}
