/*
 * Shows the reservation history of the child currently selected in AppDroid as a list, and opens a
 * detail screen when a row is tapped. The activity registers its handler with an AppointMentLogic.
 * onResume and a tap on the loading view both ask that logic for the list. The reply comes back
 * through handleStateMessage, which either fills the adapter or shows a failure state.
 * mAppointMentInfoList is shared between the reply handler and the row click handler, so a row
 * position maps straight onto that list.
 */
package com.veldanix.gsyfjz.ui.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.appointment.logic.AppointMentLogic;
import com.veldanix.gsyfjz.logic.appointment.model.AppointMentInfo;
import com.veldanix.gsyfjz.logic.children.model.ChildrenDBInfo;
import com.veldanix.gsyfjz.logic.user.db.ChildrenDBHelper;
import com.veldanix.gsyfjz.ui.appointment.view.AppointMentRecordAdapter;

import java.util.List;

public class AppointMentRecordActivity extends BasicActivity implements
		AdapterView.OnItemClickListener {
	private ListView listview;
	private AppointMentRecordAdapter mAdapter;

	private AppointMentLogic appointMentLogic;
	/**
	 * Assigned only from the 2048 reply; onItemClick indexes into it by row position, so it has to
	 * be the same list that was last handed to the adapter.
	 */
	private List<AppointMentInfo> mAppointMentInfoList;

	@Override
	protected void initLogics() {
		appointMentLogic = new AppointMentLogic();
		appointMentLogic.addHandler(getHandler());

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_record_layout);
		initViews();
		initValues();
		registerListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request is sent on every resume, including the first, so the list is fetched here
		// rather than in onCreate and refreshes after returning from the detail screen.
		appointMentLogic.getReservationList(
				AppDroid.getInstance().getCurrentChildrenDBInfo()
						.getChild_code(), 0);
	}

	private void initViews() {
		listview = (ListView) findViewById(R.id.appointment_listview);
	}

	private void initValues() {
		setTitleBar(true, "\u9884\u7ea6\u8bb0\u5f55", false);
		// The list field is still unset at this point, so the adapter gets its rows later through
		// setData in handleStateMessage.
		mAdapter = new AppointMentRecordAdapter(this, mAppointMentInfoList);
		listview.setAdapter(mAdapter);
	}

	private void registerListener() {
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.loading_view:
			// A tap on the loading view repeats the same request as onResume, which works as a
			// retry after a failure.
			appointMentLogic.getReservationList(
					AppDroid.getInstance().getCurrentChildrenDBInfo()
							.getChild_code(), 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case 2048:
			InfoResult infoResult = (InfoResult) msg.obj;
			// Unchecked cast: the 2048 reply is expected to carry an InfoResult whose extra object
			// is a list of AppointMentInfo.
			mAppointMentInfoList = (List<AppointMentInfo>) infoResult
					.getExtraObj();
			// A null list and an empty list are both treated as no history and shown through the
			// failure state.
			if (mAppointMentInfoList != null && mAppointMentInfoList.size() > 0) {
				onLoadingSuccess();
				/**
				 * @category 设置是否可以支付
				 */
				
				ChildrenDBInfo childInfo = ChildrenDBHelper.getInstance().getChild(AppDroid.getInstance().getUserInfo(),AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code());
				mAdapter.setCanPay("1".equals(childInfo.getIspay()));
				mAdapter.setData(mAppointMentInfoList);

			} else {
				onLoadingFailure("\u8be5\u513f\u7ae5\u65e0\u9884\u7ea6\u5386\u53f2\uff01");
			}
			break;

		case 2049:
			String errorDesc = "\u83b7\u53d6\u6570\u636e\u5931\u8d25";
			// The fixed error text is used only when the message carries no object; otherwise that
			// object's string replaces it.
			if (msg.obj != null) {
				errorDesc = msg.obj.toString();
			}
			onLoadingFailure(errorDesc);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, AppointMentDetailActivity.class);
		// The tapped position indexes directly into the list given to the adapter, and the detail
		// screen reads the entry under the "AppointMentInfo" key.
		intent.putExtra("AppointMentInfo",
				mAppointMentInfoList.get(position));
		startActivity(intent);
		
	}

}
