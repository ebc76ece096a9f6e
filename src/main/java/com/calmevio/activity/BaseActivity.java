/*
 * Base of the SDK's screens: it looks up resources by name through AppConfig, shows toasts and
 * runs the shared request flow. A subclass starts a request with a listener from answer, then
 * passes the task to showDialog. The listener's callbacks close that dialog with disDialog and
 * toast the outcome, and they call answered only when the result is 1. The dialog field holds the
 * last dialog shown, so disDialog closes only that one. The isInvalid overloads check form fields
 * before a request is sent.
 */
package com.calmevio.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calmevio.activity.view.TipsDialog;
import com.calmevio.config.AppConfig;
import com.calmevio.entity.ResultAndMessage;
import com.calmevio.http.ApiAsyncTask;
import com.calmevio.http.ApiRequestListener;

/**
 * The SDK's screens: each is the click listener of its own views.
 */
public class BaseActivity extends Activity implements View.OnClickListener {
	/**
	 * The last progress dialog made by showDialog; null until one is shown.
	 */
	private TipsDialog dialog;

	public static int resourceId(Context context, String attr, String type) {
		return AppConfig.resourceId(context, attr, type);
	}

	public static String resourceId(Context context, String attr) {
		return AppConfig.resourceId(context, attr);
	}

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void sendData(int what, Object obj, Handler handler) {
		handler.obtainMessage(what, obj).sendToTarget();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Hears a form's request: shows the words ok on success, else the server's message; the
	 * progress dialog closes either way.
	 */
	protected ApiRequestListener answer(final String ok) {
		return new ApiRequestListener() {
			@Override
			public void onSuccess(Object obj) {
				ResultAndMessage rm = (ResultAndMessage) obj;
				disDialog();
				if (rm.getResult() == 1) {
					answered(rm);
					showMsg(resourceId(BaseActivity.this, ok));
				} else {
					// An empty server message falls back to the lcy_error string; any other msg is
					// itself looked up as a string resource name.
					showMsg(resourceId(BaseActivity.this, "".equals(rm.getMsg()) ? "lcy_error" : rm.getMsg()));
				}
			}

			@Override
			public void onError(int statusCode) {
				disDialog();
				showMsg(resourceId(BaseActivity.this, "lcy_exception"));
			}
		};
	}

	/** A form's request succeeded. */
	protected void answered(ResultAndMessage rm) {
	}

	/** Shows what is wrong with the fields and returns true; false when they pass. */
	public boolean isInvalid(EditText user,EditText pwd)
	{
		if (user != null&&pwd!=null)
		{
			if (user.getText() == null || "".equals(user.getText().toString()))
			{
				showMsg(resourceId(this, "lcyet_please_user"));
				return true;
			}
			else if(pwd.getText() == null || "".equals(pwd.getText().toString()))
			{
				showMsg(resourceId(this, "lcyet_please_pwd"));
				return true;
			}
			else if (user.getText().length() < 6 || pwd.getText().length() < 6)
			{
				// Either field shorter than 6 characters fails, e.g. the user abcde (5 characters)
				// is rejected even with a long password.
				showMsg(resourceId(this, "lcy_dayu"));
				return true;
			}
		}
		// When only one of the two fields is given, just that field is checked for emptiness; the
		// six-character minimum applies only when both are present.
		if (user == null&&(pwd.getText() == null || "".equals(pwd.getText().toString())))
		{
			showMsg(resourceId(this, "lcyet_please_pwd"));
			return true;
		}					
		else if(pwd==null&&(user.getText() == null || "".equals(user.getText().toString())))
		{
			showMsg(resourceId(this, "lcyet_please_user"));
			return true;
		}
		return false;
	}
	/**
	 * The third field is checked only after user and pwd pass; it must be non-empty and equal to
	 * pwd, such as a new password and its repeat.
	 */
	public boolean isInvalid(EditText user,EditText pwd,EditText pt)
	{
		if(!isInvalid(user, pwd))
		{
			if(pt.getText() == null || "".equals(pt.getText().toString()))
			{
				showMsg(resourceId(this, "lcyet_please_pwd"));
				return true;
			}
			else if(!pwd.getText().toString().equals(pt.getText().toString())) 
			{
				showMsg(resourceId(this, "lcyet_please_too"));
				return true;
			}
			return false;
		}
		return true;
	}
		
		
	public void showDialog(final ApiAsyncTask task)
	{
			// Cancelling the dialog, which setCancelable(true) allows, cancels the running task;
			// ApiAsyncTask then hands nothing on, so the answer's callbacks never run.
			dialog = new TipsDialog(this, resourceId(this, "Lcy_MyDialog", "style"),new TipsDialog.DialogListener() {

				@Override
				public void onClick()
				{
					if(task!=null)
						task.cancel(true);
				}
			});
			dialog.show();
			dialog.setCancelable(true);
	}
	
	public void disDialog()
	{
			if(dialog!=null)
			{
				dialog.dismiss();
			}
	}
}
