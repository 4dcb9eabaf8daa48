/*
 * Checks the three ways to the clinic sign-in scanner: the main page's sign link, the reminder
 * banner, and an appointment detail's title button. Each test logs in with its own account and
 * child code. scan then hands the scanner a camera frame that carries the clinic's QR code, and
 * each test waits for the queue-number toast on the screen the scanner returns to.
 */
package com.veldanix.gsyfjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.veldanix.gsyfjz.ui.appointment.AppointMentActivity;
import com.veldanix.gsyfjz.ui.appointment.AppointMentDetailActivity;
import com.veldanix.gsyfjz.ui.appointment.AppointMentRecordActivity;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.ui.zxing.CaptureActivity;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Signing in at the clinic by scanning its QR code, for a booking of today. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CheckInTest {

	@Rule
	public final Device d = new Device();

	@Test
	public void fromTheChildCardTheSignListLeadsToTheScannerAndTheSignIn() throws Exception {
		MainPageUIActivity main = Parents.login(d, "13711011011", "330105110000001111");
		d.tap(main, R.id.tv_sign);
		CaptureActivity scanner = d.next();
		scan(scanner, "GSYFJZ-SIGN-3301050001");
		// String.valueOf turns a missing toast into the text "null", so the wait keeps polling
		// instead of failing before any toast has shown.
		d.until("the sign-in", () -> d.top() == main && String.valueOf(d.toast()).startsWith("签到成功，您的排队号是"));
	}

	@Test
	public void fromTheReminderBannerTheScannerSignsIn() throws Exception {
		MainPageUIActivity main = Parents.login(d, "13711011012", "330105110000001112");
		TextView banner = (TextView) main.findViewById(R.id.tv_notification);
		// Waits until the banner is both visible and carrying the sign-in reminder before tapping
		// it.
		d.until("the reminder to sign in", () -> banner.isShown() && banner.getText().toString().contains("扫描门诊二维码签到"));
		d.tap(banner);
		CaptureActivity scanner = d.next();
		scan(scanner, "GSYFJZ-SIGN-3301050003");
		d.until("the sign-in", () -> d.top() == main && String.valueOf(d.toast()).startsWith("签到成功，您的排队号是"));
		// After the sign-in, the same banner switches to an observation reminder.
		d.until("the reminder after the sign-in", () -> banner.getText().toString().contains("留观"));
	}

	@Test
	public void fromAnAppointmentsDetailItsScanButtonSignsIn() throws Exception {
		AppointMentActivity booking = Parents.fromHome(d, "13711011013", "330105110000001113", R.id.img_appointment);
		d.until("the booking", () -> booking.findViewById(R.id.pay_view).isShown());
		d.tap(booking, R.id.title_right_btn);
		AppointMentRecordActivity history = d.next();
		AppointMentDetailActivity detail = Parents.firstRow(d, history, R.id.appointment_listview);
		d.until("the detail", () -> detail.findViewById(R.id.pay_view).isShown());
		TextView scan = (TextView) detail.findViewById(R.id.title_right_btn);
		// For this booking, the detail's title button offers the sign-in.
		assertEquals("签到", scan.getText().toString());
		d.tap(scan);
		CaptureActivity scanner = d.next();
		scan(scanner, "GSYFJZ-SIGN-3301050001");
		// Both the scanner and the detail close here, leaving the booking history on top rather
		// than the main page.
		d.until("the sign-in", () -> d.top() == history);
		// The toast is passed as the assertion message, so a failure shows what was actually said.
		assertTrue(d.toast(), d.toast().startsWith("签到成功，您的排队号是"));
	}

	/**
	 * The camera's surface comes up as on the device, and the camera hands the scanner a preview frame
	 * (its luminance plane) in which the clinic's QR code stands, drawn with zxing's encoder.
	 */
	private static void scan(CaptureActivity scanner, String text) throws Exception {
		scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.capture_preview_view)).getHolder());
		Camera camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();
		camera.release();
		// For a 640×480 preview the QR code is 360 pixels square and is centred at left 140, top
		// 60.
		int side = Math.min(size.width, size.height) * 3 / 4;
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// NV21 size: a full-resolution luminance plane followed by half as many chroma bytes, and
		// only the first width*height bytes are drawn on.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Every byte starts at 0xff, which is white luminance; the chroma bytes keep that value
		// too.
		Arrays.fill(frame, (byte) 0xff);
		int left = (size.width - side) / 2, top = (size.height - side) / 2;
		for (int y = 0; y < side; y++)
			for (int x = 0; x < side; x++)
				if (code.get(x, y))
					frame[(top + y) * size.width + left + x] = 0;
		// Unlike the bar-code test, this passes the released camera object along with the frame.
		scanner.onPreviewFrame(frame, camera);
	}
}
