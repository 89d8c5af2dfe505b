/*
 * Holds one message's client id, type, function name and JSON parameter, and serializes them into
 * a single JSON object string.
 */
package com.alipay.sdk.authjs;

import org.json.JSONException;
import org.json.JSONObject;

public final class CallInfo {
    private String clientId;
    private String msgType;
    private String func;
    private JSONObject param;
    
    /**
     * The message type is set only here; no setter or getter exists for it.
     */
    public CallInfo(String msgType) {
        this.msgType = msgType;
    }
    
    public final void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public final void setParam(JSONObject param) {
        this.param = param;
    }

    public final String getClientId() {
        return clientId;
    }

    public final JSONObject getParam() {
        return param;
    }
    
    /**
     * Null fields are omitted, since org.json drops keys put with null; param is nested as an
     * object.
     */
    public final String toJsonString() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("clientId", clientId);
        obj.put("func", func);
        obj.put("param", param);
        obj.put("msgType", msgType);
        return obj.toString();
    }

    public final void setFunc(String func) {
        this.func = func;
    }

    public final String getFunc() {
        return func;
    }
}
