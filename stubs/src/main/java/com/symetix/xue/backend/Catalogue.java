package com.symetix.xue.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.symetix.xue.backend.Req.o;
import static com.symetix.xue.backend.Req.ok;
import static com.symetix.xue.backend.Req.one;
import static com.symetix.xue.backend.Req.reply;
import static com.symetix.xue.backend.Req.status;

/**
 * Backend stand-in for the app's server: the catalogue. Filters (levels, grades, subjects, years,
 * regions), home page (banners, recommendations, new courses, question-bank picks), search,
 * teachers, combos, course hall lists, course and mini-class details, favourites and "my courses".
 * Goods kinds: 1 recorded course, 2 mini class, 3 paper, 4 combo, 5 single lesson, 7 book.
 */
final class Catalogue {

    private final Store s;

    Catalogue(Store s) {
        this.s = s;
    }

    void register(Map<String, Backend.Handler> h) {
        h.put("level", this::level);
        h.put("grade", this::grade);
        h.put("subject", this::subject);
        h.put("getYear", this::year);
        h.put("getProvince", this::province);
        h.put("getCity", this::city);
        h.put("flash", this::flash);
        h.put("topicOne", this::topicOne);
        h.put("topicTwo", this::topicTwo);
        h.put("recommend", this::recommend);
        h.put("newCourse", this::newCourse);
        h.put("tikuSelect", this::tikuSelect);
        h.put("getSearch", this::search);
        h.put("teacherlist", this::teacherList);
        h.put("teacherData", this::teacherData);
        h.put("packageList", this::packageList);
        h.put("packageDetail", this::packageDetail);
        h.put("courseList", r -> hallList(r, 1, "courseList"));
        h.put("microList", r -> hallList(r, 2, "microList"));
        h.put("paperList", this::paperList);
        h.put("detail", this::detail);
        h.put("mdetail", this::mdetail);
        h.put("collect", this::collect);
        h.put("delCollect", this::delCollect);
        h.put("attentList", this::attentList);
        h.put("myCourse", this::myCourse);
    }

    // ---- shared views ----------------------------------------------------------------------

    static String created(int daysAgo) {
        return String.valueOf(Store.now() - daysAgo * Store.DAY);
    }

