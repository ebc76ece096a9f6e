/*
 * Holds one purchase's order data for the payment flow: the order ids, the product, the server and
 * role, and the signed data with its signature. It is a plain bean whose setters store each value
 * as given. The field other has a setter and no getter.
 */
package com.calmevio.entity;

public class PayInfo {
	private String orderId;
	private String cpOrderId;
	private String productId;
	private String serverId;
	private String serverName;
	private String userId;
	private String userName;
	private String userLv;
	private String signtureData;
	private String signture;
	private String other;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserLv() {
		return userLv;
	}

	public void setUserLv(String userLv) {
		this.userLv = userLv;
	}

	public String getSigntureData() {
		return signtureData;
	}

	public void setSigntureData(String signtureData) {
		this.signtureData = signtureData;
	}

	public String getSignture() {
		return signture;
	}

	public void setSignture(String signture) {
		this.signture = signture;
	}

	public void setOther(String other) {
		this.other = other;
	}
}
