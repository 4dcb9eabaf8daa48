/*
 * Starts the app through the Device rule and lets it settle for two seconds. It then prints the
 * screen's class and visible text and renders the decor view to a PNG. It asserts that the main
 * page shows with the Home radio button checked and a visible HomeFragment. Native graphics mode
 * and the 360x640dp qualifier give real drawing at a fixed phone size, which the screenshot
 * depends on.
 */
package com.veldanix.gsyfjz;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RadioButton;

import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.ui.main.fragment.HomeFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import android.support.v4.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as Android starts it: the launcher intent of the manifest, then each screen that the
 * app opens, a user going through the first-run guide. It prints the last screen and its visible text and
 * writes a screenshot of it to target/screen.png. README: start the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStartTest {

	@Rule
	public final Device device = new Device();

	@Test
	public void launcherLeadsToTheMainPageWithItsHomeTab() throws Exception {
		MainPageUIActivity screen = device.launch();
		device.idle(2000);
		print(screen);
		screenshot(screen, new File("target/screen.png"));

		assertTrue(((RadioButton) screen.findViewById(R.id.rb_home)).isChecked());
		boolean homeShown = false;
		// One visible HomeFragment among the fragment manager's fragments is enough.
		for (Fragment fragment : screen.getSupportFragmentManager().getFragments())
			homeShown |= fragment instanceof HomeFragment && fragment.isVisible();
		assertTrue(homeShown);
	}

	private static void print(Activity screen) {
		System.out.println("shown: " + screen.getClass().getSimpleName() + "\ntext:" + Device.text(screen));
	}

	private static void screenshot(Activity screen, File file) throws Exception {
		View root = screen.getWindow().getDecorView();
		// Sized from the laid-out decor view; ARGB_8888 keeps full colour and alpha, and the
		// quality argument has no effect on lossless PNG.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
