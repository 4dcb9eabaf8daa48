/*
 * Talks to the server replacement directly over HTTP, outside the app. page fetches a URL's body.
 * visitedChild chains calls: register a filing account, file a child, bind it to the test user,
 * book a vaccine for today and sign in. It then switches the app's tabs so Home reloads the
 * children. call builds each request from name/value pairs under gsyfjz.server, decrypts the reply
 * and fails the test on any code other than 0.
 */
package com.veldanix.gsyfjz;

import static org.junit.Assert.assertEquals;

import com.veldanix.gsyfjz.logic.user.db.ChildrenDBHelper;
import com.veldanix.gsyfjz.utils.AESUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * The server replacement as the other parties of the service reach it: the pages a web view was given,
 * and a child of the test's own that was vaccinated a moment ago, made with the requests the clinic and
 * another phone would make.
 */
final class ServerSide {

	/**
	 * The child is filed, booked and signed in at this one station, and the sign-in code is built
	 * from it.
	 */
	static final String STATION = "3301050001";

	private ServerSide() {
	}

	/** The page that the server answers at the address. */
	static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * A second account files a child at the digital clinic, the user binds it, books a free vaccine for
	 * today and signs in with the clinic's code: the child has a finished vaccination to rate and is in its
	 * observation time. The main page has it among its children (the current child, if the first). Returns its code.
	 */
	static String visitedChild(Device d, String user, String name) throws Exception {
		// nanoTime modulo 10^8 gives a name unlikely to repeat within the run, so each call
		// registers a fresh account.
		String filer = "filer" + System.nanoTime() % 100000000;
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		call("Account/Register", "user_name", filer, "new_login_password", "x", "again_login_password", "x");
		// Birth date 100 days back; 86400000 is the number of milliseconds in a day, and the 100L
		// keeps the product (8,640,000,000) in long, past int's range.
		call("Child/SaveUserChildDetails", "user_name", filer, "child_name", name, "child_sex", "1001",
				"child_birth_date", day.format(new Date(System.currentTimeMillis() - 100L * 86400000)), "station_code", STATION);
		// The filing account was just registered, so the first child in its list is the one filed
		// above.
		String child = call("Child/GetUserChildList", "user_name", filer).getJSONArray("data").getJSONObject(0)
				.getString("child_code");
		call("Child/BindUserChild", "user_name", user, "child_code", child);
		String reservation = call("Reservation/SaveReservationDetails", "user_name", user, "child_code", child,
				"station_code", STATION, "vaccine_code", "V001", "reservation_date", day.format(new Date()),
				"reservation_flag", "1").getJSONObject("data").getString("reservation_code");
		call("Reservation/SignReservation", "user_name", user, "reservation_code", reservation, "qrcode_desc",
				"GSYFJZ-SIGN-" + STATION);
		// the home tab shown again reloads the account's children
		d.tap(d.top(), R.id.rb_mine);
		d.tap(d.top(), R.id.rb_home);
		d.until("the child on the main page", () -> AppDroid.getInstance().getCurrentChildrenDBInfo() != null
				&& ChildrenDBHelper.getInstance().getChild(AppDroid.getInstance().getUserInfo(), child) != null);
		return child;
	}

	private static JSONObject call(String path, String... params) throws Exception {
		// The property ends with a slash, as ServerReplacement sets it, so the path is appended
		// directly.
		StringBuilder url = new StringBuilder(System.getProperty("gsyfjz.server") + "GongShuAppServlet/Encryption/" + path + "?");
		for (int i = 0; i < params.length; i += 2)
			url.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
		HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
		try (InputStream in = conn.getInputStream()) {
			// The reply body is encrypted text, decrypted with the app's own AESUtils before
			// parsing.
			JSONObject reply = new JSONObject(AESUtils.decrypt(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
			// On failure the message names the path and the server's message.
			assertEquals(path + ": " + reply.optString("message"), "0", reply.getString("code"));
			return reply;
		}
	}
}
