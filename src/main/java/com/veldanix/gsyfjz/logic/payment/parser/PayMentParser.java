/*
 * Turns the payment service's JSON replies into an InfoResult: each public method parses the reply
 * text, copies its code and message into the result, and stores something built from the data
 * section as the result's extra object. The four methods share the same header handling and differ
 * only in what they make from data: a list of PayMentInfo, one ReservationDetailsWithPayInfo with
 * nested vaccine and other-cost lists, the pay_info text, or the raw data object. The parser keeps
 * no state between calls, so one instance can serve any number of replies.
 */
package com.veldanix.gsyfjz.logic.payment.parser;

import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.logic.payment.model.PayMentInfo;
import com.veldanix.gsyfjz.logic.payment.model.ReservationDetailsWithPayInfo;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付信息解析类
 */

public class PayMentParser {
    /**
     * Log tag used when a reply cannot be parsed.
     */
    private static final String TAG = "PayMentParser";

    /**
     * 解析获取订单列表对象
     *
     * @param result 返回结果对象
     * @param data   json字符串
     */
    public void doParseMyAccountListJson(InfoResult result, String data) {
        // Only the JSONObject constructor can throw JSONException here, because the opt getters
        // return defaults instead of throwing; so a reply that fails to parse leaves result
        // unchanged by this method apart from the logged error.
        try {
            JSONObject jsonObj = new JSONObject(data);
            boolean isSuccess = false;
            String code = jsonObj.optString("code");

            // Only code "0" marks success; "1", any other value and a missing code (read as an
            // empty string by optString) all leave isSuccess false, e.g. code "2" gives success
            // false with error code "2".
            if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
                isSuccess = true;
            } else if (!StringUtil.isNullOrEmpty(code)
                    && "1".equals(code)) {
                isSuccess = false;
            }

            result.setSuccess(isSuccess);
            // The raw code is stored even on failure, so callers can tell a "1" reply from a reply
            // with no code at all, which stores an empty string.
            result.setErrorCode(code);
            result.setMessage(jsonObj.optString("message"));

            // A missing or non-array data field skips list building, and extraObj is then not set
            // by this method; an empty array still yields an empty list.
            JSONArray paymentInfoArray
                    = jsonObj.optJSONArray("data");

            if (paymentInfoArray != null) {
                List<PayMentInfo> paymentInfoList = new ArrayList<>();
                JSONObject paymentInfoObj;
                for (int i = 0; i < paymentInfoArray.length(); i++) {
                    // Each element becomes one PayMentInfo in array order; fields absent from an
                    // element become empty strings.
                    paymentInfoObj = paymentInfoArray.optJSONObject(i);
                    PayMentInfo payMentInfo = new PayMentInfo();
                    payMentInfo.setReservation_code(paymentInfoObj.optString("reservation_code"));
                    payMentInfo.setReservation_display_code(paymentInfoObj.optString("reservation_display_code"));
                    payMentInfo.setReservation_status(paymentInfoObj
                            .optString("reservation_status"));
                    payMentInfo.setReservation_status_desc(paymentInfoObj
                            .optString("reservation_status_desc"));
                    payMentInfo.setReservation_date(paymentInfoObj
                            .optString("reservation_date"));
                    payMentInfo.setReservation_begin_time(paymentInfoObj
                            .optString("reservation_begin_time"));
                    payMentInfo.setReservation_end_time(paymentInfoObj
                            .optString("reservation_end_time"));
                    payMentInfo.setChild_name(paymentInfoObj
                            .optString("child_name"));
                    payMentInfo.setVaccine_name(paymentInfoObj
                            .optString("vaccine_name"));
                    payMentInfo.setPay_no(paymentInfoObj
                            .optString("pay_no"));
                    payMentInfo.setStation_name(paymentInfoObj
                            .optString("station_name"));
                    payMentInfo.setPay_status(paymentInfoObj.optString("pay_status"));
                    payMentInfo.setPay_status_desc(paymentInfoObj.optString("pay_status_desc"));
                    // The JSON key here is pay_time, but it fills the pay date field through
                    // setPay_date.
                    payMentInfo.setPay_date(paymentInfoObj.optString("pay_time"));
                    paymentInfoList.add(payMentInfo);
                }
                result.setExtraObj(paymentInfoList);
            }
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * 解析 带预约信息和支付信息
     *
     * @param result
     * @param data
     */
    public void doParserGetReservationDetailsWithPayJson(InfoResult result, String data) {
        try {
            JSONObject jsonObj = new JSONObject(data);
            boolean isSuccess = false;
            String code = jsonObj.optString("code");

            // Same success rule as the list parser: only code "0" counts as success.
            if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
                isSuccess = true;
            } else if (!StringUtil.isNullOrEmpty(code)
                    && "1".equals(code)) {
                isSuccess = false;
            }

            result.setSuccess(isSuccess);
            result.setErrorCode(code);
            result.setMessage(jsonObj.optString("message"));

            // Here data is read as a single object, not an array; if it is missing or not an
            // object, no details object is stored.
            JSONObject paymentInfoObj = jsonObj.optJSONObject("data");

            if (paymentInfoObj != null) {
                ReservationDetailsWithPayInfo detailsWithPayInfo = new ReservationDetailsWithPayInfo();
                detailsWithPayInfo.setReservation_code(paymentInfoObj.optString("reservation_code"));
                detailsWithPayInfo.setReservation_display_code(paymentInfoObj.optString("reservation_display_code"));
                detailsWithPayInfo.setChild_name(paymentInfoObj.optString("child_name"));
                detailsWithPayInfo.setChild_code(paymentInfoObj.optString("child_code"));
                detailsWithPayInfo.setStation_name(paymentInfoObj.optString("station_name"));
                detailsWithPayInfo.setYydate(paymentInfoObj.optString("yydate"));
                detailsWithPayInfo.setBegin_time(paymentInfoObj.optString("begin_time"));
                detailsWithPayInfo.setEnd_time(paymentInfoObj.optString("end_time"));
                detailsWithPayInfo.setVaccine_all_price(paymentInfoObj.optString("vaccine_all_price"));
                detailsWithPayInfo.setReservation_status(paymentInfoObj.optString("reservation_status"));
                detailsWithPayInfo.setReservation_status_desc(paymentInfoObj.optString("reservation_status_desc"));
                detailsWithPayInfo.setPay_status(paymentInfoObj.optString("pay_status"));
                detailsWithPayInfo.setPay_time(paymentInfoObj.optString("pay_time"));
                detailsWithPayInfo.setPay_status_desc(paymentInfoObj.optString("pay_status_desc"));
                detailsWithPayInfo.setPay_no(paymentInfoObj.optString("pay_no"));
                // The JSON key is_allow_cancel fills the field set by setIs_cancel.
                detailsWithPayInfo.setIs_cancel(paymentInfoObj.optString("is_allow_cancel"));
                detailsWithPayInfo.setIs_go_pay(paymentInfoObj.optString("is_go_pay"));
                detailsWithPayInfo.setIs_cancel_refund(paymentInfoObj.optString("is_cancel_refund"));
                // vaccine_list is optional; when it is absent, setmVaccineInfolist is not called
                // on the details object.
                JSONArray payArrayInfo = paymentInfoObj.optJSONArray("vaccine_list");

                if (payArrayInfo != null) {
                    List<ReservationDetailsWithPayInfo.ReservationVaccineInfo> reservationVaccineInfoList = new ArrayList<>();

                    JSONObject payObj;
                    for (int i = 0; i < payArrayInfo.length(); i++) {
                        payObj = payArrayInfo.optJSONObject(i);

                        // Entries that are not JSON objects are skipped, so the built list can be
                        // shorter than vaccine_list.
                        if (payObj != null) {
                            // ReservationVaccineInfo is a non-static inner class, so it needs an
                            // enclosing ReservationDetailsWithPayInfo; a new one is created just
                            // to serve as that enclosing instance, apart from detailsWithPayInfo.
                            ReservationDetailsWithPayInfo.ReservationVaccineInfo reservationVaccineInfo = Objects.requireNonNull(new ReservationDetailsWithPayInfo()).new ReservationVaccineInfo();
                            reservationVaccineInfo.setVaccine_code(payObj.optString("vaccine_code"));
                            reservationVaccineInfo.setVaccine_count(payObj.optString("vaccine_count"));
                            reservationVaccineInfo.setVaccine_name(payObj.optString("vaccine_name"));
                            reservationVaccineInfo.setVaccine_price(payObj.optString("vaccine_price"));
                            // other_cost_list is optional for each vaccine; when absent,
                            // setOtherCostList is not called for that vaccine.
                            JSONArray otherArray = payObj.optJSONArray("other_cost_list");

                            if (otherArray != null) {
                                List<ReservationDetailsWithPayInfo.ReservationVaccineInfo.OtherCost> otherCostsList = new ArrayList<>();

                                JSONObject otherObj;

                                for (int j = 0; j < otherArray.length(); j++) {
                                    otherObj = otherArray.optJSONObject(j);
                                    if (otherObj != null) {
                                        // OtherCost is nested one level deeper, so it needs an
                                        // enclosing ReservationVaccineInfo, which in turn needs
                                        // its own enclosing ReservationDetailsWithPayInfo.
                                        ReservationDetailsWithPayInfo.ReservationVaccineInfo.OtherCost otherCost = Objects.requireNonNull((new ReservationDetailsWithPayInfo()).new ReservationVaccineInfo()).new OtherCost();
                                        otherCost.setOther_cost_name(otherObj.optString("other_cost_name"));
                                        otherCost.setOther_cost_price(otherObj.optString("other_cost_price"));

                                        otherCostsList.add(otherCost);
                                    }
                                }
                                reservationVaccineInfo.setOtherCostList(otherCostsList);

                            }
                            reservationVaccineInfoList.add(reservationVaccineInfo);

                        }

                    }
                    // The list is attached only after all entries are built; an empty vaccine_list
                    // array gives an empty list.
                    detailsWithPayInfo.setmVaccineInfolist(reservationVaccineInfoList);
                }
                // Stored even when vaccine_list is missing, so callers still get the header fields
                // of the reservation.
                result.setExtraObj(detailsWithPayInfo);
            }

        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * Parses the reply to a pay request with the same header handling as the other methods; the
     * extra object is the data object's pay_info text, an empty string when that key is missing,
     * and is not set at all when data is absent.
     */
    public void doPayReservationJson(InfoResult result, String data) {

        try {
            JSONObject jsonObj = new JSONObject(data);
            boolean isSuccess = false;
            String code = jsonObj.optString("code");

            if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
                isSuccess = true;
            } else if (!StringUtil.isNullOrEmpty(code)
                    && "1".equals(code)) {
                isSuccess = false;
            }

            result.setSuccess(isSuccess);
            result.setErrorCode(code);
            result.setMessage(jsonObj.optString("message"));

            JSONObject paymentInfoObj = jsonObj.optJSONObject("data");
            if (paymentInfoObj != null) {
                result.setExtraObj(paymentInfoObj.optString("pay_info"));
            }
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * Parses the reply to a refund request; unlike the other methods it passes the data JSONObject
     * itself through as the extra object, leaving the reading of its fields to the caller.
     */
    public void doRefundReservationJson(InfoResult result, String data) {
        try {
            JSONObject jsonObj = new JSONObject(data);
            boolean isSuccess = false;
            String code = jsonObj.optString("code");

            if (!StringUtil.isNullOrEmpty(code) && "0".equals(code)) {
                isSuccess = true;
            } else if (!StringUtil.isNullOrEmpty(code)
                    && "1".equals(code)) {
                isSuccess = false;
            }

            result.setSuccess(isSuccess);
            result.setErrorCode(code);
            result.setMessage(jsonObj.optString("message"));

            JSONObject paymentInfoObj = jsonObj.optJSONObject("data");
            if (paymentInfoObj != null) {
                result.setExtraObj(paymentInfoObj);
            }

        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
    }
}
