package com.calmevio.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.AsyncTask;

import com.calmevio.Await;
import com.calmevio.config.AppConfig;
import com.calmevio.config.WebApi;
import com.calmevio.entity.ResultAndMessage;
import com.calmevio.server.SdkServer;
import com.calmevio.util.SecurityUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CalmeVioTest {

	private final String host = WebApi.HOST;
	private SdkServer server;
	private Context context;
	/* what the listener heard: a ResultAndMessage or an Integer status */
	private Object heard;

	private final ApiRequestListener listener = new ApiRequestListener() {
		@Override
		public void onSuccess(Object obj) {
			heard = obj;
		}

		@Override
		public void onError(int statusCode) {
			heard = statusCode;
		}
	};

	@Before
	public void setUp() throws Exception {
		server = SdkServer.start();
		WebApi.HOST = server.url();
		context = RuntimeEnvironment.getApplication();
		AppConfig.userType = "1";
	}

	@After
	public void tearDown() {
		server.stop();
		WebApi.HOST = host;
		AppConfig.userType = "1";
		AppConfig.loginMap.clear();
		CalmeVio.get().deviceInfo = null;
	}

	private ResultAndMessage answer() {
		Await.until(() -> heard != null);
		Object answer = heard;
		heard = null;
		return (ResultAndMessage) answer;
	}

	@Test
	public void registerThenLoginSendsHashedPasswordAndHandsOnTheAnswer() {
		CalmeVio.get().startRegister(context, "player1", "secret1", "p1@mail.test", listener);
		ResultAndMessage registered = answer();
		assertEquals(1, registered.getResult());
		Map<String, String> sent = server.requests("rest/sdk/register").get(0);
		assertEquals(SecurityUtils.getMD5Str("secret1player1"), sent.get("password"));
		assertEquals("p1@mail.test", sent.get("mail"));
		assertEquals(AppConfig.SITE, sent.get("site"));

		CalmeVio.get().startLogon(context, "player1", "secret1", listener);
		ResultAndMessage login = answer();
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
		CalmeVio.get().startRegister(context, "player2", "secret2", "", listener);
		assertEquals(1, answer().getResult());

		CalmeVio.get().startLogon(context, "player2", "wrong22", listener);
		ResultAndMessage login = answer();
		assertEquals(0, login.getResult());
		assertEquals("password_error", login.getMsg());
	}

	@Test
	public void serverDownCallsOnError() {
		server.stop();
		CalmeVio.get().startInit(listener);
		Await.until(() -> heard != null);
		assertEquals(-1, heard);
	}

	@Test
	public void cancelledRequestDeliversNothing() {
		ApiAsyncTask task = CalmeVio.get().startInit(listener);
		task.cancel(true);
		Await.until(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		assertNull(heard);
	}
}
