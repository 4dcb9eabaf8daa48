/*
 * Covers the gesture lock end to end through taps and drawn patterns. It is turned on in the
 * manager reached from the Mine page and checked by the lock screen after a restart. It is then
 * modified and switched off through the check screen, forgotten, and replaced by the login
 * password. d, mine and restart come from AppJobsBase. draw turns a digit string into a finger
 * moving over a 3x3 grid, and the stored pattern is compared as those same digits.
 */
package com.veldanix.gsyfjz;

import static com.veldanix.gsyfjz.Device.checked;
import static com.veldanix.gsyfjz.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.veldanix.gsyfjz.ui.gesture.CheckGestureLockActivity;
import com.veldanix.gsyfjz.ui.gesture.GestureManagerActivity;
import com.veldanix.gsyfjz.ui.gesture.GesturePwdLoginActivity;
import com.veldanix.gsyfjz.ui.gesture.SetGestureLockActivity;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.ui.splash.SplashActivity;
import com.veldanix.gsyfjz.ui.user.UserLoginActivity;
import com.veldanix.gsyfjz.utils.SharedPreferencesDBUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The gesture lock, set from the Mine page, checked at start, modified, closed and forgotten. */
@Config(qualifiers = "w360dp-h640dp")
public class GestureLockTest extends AppJobsBase {

	@Test
	public void lockIsSetCheckedAtStartModifiedAndClosed() {
		d.registerNewUser();
		Activity manager = setLock(d.top(), "0124");

		// After restart the first screen is the splash, and with the lock on, the screen it starts
		// is the lock.
		assertTrue(restart() instanceof SplashActivity);
		Activity lock = d.next();
		assertTrue(lock instanceof GesturePwdLoginActivity);
		draw(lock, R.id.gesture_login_view, "0125");
		// A wrong pattern uses one of five tries, which the lock screen reports.
		assertEquals("密码错误!还剩4次输入机会", text(lock, R.id.tv_error_point));
		draw(lock, R.id.gesture_login_view, "0124");
		MainPageUIActivity main = d.next();
		// The lock screen finishes itself once the right pattern is drawn, and the main page
		// follows.
		assertTrue(lock.isFinishing());

		manager = openManager(main);
		assertTrue(checked(manager, R.id.sb_gesture_pwd));
		// Modifying first asks for the current pattern on the check screen, which then opens the
		// set screen.
		d.tap(manager, R.id.rl_modify_gesture_pwd);
		Activity check = d.next();
		draw(check, R.id.check_gestureLockView, "0124");
		Activity set = d.next();
		draw(set, R.id.gestureLockView, "3456");
		// A second equal drawing confirms the pattern, the set screen finishes, and the manager is
		// on top again.
		draw(set, R.id.gestureLockView, "3456");
		assertSame(manager, d.top());
		assertEquals("设置成功", d.toast());
		assertEquals("3456", SharedPreferencesDBUtil.getInstance().getGesturePwd());

		// Turning the switch off also goes through the check screen, but it ends back on the
		// manager instead of a set screen.
		d.tap(manager, R.id.sb_gesture_pwd);
		check = d.next();
		assertTrue(check instanceof CheckGestureLockActivity);
		draw(check, R.id.check_gestureLockView, "3456");
		assertSame(manager, d.top());
		assertFalse(checked(manager, R.id.sb_gesture_pwd));
		assertFalse(SharedPreferencesDBUtil.getInstance().gesturePwdOpened());

		// With the lock off, a restart leads straight to the main page.
		restart();
		assertTrue(d.next() instanceof MainPageUIActivity);
	}

	@Test
	public void forgottenLockIsClearedAndTheLoginOpens() {
		d.registerNewUser();
		setLock(d.top(), "0124");
		restart();
		Activity lock = d.next();
		d.tap(lock, R.id.tv_manager_gesture);
		Activity manager = d.next();
		assertTrue(manager instanceof GestureManagerActivity);
		d.tap(manager, R.id.rl_forget_gesture_pwd);
		// The relogin button sits in the dialog's own window, so it is found through the dialog,
		// not through the screen.
		d.tap(d.dialog().findViewById(R.id.tv_relogin));
		assertTrue(d.next() instanceof UserLoginActivity);
		assertTrue(lock.isFinishing() && manager.isFinishing());
		assertFalse(SharedPreferencesDBUtil.getInstance().gesturePwdOpened());
		assertNull(SharedPreferencesDBUtil.getInstance().getGesturePwd());
	}

	@Test
	public void setScreenChecksTheDrawing() {
		d.registerNewUser();
		MainPageUIActivity main = d.top();
		Activity manager = openManager(main);
		d.tap(manager, R.id.sb_gesture_pwd);
		Activity set = d.next();
		draw(set, R.id.gestureLockView, "012");
		assertEquals("绘制的个数不能低于4个", text(set, R.id.gv_textview));
		draw(set, R.id.gestureLockView, "0124");
		assertEquals("再次绘制解锁图案", text(set, R.id.gv_textview));
		draw(set, R.id.gestureLockView, "0125");
		assertEquals("与上次绘制不一致，请重新绘制", text(set, R.id.gv_textview));
		d.tap(set, R.id.title_right_btn);
		assertEquals("绘制解锁图案", text(set, R.id.gv_textview));
		d.back();
		assertSame(manager, d.top());
		assertFalse(checked(manager, R.id.sb_gesture_pwd));
		assertFalse(SharedPreferencesDBUtil.getInstance().gesturePwdOpened());
	}

