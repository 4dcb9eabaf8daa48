package com.veldanix.gsyfjz;

import java.nio.file.Paths;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import stubserver.VaccineServer;

/**
 * Starts the server replacement once for the test run, on a free loopback port, and points the app's
 * server setting at it, unless the run was given one (-Dgsyfjz.server=...).
 */
public class ServerReplacement extends RunListener {

	@Override
	public void testRunStarted(Description description) throws Exception {
		if (System.getProperty("gsyfjz.server") == null) {
			int port = VaccineServer.start(0, Paths.get("stubs/server/seed.txt")).getAddress().getPort();
			System.setProperty("gsyfjz.server", "http://127.0.0.1:" + port + "/");
		}
	}
}
