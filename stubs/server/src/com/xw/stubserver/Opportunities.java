package com.xw.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The computed answers of the opportunities part: the lobby lists with their filters,
 * an opportunity's workbench (summary, pre-sale, servicing, signing), its details and dynamics,
 * its recommend tab, typed remarks and kept-invitation proofs.
 *
 * Collections: "opportunity" (shared), "business" (a claimed opportunity: opportunityId,
 * salesmanId, status 1 working, assistStatus, assistId), "assists" (an assist request: businessId,
 * opportunityId, pluginId, ownerId, assistUserId, status 1 asked / 2 assisting / 3 closed,
 * assistType), "remarks" (opportunityId, type, content, photoUrl, userId, nickname, createTime),
 * "services" (opportunityId, customerServiceUserId, ...), "recommendations" (shared),
 * "resourceConfirms" (opportunityId, content, nickname, createTime), "invitations" (retainList),
 * "employees".
 */
final class Opportunities {
    private Opportunities() {
    }

    /**
     * opportunity/list {pluginId, listMode, keyword, range, type | transferType (transfer or rent),
     * industryId, cityId | cityIds, districtId, minArea, maxArea, minRent, maxRent, ownerMobile,
     * mobile, assistType, category (1: waiting to be taken, as the service hall's 待领取),
     * hasInvitedNotReceive (1: invited by a merchant and taken by nobody), latitude, longitude,
     * orderBy}: a page of the kind's opportunities matching the filters (listMode 1: the assist
     * requests), each with who serves it. orderBy as the search screen names it: transfers 2 the
     * nearest to the location first, 3 the latest published, 4 the latest refreshed, 5 those
     * transferable empty first; find-shops 2 the latest published, 3 the latest refreshed; else
     * (默认排序) the latest published first.
     */
    static Object list(Call c) {
        String pluginId = c.str("pluginId");
        List<Map<String, Object>> found = new ArrayList<>();
        if (c.num("listMode", 0) == 1) {
            Object me = c.userId();
            long assistType = c.num("assistType", 0);
            for (Map<String, Object> a : c.store.collection("assists")) {
                Map<String, Object> o = c.store.find("opportunity", "id", a.get("opportunityId"));
                if (o == null || (pluginId != null && !pluginId.isEmpty() && !Store.same(o.get("pluginId"), pluginId))) {
                    continue;
                }
                if ((assistType == 1 && !Store.same(a.get("ownerId"), me)) || (assistType == 2 && !Store.same(a.get("assistUserId"), me))) {
                    continue;
                }
                Map<String, Object> item = Store.view(o);
                item.put("businessId", a.get("businessId"));
                item.put("assistId", a.get("id"));
                item.put("assistStatus", a.get("status"));
                item.put("assistType", a.get("assistType"));
                item.put("salesId", a.get("ownerId"));
                item.put("createTime", a.get("createTime"));
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("status", Store.same(a.get("status"), 1) ? 0 : a.get("status"));
                info.put("isNew", Store.same(a.get("status"), 1));
                item.put("assistInfo", info);
                found.add(withService(c, item));
            }
        } else {
            for (Map<String, Object> o : c.store.collection("opportunity")) {
                if ((pluginId == null || pluginId.isEmpty() || Store.same(o.get("pluginId"), pluginId)) && matches(c, o)) {
                    found.add(withService(c, Store.view(o)));
                }
            }
        }
        found.sort((a, b) -> Handlers.compare(b.get("createTime"), a.get("createTime")));
        long orderBy = c.num("orderBy", 1);
        boolean siting = "xw:siting".equals(pluginId);
        if (!siting && orderBy == 2) {
            found.sort((a, b) -> Double.compare(distance(c, a), distance(c, b)));
        } else if (orderBy == (siting ? 3 : 4)) {
            found.sort((a, b) -> Handlers.compare(b.get("updateTime"), a.get("updateTime")));
        } else if (!siting && orderBy == 5) {
            found.sort((a, b) -> Boolean.compare(!Store.same(field(b, "emptyTransfer"), 1), !Store.same(field(a, "emptyTransfer"), 1)));
        }
        return Handlers.page(c, found);
    }

