package com.symetix.xue.backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.symetix.xue.backend.Req.o;
import static com.symetix.xue.backend.Req.ok;
import static com.symetix.xue.backend.Req.one;
import static com.symetix.xue.backend.Req.reply;
import static com.symetix.xue.backend.Req.status;

/**
 * Backend stand-in for the app's server: papers and practice. A paper by id, the practice and
 * variant questions of a course, lesson or book lesson, marking submitted answers against the
 * answer key, the error book, "my papers" and the mock-exam analysis page.
 * Question types: 1 single choice, 2 multiple choice, 4 true/false (answer 1 true, 2 false),
 * 6 choice, 3 written (not marked), 7 a group whose parts are in sons. Choice keys are 1-based
 * option numbers; the app answers with letters.
 */
final class Exams {

    private final Store s;
    private final Catalogue views;

    Exams(Store s) {
        this.s = s;
        this.views = new Catalogue(s);
    }

    void register(Map<String, Backend.Handler> h) {
        h.put("paperOne", this::paperOne);
        h.put("startPractice", this::startPractice);
        h.put("practiceList", r -> practice(r, 0));
        h.put("transform", r -> practice(r, 1));
        h.put("savePractice", this::savePractice);
        h.put("errorBook", this::errorBook);
        h.put("errorList", this::errorList);
        h.put("myPaper", this::myPaper);
        h.put("mkAnalysis", this::mkAnalysis);
    }

    /** The account's latest answer to each question. */
    private Map<String, String> lastAnswers(Store.Account a) {
        Map<String, String> m = new LinkedHashMap<>();
        if (a != null) for (Store.Practice p : a.practices) m.putAll(p.answers);
        return m;
    }

    private Object paperOne(Req r) {
        Store.Account a = r.optUser();
        Store.Paper p = s.paper(r.get("id", ""));
        if (p == null) return status("404", "试卷不存在");
        if (!Catalogue.free(p.price) && !s.owns(a, "3-" + p.id)) return reply("402", "请先购买此试卷", new ArrayList<>());
        return ok(views.topics(p.questions, lastAnswers(a)));
    }

    /** The practice questions of a lesson of a recorded course. */
    private Object startPractice(Req r) {
        Store.Account a = r.user();
        Store.Lesson l = s.lesson(r.get("id", ""));
        Store.Paper p = l == null || l.paper == null ? null : s.paper(l.paper);
        if (p == null) return reply("200", "本课时暂无练习", new ArrayList<>());
        return ok(views.topics(p.questions, lastAnswers(a)));
    }

    /** The practice (which 0) or variant (which 1) questions of a course, mini class or book lesson. */
    private Object practice(Req r, int which) {
        Store.Account a = r.user();
        List<Store.Question> qs = questionsOf(r.get("id", ""), which);
        return ok(views.topics(qs, lastAnswers(a)));
    }

    List<Store.Question> questionsOf(String id, int which) {
        List<Store.Question> qs = new ArrayList<>();
        Store.Course c = s.course(id);
        Store.BookLesson bl = s.bookLesson(id);
        if (c != null && c.papers.size() > which) {
            Store.Paper p = s.paper(c.papers.get(which));
            if (p != null) qs.addAll(p.questions);
        } else if (bl != null && which == 0) {
            for (String q : bl.questions) if (s.question(q) != null) qs.add(s.question(q));
        } else if (s.lesson(id) != null && which == 0 && s.lesson(id).paper != null) {
            Store.Paper p = s.paper(s.lesson(id).paper);
            if (p != null) qs.addAll(p.questions);
        }
        return qs;
    }

    /** The paper holding the question, also when it is a part of a group question. */
    private Store.Paper paperOf(String qid) {
        for (Store.Paper p : s.papers) {
            for (Store.Question q : p.questions) {
                if (q.id.equals(qid)) return p;
                for (Store.Question son : q.sons) if (son.id.equals(qid)) return p;
            }
        }
        return null;
    }

    // ---- marking ---------------------------------------------------------------------------

