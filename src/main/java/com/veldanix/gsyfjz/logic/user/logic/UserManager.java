/*
 * Turns the raw response text of each user request into an InfoResult by choosing a UserInfoParser
 * method from the current action code, using the same codes that UserLogic sends and checks in
 * onResult. getBody and getRequestProperties both return null.
 */
package com.veldanix.gsyfjz.logic.user.logic;

import com.veldanix.gsyfjz.framework.asyncquery.HttpManager;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.logic.user.parser.UserInfoParser;

import java.util.List;

import org.apache.http.NameValuePair;

public class UserManager extends HttpManager {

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
		// A new InfoResult is created per call and filled in place by the parser; anything the
		// parser returns is ignored.
		InfoResult infoResult = null;
		// Unknown actions yield null
		switch(getAction()){
		case 1000:
			infoResult =  new InfoResult();
			new UserInfoParser().doParseUserLoginJson(infoResult,data);
			break;
		case 996:
			infoResult =  new InfoResult();
			new UserInfoParser().doParseSetNewPwdJson(infoResult,data);
			break;
		case 997:
			infoResult =  new InfoResult();
			new UserInfoParser().doParseCheckCodeJson(infoResult,data);
			break;
		case 998:
			infoResult = new InfoResult();
			new UserInfoParser().doParseRegisterCodeJson(infoResult,data);
			break;
		case 1001:
			infoResult = new InfoResult();
			new UserInfoParser().doParseUserRegisterJson(infoResult, data);
			break;
		// Push-setting responses (999) reuse the register parser, so a change to
		// doParseUserRegisterJson affects both 999 and 1001.
		case 999:
			infoResult = new InfoResult();
			new UserInfoParser().doParseUserRegisterJson(infoResult,data);
			break;
		case 1055:
			infoResult = new InfoResult();
			new UserInfoParser().doParseLogoutJson(infoResult, data);
			break;
		// 1055, 1057 and 1002 all share doParseLogoutJson.
		case 1057:
			infoResult = new InfoResult();
			new UserInfoParser().doParseLogoutJson(infoResult, data);
			break;
		case 1002:
			infoResult = new InfoResult();
			new UserInfoParser().doParseLogoutJson(infoResult, data);
			break;
		case 1047:
			infoResult = new InfoResult();
			new UserInfoParser().doParseUpdatePwdJson(infoResult,data);
			break;
		}
		return infoResult;
	}

}
