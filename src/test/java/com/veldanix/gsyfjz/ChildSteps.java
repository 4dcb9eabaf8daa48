/*
 * Shared steps for the children tests, all working through Device. They find the home tab's view,
 * set and confirm the date picker, walk from the main page to the bind, filing and children
 * screens, tap a list row by its text, answer the bottom confirmation dialog, and run a full bind
 * by child code. A step that opens a screen returns what d.next() gives after the tap that opened
 * it.
 */
package com.veldanix.gsyfjz;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.ui.main.fragment.HomeFragment;

import java.time.LocalDate;

import org.robolectric.shadows.ShadowToast;

/** Steps of the children tests that several of them take: the home tab's views, the date picker, binding. */
final class ChildSteps {

	private ChildSteps() {
	}

	/** The view of the main page's home tab. */
	static View home(MainPageUIActivity main) {
		// The first HomeFragment among the attached fragments wins; if there is none, the test
		// fails with an AssertionError.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments())
			if (fragment instanceof HomeFragment)
				return fragment.getView();
		throw new AssertionError("no home tab");
	}

	/** Sets the date on the date picker that is on show and confirms it. */
	static void pickDate(Device d, LocalDate date) {
		DatePickerDialog picker = (DatePickerDialog) d.dialog();
		// DatePicker months run 0 to 11 while LocalDate's run 1 to 12, hence the minus one: 5
		// March becomes updateDate(year, 2, 5).
		picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		// The positive button fires the dialog's date-set listener, and the idle gives the screen
		// time to react.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		d.idle(50);
	}

	/** The bind screen, from the home tab's bind button. */
	static Activity openBind(Device d, MainPageUIActivity main) {
		// Selects the home tab first, so home() finds its fragment and the title button inside it.
		d.tap(main, R.id.rb_home);
		d.tap(home(main).findViewById(R.id.title_right_btn));
		return d.next();
	}

	/** A new user's way to the self-filing screen: home, bind, self-filing. */
	static Activity openFiling(Device d) {
		d.registerNewUser();
		d.tap(openBind(d, d.top()), R.id.btn_filing);
		return d.next();
	}

	/** The children list, from the Mine page. */
	static Activity openChildren(Device d) {
		// Returns to the main page from wherever the test is before switching to the Mine tab.
		MainPageUIActivity main = d.backTo(MainPageUIActivity.class);
		d.tap(main, R.id.rb_mine);
		d.tap(main, R.id.rl_child_info_view);
		return d.next();
	}

	/** Opens the child of that name from the children list; the screen once it shows the child's details. */
	static Activity openChild(Device d, Activity list, String name) {
		tapRow(d, list, R.id.lv_children, name);
		Activity child = d.next();
		// The child screen fills its fields after it opens, so the name appearing in the name
		// field marks the details as loaded.
		d.until("the details of " + name, () -> name.equals(Device.text(child, R.id.ed_child_name)));
		return child;
	}

	/** Answers yes to the question of the bottom dialog on show. */
	static void confirm(Device d, String question) {
		// Waits until the dialog on show has the question view; tv_relogin is then tapped as the
		// yes button.
		d.until("the question " + question, () -> d.dialog() != null && d.dialog().findViewById(R.id.tv_error_title) != null);
		assertEquals(question, ((TextView) d.dialog().findViewById(R.id.tv_error_title)).getText().toString());
		d.tap(d.dialog().findViewById(R.id.tv_relogin));
	}

	/** Taps the button; the toast it gives. */
	static void says(Device d, Activity screen, int button, String toast) {
		d.tap(screen, button);
		// The toast is compared right after the tap, so this step suits checks that the screen
		// answers without waiting.
		assertEquals(toast, d.toast());
	}

	/** Taps the row showing the text in the screen's list, once the list shows it. */
	static void tapRow(Device d, Activity screen, int listId, String text) {
		ListView list = (ListView) screen.findViewById(listId);
		int[] row = { -1 };
		d.until("a row " + text, () -> {
			// Only laid-out rows are searched, and when several match, the last one wins.
			for (int i = 0; i < list.getChildCount(); i++)
				if (Device.search(list.getChildAt(i), text) != null)
					row[0] = i;
			return row[0] >= 0;
		});
		// Turns the child index into an adapter position: with first visible position 3 and row 1,
		// position 4 is clicked.
		list.performItemClick(list.getChildAt(row[0]), list.getFirstVisiblePosition() + row[0], 0);
		d.idle(50);
	}

	/** Picks on each screen that opens in turn (the vaccination-point or the area pickers) the row with the name. */
	static void pick(Device d, String... names) {
		for (String name : names)
			tapRow(d, d.next(), R.id.point_list, name);
		d.top();
	}

	/** Binds a registry child by its 18-digit code from the home tab's bind button, back to the main page. */
	static void bind(Device d, MainPageUIActivity main, String code, LocalDate birth) {
		Activity bind = openBind(d, main);
		d.type(bind, R.id.ed_child_name, code);
		d.tap(bind, R.id.ed_child_birthday);
		pickDate(d, birth);
		// Clears earlier toasts so the wait below sees this bind's own success toast.
		ShadowToast.reset();
		d.tap(bind, R.id.btn_submit);
		d.until("the child bound", () -> "绑定成功".equals(d.toast()));
		// A successful bind clears the code from the name field.
		assertEquals("", Device.text(bind, R.id.ed_child_name));
		d.back();
	}
}
