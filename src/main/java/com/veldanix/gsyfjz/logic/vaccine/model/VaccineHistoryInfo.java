/*
 * Plain bean for one entry in a child's vaccine history, with each field exposed through a getter
 * and setter and no logic of its own.
 */
package com.veldanix.gsyfjz.logic.vaccine.model;

public class VaccineHistoryInfo {

	private String vaccine_code;//疫苗编号
	private String vaccine_name;//疫苗名称
	private String child_vaccine_code;//孩子疫苗编号
	/**
	 * An int here, whereas VaccineInfo and NextVaccineInfo keep the dose count as a String.
	 */
	private int vaccine_count;/*剂次*/
	/**
	 * The class codes are strings, so compare with "0" or "1" using equals rather than as numbers.
	 */
	private String vaccine_class;//免疫种类 0：一类 ； 1：二类
	
	private String vaccine_time;//疫苗接种时间或者异常状态
	private String vaccine_time_color;//颜色值
	/**
	 * Numeric state code; its text form is held separately in vaccine_time_type_name.
	 */
	private int vaccine_time_type;//异常状态
	private String vaccine_time_type_name;//疫苗异常状态描述
	
	/**
	 * Product number, kept apart from vaccine_code and child_vaccine_code.
	 */
	private String vaccine_productno;

	/*疫苗有效期提醒
			0代表没有超期，不用提醒
			1代表已超期，但在接种提醒的判定时间内，可以做替代预约；
			2代表已超期，但已超过提醒判定时间，且没有替代疫苗，不用提醒；*/
	private String exist_remind_vaccine;

	// 疫苗替代接种提醒
	// 0代表有替代，不用提醒；
	// 1代表有替代，且在接种提醒的判定时间内，可以做替代预约；
	// 2代表有替代，但已超过提醒判定时间，且没有新疫苗，不用提醒；
	private String exist_replace_vaccine;

	public String getVaccine_class() {
		return vaccine_class;
	}

	public void setVaccine_class(String vaccine_class) {
		this.vaccine_class = vaccine_class;
	}

	/**
	 * Returns 0 when never set, which cannot be told apart from an explicit 0.
	 */
	public int getVaccine_count() {
		return vaccine_count;
	}

	public int getVaccine_time_type() {
		return vaccine_time_type;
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

	public String getChild_vaccine_code() {
		return child_vaccine_code;
	}

	public void setChild_vaccine_code(String child_vaccine_code) {
		this.child_vaccine_code = child_vaccine_code;
	}

	public void setVaccine_count(int vaccine_count) {
		this.vaccine_count = vaccine_count;
	}

	public String getVaccine_productno() {
		return vaccine_productno;
	}

	public void setVaccine_productno(String vaccine_productno) {
		this.vaccine_productno = vaccine_productno;
	}

	public String getVaccine_time() {
		return vaccine_time;
	}

	public void setVaccine_time(String vaccine_time) {
		this.vaccine_time = vaccine_time;
	}

	public String getVaccine_time_color() {
		return vaccine_time_color;
	}

	public void setVaccine_time_color(String vaccine_time_color) {
		this.vaccine_time_color = vaccine_time_color;
	}

	public void setVaccine_time_type(int vaccine_time_type) {
		this.vaccine_time_type = vaccine_time_type;
	}

	public String getVaccine_time_type_name() {
		return vaccine_time_type_name;
	}

	public void setVaccine_time_type_name(String vaccine_time_type_name) {
		this.vaccine_time_type_name = vaccine_time_type_name;
	}

	/**
	 * Returns the 0/1/2 reminder code as a String, so compare it with "1" and the others using
	 * equals, not ==.
	 */
	public String getExist_remind_vaccine() {
		return exist_remind_vaccine;
	}

	public void setExist_remind_vaccine(String exist_remind_vaccine) {
		this.exist_remind_vaccine = exist_remind_vaccine;
	}

	/**
	 * Uses the same 0/1/2 String encoding, so compare it with equals as well.
	 */
	public String getExist_replace_vaccine() {
		return exist_replace_vaccine;
	}

	public void setExist_replace_vaccine(String exist_replace_vaccine) {
		this.exist_replace_vaccine = exist_replace_vaccine;
	}
}
