package com.veldanix.gsyfjz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.ui.main.fragment.HomeFragment;
import com.veldanix.gsyfjz.ui.splash.NavigateActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start, as Android starts it: the launcher intent of the manifest, then each screen that the
 * app opens, a user going through the first-run guide. It prints each screen and its visible text and
 * writes a screenshot of the last one to target/screen.png. README: start the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStartTest {

	@Test
	public void launcherLeadsToTheMainPageWithItsHomeTab() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = show(launch);
		long end = System.currentTimeMillis() + 30000;
		while (!(screen instanceof MainPageUIActivity) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null)
				screen = show(next);
			else if (screen instanceof NavigateActivity)
				turnToTheLastPageAndTapIt(screen);
		}
		for (int i = 0; i < 20; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		print(screen);
		screenshot(screen, new File("target/screen.png"));

		assertTrue(screen instanceof MainPageUIActivity);
		assertTrue(((RadioButton) screen.findViewById(R.id.rb_home)).isChecked());
		boolean homeShown = false;
		for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments())
			homeShown |= fragment instanceof HomeFragment && fragment.isVisible();
		assertTrue(homeShown);
	}

	private static Activity show(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("screen: " + type.getSimpleName());
		return activity;
	}

	private static void turnToTheLastPageAndTapIt(Activity guide) {
		ViewPager pages = (ViewPager) guide.findViewById(R.id.navigate_pagers);
		pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < pages.getChildCount(); i++) {
			View page = pages.getChildAt(i).findViewById(R.id.navigate_img);
			if (page.hasOnClickListeners())
				page.performClick();
		}
	}

	private static void print(Activity screen) {
		StringBuilder text = new StringBuilder();
		collectText(screen.getWindow().getDecorView(), text);
		System.out.println("shown: " + screen.getClass().getSimpleName() + "\ntext:" + text);
	}

	private static void collectText(View view, StringBuilder text) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			text.append(" | ").append(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectText(((ViewGroup) view).getChildAt(i), text);
	}

	private static void screenshot(Activity screen, File file) throws Exception {
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
