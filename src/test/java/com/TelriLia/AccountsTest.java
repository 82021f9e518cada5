/*
 * Drives the account screens end to end under Robolectric against the stub server that AppTest
 * starts. The flows covered are registering, password and SMS-code login, QQ binding and password
 * recovery. Each flow clicks through real activities and types the picture and SMS codes the stub
 * recorded in server.api. It then waits on the main looper for a toast, a finishing screen or
 * stored login state. Accounts that must already exist are made with AppTest.register, which uses
 * the app's requests directly.
 */
package com.TelriLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Domain.Global;

import android.widget.CheckBox;

import com.DorreTor.AppContext;
import com.TelriLia.UI.BindQqActivity;
import com.TelriLia.UI.GetPasswordActivity1;
import com.TelriLia.UI.GetPasswrodActivity2;
import com.TelriLia.UI.GetPasswrodActivity3;
import com.TelriLia.UI.LoginActivity;
import com.TelriLia.UI.MainActivity;
import com.TelriLia.UI.PhoneLoginActivity;
import com.TelriLia.UI.RegisterActivity;
import com.TelriLia.UI.Static.LegActivity;
import com.TelriLia.db.UserDao;
import com.TelriLia.engine.HttpEngine;
import com.bellevo.telrilia.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends AppTest {

	/**
	 * Removes the sharesdk.userid property that the QQ test sets, so it cannot reach later tests.
	 */
	@After
	public void noQqUser() {
		System.clearProperty("sharesdk.userid");
	}

	private RegisterActivity openRegister() throws Exception {
		// Cleared first so that the wait below sees the picture code fetched for this screen, not
		// one left by an earlier screen.
		server.api.lastPicCode = null;
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.regitter_lay);
		RegisterActivity register = follow(login, RegisterActivity.class);
		waitFor("picture code", () -> server.api.lastPicCode != null);
		return register;
	}

	/**
	 * Fills in the phone and the picture code the stub last issued, then asks for the SMS; the
	 * stub records the code it sent in smsLog under the phone.
	 */
	private void askSms(RegisterActivity register, String phone) throws Exception {
		type(register, R.id.phone_et, phone);
		type(register, R.id.verify_code_pic, server.api.lastPicCode);
		click(register, R.id.get_verify_code_btn);
	}

	@Test
	public void registerWithTheCodesThenLogIn() throws Exception {
		RegisterActivity register = openRegister();
		askSms(register, "13900000001");
		waitFor("sms", () -> server.api.smsLog.containsKey("13900000001"));
		type(register, R.id.verify_code_et, server.api.smsLog.get("13900000001"));
		type(register, R.id.password_et, "pw1");
		type(register, R.id.confirm_password_et, "pw1");
		((CheckBox) register.findViewById(R.id.accept_cb)).setChecked(true);
		click(register, R.id.register_btn);
		// The screen finishing is the sign that registration and the login after it have both
		// completed.
		waitFor("registered and logged in", register::isFinishing);
		assertTrue(Global.isLogin());
		assertEquals("13900000001", Global.GetPhoneId(AppContext.context()));
		assertEquals("13900000001", UserDao.getInstance(AppContext.context()).query().getPhone());

		// The protocol link must open LegActivity with Global.about_protocol as its key extra.
		click(register, R.id.gotoprotocol);
		assertEquals(Global.about_protocol, follow(register, LegActivity.class).getIntent().getStringExtra("key"));
	}

	@Test
	public void registerRefusesAKnownPhoneAndAWrongCode() throws Exception {
		// With the account already made, the SMS request for the same phone must end in the
		// already-registered toast.
		register("13900000002", "pw2");
		RegisterActivity register = openRegister();
		askSms(register, "13900000002");
		waitFor("refusal", () -> "该手机号已注册".equals(toast()));

		// A fresh screen, so the second case fetches its own picture code.
		RegisterActivity again = openRegister();
		askSms(again, "13900000003");
		waitFor("sms", () -> server.api.smsLog.containsKey("13900000003"));
		// Types a code that surely differs from the one sent: 1111 if the stub sent 0000,
		// otherwise 0000.
		String wrong = server.api.smsLog.get("13900000003").equals("0000") ? "1111" : "0000";
		type(again, R.id.verify_code_et, wrong);
		type(again, R.id.password_et, "pw3");
		type(again, R.id.confirm_password_et, "pw3");
		((CheckBox) again.findViewById(R.id.accept_cb)).setChecked(true);
		click(again, R.id.register_btn);
		waitFor("refusal", () -> "错误:短信验证码错误".equals(toast()));
		// A refused registration leaves nobody logged in.
		assertFalse(Global.isLogin());
	}

	@Test
	public void passwordLoginStoresTheUserAndAWrongPasswordIsRefused() throws Exception {
		register("13900000004", "right");
		MainActivity main = start(MainActivity.class, null);
		// While logged out, the community tab must lead to LoginActivity.
		click(main, R.id.community_layout);
		LoginActivity login = follow(main, LoginActivity.class);
		type(login, R.id.phone_et, "13900000004");
		type(login, R.id.password_et, "wrong");
		click(login, R.id.login_btn);
		waitFor("refusal", () -> "手机号或密码错误".equals(toast()));
		assertFalse(Global.isLogin());

		// The same login screen is reused; only the password changes.
		type(login, R.id.password_et, "right");
		click(login, R.id.login_btn);
		waitFor("login", login::isFinishing);
		assertTrue(Global.isLogin());
		assertEquals("13900000004", Global.GetPhoneId(AppContext.context()));
		// A password login stores the password as typed and auth as 0.
		assertEquals("right", Global.GetData(AppContext.context(), "password"));
		assertEquals("0", Global.GetData(AppContext.context(), "auth"));
	}

	@Test
	public void phoneAndSmsCodeLogin() throws Exception {
		register("13900000005", "pw5");
		LoginActivity login = start(LoginActivity.class, null);
		// Cleared after LoginActivity has started and before the click, so the wait sees the code
		// that PhoneLoginActivity fetches.
		server.api.lastPicCode = null;
		click(login, R.id.phone_login_tv);
		PhoneLoginActivity phoneLogin = follow(login, PhoneLoginActivity.class);
		waitFor("picture code", () -> server.api.lastPicCode != null);
		type(phoneLogin, R.id.phone_et, "13900000005");
		type(phoneLogin, R.id.verify_code_pic, server.api.lastPicCode);
		click(phoneLogin, R.id.get_verify_code_btn);
		waitFor("sms", () -> server.api.smsLog.containsKey("13900000005"));
		type(phoneLogin, R.id.verify_code_et, server.api.smsLog.get("13900000005"));
		click(phoneLogin, R.id.login_btn);
		waitFor("login", phoneLogin::isFinishing);
		assertEquals("13900000005", Global.GetPhoneId(AppContext.context()));
		assertTrue(Global.isLogin());
	}

	@Test
	public void qqLoginBindsANewAccountThenFindsItBound() throws Exception {
		// No account is bound to this QQ id yet, so the QQ click is expected to lead to
		// BindQqActivity.
		System.setProperty("sharesdk.userid", "qq-42");
		LoginActivity login = start(LoginActivity.class, null);
		server.api.lastPicCode = null;
		click(login, R.id.qq_img);
		// The QQ step finishes after the click returns, so this first waits until the login screen
		// has started another activity and then follows it.
		BindQqActivity bind = new Object() {
			BindQqActivity get() throws Exception {
				waitFor("bind screen", () -> org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() != null);
				return follow(login, BindQqActivity.class);
			}
		}.get();
		waitFor("picture code", () -> server.api.lastPicCode != null);
		type(bind, R.id.phone_et, "13900000006");
		type(bind, R.id.verify_code_pic, server.api.lastPicCode);
		click(bind, R.id.get_verify_code_btn);
		waitFor("sms", () -> server.api.smsLog.containsKey("13900000006"));
		type(bind, R.id.verify_code_et, server.api.smsLog.get("13900000006"));
		click(bind, R.id.login_btn);
		// Binding counts as done once the stored phone becomes the bound number.
		waitFor("bound", () -> "13900000006".equals(Global.GetPhoneId(AppContext.context())));

		// Clears the user locally, so the second QQ click has to log in through the binding now
		// held by the server.
		Global.ClearUser(AppContext.context());
		LoginActivity again = start(LoginActivity.class, null);
		click(again, R.id.qq_img);
		waitFor("logged in", again::isFinishing);
		assertEquals("13900000006", Global.GetPhoneId(AppContext.context()));
		assertTrue(Global.isLogin());
	}

	@Test
	public void recoverThePassword() throws Exception {
		register("13900000007", "old");
		server.api.lastPicCode = null;
		// Step 1 fetches its picture code on start, without a click.
		GetPasswordActivity1 step1 = start(GetPasswordActivity1.class, null);
		waitFor("picture code", () -> server.api.lastPicCode != null);
		type(step1, R.id.phone_et, "13900000007");
		type(step1, R.id.verify_code_et, server.api.lastPicCode);
		click(step1, R.id.next_btn);
		// Each step starts the next screen only after the server replies, so each wait is for that
		// next screen to appear.
		waitFor("step 2", () -> org.robolectric.Shadows.shadowOf(step1).peekNextStartedActivity() != null);
		GetPasswrodActivity2 step2 = follow(step1, GetPasswrodActivity2.class);
		waitFor("sms", () -> server.api.smsLog.containsKey("13900000007"));
		type(step2, R.id.verify_code_et, server.api.smsLog.get("13900000007"));
		click(step2, R.id.next_btn);
		waitFor("step 3", () -> org.robolectric.Shadows.shadowOf(step2).peekNextStartedActivity() != null);
		GetPasswrodActivity3 step3 = follow(step2, GetPasswrodActivity3.class);
		type(step3, R.id.password_et, "new");
		type(step3, R.id.confirm_password_et, "new");
		click(step3, R.id.over_btn);
		waitFor("changed", step3::isFinishing);

		// Checks the change on the server directly: the old password is now refused and the new
		// one is accepted.
		assertFalse(call(cb -> HttpEngine.getInstance().F_user_login(cb, "old", "13900000007")).isIsok());
		assertTrue(call(cb -> HttpEngine.getInstance().F_user_login(cb, "new", "13900000007")).isIsok());
	}
}
