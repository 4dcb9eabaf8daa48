/*
 * Downloads an APK from a URL and shows its progress in a notification. When the download
 * succeeds, it opens the package installer; when it fails, it shows a toast. The singleton holds
 * at most one DownloadTask. downloadAPK starts a task only when none is running, and the task
 * clears that field when it finishes or is cancelled, so a later call can start again.
 * onPreExecute prepares the file and notification and starts a Timer that begins after 1 s and
 * ticks every 500 ms. Each tick cycles the icon and re-posts the last progress that
 * onProgressUpdate stored; both sides lock on obj because the timer runs on its own thread.
 */
package com.veldanix.gsyfjz.logic.service.upgrade;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.asyncquery.AsyncTaskX;
import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppUpgradeManager {
	
	private final String TAG = "AppUpgradeManager";
	/**
	 * Application context taken once in the constructor, so the long-lived singleton holds no
	 * activity.
	 */
	private Context context;
	
	/**
	 * 下载apk的异步处理
	 */
	private DownloadTask downloadTask;
	
	private static AppUpgradeManager sInstance;
	
	/**
	 * Created lazily on first call; synchronized so concurrent first calls share one instance.
	 */
	public static synchronized AppUpgradeManager getInstance() {
		if (sInstance == null) {
			sInstance = new AppUpgradeManager();
		}
		return sInstance;
	}
	
	private AppUpgradeManager() {
		context = AppDroid.getInstance().getApplicationContext();
	}
	
	/**
	 * A null or empty URL is ignored, and so is a call made while a download is running: that URL
	 * is dropped, not queued.
	 */
	public void downloadAPK(String url) {
		if (StringUtil.isNullOrEmpty(url))
			return;
		if (downloadTask == null) {
			downloadTask = new DownloadTask();
			downloadTask.execute(url);
		}
	}
	
	/**
	 * 下载apk并在通知栏显示进度的异步任务
	 */
	private class DownloadTask extends AsyncTaskX<String, Integer, Boolean> {
		
		/**
		 * Four icon frames; the timer wraps playIndex after 3, so the wrap must change if frames
		 * are added.
		 */
		int[] upgradeDrawableIds = {R.drawable.upgrade_icon0, R.drawable.upgrade_icon1, R.drawable.upgrade_icon2, R.drawable.upgrade_icon3};
		private NotificationManager notiManager;
		private Notification notification;
		/**
		 * Last percent written by onProgressUpdate and read by the timer thread.
		 */
		private int progress;
		private File saveFile;
		private int playIndex;
		
		/**
		 * The timer is cancelled on every exit path; a fresh one comes with each new task.
		 */
		private Timer timer = new Timer();
		private Object obj = new Object();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			//
			// the following code checks whether the sd card is mounted and selects the place to store the apk file
			//
			Context context = AppDroid.getInstance().getApplicationContext();
			
			// With storage mounted the file is jmb/download/jmb.apk on external storage, otherwise
			// jmb.apk in the internal files dir; reusing the name means each download overwrites
			// the previous one.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File jmbFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/jmb/download/");
				if (!jmbFolder.exists())
					jmbFolder.mkdirs();
				saveFile = new File(jmbFolder, "jmb.apk");
				try {
					// An existing file is only marked for deletion at exit; the later
					// FileOutputStream truncates it when the download opens it.
					if (saveFile.exists()) {
						saveFile.deleteOnExit();
					} else {
						saveFile.createNewFile();
					}
				} catch (Exception e) {
					Logger.e(TAG, e);
				}
			} else {
				saveFile = new File(AppDroid.getInstance().getFilesDir(), "jmb.apk");
				try {
					if (saveFile.exists()) {
						saveFile.deleteOnExit();
					} else {
						saveFile.createNewFile();
					}
				} catch (Exception e) {
					Logger.e(TAG, e);
				}
			}
			
			// Notification id 0 is used by every notify and cancel call, so updates replace the
			// same entry.
			notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// 定义Notification 属性
			notification = new Notification(upgradeDrawableIds[playIndex], context.getResources().getString(R.string.update_now), System.currentTimeMillis());
			notification.contentView = new RemoteViews(context.getPackageName(), R.layout.update_progress_view);
			notification.contentView.setTextViewText(R.id.progressbar_text, "0%");
			notification.contentView.setProgressBar(R.id.progressbar, 100, 0, false);
			
			// 点击通知打开主页
			Intent intent = new Intent(context, MainPageUIActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
			notification.contentIntent = contentIntent;

			// 显示Notification
			notiManager.notify(0, notification);

			// 轮播图标并刷新进度
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Cycles 0,1,2,3: at 3 it becomes 4 and resets to 0.
					playIndex++;
					if (playIndex > 3) {
						playIndex = 0;
					}
					
					synchronized (obj) {

						notification.icon = upgradeDrawableIds[playIndex];

						// A fresh RemoteViews each tick carries only the current text and bar
						// value.
						notification.contentView = new RemoteViews(context.getPackageName(), R.layout.update_progress_view);
						notification.contentView.setTextViewText(R.id.progressbar_text, progress + "%");
						notification.contentView.setProgressBar(R.id.progressbar, 100, progress, false);

						notiManager.notify(0, notification);
					}
				}
			}, 1000, 500);
		}
		
		@SuppressLint("WorldReadableFiles")
		@Override
		protected Boolean doInBackground(String... params) {
			HttpClient httpclient = new DefaultHttpClient();

			HttpGet request = new HttpGet(params[0]);
			HttpResponse response;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				response = httpclient.execute(request);
				// Any non-2xx status fails, e.g. 404/100 = 4; 200 and 204 both give 2 and pass.
				if (response.getStatusLine().getStatusCode() / 100 != 2) {
					return false;
				}
				HttpEntity entity = response.getEntity();
				// The header content length is the denominator for the percentage.
				long entityTotal = entity.getContentLength();
				is = entity.getContent();
				byte[] buf = new byte[2048];
				int len = 0;
				int downedBytes = 0;
				// The internal-storage file is opened through openFileOutput with
				// MODE_WORLD_READABLE so the installer, running as another app, can read it.
				if (saveFile.getAbsolutePath().startsWith("/data/data")) {
					fos = AppDroid.getInstance().getApplicationContext().openFileOutput("jmb.apk", Context.MODE_WORLD_READABLE);
				} else {
					fos = new FileOutputStream(saveFile);
				}
				while ((len = is.read(buf)) != -1 ) {
					// Cancellation is checked once per 2048-byte chunk.
					if (isCancelled()) {
						is.close();
						return false;
					}
					downedBytes = downedBytes + len;
					// The long multiply keeps the percent exact beyond about 21 MB, where an int
					// downedBytes*100 would overflow; e.g. 1,024,000 of 4,096,000 bytes gives 25.
					publishProgress((int)(downedBytes * 100L / entityTotal));
					fos.write(buf, 0, len);
					fos.flush();
				}
				// True only when the stream reaches its end; any exception is logged and falls
				// through to false.
				return true;
			} catch (Exception e) {
				Logger.e(TAG, e);
			} finally {
				try {
					if (fos != null)
						fos.close();
					if (is != null)
						is.close();
				} catch (Exception e) {
					Logger.e(TAG, e);
				}
			}
			return false;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			
			synchronized (obj) {
				notification.contentView = new RemoteViews(context.getPackageName(), R.layout.update_progress_view);
				// Stored under the lock so the next timer tick repaints this same value.
				progress = values[0];
				notification.contentView.setTextViewText(R.id.progressbar_text, values[0] + "%");
				notification.contentView.setProgressBar(R.id.progressbar, 100, values[0], false);

				notiManager.notify(0, notification);
			}
		}
		
		@Override
		protected void onCancelled(Boolean result) {
			downloadTask = null;
			notiManager.cancel(0);
			timer.cancel();
		}
		
		public void cancel() {
			// The field is cleared before cancelling, so downloadAPK can start a new task while
			// this one winds down.
			downloadTask = null;
			notiManager.cancel(0);
			this.cancel(true);
			timer.cancel();
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			downloadTask = null;
			// The timer stops before the notification is removed, so no later tick re-posts it.
			timer.cancel();
			notiManager.cancel(0);
			
			if (result) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Both branches hand the installer the same file with the APK MIME type; only the
				// URI construction differs.
				if (saveFile.getAbsolutePath().startsWith("/data/data")) {
					intent.setDataAndType(Uri.parse("file://" + saveFile.getAbsolutePath()), "application/vnd.android.package-archive");
				} else {
					intent.setDataAndType(Uri.fromFile(saveFile), "application/vnd.android.package-archive");
				}
				// Required because the activity is started from the application context, not an
				// activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {
				Toast.makeText(context, "拱墅区预防接种升级下载失败, 请稍后尝试！", Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
	/**
	 * Does nothing when no download is running.
	 */
	public void stopUpgrade() {
		if (downloadTask != null) {
			downloadTask.cancel();
		}
	}
	
}
