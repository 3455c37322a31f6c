// Stand-in backend state: in-memory tables (users from the accounts file, everything else made by requests).
package backend;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

class Store {

    /** A stored record; values are Strings, Integers, Longs or lists. */
    static class Row extends LinkedHashMap<String, Object> {
        int id() {
            return i("id");
        }

        int i(String k) {
            Object v = get(k);
            return v instanceof Number ? ((Number) v).intValue() : v == null || "".equals(v) ? 0 : Integer.parseInt(v.toString());
        }

        String s(String k) {
            Object v = get(k);
            return v == null ? "" : v.toString();
        }

        Row with(Object... kv) {
            for (int n = 0; n < kv.length; n += 2) put((String) kv[n], kv[n + 1]);
            return this;
        }
    }

    static class Table {
        final List<Row> rows = new ArrayList<>();
        final int[] seq;

        Table() {
            seq = new int[1];
        }

        /** Shares the id sequence with another table, so an id names one record of either. */
        Table(Table share) {
            seq = share.seq;
        }

        Row add(Object... kv) {
            Row r = new Row();
            synchronized (seq) {
                r.put("id", ++seq[0]);
            }
            synchronized (this) {
                r.with(kv);
                rows.add(r);
            }
            return r;
        }

        synchronized Row get(int id) {
            for (Row r : rows) if (r.id() == id) return r;
            return null;
        }

        synchronized List<Row> where(Predicate<Row> p) {
            List<Row> out = new ArrayList<>();
            for (Row r : rows) if (p.test(r)) out.add(r);
            return out;
        }

        synchronized Row first(Predicate<Row> p) {
            for (Row r : rows) if (p.test(r)) return r;
            return null;
        }

        synchronized void remove(Predicate<Row> p) {
            rows.removeIf(p);
        }

        /** Newest first. */
        synchronized List<Row> newest(Predicate<Row> p) {
            List<Row> out = where(p);
            Collections.reverse(out);
            return out;
        }
    }

    final Table users = new Table();
    final Table orgs = new Table();
    final Table orgMembers = new Table();   // org_id, uid, role OWNER|ADMIN|USER, star 0|1
    final Table groups = new Table();
    final Table groupMembers = new Table(); // group_id, uid, status 0 pending|1 joined
    final Table contents = new Table();     // statuses, hand-ins, org posts, live posts
    final Table tasks = new Table(contents); // deletetask is sent a task id or a hand-in id
    final Table comments = new Table();
    final Table likes = new Table();
    final Table messages = new Table();
    final Table lives = new Table();
    final Table feedback = new Table();

    final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    final Set<String> uploadTokens = Collections.synchronizedSet(new HashSet<String>());
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    /** From the data file: media host prefix, record covers, tag names. */
    String mediaHost = "http://media.example/";
    final List<String> recordCovers = new ArrayList<>();
    String defaultAvatar = "";
    String defaultCover = "";
    final List<String> taskTags = new ArrayList<>();
    final List<String> orgTagNames = new ArrayList<>();
    final List<String> linkMessages = new ArrayList<>();

    void addUser(String phone, String password, String nickname) {
        users.add("phone", phone, "password", password, "nickname", nickname, "avatar", "",
                "signature", "", "sex", 0, "birthday", "");
    }

    /** accounts file: one line per account, phone=password,nickname */
    void loadAccounts(String path) {
        Properties p = load(path);
        List<String> phones = new ArrayList<>(p.stringPropertyNames());
        Collections.sort(phones);
        for (String phone : phones) {
            String[] v = p.getProperty(phone).split(",", 2);
            addUser(phone, v[0].trim(), v.length > 1 ? v[1].trim() : phone);
        }
    }

    /**
     * data file: media.host, files (pictures beside it, served by name), record.covers,
     * default.avatar, default.cover, task.tags, org.tags, link.messages
     */
    void loadData(String path) {
        Properties p = load(path);
        mediaHost = p.getProperty("media.host", mediaHost);
        File dir = new File(path).getAbsoluteFile().getParentFile();
        for (String name : list(p.getProperty("files"))) {
            try {
                uploads.put(name, Files.readAllBytes(new File(dir, name).toPath()));
            } catch (IOException e) {
                System.err.println("backend: no file " + name);
            }
        }
        for (String name : list(p.getProperty("record.covers"))) recordCovers.add(mediaHost + name);
        defaultAvatar = mediaHost + p.getProperty("default.avatar", "");
        defaultCover = mediaHost + p.getProperty("default.cover", "");
        taskTags.addAll(list(p.getProperty("task.tags")));
        orgTagNames.addAll(list(p.getProperty("org.tags")));
        linkMessages.addAll(list(p.getProperty("link.messages")));
    }

    private static List<String> list(String v) {
        List<String> out = new ArrayList<>();
        if (v != null) for (String s : v.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    private static Properties load(String path) {
        Properties p = new Properties();
        File f = new File(path);
        if (f.isFile()) {
            try (InputStreamReader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                p.load(in);
            } catch (IOException e) {
                System.err.println("backend: cannot read " + path + ": " + e);
            }
        } else {
            System.err.println("backend: no file " + f.getAbsolutePath());
        }
        return p;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    // ---- shared lookups ----

    Row user(int uid) {
        return users.get(uid);
    }

    Row orgMember(int orgId, Integer uid) {
        return uid == null ? null : orgMembers.first(m -> m.i("org_id") == orgId && m.i("uid") == uid);
    }

    /** OWNER or ADMIN of the organisation. */
    boolean orgAdmin(int orgId, Integer uid) {
        Row m = orgMember(orgId, uid);
        return m != null && !"USER".equals(m.s("role"));
    }

    Row groupMember(int groupId, Integer uid) {
        return uid == null ? null : groupMembers.first(m -> m.i("group_id") == groupId && m.i("uid") == uid);
    }

    boolean inGroup(int groupId, Integer uid) {
        Row m = groupMember(groupId, uid);
        return m != null && m.i("status") == 1;
    }

    /** The class's creator, or an admin of its organisation. */
    boolean groupAdmin(Row group, Integer uid) {
        return uid != null && (group.i("uid") == uid || orgAdmin(group.i("org_id"), uid));
    }
}
