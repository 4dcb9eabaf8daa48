/*
 * Covers the app-level jobs: a start that stores the city list and logs a stored user back in,
 * choosing the city, the what's-new dialog and the update check, the location prompt and the
 * double back that leaves. Server activity is seen through the text of System.out, which count
 * searches. List rows are tapped through tapRow once the city adapter holds them. The location
 * test changes a stored GPS setting and sets it back in a finally block.
 */
package com.veldanix.gsyfjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veldanix.gsyfjz.logic.city.db.CityDBHelper;
import com.veldanix.gsyfjz.logic.city.model.CityInfo;
import com.veldanix.gsyfjz.logic.user.logic.UserLogic;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.ui.splash.SelectCityActivity;
import com.veldanix.gsyfjz.ui.splash.SplashActivity;
import com.veldanix.gsyfjz.utils.APKUtil;
import com.veldanix.gsyfjz.utils.Constants;
import com.veldanix.gsyfjz.utils.SharedPreferencesDBUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Start, city, update check and "what's new", location prompt and leaving the app. */
public class AppTest extends AppJobsBase {

	@Test
	public void startStoresTheCitiesLogsTheStoredUserInAndHandlesThePushIdReply() {
		String name = d.registerNewUser();
		CityInfo city = CityDBHelper.getInstance().query("330105000000");
		assertEquals("杭州市拱墅区", city.getCityName());
		// The city's server address is the gsyfjz.server system property plus GongShuAppServlet/,
		// and Constants.IP_PORT must match it.
		assertEquals(System.getProperty("gsyfjz.server") + "GongShuAppServlet/", city.getAccessIp());
		assertEquals(city.getAccessIp(), Constants.IP_PORT);

		// Logins are counted before the restart, so the wait below needs a new login request made
		// after it.
		int logins = count("Encryption/Account/Login");
		assertTrue(restart() instanceof SplashActivity);
		assertTrue(d.next() instanceof MainPageUIActivity);
		d.until("the auto-login", () -> count("Encryption/Account/Login") > logins);
		assertEquals(name, AppDroid.getInstance().getUserInfo().getName());

		// The push id sync's reply message: what is 2004 and the text is 保存成功.
		Message pushId = d.reply(UserLogic::synchroJPushId);
		assertEquals(2004, pushId.what);
		assertEquals("保存成功", pushId.obj);
	}

	@Test
	public void cityIsChosenFromTheHomeTitleAndFromTheMinePage() {
		MainPageUIActivity main = d.launch();
		// Clears the chosen city before the title is tapped, so the code checked below is the one
		// this choice stored.
		SharedPreferencesDBUtil.getInstance().setSelectedCityCode(null);
		d.tap(main, R.id.title_left_tv);
		Activity cities = d.next();
		ListView list = (ListView) cities.findViewById(R.id.lv_city);
		// The 杭州市其他区 row opens a second SelectCityActivity; 杭州市西湖区 there is refused with a toast,
		// and back returns to the first list.
		tapRow(list, "杭州市其他区");
		Activity district = d.next();
		assertTrue(district instanceof SelectCityActivity);
		tapRow((ListView) district.findViewById(R.id.lv_city), "杭州市西湖区");
		assertEquals("该地区暂未开通服务！", d.toast());
		d.back();
		assertSame(cities, d.top());
		// Choosing 杭州市拱墅区 finishes both lists, returns to the main page and sets the server
		// address.
		tapRow(list, "杭州市拱墅区");
		assertSame(main, d.next());
		assertTrue(cities.isFinishing() && district.isFinishing());
		assertEquals("330105000000", SharedPreferencesDBUtil.getInstance().getSelectedCityCode());
		assertEquals(System.getProperty("gsyfjz.server") + "GongShuAppServlet/", Constants.IP_PORT);

		assertTrue(mine(main, R.id.rl_choose_city) instanceof SelectCityActivity);
		assertEquals("选择城市(杭州市拱墅区)", Device.text(main, R.id.text_choose_city));
	}

