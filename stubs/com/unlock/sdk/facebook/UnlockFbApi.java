// Stand-in for the Unlock Facebook wrapper: a sign-in service that signs in the Facebook user a run sets.
package com.unlock.sdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.login.LoginResult;
import com.unlock.sdk.facebook.callbacks.FbICallback;
import com.unlock.sdk.facebook.entity.FbError;
import com.unlock.sdk.facebook.entity.FbLoginResult;

public class UnlockFbApi {

	// the set user, as the token a login hands out
	private static volatile AccessToken user;

	/** The Facebook user the next login signs in; id null = none set. */
	public static void setUser(String id, String email, String... idsForBusiness) {
		user = id == null ? null : new AccessToken(id, email, idsForBusiness);
	}

	/** Nothing to set up here. */
	public static void init(Context context) {
	}

	/** No session is kept here: each login signs in the set user anew. */
	public static void logOut() {
	}

	/** Answers on the main looper: the set user's token, or an FbError when none is set. */
	public static void logInWithReadPermissions(Activity activity, final FbICallback<FbLoginResult> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AccessToken token = user;
				if (token == null)
					callback.onError(new FbError("no Facebook user is signed in on this device"));
				else
					callback.onSuccess(new FbLoginResult(new LoginResult(token)));
			}
		});
	}
}
