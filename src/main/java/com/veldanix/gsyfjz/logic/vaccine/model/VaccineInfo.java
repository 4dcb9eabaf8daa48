/*
 * Plain bean for one vaccine entry or reminder message, pairing scalar fields with an optional
 * list of VaccineHistoryInfo records for past vaccinations. Fields are read and written only
 * through getters and setters. None of them is initialised, so every string and the history list
 * are null until set.
 */
package com.veldanix.gsyfjz.logic.vaccine.model;

import java.util.List;

public class VaccineInfo {

	private  String vaccine_message;//last_message 提醒信息
	private  String vaccine_message_time;//last_operation_time 时间
	private  String vaccine_message_type;//msg_type 0,1,2
	private  String child_code;//孩子编号
	private String vaccine_name;//疫苗名称
	private String vaccine_code;//疫苗编号
	private String vaccine_class;//免疫种类 0：一类 ； 1：二类
	private String vaccine_desc;//疫苗描述
	private String update_time;//更新时间
	private String vaccine_remind;//是否有提醒信息字段 有信息:vaccine:   无信息：0
	/**
	 * The dose count is kept as a String here, unlike the int in VaccineHistoryInfo.
	 */
	private String vaccine_count;//疫苗剂次
	private String vaccine_time;//疫苗时间
	
	/**
	 * Stays null until setVaccineHistoryInfosList is called, so code that iterates it needs a null
	 * check.
	 */
	private List<VaccineHistoryInfo> vaccineHistoryInfosList;//历史疫苗接种

	private String sing_flag;//疫苗说明标签

	public String getVaccine_message() {
		return vaccine_message;
	}

	public void setVaccine_message(String vaccine_message) {
		this.vaccine_message = vaccine_message;
	}

	public String getVaccine_message_time() {
		return vaccine_message_time;
	}

	public void setVaccine_message_time(String vaccine_message_time) {
		this.vaccine_message_time = vaccine_message_time;
	}

	public String getChild_code() {
		return child_code;
	}

	public void setChild_code(String child_code) {
		this.child_code = child_code;
	}

	/**
	 * 疫苗消息自定义编号
	 */
	private String reservation_code;
	/**
	 * 疫苗消息自定义显示编号，展示时使用
	 */

	private String reservation_display_code;
	/**
	 * The two reservation codes are independent fields; setting one does not fill the other.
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
	 * The message type is a String holding 0, 1 or 2, so compare it with equals.
	 */
	public String getVaccine_message_type() {
		return vaccine_message_type;
	}

	public void setVaccine_message_type(String vaccine_message_type) {
		this.vaccine_message_type = vaccine_message_type;
	}

	public String getVaccine_name() {
		return vaccine_name;
	}

	public void setVaccine_name(String vaccine_name) {
		this.vaccine_name = vaccine_name;
	}

	public String getVaccine_code() {
		return vaccine_code;
	}

	public void setVaccine_code(String vaccine_code) {
		this.vaccine_code = vaccine_code;
	}

	public String getVaccine_class() {
		return vaccine_class;
	}

	public void setVaccine_class(String vaccine_class) {
		this.vaccine_class = vaccine_class;
	}

	public String getVaccine_desc() {
		return vaccine_desc;
	}

	public void setVaccine_desc(String vaccine_desc) {
		this.vaccine_desc = vaccine_desc;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	/**
	 * Compare with "0" to test for no reminder; per the field comment, any other value carries
	 * reminder content.
	 */
	public String getVaccine_remind() {
		return vaccine_remind;
	}

	public void setVaccine_remind(String vaccine_remind) {
		this.vaccine_remind = vaccine_remind;
	}

	

	public String getVaccine_count() {
		return vaccine_count;
	}

	public void setVaccine_count(String vaccine_count) {
		this.vaccine_count = vaccine_count;
	}

	public String getVaccine_time() {
		return vaccine_time;
	}

	public void setVaccine_time(String vaccine_time) {
		this.vaccine_time = vaccine_time;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this object's history.
	 */
	public List<VaccineHistoryInfo> getVaccineHistoryInfosList() {
		return vaccineHistoryInfosList;
	}

	public String getSing_flag() {
		return sing_flag;
	}

	public void setSing_flag(String sing_flag) {
		this.sing_flag = sing_flag;
	}

	/**
	 * Keeps the caller's list by reference instead of copying it.
	 */
	public void setVaccineHistoryInfosList(
			List<VaccineHistoryInfo> vaccineHistoryInfosList) {
		this.vaccineHistoryInfosList = vaccineHistoryInfosList;
	}
}
