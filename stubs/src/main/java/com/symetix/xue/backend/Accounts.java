package com.symetix.xue.backend;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static com.symetix.xue.backend.Req.o;
import static com.symetix.xue.backend.Req.ok;
import static com.symetix.xue.backend.Req.one;
import static com.symetix.xue.backend.Req.reply;
import static com.symetix.xue.backend.Req.status;

/**
 * Backend stand-in for the app's server: accounts. Log-in by phone, by the partner account and by
 * WeChat, tokens (re-login, refresh), SMS codes, registration, passwords, phone and account
 * binding, nickname, avatar, school, and the app version check.
 */
final class Accounts {

    /** SMS codes stay valid this long (seconds). */
    static final long SMS_LIFETIME = 600;

    private final Store s;

    Accounts(Store s) {
        this.s = s;
    }

    void register(Map<String, Backend.Handler> h) {
        h.put("login", this::login);
        h.put("iknLogin", this::iknLogin);
        h.put("wxChat", this::wxChat);
        h.put("reLogin", this::reLogin);
        h.put("refreshToken", this::refreshToken);
        h.put("sendCode", this::sendCode);
        h.put("checkPhoneCode", this::checkPhoneCode);
        h.put("register", this::registerUser);
        h.put("findPwd", this::findPwd);
        h.put("changePwd", this::changePwd);
        h.put("bindPhone", this::bindPhone);
        h.put("changeMobile", this::changeMobile);
        h.put("bindAccount", this::bindAccount);
        h.put("saveNickname", this::saveNickname);
        h.put("upAvatar", this::upAvatar);
        h.put("getSchool", this::getSchool);
        h.put("saveSchool", this::saveSchool);
        h.put("Appupdate", this::appUpdate);
    }

    /** The user object the log-in screens keep (UserInfo). */
    Map<String, Object> userInfo(Store.Account a) {
        return o("pid", a.pid, "token", a.token, "refresh_token", a.refreshToken,
                "phone", a.phone == null ? "" : a.phone, "nickname", a.nickname,
                "avatar", a.avatar == null ? "" : a.avatar,
                "username", a.username == null ? "" : a.username,
                "ikneiname", a.username == null ? "" : a.username,
                "wechatname", a.wechatname == null ? "" : a.wechatname,
                "levelId", a.levelId);
    }

    private Object login(Req r) {
        Store.Account a = s.accountByPhone(r.need("phone"));
        if (a == null) return status("404", "该手机号尚未注册");
        if (!r.get("password", "").equals(a.password)) return status("402", "用户名或密码错误");
        s.issueTokens(a);
        return ok("登录成功", Req.listOf(userInfo(a)));
    }

    private Object iknLogin(Req r) {
        Store.Partner p = partner(r.get("username"), r.get("password"));
        if (p == null) return status("402", "用户名或密码错误");
        Store.Account a = null;
        for (Store.Account x : s.accounts) if (p.username.equals(x.username)) a = x;
        if (a == null) {
            a = s.newAccount(null, null, p.name);
            a.username = p.username;
        }
        s.issueTokens(a);
        return ok("登录成功", Req.listOf(userInfo(a)));
    }

    private Object wxChat(Req r) {
        String openId = r.get("openId");
        for (Store.Account a : s.accounts) {
            if (openId != null && !openId.isEmpty() && openId.equals(a.wechat)) {
                s.issueTokens(a);
                return ok("登录成功", Req.listOf(userInfo(a)));
            }
        }
        return status("401", "该微信尚未绑定账号，请先用手机号登录后绑定");
    }

    private Object reLogin(Req r) {
        return ok("登录成功", Req.listOf(userInfo(r.user())));
    }

    /** Answers the app's token refresh: new token and refresh token for a known refresh token. */
    private Object refreshToken(Req r) {
        String rt = r.get("refresh_token");
        for (Store.Account a : s.accounts) {
            if (rt != null && rt.equals(a.refreshToken)) {
                a.previousRefreshToken = a.refreshToken;
                String old = a.token;
                s.issueTokens(a);
                if (old != null) {
                    s.replacedTokens.remove(old);
                    s.refreshedTokens.put(old, a.pid);
                }
                return one(o("token", a.token, "refresh_token", a.refreshToken));
            }
            if (rt != null && rt.equals(a.previousRefreshToken) && a.token != null && !a.stale) {
                // A second refresh racing the first one gets the tokens the first one made.
                return one(o("token", a.token, "refresh_token", a.refreshToken));
            }
        }
        return status("415", "登录已失效，请重新登录");
    }

