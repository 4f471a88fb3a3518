package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * Stand-in for the plug-in's servers (every host name the code calls, mapped to 127.0.0.1 by the
 * hosts file): HTTP on :80 and HTTPS on :443. It reads requests as the plug-in writes them (k/d
 * envelopes, signatures, passport parad), routes them by host and path (passport: by method) to
 * the areas' handlers, and answers from its in-memory state, encrypted where the plug-in decrypts.
 */
public final class StandInServer {

    /** The private half of RsaEncryptor's key. */
    private static final String RSA_PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAK3Gf1AXs8bE42bvsmwkld0raLtkr6qc2XXOxkoMj11ygxqspwkYjJ9UmCq5WMJf5GQ5iBZaulvKHzgRYbQaNf5hkfxjmqA2Li840zbUWMuw+Hh4INTYiAhKGgkPcgVev8kAica3iaK7ZwOdO560yiYLHBx3RRpKDMSM0U1XhsoXAgMBAAECgYEAo4LdFJ3Y2TU1zAvK1RrvsLZBy+IHsP/5VnKD/fUniQRQ/G5slZB18Q4GSF0yeWMFYpEHzhD8vZXIHlesmWz4U6B+IA0bdt1y1KIuvtAZ6UjFvcVBqvuzwegiBBuIgomW1KLDIIS/e4kn4JUIoa/yHgg6mMy+KclJ/JjpT/gTbGECQQDbPYvUk/rq5sOV6V1zLIBUr4MssA5yJVC+PBsxLk6jxzLNsvEJuZ/p02r3W8UUxFKkH+nOWOtx6p20n9xuSlt/AkEAyul0uLl/Cg/TGgDE3kBoArXQV9bD+Ed6Jc0OkQVkimTe7KgcC68UuaI8NYyYUjwVqln1AY0H4aycDSHR4cY9aQJAR82odj7g9v4NIJQFnyr7/MBe3cvrb0b5YtScs0bPSqR65xOsDdtVnGc5qTnNGjgSON6a3JISyoRkkjupHhYMUQJAD72kjF/3dvRbT/0XSJZ+exdXnjjO4wfIdf4+Twm4DvRcRseTxWRDm1L2kMDjYB3BIIHx+7jRD7SwNmSVP4p9YQJBANDbWJ+MRJvfh/nPcWA4sJXPbULbYQgNgDuqzCunRHAGngGNu+vuKVLv5JpltCWDcJKxTVpUES4YB57uXgwoL/Q=";
    static final String PASSPORT_KEY = "YOUR_KEY";
    static final String PASSPORT_SIGN_SALT = "YOUR_SIGN_SALT";
    static final String PASSPORT_RESPONSE_KEY = "YOUR_RESPONSE_KEY";

    /** The apps the servers know: app key to app secret. */
    final Map<String, String> apps = new HashMap<>();
    /** The accounts, by qid. */
    final Map<String, User> users = new TreeMap<>();
    /** One-time tokens (rd) that log a browser in for a qid. */
    final Map<String, String> rds = new HashMap<>();
    /** Security stats uploaded per qid, in arrival order. */
    final Map<String, List<String>> stats = new HashMap<>();

    /** The pay area's endpoints and state. */
    public final PayApi pay;
    /** The account area's endpoints and state. */
    final AccountApi account;

    private final Map<String, Handler> routes = new HashMap<>();
    final PassportApi passport = new PassportApi(this);
    private HttpServer http;
    private HttpsServer https;

    /** One account. */
    static final class User {
        final String qid;
        String name;
        String password;
        String accessToken;
        /** 0 not verified, 1 minor, 2 adult. */
        int age;

        User(String qid, String name, String password, String accessToken, int age) {
            this.qid = qid;
            this.name = name;
            this.password = password;
            this.accessToken = accessToken;
            this.age = age;
        }
    }

    /** What a handler gets. */
    static final class Request {
        String host;
        String path;
        Map<String, String> params = new TreeMap<>();
        Map<String, String> headers = new HashMap<>();
        byte[] body;
        /** The key to encrypt the answer with (passport res_mode=1, or the k envelope's key). */
        String answerKey;
        /** False when a sent signature does not match. */
        boolean signOk = true;
        /** True when it came over HTTPS. */
        boolean secure;

        String get(String name) {
            return params.get(name);
        }
    }

    /** A handler's answer. */
    static final class Answer {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        List<String> cookies = new ArrayList<>();

        static Answer json(JSONObject json) {
            return text(json.toString());
        }

        static Answer text(String text) {
            Answer a = new Answer();
            a.body = text.getBytes(StandardCharsets.UTF_8);
            return a;
        }
    }

    interface Handler {
        Answer handle(Request request) throws Exception;
    }

    public StandInServer() {
        apps.put("hostgamekey0001", "hostgamesecret0001");
        users.put("20001", new User("20001", "adult_user", md5("pass1234"), "token-20001", 2));
        users.put("20002", new User("20002", "minor_user", md5("pass5678"), "token-20002", 1));
        CoreApi.register(this);
        pay = new PayApi(this);
        account = new AccountApi(this);
        new BbsApi(this);
    }

    void route(String host, String path, Handler handler) {
        routes.put(host + path, handler);
    }

    /** A passport method (UserIntf.login, ...). */
    void passport(String method, Handler handler) {
        routes.put("passport.example/api.php#" + method, handler);
    }

