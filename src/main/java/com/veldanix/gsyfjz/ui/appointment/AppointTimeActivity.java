/*
 * Lets the user pick a reservation day on a calendar and then a time slot on that day, for the
 * vaccines passed in through the intent. initValues builds a comma-joined vaccine code string,
 * asks InoculationPointLogic for the station's bookable days and prepares the calendar. The reply
 * in handleStateMessage marks those days as available and fills the slot list with the first day's
 * slots. Tapping an available calendar day swaps the slot list and records that day in time.
 * Tapping a slot forwards the original intent, with names, codes, day and slot added, to
 * CheckAppointMentActivity.
 */
package com.veldanix.gsyfjz.ui.appointment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.logic.appointment.logic.AppointMentLogic;
import com.veldanix.gsyfjz.logic.appointment.model.AppointMentDateInfo;
import com.veldanix.gsyfjz.logic.inoculationpoint.logic.InoculationPointLogic;
import com.veldanix.gsyfjz.logic.vaccine.model.NextVaccineInfo;
import com.veldanix.gsyfjz.ui.appointment.view.AppointMentOnClickListener;
import com.veldanix.gsyfjz.ui.appointment.view.AppointMentTimeAdapter;
import com.veldanix.gsyfjz.ui.message.view.CalendarView;
import com.veldanix.gsyfjz.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppointTimeActivity extends BasicActivity implements AppointMentOnClickListener {

	private ListView lv_time_view;

	private AppointMentTimeAdapter timeAdapter;

	private CalendarView calendar;
	private TextView calendarLeft, calendarCenter, calendarRight;

	/**
	 * Assigned from the 2036 reply. The calendar click listener and setCalendarValues look days up
	 * in it, and both match on its Date_day strings.
	 */
	private List<AppointMentDateInfo> appointMentDateInfoList;

	private SimpleDateFormat dateFormat;

	private AppointMentLogic mAppointMentLogic;

	private InoculationPointLogic inoculationPointLogic;

	/**
	 * Read from the "VaccineInfosList" extra. It drives both the code string sent to the server
	 * and the name text passed on to the confirmation screen.
	 */
	private List<NextVaccineInfo> vaccineInfosList;
	
	private String child_code;

	private String vaccine_code;

	private String station_code;

	/**
	 * The day string whose slots are currently listed, set in setCalendarValues and in the
	 * calendar click listener, and forwarded as the "time" extra.
	 */
	private String time;
	
	/**
	 * Only handed to the adapter constructor; the slot rows arrive later through setData.
	 */
	private List<AppointMentDateInfo.DateInfo> dateInfoList;

	@Override
	protected void initLogics() {
		mAppointMentLogic = new AppointMentLogic();
		mAppointMentLogic.addHandler(getHandler());

		inoculationPointLogic = new InoculationPointLogic();
		inoculationPointLogic.addHandler(getHandler());

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_time_layout);
		initViews();
		initValues();
		registerListener();
	}

	private void initViews() {

		lv_time_view = (ListView) findViewById(R.id.lv_time_view);
		calendar = (CalendarView) findViewById(R.id.calendar);
		// Single-date selection, so each tap yields one downDate for the listener to match.
		calendar.setSelectMore(false);
		calendarLeft = (TextView) findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarRight = (TextView) findViewById(R.id.calendarRight);
	}
  @SuppressLint("NewApi")
