/*
 * Runs each pay task the way its caller does against a StandInServer started fresh for every test,
 * with Robolectric providing the Context and the main looper. A task is executed, then finish
 * blocks on its background result and idles the main looper so the callback has fired before
 * anything is asserted. HttpAsyncTask results are captured through call, which also requires errno
 * 0, and ApiTask answers are captured through api. The server keeps state between calls within a
 * test, such as issued SMS codes, bound cards, used recharge cards and balances, so later
 * assertions depend on the order of the earlier calls.
 */
package com.qihoo.obfuscate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.garvotor.outsdk.pay.component.PayHeaderBalanceView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The pay server calls, run as their callers run them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayCallsTest {

    /**
     * The account most tests act as; the server also knows 20002 with token-20002, which the tests
     * use for the no-credit, zero-balance, wrong-cookie and history cases.
     */
    private static final String QID = "20001";
    private static final String TOKEN = "token-20001";
    private StandInServer server;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, so per-account state such as bound cards or the 16 history
        // orders starts from nothing every time.
        server = new StandInServer().start();
        ctx = RuntimeEnvironment.getApplication();
        // a device without network location: the risk info is sent without a position
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled("network", false);
        // UserSession holds static cookies and a user id that several tests set, so it is cleared
        // before each one.
        UserSession.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Extras come as alternating key and value, so an odd count throws on extras[i + 1], and a key
     * that repeats one of the four base extras replaces it.
     */
    private static Intent intent(String qid, String token, String... extras) {
        Intent intent = new Intent().putExtra("qihoo_user_id", qid).putExtra("access_token", token)
                .putExtra("product_name", "金币礼包").putExtra("app_order_id", "game-1");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /**
     * Waits up to 30 seconds for the background work and throws TimeoutException past that, then
     * idles the main looper, where the task's completion and so the callback are delivered.
     */
    private static void finish(AsyncTask task) throws Exception {
        task.get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs an HttpAsyncTask and gives what its callback got (the HTTP call itself must succeed). */
    @SuppressWarnings("unchecked")
    private static <T> T call(Function<ResultCallback, HttpAsyncTask> make, String... args) throws Exception {
        // An array, because the lambda can only capture effectively final locals; slot 0 receives
        // errno and slot 1 the result.
        Object[] heard = {null, null};
        HttpAsyncTask task = make.apply((errno, msg, result) -> {
            heard[0] = errno;
            heard[1] = result;
        });
        task.execute(args);
        finish(task);
        // A failed call stops the test here, and the unchecked cast means a result of another type
        // surfaces as ClassCastException where the caller assigns it.
        assertEquals(0, heard[0]);
        return (T) heard[1];
    }

    /** Runs an ApiTask and gives the server's answer its CancelableCallback got. */
    private JSONObject api(ApiTask task, String... args) throws Exception {
        // The assertion in onResult runs during finish's idle, and if onResult is never called,
        // null is returned.
        JSONObject[] heard = {null};
        task.setCallback(new CancelableCallback() {
            @Override
            public void onResult(int errno, String msg, JSONObject content) {
                assertEquals(0, errno);
                heard[0] = content;
            }
        });
        // The cast passes the strings as the varargs array itself instead of leaving the compiler
        // to choose between a single element and the whole array.
        task.execute((Object[]) args);
        finish(task);
        return heard[0];
    }

    /**
     * Gives a code that differs from the real one only in its first digit, which is raised by one
     * with 9 wrapping to 0, so a wrong code is guaranteed: 482913 becomes 582913 and 913 becomes
     * 013. The first character must be a digit.
     */
    private String otherCode(String code) {
        return (code.charAt(0) == '9' ? "0" : String.valueOf(code.charAt(0) - '0' + 1)) + code.substring(1);
    }

    @Test
    public void bankCardIsCheckedPaidWithSmsCodeBoundAndUnbound() throws Exception {
        // The check tells cards apart by number: this one is a debit card verified by password,
        // the next a credit card verified by identity, and the third is unknown, answered with
        // errorCode 1 and no card.
        CheckCardNumResult debit = call(cb -> new CheckCardNumTask(ctx, cb), QID, TOKEN, "6222021234567890123");
        assertEquals("工商银行", debit.bankCard.getBankName());
        assertEquals("ICBC", debit.bankCard.getBankCode());
        assertEquals("0123", debit.bankCard.getTailNumber());
        assertEquals("储蓄卡", BankCard.CARD_TYPE_NAMES[debit.bankCard.getCardType()]);
        assertEquals(ChannelTypeCode.PASSWORD, debit.bankCard.getVerifyMode());
        assertTrue(debit.bankCard.toString().contains("maxMoney=500000"));
        CheckCardNumResult credit = call(cb -> new CheckCardNumTask(ctx, cb), QID, TOKEN, "4367421234567890");
        assertEquals("信用卡", BankCard.CARD_TYPE_NAMES[credit.bankCard.getCardType()]);
        assertEquals(ChannelTypeCode.IDENTITY, credit.bankCard.getVerifyMode());
        CheckCardNumResult unknown = call(cb -> new CheckCardNumTask(ctx, cb), QID, TOKEN, "9999991234567890");
        assertEquals(1, unknown.errorCode);
        assertNull(unknown.bankCard);
        // without a card number nothing is sent, and the callback hears a failure
        Object[] unsent = {null, null};
        CheckCardNumTask noCard = new CheckCardNumTask(ctx, (errno, msg, result) -> { unsent[0] = errno; unsent[1] = result; });
        noCard.execute(QID, TOKEN, "");
        finish(noCard);
        assertEquals(-1, unsent[0]);
        assertNull(unsent[1]);

        Intent in = intent(QID, TOKEN);
        // The arguments are positional: index 1 is the card number, 3 is the value emptied below
        // to get errorCode 1, 4 is the phone that receives the SMS code, and 5 is the amount,
        // which the status check later reads back as 3000.
        String[] pay = {"", "4367421234567890", "1228", "123", "13912345678", "3000", "", "", "", "CREDIT", "CCB", "1"};
        CardPayResult order = call(cb -> new CreditCardPayTask(ctx, cb, in), pay);
        assertEquals(0, order.errorCode);
        // The order asks for an SMS code and carries a resend interval of 60, which the following
        // steps rely on.
        assertEquals(1, order.needSendSms);
        assertEquals(60, order.interval);
        // Only the shared array changes here; order keeps the first call's result.
        pay[3] = "";
        CardPayResult noCvv = call(cb -> new CreditCardPayTask(ctx, cb, in), pay);
        assertEquals(1, noCvv.errorCode);

        VerifyCodeResult sent = call(cb -> new GetVerifyCodeTask(ctx, in, cb), order.orderId, "13912345678");
        assertEquals(0, sent.getErrorCode());
        // The interval is kept per order id and is still above 50 of the 60 just after sending, so
        // the immediate resend below is refused with errorCode 20.
        assertTrue(VerifyCodeResult.getInterval(order.orderId) > 50);
        VerifyCodeResult again = call(cb -> new GetVerifyCodeTask(ctx, in, cb), order.orderId, "13912345678");
        assertEquals(20, again.getErrorCode());
        // Reads the code the server issued to this phone, so the test can enter it as the user
        // would.
        String code = server.pay.smsCode("13912345678");
        // otherCode guarantees a mismatch, which is answered with errorCode 2; the real code then
        // confirms the same order.
        ConfirmPayResult wrong = call(cb -> new BankCardConfirmPayTask(ctx, in, cb), order.orderId, otherCode(code), "");
        assertEquals(2, wrong.errorCode);
        ConfirmPayResult done = call(cb -> new BankCardConfirmPayTask(ctx, in, cb), order.orderId, code, "");
        assertEquals(0, done.errorCode);

        // The confirmed order is reported paid with statusCode 0, its card is now bound, and the
        // amount is the 3000 sent above.
        PayStatusResult status = call(cb -> new PayStatusTask(ctx, cb), QID, order.orderId);
        assertEquals(0, status.statusCode);
        assertTrue(status.isBind);
        assertEquals(3000, status.amount);
        // The card bound by that payment is the only one, and its tail 7890 is the last four
        // digits of 4367421234567890.
        BindCardsResult bound = call(cb -> new GetBindCardsTask(ctx, cb), QID, TOKEN, "user_query");
        assertEquals(1, bound.cards.size());
        BankCard card = bound.cards.get(0);
        assertEquals("建设银行", card.getBankName());
        assertEquals("7890", card.getTailNumber());
        UnbindCardResult unbound = call(cb -> new UnbindCreditCardTask(ctx, cb), QID, TOKEN, card.getBindId());
        assertEquals(0, unbound.errorCode);
        assertEquals(card.getBindId(), unbound.bindId);
        // Unbinding cannot be repeated: a second attempt on the same bindId gets errorCode 1, and
        // the list is empty afterwards.
        UnbindCardResult twice = call(cb -> new UnbindCreditCardTask(ctx, cb), QID, TOKEN, card.getBindId());
        assertEquals(1, twice.errorCode);
        BindCardsResult none = call(cb -> new GetBindCardsTask(ctx, cb), QID, TOKEN, "user_query");
        assertTrue(none.cards.isEmpty());
    }

    @Test
    public void creditAccountPaysWithPin() throws Exception {
        // Account 20001 has a credit account at level 3, while 20002 has none and gets errorCode
        // 1.
        BalanceQueryResponse account = call(cb -> new CreditLevelTask(ctx, cb), QID, TOKEN);
        assertEquals(3, account.creditLevel);
        assertFalse(account.repaymentUrl.isEmpty());
        PayHeaderBalanceView header = new PayHeaderBalanceView(ctx, "p1", 100, QID, TOKEN);
        // BalanceQueryCallback puts the balance into the header's text view when the task's
        // callback runs, which gives 1020元 for this account.
        CreditLevelTask level = new CreditLevelTask(ctx, new BalanceQueryCallback(header, true));
        level.execute(QID, TOKEN);
        finish(level);
        assertEquals("1020元", PayHeaderBalanceView.getBalanceTextView(header).getText().toString());
        BalanceQueryResponse none = call(cb -> new CreditLevelTask(ctx, cb), "20002", "token-20002");
        assertEquals(1, none.errorCode);

        Intent in = intent(QID, TOKEN);
        // An order with a phone other than 13800138000 is refused with errorCode 1.
        CreditPayResult otherPhone = call(cb -> new CreditPayTask(ctx, cb, in), "5000", "13900000000", TOKEN);
        assertEquals(1, otherPhone.errorCode);
        CreditPayResult order = call(cb -> new CreditPayTask(ctx, cb, in), "5000", "13800138000", TOKEN);
        assertEquals(0, order.errorCode);
        // Here the resend interval is looked up under the last argument, mo9-pin, rather than
        // under the order id as in the bank-card flow.
        VerifyCodeResult sent = call(cb -> new GetMo9VerifyCodeTask(ctx, in, cb),
                order.innerTradeCode, order.orderId, "13800138000", "mo9-pin");
        assertEquals(0, sent.getErrorCode());
        assertTrue(VerifyCodeResult.getInterval("mo9-pin") > 50);
        String pin = server.pay.smsCode("13800138000");
        // A wrong code gets errorCode 2 and leaves the order payable with the right code.
        Mo9PayResult wrong = call(cb -> new Mo9CreditPayTask(ctx, cb), QID, TOKEN, order.orderId, order.innerTradeCode, otherCode(pin));
        assertEquals(2, wrong.errorCode);
        Mo9PayResult paid = call(cb -> new Mo9CreditPayTask(ctx, cb), QID, TOKEN, order.orderId, order.innerTradeCode, pin);
        assertEquals(0, paid.errorCode);
        // After the payment, the account reports a balance of 950 and an acctBalance of 50.
        BalanceQueryResponse after = call(cb -> new CreditLevelTask(ctx, cb), QID, TOKEN);
        assertEquals("950", after.balance);
        assertEquals("50", after.acctBalance);
    }

    @Test
    public void coinOrderNeedsLoginCookies() throws Exception {
        // The answer depends on UserSession's cookies as well as on the intent: cookies of 20002
        // against an intent for 20001 get errorCode 1, and matching cookies get a record with a
        // token and a seckey.
        Intent in = intent(QID, TOKEN, "pay_amount", "600");
        UserSession.setCookies(server.cookiesOf("20002"));
        assertEquals(1, api(new CoinOrderTask(ctx, in), new String[0]).getInt("error_code"));
        UserSession.setCookies(server.cookiesOf(QID));
        JSONObject record = api(new CoinOrderTask(ctx, in), new String[0]).getJSONObject("record");
        assertFalse(record.getString("token").isEmpty());
        assertFalse(record.getString("seckey").isEmpty());
        // Two null cookies are refused with errorCode 1.
        UserSession.setCookies(new String[2]);
        JSONObject refused = api(new CoinOrderTask(ctx, in), new String[0]);
        assertEquals(1, refused.getInt("error_code"));
        // The cookies are still the two nulls, yet a token the server does not know is answered
        // with 4010201 rather than 1.
        JSONObject expired = api(new CoinOrderTask(ctx, intent(QID, "old-token", "pay_amount", "600")), new String[0]);
        assertEquals(4010201, expired.getInt("error_code"));
    }

    @Test
    public void rechargeCardAndSmsOrders() throws Exception {
        Intent in = intent(QID, TOKEN, "bank_code", "CARD_CMCC", "pay_amount", "5000", "amount", "1000");
        RechargeCardPayResult card = call(cb -> new CardPayTask(ctx, cb, in), "10001000100010001", "200020002000200020", "5000");
        assertEquals(0, card.errorCode);
        assertEquals("移动充值卡", card.cardTypeName);
        // The returned number is masked to its first and last four digits, so 10001000100010001
        // becomes 1000****0001.
        assertEquals("1000****0001", card.cardNumber);
        // The server remembers a used card, so the same card a second time is answered with the
        // already-used message in error.
        RechargeCardPayResult used = call(cb -> new CardPayTask(ctx, cb, in), "10001000100010001", "200020002000200020", "5000");
        assertEquals("该卡已使用", used.error);
        RechargeCardPayResult badPwd = call(cb -> new CardPayTask(ctx, cb, in), "10001000100010002", "1", "10000");
        assertEquals(1, badPwd.errorCode);

        // The SMS order returns a cpParam that embeds its own order id, and the second phone
        // number is refused with errorCode 1.
        SmsPayResult sms = call(cb -> new CmccSmsPayTask(ctx, cb, in), "13912345678");
        assertEquals(0, sms.errorCode);
        assertTrue(sms.cpParam.contains(sms.orderId));
        SmsPayResult unicom = call(cb -> new CmccSmsPayTask(ctx, cb, in), "13012345678");
        assertEquals(1, unicom.errorCode);
    }

    @Test
    public void balancesLimitsAndConfig() throws Exception {
        // 20001 holds 12345 and 20002 a zero balance, while a wrong token for 20001 gets 4010201
        // in errorCode.
        assertEquals(12345, ((BalanceResult) call(cb -> new GetBalanceTask(ctx, cb), QID, TOKEN)).balance);
        assertEquals(0, ((BalanceResult) call(cb -> new GetBalanceTask(ctx, cb), "20002", "token-20002")).balance);
        assertEquals(4010201, ((BalanceResult) call(cb -> new GetBalanceTask(ctx, cb), QID, "bad")).errorCode);

        // The limit starts at 20000, with four allowed amounts.
        QueryRiskLimitResult limit = call(cb -> new QueryRiskLimitTask(ctx, cb), QID, TOKEN);
        assertEquals(20000, limit.pinAmount);
        assertEquals(4, limit.validAmounts.length);
        // 12345 is refused with errorCode 1 and 50000 is accepted, after which both the next query
        // and UserConfig's creditVerifyAmount show 50000.
        assertEquals(1, ((SetRiskLimitResult) call(cb -> new SetRiskLimitTask(ctx, cb), QID, TOKEN, "12345")).errorCode);
        assertEquals(0, ((SetRiskLimitResult) call(cb -> new SetRiskLimitTask(ctx, cb), QID, TOKEN, "50000")).errorCode);
        assertEquals(50000, ((QueryRiskLimitResult) call(cb -> new QueryRiskLimitTask(ctx, cb), QID, TOKEN)).pinAmount);
        UserConfig config = call(cb -> new UserConfigTask(ctx, cb), QID);
        assertEquals(50000, config.creditVerifyAmount);
        assertTrue(config.needGuide);
        assertTrue(config.customerService);
        assertTrue(config.bindQuerySucc);

        // The first request reports modified 1 with the full pay_types, and 20002 with no token is
        // offered no credit type.
        JSONObject types = api(new PayTypeConfigTask(ctx, intent(QID, TOKEN)), "st");
        assertEquals(1, types.getInt("modified"));
        assertTrue(types.getJSONArray("pay_types").toString().contains("credit"));
        assertFalse(api(new PayTypeConfigTask(ctx, intent("20002", null)), "st").getJSONArray("pay_types").toString().contains("credit"));
        // Storing the server's last_modified under pay_config_last_modified in the
        // gamecenter_sdk_plugin prefs makes the next request answer modified 0 without pay_types,
        // so the task reads that pref; commit writes before it returns.
        ctx.getSharedPreferences("gamecenter_sdk_plugin", Context.MODE_PRIVATE).edit().putLong("pay_config_last_modified", types.getLong("last_modified")).commit();
        JSONObject unchanged = api(new PayTypeConfigTask(ctx, intent(QID, TOKEN)), "st");
        assertEquals(0, unchanged.getInt("modified"));
        assertFalse(unchanged.has("pay_types"));
    }

    @Test
    public void historyPagesAndFeedback() throws Exception {
        // Sixteen SMS orders for 20002 on a fresh server give exactly 16 history records.
        Intent in = intent("20002", "token-20002", "amount", "500");
        for (int i = 0; i < 16; i++) {
            assertEquals(0, ((SmsPayResult) call(cb -> new CmccSmsPayTask(ctx, cb, in), "13912345678")).errorCode);
        }
        boolean[] loaded = {false};
        // Offset 0 returns the first page of 15 records and fires the callback set here, and
        // offset 15 returns page 2, whose first record is an SMS payment.
        HistoryRecordTask first = new HistoryRecordTask(ctx, 0, new Intent(in).putExtra("Type", "all"));
        first.setCallback(() -> loaded[0] = true);
        JSONObject page1 = api(first, new String[0]);
        assertTrue(loaded[0]);
        assertEquals(16, page1.getInt("total"));
        assertEquals(15, page1.getJSONArray("records").length());
        JSONObject page2 = api(new HistoryRecordTask(ctx, 15, new Intent(in).putExtra("Type", "all")), new String[0]);
        assertEquals(2, page2.getInt("page"));
        assertEquals("短信支付", page2.getJSONArray("records").getJSONObject(0).getString("pay_type"));
        // Filtering by card finds nothing, because only SMS orders exist.
        assertEquals(0, api(new HistoryRecordTask(ctx, 0, new Intent(in).putExtra("Type", "card")), new String[0]).getInt("total"));
        JSONObject noToken = api(new HistoryRecordTask(ctx, 0, intent("20002", "bad", "Type", "all")), new String[0]);
        assertEquals(4010201, noToken.getInt("error_code"));

        // The feedback list needs cookies as well as the user id: with the id set but the cookies
        // cleared in setUp, the request is refused with errorCode 1.
        UserSession.userId = QID;
        JSONObject refused = api(new FeedbackListTask(ctx, in), new String[0]);
        assertEquals(1, refused.getInt("error_code"));
        UserSession.setCookies(server.cookiesOf(QID));
        assertEquals(2, api(new FeedbackListTask(ctx, in), new String[0]).getJSONArray("list").length());
        // Switching both the id and the cookies to 20002 gives that account's own list.
        UserSession.userId = "20002";
        UserSession.setCookies(server.cookiesOf("20002"));
        assertEquals("无法登录", api(new FeedbackListTask(ctx, in), new String[0]).getJSONArray("list").getJSONObject(0).getString("content"));
    }

    @Test
    public void imagesAreSavedToTheirPath() throws Exception {
        File dir = ctx.getCacheDir();
        // Each pair is an image name and its expected width, where null marks a name the server
        // has no image for, after which no file may exist.
        String[][] images = {{"ad_banner", "320"}, {"home_label", "120"}, {"nope", null}};
        for (String[] image : images) {
            File file = new File(dir, image[0] + ".png");
            ImageDownloadTask task = new ImageDownloadTask(ctx);
            // The task takes the URL and the target path, and the saved bytes are decoded to
            // confirm an image of the expected width.
            task.execute((Object[]) new String[] {"http://msdk.mobilem.360.cn/pay/img/" + image[0] + ".png", file.getPath()});
            finish(task);
            if (image[1] == null) {
                assertFalse(file.exists());
            } else {
                byte[] png = Files.readAllBytes(file.toPath());
                assertEquals(Integer.parseInt(image[1]), BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
            }
        }
    }
}
