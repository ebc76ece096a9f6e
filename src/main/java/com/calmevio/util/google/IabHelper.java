/*
 * Talks to the Play Store billing service over a bound AIDL interface. startSetup binds and checks
 * in-app support; queryInventoryAsync, consumeAsync and launchPurchaseFlow then use the bound
 * service. Query and consume run on new threads and post their listener calls to the main looper,
 * while setup reports from the connection callback, or at once when binding fails. A purchase flow
 * stores its request code and listener until handleActivityResult gets the matching result.
 * Purchases must pass verify against the public key before they are reported, and dispose unbinds
 * and clears the shared state.
 */
package com.calmevio.util.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Client of Google Play's in-app billing service (API 3). Purchases count only when their
 * signature verifies against the app's public key.
 */
public class IabHelper {
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	// Play's response codes
	static final int BILLING_RESPONSE_OK = 0;
	static final int BILLING_RESPONSE_USER_CANCELED = 1;
	static final int BILLING_RESPONSE_BILLING_UNAVAILABLE = 3;
	// this client's own
	static final int IABHELPER_ERROR = -1000;
	static final int IABHELPER_VERIFICATION_FAILED = -1003;

	private static final int API_VERSION = 3;
	private static final String TYPE_INAPP = "inapp";
	private static final String TAG = "IabHelper";

