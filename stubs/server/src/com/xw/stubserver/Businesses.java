package com.xw.stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The computed answers of the businesses part: the business lobby, receiving an
 * opportunity as my business, my businesses and their detail, giving up, reporting invalid,
 * sending back to the lobby, postponing, quotas, assistance and the requirements recommended
 * for a business.
 *
 * Collections: "opportunity" (shared; status 0 unclaimed, 1 in business, 2 charged, 3 expired,
 * 4 closed; salesId = the salesman working on it; amounts in "content" in fen), "business" (shared:
 * opportunityId, pluginId, title, salesmanId, salesmanName, status 1 in service / 2 signing /
 * 3 done / 4 closed, receiveTime, overdueTime, overdueNum, closeTime, reason, assistStatus 0
 * none / 1 asked / 2 assisted (as the app reads it), assistId, assist), "assists" (shared:
 * businessId, ownerId, assistUserId, status 1 asked / 2 assisting / 3 closed), "quotas" (userId,
 * pluginId, total: how many businesses of a plugin a salesman may hold; none is 0), "smsOutbox"
 * (the download messages sent to merchants).
 */
final class Businesses {
    /** A received business must be followed up within this time; a postpone adds it again. */
    private static final long SERVICE_DAYS = 15 * Store.DAY;
    private static final int MAX_POSTPONES = 2;
    private static final int MAX_ASSISTS = 5;
    private static final List<String> PLUGINS = Arrays.asList("xw:transfer", "xw:siting", "xw:recruitment", "xw:reservation");

    private Businesses() {
    }

    // ------------------------------------------------------------------ lobby

