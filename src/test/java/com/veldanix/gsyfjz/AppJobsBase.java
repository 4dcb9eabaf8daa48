/*
 * Gives the account and app tests one Device rule and two shared moves: starting the app again
 * through its launcher intent, and opening a row of the Mine page.
 */
package com.veldanix.gsyfjz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;


import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests of the account, settings and app-level jobs share: the device, the app started
 * again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppJobsBase {

	@Rule
	public final Device d = new Device();

	/** The app started again from the launcher after its screens were closed; returns the splash screen. */
	protected Activity restart() {
		// Every screen is closed first, so the launch goes through the splash screen again;
		// starting from the application context needs FLAG_ACTIVITY_NEW_TASK.
		AppDroid.getInstance().finishAll();
		d.top();
		Context app = RuntimeEnvironment.getApplication();
		app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return d.next();
	}

	/** The screen that a row of the Mine page opens (the name opens the login of a logged-out user). */
	protected Activity mine(MainPageUIActivity main, int row) {
		// Switches to the Mine tab before tapping, since the rows live on that tab.
		d.tap(main, R.id.rb_mine);
		d.tap(main, row);
		return d.next();
	}
}
