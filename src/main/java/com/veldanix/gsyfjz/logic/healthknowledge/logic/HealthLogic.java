/*
 * Requests health-knowledge categories, lists and details, and turns the replies into handler
 * messages. Each request method puts its query parameters into a "url" entry and sends it through
 * a new HealthManager tagged with action 1034, 1035 or 1036. HealthManager parses the reply, and
 * onResult switches on the same number to send either a success message with the parsed payload or
 * an error message. The action numbers here and in HealthManager.handleData must stay in step.
 */
package com.veldanix.gsyfjz.logic.healthknowledge.logic;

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

public class HealthLogic extends BaseLogic implements HttpDataListener {

    /**
     * For a network failure, -100 is sent and the switch still runs, so the action's failure
     * branch also sends its empty error message.
     */
    @Override
    public void onResult(int action, Response response) {
        if (response.getResponseCode() == Response.ResponseCode.NetworkUnavailable) {
            // 网络不可用
            sendEmptyMessage(-100);
        }

        switch (action) {
            case 1034:
                InfoResult getKnowledgeTypeListResult = (InfoResult) response.getObj();
                // If the transport succeeded and the server code was "0", 2066 is sent with the
                // parsed extra object. A server-side failure sends 2067 with the server message. A
                // transport failure or a null parse result sends 2067 with no payload.
                if (response.getResponseCode() == Response.ResponseCode.Succeed && getKnowledgeTypeListResult != null
                        && getKnowledgeTypeListResult.isSuccess()) {
                    // 成功
                    sendMessage(2066, getKnowledgeTypeListResult.getExtraObj());
                } else if (response.getResponseCode() == Response.ResponseCode.Succeed && getKnowledgeTypeListResult != null
                        && !getKnowledgeTypeListResult.isSuccess()) {
                    // 返回错误信息
                    sendMessage(2067, getKnowledgeTypeListResult.getMessage());
                } else {
                    // 失败
                    sendEmptyMessage(2067);
                }
                break;

            case 1035:
                InfoResult getKnowledgeListResult = (InfoResult) response.getObj();
                // This follows the same pattern, with 2068 for the parsed knowledge page and 2069
                // for both error cases.
                if (response.getResponseCode() == Response.ResponseCode.Succeed && getKnowledgeListResult != null && getKnowledgeListResult.isSuccess()) {
                    // 成功
                    sendMessage(2068, getKnowledgeListResult.getExtraObj());
                } else if (response.getResponseCode() == Response.ResponseCode.Succeed && getKnowledgeListResult != null && !getKnowledgeListResult.isSuccess()) {
                    // 返回错误信息
                    sendMessage(2069, getKnowledgeListResult.getMessage());
                } else {
                    // 失败
                    sendEmptyMessage(2069);
                }
                break;

            case 1036:
                InfoResult getKnowledgeDetailsResult = (InfoResult) response.getObj();
                // Details use 2070 and 2071; after this block control drops into default, which
                // only breaks, so the outcome matches having a break here.
                if (response.getResponseCode() == Response.ResponseCode.Succeed && getKnowledgeDetailsResult != null && getKnowledgeDetailsResult.isSuccess()) {
                    // 成功
                    sendMessage(2070, getKnowledgeDetailsResult.getExtraObj());
                } else if (response.getResponseCode() == Response.ResponseCode.Succeed && getKnowledgeDetailsResult != null && !getKnowledgeDetailsResult.isSuccess()) {
                    // 返回错误信息
                    sendMessage(2071, getKnowledgeDetailsResult.getMessage());
                } else {
                    // 失败
                    sendEmptyMessage(2071);
                }
            default:
                break;
        }

    }

    /**
     * 获取疾病类别
     */
    public void getKnowledgeTypeList() {
        // There are no query parameters: the list stays empty, and only the base URL constant goes
        // to getParamString.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        HashMap<String, Object> extra = new HashMap<String, Object>();
        extra.put("url", StringUtil.getParamString(Constants.GET_KNOWLEDGE_TYPE_LIST_URL, nameValuePairs));
        HealthManager manager = new HealthManager();

        // No extra headers are sent, and HealthManager.getRequestProperties also returns null.
        List<NameValuePair> requestHead = null;

        manager.send(this, requestHead, 1034, extra);
    }

    /**
     * 获取疾病知识
     */
    public void getKnowledgeList(String knowledge_type_code, String knowledge_name, String page_index) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // All three values, including page_index as a string, are passed as given, in the order
        // they are added.
        nameValuePairs.add(new BasicNameValuePair("knowledge_type_code", knowledge_type_code));
        nameValuePairs.add(new BasicNameValuePair("knowledge_name", knowledge_name));
        nameValuePairs.add(new BasicNameValuePair("page_index", page_index));
        HashMap<String, Object> extra = new HashMap<String, Object>();
        extra.put("url", StringUtil.getParamString(Constants.GET_KNOWLEDGE_LIST_URL, nameValuePairs));
        HealthManager manager = new HealthManager();

        List<NameValuePair> requestHead = null;

        // Action 1035 selects doParserGetKnowledgeListJson in HealthManager and the 2068/2069
        // branch in onResult.
        manager.send(this, requestHead, 1035, extra);
    }

    /**
     * 获取疾病知识详情
     */
    public void getKnowledgeDetails(String knowledge_code) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("knowledge_code", knowledge_code));
        HashMap<String, Object> extra = new HashMap<String, Object>();
        extra.put("url", StringUtil.getParamString(Constants.GET_KNOWLEDGE_DETAILS_URL, nameValuePairs));
        HealthManager manager = new HealthManager();

        List<NameValuePair> requestHead = null;

        // Action 1036 selects doParserGetKnowledgeDetailsJson in HealthManager and the 2070/2071
        // branch in onResult.
        manager.send(this, requestHead, 1036, extra);
    }
}
