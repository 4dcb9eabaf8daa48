/*
 * Shared text helpers: emptiness and digit checks, numbered regex rules for form input, GET URL
 * building with encoded parameters, DES encryption to Base64, and a millisecond timestamp token.
 */
package com.veldanix.gsyfjz.utils;

import android.util.Base64;

import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.http.NameValuePair;

/**
 * 字符串工具
 */
public class StringUtil {

	/** 规则1：用户名，4-20位字母、数字或下划线 **/
	private static final String RULE_USER_NAME = "^[A-Za-z0-9_]{4,20}$";
	/** 规则2：密码，6-16位字母或数字 **/
	private static final String RULE_PASSWORD = "^[A-Za-z0-9]{6,16}$";
	/** 规则4：手机号 **/
	private static final String RULE_MOBILE = "^1[3-9]\\d{9}$";
	/** 规则5：短信验证码，4-6位数字 **/
	private static final String RULE_CONFIRM_CODE = "^\\d{4,6}$";

	public static boolean isNullOrEmpty(String str) {
		// Whitespace-only text is not treated as empty.
		return str == null || str.length() == 0;
	}

	/**
	 * 拼接GET请求地址：url?name=value&...，value按UTF-8编码，null按空串
	 */
	public static String getParamString(String url, List<NameValuePair> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		// An existing query string gets & instead of a second ?: base a?x=1 with pair b = "c d"
		// gives a?x=1&b=c+d, since URLEncoder turns spaces into +.
		sb.append(url.contains("?") ? '&' : '?');
		try {
			for (int i = 0; i < params.size(); i++) {
				NameValuePair pair = params.get(i);
				if (i > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				// A null value still writes name=, so the parameter is sent empty.
				if (pair.getValue() != null) {
					sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	/**
	 * 按规则编号校验：1用户名，2密码，4手机号，5验证码
	 */
	public static boolean isMatchRule(int rule, String str) {
		if (str == null) {
			return false;
		}
		String regex;
		// Any rule number other than 1, 2, 4 or 5, including 3, returns false rather than
		// throwing.
		switch (rule) {
		case 1:
			regex = RULE_USER_NAME;
			break;
		case 2:
			regex = RULE_PASSWORD;
			break;
		case 4:
			regex = RULE_MOBILE;
			break;
		case 5:
			regex = RULE_CONFIRM_CODE;
			break;
		default:
			return false;
		}
		return Pattern.matches(regex, str);
	}

	public static boolean isNumeric(String str) {
		// Plain digits only; text such as -1 or 1.5 returns false.
		return !isNullOrEmpty(str) && Pattern.matches("^\\d+$", str);
	}

	/**
	 * DES加密（ECB/PKCS5Padding），结果为Base64文本
	 */
	public static String DESEncrypt(String data, String key) throws Exception {
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec takes the first 8 key bytes, and a key shorter than 8 bytes throws.
		cipher.init(Cipher.ENCRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		// NO_WRAP keeps the Base64 output on one line.
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	/**
	 * 加密前的访问令牌：当前时间戳
	 */
	public static String getAccessToken() {
		return String.valueOf(System.currentTimeMillis());
	}
}