    static boolean free(String price) {
        try {
            return Double.parseDouble(price) == 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Whether the account may use the course: free, bought, or in a bought combo. */
    boolean has(Store.Account a, Store.Course c) {
        return free(c.price) || s.owns(a, c.kind + "-" + c.id);
    }

    int isBuy(Store.Account a, Store.Course c) {
        if (has(a, c)) return 1;
        if (a != null) for (Store.Lesson l : s.lessonsOf(c)) if (a.bought.containsKey("5-" + l.id)) return 5;
        return 0;
    }

    int attended(Store.Account a, String key) {
        return a != null && a.favourites.contains(key) ? 1 : 0;
    }

    Map<String, Object> courseItem(Store.Course c) {
        return o("id", c.id, "title", c.title, "cover", s.cover(c.kind + "-" + c.id), "type", String.valueOf(c.kind),
                "price", c.price, "original_price", c.original_price, "buy_count", String.valueOf(c.buy_count),
                "created", created(c.createdDays));
    }

    Map<String, Object> packItem(Store.Pack p) {
        return o("id", p.id, "title", p.title, "cover", s.cover("4-" + p.id), "type", 4, "price", p.price,
                "original_price", p.original_price, "buy_count", String.valueOf(p.buy_count), "created", created(p.createdDays));
    }

    Map<String, Object> paperItem(Store.Paper p) {
        return o("id", p.id, "paper_title", p.paper_title, "title", p.paper_title, "type", p.type, "year", p.year,
                "price", p.price, "original_price", p.original_price, "buy_count", String.valueOf(p.buy_count),
                "attent_count", String.valueOf(p.attent_count), "created", created(p.createdDays));
    }

    Map<String, Object> teacherItem(Store.Teacher t) {
        int num = 0;
        for (Store.Course c : s.courses) if (t.id.equals(c.teacherId)) num++;
        return o("id", t.id, "name", t.name, "avatar", s.cover("t-" + t.id), "subject", t.subject, "summary", t.summary,
                "description", t.description, "words", t.words, "num", String.valueOf(num));
    }

    /** A question as the paper screens read it (metas is a JSON text of [{"value":...}]). */
    Map<String, Object> topic(Store.Question q, Map<String, String> myAnswers) {
        List<Map<String, String>> metas = new ArrayList<>();
        for (String m : q.metas) {
            Map<String, String> v = new LinkedHashMap<>();
            v.put("value", m);
            metas.add(v);
        }
        List<Object> sons = new ArrayList<>();
        for (Store.Question son : q.sons) sons.add(topic(son, myAnswers));
        return o("id", q.id, "type", q.type, "stem", q.stem, "metas", Backend.GSON.toJson(metas),
                "answer", q.answer == null ? "" : q.answer, "analysis", q.analysis, "score", String.valueOf(q.score),
                "myanswer", myAnswers == null ? null : myAnswers.get(q.id), "sons", sons);
    }

    List<Object> topics(List<Store.Question> qs, Map<String, String> myAnswers) {
        List<Object> out = new ArrayList<>();
        for (Store.Question q : qs) out.add(topic(q, myAnswers));
        return out;
    }

    private static boolean match(String want, String have) {
        return want == null || want.isEmpty() || "0".equals(want) || want.equals(have);
    }

    // ---- filters ---------------------------------------------------------------------------

    private Object level(Req r) {
        List<Object> out = new ArrayList<>();
        for (Store.Named l : s.levels) {
            boolean content = false;
            for (Store.Course c : s.courses) content |= l.id.equals(c.levelId);
            out.add(o("id", l.id, "name", l.name, "isshow", content ? "1" : "0"));
        }
        return ok(out);
    }

    private Object grade(Req r) {
        String level = r.get("levelId", "10");
        List<Object> out = new ArrayList<>();
        for (Store.Grade g : s.grades) if (g.levelId.equals(level)) out.add(o("id", g.id, "name", g.name));
        return ok(out);
    }

    private Object subject(Req r) {
        String gradeId = r.get("gradeId", r.get("grade"));
        String level = r.get("levelId");
        for (Store.Grade g : s.grades) if (g.id.equals(gradeId)) level = g.levelId;
        List<Object> out = new ArrayList<>();
        out.add(o("id", "0", "name", "全部"));
        for (Store.Subject sub : s.subjects) {
            if (level == null || sub.levels.contains(level)) out.add(o("id", sub.id, "name", sub.name));
        }
        return ok(out);
    }

    /** Years, provinces and cities come as one object of id: name in data[0]. */
    private Object year(Req r) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String y : s.years) m.put(y, y);
        return one(m);
    }

