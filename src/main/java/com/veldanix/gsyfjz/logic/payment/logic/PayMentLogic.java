/*
 * Turns four payment requests into asynchronous HTTP calls and their replies into handler
 * messages. Each request method packs its arguments into name/value pairs, lets StringUtil join
 * them with a Constants endpoint into a url, and hands that url to a new PaymentManager under an
 * action code. PaymentManager parses the reply into an InfoResult, and the same action code then
 * arrives at onResult, which maps it to a success or failure message id. Nothing is kept between
 * calls, so requests may be issued in any order.
 */
package com.veldanix.gsyfjz.logic.payment.logic;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.framework.asyncquery.HttpDataListener;
import com.veldanix.gsyfjz.framework.asyncquery.Response;
import com.veldanix.gsyfjz.framework.logic.BaseLogic;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.logic.city.db.CityDBHelper;
import com.veldanix.gsyfjz.utils.Constants;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Passes itself as the listener on every send, so the replies for all four actions come back to
 * the one onResult.
 */
public class PayMentLogic extends BaseLogic implements HttpDataListener {

	/**
	 * Network loss sends -100 first, but the switch still runs afterwards. Because the response
	 * code is then not Succeed, the action's failure message is sent as well.
	 */
	@Override
	public void onResult(int action, Response response) {
		// 状态码
		if (response.getResponseCode() == Response.ResponseCode.NetworkUnavailable) {
			// 提示网络不给力		
			sendEmptyMessage(-100);
		}
		
		switch (action) {
		// For 1060, Succeed with isSuccess true sends 2112 with the parsed extra object, and
		// Succeed with isSuccess false sends 2113 with the server message. A failed transport or a
		// null result sends 2113 with no payload, so 2113 may arrive with or without text. Actions
		// 1061 to 1063 follow the same pattern.
		case 1060:
			InfoResult payResult = (InfoResult) response.getObj();
			if (response.getResponseCode() == Response.ResponseCode.Succeed && payResult != null && payResult.isSuccess()) {
				sendMessage(2112, payResult.getExtraObj());
			}  else if (response.getResponseCode() == Response.ResponseCode.Succeed && payResult != null && !payResult.isSuccess()) {
				sendMessage(2113, payResult.getMessage());
			} else {
				sendEmptyMessage(2113);
			}
			break;
		case 1061:
			InfoResult getMyAccountResult = (InfoResult) response.getObj();
			if (response.getResponseCode() == Response.ResponseCode.Succeed && getMyAccountResult != null && getMyAccountResult.isSuccess()) {
				sendMessage(2114, getMyAccountResult.getExtraObj());
			}  else if (response.getResponseCode() == Response.ResponseCode.Succeed && getMyAccountResult != null && !getMyAccountResult.isSuccess()) {
				sendMessage(2115, getMyAccountResult.getMessage());
			} else {
				sendEmptyMessage(2115);
			}
			break;
		case 1062:
			InfoResult payInfoResult = (InfoResult) response.getObj();
			if (response.getResponseCode() == Response.ResponseCode.Succeed && payInfoResult != null && payInfoResult.isSuccess()) {
				sendMessage(2116, payInfoResult.getExtraObj());
			}  else if (response.getResponseCode() == Response.ResponseCode.Succeed && payInfoResult != null && !payInfoResult.isSuccess()) {
				sendMessage(2117, payInfoResult.getMessage());
			} else {
				sendEmptyMessage(2117);
			}
			break;
		case 1063:
			InfoResult refundReservationResult = (InfoResult) response.getObj();
			if (response.getResponseCode() == Response.ResponseCode.Succeed && refundReservationResult != null && refundReservationResult.isSuccess()) {
				// Unlike the other actions, success here sends the whole InfoResult rather than
				// its extra object.
				sendMessage(2118, refundReservationResult);
			}  else if (response.getResponseCode() == Response.ResponseCode.Succeed && refundReservationResult != null && !refundReservationResult.isSuccess()) {
				sendMessage(2119, refundReservationResult.getMessage());
			} else {
				sendEmptyMessage(2119);
			}
			break;
		}
	}
	
    /** 获取缴费记录 */
    public void getMyAccountList(String user_name, String child_code, String page_index){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // user_name is read from AppDroid's current user info, so a user must be set before this
        // is called.
        params.add(new BasicNameValuePair("user_name",  AppDroid.getInstance().getUserInfo().getName()));
        params.add(new BasicNameValuePair("child_code",  child_code));
        params.add(new BasicNameValuePair("page_index",  page_index));
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
		// The url entry is the only request data, because PaymentManager adds no body or headers.
		dataMap.put("url", StringUtil.getParamString(Constants.GET_MYACCOUNTLIST_URL, params));
        new PaymentManager().send(this, null, 1061, dataMap);
    }
    
    /** 获取缴费单详情 */
    public void getReservationDetailsWithPay(String reservation_code) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("reservation_code", reservation_code));

        HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("url", StringUtil.getParamString(Constants.GET_RESERVATION_DETAILS_WITH_PAY_URL, params));
		// Action 1060 is parsed as reservation details and is answered with 2112 or 2113.
		new PaymentManager().send(this, null, 1060, dataMap);
    }
    
    /** 获取支付信息 */
    public void payReservation(String reservation_code) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("reservation_code", reservation_code));
        // 把地区的URL传给服务器
        params.add(new BasicNameValuePair("city_url", CityDBHelper.getInstance().query("330105000000").getAccessIp()));

        // city_url is the access IP that CityDBHelper holds for one fixed code, so that row must
        // exist.
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("url", StringUtil.getParamString(Constants.PAY_RESERVATION_URL, params));
		new PaymentManager().send(this, null, 1062, dataMap);
    }
    
    /** 退款 */
    public void refundReservation(String reservation_code) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("reservation_code", reservation_code));

        HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("url", StringUtil.getParamString(Constants.REFUND_RESERVATION_URL, params));
		new PaymentManager().send(this, null, 1063, dataMap);
    }
    
}
