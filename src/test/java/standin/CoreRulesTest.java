/*
 * Checks the helpers that server calls are built from, against a StandInServer whose echo routes
 * return the parameters they received plus whether the sign checked out. Signing is tested
 * offline. The envelope test encrypts a random key with RsaEncryptor as "k" and the signed query
 * with CryptoUtil under that key as "d". It posts both and reads the echo through HttpExecutor,
 * handing it the same key. Passport URLs and HttpExecutor's error codes are tested against the
 * same server, reading the error_code and content of each parsed answer.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.qihoo.obfuscate.CryptoUtil;
import com.qihoo.obfuscate.Hasher;
import com.qihoo.obfuscate.HttpExecutor;
import com.qihoo.obfuscate.ParamUtils;
import com.qihoo.obfuscate.PassportUrlBuilder;
import com.qihoo.obfuscate.RsaEncryptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules every server call rests on: signing, the k/d envelope, passport URLs, HttpExecutor's codes. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    private StandInServer server;
    /**
     * The Robolectric application, which supplies the app key, the app secret and the executor's
     * context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        // The echo answer is the request parameters as a JSON object plus signOk, so a test can
        // check both what arrived and whether it was signed correctly.
        StandInServer.Handler echo = r -> StandInServer.Answer.json(new JSONObject(r.params).put("signOk", r.signOk));
        server.route("api.pay.example", "/echo", echo);
        server.passport("Test.echo", echo);
        // This route answers plain text, to show how the executor wraps a body that is not JSON.
        server.route("openapi.example", "/text", r -> StandInServer.Answer.text("plain words"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Parses the string HttpExecutor returns, whose top level holds error_code and content rather
     * than the server's raw body.
     */
    private static JSONObject wrapped(String result) throws Exception {
        return new JSONObject(result);
    }

    @Test
    public void signingSkipsEmptyValuesAndPutsTheSignIntoTheMap() {
        Map<String, String> map = new TreeMap<>();
        map.put("b", "x y");
        map.put("a", "1");
        map.put("c", "");
        // "c" has an empty value, so it is left out of both the signed string and the query. The
        // TreeMap keeps keys in the order a, b.
        String query = ParamUtils.buildSignedQuery(map, "secret");
        // The sign hashes the unencoded pairs joined by & with the secret appended, while the
        // query encodes the space as +.
        String sign = Hasher.hash("a=1&b=x y" + "secret");
        assertEquals("a=1&b=x+y&sign=" + sign, query);
        assertEquals(sign, map.get("sign"));
        // buildSignedQuery put "sign" into the map, yet buildSignedParams gives the identical
        // string for that map, so the existing sign entry is not listed twice.
        assertEquals(query, ParamUtils.buildSignedParams(map, "secret"));
    }

    @Test
    public void envelopeRoundTripsThroughTheServer() throws Exception {
        Map<String, String> map = new TreeMap<>();
        map.put("app_key", ParamUtils.getAppKey(context));
        map.put("user_id", "20001");
        // Non-ASCII text and an ampersand check that the value survives encoding, encryption and
        // the echo unchanged.
        map.put("note", "含中文 & more");
        String key = ParamUtils.generateRandomKey();
        List<NameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("k", RsaEncryptor.getInstance().encryptToUrlSafe(key)));
        form.add(new BasicNameValuePair("d", CryptoUtil.encrypt(ParamUtils.buildSignedParams(map, ParamUtils.getAppSecret(context)), key)));
        // postForm is given the same key that CryptoUtil.encrypt used for "d". The note coming
        // back intact and signOk being true show the round trip worked.
        JSONObject content = wrapped(HttpExecutor.create(context).postForm("https://api.pay.example/echo", form, key)).getJSONObject("content");
        assertEquals("含中文 & more", content.getString("note"));
        assertTrue(content.getBoolean("signOk"));

        // A stale "0" sign in the map plus a wrong secret make the server's sign check fail. The
        // envelope still decrypts, because the key is unchanged.
        map.put("sign", "0");
        form.set(1, new BasicNameValuePair("d", CryptoUtil.encrypt(ParamUtils.buildSignedParams(map, "wrong secret"), key)));
        content = wrapped(HttpExecutor.create(context).postForm("https://api.pay.example/echo", form, key)).getJSONObject("content");
        assertEquals(false, content.getBoolean("signOk"));
    }

    @Test
    public void passportUrlIsSignedAndItsAnswerDecrypted() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("method", "Test.echo");
        map.put("username", "a b");
        // buildPassportUrl adds from and res_mode to the given pairs. With app id 1001 the echo
        // shows from = mpc_open_ms_1001 and res_mode = 1, and the space in username arrives as a
        // space.
        JSONObject content = wrapped(HttpExecutor.create(context).get(PassportUrlBuilder.buildPassportUrl(map, 1001))).getJSONObject("content");
        assertEquals("a b", content.getString("username"));
        assertEquals("mpc_open_ms_1001", content.getString("from"));
        assertEquals("1", content.getString("res_mode"));
        assertTrue(content.getBoolean("signOk"));
        // A negative id, or a map without "method", gives null instead of a URL.
        assertNull(PassportUrlBuilder.buildPassportUrl(map, -1));
        assertNull(PassportUrlBuilder.buildPassportUrl(new HashMap<String, String>(), 1));
    }

    @Test
    public void executorCodesTellFailuresApart() throws Exception {
        HttpExecutor executor = HttpExecutor.create(context);
        // The executor codes differ by failure: 6 for an empty URL, 2 for a port nothing listens
        // on, 0 for a completed call.
        assertEquals("6", wrapped(executor.get("")).getString("error_code"));
        assertEquals("2", wrapped(executor.get("http://localhost:1/")).getString("error_code"));
        // A body that is not JSON still yields error_code 0, with the plain text as content.
        JSONObject text = wrapped(executor.getWithKey("https://openapi.example/text", ParamUtils.generateRandomKey()));
        assertEquals("0", text.getString("error_code"));
        assertEquals("plain words", text.getString("content"));
    }
}
