/*
 * Binds a list of CityInfo rows to text items, reusing recycled row views through a tagged holder.
 * The list can be swapped with setDataSource, and a null list shows zero rows.
 */
package com.veldanix.gsyfjz.ui.splash.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.logic.city.model.CityInfo;

import java.util.List;

/**
 * 城市列表，每行一个城市名。还有下一级的城市（is_last 为 "0"）显示右箭头。
 */
public class CityAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<CityInfo> cityInfoList;

	public CityAdapter(Context context, List<CityInfo> cityInfoList) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.cityInfoList = cityInfoList;
	}

	/**
	 * 不会刷新列表，调用者需再调用 notifyDataSetChanged
	 */
	public void setDataSource(List<CityInfo> cityInfoList) {
		this.cityInfoList = cityInfoList;
	}

	@Override
	public int getCount() {
		return cityInfoList == null ? 0 : cityInfoList.size();
	}

	@Override
	public CityInfo getItem(int position) {
		return cityInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// New rows are inflated once and keep their holder in the tag; recycled rows read it back
		// instead of searching the view again.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = layoutInflater.inflate(R.layout.activity_select_inoculation_point_item, parent, false);
			viewHolder.content = (TextView) view.findViewById(R.id.tv_point_name);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		CityInfo cityInfo = cityInfoList.get(position);
		viewHolder.content.setText(cityInfo.getCityName());
		// Writing the check as "0".equals keeps a null is_last from throwing; null or any other
		// value shows no arrow.
		if ("0".equals(cityInfo.getIs_last())) {
			viewHolder.content.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.list_arrow), null);
		} else {
			// The drawable must be cleared explicitly, since a recycled row may still carry the
			// arrow of the city it showed before.
			viewHolder.content.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		return view;
	}

	public final class ViewHolder {
		public TextView content;
	}
}
