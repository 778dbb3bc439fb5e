/*
 * Drives the account flows end to end through the real screens against the in-process shop server:
 * login validation, registration with a verification code, password reset, sign-out and phone
 * rebinding. Each test chains screens by opening the activity that the previous one started. It
 * types into fields and reads results from toasts, finishing screens and shared preferences.
 * Server replies arrive on background threads, so steps that depend on them go through waitFor,
 * and the codes to type are read back from the server with lastCode.
 */
package com.zj.foot_city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.zj.foot_city.activity.AddressManagerActivity;
import com.zj.foot_city.activity.AutoCodeActivity;
import com.zj.foot_city.activity.BinderTelActivity;
import com.zj.foot_city.activity.ForgetPwdActivity;
import com.zj.foot_city.activity.LoginActivity;
import com.zj.foot_city.activity.MainActivity;
import com.zj.foot_city.activity.MyOrderActivity;
import com.zj.foot_city.activity.MyRedenvelopeActivity;
import com.zj.foot_city.activity.PwdSetActivity;
import com.zj.foot_city.activity.RegistActivity;
import com.zj.foot_city.activity.UserManagerActivity;

/** Sign-in, register, forgotten password, account and phone binding through the real screens. */
public class AccountJobsTest extends AppTest {
	/** The rows of the 我的 tab that need a signed-in user, and the screens they open then. */
	private static final int[] GUARDED = { R.id.mini_rl_account, R.id.mini_rl_order, R.id.mini_rl_gift, R.id.mini_rl_address, R.id.mini_rl_tel };
	/**
	 * Parallel to GUARDED: entry i is the screen that row i opens once signed in.
	 */
	private static final Class<?>[] SCREENS = { UserManagerActivity.class, MyOrderActivity.class, MyRedenvelopeActivity.class,
			AddressManagerActivity.class, BinderTelActivity.class };

