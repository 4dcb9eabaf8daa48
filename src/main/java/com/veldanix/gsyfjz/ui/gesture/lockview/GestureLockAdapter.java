/*
 * Supplies nine small round dots, one per grid position from 0 to 8. A dot is blue when its digit
 * occurs in the key string and white otherwise; setKey stores the pattern and asks the grid to
 * rebind every cell.
 */
package com.veldanix.gsyfjz.ui.gesture.lockview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * 手势锁上方的九宫格小预览，高亮 key 中的节点（key 格式同 GestureLockView）
 */
public class GestureLockAdapter extends BaseAdapter {

	private static final int COLOR_NORMAL = Color.WHITE;
	private static final int COLOR_SELECTED = Color.parseColor("#3F9BEA");

	private Context context;
	private String key;

	public GestureLockAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 设置要高亮的图案并刷新
	 */
	public void setKey(String key) {
		this.key = key;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return 9;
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
		// Reuses the recycled cell when one is given, but builds a fresh 10 dp oval drawable each
		// time so the color follows the current key.
		ImageView dot = convertView == null ? new ImageView(context) : (ImageView) convertView;
		int size = (int) (10 * context.getResources().getDisplayMetrics().density);
		ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
		drawable.setIntrinsicWidth(size);
		drawable.setIntrinsicHeight(size);
		// A position is always a single digit, so a substring search on the key tests whether that
		// node is in the pattern. A null key leaves every dot unselected.
		boolean selected = key != null && key.indexOf(String.valueOf(position)) >= 0;
		drawable.getPaint().setColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
		dot.setImageDrawable(drawable);
		return dot;
	}
}
