/*
 * Sends vaccination-appointment requests and turns their replies into handler messages. Each
 * request method gathers query parameters, folds them into a URL with StringUtil.getParamString,
 * stores it under "url" in a map and passes it to a new AppointMentManager together with an action
 * code and this object as listener. When the reply has been parsed, onResult switches on the same
 * action code and sends either a success message carrying the parsed result or a failure message.
 * The action code is the only link between a request method, the manager's choice of parser and
 * the branch taken in onResult, so all three must be changed together.
 */
package com.veldanix.gsyfjz.logic.appointment.logic;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.framework.asyncquery.HttpDataListener;
import com.veldanix.gsyfjz.framework.asyncquery.Response;
import com.veldanix.gsyfjz.framework.logic.BaseLogic;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.utils.Constants;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 预约接种业务类
 */

public class AppointMentLogic extends BaseLogic implements HttpDataListener {

	public AppointMentLogic() {

	}

	/**
	 * When the network is unavailable, -100 is sent first and the switch still runs; because the
	 * response code is then not Succeed, the action's failure code is also sent empty, so the
	 * receiver gets two messages.
	 */
	@Override
	public void onResult(int action, Response response) {
		if (response.getResponseCode() == Response.ResponseCode.NetworkUnavailable) {
			sendEmptyMessage(-100);
		}
		// Every case follows one rule: Succeed with a non-null InfoResult whose isSuccess is true
		// gives the success code; Succeed with isSuccess false gives the failure code with the
		// server message; anything else gives the failure code with no payload. For example,
		// action 1025 maps to 2050/2051. An action code with no case sends nothing beyond a
		// possible -100.
		switch (action) {
		// 查询接种预约记录
		case 1024:
			// The cast relies on AppointMentManager.handleData returning an InfoResult; it returns
			// null for any action it does not handle, which leads to the empty failure branch.
			InfoResult getReservationListResult = (InfoResult) response.getObj();
			if (response.getResponseCode() == Response.ResponseCode.Succeed && getReservationListResult != null && getReservationListResult.isSuccess()) {
				// The whole InfoResult is sent here, not getExtraObj, so handlers of 2048 must
				// unwrap it themselves; the same holds for 2054, 2056 and 2058.
				sendMessage(2048, getReservationListResult);
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed && getReservationListResult != null && !getReservationListResult.isSuccess()) {
				sendMessage(2049, getReservationListResult.getMessage());
			} else {
				// Reached for non-Succeed response codes and for a null parse result; with no
				// payload, the receiver can tell a network failure apart only through the earlier
				// -100.
				sendEmptyMessage(2049);
			}
			break;
		// 获取接种预约详情
		case 1025:
			InfoResult getReservationDetailsResult = (InfoResult) response.getObj();
			if (response.getResponseCode() == Response.ResponseCode.Succeed && getReservationDetailsResult != null && getReservationDetailsResult.isSuccess()) {
				// Unlike the list case, only the extra object is sent, so handlers of 2050 receive
				// the parsed details directly.
				sendMessage(2050, getReservationDetailsResult.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed && getReservationDetailsResult != null && !getReservationDetailsResult.isSuccess()) {
				sendMessage(2051, getReservationDetailsResult.getMessage());
			} else {
				sendEmptyMessage(2051);
			}
			break;
		// 保存接种预约详情
		case 1026:
			InfoResult saveReservationDetailsResult = (InfoResult) response.getObj();
			if (response.getResponseCode() == Response.ResponseCode.Succeed && saveReservationDetailsResult != null && saveReservationDetailsResult.isSuccess()) {
				sendMessage(2052, saveReservationDetailsResult.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed && saveReservationDetailsResult != null && !saveReservationDetailsResult.isSuccess()) {
				sendMessage(2053, saveReservationDetailsResult.getMessage());
			} else {
				sendEmptyMessage(2053);
			}
			break;
		// 取消接种预约
		case 1027:
			InfoResult cancelReservationResult = (InfoResult) response.getObj();
			if (response.getResponseCode() == Response.ResponseCode.Succeed && cancelReservationResult != null && cancelReservationResult.isSuccess()) {
				// A successful cancel sends the whole InfoResult; a failure carries only the
				// message string.
				sendMessage(2054, cancelReservationResult);
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed && cancelReservationResult != null && !cancelReservationResult.isSuccess()) {
				sendMessage(2055, cancelReservationResult.getMessage());
			} else {
				sendEmptyMessage(2055);
			}
			break;
		// 查询已签到接种预约记录
		case 1028:
			InfoResult getReservationSignListResult = (InfoResult) response.getObj();
			if (response.getResponseCode() == Response.ResponseCode.Succeed && getReservationSignListResult != null && getReservationSignListResult.isSuccess()) {
				sendMessage(2056, getReservationSignListResult);
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed && getReservationSignListResult != null && !getReservationSignListResult.isSuccess()) {
				sendMessage(2057, getReservationSignListResult.getMessage());
			} else {
				sendEmptyMessage(2057);
			}
			break;
		// 签到接种预约
		case 1029:
			InfoResult signReservationResult = (InfoResult) response.getObj();
			if (response.getResponseCode() == Response.ResponseCode.Succeed && signReservationResult != null && signReservationResult.isSuccess()) {
				sendMessage(2058, signReservationResult);
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed && signReservationResult != null && !signReservationResult.isSuccess()) {
				sendMessage(2059, signReservationResult.getMessage());
			} else {
				sendEmptyMessage(2059);
			}
			break;
		// 获取疫苗标签内容
		case 1030:
			InfoResult getVaccineDescResult = (InfoResult) response.getObj();
			if (response.getResponseCode() == Response.ResponseCode.Succeed && getVaccineDescResult != null && getVaccineDescResult.isSuccess()) {
				sendMessage(2060, getVaccineDescResult.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed && getVaccineDescResult != null && !getVaccineDescResult.isSuccess()) {
				sendMessage(2061, getVaccineDescResult.getMessage());
			} else {
				sendEmptyMessage(2061);
			}
			break;
		// 获取接种流程指导
		case 1031:
			InfoResult getVaccineRemindResult = (InfoResult) response.getObj();
			if (response.getResponseCode() == Response.ResponseCode.Succeed && getVaccineRemindResult != null && getVaccineRemindResult.isSuccess()) {
				sendMessage(2062, getVaccineRemindResult.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed && getVaccineRemindResult != null && !getVaccineRemindResult.isSuccess()) {
				sendMessage(2063, getVaccineRemindResult.getMessage());
			} else {
				sendEmptyMessage(2063);
			}
			break;
		//检查孩子是否已经接种过
		case 1032:
			InfoResult checkChildHasVaccineResult = (InfoResult) response.getObj();
			if (response.getResponseCode() == Response.ResponseCode.Succeed && checkChildHasVaccineResult != null && checkChildHasVaccineResult.isSuccess()) {
				sendMessage(2064, checkChildHasVaccineResult.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed && checkChildHasVaccineResult != null && !checkChildHasVaccineResult.isSuccess()) {
				sendMessage(2065, checkChildHasVaccineResult.getMessage());
			} else {
				sendEmptyMessage(2065);
			}
			break;
		// 查询儿童接种疫苗列表
		case 1041:
			InfoResult getChildcheckVaccineListResult = (InfoResult) response.getObj();
			if (response.getResponseCode() == Response.ResponseCode.Succeed && getChildcheckVaccineListResult != null && getChildcheckVaccineListResult.isSuccess()) {
				// This action's codes are 2080/2081, not the next pair after 2064/2065, so a
				// receiver cannot derive them from the action number.
				sendMessage(2080, getChildcheckVaccineListResult.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed && getChildcheckVaccineListResult != null && !getChildcheckVaccineListResult.isSuccess()) {
				sendMessage(2081, getChildcheckVaccineListResult.getMessage());
			} else {
				sendEmptyMessage(2081);
			}
			break;
		}
	}

	/**
	 * 查询接种预约预约记录
	 * 
	 * @param child_code
	 *            儿童编码
	 * @param page_index
	 *            列表页标志
	 */
	public void getReservationList(String child_code, int page_index) {
		// The user name comes from the logged-in user held by AppDroid, so getUserInfo must be set
		// before this is called, or getName fails.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_name", AppDroid.getInstance().getUserInfo().getName()));
		params.add(new BasicNameValuePair("child_code", child_code));
		// The page index is sent as a decimal string, e.g. 2 becomes "2".
		params.add(new BasicNameValuePair("page_index", String.valueOf(page_index)));
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url", StringUtil.getParamString(Constants.GET_RESERVATION_LIST_URL, params));
		AppointMentManager manager = new AppointMentManager();
		// Action 1024 ties this request to the 1024 parser in AppointMentManager and to the
		// 2048/2049 messages in onResult.
		manager.send(this, null, 1024, data);
	}

	/**
	 * 获取接种预约详情
	 * 
	 * @param user_name
	 *            用户名
	 * @param reservation_code
	 *            预约编码
	 */
	public void getReservationDetails(String user_name, String reservation_code) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The user name is supplied by the caller here rather than read from AppDroid, unlike the
		// list, save, cancel, sign-list and sign requests.
		params.add(new BasicNameValuePair("user_name", user_name));
		params.add(new BasicNameValuePair("reservation_code", reservation_code));
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url", StringUtil.getParamString(Constants.GET_RESERVATION_DETAILS_URL, params));
		AppointMentManager manager = new AppointMentManager();
		manager.send(this, null, 1025, data);
	}

	/**
	 * 预约接种
	 * 
	 * @param child_code
	 *            儿童编码
	 * @param station_code
	 *            门诊编号
	 * @param vaccine_code
	 *            疫苗编码
	 * @param reservation_date
	 *            预约日期
	 * @param reservation_begin_time
	 *            预约开始时间
	 * @param reservation_end_time
	 *            预约结束时间
	 * @param reservation_flag
	 *            预约类型
	 */
	public void saveReservationDetails(String child_code, String station_code, String vaccine_code, String reservation_date, String reservation_begin_time,
			String reservation_end_time, String reservation_flag) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Parameters go out in this order with every value passed as given; the date and time
		// strings are not checked or reformatted.
		params.add(new BasicNameValuePair("user_name", AppDroid.getInstance().getUserInfo().getName()));
		params.add(new BasicNameValuePair("child_code", child_code));
		params.add(new BasicNameValuePair("station_code", station_code));
		params.add(new BasicNameValuePair("vaccine_code", vaccine_code));
		params.add(new BasicNameValuePair("reservation_date", reservation_date));
		params.add(new BasicNameValuePair("reservation_begin_time", reservation_begin_time));
		params.add(new BasicNameValuePair("reservation_end_time", reservation_end_time));
		params.add(new BasicNameValuePair("reservation_flag", reservation_flag));
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url", StringUtil.getParamString(Constants.SAVE_RESERVATION_DETAILS_URL, params));
		AppointMentManager manager = new AppointMentManager();
		// The reply is reported as 2052 with the extra object, or 2053.
		manager.send(this, null, 1026, data);
	}

	/**
	 * 取消接种
	 * 
	 * @param reservation_code
	 *            预约编码
	 */
	public void cancelReservation(String reservation_code) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The current user's name goes with the reservation code; the result comes back as 2054 or
		// 2055.
		params.add(new BasicNameValuePair("user_name", AppDroid.getInstance().getUserInfo().getName()));
		params.add(new BasicNameValuePair("reservation_code", reservation_code));
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url", StringUtil.getParamString(Constants.CANCEL_RESERVATION_URL, params));
		AppointMentManager manager = new AppointMentManager();
		manager.send(this, null, 1027, data);
	}

	/**
	 * 查询已签到接种预约记录
	 * 
	 * @param child_code
	 *            儿童编码
	 */
	public void getReservationSignList(String child_code) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_name", AppDroid.getInstance().getUserInfo().getName()));
		// Unlike getReservationList, no page index is sent, so the request carries only the user
		// and child.
		params.add(new BasicNameValuePair("child_code", child_code));
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url", StringUtil.getParamString(Constants.GET_RESERVATION_SIGN_LIST_URL, params));
		AppointMentManager manager = new AppointMentManager();
		manager.send(this, null, 1028, data);
	}

	/**
	 * 接种预约签到
	 * 
	 * @param reservation_code
	 *            预约编码
	 * @param qrcode_desc
	 *            扫码结果
	 */
	public void signReservation(String reservation_code, String qrcode_desc) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_name", AppDroid.getInstance().getUserInfo().getName()));
		params.add(new BasicNameValuePair("reservation_code", reservation_code));
		// The scanned QR text is forwarded unchanged as qrcode_desc; the result is reported as
		// 2058 or 2059.
		params.add(new BasicNameValuePair("qrcode_desc", qrcode_desc));
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url", StringUtil.getParamString(Constants.SIGN_RESERVATION_URL, params));
		AppointMentManager manager = new AppointMentManager();
		manager.send(this, null, 1029, data);
	}

	/**
	 * 获取疫苗标签内容
	 * 
	 * @param station_code
	 *            门诊编号
	 */
	public void getVaccineDesc(String station_code) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only the station code is sent, with no user name, so this request does not depend on a
		// logged-in user.
		params.add(new BasicNameValuePair("station_code", station_code));
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url", StringUtil.getParamString(Constants.GET_VACCINE_DESC_URL, params));
		AppointMentManager manager = new AppointMentManager();
		manager.send(this, null, 1030, data);
	}

