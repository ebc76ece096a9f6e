// Stand-in for the Facebook SDK's Graph request: answers `me` and `/{id}/ids_for_business`
// from the user its token carries.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers requests from the token's own fields without any network call, unlike the Facebook SDK,
 * which sends them to the Graph API; only me and {userId}/ids_for_business give data, and other
 * paths or a null token give an error.
 */
public class GraphRequest {

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	private final AccessToken token;
	private final String graphPath;
	private Bundle parameters;
	private final Callback callback;

	public GraphRequest(AccessToken token, String graphPath, Bundle parameters, HttpMethod method,
			Callback callback) {
		this.token = token;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken token, final GraphJSONObjectCallback callback) {
		return new GraphRequest(token, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				callback.onCompleted(response.getJSONObject(), response);
			}
		});
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	/** Delivers the answer on the main looper. */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(answer());
			}
		});
	}

	private GraphResponse answer() {
		if (token == null)
			return new GraphResponse(null, "no access token");
		String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
		try {
			JSONObject json = new JSONObject();
			if (path.equals("me")) {
				// id always; the other fields this user has, as asked for
				json.put("id", token.userId);
				String fields = parameters == null ? null : parameters.getString("fields");
				if (token.email != null && (fields == null || ("," + fields + ",").contains(",email,")))
					json.put("email", token.email);
				return new GraphResponse(json, null);
			}
			if (path.equals(token.userId + "/ids_for_business")) {
				JSONArray data = new JSONArray();
				for (String id : token.idsForBusiness)
					data.put(new JSONObject().put("id", id));
				return new GraphResponse(json.put("data", data), null);
			}
		} catch (JSONException e) {
			return new GraphResponse(null, e.toString());
		}
		return new GraphResponse(null, "unknown path " + graphPath + " for this token");
	}
}
