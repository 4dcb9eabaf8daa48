/*
 * Registers a fresh user, opens the Mine tab and sets the profile photo twice, first from the
 * album and then from the camera, after opening and cancelling the photo's choice sheet once. Each
 * round answers the pick and crop intents through Pictures, then calls uploaded(). uploaded()
 * checks that the upload toast, the stored user record, the in-memory user info, the bytes the
 * server returns and the ImageView all agree. The camera round must end on a different photo
 * address than the album round.
 */
package com.veldanix.gsyfjz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.widget.ImageView;

import com.veldanix.gsyfjz.logic.user.db.UserDBHelper;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The user's photo from the album and from the camera, uploaded, stored by the server and shown on the Mine page. */
@RunWith(RobolectricTestRunner.class)
public class UserPhotoTest {

	@Rule
	public final Device d = new Device();

	@Test
	public void photoFromTheAlbumAndFromTheCameraIsUploadedAndShown() throws Exception {
		// ANDROID_ID is fixed before registerNewUser, so every run registers from the same secure
		// device id.
		Settings.Secure.putString(AppDroid.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c27d1e84b60");
		d.registerNewUser();
		MainPageUIActivity main = d.top();
		d.tap(main, R.id.rb_mine);
		ImageView photo = (ImageView) main.findViewById(R.id.user_photo);

		d.tap(photo);
		main.findViewById(R.id.main_choose_cancel).performClick();
		main.findViewById(R.id.btn_first_item).performClick();
		d.until("the sheet closed", () -> !main.findViewById(R.id.btn_first_item).isShown());

		// The old drawable and the toast queue are taken fresh before each round, so uploaded()
		// only accepts this round's toast and a drawable object other than the one shown before.
		Drawable before = photo.getDrawable();
		ShadowToast.reset();
		d.tap(photo);
		d.tap(main, R.id.btn_first_item);
		Pictures.answer(d, main, Intent.ACTION_PICK, Pictures.album(main));
		Pictures.answer(d, main, "com.android.camera.action.CROP", new Intent());
		String fromAlbum = uploaded(photo, before);

		d.until("the sheet closed", () -> !main.findViewById(R.id.btn_scend_item).isShown());
		before = photo.getDrawable();
		ShadowToast.reset();
		Pictures.mediaScanner();
		d.tap(photo);
		d.tap(main, R.id.btn_scend_item);
		Pictures.camera(d, main);
		Pictures.answer(d, main, "com.android.camera.action.CROP", new Intent());
		assertTrue(!uploaded(photo, before).equals(fromAlbum));
	}

	/** Waits for the upload; checks that the server keeps the picture and the Mine page shows it; gives its address. */
	private String uploaded(ImageView photo, Drawable before) throws Exception {
		d.until("the photo uploaded", () -> "头像上传成功".equals(d.toast()));
		String url = UserDBHelper.getInstance().query("330105000000").getPhotoUrl();
		assertEquals(url, AppDroid.getInstance().getUserInfo().getPhotoUrl());
		// The server must return exactly the bytes of the file FileUtils holds, so a re-encoded or
		// truncated copy fails here.
		assertArrayEquals(Files.readAllBytes(FileUtils.getInstence().getFile().toPath()), read(url));
		// The comparison is by object identity, so any newly set BitmapDrawable passes, even one
		// decoded from the same picture.
		d.until("the photo shown", () -> photo.getDrawable() instanceof BitmapDrawable && photo.getDrawable() != before);
		return url;
	}

	private static byte[] read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}
}
