/*
 * Binds VaccineHistoryInfo rows into fragment_bacteria_history_item views and groups consecutive
 * rows that share a vaccine code under one visible name. getView recycles views through a
 * ViewHolder held in the view tag. It decides the visibility of the name and of land_view from the
 * previous row's code, then fills the product number, dose count and time. Tapping a name hands
 * that row's own VaccineHistoryInfo, kept as the name view's tag, to the listener set through
 * setDetailOnclickListener.
 */
package com.veldanix.gsyfjz.ui.main.inoculation.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.logic.vaccine.model.VaccineHistoryInfo;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {
    private ViewHolder mViewHolder;
    private List<VaccineHistoryInfo> mHistoryInfosList = null;
    private Context mContext = null;

    public HistoryAdapter(Context context, List<VaccineHistoryInfo> mHistoryInfosList) {
        this.mContext = context;
        this.mHistoryInfosList = mHistoryInfosList;
    }

    /**
     * Swaps the list without notifying observers; call notifyDataSetChanged afterwards so the
     * widget redraws.
     */
    public void setDataSource(List<VaccineHistoryInfo> mHistoryInfosList) {
        this.mHistoryInfosList = mHistoryInfosList;
    }

    private VaccineDetailOnclickListener detailOnclickListener;
    public void setDetailOnclickListener(VaccineDetailOnclickListener detailOnclickListener) {
        this.detailOnclickListener = detailOnclickListener;
    }

    @Override
    public int getCount() {
        if (mHistoryInfosList != null) {
            return mHistoryInfosList.size();
        }
        return 0;
    }

    @Override
    public VaccineHistoryInfo getItem(int position) {
        // Assumes a non-null list and an in-range position, unlike getCount.
        return mHistoryInfosList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row inflates its layout and caches its child views; a recycled row reuses the
        // holder from its tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_bacteria_history_item, null);
            mViewHolder.tv_vaccine_name = (TextView) convertView.findViewById(R.id.tv_vaccine_name);
            mViewHolder.land_view = convertView.findViewById(R.id.land_view);
            mViewHolder.tv_vaccine_sub_name = (TextView) convertView.findViewById(R.id.tv_vaccine_sub_name);
            mViewHolder.tv_vaccine_count = (TextView) convertView.findViewById(R.id.tv_vaccine_count);
            mViewHolder.tv_vaccine_time_type_date = (TextView) convertView.findViewById(R.id.tv_vaccine_time_type_date);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        VaccineHistoryInfo historyInfo = mHistoryInfosList.get(position);
        // A null or empty name hides the view here, but every branch below sets the name's
        // visibility again, so what lasts from this step is the text set for a non-empty name.
        if (StringUtil.isNullOrEmpty(historyInfo.getVaccine_name())) {
            mViewHolder.tv_vaccine_name.setVisibility(View.GONE);
        } else {
            mViewHolder.tv_vaccine_name.setVisibility(View.VISIBLE);
            mViewHolder.tv_vaccine_name.setText(historyInfo.getVaccine_name());
        }

        // Row 0 always starts a group and shows both the name and land_view, even when the name is
        // empty.
        if (position == 0) {
            mViewHolder.tv_vaccine_name.setVisibility(View.VISIBLE);
            mViewHolder.land_view.setVisibility(View.VISIBLE);
        } else if (mHistoryInfosList.get(position).getVaccine_code() == mHistoryInfosList.get(position - 1).getVaccine_code()) {
            // Same code as the previous row, e.g. rows 1 and 2 for one vaccine: the row joins that
            // group with its name and land_view hidden.
            mViewHolder.land_view.setVisibility(View.GONE);
            mViewHolder.tv_vaccine_name.setVisibility(View.GONE);
        } else {
            // The code differs from the previous row's, so a new group begins with its name and
            // land_view visible.
            mViewHolder.tv_vaccine_name.setVisibility(View.VISIBLE);
            mViewHolder.land_view.setVisibility(View.VISIBLE);
        }
        mViewHolder.tv_vaccine_sub_name.setText(historyInfo.getVaccine_productno());
        // The dose number sits between the fixed characters, e.g. count 3 gives "第3剂次".
        mViewHolder.tv_vaccine_count.setText("第" + historyInfo.getVaccine_count() + "剂次");
        mViewHolder.tv_vaccine_time_type_date.setText(historyInfo.getVaccine_time());
        // The whole row object is stored as the tag, so the click handler passes that same object
        // to the listener.
        mViewHolder.tv_vaccine_name.setTag(historyInfo);
        mViewHolder.tv_vaccine_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set after rows are bound.
                if (detailOnclickListener != null){
                    detailOnclickListener.vaccineDetailOnclick((VaccineHistoryInfo)v.getTag());
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView tv_vaccine_name;
        private View land_view;
        private TextView tv_vaccine_sub_name;
        private TextView tv_vaccine_count;
        private TextView tv_vaccine_time_type_date;
    }
}
