package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Answer;
import standin.StandInServer.Request;
import standin.StandInServer.User;

/**
 * Stand-in for the pay servers' endpoints (bank-card check, orders of every pay kind, SMS codes,
 * pay status, bound cards, risk limits, credit account, coin balance, pay history, pay-type
 * config, feedback list, pay images). State in memory: card-number prefixes naming banks,
 * recharge cards, and per user bound cards, risk limit, credit account, coins, feedback and orders.
 * Every call's app key must be known and its sign right (sent by all calls but the bank-card and
 * SMS orders, the coin payment activity's call and the pay images); k/d, quick_info, risk_control, pay_info1 and card fields are read decrypted.
 */
public final class PayApi {

    static final int PAID = 0;
    static final int WAITING = 1;
    static final int CANCELED = 2;
    static final String[] STATUS_TEXT = {"支付成功", "等待支付", "已取消"};
    /** Seconds before a new SMS code may be asked for; three per order. */
    static final int INTERVAL = 60;
    static final int MAX_CODES = 3;
    static final long[] RISK_AMOUNTS = {0, 20000, 50000, 100000};
    static final String IMG_HOST = "msdk.mobilem.360.cn";

    /** A bank's card-number prefix: bank name, code, card type, channel, limit per payment (fen). */
    static final class Bin {
        final String prefix, bank, code, cardType, channel;
        final long maxMoney;

        Bin(String prefix, String bank, String code, String cardType, String channel, long maxMoney) {
            this.prefix = prefix;
            this.bank = bank;
            this.code = code;
            this.cardType = cardType;
            this.channel = channel;
            this.maxMoney = maxMoney;
        }
    }

    /** A card paid with; bindId is set once it is bound; pwd is the debit card's password. */
    static final class Card {
        Bin bin;
        String number, phone, bindId, pwd;
    }

    static final class RechargeCard {
        final String pwd, kind;
        final long value;
        boolean used;

        RechargeCard(String pwd, String kind, long value) {
            this.pwd = pwd;
            this.kind = kind;
            this.value = value;
        }
    }

    static final class Order {
        String id, qid, bankCode, product, phone, code, tradeCode, coinToken, coinKey;
        long amount, time, codeAt;
        int status = WAITING, codes;
        Card card;
        boolean bound, needPwd;
    }

    /** One user's pay state. Credit amounts are fen; creditMobile null means no credit account. */
    static final class Account {
        /** qcoins: the account's coin wallet the coin payment activity pays from (empty unless set). */
        long coins, qcoins, pinAmount = 20000, creditLimit, creditUsed, gift;
        String creditMobile;
        int creditLevel;
        final List<Card> cards = new ArrayList<>();
        final List<String[]> feedback = new ArrayList<>();
    }

    private final StandInServer s;
    private final SecureRandom random = new SecureRandom();
    private final List<Bin> bins = new ArrayList<>();
    private final Map<String, RechargeCard> rechargeCards = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    /** The last SMS code sent to each phone. */
    private final Map<String, String> sms = new HashMap<>();
    /** Pay types: bank-code prefix, type, name; the config changed at configTime. */
    private final String[][] payTypes = {
        {"BANK_QUICKPAY", "bank", "银行卡支付"}, {"CREDIT_MO9", "credit", "信用支付"},
        {"MOBILE_QCOIN", "qcoin", "Q币支付"}, {"SMS", "sms", "短信支付"}, {"CARD_", "card", "充值卡支付"}};
    private final long configTime = System.currentTimeMillis() / 1000 * 1000;
    private int serial = 1000;

