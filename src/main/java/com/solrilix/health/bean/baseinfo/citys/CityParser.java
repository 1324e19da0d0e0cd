/*
 * Reads cities.json from assets and turns its JSON into a list of PC.
 */
package com.solrilix.health.bean.baseinfo.citys;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.solrilix.health.util.IOUtil;
import com.solrilix.health.util.JsonUtil;

import java.util.List;

public class CityParser {
	/**
	 * 从assets读取城市列表，失败时返回null
	 * @param context
	 */
	public static List<PC> parseCity(Context context){
		List<PC> cityList = null;
		// Any failure while reading, decoding or parsing is printed and swallowed, so the null
		// result is returned.
		try {
			String temp = IOUtil.getFromAssets("cities.json", context.getApplicationContext()); //这样就把数据读取进来了
			//使用utf-8将string转码
			temp = new String(temp.getBytes(),"utf-8");
			// The anonymous TypeToken subclass keeps the List<PC> type, which erasure would
			// otherwise lose.
			cityList = JsonUtil.jsonArrayToJava(temp, new TypeToken<List<PC>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return cityList;
	}
}
