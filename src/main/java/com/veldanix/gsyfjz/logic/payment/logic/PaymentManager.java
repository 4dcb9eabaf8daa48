/*
 * Parses the raw reply body of each payment request into an InfoResult, choosing the PayMentParser
 * routine by the action code that PayMentLogic sent with the request. The result becomes the
 * object that onResult reads.
 */
package com.veldanix.gsyfjz.logic.payment.logic;

import com.veldanix.gsyfjz.framework.asyncquery.HttpManager;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.logic.payment.parser.PayMentParser;

import java.util.List;

import org.apache.http.NameValuePair;

public class PaymentManager extends HttpManager {

	@Override
	public Object handleData(String body) {
		// For any action other than 1060 to 1063, no parser runs and null is returned.
		InfoResult payInfoResult = null;
		switch (getAction()) {
		case 1060:
			payInfoResult = new InfoResult();
			new PayMentParser().doParserGetReservationDetailsWithPayJson(payInfoResult, body);
			break;
		case 1061:
			payInfoResult = new InfoResult();
			new PayMentParser().doParseMyAccountListJson(payInfoResult, body);
			break;
		case 1062:
			payInfoResult = new InfoResult();
			new PayMentParser().doPayReservationJson(payInfoResult, body);
			break;
		case 1063:
			payInfoResult = new InfoResult();
			new PayMentParser().doRefundReservationJson(payInfoResult, body);
			break;
		}
		return payInfoResult;
	}

	/**
	 * Both overrides return null, and all request data travels in the url entry built by
	 * PayMentLogic.
	 */
	@Override
	public String getBody() {
		return null;
	}

	@Override
	public List<NameValuePair> getRequestProperties() {
		return null;
	}

}
