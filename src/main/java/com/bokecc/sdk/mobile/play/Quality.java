/*
 * Holds one quality level parsed from play info JSON: its description and its play URLs keyed by
 * priority. URLs are kept in descending priority order, so the first entry is the highest.
 */
package com.bokecc.sdk.mobile.play;

import java.util.Collections;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Quality {
	
    private String description;
    
    private TreeMap<Integer, String> urls;

	/**
	 * Leaves both fields null.
	 */
	public Quality(){}

	public Quality(JSONObject json) throws JSONException {
		description = json.getString("desp");
		// play urls ordered by descending priority
		TreeMap<Integer, String> urls = new TreeMap<Integer, String>(
				Collections.reverseOrder());
		JSONArray jsonUrls = json.getJSONArray("copies");
		for (int j = 0; j < jsonUrls.length(); j++) {
			JSONObject jsonUrl = jsonUrls.getJSONObject(j);
			// A repeated priority keeps only the last URL listed for it.
			urls.put(jsonUrl.getInt("priority"), jsonUrl.getString("playurl"));
		}
		this.urls = urls;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the urls
	 */
	public TreeMap<Integer, String> getUrls() {
		return urls;
	}

}