    static boolean objective(String type) {
        return "1".equals(type) || "2".equals(type) || "4".equals(type) || "6".equals(type);
    }

    /** Whether the answer (letters for choices, 1 or 2 for true/false) matches the key. */
    static boolean right(Store.Question q, String answer) {
        if (answer == null || answer.isEmpty() || q.answer == null) return false;
        if ("4".equals(q.type)) return q.answer.equals(answer);
        List<String> given = new ArrayList<>();
        for (String x : answer.split(",")) {
            x = x.trim().toUpperCase();
            if (x.length() == 1 && x.charAt(0) >= 'A' && x.charAt(0) <= 'Z') given.add(String.valueOf(x.charAt(0) - 'A' + 1));
            else given.add(x);
        }
        List<String> key = new ArrayList<>(Arrays.asList(q.answer.split(",")));
        Collections.sort(given);
        Collections.sort(key);
        return given.equals(key);
    }

    /** Marks "qid-answer|qid|qid-answer" (cid is the course, lesson or study code practised). */
    private Object savePractice(Req r) {
        Store.Account a = r.user();
        Store.Practice p = new Store.Practice();
        p.cid = r.need("cid");
        p.time = Store.now();
        for (String part : r.get("ids", "").split("\\|")) {
            if (part.trim().isEmpty()) continue;
            int dash = part.indexOf('-');
            String qid = dash < 0 ? part.trim() : part.substring(0, dash).trim();
            String ans = dash < 0 ? "" : part.substring(dash + 1).trim();
            Store.Question q = s.question(qid);
            if (q == null) return status("400", "题目不存在：" + qid);
            if (p.paperId == null && paperOf(qid) != null) p.paperId = paperOf(qid).id;
            p.answers.put(qid, ans);
            if (!objective(q.type)) continue;
            p.total += q.score;
            if (right(q, ans)) {
                p.score += q.score;
                p.right++;
            } else {
                p.wrong.add(qid);
            }
        }
        if (p.answers.isEmpty()) return status("400", "没有提交答案");
        a.practices.add(p);
        a.studied.put(p.cid, p.time);
        if (r.has("qrcode_id")) a.studied.put(r.get("qrcode_id"), p.time);
        return ok("提交成功", Req.listOf(o("score", p.score, "total", p.total, "right", p.right, "wrong", p.wrong.size())));
    }

    // ---- error book ------------------------------------------------------------------------

    /** Questions the account last answered wrongly, newest first, with when. */
    private List<Object[]> wrongNow(Store.Account a) {
        Map<String, Long> when = new LinkedHashMap<>();
        Map<String, Boolean> ok = new LinkedHashMap<>();
        for (Store.Practice p : a.practices) {
            for (String qid : p.answers.keySet()) {
                Store.Question q = s.question(qid);
                if (q == null || !objective(q.type)) continue;
                when.remove(qid);
                when.put(qid, p.time);
                ok.put(qid, !p.wrong.contains(qid));
            }
        }
        List<Object[]> out = new ArrayList<>();
        for (Map.Entry<String, Long> e : when.entrySet()) if (!ok.get(e.getKey())) out.add(0, new Object[]{e.getKey(), e.getValue()});
        return out;
    }

    private Map<String, Object> errItem(Store.Question q, String myAnswer, long time) {
        Map<String, Object> m = views.topic(q, null);
        m.put("myanswer", myAnswer);
        m.put("time", String.valueOf(time));
        Store.Paper p = paperOf(q.id);
        if (p != null) m.put("subjectId", p.subjectId);
        return m;
    }

