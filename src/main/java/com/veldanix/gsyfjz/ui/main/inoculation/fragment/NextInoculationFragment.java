/*
 * Switches among three views: an empty view, a list of upcoming vaccine groups to pick and book,
 * and the details of a booked appointment. Which one shows depends on the object passed to
 * loadingSuccess. Clicks and dialog actions start requests through the hosting
 * InoculationInfoActivity's mVaccineLogic and mAppointMentLogic. The public success and failure
 * methods take the outcomes of those requests. Between calls the fragment keeps several pieces of
 * state: the loaded vaccine groups, the vaccines picked on Next, the open consent dialog with its
 * current choice, and each vaccine code's last submitted consent choice.
 */
package com.veldanix.gsyfjz.ui.main.inoculation.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicFragment;
import com.veldanix.gsyfjz.logic.appointment.model.AppointMentDetailInfo;
import com.veldanix.gsyfjz.logic.vaccine.model.NextVaccineInfo;
import com.veldanix.gsyfjz.logic.vaccine.model.VaccineHistoryInfo;
import com.veldanix.gsyfjz.logic.vaccine.model.VaccineInfo;
import com.veldanix.gsyfjz.ui.appointment.AppointMentDescActivity;
import com.veldanix.gsyfjz.ui.appointment.AppointTimeActivity;
import com.veldanix.gsyfjz.ui.main.inoculation.InoculationInfoActivity;
import com.veldanix.gsyfjz.ui.main.inoculation.view.InformedConsentOnclickListener;
import com.veldanix.gsyfjz.ui.main.inoculation.view.NextInoculationAdapter;
import com.veldanix.gsyfjz.ui.main.inoculation.view.VaccineDetailOnclickListener;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 疫苗接种提醒页面逻辑处理
 */
public class NextInoculationFragment extends BasicFragment implements InformedConsentOnclickListener,VaccineDetailOnclickListener{

	/**********显示已预约的布局************/
	private ScrollView appoint_ment_success_view;//预约成功，显示预约的想详细信息
	private TextView tv_appointment_no;//预约号
	private TextView mName; //儿童姓名
	private TextView mCodeNumber; //儿童编码
	private TextView mRegistedhospital; //儿童预约的医院
	private TextView mInoculation; //儿童疫苗信息
	private TextView mTime; //预约的时间
	private Button btnCancel; //取消预约
	
	/**** 没有预约信息 ********/
	private LinearLayout ll_no_appoint_ment_view;//暂无接种信息，显示 暂无服务按钮
	private LinearLayout ll_next_appoint_ment_view; //预约信息
	private LinearLayout ll_remind_view; //预约提醒信息
	private ListView nextListView; //疫苗提醒列表
	private Button btnNext; //下一步，跳转页面，显示预约医院与时间
	private TextView tv_vaccine_date;//疫苗预约日期
	private TextView tv_check_appoint_ment_instruction;
	
	/**
	 * Set only when loadingSuccess receives an AppointMentDetailInfo; the cancel click reads its
	 * reservation code, so cancelling needs this to have been set first.
	 */
	private AppointMentDetailInfo appointMentDetailInfo;//已经预约详细信息
	private NextInoculationAdapter nextAdapter; //疫苗提醒的适配器
	/**
	 * Rebuilt on each Next click from the first item of every checked group, then sent to
	 * AppointTimeActivity in checkChildCanOrderSuccess, so it must not change between the check
	 * request and that call.
	 */
	private List <NextVaccineInfo> vaccineSelectInfosList;
	/**
	 * Outer list holds vaccine groups, inner lists their items; null until the first list result
	 * arrives, and reset to null on cancel.
	 */
	private List <List<NextVaccineInfo>> nextVaccineInfoList; //疫苗提醒信息结合
	private Dialog dialog;
	/**
	 * Maps a vaccine code to the consent choice last confirmed for it, so reopening that vaccine's
	 * dialog preselects it; values are "0" accept, "1" not accept, "2" reconsider, per the radio
	 * mapping below.
	 */
	private Map<String, String> map = new HashMap<String,String>();
	/**
	 * Choice of the open dialog; approveVaccineRemindSuccess reads it after submission to decide
	 * whether to close the activity.
	 */
	private String sing_flag;//是否同意接种
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflate(inflater, container, R.layout.fragment_bacteria_history_next, this);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: views must be found before the adapter is attached, and registerListener
		// needs both the buttons and the adapter from initValues.
		initViews();
		initValues();
		registerListener();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		ll_next_appoint_ment_view = (LinearLayout) mView.findViewById(R.id.ll_next_appoint_ment_view);
		ll_remind_view = (LinearLayout) mView.findViewById(R.id.ll_remind_view);	
		tv_vaccine_date = (TextView) mView.findViewById(R.id.tv_vaccine_date);
		btnNext = (Button) mView.findViewById(R.id.btn_next);
		tv_check_appoint_ment_instruction = (TextView)mView.findViewById(R.id.tv_check_appoint_ment_instruction);
		nextListView = (ListView) mView.findViewById(R.id.next_info_list);
		
