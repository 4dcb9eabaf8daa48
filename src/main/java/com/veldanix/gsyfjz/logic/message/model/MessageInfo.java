/*
 * Plain data holder for one message entry; every field is a raw String that the setters store
 * unchanged and the getters return as is, with no parsing or checks.
 */
package com.veldanix.gsyfjz.logic.message.model;

/**
 * 消息信息
 */
public class MessageInfo {

	/**
	 * The read flag and unread count are text, not boolean or int, so callers that compare or
	 * count must parse them. Any field that was never set stays null.
	 */
	private String is_read;
	private String message_code;
	private String message_content;
	private String message_time;
	private String message_title;
	private String no_read_count;
	private String stay_time;
	private String child_code;

	public String getIs_read() {
		return is_read;
	}

	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}

	public String getMessage_code() {
		return message_code;
	}

	public void setMessage_code(String message_code) {
		this.message_code = message_code;
	}

	public String getMessage_content() {
		return message_content;
	}

	public void setMessage_content(String message_content) {
		this.message_content = message_content;
	}

	public String getMessage_time() {
		return message_time;
	}

	public void setMessage_time(String message_time) {
		this.message_time = message_time;
	}

	public String getMessage_title() {
		return message_title;
	}

	public void setMessage_title(String message_title) {
		this.message_title = message_title;
	}

	public String getNo_read_count() {
		return no_read_count;
	}

	public void setNo_read_count(String no_read_count) {
		this.no_read_count = no_read_count;
	}

	public String getStay_time() {
		return stay_time;
	}

	public void setStay_time(String stay_time) {
		this.stay_time = stay_time;
	}

	public void setChild_code(String child_code) {
		this.child_code = child_code;
	}
}
