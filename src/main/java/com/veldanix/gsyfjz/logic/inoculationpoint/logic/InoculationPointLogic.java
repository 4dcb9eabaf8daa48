/*
 * Sends the vaccination station requests and turns their replies into handler messages. Each
 * request method puts query parameters into a URL from Constants, stores it under "url" in a map,
 * and hands it to a new InoculationPointManager with an action code from 1018 to 1023 and this
 * object as listener. When the reply arrives, onResult receives the same action code and the
 * InfoResult built by the manager. It then posts a success message carrying the parsed data or a
 * failure message, using a fixed pair of codes per action. The action codes here must match the
 * cases in InoculationPointManager.handleData.
 */
package com.veldanix.gsyfjz.logic.inoculationpoint.logic;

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

/****************************************
 * 功能说明: 接种点logic
 ****************************************/
public class InoculationPointLogic extends BaseLogic implements HttpDataListener {

    /**
     * 异步数据返回,每个请求业务自己处理自己的返回数据
     *
     * @param action
     * @param response
     */
    @Override
    public void onResult(int action, Response response) {
        // No return follows, so the switch still runs, and since the response code is not Succeed
        // the action's failure message is posted too. For example, an unavailable network on
        // action 1020 posts -100 and then an empty 2041.
        if (response.getResponseCode() == Response.ResponseCode.NetworkUnavailable) {
            sendEmptyMessage(-100);
        }
        // An action code outside 1018 to 1023 posts nothing here.
        switch (action) {
            case 1018:
                // The object returned by the manager's handleData; a null here falls through to
                // the last branch below.
                InfoResult getStationDayListResult = (InfoResult) response.getObj();
                // There are three outcomes. A good transport with server success posts the parsed
                // data as 2036. A good transport with server failure posts the server message as
                // 2037. Anything else posts 2037 with no payload, so a 2037 receiver must handle
                // both forms.
                if (response.getResponseCode() == Response.ResponseCode.Succeed && getStationDayListResult != null && getStationDayListResult.isSuccess()) {
                    sendMessage(2036, getStationDayListResult.getExtraObj());
                } else if (response.getResponseCode() == Response.ResponseCode.Succeed && getStationDayListResult != null && !getStationDayListResult.isSuccess()) {
                    sendMessage(2037, getStationDayListResult.getMessage());
                } else {
                    sendEmptyMessage(2037);
                }
                break;
            // Area list: 2038 with data, 2039 on failure, under the same three-way rule.
            case 1019:
                InfoResult getStationAreaInfoResult = (InfoResult) response.getObj();
                if (response.getResponseCode() == Response.ResponseCode.Succeed && getStationAreaInfoResult != null && getStationAreaInfoResult.isSuccess()) {
                    sendMessage(2038, getStationAreaInfoResult.getExtraObj());
                } else if (response.getResponseCode() == Response.ResponseCode.Succeed && getStationAreaInfoResult != null && !getStationAreaInfoResult.isSuccess()) {
                    sendMessage(2039, getStationAreaInfoResult.getMessage());
                } else {
                    sendEmptyMessage(2039);
                }
                break;
            // Station list: 2040 on success, 2041 on failure.
            case 1020:
                InfoResult getStationListResult = (InfoResult) response.getObj();
                if (response.getResponseCode() == Response.ResponseCode.Succeed && getStationListResult != null && getStationListResult.isSuccess()) {
                    sendMessage(2040, getStationListResult.getExtraObj());
                } else if (response.getResponseCode() == Response.ResponseCode.Succeed && getStationListResult != null && !getStationListResult.isSuccess()) {
                    sendMessage(2041, getStationListResult.getMessage());
                } else {
                    sendEmptyMessage(2041);
                }
                break;
            // Map list: 2042 on success, 2043 on failure.
            case 1021:
                InfoResult getStationMapListResult = (InfoResult) response.getObj();
                if (response.getResponseCode() == Response.ResponseCode.Succeed && getStationMapListResult != null && getStationMapListResult.isSuccess()) {
                    sendMessage(2042, getStationMapListResult.getExtraObj());
                } else if (response.getResponseCode() == Response.ResponseCode.Succeed && getStationMapListResult != null && !getStationMapListResult.isSuccess()) {
                    sendMessage(2043, getStationMapListResult.getMessage());
                } else {
                    sendEmptyMessage(2043);
                }
                break;
            // Station detail: 2044 on success, 2045 on failure.
            case 1022:
                InfoResult getStationDetailsResult = (InfoResult) response.getObj();
                if (response.getResponseCode() == Response.ResponseCode.Succeed && getStationDetailsResult != null && getStationDetailsResult.isSuccess()) {
                    sendMessage(2044, getStationDetailsResult.getExtraObj());
                } else if (response.getResponseCode() == Response.ResponseCode.Succeed && getStationDetailsResult != null && !getStationDetailsResult.isSuccess()) {
                    sendMessage(2045, getStationDetailsResult.getMessage());
                } else {
                    sendEmptyMessage(2045);
                }
                break;
            // Operating instructions: 2046 on success, 2047 on failure.
            case 1023:
                InfoResult getStationNumberDescInfoInfoResult = (InfoResult) response.getObj();
                if (response.getResponseCode() == Response.ResponseCode.Succeed && getStationNumberDescInfoInfoResult != null && getStationNumberDescInfoInfoResult.isSuccess()) {
                    sendMessage(2046, getStationNumberDescInfoInfoResult.getExtraObj());
                } else if (response.getResponseCode() == Response.ResponseCode.Succeed && getStationNumberDescInfoInfoResult != null && !getStationNumberDescInfoInfoResult.isSuccess()) {
                    sendMessage(2047, getStationNumberDescInfoInfoResult.getMessage());
                } else {
                    sendEmptyMessage(2047);
                }
                break;
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    // 功能实现
    /////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 获取近期接种列表
     *
     * @param child_code
     * @param vaccine_code
     * @param station_code
     */
    public void getStationDayList(String child_code, String vaccine_code, String station_code) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The current user's name is read directly, so AppDroid must already hold user info when
        // this is called.
        params.add(new BasicNameValuePair("user_name", AppDroid.getInstance().getUserInfo().getName()));
        params.add(new BasicNameValuePair("child_code", child_code));            // 孩子code
        params.add(new BasicNameValuePair("vaccine_code", vaccine_code));        // 疫苗code
        params.add(new BasicNameValuePair("station_code", station_code));        // 接种点code

        HashMap<String, Object> data = new HashMap<String, Object>();
        // getParamString joins the base URL with the parameters; this "url" entry is the only data
        // placed in the map.
        data.put("url", StringUtil.getParamString(Constants.GET_STATION_DAY_URL, params));
        // A fresh manager per call means each one carries only the action it was sent with, which
        // handleData reads back through getAction.
        InoculationPointManager manager = new InoculationPointManager();
        // Action 1018 selects the day-list parser in the manager and the 2036/2037 branch in
        // onResult.
        manager.send(this, null, 1018, data);
    }

    /**
     * 获取接种点区域列表
     */
    public void getStationAreaList(int page_index) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The page number goes out as a decimal string with no range check, so 0 or a negative
        // value is sent as is.
        params.add(new BasicNameValuePair("page_index", String.valueOf(page_index)));           // 当前页数

        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("url", StringUtil.getParamString(Constants.GET_STATION_AREA_URL, params));
        InoculationPointManager manager = new InoculationPointManager();
        manager.send(this, null, 1019, data);
    }

