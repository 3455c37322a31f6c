// Stand-in backend controller group (classes, their members, join requests and invitations).
package backend;

import backend.BackendServer.Req;
import backend.Store.Row;

import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.BackendServer.signedOut;

class GroupApi {

    static void register(final BackendServer s) {
        final Store db = s.store;

        s.on("group", "groupindexinfo", r -> {
            Row g = db.groups.get(r.i("group_id"));
            return g == null ? fail("班级不存在") : ok("获取成功", group(db, r.uid, g));
        });
        s.on("group", "groupmembers", r -> {
            Row g = db.groups.get(r.i("group_id"));
            if (g == null) return fail("班级不存在");
            List<Row> out = new ArrayList<>();
            for (Row m : db.groupMembers.where(m -> m.i("group_id") == g.id() && m.i("status") == 1)) {
                Row u = member(db, m.i("uid"));
                u.put("is_admin", g.i("uid") == m.i("uid") ? 1 : 2);
                out.add(u);
            }
            return page(r, out);
        });
        s.on("group", "creategroup", r -> {
            if (r.uid == null) return signedOut();
            Row o = db.orgs.get(r.i("org_id"));
            if (o == null) return fail("机构不存在");
            if (db.orgMember(o.id(), r.uid) == null) return fail("您还不是该机构成员");
            String name = r.has("group_name") ? r.s("group_name") : r.s("name");
            if (name.isEmpty()) return fail("请输入班级名称");
            if (db.groups.first(g -> g.i("org_id") == o.id() && g.s("group_name").equals(name)) != null)
                return fail("该机构已有同名班级");
            Row g = db.groups.add("org_id", o.id(), "uid", r.uid, "group_name", name,
                    "cover_url", r.s("cover_url"), "background_url", r.s("background_url"),
                    "description", r.s("description"), "create_timestamp", Store.now());
            db.groupMembers.add("group_id", g.id(), "uid", r.uid, "status", 1);
            return ok("班级创建成功", group(db, r.uid, g));
        });
        s.on("group", "editgroup", r -> {
            if (r.uid == null) return signedOut();
            Row g = db.groups.get(r.i("group_id"));
            if (g == null) return fail("班级不存在");
            if (!db.groupAdmin(g, r.uid)) return fail("只有班级创建者才能修改班级信息");
            for (String k : new String[]{"group_name", "description", "cover_url", "background_url"}) {
                if (r.has(k)) g.put(k, r.s(k));
            }
            return ok("修改成功", group(db, r.uid, g));
        });
        s.on("group", "deletegroup", r -> {
            if (r.uid == null) return signedOut();
            Row g = db.groups.get(r.i("group_id"));
            if (g == null) return fail("班级不存在");
            if (!db.groupAdmin(g, r.uid)) return fail("只有班级创建者才能解散班级");
            for (Row c : db.contents.where(c -> c.i("group_id") == g.id())) ContentApi.deleteContent(db, c);
            db.tasks.remove(t -> t.i("group_id") == g.id());
            for (Row m : db.groupMembers.where(m -> m.i("group_id") == g.id())) {
                db.messages.remove(x -> x.s("member_groupid").equals(m.s("id")));
            }
            db.groupMembers.remove(m -> m.i("group_id") == g.id());
            db.groups.remove(x -> x == g);
            return ok("班级已解散", null);
        });
        s.on("group", "joingroup", r -> {
            if (r.uid == null) return signedOut();
            Row g = db.groups.get(r.i("group_id"));
            if (g == null) return fail("班级不存在");
            Row inviter = db.user(r.uid);
            if (r.has("uid") || r.has("user_id")) { // invitation by a class admin or member
                if (!db.groupAdmin(g, r.uid) && !db.inGroup(g.id(), r.uid)) return fail("只有班级成员才能邀请成员");
                Row u = db.user(user(r));
                if (u == null) return fail("该用户不存在");
                Row m = db.groupMember(g.id(), u.id());
                if (m != null) return fail(m.i("status") == 1 ? "该用户已是班级成员" : "已邀请过该用户");
                m = db.groupMembers.add("group_id", g.id(), "uid", u.id(), "status", 0, "invited", 1);
                UserApi.message(db, u.id(), r.uid, "ADD_GROUP",
                        inviter.s("nickname") + " 邀请你加入班级「" + g.s("group_name") + "」", m.id());
                return ok("邀请已发送", null);
            }
            Row m = db.groupMember(g.id(), r.uid);
            if (m != null) return fail(m.i("status") == 1 ? "您已经是该班级成员" : "您已申请加入该班级，请等待审核");
            m = db.groupMembers.add("group_id", g.id(), "uid", r.uid, "status", 0, "invited", 0);
            UserApi.message(db, g.i("uid"), r.uid, "ADD_GROUP",
                    inviter.s("nickname") + " 申请加入班级「" + g.s("group_name") + "」", m.id());
            return ok("申请已发送，请等待班级创建者审核", null);
        });
        s.on("group", "confirmjoingroup", r -> {
            if (r.uid == null) return signedOut();
            Row msg = db.messages.get(r.i("message_id"));
            Row m = db.groupMembers.get(r.i("member_groupid"));
            if (msg == null || m == null || msg.i("uid") != r.uid || !msg.s("member_groupid").equals(m.s("id")))
                return fail("该申请已失效");
            if (m.i("status") == 1 || "1".equals(msg.s("is_read"))) return fail("已经处理过了");
            m.put("status", 1);
            msg.put("is_read", "1");
            Row g = db.groups.get(m.i("group_id"));
            return ok(m.i("invited") == 1 ? "已加入班级「" + g.s("group_name") + "」" : "已同意加入申请", null);
        });
        s.on("group", "quitgroup", r -> {
            if (r.uid == null) return signedOut();
            Row g = db.groups.get(r.i("group_id"));
            if (g == null) return fail("班级不存在");
            if (g.i("uid") == r.uid) return fail("创建者不能退出班级，请解散班级");
            if (!db.inGroup(g.id(), r.uid)) return fail("您不是该班级成员");
            db.groupMembers.remove(m -> m.i("group_id") == g.id() && m.i("uid") == r.uid);
            return ok("已退出班级", null);
        });
        s.on("group", "delgroupmember", r -> {
            if (r.uid == null) return signedOut();
            Row g = db.groups.get(r.i("group_id"));
            if (g == null) return fail("班级不存在");
            if (!db.groupAdmin(g, r.uid)) return fail("只有班级创建者才能移除成员");
            int uid = user(r);
            if (uid == g.i("uid")) return fail("不能移除班级创建者");
            if (!db.inGroup(g.id(), uid)) return fail("该用户不是班级成员");
            db.groupMembers.remove(m -> m.i("group_id") == g.id() && m.i("uid") == uid);
            return ok("已移除", null);
        });
        s.on("group", "getuserbyphone", r -> {
            if (r.uid == null) return signedOut();
            String phone = r.has("mobile") ? r.s("mobile") : r.s("phone");
            Row u = db.users.first(x -> x.s("phone").equals(phone));
            return u == null ? fail("该用户不存在") : ok("获取成功", member(db, u.id()));
        });
        s.on("group", "mygroup", r -> {
            if (r.uid == null) return signedOut();
            int org = r.i("org_id");
            return page(r, groups(db, r.uid, db.groups.where(g -> g.i("org_id") == org && g.i("uid") == r.uid)));
        });
        s.on("group", "myjoinedgroup", r -> {
            if (r.uid == null) return signedOut();
            int org = r.i("org_id");
            return page(r, groups(db, r.uid, db.groups.where(g -> (org == 0 || g.i("org_id") == org) && db.inGroup(g.id(), r.uid))));
        });
        s.on("group", "groupnotjoined", r -> {
            if (r.uid == null) return signedOut();
            int org = r.i("org_id");
            return page(r, groups(db, r.uid, db.groups.where(g -> g.i("org_id") == org && db.groupMember(g.id(), r.uid) == null)));
        });
        s.on("group", "searchgroup", r -> {
            String name = r.s("group_name");
            return ok("获取成功", name.isEmpty() ? new ArrayList<Row>()
                    : groups(db, r.uid, db.groups.where(g -> g.s("group_name").contains(name))));
        });
    }

