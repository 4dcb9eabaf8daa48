/*
 * Splits the raw payment string into resultStatus and result once, in the constructor. A null
 * input leaves both fields null.
 */
package com.veldanix.gsyfjz.pay;

/**
 * 支付结果，解析PayTask.pay返回的 resultStatus={..};memo={..};result={..}
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	private static String getValue(String content, String key) {
		String prefix = key + "={";
		// The key counts only at the very start or right after a ';', so a key name that appears
		// inside another value is not matched.
		int start = content.startsWith(prefix) ? 0 : content.indexOf(";" + prefix);
		if (start < 0) {
			return null;
		}
		start = content.indexOf(prefix, start) + prefix.length();
		int end = content.indexOf("};", start);
		if (end < 0) {
			// For the last field there is no "};" after it, so the final '}' ends it. Example: in
			// resultStatus={x};memo={};result={y}, resultStatus yields x and result yields y.
			end = content.lastIndexOf("}");
		}
		return end < start ? null : content.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