	@Test
	public void loginChecksItsFieldsAndSignsIn() {
		ActivityController<MainActivity> main = mineTab();
		// While signed out, tapping a guarded row starts LoginActivity instead of the order
		// screen.
		main.get().findViewById(R.id.mini_rl_order).performClick();
		LoginActivity login = next(main.get(), LoginActivity.class);
		// Empty fields are refused in order: the account first, then the password.
		assertEquals("请输入账号", toastAfterClick(login, R.id.btn_Login));
		type(login, R.id.login_et_username, "13800138000");
		assertEquals("请输入密码", toastAfterClick(login, R.id.btn_Login));
		type(login, R.id.login_et_pwd, "654321");
		// A wrong password is refused with this toast, and the login screen stays open.
		assertEquals("手机号或密码错误", toastAfterClick(login, R.id.btn_Login));
		assertFalse(login.isFinishing());
		type(login, R.id.login_et_pwd, "123456");
		login.findViewById(R.id.btn_Login).performClick();
		waitFor(() -> login.isFinishing());
		assertFalse(login.getSharedPreferences("login", 0).contains("pwd")); // the password is not kept on the device

		// Pausing and resuming lets the 我的 tab show the signed-in user, as the next check expects.
		main.pause().resume();
		assertEquals("王小明", text(main.get(), R.id.mini_tv_top_userName));
		for (int i = 0; i < GUARDED.length; i++) {
			main.get().findViewById(GUARDED[i]).performClick();
			// getNextStartedActivity also removes the intent it returns, so each row's check sees
			// only the screen that row started.
			assertEquals(SCREENS[i].getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void registerMakesAnAccountThatSignsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_right).performClick();
		RegistActivity regist = next(login, RegistActivity.class);
		type(regist, R.id.forgetpwd_et_telphone, "13800138000");
		// 13800138000 is the demo account, so registering it is refused.
		assertEquals("该手机号已注册", toastAfterClick(regist, R.id.forgetpwd_btn_getcode));
		type(regist, R.id.forgetpwd_et_telphone, "13700137001");
		regist.findViewById(R.id.forgetpwd_btn_getcode).performClick();
		// The code screen is started only after the server replies, so opened waits for it before
		// opening.
		AutoCodeActivity code = opened(regist, AutoCodeActivity.class);
		assertEquals("注册", text(code, R.id.tv_title));
		assertEquals("13700137001", text(code, R.id.autocode_tv_telphone));
		final Button send = (Button) code.findViewById(R.id.autocode_btn_send);
		// Waits for countdown text of the form 重新发送(N)秒; the button is disabled while the
		// countdown runs.
		waitFor(() -> send.getText().toString().matches("重新发送\\(\\d+\\)秒"));
		assertFalse(send.isEnabled());

		// The valid code is read from the server's record for this number.
		type(code, R.id.autocode_et_code, server.lastCode("13700137001"));
		code.findViewById(R.id.autocode_btn_queue).performClick();
		PwdSetActivity pwd = opened(code, PwdSetActivity.class);
		type(pwd, R.id.inputpwd_et_pwd, "111111");
		type(pwd, R.id.inputpwd_et_repwd, "222222");
		// Two different entries are refused with a toast, and no next screen opens.
		assertEquals("两次输入的密码不一致", toastAfterClick(pwd, R.id.inputpwd_btn_queue));
		type(pwd, R.id.inputpwd_et_repwd, "111111");
		pwd.findViewById(R.id.inputpwd_btn_queue).performClick();
		// Setting the password returns to a fresh login screen, where the new account signs in.
		signInOn(opened(pwd, LoginActivity.class), "13700137001", "111111");
		// The first login screen's preferences show the new number, because preferences are stored
		// by name for the whole app.
		assertEquals("13700137001", login.getSharedPreferences("login", 0).getString("userName", ""));
	}

	@Test
	public void forgottenPasswordSetsANewOneAfterAWrongCodeAndAResend() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_tv_forgetpwd).performClick();
		ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
		type(forget, R.id.forgetpwd_et_telphone, "13700137999");
		// A number the server has no account for is refused.
		assertEquals("该手机号未注册", toastAfterClick(forget, R.id.forgetpwd_btn_getcode));
		type(forget, R.id.forgetpwd_et_telphone, "13800138007");
		forget.findViewById(R.id.forgetpwd_btn_getcode).performClick();
		AutoCodeActivity code = opened(forget, AutoCodeActivity.class);
		assertEquals("忘记密码", text(code, R.id.tv_title));

		// A wrong code ends the countdown, so a new code can be sent at once.
		final String first = server.lastCode("13800138007");
		// Appending a digit guarantees that the code is wrong.
		type(code, R.id.autocode_et_code, first + "9");
		assertEquals("验证码错误", toastAfterClick(code, R.id.autocode_btn_queue));
		assertEquals("", text(code, R.id.autocode_et_code));
		Button send = (Button) code.findViewById(R.id.autocode_btn_send);
		assertEquals("重新发送", send.getText().toString());
		assertTrue(send.isEnabled());
		send.performClick();
		// A code that differs from the first shows that the resend reached the server.
		waitFor(() -> !first.equals(server.lastCode("13800138007")));

