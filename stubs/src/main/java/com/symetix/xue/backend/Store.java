/*
 * Holds the backend's whole data set in memory: load reads seed.json with Gson, recreates the
 * transient run-time maps, points lessons back at their course or book, and turns seeded day
 * offsets for purchases, studies, coupons and study codes into absolute seconds. Lookups scan the
 * lists in order and give null when nothing matches. Ownership counts an item as owned when it was
 * bought directly or sits inside a bought combo keyed "4-". Media builds PNG covers and QR images,
 * HTML pages and an update zip on request, and keeps QR images and uploads in the uploads map.
 */
package com.symetix.xue.backend;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * In-memory data of the backend stand-in for the app's server, seeded from seed.json next to this
 * class: accounts and their tokens, SMS codes, the catalogue (levels, grades, subjects, regions,
 * teachers, recorded courses with chapters and lessons, mini classes, combos, papers with answer
 * keys, easy-study books with their study codes), orders, coupons, favourites, practice records,
 * groups with plans, and what each user studied. Seed times are given in days relative to now.
 */
final class Store {

    static final long DAY = 24 * 3600L;

    // ---- seeded catalogue ------------------------------------------------------------------

    static final class Version {
        int vercode;
        String vername, desc, isforce;
    }

    /** An id with a name (levels, schools). */
    static final class Named {
        String id, name;
    }

    static final class Grade {
        String id, name, levelId;
    }

    static final class Subject {
        String id, name;
        List<String> levels = new ArrayList<>();
    }

    /** A province, city or district; districts hold schools. */
    static final class Area {
        String id, name;
        List<Area> children = new ArrayList<>();
        List<Named> schools = new ArrayList<>();
    }

    static final class Teacher {
        String id, name, subject, summary, description, words;
    }

    static final class Lesson {
        String id, title, is_free = "0", price = "0.00", content_type = "1", status = "1", paper;
        Course course;
    }

    static final class Chapter {
        String id, title;
        List<Lesson> lessons = new ArrayList<>();
    }

    /** A recorded course (kind 1) or a mini class (kind 2). */
    static final class Course {
        String id, title, levelId, gradeId, subjectId, teacherId, price, original_price, description;
        int kind, buy_count, createdDays, validDays = 365, oneBuy;
        boolean hot;
        /** Top-level lessons (list type "0") and chapters (list type "1"). */
        List<Lesson> lessons = new ArrayList<>();
        List<Chapter> chapters = new ArrayList<>();
        List<String> papers = new ArrayList<>();
    }

    static final class Pack {
        String id, title, levelId, price, original_price, description;
        int buy_count, createdDays, validDays = 365;
        List<String> items = new ArrayList<>();
    }

    static final class Question {
        String id, type, stem, answer, analysis;
        int score;
        List<String> metas = new ArrayList<>();
        List<Question> sons = new ArrayList<>();
    }

    static final class Paper {
        String id, paper_title, type, year, proId, cityId, levelId, gradeId, subjectId, price, original_price;
        String isFile = "2";
        /** Listed in the question bank (the others are practice sets of courses and lessons). */
        boolean bank;
        int buy_count, attent_count, createdDays, validDays = 365;
        List<Question> questions = new ArrayList<>();
    }

    static final class Flash {
        String type, id;
    }

    /** A lesson of an easy-study book, reached by its study code. */
    static final class BookLesson {
        /** url: a page under /media/ this code opens instead of a lesson (answered 515). */
        String code, title, video_type = "1", type = "2", qrprice = "2.00", url;
        int isfree, publishDays;
        boolean empty;
        List<String> questions = new ArrayList<>();
        Book book;
    }

    static final class Book {
        String id, title, price, qrcode_sale = "1", levelId;
        int book_type = 1, validDays = 300;
        boolean shelved, completeInfo;
        List<BookLesson> lessons = new ArrayList<>();
    }

    /** An activation code of a book; see {@link #state()} for the state names. */
    static final class StudyCode {
        String code, coding, bookId, owner;
        /** Seconds; opens = first day of use, activated/endtime once activated. */
        long opens, activated, endtime;
        boolean shelved;
        String seedState;
        int openDays;

