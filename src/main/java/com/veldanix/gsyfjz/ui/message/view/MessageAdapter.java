/*
 * Binds a list of MessageInfo records to rows inflated from new_message_list_item, each showing a
 * time and a title. A flag set through setIsShowCheckBox switches every row between two modes: a
 * selection mode, where a check box shows the state stored in sparseBooleanArray for that
 * position, and a normal mode with an unread dot and an arrow. Neither setter refreshes the list,
 * so the caller must call notifyDataSetChanged afterwards.
 */
package com.veldanix.gsyfjz.ui.message.view;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.logic.message.model.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Replaced, not copied, by the constructor and by setDataSource; a null list counts as zero
     * rows in getCount.
     */
    private List<MessageInfo> messageInfoList = new ArrayList<MessageInfo>();
    /**
     * Holder of the row currently being bound; it is reassigned on every getView call, so it only
     * means something inside that call.
     */
    private ViewHolder mViewHolder;
    /**
     * Checked state per row position, read only in selection mode; a position with no entry reads
     * as false, so rows start unchecked.
     */
    public SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();
    private boolean isShowCheckBox = false;

    public MessageAdapter(Context ctx, List<MessageInfo> messageInfo) {
        mContext = ctx;
        this.messageInfoList = messageInfo;
    }

    public void setDataSource(List<MessageInfo> messageInfo) {
        this.messageInfoList = messageInfo;
    }

    public void setIsShowCheckBox(boolean isShowCheckBox) {
        this.isShowCheckBox = isShowCheckBox;
    }

    @Override
    public int getCount() {
        return (messageInfoList == null) ? 0 : messageInfoList.size();
    }

    @Override
    public MessageInfo getItem(int position) {
        return messageInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        // A new row looks up its child views once and stores the holder as the view's tag; a
        // recycled row reads that tag back and skips the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.new_message_list_item,
                    null);
            mViewHolder = new ViewHolder();
            mViewHolder.message_time = (TextView) convertView.findViewById(R.id.message_time);
            mViewHolder.message_content = (TextView) convertView
                    .findViewById(R.id.message_content);
            mViewHolder.img_dot = (ImageView) convertView.findViewById(R.id.img_dot);
            mViewHolder.list_arrow = (ImageView) convertView.findViewById(R.id.list_arrow);
            mViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        if (isShowCheckBox) {
            mViewHolder.checkBox.setVisibility(View.VISIBLE);
            mViewHolder.img_dot.setVisibility(View.GONE);
            mViewHolder.list_arrow.setVisibility(View.GONE);
            // The state is reapplied on every bind because a recycled row may still show the
            // previous row's checked state.
            mViewHolder.checkBox.setChecked(sparseBooleanArray.get(index));
        } else {
            mViewHolder.checkBox.setVisibility(View.GONE);
            mViewHolder.img_dot.setVisibility(View.VISIBLE);
            mViewHolder.list_arrow.setVisibility(View.VISIBLE);
            // 0用户未读,点亮小红点；1用户已读，不显示小红点
            if ("0".equals(messageInfoList.get(index).getIs_read())) {
                mViewHolder.img_dot.setVisibility(View.VISIBLE);
            } else if ("1".equals(messageInfoList.get(index).getIs_read())) {
                mViewHolder.img_dot.setVisibility(View.GONE);
            }
        }

        mViewHolder.message_time.setText(messageInfoList.get(index).getMessage_time());
        mViewHolder.message_content.setText(messageInfoList.get(index).getMessage_title());
        // The record is kept as the title view's tag, so code holding the row view can get its
        // MessageInfo back.
        mViewHolder.message_content.setTag(messageInfoList.get(index));

        return convertView;
    }

    public class ViewHolder {
        TextView message_time;
        TextView message_content;
        ImageView img_dot;
        ImageView list_arrow;
        public CheckBox checkBox;
    }
}