    PayApi(StandInServer s) {
        this.s = s;
        bins.add(new Bin("622202", "工商银行", "ICBC", "DEBIT", "PASSWORD", 500000));
        bins.add(new Bin("622848", "农业银行", "ABC", "DEBIT", "IDENTITY", 200000));
        bins.add(new Bin("436742", "建设银行", "CCB", "CREDIT", "IDENTITY", 1000000));
        bins.add(new Bin("552534", "招商银行", "CMB", "CREDIT", "PASSWORD", 1000000));
        rechargeCards.put("10001000100010001", new RechargeCard("200020002000200020", "CARD_CMCC", 5000));
        rechargeCards.put("10001000100010002", new RechargeCard("200020002000200021", "CARD_CMCC", 10000));
        rechargeCards.put("30003000300030001", new RechargeCard("400040004000400040", "CARD_UNICOM", 3000));
        Account a = account("20001");
        a.coins = 12345;
        a.creditMobile = "13800138000";
        a.creditLevel = 3;
        a.creditLimit = 100000;
        a.gift = 2000;
        a.feedback.add(new String[] {"支付成功但没有到账", "已补发，请查收"});
        a.feedback.add(new String[] {"希望支持更多银行", ""});
        Account b = account("20002");
        b.feedback.add(new String[] {"无法登录", "请更新到最新版本"});
        Card bound = new Card();
        bound.bin = bins.get(0);
        bound.number = "6222020200112233445";
        bound.phone = "13912340002";
        bound.pwd = "123456";
        bound.bindId = newId("B");
        b.cards.add(bound);

        s.route("api.pay.example", "/bankpay/query_card_no.json", signedUser(this::checkCard));
        s.route("api.pay.example", "/bankpay/confirmpay.json", signedUser(this::confirm));
        s.route("api.pay.example", "/bankpay/query_limit.json", signedUser(this::queryLimit));
        s.route("api.pay.example", "/credit/getpin.json", signedUser((r, u) -> sendCode(r, u, "inner_trade_code", "mobile_num")));
        s.route("api.pay.example", "/credit/checkpin.json", signedUser(this::checkPin));
        s.route("msdk.mobilem.360.cn", "/bankpay/getverify.json", signedUser((r, u) -> sendCode(r, u, "order_id", "card_phone")));
        s.route("msdk.mobilem.360.cn", "/bankpay/get_bind_cards.json", signedUser(this::bindCards));
        s.route("msdk.mobilem.360.cn", "/bankpay/set_limit.json", signedUser(this::setLimit));
        s.route("msdk.mobilem.360.cn", "/bankpay/unbind_card.json", signed(this::unbind));
        s.route("msdk.mobilem.360.cn", "/mobile/user_config_v2", signed(this::userConfig));
        s.route("msdk.example", "/credit/acc_query.json", signedUser(this::creditAccount));
        s.route("openapi.360.cn", "/internal/mobile_pay.json", this::mobilePay);
        s.route("openapi.360.cn", "/internal/mobile_pay_status.json", signed(this::payStatus));
        s.route("openapi.360.cn", "/internal/pay_user_balance_v2.json", signedUser(this::balance));
        s.route("openapi.360.cn", "/feedback/my_list.json", signed(this::feedback));
        s.route("openapi.example", "/page/history_list_v2", signedUser(this::history));
        s.route("openapi.example", "/page/mobile_config_v3.json", signed(this::payTypeConfig));
        s.route("qcoin.example", "/pay.json", this::coinPay);
        image("ad_banner", 320, 100, 0x3B7DDD);
        image("home_label", 120, 40, 0xFF8800);
    }

    /** The last SMS code sent to a phone, as the phone would read it; null when none was sent. */
    public String smsCode(String phone) {
        synchronized (s) {
            return sms.get(phone);
        }
    }

    /** An order's status (PAID, WAITING, CANCELED); null for an unknown order. */
    public Integer status(String orderId) {
        synchronized (s) {
            Order o = orders.get(orderId);
            return o == null ? null : o.status;
        }
    }

    // ---- helpers ----

    static Answer ok(JSONObject json) throws Exception {
        return Answer.json(json.put("error_code", 0));
    }

    static JSONObject error(int code, String msg) throws Exception {
        return new JSONObject().put("error_code", code).put("error", msg).put("error_msg", msg);
    }

    static Answer fail(int code, String msg) throws Exception {
        return Answer.json(error(code, msg));
    }

    /** A refusal when the app key is unknown or the sign wrong (or missing where the call signs). */
    private Answer refused(Request r, boolean signed) throws Exception {
        if (!s.apps.containsKey(r.get("app_key"))) {
            return fail(1, "app_key无效");
        }
        return !r.signOk || signed && r.get("sign") == null ? fail(2, "签名错误") : null;
    }

    interface UserCall {
        Answer handle(Request r, User u) throws Exception;
    }

