package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.accountBind.view.VerifyPhoneNumberDialog;
import com.qihoo.gamecenter.sdk.plugin.accountBind.view.VerifyPhoneNumberDialogLandscape;
import com.qihoo.gamecenter.sdk.plugin.accountBind.view.VerifyPhoneNumberDialogPayPopup;
import com.qihoo.gamecenter.sdk.plugin.accountBind.view.VerifyPhoneNumberDialogPopup;
import com.qihoo.obfuscate.BindPhoneManager;
import com.qihoo.obfuscate.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bind flow embedded through BindPhoneManager.createView, for each layout type. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneManagerTest extends AccountTestBase {

    @Test
    public void eachLayoutBindsAndItsListenerHearsTheResult() throws Exception {
        // Each row is {layout code for createView, screen_orientation extra, expected dialog
        // class}. Code 3 appears twice so that both orientation values are covered.
        Object[][] layouts = {
            {3, true, VerifyPhoneNumberDialogLandscape.class},
            {3, false, VerifyPhoneNumberDialog.class},
            {2, true, VerifyPhoneNumberDialogPayPopup.class},
            {1, true, VerifyPhoneNumberDialogPopup.class},
        };
        for (int i = 0; i < layouts.length; i++) {
            // A new activity per row keeps the views of earlier rows out of Host.find's search.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            BindPhoneManager manager = new BindPhoneManager(activity, new Intent().putExtra("screen_orientation", (Boolean) layouts[i][1]));
            View view = manager.createView((Integer) layouts[i][0]);
            activity.setContentView(view);
            List<Map> heard = new ArrayList<>();
            manager.setDialogListener(heard::add);
            View phoneInput = Host.find(activity, "请输入手机号");
            // The input sits either directly in a VerifyPhoneNumberDialog (instanceof also accepts
            // subclasses) or one level deeper, so the check climbs one more parent in the second
            // case.
            assertEquals(layouts[i][2], phoneInput.getParent() instanceof VerifyPhoneNumberDialog
                    ? phoneInput.getParent().getClass() : phoneInput.getParent().getParent().getClass());

            // Suffixing the row index gives each row its own number, e.g. 13900000002 for the
            // third row, so the final mobile check can't pass on a value left by an earlier row.
            String phone = "1390000000" + i;
            Host.input(activity, "请输入手机号", phone);
            Host.click(activity, "获取验证码", 0);
            assertTrue(Host.until(() -> Host.find(activity, "提交") != null, 3000));
            Host.input(activity, "请输入短信验证码", api.codes.get("20001").code);
            Host.click(activity, "提交", 0);
            // Two results must arrive; only the second is inspected, by parsing its "result"
            // string as JSON.
            assertTrue(Host.until(() -> heard.size() == 2, 3000));
            assertEquals(0, JsonUtil.parseJsonObject((String) heard.get(1).get("result")).getInt("errno"));
            assertEquals(phone, api.mobiles.get("20001"));
        }
    }
}
