/*
 * Holds the outcome of a verification-code request and keeps a static cache of wait intervals per
 * id, shared by all callers. setInterval stores an entry stamped with the current time.
 * getInterval later subtracts the elapsed seconds from it. setResponseMsg and getResponseMsg
 * update or read the message kept with the entry. GetVerifyCodeTask sets the instance fields,
 * which are read through the getters.
 */
package com.qihoo.obfuscate;

import android.text.TextUtils;

import java.util.HashMap;

public final class VerifyCodeResult {
    /**
     * Keyed by id string. Nothing here removes entries, and a new setInterval replaces an entry
     * rather than merging with it.
     */
    private static HashMap intervalCache = new HashMap();
    int errorCode;
    String errorMsg;
    String orderId;

    public static void setInterval(String bindId, long interval, String... messages) {
        PayLog.logDebug("OAGetVerifyCodeTask", "SetNewInterval BindId: " + bindId + " | Interval: " + interval);
        // Empty or null ids are ignored. A repeat call for the same id replaces the entry and
        // restarts its clock.
        if (!TextUtils.isEmpty(bindId)) {
            IntervalEntry intervalEntry = new IntervalEntry();
            intervalEntry.interval = interval;
            intervalEntry.timestamp = System.currentTimeMillis();
            // Only the first message is kept; passing no messages stores an empty string.
            intervalEntry.responseMsg = (messages == null || messages.length <= 0) ? "" : messages[0];
            intervalCache.put(bindId, intervalEntry);
        }
    }

    public static void setResponseMsg(String bindId, String msg) {
        PayLog.logDebug("OAGetVerifyCodeTask", "SetResponseMsg BindId: " + bindId + " | Msg: " + msg);
        if (!TextUtils.isEmpty(bindId)) {
            IntervalEntry intervalEntry = (IntervalEntry) intervalCache.get(bindId);
            // Without an earlier setInterval there is no entry, so the message is dropped rather
            // than stored.
            if (intervalEntry != null) {
                intervalEntry.responseMsg = msg;
            }
        }
    }

    /** Returns the seconds still left of the stored interval, or 0. */
    public static long getInterval(String bindId) {
        IntervalEntry intervalEntry;
        long result = 0;
        if (!TextUtils.isEmpty(bindId) && (intervalEntry = (IntervalEntry) intervalCache.get(bindId)) != null) {
            long remaining = intervalEntry.interval;
            long timestamp = intervalEntry.timestamp;
            // Only positive intervals count down; zero or negative values are returned unchanged.
            if (remaining > 0) {
                // Elapsed time is truncated to whole seconds. With interval 60 stored 25.9 seconds
                // ago, elapsed is 25 and 35 is returned; after 70 seconds the result is 0.
                long elapsedSeconds = (System.currentTimeMillis() - timestamp) / 1000;
                if (elapsedSeconds > remaining) {
                    remaining = 0;
                } else {
                    remaining -= elapsedSeconds;
                }
            }
            result = remaining;
        }
        PayLog.logDebug("OAGetVerifyCodeTask", "GetInterval BindId: " + bindId + " | Interval: " + result);
        return result;
    }

    public static String getResponseMsg(String bindId) {
        IntervalEntry intervalEntry;
        // Returns an empty string for an empty id or an id with no entry.
        return (TextUtils.isEmpty(bindId) || (intervalEntry = (IntervalEntry) intervalCache.get(bindId)) == null) ? "" : intervalEntry.responseMsg;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    public final void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public final void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public final String getErrorMsg() {
        return this.errorMsg;
    }
}
