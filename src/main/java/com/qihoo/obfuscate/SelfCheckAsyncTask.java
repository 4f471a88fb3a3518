/*
 * Reads the host package's requested permissions on a background thread and passes them, with the
 * context, to SelfCheckTask's four static checks. The trimmed answers are wrapped into one JSON
 * result string through JsonUtil. onPostExecute then logs that string and hands it to the
 * dispatcher callback on the main thread. A JSONException while building the content becomes error
 * code 1, with the exception text and no content.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs SelfCheckTask's checks on the host app in the background and reports
 * {"error_code":"0","content":{"configs","permissions","extra_permissions","activities"}}: what is
 * missing, and the permissions asked for beyond the required ones.
 */
final class SelfCheckAsyncTask extends AsyncTask<Void, Void, String> {

    private final Context context;
    private final IDispatcherCallback callback;

    SelfCheckAsyncTask(SelfCheckTask task, Context context, IDispatcherCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        // A failed package lookup leaves requested null, and it is replaced by an empty array, so
        // both permission checks get an array rather than null.
        String[] requested = null;
        try {
            requested = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (requested == null) {
            requested = new String[0];
        }
        try {
            JSONObject content = new JSONObject();
            content.put("configs", SelfCheckTask.findMissingConfigs(context).trim());
            content.put("permissions", SelfCheckTask.findMissingPermissions(requested).trim());
            content.put("extra_permissions", SelfCheckTask.listUnmatchedPermissions(requested).trim());
            content.put("activities", SelfCheckTask.findMissingActivities(context).trim());
            return JsonUtil.buildResultString(0, "", content);
        } catch (JSONException e) {
            return JsonUtil.buildResultString(1, e.toString(), null);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        PayLog.logDebug("SelfCheckTask", "self check result is " + result);
        // A null callback still gets the log line but nothing is delivered.
        if (callback != null) {
            callback.onFinished(result);
        }
    }
}
