/*
 * Turns the JSON text of child-related server responses into an InfoResult that the caller passes
 * in. Every method takes the same steps: parse the text, count only a "code" of "0" as success,
 * then store the code as the error code along with the "message" value. Three methods also map the
 * "data" part into model objects placed in the result's extra object. The methods write into the
 * given result rather than return one, so the caller creates it first and reads it afterwards.
 * Malformed JSON is logged and swallowed, leaving the result in whatever state it had before.
 */
package com.veldanix.gsyfjz.logic.children.parser;

import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.logic.children.model.ChildrenDBInfo;
import com.veldanix.gsyfjz.logic.children.model.ChildrenInfo;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildrenInfoParser {
	/**
	 * Log tag passed to Logger.e when a response text cannot be parsed.
	 */
	private static final String TAG = "ChildrenInfoParser";

	/**
	 * Parses a search response whose "data" is an array of children and keeps only four keys per
	 * entry. The resulting ChildrenInfo objects therefore hold exactly the fields that the
	 * Parcelable form carries.
	 */
	public void doParseSearchChildrenInfoJson(InfoResult result, String data) {
		try {
			// Throws JSONException if data is not a JSON object. Control then jumps to the catch
			// before any setter on result has run.
			JSONObject jsonObj = new JSONObject(data);
			boolean success = false;
			String code = jsonObj.optString("code");

			// Only the text "0" gives success; "1", any other value, an empty code and a missing
			// code all leave success false. A numeric 0 also counts, because optString turns it
			// into "0". Example: {"code":"2"} sets success false and error code "2".
			if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
				success = true;
			} else if (!StringUtil.isNullOrEmpty(code) && "1".equals(code)) {
				success = false;
			}
			result.setSuccess(success);

			// 错误代码
			result.setErrorCode(code);

			// The error code set just above and this message are stored for success and failure
			// alike. The message is empty text when the key is absent.
			result.setMessage(jsonObj.optString("message"));

			// 解析data
			JSONArray childrenInfoArray = jsonObj.optJSONArray("data");
			// If "data" is missing or not an array, extraObj is left untouched rather than set to
			// an empty list; an empty array yields an empty list.
			if (childrenInfoArray != null) {
				List<ChildrenInfo> chlidrenInfoList = new ArrayList<ChildrenInfo>();
				for (int i = 0; i < childrenInfoArray.length(); i++) {
					JSONObject childrenObj = childrenInfoArray.optJSONObject(i);
					ChildrenInfo childrenInfo = new ChildrenInfo();

					// Only these four keys are read and other keys in the entry are ignored.
					// Missing keys give empty strings, not null.
					childrenInfo.setChild_short_code(childrenObj.optString("child_short_code"));
					childrenInfo.setChild_code(childrenObj.optString("child_code"));
					childrenInfo.setChild_name(childrenObj.optString("child_name"));
					childrenInfo.setChild_birth_date(childrenObj.optString("child_birth_date"));

					chlidrenInfoList.add(childrenInfo);
				}
				// Stored as a List<ChildrenInfo>, so callers must cast extraObj back to that type.
				result.setExtraObj(chlidrenInfoList);

			}

		} catch (JSONException e) {
			// The exception is logged and not rethrown, so a parse failure shows only as a result
			// whose setters never ran.
			Logger.e(TAG, e);
		}
	}
	/**
	 * Handles a status-only response: code and message reach the result, nothing under "data" is
	 * read, and extraObj is not touched.
	 */
	public void doParseBindUserChildJson(InfoResult result, String data) {
		try {
			JSONObject jsonObj = new JSONObject(data);
			boolean success = false;
			String code = jsonObj.optString("code");

			if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
				success = true;
			} else if (!StringUtil.isNullOrEmpty(code) && "1".equals(code)) {
				success = false;
			}
			result.setSuccess(success);

			// 错误代码
			result.setErrorCode(code);

			result.setMessage(jsonObj.optString("message"));

		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
	}
	/**
	 * Same status-only handling as the bind parser; extraObj is not touched.
	 */
	public void doParseUnbindUserChildJson(InfoResult result, String data) {
		try {
			JSONObject jsonObj = new JSONObject(data);
			boolean success = false;
			String code = jsonObj.optString("code");

			if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
				success = true;
			} else if (!StringUtil.isNullOrEmpty(code) && "1".equals(code)) {
				success = false;
			}
			result.setSuccess(success);

			// 错误代码
			result.setErrorCode(code);

			result.setMessage(jsonObj.optString("message"));

		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
	}
	/**
	 * Parses the user's child list into ChildrenDBInfo objects. Besides the search parser's four
	 * keys, it also reads the owner name, type, station, age and the three flags.
	 */
	public void doParseGetUserChildListJson(InfoResult result, String data) {
		try {
			JSONObject jsonObj = new JSONObject(data);
			boolean success = false;
			String code = jsonObj.optString("code");

			if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
				success = true;
			} else if (!StringUtil.isNullOrEmpty(code) && "1".equals(code)) {
				success = false;
			}
			result.setSuccess(success);

			// 错误代码
			result.setErrorCode(code);

			result.setMessage(jsonObj.optString("message"));

			// 解析data
			JSONArray childrenInfoArray = jsonObj.optJSONArray("data");
			if (childrenInfoArray != null) {
				List<ChildrenDBInfo> chlidrenInfoList = new ArrayList<ChildrenDBInfo>();
				for (int i = 0; i < childrenInfoArray.length(); i++) {
					JSONObject childrenObj = childrenInfoArray.optJSONObject(i);
					ChildrenDBInfo childrenInfo = new ChildrenDBInfo();
					childrenInfo.setUserName(childrenObj.optString("user_name"));
					childrenInfo.setChild_short_code(childrenObj.optString("child_short_code"));
					childrenInfo.setChild_code(childrenObj.optString("child_code"));
					childrenInfo.setChild_name(childrenObj.optString("child_name"));
					childrenInfo.setChild_type(childrenObj.optString("child_type"));
					childrenInfo.setStation_code(childrenObj.optString("station_code"));
					childrenInfo.setStation_name(childrenObj.optString("station_name"));
					childrenInfo.setChild_birth_date(childrenObj.optString("child_birth_date"));
					// The JSON key here is "age", unlike the field name.
					childrenInfo.setChild_age(childrenObj.optString("age"));

					childrenInfo.setIsbespeak(childrenObj.optString("isbespeak"));
					childrenInfo.setIsdigital(childrenObj.optString("isdigital"));
					childrenInfo.setIspay(childrenObj.optString("ispay"));

					// Every entry gets this constant, and any "city_code" in the JSON is not read.
					childrenInfo.setCity_code("330105000000");

					chlidrenInfoList.add(childrenInfo);
				}
				// Stored as a List<ChildrenDBInfo>, a different element type from the search
				// parser's list, so each caller must cast according to the request it made.
				result.setExtraObj(chlidrenInfoList);

			}

		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
	}
	/**
	 * Parses one child's detail record, where "data" is a single object rather than an array, so
	 * extraObj becomes one ChildrenInfo and not a list.
	 */
	public void doParseGetUserSelfChildDetailsJson(InfoResult result, String data) {
		try {
			JSONObject jsonObj = new JSONObject(data);
			boolean success = false;
			String code = jsonObj.optString("code");

			if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
				success = true;
			} else if (!StringUtil.isNullOrEmpty(code) && "1".equals(code)) {
				success = false;
			}
			result.setSuccess(success);

			// 错误代码
			result.setErrorCode(code);

			result.setMessage(jsonObj.optString("message"));

			// 解析data
			JSONObject childrenInfoObj = jsonObj.optJSONObject("data");
			// A missing or non-object "data" leaves extraObj untouched, so a successful code with
			// no data still yields no record.
			if (childrenInfoObj != null) {

				// child_short_code is not read in this method, so it stays null on this instance,
				// unlike the instances built by the search parser.
				ChildrenInfo childrenInfo = new ChildrenInfo();
				childrenInfo.setChild_code(childrenInfoObj.optString("child_code"));
				childrenInfo.setChild_type(childrenInfoObj.optString("child_type"));
				childrenInfo.setStation_code(childrenInfoObj.optString("station_code"));
				childrenInfo.setStation_name(childrenInfoObj.optString("station_name"));
				childrenInfo.setChild_name(childrenInfoObj.optString("child_name"));
				childrenInfo.setChild_birth_date(childrenInfoObj.optString("child_birth_date"));
				childrenInfo.setChild_birth_date(childrenInfoObj.optString("child_birth_date"));
				childrenInfo.setChild_sex(childrenInfoObj.optString("child_sex"));
				childrenInfo.setChild_sex_name(childrenInfoObj.optString("child_sex_name"));
				childrenInfo.setChild_birth_weight(childrenInfoObj.optString("child_birth_weight"));
				childrenInfo.setChild_blood_type(childrenInfoObj.optString("child_blood_type"));
				childrenInfo.setChild_blood_type_name(childrenInfoObj.optString("child_blood_type_name"));
				childrenInfo.setChild_id_card(childrenInfoObj.optString("child_id_card"));
				childrenInfo.setChild_birth_hospital(childrenInfoObj.optString("child_birth_hospital"));
				childrenInfo.setChild_birth_doctor(childrenInfoObj.optString("child_birth_doctor"));
				childrenInfo.setChild_birth_code(childrenInfoObj.optString("child_birth_code"));
				childrenInfo.setChild_birth_status(childrenInfoObj.optString("child_birth_status"));
				childrenInfo.setChild_birth_status_name(childrenInfoObj.optString("child_birth_status_name"));

				childrenInfo.setChild_parent_name(childrenInfoObj.optString("child_parent_name"));
				childrenInfo.setChild_parent_id_card(childrenInfoObj.optString("child_parent_id_card"));
				childrenInfo.setChild_parent_company(childrenInfoObj.optString("child_parent_company"));
				childrenInfo.setChild_monther_name(childrenInfoObj.optString("child_monther_name"));
				childrenInfo.setChild_monther_id_card(childrenInfoObj.optString("child_monther_id_card"));
				childrenInfo.setChild_monther_company(childrenInfoObj.optString("child_monther_company"));
				childrenInfo.setChild_mobile_number(childrenInfoObj.optString("child_mobile_number"));
				childrenInfo.setChild_phone_number(childrenInfoObj.optString("child_phone_number"));
				childrenInfo.setChild_residence_address(childrenInfoObj.optString("child_residence_address"));
				childrenInfo.setChild_address(childrenInfoObj.optString("child_address"));
				childrenInfo.setChild_post_address(childrenInfoObj.optString("child_post_address"));
				childrenInfo.setChild_email_1(childrenInfoObj.optString("child_email_1"));
				childrenInfo.setChild_email_2(childrenInfoObj.optString("child_email_2"));
				childrenInfo.setChild_remark(childrenInfoObj.optString("child_remark"));
				childrenInfo.setB001_date(childrenInfoObj.optString("b001_date"));
				childrenInfo.setB063_date(childrenInfoObj.optString("b063_date"));

				// The three permission flags are copied as raw strings; reservation_code and
				// is_has_vaccine are not read and stay null.
				childrenInfo.setIs_allow_delete(childrenInfoObj.optString("is_allow_delete"));
				childrenInfo.setIs_allow_edit(childrenInfoObj.optString("is_allow_edit"));
				childrenInfo.setIs_allow_reservation(childrenInfoObj.optString("is_allow_reservation"));
				result.setExtraObj(childrenInfo);

			}

		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
	}
	/**
	 * Status-only like the bind parser: only code and message are stored.
	 */
	public void doParseSaveUserChildDetailsJson(InfoResult result, String data) {
		try {
			JSONObject jsonObj = new JSONObject(data);
			boolean success = false;
			String code = jsonObj.optString("code");

			if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
				success = true;
			} else if (!StringUtil.isNullOrEmpty(code) && "1".equals(code)) {
				success = false;
			}
			result.setSuccess(success);

			// 错误代码
			result.setErrorCode(code);

			result.setMessage(jsonObj.optString("message"));

		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
	}
	/**
	 * Status-only: only code and message are stored, and extraObj keeps its previous value.
	 */
	public void doParseDeleteUserSelfChildJson(InfoResult result, String data) {
		try {
			JSONObject jsonObj = new JSONObject(data);
			boolean success = false;
			String code = jsonObj.optString("code");

			if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
				success = true;
			} else if (!StringUtil.isNullOrEmpty(code) && "1".equals(code)) {
				success = false;
			}
			result.setSuccess(success);

			// 错误代码
			result.setErrorCode(code);

			result.setMessage(jsonObj.optString("message"));

		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
	}
	
	/**
	 * Status-only like the other update parsers: only code and message are stored.
	 */
	public void doParseModifyChildChildJson(InfoResult result, String data) {
		try {
			JSONObject jsonObj = new JSONObject(data);
			boolean success = false;
			String code = jsonObj.optString("code");

			if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
				success = true;
			} else if (!StringUtil.isNullOrEmpty(code) && "1".equals(code)) {
				success = false;
			}
			result.setSuccess(success);

			// 错误代码
			result.setErrorCode(code);

			result.setMessage(jsonObj.optString("message"));

		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
	}

}
