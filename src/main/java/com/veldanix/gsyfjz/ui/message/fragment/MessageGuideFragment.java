/*
 * Shows messages of a second type in a pull-to-refresh list, with a stay-time countdown text above
 * it, and offers the same tap-to-open and multi-select behaviour. The hosting MessageActivity,
 * which mActivity is cast to, serves two requests: getMessageList for the list and getStayTime for
 * the countdown. Their results return through loadingSucess, relashdot, loadingFailure and
 * showTime. isMulChoice is shared with the inner adapter, which reads it when built and when a row
 * is tapped. relashdot swaps a new list into the existing adapter instead of building a new one,
 * so the adapter's check state stays.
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
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageGuideFragment extends BasicFragment {

	public static final String TAG = MessageGuideFragment.class.getName();

	/**
	 * Type code passed to MessageActivity.getMessageList on pull-to-refresh and on retry.
	 */
	public final String MESSAGE_TYPE = "1002";// 消息类型
	private boolean isMulChoice;

	// ----------------- View --------------------------------------

	ListView mListView;

	LinearLayout ll_no_message_content;

	/**
	 * Starts empty. loadingSucess replaces the reference, while relashdot hands its list only to
	 * the adapter and leaves this field alone.
	 */
	List<MessageInfo> messageGuideList = new ArrayList<MessageInfo>();
	RefreshListViewLayout refreshListView;

	/**
	 * Countdown label filled by showTime; it is hidden when no positive minute count is given.
	 */
	private TextView time;

	private MyListViewAdapter adapter;

	public List<MessageInfo> mSelectList = new ArrayList<MessageInfo>();

	// ----------------- Fragment 生命周期 --------------------------------

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflate(inflater, container, R.layout.activity_main_messageguide, this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// Views must be bound before initValues and registerListener use them.
		super.onActivityCreated(savedInstanceState);

		// binding view
		initViews();

		// init binding
		initValues();

		// Listener
		registerListener();
	}

	private void initViews() {
		time = (TextView) mView.findViewById(R.id.staytime_message_text);
		mListView = (ListView) mView.findViewById(R.id.message_list);
		refreshListView = (RefreshListViewLayout) mView.findViewById(R.id.swipe_layout);
		ll_no_message_content = (LinearLayout) mView.findViewById(R.id.ll_no_message_content);

	}

	private void initValues() {

		// No request is made here; data arrives only after a pull-to-refresh, a loading-view tap,
		// or a call to loadingSucess from the activity.
		adapter = new MyListViewAdapter(mActivity, messageGuideList);
		mListView.setAdapter(adapter);

		refreshListView.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);

		ll_no_message_content.setVisibility(View.GONE);
	}

	private void registerListener() {
		refreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshListView.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Each pull asks for both the countdown and the message list. The spinner
						// is stopped right after both requests are sent, 500 ms after the pull.
						requestNetWorkTimeData();

						((MessageActivity) mActivity).getMessageList(MESSAGE_TYPE);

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

		case R.id.loading_view:
			// Sends a request only while no guide messages are held, because requestNetWorkData
			// checks the list first.
			requestNetWorkData();
			break;
		}
	}

	public void showCheckBox(boolean isMultChoice) {
		isMulChoice = isMultChoice;
	}

	public void loadingSucess(List<MessageInfo> messageInfoList) {
		if (messageInfoList == null || messageInfoList.size() == 0) {
			// A null or empty result becomes a loading failure with a no-messages text, and the
			// current list and adapter stay unchanged.
			super.onLoadingFailure("暂无消息");
		} else {
			super.onLoadingSuccess();
			messageGuideList = messageInfoList;
			// A new adapter clears the row cache and resets every check box to unchecked.
			adapter = new MyListViewAdapter(mActivity, messageGuideList);
			mListView.setAdapter(adapter);
		}
	}

	// 刷新点
	public void relashdot(List<MessageInfo> messageInfoList) {
		// An empty or null list is ignored, so the rows on screen stay as they are.
		if (messageInfoList != null && messageInfoList.size() > 0) {

			// Reuses the current adapter, so its check and visibility maps keep the entries built
			// for the old list. getView unboxes those entries per position, so only positions the
			// old list had are covered.
			adapter.setDataSource(messageInfoList);
			// Because setDataSource cleared the row cache, every visible row is inflated again and
			// its dot reflects the new read flags.
			adapter.notifyDataSetChanged();
		}

	}
	
	public void loadingFailure(String msg) {
		super.onLoadingFailure(msg);
	}

	public void requestNetWorkTimeData() {
		((MessageActivity) mActivity).getStayTime();
	}

	public void showTime(String time1) {

		// The null-or-empty check short-circuits before parsing. "15" shows a 15-minute countdown;
		// "0" or "-3" hides the label; text that is not a number makes Integer.parseInt throw
		// NumberFormatException.
		if (StringUtil.isNullOrEmpty(time1) || Integer.parseInt(time1) <= 0) {
			time.setVisibility(View.GONE);
		} else {
			time.setVisibility(View.VISIBLE);
			time.setText("留观倒计时:" + time1 + "分钟");
		}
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

		// Skips the request once messages are loaded; pull-to-refresh calls the activity directly
		// and is not limited by this.
		if (messageGuideList == null || messageGuideList.size() == 0) {
			((MessageActivity) mActivity).getMessageList(MESSAGE_TYPE);

		}

	}

	// 显示多选
	public void showCheckList(boolean isMultChoice, List<MessageInfo> messageList) {
		// Set before the rebuild because the adapter constructor reads the flag to make every
		// check box visible.
		isMulChoice = isMultChoice;
		if (messageList != null && messageList.size() > 0) {
			for (int i = 0; i < messageList.size(); i++) {
				adapter.visiblecheck.put(i, View.VISIBLE);
			}

			// The passed list becomes the adapter's data, with every box unchecked; mSelectList
			// keeps what was selected before.
			adapter = new MyListViewAdapter(mActivity, messageList);
			mListView.setAdapter(adapter);
		}

	}

	// 关闭多选
	public void dismissCheckList(boolean isMultChoice, List<MessageInfo> messageList) {
		// Set first so the new adapter hides every check box and rows are built with the
		// non-multi-select dot.
		isMulChoice = isMultChoice;
		if (messageList != null && messageList.size() > 0) {
			for (int i = 0; i < messageList.size(); i++) {
				adapter.visiblecheck.put(i, View.INVISIBLE);
			}

			adapter = new MyListViewAdapter(mActivity, messageList);
			mListView.setAdapter(adapter);
		}
	}

	// ----------------- Adapter -------------------------------

	public class MyListViewAdapter extends BaseAdapter {

		private Context context;
		private List<MessageInfo> mList = new ArrayList<MessageInfo>();
		/**
		 * One inflated row per position, reused by getView instead of convertView and cleared only
		 * by setDataSource.
		 */
		private HashMap<Integer, View> hashMap;
		public HashMap<Integer, Integer> visiblecheck;// 用来控制CheckBox的显示状况
		public HashMap<Integer, Boolean> ischeck;// 用来控制CheckBox的选中状况

		@SuppressLint("UseSparseArrays")
		public MyListViewAdapter(Context mContext, List<MessageInfo> mList) {
			this.context = mContext;
			this.mList = mList;
			hashMap = new HashMap<Integer, View>();
			visiblecheck = new HashMap<Integer, Integer>();
			ischeck = new HashMap<Integer, Boolean>();
			// Each position starts unchecked; the flag at construction decides whether the boxes
			// are VISIBLE or INVISIBLE.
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

		/**
		 * The list reference changes and the row cache is cleared. The check and visibility maps
		 * keep their old keys.
		 */
		public void setDataSource(List<MessageInfo> messageInfos) {
			this.mList = messageInfos;
			hashMap.clear();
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

			// A cached row is returned unchanged, so new read flags show only after setDataSource
			// or a new adapter.
			View view = hashMap.get(position);
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.message_list_item, null);
				final TextView message_time = (TextView) view.findViewById(R.id.message_time);
				final TextView message_content = (TextView) view.findViewById(R.id.message_content);
				final ImageView img_dot = (ImageView) view.findViewById(R.id.img_dot);
				final ImageView list_arrow = (ImageView) view.findViewById(R.id.list_arrow);
				final CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);

				// The dot is shown only for an is_read of "0" outside multi-select; every other
				// handled case hides it, and a null is_read would throw.
				if (mList.get(position).getIs_read().equals("0")) {
					if (isMulChoice) {
						img_dot.setVisibility(View.INVISIBLE);
					} else {
						img_dot.setVisibility(View.VISIBLE);
					}
				} else if (mList.get(position).getIs_read().equals("1")) {
					if (isMulChoice) {
						img_dot.setVisibility(View.INVISIBLE);
					} else {
						img_dot.setVisibility(View.INVISIBLE);
					}
				}

				// The arrow is hidden on every row of this list, whatever the mode or read state.
				list_arrow.setVisibility(View.INVISIBLE);

				checkBox.setChecked(ischeck.get(position));
				checkBox.setVisibility(visiblecheck.get(position));

				// The click handler checks isMulChoice when tapped, so it follows the current mode
				// even on rows built earlier.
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
							((MessageActivity) mActivity).countGuideList(mSelectList);
						} else {

							// Only unread messages are reported through readMessage; the dot
							// clears once the row is rebuilt.
							if (mList.get(position).getIs_read().equals("0")) {
								uploadData(mList.get(position));
							}
							showdialog(mList.get(position));
						}

					}

					@SuppressLint("SetJavaScriptEnabled")
					public void showdialog(MessageInfo messageInfo) {

						final Dialog dialog = new Dialog(context, R.style.bottom_dialog);
						// Uses the guide detail layout; the dialog is shown before its WebView is
						// given the HTML with JavaScript enabled.
						dialog.setContentView(R.layout.message_guide_detail);

						final TextView tvClose = (TextView) dialog.findViewById(R.id.tv_close);
						final TextView tvVaccineName = (TextView) dialog.findViewById(R.id.tv_vaccine_name);
						final WebView webView = (WebView) dialog.findViewById(R.id.web_view);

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
				// Stores the same view object, so the texts set just below are part of the cached
				// row.
				hashMap.put(position, view);

				message_time.setText(mList.get(position).getMessage_time());
				message_content.setText(mList.get(position).getMessage_title());

			}

			return view;
		}
	}

}
