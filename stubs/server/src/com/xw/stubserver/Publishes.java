package com.xw.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The computed answers of publishing: step one's checks of a mobile (the lock held
 * while a form is filled), publishing an opportunity (and taking it at once), and franchise
 * brands.
 *
 * Collections: "opportunity" (shared: what is published goes there as the lobby and my
 * publishes show it), "business" (shared, through Businesses.receive), "publishLocks" (mobile,
 * pluginId, userId, remark, createTime), "brands" (brandName, name, industryId, investment and
 * area ranges in the units the form sends, the company, creator).
 */
final class Publishes {
    private Publishes() {
    }

    /** The publish type's name, for the messages. */
    private static String typeName(Object pluginId) {
        switch (String.valueOf(pluginId)) {
            case "xw:transfer":
                return "转店";
            case "xw:siting":
                return "找店";
            case "xw:recruitment":
                return "招聘";
            case "xw:reservation":
                return "消费";
            default:
                return "";
        }
    }

    /**
     * publish/lock {mobile, remark, pluginId}: locks the mobile for the session user to publish
     * the type. Refused with -31195 and data {"id"} when the type is published for the mobile
     * already, and while another user holds the lock.
     */
    static Object lock(Call c) {
        String mobile = c.mobile();
        Object pluginId = c.param("pluginId");
        Map<String, Object> published = published(c, mobile, pluginId);
        if (published != null) {
            Call.Refusal refusal = new Call.Refusal(-31195, "该号码的" + typeName(pluginId) + "信息已发布");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", published.get("id"));
            refusal.data = data;
            throw refusal;
        }
        Map<String, Object> lock = lockOf(c, mobile, pluginId);
        if (lock != null && !Store.same(lock.get("userId"), c.userId())) {
            throw Call.fail("号码相关的信息正在发布中，请稍后尝试");
        }
        if (lock == null) {
            lock = new LinkedHashMap<>();
            lock.put("id", c.store.nextId("publishLocks"));
            lock.put("mobile", mobile);
            lock.put("pluginId", pluginId);
            lock.put("userId", c.userId());
            c.store.collection("publishLocks").add(lock);
        }
        lock.put("remark", c.param("remark"));
        lock.put("createTime", System.currentTimeMillis());
        return null;
    }

    /** publish/unlock {mobile, pluginId}: lets go of my lock of the mobile. */
    static Object unlock(Call c) {
        Map<String, Object> lock = lockOf(c, c.str("mobile"), c.param("pluginId"));
        if (lock != null && Store.same(lock.get("userId"), c.userId())) {
            c.store.collection("publishLocks").remove(lock);
        }
        return null;
    }

    /**
     * publish/checkOther {mobile, pluginId}: whether the mobile is with another partner already
     * (published under another type): {"existing", "available"}.
     */
    static Object checkOther(Call c) {
        boolean existing = false;
        for (Map<String, Object> o : c.store.collection("opportunity")) {
            if (Store.same(o.get("mobile"), c.str("mobile")) && !Store.same(o.get("pluginId"), c.param("pluginId"))) {
                existing = true;
            }
        }
        return check(existing);
    }

    /**
     * publish/checkMobile {mobile, pluginId}: whether an opportunity of the type has the mobile
     * (as its mobile or another contact): {"existing", "available"}.
     */
    static Object checkMobile(Call c) {
        boolean existing = false;
        for (Map<String, Object> o : c.store.collection("opportunity")) {
            if ((c.param("pluginId") == null || Store.same(o.get("pluginId"), c.param("pluginId")))
                    && (Store.same(o.get("mobile"), c.str("mobile")) || Store.same(Store.content(o).get("otherContact"), c.str("mobile")))) {
                existing = true;
            }
        }
        return check(existing);
    }

