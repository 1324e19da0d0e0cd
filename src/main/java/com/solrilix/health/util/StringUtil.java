/*
 * Small string helpers for display and files: null-safe checks, price and count formatting, digit
 * extraction, ID masking, file suffixes, and time-stamped names under the picture folder on
 * external storage. It also rebuilds a serialized List from bytes. getOutputMediaFileUri builds
 * its name with getFileName.
 */
package com.solrilix.health.util;

import android.os.Environment;

import com.solrilix.health.base.Const;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StringUtil {

	/**
	 * null 或只有空白
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean startWithHttp(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	/**
	 * 价格前加人民币符号
	 */
	public static String getCNYStr(String price) {
		return "￥" + (price == null ? "" : price);
	}

	/**
	 * 数量显示，一万起以“万”为单位，如 12345 显示 1.2万
	 */
	public static String getUnitNum(String num) {
		if (isEmpty(num)) {
			return "0";
		}
		try {
			long n = Long.parseLong(num.trim());
			// Counts from 10000 up are divided by 10000 and shown with at most one decimal: 12345
			// gives 1.2万 and 20000 gives 2万. Negative numbers stay as they are.
			return n < 10000 ? String.valueOf(n) : new DecimalFormat("#.#").format(n / 10000.0) + "万";
		} catch (NumberFormatException e) {
			return num;
		}
	}

	/**
	 * 评分等字符串转整数（四舍五入），不是数字时为0
	 */
	public static int stringToNum(String str) {
		try {
			// A null or non-numeric input throws inside the try and yields 0; 4.5 rounds to 5 and
			// -2.5 to -2.
			return Math.round(Float.parseFloat(str.trim()));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 取出字符串中的数字，如 "id=123&" 得 "123"
	 */
	public static String getNumbers(String str) {
		return str.replaceAll("[^0-9]", "");
	}

	/**
	 * 证件号只显示前4位和后4位，中间用*代替
	 */
	public static String getIDHint(String id) {
		// The id needs at least 4 characters or substring throws; an 18-character id becomes its
		// first 4 characters, ten stars, then its last 4.
		StringBuilder sb = new StringBuilder(id.substring(0, 4));
		for (int i = 8; i < id.length(); i++) {
			sb.append('*');
		}
		return sb.append(id.substring(id.length() - 4)).toString();
	}

	/**
	 * 文件后缀名（不含点），没有时为空串
	 */
	public static String getSuffixName(String name) {
		int dot = name.lastIndexOf('.');
		// A dot before the last slash belongs to a folder, so "a.b/file" gives an empty suffix,
		// while "photo.jpg" gives "jpg".
		return dot < 0 || dot < name.lastIndexOf('/') ? "" : name.substring(dot + 1);
	}

	/**
	 * 按当前时间生成的文件名，如 20150101_120000_123.jpg
	 */
	public static String getFileName(String suffix) {
		return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date()) + "." + suffix;
	}

	/**
	 * SD卡上图片文件夹中的新文件（拍照、下载用）
	 */
	public static File getOutputMediaFileUri(String suffix) {
		File dir = new File(Environment.getExternalStorageDirectory(), Const.FILE_PIC_PATH);
		dir.mkdirs();
		return new File(dir, getFileName(suffix));
	}

	/**
	 * 把序列化的字节数组还原成List
	 */
	public static List<?> readByteToList(byte[] bytes) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try {
			return (List<?>) in.readObject();
		} finally {
			in.close();
		}
	}
}
