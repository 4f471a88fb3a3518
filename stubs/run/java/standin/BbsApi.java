package standin;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in endpoints of the forum area: the passport's browser login by rd (the one-time token the
 * passport's user info hands out), the app's forum query, the forum's login form and login (its
 * auth cookie), image upload, new topics, and the forum page a browser or web view shows. State is
 * in memory; a passport session is the login cookies (StandInServer.session). The forum's login
 * form, login, upload and new topics take their cookies over HTTPS only.
 */
final class BbsApi {

    static final String BBS = "bbs.sdk-platform.example";
    static final String AUTH_COOKIE = "dRp1_2132_auth";
    private static final String NEED_LOGIN = "您需要先登录才能继续本操作";

    private final StandInServer s;
    private final SecureRandom random = new SecureRandom();
    /** The forums by fid: their names. */
    final Map<String, String> forums = new HashMap<>();
    /** Each app's forum: app key to fid. */
    final Map<String, String> forumByApp = new HashMap<>();
    /** One-time forum login tickets to the qid they were issued for. */
    final Map<String, String> tickets = new HashMap<>();
    /** Forum auth cookie values to the qid logged in with them. */
    final Map<String, String> auths = new HashMap<>();
    /** Uploaded images by aid: {uploader's qid, image URL}. */
    final Map<String, String[]> attachments = new HashMap<>();
    /** The topics, in post order. */
    final List<JSONObject> topics = new ArrayList<>();

    BbsApi(StandInServer s) {
        this.s = s;
        forums.put("36", "游戏讨论区");
        forumByApp.put("hostgamekey0001", "36");
        s.passport("CommonAccount.loginToBrowser", this::loginToBrowser);
        s.route("openapi.sdk-platform.example", "/internal/forum_url.json", this::forumUrl);
        s.route("openapi.sdk-platform.example", "/internal/mobile_go", this::mobileGo);
        s.route(BBS, "/api/login_form.php", this::loginForm);
        s.route(BBS, "/member.php", this::login);
        s.route(BBS, "/misc.php", this::upload);
        s.route(BBS, "/forum.php", this::forum);
    }

    /** Spends rd: sets the passport session cookies and goes on to destUrl. */
    private StandInServer.Answer loginToBrowser(StandInServer.Request r) throws Exception {
        String qid = r.signOk ? s.rds.remove(String.valueOf(r.get("rd"))) : null;
        if (qid == null) {
            return html("<p>登录已失效，请重新登录</p>");
        }
        StandInServer.User u = s.users.get(qid);
        StandInServer.Answer a = html("<meta http-equiv=\"refresh\" content=\"0;url=" + escape(r.get("destUrl")) + "\">");
        a.cookies.add(PassportApi.q(u) + "; path=/");
        a.cookies.add(PassportApi.t(u) + "; path=/");
        return a;
    }

    /** The app's forum address (a signed request of a known app). */
    private StandInServer.Answer forumUrl(StandInServer.Request r) throws Exception {
        String fid = r.signOk ? forumByApp.get(r.get("app_key")) : null;
        if (fid == null) {
            return StandInServer.Answer.json(new JSONObject().put("errno", r.signOk ? 2 : 1)
                    .put("errmsg", r.signOk ? "应用没有论坛" : "签名错误"));
        }
        return StandInServer.Answer.json(new JSONObject().put("errno", 0).put("fid", fid)
                .put("forum_url", forumPage(fid)));
    }

    private static String forumPage(String fid) {
        return "http://" + BBS + "/forum.php?mod=forumdisplay&fid=" + fid + "&mobile=yes";
    }

    /** A browser's way to a known app's forum without a login: sent on to its forum page. */
    private StandInServer.Answer mobileGo(StandInServer.Request r) {
        String fid = "forum".equals(r.get("type")) ? forumByApp.get(r.get("app_key")) : null;
        if (fid == null) {
            StandInServer.Answer a = html("<p>应用没有论坛</p>");
            a.status = 404;
            return a;
        }
        return html("<meta http-equiv=\"refresh\" content=\"0;url=" + escape(forumPage(fid)) + "\">");
    }

    /** The session user's login form with a one-time ticket, wrapped in parentheses; "()" without a session. */
    private StandInServer.Answer loginForm(StandInServer.Request r) throws Exception {
        StandInServer.User u = r.secure ? s.session(r) : null;
        if (u == null) {
            return StandInServer.Answer.text("()");
        }
        String ticket = token();
        tickets.put(ticket, u.qid);
        JSONObject form = new JSONObject().put("username", u.name).put("ticket", ticket).put("cookietime", "2592000");
        return StandInServer.Answer.text("(" + form + ")");
    }

    /** The form's ticket for its user name: "0" and the auth cookie; otherwise "-1". */
    private StandInServer.Answer login(StandInServer.Request r) {
        String qid = r.secure && "login".equals(r.get("action")) ? tickets.remove(String.valueOf(r.get("ticket"))) : null;
        StandInServer.User u = qid == null ? null : s.users.get(qid);
        if (u == null || !u.name.equals(r.get("username"))) {
            return StandInServer.Answer.text("-1");
        }
        String auth = token();
        auths.put(auth, u.qid);
        StandInServer.Answer a = StandInServer.Answer.text("0");
        a.cookies.add(AUTH_COOKIE + "=" + auth + "; path=/");
        return a;
    }

