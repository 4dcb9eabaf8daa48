/*
 * Exercises the clinic finder tab in three setups. Logged out, the tab lists clinics by distance
 * and by area, leading to a map, a detail screen with program and process pages, and a
 * digital-clinic description. For a user with a child set up through ServerSide, the tab shows the
 * child's clinic detail, with the city's clinics under a sub-tab. Without a GPS fix, the list
 * shows a failure tip and a retry. openFirstArea and assertStationPage are the shared steps for
 * the area list and for the web pages that ServerSide serves.
 */
package com.veldanix.gsyfjz;

import static com.veldanix.gsyfjz.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.veldanix.gsyfjz.ui.inoculationpoint.InoculationPointDetialActivity;
import com.veldanix.gsyfjz.ui.inoculationpoint.InoculationPointMapActivity;
import com.veldanix.gsyfjz.ui.inoculationpoint.OutpatientServiceDescriptionActivity;
import com.veldanix.gsyfjz.ui.inoculationpoint.SelectInoculationPointActivity;
import com.veldanix.gsyfjz.ui.inoculationpoint.fragment.InoculationDetailFragment;
import com.veldanix.gsyfjz.ui.inoculationpoint.fragment.NewInoculationDetailFragment;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The clinic finder tab, logged out (clinics by distance and by area) and with a current child. */
@RunWith(RobolectricTestRunner.class)
public class ClinicFinderTest {

	@Rule
	public final Device d = new Device();

	/**
	 * Expected first in the distance list, and also shown as the child's clinic in the
	 * current-child test.
	 */
	private static final String NEAREST = "拱宸桥街道社区卫生服务中心";

	@Test
	public void nearestClinicsLeadToMapDetailProgramProcessAndDigitalClinicPage() throws Exception {
		MainPageUIActivity main = d.launch();
		d.tap(main, R.id.rb_point);
		// Logged out, the tab's fragment is found by this tag, and the lists live in its view.
		View tab = main.getSupportFragmentManager().findFragmentByTag("InoculationPointFragment").getView();
		ListView list = (ListView) tab.findViewById(R.id.distance_list);
		d.until("the clinics near the phone", () -> list.getAdapter().getCount() == 4);
		View nearest = list.getChildAt(0);
		assertEquals(NEAREST, text(nearest, R.id.tv_address_name));
		assertEquals("约176米", text(nearest, R.id.tv_distance));

		// The map mark opens the map titled with the clinic name; back returns to the tab for the
		// row click below.
		d.tap(nearest.findViewById(R.id.img_map_mark));
		InoculationPointMapActivity map = d.next();
		assertEquals(NEAREST, text(map.getWindow().getDecorView(), R.id.title_txt));
		d.back();

		// Clicking the row itself, rather than the mark, opens the detail screen.
		list.performItemClick(nearest, 0, 0);
		InoculationPointDetialActivity detail = d.next();
		d.until("the clinic's details", () -> NEAREST.equals(text(detail.getWindow().getDecorView(), R.id.tv_hospital_name)));
		assertEquals("0571-88010001", text(detail.getWindow().getDecorView(), R.id.tv_hospital_link_phone));
		InoculationDetailFragment pages = (InoculationDetailFragment) detail.getSupportFragmentManager()
				.findFragmentByTag("InoculationDetailFragment");
		// In the detail screen the middle tab holds the program page and the right tab the process
		// page.
		d.tap(detail, R.id.tv_middle_view);
		assertStationPage(d, (WebView) pages.programFragment.getView().findViewById(R.id.web_view), "拱宸桥门诊免疫规划");
		d.tap(detail, R.id.tv_right_view);
		assertStationPage(d, (WebView) pages.processFragment.getView().findViewById(R.id.web_view), "接种流程");

		d.tap(detail, R.id.tv_shuzi_hua);
		OutpatientServiceDescriptionActivity description = d.next();
		WebView page = (WebView) description.findViewById(R.id.web_view);
		// The description is loaded as data rather than from a URL, so the check reads the last
		// loaded data.
		d.until("the description", () -> shadowOf(page).getLastLoadData() != null);
		assertTrue(shadowOf(page).getLastLoadData().data.contains("数字化门诊实行预约"));
	}

	@Test
	public void areaTabListsTheAreasAndAnAreasClinics() {
		MainPageUIActivity main = d.launch();
		d.tap(main, R.id.rb_point);
		View tab = main.getSupportFragmentManager().findFragmentByTag("InoculationPointFragment").getView();
		d.tap(tab.findViewById(R.id.tv_right_view));
		openFirstArea(d, tab);
	}

