/*
 * Plain holder for a past-deadline flag and a message, read and written only through its getters
 * and setters.
 */
package com.veldanix.gsyfjz.logic.vaccine.model;

public class CheckOrderInfo {
    private boolean isPast;//是否已过
    private String msg;

    public boolean isPast() {
        return isPast;
    }

    public void setPast(boolean isPast) {
        this.isPast = isPast;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


}
