/*
 * Shows guide messages (type "1002") for one child in a pull-to-refresh list, with a countdown
 * label for the remaining stay time. requestData and onRefresh send requests through the host
 * NewMessageActivity's messageLogic. The public methods loadingSucess, loadingFailure, showTime,
 * getMessageCountSuccess, readMessageSuccess and deleteSuccess take the results and update the
 * adapter and the label. messageInfoList, mSelectList and currentStatus drive two modes. In normal
 * mode a tap opens a message and marks it read. In select mode a tap toggles a check box, and
 * delete() sends the checked codes.
 */
package com.veldanix.gsyfjz.ui.message.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicFragment;
import com.veldanix.gsyfjz.logic.message.model.MessageInfo;
import com.veldanix.gsyfjz.ui.message.NewMessageActivity;
import com.veldanix.gsyfjz.ui.message.view.MessageAdapter;
import com.veldanix.gsyfjz.ui.message.view.RefreshListViewLayout;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * 指引消息
 */
public class NewGuideFragment extends BasicFragment implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = NewGuideFragment.class.getName();

    /**
     * Child code sent with every request; initChildCode fills it from the current child only when
     * it is null or empty, and onNewIntent replaces it.
     */
    public String childcode;

    /**
     * Type code passed with this fragment's list, count, read and delete requests.
     */
    public final String MESSAGE_TYPE = "1002";

    private RefreshListViewLayout refreshListView;

    /**
     * Backing list shared with the adapter; loadingSucess replaces it and deleteSuccess and
     * readMessageSuccess edit it in place. While it is empty, requestData shows the loading view
     * and delete() does nothing.
     */
    private List<MessageInfo> messageInfoList = new ArrayList<MessageInfo>();

    private MessageAdapter messageAdapter;

    private ListView messageListView;

    /**
     * Kept free of duplicates by onItemClick; delete() joins the message codes of its entries.
     */
    public List<MessageInfo> mSelectList = new ArrayList<MessageInfo>(); //点击的消息列表

    /**
     * Set to 1 by the first delete() call, back to 0 by delete() with nothing checked or by
     * deleteSuccess.
     */
    private int currentStatus = 0; //0为正常，1为选择状态

    private TextView time;//留观倒计时

    /**
     * Held so showTime and onDestroy can cancel the running countdown.
     */
    private MyCount myCount;

    private long length;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflate(inflater, container, R.layout.fragment_message_layout, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initValues uses the views found by initViews, and the requestData it
        // calls needs the adapter already attached.
        initViews();
        initValues();
        registerListener();
    }

    private void initViews(){
        messageListView = (ListView) mView.findViewById(R.id.message_list);
        time = (TextView) mView.findViewById(R.id.staytime_message_text);
        refreshListView = (RefreshListViewLayout) mView.findViewById(R.id.swipe_layout);
    }

    @SuppressLint("InlinedApi")
    private void initValues(){
        messageAdapter = new MessageAdapter(mActivity, messageInfoList);
        messageListView.setAdapter(messageAdapter);

        refreshListView.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        requestData();
    }

    private void registerListener(){
        refreshListView.setOnRefreshListener(this);
        messageListView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Resolves childcode before any request, then asks messageLogic for this type's unread count
     * for that child.
     */
    protected void initChildCode() {
        if (StringUtil.isNullOrEmpty(childcode) && AppDroid.getInstance().getCurrentChildrenDBInfo() != null) {
            childcode = AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code();
        }
        ((NewMessageActivity)mActivity).messageLogic.getMessageCount(AppDroid.getInstance().getUserInfo().getName(), MESSAGE_TYPE, childcode);
    }

    /**
     * strtime is the stay time in minutes as a decimal string. Any earlier countdown is cancelled
     * first, so two timers never write to the label. Null, empty, zero or negative values hide the
     * label. Text that is not an integer makes Integer.parseInt throw NumberFormatException.
     */
    public void showTime(String strtime) {
        if (myCount != null) {
            myCount.cancel();
        }
        if (StringUtil.isNullOrEmpty(strtime) || Integer.parseInt(strtime) <= 0) {
            time.setVisibility(View.GONE);
            return;
        }
        time.setVisibility(View.VISIBLE);
        if (!StringUtil.isNullOrEmpty(strtime)) {
            length = Integer.parseInt(strtime);
            // Minutes to milliseconds, ticking once a minute: "5" gives 300000 ms with 60000 ms
            // ticks.
            myCount = new MyCount(length * 60 * 1000, 60 * 1000);
            myCount.start();
        }
    }

    /**
     * Counts down the stay time, rewriting the time label each tick and hiding it when done.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            time.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division plus one rounds the remaining minutes up for display: 299999 ms
            // shows 5 minutes and 59999 ms shows 1.
            time.setText("留观倒计时:" + (millisUntilFinished / (60 * 1000) + 1) + "分钟");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping the loading view repeats the full load: child code, count, stay time and
            // list.
            case R.id.loading_view:
                requestData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so onTick and onFinish no longer touch the label after the fragment is
        // destroyed.
        if(myCount != null){
            myCount.cancel();
        }
    }

    /**
     * The swipe spinner is stopped before the empty check so it also clears when nothing comes
     * back. A null or empty result shows the "暂无指引消息" state and leaves the previous list in place.
     */
    public void loadingSucess(List<MessageInfo> messageInfoList) {
        if(refreshListView.isRefreshing()) {
            refreshListView.setRefreshing(false);
        }

        if(messageInfoList == null || messageInfoList.size() == 0){
            onLoadingFailure("暂无指引消息");
            return;
        }
        // The field must be the same list the adapter shows, because the delete, read and count
        // methods work on the field.
        this.messageInfoList = messageInfoList;
        messageAdapter.setDataSource(messageInfoList);
        messageAdapter.notifyDataSetChanged();
        onLoadingSuccess();
    }

    public void loadingFailure(String message) {
        onLoadingFailure(message);
    }

    /**
     * Requests the unread count (in initChildCode), then the stay time, then the list. The loading
     * view appears only while no rows are shown, so a reload keeps existing rows visible.
     */
    public void requestData() {
        initChildCode();
        ((NewMessageActivity) mActivity).messageLogic.getStayTime(AppDroid.getInstance().getUserInfo().getName(), childcode);
        if (messageInfoList == null || messageInfoList.size() == 0) {
            onLoading();
        }
        ((NewMessageActivity) mActivity).messageLogic.getMessageList(AppDroid.getInstance().getUserInfo().getName(), MESSAGE_TYPE, childcode);
    }

    @Override
    public void onRefresh() {
        // A pull reloads the list, and the stay time too when childcode is set; it does not
        // request the unread count.
        if(refreshListView.isRefreshing()) {
            ((NewMessageActivity) mActivity).messageLogic.getMessageList(AppDroid.getInstance().getUserInfo().getName(), MESSAGE_TYPE, childcode);
            if(childcode != null) {
                ((NewMessageActivity) mActivity).messageLogic.getStayTime(AppDroid.getInstance().getUserInfo().getName(), childcode);
            }

        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Each row view's tag holds its ViewHolder, which supplies the check box in select mode.
        MessageAdapter.ViewHolder holderView = (MessageAdapter.ViewHolder) view.getTag();
        MessageInfo messageInfo = messageAdapter.getItem(position);
        // Normal mode shows the content in a dialog and reports the message read.
        if (this.currentStatus == 0) {
            ((NewMessageActivity) mActivity).showMessageDialog(messageInfo.getMessage_content(), MESSAGE_TYPE);
            ((NewMessageActivity) mActivity).readMessage(messageInfo.getMessage_code(), MESSAGE_TYPE);
        } else if (currentStatus == 1) {
            CheckBox checkBox = holderView.checkBox;
            checkBox.toggle();
            // Selection is stored by position in the adapter's sparseBooleanArray; mSelectList
            // then follows that state.
            messageAdapter.sparseBooleanArray.put(position, checkBox.isChecked());
            boolean isSelected = messageAdapter.sparseBooleanArray.get(position);
            if (isSelected && !mSelectList.contains(messageInfo)) {
                mSelectList.add(messageInfo);
            } else if (!isSelected && mSelectList.contains(messageInfo)) {
                mSelectList.remove(messageInfo);
            }
        }

    }

    /**
     * Works in two steps. The first call shows check boxes and enters select mode. The next call
     * deletes the checked messages, or leaves select mode if none are checked.
     */
    public void delete() {
        if (messageInfoList == null || messageInfoList.size() == 0) {
            return;
        }

        if (currentStatus == 0) {
            messageAdapter.setIsShowCheckBox(true);
            messageAdapter.notifyDataSetChanged();
            currentStatus = 1;
        } else if (currentStatus == 1) {
            if (mSelectList.size() > 0) {
                StringBuffer buffer = new StringBuffer();
                for (MessageInfo m : mSelectList) {
                    buffer.append(m.getMessage_code() + ",");
                }
                // Drops the trailing comma, so codes a and b give "a,b". mSelectList is non-empty
                // here, so there is always a comma to drop.
                String codes = buffer.toString().substring(0, buffer.toString().length() - 1);
                showProgress("正在删除数据", true);
                ((NewMessageActivity) mActivity).messageLogic.deleteMessage(AppDroid.getInstance().getUserInfo().getName(), codes, MESSAGE_TYPE);
            } else {
                messageAdapter.setIsShowCheckBox(false);
                messageAdapter.sparseBooleanArray.clear();
                messageAdapter.notifyDataSetChanged();
                currentStatus = 0;
            }
        }
    }

    /**
     * Removes the deleted messages locally instead of reloading, recounts unread from what
     * remains, then leaves select mode and clears the check state.
     */
    public void deleteSuccess() {
        showToast("删除成功");
        for (MessageInfo messageInfo : mSelectList) {
            messageInfoList.remove(messageInfo);
        }
        // Passing null makes getMessageCountSuccess count unread messages from the local list.
        getMessageCountSuccess(null);
        mSelectList.clear();
        currentStatus = 0;
        messageAdapter.setIsShowCheckBox(false);
        messageAdapter.sparseBooleanArray.clear();
        messageAdapter.setDataSource(messageInfoList);
        messageAdapter.notifyDataSetChanged();

    }

    /**
     * Marks the first message with this code as read ("1"), redraws the list and recounts unread
     * locally.
     */
    public void readMessageSuccess(String messageCode) {
        for (MessageInfo messageInfo : messageInfoList) {
            if (messageCode.equals(messageInfo.getMessage_code())) {
                messageInfo.setIs_read("1");
                break;
            }
        }
        messageAdapter.setDataSource(messageInfoList);
        messageAdapter.notifyDataSetChanged();
        getMessageCountSuccess(null);
    }

    /**
     * A server result supplies its no_read_count parsed as an int. With null, entries whose
     * is_read is "0" are counted: is_read values "0", "1", "0" give 2. The total goes to the
     * activity under type "1002".
     */
    public void getMessageCountSuccess(MessageInfo messageInfo) {
        int i = 0;
        if (messageInfo != null) {
            i = Integer.parseInt(messageInfo.getNo_read_count());
        } else {
            for (MessageInfo m : messageInfoList) {
                if ("0".equals(m.getIs_read())) {
                    i++;
                }
            }
        }
        ((NewMessageActivity)mActivity).setMessageNoReadCount("1002", i);
    }
    
    
	/**
	 * Switches to another child and reloads everything; a null or empty code falls back to the
	 * current child in initChildCode.
	 */
	public void onNewIntent(String childCode) {		
		this.childcode = childCode;
		requestData();
	}
    
    
    
}
