/*
 * Registers two routes: a real-name lookup that needs one listed qid's token and gives unknown
 * qids status 0, and a stats upload that stores decrypted info per qid when the app keys match a
 * known app.
 */
package standin;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in endpoints of the open API the core modules call: anti-addiction status and the security
 * stats upload.
 */
final class CoreApi {

    static void register(StandInServer s) {
        // The real-name status of each listed qid; the token must be that of one listed user.
        s.route("openapi.example", "/user/check_authentication.json", r -> {
            String[] qids = String.valueOf(r.get("qids")).split(",");
            boolean tokenOk = false;
            for (String qid : qids) {
                tokenOk |= s.userByToken(qid, String.valueOf(r.get("access_token"))) != null;
            }
            if (!tokenOk) {
                return StandInServer.Answer.json(new JSONObject().put("error_code", "4010201").put("error", "access token invalid"));
            }
            JSONArray ret = new JSONArray();
            for (String qid : qids) {
                StandInServer.User u = s.users.get(qid);
                ret.put(new JSONObject().put("qid", qid).put("status", u == null ? 0 : u.age));
            }
            return StandInServer.Answer.json(new JSONObject().put("ret", ret));
        });
        // content = RSA({"_common":{qid,did,app_key,sdk_ver},"info":{"s":"type-reason-count|..."}})
        s.route("openapi.example", "/internal/notify_close.json", r -> {
            JSONObject content = new JSONObject(StandInServer.rsaDecrypt(r.get("content")));
            JSONObject common = content.getJSONObject("_common");
            if (!s.apps.containsKey(r.get("app_key")) || !r.get("app_key").equals(common.getString("app_key"))) {
                return StandInServer.Answer.json(new JSONObject().put("errno", 1).put("errmsg", "unknown app"));
            }
            s.stats.computeIfAbsent(common.getString("qid"), q -> new ArrayList<>())
                    .add(content.getJSONObject("info").getString("s"));
            return StandInServer.Answer.json(new JSONObject().put("errno", 0).put("errmsg", "ok"));
        });
    }
}
