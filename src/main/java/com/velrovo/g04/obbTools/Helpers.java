package com.velrovo.g04.obbTools;

import android.content.Context;

import java.io.File;

/** Names and finds the app's expansion (OBB) files in its OBB folder. */
public class Helpers {

	/** main.<version>.<package>.obb, or patch.<version>.<package>.obb. */
	public static String getExpansionAPKFileName(Context c, boolean isMain, int version) {
		return (isMain ? "main." : "patch.") + version + "." + c.getPackageName() + ".obb";
	}

	/** The app's OBB folder, without a trailing separator. */
	public static String getSaveFilePath(Context c) {
		return c.getObbDir().getPath();
	}

	/**
	 * True when fileName is in the save folder with exactly that size; a file of another size
	 * is deleted only when deleteOnMismatch is set.
	 */
	public static boolean doesFileExist(Context c, String fileName, long size, boolean deleteOnMismatch) {
		File file = new File(getSaveFilePath(c), fileName);
		if (!file.exists())
			return false;
		if (file.length() == size)
			return true;
		if (deleteOnMismatch)
			file.delete();
		return false;
	}
}
