/*
 * Stand-in for the UnionPay plugin's JSON helpers (no registry serves it): null-safe
 * reads from org.json objects, returning null when the key or value is missing.
 */
package com.unionpay.mobile.android.f;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class c
{
	private c()
	{
	}

	/** String under key, or null. */
	public static String a(JSONObject object, String key)
	{
		if (object == null || key == null || !object.has(key) || object.isNull(key))
			return null;
		return object.optString(key, null);
	}

	/** String at index, or null. */
	public static String a(JSONArray array, int index)
	{
		if (array == null || index < 0 || index >= array.length() || array.isNull(index))
			return null;
		return array.optString(index, null);
	}

	/** Object under key, or null. */
	public static JSONObject b(JSONObject object, String key)
	{
		if (object == null || key == null)
			return null;
		return object.optJSONObject(key);
	}

	/** Array under key, or null. */
	public static JSONArray c(JSONObject object, String key)
	{
		if (object == null || key == null)
			return null;
		return object.optJSONArray(key);
	}

	/** Items of the array under key as a list, or null when there is no such array. */
	public static List d(JSONObject object, String key)
	{
		JSONArray array = c(object, key);
		if (array == null)
			return null;
		List<Object> items = new ArrayList<Object>(array.length());
		for (int i = 0; i < array.length(); i++)
			items.add(array.opt(i));
		return items;
	}
}