    private Store.Partner partner(String username, String password) {
        for (Store.Partner p : s.partners) {
            if (p.username.equals(username) && p.password.equals(password)) return p;
        }
        return null;
    }

    // ---- SMS codes -------------------------------------------------------------------------

    /** type 1 registration, 4 binding or changing the phone, 5 finding the password. */
    private Object sendCode(Req r) {
        String phone = r.need("phone");
        if (!phone.matches("1\\d{10}")) return status("400", "手机号格式不正确");
        String type = r.get("type", "1");
        Store.Account owner = s.accountByPhone(phone);
        if ("1".equals(type) && owner != null) return status("410", "该手机号已被注册");
        if ("5".equals(type) && owner == null) return status("404", "该手机号尚未注册");
        if ("4".equals(type) && owner != null) return status("477", "该手机号已被绑定");
        Store.Sms sms = new Store.Sms();
        sms.code = s.smsCode();
        sms.type = type;
        sms.time = Store.now();
        s.sms.put(phone, sms);
        return ok("发送成功", new ArrayList<>());
    }

    private boolean codeOk(String phone, String code) {
        Store.Sms sms = s.sms.get(phone);
        return sms != null && sms.code.equals(code) && Store.now() - sms.time <= SMS_LIFETIME;
    }

    /** Checks the SMS code of the request and uses it up; answers 402 when it is wrong. */
    private void useCode(Req r, String phone) {
        if (!codeOk(phone, r.get("code"))) throw new Req.Reject(status("402", "验证码错误"));
        s.sms.remove(phone);
    }

    private Object checkPhoneCode(Req r) {
        return codeOk(r.need("phone"), r.get("code")) ? ok("验证成功", new ArrayList<>()) : status("402", "验证码错误");
    }

    private Object registerUser(Req r) {
        String phone = r.need("phone");
        if (s.accountByPhone(phone) != null) return status("410", "该手机号已被注册");
        useCode(r, phone);
        String password = r.get("password", "");
        if (password.length() < 6) return status("400", "密码至少6位");
        Store.Account a = s.newAccount(phone, password, "学员" + phone.substring(phone.length() - 4));
        a.levelId = r.get("levelId");
        s.issueTokens(a);
        return ok("注册成功", Req.listOf(o("pid", a.pid, "token", a.token, "refresh_token", a.refreshToken)));
    }

    private Object findPwd(Req r) {
        String phone = r.need("phone");
        Store.Account a = s.accountByPhone(phone);
        if (a == null) return status("404", "该手机号尚未注册");
        String pw = r.get("password", "");
        if (!pw.equals(r.get("repassword", ""))) return status("400", "两次输入的密码不一致");
        if (pw.length() < 6) return status("400", "密码至少6位");
        useCode(r, phone);
        a.password = pw;
        if (a.token != null) s.replacedTokens.put(a.token, a.pid);
        a.token = a.refreshToken = null;
        return ok("修改成功", new ArrayList<>());
    }

    private Object changePwd(Req r) {
        Store.Account a = r.user();
        if (!r.get("password", "").equals(a.password)) return status("430", "原密码输入错误");
        String pw = r.get("newPass", "");
        if (pw.length() < 6) return status("400", "密码至少6位");
        a.password = pw;
        return ok("修改成功", new ArrayList<>());
    }

    private Object bindPhone(Req r) {
        Store.Account a = r.user();
        String phone = r.need("phone");
        Store.Account other = s.accountByPhone(phone);
        if (other != null && other != a) return status("477", "该手机号已被绑定");
        useCode(r, phone);
        a.phone = phone;
        s.issueTokens(a);
        return reply("200", "绑定成功", o("token", a.token, "refresh_token", a.refreshToken));
    }

