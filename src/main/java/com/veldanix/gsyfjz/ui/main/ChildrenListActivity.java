/*
 * Shows the signed-in user's children in a list and lets the user replace each child's avatar. The
 * list is first filled from the local database and then refreshed by ChildrenLogic on every
 * onResume, with the result arriving in handleStateMessage. Tapping an avatar stores the child
 * code and image view in shared fields. The album or camera result then goes through
 * startPhotoZoom to a crop screen, and onActivityResult decodes the cropped file, caches it in map
 * by child code and saves its path. The adapter checks that map before reading any file.
 */
package com.veldanix.gsyfjz.ui.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.children.logic.ChildrenLogic;
import com.veldanix.gsyfjz.logic.children.model.ChildrenDBInfo;
import com.veldanix.gsyfjz.logic.user.db.ChildrenDBHelper;
import com.veldanix.gsyfjz.ui.main.view.CircleImageView;
import com.veldanix.gsyfjz.utils.FileUtils;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildrenListActivity extends BasicActivity implements
		AdapterView.OnItemClickListener {
	private final String TAG = "ChildrenListActivity";
	private ChildrenLogic childrenLogic;
	private ListView lv_children;
	private ChildrenListAdapter mAdapter;
	private List<ChildrenDBInfo> childrenDBInfoList;
	// 照相
	public static final int PHOTO_REQUEST_TAKEPHOTO = 1000;
	// 相册
	public static final int PHOTO_REQUEST_GALLERY = 1001;
	// 裁剪
	public static final int PHOTO_REQUEST_CUT = 1002;
	/**
	 * Image file handed from the album or camera step to the crop step; the crop writes back into
	 * the same file, so the crop result is read from here.
	 */
	public File tempFile;
	/**
	 * Set by PhotoOnClickListener and read in onActivityResult, which has no other way to know
	 * which row started the photo flow; each tap overwrites it.
	 */
	private String mChildCode;
	private CircleImageView circleImageView;
	/**
	 * Order matters: the dialog's switch treats index 0 as album and 1 as camera.
	 */
	private String[] items = new String[] { "相册", "拍照" };

	/**
	 * Decoded avatars keyed by child code, filled after a crop and by getView, so a row shows its
	 * bitmap without decoding the file again.
	 */
	private Map<String, Bitmap> map;
	{
		map = new HashMap<String, Bitmap>();
	}

	@Override
	protected void initLogics() {
		childrenLogic = new ChildrenLogic();
		// Registering this activity's handler routes the logic's result messages into
		// handleStateMessage.
		childrenLogic.addHandler(getHandler());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_children_list_layout);
		initViews();
		initValues();
		registerListener();
	}

	private void initViews() {
		lv_children = (ListView) findViewById(R.id.lv_children);
	}

	@SuppressLint("NewApi")
	private void initValues() {
		setTitleBar(true, "儿童信息", true);

		// Turns the title's right button into an image-only add button; text size 0 keeps any
		// label from showing.
		rightBtn.setBackground(getResources().getDrawable(
				R.drawable.ic_add_child));
		rightBtn.setTextSize(0);

		// Loads the stored list at once so the screen has rows before the refresh started in
		// onResume returns.
		childrenDBInfoList = ChildrenDBHelper.getInstance().query(
				AppDroid.getInstance().getUserInfo(),
				"1003");
		mAdapter = new ChildrenListAdapter(this, childrenDBInfoList);
		lv_children.setAdapter(mAdapter);
		// An empty list switches the screen to its empty-state message instead of the list.
		if(childrenDBInfoList.size() == 0) {
			onLoadingFailure("暂无儿童信息");
		} else {
			onLoadingSuccess();
		}
	}

	private void registerListener() {
		lv_children.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so a child bound in BindChildrenActivity appears
		// without a restart.
		childrenLogic.getUserChildList(AppDroid.getInstance().getUserInfo()
				.getName());
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View convertView,
			int position, long id) {
		ChildrenDBInfo childrenDBInfo = mAdapter.getItem(position);
		// A child whose isbespeak is "0" only gets a toast and no detail screen.
		if ("0".equals(childrenDBInfo.getIsbespeak())) {
			showToast("所属接种点未开通服务");
		} else {
			Intent intent = new Intent();
			// The child type picks the detail screen; only the "1002" path passes can_view_enabled
			// as false.
			if ("1002".equals(childrenDBInfo.getChild_type())) {
				intent.setClass(this, ChildFilingActivity.class);
				intent.putExtra("can_view_enabled", false);
				intent.putExtra("child_code", childrenDBInfo.getChild_code());
			} else if ("1001".equals(childrenDBInfo.getChild_type())) {
				intent.setClass(this, BindChildDetailActivity.class);
				intent.putExtra("child_code", childrenDBInfo.getChild_code());
			}
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The add button in the title bar opens the binding screen.
		case R.id.title_right_btn:
			Intent bindIntent = new Intent(this, BindChildrenActivity.class);
			startActivity(bindIntent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case 2012:
			// A null result leaves the list already shown untouched.
			if (msg.obj != null) {
				// The new list replaces both the field and the adapter's source before the redraw.
				childrenDBInfoList = (List<ChildrenDBInfo>) msg.obj;
				mAdapter.setDataSource(childrenDBInfoList);
				mAdapter.notifyDataSetChanged();
				if(childrenDBInfoList.size() == 0) {
					onLoadingFailure("暂无儿童信息");
				} else {
					onLoadingSuccess();
				}
			}
			break;
		case 2013:
			onLoadingFailure("获取数据失败！");
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handlerToast = new Handler() {
		public void handleMessage(Message msg) {
			showToast("选取的图片数据有误，建议请选择本地图片");
		};
	};

	/**
	 * 设置头像点击事件
	 */
	@SuppressLint("NewApi")
	class PhotoOnClickListener implements View.OnClickListener {

		private String childCode;
		private CircleImageView child_photo;

		public PhotoOnClickListener(String childCode, CircleImageView child_photo) {
			this.childCode = childCode;
			this.child_photo = child_photo;
		}

		@Override
		public void onClick(View view) {
			// Copies the row's data into activity fields so onActivityResult can find the child
			// and view after the picker or camera returns.
			mChildCode = childCode;
			circleImageView = child_photo;
			AlertDialog.Builder builder = new AlertDialog.Builder(
					ChildrenListActivity.this, AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle("头像设置")
					.setItems(items, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int position) {
							switch (position) {
							case 0:
								// 界面跳转
								Intent getAlbum = new Intent(
										Intent.ACTION_PICK);
								getAlbum.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(getAlbum,
										PHOTO_REQUEST_GALLERY);
								break;
							case 1:
								// FileUtils supplies the file for this child code; a null file
								// ends the camera choice with a toast.
								tempFile = FileUtils.getInstence().getFile(
										childCode);
								if (tempFile == null) {
									showToast("设备相机或存储有问题，请检查");
									break;
								}
								Intent cameraintent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								cameraintent.putExtra(
										MediaStore.EXTRA_VIDEO_QUALITY, 1);
								// EXTRA_OUTPUT makes the camera write the full picture into
								// tempFile, which the PHOTO_REQUEST_TAKEPHOTO branch then sends to
								// crop.
								Uri photo = Uri.fromFile(tempFile);
								cameraintent.putExtra(
										MediaStore.EXTRA_OUTPUT, photo);
								startActivityForResult(cameraintent,
										PHOTO_REQUEST_TAKEPHOTO);
								break;
							}
						}
					});
			builder.create().show();
		}
	}

	/**
	 * 设置请求页面监听
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 相册
		case PHOTO_REQUEST_GALLERY:
			if (data != null) {
				Logger.e(TAG, "选取图片成功，进入裁剪功能");
				// 得到图片的全路径
				Uri originalUri = data.getData();
				// Queries the DATA column to turn the picked content URI into a file path that
				// BitmapFactory can open.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = getContentResolver().query(originalUri,
						proj, null, null, null);
				// Both failure paths return early with a toast, so super.onActivityResult is not
				// reached for them.
				if (actualimagecursor == null) {
					handlerToast.sendEmptyMessage(-1);
					return;
				}
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// An empty cursor gives a null path, which leads to the same toast as a failed
				// decode.
				String imgRealPath = actualimagecursor.moveToFirst()
						? actualimagecursor.getString(actual_image_column_index) : null;
				Bitmap bm = imgRealPath == null ? null : BitmapFactory.decodeFile(imgRealPath);
				if (bm == null) {
					handlerToast.sendEmptyMessage(-1);
					return;
				}
				// Saves the decoded picture as this child's file so the crop screen works on a
				// file URI and overwrites that same file.
				tempFile = FileUtils.getInstence().saveBitmap(bm, mChildCode);
				startPhotoZoom(Uri.fromFile(tempFile));
			} else {
				Logger.e(TAG, "选取图片失败，暂无操作");
			}
			break;
		// 相机
		case PHOTO_REQUEST_TAKEPHOTO:
			// A cancelled capture skips cropping and leaves the avatar unchanged.
			if (resultCode != RESULT_OK) {
				break;
			}
			startPhotoZoom(Uri.fromFile(tempFile));
			break;
		// 取得裁剪后的图片
		case PHOTO_REQUEST_CUT:
			if (resultCode != RESULT_OK) {
				break;
			}
			// The crop was told to write to tempFile, so reading that file gets the cropped image.
			FileInputStream is;
			try {
				is = new FileInputStream(tempFile.getAbsolutePath());
				if (is != null) {
					Bitmap bitmap = BitmapFactory.decodeStream(is);

					if (bitmap != null) {
						circleImageView.setImageBitmap(bitmap);
						// Caching the bitmap lets getView show the new avatar when the list is
						// redrawn below.
						map.put(mChildCode, bitmap);
					}

				}
			} catch (FileNotFoundException e) {

				e.printStackTrace();
			}
			// The stored path is the same file for both album and camera, so later launches load
			// the cropped image from disk.
			ChildrenDBHelper.getInstance().updatePhotoUrl(mChildCode,
					tempFile.getAbsolutePath());
			mAdapter.notifyDataSetChanged();
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 处理裁剪图片
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// Requests a square 1:1 crop scaled to 200x200 JPEG, written back to the input URI so the
		// crop replaces the source file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);// 输出图片大小
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		intent.putExtra("output", uri);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 儿童列表数据提供适配器
	 */
	public class ChildrenListAdapter extends BaseAdapter {

		private final String TAG = "ChildrenListAdapter";
		private Context mContext;
		/**
		 * Source of the rows; setDataSource only swaps the reference, so callers must call
		 * notifyDataSetChanged afterwards.
		 */
		private List<ChildrenDBInfo> childrenDBInfosList;
		private ViewHolder mViewHolder;

		public ChildrenListAdapter(Context context,
				List<ChildrenDBInfo> childrenDBInfosList) {
			mContext = context;
			this.childrenDBInfosList = childrenDBInfosList;
		}

		public void setDataSource(List<ChildrenDBInfo> childrenDBInfosList) {
			this.childrenDBInfosList = childrenDBInfosList;
		}

		@Override
		public int getCount() {
			// A null list shows as zero rows instead of failing.
			return childrenDBInfosList != null ? childrenDBInfosList.size() : 0;
		}

		@Override
		public ChildrenDBInfo getItem(int position) {
			return childrenDBInfosList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates and looks up views only for new rows; recycled rows reuse the ViewHolder
			// kept in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.children_list_item_layout, null);
				mViewHolder = new ViewHolder();
				mViewHolder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				mViewHolder.child_photo = (CircleImageView) convertView
						.findViewById(R.id.child_photo);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// A child with an empty name is shown by its child code.
			if (StringUtil.isNullOrEmpty(childrenDBInfosList.get(position)
					.getChild_name())) {
				mViewHolder.tvName.setText(childrenDBInfosList.get(position)
						.getChild_code());
			} else {
				mViewHolder.tvName.setText(childrenDBInfosList.get(position)
						.getChild_name());
			}

			// Avatar priority is the cached bitmap, then the stored file path, then the default
			// drawable.
			if (map.get(childrenDBInfosList.get(position).getChild_code()) != null) {
				mViewHolder.child_photo.setImageBitmap(map
						.get(childrenDBInfosList.get(position).getChild_code()));
			} else if (!TextUtils.isEmpty(childrenDBInfosList.get(position)
					.getPhotoLocalUrl())) {
				FileInputStream is;
				try {
					is = new FileInputStream(childrenDBInfosList.get(position)
							.getPhotoLocalUrl());
					if (is != null) {
						// Decodes the stored file once and caches it, so later scrolls skip the
						// disk.
						Bitmap bitmap = BitmapFactory.decodeStream(is);

						if (bitmap != null) {
							mViewHolder.child_photo.setImageBitmap(bitmap);
							map.put(childrenDBInfosList.get(position)
									.getChild_code(), bitmap);
						}

					}
				} catch (FileNotFoundException e) {

					e.printStackTrace();
				}

			} else {
				mViewHolder.child_photo
						.setImageResource(R.drawable.old_ic_child);
			}

			// A new listener on every bind keeps recycled rows tied to the child now shown in
			// them.
			mViewHolder.child_photo.setOnClickListener(new PhotoOnClickListener(
					childrenDBInfosList.get(position).getChild_code(),
					mViewHolder.child_photo));

			return convertView;
		}

		class ViewHolder {
			private TextView tvName;
			private CircleImageView child_photo;
		}
	}
}
