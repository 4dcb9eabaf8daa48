/*
 * Lists the regions at one level under a parent cityId. CityLogic fetches them, and they arrive as
 * message 2098 with the list or 2099 with an error. A row with is_last "0" opens another instance
 * of this page for the next level down. A last-level row that has an access address saves the city
 * code, clears the user info, points Constants at that address and opens the main page. An empty
 * where_from brings the main page forward with clear-top. Otherwise the main page is started, and
 * finishAll follows. Tapping the loading view repeats the fetch with the same cityId.
 */
package com.veldanix.gsyfjz.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.city.logic.CityLogic;
import com.veldanix.gsyfjz.logic.city.model.CityInfo;
import com.veldanix.gsyfjz.logic.message.db.AdDBhelper;
import com.veldanix.gsyfjz.logic.user.logic.UserLogic;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.ui.splash.view.CityAdapter;
import com.veldanix.gsyfjz.utils.Constants;
import com.veldanix.gsyfjz.utils.SharedPreferencesDBUtil;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.List;

/**
 * 选择城市页面
 * 
 */
public class SelectCityActivity extends BasicActivity implements OnItemClickListener {

	private ListView cityListView;
	private CityAdapter cityAdapter;
	private CityLogic cityLogic;
	private List<CityInfo> cityInfoList;
	private String cityId = "";
	private String where_from = "";

	@Override
	protected void initLogics() {
		cityLogic = new CityLogic();
		cityLogic.addHandler(getHandler());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city_layout);
		initViews();
		initValues();
		registerListener();
	}

	private void initViews() {
		cityListView = (ListView) findViewById(R.id.lv_city);

	}

	private void initValues() {
		setTitleBar(true, "选择城市", false);

		if (getIntent() != null) {
			where_from = getIntent().getStringExtra("where_from");
		}
		// When the intent has no cityId extra, this is null, and both this request and any later
		// retry receive that null.
		cityId = getIntent().getStringExtra("cityId");
		cityLogic.getSysAppCity(cityId);
		// The adapter is built with cityInfoList as it is now, and its rows are replaced through
		// setDataSource when message 2098 arrives.
		cityAdapter = new CityAdapter(this, cityInfoList);
		cityListView.setAdapter(cityAdapter);
	}

	private void registerListener() {
		cityListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {

		// 切换当前城市
		CityInfo cityInfo = cityInfoList.get(position);
		// The position indexes cityInfoList, the same list passed to the adapter by setDataSource.
		cityId = cityInfo.getId();
		// The push id is synced on every tap, before the is_last check decides anything.
		new UserLogic().synchroJPushId();

		if ("1".equals(cityInfo.getIs_last())) {
			// 是最后一层级
			if ("null".equals(cityInfo.getAccessIp()) || StringUtil.isNullOrEmpty(cityInfo.getAccessIp())) {
				showToast("该地区暂未开通服务！");
			} else {
				// 保存城市编码，清除用户信息，并重置ip端口
				SharedPreferencesDBUtil.getInstance().setSelectedCityCode("330105000000");
				AppDroid.getInstance().setUserInfo();
				AppDroid.getInstance().currentChildReservationCode = null;
				if (cityInfo != null) {
					// IP_PORT is assigned first, so changedAccessIp runs after the new address is
					// stored.
					Constants.IP_PORT = cityInfo.getAccessIp();
					Constants.changedAccessIp();
				}
				if (StringUtil.isNullOrEmpty(where_from)) {
					// 跳转到主页
					Intent intent = new Intent(this, MainPageUIActivity.class);
					// SINGLE_TOP with CLEAR_TOP reuses a main page already in the task and removes
					// the pages above it, rather than stacking a second copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					if(!AppDroid.getInstance().isAppAlive()){//如果app进程已不存在
						AdDBhelper.getInstance().update(null, null);//清除广告
						Intent mainIntent =new Intent(this, MainPageUIActivity.class);
						startActivity(mainIntent);
					}else{
						Intent intent = new Intent(this, MainPageUIActivity.class);
						// This branch also passes the chosen CityInfo to the main page as an
						// extra.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("CityInfo", cityInfo);
						startActivity(intent);
					}
					// Runs in both where_from branches, after the main page has been started.
					AppDroid.getInstance().finishAll();
				}
			}

		} else if ("0".equals(cityInfo.getIs_last())) {
			// 不是最后一层，进入下一层
			Intent intent = new Intent(this, SelectCityActivity.class);
			intent.putExtra("cityId", cityId);
			startActivity(intent);
		}

	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case 2098:
			cityInfoList = (List<CityInfo>) msg.obj;
			// A null or empty list is shown as a loading failure rather than as an empty list.
			if (cityInfoList != null && cityInfoList.size() > 0) {
				cityAdapter.setDataSource(cityInfoList);
				cityAdapter.notifyDataSetChanged();
				onLoadingSuccess();
			} else {
				onLoadingFailure("暂无城市数据");
			}
			break;
		case 2099:

			String errorMessage = "获取数据失败";
			// A non-null msg.obj replaces the default text through toString.
			if (msg.obj != null) {
				errorMessage = msg.obj.toString();
			}
			onLoadingFailure(errorMessage);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.loading_view:
			// Retrying reuses cityId, which here is the parent given in the intent or the id of
			// the last tapped row.
			cityLogic.getSysAppCity(cityId);
			break;

		default:
			break;
		}
	}
}
