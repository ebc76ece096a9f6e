/*
 * Runs one form POST off the UI thread and reports on the UI thread. doInBackground encodes
 * params, sends them to url and returns either a parsed ResultAndMessage or an Integer status.
 * onPostExecute dispatches on that type to the listener's onSuccess or onError. The tag only
 * labels log lines.
 */
package com.calmevio.http;

import android.os.AsyncTask;

import com.calmevio.config.AppConfig;
import com.calmevio.entity.ResultAndMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * POSTs the params form-encoded and hands the parsed answer to the listener; a cancelled task
 * hands on nothing.
 */
public class ApiAsyncTask extends AsyncTask<Void, Void, Object> {
	private final String url;
	private final Map<String, Object> params;
	private final ApiRequestListener listener;
	private final String tag;

	public ApiAsyncTask(String url, ApiRequestListener listener, Map<String, Object> params, String tag) {
		this.url = url;
		this.listener = listener;
		this.params = params;
		this.tag = tag;
	}

	@Override
	protected Object doInBackground(Void... voids) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, Object> param : params.entrySet()) {
				// Entries with a null value are skipped, so their key is not sent at all; other
				// values go through String.valueOf, e.g. {a=1, b=null} encodes as a=1.
				if (param.getValue() == null)
					continue;
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			int status = conn.getResponseCode();
			// A non-200 status is returned as the result without reading the body, so
			// onPostExecute passes it to onError.
			if (status != HttpURLConnection.HTTP_OK)
				return status;
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;)
					answer.write(buffer, 0, n);
			}
			AppConfig.lcyLog(tag + " " + url + ": " + answer);
			return new ResultAndMessage(new JSONObject(answer.toString("UTF-8")));
		} catch (IOException | JSONException e) {
			AppConfig.lcyLog(tag + " " + url + ": " + e);
			return -1;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result instanceof ResultAndMessage) {
			listener.onSuccess(result);
		} else {
			// doInBackground returns either a ResultAndMessage or an Integer, so this cast holds.
			listener.onError((Integer) result);
		}
	}
}
