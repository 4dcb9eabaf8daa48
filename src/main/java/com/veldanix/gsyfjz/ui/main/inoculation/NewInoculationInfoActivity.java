/*
 * Shows one child's vaccination details on three swipeable pages: child info, vaccination history
 * and next vaccination. Three logic objects post their results to the activity's handler, and
 * handleStateMessage sends each message code to the matching fragment or to the reminder banner.
 * Tapping a tab label only sets mTabCurrentIndex and moves the pager; onPageSelected then restyles
 * the tabs and asks the page's fragment to load, through tabClick. initValues calls mVaccineLogic,
 * so the logic objects must exist before onCreate runs it.
 */
package com.veldanix.gsyfjz.ui.main.inoculation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.logic.InfoResult;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.appointment.logic.AppointMentLogic;
import com.veldanix.gsyfjz.logic.appointment.model.AppointMentDetailInfo;
import com.veldanix.gsyfjz.logic.children.logic.ChildrenLogic;
import com.veldanix.gsyfjz.logic.children.model.ChildrenInfo;
import com.veldanix.gsyfjz.logic.vaccine.logic.VaccineLogic;
import com.veldanix.gsyfjz.logic.vaccine.model.NextVaccineInfo;
import com.veldanix.gsyfjz.logic.vaccine.model.VaccineHistoryInfo;
import com.veldanix.gsyfjz.logic.vaccine.model.VaccineInfo;
import com.veldanix.gsyfjz.ui.appointment.AppointMentActivity;
import com.veldanix.gsyfjz.ui.main.inoculation.fragment.ChildInfoFragment;
import com.veldanix.gsyfjz.ui.main.inoculation.fragment.NewInoculationHistoryFragment;
import com.veldanix.gsyfjz.ui.main.inoculation.fragment.NextInoculationFragment2;
import com.veldanix.gsyfjz.ui.main.inoculation.view.InoculationFragmentAdapter;
import com.veldanix.gsyfjz.ui.zxing.CaptureActivity;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 接种信息
 */
