/*
 * Checks both ways the Mine page shares the app, with no login, each of which ends in a success
 * toast.
 */
package com.veldanix.gsyfjz;

import static org.junit.Assert.assertEquals;

import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sharing the app from the Mine page, by its row and by the official account's QR dialog. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Rule
	public final Device d = new Device();

	@Test
	public void shareRowAndQrDialogReportTheCompletedShare() {
		MainPageUIActivity main = d.launch();
		d.tap(main, R.id.rb_mine);
		d.tap(main, R.id.rl_share_setting);
		// The share reports its outcome later, so the toast is waited for.
		d.until("the share's outcome", () -> "分享成功".equals(d.toast()));

		// The second toast has the same text as the first, so only the count shows that a new one
		// appeared.
		int toasts = ShadowToast.shownToastCount();
		d.tap(main, R.id.wxing_img);
		d.tap(d.dialog().findViewById(R.id.bottom_text));
		d.until("the second share's outcome", () -> ShadowToast.shownToastCount() == toasts + 1);
		assertEquals("分享成功", d.toast());
	}
}
