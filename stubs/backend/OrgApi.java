// Stand-in backend controller orgnization (organisations, their members, admins, stars and posts).
package backend;

import backend.BackendServer.Req;
import backend.Store.Row;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.BackendServer.signedOut;

class OrgApi {

    static void register(final BackendServer s) {
        final Store db = s.store;

        s.on("orgnization", "createorg", r -> {
            if (r.uid == null) return signedOut();
            if (r.s("name").isEmpty()) return fail("请输入机构名称");
            if (db.orgs.first(o -> o.s("name").equals(r.s("name"))) != null) return fail("该机构名称已存在");
            Row o = db.orgs.add("uid", r.uid, "name", r.s("name"), "cover_url", r.s("cover_url"),
                    "background_url", r.s("background_url"), "description", r.s("description"), "create_timestamp", Store.now());
            db.orgMembers.add("org_id", o.id(), "uid", r.uid, "role", "OWNER", "star", 0);
            return ok("机构创建成功", org(db, r.uid, o));
        });
        s.on("orgnization", "myorg", r -> {
            if (r.uid == null) return signedOut();
            return page(r, orgs(db, r.uid, db.orgs.where(o -> db.orgAdmin(o.id(), r.uid))));
        });
        s.on("orgnization", "orgjoined", r -> {
            if (r.uid == null) return signedOut();
            return BackendServer.list(orgs(db, r.uid, db.orgs.where(o -> {
                Row m = db.orgMember(o.id(), r.uid);
                return m != null && !"OWNER".equals(m.s("role"));
            })), "您还没有加入机构");
        });
        s.on("orgnization", "orgindexinfo", r -> {
            Row o = db.orgs.get(r.i("org_id"));
            return o == null ? fail("机构不存在") : ok("获取成功", org(db, r.uid, o));
        });
        s.on("orgnization", "searchorg", r -> {
            String name = r.s("name");
            return ok("获取成功", name.isEmpty() ? new ArrayList<Row>() : orgs(db, r.uid, db.orgs.where(o -> o.s("name").contains(name))));
        });
        s.on("orgnization", "joinorg", r -> {
            if (r.uid == null) return signedOut();
            Row o = db.orgs.get(r.i("org_id"));
            if (o == null) return fail("机构不存在");
            if (db.orgMember(o.id(), r.uid) != null) return fail("您已经是该机构成员");
            db.orgMembers.add("org_id", o.id(), "uid", r.uid, "role", "USER", "star", 0);
            return ok("成功加入机构「" + o.s("name") + "」", null);
        });
        s.on("orgnization", "editorg", r -> {
            Row o = adminOrg(db, r);
            if (o == null) return refusal(db, r);
            if (r.has("name") && !r.s("name").isEmpty()) o.put("name", r.s("name"));
            for (String k : new String[]{"cover_url", "background_url", "description"}) if (r.has(k)) o.put(k, r.s(k));
            return ok("修改成功", org(db, r.uid, o));
        });
        s.on("orgnization", "activegroup", r -> {
            int org = r.i("org_id");
            List<Row> out = GroupApi.groups(db, r.uid, db.groups.where(g -> g.i("org_id") == org));
            out.sort(Comparator.comparingInt((Row g) -> g.i("content_num") + g.i("member_num")).reversed());
            return BackendServer.list(out, "该机构下暂无班级");
        });
        s.on("orgnization", "orgclasses", r -> {
            int org = r.i("org_id");
            return page(r, GroupApi.groups(db, r.uid, db.groups.where(g -> g.i("org_id") == org)));
        });

        // ---- members, admins, stars ----
        s.on("orgnization", "orgmember", r -> {
            int org = r.i("org_id");
            return page(r, members(db, db.orgMembers.where(m -> m.i("org_id") == org)));
        });
        s.on("orgnization", "orgadminlist", r -> {
            int org = r.i("org_id");
            return page(r, members(db, db.orgMembers.where(m -> m.i("org_id") == org && !"USER".equals(m.s("role")))));
        });
        s.on("orgnization", "starmember", r -> {
            int org = r.i("org_id");
            return page(r, members(db, db.orgMembers.where(m -> m.i("org_id") == org && m.i("star") == 1)));
        });
        s.on("orgnization", "addorgadmin", r -> {
            Row o = adminOrg(db, r);
            if (o == null) return refusal(db, r);
            Row m = db.orgMember(o.id(), GroupApi.user(r));
            if (m == null) return fail("该用户不是机构成员");
            if (!"USER".equals(m.s("role"))) return fail("该用户已经是管理员");
            m.put("role", "ADMIN");
            return ok("已设为管理员", null);
        });
        s.on("orgnization", "delorgadmin", r -> {
            Row o = adminOrg(db, r);
            if (o == null) return refusal(db, r);
            Row m = db.orgMember(o.id(), GroupApi.user(r));
            if (m == null || !"ADMIN".equals(m.s("role"))) return fail("OWNER".equals(m == null ? "" : m.s("role")) ? "不能取消机构创建者" : "该用户不是管理员");
            m.put("role", "USER");
            return ok("已取消管理员", null);
        });
        s.on("orgnization", "addstarmember", r -> {
            Row o = adminOrg(db, r);
            if (o == null) return refusal(db, r);
            Row m = db.orgMember(o.id(), GroupApi.user(r));
            if (m == null) return fail("该用户不是机构成员");
            if (m.i("star") == 1) return fail("该用户已经是明星学员");
            m.put("star", 1);
            return ok("已设为明星学员", null);
        });
        s.on("orgnization", "delstarmember", r -> {
            Row o = adminOrg(db, r);
            if (o == null) return refusal(db, r);
            Row m = db.orgMember(o.id(), GroupApi.user(r));
            if (m == null || m.i("star") == 0) return fail("该用户不是明星学员");
            m.put("star", 0);
            return ok("已取消明星学员", null);
        });
        s.on("orgnization", "delorgmember", r -> {
            Row o = adminOrg(db, r);
            if (o == null) return refusal(db, r);
            int uid = GroupApi.user(r);
            Row m = db.orgMember(o.id(), uid);
            if (m == null) return fail("该用户不是机构成员");
            if ("OWNER".equals(m.s("role"))) return fail("不能移除机构创建者");
            db.orgMembers.remove(x -> x == m);
            return ok("已移除", null);
        });

        // ---- organisation posts and their tags (blocks) ----
        BackendServer.Action tags = r -> {
            int org = r.i("org_id");
            List<Row> out = new ArrayList<>();
            for (int i = 0; i < db.orgTagNames.size(); i++) {
                int tag = i + 1;
                out.add(new Row().with("id", String.valueOf(tag), "tag_id", String.valueOf(tag), "name", db.orgTagNames.get(i),
                        "org_id", String.valueOf(org), "content_num",
                        (db.contents.where(c -> c.i("org_id") == org && org > 0 && c.i("tag_id") == tag).size())));
            }
            return BackendServer.list(out, "暂无标签");
        };
        s.on("orgnization", "orgtags", tags);
        s.on("content", "orgtags", tags);
        s.on("orgnization", "orgblock", tags);
        s.on("orgnization", "puborgcontent", r -> {
            Row o = adminOrg(db, r);
            if (o == null) return refusal(db, r);
            int tag = r.i("tag_id");
            if (tag < 1 || tag > db.orgTagNames.size()) return fail("请选择标签");
            long now = Store.now();
            Row c = db.contents.add("uid", r.uid, "group_id", 0, "org_id", o.id(), "task_id", 0, "tag_id", tag,
                    "title", r.s("title"), "description", r.s("description"), "pic", ContentApi.pics(r.p.get("content")),
                    "create_timestamp", now, "update_timestamp", now, "is_top", 0, "is_read", 0);
            return ok("发布成功", new Row().with("id", c.s("id")));
        });
        s.on("orgnization", "orgcontent", r -> {
            int org = r.i("org_id");
            List<Row> posts = db.contents.newest(c -> c.i("org_id") == org && org > 0);
            posts.sort(Comparator.comparingLong((Row c) -> ((Number) c.getOrDefault("top_timestamp", 0L)).longValue()).reversed());
            List<Row> out = new ArrayList<>();
            if (r.has("tag_id")) {
                for (Row c : posts) if (c.i("tag_id") == r.i("tag_id")) out.add(c);
            } else { // one card per tag: its pinned or newest post
                for (int tag = 1; tag <= db.orgTagNames.size(); tag++) {
                    for (Row c : posts) if (c.i("tag_id") == tag) { out.add(c); break; }
                }
            }
            return page(r, ContentApi.statuses(db, r.uid, out));
        });
        s.on("orgnization", "delcontent", r -> {
            Row o = adminOrg(db, r);
            if (o == null) return refusal(db, r);
            Row c = db.contents.get(r.i("id"));
            if (c == null || ContentApi.orgOf(db, c) != o.id()) return fail("该内容不存在或已删除");
            ContentApi.deleteContent(db, c);
            return ok("删除成功", null);
        });
        s.on("orgnization", "setcontenttop", r -> {
            Row o = adminOrg(db, r);
            if (o == null) return refusal(db, r);
            Row c = db.contents.get(r.i("id"));
            if (c == null || ContentApi.orgOf(db, c) != o.id()) return fail("该内容不存在或已删除");
            if (c.i("is_top") == 1) return fail("该内容已经置顶");
            c.put("is_top", 1);
            c.put("top_timestamp", Store.now() * 1000 + c.id() % 1000);
            return ok("置顶成功", null);
        });
    }