        String state() {
            long now = now();
            if (shelved) return "shelved";
            if (owner == null) return opens > now ? "notopen" : "unused";
            if (endtime < now) return "expired";
            return "active";
        }

        void setState(String s, Account who) {
            long now = now();
            shelved = false;
            opens = now - DAY;
            owner = null;
            activated = endtime = 0;
            switch (s) {
                case "unused":
                    break;
                case "notopen":
                    opens = now + 30 * DAY;
                    break;
                case "shelved":
                    shelved = true;
                    break;
                case "self":
                case "other":
                case "active":
                    owner = who == null ? null : who.pid;
                    activated = now - DAY;
                    endtime = now + 300 * DAY;
                    break;
                case "expired":
                    owner = who == null ? null : who.pid;
                    activated = now - 400 * DAY;
                    endtime = now - 100 * DAY;
                    break;
                default:
                    throw new IllegalArgumentException("unknown study-code state " + s);
            }
        }
    }

    static final class Plan {
        String id, title;
        int startDays, endDays;
        List<String> contents = new ArrayList<>();
    }

    static final class Group {
        String id, name, bookId;
        int capacity = 50;
        List<String> members = new ArrayList<>();
        List<Plan> plans = new ArrayList<>();
    }

    static final class Partner {
        String username, password, name;
    }

    // ---- users and their records -----------------------------------------------------------

    static final class Coupon {
        String id, title, type, discount, limit = "4", total = "0", first_enable = "0", usedOrder;
        List<String> goods_type;
        int startDays, endDays;
        long start, end;
    }

    static final class Practice {
        String cid, paperId;
        long time;
        int score, total, right;
        Map<String, String> answers = new LinkedHashMap<>();
        List<String> wrong = new ArrayList<>();
    }

    static final class Account {
        String pid, phone, password, nickname, avatar, username, wechat, wechatname, levelId;
        String proId, cityId, regionId, schoolId, classname;
        /** "kind-id", newest first (1 course, 2 mini class, 3 paper, 4 combo). */
        List<String> favourites = new ArrayList<>();
        /** "kind-id" bought, with the time bought in seconds (5 is a single lesson, 7 a book). */
        Map<String, Long> bought = new LinkedHashMap<>();
        List<String> seedBought = new ArrayList<>();
        List<Coupon> coupons = new ArrayList<>();
        /** Lesson ids and study codes studied, with the time in seconds. */
        Map<String, Long> studied = new LinkedHashMap<>();
        List<Practice> practices = new ArrayList<>();
        transient String token, refreshToken, previousRefreshToken;
        transient boolean stale;
    }

    static final class Order {
        String order_id, pid, price, discount = "0.00", subject, payMent, coupon;
        long created;
        boolean paid;
        List<String> items = new ArrayList<>();
    }

    static final class Sms {
        String code, type;
        long time;
    }

    // ---- the store -------------------------------------------------------------------------

    transient Backend backend;
    Version version;
    List<Named> levels = new ArrayList<>();
    List<Grade> grades = new ArrayList<>();
    List<Subject> subjects = new ArrayList<>();
    List<String> years = new ArrayList<>();
    List<Area> provinces = new ArrayList<>();
    List<Teacher> teachers = new ArrayList<>();
    List<Course> courses = new ArrayList<>();
    List<Pack> packages = new ArrayList<>();
    List<Paper> papers = new ArrayList<>();
    List<Flash> flash = new ArrayList<>();
    List<Book> books = new ArrayList<>();
    List<StudyCode> codes = new ArrayList<>();
    List<Group> groups = new ArrayList<>();
    List<Partner> partners = new ArrayList<>();
    List<Account> accounts = new ArrayList<>();

