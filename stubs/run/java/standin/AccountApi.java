package standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the account servers: the secure-mobile service (bind state, SMS code, bind,
 * unbind), the passport's user info, security info, user-name change and account check, the
 * notices and the message center. State: bound phones, SMS codes sent and not yet used, notices
 * and who got them, messages per user. A login is the Q/T cookie pair of
 * StandInServer.cookiesOf(qid); the secure-mobile service takes the user's access token.
 */
final class AccountApi {

    /** An SMS code sent to a phone for an account. */
    static final class Code {
        final String mobile;
        final String code;
        int wrongTries;

        Code(String mobile, String code) {
            this.mobile = mobile;
            this.code = code;
        }
    }

    private final StandInServer s;
    private final SecureRandom random = new SecureRandom();
    /** Secure phone per qid. */
    final Map<String, String> mobiles = new HashMap<>();
    /** The last SMS code per qid. */
    final Map<String, Code> codes = new HashMap<>();
    /** Per app key: notices {id, type, title, content}. */
    final Map<String, List<JSONObject>> notices = new HashMap<>();
    /** "qid:noticeId" of notices already handed out. */
    final Set<String> noticesGiven = new HashSet<>();
    /** Per qid: messages {id, text}. */
    final Map<String, List<JSONObject>> messages = new HashMap<>();
    private long messageIds;

