package com.xw.stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The computed answers of quoting and signing: the standard price of a service, the
 * advert positions a quote may add, quoting a business (its deal), a reservation shop's rebate,
 * asking the customer to pay, the offline payment of a deal and a service's signing details.
 *
 * Collections: "priceRules" (pluginId, mode 1 by transfer fee or area / 2 by cycle, rate of the
 * transfer fee, perArea and perDay in cents, min in cents), "adPositions" (title, sourceType 12
 * transfer / 13 rent / 14 siting, channel, price in cents a day, status 1 on sale), "signings"
 * (shared: a business's deal: businessId, bargain and prepayment in cents, mode, serviceTime in
 * days, advertising and -Days, sales, salesId, bargainTime, paymentTime (none while unpaid) and
 * paymentType (how it was paid: 0 offline / 1 Alipay / else WeChat), an offline payment's payMode
 * (PayMode: 1 QR code / 2 received), payRemark, hasContract, payImages and contractImages [{fileId, url}],
 * autoPay (the customer was asked to pay), the audit steps), "business", "opportunity" and
 * "services" (shared; an offline payment makes the service of an opportunity that has none).
 * Amounts in cents.
 */
final class Quotes {
    private Quotes() {
    }

    /** price/adPositions {sourceType, channel}: {"list": the positions on sale}. */
    static Object adPositions(Call c) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> p : c.store.collection("adPositions")) {
            if (Store.same(p.get("sourceType"), c.param("sourceType")) && Store.same(p.get("status"), 1)
                    && (c.param("channel") == null || Store.same(p.get("channel"), c.param("channel")))) {
                found.add(Store.view(p));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", found);
        return data;
    }

    /**
     * price/get {pluginId, mode, cycle, transferFee (yuan), area, advertising, advertisingDays}:
     * {"value": the standard price in cents}: by the plugin's rule (mode 1: a rate of the transfer
     * fee, or a price per ㎡; mode 2: a price a day of the cycle; never below the rule's min) plus
     * the advert position's price a day for its days.
     */
    static Object price(Call c) {
        long mode = c.num("mode", 2);
        Map<String, Object> rule = null;
        for (Map<String, Object> r : c.store.collection("priceRules")) {
            if (Store.same(r.get("pluginId"), c.param("pluginId")) && Store.same(r.get("mode"), mode)) {
                rule = r;
            }
        }
        if (rule == null) {
            throw Call.fail("暂无该服务的报价");
        }
        long price;
        if (mode == 1 && rule.get("rate") != null) {
            price = Math.round(c.num("transferFee", 0) * 100 * ((Number) rule.get("rate")).doubleValue());
        } else if (mode == 1) {
            price = c.num("area", 0) * Store.number(rule.get("perArea"));
        } else {
            if (c.num("cycle", 0) <= 0) {
                throw Call.fail("请选择服务周期");
            }
            price = c.num("cycle", 0) * Store.number(rule.get("perDay"));
        }
        price = Math.max(price, Store.number(rule.get("min")));
        price += advertCost(c, c.param("advertising"), c.num("advertisingDays", 0));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("value", price);
        return data;
    }

    private static long advertCost(Call c, Object positionId, long days) {
        Map<String, Object> position = positionId == null ? null : c.store.find("adPositions", "id", positionId);
        return position == null ? 0 : Store.number(position.get("price")) * days;
    }

    /**
     * price/bargain {businessId, mode, days, transferFee, area, industry, advertising,
     * advertisingDays, discountPrice, prepayPrice, and a custom package's items}: quotes my
     * business: its deal (signing) is made or replaced and the business waits to be signed
     * (status 2). {"id": the deal}.
     */
    static Object bargain(Call c) {
        Map<String, Object> b = myBusiness(c);
        long price = c.num("discountPrice", 0);
        long prepay = c.num("prepayPrice", 0);
        if (price <= 0) {
            throw Call.fail("请填写报价");
        }
        if (prepay > price) {
            throw Call.fail("预付金额不能大于报价");
        }
        Map<String, Object> s = deal(c, b);
        if (Store.number(s.get("paymentTime")) == 0) {
            s.put("bargain", price);
            s.put("prepayment", prepay);
            s.put("mode", c.num("mode", 2));
            s.put("serviceTime", c.num("days", 0));
            s.put("advertising", c.num("advertising", 0));
            s.put("advertisingDays", c.num("advertisingDays", 0));
            Map<String, Object> content = new LinkedHashMap<>();
            for (Map.Entry<String, Object> p : c.body.entrySet()) {
                if (!Handlers.RESERVED.contains(p.getKey()) && !p.getKey().equals("businessId")) {
                    content.put(p.getKey(), p.getValue());
                }
            }
            s.put("priceContent", content);
            s.put("bargainTime", System.currentTimeMillis());
        } else {
            throw Call.fail("该业务已收款，不能重新报价");
        }
        b.put("status", 2);
        return Handlers.idOf(s.get("id"));
    }

    /**
     * price/rebate {businessId, cycle, rate}: a reservation shop's rebate (percent, 0-30) for a
     * cycle: the deal of my business, or the contract of a service of that id.
     */
    static Object rebate(Call c) {
        long rate = c.num("rate", -1);
        if (rate < 0 || rate > 30) {
            throw Call.fail("返点比例为0-30%");
        }
        Map<String, Object> b = c.store.find("business", "id", c.param("businessId"));
        if (b != null) {
            if (!Store.same(b.get("salesmanId"), c.userId())) {
                throw Call.fail("这不是您的业务");
            }
            Map<String, Object> s = deal(c, b);
            s.put("mode", 2);
            s.put("rate", rate);
            s.put("serviceTime", c.num("cycle", 0));
            s.put("bargainTime", System.currentTimeMillis());
            b.put("status", 2);
            return Handlers.idOf(s.get("id"));
        }
        Map<String, Object> service = c.store.require("services", c.param("businessId"));
        Map<String, Object> contract = Store.map(service.get("contract"));
        contract.put("mode", 2);
        contract.put("rate", rate);
        contract.put("cycle", c.num("cycle", 0));
        service.put("contract", contract);
        return Handlers.idOf(service.get("id"));
    }

    /**
     * price/autoPay {businessId, remark}: asks the customer of my quoted business to pay: the
     * payment provider collects it (the deal is not paid by this).
     */
    static Object autoPay(Call c) {
        Map<String, Object> b = myBusiness(c);
        Map<String, Object> s = c.store.find("signings", "businessId", b.get("id"));
        if (s == null) {
            throw Call.fail("请先报价");
        }
        s.put("autoPay", 1);
        s.put("autoPayRemark", c.str("remark"));
        s.put("autoPayTime", System.currentTimeMillis());
        return Handlers.idOf(s.get("id"));
    }

    /**
     * sign/payOffline {businessId, payMode, year, month, day, remark, hasContract, payImages,
     * contractImages (file ids)}: records that the customer paid my quoted business offline; the
     * finance audit checks it. Paid, the business is done (status 3: no more quote, offline payment
     * or giving up, as the signing tab shows its actions only while the business is worked) and
     * its opportunity charged (status 2). An opportunity with no service gets one (see service),
     * so that the signing tab's 修改 finds this payment (contract/byService).
     */
    static Object payOffline(Call c) {
        Map<String, Object> b = myBusiness(c);
        Map<String, Object> s = c.store.find("signings", "businessId", b.get("id"));
        if (s == null) {
            throw Call.fail("请先报价");
        }
        c.required("remark", "请填写线下付款备注");
        long day = Store.startOf(LocalDate.of((int) c.num("year", 0), (int) c.num("month", 1), (int) c.num("day", 1)));
        payment(c, s, c.num("payMode", 1), day);
        s.put("financeStatus", 0);
        b.put("status", 3);
        Map<String, Object> o = c.store.require("opportunity", b.get("opportunityId"));
        o.put("status", 2);
        if (c.store.find("services", "opportunityId", o.get("id")) == null) {
            c.store.collection("services").add(service(c, o, s));
        }
        return Handlers.idOf(s.get("id"));
    }

    /**
     * A new service of the opportunity paid by the deal, online from now (to the end of its
     * serviceTime days, if any), paid on the deal's paymentTime (tollDate) and waiting to be taken
     * (serviceStatus -1 and status 1, as the service lobby and the opportunity's 服务 tab read it);
     * its content the opportunity's with the transfer fee as cost; contract {id: the deal, mode,
     * cycle: its serviceTime, amount: its bargain}.
     */
    private static Map<String, Object> service(Call c, Map<String, Object> o, Map<String, Object> s) {
        Map<String, Object> service = new LinkedHashMap<>();
        service.put("id", c.store.nextId("services"));
        service.put("opportunityId", o.get("id"));
        for (String field : new String[] {"pluginId", "title", "contact", "mobile", "cityId", "cityName", "districtId", "industryId"}) {
            service.put(field, o.get(field));
        }
        Map<String, Object> content = new LinkedHashMap<>(Store.content(o));
        content.putIfAbsent("cost", content.get("transferFee"));
        service.put("content", content);
        service.put("overview", o.get("description"));
        Map<String, Object> merchant = new LinkedHashMap<>();
        merchant.put("merchantId", o.get("merchantId"));
        merchant.put("nickname", o.get("contact"));
        merchant.put("mobile", o.get("mobile"));
        merchant.put("shopName", content.get("shopName"));
        service.put("merchant", merchant);
        Map<String, Object> contract = new LinkedHashMap<>();
        contract.put("id", s.get("id"));
        contract.put("mode", s.get("mode"));
        contract.put("cycle", s.get("serviceTime"));
        contract.put("amount", s.get("bargain"));
        service.put("contract", contract);
        long now = System.currentTimeMillis();
        service.put("createTime", now);
        service.put("startDate", now);
        if (Store.number(s.get("serviceTime")) > 0) {
            service.put("endDate", now + Store.number(s.get("serviceTime")) * Store.DAY);
        }
        service.put("tollDate", s.get("paymentTime"));
        service.put("state", 1);
        service.put("status", 1);
        service.put("serviceStatus", -1);
        return service;
    }

    private static void payment(Call c, Map<String, Object> s, long payMode, long payTime) {
        s.put("paymentType", 0);
        s.put("payMode", payMode);
        s.put("paymentTime", payTime);
        s.put("payRemark", c.str("remark"));
        s.put("hasContract", Boolean.TRUE.equals(c.param("hasContract")));
        s.put("payImages", images(c, c.param("payImages")));
        s.put("contractImages", images(c, c.param("contractImages")));
    }

    /** File ids to [{fileId, url}] of the uploaded files. */
    private static List<Map<String, Object>> images(Call c, Object ids) {
        List<Map<String, Object>> images = new ArrayList<>();
        if (ids instanceof List) {
            for (Object id : (List<?>) ids) {
                Map<String, Object> image = new LinkedHashMap<>();
                image.put("fileId", String.valueOf(id));
                image.put("url", c.base + StubServer.FILE_PATH + id);
                images.add(image);
            }
        }
        return images;
    }

    /** contract/byService {serviceId}: the offline payment recorded for the service's deal. */
    static Object contractByService(Call c) {
        Map<String, Object> s = signingOfService(c, c.param("serviceId"));
        if (s == null || Store.number(s.get("paymentTime")) == 0) {
            throw Call.fail("暂无线下收款记录");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", s.get("id"));
        data.put("payTime", s.get("paymentTime"));
        data.put("payMode", s.get("payMode"));
        data.put("amount", s.get("bargain"));
        data.put("hasContract", Boolean.TRUE.equals(s.get("hasContract")));
        data.put("remark", s.get("payRemark"));
        data.put("payImages", s.get("payImages"));
        data.put("contractImages", s.get("contractImages"));
        return data;
    }

    /**
     * contract/update {contractId, payMode, payTime, hasContract, remark, contractImages,
     * payImages}: changes a recorded offline payment (of my business); the finance audit checks
     * it again.
     */
    static Object contractUpdate(Call c) {
        Map<String, Object> s = c.store.require("signings", c.param("contractId"));
        if (!Store.same(s.get("salesId"), c.userId())) {
            throw Call.fail("这不是您的合同");
        }
        c.required("remark", "请填写线下付款备注");
        payment(c, s, c.num("payMode", 1), c.num("payTime", System.currentTimeMillis()));
        s.put("financeStatus", 0);
        return Store.view(s);
    }

    /**
     * sign/details {serviceId}: how the service was signed and paid (SignDetailsViewData): from
     * its deal, else from the contract the service holds.
     */
    @SuppressWarnings("unchecked")
    static Object signDetails(Call c) {
        Map<String, Object> service = c.store.require("services", c.param("serviceId"));
        Map<String, Object> s = signingOfService(c, service.get("id"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("serviceId", service.get("id"));
        if (s != null) {
            d.put("id", s.get("id"));
            d.put("businessId", s.get("businessId"));
            d.put("mode", s.get("mode"));
            d.put("cycle", s.get("serviceTime"));
            d.put("amount", s.get("bargain"));
            d.put("prepayPrice", s.get("prepayment"));
            d.put("rate", s.get("rate"));
            d.put("advertising", s.get("advertising") == null ? 0 : s.get("advertising"));
            d.put("advertisingDays", s.get("advertisingDays") == null ? 0 : s.get("advertisingDays"));
            Map<String, Object> position = s.get("advertising") == null ? null : c.store.find("adPositions", "id", s.get("advertising"));
            d.put("advertisementTitle", position == null ? "" : position.get("title"));
            d.put("tradeId", s.get("id"));
            d.put("payMode", s.get("paymentType"));
            d.put("createTime", s.get("paymentTime"));
            d.put("flowNo", "S" + s.get("id"));
            d.put("tradeNo", "T" + s.get("id"));
            return d;
        }
        if (!(service.get("contract") instanceof Map)) {
            throw Call.fail("暂无签约信息");
        }
        Map<String, Object> contract = (Map<String, Object>) service.get("contract");
        d.put("id", contract.get("id"));
        d.put("mode", contract.get("mode"));
        d.put("cycle", contract.get("cycle"));
        d.put("amount", contract.get("amount"));
        d.put("rate", contract.get("rate"));
        d.put("advertising", 0);
        d.put("tradeId", contract.get("id"));
        d.put("payMode", 0);
        d.put("createTime", service.get("startDate"));
        return d;
    }

    // ------------------------------------------------------------------ helpers

    /** The business (param businessId) the session user works on. */
    private static Map<String, Object> myBusiness(Call c) {
        Map<String, Object> b = c.store.require("business", c.param("businessId"));
        if (!Store.same(b.get("salesmanId"), c.userId())) {
            throw Call.fail("这不是您的业务");
        }
        return b;
    }

    /** The business's deal, made (unpaid, not audited) when it has none. */
    private static Map<String, Object> deal(Call c, Map<String, Object> b) {
        Map<String, Object> s = c.store.find("signings", "businessId", b.get("id"));
        if (s == null) {
            Map<String, Object> account = c.account();
            Map<String, Object> o = c.store.find("opportunity", "id", b.get("opportunityId"));
            long id = c.store.nextId("signings");
            s = new LinkedHashMap<>();
            s.put("id", id);
            s.put("contractId", id);
            s.put("businessId", b.get("id"));
            s.put("sales", account.get("nickname"));
            s.put("salesId", c.userId());
            s.put("paymentType", 0);
            s.put("chiefStatus", 0);
            s.put("chiefName", "");
            s.put("financeStatus", 0);
            s.put("validationStatus", 0);
            s.put("customer", o == null ? null : o.get("contact"));
            s.put("customerMobile", o == null ? null : o.get("mobile"));
            s.put("createTime", System.currentTimeMillis());
            c.store.collection("signings").add(s);
        }
        return s;
    }

    /** The deal of the business of the service's opportunity, or null. */
    static Map<String, Object> signingOfService(Call c, Object serviceId) {
        Map<String, Object> service = c.store.find("services", "id", serviceId);
        if (service == null) {
            return null;
        }
        for (Map<String, Object> b : c.store.collection("business")) {
            if (Store.same(b.get("opportunityId"), service.get("opportunityId"))) {
                Map<String, Object> s = c.store.find("signings", "businessId", b.get("id"));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }
}
