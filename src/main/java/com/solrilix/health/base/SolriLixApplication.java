/*
 * Process-wide Application holding a static list of open activities and a per-instance key-value
 * cache. Activities are added by pushActivity, removed and finished by popActivity, and all
 * finished by clearActivity or exitApp. The cache map is null until onCreate runs, so addCache,
 * getCache and removeCache throw NullPointerException if called earlier.
 */
package com.solrilix.health.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.solrilix.health.util.EmojiConversionUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class SolriLixApplication extends Application {

    /**
     * Keeps insertion order, so the last element is the most recently pushed activity.
     */
    private static LinkedList<Activity> allActivitys = new LinkedList<Activity>();
    /**
     * 缓存
     */
    private Map<String, Object> CACHE = null;

    /**
     * 放入缓存
     *
     * @param key
     * @param obj
     */
    public void addCache(String key, Object obj) {
        CACHE.put(key, obj);
    }

    /**
     * 移除缓存
     *
     * @param key
     * @return
     */
    public Object removeCache(String key) {
        return CACHE.remove(key);
    }

    /**
     * 获取缓存
     *
     * @param key
     * @return
     */
    public Object getCache(String key) {
        return CACHE.get(key);
    }

    /**
     * 移除activity
     *
     * @param activity
     */
    public static void popActivity(Activity activity) {
        allActivitys.remove(activity);
        // Finishes the activity even when it was never pushed.
        activity.finish();
    }

    /**
     * 只要是activity生成 都放到这个集合中
     *
     * @param activity
     */
    public static void pushActivity(Activity activity) {
        allActivitys.add(activity);
    }

    /**
     * 清空所有activity
     */
    public static void clearActivity() {
        for (Activity a : allActivitys) {
            a.finish();
        }
        // Cleared after the loop, since removing inside the for-each would throw
        // ConcurrentModificationException.
        allActivitys.clear();
    }

    /**
     * 获得已打开activity的个数
     */
    public static int getActivityCount() {
        return allActivitys.size();
    }

    /**
     * 退出的上一个页面
     *
     * @return
     */
    public static Activity getLastActivity() {
        // Second-to-last entry: with A, B, C pushed it returns B; with one or no entries, null.
        if (allActivitys.size() > 1)
            return allActivitys.get(allActivitys.size() - 2);
        else
            return null;
    }

    /**
     * @methodsName: exitApp
     * @description: 退出应用程序
     */
    public static void exitApp() {
        clearActivity();
        System.exit(0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EmojiConversionUtil.getInstace().getFileText(
                getApplicationContext());
        CACHE = new HashMap<String, Object>();
    }

    /**
     * 跳转至主页（当前为空实现）
     */
    public void toIndexActivity(Context context) {
    }
}
