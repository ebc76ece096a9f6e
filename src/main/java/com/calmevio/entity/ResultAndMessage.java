/*
 * Parses one server answer from a JSONObject into read-only fields. Every field is read with an
 * opt call, so a missing key gives 0 for result and show and an empty string for the rest, instead
 * of throwing. A missing result therefore reads as 0, which BaseActivity.answer treats as failure.
 */
package com.calmevio.entity;

import org.json.JSONObject;

/**
 * A server answer: result 1 is success, msg is a message code named like a string resource.
 */
public class ResultAndMessage {
	private final int result;
	private final String msg;
	private final String token;
	private final String accountId;
	private final String account;
	private final String orderId;
	private final int show;
	private final String is_frozen;
	private final String desc;

	public ResultAndMessage(JSONObject json) {
		result = json.optInt("result");
		msg = json.optString("msg");
		token = json.optString("token");
		accountId = json.optString("accountId");
		account = json.optString("account");
		orderId = json.optString("orderId");
		show = json.optInt("show");
		is_frozen = json.optString("is_frozen");
		desc = json.optString("desc");
	}

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public String getToken() {
		return token;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getAccount() {
		return account;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getShow() {
		return show;
	}

	public String getIs_frozen() {
		return is_frozen;
	}

	public String getDesc() {
		return desc;
	}
}