public class NewInoculationInfoActivity extends BasicActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Each logic object is registered with the activity handler, so its results come back as
	 * Message codes in handleStateMessage rather than as return values.
	 */
	public VaccineLogic mVaccineLogic;
	public AppointMentLogic mAppointMentLogic;
	public ChildrenLogic childrenLogic;

	private TextView tv_tip_info;
	private TextView title_back_image;// 返回
	private TextView tv_child_vaccine_message;
	private TextView tv_child_info_view;
	private TextView tv_inoculation_info_view;
	private TextView tv_next_inoculation_view;
	private ViewPager viewPager;
	/**
	 * These indices match the order in which initValues adds the fragments, so a pager position
	 * equals a tab index.
	 */
	private final int TAB_INDEX_CHILD_INFO = 0;
	private final int TAB_INDEX_INOCULATION_INFO = 1;
	private final int TAB_INDEX_NEXT_INOCULATION = 2;
	/**
	 * onClick and onPageSelected both write this index, and tabClick reads it.
	 */
	private int mTabCurrentIndex = TAB_INDEX_CHILD_INFO;
	/**
	 * The requests in this class take the child code from AppDroid's current child, not from this
	 * field.
	 */
	public String child_code;// 儿童code

	/**
	 * The fragments are created as fields so that handleStateMessage can pass results to them on
	 * any page, not only the visible one.
	 */
	private ChildInfoFragment childInfoFragment = new ChildInfoFragment();// 儿童接种信息信息
	private NewInoculationHistoryFragment historyFragment = new NewInoculationHistoryFragment();// 接种史信息
	private NextInoculationFragment2 nextFragment = new NextInoculationFragment2();// 接种信息下一针待接种信息
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private InoculationFragmentAdapter fragmentAdapter;

	@Override
	protected void initLogics() {
		mVaccineLogic = new VaccineLogic();
		mVaccineLogic.addHandler(getHandler());

		mAppointMentLogic = new AppointMentLogic();
		mAppointMentLogic.addHandler(getHandler());

		childrenLogic = new ChildrenLogic();
		childrenLogic.addHandler(getHandler());

	}

	/**
	 * Order matters here: views must be found before initValues uses viewPager, and listeners are
	 * set only after both.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_inoculation_info_layout);
		initViews();
		initValues();
		registerListener();
	}


	private void initViews() {
		tv_child_vaccine_message = (TextView) findViewById(R.id.tv_child_vaccine_message);
		// The reminder banner stays hidden until a 2022 message arrives with a non-null
		// VaccineInfo.
		tv_child_vaccine_message.setVisibility(View.GONE);
		tv_tip_info = (TextView) findViewById(R.id.tv_tip_info);
		title_back_image = (TextView) findViewById(R.id.title_back_image);
		tv_child_info_view = (TextView) findViewById(R.id.tv_child_info_view);

		tv_inoculation_info_view = (TextView) findViewById(R.id.tv_inoculation_info_view);

		tv_next_inoculation_view = (TextView) findViewById(R.id.tv_next_inoculation_view);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
	}

	private void initValues() {
		child_code = getIntent().getStringExtra("child_code");

		fragmentList.add(childInfoFragment);
		fragmentList.add(historyFragment);
		fragmentList.add(nextFragment);
		fragmentAdapter = new InoculationFragmentAdapter(getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(fragmentAdapter);
		// The limit equals the page count (3), so the pager keeps every page alive and late
		// results never go to a fragment that was torn down.
		viewPager.setOffscreenPageLimit(fragmentList.size());
		// The page listener is only added later in registerListener, so this first selection does
		// not pass through onPageSelected or tabClick.
		viewPager.setCurrentItem(mTabCurrentIndex, true);

		// Asks for the current child's reminder with argument "1"; the reply comes back as message
		// 2022 on success or 2023 on failure.
		mVaccineLogic.getChildVaccineMessage(AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code(), "1");
	}

	// 监听
	private void registerListener() {
		// The activity handles every click itself, and onClick tells the views apart by id.
		tv_child_info_view.setOnClickListener(this);
		tv_inoculation_info_view.setOnClickListener(this);
		tv_next_inoculation_view.setOnClickListener(this);
		title_back_image.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		tv_child_vaccine_message.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_child_vaccine_message:
			// The tag is the VaccineInfo stored by the 2022 handler, so it is null until a
			// reminder has loaded and the tap then does nothing.
			if (tv_child_vaccine_message.getTag() != null) {
				VaccineInfo vaccineInfo = (VaccineInfo) tv_child_vaccine_message.getTag();
				// 1002 扫码提醒 1003 非定时预约 1004 非定时预约(待审批)
				if ("1002".equals(vaccineInfo.getVaccine_message_type())) {
					// The reservation code is stored globally before the scanner opens, because
					// the intent carries only the sweep type.
					AppDroid.getInstance().currentChildReservationCode = vaccineInfo.getReservation_code();
					Intent intent = new Intent(this, CaptureActivity.class);
					intent.putExtra("sweep_type", "1002");
					startActivity(intent);
					finish();
				} else if ("1003".equals(vaccineInfo.getVaccine_message_type())
						|| "1004".equals(vaccineInfo.getVaccine_message_type())) {
					// An isbespeak of "1" opens booking, "0" shows a toast, and any other value
					// falls through to break with no action.
					if ("1".equals(AppDroid.getInstance().getCurrentChildrenDBInfo().getIsbespeak())) { // 可以预约
						Intent appoIntent = new Intent(this, AppointMentActivity.class);
						startActivity(appoIntent);
						finish();
						// Returning here skips the setCurrentItem call after the switch, since the
						// activity is already finishing.
						return;
					} else if ("0".equals(AppDroid.getInstance().getCurrentChildrenDBInfo().getIsbespeak())) {
						showToast("所属接种点未开通服务");
						return;
					}
				}
			}
			break;
		case R.id.title_back_image:// 返回
			finish();
			break;
		case R.id.tv_child_info_view:// 儿童信息
			mTabCurrentIndex = TAB_INDEX_CHILD_INFO;
			tv_tip_info.setVisibility(View.GONE);
			break;
		case R.id.tv_inoculation_info_view:// 接种信息
			mTabCurrentIndex = TAB_INDEX_INOCULATION_INFO;
			tv_tip_info.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_next_inoculation_view:// 下一次接种
			tv_tip_info.setVisibility(View.VISIBLE);
			mTabCurrentIndex = TAB_INDEX_NEXT_INOCULATION;
			break;
		default:
			break;
		}

		viewPager.setCurrentItem(mTabCurrentIndex, true);
	}

	@SuppressLint("NewApi")
	private void tabClick() {
		if (mTabCurrentIndex == TAB_INDEX_CHILD_INFO) {
			tv_child_info_view.setBackground(getResources().getDrawable(R.drawable.radius_for_tab_left_enable));
			tv_child_info_view.setTextColor(getResources().getColor(R.color.blue));

			tv_inoculation_info_view.setBackground(getResources().getDrawable(R.drawable.radius_for_tab_middle_disable));
			tv_inoculation_info_view.setTextColor(getResources().getColor(R.color.white));

			tv_next_inoculation_view.setBackground(getResources().getDrawable(R.drawable.radius_for_tab_right_disable));
			tv_next_inoculation_view.setTextColor(getResources().getColor(R.color.white));
			// 加载儿童基本信息
			childInfoFragment.requestData();

		} else if (mTabCurrentIndex == TAB_INDEX_INOCULATION_INFO) {

			tv_child_info_view.setBackground(getResources().getDrawable(R.drawable.radius_for_tab_left_disable));
			tv_child_info_view.setTextColor(getResources().getColor(R.color.white));

			tv_inoculation_info_view.setBackground(getResources().getDrawable(R.drawable.radius_for_tab_middle_enable));
			tv_inoculation_info_view.setTextColor(getResources().getColor(R.color.blue));

			tv_next_inoculation_view.setBackground(getResources().getDrawable(R.drawable.radius_for_tab_right_disable));
			tv_next_inoculation_view.setTextColor(getResources().getColor(R.color.white));
			// 加载接种史数据
			historyFragment.requestData();

		} else if (mTabCurrentIndex == TAB_INDEX_NEXT_INOCULATION) {
			tv_child_info_view.setBackground(getResources().getDrawable(R.drawable.radius_for_tab_left_disable));
			tv_child_info_view.setTextColor(getResources().getColor(R.color.white));

			tv_inoculation_info_view.setBackground(getResources().getDrawable(R.drawable.radius_for_tab_middle_disable));
			tv_inoculation_info_view.setTextColor(getResources().getColor(R.color.white));

			tv_next_inoculation_view.setBackground(getResources().getDrawable(R.drawable.radius_for_tab_right_enable));
			tv_next_inoculation_view.setTextColor(getResources().getColor(R.color.blue));
		}
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		// 获取权限小孩信息成功
		case 2014:
			ChildrenInfo childInfo = (ChildrenInfo) msg.obj;
			childInfoFragment.loadingSucess(childInfo);
			break;
		// 获取权限小孩信息失败
		case 2015:
			String errormessage = "获取儿童信息失败，请点击重试！";
			if (msg.obj != null) {
				errormessage = msg.obj.toString();
			}
			childInfoFragment.loadingFailure(errormessage);
			break;

		// 获取接种记录成功，按 type 1001 / 1002 分别交给两个列表
		case 2024:
			// The InfoResult type decides which history sub-list gets the records: "1001" goes to
			// the first and "1002" to the second, and any other type is dropped.
			InfoResult vaccineHistoryInfoResult = (InfoResult) msg.obj;
			if (vaccineHistoryInfoResult != null) {
				List<VaccineHistoryInfo> historyInfos = (List<VaccineHistoryInfo>) vaccineHistoryInfoResult
						.getExtraObj();
				if ("1001".equals(vaccineHistoryInfoResult.getType())) {
					historyFragment.historyFirstFragment.loadingSucess(historyInfos);
				} else if ("1002".equals(vaccineHistoryInfoResult.getType())) {
					historyFragment.historyScendFragment.loadingSucess(historyInfos);
				}
			}
			break;
		// 获取接种记录失败
		case 2025:
			// Unlike the success case, a failure with a null InfoResult reaches no list, so
			// neither sub-list leaves its loading state.
			String errorMessage = "获取接种记录失败，请重试！";
			InfoResult vaccineHistoryInfoResultError = (InfoResult) msg.obj;
			if (vaccineHistoryInfoResultError != null) {
				if (!TextUtils.isEmpty(vaccineHistoryInfoResultError.getMessage())) {
					errorMessage = vaccineHistoryInfoResultError.getMessage();
				}
				if ("1001".equals(vaccineHistoryInfoResultError.getType())) {
					historyFragment.historyFirstFragment.loadingFailure(errorMessage);
				} else if ("1002".equals(vaccineHistoryInfoResultError.getType())) {
					historyFragment.historyScendFragment.loadingFailure(errorMessage);
				}
			}
			break;
		// 加载下一次接种数据成功
		case 2026:
			List<List<NextVaccineInfo>> nextVaccineInfoList = (List<List<NextVaccineInfo>>) msg.obj;
			nextFragment.loadingSuccess(nextVaccineInfoList);
			break;
		// 加载下一次接种数据失败
		case 2027:
		// Three separate failure codes all end in the same failure state of the next-vaccination
		// page.
		case 2051:
		case 2065:
			nextFragment.loadingFailure();
			break;
		// 获取儿童提醒信息成功
		case 2022:
			VaccineInfo vaccineInfo = (VaccineInfo) msg.obj;
			if (vaccineInfo != null) {
				tv_child_vaccine_message.setVisibility(View.VISIBLE);
				tv_child_vaccine_message.setText(vaccineInfo.getVaccine_message());
				tv_child_vaccine_message.setTag(vaccineInfo);
			} else {
				tv_child_vaccine_message.setVisibility(View.GONE);
			}
			break;
		// 获取儿童提醒信息失败
		case 2023:
			// The banner is shown without new text or tag, so it keeps whatever the last
			// successful load set.
			tv_child_vaccine_message.setVisibility(View.VISIBLE);
			break;

		// 加载疫苗接种详情信息
		case 2032:
			VaccineInfo info = (VaccineInfo) msg.obj;
			historyFragment.showVaccineDetailDialog(info);
			break;
		// 加载疫苗接种详情信息失败
		case 2033:
			String message = "获取疫苗信息失败，请重试！";
			if (msg.obj != null) {
				message = (String) msg.obj;
			}
			showToast(message);
			break;

		// 加载提醒信息
		case 2034:
			// A null payload on this success code is treated as a failure and shows a toast
			// instead of the dialog.
			if (msg.obj != null) {
				VaccineInfo vaccineInfo2 = (VaccineInfo) msg.obj;
				nextFragment.showVaccineRemindDialog(vaccineInfo2);
			} else {
				showToast("获取疫苗信息失败，请重试！");
			}
			break;
		// 加载提醒信息失败
		case 2035:
			String remindMessage = "获取疫苗告知信息失败，请重试！";
			if (msg.obj != null) {
				remindMessage = (String) msg.obj;
			}
			showToast(remindMessage);
			break;

		// 加载预约详情成功
		case 2050:
			AppointMentDetailInfo appointMentDetailInfo = (AppointMentDetailInfo) msg.obj;
			// A null booking detail on success is shown as a failure on the next-vaccination page.
			if (appointMentDetailInfo != null) {
				nextFragment.loadingSuccess(appointMentDetailInfo);
			} else {
				nextFragment.loadingFailure();
			}
			break;
		// 保存提醒接种预约
		case 2052:
			nextFragment.saveReservationSuccess(msg);
			break;
		// 保存预约失败
		case 2053:
			nextFragment.saveReservationFailure(msg);
			break;
		// 取消预约成功
		case 2054:
			// After a cancel succeeds, the server message (or a default) is shown, the next page
			// goes back to loading, and both the reminder banner and the vaccine list are
			// requested again so they drop the cancelled booking.
			if (msg.obj != null) {
				InfoResult cancelReservationResult = (InfoResult) msg.obj;

				String successMessage = "取消成功";
				if (!StringUtil.isNullOrEmpty(cancelReservationResult.getMessage())) {
					successMessage = cancelReservationResult.getMessage();
				}
				showToast(successMessage);
			}
			nextFragment.onLoading();
			mVaccineLogic.getChildVaccineMessage(
					AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code(), "1");
			// 重新获取一下儿童的接种数据
			mVaccineLogic.getChildVaccineList(AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code());
			break;
		// 取消预约失败
		case 2055:
			String cancelErrorMessage = "取消失败";
			if (msg.obj != null) {
				cancelErrorMessage = (String) msg.obj;
			}
			showToast(cancelErrorMessage);
			break;

		// 获取儿童接种信息成功（有接种记录则获取预约详情，否则获取接种列表）
		case 2064:
			// is_has_vaccine picks the next request: "1" loads booking details by user name and
			// reservation code, "0" loads the vaccine list, and any other value requests nothing.
			ChildrenInfo childrenInfo = (ChildrenInfo) msg.obj;
			if (childrenInfo != null) {
				// 有接种记录，获取预约详情
				if (childrenInfo.getIs_has_vaccine().equals("1")) {
					mAppointMentLogic.getReservationDetails(AppDroid.getInstance().getUserInfo().getName(),
							childrenInfo.getReservation_code());
				} else if (childrenInfo.getIs_has_vaccine().equals("0")) {
					mVaccineLogic.getChildVaccineList(AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code());
				}
			}
			break;
		// 检测结果
		case 2096:
			// Both check-result codes forward to the next-vaccination page, which decides whether
			// the child may book.
			if (nextFragment != null) {
				nextFragment.checkChildCanOrderSuccess();
			}
			break;
		// 检测结果
		case 2097:
			if (nextFragment != null) {
				nextFragment.checkChildCanOrderFailure(msg);
			}
			break;

		// 带审核的疫苗预约
		case 2100:
			nextFragment.approveVaccineRemindSuccess();
			break;
		// 带审核的疫苗预约失败
		case 2101:
			nextFragment.approveVaccineRemindFailure(msg);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {

		mTabCurrentIndex = position;
		tabClick();
	}

}