	@Test
	public void withAChildTheTabShowsItsClinicProgramAndTheCitysClinics() throws Exception {
		// With the child that ServerSide.visitedChild sets up, the tab becomes a
		// NewInoculationDetailFragment under the tag that the detail screen's fragment uses.
		ServerSide.visitedChild(d, d.registerNewUser(), "林小安");
		MainPageUIActivity main = d.top();
		d.tap(main, R.id.rb_point);
		NewInoculationDetailFragment tab = (NewInoculationDetailFragment) main.getSupportFragmentManager()
				.findFragmentByTag("InoculationDetailFragment");
		d.until("the child's clinic", () -> NEAREST.equals(text(tab.getView(), R.id.tv_hospital_name)));

		// Here the middle tab holds the city's clinic list, with the same distance and area lists
		// as the logged-out tab.
		d.tap(tab.tv_middle_view);
		View city = tab.mInoculationPointFragment.getView();
		ListView list = (ListView) city.findViewById(R.id.distance_list);
		d.until("the city's clinics", () -> list.getAdapter().getCount() == 4);
		d.tap(city.findViewById(R.id.tv_right_view));
		openFirstArea(d, city);
		// Leaves the area's clinic detail and returns to the main page before switching tabs.
		d.backTo(MainPageUIActivity.class);

		// In this fragment the program page sits under the right tab, not the middle one as in the
		// detail screen.
		d.tap(tab.getView().findViewById(R.id.tv_right_view));
		assertStationPage(d, (WebView) tab.programFragment.getView().findViewById(R.id.web_view), "拱宸桥门诊免疫规划");
	}

	@Test
	public void withoutAGpsFixTheListSaysSoAndARetryWithAFixListsTheClinics() {
		// Saved so the finally block can restore the setting even if the launch or the wait fails.
		String gps = System.getProperty("gsyfjz.gps");
		System.setProperty("gsyfjz.gps", "no fix");
		View distance;
		try {
			MainPageUIActivity main = d.launch();
			d.tap(main, R.id.rb_point);
			View tab = main.getSupportFragmentManager().findFragmentByTag("InoculationPointFragment").getView();
			// The parent holds the list together with the tip text and the loading view used
			// below.
			distance = (View) tab.findViewById(R.id.distance_list).getParent();
			d.until("the location failure", () -> "定位失败".equals(text(distance, R.id.tip_txt)));
		} finally {
			if (gps == null)
				System.clearProperty("gsyfjz.gps");
			else
				System.setProperty("gsyfjz.gps", gps);
		}
		// The property is restored by now, so tapping the loading view retries under the earlier
		// GPS setting.
		d.tap(distance.findViewById(R.id.loading_view));
		ListView list = (ListView) distance.findViewById(R.id.distance_list);
		d.until("the clinics near the phone", () -> list.getAdapter().getCount() == 4);
	}

	/** The area tab's list, its first area's clinics, and the detail of one of them. */
	private static void openFirstArea(Device d, View tab) {
		ListView areas = (ListView) tab.findViewById(R.id.area_list);
		// Three areas are expected; the first is opened and its second clinic chosen.
		d.until("the areas", () -> areas.getAdapter().getCount() == 3);
		assertEquals("拱宸桥片区", text(areas.getChildAt(0), R.id.tv_point_name));
		areas.performItemClick(areas.getChildAt(0), 0, 0);
		SelectInoculationPointActivity area = d.next();
		assertEquals("拱宸桥片区", text(area.getWindow().getDecorView(), R.id.title_txt));
		ListView clinics = (ListView) area.findViewById(R.id.point_list);
		d.until("the area's clinics", () -> clinics.getAdapter().getCount() == 2);
		assertEquals("小河街道社区卫生服务中心", text(clinics.getChildAt(1), R.id.tv_point_name));
		// Position 1 is the second clinic, whose name was checked above.
		clinics.performItemClick(clinics.getChildAt(1), 1, 1);
		Activity detail = d.next();
		d.until("the clinic's details", () -> "小河街道社区卫生服务中心".equals(text(detail.getWindow().getDecorView(), R.id.tv_hospital_name)));
	}

	private static void assertStationPage(Device d, WebView web, String text) throws Exception {
		// Waits for the WebView to load a URL before inspecting it.
		d.until("the station's page", () -> shadowOf(web).getLastLoadedUrl() != null);
		// The URL has to name ServerSide.STATION, and the page that ServerSide.page returns for it
		// has to contain the expected text.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("station=" + ServerSide.STATION));
		assertTrue(ServerSide.page(shadowOf(web).getLastLoadedUrl()).contains(text));
	}
}
