/*
 * Makes the Play billing service available on Robolectric: the bind intent resolves to a service
 * in the Play Store package, and binding it hands back a new PlayBillingStandIn, which is returned
 * so tests can finish purchases. Call it before the SDK looks for the service.
 */
package com.calmevio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.vending.billing.PlayBillingStandIn;

import org.robolectric.RuntimeEnvironment;

/** Plays the device's part for billing: the Play Store's billing service resolves and binds to the stand-in. */
public final class PlayStore {

	public static PlayBillingStandIn install() {
		Application app = RuntimeEnvironment.getApplication();
		// One intent is used both to resolve the service and to bind it, so the two registrations
		// below match.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
		PlayBillingStandIn service = new PlayBillingStandIn(app);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), service);
		return service;
	}
}