    /**
     * 接种点列表
     *
     * @param station_area_code
     * @param page_index
     */
    public void getStationList(String station_area_code, int page_index) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("station_area_code", station_area_code));              // 接种点区域code
        params.add(new BasicNameValuePair("page_index", String.valueOf(page_index)));                     // 当前页数

        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("url", StringUtil.getParamString(Constants.GET_STATION_LIST_URL, params));
        InoculationPointManager manager = new InoculationPointManager();
        // The reply comes back as action 1020 and posts 2040 or 2041.
        manager.send(this, null, 1020, data);
    }

    /**
     * 获取接种点地图列表
     *
     * @param user_lng
     * @param user_lat
     */
    public void getStationMapList(double user_lng, double user_lat) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // String.valueOf writes the double as Java prints it: 116.397 becomes "116.397", while a
        // value below 0.001, such as 0.0001, becomes "1.0E-4". Longitude is added before latitude.
        params.add(new BasicNameValuePair("user_lng", String.valueOf(user_lng)));     // 用户当前经度
        params.add(new BasicNameValuePair("user_lat", String.valueOf(user_lat)));     // 用户当前纬度

        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("url", StringUtil.getParamString(Constants.GET_STATION_MAP_LIST_URL, params));
        InoculationPointManager manager = new InoculationPointManager();
        manager.send(this, null, 1021, data);
    }

    /**
     * 获取接种点详情
     *
     * @param station_code
     */
    public void getStationDetails(String station_code) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The reply comes back as action 1022 and posts 2044 or 2045.
        params.add(new BasicNameValuePair("station_code", station_code));        // 接种点code

        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("url", StringUtil.getParamString(Constants.GET_STATION_DETAILS_URL, params));
        InoculationPointManager manager = new InoculationPointManager();
        manager.send(this, null, 1022, data);
    }

    /**
     * 操作说明处理
     */
    public void getStationNumberDescInfo() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The update time is a constant, so every call asks with the same value no matter what was
        // fetched before.
        params.add(new BasicNameValuePair("update_time", "1970-01-01"));        // 最后更新时间

        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("url", StringUtil.getParamString(Constants.GET_STATION_NUMBER_DESCINFO_URL, params));
        InoculationPointManager manager = new InoculationPointManager();
        // The reply comes back as action 1023 and posts 2046 or 2047.
        manager.send(this, null, 1023, data);
    }

}
