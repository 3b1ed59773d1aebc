package com.alnovan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnovan.android.AppTest;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.MD5;
import com.alnovan.android.dao.DaoFactory;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.UserDataApi;
import com.valberen.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Log in, log in with an SMS code, register, reset the password. */
public class AccountTest extends AppTest {

	/**
	 * Sets the field's text as if typed; the screen reads it only when a later tap makes it.
	 */
	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Taps the view and gives the toast it leads to (null for none). */
	static String tap(Activity screen, int id) {
		// Cleared first so a toast from an earlier step is not taken for this tap's answer; a null
		// result then means this tap showed none.
		ShadowToast.reset();
		screen.findViewById(id).performClick();
		// Idling runs only what the click posted to the main thread, so a reply from a background
		// thread may come later; askCode waits instead for that case.
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the button that asks for an SMS code and gives the toast of the reply. */
	static String askCode(Activity screen) {
		ShadowToast.reset();
		screen.findViewById(R.id.validateNumberBut).performClick();
		// The code request is answered off the main thread, so this polls until any toast appears,
		// up to the 20-second limit of waitFor.
		waitFor("the reply", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static String sms(String mobile) throws Exception {
		return stub("sms?mobile=" + mobile).getString("code");
	}

	static User loggedIn() {
		// The User a login leaves in AppCache under the LOGININFO_OBJ key.
		return (User) AppCache.get("LOGININFO_OBJ", context());
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() throws Exception {
		// Tapping log-out in settings leads to the login screen, and its bottom-right link to
		// registering.
		MySetActivity settings = start(MySetActivity.class, null);
		tap(settings, R.id.btn_loginout);
		LoginActivity login = next(LoginActivity.class);
		tap(login, R.id.btn_rightBottom);
		RegisterActivity register = next(RegisterActivity.class);
		type(register, R.id.loginName, "13900000001");
		assertEquals("验证码已通过短信发送", askCode(register));
		type(register, R.id.validateNumber, sms("13900000001"));
		type(register, R.id.loginPwd, "abcd");
		type(register, R.id.loginConfirmPwd, "abcd");
		// Ticks the agreement box; without it the register tap is refused, as the ordered-checks
		// test shows.
		tap(register, R.id.is_register);
		tap(register, R.id.registerBtn);
		// A completed registration goes on to the personal center, with the new user both in
		// AppCache and in the phone's user table.
		PersonalCenterActivity_New center = next(PersonalCenterActivity_New.class);
		assertTrue(texts(center).contains("13900000001"));
		assertTrue(loggedIn().getUserId() > 0);
		assertNotNull(DaoFactory.getUserDao(context()).queryExistsByLoginName("13900000001"));

		// The login screen is still running under the others, so the same instance now logs in
		// with the new password.
		type(login, R.id.loginName, "13900000001");
		type(login, R.id.loginPwd, "abcd");
		tap(login, R.id.loginSub);
		waitFor("login", login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The login screen finishes with this result code, which tells its caller the login
		// completed.
		assertEquals(AppConstant.RequestResultCode.RESULT_LOGIN, shadowOf(login).getResultCode());
	}

	@Test
	public void logInWithAnSmsCode() throws Exception {
		stub("user?mobile=13900000002&pwd=secret");
		stub("patient?mobile=13900000002");
		LoginActivity login = start(LoginActivity.class, null);
		tap(login, R.id.btn_leftBottom);
		LoginByMobileActivity bySms = next(LoginByMobileActivity.class);
		type(bySms, R.id.loginName, "13900000002");
		// The reply toast is not checked here; askCode is used only for its wait.
		askCode(bySms);
		type(bySms, R.id.validateNumber, sms("13900000002"));
		tap(bySms, R.id.loginSub);
		PersonalCenterActivity_New center = next(PersonalCenterActivity_New.class);
		assertEquals("13900000002", loggedIn().getLoginName());
		assertEquals(MD5.encrypt("secret"), loggedIn().getLoginPwd());
		assertEquals("本人", DaoFactory.getPatientDao(context()).queryPatientByLoginName("13900000002").get(0).getNickname());
		// The head image arrives off the main thread, so the test waits for the drawable.
		waitFor("the patient's head", () -> ((ImageView) center.findViewById(R.id.iv_userImg)).getDrawable() != null);
	}

	@Test
	public void onlyTheSentReplyStartsTheCountdown() throws Exception {
		stub("user?mobile=13900000003&pwd=secret");
		LoginByMobileActivity bySms = start(LoginByMobileActivity.class, null);
		TextView button = (TextView) bySms.findViewById(R.id.validateNumberBut);
		// Ten digits: refused by the 11-digit rule before any request is sent.
		type(bySms, R.id.loginName, "1390000000");
		assertEquals("请输入11位手机号码", askCode(bySms));
		type(bySms, R.id.loginName, "13900000009");
		assertEquals("该手机号码尚未注册", askCode(bySms));
		assertEquals("获取验证码", button.getText().toString());
		type(bySms, R.id.loginName, "13900000003");
		assertEquals("验证码已通过短信发送", askCode(bySms));
		// The countdown starts at 59 right after the sent reply, and asking again while it runs is
		// refused.
		assertEquals("已发送(59)", button.getText().toString());
		assertEquals("验证码已发送，请稍后再获取", askCode(bySms));
		// Advancing the main looper by 61 seconds runs the countdown out, which puts the button
		// back to its retry text.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertEquals("重新获取", button.getText().toString());
		// Picks a code sure to differ from the one sent: 111111 if the sent code is 000000, else
		// 000000.
		type(bySms, R.id.validateNumber, "000000".equals(sms("13900000003")) ? "111111" : "000000");
		tap(bySms, R.id.loginSub);
		waitFor("refusal", () -> "短信验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bySms.isFinishing());
	}

	@Test
	public void resetThePasswordFromThePersonalCenter() throws Exception {
		login("13900000004");
		PersonalCenterActivity_New center = start(PersonalCenterActivity_New.class, null);
		RoundCornerListView menu = (RoundCornerListView) center.findViewById(R.id.rclv_system);
		// Position 3 of the system menu opens the password reset screen.
		menu.performItemClick(null, 3, 3);
		ResetPassWordActivity reset = next(ResetPassWordActivity.class);
		type(reset, R.id.loginName, "13900000004");
		askCode(reset);
		String code = sms("13900000004");
		// A wrong code first, chosen the same way as in the countdown test, must be refused before
		// the right one is tried.
		type(reset, R.id.validateNumber, code.equals("000000") ? "111111" : "000000");
		type(reset, R.id.loginPwd, "newpwd");
		type(reset, R.id.loginConfirmPwd, "newpwd");
		tap(reset, R.id.rsetBtn);
		waitFor("refusal", () -> "短信验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
		type(reset, R.id.validateNumber, code);
		tap(reset, R.id.rsetBtn);
		// With the right code the screen finishes; the new password is then checked straight
		// against the server.
		waitFor("reset", reset::isFinishing);
		assertEquals("密码已重置，请用新密码登录", ShadowToast.getTextOfLatestToast());
		User user = new User();
		user.setLoginName("13900000004");
		user.setLoginPwd(MD5.encrypt("newpwd"));
		assertTrue(UserDataApi.userLogin(user, ""));
	}

	@Test
	public void registerChecksRunInOrderThenTheServerRefusesATakenNumber() throws Exception {
		stub("user?mobile=13900000005&pwd=secret");
		RegisterActivity register = start(RegisterActivity.class, null);
		// Each step sets one field, looked up by name, then taps register; the expected toast is
		// the first check still failing, so the rows follow the screen's order of checks. Example:
		// once loginName holds 13900000005, the next failing check is the missing SMS code.
		String[][] steps = {
				{"请输入手机号码", null, null}, {"请输入11位手机号码", "loginName", "1390000000"},
				{"请输入短信验证码", "loginName", "13900000005"}, {"请输入密码", "validateNumber", "123456"},
				{"密码不能少于4位", "loginPwd", "abc"}, {"请再次输入密码", "loginPwd", "abcd"},
				{"两次输入的密码不一致", "loginConfirmPwd", "abce"}, {"请先阅读并同意用户协议", "loginConfirmPwd", "abcd"}};
		for (String[] step : steps) {
			if (step[1] != null) {
				// getIdentifier maps the field's name to its R.id within the app's package.
				type(register, register.getResources().getIdentifier(step[1], "id", register.getPackageName()), step[2]);
			}
			assertEquals(step[0], tap(register, R.id.registerBtn));
		}
		// With the box ticked every local check passes, and the server refuses the number stubbed
		// above as already taken.
		tap(register, R.id.is_register);
		tap(register, R.id.registerBtn);
		waitFor("refusal", () -> "该手机号码已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());
	}
}
