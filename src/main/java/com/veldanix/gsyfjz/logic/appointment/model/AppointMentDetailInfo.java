/*
 * Holds the full record of one reservation from the details reply, with every value kept as the
 * raw string from the JSON. AppointMentParser.doParserGetReservationDetailsJson creates one
 * instance and calls every setter with the same-named key from the reply's data object. It then
 * hands the instance out through InfoResult.setExtraObj. Nothing is validated or converted, so
 * dates, times and flags stay in whatever text form the server sent.
 */
package com.veldanix.gsyfjz.logic.appointment.model;

/**
 * @Title: AppointMentDetailInfo.java 
 * @Description: 预约记录详情的具体信息
*/
public class AppointMentDetailInfo {
	
	/**
	 * When the details parser fills this object, a key missing from the JSON gives an empty string
	 * rather than null, because optString defaults to "". An instance built any other way keeps
	 * null until its setter is called.
	 */
	private String reservation_code;				//预约代码
	private String reservation_display_code;		//预约流水号
	private String reservation_status;				//预约状态
	private String reservation_status_desc;			//预约状态描述
	/**
	 * The date and the two times are separate strings. Nothing here combines them or checks that
	 * the begin time comes before the end time.
	 */
	private String reservation_date;				//预约日期
	private String reservation_begin_time;			//预约开始时间
	private String reservation_end_time;			//预约结束时间
	/**
	 * Child, vaccine and station each carry both a code and a name here, whereas AppointMentInfo
	 * keeps only the names.
	 */
	private String child_code;						//儿童编号
	private String child_name;						//儿童姓名
	private String child_birth_date;					//儿童出生日期
	private String vaccine_code;					//打针代码
	private String vaccine_name;					//打针名称
	private String station_code;					//接种点代码
	private String station_name;					//接种点名称
	/**
	 * Both permission flags are stored exactly as received. Callers must compare the text
	 * themselves, since neither this class nor the parser converts them to booleans.
	 */
	private String is_allow_cancel;					//是否允许取消
	private String is_allow_sign;					//是否允许签到
	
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
	public String getChild_code() {
		return child_code;
	}
	public void setChild_code(String child_code) {
		this.child_code = child_code;
	}
	public String getChild_name() {
		return child_name;
	}
	public void setChild_name(String child_name) {
		this.child_name = child_name;
	}
	public String getChild_birth_date() {
		return child_birth_date;
	}
	public void setChild_birth_date(String child_birth_date) {
		this.child_birth_date = child_birth_date;
	}
	public String getVaccine_code() {
		return vaccine_code;
	}
	public void setVaccine_code(String vaccine_code) {
		this.vaccine_code = vaccine_code;
	}
	public String getVaccine_name() {
		return vaccine_name;
	}
	public void setVaccine_name(String vaccine_name) {
		this.vaccine_name = vaccine_name;
	}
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
	public String getIs_allow_cancel() {
		return is_allow_cancel;
	}
	public void setIs_allow_cancel(String is_allow_cancel) {
		this.is_allow_cancel = is_allow_cancel;
	}
	public String getIs_allow_sign() {
		return is_allow_sign;
	}
	public void setIs_allow_sign(String is_allow_sign) {
		this.is_allow_sign = is_allow_sign;
	}
}
