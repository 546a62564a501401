package com.symetix.xue.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Backend stand-in for the app's server. It listens on 127.0.0.1 only, takes the form-encoded
 * POSTs the app sends to BASE_URL + endpoint (BASE_URL = "http://127.0.0.1:PORT/api/", handed to
 * the app through the system property "xue.base_url") and answers each endpoint in the JSON shape
 * its engine parses, computed from the request and an in-memory {@link Store} seeded from
 * seed.json. It also serves the media it names (covers, lesson videos, avatars) under /media/.
 *
 * Tests start it in-process ({@code Backend b = Backend.start(0); b.baseUrl()}) and drive the
 * store through the methods below; {@link #main} starts it for the README's start command.
 */
public final class Backend {

    /** One endpoint: reads the request, returns the reply object (serialised with Gson). */
    interface Handler {
        Object handle(Req r);
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Store store;
    private final HttpServer server;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private volatile CountDownLatch mediaHold;
    private volatile String failing;

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        store = Store.load(this);
        new Accounts(store).register(handlers);
        new Catalogue(store).register(handlers);
        new Commerce(store).register(handlers);
        new Exams(store).register(handlers);
        new Study(store).register(handlers);
        server.createContext("/api/", this::api);
        server.createContext("/media/", this::media);
        server.start();
    }

    /** Starts the stand-in on the given port (0 picks a free one). */
    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/api/", the value for the app's "xue.base_url" property. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    /**
     * Points the app at this stand-in: sets the system property "xue.base_url" that NetConstant
     * reads when it is first loaded, so call it before the app's classes start.
     */
    public Backend useAsAppBaseUrl() {
        System.setProperty("xue.base_url", baseUrl());
        return this;
    }

    String mediaUrl(String name) {
        return "http://127.0.0.1:" + port() + "/media/" + name;
    }

    /** Every endpoint name the app has called so far, in order. */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** Endpoint names this stand-in answers. */
    public List<String> endpoints() {
        return new ArrayList<>(new TreeSet<>(handlers.keySet()));
    }

    // ---- Java API for tests ----------------------------------------------------------------

    /** The last SMS code made for the phone by sendCode, or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            Store.Sms sms = store.sms.get(phone);
            return sms == null ? null : sms.code;
        }
    }

    /** Marks the account's current token stale: calls with it get 444 until refreshToken. */
    public void expireToken(String phone) {
        synchronized (store) {
            Store.Account a = store.accountByPhone(phone);
            if (a != null) a.stale = true;
        }
    }

    /** The account's current token (null while logged out). */
    public String tokenOf(String phone) {
        synchronized (store) {
            Store.Account a = store.accountByPhone(phone);
            return a == null ? null : a.token;
        }
    }


    /** Makes a version available to Appupdate: the app (versionCode 1) is offered it when code > 1. */
    public void setAppVersion(int code, String versionName, String description, boolean force) {
        synchronized (store) {
            store.version.vercode = code;
            store.version.vername = versionName;
            store.version.desc = description;
            store.version.isforce = force ? "1" : "0";
        }
    }

    /** Lesson videos stop after their first 2 KB until releaseMedia: a download stays in progress. */
    public void holdMedia() {
        mediaHold = new CountDownLatch(1);
    }

    /** Lets held lesson videos finish. */
    public void releaseMedia() {
        CountDownLatch hold = mediaHold;
        mediaHold = null;
        if (hold != null) hold.countDown();
    }

    /** Calls to the named endpoint answer HTTP 500, as a failing server would, until it is set to null. */
    public void fail(String endpoint) {
        failing = endpoint;
    }

    /** Adds an account (phone, password, nickname) the app can log in with, or resets one. */
    public void addAccount(String phone, String password, String nickname) {
        synchronized (store) {
            Store.Account a = store.accountByPhone(phone);
            if (a == null) {
                store.newAccount(phone, password, nickname);
            } else {
                a.password = password;
                a.nickname = nickname;
            }
        }
    }

    /**
     * Puts an activation code into a state: "unused", "self" (activated by phone's account),
     * "other" (activated by another account; phone names it, or a new account is made),
     * "expired" (activated by phone's account and run out), "notopen" or "shelved".
     * Seeded codes of book 701: N70101 and N70107 unused, N70102 self of 13800000001, N70103 other
     * (13800000002), N70104 expired (13800000003), N70105 not open, N70106 shelved.
     */
    public void setStudyCodeState(String code, String state, String phone) {
        synchronized (store) {
            Store.StudyCode c = store.studyCode(code);
            if (c == null) throw new IllegalArgumentException("no activation code " + code);
            Store.Account who = store.accountByPhone(phone);
            if (who == null && "other".equals(state)) who = store.newAccount(null, null, "其他用户");
            if (who == null && ("self".equals(state) || "expired".equals(state))) {
                throw new IllegalArgumentException("state " + state + " needs the phone of an account");
            }
            c.setState(state, who);
        }
    }

    /** The state of an activation code: unused, active, expired, notopen or shelved. */
    public String studyCodeState(String code) {
        synchronized (store) {
            Store.StudyCode c = store.studyCode(code);
            return c == null ? null : c.state();
        }
    }

    /** Order ids of the account, newest first; each stays unpaid unless its total is 0. */
    public List<String> ordersOf(String phone) {
        synchronized (store) {
            List<String> ids = new ArrayList<>();
            Store.Account a = store.accountByPhone(phone);
            if (a != null) for (Store.Order o : store.ordersOf(a)) ids.add(o.order_id);
            return ids;
        }
    }

    /** "kind-id" keys of the account's favourites (kind 1 course, 2 mini class, 3 paper, 4 combo). */
    public List<String> favouritesOf(String phone) {
        synchronized (store) {
            Store.Account a = store.accountByPhone(phone);
            return a == null ? Collections.<String>emptyList() : new ArrayList<>(a.favourites);
        }
    }

    /** Score of the account's last submitted practice of a paper, or -1. */
    public int lastScore(String phone, String paperId) {
        synchronized (store) {
            Store.Account a = store.accountByPhone(phone);
            Store.Practice p = a == null ? null : store.lastPractice(a, paperId);
            return p == null ? -1 : p.score;
        }
    }

    // ---- HTTP ------------------------------------------------------------------------------

    private void api(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        calls.add(name);
        Handler h = handlers.get(name);
        Object reply;
        int code = 200;
        if (name.equals(failing)) {
            code = 500;
            reply = Req.status("500", "server fault");
        } else if (h == null) {
            code = 404;
            reply = Req.status("404", "no such endpoint: " + name);
        } else {
            synchronized (store) {
                try {
                    reply = h.handle(new Req(this, name, params));
                } catch (Req.Reject r) {
                    reply = r.reply;
                } catch (RuntimeException e) {
                    code = 500;
                    reply = Req.status("500", String.valueOf(e));
                }
            }
        }
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void media(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/media/".length());
        final Store.Media m;
        synchronized (store) {
            m = store.media(name);
        }
        if (m == null || m.body == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // A "Range: bytes=FROM-[TO]" request (downloaders ask one to learn the size, and to resume)
        // gets that part, answered 206 with its Content-Range.
        byte[] body = m.body;
        int code = 200;
        java.util.regex.Matcher range = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)")
                .matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (range.matches() && Long.parseLong(range.group(1)) < body.length) {
            int from = Integer.parseInt(range.group(1));
            int to = range.group(2).isEmpty() ? body.length - 1 : (int) Math.min(body.length - 1, Long.parseLong(range.group(2)));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            body = Arrays.copyOfRange(body, from, to + 1);
            code = 206;
        }
        if (m.type.startsWith("video/") && mediaHold != null && body.length > 2048) {
            final byte[] part = body;
            final int status = code;
            Thread t = new Thread(() -> sendHeld(ex, status, m.type, part), "held-video");
            t.setDaemon(true);
            t.start();
        } else {
            send(ex, code, m.type, body);
        }
    }

    static byte[] resource(String name) throws IOException {
        InputStream in = Backend.class.getResourceAsStream(name);
        if (in == null) return null;
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Sends the start of a lesson video, and the rest once {@link #releaseMedia} is called. */
    private void sendHeld(HttpExchange ex, int code, String type, byte[] body) {
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length);
            OutputStream out = ex.getResponseBody();
            try {
                // two kilobytes 100 ms apart (a reader sees bytes arrive over time), then the hold
                for (int at = 0; at < 2048; at += 1024) {
                    out.write(body, at, 1024);
                    out.flush();
                    Thread.sleep(100);
                }
                CountDownLatch hold = mediaHold;
                if (hold != null) hold.await(30, TimeUnit.SECONDS);
                out.write(body, 2048, body.length - 2048);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // the downloader closed the connection (its first look asks for headers only)
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Starts the stand-in: {@code java ... com.symetix.xue.backend.Backend [port]} (default 8080). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Backend b = start(port);
        System.out.println("Backend stand-in listening: " + b.baseUrl());
        System.out.println("Endpoints: " + Arrays.toString(b.endpoints().toArray()));
    }
}
