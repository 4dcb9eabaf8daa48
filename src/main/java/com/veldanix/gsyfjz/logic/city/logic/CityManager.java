/*
 * Parses the server reply for the city requests: handleData picks a parser by the action number
 * the request was sent with, filling a new InfoResult from the city list for 1053 or the area list
 * for 1056. Any other action yields null. getBody and getRequestProperties both return null.
 */
package com.veldanix.gsyfjz.logic.city.logic;

import com.veldanix.gsyfjz.framework.asyncquery.HttpManager;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.logic.city.parser.CityInfoParser;

import java.util.List;

import org.apache.http.NameValuePair;

/***
 * 网络请求部分
 * 
 */
public class CityManager extends HttpManager {

	@Override
	public String getBody() {
		return null;
	}

	@Override
	public List<NameValuePair> getRequestProperties() {
		return null;
	}

	@Override
	public Object handleData(String dataStr) {
		InfoResult infoResult = null;
		switch (getAction()) {
		// 获取系统城市
		case 1053:
			infoResult = new InfoResult();
			new CityInfoParser().doParseCityInfoJson(infoResult, dataStr);
			break;
		// 获取全部区域
		case 1056:
			infoResult = new InfoResult();
			new CityInfoParser().doParseAllAreaInfoJson(infoResult, dataStr);
			break;
		default:
			infoResult = null;
			break;
		}

		return infoResult;
	}

}
