/*
 * Serializable holder for one payment record, kept as plain strings: the reservation it belongs
 * to, the child and vaccine, the station, and its payment number, state and time. No field is
 * checked or converted. Status codes sit beside their description text, and dates and times are
 * kept in whatever form they are given.
 */
package com.veldanix.gsyfjz.logic.payment.model;

import java.io.Serializable;

public class PayMentInfo implements Serializable {

	/**
	 * Fixed at 1L, so after the fields change, older serialized data still loads, with missing
	 * fields left null, instead of failing on a version mismatch.
	 */
	private static final long serialVersionUID = 1L;
	/*** 预约单号 ***/
	private String reservation_code;
	/*** 预约展示单号 ***/
	private String reservation_display_code;
	/*** 预约状态 ***/
	private String reservation_status;
	/*** 预约状态描述 ***/
	private String reservation_status_desc;
	/*** 预约日期 ***/
	private String reservation_date;
	/*** 预约开始时间 ***/
	private String reservation_begin_time;
	/*** 预约结束时间***/
	private String reservation_end_time;
	/*** 儿童姓名***/
	private String child_name;
	/*** 疫苗名称***/
	private String vaccine_name;
	/*** 支付单号***/
	private String pay_no;
	/*** 站点名称***/
	private String station_name;
	/*** 支付状态***/
	private String pay_status;
	/*** 支付状态描述***/
	private String pay_status_desc;
	/*** 支付时间***/
	private String pay_date;
	
	
	/**
	 * Every getter returns the stored value and every setter stores its argument as is, null
	 * included, so a field that was never set reads as null.
	 */
	public String getReservation_code() {
		return reservation_code;
	}
	public void setReservation_code(String reservation_code) {
		this.reservation_code = reservation_code;
	}
	public String getReservation_display_code() {
		return reservation_display_code;
	}
	public void setReservation_display_code(String reservation_display_code) {
		this.reservation_display_code = reservation_display_code;
	}
	/**
	 * reservation_status and reservation_status_desc are set separately, so nothing here keeps a
	 * code and its text in agreement.
	 */
	public String getReservation_status() {
		return reservation_status;
	}
	public void setReservation_status(String reservation_status) {
		this.reservation_status = reservation_status;
	}
	public String getReservation_status_desc() {
		return reservation_status_desc;
	}
	public void setReservation_status_desc(String reservation_status_desc) {
		this.reservation_status_desc = reservation_status_desc;
	}
	public String getReservation_date() {
		return reservation_date;
	}
	public void setReservation_date(String reservation_date) {
		this.reservation_date = reservation_date;
	}
	public String getReservation_begin_time() {
		return reservation_begin_time;
	}
	public void setReservation_begin_time(String reservation_begin_time) {
		this.reservation_begin_time = reservation_begin_time;
	}
	public String getReservation_end_time() {
		return reservation_end_time;
	}
	public void setReservation_end_time(String reservation_end_time) {
		this.reservation_end_time = reservation_end_time;
	}
	public String getChild_name() {
		return child_name;
	}
	public void setChild_name(String child_name) {
		this.child_name = child_name;
	}
	public String getVaccine_name() {
		return vaccine_name;
	}
	public void setVaccine_name(String vaccine_name) {
		this.vaccine_name = vaccine_name;
	}
	public String getPay_no() {
		return pay_no;
	}
	public void setPay_no(String pay_no) {
		this.pay_no = pay_no;
	}
	public String getStation_name() {
		return station_name;
	}
	public void setStation_name(String station_name) {
		this.station_name = station_name;
	}
	/**
	 * Likewise, pay_status and pay_status_desc are independent, so a caller that updates one
	 * should also update the other.
	 */
	public String getPay_status() {
		return pay_status;
	}
	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}
	public String getPay_status_desc() {
		return pay_status_desc;
	}
	public void setPay_status_desc(String pay_status_desc) {
		this.pay_status_desc = pay_status_desc;
	}
	public String getPay_date() {
		return pay_date;
	}
	public void setPay_date(String pay_date) {
		this.pay_date = pay_date;
	}
	
}
