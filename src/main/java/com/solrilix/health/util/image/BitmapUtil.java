/*
 * Prepares photos for upload. A file is decoded at a power-of-two reduction so its long side fits
 * MAX_SIZE, and a stream can be decoded in RGB_565. A bitmap is written as JPEG to a new temp file
 * in the picture folder.
 */
package com.solrilix.health.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.solrilix.health.base.Const;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 上传前的图片压缩
 */
public class BitmapUtil {

	// 压缩后长边不超过的像素
	private static final int MAX_SIZE = 1000;

	/**
	 * 按2的倍数缩小读取图片，使长边不超过 MAX_SIZE；文件不存在或不是图片时抛出 IOException
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass reads only the dimensions and uses up the stream, which is why decode opens
		// the file again for the real pass.
		decode(path, options);
		int scale = 1;
		while (Math.max(options.outWidth, options.outHeight) / scale > MAX_SIZE) {
			// For a 4000x3000 photo, 4000 > 1000 gives scale 2, and 2000 > 1000 gives 4; 1000 is
			// not above the limit, so the result is 1000x750. A file that is not an image reports
			// -1 sizes, so scale stays 1.
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		Bitmap bitmap = decode(path, options);
		if (bitmap == null) {
			throw new IOException("不是图片文件: " + path);
		}
		return bitmap;
	}

	private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(path));
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * 从流读出图片（RGB_565 省内存），读完关闭流
	 */
	public static Bitmap readBitMap(InputStream in) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * 以JPEG(质量80)存到SD卡图片文件夹的新临时文件，上传后由调用方删除
	 */
	public static File saveImage2(Bitmap bitmap) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), Const.FILE_PIC_PATH);
		dir.mkdirs();
		File file = File.createTempFile("upload_", ".jpg", dir);
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
		}
		return file;
	}
}
