// Stand-in backend controllers content (statuses, comments, likes, homework) and live.
package backend;

import backend.BackendServer.Req;
import backend.Store.Row;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.BackendServer.signedOut;

class ContentApi {

    static void register(final BackendServer s) {
        final Store db = s.store;

        s.on("content", "topslider", r -> {
            List<Row> out = new ArrayList<>();
            for (Row c : db.contents.newest(c -> c.i("is_top") == 1 && !cover(c).isEmpty())) {
                if (out.size() == 5) break;
                out.add(new Row().with("cover_id", c.s("id"), "cover_url", cover(c), "jump_type", "1",
                        "outlink", String.format("view/%03d", c.id()), "title", c.s("title")));
            }
            return ok("获取成功", out);
        });
        s.on("content", "contentlist", r -> page(r, statuses(db, r.uid, db.contents.newest(c -> c.i("task_id") == 0))));
        s.on("content", "orgcontentlist", r -> {
            int org = r.i("org_id");
            return page(r, statuses(db, r.uid, db.contents.newest(c -> c.i("task_id") == 0 && orgOf(db, c) == org)));
        });
        s.on("content", "classcontentlist", r -> {
            int group = r.i("group_id");
            return page(r, statuses(db, r.uid, db.contents.newest(c -> c.i("task_id") == 0 && c.i("group_id") == group)));
        });
        s.on("content", "viewcontent", r -> {
            Row c = db.contents.get(r.i("id"));
            return c == null ? fail("该动态不存在或已删除") : ok("获取成功", status(db, r.uid, c, true));
        });
        s.on("content", "commentlist", r -> {
            int id = r.i("id");
            List<Row> out = new ArrayList<>();
            for (Row m : db.comments.newest(m -> m.i("content_id") == id)) {
                Row u = db.user(m.i("uid"));
                out.add(new Row().with("id", m.s("id"), "uid", m.s("uid"), "content", m.s("content"),
                        "nickname", u == null ? "" : u.s("nickname"), "avatar", UserApi.avatar(db, u),
                        "task_id", m.s("task_id"), "create_time", Store.time((Long) m.get("create_timestamp"))));
            }
            Map<String, Object> reply = page(r, out);
            reply.put("extra", new Row().with("count", out.size()));
            return reply;
        });
        s.on("content", "pubcomment", r -> {
            if (r.uid == null) return signedOut();
            Row c = db.contents.get(r.i("id"));
            if (c == null) return fail("该动态不存在或已删除");
            if (r.s("content").isEmpty()) return fail("评论内容不能为空");
            if (!r.s("task_id").isEmpty() && (c.i("task_id") != r.i("task_id") || !canReview(db, c, r.uid)))
                return fail("您不能批阅该作业");
            db.comments.add("content_id", c.id(), "uid", r.uid, "content", r.s("content"), "task_id", r.i("task_id"),
                    "create_timestamp", Store.now());
            return ok("评论成功", null);
        });
        s.on("content", "like", r -> {
            if (r.uid == null) return signedOut();
            Row c = db.contents.get(r.i("id"));
            if (c == null) return fail("该动态不存在或已删除");
            if (db.likes.first(l -> l.i("content_id") == c.id() && l.i("uid") == r.uid) != null) return fail("您已经赞过了");
            db.likes.add("content_id", c.id(), "uid", r.uid);
            return ok("点赞成功", likes(db, c));
        });
        s.on("content", "unlike", r -> {
            if (r.uid == null) return signedOut();
            Row c = db.contents.get(r.i("id"));
            if (c == null) return fail("该动态不存在或已删除");
            if (db.likes.first(l -> l.i("content_id") == c.id() && l.i("uid") == r.uid) == null) return fail("您还没有赞过");
            db.likes.remove(l -> l.i("content_id") == c.id() && l.i("uid") == r.uid);
            return ok("已取消点赞", likes(db, c));
        });
        s.on("content", "pubcontent", r -> {
            if (r.uid == null) return signedOut();
            Row g = db.groups.get(r.i("group_id"));
            if (g == null) return fail("班级不存在");
            if (!db.inGroup(g.id(), r.uid) && !db.groupAdmin(g, r.uid)) return fail("您还不是该班级成员");
            int taskId = r.i("task_id");
            if (taskId > 0) {
                Row t = db.tasks.get(taskId);
                if (t == null || t.i("group_id") != g.id()) return fail("作业不存在");
                if (db.contents.first(c -> c.i("task_id") == taskId && c.i("uid") == r.uid) != null) return fail("您已经提交过该作业");
            }
            long now = Store.now();
            Row c = db.contents.add("uid", r.uid, "group_id", g.id(), "org_id", 0, "task_id", taskId, "tag_id", r.i("tag_id"),
                    "title", r.s("title"), "description", r.s("description"), "pic", pics(r.p.get("content")),
                    "create_timestamp", now, "update_timestamp", now, "is_top", 0, "is_read", 0);
            return ok(taskId > 0 ? "作业提交成功" : "发布成功", new Row().with("id", c.s("id")));
        });
        s.on("content", "editcontent", r -> {
            if (r.uid == null) return signedOut();
            Row c = db.contents.get(r.i("id"));
            if (c == null) return fail("该动态不存在或已删除");
            if (c.i("uid") != r.uid) return fail("只能编辑自己的动态");
            c.put("title", r.s("title"));
            c.put("description", r.s("description"));
            if (r.has("content")) c.put("pic", pics(r.p.get("content")));
            c.put("update_timestamp", Store.now());
            return ok("修改成功", new Row().with("id", c.s("id")));
        });
        s.on("content", "deletecontent", r -> {
            if (r.uid == null) return signedOut();
            Row c = db.contents.get(r.i("id"));
            if (c == null) return fail("该动态不存在或已删除");
            if (!canDelete(db, c, r.uid)) return fail("您没有权限删除该动态");
            deleteContent(db, c);
            return ok("删除成功", null);
        });

        // ---- homework ----
        s.on("content", "getpubtasktag", r -> {
            List<Row> out = new ArrayList<>();
            for (int i = 0; i < db.taskTags.size(); i++) out.add(new Row().with("id", String.valueOf(i + 1), "name", db.taskTags.get(i)));
            return BackendServer.list(out, "暂无标签");
        });
        s.on("content", "pubtask", r -> {
            if (r.uid == null) return signedOut();
            Row g = db.groups.get(r.i("group_id"));
            if (g == null) return fail("班级不存在");
            if (!db.groupAdmin(g, r.uid)) return fail("只有班级创建者才能布置作业");
            if (r.s("title").isEmpty()) return fail("请填写作业标题");
            Row t = db.tasks.add("group_id", g.id(), "uid", r.uid, "title", r.s("title"), "description", r.s("description"),
                    "pic", pics(r.p.get("content")), "tag_id", r.i("tag_id"), "deadline", (long) r.i("deadline"),
                    "create_timestamp", Store.now());
            return ok("作业发布成功", new Row().with("id", t.s("id"), "task_id", t.s("id")));
        });
        s.on("content", "grouptasklist", r -> {
            int group = r.i("group_id");
            List<Row> out = new ArrayList<>();
            for (Row t : db.tasks.newest(t -> t.i("group_id") == group)) out.add(task(db, r.uid, t, false));
            return page(r, out);
        });
        s.on("content", "taskdetail", r -> {
            Row t = db.tasks.get(r.i("task_id"));
            return t == null ? fail("作业不存在") : ok("获取成功", task(db, r.uid, t, true));
        });
        s.on("content", "membertasklist", r -> {
            int task = r.i("task_id");
            List<Row> out = statuses(db, r.uid, db.contents.newest(c -> c.i("task_id") == task));
            if ("likes".equals(r.s("order"))) {
                out.sort(Comparator.comparingInt((Row x) -> Integer.parseInt(x.s("likes"))).reversed());
            }
            return page(r, out);
        });
        s.on("content", "readtasklist", r -> {
            if (r.uid == null) return signedOut();
            Row g = db.groups.get(r.i("group_id"));
            if (g == null) return fail("班级不存在");
            if (!db.groupAdmin(g, r.uid)) return fail("只有班级创建者才能批阅作业");
            int read = r.i("is_read");
            List<Row> out = new ArrayList<>();
            for (Row c : db.contents.newest(c -> c.i("group_id") == g.id() && c.i("task_id") > 0 && c.i("is_read") == read)) {
                out.add(handIn(db, r.uid, c));
            }
            return page(r, out);
        });
        s.on("content", "readtask", r -> {
            if (r.uid == null) return signedOut();
            Row c = db.contents.get(r.i("content_id"));
            if (c == null || c.i("task_id") != r.i("task_id") || c.i("task_id") == 0) return fail("作业不存在");
            if (!canReview(db, c, r.uid)) return fail("只有班级创建者才能批阅作业");
            c.put("is_read", 1);
            return ok("批阅成功", null);
        });
        s.on("content", "viewreadtask", r -> {
            if (r.uid == null) return signedOut();
            int group = r.i("group_id");
            List<Row> out = new ArrayList<>();
            for (Row c : db.contents.newest(c -> c.i("group_id") == group && c.i("task_id") > 0 && c.i("is_read") == 1 && c.i("uid") == r.uid)) {
                out.add(handIn(db, r.uid, c));
            }
            return BackendServer.list(out, "暂无批阅");
        });
        s.on("content", "deletetask", r -> {
            if (r.uid == null) return signedOut();
            Row t = db.tasks.get(r.i("id"));
            if (t != null) {
                Row g = db.groups.get(t.i("group_id"));
                if (g == null || !db.groupAdmin(g, r.uid)) return fail("只有班级创建者才能删除作业");
                for (Row c : db.contents.where(c -> c.i("task_id") == t.id())) deleteContent(db, c);
                db.tasks.remove(x -> x == t);
                return ok("删除成功", null);
            }
            Row c = db.contents.get(r.i("id"));
            if (c == null || c.i("task_id") == 0) return fail("作业不存在");
            if (!canDelete(db, c, r.uid)) return fail("您没有权限删除该作业");
            deleteContent(db, c);
            return ok("删除成功", null);
        });

        // ---- live ----
        s.on("live", "createlive", r -> {
            if (r.uid == null) return signedOut();
            Row g = db.groups.get(r.i("group_id"));
            if (g == null) return fail("班级不存在");
            if (!db.groupAdmin(g, r.uid)) return fail("只有班级创建者才能直播");
            Row l = db.lives.add("group_id", g.id(), "uid", r.uid, "title", r.s("title"), "room_id", "");
            String key = "live" + l.id();
            l.with("stream_key", key, "publish", "rtmp://publish.example/bipai/" + key, "play", "rtmp://play.example/bipai/" + key);
            Row d = live(db, l);
            d.put("cover_url", g.s("cover_url").isEmpty() ? db.defaultCover : g.s("cover_url"));
            return ok("创建成功", d);
        });
        s.on("live", "createstream", r -> {
            if (r.uid == null) return signedOut();
            Row g = db.groups.get(r.i("group_id"));
            if (g == null) return fail("班级不存在");
            if (!db.groupAdmin(g, r.uid)) return fail("只有班级创建者才能直播");
            Row l = db.lives.add("group_id", g.id(), "uid", r.uid, "title", r.s("title"), "room_id", "");
            String key = "live" + l.id();
            l.with("stream_key", key, "publish", "rtmp://publish.example/bipai/" + key, "play", "rtmp://play.example/bipai/" + key);
            Row d = live(db, l);
            d.put("cover_url", g.s("cover_url").isEmpty() ? db.defaultCover : g.s("cover_url"));
            return ok("获取成功", d);
        });
        s.on("live", "creategrouplive", r -> {
            if (r.uid == null) return signedOut();
            Row g = db.groups.get(r.i("group_id"));
            if (g == null) return fail("班级不存在");
            if (!db.groupAdmin(g, r.uid)) return fail("只有班级创建者才能直播");
            Row l = db.lives.add("group_id", g.id(), "uid", r.uid, "title", "", "room_id", r.s("room_id"),
                    "stream_key", "", "publish", "", "play", "");
            return ok("创建成功", live(db, l));
        });
        s.on("live", "creategrouplivecontent", r -> {
            if (r.uid == null) return signedOut();
            Row g = db.groups.get(r.i("group_id"));
            if (g == null) return fail("班级不存在");
            if (!db.groupAdmin(g, r.uid)) return fail("只有班级创建者才能直播");
            long now = Store.now();
            List<Row> pic = new ArrayList<>();
            pic.add(new Row().with("type", "LIVE", "value", r.s("play"), "cover_url", r.s("cover_url"), "status", 1,
                    "room_id", r.s("room_id"), "publish", r.s("publish"), "stream_key", r.s("stream_key")));
            Row c = db.contents.add("uid", r.uid, "group_id", g.id(), "org_id", 0, "task_id", 0, "tag_id", 0,
                    "title", r.s("title"), "description", "", "pic", pic, "create_timestamp", now, "update_timestamp", now,
                    "is_top", 0, "is_read", 0);
            Row u = db.user(r.uid);
            return ok("直播创建成功", new Row().with("id", c.s("id"), "uid", c.s("uid"), "group_id", g.id(),
                    "title", c.s("title"), "publish", r.s("publish"), "play", r.s("play"), "room_id", r.s("room_id"),
                    "nickname", u.s("nickname"), "avatar", UserApi.avatar(db, u), "create_time", now));
        });
        s.on("live", "endgrouplive", r -> {
            if (r.uid == null) return signedOut();
            Row c = liveContent(db, r.i("id"));
            if (c == null) return fail("直播不存在");
            if (c.i("uid") != r.uid) return fail("只有主播才能结束直播");
            ((Row) ((List<?>) c.get("pic")).get(0)).put("status", 2);
            c.put("update_timestamp", Store.now());
            return ok("直播已结束", null);
        });
        s.on("live", "updategroupcover", r -> {
            if (r.uid == null) return signedOut();
            Row c = liveContent(db, r.i("id"));
            if (c == null) return fail("直播不存在");
            if (c.i("uid") != r.uid) return fail("只有主播才能修改封面");
            ((Row) ((List<?>) c.get("pic")).get(0)).put("cover_url", r.s("cover_url"));
            return ok("封面已更新", null);
        });
    }

