/*
 * Issues the vaccine-related HTTP requests and turns their responses into numbered messages for
 * the rest of the app. Each request method builds a query-parameter list, renders it into a "url"
 * entry via StringUtil.getParamString, and hands the map to a new VaccineManager along with an
 * action code and this object as listener. When the request completes, onResult switches on that
 * same action code and sends a success or failure message whose what-value is paired to the action
 * (for example 1010 answers with 2020 or 2021). Most requests read the logged-in user's name, and
 * some read the current child's record, from the AppDroid singleton, so a user must be set before
 * they are called.
 */
package com.veldanix.gsyfjz.logic.vaccine.logic;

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
 * Acts both as the caller of VaccineManager and as its HttpDataListener; sendMessage and
 * sendEmptyMessage are inherited from BaseLogic.
 */
public class VaccineLogic extends BaseLogic implements HttpDataListener {
	
	/**
	 * 疫苗相关请求回调函数
	 * 
	 */
	@Override
	public void onResult(int action, Response response) {
		// There is no return after this message, so the switch below still runs and, because the
		// response code is not Succeed, the matching case also sends its empty failure message; an
		// unavailable network produces two messages.
		if (response.getResponseCode() == Response.ResponseCode.NetworkUnavailable) {
			sendEmptyMessage(-100);
		}
		
		// Action codes not listed here are ignored without any message.
		switch (action) {
			case 1010: {// 获取所有疫苗接种信息
				
				// response.getObj() is cast directly, so it must be an InfoResult or null; null
				// falls through to the empty failure message.
				InfoResult getAllVaccineResult = (InfoResult) response.getObj();
				
				// Each case has three outcomes: transport succeeded and the server reported
				// success (payload message), transport succeeded but the server reported failure
				// (server message text), or anything else (empty failure message); the pattern
				// repeats for every action below.
				if (response.getResponseCode() == Response.ResponseCode.Succeed && getAllVaccineResult != null && getAllVaccineResult.isSuccess()) {
					sendMessage(2020, getAllVaccineResult.getExtraObj());
				} else if (response.getResponseCode() == Response.ResponseCode.Succeed && getAllVaccineResult != null && !getAllVaccineResult.isSuccess()) {
					sendMessage(2021, getAllVaccineResult.getMessage());
				} else {
					sendEmptyMessage(2021);
				}
				
				break;
			}
			
			case 1011: {// 获取孩子已经接种的疫苗信息
				
				InfoResult getChildVaccineMessageResult = (InfoResult) response.getObj();
				
				if (response.getResponseCode() == Response.ResponseCode.Succeed && getChildVaccineMessageResult != null && getChildVaccineMessageResult.isSuccess()) {
					sendMessage(2022, getChildVaccineMessageResult.getExtraObj());
				} else if (response.getResponseCode() == Response.ResponseCode.Succeed && getChildVaccineMessageResult != null && !getChildVaccineMessageResult.isSuccess()) {
					sendMessage(2023, getChildVaccineMessageResult.getMessage());
				} else {
					sendEmptyMessage(2023);
				}
				
				break;
			}
			
			case 1012: {// 获取孩子已经接种疫苗的历史记录
				
				InfoResult getChildVaccineHistoryResult = (InfoResult) response.getObj();
				
				if (response.getResponseCode() == Response.ResponseCode.Succeed && getChildVaccineHistoryResult != null && getChildVaccineHistoryResult.isSuccess()) {
					// Unlike most cases, history results send the whole InfoResult rather than its
					// extra object, so receivers of 2024 read both the status and the payload from
					// it.
					sendMessage(2024, getChildVaccineHistoryResult);
				} else if (response.getResponseCode() == Response.ResponseCode.Succeed && getChildVaccineHistoryResult != null
						&& !getChildVaccineHistoryResult.isSuccess()) {
					// The failure message for 1012 also carries the whole InfoResult instead of
					// its message string.
					sendMessage(2025, getChildVaccineHistoryResult);
				} else {
					sendEmptyMessage(2025);
				}
				
				break;
			}
			
			case 1013: {// 获取儿童疫苗接种信息
				
				InfoResult getChildVaccineResult = (InfoResult) response.getObj();
				
				if (response.getResponseCode() == Response.ResponseCode.Succeed && getChildVaccineResult != null && getChildVaccineResult.isSuccess()) {
					sendMessage(2026, getChildVaccineResult.getExtraObj());
				} else if (response.getResponseCode() == Response.ResponseCode.Succeed && getChildVaccineResult != null && !getChildVaccineResult.isSuccess()) {
					sendMessage(2027, getChildVaccineResult.getMessage());
				} else {
					sendEmptyMessage(2027);
				}
				
				break;
			}
			
			case 1014: {// 获取疫苗替换信息
				
				InfoResult getVaccineReplaceResult = (InfoResult) response.getObj();
				
				if (response.getResponseCode() == Response.ResponseCode.Succeed && getVaccineReplaceResult != null && getVaccineReplaceResult.isSuccess()) {
					sendMessage(2028, getVaccineReplaceResult.getExtraObj());
				} else if (response.getResponseCode() == Response.ResponseCode.Succeed && getVaccineReplaceResult != null && !getVaccineReplaceResult.isSuccess()) {
					sendMessage(2029, getVaccineReplaceResult.getMessage());
				} else {
					sendEmptyMessage(2029);
				}
				
				break;
			}
			
			case 1015: {// 获取儿童疫苗检查信息
				
				InfoResult getChildVaccineCheckResult = (InfoResult) response.getObj();
				
				if (response.getResponseCode() == Response.ResponseCode.Succeed && getChildVaccineCheckResult != null && getChildVaccineCheckResult.isSuccess()) {
					sendMessage(2030, getChildVaccineCheckResult.getExtraObj());
				} else if (response.getResponseCode() == Response.ResponseCode.Succeed && getChildVaccineCheckResult != null && !getChildVaccineCheckResult.isSuccess()) {
					sendMessage(2031, getChildVaccineCheckResult.getMessage());
				} else {
					sendEmptyMessage(2031);
				}
				
				break;
			}
			
			case 1016: {// 获取疫苗详情信息
				
				InfoResult getVaccineDesResult = (InfoResult) response.getObj();
				
				if (response.getResponseCode() == Response.ResponseCode.Succeed && getVaccineDesResult != null && getVaccineDesResult.isSuccess()) {
					sendMessage(2032, getVaccineDesResult.getExtraObj());
				} else if (response.getResponseCode() == Response.ResponseCode.Succeed && getVaccineDesResult != null && !getVaccineDesResult.isSuccess()) {
					sendMessage(2033, getVaccineDesResult.getMessage());
				} else {
					sendEmptyMessage(2033);
				}
				
				break;
			}
			
			case 1017: {// 获取疫苗提醒
				InfoResult getVaccineRemindInfoResult = (InfoResult) response.getObj();
				
				if (response.getResponseCode() == Response.ResponseCode.Succeed && getVaccineRemindInfoResult != null && getVaccineRemindInfoResult.isSuccess()) {
					sendMessage(2034, getVaccineRemindInfoResult.getExtraObj());
				} else if (response.getResponseCode() == Response.ResponseCode.Succeed && getVaccineRemindInfoResult != null && !getVaccineRemindInfoResult.isSuccess()) {
					sendMessage(2035, getVaccineRemindInfoResult.getMessage());
				} else {
					sendEmptyMessage(2035);
				}
				
				break;
			}
			
			case 1042: {// 获取儿童必打疫苗
				InfoResult getChildneedvaccineResult = (InfoResult) response.getObj();
				
				if (response.getResponseCode() == Response.ResponseCode.Succeed && getChildneedvaccineResult != null && getChildneedvaccineResult.isSuccess()) {
					// 1042 success delivers the whole InfoResult; its failure delivers only the
					// message text.
					sendMessage(2082, getChildneedvaccineResult);
				} else if (response.getResponseCode() == Response.ResponseCode.Succeed && getChildneedvaccineResult != null && !getChildneedvaccineResult.isSuccess()) {
					sendMessage(2083, getChildneedvaccineResult.getMessage());
				} else {
					sendEmptyMessage(2083);
				}
				
				break;
			}
			
			case 1049: {// 判断孩子能不能预定
				InfoResult checkChildCanOrderResult = (InfoResult) response.getObj();
				
				if (response.getResponseCode() == Response.ResponseCode.Succeed && checkChildCanOrderResult != null && checkChildCanOrderResult.isSuccess()) {
					// 1049 success sends the whole InfoResult, so receivers of 2096 read the
					// answer from it themselves.
					sendMessage(2096, checkChildCanOrderResult);
				} else if (response.getResponseCode() == Response.ResponseCode.Succeed && checkChildCanOrderResult != null && !checkChildCanOrderResult.isSuccess()) {
					sendMessage(2097, checkChildCanOrderResult.getMessage());
				} else {
					sendEmptyMessage(2097);
				}
				
				break;
			}
			
			case 1054: {// 疫苗预约确认
				InfoResult approveVaccineResult = (InfoResult) response.getObj();
				
				if (response.getResponseCode() == Response.ResponseCode.Succeed && approveVaccineResult != null && approveVaccineResult.isSuccess()) {
					// 1054 success sends the whole InfoResult as well; its failure sends just the
					// message.
					sendMessage(2100, approveVaccineResult);
				} else if (response.getResponseCode() == Response.ResponseCode.Succeed && approveVaccineResult != null && !approveVaccineResult.isSuccess()) {
					sendMessage(2101, approveVaccineResult.getMessage());
				} else {
					sendEmptyMessage(2101);
				}
				
				break;
			}
			
			case 1058: {// 用户预约过期
				InfoResult checkOrderResult = (InfoResult) response.getObj();
				
				if (response.getResponseCode() == Response.ResponseCode.Succeed && checkOrderResult != null && checkOrderResult.isSuccess()) {
					// 1058 success sends only the extra object, like the 1010-1017 cases.
					sendMessage(2108, checkOrderResult.getExtraObj());
				} else if (response.getResponseCode() == Response.ResponseCode.Succeed && checkOrderResult != null && !checkOrderResult.isSuccess()) {
					sendMessage(2109, checkOrderResult.getMessage());
				} else {
					sendEmptyMessage(2109);
				}
				
				break;
			}
		}
	}
	
	
	/**
	 * 获取接种疫苗信息
	 */
	public void getVaccineMessageList() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// AppDroid.getInstance().getUserInfo() is dereferenced, so it must not be null when any
		// request that uses it is made.
		pairs.add(new BasicNameValuePair("user_name", AppDroid.getInstance().getUserInfo().getName()));
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The parameters are rendered into the URL here; the map passed to send carries no other
		// request body.
		map.put("url", StringUtil.getParamString(Constants.GET_ALL_VACCINE_MESSAGE_URL, pairs));
		
