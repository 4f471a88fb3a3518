/*
 * Unbinds the secure phone three times from the same activity, each time through a fresh view.
 * After a success, a refusal and an expired login, it checks the view, the toast and the session.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.accountBind.view.UnbindPhoneView;
import com.qihoo.obfuscate.PrefUtils;
import com.qihoo.obfuscate.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Unbinding the secure phone, and what each answer does to the view and the session. */
@RunWith(RobolectricTestRunner.class)
public class UnbindPhoneTest extends AccountTestBase {

    /**
     * Clicks the unbind button and returns only once the loading view is no longer visible,
     * meaning the request has finished. The test fails if that takes longer than 3000 ms.
     */
    private UnbindPhoneView unbind(Activity activity) throws Exception {
        UnbindPhoneView view = new UnbindPhoneView(activity);
        activity.setContentView(view);
        Host.click(activity, "解除绑定", 0);
        assertTrue(Host.until(() -> UnbindPhoneView.getLoadingView(view).getVisibility() != View.VISIBLE, 3000));
        return view;
    }

    @Test
    public void successFailureAndExpiredSession() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The server and the session both hold the same number, so the first unbind succeeds.
        api.mobiles.put("20001", "13800001111");
        UserSession.setBoundPhone("13800001111");

        UnbindPhoneView view = unbind(activity);
        assertNull(UserSession.boundPhone);
        assertTrue(UserSession.bindStateChanged);
        assertNull(api.mobiles.get("20001"));
        assertEquals("解绑成功", Host.toast());
        assertFalse(UnbindPhoneView.getUnbindButton(view).isEnabled());

        // nothing bound now: the server refuses, and both buttons work again
        view = unbind(activity);
        assertTrue(UnbindPhoneView.getUnbindButton(view).isEnabled() && UnbindPhoneView.getCancelButton(view).isEnabled());
        assertEquals("登录已失效，请重新登录后继续", Host.toast());

        // 308: the login is dropped and the view closes
        PrefUtils.putString(activity, "login_token", "token-gone");
        view = unbind(activity);
        assertEquals(View.GONE, view.getVisibility());
        assertNull(PrefUtils.getLoginToken(activity));
        assertNull(UserSession.userId);
    }
}
