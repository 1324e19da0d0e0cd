/*
 * Wraps the shared Universal Image Loader singleton and a few view chores. Every image call first
 * makes sure the loader is initialized, then displays the URL with options that use one resource
 * as placeholder and error image. Other helpers read screen width, prepare compound drawables and
 * show or hide the soft keyboard.
 */
package com.solrilix.health.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class UIUtils {

	/**
	 * 第一次使用时按默认配置初始化图片加载器
	 */
	public static ImageLoader getImageLoader(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			// The configuration is built from the application context rather than the calling
			// screen; the isInited check stops later calls from initializing the loader again.
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return loader;
	}

	/**
	 * 加载中、地址为空和失败时都显示 defaultRes；内存和磁盘缓存
	 */
	public static DisplayImageOptions getImageOptions(int defaultRes) {
		// RGB_565 stores two bytes per pixel instead of four and drops transparency;
		// considerExifParams turns photos to match their EXIF orientation.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public static void loadImage(Context context, String url, ImageView imageView, int defaultRes) {
		getImageLoader(context).displayImage(url, imageView, getImageOptions(defaultRes));
	}

	public static void loadImage(Context context, String url, ImageView imageView, int defaultRes,
			ImageLoadingListener listener) {
		getImageLoader(context).displayImage(url, imageView, getImageOptions(defaultRes), listener);
	}

	/**
	 * 列表项中的图片。加载器按 ImageView 记录任务，复用的行不会显示之前行的图片，所以不用按列表查找
	 */
	public static void loadListItemImage(Context context, String url, ImageView imageView, View listView,
			int defaultRes) {
		loadImage(context, url, imageView, defaultRes);
	}

	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 设好边界的 Drawable，可直接用于 setCompoundDrawables
	 */
	public static Drawable getDrawable(Context context, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		// Without bounds, a drawable passed to setCompoundDrawables has zero size and does not
		// show; the intrinsic size keeps its natural dimensions.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}

	public static void setTextLeftDrawable(TextView textView, Drawable drawable) {
		// The other three slots are set to null, so any drawable already on those sides is
		// removed.
		textView.setCompoundDrawables(drawable, null, null, null);
	}

	public static void setTextTopDrawable(TextView textView, Drawable drawable) {
		textView.setCompoundDrawables(null, drawable, null, null);
	}

	public static void showInputMethod(Context context, View view) {
		// The view takes focus first because the keyboard is shown for the focused input.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideInputMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
