package com.garvotor.outsdk.pay.component;

import android.content.Context;
import android.widget.RelativeLayout;

import com.qihoo.obfuscate.ResourceManager;

/**
 * Base of the pay panel's input widgets: the plug-in's images and a log tag; initContainer builds
 * the widget's rows and must run before the widget is used.
 */
public abstract class APayWidget extends RelativeLayout {
    protected final ResourceManager resLoader;
    protected final String logTag;

    public APayWidget(Context context) {
        super(context);
        resLoader = ResourceManager.getInstance(context);
        logTag = getClass().getSimpleName();
    }

    public abstract void initContainer(int gravity);
}
