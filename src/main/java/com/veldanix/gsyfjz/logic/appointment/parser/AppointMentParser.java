/*
 * Turns the server's JSON replies for reservation operations into an InfoResult that the caller
 * supplies. Each method parses content and marks success only when the top-level code is exactly
 * "0". It then copies that code and the message into the result. Most methods also read a data
 * object or array, build model objects from it and store them with setExtraObj. The only state
 * kept is the log tag, so calls can come in any order. Invalid JSON is logged and swallowed, and
 * the result is left as it was before the call.
 */
package com.veldanix.gsyfjz.logic.appointment.parser;

import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.logic.appointment.model.AppointMentDetailInfo;
import com.veldanix.gsyfjz.logic.appointment.model.AppointMentInfo;
import com.veldanix.gsyfjz.logic.children.model.ChildrenInfo;
import com.veldanix.gsyfjz.logic.vaccine.model.VaccineInfo;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: AppointMentParser.java 
 * @Description: 此接口解析预约记录中的返回json
*/
public class AppointMentParser {
	
	/**
	 * Log tag passed to Logger.e whenever a reply cannot be parsed.
	 */
	private final String TAG = AppointMentParser.class.getSimpleName();
	
	/**
	 * @Title: doParserGetReservationListJson 
	 * @Description: 此获取预约记录
	 * @param result
	 * @param content
	 * return void
	*/
	public void doParserGetReservationListJson(InfoResult result, String content) {
		
		// Fills result with success, code and message. When data is an array, it also stores a
		// List<AppointMentInfo> with one entry per element, in array order, so an empty array
		// gives an empty list.
		try {
			JSONObject jsonObj = new JSONObject(content);
			boolean success = false;
			// optString returns "" when code is absent, so such a reply counts as a failure with
			// an empty error code. Example: "0" gives true, while "1", "2" or "" all leave success
			// false, because only "0" ever sets it to true.
			String code = jsonObj.optString("code");
        	if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
        		success = true;
        	} else if(!StringUtil.isNullOrEmpty(code) && "1".equals(code)){
        		success = false;
        	}
			// The status fields are written before data is read, so the caller sees the code and
			// message even when data is missing.
			result.setSuccess(success);
			result.setErrorCode(code);
			result.setMessage(jsonObj.optString("message"));
			
			// optJSONArray returns null both when data is missing and when it is not an array,
			// such as an object or a JSON null. In either case no list is stored.
			JSONArray appointMentInfoArray = jsonObj.optJSONArray("data");
			if (appointMentInfoArray != null) {
				List<AppointMentInfo> appointMentInfoList = new ArrayList<AppointMentInfo>();
				for (int i = 0; i < appointMentInfoArray.length(); i++) {
					JSONObject appointMentObj = appointMentInfoArray.optJSONObject(i);
					AppointMentInfo appointMentInfo = new AppointMentInfo();
					appointMentInfo.setChild_name(appointMentObj.optString("child_name"));
					appointMentInfo.setReservation_begin_time(appointMentObj.optString("reservation_begin_time"));
					appointMentInfo.setReservation_code(appointMentObj.optString("reservation_code"));
					appointMentInfo.setReservation_date(appointMentObj.optString("reservation_date"));
					appointMentInfo.setReservation_display_code(appointMentObj.optString("reservation_display_code"));
					appointMentInfo.setReservation_end_time(appointMentObj.optString("reservation_end_time"));
					appointMentInfo.setReservation_status(appointMentObj.optString("reservation_status"));
					appointMentInfo.setReservation_status_desc(appointMentObj.optString("reservation_status_desc"));
					appointMentInfo.setStation_name(appointMentObj.optString("station_name"));
					appointMentInfo.setVaccine_name(appointMentObj.optString("vaccine_name"));
					// Only this list path copies the two pay fields. The sign-in list parser
					// leaves them null.
					appointMentInfo.setPay_status_desc(appointMentObj.optString("pay_status_desc"));
					appointMentInfo.setPay_status(appointMentObj.optString("pay_status"));
					appointMentInfoList.add(appointMentInfo);
				}
				// The list is stored whenever data is an array, whatever the code was, so callers
				// should check success before relying on it.
				result.setExtraObj(appointMentInfoList);
			}
		} catch (JSONException e) {
			// Reached only when content is not valid JSON. Nothing has been written to result at
			// that point, so it keeps its previous state, and no exception reaches the caller.
			Logger.e(TAG, e);
		}
	}
	
	/**
	 * @Title: doParserGetReservationDetailsJson 
	 * @Description: 获取预约详细信息
	 * @param result
	 * @param content
	 * return void
	*/
	public void doParserGetReservationDetailsJson(InfoResult result, String content) {
		
		try {
			JSONObject jsonObj = new JSONObject(content);
			boolean success = false;
			String code = jsonObj.optString("code");
        	if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
        		success = true;
        	} else if(!StringUtil.isNullOrEmpty(code) && "1".equals(code)){
        		success = false;
        	}
			result.setSuccess(success);
			result.setErrorCode(code);
			result.setMessage(jsonObj.optString("message"));
			// optJSONObject gives null when data is missing or is not an object. In that case no
			// detail object is stored, and the caller gets only the status fields.
			JSONObject reservationDetailInfoObj = jsonObj.optJSONObject("data");
			if (reservationDetailInfoObj != null) {
				AppointMentDetailInfo appointMentDetailInfo = new AppointMentDetailInfo();
				// Each key is copied into the field of the same name, and an absent key becomes an
				// empty string.
				appointMentDetailInfo.setChild_birth_date(reservationDetailInfoObj.optString("child_birth_date"));
				appointMentDetailInfo.setChild_code(reservationDetailInfoObj.optString("child_code"));
				appointMentDetailInfo.setChild_name(reservationDetailInfoObj.optString("child_name"));
				appointMentDetailInfo.setIs_allow_cancel(reservationDetailInfoObj.optString("is_allow_cancel"));
				appointMentDetailInfo.setIs_allow_sign(reservationDetailInfoObj.optString("is_allow_sign"));
				appointMentDetailInfo.setReservation_begin_time(reservationDetailInfoObj.optString("reservation_begin_time"));
				appointMentDetailInfo.setReservation_code(reservationDetailInfoObj.optString("reservation_code"));
				appointMentDetailInfo.setReservation_date(reservationDetailInfoObj.optString("reservation_date"));
				appointMentDetailInfo.setReservation_display_code(reservationDetailInfoObj.optString("reservation_display_code"));
				appointMentDetailInfo.setReservation_end_time(reservationDetailInfoObj.optString("reservation_end_time"));
				appointMentDetailInfo.setReservation_status(reservationDetailInfoObj.optString("reservation_status"));
				appointMentDetailInfo.setReservation_status_desc(reservationDetailInfoObj.optString("reservation_status_desc"));
				appointMentDetailInfo.setStation_code(reservationDetailInfoObj.optString("station_code"));
				appointMentDetailInfo.setStation_name(reservationDetailInfoObj.optString("station_name"));
				appointMentDetailInfo.setVaccine_code(reservationDetailInfoObj.optString("vaccine_code"));
				appointMentDetailInfo.setVaccine_name(reservationDetailInfoObj.optString("vaccine_name"));
				result.setExtraObj(appointMentDetailInfo);
			}
		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
	}
	
	/**
	 * @Title: doParserSaveReservationDetailsJson 
	 * @Description: 保存预约
	 * @param result
	 * @param content
	 * return void
	*/
	public void doParserSaveReservationDetailsJson(InfoResult result, String content) {
		
		try {
			JSONObject jsonObj = new JSONObject(content);
			boolean success = false;
			String code = jsonObj.optString("code");
        	if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
        		success = true;
        	} else if(!StringUtil.isNullOrEmpty(code) && "1".equals(code)){
        		success = false;
        	}
			result.setSuccess(success);
			result.setErrorCode(code);
			result.setMessage(jsonObj.optString("message"));
			// The save reply's data holds only the new reservation's two codes and the two payment
			// flags, so every other field of the stored AppointMentInfo stays null.
			JSONObject reservationInfoObj = jsonObj.optJSONObject("data");
			if (reservationInfoObj != null) {
				AppointMentInfo appointMentInfo = new AppointMentInfo();
				appointMentInfo.setReservation_code(reservationInfoObj.optString("reservation_code"));
				appointMentInfo.setReservation_display_code(reservationInfoObj.optString("reservation_display_code"));
				appointMentInfo.setIs_need_pay(reservationInfoObj.optString("is_need_pay"));
				appointMentInfo.setIs_can_pay(reservationInfoObj.optString("is_can_pay"));
				result.setExtraObj(appointMentInfo);
			}
		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
	}
	
	/**
	 * @Title: doParserCancelReservationJson 
	 * @Description: 取消预约
	 * @param result
	 * @param content
	 * return void
	*/
	public void doParserCancelReservationJson(InfoResult result, String content) {
		
		// A cancel reply is reduced to success, code and message. Any data it carries is not read,
		// and the extra object is not touched.
		try {
			JSONObject jsonObj = new JSONObject(content);
			boolean success = false;
			String code = jsonObj.optString("code");
        	if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
        		success = true;
        	} else if(!StringUtil.isNullOrEmpty(code) && "1".equals(code)){
        		success = false;
        	}
			result.setSuccess(success);
			result.setErrorCode(code);
			result.setMessage(jsonObj.optString("message"));
		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
	}
	
	/**
	 * @Title: doParserGetReservationSignListJson 
	 * @Description: 获取预约签到列表
	 * @param result
	 * @param content
	 * return void
	*/
	public void doParserGetReservationSignListJson(InfoResult result, String content) {
		
		try {
			JSONObject jsonObj = new JSONObject(content);
			boolean success = false;
			String code = jsonObj.optString("code");
        	if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
        		success = true;
        	} else if(!StringUtil.isNullOrEmpty(code) && "1".equals(code)){
        		success = false;
        	}
			result.setSuccess(success);
			result.setErrorCode(code);
			result.setMessage(jsonObj.optString("message"));
			// Builds the same list shape as the reservation list, in array order, but the pay
			// fields stay null in each entry.
			JSONArray appointMentInfoArray = jsonObj.optJSONArray("data");
			if (appointMentInfoArray != null) {
				List<AppointMentInfo> appointMentInfoList = new ArrayList<AppointMentInfo>();
				for (int i = 0; i < appointMentInfoArray.length(); i++) {
					JSONObject appointMentObj = appointMentInfoArray.optJSONObject(i);
					AppointMentInfo appointMentInfo = new AppointMentInfo();
					appointMentInfo.setChild_name(appointMentObj.optString("child_name"));
					appointMentInfo.setReservation_begin_time(appointMentObj.optString("reservation_begin_time"));
					appointMentInfo.setReservation_code(appointMentObj.optString("reservation_code"));
					appointMentInfo.setReservation_date(appointMentObj.optString("reservation_date"));
					appointMentInfo.setReservation_display_code(appointMentObj.optString("reservation_display_code"));
					appointMentInfo.setReservation_end_time(appointMentObj.optString("reservation_end_time"));
					appointMentInfo.setReservation_status(appointMentObj.optString("reservation_status"));
					appointMentInfo.setReservation_status_desc(appointMentObj.optString("reservation_status_desc"));
					appointMentInfo.setStation_name(appointMentObj.optString("station_name"));
					appointMentInfo.setVaccine_name(appointMentObj.optString("vaccine_name"));
					appointMentInfoList.add(appointMentInfo);
				}
				result.setExtraObj(appointMentInfoList);
			}
		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
	}
	
	/**
	 * @Title: doParserSignReservationJson 
	 * @Description: 预约签到
	 * @param result
	 * @param content
	 * return void
	*/
	public void doParserSignReservationJson(InfoResult result, String content) {
		
		// As with cancel, only success, code and message are recorded for a sign-in reply.
		try {
			JSONObject jsonObj = new JSONObject(content);
			boolean success = false;
			String code = jsonObj.optString("code");
        	if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
        		success = true;
        	} else if(!StringUtil.isNullOrEmpty(code) && "1".equals(code)){
        		success = false;
        	}
			result.setSuccess(success);
			result.setErrorCode(code);
			result.setMessage(jsonObj.optString("message"));
		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
	}
	
	/**
	 * @Title: doParserGetVaccineDescJson 
	 * @Description: 获取预约接种的描述
	 * @param result
	 * @param content
	 * return void
	*/
	public void doParserGetVaccineDescJson(InfoResult result, String content) {
		
		try {
			JSONObject jsonObj = new JSONObject(content);
			boolean success = false;
			String code = jsonObj.optString("code");
        	if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
        		success = true;
        	} else if(!StringUtil.isNullOrEmpty(code) && "1".equals(code)){
        		success = false;
        	}
			result.setSuccess(success);
			result.setErrorCode(code);
			result.setMessage(jsonObj.optString("message"));
			// Stores a VaccineInfo with a single text field set from the data object. A missing
			// data object leaves the extra object unset.
			JSONObject vaccineInfoObj = jsonObj.optJSONObject("data");
			if (vaccineInfoObj != null) {
				VaccineInfo vaccineInfo = new VaccineInfo();
				vaccineInfo.setVaccine_desc(vaccineInfoObj.optString("vaccine_remind"));
				result.setExtraObj(vaccineInfo);
			}
		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
	}
	
	/**
	 * @Title: doParserGetVaccineRemindJson 
	 * @Description: 获取预约接种描述
	 * @param result
	 * @param content
	 * return void
	*/
	public void doParserGetVaccineRemindJson(InfoResult result, String content) {
		
		try {
			JSONObject jsonObj = new JSONObject(content);
			boolean success = false;
			String code = jsonObj.optString("code");
        	if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
        		success = true;
        	} else if(!StringUtil.isNullOrEmpty(code) && "1".equals(code)){
        		success = false;
        	}
			result.setSuccess(success);
			result.setErrorCode(code);
			result.setMessage(jsonObj.optString("message"));
			// Like the method above, this stores a VaccineInfo with one text field set, but it
			// fills the other text field of VaccineInfo.
			JSONObject vaccineInfoObj = jsonObj.optJSONObject("data");
			if (vaccineInfoObj != null) {
				VaccineInfo vaccineInfo = new VaccineInfo();
				vaccineInfo.setVaccine_remind(vaccineInfoObj.optString("vaccine_desc"));
				result.setExtraObj(vaccineInfo);
			}
		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
	}
	
	/**
	 * @Title: doParserCheckChildHasVaccineJson 
	 * @Description: 此接口用于检查孩子是否已有打针
	 * @param result
	 * @param content
	 * return void
	*/
	public void doParserCheckChildHasVaccineJson(InfoResult result, String content) {
		
		try {
			JSONObject jsonObj = new JSONObject(content);
			boolean success = false;
			String code = jsonObj.optString("code");
        	if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
        		success = true;
        	} else if(!StringUtil.isNullOrEmpty(code) && "1".equals(code)){
        		success = false;
        	}
			result.setSuccess(success);
			result.setErrorCode(code);
			result.setMessage(jsonObj.optString("message"));
			// ChildrenInfo is used here to carry two strings, the is_has_vaccine flag and a
			// reservation code, and this method sets nothing else on it.
			JSONObject childInfoObj = jsonObj.optJSONObject("data");
			if (childInfoObj != null) {
				ChildrenInfo childrenInfo = new ChildrenInfo();
				childrenInfo.setIs_has_vaccine(childInfoObj.optString("is_has_vaccine"));
				childrenInfo.setReservation_code(childInfoObj.optString("reservation_code"));
				result.setExtraObj(childrenInfo);
			}
		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
	}
	
	/**
	 * Records only success, code and message for this reply, and stores no extra object in the
	 * result.
	 */
	public void doParserGetChildcheckVaccineListJson(InfoResult result, String content) {
		
		try {
			JSONObject jsonObj = new JSONObject(content);
			boolean success = false;
			String code = jsonObj.optString("code");
        	if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
        		success = true;
        	} else if(!StringUtil.isNullOrEmpty(code) && "1".equals(code)){
        		success = false;
        	}
			result.setSuccess(success);
			result.setErrorCode(code);
			result.setMessage(jsonObj.optString("message"));
			jsonObj.optJSONArray("data");
		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
	}

}
