/*
 * Lists messages of one type in a pull-to-refresh ListView, opens a message's HTML in a dialog
 * when it is tapped, and has a multi-select mode with check boxes. Loading is handed to the
 * hosting MessageActivity, which mActivity is cast to; results come back when the activity calls
 * loadingSucess or loadingFailure. The isMulChoice flag is shared with the inner adapter. The
 * adapter constructor reads it to set check-box visibility, and each row click reads it to decide
 * between toggling selection and opening the detail. Checked items collect in mSelectList, which
 * is passed to the activity after every toggle.
 */
package com.veldanix.gsyfjz.ui.message.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicFragment;
import com.veldanix.gsyfjz.logic.message.model.MessageInfo;
import com.veldanix.gsyfjz.ui.message.MessageActivity;
import com.veldanix.gsyfjz.ui.message.view.RefreshListViewLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageFragment extends BasicFragment {

	public static final String TAG = MessageFragment.class.getName();

	/**
	 * Type code passed to MessageActivity.getMessageList, both on the first load and on every
	 * pull-to-refresh.
	 */
	public final String MESSAGE_TYPE = "1001";// 消息类型
	/**
	 * When true, a row tap toggles its check box instead of opening the detail dialog, and
	 * adapters built while it is true show check boxes.
	 */
	private boolean isMulChoice;

	// ----------------- View --------------------------------------

	ListView mListView;

	LinearLayout ll_no_message_content;

	/**
	 * Starts empty, so requestNetWorkData sends a request. loadingSucess replaces this reference
	 * with the list the activity delivers.
	 */
	List<MessageInfo> messageList = new ArrayList<MessageInfo>();
	RefreshListViewLayout refreshListView;

	public MyListViewAdapter adapterMyListViewAdapter;

	/**
	 * Holds the messages checked in multi-select mode. Nothing in this class clears it, so
	 * rebuilding the adapter unchecks the boxes but leaves the items here.
	 */
	public List<MessageInfo> mSelectList = new ArrayList<MessageInfo>();

	// ----------------- Fragment 生命周期 --------------------------------

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflate(inflater, container, R.layout.activity_main_message, this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// Order matters: initViews must bind mListView and refreshListView before initValues and
		// registerListener use them.
		super.onActivityCreated(savedInstanceState);

		// binding view
		initViews();

		// init binding
		initValues();

		// Listener
		registerListener();
	}

	private void initViews() {

		mListView = (ListView) mView.findViewById(R.id.message_list);
		refreshListView = (RefreshListViewLayout) mView.findViewById(R.id.swipe_layout);
		ll_no_message_content = (LinearLayout) mView.findViewById(R.id.ll_no_message_content);

	}

	private void initValues() {

		// On a new fragment messageList is still empty, so this asks the activity for the list.
		// The answer arrives later through loadingSucess.
		requestNetWorkData();

		adapterMyListViewAdapter = new MyListViewAdapter(mActivity, messageList);
		mListView.setAdapter(adapterMyListViewAdapter);

		refreshListView.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);

		// The empty-state layout starts hidden and this class never shows it; an empty result is
		// reported through onLoadingFailure instead.
		ll_no_message_content.setVisibility(View.GONE);
	}

	private void registerListener() {
		refreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshListView.postDelayed(new Runnable() {

					@Override
					public void run() {

						((MessageActivity) mActivity).getMessageList(MESSAGE_TYPE);

						// The spinner stops right after the request is issued, 500 ms after the
						// pull, not when the data arrives.
						refreshListView.setRefreshing(false);

					}
				}, 500);

			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		// Tapping the loading view retries, but only while no messages are held (see
		// requestNetWorkData).
		case R.id.loading_view:
			requestNetWorkData();
			break;
		}
	}

	public void showCheckBox(boolean isMultChoice) {
		// Only the flag changes; rows already built keep their look until a new adapter is
		// created.
		isMulChoice = isMultChoice;
	}

	public void loadingSucess(List<MessageInfo> messageInfoList) {
		// A null or empty result is shown as a loading failure with a no-messages text, and the
		// previous list and adapter stay in place.
		if (messageInfoList == null || messageInfoList.size() == 0) {
			super.onLoadingFailure("暂无消息");
		} else {
			super.onLoadingSuccess();
			messageList = messageInfoList;
			// A new adapter starts with an empty row cache and all boxes unchecked, so every row
			// is rebuilt from the new data.
			adapterMyListViewAdapter = new MyListViewAdapter(mActivity, messageList);
			mListView.setAdapter(adapterMyListViewAdapter);
		}
	}

	public void loadingFailure(String msg) {
		super.onLoadingFailure(msg);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	// 更新已读
	private void uploadData(MessageInfo messageInfo) {

		((MessageActivity) mActivity).readMessage(messageInfo.getMessage_code());
	}

	public void requestNetWorkData() {

		// A request is made only when nothing is loaded, so after a success this does nothing;
		// pull-to-refresh calls the activity directly and skips this check.
		if (messageList == null || messageList.size() == 0) {

			((MessageActivity) mActivity).getMessageList(MESSAGE_TYPE);

		}

	}

	// 显示多选
	public void showCheckList(boolean isMultChoice, List<MessageInfo> messageList) {
		// The flag is set before the adapter is rebuilt because the adapter constructor reads it
		// to make every box visible.
		isMulChoice = isMultChoice;
		// With a null or empty list only the flag changes. Otherwise the given list becomes the
		// adapter's data, with every box unchecked.
		if (messageList != null && messageList.size() > 0) {
			for (int i = 0; i < messageList.size(); i++) {
				adapterMyListViewAdapter.visiblecheck.put(i, View.VISIBLE);
			}

			adapterMyListViewAdapter = new MyListViewAdapter(mActivity, messageList);
			mListView.setAdapter(adapterMyListViewAdapter);
		}

	}

	// 关闭多选
	public void dismissCheckList(boolean isMultChoice, List<MessageInfo> messageList) {
		// Set first so the new adapter hides every check box and rows are built with the
		// non-multi-select dot and arrow.
		isMulChoice = isMultChoice;
		if (messageList != null && messageList.size() > 0) {
			for (int i = 0; i < messageList.size(); i++) {
				adapterMyListViewAdapter.visiblecheck.put(i, View.INVISIBLE);
			}

			adapterMyListViewAdapter = new MyListViewAdapter(mActivity, messageList);
			mListView.setAdapter(adapterMyListViewAdapter);
		}
	}

	// ----------------- Adapter -------------------------------

	public class MyListViewAdapter extends BaseAdapter {

		private Context context;
		private List<MessageInfo> mList = new ArrayList<MessageInfo>();
		/**
		 * Keeps one inflated row per position; convertView is ignored, so each position is
		 * inflated once per adapter and never refreshed afterwards.
		 */
		private HashMap<Integer, View> hashMap;
		/**
		 * Keyed by position. getView unboxes these entries, so a position without one would throw.
		 */
		public HashMap<Integer, Integer> visiblecheck;// 用来控制CheckBox的显示状况
		public HashMap<Integer, Boolean> ischeck;// 用来控制CheckBox的选中状况

		@SuppressLint("UseSparseArrays")
		public MyListViewAdapter(Context mContext, List<MessageInfo> mList) {
			this.context = mContext;
			this.mList = mList;
			hashMap = new HashMap<Integer, View>();
			visiblecheck = new HashMap<Integer, Integer>();
			ischeck = new HashMap<Integer, Boolean>();
			// Every position starts unchecked, and visibility follows the flag at construction:
			// with three messages in multi-select mode, positions 0, 1 and 2 map to VISIBLE.
			if (isMulChoice) {
				for (int i = 0; i < this.mList.size(); i++) {
					ischeck.put(i, false);
					visiblecheck.put(i, View.VISIBLE);
				}
			} else {
				for (int i = 0; i < this.mList.size(); i++) {
					ischeck.put(i, false);
					visiblecheck.put(i, View.INVISIBLE);
				}
			}
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public MessageInfo getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A cached row is returned unchanged, so a later change of isMulChoice or of read
			// state shows only after a new adapter is built.
			View view = hashMap.get(position);
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.message_list_item, null);
				final TextView message_time = (TextView) view.findViewById(R.id.message_time);
				final TextView message_content = (TextView) view.findViewById(R.id.message_content);
				final ImageView img_dot = (ImageView) view.findViewById(R.id.img_dot);
				final ImageView list_arrow = (ImageView) view.findViewById(R.id.list_arrow);
				final CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);

				// Outside multi-select, an is_read of "0" shows the unread dot and "1" hides it;
				// in multi-select both the dot and the arrow are hidden. Any other value leaves
				// the layout's own visibility, and a null value would throw here.
				if (mList.get(position).getIs_read().equals("0")) {
					if (isMulChoice) {
						img_dot.setVisibility(View.INVISIBLE);
						list_arrow.setVisibility(View.INVISIBLE);
					} else {
						img_dot.setVisibility(View.VISIBLE);
						list_arrow.setVisibility(View.VISIBLE);
					}
				} else if (mList.get(position).getIs_read().equals("1")) {
					if (isMulChoice) {
						img_dot.setVisibility(View.INVISIBLE);
						list_arrow.setVisibility(View.INVISIBLE);
					} else {
						img_dot.setVisibility(View.INVISIBLE);
						list_arrow.setVisibility(View.VISIBLE);
					}
				}

				checkBox.setChecked(ischeck.get(position));
				checkBox.setVisibility(visiblecheck.get(position));

				// The listener reads isMulChoice at tap time, not build time, so flipping the flag
				// without a rebuild changes what a tap does but not how the row looks.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isMulChoice) {
							if (checkBox.isChecked()) {
								checkBox.setChecked(false);
								mSelectList.remove(mList.get(position));
							} else {
								checkBox.setChecked(true);
								mSelectList.add(mList.get(position));
							}
							((MessageActivity) mActivity).countList(mSelectList);
						} else {

							// Only unread messages are reported as read; the cached row keeps its
							// dot until the adapter is rebuilt.
							if (mList.get(position).getIs_read().equals("0")) {
								uploadData(mList.get(position));
							}
							showdialog(mList.get(position));
						}

					}

					@SuppressLint("SetJavaScriptEnabled")
					public void showdialog(MessageInfo messageInfo) {

						final Dialog dialog = new Dialog(context, R.style.bottom_dialog);
						dialog.setContentView(R.layout.message_detail);

						final TextView tvClose = (TextView) dialog.findViewById(R.id.tv_close);
						final TextView tvVaccineName = (TextView) dialog.findViewById(R.id.tv_vaccine_name);
						final WebView webView = (WebView) dialog.findViewById(R.id.web_view);

						// The dialog is shown before the WebView is set up. The message HTML is
						// then loaded as data with JavaScript enabled.
						dialog.show();
						webView.getSettings().setJavaScriptEnabled(true);
						tvVaccineName.setText("消息");

						webView.loadData(messageInfo.getMessage_content(), "text/html; charset=UTF-8", null);

						tvClose.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();

							}
						});
					}
				});
				// The same view object is cached, so the texts set just below also appear when the
				// row is served from the cache.
				hashMap.put(position, view);

				message_time.setText(mList.get(position).getMessage_time());
				message_content.setText(mList.get(position).getMessage_title());

			}

			return view;
		}
	}

}
