/*
 * Wraps one shared Gson instance that converts objects to JSON strings and parses JSON back into a
 * given class.
 */
package com.melrenia.fitlive.util;

import com.google.gson.Gson;

public class JsonUtils {

	private static Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	public static String toJson(Object object) {
		return gson.toJson(object);
	}
}
