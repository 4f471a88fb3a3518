/*
 * Polls a message endpoint for one user and collects what it returns. pushThread, a daemon, runs
 * pullLoop, which once a minute reads userId under the instance lock and, when it is set, calls
 * pull. pull sends a signed request for messages newer than the highest id seen, then appends them
 * to messages under that list's own lock.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The push-message connection of the logged-in user: one thread, for the life of the process,
 * pulls the new messages of userId from the message center.
 */
public final class MessageCenter {

    private static final String PULL_URL = "https://openapi.example/message/pull.json?";
    private static final long PULL_INTERVAL_MS = 60000L;

    /**
     * Made once under the class lock; later calls ignore their Context.
     */
    private static MessageCenter instance;

    private final Context context;
    /** Whose messages are pulled; written under this object's lock. */
    public String userId;
    /** Started once; it never ends, as a Thread cannot start twice. */
    public final Thread pushThread;
    /** The messages received, oldest first. */
    public final List<JSONObject> messages = new ArrayList<JSONObject>();
    /**
     * Used only by pull, on the pulling thread; lastId is the highest id seen for pulledFor.
     */
    private String pulledFor;
    private long lastId;

    private MessageCenter(Context context) {
        this.context = context;
        pushThread = new Thread(new Runnable() {
            @Override
            public void run() {
                pullLoop();
            }
        }, "MessageCenter");
        pushThread.setDaemon(true);
    }

    public static synchronized MessageCenter getInstance(Context appContext) {
        if (instance == null) {
            instance = new MessageCenter(appContext);
        }
        return instance;
    }

    void pullLoop() {
        try {
            while (true) {
                String user;
                synchronized (this) {
                    user = userId;
                }
                if (!TextUtils.isEmpty(user)) {
                    pull(user);
                }
                // wait releases the lock, so a notify on this object ends the pause early; an
                // interrupt leaves the loop through the catch.
                synchronized (this) {
                    wait(PULL_INTERVAL_MS);
                }
            }
        } catch (InterruptedException e) {
            PayLog.logWarn("MessageCenter", "push thread stopped");
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void pull(String user) {
        // A new user resets since to 0, so the first pull for that user asks for everything.
        if (!user.equals(pulledFor)) {
            pulledFor = user;
            lastId = 0L;
        }
        Map params = new TreeMap();
        params.put("app_key", ParamUtils.getAppKey(context));
        params.put("user_id", user);
        params.put("since", String.valueOf(lastId));
        params.put("t", String.valueOf(System.currentTimeMillis()));
        HttpExecutor http = HttpExecutor.create(context);
        http.cookies = UserSession.getCookies();
        JSONObject result = JsonUtil.parseJsonObject(http.get(PULL_URL + ParamUtils.buildSignedQuery(params, ParamUtils.getAppSecret(context))));
        JSONObject content = result == null ? null : result.optJSONObject("content");
        JSONArray data = content == null ? null : content.optJSONArray("data");
        // A missing level or a non-zero errno logs the raw result and keeps lastId, so the next
        // pull asks for the same range.
        if (data == null || content.optInt("errno", -1) != 0) {
            PayLog.logWarn("MessageCenter", "pull failed: " + result);
            return;
        }
        for (int i = 0; i < data.length(); i++) {
            JSONObject message = data.optJSONObject(i);
            synchronized (messages) {
                messages.add(message);
            }
            // Keeps the largest id, not the last: ids 5, 9, 7 leave lastId at 9.
            lastId = Math.max(lastId, message.optLong("id"));
        }
    }
}
