/*
 * A demo screen that drives the game SDK through four buttons: initialisation, login, a purchase
 * analytics event and closing the screen. Init and login successes both receive a LoginInfo, fill
 * it with fixed role details and report it through LCYGameSdk.gameLog. Lifecycle events and
 * activity results are forwarded to LCYGameSdk, and onCreate registers a card-payment listener
 * before calling LCYGameSdk.onCreate. Other helpers fetch the advertising ID and start payment on
 * worker threads, set up Facebook link sharing, snap device orientation into the shared myrotation
 * field, call the CalmeVio service for first-open, float-view and maintenance requests, print
 * signing key hashes, and open app permission settings.
 */
package com.calmevio.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.calmevio.ApiListenerInfo;
import com.calmevio.LCYGameSdk;
import com.calmevio.config.AppConfig;
import com.calmevio.entity.InitInfo;
import com.calmevio.entity.LoginInfo;
import com.calmevio.entity.PayInfo;
import com.calmevio.entity.ResultAndMessage;
import com.calmevio.http.ApiAsyncTask;
import com.calmevio.http.ApiRequestListener;
import com.calmevio.http.CalmeVio;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DemoActivity extends BaseActivity {

    Button b1, b2, b3, b4;
    EditText editText;
    private SharedPreferences sharedPreferences;
    ApiAsyncTask firstOpen;
    ApiAsyncTask buoysTask;
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    String pkName;
    /**
     * Last snapped orientation in degrees (0, 90, 180 or 270). It starts at 90 and is rewritten by
     * the orientation listener.
     */
    int myrotation = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is resolved through resourceId by name and type rather than by a generated
        // resource constant.
        setContentView(resourceId(this, "activity_demo", "layout"));
        // init assigns the view fields, so it must run before editText is used a few lines below.
        init();
        sharedPreferences = getSharedPreferences("firstOpen", MODE_PRIVATE);
        // Sets the global site code before any SDK call from this screen; the init button passes
        // the same code again in InitInfo.
        AppConfig.SITE = "plg_android_03";
        // When the SDK reports a card-payment request through Success, a PayInfo carrying only an
        // order id is built and passed to mycardPay. fail is ignored.
        LCYGameSdk.myCardListener(new ApiListenerInfo() {
            @Override
            public void fail(String msg) {
            }

            @Override
            public void Success(Object msg) {
                AppConfig.lcyLog("myCard onClick");
                PayInfo payInfo = new PayInfo();
                payInfo.setCpOrderId("a");
                LCYGameSdk.mycardPay(DemoActivity.this, payInfo);
            }
        });
        LCYGameSdk.onCreate(this);
        // The package name fills the text field, and gpay later sends that field's text as the
        // payment's other value.
        pkName = getPackageName();
        editText.setText(pkName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LCYGameSdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LCYGameSdk.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK is torn down before super.onDestroy, while the activity is still fully alive.
        LCYGameSdk.onDestroy(this);
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the SDK before the base class sees it, whatever the request code.
        LCYGameSdk.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void init() {
        // All four buttons and the text field must exist in the layout, because findViewById
        // returns null for a missing id and the setOnClickListener calls below would then throw.
        b1 = (Button) findViewById(resourceId(this, "button1", "id"));
        b2 = (Button) findViewById(resourceId(this, "button2", "id"));
        b3 = (Button) findViewById(resourceId(this, "button3", "id"));
        b4 = (Button) findViewById(resourceId(this, "button4", "id"));
        editText = (EditText) findViewById(resourceId(this, "lcy_etpay", "id"));
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the SDK hands back a LoginInfo, so Success casts msg to that type.
                InitInfo initInfo = new InitInfo();
                initInfo.setSite("plg_android_03");
                LCYGameSdk.initInterface(DemoActivity.this, initInfo, new ApiListenerInfo() {
                    @Override
                    public void fail(String msg) {

                    }

                    @Override
                    public void Success(Object msg) {

                        AppConfig.lcyLog("init Success");
                        LoginInfo info = (LoginInfo) msg;
                        showMsg("UserId:" + info.getUserId() + "，login" + info.getUserName() + "，"+"Token:"+info.getToken());
                        AppConfig.lcyLog("Token:" + info.getToken());

                        // The returned LoginInfo is reused to report role data: user id, level,
                        // role name and server fields are overwritten with fixed literals before
                        // gameLog.
                        info.setUserId("1");//userId
                        info.setUserLv("12");//user level

                        info.setUserName("aaa");//roleName
                        info.setServer_id("11");//server id
                        info.setServerName("nb");//server name
                        LCYGameSdk.gameLog(DemoActivity.this, info);
                    }
                });
                // The registration event is logged as soon as init is requested, without waiting
                // for the callback.
                AppConfig.adjustLog(AppConfig.ADJUSTREGISTER);
            }
        });

        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login starts from an empty LoginInfo. The success path matches the init button:
                // it shows the user name, then reports the same fixed role details.
                LCYGameSdk.login(DemoActivity.this, new LoginInfo(), new ApiListenerInfo() {
                    @Override
                    public void fail(String msg) {

                    }

                    @Override
                    public void Success(Object msg) {

                        AppConfig.lcyLog("login Success");
                        LoginInfo info = (LoginInfo) msg;
                        showMsg("login" + info.getUserName());
                        AppConfig.lcyLog("Token:" + info.getToken());
                        info.setUserId("1");//userId
                        info.setUserLv("12");//user level

                        info.setUserName("aaa");//roleName
                        info.setServer_id("11");//server id
                        info.setServerName("nb");//server name
                        LCYGameSdk.gameLog(DemoActivity.this, info);
                    }
                });
            }
        });
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sends the purchase analytics event; no payment starts here.
                AppConfig.adjustLog(AppConfig.ADJUSTBUY);
            }
        });
        b4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                sharedPreferences.getString("firstOpen", "0").equals("1");
            }
        });
    }

    /**
     * Regular expressions to judge mailbox  验证邮箱的正则表达式
     */
    private static boolean checkEmail(String email) {

        // regular expression to judge email
        String RULE_EMAIL = "^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{1,5}+$";

        //regular expression instance 生成一个正则表达式实例
        Pattern p = Pattern.compile(RULE_EMAIL);

        // Match the incoming parameters and the regular expression 将传入的参数和正则表达式进行匹配
        Matcher m = p.matcher(email);

        // if the input string is not valid email, then return false  如果输入字符串不是合法的邮箱，则返回false
        return m.matches();
    }

    /**
     * Builds a dialog with only a title and no buttons or message.
     */
    private void showfbDialog(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.create().show();
    }

    //Obtains the advertising ID off the main thread
    private void logAdvertisingIdInBackground() {
        // getAdvertisingIdInfo throws IllegalStateException when called on the main thread, so it
        // runs on a new thread here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                logAdvertisingId();
            }
        }).start();

    }

    /**
     * Any Play Services or I/O failure is printed and leaves adInfo null, in which case nothing is
     * logged.
     */
    public void logAdvertisingId() {
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(DemoActivity.this);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
        if (adInfo == null) {
            return;
        }
        String AdId = adInfo.getId();
        Log.i("calmevio",AdId);
    }

    private void payInBackground() {
        // gpay runs on a newly started thread instead of the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                gpay();
            }
        }).start();
    }

    private void gpay() {
        PayInfo payInfo = new PayInfo();
        // Product, server and user fields are fixed literals; only the other field comes from the
        // text field.
        payInfo.setProductId("wares1");
        payInfo.setServerId("2");
        payInfo.setUserId("3");
        payInfo.setServerName("憨豆");
        payInfo.setUserName("来啊互相伤害");
        payInfo.setOther(editText.getText().toString());
        LCYGameSdk.pay(this, payInfo, new ApiListenerInfo() {
            @Override
            public void fail(String msg) {

            }

            @Override
            public void Success(Object msg) {
                AppConfig.lcyLog("pay Success");
            }
        });
    }

    private void fbinit() {
        // The callback manager must exist before registerCallback uses it. All three share
        // outcomes are ignored.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {

                    }
                });
    }

    private void fbShare() {
        // A fixed link is shared only if a link share dialog can be shown; otherwise nothing
        // happens. shareDialog must already have been created by fbinit.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse("http://www.baidu.com"))
                    .build();
            shareDialog.show(linkContent);
        }
    }

    //屏幕方向监听
    private OrientationEventListener mOrientationListener;

    /**
     * Readings between 30 and 330 are snapped by band: 61–119 becomes 90, 151–209 becomes 180 and
     * 241–299 becomes 270. Readings outside 30–330, including the -1 sent for an unknown
     * orientation, become 0. A reading in a gap, such as 45, is left unchanged and myrotation
     * keeps its old value.
     */
    private final void startOrientationChangeListener() {
        mOrientationListener = new OrientationEventListener(DemoActivity.this) {
            @Override
            public void onOrientationChanged(int rotation) {
                AppConfig.lcyLog("rotation=" + rotation);
                if (rotation <= 330 && rotation >= 30) {
                    if (rotation > 60 && rotation < 120) {
                        rotation = 90;
                        myrotation = 90;
                    } else if (rotation > 150 && rotation < 210) {
                        rotation = 180;
                        myrotation = 180;

                    } else if (rotation > 240 && rotation < 300) {
                        rotation = 270;
                        myrotation = 270;
                    }
                } else {
                    rotation = 0;
                    myrotation = 0;
                }
                // A snapped reading always equals myrotation at this point, so isShow is set only
                // for gap readings. For example, 45 stays 45 while myrotation is still 90.
                if (rotation != myrotation) {
                    LCYGameSdk.isShow = true;

                }


            }
        };
        // Readings are delivered only after enable is called.
        mOrientationListener.enable();
    }


    private void createFloatView(final ResultAndMessage result) {
        // The SDK call creates views, so it is posted to the UI thread; buoys calls this from its
        // request callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LCYGameSdk.createFloatView(DemoActivity.this, result);

            }
        });

    }

    private void firstOpen(String pk) {
        // The returned task is kept in the firstOpen field, and both outcomes are ignored.
        firstOpen = CalmeVio.get().startFirstOpen(DemoActivity.this, new ApiRequestListener() {
            @Override
            public void onSuccess(final Object obj) {

            }

            @Override
            public void onError(int statusCode) {

            }
        });
    }

    private void buoys() {
        buoysTask = CalmeVio.get().startBuoys("renren", new ApiRequestListener() {
            @Override
            public void onSuccess(final Object obj) {

                // A float view is created only when the response is non-null, its result is 1 and
                // its show flag is 1; any other combination does nothing.
                if (obj != null) {
                    final ResultAndMessage result = (ResultAndMessage) obj;
                    int status = result.getResult();
                    if (status == 1 && result.getShow() == 1) {
                        createFloatView(result);
                        AppConfig.lcyLog("buoys");

                    }
                }
            }

            @Override
            public void onError(int statusCode) {

            }
        });
    }

    private void maintain() {
        // The maintenance task is stored in buoysTask, replacing any buoys task held there.
        buoysTask = CalmeVio.get().startMaintain("renren", new ApiRequestListener() {
            @Override
            public void onSuccess(final Object obj) {

                if (obj != null) {
                    final ResultAndMessage result = (ResultAndMessage) obj;
                    result.getResult();
                }
            }

            @Override
            public void onError(int statusCode) {

            }
        });
    }

    /**
     * Prints a Base64 SHA-1 digest of each signing certificate of a fixed package. If that package
     * is not installed or the algorithm is unavailable, nothing is printed.
     */
    private void fbhash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.facebook.samples.hellofacebook",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:",
                        Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    /**
     * Tries a vendor-specific permission editor first. If no activity handles that intent, it
     * falls back to the standard app details settings page. Both use request code 11, whose result
     * passes through onActivityResult to the SDK.
     */
    public void openSetting() {
        try {
            Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            localIntent.putExtra("extra_pkgname", getPackageName());
            startActivityForResult(localIntent, 11);
        } catch (ActivityNotFoundException e) {
            Intent localIntent = new Intent (Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", getPackageName() , null));
            startActivityForResult(localIntent, 11);
        }
    }
}
