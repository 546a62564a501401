package com.symetix.xue.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.symetix.xue.backend.Req.o;
import static com.symetix.xue.backend.Req.ok;
import static com.symetix.xue.backend.Req.one;
import static com.symetix.xue.backend.Req.reply;
import static com.symetix.xue.backend.Req.status;

/**
 * Backend stand-in for the app's server: easy study. Study codes printed in books ("s", one per
 * lesson) and activation codes ("a", one per book copy) with their states, online activation,
 * the download list of a book, study records and progress, study groups with their plans, and
 * the study reports.
 * Study-code replies: 200 playable, 448 activate the book first, 453 activation expired,
 * 490 no content yet, 494 no media, 511 shelved, 515 a web page, 415 log in first.
 * Activation replies: 440 no such code, 447 used by someone else, 449 already yours,
 * 451 disabled (shelved), 452 not open yet, 453 expired.
 */
final class Study {

    private final Store s;
    private final Catalogue views;
    private final Exams exams;

    Study(Store s) {
        this.s = s;
        this.views = new Catalogue(s);
        this.exams = new Exams(s);
    }

    void register(Map<String, Backend.Handler> h) {
        h.put("getQRcode", this::getQRcode);
        h.put("setQRcode", this::setQRcode);
        h.put("activeOnline", this::activeOnline);
        h.put("activeDate", this::activeDate);
        h.put("myQrcode", this::myQrcode);
        h.put("saveBook", this::saveBook);
        h.put("showAllInfo", this::showAllInfo);
        h.put("saveStudy", this::saveStudy);
        h.put("learnProgress", this::learnProgress);
        h.put("joinGroup", this::joinGroup);
        h.put("group", this::group);
        h.put("getGroupInfo", this::groupInfo);
        h.put("isPass", this::isPass);
        h.put("saveGroupStudy", this::saveGroupStudy);
        h.put("getPlanInfo", this::planList);
        h.put("report", this::report);
        h.put("lastPlan", this::lastPlan);
        h.put("planInfo", this::planInfo);
    }

    // ---- study codes -----------------------------------------------------------------------

    private boolean canPlay(Store.Account a, Store.BookLesson l) {
        Store.StudyCode act = s.activation(a, l.book.id);
        return "1".equals(l.type) || l.isfree == 0 || (act != null && act.endtime >= Store.now())
                || s.owns(a, "7-" + l.book.id) || s.owns(a, "9-" + l.code)
                || (l.isfree == 1 && a != null && a.schoolId != null);
    }

    /** The lesson as the playing screens read it (AynchronousCourseDataInfo). */
    private Map<String, Object> lessonData(Store.Account a, Store.BookLesson l, int isBind, int isfree) {
        Store.Book b = l.book;
        Store.StudyCode act = s.activation(a, b.id);
        List<Store.Question> practice = exams.questionsOf(l.code, 0);
        Map<String, Object> micro = o("id", l.code, "sid", l.code, "title", l.title, "cover", s.cover("7-" + b.id),
                "video", "2".equals(l.video_type) ? s.audio(l.code) : s.video(l.code), "video_type", l.video_type,
                "pcount", practice.size(), "tcount", 0);
        List<Object> questions = new ArrayList<>();
        for (Store.Question q : practice) questions.add(views.topic(q, null));
        return o("title", l.title, "type", l.type, "isBind", isBind, "isfree", isfree, "video_type", l.video_type,
                "study_code", l.code, "book", b.title, "microCourse", micro, "question", questions,
                "price", b.price, "qrprice", l.qrprice, "qrcode_sale", b.qrcode_sale, "qrcodeTitle", l.title,
                "publish_time", Store.now() + l.publishDays * Store.DAY,
                "endtime", act == null ? "" : String.valueOf(act.endtime), "url", "");
    }

