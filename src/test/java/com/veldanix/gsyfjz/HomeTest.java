/*
 * Gives a new user two bound children and checks the home tab. It covers the child gallery, and a
 * swipe that makes the second child the current one and shows that child's reminder. It also
 * covers the advert gallery, whose dots move on by themselves, and the count badge on the message
 * icon. A second Device then launches the app again within the same test, to show that the swiped
 * child is kept.
 */
package com.veldanix.gsyfjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;

import java.time.LocalDate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tab of a logged-in user with bound children. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Rule
	public final Device d = new Device();

	@Test
	public void homeShowsChildrenAdvertsReminderAndBadgeAndKeepsTheSwipedChild() {
		d.registerNewUser();
		MainPageUIActivity main = d.top();
		// The two children are born 250 and 400 days before today, so their reminders differ.
		ChildSteps.bind(d, main, "330105100000000022", LocalDate.now().minusDays(250));
		ChildSteps.bind(d, main, "330105100000000033", LocalDate.now().minusDays(400));
		View home = ChildSteps.home(main);
		Gallery children = (Gallery) home.findViewById(R.id.child_pager_view);
		// The gallery fills only after the server replies, and the first child must be selected
		// before the swipe.
		d.until("both children", () -> children.getCount() == 2 && "李小红".equals(shownName(children)));

		swipeLeft(children);
		d.until("the second child chosen", () -> "张乐乐".equals(shownName(children))
				&& "330105100000000033".equals(AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code()));
		TextView reminder = (TextView) home.findViewById(R.id.tv_notification);
		d.until("the reminder of the chosen child", () -> reminder.isShown() && reminder.getText().toString().startsWith("张乐乐"));

		ViewGroup dots = (ViewGroup) home.findViewById(R.id.dot_lay);
		// Only the selected dot is disabled, so the first dot is off at the start and the second
		// once the adverts have moved on.
		assertEquals(3, dots.getChildCount());
		View advert = ((Gallery) home.findViewById(R.id.ad_pager_view)).getSelectedView();
		d.until("the advert's picture", () -> ((ImageView) advert.findViewById(R.id.pic_view)).getDrawable() != null);
		assertFalse(dots.getChildAt(0).isEnabled());
		d.until("the next advert after five seconds", () -> !dots.getChildAt(1).isEnabled());

		View message = home.findViewById(R.id.img_message);
		ViewGroup around = (ViewGroup) message.getParent();
		BadgeView badge = null;
		// The badge is a BadgeView sibling of the message icon within the same parent, and the
		// last one found is used.
		for (int i = 0; i < around.getChildCount(); i++)
			if (around.getChildAt(i) instanceof BadgeView)
				badge = (BadgeView) around.getChildAt(i);
		assertTrue(badge != null && badge.isShown() && Integer.parseInt(badge.getText().toString()) > 0);

		// The old main page is finished, and the new Device starts its own stack from the
		// launcher. d can still wait on it because both pump the same main looper.
		main.finish();
		MainPageUIActivity again = new Device().launch();
		Gallery childrenAgain = (Gallery) ChildSteps.home(again).findViewById(R.id.child_pager_view);
		d.until("the kept child", () -> "张乐乐".equals(shownName(childrenAgain)));
		assertEquals("330105100000000033", AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code());
	}

	private static String shownName(Gallery children) {
		View shown = children.getSelectedView();
		// Null until the gallery has a selected view, so waits on the name simply keep polling.
		return shown == null ? null : Device.text(shown, R.id.tv_name);
	}

	/** A quick swipe from right to left along the bottom edge of the view (off the children's photos). */
	private void swipeLeft(View view) {
		// With a 400 by 200 view, the finger goes down at (320,196), moves to x 260, 200, 140 and
		// 80 at 10 ms steps, and lifts at x 80 after 50 ms.
		long start = SystemClock.uptimeMillis();
		float y = view.getHeight() - 4, x = view.getWidth() * 0.8f;
		view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, x - i * view.getWidth() * 0.15f, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_UP, x - view.getWidth() * 0.6f, y, 0));
		d.idle(300);
	}
}
