/*
 * Turns a Base64 server reply into UTF-8 text using a built-in AES key. The data is trimmed before
 * decoding, and decode, padding or key errors are thrown to the caller.
 */
package com.veldanix.gsyfjz.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 解密服务器返回内容：Base64文本 → AES/ECB/PKCS5Padding → UTF-8文本
 */
public class AESUtils {

	private static final String KEY = "gsyfjzAppServlet";

	public static String decrypt(String data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
		return new String(cipher.doFinal(Base64.decode(data.trim(), Base64.DEFAULT)), "UTF-8");
	}
}