    /** A lesson the reader may not play yet: what it is and costs, without its media or questions. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> withoutMedia(Map<String, Object> d) {
        ((Map<String, Object>) d.get("microCourse")).put("video", "");
        d.put("question", new ArrayList<>());
        return d;
    }

    private Map<String, Object> codeInfo(Store.StudyCode c) {
        Store.Account owner = c.owner == null ? null : s.account(c.owner);
        return o("coding", c.coding, "activated", String.valueOf(c.activated), "endtime", String.valueOf(c.endtime),
                "cellphone", owner == null || owner.phone == null ? "0" : owner.phone);
    }

    /** getQRcode: "s" (or "id") a study code, "a" an activation code. */
    private Object getQRcode(Req r) {
        if (r.has("a")) return activationInfo(r);
        String code = r.get("s", r.get("id", ""));
        Store.BookLesson l = s.bookLesson(code);
        if (l == null) return reply("490", "该学习码暂无内容", Req.listOf(o("title", "", "publish_time", 0)));
        Store.Account a = r.optUser();
        Store.Book b = l.book;
        if (a == null) return reply("415", "请先登录", Req.listOf(o("title", l.title)));
        if (b.shelved) return reply("511", "该课本已下架", Req.listOf(o("title", b.title)));
        if (l.url != null) return reply("515", "学习地址", Req.listOf(o("title", l.title, "url", s.backend.mediaUrl(l.url))));
        if (l.empty) return reply("490", "本课内容正在制作中", Req.listOf(lessonData(a, l, 0, 0)));
        if (!"1".equals(l.video_type) && !"2".equals(l.video_type)) return reply("494", "本课暂无音视频", Req.listOf(lessonData(a, l, 0, 0)));
        Store.StudyCode act = s.activation(a, b.id);
        boolean bound = (act != null && act.endtime >= Store.now()) || s.owns(a, "7-" + b.id) || s.owns(a, "9-" + l.code);
        if ("1".equals(l.type) || bound) return one(lessonData(a, l, bound ? 1 : 0, 0));
        if (l.isfree == 0) return one(lessonData(a, l, 0, 0));
        if (act != null) {
            Map<String, Object> d = withoutMedia(lessonData(a, l, 0, 0));
            d.put("info", codeInfo(act));
            return reply("453", "激活码已过期", Req.listOf(d));
        }
        if (l.isfree == 1) return one(lessonData(a, l, 0, a.schoolId == null ? 1 : 0));
        Map<String, Object> d = withoutMedia(lessonData(a, l, a.schoolId == null ? 0 : 1, 0));
        d.put("title", b.title);
        return reply("448", "请先激活课本", Req.listOf(d));
    }

    private Object activationInfo(Req r) {
        Store.StudyCode c = s.studyCode(r.get("a"));
        if (c == null) return reply("440", "激活码无效", Req.listOf(o("title", "")));
        Store.Account a = r.optUser();
        Store.Book b = s.book(c.bookId);
        if (a == null) return reply("415", "请先登录", Req.listOf(o("title", b.title)));
        if (c.shelved || b.shelved) return reply("511", "该课本已下架", Req.listOf(o("title", b.title)));
        Map<String, Object> d = o("title", b.title, "bookId", b.id, "type", "2", "endtime", String.valueOf(c.endtime));
        d.put("info", codeInfo(c));
        return one(d);
    }

    /** Activates a book with an activation code. */
    private Object setQRcode(Req r) {
        Store.StudyCode c = s.studyCode(r.get("a", ""));
        if (c == null) return reply("440", "激活码无效", Req.listOf(o("title", "")));
        Store.Account a = r.user();
        Store.Book b = s.book(c.bookId);
        Map<String, Object> d = o("title", b.title);
        d.put("info", codeInfo(c));
        long now = Store.now();
        switch (c.state()) {
            case "shelved":
                return reply("451", "此激活码已被禁用", Req.listOf(d));
            case "notopen":
                return reply("452", "此激活码尚未开始启用", Req.listOf(d));
            case "expired":
                return reply(a.pid.equals(c.owner) ? "453" : "447", a.pid.equals(c.owner) ? "激活码已过期" : "激活码已被他人激活", Req.listOf(d));
            case "active":
                return reply(a.pid.equals(c.owner) ? "449" : "447", a.pid.equals(c.owner) ? "您已绑定该激活码" : "激活码已被他人激活", Req.listOf(d));
            default:
                c.owner = a.pid;
                c.activated = now;
                c.endtime = now + b.validDays * Store.DAY;
                d.put("endtime", String.valueOf(c.endtime));
                d.put("info", codeInfo(c));
                return ok("激活成功", Req.listOf(d));
        }
    }

    /** What buying the book or the lesson online costs. */
    private Object activeOnline(Req r) {
        Store.Account a = r.user();
        Store.BookLesson l = s.bookLesson(r.get("s", ""));
        if (l == null) return status("404", "学习码不存在");
        Map<String, Object> d = withoutMedia(lessonData(a, l, a.schoolId == null ? 0 : 1, 0));
        d.put("title", l.book.title);
        d.put("bookId", l.book.id);
        return one(d);
    }

