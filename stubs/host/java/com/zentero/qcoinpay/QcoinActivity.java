package com.zentero.qcoinpay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Stand-in for the outside coin payment library's activity. Started for result with the coin
 * order's "token" and "seckey" (and the pay intent's extras), it shows the order and, on "确认支付"
 * or "取消", tells the coin payment server (the server stand-in) to pay or cancel that order.
 * Result: RESULT_OK paid, RESULT_CANCELED cancelled, RESULT_FIRST_USER failed.
 */
public class QcoinActivity extends Activity {

    static final String SERVER = "http://qcoin.example/pay.json";

    private boolean busy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_HORIZONTAL);
        page.setBackgroundColor(Color.WHITE);
        long amount = Long.parseLong(in.getStringExtra("pay_amount"));
        String[] lines = {"Q币支付", in.getStringExtra("product_name"), String.format("应付：%d.%02d Q币", amount / 100, amount % 100)};
        for (String line : lines) {
            TextView text = new TextView(this);
            text.setText(line);
            text.setTextColor(Color.BLACK);
            text.setTextSize(18);
            text.setPadding(0, 20, 0, 20);
            page.addView(text);
        }
        page.addView(button("确认支付", "pay"));
        page.addView(button("取消", "cancel"));
        setContentView(page);
    }

    private Button button(String text, final String action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(action);
            }
        });
        return button;
    }

    @Override
    public void onBackPressed() {
        send("cancel");
    }

    /** Tells the server, off the main thread, then finishes with the outcome. */
    private void send(final String action) {
        if (busy) {
            return;
        }
        busy = true;
        final Intent in = getIntent();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error;
                try {
                    JSONObject answer = post("token=" + enc(in.getStringExtra("token")) + "&seckey="
                            + enc(in.getStringExtra("seckey")) + "&action=" + action);
                    error = answer.optInt("error_code", -1) == 0 ? null : answer.optString("error", "支付失败");
                } catch (Exception e) {
                    error = "网络异常，支付失败";
                }
                final String failure = error;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            setResult(RESULT_FIRST_USER);
                        } else {
                            setResult("pay".equals(action) ? RESULT_OK : RESULT_CANCELED);
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    private static String enc(String value) throws Exception {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    private static JSONObject post(String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        return new JSONObject(body.toString("UTF-8"));
    }
}
