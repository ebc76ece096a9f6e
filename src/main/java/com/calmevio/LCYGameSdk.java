/*
 * Static entry point the game calls for init, login, payment, a floating icon and activity
 * lifecycle hooks, all sharing static fields for the current activity, listener and pay info.
 * onCreate registers the activity, records the first launch, fetches maintenance and icon
 * settings, and sets up Google Play billing, whose inventory query consumes a leftover purchase of
 * currentSku. pay() stores the product and starts PayData; a RC_REQUEST message on LCYHandler
 * carrying the order id then launches the billing flow, and its result goes back through
 * payData.payBack. LCYHandler sends messages 1 and 2 to whichever listener initInterface, login or
 * pay set last. exit, reached from onDestroy, removes the icon, timer and billing helper and then
 * ends the process.
 */
package com.calmevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.calmevio.activity.AutoActivity;
import com.calmevio.activity.BaseActivity;
import com.calmevio.activity.LoginActivity;
import com.calmevio.activity.NoticeActivity;
import com.calmevio.activity.view.MyFloatView;
import com.calmevio.config.AppConfig;
import com.calmevio.entity.InitInfo;
import com.calmevio.entity.LoginInfo;
import com.calmevio.entity.PayInfo;
import com.calmevio.entity.ResultAndMessage;
import com.calmevio.http.ApiAsyncTask;
import com.calmevio.http.ApiRequestListener;
import com.calmevio.http.InitData;
import com.calmevio.http.CalmeVio;
import com.calmevio.http.PayData;
import com.calmevio.util.AccountPreferences;
import com.calmevio.util.google.IabHelper;
import com.calmevio.util.google.IabResult;
import com.calmevio.util.google.Inventory;
import com.calmevio.util.google.Purchase;
import com.unlock.sdk.facebook.UnlockFbApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LCYGameSdk {
	/**
	 * The activity last passed to initInterface or pay; LCYHandler uses it for toasts, dialogs and
	 * starting the login screens, so one of those calls must come before such messages.
	 */
	private static Activity mActivity;
	/**
	 * Filled through addActivity (onCreate calls it) and emptied one entry at a time by
	 * removeActivity, or all at once by finishAllActivity.
	 */
	public static List<Activity> activityStack = new ArrayList<Activity>();
	// 当前的支付产品信息
	private static PayInfo mPayInfo;
	/**
	 * Created in onCreate and set to null by exit; the billing callbacks check it for null, so a
	 * callback that arrives after exit does nothing.
	 */
	private static IabHelper mHelper;
	/**
	 * Written only when the maintenance request succeeds; until then it is null, and message 11
	 * treats null the same as a result that is not frozen.
	 */
	private static ResultAndMessage maintainResult;
	/**
	 * Holds the icon settings only when the buoys request returned result 1; gameLog shows the
	 * floating icon only when this is set and its show value is 1.
	 */
	public static ResultAndMessage buoysResult;
	public static final int RC_REQUEST = 10001; // 购买流程请求码

	// 支付ID
	private static String currentSku = "1";
	/**
	 * Looked up next to currentSku in the inventory and purchase callbacks.
	 */
	private static final String SKU_PREMIUM = "premium";

	// SKU for our subscription (infinite gas)
	private static final String SKU_INFINITE_GAS = "infinite_gas";

	// Google Console Licence Key
	private static String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmfsxxcjFvQhAINNezrmmO3kGXgmfYMv+KWyMtKX1knpxcpHBjvDWsLeBaFxXCVcaPhfyS/H6TMW2qKMYBsw4ulJXVHgEHjgt/e5xQiAkcQACSSyUXFfb8DdRNWblG3d+1rwMzQowFoXlMDLHptxkJgPpmyfBe5Rh0fC1Hqq7UuwLDHFQJ6/qbg/+clgzrnTsiqO4gKoov313TM2A+OZKfQDfditZYlITxiSZmNMnWeid/yJWVKZeOyHnJ9NHXbPuH6nBSfLuxzJXX+LN6wBtC8shoPVdPb/Nalq45aoTUpcVaMctbtWjZqcWkR7S2eRy9dUjjfxbfBtbWmEE2MD/xwIDAQAB";

	// 当前回调监听（初始化、登录、支付）
	private static ApiListenerInfo Listener;
	/**
	 * The listener delivered as the object of message 12; mycardPay forwards to it and does
	 * nothing before that message has arrived.
	 */
	private static ApiListenerInfo mycardback;
	// 支付数据请求监听
	private static PayData payData;

	/**
	 * Set by myCardListener; message 12 has no effect while this is null.
	 */
	private static ApiListenerInfo CardListener;

	// 定时器
	public static Timer timer;
	private static ApiAsyncTask firstOpen;
	/**
	 * Opened in onCreate; the first-open callback writes through it, so onCreate must run before
	 * that request can complete.
	 */
	private static SharedPreferences sharedPreferences;
	/**
	 * The single floating view: createFloatView builds a new one only while this is null, and exit
	 * resets it to null after removing it from the window.
	 */
	public static MyFloatView icon;
	public static boolean isShow = true;

	private static ApiAsyncTask maintainTask;

	private static ApiAsyncTask buoysTask;

	private static ApiAsyncTask payBackTask;

	/**
	 * A Handler made with no looper argument binds to the thread that loads this class, so the
	 * toasts, dialogs and activity starts below need that thread to be the main thread.
	 */
	public static Handler LCYHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Passes the result object to Success on the listener stored by the latest
			// initInterface, login or pay call; with no listener the message is dropped.
			case 1:
				if (Listener != null) {
					Listener.Success(msg.obj);
				}
				break;
			// The object must be a String; mPurchaseFinishedListener posts here with the text of a
			// failed IabResult.
			case 2:
				if (Listener != null) {
					Listener.fail((String) msg.obj);
				}
				break;
			case 10: {
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
			}
				break;
			// Chooses the next screen. Only result 1 together with is_frozen "1" shows the
			// blocking dialog, with the description as its title. Every other case (result not 1,
			// not frozen, or no result yet) opens AutoActivity when an account is stored and
			// LoginActivity otherwise. Example: result 1, is_frozen "0", saved account leads to
			// AutoActivity.
			case 11: {
				if (maintainResult!=null) {
					if (maintainResult.getResult() == 1) {
						String is_frozen = maintainResult.getIs_frozen();
						String desc = maintainResult.getDesc();
						if ("1".equals(is_frozen)) {
							showExitDialog(desc);
						} else {
							AccountPreferences preferences = new AccountPreferences(
									mActivity);
							if (preferences.hasAccount()) {
								Intent aa = new Intent(mActivity,
										AutoActivity.class);
								mActivity.startActivity(aa);
							} else {
								Intent la = new Intent(mActivity,
										LoginActivity.class);
								mActivity.startActivity(la);
							}

						}
					} else {
						AccountPreferences preferences = new AccountPreferences(
								mActivity);
						if (preferences.hasAccount()) {
							Intent aa = new Intent(mActivity,
									AutoActivity.class);
							mActivity.startActivity(aa);
						} else {
							Intent la = new Intent(mActivity,
									LoginActivity.class);
							mActivity.startActivity(la);
						}
					}
				}else{
					AccountPreferences preferences = new AccountPreferences(
							mActivity);
					if (preferences.hasAccount()) {
						Intent aa = new Intent(mActivity,
								AutoActivity.class);
						mActivity.startActivity(aa);
					} else {
						Intent la = new Intent(mActivity,
								LoginActivity.class);
						mActivity.startActivity(la);
					}
				}
				
				
			}
				break;

			// obj is the order id. It must be stored on mPayInfo before the flow starts so
			// mPurchaseFinishedListener can send it back. This requires pay() to have set mPayInfo
			// and currentSku first.
			case RC_REQUEST:
				mPayInfo.setOrderId((String) msg.obj);
				mHelper.launchPurchaseFlow(mActivity, currentSku, RC_REQUEST,
						mPurchaseFinishedListener, ""); // 发起购买请求
				break;
			// Keeps the listener carried by the message for mycardPay, then tells CardListener
			// with the string "mycard".
			case 12:
				if (CardListener != null) {
					mycardback = (ApiListenerInfo) msg.obj;
					CardListener.Success("mycard");
				}
			}
		};
	};

	/**
	 * @param activity
	 *            Activity Context
	 * @param initInfo
	 *            初始化参数
	 * @param initListener
	 *            初始化完成监听
	 */
	public static void initInterface(final Activity activity,
			InitInfo initInfo, ApiListenerInfo initListener) {
		// Stored so messages 1 and 2 reach this listener; InitData is also given it directly.
		Listener = initListener;
		mActivity = activity;
		// The site is written right away, before the posted InitData runs, so code started by
		// InitData that reads AppConfig.SITE sees the new value.
		AppConfig.SITE = initInfo.getSite();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				new InitData(activity, initListener);
			}
		});

	}

	/**
	 * @param context
	 *            Context
	 * @param loginInfo
	 *            登录参数
	 * @param loginListener
	 *            登录监听
	 */
	public static void login(final Context context, final LoginInfo loginInfo,
			ApiListenerInfo loginListener) {
		// The login listener becomes the target of messages 1 and 2 until another call replaces
		// it.
		Listener = loginListener;
		Intent li = new Intent(context, LoginActivity.class);
		context.startActivity(li);
	}

	/**
	 * @param activity
	 *            当前 Activity
	 * @param payInfo
	 *            支付的数据
	 * @param payListener
	 *            支付监听
	 */
	public static void pay(final Activity activity, final PayInfo payInfo,
			ApiListenerInfo payListener) {
		Listener = payListener;
		mPayInfo = payInfo;
		mActivity = activity;
		// Both the purchase flow and inventory consumption read currentSku, so only the product of
		// the latest pay() call is consumed automatically.
		currentSku = payInfo.getProductId();

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// mPurchaseFinishedListener later calls payBack on this instance, so it has to be
				// assigned before a purchase completes.
				payData = new PayData(activity, payInfo, payListener);
			}
		});

	}

	/**
	 * Hands payInfo to the listener that message 12 delivered; the context argument is not read.
	 */
	public static void mycardPay(Context context, PayInfo payInfo) {
		if (mycardback != null) {
			mycardback.Success(payInfo);
		}

	}

	/**
	 * On the UI thread, shows the floating icon when the buoys settings allow it, then builds
	 * InitData with the login info.
	 */
	public static void gameLog(final Activity activity,
			final LoginInfo loginInfo) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (buoysResult != null) {
					if (buoysResult.getShow()==1) {
						createFloatView(activity, buoysResult);
					}
				}
				new InitData(activity, loginInfo);
			}
		});

	}

	public static void notice(Context context) {
		Intent intent = new Intent(context, NoticeActivity.class);
		context.startActivity(intent);

	}
	public static void myCardListener(ApiListenerInfo myCardListener){
		CardListener=myCardListener;
	}

	/**
	 * 创建开始的浮动图标
	 * 
	 * @param context
	 */
	public static void createFloatView(final Context context,
			ResultAndMessage result) {
		WindowManager.LayoutParams params;
		Context appContext = context.getApplicationContext();
		final WindowManager wm = (WindowManager) appContext
				.getSystemService(Context.WINDOW_SERVICE);

		// 判断icon是否为空,如果为空,则创建一个图标到windows中
		if (null == icon) {
			Display mDisplay = wm.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			float density = metrics.density;
			int disImg_w=0;
			Rect outRect = new Rect();

			// outRect is created empty and never filled, so TOOL_BAR_HIGH is set to 0 here.
			MyFloatView.TOOL_BAR_HIGH = outRect.top;
			// params is the shared MyFloatView.params object, changed in place; the timer handler
			// below passes this same object to updateViewLayout.
			params = MyFloatView.params;
			// 设置悬浮窗口长宽数据
			// Android 8.0 and later refuse the older system types to apps; they take the overlay type.
			params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
			params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			// Sizes the window and image by screen density. Example: density 2.0 falls in the
			// range above 1.5 up to 2.0, giving a 100 by 100 window and image width 80; density
			// 3.0 gives 145 and 110. A density of 0 or less matches no range, leaving the sizes in
			// params unchanged and disImg_w at 0.
			if (density > 0.000000 && density <= 1.000000) {
				params.width = 60;
				params.height = 60;
				disImg_w = 45;
			}
			if (density > 1.000000 && density <= 1.500000) {

				params.width = 80;
				params.height = 80;
				disImg_w = 60;
			}
			if (density > 1.500000 && density <= 2.000000) {

				params.width = 100;
				params.height = 100;
				disImg_w = 80;
			}
			if (density > 2.000000 && density <= 2.500000) {

				params.width = 110;
				params.height = 110;
				disImg_w = 110;
			}
			if (density > 2.500000) {

				params.width = 145;
				params.height = 145;
				disImg_w = 110;
			}

			params.format = PixelFormat.RGBA_8888; // 指定图片显示大小支持透明
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.x = 0;
			// With gravity left and top, the icon starts at the left edge, half the display height
			// down.
			params.y = mDisplay.getHeight() / 2;
			icon = new MyFloatView(context, disImg_w, wm, result);

			// 将悬浮窗口添加到界面
			wm.addView(icon, params);

			// The Timer thread posts here, so dockAsHalfIcon and updateViewLayout run on this handler's
			// thread every 3 seconds after a 3-second delay.
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						if (icon != null) {
							icon.dockAsHalfIcon();
							wm.updateViewLayout(icon, params);
						}
						break;
					}
					super.handleMessage(msg);
				}
			};
			// Each run only posts message 1, so the view itself is touched on the handler's
			// thread, not on the Timer thread.
			final TimerTask task = new TimerTask() {

				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			};
			// Stored in MyFloatView.timer as well so exit can cancel it; the true argument makes
			// it a daemon thread.
			MyFloatView.timer = timer = new Timer(true);
			timer.schedule(task, 3000, 3000); // 3000ms后启动任务，每隔3000ms启动一次
		}
	}

	public static void addActivity(Activity aty) {

		activityStack.add(aty);
	}
	/**
	 * 结束当前Activity
	 * @param atv Activity
	 */
	public static void removeActivity(Activity atv){
		// Removing an activity that is not in the list leaves the list unchanged.
		if(activityStack.size()!=0){
			activityStack.remove(atv);
		}
	}
	/**
	 * 结束所有的Activity
	 */
	public static void finishAllActivity(){
		 // Finishes every non-null entry in the list, then clears the list.
		 int size=activityStack.size();
		 for(int i=0;i<size;i++){
			 if(activityStack.get(i)!=null){
				activityStack.get(i).finish();
			 }
		 }
		 activityStack.clear();
	}
	/**
	 * The icon, popup and timer are cleaned up only while the icon is shown; the billing helper is
	 * disposed either way, and System.exit then ends the process, so no code after this call runs.
	 */
	public static void exit(Context context) {
		removeActivity((Activity) context);
		 final WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE); 
		// 判断icon是否为可见,如果为可见则remove掉
		if (null != icon && icon.isShown()) {
			if (null!=MyFloatView.popupWindow) {
				MyFloatView.popupWindow.dismiss();
			}
			if(null!=MyFloatView.timer)
				MyFloatView.timer.cancel();
			wm.removeView(icon);
			icon = null;
		}

		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
		System.exit(0);
	}

	/**
	 * Consumes the first Back press (repeat count 0); together with setCancelable(false), Back
	 * does not close the frozen dialog.
	 */
	static DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
	};

	/**
	 * The button label comes from the resource named "lcy_exitgame"; clicking it finishes every
	 * tracked activity.
	 */
	private static void showExitDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(title);
		builder.setPositiveButton(
				BaseActivity.resourceId(mActivity, "lcy_exitgame"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface exitdialog, int which) {
						exitdialog.dismiss();
						finishAllActivity();
					}
				});
		builder.setOnKeyListener(keylistener).setCancelable(false);
		builder.create().show();
	}

	/**
	 * Errors are ignored, so maintainResult keeps its previous value, or null on first run.
	 */
	private static void maintain() {
		maintainTask = CalmeVio.get().startMaintain("renren",
				new ApiRequestListener() {

					@Override
					public void onSuccess(Object obj) {

						maintainResult = (ResultAndMessage) obj;
					}

					@Override
					public void onError(int statusCode) {

					}
				});
	}

	/**
	 * "1" is written only on a non-null success, so a failed or empty response makes the next
	 * onCreate send the request again.
	 */
	private static void firstOpen(Context context) {
		firstOpen = CalmeVio.get().startFirstOpen(context,
				new ApiRequestListener() {
					@Override
					public void onSuccess(Object obj) {
						if (obj != null) {
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putString("firstOpen", "1");
							editor.commit();
						}
					}

					@Override
					public void onError(int statusCode) {
					}

				});
	}

	/**
	 * A response whose result is not 1 is discarded and leaves buoysResult as it was.
	 */
	private static void buoys() {
		buoysTask = CalmeVio.get().startBuoys("renren", new ApiRequestListener() {

			@Override
			public void onSuccess(Object obj) {
				if (obj != null) {
					ResultAndMessage result = (ResultAndMessage) obj;
					if (result.getResult() == 1) {
						buoysResult = result;
					}
				}
			}

			@Override
			public void onError(int statusCode) {

			}
		});
	}

	public static void onCreate(Activity activity) {
		addActivity(activity);
		sharedPreferences = activity.getSharedPreferences("firstOpen",
				Context.MODE_PRIVATE);
		// Any stored value except "1", including the "0" default, triggers the first-open request.
		String firstOpen = sharedPreferences.getString("firstOpen", "0");
		if (!firstOpen.equals("1")) {
			firstOpen(activity);
		}
		maintain();
		buoys();
		UnlockFbApi.init(activity);
		AppEventsLogger.activateApp(activity);
		// The helper is built with the public key held above.
		mHelper = new IabHelper(activity, base64EncodedPublicKey);
		mHelper.enableDebugLogging(true);
		try {
			// A failed setup returns without querying; a successful one queries owned items, which
			// leads to consuming a leftover purchase. An exception thrown while starting setup
			// shows the "lcy_nogoogle" toast.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						return;
					}
					// Covers exit having disposed the helper before setup finished.
					if (mHelper == null)
						return;
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			});
		} catch (Exception e) {
			Toast.makeText(
					activity,
					BaseActivity.resourceId(activity,
							"lcy_nogoogle"),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Shows the floating icon again on resume, if one exists.
	 */
	public static void onResume(Activity activity) {
		if (null != icon) {
			isShow = true;
			icon.setVisibility(View.VISIBLE);

		}

	}

	public static void onRestart(Activity activity) {

	}

	public static void onPause(Activity activity) {

	}

	public static void onStop(Activity activity) {

	}

	/**
	 * Exceptions from exit are swallowed; a successful exit ends the process through System.exit.
	 */
	public static void onDestroy(Activity activity) {
		try {
			exit(activity);
		} catch (Exception e) {
		}

	}

	public static void onNewIntent(Intent intent) {

	}

	/**
	 * The host activity must forward its results here; IabHelper.handleActivityResult completes
	 * the purchase flow started with RC_REQUEST and calls mPurchaseFinishedListener.
	 */
	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		AppConfig.lcyLog("onActivityResult:" + requestCode + "," + resultCode
				+ "," + data);

		if (mHelper != null) {

			mHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	/*---------------------------------------------------------------------------------------*/
	// Listener that's called when we finish querying the items and subscriptions
	// we own
	private static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			// A failed query, or one that returns after exit, ends without consuming anything.
			if (mHelper == null || result.isFailure()) {

				return;
			} else {

				Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);

				Purchase infiniteGPurchase = inventory
						.getPurchase(SKU_INFINITE_GAS);
				Purchase currentPurchase = inventory.getPurchase(currentSku);

				AppConfig.lcyLog("currentPurchase:" + currentPurchase);
				// Consumes a leftover purchase of currentSku, which is "1" until pay()
				// replaces it.
				if (currentPurchase != null) {

					mHelper.consumeAsync(inventory.getPurchase(currentSku),
							mConsumeFinishedListener);

				}

			}

		}

	};

	// Called when a purchase flow finishes
	private static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// Signature data is sent through payBack for any successful SKU, while consumption of
			// currentSku runs asynchronously alongside. A cancelled or failed flow goes to the pay
			// listener's fail through message 2.
			if (mHelper != null && !result.isFailure()) {
				if (purchase.getSku().equals(currentSku)) {
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				} else if (purchase.getSku().equals(SKU_PREMIUM)) {

				} else if (purchase.getSku().equals(SKU_INFINITE_GAS)) {

				}
				// The signature data from Google goes on the pay info that pay() stored, then
				// payBack sends it through the PayData made in that same call.
				mPayInfo.setSigntureData(purchase.getOriginalJson());
				mPayInfo.setSignture(purchase.getSignature());
				payData.payBack(mPayInfo);
			} else if (result.isFailure()) {
				LCYHandler.obtainMessage(2, result.toString()).sendToTarget();
			}
		}
	};

	// Called when consumption is complete
	private static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// The outcome of consumption is only logged; a failed consume leaves the purchase owned,
		// and later inventory queries consume it again only when its SKU equals currentSku.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (mHelper == null)
				return;
			if (result.isSuccess()) {
				AppConfig.lcyLog("isSuccess");
			}
		}
	};

}
