/*
 * Serializable holder for one reservation's payment details, kept as plain strings: identifiers,
 * child, station, date and time window, total price, payment and refund state, the flags for which
 * actions are offered, and a list of vaccines. Each vaccine carries its own price and a list of
 * other costs, giving three levels: reservation, vaccine and cost. The two nested types are inner
 * classes, not static ones, so each instance is tied to an enclosing instance and is created
 * through it.
 */
package com.veldanix.gsyfjz.logic.payment.model;

import java.io.Serializable;
import java.util.List;

public class ReservationDetailsWithPayInfo implements Serializable {
	
	/**
	 * Kept at 1L here and in both nested classes. Changing the field set without changing this
	 * value keeps old serialized data readable, with absent fields read as null.
	 */
	private static final long serialVersionUID = 1L;
	
	/*** 支付单号 ***/
	private String pay_no;
	/*** 预约单号 ***/
	private String reservation_code;
	/*** 预约展示单号 ***/
	private String reservation_display_code;
	/*** 支付状态 ***/
	private String pay_status;
	/*** 支付状态描述 ***/
	private String pay_status_desc;
	/*** 预约状态 ***/
	private String reservation_status;
	/*** 预约状态描述 ***/
	private String reservation_status_desc;
	/*** 儿童姓名***/
	private String child_name;
	/*** 儿童code***/
	private String child_code;
	/*** 站点名称***/
	private String station_name;
	/*** 预约日期***/
	private String yydate;
	/*** 开始时间***/
	private String begin_time;
	/*** 结束时间***/
	private String end_time;
	/*** 费用***/
	private String vaccine_all_price;
	/*** 可以取消标志 ***/
	private String is_cancel;
	/*** 可以去支付标志 ***/
	private String is_go_pay;
	/*** 可以取消退款标志 ***/
	private String is_cancel_refund;
	/*** 支付时间***/
	private String pay_time;
	/*** 退款时间***/
	private String refund_time;
	
	// 疫苗信息列表
	private List<ReservationVaccineInfo> mVaccineInfolist;
	
	/**
	 * Needs an enclosing ReservationDetailsWithPayInfo to be created, as in details.new
	 * ReservationVaccineInfo(), and serializing it also writes that enclosing object.
	 */
	public class ReservationVaccineInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		
		/*** 疫苗code ***/
		private String vaccine_code;
		/*** 疫苗名称 ***/
		private String vaccine_name;
		/*** 剂次***/
		private String vaccine_count;
		/*** 疫苗费用***/
		private String vaccine_price;
		/*** 其它费用列表***/
		private List<OtherCost> otherCostList;
		
		/**
		 * Inner to ReservationVaccineInfo, so an instance must be created from a vaccine instance,
		 * as in vaccine.new OtherCost().
		 */
		public class OtherCost implements Serializable {

			private static final long serialVersionUID = 1L;

			/*** 其它费用名称 ***/
			private String other_cost_name;
			/*** 其它费用***/
			private String other_cost_price;
			
			public String getOther_cost_name() {
				return other_cost_name;
			}
			public void setOther_cost_name(String other_cost_name) {
				this.other_cost_name = other_cost_name;
			}
			/**
			 * The price is a string, so any sum with vaccine_price or vaccine_all_price must be
			 * parsed by the caller, because this class does no arithmetic.
			 */
			public String getOther_cost_price() {
				return other_cost_price;
			}
			public void setOther_cost_price(String other_cost_price) {
				this.other_cost_price = other_cost_price;
			}
			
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
		public String getVaccine_count() {
			return vaccine_count;
		}
		public void setVaccine_count(String vaccine_count) {
			this.vaccine_count = vaccine_count;
		}
		public String getVaccine_price() {
			return vaccine_price;
		}
		public void setVaccine_price(String vaccine_price) {
			this.vaccine_price = vaccine_price;
		}
		/**
		 * Returns the stored list itself, so changes made through it show up in this vaccine, and
		 * it is null until set.
		 */
		public List<OtherCost> getOtherCostList() {
			return otherCostList;
		}
		public void setOtherCostList(List<OtherCost> otherCostList) {
			this.otherCostList = otherCostList;
		}
		
	}

	/**
	 * The three flags are kept as strings exactly as given. Nothing here interprets them, so
	 * callers decide which value means the action is allowed.
	 */
	public String getIs_cancel() {
		return is_cancel;
	}

	public void setIs_cancel(String is_cancel) {
		this.is_cancel = is_cancel;
	}

	public String getIs_go_pay() {
		return is_go_pay;
	}

	public void setIs_go_pay(String is_go_pay) {
		this.is_go_pay = is_go_pay;
	}

	public String getIs_cancel_refund() {
		return is_cancel_refund;
	}

	public void setIs_cancel_refund(String is_cancel_refund) {
		this.is_cancel_refund = is_cancel_refund;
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

	public String getChild_name() {
		return child_name;
	}

	public void setChild_name(String child_name) {
		this.child_name = child_name;
	}

	public String getChild_code() {
		return child_code;
	}

	public void setChild_code(String child_code) {
		this.child_code = child_code;
	}

	public String getStation_name() {
		return station_name;
	}

	public void setStation_name(String station_name) {
		this.station_name = station_name;
	}

	public String getYydate() {
		return yydate;
	}

	public void setYydate(String yydate) {
		this.yydate = yydate;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	/**
	 * Stored as text and not checked against the per-vaccine prices and other costs, so the total
	 * may differ from their sum if they are set separately.
	 */
	public String getVaccine_all_price() {
		return vaccine_all_price;
	}

	public void setVaccine_all_price(String vaccine_all_price) {
		this.vaccine_all_price = vaccine_all_price;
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

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getPay_time() {
		return pay_time;
	}

	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}

	public String getRefund_time() {
		return refund_time;
	}

	public void setRefund_time(String refund_time) {
		this.refund_time = refund_time;
	}

	public String getPay_no() {
		return pay_no;
	}

	public void setPay_no(String pay_no) {
		this.pay_no = pay_no;
	}


	public String getPay_status_desc() {
		return pay_status_desc;
	}

	public void setPay_status_desc(String pay_status_desc) {
		this.pay_status_desc = pay_status_desc;
	}

	/**
	 * Returns the list field itself rather than a copy, so edits by the caller change this object,
	 * and it is null when no list was set.
	 */
	public List<ReservationVaccineInfo> getmVaccineInfolist() {
		return mVaccineInfolist;
	}

	public void setmVaccineInfolist(List<ReservationVaccineInfo> mVaccineInfolist) {
		this.mVaccineInfolist = mVaccineInfolist;
	}

}
