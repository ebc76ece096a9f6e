/*
 * Drives LCYGameSdk's static entry points against the test server: start-up logging and site
 * settings, init's routing after the notice page, the game log with its pending payback and
 * floating icon, the MyCard relay, and shutdown. SDK state lives in statics, so tests read private
 * ones through reflection and the @After method clears the maintenance answer, timer and icon that
 * the base class leaves. Answers to background requests are posted to the main looper, so each
 * step waits with Await.until or idles the looper before it asserts.
 */
package com.calmevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.adjust.sdk.Adjust;
import com.calmevio.activity.AutoActivity;
import com.calmevio.activity.LoginActivity;
import com.calmevio.activity.NoticeActivity;
import com.calmevio.config.AppConfig;
import com.calmevio.entity.InitInfo;
import com.calmevio.entity.LoginInfo;
import com.calmevio.entity.PayInfo;
import com.calmevio.entity.ResultAndMessage;
import com.calmevio.http.ApiRequestListener;
import com.calmevio.http.CalmeVio;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LCYGameSdkTest extends SdkTestCase {
	private static final String SITE = "plg_android_03";

	/**
	 * Reads a private static of LCYGameSdk by name; any lookup or access failure becomes a failed
	 * assertion instead of a checked exception.
	 */
	private static Object sdk(String name) {
		try {
			Field field = LCYGameSdk.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Runs after each test so the next one starts without a cached maintenance answer, a running
	 * timer or a floating icon.
	 */
	@After
	public void forgetSiteSettings() throws Exception {
		Field field = LCYGameSdk.class.getDeclaredField("maintainResult");
		field.setAccessible(true);
		field.set(null, null);
		if (LCYGameSdk.timer != null)
			LCYGameSdk.timer.cancel();
		LCYGameSdk.icon = null;
	}

	/** The game's activity, started and handed to the SDK as DemoActivity does. */
	private Activity startGame() {
		// The site is set before onCreate because the start-up requests carry it, as the maintain
		// request checked below shows.
		AppConfig.SITE = SITE;
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		LCYGameSdk.onCreate(game);
		return game;
	}

	private LoginInfo role() {
		LoginInfo role = new LoginInfo();
		role.setUserId("1");
		role.setUserName("aaa");
		role.setUserLv("12");
		role.setServer_id("11");
		role.setServerName("nb");
		return role;
	}

	@Test
	public void startUpSendsTheFirstOpenLogOnceAndFetchesTheSiteSettings() {
		// The server gets a buoys setting for the site before start-up fetches it.
		server.setBuoys(SITE, 1);
		Activity game = startGame();
		SharedPreferences prefs = game.getSharedPreferences("firstOpen", 0);
		// Start-up counts as done only when all three have arrived: the first-open flag saved as
		// "1", the buoys result and the maintenance result.
		Await.until(() -> "1".equals(prefs.getString("firstOpen", "0")) && LCYGameSdk.buoysResult != null
				&& sdk("maintainResult") != null);
		assertEquals("firstOpen", server.requests("rest/data/log").get(0).get("log_type"));
		assertEquals(SITE, server.requests("rest/sdk/maintain").get(0).get("site"));
		// A second onCreate fetches buoys again, making two requests, while the saved first-open
		// flag keeps the log count at one.
		LCYGameSdk.onCreate(game);
		Await.until(() -> server.requests("rest/sdk/buoys").size() == 2);
		assertEquals(1, server.requests("rest/data/log").size());
	}

	/** Closes the notice page that init opened and returns the screen opened after it. */
	private Intent closeNotice(Activity game) {
		// Init gets the same site, so the notice page URL ends in notice?site= followed by that
		// site.
		InitInfo init = new InitInfo();
		init.setSite(SITE);
		LCYGameSdk.initInterface(game, init, listener);
		// Idling lets init's posted work start the notice activity before it is read from the
		// game.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(NoticeActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<NoticeActivity> notice = Robolectric.buildActivity(NoticeActivity.class, intent).setup();
		WebView page = (WebView) view(notice.get(), "lcywv");
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("notice?site=" + SITE));
		click(notice.get(), "lcybut_fanhui");
		assertTrue(notice.get().isFinishing());
		// Taking the notice through its lifecycle and idling lets it start whatever follows, which
		// is then read from the game; null means nothing was started.
		notice.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(game).getNextStartedActivity();
	}

	@Test
	public void initShowsTheNoticeThenLoginAutoLoginOrTheExitDialog() {
		register("player1", "secret1");
		Activity game = startGame();
		// Init waits for the maintenance answer, since the screen that follows the notice depends
		// on it.
		Await.until(() -> sdk("maintainResult") != null);
		Intent next = closeNotice(game);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		type(login, "lcyet_user", "player1");
		type(login, "lcyet_psd", "secret1");
		click(login, "lcybut_login");
		Await.until(() -> received != null);
		assertEquals("player1", loginInfo().getUserName());

		// After a successful login the same init leads to AutoActivity instead of LoginActivity.
		assertEquals(AutoActivity.class.getName(), closeNotice(game).getComponent().getClassName());

		// Maintenance is set to frozen "1" and start-up is rerun so the cached answer changes
		// before the next init.
		server.setMaintain(SITE, "1", "Closed for maintenance");
		LCYGameSdk.onCreate(game);
		Await.until(() -> "1".equals(((ResultAndMessage) sdk("maintainResult")).getIs_frozen()));
		// No screen follows the notice; instead an exit dialog titled with the maintenance message
		// appears, and its positive button finishes the game.
		assertNull(closeNotice(game));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Closed for maintenance", shadowOf(exit).getTitle());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void gameLogSendsTheLoginLogOnceResumesAPendingPaybackAndShowsTheIcon() {
		server.setBuoys(SITE, 1);
		Activity game = startGame();
		Await.until(() -> LCYGameSdk.buoysResult != null);
		// The uid is the registered account's id, so the order below is created for that account.
		AppConfig.loginMap.put("uid", register("player2", "secret2").getAccountId());
		PayInfo order = new PayInfo();
		order.setProductId("wares1");
		// An order is created first so the pending payback refers to an order id the server knows.
		CalmeVio.get().startCreateOrder(order, new ApiRequestListener() {
			@Override
			public void onSuccess(Object obj) {
				order.setOrderId(((ResultAndMessage) obj).getOrderId());
			}

			@Override
			public void onError(int statusCode) {
			}
		});
		Await.until(() -> order.getOrderId() != null);
		SharedPreferences pending = game.getSharedPreferences("lcy_order", 0);
		// A pending order is saved in lcy_order with its product, signed data and signature, for
		// gameLog to find and send as a payback.
		pending.edit().putString("orderId", order.getOrderId()).putString("productId", "wares1")
				.putString("signtureData", "{\"productId\":\"wares1\"}").putString("signture", "bm90IHNpZ25lZA==")
				.commit();
		LoginInfo role = role();
		// Type lvup8 makes gameLog track the ADJUSTLVUP8 event checked below.
		role.setType("lvup8");
		LCYGameSdk.gameLog(game, role);
		// Waits for both results of one gameLog call: the signature-error toast from the payback
		// and a second log request, the first being firstOpen.
		Await.until(() -> ShadowToast.showedToast(words("signture_error"))
				&& server.requests("rest/data/log").size() == 2);
		Map<String, String> log = server.requests("rest/data/log").get(1);
		assertEquals("LOGIN", log.get("log_type"));
		assertEquals("11", log.get("serverId"));
		assertEquals("aaa", AppConfig.userMap.get("userName"));
		// The payback carried the saved order id, and the order is still kept in lcy_order
		// afterwards.
		assertEquals(order.getOrderId(), server.requests("rest/google/payback").get(0).get("orderId"));
		assertEquals(order.getOrderId(), pending.getString("orderId", null));
		assertTrue(Adjust.trackedEvents().contains(AppConfig.ADJUSTLVUP8));
		assertNotNull(LCYGameSdk.icon);

		// A second gameLog sends the still-pending payback again but no second LOGIN log, so the
		// log count stays at two.
		LCYGameSdk.gameLog(game, role());
		Await.until(() -> server.requests("rest/google/payback").size() == 2);
		assertEquals(2, server.requests("rest/data/log").size());
	}

	@Test
	public void myCardRelayAsksTheGameAndHandsItsPayInfoOn() {
		// A one-slot array lets the anonymous listener record what the SDK passes it.
		Object[] sdkGot = new Object[1];
		LCYGameSdk.myCardListener(listener);
		Message message = Message.obtain();
		// Message 12 carries the SDK-side listener; handling it tells the game listener "mycard".
		message.what = 12;
		message.obj = new ApiListenerInfo() {
			@Override
			public void Success(Object obj) {
				sdkGot[0] = obj;
			}

			@Override
			public void fail(String msg) {
			}
		};
		LCYGameSdk.LCYHandler.sendMessage(message);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("mycard", received);
		PayInfo payInfo = new PayInfo();
		// mycardPay hands that listener the very PayInfo object, not a copy.
		LCYGameSdk.mycardPay(app, payInfo);
		assertSame(payInfo, sdkGot[0]);
	}

	@Test
	public void exitRemovesTheIconAndFinishAllEndsTheStack() throws Exception {
		Activity game = startGame();
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		LCYGameSdk.addActivity(other);
		// A result of 1 with show 1 makes createFloatView add the icon.
		LCYGameSdk.createFloatView(game, new ResultAndMessage(new JSONObject("{\"result\":1,\"show\":1}")));
		assertNotNull(LCYGameSdk.icon);
		SecurityManager none = System.getSecurityManager();
		// This security manager allows every permission but throws on exit, so a System.exit
		// during onDestroy cannot end the test JVM; the finally restores the previous manager.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			LCYGameSdk.onDestroy(game);
		} finally {
			System.setSecurityManager(none);
		}
		assertNull(LCYGameSdk.icon);
		assertNull(sdk("mHelper"));
		// After onDestroy one activity is left on the stack; finishAllActivity finishes it and
		// empties the stack.
		assertEquals(1, LCYGameSdk.activityStack.size());
		LCYGameSdk.finishAllActivity();
		assertTrue(other.isFinishing());
		assertTrue(LCYGameSdk.activityStack.isEmpty());
	}
}
