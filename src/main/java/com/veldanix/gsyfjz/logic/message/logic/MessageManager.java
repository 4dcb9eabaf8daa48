/*
 * Carries one message request as an HttpManager and turns the raw reply text into an InfoResult.
 * getBody sends no body; it only copies the optional "type" and "message_code" entries of the send
 * data into fields. handleData then picks a MessageInfoParser method by action code, and for the
 * list, detail, count and delete actions it first sets those fields on the new result. The fields
 * belong to the instance, which is why the caller creates one manager per request.
 */
package com.veldanix.gsyfjz.logic.message.logic;

import com.veldanix.gsyfjz.framework.asyncquery.HttpManager;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.logic.message.parser.MessageInfoParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class MessageManager extends HttpManager{
    /**
     * Set by getBody from the send data. It keeps this initial value when the request supplied no
     * type.
     */
    private String type="";
    private String messageCode="";
    @Override
    public String getBody() {
        // Returns null, so no body is sent. Its only effect is capturing type and message_code for
        // handleData, and those fields are filled only if getBody runs before handleData.
        if(getSendData().containsKey("type"))
            type = getSendData().get("type").toString();
        if(getSendData().containsKey("message_code"))
            messageCode = getSendData().get("message_code").toString();
        return null;
    }

    @Override
    public List<NameValuePair> getRequestProperties() {
        // No extra request properties are supplied.
        return null;
    }

    @Override
    public Object handleData(String result) {
        // Stays null for any action without a case, so such actions return null.
        InfoResult infoResult = null;
        switch (getAction()){
            //获取消息类型列表
            case 1037:
                infoResult = new InfoResult();
                new MessageInfoParser().doParserGetMessageTypeListJson(infoResult,result);
                break;
            //获取消息列表
            case 1038:
                infoResult = new InfoResult();
                infoResult.setType(type);
                new MessageInfoParser().doParserGetMessageListJson(infoResult,result);
                break;
            //获取消息详情
            case 1039:
                infoResult = new InfoResult();
                infoResult.setType(type);
                infoResult.setMessage_code(messageCode);
                new MessageInfoParser().doParserReadMessageJson(infoResult,result);
                break;
            //首页轮换广告
            case 1040:
                infoResult = new InfoResult();
                // The ad list starts as an empty list before parsing, so it is non-null unless the
                // parser replaces it.
                infoResult.setAdInfos(new ArrayList<>());
                new MessageInfoParser().doParserHomePicJson(infoResult,result);
                break;
            //app版本更新
            case 1048:
            // Version check and update description share one parser and produce the same kind of
            // result.
            case 1059:
                infoResult = new InfoResult();
                new MessageInfoParser().doParserCheckVersionJson(infoResult,result);
                break;
            //获取所有消息的数量
            case 1050:
                infoResult = new InfoResult();
                infoResult.setType(type);
                new MessageInfoParser().doParserMessageCountJson(infoResult, result);
                break;
            //删除消息
            case 1051:
                infoResult = new InfoResult();
                infoResult.setType(type);
                new MessageInfoParser().doParserDeleteMessageJson(infoResult, result);
                break;
            //获取停留时间
            case 1052:
                infoResult = new InfoResult();
                new MessageInfoParser().doParserTimeJson(infoResult, result);
                break;
        }
        return infoResult;
    }
}