    // ---- JSON shapes ----

    /** A status as the list and detail models read it (detail keeps the TXT entries of pic). */
    static Row status(Store db, Integer viewer, Row c, boolean detail) {
        Row u = db.user(c.i("uid"));
        Row g = db.groups.get(c.i("group_id"));
        Row o = db.orgs.get(orgOf(db, c));
        List<Row> pic = new ArrayList<>();
        for (Object p : (List<?>) c.get("pic")) {
            Row x = (Row) p;
            if (detail || !"TXT".equals(x.s("type"))) pic.add(x);
        }
        Row t = db.tasks.get(c.i("task_id"));
        int tag = c.i("tag_id");
        return new Row().with("id", c.s("id"), "uid", c.s("uid"), "nickname", u == null ? "" : u.s("nickname"),
                "avatar", UserApi.avatar(db, u), "title", c.s("title"), "description", c.s("description"),
                "create_time", Store.time((Long) c.get("create_timestamp")),
                "create_timestamp", c.get("create_timestamp"), "update_timestamp", c.get("update_timestamp"),
                "comments", String.valueOf(db.comments.where(m -> m.i("content_id") == c.id()).size()),
                "likes", String.valueOf(db.likes.where(l -> l.i("content_id") == c.id()).size()),
                "is_like", viewer != null && db.likes.first(l -> l.i("content_id") == c.id() && l.i("uid") == viewer) != null ? 1 : 0,
                "is_mywork", viewer != null && c.i("uid") == viewer ? 1 : 0,
                "group_id", c.s("group_id"), "group_name", g == null ? (o == null ? "" : o.s("name")) : g.s("group_name"),
                "org_id", String.valueOf(orgOf(db, c)), "tag_id", tag,
                "tag_name", c.i("org_id") > 0 ? OrgApi.tagName(db, tag) : taskTag(db, tag),
                "task_id", c.s("task_id"), "task_title", t == null ? "" : t.s("title"), "is_read", c.i("is_read"),
                "is_top", c.i("is_top"), "cover_url", cover(c), "pic", pic);
    }

