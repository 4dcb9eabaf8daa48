/*
 * Binds a list of appointment records to recycled list rows, one record per row. Each row shows
 * the display code, a colour-coded status, the child name, the vaccine names one per line, the
 * station, a combined date and time range, and an optional payment-status block. A row's views are
 * looked up once and cached in a ViewHolder stored as the row's tag. setData swaps the list and
 * redraws. setCanPay switches the payment block for every row at once.
 */
package com.veldanix.gsyfjz.ui.appointment.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.logic.appointment.model.AppointMentInfo;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.List;

public class AppointMentRecordAdapter extends BaseAdapter {
	private Context mContext;
	private List<AppointMentInfo> mAppointMentInfoList;
	/**
	 * Holds only the holder of the row most recently bound; getView reassigns it on every call.
	 */
	private ViewHolder mViewHolder;
	private boolean isCanPay;

	public AppointMentRecordAdapter(Context context,
			List<AppointMentInfo> appointMentInfol) {
		mContext = context;
		mAppointMentInfoList = appointMentInfol;
	}

	public void setData(List<AppointMentInfo> appointMentInfol) {
		mAppointMentInfoList = appointMentInfol;
		notifyDataSetChanged();
	}

	/**
	 * No refresh is triggered here, so only rows bound after this call pick up the new flag.
	 */
	public void setCanPay(boolean isCanPay) {
		this.isCanPay = isCanPay;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows instead of failing.
		return mAppointMentInfoList == null ? 0 : mAppointMentInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the record, so callers of getItem receive an Integer
		// index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated and its child views are cached once; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.appointment_record_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mNumber = (TextView) convertView
					.findViewById(R.id.appointment_number_text);
			mViewHolder.mStatus = (TextView) convertView
					.findViewById(R.id.tv_appointment_status);
			mViewHolder.mName = (TextView) convertView
					.findViewById(R.id.appointment_name_text);
			mViewHolder.mCodeNumber = (TextView) convertView
					.findViewById(R.id.appointment_code_text);
			mViewHolder.mRegistedhospital = (TextView) convertView
					.findViewById(R.id.appointment_registedhospital_text);
			mViewHolder.mInoculation = (TextView) convertView
					.findViewById(R.id.appointment_inoculation_text);
			mViewHolder.mTime = (TextView) convertView
					.findViewById(R.id.appointment_time_text);

			mViewHolder.tv_pay_status = (TextView) convertView
					.findViewById(R.id.tv_pay_status);

			mViewHolder.ll_pay_status_view = (LinearLayout) convertView
					.findViewById(R.id.ll_pay_status_view);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Visibility is set on every bind, so a recycled row never keeps the payment block of the
		// row it last showed.
		if (isCanPay) {
			mViewHolder.ll_pay_status_view.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.ll_pay_status_view.setVisibility(View.GONE);
		}

		mViewHolder.mNumber.setText(mAppointMentInfoList.get(position)
				.getReservation_display_code());
		mViewHolder.mStatus.setText(mAppointMentInfoList.get(position)
				.getReservation_status_desc());
		// Each of the four status codes picks its own text colour. Any other status leaves the
		// colour as it was on the reused row.
		if ("1001".equals(mAppointMentInfoList.get(position)
				.getReservation_status())) {
			mViewHolder.mStatus.setTextColor(Color.parseColor("#666666"));
		} else if ("1002".equals(mAppointMentInfoList.get(position)
				.getReservation_status())) {
			mViewHolder.mStatus.setTextColor(Color.parseColor("#69BD3F"));
		} else if ("1003".equals(mAppointMentInfoList.get(position)
				.getReservation_status())) {
			mViewHolder.mStatus.setTextColor(Color.parseColor("#E52424"));
		} else if ("1004".equals(mAppointMentInfoList.get(position)
				.getReservation_status())) {
			mViewHolder.mStatus.setTextColor(mContext.getResources().getColor(
					R.color.red));
		}
		mViewHolder.mName.setText(mAppointMentInfoList.get(position)
				.getChild_name());

		// Comes from the app's current child rather than from the record, so every row shows the
		// same code.
		mViewHolder.mCodeNumber.setText(AppDroid.getInstance()
				.getCurrentChildrenDBInfo().getChild_code());

		mViewHolder.mRegistedhospital.setText(mAppointMentInfoList
				.get(position).getStation_name());
		String vaccineName = mAppointMentInfoList.get(position)
				.getVaccine_name();
		// Commas become line breaks, so "A,B" is shown as two lines. A null or empty value is
		// passed to setText unchanged.
		if (!StringUtil.isNullOrEmpty(vaccineName)) {
			vaccineName = vaccineName.replace(",", "\n").toString();
		}
		mViewHolder.mInoculation.setText(vaccineName);

		mViewHolder.tv_pay_status.setText(mAppointMentInfoList.get(position)
				.getPay_status_desc());

		// Builds "date begin-end", for example "<date> 08:00-11:30". A null part is written out as
		// the text "null".
		mViewHolder.mTime.setText(new StringBuilder(String.valueOf(mAppointMentInfoList.get(
				position).getReservation_date())).append(" ")
				.append(mAppointMentInfoList.get(position)
						.getReservation_begin_time()).append("-")
				.append(mAppointMentInfoList.get(position)
						.getReservation_end_time()).toString());
		return convertView;
	}

	class ViewHolder {
		TextView mNumber;
		TextView mStatus;
		TextView mName;
		TextView mCodeNumber;
		TextView mRegistedhospital;
		TextView mInoculation;
		TextView mTime;
		TextView tv_pay_status;
		LinearLayout ll_pay_status_view;
	}

}