    private Object changeMobile(Req r) {
        Store.Account a = r.user();
        String phone = r.need("phone");
        Store.Account other = s.accountByPhone(phone);
        if (other != null && other != a) return status("447", "该手机号已被绑定");
        useCode(r, phone);
        a.phone = phone;
        return ok("更换成功", new ArrayList<>());
    }

    /** type 2 binds a partner account (username, password), type 1 a WeChat openId. */
    private Object bindAccount(Req r) {
        Store.Account a = r.user();
        if ("2".equals(r.get("type"))) {
            Store.Partner p = partner(r.get("username"), r.get("password"));
            if (p == null) return status("402", "账号密码错误");
            for (Store.Account x : s.accounts) {
                if (x != a && p.username.equals(x.username)) return status("401", "该账号已经绑定过");
            }
            a.username = p.username;
        } else if ("1".equals(r.get("type"))) {
            String openId = r.get("openId");
            if (openId == null || openId.isEmpty()) return status("404", "绑定失败");
            for (Store.Account x : s.accounts) {
                if (x != a && openId.equals(x.wechat)) return status("401", "该账号已经绑定过");
            }
            a.wechat = openId;
            a.wechatname = "微信用户" + openId.substring(Math.max(0, openId.length() - 4));
        } else {
            return status("404", "绑定失败");
        }
        s.issueTokens(a);
        return reply("200", "绑定成功", o("pid", a.pid, "token", a.token, "refresh_token", a.refreshToken,
                "ikneiname", a.username == null ? "" : a.username, "wechatname", a.wechatname == null ? "" : a.wechatname));
    }

    private Object saveNickname(Req r) {
        Store.Account a = r.user();
        String name = r.get("nickname", "");
        if (name.isEmpty() || name.length() > 20) return status("400", "昵称为1到20个字");
        a.nickname = name;
        return ok("修改成功", Req.listOf(o("token", a.token, "refresh_token", a.refreshToken, "nickname", a.nickname)));
    }

    private Object upAvatar(Req r) {
        Store.Account a = r.user();
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(r.need("img").replace('-', '+').replace('_', '/'));
        } catch (IllegalArgumentException e) {
            return status("400", "图片格式不正确");
        }
        if (img.length == 0) return status("400", "图片格式不正确");
        String name = "avatar/" + a.pid + "-" + s.nextId() + ".png";
        s.uploads.put(name, img);
        a.avatar = s.backend.mediaUrl(name);
        return ok("上传成功", Req.listOf(o("avatar", a.avatar)));
    }

    private Object getSchool(Req r) {
        Store.Area d = s.area(r.get("regionId", ""));
        List<Object> out = new ArrayList<>();
        if (d != null) for (Store.Named sc : d.schools) out.add(o("id", sc.id, "school_name", sc.name));
        if (out.isEmpty()) return status("404", "该地区暂无学校信息");
        return ok(out);
    }

    private Object saveSchool(Req r) {
        Store.Account a = r.user();
        Store.Area d = s.area(r.get("regionId", ""));
        boolean found = false;
        if (d != null) for (Store.Named sc : d.schools) found |= sc.id.equals(r.get("schoolId"));
        if (!found) return status("400", "请选择所在地区的学校");
        if (!r.has("classname")) return status("400", "班级不能为空");
        a.proId = r.get("proId");
        a.cityId = r.get("cityId");
        a.regionId = r.get("regionId");
        a.schoolId = r.get("schoolId");
        a.classname = r.get("classname");
        return ok("保存成功", new ArrayList<>());
    }

    /** Answers the version check: the newer version, or an empty list when the app is current. */
    private Object appUpdate(Req r) {
        int have;
        try {
            have = Integer.parseInt(r.get("version", "0"));
        } catch (NumberFormatException e) {
            have = 0;
        }
        Store.Version v = s.version;
        if (v.vercode <= have) return ok("已是最新版本", new ArrayList<>());
        return ok("发现新版本", Req.listOf(o("vername", v.vername, "desc", v.desc, "isforce", v.isforce,
                "vercode", String.valueOf(v.vercode), "url", s.backend.mediaUrl("apk/xue-" + v.vername + ".apk"))));
    }
}
