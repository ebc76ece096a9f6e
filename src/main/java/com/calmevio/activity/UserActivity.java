package com.calmevio.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calmevio.activity.view.TipsDialog;
import com.calmevio.config.AppConfig;
import com.calmevio.entity.ResultAndMessage;
import com.calmevio.http.ApiAsyncTask;
import com.calmevio.http.ApiRequestListener;
import com.calmevio.http.CalmeVio;
import com.calmevio.util.SeferenceType;

/**
 * User centre: three tabs, each showing its form (layouts lcy_bindemail, lcy_modify, lcy_binduser) in lcyll_user.
 */
public class UserActivity extends BaseActivity
{
	private LinearLayout lcyll_user;
	private Button lcy_bindemail,lcy_modify,lcy_binduser,lcybut_fanhui,lcybut_submit;
	private EditText lcyet_user,lcyet_psd,lcyet_em,lcyet_newp,lcyet_top;	//a form has only some of them
	private String form;	//layout name of the form shown
	private String userName = "",passWord = "";
	private ApiAsyncTask userTask;
	private TipsDialog dialog;
	private final int SHOWDIALOG = 1001;
	private final int SHOWTOAST = 1002;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(resourceId(this, "lcy_user", "layout"));
		lcyll_user = (LinearLayout) findViewById(resourceId(this, "lcyll_user", "id"));
		lcy_bindemail = (Button) findViewById(resourceId(this, "lcy_bindemail", "id"));
		lcy_modify = (Button) findViewById(resourceId(this, "lcy_modify", "id"));
		lcy_binduser = (Button) findViewById(resourceId(this, "lcy_binduser", "id"));
		lcybut_fanhui = (Button) findViewById(resourceId(this, "lcybut_fanhui", "id"));
		lcy_bindemail.setOnClickListener(this);
		lcy_modify.setOnClickListener(this);
		lcy_binduser.setOnClickListener(this);
		lcybut_fanhui.setOnClickListener(this);
		showForm("lcy_bindemail");
	}

	private void showForm(String name)
	{
		form = name;
		lcyll_user.removeAllViews();
		getLayoutInflater().inflate(resourceId(this, name, "layout"), lcyll_user);
		lcyet_user = (EditText) findViewById(resourceId(this, "lcyet_user", "id"));
		lcyet_psd = (EditText) findViewById(resourceId(this, "lcyet_psd", "id"));
		lcyet_em = (EditText) findViewById(resourceId(this, "lcyet_em", "id"));
		lcyet_newp = (EditText) findViewById(resourceId(this, "lcyet_newp", "id"));
		lcyet_top = (EditText) findViewById(resourceId(this, "lcyet_top", "id"));
		lcybut_submit = (Button) findViewById(resourceId(this, "lcybut_submit", "id"));
		lcybut_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == resourceId(this, "lcybut_fanhui", "id"))
		{
			finish();
		}
		else if (v.getId() == resourceId(this, "lcy_bindemail", "id"))
		{
			showForm("lcy_bindemail");
		}
		else if (v.getId() == resourceId(this, "lcy_modify", "id"))
		{
			showForm("lcy_modify");
		}
		else if (v.getId() == resourceId(this, "lcy_binduser", "id"))
		{
			showForm("lcy_binduser");
		}
		else if (v.getId() == resourceId(this, "lcybut_submit", "id"))
		{
			submit();
		}
	}

	private void submit()
	{
		userName = lcyet_user.getText().toString();
		passWord = lcyet_psd.getText().toString();
		if (form.equals("lcy_bindemail"))
		{
			if (verfy(lcyet_user, lcyet_psd, null))
				return;
			if (lcyet_em.length() == 0)
			{
				showMsg(resourceId(this, "lcyet_please_email"));
				return;
			}
			userTask = CalmeVio.get().startBindEmail(AppConfig.userType, userName, passWord,
					lcyet_em.getText().toString(), answer(form, "lcy_onbind"));
		}
		else if (form.equals("lcy_modify"))
		{
			if (verfy(lcyet_user, lcyet_psd, null) || verfy(null, lcyet_newp, lcyet_top))
				return;
			userTask = CalmeVio.get().startChange(userName, passWord, lcyet_newp.getText().toString(), answer(form, "success"));
		}
		else
		{
			//binds the current guest/Facebook login
			if (AppConfig.loginMap.get("user") == null)
			{
				showMsg(resourceId(this, "lcy_nologin"));
				return;
			}
			if (verfy(lcyet_user, lcyet_psd, lcyet_top))
				return;
			userTask = CalmeVio.get().startBinding(userName, passWord, lcyet_em.getText().toString(), answer(form, "lcy_onbind"));
		}
		sendData(SHOWDIALOG, userTask, mHandler);
	}

	/*
	 * LoginActivity.verfy's checks (empty, under 6 characters, confirm); user or pt may be null.
	 */
	private boolean verfy(EditText user, EditText pwd, EditText pt)
	{
		String msg = null;
		if (user != null && user.length() == 0)
			msg = "lcyet_please_user";
		else if (pwd.length() == 0)
			msg = "lcyet_please_pwd";
		else if ((user != null && user.length() < 6) || pwd.length() < 6)
			msg = "lcy_dayu";
		else if (pt != null && pt.length() == 0)
			msg = "lcyet_please_pwd";
		else if (pt != null && !pt.getText().toString().equals(pwd.getText().toString()))
			msg = "lcyet_please_too";
		if (msg != null)
			showMsg(resourceId(this, msg));
		return msg != null;
	}

	/*
	 * The answer of a form's request: success shown as ok, else the server's message.
	 */
	private ApiRequestListener answer(final String name, final String ok)
	{
		return new ApiRequestListener()
		{
			@Override
			public void onSuccess(Object obj)
			{
				ResultAndMessage rm = (ResultAndMessage) obj;
				if (rm.getResult() == 1)
				{
					if (name.equals("lcy_binduser"))
					{
						//the current login is now this account
						AppConfig.userType = "1";
						AppConfig.saveMap(userName, passWord, rm.getAccountId(), AppConfig.userType);
						new SeferenceType(UserActivity.this).saveAccount(userName, passWord, rm.getAccountId(), AppConfig.userType);
					}
					sendData(SHOWTOAST, resourceId(UserActivity.this, ok), mHandler);
				}
				else if (rm.getMsg() != null && !"".equals(rm.getMsg()))
				{
					sendData(SHOWTOAST, resourceId(UserActivity.this, rm.getMsg()), mHandler);
				}
				else
				{
					sendData(SHOWTOAST, resourceId(UserActivity.this, "lcy_error"), mHandler);
				}
			}

			@Override
			public void onError(int statusCode)
			{
				sendData(SHOWTOAST, resourceId(UserActivity.this, "lcy_exception"), mHandler);
			}
		};
	}

	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case SHOWTOAST:
				disDialog();
				showMsg((String) msg.obj);
				break;
			case SHOWDIALOG:
				showDialog((ApiAsyncTask) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	private void showDialog(final ApiAsyncTask task)
	{
		dialog = new TipsDialog(this, resourceId(this, "Lcy_MyDialog", "style"), new TipsDialog.DialogListener()
		{
			@Override
			public void onClick()
			{
				if (task != null)
					task.cancel(true);
			}
		});
		dialog.show();
		dialog.setCancelable(true);
	}

	private void disDialog()
	{
		if (dialog != null)
			dialog.dismiss();
	}
}
