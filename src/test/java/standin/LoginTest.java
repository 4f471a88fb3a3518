package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotor.insdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.plugin.login.view.DropDownItemView;
import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;
import com.qihoo.obfuscate.LoadingDialog;
import com.qihoo.obfuscate.PrefUtils;
import com.qihoo.obfuscate.UserSession;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The login module in the host stand-in, against the passport stand-in, as a user drives it. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StandInServer server;
    /**
     * The activity from the latest show(). Toasts are read globally, but isFinishing and
     * preferences are checked on this activity.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ContainerActivity.REPORTS.clear();
    }

    @After
    public void tearDown() {
        // Dismisses the shared loading dialog so that one left open by a test does not show up in
        // the next.
        LoadingDialog.INSTANCE.dismiss(false);
        server.stop();
    }

    /** The form of a switch-account launch (function code 14: no automatic login). */
    private LoginInputDialog form(String... extras) {
        // Extras such as qt cookies or login_name go in as key=value strings alongside function
        // code 14.
        Intent intent = Host.intent(null, extras);
        intent.putExtra("function_code", 14);
        return show(intent);
    }

    private LoginInputDialog show(Intent intent) {
        activity = Host.open(intent).get();
        // Searches the decor view so the form is found wherever its dialog placed it; returns null
        // if there is none.
        return find(activity.getWindow().getDecorView(), LoginInputDialog.class);
    }

    /**
     * Returns the first view of the given type under view, or null when there is none.
     */
    private static <T> T find(View view, Class<T> type) {
        List<T> found = Host.all(view, type);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void login(LoginInputDialog form, String name, String password) {
        LoginInputDialog.getInputNameTxt(form).setText(name);
        LoginInputDialog.getInputPwsTxt(form).setText(password);
        LoginInputDialog.getLoginButton(form).performClick();
    }

    /**
     * The count covers all reports since setUp, so a test's second login waits on 2.
     */
    private static JSONObject report(int count) throws Exception {
        return new JSONObject(Host.awaitReport(count, 10000));
    }

    private static void await(BooleanSupplier done) {
        assertTrue("timed out", Host.until(done, 10000));
    }

    /**
     * Waits for a toast, takes its text and then resets the shadow. The next call therefore waits
     * for a newer toast instead of re-reading this one.
     */
    private static String toast() {
        await(() -> Host.toast() != null);
        String text = Host.toast();
        ShadowToast.reset();
        return text;
    }

    /**
     * Grants the phone-state permission and sets the SIM state and line number on the shadow. A
     * null number models a SIM whose number can't be read.
     */
    private static TelephonyManager sim(int state, String number) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setReadPhoneStatePermission(true);
        shadowOf(tm).setSimState(state);
        shadowOf(tm).setLine1Number(number);
        return tm;
    }

    @Test
    public void rightPasswordLogsInAndKeepsTheAccount() throws Exception {
        LoginInputDialog form = form();
        login(form, "adult_user", "pass1234");
        // Right after the click, the name text must be drawn in a dark colour, with luminance
        // under 0.5.
        assertTrue(Color.luminance(LoginInputDialog.getInputNameTxt(form).getCurrentTextColor()) < 0.5);
        JSONObject result = report(1);
        assertEquals("20001", result.getString("qid"));
        assertEquals("token-20001", result.getString("access_token"));
        // The report carries qid and access_token but no user object.
        assertFalse(result.has("user"));
        assertTrue(activity.isFinishing());
        assertEquals("20001", UserSession.userId);
        assertEquals("token-20001", PrefUtils.getLoginToken(activity));
        // Binding app 1001 to user 20001 and clearing the bind flag happen after the report, so
        // both are awaited rather than asserted at once.
        await(() -> server.passport.boundApps.getOrDefault("20001", java.util.Collections.emptySet()).contains("1001"));
        await(() -> !PrefUtils.getBoolean(activity, "gamecenter_sdk_plugin_key_excute_bind"));
        // A second form pre-fills the saved account and lists it as the only dropdown entry.
        LoginInputDialog next = form();
        assertEquals("adult_user", next.getAccountName());
        assertEquals(1, LoginInputDialog.getAdapter(next).getCount());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndReportsNothing() {
        LoginInputDialog form = form();
        login(form, "adult_user", "wrong");
        assertEquals("帐号或密码错误", toast());
        // Settling lets late work run, so the empty report list afterwards means no report came at
        // all.
        Host.settle(300);
        assertTrue(ContainerActivity.REPORTS.isEmpty());
        assertFalse(activity.isFinishing());
        assertFalse(form.isLoginProgressShow());
    }

    @Test
    public void emptyNameDoesNothing() {
        LoginInputDialog form = form();
        // A name made only of spaces counts as empty: no progress, no toast and no report.
        login(form, "  ", "pass1234");
        Host.settle(500);
        assertFalse(form.isLoginProgressShow());
        assertNull(ShadowToast.getLatestToast());
        assertTrue(ContainerActivity.REPORTS.isEmpty());
    }

    @Test
    public void captchaAccountLogsInWithTheRightCode() throws Exception {
        LoginInputDialog form = form();
        login(form, "captcha_user", "pass0000");
        // captcha_user's first try makes the server ask for a code, shown as a toast and a visible
        // code field.
        assertEquals("请输入验证码", toast());
        assertTrue(LoginInputDialog.isSecurityCodeVisible(form));
        // Each wait receives the drawable shown before and passes only once the image has changed,
        // which checks that every failed try fetches a new captcha.
        Drawable shown = newCaptcha(form, null);
        LoginInputDialog.getInputPwsTxt(form).setText("wrong");
        // The right code with a wrong password gives the password error, not the code error.
        typeCode(form, server.passport.captchas.values().iterator().next());
        assertEquals("帐号或密码错误", toast());
        shown = newCaptcha(form, shown);
        LoginInputDialog.getInputPwsTxt(form).setText("pass0000");
        String code = server.passport.captchas.values().iterator().next();
        // Picks a code sure to differ from the server's: 1111 if the server's code is 0000,
        // otherwise 0000.
        typeCode(form, code.equals("0000") ? "1111" : "0000");
        assertEquals("验证码错误", toast());
        newCaptcha(form, shown);
        typeCode(form, server.passport.captchas.values().iterator().next());
        assertEquals("20003", report(1).getString("qid"));
    }

    /**
     * Polls until the captcha image's drawable is a different object from shown, then returns it.
     * With shown null, the first call accepts any non-null drawable.
     */
    private static Drawable newCaptcha(LoginInputDialog form, Drawable shown) {
        await(() -> LoginInputDialog.getSecurityCodeBitmap(form).getDrawable() != shown);
        return LoginInputDialog.getSecurityCodeBitmap(form).getDrawable();
    }

    private static void typeCode(LoginInputDialog form, String code) {
        // The code field is the first EditText in the row that holds the captcha image's layout.
        ViewGroup row = (ViewGroup) LoginInputDialog.getSecurityCodeBitmapLayout(form).getParent();
        find(row, android.widget.EditText.class).setText(code);
        LoginInputDialog.getLoginButton(form).performClick();
    }

    @Test
    public void dropDownPicksAndDeletesAccounts() throws Exception {
        // Two logins save two accounts; the later one, minor_user, is pre-filled and listed first.
        login(form(), "adult_user", "pass1234");
        report(1);
        login(form(), "minor_user", "pass5678");
        report(2);
        LoginInputDialog form = form();
        assertEquals("minor_user", form.getAccountName());
        LoginInputDialog.getDropDownButton(form).performClick();
        assertTrue(LoginInputDialog.isDropDownLayoutShow(form));
        ListView list = find(activity.getWindow().getDecorView(), ListView.class);
        // The second child of row 0's view is clicked as its delete control. Deleting the
        // pre-filled account clears the name field and leaves one entry.
        assertEquals("minor_user", list.getAdapter().getItem(0));
        ((DropDownItemView) list.getAdapter().getView(0, null, list)).getChildAt(1).performClick();
        assertEquals("", form.getAccountName());
        assertEquals(1, list.getAdapter().getCount());
        // Picking the remaining entry fills in its name and closes the dropdown. The login then
        // succeeds with nothing typed.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("adult_user", form.getAccountName());
        assertFalse(LoginInputDialog.isDropDownLayoutShow(form));
        LoginInputDialog.getLoginButton(form).performClick();
        assertEquals("20001", report(3).getString("qid"));
        // After that login, the account list still holds just one entry.
        assertEquals(1, LoginInputDialog.getAdapter(form()).getCount());
    }

    @Test
    public void latestAccountLogsInByItselfUntilItsPasswordChanges() throws Exception {
        login(form(), "adult_user", "pass1234");
        report(1);
        // Opening the module directly, without function code 14, logs the latest account in with
        // no input and reports it.
        show(Host.intent("com.qihoo.obfuscate.LoginModule"));
        assertEquals("20001", report(2).getString("qid"));
        // Changing the server's stored password to the md5 of "changed" makes the next automatic
        // login fail. The form stays visible with the error toast, and no third report arrives.
        server.users.get("20001").password = StandInServer.md5("changed");
        LoginInputDialog form = show(Host.intent("com.qihoo.obfuscate.LoginModule"));
        assertEquals("帐号或密码错误(5007)", toast());
        assertEquals(View.VISIBLE, form.getVisibility());
        assertEquals(2, ContainerActivity.REPORTS.size());
        // Typing the new password into the shown form and clicking login recovers the session.
        LoginInputDialog.getInputPwsTxt(form).setText("changed");
        LoginInputDialog.getLoginButton(form).performClick();
        assertEquals("20001", report(3).getString("qid"));
    }

    @Test
    public void phoneRegistrationLogsInWithTheToken() throws Exception {
        // With a ready SIM and a readable number, register creates a user named after the number
        // and stores it as the local phone account.
        sim(TelephonyManager.SIM_STATE_READY, "13900001111");
        LoginInputDialog.getRegisterButton(form()).performClick();
        String qid = report(1).getString("qid");
        assertEquals("13900001111", server.users.get(qid).name);
        assertEquals("13900001111", PrefUtils.getString(activity, "local_phone_account"));
        // Registering again with the same number reports the same qid.
        LoginInputDialog.getRegisterButton(form()).performClick();
        assertEquals(qid, report(2).getString("qid"));
    }

    @Test
    public void phoneTipLogsInWithTheHostsPhoneAccount() throws Exception {
        sim(TelephonyManager.SIM_STATE_READY, "13900003333");
        LoginInputDialog.getRegisterButton(form()).performClick();
        String qid = report(1).getString("qid");
        // The qt extra carries the session cookies from the registration. The tip then shows the
        // number with its middle digits masked, and clicking it logs that account in.
        TextView tip = LoginInputDialog.getPhoneInfoTip(form("qt=" + UserSession.getCookies()[0] + ";" + UserSession.getCookies()[1]));
        await(() -> tip.getText().toString().contains("139****3333"));
        tip.performClick();
        assertEquals(qid, report(2).getString("qid"));
    }

    @Test
    public void phoneRegistrationWithoutNumberOrSimShowsItsPage() {
        sim(TelephonyManager.SIM_STATE_READY, null);
        LoginInputDialog.getRegisterButton(form()).performClick();
        // Waiting lets the progress dialog give way to the result dialog before its message is
        // read.
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        assertEquals("未能读取本机号码，请用其他方式注册", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // With the SIM absent, a different message shows even though a number is set.
        sim(TelephonyManager.SIM_STATE_ABSENT, "13900001111");
        LoginInputDialog.getRegisterButton(form()).performClick();
        assertEquals("未检测到SIM卡，请插入SIM卡后再注册", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(ContainerActivity.REPORTS.isEmpty());
    }

    @Test
    public void refusedPhoneTokenIsForgotten() throws Exception {
        sim(TelephonyManager.SIM_STATE_READY, "13900002222");
        LoginInputDialog.getRegisterButton(form()).performClick();
        report(1);
        assertTrue(PrefUtils.getString(activity, "local_phone_device_token") != null);
        // Marking the phone token as expired on the server makes the login_type=4 login for that
        // number fail, and the stored device token is removed.
        server.passport.phoneTokens.put("13900002222", "expired");
        form("login_name=13900002222", "is_local_phone_account=true", "login_type=4");
        assertEquals("登录失败，请重试", toast());
        assertNull(PrefUtils.getString(activity, "local_phone_device_token"));
    }

    @Test
    public void answerAfterTheTimeLimitIsDropped() {
        // The login answer is delayed by 1.5 s, and idling the main looper 21 s lets the time
        // limit fire first.
        server.passport("UserIntf.login", r -> {
            Thread.sleep(1500);
            return StandInServer.Answer.json(new JSONObject().put("errno", 0).put("user", new JSONObject()));
        });
        login(form(), "adult_user", "pass1234");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(21));
        assertEquals("登录失败", toast());
        // Waiting past the delayed answer shows that its late arrival produces no toast and no
        // report.
        Host.settle(2500);
        assertNull(ShadowToast.getLatestToast());
        assertTrue(ContainerActivity.REPORTS.isEmpty());
    }

    @Test
    public void unknownAccountAndFailedRequestShowTheirErrors() {
        LoginInputDialog form = form();
        login(form, "nobody", "pass1234");
        // An unknown name gives the invalid-account toast and leaves the form open for the next
        // try.
        assertEquals("帐号无效", toast());
        // Stopping the server turns the next login into a request failure with its own generic
        // toast.
        server.stop();
        login(form, "adult_user", "pass1234");
        assertEquals("登录失败", toast());
        assertTrue(ContainerActivity.REPORTS.isEmpty());
    }
}
