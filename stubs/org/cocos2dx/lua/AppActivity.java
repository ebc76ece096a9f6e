// Stand-in for the Cocos2d-x Lua game's Activity.
package org.cocos2dx.lua;

import android.app.Activity;
import android.os.Bundle;

public class AppActivity extends Activity {

	/** The running game Activity. */
	public static AppActivity appActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appActivity = this;
	}
}
