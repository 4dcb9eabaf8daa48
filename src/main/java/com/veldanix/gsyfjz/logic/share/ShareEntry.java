/*
 * Wraps ShareSDK's one-key share dialog. initShareSdk should run before showShare, and
 * stopShareSdk when sharing is done. showShare fills OnekeyShare with whichever fields are
 * non-null. The callback reports the outcome as message codes 1, 2 or 3 to a Handler tied to the
 * looper of the thread that built this object, so the result toast is shown there whatever thread
 * the callback arrives on.
 */
package com.veldanix.gsyfjz.logic.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.veldanix.gsyfjz.R;

import java.util.HashMap;

public class ShareEntry {
	
	private Context mContext;
	
	public ShareEntry(Context context) {
		mContext = context;
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 1 is completion, 2 is error, 3 is cancel; any other code is ignored.
			if (msg.what == 1) {
				// 分享成功
				Toast.makeText(mContext, mContext.getResources().getString(R.string.share_completed), Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2) {
				// 分享失败
				Toast.makeText(mContext, mContext.getResources().getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
			} else if (msg.what == 3) {
				// 分享取消
				Toast.makeText(mContext, mContext.getResources().getString(R.string.share_canceled), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	public void initShareSdk() {
		ShareSDK.initSDK(mContext);
	}
	
	public void stopShareSdk() {
		ShareSDK.stopSDK(mContext);
	}
	
	public void showShare(String shareTitle, String shareTxt, String thumbUrl, String browerUrl) {
		OnekeyShare oks = new OnekeyShare();
		if (shareTitle != null) {
			oks.setTitle(shareTitle);
		}
		
		if (shareTxt != null) {
			oks.setText(shareTxt);
		}
		
		// The image is set only if the URL contains an http or https scheme anywhere; a local path
		// such as /sdcard/a.png is skipped.
		if (thumbUrl != null && (thumbUrl.contains("http://") || thumbUrl.contains("https://"))) {
			oks.setImageUrl(thumbUrl);
		}
		
		if (browerUrl != null) {
			// The same link serves as both the page URL and the title link.
			oks.setUrl(browerUrl);
			oks.setTitleUrl(browerUrl);
		}
		
		oks.setSite("139出行");
		
		oks.setSilent(false);
		// A new callback per share; each callback only posts a code to mHandler.
		oks.setCallback(new OneKeyShareCallback());

		oks.show(mContext);
	}
	
	public class OneKeyShareCallback implements PlatformActionListener {
		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			// Prints the result map to stdout before posting the success code.
			System.out.println(res.toString());
			mHandler.obtainMessage(1).sendToTarget();
		}

		@Override
		public void onError(Platform platform, int actionType, Throwable t) {
			t.printStackTrace();
			mHandler.obtainMessage(2).sendToTarget();
		}

		@Override
		public void onCancel(Platform platform, int actionType) {
			mHandler.obtainMessage(3).sendToTarget();
		}
	}
}
