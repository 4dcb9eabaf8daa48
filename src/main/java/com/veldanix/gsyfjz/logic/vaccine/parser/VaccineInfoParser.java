/*
 * Turns JSON response bodies about vaccines into model objects and status fields on a
 * caller-supplied InfoResult. Every method follows the same path: it parses the text, copies
 * "code" and "message" into the result, and marks success only when the code is "0". It then, if
 * present, maps the "data" member into VaccineInfo, VaccineHistoryInfo, NextVaccineInfo or
 * CheckOrderInfo objects and stores them as the result's extra object. The class holds no state of
 * its own, so the methods can be called in any order and each call only touches the result passed
 * in.
 */
package com.veldanix.gsyfjz.logic.vaccine.parser;

import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.logic.vaccine.model.CheckOrderInfo;
import com.veldanix.gsyfjz.logic.vaccine.model.NextVaccineInfo;
import com.veldanix.gsyfjz.logic.vaccine.model.VaccineHistoryInfo;
import com.veldanix.gsyfjz.logic.vaccine.model.VaccineInfo;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers pick the method that matches the response they received and must cast getExtraObj() to
 * the type that method stores, since the same InfoResult slot carries a list, a nested list or a
 * single object depending on the method.
 */
public class VaccineInfoParser {

    /**
     * Tag passed to Logger when a JSONException is caught, so parse failures from every method
     * here are logged under one name.
     */
    private static final String TAG = "VaccineInfoParser";

    /**
     * Maps a "data" array of messages into a List<VaccineInfo>, one entry per array element in the
     * same order, filling only the message time, type, text, child code and the two reservation
     * codes.
     */
    public void doParserGetVaccineMessageListJson(InfoResult result,String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);

