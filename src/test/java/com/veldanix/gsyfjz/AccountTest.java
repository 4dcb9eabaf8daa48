/*
 * Drives the account screens end to end through the Device rule of AppJobsBase. Each form first
 * gets bad input, with the toast each case shows asserted, and then good input, with the reply
 * asserted. Most tests start from registerNewUser and logOut. The phone-check, forgot-password and
 * change-password flows read their SMS codes from the text of System.out. The helpers submit and
 * assertToasts carry nearly every form: they type values into the fields in the order of the id
 * arrays below and return the toast that the button tap produced.
 */
package com.veldanix.gsyfjz;

import static com.veldanix.gsyfjz.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.veldanix.gsyfjz.logic.user.db.UserDBHelper;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.ui.user.CheckPhoneActivity;
import com.veldanix.gsyfjz.ui.user.ConfirmPwdActivity;
import com.veldanix.gsyfjz.ui.user.UserLoginActivity;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register, log in (with the phone check), forgot and change the password, log out and forced log-out. */
public class AccountTest extends AppJobsBase {

	/**
	 * Field ids in the order that submit and assertToasts take their values; the register, reset
	 * and modify arrays end with a password and its confirmation.
	 */
	private static final int[] REGISTER = { R.id.edt_userName, R.id.edt_password, R.id.edt_sure_password };
	private static final int[] LOGIN = { R.id.edt_userName, R.id.edt_password };
	private static final int[] CODE = { R.id.fpwd_edt_phonenumber, R.id.fpwd_edt_yzm };
	private static final int[] RESET = { R.id.edt_reset_password, R.id.edt_reset_sure_password };
	private static final int[] MODIFY = { R.id.edt_old_password, R.id.edt_new_password, R.id.edt_confirm_new_password };

	@Test
	public void registeredUserIsLoggedInWithThePushAlias() throws Exception {
		// nanoTime modulo 10^8 gives at most eight digits, so each run gets a fresh name of reg
		// plus up to eight digits.
		String name = "reg" + System.nanoTime() % 100000000;
		MainPageUIActivity main = d.launch();
		d.tap(mine(main, R.id.user_name), R.id.btn_rigist);
		submit(d.next(), R.id.btn_regist, REGISTER, name, "secret1", "secret1");
		assertSame(main, d.next());
		// The stored user is looked up under 330105000000, the code that AppTest shows to be the
		// city 杭州市拱墅区.
		assertEquals(name, UserDBHelper.getInstance().query("330105000000").getName());
		assertEquals(name, AppDroid.getInstance().getUserInfo().getName());
		// Reads JPushInterface's static field sAlias by reflection and expects the user name
		// there.
		Field alias = JPushInterface.class.getDeclaredField("sAlias");
		alias.setAccessible(true);
		assertEquals(name, alias.get(null));
		d.tap(main, R.id.rb_mine);
		assertEquals(name, text(main, R.id.user_name));
	}

	@Test
	public void registerScreenChecksItsInput() {
		d.tap(mine(d.launch(), R.id.user_name), R.id.btn_rigist);
		Activity register = d.next();
		// Each case is a toast followed by the three register values: an empty name, a short name,
		// an empty password, a short password, a missing confirmation and a differing one.
		assertToasts(register, R.id.btn_regist, REGISTER, "请输入用户名!", "", "secret1", "secret1",
				"用户名格式不正确，请重新输入！", "ab", "secret1", "secret1", "请输入密码！", "abcd", "", "",
				"密码格式不正确，请重新输入！", "abcd", "12", "12", "请输入确认密码！", "abcd", "secret1", "",
				"新密码和确认密码不一致！", "abcd", "secret1", "secret2");
		// Well-formed input with a name that is already registered gets the failure reply and
		// leaves the user logged out.
		submit(register, R.id.btn_regist, REGISTER, "13800000000", "secret1", "secret1");
		d.until("the failure reply", () -> "该用户名已被注册".equals(d.toast()));
		assertFalse(AppDroid.getInstance().hasLogin());
	}

