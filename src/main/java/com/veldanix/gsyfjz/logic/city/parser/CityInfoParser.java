/*
 * Turns the JSON replies of the city and area requests into an InfoResult, filling the caller's
 * object in place. Both methods read the same envelope of code, message and a data array, and
 * differ only in what they build from each array element: CityInfo records or ProvinceInfo area
 * records. A body that is not valid JSON is logged and leaves the InfoResult as it was.
 */
package com.veldanix.gsyfjz.logic.city.parser;

import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.logic.city.model.CityInfo;
import com.veldanix.gsyfjz.logic.city.model.ProvinceInfo;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析CityInfo JSON数据
 * 
 */
public class CityInfoParser {

	private static final String TAG = "CityInfoParser";

	public void doParseCityInfoJson(InfoResult infoResult, String responseJson) {
		try {
			JSONObject jsonRoot = new JSONObject(responseJson);
			// Only code "0" means success; "1", any other value, or a missing code (which
			// optString returns as "") leaves false, so code "2" gives success false with error
			// code "2".
			boolean isSuccess = false;
			String code = jsonRoot.optString("code");
			if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
				isSuccess = true;
			} else if (!StringUtil.isNullOrEmpty(code) && "1".equals(code)) {
				isSuccess = false;
			}

			infoResult.setSuccess(isSuccess);
			infoResult.setErrorCode(code);
			infoResult.setMessage(jsonRoot.optString("message"));
			// extraObj is set only when data is a JSON array; an empty array still sets an empty
			// list, while a missing one leaves extraObj untouched.
			JSONArray cityJsonArray = jsonRoot.optJSONArray("data");
			if (cityJsonArray != null) {
				List<CityInfo> cityInfoList = new ArrayList<CityInfo>();
				for (int i = 0; i < cityJsonArray.length(); i++) {
					JSONObject cityObj = cityJsonArray.optJSONObject(i);
					CityInfo cityInfo = new CityInfo();
					// optString returns "" for a missing key, so absent fields become empty
					// strings rather than null.
					cityInfo.setId(cityObj.optString("id"));
					cityInfo.setCityCode(cityObj.optString("city_code"));
					cityInfo.setCityName(cityObj.optString("city_name"));
					cityInfo.setIs_last(cityObj.optString("is_last"));
					// The server field interface_address is what gets stored as the access ip.
					cityInfo.setAccessIp(cityObj.optString(
							"interface_address"));
					cityInfoList.add(cityInfo);
				}
				infoResult.setExtraObj(cityInfoList);
			}
		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
	}

	public void doParseAllAreaInfoJson(InfoResult infoResult, String responseJson) {
		try {
			JSONObject jsonRoot = new JSONObject(responseJson);
			boolean isSuccess = false;
			String code = jsonRoot.optString("code");
			if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
				isSuccess = true;
			} else if (!StringUtil.isNullOrEmpty(code) && "1".equals(code)) {
				isSuccess = false;
			}

			infoResult.setSuccess(isSuccess);
			infoResult.setErrorCode(code);
			infoResult.setMessage(jsonRoot.optString("message"));
			// Each element of data becomes one area record from its area_code, area_name and
			// area_level fields.
			JSONArray provinceJsonArray = jsonRoot.optJSONArray("data");
			if (provinceJsonArray != null) {
				List<ProvinceInfo> provinceInfosList = new ArrayList<ProvinceInfo>();
				for (int i = 0; i < provinceJsonArray.length(); i++) {
					JSONObject provinceObj = provinceJsonArray.optJSONObject(i);
					ProvinceInfo provinceInfo = new ProvinceInfo();
					provinceInfo.setCode(provinceObj.optString("area_code"));
					provinceInfo.setName(provinceObj.optString(
							"area_name"));
					provinceInfo.setLevel(provinceObj.optString("area_level"));
					provinceInfosList.add(provinceInfo);
				}
				infoResult.setExtraObj(provinceInfosList);
			}
		} catch (JSONException e) {
			Logger.e(TAG, e);
		}
	}
}
