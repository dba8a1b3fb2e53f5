// Stand-in for the Facebook SDK's GraphRequest (not available here): answers at once from the
// local user (LocalUser) instead of the Graph API: /me gives id and name, plus token_for_business
// when asked; the local user has no friends. Without an access token the answer is an error.
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	public interface GraphJSONArrayCallback {
		void onCompleted(JSONArray objects, GraphResponse response);
	}

	private final AccessToken token;
	private final String graphPath;
	private Bundle parameters;
	private final Callback callback;

	public GraphRequest(AccessToken token, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
		this.token = token;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken token, final GraphJSONObjectCallback callback) {
		return new GraphRequest(token, "me", null, HttpMethod.GET, new Callback() {
			public void onCompleted(GraphResponse response) {
				callback.onCompleted(response.getJSONObject(), response);
			}
		});
	}

	public static GraphRequest newMyFriendsRequest(AccessToken token, final GraphJSONArrayCallback callback) {
		return new GraphRequest(token, "me/friends", null, HttpMethod.GET, new Callback() {
			public void onCompleted(GraphResponse response) {
				JSONObject json = response.getJSONObject();
				callback.onCompleted(json == null ? null : json.optJSONArray("data"), response);
			}
		});
	}

	public static GraphRequest newGraphPathRequest(AccessToken token, String graphPath, Callback callback) {
		return new GraphRequest(token, graphPath, null, HttpMethod.GET, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		if (callback != null) callback.onCompleted(answer());
	}

	private GraphResponse answer() {
		if (token == null) return new GraphResponse(null, new FacebookRequestError("An active access token must be used"));
		String fields = parameters == null ? "" : String.valueOf(parameters.getString("fields"));
		JSONObject json = new JSONObject();
		try {
			if (graphPath.endsWith("friends")) {
				json.put("data", new JSONArray()).put("summary", new JSONObject().put("total_count", 0));
			} else {
				json.put("id", LocalUser.id).put("name", LocalUser.name);
				if (fields.contains("token_for_business")) json.put("token_for_business", LocalUser.businessToken());
				if (fields.contains("invitable_friends")) json.put("invitable_friends", new JSONObject().put("data", new JSONArray()));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return new GraphResponse(json, null);
	}
}
