package com.TelriLia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Domain.Global;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.DorreTor.AppContext;
import com.TelriLia.util.MyCookieStore;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.TelriLiaServer;

/**
 * Starts the server replacement for each test and points the app at it.
 */
public abstract class AppTest {
	protected TelriLiaServer server;

	@Before
	public void startServer() throws Exception {
		server = new TelriLiaServer(0);
		server.start();
		Global.save(server.getAddress());
		if (MyCookieStore.cookieStore != null) {
			MyCookieStore.cookieStore.clear();
		}
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Moves the main looper's clock on. */
	protected static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		return controller.setup().get();
	}

	/** The next activity the given one started. */
	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static Intent nextInApp() {
		return shadowOf(AppContext.context()).getNextStartedActivity();
	}
}