    private static Map<String, Object> check(boolean existing) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("existing", existing);
        data.put("available", !existing);
        return data;
    }

    /**
     * publish/add {mobile, contact, pluginId, title, description, content}: a new opportunity of
     * the session user in the lobby (status 0); the mobile's lock ends. Answers {"id",
     * "opportunityId"}.
     */
    static Object add(Call c) {
        return answer(create(c));
    }

    /**
     * publish/addAndTake: publishes as publish/add and takes the opportunity as the user's
     * business (as business/receive does: certification and quota are checked, and a refusal
     * publishes nothing).
     */
    static Object addAndTake(Call c) {
        Map<String, Object> o = create(c);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("opportunityId", o.get("id"));
        try {
            Businesses.receive(new Call("business/receive", body, c.store, c.account));
        } catch (Call.Refusal r) {
            c.store.collection("opportunity").remove(o);
            throw r;
        }
        return answer(o);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> create(Call c) {
        Map<String, Object> me = c.account();
        String pluginId = c.str("pluginId");
        if (typeName(pluginId).isEmpty()) {
            throw Call.fail("发布类型错误");
        }
        Map<String, Object> content = c.param("content") instanceof Map ? new LinkedHashMap<>((Map<String, Object>) c.param("content"))
                : new LinkedHashMap<>();
        long now = System.currentTimeMillis();
        long id = c.store.nextId("opportunity");
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", id);
        o.put("opportunityId", id);
        o.put("pluginId", pluginId);
        o.put("title", title(c.str("title"), pluginId, content));
        o.put("status", 0);
        o.put("validity", 0);
        o.put("isNew", 1);
        long district = Store.number(content.get("areaId")) > 0 ? Store.number(content.get("areaId")) : Store.number(content.get("districtId"));
        if (district <= 0 && content.get("districtIds") instanceof List && !((List<?>) content.get("districtIds")).isEmpty()) {
            district = Store.number(((List<?>) content.get("districtIds")).get(0));
        }
        long city = Store.number(content.get("cityId")) > 0 ? Store.number(content.get("cityId")) : cityOf(district);
        o.put("cityId", city > 0 ? city : me.get("cityId"));
        if (district > 0) {
            o.put("districtId", district >= 10000000 ? district / 100 : district);
        }
        o.put("industryId", content.get("industryId"));
        copy(content, o, "area", 1);
        copy(content, o, "minArea", 1);
        copy(content, o, "maxArea", 1);
        copy(content, o, "rent", 1);
        copy(content, o, "minRent", 1);
        copy(content, o, "maxRent", 1);
        o.put("contact", c.param("contact"));
        o.put("mobile", c.param("mobile"));
        o.put("description", c.param("description"));
        o.put("creator", c.userId());
        o.put("creatorNickname", me.get("nickname"));
        o.put("createTime", now);
        o.put("updateTime", now);
        o.put("content", content);
        c.store.collection("opportunity").add(o);
        Map<String, Object> lock = lockOf(c, c.str("mobile"), pluginId);
        if (lock != null) {
            c.store.collection("publishLocks").remove(lock);
        }
        return o;
    }

    /** A title when the form has none: the shop's name and what is published. */
    private static String title(String title, String pluginId, Map<String, Object> content) {
        if (title != null && !title.trim().isEmpty()) {
            return title.trim();
        }
        Object shop = content.get("shopName");
        return (shop == null ? "" : shop.toString()) + typeName(pluginId);
    }

    /** Copies a content number into the record, times unit (rents come and are kept in cents). */
    static void copy(Map<String, Object> content, Map<String, Object> o, String name, long unit) {
        if (content.get(name) instanceof Number) {
            o.put(name, Math.round(((Number) content.get(name)).doubleValue() * unit));
        }
    }

    private static Map<String, Object> answer(Map<String, Object> o) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", o.get("id"));
        data.put("opportunityId", o.get("id"));
        return data;
    }

    /**
     * brand/create {brandName, industry, minInvestment, maxInvestment, minArea, maxArea, leagueFee,
     * districts, mode, contact, mobile, company ...}: a new brand; refused when the name is
     * missing or published already. Answers {"id"}.
     */
    static Object createBrand(Call c) {
        String name = c.required("brandName", "请填写品牌名称");
        for (Map<String, Object> b : c.store.collection("brands")) {
            if (Store.same(b.get("brandName"), name.trim())) {
                throw Call.fail("该品牌已发布");
            }
        }
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", c.store.nextId("brands"));
        for (Map.Entry<String, Object> p : c.body.entrySet()) {
            if (!Handlers.RESERVED.contains(p.getKey()) && !p.getKey().equals("id") && !p.getKey().equals("brandId")) {
                b.put(p.getKey(), p.getValue());
            }
        }
        b.put("brandName", name.trim());
        b.put("name", name.trim());
        b.put("industryId", c.param("industry"));
        b.put("status", 1);
        b.put("creator", c.userId());
        b.put("createTime", System.currentTimeMillis());
        c.store.collection("brands").add(b);
        return Handlers.idOf(b.get("id"));
    }

    /** brand/list: every brand, newest first: {"brands": [...]}. */
    static Object brands(Call c) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> b : c.store.collection("brands")) {
            list.add(Store.view(b));
        }
        list.sort((a, b) -> Handlers.compare(b.get("id"), a.get("id")));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("brands", list);
        return data;
    }

    // ------------------------------------------------------------------ helpers

    /** The opportunity of the type published for the mobile, or null. */
    private static Map<String, Object> published(Call c, String mobile, Object pluginId) {
        for (Map<String, Object> o : c.store.collection("opportunity")) {
            if (Store.same(o.get("mobile"), mobile) && Store.same(o.get("pluginId"), pluginId)) {
                return o;
            }
        }
        return null;
    }

    private static Map<String, Object> lockOf(Call c, String mobile, Object pluginId) {
        for (Map<String, Object> lock : c.store.collection("publishLocks")) {
            if (Store.same(lock.get("mobile"), mobile) && Store.same(lock.get("pluginId"), pluginId)) {
                return lock;
            }
        }
        return null;
    }

    /** The city of a district (110105 and 11010501 are of 110100); 0 for none. */
    private static long cityOf(long district) {
        if (district >= 10000000) {
            return district / 10000 * 100;
        }
        return district >= 100000 ? district / 100 * 100 : 0;
    }
}
