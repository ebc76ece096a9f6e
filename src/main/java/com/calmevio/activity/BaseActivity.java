package com.calmevio.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.calmevio.config.AppConfig;

/**
 * The SDK's screens: each is the click listener of its own views.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	public static int resourceId(Context context, String attr, String type) {
		return AppConfig.resourceId(context, attr, type);
	}

	public static String resourceId(Context context, String attr) {
		return AppConfig.resourceId(context, attr);
	}

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void sendData(int what, Object obj, Handler handler) {
		handler.obtainMessage(what, obj).sendToTarget();
	}

	@Override
	public void onClick(View v) {
	}
}
