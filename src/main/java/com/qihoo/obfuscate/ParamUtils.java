/*
 * Static helpers that read the host app's manifest meta-data (ids, key, secret, channel) and
 * gather device and network values, falling back when a permission is missing. They also build
 * signed, sorted query strings, make random keys and convert sizes. Many methods only forward to
 * another under a second name, so both names give the same value.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The app's settings (the host app's application meta-data), device values, request signing and
 * size scaling.
 */
public final class ParamUtils {

    /**
     * Reported as the plug-in's version and placed in the user agent.
     */
    private static final String SDK_VERSION = "1.0.0";
    /**
     * The 62 letters and digits that generateRandomKey draws from.
     */
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Returns the meta-data value as text, so an integer meta-data value such as 123 comes back as
     * "123". A missing package, meta-data bundle or key gives null.
     */
    private static String getSetting(Context context, String name) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 0 when the app sets no valid id. */
    public static int getAppId(Context context) {
        // Integer.parseInt throws NumberFormatException on null as well as on bad text, so a
        // missing app_id also lands in the catch.
        try {
            return Integer.parseInt(getSetting(context, "app_id"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The product is the app: its id tags the passport requests as getAppId does. */
    public static int getProductId(Context context) {
        return getAppId(context);
    }

    public static String getAppKey(Context context) {
        return getSetting(context, "app_key");
    }

    public static String getAppSecret(Context context) {
        return getSetting(context, "app_secret");
    }

    public static String getSecret(Context context) {
        return getAppSecret(context);
    }

    public static String getChannel(Context context) {
        return getSetting(context, "channel");
    }

    public static String getPrivateKey(Context context) {
        return getSetting(context, "private_key");
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /** The pay requests' source: the app's channel. */
    public static String getSource(Context context) {
        return getChannel(context);
    }

    public static String getSrc(Context context) {
        return getSource(context);
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The phone's device id; without one (or without the permission), the system's Android id, or
     * else an id made once and kept for this app.
     */
    public static String getDeviceId(Context context) {
        // Each source is tried in order until one is non-empty. The generated UUID is saved under
        // device_id, so later calls return the same value.
        String id = getImei(context);
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            id = PrefUtils.getString(context, "device_id");
            if (id == null) {
                id = UUID.randomUUID().toString();
                PrefUtils.putString(context, "device_id", id);
            }
        }
        return id;
    }

    /**
     * A denied permission raises SecurityException, which is a RuntimeException, so these device
     * getters return null instead of throwing.
     */
    public static String getImei(Context context) {
        try {
            return telephony(context).getDeviceId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getImsi(Context context) {
        try {
            return telephony(context).getSubscriberId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getMobileNumber(Context context) {
        try {
            return telephony(context).getLine1Number();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getUserAgent(Context context) {
        return "GameSdkPlugin/" + SDK_VERSION + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** True on a mobile connection through a WAP access point, whose proxy can garble answers. */
    public static boolean isWapApn(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // On mobile, the active network's extra info holds the APN name, so any APN whose name
        // contains wap, in any case, counts. Wi-Fi never does.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
                && info.getExtraInfo() != null && info.getExtraInfo().toLowerCase().contains("wap");
    }

    /** Null when the file cannot be opened. */
    public static InputStream openFileStream(String path) {
        try {
            return new FileInputStream(path);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The sorted non-empty pairs, values URL-encoded, then "sign": the MD5 of the pairs with their
     * plain values, followed by the secret. An existing "sign" entry is not signed.
     */
    public static String buildSignedParams(Map map, String secret) {
        // plain feeds the signature with raw values joined by &. query carries encoded values,
        // each followed by &, so sign ends it after a separator.
        StringBuilder plain = new StringBuilder();
        StringBuilder query = new StringBuilder();
        // Copying into a TreeMap sorts by key, so the signature does not depend on the caller's
        // map order. Values must be Strings or the cast fails.
        for (Object o : new TreeMap(map).entrySet()) {
            Map.Entry e = (Map.Entry) o;
            String key = (String) e.getKey();
            String value = (String) e.getValue();
            // Empty or null values are dropped from both strings. sign is skipped, so a map
            // already signed by buildSignedQuery signs the same again.
            if (TextUtils.isEmpty(value) || "sign".equals(key)) {
                continue;
            }
            plain.append(plain.length() == 0 ? "" : "&").append(key).append('=').append(value);
            query.append(key).append('=').append(URLEncoder.encode(value)).append('&');
        }
        // Example with secret s: {b="x y", a="1", c=""} gives plain a=1&b=x y and query
        // a=1&b=x+y&sign= followed by sign("a=1&b=x y", "s").
        return query.append("sign=").append(sign(plain.toString(), secret)).toString();
    }

    /** buildSignedParams, the sign also put into the map. */
    public static String buildSignedQuery(Map map, String secret) {
        String query = buildSignedParams(map, secret);
        // The hash is everything after the last sign=, which is the one just appended. The
        // caller's map is changed.
        map.put("sign", query.substring(query.lastIndexOf("sign=") + 5));
        return query;
    }

    public static String buildQueryString(Map<String, String> map, String secret) {
        return buildSignedParams(map, secret);
    }

    public static String sign(String pairs, String secret) {
        // The secret is appended directly to the pairs, with no separator, before hashing.
        return Hasher.hash(pairs + secret);
    }

    /** A fresh 16-character key for CryptoUtil. */
    public static String generateRandomKey() {
        StringBuilder key = new StringBuilder();
        // Sixteen uniform picks from 62 characters via SecureRandom; characters may repeat.
        for (int i = 0; i < 16; i++) {
            key.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        return key.toString();
    }

    public static String generateKey() {
        return generateRandomKey();
    }

    public static void showErrorMessage(Context context, int errno, String msg, boolean longTime) {
        SdkLog.debug("ParamUtils", "error " + errno + ": " + msg);
        // errno is only logged. The user sees msg, shown with LENGTH_LONG when longTime is true.
        ToastUtil.showToast(context, msg, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static String getArg(int pos, String... args) {
        return HttpAsyncTask.getStringArg(pos, args);
    }

    /** Lower case, without the dot; "" when the name has none. */
    public static String getFileExtension(String path) {
        // Example: /a/b.PNG gives png, a name ending in a dot gives "", and null gives "".
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase();
    }

    /** 0 for an empty or malformed number. */
    public static long parseLong(String s) {
        try {
            // Null causes NullPointerException, and blank, non-numeric or out-of-range text causes
            // NumberFormatException. Both are RuntimeExceptions, so each gives 0; " 42 " gives 42.
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 1.5 is 4.5 +
        // 0.5, so 5 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dip) {
        return dipToPx(context, dip);
    }

    /** Text sizes given in dip follow the user's font scale. */
    public static float scaleFontSize(Context context, float size) {
        // Example: 14 at a font scale of 1.15 gives 16.1.
        return size * context.getResources().getConfiguration().fontScale;
    }

    public static float scaleTextSize(Context context, float size) {
        return scaleFontSize(context, size);
    }

    public static float adjustTextSize(Context context, float size) {
        return scaleFontSize(context, size);
    }
}