		// A fresh VaccineManager is created per request; passing this as listener and 1010 as
		// action routes the response to case 1010 in onResult.
		new VaccineManager().send(this, null, 1010, map);
	}
	
	/**
	 * 获取孩子疫苗已接种的疫苗信息
	 * 
	 * @param child_code
	 * @param type
	 */
	public void getChildVaccineMessage(String child_code, String type) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("user_name", AppDroid.getInstance().getUserInfo().getName()));
		pairs.add(new BasicNameValuePair("child_code", child_code));
		pairs.add(new BasicNameValuePair("type", type));
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("url", StringUtil.getParamString(Constants.GET_CHILD_VACCINE_MESSAGE_URL, pairs));
		
		new VaccineManager().send(this, null, 1011, map);
	}
	
	/**
	 * 获取孩子已经接种疫苗的历史记录
	 * 
	 * @param child_code
	 * @param request_type区分请求类型
	 */
	public void getChildVaccineHistoryList(String child_code, String request_type) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("user_name", AppDroid.getInstance().getUserInfo().getName()));
		pairs.add(new BasicNameValuePair("child_code", child_code));
		// request_type is sent to the server as vaccine_class and also stored in the map under its
		// own name.
		pairs.add(new BasicNameValuePair("vaccine_class", request_type));

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("url", StringUtil.getParamString(Constants.GET_CHILD_VACCINE_HISTORY_URL, pairs));
		// 带请求类型,区分请求
		map.put("request_type", request_type);
		
		// Shares action 1012 with the one-argument overload, so onResult handles both identically
		// and cannot tell them apart by action code.
		new VaccineManager().send(this, null, 1012, map);
	}
	
	/**
	 * 获取孩子已经接种疫苗的历史记录
	 * 
	 * @param child_code
	 */
	public void getChildVaccineHistoryList(String child_code) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("user_name", AppDroid.getInstance().getUserInfo().getName()));
		pairs.add(new BasicNameValuePair("child_code", child_code));
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("url", StringUtil.getParamString(Constants.GET_CHILD_VACCINE_HISTORY_URL, pairs));
		
		// Omits vaccine_class and the request_type entry; otherwise the same URL and action as the
		// overload above.
		new VaccineManager().send(this, null, 1012, map);
	}
	
	/**
	 * 获取儿童疫苗接种信息列表
	 * 
	 * @param child_code
	 */
	public void getChildVaccineList(String child_code) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("user_name", AppDroid.getInstance().getUserInfo().getName()));
		pairs.add(new BasicNameValuePair("child_code", child_code));
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("url", StringUtil.getParamString(Constants.GET_CHILD_VACCINE_URL, pairs));
		
		new VaccineManager().send(this, null, 1013, map);
	}
	
	/**
	 * 获取疫苗替换列表
	 * 
	 * @param vaccine_code
	 * @param vaccine_count
	 */
	public void getVaccineReplaceList(String vaccine_code, String vaccine_count) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// This request sends no user name, only the vaccine code and count.
		pairs.add(new BasicNameValuePair("vaccine_code", vaccine_code));
		pairs.add(new BasicNameValuePair("vaccine_count", vaccine_count));
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("url", StringUtil.getParamString(Constants.GET_VACCINE_REPLACE_URL, pairs));
		
		new VaccineManager().send(this, null, 1014, map);
	}
	
	/**
	 * 获取儿童疫苗检查列表
	 * 
	 * @param child_code
	 */
	public void getChildVaccineCheckList(String child_code) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("user_name", AppDroid.getInstance().getUserInfo().getName()));
		pairs.add(new BasicNameValuePair("child_code", child_code));
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("url", StringUtil.getParamString(Constants.GET_CHILD_VACCINE_CHECK_URL, pairs));
		
		new VaccineManager().send(this, null, 1015, map);
	}
	
	/**
	 * 获取疫苗详情
	 * 
	 * @param vaccine_code
	 */
	public void getVaccineDescInfo(String vaccine_code) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("vaccine_code", vaccine_code));
		// update_time is always sent as a fixed value rather than a stored timestamp.
		pairs.add(new BasicNameValuePair("update_time", "1970-01-01"));
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("url", StringUtil.getParamString(Constants.GET_VACCINE_DESCINFO_URL, pairs));
		
		new VaccineManager().send(this, null, 1016, map);
	}
	
	/**
	 * 获取疫苗提醒
	 * 
	 * @param vaccine_code
	 */
	public void getVaccineRemindInfo(String vaccine_code) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("vaccine_code", vaccine_code));
		pairs.add(new BasicNameValuePair("update_time", "1970-01-01"));
		// The child code comes from AppDroid's current child record, which must be non-null; the
		// caller passes only the vaccine code.
		pairs.add(new BasicNameValuePair("child_code", AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code()));
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("url", StringUtil.getParamString(Constants.GET_VACCINE_REMINDINFO_URL, pairs));
		
		new VaccineManager().send(this, null, 1017, map);
	}
	
	/**
	 * 获取儿童必打疫苗接种信息列表
	 * 
	 * @param user_name
	 * @param child_code
	 */
	public void getChildneedvaccineList(String user_name,String child_code) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The user name is taken from the argument, not from AppDroid, so this request works with
		// whatever name the caller supplies.
		pairs.add(new BasicNameValuePair("user_name", user_name));
		pairs.add(new BasicNameValuePair("child_code", child_code));
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("url", StringUtil.getParamString(Constants.GET_CHILDNEEDVACCINE_LIST_URL, pairs));
		
		new VaccineManager().send(this, null, 1042, map);
	}
	
	/**
	 * 判断孩子能不能预定
	 * 
	 * @param child_code
	 */
	public void checkChildCanOrder(String child_code) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("user_name", AppDroid.getInstance().getUserInfo().getName()));
		pairs.add(new BasicNameValuePair("child_code", child_code));
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("url", StringUtil.getParamString(Constants.CHECK_CHILD_CAN_ORDER_URL, pairs));
		
		new VaccineManager().send(this, null, 1049, map);
	}
	
	/**
	 * 疫苗预约确定
	 * 
	 * @param vaccine_code
	 * @param sing_flag
	 */
	public void approveVaccineRemind(String vaccine_code,String sing_flag) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Child code and station id both come from the current child record, so that record must
		// be set before confirming.
		pairs.add(new BasicNameValuePair("child_code", AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code()));
		pairs.add(new BasicNameValuePair("vaccine_code", vaccine_code));
		// The logged-in user's name is sent under the mobile_number parameter.
		pairs.add(new BasicNameValuePair("mobile_number", AppDroid.getInstance().getUserInfo().getName()));
		pairs.add(new BasicNameValuePair("sing_flag", sing_flag));
		pairs.add(new BasicNameValuePair("station_id", AppDroid.getInstance().getCurrentChildrenDBInfo().getStation_code()));
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("url", StringUtil.getParamString(Constants.APPROVE_VACCINE_REMIND_URL, pairs));
		
		new VaccineManager().send(this, null, 1054, map);
	}
	
	/**
	 * 用户预约过期
	 * 
	 * @param child_code
	 */
	public void CheckOrderPast(String child_code) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("user_name", AppDroid.getInstance().getUserInfo().getName()));
		pairs.add(new BasicNameValuePair("child_code", child_code));
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("url", StringUtil.getParamString(Constants.CHECK_ORDER_PAST_URL, pairs));
		
		// Action 1058 makes onResult answer with 2108 carrying the extra object, or 2109 on
		// failure.
		new VaccineManager().send(this, null, 1058, map);
	}
}
