/*
 * Drives the app as one person on one phone: a stack of Screen records holds the
 * ActivityControllers that this class moves through create, pause, stop, restart and destroy
 * itself. follow and settle keep that stack true. follow turns the next start the app queued into
 * a new or reused screen, and settle pops finished screens and hands their results back. top,
 * next, back, backTo and the waits all pass through them. idle and until pump the main looper on
 * the test's thread in real time, so replies posted from background threads get handled.
 */
package com.veldanix.gsyfjz;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.veldanix.gsyfjz.framework.db.BaseDAO;
import com.veldanix.gsyfjz.logic.city.db.CityDBHelper;
import com.veldanix.gsyfjz.logic.message.db.AdDBhelper;
import com.veldanix.gsyfjz.logic.user.db.ChildrenDBHelper;
import com.veldanix.gsyfjz.logic.user.db.UserDBHelper;
import com.veldanix.gsyfjz.logic.user.logic.UserLogic;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.ui.splash.NavigateActivity;
import com.veldanix.gsyfjz.utils.SharedPreferencesDBUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.support.v4.view.ViewPager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The device and its user for the job tests: keeps the task's stack of screens as Android would (the
 * screen below is paused and stopped, a finished one gives its result to its caller and the one below
 * resumes, singleTask and CLEAR_TOP starts go to the existing screen), lets the clock and the server's
 * threads run, taps and types, and reads what screens show. Server replies arrive on other threads, so
 * waits are in real time. As a test's rule, it lets the replies still on their way at the test's end reach that test's screens.
 */
public final class Device extends ExternalResource {

	/**
	 * Shared by every Device in the run, so two users registered in the same nanosecond window
	 * still get different names.
	 */
	private static final AtomicInteger USERS = new AtomicInteger();
	/**
	 * Bottom to top, and the last element is the screen shown. A screen whose activity is
	 * finishing stays here until settle removes it.
	 */
	private final List<Screen> stack = new ArrayList<Screen>();

	/**
	 * One entry of the stack: the controller that drives the activity's lifecycle, the intent that
	 * started it, and the screen waiting for its result.
	 */
	private static final class Screen {
		final ActivityController<? extends Activity> controller;
		final Intent intent;
		/**
		 * Null when nobody waits for a result. settle gives the result to it only while it is
		 * still on the stack.
		 */
		final Screen caller;
		/**
		 * Set by show when another screen covers this one. resume reads it, so a screen that was
		 * never stopped is never restarted.
		 */
		boolean stopped;
		/** The caller's request code (Robolectric's own lookup mixes up screens started with equal intents). */
		int requestCode;

		Screen(ActivityController<? extends Activity> controller, Intent intent, Screen caller) {
			this.controller = controller;
			this.intent = intent;
			this.caller = caller;
		}
	}

