package com.teltalio.util;

/**
 * Checks and formats of the texts that people type or see.
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** Throws an Exception whose message tells what is wrong with the login password or code. */
	public static void isUnionLoginPasswd(String passwd) throws Exception {
		if (isEmpty(passwd)) {
			throw new Exception("密码不能为空!");
		}
		if (!passwd.matches("[A-Za-z0-9]{6,16}")) {
			throw new Exception("密码为6-16位字母或数字!");
		}
	}

	public static boolean isBankCardNumber(String number) {
		return number != null && number.matches("\\d{16,19}");
	}

	public static boolean isPhoneNumber(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	/** A 15 or 18 character ID number; the last of 18 may be X. */
	public static boolean isIDs(String ids) {
		return ids != null && ids.matches("\\d{15}|\\d{17}[\\dXx]");
	}

	/** The card number with only its last four digits shown. */
	public static String formatBankCardNumber4End(String number) {
		if (number == null || number.length() <= 4) {
			return number;
		}
		return "**** **** **** " + number.substring(number.length() - 4);
	}
}
