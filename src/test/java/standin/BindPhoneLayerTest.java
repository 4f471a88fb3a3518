/*
 * Opens the BindPhoneNumberLayer module in the host activity through Host and drives it the way a
 * user does, finding views by their hint or label text. Results are read from
 * ContainerActivity.REPORTS as JSON strings and awaited by position, so a report index counts the
 * reports since the base class cleared the list. The server's account API exposes the codes it
 * issued and the phones it bound, keyed by qid.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.garvotor.insdk.activity.ContainerActivity;
import com.qihoo.obfuscate.PrefUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bind-phone module in the host, and its state machine's ends (states 7 and 8). */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneLayerTest extends AccountTestBase {

    private static final String MODULE = "com.qihoo.obfuscate.BindPhoneNumberLayer";

    /**
     * Opens the module with the given extras and settles for 300 before the tests look at the
     * screen.
     */
    private Activity open(String... extras) {
        Activity activity = Host.open(Host.intent(MODULE, extras)).get();
        Host.settle(300);
        return activity;
    }

    @Test
    public void bindsWithTheSmsCodeThenReportsAlreadyBound() throws Exception {
        Activity activity = open();
        Host.input(activity, "请输入手机号", "13800001111");
        Host.click(activity, "获取验证码", 300);
        assertTrue(Host.until(() -> Host.find(activity, "提交") != null, 3000));
        String code = api.codes.get("20001").code;

        // Picks a six-digit code certain to differ from the issued one, which shows the SMS error
        // and reports nothing.
        Host.input(activity, "请输入短信验证码", code.equals("000000") ? "111111" : "000000");
        Host.click(activity, "提交", 300);
        assertTrue(Host.until(() -> Host.find(activity, "短信验证码错误") != null, 3000));
        assertTrue(ContainerActivity.REPORTS.isEmpty());

        Host.input(activity, "请输入短信验证码", code);
        Host.click(activity, "提交", 0);
        // The right code binds the phone: the server stores it for 20001, and the pref keyed by
        // the qid turns true.
        assertEquals("{\"errno\":\"0\",\"errmsg\":\"OK\",\"reason\":\"success\"}", Host.awaitReport(1, 3000));
        assertEquals("13800001111", api.mobiles.get("20001"));
        assertTrue(PrefUtils.getBoolean(activity, "20001"));

        // Reopening once the phone is bound adds a null second report, finishes the activity at
        // once and shows a toast with the bound number.
        Activity again = open();
        assertNull(Host.awaitReport(2, 2000));
        assertEquals(2, ContainerActivity.REPORTS.size());
        assertTrue(again.isFinishing());
        assertTrue(Host.toast().startsWith("您已绑定手机13800001111"));
    }

    /** Found bound by the check: the form comes back after a second; entering that phone ends as "already". */
    @Test
    public void boundAccountEntersItsOwnPhoneAndEndsAsAlready() throws Exception {
        api.mobiles.put("20001", "13800001111");
        // With is_from_login and a phone already bound, the form stays hidden until the check
        // completes, and the loop advances the main looper 100 at a time until the form appears.
        Activity activity = Host.open(Host.intent(MODULE).putExtra("is_from_login", true)).get();
        assertNull(Host.find(activity, "请输入手机号"));
        assertTrue(Host.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return Host.find(activity, "请输入手机号") != null;
        }, 3000));
        Host.input(activity, "请输入手机号", "13800001111");
        // Entering the bound phone ends at once as already, with modify_headshot because the layer
        // was started from a login, and no code is sent.
        Host.click(activity, "获取验证码", 0);
        assertEquals("{\"errno\":\"0\",\"errmsg\":\"OK\",\"reason\":\"already\",\"modify_headshot\":true}", Host.awaitReport(1, 3000));
        assertTrue(api.codes.isEmpty());
    }

    @Test
    public void withoutLoginTokenReports4001() {
        // A null login token is reported as errno 4001.
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "login_token", null);
        open();
        assertEquals("{\"errno\":4001,\"errmsg\":\"user is not login\"}", Host.awaitReport(1, 3000));
    }

    /** State 7: the server's error, or 400 with no answer; the user's pref turns false. */
    @Test
    public void errorStateReportsTheServersErrorOr400() {
        PrefUtils.putBoolean(RuntimeEnvironment.getApplication(), "20001", true);
        // Another account's token makes the server answer errno 308, and the 20001 pref set just
        // before turns false.
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "login_token", "token-20002");
        open();
        assertEquals("{\"errno\":308,\"errmsg\":\"登录已失效\"}", Host.awaitReport(1, 3000));
        assertFalse(PrefUtils.getBoolean(RuntimeEnvironment.getApplication(), "20001"));

        // With the server gone there is no answer, so the second report is errno 400.
        server.stop();
        open();
        assertEquals("{\"errno\":400,\"errmsg\":\"http request exception\"}", Host.awaitReport(2, 5000));
    }

    /** State 8 (back or close): modify_headshot when started from a login, null once the user refused it. */
    @Test
    public void closeReportsHeadshotPromptUnlessRefused() {
        Activity activity = Host.open(Host.intent(MODULE).putExtra("is_from_login", true)).get();
        Host.settle(300);
        assertNotNull(Host.find(activity, "请输入手机号"));
        activity.onBackPressed();
        // Going back from a layer started by a login reports modify_headshot true; once the refuse
        // pref is set, the same close adds a null report.
        assertEquals("{\"modify_headshot\":true}", Host.awaitReport(1, 1000));

        PrefUtils.putBoolean(RuntimeEnvironment.getApplication(), "gamecenter_sdk_plugin_key_refuse_modify_headshot", true);
        open().onBackPressed();
        assertEquals(2, ContainerActivity.REPORTS.size());
        assertNull(ContainerActivity.REPORTS.get(1));
    }
}
