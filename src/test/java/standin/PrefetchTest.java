/*
 * Runs the prefetch module through Host after a login, then checks what it leaves in the static
 * UserSession, in PrefUtils and in the MessageCenter singleton. A separate test calls the
 * user-info and security-info requests directly. Tests that open the module clear UserSession
 * first, because that state is shared between tests. The login is the joined cookie list that
 * server.cookiesOf gives for qid 20001.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.qihoo.obfuscate.MessageCenter;
import com.qihoo.obfuscate.PrefUtils;
import com.qihoo.obfuscate.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The prefetch module the host runs after a login. */
@RunWith(RobolectricTestRunner.class)
public class PrefetchTest extends AccountTestBase {

    private static final String MODULE = "com.qihoo.obfuscate.PrefetchTask";

    @Test
    public void fillsSessionFetchesInfoNoticeMessagesAndPayConfig() throws Exception {
        UserSession.clear();
        // The qid, login name, nick name and phone arrive as extras. The two boolean extras ask
        // the module to also load notices and start the message center, which the later notice and
        // message assertions rely on.
        Activity activity = Host.open(Host.intent(MODULE, "prefetch_qid=20001", "prefetch_login_name=adult@example.com",
                "prefetch_nick_name=大人", "prefetch_user_phone=13800138000").putExtra("prefetch_qt", String.join(";", server.cookiesOf("20001")))
                .putExtra("prefetch_load_notice", true).putExtra("prefetch_start_message_center", true)).get();
        assertEquals("20001", UserSession.userId);
        assertEquals(1, UserSession.loginType);
        assertEquals("adult@example.com", UserSession.loginEmail);
        assertEquals("大人", UserSession.nickName);
        assertEquals("13800138000", UserSession.getLocalPhone());

        MessageCenter center = MessageCenter.getInstance(activity.getApplicationContext());
        // The user name, last-modified time, notice and messages come later from the server, so
        // this polls for up to 5000 ms until all four are in place.
        assertTrue(Host.until(() -> "adult_user".equals(UserSession.userName) && PrefUtils.getLastModified(activity) > 0
                && PrefUtils.getString(activity, "preloaded_notice") != null && !center.messages.isEmpty(), 5000));
        assertTrue(PrefUtils.getString(activity, "preloaded_notice").contains("系统公告"));
        assertEquals("20001", center.userId);
        assertTrue(center.pushThread.isAlive());
        // The first message is the welcome the account server seeds for every user, which ends in
        // the user's name.
        assertEquals("欢迎使用，adult_user", center.messages.get(0).getString("text"));
        assertTrue(PrefUtils.getString(activity, "pay_config").contains("bank"));
    }

    @Test
    public void userAndSecurityInfoReachTheirListeners() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserSession.setQt(String.join(";", server.cookiesOf("20001")), ";");
        List<String> heard = new ArrayList<>();
        UserSession.fetchUserInfo(context, "20001", () -> heard.add(UserSession.userName));
        UserSession.requestSecInfo(context, "adult_user", heard::add);
        assertTrue(Host.until(() -> heard.size() == 2, 5000));
        // Both listeners must have fired, the user-info one first, and each must have yielded the
        // name adult_user.
        assertEquals(Arrays.asList("adult_user", "adult_user"), heard);
    }

    @Test
    public void emptyQidShowsItsToastAndStops() throws Exception {
        UserSession.clear();
        // No prefetch_qid extra is given, so the module is expected to stop at its qid check. No
        // user id is set and nothing is stored, which a last-modified time of 0 shows.
        Context activity = Host.open(Host.intent(MODULE, "prefetch_login_name=adult_user")
                .putExtra("prefetch_qt", String.join(";", server.cookiesOf("20001")))).get();
        assertEquals("qid为空", Host.toast());
        assertNull(UserSession.userId);
        assertEquals(0, PrefUtils.getLastModified(activity));
    }
}
