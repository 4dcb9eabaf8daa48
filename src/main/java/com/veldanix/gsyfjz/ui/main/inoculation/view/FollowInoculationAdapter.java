/*
 * Binds a list of VaccineHistoryInfo rows into follow_inoculation_item views and groups
 * consecutive rows by vaccine class. getView reuses recycled views through a ViewHolder kept in
 * the view tag. It compares each row's class with the previous row's to decide whether the group
 * header and the separator views show, then fills name, dose count, status and time. Tapping a
 * name passes a new VaccineHistoryInfo, carrying only that row's child vaccine code, to the
 * listener set with setDetailOnclickListener.
 */
package com.veldanix.gsyfjz.ui.main.inoculation.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.logic.vaccine.model.VaccineHistoryInfo;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.List;

public class FollowInoculationAdapter extends BaseAdapter {
    /**
     * Holder for the row being bound; getView overwrites it on every call, so it is only
     * meaningful within that call.
     */
    private ViewHolder viewHolder;
    private List<VaccineHistoryInfo> vaccineHistoryInfos;
    private Context mContext;

    public FollowInoculationAdapter(Context context ,List<VaccineHistoryInfo> vaccineHistoryInfos) {
        this.mContext = context;
        this.vaccineHistoryInfos = vaccineHistoryInfos;
    }

    /**
     * Replaces the list without notifying observers, so the caller must call notifyDataSetChanged
     * for the widget to redraw with the new rows.
     */
    public void setDataSource(List<VaccineHistoryInfo> vaccineHistoryInfos){
        this.vaccineHistoryInfos = vaccineHistoryInfos;
    }

    private VaccineDetailOnclickListener detailOnclickListener;
    public void setDetailOnclickListener(VaccineDetailOnclickListener detailOnclickListener) {
        this.detailOnclickListener = detailOnclickListener;
    }

    @Override
    public int getCount() {
        if (vaccineHistoryInfos != null){
            return vaccineHistoryInfos.size();
        }
        return 0;
    }

    @Override
    public VaccineHistoryInfo getItem(int position) {
        // Unlike getCount, this assumes the list is non-null and the position is in range.
        return vaccineHistoryInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position, so a row's id changes when rows before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row inflates the layout and looks up its child views; a recycled row gets
        // its holder back from the tag set below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.follow_inoculation_item,null);
            viewHolder.type = (TextView) convertView.findViewById(R.id.inoculation_type);
            viewHolder.name = (TextView) convertView.findViewById(R.id.inoculation_name);
            viewHolder.count = (TextView) convertView.findViewById(R.id.inoculation_count);
            viewHolder.status = (TextView) convertView.findViewById(R.id.inoculation_status);
            viewHolder.daytime = (TextView) convertView.findViewById(R.id.inoculation_time);
            viewHolder.ll_container = (LinearLayout) convertView.findViewById(R.id.title_linearlayout);
            viewHolder.topview = convertView.findViewById(R.id.top_view);
            viewHolder.bottomview = convertView.findViewById(R.id.bottom_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //-----第一个item-------
        if (position == 0) {
            // The first row always starts a group: its header shows and neither separator does.
            // Class "1001" and "1002" pick the two labels; any other class leaves the label text
            // as it was.
            if (vaccineHistoryInfos.get(0).getVaccine_class().equals("1001")) {
                viewHolder.type.setText("一类苗");
            } else if (vaccineHistoryInfos.get(0).getVaccine_class().equals("1002")) {
                viewHolder.type.setText("二类苗");
            }
            viewHolder.ll_container.setVisibility(View.VISIBLE);
            viewHolder.topview.setVisibility(View.GONE);
            viewHolder.bottomview.setVisibility(View.GONE);
            //---其它item,同一类型---
        } else if (vaccineHistoryInfos.get(position).getVaccine_class().equals("1001") && vaccineHistoryInfos.get(position - 1).getVaccine_class().equals("1001")) {
            // Reached when this row and the previous one are both class "1001": the row continues
            // the group, so the header and top view hide and the bottom view shows. Each row's
            // class must be non-null, since equals is called on it.
            viewHolder.type.setText("一类苗");
            viewHolder.topview.setVisibility(View.GONE);
            viewHolder.ll_container.setVisibility(View.GONE);
            viewHolder.bottomview.setVisibility(View.VISIBLE);
        } else {
            // Any class other than "1001" gets the second label here, whether "1002" or an
            // unlisted code.
            viewHolder.type.setText(vaccineHistoryInfos.get(position).getVaccine_class().equals("1001") ? "一类苗" : "二类苗");
            // Consecutive "1002" rows continue a group the same way consecutive "1001" rows do.
            if (vaccineHistoryInfos.get(position).getVaccine_class().equals("1002") && vaccineHistoryInfos.get(position - 1).getVaccine_class().equals("1002")) {
                viewHolder.topview.setVisibility(View.GONE);
                viewHolder.ll_container.setVisibility(View.GONE);
                viewHolder.bottomview.setVisibility(View.VISIBLE);
                //-----不同类型-----
            } else {
                // The class changed from the previous row, e.g. row 3 is "1002" after row 2 was
                // "1001": a new group starts with its header and top view and no bottom view.
                viewHolder.ll_container.setVisibility(View.VISIBLE);
                viewHolder.topview.setVisibility(View.VISIBLE);
                viewHolder.bottomview.setVisibility(View.GONE);
            }
        }
        viewHolder.name.setText(vaccineHistoryInfos.get(position).getVaccine_name());
        // The child vaccine code is kept in the name view's tag, so the click handler reads it
        // from the clicked view instead of capturing the position.
        viewHolder.name.setTag(vaccineHistoryInfos.get(position).getChild_vaccine_code());
        viewHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the child vaccine code is set on this fresh object; the listener receives
                // none of the row's other fields.
                VaccineHistoryInfo vaccineHistoryInfo = new VaccineHistoryInfo();
                vaccineHistoryInfo.setChild_vaccine_code((String)v.getTag());
                // The listener is checked at click time, so one set after binding still receives
                // clicks.
                if (detailOnclickListener != null){
                    detailOnclickListener.vaccineDetailOnclick(vaccineHistoryInfo);
                }

            }
        });
        // The dose number sits between the two fixed characters, e.g. count 2 gives "第2剂次".
        viewHolder.count.setText("第" + vaccineHistoryInfos.get(position).getVaccine_count() + "剂次");
        viewHolder.status.setText(vaccineHistoryInfos.get(position).getVaccine_time_type_name());
        viewHolder.daytime.setText(vaccineHistoryInfos.get(position).getVaccine_time());

        // The status color is applied only when the row supplies one; Color.parseColor accepts
        // forms such as "#RRGGBB" and throws IllegalArgumentException for text it cannot parse.
        if (!StringUtil.isNullOrEmpty(vaccineHistoryInfos.get(position).getVaccine_time_color())){
            viewHolder.status.setTextColor(Color.parseColor(vaccineHistoryInfos.get(position).getVaccine_time_color()));
        }
        return convertView;
    }

    /**
     * Caches the child views found once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    class ViewHolder {
        private TextView type;
        private TextView name;
        private TextView count;
        private TextView status;
        private TextView daytime;
        private LinearLayout ll_container;
        private View topview;
        private View bottomview;
    }
}