    transient List<Order> orders = new ArrayList<>();
    transient Map<String, Sms> sms = new HashMap<>();
    /** Tokens replaced by a later login, with the owner's pid (answered 777). */
    transient Map<String, String> replacedTokens = new HashMap<>();
    /** Tokens replaced by a refresh (answered 444, so a late caller refreshes too). */
    transient Map<String, String> refreshedTokens = new HashMap<>();
    /** Media made at run time (uploaded avatars, QR images), by name under /media/. */
    transient Map<String, byte[]> uploads = new HashMap<>();
    private transient SecureRandom random = new SecureRandom();
    private transient int seq = 1000;

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static Store load(Backend backend) throws IOException {
        Store s;
        InputStreamReader in = new InputStreamReader(Backend.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8);
        try {
            s = new Gson().fromJson(in, Store.class);
        } finally {
            in.close();
        }
        s.backend = backend;
        s.orders = new ArrayList<>();
        s.sms = new HashMap<>();
        s.replacedTokens = new HashMap<>();
        s.refreshedTokens = new HashMap<>();
        s.uploads = new HashMap<>();
        s.random = new SecureRandom();
        s.seq = 1000;
        long now = now();
        for (Course c : s.courses) {
            for (Lesson l : c.lessons) l.course = c;
            for (Chapter ch : c.chapters) for (Lesson l : ch.lessons) l.course = c;
        }
        for (Book b : s.books) for (BookLesson l : b.lessons) l.book = b;
        for (Account a : s.accounts) {
            for (String k : a.seedBought) a.bought.put(k, now - 10 * DAY);
            for (Map.Entry<String, Long> e : a.studied.entrySet()) if (e.getValue() == 0) e.setValue(now - 3 * DAY);
            for (Coupon c : a.coupons) {
                c.start = now + c.startDays * DAY;
                c.end = now + c.endDays * DAY;
            }
        }
        for (StudyCode c : s.codes) {
            String state = c.seedState == null ? "unused" : c.seedState;
            Account who = null;
            if (c.owner != null) who = s.account(c.owner);
            c.setState(state, who);
        }
        return s;
    }

    // ---- lookups ---------------------------------------------------------------------------

    Account account(String pid) {
        for (Account a : accounts) if (a.pid.equals(pid)) return a;
        return null;
    }

    Account accountByPhone(String phone) {
        if (phone == null) return null;
        for (Account a : accounts) if (phone.equals(a.phone)) return a;
        return null;
    }

    Account accountByToken(String token) {
        for (Account a : accounts) if (token.equals(a.token)) return a;
        return null;
    }

    Account newAccount(String phone, String password, String nickname) {
        Account a = new Account();
        a.pid = String.valueOf(nextId());
        a.phone = phone;
        a.password = password;
        a.nickname = nickname;
        accounts.add(a);
        return a;
    }

    /** New token and refresh token; the old token is kept as replaced (777). */
    void issueTokens(Account a) {
        if (a.token != null) replacedTokens.put(a.token, a.pid);
        if (a.refreshToken != null && !a.refreshToken.equals(a.previousRefreshToken)) a.previousRefreshToken = null;
        a.token = secret();
        a.refreshToken = secret();
        a.stale = false;
    }