	@Test
	public void whatsNewShowsOncePerVersionAndTheUpdateCheckAsksTheServer() {
		// The key carries the version code, so the flag belongs to this version; setting it true
		// makes the dialog show at this launch.
		SharedPreferencesDBUtil.getInstance().putBoolean("UPDATE_DESC" + APKUtil.getVerCode(RuntimeEnvironment.getApplication()), true);
		MainPageUIActivity main = d.launch();
		d.until("the what's new dialog", () -> d.dialog() instanceof AlertDialog);
		AlertDialog notes = (AlertDialog) d.dialog();
		assertEquals("更新说明", shadowOf(notes).getTitle().toString());
		assertEquals("首个版本：在线预约、接种记录、门诊签到、消息提醒。", shadowOf(notes).getMessage().toString());
		d.tap(notes.getButton(AlertDialog.BUTTON_POSITIVE));
		assertNull(d.dialog());

		d.tap(main, R.id.rb_mine);
		d.tap(main, R.id.rl_check_version);
		d.until("the update check", () -> "当前已是最新版本".equals(d.toast()));
		assertFalse(main.findViewById(R.id.check_view).isShown());

		// After the dialog is dismissed, a restart shows none, so the flag is used up for this
		// version.
		restart();
		d.next();
		d.idle(1500);
		assertNull(d.dialog());
	}

	@Test
	public void locationPromptAtTheMainPageAndLeavingWithTwoBacks() {
		Context app = RuntimeEnvironment.getApplication();
		// GPS and Wi-Fi off and the prompt enabled make the main page show the location prompt,
		// naming both.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		SharedPreferencesDBUtil.getInstance().saveGPSOpend(true);
		try {
			MainPageUIActivity main = d.launch();
			Dialog prompt = null;
			for (Dialog dialog : ShadowDialog.getShownDialogs())
				if (dialog.findViewById(R.id.gps_check) != null && dialog.isShowing())
					prompt = dialog;
			assertNotNull(prompt);
			assertTrue(prompt.findViewById(R.id.GPS_text).isShown() && prompt.findViewById(R.id.WIFI_text).isShown());
			// Ticking gps_check turns the prompt off in the stored settings; the finally block
			// sets it on again.
			d.tap(prompt.findViewById(R.id.gps_check));
			assertFalse(SharedPreferencesDBUtil.getInstance().isGPSOpend());
			d.tap(prompt.findViewById(R.id.setting_btn));
			assertFalse(prompt.isShowing());
			// setting_btn closes the prompt and opens the location settings for a result.
			IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
			List<Intent> located = new ArrayList<Intent>();
			// Registered before the result is delivered, so the location broadcast that the result
			// leads to is not missed.
			app.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					located.add(intent);
				}
			}, new IntentFilter("com.veldanix.gsyfjz.Location.ACTION"));
			shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
			d.until("a new location round", () -> !located.isEmpty());

			// The first back only warns with a toast; the second finishes the main page.
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals("再按一次退出程序", d.toast());
			assertFalse(main.isFinishing());
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(main.isFinishing());
		} finally {
			SharedPreferencesDBUtil.getInstance().saveGPSOpend(true);
		}
	}

	// ------------------------------------------------------------ helpers

	/** Taps the row of the city list that shows the name, once the list has loaded. */
	private void tapRow(ListView list, String name) {
		// Waits until the adapter holds the row, then idles briefly so the list lays it out before
		// its child view is used.
		d.until("the row " + name, () -> position(list, name) >= 0);
		d.idle(100);
		int position = position(list, name);
		// ListView children cover only the visible rows, so the child index is the adapter
		// position minus the first visible position.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		d.idle(50);
	}

	private static int position(AdapterView<?> list, String name) {
		// Gives -1 while the adapter is null or holds no row with that name.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (name.equals(((CityInfo) list.getAdapter().getItem(i)).getCityName()))
				return i;
		return -1;
	}

	private static int count(String text) {
		String log = System.out.toString();
		int n = 0;
		// Each search starts one past the previous hit, so overlapping hits count too.
		for (int i = log.indexOf(text); i >= 0; i = log.indexOf(text, i + 1))
			n++;
		return n;
	}
}
