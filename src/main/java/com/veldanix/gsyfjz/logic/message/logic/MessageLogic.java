/*
 * Issues message-centre, home advert and app-version requests over HTTP and turns their replies
 * into numbered messages for the rest of the app. Each public request method does the same steps:
 * it packs its query parameters into a URL with StringUtil.getParamString, puts that URL under
 * "url" in a send-data map, and passes the map with a numeric action code to a new MessageManager,
 * with this object as the listener. onResult later receives the response under the same action
 * code. It then sends either a success message or a failure message whose code is one higher. Some
 * requests also put "type" and "message_code" in the map; these stay out of the URL and are copied
 * by the manager onto the parsed result.
 */
package com.veldanix.gsyfjz.logic.message.logic;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.framework.asyncquery.HttpDataListener;
import com.veldanix.gsyfjz.framework.asyncquery.Response;
import com.veldanix.gsyfjz.framework.logic.BaseLogic;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.logic.message.db.AdDBhelper;
import com.veldanix.gsyfjz.utils.Constants;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MessageLogic extends BaseLogic implements HttpDataListener{
    /**
     * Every handled action checks the cast result in three steps. A Succeed code with a non-null
     * InfoResult whose isSuccess is true sends the success code with a payload. A Succeed code
     * with an InfoResult that reports failure sends the failure code with the server's message
     * text. Anything else, meaning another response code or a null result, sends the failure code
     * with no payload.
     */
    @Override
    public void onResult(int action, Response response) {
        // A network-unavailable response sends -100 but does not return. The switch below still
        // runs, and because the code is not Succeed it also sends that action's empty failure
        // message.
        if(response.getResponseCode()==Response.ResponseCode.NetworkUnavailable)
            sendEmptyMessage(-100);
        // Each case pairs a request action with a success code and a failure code one above it,
        // for example 1037 gives 2072 or 2073. An action with no case here sends nothing beyond a
        // possible -100.
        switch(action){
            //获取消息类型列表
            case 1037:
                // The cast expects the response object to be an InfoResult or null; null reaches
                // the last branch.
                InfoResult getMessageTypeListResult = (InfoResult) response.getObj();
                // For the type list only the extra object is forwarded, not the InfoResult itself.
                if(response.getResponseCode()==Response.ResponseCode.Succeed&&getMessageTypeListResult!=null&&getMessageTypeListResult.isSuccess())
                    sendMessage(2072,getMessageTypeListResult.getExtraObj());
                else if(response.getResponseCode()==Response.ResponseCode.Succeed&&getMessageTypeListResult!=null&&!getMessageTypeListResult.isSuccess())
                    sendMessage(2073,getMessageTypeListResult.getMessage());
                else
                    sendEmptyMessage(2073);
                break;
            //获取消息列表
            case 1038:
                InfoResult getMessageListResult = (InfoResult) response.getObj();
                // The whole InfoResult is forwarded, so the 2074 receiver also gets the type that
                // MessageManager set on it from the request's send data.
                if(response.getResponseCode()==Response.ResponseCode.Succeed&&getMessageListResult!=null&&getMessageListResult.isSuccess())
                    sendMessage(2074,getMessageListResult);
                else if(response.getResponseCode()==Response.ResponseCode.Succeed&&getMessageListResult!=null&&!getMessageListResult.isSuccess())
                    sendMessage(2075,getMessageListResult.getMessage());
                else
                    sendEmptyMessage(2075);
                break;
            //获取消息详情
            case 1039:
                InfoResult readMessageResult = (InfoResult) response.getObj();
                // The result holds a type and message code only when the three-argument
                // readMessage made the request.
                if(response.getResponseCode()==Response.ResponseCode.Succeed&&readMessageResult!=null&&readMessageResult.isSuccess())
                    sendMessage(2076,readMessageResult);
                else if(response.getResponseCode()==Response.ResponseCode.Succeed&&readMessageResult!=null&&!readMessageResult.isSuccess())
                    sendMessage(2077,readMessageResult.getMessage());
                else
                    sendEmptyMessage(2077);
                break;
            //首页轮换广告
            case 1040:
                InfoResult adInfoResult = (InfoResult) response.getObj();
                // On success the adverts are passed to AdDBhelper first, and only then is 2078
                // sent.
                if(response.getResponseCode()==Response.ResponseCode.Succeed&&adInfoResult!=null&&adInfoResult.isSuccess()){
                    // A null ad list skips the database insert, but 2078 is still sent carrying
                    // that null list.
                    if(adInfoResult.getAdInfos()!=null)
                        AdDBhelper.getInstance().insert(adInfoResult.getAdInfos());
                    sendMessage(2078,adInfoResult.getAdInfos());
                }
                else if(response.getResponseCode()==Response.ResponseCode.Succeed&&adInfoResult!=null&&!adInfoResult.isSuccess())
                    sendMessage(2079,adInfoResult.getMessage());
                else
                    sendEmptyMessage(2079);
                break;
            //获取所有消息的数量
            case 1050:
                InfoResult getMessageCountResult = (InfoResult) response.getObj();
                // The count result is sent whole; its type field holds the message_type_code given
                // to getMessageCount.
                if(response.getResponseCode()==Response.ResponseCode.Succeed&&getMessageCountResult!=null&&getMessageCountResult.isSuccess())
                    sendMessage(2220,getMessageCountResult);
                else if(response.getResponseCode()==Response.ResponseCode.Succeed&&getMessageCountResult!=null&&!getMessageCountResult.isSuccess())
                    sendMessage(2221,getMessageCountResult.getMessage());
                else
                    sendEmptyMessage(2221);
                break;
            //删除消息
            case 1051:
                InfoResult deleteMessageResult = (InfoResult) response.getObj();
                // The three-argument deleteMessage puts a type on this result. The two-argument
                // one leaves the manager's initial type value.
                if(response.getResponseCode()==Response.ResponseCode.Succeed&&deleteMessageResult!=null&&deleteMessageResult.isSuccess())
                    sendMessage(2222,deleteMessageResult);
                else if(response.getResponseCode()==Response.ResponseCode.Succeed&&deleteMessageResult!=null&&!deleteMessageResult.isSuccess())
                    sendMessage(2223,deleteMessageResult.getMessage());
                else
                    sendEmptyMessage(2223);
                break;
            //获取停留时间
            case 1052:
                InfoResult getStayTimeResult = (InfoResult) response.getObj();
                // As with 1037, only the extra object is forwarded.
                if(response.getResponseCode()==Response.ResponseCode.Succeed&&getStayTimeResult!=null&&getStayTimeResult.isSuccess())
                    sendMessage(2224,getStayTimeResult.getExtraObj());
                else if(response.getResponseCode()==Response.ResponseCode.Succeed&&getStayTimeResult!=null&&!getStayTimeResult.isSuccess())
                    sendMessage(2225,getStayTimeResult.getMessage());
                else
                    sendEmptyMessage(2225);
                break;
            //检查App版本
            case 1048:
                // 1048 and 1059 go through the same version parser in MessageManager but report on
                // different code pairs: 2094/2095 here and 2110/2111 below.
                InfoResult versionInfoResult = (InfoResult) response.getObj();
                if(response.getResponseCode()==Response.ResponseCode.Succeed&&versionInfoResult!=null&&versionInfoResult.isSuccess())
                    sendMessage(2094,versionInfoResult);
                else if(response.getResponseCode()==Response.ResponseCode.Succeed&&versionInfoResult!=null&&!versionInfoResult.isSuccess())
                    sendMessage(2095,versionInfoResult.getMessage());
                else
                    sendEmptyMessage(2095);
                break;
            //获取更新描述信息
            case 1059:
                // The update description is sent as the whole InfoResult on 2110, or its message
                // text on 2111.
                InfoResult versionResult = (InfoResult) response.getObj();
                if(response.getResponseCode()==Response.ResponseCode.Succeed&&versionResult!=null&&versionResult.isSuccess())
                    sendMessage(2110,versionResult);
                else if(response.getResponseCode()==Response.ResponseCode.Succeed&&versionResult!=null&&!versionResult.isSuccess())
                    sendMessage(2111,versionResult.getMessage());
                else
                    sendEmptyMessage(2111);
                break;
        }
    }

    /**********************获取消息类型列表**************************/
    public void getMessageTypeList(String user_name){
        // Sends action 1037 with the user name as the only query parameter.
        List<NameValuePair> list_params = new ArrayList<>();
        list_params.add(new BasicNameValuePair("user_name",user_name));
        HashMap<String, Object> sendData = new HashMap<>();
        sendData.put("url", StringUtil.getParamString(Constants.GET_MESSAGE_TYPE_LIST_URL,list_params));
        // The manager keeps type and message code in instance fields, so a new one per request
        // stops values from carrying over between requests.
        MessageManager manager = new MessageManager();
        manager.send(this,null, 1037,sendData);
    }
    /**********************获取消息类型列表**************************/

    /**********************获取消息列表**************************/
    public void getMessageList(String user_name,String message_type_code,String childCode){
        // Builds the list query from user name, type code and child code, in that order.
        List<NameValuePair> list_params = new ArrayList<>();
        list_params.add(new BasicNameValuePair("user_name",user_name));
        list_params.add(new BasicNameValuePair("message_type_code",message_type_code));
        list_params.add(new BasicNameValuePair("child_code", childCode));
        // page_index is fixed at 0, so only the first page is requested.
        list_params.add(new BasicNameValuePair("page_index", "0"));
        HashMap<String, Object> sendData = new HashMap<>();
        // The type goes into the send data rather than the URL, so MessageManager can set it on
        // the parsed result.
        sendData.put("type", message_type_code);
        sendData.put("url", StringUtil.getParamString(Constants.GET_MESSAGE_LIST_URL,list_params));
        MessageManager manager = new MessageManager();
        manager.send(this,null, 1038,sendData);
    }
    /**********************获取消息列表**************************/

    /**********************获取消息详情**************************/
    public void readMessage(String user_name,String message_code){
        // Two-argument form: the send data has no type or message_code, so the result gets
        // neither.
        List<NameValuePair> list_params = new ArrayList<>();
        list_params.add(new BasicNameValuePair("user_name",user_name));
        list_params.add(new BasicNameValuePair("message_code",message_code));
        HashMap<String, Object> sendData = new HashMap<>();
        sendData.put("url", StringUtil.getParamString(Constants.READ_MESSAGE_URL,list_params));
        MessageManager manager = new MessageManager();
        manager.send(this,null, 1039,sendData);
    }
    //带消息类型的消息详情
    public void readMessage(String user_name,String message_code,String message_type_code){
        List<NameValuePair> list_params = new ArrayList<>();
        list_params.add(new BasicNameValuePair("user_name",user_name));
        list_params.add(new BasicNameValuePair("message_code",message_code));
        HashMap<String, Object> sendData = new HashMap<>();
        // type and message_code are taken by MessageManager.getBody and set on the parsed
        // InfoResult, so the 2076 receiver can tell which message was read.
        sendData.put("type", message_type_code);
        sendData.put("message_code", message_code);
        sendData.put("url", StringUtil.getParamString(Constants.READ_MESSAGE_URL,list_params));
        MessageManager manager = new MessageManager();
        manager.send(this,null, 1039,sendData);
    }
    /**********************获取消息详情**************************/

    /**********************获取所有消息的数量**************************/
    public void getMessageCount(String user_name,String message_type_code,String childCode){
        // The query carries user, type code and child code; the type is also put in the send data
        // for the result.
        List<NameValuePair> list_params = new ArrayList<>();
        list_params.add(new BasicNameValuePair("user_name",user_name));
        list_params.add(new BasicNameValuePair("message_type_code",message_type_code));
        list_params.add(new BasicNameValuePair("child_code", childCode));
        HashMap<String, Object> sendData = new HashMap<>();
        sendData.put("url", StringUtil.getParamString(Constants.GET_MESSAGECOUNT_URL,list_params));
        sendData.put("type", message_type_code);
        MessageManager manager = new MessageManager();
        manager.send(this,null, 1050,sendData);
    }
    /**********************获取所有消息的数量**************************/

    /**********************首页轮换广告**************************/
    public void queryAdverts(){
        // The advert URL is built with an empty parameter list.
        List<NameValuePair> list_params = new ArrayList<NameValuePair>();
        HashMap<String,Object> sendData = new HashMap<String, Object>();
        sendData.put("url",StringUtil.getParamString(Constants.NOTEBAR_PIC_LIST_URL,list_params));
        MessageManager manager = new MessageManager();
        manager.send(this,null, 1040,sendData);
    }
    /**********************首页轮换广告**************************/

    /**********************删除消息**************************/
    public void deleteMessage(String user_name,String message_code,String message_type_code){
        // Sends action 1051. The message_type_code travels only in the send data as type, so it
        // goes back on the result, not to the server.
        List<NameValuePair> list_params = new ArrayList<>();
        list_params.add(new BasicNameValuePair("user_name",user_name));
        list_params.add(new BasicNameValuePair("message_code",message_code));
        HashMap<String, Object> sendData = new HashMap<>();
        sendData.put("type", message_type_code);
        sendData.put("url", StringUtil.getParamString(Constants.DELETE_MESSAGE_URL,list_params));
        MessageManager manager = new MessageManager();
        manager.send(this,null, 1051,sendData);
    }
    //不带消息类型的删除
    public void deleteMessage(String user_name,String message_code){
        // Same request and action as above, without a type in the send data.
        List<NameValuePair> list_params = new ArrayList<>();
        list_params.add(new BasicNameValuePair("user_name",user_name));
        list_params.add(new BasicNameValuePair("message_code",message_code));
        HashMap<String, Object> sendData = new HashMap<>();
        sendData.put("url", StringUtil.getParamString(Constants.DELETE_MESSAGE_URL,list_params));
        MessageManager manager = new MessageManager();
        manager.send(this,null, 1051,sendData);
    }
    /**********************删除消息**************************/

    /**********************获取停留时间**************************/
    public void getStayTime(String user_name,String child_code){
        // Queries stay time for one child of the user. onResult forwards only the reply's extra
        // object, on 2224.
        List<NameValuePair> list_params = new ArrayList<>();
        list_params.add(new BasicNameValuePair("user_name",user_name));
        list_params.add(new BasicNameValuePair("child_code", child_code));
        HashMap<String, Object> sendData = new HashMap<>();
        sendData.put("url", StringUtil.getParamString(Constants.GET_STAYTIME_URL,list_params));
        MessageManager manager = new MessageManager();
        manager.send(this,null, 1052,sendData);
    }
    /**********************获取停留时间**************************/

    /**********************app版本更新**************************/
    //检查App版本
    public void checkAppVersion(String app_version){
        List<NameValuePair> list_params = new ArrayList<>();
        // device_type is a fixed value, and app_version is read from AppDroid's version name.
        list_params.add(new BasicNameValuePair("device_type","1002"));
        list_params.add(new BasicNameValuePair("app_version", AppDroid.getInstance().getVersionName()));
        HashMap<String, Object> sendData = new HashMap<>();
        sendData.put("url", StringUtil.getParamString(Constants.CHECK_APP_VERSION_URL,list_params));
        MessageManager manager = new MessageManager();
        manager.send(this,null, 1048,sendData);
    }

    //获取更新描述信息
    public void getAppUpdateDesc(){
        List<NameValuePair> list_params = new ArrayList<>();
        // Same parameters as checkAppVersion, sent to the update-description URL under action
        // 1059.
        list_params.add(new BasicNameValuePair("device_type","1002"));
        list_params.add(new BasicNameValuePair("app_version", AppDroid.getInstance().getVersionName()));
        HashMap<String, Object> sendData = new HashMap<>();
        sendData.put("url", StringUtil.getParamString(Constants.GET_APP_UPDATE_DESC_URL,list_params));
        MessageManager manager = new MessageManager();
        manager.send(this,null, 1059,sendData);
    }
    /**********************app版本更新**************************/
}
