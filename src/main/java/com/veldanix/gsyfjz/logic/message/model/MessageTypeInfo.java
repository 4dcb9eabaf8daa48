/*
 * Holds one message category: its code, image address, name and unread count, all as raw Strings.
 * Only setters exist, and each stores its argument unchanged; the unread count is text rather than
 * a number.
 */
package com.veldanix.gsyfjz.logic.message.model;

/**
 * 消息类型信息
 */
public class MessageTypeInfo {

	private String message_type_code;
	private String message_type_image_address;
	private String message_type_name;
	private String no_read_count;

	public void setMessage_type_code(String message_type_code) {
		this.message_type_code = message_type_code;
	}

	public void setMessage_type_image_address(String message_type_image_address) {
		this.message_type_image_address = message_type_image_address;
	}

	public void setMessage_type_name(String message_type_name) {
		this.message_type_name = message_type_name;
	}

	public void setNo_read_count(String no_read_count) {
		this.no_read_count = no_read_count;
	}
}