    /** A class as groupindexinfo and the class lists read it; is_admin 1 creator/admin, 2 member, 3 outsider. */
    static Row group(Store db, Integer viewer, Row g) {
        Row u = db.user(g.i("uid"));
        Row o = db.orgs.get(g.i("org_id"));
        int statuses = db.contents.where(c -> c.i("group_id") == g.id() && c.i("task_id") == 0).size();
        return new Row().with("id", g.s("id"), "group_id", g.s("id"), "org_id", g.s("org_id"),
                "org_name", o == null ? "" : o.s("name"), "group_name", g.s("group_name"),
                "cover_url", g.s("cover_url").isEmpty() ? db.defaultCover : g.s("cover_url"),
                "background_url", g.s("background_url").isEmpty() ? db.defaultCover : g.s("background_url"), "description", g.s("description"),
                "uid", g.s("uid"), "nickname", u == null ? "" : u.s("nickname"), "avatar", UserApi.avatar(db, u),
                "member_num", (db.groupMembers.where(m -> m.i("group_id") == g.id() && m.i("status") == 1).size()),
                "content_num", statuses, "work_num", statuses,
                "is_admin", db.groupAdmin(g, viewer) ? 1 : db.inGroup(g.id(), viewer) ? 2 : 3,
                "create_time", Store.time((Long) g.get("create_timestamp")));
    }

    static List<Row> groups(Store db, Integer viewer, List<Row> rows) {
        List<Row> out = new ArrayList<>();
        for (Row g : rows) out.add(group(db, viewer, g));
        return out;
    }

    /** A user row of the member lists (uid, nickname, avatar). */
    static Row member(Store db, int uid) {
        Row u = db.user(uid);
        return new Row().with("uid", u.s("id"), "id", u.s("id"), "nickname", u.s("nickname"),
                "avatar", UserApi.avatar(db, u), "phone", u.s("phone"), "signature", u.s("signature"));
    }

    /** The user a management request names: uid (as the first-commit adapters send it) or user_id. */
    static int user(Req r) {
        return r.has("uid") ? r.i("uid") : r.i("user_id");
    }
}
