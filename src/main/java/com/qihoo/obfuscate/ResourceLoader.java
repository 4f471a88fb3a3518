/*
 * ResourceManager under the login form's method names. create builds a new instance on every call,
 * unlike the shared ResourceManager.getInstance.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * ResourceManager under the login form's names.
 */
public final class ResourceLoader extends ResourceManager {

    private ResourceLoader(Activity activity) {
        super(activity);
    }

    public static ResourceLoader create(Activity activity) {
        return new ResourceLoader(activity);
    }

    public void setIcon(ImageView view, int id) {
        setImage(view, id);
    }

    public void setBackgrounds(View view, Drawable normal, Drawable pressed, Drawable focused) {
        // A null focused drawable leaves out the focused state, so only the pressed and normal
        // states apply.
        view.setBackgroundDrawable(stateList(normal, pressed, focused));
    }
}
