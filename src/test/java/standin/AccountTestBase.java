/*
 * Before each account test, starts a fresh StandInServer, keeps its account API for assertions,
 * resets the static session and the ContainerActivity report list, and logs in qid 20001 by
 * storing token-20001 under login_token; the server is stopped after each test.
 */
package standin;

import com.garvotor.insdk.activity.ContainerActivity;
import com.qihoo.obfuscate.PrefUtils;
import com.qihoo.obfuscate.UserSession;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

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
}
