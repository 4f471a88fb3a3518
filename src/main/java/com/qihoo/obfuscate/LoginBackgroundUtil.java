/*
 * Sets the window background of a login activity from its launching intent. By default, or when
 * the login_bg_transparent extra is true, the window and decor view get a transparent color.
 * Otherwise the first root asset whose name has the required prefix is decoded as the background.
 * The SDK's own drawable from GSDrawable is used when no such asset exists or reading fails.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.qihoo.gamecenter.sdk.plugin.res.drawable.GSDrawable;

import java.io.IOException;
import java.io.InputStream;

public final class LoginBackgroundUtil {

    /**
     * 设置登录界面的背景，默认状态设置成透明。
     * 重要：图片命名以360sdk_bg开头，且放到assets根目录
     */
    public static void setLoginBackground(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        Bundle data = intent.getExtras();
        // 默认设置成透明背景
        boolean isTransparent = data == null || data.getBoolean(
                "login_bg_transparent",
                true);

        if (isTransparent) {
            if (activity != null) {
                ColorDrawable transparent = new ColorDrawable(Color.TRANSPARENT);
                Window window = activity.getWindow();
                if(window != null){
                    window.setBackgroundDrawable(transparent);
                    View decorView = window.getDecorView();
                    if(decorView != null){
                        decorView.setBackgroundDrawable(transparent);
                    }
                }
            }
        } else {
            Resources resources = activity.getResources();
            AssetManager assetManager = resources.getAssets();
            try {
                // list("") covers only the asset root, so matching images in subfolders are not
                // found.
                String[] assets = assetManager.list("");
                String bgFileName = "";
                int len = assets.length;
                // When several assets match, the first in the order returned by list is used.
                for (int i = 0; i < len; i++) {
                    // 去assets根目录里面寻找是否有满足命名规范要求的图片（以360sdk_bg开头）
                    if (assets[i].startsWith("360sdk_bg")) {
                        bgFileName = assets[i];
                        break;
                    }
                }
                if (TextUtils.isEmpty(bgFileName)) {
                    // 加载SDK自己的背景
                    setDefaultBackground(activity);
                    return;
                }
                InputStream is;
                is = activity.getAssets().open(bgFileName);
                Drawable background = BitmapDrawable.createFromStream(is, null);
                is.close();
                // Only the window background is set here, while the transparent branch also sets
                // the decor view.
                activity.getWindow().setBackgroundDrawable(background);
            } catch (IOException e) {
                // Any IO error while listing, opening or closing the asset falls back to the SDK
                // background.
                setDefaultBackground(activity);
            }
        }
    }

    /**
     * initDrawable runs on the shared GSDrawable instance before getDrawable; a null drawable
     * leaves the window background unchanged and is only logged.
     */
    private static void setDefaultBackground(Activity activity) {
        GSDrawable.getInstance().initDrawable(activity);
        Drawable drawable = GSDrawable.getInstance().getDrawable(activity, -2080374784);
        if(drawable != null){
            Window window = activity.getWindow();
            window.setBackgroundDrawable(drawable);
        }else{
            SdkLog.debug("DrawableUtil", "load bg failed : game_login_bg.png");
        }
    }
}