    /** A call that must come from a known app, signed. */
    private StandInServer.Handler signed(StandInServer.Handler call) {
        return r -> {
            Answer no = refused(r, true);
            return no != null ? no : call.handle(r);
        };
    }

    /** A call whose user_id and access_token must name one user. */
    private StandInServer.Handler withUser(UserCall call) {
        return r -> {
            User u = s.userByToken(r.get("user_id"), String.valueOf(r.get("access_token")));
            return u == null ? fail(4010201, "access token invalid") : call.handle(r, u);
        };
    }

    private StandInServer.Handler signedUser(UserCall call) {
        return signed(withUser(call));
    }

    Account account(String qid) {
        return accounts.computeIfAbsent(qid, q -> new Account());
    }

    /** An RSA field as JSON; an absent one is empty. */
    static JSONObject rsaJson(Request r, String name) throws Exception {
        String v = r.get(name);
        return v == null ? new JSONObject() : new JSONObject(StandInServer.rsaDecrypt(v));
    }

    static long number(String v) {
        try {
            return Long.parseLong(v);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private String newId(String prefix) {
        return prefix + (++serial) + (100 + random.nextInt(900));
    }

    private Order newOrder(Request r, String qid) {
        Order o = new Order();
        o.id = newId("");
        o.qid = qid;
        o.bankCode = r.get("bank_code");
        o.amount = number(r.get("amount"));
        o.product = r.get("product_name");
        o.time = System.currentTimeMillis();
        return o;
    }

    /** The user's order by order_id, if it waits for payment. */
    private Order waiting(Request r, User u) {
        Order o = orders.get(r.get("order_id"));
        return o != null && o.qid.equals(u.qid) && o.status == WAITING ? o : null;
    }

    private Bin bin(String cardNo) {
        if (cardNo != null && cardNo.matches("\\d{15,19}")) {
            for (Bin b : bins) {
                if (cardNo.startsWith(b.prefix)) {
                    return b;
                }
            }
        }
        return null;
    }

    private String[] payType(String bankCode) {
        for (String[] t : payTypes) {
            if (bankCode != null && bankCode.startsWith(t[0])) {
                return t;
            }
        }
        return new String[] {bankCode, "other", "其他"};
    }

    private static JSONObject cardJson(Card c) throws Exception {
        return new JSONObject().put("bind_id", c.bindId).put("bank", c.bin.bank).put("bank_type", c.bin.code)
                .put("sub_bank_code", c.bin.code).put("cardlastno", c.number.substring(c.number.length() - 4)).put("card_phone", c.phone)
                .put("cardtype", c.bin.cardType).put("channel_type", c.bin.channel).put("max_money", c.bin.maxMoney);
    }

    // ---- bank card ----

    /** quick_info {did, card_no}: the bank and card type the number's prefix names. */
    private Answer checkCard(Request r, User u) throws Exception {
        rsaJson(r, "risk_control");
        String cardNo = rsaJson(r, "quick_info").optString("card_no");
        Bin b = bin(cardNo);
        if (b == null) {
            return fail(1, "暂不支持该银行卡");
        }
        return ok(new JSONObject().put("bank", b.bank).put("bank_type", b.code).put("sub_bank_code", b.code)
                .put("card_no", cardNo).put("cardlastno", cardNo.substring(cardNo.length() - 4))
                .put("max_money", b.maxMoney).put("cardtype", b.cardType).put("channel_type", b.channel)
                .put("active", 1).put("highrisk", 0));
    }

    /**
     * A bank-card order: a bound card (bind_id) up to the user's risk limit is paid at once;
     * otherwise a new card must carry what its channel asks for, and an SMS code confirms.
     */
    private Answer quickPay(Request r, User u, Order o, JSONObject q) throws Exception {
        Account a = account(u.qid);
        Card card = null;
        if (q.has("bind_id")) {
            for (Card c : a.cards) {
                card = q.getString("bind_id").equals(c.bindId) ? c : card;
            }
            if (card == null) {
                return fail(1, "绑定的银行卡不存在");
            }
        } else {
            Bin b = bin(q.optString("card_no"));
            if (b == null) {
                return fail(1, "暂不支持该银行卡");
            }
            String[] need = "CREDIT".equals(b.cardType) ? new String[] {"card_phone", "card_expire", "cvv2"}
                    : "PASSWORD".equals(b.channel) ? new String[] {"accname", "idno", "card_phone", "card_pwd"}
                    : new String[] {"accname", "idno", "card_phone"};
            for (String n : need) {
                if (q.optString(n).isEmpty()) {
                    return fail(1, "请填写完整的银行卡信息");
                }
            }
            card = new Card();
            card.bin = b;
            card.number = q.getString("card_no");
            card.phone = q.getString("card_phone");
            card.pwd = q.optString("card_pwd");
        }
        o.card = card;
        o.phone = card.phone;
        boolean direct = card.bindId != null && o.amount <= a.pinAmount;
        o.status = direct ? PAID : WAITING;
        // a bound debit card of the password channel confirms with its password as well
        o.needPwd = !direct && card.bindId != null && "PASSWORD".equals(card.bin.channel);
        orders.put(o.id, o);
        return ok(new JSONObject().put("order_id", o.id).put("status", o.status)
                .put("need_confirm_pay", direct ? 0 : 1).put("need_send_sms", direct ? 0 : 1).put("has_send_sms", 0)
                .put("smscodelen", 6).put("need_card_pwd", o.needPwd ? 1 : 0).put("channel_type", card.bin.channel)
                .put("interval", INTERVAL));
    }

    /**
     * Sends an SMS code for a waiting order (found by idKey) to its phone (phoneKey must name it):
     * none within INTERVAL of the last (20), none past MAX_CODES (23).
     */
    private Answer sendCode(Request r, User u, String idKey, String phoneKey) throws Exception {
        Order o = waiting(r, u);
        if (o == null || !("order_id".equals(idKey) ? o.id : String.valueOf(o.tradeCode)).equals(r.get(idKey))) {
            return fail(1, "订单不存在或已支付");
        }
        if (!String.valueOf(o.phone).equals(r.get(phoneKey))) {
            return fail(1, "手机号与预留手机号不一致");
        }
        long wait = INTERVAL - (System.currentTimeMillis() - o.codeAt) / 1000;
        if (o.codes >= MAX_CODES) {
            return fail(23, "验证码发送次数已达上限");
        }
        if (o.code != null && wait > 0) {
            return Answer.json(error(20, "请" + wait + "秒后再试").put("interval", wait));
        }
        o.code = String.format("%06d", random.nextInt(1000000));
        o.codeAt = System.currentTimeMillis();
        o.codes++;
        sms.put(o.phone, o.code);
        return ok(new JSONObject().put("order_id", o.id).put("interval", INTERVAL)
                .put("error", "验证码已发送至尾号" + o.phone.substring(o.phone.length() - 4) + "的手机"));
    }

    /** The order's SMS code check; null when it matches. */
    private Answer wrongCode(Order o, String code) throws Exception {
        if (o.code == null) {
            return fail(1, "请先获取验证码");
        }
        return o.code.equals(code) ? null : fail(2, "验证码错误");
    }

    /** smscode confirms a bank-card order; a new card is bound then. */
    private Answer confirm(Request r, User u) throws Exception {
        Order o = waiting(r, u);
        if (o == null || o.card == null) {
            return fail(1, "订单不存在或已支付");
        }
        Answer wrong = wrongCode(o, r.get("smscode"));
        if (wrong != null) {
            return wrong;
        }
        if (o.needPwd && !o.card.pwd.equals(r.get("cardpwd"))) {
            return fail(5, "银行卡密码错误");
        }
        o.status = PAID;
        if (o.card.bindId == null) {
            o.card.bindId = newId("B");
            account(u.qid).cards.add(o.card);
            o.bound = true;
        }
        return ok(new JSONObject().put("order_id", o.id));
    }

    private Answer payStatus(Request r) throws Exception {
        rsaJson(r, "quick_info");
        Order o = orders.get(r.get("order_id"));
        if (o == null || !o.qid.equals(r.get("user_id"))) {
            return fail(1, "订单不存在");
        }
        return ok(new JSONObject().put("status_code", o.status).put("status_text", STATUS_TEXT[o.status])
                .put("is_bind", o.bound ? 1 : 0).put("amount", o.amount));
    }

    private Answer bindCards(Request r, User u) throws Exception {
        rsaJson(r, "quick_info");
        rsaJson(r, "risk_control");
        JSONArray cards = new JSONArray();
        for (Card c : account(u.qid).cards) {
            cards.put(cardJson(c));
        }
        return ok(new JSONObject().put("cards", cards));
    }

    /** quick_info {did, bind_id}: the user's card with that bind id is unbound. */
    private Answer unbind(Request r) throws Exception {
        String bindId = rsaJson(r, "quick_info").optString("bind_id");
        List<Card> cards = account(r.get("user_id")).cards;
        for (Card c : cards) {
            if (c.bindId.equals(bindId)) {
                cards.remove(c);
                return ok(new JSONObject().put("bind_id", bindId));
            }
        }
        return fail(1, "绑定的银行卡不存在");
    }

    // ---- risk limit and config ----

    private Answer queryLimit(Request r, User u) throws Exception {
        return ok(new JSONObject().put("pin_amount", account(u.qid).pinAmount).put("valid_amounts", new JSONArray(RISK_AMOUNTS)));
    }

    private Answer setLimit(Request r, User u) throws Exception {
        long amount = number(r.get("pin_amount"));
        for (long valid : RISK_AMOUNTS) {
            if (valid == amount) {
                account(u.qid).pinAmount = amount;
                return ok(new JSONObject());
            }
        }
        return fail(1, "不支持的限额");
    }

    /** The user's settings: a guide until the first payment, SMS pay and service on, limit and cards. */
    private Answer userConfig(Request r) throws Exception {
        String qid = r.get("user_id");
        if (!s.users.containsKey(qid)) {
            return fail(1, "用户不存在");
        }
        rsaJson(r, "quick_info");
        rsaJson(r, "risk_control");
        boolean paid = false;
        for (Order o : orders.values()) {
            paid |= o.qid.equals(qid) && o.status == PAID;
        }
        JSONArray cards = new JSONArray();
        for (Card c : account(qid).cards) {
            cards.put(cardJson(c));
        }
        return ok(new JSONObject().put("need_guide", paid ? 0 : 1).put("can_use_sms", 1)
                .put("modules", new JSONObject().put("customer_service", 3))
                .put("credit_verify_amount", account(qid).pinAmount).put("credit_reload_multi", 1)
                .put("bind_cards", new JSONObject().put("succ", 1).put("cards", cards)));
    }

    /** The pay types, unless the client's last_modified is as new as the config's. */
    private Answer payTypeConfig(Request r) throws Exception {
        JSONObject answer = new JSONObject().put("last_modified", configTime);
        if (number(r.get("last_modified")) >= configTime) {
            return ok(answer.put("modified", 0));
        }
        Account a = accounts.get(r.get("user_id"));
        boolean credit = a != null && a.creditMobile != null;
        JSONArray types = new JSONArray();
        for (String[] t : payTypes) {
            if (credit || !"credit".equals(t[1])) {
                types.put(new JSONObject().put("type", t[1]).put("name", t[2]));
            }
        }
        return ok(answer.put("modified", 1).put("pay_types", types));
    }

    // ---- credit (Mo9) ----

    private Answer creditAccount(Request r, User u) throws Exception {
        Account a = account(u.qid);
        if (a.creditMobile == null) {
            return fail(1, "未开通信用支付");
        }
        Calendar due = Calendar.getInstance();
        due.add(Calendar.MONTH, 1);
        due.set(Calendar.DAY_OF_MONTH, 10);
        long days = (due.getTimeInMillis() - System.currentTimeMillis()) / 86400000L;
        String available = String.valueOf((a.creditLimit - a.creditUsed) / 100);
        JSONObject json = new JSONObject().put("mobile", AccountApi.mask(a.creditMobile))
                .put("credit_level", a.creditLevel).put("credit_limit", String.valueOf(a.creditLimit / 100))
                .put("credit_balance", available).put("acct_balance", String.valueOf(a.creditUsed / 100))
                .put("repayment_date", String.format("%tF", due)).put("repayment_days", days)
                .put("balance", available).put("gift_balance", String.valueOf(a.gift / 100))
                .put("ad_host", IMG_HOST).put("home_label_url", "http://" + IMG_HOST + "/pay/img/home_label.png")
                .put("repayment_url", "http://msdk.example/credit/repay?qid=" + u.qid).put("credit_min_limit", 500)
                .put("credit_max_limit", 5000).put("credit_min_level", 1).put("credit_max_level", 5);
        return ok(json);
    }

    /** pay_info1 {mobile_num}: a credit order on the user's credit account, confirmed by pin. */
    private Answer creditPay(Request r, User u, Order o) throws Exception {
        Account a = account(u.qid);
        if (a.creditMobile == null) {
            return fail(1, "未开通信用支付");
        }
        if (!a.creditMobile.equals(rsaJson(r, "pay_info1").optString("mobile_num"))) {
            return fail(1, "手机号与信用账户不一致");
        }
        if (o.amount > a.creditLimit - a.creditUsed) {
            return fail(1, "信用额度不足");
        }
        o.phone = a.creditMobile;
        o.tradeCode = newId("T");
        orders.put(o.id, o);
        return ok(new JSONObject().put("order_id", o.id).put("inner_trade_code", o.tradeCode).put("interval", INTERVAL));
    }

    private Answer checkPin(Request r, User u) throws Exception {
        Order o = waiting(r, u);
        if (o == null || !String.valueOf(o.tradeCode).equals(r.get("inner_trade_code"))) {
            return fail(1, "订单不存在或已支付");
        }
        Answer wrong = wrongCode(o, r.get("pin"));
        if (wrong != null) {
            return wrong;
        }
        o.status = PAID;
        account(u.qid).creditUsed += o.amount;
        return ok(new JSONObject().put("order_id", o.id));
    }

    // ---- orders ----

    /** Every order kind, told apart by bank_code; the bank-card and SMS orders come unsigned. */
    private Answer mobilePay(Request r) throws Exception {
        String bankCode = String.valueOf(r.get("bank_code"));
        Answer no = refused(r, !bankCode.equals("BANK_QUICKPAY") && !bankCode.equals("SMS"));
        return no != null ? no : withUser(this::order).handle(r);
    }

    private Answer order(Request r, User u) throws Exception {
        String bankCode = String.valueOf(r.get("bank_code"));
        JSONObject quick = rsaJson(r, "quick_info");
        rsaJson(r, "risk_control");
        Order o = newOrder(r, u.qid);
        switch (bankCode) {
            case "BANK_QUICKPAY":
                return quickPay(r, u, o, quick);
            case "CREDIT_MO9":
                return creditPay(r, u, o);
            case "MOBILE_QCOIN":
                return coinOrder(r, o);
            case "SMS":
                return smsOrder(r, o);
            default:
                return bankCode.startsWith("CARD_") ? rechargeCardPay(r, o) : fail(1, "不支持的支付方式");
        }
    }

    /** pay_info1 "Q=...; T=...": the login cookies; the order gets the token and key the coin pay uses. */
    private Answer coinOrder(Request r, Order o) throws Exception {
        String cookies = r.get("pay_info1") == null ? "" : StandInServer.rsaDecrypt(r.get("pay_info1"));
        User u = s.session(cookies);
        if (u == null || !u.qid.equals(o.qid)) {
            return fail(1, "登录信息无效，请重新登录");
        }
        o.coinToken = newId("QT");
        o.coinKey = newId("SK");
        orders.put(o.id, o);
        return ok(new JSONObject().put("record", new JSONObject().put("order_id", o.id)
                .put("token", o.coinToken).put("seckey", o.coinKey)));
    }

    /** The coin payment library's call: action "pay" or "cancel" for the waiting coin order its token and seckey name. */
    private Answer coinPay(Request r) throws Exception {
        for (Order o : orders.values()) {
            if (o.coinToken != null && o.coinToken.equals(r.get("token"))) {
                if (!o.coinKey.equals(r.get("seckey")) || o.status != WAITING) {
                    return fail(1, o.status != WAITING ? "订单已处理" : "订单校验失败");
                }
                Account a = account(o.qid);
                if ("pay".equals(r.get("action")) && a.qcoins < o.amount) {
                    return fail(2, "Q币余额不足");
                }
                a.qcoins -= "pay".equals(r.get("action")) ? o.amount : 0;
                o.status = "pay".equals(r.get("action")) ? PAID : CANCELED;
                return ok(new JSONObject().put("order_id", o.id).put("status", o.status));
            }
        }
        return fail(1, "订单不存在");
    }

    /** pay_info1: the paying China Mobile number. */
    private Answer smsOrder(Request r, Order o) throws Exception {
        String mobile = String.valueOf(r.get("pay_info1"));
        if (!mobile.matches("1(3[4-9]|47|5[0-27-9]|78|8[2-478]|98)\\d{8}")) {
            return fail(1, "仅支持中国移动手机号");
        }
        o.phone = mobile;
        orders.put(o.id, o);
        return ok(new JSONObject().put("order_id", o.id).put("cp_param", "PAY" + o.id + "#" + o.amount));
    }

    /** card_number / card_pwd (RSA): an unused recharge card of the bank_code's kind and face value pays at once. */
    private Answer rechargeCardPay(Request r, Order o) throws Exception {
        String number = r.get("card_number") == null ? "" : StandInServer.rsaDecrypt(r.get("card_number"));
        String pwd = r.get("card_pwd") == null ? "" : StandInServer.rsaDecrypt(r.get("card_pwd"));
        RechargeCard card = rechargeCards.get(number);
        if (card == null || !card.pwd.equals(pwd)) {
            return fail(1, "卡号或密码错误");
        }
        if (card.used || !card.kind.equals(o.bankCode) || card.value != number(r.get("card_amount")) || o.amount > card.value) {
            return fail(1, card.used ? "该卡已使用" : "卡的类型或面额不符");
        }
        card.used = true;
        o.status = PAID;
        orders.put(o.id, o);
        return ok(new JSONObject().put("order_id", o.id)
                .put("card_type_name", "CARD_CMCC".equals(card.kind) ? "移动充值卡" : "联通充值卡")
                .put("card_number", number.substring(0, 4) + "****" + number.substring(number.length() - 4)));
    }

    // ---- balance, history, feedback, images ----

    private Answer balance(Request r, User u) throws Exception {
        return ok(new JSONObject().put("balance", account(u.qid).coins).put("timestamp", System.currentTimeMillis()));
    }

    /** The user's orders, newest first, page by page; type narrows them to one pay type. */
    private Answer history(Request r, User u) throws Exception {
        long page = number(r.get("page"));
        long size = number(r.get("page_size"));
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.qid.equals(u.qid) && (r.get("type") == null || r.get("type").equals(payType(o.bankCode)[1]))) {
                mine.add(o);
            }
        }
        mine.sort((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : b.id.compareTo(a.id));
        JSONArray records = new JSONArray();
        for (int i = (int) ((page - 1) * size); i < Math.min(mine.size(), page * size); i++) {
            Order o = mine.get(i);
            records.put(new JSONObject().put("order_id", o.id).put("status", o.status).put("time", o.time)
                    .put("amount", o.amount).put("pay_type", payType(o.bankCode)[2])
                    .put("title", String.valueOf(o.product)).put("note", STATUS_TEXT[o.status]));
        }
        return ok(new JSONObject().put("total", mine.size()).put("page", page).put("records", records));
    }

    /** The user's feedback and its replies; the login cookies must come along. */
    private Answer feedback(Request r) throws Exception {
        User u = s.session(r);
        if (u == null || !u.qid.equals(r.get("user_id"))) {
            return fail(1, "请先登录");
        }
        JSONArray list = new JSONArray();
        int id = 0;
        for (String[] f : account(r.get("user_id")).feedback) {
            list.put(new JSONObject().put("id", ++id).put("content", f[0]).put("reply", f[1]));
        }
        return ok(new JSONObject().put("total", list.length()).put("list", list));
    }

    /** A plain PNG of one colour at /pay/img/NAME.png. */
    private void image(String name, int w, int h, int rgb) {
        s.route(IMG_HOST, "/pay/img/" + name + ".png", r -> {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < w * h; i++) {
                img.setRGB(i % w, i / w, rgb);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            Answer a = new Answer();
            a.type = "image/png";
            a.body = out.toByteArray();
            return a;
        });
    }
}