    static List<Row> statuses(Store db, Integer viewer, List<Row> rows) {
        List<Row> out = new ArrayList<>();
        for (Row c : rows) out.add(status(db, viewer, c, false));
        return out;
    }

    /** A homework task (grouptasklist rows and taskdetail). */
    static Row task(Store db, Integer viewer, Row t, boolean detail) {
        Row u = db.user(t.i("uid"));
        Row g = db.groups.get(t.i("group_id"));
        long deadline = (Long) t.get("deadline");
        List<Row> pic = new ArrayList<>();
        for (Object p : (List<?>) t.get("pic")) {
            Row x = (Row) p;
            if (detail || !"TXT".equals(x.s("type"))) pic.add(x);
        }
        Row first = pic.isEmpty() ? null : pic.get(0);
        for (Row x : pic) if (!"TXT".equals(x.s("type"))) { first = x; break; }
        return new Row().with("id", t.s("id"), "task_id", t.s("id"), "group_id", t.s("group_id"),
                "group_name", g == null ? "" : g.s("group_name"), "uid", t.s("uid"),
                "nickname", u == null ? "" : u.s("nickname"), "avatar", UserApi.avatar(db, u),
                "title", t.s("title"), "description", t.s("description"), "tag_id", t.i("tag_id"),
                "tag_name", taskTag(db, t.i("tag_id")),
                "deadline", deadline > 0 ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(deadline * 1000)) : "",
                "is_end", deadline > 0 && Store.now() >= deadline + 86400 ? 1 : 0,
                "create_time", Store.time((Long) t.get("create_timestamp")), "create_timestamp", t.get("create_timestamp"),
                "complete_num", (db.contents.where(c -> c.i("task_id") == t.id()).size()),
                "is_done_task", viewer != null && db.contents.first(c -> c.i("task_id") == t.id() && c.i("uid") == viewer) != null ? 1 : 0,
                "pic_type", first == null ? "" : first.s("type"),
                "cover_url", first == null || first.s("cover_url").isEmpty() ? db.defaultCover : first.s("cover_url"),
                "pic", pic);
    }

    /** A hand-in row (readtasklist, viewreadtask): the status plus its task's title. */
    static Row handIn(Store db, Integer viewer, Row c) {
        Row row = status(db, viewer, c, false);
        Row t = db.tasks.get(c.i("task_id"));
        row.put("title", t == null ? c.s("title") : t.s("title"));
        row.put("content_title", c.s("title"));
        return row;
    }

    static Row live(Store db, Row l) {
        Row u = db.user(l.i("uid"));
        return new Row().with("id", l.s("id"), "group_id", l.s("group_id"), "uid", l.s("uid"), "title", l.s("title"),
                "room_id", l.s("room_id"), "stream_key", l.s("stream_key"), "publish", l.s("publish"), "play", l.s("play"),
                "nickname", u == null ? "" : u.s("nickname"), "avatar", UserApi.avatar(db, u));
    }

    // ---- helpers ----

    /** The content entries as posted (JSON list of {type, value, cover_url}); types upper case. */
    static List<Row> pics(String json) {
        List<Row> out = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) return out;
        List<Map<String, Object>> in = BackendServer.GSON.fromJson(json, new TypeToken<List<Map<String, Object>>>() {}.getType());
        for (Map<String, Object> m : in) {
            if (m == null) continue;
            String type = String.valueOf(m.get("type")).toUpperCase();
            String value = m.get("value") == null ? "" : String.valueOf(m.get("value"));
            String cover = m.get("cover_url") == null ? "" : String.valueOf(m.get("cover_url"));
            Row x = new Row().with("type", type, "value", value, "cover_url", cover.isEmpty() && "PIC".equals(type) ? value : cover,
                    "status", 0, "room_id", "");
            out.add(x);
        }
        return out;
    }

    static String cover(Row c) {
        for (Object p : (List<?>) c.get("pic")) {
            Row x = (Row) p;
            if ("PIC".equals(x.s("type"))) return x.s("value").isEmpty() ? x.s("cover_url") : x.s("value");
            if (!"TXT".equals(x.s("type")) && !x.s("cover_url").isEmpty()) return x.s("cover_url");
        }
        return "";
    }

    static int orgOf(Store db, Row c) {
        if (c.i("org_id") > 0) return c.i("org_id");
        Row g = db.groups.get(c.i("group_id"));
        return g == null ? 0 : g.i("org_id");
    }

    static String taskTag(Store db, int tag) {
        return tag > 0 && tag <= db.taskTags.size() ? db.taskTags.get(tag - 1) : "";
    }

    static Row likes(Store db, Row c) {
        return new Row().with("id", c.s("id"), "likes", String.valueOf(db.likes.where(l -> l.i("content_id") == c.id()).size()));
    }

    /** Its author, the class's creator or an admin of the organisation. */
    static boolean canDelete(Store db, Row c, int uid) {
        if (c.i("uid") == uid) return true;
        Row g = db.groups.get(c.i("group_id"));
        if (g != null && db.groupAdmin(g, uid)) return true;
        return db.orgAdmin(orgOf(db, c), uid);
    }

    static boolean canReview(Store db, Row c, int uid) {
        Row g = db.groups.get(c.i("group_id"));
        return g != null && db.groupAdmin(g, uid);
    }

    static void deleteContent(Store db, Row c) {
        db.comments.remove(m -> m.i("content_id") == c.id());
        db.likes.remove(l -> l.i("content_id") == c.id());
        db.contents.remove(x -> x == c);
    }

    static Row liveContent(Store db, int id) {
        Row c = db.contents.get(id);
        if (c == null) return null;
        List<?> pic = (List<?>) c.get("pic");
        return !pic.isEmpty() && "LIVE".equals(((Row) pic.get(0)).s("type")) ? c : null;
    }
}
