package com.calmevio.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.AsyncTask;

import com.calmevio.Await;
import com.calmevio.SdkTestCase;
import com.calmevio.config.AppConfig;
import com.calmevio.entity.ResultAndMessage;
import com.calmevio.util.SecurityUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class CalmeVioTest extends SdkTestCase {

	@After
	public void forgetDevice() {
		CalmeVio.get().deviceInfo = null;
	}

	private ResultAndMessage answer(Consumer<ApiRequestListener> request) {
		return (ResultAndMessage) call(request);
	}

	@Test
	public void registerThenLoginSendsHashedPasswordAndHandsOnTheAnswer() {
		AppConfig.userType = "1";
		ResultAndMessage registered = answer(l -> CalmeVio.get().startRegister(app, "player1", "secret1", "p1@mail.test", l));
		assertEquals(1, registered.getResult());
		Map<String, String> sent = server.requests("rest/sdk/register").get(0);
		assertEquals(SecurityUtils.getMD5Str("secret1player1"), sent.get("password"));
		assertEquals("p1@mail.test", sent.get("mail"));
		assertEquals(AppConfig.SITE, sent.get("site"));

		ResultAndMessage login = answer(l -> CalmeVio.get().startLogon(app, "player1", "secret1", l));
		sent = server.requests("rest/sdk/login").get(0);
		assertEquals(SecurityUtils.getMD5Str("secret1player1"), sent.get("password"));
		assertEquals("1", sent.get("user_type"));
		assertEquals(1, login.getResult());
		assertEquals("success", login.getMsg());
		assertEquals(registered.getAccountId(), login.getAccountId());
		assertFalse(login.getToken().isEmpty());
		assertFalse(login.getToken().equals(registered.getToken()));
	}

	@Test
	public void wrongPasswordAnswersItsMessageCode() {
		register("player2", "secret2");
		ResultAndMessage login = answer(l -> CalmeVio.get().startLogon(app, "player2", "wrong22", l));
		assertEquals(0, login.getResult());
		assertEquals("password_error", login.getMsg());
	}

	@Test
	public void serverDownCallsOnError() {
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
		Await.until(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		assertNull(heard[0]);
	}
}
