/*
 * Sends three child-feedback queries and turns their replies into handler messages. Each public
 * method builds name/value pairs, folds them into a "url" entry and hands that to a new
 * FeedBackManager along with an action number. The manager parses the reply, and onResult receives
 * it back under the same number. onResult then picks a success or error message id for that
 * action, so the action numbers used here must match the cases in FeedBackManager.handleData.
 */
package com.veldanix.gsyfjz.logic.feedback.logic;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.framework.asyncquery.HttpDataListener;
import com.veldanix.gsyfjz.framework.asyncquery.Response;
import com.veldanix.gsyfjz.framework.logic.BaseLogic;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.utils.Constants;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FeedBackLogic extends BaseLogic implements HttpDataListener {

    /**
     * On a network-unavailable response, -100 is sent but the method does not return. The switch
     * still runs, and because the response code is not Succeed, the action's failure branch also
     * sends its empty error message, so one reply produces two messages.
     */
    @Override
    public void onResult(int action, Response response) {
        if (response.getResponseCode() == Response.ResponseCode.NetworkUnavailable) {
            // 网络不可用
            sendEmptyMessage(-100);
        }

        switch (action) {
            case 1043:
                InfoResult getFeedBackVaccineInfoResult = (InfoResult) response.getObj();
                // There are three outcomes. If the transport succeeded and the server code was
                // "0", 2084 is posted with the parsed reservation code. If the transport succeeded
                // but the server flagged failure, 2085 is posted with the server's message text.
                // Anything else, including a null parsed object, sends 2085 through
                // sendEmptyMessage, so receivers of 2085 must handle both a String payload and
                // none.
                if (response.getResponseCode() == Response.ResponseCode.Succeed && getFeedBackVaccineInfoResult != null
                        && getFeedBackVaccineInfoResult.isSuccess()) {
                    // 成功
                    sendMessage(2084, getFeedBackVaccineInfoResult.getExtraObj());
                } else if (response.getResponseCode() == Response.ResponseCode.Succeed && getFeedBackVaccineInfoResult != null
                        && !getFeedBackVaccineInfoResult.isSuccess()) {
                    // 返回错误信息
                    sendMessage(2085, getFeedBackVaccineInfoResult.getMessage());
                } else {
                    // 失败
                    sendEmptyMessage(2085);
                }
                break;

            case 1044:
                InfoResult submitFeedBackInfoResult = (InfoResult) response.getObj();
                // This uses the same three-way split as 1043. The submit parser sets no extra
                // object, so 2086 carries whatever the InfoResult's extra object holds without it.
                if (response.getResponseCode() == Response.ResponseCode.Succeed && submitFeedBackInfoResult != null && submitFeedBackInfoResult.isSuccess()) {
                    // 成功
                    sendMessage(2086, submitFeedBackInfoResult.getExtraObj());
                } else if (response.getResponseCode() == Response.ResponseCode.Succeed && submitFeedBackInfoResult != null && !submitFeedBackInfoResult.isSuccess()) {
                    // 返回错误信息
                    sendMessage(2087, submitFeedBackInfoResult.getMessage());
                } else {
                    // 失败
                    sendEmptyMessage(2087);
                }
                break;

            case 1045:
                InfoResult getSurverInfoResult = (InfoResult) response.getObj();
                // On success, 2088 carries the SurveyInfo built by the survey parser; if the reply
                // had no "data" object, the parser never set an extra object.
                if (response.getResponseCode() == Response.ResponseCode.Succeed && getSurverInfoResult != null && getSurverInfoResult.isSuccess()) {
                    // 成功
                    sendMessage(2088, getSurverInfoResult.getExtraObj());
                } else if (response.getResponseCode() == Response.ResponseCode.Succeed && getSurverInfoResult != null && !getSurverInfoResult.isSuccess()) {
                    // 返回错误信息
                    sendMessage(2089, getSurverInfoResult.getMessage());
                } else {
                    // 失败
                    sendEmptyMessage(2089);
                }
                break;


            default:
                break;
        }

    }

    /**
     * @Description : 获取孩子反馈接种信息查询
     */
    public void getChildFeedbackVaccine(String child_code) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        // Every request in this class sends the current user's name taken from the AppDroid
        // singleton, ahead of the child code.
        nameValuePairs.add(new BasicNameValuePair("user_name", AppDroid.getInstance().getUserInfo().getName()));
        nameValuePairs.add(new BasicNameValuePair("child_code", child_code));

        HashMap<String, Object> extra = new HashMap<String, Object>();
        // Parameters are folded into the URL by StringUtil.getParamString rather than sent as a
        // body, and FeedBackManager.getBody returns null.
        extra.put("url", StringUtil.getParamString(Constants.GET_CHILD_FEEDBACK_VACCINE_URL, nameValuePairs));

        // A new manager is created per call; its stored action later selects the parser in
        // handleData, so the 1043 passed below decides how the reply is parsed.
        FeedBackManager manager = new FeedBackManager();

        // No extra headers are sent, and FeedBackManager.getRequestProperties also returns null.
        List<NameValuePair> requestHead = null;
        manager.send(this, requestHead, 1043, extra);

    }

    /**
     * @Description : 提交孩子接种预约信息反馈
     * @param child_code: 孩子卡编号
     * @param reservation_code： 预约编号
     * @param feedback_content：预约反馈内容
     * @param station_evaluate：对接种站意见反馈
     */
    public void submitChildFeedback(String child_code, String reservation_code, String feedback_content, String station_evaluate) {
        // The five pairs are added in parameter order, and each value is passed exactly as given.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("user_name", AppDroid.getInstance().getUserInfo().getName()));
        nameValuePairs.add(new BasicNameValuePair("child_code", child_code));
        nameValuePairs.add(new BasicNameValuePair("reservation_code", reservation_code));
        nameValuePairs.add(new BasicNameValuePair("feedback_content", feedback_content));
        nameValuePairs.add(new BasicNameValuePair("station_evaluate", station_evaluate));

        HashMap<String, Object> extra = new HashMap<String, Object>();
        extra.put("url", StringUtil.getParamString(Constants.SUBMIT_CHILD_FEEDBACK_URL, nameValuePairs));

        FeedBackManager manager = new FeedBackManager();

        List<NameValuePair> requestHead = null;
        // Action 1044 routes the reply to doParseSubmitChildFeedbackInfoJson and then to the
        // 2086/2087 branch of onResult.
        manager.send(this, requestHead, 1044, extra);

    }

    /**
     * @Description : 获取孩子接种调查问卷
     */
    public void getChildSurvey(String child_code) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("user_name", AppDroid.getInstance().getUserInfo().getName()));
        nameValuePairs.add(new BasicNameValuePair("child_code", child_code));

        HashMap<String, Object> extra = new HashMap<String, Object>();
        extra.put("url", StringUtil.getParamString(Constants.GET_CHILD_SURVEY_URL, nameValuePairs));

        FeedBackManager manager = new FeedBackManager();

        List<NameValuePair> requestHead = null;
        // Action 1045 routes the reply to doParseGetChildSurveyInfoJson and then to the 2088/2089
        // branch of onResult.
        manager.send(this, requestHead, 1045, extra);

    }
}
