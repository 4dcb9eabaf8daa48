/*
 * Builds the pages of a child gallery on MainPageUIActivity: each page shows one child's photo,
 * name and age, plus a sign button. With no children, it shows a single placeholder page with the
 * info hidden. Photos are decoded once from each child's local file and cached in map by child
 * code. Taps are routed by position, stored as a string tag on the tapped view. The sign tap asks
 * the activity's appointMentLogic for reservation sign data. The photo tap opens the child's
 * inoculation screen, or the login screen when nobody is logged in.
 */
package com.veldanix.gsyfjz.ui.main.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.logic.children.model.ChildrenDBInfo;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.ui.main.inoculation.NewInoculationInfoActivity;
import com.veldanix.gsyfjz.ui.user.UserLoginActivity;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildGalleryAdapter extends BaseAdapter {

	private final String TAG = "ChildGalleryAdapter";

	private MainPageUIActivity mContext;

	private List<ChildrenDBInfo> childrenDBInfoList;

	private ViewHolder mViewHolder;

	public ChildGalleryAdapter(MainPageUIActivity context,
			List<ChildrenDBInfo> childrenDBInfoList) {
		mContext = context;
		this.childrenDBInfoList = childrenDBInfoList;
	}

	public void setDataSource(List<ChildrenDBInfo> childrenDBInfoList) {
		this.childrenDBInfoList = childrenDBInfoList;
	}

	@Override
	public int getCount() {
		// An empty list still reports one item, so the gallery always has the placeholder page to
		// display.
		return childrenDBInfoList.size() == 0 ? 1 : childrenDBInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.new_child_page_view_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mImageView = (CircleImageView) convertView
					.findViewById(R.id.child_photo);
			mViewHolder.ll_info_view = (LinearLayout) convertView
					.findViewById(R.id.ll_info_view);
			mViewHolder.mTvName = (TextView) convertView
					.findViewById(R.id.tv_name);
			mViewHolder.tv_age = (TextView) convertView
					.findViewById(R.id.tv_age);
			mViewHolder.mTvSign = (TextView) convertView
					.findViewById(R.id.tv_sign);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The placeholder page hides the info block and sign button. The sign visibility set here
		// is then overridden by the check on the current child further down.
		if (childrenDBInfoList.size() == 0) {
			mViewHolder.ll_info_view.setVisibility(View.GONE);
			mViewHolder.mTvSign.setVisibility(View.GONE);
		} else {
			mViewHolder.ll_info_view.setVisibility(View.VISIBLE);
			mViewHolder.mTvSign.setVisibility(View.VISIBLE);
			// A child with no name is labelled by its child code instead.
			if (StringUtil.isNullOrEmpty(childrenDBInfoList.get(position)
					.getChild_name()) == true) {
				mViewHolder.mTvName.setText(childrenDBInfoList.get(position)
						.getChild_code());
			} else {
				mViewHolder.mTvName.setText(childrenDBInfoList.get(position)
						.getChild_name());
			}
			mViewHolder.tv_age.setText(childrenDBInfoList.get(position)
					.getChild_age());
			// Use the cached photo first, then the local file, else the default icon
			if (map.get(childrenDBInfoList.get(position).getChild_code()) != null) {
				mViewHolder.mImageView.setImageBitmap(map
						.get(childrenDBInfoList.get(position).getChild_code()));
			}else if(TextUtils.isEmpty(childrenDBInfoList.get(position).getPhotoLocalUrl()) == false){
				try {
					FileInputStream fis = new FileInputStream(childrenDBInfoList
							.get(position).getPhotoLocalUrl());
					if (fis != null) {
						// If the file is missing, or fails to decode, the image view keeps
						// whatever the recycled view last showed, and nothing is cached, so the
						// next bind tries the file again.
						Bitmap bitmap = BitmapFactory.decodeStream(fis);
						if (bitmap != null) {
							mViewHolder.mImageView.setImageBitmap(bitmap);
							map.put(childrenDBInfoList.get(position)
									.getChild_code(), bitmap);
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}else{
				mViewHolder.mImageView.setImageResource(R.drawable.ic_child);
			}
			
		}
		// The sign button is shown only when the app's current child has isdigital "1". This
		// applies to every page, not just the child at this position.
		if (AppDroid.getInstance().getCurrentChildrenDBInfo() != null 
				&& "1".equals(AppDroid.getInstance().getCurrentChildrenDBInfo().getIsdigital())) {
			mViewHolder.mTvSign.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.mTvSign.setVisibility(View.GONE);
		}
		mViewHolder.mTvSign.setTag(String.valueOf(position));
		mViewHolder.mTvSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read back from the tag rather than captured, so the value set
				// when the view was last bound is the one used.
				int position = Integer.parseInt(v.getTag().toString());
				// A progress indicator is shown before the request; the reservation sign list is
				// fetched by the tapped child's code.
				mContext.showProgress("正在检查儿童预约信息", true);
				mContext.appointMentLogic
						.getReservationSignList(childrenDBInfoList
								.get(position).getChild_code());
			}
		});
		mViewHolder.mImageView.setTag(String.valueOf(position));
		mViewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppDroid.getInstance().hasLogin()) {
					// On the placeholder page, the list is empty, so a logged-in tap does nothing.
					if (childrenDBInfoList.size() != 0) {
						int position = Integer.parseInt(v.getTag().toString());
						// Whether booking is open is taken from the app's current child, while the
						// screen opened receives the tapped child's code.
						if ("0".equals(AppDroid.getInstance().getCurrentChildrenDBInfo()
								.getIsbespeak())) {
							mContext.showToast("所属接种点未开通服务");
						}else{
							Intent appointMentIntent = new Intent(mContext,
									NewInoculationInfoActivity.class);
							appointMentIntent.putExtra("child_code",
									childrenDBInfoList.get(position)
											.getChild_code());
							mContext.startActivity(appointMentIntent);
						}
						
					}
				} else {
					Intent loginIntent = new Intent(mContext,
							UserLoginActivity.class);
					mContext.startActivity(loginIntent);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		CircleImageView mImageView;
		LinearLayout ll_info_view;
		TextView mTvName;
		TextView tv_age;
		TextView mTvSign;
	}
	/**
	 * Caches decoded photos by child code for the adapter's whole life. setDataSource leaves it
	 * untouched, so a child's photo stays cached across list changes.
	 */
	private Map<String, Bitmap> map = new HashMap<String, Bitmap>();

}
