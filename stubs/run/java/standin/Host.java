package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.garvotor.insdk.activity.ContainerActivity;
import com.qihoo.obfuscate.UserSession;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the host stand-in under Robolectric: opens a module in ContainerActivity, runs the main
 * looper until the module reports, and saves the screen as a PNG.
 */
public final class Host {

    /** An intent for ContainerActivity naming a module class; extras as "key=value" pairs. */
    public static Intent intent(String module, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class);
        if (module != null) {
            intent.putExtra("module", module);
        }
        for (String extra : extras) {
            int eq = extra.indexOf('=');
            intent.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
        }
        return intent;
    }

    public static ActivityController<ContainerActivity> open(Intent intent) {
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup();
    }

    /** Runs the main looper until at least count reports arrived, or the time is up; the count-th report or null. */
    public static String awaitReport(int count, long timeoutMs) {
        if (!until(() -> reports() >= count, timeoutMs)) {
            return null;
        }
        synchronized (ContainerActivity.REPORTS) {
            return ContainerActivity.REPORTS.get(count - 1);
        }
    }

    private static int reports() {
        synchronized (ContainerActivity.REPORTS) {
            return ContainerActivity.REPORTS.size();
        }
    }

    /** Runs the main looper until done holds (true), or the time is up (false). */
    public static boolean until(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Runs the main looper for a while, for background work that reports nothing. */
    public static void settle(long ms) {
        until(() -> false, ms);
    }

    /** The text of the latest toast; null when none showed. */
    public static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : String.valueOf(((TextView) ShadowToast.getLatestToast().getView()).getText());
    }

    /** Draws the activity's window to a PNG. */
    public static File savePng(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // the window's drawing time stays where it was: a first draw starts the views' animations
        // (a fade-in at its transparent start), the second shows them ended, as the user sees them
        root.draw(new Canvas(bitmap));
        endAnimations(root);
        bitmap.eraseColor(Color.TRANSPARENT);
        root.draw(new Canvas(bitmap));
        File file = new File(path);
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void endAnimations(View view) {
        if (view.getAnimation() != null) {
            view.getAnimation().setStartTime(view.getDrawingTime() - view.getAnimation().computeDurationHint());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            endAnimations(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The host's login of a stand-in account: UserSession and its login cookies. */
    public static void login(StandInServer server, String qid) throws Exception {
        StandInServer.User u = server.users.get(qid);
        UserSession.setQid(u.qid);
        UserSession.setUserName(u.name);
        UserSession.setCookies(server.cookiesOf(qid));
        UserSession.loginFlag = true;
    }

    /** The shown view under the activity's window whose id is key (a number), or whose text or hint is key; null if none. */
    public static View find(Activity activity, String key) {
        return find(activity.getWindow().getDecorView(), key);
    }

    public static View find(View view, String key) {
        if (view.isShown() && (String.valueOf(view.getId()).equals(key) || view instanceof TextView
                && (key.equals(String.valueOf(((TextView) view).getText())) || key.equals(String.valueOf(((TextView) view).getHint()))))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The views of type under view, view itself first, in drawing order. */
    public static <T> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    /** Types text into the view find() names. */
    public static void input(Activity activity, String key, String text) {
        ((TextView) find(activity, key)).setText(text);
    }

    /** Clicks the view find() names, then runs the looper for ms. */
    public static void click(Activity activity, String key, long ms) {
        find(activity, key).performClick();
        settle(ms);
    }
}
