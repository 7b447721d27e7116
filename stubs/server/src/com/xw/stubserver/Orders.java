package com.xw.stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * The computed answers of reservation orders and ratings: my orders by status, an
 * order with its shop, the shop's promotions an order may take, creating an order, whether an
 * order is paid (the payment provider tells the server, see payNotify), the customer service
 * phone, and the ratings of a shop.
 *
 * Collections: "orders" (orderNo, customerId, shopId, status 1 booked / 2 unpaid / 3 consumed /
 * 4 expired, amount and prepayment in yuan, identifyingCode, payTime, consumeTime, ratingId,
 * items [{type 1 product / 2 promotion, content: the product or promotion as JSON text}]),
 * "shops" (a reservation shop: name, introduction, hasWifi, hasParking, canCardPay, canBook,
 * telephone, cityId, photo), "activities" (a shop's promotion: shopId, title, minAmount and
 * discount in yuan, status 1 on), "ratings" (shopId, orderNo, userId, userName, avatar, content,
 * scope 1-5, isAnonymous, photos [{id, url}]), "servicePhones" (cityId, mobile).
 */
final class Orders {
    private static final ObjectMapper JSON = new ObjectMapper();

    private Orders() {
    }

    // ------------------------------------------------------------------ orders

    /** order/list {status (0 all)}: a page of my orders, the newest first, with their shop. */
    static Object list(Call c) {
        long status = c.num("status", 0);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> o : c.store.collection("orders")) {
            if (Store.same(o.get("customerId"), c.userId()) && (status == 0 || Store.same(o.get("status"), status))) {
                Map<String, Object> item = Store.view(o);
                Map<String, Object> shop = c.store.find("shops", "id", o.get("shopId"));
                item.put("shopName", shop == null ? "" : shop.get("name"));
                item.put("cover", shop == null ? null : shop.get("photo"));
                item.put("content", summary(o));
                found.add(item);
            }
        }
        return Handlers.page(c, Handlers.newestFirst(found));
    }

    /** What an order holds, in one line: "西湖醋鱼×1 等2件". */
    @SuppressWarnings("unchecked")
    private static String summary(Map<String, Object> order) {
        String first = null;
        int count = 0;
        if (order.get("items") instanceof List) {
            for (Object i : (List<Object>) order.get("items")) {
                Map<String, Object> item = (Map<String, Object>) i;
                if (Store.same(item.get("type"), 1)) {
                    Map<String, Object> content = content(item);
                    count += (int) Store.number(content.get("size"));
                    if (first == null) {
                        first = content.get("productName") + "×" + content.get("size");
                    }
                }
            }
        }
        return first == null ? "" : count > 1 ? first + " 等" + count + "件" : first;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> content(Map<String, Object> item) {
        try {
            return JSON.readValue(String.valueOf(item.get("content")), LinkedHashMap.class);
        } catch (Exception e) {
            return new LinkedHashMap<>();
        }
    }

    /** order/detail {orderNo}: {"order": my order, "shop": its shop}. */
    static Object detail(Call c) {
        Map<String, Object> o = myOrder(c);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order", Store.view(o));
        data.put("shop", Store.view(c.store.find("shops", "id", o.get("shopId"))));
        return data;
    }

    /** order/servicePhone {cityId}: {"mobile": the customer service phone of the city}. */
    static Object servicePhone(Call c) {
        Map<String, Object> phone = c.store.find("servicePhones", "cityId", c.param("cityId"));
        if (phone == null) {
            throw Call.fail("该城市暂无客服电话");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("mobile", phone.get("mobile"));
        return data;
    }

    /**
     * order/activities {shopId, amount (yuan)}: a page of the shop's promotions an order of that
     * amount may take: {activityId, title, discount}.
     */
    static Object activities(Call c) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> a : c.store.collection("activities")) {
            if (Store.same(a.get("shopId"), c.param("shopId")) && Store.same(a.get("status"), 1)
                    && Store.number(a.get("minAmount")) <= c.num("amount", 0)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("activityId", a.get("id"));
                item.put("title", a.get("title"));
                item.put("discount", a.get("discount"));
                found.add(item);
            }
        }
        return Handlers.page(c, found);
    }

    /**
     * order/create {shopId, products [{productId, productName, size, price (yuan)}], activityId}:
     * my new unpaid order; its amount is worked out here (the products less the promotion's
     * discount, when the products reach its minimum). Answers the order.
     */
    @SuppressWarnings("unchecked")
    static Object create(Call c) {
        Map<String, Object> shop = c.store.find("shops", "id", c.param("shopId"));
        if (shop == null) {
            throw Call.fail("店铺不存在");
        }
        if (!(c.param("products") instanceof List) || ((List<?>) c.param("products")).isEmpty()) {
            throw Call.fail("请选择商品");
        }
        long id = c.store.nextId("orders");
        String orderNo = "O" + id;
        BigDecimal total = BigDecimal.ZERO;
        List<Map<String, Object>> items = new ArrayList<>();
        for (Object p : (List<Object>) c.param("products")) {
            Map<String, Object> product = (Map<String, Object>) p;
            long size = Store.number(product.get("size"));
            if (size <= 0) {
                throw Call.fail("商品数量有误");
            }
            total = total.add(new BigDecimal(String.valueOf(product.get("price"))).multiply(new BigDecimal(size)));
            items.add(item(items.size() + 1, orderNo, 1, product));
        }
        Map<String, Object> activity = c.param("activityId") == null ? null : c.store.find("activities", "id", c.param("activityId"));
        if (activity != null && Store.same(activity.get("shopId"), shop.get("id"))
                && total.compareTo(new BigDecimal(String.valueOf(activity.get("minAmount")))) >= 0) {
            BigDecimal discount = new BigDecimal(String.valueOf(activity.get("discount")));
            total = total.subtract(discount);
            Map<String, Object> promotion = new LinkedHashMap<>();
            promotion.put("activityId", activity.get("id"));
            promotion.put("description", activity.get("title"));
            promotion.put("reducePrice", discount);
            items.add(item(items.size() + 1, orderNo, 2, promotion));
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", id);
        o.put("orderNo", orderNo);
        o.put("customerId", c.userId());
        o.put("shopId", shop.get("id"));
        o.put("status", 2);
        o.put("amount", total);
        o.put("prepayment", total);
        o.put("identifyingCode", String.format("%08d", (id * 7919 + 12345) % 100000000));
        o.put("payTime", 0);
        o.put("consumeTime", 0);
        o.put("ratingId", 0);
        o.put("items", items);
        o.put("createTime", System.currentTimeMillis());
        c.store.collection("orders").add(o);
        return Store.view(o);
    }

    private static Map<String, Object> item(int id, String orderNo, int type, Map<String, Object> content) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", id);
        item.put("orderNo", orderNo);
        item.put("type", type);
        item.put("status", 1);
        try {
            item.put("content", JSON.writeValueAsString(content));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return item;
    }

    /**
     * order/pay {orderNo}: whether my order has been paid ({"orderNo", "paid", "status"}). Paying
     * is the payment provider's: this never pays an order.
     */
    static Object pay(Call c) {
        Map<String, Object> o = myOrder(c);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderNo", o.get("orderNo"));
        data.put("paid", !Store.same(o.get("status"), 2));
        data.put("status", o.get("status"));
        return data;
    }

    /**
     * pay/notify {orderNo}: the payment provider's word that the customer paid the order: it is
     * booked. (The app never calls this; a test does, standing for the provider.)
     */
    static Object payNotify(Call c) {
        Map<String, Object> o = c.store.require("orders", "orderNo", c.param("orderNo"));
        if (Store.same(o.get("status"), 2)) {
            o.put("status", 1);
            o.put("payTime", System.currentTimeMillis());
        }
        return Store.view(o);
    }

    private static Map<String, Object> myOrder(Call c) {
        Map<String, Object> o = c.store.find("orders", "orderNo", c.param("orderNo"));
        if (o == null || !Store.same(o.get("customerId"), c.userId())) {
            throw Call.fail("订单不存在");
        }
        return o;
    }

    // ------------------------------------------------------------------ ratings

    /** rating/list {shopId}: a page of the shop's ratings, the newest first. */
    static Object ratings(Call c) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> r : c.store.collection("ratings")) {
            if (Store.same(r.get("shopId"), c.param("shopId"))) {
                found.add(ratingView(r));
            }
        }
        return Handlers.page(c, Handlers.newestFirst(found));
    }

    private static Map<String, Object> ratingView(Map<String, Object> r) {
        Map<String, Object> view = Store.view(r);
        if (Store.same(r.get("isAnonymous"), 1)) {
            view.put("userName", "匿名用户");
            view.remove("avatar");
        }
        return view;
    }

    /** rating/get {ratingId}: one of my ratings. */
    static Object rating(Call c) {
        return Store.view(myRating(c));
    }

    /**
     * rating/add {content, photos, isAnonymous, scope, shopId, orderNo}: rates my consumed, not yet
     * rated order; the order keeps the rating's id.
     */
    static Object addRating(Call c) {
        Map<String, Object> o = myOrder(c);
        if (!Store.same(o.get("status"), 3) || Store.number(o.get("ratingId")) != 0) {
            throw Call.fail("该订单不能评价");
        }
        checkRating(c);
        Map<String, Object> account = c.account();
        long id = c.store.nextId("ratings");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", id);
        r.put("shopId", o.get("shopId"));
        r.put("orderNo", o.get("orderNo"));
        r.put("userId", c.userId());
        r.put("userName", account.get("nickname"));
        r.put("content", c.str("content"));
        r.put("scope", c.num("scope", 0));
        r.put("isAnonymous", c.num("isAnonymous", 0));
        r.put("photos", c.param("photos"));
        r.put("createTime", System.currentTimeMillis());
        c.store.collection("ratings").add(r);
        o.put("ratingId", id);
        return Handlers.idOf(id);
    }

    /** rating/update {ratingId, content, scope, isAnonymous, photos}: changes my rating. */
    static Object updateRating(Call c) {
        Map<String, Object> r = myRating(c);
        checkRating(c);
        r.put("content", c.str("content"));
        r.put("scope", c.num("scope", 0));
        r.put("isAnonymous", c.num("isAnonymous", 0));
        r.put("photos", c.param("photos"));
        r.put("updateTime", System.currentTimeMillis());
        return Handlers.idOf(r.get("id"));
    }

    private static void checkRating(Call c) {
        long scope = c.num("scope", 0);
        if (scope < 1 || scope > 5) {
            throw Call.fail("请给出1-5星评分");
        }
        c.required("content", "请填写评价内容");
    }

    private static Map<String, Object> myRating(Call c) {
        Map<String, Object> r = c.store.find("ratings", "id", c.param("ratingId"));
        if (r == null || !Store.same(r.get("userId"), c.userId())) {
            throw Call.fail("记录不存在");
        }
        return r;
    }
}
