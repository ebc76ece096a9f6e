/*
 * Exercises IabHelper's setup, the routing of purchase results and the inventory query.
 * PlayStore.install puts a billing service in place for the helper to bind; without it, setup
 * reports failure. Each setUp waits until startSetup's listener has reported.
 */
package com.calmevio.util.google;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.vending.billing.PlayBillingStandIn;
import com.calmevio.Await;
import com.calmevio.PlayStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {
	// the app's Google Play key, as LCYGameSdk hands it in
	private static final String KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmfsxxcjFvQhAINNezrmmO3kGXgmfYMv+KWyMtKX1knpxcpHBjvDWsLeBaFxXCVcaPhfyS/H6TMW2qKMYBsw4ulJXVHgEHjgt/e5xQiAkcQACSSyUXFfb8DdRNWblG3d+1rwMzQowFoXlMDLHptxkJgPpmyfBe5Rh0fC1Hqq7UuwLDHFQJ6/qbg/+clgzrnTsiqO4gKoov313TM2A+OZKfQDfditZYlITxiSZmNMnWeid/yJWVKZeOyHnJ9NHXbPuH6nBSfLuxzJXX+LN6wBtC8shoPVdPb/Nalq45aoTUpcVaMctbtWjZqcWkR7S2eRy9dUjjfxbfBtbWmEE2MD/xwIDAQAB";

	/**
	 * One-element arrays let the lambdas store what the helper hands back.
	 */
	private final IabResult[] result = new IabResult[1];
	private final Inventory[] inventory = new Inventory[1];

	private IabHelper setUp() {
		IabHelper helper = new IabHelper(RuntimeEnvironment.getApplication(), KEY);
		helper.startSetup(r -> result[0] = r);
		Await.until(() -> result[0] != null);
		return helper;
	}

	@Test
	public void setupWithoutPlayServiceReportsUnavailable() {
		// No billing service is installed, so setup fails.
		setUp();
		assertTrue(result[0].isFailure());
	}

	@Test
	public void resultForAnotherRequestCodeIsNotHandled() {
		PlayBillingStandIn store = PlayStore.install();
		IabHelper helper = setUp();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		helper.launchPurchaseFlow(activity, "gem_100", 10001, (r, p) -> result[0] = r, "");
		// Cleared after the launch, so any later call to the listener would show here.
		result[0] = null;
		// The flow was launched with request code 10001, so a result for 10002 is refused and not
		// passed on.
		assertFalse(helper.handleActivityResult(10002, Activity.RESULT_OK, store.finishPurchase("gem_100", "")));
		assertNull(result[0]);
	}

	@Test
	public void ownedPurchaseWithForeignSignatureIsNotListed() {
		// Inventory holds only verified purchases, so this owned SKU is expected to be absent even
		// though the query succeeds.
		PlayStore.install().addOwned("1");
		IabHelper helper = setUp();
		result[0] = null;
		helper.queryInventoryAsync((r, inv) -> {
			result[0] = r;
			inventory[0] = inv;
		});
		// The query reports on a later pass of the main looper, so the result is polled.
		Await.until(() -> result[0] != null);
		assertTrue(result[0].isSuccess());
		assertNull(inventory[0].getPurchase("1"));
	}
}
