package com.qihoo.obfuscate;

import android.os.AsyncTask;

import java.net.URLEncoder;

/**
 * Asks the passport (serverUrl) which phone account the host's QT login (qtToken) is, for the
 * app's channel; the raw answer goes to the callback.
 */
public final class PhoneInfoTask extends AsyncTask {

    private final String serverUrl;
    private final String channel;
    private final String qtToken;
    private final PhoneInfoCallback callback;

    public PhoneInfoTask(String serverUrl, String channel, String qtToken, PhoneInfoCallback callback) {
        this.serverUrl = serverUrl;
        this.channel = channel;
        this.qtToken = qtToken;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        try {
            String url = serverUrl + "?method=UserIntf.getPhoneInfo&channel=" + URLEncoder.encode(String.valueOf(channel), "UTF-8")
                    + "&qt=" + URLEncoder.encode(String.valueOf(qtToken), "UTF-8");
            return HttpRequester.getInstance(null).doGet(url);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        callback.onPhoneInfo((String) result);
    }
}
