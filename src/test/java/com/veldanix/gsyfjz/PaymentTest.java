/*
 * Runs the payment flows end to end against the seeded server on a fixed 360x640 dp screen. Each
 * test uses its own seed parent and child, so a payment or refund in one test leaves the other
 * tests' bookings as seeded. bookingOf and billsOf log in through Parents and open the appointment
 * screen or the bill list. The tests then tap through the bill check, the pay dialog and the
 * cancel dialogs, waiting on screen text because the replies arrive later.
 */
package com.veldanix.gsyfjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.veldanix.gsyfjz.ui.appointment.AppointMentActivity;
import com.veldanix.gsyfjz.ui.appointment.AppointMentDetailActivity;
import com.veldanix.gsyfjz.ui.appointment.AppointMentRecordActivity;
import com.veldanix.gsyfjz.ui.appointment.PayCheckAppointMentActivity;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.ui.payment.PaymentDetailActivity;
import com.veldanix.gsyfjz.ui.payment.PaymentListActivity;
import com.veldanix.gsyfjz.ui.payment.PaymentSuccessActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Paying for an appointment, cancelling a paid one with a refund, the bills. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PaymentTest {

	@Rule
	public final Device d = new Device();

	@Test
	public void anUnpaidAnswerGivesTheFailureDialogAndAPaidOneTheSuccessScreenWithThePaidBill() {
		// This account's seed booking starts unpaid, which the failure-then-success path needs.
		AppointMentActivity booking = bookingOf("13711011005", "330105110000001105");
		assertEquals("未支付", Device.text(booking, R.id.tv_pay_status));
		d.tap(booking, R.id.btn_pay);
		PayCheckAppointMentActivity bill = d.next();
		d.until("the bill", () -> "￥233.00".equals(Device.text(bill, R.id.tv_all_price)));
		// rb_btn picks the payment way and cb_btn accepts the terms; the next test shows that
		// confirming needs both.
		d.tap(bill, R.id.rb_btn);
		d.tap(bill, R.id.cb_btn);
		d.tap(bill, R.id.pay_btn_confirm);
		// With no test status set, the pay attempt fails and the dialog with the failure text
		// appears.
		d.until("the failure dialog", () -> d.dialog() != null && Device.text(d.dialog().getWindow().getDecorView()).contains("支付失败"));

		// Sets the status that PayTask answers with, so the retry from the dialog reaches the
		// success screen. The setting is static, so the finally block resets it to null to keep it
		// out of later tests.
		PayTask.setTestResultStatus("9000");
		try {
			d.tap(d.dialog().findViewById(R.id.tv_pay));
			PaymentSuccessActivity paid = d.next();
			// The pay code is filled in only once the paid bill has loaded, so its prefix marks
			// that the load is done.
			d.until("the paid bill", () -> Device.text(paid, R.id.pay_code).startsWith("2088"));
			assertEquals("支付成功", d.toast());
			assertEquals("￥233.00", Device.text(paid, R.id.tv_all_price));
		} finally {
			PayTask.setTestResultStatus(null);
		}
	}

	@Test
	public void theBillCheckAsksForThePaymentWayAndTheTerms() {
		AppointMentActivity booking = bookingOf("13711011006", "330105110000001106");
		d.tap(booking, R.id.btn_pay);
		PayCheckAppointMentActivity bill = d.next();
		d.until("the bill", () -> "￥233.00".equals(Device.text(bill, R.id.tv_all_price)));
		// Neither the way nor the terms chosen: the combined prompt.
		d.tap(bill, R.id.pay_btn_confirm);
		assertEquals("请选择支付方式并阅读支付条款", d.toast());
		// Only the way chosen: the terms prompt.
		d.tap(bill, R.id.rb_btn);
		d.tap(bill, R.id.pay_btn_confirm);
		assertEquals("请阅读支付条款", d.toast());
		// A second tap on rb_btn clears the way again, so with only the terms accepted the prompt
		// asks for the way.
		d.tap(bill, R.id.rb_btn);
		d.tap(bill, R.id.cb_btn);
		d.tap(bill, R.id.pay_btn_confirm);
		assertEquals("请选择支付方式", d.toast());
	}

	@Test
	public void aPaidAppointmentIsCancelledWithARefundFromTheAppointmentScreen() {
		AppointMentActivity booking = bookingOf("13711011007", "330105110000001107");
		// This account's seed booking is already paid, so cancelling it goes the refund way.
		assertEquals("已支付", Device.text(booking, R.id.tv_pay_status));
		d.tap(booking, R.id.btn_cancel_pay);
		// The dialog's tv_no_pay button goes ahead with the cancellation, after which the app
		// returns to Home.
		d.tap(d.dialog().findViewById(R.id.tv_no_pay));
		d.until("the refund", () -> d.top() instanceof MainPageUIActivity);
		assertEquals("已取消预约，款项将原路退回", d.toast());
	}

	@Test
	public void aPaidAppointmentIsCancelledWithARefundFromItsDetail() {
		AppointMentActivity booking = bookingOf("13711011008", "330105110000001108");
		d.tap(booking, R.id.title_right_btn);
		AppointMentRecordActivity history = d.next();
		AppointMentDetailActivity detail = Parents.firstRow(d, history, R.id.appointment_listview);
		// The list is kept so its first row can be read again after the detail screen closes.
		ListView list = (ListView) history.findViewById(R.id.appointment_listview);
		// The cancel button shows only once the detail has loaded as paid.
		d.until("the paid detail", () -> detail.findViewById(R.id.btn_cancel_pay).isShown());
		assertEquals("已支付", Device.text(detail, R.id.tv_pay_status));
		d.tap(detail, R.id.btn_cancel_pay);
		d.tap(d.dialog().findViewById(R.id.tv_no_pay));
		// Cancelling from the detail closes it back to the history, whose first row is then
		// reloaded with the refunded status.
		d.until("the refund", () -> d.top() == history);
		assertEquals("已取消预约，款项将原路退回", d.toast());
		d.until("the history updated", () -> Device.text(list.getChildAt(0)).contains("已退款"));
	}

	@Test
	public void aPaidAppointmentIsCancelledWithARefundFromItsBill() {
		PaymentListActivity bills = billsOf("13711011009", "330105110000001109");
		PaymentDetailActivity bill = Parents.firstRow(d, bills, R.id.payment_listview);
		ListView list = (ListView) bills.findViewById(R.id.payment_listview);
		// The button shows only once the bill's detail has loaded.
		d.until("the bill", () -> bill.findViewById(R.id.btn_ok).isShown());
		assertEquals("取消预约并申请退款", Device.text(bill, R.id.btn_ok));
		d.tap(bill, R.id.btn_ok);
		d.tap(d.dialog().findViewById(R.id.tv_no_pay));
		d.until("the refund", () -> d.top() == bills);
		assertEquals("取消预约并申请退款操作成功！", d.toast());
		d.until("the bills updated", () -> Device.text(list.getChildAt(0)).contains("已退款"));
	}

	@Test
	public void theBillsListTheChildsPaymentsAndABillShowsItsDetail() {
		PaymentListActivity bills = billsOf("13711011010", "330105110000001110");
		PaymentDetailActivity bill = Parents.firstRow(d, bills, R.id.payment_listview);
		// firstRow has already waited for the rows, so the first row can be read directly.
		String row = Device.text(((ListView) bills.findViewById(R.id.payment_listview)).getChildAt(0));
		assertTrue(row, row.contains("已支付") && row.contains("口服轮状病毒疫苗") && row.contains("杨小单"));
		d.until("the bill", () -> Device.text(bill, R.id.pay_code).startsWith("2088"));
		assertEquals("已支付", Device.text(bill, R.id.status_text));
		assertEquals("￥233.00", Device.text(bill, R.id.tv_all_price));
		// Unlike the bill in the refund test, this account's paid bill offers no cancel-and-refund
		// button.
		assertFalse(bill.findViewById(R.id.btn_ok).isShown());
	}

	/** The appointment screen from Home, showing the child's paid-for booking. */
	private AppointMentActivity bookingOf(String user, String child) {
		AppointMentActivity booking = Parents.fromHome(d, user, child, R.id.img_appointment);
		// The screen fills the pay section and the total from a reply, so both are waited for.
		d.until("the booking and its bill", () -> booking.findViewById(R.id.pay_view).isShown()
				&& "￥233.00".equals(Device.text(booking, R.id.tv_all_price)));
		return booking;
	}

	/** "我的账单" from the Mine page, with its list loaded. */
	private PaymentListActivity billsOf(String user, String child) {
		MainPageUIActivity main = Parents.login(d, user, child);
		// rl_my_bill sits on the Mine tab, which must be shown first; Parents.firstRow waits for
		// the list's rows, not this method.
		d.tap(main, R.id.rb_mine);
		d.tap(main, R.id.rl_my_bill);
		return d.next();
	}
}
