/*
 * Runs once, before any test, as a JUnit run listener. It tees System.out into an in-memory copy.
 * If no server address was given, it also starts the stub VaccineServer on a free loopback port
 * with the seed file and publishes the address in the gsyfjz.server property, which ServerSide
 * builds its requests on.
 */
package com.veldanix.gsyfjz;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import stubserver.VaccineServer;

/**
 * Starts the server replacement once for the test run, on a free loopback port, and points the app's
 * server setting at it, unless the run was given one (-Dgsyfjz.server=...). The run's standard output
 * also goes to a copy that System.out.toString() gives, so that tests read the server's log (its SMS
 * codes) from there, in whichever class loader they run.
 */
public class ServerReplacement extends RunListener {

	@Override
	public void testRunStarted(Description description) throws Exception {
		ByteArrayOutputStream copy = new ByteArrayOutputStream();
		// The original stream is kept before the swap, so every write still reaches the console as
		// well as the copy.
		PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				copy.write(b);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				out.write(b, off, len);
				copy.write(b, off, len);
			}
		}, true, "UTF-8") {
			@Override
			public String toString() {
				return copy.toString(StandardCharsets.UTF_8);
			}
		});
		if (System.getProperty("gsyfjz.server") == null) {
			// Port 0 makes the server pick a free port; the seed file path is relative to the
			// working directory.
			int port = VaccineServer.start(0, Paths.get("stubs/server/seed.txt")).getAddress().getPort();
			System.setProperty("gsyfjz.server", "http://127.0.0.1:" + port + "/");
		}
	}
}
