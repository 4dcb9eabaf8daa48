/*
 * Shadows AnimationUtils.currentAnimationTimeMillis with a clock that adds 16 ms per call on top
 * of uptime, so animation code sees time pass even while Robolectric's clock stands still.
 */
package com.veldanix.gsyfjz;

import android.os.SystemClock;
import android.view.animation.AnimationUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's frame clock. Robolectric's clock stands still while the looper runs what is due, so a
 * scroll that posts its next frame at once (Gallery's fling, as Home's galleries move) would never end:
 * here each frame that asks for the animation time is one frame (16 ms) later, as on a device.
 */
@Implements(AnimationUtils.class)
public class ShadowAnimationUtils {

	/**
	 * Counts calls for the whole process and is never reset, so the returned time keeps rising
	 * across tests.
	 */
	private static long frames;

	@Implementation
	protected static long currentAnimationTimeMillis() {
		// Example: with uptime at 1000, the next three calls give 1016, 1032 and 1048.
		return SystemClock.uptimeMillis() + 16 * ++frames;
	}
}
