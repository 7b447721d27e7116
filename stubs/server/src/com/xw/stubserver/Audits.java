/*
 * Answers the audit and post-sale requests by reading and changing the shared in-memory Store
 * through each Call. Request handlers add pending records (status 0). The audit lists and detail
 * pages gather those records with their opportunity, service and accounts, and the audit handlers
 * move them to passed or rejected. Order matters: a record is audited only while pending, a
 * refund's finance step follows the director's pass, and a contract's chief, finance and
 * validation steps run in that order. Passing also changes other collections: a delay extends its
 * service's end date, and a report closes or deletes its opportunity.
 */
package com.xw.stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The computed answers of the audits and post-sale requests part: supplementary
 * achievements, allocations and refunds asked for an opportunity, the audit lists of those and of
 * service delays, service pauses and contracts, an audited record's page, passing and rejecting,
 * and reports (举报) of published information.
 *
 * Collections: "supplyAchievements" (opportunityId, type = pay type, amount in fen, payTime,
 * remark, userId = whom it counts for, payPhoto, creator, status 0 pending / 1 passed /
 * 2 rejected, auditor...), "allocations" (opportunityId, amount in fen, userId = the employee,
 * remark, creator, status as above, type 0 by hand), "refunds" (opportunityId, amount in fen,
 * refundTime, remark, creator, status as above, chiefStatus and financeStatus 0 not yet /
 * 1 passed / 2 rejected), "serviceDelays" and "servicePauses" (the services part's requests:
 * serviceId, days, remark, creator, status as above; a passed delay moves the service's endDate), "signings"
 * (shared: an opportunity's contract, bargain and prepayment in fen, audited in three steps chiefStatus, financeStatus,
 * validationStatus: 0 not yet / 1 rejected / 2 passed), "accuses" (accuseKey, oppId, reason,
 * desc, accuseUserId, accuseTime, status 0 pending / 1 passed / 2 rejected, action 0 close /
 * 1 delete). The opportunity a record belongs to is in "opportunity" (shared), its service in
 * "services" (shared), a contract's business in "business" (shared).
 *
 * The requests' own answers give amounts in fen; the audit lists and pages give yuan.
 */
final class Audits {
    static final int SUPPLY = 1, ALLOCATION = 2, REFUND = 3, DELAY = 4, PAUSE = 5;
    /**
     * Each entranceType value is also the index of its collection here, so the array starts with a
     * null that kind() never lets through.
     */
    private static final String[] COLLECTIONS = {null, "supplyAchievements", "allocations", "refunds", "serviceDelays", "servicePauses"};

    private Audits() {
    }

    // ------------------------------------------------------------------ supplementary achievements

    /**
     * achievement/add {opportunityId, type, amount (fen), year, month, day, remark, userId,
     * photoIds}: a pending record; {"id"}.
     */
    static Object addAchievement(Call c) {
        // The record keeps the id as the found opportunity holds it, not the raw param.
        Map<String, Object> o = c.store.require("opportunity", c.param("opportunityId"));
        // newRecord adds the record to the collection at once, with status 0, creator and
        // createTime; fillAchievement then sets the other fields on that same stored map.
        Map<String, Object> r = newRecord(c, "supplyAchievements");
        r.put("opportunityId", o.get("id"));
        fillAchievement(c, r);
        return Handlers.idOf(r.get("id"));
    }

    /** achievement/update {id, and the fields of add}: only its creator, only while pending. */
    static Object updateAchievement(Call c) {
        // Both checks run before any field is touched, so a refused update leaves the record as it
        // was.
        Map<String, Object> r = c.store.require("supplyAchievements", c.param("id"));
        if (!Store.same(r.get("creator"), c.userId())) {
            throw Call.fail("只能修改自己提交的业绩");
        }
        if (Store.number(r.get("status")) != 0) {
            throw Call.fail("该业绩已审核，不能修改");
        }
        // fillAchievement overwrites every field it sets, so an update sent without photoIds
        // leaves the record with an empty payPhoto list.
        fillAchievement(c, r);
        r.put("updateTime", System.currentTimeMillis());
        return Store.view(r);
    }

    private static void fillAchievement(Call c, Map<String, Object> r) {
        // A missing amount is read as 0 and refused like a negative one.
        long amount = c.num("amount", 0);
        if (amount <= 0) {
            throw Call.fail("请填写收款金额");
        }
        // The counted person's userId, nickname and mobile are copied from the account at fill
        // time, so later account changes don't reach the record.
        Map<String, Object> owner = account(c, c.param("userId"));
        r.put("type", c.num("type", 1));
        r.put("amount", amount);
        r.put("payTime", day(c));
        r.put("remark", c.str("remark"));
        r.put("userId", owner.get("userId"));
        r.put("nickname", owner.get("nickname"));
        r.put("mobile", owner.get("mobile"));
        // Each photo id becomes {fileId, url}, with the url built from the request base and
        // StubServer.FILE_PATH; anything but a list yields no photos.
        List<Map<String, Object>> photos = new ArrayList<>();
        if (c.param("photoIds") instanceof List) {
            for (Object id : (List<?>) c.param("photoIds")) {
                Map<String, Object> photo = new LinkedHashMap<>();
                photo.put("fileId", id);
                photo.put("url", c.base + StubServer.FILE_PATH + id);
                photos.add(photo);
            }
        }
        r.put("payPhoto", photos);
    }

    /** achievement/list {opportunityId, pageIndex, pageSize}: its records, newest first (fen). */
    static Object achievementList(Call c) {
        List<Map<String, Object>> found = new ArrayList<>();
        // The opportunity's existence is not checked here, so an unknown id gives an empty page;
        // amounts stay in fen as stored.
        for (Map<String, Object> r : c.store.collection("supplyAchievements")) {
            if (Store.same(r.get("opportunityId"), c.param("opportunityId"))) {
                found.add(Store.view(r));
            }
        }
        return Handlers.page(c, Handlers.newestFirst(found));
    }

    // ------------------------------------------------------------------ allocations, refunds

    /**
     * alloction/apply {opportunityId}: statistics {total: the contract amount, refund: what is
     * still free to allocate} (fen) and objects (the allocations, newest first).
     */
    static Object allocationApply(Call c) {
        return apply(c, "allocations", false);
    }

    /** alloction/list {opportunityId}: the passed allocations, with the contract amount. */
    static Object allocationList(Call c) {
        return apply(c, "allocations", true);
    }

    /** refund/apply {opportunityId}: statistics {total paid, refund: what may still be refunded}. */
    static Object refundApply(Call c) {
        return apply(c, "refunds", false);
    }

    /**
     * Both answers come from the same data. Items are the collection's records of the opportunity
     * (all of them, or only status 1 when passedOnly), each tagged with the opportunity's title,
     * plugin and the contract amount. statistics.refund is the contract amount minus what taken()
     * counts. Example: a bargain of 100000 fen with allocations of 30000 pending and 20000
     * rejected gives refund = 100000 - 30000 = 70000.
     */
    private static Object apply(Call c, String collection, boolean passedOnly) {
        Map<String, Object> o = c.store.require("opportunity", c.param("opportunityId"));
        long total = contractAmount(c, o);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> r : c.store.collection(collection)) {
            if (Store.same(r.get("opportunityId"), o.get("id")) && (!passedOnly || Store.number(r.get("status")) == 1)) {
                Map<String, Object> item = Store.view(r);
                item.put("title", o.get("title"));
                item.put("pluginId", o.get("pluginId"));
                item.put("contractAmount", total);
                items.add(item);
            }
        }
        Map<String, Object> statistics = new LinkedHashMap<>();
        statistics.put("opportunityId", o.get("id"));
        statistics.put("total", total);
        statistics.put("refund", total - taken(c, collection, o.get("id")));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("statistics", statistics);
        data.put("objects", Handlers.newestFirst(items));
        return data;
    }

    /**
     * alloction/add {opportunityId, amount (fen), userId (0: the user), remark}: a pending
     * allocation; the amount must not exceed what is still free.
     */
    static Object addAllocation(Call c) {
        Map<String, Object> o = c.store.require("opportunity", c.param("opportunityId"));
        // checkAmount and account both run before newRecord, so a refused amount or an unknown
        // employee adds nothing to the collection.
        long amount = checkAmount(c, "allocations", o, "分单金额");
        Map<String, Object> employee = account(c, c.param("userId"));
        Map<String, Object> r = newRecord(c, "allocations");
        r.put("opportunityId", o.get("id"));
        r.put("amount", amount);
        r.put("userId", employee.get("userId"));
        r.put("nickname", employee.get("nickname"));
        r.put("mobile", employee.get("mobile"));
        r.put("businessDepName", employee.get("departmentName"));
        r.put("businessParentDepName", employee.get("parentDepartmentName"));
        // type 0 marks an allocation made by hand.
        r.put("type", 0);
        r.put("remark", c.str("remark"));
        return Handlers.idOf(r.get("id"));
    }

    /** refund/add {opportunityId, amount (fen), year, month, day, remark}: a pending refund. */
    static Object addRefund(Call c) {
        Map<String, Object> o = c.store.require("opportunity", c.param("opportunityId"));
        long amount = checkAmount(c, "refunds", o, "退款金额");
        Map<String, Object> r = newRecord(c, "refunds");
        r.put("opportunityId", o.get("id"));
        r.put("amount", amount);
        r.put("refundTime", day(c));
        r.put("remark", c.str("remark"));
        // A refund is audited in two steps; both start at 0 and audit() sets them, the director's
        // first.
        r.put("chiefStatus", 0);
        r.put("financeStatus", 0);
        return Handlers.idOf(r.get("id"));
    }

    /**
     * The limit is the same free amount that apply() reports: with 70000 fen still free, 70000
     * passes and 70001 fails. Pending records count as taken, so two pending requests can't
     * together exceed the contract.
     */
    private static long checkAmount(Call c, String collection, Map<String, Object> o, String name) {
        long amount = c.num("amount", 0);
        if (amount <= 0) {
            throw Call.fail("请填写" + name);
        }
        if (amount > contractAmount(c, o) - taken(c, collection, o.get("id"))) {
            throw Call.fail("金额超出限制");
        }
        return amount;
    }

    /** The opportunity's contract amount in fen (its signing's bargain); 0 without one. */
    private static long contractAmount(Call c, Map<String, Object> o) {
        // An opportunity without a signing has a limit of 0, so every allocation or refund asked
        // for it is refused.
        Map<String, Object> signing = signingOf(c, o.get("id"));
        return signing == null ? 0 : Store.number(signing.get("bargain"));
    }

    /** The amount of the pending and passed records of the opportunity. */
    private static long taken(Call c, String collection, Object opportunityId) {
        long sum = 0;
        for (Map<String, Object> r : c.store.collection(collection)) {
            // Only rejected records (status 2) are left out, so pending ones hold their share
            // until audited.
            if (Store.same(r.get("opportunityId"), opportunityId) && Store.number(r.get("status")) != 2) {
                sum += Store.number(r.get("amount"));
            }
        }
        return sum;
    }

    // ------------------------------------------------------------------ audit lists

    /** audit/achievementList {pluginId, cityId, auditStatus, keyword}: the filtered page (yuan). */
    static Object achievementAuditList(Call c) {
        return auditList(c, SUPPLY);
    }

    /**
     * The other four lists run the same auditList over their own collection; see auditList for the
     * filters.
     */
    static Object allocationAuditList(Call c) {
        return auditList(c, ALLOCATION);
    }

    static Object refundAuditList(Call c) {
        return auditList(c, REFUND);
    }

    static Object delayAuditList(Call c) {
        return auditList(c, DELAY);
    }

    static Object pauseAuditList(Call c) {
        return auditList(c, PAUSE);
    }

    private static Object auditList(Call c, int kind) {
        // auditStatus 0, 1 or 2 keeps the records with that status; any other value, including the
        // default -1, keeps all.
        long status = c.num("auditStatus", -1);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> r : c.store.collection(COLLECTIONS[kind])) {
            // For delays and pauses this may be the service itself when no opportunity is found,
            // so title, contact and mobile then come from the service.
            Map<String, Object> o = opportunityOf(c, r);
            // The item is built before filtering because matches() also searches the item's own
            // text values; its amount is replaced by Store.yuan of the stored fen.
            Map<String, Object> item = Store.view(r);
            item.put("amount", Store.yuan(r.get("amount")));
            if (o != null) {
                item.put("opportunityId", o.get("id"));
                item.put("title", o.get("title"));
                item.put("pluginId", o.get("pluginId"));
                item.put("contact", o.get("contact"));
            }
            // Service requests get the creator's nickname from accounts and the mobile of their
            // opportunity or service.
            if (kind == PAUSE || kind == DELAY) {
                Map<String, Object> creator = c.store.find("accounts", "userId", r.get("creator"));
                item.put("creatorName", creator == null ? null : creator.get("nickname"));
                item.put("mobile", o == null ? null : o.get("mobile"));
            }
            if ((status >= 0 && status <= 2 && Store.number(r.get("status")) != status) || !matches(c, o, item)) {
                continue;
            }
            found.add(item);
        }
        return Handlers.page(c, Handlers.newestFirst(found));
    }

    /**
     * The plugin, city (or province) and keyword filters of a list; the keyword (the search asks
     * for a title, contact or mobile) is looked for in the item's texts and in its opportunity's.
     */
    private static boolean matches(Call c, Map<String, Object> o, Map<String, Object> item) {
        String plugin = c.str("pluginId");
        // An empty plugin or all:all means no plugin filter; any other value drops items with no
        // opportunity.
        if (plugin != null && !plugin.isEmpty() && !"all:all".equals(plugin) && (o == null || !Store.same(o.get("pluginId"), plugin))) {
            return false;
        }
        // A cityId of 0 or a missing one means no city filter.
        long city = c.num("cityId", 0);
        if (city > 0 && (o == null || !inCity(Store.number(o.get("cityId")), city))) {
            return false;
        }
        String keyword = c.str("keyword");
        if (keyword != null && !keyword.trim().isEmpty()) {
            // The item is searched first, and any String value containing the trimmed keyword
            // matches; non-string values such as ids and amounts are never searched.
            for (Object v : item.values()) {
                if (v instanceof String && ((String) v).contains(keyword.trim())) {
                    return true;
                }
            }
            // When the item has no match, the opportunity's title, contact and mobile are tried
            // through Handlers.contains; with no opportunity, a set keyword drops the item.
            return o != null && (Handlers.contains(o.get("title"), keyword.trim())
                    || Handlers.contains(o.get("contact"), keyword.trim()) || Handlers.contains(o.get("mobile"), keyword.trim()));
        }
        return true;
    }

    /** A city id matches itself and its province (a region code ending in 0000). */
    private static boolean inCity(long cityId, long filter) {
        // Example: filter 440000 ends in 0000, so city 440300 matches because 440300 / 10000 = 44
        // = 440000 / 10000; filter 440300 matches only 440300 itself.
        return cityId == filter || (filter % 10000 == 0 && cityId / 10000 == filter / 10000);
    }

    // ------------------------------------------------------------------ an audited record's page

    /**
     * audit/detail {id, entranceType}: {entranceType, supplyAchievementInfoBean: the record with
     * its opportunity, people and (delays) the service's end date, supplyAchievementItemBeanList:
     * the opportunity's records of that kind, supplyAchievementListSize}.
     */
    static Object detail(Call c) {
        // entranceType picks the collection of both the record and its sibling list.
        int kind = kind(c);
        Map<String, Object> r = c.store.require(COLLECTIONS[kind], c.param("id"));
        Map<String, Object> o = opportunityOf(c, r);
        Map<String, Object> info = Store.view(r);
        info.put("amount", Store.yuan(r.get("amount")));
        // mode repeats the record's type (an achievement's pay type) under the name the page
        // reads.
        info.put("mode", r.get("type"));
        List<Map<String, Object>> photos = new ArrayList<>();
        // Stored photos {fileId, url} are renamed to {id, url}; records other than achievements
        // have no payPhoto and get an empty list.
        if (r.get("payPhoto") instanceof List) {
            for (Object p : (List<?>) r.get("payPhoto")) {
                Map<String, Object> photo = new LinkedHashMap<>();
                photo.put("id", ((Map<?, ?>) p).get("fileId"));
                photo.put("url", ((Map<?, ?>) p).get("url"));
                photos.add(photo);
            }
        }
        info.put("payPhoto", photos);
        Map<String, Object> creator = c.store.find("accounts", "userId", r.get("creator"));
        info.put("creatorName", creator == null ? null : creator.get("nickname"));
        info.put("creatorMobile", creator == null ? null : creator.get("mobile"));
        if (o != null) {
            // opportunityOf may have returned the service; then the record's own opportunityId is
            // shown rather than the service's id.
            info.put("opportunityId", c.store.collection("opportunity").contains(o) ? o.get("id") : r.get("opportunityId"));
            info.put("serviceTitle", o.get("title"));
            info.put("servicePlugin", o.get("pluginId"));
            info.put("serviceContactName", o.get("contact"));
            info.put("serviceMobileNumber", o.get("mobile"));
        }
        // Only delays and pauses carry serviceId, so only they show the service's current endDate.
        Map<String, Object> service = r.get("serviceId") == null ? null : c.store.find("services", "id", r.get("serviceId"));
        if (service != null) {
            info.put("endDate", service.get("endDate"));
        }
        List<Map<String, Object>> records = new ArrayList<>();
        // The sibling list includes the record itself. Delays and pauses are grouped by service,
        // the other kinds by opportunity, and the list's size is sent alongside.
        for (Map<String, Object> other : c.store.collection(COLLECTIONS[kind])) {
            boolean same = kind == DELAY || kind == PAUSE ? Store.same(other.get("serviceId"), r.get("serviceId"))
                    : Store.same(other.get("opportunityId"), r.get("opportunityId"));
            if (same) {
                Map<String, Object> item = Store.view(other);
                item.put("amount", Store.yuan(other.get("amount")));
                Map<String, Object> by = c.store.find("accounts", "userId", other.get("creator"));
                item.put("creatorName", by == null ? null : by.get("nickname"));
                records.add(item);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("entranceType", kind);
        data.put("supplyAchievementInfoBean", info);
        data.put("supplyAchievementItemBeanList", Handlers.newestFirst(records));
        data.put("supplyAchievementListSize", records.size());
        return data;
    }

    /**
     * audit/audit {id, entranceType, step ("chief" or "finance" for refunds), result 1 pass /
     * 2 reject, remark}: a pending record only; a refund's finance step only after the director
     * passed it. A passed delay adds its days to the service's end date.
     */
    static Object audit(Call c) {
        int kind = kind(c);
        Map<String, Object> r = c.store.require(COLLECTIONS[kind], c.param("id"));
        // result must be 1 (pass) or 2 (reject); anything else, including a missing value read as
        // 0, fails before the record changes.
        long result = c.num("result", 0);
        if (result != 1 && result != 2) {
            throw Call.fail("审核结果错误");
        }
        // A refund's status stays 0 through the director's pass, so this check lets the finance
        // step in while refusing any record already decided.
        if (Store.number(r.get("status")) != 0) {
            throw Call.fail("该记录已审核");
        }
        Map<String, Object> me = c.account();
        long now = System.currentTimeMillis();
        if (kind == REFUND) {
            // Any step other than finance, including a missing one, is taken as the director's
            // step.
            if ("finance".equals(c.str("step"))) {
                // Finance needs the director's pass (chiefStatus 1), and its result becomes the
                // refund's overall status.
                if (Store.number(r.get("chiefStatus")) != 1) {
                    throw Call.fail("请等待总监审核");
                }
                r.put("financeStatus", result);
                r.put("financeAuditor", me.get("userId"));
                r.put("financeAuditorName", me.get("nickname"));
                r.put("financeAuditorMobile", me.get("mobile"));
                r.put("financeTime", now);
                r.put("status", result);
            } else {
                if (Store.number(r.get("chiefStatus")) != 0) {
                    throw Call.fail("总监已审核");
                }
                r.put("chiefStatus", result);
                r.put("chiefAuditor", me.get("userId"));
                r.put("chiefAuditorName", me.get("nickname"));
                r.put("chiefAuditorMobile", me.get("mobile"));
                r.put("chiefTime", now);
                // A director's rejection ends the refund at once (status 2); a pass leaves status
                // 0 so the refund stays pending for finance.
                if (result == 2) {
                    r.put("status", 2);
                }
            }
        } else {
            r.put("status", result);
        }
        // These shared fields always name the latest step's auditor, so after a refund's finance
        // step they name finance, not the director.
        r.put("auditor", me.get("userId"));
        r.put("auditorName", me.get("nickname"));
        r.put("auditorMobile", me.get("mobile"));
        r.put("auditTime", now);
        r.put("auditRemark", c.str("remark"));
        // Example: an endDate E and days 3 give E + 3 * Store.DAY. Nothing changes if the service
        // is gone, and passed pauses change no service here.
        if (kind == DELAY && result == 1) {
            Map<String, Object> service = c.store.find("services", "id", r.get("serviceId"));
            if (service != null) {
                service.put("endDate", Store.number(service.get("endDate")) + Store.number(r.get("days")) * Store.DAY);
            }
        }
        return Store.view(r);
    }

    // ------------------------------------------------------------------ contracts (signings)

    /**
     * audit/contractList {pluginId, cityId, auditStatus (-1 all, 0 pending, 1 passed,
     * 2 rejected), keyword}: contract items {contractId, oppId, oppTitle, pluginId, status
     * 1 pending / 2 passed / 3 rejected, achivementAmount (yuan), onwerNickName, mobile, ...}.
     */
    static Object contractList(Call c) {
        long status = c.num("auditStatus", -1);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> s : c.store.collection("signings")) {
            Map<String, Object> o = opportunityOfSigning(c, s);
            // contractStatus 0 (untouched) and 1 (under way) are both shown as 1, pending, so a
            // list item's status is 1, 2 or 3.
            int overall = contractStatus(s);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("contractId", s.get("id"));
            item.put("status", overall <= 1 ? 1 : overall);
            item.put("achivementAmount", Store.yuan(s.get("bargain")));
            // createTime is the bargain time, or the signing's creation when there is none.
            item.put("createTime", s.get("bargainTime") != null ? s.get("bargainTime") : s.get("createTime"));
            item.put("onwerNickName", s.get("sales"));
            item.put("userId", s.get("salesId"));
            if (o != null) {
                item.put("oppId", o.get("id"));
                item.put("oppTitle", o.get("title"));
                item.put("pluginId", o.get("pluginId"));
                item.put("mobile", o.get("mobile"));
            }
            // auditStatus is shifted by one to meet that scale: 0 keeps pending (1), 1 keeps
            // passed (2), 2 keeps rejected (3), and other values keep all. A finance or validation
            // rejection leaves the contract counted as pending, because contractStatus treats only
            // the director's rejection as rejected.
            if (status >= 0 && status <= 2 && (overall <= 1 ? 1 : overall) != status + 1) {
                continue;
            }
            if (!matches(c, o, item)) {
                continue;
            }
            found.add(item);
        }
        return Handlers.page(c, Handlers.newestFirst(found));
    }

    /** audit/contractDetail {id}: {contractAuditInfoBean: the contract with its three steps; its remark the offline payment's}. */
    static Object contractDetail(Call c) {
        Map<String, Object> s = c.store.require("signings", c.param("id"));
        Map<String, Object> o = opportunityOfSigning(c, s);
        Map<String, Object> info = Store.view(s);
        info.put("id", s.get("id"));
        // The raw contractStatus is given here, so 0 (untouched) and 1 (under way) stay apart,
        // unlike in the list.
        info.put("status", contractStatus(s));
        info.put("amount", Store.yuan(s.get("bargain")));
        // realAmount falls back to the bargain when none was stored.
        info.put("realAmount", Store.yuan(s.get("realAmount") != null ? s.get("realAmount") : s.get("bargain")));
        info.put("prepay", Store.yuan(s.get("prepayment")));
        info.put("time", s.get("bargainTime"));
        info.put("cycle", s.get("serviceTime"));
        info.put("payMode", s.get("payMode"));
        info.put("remark", s.get("payRemark") != null ? s.get("payRemark") : s.get("remark"));
        Map<String, Object> sales = c.store.find("accounts", "userId", s.get("salesId"));
        info.put("salesMobile", sales == null ? null : sales.get("mobile"));
        if (o != null) {
            info.put("opportunityId", o.get("id"));
            info.put("cityId", o.get("cityId"));
            info.put("serviceTitle", o.get("title"));
            info.put("servicePlugin", o.get("pluginId"));
            info.put("serviceContactName", o.get("contact"));
            info.put("serviceMobileNumber", o.get("mobile"));
            // putIfAbsent keeps a customer and customerMobile the signing already holds, and fills
            // them from the opportunity only when they are missing.
            info.putIfAbsent("customer", o.get("contact"));
            info.putIfAbsent("customerMobile", o.get("mobile"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("entranceType", 1);
        data.put("contractAuditInfoBean", info);
        // The contract page has no sibling list, so an empty one is sent with size 0.
        data.put("contractItemBeanList", new ArrayList<Object>());
        data.put("contractListSize", 0);
        return data;
    }

    /**
     * audit/contract {id, step "chief" / "finance" / "validation", result 1 reject / 2 pass /
     * 0 undo}: the director goes first, then finance, then customer service; a step can't be
     * taken twice nor undone once the next one was taken.
     */
    static Object contractAudit(Call c) {
        Map<String, Object> s = c.store.require("signings", c.param("id"));
        String step = c.str("step");
        if (!"chief".equals(step) && !"finance".equals(step) && !"validation".equals(step)) {
            throw Call.fail("审核步骤错误");
        }
        // Contracts use their own scale: 1 rejects, 2 passes and 0 undoes. A missing result is
        // read as -1 and fails.
        long result = c.num("result", -1);
        if (result < 0 || result > 2) {
            throw Call.fail("审核结果错误");
        }
        long chief = Store.number(s.get("chiefStatus")), finance = Store.number(s.get("financeStatus")),
                validation = Store.number(s.get("validationStatus"));
        // Once the contract has passed (validation 2) or the director has rejected it, only undo
        // is still accepted.
        if (contractStatus(s) >= 2 && result != 0) {
            throw Call.fail("该合同已审核完成");
        }
        // own is this step's status, previous the status before it and next the status after it.
        // For the director, previous is fixed at 2, so its check always passes; for validation,
        // next is fixed at 0. Example: with chief 2 and finance 0, a finance pass sets finance to
        // 2; undoing chief then fails because next is 2, while undoing finance works as long as
        // validation is not 2.
        long own = "chief".equals(step) ? chief : "finance".equals(step) ? finance : validation;
        long previous = "chief".equals(step) ? 2 : "finance".equals(step) ? chief : finance;
        long next = "chief".equals(step) ? finance : "finance".equals(step) ? validation : 0;
        // An undo needs the step to be taken and the next step not passed; a new result needs the
        // step untaken and the previous one passed.
        if (result == 0) {
            if (own == 0 || next == 2) {
                throw Call.fail("不能撤销该审核");
            }
        } else if (own != 0) {
            throw Call.fail("该步骤已审核");
        } else if (previous != 2) {
            throw Call.fail("请等待上一步审核");
        }
        Map<String, Object> me = c.account();
        // The field names are built from the step name, for example financeStatus, financeAuditor
        // and financeTime; an undo sets them to 0 or null.
        s.put(step + "Status", result);
        s.put(step + "Auditor", result == 0 ? 0 : me.get("userId"));
        s.put(step + "AuditorName", result == 0 ? null : me.get("nickname"));
        s.put(step + "AuditorMobile", result == 0 ? null : me.get("mobile"));
        s.put(step + "Name", result == 0 ? null : me.get("nickname"));
        s.put(step + "Time", result == 0 ? 0 : System.currentTimeMillis());
        if (result != 0) {
            // reason keeps only the remark of the latest deciding step; an undo leaves it as it
            // was.
            s.put("reason", c.str("remark"));
        } else {
            // undoing a step undoes the ones after it
            for (String later : "chief".equals(step) ? new String[] {"finance", "validation"}
                    : "finance".equals(step) ? new String[] {"validation"} : new String[0]) {
                // Later steps get only their Status and Auditor reset to 0; their names and times
                // are kept as they were.
                s.put(later + "Status", 0);
                s.put(later + "Auditor", 0);
            }
        }
        return Store.view(s);
    }

    /** 0 not audited yet, 1 under way, 2 passed (customer service passed), 3 the director rejected. */
    private static int contractStatus(Map<String, Object> s) {
        // A passed validation is checked first, so it wins over everything. Otherwise a director's
        // rejection (1) gives 3, and any other director value gives 1 if set or 0 if untouched.
        // Finance and validation rejections therefore never show as 3.
        if (Store.number(s.get("validationStatus")) == 2) {
            return 2;
        }
        if (Store.number(s.get("chiefStatus")) == 1) {
            return 3;
        }
        return Store.number(s.get("chiefStatus")) == 0 ? 0 : 1;
    }

    private static Map<String, Object> opportunityOfSigning(Call c, Map<String, Object> s) {
        // A signing points at its opportunity directly or through its business's opportunityId;
        // the result is null when neither route leads to a stored opportunity.
        if (s.get("opportunityId") != null) {
            return c.store.find("opportunity", "id", s.get("opportunityId"));
        }
        Map<String, Object> business = c.store.find("business", "id", s.get("businessId"));
        return business == null ? null : c.store.find("opportunity", "id", business.get("opportunityId"));
    }

    /** The signing (contract) of an opportunity, through its business. */
    private static Map<String, Object> signingOf(Call c, Object opportunityId) {
        // All signings are scanned and the first match is returned, so an opportunity with several
        // signings is measured by the first one in collection order.
        for (Map<String, Object> s : c.store.collection("signings")) {
            Map<String, Object> o = opportunityOfSigning(c, s);
            if (o != null && Store.same(o.get("id"), opportunityId)) {
                return s;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ reports

    /**
     * accuse/add {accuseKey, targetId, reason, desc}: a pending report of an opportunity;
     * {"id"}. One pending report per person and information.
     */
    static Object addAccuse(Call c) {
        Map<String, Object> o = c.store.require("opportunity", c.param("targetId"));
        String desc = c.required("desc", "请填写举报详情");
        // Only a pending report blocks a new one; once a report is audited, the same person may
        // report the same information again.
        for (Map<String, Object> a : c.store.collection("accuses")) {
            if (Store.same(a.get("oppId"), o.get("id")) && Store.same(a.get("accuseUserId"), c.userId())
                    && Store.number(a.get("status")) == 0) {
                throw Call.fail("您已举报过该信息，请等待审核");
            }
        }
        Map<String, Object> me = c.account();
        Map<String, Object> r = new LinkedHashMap<>();
        long id = c.store.nextId("accuses");
        r.put("id", id);
        // The id is written both as id and as accuseId, because the list and detail answers read
        // accuseId.
        r.put("accuseId", id);
        r.put("accuseKey", c.str("accuseKey"));
        r.put("oppId", o.get("id"));
        r.put("reason", c.str("reason"));
        // desc is stored trimmed; reason and accuseKey are kept as sent.
        r.put("desc", desc.trim());
        r.put("accuseUserId", me.get("userId"));
        r.put("accuseNickName", me.get("nickname"));
        r.put("accuseMobile", me.get("mobile"));
        r.put("accuseTime", System.currentTimeMillis());
        r.put("status", 0);
        c.store.collection("accuses").add(r);
        return Handlers.idOf(r.get("id"));
    }

    /**
     * accuse/list {pluginType 0 all / 1 transfer / 2 siting, cityId, auditStatus (0..2, others
     * all), keyword}: {accuseId, pluginId, oppTitle, oppMobile, contact, status, accuseTime}.
     */
    static Object accuseList(Call c) {
        long pluginType = c.num("pluginType", 0);
        // pluginType 1 and 2 map to fixed plugin ids; any other value, including the default 0,
        // keeps all plugins.
        String plugin = pluginType == 1 ? "xw:transfer" : pluginType == 2 ? "xw:siting" : null;
        long status = c.num("auditStatus", -1);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> a : c.store.collection("accuses")) {
            Map<String, Object> o = c.store.find("opportunity", "id", a.get("oppId"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("accuseId", a.get("id"));
            item.put("status", a.get("status"));
            item.put("accuseTime", a.get("accuseTime"));
            // When the opportunity is gone, the title, plugin, mobile and contact copied onto the
            // report when it was passed are shown instead.
            item.put("pluginId", o == null ? a.get("pluginId") : o.get("pluginId"));
            item.put("oppTitle", o == null ? a.get("oppTitle") : o.get("title"));
            item.put("oppMobile", o == null ? a.get("oppMobile") : o.get("mobile"));
            item.put("contact", o == null ? a.get("contact") : o.get("contact"));
            if (status >= 0 && status <= 2 && Store.number(a.get("status")) != status) {
                continue;
            }
            // The check runs against the item's plugin, so reports of deleted opportunities still
            // filter by their kept copy. matches() then applies the pluginId, city and keyword
            // filters, and with no opportunity a set plugin or city filter drops the item.
            if (plugin != null && !plugin.equals(item.get("pluginId"))) {
                continue;
            }
            if (!matches(c, o, item)) {
                continue;
            }
            found.add(item);
        }
        // The comparator's swapped arguments give newest-first order by report time before paging.
        found.sort((x, y) -> Handlers.compare(y.get("accuseTime"), x.get("accuseTime")));
        return Handlers.page(c, found);
    }

    /** accuse/detail {accuseId}: the report, the reported information, its publisher and the audit. */
    static Object accuseDetail(Call c) {
        Map<String, Object> a = c.store.require("accuses", c.param("accuseId"));
        Map<String, Object> o = c.store.find("opportunity", "id", a.get("oppId"));
        // The answer starts as a copy of every stored field of the report, then adds the renamed
        // and joined ones.
        Map<String, Object> data = new LinkedHashMap<>(a);
        data.put("accuseId", a.get("id"));
        data.put("auditStatus", a.get("status"));
        Object reason = a.get("reason");
        // Example: reason R and desc D give R：D; an empty or missing reason leaves desc alone.
        data.put("desc", reason == null || "".equals(reason) ? a.get("desc") : reason + "：" + a.get("desc"));
        if (o != null) {
            data.put("pluginId", o.get("pluginId"));
            data.put("oppTitle", o.get("title"));
            data.put("oppMobile", o.get("mobile"));
            data.put("contact", o.get("contact"));
            Map<String, Object> publisher = c.store.find("accounts", "userId", o.get("creator"));
            if (publisher != null) {
                data.put("publishId", publisher.get("userId"));
                data.put("publishNickName", publisher.get("nickname"));
                data.put("publishMobile", publisher.get("mobile"));
                data.put("publishCover", publisher.get("avatar"));
            }
        } else {
            // A deleted opportunity is reported with oppId 0, while the title and contact fields
            // kept on the report stay in the copy.
            data.put("oppId", 0);
        }
        return data;
    }

    /**
     * accuse/audit {accuseId, status 1 pass / 2 reject, action 0 close / 1 delete, punish,
     * notify}: a pending report only; passing closes (status 4) or deletes the opportunity.
     */
    static Object auditAccuse(Call c) {
        Map<String, Object> a = c.store.require("accuses", c.param("accuseId"));
        long status = c.num("status", 0);
        if (status != 1 && status != 2) {
            throw Call.fail("审核结果错误");
        }
        if (Store.number(a.get("status")) != 0) {
            throw Call.fail("该举报已审核");
        }
        Map<String, Object> me = c.account();
        a.put("status", status);
        a.put("auditUserId", me.get("userId"));
        a.put("auditNickName", me.get("nickname"));
        a.put("auditMobile", me.get("mobile"));
        a.put("auditTime", System.currentTimeMillis());
        if (status == 1) {
            // action, punish and notify are stored only for a passed report; a rejection leaves
            // the opportunity untouched.
            a.put("action", c.num("action", 0));
            a.put("punish", c.num("punish", 0));
            a.put("notify", c.num("notify", 0));
            Map<String, Object> o = c.store.find("opportunity", "id", a.get("oppId"));
            if (o != null) {
                // The opportunity's fields are copied onto the report before acting, which keeps
                // the list and detail answers readable after a delete removes the opportunity.
                a.put("oppTitle", o.get("title"));
                a.put("pluginId", o.get("pluginId"));
                a.put("oppMobile", o.get("mobile"));
                a.put("contact", o.get("contact"));
                // action 1 removes the opportunity from its collection; any other value closes it
                // with status 4 and a new updateTime.
                if (c.num("action", 0) == 1) {
                    c.store.collection("opportunity").remove(o);
                } else {
                    o.put("status", 4);
                    o.put("updateTime", System.currentTimeMillis());
                }
            }
        }
        return Store.view(a);
    }

    // ------------------------------------------------------------------ helpers

    private static int kind(Call c) {
        long kind = c.num("entranceType", 0);
        // Only 1 to 5 (SUPPLY to PAUSE) pass, and a missing param read as 0 fails, so
        // COLLECTIONS[0] is never read.
        if (kind < SUPPLY || kind > PAUSE) {
            throw Call.fail("审核类型错误");
        }
        return (int) kind;
    }

    /**
     * A record's opportunity: by its opportunityId, or through its service (the service itself
     * when it has no opportunity: it holds the title, plugin, contact and city too).
     */
    private static Map<String, Object> opportunityOf(Call c, Map<String, Object> r) {
        Object id = r.get("opportunityId");
        Map<String, Object> service = r.get("serviceId") == null ? null : c.store.find("services", "id", r.get("serviceId"));
        if (id == null && service != null) {
            id = service.get("opportunityId");
        }
        Map<String, Object> o = id == null ? null : c.store.find("opportunity", "id", id);
        // The service is returned only when neither route finds an opportunity; when both are
        // missing the result is null.
        return o != null ? o : service;
    }

    private static Map<String, Object> account(Call c, Object userId) {
        // A null or non-positive userId means the session user; any other id must belong to a
        // stored account or the call fails.
        Map<String, Object> a = userId == null || Store.number(userId) <= 0 ? c.account() : c.store.find("accounts", "userId", userId);
        if (a == null) {
            throw Call.fail("员工不存在");
        }
        return a;
    }

    /** A new pending record created by the session's user. */
    private static Map<String, Object> newRecord(Call c, String collection) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", c.store.nextId(collection));
        r.put("status", 0);
        r.put("creator", c.userId());
        r.put("createTime", System.currentTimeMillis());
        // The record is added before the caller fills in the rest, so the returned map is the
        // stored record itself and later puts change it.
        c.store.collection(collection).add(r);
        return r;
    }

    /** The day of the params year, month (1-based) and day, at midnight. */
    private static long day(Call c) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, so the result is midnight in the default time zone; month 3
        // becomes Calendar index 2, and missing parts take the defaults given here.
        calendar.clear();
        calendar.set((int) c.num("year", 1970), (int) c.num("month", 1) - 1, (int) c.num("day", 1));
        return calendar.getTimeInMillis();
    }

}
