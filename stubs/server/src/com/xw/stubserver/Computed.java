package com.xw.stubserver;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The calls whose answer is computed rather than a plain record operation. */
final class Computed {
    private Computed() {
    }

    /** user/login, user/autoLogin {mobile, password}: the account (no password) plus "sessionId". */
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
                : c.store.find("accounts", "userId", c.param("userId"));
        if (a == null) {
            throw Call.fail("记录不存在");
        }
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
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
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
}
