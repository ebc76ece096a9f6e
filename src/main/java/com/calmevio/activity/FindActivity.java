package com.calmevio.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calmevio.activity.view.TipsDialog;
import com.calmevio.entity.ResultAndMessage;
import com.calmevio.http.ApiAsyncTask;
import com.calmevio.http.ApiRequestListener;
import com.calmevio.http.CalmeVio;

/**
 * Find password: the account and its bound email are sent, the server mails the password.
 */
public class FindActivity extends BaseActivity
{
	private EditText lcyet_user,lcyet_em;
	private Button lcybut_submit,lcybut_fanhui;
	private ApiAsyncTask findTask;
	private TipsDialog dialog;
	private final int SHOWDIALOG = 1001;
	private final int SHOWTOAST = 1002;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(resourceId(this, "lcy_find", "layout"));
		lcyet_user = (EditText) findViewById(resourceId(this, "lcyet_user", "id"));
		lcyet_em = (EditText) findViewById(resourceId(this, "lcyet_em", "id"));
		lcybut_submit = (Button) findViewById(resourceId(this, "lcybut_submit", "id"));
		lcybut_fanhui = (Button) findViewById(resourceId(this, "lcybut_fanhui", "id"));
		lcybut_submit.setOnClickListener(this);
		lcybut_fanhui.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == resourceId(this, "lcybut_fanhui", "id"))
		{
			finish();
		}
		else if (v.getId() == resourceId(this, "lcybut_submit", "id"))
		{
			if (lcyet_user.length() == 0)
			{
				showMsg(resourceId(this, "lcyet_please_user"));
			}
			else if (lcyet_em.length() == 0)
			{
				showMsg(resourceId(this, "lcyet_please_email"));
			}
			else
			{
				find(lcyet_user.getText().toString(), lcyet_em.getText().toString());
				sendData(SHOWDIALOG, findTask, mHandler);
			}
		}
	}

	private void find(String account, String email)
	{
		findTask = CalmeVio.get().startFind(account, email, new ApiRequestListener()
		{
			@Override
			public void onSuccess(Object obj)
			{
				ResultAndMessage rm = (ResultAndMessage) obj;
				if (rm.getResult() == 1)
				{
					sendData(SHOWTOAST, resourceId(FindActivity.this, "lcy_pwdsend"), mHandler);
				}
				else if (rm.getMsg() != null && !"".equals(rm.getMsg()))
				{
					sendData(SHOWTOAST, resourceId(FindActivity.this, rm.getMsg()), mHandler);
				}
				else
				{
					sendData(SHOWTOAST, resourceId(FindActivity.this, "lcy_error"), mHandler);
				}
			}

			@Override
			public void onError(int statusCode)
			{
				sendData(SHOWTOAST, resourceId(FindActivity.this, "lcy_exception"), mHandler);
			}
		});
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
