/*
 * Checks the two ways a request can end without an answer: a stopped server yields onError(-1),
 * and a task cancelled before delivery calls neither method.
 */
package com.calmevio.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.AsyncTask;

import com.calmevio.Await;
import com.calmevio.SdkTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalmeVioTest extends SdkTestCase {

	@Test
	public void serverDownCallsOnError() {
		// The server is stopped first, so no connection can be made.
		server.stop();
		assertEquals(-1, call(l -> CalmeVio.get().startInit(l)));
	}

	@Test
	public void cancelledRequestDeliversNothing() {
		Object[] heard = new Object[1];
		ApiAsyncTask task = CalmeVio.get().startInit(new ApiRequestListener() {
			@Override
			public void onSuccess(Object obj) {
				heard[0] = obj;
			}

			@Override
			public void onError(int statusCode) {
				heard[0] = statusCode;
			}
		});
		task.cancel(true);
		// Waiting for FINISHED gives any delivery the chance to arrive before heard is read.
		Await.until(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		assertNull(heard[0]);
	}
}