    /** When the account's activation of the code's book ends ("" when it has none). */
    private Object activeDate(Req r) {
        Store.Account a = r.user();
        String id = r.get("id", "");
        Store.BookLesson l = s.bookLesson(id);
        Store.StudyCode code = s.studyCode(id);
        String bookId = l != null ? l.book.id : code != null ? code.bookId : id;
        Store.StudyCode act = s.activation(a, bookId);
        return one(o("endtime", act == null ? "" : String.valueOf(act.endtime)));
    }

    private Object myQrcode(Req r) {
        Store.Account a = r.user();
        String text = s.backend.mediaUrl("user/" + a.pid);
        return one(o("pic", s.qr("user-" + a.pid, text), "text", text));
    }

    // ---- downloads, study records ----------------------------------------------------------

    /** The lessons of the code's book, marked downloadable (isfree "0", status "1") or not. */
    private Object saveBook(Req r) {
        Store.Account a = r.user();
        String id = r.get("id", "");
        Store.BookLesson code = s.bookLesson(id);
        Store.Book b = code != null ? code.book : s.book(id);
        if (b == null) return status("404", "课本不存在");
        List<Object> out = new ArrayList<>();
        for (Store.BookLesson l : b.lessons) {
            out.add(o("id", l.code, "title", l.title, "isfree", canPlay(a, l) ? "0" : "1", "status", l.empty ? "2" : "1"));
        }
        return ok(out);
    }

    /** The chosen lessons with their media, grouped by book, for downloading. */
    private Object showAllInfo(Req r) {
        Store.Account a = r.user();
        Store.Book book = null;
        List<Object> seq = new ArrayList<>();
        for (String code : r.list("ids")) {
            Store.BookLesson l = s.bookLesson(code);
            if (l == null || l.empty || !canPlay(a, l)) continue;
            if (book == null) book = l.book;
            Map<String, Object> d = lessonData(a, l, 1, 0);
            seq.add(o("microCourse", d.get("microCourse"), "question", d.get("question")));
        }
        if (book == null) return status("400", "没有可下载的内容");
        List<Object> info = new ArrayList<>();
        info.add(seq);
        return one(o("book", o("id", book.id, "title", book.title, "cover", s.cover("7-" + book.id)), "info", info));
    }

    /** Records that lessons (ids: lesson ids, study codes or course ids) were studied. */
    private Object saveStudy(Req r) {
        Store.Account a = r.user();
        long now = Store.now();
        for (String id : r.list("ids")) a.studied.put(id, now);
        return ok("记录成功", new ArrayList<>());
    }

    /** Progress of each course and book the account has. */
    private Object learnProgress(Req r) {
        Store.Account a = r.user();
        List<Object> out = new ArrayList<>();
        Map<String, Long> have = new java.util.LinkedHashMap<>(a.bought);
        for (Store.StudyCode c : s.codes) if (a.pid.equals(c.owner) && !have.containsKey("7-" + c.bookId)) have.put("7-" + c.bookId, c.activated);
        for (Map.Entry<String, Long> e : have.entrySet()) {
            String key = e.getKey(), id = key.substring(2);
            List<String> ids = new ArrayList<>();
            String title = null;
            if ((key.startsWith("1-") || key.startsWith("2-")) && s.course(id) != null) {
                title = s.course(id).title;
                for (Store.Lesson l : s.lessonsOf(s.course(id))) ids.add(l.id);
                if (ids.isEmpty()) ids.add(id);
            } else if (key.startsWith("7-") && s.book(id) != null) {
                title = s.book(id).title;
                for (Store.BookLesson l : s.book(id).lessons) ids.add(l.code);
            }
            if (title == null) continue;
            int learned = 0;
            for (String x : ids) if (a.studied.containsKey(x)) learned++;
            out.add(o("title", title, "lesson_count", ids.size(), "learn_count", learned,
                    "learn_over", learned >= ids.size() ? 1 : 0, "created", String.valueOf(e.getValue()), "type", key.charAt(0) - '0'));
        }
        return ok(out);
    }

    // ---- groups ----------------------------------------------------------------------------

