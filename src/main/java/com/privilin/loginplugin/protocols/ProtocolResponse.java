/*
 * Parses a server JSON reply into a result code, error text and result object, and turns any
 * non-object result into an object.
 */
package com.privilin.loginplugin.protocols;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProtocolResponse {

	/**返回字段的原始结构*/
	private JSONObject root;
	public int resultCode;
	public String error;
	public JSONObject result;
	public JSONObject chargeBackActivity;
	public JSONObject chargeBackCard;

	/**
	 * Throws JSONException for invalid JSON; absent fields stay 0 or null.
	 */
	public ProtocolResponse(String content) throws JSONException{
		root = new JSONObject(content);
		if(root.has("resultcode")){
			resultCode = root.getInt("resultcode");
		}
		if (root.has("error")) {
			error = root.getString("error");
		}
		if(root.has("result")){
			Object obj = root.get("result");
			if (obj instanceof JSONObject) {
				result = root.getJSONObject("result");
			}else {
				// A scalar result is wrapped, so "result":5 becomes {"result":5} and callers
				// always get an object.
				result = new JSONObject().put("result",obj);
			}
		}
	
		//充值
		if(result != null && result.has("charge_back_activity")){
			Object resultObj = result.get("charge_back_activity");
			if (resultObj instanceof JSONObject) {
				chargeBackActivity = result.getJSONObject("charge_back_activity");
			}else {
				chargeBackActivity = new JSONObject().put("charge_back_activity",resultObj);
			}
		}
		
		// Both charge-back fields are looked up only inside result, and each is wrapped the same
		// way when it is not an object.
		if(result != null && result.has("charge_back_card")){
			Object resultObj = result.get("charge_back_card");
			if (resultObj instanceof JSONObject) {
				chargeBackCard = result.getJSONObject("charge_back_card");
			}else {
				chargeBackCard = new JSONObject().put("charge_back_card",resultObj);
			}
		}
	}
}
