/*
 * Reads a whole asset file into a string, closing the stream even when reading fails.
 */
package com.solrilix.health.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtil {

	/**
	 * 读取assets中的文件（UTF-8）
	 */
	public static String getFromAssets(String fileName, Context context) throws IOException {
		InputStream in = context.getAssets().open(fileName);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// Decoding once at the end keeps a multi-byte UTF-8 character that is split across two
			// 4096-byte reads intact.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
