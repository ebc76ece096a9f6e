// Stand-in for the Cocos2d-x engine helper.
package org.cocos2dx.lib;

import org.cocos2dx.lua.AppActivity;

public class Cocos2dxHelper {

	/** The engine's writable folder: the running game's own files folder. */
	public static String getCocos2dxWritablePath() {
		return AppActivity.appActivity.getFilesDir().getAbsolutePath();
	}
}
