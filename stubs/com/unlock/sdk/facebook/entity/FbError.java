// Stand-in for the Unlock Facebook wrapper's error: toString says why.
package com.unlock.sdk.facebook.entity;

public class FbError {

	private final String message;

	public FbError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "FbError: " + message;
	}
}
