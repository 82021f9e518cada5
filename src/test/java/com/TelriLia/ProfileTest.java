/*
 * Robolectric tests for the profile side: the my tab header, name, password and phone changes, the
 * avatar upload, and the settings screen with logout. Each test logs in a fresh phone number,
 * drives the screens through AppTest helpers, and confirms the change on the server through
 * HttpEngine. For the phone change, the picture code and SMS code are taken from the test server's
 * api fields, where the server records what it sent.
 */
package com.TelriLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Domain.Global;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.DorreTor.AppContext;
import com.TelriLia.UI.AboutActivity;
import com.TelriLia.UI.HelpActivity;
import com.TelriLia.UI.LoginActivity;
import com.TelriLia.UI.MainActivity;
import com.TelriLia.UI.PersonalInformationActivty;
import com.TelriLia.UI.ReviseNameActivty;
import com.TelriLia.UI.RevisePassWordActivty;
import com.TelriLia.UI.RevisePhoneActivty;
import com.TelriLia.UI.RevisePhoneActivty1;
import com.TelriLia.UI.SettingActivity;
import com.TelriLia.db.UserDao;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.model.User;
import com.TelriLia.util.FileUtils;
import com.bellevo.telrilia.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTest {

	/**
	 * Reads a TextView's text by id, for fields the screens fill from the server.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void myTabShowsTheUserOrALoginPrompt() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.my_layout);
		// Logged out, the my tab shows a login prompt, and tapping it opens the login screen.
		waitFor("logged-out header", () -> main.findViewById(R.id.login_tv) != null
				&& "请点击登录".equals(((TextView) main.findViewById(R.id.login_tv)).getText().toString()));
		click(main, R.id.login_tv);
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());

		login("13700000001", "pw");
		call(cb -> HttpEngine.getInstance().F_user_nil(cb, "小明"));
		// A new main screen is started after login and renaming, so its header is built for the
		// logged-in user.
		MainActivity again = start(MainActivity.class, null);
		click(again, R.id.my_layout);
		waitFor("user header", () -> again.findViewById(R.id.user_name_tv) != null
				&& "小明".equals(((TextView) again.findViewById(R.id.user_name_tv)).getText().toString()));
		assertEquals("13700000001", ((TextView) again.findViewById(R.id.user_phone_tv)).getText().toString());
	}

	@Test
	public void changeNameAndPassword() throws Exception {
		login("13700000002", "old");
		PersonalInformationActivty info = start(PersonalInformationActivty.class, null);
		waitFor("profile", () -> "13700000002".equals(text(info, R.id.phone_tv)));
		click(info, R.id.name_rlay);
		ReviseNameActivty name = follow(info, ReviseNameActivty.class);
		type(name, R.id.name_et, "阿华");
		click(name, R.id.submit_btn);
		waitFor("name saved", name::isFinishing);
		// The new name is stored on the server under o2o_user_nil.
		assertEquals("阿华", call(cb -> HttpEngine.getInstance().F_user_detail_by_phone(cb, "13700000002"))
				.to_json().getString("o2o_user_nil"));

		click(info, R.id.revise_passwrod_rlay);
		RevisePassWordActivty pass = follow(info, RevisePassWordActivty.class);
		type(pass, R.id.oldpass_et, "old");
		type(pass, R.id.newpass_et, "new");
		type(pass, R.id.newpass2_et, "new");
		click(pass, R.id.submit_btn);
		waitFor("password saved", pass::isFinishing);
		// F_user_login takes the password first and the phone second. It succeeds only with the
		// new password.
		assertTrue(call(cb -> HttpEngine.getInstance().F_user_login(cb, "new", "13700000002")).isIsok());
	}

	@Test
	public void changeThePhoneThenLogInAgain() throws Exception {
		login("13700000003", "pw");
		PersonalInformationActivty info = start(PersonalInformationActivty.class, null);
		waitFor("profile", () -> "13700000003".equals(text(info, R.id.phone_tv)));
		// Cleared before each screen opens, so the wait sees the code that screen asked for, not
		// the previous one.
		server.api.lastPicCode = null;
		click(info, R.id.phone_rlay);
		RevisePhoneActivty1 current = follow(info, RevisePhoneActivty1.class);
		waitFor("picture code", () -> server.api.lastPicCode != null);
		type(current, R.id.verify_code_pic, server.api.lastPicCode);
		click(current, R.id.get_verify_code_btn);
		// The SMS code for a phone is read from smsLog, keyed by that phone number.
		waitFor("sms", () -> server.api.smsLog.containsKey("13700000003"));
		type(current, R.id.verify_code_et, server.api.smsLog.get("13700000003"));
		click(current, R.id.submit_btn);
		// The old phone is verified first, and only then does the screen for the new number open.
		waitFor("new phone screen", () -> shadowOf(current).peekNextStartedActivity() != null);
		RevisePhoneActivty change = follow(current, RevisePhoneActivty.class);
		server.api.lastPicCode = null;
		type(change, R.id.phone_et, "13700000004");
		click(change, R.id.next_photo_tv);
		waitFor("picture code", () -> server.api.lastPicCode != null);
		type(change, R.id.verify_code_pic, server.api.lastPicCode);
		click(change, R.id.get_verify_code_btn);
		waitFor("sms", () -> server.api.smsLog.containsKey("13700000004"));
		type(change, R.id.verify_code_et, server.api.smsLog.get("13700000004"));
		click(change, R.id.submit_btn);
		waitFor("phone changed", change::isFinishing);
		// Changing the phone logs the user out. The old password then works with the new number.
		assertFalse(Global.isLogin());
		assertTrue(call(cb -> HttpEngine.getInstance().F_user_login(cb, "pw", "13700000004")).isIsok());
	}

	@Test
	public void newAvatarIsUploadedAndShown() throws Exception {
		login("13700000005", "pw");
		PersonalInformationActivty info = start(PersonalInformationActivty.class, null);
		click(info, R.id.revise_head_rlay);
		shadowOf(AppContext.context()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_gallery).performClick();
		Intent pick = next(info);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery pick returns an image URI, and the screen answers by starting a crop.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = next(info);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop's output file is written by the test under FileUtils.SDPATH, since the screen
		// reads it back after the crop result.
		File file = new File(FileUtils.SDPATH + "/temp4.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null); // the crop wrote its file and returns no intent
		// The upload ends with the user's photo stored under upload/files/, which the server then
		// serves with status 200.
		waitFor("avatar stored", () -> call(cb -> HttpEngine.getInstance().F_user_detail_by_phone(cb, "13700000005"))
				.to_json().getString("o2o_user_photo").startsWith("upload/files/"));
		String photo = call(cb -> HttpEngine.getInstance().F_user_detail_by_phone(cb, "13700000005")).to_json()
				.getString("o2o_user_photo");
		java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(server.getAddress() + photo)
				.openConnection();
		assertEquals(200, connection.getResponseCode());
	}

	@Test
	public void settingsRowsOpenTheirScreensAndLogoutClearsTheUser() throws Exception {
		login("13700000006", "pw");
		// A cached user row is inserted so that logout's clearing of the local user table can be
		// seen.
		User cached = new User();
		cached.setRandId("r");
		cached.setPhone("13700000006");
		UserDao.getInstance(AppContext.context()).insert(cached);
		SettingActivity settings = start(SettingActivity.class, null);
		click(settings, R.id.help_rlay);
		follow(settings, HelpActivity.class);
		click(settings, R.id.about_rlay);
		follow(settings, AboutActivity.class);

		click(settings, R.id.exit_rlay);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The exit dialog's negative button is the one that logs out.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		later(10);
		assertTrue(settings.isFinishing());
		assertFalse(Global.isLogin());
		assertNull(UserDao.getInstance(AppContext.context()).query());
	}
}