		type(code, R.id.autocode_et_code, server.lastCode("13800138007"));
		code.findViewById(R.id.autocode_btn_queue).performClick();
		PwdSetActivity pwd = opened(code, PwdSetActivity.class);
		type(pwd, R.id.inputpwd_et_pwd, "070707");
		type(pwd, R.id.inputpwd_et_repwd, "070707");
		pwd.findViewById(R.id.inputpwd_btn_queue).performClick();
		LoginActivity again = opened(pwd, LoginActivity.class);
		type(again, R.id.login_et_username, "13800138007");
		// Another password is refused; only 070707, the one set above, signs in.
		type(again, R.id.login_et_pwd, "777777");
		assertEquals("手机号或密码错误", toastAfterClick(again, R.id.btn_Login));
		signInOn(again, "13800138007", "070707");
	}

	@Test
	public void accountScreenShowsTheUserAndSignsOut() {
		// The sign-in happens before MainActivity is built, so the tab shows the user when it is
		// created.
		signIn();
		ActivityController<MainActivity> main = mineTab();
		main.get().findViewById(R.id.mini_rl_account).performClick();
		UserManagerActivity account = next(main.get(), UserManagerActivity.class);
		assertEquals("王小明", text(account, R.id.user_manager_tv_name));
		account.findViewById(R.id.user_manager_btn_logout).performClick();
		// The account screen finishes at once on logout, with no server reply awaited.
		assertTrue(account.isFinishing());

		main.pause().resume();
		// After resume the name is empty, and every guarded row leads to login again.
		assertEquals("", text(main.get(), R.id.mini_tv_top_userName));
		for (int row : GUARDED) {
			main.get().findViewById(row).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void phoneBindingMovesTheAccountToTheNewPhone() {
		// This test uses an account of its own, because it moves that account to another phone.
		signIn("13800138008", "888888");
		ActivityController<MainActivity> main = mineTab();
		assertEquals("13800138008", text(main.get(), R.id.mini_tv_top_userName));
		main.get().findViewById(R.id.mini_rl_tel).performClick();
		BinderTelActivity bind = next(main.get(), BinderTelActivity.class);
		// Local checks run in order: the phone first, then the code.
		assertEquals("请输入手机号", toastAfterClick(bind, R.id.bindertel_btn_queue));
		type(bind, R.id.bindertel_et_tel, "13600136008");
		assertEquals("请输入验证码", toastAfterClick(bind, R.id.bindertel_btn_queue));

		// A phone that is taken: the server's message, and the countdown ends so sending works again.
		type(bind, R.id.bindertel_et_tel, "13800138000");
		// 13800138000 belongs to the demo account, so the server refuses to send a code for
		// binding it.
		assertEquals("该手机号已被绑定", toastAfterClick(bind, R.id.bindertel_btn_send));
		final Button send = (Button) bind.findViewById(R.id.bindertel_btn_send);
		// The refusal ends the countdown, so the button is enabled again and reads 重新发送.
		waitFor(() -> send.isEnabled() && "重新发送".equals(send.getText().toString()));

		type(bind, R.id.bindertel_et_tel, "13600136008");
		send.performClick();
		// A code for the number exists only after the server has handled the send request.
		waitFor(() -> server.lastCode("13600136008") != null);
		type(bind, R.id.bindertel_et_code, server.lastCode("13600136008") + "9");
		assertEquals("验证码错误", toastAfterClick(bind, R.id.bindertel_btn_queue));
		type(bind, R.id.bindertel_et_tel, "13600136008");
		type(bind, R.id.bindertel_et_code, server.lastCode("13600136008"));
		assertEquals("手机绑定成功", toastAfterClick(bind, R.id.bindertel_btn_queue));
		// A successful bind finishes the screen.
		assertTrue(bind.isFinishing());

		main.pause().resume();
		assertEquals("13600136008", text(main.get(), R.id.mini_tv_top_userName));
		// Signing in with the new phone and the unchanged password shows that the account moved.
		signIn("13600136008", "888888");
	}

	/** The launcher with its 我的 tab chosen. */
	/** Clicks the view and waits for the toast it brings (at once or with a server reply). */
	private static String toastAfterClick(Activity activity, int id) {
		// The count is taken before the click, so an earlier toast cannot satisfy the wait; this
		// works both for instant local toasts and for ones after a reply.
		final int shown = ShadowToast.shownToastCount();
		activity.findViewById(id).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the screen the given one starts on a server reply, and opens it. */
	private static <T extends Activity> T opened(final Activity from, Class<T> type) {
		// Peeking leaves the intent in place; next then takes it and checks its class.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, type);
	}

	private static void signInOn(final LoginActivity login, String phone, String password) {
		type(login, R.id.login_et_username, phone);
		type(login, R.id.login_et_pwd, password);
		login.findViewById(R.id.btn_Login).performClick();
		// The login screen finishing is the only sign of a successful sign-in.
		waitFor(() -> login.isFinishing());
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
