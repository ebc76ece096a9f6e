/*
 * One test follows the float icon through its whole life. createFloatView with show 1 adds it as
 * an overlay, and a drag moves its window. LCYGameSdk's timer then docks it at the nearer edge as
 * a half icon. A tap opens the menu, which keeps it undocked, and the menu's hide button hides it
 * until onResume. The icon, the popup, the timer and isShow are statics that outlast a test, so
 * tearDown resets them.
 */
package com.calmevio.activity.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.calmevio.Await;
import com.calmevio.LCYGameSdk;
import com.calmevio.config.AppConfig;
import com.calmevio.entity.ResultAndMessage;
import com.calmevio.util.DensityUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFloatViewTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@After
	public void tearDown() {
		// A timer left running would keep docking an icon the next test doesn't own.
		if (LCYGameSdk.timer != null)
			LCYGameSdk.timer.cancel();
		if (MyFloatView.popupWindow != null)
			MyFloatView.popupWindow.dismiss();
		LCYGameSdk.timer = null;
		LCYGameSdk.icon = null;
		LCYGameSdk.isShow = true;
	}

	@Test
	public void dragDockMenuHideAndResume() throws Exception {
		LCYGameSdk.createFloatView(activity,
				new ResultAndMessage(new JSONObject("{\"result\":1,\"show\":1}")));
		shadowOf(Looper.getMainLooper()).idle();
		final MyFloatView icon = LCYGameSdk.icon;
		assertNotNull(icon);
		// Android 8.0 and later let an app add only an overlay above other windows
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, MyFloatView.params.type);
		assertTrue(icon.isShown());
		assertEquals(drawable("lcy_floatview"), shownId(icon));

		// drag: the window follows the finger
		touch(icon, MotionEvent.ACTION_DOWN, 20, 20);
		// Moving 200 pixels passes the touch slop, so the window follows. params.x is 220 - 20 =
		// 200, and params.y is 320 - TOOL_BAR_HIGH - 20, which is 300 while TOOL_BAR_HIGH is 0.
		touch(icon, MotionEvent.ACTION_MOVE, 220, 320);
		touch(icon, MotionEvent.ACTION_UP, 220, 320);
		assertEquals(200, MyFloatView.params.x);
		assertEquals(300, MyFloatView.params.y);
		// A release after a move does not open the menu.
		assertFalse(MyFloatView.popupWindow.isShowing());

		// the 3-s timer docks it at the nearer (right) edge as the half icon
		final int right = DensityUtils.getScreenSize(activity)[0] - icon.getWidth();
		assertTrue(200 < right);
		// The wait is polled, so the timer's tick on the main looper gets to run.
		Await.until(() -> MyFloatView.params.x == right);
		assertEquals(drawable("lcy_floathalf"), shownId(icon));

		// a tap opens the menu, which stops the docking
		touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
		// A release with no move calls showMenu. The earlier ACTION_DOWN already set the full icon
		// back.
		touch(icon, MotionEvent.ACTION_UP, 10, 10);
		assertTrue(MyFloatView.popupWindow.isShowing());
		MyFloatView.params.x = 100;
		icon.dockAsHalfIcon();
		// dockAsHalfIcon returns early while the menu shows, so x stays at the value just set.
		assertEquals(100, MyFloatView.params.x);
		assertEquals(drawable("lcy_floatview"), shownId(icon));

		// hide, until onResume
		MyFloatView.popupWindow.getContentView()
				.findViewById(AppConfig.resourceId(activity, "lcybut_r4", "id")).performClick();
		assertFalse(MyFloatView.popupWindow.isShowing());
		assertEquals(View.GONE, icon.getVisibility());
		assertFalse(LCYGameSdk.isShow);
		// onResume brings back the icon that lcybut_r4 hid.
		LCYGameSdk.onResume(activity);
		assertTrue(icon.isShown());
		assertTrue(LCYGameSdk.isShow);
	}

	private int drawable(String name) {
		return AppConfig.resourceId(activity, name, "drawable");
	}

	private static int shownId(MyFloatView icon) {
		// The resource the drawable was made from shows which icon is current.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// The event goes straight to the view, so x and y serve as both the view and the raw
		// coordinates.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
