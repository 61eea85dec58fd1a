/*
 * Small string rules: a phone format check, two-digit zero padding, and the index letter used to
 * group names alphabetically.
 */
package com.example.renrenshihui.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

public class StringTools {

	/**
	 * An 11-digit mainland mobile number starting with 1, with nothing around it.
	 */
	public static boolean isPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	/**
	 * Pads a one-digit number with a leading zero, e.g. 5 gives "05".
	 */
	public static String getFormartTime(int time) {
		// Pads by text length, so 0 gives "00", but -5 is already two characters and stays "-5".
		return ("" + time).length() < 2 ? "0" + time : "" + time;
	}

	/**
	 * The upper-case pinyin initial of a Chinese character, the upper case of a Latin letter, and
	 * '#' for anything else.
	 */
	public static char getFirstLetter(char c) {
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return Character.toUpperCase(c);
		}
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
		if (pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0) {
			// For a character with several readings only the first is used. Digits and punctuation
			// have no reading, so they fall through to '#'.
			return Character.toUpperCase(pinyin[0].charAt(0));
		}
		return '#';
	}
}
