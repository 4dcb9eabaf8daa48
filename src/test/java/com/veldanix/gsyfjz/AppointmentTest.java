/*
 * Walks the booking flow from the Home page's appointment button. It covers vaccine choice,
 * consent, instructions, day and time slot, confirmation and success. It also covers the refusal
 * cases, a failed instructions load with its retry, and the current appointment with its history
 * and cancel. Parents.fromHome gives the booking screen for a mobile and id number, a different
 * pair in each test. The helpers find vaccine alternatives in the list, list the days the calendar
 * offers and tap a day by its cell in the month grid.
 */
package com.veldanix.gsyfjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.veldanix.gsyfjz.ui.appointment.AppointMentActivity;
import com.veldanix.gsyfjz.ui.appointment.AppointMentDescActivity;
import com.veldanix.gsyfjz.ui.appointment.AppointMentDetailActivity;
import com.veldanix.gsyfjz.ui.appointment.AppointMentRecordActivity;
import com.veldanix.gsyfjz.ui.appointment.AppointMentSuccessActivity;
import com.veldanix.gsyfjz.ui.appointment.AppointTimeActivity;
import com.veldanix.gsyfjz.ui.appointment.CheckAppointMentActivity;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.ui.message.view.CalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Booking, and seeing and cancelling appointments, from Home's "预约接种". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AppointmentTest {

	/**
	 * Formats for the expected text: the day in the booked time and the month that the calendar
	 * header shows.
	 */
	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private static final SimpleDateFormat MONTH = new SimpleDateFormat("yyyy-MM", Locale.CHINA);

	@Rule
	public final Device d = new Device();

	@Test
	public void bookingWithConsentInstructionsDayAndSlotEndsOnTheSuccessScreenAndASecondIsRefused() throws Exception {
		// The consent form must be accepted before the vaccine's check box is ticked; its web view
		// must have loaded text containing 同意接种.
		AppointMentActivity booking = vaccinesToBook(Parents.fromHome(d, "13711011002", "330105110000001102", R.id.img_appointment));

		d.tap(vaccine(booking, 0, 0).findViewById(R.id.tv_informed_consent));
		d.until("the consent form", () -> d.dialog() != null && d.dialog().findViewById(R.id.btn_confirm) != null);
		Dialog consent = d.dialog();
		assertTrue(shadowOf((WebView) consent.findViewById(R.id.web_view)).getLastLoadData().data.contains("同意接种"));
		d.tap(consent.findViewById(R.id.rb_accept));
		d.tap(consent.findViewById(R.id.btn_confirm));
		d.until("the consent given", () -> !consent.isShowing());
		d.tap(vaccine(booking, 0, 0).findViewById(R.id.rl_right_cb_view));

		// The instructions open in their own screen, and back returns to the booking.
		d.tap(booking, R.id.tv_check_appoint_ment_instruction);
		AppointMentDescActivity instructions = d.next();
		d.until("the instructions", () -> shadowOf((WebView) instructions.findViewById(R.id.web_view)).getLastLoadData() != null);
		assertTrue(shadowOf((WebView) instructions.findViewById(R.id.web_view)).getLastLoadData().data.contains("预约说明"));
		d.back();

		d.tap(booking, R.id.btn_next);
		AppointTimeActivity time = d.next();
		CalendarView calendar = (CalendarView) time.findViewById(R.id.calendar);
		ListView slots = (ListView) time.findViewById(R.id.lv_time_view);
		d.until("the days offered", () -> slots.getChildCount() > 0);
		// The days within the next 31 that the calendar marks available; the calendar opens on the
		// first one's month.
		List<Date> offered = offered(calendar);
		assertEquals(MONTH.format(offered.get(0)), calendar.getYearAndmonth());
		// One month forward and one back must move the header and then return it.
		d.tap(time, R.id.calendarRight);
		assertEquals(MONTH.format(plusMonths(offered.get(0), 1)), Device.text(time, R.id.calendarCenter));
		d.tap(time, R.id.calendarLeft);
		assertEquals(MONTH.format(offered.get(0)), Device.text(time, R.id.calendarCenter));
		// The second offered day is booked; if it falls in the next month the calendar moves there
		// first, because tapDay uses the grid of the month shown.
		Date day = offered.get(1);
		if (!MONTH.format(day).equals(calendar.getYearAndmonth()))
			d.tap(time, R.id.calendarRight);
		tapDay(calendar, day);
		d.idle(100);
		// The first slot of the chosen day, whose time 08:00-09:30 the confirmation shows.
		d.tap(slots.getChildAt(0).findViewById(R.id.btn_appoint_ment));

		CheckAppointMentActivity check = d.next();
		assertEquals(DAY.format(day) + " 08:00-09:30", Device.text(check, R.id.appointment_time_text));
		assertEquals("吴小约", Device.text(check, R.id.appointment_name_text));
		// Submit is tapped twice: the first tap books and opens the success screen, and the second
		// is refused with the toast for an open appointment.
		d.tap(check, R.id.btn_submit_appoint_ment);
		d.tap(check, R.id.btn_submit_appoint_ment);
		AppointMentSuccessActivity success = d.next();
		d.until("the second booking refused", () -> "当前有未完成的预约，不能再预约！".equals(d.toast()));
		assertFalse(Device.text(success, R.id.tv_appointment_no).isEmpty());
		assertEquals("脊灰疫苗（第1剂次）", Device.text(success, R.id.appointment_inoculation_text));
		assertEquals("签到提醒：", Device.text(success, R.id.tv_info));
		// The reminder dialog's web view holds the sign-in text.
		d.tap(success, R.id.tv_remind);
		d.until("the reminder", () -> d.dialog() != null && Device.text(d.dialog().getWindow().getDecorView()).contains("温馨提示"));
		assertTrue(shadowOf((WebView) d.dialog().findViewById(R.id.web_view)).getLastLoadData().data.contains("扫描门诊二维码签到"));
	}

	@Test
	public void bookingRefusesNoVaccineAConsentWithoutChoiceAndAVaccineRefusedInTheConsent() {
		AppointMentActivity booking = vaccinesToBook(Parents.fromHome(d, "13711011003", "330105110000001103", R.id.img_appointment));
		// Next with no vaccine ticked is refused with a toast.
		d.tap(booking, R.id.btn_next);
		assertEquals("请选择疫苗", d.toast());

		d.tap(vaccine(booking, 0, 0).findViewById(R.id.tv_informed_consent));
		d.until("the consent form", () -> d.dialog() != null && d.dialog().findViewById(R.id.btn_confirm) != null);
		Dialog consent = d.dialog();
		// Confirming without a choice is refused; choosing not to accept closes the booking and
		// returns to the main page.
		d.tap(consent.findViewById(R.id.btn_confirm));
		assertEquals("请选择是否同意", d.toast());
		d.tap(consent.findViewById(R.id.rb_not_accept));
		d.tap(consent.findViewById(R.id.btn_confirm));
		d.until("the booking closed on the refusal", () -> d.top() instanceof MainPageUIActivity);

		d.tap(d.top(), R.id.img_appointment);
		AppointMentActivity again = vaccinesToBook(d.next());
		// Ticking a vaccine that was refused in the consent and going on gives the refusal toast
		// instead of the time screen.
		d.tap(vaccine(again, 0, 0).findViewById(R.id.rl_right_cb_view));
		d.tap(again, R.id.btn_next);
		assertEquals("您已拒绝接种脊灰疫苗，如需接种请重新阅读知情同意书", d.toast());
	}

	@Test
	public void instructionsThatFailToLoadShowTheFailureAndARetryLoadsThem() {
		AppointMentActivity booking = vaccinesToBook(Parents.fromHome(d, "13711011001", "330105110000001101", R.id.img_appointment));
		// The active network is kept so it can be put back; with none, the instructions fail to
		// load, and the finally block restores it so the retry and later tests are online.
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		AppointMentDescActivity instructions;
		try {
			d.tap(booking, R.id.tv_check_appoint_ment_instruction);
			instructions = d.next();
			d.until("the failure", () -> "数据获取失败，请重试！".equals(Device.text(instructions, R.id.tip_txt)));
		} finally {
			shadowOf(network).setActiveNetworkInfo(online);
		}
		// Tapping the loading view retries the load.
		d.tap(instructions, R.id.loading_view);
		d.until("the instructions", () -> !instructions.findViewById(R.id.loading_view).isShown());
		assertTrue(shadowOf((WebView) instructions.findViewById(R.id.web_view)).getLastLoadData().data.contains("预约说明"));
	}

	@Test
	public void theCurrentAppointmentItsHistoryAndDetailAndItsCancelOnTheDetail() {
		AppointMentActivity booking = Parents.fromHome(d, "13711011004", "330105110000001104", R.id.img_appointment);
		// For this account the booking screen opens on its current appointment, with a cancel
		// button.
		d.until("the current appointment", () -> booking.findViewById(R.id.appoint_ment_success_view).isShown());
		assertTrue(booking.findViewById(R.id.ll_success_view).isShown());
		assertFalse(Device.text(booking, R.id.tv_appointment_no).isEmpty());
		assertEquals("冯小消", Device.text(booking, R.id.appointment_name_text));
		assertEquals("脊灰疫苗", Device.text(booking, R.id.appointment_inoculation_text));
		assertTrue(booking.findViewById(R.id.btn_cancel_appoint_ment).isShown());

		d.tap(booking, R.id.title_right_btn);
		AppointMentRecordActivity history = d.next();
		// Parents.firstRow opens the detail of the history's first row.
		AppointMentDetailActivity detail = Parents.firstRow(d, history, R.id.appointment_listview);
		ListView list = (ListView) history.findViewById(R.id.appointment_listview);
		assertTrue(Device.text(list.getChildAt(0)).contains("已预约"));
		d.until("the detail", () -> detail.findViewById(R.id.appoint_ment_success_view).isShown());
		assertEquals("冯小消", Device.text(detail, R.id.appointment_name_text));
		d.tap(detail, R.id.btn_cancel_appoint_ment);
		// tv_relogin confirms the cancel dialog; on success the detail closes back to the history,
		// whose first row turns to 已取消.
		d.tap(d.dialog().findViewById(R.id.tv_relogin));
		d.until("the cancel", () -> d.top() == history);
		assertEquals("取消成功", d.toast());
		d.until("the history updated", () -> Device.text(list.getChildAt(0)).contains("已取消"));
		d.back();
		// With the appointment cancelled, the booking screen shows vaccines to book again.
		d.until("the vaccines to book again", () -> booking.findViewById(R.id.ll_next_appoint_ment_view).isShown());
	}

	/** The booking screen once it shows the vaccines to book. */
	private AppointMentActivity vaccinesToBook(AppointMentActivity booking) {
		// The text 脊灰疫苗(第 appears once the vaccines to book are listed.
		d.until("the vaccines to book", () -> Device.text(booking).contains("脊灰疫苗(第"));
		return booking;
	}

	/** The alternative of the row, as the list shows them. */
	private static View vaccine(Activity screen, int row, int alternative) {
		// Each list row holds its alternatives as children of ll_container; only rows laid out as
		// children can be reached this way.
		ListView list = (ListView) screen.findViewById(R.id.next_info_list);
		ViewGroup container = (ViewGroup) list.getChildAt(row).findViewById(R.id.ll_container);
		return container.getChildAt(alternative);
	}

	private static List<Date> offered(CalendarView calendar) {
		List<Date> days = new ArrayList<Date>();
		// Scans from now for 31 days, today included; each Date keeps the current time of day.
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < 31; i++, c.add(Calendar.DAY_OF_MONTH, 1))
			if (calendar.isTheDayInAvailableList(c.getTime()))
				days.add(c.getTime());
		return days;
	}

	private static Date plusMonths(Date date, int months) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.MONTH, months);
		return c.getTime();
	}

	/** A finger on the day's cell of the month grid (a row of week days, then six rows of days). */
	private static void tapDay(CalendarView calendar, Date day) {
		Calendar c = Calendar.getInstance();
		c.setTime(day);
		int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
		c.set(Calendar.DAY_OF_MONTH, 1);
		// Cell index in the month grid: the offset of the 1st's weekday from Sunday, plus the day,
		// minus one. A month starting on a Wednesday (DAY_OF_WEEK 4) has offset 3, so the 10th is
		// cell 12: column 5, week row 1.
		int cell = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + dayOfMonth - 1;
		float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7f;
		// Seven equal rows: one is added for the week-day header and a half reaches the cell's
		// centre, so week row 1 sits at 2.5/7 of the height; column 5 sits likewise at 5.5/7 of
		// the width.
		float y = (cell / 7 + 1.5f) * calendar.getHeight() / 7f;
		long now = SystemClock.uptimeMillis();
		calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// A down and then an up at the same point 50 ms later make a tap.
		calendar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
