/*
 * Shows ordinary messages (type "1001") for one child in a pull-to-refresh list, with the same
 * normal and select modes as the guide list but no countdown. initValues resolves the child code
 * once, then loads the list and requests the unread count through the host activity's
 * messageLogic. The public result methods update messageInfoList, mSelectList and currentStatus.
 * deleteSuccess and readMessageSuccess edit the list locally and recount unread instead of
 * reloading.
 */
package com.veldanix.gsyfjz.ui.message.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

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

public class NewMessageFragment extends BasicFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener{
	
	public static final String TAG = NewMessageFragment.class.getName();
	
	public final String MESSAGE_TYPE="1001";
	
	/**
	 * Filled from the current child in initValues only when null or empty.
	 */
	public String childCode;
	
	private RefreshListViewLayout refreshListView;
	
	/**
	 * Backing list shared with the adapter; replaced by loadingSucess, edited by deleteSuccess and
	 * readMessageSuccess. While it holds rows, requestData sends nothing.
	 */
	private List<MessageInfo> messageInfoList = new ArrayList<MessageInfo>();
	
	private MessageAdapter messageAdapter;
	
	private ListView messageListView;
	
	private int currentStatus=0;//0为正常，1为选择状态
	
	public List<MessageInfo> mSelectList = new ArrayList<MessageInfo>();//点击的消息列表
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return  inflate(inflater, container, R.layout.fragment_message_layout, this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
		
		// Order matters: initValues needs the views, and it starts the first load.
		initViews();
		initValues();
		registerListener();
	}
	
	private void initViews(){
		 messageListView = (ListView) mView.findViewById(R.id.message_list);
		 refreshListView = (RefreshListViewLayout) mView.findViewById(R.id.swipe_layout);
	}
	
	@SuppressLint("InlinedApi")
	private void initValues() {
		 messageAdapter=new MessageAdapter(mActivity, messageInfoList);
		 messageListView.setAdapter(messageAdapter);
		 
		 refreshListView.setColorSchemeResources(android.R.color.holo_blue_light,
	                android.R.color.holo_red_light, android.R.color.holo_orange_light,
	                android.R.color.holo_green_light);
		 // Resolved before the first request so the list and the unread count use the same child.
		 if(StringUtil.isNullOrEmpty(childCode)&&AppDroid.getInstance().getCurrentChildrenDBInfo()!=null){
				childCode=AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code();
			}
		 requestData();
		 ((NewMessageActivity)mActivity).messageLogic.getMessageCount(AppDroid.getInstance().getUserInfo().getName(), MESSAGE_TYPE, childCode);
	}
	
