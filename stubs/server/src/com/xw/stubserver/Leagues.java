package com.xw.stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The computed answers of the league (franchise) part: the franchise customers
 * (leagues) of the lobby and of the service hall, one league's information, claiming it (an
 * invitation), asking for and taking a reception, giving either up, closing it, the after-sale
 * customer service, publishing and editing a league, its remarks, and registering its achievement
 * (the registered business with its shares).
 *
 * Collections: "league" (id, name, mobile, otherMobileOne, qqNum, wechart, detail, creator,
 * creatorName, publishTime, refreshTime, industrylist [{id, name}], projectlist [{id, name}],
 * cityIds, minInvestment / maxInvestment in 万元, preInvertmentTime in months, hasPartner,
 * hasExperience, hasProject, isCharge, chargeTime, status 1 on / 2 closed, deleteTime);
 * "invitations" (shared with the opportunities part, whose kept-invitation calls set status 1 =
 * kept: a claim of a league: leagueId, creator, creatorName, createTime, expireTime, state 0
 * following / 1 signing / 3 given up / 4 closed, requireReception 0 none / 1 asked / 2 taken,
 * requireTime, remark, giveupReason); "receptions" (leagueId, invitationId, creator, createTime,
 * status 0 following / 3 given up); "leagueServices" (the after-sale customer service: leagueId,
 * userId, userName, mobile, createTime, status 2 serving / 3 ended / 4 given up, endTime);
 * "registeBusiness" (a registered achievement: leagueId, creator, registTime, status 0 waiting /
 * 1 checked by the business / 3 checked by finance, amounts in fen, shares, photos ...);
 * "remarks" (shared: category "league", leagueId, type, text, userId, userName, createTime).
 */
final class Leagues {
    /** A claim (or a reception) must be followed up within this time. */
    private static final long FOLLOW_DAYS = 15 * Store.DAY;
    private static final int REMARK_MAX = 260;

    private Leagues() {
    }

    // ------------------------------------------------------------------ lists

