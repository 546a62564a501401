package com.symetix.xue.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.symetix.xue.backend.Req.o;
import static com.symetix.xue.backend.Req.ok;
import static com.symetix.xue.backend.Req.one;
import static com.symetix.xue.backend.Req.reply;
import static com.symetix.xue.backend.Req.status;

/**
 * Backend stand-in for the app's server: commerce. The cart itself lives in the app; the server
 * answers counts of a good's courses, which goods are already bought, usable coupons, the coupon
 * wallet, orders (placed unpaid; nothing here pays them, except that an order totalling 0.00 needs
 * no payment), the goods of a paid order, the order center, and orders for easy-study books.
 * Goods are sent as "id-code" (code 1 course or lesson, 2 mini class, 3 paper, 4 combo, 7 book or
 * book lesson; the cart also sends a single lesson of a recorded course with code 7).
 */
final class Commerce {

    private final Store s;

    Commerce(Store s) {
        this.s = s;
    }

    void register(Map<String, Backend.Handler> h) {
        h.put("getGoodsNum", this::goodsNum);
        h.put("getGoods", this::goods);
        h.put("isGoodsBuy", this::isGoodsBuy);
        h.put("ableCoupon", this::ableCoupon);
        h.put("discount", this::discount);
        h.put("setOrder", this::setOrder);
        h.put("myOrder", this::myOrder);
        h.put("buyQrcode", this::buyQrcode);
    }

    /** One good of an order: its owner key, title, price and codes. */
    static final class Good {
        String key, id, title, price, cover, typeName, paperType = "";
        int goodsType, lessons = 1, isFile;
    }

    /** Resolves "id-code"; null when nothing in the catalogue has that id. */
    Good good(String idCode) {
        int dash = idCode.lastIndexOf('-');
        if (dash <= 0) return null;
        String id = idCode.substring(0, dash), code = idCode.substring(dash + 1);
        Good g = new Good();
        g.id = id;
        if ("3".equals(code)) {
            Store.Paper p = s.paper(id);
            if (p == null) return null;
            g.key = "3-" + id;
            g.title = p.paper_title;
            g.price = p.price;
            g.goodsType = 3;
            g.paperType = p.type;
            g.typeName = "试卷";
            g.isFile = "1".equals(p.isFile) ? 1 : 2;
        } else if ("4".equals(code) && s.pack(id) != null) {
            Store.Pack p = s.pack(id);
            g.key = "4-" + id;
            g.title = p.title;
            g.price = p.price;
            g.goodsType = 4;
            g.lessons = p.items.size();
            g.typeName = "智慧套餐";
        } else if ("7".equals(code) && (s.book(id) != null || s.bookLesson(id) != null)) {
            Store.Book b = s.book(id);
            Store.BookLesson l = s.bookLesson(id);
            if (b != null) {
                g.key = "7-" + id;
                g.title = b.title;
                g.price = b.price;
                g.lessons = b.lessons.size();
            } else {
                g.key = "9-" + id;
                g.title = l.book.title + " " + l.title;
                g.price = l.qrprice;
            }
            g.goodsType = 7;
            g.typeName = "易学贴";
        } else if (s.course(id) != null) {
            Store.Course c = s.course(id);
            g.key = c.kind + "-" + id;
            g.title = c.title;
            g.price = c.price;
            g.goodsType = c.kind;
            g.lessons = Math.max(1, s.lessonsOf(c).size());
            g.typeName = c.kind == 1 ? "录播课程" : "微课";
        } else if (s.lesson(id) != null) {
            Store.Lesson l = s.lesson(id);
            g.key = "5-" + id;
            g.title = l.course.title + " " + l.title;
            g.price = l.price;
            g.goodsType = 1;
            g.typeName = "录播课时";
        } else {
            return null;
        }
        g.cover = s.cover(g.key);
        return g;
    }

    private List<Good> goods(Req r, String param) {
        List<Good> out = new ArrayList<>();
        for (String idCode : r.list(param)) {
            Good g = good(idCode);
            if (g == null) throw new Req.Reject(status("400", "商品不存在：" + idCode));
            out.add(g);
        }
        return out;
    }

