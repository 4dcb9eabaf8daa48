/*
 * Holds the survey code and survey address read from the "data" object of a survey reply;
 * FeedBackInfoParser fills it, and FeedBackLogic passes it on with message 2088.
 */
package com.veldanix.gsyfjz.logic.feedback.model;

public class SurveyInfo {
    //调查问卷编号
    private String survey_code;

    //调查问卷地址
    private String survey_url;

    public String getSurvey_code() {
        return survey_code;
    }

    public void setSurvey_code(String survey_code) {
        this.survey_code = survey_code;
    }

    public String getSurvey_url() {
        return survey_url;
    }

    public void setSurvey_url(String survey_url) {
        this.survey_url = survey_url;
    }
}