	/**
	 * 获取接种流程指导
	 * 
	 * @param station_code
	 *            门诊编号
	 */
	public void getVaccineRemind(String station_code) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Same single-parameter request as getVaccineDesc, but the action code 1031 selects a
		// different parser and the 2062/2063 messages.
		params.add(new BasicNameValuePair("station_code", station_code));
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url", StringUtil.getParamString(Constants.GET_VACCINE_REMIND_URL, params));
		AppointMentManager manager = new AppointMentManager();
		manager.send(this, null, 1031, data);
	}

	/**
	 * 检查孩子是否已经接种过
	 * 
	 * @param user_name
	 *            用户名
	 * @param child_code
	 *            儿童编号
	 */
	public void checkChildHasVaccine(String user_name, String child_code) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The caller supplies the user name; the answer arrives as the extra object of 2064, or as
		// 2065 on failure.
		params.add(new BasicNameValuePair("user_name", user_name));
		params.add(new BasicNameValuePair("child_code", child_code));
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url", StringUtil.getParamString(Constants.CHECK_CHILD_HAS_VACCINE_INFO_URL, params));
		AppointMentManager manager = new AppointMentManager();
		manager.send(this, null, 1032, data);
	}
	
	/**
	 * Queries the child's vaccine list with a caller-supplied user name; action 1041 gives the
	 * 2080 message with the extra object, or 2081.
	 */
	public void getChildCheckVaccineList(String user_name,String child_code){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_name", user_name));
		params.add(new BasicNameValuePair("child_code", child_code));
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url", StringUtil.getParamString(Constants.GET_GETCHILDCHECKVACCINE_LIST_URL, params));
		AppointMentManager manager = new AppointMentManager();
		manager.send(this, null, 1041, data);
	}
}
