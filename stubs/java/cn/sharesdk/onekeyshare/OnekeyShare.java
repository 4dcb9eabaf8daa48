// Stand-in for ShareSDK's OnekeyShare (not served): keeps what it is given, and show(context) reports
// a completed share to the callback on the main looper, with what was shared as the result map.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OnekeyShare {

	/** Platform.ACTION_SHARE of the SDK. */
	private static final int ACTION_SHARE = 9;

	private final HashMap<String, Object> mParams = new HashMap<String, Object>();
	private boolean mSilent = false;
	private PlatformActionListener mCallback;

	public void setTitle(String title) {
		mParams.put("title", title);
	}

	public void setText(String text) {
		mParams.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		mParams.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		mParams.put("url", url);
	}

	public void setTitleUrl(String titleUrl) {
		mParams.put("titleUrl", titleUrl);
	}

	public void setSite(String site) {
		mParams.put("site", site);
	}

	public void setSilent(boolean silent) {
		mSilent = silent;
	}

	public void setCallback(PlatformActionListener callback) {
		mCallback = callback;
	}

	/**
	 * No share sheet opens and onCancel or onError never come, unlike the SDK's show, which opens
	 * a platform chooser the user may leave.
	 */
	public void show(Context context) {
		final PlatformActionListener callback = mCallback;
		final HashMap<String, Object> res = new HashMap<String, Object>(mParams);
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onComplete(new Platform(), ACTION_SHARE, res);
			}
		});
	}
}
