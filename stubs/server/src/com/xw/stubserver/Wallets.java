package com.xw.stubserver;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The computed answers of the wallet (my performance) and of payment certificates.
 * Every figure is worked out of the stored records: "opportunity" (published by creator),
 * "business" (salesmanId; status 4 closed = abandoned), "signings" (a business's deal: bargain in
 * cents, bargainTime; paid once paymentTime is set), "services" (customerServiceUserId;
 * serviceStatus 0/1 servicing, 2 abandoned, 3 finished, or state 2 closed), "walletEntries"
 * (userId, category 1 signing commission / 2 service commission / 3 reward, remark, amount in
 * cents, isSettled, freeze), "payCertificates" (creator, payerName, payContent, cityId, amount in
 * cents, payTime, photos [{fileId, url}]). A userId of 0 (or none) is the session user's.
 */
final class Wallets {
    private static final String TRANSFER = "xw:transfer", SITING = "xw:siting";

    private Wallets() {
    }

    // ------------------------------------------------------------------ the summary

    /**
     * wallet/home {userId}: the user's performance today and this month (WalletInfoViewData):
     * opportunities published, deals signed and their sums, businesses received, services taken,
     * and the wallet's balances.
     */
    static Object home(Call c) {
        Object uid = user(c);
        long today = Store.startOfToday(), month = startOfMonth();
        Map<String, Object> detail = new LinkedHashMap<>();
        int[] added = new int[6];
        for (Map<String, Object> o : c.store.collection("opportunity")) {
            if (!Store.same(o.get("creator"), uid)) {
                continue;
            }
            long t = Store.number(o.get("createTime"));
            int kind = TRANSFER.equals(o.get("pluginId")) ? 1 : SITING.equals(o.get("pluginId")) ? 2 : 0;
            if (t >= month) {
                added[0]++;
                if (kind > 0) {
                    added[kind]++;
                }
            }
            if (t >= today) {
                added[3]++;
                if (kind > 0) {
                    added[kind + 3]++;
                }
            }
        }
        detail.put("opportunity_add_month", added[0]);
        detail.put("opportunity_add_month_transfer", added[1]);
        detail.put("opportunity_add_month_siting", added[2]);
        detail.put("opportunity_add_day", added[3]);
        detail.put("opportunity_add_day_transfer", added[4]);
        detail.put("opportunity_add_day_siting", added[5]);

        long monthSigns = 0, monthSignMoney = 0, transferMoney = 0, sitingMoney = 0;
        for (Map<String, Object> s : c.store.collection("signings")) {
            Map<String, Object> b = c.store.find("business", "id", s.get("businessId"));
            if (!Store.same(s.get("salesId"), uid) && (b == null || !Store.same(b.get("salesmanId"), uid))) {
                continue;
            }
            long t = Store.number(s.get("bargainTime"));
            if (t >= month) {
                monthSigns++;
                monthSignMoney += Store.number(s.get("bargain"));
            }
            if (t >= today && b != null) {
                if (TRANSFER.equals(b.get("pluginId"))) {
                    transferMoney += Store.number(s.get("bargain"));
                } else if (SITING.equals(b.get("pluginId"))) {
                    sitingMoney += Store.number(s.get("bargain"));
                }
            }
        }
        long transferBusinesses = 0, sitingBusinesses = 0;
        for (Map<String, Object> b : c.store.collection("business")) {
            if (Store.same(b.get("salesmanId"), uid) && Store.number(b.get("receiveTime")) >= today) {
                transferBusinesses += TRANSFER.equals(b.get("pluginId")) ? 1 : 0;
                sitingBusinesses += SITING.equals(b.get("pluginId")) ? 1 : 0;
            }
        }
        int monthServices = 0, transferServices = 0, sitingServices = 0;
        for (Map<String, Object> s : c.store.collection("services")) {
            if (!Store.same(s.get("customerServiceUserId"), uid)) {
                continue;
            }
            long t = Store.number(s.get("customerServiceCreateTime"));
            if (t >= month) {
                monthServices++;
            }
            if (t >= today) {
                String plugin = pluginOf(c, s);
                transferServices += TRANSFER.equals(plugin) ? 1 : 0;
                sitingServices += SITING.equals(plugin) ? 1 : 0;
            }
        }
        long settled = 0, available = 0, all = 0, thisMonth = 0, lastMonth = 0;
        long lastMonthStart = Store.startOf(YearMonth.now().minusMonths(1).atDay(1));
        for (Map<String, Object> e : c.store.collection("walletEntries")) {
            if (!Store.same(e.get("userId"), uid)) {
                continue;
            }
            long amount = Store.number(e.get("amount"));
            long t = Store.number(e.get("createTime"));
            all += Math.max(amount, 0);
            if (Store.same(e.get("isSettled"), 1)) {
                settled += amount;
                available += Store.same(e.get("freeze"), 1) ? 0 : amount;
                thisMonth += t >= month ? amount : 0;
                lastMonth += t >= lastMonthStart && t < month ? amount : 0;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("balance", settled);
        data.put("availableBalance", available);
        data.put("allIncome", all);
        data.put("monthlyAmount", thisMonth);
        data.put("lastAmount", lastMonth);
        data.put("monthSignNum", monthSigns);
        data.put("monthSignMoney", monthSignMoney);
        data.put("todayAddTransferBusinessNum", transferBusinesses);
        data.put("todayAddSittingBusinessNum", sitingBusinesses);
        data.put("transferSupplyMoney", transferMoney);
        data.put("sitingSupplyMoney", sitingMoney);
        data.put("monthGetServiceNum", monthServices);
        data.put("todayGetTransferServiceNum", transferServices);
        data.put("todayGetSittingServiceNum", sitingServices);
        data.put("detail", detail);
        return data;
    }

    // ------------------------------------------------------------------ lists

    /**
     * wallet/opportunities {userId, year, month, type (2 transfer, else siting)}: a page of the
     * opportunities the user published that month, the newest first.
     */
    static Object opportunities(Call c) {
        Object uid = user(c);
        String plugin = c.num("type", 0) == 2 ? TRANSFER : SITING;
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> o : c.store.collection("opportunity")) {
            if (Store.same(o.get("creator"), uid) && plugin.equals(o.get("pluginId")) && inMonth(c, o.get("createTime"))) {
                Map<String, Object> row = shopRow(c, o);
                row.put("id", o.get("id"));
                row.put("status", o.get("status"));
                row.put("isNew", o.get("isNew"));
                row.put("coverUrl", o.get("coverUrl"));
                row.put("photoCount", o.get("photoCount"));
                row.put("createTime", o.get("createTime"));
                Map<String, Object> sales = o.get("salesId") == null ? null : c.store.find("accounts", "userId", o.get("salesId"));
                row.put("salesName", sales == null ? null : sales.get("nickname"));
                found.add(row);
            }
        }
        return Handlers.page(c, Handlers.newestFirst(found));
    }

    /**
     * wallet/businesses {userId, year, month, type}: a page of the user's shop businesses: type 1
     * charged (its deal paid in that month), 2 signed (quoted), else abandoned; the latest first.
     */
    static Object businesses(Call c) {
        List<Map<String, Object>> found = businessRows(c, c.num("type", 0));
        found.sort((a, b) -> Handlers.compare(b.get("time"), a.get("time")));
        return Handlers.page(c, found);
    }

    /** wallet/businessAmount {userId, year, month}: {"result": the charged deals' sum in cents}. */
    static Object businessAmount(Call c) {
        long sum = 0;
        for (Map<String, Object> row : businessRows(c, 1)) {
            sum += Store.number(row.get("amount"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("result", String.valueOf(sum));
        return data;
    }

    private static List<Map<String, Object>> businessRows(Call c, long type) {
        Object uid = user(c);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> b : c.store.collection("business")) {
            if (!Store.same(b.get("salesmanId"), uid) || !(TRANSFER.equals(b.get("pluginId")) || SITING.equals(b.get("pluginId")))) {
                continue;
            }
            Map<String, Object> s = c.store.find("signings", "businessId", b.get("id"));
            Object time;
            if (type == 1) {
                if (s == null || Store.number(s.get("paymentTime")) == 0 || !inMonth(c, s.get("paymentTime"))) {
                    continue;
                }
                time = s.get("paymentTime");
            } else if (type == 2) {
                if (s == null) {
                    continue;
                }
                time = s.get("bargainTime");
            } else {
                if (!Store.same(b.get("status"), 4)) {
                    continue;
                }
                time = b.get("closeTime") != null ? b.get("closeTime") : b.get("receiveTime");
            }
            Map<String, Object> o = c.store.find("opportunity", "id", b.get("opportunityId"));
            Map<String, Object> row = o == null ? new LinkedHashMap<>() : shopRow(c, o);
            row.put("businessId", b.get("id"));
            row.put("opportunityId", b.get("opportunityId"));
            row.put("pluginId", b.get("pluginId"));
            row.putIfAbsent("title", b.get("title"));
            row.put("time", time);
            row.put("amount", s == null ? 0 : s.get("bargain"));
            found.add(row);
        }
        return found;
    }

    /**
     * wallet/services {userId, year, month, type}: a page of the user's shop services: type 1
     * finished (ended that month), 2 servicing, else abandoned; the latest first.
     */
    static Object services(Call c) {
        Object uid = user(c);
        long type = c.num("type", 0);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> s : c.store.collection("services")) {
            String plugin = pluginOf(c, s);
            if (!Store.same(s.get("customerServiceUserId"), uid) || !(TRANSFER.equals(plugin) || SITING.equals(plugin))) {
                continue;
            }
            long stage = Store.number(s.get("serviceStatus") != null ? s.get("serviceStatus") : s.get("status"));
            boolean closed = stage == 3 || Store.same(s.get("state"), 2);
            Object time;
            if (type == 1) {
                if (!closed || !inMonth(c, s.get("endDate"))) {
                    continue;
                }
                time = s.get("endDate");
            } else if (type == 2) {
                if (closed || (stage != 0 && stage != 1)) {
                    continue;
                }
                time = s.get("customerServiceCreateTime");
            } else {
                if (closed || stage != 2) {
                    continue;
                }
                time = s.get("abandonTime") != null ? s.get("abandonTime") : s.get("customerServiceCreateTime");
            }
            Map<String, Object> o = c.store.find("opportunity", "id", s.get("opportunityId"));
            Map<String, Object> row = o == null ? new LinkedHashMap<>() : shopRow(c, o);
            row.put("serviceId", s.get("id"));
            row.put("opportunityId", s.get("opportunityId"));
            row.put("pluginId", plugin);
            row.putIfAbsent("title", s.get("title"));
            row.putIfAbsent("contact", s.get("contact"));
            row.putIfAbsent("mobile", s.get("mobile"));
            row.put("time", time);
            found.add(row);
        }
        found.sort((a, b) -> Handlers.compare(b.get("time"), a.get("time")));
        return Handlers.page(c, found);
    }

    /**
     * wallet/list {userId, category (0 all), timeRange (0 all, 1 this month, 2 three months,
     * 3 half a year, 4 a year)}: a page of the user's wallet entries, the newest first.
     */
    static Object list(Call c) {
        Object uid = user(c);
        long category = c.num("category", 0);
        long range = c.num("timeRange", 0);
        long since = range == 1 ? startOfMonth()
                : range == 2 ? days(90) : range == 3 ? days(182) : range == 4 ? days(365) : Long.MIN_VALUE;
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> e : c.store.collection("walletEntries")) {
            if (Store.same(e.get("userId"), uid) && (category == 0 || Store.same(e.get("category"), category))
                    && Store.number(e.get("createTime")) >= since) {
                found.add(Store.view(e));
            }
        }
        return Handlers.page(c, Handlers.newestFirst(found));
    }

    // ------------------------------------------------------------------ payment certificates

    /**
     * payCertificate/list {mine, amountRange (0 all, 1 under 10000 yuan, 2 10000-50000, 3 over
     * 50000), sort (2 oldest first, else newest)}: a page of my certificates, or of the others'.
     */
    static Object certificates(Call c) {
        boolean mine = Boolean.TRUE.equals(c.param("mine"));
        long range = c.num("amountRange", 0);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> p : c.store.collection("payCertificates")) {
            long yuan = Store.number(p.get("amount")) / 100;
            boolean inRange = range == 1 ? yuan < 10000 : range == 2 ? yuan >= 10000 && yuan <= 50000 : range != 3 || yuan > 50000;
            if (Store.same(p.get("creator"), c.userId()) == mine && inRange) {
                found.add(Store.view(p));
            }
        }
        boolean oldestFirst = c.num("sort", 1) == 2;
        found.sort((a, b) -> oldestFirst ? Handlers.compare(a.get("createTime"), b.get("createTime"))
                : Handlers.compare(b.get("createTime"), a.get("createTime")));
        return Handlers.page(c, found);
    }

