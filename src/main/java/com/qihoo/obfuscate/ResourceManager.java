/*
 * Loads the plug-in's GSDrawable images for one context and sets them on views as backgrounds,
 * images or pressed/focused state lists. getInstance keeps one shared instance and replaces it
 * whenever a different context is passed. Building one with an Activity also runs GSDrawable's
 * initDrawable for it.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import com.qihoo.gamecenter.sdk.plugin.res.drawable.GSDrawable;

/**
 * The plug-in's images (GSDrawable) for one context, set on views.
 */
public class ResourceManager {

    private static ResourceManager instance;

    final Context context;

    public ResourceManager(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            GSDrawable.getInstance().initDrawable(context);
        }
    }

    public static synchronized ResourceManager getInstance(Context context) {
        // Contexts are compared by identity: any other context object builds a new instance and
        // drops the old one.
        if (instance == null || instance.context != context) {
            instance = new ResourceManager(context);
        }
        return instance;
    }

    public Drawable getDrawable(int id) {
        return GSDrawable.getInstance().getDrawable(context, id);
    }

    public void setBackground(View view, int id) {
        view.setBackgroundDrawable(getDrawable(id));
    }

    public void setImage(ImageView view, int id) {
        view.setImageDrawable(getDrawable(id));
    }

    /** Pressed, then focused (third, when given), else normal. */
    public void setStateBackground(View view, int normal, int pressed, int third) {
        view.setBackgroundDrawable(stateList(getDrawable(normal), getDrawable(pressed), getDrawable(third)));
    }

    static StateListDrawable stateList(Drawable normal, Drawable pressed, Drawable third) {
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable picks the first state that matches, so pressed is added first and wins
        // over focused; the empty state set comes last and matches everything as the fallback.
        states.addState(new int[] {android.R.attr.state_pressed}, pressed);
        if (third != null) {
            states.addState(new int[] {android.R.attr.state_focused}, third);
        }
        states.addState(new int[0], normal);
        return states;
    }
}
