/*
 * Requests the city list and the area list from the server and turns the replies into handler
 * messages. getSysAppCity and getAllArea add one parameter to a url and send it through a new
 * CityManager with action 1053 or 1056; CityManager parses the body and onResult receives the
 * parsed InfoResult for that action. For the city list, parsed records are saved through
 * CityDBHelper, then checkCityAndUser checks whether the city with code "330105000000" is still
 * stored and, if not, clears its users, children and the selected city and broadcasts a change.
 */
package com.veldanix.gsyfjz.logic.city.logic;

import android.content.Intent;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.framework.asyncquery.HttpDataListener;
import com.veldanix.gsyfjz.framework.asyncquery.Response;
import com.veldanix.gsyfjz.framework.logic.BaseLogic;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.logic.city.db.CityDBHelper;
import com.veldanix.gsyfjz.logic.city.model.CityInfo;
import com.veldanix.gsyfjz.logic.user.db.ChildrenDBHelper;
import com.veldanix.gsyfjz.logic.user.db.UserDBHelper;
import com.veldanix.gsyfjz.utils.Constants;
import com.veldanix.gsyfjz.utils.SharedPreferencesDBUtil;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/***
 * 城市逻辑部分
 * 
 */
public class CityLogic extends BaseLogic implements HttpDataListener {

	@Override
	public void onResult(int action, Response response) {
		// A network failure sends -100 and still runs the switch, where the non-Succeed branch
		// also sends the empty failure message 2099 or 2105.
		if (response.getResponseCode() == Response.ResponseCode.NetworkUnavailable) {
			// 网络不可用
			sendEmptyMessage(-100);
		}
		switch (action) {
		// 获取系统城市
		case 1053:
			// Three outcomes: success sends 2098 with the list, a server-reported failure sends
			// 2099 with the server message, and anything else sends an empty 2099.
			InfoResult cityInfoResult = (InfoResult) response.getObj();
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& cityInfoResult != null && cityInfoResult.isSuccess()) {
				List<CityInfo> cityInfoList = null;
				// Storing and checking happen only when a list was parsed, but 2098 is sent either
				// way, with a null payload if there was no data array.
				if (cityInfoResult.getExtraObj() != null) {
					cityInfoList = (List<CityInfo>) cityInfoResult
							.getExtraObj();

					// Saved before the check so that checkCityAndUser sees the newly stored rows.
					CityDBHelper.getInstance().insert(cityInfoList);

					checkCityAndUser();
				}
				sendMessage(2098,
						cityInfoResult.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& cityInfoResult != null && !cityInfoResult.isSuccess()) {
				sendMessage(2099,
						cityInfoResult.getMessage());
			} else {
				sendEmptyMessage(2099);
			}
			break;
		// 获取全部区域
		case 1056:
			// Same three-way split as the city list, with 2104 and 2105; area data is passed on
			// but never stored.
			InfoResult allAreaInfoResult = (InfoResult) response.getObj();
			if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& allAreaInfoResult != null
					&& allAreaInfoResult.isSuccess()) {
				sendMessage(2104,
						allAreaInfoResult.getExtraObj());
			} else if (response.getResponseCode() == Response.ResponseCode.Succeed
					&& allAreaInfoResult != null
					&& !allAreaInfoResult.isSuccess()) {
				sendMessage(2105,
						allAreaInfoResult.getMessage());
			} else {
				sendEmptyMessage(2105);
			}
			break;
		default:
			break;
		}
	}

	public void getSysAppCity(String sup_id) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("sup_id", sup_id));
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("url", StringUtil.getParamString(
				Constants.GET_SYS_APP_CITY_URL, nameValuePairs));
		// The action number sent here is what CityManager uses to pick a parser and what onResult
		// switches on.
		new CityManager().send(this, null, 1053, reqMap);
	}

	private void checkCityAndUser() {
		String cityCode = "330105000000";
		if (!StringUtil.isNullOrEmpty(cityCode)) {
			// 根据城市编码查出城市信息
			CityInfo cityInfo = CityDBHelper.getInstance().query("330105000000");
			// A null result, which query also returns after a database error, triggers the
			// cleanup.
			if (cityInfo == null) {
				// 如果没有所选城市，删除此城市下面的所有用户
				UserDBHelper.getInstance().delete(cityCode);
				// 删除此城市下的孩子信息
				ChildrenDBHelper.getInstance().delete(null, "330105000000");
				// 如果没有所选城市，清除选择的城市
				SharedPreferencesDBUtil.getInstance().setSelectedCityCode(null);

				// Receivers must listen for "com.veldanix.gsyfjz.city.Changed.ACTION", which is
				// split across two literals here.
				AppDroid.getInstance()
						.getApplicationContext()
						.sendBroadcast(
								new Intent("com.veldanix.gsyfjz.city.Changed"
										+ ".ACTION"));
			}
		}
	}

	public void getAllArea(String area_code) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("area_code", area_code));
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("url",
				StringUtil.getParamString(Constants.GET_ALL_AREA_URL,
						nameValuePairs));
		new CityManager().send(this, null, 1056, reqMap);
	}
}
