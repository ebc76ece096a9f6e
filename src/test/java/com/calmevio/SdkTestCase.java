package com.calmevio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calmevio.config.AppConfig;
import com.calmevio.config.WebApi;
import com.calmevio.entity.LoginInfo;
import com.calmevio.entity.ResultAndMessage;
import com.calmevio.http.ApiRequestListener;
import com.calmevio.http.CalmeVio;
import com.calmevio.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Each test talks to its own SDK server stand-in; the SDK's statics start clean. */
public abstract class SdkTestCase {
	protected SdkServer server;
	protected Application app;
	/** What the SDK hands the game's listener. */
	protected Object received;
	protected final ApiListenerInfo listener = new ApiListenerInfo() {
		@Override
		public void Success(Object obj) {
			received = obj;
		}

		@Override
		public void fail(String msg) {
			received = msg;
		}
	};

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = SdkServer.start();
		WebApi.HOST = server.url();
	}

	@After
	public void resetSdk() {
		server.stop();
		AppConfig.SITE = "renren";
		AppConfig.userType = "1";
		AppConfig.token = "";
		AppConfig.islogin = false;
		AppConfig.loginMap.clear();
		AppConfig.userMap.clear();
		LCYGameSdk.buoysResult = null;
		LCYGameSdk.activityStack.clear();
	}

	/** Runs a request and waits for its answer: a ResultAndMessage, or the status of an error. */
	public static Object call(Consumer<ApiRequestListener> request) {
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
		return answer.get();
	}

	/** Registers an account of type 1 at the server and returns its answer. */
	protected ResultAndMessage register(String account, String password) {
		AppConfig.userType = "1";
		ResultAndMessage answer = (ResultAndMessage) call(l -> CalmeVio.get().startRegister(app, account, password, "", l));
		AppConfig.loginMap.clear();
		return answer;
	}

	protected LoginInfo loginInfo() {
		return (LoginInfo) received;
	}

	public static View view(Activity activity, String name) {
		return activity.findViewById(AppConfig.resourceId(activity, name, "id"));
	}

	/** A view of the dialog shown last. */
	public static View dialogView(String name) {
		return ShadowDialog.getLatestDialog().findViewById(AppConfig.resourceId(RuntimeEnvironment.getApplication(), name, "id"));
	}

	public static void type(Activity activity, String name, String text) {
		((TextView) view(activity, name)).setText(text);
	}

	public static void click(Activity activity, String name) {
		view(activity, name).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity activity, String name) {
		return ((TextView) view(activity, name)).getText().toString();
	}

	/** The words of a string resource, as the SDK shows them. */
	public static String words(String name) {
		return AppConfig.resourceId(RuntimeEnvironment.getApplication(), name);
	}
}