            // The success flag starts false and becomes true only for the exact code "0"; "1", any
            // other value and an absent code (optString gives "") all leave it false.
            boolean success = false;
            String code = jsonObj.optString("code");
            if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
                success = true;
            } else if (!StringUtil.isNullOrEmpty(code) && "1".equals(code)) {
                success = false;
            }
            result.setSuccess(success);
            // The raw code is stored even on failure, so a caller can tell "1" from other values
            // or from "" when the key was missing.
            result.setErrorCode(code);
            result.setMessage(jsonObj.optString("message"));

            // optJSONArray yields null when "data" is missing or not an array, in which case the
            // extra object is not set at all; an empty array instead produces an empty list.
            JSONArray vaccineInfoArray = jsonObj.optJSONArray("data");
            if (vaccineInfoArray != null){
                JSONObject vaccineObj;
                List<VaccineInfo> vaccineInfoList = new ArrayList<VaccineInfo>();
                for (int i = 0; i < vaccineInfoArray.length(); i++) {
                    vaccineObj = vaccineInfoArray.optJSONObject(i);
                    VaccineInfo vaccineInfo = new VaccineInfo();
                    vaccineInfo.setVaccine_message_time(vaccineObj.optString("vaccine_message_time"));
                    vaccineInfo.setVaccine_message_type(vaccineObj.optString("vaccine_message_type"));
                    vaccineInfo.setVaccine_message(vaccineObj.optString("vaccine_message"));
                    vaccineInfo.setChild_code(vaccineObj.optString("child_code"));
                    vaccineInfo.setReservation_code(vaccineObj.optString("reservation_code"));
                    vaccineInfo.setReservation_display_code(vaccineObj.optString("reservation_display_code"));
                    vaccineInfoList.add(vaccineInfo);
                }
                result.setExtraObj(vaccineInfoList);
            }
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * Same envelope handling as the list parser above, but "data" is a single object and the extra
     * object is one VaccineInfo rather than a list.
     */
    public void doParserGetChildVaccineMessageJson(InfoResult result,String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);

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

            // When "data" is absent or not an object, only success, code and message are written
            // to the result.
            JSONObject vaccineInfoObj = jsonObj.optJSONObject("data");
            if (vaccineInfoObj != null){
                VaccineInfo vaccineInfo = new VaccineInfo();
                vaccineInfo.setVaccine_message_time(vaccineInfoObj.optString("vaccine_message_time"));
                vaccineInfo.setVaccine_message_type(vaccineInfoObj.optString("vaccine_message_type"));
                vaccineInfo.setVaccine_message(vaccineInfoObj.optString("vaccine_message"));
                vaccineInfo.setChild_code(vaccineInfoObj.optString("child_code"));
                vaccineInfo.setReservation_code(vaccineInfoObj.optString("reservation_code"));
                vaccineInfo.setReservation_display_code(vaccineInfoObj.optString("reservation_display_code"));
                result.setExtraObj(vaccineInfo);
            }
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * Flattens a two-level response into one list: each element of "data" is a vaccine holding a
     * "child_vaccine_list" of doses, and each dose becomes its own VaccineHistoryInfo. For
     * example, two vaccines with three doses and one dose give a list of four entries, the first
     * three sharing the first vaccine's code, name and class.
     */
    public void doParserGetChildVaccineHistoryListJson(InfoResult result, String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);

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

            // getJSONArray throws when "data" is missing or not an array, so that case jumps to
            // the catch with the envelope fields already set and no extra object.
            JSONArray jsArray = jsonObj.getJSONArray("data");
            // An empty "data" array also leaves the extra object unset, unlike the optJSONArray
            // parsers, which store an empty list.
            if (jsArray != null && jsArray.length() > 0) {
                List<VaccineHistoryInfo> vaccineHistoryInfoList = new ArrayList<VaccineHistoryInfo>();
                for (int i = 0; i < jsArray.length(); i++) {
                    JSONObject obj = jsArray.getJSONObject(i);
                    // A vaccine without a "child_vaccine_list" array throws and abandons the whole
                    // parse, while one with an empty list simply contributes no entries.
                    JSONArray array = obj.getJSONArray("child_vaccine_list");

                    if (array != null && array.length() > 0) {
                        for (int j = 0; j < array.length(); j++) {
                            VaccineHistoryInfo vaccineHistoryInfo = new VaccineHistoryInfo();
                            JSONObject childObj = array.getJSONObject(j);
                            // The vaccine-level code, name and class are read from the outer
                            // object on every iteration, so each dose entry carries its parent
                            // vaccine's identity.
                            vaccineHistoryInfo.setVaccine_code(obj.optString("vaccine_code"));
                            vaccineHistoryInfo.setVaccine_name(obj.optString("vaccine_name"));
                            vaccineHistoryInfo.setVaccine_class(obj.optString("vaccine_class"));
                            vaccineHistoryInfo.setChild_vaccine_code(childObj.optString("child_vaccine_code"));
                            // optInt returns 0 when the count or time type is absent or not
                            // numeric, so 0 also stands for missing data in these fields.
                            vaccineHistoryInfo.setVaccine_count(childObj.optInt("vaccine_count"));
                            vaccineHistoryInfo.setVaccine_productno(childObj.optString("vaccine_productno"));
                            vaccineHistoryInfo.setVaccine_time(childObj.optString("vaccine_time"));
                            vaccineHistoryInfo.setVaccine_time_color(childObj.optString("vaccine_time_color"));
                            vaccineHistoryInfo.setVaccine_time_type(childObj.optInt("vaccine_time_type"));
                            vaccineHistoryInfo.setVaccine_time_type_name(childObj.optString("vaccine_time_type_name"));
                            vaccineHistoryInfoList.add(vaccineHistoryInfo);
                        }
                    }
                }
                result.setExtraObj(vaccineHistoryInfoList);
            }
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * 获取下次预约疫苗信息
     * @param result
     * @param json
     */
    public void doParserGetChildVaccineListJson(InfoResult result,String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);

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

            JSONArray vaccineInfoArray = jsonObj.optJSONArray("data");
            if (vaccineInfoArray != null){
                JSONObject vaccineObj;
                // Builds one inner list per element of "data": the main vaccine comes first,
                // followed by its replacements in array order. For example, data with two vaccines
                // where the first lists two replacements gives [[main, r1, r2], [main]].
                List<List<NextVaccineInfo>> nextVaccineInfoList = new ArrayList<List<NextVaccineInfo>>();
                for (int i = 0; i < vaccineInfoArray.length(); i++) {
                    vaccineObj = vaccineInfoArray.optJSONObject(i);

                    List<NextVaccineInfo> tempList = new ArrayList<NextVaccineInfo>();
                    NextVaccineInfo vaccineInfo = new NextVaccineInfo();

                    // Type "0" marks the leading main vaccine of a group, and replacements below
                    // are marked "1"; a consumer can rely on index 0 of each inner list being the
                    // type "0" entry.
                    vaccineInfo.setVaccine_type("0");
                    vaccineInfo.setVaccine_code(vaccineObj.optString("vaccine_code"));
                    vaccineInfo.setVaccine_name(vaccineObj.optString("vaccine_name"));
                    vaccineInfo.setVaccine_count(vaccineObj.optString("vaccine_count"));
                    vaccineInfo.setVaccine_time(vaccineObj.optString("vaccine_time"));
                    vaccineInfo.setHas_notices(vaccineObj.optString("has_notices"));
                    vaccineInfo.setVaccine_class(vaccineObj.optString("vaccine_class"));
                    vaccineInfo.setVaccine_price(vaccineObj.optString("vaccine_price"));
                    vaccineInfo.setVaccine_bactid(vaccineObj.optString("vaccine_bactid"));
                    vaccineInfo.setProduct_name(vaccineObj.optString("product_name"));
                    vaccineInfo.setProduct_no(vaccineObj.optString("product_no"));
                    vaccineInfo.setMsg(vaccineObj.optString("msg"));
                    // optBoolean gives false when "is_reservation" is missing, so an absent flag
                    // reads the same as an explicit false.
                    vaccineInfo.setIs_reservation(vaccineObj.optBoolean("is_reservation"));
                    vaccineInfo.setIs_direct_payment(vaccineObj.optString("is_direct_payment"));
                    tempList.add(vaccineInfo);

                    // Replacements are optional; without a "replace_vaccine_list" array the inner
                    // list holds only the main vaccine.
                    JSONArray replaceVaccineArray = vaccineObj.optJSONArray("replace_vaccine_list");
                    if(replaceVaccineArray != null){

                        for(int j = 0;j < replaceVaccineArray.length(); j++){
                            JSONObject replaceVaccineObj = replaceVaccineArray.optJSONObject(j);
                            NextVaccineInfo replaceVaccineOInfo = new NextVaccineInfo();
                            replaceVaccineOInfo.setVaccine_type("1"); //代替疫苗
                            // Replacement entries fill only the replace_* fields, leaving the
                            // main-vaccine fields such as code, name and time at their defaults.
                            replaceVaccineOInfo.setReplace_has_notices(replaceVaccineObj.optString("replace_has_notices"));
                            replaceVaccineOInfo.setReplace_vaccine_class(replaceVaccineObj.optString("replace_vaccine_class"));
                            replaceVaccineOInfo.setReplace_vaccine_code(replaceVaccineObj.optString("replace_vaccine_code"));
                            replaceVaccineOInfo.setReplace_vaccine_count(replaceVaccineObj.optString("replace_vaccine_count"));
                            replaceVaccineOInfo.setReplace_vaccine_name(replaceVaccineObj.optString("replace_vaccine_name"));
                            replaceVaccineOInfo.setReplace_vaccine_price(replaceVaccineObj.optString("replace_vaccine_price"));
                            replaceVaccineOInfo.setReplace_vaccine_bactid(replaceVaccineObj.optString("replace_vaccine_bactid"));
                            // The message is read from the enclosing vaccine object, not from the
                            // replacement, so every replacement in a group gets the main entry's
                            // "msg".
                            replaceVaccineOInfo.setReplace_msg(vaccineObj.optString("msg"));
                            tempList.add(replaceVaccineOInfo);
                        }
                    }
                    // Each group is added even when it has no replacements, so the outer list has
                    // one entry per element of "data".
                    nextVaccineInfoList.add(tempList);
                }
                result.setExtraObj(nextVaccineInfoList);
            }
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * Reads a list of replacement vaccines into VaccineInfo objects that carry only a code and a
     * name; all other VaccineInfo fields stay at their defaults. An absent "data" leaves the extra
     * object unset, and an empty one yields an empty list.
     */
    public void doParserGetVaccineReplaceListJson(InfoResult result,String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);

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

            JSONArray vaccineInfoArray = jsonObj.optJSONArray("data");
            if (vaccineInfoArray != null){
                JSONObject vaccineObj;
                List<VaccineInfo> vaccineInfoList = new ArrayList<VaccineInfo>();
                for (int i = 0; i < vaccineInfoArray.length(); i++) {
                    vaccineObj = vaccineInfoArray.optJSONObject(i);
                    VaccineInfo vaccineInfo = new VaccineInfo();
                    vaccineInfo.setVaccine_code(vaccineObj.optString("vaccine_code"));
                    vaccineInfo.setVaccine_name(vaccineObj.optString("vaccine_name"));
                    vaccineInfoList.add(vaccineInfo);
                }
                result.setExtraObj(vaccineInfoList);
            }
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * Same two-level flattening as the history parser: one VaccineHistoryInfo per entry of each
     * vaccine's "child_vaccine_list". This version copies fewer fields, leaving vaccine class and
     * product number unset.
     */
    public void doParserGetChildVaccineCheckListJson(InfoResult result, String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);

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

            // As with the history parser, a missing "data" array or a missing child list throws
            // and ends parsing with no extra object, and an empty "data" sets none.
            JSONArray jsArray = jsonObj.getJSONArray("data");
            if (jsArray != null && jsArray.length() > 0) {
                List<VaccineHistoryInfo> vaccineHistoryInfoList = new ArrayList<VaccineHistoryInfo>();
                for (int i = 0; i < jsArray.length(); i++) {
                    JSONObject obj = jsArray.getJSONObject(i);
                    JSONArray array = obj.getJSONArray("child_vaccine_list");

                    if (array != null && array.length() > 0) {
                        for (int j = 0; j < array.length(); j++) {
                            VaccineHistoryInfo vaccineHistoryInfo = new VaccineHistoryInfo();
                            JSONObject childObj = array.getJSONObject(j);
                            // Parent code and name are repeated into each dose entry so the flat
                            // list can still be grouped by vaccine afterwards.
                            vaccineHistoryInfo.setVaccine_code(obj.optString("vaccine_code"));
                            vaccineHistoryInfo.setVaccine_name(obj.optString("vaccine_name"));
                            vaccineHistoryInfo.setChild_vaccine_code(childObj.optString("child_vaccine_code"));
                            vaccineHistoryInfo.setVaccine_count(childObj.optInt("vaccine_count"));
                            vaccineHistoryInfo.setVaccine_time(childObj.optString("vaccine_time"));
                            vaccineHistoryInfo.setVaccine_time_color(childObj.optString("vaccine_time_color"));
                            vaccineHistoryInfo.setVaccine_time_type(childObj.optInt("vaccine_time_type"));
                            vaccineHistoryInfo.setVaccine_time_type_name(childObj.optString("vaccine_time_type_name"));
                            vaccineHistoryInfoList.add(vaccineHistoryInfo);
                        }
                    }
                }
                result.setExtraObj(vaccineHistoryInfoList);
            }
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * Reads one vaccine's description and update time from a single "data" object into a
     * VaccineInfo; no extra object is set when "data" is not an object.
     */
    public void doParserGetVaccineDescInfoJson(InfoResult result,String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);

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

            JSONObject vaccineInfoObj = jsonObj.optJSONObject("data");
            if (vaccineInfoObj != null){
                VaccineInfo vaccineInfo = new VaccineInfo();
                vaccineInfo.setVaccine_code(vaccineInfoObj.optString("vaccine_code"));
                vaccineInfo.setVaccine_name(vaccineInfoObj.optString("vaccine_name"));
                vaccineInfo.setVaccine_desc(vaccineInfoObj.optString("vaccine_desc"));
                vaccineInfo.setUpdate_time(vaccineInfoObj.optString("update_time"));
                result.setExtraObj(vaccineInfo);
            }
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * Reads one vaccine's reminder text, "sing_flag" and update time into a VaccineInfo. Absent
     * string fields arrive as "" because optString is used throughout.
     */
    public void doParserGetVaccineRemindInfoJson(InfoResult result,String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);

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

            JSONObject vaccineInfoObj = jsonObj.optJSONObject("data");
            if (vaccineInfoObj != null){
                VaccineInfo vaccineInfo = new VaccineInfo();
                vaccineInfo.setVaccine_code(vaccineInfoObj.optString("vaccine_code"));
                vaccineInfo.setVaccine_name(vaccineInfoObj.optString("vaccine_name"));
                vaccineInfo.setVaccine_remind(vaccineInfoObj.optString("vaccine_remind"));
                // The flag is stored as the raw string from the response, without converting it to
                // a boolean.
                vaccineInfo.setSing_flag(vaccineInfoObj.optString("sing_flag"));
                vaccineInfo.setUpdate_time(vaccineInfoObj.optString("update_time"));
                result.setExtraObj(vaccineInfo);
            }
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * Reads the needed-vaccine list, where each element of "data" is already one dose-level
     * record, into a flat List<VaccineHistoryInfo> with no nested child list. It also copies the
     * two "exist_*" markers.
     */
    public void doParserGetChildneedvaccineListJson(InfoResult result,String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);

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

            JSONArray vaccineInfoArray = jsonObj.optJSONArray("data");
            // Both a missing and an empty "data" array leave the extra object unset, so an empty
            // list is never stored by this method.
            if (vaccineInfoArray != null && vaccineInfoArray.length() > 0){
                JSONObject obj;
                List<VaccineHistoryInfo> vaccineHistoryInfoList = new ArrayList<VaccineHistoryInfo>();
                for (int i = 0; i < vaccineInfoArray.length(); i++) {
                    // getJSONObject throws when an element is not an object, which stops the loop;
                    // the partly built list is then discarded and never stored.
                    obj = vaccineInfoArray.getJSONObject(i);
                    VaccineHistoryInfo vaccineHistoryInfo = new VaccineHistoryInfo();
                    vaccineHistoryInfo.setVaccine_code(obj.optString("vaccine_code"));
                    vaccineHistoryInfo.setVaccine_name(obj.optString("vaccine_name"));
                    vaccineHistoryInfo.setVaccine_class(obj.optString("vaccine_class"));
                    vaccineHistoryInfo.setChild_vaccine_code(obj.optString("child_vaccine_code"));
                    // Count and time type fall back to 0 through optInt when absent.
                    vaccineHistoryInfo.setVaccine_count(obj.optInt("vaccine_count"));
                    vaccineHistoryInfo.setVaccine_productno(obj.optString("vaccine_productno"));
                    vaccineHistoryInfo.setVaccine_time(obj.optString("vaccine_time"));
                    vaccineHistoryInfo.setVaccine_time_color(obj.optString("vaccine_time_color"));
                    vaccineHistoryInfo.setVaccine_time_type(obj.optInt("vaccine_time_type"));
                    vaccineHistoryInfo.setVaccine_time_type_name(obj.optString("vaccine_time_type_name"));
                    vaccineHistoryInfo.setExist_remind_vaccine(obj.optString("exist_remind_vaccine"));
                    vaccineHistoryInfo.setExist_replace_vaccine(obj.optString("exist_replace_vaccine"));
                    vaccineHistoryInfoList.add(vaccineHistoryInfo);
                }
                result.setExtraObj(vaccineHistoryInfoList);
            }
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * Only the envelope matters here: whether the child can book is read from success and the
     * code, and no extra object is ever set.
     */
    public void doParserCheckChildCanOrderJson(InfoResult result,String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);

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
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * Envelope-only parser, like the one above; any "data" member in the response is ignored.
     */
    public void doParserApproveVaccineResultJson(InfoResult result,String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);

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
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * 核对预约时间是否过期
     * @param result
     * @param data
     */
    public void doParserCheckOrderPastResultJson(InfoResult result, String data) {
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

            // When "data" is not an object, the caller gets only the status fields and no
            // CheckOrderInfo.
            JSONObject checkInfoObj = jsonObj.optJSONObject("data");
            if (checkInfoObj != null) {
                CheckOrderInfo checkOrderInfo = new CheckOrderInfo();
                // optBoolean makes a missing "is_past" read as false, so an incomplete payload is
                // reported as not past.
                checkOrderInfo.setPast(checkInfoObj.optBoolean("is_past"));
                checkOrderInfo.setMsg(checkInfoObj.optString("msg"));
                result.setExtraObj(checkOrderInfo);
            }
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
    }
}
