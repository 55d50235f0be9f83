package com.lorvelia.wireless.huisuopic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StandInServer;

/** Runs the app against the stand-in server, reached by the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StandInServer server;
	private HttpServer other;
	protected WallterPicActivity wallterPicActivity;
	protected GridView grid;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
		// other exists only after answerWithoutContent.
		if (other != null) {
			other.stop(0);
		}
	}

	/** stops the stand-in and points the app at a server whose every answer lacks the content array */
	protected void answerWithoutContent() throws Exception {
		server.stop();
		// Port 0 picks a free port.
		other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", exchange -> {
			server.requests.add(exchange.getRequestURI().toString());
			byte[] body = "{\"status\":0}".getBytes("utf-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		other.start();
		// Pointing the proxy port here sends every later app request to this server.
		System.setProperty("http.proxyPort", String.valueOf(other.getAddress().getPort()));
	}

	protected void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** lets the app's background threads hand their answers to the main looper until the condition holds */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// Sleeping gives worker threads real time, and idle runs what they posted. 200 rounds of
		// 25 ms give about 5 s before failing.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(25);
			idle(25);
		}
		// The last check makes a timeout fail the test instead of passing silently.
		assertTrue(condition.call());
	}

	/** how many requests the server received whose URL holds part */
	protected int requests(String part) {
		int n = 0;
		for (String request : server.requests) {
			n += request.contains(part) ? 1 : 0;
		}
		return n;
	}

	/**
	 * This checks the type of the started screen, then builds it from the same intent, extras
	 * included.
	 */
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** the picture grid with category 2's first page loaded */
	protected void openGrid() throws Exception {
		wallterPicActivity = Robolectric.setupActivity(WallterPicActivity.class);
		grid = pagerGrid();
		// 15 is one full page.
		waitFor(() -> grid.getCount() == 15);
	}

	/** the grid of the picture page's first category */
	protected GridView pagerGrid() {
		ViewPager pager = (ViewPager) wallterPicActivity.findViewById(R.id.pager);
		// Only the first page of the pager loads by itself, so this grid fills without any paging.
		return (GridView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
	}

	/** the detail screen, opened by tapping picture index of the grid */
	protected ImageDetailActivity openDetail(int index) throws Exception {
		openGrid();
		// The click passes a null view, so the handler must rely on the position only.
		grid.performItemClick(null, index, index);
		return next(wallterPicActivity, ImageDetailActivity.class);
	}
}
