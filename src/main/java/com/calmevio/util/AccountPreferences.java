/*
 * Stores one saved account in the account_file_name preferences under keys ending in _1.
 * saveAccount writes all four values in one commit. hasAccount counts an account as present when
 * account_1 is non-empty.
 */
package com.calmevio.util;

import android.content.Context;

/**
 * The saved account, in prefs account_file_name.
 */
public class AccountPreferences {
	private static final String FILE = "account_file_name";
	private final Context context;

	public AccountPreferences(Context context) {
		this.context = context;
	}

	public boolean hasAccount() {
		return !"".equals(getPreferenceData(FILE, "account_1"));
	}

	public String getPreferenceData(String fileName, String key) {
		// A missing key reads as an empty string.
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
	}

	public String getContentPW(String key) {
		return getPreferenceData(FILE, key);
	}

	public void saveAccount(String account, String password, String uid, String type) {
		context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
				.putString("account_1", account).putString("password_1", password)
				.putString("uid_1", uid).putString("TYPE_1", type).commit();
	}
}
