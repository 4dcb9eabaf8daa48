/*
 * Checks the message screen's two tabs against the server replacement and the push notifications
 * that open that screen. The first test reads a notice, deletes one, pulls to refresh and then
 * reads the guidance with its countdown. The second sends the push service's open broadcast for
 * each type and checks which screen opens and for which child. Lists are found inside their
 * fragments by class, and unread counts are read from badges hung on the tab views' tags.
 */
package com.veldanix.gsyfjz;

import static com.veldanix.gsyfjz.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.veldanix.gsyfjz.logic.message.model.MessageInfo;
import com.veldanix.gsyfjz.ui.appointment.AppointMentActivity;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.ui.message.NewMessageActivity;
import com.veldanix.gsyfjz.ui.message.fragment.NewGuideFragment;
import com.veldanix.gsyfjz.ui.message.fragment.NewMessageFragment;

import cn.jpush.android.api.JPushInterface;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Messages and guidance, and the push notifications that open them. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@Rule
	public final Device d = new Device();

	@Test
	public void bothTabsOpenDeleteRefreshAndCountDown() throws Exception {
		ServerSide.visitedChild(d, d.registerNewUser(), "林小安");
		MainPageUIActivity main = d.top();
		d.tap(main, R.id.img_message);
		NewMessageActivity messages = d.next();
		ListView list = list(messages, NewMessageFragment.class);
		d.until("the messages", () -> list.getAdapter().getCount() == 2);
		// Two unread notices at first.
		assertEquals("2", badge(messages.tv_message_view));
		assertEquals("预约成功", text(list.getChildAt(0), R.id.message_content));

		// The row's view and its position are passed as a finger tap would pass them, which opens
		// the notice in a dialog.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Dialog dialog = d.dialog();
		assertTrue(shadowOf((WebView) dialog.findViewById(R.id.web_view)).getLastLoadData().data.contains("林小安已预约"));
		// Opening a notice marks it read, so the count falls by one.
		d.until("the badge to count the message read", () -> "1".equals(badge(messages.tv_message_view)));
		dialog.findViewById(R.id.tv_close).performClick();

		// The delete icon is tapped, the second row is picked, and the icon is tapped again, which
		// removes that row.
		d.tap(messages, R.id.title_delete_image);
		list.performItemClick(list.getChildAt(1), 1, 1);
		d.tap(messages, R.id.title_delete_image);
		d.until("the deletion", () -> "删除成功".equals(d.toast()));
		assertEquals(1, list.getAdapter().getCount());
		// The unread notice was the one removed, so no badge is left.
		assertEquals("", badge(messages.tv_message_view));
		SwipeRefreshLayout swipe = pull(d, list);
		// The refresh brings back one notice, so the deletion held on the server as well.
		d.until("the refreshed list", () -> !swipe.isRefreshing());
		assertEquals(1, list.getAdapter().getCount());

		d.tap(messages, R.id.title_header_guide);
		ListView guide = list(messages, NewGuideFragment.class);
		d.until("the guidance", () -> guide.getAdapter().getCount() == 2);
		assertEquals("接种后留观提醒", text(guide.getChildAt(0), R.id.message_content));
		// 30 minutes of observation, counted in whole minutes started
		assertTrue(text((View) guide.getParent().getParent(), R.id.staytime_message_text).matches("留观倒计时:3[01]分钟"));
	}

	@Test
	public void openedPushNotificationsLandOnTheirScreensWithTheirChild() throws Exception {
		String user = d.registerNewUser();
		String first = ServerSide.visitedChild(d, user, "林小安");
		String second = ServerSide.visitedChild(d, user, "林小宁");
		MainPageUIActivity main = d.top();
		// each push is about the child that is not the current one
		boolean firstIsCurrent = first.equals(AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code());
		// The push's child and the name expected in its text are chosen together from whichever
		// child is not current.
		String child = firstIsCurrent ? second : first;
		String name = firstIsCurrent ? "林小宁" : "林小安";

		// Type 1002 opens the guidance tab on page 1, 1001 the notices on page 0, 1003 with 1003_1
		// the booking screen for the child, and 1003 with 1003_3 the home tab with that child made
		// current.
		push("1002", "", child);
		NewMessageActivity guide = d.next();
		assertEquals(1, ((ViewPager) guide.findViewById(R.id.view_pager)).getCurrentItem());
		ListView list = list(guide, NewGuideFragment.class);
		d.until("the child's guidance", () -> list.getAdapter().getCount() == 2);
		assertTrue(((MessageInfo) list.getAdapter().getItem(0)).getMessage_content().contains(name + "已于"));
		d.back();

		push("1001", "", child);
		NewMessageActivity messages = d.next();
		assertEquals(0, ((ViewPager) messages.findViewById(R.id.view_pager)).getCurrentItem());
		ListView notices = list(messages, NewMessageFragment.class);
		d.until("the child's messages", () -> notices.getAdapter().getCount() == 2);
		assertTrue(((MessageInfo) notices.getAdapter().getItem(0)).getMessage_content().contains(name + "已预约"));
		d.back();

		push("1003", "1003_1", child);
		Activity booking = d.next();
		assertTrue(booking instanceof AppointMentActivity);
		assertEquals(child, booking.getIntent().getStringExtra("child_code"));
		d.backTo(MainPageUIActivity.class);

		// Leaves the Mine tab on, so the push's switch back to home can be seen.
		d.tap(main, R.id.rb_mine);
		push("1003", "1003_3", child);
		// The existing main page is reused instead of a second one being stacked.
		assertTrue(d.next() == main);
		assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
		assertEquals(child, AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code());
	}

	/** The push service's broadcast when the user opens a notification. */
	private static void push(String type, String subType, String child) throws Exception {
		// The extra is JSON text under the push library's extra key, and the category is the app's
		// package.
		JSONObject extra = new JSONObject().put("type", type).put("subType", subType).put("fchildno", child);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.addCategory(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, extra.toString()));
	}

	/**
	 * Pulls the list down, as a finger would, past the distance that starts a refresh: the spinner
	 * starts, and when its animation ends (in a frame that this device does not draw) the layout
	 * calls its listener.
	 */
	private static SwipeRefreshLayout pull(Device d, ListView list) throws Exception {
		// The list's parent must be the SwipeRefreshLayout. The finger moves down 20 px at a time
		// from y 20 to 600, 30 moves, and lifts at 600.
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
		long t = SystemClock.uptimeMillis();
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 20; y <= 600; y += 20)
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
		d.until("the refresh to start", swipe::isRefreshing);
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		return swipe;
	}

	private static ListView list(NewMessageActivity screen, Class<? extends Fragment> page) {
		// The first fragment of the given class in the activity's manager is used, and its view
		// must already exist.
		for (Fragment f : screen.getSupportFragmentManager().getFragments())
			if (page.isInstance(f))
				return (ListView) f.getView().findViewById(R.id.message_list);
		throw new AssertionError("no page " + page);
	}

	private static String badge(TextView tab) {
		TextView badge = (TextView) tab.getTag();
		// The badge TextView is kept as the tab's tag. A missing or hidden badge reads as an empty
		// string.
		return badge == null || !badge.isShown() ? "" : badge.getText().toString();
	}
}
