/*
 * User centre with three forms swapped into one container: bind an email, change the password, and
 * bind the current login to an account. Each tab button re-inflates lcyll_user through showForm,
 * which rebinds every field reference and records the form name. submit reads that name to pick
 * its checks and its CalmeVio request, and answered reads it again to save the new account after a
 * successful bind. userName and passWord are captured in submit so that answered can save them
 * when the answer arrives.
 */
package com.calmevio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calmevio.config.AppConfig;
import com.calmevio.entity.ResultAndMessage;
import com.calmevio.http.ApiAsyncTask;
import com.calmevio.http.CalmeVio;
import com.calmevio.util.AccountPreferences;

/**
 * User centre: three tabs, each showing its form (layouts lcy_bindemail, lcy_modify, lcy_binduser) in lcyll_user.
 */
public class UserActivity extends BaseActivity
{
	private LinearLayout lcyll_user;
	private Button lcy_bindemail,lcy_modify,lcy_binduser,lcybut_fanhui,lcybut_submit;
	private EditText lcyet_user,lcyet_psd,lcyet_em,lcyet_newp,lcyet_top;	//a form has only some of them
	private String form;	//layout name of the form shown
	/**
	 * Captured in submit and read later by answered, after the answer comes back.
	 */
	private String userName = "",passWord = "";
	private ApiAsyncTask userTask;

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

	/**
	 * The container is cleared before inflating, so findViewById sees only the new form's views;
	 * ids absent from this form come back null.
	 */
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
			if (isInvalid(lcyet_user, lcyet_psd))
				return;
			if (lcyet_em.length() == 0)
			{
				showMsg(resourceId(this, "lcyet_please_email"));
				return;
			}
			userTask = CalmeVio.get().startBindEmail(AppConfig.userType, userName, passWord,
					lcyet_em.getText().toString(), answer("lcy_onbind"));
		}
		else if (form.equals("lcy_modify"))
		{
			// The first check covers the account and the old password; the second then requires
			// the new password and its repeat to match.
			if (isInvalid(lcyet_user, lcyet_psd) || isInvalid(lcyet_user, lcyet_newp, lcyet_top))
				return;
			// passWord here is the old password, taken from lcyet_psd.
			userTask = CalmeVio.get().startChange(userName, passWord, lcyet_newp.getText().toString(), answer("success"));
		}
		else
		{
			//binds the current guest/Facebook login
			if (isInvalid(lcyet_user, lcyet_psd, lcyet_top))
				return;
			userTask = CalmeVio.get().startBinding(userName, passWord, lcyet_em.getText().toString(), answer("lcy_onbind"));
		}
		showDialog(userTask);
	}

	@Override
	protected void answered(ResultAndMessage rm)
	{
		if (form.equals("lcy_binduser"))
		{
			//the current login is now this account
			AppConfig.userType = "1";
			// answered runs only on result 1, so both the in-memory copy and the saved account
			// name this account only after the server accepted the bind.
			AppConfig.saveMap(userName, passWord, rm.getAccountId(), AppConfig.userType);
			new AccountPreferences(this).saveAccount(userName, passWord, rm.getAccountId(), AppConfig.userType);
		}
	}
}
