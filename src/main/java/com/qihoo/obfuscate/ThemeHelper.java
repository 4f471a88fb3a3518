/*
 * Adds to ResourceManager two helpers that build a state drawable list through
 * ResourceManager.stateList and set it as an ImageView's image.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * ResourceManager under the bind-phone views' names.
 */
public final class ThemeHelper extends ResourceManager {

    public ThemeHelper(Context context) {
        super(context);
    }

    /** other 0: no third state. */
    public void setStateImages(ImageView view, int normal, int pressed, int other) {
        // Each resource id is loaded through getDrawable before the list is built.
        setStateDrawables(view, getDrawable(normal), getDrawable(pressed), getDrawable(other));
    }

    public static void setStateDrawables(ImageView view, Drawable normal, Drawable pressed, Drawable other) {
        view.setImageDrawable(stateList(normal, pressed, other));
    }
}
