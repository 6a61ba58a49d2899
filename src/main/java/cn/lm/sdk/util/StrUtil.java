/*
 * Holds string helpers: a blank check, a key built by sampling characters, and a reversible
 * encoding that shifts bytes. encode and decode share the same fixed key bytes, so changing the
 * key on one side breaks round trips.
 */
package cn.lm.sdk.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Class StrUtil.
 */
public class StrUtil {

	private static final Pattern pattern = Pattern.compile("\\d+");

	/**
	 * Instantiates a new str util.
	 */
	private StrUtil() {

	}

	/**
	 * Checks if is null or empty.
	 * 
	 * @param str
	 *            the str
	 * @return true, if is null or empty
	 */
	public static boolean isNullOrEmpty(String str) {
		// Null, empty and whitespace-only strings return true. Once trim leaves a character, the
		// loop is certain to meet one that is not a space, tab, CR or LF, and returns false.
		if (str != null && !"".equals(str.trim())) {
			int strLen = str.length();
			for (int i = 0; i < strLen; i++) {
				char c = str.charAt(i);
				if ((c == ' ') || (c == '\t') || (c == '\r') || (c == '\n')) {
					continue;

				}
				return false;
			}
		}
		return true;
	}

	public static String deriveAesKey(String str) {
		try {
			// Takes every fifth character of the input repeated four times, stopping at 16.
			// Example: "abcdefgh" becomes 32 characters, and indexes 0, 5, …, 30 give "afchebg".
			// Only inputs of 20 or more characters reach 16.
			String key = str + str + str + str;
			String keyTemp = new String();
			int length = key.length();
			for (int i = 0; i <= length - 1; i = i + 5) {
				if (keyTemp.length() >= 16) {
					break;
				}
				keyTemp += key.charAt(i);
			}
			return keyTemp;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 每个字节加上密钥对应字节，输出为"%数字"序列
	 */
	public static String encode(String content) {

		if (TextUtils.isEmpty(content))
			return "";

		try {
			byte[] bt = content.getBytes("utf-8");
			byte[] key = "www.vendor.example".getBytes();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bt.length; i++) {
				// Each UTF-8 byte, read as 0 to 255, plus the key byte at the same position modulo
				// the key length gives 0 to 510, written as % and a decimal number. Example: byte
				// 65 and key byte 100 give "%165".
				int t = (bt[i] & 0xff) + (key[i % key.length] & 0xff);
				sb.append("%" + t);
			}
			return sb.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * encode 的逆操作
	 */
	public static String decode(String content) {

		if (content == null || content.length() == 0) {
			return content;
		}

		Matcher matcher = pattern.matcher(content);
		ArrayList<Integer> as = new ArrayList<Integer>();
		while (matcher.find())
			try {
				// A digit run too large for an int throws, and the whole input is then returned
				// unchanged.
				as.add(Integer.valueOf(matcher.group()));
			} catch (Exception e) {
				e.printStackTrace();
				return content;
			}

		if (as.size() > 0) {
			try {
				byte[] bt = new byte[as.size()];
				byte[] key = "www.vendor.example".getBytes();
				for (int i = 0; i < bt.length; i++) {
					int t = as.get(i) - (key[i % key.length] & 0xff);
					bt[i] = (byte) t;
				}
				return new String(bt, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return content;
	}

}
