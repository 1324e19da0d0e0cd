/*
 * Keeps response strings as UTF-8 files in a json folder under the app cache directory, one file
 * per key, named by MD5.toMD5 of the key. A write replaces the file, a read returns null when the
 * file is absent or on an I/O error, and clearCache empties the folder.
 */
package com.solrilix.health.util;

import android.content.Context;

import com.solrilix.health.activity.order.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 接口数据的文件缓存，以请求地址等字符串为key，存在应用缓存目录的 json 文件夹下
 */
public class FileCache {

	private File dir;

	public FileCache(Context context) {
		dir = new File(context.getCacheDir(), "json");
		dir.mkdirs();
	}

	private File file(String key) {
		return new File(dir, MD5.toMD5(key));
	}

	public void addFileCache(String key, String content) {
		try {
			// FileOutputStream truncates an existing file, so a new write fully replaces the old
			// content.
			OutputStream out = new FileOutputStream(file(key));
			try {
				out.write(content.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 没有缓存时为 null
	 */
	public String getCache(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(f);
			try {
				// The buffer is sized from the file length. The loop stops at EOF if fewer bytes
				// arrive, and off bounds the range that is decoded.
				byte[] data = new byte[(int) f.length()];
				int off = 0, n;
				while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
					off += n;
				}
				return new String(data, 0, off, "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void clearCache() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
