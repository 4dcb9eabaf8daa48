/*
 * Turns the JSON text of the three feedback replies into an InfoResult. Each method reads "code"
 * and "message" from the top level and marks success only when code equals "0". For the vaccine
 * and survey replies, it also copies fields from the nested "data" object into the result's extra
 * object.
 */
package com.veldanix.gsyfjz.logic.feedback.parser;

import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.logic.feedback.model.SurveyInfo;
import com.veldanix.gsyfjz.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackInfoParser {

    /**
     * Log tag used when a reply cannot be parsed as JSON.
     */
    private static final String TAG = "FeedBackInfoParser";

    /**
     * @des 解析获取孩子反馈接种信息JSON数据
     */
    public void doParseGetChildFeedbackVaccineInfoJson(InfoResult infoResult, String jsonData) {
        try {
            JSONObject jsonObj = new JSONObject(jsonData);
            boolean isSuccess = false;
            String code = jsonObj.optString("code");
            // Any code other than "0" leaves isSuccess false, whether it is "1", missing or some
            // other value; the "1" branch changes nothing. For example,
            // {"code":"0","message":"ok","data":{"reservation_code":"R7"}} gives success true,
            // error code "0", message "ok" and extra object "R7".
            if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
                isSuccess = true;
            } else if (!StringUtil.isNullOrEmpty(code) && "1".equals(code)) {
                //错误码值定义
                isSuccess = false;
            }
            // Success, code and message are set before "data" is read, so a reply without "data"
            // still reports its status and message.
            infoResult.setSuccess(isSuccess);
            infoResult.setErrorCode(code);
            infoResult.setMessage(jsonObj.optString("message"));
            JSONObject vaccineInfoObj = jsonObj.optJSONObject("data");
            if (vaccineInfoObj != null) {
                //预约编码
                infoResult.setExtraObj(vaccineInfoObj.optString("reservation_code"));
            }
        } catch (JSONException e) {
            // If the text is not valid JSON, the exception is only logged. The InfoResult keeps
            // whatever fields were set before the failure, and nothing is rethrown to the manager.
            Logger.e(TAG, e);
        }
    }

    /**
     * @des 解析提交孩子接种预约信息反馈JSON数据
     */
    public void doParseSubmitChildFeedbackInfoJson(InfoResult infoResult, String jsonData) {
        try {
            JSONObject jsonObj = new JSONObject(jsonData);
            boolean isSuccess = false;
            String code = jsonObj.optString("code");
            if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
                isSuccess = true;
            } else if (!StringUtil.isNullOrEmpty(code) && "1".equals(code)) {
                //错误码值定义
                isSuccess = false;
            }
            infoResult.setSuccess(isSuccess);
            infoResult.setErrorCode(code);
            // Only status, code and message are copied here; this method reads no "data" object.
            infoResult.setMessage(jsonObj.optString("message"));
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * @des 解析查询调查问卷JSON数据
     */
    public void doParseGetChildSurveyInfoJson(InfoResult infoResult, String jsonData) {
        try {
            JSONObject jsonObj = new JSONObject(jsonData);
            boolean isSuccess = false;
            String code = jsonObj.optString("code");
            if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
                isSuccess = true;
            } else if (!StringUtil.isNullOrEmpty(code) && "1".equals(code)) {
                //错误码值定义
                isSuccess = false;
            }
            infoResult.setSuccess(isSuccess);
            infoResult.setErrorCode(code);
            infoResult.setMessage(jsonObj.optString("message"));
            // Despite the variable name, this holds the survey's data object; when "data" is
            // absent, no SurveyInfo is created and the extra object is left unset.
            JSONObject vaccineInfoObj = jsonObj.optJSONObject("data");
            if (vaccineInfoObj != null) {
                SurveyInfo surveyInfo = new SurveyInfo();
                surveyInfo.setSurvey_code(vaccineInfoObj.optString("survey_code"));
                surveyInfo.setSurvey_url(vaccineInfoObj.optString("survey_url"));

                infoResult.setExtraObj(surveyInfo);
            }

        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
    }
}
