package com.xw.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The computed answers of the résumé and certification part: the user's own résumé and
 * the user's certifications.
 *
 * Collections: "resumes" (one a user: userId and the fields of the app's ResumeInfoBean, its id
 * answered as resumeId), "certifications" (one a user: userId and the state of each kind -
 * transfer, siting, reservation, recruitment, identity: -1 not applied, 0 in audit, 1 certified,
 * 2 refused), "certificationApplies" (each application: userId, type, remark or the identity's
 * fields).
 */
final class Resumes {
    private static final String[] KINDS = {null, "transfer", "siting", "recruitment", "reservation", "identity"};

    private Resumes() {
    }

    // ---- résumé ----

    /** resume/get: my résumé, or a blank one (resumeId 0) when I have none. */
    static Object get(Call c) {
        Map<String, Object> r = c.store.find("resumes", "userId", c.userId());
        if (r == null) {
            Map<String, Object> blank = new LinkedHashMap<>();
            blank.put("resumeId", 0);
            blank.put("mobile", c.account().get("mobile"));
            blank.put("realName", "");
            blank.put("gender", 0);
            blank.put("workExperience", -1);
            blank.put("wages", -1);
            blank.put("isLock", 0);
            blank.put("isRealName", Store.same(certification(c, c.account()).get("identity"), 1) ? 1 : 0);
            blank.put("photos", new ArrayList<>());
            return blank;
        }
        return view(r);
    }

    /**
     * resume/update {realName, gender, birthdayYear, birthdayMonth, cityId, photos, ...}: saves my
     * résumé (the fields sent replace those kept; a first save creates it).
     */
    static Object update(Call c) {
        c.required("realName", "请输入姓名");
        long gender = c.num("gender", 0);
        if (gender != 1 && gender != 2) {
            throw Call.fail("请选择性别");
        }
        if (c.num("birthdayYear", 0) <= 0) {
            throw Call.fail("请选择出生年月");
        }
        Map<String, Object> r = c.store.find("resumes", "userId", c.userId());
        if (r == null) {
            r = new LinkedHashMap<>();
            r.put("id", c.store.nextId("resumes"));
            r.put("userId", c.userId());
            r.put("isLock", 0);
            r.put("workExperience", -1);
            r.put("wages", -1);
            r.put("createTime", System.currentTimeMillis());
            c.store.collection("resumes").add(r);
        }
        for (Map.Entry<String, Object> p : c.body.entrySet()) {
            if (!Handlers.RESERVED.contains(p.getKey()) && !p.getKey().equals("id") && !p.getKey().equals("resumeId")
                    && !p.getKey().equals("userId") && !p.getKey().equals("isLock")) {
                r.put(p.getKey(), p.getValue());
            }
        }
        r.put("mobile", c.account().get("mobile"));
        r.put("updateTime", System.currentTimeMillis());
        return view(r);
    }

    /** resume/refresh {resumeId}: puts the résumé (mine, or a résumé resource) on top again. */
    static Object refresh(Call c) {
        Object id = c.param("resumeId");
        Map<String, Object> r = c.store.find("resumes", "id", id);
        if (r != null && !Store.same(r.get("userId"), c.userId())) {
            r = null;
        }
        if (r == null) {
            r = c.store.find("resumeResources", "id", id);
        }
        if (r == null) {
            throw Call.fail("请先完善简历");
        }
        r.put("refreshTime", System.currentTimeMillis());
        return null;
    }

    /** resume/lock {isLock}: hides (1) or shows (0) my résumé to employers (no résumé: nothing to do). */
    static Object lock(Call c) {
        Map<String, Object> r = c.store.find("resumes", "userId", c.userId());
        if (r == null) {
            return null;
        }
        r.put("isLock", c.num("isLock", 0) == 1 ? 1 : 0);
        r.put("updateTime", System.currentTimeMillis());
        return null;
    }

    private static Map<String, Object> view(Map<String, Object> r) {
        Map<String, Object> v = Store.view(r);
        v.put("resumeId", r.get("id"));
        return v;
    }

    // ---- certification ----

    /**
     * The account's certifications: its record, or -1 for each kind (identity: the account's own
     * "identity" when it has one).
     */
    static Map<String, Object> certification(Call c, Map<String, Object> account) {
        Object userId = account.get("userId") != null ? account.get("userId") : account.get("id");
        Map<String, Object> r = c.store.find("certifications", "userId", userId);
        Map<String, Object> data = new LinkedHashMap<>();
        for (int type = 1; type < KINDS.length; type++) {
            Object state = r != null ? r.get(KINDS[type]) : null;
            if (state == null && type == 5) {
                state = account.get("identity");
            }
            data.put(KINDS[type], state != null ? state : -1);
        }
        return data;
    }

    /** certification/list: my certifications. */
    static Object list(Call c) {
        return certification(c, c.account());
    }

    /** certification/apply {type 1-4, remark}: applies for that certification (now in audit). */
    static Object apply(Call c) {
        long type = c.num("type", 0);
        if (type < 1 || type > 4) {
            throw Call.fail("认证类型错误");
        }
        Map<String, Object> record = startAudit(c, (int) type);
        Map<String, Object> application = application(c, (int) type);
        application.put("remark", c.str("remark") == null ? "" : c.str("remark"));
        return record;
    }

    /**
     * certification/identity {realName, idCard, frontId, backId, handId}: applies for the identity
     * certification with the ID card's photos (file ids).
     */
    static Object identity(Call c) {
        c.required("realName", "请输入真实姓名");
        String idCard = c.str("idCard");
        if (idCard == null || !idCard.matches("\\d{15}|\\d{17}[\\dXx]")) {
            throw Call.fail("请输入正确的身份证号");
        }
        for (String photo : new String[] {"handId", "frontId", "backId"}) {
            if (c.num(photo, 0) <= 0) {
                throw Call.fail("请上传身份证照片");
            }
        }
        Map<String, Object> record = startAudit(c, 5);
        Map<String, Object> application = application(c, 5);
        for (String field : new String[] {"realName", "idCard", "frontId", "backId", "handId"}) {
            application.put(field, c.param(field));
        }
        c.account().put("identity", 0);
        return record;
    }

    /** Puts the kind in audit; refuses while it is in audit or certified. */
    private static Map<String, Object> startAudit(Call c, int type) {
        Map<String, Object> r = c.store.find("certifications", "userId", c.userId());
        if (r == null) {
            r = new LinkedHashMap<>(certification(c, c.account()));
            r.put("id", c.store.nextId("certifications"));
            r.put("userId", c.userId());
            c.store.collection("certifications").add(r);
        }
        Object state = r.get(KINDS[type]);
        if (Store.same(state, 0)) {
            throw Call.fail("认证审核中，请耐心等待");
        }
        if (Store.same(state, 1)) {
            throw Call.fail("已经认证过了");
        }
        r.put(KINDS[type], 0);
        return Store.view(r);
    }

    private static Map<String, Object> application(Call c, int type) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", c.store.nextId("certificationApplies"));
        a.put("userId", c.userId());
        a.put("type", type);
        a.put("createTime", System.currentTimeMillis());
        c.store.collection("certificationApplies").add(a);
        return a;
    }
}
