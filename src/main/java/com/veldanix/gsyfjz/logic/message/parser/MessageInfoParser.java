package com.veldanix.gsyfjz.logic.message.parser;

import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.logic.message.model.AdInfo;
import com.veldanix.gsyfjz.logic.message.model.MessageInfo;
import com.veldanix.gsyfjz.logic.message.model.MessageTypeInfo;
import com.veldanix.gsyfjz.logic.message.model.VersionInfo;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageInfoParser {
	private static final String TAG = "MessageInfoParser";

	public void doParserGetMessageTypeListJson(InfoResult result, String data) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(data);
			// 返回code
			boolean success = false;
			String code = jsonObj.optString("code");
			if(!StringUtil.isNullOrEmpty(code) && "0".equals(code)){
				success=true;
			}else if(!StringUtil.isNullOrEmpty(code) && "1".equals(code)){
				success=false;
			}
			result.setSuccess(success);
			result.setErrorCode(code);
			result.setMessage(jsonObj.optString("message"));
			JSONArray messageTypeInfoArray = jsonObj.optJSONArray("data");
			if (messageTypeInfoArray != null) {
				List<MessageTypeInfo> messageTypeInfoList = new ArrayList<MessageTypeInfo>();
				for (int i = 0; i < messageTypeInfoArray.length(); i++) {
					JSONObject messageTypeObj = messageTypeInfoArray.optJSONObject(i);
					MessageTypeInfo messageTypeInfo = new MessageTypeInfo();
					messageTypeInfo.setMessage_type_code(messageTypeObj.optString("message_type_code"));
					messageTypeInfo.setMessage_type_image_address(messageTypeObj.optString("message_type_image_address"));
					messageTypeInfo.setMessage_type_name(messageTypeObj.optString("message_type_name"));
					messageTypeInfo.setNo_read_count(messageTypeObj.optString("no_read_count"));
					messageTypeInfoList.add(messageTypeInfo);
				}
				result.setExtraObj(messageTypeInfoList);
			}
		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
	}

	public void doParserGetMessageListJson(InfoResult result, String data) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(data);
			// 返回code
			boolean success = false;
			String code = jsonObj.optString("code");
			if(!StringUtil.isNullOrEmpty(code) && "0".equals(code)){
				success=true;
			}else if(!StringUtil.isNullOrEmpty(code) && "1".equals(code)){
				success=false;
			}
			result.setSuccess(success);
			result.setErrorCode(code);
			result.setMessage(jsonObj.optString("message"));
			JSONArray messageInfoArray = jsonObj.optJSONArray("data");
			if (messageInfoArray != null) {
				List<MessageInfo> messageInfoList = new ArrayList<MessageInfo>();
				for (int i = 0; i < messageInfoArray.length(); i++) {
					JSONObject messageObj = messageInfoArray.optJSONObject(i);
					MessageInfo messageInfo = new MessageInfo();
					messageInfo.setIs_read(messageObj.optString("is_read"));
					messageInfo.setMessage_code(messageObj.optString("message_code"));
					messageInfo.setMessage_content(messageObj.optString("message_content"));
					messageInfo.setMessage_time(messageObj.optString("message_time"));
					messageInfo.setMessage_title(messageObj.optString("message_title"));
					messageInfo.setNo_read_count(messageObj.optString("no_read_count"));
					messageInfo.setStay_time(messageObj.optString("stay_time"));
					messageInfo.setChild_code(messageObj.optString("child_code"));
					messageInfoList.add(messageInfo);
				}
				result.setExtraObj(messageInfoList);
			}
		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
	}

	public void doParserReadMessageJson(InfoResult result, String data) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(data);
			// 返回code
			boolean success = false;
			String code = jsonObj.optString("code");
			if(!StringUtil.isNullOrEmpty(code) && "0".equals(code)){
				success=true;
			}else if(!StringUtil.isNullOrEmpty(code) && "1".equals(code)){
				success=false;
			}
			result.setSuccess(success);
			result.setErrorCode(code);
			result.setMessage(jsonObj.optString("message"));
		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
	}

	public void doParserDeleteMessageJson(InfoResult result, String data) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(data);
			boolean success = false;
			// 返回code
			String code = jsonObj.optString("code");
			if(!StringUtil.isNullOrEmpty(code) && "0".equals(code)){
				success=true;
			}else if(!StringUtil.isNullOrEmpty(code) && "1".equals(code)){
				success=false;
			}
			result.setSuccess(success);
			result.setErrorCode(code);
			result.setMessage(jsonObj.optString("message"));
		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
	}
	
	public void doParserTimeJson(InfoResult result, String data) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(data);
			boolean success = false;
			// 返回code
			String code = jsonObj.optString("code");
			if(!StringUtil.isNullOrEmpty(code) && "0".equals(code)){
				success=true;
			}else if(!StringUtil.isNullOrEmpty(code) && "1".equals(code)){
				success=false;
			}
			result.setSuccess(success);
			result.setErrorCode(code);
			result.setMessage(jsonObj.optString("message"));
			JSONObject messageInfo = jsonObj.optJSONObject("data");
			if (messageInfo != null) {
				MessageInfo info = new MessageInfo();
				info.setStay_time(messageInfo.optString("stay_time"));
				result.setExtraObj(info);
			}
		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
	}
	
	public void doParserMessageCountJson(InfoResult result, String data) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(data);
			boolean success = false;
			// 返回code
			String code = jsonObj.optString("code");
			if(!StringUtil.isNullOrEmpty(code) && "0".equals(code)){
				success=true;
			}else if(!StringUtil.isNullOrEmpty(code) && "1".equals(code)){
				success=false;
			}
			result.setSuccess(success);
			result.setErrorCode(code);
			result.setMessage(jsonObj.optString("message"));
			JSONObject messageInfo = jsonObj.optJSONObject("data");
			if (messageInfo != null) {
				MessageInfo info = new MessageInfo();
				info.setNo_read_count(messageInfo.optString("no_read_count"));
				result.setExtraObj(info);
			}
		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
	}
	
	public void doParserHomePicJson(InfoResult result, String data) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(data);
			boolean success = false;
			// 返回code
			String code = jsonObj.optString("code");
			if(!StringUtil.isNullOrEmpty(code) && "0".equals(code)){
				success=true;
			}else if(!StringUtil.isNullOrEmpty(code) && "1".equals(code)){
				success=false;
			}
			JSONArray adInfoArray = new JSONArray(jsonObj.optString("data"));
			if (adInfoArray != null) {
				for (int i = 0; i < adInfoArray.length(); i++) {
					JSONObject adInfoObj = adInfoArray.optJSONObject(i);
					AdInfo adInfo = new AdInfo();
					adInfo.setId(adInfoObj.optString("id"));
					adInfo.setDownloadUrl(adInfoObj.optString("pic_url"));
					adInfo.setUpdateTime(adInfoObj.optLong("update_time"));
					adInfo.setIntentUrl(adInfoObj.optString("pic_link_url"));
					adInfo.setLocalPath(adInfoObj.optString("localPath"));
					adInfo.setCity_code("330105000000");
					result.getAdInfos().add(adInfo);
				}
			}
			result.setSuccess(success);
			result.setErrorCode(code);
			result.setMessage(jsonObj.optString("message"));
		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
	}
	
	public void doParserCheckVersionJson(InfoResult result, String data) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(data);
			boolean success = false;
			// 返回code
			String code = jsonObj.optString("code");
			if(!StringUtil.isNullOrEmpty(code) && "0".equals(code)){
				success=true;
			}else if(!StringUtil.isNullOrEmpty(code) && "1".equals(code)){
				success=false;
			}
			result.setSuccess(success);
			result.setErrorCode(code);
			result.setMessage(jsonObj.optString("message"));
			JSONObject messageInfo = jsonObj.optJSONObject("data");
			if (messageInfo != null) {
				VersionInfo versionInfo = new VersionInfo();
				versionInfo.setVersionAddress(messageInfo.optString("version_address"));
				versionInfo.setVersionNumber(messageInfo.optString("version_number"));
				versionInfo.setVersionDesc(messageInfo.optString("version_desc"));
				result.setExtraObj(versionInfo);
			}
		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
	}
}
