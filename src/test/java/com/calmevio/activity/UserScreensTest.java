package com.calmevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calmevio.Await;
import com.calmevio.SdkTestCase;
import com.calmevio.config.AppConfig;
import com.calmevio.entity.ResultAndMessage;
import com.calmevio.http.CalmeVio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8-10: find password, user centre, terms page. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest extends SdkTestCase {

	@Test
	public void findPasswordSendsAccountAndMail() {
		register("1", "player1", "secret1", "p1@mail.test");
		Activity find = Robolectric.buildActivity(FindActivity.class).setup().get();
		type(find, "lcyet_user", "player1");
		type(find, "lcyet_em", "p1@mail.test");
		assertEquals(words("lcy_pwdsend"), submit(find));
		type(find, "lcyet_em", "other@mail.test");
		assertEquals(words("email_error"), submit(find));
	}

	@Test
	public void bindEmailSetsTheMail() {
		register("1", "player2", "secret2", "");
		Activity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		type(user, "lcyet_user", "player2");
		type(user, "lcyet_psd", "secret2");
		type(user, "lcyet_em", "p2@mail.test");
		assertEquals(words("lcy_onbind"), submit(user));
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
		assertEquals(words("success"), submit(user));
		assertEquals("password_error", ((ResultAndMessage) call(l -> CalmeVio.get().startLogon(user, "player3", "secret3", l))).getMsg());
		assertEquals(1, ((ResultAndMessage) call(l -> CalmeVio.get().startLogon(user, "player3", "newpass3", l))).getResult());
	}

	@Test
	public void bindingRenamesTheGuestLogin() {
		String guest = register("2", "", "", "").getAccount();
		String id = server.account(guest).get("accountId");
		Activity user = tab("lcy_binduser");
		type(user, "lcyet_user", "player4");
		type(user, "lcyet_psd", "secret4");
		type(user, "lcyet_top", "secret4");
		assertEquals(words("lcy_onbind"), submit(user));
		assertNull(server.account(guest));
		assertEquals("1", server.account("player4").get("type"));
		assertEquals(id, server.account("player4").get("accountId"));
		assertEquals("player4", AppConfig.loginMap.get("user"));
	}

	@Test
	public void checksRefuseBeforeAnyRequest() {
		Activity find = Robolectric.buildActivity(FindActivity.class).setup().get();
		type(find, "lcyet_user", "player5");
		assertEquals(words("lcyet_please_email"), shown(find, "lcybut_submit"));

		Activity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		assertEquals(words("lcyet_please_user"), shown(user, "lcybut_submit"));
		type(user, "lcyet_user", "player5");
		type(user, "lcyet_psd", "secret5");
		assertEquals(words("lcyet_please_email"), shown(user, "lcybut_submit"));

		click(user, "lcy_modify");
		type(user, "lcyet_user", "player5");
		type(user, "lcyet_psd", "secret5");
		type(user, "lcyet_newp", "newpass5");
		type(user, "lcyet_top", "newpass6");
		assertEquals(words("lcyet_please_too"), shown(user, "lcybut_submit"));

		AppConfig.loginMap.put("user", "guest5");
		click(user, "lcy_binduser");
		type(user, "lcyet_user", "player5");
		type(user, "lcyet_psd", "abc");
		assertEquals(words("lcy_dayu"), shown(user, "lcybut_submit"));

		for (String path : new String[] { "rest/sdk/password/reset", "rest/sdk/mail", "rest/sdk/password/change", "rest/sdk/binding" })
			assertTrue(path, server.requests(path).isEmpty());
	}

	@Test
	public void termsShowTheTextAndClose() {
		Activity terms = Robolectric.buildActivity(ProvisionActivity.class).setup().get();
		assertEquals(words("lcy_provision_text"), text(terms, "lcytv_pro"));
		click(terms, "lcybut_fanhui");
		assertTrue(terms.isFinishing());
	}

	private Activity tab(String name) {
		Activity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		click(user, name);
		return user;
	}

	/* clicks the view; the latest toast */
	private static String shown(Activity activity, String id) {
		click(activity, id);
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
		ResultAndMessage rm = (ResultAndMessage) call(l -> CalmeVio.get().startRegister(app, account, pwd, mail, l));
		assertEquals(1, rm.getResult());
		return rm;
	}
}
