/*
 * Find-password screen: the submit button checks that the account and email fields are not empty,
 * then starts the find request through CalmeVio and shows the progress dialog for it. The answer
 * from BaseActivity toasts lcy_pwdsend on success, or the server's message otherwise. The back
 * button just closes the screen.
 */
package com.calmevio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calmevio.http.ApiAsyncTask;
import com.calmevio.http.CalmeVio;

/**
 * Find password: the account and its bound email are sent, the server mails the password.
 */
public class FindActivity extends BaseActivity
{
	private EditText lcyet_user,lcyet_em;
	private Button lcybut_submit,lcybut_fanhui;
	private ApiAsyncTask findTask;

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
		// Buttons are matched by resource ids looked up by name at run time, so a click is
		// compared against each id in turn.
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
				findTask = CalmeVio.get().startFind(lcyet_user.getText().toString(),
						lcyet_em.getText().toString(), answer("lcy_pwdsend"));
				showDialog(findTask);
			}
		}
	}
}
