/*
 * Static string helpers: emptiness checks that count null as empty, full-width to half-width
 * conversion, and a UTF-8 Base64 round trip in which decode reverses encode.
 */
package com.jaltenor.trade.assistor.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 字符串工具
 */
public class TextUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/** 全角转半角 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// U+3000 ideographic space becomes an ASCII space, and full-width forms U+FF01 to
			// U+FF5E move down by 0xFEE0 onto ASCII 0x21 to 0x7E, so U+FF21 'Ａ' becomes 'A'.
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}

	/** 保存密码用的编码（UTF-8 的 Base64），decode 还原 */
	public static String encode(String s) {
		return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decode(String s) {
		return new String(Base64.decode(s, Base64.NO_WRAP), StandardCharsets.UTF_8);
	}
}
