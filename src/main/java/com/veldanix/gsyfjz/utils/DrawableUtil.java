/*
 * Loads an image from an asset, web or file path fully into memory and reads its bounds first. It
 * then decodes the image downsampled by a power of two so the pixel count stays within maxPixels.
 */
package com.veldanix.gsyfjz.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.veldanix.gsyfjz.AppDroid;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具
 */
public class DrawableUtil {

	/**
	 * 按采样读取广告图，像素数不超过maxPixels。支持assets://、文件路径和http地址，读不到返回null
	 */
	public static Bitmap getAdBitmap(String path, int maxPixels) throws IOException {
		byte[] data = readAll(open(path));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sampleSize = 1;
		// Halves both sides until the product fits: 4000×3000 with a limit of 1,000,000 tries 12M,
		// then 3M, and stops at factor 4 (750,000). Unreadable data reports no size, skips the
		// loop, and the final decode returns null. The long cast avoids int overflow.
		while (options.outWidth > 0 && options.outHeight > 0
				&& (long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) > maxPixels) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private static InputStream open(String path) throws IOException {
		if (path.startsWith("assets://")) {
			return AppDroid.getInstance().getAssets().open(path.substring("assets://".length()));
		}
		if (path.startsWith("http://") || path.startsWith("https://")) {
			HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
			// Allows 15 s to connect and 30 s to read; a failure surfaces as IOException.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			return conn.getInputStream();
		}
		return new FileInputStream(path);
	}

	private static byte[] readAll(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			return bos.toByteArray();
		} finally {
			// The stream is closed even when reading fails.
			is.close();
		}
	}
}
