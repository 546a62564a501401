package com.symetix.xue.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in for the app's server: one request (endpoint name and form
 * parameters), the caller's account found from its token, and the helpers that build replies in
 * the server's shape {"status":"200","msg":"...","data":[...]}.
 */
final class Req {

    /** Thrown by a handler to answer at once with a non-200 reply (415, 444, 777, ...). */
    static final class Reject extends RuntimeException {
        final Object reply;

        Reject(Object reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }

    static final int PAGE_SIZE = 6;

    final Backend backend;
    final String endpoint;
    final Map<String, String> p;

    Req(Backend backend, String endpoint, Map<String, String> p) {
        this.backend = backend;
        this.endpoint = endpoint;
        this.p = p;
    }

    String get(String key) {
        String v = p.get(key);
        return v == null ? null : v.trim();
    }

    String get(String key, String def) {
        String v = get(key);
        return v == null || v.isEmpty() ? def : v;
    }

    boolean has(String key) {
        String v = get(key);
        return v != null && !v.isEmpty();
    }

    /** A required parameter: missing or empty answers 400. */
    String need(String key) {
        if (!has(key)) throw new Reject(status("400", "缺少参数 " + key));
        return get(key);
    }

    /** "a,b,c" as a list, blanks dropped. */
    List<String> list(String key) {
        List<String> out = new ArrayList<>();
        if (has(key)) for (String s : get(key).split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    /** The page asked for: 1 when absent; 0 means "all in one reply". */
    int page() {
        try {
            return has("page") ? Integer.parseInt(get("page")) : 1;
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** The signed-in account; 415 without a token, 444 for a stale one, 777 for a replaced one. */
    Store.Account user() {
        Store.Account a = optUser();
        if (a == null) throw new Reject(status("415", "您还没有登录"));
        return a;
    }

    /**
     * The signed-in account, or null when no usable token was sent. A stale token still answers
     * 444 and a replaced one 777, so the app refreshes or drops it and asks again.
     */
    Store.Account optUser() {
        String token = get("token");
        if (token == null || token.isEmpty()) return null;
        Store store = backend.store;
        Store.Account a = store.accountByToken(token);
        if (a != null) {
            if (a.stale) throw new Reject(status("444", "token已失效"));
            return a;
        }
        if (store.refreshedTokens.containsKey(token)) throw new Reject(status("444", "token已失效"));
        if (store.replacedTokens.containsKey(token)) throw new Reject(status("777", "您的账号已在其他地点登录"));
        return null;
    }

    // ---- reply shapes ----------------------------------------------------------------------

    static Map<String, Object> status(String status, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        return m;
    }

    static Map<String, Object> reply(String status, String msg, Object data) {
        Map<String, Object> m = status(status, msg);
        m.put("data", data);
        return m;
    }

    /** 200 with a data list ("暂无数据" as msg when it is empty). */
    static Map<String, Object> ok(List<?> data) {
        return reply("200", data.isEmpty() ? "暂无数据" : "请求成功", data);
    }

    static Map<String, Object> ok(String msg, List<?> data) {
        return reply("200", msg, data);
    }

    /** 200 with a one-element data list. */
    static Map<String, Object> one(Object item) {
        return reply("200", "请求成功", Collections.singletonList(item));
    }

    /** An object from alternating key, value arguments (nulls kept out). */
    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static <T> List<T> page(List<T> all, int page) {
        if (page <= 0) return all;
        int from = (page - 1) * PAGE_SIZE;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    /** The page to ask for next: the one after this, or this one again when it was the last. */
    static int nextPage(List<?> all, int page) {
        if (page <= 0) return 1;
        return page + 1;
    }

    @SafeVarargs
    static <T> List<T> listOf(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