    private boolean owned(Store.Account a, Good g) {
        if (s.owns(a, g.key)) return true;
        if (g.key.startsWith("5-")) return s.ownsLesson(a, s.lesson(g.id));
        if (g.key.startsWith("7-")) return s.activation(a, g.id) != null && s.activation(a, g.id).endtime > Store.now();
        return false;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    // ---- endpoints -------------------------------------------------------------------------

    /** How many courses a good holds: lessons of a course, items of a combo. */
    private Object goodsNum(Req r) {
        String id = r.need("id");
        Good g = good(id + "-" + r.get("good_type", "1"));
        if (g == null) return status("404", "商品不存在");
        return one(o("count", String.valueOf(g.lessons)));
    }

    /** The goods of a paid order, so the app can take them out of its cart. */
    private Object goods(Req r) {
        Store.Account a = r.user();
        Store.Order order = s.order(r.get("order_id", ""));
        if (order == null || !order.pid.equals(a.pid)) return status("404", "订单不存在");
        if (!order.paid) return status("400", "订单未支付");
        List<Object> list = new ArrayList<>();
        for (String idCode : order.items) {
            Good g = good(idCode);
            if (g != null) list.add(o("id", g.id, "goods_type", g.goodsType, "type", g.paperType, "title", g.title));
        }
        return one(o("pid", a.pid, "order_id", order.order_id, "goods", list));
    }

    /** Which of the goods the account already has, as "id-code,id-code". */
    private Object isGoodsBuy(Req r) {
        Store.Account a = r.user();
        StringBuilder sb = new StringBuilder();
        for (String idCode : r.list("ids")) {
            Good g = good(idCode);
            if (g != null && owned(a, g)) sb.append(sb.length() == 0 ? "" : ",").append(idCode);
        }
        if (sb.length() == 0) return reply("400", "没有已购买的商品", "");
        return reply("200", "以下商品已购买", sb.toString());
    }

    private boolean usable(Store.Coupon c, List<Good> goods) {
        long now = Store.now();
        if (c.usedOrder != null || c.start > now || c.end < now) return false;
        double sum = 0;
        for (Good g : goods) {
            if (c.goods_type == null || c.goods_type.contains(String.valueOf(g.goodsType))) sum += Double.parseDouble(g.price);
        }
        return sum > 0 && sum >= Double.parseDouble(c.total);
    }

    private Map<String, Object> couponView(Store.Coupon c, String ruleKey) {
        return o("mmId", c.id, "title", c.title, "type", c.type, "discount", c.discount, "discount_limit", c.limit,
                ruleKey, o("goods_type", c.goods_type, "total", c.total),
                "effective_date", String.valueOf(c.start), "expire_date", String.valueOf(c.end),
                "first_enable", c.first_enable);
    }

    private Object ableCoupon(Req r) {
        Store.Account a = r.user();
        List<Good> goods = goods(r, "ids");
        List<Object> out = new ArrayList<>();
        for (Store.Coupon c : a.coupons) if (usable(c, goods)) out.add(couponView(c, "rule"));
        // No data when none is usable: the coupon page then keeps its "no coupon" view.
        if (out.isEmpty()) return status("400", "暂无可用优惠券");
        return ok(out);
    }

    /** The coupon wallet: unused, used and expired. */
    private Object discount(Req r) {
        Store.Account a = r.user();
        List<Object> using = new ArrayList<>(), used = new ArrayList<>(), passed = new ArrayList<>();
        long now = Store.now();
        for (Store.Coupon c : a.coupons) {
            Map<String, Object> v = couponView(c, "discount_limit_value");
            if (c.usedOrder != null) used.add(v);
            else if (c.end < now) passed.add(v);
            else using.add(v);
        }
        return one(o("using", o("list", using), "used", o("list", used), "passed", o("list", passed)));
    }

    private Object setOrder(Req r) {
        Store.Account a = r.user();
        String payMent = r.get("payMent", "");
        if (!"2".equals(payMent) && !"3".equals(payMent)) return status("400", "请选择支付方式");
        List<Good> goods = goods(r, "ids");
        if (goods.isEmpty()) return status("400", "请选择商品");
        double total = 0;
        for (Good g : goods) {
            if (owned(a, g)) return status("505", "已购买过：" + g.title);
            total += Double.parseDouble(g.price);
        }
        Store.Coupon coupon = null;
        if (r.has("mmid")) {
            for (Store.Coupon c : a.coupons) if (c.id.equals(r.get("mmid"))) coupon = c;
            if (coupon == null || !usable(coupon, goods)) return status("400", "优惠券不可用");
        }
        double pay = total;
        if (coupon != null) {
            double d = Double.parseDouble(coupon.discount);
            pay = "2".equals(coupon.type) ? total * d : Math.max(0.01, total - d);
        }
        StringBuilder subject = new StringBuilder();
        for (Good g : goods) subject.append(subject.length() == 0 ? "" : "、").append(g.title);
        Store.Order order = newOrder(a, r.list("ids"), money(pay), payMent, subject.toString());
        order.discount = money(total - pay);
        // The coupon is taken when the order is paid, so an unpaid order leaves it usable (the
        // confirm page may place the order again with another way to pay).
        if (coupon != null) order.coupon = coupon.id;
        if ("2".equals(payMent)) {
            List<Object> list = new ArrayList<>();
            for (Good g : goods) list.add(o("id", g.id, "goods_type", g.goodsType, "title", g.title, "price", g.price));
            return ok("下单成功", Req.listOf(o("order_id", order.order_id, "subject", order.subject, "price", order.price,
                    "discount", order.discount, "pid", a.pid, "type", payMent, "goods", list)));
        }
        return ok("下单成功", Req.listOf(payView(order)));
    }

    private Map<String, Object> payView(Store.Order order) {
        // The payment signature comes from the pay provider's key, which the stand-in does not hold.
        return o("order_id", order.order_id, "subject", order.subject, "desc", order.subject, "price", order.price, "sign", "");
    }

    Store.Order newOrder(Store.Account a, List<String> items, String price, String payMent, String subject) {
        Store.Order order = new Store.Order();
        order.order_id = String.format(Locale.ROOT, "%d%04d", Store.now(), s.nextId() % 10000);
        order.pid = a.pid;
        order.created = Store.now();
        order.items.addAll(items);
        order.price = price;
        order.payMent = payMent;
        order.subject = subject;
        s.orders.add(order);
        if (Double.parseDouble(price) == 0) settle(a, order);
        return order;
    }

    /** Marks the order paid, takes its coupon and gives the account its goods. */
    void settle(Store.Account a, Store.Order order) {
        order.paid = true;
        for (Store.Coupon c : a.coupons) if (c.id.equals(order.coupon)) c.usedOrder = order.order_id;
        for (String idCode : order.items) {
            Good g = good(idCode);
            if (g != null) a.bought.put(g.key, Store.now());
        }
    }

    private Object myOrder(Req r) {
        Store.Account a = r.user();
        List<Store.Order> all = s.ordersOf(a);
        List<Object> list = new ArrayList<>();
        for (Store.Order order : Req.page(all, r.page())) {
            List<Object> goods = new ArrayList<>();
            for (String idCode : order.items) {
                Good g = good(idCode);
                if (g == null) continue;
                goods.add(o("id", g.id, "title", g.title, "cover", g.cover, "price", g.price, "goods_type", String.valueOf(g.goodsType),
                        "type", g.paperType, "type_name", g.typeName, "lesson_count", String.valueOf(g.lessons),
                        "buyNum", String.valueOf(order.paid ? g.lessons : 0), "isFile", g.isFile));
            }
            list.add(o("order_id", order.order_id, "created", String.valueOf(order.created), "price", order.price,
                    "status", order.paid ? "1" : "0", "goods", goods));
        }
        return reply("200", list.isEmpty() ? "暂无数据" : "请求成功", Req.listOf(o("orderList", list)));
    }

    /** An order for a whole easy-study book (type 2) or one lesson of it (type 1). */
    private Object buyQrcode(Req r) {
        Store.Account a = r.user();
        String id = r.need("bookId");
        Store.BookLesson lesson = s.bookLesson(id);
        Store.Book book = lesson != null ? lesson.book : s.book(id);
        if (book == null) return status("404", "课本不存在");
        boolean single = "1".equals(r.get("type")) && lesson != null;
        if (single && !"1".equals(book.qrcode_sale)) return status("400", "本课本不支持单课时购买");
        Store.StudyCode act = s.activation(a, book.id);
        if ((act != null && act.endtime > Store.now()) || s.owns(a, "7-" + book.id)
                || (single && s.owns(a, "9-" + lesson.code))) {
            return status("505", "绑定的手机号已经购买，请勿重复购买");
        }
        String payMent = r.get("payMent", "2");
        Store.Order order = single
                ? newOrder(a, Req.<String>listOf(lesson.code + "-7"), lesson.qrprice, payMent, book.title + " " + lesson.title)
                : newOrder(a, Req.<String>listOf(book.id + "-7"), book.price, payMent, r.get("title", book.title));
        return ok("下单成功", Req.listOf(payView(order)));
    }
}
