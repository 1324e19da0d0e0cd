/*
 * Base for the app's fragments, giving toast, preference, inflater, cache and navigation helpers.
 * The add, replace and remove callbacks and the bundle are static, so a value set through a static
 * setter is shared by every subclass instance until it is set again. Screen starts from intentTo,
 * startActivity and startActivityForResult all run through the overrides below, which apply the
 * same slide-in and zoom-out transition after each start.
 */
package com.solrilix.health.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.solrilix.health.R;
import com.solrilix.health.callback.AddFrgmentCallBack;
import com.solrilix.health.callback.RemoveFrgmentCallBack;
import com.solrilix.health.callback.ReplaceFrgmentCallBack;
import com.solrilix.health.util.FileCache;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.StringUtil;

/** 
 * @description 所有fragment的基类
 */

public class BaseFragment extends Fragment {

	/**
	 * Subclasses call these callbacks without null checks, so a host must register them through
	 * the static setters before a fragment's controls are used.
	 */
	public static AddFrgmentCallBack addCallBack;	
	protected static ReplaceFrgmentCallBack replaceCallBack;
	protected static RemoveFrgmentCallBack removeCallBack;
	
	/**
	 * Shared by all fragments through getBundle; for example, ClassifyFragment reads its url from
	 * it.
	 */
	private static Bundle bundle;

	/**
	 * Fixed screen ids; nothing in this class reads them.
	 */
	public static final int MAIN_HOME_FRAGMENT = 1;
	public static final int NOTES_FRAGMENT = 2;
	public static final int GROUP_FRAGMENT = 3;
	public static final int PERSON_CENTER_FRAGMENT = 4;
	public static final int PERSON_LOGINED_FRAGMENT = 5;

	protected Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // Kept from attach, but the helpers below call getActivity() instead, so they need the
	    // fragment to be attached when they run.
	    this.mActivity = activity;
	}

    public static AddFrgmentCallBack getAddCallBack() {
        return addCallBack;
    }

    public static void setAddCallBack(AddFrgmentCallBack addCallBack) {
        BaseFragment.addCallBack = addCallBack;
    }

    public static RemoveFrgmentCallBack getRemoveCallBack() {
        return removeCallBack;
    }

    public static void setRemoveCallBack(RemoveFrgmentCallBack removeCallBack) {
        BaseFragment.removeCallBack = removeCallBack;
    }

    public static ReplaceFrgmentCallBack getReplaceCallBack() {
        return replaceCallBack;
    }

    public static void setReplaceCallBack(ReplaceFrgmentCallBack replaceCallBack) {
        BaseFragment.replaceCallBack = replaceCallBack;
    }

    /** * 提示方法 */
	protected void showToast(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * * 提示方法
	 * @param resId 资源文件的id
	 */
	protected void showToast(int resId) {
		Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取SharedPreferences实例
	 */
	protected SharedPreferences getSharedPreferences(String name) {
		// MODE_PRIVATE limits the file to this app; name picks which preferences file is opened.
		return getActivity().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * @return LayoutInflater
	 */
	protected LayoutInflater getLayoutInflater() {
		return getActivity().getLayoutInflater();
	}

	protected Bundle getBundle() {
		return bundle;
	}

	public static void setBundle(Bundle oBundle) {
		bundle = oBundle;
	}

	/**
	 * Returns whatever FileCache holds under the url key.
	 */
	protected String recoverCache(final String url) {
		FileCache fileCache = new FileCache(getActivity());
		return fileCache.getCache(url);
	}

	protected void addCache(final String url, final Object object) {
		// Serializing and writing run on a new thread, so the caller does not wait on the disk.
		// Nothing is returned, and an empty JSON result is not stored.
		new Thread() {
	        @Override
	        public void run() {
	        	
	        	FileCache fileCache = new FileCache(getActivity());
	        	@SuppressWarnings("unchecked")
	        	String content = JsonUtil.javaToJson(object, object.getClass());
	        	if(!StringUtil.isEmpty(content))
	        		fileCache.addFileCache(url, content);
	        }
	    }.start();
	}

	/**
	 * Activity跳转，需要参数
	 * 
	 * @param intentClass
	 * @param bundle
	 */
	protected <T> void intentTo(Class<T> intentClass, Bundle bundle) {
		Intent intent = new Intent(getActivity(), intentClass);
		// With a null bundle the activity starts with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.zoom_out_center);
	}
	
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.zoom_out_center);
    }

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
