package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qihoo.obfuscate.NameSetListener;
import com.qihoo.obfuscate.NameSetParams;
import com.qihoo.obfuscate.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Changing the user name through the passport. */
@RunWith(RobolectricTestRunner.class)
public class NameSetTest extends AccountTestBase {

    /**
     * Holds callbacks in arrival order; it is cleared between steps so each check sees only one
     * call's events.
     */
    private final List<String> heard = new ArrayList<>();

    private final NameSetListener listener = new NameSetListener() {
        public void onSuccess() { heard.add("success"); }
        public void onError(int errno) { heard.add("error " + errno); }
        // The accounts are printed through the list's toString, e.g. "[minor_user1, minor_user2,
        // minor_user3]".
        public void onNameSuggestions(List accounts) { heard.add("suggest " + accounts); }
        public void onFinish() { heard.add("finish"); }
    };

    @Test
    public void freeNameIsTakenOnAndTakenNameGivesSuggestions() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserSession.setCookies(server.cookiesOf("20001"));
        new NameSetParams(activity, listener).setUserName("new_name");
        // finish comes after success, so once it appears the whole result is in.
        assertTrue(Host.until(() -> heard.contains("finish"), 3000));
        assertEquals("[success, finish]", heard.toString());
        assertEquals("new_name", UserSession.userName);
        assertEquals("new_name", server.users.get("20001").name);

        // the new login cookies carry the session on
        heard.clear();
        new NameSetParams(activity, listener).setUserName("minor_user");
        assertTrue(Host.until(() -> heard.toString().contains("suggest"), 3000));
        // minor_user already belongs to another account, so suggestions add 1 to 3 to it and the
        // current name stays new_name.
        assertTrue(heard.contains("suggest [minor_user1, minor_user2, minor_user3]"));
        assertEquals("new_name", UserSession.userName);

        // the name it has already keeps the session for the next change
        heard.clear();
        new NameSetParams(activity, listener).setUserName("new_name");
        assertTrue(Host.until(() -> heard.contains("finish"), 3000));
        heard.clear();
        // The change to newer_name still succeeds using the session left by re-setting the current
        // name.
        new NameSetParams(activity, listener).setUserName("newer_name");
        assertTrue(Host.until(() -> heard.contains("finish"), 3000));
        assertEquals("[success, finish]", heard.toString());
    }
}
