package com.calmevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.calmevio.Await;
import com.calmevio.config.AppConfig;
import com.calmevio.config.WebApi;
import com.calmevio.entity.ResultAndMessage;
import com.calmevio.http.ApiRequestListener;
import com.calmevio.http.CalmeVio;
import com.calmevio.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Jobs 8-10: find password, user centre, terms page. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {
	private final String host = WebApi.HOST;
	private SdkServer server;

	@Before
	public void setUp() throws Exception {
		server = SdkServer.start();
		WebApi.HOST = server.url();
	}

	@After
	public void tearDown() {
		server.stop();
		WebApi.HOST = host;
		AppConfig.userType = "1";
		AppConfig.loginMap.clear();
	}

	@Test
	public void findPasswordSendsAccountAndMail() {
		register("1", "player1", "secret1", "p1@mail.test");
		Activity find = Robolectric.buildActivity(FindActivity.class).setup().get();
		type(find, "lcyet_user", "player1");
		type(find, "lcyet_em", "p1@mail.test");
		assertEquals(text("lcy_pwdsend"), submit(find));
		type(find, "lcyet_em", "other@mail.test");
		assertEquals(text("email_error"), submit(find));
	}

	@Test
	public void bindEmailSetsTheMail() {
		register("1", "player2", "secret2", "");
		Activity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		type(user, "lcyet_user", "player2");
		type(user, "lcyet_psd", "secret2");
		type(user, "lcyet_em", "p2@mail.test");
		assertEquals(text("lcy_onbind"), submit(user));
		assertEquals("p2@mail.test", server.account("player2").get("mail"));
	}

	@Test
	public void changePasswordRefusesTheOldOne() {
		register("1", "player3", "secret3", "");
		Activity user = tab("lcy_modify");
		type(user, "lcyet_user", "player3");
		type(user, "lcyet_psd", "secret3");
		type(user, "lcyet_newp", "newpass3");
		type(user, "lcyet_top", "newpass3");
		assertEquals(text("success"), submit(user));
		assertEquals("password_error", call(l -> CalmeVio.get().startLogon(user, "player3", "secret3", l)).getMsg());
		assertEquals(1, call(l -> CalmeVio.get().startLogon(user, "player3", "newpass3", l)).getResult());
	}

	@Test
	public void bindingRenamesTheGuestLogin() {
		String guest = register("2", "", "", "").getAccount();
		String id = server.account(guest).get("accountId");
		Activity user = tab("lcy_binduser");
		type(user, "lcyet_user", "player4");
		type(user, "lcyet_psd", "secret4");
		type(user, "lcyet_top", "secret4");
		assertEquals(text("lcy_onbind"), submit(user));
		assertNull(server.account(guest));
		assertEquals("1", server.account("player4").get("type"));
		assertEquals(id, server.account("player4").get("accountId"));
		assertEquals("player4", AppConfig.loginMap.get("user"));
	}

	@Test
	public void checksRefuseBeforeAnyRequest() {
		Activity find = Robolectric.buildActivity(FindActivity.class).setup().get();
		type(find, "lcyet_user", "player5");
		assertEquals(text("lcyet_please_email"), click(find, "lcybut_submit"));

		Activity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		assertEquals(text("lcyet_please_user"), click(user, "lcybut_submit"));
		type(user, "lcyet_user", "player5");
		type(user, "lcyet_psd", "secret5");
		assertEquals(text("lcyet_please_email"), click(user, "lcybut_submit"));

		click(user, "lcy_modify");
		type(user, "lcyet_user", "player5");
		type(user, "lcyet_psd", "secret5");
		type(user, "lcyet_newp", "newpass5");
		type(user, "lcyet_top", "newpass6");
		assertEquals(text("lcyet_please_too"), click(user, "lcybut_submit"));

		AppConfig.loginMap.put("user", "guest5");
		click(user, "lcy_binduser");
		type(user, "lcyet_user", "player5");
		type(user, "lcyet_psd", "abc");
		assertEquals(text("lcy_dayu"), click(user, "lcybut_submit"));

		for (String path : new String[] { "rest/sdk/password/reset", "rest/sdk/mail", "rest/sdk/password/change", "rest/sdk/binding" })
			assertTrue(path, server.requests(path).isEmpty());
	}

	@Test
	public void termsShowTheTextAndClose() {
		Activity terms = Robolectric.buildActivity(ProvisionActivity.class).setup().get();
		TextView pro = terms.findViewById(BaseActivity.resourceId(terms, "lcytv_pro", "id"));
		assertEquals(text("lcy_provision_text"), pro.getText().toString());
		click(terms, "lcybut_fanhui");
		assertTrue(terms.isFinishing());
	}

	private Activity tab(String name) {
		Activity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		click(user, name);
		return user;
	}

	private static String text(String name) {
		return BaseActivity.resourceId(RuntimeEnvironment.getApplication(), name);
	}

	private static void type(Activity activity, String id, String value) {
		((EditText) activity.findViewById(BaseActivity.resourceId(activity, id, "id"))).setText(value);
	}

	/* clicks the view; the latest toast */
	private static String click(Activity activity, String id) {
		activity.findViewById(BaseActivity.resourceId(activity, id, "id")).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/* clicks submit and waits for the toast of the server's answer */
	private static String submit(Activity activity) {
		int shown = ShadowToast.shownToastCount();
		click(activity, "lcybut_submit");
		Await.until(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	private ResultAndMessage register(String type, String account, String pwd, String mail) {
		AppConfig.userType = type;
		ResultAndMessage rm = call(l -> CalmeVio.get().startRegister(RuntimeEnvironment.getApplication(), account, pwd, mail, l));
		assertEquals(1, rm.getResult());
		return rm;
	}

	private static ResultAndMessage call(Consumer<ApiRequestListener> request) {
		AtomicReference<Object> answer = new AtomicReference<>();
		request.accept(new ApiRequestListener() {
			@Override
			public void onSuccess(Object obj) {
				answer.set(obj);
			}

			@Override
			public void onError(int statusCode) {
				answer.set(statusCode);
			}
		});
		Await.until(() -> answer.get() != null);
		return (ResultAndMessage) answer.get();
	}
}
