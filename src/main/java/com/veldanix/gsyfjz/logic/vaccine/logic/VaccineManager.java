/*
 * Turns a raw response string into an InfoResult, choosing a VaccineInfoParser method by the
 * action code that getAction() reports. Each handled case builds a new InfoResult and a new
 * parser, and the parser fills that result in place before handleData returns it. Action 1012 also
 * copies the sent "request_type" value onto the result before parsing. An action without a case
 * yields null. The request-property and body hooks both return null.
 */
package com.veldanix.gsyfjz.logic.vaccine.logic;

import com.veldanix.gsyfjz.framework.asyncquery.HttpManager;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.logic.vaccine.parser.VaccineInfoParser;

import java.util.List;

import org.apache.http.NameValuePair;

public class VaccineManager extends HttpManager {

    public VaccineManager(){

    }


    /**
     * Returns null rather than an empty list, so this class adds no name-value pairs to the
     * request.
     */
    @Override
    public List<NameValuePair> getRequestProperties() {
        return null;
    }


    /**
     * Also null, so this class supplies no request body of its own.
     */
    @Override
    public String getBody() {
        return null;
    }

    /**
     * The case labels are not in numeric order (1042, 1049, 1054 and 1058 come after 1017), which
     * has no effect on matching. A new action needs its own case, or the method returns null for
     * it.
     */
    @Override
    public Object handleData(String data) {

        InfoResult infoResult = null;
        // Read once, so every branch sees the same action for this response.
        int action = this.getAction();
        switch (action) {
            case 1010:
                //获取疫苗手册相关信息
                infoResult = new InfoResult();
                new VaccineInfoParser().doParserGetVaccineMessageListJson(infoResult,data);
                break;
            case 1011:
                //获取指定孩子的疫苗大事记
                infoResult = new InfoResult();
                new VaccineInfoParser().doParserGetChildVaccineMessageJson(infoResult, data);
                break;
            case 1012:
                //查询异常状态疫苗列表
                InfoResult getChildVaccineHistoryListInfoResult = new InfoResult();
                // Both checks are needed because the sent-data map may be absent, or present
                // without a request_type key. In either case setType is skipped, and the result
                // keeps whatever type a new InfoResult starts with.
                if(null != this.getSendData() && null != this.getSendData().get("request_type"))
                    getChildVaccineHistoryListInfoResult.setType(this.getSendData().get("request_type").toString());
                new VaccineInfoParser().doParserGetChildVaccineHistoryListJson(getChildVaccineHistoryListInfoResult,data);
                infoResult = getChildVaccineHistoryListInfoResult;
                break;
            case 1013:
                //查询更多疫苗列表
                InfoResult getChildVaccineListInfoResult = new InfoResult();
                new VaccineInfoParser().doParserGetChildVaccineListJson(getChildVaccineListInfoResult,data);
                infoResult = getChildVaccineListInfoResult;
                break;
            case 1014:
                //获取替代疫苗列表
                InfoResult getVaccineReplaceListInfoResult = new InfoResult();
                new VaccineInfoParser().doParserGetVaccineReplaceListJson(getVaccineReplaceListInfoResult,data);
                infoResult = getVaccineReplaceListInfoResult;
                break;
            // This case has no description of its own; the response goes to the child vaccine
            // check-list parser.
            case 1015:
                InfoResult getChildVaccineCheckListInfoResult = new InfoResult();
                new VaccineInfoParser().doParserGetChildVaccineCheckListJson(getChildVaccineCheckListInfoResult, data);
                infoResult = getChildVaccineCheckListInfoResult
                        ;
                break;

            case 1016:
                //获取疫苗接种前须知
                InfoResult getVaccineDescInfoResult = new InfoResult();
                new VaccineInfoParser().doParserGetVaccineDescInfoJson(getVaccineDescInfoResult,data);
                infoResult = getVaccineDescInfoResult;
                break;
            // Reminder-info response, handled the same way as the cases above.
            case 1017:
                InfoResult getVaccineRemindInfoResult = new InfoResult();
                new VaccineInfoParser().doParserGetVaccineRemindInfoJson(getVaccineRemindInfoResult,data);
                infoResult = getVaccineRemindInfoResult;
                break;
            case 1058:
                //检测是否已过了当天最晚下单时间
                InfoResult checkPastResult = new InfoResult();
                new VaccineInfoParser().doParserCheckOrderPastResultJson(checkPastResult,data);
                infoResult = checkPastResult;
                break;
            case 1054:
                //校验上门接种时间是否可用
                InfoResult approveVaccineResult = new InfoResult();
                new VaccineInfoParser().doParserApproveVaccineResultJson(approveVaccineResult,data);
                infoResult = approveVaccineResult;
                break;

            case 1049:
                //校验孩子是否可以预约
                InfoResult checkChildCanOrderResult = new InfoResult();
                new VaccineInfoParser().doParserCheckChildCanOrderJson(checkChildCanOrderResult,data);
                infoResult = checkChildCanOrderResult;
                break;
            case 1042:
                //获取孩子该接种的疫苗列表
                InfoResult getchildneedvaccinelistResult 	= new InfoResult();
                new VaccineInfoParser().doParserGetChildneedvaccineListJson(getchildneedvaccinelistResult, data);
                infoResult					= getchildneedvaccinelistResult;
                break;
        }
        // Null for any action not listed, e.g. 1050, so callers need a null check before using or
        // casting the result.
        return  infoResult;
    }
}