    /** The record's distance from the location sent (km; unknown: farthest). */
    private static double distance(Call c, Map<String, Object> o) {
        Object lat = field(o, "latitude"), lng = field(o, "longitude");
        if (!(c.param("latitude") instanceof Number) || !(c.param("longitude") instanceof Number) || !(lat instanceof Number) || !(lng instanceof Number)) {
            return Double.MAX_VALUE;
        }
        return Businesses.distance(((Number) c.param("latitude")).doubleValue(), ((Number) c.param("longitude")).doubleValue(),
                ((Number) lat).doubleValue(), ((Number) lng).doubleValue());
    }

    /** The item with who serves its opportunity: serviceName and serviceIdentity ("" when nobody does). */
    private static Map<String, Object> withService(Call c, Map<String, Object> item) {
        Map<String, Object> service = service(c, item.get("id"));
        Map<String, Object> server = service == null ? null : c.store.find("accounts", "userId", service.get("customerServiceUserId"));
        item.put("serviceName", server == null ? "" : server.get("nickname"));
        item.put("serviceIdentity", server == null || server.get("position") == null ? "" : server.get("position"));
        return item;
    }

    private static boolean matches(Call c, Map<String, Object> o) {
        Map<String, Object> content = Store.content(o);
        String keyword = c.str("keyword");
        if (keyword != null && !keyword.isEmpty() && !(Handlers.contains(o.get("title"), keyword)
                || Handlers.contains(o.get("contact"), keyword) || Handlers.contains(o.get("mobile"), keyword)
                || Store.same(o.get("id"), keyword))) {
            return false;
        }
        String mobile = c.str("ownerMobile") != null ? c.str("ownerMobile") : c.str("mobile");
        if (mobile != null && !mobile.isEmpty() && !Store.same(o.get("mobile"), mobile)) {
            return false;
        }
        long range = c.num("range", 0);
        long status = Store.number(o.get("status"));
        if ((range == 1 && status > 1) || (range == 2 && status != 2) || (range == 3 && !Store.same(o.get("creator"), c.userId()))
                || (range == 4 && !Store.same(o.get("salesId"), c.userId()))) {
            return false;
        }
        Object type = c.param("transferType") != null ? c.param("transferType") : c.param("type");
        if (type instanceof Number && Store.number(type) > 0 && Store.number(content.get("type")) != Store.number(type)) {
            return false;
        }
        if (c.num("category", 0) == 1 && status != 0) {
            return false;
        }
        if (c.num("hasInvitedNotReceive", 0) == 1 && (status != 0 || c.store.collection("dynamics").stream()
                .noneMatch(d -> Store.same(d.get("opportunityId"), o.get("id")) && Store.same(d.get("type"), 1)))) {
            return false;
        }
        if (positive(c.param("industryId")) && !Store.same(field(o, "industryId"), c.param("industryId"))) {
            return false;
        }
        Object cities = c.param("cityIds");
        Object city = cities instanceof List && !((List<?>) cities).isEmpty() ? ((List<?>) cities).get(0) : c.param("cityId");
        if (positive(city) && !Store.same(o.get("cityId"), city)) {
            return false;
        }
        if (positive(c.param("districtId")) && !inDistrict(o, c.param("districtId"))) {
            return false;
        }
        return overlaps(o, "area", c.num("minArea", -2), c.num("maxArea", -2))
                && overlaps(o, "rent", c.num("minRent", -2), c.num("maxRent", -2));
    }

    /** Whether the record's value (or its min..max) meets the wanted min..max (bounds &lt;= 0: none). */
    private static boolean overlaps(Map<String, Object> o, String name, long min, long max) {
        String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        Object low = field(o, "min" + cap) != null ? field(o, "min" + cap) : field(o, name);
        Object high = field(o, "max" + cap) != null ? field(o, "max" + cap) : field(o, name);
        if (low == null && high == null) {
            return true;
        }
        return !(max > 0 && low != null && Store.number(low) > max) && !(min > 0 && high != null && Store.number(high) < min);
    }

