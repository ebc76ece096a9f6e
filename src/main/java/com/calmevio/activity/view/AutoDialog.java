/*
 * Dialog for the auto-login countdown: it shows the given user name in lcy_autouser and forwards a
 * click on lcybut_auto to the AutoListener passed in. Only the click handler holds the listener,
 * so it must not be null when the button is pressed.
 */
package com.calmevio.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calmevio.config.AppConfig;

/**
 * Shows the saved user name while the auto-login counts down; its button goes to the AutoListener.
 */
public class AutoDialog extends Dialog {

	public interface AutoListener {
		void onClick(View view);
	}

	public AutoDialog(Context context, int theme, final AutoListener listener, String userName) {
		super(context, theme);
		setContentView(AppConfig.resourceId(context, "lcy_dialog", "layout"));
		((TextView) findViewById(AppConfig.resourceId(context, "lcy_autouser", "id"))).setText(userName);
		findViewById(AppConfig.resourceId(context, "lcybut_auto", "id")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						listener.onClick(view);
					}
				});
	}
}
