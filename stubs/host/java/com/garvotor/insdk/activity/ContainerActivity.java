package com.garvotor.insdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.ModuleLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the loading host's activity. It runs the plug-in module that its intent names (extra
 * "module", a class name, or "function_code" through MODULES), hands its lifecycle to the control a
 * module installs, and prints and keeps what the module reports back.
 */
public class ContainerActivity extends Activity
        implements ActivityControlInterface, ActivityInitInterface, IDispatcherCallback {

    /** The modules the host knows by function code. */
    public static final Map<Integer, String> MODULES = new HashMap<Integer, String>();
    static {
        MODULES.put(14, "com.qihoo.obfuscate.LoginModule");
        MODULES.put(8, "com.garvotor.outsdk.bbs.view.BBSView");
        MODULES.put(23, "com.qihoo.obfuscate.BBSTopicManager");
    }

    /** Everything modules reported, in order. */
    public static final List<String> REPORTS = new ArrayList<String>();

    private ActivityControlInterface control = this;

    public void setActivityControl(ActivityControlInterface control) {
        this.control = control;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int code = intent.getIntExtra("function_code", -1);
        String name = intent.getStringExtra("module");
        if (name == null) {
            name = MODULES.get(code);
        }
        if (name == null) {
            execCallback(null);
            finish();
            return;
        }
        Object module = newModule(name);
        if (module instanceof ModuleLayer.ExecutorByUI) {
            ((ModuleLayer.ExecutorByUI) module).run(this, code, intent);
        } else {
            ((ModuleLayer.ExecutorNoUI) module).run(this, code, intent, this);
        }
        control.onCreateControl(savedInstanceState);
    }

    private Object newModule(String name) {
        try {
            Class<?> c = Class.forName(name);
            try {
                return c.getConstructor(android.content.Context.class).newInstance(this);
            } catch (NoSuchMethodException e) {
                return c.getConstructor().newInstance();
            }
        } catch (Exception e) {
            throw new IllegalStateException("no module " + name, e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        control.onResumeControl();
    }

    @Override
    protected void onPause() {
        control.onPauseControl();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        control.onDestroyControl();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        control.onBackPressedControl();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        control.onActivityResultControl(requestCode, resultCode, data);
    }

    @Override
    public void execCallback(String json) {
        report("execCallback", json);
    }

    @Override
    public void onFinished(String data) {
        report("onFinished", data);
    }

    private static void report(String how, String json) {
        synchronized (REPORTS) {
            REPORTS.add(json);
        }
        System.out.println("REPORT " + how + ": " + json);
    }

    // The host's own handling, used until a module installs its control.
    @Override
    public void onCreateControl(Bundle savedInstanceState) {
    }

    @Override
    public void onResumeControl() {
    }

    @Override
    public void onPauseControl() {
    }

    @Override
    public void onDestroyControl() {
    }

    @Override
    public void onBackPressedControl() {
        finish();
    }

    @Override
    public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
    }
}
