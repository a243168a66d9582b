/*
 * Robolectric tests of logging in, registering with payment and resetting a forgotten password
 * against ServiceStandIn. The static helpers read and clear the token kept by TokenManager, fill
 * in and submit the login form, and hand a finished screen's result back to its starter by hand,
 * because Robolectric does not deliver it. Registration only completes when PayTask is told to
 * answer paid, and logOut saves an empty token so the app starts logged out.
 */
package com.obtevio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.obtevio.live.activity.ForgetPwdActivity;
import com.obtevio.live.activity.LoginActivity;
import com.obtevio.live.activity.MainEntranceActivity;
import com.obtevio.live.activity.RegisterActivity;
import com.obtevio.live.activity.SpaceActivity;
import com.obtevio.live.util.StatusBarUtil;
import com.obtevio.live.util.TokenManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Log in, register, reset a forgotten password. */
public class AccountTest extends AppTest {

    /**
     * Reads through the application context, so it sees the same token whichever screen stored it.
     */
    static String token() {
        return TokenManager.getInstance().getToken(RuntimeEnvironment.getApplication());
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void logOut() {
        // An empty token counts as logged out here; token() returns "" until registration
        // completes.
        TokenManager.getInstance().saveToken(RuntimeEnvironment.getApplication(), "");
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    static void returnResult(Activity from, Activity finished) {
        // The finished screen's own start intent is used as the request, so from matches it to the
        // request it made.
        shadowOf(from).receiveResult(finished.getIntent(),
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    static void logIn(LoginActivity login, String phone, String password) {
        type(login.findViewById(R.id.view_phone), R.id.edit, phone);
        type(login.findViewById(R.id.view_pwd), R.id.edit, password);
        click(login, R.id.text_login);
    }

    @Test
    public void logInFromHomeStoresTheTokenAndUnlocksTheTiles() {
        registerUser("13800000001", "secret1");
        logOut();
        MainEntranceActivity home = Robolectric.buildActivity(MainEntranceActivity.class).setup().get();
        // With no token, the home screen opens login once its version check returns, so the test
        // waits for a started screen instead of asserting at once.
        await("login opened by the version check", () -> shadowOf(home).peekNextStartedActivity() != null);
        LoginActivity login = next(home, LoginActivity.class);

        // An empty phone and an empty password are refused on the device; a wrong password is
        // refused by the service, and login stays open.
        logIn(login, "", "secret1");
        assertEquals(login.getString(R.string.tip_phone_is_empty), toast());
        logIn(login, "13800000001", "");
        assertEquals(login.getString(R.string.tip_pwd_is_empty), toast());
        logIn(login, "13800000001", "wrong!!");
        await("the refusal", () -> "wrong phone or password".equals(toast()));
        assertFalse(login.isFinishing());

        logIn(login, "13800000001", "secret1");
        await("the login", () -> login.isFinishing());
        // A successful login ends with RESULT_OK and a token the service knows.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(service.tokens.containsKey(token()));
        returnResult(home, login);
        settle();
        // Once the result is back, home starts no other screen, and the first tile then opens
        // SpaceActivity.
        assertNull(shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.text_0).performClick();
        settle();
        next(home, SpaceActivity.class);
    }

    @Test
    public void registrationShowsTheFeeAndNeedsThePayment() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.text_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        // The fee and the Alipay icon load from the service before the form is used.
        await("the fee", () -> text(register, R.id.text_pay_tip).contains("99.00"));
        await("the Alipay icon", () -> ((ImageView) register.findViewById(R.id.image_ali)).getDrawable() != null);
        View phone = register.findViewById(R.id.view_phone);
        View code = register.findViewById(R.id.view_verify_code);
        type(phone, R.id.edit_content, "13800000002");
        code.findViewById(R.id.text_send).performClick();
        // The test reads the SMS code the service recorded for this phone.
        await("the SMS code", () -> service.smsCodes.containsKey("13800000002"));
        type(code, R.id.edit_content, service.smsCodes.get("13800000002"));
        type(register.findViewById(R.id.view_pwd), R.id.edit_content, "secret2");
        type(register.findViewById(R.id.view_confirm_pwd), R.id.edit_content, "secret2");
        type(register.findViewById(R.id.view_real_name), R.id.edit_content, "Wang Lei");
        type(register.findViewById(R.id.view_identity), R.id.edit_content, "110101199203041234");
        type(register.findViewById(R.id.view_ali_account), R.id.edit_content, "wang@example.com");

        // Without a paid answer from PayTask, no user is created, no token is stored and the form
        // stays open.
        click(register, R.id.image_ali);
        settle();
        settle();
        assertNull(service.user("13800000002"));
        assertEquals("", token());
        assertFalse(register.isFinishing());

        // Registration completes only after a paid answer, which is set back to unpaid once the
        // token is in.
        PayTask.answerPaid(true);
        click(register, R.id.image_ali);
        await("the token", () -> !token().isEmpty());
        PayTask.answerPaid(false);
        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // The new user's password is stored as the MD5 hex of "secret2", and the fee is booked as
        // a 99.00 spend.
        assertEquals(StatusBarUtil.encryptPassword("secret2"), service.user("13800000002").get("user_password"));
        assertEquals("99.00", service.spends.get(service.user("13800000002").get("user_id")).get(0).get("spend_price"));
        returnResult(login, register);
        // Login finishes itself on receiving registration's result.
        assertTrue(login.isFinishing());
    }

    @Test
    public void registrationChecksItsFieldsInFormOrder() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each tap shows the tip for the first field that is still wrong, in form order; the
        // WeChat icon runs the same checks as Alipay.
        click(register, R.id.image_ali);
        assertEquals(register.getString(R.string.tip_phone_is_empty), toast());
        type(register.findViewById(R.id.view_phone), R.id.edit_content, "2380000000");
        click(register, R.id.image_wechat);
        assertEquals(register.getString(R.string.tip_phone_is_illegal), toast());
        type(register.findViewById(R.id.view_phone), R.id.edit_content, "13800000003");
        click(register, R.id.image_ali);
        assertEquals(register.getString(R.string.tip_verify_code_is_empty), toast());
        type(register.findViewById(R.id.view_verify_code), R.id.edit_content, "123456");
        // Five digits are too short, while six pass the length check, so the next error is the
        // mismatch.
        type(register.findViewById(R.id.view_pwd), R.id.edit_content, "12345");
        click(register, R.id.image_ali);
        assertEquals(register.getString(R.string.tip_pwd_is_too_short), toast());
        type(register.findViewById(R.id.view_pwd), R.id.edit_content, "123456");
        type(register.findViewById(R.id.view_confirm_pwd), R.id.edit_content, "123457");
        click(register, R.id.image_ali);
        assertEquals(register.getString(R.string.tip_pwd_is_not_same), toast());
        type(register.findViewById(R.id.view_confirm_pwd), R.id.edit_content, "123456");
        click(register, R.id.image_ali);
        assertEquals(register.getString(R.string.tip_name_is_empty), toast());
        type(register.findViewById(R.id.view_real_name), R.id.edit_content, "Wang Lei");
        click(register, R.id.image_ali);
        assertEquals(register.getString(R.string.tip_identify_is_empty), toast());
        type(register.findViewById(R.id.view_identity), R.id.edit_content, "110101199203041234");
        click(register, R.id.image_ali);
        assertEquals(register.getString(R.string.tip_ali_account_is_empty), toast());
        type(register.findViewById(R.id.view_ali_account), R.id.edit_content, "wang@example.com");
        click(register, R.id.image_ali);
        // With every field valid the request goes out, and the service refuses a code it never
        // sent for this phone.
        await("the service's answer", () -> "wrong verification code".equals(toast()));
    }

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCode() {
        registerUser("13800000004", "secret4");
        logOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.text_forget_pwd);
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        type(forget.findViewById(R.id.view_phone), R.id.edit, "13800000004");
        // The send button sits inside view_verify, the same view whose edit field later takes the
        // code.
        forget.findViewById(R.id.view_verify).findViewById(R.id.view_btn).performClick();
        await("the SMS code", () -> service.smsCodes.containsKey("13800000004"));
        type(forget.findViewById(R.id.view_pwd), R.id.edit, "newpass4");
        type(forget.findViewById(R.id.view_confirm_pwd), R.id.edit, "newpass");
        click(forget, R.id.text_done);
        // An empty code is refused before the password mismatch is checked.
        assertEquals(forget.getString(R.string.tip_verify_code_is_empty), toast());
        // Picks a six-digit code that cannot equal the one sent: 111111 if the real code is
        // 000000, otherwise 000000.
        type(forget.findViewById(R.id.view_verify), R.id.edit, "000000".equals(service.smsCodes.get("13800000004")) ? "111111" : "000000");
        click(forget, R.id.text_done);
        assertEquals(forget.getString(R.string.tip_pwd_is_not_same), toast());
        type(forget.findViewById(R.id.view_confirm_pwd), R.id.edit, "newpass4");
        click(forget, R.id.text_done);
        // The service refuses the wrong code, and the screen stays open.
        await("the wrong code refused", () -> "wrong verification code".equals(toast()));
        assertFalse(forget.isFinishing());
        type(forget.findViewById(R.id.view_verify), R.id.edit, service.smsCodes.get("13800000004"));
        click(forget, R.id.text_done);
        await("the reset", () -> forget.isFinishing());
        // Clearing the token here means the token checked at the end can only come from the new
        // login.
        logOut();

        // The same login screen is reused; the old password now fails and the new one succeeds.
        logIn(login, "13800000004", "secret4");
        await("the old password refused", () -> "wrong phone or password".equals(toast()));
        logIn(login, "13800000004", "newpass4");
        await("the login", () -> login.isFinishing());
        assertTrue(service.tokens.containsKey(token()));
    }
}
