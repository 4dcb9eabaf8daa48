/*
 * Parses replies for the feedback requests. handleData reads the action number stored on the
 * request and runs the matching FeedBackInfoParser method on a new InfoResult. That result becomes
 * the response object, which FeedBackLogic.onResult casts back to InfoResult. This manager
 * supplies no body and no request properties.
 */
package com.veldanix.gsyfjz.logic.feedback.logic;

import com.veldanix.gsyfjz.framework.asyncquery.HttpManager;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.logic.feedback.parser.FeedBackInfoParser;

import java.util.List;

import org.apache.http.NameValuePair;

public class FeedBackManager extends HttpManager {

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public List<NameValuePair> getRequestProperties() {
        return null;
    }

    @Override
    public Object handleData(String result) {
        // 先检查action，根据实际需求生成相应的对象，并解析数据
        InfoResult infoResult = null;
        // Only actions 1043, 1044 and 1045 are handled; any other action leaves infoResult null,
        // and null is returned.
        switch (getAction()) {
            case 1043:
                InfoResult getChildFeedbackVaccineInfoResult = new InfoResult();
                FeedBackInfoParser getChildFeedbackVaccineInfoParser = new FeedBackInfoParser();
                // The parser fills the InfoResult in place. A JSON error is caught and logged
                // inside the parser, so this case still returns the partly filled object instead
                // of throwing.
                getChildFeedbackVaccineInfoParser.doParseGetChildFeedbackVaccineInfoJson(getChildFeedbackVaccineInfoResult, result);
                infoResult = getChildFeedbackVaccineInfoResult;
                break;

            case 1044:
                InfoResult submitFeedBackInfoResult = new InfoResult();
                FeedBackInfoParser submitFeedBackInfoParser = new FeedBackInfoParser();
                submitFeedBackInfoParser.doParseSubmitChildFeedbackInfoJson(submitFeedBackInfoResult, result);
                infoResult = submitFeedBackInfoResult;
                break;

            case 1045:
                InfoResult getSurverInfoResult = new InfoResult();
                FeedBackInfoParser getSurverInfoParser = new FeedBackInfoParser();
                getSurverInfoParser.doParseGetChildSurveyInfoJson(getSurverInfoResult, result);
                infoResult = getSurverInfoResult;
                break;

        }

        return infoResult;
    }

}
