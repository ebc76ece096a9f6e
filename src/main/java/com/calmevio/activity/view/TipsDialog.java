/*
 * Progress dialog built from the lcy_progressbar layout; when the user cancels it, for example
 * with back, the DialogListener's onClick runs, and BaseActivity.showDialog uses that to cancel
 * the running request.
 */
package com.calmevio.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.calmevio.config.AppConfig;

/**
 * The progress dialog shown while a request runs; cancelling it tells the DialogListener.
 */
public class TipsDialog extends Dialog {

	public interface DialogListener {
		void onClick();
	}

	public TipsDialog(Context context, int theme, final DialogListener listener) {
		super(context, theme);
		setContentView(AppConfig.resourceId(context, "lcy_progressbar", "layout"));
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onClick();
			}
		});
	}
}
