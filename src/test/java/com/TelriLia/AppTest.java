/*
 * Serves as the base for the Robolectric tests. Before each test it routes HttpEngine's requests
 * through a counting pool, starts a stub server on a free port and saves its address for the app.
 * After each test it cancels timers, drains pending requests and stops the server. Helpers let
 * tests start and follow activities, type and click, wait on the main looper for a condition, and
 * send single requests through HttpEngine to read the replies as Packets. register, login, as and
 * doneOrder build accounts and orders with the app's own requests, using the codes the server
 * records.
 */
package com.TelriLia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Domain.Global;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.DorreTor.AppContext;
import com.TelriLia.UI.MainTimer;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.MyCookieStore;
import com.alipay.sdk.app.PayTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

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
		// Set before any request so every request of the test is counted in UNDER_WAY, which
		// settle waits on.
		HttpEngine.getInstance().client().setThreadPool(REQUESTS);
		// Port 0 lets two servers run at once, as in ActiveUrlTest; the address actually used
		// comes from getAddress.
		server = new TelriLiaServer(0);
		server.start();
		// The app reads the address Global saved, so each test talks to its own server.
		Global.save(server.getAddress());
		hostEmbeddedActivities();
		// Drops cookies from an earlier test, so no earlier session is sent to this server.
		if (MyCookieStore.cookieStore != null) {
			MyCookieStore.cookieStore.clear();
		}
	}

	/**
	 * Robolectric's ActivityThread has no system context, which LocalActivityManager needs to start
	 * the activities a screen embeds; the application's base context stands in for it.
	 */
	private static void hostEmbeddedActivities() throws Exception {
		// ActivityThread is hidden API, so it is reached by reflection.
		Object thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
		java.lang.reflect.Field field = thread.getClass().getDeclaredField("mSystemContext");
		field.setAccessible(true);
		// Filled only when empty, so an existing system context is left as it is.
		if (field.get(thread) == null) {
			field.set(thread, AppContext.context().getBaseContext());
		}
		// Replaces FEATURE_FLAGS with a proxy: sandboxActivitySdkBasedContext always answers
		// false, and every other flag goes to the real implementation.
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
		Class<?> featureFlags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		java.lang.reflect.Field flagField = flags.getDeclaredField("FEATURE_FLAGS");
		flagField.setAccessible(true);
		final Object real = Class.forName("com.android.sdksandbox.flags.FeatureFlagsImpl").getConstructor().newInstance();
		flagField.set(null, java.lang.reflect.Proxy.newProxyInstance(featureFlags.getClassLoader(),
				new Class<?>[] { featureFlags }, (proxy, method, args) -> method.getName()
						.equals("sandboxActivitySdkBasedContext") ? Boolean.FALSE : method.invoke(real, args)));
	}

	/** Requests sent and not yet answered; a reply is posted to the main looper before its request ends. */
	private static final AtomicInteger UNDER_WAY = new AtomicInteger();

	/** The app's requests run here, as on the client's own pool, counted. */
	private static final ThreadPoolExecutor REQUESTS = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
			new SynchronousQueue<Runnable>()) {
		@Override
		public void execute(Runnable command) {
			// Counted in execute, before the task can run, so UNDER_WAY never drops to zero while
			// a request is still waiting to start.
			UNDER_WAY.incrementAndGet();
			super.execute(command);
		}

		@Override
		protected void afterExecute(Runnable r, Throwable t) {
			// ThreadPoolExecutor calls this even when the task threw, so a failed request does not
			// hold settle for its full five seconds.
			UNDER_WAY.decrementAndGet();
		}
	};

	/**
	 * Ends what the test started, so that none of it reaches the next test: the timers of MainTimer
	 * and of the screens started (MainTimer gets a new one), then the requests still under way, then
	 * the kept-alive connections to this test's server.
	 */
	@After
	public void stopServer() throws Exception {
		// The timer of MainTimer is private; it is cancelled and replaced so the singleton still
		// has a usable Timer for the next test.
		java.lang.reflect.Field mainTimer = MainTimer.class.getDeclaredField("timer");
		mainTimer.setAccessible(true);
		((Timer) mainTimer.get(MainTimer.getInstance())).cancel();
		mainTimer.set(MainTimer.getInstance(), new Timer());
		// Only Timer fields declared on each started screen's own class are cancelled; superclass
		// fields are not looked at.
		for (Activity activity : started) {
			for (java.lang.reflect.Field field : activity.getClass().getDeclaredFields()) {
				if (field.getType() == Timer.class) {
					field.setAccessible(true);
					((Timer) field.get(activity)).cancel();
				}
			}
		}
		started.clear();
		// settle runs before the server stops, so replies still under way arrive instead of
		// failing on a closed port.
		settle();
		server.stop();
		// Each test's server has a port of its own: kept-alive connections to it would fill the pool.
		HttpEngine.getInstance().client().getHttpClient().getConnectionManager().closeIdleConnections(0,
				TimeUnit.MILLISECONDS);
	}

	/** Lets the requests under way finish and their replies reach the screens; at most five seconds. */
	protected static void settle() throws Exception {
		// The loop always idles at least once, even when nothing is under way.
		long end = System.currentTimeMillis() + 5000;
		do {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		} while (UNDER_WAY.get() > 0 && System.currentTimeMillis() < end);
		// One more pass after the count reaches zero delivers replies posted just before the last
		// request ended.
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// The condition is checked before the first idle, so a condition that is already true
		// returns without running the looper.
		while (!condition.call()) {
			// A timeout fails with the name passed, for example "timed out waiting for sms".
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The device's network, as the screens see it, off or back on. */
	protected static void network(boolean on) {
		// A null active network makes the screens see no connection at all.
		shadowOf((android.net.ConnectivityManager) AppContext.context().getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(on ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
						android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
						android.net.NetworkInfo.State.CONNECTED) : null);
	}

	/** A finger pulls the list down while the device is offline: the pull must end. */
	protected static void pullOffline(Activity screen, int listId) {
		com.handmark.pulltorefresh.library.PullToRefreshListView pull =
				(com.handmark.pulltorefresh.library.PullToRefreshListView) screen.findViewById(listId);
		network(false);
		pull.setRefreshing(false); // the state a pull's release sets, then the screen's listener is told
		((com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<?>) screen).onPullDownToRefresh(null);
		assertTrue("offline, the pull ends", !pull.isRefreshing());
		network(true);
	}

	/** Moves the main looper's clock on. */
	protected static void later(long millis) {
		// Runs the tasks that fall due within the time, as if that time had passed, without real
		// sleeping.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Sends one request through HttpEngine and waits for its reply. */
	protected static Packet call(java.util.function.Consumer<ICommonCallback> request) throws Exception {
		final Object[] reply = new Object[1];
		// The lambda cannot assign a local, so the reply goes into an array slot; a null reply
		// counts as none, and the wait then fails after ten seconds.
		request.accept(object -> reply[0] = object);
		waitFor("a reply", () -> reply[0] != null);
		return (Packet) reply[0];
	}

	/** Registers an account through the app's requests, with the codes the server sent. */
	protected void register(String phone, String password) throws Exception {
		final boolean[] pic = new boolean[1];
		// GetRandPic makes the server issue a picture code; the code is read from server.api
		// rather than from the image.
		HttpEngine.getInstance().GetRandPic(bitmap -> pic[0] = true);
		waitFor("picture code", () -> pic[0]);
		// With the picture code, asks for the SMS code, which the server records in smsLog under
		// the phone.
		call(cb -> HttpEngine.getInstance().F_phoneCheckCode(cb, phone, server.api.lastPicCode, "0"));
		Packet reg = call(cb -> HttpEngine.getInstance().F_user_reg(cb, password, password, phone,
				server.api.smsLog.get(phone)));
		assertTrue(String.valueOf(reg.getData()), reg.isIsok());
		// Cleared so a test waiting for a later SMS to this phone does not match this code.
		server.api.smsLog.clear();
	}

	/** Registers and logs in, storing what LoginActivity stores. */
	protected String login(String phone, String password) throws Exception {
		register(phone, password);
		Packet pack = call(cb -> HttpEngine.getInstance().F_user_login(cb, password, phone));
		// Only userId and phone are stored; the password and auth entries that the login screen
		// also keeps are not.
		String userId = pack.to_json().getString("o2o_user_id");
		Global.SaveData(AppContext.context(), "userId", userId);
		Global.SaveData(AppContext.context(), "phone", phone);
		return userId;
	}

	/** Logs in as an account made before, storing it as LoginActivity does. */
	protected static void as(String phone) throws Exception {
		// Every account used with this helper must have the password pw.
		String userId = call(cb -> HttpEngine.getInstance().F_user_login(cb, "pw", phone)).to_json().getString("o2o_user_id");
		Global.SaveData(AppContext.context(), "userId", userId);
		Global.SaveData(AppContext.context(), "phone", phone);
	}

	/** The screens the test started. */
	private static final List<Activity> started = new ArrayList<>();

	/** A cash order of the customer's, taken and done by the approved worker; ends logged in as the customer. */
	protected static String doneOrder(String customer, String worker, String amount) throws Exception {
		return doneOrder(customer, worker, amount, "");
	}

	/** The same, with a coupon of the customer's taken off: amount is what is left to pay. */
	protected static String doneOrder(String customer, String worker, String amount, String coupon) throws Exception {
		as(customer);
		// Places a cash-on-delivery order; the reply's data is the order key that the worker's
		// steps use.
		String key = call(cb -> HttpEngine.getInstance().F_task_add(cb, "1001", "北京路1号", "2031-01-02 10:00", amount, "",
				"", "打扫", "116.4", "39.9", coupon, "货到付款", "")).getData().toString();
		as(worker);
		assertTrue(call(cb -> HttpEngine.getInstance().F_set_getone(cb, key)).isIsok());
		// Moves the order through states 2, 3 and 4 in turn, and each step must be accepted.
		for (int state = 2; state <= 4; state++) {
			// A final copy for the lambda, because the loop variable changes.
			final int to = state;
			assertTrue(call(cb -> HttpEngine.getInstance().F_set_change_one(cb, key, to)).isIsok());
		}
		as(customer);
		return key;
	}

	/** Alipay's notice to the server that the payment the app last sent to Alipay went through. */
	protected void alipayNotice() {
		String info = PayTask.lastPayInfo;
		// Takes the quoted out_trade_no and total_fee out of the pay info and reports them to the
		// stub as paid; if a field is absent, the pattern does not match and the whole text is
		// passed on.
		server.api.alipayPaid(info.replaceAll(".*out_trade_no=\"([^\"]*)\".*", "$1"),
				info.replaceAll(".*total_fee=\"([^\"]*)\".*", "$1"));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		// Recorded before setup, so a screen that fails while starting still has its timers
		// cancelled after the test.
		started.add(controller.get());
		// setup runs the screen through create, start, resume and visible in turn.
		return controller.setup().get();
	}

	protected static void type(Activity activity, int id, String text) {
		((android.widget.TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idles once so that whatever the click posts gets to run; network replies still need
		// waitFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String toast() {
		// Null until a toast has been shown; ShadowToast.reset makes it null again.
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	/** Starts the activity that the given one started. */
	protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// getNextStartedActivity takes the intent off the queue, so a second call sees the
		// activity started after it.
		Intent intent = next(from);
		assertTrue("expected " + cls.getSimpleName() + " but got " + intent,
				intent != null && cls.getName().equals(intent.getComponent().getClassName()));
		// The intent is passed on so the extras set by the opener reach the new screen.
		return start(cls, intent);
	}

	/** The view of one row of a list, as its adapter makes it. */
	protected static android.view.View row(Activity activity, int listId, int position) {
		return row(activity.getWindow().getDecorView(), listId, position);
	}

	protected static android.view.View row(android.view.View root, int listId, int position) {
		android.view.View view = root.findViewById(listId);
		// A pull-to-refresh wrapper is unwrapped to the list inside it.
		android.widget.AdapterView<?> list = view instanceof com.handmark.pulltorefresh.library.PullToRefreshListView
				? ((com.handmark.pulltorefresh.library.PullToRefreshListView) view).getRefreshableView() : (android.widget.AdapterView<?>) view;
		// Header rows shift positions in the wrapping adapter, so the wrapped adapter is asked and
		// position 0 is the first data row.
		if (list.getAdapter() instanceof android.widget.HeaderViewListAdapter) {
			android.widget.ListAdapter inner = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			return inner.getView(position, null, list);
		}
		return list.getAdapter().getView(position, null, list);
	}

	/** The next activity the given one started. */
	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