    AccountApi(StandInServer s) {
        this.s = s;
        try {
            seed();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.route("openapi.example", "/user/secmobile.json", this::secMobile);
        s.route("openapi.example", "/notice/list.json", this::noticeList);
        s.route("openapi.example", "/message/pull.json", this::messagePull);
        s.passport("UserIntf.getUserInfo", this::userInfo);
        s.passport("UserIntf.getSecInfo", this::secInfo);
        s.passport("UserIntf.modifyUserName", this::modifyUserName);
        s.passport("UserIntf.checkAccount", this::checkAccount);
    }

    /** A welcome message per user and the host app's notice. */
    private void seed() throws Exception {
        for (StandInServer.User u : s.users.values()) {
            message(u.qid, "欢迎使用，" + u.name);
        }
        List<JSONObject> hostNotices = new ArrayList<>();
        hostNotices.add(new JSONObject().put("id", 1).put("type", "1").put("title", "系统公告").put("content", "服务器将于本周五凌晨2点维护"));
        notices.put("hostgamekey0001", hostNotices);
    }

    private void message(String qid, String text) throws Exception {
        messages.computeIfAbsent(qid, q -> new ArrayList<>()).add(new JSONObject().put("id", ++messageIds).put("text", text));
    }

    static String mask(String mobile) {
        return mobile == null ? "" : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    private static StandInServer.Answer errno(int errno, String errmsg) throws Exception {
        return StandInServer.Answer.json(new JSONObject().put("errno", errno).put("errmsg", errmsg));
    }

    /** act q: bind state; s: send a code to mobile; b: check code and bind; d: unbind. */
    private StandInServer.Answer secMobile(StandInServer.Request r) throws Exception {
        if (!r.signOk || !r.params.containsKey("sign")) {
            return errno(401, "sign error");
        }
        StandInServer.User u = null;
        for (StandInServer.User each : s.users.values()) {
            if (each.accessToken.equals(r.get("token"))) {
                u = each;
            }
        }
        if (u == null || (r.get("qid") != null && !u.qid.equals(r.get("qid")))) {
            return errno(308, "登录已失效");
        }
        String bound = mobiles.get(u.qid);
        String mobile = r.get("mobile");
        switch (String.valueOf(r.get("act"))) {
            case "q":
                // no head images are kept here: every account still has the default one (flag 1)
                return StandInServer.Answer.json(new JSONObject().put("errno", 0).put("errmsg", "").put("data",
                        new JSONObject().put("secmobile", new JSONObject().put("number", mask(bound))).put("head_flag", "1")));
            case "s":
                if (mobile == null || !mobile.matches("1\\d{10}")) {
                    return errno(1300, "手机号格式不正确");
                }
                if (mobile.equals(bound)) {
                    return StandInServer.Answer.json(new JSONObject().put("errno", 0).put("errmsg", "该手机号已绑定当前帐号")
                            .put("data", new JSONObject().put("bound", true)));
                }
                if (mobiles.containsValue(mobile)) {
                    return errno(1306, "该手机号已绑定其他帐号");
                }
                Code code = new Code(mobile, String.format("%06d", random.nextInt(1000000)));
                codes.put(u.qid, code);
                System.out.println("SMS to " + mobile + ": 您的验证码是 " + code.code);
                return StandInServer.Answer.json(new JSONObject().put("errno", 0).put("errmsg", "验证码已发送")
                        .put("data", new JSONObject().put("bound", false)));
            case "b":
                Code sent = codes.get(u.qid);
                if (sent == null || !sent.mobile.equals(mobile)) {
                    return errno(1029, "验证码已过期，请重新获取");
                }
                if (!sent.code.equals(r.get("code"))) {
                    if (++sent.wrongTries >= 3) {
                        codes.remove(u.qid);
                        return errno(1353, "验证码错误次数过多");
                    }
                    return errno(1351, "验证码错误");
                }
                codes.remove(u.qid);
                mobiles.put(u.qid, mobile);
                message(u.qid, "您的帐号已绑定手机" + mask(mobile));
                return errno(0, "绑定成功");
            case "d":
                if (bound == null) {
                    return errno(1310, "帐号未绑定手机");
                }
                mobiles.remove(u.qid);
                message(u.qid, "您的帐号已解除绑定手机" + mask(bound));
                return errno(0, "解绑成功");
            default:
                return errno(400, "unknown act");
        }
    }

    /** The app's notices of type_id that user_id has not had yet. */
    private StandInServer.Answer noticeList(StandInServer.Request r) throws Exception {
        if (!r.signOk || !r.params.containsKey("sign")) {
            return errno(401, "sign error");
        }
        if (!s.users.containsKey(r.get("user_id"))) {
            return errno(4010, "unknown user");
        }
        JSONArray list = new JSONArray();
        for (JSONObject n : notices.getOrDefault(r.get("app_key"), new ArrayList<>())) {
            if (n.getString("type").equals(r.get("type_id")) && noticesGiven.add(r.get("user_id") + ":" + n.getInt("id"))) {
                list.put(n);
            }
        }
        return StandInServer.Answer.json(new JSONObject().put("errno", 0).put("errmsg", "").put("data", list));
    }

    /** The logged-in user's messages after id "since". */
    private StandInServer.Answer messagePull(StandInServer.Request r) throws Exception {
        StandInServer.User u = s.session(r);
        if (!r.signOk || !r.params.containsKey("sign")) {
            return errno(401, "sign error");
        }
        if (u == null || !u.qid.equals(r.get("user_id"))) {
            return errno(308, "登录已失效");
        }
        long since = Long.parseLong(r.params.getOrDefault("since", "0"));
        JSONArray list = new JSONArray();
        for (JSONObject m : messages.getOrDefault(u.qid, new ArrayList<>())) {
            if (m.getLong("id") > since) {
                list.put(m);
            }
        }
        return StandInServer.Answer.json(new JSONObject().put("errno", 0).put("errmsg", "").put("data", list));
    }

    /** The logged-in user's info, with a new rd that logs a browser in for them. */
    private StandInServer.Answer userInfo(StandInServer.Request r) throws Exception {
        StandInServer.User u = s.session(r);
        if (!r.signOk || u == null || r.get("qid") != null && !u.qid.equals(r.get("qid"))) {
            return errno(308, "登录已失效");
        }
        String rd = Long.toHexString(random.nextLong());
        s.rds.put(rd, u.qid);
        return StandInServer.Answer.json(new JSONObject().put("errno", 0).put("errmsg", "").put("data",
                new JSONObject().put("qid", u.qid).put("username", u.name).put("loginemail", "").put("nickname", "").put("rd", rd)));
    }

    /** account: the user's name or secure phone. */
    private StandInServer.Answer secInfo(StandInServer.Request r) throws Exception {
        StandInServer.User u = s.session(r);
        if (!r.signOk || u == null) {
            return errno(308, "登录已失效");
        }
        String mobile = mobiles.get(u.qid);
        if (!u.name.equals(r.get("account")) && !String.valueOf(r.get("account")).equals(mobile)) {
            return errno(5020, "帐号不符");
        }
        return StandInServer.Answer.json(new JSONObject().put("errno", 0).put("errmsg", "")
                .put("secmobile", mask(mobile)).put("secemail", ""));
    }

    /** A free name is taken on (new login cookies, as Q names the user); 5018 taken, 5019 unchanged (its cookies too). */
    private StandInServer.Answer modifyUserName(StandInServer.Request r) throws Exception {
        StandInServer.User u = s.session(r);
        String name = r.get("username");
        if (!r.signOk || u == null) {
            return errno(308, "登录已失效");
        }
        boolean same = u.name.equals(name);
        if (!same && (name == null || name.isEmpty() || s.passport.byName(name) != null)) {
            return errno(5018, "用户名已被占用");
        }
        if (!same) {
            u.name = name;
            message(u.qid, "您的用户名已改为" + name);
        }
        StandInServer.Answer a = same ? errno(5019, "用户名未改变") : errno(0, "修改成功");
        for (String c : s.cookiesOf(u.qid)) {
            a.cookies.add(c);
        }
        return a;
    }

    /** type 4, a user name: taken gives 5018 and the first three free names like it. */
    private StandInServer.Answer checkAccount(StandInServer.Request r) throws Exception {
        String account = r.get("account");
        if (!r.signOk || !"4".equals(r.get("type")) || account == null || account.isEmpty()) {
            return errno(400, "bad request");
        }
        if (s.passport.byName(account) == null) {
            return StandInServer.Answer.json(new JSONObject().put("errno", 0).put("errmsg", "可以使用").put("data", new JSONArray()));
        }
        JSONArray free = new JSONArray();
        for (int i = 1; free.length() < 3; i++) {
            if (s.passport.byName(account + i) == null) {
                free.put(account + i);
            }
        }
        return StandInServer.Answer.json(new JSONObject().put("errno", 5018).put("errmsg", "用户名已被占用").put("data", free));
    }
}
