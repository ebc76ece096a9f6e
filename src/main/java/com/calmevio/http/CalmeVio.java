/*
 * Builds the parameter maps for the SDK's account, payment and logging requests. Each map goes to
 * WebApi.startThreadRequest with a path under WebApi.HOST, and the returned task lets callers
 * cancel it. Passwords are sent hashed, mostly as an MD5 of the password followed by the account.
 * Other values come from the arguments, from AppConfig (site, user type, token) and from
 * AppConfig.loginMap. startRegister fills loginMap; the binding, order, payback and game-log calls
 * read it. As a result, accountId is null until a uid has been saved. One instance is shared
 * through get().
 */
package com.calmevio.http;

import android.content.Context;

import com.calmevio.config.AppConfig;
import com.calmevio.config.WebApi;
import com.calmevio.entity.LoginInfo;
import com.calmevio.entity.PayInfo;
import com.calmevio.util.DeviceInfo;
import com.calmevio.util.SecurityUtils;

import java.util.HashMap;

public class CalmeVio {

	/**
	 * Created on the first get() call and reused for the rest of the process.
	 */
	private static CalmeVio calmeVio;

	/**
	 * Built from the first Context passed to a method that needs it; later contexts do not replace
	 * it.
	 */
	DeviceInfo deviceInfo;


	private CalmeVio() {

	}

	public static CalmeVio get() {
		if (calmeVio == null) {
			calmeVio = new CalmeVio();
		}
		return calmeVio;
	}
	/**
	 * Sends an empty parameter map to the bare host URL.
	 */
	public ApiAsyncTask startInit(final ApiRequestListener listener) {

		HashMap<String, Object> params = new HashMap<String, Object>();

		return WebApi.startThreadRequest(WebApi.HOST, listener, params,"lcy");
	}
	public ApiAsyncTask startLogon(final Context context,final String account,final String pwd,final ApiRequestListener listener) {
		if(deviceInfo == null)
			deviceInfo = new DeviceInfo(context);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_type", AppConfig.userType);
		params.put("site", AppConfig.SITE);
		params.put("account", account);

		// The hash covers the password followed by the account. For example, password "abc" with
		// account "u1" gives the MD5 of "abcu1", so the same password hashes differently for each
		// account.
		String password = SecurityUtils.getMD5Str(pwd+account);

		params.put("password", password);
		return WebApi.startThreadRequest(WebApi.HOST + "rest/sdk/login", listener, params,"lcy");
	}

