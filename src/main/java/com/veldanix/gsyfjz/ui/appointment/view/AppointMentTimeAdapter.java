/*
 * Binds bookable time slots to recycled list rows and forwards a booking tap to a registered
 * listener. Each row shows the slot's time range and its remaining count. The count is red when it
 * is "0" and black otherwise. The book button is disabled when booking is not allowed. The button
 * carries its slot as a tag, so the click handler reads the slot from the clicked view, not from a
 * captured position. The listener is looked up at click time, so it can be set before or after the
 * rows are drawn.
 */
package com.veldanix.gsyfjz.ui.appointment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.logic.appointment.model.AppointMentDateInfo;

import java.util.List;

public class AppointMentTimeAdapter extends BaseAdapter {
	private Context mContext;
	private List<AppointMentDateInfo.DateInfo> dateInfo;
	/**
	 * Refers only to the holder of the last row bound, since every getView call overwrites it.
	 */
	private ViewHolder mViewHolder;
	private AppointMentOnClickListener appointMentOnClickListener;

	public AppointMentTimeAdapter(Context context, List<AppointMentDateInfo.DateInfo> dateInfo) {
		mContext = context;
		this.dateInfo = dateInfo;
	}

	public void setData(List<AppointMentDateInfo.DateInfo> dateInfo) {
		this.dateInfo = dateInfo;
		notifyDataSetChanged();
	}

	public void setAppointMentOnClickListener(
			AppointMentOnClickListener appointMentOnClickListener) {
		this.appointMentOnClickListener = appointMentOnClickListener;

	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return dateInfo == null ? 0 : dateInfo.size();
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
					R.layout.appointment_time_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			mViewHolder.tv_surplus = (TextView) convertView
					.findViewById(R.id.tv_surplus);

			mViewHolder.btn_appoint_ment = (Button) convertView
					.findViewById(R.id.btn_appoint_ment);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Shows "begin-end", for example "08:00-11:30".
		mViewHolder.tv_time.setText(new StringBuilder(String.valueOf(dateInfo.get(position)
				.getWork_begin_time())).append("-")
				.append(dateInfo.get(position).getWork_end_time()).toString());
		mViewHolder.tv_surplus.setText(dateInfo.get(position)
				.getReservation_last_count());

		// The string "0" is the only value that turns the count red; any other text, including
		// null, uses black.
		if ("0".equals(dateInfo.get(position).getReservation_last_count())) {
			mViewHolder.tv_surplus.setTextColor(mContext.getResources()
					.getColor(R.color.red));
		} else {
			mViewHolder.tv_surplus.setTextColor(mContext.getResources()
					.getColor(R.color.black_color));
		}

		// Only "0" disables the button. Any other value, including null, leaves it enabled, and
		// both branches reset it so a reused row never keeps the previous state.
		if ("0".equals(dateInfo.get(position).getIs_allow_reservation())) {
			mViewHolder.btn_appoint_ment.setEnabled(false);
		} else {
			mViewHolder.btn_appoint_ment.setEnabled(true);
		}

		// The tag is rewritten on every bind, so a recycled button always refers to the slot it
		// now shows.
		mViewHolder.btn_appoint_ment.setTag(dateInfo.get(position));

		mViewHolder.btn_appoint_ment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps before a listener is registered are ignored.
				if (appointMentOnClickListener != null) {
					appointMentOnClickListener
							.onAppointMentClick((AppointMentDateInfo.DateInfo) v.getTag());
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		private TextView tv_time;
		private TextView tv_surplus;
		private Button btn_appoint_ment;
	}
}
