/*
 * Drives the forum features through BBSHelper, BBSView and BBSLoginParams end to end. Host logs an
 * account into the StandInServer, Robolectric builds the started pages as ContainerActivity, and
 * checks read toasts, dialogs, ContainerActivity.REPORTS and the decrypted parad parameter of
 * passport URLs. setUp resets UserSession, the BBS auth cookies, the BBS login name and the report
 * list, because all of them are static and would carry over between tests. Background work is
 * awaited through until, which fails a test after 10000 ms.
 */
package com.qihoo.obfuscate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garvotor.insdk.activity.ContainerActivity;
import com.garvotor.outsdk.bbs.view.BBSView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandInServer;

/** The forum, from the host stand-in to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BbsTest {
    private StandInServer server;
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        UserSession.clear();
        BBSHelper.authCookies = null;
        BBSHelper.bbsLoginName = null;
        ContainerActivity.REPORTS.clear();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void wapBbsLoadsTheForumLoggedInAndClosesOnServerError() throws Exception {
        Host.login(server, "20001");
        BBSHelper.openWapBbs(caller, new Intent(), null);
        Intent started = shadowOf(caller).getNextStartedActivity();
        // openWapBbs only starts an activity; building ContainerActivity from that intent gives
        // the BBSView as the content's first child.
        BBSView view = (BBSView) ((ViewGroup) host(started).findViewById(android.R.id.content)).getChildAt(0);
        WebView web = BBSView.getWebView(view);
        View loading = BBSView.getLoadingView(view);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The WebView's URL is set in the background, so the test waits for it before decoding its
        // parameters.
        until(() -> shadowOf(web).getLastLoadedUrl() != null);
        Map<String, String> p = parad(shadowOf(web).getLastLoadedUrl());
        assertEquals("CommonAccount.loginToBrowser", p.get("method"));
        assertEquals("http://bbs.sdk-platform.example/forum.php?mod=forumdisplay&fid=36&mobile=yes", p.get("destUrl"));
        assertFalse(p.get("rd").isEmpty());
        // Page events are fired by hand through the installed WebViewClient: start keeps the
        // loading view visible, finish hides it.
        shadowOf(web).getWebViewClient().onPageStarted(web, "x", null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, "x");
        assertEquals(View.GONE, loading.getVisibility());

        UserSession.clear(); // the passport knows no session: its error closes the view
        // A second page is built from the same intent after the session is cleared; it finishes by
        // itself and shows the forum-unavailable toast.
        Activity second = host(started);
        until(second::isFinishing);
        assertEquals("论坛暂不可用~", Host.toast());
    }

    @Test
    public void postsUploadTheImageAndPostTheTopicButNotWithoutBbsLogin() throws Exception {
        Host.login(server, "20001");
        // An 8 by 8 PNG in the cache directory gives the post a real image file, which the report
        // then counts as one image.
        File snap = new File(caller.getCacheDir(), "snap.png");
        try (FileOutputStream out = new FileOutputStream(snap)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BBSHelper.openPosts(caller, new Intent(), "36", snap.getPath());
        Intent started = shadowOf(caller).getNextStartedActivity();
        // The same page object is reused for the later posts, so each retry runs on the form left
        // by the failed one.
        post(host(started), "截图分享");
        JSONObject done = new JSONObject(Host.awaitReport(1, 10000));
        assertEquals("0", done.getString("error_code"));
        assertEquals(1, done.getJSONObject("content").getInt("tid"));
        assertEquals(1, done.getJSONObject("content").getInt("images"));

        BBSHelper.authCookies = new String[] {"dRp1_2132_auth=stale"}; // a BBS login the forum does not know
        ContainerActivity page = host(started);
        post(page, "第二帖");
        until(() -> "发表失败，请重试".equals(Host.toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the page can post again

        server.stop(); // no server: the forum login fails
        BBSHelper.authCookies = null;
        ShadowToast.reset();
        post(page, "第三帖");
        until(() -> "发表失败，请重试".equals(Host.toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the page can post again
        // Only the first, successful post adds a report; the two failed posts add none, so the
        // list still holds one entry.
        assertEquals(1, ContainerActivity.REPORTS.size());
    }

    @Test
    public void bbsLoginSetsTheAuthCookieForThatUserOnly() throws Exception {
        Host.login(server, "20001");
        // One-slot arrays let the anonymous listener and the lambdas write results that until then
        // polls.
        final String[] outcome = new String[1];
        BBSLoginListener listener = new BBSLoginListener() {
            public void onLoginSuccess() {
                outcome[0] = "success";
            }

            public void onLoginFailed() {
                outcome[0] = "failed";
            }
        };
        new BBSLoginParams(caller, null, listener).login();
        until(() -> outcome[0] != null);
        assertEquals("success", outcome[0]);
        // A successful login stores a cookie under the dRp1_2132_auth name.
        assertTrue(Arrays.toString(BBSHelper.authCookies).contains("dRp1_2132_auth="));
        assertTrue(BBSHelper.isBbsLoginName());
        // Changing UserSession's user name after the login is enough to make isBbsLoginName false.
        UserSession.setUserName("minor_user");
        assertFalse(BBSHelper.isBbsLoginName());

        UserSession.clear(); // no passport session: the form comes back empty
        outcome[0] = null;
        new BBSLoginParams(caller, null, listener).login();
        until(() -> outcome[0] != null);
        assertEquals("failed", outcome[0]);
    }

    @Test
    public void forumWithLoginOpensTheBrowserOrToastsWithoutOne() throws Exception {
        Host.login(server, "20001");
        final int[] callbacks = new int[1];
        BBSHelper.openForumWithLogin(caller, () -> callbacks[0]++);
        // With no browser installed, the toast is seen through the ToastUtil log tag first.
        until(() -> ShadowLog.getLogsForTag("SDK_COMMON_ToastUtil").stream()
                .anyMatch(l -> l.msg.endsWith("找不到浏览器，无法打开论坛~~")));
        assertEquals(0, callbacks[0]);
        // The callback runs only after the main looper idles two more seconds, and no activity is
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, callbacks[0]);
        assertNull(shadowOf(caller).getNextStartedActivity());

        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.Browser");
        // Registering a view filter for http and https on the platform browser component lets the
        // next call find a browser.
        shadowOf(caller.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("https");
        filter.addDataScheme("http");
        shadowOf(caller.getPackageManager()).addIntentFilterForActivity(browser, filter);
        BBSHelper.openForumWithLogin(caller, () -> callbacks[0]++);
        until(() -> callbacks[0] == 2);
        Intent opened = shadowOf(caller).getNextStartedActivity();
        assertEquals("com.android.browser", opened.getPackage());
        assertEquals("http://bbs.sdk-platform.example/forum.php?mod=forumdisplay&fid=36&mobile=yes",
                parad(opened.getDataString()).get("destUrl"));
        // Fetching the opened URL directly from the server returns headers containing the
        // percent-encoded q=20001 of the logged-in account.
        HttpURLConnection asBrowser = (HttpURLConnection) new URL(opened.getDataString()).openConnection();
        assertTrue(asBrowser.getHeaderFields().toString().contains("q%3D20001"));

        UserSession.clear(); // nobody logged in: the browser goes to the app's forum page
        BBSHelper.openForumWithLogin(caller, () -> callbacks[0]++);
        until(() -> callbacks[0] == 3);
        opened = shadowOf(caller).getNextStartedActivity();
        // Logged out, the URL ends in the mobile_go forum path with the host's app key, and the
        // page served there names fid=36, the forum also given in destUrl.
        assertTrue(opened.getDataString().endsWith("mobile_go?type=forum&app_key=hostgamekey0001"));
        try (InputStream page = new URL(opened.getDataString()).openStream()) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("fid=36"));
        }
    }

    /**
     * Each call builds and sets up a new ContainerActivity, so two calls on one intent give two
     * separate pages.
     */
    private static ContainerActivity host(Intent intent) {
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
    }

    /**
     * Fills the fields found by the title and content labels, then clicks the publish button.
     */
    private static void post(Activity page, String subject) {
        Host.input(page, "标题", subject);
        Host.input(page, "内容", "游戏里的一张截图");
        Host.find(page, "发表").performClick();
    }

    /** The passport request's parameters. */
    private static Map<String, String> parad(String url) throws Exception {
        // Decodes and decrypts the parad query parameter, splits it at & and at the first = of
        // each pair, and URL-decodes each value. Keys are kept as they are, a later duplicate key
        // overwrites an earlier one, and a pair without = fails on kv[1].
        String raw = CryptoUtil.decrypt(CryptoUtil.decode(Uri.parse(url).getQueryParameter("parad")), "YOUR_KEY");
        Map<String, String> params = new HashMap<>();
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return params;
    }

    /**
     * Polls through Host.until for at most 10000 ms, then fails with "timed out".
     */
    private static void until(BooleanSupplier done) {
        assertTrue("timed out", Host.until(done, 10000));
    }
}
