package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.garvotor.insdk.activity.ContainerActivity;
import com.qihoo.obfuscate.PrefUtils;
import com.qihoo.obfuscate.UserSession;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The server stand-in and a logged-in adult_user (qid 20001) for the account tests. */
public abstract class AccountTestBase {

    StandInServer server;
    AccountApi api;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
        api = server.account;
        UserSession.clear();
        ContainerActivity.REPORTS.clear();
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "login_token", "token-20001");
        UserSession.setQid("20001");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; false at the deadline. */
    static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return true;
    }

    static String lastToast() {
        return ShadowToast.getLatestToast() == null ? null : String.valueOf(((TextView) ShadowToast.getLatestToast().getView()).getText());
    }
}
