/*
 * Process-wide counter of security failures. addStatParam counts each type and reason pair in a
 * sorted map. sendAndClearStats joins the counts into one string, starts a NotifyCloseTask to post
 * it for a user and empties the map. Both methods are synchronized on the instance and do nothing
 * while the switch, stored in preferences, is off.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class SecurityStatManager {

    /**
     * A zero-length array used only as the monitor for creating the single instance.
     */
    private static byte[] lock = new byte[0];

    private static SecurityStatManager instance = null;

    private Context context;

    private TreeMap statMap;

    //标识当前是否开启安全统计
    private boolean enabled = true;

    private SecurityStatManager(Context context){
        // The application context is kept, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.statMap = new TreeMap();
        // The stored flag replaces the field's initial true.
        enabled = PrefUtils.getBoolean(this.context, "com.qihoo.gamecenter.plugin.common.user_experience");
    }

    public static SecurityStatManager getInstance(Context context) {
        // The first caller's context creates the instance; contexts passed later are ignored.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SecurityStatManager(context);
                }
            }
        }
        return instance;

    }

    /**
     * 将统计失败的参数map转换成stringBuilder，提交到服务端进行上报，上报后清空map
     * 安全统计参数字段之间使用 | 分割，统计参数的key和value使用 - 分割
     */
    public synchronized void sendAndClearStats(String qid) {
        if (!this.enabled) {
            return;
        }
        if (!statMap.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            if (!statMap.isEmpty()) {
                Set<Map.Entry> entrySet = statMap.entrySet();
                for (Map.Entry entry : entrySet) {
                    if (entry != null) {
                        String key = (String) entry.getKey();
                        int value = (Integer) entry.getValue();
                        // For example, counts {login-timeout=2, pay-fail=1} give
                        // login-timeout-2|pay-fail-1, in key order.
                        if (stringBuilder.length() == 0) {
                            stringBuilder.append(key + "-" + value);
                        } else {
                            stringBuilder.append("|" + key + "-" + value);
                        }
                    }
                }
            }
            String statParam = stringBuilder.toString();
            SdkLog.debug("SecurityStatManager", "sendStatParam: statParam = " + statParam + ", qid = "
                    + qid);
            if (!TextUtils.isEmpty(statParam)) {
                NotifyCloseTask notifyCloseTask = new NotifyCloseTask(context);
                notifyCloseTask.execute(qid, statParam);
            }
            // The map is cleared right after the task is started, whatever the send's outcome, so
            // each count is reported once.
            statMap.clear();
        }
    }

    /**
     * 若已经有该失败原因则+1，否则新增该失败原因，并置为1
     * @param reason 失败原因
     * @param type 当前类型
     */
    public synchronized void addStatParam(String reason, String type) {
        if (!this.enabled) {
            return;
        }

        if (TextUtils.isEmpty(reason) || TextUtils.isEmpty(type)) {
            return;
        }
        // The key is the type followed by the reason, so type login and reason timeout count under
        // login-timeout; each repeated call adds one.
        String saveKey = type + "-" + reason;
        if (statMap.containsKey(saveKey)) {
            int count = (Integer) statMap.get(saveKey);
            count++;
            statMap.put(saveKey, count);
        } else {
            statMap.put(saveKey, 1);
        }
        SdkLog.debug("SecurityStatManager", "addStateParam: stateMap-" + statMap.toString());
    }

    /**
     * 安全统计开关
     */
    public final void setEnabled(boolean enabled) {
        // The value is saved under the same preference key the constructor reads.
        this.enabled = enabled;
        PrefUtils.putBoolean(this.context, "com.qihoo.gamecenter.plugin.common.user_experience", enabled);
    }
}