    private static boolean inDistrict(Map<String, Object> o, Object districtId) {
        if (Store.same(field(o, "districtId"), districtId)) {
            return true;
        }
        Object ids = field(o, "districtIds");
        if (ids instanceof List) {
            for (Object id : (List<?>) ids) {
                if (Store.same(id, districtId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * opportunity/summary {opportunityId}: the opportunity with its business (businessInfoBean,
     * businessId, businessStatus: 1 while the business is worked (in service or being signed),
     * else its status), service id, isCurrent (1 when its service is closed: it may go online
     * again) and progress (1 recommending, 2 in business, 3 signed, 4 servicing).
     */
    static Object summary(Call c) {
        Map<String, Object> o = required(c);
        Map<String, Object> data = Store.view(o);
        Map<String, Object> business = business(c, o.get("id"));
        int procedure = 1;
        if (business != null) {
            data.put("businessInfoBean", Store.view(business));
            data.put("businessId", business.get("id"));
            data.put("salesId", business.get("salesmanId"));
            long status = Store.number(business.get("status"));
            data.put("businessStatus", status == 1 || status == 2 ? 1 : status);
            procedure = 2;
        }
        if (Store.number(o.get("status")) >= 2) {
            procedure = 3;
        }
        Map<String, Object> service = service(c, o.get("id"));
        if (service != null) {
            data.put("serviceId", service.get("id"));
            procedure = 4;
        }
        data.put("procedure", procedure);
        data.put("isCurrent", service != null && Store.same(service.get("state"), 2) ? 1 : 0);
        return data;
    }

    /**
     * opportunity/preSaleSummary {opportunityId}: {preSaleSummaryBean (status as the app's
     * OpportunityStatus: 1 unclaimed, 2 in business ...), remarkList (the latest 3 of its own
     * remarks, not its service's), remarkAuthorizations (the typed remarks the user may add: 1
     * interview, 2 contact, 3 invitation, 4 quote)}.
     */
    static Object preSaleSummary(Call c) {
        Map<String, Object> o = required(c);
        Map<String, Object> business = business(c, o.get("id"));
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("status", Store.number(o.get("status")) + 1);
        bean.put("salesId", business == null ? 0 : business.get("salesmanId"));
        bean.put("salesNickname", business == null ? null : business.get("salesmanName"));
        bean.put("businessCreateAt", business == null ? 0 : business.get("receiveTime"));
        bean.put("expiresAt", business == null ? 0 : business.get("overdueTime"));
        bean.put("creator", o.get("creator"));
        bean.put("creatorNickname", o.get("creatorNickname"));
        bean.put("oppCreateTime", o.get("createTime"));
        List<Map<String, Object>> remarks = remarks(c, o.get("id"));
        remarks.removeIf(r -> Store.same(r.get("category"), "service") || Store.same(r.get("category"), "serviceRemark"));
        bean.put("lastRemarkAt", remarks.isEmpty() ? 0 : remarks.get(0).get("createTime"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("preSaleSummaryBean", bean);
        data.put("remarkList", remarks.subList(0, Math.min(3, remarks.size())));
        data.put("remarkAuthorizations", business != null && Store.same(business.get("salesmanId"), c.userId())
                ? java.util.Arrays.asList(1, 2, 3, 4) : Collections.emptyList());
        return data;
    }

    /**
     * opportunity/serviceSummary {opportunityId}: {summaryBean (the service), serviceInfo (as a
     * service's detail gives it), exampleDetailsBean (its case, if written), historyList and
     * remarkList (latest 3 service records and remarks)}.
     */
    static Object serviceSummary(Call c) {
        Map<String, Object> o = required(c);
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> service = service(c, o.get("id"));
        data.put("summaryBean", service == null ? null : serviceBean(service));
        if (service != null) {
            Map<String, Object> info = Services.info(service);
            info.put("serviceId", service.get("id"));
            info.put("isPause", Boolean.TRUE.equals(service.get("isPause")));
            data.put("serviceInfo", info);
            Map<String, Object> example = c.store.find("example", "serviceId", service.get("id"));
            data.put("exampleDetailsBean", example == null ? null : Requirements.caseBean(example));
        }
        List<Map<String, Object>> history = new ArrayList<>();
        List<Map<String, Object>> remarks = new ArrayList<>();
        for (Map<String, Object> r : remarks(c, o.get("id"))) {
            (Store.same(r.get("category"), "service") ? history : Store.same(r.get("category"), "serviceRemark") ? remarks : new ArrayList<Map<String, Object>>()).add(r);
        }
        data.put("historyList", history.subList(0, Math.min(3, history.size())));
        data.put("remarkList", remarks.subList(0, Math.min(3, remarks.size())));
        return data;
    }

    /** recommendList/serviceSummary {opportunityId}: the opportunity's service (or none). */
    static Object recommendServiceSummary(Call c) {
        Map<String, Object> o = required(c);
        Map<String, Object> service = service(c, o.get("id"));
        return service == null ? new LinkedHashMap<String, Object>() : serviceBean(service);
    }

    /**
     * recommendList/list {opportunityId}: a page of the recommendations made for the opportunity
     * (to it, or to its service), the newest first; each with the recommended resource
     * (resourceId, resourceName, resourceMobile) and how it was handled (status: the handle
     * result, 0 none; subType; operator: who handled it, 0 nobody).
     */
    static Object recommendations(Call c) {
        Map<String, Object> o = required(c);
        Map<String, Object> service = service(c, o.get("id"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> r : c.store.collection("recommendations")) {
            if (Store.same(r.get("opportunityId"), o.get("id")) || (service != null && Store.same(r.get("serviceId"), service.get("id")))) {
                Map<String, Object> item = Store.view(r);
                item.put("resourceId", r.get("targetId"));
                item.put("resourceName", r.get("contact"));
                item.put("resourceMobile", r.get("mobile"));
                item.put("status", r.getOrDefault("handleResult", 0));
                item.put("subType", r.getOrDefault("subResult", 0));
                item.put("operator", r.getOrDefault("operator", 0));
                found.add(item);
            }
        }
        found.sort((a, b) -> Handlers.compare(b.get("recommendTime"), a.get("recommendTime")));
        return Handlers.page(c, found);
    }

    /**
     * opportunity/signedInfo {opportunityId}: the deal of the opportunity's business: quote,
     * payment and audits (none when there is no quote yet).
     */
    static Object signedInfo(Call c) {
        Map<String, Object> o = required(c);
        Map<String, Object> business = business(c, o.get("id"));
        Map<String, Object> deal = business == null ? null : c.store.find("signings", "businessId", business.get("id"));
        return deal == null ? new LinkedHashMap<String, Object>() : Store.view(deal);
    }

    /**
     * opportunity/fragDetail {opportunityId}: the opportunity with its latest five dynamics
     * (dynamicInfos) and how many there are (dynamicSize).
     */
    static Object fragDetail(Call c) {
        Map<String, Object> o = required(c);
        Map<String, Object> data = Store.view(o);
        List<Map<String, Object>> dynamics = new ArrayList<>();
        for (Map<String, Object> r : c.store.collection("resourceConfirms")) {
            if (Store.same(r.get("opportunityId"), o.get("id"))) {
                dynamics.add(Store.view(r));
            }
        }
        Handlers.newestFirst(dynamics);
        data.put("dynamicInfos", dynamics.subList(0, Math.min(5, dynamics.size())));
        data.put("dynamicSize", dynamics.size());
        return data;
    }

    /**
     * opportunity/setShowMobile {opportunityId, openMobile, showOther, otherPhone}: which numbers
     * the opportunity shows; showing another number needs one.
     */
    static Object setShowMobile(Call c) {
        Map<String, Object> o = required(c);
        String other = c.str("otherPhone");
        if (Store.number(c.param("showOther")) == 1 && (other == null || other.trim().isEmpty())) {
            throw Call.fail("请填写其他电话号码");
        }
        o.put("openMobile", c.param("openMobile"));
        o.put("showOther", c.param("showOther"));
        o.put("otherShowMobile", Store.number(c.param("showOther")) == 1 ? other : null);
        o.put("updateTime", System.currentTimeMillis());
        return Store.view(o);
    }

    /**
     * invitation/addNotes {opportunityId, type, text, photoIds, data}: a typed remark (2
     * interview, 3 contact, 4 invitation) by the user, its photos' urls as photoUrl: {"id", "value"}
     * of the new remark.
     */
    static Object addNotes(Call c) {
        Map<String, Object> o = required(c);
        String text = c.required("text", "请填写备注内容");
        Map<String, Object> a = c.account();
        long id = c.store.nextId("remarks");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", id);
        r.put("opportunityId", o.get("id"));
        r.put("type", c.param("type"));
        r.put("content", text);
        r.put("photoIds", c.param("photoIds"));
        List<String> urls = new ArrayList<>();
        if (c.param("photoIds") instanceof List) {
            for (Object photoId : (List<?>) c.param("photoIds")) {
                urls.add(c.base + StubServer.FILE_PATH + photoId);
            }
        }
        r.put("photoUrl", urls);
        r.put("data", c.param("data"));
        r.put("userId", c.userId());
        r.put("nickname", a.get("nickname") != null ? a.get("nickname") : a.get("name"));
        r.put("avatarUrl", a.get("avatarUrl"));
        r.put("createTime", System.currentTimeMillis());
        c.store.collection("remarks").add(r);
        return Handlers.idValue(id);
    }

    /** invitation/retainList {invitationId}: {"retainList": the kept proofs}. */
    static Object retainList(Call c) {
        Map<String, Object> invitation = c.store.require("invitations", c.param("invitationId"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("retainList", invitation.get("retainList") != null ? invitation.get("retainList") : Collections.emptyList());
        return data;
    }

    /**
     * invitation/retain, invitation/retainUpdate {invitationId, retainList}: keeps the invitation
     * with its proofs (at least one photo).
     */
    static Object retain(Call c) {
        Map<String, Object> invitation = c.store.require("invitations", c.param("invitationId"));
        Object photos = c.param("retainList");
        if (!(photos instanceof List) || ((List<?>) photos).isEmpty()) {
            throw Call.fail("请至少上传一张凭证照片");
        }
        invitation.put("retainList", photos);
        invitation.put("status", 1);
        invitation.put("updateTime", System.currentTimeMillis());
        return Store.view(invitation);
    }

    // ------------------------------------------------------------------ helpers

    private static Map<String, Object> required(Call c) {
        return c.store.require("opportunity", c.key("opportunityId"));
    }

    /** The working business (status 1, else the latest) of an opportunity, or null. */
    private static Map<String, Object> business(Call c, Object opportunityId) {
        Map<String, Object> found = null;
        for (Map<String, Object> b : c.store.collection("business")) {
            if (Store.same(b.get("opportunityId"), opportunityId) && (found == null || Store.same(b.get("status"), 1))) {
                found = b;
            }
        }
        return found;
    }

    private static Map<String, Object> service(Call c, Object opportunityId) {
        return c.store.find("services", "opportunityId", opportunityId);
    }

    private static Map<String, Object> serviceBean(Map<String, Object> service) {
        Map<String, Object> bean = Store.view(service);
        bean.put("customerServiceId", service.get("id"));
        return bean;
    }

    /** The opportunity's remarks, the newest first. */
    private static List<Map<String, Object>> remarks(Call c, Object opportunityId) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> r : c.store.collection("remarks")) {
            if (Store.same(r.get("opportunityId"), opportunityId)) {
                found.add(Store.view(r));
            }
        }
        return Handlers.newestFirst(found);
    }

    /** The record's field, else its content's. */
    private static Object field(Map<String, Object> o, String name) {
        return o.get(name) != null ? o.get(name) : Store.content(o).get(name);
    }

    private static boolean positive(Object v) {
        return v != null && !(v instanceof Map) && !(v instanceof List) && Store.number(v) > 0;
    }
}
