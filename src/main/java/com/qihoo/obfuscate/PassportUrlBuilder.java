/*
 * Builds the encrypted passport API URL. The caller's parameters are merged with from, v, res_mode
 * and format, in an order set by ParamKeyComparator. Each pair is joined raw into a signing string
 * and URL-encoded into a query string, and the hash of the signing string plus a salt is added as
 * sig. The whole query is then encrypted, encoded and placed in parad next to a plain from.
 */
package com.qihoo.obfuscate;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class PassportUrlBuilder {

    public static String getOpenMsFrom(int growFlag) {
        // An app id of 7 gives mpc_open_ms_7, and 0 gives mpc_open_ms_default.
        return growFlag > 0 ? "mpc_open_ms_" + growFlag : "mpc_open_ms_default";
    }

    public static String buildPassportUrl(Map<String, String> map, int growFlag) {
        return buildPassportUrlWithFormat(map, growFlag, "json", true);
    }

	public static String buildPassportUrlWithFormat(Map<String, String> map, int growFlag, String format, boolean needResMode) {
	    // A null or empty map, or a negative id, yields null instead of a URL.
	    if (map == null || map.size() <= 0) {
	        return null;
	    }
	    if (growFlag < 0) {
	        return null;
	    }
	    TreeMap<String, String> params = new TreeMap<String, String>(new ParamKeyComparator());
        // from and v always replace caller values with the same key; res_mode and format do so
        // when they are added.
        params.putAll(map);
	    String from = getOpenMsFrom(growFlag);
	    params.put("from", from);
        params.put("v", ParamUtils.getSdkVersion());
        if(needResMode){
        	params.put("res_mode", "1");
        }
        if(!TextUtils.isEmpty(format)){
        	params.put("format", format);
        }
        StringBuilder raw = new StringBuilder();
        StringBuilder toSign = new StringBuilder();
        Iterator<String> iter = params.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String val = params.get(key);
            try {
            	String encodeVal = URLEncoder.encode(val, "UTF-8");
                StringBuilder member = new StringBuilder(key).append('=');
                // 签名使用未编码的参数值，请求串使用编码后的参数值
    	        toSign.append(new StringBuilder(member).append(val));
                raw.append(new StringBuilder(member).append(encodeVal)).append('&');
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        }
        toSign.append("YOUR_SIGN_SALT");
        String sig = Hasher.hash(toSign.toString());
        // sig follows the trailing & left by the loop, so the query ends in sig= and the hash.
        raw.append("sig=").append(sig);
        String encrypted = CryptoUtil.encrypt(raw.toString(), "YOUR_KEY");
        encrypted = CryptoUtil.encode(encrypted);
        String url = null;
        // An empty encryption result gives a null URL.
        if (!TextUtils.isEmpty(encrypted)) {
            url = "https://passport.example/api.php?parad=" + encrypted + "&from=" + from;
            SdkLog.debug("QucIntfUtil", "passportUrl=" + url);
        }
        return url;
	}

    /**
     * Same as buildPassportUrl: json format with res_mode.
     */
    public static String buildPassportUrlDefault(Map<String, String> map,
            int growFlag) {
        return buildPassportUrlWithFormat(map, growFlag, "json", true);
    }
}