    User userByToken(String qid, String token) {
        User u = users.get(qid);
        return u != null && u.accessToken.equals(token) ? u : null;
    }

    /** The user whose login cookies the request carries: Q names the user as now, T matches. */
    User session(Request r) throws Exception {
        return session(r.headers.getOrDefault("cookie", ""));
    }

    /** The account whose login cookies ("Q=...;T=...") these are; null when they prove none. */
    User session(String cookies) throws Exception {
        Map<String, String> cookie = new HashMap<>();
        for (String part : cookies.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                cookie.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
        Map<String, String> q = new HashMap<>();
        parseQuery(URLDecoder.decode(cookie.getOrDefault("Q", ""), "UTF-8"), q);
        User u = users.get(String.valueOf(q.get("q")));
        return u != null && u.name.equals(q.get("u")) && md5(u.qid + ":" + u.accessToken).equals(cookie.get("T")) ? u : null;
    }

    /** The login cookies of an account, as a login hands them to the plug-in: {"Q=...", "T=..."}. */
    public String[] cookiesOf(String qid) throws Exception {
        User u = users.get(qid);
        return new String[] {PassportApi.q(u), PassportApi.t(u)};
    }

    public StandInServer start() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/run/tls/server.p12")) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[] {http, https}) {
            s.createContext("/", this::exchange);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        return this;
    }

    public void stop() {
        if (http != null) {
            // lets exchanges in flight finish, so no client task outlives its test half-answered
            http.stop(1);
            https.stop(1);
        }
    }

    private void exchange(HttpExchange ex) {
        Answer answer;
        try {
            Request r = read(ex);
            String routeKey = r.host + r.path + (r.host.equals("passport.example") ? "#" + r.get("method") : "");
            Handler h = routes.get(routeKey);
            if (h == null) {
                answer = Answer.text("no such service: " + routeKey);
                answer.status = 404;
            } else {
                synchronized (this) {
                    answer = h.handle(r);
                }
                if (r.answerKey != null && answer.type.startsWith("application/json")) {
                    answer.body = aes(Cipher.ENCRYPT_MODE, new String(answer.body, StandardCharsets.UTF_8), r.answerKey)
                            .getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            answer = Answer.text("{\"errno\":500,\"errmsg\":\"" + e + "\"}");
            answer.status = 500;
        }
        try {
            for (String c : answer.cookies) {
                ex.getResponseHeaders().add("Set-Cookie", c);
            }
            ex.getResponseHeaders().set("Content-Type", answer.type);
            ex.sendResponseHeaders(answer.status, answer.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(answer.body);
            }
        } catch (Exception e) {
            ex.close();
        }
    }

    private Request read(HttpExchange ex) throws Exception {
        Request r = new Request();
        r.host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        r.path = ex.getRequestURI().getRawPath();
        r.secure = ex instanceof HttpsExchange;
        ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.get(0)));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(body);
        r.body = body.toByteArray();
        parseQuery(ex.getRequestURI().getRawQuery(), r.params);
        String type = r.headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(r.body, StandardCharsets.UTF_8), r.params);
        }
        if (r.params.containsKey("parad")) {
            String raw = aes(Cipher.DECRYPT_MODE, new String(Base64.getUrlDecoder().decode(r.get("parad")), StandardCharsets.UTF_8), PASSPORT_KEY);
            Map<String, String> p = new TreeMap<>();
            parseQuery(raw, p);
            StringBuilder signed = new StringBuilder();
            p.forEach((k, v) -> { if (!k.equals("sig")) signed.append(k).append('=').append(v); });
            r.signOk = md5(signed + PASSPORT_SIGN_SALT).equals(p.get("sig"));
            r.params.putAll(p);
            if ("1".equals(p.get("res_mode"))) {
                r.answerKey = PASSPORT_RESPONSE_KEY;
            }
        }
        if (r.params.containsKey("k")) {
            r.answerKey = rsaDecrypt(r.get("k"));
            if (r.params.containsKey("d")) {
                parseQuery(aes(Cipher.DECRYPT_MODE, r.get("d"), r.answerKey), r.params);
            }
        }
        if (r.params.containsKey("sign")) {
            String secret = apps.get(r.get("app_key"));
            r.signOk = secret != null && sign(r.params, secret).equals(r.get("sign"));
        }
        return r;
    }

    static void parseQuery(String query, Map<String, String> into) throws Exception {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** The plug-in's signature: MD5 of the sorted non-empty pairs (not k, d or sign) and the secret. */
    static String sign(Map<String, String> params, String secret) {
        StringBuilder plain = new StringBuilder();
        new TreeMap<>(params).forEach((k, v) -> {
            if (!v.isEmpty() && !k.equals("sign") && !k.equals("k") && !k.equals("d")) {
                plain.append(plain.length() == 0 ? "" : "&").append(k).append('=').append(v);
            }
        });
        return md5(plain + secret);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** CryptoUtil's cipher: AES/ECB/PKCS5 under MD5(key), Base64 text. */
    static String aes(int mode, String text, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /** RsaEncryptor's URL-safe block cipher text, decrypted. */
    static String rsaDecrypt(String text) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(RSA_PRIVATE_KEY)));
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, key);
        byte[] all = Base64.getUrlDecoder().decode(text);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < all.length; i += 128) {
            out.write(c.doFinal(all, i, Math.min(128, all.length - i)));
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
