/*
 * Parses the JSON responses of the user account calls (login, registration code, code check, new
 * password, registration, password change, logout) into a caller-supplied InfoResult. Every method
 * follows the same path: build a JSONObject from the raw string, derive success from the "code"
 * field, copy "code" and "message" into the result, and for some calls build a UserInfo from the
 * "data" object and attach it as the extra object. The parser holds no state of its own, so one
 * instance can serve any number of calls, each writing only to the InfoResult it is given.
 */
package com.veldanix.gsyfjz.logic.user.parser;

import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.logic.user.model.UserInfo;
import com.veldanix.gsyfjz.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser {
	
	/**
	 * Tag passed to Logger.e whenever a response string cannot be parsed.
	 */
	private static final String TAG = "UserInfoParser";
	
	/**
	 * 解析用户登录
	 * 
	 * @param infoResult
	 * @param str
	 */
	public void doParseUserLoginJson(InfoResult infoResult, String str) {
		// Only the JSONObject constructor can throw JSONException here, because the opt* getters
		// return defaults instead of throwing; malformed input therefore leaves infoResult exactly
		// as the caller passed it.
		try {
			
			JSONObject jsonObj = new JSONObject(str);
			
			boolean isSuccess = false;
			
			// Success is true only when "code" is the string "0"; "1", any other value or a
			// missing key all leave isSuccess at its initial false, so a response such as
			// {"code":"2"} counts as a failure.
			if (!StringUtil.isNullOrEmpty(jsonObj.optString("code")) && "0".equals(jsonObj.optString("code"))) {
				isSuccess = true;
			} else if (!StringUtil.isNullOrEmpty(jsonObj.optString("code")) && "1".equals(jsonObj.optString("code"))) {
				isSuccess = false;
			}
			
			infoResult.setSuccess(isSuccess);
			// optString yields an empty string for a missing key, so errorCode and message are
			// never null after a successful parse, e.g. a response without "message" stores "".
			infoResult.setErrorCode(jsonObj.optString("code"));
			infoResult.setMessage(jsonObj.optString("message"));
			
			// When "data" is absent or is not a JSON object, optJSONObject returns null and no
			// extra object is set, so callers must handle getExtraObj() being whatever it was
			// before.
			JSONObject dataObj = jsonObj.optJSONObject("data");
			
			if (dataObj != null) {
				
				UserInfo userInfo = new UserInfo();
				userInfo.setName(dataObj.optString("user_name"));
				userInfo.setPhone(dataObj.optString("mobile_number"));
				userInfo.setPhotoUrl(dataObj.optString("user_photo"));
				// The password stored on the UserInfo is taken from the response's login_password
				// field, not from what the user typed.
				userInfo.setPassword(dataObj.optString("login_password"));
				userInfo.setRemind_is_push(dataObj.optString("remind_is_push"));
				
				// The city code is always set to this fixed value, whatever the response contains.
				userInfo.setCityCode("330105000000");
				
				// The UserInfo reaches callers only through the InfoResult's extra object.
				infoResult.setExtraObj(userInfo);
			}
			
		} catch (JSONException e) {
			// The failure is only logged; no success flag, code or message is written for
			// unparsable input.
			Logger.e(TAG , e);
		}
	}
	
	/**
	 * 解析用户注册获取验证码
	 * 
	 * @param infoResult
	 * @param str
	 */
	public void doParseRegisterCodeJson(InfoResult infoResult, String str) {
		try {
			
			JSONObject jsonObj = new JSONObject(str);
			
			boolean isSuccess = false;
			
			if (!StringUtil.isNullOrEmpty(jsonObj.optString("code")) && "0".equals(jsonObj.optString("code"))) {
				isSuccess = true;
			} else if (!StringUtil.isNullOrEmpty(jsonObj.optString("code")) && "1".equals(jsonObj.optString("code"))) {
				isSuccess = false;
			}
			
			infoResult.setSuccess(isSuccess);
			infoResult.setErrorCode(jsonObj.optString("code"));
			infoResult.setMessage(jsonObj.optString("message"));
			
			jsonObj.optJSONObject("data");
			
		} catch (JSONException e) {
			Logger.e(TAG , e);
		}
	}
	
	/**
	 * 解析用户注册验证验证码是否正确
	 * 
	 * @param infoResult
	 * @param str
	 */
	public void doParseCheckCodeJson(InfoResult infoResult, String str) {
		try {
			
			JSONObject jsonObj = new JSONObject(str);
			
			boolean isSuccess = false;
			
			if (!StringUtil.isNullOrEmpty(jsonObj.optString("code")) && "0".equals(jsonObj.optString("code"))) {
				isSuccess = true;
			} else if (!StringUtil.isNullOrEmpty(jsonObj.optString("code")) && "1".equals(jsonObj.optString("code"))) {
				isSuccess = false;
			}
			
			infoResult.setSuccess(isSuccess);
			infoResult.setErrorCode(jsonObj.optString("code"));
			infoResult.setMessage(jsonObj.optString("message"));
			
			jsonObj.optJSONObject("data");
			
		} catch (JSONException e) {
			Logger.e(TAG , e);
		}
	}
	
	/**
	 * 解析用户设置新密码
	 * 
	 * @param infoResult
	 * @param str
	 */
	public void doParseSetNewPwdJson(InfoResult infoResult, String str) {
		try {
			
			JSONObject jsonObj = new JSONObject(str);
			
			boolean isSuccess = false;
			
			if (!StringUtil.isNullOrEmpty(jsonObj.optString("code")) && "0".equals(jsonObj.optString("code"))) {
				isSuccess = true;
			} else if (!StringUtil.isNullOrEmpty(jsonObj.optString("code")) && "1".equals(jsonObj.optString("code"))) {
				isSuccess = false;
			}
			
			infoResult.setSuccess(isSuccess);
			infoResult.setErrorCode(jsonObj.optString("code"));
			infoResult.setMessage(jsonObj.optString("message"));
			
			// The new-password response yields a UserInfo with only name, password and the fixed
			// city code; phone, photo and push settings stay unset.
			JSONObject dataObj = jsonObj.optJSONObject("data");
			
			if (dataObj != null) {
				
				UserInfo userInfo = new UserInfo();
				userInfo.setName(dataObj.optString("user_name"));
				userInfo.setPassword(dataObj.optString("login_password"));
				
				userInfo.setCityCode("330105000000");
				
				infoResult.setExtraObj(userInfo);
			}
			
		} catch (JSONException e) {
			Logger.e(TAG , e);
		}
	}
	
	/**
	 * 解析用户注册
	 * 
	 * @param infoResult
	 * @param str
	 */
	public void doParseUserRegisterJson(InfoResult infoResult, String str) {
		try {
			
			JSONObject jsonObj = new JSONObject(str);
			
			boolean isSuccess = false;
			
			if (!StringUtil.isNullOrEmpty(jsonObj.optString("code")) && "0".equals(jsonObj.optString("code"))) {
				isSuccess = true;
			} else if (!StringUtil.isNullOrEmpty(jsonObj.optString("code")) && "1".equals(jsonObj.optString("code"))) {
				isSuccess = false;
			}
			
			infoResult.setSuccess(isSuccess);
			infoResult.setErrorCode(jsonObj.optString("code"));
			infoResult.setMessage(jsonObj.optString("message"));
			
			JSONObject dataObj = jsonObj.optJSONObject("data");
			
			// Registration fills the same fields as login, so both flows hand callers an equally
			// complete UserInfo.
			if (dataObj != null) {
				UserInfo userInfo = new UserInfo();
				userInfo.setName(dataObj.optString("user_name"));
				userInfo.setPhone(dataObj.optString("mobile_number"));
				userInfo.setPhotoUrl(dataObj.optString("user_photo"));
				userInfo.setPassword(dataObj.optString("login_password"));
				userInfo.setRemind_is_push(dataObj.optString("remind_is_push"));
				
				userInfo.setCityCode("330105000000");
				
				infoResult.setExtraObj(userInfo);
			}
			
		} catch (JSONException e) {
			Logger.e(TAG , e);
		}
	}
	
	/**
	 * 解析用户更改密码
	 * 
	 * @param infoResult
	 * @param str
	 */
	public void doParseUpdatePwdJson(InfoResult infoResult, String str) {
		try {
			
			JSONObject jsonObj = new JSONObject(str);
			
			boolean isSuccess = false;
			
			if (!StringUtil.isNullOrEmpty(jsonObj.optString("code")) && "0".equals(jsonObj.optString("code"))) {
				isSuccess = true;
			} else if (!StringUtil.isNullOrEmpty(jsonObj.optString("code")) && "1".equals(jsonObj.optString("code"))) {
				isSuccess = false;
			}
			
			infoResult.setSuccess(isSuccess);
			infoResult.setErrorCode(jsonObj.optString("code"));
			infoResult.setMessage(jsonObj.optString("message"));
			
			JSONObject dataObj = jsonObj.optJSONObject("data");
			
			// Like the new-password case, only name and password are read from "data".
			if (dataObj != null) {
				
				UserInfo userInfo = new UserInfo();
				userInfo.setName(dataObj.optString("user_name"));
				userInfo.setPassword(dataObj.optString("login_password"));
				
				userInfo.setCityCode("330105000000");
				
				infoResult.setExtraObj(userInfo);
			}
			
		} catch (JSONException e) {
			Logger.e(TAG , e);
		}
	}
	
	/**
	 * 解析退出登录
	 * 
	 * @param infoResult
	 * @param str
	 */
	public void doParseLogoutJson(InfoResult infoResult, String str) {
		try {
			
			JSONObject jsonObj = new JSONObject(str);
			
			boolean isSuccess = false;
			
			if (!StringUtil.isNullOrEmpty(jsonObj.optString("code")) && "0".equals(jsonObj.optString("code"))) {
				isSuccess = true;
			} else if (!StringUtil.isNullOrEmpty(jsonObj.optString("code")) && "1".equals(jsonObj.optString("code"))) {
				isSuccess = false;
			}
			
			// Logout writes only the status fields and never reads "data", so no extra object is
			// attached.
			infoResult.setSuccess(isSuccess);
			infoResult.setErrorCode(jsonObj.optString("code"));
			infoResult.setMessage(jsonObj.optString("message"));
			
		} catch (JSONException e) {
			Logger.e(TAG , e);
		}
	}
}
