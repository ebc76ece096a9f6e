// Stand-in for the Unlock Facebook wrapper's login result.
package com.unlock.sdk.facebook.entity;

import com.facebook.login.LoginResult;

public class FbLoginResult {

	private final LoginResult loginResult;

	public FbLoginResult(LoginResult loginResult) {
		this.loginResult = loginResult;
	}

	public LoginResult getLoginResult() {
		return loginResult;
	}
}