    /** A logged-in user's image (multipart "Filedata", its type matching its bytes): its aid and URL. */
    private StandInServer.Answer upload(StandInServer.Request r) throws Exception {
        StandInServer.User u = forumUser(r);
        if (u == null) {
            return html(NEED_LOGIN);
        }
        Map<String, String[]> parts = multipart(r);
        String[] file = parts.get("Filedata");
        String ext = file == null ? null : imageExtension(file[2].getBytes(StandardCharsets.ISO_8859_1));
        String[] type = parts.get("filetype");
        if (ext == null || type == null || !type[2].replace("jpeg", "jpg").equals("." + ext)
                || !file[1].equals(ext.equals("jpg") ? "image/jpeg" : "image/" + ext)) {
            return html("不支持的附件类型");
        }
        String aid = String.valueOf(attachments.size() + 1);
        String url = "http://" + BBS + "/data/attachment/forum/" + aid + "." + ext;
        attachments.put(aid, new String[] {u.qid, url});
        return StandInServer.Answer.json(new JSONObject().put("aid", aid).put("imgurl", url));
    }

    /** New topics (mod=post), and the forum's page of topics (mod=forumdisplay). */
    private StandInServer.Answer forum(StandInServer.Request r) throws Exception {
        String fid = String.valueOf(r.get("fid"));
        if ("forumdisplay".equals(r.get("mod")) && forums.containsKey(fid)) {
            StringBuilder page = new StringBuilder("<h1>" + escape(forums.get(fid)) + "</h1>");
            for (JSONObject t : topics) {
                if (t.getString("fid").equals(fid)) {
                    page.append("<h3>").append(escape(t.getString("subject"))).append(" - ").append(escape(t.getString("author")))
                            .append("</h3><p>").append(escape(t.getString("message"))).append("</p>");
                    JSONArray images = t.getJSONArray("images");
                    for (int i = 0; i < images.length(); i++) {
                        page.append("<img src=\"").append(images.getString(i)).append("\">");
                    }
                }
            }
            return html(page.toString());
        }
        if (!"post".equals(r.get("mod")) || !"newthread".equals(r.get("action"))) {
            return html("无效的请求");
        }
        StandInServer.User u = forumUser(r);
        if (u == null) {
            return html(NEED_LOGIN);
        }
        if (!forums.containsKey(fid)) {
            return html("指定的版块不存在");
        }
        String subject = r.params.getOrDefault("subject", "").trim();
        String message = r.params.getOrDefault("message", "").trim();
        if (subject.isEmpty() || message.isEmpty()) {
            return html("标题和内容不能为空");
        }
        JSONArray images = new JSONArray();
        for (String key : r.params.keySet()) {
            if (key.startsWith("attachnew[")) {
                String[] a = attachments.get(key.substring(10, key.indexOf(']')));
                if (a == null || !a[0].equals(u.qid)) {
                    return html("附件无效");
                }
                images.put(a[1]);
            }
        }
        int tid = topics.size() + 1;
        topics.add(new JSONObject().put("tid", tid).put("fid", fid).put("author", u.name)
                .put("subject", subject).put("message", message).put("images", images));
        return StandInServer.Answer.json(new JSONObject().put("data",
                new JSONObject().put("tid", tid).put("fid", fid).put("images", images.length())));
    }

    private StandInServer.User forumUser(StandInServer.Request r) {
        String qid = r.secure ? auths.get(cookies(r).get(AUTH_COOKIE)) : null;
        return qid == null ? null : s.users.get(qid);
    }

    /** The request's cookies ("a=1; path=/;b=2;" as the plug-in sends them). */
    private static Map<String, String> cookies(StandInServer.Request r) {
        Map<String, String> c = new HashMap<>();
        for (String pair : r.headers.getOrDefault("cookie", "").split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                c.putIfAbsent(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return c;
    }

    /** The parts of a multipart body by name: {file name or null, content type or null, content}. */
    private static Map<String, String[]> multipart(StandInServer.Request r) {
        Map<String, String[]> parts = new HashMap<>();
        String type = r.headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + java.util.regex.Pattern.quote(type.substring(b + 9)))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String head = part.substring(0, end);
            String content = part.substring(end + 4);
            content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
            String name = between(head, "name=\"", "\"");
            String ctype = head.toLowerCase().contains("content-type: ")
                    ? head.substring(head.toLowerCase().indexOf("content-type: ") + 14).split("\r\n")[0].trim() : null;
            if (name != null) {
                parts.put(name, new String[] {between(head, "filename=\"", "\""), ctype, content});
            }
        }
        return parts;
    }

    private static String between(String text, String start, String end) {
        int i = text.indexOf(start);
        return i < 0 ? null : text.substring(i + start.length(), text.indexOf(end, i + start.length()));
    }

    /** png, jpg or gif by the image's first bytes; null for anything else. */
    private static String imageExtension(byte[] b) {
        if (b.length > 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "png";
        }
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) {
            return "jpg";
        }
        return b.length > 4 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8' ? "gif" : null;
    }

    private static StandInServer.Answer html(String body) {
        StandInServer.Answer a = StandInServer.Answer.text("<html><body>" + body + "</body></html>");
        a.type = "text/html; charset=utf-8";
        return a;
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private String token() {
        return String.format("%016x%016x", random.nextLong(), random.nextLong());
    }
}