    /** days: 1 last 30 days, 2 today, 3 yesterday, 4 last 7 days; subjectId 0 is every subject. */
    private Object errorBook(Req r) {
        Store.Account a = r.user();
        String days = r.get("days", "1"), subject = r.get("subjectId", "0");
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        long today = cal.getTimeInMillis() / 1000, now = Store.now();
        long from = "2".equals(days) ? today : "3".equals(days) ? today - Store.DAY : "4".equals(days) ? now - 7 * Store.DAY : now - 30 * Store.DAY;
        long to = "3".equals(days) ? today : Long.MAX_VALUE;
        Map<String, String> answers = lastAnswers(a);
        List<Object> all = new ArrayList<>();
        for (Object[] w : wrongNow(a)) {
            String qid = (String) w[0];
            long t = (Long) w[1];
            Store.Paper p = paperOf(qid);
            if (t < from || t >= to) continue;
            if (!"0".equals(subject) && (p == null || !subject.equals(p.subjectId))) continue;
            all.add(errItem(s.question(qid), answers.get(qid), t));
        }
        int page = Math.max(1, r.page());
        List<Object> items = Req.page(all, page);
        return reply("200", items.isEmpty() ? "暂无数据" : "请求成功",
                Req.listOf(o("page", items.isEmpty() ? page : Req.nextPage(all, page), "courseList", items)));
    }

    /** The wrong answers to the questions of a study plan's lessons. */
    private Object errorList(Req r) {
        Store.Account a = r.user();
        Store.Plan plan = s.plan(r.get("plan_id", ""));
        if (plan == null) return status("404", "学习计划不存在");
        List<String> qids = new ArrayList<>();
        for (String code : plan.contents) {
            Store.BookLesson l = s.bookLesson(code);
            if (l != null) qids.addAll(l.questions);
        }
        Map<String, String> answers = lastAnswers(a);
        List<Object> out = new ArrayList<>();
        for (Object[] w : wrongNow(a)) {
            if (qids.contains((String) w[0])) out.add(errItem(s.question((String) w[0]), answers.get(w[0]), (Long) w[1]));
        }
        if (out.isEmpty()) return status("400", "本计划暂无错题");
        return ok(out);
    }

    // ---- my papers, analysis ---------------------------------------------------------------

    private Object myPaper(Req r) {
        Store.Account a = r.user();
        List<Object> all = new ArrayList<>();
        for (Store.Paper p : s.papers) {
            String key = "3-" + p.id;
            if (!s.owns(a, key)) continue;
            Store.Practice last = s.lastPractice(a, p.id);
            Map<String, Object> m = views.paperItem(p);
            m.put("isFile", p.isFile);
            m.put("path", "1".equals(p.isFile) ? s.backend.mediaUrl("courseware/" + p.id + ".html") : "");
            m.put("validTime", String.valueOf(s.validUntil(a, key, p.validDays)));
            m.put("study", last == null ? 0 : 1);
            m.put("studyTime", last == null ? 0 : last.time);
            all.add(m);
        }
        int page = Math.max(1, r.page());
        List<Object> items = Req.page(all, page);
        if (items.isEmpty()) return reply("200", "暂无数据", new ArrayList<>());
        return one(o("page", Req.nextPage(all, page), "paperList", items));
    }

    /** A page of the account's practice results (an empty table before any), served under /media/page/. */
    private Object mkAnalysis(Req r) {
        Store.Account a = r.user();
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>模考分析</title></head><body>");
        html.append("<h1>").append(a.nickname).append(" 的练习分析</h1><table border=\"1\"><tr><th>练习</th><th>得分</th><th>总分</th><th>答对</th><th>答错</th></tr>");
        int score = 0, total = 0;
        for (Store.Practice p : a.practices) {
            Store.Paper paper = p.paperId == null ? null : s.paper(p.paperId);
            html.append("<tr><td>").append(paper == null ? p.cid : paper.paper_title).append("</td><td>").append(p.score)
                    .append("</td><td>").append(p.total).append("</td><td>").append(p.right).append("</td><td>")
                    .append(p.wrong.size()).append("</td></tr>");
            score += p.score;
            total += p.total;
        }
        if (a.practices.isEmpty()) html.append("<tr><td colspan=\"5\">还没有练习记录</td></tr>");
        html.append("</table><p>总得分率：").append(total == 0 ? 0 : score * 100 / total).append("%</p></body></html>");
        String name = "page/analysis-" + a.pid + ".html";
        s.uploads.put(name, html.toString().getBytes(StandardCharsets.UTF_8));
        return one(o("url", s.backend.mediaUrl(name)));
    }
}
