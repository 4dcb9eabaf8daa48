/*
 * Checks how a failed login reaches the caller. The login address is pointed either at a local
 * HTTP server that answers with an encrypted error reply, or at a port where nothing listens, and
 * the test reads the Message that the login produces through Device.reply. restore stops the
 * server and calls Constants.changedAccessIp after each test to put the server addresses back. The
 * ID card check is asserted on one valid and two invalid numbers.
 */
package com.veldanix.gsyfjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.sun.net.httpserver.HttpServer;
import com.veldanix.gsyfjz.utils.CheckIdCard;
import com.veldanix.gsyfjz.utils.Constants;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request core's error paths as the login screen meets them, and the ID check child filing rests on. */
@RunWith(RobolectricTestRunner.class)
public class RequestCoreTest {

	@Rule
	public final Device d = new Device();
	private HttpServer server;

	@After
	public void restore() {
		if (server != null)
			server.stop(0);
		// login() overwrites the static USER_LOGIN_URL, so it is reset here for the tests that
		// follow.
		Constants.changedAccessIp();
	}

	@Test
	public void loginFailureReachesTheScreenWithTheServersMessage() throws Exception {
		// The reply is encrypted in the form the app decrypts, so its code and message reach the
		// login's handler.
		byte[] reply = encrypt("{\"code\":\"1\",\"message\":\"密码错误\"}");
		// Port 0 lets the system choose a free port, which is read back through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		Message msg = login(server.getAddress().getPort());
		// Both failures end in the same what, 2001; only obj differs, carrying the server's
		// message here and null when there is no reply.
		assertEquals(2001, msg.what);
		assertEquals("密码错误", msg.obj);
	}

	@Test
	public void loginToAServerThatDoesNotAnswerFailsWithoutAMessage() throws Exception {
		int port;
		// Binding port 0 and closing it at once leaves a port that nothing listens on, so the
		// connection is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		Message msg = login(port);
		assertEquals(2001, msg.what);
		assertNull(msg.obj);
	}

	@Test
	public void idCardCheck() {
		assertTrue(new CheckIdCard("11010519491231002X").isValidate());
		// The same digits as the valid number but a different last character fail the check.
		assertFalse(new CheckIdCard("110105194912310021").isValidate());
		// Month 13 in the birth-date part fails.
		assertFalse(new CheckIdCard("110105194913310028").isValidate());
	}

	private Message login(int port) {
		// not changedAccessIp(): it takes the stored city's address, which any start of the app stores
		Constants.USER_LOGIN_URL = "http://127.0.0.1:" + port + "/GongShuAppServlet/Encryption/Account/Login";
		return d.reply(userLogic -> userLogic.login("13800000000", "secret1", null));
	}

	private static byte[] encrypt(String json) throws Exception {
		// AES in ECB mode with PKCS5 padding, then Base64, which is the text form the login reads
		// back.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("gsyfjzAppServlet".getBytes(StandardCharsets.UTF_8), "AES"));
		return Base64.getEncoder().encode(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
	}
}