    /** Join a group by the id in its QR code. 600 already in it, 601 in another group of the
     * book, 602 book not activated, 603 no such group or full. */
    private Object joinGroup(Req r) {
        Store.Account a = r.user();
        Store.Group g = s.group(r.get("id", ""));
        if (g == null) return status("603", "小组不存在");
        if (g.members.contains(a.pid)) return status("600", "已经加入该小组");
        Store.Group other = s.groupOf(a, g.bookId);
        if (other != null) return status("601", "您已加入本书的学习小组：" + other.name);
        Store.StudyCode act = s.activation(a, g.bookId);
        if ((act == null || act.endtime < Store.now()) && !s.owns(a, "7-" + g.bookId)) return status("602", "请先激活本书再加入小组");
        if (g.members.size() >= g.capacity) return status("603", "小组人数已满");
        g.members.add(a.pid);
        return status("200", "成功加入" + g.name);
    }

    private Store.Group myGroup(Req r, Store.Account a) {
        Store.Group g = r.has("group_id") ? s.group(r.get("group_id")) : s.groupOf(a, r.get("id", ""));
        if (g == null || !g.members.contains(a.pid)) throw new Req.Reject(status("400", "您还没有加入学习小组"));
        return g;
    }

    private Object group(Req r) {
        Store.Account a = r.user();
        Store.Group g = myGroup(r, a);
        List<Object> members = new ArrayList<>();
        for (String pid : g.members) {
            Store.Account m = s.account(pid);
            if (m != null) members.add(o("pid", m.pid, "nickname", m.nickname,
                    "avatar", m.avatar == null ? s.backend.mediaUrl("avatar/" + m.pid + ".png") : m.avatar));
        }
        String join = s.backend.mediaUrl("index.php?m=Group&c=Student&a=addGroup&id=" + g.id);
        return one(o("id", g.id, "name", g.name, "members", members, "pic", s.qr("group-" + g.id, join)));
    }

    private static long start(Store.Plan p) {
        return Store.now() + p.startDays * Store.DAY;
    }

    private static long end(Store.Plan p) {
        return Store.now() + p.endDays * Store.DAY;
    }

    /** The plan running now, else the latest one that started. */
    private Store.Plan current(Store.Group g) {
        Store.Plan best = null;
        for (Store.Plan p : g.plans) {
            if (p.startDays <= 0 && (best == null || p.startDays > best.startDays)) best = p;
        }
        return best;
    }

    private boolean studied(Store.Account a, String code) {
        return a != null && a.studied.containsKey(code);
    }

    /** The book screen: its lessons, the group and the current plan's contents. */
    private Object groupInfo(Req r) {
        Store.Account a = r.user();
        Store.Book b = s.book(r.get("id", ""));
        if (b == null) return status("404", "课本不存在");
        List<Object> easy = new ArrayList<>();
        for (Store.BookLesson l : b.lessons) easy.add(o("id", l.code, "title", l.title, "isstudy", studied(a, l.code) ? 1 : 0));
        Store.Group g = s.groupOf(a, b.id);
        Store.Plan plan = g == null ? null : current(g);
        List<Object> contents = new ArrayList<>();
        if (plan != null) {
            for (String code : plan.contents) {
                Store.BookLesson l = s.bookLesson(code);
                if (l == null) continue;
                int done = 0;
                for (String pid : g.members) if (studied(s.account(pid), code)) done++;
                contents.add(o("content_id", plan.id + "-" + code, "study_plan_id", plan.id, "status", studied(a, code) ? 1 : 0,
                        "percentage", (done * 100 / g.members.size()) + "%", "rqcodeInfo", o("id", l.code, "title", l.title)));
            }
        }
        return one(o("group_id", g == null ? "0" : g.id, "start", plan == null ? "" : String.valueOf(start(plan)),
                "end", plan == null ? "" : String.valueOf(end(plan)), "easyLearn", easy, "contentList", contents));
    }

    private Object isPass(Req r) {
        Store.Account a = r.user();
        Store.Group g = r.has("group_id") ? s.group(r.get("group_id")) : s.groupOf(a, r.get("id", ""));
        if (g == null || !g.members.contains(a.pid)) return status("400", "您还没有加入学习小组");
        return one(o("isPass", 1, "ispass", 1, "group_id", g.id));
    }

    /** Records a plan content (content_id "plan-code") as studied. */
    private Object saveGroupStudy(Req r) {
        Store.Account a = r.user();
        String content = r.need("contentId");
        String code = content.substring(content.indexOf('-') + 1);
        if (s.bookLesson(code) == null) return status("404", "学习内容不存在");
        a.studied.put(code, Store.now());
        return ok("记录成功", new ArrayList<>());
    }

