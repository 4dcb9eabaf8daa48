/*
 * Turns the raw reply text of appointment requests into an InfoResult. handleData reads the action
 * code that AppointMentLogic passed to send and calls the matching AppointMentParser method on a
 * new InfoResult. getRequestProperties and getBody return null, so these requests carry all their
 * data in the URL.
 */
package com.veldanix.gsyfjz.logic.appointment.logic;

import com.veldanix.gsyfjz.framework.asyncquery.HttpManager;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.logic.appointment.parser.AppointMentParser;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 预约接种请求管理类
 */

public class AppointMentManager extends HttpManager {

	public AppointMentManager() {

	}

	@Override
	public List<NameValuePair> getRequestProperties() {
		return null;
	}

	@Override
	public String getBody() {
		return null;
	}

	@Override
	public Object handleData(String s) {
		InfoResult infoResult = null;
		// A new InfoResult and parser are made per case; an action code without a case returns
		// null, which AppointMentLogic.onResult treats as a failure and answers with an empty
		// failure message.
		switch (getAction()) {
		// 查询接种预约记录
		case 1024:
			infoResult = new InfoResult();
			new AppointMentParser().doParserGetReservationListJson(infoResult, s);
			break;
		// 获取接种预约详情
		case 1025:
			infoResult = new InfoResult();
			new AppointMentParser().doParserGetReservationDetailsJson(infoResult, s);
			break;
		// 保存接种预约详情
		case 1026:
			infoResult = new InfoResult();
			new AppointMentParser().doParserSaveReservationDetailsJson(infoResult, s);
			break;
		// 取消接种预约
		case 1027:
			infoResult = new InfoResult();
			new AppointMentParser().doParserCancelReservationJson(infoResult, s);
			break;
		// 查询已签到接种预约记录
		case 1028:
			infoResult = new InfoResult();
			new AppointMentParser().doParserGetReservationSignListJson(infoResult, s);
			break;
		// 签到接种预约
		case 1029:
			infoResult = new InfoResult();
			new AppointMentParser().doParserSignReservationJson(infoResult, s);
			break;
		// 获取疫苗标签内容
		case 1030:
			infoResult = new InfoResult();
			new AppointMentParser().doParserGetVaccineDescJson(infoResult, s);
			break;
		// 获取接种流程指导
		case 1031:
			infoResult = new InfoResult();
			new AppointMentParser().doParserGetVaccineRemindJson(infoResult, s);
			break;
		//检查孩子是否已经接种过
		case 1032:
			infoResult = new InfoResult();
			new AppointMentParser().doParserCheckChildHasVaccineJson(infoResult, s);
			break;
		// 查询儿童接种疫苗列表
		case 1041:
			infoResult = new InfoResult();
			new AppointMentParser().doParserGetChildcheckVaccineListJson(infoResult, s);
			break;
		}
		return infoResult;
	}

}