    /**
     * league/list {keyword, projectIds, industryIds, cityIds, minInvestment, maxInvestment (fen),
     * preInvertmentTime, publishStartDate, publishEndDate, isCharge, status (0 unclaimed, 1 in
     * business, 2 charged without customer service, 3 closed; none: all but closed),
     * isMyInvitation, isMyPublish, orderBy (1 refreshed, 2 published, 4 charged; else newest)}:
     * a page of league rows.
     */
    static Object list(Call c) {
        String keyword = c.str("keyword");
        long isCharge = c.num("isCharge", -1);
        Object status = c.param("status");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> l : c.store.collection("league")) {
            if (!matches(c, l, keyword)) {
                continue;
            }
            if (isCharge >= 0 && Store.number(l.get("isCharge")) != isCharge) {
                continue;
            }
            long state = serviceStatus(c, l);
            if (status == null) {
                if (state == 3) {
                    continue;
                }
            } else if (Store.number(status) == 2) {
                if (state == 3 || Store.number(l.get("isCharge")) != 1 || service(c, l) != null) {
                    continue;
                }
            } else if (state != Store.number(status)) {
                continue;
            }
            if (c.num("isMyInvitation", 0) == 1) {
                Map<String, Object> inv = invitation(c, l);
                if (inv == null || !Store.same(inv.get("creator"), c.userId())) {
                    continue;
                }
            }
            if (c.num("isMyPublish", 0) == 1 && !Store.same(l.get("creator"), c.userId())) {
                continue;
            }
            found.add(l);
        }
        String by = c.num("orderBy", 0) == 1 ? "refreshTime" : c.num("orderBy", 0) == 4 ? "chargeTime" : "publishTime";
        found.sort((a, b) -> Handlers.compare(b.get(by), a.get(by)));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> l : found) {
            rows.add(row(c, l));
        }
        return Handlers.page(c, rows, Store::view);
    }

    /**
     * league/pending: a page of the leagues whose claimer asked for a reception nobody took yet
     * ({league, invitation, reception}).
     */
    static Object pending(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> l : c.store.collection("league")) {
            Map<String, Object> inv = invitation(c, l);
            if (inv != null && Store.number(inv.get("requireReception")) == 1 && Store.number(l.get("status")) != 2) {
                rows.add(business(c, l, inv));
            }
        }
        rows.sort((a, b) -> Handlers.compare(((Map<?, ?>) b.get("invitation")).get("requireTime"), ((Map<?, ?>) a.get("invitation")).get("requireTime")));
        return Handlers.page(c, rows, Store::view);
    }

    /**
     * business/myLeagueList {status (0 in business: not closed, 1 talking: claim open and not
     * charged, 2 signed: charged, 3 closed: claim given up or closed, or the league closed; else
     * all), timeRange (claimed in the last 1, 3, 6 or 12 months for 1 to 4; else any time), orderBy (2
     * oldest claim first, else newest)}: a page of my claims ({league, invitation, reception}).
     */
    static Object myLeagues(Call c) {
        long status = c.num("status", 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> inv : c.store.collection("invitations")) {
            Map<String, Object> l = c.store.find("league", "id", inv.get("leagueId"));
            if (l == null || !Store.same(inv.get("creator"), c.userId()) || !Businesses.inTimeRange(c, inv.get("createTime"))) {
                continue;
            }
            boolean closed = Store.number(inv.get("state")) >= 3 || Store.number(l.get("status")) == 2;
            boolean charged = Store.number(l.get("isCharge")) == 1;
            if ((status == 0 && closed) || (status == 1 && (closed || charged)) || (status == 2 && (closed || !charged))
                    || (status == 3 && !closed)) {
                continue;
            }
            rows.add(business(c, l, inv));
        }
        return Handlers.page(c, newest(c, rows, "invitation"), Store::view);
    }

    /**
     * business/myAssistLeagueList {assistStatus (4 assisting: my reception followed, the league not
     * charged, 2 done: followed and charged; else all), timeRange (taken in the last 1, 3, 6 or 12
     * months), orderBy}: a page of the receptions I took ({league, invitation, reception}).
     */
    static Object myReceptions(Call c) {
        long status = c.num("assistStatus", 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : c.store.collection("receptions")) {
            Map<String, Object> inv = c.store.find("invitations", "id", r.get("invitationId"));
            Map<String, Object> l = c.store.find("league", "id", r.get("leagueId"));
            if (inv == null || l == null || !Store.same(r.get("creator"), c.userId()) || !Businesses.inTimeRange(c, r.get("createTime"))) {
                continue;
            }
            boolean followed = Store.number(r.get("status")) == 0;
            boolean charged = Store.number(l.get("isCharge")) == 1;
            if ((status == 4 && !(followed && !charged)) || (status == 2 && !(followed && charged))) {
                continue;
            }
            Map<String, Object> row = business(c, l, inv);
            row.put("assistUserId", r.get("creator"));
            row.put("reception", receptionView(c, r));
            rows.add(row);
        }
        return Handlers.page(c, newest(c, rows, "reception"), Store::view);
    }

    /** The rows by the createTime of their part (newest first; the oldest first for orderBy 2). */
    private static List<Map<String, Object>> newest(Call c, List<Map<String, Object>> rows, String part) {
        boolean oldestFirst = c.num("orderBy", 0) == 2;
        rows.sort((a, b) -> {
            int byTime = Handlers.compare(((Map<?, ?>) a.get(part)).get("createTime"), ((Map<?, ?>) b.get(part)).get("createTime"));
            return oldestFirst ? byTime : -byTime;
        });
        return rows;
    }

    /** league/projects: the franchise brands a league may be for: {"objects": [...]}. */
    static Object projects(Call c) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> b : c.store.collection("brands")) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", b.get("id"));
            p.put("name", b.get("brandName"));
            p.put("brandName", b.get("brandName"));
            p.put("industryId", b.get("industryId"));
            list.add(p);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("objects", list);
        return data;
    }

    /**
     * league/hall {status, keyword, industryId}: a page of the charged leagues of the service
     * hall (those still waiting for a customer service first).
     */
    static Object hall(Call c) {
        String keyword = c.str("keyword");
        long industryId = c.num("industryId", 0);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> l : c.store.collection("league")) {
            if (Store.number(l.get("isCharge")) != 1 || Store.number(l.get("status")) == 2 || !matches(c, l, keyword)) {
                continue;
            }
            if (industryId > 0 && !hasId(l.get("industrylist"), industryId)) {
                continue;
            }
            found.add(l);
        }
        found.sort((a, b) -> {
            int byService = Boolean.compare(service(c, a) != null, service(c, b) != null);
            return byService != 0 ? byService : Handlers.compare(b.get("chargeTime"), a.get("chargeTime"));
        });
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> l : found) {
            rows.add(row(c, l));
        }
        return Handlers.page(c, rows, Store::view);
    }

    /**
     * league/applyList {keyword, status (2 serving, 3 ended), isAbandon}: a page of the leagues
     * the user serves or served as customer service, as rows of my services.
     */
    static Object applyList(Call c) {
        String keyword = c.str("keyword");
        long status = c.num("status", 0);
        boolean abandoned = c.num("isAbandon", 0) == 1;
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Map<String, Object>> services = new ArrayList<>(c.store.collection("leagueServices"));
        Handlers.newestFirst(services);
        for (Map<String, Object> s : services) {
            if (!Store.same(s.get("userId"), c.userId())) {
                continue;
            }
            long state = Store.number(s.get("status"));
            if (abandoned ? state != 4 : (status > 0 && state != status) || state == 4) {
                continue;
            }
            Map<String, Object> l = c.store.find("league", "id", s.get("leagueId"));
            if (l == null || !matches(c, l, keyword)) {
                continue;
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("id", l.get("id"));
            r.put("pluginId", "league");
            r.put("projectStr", title(l));
            r.put("name", l.get("name"));
            r.put("mobile", l.get("mobile"));
            r.put("status", state);
            r.put("serviceStatus", state == 2 ? 1 : state);
            r.put("chargeTime", l.get("chargeTime"));
            r.put("startTime", s.get("createTime"));
            r.put("deleteTime", s.get("endTime"));
            r.put("abandonTime", s.get("endTime"));
            r.put("minInvestment", l.get("minInvestment"));
            r.put("maxInvestment", l.get("maxInvestment"));
            rows.add(r);
        }
        return Handlers.page(c, rows, Store::view);
    }

    // ------------------------------------------------------------------ one league

    /** league/info {leagueId}: the league with its claim, reception, customer service and achievement. */
    static Object info(Call c) {
        Map<String, Object> l = league(c);
        Map<String, Object> info = new LinkedHashMap<>(l);
        Map<String, Object> inv = invitation(c, l);
        if (inv == null && Store.number(l.get("status")) == 2) {
            // a closed league shows its last claim
            for (Map<String, Object> i : c.store.collection("invitations")) {
                if (Store.same(i.get("leagueId"), l.get("id")) && (inv == null || Store.number(i.get("id")) > Store.number(inv.get("id")))) {
                    inv = i;
                }
            }
        }
        Map<String, Object> rec = inv == null ? null : reception(c, inv);
        Map<String, Object> service = service(c, l);
        Map<String, Object> record = c.store.find("registeBusiness", "leagueId", l.get("id"));
        info.put("invitationVo", inv == null ? null : invitationView(c, inv));
        info.put("receptionVo", rec == null ? null : receptionView(c, rec));
        info.put("invitatorName", inv == null ? null : inv.get("creatorName"));
        info.put("receptorName", rec == null ? null : rec.get("creatorName"));
        info.put("businessId", inv == null ? 0 : inv.get("id"));
        if (service != null) {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("id", service.get("id"));
            a.put("userId", service.get("userId"));
            a.put("userName", service.get("userName"));
            a.put("mobile", service.get("mobile"));
            a.put("createTime", service.get("createTime"));
            info.put("afterSaleVo", a);
            info.put("customServiceName", service.get("userName"));
        }
        if (record != null) {
            Map<String, Object> r = new LinkedHashMap<>();
            for (String k : new String[] {"id", "creator", "creatorName", "registTime", "status", "businessCheckName",
                    "businessCheckTime", "financeCheckName", "financeCheckTime"}) {
                r.put(k, record.get(k));
            }
            info.put("registeBusinessVo", r);
            info.put("achievementAmount", record.get("achievementAmount"));
            info.put("totalAmount", record.get("totalAmount"));
        }
        info.put("leagueProjectName", title(l));
        info.remove("districts");
        return info;
    }

    /** league/refresh {leagueId}: the league shows as refreshed now. */
    static Object refresh(Call c) {
        Map<String, Object> l = open(c);
        l.put("refreshTime", System.currentTimeMillis());
        return null;
    }

    /** league/close {leagueId}: closes the league (it leaves the lists); its claim ends. */
    static Object close(Call c) {
        Map<String, Object> l = open(c);
        long now = System.currentTimeMillis();
        l.put("status", 2);
        l.put("deleteTime", now);
        Map<String, Object> inv = invitation(c, l);
        if (inv != null && Store.number(l.get("isCharge")) != 1) {
            inv.put("state", 4);
            inv.put("closeTime", now);
        }
        Map<String, Object> s = service(c, l);
        if (s != null) {
            s.put("status", 3);
            s.put("endTime", now);
        }
        return null;
    }

    /** league/receive {leagueId}: the user claims the league: a new invitation of theirs. */
    static Object receive(Call c) {
        Map<String, Object> l = open(c);
        if (invitation(c, l) != null) {
            throw Call.fail("该业务已被领取");
        }
        Map<String, Object> inv = claim(c, l);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", l.get("id"));
        data.put("invitationId", inv.get("id"));
        data.put("status", 1);
        return data;
    }

    /** league/requireReception {invitationId, remark}: the claimer asks a colleague to receive the customer. */
    static Object requireReception(Call c) {
        Map<String, Object> inv = ownInvitation(c);
        if (Store.number(inv.get("requireReception")) != 0) {
            throw Call.fail("已请求接待");
        }
        inv.put("requireReception", 1);
        inv.put("requireTime", System.currentTimeMillis());
        inv.put("remark", c.str("remark"));
        return null;
    }

    /** league/cancelRequireReception {invitationId}: takes the request back (before anybody took it). */
    static Object cancelRequireReception(Call c) {
        Map<String, Object> inv = ownInvitation(c);
        if (Store.number(inv.get("requireReception")) != 1) {
            throw Call.fail("接待已被领取，不能取消");
        }
        inv.put("requireReception", 0);
        inv.put("requireTime", 0);
        return null;
    }

    /** league/receiveReception {invitationId}: a colleague takes the asked reception. */
    static Object receiveReception(Call c) {
        Map<String, Object> inv = activeInvitation(c, c.param("invitationId"));
        if (Store.same(inv.get("creator"), c.userId())) {
            throw Call.fail("您不能领取自己请求的接待");
        }
        if (Store.number(inv.get("requireReception")) != 1) {
            throw Call.fail("该接待已被领取");
        }
        Map<String, Object> a = c.account();
        long now = System.currentTimeMillis();
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", c.store.nextId("receptions"));
        r.put("leagueId", inv.get("leagueId"));
        r.put("invitationId", inv.get("id"));
        r.put("creator", c.userId());
        r.put("creatorName", name(a));
        r.put("creatorMobile", a.get("mobile"));
        r.put("createTime", now);
        r.put("expireTime", now + FOLLOW_DAYS);
        r.put("status", 0);
        c.store.collection("receptions").add(r);
        inv.put("requireReception", 2);
        return Handlers.idOf(r.get("id"));
    }

    /** league/abortReception {receptionId, reason}: the receiver gives the reception up (the request stays open). */
    static Object abortReception(Call c) {
        Map<String, Object> r = c.store.find("receptions", "id", c.param("receptionId"));
        if (r == null || Store.number(r.get("status")) != 0) {
            throw Call.fail("记录不存在");
        }
        if (!Store.same(r.get("creator"), c.userId())) {
            throw Call.fail("只有接待人可以放弃接待");
        }
        r.put("status", 3);
        r.put("giveupReason", c.required("reason", "请选择原因"));
        r.put("closeTime", System.currentTimeMillis());
        Map<String, Object> inv = c.store.find("invitations", "id", r.get("invitationId"));
        if (inv != null) {
            // the claimer's request stands: another colleague may take it
            inv.put("requireReception", 1);
        }
        return null;
    }

    /**
     * league/abortService {invitationId, reason}: the claimer gives the league up (not once an
     * achievement is registered nor while a colleague receives it); it goes back to the lobby.
     */
    static Object abortService(Call c) {
        Map<String, Object> inv = ownInvitation(c);
        Map<String, Object> l = c.store.require("league", inv.get("leagueId"));
        if (c.store.find("registeBusiness", "leagueId", l.get("id")) != null) {
            throw Call.fail("该业务已登记业绩");
        }
        if (Store.number(inv.get("requireReception")) == 2) {
            throw Call.fail("正在接待中");
        }
        inv.put("state", 3);
        inv.put("giveupReason", c.required("reason", "请选择原因"));
        inv.put("closeTime", System.currentTimeMillis());
        return null;
    }

    /**
     * league/updateEmployee {leagueId, id, userId, userName, mobile, type}: type 1 makes the
     * employee the league's customer service (ending the former one's), type 2 takes the
     * customer service away.
     */
    static Object updateEmployee(Call c) {
        Map<String, Object> l = open(c);
        long type = c.num("type", 1);
        Map<String, Object> s = service(c, l);
        long now = System.currentTimeMillis();
        if (type == 2) {
            if (s == null) {
                throw Call.fail("暂无专属客服");
            }
            s.put("status", 3);
            s.put("endTime", now);
        } else {
            Map<String, Object> employee = c.store.find("accounts", "userId", c.param("userId"));
            if (employee == null) {
                throw Call.fail("请选择员工");
            }
            if (s != null) {
                s.put("status", 3);
                s.put("endTime", now);
            }
            addService(c, l, employee, c.str("userName"));
        }
        return null;
    }

    /**
     * league/afterSale/abort {type, ids}: the customer services (by their ids) give their
     * service up (type 1).
     */
    static Object abortAfterSale(Call c) {
        Object ids = c.param("ids");
        List<?> list = ids instanceof List ? (List<?>) ids : Collections.singletonList(ids);
        for (Object id : list) {
            Map<String, Object> s = c.store.find("leagueServices", "id", id);
            if (s == null || Store.number(s.get("status")) != 2) {
                throw Call.fail("记录不存在");
            }
            if (!Store.same(s.get("userId"), c.userId())) {
                throw Call.fail("只有专属客服可以放弃服务");
            }
            s.put("status", 4);
            s.put("endTime", System.currentTimeMillis());
        }
        return null;
    }

    /** league/afterSale/create {leagueId, businessId, operateRemark}: the user takes the charged league's after-sale service. */
    static Object createAfterSale(Call c) {
        Map<String, Object> l = open(c);
        if (Store.number(l.get("isCharge")) != 1) {
            throw Call.fail("该加盟尚未收费");
        }
        if (service(c, l) != null) {
            throw Call.fail("该加盟已有专属客服");
        }
        Map<String, Object> s = addService(c, l, c.account(), null);
        s.put("operateRemark", c.str("operateRemark"));
        return Handlers.idOf(s.get("id"));
    }

    // ------------------------------------------------------------------ publishing

    /**
     * league/check {mobile}: whether a league may be published for the mobile: status 1 yes,
     * 2 one is published already.
     */
    static Object check(Call c) {
        String mobile = c.mobile();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", published(c, mobile) != null ? 2 : 1);
        return data;
    }

    /**
     * league/create {mobile, name, cityIds, industryIds, projectInfo, minInvestment and
     * maxInvestment (in millionths of 万元), preInvertmentTime, hasPartner, hasExperience,
     * hasProject, otherMobileOne, qqNum, wechart, detail, receive}: publishes a league (and claims
     * it when receive is 1): {"result": {id, invitationId, status}, "errorCode"}.
     */
    static Object create(Call c) {
        String mobile = c.mobile();
        if (published(c, mobile) != null) {
            throw Call.fail("信息已存在，不能重复发布");
        }
        c.required("name", "请填写客户姓名");
        Map<String, Object> a = c.account();
        long now = System.currentTimeMillis();
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("id", c.store.nextId("league"));
        l.put("mobile", mobile);
        l.put("creator", c.userId());
        l.put("creatorName", name(a));
        l.put("publishTime", now);
        l.put("refreshTime", now);
        l.put("isCharge", 0);
        l.put("status", 1);
        fill(c, l);
        c.store.collection("league").add(l);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("id", l.get("id"));
        result.put("status", 1);
        Map<String, Object> data = new LinkedHashMap<>();
        if (c.num("receive", 0) == 1) {
            Map<String, Object> inv = claim(c, l);
            result.put("invitationId", inv.get("id"));
        }
        data.put("result", result);
        return data;
    }

    /** league/update {leagueId, ...as create}: changes a league's information. */
    static Object update(Call c) {
        Map<String, Object> l = open(c);
        Map<String, Object> inv = invitation(c, l);
        if (!Store.same(l.get("creator"), c.userId()) && (inv == null || !Store.same(inv.get("creator"), c.userId()))
                && !Work.permissions(c, c.account()).stream().anyMatch(p -> Store.same(p.get("code"), 1125))) {
            throw Call.fail("您没有权限修改该信息");
        }
        fill(c, l);
        l.put("updateTime", System.currentTimeMillis());
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("id", l.get("id"));
        result.put("status", 1);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("result", result);
        return data;
    }

    // ------------------------------------------------------------------ remarks

    /** league/remark/list {leagueId}: a page of the league's remarks, newest first. */
    static Object remarks(Call c) {
        Map<String, Object> l = league(c);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> r : c.store.collection("remarks")) {
            if ("league".equals(r.get("category")) && Store.same(r.get("leagueId"), l.get("id"))) {
                found.add(r);
            }
        }
        found.sort((a, b) -> Handlers.compare(b.get("createAt"), a.get("createAt")));
        return Handlers.page(c, found, Store::view);
    }

    /**
     * league/remark/create {leagueId, type (0 plain, 1 invitation, 2 interview, 3 contact), text,
     * photoes, way, chatTime, ...}: a remark by the user.
     */
    static Object addRemark(Call c) {
        Map<String, Object> l = league(c);
        String text = text(c);
        Map<String, Object> a = c.account();
        long now = System.currentTimeMillis();
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", c.store.nextId("remarks"));
        for (Map.Entry<String, Object> p : c.body.entrySet()) {
            if (!Handlers.RESERVED.contains(p.getKey())) {
                r.put(p.getKey(), p.getValue());
            }
        }
        r.put("category", "league");
        r.put("leagueId", l.get("id"));
        r.put("type", c.num("type", 0));
        r.put("text", text);
        r.put("appText", text);
        r.put("content", text);
        r.put("photoes", photos(c.param("photoes")));
        r.put("userId", c.userId());
        r.put("userName", name(a));
        r.put("nickname", name(a));
        r.put("userPhotoUrl", a.get("avatar"));
        r.put("createAt", now);
        r.put("createTime", now);
        c.store.collection("remarks").add(r);
        return Handlers.idOf(r.get("id"));
    }

    /** league/remark/update {id (a remark of the league leagueId), text, type}: changes one of the user's own league remarks. */
    static Object updateRemark(Call c) {
        Map<String, Object> r = ownRemark(c);
        String text = text(c);
        if (c.param("type") != null) {
            r.put("type", c.num("type", 0));
        }
        r.put("text", text);
        r.put("appText", text);
        r.put("content", text);
        r.put("updateTime", System.currentTimeMillis());
        return null;
    }

    /** league/remark/delete {id}: deletes one of the user's own league remarks. */
    static Object deleteRemark(Call c) {
        Map<String, Object> r = ownRemark(c);
        c.store.collection("remarks").remove(r);
        return null;
    }

    // ------------------------------------------------------------------ achievements

    /**
     * registebusiness/allocation {recordId | leagueId}: the shares of a league's achievement:
     * those of a registered one, else the default ones (10% the publisher, the rest the claimer,
     * halved with the receiver): {leagueSimpleVo, businessAllocationVo}.
     */
    static Object allocation(Call c) {
        Map<String, Object> l;
        List<Object> shares = new ArrayList<>();
        if (c.num("recordId", 0) > 0) {
            Map<String, Object> record = c.store.require("registeBusiness", c.param("recordId"));
            l = c.store.require("league", record.get("leagueId"));
            if (record.get("businessAllocationVos") instanceof List) {
                shares.addAll((List<?>) record.get("businessAllocationVos"));
            }
        } else {
            l = league(c);
            Map<String, Object> inv = invitation(c, l);
            if (inv == null) {
                throw Call.fail("该加盟尚未领取");
            }
            Map<String, Object> rec = reception(c, inv);
            int rest = 100;
            Map<String, Object> publisher = c.store.find("accounts", "userId", l.get("creator"));
            if (publisher != null && !Store.same(l.get("creator"), inv.get("creator"))) {
                shares.add(share(l, publisher, 0, 10));
                rest -= 10;
            }
            if (rec != null) {
                shares.add(share(l, c.store.find("accounts", "userId", rec.get("creator")), 1, rest / 2));
                rest -= rest / 2;
            }
            shares.add(share(l, c.store.find("accounts", "userId", inv.get("creator")), 2, rest));
        }
        Map<String, Object> simple = new LinkedHashMap<>();
        simple.put("id", l.get("id"));
        simple.put("name", l.get("name"));
        simple.put("mobile", l.get("mobile"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("leagueSimpleVo", simple);
        data.put("businessAllocationVo", shares);
        return data;
    }

    /**
     * registebusiness/create {leagueId, totalAmount, achievementAmount (fen), allocationParams,
     * recipientDate, recipientWay, recipientor, hasInvoice, payPhotoes, hasContract, ...}:
     * registers the league's achievement, waiting for its audits; the claim turns to signing.
     */
    static Object createRecord(Call c) {
        Map<String, Object> l = open(c);
        Map<String, Object> inv = invitation(c, l);
        if (inv == null) {
            throw Call.fail("该加盟尚未领取");
        }
        if (c.store.find("registeBusiness", "leagueId", l.get("id")) != null) {
            throw Call.fail("该业务已登记业绩");
        }
        if (amount(c.param("totalAmount")).signum() <= 0) {
            throw Call.fail("请填写实收金额");
        }
        if (amount(c.param("achievementAmount")).signum() <= 0) {
            throw Call.fail("请填写业绩金额");
        }
        int total = 0;
        List<Object> shares = new ArrayList<>();
        if (c.param("allocationParams") instanceof List) {
            for (Object o : (List<?>) c.param("allocationParams")) {
                total += o instanceof Map ? (int) Store.number(((Map<?, ?>) o).get("proportion")) : 0;
                shares.add(o);
            }
        }
        if (total > 100) {
            throw Call.fail("分单比例之和不能超过100%");
        }
        Map<String, Object> a = c.account();
        long now = System.currentTimeMillis();
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", c.store.nextId("registeBusiness"));
        for (Map.Entry<String, Object> p : c.body.entrySet()) {
            if (!Handlers.RESERVED.contains(p.getKey()) && !"allocationParams".equals(p.getKey())) {
                r.put(p.getKey(), p.getValue());
            }
        }
        r.put("leagueId", l.get("id"));
        r.put("businessAllocationVos", shares);
        r.put("creator", c.userId());
        r.put("creatorName", name(a));
        r.put("customerId", l.get("id"));
        r.put("registTime", now);
        r.put("status", 0);
        Map<String, Object> simple = new LinkedHashMap<>();
        simple.put("id", l.get("id"));
        simple.put("name", l.get("name"));
        simple.put("mobile", l.get("mobile"));
        r.put("leagueInfo", simple);
        c.store.collection("registeBusiness").add(r);
        inv.put("state", 1);
        return Handlers.idOf(r.get("id"));
    }

    /** registebusiness/detail {id}: a registered achievement (its amounts in fen, as created). */
    static Object recordDetail(Call c) {
        return Store.view(c.store.require("registeBusiness", c.param("id")));
    }

    // ------------------------------------------------------------------ helpers

    private static Map<String, Object> share(Map<String, Object> l, Map<String, Object> account, int type, int proportion) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("leagueId", l.get("id"));
        s.put("userId", account == null ? 0 : account.get("userId"));
        s.put("userName", account == null ? "" : name(account));
        s.put("mobile", account == null ? "" : account.get("mobile"));
        s.put("departmentId", account == null ? 0 : account.get("departmentId"));
        s.put("departmentName", account == null ? "" : account.get("departmentName"));
        s.put("parentDepartmentName", account == null ? "" : account.get("parentDepartmentName"));
        s.put("type", type);
        s.put("proportion", proportion);
        return s;
    }

    /** A new claim of the league by the user. */
    private static Map<String, Object> claim(Call c, Map<String, Object> l) {
        Map<String, Object> a = c.account();
        long now = System.currentTimeMillis();
        Map<String, Object> inv = new LinkedHashMap<>();
        inv.put("id", c.store.nextId("invitations"));
        inv.put("leagueId", l.get("id"));
        inv.put("creator", c.userId());
        inv.put("creatorName", name(a));
        inv.put("creatorMobile", a.get("mobile"));
        inv.put("createTime", now);
        inv.put("expireTime", now + FOLLOW_DAYS);
        inv.put("state", 0);
        inv.put("requireReception", 0);
        inv.put("status", 0);
        c.store.collection("invitations").add(inv);
        return inv;
    }

    private static Map<String, Object> addService(Call c, Map<String, Object> l, Map<String, Object> account, String userName) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id", c.store.nextId("leagueServices"));
        s.put("leagueId", l.get("id"));
        s.put("userId", account.get("userId"));
        s.put("userName", userName != null && !userName.isEmpty() ? userName : name(account));
        s.put("mobile", account.get("mobile"));
        s.put("createTime", System.currentTimeMillis());
        s.put("status", 2);
        c.store.collection("leagueServices").add(s);
        return s;
    }

    /** The league's current claim (following or signing), or null. */
    private static Map<String, Object> invitation(Call c, Map<String, Object> l) {
        Map<String, Object> found = null;
        for (Map<String, Object> inv : c.store.collection("invitations")) {
            long state = Store.number(inv.get("state"));
            if (Store.same(inv.get("leagueId"), l.get("id")) && (state == 0 || state == 1)
                    && (found == null || Store.number(inv.get("id")) > Store.number(found.get("id")))) {
                found = inv;
            }
        }
        return found;
    }

    /** The claim's current reception, or null. */
    private static Map<String, Object> reception(Call c, Map<String, Object> inv) {
        for (Map<String, Object> r : c.store.collection("receptions")) {
            if (Store.same(r.get("invitationId"), inv.get("id")) && Store.number(r.get("status")) == 0) {
                return r;
            }
        }
        return null;
    }

    /** The league's serving customer service, or null. */
    private static Map<String, Object> service(Call c, Map<String, Object> l) {
        for (Map<String, Object> s : c.store.collection("leagueServices")) {
            if (Store.same(s.get("leagueId"), l.get("id")) && Store.number(s.get("status")) == 2) {
                return s;
            }
        }
        return null;
    }

    /** 0 unclaimed, 1 claimed, 3 closed. */
    private static long serviceStatus(Call c, Map<String, Object> l) {
        if (Store.number(l.get("status")) == 2) {
            return 3;
        }
        return invitation(c, l) != null ? 1 : 0;
    }

    private static Map<String, Object> invitationView(Call c, Map<String, Object> inv) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("invitationId", inv.get("id"));
        for (String k : new String[] {"leagueId", "creator", "creatorName", "creatorMobile", "createTime", "expireTime",
                "closeTime", "requireReception", "requireTime", "remark", "giveupReason"}) {
            v.put(k, inv.get(k));
        }
        v.put("status", Store.number(inv.get("state")));
        v.put("retained", Store.number(inv.get("status")) == 1 ? 1 : 0);
        v.put("retainedTime", Store.number(inv.get("status")) == 1 ? inv.get("updateTime") : 0);
        v.put("latestRemark", latestRemark(c, inv.get("leagueId")));
        return v;
    }

    private static Map<String, Object> receptionView(Call c, Map<String, Object> r) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("receptionId", r.get("id"));
        for (String k : new String[] {"leagueId", "invitationId", "creator", "creatorName", "creatorMobile", "createTime",
                "expireTime", "closeTime", "status", "remark", "giveupReason"}) {
            v.put(k, r.get(k));
        }
        v.put("latestRemark", latestRemark(c, r.get("leagueId")));
        return v;
    }

    private static String latestRemark(Call c, Object leagueId) {
        Map<String, Object> latest = null;
        for (Map<String, Object> r : c.store.collection("remarks")) {
            if ("league".equals(r.get("category")) && Store.same(r.get("leagueId"), leagueId)
                    && (latest == null || Handlers.compare(r.get("createAt"), latest.get("createAt")) > 0)) {
                latest = r;
            }
        }
        return latest == null ? null : (String) latest.get("text");
    }

    /** A league as a list row (no objects the app can't read back into its beans). */
    private static Map<String, Object> row(Call c, Map<String, Object> l) {
        Map<String, Object> row = new LinkedHashMap<>(l);
        row.remove("industrylist");
        row.remove("districts");
        Map<String, Object> inv = invitation(c, l);
        Map<String, Object> rec = inv == null ? null : reception(c, inv);
        row.put("invitationVo", inv == null ? null : invitationView(c, inv));
        row.put("receptionVo", rec == null ? null : receptionView(c, rec));
        row.put("serviceStatus", serviceStatus(c, l));
        return row;
    }

    private static Map<String, Object> business(Call c, Map<String, Object> l, Map<String, Object> inv) {
        Map<String, Object> rec = reception(c, inv);
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", inv.get("id"));
        b.put("leagueId", l.get("id"));
        b.put("salesmanId", inv.get("creator"));
        b.put("assistUserId", rec == null ? null : rec.get("creator"));
        b.put("league", row(c, l));
        b.put("invitation", invitationView(c, inv));
        b.put("reception", rec == null ? null : receptionView(c, rec));
        return b;
    }

    /** The league's project names, "、" between. */
    private static String title(Map<String, Object> l) {
        StringBuilder sb = new StringBuilder();
        if (l.get("projectlist") instanceof List) {
            for (Object p : (List<?>) l.get("projectlist")) {
                if (p instanceof Map) {
                    sb.append(sb.length() > 0 ? "、" : "").append(((Map<?, ?>) p).get("name"));
                }
            }
        }
        return sb.toString();
    }

    private static boolean matches(Call c, Map<String, Object> l, String keyword) {
        if (keyword != null && !keyword.isEmpty() && !(contains(l.get("name"), keyword) || contains(l.get("mobile"), keyword)
                || contains(l.get("otherMobileOne"), keyword) || contains(title(l), keyword))) {
            return false;
        }
        if (!anyOf(c.param("projectIds"), l.get("projectlist")) || !anyOf(c.param("industryIds"), l.get("industrylist"))) {
            return false;
        }
        if (c.param("cityIds") instanceof List && !((List<?>) c.param("cityIds")).isEmpty()) {
            boolean found = false;
            for (Object id : (List<?>) c.param("cityIds")) {
                found |= l.get("cityIds") instanceof List && ((List<?>) l.get("cityIds")).stream().anyMatch(x -> Store.same(x, id));
            }
            if (!found) {
                return false;
            }
        }
        long min = c.num("minInvestment", 0), max = c.num("maxInvestment", 0);
        if ((min > 0 && amount(l.get("maxInvestment")).movePointRight(6).longValue() < min)
                || (max > 0 && amount(l.get("minInvestment")).movePointRight(6).longValue() > max)) {
            return false;
        }
        long months = c.num("preInvertmentTime", 0);
        if (months > 0 && Store.number(l.get("preInvertmentTime")) != months) {
            return false;
        }
        long from = c.num("publishStartDate", 0), to = c.num("publishEndDate", 0);
        return (from <= 0 || Store.number(l.get("publishTime")) >= from) && (to <= 0 || Store.number(l.get("publishTime")) < to + Store.DAY);
    }

    /** Whether the id list param is empty or one of its ids is among the items' ids. */
    private static boolean anyOf(Object ids, Object items) {
        if (!(ids instanceof List) || ((List<?>) ids).isEmpty()) {
            return true;
        }
        for (Object id : (List<?>) ids) {
            if (hasId(items, Store.number(id))) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasId(Object items, long id) {
        if (items instanceof List) {
            for (Object o : (List<?>) items) {
                if (o instanceof Map && Store.number(((Map<?, ?>) o).get("id")) == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Takes the body's league fields into the record (investments from millionths of 万元). */
    private static void fill(Call c, Map<String, Object> l) {
        for (String k : new String[] {"name", "otherMobileOne", "qqNum", "wechart", "detail", "hasPartner", "hasExperience",
                "hasProject", "otherProject"}) {
            if (c.param(k) != null) {
                l.put(k, c.param(k) instanceof String ? ((String) c.param(k)).trim() : c.param(k));
            }
        }
        if (c.param("preInvertmentTime") != null) {
            l.put("preInvertmentTime", c.num("preInvertmentTime", 0));
        }
        for (String k : new String[] {"minInvestment", "maxInvestment"}) {
            if (c.param(k) != null) {
                l.put(k, new BigDecimal(amount(c.param(k)).divide(new BigDecimal(1000000)).stripTrailingZeros().toPlainString()));
            }
        }
        if (c.param("cityIds") instanceof List) {
            l.put("cityIds", new ArrayList<>((List<?>) c.param("cityIds")));
        }
        if (c.param("industryIds") instanceof List) {
            List<Object> industries = new ArrayList<>();
            for (Object id : (List<?>) c.param("industryIds")) {
                Map<String, Object> i = new LinkedHashMap<>();
                i.put("id", id);
                i.put("name", industryName(c, id));
                industries.add(i);
            }
            l.put("industrylist", industries);
        }
        if (c.param("projectInfo") instanceof List) {
            List<Object> projects = new ArrayList<>();
            for (Object o : (List<?>) c.param("projectInfo")) {
                if (o instanceof Map) {
                    Map<String, Object> p = new LinkedHashMap<>();
                    p.put("id", ((Map<?, ?>) o).get("projectId"));
                    p.put("name", ((Map<?, ?>) o).get("name"));
                    projects.add(p);
                }
            }
            l.put("projectlist", projects);
        }
    }

    /** An industry's name: the brands' industries are the only ones the stand-in knows. */
    private static String industryName(Call c, Object id) {
        for (Map<String, Object> l : c.store.collection("league")) {
            if (l.get("industrylist") instanceof List) {
                for (Object o : (List<?>) l.get("industrylist")) {
                    if (o instanceof Map && Store.same(((Map<?, ?>) o).get("id"), id)) {
                        return (String) ((Map<?, ?>) o).get("name");
                    }
                }
            }
        }
        return "";
    }

    /** Photos as {photoId, imageUrl}, from ids, urls or such objects. */
    private static List<Object> photos(Object value) {
        List<Object> photos = new ArrayList<>();
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                Map<String, Object> p = new LinkedHashMap<>();
                if (o instanceof Map) {
                    p.put("photoId", ((Map<?, ?>) o).get("photoId"));
                    p.put("imageUrl", ((Map<?, ?>) o).get("imageUrl"));
                } else if (o instanceof Number) {
                    p.put("photoId", o);
                } else if (o != null) {
                    p.put("imageUrl", o.toString());
                }
                photos.add(p);
            }
        }
        return photos;
    }

    private static String text(Call c) {
        String text = c.required("text", "请填写备注");
        if (text.length() > REMARK_MAX) {
            throw Call.fail("备注不能超过" + REMARK_MAX + "字");
        }
        return text.trim();
    }

    private static Map<String, Object> ownRemark(Call c) {
        Map<String, Object> r = c.store.find("remarks", "id", c.param("id"));
        if (r == null || !"league".equals(r.get("category"))) {
            throw Call.fail("记录不存在");
        }
        if (!Store.same(r.get("userId"), c.userId())) {
            throw Call.fail("只能修改自己的备注");
        }
        return r;
    }

    private static Map<String, Object> ownInvitation(Call c) {
        Map<String, Object> inv = activeInvitation(c, c.param("invitationId"));
        if (!Store.same(inv.get("creator"), c.userId())) {
            throw Call.fail("只有领取人可以操作");
        }
        return inv;
    }

    private static Map<String, Object> activeInvitation(Call c, Object id) {
        Map<String, Object> inv = c.store.find("invitations", "id", id);
        if (inv == null || inv.get("leagueId") == null || (Store.number(inv.get("state")) != 0 && Store.number(inv.get("state")) != 1)) {
            throw Call.fail("记录不存在");
        }
        return inv;
    }

    private static Map<String, Object> league(Call c) {
        return c.store.require("league", c.key("leagueId"));
    }

    /** The league, which must not be closed. */
    private static Map<String, Object> open(Call c) {
        Map<String, Object> l = league(c);
        if (Store.number(l.get("status")) == 2) {
            throw Call.fail("信息已关闭");
        }
        return l;
    }

    private static Map<String, Object> published(Call c, String mobile) {
        for (Map<String, Object> l : c.store.collection("league")) {
            if (Store.number(l.get("status")) != 2 && (Store.same(l.get("mobile"), mobile) || Store.same(l.get("otherMobileOne"), mobile))) {
                return l;
            }
        }
        return null;
    }

    private static String name(Map<String, Object> account) {
        Object n = account.get("nickname") != null ? account.get("nickname") : account.get("name");
        return n == null ? "" : n.toString();
    }

    private static boolean contains(Object value, String keyword) {
        return value != null && value.toString().contains(keyword);
    }

    private static BigDecimal amount(Object v) {
        try {
            return v == null ? BigDecimal.ZERO : new BigDecimal(v.toString());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}
