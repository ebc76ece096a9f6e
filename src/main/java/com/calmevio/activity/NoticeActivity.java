/*
 * Shows the notice page for the current site code in a WebView, keeps link navigation inside that
 * view, and shows a progress bar until loading reaches 100. The back key steps through page
 * history before leaving, and the back button closes the screen. On destroy, the WebView is
 * emptied, detached and destroyed, any tips dialog is dismissed, and a message is posted to the
 * SDK handler.
 */
package com.calmevio.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calmevio.LCYGameSdk;
import com.calmevio.activity.view.TipsDialog;
import com.calmevio.config.AppConfig;
import com.calmevio.http.ApiAsyncTask;

public class NoticeActivity extends BaseActivity {

	private TextView lcytv_title;
	private Button lcybut_fanhui;
	private WebView mWebview;
	private ProgressBar mProgressBar;
	private String uid;
	private ApiAsyncTask maintainTask;
	private TipsDialog dialog;
	private boolean is = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(resourceId(this, "lcy_notice", "layout"));
		setFinishOnTouchOutside(false);
		init();
		mWebview.getSettings().setJavaScriptEnabled(true);
		// The site code from AppConfig is appended as a query parameter, so it must be set before
		// this screen opens.
		mWebview.loadUrl("https://www.notice-portal.example/Home/index/notice?site=" + AppConfig.SITE);
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded inside this WebView; returning true stops the system from
				// handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Dismisses the tips dialog once a page finishes loading; this does nothing if no
				// dialog was created.
				disDialog();
			}

		});
		mWebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides only at exactly 100 and appears again on any later load.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.setProgress(newProgress);
				}

			}
		});
	}

	private void init() {
		lcybut_fanhui = (Button) findViewById(resourceId(this,
				"lcybut_fanhui", "id"));
		lcytv_title = (TextView) findViewById(resourceId(this, "lcytv_title",
				"id"));

		mWebview = (WebView) findViewById(resourceId(this, "lcywv", "id"));
		mProgressBar = (ProgressBar) findViewById(resourceId(this, "lcy_wvpb",
				"id"));
		// The layout behind shows through.
		mWebview.setBackgroundColor(Color.TRANSPARENT);
		// The activity itself is the click listener, and onClick below tells the back button apart
		// by its id.
		lcybut_fanhui.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == resourceId(NoticeActivity.this, "lcybut_fanhui", "id")) {
			finish();

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back first moves through page history; only when there is none does the key get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {
			mWebview.goBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
	protected void onDestroy() {

		if (mWebview != null) {
			// The page is replaced with empty content and its history cleared before the view is
			// detached and destroyed.
			mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			mWebview.clearHistory();
			((ViewGroup) mWebview.getParent()).removeView(mWebview);
			mWebview.destroy();
			mWebview = null;
		}
		disDialog();
		// A message with what set to 11 is posted to the SDK handler each time this screen is
		// destroyed.
		Message initMsg = new Message();
		initMsg.what = 11;
		LCYGameSdk.LCYHandler.sendMessage(initMsg);
		super.onDestroy();
	}


	public void showDialog() {
		dialog = new TipsDialog(NoticeActivity.this,
				resourceId(NoticeActivity.this, "Lcy_MyDialog", "style"),new TipsDialog.DialogListener() {
			@Override
			public void onClick() {

			}
		});
		dialog.show();
		dialog.setCancelable( true);
	}

	public void disDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
