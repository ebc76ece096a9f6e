/*
 * Checks LCYGameSdk.pay from both sides: for a logged-in player an order is created at the test
 * server and the Play purchase flow starts with request code 10001, while without login only a
 * toast appears and no order request is sent. The purchase that PlayBillingStandIn returns is
 * refused before any payback is sent, and the game listener hears of that failure.
 */
package com.calmevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.android.vending.billing.PlayBillingStandIn;
import com.calmevio.activity.view.TipsDialog;
import com.calmevio.config.AppConfig;
import com.calmevio.entity.PayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends SdkTestCase {

	private PayInfo payInfo() {
		PayInfo payInfo = new PayInfo();
		payInfo.setProductId("wares1");
		payInfo.setServerId("2");
		payInfo.setUserId("3");
		payInfo.setUserName("role3");
		payInfo.setServerName("nb");
		payInfo.setCpOrderId("cp1");
		return payInfo;
	}

	@Test
	public void payOrdersTheProductAndLaunchesThePlayPurchaseFlow() {
		// Installed first so the Play billing service resolves and binds when the SDK looks for
		// it.
		PlayBillingStandIn playStore = PlayStore.install();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		LCYGameSdk.onCreate(game);
		AppConfig.loginMap.put("uid", register("player1", "secret1").getAccountId());
		// Both a uid and the islogin flag are set; without them pay stops at the login toast, as
		// the second test shows.
		AppConfig.islogin = true;
		PayInfo payInfo = payInfo();
		LCYGameSdk.pay(game, payInfo, listener);
		shadowOf(Looper.getMainLooper()).idle();
		// A TipsDialog is showing while the order is being created.
		assertTrue(ShadowDialog.getLatestDialog() instanceof TipsDialog);
		Await.until(() -> payInfo.getOrderId() != null);
		Map<String, String> order = server.order(payInfo.getOrderId());
		assertEquals("wares1", order.get("productId"));
		assertEquals("3", order.get("userId"));
		// 10001 is the request code the purchase flow was started with, and the same code is
		// handed back to onActivityResult.
		ShadowActivity.IntentForResult purchase = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(10001, purchase.requestCode);
		assertTrue(purchase.intent.toUri(0).contains("wares1"));

		// what Play returns is signed without Google's key, so it is not paid back
		LCYGameSdk.onActivityResult(10001, Activity.RESULT_OK, playStore.finishPurchase("wares1", ""));
		// payBack keeps the order in lcy_order before it sends it
		assertNull(app.getSharedPreferences("lcy_order", Context.MODE_PRIVATE).getString("orderId", null));
		assertTrue(server.requests("rest/google/payback").isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the game hears of the failure", String.valueOf(received).contains("purchase not verified"));
	}

	@Test
	public void payWithoutLoginAsksForLogin() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// No uid or login flag is set here; resetSdk cleared them after any earlier test.
		LCYGameSdk.pay(game, payInfo(), listener);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(words("lcy_nologin"), ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests("rest/sdk/payment/createOrder").isEmpty());
	}
}