    private Object province(Req r) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Store.Area p : s.provinces) m.put(p.id, p.name);
        return one(m);
    }

    /** Cities of a province, or districts of a city (proId names the parent); none: data is "". */
    private Object city(Req r) {
        Store.Area parent = s.area(r.get("proId", ""));
        if (parent == null || parent.children.isEmpty()) return reply("200", "暂无数据", "");
        Map<String, String> m = new LinkedHashMap<>();
        for (Store.Area c : parent.children) m.put(c.id, c.name);
        return one(m);
    }

    // ---- home ------------------------------------------------------------------------------

    private Object flash(Req r) {
        List<Object> out = new ArrayList<>();
        for (Store.Flash f : s.flash) {
            String title = null;
            if ("4".equals(f.type)) {
                Store.Pack p = s.pack(f.id);
                if (p != null) title = p.title;
            } else {
                Store.Course c = s.course(f.id);
                if (c != null) title = c.title;
            }
            if (title != null) out.add(o("id", f.id, "type", f.type, "title", title, "pic", s.cover(f.type + "-" + f.id)));
        }
        return ok(out);
    }

    /** The most bought courses and mini classes as banners. */
    private Object topicOne(Req r) {
        List<Store.Course> all = new ArrayList<>(s.courses);
        Collections.sort(all, new Comparator<Store.Course>() {
            public int compare(Store.Course a, Store.Course b) {
                return b.buy_count - a.buy_count;
            }
        });
        List<Object> out = new ArrayList<>();
        for (Store.Course c : all.subList(0, Math.min(3, all.size()))) {
            out.add(o("id", c.id, "type", String.valueOf(c.kind), "title", c.title, "pic", s.cover(c.kind + "-" + c.id)));
        }
        return ok(out);
    }

    /** The combos as banners. */
    private Object topicTwo(Req r) {
        List<Object> out = new ArrayList<>();
        for (Store.Pack p : s.packages) out.add(o("id", p.id, "type", "4", "title", p.title, "pic", s.cover("4-" + p.id)));
        return ok(out);
    }

    private Object recommend(Req r) {
        String level = r.get("levelId"), grade = r.get("gradeId");
        List<Store.Course> all = new ArrayList<>();
        for (Store.Course c : s.courses) if (match(level, c.levelId) && match(grade, c.gradeId)) all.add(c);
        Collections.sort(all, new Comparator<Store.Course>() {
            public int compare(Store.Course a, Store.Course b) {
                return b.buy_count - a.buy_count;
            }
        });
        int page = Math.max(1, r.page());
        List<Object> items = new ArrayList<>();
        for (Store.Course c : Req.page(all, page)) items.add(courseItem(c));
        return one(o("page", Req.nextPage(all, page), "courseList", items));
    }

    private Object newCourse(Req r) {
        List<Store.Course> all = new ArrayList<>(s.courses);
        Collections.sort(all, new Comparator<Store.Course>() {
            public int compare(Store.Course a, Store.Course b) {
                return a.createdDays - b.createdDays;
            }
        });
        List<Object> out = new ArrayList<>();
        for (Store.Course c : all.subList(0, Math.min(Req.PAGE_SIZE, all.size()))) out.add(courseItem(c));
        return ok(out);
    }

    /** Question-bank papers of a level, a page at a time. */
    private Object tikuSelect(Req r) {
        List<Store.Paper> all = new ArrayList<>();
        for (Store.Paper p : s.papers) if (p.bank && match(r.get("levelId"), p.levelId)) all.add(p);
        int page = Math.max(1, r.page());
        List<Object> items = new ArrayList<>();
        for (Store.Paper p : Req.page(all, page)) items.add(paperItem(p));
        return one(o("page", Req.nextPage(all, page), "list", items));
    }

    /**
     * Courses, mini classes, papers and combos whose title holds the keywords. An empty keyword
     * holds in every title: the app sends "" for its "全部科目" placeholder and shows all.
     */
    private Object search(Req r) {
        String kw = r.get("keywords", "");
        List<Object> items = new ArrayList<>();
        for (Store.Course c : s.courses) {
            if (c.title.contains(kw)) items.add(searchItem(c.id, c.title, c.kind, c.price, c.original_price, c.createdDays));
        }
        for (Store.Paper p : s.papers) {
            if (p.bank && p.paper_title.contains(kw)) {
                Map<String, Object> m = searchItem(p.id, p.paper_title, 3, p.price, p.original_price, p.createdDays);
                m.put("year", p.year == null ? "" : p.year);
                m.put("type", p.type);
                items.add(m);
            }
        }
        for (Store.Pack p : s.packages) {
            if (p.title.contains(kw)) items.add(searchItem(p.id, p.title, 4, p.price, p.original_price, p.createdDays));
        }
        if (items.isEmpty()) return reply("200", "没有找到相关内容", Req.listOf(o("count", 0, "courseList", items)));
        return one(o("count", items.size(), "courseList", items));
    }

    private Map<String, Object> searchItem(String id, String title, int types, String price, String original, int days) {
        return o("id", id, "title", title, "types", types, "price", price,
                "original_price", (int) Double.parseDouble(original), "created", created(days),
                "cover", s.cover(types + "-" + id));
    }

    // ---- teachers --------------------------------------------------------------------------

    private Object teacherList(Req r) {
        List<Object> out = new ArrayList<>();
        for (Store.Teacher t : s.teachers) out.add(teacherItem(t));
        return ok(out);
    }

    private Object teacherData(Req r) {
        Store.Teacher t = s.teacher(r.get("id", ""));
        if (t == null) return status("404", "没有这位老师");
        List<Object> courses = new ArrayList<>();
        for (Store.Course c : s.courses) {
            if (!t.id.equals(c.teacherId)) continue;
            Map<String, Object> m = courseItem(c);
            m.put("description", c.description);
            m.put("level_id", c.levelId);
            m.put("grade_id", c.gradeId);
            m.put("subject_id", c.subjectId);
            m.put("teacher_id", c.teacherId);
            m.put("lesson_count", String.valueOf(s.lessonsOf(c).size()));
            courses.add(m);
        }
        return one(o("teacher", teacherItem(t), "course", courses));
    }

    // ---- combos ----------------------------------------------------------------------------

    private Object packageList(Req r) {
        List<Store.Pack> all = new ArrayList<>();
        for (Store.Pack p : s.packages) if (match(r.get("levelId"), p.levelId)) all.add(p);
        if ("ishot".equals(r.get("ishot"))) {
            Collections.sort(all, new Comparator<Store.Pack>() {
                public int compare(Store.Pack a, Store.Pack b) {
                    return b.buy_count - a.buy_count;
                }
            });
        }
        int page = Math.max(1, r.page());
        List<Object> items = new ArrayList<>();
        for (Store.Pack p : Req.page(all, page)) items.add(packItem(p));
        // Past the last combo the page comes without a packageList: the list screen's "no more".
        return reply("200", items.isEmpty() ? "暂无数据" : "请求成功",
                Req.listOf(o("page", Req.nextPage(all, page), "packageList", items.isEmpty() ? null : items)));
    }

    private Object packageDetail(Req r) {
        Store.Account a = r.optUser();
        Store.Pack p = s.pack(r.get("id", ""));
        if (p == null) return status("404", "套餐不存在");
        List<Object> list = new ArrayList<>();
        for (String key : p.items) {
            String kind = key.substring(0, key.indexOf('-')), id = key.substring(key.indexOf('-') + 1);
            if ("3".equals(kind)) {
                Store.Paper paper = s.paper(id);
                if (paper == null) continue;
                Map<String, Object> m = paperItem(paper);
                m.put("goods_type", 3);
                m.put("cover", s.cover(key));
                m.put("isBuy", s.owns(a, key) || free(paper.price) ? 1 : 0);
                list.add(m);
            } else {
                Store.Course c = s.course(id);
                if (c == null) continue;
                Map<String, Object> m = courseItem(c);
                m.put("goods_type", c.kind);
                m.put("isBuy", has(a, c) ? 1 : 0);
                list.add(m);
            }
        }
        Map<String, Object> pack = o("id", p.id, "title", p.title, "cover", s.cover("4-" + p.id), "price", p.price,
                "original_price", p.original_price, "description", p.description,
                "isbuy", s.owns(a, "4-" + p.id) ? 1 : 0, "attend", attended(a, "4-" + p.id));
        return one(o("package", pack, "list", list));
    }

    // ---- course hall -----------------------------------------------------------------------

    /**
     * Recorded courses (kind 1) or mini classes (kind 2) by the filters sent ("0" or none: any),
     * most bought first, a page at a time; "page" in the reply is the page to ask for next. An empty
     * page answers the no-content status 490 (the app neither caches it nor lists anything).
     */
    private Object hallList(Req r, int kind, String key) {
        List<Store.Course> all = new ArrayList<>();
        for (Store.Course c : s.courses) {
            if (c.kind == kind && match(r.get("levelId"), c.levelId) && match(r.get("gradeId"), c.gradeId)
                    && match(r.get("subjectId"), c.subjectId)) all.add(c);
        }
        Collections.sort(all, new Comparator<Store.Course>() {
            public int compare(Store.Course a, Store.Course b) {
                return b.buy_count - a.buy_count;
            }
        });
        int page = Math.max(1, r.page());
        List<Object> items = new ArrayList<>();
        for (Store.Course c : Req.page(all, page)) items.add(courseItem(c));
        if (items.isEmpty()) return status("490", "暂无数据");
        return one(o("page", Req.nextPage(all, page), key, items));
    }

    /**
     * Question-bank papers by level, type (1 mock, 2 past), year, province, city and subject ("0"
     * or none: any), as a plain data list; paged only when "page" is sent. None: status 490.
     */
    private Object paperList(Req r) {
        List<Object> out = new ArrayList<>();
        for (Store.Paper p : s.papers) {
            if (p.bank && match(r.get("levelId"), p.levelId) && match(r.get("type"), p.type) && match(r.get("year"), p.year)
                    && match(r.get("proId"), p.proId) && match(r.get("cityId"), p.cityId) && match(r.get("subjectId"), p.subjectId)) {
                out.add(paperItem(p));
            }
        }
        if (r.has("page")) out = Req.page(out, r.page());
        if (out.isEmpty()) return status("490", "暂无数据");
        return ok(out);
    }

    // ---- details ---------------------------------------------------------------------------

    private Object detail(Req r) {
        Store.Account a = r.optUser();
        Store.Course c = s.course(r.get("id", ""));
        if (c == null || c.kind != 1) return status("404", "课程不存在");
        Store.Teacher t = s.teacher(c.teacherId);
        Map<String, Object> course = courseView(a, c);
        List<Object> list = new ArrayList<>();
        int sort = 0;
        for (Store.Lesson l : c.lessons) {
            Map<String, Object> m = lessonView(a, l, ++sort);
            m.put("type", "0");
            list.add(m);
        }
        for (Store.Chapter ch : c.chapters) {
            List<Object> lesses = new ArrayList<>();
            int inner = 0;
            double sum = 0;
            for (Store.Lesson l : ch.lessons) {
                Map<String, Object> m = lessonView(a, l, ++inner);
                m.put("type", "1");
                m.put("isExtend", "0");
                lesses.add(m);
                sum += Double.parseDouble(l.price);
            }
            list.add(o("id", ch.id, "pid", c.id, "type", "1", "content_type", "0", "title", ch.title, "is_free", "0",
                    "price", String.format(java.util.Locale.ROOT, "%.2f", sum), "sort", String.valueOf(++sort), "status", "1",
                    "lesses", lesses.isEmpty() ? "" : lesses));
        }
        Map<String, Object> lessions = o("oneBuy", c.oneBuy, "isCourse", "1", "lessesList", list);
        return one(o("course", course, "teacher", t == null ? o() : teacherItem(t), "lessionList", lessions));
    }

    Map<String, Object> courseView(Store.Account a, Store.Course c) {
        Map<String, Object> m = courseItem(c);
        m.put("description", c.description);
        m.put("isBuy", isBuy(a, c));
        m.put("isAttend", attended(a, c.kind + "-" + c.id));
        m.put("video", c.kind == 1 || has(a, c) ? s.video("c" + c.id) : null);
        m.put("pcount", count(c, 0));
        m.put("tcount", count(c, 1));
        m.put("time", created(c.createdDays));
        return m;
    }

    private int count(Store.Course c, int i) {
        Store.Paper p = c.papers.size() > i ? s.paper(c.papers.get(i)) : null;
        return p == null ? 0 : p.questions.size();
    }

    /** A lesson row; video or courseware only for lessons the account may open. */
    private Map<String, Object> lessonView(Store.Account a, Store.Lesson l, int sort) {
        boolean open = "1".equals(l.status) && ("1".equals(l.is_free) || s.ownsLesson(a, l) || free(l.course.price));
        Map<String, Object> m = o("id", l.id, "pid", l.course.id, "content_type", l.content_type, "title", l.title,
                "is_free", l.is_free, "price", l.price, "sort", String.valueOf(sort), "status", l.status,
                "isBuy", s.ownsLesson(a, l) || free(l.course.price) ? 1 : 0);
        if (open && "1".equals(l.content_type)) m.put("video", s.video(l.id));
        if (open && "3".equals(l.content_type)) m.put("courseware", s.backend.mediaUrl("courseware/" + l.id + ".html"));
        return m;
    }

    private Object mdetail(Req r) {
        Store.Account a = r.optUser();
        Store.Course c = s.course(r.get("id", ""));
        if (c == null || c.kind != 2) return status("404", "微课不存在");
        Store.Teacher t = s.teacher(c.teacherId);
        Store.Paper practice = c.papers.isEmpty() ? null : s.paper(c.papers.get(0));
        return one(o("course", courseView(a, c), "teacher", t == null ? o() : teacherItem(t),
                "question", practice == null ? new ArrayList<>() : topics(practice.questions, null)));
    }

    // ---- favourites ------------------------------------------------------------------------

    private String favKey(Req r) {
        String type = r.get("type", "1"), id = r.need("id");
        boolean known = "4".equals(type) ? s.pack(id) != null : "3".equals(type) ? s.paper(id) != null : s.course(id) != null;
        if (!known) throw new Req.Reject(status("404", "收藏的内容不存在"));
        return type + "-" + id;
    }

    private Object collect(Req r) {
        Store.Account a = r.user();
        String key = favKey(r);
        if (a.favourites.contains(key)) return status("200", "已收藏");
        a.favourites.add(0, key);
        return status("200", "收藏成功");
    }

    private Object delCollect(Req r) {
        Store.Account a = r.user();
        String key = favKey(r);
        a.favourites.remove(key);
        return status("200", "取消收藏成功");
    }

    private Object attentList(Req r) {
        Store.Account a = r.user();
        List<Map<String, Object>> all = new ArrayList<>();
        for (String key : a.favourites) {
            String kind = key.substring(0, key.indexOf('-')), id = key.substring(key.indexOf('-') + 1);
            Map<String, Object> m = null;
            if ("4".equals(kind) && s.pack(id) != null) {
                m = packItem(s.pack(id));
                m.put("isBuy", s.owns(a, key) ? 1 : 0);
            } else if ("3".equals(kind) && s.paper(id) != null) {
                m = paperItem(s.paper(id));
                m.put("type", 3);
                m.put("isBuy", s.owns(a, key) ? 1 : 0);
            } else if (s.course(id) != null) {
                m = courseItem(s.course(id));
                m.put("type", s.course(id).kind);
                m.put("isBuy", has(a, s.course(id)) ? 1 : 0);
            }
            if (m != null) all.add(m);
        }
        int page = r.page() == 0 ? 1 : r.page();
        List<Map<String, Object>> items = Req.page(all, page);
        if (items.isEmpty()) return reply("200", "暂无数据", new ArrayList<>());
        return reply("200", "", Req.listOf(o("page", Req.nextPage(all, page), "List", items)));
    }

    /** What the account bought: courses, mini classes, single lessons and books, a page at a time. */
    private Object myCourse(Req r) {
        Store.Account a = r.user();
        List<Map<String, Object>> all = new ArrayList<>();
        List<String> keys = new ArrayList<>(a.bought.keySet());
        for (String k : a.bought.keySet()) {
            if (k.startsWith("4-") && s.pack(k.substring(2)) != null) {
                for (String item : s.pack(k.substring(2)).items) if (!keys.contains(item)) keys.add(item);
            }
        }
        for (String key : keys) {
            String kind = key.substring(0, key.indexOf('-')), id = key.substring(key.indexOf('-') + 1);
            Map<String, Object> m = null;
            if ("1".equals(kind) || "2".equals(kind)) {
                Store.Course c = s.course(id);
                if (c == null) continue;
                m = courseItem(c);
                m.put("type", c.kind);
                m.put("validTime", String.valueOf(s.validUntil(a, key, c.validDays)));
                long t = studiedAt(a, c);
                m.put("study", t > 0 ? 1 : 0);
                m.put("studyTime", t);
            } else if ("5".equals(kind)) {
                Store.Lesson l = s.lesson(id);
                if (l == null) continue;
                m = courseItem(l.course);
                m.put("id", l.id);
                m.put("cid", l.course.id);
                m.put("title", l.course.title + " " + l.title);
                m.put("type", 7);
                m.put("validTime", String.valueOf(s.validUntil(a, key, l.course.validDays)));
                Long t = a.studied.get(l.id);
                m.put("study", t == null ? 0 : 1);
                m.put("studyTime", t == null ? 0 : t);
            } else if ("7".equals(kind) || "9".equals(kind)) {
                m = bookItem(a, key);
            }
            if (m != null) all.add(m);
        }
        List<String> books = new ArrayList<>();
        for (Store.StudyCode c : s.codes) {
            if (a.pid.equals(c.owner) && !a.bought.containsKey("7-" + c.bookId) && !books.contains(c.bookId)) {
                books.add(c.bookId);
                Map<String, Object> m = bookItem(a, "7-" + c.bookId);
                if (m != null) all.add(m);
            }
        }
        int page = Math.max(1, r.page());
        List<Map<String, Object>> items = Req.page(all, page);
        if (items.isEmpty()) return reply("200", "暂无数据", new ArrayList<>());
        return one(o("page", Req.nextPage(all, page), "courseList", items));
    }

    /** A bought book (kind 7, opened as a list) or a single book lesson (kind 9, by study code). */
    private Map<String, Object> bookItem(Store.Account a, String key) {
        String id = key.substring(2);
        if (key.startsWith("9-")) {
            Store.BookLesson l = s.bookLesson(id);
            if (l == null) return null;
            Long t = a.studied.get(l.code);
            return o("id", l.code, "title", l.title, "book_title", l.book.title, "book_type", l.book.book_type,
                    "cover", s.cover("7-" + l.book.id), "type", 9, "created", created(0),
                    "validTime", String.valueOf(s.validUntil(a, key, l.book.validDays)),
                    "study", t == null ? 0 : 1, "studyTime", t == null ? 0 : t);
        }
        Store.Book b = s.book(id);
        if (b == null) return null;
        long last = 0;
        for (Store.BookLesson l : b.lessons) {
            Long t = a.studied.get(l.code);
            if (t != null) last = Math.max(last, t);
        }
        Store.StudyCode act = s.activation(a, b.id);
        long valid = act != null ? act.endtime : s.validUntil(a, key, b.validDays);
        return o("id", b.id, "title", b.title, "book_title", b.title, "book_type", b.book_type,
                "type_name", b.book_type == 1 ? "易学贴" : "教辅", "cover", s.cover("7-" + b.id), "type", 8,
                "created", created(0), "validTime", String.valueOf(valid), "study", last > 0 ? 1 : 0, "studyTime", last);
    }

    private long studiedAt(Store.Account a, Store.Course c) {
        long last = 0;
        for (Store.Lesson l : s.lessonsOf(c)) {
            Long t = a.studied.get(l.id);
            if (t != null) last = Math.max(last, t);
        }
        Long t = a.studied.get(c.id);
        return t != null ? Math.max(last, t) : last;
    }
}
