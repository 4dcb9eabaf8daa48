/*
 * Turns JSON response strings from the inoculation point services into model objects stored on an
 * InfoResult. Every method follows the same path: parse the text into a JSONObject, derive success
 * from the top-level code, copy code and message onto the result, then map the data field into a
 * list or a single object set as the result's extra object. The methods share no state beyond the
 * log tag, so they can be called in any order and on any InfoResult. Malformed JSON is only
 * logged, which leaves the result as the caller passed it.
 */
package com.veldanix.gsyfjz.logic.inoculationpoint.parser;

import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.logic.appointment.model.AppointMentDateInfo;
import com.veldanix.gsyfjz.logic.inoculationpoint.model.InoculationPointAreaInfo;
import com.veldanix.gsyfjz.logic.inoculationpoint.model.InoculationPointDetailInfo;
import com.veldanix.gsyfjz.logic.inoculationpoint.model.InoculationPointInfo;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述：接种点解析类
 */
public class InoculationPointParser {
    
    /**
     * Tag passed to Logger.e when a response cannot be parsed.
     */
    private final String TAG = "InoculationPointParser";
                
    /**
     * Parses the per-day appointment schedule: each object in data becomes an AppointMentDateInfo
     * holding its date_day and a list of time slots from work_time_list, and the list of days
     * becomes the extra object.
     */
    public void doParserGetStationDayListJson(InfoResult result, String data) {
        
        try {
            // Throws JSONException for text that is not a JSON object, which skips every setter
            // below, so success, error code and message keep their previous values.
            JSONObject jsonObj = new JSONObject(data);
            
            // Only code "0" counts as success; "1", any other value and a missing code (returned
            // by optString as an empty string) all leave success false, so code "2" gives success
            // false with error code "2".
            boolean success = false;
            String code = jsonObj.optString("code");
            if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
                success = true;
            } else if (!StringUtil.isNullOrEmpty(code) && "1".equals(code)) {
                success = false;
            }
            result.setSuccess(success);
            // The raw code is stored even when empty, so callers can tell a missing code from an
            // explicit failure code.
            result.setErrorCode(code);
            result.setMessage(jsonObj.optString("message"));
            
            // optJSONArray returns null when data is absent or not an array; in that case no extra
            // object is set, so callers must not assume one after a successful code.
            JSONArray dateInfoArray = jsonObj.optJSONArray("data");
            if (dateInfoArray != null) {
                List<AppointMentDateInfo> appointMentDateInfoList = new ArrayList<AppointMentDateInfo>();
                for (int i = 0; i < dateInfoArray.length(); i++) {
                    JSONObject dateObj = dateInfoArray.optJSONObject(i);
                    // Elements that are not JSON objects are skipped, so the day list can be
                    // shorter than the data array.
                    if (dateObj != null) {
                        AppointMentDateInfo appointMentDateInfo = new AppointMentDateInfo();
                        appointMentDateInfo.setDate_day(dateObj.optString("date_day"));
                        
                        // A day without a work_time_list array keeps whatever slot list
                        // AppointMentDateInfo starts with, because setDateInfoList is not called.
                        JSONArray workInfoArray = dateObj.optJSONArray("work_time_list");
                        if (workInfoArray != null) {
                            List<AppointMentDateInfo.DateInfo> dateInfoList = new ArrayList<AppointMentDateInfo.DateInfo>();
                            for (int j = 0; j < workInfoArray.length(); j++) {
                                JSONObject dateInfoObj = workInfoArray.optJSONObject(j);
                                // DateInfo is an inner class and needs an enclosing instance; a
                                // new AppointMentDateInfo is created just for that, separate from
                                // the day being filled.
                                AppointMentDateInfo.DateInfo workDateInfo = new AppointMentDateInfo().new DateInfo();
                                workDateInfo.setIs_allow_reservation(dateInfoObj.optString("is_allow_reservation"));
                                // Slot fields, including the remaining count and the reservation
                                // flag, are kept as strings exactly as sent.
                                workDateInfo.setReservation_last_count(dateInfoObj.optString("reservation_last_count"));
                                workDateInfo.setWork_begin_time(dateInfoObj.optString("work_begin_time"));
                                workDateInfo.setWork_end_time(dateInfoObj.optString("work_end_time"));
                                dateInfoList.add(workDateInfo);
                            }
                            appointMentDateInfo.setDateInfoList(dateInfoList);
                        }
                        appointMentDateInfoList.add(appointMentDateInfo);
                    }
                }
                result.setExtraObj(appointMentDateInfoList);
            }
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * Parses the area list: each element of data becomes an InoculationPointAreaInfo with its code
     * and name, in array order, and the list becomes the extra object.
     */
    public void doParserGetStationAreaListJson(InfoResult result, String data) {

        try {
            JSONObject jsonObj = new JSONObject(data);
            
            boolean success = false;
            String code = jsonObj.optString("code");
            if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
                success = true;
            } else if (!StringUtil.isNullOrEmpty(code) && "1".equals(code)) {
                success = false;
            }
            result.setSuccess(success);
            result.setErrorCode(code);
            result.setMessage(jsonObj.optString("message"));
            
            // An absent or non-array data field leaves the extra object unset, while an empty
            // array gives an empty list.
            JSONArray areaInfoArray = jsonObj.optJSONArray("data");
            if (areaInfoArray != null) {
                List<InoculationPointAreaInfo> areaInfosList = new ArrayList<InoculationPointAreaInfo>();
                for (int i = 0; i < areaInfoArray.length(); i++) {
                    JSONObject jsonObject = areaInfoArray.optJSONObject(i);
                    InoculationPointAreaInfo pointAreaInfo = new InoculationPointAreaInfo();
                    pointAreaInfo.setStation_area_code(jsonObject.optString("station_area_code"));
                    pointAreaInfo.setStation_area_name(jsonObject.optString("station_area_name"));
                    areaInfosList.add(pointAreaInfo);
                }
                result.setExtraObj(areaInfosList);
            }
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * Parses the plain station list, copying is_number, code, coordinates and name for each
     * element; address, distance, number description and update time are left unset.
     */
    public void doParserGetStationListJson(InfoResult result, String data) {

        try {
            JSONObject jsonObj = new JSONObject(data);
            
            boolean success = false;
            String code = jsonObj.optString("code");
            if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
                success = true;
            } else if (!StringUtil.isNullOrEmpty(code) && "1".equals(code)) {
                success = false;
            }
            result.setSuccess(success);
            result.setErrorCode(code);
            result.setMessage(jsonObj.optString("message"));
            
            // An empty data array yields an empty list rather than no extra object, which lets
            // callers tell no stations apart from no data field.
            JSONArray inoculationPointInfoArray = jsonObj.optJSONArray("data");
            if (inoculationPointInfoArray != null) {
                List<InoculationPointInfo> inoculationPointInfoList = new ArrayList<InoculationPointInfo>();
                for (int i = 0; i < inoculationPointInfoArray.length(); i++) {
                    JSONObject inoculationPointInfoObj = inoculationPointInfoArray.optJSONObject(i);
                    InoculationPointInfo inoculationPointInfo = new InoculationPointInfo();
                    inoculationPointInfo.setIs_number(inoculationPointInfoObj.optString("is_number"));
                    inoculationPointInfo.setStation_code(inoculationPointInfoObj.optString("station_code"));
                    inoculationPointInfo.setStation_lat(inoculationPointInfoObj.optString("station_lat"));
                    inoculationPointInfo.setStation_lng(inoculationPointInfoObj.optString("station_lng"));
                    inoculationPointInfo.setStation_name(inoculationPointInfoObj.optString("station_name"));
                    inoculationPointInfoList.add(inoculationPointInfo);
                }
                result.setExtraObj(inoculationPointInfoList);
            }
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * Parses the station map list. It matches doParserGetStationListJson but also reads
     * station_address and distance, so only entries from this path carry a distance.
     */
    public void doParserGetStationMapListJson(InfoResult result, String data) {

        try {
            JSONObject jsonObj = new JSONObject(data);
            
            boolean success = false;
            String code = jsonObj.optString("code");
            if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
                success = true;
            } else if (!StringUtil.isNullOrEmpty(code) && "1".equals(code)) {
                success = false;
            }
            result.setSuccess(success);
            result.setErrorCode(code);
            result.setMessage(jsonObj.optString("message"));
            
            JSONArray inoculationPointInfoArray = jsonObj.optJSONArray("data");
            if (inoculationPointInfoArray != null) {
                List<InoculationPointInfo> inoculationPointInfoList = new ArrayList<InoculationPointInfo>();
                for (int i = 0; i < inoculationPointInfoArray.length(); i++) {
                    JSONObject inoculationPointInfoObj = inoculationPointInfoArray.optJSONObject(i);
                    InoculationPointInfo inoculationPointInfo = new InoculationPointInfo();
                    inoculationPointInfo.setIs_number(inoculationPointInfoObj.optString("is_number"));
                    inoculationPointInfo.setStation_code(inoculationPointInfoObj.optString("station_code"));
                    inoculationPointInfo.setStation_lat(inoculationPointInfoObj.optString("station_lat"));
                    inoculationPointInfo.setStation_lng(inoculationPointInfoObj.optString("station_lng"));
                    inoculationPointInfo.setStation_name(inoculationPointInfoObj.optString("station_name"));
                    inoculationPointInfo.setStation_address(inoculationPointInfoObj.optString("station_address"));
                    // optDouble yields NaN for a missing or non-numeric distance and converts a
                    // numeric string such as "1.5" to 1.5, so sorting or formatting by distance
                    // must allow for NaN.
                    inoculationPointInfo.setDistance(inoculationPointInfoObj.optDouble("distance"));
                    inoculationPointInfoList.add(inoculationPointInfo);
                }
                result.setExtraObj(inoculationPointInfoList);
            }
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * Parses one station's details: data must be a JSON object, not an array, and each of the
     * thirteen fields of InoculationPointDetailInfo is copied from the key of the same name before
     * the object is set as the extra object.
     */
    public void doParserGetStationDetailsJson(InfoResult result, String data) {

        try {
            JSONObject jsonObj = new JSONObject(data);
            
            boolean success = false;
            String code = jsonObj.optString("code");
            if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
                success = true;
            } else if (!StringUtil.isNullOrEmpty(code) && "1".equals(code)) {
                success = false;
            }
            result.setSuccess(success);
            result.setErrorCode(code);
            result.setMessage(jsonObj.optString("message"));
            
            // If data is missing or is an array, optJSONObject returns null and no detail object
            // is set, even when the code is "0".
            JSONObject inoculationPointDetailInfoObj = jsonObj.optJSONObject("data");
            if (inoculationPointDetailInfoObj != null) {
                InoculationPointDetailInfo pointDetailInfo = new InoculationPointDetailInfo();
                pointDetailInfo.setIs_number(inoculationPointDetailInfoObj.optString("is_number"));
                pointDetailInfo.setStation_address(inoculationPointDetailInfoObj.optString("station_address"));
                pointDetailInfo.setStation_code(inoculationPointDetailInfoObj.optString("station_code"));
                pointDetailInfo.setStation_contact(inoculationPointDetailInfoObj.optString("station_contact"));
                pointDetailInfo.setStation_current_number(inoculationPointDetailInfoObj.optString("station_current_number"));
                pointDetailInfo.setStation_day(inoculationPointDetailInfoObj.optString("station_day"));
                pointDetailInfo.setStation_lat(inoculationPointDetailInfoObj.optString("station_lat"));
                pointDetailInfo.setStation_lng(inoculationPointDetailInfoObj.optString("station_lng"));
                pointDetailInfo.setStation_name(inoculationPointDetailInfoObj.optString("station_name"));
                pointDetailInfo.setStation_phone(inoculationPointDetailInfoObj.optString("station_phone"));
                pointDetailInfo.setStation_sum_number(inoculationPointDetailInfoObj.optString("station_sum_number"));
                pointDetailInfo.setStation_program_url(inoculationPointDetailInfoObj.optString("station_program_url"));
                pointDetailInfo.setStation_process_url(inoculationPointDetailInfoObj.optString("station_process_url"));
                result.setExtraObj(pointDetailInfo);
            }
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * Parses the number description for a station into an InoculationPointInfo that carries only
     * number_desc and update_time; all its other fields stay unset.
     */
    public void doParserGetStationNumberDescInfoJson(InfoResult result, String data) {

        try {
            JSONObject jsonObj = new JSONObject(data);
            
            boolean success = false;
            String code = jsonObj.optString("code");
            if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
                success = true;
            } else if (!StringUtil.isNullOrEmpty(code) && "1".equals(code)) {
                success = false;
            }
            result.setSuccess(success);
            result.setErrorCode(code);
            result.setMessage(jsonObj.optString("message"));
            
            JSONObject inoculationPointInfoObj = jsonObj.optJSONObject("data");
            if (inoculationPointInfoObj != null) {
                InoculationPointInfo pointInfo = new InoculationPointInfo();
                // Both values are copied as strings; update_time is not parsed into a date here.
                pointInfo.setNumber_desc(inoculationPointInfoObj.optString("number_desc"));
                pointInfo.setUpdate_time(inoculationPointInfoObj.optString("update_time"));
                result.setExtraObj(pointInfo);
            }
        } catch (JSONException e) {
            // Only JSONException is caught; any other exception thrown while building the objects
            // reaches the caller.
            Logger.e(TAG, e);
        }
    }
}
