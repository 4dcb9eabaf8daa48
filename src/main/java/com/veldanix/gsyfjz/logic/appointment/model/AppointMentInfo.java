/*
 * Carries a reservation summary as raw JSON strings, and each of three parser methods fills a
 * different subset of it. The reservation-list parser sets the code, schedule, status, child,
 * vaccine and station fields, plus pay_status and pay_status_desc. The sign-in list parser sets
 * the same fields without the two pay ones. The save parser sets only the two codes and the
 * is_need_pay and is_can_pay flags. Fields a path does not set stay null, while keys it reads but
 * cannot find become empty strings.
 */
package com.veldanix.gsyfjz.logic.appointment.model;

import java.io.Serializable;

/**
 * @Title: AppointMentInfo.java 
 * @Description: 预约后获取的一些信息
*/
public class AppointMentInfo implements Serializable{

	/**
	 * The fixed serialVersionUID keeps serialized copies readable across builds as long as the
	 * fields stay compatible. Every field is a String, so the whole object serializes without
	 * extra handling.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 预约代码
	 */
	private String reservation_code;
	/**
	 * 预约流水号
	 */
	private String reservation_display_code;
	/**
	 * 状态
	 */
	private String reservation_status;
	/**
	 * 预约状态描述
	 */
	private String reservation_status_desc;
	/**
	 * 预约日期
	 */
	private String reservation_date;
	/**
	 * 预约开始时间
	 */
	private String reservation_begin_time;
	/**
	 * 预约结束时间
	 */
	private String reservation_end_time;
	/**
	 * 儿童姓名
	 */
	private String child_name;
	/**
	 * 打针名称
	 */
	private String vaccine_name;
	/**
	 * 接种点名称
	 */
	private String station_name;
	/**
	 * 是否需要支付
	 */
	private String is_need_pay;
	/**
	 * 是否可以支付
	 */
	private String is_can_pay;
	/**
	 * 支付状态
	 */
	private String pay_status;
	/**
	 * 支付状态描述
	 */
	private String pay_status_desc;
	
	/**
	 * is_can_pay and is_need_pay are filled only by the save parser, so they are null on entries
	 * built from either list reply.
	 */
	public String getIs_can_pay() {
		return is_can_pay;
	}
	public void setIs_can_pay(String is_can_pay) {
		this.is_can_pay = is_can_pay;
	}
	public String getPay_status_desc() {
		return pay_status_desc;
	}
	public void setPay_status_desc(String pay_status_desc) {
		this.pay_status_desc = pay_status_desc;
	}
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
	public String getStation_name() {
		return station_name;
	}
	public void setStation_name(String station_name) {
		this.station_name = station_name;
	}
	public String getIs_need_pay() {
		return is_need_pay;
	}
	public void setIs_need_pay(String is_need_pay) {
		this.is_need_pay = is_need_pay;
	}
	/**
	 * pay_status is set only by the reservation-list parser, so entries from the sign-in list
	 * return null here.
	 */
	public String getPay_status() {
		return pay_status;
	}
	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}
}
