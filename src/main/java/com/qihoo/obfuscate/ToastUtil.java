/*
 * Shows a toast with the given text, duration and gravity, keeping one styled toast in a weak
 * reference so later calls reuse it from any context. The shorter overloads default to a short
 * duration and bottom gravity. A styled toast is built and cached only for an Activity context;
 * otherwise a plain white-text toast is built per call and never cached.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.plugin.res.drawable.GSDrawable;

import java.lang.ref.WeakReference;

public final class ToastUtil {
	/**
	 * Held weakly so the cached toast can be collected; a cleared reference makes the next
	 * Activity call rebuild it.
	 */
	private static WeakReference toastRef;
	
	public static void showToast(Context context, String text) {
		showToast(context, text, Toast.LENGTH_SHORT, Gravity.BOTTOM);
	}

	public static void showToast(Context context, String text, int duration) {
		showToast(context, text, duration, Gravity.BOTTOM);
	}

	public static void showToast(Context context, String text, int duration, int gravity) {
		SdkLog.debug("ToastUtil", "Going to toast: " + text);
		// A null context or null/empty text shows nothing.
		if (context == null || TextUtils.isEmpty(text)) {
			return;
		}
		Toast toast = null;
		// Reuse the cached styled toast; build a new one only for an Activity context
		if ((toastRef == null || (toast = ((Toast) toastRef.get())) == null || toast.getView() == null)
				&& (context instanceof Activity)) {
			int padding = ParamUtils.dipToPx(context, 20.0f);

			GSDrawable.getInstance().initDrawable(context);

			TextView textView = new TextView(context);
			textView.setTextColor(Color.DKGRAY);
			textView.setBackgroundDrawable(GSDrawable.getInstance().getDrawable(context, -2080374783));
			textView.setPadding(padding, padding, padding, padding);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					ParamUtils.adjustTextSize(context, 13.3f));
			toast = new Toast(context);
			toast.setView(textView);
			toastRef = new WeakReference<>(toast);
		}
		// Reached for a non-Activity context with no usable cached toast.
		if (toast == null) {
			TextView textView = new TextView(context);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
			toast = new Toast(context);
			toast.setView(textView);
		}
		if (toast != null) {
			int yOffset = 0;
			// BOTTOM sits one fifth of the screen height up, so 1920 px gives
			// 384.
			if (gravity == Gravity.TOP) {
				// TOP is offset 80 dp only for an Activity context; otherwise it stays at 0.
				if (context instanceof Activity) {
					yOffset = ParamUtils.dipToPx(context, 80.0f);
				}
			} else if (gravity == Gravity.BOTTOM) {
				yOffset = context.getResources().getDisplayMetrics().heightPixels / 5;
			}
			toast.setGravity(gravity, 0, yOffset);
			// Text is set on every call because the cached toast is shared between calls.
			if (toast.getView() != null) {
				((TextView) toast.getView()).setText(text);
			}
			toast.setDuration(duration);
			toast.show();
		}
	}

}
