/*
 * Holds the full record of one inoculation point as InoculationPointParser builds it from the data
 * object of a station details response, with one field per JSON key of the same name. Every field
 * is a String read with optString, so an absent key leaves an empty string rather than null.
 * Numbers such as counts and coordinates stay as text for callers to convert. The getters and
 * setters only pass references through, and the class does no checking.
 */
package com.veldanix.gsyfjz.logic.inoculationpoint.model;

import java.io.Serializable;

/**
 * 
 * 功能描述：预约接种-接种点-详情
 */
public class InoculationPointDetailInfo implements Serializable {
    
    /**
     * Fixed at 1 so that serialized instances stay readable while the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String station_code;            //接种点编码
    private String station_name;            //接种点名称
    /**
     * Longitude and latitude are kept as the raw strings from the response; converting them to
     * numbers is left to callers, who must handle an empty string before parsing.
     */
    private String station_lng;             //经度
    private String station_lat;             //纬度
    /**
     * Total and current counts are strings too, so comparing them needs a numeric parse first; the
     * parser sets both without validation.
     */
    private String station_sum_number;      //总人数
    private String station_current_number;  //现有人数
    private String station_day;             //预约天数
    private String station_contact;         //联系人
    private String station_phone;           //联系方式
    private String station_address;         //地址
    private String is_number;
    /**
     * The two URL fields are copied as text from the response without any format check.
     */
    private String station_program_url;     //接种程序
    private String station_process_url;     //接种流程
    
    public String getStation_code() {
        return station_code;
    }
    public void setStation_code(String station_code) {
        this.station_code = station_code;
    }
    public String getStation_name() {
        return station_name;
    }
    public void setStation_name(String station_name) {
        this.station_name = station_name;
    }
    public String getStation_lng() {
        return station_lng;
    }
    public void setStation_lng(String station_lng) {
        this.station_lng = station_lng;
    }
    public String getStation_lat() {
        return station_lat;
    }
    public void setStation_lat(String station_lat) {
        this.station_lat = station_lat;
    }
    public String getStation_sum_number() {
        return station_sum_number;
    }
    public void setStation_sum_number(String station_sum_number) {
        this.station_sum_number = station_sum_number;
    }
    public String getStation_current_number() {
        return station_current_number;
    }
    public void setStation_current_number(String station_current_number) {
        this.station_current_number = station_current_number;
    }
    public String getStation_day() {
        return station_day;
    }
    public void setStation_day(String station_day) {
        this.station_day = station_day;
    }
    public String getStation_contact() {
        return station_contact;
    }
    public void setStation_contact(String station_contact) {
        this.station_contact = station_contact;
    }
    public String getStation_phone() {
        return station_phone;
    }
    public void setStation_phone(String station_phone) {
        this.station_phone = station_phone;
    }
    public String getStation_address() {
        return station_address;
    }
    public void setStation_address(String station_address) {
        this.station_address = station_address;
    }
    public String getIs_number() {
        return is_number;
    }
    public void setIs_number(String is_number) {
        this.is_number = is_number;
    }
    public String getStation_program_url() {
        return station_program_url;
    }
    public void setStation_program_url(String station_program_url) {
        this.station_program_url = station_program_url;
    }
    public String getStation_process_url() {
        return station_process_url;
    }
    public void setStation_process_url(String station_process_url) {
        this.station_process_url = station_process_url;
    }
}