    /** The organisation named by org_id, if the signed-in user is its OWNER or an ADMIN. */
    static Row adminOrg(Store db, Req r) {
        Row o = db.orgs.get(r.i("org_id"));
        return o != null && db.orgAdmin(o.id(), r.uid) ? o : null;
    }

    static Object refusal(Store db, Req r) {
        if (r.uid == null) return signedOut();
        return db.orgs.get(r.i("org_id")) == null ? fail("机构不存在") : fail("只有机构创建者或管理员才能操作");
    }

    /** An organisation as orgindexinfo and the organisation lists read it; type is the viewer's role. */
    static Row org(Store db, Integer viewer, Row o) {
        Row m = db.orgMember(o.id(), viewer);
        List<Row> ms = db.orgMembers.where(x -> x.i("org_id") == o.id());
        int admins = 0, stars = 0;
        for (Row x : ms) {
            if (!"USER".equals(x.s("role"))) admins++;
            stars += x.i("star");
        }
        Row u = db.user(o.i("uid"));
        return new Row().with("id", o.s("id"), "org_id", o.s("id"), "name", o.s("name"),
                "cover_url", o.s("cover_url").isEmpty() ? db.defaultCover : o.s("cover_url"),
                "background_url", o.s("background_url").isEmpty() ? db.defaultCover : o.s("background_url"),
                "description", o.s("description"), "uid", o.s("uid"), "nickname", u == null ? "" : u.s("nickname"),
                "type", m == null ? "" : m.s("role"), "is_admin", m != null && "ADMIN".equals(m.s("role")) ? 1 : 0,
                "is_join", m == null ? 0 : 1,
                "member_num", (ms.size()), "admin_num", (admins), "star_num", (stars),
                "content_num", (db.contents.where(c -> c.i("task_id") == 0 && ContentApi.orgOf(db, c) == o.id()).size()),
                "group_num", (db.groups.where(g -> g.i("org_id") == o.id()).size()),
                "create_time", Store.time((Long) o.get("create_timestamp")));
    }

    static List<Row> orgs(Store db, Integer viewer, List<Row> rows) {
        List<Row> out = new ArrayList<>();
        for (Row o : rows) out.add(org(db, viewer, o));
        return out;
    }

    static List<Row> members(Store db, List<Row> rows) {
        List<Row> out = new ArrayList<>();
        for (Row m : rows) {
            Row u = GroupApi.member(db, m.i("uid"));
            u.with("type", m.s("role"), "role", m.s("role"), "is_admin", "USER".equals(m.s("role")) ? 0 : 1, "is_star", m.i("star"));
            out.add(u);
        }
        return out;
    }

    static String tagName(Store db, int tag) {
        return tag > 0 && tag <= db.orgTagNames.size() ? db.orgTagNames.get(tag - 1) : "";
    }
}
