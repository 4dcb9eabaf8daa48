/*
 * Binds a list of payment records to rows, each showing the display code, a status label coloured
 * by status code, the child, the station, the vaccines one per line, the reservation time and,
 * when present, the payment status. Rows reuse recycled views through a ViewHolder stored in each
 * view's tag. setData swaps the backing list and redraws.
 */
package com.veldanix.gsyfjz.ui.payment.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.logic.payment.model.PayMentInfo;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.List;

public class PayMentAdapter extends BaseAdapter {
	private Context mContext;
	private List<PayMentInfo> mPayMentInfoList;
	/**
	 * Holds the views of the row currently being bound, and is reassigned on every getView call.
	 */
	private ViewHolder mViewHolder;

	public PayMentAdapter(Context context, List<PayMentInfo> payMentInfoList) {
		this.mContext = context;
		this.mPayMentInfoList = payMentInfoList;
	}

	/**
	 * Replaces the list reference without copying items, then redraws the list; passing null gives
	 * an empty list through getCount.
	 */
	public void setData(List<PayMentInfo> payMentInfos) {
		this.mPayMentInfoList = payMentInfos;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPayMentInfoList == null ? 0 : mPayMentInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index itself, not the PayMentInfo at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only a newly inflated view runs the findViewById lookups; a recycled view gets its
		// holder back from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.payment_record_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mNumber = (TextView) convertView
					.findViewById(R.id.payment_number_text);
			mViewHolder.linearlayout_left = (LinearLayout) convertView
					.findViewById(R.id.linearlayout_left);
			mViewHolder.mStatus = (TextView) convertView
					.findViewById(R.id.tv_payment_status);
			mViewHolder.mName = (TextView) convertView
					.findViewById(R.id.payment_name_text);
			mViewHolder.mCodeNumber = (TextView) convertView
					.findViewById(R.id.payment_code_text);
			mViewHolder.mRegistedhospital = (TextView) convertView
					.findViewById(R.id.payment_registedhospital_text);
			mViewHolder.mInoculation = (TextView) convertView
					.findViewById(R.id.payment_inoculation_text);
			mViewHolder.mTime = (TextView) convertView
					.findViewById(R.id.payment_time_text);
			mViewHolder.payment_status_view = (LinearLayout) convertView
					.findViewById(R.id.payment_status_view);
			mViewHolder.payment_status = (TextView) convertView
					.findViewById(R.id.payment_status_text);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		if (!StringUtil.isNullOrEmpty(mPayMentInfoList.get(position)
				.getReservation_display_code())) {
			mViewHolder.mNumber.setVisibility(View.VISIBLE);
			mViewHolder.mNumber.setText(mPayMentInfoList.get(position)
					.getReservation_display_code());
		} else {
			// INVISIBLE keeps the code's space, so rows without a code stay aligned with the
			// others.
			mViewHolder.mNumber.setVisibility(View.INVISIBLE);
		}


		mViewHolder.mStatus.setText(mPayMentInfoList.get(position)
				.getReservation_status_desc());
		// Statuses "1001", "1002" and "1003" each get their own colour, while "1004" and "1006"
		// share R.color.red. Any other status sets no colour, so a recycled view keeps the colour
		// it had before.
		if ("1001".equals(mPayMentInfoList.get(position).getReservation_status())) {
			mViewHolder.mStatus.setTextColor(Color.parseColor("#666666"));
		} else if ("1002".equals(mPayMentInfoList.get(position)
				.getReservation_status())) {
			mViewHolder.mStatus.setTextColor(Color.parseColor("#69BD3F"));
		} else if ("1003".equals(mPayMentInfoList.get(position)
				.getReservation_status())) {
			mViewHolder.mStatus.setTextColor(Color.parseColor("#E52424"));
		} else if ("1004".equals(mPayMentInfoList.get(position)
				.getReservation_status()) ||"1006".equals(mPayMentInfoList.get(position)
						.getReservation_status())) {
			mViewHolder.mStatus.setTextColor(mContext.getResources().getColor(
					R.color.red));
		}

		mViewHolder.mName.setText(mPayMentInfoList.get(position)
				.getChild_name());
		// The child code comes from the app's current child record rather than from the row's
		// PayMentInfo, so every row shows the same code.
		mViewHolder.mCodeNumber.setText(AppDroid.getInstance()
				.getCurrentChildrenDBInfo().getChild_code());
		mViewHolder.mRegistedhospital.setText(mPayMentInfoList.get(position)
				.getStation_name());

		String vaccineName = mPayMentInfoList.get(position).getVaccine_name();
		if (!StringUtil.isNullOrEmpty(vaccineName)) {
			// Comma-separated names are shown one per line, so "A,B" becomes "A" and "B" on two
			// lines.
			vaccineName = vaccineName.replace(",", "\n").toString();
		}
		mViewHolder.mInoculation.setText(vaccineName);

		String time = mPayMentInfoList.get(position).getReservation_date();
		// The time range is added only when both ends are non-empty and are not the text "null";
		// otherwise the row shows the date alone.
		if (!TextUtils.isEmpty(mPayMentInfoList.get(position)
				.getReservation_begin_time())
				&& !"null".equals(mPayMentInfoList.get(position)
						.getReservation_begin_time())
				&& !TextUtils.isEmpty(mPayMentInfoList.get(position)
						.getReservation_end_time())
				&& !"null".equals(mPayMentInfoList.get(position)
						.getReservation_end_time())) {
			time = time
					+ " "
					+ mPayMentInfoList.get(position)
							.getReservation_begin_time()
					+ "-"
					+ mPayMentInfoList.get(position).getReservation_end_time();
		}
		mViewHolder.mTime.setText(time);

		// The payment-status block is shown only when a pay status code exists, and it displays
		// that code's description.
		if (!StringUtil.isNullOrEmpty(mPayMentInfoList.get(position)
				.getPay_status())) {
			mViewHolder.payment_status_view.setVisibility(View.VISIBLE);
			mViewHolder.payment_status.setText(mPayMentInfoList.get(position)
					.getPay_status_desc());
		}else{
			mViewHolder.payment_status_view.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches a row's views in its tag, so rebinding a recycled row skips the view lookups.
	 */
	class ViewHolder {
		TextView mNumber;
		LinearLayout linearlayout_left;
		TextView mStatus;
		TextView mName;
		TextView mCodeNumber;
		TextView mRegistedhospital;
		TextView mInoculation;
		TextView mTime;
		LinearLayout payment_status_view;
		TextView payment_status;
	}
}
