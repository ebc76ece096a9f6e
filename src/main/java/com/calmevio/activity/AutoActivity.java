package com.calmevio.activity;

import android.os.Bundle;

/**
 * The login screen opened when an account is saved: it logs that account in after a countdown.
 */
public class AutoActivity extends LoginActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		autoLogin();
	}
}
