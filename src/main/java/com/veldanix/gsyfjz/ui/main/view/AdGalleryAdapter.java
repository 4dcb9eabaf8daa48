/*
 * Feeds a gallery of ad pictures that appears endless: the count is Integer.MAX_VALUE, and each
 * position is folded onto the ad list with a modulo. getView first shows the ad's local picture,
 * read from the assets folder or a file. When the ad is marked updated or has no usable local
 * copy, it starts an ImageLoader task. The task fetches the picture from the download URL, saves
 * it as a file under adFolder and records the new path in AdDBhelper and on the AdInfo.
 * downloadingIDSets links each ImageView to its running download so a view does not start a second
 * one while the first is pending.
 */
package com.veldanix.gsyfjz.ui.main.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.logic.message.db.AdDBhelper;
import com.veldanix.gsyfjz.logic.message.model.AdInfo;
import com.veldanix.gsyfjz.utils.DrawableUtil;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdGalleryAdapter extends BaseAdapter {

	private final String TAG = "GalleryAdapter";
	
	/**
	 * adFolder is static and shared by every adapter. A constructor that finds no mounted SD card
	 * switches it to internal storage for all later users as well.
	 */
	public static String adFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jmb/ad/";
	
	private List<AdInfo> adInfos;

	private Context mContext;
	
	private ViewHolder mViewHolder;
	
	/**
	 * Keyed by ImageView, not by ad, because recycled views are what must not start overlapping
	 * downloads. Entries are added in doInBackground and removed in onPostExecute.
	 */
	private Map<View, String> downloadingIDSets = new HashMap<View, String>();

	public AdGalleryAdapter(Context context, List<AdInfo> adInfos) {
		mContext = context;
		this.adInfos = adInfos;
		downloadingIDSets.clear();
		boolean isExistSdcard = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		// Fall back to internal storage when no SD card is mounted
		if (!isExistSdcard) {
			adFolder = mContext.getApplicationContext().getFilesDir().getAbsolutePath() + "/jmb/ad/";
		}
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE lets the gallery scroll without end. The real item is always chosen by
		// position % adInfos.size(), so the list must not be empty.
		return Integer.MAX_VALUE;
	}

	@Override
	public AdInfo getItem(int position) {
		// For example, with 3 ads, position 7 maps to 7 % 3 = 1, the second ad.
		return adInfos.get(position % adInfos.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ad_view, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.pic_view);
			mViewHolder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder =  (ViewHolder)convertView.getTag();
		}
		// The holder fields point at the current row's views, so an ad's local path is read first
		// and its download, if needed, is started second below.
		final AdInfo adInfo = adInfos.get(position% adInfos.size());
		try {
			InputStream is = null;
			if(StringUtil.isNullOrEmpty(adInfo.getLocalPath()) == false && adInfo.getLocalPath().startsWith("assets://")){
				is = mContext.getAssets().open(adInfo.getLocalPath().substring("assets://".length()));
			}else {
				if(StringUtil.isNullOrEmpty(adInfo.getLocalPath()) == false && new File(adInfo.getLocalPath()).exists()){
					is = new FileInputStream(adInfo.getLocalPath());
				}
			}
			if(null != is) {
				// The stream only proves the source can be opened and is closed at once. The
				// bitmap itself comes from DrawableUtil.getAdBitmap using the stored path.
				is.close();
				Bitmap bitmap = null;
				try { 
					bitmap = DrawableUtil.getAdBitmap(adInfo.getLocalPath(), 194400);
				} catch (OutOfMemoryError e) {
		            e.printStackTrace();  
		        }
				if(bitmap != null){
					mViewHolder.mImageView.setImageBitmap(bitmap);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, e);
		}
		// Download the picture when it was updated or no local copy exists
		if(adInfo.isPicUpdated() == true || StringUtil.isNullOrEmpty(adInfo.getLocalPath()) == true || ((adInfo.getLocalPath().startsWith("assets://") == false && new File(adInfo.getLocalPath()).exists() == false))){
			mViewHolder.mProgressBar.setVisibility(View.VISIBLE);
			// The progress bar is shown anyway, but a view that already has a pending task does
			// not start another.
			if(downloadingIDSets.containsKey(mViewHolder.mImageView) == false){
				new ImageLoader(mViewHolder.mImageView,mViewHolder.mProgressBar).execute(adInfo);
			}
		}
		return convertView;
	}
	private class ImageLoader extends AsyncTask<AdInfo, Integer, BitmapDrawable> {

		private AdInfo adInfo;
		private ImageView imageView;
		private ProgressBar progressBar;

		public ImageLoader(ImageView imageView,ProgressBar progressBar){
			this.imageView = imageView;
			this.progressBar = progressBar;
		}
		
		@Override
		protected BitmapDrawable doInBackground(AdInfo... params) {
			// The view is registered as busy only once the background work starts, paired with the
			// removal in onPostExecute.
			adInfo = params[0];
			downloadingIDSets.put(imageView, adInfo.getId());
			BitmapDrawable bitmapDrawable = null;
			try {
				// With no download URL, the task returns null at once. onPostExecute then just
				// hides the progress bar and frees the view.
				if (StringUtil.isNullOrEmpty(adInfo.getDownloadUrl())) {
					return null;
				}
				Bitmap bitmap = DrawableUtil.getAdBitmap(adInfo.getDownloadUrl(), 194400);
				if (bitmap != null) {
					bitmapDrawable = new BitmapDrawable(bitmap);
					File rootfile = new File(adFolder);
					boolean b = true;
					if (!rootfile.exists()) {
						b = rootfile.mkdirs();
					}
					if (b) {
						// The file name is the URL part between the last slash and the last dot.
						// For example, ".../pics/spring.jpg" gives "spring" and is saved as
						// adFolder + "spring_.img". If there is no dot after the last slash,
						// substring throws, the error is logged, and the downloaded drawable is
						// still returned but not saved.
						String localPath = adInfo.getDownloadUrl().substring(
								adInfo.getDownloadUrl().lastIndexOf("/") + 1,
								adInfo.getDownloadUrl().lastIndexOf("."));
						File file = new File(adFolder + localPath.trim() + "_.img");
						boolean c = true;
						if(file.exists() == false){
							c = file.createNewFile();
						}
						if (c) {
							FileOutputStream fos = new FileOutputStream(file);
							// The picture is stored as JPEG at quality 100, whatever its source
							// format.
							boolean compressResult = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							if(compressResult){
								fos.flush();
								fos.close();
								
								// Only after a successful write are the database row and the
								// in-memory AdInfo pointed at the file and the updated flag
								// cleared. Later getView calls then load from disk instead of
								// downloading.
								AdDBhelper.getInstance().update(adInfo,file.getAbsolutePath());
								adInfo.setPicUpdated(false);
								adInfo.setLocalPath(file.getAbsolutePath());
							}
						}
					}
				}
			} catch (Exception e) {
				Logger.e(TAG, e);
			}
			
			return bitmapDrawable;
		}


		@Override
		protected void onPostExecute(BitmapDrawable result) {
			super.onPostExecute(result);
			if(result != null){
				imageView.setImageDrawable(result);
				// The drawable is kept as the view's tag as well as its content.
				imageView.setTag(result);
			}
			progressBar.setVisibility(View.GONE);
			// Freeing the view here allows a later getView to start a fresh download for it.
			downloadingIDSets.remove(imageView);
		}

	}
	
	public void setDataSource(List<AdInfo> adInfos) {
		this.adInfos = adInfos;
		// A new list means earlier download records no longer apply, so the busy map is cleared
		// with it.
		downloadingIDSets.clear();
	}
	
	class ViewHolder {
		ImageView mImageView;
		ProgressBar mProgressBar;
	}
}
