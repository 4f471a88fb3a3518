package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONObject;

/**
 * Stand-in for the passport's methods on the login path: password login (UserIntf.login, MD5
 * password), the captcha (getCaptcha, checkCaptcha), one-key phone registration (checkMobileReg)
 * and token login (loginByToken), the phone of a QT login (getPhoneInfo, plain GET) and binding
 * an account to an app (bindApp, by the login's Q/T cookies). Computed from the server's accounts
 * and the state below; "captcha_user" / "pass0000" must pass a captcha before each login.
 */
final class PassportApi {

    /** 3x5 dot patterns of the digits, row by row. */
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
        "111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
        "111101111101111", "111101111001111"};

    /** Accounts that pass a captcha before each password login. */
    final Set<String> captchaNames = new HashSet<>();
    /** Captcha token to its code, until checked. */
    final Map<String, String> captchas = new HashMap<>();
    /** Names whose captcha was passed, for their next login. */
    final Set<String> captchaPassed = new HashSet<>();
    /** Phone account to its login token. */
    final Map<String, String> phoneTokens = new HashMap<>();
    /** qid to the app ids it is bound to. */
    final Map<String, Set<String>> boundApps = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final StandInServer s;

    PassportApi(StandInServer s) {
        this.s = s;
        s.users.put("20003", new StandInServer.User("20003", "captcha_user", StandInServer.md5("pass0000"), "token-20003", 2));
        captchaNames.add("captcha_user");
        s.passport("UserIntf.login", r -> {
            StandInServer.User u = byName(r.get("username"));
            if (!r.signOk) {
                return error(5099, "签名错误");
            } else if (u == null) {
                return error(5008, "帐号无效");
            }
            boolean right = u.password != null && u.password.equals(r.get("password"));
            if (captchaNames.contains(u.name)) {
                if (!captchaPassed.remove(u.name)) {
                    return error(5010, "请输入验证码");
                } else if (!right) {
                    return error(5009, "帐号或密码错误");
                }
            } else if (!right) {
                return error(5007, "帐号或密码错误");
            }
            return loginAnswer(u);
        });
        s.passport("UserIntf.getCaptcha", r -> {
            String vt = token();
            String code = String.format("%04d", random.nextInt(10000));
            captchas.put(vt, code);
            return json(ok().put("vt", vt).put("captcha", png(code)));
        });
        s.passport("UserIntf.checkCaptcha", r -> {
            String code = captchas.remove(r.get("vt"));
            if (code == null || !code.equals(r.get("vc"))) {
                return error(5011, "验证码错误");
            }
            captchaPassed.add(r.get("username"));
            return json(ok());
        });
        s.passport("UserIntf.checkMobileReg", r -> {
            String mobile = r.get("mobile");
            if (mobile == null || mobile.isEmpty()) {
                return error(1030, "手机号为空");
            } else if (!mobile.matches("1\\d{10}")) {
                return error(1034, "手机号错误");
            }
            StandInServer.User u = byName(mobile);
            int errno = u == null ? 0 : 1037;
            if (u == null) {
                String qid = String.valueOf(s.users.keySet().stream().mapToLong(Long::parseLong).max().getAsLong() + 1);
                s.users.put(qid, new StandInServer.User(qid, mobile, null, "token-" + qid, 0));
            }
            phoneTokens.put(mobile, token());
            return json(ok().put("errno", errno).put("mobile", mobile).put("tmptoken", phoneTokens.get(mobile)));
        });
        s.passport("UserIntf.loginByToken", r -> {
            String token = phoneTokens.get(r.get("account"));
            if (token == null || !token.equals(r.get("token"))) {
                return error(105000, "登录凭证无效");
            }
            return loginAnswer(byName(r.get("account")));
        });
        s.passport("UserIntf.getPhoneInfo", r -> {
            StandInServer.User u = s.session(r.params.getOrDefault("qt", ""));
            if (u == null) {
                return error(4010207, "登录已过期");
            } else if (!phoneTokens.containsKey(u.name)) {
                return error(1030, "没有手机号");
            }
            return json(ok().put("mobile", u.name).put("tmptoken", phoneTokens.get(u.name)));
        });
        s.passport("UserIntf.bindApp", r -> {
            StandInServer.User u = s.session(r);
            if (u == null || !u.name.equals(r.get("username"))) {
                return error(4010207, "登录已过期");
            }
            boundApps.computeIfAbsent(u.qid, k -> new HashSet<>()).add(r.get("appid"));
            return json(ok());
        });
    }

    StandInServer.User byName(String name) {
        for (StandInServer.User u : s.users.values()) {
            if (u.name.equals(name)) {
                return u;
            }
        }
        return null;
    }

    /** The login cookies: Q names the account, T proves it. */
    static String q(StandInServer.User u) throws Exception {
        return "Q=" + URLEncoder.encode("u=" + u.name + "&q=" + u.qid, "UTF-8");
    }

    static String t(StandInServer.User u) {
        return "T=" + StandInServer.md5(u.qid + ":" + u.accessToken);
    }

    /** The game gets qid and access_token; "user" is the plug-in's session (cookies). */
    private static StandInServer.Answer loginAnswer(StandInServer.User u) throws Exception {
        JSONObject user = new JSONObject().put("qid", u.qid).put("username", u.name).put("nickname", u.name)
                .put("q", q(u)).put("t", t(u));
        return json(ok().put("qid", u.qid).put("access_token", u.accessToken).put("user", user));
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("errno", 0).put("errmsg", "");
    }

    private static StandInServer.Answer error(int errno, String errmsg) throws Exception {
        return json(new JSONObject().put("errno", errno).put("errmsg", errmsg));
    }

    private static StandInServer.Answer json(JSONObject answer) {
        return StandInServer.Answer.json(answer);
    }

    private String token() {
        return Long.toHexString(random.nextLong());
    }

    /** The code drawn as dark 4 px dots on a light ground, Base64 PNG. */
    private static String png(String code) throws Exception {
        BufferedImage image = new BufferedImage(72, 28, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 72; x++) {
            for (int y = 0; y < 28; y++) {
                int digit = (x - 4) / 16;
                int col = (x - 4) % 16 / 4;
                int row = (y - 4) / 4;
                boolean dot = x >= 4 && digit < 4 && col < 3 && y >= 4 && row < 5
                        && DIGITS[code.charAt(digit) - '0'].charAt(row * 3 + col) == '1';
                image.setRGB(x, y, dot ? 0x1a237e : 0xfff8e1);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