	private final Context context;
	private final String base64PublicKey;
	/**
	 * Handler on the main looper, used to deliver async results on the UI thread.
	 */
	private final Handler main = new Handler(Looper.getMainLooper());
	private boolean debug;
	/**
	 * Volatile because the binder callback writes it and worker threads read it; those threads
	 * copy it once into a local, so one call sees one value.
	 */
	private volatile IInAppBillingService service;
	private ServiceConnection connection;
	/**
	 * requestCode and purchaseListener describe the one pending purchase flow; starting a new flow
	 * overwrites them.
	 */
	private int requestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	public IabHelper(Context context, String base64PublicKey) {
		this.context = context.getApplicationContext();
		this.base64PublicKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		debug = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		// setPackage limits the intent to the Play Store package, so the bind reaches that app's
		// billing service.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		bind.setPackage("com.android.vending");
		connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = IInAppBillingService.Stub.asInterface(binder);
				int code;
				try {
					// asInterface can return null, which is reported as billing unavailable rather
					// than calling the service.
					code = service == null ? BILLING_RESPONSE_BILLING_UNAVAILABLE
							: service.isBillingSupported(API_VERSION, context.getPackageName(), TYPE_INAPP);
				} catch (RemoteException e) {
					code = IABHELPER_ERROR;
				}
				report(listener, new IabResult(code, code == BILLING_RESPONSE_OK ? "setup ok" : "in-app billing v3 not supported"));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				service = null;
			}
		};
		// If no service answers the intent or the bind is refused, the connection is dropped so
		// dispose won't unbind it, and the listener hears unavailable at once.
		if (context.getPackageManager().queryIntentServices(bind, 0).isEmpty()
				|| !context.bindService(bind, connection, Context.BIND_AUTO_CREATE)) {
			connection = null;
			report(listener, new IabResult(BILLING_RESPONSE_BILLING_UNAVAILABLE, "billing service unavailable on device"));
		}
	}

	private void report(OnIabSetupFinishedListener listener, IabResult result) {
		log("setup: " + result);
		if (listener != null)
			listener.onIabSetupFinished(result);
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inventory = new Inventory();
				final IabResult result = queryPurchases(inventory);
				log("inventory: " + result);
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(result, inventory);
					}
				});
			}
		}).start();
	}

	/**
	 * Runs on a worker thread and reads the service once, so a disconnect during the query cannot
	 * swap it out.
	 */
	private IabResult queryPurchases(Inventory inventory) {
		IInAppBillingService s = service;
		if (s == null)
			return new IabResult(IABHELPER_ERROR, "billing not set up");
		try {
			Bundle owned = s.getPurchases(API_VERSION, context.getPackageName(), TYPE_INAPP, null);
			int code = responseCode(owned);
			if (code != BILLING_RESPONSE_OK)
				return new IabResult(code, "getPurchases failed");
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// A missing data list gives an empty inventory; with a missing signature list, every
			// item fails verify and is left out.
			for (int i = 0; data != null && i < data.size(); i++) {
				String signature = signatures == null ? null : signatures.get(i);
				if (verify(data.get(i), signature))
					inventory.addPurchase(new Purchase(data.get(i), signature));
				else
					log("unverified purchase left out: " + data.get(i));
			}
		} catch (Exception e) {
			// Any failure ends the whole query with IABHELPER_ERROR; purchases added before it
			// stay in the inventory passed to the listener.
			return new IabResult(IABHELPER_ERROR, "getPurchases: " + e);
		}
		return new IabResult(BILLING_RESPONSE_OK, "inventory ok");
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				IInAppBillingService s = service;
				int code;
				try {
					// With no service, the consume reports IABHELPER_ERROR without calling Play.
					code = s == null ? IABHELPER_ERROR
							: s.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
				} catch (RemoteException e) {
					code = IABHELPER_ERROR;
				}
				final IabResult result = new IabResult(code, "consume " + purchase.getSku());
				log(result.toString());
				main.post(new Runnable() {
					@Override
					public void run() {
						// listener may be null; the result is then only logged.
						if (listener != null)
							listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String payload) {
		IabResult failure;
		try {
			// Thrown as a RuntimeException so that the catch below reports it like any other
			// failure.
			if (service == null)
				throw new IllegalStateException("billing not set up");
			Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, TYPE_INAPP, payload);
			int code = responseCode(buy);
			if (code == BILLING_RESPONSE_OK) {
				PendingIntent pending = buy.getParcelable("BUY_INTENT");
				// Stored only once the buy intent is ready; handleActivityResult matches on this
				// code.
				this.requestCode = requestCode;
				purchaseListener = listener;
				activity.startIntentSenderForResult(pending.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			failure = new IabResult(code, "no buy intent for " + sku);
		} catch (IntentSender.SendIntentException | RemoteException | RuntimeException e) {
			// startIntentSenderForResult may throw after the listener was stored; clearing it
			// makes handleActivityResult ignore any result for this code.
			purchaseListener = null;
			failure = new IabResult(IABHELPER_ERROR, "purchase flow: " + e);
		}
		log(failure.toString());
		// Failures are reported at once, on the caller's thread, with a null purchase.
		if (listener != null)
			listener.onIabPurchaseFinished(failure, null);
	}

	/** Takes the result of the purchase flow started with the same request code; false for any other. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		OnIabPurchaseFinishedListener listener = purchaseListener;
		// Returning false lets the caller handle other activity results itself.
		if (requestCode != this.requestCode || listener == null)
			return false;
		// Cleared before the listener runs, so each flow is reported once.
		purchaseListener = null;
		IabResult result;
		Purchase purchase = null;
		// A missing result intent counts as IABHELPER_ERROR; missing extras do too, through
		// responseCode.
		int code = data == null ? IABHELPER_ERROR : responseCode(data.getExtras());
		// Success needs both RESULT_OK and an OK code; a purchase that fails verify is reported as
		// IABHELPER_VERIFICATION_FAILED with a null purchase.
		if (resultCode == Activity.RESULT_OK && code == BILLING_RESPONSE_OK) {
			String json = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			try {
				if (!verify(json, signature))
					throw new SecurityException("signature not verified");
				purchase = new Purchase(json, signature);
				result = new IabResult(BILLING_RESPONSE_OK, "purchase ok");
			} catch (Exception e) {
				result = new IabResult(IABHELPER_VERIFICATION_FAILED, "purchase not verified: " + e.getMessage());
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(BILLING_RESPONSE_USER_CANCELED, "purchase canceled");
		} else {
			result = new IabResult(code, "purchase failed");
		}
		log(result.toString());
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void dispose() {
		// Unbinds only when setup bound the service; because the connection is cleared, a second
		// dispose does nothing more.
		if (connection != null)
			context.unbindService(connection);
		connection = null;
		service = null;
		purchaseListener = null;
	}

	private boolean verify(String data, String signature) {
		// Empty data or an empty signature never verifies.
		if (TextUtils.isEmpty(data) || TextUtils.isEmpty(signature))
			return false;
		try {
			// The key is decoded and built on each call; a bad key, a missing algorithm or an
			// encoding error returns false rather than throwing.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature check = Signature.getInstance("SHA1withRSA");
			check.initVerify(key);
			check.update(data.getBytes("UTF-8"));
			return check.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}

	private static int responseCode(Bundle b) {
		// A missing bundle gives IABHELPER_ERROR; a bundle without RESPONSE_CODE gives 0, the OK
		// code.
		return b == null ? IABHELPER_ERROR : b.getInt("RESPONSE_CODE");
	}

	private void log(String msg) {
		// Logs only after enableDebugLogging(true).
		if (debug)
			Log.d(TAG, msg);
	}
}
