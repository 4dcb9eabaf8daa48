/*
 * Builds the user-related HTTP requests (login, registration, password changes, confirmation
 * codes, push settings, logout) and turns their answers into numbered messages. Each request
 * method collects name-value pairs and hashes any password with MD5Util. It folds the pairs into
 * one URL with StringUtil.getParamString and stores it under the "url" key. It then hands that map
 * to a fresh UserManager with an action code and this object as listener. The answer returns
 * through onResult under the same action code, which picks a success or failure message code to
 * pass on through sendMessage or sendEmptyMessage.
 */
package com.veldanix.gsyfjz.logic.user.logic;

import cn.jpush.android.api.JPushInterface;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.framework.asyncquery.HttpDataListener;
import com.veldanix.gsyfjz.framework.asyncquery.Response;
import com.veldanix.gsyfjz.framework.logic.BaseLogic;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.logic.user.db.UserDBHelper;
import com.veldanix.gsyfjz.logic.user.model.UserInfo;
import com.veldanix.gsyfjz.utils.Constants;
import com.veldanix.gsyfjz.utils.MD5Util;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserLogic extends BaseLogic implements HttpDataListener {

	public UserLogic() {

	}

	/**
	 * Every listed action follows one rule. A Succeed response whose InfoResult reports success
	 * sends the success code with a payload. A Succeed response whose InfoResult reports failure
	 * sends the failure code with the server message. Anything else, meaning another response code
	 * or a null result, sends the failure code with no payload. Actions not listed reach default
	 * and send nothing.
	 */
	@Override
	public void onResult(int action, Response response) {
		// -100: network unavailable
		if(response.getResponseCode() == Response.ResponseCode.NetworkUnavailable)
			sendEmptyMessage(-100);
		// After a NetworkUnavailable response sends -100, execution still enters the switch, where
		// the non-Succeed code also sends that action's empty failure message.
		InfoResult infoResult;
		// Each request action maps to a success and a failure message code
		switch (action) {
		case 1000:
			// getObj() is cast without a type check, so it has to be an InfoResult or null;
			// UserManager.handleData produces exactly that for every action listed here.
			infoResult = (InfoResult) response.getObj();
			// Login: 2000 carries getExtraObj() as payload, 2001 carries the message text.
			if(response.getResponseCode() == Response.ResponseCode.Succeed && infoResult != null && infoResult.isSuccess())
				sendMessage(2000,infoResult.getExtraObj());
			else if(response.getResponseCode() == Response.ResponseCode.Succeed && infoResult != null && !infoResult.isSuccess())
				sendMessage(2001,infoResult.getMessage());
			else
				sendEmptyMessage(2001);
			break;
		case 996:
			infoResult = (InfoResult) response.getObj();
			if(response.getResponseCode() == Response.ResponseCode.Succeed && infoResult != null && infoResult.isSuccess())
				sendMessage(1992,infoResult.getExtraObj());
			else if(response.getResponseCode() == Response.ResponseCode.Succeed && infoResult != null && !infoResult.isSuccess())
				sendMessage(1993,infoResult.getMessage());
			else
				sendEmptyMessage(1993);
			break;
		case 997:
			infoResult = (InfoResult) response.getObj();
			if(response.getResponseCode() == Response.ResponseCode.Succeed && infoResult != null && infoResult.isSuccess())
				sendMessage(1994,infoResult.getExtraObj());
			else if(response.getResponseCode() == Response.ResponseCode.Succeed && infoResult != null && !infoResult.isSuccess())
				sendMessage(1995,infoResult.getMessage());
			else
				sendEmptyMessage(1995);
			break;
		case 998:
			infoResult = (InfoResult) response.getObj();
			// Unlike the other actions, the success code 1996 carries the whole InfoResult rather
			// than its extra object.
			if(response.getResponseCode() == Response.ResponseCode.Succeed && infoResult != null && infoResult.isSuccess())
				sendMessage(1996,infoResult);
			else if(response.getResponseCode() == Response.ResponseCode.Succeed && infoResult != null && !infoResult.isSuccess())
				sendMessage(1997,infoResult.getMessage());
			else
				sendEmptyMessage(1997);
			break;
		case 1001:
			infoResult = (InfoResult)response.getObj();
			if(response.getResponseCode() == Response.ResponseCode.Succeed && infoResult != null && infoResult.isSuccess())
				sendMessage(2002,infoResult.getExtraObj());
			else if(response.getResponseCode() == Response.ResponseCode.Succeed && infoResult != null && !infoResult.isSuccess())
				sendMessage(2003,infoResult.getMessage());
			else
				sendEmptyMessage(2003);
			break;
		case 999:
			infoResult = (InfoResult)response.getObj();
			if(response.getResponseCode() == Response.ResponseCode.Succeed && infoResult != null && infoResult.isSuccess())
				sendMessage(1998,infoResult.getExtraObj());
			else if(response.getResponseCode() == Response.ResponseCode.Succeed && infoResult != null && !infoResult.isSuccess())
				sendMessage(1999,infoResult.getMessage());
			else
				sendEmptyMessage(1999);
			break;
		case 1055:
			infoResult = (InfoResult)response.getObj();
			// For 1055, 1057 and 1002 the success message carries the server message string, not
			// the extra object.
			if(response.getResponseCode() == Response.ResponseCode.Succeed && infoResult != null && infoResult.isSuccess())
				sendMessage(2102,infoResult.getMessage());
			else if(response.getResponseCode() == Response.ResponseCode.Succeed && infoResult != null && !infoResult.isSuccess())
				sendMessage(2103,infoResult.getMessage());
			else
				sendEmptyMessage(2103);
			break;
		case 1057:
			infoResult = (InfoResult) response.getObj();
			if(response.getResponseCode() == Response.ResponseCode.Succeed && infoResult != null && infoResult.isSuccess())
				sendMessage(2106,infoResult.getMessage());
			else if(response.getResponseCode() == Response.ResponseCode.Succeed && infoResult != null && !infoResult.isSuccess())
				sendMessage(2107,infoResult.getMessage());
			else
				sendEmptyMessage(2107);
			break;
		case 1002:
			infoResult = (InfoResult) response.getObj();
			if(response.getResponseCode() == Response.ResponseCode.Succeed && infoResult != null && infoResult.isSuccess())
				sendMessage(2004,infoResult.getMessage());
			else if(response.getResponseCode() == Response.ResponseCode.Succeed && infoResult != null && !infoResult.isSuccess())
				sendMessage(2005,infoResult.getMessage());
			else
				sendEmptyMessage(2005);
			break;
		case 1047:
			infoResult = (InfoResult) response.getObj();
			// On success the extra object is cast to UserInfo and passed to UserDBHelper.updatePwd
			// before 2092 is sent.
			if(response.getResponseCode() == Response.ResponseCode.Succeed && infoResult != null && infoResult.isSuccess()){
				UserDBHelper.getInstance().updatePwd((UserInfo)infoResult.getExtraObj());
				sendMessage(2092,infoResult.getMessage());
			}else if(response.getResponseCode() == Response.ResponseCode.Succeed && infoResult != null && !infoResult.isSuccess())
				sendMessage(2093,infoResult.getMessage());
			else
				sendEmptyMessage(2093);
			break;
		default:
			break;
		}

	}

	/**
	 * 用户注册
	 * 
	 * @param userName
	 * @param pwd
	 * @param confirmPwd
	 * @param yzmcode
	 * @param phone
	 */
	public void register(String userName, String pwd,String confirmPwd, String yzmcode,String phone) {
		// Sent under action 1001, so onResult answers with 2002 (extra object) or 2003.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_name", userName));
		// Each password is hashed on its own. If hashing throws, the trace is printed and the
		// pairs from the failing call on are missing, but the request is still sent.
		try {
			params.add(new BasicNameValuePair("new_login_password", MD5Util.MD5Encode(pwd)));
			params.add(new BasicNameValuePair("again_login_password", MD5Util.MD5Encode(confirmPwd)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.add(new BasicNameValuePair("confirm_code", yzmcode));
		params.add(new BasicNameValuePair("mobile_number", phone));

		// The whole request travels in the query string built by getParamString; the map holds
		// only the url entry.
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url",
				StringUtil.getParamString(Constants.USER_REGISTER_URL, params));
		// A new UserManager is created for every request; nothing is shared between calls.
		UserManager userManager = new UserManager();
		userManager.send(this, null, 1001, data);
	}
	
	/**
	 * 更新登录密码
	 * @param old_login_password
	 * @param new_login_password
	 * @param again_login_password
	 */
	public void updateLoginPassword(String old_login_password,String new_login_password,String again_login_password){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Needs a logged-in user: getUserInfo() is dereferenced here without the null check that
		// logout makes.
		params.add(new BasicNameValuePair("user_name",AppDroid.getInstance().getUserInfo().getName()));
		try {
			params.add(new BasicNameValuePair("old_login_password", MD5Util.MD5Encode(old_login_password)));
			params.add(new BasicNameValuePair("new_login_password", MD5Util.MD5Encode(new_login_password)));
			params.add(new BasicNameValuePair("again_login_password", MD5Util.MD5Encode(again_login_password)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url",
				StringUtil.getParamString(Constants.UPDATE_LOGIN_PASSWORD_URL,params));
		UserManager userManager = new UserManager();
		// Action 1047 makes onResult store the returned UserInfo through UserDBHelper before
		// reporting 2092, or 2093 on failure.
		userManager.send(this, null, 1047, data);
	}

	/**
	 * 用户登录; when type is null the password is hashed, otherwise it is sent as given
	 * @param userName
	 * @param pwd
	 * @param type
	 */
	public void login(String userName, String pwd,String type) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("login_name", userName));
		try {
			// For example, type null hashes pwd with MD5Encode, while any non-null type, even an
			// empty string, sends pwd unchanged.
			String login_password = type==null? MD5Util.MD5Encode(pwd):pwd;
			params.add(new BasicNameValuePair("login_password", login_password));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url",
				StringUtil.getParamString(Constants.USER_LOGIN_URL,params));
		UserManager userManager = new UserManager();
		// Action 1000 leads to 2000 with the parsed extra object, or 2001.
		userManager.send(this, null, 1000, data);
	}

	/**
	 * 检查用户是否注册过
	 * @param phone
	 */
	public void hasSignin(String phone) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		HashMap<String, Object> data = new HashMap<String, Object>();
	}

	/**
	 * 把极光推送ID同步到服务器
	 */
	public void synchroJPushId(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// device_type is a fixed string here, separate from the action code passed to send below
		// even though the digits match.
		params.add(new BasicNameValuePair("device_type", "1002"));
		// The registration ID is read from JPushInterface at call time, using the application
		// context.
		params.add(new BasicNameValuePair("device_push_id", JPushInterface.getRegistrationID(AppDroid.getInstance().getApplicationContext())));
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("url",
        		StringUtil.getParamString(Constants.SYNCHRO_JPUSH_ID_URL, params));
		UserManager networkManager = new UserManager();
		// Action 1002 answers with 2004 or 2005, carrying the server message either way.
		networkManager.send(this, null,1002, data);
	}
	
	/**
	 * 更新推送设置
	 * @param user_name
	 * @param is_push
	 */
	public void updatePushSetting(String user_name,boolean is_push) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_name", user_name));
		// The flag is sent as text: true becomes "1", false "0".
		params.add(new BasicNameValuePair("is_push", is_push ? "1":"0"));
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url",
				StringUtil.getParamString(Constants.UPDATE_PUSH_SETTING_URL,params));
		UserManager userManager = new UserManager();
		// Action 999 leads to 1998 with the extra object, or 1999.
		userManager.send(this, null, 999, data);
	}

	/**
	 * 设置新密码
	 * @param mobile_number
	 * @param new_login_password
	 * @param again_login_password
	 */
	public void setNewPassword(String mobile_number,String new_login_password,String again_login_password){
		// The account is identified only by mobile_number, not by the logged-in user; the answer
		// comes back under 996 as 1992 or 1993.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile_number", mobile_number));
		try {
			params.add(new BasicNameValuePair("new_login_password", MD5Util.MD5Encode(new_login_password)));
			params.add(new BasicNameValuePair("again_login_password", MD5Util.MD5Encode(again_login_password)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url",
				StringUtil.getParamString(Constants.SET_NEW_PASSWORD_URL,params));
		UserManager userManager = new UserManager();
		userManager.send(this, null, 996, data);
	}

	/**
	 * 获取验证码
	 * @param mobile_number
	 * @param code_type
	 */
	public void getConfirmCode(String mobile_number,String code_type){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile_number", mobile_number));
		// code_type is passed through as given, with no check.
		params.add(new BasicNameValuePair("code_type", code_type));
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url",
				StringUtil.getParamString(Constants.GET_CONFIRM_CODE_URL,params));
		UserManager userManager = new UserManager();
		// Action 998: on success onResult sends the whole InfoResult as 1996, otherwise 1997.
		userManager.send(this, null, 998, data);
	}
	
	/**
	 * 检查验证码
	 * @param mobile_number
	 * @param confirm_code
	 */
	public void checkConfirmCode(String mobile_number,String confirm_code){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile_number", mobile_number));
		params.add(new BasicNameValuePair("confirm_code", confirm_code));
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url",
				StringUtil.getParamString(Constants.CHECK_CONFIRM_CODE_URL,params));
		UserManager userManager = new UserManager();
		// Action 997 answers with 1994 (extra object) or 1995.
		userManager.send(this, null, 997, data);
	}

	/**
	 * 退出登录
	 */
	public void logout(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// With no stored user info the URL carries no user_name pair, but the request is still
		// sent under 1055.
		if(AppDroid.getInstance().getUserInfo() != null)
			params.add(new BasicNameValuePair("user_name", AppDroid.getInstance().getUserInfo().getName()));
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url", StringUtil.getParamString(Constants.USER_LOGOUT_URL,params));
		UserManager userManager = new UserManager();
		userManager.send(this, null, 1055, data);
	}

	/**
	 * Sends mobile number, code and user name together under 1057; onResult replies 2106 with the
	 * server message, or 2107.
	 */
	public void checkPhoneConfirmCode(String mobile_number,String confirm_code,String user_name){
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("mobile_number", mobile_number));
		params.add(new BasicNameValuePair("confirm_code", confirm_code));
		params.add(new BasicNameValuePair("user_name", user_name));
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url",
				StringUtil.getParamString(Constants.CHECK_PHONE_CONFIRM_CODE_URL,params));
		UserManager userManager = new UserManager();
		userManager.send(this, null, 1057, data);
	}
}