	/**
	 * The request shape depends on AppConfig.userType. Each branch records credentials in
	 * AppConfig.loginMap before the request is sent, so the map holds them whether or not the
	 * server accepts the registration.
	 */
	public ApiAsyncTask startRegister(final Context context,final String account,final String pwd,final String email,final ApiRequestListener listener) {
		if(deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("channel", "2");
		params.put("site", AppConfig.SITE);
		params.put("user_type", AppConfig.userType);

		// Type "1" sends a named account, the MD5 of password plus account, the mail address and
		// the device ids. saveMap keeps the plain password, which startBinding later hashes with
		// the account in the same way.
		if(AppConfig.userType.equals("1")){
			String password = SecurityUtils.getMD5Str(pwd+account);
			params.put("account", account);
			params.put("password", password);
			params.put("mail", email);
			params.put("device", deviceInfo.getImei());
			params.put("uuid", deviceInfo.getUuid());
			AppConfig.saveMap(account, pwd, account, AppConfig.userType);
		}else if(AppConfig.userType.equals("2")){
			String uid = SecurityUtils.getMD516(deviceInfo.getUuid());
			String password = SecurityUtils.getMD516(uid);
			params.put("account", uid);
			params.put("password", password);
			params.put("device", deviceInfo.getImei());
			params.put("uuid", deviceInfo.getUuid());
			AppConfig.saveMap(uid, password, uid, AppConfig.userType);
		}else{
			String password = SecurityUtils.getMD516(account);
			params.put("account", account);
			params.put("password", password);
			params.put("device", deviceInfo.getImei());
			params.put("uuid", deviceInfo.getUuid());
			if(email != null)
				params.put("mail", email);
			AppConfig.saveMap(account, password, account, AppConfig.userType);
		}


		return WebApi.startThreadRequest(WebApi.HOST + "rest/sdk/register", listener, params,"lcy");
	}

	/**
	 * Unlike the other calls, this one takes the user type from its argument rather than from
	 * AppConfig.
	 */
	public ApiAsyncTask startBindEmail(final String user_type,final String account,final String pwd,final String email,final ApiRequestListener listener) {

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_type", user_type);
		String password = SecurityUtils.getMD5Str(pwd+account);
		params.put("account", account);
		params.put("password", password);
		params.put("mail", email);

		return WebApi.startThreadRequest(WebApi.HOST + "rest/sdk/mail", listener, params,"lcy");
	}

	public ApiAsyncTask startFind(final String account,final String email,final ApiRequestListener listener) {

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("account", account);
		params.put("mail", email);
		return WebApi.startThreadRequest(WebApi.HOST + "rest/sdk/password/reset", listener, params,"lcy");
	}
	/**
	 * Both the old and new passwords are hashed with the account appended, so the account must
	 * match the one used at login for the old hash to agree.
	 */
	public ApiAsyncTask startChange(final String account,final String pwd,final String npwd,final ApiRequestListener listener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("account", account);
		String password = SecurityUtils.getMD5Str(pwd+account);

		params.put("password", password);

		String newpassword = SecurityUtils.getMD5Str(npwd+account);
		params.put("new_password", newpassword);
		return WebApi.startThreadRequest(WebApi.HOST + "rest/sdk/password/change", listener, params,"lcy");
	}
	/**
	 * Identifies the current account from loginMap by re-hashing its stored "pwd" with its "user",
	 * as startLogon does, then sends the new account with its own hash. email must not be null; an
	 * empty string leaves mail out.
	 */
	public ApiAsyncTask startBinding(final String account,final String pwd,final String email,final ApiRequestListener listener) {

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_type", AppConfig.userType);

		String id = AppConfig.loginMap.get("user");
		params.put("account", id);
		String cpwd = AppConfig.loginMap.get("pwd");
		String password = SecurityUtils.getMD5Str(cpwd+id);
		params.put("password", password);
		params.put("new_account", account);
		String epwd = SecurityUtils.getMD5Str(pwd+account);
		params.put("new_password", epwd);
		if(!email.equals("")){
			params.put("mail", email);
		}


		return WebApi.startThreadRequest(WebApi.HOST + "rest/sdk/binding", listener, params,"lcy");
	}
	public ApiAsyncTask startBuoys(String site,final ApiRequestListener listener){

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("site", AppConfig.SITE);

		return WebApi.startThreadRequest(WebApi.HOST + "rest/sdk/buoys", listener, params,"lcy");

	}
	/**
	 * accountId is the "uid" stored by saveMap, so it is null if saveMap has not run.
	 */
	public ApiAsyncTask startCreateOrder(PayInfo payInfo,final ApiRequestListener listener){
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("channel", "2");
		params.put("productId", payInfo.getProductId());
		params.put("serverId", payInfo.getServerId());
		params.put("userId",payInfo.getUserId());
		params.put("userName", payInfo.getUserName());
		params.put("site", AppConfig.SITE);
		params.put("serverName", payInfo.getServerName());
		params.put("cpOrderId", payInfo.getCpOrderId());
		params.put("userLv",payInfo.getUserLv());
		String id = AppConfig.loginMap.get("uid");
		params.put("accountId", id);
		return WebApi.startThreadRequest(WebApi.HOST + "rest/sdk/payment/createOrder", listener, params,"lcy");
	}

	/**
	 * Sends the purchase signature data and signature with both order ids and the player details.
	 * PayData.payBack calls this after saving those fields to preferences.
	 */
	public ApiAsyncTask startPayback(PayInfo payInfo,final ApiRequestListener listener){

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("productId", payInfo.getProductId());
		params.put("serverId", payInfo.getServerId());
		params.put("userId", payInfo.getUserId());
		params.put("userName", payInfo.getUserName());
		params.put("site", AppConfig.SITE);
		params.put("serverName", payInfo.getServerName());
		String id = AppConfig.loginMap.get("uid");
		params.put("accountId", id);
		params.put("signatureData", payInfo.getSigntureData());
		params.put("signature", payInfo.getSignture());
		params.put("orderId", payInfo.getOrderId());
		params.put("cpOrderId",payInfo.getCpOrderId());
		params.put("userLv",payInfo.getUserLv());
		return WebApi.startThreadRequest(WebApi.HOST + "rest/google/payback", listener, params,"lcy");

	}

	/**
	 * Reports a login with the session token and the user type and uid from loginMap, plus the
	 * player's name, id, level and server from loginInfo.
	 */
	public ApiAsyncTask startGameLog(LoginInfo loginInfo,ApiRequestListener requestListener){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("log_type", "LOGIN");
		params.put("token", AppConfig.token);
		params.put("user_type", AppConfig.loginMap.get("type"));
		String id = AppConfig.loginMap.get("uid");
		params.put("accountId", id);
		params.put("channel", "2");
		params.put("site", AppConfig.SITE);
		params.put("userName", loginInfo.getUserName());
		params.put("userId", loginInfo.getUserId());
		params.put("userLv", loginInfo.getUserLv());
		params.put("serverId", loginInfo.getServer_id());
		return WebApi.startThreadRequest(WebApi.HOST + "rest/data/log", requestListener, params,"lcy");
	}

	public ApiAsyncTask startMaintain(String site,final ApiRequestListener listener){

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("site", AppConfig.SITE);

		return WebApi.startThreadRequest(WebApi.HOST + "rest/sdk/maintain", listener, params,"lcy");

	}

	/**
	 * openId joins the device IMEI and the package name; for example, IMEI "123" and package
	 * "com.game" give "123com.game".
	 */
	public ApiAsyncTask startFirstOpen(Context context,ApiRequestListener listener){
		HashMap<String,Object > params = new HashMap<String, Object>();
		if(deviceInfo == null){
			deviceInfo = new DeviceInfo(context);
		}
		params.put("channel","2");
		params.put("log_type","firstOpen");
		params.put("openId",deviceInfo.getImei()+context.getPackageName());
		return WebApi.startThreadRequest(WebApi.HOST + "rest/data/log",listener,params,"lcy");
	}
}
