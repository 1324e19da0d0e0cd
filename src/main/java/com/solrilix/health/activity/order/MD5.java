/*
 * Hashes a string's GBK bytes into 32 lowercase hex characters.
 */
package com.solrilix.health.activity.order;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * 32位小写十六进制MD5；按GBK取字节，与订单串的 input_charset=1（GBK）一致
	 */
	public static String toMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("GBK"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The 0xff mask stops sign extension, so -1 becomes "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked errors are rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
