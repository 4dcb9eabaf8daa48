/*
 * Serializable model of one day's appointment slots: a day string plus a list of DateInfo slots,
 * each with a reservable flag, a remaining count and begin and end times, all kept as strings.
 */
package com.veldanix.gsyfjz.logic.appointment.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 某天的可预约时段
 */
public class AppointMentDateInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String date_day;
	/**
	 * Starts empty, so getDateInfoList is non-null unless setDateInfoList is given null.
	 */
	private List<DateInfo> dateInfoList = new ArrayList<DateInfo>();

	public String getDate_day() {
		return date_day;
	}

	public void setDate_day(String date_day) {
		this.date_day = date_day;
	}

	public List<DateInfo> getDateInfoList() {
		return dateInfoList;
	}

	public void setDateInfoList(List<DateInfo> dateInfoList) {
		this.dateInfoList = dateInfoList;
	}

	/**
	 * 一个可预约时段
	 */
	public class DateInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * DateInfo is a non-static inner class, so each instance holds a reference to an enclosing
		 * AppointMentDateInfo, must be created through one, and serializes that outer object along
		 * with itself.
		 */
		private String is_allow_reservation;
		/**
		 * Kept as text, so numeric comparisons need parsing first.
		 */
		private String reservation_last_count;
		private String work_begin_time;
		private String work_end_time;

		public String getIs_allow_reservation() {
			return is_allow_reservation;
		}

		public void setIs_allow_reservation(String is_allow_reservation) {
			this.is_allow_reservation = is_allow_reservation;
		}

		public String getReservation_last_count() {
			return reservation_last_count;
		}

		public void setReservation_last_count(String reservation_last_count) {
			this.reservation_last_count = reservation_last_count;
		}

		public String getWork_begin_time() {
			return work_begin_time;
		}

		public void setWork_begin_time(String work_begin_time) {
			this.work_begin_time = work_begin_time;
		}

		public String getWork_end_time() {
			return work_end_time;
		}

		public void setWork_end_time(String work_end_time) {
			this.work_end_time = work_end_time;
		}
	}
}
