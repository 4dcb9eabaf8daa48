/*
 * Sends child-record requests (search, bind, unbind, list, detail, save, delete, modify) and turns
 * their asynchronous responses into numbered messages. Each request method packs its arguments
 * into name/value pairs, usually with the current user's name, and builds a URL from a Constants
 * endpoint. It hands that URL to a new ChildrenManager under an action code: 1003 to 1009, or
 * 1046. ChildrenManager.handleData uses that same code to pick a parser, and onResult uses it to
 * pick a success/failure message pair, such as 1003 giving 2006 or 2007. Only the bound-child list
 * (1006) also writes to the local ChildrenDBHelper store.
 */
package com.veldanix.gsyfjz.logic.children.logic;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.framework.asyncquery.HttpDataListener;
import com.veldanix.gsyfjz.framework.asyncquery.Response;
import com.veldanix.gsyfjz.framework.logic.BaseLogic;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.logic.children.model.ChildrenDBInfo;
import com.veldanix.gsyfjz.logic.children.model.ChildrenInfo;
import com.veldanix.gsyfjz.logic.user.db.ChildrenDBHelper;
import com.veldanix.gsyfjz.utils.Constants;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChildrenLogic extends BaseLogic implements HttpDataListener {

	/**
	 * Receives the action code that was given to send, together with the response. For each
	 * handled action, a Succeed response with a non-null InfoResult sends that action's success or
	 * failure code, chosen by isSuccess(). Any other response, whether a failed code or a null
	 * result, sends the failure code with no payload. Example: action 1004 with Succeed and
	 * isSuccess() false sends 2009 carrying the server's message text.
	 */
	@Override
	public void onResult(int action, Response response) {
		// -100: no network available
		if(response.getResponseCode() == Response.ResponseCode.NetworkUnavailable){
			// There is no break or return here, so the switch below still runs. Because the code
			// is not Succeed, each handled action then also sends its empty failure message:
			// action 1005 with no network produces -100 and then 2011.
			sendEmptyMessage(-100);
		}
		switch (action) {
		case 1003:
			// getObj() holds what ChildrenManager.handleData returned for this action, which is an
			// InfoResult for every case listed here. It may still be null, and the checks below
			// guard against that.
			InfoResult searchChildrenResult = (InfoResult) response.getObj();
			if(response.getResponseCode() == Response.ResponseCode.Succeed && searchChildrenResult != null && searchChildrenResult.isSuccess()){
				// A successful search passes the whole InfoResult, not just its extra object, so
				// the receiver has to read the search data out of it.
				sendMessage(2006, searchChildrenResult);
				break;
			}else if(response.getResponseCode() == Response.ResponseCode.Succeed && searchChildrenResult != null && !searchChildrenResult.isSuccess()){
				// The server rejected the request, so the failure code carries the server's
				// message text instead of a data object.
				sendMessage(2007, searchChildrenResult.getMessage());
				break;
			}
			// Reached when the response code is not Succeed or the result is null; no message text
			// is available in either case.
			sendEmptyMessage(2007);
			break;
		case 1004:
			InfoResult bindChildrenResult = (InfoResult) response.getObj();
			if(response.getResponseCode() == Response.ResponseCode.Succeed && bindChildrenResult != null && bindChildrenResult.isSuccess()){
				// A successful bind, like a successful search, passes the whole InfoResult.
				sendMessage(2008, bindChildrenResult);
				break;
			}else if(response.getResponseCode() == Response.ResponseCode.Succeed && bindChildrenResult != null && !bindChildrenResult.isSuccess()){
				sendMessage(2009, bindChildrenResult.getMessage());
				break;
			}
			sendEmptyMessage(2009);
			break;
		case 1005:
			InfoResult unBindChildrenResult = (InfoResult) response.getObj();
			if(response.getResponseCode() == Response.ResponseCode.Succeed && unBindChildrenResult != null && unBindChildrenResult.isSuccess()){
				// A successful unbind carries only the message text, so no data object reaches the
				// receiver.
				sendMessage(2010, unBindChildrenResult.getMessage());
				break;
			}else if(response.getResponseCode() == Response.ResponseCode.Succeed && unBindChildrenResult != null && !unBindChildrenResult.isSuccess()){
				sendMessage(2011, unBindChildrenResult.getMessage());
				break;
			}
			sendEmptyMessage(2011);
			break;
		case 1006:
			InfoResult getBindChildrenResult = (InfoResult) response.getObj();
			if(response.getResponseCode() == Response.ResponseCode.Succeed && getBindChildrenResult != null && getBindChildrenResult.isSuccess()){
				// The extra object is cast to a list of ChildrenDBInfo and inserted through
				// ChildrenDBHelper before 2012 is sent, so the local rows already exist when that
				// message is handled.
				if(getBindChildrenResult.getExtraObj() != null){
					ChildrenDBHelper.getInstance().insert((List<ChildrenDBInfo>) getBindChildrenResult.getExtraObj());
				}
				// 2012 carries the extra object itself; only the insert is guarded, so a null list
				// is still sent here.
				sendMessage(2012, getBindChildrenResult.getExtraObj());
				break;
			}else if(response.getResponseCode() == Response.ResponseCode.Succeed && getBindChildrenResult != null && !getBindChildrenResult.isSuccess()){
				sendMessage(2013, getBindChildrenResult.getMessage());
				break;
			}
			sendEmptyMessage(2013);
			break;
		case 1007:
			InfoResult selfBindChildrenResult = (InfoResult) response.getObj();
			if(response.getResponseCode() == Response.ResponseCode.Succeed && selfBindChildrenResult != null && selfBindChildrenResult.isSuccess()){
				// A successful detail query carries the extra object rather than the whole
				// InfoResult.
				sendMessage(2014, selfBindChildrenResult.getExtraObj());
				break;
			}else if(response.getResponseCode() == Response.ResponseCode.Succeed && selfBindChildrenResult != null && !selfBindChildrenResult.isSuccess()){
				sendMessage(2015, selfBindChildrenResult.getMessage());
				break;
			}
			sendEmptyMessage(2015);
			break;
		case 1008:
			InfoResult saveBindChildrenResult = (InfoResult) response.getObj();
			if(response.getResponseCode() == Response.ResponseCode.Succeed && saveBindChildrenResult != null && saveBindChildrenResult.isSuccess()){
				// A successful save passes the whole InfoResult, in the same way as search and
				// bind.
				sendMessage(2016, saveBindChildrenResult);
				break;
			}else if(response.getResponseCode() == Response.ResponseCode.Succeed && saveBindChildrenResult != null && !saveBindChildrenResult.isSuccess()){
				sendMessage(2017, saveBindChildrenResult.getMessage());
				break;
			}
			sendEmptyMessage(2017);
			break;
		case 1009:
			InfoResult deleteSelfBindChildrenResult = (InfoResult) response.getObj();
			if(response.getResponseCode() == Response.ResponseCode.Succeed && deleteSelfBindChildrenResult != null && deleteSelfBindChildrenResult.isSuccess()){
				// A successful delete carries only the message text.
				sendMessage(2018, deleteSelfBindChildrenResult.getMessage());
				break;
			}else if(response.getResponseCode() == Response.ResponseCode.Succeed && deleteSelfBindChildrenResult != null && !deleteSelfBindChildrenResult.isSuccess()){
				sendMessage(2019, deleteSelfBindChildrenResult.getMessage());
				break;
			}
			sendEmptyMessage(2019);
			break;
		case 1046:
			InfoResult modifyChildrenResult = (InfoResult) response.getObj();
			if(response.getResponseCode() == Response.ResponseCode.Succeed && modifyChildrenResult != null && modifyChildrenResult.isSuccess()){
				// The modify action 1046 uses the 2090/2091 pair, outside the 2006–2019 run used
				// by the other actions.
				sendMessage(2090, modifyChildrenResult.getMessage());
				break;
			}else if(response.getResponseCode() == Response.ResponseCode.Succeed && modifyChildrenResult != null && !modifyChildrenResult.isSuccess()){
				sendMessage(2091, modifyChildrenResult.getMessage());
				break;
			}
			sendEmptyMessage(2091);
			break;
		// Unlisted action codes send nothing, apart from the -100 that may already have been sent
		// above.
		default:
			break;
		}
	}

	/**
	 * 查询儿童
	 * @param child_short_code
	 * @param child_code
	 * @param child_name
	 * @param child_birth_date
	 * @param child_password
	 * @param operation_type
	 */
	public void searchChildList(String child_short_code, String child_code, String child_name,
			String child_birth_date, String child_password, String operation_type) {
		// Each argument is added even when it is null or empty; how such values end up in the URL
		// depends on StringUtil.getParamString.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The user name is read from the application's current user, so getUserInfo() must return
		// a non-null user before this is called.
		params.add(new BasicNameValuePair("user_name",	AppDroid.getInstance().getUserInfo().getName()));
		params.add(new BasicNameValuePair("child_short_code", child_short_code));
		params.add(new BasicNameValuePair("child_code", child_code));
		params.add(new BasicNameValuePair("child_name", child_name));
		params.add(new BasicNameValuePair("child_birth_date", child_birth_date));
		params.add(new BasicNameValuePair("child_password", child_password));
		params.add(new BasicNameValuePair("operation_type", operation_type));
		HashMap<String, Object> data = new HashMap<String, Object>();
		// The data map holds only a "url" entry, and ChildrenManager returns null for both the
		// body and the request properties, so every argument travels in this URL string.
		data.put("url", StringUtil.getParamString(Constants.SEARCH_CHILDEN_URL, params));
		// Action 1003 selects the search parser in ChildrenManager and the 2006/2007 branch of
		// onResult.
		new ChildrenManager().send(this, null, 1003, data);
	}


	/**
	 * 绑定儿童
	 * @param child_code
	 */
	public void bindUserChild(String child_code) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// As in the search request, the user name is the current user's.
		params.add(new BasicNameValuePair("user_name",	AppDroid.getInstance().getUserInfo().getName()));
		params.add(new BasicNameValuePair("child_code", child_code));
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url", StringUtil.getParamString(Constants.BIND_CHILDEN_URL, params));
		// Action 1004 selects the bind parser and the 2008/2009 branch.
		new ChildrenManager().send(this, null, 1004, data);
	}

	/**
	 * 解绑儿童
	 * @param child_code
	 */
	public void unbindUserChild(String child_code){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_name",	AppDroid.getInstance().getUserInfo().getName()));
		params.add(new BasicNameValuePair("child_code", child_code));
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url", StringUtil.getParamString(Constants.UN_BIND_CHILDEN_URL, params));
		// Action 1005 selects the unbind parser and the 2010/2011 branch.
		new ChildrenManager().send(this, null, 1005, data);
	}

	/**
	 * 获取用户儿童总列表
	 * @param user_name	用户姓名
	 */
	public void getUserChildList(String user_name){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Unlike the other requests, this one uses the caller's user_name argument instead of the
		// current user's name.
		params.add(new BasicNameValuePair("user_name",	user_name));
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url", StringUtil.getParamString(Constants.GET_BIND_CHILDEN_URL, params));
		// Action 1006 selects the list parser; onResult stores the returned list in
		// ChildrenDBHelper before sending 2012.
		new ChildrenManager().send(this, null, 1006, data);
	}

	/**
	 * 获取用户指定儿童详细信息
	 * @param child_code	儿童编号
	 */
	public void getUserSelfChildDetails(String child_code){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_name",	AppDroid.getInstance().getUserInfo().getName()));
		params.add(new BasicNameValuePair("child_code", child_code));
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url", StringUtil.getParamString(Constants.GET_SELF_BIND_CHILDEN_URL, params));
		// Action 1007 selects the detail parser and the 2014/2015 branch.
		new ChildrenManager().send(this, null, 1007, data);
	}

	/**
	 * 保存儿童详细资料
	 */
	public void saveUserChildDetails(String user_name,
			String child_code, String station_code, String child_name,
			String child_birth_date, String child_sex,
			String child_birth_weight, String child_blood_type,
			String child_id_card, String child_birth_hospital,
			String child_birth_doctor, String child_birth_code,
			String child_birth_status, String child_parent_name,
			String child_parent_company, String child_parent_id_card,
			String child_monther_name, String child_monther_company,
			String child_monther_id_card, String child_mobile_number,
			String child_phone_number, String child_residence_address,
			String child_address, String child_post_address,
			String child_email_1, String child_email_2, String child_remark,
			String b001_date, String b063_date) {
		// This overload uses the same endpoint and action 1008 as the ChildrenInfo overload, with
		// the same keys in the same order, but user_name comes from the argument.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_name", user_name));
		params.add(new BasicNameValuePair("child_code", child_code));
		params.add(new BasicNameValuePair("station_code", station_code));
		params.add(new BasicNameValuePair("child_name", child_name));
		params.add(new BasicNameValuePair("child_birth_date", child_birth_date));
		params.add(new BasicNameValuePair("child_sex", child_sex));
		params.add(new BasicNameValuePair("child_birth_weight", child_birth_weight));
		params.add(new BasicNameValuePair("child_blood_type", child_blood_type));
		params.add(new BasicNameValuePair("child_id_card", child_id_card));
		params.add(new BasicNameValuePair("child_birth_hospital", child_birth_hospital));
		params.add(new BasicNameValuePair("child_birth_doctor", child_birth_doctor));
		params.add(new BasicNameValuePair("child_birth_code", child_birth_code));
		params.add(new BasicNameValuePair("child_birth_status", child_birth_status));
		params.add(new BasicNameValuePair("child_parent_name", child_parent_name));
		params.add(new BasicNameValuePair("child_parent_company", child_parent_company));
		params.add(new BasicNameValuePair("child_parent_id_card", child_parent_id_card));
		params.add(new BasicNameValuePair("child_monther_name", child_monther_name));
		params.add(new BasicNameValuePair("child_monther_company", child_monther_company));
		params.add(new BasicNameValuePair("child_monther_id_card", child_monther_id_card));
		params.add(new BasicNameValuePair("child_mobile_number", child_mobile_number));
		params.add(new BasicNameValuePair("child_phone_number", child_phone_number));
		params.add(new BasicNameValuePair("child_residence_address", child_residence_address));
		params.add(new BasicNameValuePair("child_address", child_address));
		params.add(new BasicNameValuePair("child_post_address", child_post_address));
		params.add(new BasicNameValuePair("child_email_1", child_email_1));
		params.add(new BasicNameValuePair("child_email_2", child_email_2));
		params.add(new BasicNameValuePair("child_remark", child_remark));
		params.add(new BasicNameValuePair("b001_date", b001_date));
		params.add(new BasicNameValuePair("b063_date", b063_date));
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url", StringUtil.getParamString(Constants.SAVE_BIND_CHILDEN_DETAIL_URL, params));
		// Action 1008 selects the save parser and the 2016/2017 branch.
		new ChildrenManager().send(this, null, 1008, data);
	}

	/**
	 * 保存儿童详细资料参数
	 * @param childrenInfo	详细儿童对象
	 */
	public void saveUserChildDetails(ChildrenInfo childrenInfo) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Here the user name comes from the current user rather than from a field of childrenInfo.
		params.add(new BasicNameValuePair("user_name",	AppDroid.getInstance().getUserInfo().getName()));
		params.add(new BasicNameValuePair("child_code", childrenInfo.getChild_code()));
		params.add(new BasicNameValuePair("station_code", childrenInfo.getStation_code()));
		params.add(new BasicNameValuePair("child_name", childrenInfo.getChild_name()));
		params.add(new BasicNameValuePair("child_birth_date", childrenInfo.getChild_birth_date()));
		params.add(new BasicNameValuePair("child_sex", childrenInfo.getChild_sex()));
		params.add(new BasicNameValuePair("child_birth_weight", childrenInfo.getChild_birth_weight()));
		params.add(new BasicNameValuePair("child_blood_type", childrenInfo.getChild_blood_type()));
		params.add(new BasicNameValuePair("child_id_card", childrenInfo.getChild_id_card()));
		params.add(new BasicNameValuePair("child_birth_hospital", childrenInfo.getChild_birth_hospital()));
		params.add(new BasicNameValuePair("child_birth_doctor", childrenInfo.getChild_birth_doctor()));
		params.add(new BasicNameValuePair("child_birth_code", childrenInfo.getChild_birth_code()));
		params.add(new BasicNameValuePair("child_birth_status", childrenInfo.getChild_birth_status()));
		params.add(new BasicNameValuePair("child_parent_name", childrenInfo.getChild_parent_name()));
		params.add(new BasicNameValuePair("child_parent_company", childrenInfo.getChild_parent_company()));
		params.add(new BasicNameValuePair("child_parent_id_card", childrenInfo.getChild_parent_id_card()));
		params.add(new BasicNameValuePair("child_monther_name", childrenInfo.getChild_monther_name()));
		params.add(new BasicNameValuePair("child_monther_company", childrenInfo.getChild_monther_company()));
		params.add(new BasicNameValuePair("child_monther_id_card", childrenInfo.getChild_monther_id_card()));
		params.add(new BasicNameValuePair("child_mobile_number", childrenInfo.getChild_mobile_number()));
		params.add(new BasicNameValuePair("child_phone_number", childrenInfo.getChild_phone_number()));
		params.add(new BasicNameValuePair("child_residence_address", childrenInfo.getChild_residence_address()));
		params.add(new BasicNameValuePair("child_address", childrenInfo.getChild_address()));
		params.add(new BasicNameValuePair("child_post_address", childrenInfo.getChild_post_address()));
		params.add(new BasicNameValuePair("child_email_1", childrenInfo.getChild_email_1()));
		params.add(new BasicNameValuePair("child_email_2", childrenInfo.getChild_email_2()));
		params.add(new BasicNameValuePair("child_remark", childrenInfo.getChild_remark()));
		params.add(new BasicNameValuePair("b001_date", childrenInfo.getB001_date()));
		params.add(new BasicNameValuePair("b063_date", childrenInfo.getB063_date()));
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url", StringUtil.getParamString(Constants.SAVE_BIND_CHILDEN_DETAIL_URL, params));
		// This overload shares action 1008 with the String overload, so onResult cannot tell which
		// of the two sent the request.
		new ChildrenManager().send(this, null, 1008, data);
	}

	/**
	 * 删除用户自己儿童档案
	 * @param child_code	儿童编号
	 */
	public void deleteUserSelfChild(String child_code) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_name",	AppDroid.getInstance().getUserInfo().getName()));
		params.add(new BasicNameValuePair("child_code", child_code));
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url", StringUtil.getParamString(Constants.DELETE_SELF_BIND_CHILDEN_URL, params));
		// Action 1009 selects the delete parser and the 2018/2019 branch.
		new ChildrenManager().send(this, null, 1009, data);
	}

	/**
	 * 提交儿童修改信息
	 * @param child_code	儿童编号
	 * @param child_mobile_number	儿童号码
	 * @param child_address	儿童家庭住址
	 */
	public void submitChildModify(String child_code,
			String child_mobile_number, String child_address) {
		// Only the child code, mobile number and address are sent, along with the current user's
		// name.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_name",	AppDroid.getInstance().getUserInfo().getName()));
		params.add(new BasicNameValuePair("child_code", child_code));
		params.add(new BasicNameValuePair("child_mobile_number", child_mobile_number));
		params.add(new BasicNameValuePair("child_address", child_address));
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url", StringUtil.getParamString(Constants.SUBMIT_CHILD_MODIFY_URL, params));
		// Action 1046 selects the modify parser and the 2090/2091 branch.
		new ChildrenManager().send(this, null, 1046, data);
	}
}