    /**
     * payCertificate/create {photo {fileId, url}, cityId, amount (cents), year, month, day}: my new
     * certificate.
     */
    @SuppressWarnings("unchecked")
    static Object createCertificate(Call c) {
        Map<String, Object> photo = c.param("photo") instanceof Map ? (Map<String, Object>) c.param("photo") : null;
        if (photo == null || photo.get("fileId") == null || "0".equals(String.valueOf(photo.get("fileId")))) {
            throw Call.fail("请选择打款凭证照片");
        }
        if (c.num("cityId", 0) <= 0) {
            throw Call.fail("请选择城市");
        }
        if (c.num("amount", 0) <= 0) {
            throw Call.fail("请输入正确的金额");
        }
        long payTime;
        try {
            payTime = Store.startOf(c.date());
        } catch (RuntimeException e) {
            throw Call.fail("请选择打款日期");
        }
        Map<String, Object> account = c.account();
        long id = c.store.nextId("payCertificates");
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", id);
        p.put("creator", c.userId());
        p.put("payerName", account.get("nickname"));
        p.put("payContent", "服务费");
        p.put("cityId", c.num("cityId", 0));
        p.put("amount", c.num("amount", 0));
        p.put("payTime", payTime);
        Map<String, Object> image = new LinkedHashMap<>();
        image.put("fileId", String.valueOf(photo.get("fileId")));
        image.put("url", photo.get("url"));
        List<Object> photos = new ArrayList<>();
        photos.add(image);
        p.put("photos", photos);
        p.put("createTime", System.currentTimeMillis());
        c.store.collection("payCertificates").add(p);
        return Handlers.idOf(id);
    }

