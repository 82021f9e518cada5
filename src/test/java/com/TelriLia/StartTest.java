/*
 * Checks that the launch screen logs in again on its own from a cached user. A user row with a
 * valid randId but a wrong phone is stored and the cookies are cleared before LaunchActivity
 * starts. The test waits until the stored row carries the registered phone, then expects
 * MainActivity to open and the launch screen to finish.
 */
package com.TelriLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Domain.Global;

import android.content.Intent;

import com.DorreTor.AppContext;
import com.TelriLia.UI.LaunchActivity;
import com.TelriLia.UI.MainActivity;
import com.TelriLia.db.UserDao;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.model.Packet;
import com.TelriLia.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	@Test
	public void launchAutoLogsInTheCachedUserThenOpensMain() throws Exception {
		register("13800000001", "secret1");
		Packet pack = call(cb -> HttpEngine.getInstance().F_user_login(cb, "secret1", "13800000001"));
		User cached = new User();
		cached.setRandId(pack.to_json().getString("randId"));
		// The phone "old" differs from the registered one, so the wait below passes only once the
		// cached row has been rewritten with the server's data.
		cached.setPhone("old");
		cached.setImg("");
		UserDao.getInstance(AppContext.context()).insert(cached);
		com.TelriLia.util.MyCookieStore.cookieStore.clear();

		LaunchActivity launch = start(LaunchActivity.class, null);
		waitFor("auto-login", () -> "13800000001".equals(UserDao.getInstance(AppContext.context()).query().getPhone()));
		assertEquals(server.getAddress(), Global.mGlobalUser.getImg());
		// The screen moves on only after a delay, so the clock is moved 4000 ms ahead before the
		// next started intent is read.
		later(4000);
		Intent intent = next(launch);
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(launch.isFinishing());
	}

}
