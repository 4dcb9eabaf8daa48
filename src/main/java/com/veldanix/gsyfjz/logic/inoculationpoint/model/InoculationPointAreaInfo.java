/*
 * Carries one area entry, a code and a name, that InoculationPointParser fills from each element
 * of a station area list response's data array. Both fields are plain strings set by the parser,
 * and they are empty when the key is absent.
 */
package com.veldanix.gsyfjz.logic.inoculationpoint.model;

import java.io.Serializable;

/**
 * 
 * 内容摘要：预约接种-接种点-地区
 */
public class InoculationPointAreaInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    
    private String station_area_code;   //地区码
    private String station_area_name;   //地区名称
    
    public String getStation_area_code() {
        return station_area_code;
    }
    public void setStation_area_code(String station_area_code) {
        this.station_area_code = station_area_code;
    }
    public String getStation_area_name() {
        return station_area_name;
    }
    public void setStation_area_name(String station_area_name) {
        this.station_area_name = station_area_name;
    }
}