		ll_no_appoint_ment_view = (LinearLayout) mView.findViewById(R.id.ll_no_appoint_ment_view);

		appoint_ment_success_view = (ScrollView) mView.findViewById(R.id.appoint_ment_success_view);
		tv_appointment_no = (TextView) mView.findViewById(R.id.tv_appointment_no);
		mName = (TextView) mView.findViewById(R.id.appointment_name_text);
		mCodeNumber = (TextView) mView.findViewById(R.id.appointment_code_text);
		mRegistedhospital = (TextView) mView.findViewById(R.id.tv_appointment_registed_hospital);
		mInoculation = (TextView) mView.findViewById(R.id.appointment_inoculation_text);
		mTime = (TextView) mView.findViewById(R.id.appointment_time_text);
		mView.findViewById(R.id.tv_success_message).setVisibility(View.GONE);
		btnCancel = (Button) mView.findViewById(R.id.btn_cancel_appoint_ment);
	}

	/**
	 * 初始化数据
	 */
	private void initValues() {
		// The list is still null here on first creation; real data reaches the adapter later
		// through setDataSource in loadingSuccess.
		nextAdapter = new NextInoculationAdapter(mActivity,nextVaccineInfoList);
		nextListView.setAdapter(nextAdapter);
	}

	/**
	 * 初始化监听器
	 */
	private void registerListener() {
		// The fragment itself handles these clicks; onClick dispatches on the view id.
		btnNext.setOnClickListener(this);
		tv_check_appoint_ment_instruction.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		nextAdapter.setOnInformedConsentClickListener(this);
		nextAdapter.setDetailOnclickListener(this);
	}

	public void checkChildHasVaccine() {
		((InoculationInfoActivity) mActivity).mVaccineLogic.getChildVaccineList(AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code());
	}

	
	@SuppressWarnings("unchecked")
	public void loadingSuccess(Object obj) {
		// Three result kinds are handled: appointment details show the booked view, null shows the
		// empty view, and a list shows either the vaccine list or the empty view; any other type
		// only reaches onLoadingSuccess.
		if(obj != null &&  obj instanceof AppointMentDetailInfo) {
			ll_no_appoint_ment_view.setVisibility(View.GONE);
			ll_next_appoint_ment_view.setVisibility(View.GONE);
			appoint_ment_success_view.setVisibility(View.VISIBLE);
			appointMentDetailInfo = (AppointMentDetailInfo) obj;
			//预约成功提醒信息
			if("1001".equals(appointMentDetailInfo.getReservation_status())){
				ll_remind_view.setVisibility(View.GONE);
			}else{
				ll_remind_view.setVisibility(View.VISIBLE);
			}
			tv_appointment_no.setText(appointMentDetailInfo.getReservation_display_code());
			mName.setText(appointMentDetailInfo.getChild_name());
			mCodeNumber.setText(appointMentDetailInfo.getChild_code());
			mRegistedhospital.setText(appointMentDetailInfo.getStation_name());
			String vaccineName = appointMentDetailInfo.getVaccine_name();
			if(vaccineName!=null){
				// Comma-separated names become one per line, so "A,B" is shown as "A" and "B" on
				// two lines.
				vaccineName = vaccineName.replace(",", "\n").toString();
			}
			mInoculation.setText(vaccineName);
			// Shown as date, a space, then begin-end, for example "D 08:00-09:00".
			mTime.setText(new StringBuilder().append(appointMentDetailInfo.getReservation_date()).append(" ")
					.append(appointMentDetailInfo.getReservation_begin_time()).append("-").append(appointMentDetailInfo.getReservation_end_time()).toString());
			// The cancel button shows only when the flag is exactly "1".
			if("1".equals(appointMentDetailInfo.getIs_allow_cancel())){
				btnCancel.setVisibility(View.VISIBLE);
			}else{
				btnCancel.setVisibility(View.GONE);
			}
		}else if(obj == null) {
			ll_no_appoint_ment_view.setVisibility(View.VISIBLE);
			ll_next_appoint_ment_view.setVisibility(View.GONE);
			appoint_ment_success_view.setVisibility(View.GONE);
		}else if (obj != null && obj instanceof List) {
			// Once a non-empty list has been shown, later list results are ignored until a
			// cancel, and this returns before onLoadingSuccess at the end is reached.
			if(nextVaccineInfoList!=null){
				if(nextVaccineInfoList.size() > 0)
					return;
			}
			nextVaccineInfoList = (List<List<NextVaccineInfo>>) obj;
			// Only an empty list can meet this test, since the cast of a List object is never
			// null.
			if(nextVaccineInfoList == null || nextVaccineInfoList.size()==0){
				ll_no_appoint_ment_view.setVisibility(View.VISIBLE);
				ll_next_appoint_ment_view.setVisibility(View.GONE);
				appoint_ment_success_view.setVisibility(View.GONE);
			}else{
				// 只在第一组里找类型为 "0" 的疫苗，显示其接种时间
				for(List<NextVaccineInfo> infosList: nextVaccineInfoList){
					// The outer loop stops after the first group, and the inner one stops at that
					// group's first type "0" item; if none matches, the date text keeps its
					// earlier value.
					for (NextVaccineInfo nextVaccineInfo : infosList) {
						if ("0".equals(nextVaccineInfo.getVaccine_type())) {
							tv_vaccine_date.setText(nextVaccineInfo.getVaccine_time());
							break;
						}
					}
					break;
				}

				// Needs the first group to hold at least one item; its booking flag alone decides
				// whether Next is enabled for the whole list.
				if(nextVaccineInfoList.get(0).get(0).isIs_reservation()){
					btnNext.setEnabled(false);
				}else{
					btnNext.setEnabled(true);
				}
					
				nextAdapter.setDataSource(nextVaccineInfoList);
				nextAdapter.notifyDataSetChanged();
				ll_no_appoint_ment_view.setVisibility(View.GONE);
				ll_next_appoint_ment_view.setVisibility(View.VISIBLE);
				appoint_ment_success_view.setVisibility(View.GONE);
			}
			
		}
		// Reached on every path except the early return for an already shown list.
		onLoadingSuccess();
	}


	public void loadingFailure() {
		// Shown through the base class loading view; a click on R.id.loading_view retries the load
		// in onClick.
		onLoadingFailure("数据获取失败,请点击重试！");
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		//取消预约
			case R.id.btn_cancel_appoint_ment:
				showProgress("正在取消预约 ", true);
				// The reload after the cancel brings a list that must not be ignored.
				nextVaccineInfoList = null;
				((InoculationInfoActivity) mActivity).mAppointMentLogic.cancelReservation(appointMentDetailInfo.getReservation_code());
				break;
			case R.id.loading_view:
				// Retries only when the base class is not already loading, which avoids duplicate
				// requests.
				if(!isLoading)
					((InoculationInfoActivity) mActivity).mAppointMentLogic.checkChildHasVaccine(
						AppDroid.getInstance().getUserInfo().getName(), AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code());
				break;
			case R.id.btn_next:
				vaccineSelectInfosList = new ArrayList<>();  //缓存需要预约的疫苗信息
				// Keys are group positions; inner key 0 holds that group's checked state. With
				// groups 0 and 2 of 3 checked, the first items of groups 0 and 2 are selected.
				SparseArray<SparseBooleanArray> map = nextAdapter.checkedMap;
				
				for (int i = 0; i < nextVaccineInfoList.size(); i++) {
					if(map.get(i) != null && map.get(i).get(0) == true){
						vaccineSelectInfosList.add(nextVaccineInfoList.get(i).get(0));
					}
				}

				//如果没有选中疫苗
				if(vaccineSelectInfosList.size()==0){
					showToast("请选择疫苗");
					return;
				}
				//有提示信息时先提示
				if(!StringUtil.isNullOrEmpty(vaccineSelectInfosList.get(0).getMsg())){
					showToast(vaccineSelectInfosList.get(0).getMsg());
					return;
				}
				//需要替代疫苗提醒
				if(!StringUtil.isNullOrEmpty(vaccineSelectInfosList.get(0).getReplace_msg())){
					showToast(vaccineSelectInfosList.get(0).getReplace_msg());
					return;
				}
				
				//否则检查儿童是否可以预约
				showProgress("正在检查儿童信息", true);
				((InoculationInfoActivity) mActivity).mVaccineLogic.checkChildCanOrder(AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code());
	
				break;
			case R.id.tv_check_appoint_ment_instruction:
				Intent checkIntent = new Intent(mActivity, AppointMentDescActivity.class);
				startActivity(checkIntent);
				break;
			default:
				break;
		}
	}

	public void checkChildCanOrderSuccess() {
		Intent intent = new Intent(mActivity,AppointTimeActivity.class);
		// The cast holds because onClick always builds this list as an ArrayList.
		intent.putParcelableArrayListExtra("VaccineInfosList", (ArrayList<NextVaccineInfo>)vaccineSelectInfosList);
		startActivity(intent);
	}

	public void checkChildCanOrderFailure(Message msg) {
		String errorMessage = "信息验证失败";
		// Uses the message carried in msg.obj when present, else the default text.
		if(msg.obj != null){
			errorMessage = msg.obj.toString();
		}
		showToast(errorMessage);
	}

	@Override
	public void informedConsentOnclickListener(String vaccineCode) {
		showProgress("正在获取数据，请稍等！", true);
		((InoculationInfoActivity) mActivity).mVaccineLogic.getVaccineRemindInfo(vaccineCode);
	}
	
	
	/**
	 * 显示疫苗提醒框
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void showVaccineRemindDialog(final VaccineInfo vaccineInfo) {
		// Each call builds a new dialog and replaces the field, so later callbacks act on the most
		// recent one.
		dialog = new Dialog(mActivity, R.style.bottom_dialog);
		dialog.setContentView(R.layout.vaccine_detail);
		// Null when this vaccine has no confirmed choice; then no radio is checked and confirm
		// asks for a choice.
		sing_flag = map.get(vaccineInfo.getVaccine_code());
		TextView tvClose = (TextView) dialog.findViewById(R.id.tv_close);
		TextView tvVaccineName = (TextView) dialog.findViewById(R.id.tv_vaccine_name);
		WebView webView = (WebView) dialog.findViewById(R.id.web_view);
		LinearLayout ll_bottom_view = (LinearLayout) dialog.findViewById(R.id.ll_bottom_view);
		ll_bottom_view.setVisibility(View.VISIBLE);
		//是否同意
		RadioGroup rg_view = (RadioGroup) dialog.findViewById(R.id.rg_view);
		RadioButton rb_accept = (RadioButton) dialog.findViewById(R.id.rb_accept);
		RadioButton rb_not_accept = (RadioButton) dialog.findViewById(R.id.rb_not_accept);
		RadioButton rb_reconsider = (RadioButton) dialog.findViewById(R.id.rb_reconsider);
		if("0".equals(sing_flag)){
			rb_accept.setChecked(true);
		}else if("1".equals(sing_flag)){
			rb_not_accept.setChecked(true);
		}else if("2".equals(sing_flag)){
			rb_reconsider.setChecked(true);
		}
		
		// Changes here only update sing_flag; the map is written on confirm.
		rg_view.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rb_accept:
						sing_flag = "0";
						break;
					case R.id.rb_not_accept:
						sing_flag = "1";
						break;
					case R.id.rb_reconsider:
						sing_flag = "2";
						break;
					default:
						break;
				}
			}
		});
	
		Button btnConfirm = (Button)dialog.findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(StringUtil.isNullOrEmpty(sing_flag)){
					showToast("请选择是否同意");
					return;
				}else{
					// Stored before the request finishes, so the choice is kept for the next
					// dialog even if the submission fails.
					map.put(vaccineInfo.getVaccine_code(), sing_flag);
					showProgress("正在提交数据", true);
					((InoculationInfoActivity) mActivity).mVaccineLogic.approveVaccineRemind(vaccineInfo.getVaccine_code(),sing_flag);
				}
			}
		});
		dialog.show();
		webView.getSettings().setJavaScriptEnabled(true);
		tvVaccineName.setText("接种知情同意书");
		// The consent text comes from the vaccine info and is rendered as UTF-8 HTML with
		// JavaScript enabled.
		webView.loadData(vaccineInfo.getVaccine_remind(),"text/html; charset=UTF-8",null);  
		tvClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
	
	}

	public void approveVaccineRemindSuccess() {
		// Needs showVaccineRemindDialog to have run first, since dialog is only created there.
		if(dialog.isShowing())
			dialog.dismiss();
		// A "1" (not accept) choice closes the hosting activity 300 ms after the dialog is
		// dismissed.
		if("1".equals(sing_flag)){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					((InoculationInfoActivity)mActivity).finish();
				}
			}, 300);
		}
	}

	public void approveVaccineRemindFailure(Message msg) {
		// Uses the message carried in msg.obj when present, else the default text.
		String errorMessage = "提交失败";
		if(msg.obj != null){
			errorMessage = msg.obj.toString();
		}
		showToast(errorMessage);
	}

	@Override
	public void informedConsentOnclickListener(String vaccineCode, boolean isReservation) {
		
	}

	@Override
	public void vaccineDetailOnclick(VaccineHistoryInfo vaccineHistoryInfo) {
		// The description is looked up by the child-specific vaccine code, not the vaccine code
		// used for consent.
		showProgress("正在获取数据，请稍等！", true);
		((InoculationInfoActivity) mActivity).mVaccineLogic.getVaccineDescInfo(vaccineHistoryInfo.getChild_vaccine_code());
	}

}
