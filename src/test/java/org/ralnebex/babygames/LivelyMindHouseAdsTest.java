/*
 * Serves a fixed house-ad list, wrapped in callback(...), from a local HttpServer and checks which
 * URL LivelyMindHouseAds hands its callback for a package. Settings.HOUSE_ADS_URL is static, so it
 * is pointed at the server before each test and restored afterwards.
 */
package org.ralnebex.babygames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The house-ad pick, against a house-ad list served on this machine. */
@RunWith(RobolectricTestRunner.class)
public class LivelyMindHouseAdsTest {
	static final String LIST = "callback([{\"org.a\":[{\"percent\":101,\"url\":\"http://a/1\"}]},"
			+ "{\"org.b\":[{\"percent\":0,\"url\":\"http://b/never\"},{\"percent\":101,\"url\":\"http://b/1\"}]},"
			+ "{\"org.b\":[{\"percent\":101,\"url\":\"http://b/2\"}]}])";
	HttpServer server;
	String original = Settings.HOUSE_ADS_URL;

	@Before
	public void serveTheList() throws Exception {
		// Port 0 lets the system pick a free port, read back below to build the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/houseads", exchange -> {
			byte[] body = LIST.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		Settings.HOUSE_ADS_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/houseads";
	}

	@After
	public void stop() {
		server.stop(0);
		Settings.HOUSE_ADS_URL = original;
	}

	/** What the callback got on the UI thread for the package. */
	static String pick(String packageName) throws InterruptedException {
		// "none yet" marks that no answer has come, since null is itself a valid answer for an
		// unlisted package.
		AtomicReference<String> picked = new AtomicReference<>("none yet");
		new LivelyMindHouseAds(picked::set).execute(packageName);
		// Up to 500 rounds of 10 ms, about 5 seconds, each idling the main looper so the task's
		// callback on the UI thread can run.
		for (int i = 0; i < 500 && "none yet".equals(picked.get()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return picked.get();
	}

	@Test
	public void picksByPercentTheLastObjectNamingThePackageWins() throws InterruptedException {
		assertEquals("http://a/1", pick("org.a"));
		assertEquals("http://b/2", pick("org.b"));
	}

	@Test
	public void aPackageNotListedGetsNull() throws InterruptedException {
		assertNull(pick("org.c"));
	}
}
