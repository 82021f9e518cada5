/*
 * Checks the start of the app: LaunchActivity finishes after its delay and starts MainActivity.
 * The home tab must then fill its grid with eight entries and its gallery from the stub server.
 * After that the screen is drawn off-screen at a fixed 480 by 800 and written as a PNG.
 */
package com.TelriLia;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.TelriLia.UI.LaunchActivity;
import com.TelriLia.UI.MainActivity;
import com.bellevo.telrilia.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start of the app: with the server replacement running, LaunchActivity goes on to
 * MainActivity; the screen shown is printed and saved as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTest {

	@Test
	public void startsOnMainScreen() throws Exception {
		LaunchActivity launch = start(LaunchActivity.class, null);
		// Moves the looper clock four seconds on, without sleeping, so the launch screen's timed
		// step runs.
		later(4000);
		assertTrue(launch.isFinishing());
		MainActivity main = follow(launch, MainActivity.class);
		waitFor("home tab data", () -> MainTabsTest.rows(main.getWindow().getDecorView(), R.id.top8_gridview) == 8
				&& MainTabsTest.rows(main.getWindow().getDecorView(), R.id.gallery) > 0);
		System.out.println("Screen shown: " + main.getClass().getSimpleName());
		File png = new File("target/screen.png");
		// Deleted first so that the length check proves this run wrote the file.
		png.delete();
		save(main, png);
		assertTrue(png.length() > 0);
	}

	static void save(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The window is not attached to any display here, so it is measured and laid out by hand;
		// exact specs fix the frame at 480 by 800.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
