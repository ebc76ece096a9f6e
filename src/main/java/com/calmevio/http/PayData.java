/*
 * Drives a purchase in two stages through a handler bound to the constructing thread. When
 * AppConfig.islogin is set, the three-argument constructor creates a server order while a
 * cancellable dialog is shown, then passes the returned order id to LCYGameSdk.LCYHandler under
 * RC_REQUEST. The two-argument constructor runs payBack, which saves the order and signatures to
 * "lcy_order" before sending them. Only a server result of 1 clears that entry, tracks ADJUSTBUY
 * and notifies LCYGameSdk.LCYHandler; otherwise the entry stays for InitData to resend. Every
 * toast also closes the dialog.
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
import com.calmevio.activity.view.TipsDialog;
import com.calmevio.config.AppConfig;
import com.calmevio.entity.PayInfo;
import com.calmevio.entity.ResultAndMessage;

public class PayData {
    private final int PAY=51;
    private final int PAYBACK=52;
    private final int DISMISSDIALOG=1000;
    private final int SHOWDIALOG=1001;
    private final int SHOWTOAST=1002;
    private ApiAsyncTask payTask;
    private ApiAsyncTask payBackTask;
    private TipsDialog dialog;
    private Context context;
    private SharedPreferences sharedPreferences;
    private PayInfo payInfo;
    private ApiListenerInfo payListener;
    /**
     * Without a login, only a toast appears and no order request is made.
     */
    public PayData(Context context,PayInfo payInfo,ApiListenerInfo payListener){
        this.payListener=payListener;
        this.context=context;
        this.payInfo=payInfo;
        if(AppConfig.islogin){
            handler.sendEmptyMessage(PAY);
        }else{
            sendData(SHOWTOAST, BaseActivity.resourceId(context,"lcy_nologin"), handler);
        }
        sharedPreferences = context.getSharedPreferences("lcy_order", Context.MODE_PRIVATE);
    }
    public PayData(Context context,PayInfo payInfo){
        this.context=context;
        sharedPreferences = context.getSharedPreferences("lcy_order", Context.MODE_PRIVATE);
        payBack(payInfo);
    }
    private Handler handler=new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // payHttp must run first so that payTask is already set when it is packed into the
                // SHOWDIALOG message; the dialog's listener then cancels that request.
                case PAY:
                    payHttp();
                    sendData(SHOWDIALOG,payTask,handler);
                    break;
                case SHOWDIALOG:
                    showDialog((ApiAsyncTask)msg.obj);
                    break;
                case DISMISSDIALOG:
                    disDialog();
                    break;
                case SHOWTOAST:
                    // Dismissing here closes the dialog on every failure path, since each one ends
                    // in a toast.
                    disDialog();
                    Toast.makeText(context,(String)msg.obj,Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

    };

    private void payHttp() {
        payTask = CalmeVio.get().startCreateOrder(payInfo, new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                if(obj!=null){
                    ResultAndMessage resultAndMessage = (ResultAndMessage) obj;
                    int result = resultAndMessage.getResult();
                    String msg = resultAndMessage.getMsg();
                    // Result 1 means the order was created: its order id goes to
                    // LCYGameSdk.LCYHandler under RC_REQUEST, and the dialog closes without a
                    // toast.
                    if(result==1){
                        Message message = new Message();
                        message.what=LCYGameSdk.RC_REQUEST;
                        message.obj=resultAndMessage.getOrderId();
                        LCYGameSdk.LCYHandler.sendMessage(message);
                        sendData(DISMISSDIALOG, payTask, handler);
                    }else {
                        if(msg!=null && !"".equals(msg)){
                            sendData(SHOWTOAST, BaseActivity.resourceId(context,msg), handler);
                        }else{
                            sendData(SHOWTOAST, BaseActivity.resourceId(context,"lcy_error"), handler);
                        }
                    }
                }
            }

            @Override
            public void onError(int statusCode) {
                sendData(SHOWTOAST, BaseActivity.resourceId(context,"lcy_exception"), handler);
            }
        });


    }
    public void payBack(PayInfo info){
        // commit writes the order synchronously before the request is sent. If the request fails
        // or the process ends, InitData finds orderId at the next login and calls this again.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("orderId",info.getOrderId());
        editor.putString("productId",info.getProductId());
        editor.putString("signtureData",info.getSigntureData());
        editor.putString("signture",info.getSignture());
        editor.commit();
        payBackTask = CalmeVio.get().startPayback(info, new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                if(obj!=null){
                    ResultAndMessage resultAndMessage = (ResultAndMessage) obj;
                    int result = resultAndMessage.getResult();
                    String msg = resultAndMessage.getMsg();
                    // This is the only place the saved order is removed. clear() drops every key
                    // in "lcy_order", not just the four written above.
                    if(result==1){
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.clear();
                        editor.commit();
                        AppConfig.adjustLog(AppConfig.ADJUSTBUY);
                        Message message = new Message();
                        message.what=1;
                        message.obj="success";
                        LCYGameSdk.LCYHandler.sendMessage(message);
                        sendData(SHOWTOAST,BaseActivity.resourceId(context,msg),handler);
                    }else {
                        if(msg!=null && !"".equals(msg)){
                            sendData(SHOWTOAST, BaseActivity.resourceId(context,msg), handler);
                        }else{
                            sendData(SHOWTOAST, BaseActivity.resourceId(context,"lcy_error"), handler);
                        }
                    }
                }
            }

            @Override
            public void onError(int statusCode) {
                sendData(SHOWTOAST, BaseActivity.resourceId(context,"lcy_exception"), handler);
            }
        });

    }

    /**
     * Queues the message on the given handler, so the toast or dialog work runs on that handler's
     * thread.
     */
    public void sendData(int num,Object object,Handler handler){
        Message message = handler.obtainMessage();
        message.what = num;
        message.obj = object;
        message.sendToTarget();
    }
    /**
     * The dialog style is resolved by name as a "style" resource. The listener's onClick calls
     * cancel(true) on the given task when it is non-null.
     */
    public void showDialog(final ApiAsyncTask task){
        dialog = new TipsDialog(context,BaseActivity.resourceId(context,"Lcy_MyDialog","style"), new TipsDialog.DialogListener() {
            @Override
            public void onClick() {
                if(task!=null){
                    task.cancel(true);
                }
            }
        });
        dialog.show();
        dialog.setCancelable(true);
    }
    /**
     * Does nothing before showDialog has run. The field keeps the dismissed dialog, so later calls
     * dismiss it again.
     */
    public void disDialog(){
        if(dialog!=null){
            dialog.dismiss();
        }
    }
}
