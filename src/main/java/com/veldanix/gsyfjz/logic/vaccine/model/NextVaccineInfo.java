/*
 * Carries one next-vaccine record, with a parallel set of replace_ values, between Android
 * components as a Parcelable. writeToParcel writes fourteen strings in a fixed order. CREATOR
 * reads fourteen strings back in that same order and passes them to the fourteen-argument
 * constructor, so those three lists must stay aligned. The other eight fields are filled only
 * through setters and are not written to the parcel. The no-argument constructor plus setters is
 * the other way to build an instance.
 */
package com.veldanix.gsyfjz.logic.vaccine.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NextVaccineInfo implements Parcelable {

	/**
	 * Counts, prices and times are all kept as String, so any arithmetic or date handling needs
	 * the caller to parse them.
	 */
	private String vaccine_type;
	private String vaccine_code;
	private String vaccine_name;
	private String vaccine_count;
	private String vaccine_time;
	private String vaccine_class;
	private String vaccine_price;
	private String vaccine_bactid;
	private String has_notices;
	/**
	 * The replace_ fields match the vaccine_ fields one for one, except that vaccine_type and
	 * vaccine_time have no replace_ counterpart.
	 */
	private String replace_vaccine_code;
	private String replace_vaccine_name;
	private String replace_vaccine_count;
	private String replace_vaccine_class;
	private String replace_vaccine_price;
	private String replace_vaccine_bactid;
	private String replace_has_notices;
	private String replace_msg;
	private String msg;//此为返回信息 需要提示用户
	private String product_name;
	private String product_no;
    /**
     * Held as a String, unlike is_reservation below, which is a boolean.
     */
    private String is_direct_payment;
	private boolean is_reservation;//是否为预约单

	public String getVaccine_type() {
		return vaccine_type;
	}

	public void setVaccine_type(String vaccine_type) {
		this.vaccine_type = vaccine_type;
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

	public String getVaccine_time() {
		return vaccine_time;
	}

	public String getVaccine_class() {
		return vaccine_class;
	}

	public void setVaccine_class(String vaccine_class) {
		this.vaccine_class = vaccine_class;
	}

	public String getVaccine_price() {
		return vaccine_price;
	}

	public void setVaccine_price(String vaccine_price) {
		this.vaccine_price = vaccine_price;
	}

	public void setVaccine_time(String vaccine_time) {
		this.vaccine_time = vaccine_time;
	}

	public String getHas_notices() {
		return has_notices;
	}

	public void setHas_notices(String has_notices) {
		this.has_notices = has_notices;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * The getter name follows the is_reservation field, which is why "Is" appears twice.
	 */
	public boolean isIs_reservation() {
		return is_reservation;
	}

	public void setIs_reservation(boolean is_reservation) {
		this.is_reservation = is_reservation;
	}

	public String getIs_direct_payment() {
		return is_direct_payment;
	}

	public void setIs_direct_payment(String is_direct_payment) {
		this.is_direct_payment = is_direct_payment;
	}

	public String getProduct_no() {
		return product_no;
	}

	public void setProduct_no(String product_no) {
		this.product_no = product_no;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	/**
	 * Java evaluates arguments left to right, so the k-th readString lands in the k-th constructor
	 * parameter. For example, the sixth read returns the sixth value written, vaccine_bactid, and
	 * the seventh returns has_notices. Adding, removing or reordering a value here without the
	 * same change in writeToParcel and the constructor shifts every later value.
	 */
	public static final Creator<NextVaccineInfo> CREATOR = new Creator<NextVaccineInfo>() {
		public NextVaccineInfo createFromParcel(Parcel source) {
			return new NextVaccineInfo(source.readString(), source.readString(),
					source.readString(), source.readString(),
					source.readString(), source.readString(),
					source.readString(), source.readString(),
					source.readString(), source.readString(),
					source.readString(), source.readString(),
					source.readString(), source.readString());
		}

		// Required by Creator for building arrays; every element starts as null.
		public NextVaccineInfo[] newArray(int size) {

			return new NextVaccineInfo[size];
		}
	};

	public String getReplace_vaccine_code() {
		return replace_vaccine_code;
	}

	public void setReplace_vaccine_code(String replace_vaccine_code) {
		this.replace_vaccine_code = replace_vaccine_code;
	}

	public String getReplace_vaccine_name() {
		return replace_vaccine_name;
	}

	public void setReplace_vaccine_name(String replace_vaccine_name) {
		this.replace_vaccine_name = replace_vaccine_name;
	}

	public String getReplace_vaccine_count() {
		return replace_vaccine_count;
	}

	public void setReplace_vaccine_count(String replace_vaccine_count) {
		this.replace_vaccine_count = replace_vaccine_count;
	}

	public String getReplace_vaccine_class() {
		return replace_vaccine_class;
	}

	public void setReplace_vaccine_class(String replace_vaccine_class) {
		this.replace_vaccine_class = replace_vaccine_class;
	}

	public String getReplace_vaccine_price() {
		return replace_vaccine_price;
	}

	public void setReplace_vaccine_price(String replace_vaccine_price) {
		this.replace_vaccine_price = replace_vaccine_price;
	}

	public String getReplace_has_notices() {
		return replace_has_notices;
	}

	public void setReplace_has_notices(String replace_has_notices) {
		this.replace_has_notices = replace_has_notices;
	}

	public String getReplace_msg() {
		return replace_msg;
	}

	public void setReplace_msg(String replace_msg) {
		this.replace_msg = replace_msg;
	}

	public String getVaccine_bactid() {
		return vaccine_bactid;
	}

	public void setVaccine_bactid(String vaccine_bactid) {
		this.vaccine_bactid = vaccine_bactid;
	}

	public String getReplace_vaccine_bactid() {
		return replace_vaccine_bactid;
	}

	public void setReplace_vaccine_bactid(String replace_vaccine_bactid) {
		this.replace_vaccine_bactid = replace_vaccine_bactid;
	}

	/**
	 * Zero because no file descriptors are written into the parcel.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Leaves every field at its default (null for strings, false for is_reservation) so the
	 * setters can fill them.
	 */
	public NextVaccineInfo() {
	}

	/**
	 * The parameter order is the parcel order. vaccine_class and vaccine_price have no parameter
	 * here, while replace_vaccine_class and replace_vaccine_price do.
	 */
	public NextVaccineInfo(String vaccine_type, String vaccine_code,
			String vaccine_name, String vaccine_count, String vaccine_time,String vaccine_bactid,String has_notices,
			String replace_vaccine_code, String replace_vaccine_name,String replace_vaccine_count,
			String replace_vaccine_class, String replace_vaccine_price,
			String replace_vaccine_bactid, String replace_has_notices) {
		super();
		this.vaccine_type = vaccine_type;
		this.vaccine_code = vaccine_code;
		this.vaccine_name = vaccine_name;
		this.vaccine_count = vaccine_count;
		this.vaccine_time = vaccine_time;
		this.vaccine_bactid = vaccine_bactid;
		this.has_notices= has_notices;
		this.replace_vaccine_code = replace_vaccine_code;
		this.replace_vaccine_name = replace_vaccine_name;
		this.replace_vaccine_count = replace_vaccine_count;
		this.replace_vaccine_class = replace_vaccine_class;
		this.replace_vaccine_price = replace_vaccine_price;
		this.replace_vaccine_bactid = replace_vaccine_bactid;
		this.replace_has_notices = replace_has_notices;
	}

	/**
	 * The flags argument is not used. Parcel.writeString accepts null and readString returns null
	 * for it, so unset string fields come back as null after the round trip.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(vaccine_type);
		dest.writeString(vaccine_code);
		dest.writeString(vaccine_name);
		dest.writeString(vaccine_count);
		dest.writeString(vaccine_time);
		dest.writeString(vaccine_bactid);
		dest.writeString(has_notices);
		dest.writeString(replace_vaccine_code);
		dest.writeString(replace_vaccine_name);
		dest.writeString(replace_vaccine_count);
		dest.writeString(replace_vaccine_class);
		dest.writeString(replace_vaccine_price);
		dest.writeString(replace_vaccine_bactid);
		dest.writeString(replace_has_notices);
	}

}
