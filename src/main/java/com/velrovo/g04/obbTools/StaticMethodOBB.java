package com.velrovo.g04.obbTools;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.AppActivity;

/**
 * Helpers that find the expansion file described by the single xAPKS entry and copy it into the
 * Cocos2d-x writable directory.
 */
public class StaticMethodOBB {
	/**
	 * The version and byte length here are passed to Helpers for both the file name and
	 * checkFilesExist, so a newly uploaded file needs both values updated.
	 */
	private static final XAPKFile[] xAPKS = { new XAPKFile(
			true, // true signifies a main file
			9, // the version of the APK that the file was uploaded against
			184442572L // the length of the xAPK file in bytes
			) };

	/**
	 * Returns the save directory with a trailing separator, or an empty string when
	 * checkFilesExist fails; callers append the file name themselves.
	 */
	public static String getObbFilePath()
	{
		String string="";
		if(checkFilesExist())
		{
			Log.d("forObb", "obbFile do Exist !");
			string=Helpers.getSaveFilePath(AppActivity.appActivity)+ File.separator;
		}
		else 
		{
			Log.d("forObb", "obbFile do not Exist !");
		}
		return string;
	}
	
	public static String getObbFileSavePath(){
		Log.d("forObb", "getSaveFilePath");
		return Helpers.getSaveFilePath(AppActivity.appActivity)+ File.separator;
	}
	
	/**
	 * Returns the name built for the last xAPKS entry; with the single entry that is the one
	 * expansion file, and with no entries it returns "".
	 */
	public static String getObbFileName(){
		String fileName = "";
		for (XAPKFile xf : xAPKS) {
			fileName = Helpers.getExpansionAPKFileName(AppActivity.appActivity,
					xf.mIsMain, xf.mFileVersion);
			Log.d("forObb", "fileName:"+fileName);
		}
		return fileName;
	}
	
	public static void CopyObbToWritablePath() { 
		String WritablePath = Cocos2dxHelper.getCocos2dxWritablePath() + "/"; 
		Log.d("forObb", "WritablePath:" + WritablePath);
		String SavePath=StaticMethodOBB.getObbFilePath();
		if(!"".equals(SavePath)){
			Log.d("forObb", "SaveFilePath:" + SavePath);
			String fileName = "";
			long fileSize = 0;
			for (XAPKFile xf : xAPKS) {
				fileName = Helpers.getExpansionAPKFileName(AppActivity.appActivity,
						xf.mIsMain, xf.mFileVersion);
				fileSize = xf.mFileSize;
				Log.d("forObb", "fileName:"+fileName);
			}
			Log.d("forObb", "forObbPath:" + SavePath+fileName);
			Log.d("forObb", "WritablePath:" + WritablePath+fileName);
			copyFile(SavePath +fileName, WritablePath+fileName, fileSize); 	
		}else{
			Log.d("forObb", "obbFile not Exist Call lua global getObbFilePath!");
		}
		
		
	}

	/**
	 * fileSize only feeds the progress log, which prints only above 99 percent. A missing source
	 * returns silently. A zero fileSize throws ArithmeticException, which the catch turns into a
	 * "copyFile Failed" log; a failed copy deletes what it wrote to newPath.
	 */
	public static void copyFile(String oldPath, String newPath, long fileSize) { 
		try { 
			int byteread = 0; 
			long bytesum = 0; 
			double percents=0;
			File oldfile = new File(oldPath); 
			if (oldfile.exists()) { // 文件存在时 
				try (InputStream inStream = new FileInputStream(oldPath); // 读入原文件 
						FileOutputStream fs = new FileOutputStream(newPath)) { 
				byte[] buffer = new byte[1024]; 
				while ((byteread = inStream.read(buffer)) != -1) { 
					bytesum += byteread; // 字节数 文件大小 
					// Long arithmetic with integer division: 92,221,286 of 184,442,572 bytes gives
					// 50.
					percents = bytesum*100 / fileSize; 
					if(percents>99){
						Log.d("forObb", "copyFile Percent :"+percents+ "%");
					}
					fs.write(buffer, 0, byteread); 
				} 
				} 
				Log.d("forObb", "copyFile All work Done !");
			} 
		} catch (Exception e) { 
			Log.d("forObb", "copyFile Failed !");
			new File(newPath).delete(); // no part of a copy is left for the game to load
			e.printStackTrace(); 
		} 
	}
	
	/**
	 * True only when every xAPKS entry passes Helpers.doesFileExist; the first entry that fails
	 * returns false at once.
	 */
	public static boolean checkFilesExist() {
		for (XAPKFile xf : xAPKS) {
			String fileName = Helpers.getExpansionAPKFileName(AppActivity.appActivity,
					xf.mIsMain, xf.mFileVersion);
			Log.d("forObb fileName:", fileName);
			Log.d("forObb mFileSize:", ""+xf.mFileSize);
			if (!Helpers.doesFileExist(AppActivity.appActivity, fileName,
					xf.mFileSize, false)){
				return false;
			}
		}
		return true;
	}
	
	 private static class XAPKFile {
	        public final boolean mIsMain;
	        public final int mFileVersion;
	        public final long mFileSize;

	        XAPKFile(boolean isMain, int fileVersion, long fileSize) {
	            mIsMain = isMain;
	            mFileVersion = fileVersion;
	            mFileSize = fileSize;
	        }
	    }
}
