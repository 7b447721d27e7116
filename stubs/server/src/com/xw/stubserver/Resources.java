package com.xw.stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The computed answers of the resources-and-collections part: collections, resource
 * confirmations and résumé deliveries.
 *
 * Collections: "collects" (userId, type 1 an opportunity / 9 an example / 10 a franchise,
 * targetId, reason, createTime; serviceId when a service's merchant made it), "resourceConfirms"
 * (opportunityId, content, nickname, isMerchant, userId, createTime), "resumeDeliveries" (userId,
 * serviceId, shopId, welfwares (the welfares as text), positionIds, middleNames, status (0 wait ..
 * 5 time out), handleTime, handleRemark, abandoned, contactName, telephone, photo). A delivery's
 * shop is in "recruitmentShops" and its positions in "recruitmentPositions" (both shared with the
 * requirements part). Collected targets are looked up in "opportunity", "example" and "league".
 */
final class Resources {
    /** Collect types. */
    private static final int OPPORTUNITY = 1, EXAMPLE = 9, LEAGUE = 10;

    private Resources() {
    }

    // ---- collections ----

    /**
     * collect/mine {type}: my collections of one list: 1 transfer, 2 rent (transfers whose
     * content.type is 2), 3 siting, 4 examples, 10 franchises; newest first.
     */
    static Object collectMine(Call c) {
        long list = c.num("type", 1);
        Object me = c.userId();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> k : Handlers.newestFirst(new ArrayList<>(c.store.collection("collects")))) {
            if (!Store.same(k.get("userId"), me) || k.get("serviceId") != null) {
                continue;
            }
            long type = Store.number(k.get("type"));
            Map<String, Object> item = null;
            if (type == OPPORTUNITY && (list == 1 || list == 2 || list == 3)) {
                Map<String, Object> o = c.store.find("opportunity", "id", k.get("targetId"));
                if (o != null && list == (isSiting(o) ? 3 : isRent(o) ? 2 : 1)) {
                    item = opportunityItem(o);
                }
            } else if (type == EXAMPLE && list == 4) {
                Map<String, Object> e = c.store.find("example", "id", k.get("targetId"));
                if (e != null) {
                    item = exampleItem(e);
                }
            } else if (type == LEAGUE && list == LEAGUE) {
                item = leagueItem(c, k);
            }
            if (item != null) {
                item.put("id", k.get("id"));
                item.put("collectTime", k.get("createTime"));
                found.add(item);
            }
        }
        return Handlers.page(c, found);
    }

    /** collect/service {serviceId}: the shops and siting needs a service's merchant collected. */
    static Object collectService(Call c) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> k : Handlers.newestFirst(new ArrayList<>(c.store.collection("collects")))) {
            if (k.get("serviceId") == null || !Store.same(k.get("serviceId"), c.param("serviceId"))) {
                continue;
            }
            Map<String, Object> o = c.store.find("opportunity", "id", k.get("targetId"));
            if (o != null) {
                Map<String, Object> item = opportunityItem(o);
                item.put("id", o.get("id"));
                item.put("longitude", o.get("longitude"));
                item.put("latitude", o.get("latitude"));
                item.put("photo", item.remove("cover"));
                found.add(item);
            }
        }
        return Handlers.page(c, found);
    }

    /** collect/state {type, targetId}: my collect record of that item, or null. */
    static Object collectState(Call c) {
        return Store.view(mine(c));
    }

    /** collect/add {type, targetId, reason}: collects the item once; {"id"}. */
    static Object collectAdd(Call c) {
        if (mine(c) != null) {
            throw Call.fail("已经收藏过了");
        }
        String target = c.num("type", 0) == EXAMPLE ? "example" : c.num("type", 0) == LEAGUE ? "league" : "opportunity";
        if (c.num("type", 0) != LEAGUE) {
            c.store.require(target, c.param("targetId"));
        }
        Map<String, Object> k = new LinkedHashMap<>();
        k.put("id", c.store.nextId("collects"));
        k.put("userId", c.userId());
        k.put("type", c.num("type", 0));
        k.put("targetId", c.param("targetId"));
        k.put("reason", c.param("reason"));
        k.put("createTime", System.currentTimeMillis());
        c.store.collection("collects").add(k);
        return Handlers.idOf(k.get("id"));
    }

    /** collect/cancel {type, targetId}: removes my collect record of that item. */
    static Object collectCancel(Call c) {
        Map<String, Object> k = mine(c);
        if (k == null) {
            throw Call.fail("还没有收藏");
        }
        c.store.collection("collects").remove(k);
        return null;
    }

    private static Map<String, Object> mine(Call c) {
        Object me = c.userId();
        for (Map<String, Object> k : c.store.collection("collects")) {
            if (Store.same(k.get("userId"), me) && k.get("serviceId") == null && Store.same(k.get("type"), c.param("type"))
                    && Store.same(k.get("targetId"), c.param("targetId"))) {
                return k;
            }
        }
        return null;
    }

    private static boolean isSiting(Map<String, Object> o) {
        return "xw:siting".equals(o.get("pluginId"));
    }

    private static boolean isRent(Map<String, Object> o) {
        return Store.same(Store.content(o).get("type"), 2);
    }

    /** An opportunity as a collection row: its areas and rents (in yuan) as published (content first). */
    private static Map<String, Object> opportunityItem(Map<String, Object> o) {
        Map<String, Object> content = Store.content(o);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("opportunityId", o.get("id"));
        item.put("title", o.get("title"));
        item.put("contact", o.get("contact"));
        item.put("city", o.get("cityId"));
        for (String f : new String[] {"industryId", "districtId", "districtIds", "area", "rent", "rentMeasure", "minRent",
                "maxRent", "minArea", "maxArea"}) {
            item.put(f, content.get(f) != null ? content.get(f) : o.get(f));
        }
        for (String f : new String[] {"rent", "minRent", "maxRent"}) {
            item.put(f, Store.yuan(item.get(f)));
        }
        Object photos = content.get("photos");
        if (photos instanceof List && !((List<?>) photos).isEmpty()) {
            item.put("photoCount", ((List<?>) photos).size());
            item.put("cover", ((List<?>) photos).get(0));
        }
        item.put("isOpen", Store.same(o.get("status"), 3));
        for (Iterator<Map.Entry<String, Object>> i = item.entrySet().iterator(); i.hasNext(); ) {
            if (i.next().getValue() == null) {
                i.remove();
            }
        }
        return item;
    }

    private static Map<String, Object> exampleItem(Map<String, Object> e) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("exampleId", e.get("id"));
        item.put("title", e.get("exampleTitle"));
        item.put("shopName", e.get("shopName"));
        item.put("city", e.get("cityId"));
        item.put("serviceDay", e.get("cycle"));
        item.put("opinion", e.get("opinion"));
        item.put("hasVideo", Store.same(e.get("hasVedio"), 1));
        return item;
    }

    /**
     * A franchise as a collection row (investments in fen), from the "league" collection (which
     * holds them in 万元), else from the record itself.
     */
    private static Map<String, Object> leagueItem(Call c, Map<String, Object> k) {
        Map<String, Object> l = c.store.find("league", "id", k.get("targetId"));
        Map<String, Object> from = l != null ? l : k;
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("leagueId", k.get("targetId"));
        for (String f : new String[] {"name", "minInvestment", "maxInvestment", "preInvertmentTime", "projects", "industryIds"}) {
            item.put(f, from.get(f));
        }
        for (String f : new String[] {"minInvestment", "maxInvestment"}) {
            if (l != null && l.get(f) != null) {
                item.put(f, new BigDecimal(String.valueOf(l.get(f))).movePointRight(6).longValue());
            }
        }
        if (item.get("projects") == null) {
            item.put("projects", new ArrayList<>());
        }
        if (item.get("industryIds") == null) {
            item.put("industryIds", new ArrayList<>());
        }
        return item;
    }

    // ---- my publishes ----

    /**
     * mypublish/detail {opportunityId}: one published item, its content with the fields every
     * published item has (negotiable 0, nativePlace "") when they were never set.
     */
    static Object publishDetail(Call c) {
        Map<String, Object> o = c.store.require("opportunity", c.param("opportunityId"));
        Map<String, Object> data = Store.view(o);
        Map<String, Object> content = new LinkedHashMap<>(Store.content(o));
        content.putIfAbsent("negotiable", 0);
        content.putIfAbsent("nativePlace", "");
        data.put("content", content);
        return data;
    }

    // ---- resource confirmations ----

    /**
     * resourceConfirm/add {bizId, content}: my confirmation of the resource; the resource's last
     * record time becomes now.
     */
    static Object confirmAdd(Call c) {
        Map<String, Object> o = c.store.require("opportunity", c.param("bizId"));
        String text = c.required("content", "请填写确认内容");
        long now = System.currentTimeMillis();
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", c.store.nextId("resourceConfirms"));
        r.put("opportunityId", o.get("id"));
        r.put("content", text.trim());
        r.put("nickname", c.account().get("nickname"));
        r.put("isMerchant", 0);
        r.put("userId", c.userId());
        r.put("createTime", now);
        c.store.collection("resourceConfirms").add(r);
        o.put("lastRecordTime", now);
        return Handlers.idOf(r.get("id"));
    }

    // ---- résumé deliveries ----

    /** resume/deliveries: my deliveries, newest first; abandon 1 when I may still give one up. */
    static Object deliveries(Call c) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> d : Handlers.newestFirst(new ArrayList<>(c.store.collection("resumeDeliveries")))) {
            if (!Store.same(d.get("userId"), c.userId())) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("resumeId", d.get("resumeId"));
            item.put("serviceId", d.get("serviceId"));
            item.put("shopId", d.get("shopId"));
            item.put("shopName", shop(c, d).get("shopName"));
            item.put("welfwares", d.get("welfwares"));
            List<String> names = new ArrayList<>();
            for (Map<String, Object> p : positions(c, d)) {
                names.add(String.valueOf(p.get("positionName")));
            }
            item.put("positions", String.join("、", names));
            item.put("status", d.get("status"));
            item.put("abandon", mayAbandon(d) ? 1 : 0);
            found.add(item);
        }
        return Handlers.page(c, found);
    }

    /** resume/delivery {serviceId}: one of my deliveries with its shop, positions and result. */
    static Object delivery(Call c) {
        Map<String, Object> d = myDelivery(c);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", d.get("id"));
        data.put("serviceId", d.get("serviceId"));
        data.put("abandon", Store.same(d.get("abandoned"), 1) ? 1 : 0);
        Map<String, Object> shop = shop(c, d);
        data.put("contactName", d.get("contactName"));
        data.put("telephone", d.get("telephone"));
        data.put("description", shop.get("description"));
        data.put("welfares", shop.get("welfareIds"));
        data.put("photo", d.get("photo"));
        Map<String, Object> shopInfo = new LinkedHashMap<>();
        shopInfo.put("shopId", d.get("shopId"));
        for (String f : new String[] {"shopName", "address", "longitude", "latitude"}) {
            shopInfo.put(f, shop.get(f));
        }
        data.put("shopInfo", shopInfo);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", d.get("status"));
        result.put("handleTime", d.get("handleTime"));
        result.put("remark", d.get("handleRemark"));
        data.put("handleResult", result);
        List<Map<String, Object>> positions = new ArrayList<>();
        for (Map<String, Object> p : positions(c, d)) {
            Map<String, Object> item = Store.view(p);
            item.put("middleNames", d.get("middleNames"));
            positions.add(item);
        }
        data.put("positions", positions);
        return data;
    }

    /** resume/abandon {serviceId, reason}: gives up a delivery still under way. */
    static Object abandon(Call c) {
        Map<String, Object> d = myDelivery(c);
        if (!mayAbandon(d)) {
            throw Call.fail("该投递不能放弃");
        }
        d.put("abandoned", 1);
        d.put("abandonReason", c.param("reason"));
        d.put("updateTime", System.currentTimeMillis());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", d.get("id"));
        data.put("abandon", 1);
        return data;
    }

    /** resume/position {id}: a position a delivery went to, with its shop. */
    static Object position(Call c) {
        return Store.view(c.store.require("recruitmentPositions", c.param("id")));
    }

    /** The delivery's shop (from "recruitmentShops"), or an empty one. */
    private static Map<String, Object> shop(Call c, Map<String, Object> d) {
        Map<String, Object> shop = c.store.find("recruitmentShops", "id", d.get("shopId"));
        return shop != null ? shop : new LinkedHashMap<String, Object>();
    }

    private static Map<String, Object> myDelivery(Call c) {
        for (Map<String, Object> d : c.store.collection("resumeDeliveries")) {
            if (Store.same(d.get("serviceId"), c.param("serviceId")) && Store.same(d.get("userId"), c.userId())) {
                return d;
            }
        }
        throw Call.fail("记录不存在");
    }

    /** Waiting, invited or interviewed, and not given up yet. */
    private static boolean mayAbandon(Map<String, Object> d) {
        long status = Store.number(d.get("status"));
        return !Store.same(d.get("abandoned"), 1) && status >= 0 && status <= 2;
    }

    private static List<Map<String, Object>> positions(Call c, Map<String, Object> d) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (d.get("positionIds") instanceof List) {
            for (Object id : (List<?>) d.get("positionIds")) {
                Map<String, Object> p = c.store.find("recruitmentPositions", "id", id);
                if (p != null) {
                    list.add(p);
                }
            }
        }
        return list;
    }
}
