/* Stand-in for the play-info holder of the CC video (bokecc) SDK (not served by any registry):
 * reads the title, status and default quality from the "response" object of a play-info reply and
 * keeps the definition/priority chosen by DWMediaPlayer. Missing fields fall back to defaults. */
package com.bokecc.sdk.mobile.play;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayInfo {

	/** Status value meaning the video can be played. */
	public static final int STATUS_PLAYABLE = 0;

	private String title;
	private int status = STATUS_PLAYABLE;
	private String statusInfo;
	private int defaultDefinition = -1;
	private int definition = -1;
	private int priority;

	public PlayInfo() {
	}

	public PlayInfo(JSONObject json) throws JSONException {
		JSONObject response = json.getJSONObject("response");
		title = response.optString("title", null);
		status = response.optInt("status", STATUS_PLAYABLE);
		statusInfo = response.optString("statusinfo", null);
		JSONArray qualities = response.optJSONArray("qualities");
		int first = -1;
		if (qualities != null && qualities.length() > 0) {
			first = qualities.getJSONObject(0).optInt("quality", -1);
		}
		defaultDefinition = response.optInt("defaultquality", first);
		definition = defaultDefinition;
	}

	public String getTitle() {
		return title;
	}

	public String getStatusInfo() {
		return statusInfo;
	}

	public boolean isPlayable() {
		return status == STATUS_PLAYABLE;
	}

	public int getDefaultDefinition() {
		return defaultDefinition;
	}

	public int getDefinition() {
		return definition;
	}

	public void setDefinition(int definition) {
		this.definition = definition;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