	/** The test's last requests get their replies here, not in the next test. */
	@Override
	protected void after() {
		// A thread named AsyncTaskX that is waiting or blocked counts as done; only RUNNABLE ones
		// hold the wait, which until limits to 20 s. The idle afterwards lets their posted
		// messages run.
		until("the last replies", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().equals("AsyncTaskX") && t.getState() == Thread.State.RUNNABLE));
		idle(50);
	}

	/** The app from the launcher, through the first-run guide, to the main page with its home tab. */
	public MainPageUIActivity launch() {
		// The launcher intent of the app's own package, started with no caller, so its screen
		// becomes the bottom of the stack.
		show(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()), null);
		// Each round, if the guide is on top, it jumps to the guide's last page and clicks every
		// page image that has a listener. It then follows whatever screen the app started, until
		// the main page is on top.
		until("the main page", () -> {
			Activity top = top();
			if (top instanceof NavigateActivity) {
				ViewPager pages = (ViewPager) top.findViewById(R.id.navigate_pagers);
				// false jumps without the scroll animation, which the looper would otherwise have
				// to play out.
				pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
				idle(50);
				for (int i = 0; i < pages.getChildCount(); i++) {
					View page = pages.getChildAt(i).findViewById(R.id.navigate_img);
					if (page.hasOnClickListeners())
						page.performClick();
				}
			}
			follow();
			return top() instanceof MainPageUIActivity;
		});
		// Gives the home tab's first loads time to post their results before the page is returned.
		idle(300);
		return (MainPageUIActivity) top();
	}

	/** A user registered on the login screen opened from the Mine page; it ends on the main page, logged in. */
	public String registerNewUser() {
		// String concatenation, not addition: a nanoTime ending in 12345678901 gives 45678901
		// after % 100000000, and with the counter at 1 the name is "user456789011".
		String name = "user" + System.nanoTime() % 100000000 + USERS.incrementAndGet();
		MainPageUIActivity main = launch();
		tap(main, R.id.rb_mine);
		tap(main, R.id.user_name);
		// next waits until the login screen has been started and put on the stack.
		Activity login = next();
		tap(login, R.id.btn_rigist);
		Activity register = next();
		type(register, R.id.edt_userName, name);
		type(register, R.id.edt_password, "secret1");
		type(register, R.id.edt_sure_password, "secret1");
		tap(register, R.id.btn_regist);
		assertTrue(next() instanceof MainPageUIActivity);
		assertTrue(AppDroid.getInstance().hasLogin());
		return name;
	}

	/**
	 * A new start of the app's process. The app's singletons that hold its database outlive the test
	 * that made them (the tests of a run share Robolectric's class loader), so the next test would find
	 * the last one's user, children and settings: they start anew here, on the test's own data
	 * directory (empty at its start, kept for a second Device of the same test, as a restart keeps it),
	 * and the application reads its user again.
	 */
	public Device() {
		// Each of these classes must have a static sInstance field. A missing one fails the test
		// through the AssertionError below instead of going unnoticed.
		try {
			for (Class<?> type : new Class<?>[] { BaseDAO.class, UserDBHelper.class, ChildrenDBHelper.class,
					CityDBHelper.class, AdDBhelper.class }) {
				Field instance = type.getDeclaredField("sInstance");
				instance.setAccessible(true);
				instance.set(null, null);
			}
			// The preferences helper object is kept. Its baseDAO and mContext fields are set after
			// the loop, so the DAO taken from BaseDAO.getInstance() comes after BaseDAO's
			// sInstance was cleared, and the context is this test's application.
			SharedPreferencesDBUtil prefs = SharedPreferencesDBUtil.getInstance();
			Field dao = SharedPreferencesDBUtil.class.getDeclaredField("baseDAO");
			dao.setAccessible(true);
			dao.set(prefs, BaseDAO.getInstance());
			Field context = SharedPreferencesDBUtil.class.getDeclaredField("mContext");
			context.setAccessible(true);
			context.set(prefs, RuntimeEnvironment.getApplication());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// Called last, once the stores point at this test's data.
		AppDroid.getInstance().setUserInfo();
	}

	/** The screen on top, after finished screens have gone. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T top() {
		// settle runs first, so a screen that called finish since the last look is never returned.
		// The result is null only when every screen has gone.
		settle();
		return stack.isEmpty() ? null : (T) stack.get(stack.size() - 1).controller.get();
	}

	/** Waits for the screen that the app starts next and shows it; returns it. */
	public <T extends Activity> T next() {
		// follow returns false while nothing is queued, so until keeps pumping the looper until
		// the app starts a screen or 20 s pass.
		until("a screen to start", this::follow);
		return top();
	}

	/** Shows the screen that the app has started, if any. */
	public boolean follow() {
		// The for-result record is only peeked, and then getNextStartedActivity takes the intent
		// off the queue. The identity check below tells whether both belong to the same start.
		IntentForResult forResult = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivityForResult();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null)
			return false;
		// Finished screens are popped first, so they cannot be picked as the existing screen to
		// reuse.
		settle();
		Screen existing = null;
		// Screens match by class name and the last match wins, so with two screens of one class
		// the upper one is reused.
		for (Screen s : stack)
			if (s.controller.get().getClass().getName().equals(intent.getComponent().getClassName()))
				existing = s;
		// Only a singleTask screen or a CLEAR_TOP start reuses a screen. Any other start pushes a
		// new instance, even if that class is already on the stack.
		if (existing != null && (singleTask(intent) || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
			// Each top() call settles the screen just finished: it pops it, delivers its result
			// and resumes the one below. The loop ends when the existing screen is on top.
			while (top() != existing.controller.get())
				stack.get(stack.size() - 1).controller.get().finish();
			// The existing screen gets the new intent through onNewIntent instead of being built
			// again.
			existing.controller.newIntent(intent);
			resume(existing);
			return true;
		}
		// A caller is set only when the queued for-result start is this very intent object. A
		// plain start has no caller, and nothing is returned when it finishes.
		Screen caller = forResult != null && forResult.intent == intent && !stack.isEmpty() ? stack.get(stack.size() - 1) : null;
		show(intent, caller);
		if (caller != null)
			stack.get(stack.size() - 1).requestCode = forResult.requestCode;
		return true;
	}

	/** Back, as the device's key gives it. */
	public void back() {
		// The idle lets the screen's own back handling run, and settle then pops it if it finished
		// and resumes the one below.
		top().onBackPressed();
		idle(50);
		settle();
	}

	/** Goes back to the screen of the given type, finishing those above it. */
	public <T extends Activity> T backTo(Class<T> type) {
		// The type must be on the stack, because the loop ends only when a screen of it is on top.
		// Each finish is settled by the next top() call.
		while (!type.isInstance(top()))
			top().finish();
		return top();
	}

	public void tap(Activity screen, int id) {
		View view = screen.findViewById(id);
		// Fails with the view's resource entry name when the screen has no such view.
		assertNotNull("no view " + screen.getResources().getResourceEntryName(id), view);
		tap(view);
	}

	public void tap(View view) {
		// isShown requires the view and all its ancestors to be visible and attached, so a hidden
		// button fails here instead of being clicked.
		assertTrue("not shown: " + view, view.isShown());
		view.performClick();
		// The idle lets work posted by the click run. A screen the click starts still needs follow
		// or next before it is on the stack.
		idle(50);
	}

	public void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** The text of the last toast. */
	public String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The dialog on show, if any. */
	public Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog that has been dismissed can still be the latest one, so isShowing turns it into
		// null.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The SMS code that the server replacement last "sent" to the number, read from its log. */
	public String smsCode(String mobile) {
		// Both the wait and the match read System.out's toString, so they see printed text only
		// when the standard stream is one whose toString returns it.
		until("an SMS code to " + mobile, () -> System.out.toString().contains("SMS to " + mobile + ": "));
		Matcher m = Pattern.compile("SMS to " + mobile + ": (\\d+)").matcher(System.out.toString());
		String code = null;
		// The last match wins: with "SMS to N: 1111" printed before "SMS to N: 2222", the code
		// returned is 2222.
		while (m.find())
			code = m.group(1);
		return code;
	}

	/** The first message that the request of a UserLogic sends to the handler of its screen. */
	public Message reply(Consumer<UserLogic> request) {
		List<Message> replies = new ArrayList<Message>();
		UserLogic userLogic = new UserLogic();
		// The handler runs on the main looper, which until pumps from this thread, so the list is
		// only touched here.
		userLogic.addHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain(msg) copies the message, because the looper recycles the original
				// once handleMessage returns.
				replies.add(Message.obtain(msg));
			}
		});
		request.accept(userLogic);
		until("the reply", () -> !replies.isEmpty());
		// Replies after the first are collected but ignored.
		return replies.get(0);
	}

	/** The text of the screen's view. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The text of the view under this one. */
	public static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	/** Whether the screen's switch or box is on. */
	public static boolean checked(Activity screen, int id) {
		return ((Checkable) screen.findViewById(id)).isChecked();
	}

	/** The texts shown under the view, joined by " | ". */
	public static String text(View view) {
		// The result starts with the separator: shown views reading "Home", "" and "Mine" give " |
		// Home | Mine".
		StringBuilder text = new StringBuilder();
		collect(view, text);
		return text.toString();
	}

	public static String text(Activity screen) {
		return text(screen.getWindow().getDecorView());
	}

	/** The shown view under root whose text is exactly this. */
	public static TextView find(View root, String text) {
		TextView found = search(root, text);
		// The failure message lists every shown text under root, so a wrong expected string can be
		// compared with what is there.
		assertNotNull("no \"" + text + "\" in: " + text(root), found);
		return found;
	}

	/** The shown view under this one whose text is exactly this, or null. */
	static TextView search(View view, String text) {
		// Depth first, with children in order. A hidden view cuts off its whole subtree, and the
		// first exact match is returned.
		if (!view.isShown())
			return null;
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = search(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static void collect(View view, StringBuilder text) {
		if (!view.isShown())
			return;
		// Empty texts are skipped, so blank labels add no separator.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			text.append(" | ").append(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), text);
	}

	/** Lets the app run for about this long: the main looper's clock moves in small steps. */
	public void idle(long millis) {
		// The do-while always runs once, so idle(0) still moves the looper 16 ms. Each round moves
		// the looper clock 16 ms but the wall clock only about 5 ms or more, so idle(50) runs up
		// to ten rounds, about 160 ms of looper time.
		long end = System.currentTimeMillis() + millis;
		do {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			sleep(5);
		} while (System.currentTimeMillis() < end);
	}

	/** Lets the app run until the condition holds; fails after 20 s. */
	public void until(String what, BooleanSupplier condition) {
		// The condition is tested before any idling, so one that already holds costs nothing.
		// After that it is tried about every 20 ms of wall time.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("waited in vain for " + what + "; on " + (stack.isEmpty() ? "no screen" : top().getClass().getSimpleName())
						+ ", last toast: " + toast());
			idle(20);
		}
	}

	private void show(Intent intent, Screen caller) {
		// The current top is paused and stopped before the new screen is built, as when a new
		// activity covers it.
		if (!stack.isEmpty()) {
			Screen below = stack.get(stack.size() - 1);
			below.controller.pause().stop();
			below.stopped = true;
		}
		Class<? extends Activity> type;
		try {
			// The intent must name its component. The class is loaded by that name and must be an
			// Activity.
			type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		// The caller is set before setup, so getCallingActivity already answers from onCreate on.
		if (caller != null)
			shadowOf(controller.get()).setCallingActivity(caller.controller.get().getComponentName());
		// setup takes the activity through create, start, postCreate, resume and visible before it
		// goes on the stack.
		stack.add(new Screen(controller.setup(), intent, caller));
		System.out.println("screen: " + type.getSimpleName());
		idle(50);
	}

	/** Finished screens go; each gives its result to its caller, and the one below resumes. */
	private void settle() {
		boolean popped = false;
		// Only finishing screens on top are removed. One finishing lower down waits until every
		// screen above it has gone.
		while (!stack.isEmpty() && stack.get(stack.size() - 1).controller.get().isFinishing()) {
			Screen gone = stack.remove(stack.size() - 1);
			// The gone screen is destroyed before its result is delivered, and the caller gets
			// that result while still stopped; it resumes after the loop.
			gone.controller.pause().stop().destroy();
			// A caller that this same loop has already popped gets no result.
			if (gone.caller != null && stack.contains(gone.caller))
				shadowOf(gone.caller.controller.get()).internalCallDispatchActivityResult(null, gone.requestCode,
						shadowOf(gone.controller.get()).getResultCode(), shadowOf(gone.controller.get()).getResultIntent());
			popped = true;
		}
		// However many screens were popped, only the one left on top is resumed, and only once.
		if (popped && !stack.isEmpty())
			resume(stack.get(stack.size() - 1));
	}

	private void resume(Screen screen) {
		// A screen that was never covered is still resumed, so restart is skipped for it.
		if (screen.stopped) {
			screen.controller.restart().resume();
			screen.stopped = false;
		}
	}

	private static boolean singleTask(Intent intent) {
		try {
			// Any lookup failure, such as an unknown component, counts as not singleTask, so the
			// start pushes a new screen.
			return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0)
					.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
		} catch (Exception e) {
			return false;
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// The interrupt flag is restored and the sleep ends early; idle's loop still runs on
			// until its time is up.
			Thread.currentThread().interrupt();
		}
	}
}
