/*
 * Logs in as a parent, opens the vaccination record from Home and checks it screen by screen: the
 * child's card, the first and second classes of history, one vaccine's description dialog, and the
 * list of next vaccines. Each step taps a control and then waits for the expected text before
 * asserting on it. fragment() finds the history and next-vaccine fragments by type among the
 * record's own support fragments, so those screens must be added to that manager directly and not
 * nested inside another fragment.
 */
package com.veldanix.gsyfjz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;

import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.ui.main.inoculation.NewInoculationInfoActivity;
import com.veldanix.gsyfjz.ui.main.inoculation.fragment.NewInoculationHistoryFragment;
import com.veldanix.gsyfjz.ui.main.inoculation.fragment.NextInoculationFragment2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The child's vaccination record from Home's "接种资料". */
@RunWith(RobolectricTestRunner.class)
public class VaccinationRecordTest {

	@Rule
	public final Device d = new Device();

	@Test
	public void recordShowsTheChildBothClassesOfHistoryWithDescriptionsAndTheNextVaccines() {
		MainPageUIActivity main = Parents.login(d, "13711011001", "330105110000001101");
		d.tap(main, R.id.img_vaccination_information);
		NewInoculationInfoActivity record = d.next();
		d.until("the child's card", () -> Device.text(record).contains("330105110000001101"));
		assertTrue(Device.text(record).contains("林小档"));

		d.tap(record, R.id.tv_inoculation_info_view);
		NewInoculationHistoryFragment history = fragment(record, NewInoculationHistoryFragment.class);
		d.until("the first class", () -> Device.text(history.historyFirstFragment.getView()).contains("乙肝疫苗"));
		String first = Device.text(history.historyFirstFragment.getView());
		// The first class must not list 五联疫苗, which the second class shows, so the two classes
		// stay apart; the text itself is the failure message.
		assertTrue(first, first.contains("卡介苗") && !first.contains("五联疫苗"));
		d.tap(Device.find(history.historyFirstFragment.getView(), "乙肝疫苗"));
		d.until("the vaccine's description", () -> d.dialog() != null && d.dialog().findViewById(R.id.tv_close) != null);
		Dialog description = d.dialog();
		assertTrue(Device.text(description.getWindow().getDecorView()).contains("乙肝疫苗"));
		// getLastLoadData only records loadData calls, so the description must reach the WebView
		// as inline data, not as a URL.
		assertTrue(shadowOf((WebView) description.findViewById(R.id.web_view)).getLastLoadData().data.contains("预防乙型病毒性肝炎"));
		d.tap(description.findViewById(R.id.tv_close));

		d.tap(history.getView().findViewById(R.id.tv_right_view));
		d.until("the second class", () -> Device.text(history.historyScendFragment.getView()).contains("五联疫苗"));
		assertTrue(Device.text(history.historyScendFragment.getView()).contains("口服轮状病毒疫苗"));

		d.tap(record, R.id.tv_next_inoculation_view);
		NextInoculationFragment2 next = fragment(record, NextInoculationFragment2.class);
		d.until("the next vaccines", () -> Device.text(next.getView()).contains("脊灰疫苗(第2剂次)"));
		((ListView) next.getView().findViewById(R.id.next_info_list)).setSelection(1);
		d.until("the second group", () -> Device.text(next.getView()).contains("13价肺炎疫苗(第1剂次)"));
	}

	private static <T extends Fragment> T fragment(NewInoculationInfoActivity screen, Class<T> type) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return type.cast(f);
		// Fails with the missing type's simple name; when several fragments match, the first in
		// the manager's list is used.
		throw new AssertionError("no " + type.getSimpleName());
	}
}
