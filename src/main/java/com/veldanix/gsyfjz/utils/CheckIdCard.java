/*
 * Validates an 18-character ID number in three stages, each able to reject early: a pattern check
 * of the layout, a strict calendar check of the birth date, and the weighted check character.
 */
package com.veldanix.gsyfjz.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 18位居民身份证号校验：格式、出生日期、ISO 7064 MOD 11-2校验码
 */
public class CheckIdCard {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	private String idCard;

	public CheckIdCard(String idCard) {
		// Null becomes an empty string, which fails the pattern; uppercasing lets a trailing
		// lowercase x match.
		this.idCard = idCard == null ? "" : idCard.trim().toUpperCase();
	}

	public boolean isValidate() {
		// 地区码首位1-9，出生年19xx或20xx
		if (!idCard.matches("^[1-9]\\d{5}(19|20)\\d{9}[0-9X]$")) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects dates like 19990230 instead of rolling them into March.
		format.setLenient(false);
		try {
			Date birthday = format.parse(idCard.substring(6, 14));
			if (birthday.after(new Date())) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
		}
		// The pattern guarantees the first 17 characters are digits; a weighted sum of 189 gives
		// 189 % 11 = 2, so the last character must be X.
		return CHECK_CODES[sum % 11] == idCard.charAt(17);
	}
}
