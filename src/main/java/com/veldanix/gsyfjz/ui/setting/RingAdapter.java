/*
 * Lists notification sounds for selection: a fixed default entry comes first, then every title
 * from the system notification ringtone cursor. Each row draws a radio image from the public map,
 * so edits to map appear only when rows are redrawn.
 */
package com.veldanix.gsyfjz.ui.setting;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veldanix.gsyfjz.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提示音列表：第 0 行是系统默认提示音，第 n 行是系统通知铃声列表的第 n-1 项。
 * map 中为 true 的行显示为选中。
 */
public class RingAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<String> ringNames = new ArrayList<String>();
	/** 选中的行 */
	public Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();

	public RingAdapter(Context context, int selectedIndex) {
		layoutInflater = LayoutInflater.from(context);
		// Only the starting row is marked; rows absent from map count as unselected.
		map.put(selectedIndex, true);
		ringNames.add("默认提示音");
		try {
			RingtoneManager rm = new RingtoneManager(context);
			rm.setType(RingtoneManager.TYPE_NOTIFICATION);
			Cursor cursor = rm.getCursor();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Titles are appended in cursor order, which keeps row n pointing at cursor
					// position n-1.
					ringNames.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
				}
			}
		} catch (Exception e) {
			// 读不到系统铃声时只显示默认提示音
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return ringNames.size();
	}

	@Override
	public String getItem(int position) {
		return ringNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.select_iamgebutton_adapter, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.select_imagebtn_ring_tv);
		ViewHolder holder = new ViewHolder(convertView);
		name.setText(ringNames.get(position));
		// 行由列表处理点击，按钮只显示选中状态
		holder.imgbtn.setClickable(false);
		holder.imgbtn.setFocusable(false);
		// Boolean.TRUE.equals treats a missing entry (null) as false, so any row never put in map
		// shows the unselected image.
		holder.imgbtn.setImageResource(Boolean.TRUE.equals(map.get(position))
				? R.drawable.radio_selected : R.drawable.radio_unselected);
		return convertView;
	}

	public static class ViewHolder {
		public ImageButton imgbtn;

		public ViewHolder(View v) {
			imgbtn = (ImageButton) v.findViewById(R.id.select_imagebtn_btn);
		}
	}
}
