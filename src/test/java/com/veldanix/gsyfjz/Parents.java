/*
 * Drives a seeded parent account through the real screens: launch, the Mine tab, the login form
 * with a fixed password, then back to Home. At each step it waits until app state shows the step
 * has taken effect: the top screen, the child stored locally, and the current child on Home.
 * fromHome and firstRow build on login, and each returns whichever screen the next tap started,
 * typed by the caller's assignment.
 */
package com.veldanix.gsyfjz;


import android.app.Activity;
import android.widget.ListView;

import com.veldanix.gsyfjz.logic.user.db.ChildrenDBHelper;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;

/**
 * For the tests of the record, appointments, payment and check-in: a parent of the seed (one user, one
 * child) logs in from the Mine page and comes back to Home with that child, and the screens it opens.
 */
final class Parents {

	private Parents() {
	}

	/** Logs the seed user in (password 123456) and ends on Home with the user's child as current child. */
	static MainPageUIActivity login(Device d, String user, String childCode) {
		MainPageUIActivity main = d.launch();
		d.tap(main, R.id.rb_mine);
		d.tap(main, R.id.user_name);
		Activity login = d.next();
		d.type(login, R.id.edt_userName, user);
		d.type(login, R.id.edt_password, "123456");
		d.tap(login, R.id.btn_login);
		d.until("the main page", () -> d.top() == main);
		// Being back on the main page is not enough, because the account's children are saved
		// after that, so this waits until the seed child is in the local children table.
		d.until("the user's children stored", () -> ChildrenDBHelper.getInstance().getChild(AppDroid.getInstance().getUserInfo(), childCode) != null);
		d.tap(main, R.id.rb_home);
		d.until("the child on Home", () -> AppDroid.getInstance().getCurrentChildrenDBInfo() != null
				&& childCode.equals(AppDroid.getInstance().getCurrentChildrenDBInfo().getChild_code()));
		// A short extra idle lets work posted after the child appears run before the caller starts
		// tapping.
		d.idle(300);
		return main;
	}

	/** Logs the seed user in, taps the button on Home and gives the screen that it opens. */
	static <T extends Activity> T fromHome(Device d, String user, String childCode, int button) {
		// login ends on Home, so button must be a view on the main page.
		d.tap(login(d, user, childCode), button);
		return d.next();
	}

	/** Taps the first row of the screen's list once it has rows and gives the screen that opens. */
	static <T extends Activity> T firstRow(Device d, Activity screen, int list) {
		ListView rows = (ListView) screen.findViewById(list);
		// Rows exist only once the list's data has loaded; performItemClick with position 0 and id
		// 0 then fires the item listener as a tap on the first row would.
		d.until("the list's rows", () -> rows.getChildCount() > 0);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		return d.next();
	}
}
