package com.xw.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The computed answers of requirements, reservations and examples.
 *
 * Requirements are the find-shop ("xw:siting") and transfer ("xw:transfer") records of
 * "opportunity" (shared; their "content" holds the plugin's fields) and the recruitment positions
 * of "recruitmentPositions" (shared; positionName, recrNum, wages, workExperience, gender, age,
 * holidayMode, shopId, serviceId, cityId, districtId, longitude, latitude). A recruiting shop is
 * in "recruitmentShops" (shopName, address, longitude, latitude, contact, telephone, description,
 * status 3 certified, coverUrl, welfareIds). Messages and invitations to a requirement's owner go
 * to "oppMessages" (requirementId, type 2 invitation / 3 message, message, userId).
 *
 * Reservation shops are "shops" (shared with the orders part; here also districtName,
 * industryName, rate: the shop is open for booking when rate is above 0, photos [{id, url}]),
 * their promotions "activities" (type 1 group buy .. 5 normal, title, remark, offlineTime) and
 * ratings "ratings"; their products "products" (shopId, name, slogan, remark, price and
 * discountPrice in yuan, discount, special, featured, photoUrl).
 *
 * Examples are "example" (shared with the user part's main screen: pluginId, cityId, serviceId,
 * oppId, exampleTitle, photo, hasVedio, category, cycle, opinion, ...; here also the case's
 * procedure, photos, article, content (the deal), recommend (marked)).
 */
final class Requirements {

    private Requirements() {
    }

    // ------------------------------------------------------------------ searching

    /**
     * requirement/search {pluginId, cityId, keyword (a text, the contact's mobile or the number),
     * industryId, districtId, minArea, maxArea (0: no limit), latitude, longitude, orderBy (2 the
     * earliest published first, else the last published or refreshed first)}: the valid
     * requirements of the plugin in the city: {id, title, slogan, distance (km from the location
     * sent), pluginId, photo, isNew, createTime, status, isPay}.
     */
    static Object search(Call c) {
        String keyword = c.str("keyword");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> r : c.store.collection("opportunity")) {
            Map<String, Object> content = Store.content(r);
            if (!Store.same(r.get("pluginId"), c.param("pluginId")) || Store.same(r.get("validity"), 2)
                    || c.num("cityId", 0) > 0 && !Store.same(r.get("cityId"), c.param("cityId"))
                    || !industryFits(c, first(r.get("industryId"), content.get("industryId")))
                    || !districtFits(c, r, content)
                    || !areaFits(c, r, content)
                    || keyword != null && !keyword.isEmpty() && !Store.same(r.get("id"), keyword)
                    && !(String.valueOf(r.get("title")) + r.get("description") + content.get("slogan") + content.get("shopName")
                    + r.get("mobile")).contains(keyword)) {
                continue;
            }
            Map<String, Object> item = item(r);
            item.put("distance", distance(c, first(r.get("latitude"), content.get("latitude")),
                    first(r.get("longitude"), content.get("longitude"))));
            found.add(item);
        }
        boolean earliestFirst = c.num("orderBy", 1) == 2;
        found.sort((a, b) -> earliestFirst ? Handlers.compare(a.get("updateTime"), b.get("updateTime"))
                : Handlers.compare(b.get("updateTime"), a.get("updateTime")));
        return Handlers.page(c, found);
    }

    /**
     * The distance in km from the location the app sent (latitude, longitude) to the point; 0
     * when either is unknown.
     */
    private static double distance(Call c, Object latitude, Object longitude) {
        Object lat = c.param("latitude"), lng = c.param("longitude");
        if (!(lat instanceof Number) || !(lng instanceof Number) || !(latitude instanceof Number) || !(longitude instanceof Number)
                || ((Number) lat).doubleValue() == 0 && ((Number) lng).doubleValue() == 0) {
            return 0;
        }
        return Businesses.distance(((Number) lat).doubleValue(), ((Number) lng).doubleValue(),
                ((Number) latitude).doubleValue(), ((Number) longitude).doubleValue());
    }

    /**
     * requirement/match {resourceId, pluginId}: the requirements of the plugin that fit my
     * resource (a transfer for find-shops, a find-shop for transfers): same city, the shop's area
     * within the wanted range and its district among the wanted ones.
     */
    static Object match(Call c) {
        Map<String, Object> resource = c.store.find("opportunity", "id", c.param("resourceId"));
        if (resource == null) {
            throw Call.fail("资源不存在");
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> r : c.store.collection("opportunity")) {
            if (!Store.same(r.get("pluginId"), c.param("pluginId")) || Store.same(r.get("validity"), 2)
                    || !Store.same(r.get("cityId"), resource.get("cityId"))) {
                continue;
            }
            boolean sitingWanted = "xw:siting".equals(c.str("pluginId"));
            Map<String, Object> siting = sitingWanted ? r : resource;
            Map<String, Object> shop = sitingWanted ? resource : r;
            if (fits(siting, shop)) {
                found.add(item(r));
            }
        }
        found.sort((a, b) -> Handlers.compare(b.get("updateTime"), a.get("updateTime")));
        return Handlers.page(c, found);
    }

    /** Whether the shop (a transfer) fits the find-shop's wanted districts and area. */
    @SuppressWarnings("unchecked")
    private static boolean fits(Map<String, Object> siting, Map<String, Object> shop) {
        Map<String, Object> want = Store.content(siting);
        Map<String, Object> has = Store.content(shop);
        Object district = first(shop.get("districtId"), has.get("districtId"));
        if (want.get("districtIds") instanceof List && !((List<Object>) want.get("districtIds")).isEmpty()) {
            boolean in = false;
            for (Object d : (List<Object>) want.get("districtIds")) {
                in |= Store.same(d, district);
            }
            if (!in) {
                return false;
            }
        }
        long area = Store.number(first(shop.get("area"), has.get("area")));
        long min = Store.number(first(siting.get("minArea"), want.get("minArea")));
        long max = Store.number(first(siting.get("maxArea"), want.get("maxArea")));
        return area >= min && (max == 0 || area <= max);
    }

    private static Map<String, Object> item(Map<String, Object> r) {
        Map<String, Object> content = Store.content(r);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", r.get("id"));
        item.put("title", r.get("title"));
        item.put("slogan", first(content.get("slogan"), r.get("description")));
        item.put("distance", 0);
        item.put("pluginId", r.get("pluginId"));
        item.put("photo", photo(content));
        item.put("isNew", Store.same(r.get("isNew"), 1));
        item.put("createTime", r.get("createTime"));
        item.put("updateTime", first(r.get("updateTime"), r.get("createTime")));
        item.put("status", r.get("status"));
        item.put("isPay", false);
        return item;
    }

    /** The first photo of the content: {id, url}, or null. */
    @SuppressWarnings("unchecked")
    private static Object photo(Map<String, Object> content) {
        if (content.get("photos") instanceof List && !((List<Object>) content.get("photos")).isEmpty()) {
            Map<String, Object> p = (Map<String, Object>) ((List<Object>) content.get("photos")).get(0);
            Map<String, Object> photo = new LinkedHashMap<>();
            photo.put("id", String.valueOf(p.get("id")));
            photo.put("url", p.get("url"));
            return photo;
        }
        return null;
    }

    /** An industry filter fits the category or its parent (the category's id / 100). */
    static boolean industryFits(Call c, Object industryId) {
        long wanted = c.num("industryId", 0);
        long has = Store.number(industryId);
        return wanted <= 0 || has == wanted || has / 100 == wanted;
    }

    /** A district filter fits the record's district or one of its wanted ones; the record's city (全城) fits all. */
    @SuppressWarnings("unchecked")
    static boolean districtFits(Call c, Map<String, Object> r, Map<String, Object> content) {
        long wanted = c.num("districtId", 0);
        if (wanted <= 0 || Store.same(r.get("cityId"), wanted) || Store.same(r.get("districtId"), wanted)
                || Store.same(content.get("districtId"), wanted)) {
            return true;
        }
        if (content.get("districtIds") instanceof List) {
            for (Object d : (List<Object>) content.get("districtIds")) {
                if (Store.same(d, wanted)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The area filter: a shop's area in the range, or a find-shop's range meeting it. */
    static boolean areaFits(Call c, Map<String, Object> r, Map<String, Object> content) {
        long min = c.num("minArea", 0);
        long max = c.num("maxArea", 0);
        if (max >= 999999) {
            max = 0;
        }
        if (min <= 0 && max <= 0) {
            return true;
        }
        Object area = first(r.get("area"), content.get("area"));
        if (area != null) {
            long a = Store.number(area);
            return (min <= 0 || a >= min) && (max <= 0 || a <= max);
        }
        long low = Store.number(first(r.get("minArea"), content.get("minArea")));
        long high = Store.number(first(r.get("maxArea"), content.get("maxArea")));
        return (max <= 0 || low <= max) && (high == 0 || min <= 0 || high >= min);
    }

    /**
     * recruitment/search {cityId, keyword (a text or the telephone), positionId (a job or its
     * kind), districtId, latitude, longitude, orderBy (0 newest, 1 best paid, 2 newest)}: the open
     * recruitment positions of the city, each with its distance from the location sent.
     */
    static Object recruitments(Call c) {
        String keyword = c.str("keyword");
        long positionId = c.num("positionId", -2);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> p : c.store.collection("recruitmentPositions")) {
            if (c.num("cityId", 0) > 0 && !Store.same(p.get("cityId"), c.param("cityId"))
                    || positionId > 0 && !Store.same(p.get("positionId"), positionId) && Store.number(p.get("positionId")) / 100 != positionId
                    || c.num("districtId", 0) > 0 && !Store.same(p.get("districtId"), c.param("districtId"))
                    || keyword != null && !keyword.isEmpty()
                    && !(String.valueOf(p.get("positionName")) + p.get("shopName") + p.get("description")
                    + p.get("telephone")).contains(keyword)) {
                continue;
            }
            Map<String, Object> item = position(p);
            item.put("distance", distance(c, p.get("latitude"), p.get("longitude")));
            found.add(item);
        }
        String order = c.num("orderBy", 0) == 1 ? "wages" : "createTime";
        found.sort((a, b) -> Handlers.compare(b.get(order), a.get(order)));
        return Handlers.page(c, found);
    }

    private static Map<String, Object> position(Map<String, Object> p) {
        Map<String, Object> item = new LinkedHashMap<>();
        for (String f : new String[] {"id", "positionId", "positionName", "recrNum", "wages", "workExperience", "gender", "age",
                "holidayMode", "shopName", "needPaid", "createTime", "status"}) {
            item.put(f, p.get(f));
        }
        item.put("title", p.get("positionName"));
        item.put("quantity", p.get("recrNum"));
        item.put("pluginId", "xw:recruitment");
        item.put("distance", 0);
        return item;
    }

    /** recruitment/positions {serviceId, startIndex, limit}: {"objects": the service's positions}. */
    static Object positions(Call c) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> p : c.store.collection("recruitmentPositions")) {
            if (Store.same(p.get("serviceId"), c.param("serviceId"))) {
                found.add(position(p));
            }
        }
        List<Map<String, Object>> objects = new ArrayList<>();
        long start = Math.max(0, c.num("startIndex", 0));
        long limit = Math.max(1, c.num("limit", 10));
        for (long i = start; i < found.size() && i < start + limit; i++) {
            objects.add(found.get((int) i));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("objects", objects);
        return data;
    }

    /** recruitment/shop {shopId}: a recruiting shop. */
    static Object recruitmentShop(Call c) {
        Map<String, Object> shop = c.store.find("recruitmentShops", "id", c.param("shopId"));
        if (shop == null) {
            throw Call.fail("门店不存在");
        }
        return Store.view(shop);
    }

    // ------------------------------------------------------------------ a requirement

    /**
     * requirement/detail {requirementId}: a find-shop or transfer requirement (its content, slogan
     * and contact) or a recruitment position (with its shop).
     */
    static Object detail(Call c) {
        Map<String, Object> r = c.store.find("opportunity", "id", c.param("requirementId"));
        if (r != null) {
            Map<String, Object> data = Store.view(r);
            Map<String, Object> content = new LinkedHashMap<>(Store.content(r));
            content.putIfAbsent("cityId", r.get("cityId"));
            data.put("content", content);
            data.put("slogan", content.get("slogan"));
            data.put("opportunityId", first(r.get("opportunityId"), r.get("id")));
            data.put("isOpenService", false);
            return data;
        }
        Map<String, Object> p = c.store.find("recruitmentPositions", "id", c.param("requirementId"));
        if (p == null) {
            throw Call.fail("信息不存在");
        }
        Map<String, Object> data = Store.view(p);
        data.put("title", p.get("positionName"));
        data.put("pluginId", "xw:recruitment");
        data.put("mobile", p.get("telephone"));
        data.put("payFlag", Boolean.TRUE.equals(p.get("needPaid")) ? 1 : 0);
        Map<String, Object> shop = c.store.find("recruitmentShops", "id", p.get("shopId"));
        if (shop != null) {
            data.put("coverUrl", shop.get("coverUrl"));
            data.put("contactUrl", shop.get("contactUrl"));
        }
        return data;
    }

    /** requirement/refresh {requirementId}: my requirement is put first again (updated now). */
    static Object refresh(Call c) {
        Map<String, Object> r = mine(c);
        r.put("updateTime", System.currentTimeMillis());
        return null;
    }

    /**
     * requirement/update {requirementId, title, slogan, contact, description, content}: my
     * requirement's changes; the content's fields are merged into its content (the searched
     * fields are kept beside it too).
     */
    @SuppressWarnings("unchecked")
    static Object update(Call c) {
        Map<String, Object> r = mine(c);
        c.required("title", "请填写标题");
        for (String f : new String[] {"title", "contact", "description"}) {
            if (c.param(f) != null) {
                r.put(f, c.param(f));
            }
        }
        Map<String, Object> content = new LinkedHashMap<>(Store.content(r));
        if (c.param("content") instanceof Map) {
            content.putAll((Map<String, Object>) c.param("content"));
        }
        if (c.param("slogan") != null) {
            content.put("slogan", c.param("slogan"));
        }
        r.put("content", content);
        for (String f : new String[] {"area", "minArea", "maxArea", "industryId", "districtId"}) {
            if (content.get(f) != null) {
                r.put(f, content.get(f));
            }
        }
        r.put("updateTime", System.currentTimeMillis());
        return null;
    }

    /** My requirement (I published it or I follow it). */
    private static Map<String, Object> mine(Call c) {
        Map<String, Object> r = c.store.find("opportunity", "id", c.param("requirementId"));
        if (r == null) {
            throw Call.fail("信息不存在");
        }
        if (!Store.same(r.get("creator"), c.userId()) && !Store.same(r.get("salesId"), c.userId())) {
            throw Call.fail("只能修改自己的信息");
        }
        return r;
    }

    /**
     * requirement/message {type (2 invitation, 3 message), requirementId, message}: to the
     * requirement's owner; a message is 1-50 characters.
     */
    static Object message(Call c) {
        if (c.store.find("opportunity", "id", c.param("requirementId")) == null) {
            throw Call.fail("信息不存在");
        }
        long type = c.num("type", 0);
        String message = c.text("message");
        if (type == 3 && (message.isEmpty() || message.length() > 50)) {
            throw Call.fail("留言内容为1-50个字");
        }
        if (type != 2 && type != 3) {
            throw Call.fail("类型有误");
        }
        long id = c.store.nextId("oppMessages");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("requirementId", c.param("requirementId"));
        m.put("type", type);
        m.put("message", message);
        m.put("userId", c.userId());
        m.put("createTime", System.currentTimeMillis());
        c.store.collection("oppMessages").add(m);
        return null;
    }

    /**
     * requirement/ofService {serviceId}: the requirements a service published (its positions, or
     * its opportunity): {id, title, slogan, photo}.
     */
    static Object ofService(Call c) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> p : c.store.collection("recruitmentPositions")) {
            if (Store.same(p.get("serviceId"), c.param("serviceId"))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", p.get("id"));
                item.put("title", p.get("positionName") + " " + p.get("recrNum") + "名");
                item.put("slogan", p.get("shopName"));
                found.add(item);
            }
        }
        Map<String, Object> service = c.store.find("services", "id", c.param("serviceId"));
        Map<String, Object> r = service == null ? null : c.store.find("opportunity", "id", service.get("opportunityId"));
        if (r != null) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", r.get("id"));
            item.put("title", r.get("title"));
            item.put("slogan", first(Store.content(r).get("slogan"), r.get("description")));
            Object photo = photo(Store.content(r));
            if (photo != null) {
                item.put("photo", photo);
            }
            found.add(item);
        }
        return Handlers.page(c, found);
    }

    // ------------------------------------------------------------------ reservation shops

    /**
     * reservation/search {cityId, keyword (the shop's name, introduction, address or telephone),
     * industryId, districtId, latitude, longitude, orderBy (1 the latest published first, 2 the
     * earliest, else the nearest)}: the reservation shops of the city, each with its distance in
     * km from the location sent and its promotions ("activitys": {type, title}).
     */
    static Object shops(Call c) {
        String keyword = c.str("keyword");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> s : c.store.collection("shops")) {
            if (c.num("cityId", 0) > 0 && !Store.same(s.get("cityId"), c.param("cityId"))
                    || !industryFits(c, s.get("industryId"))
                    || c.num("districtId", 0) > 0 && !Store.same(s.get("districtId"), c.param("districtId"))
                    || keyword != null && !keyword.isEmpty()
                    && !(String.valueOf(s.get("name")) + s.get("introduction") + s.get("address")
                    + s.get("telephone")).contains(keyword)) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", s.get("id"));
            item.put("shopName", s.get("name"));
            Object photo = s.get("photo") instanceof Map ? ((Map<?, ?>) s.get("photo")).get("url") : null;
            item.put("photo", photo);
            item.put("districtName", s.get("districtName"));
            item.put("industryName", s.get("industryName"));
            item.put("distance", distance(c, s.get("latitude"), s.get("longitude")));
            item.put("createTime", s.get("createTime"));
            item.put("hasWifi", Boolean.TRUE.equals(s.get("hasWifi")));
            item.put("hasParking", Boolean.TRUE.equals(s.get("hasParking")));
            item.put("canCardpay", Boolean.TRUE.equals(s.get("canCardPay")));
            item.put("canBook", Boolean.TRUE.equals(s.get("canBook")));
            item.put("isPay", Boolean.TRUE.equals(s.get("isPay")));
            item.put("isCertificated", Store.same(s.get("status"), 3));
            List<Map<String, Object>> activitys = new ArrayList<>();
            for (Map<String, Object> a : activities(c, s.get("id"))) {
                Map<String, Object> act = new LinkedHashMap<>();
                act.put("type", a.get("type"));
                act.put("title", a.get("title"));
                activitys.add(act);
            }
            item.put("activitys", activitys);
            found.add(item);
        }
        long orderBy = c.num("orderBy", 0);
        found.sort((a, b) -> Handlers.compare(a.get("id"), b.get("id")));
        found.sort((a, b) -> orderBy == 1 ? Handlers.compare(b.get("createTime"), a.get("createTime"))
                : orderBy == 2 ? Handlers.compare(a.get("createTime"), b.get("createTime"))
                : Handlers.compare(a.get("distance"), b.get("distance")));
        return Handlers.page(c, found);
    }

    /** The shop's running promotions that have a type (1..5). */
    private static List<Map<String, Object>> activities(Call c, Object shopId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : c.store.collection("activities")) {
            long type = Store.number(a.get("type"));
            if (Store.same(a.get("shopId"), shopId) && Store.same(a.get("status"), 1) && type >= 1 && type <= 5) {
                list.add(a);
            }
        }
        return list;
    }

    /**
     * reservation/detail {shopId}: {"shop", "products", "activities", "ratings" (the newest
     * first)}.
     */
    static Object shop(Call c) {
        Map<String, Object> shop = c.store.find("shops", "id", c.param("shopId"));
        if (shop == null) {
            throw Call.fail("商家不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> view = Store.view(shop);
        view.remove("photo");
        data.put("shop", view);
        data.put("products", products(c));
        List<Map<String, Object>> activities = new ArrayList<>();
        for (Map<String, Object> a : activities(c, shop.get("id"))) {
            activities.add(Store.view(a));
        }
        data.put("activities", activities);
        List<Map<String, Object>> ratings = new ArrayList<>();
        for (Map<String, Object> r : c.store.collection("ratings")) {
            if (Store.same(r.get("shopId"), shop.get("id"))) {
                Map<String, Object> rating = Store.view(r);
                if (Store.same(r.get("isAnonymous"), 1)) {
                    rating.put("userName", "匿名用户");
                }
                ratings.add(rating);
            }
        }
        Handlers.newestFirst(ratings);
        data.put("ratings", ratings);
        return data;
    }

    private static List<Map<String, Object>> products(Call c) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : c.store.collection("products")) {
            if (Store.same(p.get("shopId"), c.param("shopId"))) {
                list.add(Store.view(p));
            }
        }
        return list;
    }

    /** reservation/products {shopId}: a page of the shop's products. */
    static Object productList(Call c) {
        if (c.store.find("shops", "id", c.param("shopId")) == null) {
            throw Call.fail("商家不存在");
        }
        return Handlers.page(c, products(c));
    }

    // ------------------------------------------------------------------ examples

    /**
     * example/list {cityId, pluginId, industryId, districtId, endTime (1 a month, 2 three months,
     * 3 six months, 4 a year), key, mobile and customerMoible (the customer's mobile), oppId,
     * quoteMode (the example's mode, 0 all), minDay, maxDay (its cycle in days), hasVedio,
     * hasArticle, hasSuccess (1: isSuccess 0), category (1 the best), opinion, minArea, maxArea,
     * minRent, maxRent (the deal's rent in yuan), orderby (1 the latest ended first, 2 the earliest
     * ended first, else newest)}: the examples of the plugin in the city.
     */
    static Object examples(Call c) {
        String key = c.str("key");
        long within = new long[] {0, 30, 90, 180, 365}[(int) Math.max(0, Math.min(4, c.num("endTime", 0)))];
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> e : c.store.collection("example")) {
            Map<String, Object> content = Store.content(e);
            long rent = Store.number(first(content.get("dealRent"), content.get("rent")));
            long area = Store.number(first(content.get("dealArea"), content.get("area")));
            Object phone = customerPhone(c, e);
            if (!Store.same(e.get("pluginId"), c.param("pluginId"))
                    || c.num("cityId", 0) > 0 && !Store.same(e.get("cityId"), c.param("cityId"))
                    || !industryFits(c, first(e.get("industryId"), content.get("industryId")))
                    || c.num("districtId", 0) > 0 && !Store.same(content.get("districtId"), c.param("districtId"))
                    || c.num("hasVedio", 0) == 1 && !Store.same(e.get("hasVedio"), 1)
                    || c.num("hasArticle", 0) == 1 && !Store.same(e.get("hasArticle"), 1)
                    || c.num("hasSuccess", 0) == 1 && !Store.same(e.get("isSuccess"), 0)
                    || c.num("opinion", -1) >= 0 && !Store.same(e.get("opinion"), c.param("opinion"))
                    || c.num("category", 0) == 1 && !Store.same(e.get("category"), 1)
                    || c.num("minArea", -1) > 0 && area < c.num("minArea", -1)
                    || c.num("maxArea", -1) > 0 && area > c.num("maxArea", -1)
                    || c.num("maxDay", -1) >= 0 && (Store.number(e.get("cycle")) < c.num("minDay", -1)
                    || Store.number(e.get("cycle")) > c.num("maxDay", -1))
                    || c.num("maxRent", -1) >= 0 && (rent < c.num("minRent", -1) || rent > c.num("maxRent", -1))
                    || c.num("quoteMode", 0) > 0 && !Store.same(e.get("mode"), c.param("quoteMode"))
                    || c.num("oppId", 0) > 0 && !Store.same(e.get("oppId"), c.param("oppId"))
                    || !c.text("mobile").isEmpty() && !Store.same(phone, c.text("mobile"))
                    || !c.text("customerMoible").isEmpty() && !Store.same(phone, c.text("customerMoible"))
                    || within > 0 && Store.number(e.get("endTime")) < System.currentTimeMillis() - within * Store.DAY
                    || key != null && !key.isEmpty() && !(String.valueOf(e.get("exampleTitle")) + e.get("shopName")).contains(key)) {
                continue;
            }
            Map<String, Object> item = Store.view(e);
            item.remove("content");
            item.remove("photos");
            found.add(item);
        }
        long orderby = c.num("orderby", 0);
        found.sort((a, b) -> orderby == 1 ? Handlers.compare(b.get("endTime"), a.get("endTime"))
                : orderby == 2 ? Handlers.compare(a.get("endTime"), b.get("endTime"))
                : Handlers.compare(b.get("createTime"), a.get("createTime")));
        return Handlers.page(c, found);
    }

    /** The phone of the example's customer: its own, else its opportunity's, else its service's. */
    private static Object customerPhone(Call c, Map<String, Object> e) {
        Map<String, Object> o = c.store.find("opportunity", "id", e.get("oppId"));
        Map<String, Object> s = c.store.find("services", "id", e.get("serviceId"));
        return first(e.get("customerPhone"), first(o == null ? null : o.get("mobile"), s == null ? null : s.get("mobile")));
    }

    /**
     * example/detailCombo {exampleId}: {"detailBean": the example (plugind its plugin),
     * "summaryBean": its opportunity, "serviceSummaryBean": its service}.
     */
    static Object exampleCombo(Call c) {
        Map<String, Object> e = example(c, c.param("exampleId"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("detailBean", detailBean(e));
        Map<String, Object> opportunity = c.store.find("opportunity", "id", e.get("oppId"));
        if (opportunity != null) {
            Map<String, Object> summary = Store.view(opportunity);
            summary.remove("content");
            data.put("summaryBean", summary);
        }
        Map<String, Object> service = c.store.find("services", "id", e.get("serviceId"));
        if (service != null) {
            Map<String, Object> summary = new LinkedHashMap<>();
            for (String f : new String[] {"id", "status", "customerServiceUserId", "customerServiceNickname", "customerServiceId"}) {
                summary.put(f, service.get(f));
            }
            summary.put("startDate", Store.number(service.get("startDate")));
            summary.put("endDate", Store.number(service.get("endDate")));
            data.put("serviceSummaryBean", summary);
        }
        return data;
    }

    private static Map<String, Object> detailBean(Map<String, Object> e) {
        Map<String, Object> bean = Store.view(e);
        bean.put("plugind", e.get("pluginId"));
        bean.put("hasVideo", e.get("hasVedio"));
        for (String f : new String[] {"pluginId", "hasVedio", "cityId", "shopName", "photo", "category", "star", "title",
                "createTime", "updateTime"}) {
            bean.remove(f);
        }
        return bean;
    }

    private static Map<String, Object> example(Call c, Object id) {
        Map<String, Object> e = c.store.find("example", "id", id);
        if (e == null) {
            throw Call.fail("案例不存在");
        }
        return e;
    }

    /** The example of a service. */
    private static Map<String, Object> exampleOf(Call c, Object serviceId) {
        Map<String, Object> e = c.store.find("example", "serviceId", serviceId);
        if (e == null) {
            throw Call.fail("该服务暂无案例");
        }
        return e;
    }

    /** example/detail {exampleId}: the example to complete (as detailBean). */
    static Object exampleDetail(Call c) {
        return detailBean(example(c, c.param("exampleId")));
    }

    /**
     * example/details {serviceId}: the case of a service: "mExampleDetailsBean" {id, title,
     * procedure, photos}, "mServiceInfoBean" the service (pluginId, startAt, endAt, opinion,
     * remark), "mCsDetailsBean" its customer service, "requirements" what it published.
     */
    static Object exampleDetails(Call c) {
        Map<String, Object> e = exampleOf(c, c.param("serviceId"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("mExampleDetailsBean", caseBean(e));
        putService(c, e, data);
        Map<String, Object> body = new LinkedHashMap<>(c.body);
        body.put("serviceId", e.get("serviceId"));
        data.put("requirements", ((Map<?, ?>) ofService(new Call(c.path, body, c.store, c.account))).get("list"));
        return data;
    }

    /**
     * Puts the example's service into a case's answer: "mServiceInfoBean" {id, pluginId, opinion,
     * remark, startAt, endAt} and, when the service exists, "mCsDetailsBean".
     */
    private static void putService(Call c, Map<String, Object> e, Map<String, Object> data) {
        Map<String, Object> service = c.store.find("services", "id", e.get("serviceId"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", e.get("serviceId"));
        info.put("pluginId", e.get("pluginId"));
        info.put("opinion", e.get("opinion"));
        info.put("remark", e.get("opinionReason"));
        info.put("startAt", service == null ? 0 : Store.number(service.get("startDate")));
        info.put("endAt", service == null ? 0 : Store.number(service.get("endDate")));
        data.put("mServiceInfoBean", info);
        if (service != null) {
            data.put("mCsDetailsBean", csBean(c, service));
        }
    }

    /** The customer service of a service: {serviceName, phone, avator, displeasureCount}. */
    private static Map<String, Object> csBean(Call c, Map<String, Object> service) {
        Map<String, Object> account = c.store.find("accounts", "userId", service.get("customerServiceUserId"));
        Map<String, Object> cs = new LinkedHashMap<>();
        cs.put("serviceName", first(service.get("customerServiceNickname"), account == null ? null : account.get("nickname")));
        cs.put("phone", account == null ? "" : account.get("mobile"));
        cs.put("avator", account == null ? "" : account.get("avatar"));
        cs.put("displeasureCount", 0);
        return cs;
    }

    static Map<String, Object> caseBean(Map<String, Object> e) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", e.get("id"));
        bean.put("serviceId", e.get("serviceId"));
        bean.put("title", first(e.get("title"), e.get("exampleTitle")));
        bean.put("procedure", e.get("procedure"));
        List<Map<String, Object>> photos = new ArrayList<>();
        if (e.get("photos") instanceof List) {
            for (Object o : (List<?>) e.get("photos")) {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("id", String.valueOf(((Map<?, ?>) o).get("id")));
                p.put("url", ((Map<?, ?>) o).get("url"));
                photos.add(p);
            }
        }
        bean.put("photos", photos);
        return bean;
    }

    /**
     * example/findShopDetails and example/transferDetails {exampleId}: the case
     * ("mFindShopDetailsBean" / "mTransferDetailsBean": its procedure, photos and deal content),
     * its requirement ("mRequirementInfoBean") and service ("mServiceInfoBean").
     */
    static Object findShopDetails(Call c) {
        return pluginDetails(c, "mFindShopDetailsBean");
    }

    static Object transferDetails(Call c) {
        return pluginDetails(c, "mTransferDetailsBean");
    }

    @SuppressWarnings("unchecked")
    private static Object pluginDetails(Call c, String caseField) {
        Map<String, Object> e = example(c, c.param("exampleId"));
        Map<String, Object> bean = caseBean(e);
        bean.put("pluginId", e.get("pluginId"));
        bean.put("requirementId", e.get("oppId"));
        bean.put("createTime", e.get("createTime"));
        Map<String, Object> deal = new LinkedHashMap<>();
        if (e.get("content") instanceof Map) {
            Map<String, Object> content = (Map<String, Object>) e.get("content");
            deal.put("shopName", first(content.get("dealShopName"), content.get("shopName")));
            deal.put("address", content.get("dealAddress"));
            deal.put("area", Store.number(first(content.get("dealArea"), content.get("area"))));
            deal.put("rent", Store.number(content.get("dealRent")));
            deal.put("rentMeasure", Store.number(content.get("dealRentMeasure")));
            deal.put("industryId", Store.number(first(content.get("dealIndustryId"), e.get("industryId"))));
            deal.put("catcher", content.get("dealCatcher"));
            deal.put("newShopName", content.get("dealNewShopName"));
            deal.put("transferFee", Store.number(e.get("fee")));
            deal.put("isSuccess", Store.number(e.get("isSuccess")));
        }
        bean.put("content", deal);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(caseField, bean);
        if (e.get("oppId") != null) {
            Map<String, Object> body = new LinkedHashMap<>(c.body);
            body.put("requirementId", e.get("oppId"));
            try {
                data.put("mRequirementInfoBean", detail(new Call(c.path, body, c.store, c.account)));
            } catch (Call.Refusal r) {
                // the requirement is gone: the case is shown without it
            }
        }
        putService(c, e, data);
        return data;
    }

    /** example/recommend {exampleId, type}: marks the example as recommended to customers. */
    static Object recommendExample(Call c) {
        Map<String, Object> e = example(c, c.param("exampleId"));
        if (Store.same(e.get("recommend"), 1)) {
            throw Call.fail("该案例已标记");
        }
        e.put("recommend", 1);
        e.put("recommendType", c.num("type", 0));
        return null;
    }

    /** example/remark {serviceId}: the case written so far of a service: {id, procedure, photos}. */
    static Object exampleRemark(Call c) {
        return caseBean(exampleOf(c, c.param("serviceId")));
    }

    /** The names of a case editor's content that are the example's own fields, with the field. */
    private static final Map<String, String> OWN = Map.of("isSuccess", "isSuccess", "endReason", "endReason",
            "phone", "phone", "transferFee", "fee");

    /**
     * example/set {serviceId, photos, procedure, content}: writes the case of a service (a new
     * example when it has none, which becomes the service's exampleId); the procedure is required.
     * Each value of the content goes where the editors read it back: OWN's to the example
     * (transferFee, in fen, as its fee; isSuccess 0 合作成功, 1 not), a find-shop case's industry
     * too; any other to the content as the deal's ("catcher" as "dealCatcher").
     */
    @SuppressWarnings("unchecked")
    static Object setExample(Call c) {
        String procedure = c.required("procedure", "请填写服务流程");
        Map<String, Object> e = c.store.find("example", "serviceId", c.param("serviceId"));
        if (e == null) {
            Map<String, Object> service = c.store.find("services", "id", c.param("serviceId"));
            if (service == null) {
                throw Call.fail("服务不存在");
            }
            e = new LinkedHashMap<>();
            e.put("id", c.store.nextId("example"));
            e.put("serviceId", service.get("id"));
            e.put("pluginId", service.get("pluginId"));
            e.put("cityId", service.get("cityId"));
            e.put("oppId", service.get("opportunityId"));
            e.put("exampleTitle", service.get("title"));
            e.put("createTime", System.currentTimeMillis());
            c.store.collection("example").add(e);
            service.put("exampleId", e.get("id"));
        }
        e.put("procedure", procedure.trim());
        if (c.param("photos") instanceof List) {
            e.put("photos", c.param("photos"));
        }
        if (c.param("content") instanceof Map) {
            Map<String, Object> content = e.get("content") instanceof Map
                    ? new LinkedHashMap<>((Map<String, Object>) e.get("content")) : new LinkedHashMap<>();
            for (Map.Entry<String, Object> f : ((Map<String, Object>) c.param("content")).entrySet()) {
                String name = f.getKey();
                if (OWN.containsKey(name) || name.equals("industryId") && Store.same(e.get("pluginId"), "xw:siting")) {
                    e.put(OWN.getOrDefault(name, name), f.getValue());
                } else {
                    content.put("deal" + Character.toUpperCase(name.charAt(0)) + name.substring(1), f.getValue());
                }
            }
            e.put("content", content);
        }
        e.put("updateTime", System.currentTimeMillis());
        return Handlers.idOf(e.get("id"));
    }

    /** example/article {exampleId, articleUrl, articleTitle, articlePhoto}: the example's media report. */
    static Object setArticle(Call c) {
        Map<String, Object> e = example(c, c.param("exampleId"));
        c.required("articleTitle", "请填写文章标题");
        e.put("articleUrl", c.param("articleUrl"));
        e.put("articleTitle", c.param("articleTitle"));
        e.put("articlePhoto", c.param("articlePhoto"));
        e.put("hasArticle", 1);
        return null;
    }

    // ------------------------------------------------------------------ helpers

    private static Object first(Object a, Object b) {
        return a != null ? a : b;
    }
}
