package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.garvotor.insdk.activity.ContainerActivity;
import com.garvotor.outsdk.pay.view.PayRecordListItemView;
import com.qihoo.obfuscate.CmccSmsPayTask;
import com.qihoo.obfuscate.CreditCardManager;
import com.zentero.qcoinpay.QcoinActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The pay module opened by the host stand-in, paying against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayModuleTest {

    private StandInServer server;
    /**
     * The activity the module runs in; find falls back to searching it.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        ContainerActivity.REPORTS.clear();
        // the cards a test before fetched came from another server's run
        CreditCardManager.clear();
        server = new StandInServer().start();
        // With the network provider disabled, the module gets no location from it.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled("network", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every pay launch carries the user id, its matching token, the amount, the product and the
     * order id. The more argument adds extras such as the qt cookie.
     */
    private void open(String qid, String amount, String... more) {
        List<String> extras = new ArrayList<>(List.of("qihoo_user_id=" + qid, "access_token=token-" + qid,
                "pay_amount=" + amount, "product_name=金币礼包", "product_id=p1", "app_order_id=game-1"));
        extras.addAll(List.of(more));
        host = Host.open(Host.intent("com.garvotor.outsdk.modules.Pay", extras.toArray(new String[0]))).get();
    }

    private static void until(BooleanSupplier done) {
        assertTrue("timed out", Host.until(done, 20000));
    }

    /** The shown view whose text or hint is text (in the latest dialog when one shows). */
    private View find(String text) {
        // Searches the latest dialog first while it shows, so keys of a password pad or retry
        // dialog win over the same text in the activity.
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d != null && d.isShowing() ? Host.find(d.getWindow().getDecorView(), text) : null;
        return v != null ? v : Host.find(host, text);
    }

    private void click(String text) {
        // Waits for the view, clicks it and settles 100 ms so the click's work runs before the
        // next step.
        until(() -> find(text) != null);
        find(text).performClick();
        Host.settle(100);
    }

    private void type(String hint, String text) {
        until(() -> find(hint) != null);
        ((TextView) find(hint)).setText(text);
    }

    private static JSONObject report() throws Exception {
        String r = Host.awaitReport(1, 20000);
        assertNotNull(r);
        return new JSONObject(r);
    }

    @Test
    public void boundCardPaysWithPasswordAndSmsCodeAfterAWrongPassword() throws Exception {
        // User 20002 has a saved card that shows at once; the amount is 30000.
        open("20002", "30000");
        until(() -> find("工商银行 储蓄卡") != null);
        click("确认支付");
        // Keys are pressed only once the password pad is up and the server has sent an sms code to
        // the card's phone number.
        until(() -> find("确定") != null && server.pay.smsCode("13912340002") != null);
        // Password 654321 is typed key by key and confirmed; the server refuses it only after the
        // sms code has been entered.
        for (String key : "6 5 4 3 2 1 确定".split(" ")) {
            click(key);
        }
        String code = server.pay.smsCode("13912340002");
        type("短信验证码", code);
        click("确认支付");
        until(() -> find("银行卡密码错误") != null);
        click("重试");
        // the refused password is asked for again
        click("确认支付");
        // Password 123456 is accepted, and the order id in the report has status 0 on the server.
        for (String key : "1 2 3 4 5 6 确定".split(" ")) {
            click(key);
        }
        click("确认支付");
        JSONObject r = report();
        assertEquals("0", r.getString("error_code"));
        assertEquals(Integer.valueOf(0), server.pay.status(r.getJSONObject("content").getString("order_id")));
        assertNotNull(find("支付成功"));
    }

    @Test
    public void newCardIsCheckedValidatedAndPaid() throws Exception {
        open("20001", "3000");
        // The first number is refused with a toast. The second differs only in its last digit,
        // passes, and is identified as a credit card ending in 7896.
        type("请输入银行卡卡号", "4367421234567891");
        click("下一步");
        assertEquals("请输入正确的银行卡号", Host.toast());
        type("请输入银行卡卡号", "4367421234567896");
        click("下一步");
        until(() -> find("建设银行 信用卡  尾号 7896") != null);
        // No cardholder name field shows for this card.
        assertNull(find("请输入持卡人姓名"));
        type("银行预留手机号", "13912345678");
        type("卡有效期(0218)", "0110");
        type("卡校验码(124)", "123");
        click("确认支付");
        // Expiry 0110 is refused with the invalid-year toast, and 1299 is accepted.
        assertEquals("到期年份不合法", Host.toast());
        type("卡有效期(0218)", "1299");
        click("确认支付");
        until(() -> server.pay.smsCode("13912345678") != null);
        type("短信验证码", server.pay.smsCode("13912345678"));
        click("确认支付");
        JSONObject r = report();
        assertEquals("0", r.getString("error_code"));
        assertEquals(Integer.valueOf(0), server.pay.status(r.getJSONObject("content").getString("order_id")));
    }

    @Test
    public void coinPaymentGoesThroughTheCoinActivity() throws Exception {
        String[] login = server.cookiesOf("20001");
        // The qt extra carries the cookies the server issued for 20001.
        open("20001", "600", "qt=" + login[0] + ";" + login[1]);
        click("Q币支付");
        ShadowActivity shadow = shadowOf(host);
        until(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // The coin page starts for result with request code 2. The test runs that page itself and
        // feeds its result back to the host.
        assertEquals(2, started.requestCode);
        // the coin wallet is empty: the payment is refused and the page shows it
        assertEquals(Activity.RESULT_FIRST_USER, payCoins(started.intent));
        // Handing RESULT_FIRST_USER back shows the failure text on the page. After the wallet gets
        // 600 coins, RESULT_OK leads to a report with error code 0.
        shadow.receiveResult(started.intent, Activity.RESULT_FIRST_USER, null);
        assertNotNull(find("Q币支付失败，请稍后重试"));
        server.pay.account("20001").qcoins = 600;
        assertEquals(Activity.RESULT_OK, payCoins(started.intent));
        shadow.receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("0", report().getString("error_code"));
        assertNotNull(find("支付成功"));
    }

    /** "确认支付" in the coin payment activity: its result code. */
    private static int payCoins(Intent intent) {
        // Builds the coin activity from the started intent, clicks its confirm button, and returns
        // the result code once the activity finishes.
        ActivityController<QcoinActivity> coin = Robolectric.buildActivity(QcoinActivity.class, intent).setup();
        Host.find(coin.get(), "确认支付").performClick();
        until(() -> coin.get().isFinishing());
        return shadowOf(coin.get()).getResultCode();
    }

    @Test
    public void headerBalanceRefreshesAndANetworkFailureToasts() {
        open("20001", "3000");
        // The header shows a balance of 123. Refresh gives a success toast; with the server
        // stopped it gives a network toast instead, and the balance text stays.
        until(() -> find("123币") != null);
        click("刷新");
        until(() -> "余额查询成功".equals(Host.toast()));
        server.stop();
        click("刷新");
        until(() -> "网络未连接，请检查网络设置".equals(Host.toast()));
        assertNotNull(find("123币"));
    }

    private List<PayRecordListItemView> rows() {
        // All pay record rows currently in the activity's view tree.
        return Host.all(host.getWindow().getDecorView(), PayRecordListItemView.class);
    }

    @Test
    public void historyShowsTheOrdersExpandsRowsAndLoadsMorePages() throws Exception {
        Intent in = new Intent().putExtra("qihoo_user_id", "20002").putExtra("access_token", "token-20002")
                .putExtra("amount", "1375").putExtra("product_name", "月卡");
        // Sixteen orders for 20002 are made with CmccSmsPayTask, each awaited for up to 20 s, so
        // the history needs more than one page.
        for (int i = 0; i < 16; i++) {
            CmccSmsPayTask task = new CmccSmsPayTask(RuntimeEnvironment.getApplication(), (e, m, o) -> { }, in);
            task.execute("13912345678");
            task.get(20, TimeUnit.SECONDS);
        }
        open("20002", "3000");
        click("支付记录");
        // The first page holds 15 rows. Loading more adds the 16th and removes the button, since
        // nothing is left to load.
        until(() -> rows().size() == 15);
        PayRecordListItemView row = rows().get(0);
        assertNotNull(Host.find(row, "月卡"));
        // The amount extra 1375 shows as 13.75.
        assertNotNull(Host.find(row, "13.75"));
        assertFalse(row.isExpanded());
        // Each click toggles the row between collapsed and expanded; an expanded row shows the
        // order number label.
        row.performClick();
        assertTrue(row.isExpanded());
        assertNotNull(Host.find(row, "订单号："));
        row.performClick();
        assertFalse(row.isExpanded());
        click("加载更多");
        until(() -> rows().size() == 16);
        assertNull(find("加载更多"));
    }

    @Test
    public void missingPayExtrasFinishTheActivity() throws Exception {
        // Without pay_amount or product_id, the module reports error code 1 with its amount error
        // message and finishes.
        host = Host.open(Host.intent("com.garvotor.outsdk.modules.Pay", "qihoo_user_id=20001",
                "access_token=token-20001", "product_name=金币礼包", "app_order_id=game-1")).get();
        JSONObject r = report();
        assertEquals("1", r.getString("error_code"));
        assertEquals("支付金额错误", r.getString("error_msg"));
        assertTrue(host.isFinishing());
    }
}
