/*
 * Starts core modules the way the host does, against a fresh StandInServer per test, and reads
 * each module's answer from the reports ContainerActivity collects. run() notes how many reports
 * exist before it opens a module, so it waits for exactly the next one; setUp clears REPORTS so
 * that count starts at zero. The self-check test edits the package info Robolectric holds for the
 * app between two runs. The stats test calls SecurityStatManager directly and checks what the
 * server received.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;

import com.garvotor.insdk.activity.ContainerActivity;
import com.qihoo.obfuscate.SecurityStatManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The core modules, each started as the host starts it, and the security stats. */
@RunWith(RobolectricTestRunner.class)
public class CoreModulesTest {

    /**
     * Started before and stopped after each test, so no routes or recorded data carry over between
     * tests.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // run() counts from the list's current size, so clearing it keeps report numbering local
        // to each test.
        ContainerActivity.REPORTS.clear();
        server = new StandInServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Extras are key=value strings. The method waits up to 15 s for report number size+1 and
     * returns it parsed as JSON; with two reports already kept, for example, it waits for the
     * third.
     */
    private static JSONObject run(String module, String... extras) throws Exception {
        int count = ContainerActivity.REPORTS.size() + 1;
        Host.open(Host.intent(module, extras));
        return new JSONObject(Host.awaitReport(count, 15000));
    }

    @Test
    public void sdkInfoReportsVersion() throws Exception {
        JSONObject r = run("com.qihoo.obfuscate.SdkInfoExecutor");
        // The full JSON text is compared, so both the field order and ver_code being a number (not
        // a string) matter.
        assertEquals("{\"error_code\":\"0\",\"content\":{\"ver_name\":\"1.0.0\",\"ver_code\":222}}", r.toString());
    }

    @Test
    public void antiAddictionAnswersPerUserAndRefusesWrongToken() throws Exception {
        String module = "com.qihoo.obfuscate.AntiAddictionExecutor";
        // Users 20001 and 20002 get status 2 and 1 from the server's per-user data. The third call
        // pairs 20002 with 20001's token and expects error code 4010201 inside content, not at the
        // top level.
        JSONObject adult = run(module, "qihoo_user_id=20001", "access_token=token-20001");
        assertEquals(2, adult.getJSONObject("content").getJSONArray("ret").getJSONObject(0).getInt("status"));
        JSONObject minor = run(module, "qihoo_user_id=20002", "access_token=token-20002");
        assertEquals(1, minor.getJSONObject("content").getJSONArray("ret").getJSONObject(0).getInt("status"));
        JSONObject wrong = run(module, "qihoo_user_id=20002", "access_token=token-20001");
        assertEquals("4010201", wrong.getJSONObject("content").getString("error_code"));
    }

    @Test
    public void selfCheckReportsWhatTheHostAppLacks() throws Exception {
        String module = "com.qihoo.obfuscate.SelfCheckTask";
        JSONObject all = run(module).getJSONObject("content");
        // With the manifest as built, all three lists are empty, so their concatenation is the
        // empty string.
        assertEquals("", all.getString("configs") + all.getString("permissions") + all.getString("activities"));

        // Editing the mutable package info makes later package manager queries see the removals
        // below.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.applicationInfo.metaData.remove("channel");
        List<ActivityInfo> kept = new ArrayList<>();
        for (ActivityInfo a : info.activities) {
            if (!a.name.endsWith("QcoinActivity")) {
                kept.add(a);
            }
        }
        info.activities = kept.toArray(new ActivityInfo[0]);
        // Drops the last requested permission. Only its prefix is checked, because which
        // permission is last depends on manifest order.
        info.requestedPermissions = Arrays.copyOf(info.requestedPermissions, info.requestedPermissions.length - 1);
        JSONObject missing = run(module).getJSONObject("content");
        // Removing the channel meta-data shows up as "CHANNEL," in configs, trailing comma
        // included.
        assertEquals("CHANNEL,", missing.getString("configs"));
        assertEquals("com.zentero.qcoinpay.QcoinActivity", missing.getString("activities"));
        assertTrue(missing.getString("permissions").startsWith("android.permission."));
    }

    @Test
    public void securityStatsAreCountedAndUploadedOnlyWhenEnabled() {
        SecurityStatManager stats = SecurityStatManager.getInstance(RuntimeEnvironment.getApplication());
        // While stats are disabled, the add and send calls leave nothing on the server. Once
        // enabled, two adds for "60" and one for "38" are counted and sent in a single upload.
        stats.setEnabled(false);
        stats.addStatParam("60", "1");
        stats.sendAndClearStats("20001");
        stats.setEnabled(true);
        stats.addStatParam("60", "1");
        stats.addStatParam("60", "1");
        stats.addStatParam("38", "3");
        stats.sendAndClearStats("20001");
        // The second send, right after the first, finds nothing left, so the server's list for
        // 20001 holds a single entry.
        stats.sendAndClearStats("20001");
        // The result of until is not asserted; if the upload never arrives, the next assert fails
        // on a null list.
        Host.until(() -> server.stats.containsKey("20001"), 15000);
        // Each part is value-key-count: key 60 with value 1 added twice gives 1-60-2, and key 38
        // with value 3 added once gives 3-38-1.
        assertEquals(Arrays.asList("1-60-2|3-38-1"), server.stats.get("20001"));
    }
}
