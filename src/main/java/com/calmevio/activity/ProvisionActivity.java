/*
 * Terms-of-service screen: it shows the lcy_provision string in a text view, and its back button
 * closes the screen.
 */
package com.calmevio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Terms of service.
 */
public class ProvisionActivity extends BaseActivity
{
	private TextView lcytv_pro;
	private Button lcybut_fanhui;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(resourceId(this, "lcy_provision", "layout"));
		lcytv_pro = (TextView) findViewById(resourceId(this, "lcytv_pro", "id"));
		lcybut_fanhui = (Button) findViewById(resourceId(this, "lcybut_fanhui", "id"));
		// The two-argument resourceId returns the string itself, so the terms text is set
		// directly.
		lcytv_pro.setText(resourceId(this, "lcy_provision"));
		lcybut_fanhui.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == resourceId(this, "lcybut_fanhui", "id"))
		{
			finish();
		}
	}
}
