// Stand-in for the Facebook SDK's access token: it carries the signed-in user Graph answers from.
package com.facebook;

public class AccessToken {

	final String userId;
	final String email;
	final String[] idsForBusiness;

	public AccessToken(String userId, String email, String[] idsForBusiness) {
		this.userId = userId;
		this.email = email;
		this.idsForBusiness = idsForBusiness.clone();
	}

	@Override
	public String toString() {
		return "{AccessToken userId:" + userId + "}";
	}
}
