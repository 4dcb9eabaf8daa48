/*
 * Parses the text of a child-record HTTP response into an InfoResult, using the action code that
 * ChildrenLogic passed to send to pick a ChildrenInfoParser method. The request carries no body
 * and no extra request properties, because both hooks return null.
 */
package com.veldanix.gsyfjz.logic.children.logic;

import com.veldanix.gsyfjz.framework.asyncquery.HttpManager;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.logic.children.parser.ChildrenInfoParser;

import java.util.List;

import org.apache.http.NameValuePair;

public class ChildrenManager extends HttpManager {

	@Override
	public String getBody() {
		return null;
	}

	@Override
	public List<NameValuePair> getRequestProperties() {
		return null;
	}

	@Override
	public Object handleData(String data) {
		InfoResult childInfoResult = null;
		// Each case creates a new InfoResult, which the parser fills in place; that object is what
		// onResult later receives from getObj().
		switch (getAction()) {
		case 1003:
			childInfoResult = new InfoResult();
			new ChildrenInfoParser().doParseSearchChildrenInfoJson(childInfoResult, data);
			break;
		case 1004:
			childInfoResult = new InfoResult();
			new ChildrenInfoParser().doParseBindUserChildJson(childInfoResult, data);
			break;
		case 1005:
			childInfoResult = new InfoResult();
			new ChildrenInfoParser().doParseUnbindUserChildJson(childInfoResult, data);
			break;
		case 1006:
			childInfoResult = new InfoResult();
			new ChildrenInfoParser().doParseGetUserChildListJson(childInfoResult, data);
			break;
		case 1007:{
			childInfoResult = new InfoResult();
			new ChildrenInfoParser().doParseGetUserSelfChildDetailsJson(childInfoResult, data);
			break;
		}
		case 1008:{
			childInfoResult = new InfoResult();
			new ChildrenInfoParser().doParseSaveUserChildDetailsJson(childInfoResult, data);
			break;
		}
		case 1009:{
			childInfoResult = new InfoResult();
			new ChildrenInfoParser().doParseDeleteUserSelfChildJson(childInfoResult, data);
			break;
		}
		case 1046:{
			childInfoResult = new InfoResult();
			new ChildrenInfoParser().doParseModifyChildChildJson(childInfoResult, data);
			break;
		}
		// For any other action code the result stays null and is returned as it is.
		default:
			break;
		}
		return childInfoResult;
	}

}
