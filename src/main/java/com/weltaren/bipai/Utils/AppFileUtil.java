/*
 * Builds and creates storage folders under a "bipai" folder at the root of external storage. Each
 * getter ensures the base folder exists, then its own subfolder, and returns the subfolder path.
 * Creation goes one level at a time because mkdir makes only the last path element, and its result
 * is not checked.
 */
package com.weltaren.bipai.Utils;

import android.os.Environment;

import java.io.File;

public class AppFileUtil {

	/**
	 * Returns the storage root plus "/bipai" only when the storage state is MEDIA_MOUNTED, and
	 * null otherwise; nothing is created here.
	 */
	public static String getSDPath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		String sdDir = null;
		if (sdCardExist) {
			File dirFile = Environment.getExternalStorageDirectory();// 获取根目录
			sdDir = dirFile.toString() + "/bipai";
		}
		return sdDir;
	}

	// 视频压缩保存的地址
	public static String getAppDirForVideoCompress() {
		String sdDir = AppFileUtil.getSDPath();
		File dirFile = new File(sdDir);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		// For example, a root of /storage/emulated/0 gives
		// /storage/emulated/0/bipai/videocompress.
		sdDir = sdDir + "/" + "videocompress";
		dirFile = new File(sdDir);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		return sdDir;
	}

	// 做视频存储的地址
	public static String getAppDirForMakeVideo() {
		String sdDir = AppFileUtil.getSDPath();
		File dirFile = new File(sdDir);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		// This works the same way as the video-compress folder, but the subfolder is "Video".
		sdDir = sdDir + "/" + "Video";
		dirFile = new File(sdDir);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		return sdDir;
	}

	// 音频
	public static String getAppDirForAudio() {
		String sdDir = AppFileUtil.getSDPath();
		File dirFile = new File(sdDir);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}

		// This is the audio subfolder, created only after the base folder above.
		sdDir = sdDir + "/" + "Audio";
		// 生成该目录
		dirFile = new File(sdDir);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		return sdDir;
	}

	// 屏幕内容截图
	public static String getAppDirForScreenshooter() {
		String sdDir = AppFileUtil.getSDPath();
		File dirFile = new File(sdDir);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}

		// This is the screenshot subfolder, built in the same two steps as the others.
		sdDir = sdDir + "/" + "LiveScreenshooter";
		// 生成该目录
		dirFile = new File(sdDir);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		return sdDir;
	}
}
