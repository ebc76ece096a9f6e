/*
 * Starts DemoActivity with billing installed, prints its view tree to standard output and presses
 * its four buttons in turn, checking the Adjust buy event, the notice screen, the login screen and
 * that the last button finishes the demo.
 */
package com.calmevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.calmevio.PlayStore;
import com.calmevio.SdkTestCase;
import com.calmevio.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs the demo app on Robolectric, the host, and prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest extends SdkTestCase {

	/**
	 * Prints one line per view with its class name, a TextView's text in quotes, and two more
	 * spaces of indent for each level of ViewGroup it recurses into.
	 */
	private static void print(View view, String indent) {
		String words = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + words);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}

	@Test
	public void demoScreen() {
		PlayStore.install();
		DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
		print(demo.findViewById(android.R.id.content), "");
		// The payment field starts out holding the app's package name.
		assertEquals(app.getPackageName(), text(demo, "lcy_etpay"));
		click(demo, "button3");
		// Only the last tracked event is compared, so events tracked earlier do not matter.
		assertEquals(AppConfig.ADJUSTBUY, Adjust.trackedEvents().get(Adjust.trackedEvents().size() - 1));
		click(demo, "button1");
		assertEquals(NoticeActivity.class.getName(), shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
		click(demo, "button2");
		assertEquals(LoginActivity.class.getName(), shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
		click(demo, "button4");
		assertTrue(demo.isFinishing());
	}
}
