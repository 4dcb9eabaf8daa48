/*
 * Turns server JSON replies for the health knowledge feature into an InfoResult. Each method first
 * sets success, error code and message from the top-level fields, then reads "data". For the two
 * list calls an array becomes a list of HealthInfo; for the detail call an object becomes one
 * HealthDetailInfo; either outcome is stored as the extra object. Malformed JSON is only logged,
 * which leaves the caller's InfoResult as it was.
 */
package com.veldanix.gsyfjz.logic.healthknowledge.parser;

import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.logic.healthknowledge.model.HealthDetailInfo;
import com.veldanix.gsyfjz.logic.healthknowledge.model.HealthInfo;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthInfoParser {

    private static final String TAG = "HealthInfoParser";

    /**
     * 解析知识类型列表返回数据
     *
     * @param result
     * @param json
     */
    public void doParserGetKnowledgeTypeListJson(InfoResult result, String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            // Success comes only from code "0". A code of "1", any other value and a missing code
            // (optString then gives an empty string) all leave the flag false.
            boolean flag = false;
            String code = jsonObj.optString("code");
            if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
                flag = true;
            } else if (!StringUtil.isNullOrEmpty(code) && "1".equals(code)) {
                flag = false;
            }
            result.setSuccess(flag);
            // The raw code is stored even on success, so a successful result carries "0" as its
            // error code.
            result.setErrorCode(code);
            result.setMessage(jsonObj.optString("message"));
            // optJSONArray gives null when "data" is missing or is not an array, and then the
            // extra object is not set at all; an empty array instead yields an empty list.
            JSONArray healthInfoArray = jsonObj.optJSONArray("data");
            if (healthInfoArray != null) {
                List<HealthInfo> healthInfoList = new ArrayList<HealthInfo>();
                for (int i = 0; i < healthInfoArray.length(); i++) {
                    // Rows keep server order, so index i of the list matches index i of the array.
                    JSONObject healthInfoObj = healthInfoArray.optJSONObject(i);
                    HealthInfo healthInfo = new HealthInfo();
                    healthInfo.setKnowledge_code(healthInfoObj.optString("knowledge_code"));
                    healthInfo.setKnowledge_name(healthInfoObj.optString("knowledge_name"));
                    healthInfo.setKnowledge_type_code(healthInfoObj.optString("knowledge_type_code"));
                    healthInfo.setKnowledge_type_icon_address(healthInfoObj.optString("knowledge_type_icon_address"));
                    healthInfo.setKnowledge_type_name(healthInfoObj.optString("knowledge_type_name"));
                    healthInfoList.add(healthInfo);
                }
                // Set only once the loop has finished, so the caller is handed the complete list
                // in one step.
                result.setExtraObj(healthInfoList);
            }
        } catch (JSONException e) {
            // Reached when the text is not a JSON object; when that happens in the constructor,
            // none of success, code or message is written.
            Logger.e(TAG, e);
        }
    }

    /**
     * 解析知识列表返回数据
     *
     * @param result
     * @param json
     */
    public void doParserGetKnowledgeListJson(InfoResult result, String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            boolean flag = false;
            String code = jsonObj.optString("code");
            if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
                flag = true;
            } else if (!StringUtil.isNullOrEmpty(code) && "1".equals(code)) {
                flag = false;
            }
            result.setSuccess(flag);
            result.setErrorCode(code);
            result.setMessage(jsonObj.optString("message"));
            JSONArray healthInfoArray = jsonObj.optJSONArray("data");
            if (healthInfoArray != null) {
                List<HealthInfo> healthInfoList = new ArrayList<HealthInfo>();
                for (int i = 0; i < healthInfoArray.length(); i++) {
                    JSONObject healthInfoObj = healthInfoArray.optJSONObject(i);
                    HealthInfo healthInfo = new HealthInfo();
                    healthInfo.setKnowledge_code(healthInfoObj.optString("knowledge_code"));
                    healthInfo.setKnowledge_name(healthInfoObj.optString("knowledge_name"));
                    // Only code and name are copied here, so the type fields of these rows stay
                    // null.
                    healthInfoList.add(healthInfo);
                }
                result.setExtraObj(healthInfoList);
            }
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * 解析知识详情返回数据
     *
     * @param result
     * @param json
     */
    public void doParserGetKnowledgeDetailsJson(InfoResult result, String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            boolean flag = false;
            String code = jsonObj.optString("code");
            if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
                flag = true;
            } else if (!StringUtil.isNullOrEmpty(code) && "1".equals(code)) {
                flag = false;
            }
            result.setSuccess(flag);
            result.setErrorCode(code);
            result.setMessage(jsonObj.optString("message"));
            // Here "data" must be an object. If the server sends an array or nothing,
            // optJSONObject gives null and no detail is attached, while success and message are
            // still set.
            JSONObject healthDetailInfoObj = jsonObj.optJSONObject("data");
            if (healthDetailInfoObj != null) {
                HealthDetailInfo healthDetailInfo = new HealthDetailInfo();
                healthDetailInfo.setKnowledge_code(healthDetailInfoObj.optString("knowledge_code"));
                healthDetailInfo.setKnowledge_create_time(healthDetailInfoObj.optString("knowledge_create_time"));
                healthDetailInfo.setKnowledge_desc(healthDetailInfoObj.optString("knowledge_desc"));
                healthDetailInfo.setKnowledge_name(healthDetailInfoObj.optString("knowledge_name"));
                healthDetailInfo.setKnowledge_type_code(healthDetailInfoObj.optString("knowledge_type_code"));
                healthDetailInfo.setKnowledge_type_name(healthDetailInfoObj.optString("knowledge_type_name"));
                result.setExtraObj(healthDetailInfo);
            }
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
    }

}