	@Test
	public void loginShowsItsFailureAndChecksThePhoneOfAnAccountWithoutOne() {
		// A freshly registered account's correct login opens CheckPhoneActivity, as phoneCheck
		// asserts.
		String name = d.registerNewUser();
		logOut(d.top());
		MainPageUIActivity main = d.top();
		assertFalse(AppDroid.getInstance().hasLogin());
		d.tap(main, R.id.user_name);
		Activity login = d.next();
		assertToasts(login, R.id.btn_login, LOGIN, "请输入用户名！", "", "secret1", "请输入密码！", name, "");
		// A wrong password passes the screen's checks and gets the failure reply.
		submit(login, R.id.btn_login, LOGIN, name, "wrong1");
		d.until("the failure reply", () -> "密码错误".equals(d.toast()));
		// The correct password opens the phone check; finishing it logs in and stores the new
		// mobile both in memory and in the user database.
		String mobile = phoneCheck(login, name, "secret1");
		assertSame(main, d.top());
		assertEquals(mobile, AppDroid.getInstance().getUserInfo().getPhone());
		assertEquals(mobile, UserDBHelper.getInstance().query("330105000000").getPhone());
	}

	@Test
	public void phoneCheckScreenChecksItsInput() {
		String name = d.registerNewUser();
		logOut(d.top());
		d.tap(d.top(), R.id.user_name);
		Activity login = d.next();
		// Valid credentials open the phone check, whose input checks then run; none of them may
		// leave the screen or log in.
		submit(login, R.id.btn_login, LOGIN, name, "secret1");
		Activity check = d.next();
		assertTrue(check instanceof CheckPhoneActivity);
		assertCodeChecks(check);
		assertSame(check, d.top());
		assertFalse(AppDroid.getInstance().hasLogin());
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() {
		String name = d.registerNewUser();
		logOut(d.top());
		d.tap(d.top(), R.id.user_name);
		// The phone check gives the account a mobile, which the forgot-password screen needs; the
		// user then logs out again.
		String mobile = phoneCheck(d.next(), name, "secret1");
		logOut(d.top());
		d.tap(d.top(), R.id.user_name);
		Activity login = d.next();
		d.tap(login, R.id.btn_forpwd);
		Activity forgot = d.next();
		// The code is read from the SMS line logged for this mobile after getCode requested it.
		d.type(forgot, R.id.fpwd_edt_yzm, smsCode(mobile, () -> getCode(forgot, mobile)));
		d.tap(forgot, R.id.fpwd_btn_submit);
		Activity reset = d.next();
		assertTrue(reset instanceof ConfirmPwdActivity);
		// Cases of a toast and two passwords: empty, too short, a missing confirmation and a
		// confirmation that differs.
		assertToasts(reset, R.id.btn_reset_submit, RESET, "请输入密码！", "", "", "密码格式不正确，请重新输入！", "a", "a",
				"请输入确认密码！", "newpass2", "", "两次输入的密码不一致！", "newpass2", "newpass3");
		submit(reset, R.id.btn_reset_submit, RESET, "newpass2", "newpass2");
		assertSame(login, d.next());
		assertEquals("密码修改成功", d.toast());
		// The mobile serves as the login name here, and only the new password is tried.
		submit(login, R.id.btn_login, LOGIN, mobile, "newpass2");
		d.until("logged in", () -> d.top() instanceof MainPageUIActivity && AppDroid.getInstance().hasLogin());
		assertEquals(name, AppDroid.getInstance().getUserInfo().getName());
	}

	@Test
	public void forgotScreenChecksItsInput() {
		d.tap(mine(d.launch(), R.id.user_name), R.id.btn_forpwd);
		Activity forgot = d.next();
		assertCodeChecks(forgot);
		// A well-formed mobile that no account holds passes the screen checks and gets the failure
		// reply.
		getCode(forgot, "13999999999");
		d.until("the failure reply", () -> "该手机号未注册".equals(d.toast()));
	}

	@Test
	public void changedPasswordAsksForAFreshLogin() {
		String name = d.registerNewUser();
		MainPageUIActivity main = d.top();
		Activity modify = mine(main, R.id.rl_change_password);
		// Cases of a toast and three values: the old password, the new one and its confirmation.
		assertToasts(modify, R.id.btn_submit, MODIFY, "请输入密码！", "", "newpass3", "newpass3",
				"请输入新密码！", "secret1", "", "", "密码格式不正确，请重新输入！", "secret1", "new", "new",
				"请输入确认密码！", "secret1", "newpass3", "", "新密码和确认密码不一致！", "secret1", "newpass3", "newpass4");
		submit(modify, R.id.btn_submit, MODIFY, "wrong1", "newpass3", "newpass3");
		d.until("the failure reply", () -> "原密码错误".equals(d.toast()));
		// Success finishes both the main page and the modify screen, logs out and opens the login.
		submit(modify, R.id.btn_submit, MODIFY, "secret1", "newpass3", "newpass3");
		Activity login = d.next();
		assertTrue(login instanceof UserLoginActivity);
		assertEquals("密码修改成功，请重新登录", d.toast());
		assertTrue(main.isFinishing() && modify.isFinishing());
		assertFalse(AppDroid.getInstance().hasLogin());
		// The old password now fails and the new one is accepted; the account still has no mobile,
		// so the login goes on to the phone check.
		submit(login, R.id.btn_login, LOGIN, name, "secret1");
		d.until("the failure reply", () -> "密码错误".equals(d.toast()));
		submit(login, R.id.btn_login, LOGIN, name, "newpass3");
		assertTrue(d.next() instanceof CheckPhoneActivity);
	}

	@Test
	public void logOutFromTheMinePage() {
		d.registerNewUser();
		MainPageUIActivity main = d.top();
		d.tap(main, R.id.rb_mine);
		d.tap(main, R.id.btn_exit);
		// Cancelling the log-out dialog keeps the login.
		d.tap(d.dialog().findViewById(R.id.tv_cancel));
		assertTrue(AppDroid.getInstance().hasLogin());
		logOut(main);
		assertFalse(AppDroid.getInstance().hasLogin());
		// Logging out also removes the user stored under the city code.
		assertEquals(null, UserDBHelper.getInstance().query("330105000000"));
		assertEquals("点击登录", text(main, R.id.user_name));
		assertFalse(main.findViewById(R.id.btn_exit).isShown());
	}

	@Test
	public void forceExitPushLogsOutAndOpensTheLogin() {
		d.registerNewUser();
		MainPageUIActivity main = d.top();
		mine(main, R.id.rl_change_password);
		// Builds the message-received broadcast with category com.veldanix.gsyfjz, the app's
		// package as target and a JSON body of type force_exit, sent while the change-password
		// screen is open above the main page.
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("com.veldanix.gsyfjz")
				.setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"type\":\"force_exit\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		assertSame(main, d.next());
		d.until("the forced log-out dialog", () -> d.dialog() instanceof AlertDialog);
		assertEquals("您的账户已经在其他设备登录，请重新登录！", shadowOf((AlertDialog) d.dialog()).getMessage().toString());
		assertFalse(AppDroid.getInstance().hasLogin());
		assertEquals(null, UserDBHelper.getInstance().query("330105000000"));
		// button1 is the dialog's positive button; it finishes the main page and opens the login.
		d.tap(d.dialog().findViewById(android.R.id.button1));
		Activity login = d.next();
		assertTrue(login instanceof UserLoginActivity);
		assertTrue(main.isFinishing());
	}

	// ------------------------------------------------------------ helpers

	/** Types the values into the fields and taps the button; gives the toast that the tap showed, or null. */
	private String submit(Activity screen, int button, int[] fields, String... values) {
		for (int i = 0; i < fields.length; i++)
			d.type(screen, fields[i], values[i]);
		// Clears the toasts of earlier steps so the one returned belongs to this tap.
		ShadowToast.reset();
		d.tap(screen, button);
		return d.toast();
	}

	/** Each case, a toast and then the values of the fields, submitted in turn: the toast that each shows. */
	private void assertToasts(Activity screen, int button, int[] fields, String... cases) {
		// Steps through the cases in strides of one toast plus one value per field. With LOGIN the
		// stride is 3: cases[0] is the expected toast and cases[1] and cases[2] are the name and
		// password typed for it.
		for (int i = 0; i < cases.length; i += fields.length + 1)
			assertEquals(cases[i], submit(screen, button, fields, java.util.Arrays.copyOfRange(cases, i + 1, i + 1 + fields.length)));
	}

	private String getCode(Activity screen, String mobile) {
		d.type(screen, R.id.fpwd_edt_phonenumber, mobile);
		// Cleared as in submit, so the returned toast is the code button's own.
		ShadowToast.reset();
		d.tap(screen, R.id.fpwd_yzm_btn);
		return d.toast();
	}

	/** The checks that the forgot-password and phone-check screens make before they ask the server. */
	private void assertCodeChecks(Activity screen) {
		// The code button's own checks run first, then the submit button's for an empty or short
		// mobile and an empty or malformed code; a well-formed code that was never sent must get
		// the expired reply.
		assertEquals("请输入手机号", getCode(screen, ""));
		assertEquals("请输入有效的手机号", getCode(screen, "2345"));
		assertToasts(screen, R.id.fpwd_btn_submit, CODE, "请输入手机号！", "", "123456", "请输入有效手机号！", "2345", "123456",
				"请输入验证码！", "13800000000", "", "验证码不正确!", "13800000000", "1a");
		submit(screen, R.id.fpwd_btn_submit, CODE, "13800000000", "000000");
		d.until("the failure reply", () -> "验证码已过期，请重新获取".equals(d.toast()));
	}

	/**
	 * The login screen's phone check for an account without a mobile number: the login opens
	 * CheckPhoneActivity, the SMS code comes from the server's log, the result completes the login.
	 * Ends logged in on the main page; returns the new mobile number.
	 */
	private String phoneCheck(Activity login, String name, String password) {
		submit(login, R.id.btn_login, LOGIN, name, password);
		Activity check = d.next();
		assertTrue(check instanceof CheckPhoneActivity);
		// A fresh 139 number from the clock: nanoTime/1000 mod 10^8, zero-padded to eight digits,
		// so 42 becomes 13900000042.
		String mobile = "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
		d.type(check, R.id.fpwd_edt_yzm, smsCode(mobile, () -> getCode(check, mobile)));
		d.tap(check, R.id.fpwd_btn_submit);
		d.until("logged in on the main page", () -> d.top() instanceof MainPageUIActivity && AppDroid.getInstance().hasLogin());
		return mobile;
	}

	/** The code of the SMS that the request sends, read from the server's log once it is there. */
	private String smsCode(String mobile, Runnable request) {
		// Counting before the request means an SMS logged earlier to the same number can't satisfy
		// the wait.
		int before = smsCount(mobile);
		request.run();
		d.until("a new SMS to " + mobile, () -> smsCount(mobile) > before);
		return d.smsCode(mobile);
	}

	private static int smsCount(String mobile) {
		// Counts the matches in the text that System.out.toString() returns; the mobile is all
		// digits, so the pattern needs no quoting.
		Matcher m = Pattern.compile("SMS to " + mobile + ": ").matcher(System.out.toString());
		int n = 0;
		while (m.find())
			n++;
		return n;
	}

	private void logOut(MainPageUIActivity main) {
		d.tap(main, R.id.rb_mine);
		d.tap(main, R.id.btn_exit);
		// tv_relogin is the dialog button that confirms the log-out, as the tests' assertions
		// show.
		d.tap(d.dialog().findViewById(R.id.tv_relogin));
	}
}
