/*
 * Holds process-wide static state shared by the HTTP classes: the site name, the login and log
 * flags, the user type, the session token, the login and user maps, and the Adjust event tokens.
 * Its helpers resolve app resources by name and send Adjust events, writing each event name to
 * logcat first when islog is set.
 */
package com.calmevio.config;

import android.content.Context;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.HashMap;
import java.util.Map;

public class AppConfig {

    /*
     * Adjust 令牌
     * */
    public static final String ADJUSTAPPTOKEN="YOUR_ADJUST_APP_TOKEN";
    public static final String ADJUSTREGISTER="oet9uf";
    public static final String ADJUSTBUY="wupfha";
    public static final String ADJUSTLVUP8="8avtdu";
    public static final String ADJUSTLVUP15="2jrtbc";
    public static final String ADJUSTLVUP20="8kvxtt";

    public static final int FLAG_SUCCESS = 0;

    /*
    * 前置网址，website
    * */
    public static String SITE="renren";
    /*
    * 是否竖屏，mobile
    * */
    public static boolean ISPORTRAIT = false;
    /*用户是否登录，login*/
    public static boolean islogin=false;
    /*是否打印日志，log*/
    public static boolean islog=false;
    /*是否是wifi，wifi*/
    public static int nettype = -1;

    /*用户登陆信息*/
    public static String userType="1";
    public static String token ="";
    /**
     * Holds the keys "user", "pwd", "uid" and "type" as written by saveMap; CalmeVio reads them
     * for binding, orders, payback and game logs.
     */
    public static Map<String,String> loginMap = new HashMap<String, String>();

    /*用户信息*/
    public static Map<String,String> userMap = new HashMap<String, String>();

    /**
     * Overwrites all four keys on every call, so the map only ever describes the latest account
     * saved.
     */
    public static void saveMap(String user,String pwd,String uid,String type){

        loginMap.put("user", user);
        loginMap.put("pwd", pwd);
        loginMap.put("uid", uid);
        loginMap.put("type", type);
    }

    public static final String UPDATE_FILENAME = "versions.json";

    public static int resourceId(Context context,String attr,String type){
        // getIdentifier returns 0 when no resource of that name and type exists in the app's
        // package.
        return context.getResources().getIdentifier(attr, type, context.getPackageName());
    }

    /**
     * Returns the string resource named attr, or attr itself when none exists, because the failed
     * lookup is caught. For example, "lcy_error" yields its text, while "Server busy" comes back
     * unchanged.
     */
    public static String resourceId(Context context,String attr){
        try{
            attr=context.getString(resourceId(context,attr,"string"));
        }catch(Exception e){}
        return attr;
    }
    /**
     * Uses tag as the Adjust event token, after passing it to lcyLog.
     */
    public static void adjustLog(String tag){
        lcyLog(tag);
        AdjustEvent adjustEvent= new AdjustEvent(tag);
        Adjust.trackEvent(adjustEvent);
    }
    public static void lcyLog(String tag){
        if(AppConfig.islog){
            Log.i("calmevio", tag);
        }
    }

}
