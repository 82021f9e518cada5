package com.TelriLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.TelriLia.UI.LaunchActivity;
import com.TelriLia.UI.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	@Test
	public void launchOpensMain() throws Exception {
		LaunchActivity launch = start(LaunchActivity.class, null);
		later(4000);
		Intent intent = next(launch);
		assertNotNull(intent);
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		MainActivity main = start(MainActivity.class, intent);
		later(2000);
	}
}
