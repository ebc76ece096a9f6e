/*
 * Drives the account screens reached from the login screen (find password, the user centre's
 * bind-mail, change-password and bind-account tabs, and the terms page) against each test's own
 * SDK server. The tests check the toast that each submit shows and what the server received. Each
 * test first registers its accounts through CalmeVio. It then opens a screen with from, which
 * starts the login screen the way the game does and follows the intent that the login screen's
 * button starts. The server's answer comes back from a background request, so submit waits for the
 * toast count to grow instead of reading the toast at once.
 */
package com.calmevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calmevio.Await;
import com.calmevio.LCYGameSdk;
import com.calmevio.SdkTestCase;
import com.calmevio.config.AppConfig;
import com.calmevio.entity.LoginInfo;
import com.calmevio.entity.ResultAndMessage;
import com.calmevio.http.CalmeVio;
import com.calmevio.util.SecurityUtils;
import com.calmevio.util.AccountPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Find password, user centre, terms page. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest extends SdkTestCase {

	@Test
	public void findPasswordSendsAccountAndMail() {
		// The account is registered with a mail, so the reset request can match account and mail
		// together.
		register("1", "player1", "secret1", "p1@mail.test");
		Activity find = from("lcybut_find", FindActivity.class);
		type(find, "lcyet_user", "player1");
		type(find, "lcyet_em", "p1@mail.test");
		assertEquals(words("lcy_pwdsend"), submit(find));
		type(find, "lcyet_em", "other@mail.test");
		// The same account with another mail is refused with email_error.
		assertEquals(words("email_error"), submit(find));
	}

	@Test
	public void bindEmailSetsTheMail() {
		// The mail is left empty so that binding is what sets it.
		register("1", "player2", "secret2", "");
		Activity user = from("lcybut_user", UserActivity.class);
		type(user, "lcyet_user", "player2");
		type(user, "lcyet_psd", "secret2");
		type(user, "lcyet_em", "p2@mail.test");
		assertEquals(words("lcy_onbind"), submit(user));
		// The server keeps the bound mail on the account record.
		assertEquals("p2@mail.test", server.account("player2").get("mail"));
	}

	@Test
	public void changePasswordSendsOldAndNewHashed() {
		register("1", "player3", "secret3", "");
		// The user centre opens on one tab; clicking lcy_modify switches it to the change-password
		// form.
		Activity user = tab("lcy_modify");
		type(user, "lcyet_user", "player3");
		type(user, "lcyet_psd", "secret3");
		type(user, "lcyet_newp", "newpass3");
		type(user, "lcyet_top", "newpass3");
		assertEquals(words("success"), submit(user));
		Map<String, String> sent = server.requests("rest/sdk/password/change").get(0);
		// Each password is hashed as the MD5 of the password followed by the account name, for
		// example "secret3" + "player3" hashed as "secret3player3".
		assertEquals(SecurityUtils.getMD5Str("secret3player3"), sent.get("password"));
		assertEquals(SecurityUtils.getMD5Str("newpass3player3"), sent.get("new_password"));
	}

	@Test
	public void bindingMakesTheGuestLoginThisAccount() {
		// A type 2 (guest) registration sends no account or password; the server's answer carries
		// the account it made.
		String guest = register("2", "", "", "").getAccount();
		// This is the server's id for the guest, which binding must keep as uid.
		String id = server.account(guest).get("accountId");
		Activity user = tab("lcy_binduser");
		type(user, "lcyet_user", "player4");
		type(user, "lcyet_psd", "secret4");
		type(user, "lcyet_top", "secret4");
		assertEquals(words("lcy_onbind"), submit(user));
		Map<String, String> sent = server.requests("rest/sdk/binding").get(0);
		assertEquals(guest, sent.get("account"));
		// The binding request names the guest account and type 2, and carries the new account with
		// its hashed password.
		assertEquals("2", sent.get("user_type"));
		assertEquals("player4", sent.get("new_account"));
		assertEquals(SecurityUtils.getMD5Str("secret4player4"), sent.get("new_password"));
		// After binding, the login map takes the new name but keeps the guest's id.
		assertEquals("player4", AppConfig.loginMap.get("user"));
		assertEquals(id, AppConfig.loginMap.get("uid"));
		AccountPreferences saved = new AccountPreferences(app);
		assertEquals("player4", saved.getContentPW("account_1"));
		// The bound account is saved as a type 1 account.
		assertEquals("1", saved.getContentPW("TYPE_1"));
	}

	@Test
	public void emailChecksRefuseBeforeAnyRequest() {
		Activity find = from("lcybut_find", FindActivity.class);
		type(find, "lcyet_user", "player5");
		// With no mail typed, the toast comes straight from the click.
		assertEquals(words("lcyet_please_email"), shown(find, "lcybut_submit"));

		Activity user = from("lcybut_user", UserActivity.class);
		type(user, "lcyet_user", "player5");
		type(user, "lcyet_psd", "secret5");
		assertEquals(words("lcyet_please_email"), shown(user, "lcybut_submit"));

		// Both checks refuse before anything reaches the server.
		assertTrue(server.requests("rest/sdk/password/reset").isEmpty());
		assertTrue(server.requests("rest/sdk/mail").isEmpty());
	}

	@Test
	public void termsShowTheTextAndClose() {
		Activity terms = from("lcybut_tiaok", ProvisionActivity.class);
		assertEquals(words("lcy_provision"), text(terms, "lcytv_pro"));
		// The back button finishes the terms screen.
		click(terms, "lcybut_fanhui");
		assertTrue(terms.isFinishing());
	}

	/* opens the login screen as the game does, clicks its button and opens the screen it starts */
	private <T extends Activity> T from(String button, Class<T> screen) {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// The test expects login to start the login screen from the game activity, and reads that
		// intent back.
		LCYGameSdk.login(game, new LoginInfo(), listener);
		Intent open = shadowOf(game).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, open).setup().get();
		click(login, button);
		Intent next = shadowOf(login).getNextStartedActivity();
		// Checks which screen the button starts before building it, so a wrong screen fails here
		// and not later at a missing view.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private Activity tab(String name) {
		Activity user = from("lcybut_user", UserActivity.class);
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
		// The count is taken before the click, so an earlier toast is never read as this answer.
		int shown = ShadowToast.shownToastCount();
		click(activity, "lcybut_submit");
		Await.until(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Unlike SdkTestCase.register, this takes the user type and a mail and leaves
	 * AppConfig.loginMap as the registration left it.
	 */
	private ResultAndMessage register(String type, String account, String pwd, String mail) {
		AppConfig.userType = type;
		ResultAndMessage rm = (ResultAndMessage) call(l -> CalmeVio.get().startRegister(app, account, pwd, mail, l));
		// Any result other than 1 stops the test here, before the screens are opened.
		assertEquals(1, rm.getResult());
		return rm;
	}
}