    String secret() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format(Locale.ROOT, "%02x", x));
        return sb.toString();
    }

    String smsCode() {
        return String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
    }

    int nextId() {
        return ++seq;
    }

    Course course(String id) {
        for (Course c : courses) if (c.id.equals(id)) return c;
        return null;
    }

    Lesson lesson(String id) {
        for (Course c : courses) {
            for (Lesson l : c.lessons) if (l.id.equals(id)) return l;
            for (Chapter ch : c.chapters) for (Lesson l : ch.lessons) if (l.id.equals(id)) return l;
        }
        return null;
    }

    List<Lesson> lessonsOf(Course c) {
        List<Lesson> all = new ArrayList<>(c.lessons);
        for (Chapter ch : c.chapters) all.addAll(ch.lessons);
        return all;
    }

    Pack pack(String id) {
        for (Pack p : packages) if (p.id.equals(id)) return p;
        return null;
    }

    Paper paper(String id) {
        for (Paper p : papers) if (p.id.equals(id)) return p;
        return null;
    }

    Question question(String id) {
        for (Paper p : papers) {
            for (Question q : p.questions) {
                if (q.id.equals(id)) return q;
                for (Question s : q.sons) if (s.id.equals(id)) return s;
            }
        }
        return null;
    }

    Teacher teacher(String id) {
        for (Teacher t : teachers) if (t.id.equals(id)) return t;
        return null;
    }

    Subject subject(String id) {
        for (Subject s : subjects) if (s.id.equals(id)) return s;
        return null;
    }

    Book book(String id) {
        for (Book b : books) if (b.id.equals(id)) return b;
        return null;
    }

    BookLesson bookLesson(String code) {
        for (Book b : books) for (BookLesson l : b.lessons) if (l.code.equals(code)) return l;
        return null;
    }

    StudyCode studyCode(String code) {
        for (StudyCode c : codes) if (c.code.equals(code)) return c;
        return null;
    }

    Group group(String id) {
        for (Group g : groups) if (g.id.equals(id)) return g;
        return null;
    }

    Group groupOf(Account a, String bookId) {
        for (Group g : groups) if (g.bookId.equals(bookId) && g.members.contains(a.pid)) return g;
        return null;
    }

    Plan plan(String id) {
        for (Group g : groups) for (Plan p : g.plans) if (p.id.equals(id)) return p;
        return null;
    }

    Area area(String id) {
        for (Area p : provinces) {
            if (p.id.equals(id)) return p;
            for (Area c : p.children) {
                if (c.id.equals(id)) return c;
                for (Area d : c.children) if (d.id.equals(id)) return d;
            }
        }
        return null;
    }

    List<Order> ordersOf(Account a) {
        List<Order> out = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) if (orders.get(i).pid.equals(a.pid)) out.add(orders.get(i));
        return out;
    }

    Order order(String id) {
        for (Order o : orders) if (o.order_id.equals(id)) return o;
        return null;
    }

    Practice lastPractice(Account a, String paperId) {
        for (int i = a.practices.size() - 1; i >= 0; i--) {
            Practice p = a.practices.get(i);
            if (paperId.equals(p.paperId) || paperId.equals(p.cid)) return p;
        }
        return null;
    }

    /** The account's activation of the book that is still running, or null. */
    StudyCode activation(Account a, String bookId) {
        if (a == null) return null;
        StudyCode best = null;
        for (StudyCode c : codes) {
            if (a.pid.equals(c.owner) && c.bookId.equals(bookId) && !c.shelved) {
                if (best == null || c.endtime > best.endtime) best = c;
            }
        }
        return best;
    }

    // ---- ownership -------------------------------------------------------------------------

    /** Whether the account owns the item "kind-id", directly or through a combo it bought. */
    boolean owns(Account a, String key) {
        if (a == null) return false;
        if (a.bought.containsKey(key)) return true;
        for (String k : a.bought.keySet()) {
            if (k.startsWith("4-")) {
                Pack p = pack(k.substring(2));
                if (p != null && p.items.contains(key)) return true;
            }
        }
        return false;
    }

    boolean ownsLesson(Account a, Lesson l) {
        return a != null && (owns(a, "1-" + l.course.id) || owns(a, "2-" + l.course.id) || a.bought.containsKey("5-" + l.id));
    }

    /** When the account's access to the item ends (seconds), or 0 if it does not own it. */
    long validUntil(Account a, String key, int validDays) {
        Long t = a.bought.get(key);
        if (t == null) {
            for (Map.Entry<String, Long> e : a.bought.entrySet()) {
                if (e.getKey().startsWith("4-")) {
                    Pack p = pack(e.getKey().substring(2));
                    if (p != null && p.items.contains(key)) t = e.getValue();
                }
            }
        }
        return t == null ? 0 : t + validDays * DAY;
    }

    // ---- media -----------------------------------------------------------------------------

    static final class Media {
        final String type;
        final byte[] body;

        Media(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** The file served under /media/NAME, or null. */
    Media media(String name) throws IOException {
        byte[] up = uploads.get(name);
        if (name.startsWith("avatar/") && up != null) return new Media("image/png", up);
        if (name.startsWith("qr/") && up != null) return new Media("image/png", up);
        if (name.startsWith("cover/") || name.startsWith("avatar/")) return new Media("image/png", Png.tile(name));
        if (name.startsWith("video/")) return new Media("video/mp4", Backend.resource("lesson.mp4"));
        if (name.startsWith("audio/")) return new Media("audio/mpeg", Backend.resource("lesson.mp3"));
        if (name.startsWith("page/") && up != null) return new Media("text/html; charset=utf-8", up);
        if (name.startsWith("user/") && account(name.substring(5)) != null) {
            String html = "<html><head><meta charset=\"utf-8\"></head><body><h1>" + account(name.substring(5)).nickname + "</h1></body></html>";
            return new Media("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        if (name.equals("apk/xue-" + version.vername + ".apk") && version.vercode > 1) {
            return new Media("application/vnd.android.package-archive", apk(version));
        }
        if (name.startsWith("courseware/")) {
            String id = name.substring("courseware/".length()).replace(".html", "");
            Lesson l = lesson(id);
            Paper p = paper(id);
            if (l == null && p == null) return null;
            String head = l != null ? l.course.title : p.paper_title, title = l != null ? l.title : p.paper_title;
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
                    .append("</title></head><body><h1>").append(head).append("</h1><h2>").append(title).append("</h2>");
            if (p != null) for (Question q : p.questions) html.append("<p>").append(q.stem).append("</p>");
            html.append("</body></html>");
            return new Media("text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    /** The offered update: a zip (as a package is) whose one entry names its version. */
    static byte[] apk(Version v) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
            zip.write(("versionCode=" + v.vercode + "\nversionName=" + v.vername + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    String cover(String key) {
        return backend.mediaUrl("cover/" + key + ".png");
    }

    String video(String id) {
        return backend.mediaUrl("video/" + id + ".mp4");
    }

    String audio(String id) {
        return backend.mediaUrl("audio/" + id + ".mp3");
    }

    /** A QR image of the text, served under /media/qr/KEY.png. */
    String qr(String key, String text) {
        String name = "qr/" + key + ".png";
        if (!uploads.containsKey(name)) uploads.put(name, Png.qr(text));
        return backend.mediaUrl(name);
    }

    /** Small PNG writer (8-bit grey or RGB, no filters), enough for QR codes and cover tiles. */
    static final class Png {

        static byte[] qr(String text) {
            try {
                BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
                byte[][] rows = new byte[m.getHeight()][m.getWidth()];
                for (int y = 0; y < m.getHeight(); y++)
                    for (int x = 0; x < m.getWidth(); x++) rows[y][x] = (byte) (m.get(x, y) ? 0 : 255);
                return encode(m.getWidth(), m.getHeight(), 0, rows);
            } catch (WriterException e) {
                throw new IllegalStateException(e);
            }
        }

        /** A 160x90 tile whose colours follow the name, so each item gets its own cover. */
        static byte[] tile(String name) {
            int h = name.hashCode();
            int w = 160, ht = 90;
            byte[][] rows = new byte[ht][w * 3];
            for (int y = 0; y < ht; y++) {
                for (int x = 0; x < w; x++) {
                    boolean band = ((x + y) / 15) % 2 == 0;
                    int c = band ? h : ~h;
                    rows[y][x * 3] = (byte) (0x40 | (c >> 16 & 0xbf));
                    rows[y][x * 3 + 1] = (byte) (0x40 | (c >> 8 & 0xbf));
                    rows[y][x * 3 + 2] = (byte) (0x40 | (c & 0xbf));
                }
            }
            return encode(w, ht, 2, rows);
        }

        static byte[] encode(int w, int h, int colorType, byte[][] rows) {
            try {
                ByteArrayOutputStream raw = new ByteArrayOutputStream();
                DeflaterOutputStream z = new DeflaterOutputStream(raw);
                for (byte[] row : rows) {
                    z.write(0);
                    z.write(row);
                }
                z.close();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
                ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
                int32(ihdr, w);
                int32(ihdr, h);
                ihdr.write(8);
                ihdr.write(colorType);
                ihdr.write(new byte[]{0, 0, 0});
                chunk(out, "IHDR", ihdr.toByteArray());
                chunk(out, "IDAT", raw.toByteArray());
                chunk(out, "IEND", new byte[0]);
                return out.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
            int32(out, data.length);
            byte[] t = type.getBytes(StandardCharsets.US_ASCII);
            out.write(t);
            out.write(data);
            CRC32 crc = new CRC32();
            crc.update(t);
            crc.update(data);
            int32(out, (int) crc.getValue());
        }

        private static void int32(ByteArrayOutputStream out, int v) {
            out.write(v >>> 24);
            out.write(v >>> 16);
            out.write(v >>> 8);
            out.write(v);
        }
    }
}
