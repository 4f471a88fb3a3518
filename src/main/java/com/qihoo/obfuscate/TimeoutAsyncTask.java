/*
 * Async task with a deadline. onPreExecute records the start time, creates a TimeoutHandler and
 * posts a TimeoutRunnable after timeoutMillis. Both the finished task and the timeout runnable go
 * through postResult, which sends message 1 to that handler. deliverResult uses the active flag to
 * give the first result to onResult and any later one to onTimeoutResult.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

/**
 * 支持计时的异步方法类
 *
 */
public abstract class TimeoutAsyncTask extends AsyncTask {

    protected Context context;
    /**
     * Set in onPreExecute and read by TimeoutRunnable for its elapsed-time log.
     */
    long startTime;

    private long timeoutMillis;

    public TimeoutAsyncTask(Context context, long timeoutMillis) {
        this.context = context;
        this.timeoutMillis = timeoutMillis;
        // active starts true and the first delivered result sets it false, so onResult runs at
        // most once.
        active = true;
    }

    Handler handler;

    Runnable timeoutRunnable = new TimeoutRunnable(this);

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        startTime = System.currentTimeMillis();
        SdkLog.debug(
                "TRACE_ACCOUNT",
                "===" + this.toString() + "使用登录服务"
                        + "<<开始>>");

        handler = new TimeoutHandler(this);
        // The handler exists only from this point on, so postResult and deliverResult depend on
        // onPreExecute having run.
        handler.postDelayed(timeoutRunnable, timeoutMillis);
    }

    boolean active = false;

    void postResult(String ret) {
        // Any message 1 not yet handled is removed first, so only the newest result waits in the
        // queue.
        handler.removeMessages(1);
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = ret;
        handler.sendMessage(msg);
    }

    // 首次到达的结果交给onResult，之后到达的结果交给onTimeoutResult
    void deliverResult(String ret) {
        // If the timeout fires first, onResult receives null and the real result later goes to
        // onTimeoutResult; a result that arrives first removes the pending timeout.
        handler.removeCallbacks(timeoutRunnable);
        handler.removeMessages(1);
        if (active) {
            active = false;
            onResult(ret);
            SdkLog.debug(
                    "TRACE_ACCOUNT",
                    "===" + this.toString() + "使用登录服务"
                            + "<<结束>>"
                            + "耗时:"
                            + (System.currentTimeMillis() - startTime));
            SdkLog.debug(
                    "TRACE_ACCOUNT",
                    "===" + this.toString() + "使用登录服务"
                            + "<<结束>>"
                            + "结果:" + ret);
        } else {
            SdkLog.debug(
                    "TRACE_ACCOUNT",
                    "===" + this.toString() + "使用登录服务"
                            + "<<已超时>>"
                            + "，忽略结果:" + ret);
            onTimeoutResult(ret);
        }
    }

    protected abstract void onResult(String result);

    protected abstract void onTimeoutResult(String result);

    @Override
    protected void onPostExecute(Object result) {
        // The background result must be a String or null, because it is cast before posting.
        postResult((String) result);
    }
}
