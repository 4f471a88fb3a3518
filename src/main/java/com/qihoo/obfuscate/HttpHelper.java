package com.qihoo.obfuscate;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.ByteArrayBuffer;

public final class HttpHelper {
    private static String logTag = "HttpHelper";

    public static String[] getCookies(HttpResponse httpResp) {
        String[] httpCookieArr;
        Header[] setCookieHeaders = httpResp.getHeaders("set-cookie");
        if (setCookieHeaders != null) {
            int setCookieLen = setCookieHeaders.length;
            httpCookieArr = new String[setCookieLen];
            for (int i = 0; i < setCookieLen; i++) {
                String cookie = setCookieHeaders[i].getValue();
                if (!TextUtils.isEmpty(cookie)) {
                    httpCookieArr[i] = cookie;
                    SdkLog.debug(logTag, "getHttpCookie, cookie length = " + cookie.length());
                }
            }
        } else {
            httpCookieArr = null;
        }
        return httpCookieArr;
    }

    public static InputStream getDecodedStream(HttpEntity httpEntity) {
        try {
            InputStream respInput = null;
            if (httpEntity != null) {
                respInput = httpEntity.getContent();
                Header contentEncodeHeader = httpEntity.getContentEncoding();
                if (contentEncodeHeader != null) {
                    String contentEncoding = contentEncodeHeader.getValue();
                    SdkLog.debug(logTag, "Content Encoding = " + contentEncoding);
                    if (!TextUtils.isEmpty(contentEncoding) && contentEncoding.contains("gzip")) {
                        respInput = new GZIPInputStream(respInput);
                    }
                }
            }
            return respInput;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static String streamToString(InputStream stream) throws UnsupportedEncodingException {
        byte[] streamBytes = readStreamBytes(stream);
        SdkLog.debug(logTag, "stream2String bytes's length = " + (streamBytes == null ? 0 : streamBytes.length));
        if (TextUtils.isEmpty("UTF-8")) {
        }
        return streamBytes != null ? new String(streamBytes, "UTF-8") : null;
    }

    public static byte[] readStreamBytes(InputStream inputStream) {
        try {
            SdkLog.debug(logTag, "stream2String is = " + (inputStream == null ? "null" : "yes"));
            if (inputStream != null) {
                byte[] tmpBuf = new byte[1024];
                ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(0);
                while (true) {
                    int read = inputStream.read(tmpBuf);
                    if (read <= 0) {
                        break;
                    }
                    byteArrayBuffer.append(tmpBuf, 0, read);
                }
                byte[] buf = byteArrayBuffer.toByteArray();
                return buf;
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static String urlEncode(String url) throws UnsupportedEncodingException {
        SdkLog.debug(logTag, "encodeUrl = " + url);
        if(TextUtils.isEmpty(url))return null;

        url = url.replaceAll(" ", "%20");
        StringBuilder encodedUrl = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char eachChar = url.charAt(i);
            byte[] byteValue = String.valueOf(eachChar).getBytes();
            if (byteValue == null || byteValue.length <= 0) {
                throw new UnsupportedEncodingException();
            } else if (byteValue.length == 1) {
                encodedUrl.append(eachChar);
            } else {
                encodedUrl.append(URLEncoder.encode(new String(byteValue), "UTF-8"));
            }
        }
        return encodedUrl.toString();
    }

    public static byte[] bitmapToJpeg(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        return baos.toByteArray();
    }

    // Rethrows checked exceptions (such as I/O errors) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