    /** payCertificate/delete {id}: deletes one of my certificates. */
    static Object deleteCertificate(Call c) {
        Map<String, Object> p = c.store.require("payCertificates", c.param("id"));
        if (!Store.same(p.get("creator"), c.userId())) {
            throw Call.fail("只能删除自己上传的凭证");
        }
        c.store.collection("payCertificates").remove(p);
        return Handlers.idOf(p.get("id"));
    }

    // ------------------------------------------------------------------ helpers

    private static Object user(Call c) {
        return c.num("userId", 0) > 0 ? c.param("userId") : c.userId();
    }

    /** The shop fields of an opportunity's row: contact, district(s), area and rent in cents. */
    private static Map<String, Object> shopRow(Call c, Map<String, Object> o) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("opportunityId", o.get("id"));
        row.put("pluginId", o.get("pluginId"));
        row.put("title", o.get("title"));
        row.put("contact", o.get("contact"));
        row.put("mobile", o.get("mobile"));
        row.put("districtId", o.get("districtId"));
        Map<String, Object> content = Store.content(o);
        row.put("districtIds", content.get("districtIds"));
        row.put("area", o.get("area"));
        row.put("minArea", o.get("minArea"));
        row.put("maxArea", o.get("maxArea"));
        row.put("rent", o.get("rent"));
        row.put("minRent", o.get("minRent"));
        row.put("maxRent", o.get("maxRent"));
        row.put("rentMeasure", content.get("rentMeasure") != null ? content.get("rentMeasure") : 1);
        return row;
    }

    private static String pluginOf(Call c, Map<String, Object> service) {
        if (service.get("pluginId") != null) {
            return String.valueOf(service.get("pluginId"));
        }
        Map<String, Object> o = c.store.find("opportunity", "id", service.get("opportunityId"));
        return o == null ? null : String.valueOf(o.get("pluginId"));
    }

    /** The time lies in the call's year and month (any time when the call gives no year). */
    private static boolean inMonth(Call c, Object time) {
        if (c.num("year", 0) <= 0) {
            return true;
        }
        long t = Store.number(time);
        YearMonth month = YearMonth.of((int) c.num("year", 0), (int) c.num("month", 1));
        long start = Store.startOf(month.atDay(1));
        long end = Store.startOf(month.plusMonths(1).atDay(1));
        return t >= start && t < end;
    }

    private static long startOfMonth() {
        return Store.startOf(YearMonth.now().atDay(1));
    }

    private static long days(int n) {
        return System.currentTimeMillis() - n * Store.DAY;
    }
}
