/*
 * Converts between JSON strings and Java objects through one shared Gson instance. Every parsing
 * path goes through fromJson, so blank input and malformed JSON both come back as null rather than
 * an exception. Serializing goes straight to Gson.
 */
package com.solrilix.health.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson 转换；内容为空或解析失败时返回 null
 */
public class JsonUtil {

	private static final Gson gson = new Gson();

	public static <T> T jsonObjToJava(String json, Class<T> clazz) {
		return fromJson(json, clazz);
	}

	/**
	 * type 如 new TypeToken<List<X>>(){}.getType()
	 */
	public static <T> T jsonArrayToJava(String json, Type type) {
		return fromJson(json, type);
	}

	public static <T> List<T> jsonArrayToJava(String json, Class<T> clazz) {
		// Building the List<clazz> type makes Gson create clazz instances for the elements instead
		// of generic maps.
		return fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
	}

	public static String javaToJson(Object obj) {
		return gson.toJson(obj);
	}

	public static String javaToJson(Object obj, Type type) {
		return gson.toJson(obj, type);
	}

	private static <T> T fromJson(String json, Type type) {
		if (StringUtil.isEmpty(json)) {
			return null;
		}
		try {
			return gson.fromJson(json, type);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
