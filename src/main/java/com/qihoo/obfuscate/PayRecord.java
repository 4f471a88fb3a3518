package com.qihoo.obfuscate;

import org.json.JSONObject;

/**
 * One payment of the user's history (history_list_v2 "records").
 */
public final class PayRecord {
    /** The user has opened this record. */
    public boolean clicked;
    /** 0 paid; anything else did not pay. */
    public int status;
    /** When it was ordered, epoch ms. */
    public long time;
    public String orderId;
    /** In fen. */
    public double amount;
    public String payType;
    public String title;
    public String note;

    public static PayRecord fromJson(JSONObject json) {
        PayRecord r = new PayRecord();
        r.orderId = json.optString("order_id");
        r.status = json.optInt("status", -1);
        r.time = json.optLong("time");
        r.amount = json.optDouble("amount");
        r.payType = json.optString("pay_type");
        r.title = json.optString("title");
        r.note = json.optString("note");
        return r;
    }
}
