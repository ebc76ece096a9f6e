// Stand-in for the Facebook SDK's Graph answer: the JSON, or null with an error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

	private final JSONObject json;
	private final String error;

	GraphResponse(JSONObject json, String error) {
		this.json = json;
		this.error = error;
	}

	public JSONObject getJSONObject() {
		return json;
	}

	@Override
	public String toString() {
		return "{Response: " + (error == null ? json : "error: " + error) + "}";
	}
}
