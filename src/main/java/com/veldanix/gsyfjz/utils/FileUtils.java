/*
 * Builds photo file paths for the user avatar and per-child pictures in a jmb/photo folder, and
 * writes bitmaps there as JPEG. The folder is on external storage when it is mounted, otherwise in
 * app-private storage. If the folder can't be created, the path is null, and save passes that on
 * as a null result instead of throwing.
 */
package com.veldanix.gsyfjz.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.framework.log.Logger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 头像照片文件：用户头像和孩子照片的拍照输出及选图保存
 */
public class FileUtils {

	private static final String TAG = "FileUtils";
	private static FileUtils sInstance = null;

	private FileUtils() {
	}

	/**
	 * Synchronized so two threads can't create separate instances on first use.
	 */
	public static synchronized FileUtils getInstence() {
		if (sInstance == null) {
			sInstance = new FileUtils();
		}
		return sInstance;
	}

	/**
	 * 用户头像文件，存储不可用时为null
	 */
	public File getFile() {
		return createFile("user_photo.jpg");
	}

	/**
	 * 孩子照片文件，存储不可用时为null
	 */
	public File getFile(String childCode) {
		// The code is concatenated as given, so a null childCode yields child_null.jpg.
		return createFile("child_" + childCode + ".jpg");
	}

	public File saveBitmap(Bitmap bitmap) {
		return save(bitmap, getFile());
	}

	public File saveBitmap(Bitmap bitmap, String childCode) {
		return save(bitmap, getFile(childCode));
	}

	private File createFile(String name) {
		File folder;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/jmb/photo/");
		} else {
			folder = new File(AppDroid.getInstance().getFilesDir(), "jmb/photo");
		}
		if (!folder.exists() && !folder.mkdirs()) {
			return null;
		}
		return new File(folder, name);
	}

	private File save(Bitmap bitmap, File file) {
		if (bitmap == null || file == null) {
			return null;
		}
		FileOutputStream fos = null;
		try {
			// Opening the stream replaces any earlier file of the same name; quality 100 keeps
			// compression loss lowest.
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			return file;
		} catch (Exception e) {
			Logger.e(TAG, e);
			return null;
		} finally {
			// A close failure is only logged; the result already chosen still stands.
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				Logger.e(TAG, e);
			}
		}
	}
}
