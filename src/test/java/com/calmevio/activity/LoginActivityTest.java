/*
 * Tests the SDK's login and auto-login screens against the test server: login, register, guest and
 * Facebook sign-in, form checks that stop requests, server refusals shown as toasts, the
 * auto-login countdown and the screen's own controls. Each screen is opened after LCYGameSdk.login
 * so results reach this test's listener. Answers arrive in the background, so tests wait with
 * Await.until on received or a toast. The Facebook user is cleared after each test.
 */
package com.calmevio.activity;

import static com.calmevio.SdkTestCase.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.calmevio.Await;
import com.calmevio.LCYGameSdk;
import com.calmevio.SdkTestCase;
import com.calmevio.config.AppConfig;
import com.calmevio.entity.LoginInfo;
import com.calmevio.util.SecurityUtils;
import com.calmevio.util.AccountPreferences;
import com.unlock.sdk.facebook.UnlockFbApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends SdkTestCase {

	/** Opens the login screen the way the game does, with this test's listener. */
	private <T extends LoginActivity> T open(Class<T> screen) {
		// login is called on a throwaway activity to hand over the listener; the screen is then
		// built directly rather than from a started intent.
		LCYGameSdk.login(Robolectric.buildActivity(Activity.class).setup().get(), new LoginInfo(), listener);
		return Robolectric.buildActivity(screen).setup().get();
	}

	@After
	public void noFacebookUser() {
		UnlockFbApi.setUser(null, null);
	}

	@Test
	public void loginHandsTheAccountToTheListenerAndSavesIt() {
		// register clears loginMap afterwards, so the login below starts with no session.
		String accountId = register("player1", "secret1").getAccountId();
		LoginActivity login = open(LoginActivity.class);
		type(login, "lcyet_user", "player1");
		type(login, "lcyet_psd", "secret1");
		click(login, "lcybut_login");
		Await.until(() -> received != null);
		assertEquals(accountId, loginInfo().getUserId());
		assertEquals("player1", loginInfo().getUserName());
		assertEquals(AppConfig.token, loginInfo().getToken());
		// The server gets the MD5 of the password followed by the account name, not the plain
		// password: secret1 and player1 give the MD5 of secret1player1.
		assertEquals(SecurityUtils.getMD5Str("secret1player1"),
				server.requests("rest/sdk/login").get(0).get("password"));
		assertTrue(ShadowToast.showedToast(words("lcy_loginsuccess")));
		// The account name is saved under account_1 in the account_file_name preferences.
		assertEquals("player1", new AccountPreferences(app).getPreferenceData("account_file_name", "account_1"));
		assertTrue(AppConfig.islogin);
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerIsGatedByTheAgreeBoxAndLogsTheNewAccountIn() {
		LoginActivity login = open(LoginActivity.class);
		click(login, "lcyrbut_regt");
		type(login, "lcyet_u", "player2");
		type(login, "lcyet_p", "secret2");
		type(login, "lcyet_pt", "secret2");
		type(login, "lcyet_em", "p2@mail.test");
		// The register button stays disabled until the agree box is ticked, even with every field
		// filled.
		assertFalse(view(login, "lcybut_reg").isEnabled());
		click(login, "lcycb_reg");
		assertTrue(view(login, "lcybut_reg").isEnabled());
		click(login, "lcybut_reg");
		Await.until(() -> received != null);
		assertEquals("p2@mail.test", server.account("player2").get("mail"));
		assertEquals(server.account("player2").get("accountId"), loginInfo().getUserId());
		assertEquals("player2", loginInfo().getUserName());
		assertTrue(Adjust.trackedEvents().contains(AppConfig.ADJUSTREGISTER));
		assertEquals("player2", new AccountPreferences(app).getPreferenceData("account_file_name", "account_1"));
	}

	@Test
	public void formChecksRefuseBeforeAnyRequest() {
		LoginActivity login = open(LoginActivity.class);
		// Each click fills one more field, and the toast names the first failing check: empty
		// user, empty password, a five-character password, then a confirmation that differs.
		click(login, "lcybut_login");
		assertEquals(words("lcyet_please_user"), ShadowToast.getTextOfLatestToast());
		type(login, "lcyet_user", "player3");
		click(login, "lcybut_login");
		assertEquals(words("lcyet_please_pwd"), ShadowToast.getTextOfLatestToast());
		type(login, "lcyet_psd", "short");
		click(login, "lcybut_login");
		assertEquals(words("lcy_dayu"), ShadowToast.getTextOfLatestToast());
		click(login, "lcyrbut_regt");
		type(login, "lcyet_u", "player3");
		type(login, "lcyet_p", "secret3");
		type(login, "lcyet_pt", "secret4");
		click(login, "lcybut_reg");
		assertEquals(words("lcyet_please_too"), ShadowToast.getTextOfLatestToast());
		// None of these refusals reached the server.
		assertTrue(server.requests("rest/sdk/login").isEmpty());
		assertTrue(server.requests("rest/sdk/register").isEmpty());
	}

	@Test
	public void serverRefusalsAreShownInWords() {
		register("player4", "secret4");
		LoginActivity login = open(LoginActivity.class);
		type(login, "lcyet_user", "player4");
		type(login, "lcyet_psd", "secret5");
		click(login, "lcybut_login");
		// A wrong password and a duplicate account come back as worded toasts; the listener hears
		// nothing and the screen stays open.
		Await.until(() -> words("password_error").equals(ShadowToast.getTextOfLatestToast()));
		click(login, "lcyrbut_regt");
		type(login, "lcyet_u", "player4");
		type(login, "lcyet_p", "secret4");
		type(login, "lcyet_pt", "secret4");
		click(login, "lcybut_reg");
		Await.until(() -> words("account_duplicate").equals(ShadowToast.getTextOfLatestToast()));
		assertNull(received);
		assertFalse(login.isFinishing());
	}

	@Test
	public void guestRegistersTheDeviceThenSignsItInAgain() {
		click(open(LoginActivity.class), "lcybut_google");
		Await.until(() -> received != null);
		LoginInfo first = loginInfo();
		// Guest sign-in registers an account of type 2; a second guest sign-in returns the same
		// user id rather than a new account.
		assertEquals("2", server.account(first.getUserName()).get("type"));
		received = null;
		click(open(LoginActivity.class), "lcybut_google");
		Await.until(() -> received != null);
		assertEquals(first.getUserId(), loginInfo().getUserId());
	}

	@Test
	public void facebookLoginRegistersTheBusinessIdsAsAccount() {
		// The last two ids joined with & become the account name, here 200&300, registered with
		// type 3 and the Facebook mail.
		UnlockFbApi.setUser("100", "fb@mail.test", "200", "300");
		click(open(LoginActivity.class), "lcybut_facebook");
		Await.until(() -> received != null);
		assertEquals("200&300", loginInfo().getUserName());
		assertEquals("3", server.account("200&300").get("type"));
		assertEquals("fb@mail.test", server.account("200&300").get("mail"));
	}

	@Test
	public void facebookWithoutAUserShowsTheError() {
		click(open(LoginActivity.class), "lcybut_facebook");
		// With no Facebook user only a toast appears and no register request is sent.
		Await.until(() -> ShadowToast.shownToastCount() > 0);
		assertTrue(server.requests("rest/sdk/register").isEmpty());
		assertNull(received);
	}

	@Test
	public void autoLoginLogsTheSavedAccountInAfterTheCountdown() {
		register("player6", "secret6");
		// A saved account gives AutoActivity a name to show in its dialog and to log in with when
		// the countdown ends.
		new AccountPreferences(app).saveAccount("player6", "secret6", "", "1");
		open(AutoActivity.class);
		assertEquals("player6", ((TextView) dialogView("lcy_autouser")).getText().toString());
		Await.until(() -> received != null);
		assertEquals("player6", loginInfo().getUserName());
		// The dialog is dismissed once the login result has arrived.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void switchAccountStopsTheCountdown() throws InterruptedException {
		register("player7", "secret7");
		new AccountPreferences(app).saveAccount("player7", "secret7", "", "1");
		AutoActivity auto = open(AutoActivity.class);
		// Pressing the switch button in the dialog stops the countdown.
		dialogView("lcybut_auto").performClick();
		// Each Await.until with an already-true condition idles the looper once, so this loop
		// keeps idling for 6.5 seconds; a countdown still running would have sent a login.
		long end = System.currentTimeMillis() + 6500;
		while (System.currentTimeMillis() < end)
			Await.until(() -> true);
		assertTrue(server.requests("rest/sdk/login").isEmpty());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The saved account is put into the login form instead.
		assertEquals("player7", text(auto, "lcyet_user"));
	}

	@Test
	public void loginScreenControls() {
		// A saved account fills the user field when the login form is shown again.
		new AccountPreferences(app).saveAccount("player8", "secret8", "", "1");
		LoginActivity login = open(LoginActivity.class);
		click(login, "lcyrbut_regt");
		assertEquals(View.GONE, view(login, "lcyll_login").getVisibility());
		assertEquals(View.VISIBLE, view(login, "lcyll_reg").getVisibility());
		click(login, "lcyrbut_logint");
		assertEquals(View.VISIBLE, view(login, "lcyll_login").getVisibility());
		assertEquals("player8", text(login, "lcyet_user"));
		// Each click of the password box flips the field between shown and hidden text.
		click(login, "lcycb_psd");
		EditText password = (EditText) view(login, "lcyet_psd");
		assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		click(login, "lcycb_psd");
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		click(login, "lcybut_ucl");
		click(login, "lcybut_psdcl");
		assertEquals("", text(login, "lcyet_user") + text(login, "lcyet_psd"));
		// Back is consumed: onKeyDown returns true yet the screen does not finish; only the
		// lcybut_fanhui button closes it.
		assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(login.isFinishing());
		click(login, "lcybut_fanhui");
		assertTrue(login.isFinishing());
	}
}
