// Stand-in for the Facebook SDK's GraphResponse (not available here).
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
	private final JSONObject json;
	private final FacebookRequestError error;

	public GraphResponse(JSONObject json, FacebookRequestError error) {
		this.json = json;
		this.error = error;
	}

	public JSONObject getJSONObject() {
		return json;
	}

	public String getRawResponse() {
		return json == null ? null : json.toString();
	}

	public FacebookRequestError getError() {
		return error;
	}

	@Override
	public String toString() {
		return "{Response: error: " + error + ", result: " + json + "}";
	}
}
