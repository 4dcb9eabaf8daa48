/*
 * Parses replies for the health-knowledge requests. handleData reads the action stored on the
 * request, creates an InfoResult and a HealthInfoParser, and lets the matching parser method fill
 * the result. HealthLogic.onResult then casts and reads that result. Both the body and the request
 * properties are null.
 */
package com.veldanix.gsyfjz.logic.healthknowledge.logic;

import com.veldanix.gsyfjz.framework.asyncquery.HttpManager;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.logic.healthknowledge.parser.HealthInfoParser;

import java.util.List;

import org.apache.http.NameValuePair;

public class HealthManager extends HttpManager {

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
        // Only actions 1034, 1035 and 1036 have parsers; any other action leaves infoResult null,
        // and null is returned.
        switch (getAction()) {
            case 1034:
                InfoResult getKnowledgeTypeListInfoResult = new InfoResult();
                HealthInfoParser getKnowledgeTypeListParser = new HealthInfoParser();
                // The parser writes into the InfoResult passed to it rather than returning a new
                // one, so the object created just above is the one returned.
                getKnowledgeTypeListParser.doParserGetKnowledgeTypeListJson(getKnowledgeTypeListInfoResult, result);
                infoResult = getKnowledgeTypeListInfoResult;
                break;

            case 1035:
                InfoResult getKnowledgeListInfoResult = new InfoResult();
                HealthInfoParser getKnowledgeListParser = new HealthInfoParser();
                getKnowledgeListParser.doParserGetKnowledgeListJson(getKnowledgeListInfoResult, result);
                infoResult = getKnowledgeListInfoResult;
                break;

            case 1036:
                InfoResult getKnowledgeDetailsInfoResult = new InfoResult();
                HealthInfoParser getKnowledgeDetailsParser = new HealthInfoParser();
                getKnowledgeDetailsParser.doParserGetKnowledgeDetailsJson(getKnowledgeDetailsInfoResult, result);
                infoResult = getKnowledgeDetailsInfoResult;
                break;
        }

        return infoResult;
    }

}