@SuppressWarnings("deprecation")
	private void initValues() {
		setTitleBar(true, "\u9884\u7ea6\u65f6\u95f4", true);
		// This pattern has to match the server's Date_day strings, because days are both parsed
		// with it and compared as formatted text.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		rightBtn.setBackground(getResources().getDrawable(	R.drawable.ic_appoint_ment));
		
		vaccineInfosList = getIntent().getParcelableArrayListExtra(
				"VaccineInfosList");
		child_code = getIntent().getStringExtra("child_code");
		// Extras win. The current child's code and station are used only when the intent leaves
		// them null or empty.
		if(StringUtil.isNullOrEmpty(child_code)){
			child_code = AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code();
			
		}
		station_code = getIntent().getStringExtra("station_code");
		if(StringUtil.isNullOrEmpty(station_code)){
			station_code = AppDroid.getInstance().getCurrentChildrenDBInfo().getStation_code();
		}
		
		
		StringBuilder stringBuilder = new StringBuilder();
		// Type "0" contributes the vaccine code and type "1" contributes the replacement code;
		// other types are skipped. For example, A with type "0" and B with type "1" and
		// replacement R build "A,R,".
		for (NextVaccineInfo nextVaccineInfo : vaccineInfosList) {
			if ("0".equals(nextVaccineInfo.getVaccine_type())) {
				stringBuilder.append(nextVaccineInfo.getVaccine_code() + ",");
			}else if("1".equals(nextVaccineInfo.getVaccine_type())){
				stringBuilder.append(nextVaccineInfo.getReplace_vaccine_code()+ ",");
			}
		}
		// Drops the trailing comma, turning "A,R," into "A,R".
		vaccine_code = stringBuilder.toString().substring(0,stringBuilder.toString().length()-1);
		
		// The reply is handled later in handleStateMessage, after the adapter below has been
		// attached.
		inoculationPointLogic.getStationDayList(child_code,vaccine_code,station_code);
		timeAdapter = new AppointMentTimeAdapter(this, dateInfoList);
		lv_time_view.setAdapter(timeAdapter);
		
		String time = dateFormat.format(new Date());
		try {
			// The calendar is first built from a fixed start date with today selected;
			// setCalendarValues repeats this once the available days are known.
			Date date = dateFormat.parse("2015-01-01");
			calendar.setCalendarData(date);
			calendar.setSelectedDate(dateFormat.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		String[] str = calendar.getYearAndmonth().split("-");
		// The header text always mirrors the calendar's current year and month.
		calendarCenter.setText(calendar.getYearAndmonth());
	}

	private void registerListener() {

		timeAdapter.setAppointMentOnClickListener(this);

		calendarLeft.setOnClickListener(this);
		calendarRight.setOnClickListener(this);

		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {

			@Override
			public void OnItemClick(Date selectedStartDate,
					Date selectedEndDate, Date downDate) {
				// Taps on days outside the available list are ignored. Otherwise the tapped date,
				// formatted as yyyy-MM-dd, is compared against each Date_day, and a match replaces
				// the slot list and updates time.
				if (calendar.isTheDayInAvailableList(downDate)) {
					for (int i = 0; i < appointMentDateInfoList.size(); i++) {
						AppointMentDateInfo appointMentDateInfo = appointMentDateInfoList
								.get(i);
						if (dateFormat.format(downDate).equals(
								appointMentDateInfo.getDate_day())) {
							time = appointMentDateInfo.getDate_day();
							timeAdapter.setData(appointMentDateInfo
									.getDateInfoList());
							timeAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.calendarLeft:

			// Each month step refreshes the header so it stays in sync with the calendar.
			calendar.clickLeftMonth();
			calendarCenter.setText(calendar.getYearAndmonth());
			break;
		case R.id.calendarRight:
			calendar.clickRightMonth();
			calendarCenter.setText(calendar.getYearAndmonth());
			break;
		case R.id.title_right_btn:
			// The title's right button opens the reservation record list.
			Intent intent = new Intent(this,AppointMentRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.loading_view:
			// A tap on the loading view resends the same day-list request as initValues.
			inoculationPointLogic.getStationDayList(child_code,vaccine_code,station_code);
			break;
		default:
			break;
		}

	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {

		case 2036:
			// Unchecked cast of the reply to a list of days. A non-empty list marks the days on
			// the calendar and shows the first day's slots, which matches the day
			// setCalendarValues selects.
			appointMentDateInfoList = (List<AppointMentDateInfo>) msg.obj;
			if (appointMentDateInfoList != null
					&& appointMentDateInfoList.size() > 0) {
				onLoadingSuccess();
				setCalendarValues();
				timeAdapter.setData(appointMentDateInfoList.get(0).getDateInfoList());
				timeAdapter.notifyDataSetChanged();

			} else {
				onLoadingFailure("\u6ca1\u6709\u53ef\u9884\u7ea6\u7684\u65f6\u95f4");
			}

			break;

		case 2037:
			String message = "\u6570\u636e\u83b7\u53d6\u5931\u8d25,\u8bf7\u70b9\u51fb\u91cd\u8bd5\uff01 ";

			if (msg.obj != null) {
				message = msg.obj.toString();
			}
			onLoadingFailure(message);
			break;
		default:
			break;
		}
	}

	@Override
	public void onAppointMentClick(AppointMentDateInfo.DateInfo dateInfo) {
		// Reusing the incoming intent carries its extras, such as VaccineInfosList and child_code,
		// on to the next screen; the puts below overwrite any same-named keys.
		Intent intent = getIntent();
		intent.setClass(this, CheckAppointMentActivity.class);
		StringBuilder stringBuilder = new StringBuilder();
		// Uses the same type rule as the code string. Each vaccine becomes one line with its name
		// and dose count, and the final newline is trimmed below.
		for (NextVaccineInfo nextVaccineInfo : vaccineInfosList) {
			if ("0".equals(nextVaccineInfo.getVaccine_type())) {
				stringBuilder.append(nextVaccineInfo.getVaccine_name() + "\uff08\u7b2c"+nextVaccineInfo.getVaccine_count()+"\u5242\u6b21\uff09"
						+ "\n");
			}else if("1".equals(nextVaccineInfo.getVaccine_type())){
				stringBuilder.append(nextVaccineInfo.getReplace_vaccine_name() + "\uff08\u7b2c"+nextVaccineInfo.getReplace_vaccine_count()+"\u5242\u6b21\uff09"
						+ "\n");
			}
		}
		String vaccine_name = stringBuilder.toString().substring(0,stringBuilder.toString().length()-1);
		intent.putExtra("vaccine_name", vaccine_name);
		intent.putExtra("vaccine_code", vaccine_code);
		intent.putExtra("station_code", station_code);
		// time holds the selected day, while DateInfo carries the chosen slot within that day.
		intent.putExtra("time", time);
		intent.putExtra("DateInfo", dateInfo);
		startActivity(intent);
	}

	private void setCalendarValues() {
		try {
			List<Date> lstAvailableDates = new ArrayList<Date>();

			// Every day is parsed with dateFormat. A ParseException jumps to the catch, which
			// skips the available-date list, the selection and the header update.
			for (int i = 0; i < appointMentDateInfoList.size(); i++) {
				lstAvailableDates.add(dateFormat
						.parse(appointMentDateInfoList.get(i).getDate_day()));
			}

			calendar.setAvailableDates(lstAvailableDates);
			// Selects the first available day, which keeps the calendar consistent with the slot
			// list that handleStateMessage fills from index 0.
			calendar.setSelectedDate(lstAvailableDates.get(0));
			time = appointMentDateInfoList.get(0).getDate_day();
			// The calendar data is reset from the fixed start date after the available days are
			// set, and the header is then refreshed to match.
			Date date = dateFormat.parse("2015-01-01");
			calendar.setCalendarData(date);
			calendarCenter.setText(calendar.getYearAndmonth());

		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

}
