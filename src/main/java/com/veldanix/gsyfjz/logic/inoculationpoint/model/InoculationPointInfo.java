/*
 * Holds summary data for one inoculation point and is shared by three parser paths that each fill
 * a different subset. The plain station list sets code, name, coordinates and is_number, and the
 * map list adds address and distance. The number description response sets only number_desc and
 * update_time on an otherwise empty instance. Fields that a path does not set stay null, or 0.0
 * for distance.
 */
package com.veldanix.gsyfjz.logic.inoculationpoint.model;

import java.io.Serializable;

/**
 * 
 * 功能描述：接种点基础信息实体类
 */
public class InoculationPointInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String station_code;    //接种点编号
    private String station_name;    //接种点名称
    private String station_lng;     //经度
    private String station_lat;     //纬度
    private String is_number;
    private String number_desc;     //人数描述
    private String update_time;     //更新时间
    private String station_address; //地址
    /**
     * The only numeric field: the map list parser sets it with optDouble, which gives NaN when the
     * key is missing or not a number, while the plain list leaves it at 0.0.
     */
    private double distance;        //距离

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
    public String getIs_number() {
        return is_number;
    }
    public void setIs_number(String is_number) {
        this.is_number = is_number;
    }
    public String getNumber_desc() {
        return number_desc;
    }
    public void setNumber_desc(String number_desc) {
        this.number_desc = number_desc;
    }
    public String getUpdate_time() {
        return update_time;
    }
    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
    public String getStation_address() {
        return station_address;
    }
    public void setStation_address(String station_address) {
        this.station_address = station_address;
    }
    public double getDistance() {
        return distance;
    }
    public void setDistance(double distance) {
        this.distance = distance;
    }
}
