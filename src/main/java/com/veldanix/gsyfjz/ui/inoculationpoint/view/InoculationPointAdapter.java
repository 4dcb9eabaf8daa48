/*
 * Binds inoculation point records to list rows showing each station's name, with two row layouts
 * chosen by isShowRightArrow. With the flag set, rows use one layout and show a badge for points
 * whose is_number is "1"; without it, rows use the other layout and carry no right drawable. Each
 * layout path caches its text view in a ViewHolder kept as the row's tag.
 */
package com.veldanix.gsyfjz.ui.inoculationpoint.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.logic.inoculationpoint.model.InoculationPointInfo;

import java.util.List;

public class InoculationPointAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<InoculationPointInfo> pointInfosList;
    private boolean isShowRightArrow = false;


    public InoculationPointAdapter(Context context, List<InoculationPointInfo> pointInfosList) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.pointInfosList = pointInfosList;
    }

    /**
     * Replaces the reference only; notifyDataSetChanged must follow for the list to redraw.
     */
    public void setDataSource(List<InoculationPointInfo> pointInfosList) {
        this.pointInfosList = pointInfosList;
    }
    /**
     * Chooses the row layout and icon rule in getView; set it before rows are built, since
     * recycled rows keep whichever layout they were inflated with.
     */
    public void isShowRightArrow(boolean showRightArrow) {
        isShowRightArrow = showRightArrow;
    }
    @Override
    public int getCount() {
        return pointInfosList == null ? 0 : pointInfosList.size();
    }

    /**
     * Returns the position itself, boxed as an Integer, not the InoculationPointInfo at that
     * position.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(isShowRightArrow) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = layoutInflater.inflate(R.layout.select_inoculation_point_item, viewGroup, false);
                viewHolder.content = (TextView) view.findViewById(R.id.tv_point_name);
                view.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.content.setText(pointInfosList.get(i).getStation_name());
            // Points flagged with is_number "1" get a badge icon
            if("1".equals(pointInfosList.get(i).getIs_number())){
                viewHolder.content.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_xun_zhang), null);
            }else{
                // Clearing is needed when a recycled row showed a badge for an earlier point.
                viewHolder.content.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }else{
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = layoutInflater.inflate(R.layout.activity_select_inoculation_point_item, viewGroup, false);
                viewHolder.content = (TextView) view.findViewById(R.id.tv_point_name);
                view.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.content.setText(pointInfosList.get(i).getStation_name());
            if (isShowRightArrow) {
                viewHolder.content.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.list_arrow), null);
            } else {
                viewHolder.content.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
        return view;
    }

    public final class ViewHolder {
        public TextView content;
    }
}
