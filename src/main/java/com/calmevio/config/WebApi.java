package com.calmevio.config;

import com.calmevio.http.ApiAsyncTask;
import com.calmevio.http.ApiRequestListener;

import java.util.HashMap;

public class WebApi {

	/* the SDK server's address, a setting: each request URL starts with it */
	public static String HOST = "https://www.gamesdk.example/";

	public static ApiAsyncTask startThreadRequest(String url, ApiRequestListener listener,
			HashMap<String, Object> params, String tag) {
		ApiAsyncTask task = new ApiAsyncTask(url, listener, params, tag);
		task.executeOnExecutor(ApiAsyncTask.THREAD_POOL_EXECUTOR);
		return task;
	}
}
