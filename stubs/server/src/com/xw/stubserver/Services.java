package com.xw.stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The computed answers of the services part: the service lobby and hall, my services,
 * a service's details, taking, abandoning and releasing services, the lifecycle requests (pause,
 * delay, close, re-online) and a service's follow-up records and work remarks.
 *
 * Collections: "services" (shared with the opportunities part: one record per service, its id is
 * also the id of its customer-service record; pluginId, title, overview, contact, mobile, cityId,
 * cityName, districtId, industryId, startDate, endDate, state 1 online / 2 closed, serviceStatus
 * -1 waiting to be taken / 0 followed / 1 abandoning / 2 abandoned or closed / 3 finished,
 * customerServiceUserId and -Nickname and -CreateTime, last_record_time, abandonTime, merchant,
 * content, contract, opinion, remark), "remarks" (shared: category "service" for follow-up
 * records, "serviceRemark" for work remarks; serviceId, opportunityId, type, content, text,
 * userId, nickname, fromType, createTime), "serviceDelays" and "servicePauses" (the applications
 * the audits read: serviceId, days, remark, status 0 pending / 1 passed / 2 refused, creator,
 * creatorName, createTime).
 */
final class Services {
    private Services() {
    }

    // ---------------------------------------------------------------- lists

    /**
     * service/lobby {pluginId, industryId, districtId, keyword, orderBy}: a page of the online
     * services waiting to be taken (nobody serves them), of the plugin ("all:all" for all),
     * industry (0 all; a top category takes its children), city or district, with the keyword (a
     * text, the mobile or the number); orderBy 2 the oldest first, else the newest first.
     */
    static Object lobby(Call c) {
        String pluginId = c.str("pluginId");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> s : c.store.collection("services")) {
            if (s.get("pluginId") == null || closed(s) || status(s) != -1
                    || !plugin(pluginId, s) || !industry(c.num("industryId", 0), s) || !district(c.num("districtId", 0), s)
                    || !keyword(c.str("keyword"), s, "title", "overview", "contact", "mobile")) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", s.get("id"));
            row.put("pluginId", s.get("pluginId"));
            row.put("title", s.get("title"));
            row.put("nickname", s.get("contact"));
            row.put("telephone", s.get("mobile"));
            row.put("overview", s.get("overview"));
            row.put("startDate", s.get("startDate"));
            row.put("isNew", status(s) == -1);
            row.put("cityId", s.get("cityId"));
            row.put("districtId", s.get("districtId"));
            row.put("industryId", s.get("industryId"));
            found.add(row);
        }
        boolean oldestFirst = c.num("orderBy", 1) == 2;
        found.sort((a, b) -> oldestFirst ? Handlers.compare(a.get("startDate"), b.get("startDate"))
                : Handlers.compare(b.get("startDate"), a.get("startDate")));
        return Handlers.page(c, found);
    }

    /**
     * service/hall {pluginId ("transfer", "siting"), cityIds (the located city; 0 none), keyword,
     * districtId, industryId, category (1 waiting, 2 served, 3 ended: the row's servcieStatus),
     * ownerType (1 the franchise stores' services, 2 the others), orderBy}: a page of the
     * shop-transfer or shop-finding services, the newest first (orderBy 2: the latest taken
     * first). A franchise store's service is one whose business a salesman of a department of
     * ownerType 3 (加盟店) worked.
     */
    static Object hall(Call c) {
        String kind = c.str("pluginId") == null ? "" : c.str("pluginId").replace(":", "").replace("xw", "");
        List<?> cityIds = c.param("cityIds") instanceof List ? (List<?>) c.param("cityIds") : new ArrayList<>();
        long category = c.num("category", 0), ownerType = c.num("ownerType", 0);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> s : c.store.collection("services")) {
            String plugin = s.get("pluginId") == null ? "" : s.get("pluginId").toString();
            int rowStatus = status(s) == -1 ? 1 : status(s) <= 1 ? 2 : 3;
            if (kind.isEmpty() || !plugin.endsWith(kind) || !industry(c.num("industryId", 0), s)
                    || !district(c.num("districtId", 0), s) || !keyword(c.str("keyword"), s, "title", "contact", "mobile")
                    || !inCities(cityIds, s) || category > 0 && rowStatus != category
                    || ownerType > 0 && (franchise(c, s) ? 1 : 2) != ownerType) {
                continue;
            }
            Map<String, Object> content = Store.map(s.get("content"));
            Map<String, Object> contract = Store.map(s.get("contract"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("serviceId", s.get("id"));
            row.put("cityId", s.get("cityId"));
            row.put("opportunityId", s.get("opportunityId"));
            row.put("pluginId", plugin);
            row.put("customerName", s.get("contact"));
            row.put("info", s.get("title"));
            List<Object> mobiles = new ArrayList<>();
            mobiles.add(s.get("mobile"));
            row.put("mobiles", mobiles);
            row.put("fee", contract.get("amount"));
            row.put("feeTime", s.get("startDate"));
            row.put("area", content.getOrDefault("area", content.get("minArea")));
            row.put("maxArea", content.get("maxArea"));
            row.put("rentMeasure", content.get("rentMeasure"));
            row.put("rent", content.getOrDefault("rent", content.get("minRent")));
            row.put("maxRent", content.get("maxRent"));
            row.put("servcieStatus", rowStatus);
            row.put("customerServiceCreateTime", s.get("customerServiceCreateTime"));
            found.add(row);
        }
        String sortField = c.num("orderBy", 1) == 2 ? "customerServiceCreateTime" : "feeTime";
        found.sort((a, b) -> Handlers.compare(b.get(sortField), a.get(sortField)));
        return Handlers.page(c, found);
    }

    /**
     * service/mine {pluginId, filterCode (0 all, 1 serving, 2 finished, 3 closed), mobile,
     * industry, cityId, districtId, onlyAborting, onlyHasRecommendation (only those with a
     * recommendation), orderBy}: a page of the services the user serves; orderBy 2 the latest
     * ended first, else the latest taken first.
     */
    static Object mine(Call c) {
        Object me = c.userId();
        String pluginId = c.str("pluginId");
        long filterCode = c.num("filterCode", 0);
        String mobile = c.str("mobile");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> s : c.store.collection("services")) {
            int status = status(s);
            if (!Store.same(s.get("customerServiceUserId"), me) || !plugin(pluginId, s)
                    || (filterCode == 1 && status != 0 && status != 1) || (filterCode == 2 && status != 3)
                    || (filterCode == 3 && status != 2)
                    || (mobile != null && !mobile.isEmpty() && !String.valueOf(s.get("mobile")).contains(mobile))
                    || !industry(c.num("industry", 0), s) || (c.num("cityId", 0) != 0 && !Store.same(s.get("cityId"), c.param("cityId")))
                    || !district(c.num("districtId", 0), s) || (Boolean.TRUE.equals(c.param("onlyAborting")) && status != 1)
                    || Boolean.TRUE.equals(c.param("onlyHasRecommendation"))
                    && c.store.find("recommendations", "serviceId", s.get("id")) == null) {
                continue;
            }
            Map<String, Object> content = Store.map(s.get("content"));
            Map<String, Object> merchant = Store.map(s.get("merchant"));
            Map<String, Object> row = new LinkedHashMap<>(content);
            row.put("id", s.get("id"));
            row.put("cssId", s.get("id"));
            row.put("oppId", s.get("opportunityId"));
            row.put("pluginId", s.get("pluginId"));
            row.put("title", s.get("title"));
            row.put("shopName", merchant.get("shopName"));
            row.put("address", s.get("address"));
            row.put("nickname", s.get("contact"));
            row.put("mobile", s.get("mobile"));
            row.put("serviceStatus", status);
            row.put("startTime", s.getOrDefault("customerServiceCreateTime", s.get("startDate")));
            row.put("last_record_time", s.get("last_record_time"));
            row.put("abandonTime", s.get("abandonTime"));
            row.put("endTime", s.get("endDate"));
            found.add(row);
        }
        String sortField = c.num("orderBy", 1) == 2 ? "endTime" : "startTime";
        found.sort((a, b) -> Handlers.compare(b.get(sortField), a.get(sortField)));
        return Handlers.page(c, found);
    }

    /** service/cities: {"cities": [{code, name}]}, the cities of the services the user serves. */
    static Object cities(Call c) {
        Object me = c.userId();
        Map<String, Map<String, Object>> cities = new LinkedHashMap<>();
        for (Map<String, Object> s : c.store.collection("services")) {
            if (Store.same(s.get("customerServiceUserId"), me) && s.get("cityId") != null) {
                Map<String, Object> city = new LinkedHashMap<>();
                city.put("code", s.get("cityId"));
                city.put("name", s.get("cityName"));
                cities.putIfAbsent(Store.key(s.get("cityId")), city);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cities", new ArrayList<>(cities.values()));
        return data;
    }

    // ---------------------------------------------------------------- details

    /**
     * service/myDetail {serviceId}: one of the user's services as {serviceInfo, detailsBean
     * (merchant), contractbean, historyList (the newest records), mCsDetailsBean}; serviceInfo's
     * unCheckCount counts the recommendations waiting for the audit as its 查看 list finds them
     * (recommend/list {serviceId, checkStatus 0, handleStatus 1}).
     */
    static Object myDetail(Call c) {
        Map<String, Object> s = mineRequired(c);
        Map<String, Object> data = combo(c, s);
        Map<String, Object> info = info(s);
        info.put("serviceId", s.get("id"));
        info.put("cssId", s.get("id"));
        info.put("isPause", Boolean.TRUE.equals(s.get("isPause")));
        int unChecked = 0;
        for (Map<String, Object> r : c.store.collection("recommendations")) {
            unChecked += Store.same(r.get("serviceId"), s.get("id")) && Store.same(r.get("checkStatus"), 0)
                    && Store.same(r.get("handleStatus"), 1) ? 1 : 0;
        }
        info.put("unCheckCount", unChecked);
        info.put("startAt", s.getOrDefault("customerServiceCreateTime", s.get("startDate")));
        data.put("serviceInfo", info);
        return data;
    }

    /** service/hallDetail {serviceId}: a lobby service, the same parts as service/myDetail. */
    static Object hallDetail(Call c) {
        Map<String, Object> s = required(c);
        Map<String, Object> data = combo(c, s);
        Map<String, Object> info = info(s);
        info.put("id", s.get("id"));
        info.put("cssId", assigned(s) ? s.get("id") : 0);
        data.put("serviceInfo", info);
        return data;
    }

    static Map<String, Object> info(Map<String, Object> s) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("businessId", s.getOrDefault("businessId", 0));
        info.put("exampleId", s.getOrDefault("exampleId", 0));
        info.put("opportunityId", s.getOrDefault("opportunityId", 0));
        info.put("shopId", s.getOrDefault("shopId", 0));
        info.put("pluginId", s.get("pluginId"));
        info.put("title", s.get("title"));
        info.put("startAt", s.get("startDate"));
        info.put("endAt", s.getOrDefault("endDate", 0));
        info.put("createAt", s.get("createTime"));
        info.put("content", s.get("content"));
        info.put("mobile", s.get("mobile"));
        info.put("contact", s.get("contact"));
        info.put("serviceStatus", status(s));
        info.put("status", closed(s) ? 2 : 1);
        info.put("remark", s.get("remark"));
        info.put("opinion", s.getOrDefault("opinion", -1));
        return info;
    }

    private static Map<String, Object> combo(Call c, Map<String, Object> s) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("detailsBean", s.get("merchant"));
        data.put("contractbean", s.get("contract"));
        List<Map<String, Object>> history = records(c, s.get("id"), "service", null);
        data.put("historyList", history.subList(0, Math.min(5, history.size())));
        if (assigned(s)) {
            Map<String, Object> cs = new LinkedHashMap<>();
            Map<String, Object> account = c.store.find("accounts", "userId", s.get("customerServiceUserId"));
            cs.put("serviceName", s.get("customerServiceNickname"));
            cs.put("phone", account == null ? null : account.get("mobile"));
            cs.put("avator", account == null ? null : account.get("avatar"));
            data.put("mCsDetailsBean", cs);
        }
        return data;
    }

    // ---------------------------------------------------------------- taking and abandoning

    /**
     * service/take {serviceId}: the user becomes the service's customer service; {id, value}: the
     * service's id. Refused when it is closed or someone follows it (a service its customer
     * service gave up may be taken).
     */
    static Object take(Call c) {
        Map<String, Object> s = required(c);
        if (closed(s)) {
            throw Call.fail("服务已关闭");
        }
        if (assigned(s) && status(s) == 0) {
            throw Call.fail("该服务已被领取");
        }
        long now = System.currentTimeMillis();
        s.put("customerServiceUserId", c.userId());
        s.put("customerServiceNickname", c.account().get("nickname"));
        s.put("customerServiceCreateTime", now);
        s.put("serviceStatus", 0);
        s.put("status", 3);
        s.put("last_record_time", now);
        s.remove("abandonTime");
        return Handlers.idValue(s.get("id"));
    }

    /** service/abort {serviceId}: applies to abandon one of the user's services being followed. */
    static Object abort(Call c) {
        Map<String, Object> s = mineRequired(c);
        if (status(s) != 0) {
            throw Call.fail("当前状态不能放弃服务");
        }
        s.put("serviceStatus", 1);
        s.put("status", 2);
        s.put("abandonTime", System.currentTimeMillis());
        return null;
    }

    /** service/cancelAbort {serviceId}: withdraws the application to abandon. */
    static Object cancelAbort(Call c) {
        Map<String, Object> s = mineRequired(c);
        if (status(s) != 1) {
            throw Call.fail("当前状态不能取消放弃");
        }
        s.put("serviceStatus", 0);
        s.put("status", 3);
        s.remove("abandonTime");
        return null;
    }

    /** service/release {userId}: the services that user follows wait to be taken again. */
    static Object release(Call c) {
        for (Map<String, Object> s : c.store.collection("services")) {
            if (Store.same(s.get("customerServiceUserId"), c.param("userId")) && (status(s) == 0 || status(s) == 1)) {
                s.put("customerServiceUserId", 0);
                s.remove("customerServiceNickname");
                s.put("serviceStatus", -1);
                s.put("status", 1);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- lifecycle

    /**
     * service/delayInfo {serviceId, mode}: {serviceId, mode, serviceInfoBean {id, endAt},
     * delayItemBeans (the service's delay applications, the newest first)}.
     */
    static Object delayInfo(Call c) {
        Map<String, Object> s = required(c);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", s.get("id"));
        info.put("endAt", s.getOrDefault("endDate", 0));
        List<Map<String, Object>> delays = new ArrayList<>();
        for (Map<String, Object> d : c.store.collection("serviceDelays")) {
            if (Store.same(d.get("serviceId"), s.get("id"))) {
                delays.add(Store.view(d));
            }
        }
        Handlers.newestFirst(delays);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("serviceId", s.get("id"));
        data.put("mode", c.num("mode", 0));
        data.put("serviceInfoBean", info);
        data.put("delayItemBeans", delays);
        return data;
    }

    /** service/delay {serviceId, days, remark}: a delay application waiting for audit. */
    static Object delay(Call c) {
        Map<String, Object> s = required(c);
        if (c.num("days", 0) < 1) {
            throw Call.fail("延期天数须大于0");
        }
        Map<String, Object> d = application(c, s, "serviceDelays");
        d.put("days", c.num("days", 0));
        return Handlers.idOf(d.get("id"));
    }

    /** service/pause {serviceId, remark}: a pause application waiting for audit. */
    static Object pause(Call c) {
        Map<String, Object> s = required(c);
        c.required("remark", "请填写暂停原因");
        return Handlers.idOf(application(c, s, "servicePauses").get("id"));
    }

    /** service/close {serviceId, reasonId}: the service goes offline for the reason. */
    static Object close(Call c) {
        Map<String, Object> s = required(c);
        if (closed(s)) {
            throw Call.fail("服务已关闭");
        }
        if (c.num("reasonId", 0) < 1) {
            throw Call.fail("请选择关闭原因");
        }
        s.put("state", 2);
        s.put("serviceStatus", 2);
        s.put("closeReason", c.num("reasonId", 0));
        s.put("closeTime", System.currentTimeMillis());
        return null;
    }

    /** service/reopen {serviceId, year, month, day}: online again until that day (after today). */
    static Object reopen(Call c) {
        Map<String, Object> s = required(c);
        LocalDate end;
        try {
            end = c.date();
        } catch (RuntimeException e) {
            throw Call.fail("日期不正确");
        }
        if (!end.isAfter(LocalDate.now())) {
            throw Call.fail("不可以选择过去的日期");
        }
        s.put("state", 1);
        s.put("endDate", Store.startOf(end));
        if (status(s) == 2) {
            s.put("serviceStatus", assigned(s) ? 0 : -1);
        }
        return null;
    }

    private static Map<String, Object> application(Call c, Map<String, Object> s, String collection) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", c.store.nextId(collection));
        a.put("serviceId", s.get("id"));
        a.put("opportunityId", s.get("opportunityId"));
        a.put("pluginId", s.get("pluginId"));
        a.put("title", s.get("title"));
        a.put("remark", c.str("remark"));
        a.put("status", 0);
        a.put("creator", c.userId());
        a.put("creatorName", c.account().get("nickname"));
        a.put("createTime", System.currentTimeMillis());
        c.store.collection(collection).add(a);
        return a;
    }

    // ---------------------------------------------------------------- records and remarks

    /** service/history/list {serviceId}: a page of the service's follow-up records, newest first. */
    static Object historyList(Call c) {
        return Handlers.page(c, records(c, c.param("serviceId"), "service", null));
    }

    /** service/history/mine {serviceId}: the same, only the ones the user wrote. */
    static Object historyMine(Call c) {
        return Handlers.page(c, records(c, c.param("serviceId"), "service", c.userId()));
    }

    /** service/history/add {serviceId, type, content}: a follow-up record by the user. */
    static Object historyAdd(Call c) {
        return Handlers.idOf(addRecord(c, "service", "content", "请填写服务记录").get("id"));
    }

    /** service/remark/list {serviceId}: a page of the service's work remarks, newest first. */
    static Object remarkList(Call c) {
        return Handlers.page(c, records(c, c.param("serviceId"), "serviceRemark", null));
    }

    /** service/remark/add {serviceId, type, text}: a work remark by the user. */
    static Object remarkAdd(Call c) {
        return Handlers.idOf(addRecord(c, "serviceRemark", "text", "请填写备注").get("id"));
    }

    /** service/history/update {id, content}, service/remark/update {id, text}: the user's own. */
    static Object historyUpdate(Call c) {
        return update(c, "service", "content");
    }

    static Object remarkUpdate(Call c) {
        return update(c, "serviceRemark", "text");
    }

    /** service/history/delete, service/remark/delete {ids}: deletes the user's own. */
    static Object historyDelete(Call c) {
        return delete(c, "service");
    }

    static Object remarkDelete(Call c) {
        return delete(c, "serviceRemark");
    }

    private static Map<String, Object> addRecord(Call c, String category, String textParam, String emptyMessage) {
        Map<String, Object> s = required(c);
        String text = c.required(textParam, emptyMessage);
        long now = System.currentTimeMillis();
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", c.store.nextId("remarks"));
        r.put("opportunityId", s.get("opportunityId"));
        r.put("serviceId", s.get("id"));
        r.put("category", category);
        r.put("type", c.num("type", 0));
        r.put("content", text);
        r.put("text", text);
        r.put("userId", c.userId());
        r.put("nickname", c.account().get("nickname"));
        r.put("fromType", 2);
        r.put("from_type", 2);
        r.put("createTime", now);
        c.store.collection("remarks").add(r);
        if ("service".equals(category)) {
            s.put("last_record_time", now);
        }
        return r;
    }

    private static Object update(Call c, String category, String textParam) {
        Map<String, Object> r = c.store.find("remarks", "id", c.param("id"));
        if (r == null || !Store.same(r.get("category"), category) || !Store.same(r.get("userId"), c.userId())) {
            throw Call.fail("记录不存在");
        }
        r.put("content", c.str(textParam));
        r.put("text", c.str(textParam));
        r.put("updateTime", System.currentTimeMillis());
        return Store.view(r);
    }

    private static Object delete(Call c, String category) {
        Object ids = c.param("ids");
        if (!(ids instanceof List) || ((List<?>) ids).isEmpty()) {
            throw Call.fail("请选择要删除的记录");
        }
        for (Object id : (List<?>) ids) {
            Map<String, Object> r = c.store.find("remarks", "id", id);
            if (r == null || !Store.same(r.get("category"), category) || !Store.same(r.get("userId"), c.userId())) {
                throw Call.fail("只能删除自己的记录");
            }
        }
        for (Object id : (List<?>) ids) {
            c.store.collection("remarks").remove(c.store.find("remarks", "id", id));
        }
        return null;
    }

    /** The service's records of the category (by the user when writer is given), newest first. */
    private static List<Map<String, Object>> records(Call c, Object serviceId, String category, Object writer) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> r : c.store.collection("remarks")) {
            if (Store.same(r.get("serviceId"), serviceId) && Store.same(r.get("category"), category)
                    && (writer == null || Store.same(r.get("userId"), writer))) {
                found.add(Store.view(r));
            }
        }
        return Handlers.newestFirst(found);
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> required(Call c) {
        return c.store.require("services", c.param("serviceId"));
    }

    private static Map<String, Object> mineRequired(Call c) {
        Map<String, Object> s = required(c);
        if (!Store.same(s.get("customerServiceUserId"), c.userId())) {
            throw Call.fail("记录不存在");
        }
        return s;
    }

    /** The service's progress; the opportunities part's records give it by "status". */
    static int status(Map<String, Object> s) {
        if (s.get("serviceStatus") != null) {
            return (int) Store.number(s.get("serviceStatus"));
        }
        long status = Store.number(s.get("status"));
        return status == 3 ? 0 : status == 2 ? 2 : -1;
    }

    private static boolean assigned(Map<String, Object> s) {
        return Store.number(s.get("customerServiceUserId")) > 0;
    }

    private static boolean closed(Map<String, Object> s) {
        return Store.same(s.get("state"), 2);
    }

    private static boolean plugin(String pluginId, Map<String, Object> s) {
        return pluginId == null || pluginId.isEmpty() || "all:all".equals(pluginId) || Store.same(s.get("pluginId"), pluginId);
    }

    /** A top category (below 100) takes its children (101..199 for 1). */
    private static boolean industry(long industryId, Map<String, Object> s) {
        long own = Store.number(s.get("industryId"));
        return industryId == 0 || own == industryId || (industryId < 100 && own / 100 == industryId);
    }

    /** A city id matches the services of the city, a district id those of the district. */
    private static boolean district(long districtId, Map<String, Object> s) {
        return districtId == 0 || Store.same(s.get("cityId"), districtId) || Store.same(s.get("districtId"), districtId)
                || String.valueOf(s.get("districtId")).startsWith(String.valueOf(districtId));
    }

    /** The service is in one of the cities (ids of 0 or less limit nothing). */
    private static boolean inCities(List<?> cityIds, Map<String, Object> s) {
        boolean limited = false;
        for (Object id : cityIds) {
            if (Store.number(id) > 0 && Store.same(s.get("cityId"), id)) {
                return true;
            }
            limited |= Store.number(id) > 0;
        }
        return !limited;
    }

    /** Whether a franchise store sold the service: its business's salesman is of a department of ownerType 3. */
    private static boolean franchise(Call c, Map<String, Object> s) {
        Map<String, Object> b = s.get("opportunityId") == null ? null : c.store.find("business", "opportunityId", s.get("opportunityId"));
        Map<String, Object> salesman = b == null ? null : c.store.find("accounts", "userId", b.get("salesmanId"));
        Map<String, Object> d = salesman == null ? null : c.store.find("departments", "id", salesman.get("departmentId"));
        return d != null && Store.same(d.get("ownerType"), 3);
    }

    private static boolean keyword(String keyword, Map<String, Object> s, String... fields) {
        if (keyword == null || keyword.isEmpty() || Store.same(s.get("id"), keyword)) {
            return true;
        }
        for (String f : fields) {
            if (s.get(f) != null && s.get(f).toString().contains(keyword)) {
                return true;
            }
        }
        return false;
    }
}
