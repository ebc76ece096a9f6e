/*
 * Starts SDK work at two moments. Given a listener, it posts an init message that runs
 * LCYGameSdk.notice. Given a LoginInfo, it records the player in AppConfig.userMap and tracks an
 * Adjust event for the login type. It also resends any payback left in the "lcy_order" preferences
 * and sends a game login log while no server id is recorded. Network callbacks post to the
 * handler, which shows their failure toasts.
 */
package com.calmevio.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calmevio.ApiListenerInfo;
import com.calmevio.LCYGameSdk;
import com.calmevio.activity.BaseActivity;
import com.calmevio.config.AppConfig;
import com.calmevio.entity.LoginInfo;
import com.calmevio.entity.PayInfo;
import com.calmevio.entity.ResultAndMessage;

public class InitData{

    private ApiAsyncTask initTask;
    private ApiAsyncTask buoysTask;
    private static final int INIT = 31;
    private static final int LOG = 32;
    private SharedPreferences sharedPreferences;
    private final int SHOWTOAST=1002;
    private ApiListenerInfo initListener;
    private Context mContext;
    private LoginInfo mloginInfo;


    /**
     * The message is queued, so notice runs on the handler's thread after the constructor returns.
     * The handler field is initialized before this body runs, which is why it can already be used
     * here.
     */
    public InitData(Context context,ApiListenerInfo initListener){
        this.initListener = initListener;
        mContext = context;
        handler.sendEmptyMessage(INIT);
    }

    public InitData(Context context,LoginInfo loginInfo){

        mContext = context;
        mloginInfo = loginInfo;

        // This check runs before userMap is updated below, so the login log goes out only while no
        // server id is recorded. If loginInfo carries a null server id, the next call sends it
        // again.
        if(AppConfig.userMap.get("serverId") == null){
            handler.sendEmptyMessage(LOG);
        }
        AppConfig.userMap.put("userId",loginInfo.getUserId());
        AppConfig.userMap.put("userName",loginInfo.getUserName());
        AppConfig.userMap.put("serverId",loginInfo.getServer_id());
        AppConfig.userMap.put("serverName",loginInfo.getServerName());
        AppConfig.userMap.put("userLv",loginInfo.getUserLv());

        // A non-empty orderId means PayData.payBack saved an order whose payback has not yet
        // returned result 1, so the order is rebuilt and resent.
        sharedPreferences = context.getSharedPreferences("lcy_order", Context.MODE_PRIVATE);
        String orderId=sharedPreferences.getString("orderId", null);
        if(orderId!=null && !orderId.equals("")){
            String productId = sharedPreferences.getString("productId", null);
            String signtureData = sharedPreferences.getString("signtureData", null);
            String signture = sharedPreferences.getString("signture", null);
            // Only the fields that payBack saved come from storage. Player details come from the
            // current loginInfo, and cpOrderId is left unset.
            PayInfo payInfo = new PayInfo();
            payInfo.setOrderId(orderId);
            payInfo.setProductId(productId);
            payInfo.setSigntureData(signtureData);
            payInfo.setSignture(signture);
            payInfo.setUserId(loginInfo.getUserId());
            payInfo.setUserName(loginInfo.getUserName());
            payInfo.setServerId(loginInfo.getServer_id());
            payInfo.setServerName(loginInfo.getServerName());
            payInfo.setUserLv(loginInfo.getUserLv());
            // This PayData constructor sends the payback at once and clears the saved order only
            // when the server reports result 1.
            new PayData(context,payInfo);
        }
        String type = loginInfo.getType();
        // The three level types map to their configured Adjust tokens; any other non-empty type is
        // tracked with the type itself as the token. For example, "lvup15" tracks ADJUSTLVUP15,
        // while "tutorial" tracks "tutorial".
        if(type!=null && !type.equals("")){
            if(type.equals("lvup8")){
                AppConfig.adjustLog(AppConfig.ADJUSTLVUP8);
            }else if(type.equals("lvup15")){
                AppConfig.adjustLog(AppConfig.ADJUSTLVUP15);
            }else if(type.equals("lvup20")){
                AppConfig.adjustLog(AppConfig.ADJUSTLVUP20);
            }else{
                AppConfig.adjustLog(type);
            }
        }


    }
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * builds this object, and that thread must have one. All messages, including toasts, are
     * handled there.
     */
    private Handler handler=new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT:
                    LCYGameSdk.notice(mContext);
                    break;
                case LOG:
                    gameLog();
                    break;
                case SHOWTOAST:
                    Toast.makeText(mContext,(String)msg.obj,Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }

    };

    private void initHttp() {

            initTask = CalmeVio.get().startInit(new ApiRequestListener() {
                @Override
                public void onSuccess(Object obj) {
                }

                @Override
                public void onError(int statusCode) {

                }
            });

    }

    private void buoys() {


        buoysTask = CalmeVio.get().startBuoys("renren", new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                if(obj!=null){
                    ResultAndMessage resultAndMessage = (ResultAndMessage) obj;
                    int result = resultAndMessage.getResult();
                    String msg = resultAndMessage.getMsg();

                    if(result==1){
                        resultAndMessage.getShow();
                    }else {
                        if(msg!=null && !"".equals(msg)){
                            sendData(SHOWTOAST, BaseActivity.resourceId(mContext,msg), handler);
                        }else{
                            sendData(SHOWTOAST, BaseActivity.resourceId(mContext,"lcy_error"), handler);
                        }
                    }
                }
            }

            @Override
            public void onError(int statusCode) {
                sendData(SHOWTOAST, BaseActivity.resourceId(mContext,"lcy_exception"), handler);
            }
        });

    }
    private void gameLog() {
        // Stores the task in buoysTask. A result of 1 is silent; only failures and errors show a
        // toast.
        buoysTask = CalmeVio.get().startGameLog(mloginInfo,new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                if(obj!=null){
                    ResultAndMessage resultAndMessage = (ResultAndMessage) obj;
                    int result = resultAndMessage.getResult();
                    String msg = resultAndMessage.getMsg();

                    if(result!=1){
                        if(msg!=null && !"".equals(msg)){
                            sendData(SHOWTOAST, BaseActivity.resourceId(mContext,msg), handler);
                        }else{
                            sendData(SHOWTOAST, BaseActivity.resourceId(mContext,"lcy_error"), handler);
                        }
                    }
                }
            }

            @Override
            public void onError(int statusCode) {
                sendData(SHOWTOAST, BaseActivity.resourceId(mContext,"lcy_exception"), handler);
            }
        });
    }

    /**
     * obtainMessage makes the message target the given handler, and sendToTarget queues it there.
     * This moves the toast onto that handler's thread, whichever thread the network callback runs
     * on.
     */
    public void sendData(int num,Object object,Handler handler){
        Message message = handler.obtainMessage();
        message.what = num;
        message.obj = object;
        message.sendToTarget();
    }
}
