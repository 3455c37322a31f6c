// Stand-in backend controllers user, index, material and message.
package backend;

import backend.BackendServer.Req;
import backend.Store.Row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.BackendServer.signedOut;

class UserApi {

    static void register(final BackendServer s) {
        final Store db = s.store;

        s.on("user", "login", r -> {
            Row u = db.users.first(x -> x.s("phone").equals(r.s("mobile")));
            if (u == null) return fail("该手机号未注册");
            if (!u.s("password").equals(r.p.get("password"))) return fail("密码错误");
            s.login(r, u.id());
            Map<String, Object> d = user(db, u);
            d.put("sig", Collections.singletonList(sig(u)));
            return ok("登录成功", d);
        });
        s.on("user", "islogin", r -> r.uid == null ? signedOut() : ok("已登录", user(db, db.user(r.uid))));
        s.on("user", "logout", r -> {
            if (r.uid == null) return signedOut();
            s.logout(r);
            return ok("退出成功", null);
        });
        s.on("user", "gettxsignature", r -> {
            if (r.uid == null) return signedOut();
            Map<String, Object> d = new java.util.LinkedHashMap<>();
            d.put("sig", Collections.singletonList(sig(db.user(r.uid))));
            return ok("获取成功", d);
        });
        s.on("user", "getuserinfobyid", r -> {
            Row u = db.user(r.has("uid") ? r.i("uid") : r.uid == null ? 0 : r.uid);
            return u == null ? fail("用户不存在") : ok("获取成功", user(db, u));
        });
        s.on("user", "updateuser", r -> {
            if (r.uid == null) return signedOut();
            Row u = db.user(r.uid);
            for (String k : new String[]{"nickname", "signature", "birthday", "avatar"}) {
                if (r.has(k)) u.put(k, r.s(k));
            }
            if (r.has("sex")) u.put("sex", r.i("sex"));
            return ok("修改成功", user(db, u));
        });
        s.on("user", "feedback", r -> {
            if (r.s("content").isEmpty()) return fail("请填写反馈内容");
            db.feedback.add("uid", r.uid == null ? 0 : r.uid, "mobile", r.s("mobile"), "content", r.s("content"),
                    "create_timestamp", Store.now());
            return ok("反馈成功，谢谢您的意见", null);
        });
        s.on("user", "resetpwd", r -> {
            Row u = db.users.first(x -> x.s("phone").equals(r.s("mobile")));
            if (u == null) return fail("该手机号未注册");
            if (r.s("password").isEmpty()) return fail("请输入新密码");
            u.put("password", r.s("password"));
            return ok("密码重置成功", null);
        });

        s.on("index", "gettoken", r -> {
            String token = UUID.randomUUID().toString().replace("-", "");
            db.uploadTokens.add(token);
            Map<String, Object> d = new java.util.LinkedHashMap<>();
            d.put("token", token);
            return ok("获取成功", d);
        });
        s.on("material", "getrecordcover", r -> {
            List<Row> out = new ArrayList<>();
            for (int i = 0; i < db.recordCovers.size(); i++) {
                out.add(new Row().with("id", i + 1, "cover_url", db.recordCovers.get(i)));
            }
            return BackendServer.list(out, "暂无封面");
        });

        s.on("message", "messagelist", r -> {
            if (r.uid == null) return signedOut();
            List<Row> out = new ArrayList<>();
            for (Row m : db.messages.newest(m -> m.i("uid") == r.uid)) {
                Row from = db.user(m.i("from_uid"));
                out.add(new Row().with("id", m.s("id"), "type", m.s("type"), "content", m.s("content"),
                        "extra", m.s("extra"), "member_groupid", m.s("member_groupid"), "is_read", m.s("is_read"),
                        "avatar", avatar(db, from), "nickname", from == null ? "" : from.s("nickname"),
                        "create_time", Store.time((Long) m.get("create_timestamp"))));
            }
            return BackendServer.list(out, "暂无消息");
        });
        s.on("message", "deletemessage", r -> {
            if (r.uid == null) return signedOut();
            Row m = db.messages.get(r.i("message_id"));
            if (m == null || m.i("uid") != r.uid) return fail("消息不存在");
            db.messages.remove(x -> x == m);
            return ok("删除成功", null);
        });
        for (String link : db.linkMessages) { // phone|text|url from the data file: a link message (WAP)
            String[] v = link.split("\\|", 3);
            Row u = db.users.first(x -> x.s("phone").equals(v[0]));
            if (u != null && v.length == 3) {
                db.messages.add("uid", u.id(), "from_uid", 0, "type", "WAP", "content", v[1], "extra", v[2],
                        "member_groupid", "", "is_read", "0", "create_timestamp", Store.now());
            }
        }
    }

    /** The user fields the app's models read (login, islogin, getuserinfobyid, member lists). */
    static Map<String, Object> user(Store db, Row u) {
        return new Row().with("uid", u.s("id"), "id", u.s("id"), "nickname", u.s("nickname"),
                "avatar", avatar(db, u), "signature", u.s("signature"), "sex", u.i("sex"),
                "birthday", u.s("birthday"), "phone", u.s("phone"), "mobile", u.s("phone"));
    }

    static String avatar(Store db, Row u) {
        return u == null || u.s("avatar").isEmpty() ? db.defaultAvatar : u.s("avatar");
    }

    static String sig(Row u) {
        return "sig-" + u.id() + "-" + Integer.toHexString(u.s("phone").hashCode());
    }

    static void message(Store db, int to, int from, String type, String content, Object memberGroupId) {
        db.messages.add("uid", to, "from_uid", from, "type", type, "content", content, "extra", "",
                "member_groupid", memberGroupId == null ? "" : memberGroupId.toString(), "is_read", "0",
                "create_timestamp", Store.now());
    }
}