    /**
     * business/lobby {keyword (a text, the mobile or the number), pluginId ("all:all" for all),
     * status (1..5 as the app's OpportunityStatus, else all), orderBy (2 oldest first, 3 smallest
     * area first, 4 lowest rent first, else newest first), cityId, industryId, districtId, minArea,
     * maxArea (as requirement/search reads them), latitude, longitude}: a page of lobby items (the
     * opportunity's id, title, a one-line summary, status as OpportunityStatus, distance in km ...).
     */
    static Object lobby(Call c) {
        String pluginId = c.str("pluginId");
        String keyword = c.str("keyword");
        long status = c.num("status", -1);
        long city = c.num("cityId", 0);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> o : c.store.collection("opportunity")) {
            if (pluginId != null && !pluginId.isEmpty() && !"all:all".equals(pluginId) && !Store.same(o.get("pluginId"), pluginId)) {
                continue;
            }
            if (status > 0 && Store.number(o.get("status")) != status - 1) {
                continue;
            }
            if (city > 0 && o.get("cityId") != null && sameScheme(Store.number(o.get("cityId")), city) && !Store.same(o.get("cityId"), city)) {
                continue;
            }
            if (keyword != null && !keyword.isEmpty() && !(Handlers.contains(o.get("title"), keyword)
                    || Handlers.contains(o.get("description"), keyword) || Handlers.contains(o.get("contact"), keyword)
                    || Handlers.contains(o.get("mobile"), keyword) || Store.same(o.get("id"), keyword))) {
                continue;
            }
            Map<String, Object> content = Store.content(o);
            if (!Requirements.industryFits(c, content.get("industryId")) || !Requirements.districtFits(c, o, content)
                    || !Requirements.areaFits(c, o, content)) {
                continue;
            }
            found.add(o);
        }
        final boolean oldestFirst = c.num("orderBy", 0) == 2;
        final String by = c.num("orderBy", 0) == 3 ? "Area" : c.num("orderBy", 0) == 4 ? "Rent" : null;
        found.sort((a, b) -> by != null ? smallestFirst(size(a, by), size(b, by))
                : oldestFirst ? Handlers.compare(a.get("createTime"), b.get("createTime"))
                : Handlers.compare(b.get("createTime"), a.get("createTime")));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> o : found) {
            items.add(lobbyItem(c, o));
        }
        return Handlers.page(c, items);
    }

    /** An opportunity's area or rent ("Area" / "Rent"): a shop's own, or the least a seeker wants; null if none. */
    private static Object size(Map<String, Object> o, String by) {
        Map<String, Object> content = Store.content(o);
        Object own = content.get(by.toLowerCase());
        return own != null ? own : content.get("min" + by);
    }

    /** Smaller first, those without a value last. */
    private static int smallestFirst(Object a, Object b) {
        return a == null || b == null ? Boolean.compare(a == null, b == null) : Handlers.compare(a, b);
    }

    private static Map<String, Object> lobbyItem(Call c, Map<String, Object> o) {
        Map<String, Object> content = Store.content(o);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", o.get("id"));
        item.put("pluginId", o.get("pluginId"));
        item.put("title", o.get("title"));
        item.put("content", summary(o));
        item.put("status", Store.number(o.get("status")) + 1);
        item.put("createTime", o.get("createTime"));
        item.put("isNew", Store.same(o.get("isNew"), 1) || Boolean.TRUE.equals(o.get("isNew")));
        item.put("serviceId", o.get("serviceId") == null ? 0 : o.get("serviceId"));
        item.put("isMerchantPost", Boolean.TRUE.equals(o.get("isMerchantPost")));
        Object photos = content.get("photos");
        if (photos instanceof List && !((List<?>) photos).isEmpty()) {
            item.put("photo", ((List<?>) photos).get(0));
        }
        Object lat = content.get("latitude"), lng = content.get("longitude");
        if (c.param("latitude") != null && lat instanceof Number && Store.number(lat) != 0) {
            item.put("distance", distance(toDouble(c.param("latitude")), toDouble(c.param("longitude")), toDouble(lat), toDouble(lng)));
        } else {
            item.put("distance", 0);
        }
        return item;
    }

    /** One line on an opportunity: size and rent, or the wanted size, or the positions. */
    private static String summary(Map<String, Object> o) {
        Map<String, Object> content = Store.content(o);
        String plugin = String.valueOf(o.get("pluginId"));
        switch (plugin) {
            case "xw:transfer":
                return value(content, "area") + "平米 租金" + Store.yuan(value(content, "rent")) + "元/月";
            case "xw:siting":
                return value(content, "minArea") + "-" + value(content, "maxArea") + "平米 租金" + Store.yuan(value(content, "minRent"))
                        + "-" + Store.yuan(value(content, "maxRent")) + "元/月";
            case "xw:recruitment":
                return content.get("shopName") + " 招聘" + value(content, "recruitNumber") + "人";
            default:
                return String.valueOf(content.get("shopName") == null ? "" : content.get("shopName"));
        }
    }

    /**
     * business/receive {opportunityId}: the opportunity becomes my business (status 1, in service,
     * to be followed up within 15 days). Refused when someone works on it already, when the
     * account's identity is not verified (-30988), when it is not certified (-30990), and when the
     * plugin's quota is used up (-30996). Answers {"id", "value"}: the new business id.
     */
    static Object receive(Call c) {
        Map<String, Object> o = c.store.require("opportunity", c.param("opportunityId"));
        Map<String, Object> me = c.account();
        if (active(c, o.get("id")) != null) {
            throw Call.fail("该机会已被领取");
        }
        if (!Store.same(me.get("identity"), 1)) {
            throw new Call.Refusal(-30988, "请先完成身份验证");
        }
        if (!Boolean.TRUE.equals(me.get("isCerti"))) {
            throw new Call.Refusal(-30990, "请先完成实名认证");
        }
        String pluginId = String.valueOf(o.get("pluginId"));
        if (used(c, pluginId) >= total(c, pluginId)) {
            throw new Call.Refusal(-30996, "领取额度已用完");
        }
        long now = System.currentTimeMillis();
        long id = c.store.nextId("business");
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", id);
        b.put("opportunityId", o.get("id"));
        b.put("pluginId", pluginId);
        b.put("title", o.get("title"));
        b.put("salesmanId", c.userId());
        b.put("salesmanName", me.get("nickname"));
        b.put("status", 1);
        b.put("assistStatus", 0);
        b.put("serviceId", o.get("serviceId") == null ? 0 : o.get("serviceId"));
        b.put("receiveTime", now);
        b.put("overdueTime", now + SERVICE_DAYS);
        b.put("overdueNum", 0);
        b.put("createTime", now);
        c.store.collection("business").add(b);
        o.put("status", 1);
        o.put("salesId", c.userId());
        o.put("salesNickname", me.get("nickname"));
        o.put("updateTime", now);
        return Handlers.idValue(id);
    }

    /**
     * business/quota: per plugin, {"get": businesses of mine not closed, "total": my quota}.
     */
    static Object quota(Call c) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (String plugin : PLUGINS) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("get", used(c, plugin));
            item.put("total", total(c, plugin));
            data.put(plugin, item);
        }
        return data;
    }

    private static long total(Call c, String pluginId) {
        for (Map<String, Object> q : c.store.collection("quotas")) {
            if (Store.same(q.get("userId"), c.userId()) && Store.same(q.get("pluginId"), pluginId)) {
                return Store.number(q.get("total"));
            }
        }
        return 0;
    }

    private static long used(Call c, String pluginId) {
        long n = 0;
        for (Map<String, Object> b : c.store.collection("business")) {
            if (Store.same(b.get("salesmanId"), c.userId()) && Store.same(b.get("pluginId"), pluginId) && Store.number(b.get("status")) != 4) {
                n++;
            }
        }
        return n;
    }

    // ------------------------------------------------------------------ my businesses

    /**
     * business/myList {userId (the salesman, else me), pluginId, status (0 all), orderBy (2 oldest
     * first), timeRange (received in the last 1, 3, 6 or 12 months for 1 to 4)}: a page of the
     * businesses, each with its opportunity's customer and size.
     */
    static Object myList(Call c) {
        String pluginId = c.str("pluginId");
        long status = c.num("status", 0);
        Object salesman = c.num("userId", 0) > 0 ? c.param("userId") : c.userId();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> b : c.store.collection("business")) {
            if (!Store.same(b.get("salesmanId"), salesman) || !inTimeRange(c, b.get("receiveTime"))) {
                continue;
            }
            if (pluginId != null && !pluginId.isEmpty() && !"all:all".equals(pluginId) && !Store.same(b.get("pluginId"), pluginId)) {
                continue;
            }
            if (status > 0 && Store.number(b.get("status")) != status) {
                continue;
            }
            found.add(b);
        }
        final boolean oldestFirst = c.num("orderBy", 0) == 2;
        found.sort((a, b) -> oldestFirst ? Handlers.compare(a.get("receiveTime"), b.get("receiveTime"))
                : Handlers.compare(b.get("receiveTime"), a.get("receiveTime")));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> b : found) {
            items.add(row(c, b));
        }
        return Handlers.page(c, items);
    }

    /** A row of my business lists: the business with its opportunity's customer and size. */
    private static Map<String, Object> row(Call c, Map<String, Object> b) {
        Map<String, Object> o = c.store.find("opportunity", "id", b.get("opportunityId"));
        Map<String, Object> content = o == null ? new LinkedHashMap<>() : Store.content(o);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", b.get("id"));
        item.put("opportunityId", b.get("opportunityId"));
        item.put("tryServiceId", b.get("serviceId") == null ? 0 : b.get("serviceId"));
        item.put("pluginId", b.get("pluginId"));
        item.put("title", b.get("title"));
        item.put("customerName", o == null ? null : o.get("contact"));
        item.put("customerMobile", o == null ? null : o.get("mobile"));
        item.put("minArea", value(content, "minArea"));
        item.put("maxArea", value(content, "maxArea"));
        item.put("area", value(content, "area"));
        item.put("shopName", content.get("shopName"));
        item.put("lastRemark", b.get("lastRemark"));
        item.put("opportunityStatus", o == null ? 0 : o.get("status"));
        item.put("status", b.get("status"));
        item.put("time", b.get("lastCommentTime") != null && Store.number(b.get("lastCommentTime")) > 0
                ? b.get("lastCommentTime") : b.get("receiveTime"));
        item.put("overdue", b.get("overdueTime"));
        return item;
    }

    /**
     * business/myAssistList {pluginId, assistStatus (0 assisting a business still worked, 1 its
     * business done; else all), timeRange (the assist tabs' order: 2 the business expiring first,
     * else the latest taken first)}: a page of the businesses I assist.
     */
    static Object myAssistList(Call c) {
        String pluginId = c.str("pluginId");
        long assistStatus = c.num("assistStatus", -1);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> a : c.store.collection("assists")) {
            if (!Store.same(a.get("assistUserId"), c.userId())) {
                continue;
            }
            Map<String, Object> b = c.store.find("business", "id", a.get("businessId"));
            if (b == null || (pluginId != null && !pluginId.isEmpty() && !"all:all".equals(pluginId) && !Store.same(b.get("pluginId"), pluginId))) {
                continue;
            }
            long status = Store.number(b.get("status"));
            if ((assistStatus == 0 && !(Store.same(a.get("status"), 2) && status < 3)) || (assistStatus == 1 && status != 3)) {
                continue;
            }
            found.add(a);
        }
        final boolean expiring = c.num("timeRange", 1) == 2;
        found.sort((x, y) -> expiring ? Handlers.compare(overdue(c, x), overdue(c, y))
                : Handlers.compare(taken(y), taken(x)));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> a : found) {
            Map<String, Object> b = c.store.find("business", "id", a.get("businessId"));
            Map<String, Object> item = row(c, b);
            item.put("assistId", a.get("id"));
            item.put("businessId", b.get("id"));
            item.put("assistStatus", a.get("status"));
            item.put("assistType", a.get("assistType"));
            item.put("contact", item.get("customerName"));
            item.put("mobile", item.get("customerMobile"));
            item.put("applyAssistTime", a.get("createTime"));
            items.add(item);
        }
        return Handlers.page(c, items);
    }

    private static Object overdue(Call c, Map<String, Object> assist) {
        return c.store.find("business", "id", assist.get("businessId")).get("overdueTime");
    }

    /** When the assistant took the request (the request's time when not known). */
    private static Object taken(Map<String, Object> assist) {
        return assist.get("takeTime") != null ? assist.get("takeTime") : assist.get("createTime");
    }

    /**
     * Whether the time is within the param timeRange (1, 3, 6 or 12 months back for 1 to 4, as
     * the app's time filter; any other: any time).
     */
    static boolean inTimeRange(Call c, Object time) {
        long range = c.num("timeRange", 0);
        int[] months = {0, 1, 3, 6, 12};
        return range < 1 || range >= months.length
                || Store.number(time) >= Store.startOf(LocalDate.now().minusMonths(months[(int) range]));
    }

    /**
     * business/detail {businessId}: {"business": the business, "opportunity": its opportunity}.
     */
    static Object detail(Call c) {
        Map<String, Object> b = c.store.require("business", c.param("businessId"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("business", Store.view(b));
        data.put("opportunity", Store.view(c.store.find("opportunity", "id", b.get("opportunityId"))));
        return data;
    }

    /**
     * business/abort {businessId, abandon, reason, special}: closes my business with the reason.
     * Given up (abandon), its opportunity goes back to the lobby; reported invalid, the opportunity
     * is closed. Refused while the business is being signed (-30987) and while someone assists it
     * (-30994, the message holds {"name", "mobile"} of the assistant).
     */
    static Object abort(Call c) {
        Map<String, Object> b = c.store.require("business", c.param("businessId"));
        close(c, b, Boolean.TRUE.equals(c.param("abandon")) || "true".equals(c.str("abandon")), c.str("reason"));
        return Handlers.idValue(b.get("id"));
    }

    /**
     * business/backToLobby {opportunityId}: my working business on the opportunity is given up and
     * the opportunity goes back to the lobby.
     */
    static Object backToLobby(Call c) {
        Map<String, Object> b = null;
        for (Map<String, Object> r : c.store.collection("business")) {
            if (Store.same(r.get("opportunityId"), c.param("opportunityId")) && Store.same(r.get("salesmanId"), c.userId())
                    && Store.number(r.get("status")) < 3) {
                b = r;
            }
        }
        if (b == null) {
            throw Call.fail("记录不存在");
        }
        close(c, b, true, "退回大厅");
        return Handlers.idOf(b.get("id"));
    }

    private static void close(Call c, Map<String, Object> b, boolean abandon, String reason) {
        if (!Store.same(b.get("salesmanId"), c.userId())) {
            throw Call.fail("这不是你的业务");
        }
        if (Store.number(b.get("status")) >= 3) {
            throw Call.fail("业务已结束");
        }
        if (Store.number(b.get("status")) == 2) {
            throw new Call.Refusal(-30987, "签约中的业务不能放弃");
        }
        for (Map<String, Object> a : c.store.collection("assists")) {
            if (Store.same(a.get("businessId"), b.get("id")) && Store.same(a.get("status"), 2)) {
                Map<String, Object> helper = c.store.find("accounts", "userId", a.get("assistUserId"));
                String name = helper == null ? "" : String.valueOf(helper.get("nickname"));
                String mobile = helper == null ? "" : String.valueOf(helper.get("mobile"));
                throw new Call.Refusal(-30994, "{\"name\":\"" + name + "\",\"mobile\":\"" + mobile + "\"}");
            }
        }
        long now = System.currentTimeMillis();
        b.put("status", 4);
        b.put("closeTime", now);
        b.put("reason", reason == null ? "" : reason);
        Map<String, Object> o = c.store.find("opportunity", "id", b.get("opportunityId"));
        if (o != null) {
            o.put("status", abandon ? 0 : 4);
            o.remove("salesId");
            o.remove("salesNickname");
            o.put("updateTime", now);
        }
    }

    /**
     * business/postpone {businessId}: my working business gets 15 more days, at most twice.
     * Answers {"id", "overdueTime"}.
     */
    static Object postpone(Call c) {
        Map<String, Object> b = c.store.require("business", c.param("businessId"));
        if (!Store.same(b.get("salesmanId"), c.userId())) {
            throw Call.fail("这不是你的业务");
        }
        if (Store.number(b.get("status")) >= 3) {
            throw Call.fail("业务已结束，不能延期");
        }
        if (Store.number(b.get("overdueNum")) >= MAX_POSTPONES) {
            throw Call.fail("延期次数已用完");
        }
        long overdue = Math.max(System.currentTimeMillis(), Store.number(b.get("overdueTime"))) + SERVICE_DAYS;
        b.put("overdueTime", overdue);
        b.put("overdueNum", Store.number(b.get("overdueNum")) + 1);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", b.get("id"));
        data.put("overdueTime", overdue);
        return data;
    }

    /**
     * business/sendDownloadSms {businessId}: a message inviting the business's customer to the app,
     * kept in "smsOutbox".
     */
    static Object sendDownloadSms(Call c) {
        Map<String, Object> b = c.store.require("business", c.param("businessId"));
        Map<String, Object> o = c.store.find("opportunity", "id", b.get("opportunityId"));
        if (o == null || o.get("mobile") == null) {
            throw Call.fail("客户没有手机号");
        }
        Map<String, Object> sms = new LinkedHashMap<>();
        sms.put("id", c.store.nextId("smsOutbox"));
        sms.put("businessId", b.get("id"));
        sms.put("mobile", o.get("mobile"));
        sms.put("content", "您好，下载旺铺商家版，随时查看您的店铺业务进展");
        sms.put("userId", c.userId());
        sms.put("createTime", System.currentTimeMillis());
        c.store.collection("smsOutbox").add(sms);
        return null;
    }

    /**
     * business/updateOpportunity {opportunityId, fields..., content {...}}: the fields replace the
     * opportunity's, the content fields are merged into its content (and its top-level size and
     * rent, in cents, follow them as publishing keeps them); the info counts as complete.
     */
    @SuppressWarnings("unchecked")
    static Object updateOpportunity(Call c) {
        Map<String, Object> o = c.store.require("opportunity", c.param("opportunityId"));
        for (Map.Entry<String, Object> p : c.body.entrySet()) {
            String key = p.getKey();
            if (Handlers.RESERVED.contains(key) || key.equals("opportunityId") || key.equals("id") || key.equals("pluginStr")) {
                continue;
            }
            if (key.equals("content") && p.getValue() instanceof Map) {
                Map<String, Object> edit = (Map<String, Object>) p.getValue();
                Map<String, Object> content = Store.content(o);
                content.putAll(edit);
                o.put("content", content);
                for (String f : new String[] {"area", "minArea", "maxArea", "rent", "minRent", "maxRent"}) {
                    Publishes.copy(edit, o, f, 1);
                }
            } else {
                o.put(key, p.getValue());
            }
        }
        o.put("contentLevel", 2);
        o.put("updateTime", System.currentTimeMillis());
        return Handlers.idOf(o.get("id"));
    }

    /**
     * business/release {userId, plugins}: the employee's working businesses of those plugins are
     * closed and their opportunities go back to the lobby. Answers {"value": how many}.
     */
    static Object release(Call c) {
        Object plugins = c.param("plugins");
        int n = 0;
        for (Map<String, Object> b : c.store.collection("business")) {
            if (Store.same(b.get("salesmanId"), c.param("userId")) && Store.number(b.get("status")) < 3
                    && (!(plugins instanceof List) || ((List<?>) plugins).contains(b.get("pluginId")))) {
                b.put("status", 4);
                b.put("closeTime", System.currentTimeMillis());
                b.put("reason", "员工业务释放");
                Map<String, Object> o = c.store.find("opportunity", "id", b.get("opportunityId"));
                if (o != null) {
                    o.put("status", 0);
                    o.remove("salesId");
                }
                n++;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("value", n);
        return data;
    }

    // ------------------------------------------------------------------ assistance

    /** business/assist/apply {businessId, userId (the assistant asked for, 0 anyone), remark}. */
    static Object assistApply(Call c) {
        Map<String, Object> b = c.store.require("business", c.param("businessId"));
        if (!Store.same(b.get("salesmanId"), c.userId())) {
            throw Call.fail("这不是你的业务");
        }
        if (openAssist(c, b.get("id")) != null) {
            throw Call.fail("已在请求协助");
        }
        long id = c.store.nextId("assists");
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", id);
        a.put("businessId", b.get("id"));
        a.put("opportunityId", b.get("opportunityId"));
        a.put("pluginId", b.get("pluginId"));
        a.put("ownerId", c.userId());
        a.put("assistUserId", c.num("userId", 0));
        a.put("status", 1);
        a.put("assistType", 1);
        a.put("remark", c.str("remark"));
        a.put("createTime", System.currentTimeMillis());
        c.store.collection("assists").add(a);
        b.put("assistStatus", 1);
        b.put("assistId", id);
        b.put("assistApplyTime", a.get("createTime"));
        return Handlers.idOf(id);
    }

    /** business/assist/cancel {businessId, reason}: the owner withdraws the request; he may ask again. */
    static Object assistCancel(Call c) {
        Map<String, Object> b = c.store.require("business", c.param("businessId"));
        Map<String, Object> a = openAssist(c, b.get("id"));
        if (a == null || !Store.same(a.get("ownerId"), c.userId())) {
            throw Call.fail("没有进行中的协助请求");
        }
        a.put("status", 3);
        a.put("reason", c.str("reason"));
        b.put("assistStatus", 0);
        b.remove("assist");
        return Handlers.idOf(a.get("id"));
    }

    /** business/assist/abort {assistId}: the assistant gives it up; the request is open again (asked). */
    static Object assistAbort(Call c) {
        Map<String, Object> a = c.store.find("assists", "id", c.param("assistId"));
        if (a == null || !Store.same(a.get("assistUserId"), c.userId()) || !Store.same(a.get("status"), 2)) {
            throw Call.fail("你没有协助这个业务");
        }
        a.put("status", 1);
        a.put("assistUserId", 0);
        Map<String, Object> b = c.store.find("business", "id", a.get("businessId"));
        if (b != null) {
            b.remove("assist");
            b.put("assistStatus", 1);
        }
        return Handlers.idOf(a.get("id"));
    }

    /**
     * business/assist/take {assistId | businessId}: I assist the business, at most 5 at a time.
     * Answers {success, code (5: the limit), total, surplus, assistId}.
     */
    static Object assistTake(Call c) {
        Map<String, Object> a = c.param("assistId") != null ? c.store.find("assists", "id", c.param("assistId"))
                : openAssist(c, c.param("businessId"));
        if (a == null || Store.same(a.get("status"), 3)) {
            throw Call.fail("协助请求不存在");
        }
        if (Store.same(a.get("status"), 2)) {
            throw Call.fail("已有人在协助");
        }
        int mine = 0;
        for (Map<String, Object> r : c.store.collection("assists")) {
            if (Store.same(r.get("assistUserId"), c.userId()) && Store.same(r.get("status"), 2)) {
                mine++;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", MAX_ASSISTS);
        data.put("assistId", a.get("id"));
        if (mine >= MAX_ASSISTS) {
            data.put("success", false);
            data.put("code", 5);
            data.put("surplus", 0);
            return data;
        }
        Map<String, Object> me = c.account();
        a.put("status", 2);
        a.put("assistUserId", c.userId());
        a.put("takeTime", System.currentTimeMillis());
        Map<String, Object> b = c.store.find("business", "id", a.get("businessId"));
        if (b != null) {
            Map<String, Object> assist = new LinkedHashMap<>();
            assist.put("userId", c.userId());
            assist.put("userName", me.get("nickname"));
            assist.put("mobile", me.get("mobile"));
            assist.put("cityId", me.get("cityId"));
            assist.put("cityName", me.get("cityName"));
            assist.put("createTime", System.currentTimeMillis());
            b.put("assist", assist);
            b.put("assistStatus", 2);
        }
        data.put("success", true);
        data.put("code", 0);
        data.put("surplus", MAX_ASSISTS - mine - 1);
        return data;
    }

    private static Map<String, Object> openAssist(Call c, Object businessId) {
        for (Map<String, Object> a : c.store.collection("assists")) {
            if (Store.same(a.get("businessId"), businessId) && !Store.same(a.get("status"), 3)) {
                return a;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ recommendations

    /**
     * business/recommendRequirements {businessId}: for a transfer business the find-shop
     * opportunities of its city, for a find-shop business the transfer ones, not closed; each as a
     * recommendation item (requirementId = the opportunity; rents in yuan).
     */
    static Object recommendRequirements(Call c) {
        Map<String, Object> b = c.store.require("business", c.param("businessId"));
        Map<String, Object> own = c.store.find("opportunity", "id", b.get("opportunityId"));
        String wanted = "xw:transfer".equals(b.get("pluginId")) ? "xw:siting" : "xw:transfer";
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> o : c.store.collection("opportunity")) {
            if (!Store.same(o.get("pluginId"), wanted) || Store.number(o.get("status")) >= 3
                    || (own != null && own.get("cityId") != null && !Store.same(o.get("cityId"), own.get("cityId")))) {
                continue;
            }
            Map<String, Object> content = Store.content(o);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", o.get("id"));
            item.put("requirementId", o.get("id"));
            item.put("pluginId", o.get("pluginId"));
            item.put("title", o.get("title"));
            for (String f : new String[]{"area", "minArea", "maxArea", "rent", "minRent", "maxRent", "rentMeasure", "latitude", "longitude"}) {
                item.put(f, f.matches("rent|minRent|maxRent") ? Store.yuan(value(content, f)) : value(content, f));
            }
            item.put("middlemanType", 0);
            item.put("middlemanName", "平台");
            item.put("recommendTime", o.get("createTime"));
            item.put("buyOrFree", 0);
            items.add(item);
        }
        return Handlers.page(c, items);
    }

    /**
     * business/recruitmentRecommend {serviceId}: the recruitment opportunities not closed, as
     * {id, title, slogan}.
     */
    static Object recruitmentRecommend(Call c) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> o : c.store.collection("opportunity")) {
            if (!Store.same(o.get("pluginId"), "xw:recruitment") || Store.number(o.get("status")) >= 3) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", o.get("id"));
            item.put("title", o.get("title"));
            item.put("slogan", Store.content(o).get("slogan") != null ? Store.content(o).get("slogan") : o.get("description"));
            items.add(item);
        }
        return Handlers.page(c, items);
    }

    // ------------------------------------------------------------------ helpers

    /** The business someone works on for the opportunity (signing or in service), or null. */
    private static Map<String, Object> active(Call c, Object opportunityId) {
        for (Map<String, Object> b : c.store.collection("business")) {
            if (Store.same(b.get("opportunityId"), opportunityId) && Store.number(b.get("status")) < 3) {
                return b;
            }
        }
        return null;
    }

    private static Object value(Map<String, Object> content, String name) {
        return content.get(name) == null ? 0 : content.get(name);
    }


    /**
     * Whether two city ids are of one scheme: the example data holds short ids (1 Beijing) and
     * region codes (110100 Beijing); ids of different schemes are not compared.
     */
    private static boolean sameScheme(long a, long b) {
        return (a >= 100000) == (b >= 100000);
    }

    private static double toDouble(Object v) {
        try {
            return v == null ? 0 : Double.parseDouble(v.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Great-circle distance in km, one decimal. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(r * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 10) / 10.0;
    }
}
