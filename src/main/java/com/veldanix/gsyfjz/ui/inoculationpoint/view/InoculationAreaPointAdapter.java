/*
 * Binds a list of area records to rows that show each area's name, with an optional right arrow.
 * Rows are recycled: a new row's text view is cached in a ViewHolder stored as the row's tag, and
 * later binds reuse it instead of looking it up again.
 */
package com.veldanix.gsyfjz.ui.inoculationpoint.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.logic.inoculationpoint.model.InoculationPointAreaInfo;

import java.util.List;

public class InoculationAreaPointAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<InoculationPointAreaInfo> areaInfosList;
    private boolean isShowRightArrow = false;


    public InoculationAreaPointAdapter(Context context, List<InoculationPointAreaInfo> areaInfosList) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.areaInfosList = areaInfosList;
    }

    /**
     * Only swaps the list reference; nothing here refreshes the list, so callers call
     * notifyDataSetChanged afterwards for the change to show.
     */
    public void setDataSource(List<InoculationPointAreaInfo> areaInfosList) {
        this.areaInfosList = areaInfosList;
    }

    public void isShowRightArrow(boolean showRightArrow) {
        isShowRightArrow = showRightArrow;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows and getItem and getView
        // are not indexed into it.
        return areaInfosList == null ? 0 : areaInfosList.size();
    }

    @Override
    public InoculationPointAreaInfo getItem(int i) {
        return areaInfosList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.activity_select_inoculation_point_item, viewGroup, false);
            viewHolder.content = (TextView) view.findViewById(R.id.tv_point_name);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.content.setText(areaInfosList.get(i).getStation_area_name());
        // The drawable is set or cleared on every bind because a recycled row may still carry the
        // arrow from an earlier position.
        if (isShowRightArrow) {
            viewHolder.content.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.list_arrow), null);
        } else {
            viewHolder.content.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        return view;
    }

    public final class ViewHolder {
        public TextView content;
    }
}
