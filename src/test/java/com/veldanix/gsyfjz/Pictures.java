/*
 * Plays the other apps that a photo screen talks to. album writes a PNG into Robolectric's media
 * store and answers with its address. answer takes the screen's next started activity-for-result,
 * checks its action and delivers RESULT_OK. camera writes a JPEG to the output address the screen
 * passed, then answers. Because that address can come from a media-scanner call that Robolectric
 * does not serve, mediaScanner must register the provider before the camera starts; the provider
 * numbers the files it is given and maps the numbers back to files.
 */
package com.veldanix.gsyfjz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The device's other apps for the photo tests: a picture in the album, the album, the camera and the crop screen. */
final class Pictures {

	private Pictures() {
	}

	private static Bitmap picture() {
		// A solid 64x64 picture gives the decoding and cropping code real pixels to work on.
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(40, 120, 200));
		return bitmap;
	}

	/** The album's answer: a picture saved to the media store, by its address there. */
	static Intent album(Activity screen) throws Exception {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "album.png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// insert returns the new row's content address, which the stream below then fills.
		Uri uri = screen.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (OutputStream out = screen.getContentResolver().openOutputStream(uri)) {
			picture().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return new Intent().setData(uri);
	}

	/** The other app that the screen started (action) gives back its result. */
	static void answer(Device d, Activity screen, String action, Intent result) {
		// get takes the entry off the screen's queue, so each answer uses up one start.
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(action, started.intent.getAction());
		// Sends RESULT_OK and the result to the screen under the request code it started with, as
		// a returning app would.
		shadowOf(screen).internalCallDispatchActivityResult(null, started.requestCode, Activity.RESULT_OK, result);
		// Lets the work the screen posted on getting the result run.
		d.idle(100);
	}

	/**
	 * The device's media scanner: the system has it scan a file given to the camera (for apps that target
	 * an SDK before 30) and hands the camera the file's media address; Robolectric's media store answers
	 * no such call. Registered before the camera starts.
	 */
	static void mediaScanner() {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	public static final class MediaScanner extends ContentProvider {
		private final List<String> files = new ArrayList<String>();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			files.add(arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + (files.size() - 1)));
			return out;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(new File(files.get(Integer.parseInt(uri.getLastPathSegment()))),
					ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** The camera that the screen started takes a picture into the address it was given, and returns. */
	static void camera(Device d, Activity screen) throws Exception {
		// peek leaves the start in the queue, so that answer below can take it and check it.
		IntentForResult started = shadowOf(screen).peekNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The screen chose where the picture goes; writing there is what a camera app does.
		try (OutputStream out = screen.getContentResolver().openOutputStream(output)) {
			picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result carries no data, because the picture is already at the output address.
		answer(d, screen, MediaStore.ACTION_IMAGE_CAPTURE, null);
	}
}
