package com.calmevio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class DeviceInfo {
	private final Context context;

	public DeviceInfo(Context context) {
		this.context = context.getApplicationContext();
	}

	/** The device id that needs no phone permission. */
	public String getImei() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** Made once and kept, so a guest keeps its account. */
	public String getUuid() {
		SharedPreferences prefs = context.getSharedPreferences("lcy_device", Context.MODE_PRIVATE);
		String uuid = prefs.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}
}
