package com.xw.stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The computed answers of the remarks and dynamics part: an opportunity's remarks by
 * source (1 its own, 2 its service's work remarks, 3 its service's follow-up records), the ones the
 * user wrote, the remarks of the customer's other opportunities, a business's remarks, adding,
 * changing and deleting a remark, the quote remark; and a service's dynamics: what merchants did
 * about the customer's opportunity, the conversation with one of them, the latest as headlines.
 *
 * Collections: "remarks" (shared with the opportunities and services parts: opportunityId, category
 * (none for an opportunity's own, "serviceRemark", "service"), type, content, userId, nickname,
 * avatarUrl, photoUrl, jumpUrl, quote (1 for a quote remark), createTime), "opportunity" (shared:
 * id, mobile of the customer), "business" (shared: its opportunityId), "dynamics" (one entry of a conversation between the customer
 * (creatorMobile) and a merchant (contactsMobile, contacts, contactsId when a member, isMember):
 * opportunityId, type 1 invitation / 2 contact through the app / 3 message / 4 a requirement or
 * property shown (targetId, pluginType, title, summary, imageUrl), mobile and name of who did it,
 * content, pluginRequirement, createTime).
 */
final class Remarks {
    private Remarks() {
    }

    // ---------------------------------------------------------------- remarks

    /** remark/list {opportunityId, source}: a page of the opportunity's remarks of the source, newest first. */
    static Object list(Call c) {
        Map<String, Object> o = c.store.require("opportunity", c.param("opportunityId"));
        return Handlers.page(c, remarks(c, o.get("id"), c.num("source", 1), null));
    }

    /** remark/mine {opportunityId, source}: the same, only the ones the user wrote. */
    static Object mine(Call c) {
        Map<String, Object> o = c.store.require("opportunity", c.param("opportunityId"));
        return Handlers.page(c, remarks(c, o.get("id"), c.num("source", 1), c.userId()));
    }

    /**
     * remark/related {opportunityId}: a page of the remarks of the opportunity and of the other
     * opportunities of its customer (the same mobile), newest first.
     */
    static Object related(Call c) {
        Map<String, Object> o = c.store.require("opportunity", c.param("opportunityId"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> other : c.store.collection("opportunity")) {
            if (Store.same(other.get("id"), o.get("id")) || (o.get("mobile") != null && Store.same(other.get("mobile"), o.get("mobile")))) {
                found.addAll(remarks(c, other.get("id"), 1, null));
            }
        }
        return Handlers.page(c, Handlers.newestFirst(found));
    }

    /**
     * remark/business {opportunityId}: a page of the remarks of a business's opportunity as the
     * business shows them (type 1 a quote, its first line the price; 0 any other), newest first.
     */
    static Object business(Call c) {
        Map<String, Object> o = c.store.require("opportunity", c.param("opportunityId"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> r : remarks(c, o.get("id"), 1, null)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", r.get("id"));
            item.put("type", Store.number(r.get("quote")) == 1 ? 1 : 0);
            item.put("content", r.get("content"));
            item.put("nickname", r.get("nickname"));
            item.put("createTime", r.get("createTime"));
            found.add(item);
        }
        return Handlers.page(c, found);
    }

    /** remark/add {opportunityId, type, content}: a remark by the user: {"id", "value"}. */
    static Object add(Call c) {
        Map<String, Object> o = c.store.require("opportunity", c.param("opportunityId"));
        String content = c.required("content", "请填写备注");
        Map<String, Object> r = newRemark(c, o, c.num("type", 0), content.trim());
        return Handlers.idValue(r.get("id"));
    }

    /** remark/update {id, content}: changes the text of one of the user's own remarks. */
    static Object update(Call c) {
        Map<String, Object> r = own(c, c.param("id"));
        String content = c.required("content", "请填写备注");
        r.put("content", content.trim());
        r.put("updateTime", System.currentTimeMillis());
        return item(r);
    }

    /** remark/delete {ids}: deletes remarks of the user's own. */
    static Object delete(Call c) {
        Object ids = c.param("ids");
        if (!(ids instanceof List) || ((List<?>) ids).isEmpty()) {
            throw Call.fail("请选择要删除的备注");
        }
        List<Map<String, Object>> gone = new ArrayList<>();
        for (Object id : (List<?>) ids) {
            gone.add(own(c, id));
        }
        c.store.collection("remarks").removeAll(gone);
        return null;
    }

    /**
     * remark/bargain {businessId, price (cents), way, days, content}: the quote made to the
     * business's customer, kept as a remark of its opportunity whose first line is the price.
     */
    static Object bargain(Call c) {
        Map<String, Object> b = c.store.find("business", "id", c.param("businessId"));
        Map<String, Object> o = b == null ? null : c.store.find("opportunity", "id", b.get("opportunityId"));
        if (o == null) {
            throw Call.fail("记录不存在");
        }
        long price = c.num("price", 0);
        if (price <= 0) {
            throw Call.fail("请填写报价");
        }
        String text = "报价：" + BigDecimal.valueOf(price, 2).toPlainString() + "元"
                + (c.num("way", 0) == 2 ? "，服务" + c.num("days", 0) + "天" : "")
                + "\n" + c.text("content");
        Map<String, Object> r = newRemark(c, o, 0, text);
        r.put("quote", 1);
        return Handlers.idValue(r.get("id"));
    }

    // ---------------------------------------------------------------- dynamics

    /**
     * dynamic/list {opportunityId, type}: a page of what merchants did of the type (1 invitation,
     * 2 contact, 3 message) about the opportunity, newest first: who (name, contactPhone, orderId:
     * the member id, isMember), what (content), when, and the customer's mobile (completeMobile).
     */
    static Object dynamics(Call c) {
        long type = c.num("type", 0);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> d : byContacts(c, c.param("opportunityId"))) {
            if (Store.number(d.get("type")) == type) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", d.get("id"));
                item.put("type", d.get("type"));
                item.put("orderId", d.get("contactsId") == null ? 0 : d.get("contactsId"));
                item.put("isMember", Boolean.TRUE.equals(d.get("isMember")));
                item.put("name", d.get("contacts"));
                item.put("content", d.get("content"));
                item.put("contactPhone", d.get("contactsMobile"));
                item.put("completeMobile", d.get("creatorMobile"));
                item.put("createTime", d.get("createTime"));
                found.add(item);
            }
        }
        return Handlers.page(c, found);
    }

    /**
     * dynamic/detail {creatorMobile, contactsMobile}: a page of the conversation between the
     * customer and the merchant, oldest first.
     */
    static Object conversation(Call c) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> d : c.store.collection("dynamics")) {
            if (Store.same(d.get("creatorMobile"), c.str("creatorMobile")) && Store.same(d.get("contactsMobile"), c.str("contactsMobile"))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", d.get("targetId") != null ? d.get("targetId") : d.get("id"));
                item.put("type", d.get("type"));
                item.put("mobile", d.get("mobile"));
                item.put("name", d.get("name"));
                item.put("time", d.get("createTime"));
                item.put("content", d.get("content"));
                item.put("pluginType", d.get("pluginType"));
                item.put("pluginRequirement", d.get("pluginRequirement"));
                item.put("title", d.get("title"));
                item.put("summary", d.get("summary"));
                item.put("imageUrl", d.get("imageUrl"));
                found.add(item);
            }
        }
        found.sort((a, b) -> Handlers.compare(a.get("time"), b.get("time")));
        return Handlers.page(c, found);
    }

    /** dynamic/headLines {opportunityId}: {"headLines": the latest ten invitations, contacts and messages}. */
    static Object headLines(Call c) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map<String, Object> d : byContacts(c, c.param("opportunityId"))) {
            if (Store.number(d.get("type")) >= 1 && Store.number(d.get("type")) <= 3 && lines.size() < 10) {
                Map<String, Object> line = new LinkedHashMap<>();
                line.put("id", d.get("id"));
                line.put("opportunityId", d.get("opportunityId"));
                line.put("type", d.get("type"));
                line.put("content", d.get("content"));
                line.put("contacts", d.get("contacts"));
                line.put("merchantMobile", d.get("contactsMobile"));
                line.put("mobile", d.get("creatorMobile"));
                line.put("isMember", Boolean.TRUE.equals(d.get("isMember")));
                line.put("createTime", d.get("createTime"));
                lines.add(line);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("headLines", lines);
        return data;
    }

    // ---------------------------------------------------------------- helpers

    /** The source of a remark: 2 a service's work remark, 3 a service's record, 1 any other. */
    private static long source(Map<String, Object> r) {
        return Store.same(r.get("category"), "serviceRemark") ? 2 : Store.same(r.get("category"), "service") ? 3 : 1;
    }

    /** The opportunity's remarks of the source (by the user when writer is given), newest first. */
    private static List<Map<String, Object>> remarks(Call c, Object opportunityId, long source, Object writer) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> r : c.store.collection("remarks")) {
            if (Store.same(r.get("opportunityId"), opportunityId) && source(r) == source
                    && (writer == null || Store.same(r.get("userId"), writer))) {
                found.add(item(r));
            }
        }
        return Handlers.newestFirst(found);
    }

    /** A remark as the lists show it: the text to edit (originContent) is its content. */
    private static Map<String, Object> item(Map<String, Object> r) {
        Map<String, Object> item = Store.view(r);
        item.putIfAbsent("originContent", r.get("content"));
        return item;
    }

    private static Map<String, Object> own(Call c, Object id) {
        Map<String, Object> r = c.store.find("remarks", "id", id);
        if (r == null || source(r) != 1 || !Store.same(r.get("userId"), c.userId())) {
            throw Call.fail("只能修改或删除自己的备注");
        }
        return r;
    }

    private static Map<String, Object> newRemark(Call c, Map<String, Object> o, long type, String content) {
        Map<String, Object> a = c.account();
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", c.store.nextId("remarks"));
        r.put("opportunityId", o.get("id"));
        r.put("type", type);
        r.put("content", content);
        r.put("userId", c.userId());
        r.put("nickname", a.get("nickname") != null ? a.get("nickname") : a.get("name"));
        r.put("avatarUrl", a.get("avatar"));
        r.put("createTime", System.currentTimeMillis());
        c.store.collection("remarks").add(r);
        return r;
    }

    /** The opportunity's dynamics done by merchants, newest first. */
    private static List<Map<String, Object>> byContacts(Call c, Object opportunityId) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> d : c.store.collection("dynamics")) {
            if (Store.same(d.get("opportunityId"), opportunityId) && Store.same(d.get("mobile"), d.get("contactsMobile"))) {
                found.add(d);
            }
        }
        return Handlers.newestFirst(found);
    }
}