	private void registerListener(){
		refreshListView.setOnRefreshListener(this);
		messageListView.setOnItemClickListener(this);
		
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.loading_view:
			requestData();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Stops the swipe spinner first, even for an empty result. A null or empty list shows "暂无消息"
	 * and keeps the old rows.
	 */
	public void loadingSucess(List<MessageInfo> messageInfoList) {		
		if(refreshListView.isRefreshing()) {			
			refreshListView.setRefreshing(false);
		}
		
		if(messageInfoList == null || messageInfoList.size() == 0){			
			onLoadingFailure("暂无消息");
			return;
		} 	
		
		this.messageInfoList = messageInfoList;
		messageAdapter.setDataSource(messageInfoList);
		messageAdapter.notifyDataSetChanged();
		onLoadingSuccess();
	}
	
	public void loadingFailure(String message){
		onLoadingFailure(message);
	}
	
	/**
	 * Fetches only while nothing is loaded, so tapping the loading view after rows exist sends
	 * nothing; a swipe is what reloads a filled list.
	 */
	public void requestData(){	

		if(messageInfoList == null || messageInfoList.size() == 0) {
			((NewMessageActivity)mActivity).messageLogic.getMessageList(AppDroid.getInstance().getUserInfo().getName(),MESSAGE_TYPE, childCode);
		}
		
	}
	
	@Override
	public void onRefresh() {
		// A pull reloads the list whatever it holds; the unread count is not requested again.
		if(refreshListView.isRefreshing()){
			((NewMessageActivity)mActivity).messageLogic.getMessageList(AppDroid.getInstance().getUserInfo().getName(),MESSAGE_TYPE, childCode);
		}	
		
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		MessageAdapter.ViewHolder holderView=(MessageAdapter.ViewHolder)view.getTag();
		MessageInfo messageInfo=messageAdapter.getItem(position);
		// Normal mode opens the message in a dialog and reports it read. Select mode toggles the
		// row's check box, stores it by position in sparseBooleanArray and keeps mSelectList in
		// step without duplicates.
		if(this.currentStatus==0){			
			((NewMessageActivity)mActivity).showMessageDialog(messageInfo.getMessage_content(),MESSAGE_TYPE);
			((NewMessageActivity)mActivity).readMessage(messageInfo.getMessage_code(),MESSAGE_TYPE);
		}else if(currentStatus==1){
			CheckBox checkBox=holderView.checkBox;
			checkBox.toggle();
			messageAdapter.sparseBooleanArray.put(position,checkBox.isChecked());
			boolean isSelected=messageAdapter.sparseBooleanArray.get(position);
			if(isSelected&&!mSelectList.contains(messageInfo)){				
				mSelectList.add(messageInfo);
			}else if(!isSelected&&mSelectList.contains(messageInfo)){
				mSelectList.remove(messageInfo);
			}
		}
		
	}

	
	/**
	 * The first call shows check boxes and enters select mode. The next call deletes the checked
	 * messages, or leaves select mode when none are checked. Nothing happens on an empty list.
	 */
	public void delete() {
		if(messageInfoList == null || messageInfoList.size() == 0) {return;}
		
		if(currentStatus == 0){			
			messageAdapter.setIsShowCheckBox(true);
			messageAdapter.notifyDataSetChanged();
			currentStatus=1;
		}else if(currentStatus==1){
			if(mSelectList.size()>0){
				StringBuffer buffer=new StringBuffer();
				for(MessageInfo m : mSelectList){
					buffer.append(m.getMessage_code()+",");
				}
				// Strips the trailing comma; the list is non-empty here, so codes a and b give
				// "a,b".
				String codes=buffer.toString().substring(0, buffer.toString().length()-1);	
				showProgress("正在删除数据", true);
				((NewMessageActivity)mActivity).messageLogic.deleteMessage(AppDroid.getInstance().getUserInfo().getName(), codes, MESSAGE_TYPE);
			}else{
				messageAdapter.setIsShowCheckBox(false);
				messageAdapter.sparseBooleanArray.clear();
				messageAdapter.notifyDataSetChanged();
				currentStatus = 0;
			}
		}
	}
	
	/**
	 * Removes the deleted messages locally, recounts unread before clearing the selection, then
	 * resets the check boxes and mode.
	 */
	public void deleteSuccess(){
		showToast("删除成功");
		for(MessageInfo messageInfo : mSelectList){			
			messageInfoList.remove(messageInfo);
		}
		getMessageCountSuccess(null);
		mSelectList.clear();
		messageAdapter.setIsShowCheckBox(false);
		currentStatus = 0;
		messageAdapter.sparseBooleanArray.clear();
		messageAdapter.setDataSource(messageInfoList);
		messageAdapter.notifyDataSetChanged();
		
	}
	
	public void readMessageSuccess(String messageCode){
		for(MessageInfo messageInfo : messageInfoList){
			if(messageCode.equals(messageInfo.getMessage_code())){
				messageInfo.setIs_read("1");
			    break;
			}
		}
		messageAdapter.setDataSource(messageInfoList);
		messageAdapter.notifyDataSetChanged();
		getMessageCountSuccess(null);
	}
	
	/**
	 * A server result supplies its no_read_count as an int. Null counts local entries with is_read
	 * "0": values "0", "0", "1" give 2. The total is reported under this fragment's type.
	 */
	public void getMessageCountSuccess(MessageInfo messageInfo){
		int i=0;
		if(messageInfo!=null){
			i = Integer.parseInt(messageInfo.getNo_read_count());
		}else{
			for(MessageInfo m: messageInfoList){
				if("0".equals(m.getIs_read())){
					i++;
				}
			}
		}		
		((NewMessageActivity)mActivity).setMessageNoReadCount(MESSAGE_TYPE, i);

	}

}
