package com.xw.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The calls whose answer is computed rather than a plain record operation. */
final class Computed {
    private Computed() {
    }

    /**
     * user/login, user/autoLogin {mobile, password}: the account (no password) plus "sessionId" and
     * "departmentInfo" (its department, see Work.departmentInfo; none without one).
     */
    static Object login(Call c) {
        Map<String, Object> a = c.store.find("accounts", "mobile", c.str("mobile"));
        if (a == null || a.get("password") == null || !Store.same(a.get("password"), c.param("password"))) {
            throw Call.fail("账号或密码错误");
        }
        if (Boolean.TRUE.equals(a.get("limited"))) {
            throw new Call.Refusal(Call.LOGIN_LIMIT, "该账号不能登录本应用");
        }
        if (Boolean.TRUE.equals(a.get("deviceCheck"))) {
            throw new Call.Refusal(Call.DEVICE_CHECK, "登录异常，请验证手机号");
        }
        Map<String, Object> data = Store.view(a);
        data.put("certification", Resumes.certification(c, a));
        data.put("createdTeamId", Teams.createdTeamId(c, a));
        data.put("permissions", Work.permissions(c, a));
        Map<String, Object> department = c.store.find("departments", "id", a.get("departmentId"));
        if (department != null) {
            data.put("departmentInfo", Work.departmentInfo(c, department));
        }
        data.put("sessionId", c.store.openSession(a.get("userId")));
        return data;
    }

    /** user/logout {sessionId}: drops the session. */
    static Object logout(Call c) {
        c.store.closeSession(c.str("sessionId"));
        return null;
    }

    /** user/info {userId?}: that account, or the session's own. */
    static Object userInfo(Call c) {
        Map<String, Object> a = c.param("userId") == null ? c.account()
                : c.store.require("accounts", "userId", c.param("userId"));
        return Store.view(a);
    }

    /**
     * app/checkUpgrade {versionCode or versionName}: the newest "appVersion" record plus
     * "hasNew" (whether it is newer than what the app sends).
     */
    static Object checkUpgrade(Call c) {
        Map<String, Object> latest = null;
        for (Map<String, Object> r : c.store.collection("appVersion")) {
            if (latest == null || Handlers.compare(r.get("versionCode"), latest.get("versionCode")) > 0) {
                latest = r;
            }
        }
        Map<String, Object> data = latest == null ? new LinkedHashMap<>() : Store.view(latest);
        boolean hasNew = false;
        if (latest != null && c.param("versionCode") != null) {
            hasNew = Handlers.compare(latest.get("versionCode"), c.param("versionCode")) > 0;
        } else if (latest != null && (c.param("versionName") != null || c.param("version") != null)) {
            String sent = c.param("versionName") != null ? c.str("versionName") : c.str("version");
            hasNew = compareVersions(String.valueOf(latest.get("versionName")), sent) > 0;
        }
        data.put("hasNew", hasNew);
        return data;
    }

