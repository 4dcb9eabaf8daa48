/*
 * Hashes the UTF-8 bytes of a string with MD5 and renders the 16-byte digest as 32 lowercase hex
 * characters; a missing algorithm or encoding is rethrown unchecked.
 */
package com.veldanix.gsyfjz.utils;

import java.security.MessageDigest;

/**
 * MD5工具
 */
public class MD5Util {

	/**
	 * 返回UTF-8文本的MD5小写十六进制串
	 */
	public static String MD5Encode(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
