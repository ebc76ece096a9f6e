package com.calmevio.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.calmevio.LCYGameSdk;
import com.calmevio.config.AppConfig;
import com.calmevio.entity.ResultAndMessage;
import com.calmevio.util.DensityUtils;

import java.util.Timer;

/**
 * The float icon LCYGameSdk adds to the WindowManager: dragged with the finger, docked at the
 * nearer edge as a half icon by dockAsHalfIcon, and a tap opens its menu.
 */
public class MyFloatView extends ImageView {
	// The icon window's layout, set up by LCYGameSdk.createFloatView
	public static WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	// Status bar height: raw touch y minus this is the window y
	public static int TOOL_BAR_HIGH = 0;
	public static PopupWindow popupWindow;
	public static Timer timer;

	private final WindowManager wm;
	private final int touchSlop;
	// Touch point inside the view and raw point at ACTION_DOWN
	private float touchX, touchY, downX, downY;
	private boolean touching, moved;

	public MyFloatView(Context context, int imageWidth, WindowManager wm,
			ResultAndMessage result) {
		super(context);
		this.wm = wm;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The image is imageWidth wide, centred in the window
		int pad = Math.max(0, (params.width - imageWidth) / 2);
		setPadding(pad, pad, pad, pad);
		setIcon("lcy_floatview");

		View menu = LayoutInflater.from(context).inflate(
				AppConfig.resourceId(context, "lcy_float", "layout"), null);
		popupWindow = new PopupWindow(menu,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		menu.findViewById(AppConfig.resourceId(context, "lcybut_r4", "id"))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						setVisibility(View.GONE);
						LCYGameSdk.isShow = false;
					}
				});
	}

	private void setIcon(String name) {
		setImageResource(AppConfig.resourceId(getContext(), name, "drawable"));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			moved = false;
			touchX = event.getX();
			touchY = event.getY();
			downX = event.getRawX();
			downY = event.getRawY();
			setIcon("lcy_floatview");
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getRawX() - downX) > touchSlop
					|| Math.abs(event.getRawY() - downY) > touchSlop) {
				moved = true;
			}
			if (moved) {
				params.x = (int) (event.getRawX() - touchX);
				params.y = (int) (event.getRawY() - TOOL_BAR_HIGH - touchY);
				wm.updateViewLayout(this, params);
			}
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			if (!moved) {
				showMenu();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			break;
		}
		return true;
	}

	// Opens the menu beside the icon, on the side facing the screen's middle
	private void showMenu() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			return;
		}
		View menu = popupWindow.getContentView();
		menu.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		int xoff = onLeft() ? getWidth() : -menu.getMeasuredWidth();
		popupWindow.showAsDropDown(this, xoff, -getHeight());
	}

	private boolean onLeft() {
		return params.x + getWidth() / 2 < DensityUtils.getScreenSize(getContext())[0] / 2;
	}

	/**
	 * Docks the icon at the nearer screen edge as the half icon; the caller updates the window.
	 * Nothing happens while the menu shows or the finger is down.
	 */
	public void dockAsHalfIcon() {
		if (touching || popupWindow.isShowing()) {
			return;
		}
		params.x = onLeft() ? 0
				: DensityUtils.getScreenSize(getContext())[0] - getWidth();
		setIcon("lcy_floathalf");
	}
}