    /** Dotted versions part by part: "1.10" > "1.9". */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\D+"), pb = b.split("\\D+");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length && !pa[i].isEmpty() ? Long.parseLong(pa[i]) : 0;
            long y = i < pb.length && !pb[i].isEmpty() ? Long.parseLong(pb[i]) : 0;
            if (x != y) {
                return Long.compare(x, y);
            }
        }
        return 0;
    }

    /**
     * statistics/home {cityId?}: per business kind, the stored records of it in every collection
     * (pluginId "xw:&lt;kind&gt;", or any record of a collection named &lt;kind&gt;), in the city when given.
     */
    static Object homeStatistics(Call c) {
        Object city = c.param("cityId");
        Map<String, Object> data = new LinkedHashMap<>();
        for (String kind : new String[]{"transfer", "siting", "recruitment", "reservation"}) {
            int n = 0;
            for (String name : c.store.names()) {
                for (Map<String, Object> r : c.store.collection(name)) {
                    boolean ofKind = name.equals(kind) || Store.same(r.get("pluginId"), "xw:" + kind);
                    boolean inCity = city == null || Store.same(city, 0) || r.get("cityId") == null
                            || Store.same(r.get("cityId"), city);
                    if (ofKind && inCity) {
                        n++;
                    }
                }
            }
            data.put(kind, n);
        }
        return data;
    }

    /**
     * top/rank {cityId (0 = nationwide), type (1 deals, 2 commission in fen, 3 transfers), count}:
     * sums the "achievements" records (userId, cityId, type, amount) per user. Answers
     * {"isEmpty", "myRank", "topRanks"}; entries carry RankInfo and RankDetailBean fields,
     * rank zero-based, change = places gained since the start of today, isNew = 1 if unranked then.
     */
    static Object topRank(Call c) {
        long type = c.num("type", 1);
        long city = c.num("cityId", 0);
        long count = c.num("count", 10);
        long today = Store.startOfToday();
        List<Map<String, Object>> now = ranking(c.store, type, city, Long.MAX_VALUE);
        List<Map<String, Object>> before = ranking(c.store, type, city, today);
        Map<String, Object> mine = null;
        for (int i = 0; i < now.size(); i++) {
            Map<String, Object> e = now.get(i);
            int prev = indexOf(before, e.get("userId"));
            e.put("rank", i);
            e.put("change", prev < 0 ? 0 : prev - i);
            e.put("isNew", prev < 0 ? 1 : 0);
            if (c.account != null && Store.same(e.get("userId"), c.userId())) {
                mine = e;
            }
        }
        if (mine == null && c.account != null) {
            mine = entry(c.store, c.userId(), type, 0);
            mine.put("rank", now.size());
            mine.put("change", 0);
            mine.put("isNew", 0);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isEmpty", now.isEmpty());
        data.put("myRank", mine);
        data.put("topRanks", now.subList(0, (int) Math.min(count, now.size())));
        return data;
    }

    private static List<Map<String, Object>> ranking(Store store, long type, long city, long before) {
        Map<String, Long> sums = new LinkedHashMap<>();
        Map<String, Object> ids = new LinkedHashMap<>();
        for (Map<String, Object> r : store.collection("achievements")) {
            Object cityId = r.get("cityId");
            if (cityId == null) {
                Map<String, Object> a = store.find("accounts", "userId", r.get("userId"));
                cityId = a == null ? null : a.get("cityId");
            }
            if (!Store.same(r.get("type"), type) || (city != 0 && !Store.same(cityId, city))
                    || Handlers.compare(r.get("createTime"), before) >= 0) {
                continue;
            }
            long amount = r.get("amount") instanceof Number ? ((Number) r.get("amount")).longValue() : 1;
            sums.merge(Store.key(r.get("userId")), amount, Long::sum);
            ids.put(Store.key(r.get("userId")), r.get("userId"));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Long> s : sums.entrySet()) {
            list.add(entry(store, ids.get(s.getKey()), type, s.getValue()));
        }
        list.sort((a, b) -> Long.compare((Long) b.get("amount"), (Long) a.get("amount")));
        return list;
    }

    private static Map<String, Object> entry(Store store, Object userId, long type, long amount) {
        Map<String, Object> a = store.find("accounts", "userId", userId);
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("userId", userId);
        e.put("employeeId", a != null && a.get("employeeId") != null ? a.get("employeeId") : userId);
        e.put("nickName", a == null ? "" : a.get("nickname"));
        e.put("avatarUrl", a == null ? "" : a.get("avatar"));
        e.put("cityId", a == null ? 0 : a.get("cityId"));
        e.put("type", type);
        e.put("amount", amount);
        e.put("incoming", amount);
        e.put("isEmpty", false);
        return e;
    }

    private static int indexOf(List<Map<String, Object>> list, Object userId) {
        for (int i = 0; i < list.size(); i++) {
            if (Store.same(list.get(i).get("userId"), userId)) {
                return i;
            }
        }
        return -1;
    }

    // components (W3): uploads

    /**
     * upload/image: keeps the image ("image", base64) in the collection "files" with its
     * "fileName", "isPrivate" and owner, and answers {id, url}; the url serves the image back.
     */
    static Object uploadImage(Call c) {
        String image = c.str("image");
        if (image == null || image.isEmpty()) {
            throw Call.fail("没有图片");
        }
        try {
            java.util.Base64.getDecoder().decode(image);
        } catch (IllegalArgumentException e) {
            throw Call.fail("图片格式错误");
        }
        long id = c.store.nextId("files");
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("id", id);
        file.put("fileName", c.str("fileName"));
        file.put("isPrivate", Boolean.TRUE.equals(c.param("isPrivate")));
        file.put("owner", c.userId());
        file.put("data", image);
        c.store.collection("files").add(file);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("id", id);
        answer.put("url", c.base + StubServer.FILE_PATH + id);
        return answer;
    }

    // user and settings: SMS codes, register, passwords, profile, city, promo code,
    // member info, the main screen, messages

    /** How long an SMS code may be used. */
    private static final long SMS_VALIDITY = 10L * 60 * 1000;

    /**
     * user/sendCode {mobile, type ("1" register, "3" find password, "6" unusual log in)}: makes a
     * 6-digit code, keeps it in "smsCodes" and sends it through the SMS gateway.
     */
    static Object sendCode(Call c) {
        String mobile = c.str("mobile");
        String type = c.str("type");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw Call.fail("请输入正确的手机号");
        }
        Map<String, Object> a = c.store.find("accounts", "mobile", mobile);
        if ("1".equals(type) && a != null) {
            throw Call.fail("该手机号已注册");
        }
        if (!"1".equals(type) && a == null) {
            throw Call.fail("该手机号未注册");
        }
        String code = String.format("%06d", new java.util.Random().nextInt(1000000));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", c.store.nextId("smsCodes"));
        r.put("mobile", mobile);
        r.put("type", type);
        r.put("code", code);
        r.put("createTime", System.currentTimeMillis());
        c.store.collection("smsCodes").add(r);
        SmsGateway.sendCode(mobile, code);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("success", true);
        return data;
    }

    /** The code is the last one sent to the mobile for the type and still valid: it is used up. */
    private static void useCode(Call c, String mobile, String type) {
        Map<String, Object> last = null;
        for (Map<String, Object> r : c.store.collection("smsCodes")) {
            if (Store.same(r.get("mobile"), mobile) && Store.same(r.get("type"), type)) {
                last = r;
            }
        }
        if (last == null || !Store.same(last.get("code"), c.str("code"))
                || System.currentTimeMillis() - ((Number) last.get("createTime")).longValue() > SMS_VALIDITY) {
            throw Call.fail("验证码错误");
        }
        c.store.collection("smsCodes").remove(last);
    }

    private static void checkPassword(String password) {
        if (password == null || password.length() < 6 || password.length() > 16) {
            throw Call.fail("密码为6-16位");
        }
    }

    /**
     * user/register {mobile, password, code, promoCode?, clientType}: a new account with a given
     * nickname (which the user may make anew) and its own promo code.
     */
    static Object register(Call c) {
        String mobile = c.str("mobile");
        if (mobile == null || c.store.find("accounts", "mobile", mobile) != null) {
            throw Call.fail("该手机号已注册");
        }
        checkPassword(c.str("password"));
        useCode(c, mobile, "1");
        Map<String, Object> inviter = null;
        if (c.str("promoCode") != null) {
            inviter = c.store.find("accounts", "promoCode", c.str("promoCode"));
            if (inviter == null) {
                throw Call.fail("推荐码不存在");
            }
        }
        long id = Math.max(c.store.nextId("accounts"), 1001);
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", id);
        a.put("userId", id);
        a.put("mobile", mobile);
        a.put("password", c.str("password"));
        a.put("nickname", "用户" + mobile.substring(7));
        a.put("canRebuildNickname", true);
        a.put("gender", 0);
        a.put("avatar", "");
        a.put("promoCode", "xw" + id);
        a.put("updatePromoCode", false);
        a.put("cityId", 0);
        a.put("departmentId", 0);
        a.put("clientType", c.param("clientType"));
        a.put("inviter", inviter == null ? null : inviter.get("userId"));
        a.put("createTime", System.currentTimeMillis());
        c.store.collection("accounts").add(a);
        return Handlers.idOf(id);
    }

    /** user/resetPassword {mobile, code, password}: the account's new password. */
    static Object resetPassword(Call c) {
        Map<String, Object> a = c.store.find("accounts", "mobile", c.str("mobile"));
        if (a == null) {
            throw Call.fail("该手机号未注册");
        }
        checkPassword(c.str("password"));
        useCode(c, c.str("mobile"), "3");
        a.put("password", c.str("password"));
        return null;
    }

    /** user/checkDevice {mobile, password, code}: confirms an unusual log in; the account may log in again. */
    static Object checkDevice(Call c) {
        Map<String, Object> a = c.store.find("accounts", "mobile", c.str("mobile"));
        if (a == null || !Store.same(a.get("password"), c.param("password"))) {
            throw Call.fail("账号或密码错误");
        }
        useCode(c, c.str("mobile"), "6");
        a.remove("deviceCheck");
        return null;
    }

    /** user/modifyPassword {password}: the session user's new password. */
    static Object modifyPassword(Call c) {
        checkPassword(c.str("password"));
        c.account().put("password", c.str("password"));
        return null;
    }

    /** user/changeCity {cityId}: the session user's city. */
    static Object changeCity(Call c) {
        Map<String, Object> a = c.account();
        if (c.param("cityId") == null || c.num("cityId", 0) <= 0) {
            throw Call.fail("请选择城市");
        }
        Map<String, Object> city = c.store.find("cities", "cityId", c.param("cityId"));
        if (city == null) {
            throw Call.fail("该城市暂未开通");
        }
        a.put("cityId", c.num("cityId", 0));
        a.put("cityName", city.get("cityName"));
        return Store.view(a);
    }

    private static final String[] NICK_FIRST = {"勤奋的", "热情的", "机灵的", "稳重的", "爽快的", "细心的"};
    private static final String[] NICK_SECOND = {"旺铺达人", "开店能手", "选址专家", "金牌顾问", "服务之星"};

    /** user/rebuildNickname: a new given nickname for the session user, unlike the old one. */
    static Object rebuildNickname(Call c) {
        Map<String, Object> a = c.account();
        if (!Boolean.TRUE.equals(a.get("canRebuildNickname"))) {
            throw Call.fail("昵称已修改过，不能再生成");
        }
        java.util.Random random = new java.util.Random();
        String nickname;
        do {
            nickname = NICK_FIRST[random.nextInt(NICK_FIRST.length)] + NICK_SECOND[random.nextInt(NICK_SECOND.length)];
        } while (nickname.equals(a.get("nickname")));
        a.put("nickname", nickname);
        return Store.view(a);
    }

    /**
     * user/updateProfile {nickname?, avatar?, avatarId?, gender?}: the session user's profile; a
     * nickname typed by the user is no longer a given one.
     */
    static Object updateProfile(Call c) {
        Map<String, Object> a = c.account();
        if (c.body.containsKey("nickname")) {
            String nickname = c.text("nickname");
            if (nickname.isEmpty()) {
                throw Call.fail("昵称不能为空");
            }
            if (nickname.length() > 16) {
                throw Call.fail("昵称不能超过16个字");
            }
            a.put("nickname", nickname);
            a.put("canRebuildNickname", false);
        }
        for (String field : new String[]{"avatar", "avatarId", "gender"}) {
            if (c.param(field) != null) {
                a.put(field, c.param(field));
            }
        }
        return Store.view(a);
    }

    /** user/modifyPromoCode {promoCode}: lower-case letters and digits, unused, changed once. */
    static Object modifyPromoCode(Call c) {
        Map<String, Object> a = c.account();
        String code = c.str("promoCode");
        if (Boolean.TRUE.equals(a.get("updatePromoCode"))) {
            throw Call.fail("邀请码只能修改一次");
        }
        if (code == null || !code.matches("[a-z0-9]{4,16}")) {
            throw Call.fail("邀请码为4-16位小写字母或数字");
        }
        Map<String, Object> other = c.store.find("accounts", "promoCode", code);
        if (other != null && other != a) {
            throw Call.fail("该邀请码已被使用");
        }
        a.put("promoCode", code);
        a.put("updatePromoCode", true);
        return Store.view(a);
    }

    /**
     * user/memberInfo {memberId | mobile | opportunityId}: the customer (an account by id or
     * mobile, or the opportunity's contact) as {userId, userName, userAvatarUrl, mobile, isMember}.
     * The workbench's member button passes its opportunity's id as the memberId (as it asks for
     * the member by the opportunity): a memberId naming no account names that opportunity.
     */
    static Object memberInfo(Call c) {
        Map<String, Object> a = null;
        String mobile = c.str("mobile");
        String name = null;
        if (c.param("memberId") != null) {
            a = c.store.find("accounts", "userId", c.param("memberId"));
        }
        Object opportunityId = a == null && c.param("memberId") != null ? c.param("memberId") : c.param("opportunityId");
        if (a == null && opportunityId != null) {
            Map<String, Object> o = c.store.require("opportunity", "opportunityId", opportunityId);
            mobile = o.get("mobile") == null ? null : o.get("mobile").toString();
            name = o.get("contact") == null ? null : o.get("contact").toString();
        }
        if (a == null && mobile != null) {
            a = c.store.find("accounts", "mobile", mobile);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", a == null ? 0 : a.get("userId"));
        data.put("userName", a == null ? name : a.get("nickname"));
        data.put("userAvatarUrl", a == null ? "" : a.get("avatar"));
        data.put("mobile", a == null ? mobile : a.get("mobile"));
        data.put("isMember", a != null && !Boolean.TRUE.equals(a.get("isEmployee")) ? 1 : 0);
        return data;
    }

    /**
     * main/info {cityId, count}: the commission ranking of the city (as top/rank answers it) and
     * the newest "example" records of transfers ("mTransfer") and find-shop ("mFindShop") there.
     */
    static Object mainInfo(Call c) {
        Map<String, Object> body = new LinkedHashMap<>(c.body);
        body.put("type", 2);
        @SuppressWarnings("unchecked")
        Map<String, Object> data = (Map<String, Object>) topRank(new Call(c.path, body, c.store, c.account));
        data.remove("isEmpty");
        data.put("mTransfer", examples(c, "xw:transfer"));
        data.put("mFindShop", examples(c, "xw:siting"));
        return data;
    }

    private static List<Map<String, Object>> examples(Call c, String pluginId) {
        long city = c.num("cityId", 0);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> r : c.store.collection("example")) {
            if (Store.same(r.get("pluginId"), pluginId) && (city == 0 || Store.same(r.get("cityId"), city))) {
                found.add(r);
            }
        }
        found.sort((a, b) -> Handlers.compare(b.get("id"), a.get("id")));
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < found.size() && i < c.num("count", 10); i++) {
            out.add(Store.view(found.get(i)));
        }
        return out;
    }

    /**
     * message/list {type (1 the user's, 0 the admin's), lastId (0 = newest), pageSize}: the session
     * user's messages of the type older than lastId, newest first; total counts them all.
     */
    static Object messageList(Call c) {
        Object me = c.userId();
        long lastId = c.num("lastId", 0);
        long pageSize = Math.max(1, c.num("pageSize", 20));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> r : c.store.collection("messages")) {
            if (Store.same(r.get("userId"), me) && Store.same(r.get("type"), c.num("type", 1))) {
                all.add(r);
            }
        }
        all.sort((a, b) -> Handlers.compare(b.get("id"), a.get("id")));
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> r : all) {
            if (page.size() < pageSize && (lastId <= 0 || Handlers.compare(r.get("id"), lastId) < 0)) {
                page.add(Store.view(r));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", all.size());
        data.put("pageIndex", c.num("pageIndex", 1));
        data.put("pageSize", pageSize);
        data.put("list", page);
        return data;
    }

    // ---- recommendations: system resources are "opportunity" records ----

    /** The opportunity record with this id (or opportunityId), or null. */
    private static Map<String, Object> opportunity(Call c, Object id) {
        Map<String, Object> r = c.store.find("opportunity", "id", id);
        return r != null ? r : c.store.find("opportunity", "opportunityId", id);
    }

    private static boolean recommended(Call c, Object targetId, Object serviceId) {
        for (Map<String, Object> r : c.store.collection("recommendations")) {
            if (Store.same(r.get("targetId"), targetId) && Store.same(r.get("serviceId"), serviceId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * resource/match {serviceId, pluginId, industryId?, districtId? (a district or a whole city), minArea?,
     * maxArea?, keyword?, orderBy? (2 the last refreshed first, 1 the nearest to the opportunity of
     * serviceId first (the app sends no location), else newest first)}: the resources of pluginId that
     * fit the filters, each with hasRecommendation (already recommended to serviceId).
     */
    static Object resourceMatch(Call c) {
        List<Map<String, Object>> found = new ArrayList<>();
        String keyword = c.str("keyword");
        for (Map<String, Object> r : c.store.collection("opportunity")) {
            if (!Store.same(r.get("pluginId"), c.param("pluginId"))
                    || c.param("industryId") != null && !Store.same(r.get("industryId"), c.param("industryId"))
                    || c.param("districtId") != null && !Store.same(r.get("districtId"), c.param("districtId"))
                            && !Store.same(r.get("cityId"), c.param("districtId"))
                    || c.param("maxArea") != null && Handlers.compare(r.get("minArea") != null ? r.get("minArea") : r.get("area"), c.param("maxArea")) > 0
                    || c.param("minArea") != null && Handlers.compare(r.get("maxArea") != null ? r.get("maxArea") : r.get("area"), c.param("minArea")) < 0
                    || keyword != null && !(String.valueOf(r.get("title")) + r.get("contact") + r.get("mobile")).contains(keyword)) {
                continue;
            }
            Map<String, Object> item = Store.view(r);
            item.put("hasRecommendation", recommended(c, r.get("id"), c.param("serviceId")) ? 1 : 0);
            found.add(item);
        }
        Handlers.newestFirst(found);
        if (c.num("orderBy", -1) == 2) {
            found.sort((a, b) -> Handlers.compare(b.get("updateTime") != null ? b.get("updateTime") : b.get("createTime"),
                    a.get("updateTime") != null ? a.get("updateTime") : a.get("createTime")));
        }
        if (c.num("orderBy", -1) == 1) {
            Map<String, Object> source = opportunity(c, c.param("serviceId"));
            Map<String, Object> service = c.store.find("services", "id", c.param("serviceId"));
            if (source == null && service != null) {
                source = opportunity(c, service.get("opportunityId"));
            }
            double[] from = source == null ? null : point(source);
            if (from != null) {
                found.sort(java.util.Comparator.comparingDouble(r -> point(r) == null ? Double.MAX_VALUE
                        : Businesses.distance(from[0], from[1], point(r)[0], point(r)[1])));
            }
        }
        return Handlers.page(c, found);
    }

    /** The record's place (latitude, longitude; its own or its content's), or null. */
    private static double[] point(Map<String, Object> r) {
        Object lat = r.get("latitude") instanceof Number ? r.get("latitude") : Store.content(r).get("latitude");
        Object lng = r.get("longitude") instanceof Number ? r.get("longitude") : Store.content(r).get("longitude");
        return lat instanceof Number && lng instanceof Number && (((Number) lat).doubleValue() != 0 || ((Number) lng).doubleValue() != 0)
                ? new double[] {((Number) lat).doubleValue(), ((Number) lng).doubleValue()} : null;
    }

    /** resource/search {pluginId, id? , mobile?}: the one resource of pluginId with that id or mobile, or {} (none). */
    static Object resourceSearch(Call c) {
        for (Map<String, Object> r : c.store.collection("opportunity")) {
            if (Store.same(r.get("pluginId"), c.param("pluginId"))
                    && (c.param("id") != null && Store.same(r.get("id"), c.param("id"))
                    || c.param("mobile") != null && Store.same(r.get("mobile"), c.param("mobile")))) {
                return Store.view(r);
            }
        }
        return new LinkedHashMap<String, Object>();
    }

    /**
     * resource/latest and resource/reference {serviceId, pluginId}: the resources of pluginId published
     * after (latest) or before (reference) the opportunity serviceId; every one is latest when it is unknown.
     */
    static Object resourceLatest(Call c) {
        return resourcesAround(c, true);
    }

    static Object resourceReference(Call c) {
        return resourcesAround(c, false);
    }

    private static Object resourcesAround(Call c, boolean latest) {
        Map<String, Object> source = opportunity(c, c.param("serviceId"));
        Object since = source == null ? 0 : source.get("createTime");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> r : c.store.collection("opportunity")) {
            if (Store.same(r.get("pluginId"), c.param("pluginId")) && (Handlers.compare(r.get("createTime"), since) > 0) == latest) {
                found.add(Store.view(r));
            }
        }
        return Handlers.page(c, Handlers.newestFirst(found));
    }

    /** resource/cities {pluginId}: {"cityList": [{code, name}]} of the cities that have resources of pluginId. */
    static Object resourceCities(Call c) {
        Map<String, Object> names = new LinkedHashMap<>();
        for (String collection : new String[] {"opportunity", "accounts"}) {
            for (Map<String, Object> r : c.store.collection(collection)) {
                if (r.get("cityId") != null && r.get("cityName") != null) {
                    names.putIfAbsent(Store.key(r.get("cityId")), r.get("cityName"));
                }
            }
        }
        Map<String, Map<String, Object>> cities = new LinkedHashMap<>();
        for (Map<String, Object> r : c.store.collection("opportunity")) {
            if (Store.same(r.get("pluginId"), c.param("pluginId")) && r.get("cityId") != null) {
                Map<String, Object> city = new LinkedHashMap<>();
                city.put("code", r.get("cityId"));
                Object name = names.get(Store.key(r.get("cityId")));
                city.put("name", name != null ? name : String.valueOf(r.get("cityId")));
                cities.putIfAbsent(Store.key(r.get("cityId")), city);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cityList", new ArrayList<>(cities.values()));
        return data;
    }

    /**
     * recommend/add {targetId, serviceId, source?, middlemanType?, type?, subType?, remark?}: recommends the
     * resource (or opportunity) targetId to serviceId (an opportunity or a service): -30596 when already done,
     * refused when the resource is no longer valid (validity 2, 3). The record copies what the lists show of the
     * target (its transfer fee in fen, as the content holds it), and holds the opportunity it went to
     * (opportunityId: that opportunity, or the service's).
     */
    static Object recommendAdd(Call c) {
        Map<String, Object> target = opportunity(c, c.param("targetId"));
        if (target == null) {
            throw Call.fail("记录不存在");
        }
        if (Store.same(target.get("validity"), 2) || Store.same(target.get("validity"), 3)) {
            throw Call.fail("资源已失效，不能推荐");
        }
        if (recommended(c, target.get("id"), c.param("serviceId"))) {
            throw new Call.Refusal(-30596, "已经推荐过了");
        }
        Map<String, Object> r = newRecommendation(c);
        for (String f : new String[] {"title", "contact", "mobile", "area", "minArea", "maxArea", "rentMeasure", "photo", "longitude", "latitude", "cityId", "district"}) {
            if (target.get(f) != null) {
                r.put(f, target.get(f));
            }
        }
        for (String f : new String[] {"rent", "minRent", "maxRent"}) {
            if (target.get(f) instanceof Number) {
                r.put(f, ((Number) target.get(f)).longValue() / 100);
            }
        }
        if (Store.content(target).get("transferFee") != null) {
            r.put("transferFee", Store.content(target).get("transferFee"));
        }
        boolean siting = Store.same(target.get("pluginId"), "xw:siting");
        r.put("pluginId", siting ? "xw:transfer" : "xw:siting");
        r.put("resourceType", siting ? 2 : 1);
        r.put("direction", siting ? 2 : 1);
        r.put("targetId", target.get("id"));
        r.put("serviceId", c.param("serviceId"));
        Map<String, Object> source = opportunity(c, c.param("serviceId"));
        Map<String, Object> service = c.store.find("services", "id", c.param("serviceId"));
        Object opportunityId = source != null ? source.get("id") : service != null ? service.get("opportunityId") : null;
        if (opportunityId != null) {
            r.put("opportunityId", opportunityId);
        }
        r.put("source", c.param("source"));
        if (c.param("middlemanType") != null) {
            r.put("middlemanType", c.param("middlemanType"));
        }
        if (c.param("type") != null) {
            handle(c, r);
        }
        return Handlers.idOf(r.get("id"));
    }

    /** A new recommendation by the session's user: unchecked (checkStatus 0) and unprocessed (handleStatus 1). */
    private static Map<String, Object> newRecommendation(Call c) {
        Map<String, Object> a = c.account();
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", c.store.nextId("recommendations"));
        r.put("middlemanType", 1);
        r.put("middlemanId", c.userId());
        r.put("middlemanName", a.get("nickname"));
        r.put("middlemanMobile", a.get("mobile"));
        r.put("checkStatus", 0);
        r.put("status", 0);
        r.put("handleStatus", 1);
        r.put("recommendTime", System.currentTimeMillis());
        r.put("createTime", System.currentTimeMillis());
        c.store.collection("recommendations").add(r);
        return r;
    }

    /** recommend/remark {recommendId, type?, subType?, remark}: records how the recommendation was handled (or, without a type, a remark on it). */
    static Object recommendRemark(Call c) {
        Map<String, Object> r = c.store.require("recommendations", c.param("recommendId"));
        handle(c, r);
        return Store.view(r);
    }

    /**
     * Result 0 未联系 keeps it unprocessed; 不合适/无意向 (subType 2, 3) exclude it; the rest follow it up.
     * Without a type it is a plain remark: only added to the remarks, the handling stays.
     */
    private static void handle(Call c, Map<String, Object> r) {
        Map<String, Object> a = c.account();
        if (c.param("type") != null) {
            long type = c.num("type", 0);
            long subType = c.num("subType", -1);
            r.put("handleResult", type);
            r.put("subResult", subType);
            r.put("handleStatus", type == 0 ? 1 : subType == 2 || subType == 3 ? 3 : 2);
            r.put("remarkContent", c.str("remark"));
            r.put("operator", c.userId());
            r.put("remarkOperatorName", a.get("nickname"));
            r.put("remarkOperatorPhone", a.get("mobile"));
            r.put("remarkTime", System.currentTimeMillis());
        }
        Map<String, Object> remark = new LinkedHashMap<>();
        remark.put("id", c.store.nextId("recommendRemarks"));
        remark.put("recommendId", r.get("id"));
        remark.put("type", 1);
        remark.put("content", c.str("remark"));
        remark.put("nickname", a.get("nickname"));
        remark.put("createTime", System.currentTimeMillis());
        c.store.collection("recommendRemarks").add(remark);
    }

    /**
     * recommend/handle {targetId, serviceId}: the recommendation of targetId to serviceId (or to a service of that
     * opportunity) with its referrer, or {}.
     */
    static Object recommendHandle(Call c) {
        for (Map<String, Object> r : c.store.collection("recommendations")) {
            if (Store.same(r.get("targetId"), c.param("targetId")) && (Store.same(r.get("serviceId"), c.param("serviceId"))
                    || Store.same(r.get("opportunityId"), c.param("serviceId")))) {
                Map<String, Object> data = Store.view(r);
                data.put("referrerName", r.get("middlemanName"));
                data.put("referrerPhone", r.get("middlemanMobile"));
                return data;
            }
        }
        return new LinkedHashMap<String, Object>();
    }

    /**
     * recommend/recruitment/check {serviceId, mobile}: available = the candidate has been recommended
     * before to a position of that service.
     */
    static Object recruitmentCheck(Call c) {
        boolean before = false;
        for (Map<String, Object> r : c.store.collection("recommendations")) {
            Map<String, Object> position = c.store.find("recruitmentPositions", "id", r.get("positionId"));
            before |= Store.same(r.get("mobile"), c.param("mobile")) && position != null
                    && Store.same(position.get("serviceId"), c.param("serviceId"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("available", before);
        return data;
    }

    /** recommend/recruitment/add {positionId, mobile}: recommends the résumé of mobile for the position. */
    static Object recruitmentAdd(Call c) {
        for (Map<String, Object> r : c.store.collection("recommendations")) {
            if (Store.same(r.get("positionId"), c.param("positionId")) && Store.same(r.get("mobile"), c.param("mobile"))) {
                throw new Call.Refusal(-30596, "已经推荐过了");
            }
        }
        Map<String, Object> resume = c.store.find("resumeResources", "mobile", c.param("mobile"));
        return recruitmentRecommendation(c, c.param("positionId"), c.param("mobile"), resume);
    }

    /** recommend/recruitment/resume {requirementId}: recommends the user's own résumé (-29868 when there is none). */
    static Object recruitmentResume(Call c) {
        Object mobile = c.account().get("mobile");
        Map<String, Object> resume = c.store.find("resumeResources", "mobile", mobile);
        if (resume == null) {
            throw new Call.Refusal(-29868, "请先完善简历");
        }
        return recruitmentRecommendation(c, c.param("requirementId"), mobile, resume);
    }

    private static Object recruitmentRecommendation(Call c, Object positionId, Object mobile, Map<String, Object> resume) {
        Map<String, Object> position = c.store.find("recruitmentPositions", "id", positionId);
        Map<String, Object> r = newRecommendation(c);
        r.put("pluginId", "xw:recruitment");
        r.put("direction", 0);
        r.put("positionId", positionId);
        r.put("title", position != null ? position.get("positionName") : null);
        r.put("positionName", position != null ? position.get("positionName") : null);
        r.put("shopName", position != null ? position.get("shopName") : null);
        r.put("mobile", mobile);
        r.put("realName", resume != null ? resume.get("realName") : null);
        return Handlers.idOf(r.get("id"));
    }

    /** resource/recruitment/match {positionId}: the résumé resources wanting that position, with hasRecommendation. */
    static Object recruitmentMatch(Call c) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> r : c.store.collection("resumeResources")) {
            if (Store.same(r.get("positionId"), c.param("positionId"))) {
                Map<String, Object> item = Store.view(r);
                item.put("hasRecommendation", recommendedFor(c, c.param("positionId"), r.get("mobile")));
                found.add(item);
            }
        }
        return Handlers.page(c, found);
    }

    private static final Handlers.Query MY_RESUMES = Handlers.list("resumeResources").mine("creator").ignore("positionId");

    /**
     * resource/resumes {mobile?, positionId?, ...}: a page of my résumé resources; with a position (the
     * one the recommend screen recommends them to) each has hasRecommendation for that position.
     */
    @SuppressWarnings("unchecked")
    static Object resumeResources(Call c) {
        Map<String, Object> page = (Map<String, Object>) MY_RESUMES.handle(c);
        if (c.num("positionId", 0) > 0) {
            for (Map<String, Object> item : (List<Map<String, Object>>) page.get("list")) {
                item.put("hasRecommendation", recommendedFor(c, c.param("positionId"), item.get("mobile")));
            }
        }
        return page;
    }

    /** Whether the résumé of mobile has been recommended for the position. */
    private static boolean recommendedFor(Call c, Object positionId, Object mobile) {
        for (Map<String, Object> r : c.store.collection("recommendations")) {
            if (Store.same(r.get("positionId"), positionId) && Store.same(r.get("mobile"), mobile)) {
                return true;
            }
        }
        return false;
    }

    /**
     * resource/resume {mobile}: the résumé resource of that mobile with recommendedCount (how often it has
     * been recommended for a job); -29868 when there is none.
     */
    static Object resumeByMobile(Call c) {
        Map<String, Object> r = c.store.find("resumeResources", "mobile", c.param("mobile"));
        if (r == null) {
            throw new Call.Refusal(-29868, "该手机号还没有简历");
        }
        Map<String, Object> data = Store.view(r);
        int count = 0;
        for (Map<String, Object> rec : c.store.collection("recommendations")) {
            count += Store.same(rec.get("pluginId"), "xw:recruitment") && Store.same(rec.get("mobile"), r.get("mobile")) ? 1 : 0;
        }
        data.put("recommendedCount", count);
        return data;
    }

    /** resource/resume/set {mobile, resume, remark}: creates or updates the résumé resource of that mobile. */
    @SuppressWarnings("unchecked")
    static Object resumeSet(Call c) {
        Map<String, Object> r = c.store.find("resumeResources", "mobile", c.param("mobile"));
        if (r == null) {
            r = new LinkedHashMap<>();
            r.put("id", c.store.nextId("resumeResources"));
            r.put("mobile", c.param("mobile"));
            r.put("creator", c.userId());
            r.put("createTime", System.currentTimeMillis());
            c.store.collection("resumeResources").add(r);
        }
        if (c.param("resume") instanceof Map) {
            r.putAll((Map<String, Object>) c.param("resume"));
        }
        r.put("remark", c.param("remark"));
        r.put("updateTime", System.currentTimeMillis());
        return Handlers.idOf(r.get("id"));
    }

    /**
     * recommend/detail {id}: the recommendation with what its screens show nested: resourceInfo and
     * opportunityInfoItem (the recommended resource), serviceInfo (whom it went to: the opportunity or
     * the service), middleman (who recommended it), revocationMan (who recalled it), the latest
     * handling; for a résumé recommended to a job: positionInfo, resumeInfo and handleResult {status,
     * remark, handleTime}.
     */
    @SuppressWarnings("unchecked")
    static Object recommendDetail(Call c) {
        Map<String, Object> r = c.store.require("recommendations", c.param("id"));
        Map<String, Object> d = Store.view(r);
        Map<String, Object> target = opportunity(c, r.get("targetId"));
        if (target != null) {
            Map<String, Object> res = new LinkedHashMap<>();
            for (String f : new String[] {"title", "description", "contact", "mobile", "status", "cityId", "createTime", "content", "isNew"}) {
                res.put(f, target.get(f));
            }
            res.put("opportunityId", target.get("id"));
            res.put("resourceType", r.get("resourceType"));
            d.put("resourceInfo", res);
            Map<String, Object> opp = new LinkedHashMap<>(res);
            opp.keySet().retainAll(java.util.Arrays.asList("title", "description", "contact", "mobile", "status", "content"));
            opp.put("id", target.get("id"));
            d.put("opportunityInfoItem", opp);
        }
        Map<String, Object> service = opportunity(c, r.get("serviceId"));
        if (service == null) {
            service = c.store.find("services", "id", r.get("serviceId"));
        }
        Map<String, Object> si = new LinkedHashMap<>();
        si.put("id", r.get("serviceId"));
        if (service != null) {
            si.put("title", service.get("title"));
            si.put("contact", service.get("contact"));
            si.put("mobile", service.get("mobile"));
        }
        d.put("serviceInfo", si);
        d.put("middleman", person(r.get("middlemanId"), r.get("middlemanName"), r.get("middlemanMobile"), r.get("recommendTime")));
        ((Map<String, Object>) d.get("middleman")).put("middlemanType", r.get("middlemanType"));
        if (Store.same(r.get("cancel"), 1)) {
            d.put("revocationMan", person(r.get("cancelUserId"), r.get("cancelUserName"), r.get("cancelUserMobile"), r.get("cancelTime")));
        }
        d.put("handTime", r.get("remarkTime"));
        d.put("remark", r.get("remarkContent"));
        d.put("recRemark", text(r.get("remarkContent")));
        d.put("operatorNickName", text(r.get("remarkOperatorName")));
        d.put("operatorMobile", text(r.get("remarkOperatorPhone")));
        d.put("operateTime", r.get("remarkTime"));
        if (Store.same(r.get("pluginId"), "xw:recruitment")) {
            Map<String, Object> position = c.store.find("recruitmentPositions", "id", r.get("positionId"));
            Map<String, Object> pi = new LinkedHashMap<>();
            pi.put("positionId", r.get("positionId"));
            pi.put("positionName", r.get("positionName"));
            pi.put("shopName", r.get("shopName"));
            pi.put("contact", position == null ? null : position.get("contact"));
            pi.put("mobile", position == null ? null : position.get("telephone"));
            d.put("positionInfo", pi);
            Map<String, Object> resume = c.store.find("resumeResources", "mobile", r.get("mobile"));
            if (resume != null) {
                Map<String, Object> ri = Store.view(resume);
                ri.put("resumeId", resume.get("id"));
                d.put("resumeInfo", ri);
            }
            Map<String, Object> hr = new LinkedHashMap<>();
            hr.put("status", r.get("handleResult") == null ? 0 : r.get("handleResult"));
            hr.put("remark", r.get("remarkContent"));
            hr.put("handleTime", r.get("remarkTime"));
            d.put("handleResult", hr);
            d.put("recommendationCode", String.valueOf(r.get("id")));
        }
        return d;
    }

    /** A text field of an answer: "" when the record has none. */
    private static Object text(Object value) {
        return value == null ? "" : value;
    }

    private static Map<String, Object> person(Object userId, Object name, Object mobile, Object time) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("userId", userId);
        p.put("userName", text(name));
        p.put("mobile", text(mobile));
        p.put("time", time);
        return p;
    }

    /** recommend/cancel {recommendId, cancel}: recalls (1) or restores (0) the recommendation, noting who did it. */
    static Object recommendCancel(Call c) {
        Map<String, Object> r = c.store.require("recommendations", c.param("recommendId"));
        Map<String, Object> a = c.account();
        r.put("cancel", c.num("cancel", 0));
        r.put("cancelUserId", c.userId());
        r.put("cancelUserName", a.get("nickname"));
        r.put("cancelUserMobile", a.get("mobile"));
        r.put("cancelTime", System.currentTimeMillis());
        return Store.view(r);
    }

    /** recommend/remarks {recommendId}: {"objects": [the remarks, newest first]}. */
    static Object recommendRemarks(Call c) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> r : c.store.collection("recommendRemarks")) {
            if (Store.same(r.get("recommendId"), c.param("recommendId"))) {
                Map<String, Object> item = Store.view(r);
                item.put("recommendationId", r.get("recommendId"));
                found.add(0, item);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("objects", found);
        return data;
    }
}
