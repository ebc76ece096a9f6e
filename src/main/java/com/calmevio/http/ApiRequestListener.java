package com.calmevio.http;

/**
 * Hears a request's answer once, on the UI thread: a ResultAndMessage, or the HTTP status of a
 * failed request (-1 when no connection was made).
 */
public interface ApiRequestListener {

	void onSuccess(Object obj);

	void onError(int statusCode);
}