    private List<Object> contents(Store.Account a, Store.Plan p) {
        List<Object> out = new ArrayList<>();
        for (String code : p.contents) {
            Store.BookLesson l = s.bookLesson(code);
            if (l != null) out.add(o("id", l.code, "content_id", p.id + "-" + code, "qrcode_id", l.code, "title", l.title,
                    "isstudy", studied(a, code) ? 1 : 0));
        }
        return out;
    }

    private boolean complete(Store.Account a, Store.Plan p) {
        for (String code : p.contents) if (!studied(a, code)) return false;
        return true;
    }

    /** All plans of the account's group for a book (id is the book). */
    private Object planList(Req r) {
        Store.Account a = r.user();
        Store.Group g = s.groupOf(a, r.get("id", ""));
        if (g == null) return reply("200", "您还没有加入学习小组", new ArrayList<>());
        List<Object> out = new ArrayList<>();
        for (Store.Plan p : g.plans) {
            out.add(o("id", p.id, "title", p.title, "start", String.valueOf(start(p)), "end", String.valueOf(end(p)),
                    "status", complete(a, p) ? 1 : 0, "study_content_list", contents(a, p)));
        }
        return ok(out);
    }

    private Object report(Req r) {
        Store.Account a = r.user();
        Store.Group g = myGroup(r, a);
        List<Object> out = new ArrayList<>();
        for (Store.Plan p : g.plans) {
            if (start(p) > Store.now()) continue;
            out.add(o("id", p.id, "title", p.title, "start", String.valueOf(start(p)), "end", String.valueOf(end(p)),
                    "complete", complete(a, p) ? "2" : "1", "study_content_list", contents(a, p)));
        }
        return ok(out);
    }

    /** Plans of the group that have ended, latest first. */
    private Object lastPlan(Req r) {
        Store.Account a = r.user();
        Store.Group g = myGroup(r, a);
        List<Object> out = new ArrayList<>();
        for (Store.Plan p : g.plans) {
            if (end(p) >= Store.now()) continue;
            out.add(0, o("id", p.id, "title", p.title, "start", String.valueOf(start(p)), "end", String.valueOf(end(p)),
                    "study", complete(a, p) ? 1 : 0, "study_content_list", contents(a, p)));
        }
        return ok(out);
    }

    /** One plan's report: rank in the group, first-try and final correct rates, contents. */
    private Object planInfo(Req r) {
        Store.Account a = r.user();
        Store.Plan p = s.plan(r.get("plan_id", ""));
        if (p == null) return status("404", "学习计划不存在");
        Store.Group g = null;
        for (Store.Group x : s.groups) if (x.plans.contains(p)) g = x;
        List<String> qids = new ArrayList<>();
        for (String code : p.contents) {
            Store.BookLesson l = s.bookLesson(code);
            if (l != null) qids.addAll(l.questions);
        }
        int[] mine = rates(a, qids);
        List<Integer> finals = new ArrayList<>();
        for (String pid : g.members) finals.add(rates(s.account(pid), qids)[1] * 1000 + studiedCount(s.account(pid), p));
        Collections.sort(finals, Collections.<Integer>reverseOrder());
        int rank = finals.indexOf(mine[1] * 1000 + studiedCount(a, p)) + 1;
        Map<String, Object> base = o("id", p.id, "title", p.title, "start", String.valueOf(start(p)), "end", String.valueOf(end(p)));
        return one(o("sort", String.valueOf(Math.max(rank, 1)), "rightCourse", String.valueOf(mine[0]), "myRight", String.valueOf(mine[1]),
                "group_id", g.id, "plan", o("plan_base_info", base, "study_content", contents(a, p))));
    }

    private int studiedCount(Store.Account a, Store.Plan p) {
        int n = 0;
        for (String code : p.contents) if (studied(a, code)) n++;
        return n;
    }

    /** Percent right at the first try and at the latest try over the questions. */
    private int[] rates(Store.Account a, List<String> qids) {
        if (a == null || qids.isEmpty()) return new int[]{0, 0};
        int first = 0, last = 0;
        for (String qid : qids) {
            Boolean f = null, l = null;
            for (Store.Practice pr : a.practices) {
                if (!pr.answers.containsKey(qid)) continue;
                boolean ok = !pr.wrong.contains(qid);
                if (f == null) f = ok;
                l = ok;
            }
            if (Boolean.TRUE.equals(f)) first++;
            if (Boolean.TRUE.equals(l)) last++;
        }
        return new int[]{first * 100 / qids.size(), last * 100 / qids.size()};
    }
}