	@Test
	public void checkScreenTakesTheLoginPasswordAndEndsTheLockAfterFiveFailures() {
		String name = d.registerNewUser();
		Activity manager = setLock(d.top(), "0124");
		d.tap(manager, R.id.rl_modify_gesture_pwd);
		Activity check = d.next();
		d.tap(check, R.id.tv_check_login_pwd);
		Dialog password = d.dialog();
		// An empty password only gives a toast, while a wrong one shows the error line in the
		// dialog.
		d.tap(password.findViewById(R.id.tv_ok));
		assertEquals("请输入密码!", d.toast());
		((TextView) password.findViewById(R.id.edt_password)).setText("wrong1");
		d.tap(password.findViewById(R.id.tv_ok));
		assertTrue(password.findViewById(R.id.tv_pwd_error).isShown());
		((TextView) password.findViewById(R.id.edt_password)).setText("secret1");
		d.tap(password.findViewById(R.id.tv_ok));
		assertTrue(d.next() instanceof SetGestureLockActivity);
		assertTrue(check.isFinishing());
		// Backing out of the set screen leaves the lock on with its old pattern.
		d.back();

		// With the switch on, the login password turns the lock off directly, with no set screen.
		d.tap(manager, R.id.sb_gesture_pwd);
		check = d.next();
		d.tap(check, R.id.tv_check_login_pwd);
		password = d.dialog();
		((TextView) password.findViewById(R.id.edt_password)).setText("secret1");
		d.tap(password.findViewById(R.id.tv_ok));
		assertSame(manager, d.top());
		assertFalse(SharedPreferencesDBUtil.getInstance().gesturePwdOpened());
		d.tap(manager, R.id.sb_gesture_pwd);
		Activity set = d.next();
		draw(set, R.id.gestureLockView, "0124");
		draw(set, R.id.gestureLockView, "0124");

		d.tap(manager, R.id.rl_modify_gesture_pwd);
		check = d.next();
		// Five wrong drawings in a row log the user out and switch the lock off for that user
		// name.
		for (int i = 0; i < 5; i++)
			draw(check, R.id.check_gestureLockView, "0125");
		assertFalse(AppDroid.getInstance().hasLogin());
		// The default is true, so the check fails unless the key was stored as false.
		assertFalse(SharedPreferencesDBUtil.getInstance().getBoolean(name + "_is_gesture_pwd_opened", true));
		d.tap(d.dialog().findViewById(R.id.tv_relogin));
		assertTrue(d.next() instanceof UserLoginActivity);
	}

	// ------------------------------------------------------------ helpers

	/** The gesture manager from its row on the Mine page. */
	private Activity openManager(MainPageUIActivity main) {
		Activity manager = mine(main, R.id.rl_gesture_manager);
		assertTrue(manager instanceof GestureManagerActivity);
		return manager;
	}

	/** Turns the lock on in the gesture manager and draws the pattern twice; returns the manager. */
	private Activity setLock(MainPageUIActivity main, String pattern) {
		// The manager opens with the lock off, so the switch leads to the set screen. The two
		// equal drawings finish that screen.
		Activity manager = openManager(main);
		d.tap(manager, R.id.sb_gesture_pwd);
		Activity set = d.next();
		assertTrue(set instanceof SetGestureLockActivity);
		draw(set, R.id.gestureLockView, pattern);
		draw(set, R.id.gestureLockView, pattern);
		assertSame(manager, d.top());
		assertTrue(checked(manager, R.id.sb_gesture_pwd));
		assertTrue(SharedPreferencesDBUtil.getInstance().gesturePwdOpened());
		return manager;
	}

	/** Draws the pattern (nodes 0-8, row by row) on the lock view with touch events, a finger moving node to node. */
	private void draw(Activity screen, int id, String pattern) {
		View lock = screen.findViewById(id);
		d.until("the lock view laid out", () -> lock.getWidth() > 0 && lock.getHeight() > 0);
		float side = Math.min(lock.getWidth(), lock.getHeight());
		float left = (lock.getWidth() - side) / 2;
		float top = (lock.getHeight() - side) / 2;
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i <= pattern.length(); i++) {
			// The index is clamped, so the final UP lands on the last node again.
			int node = pattern.charAt(Math.min(i, pattern.length() - 1)) - '0';
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == pattern.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(down, down + 10 * i, action, left + side / 6 * (node % 3 * 2 + 1),
					top + side / 6 * (node / 3 * 2 + 1), 0);
			lock.dispatchTouchEvent(event);
			event.recycle();
		}
		// Lets the screen react to the finished drawing before the test reads it or draws again.
		d.idle(600);
	}
}
