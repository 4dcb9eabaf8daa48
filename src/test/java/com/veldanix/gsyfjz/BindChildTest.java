/*
 * Drives the bind screen end to end. Each test registers a fresh user and opens the bind screen
 * from the home tab, then fills it in one of three ways: a name, a birth date and a four-character
 * code; an 18-digit child code typed in the name field plus a birth date; or a scanned bar code.
 * It then waits for the success toast. The chooser test covers a search that matches two children,
 * and the checks test walks the validation messages in the order the screen raises them. frame
 * builds the camera picture that the scanner decodes.
 */
package com.veldanix.gsyfjz;

import static com.veldanix.gsyfjz.ChildSteps.says;
import static com.veldanix.gsyfjz.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.ui.main.SelectBindChildrenListActivity;
import com.veldanix.gsyfjz.ui.zxing.CaptureActivity;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Binding a registry child to the account, from the home tab's bind button. */
@RunWith(RobolectricTestRunner.class)
public class BindChildTest {

	/**
	 * JUnit builds a new test instance for each test, so every test gets its own Device.
	 */
	@Rule
	public final Device d = new Device();

	@Test
	public void nameBirthDateAndCodeOrTheChildCodeAndBirthDateBindTheChild() {
		d.registerNewUser();
		MainPageUIActivity main = d.top();
		Activity bind = ChildSteps.openBind(d, main);
		d.type(bind, R.id.ed_child_name, "李小红");
		d.tap(bind, R.id.ed_child_birthday);
		ChildSteps.pickDate(d, LocalDate.now().minusDays(250));
		d.type(bind, R.id.ed_child_code, "6022");
		d.tap(bind, R.id.btn_submit);
		d.until("the child bound", () -> "绑定成功".equals(d.toast()));
		// A successful bind clears the birth date field, so the second bind below has to pick its
		// date again.
		assertEquals("", text(bind, R.id.ed_child_birthday));

		// An 18-digit code in the name field switches the screen to binding by code, which
		// disables the code field, as the next line checks.
		d.type(bind, R.id.ed_child_name, "330105100000000033");
		assertFalse(bind.findViewById(R.id.ed_child_code).isEnabled());
		d.tap(bind, R.id.btn_date);
		ChildSteps.pickDate(d, LocalDate.now().minusDays(400));
		// The first bind left the same success toast, and clearing it stops the wait below from
		// passing on that old toast.
		ShadowToast.reset();
		d.tap(bind, R.id.btn_submit);
		d.until("the second child bound", () -> "绑定成功".equals(d.toast()));
		d.back();
		Gallery children = (Gallery) ChildSteps.home(main).findViewById(R.id.child_pager_view);
		d.until("both children on the home tab", () -> children.getCount() == 2);
	}

	@Test
	public void severalMatchesOpenTheChooserAndTheChosenOneIsBound() {
		d.registerNewUser();
		Activity bind = ChildSteps.openBind(d, d.top());
		d.type(bind, R.id.ed_child_name, "赵安安");
		d.tap(bind, R.id.btn_date);
		ChildSteps.pickDate(d, LocalDate.now().minusDays(300));
		d.type(bind, R.id.ed_child_code, "0055");
		d.tap(bind, R.id.btn_submit);
		SelectBindChildrenListActivity chooser = d.next();
		ListView list = (ListView) chooser.findViewById(R.id.lv_children);
		// Gives the list time to lay out its rows, so getChildAt returns them.
		d.idle(100);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("330105300000000055", ((TextView) list.getChildAt(1).findViewById(R.id.tv_child_code)).getText().toString());
		// Position 1 is the second match, whose code was checked above; choosing it returns to the
		// bind screen, which finishes the binding.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(d.top() == bind);
		d.until("the chosen child bound", () -> "绑定成功".equals(d.toast()));
		d.back();
		d.until("the chosen child on the home tab", () -> AppDroid.getInstance().getCurrentChildrenDBInfo() != null
				&& "330105300000000055".equals(AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code()));
	}

	@Test
	public void scannedBarcodeAndBirthDateBindTheChild() throws Exception {
		d.registerNewUser();
		Activity bind = ChildSteps.openBind(d, d.top());
		d.tap(bind, R.id.btn_qrcode);
		CaptureActivity scanner = d.next();
		// Runs the scanner's surface callback before any frame is delivered, as the device would.
		scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.capture_preview_view)).getHolder());
		// The camera is opened only to read the preview size the frame has to match, and then
		// released.
		Camera camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();
		camera.release();
		// No camera object goes with the frame; the scanner gets only the luminance bytes.
		scanner.onPreviewFrame(frame("6901050000033", size.width, size.height), null);
		d.until("the code read", scanner::isFinishing);
		assertTrue(d.top() == bind);
		// The scanned code comes back to the bind screen as a dialog that still needs the birth
		// date.
		Dialog scanned = d.dialog();
		assertEquals("条形码：6901050000033", ((TextView) scanned.findViewById(R.id.tv_qr_code)).getText().toString());
		d.tap(scanned.findViewById(R.id.ed_date));
		ChildSteps.pickDate(d, LocalDate.now().minusDays(400));
		d.tap(scanned.findViewById(R.id.btn_submit));
		d.until("the child bound", () -> "绑定成功".equals(d.toast()));
		// Binding through the dialog also closes it.
		assertFalse(scanned.isShowing());
	}

	@Test
	public void bindChecksTellWhatIsMissing() {
		d.registerNewUser();
		Activity bind = ChildSteps.openBind(d, d.top());
		// Each message shows only once the earlier field passes: first no input, then a malformed
		// code, a missing date, a short code, and finally a well-formed code that the server
		// cannot match.
		says(d, bind, R.id.btn_submit, "请选择一种绑定方式进行绑定！");
		// Seventeen digits: a digit string in the name field is treated as a child code and
		// refused.
		d.type(bind, R.id.ed_child_name, "33010510000000002");
		says(d, bind, R.id.btn_submit, "请输入正确的儿童编码");
		d.type(bind, R.id.ed_child_name, "李小红");
		says(d, bind, R.id.btn_submit, "请输入儿童出生日期");
		d.tap(bind, R.id.btn_date);
		ChildSteps.pickDate(d, LocalDate.now().minusDays(250));
		// Three characters are refused; four, as on the next try, get as far as the server search.
		d.type(bind, R.id.ed_child_code, "602");
		says(d, bind, R.id.btn_submit, "请输入儿童编码或条形码后四位");
		d.type(bind, R.id.ed_child_code, "6033");
		d.tap(bind, R.id.btn_submit);
		d.until("the search answered", () -> "未找到匹配的儿童信息，请核对后重试".equals(d.toast()));
	}

	/** A camera frame (landscape luminance) that shows the code as a bar code upright on the portrait screen. */
	private static byte[] frame(String code, int width, int height) throws Exception {
		// The code is laid out for the portrait screen, so its length comes from the frame's
		// height and its bar height from the width; for a 640×480 preview it is 360 by 160 and is
		// placed at left 60, top 240.
		BitMatrix bars = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, height * 3 / 4, width / 4);
		byte[] frame = new byte[width * height];
		// A white background; the bars are written as 0 below.
		Arrays.fill(frame, (byte) 255);
		int left = (height - bars.getWidth()) / 2, top = (width - bars.getHeight()) / 2;
		for (int col = 0; col < bars.getWidth(); col++)
			for (int row = 0; row < bars.getHeight(); row++)
				if (bars.get(col, row))
					frame[(height - 1 - left - col) * width + top + row] = 0;
		return frame;
	}
}
