/*
 * Answers the work-management calls from the in-memory store held by each Call: permission groups
 * and per-employee grants, departments that form a tree through parentId, and employee records
 * kept in the accounts collection. Handlers that change data first check, through holds, that the
 * caller's permissions include a fixed code; holds counts the codes granted to him plus those of
 * his groups. The handler then looks up the target record and changes it in place. The caller's
 * range comes from his employeeAuths record, which auth creates empty on first use. That range
 * covers every department when authorizationScope is 1; otherwise it holds his authorised
 * departments and everything beneath them. List calls return either a single page holding every
 * item or a page built by Handlers.page.
 */
package com.xw.stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The computed answers of the work management part: departments, employees and
 * authorization.
 *
 * Collections: "departments" (id, name, type, parentId, ownerType 1 branch / 2 own store / 3
 * franchise, ownerId, cityId, districtId, address, latitude, longitude, protectRadius, status),
 * "departmentTypes" (id, name), "departmentNews" (a department's signed deals: departmentId,
 * opportunityId, title, pluginId, bussinessId, salesId, salesName, amount in fen, endTime),
 * "positions" (code, name, parentCode: 0 for a first level), "authItems" (the permissions: code,
 * name, type, typeName), "authGroups" (id, groupName, codes), "employeeAuths" (one an employee:
 * userId, departmentIds, cityIds, groupIds). Employees are the "accounts" whose isEmployee is
 * true; an employee's id is his userId. An account's "permissions" are the operations granted
 * him; what he may do is those plus his groups' (see permissions).
 */
final class Work {
    private Work() {
    }

    // ---------------------------------------------------------------- permissions

    /**
     * The permissions of an account: the operations granted him and those of his groups, each
     * {id, code, name, type, typeName}, by kind then code.
     */
    static List<Map<String, Object>> permissions(Call c, Map<String, Object> account) {
        Set<Long> codes = new LinkedHashSet<>(grantedCodes(account));
        Map<String, Object> auth = c.store.find("employeeAuths", "userId", account.get("userId"));
        for (Object groupId : list(auth == null ? null : auth.get("groupIds"))) {
            Map<String, Object> group = c.store.find("authGroups", "id", groupId);
            if (group != null) {
                for (Object code : list(group.get("codes"))) {
                    codes.add(Store.number(code));
                }
            }
        }
        return items(c, codes);
    }

    /** authorization/items: my permissions (all on one page). */
    static Object items(Call c) {
        return all(permissions(c, c.account()));
    }

    private static List<Long> grantedCodes(Map<String, Object> account) {
        List<Long> codes = new ArrayList<>();
        for (Object p : list(account.get("permissions"))) {
            Object code = p instanceof Map ? ((Map<?, ?>) p).get("code") : p;
            codes.add(Store.number(code));
        }
        return codes;
    }

    /** The catalogue's items of these codes, by kind then code. */
    private static List<Map<String, Object>> items(Call c, Iterable<Long> codes) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Long code : codes) {
            Map<String, Object> item = c.store.find("authItems", "code", code);
            Map<String, Object> it = new LinkedHashMap<>();
            it.put("id", item != null ? item.get("id") : code);
            it.put("code", code);
            it.put("name", item != null ? item.get("name") : "权限" + code);
            it.put("type", item != null ? item.get("type") : 0);
            it.put("typeName", item != null ? item.get("typeName") : "");
            found.add(it);
        }
        found.sort((a, b) -> Store.number(a.get("type")) != Store.number(b.get("type"))
                ? Long.compare(Store.number(a.get("type")), Store.number(b.get("type")))
                : Long.compare(Store.number(a.get("code")), Store.number(b.get("code"))));
        return found;
    }

    /** An employee's authorization record (created empty when he has none). */
    private static Map<String, Object> auth(Call c, Object userId) {
        Map<String, Object> a = c.store.find("employeeAuths", "userId", userId);
        if (a == null) {
            a = new LinkedHashMap<>();
            a.put("id", c.store.nextId("employeeAuths"));
            a.put("userId", userId);
            a.put("departmentIds", new ArrayList<>());
            a.put("cityIds", new ArrayList<>());
            a.put("groupIds", new ArrayList<>());
            c.store.collection("employeeAuths").add(a);
        }
        return a;
    }

    private static boolean holds(Call c, long code) {
        for (Map<String, Object> item : permissions(c, c.account())) {
            if (Store.number(item.get("code")) == code) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- groups

    /** authorization/groups {employeeId}: a page of an employee's groups, or (0) of all groups. */
    static Object groups(Call c) {
        long employeeId = c.num("employeeId", 0);
        List<Map<String, Object>> found = new ArrayList<>();
        Set<Long> mine = employeeId > 0 ? numbers(auth(c, employeeId).get("groupIds")) : null;
        for (Map<String, Object> g : c.store.collection("authGroups")) {
            if (mine == null || mine.contains(Store.number(g.get("id")))) {
                found.add(groupItem(c, g));
            }
        }
        return Handlers.page(c, found);
    }

    private static Map<String, Object> groupItem(Call c, Map<String, Object> g) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", g.get("id"));
        item.put("groupName", g.get("groupName"));
        item.put("createTime", g.get("createTime"));
        item.put("items", items(c, codesOf(g.get("codes"))));
        return item;
    }

    /** authorization/group {groupId}: a group with its permissions {groupId, groupName, codeList}. */
    static Object group(Call c) {
        Map<String, Object> g = c.store.find("authGroups", "id", c.param("groupId"));
        if (g == null) {
            throw Call.fail("权限组不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("groupId", g.get("id"));
        data.put("groupName", g.get("groupName"));
        data.put("codeList", items(c, codesOf(g.get("codes"))));
        return data;
    }

    /** authorization/addGroup {groupName, codes} (needs 1027): {id}. */
    static Object addGroup(Call c) {
        if (!holds(c, 1027)) {
            throw Call.fail("您没有权限");
        }
        String name = checkGroup(c, 0);
        Map<String, Object> g = new LinkedHashMap<>();
        long id = c.store.nextId("authGroups");
        g.put("id", id);
        g.put("groupName", name);
        g.put("codes", new ArrayList<>(codesOf(c.param("codes"))));
        g.put("createTime", System.currentTimeMillis());
        c.store.collection("authGroups").add(g);
        return Handlers.idOf(id);
    }

    /** authorization/updateGroup {groupId, groupName, codes} (needs 1028). */
    static Object updateGroup(Call c) {
        if (!holds(c, 1028)) {
            throw Call.fail("您没有权限");
        }
        Map<String, Object> g = c.store.find("authGroups", "id", c.param("groupId"));
        if (g == null) {
            throw Call.fail("权限组不存在");
        }
        g.put("groupName", checkGroup(c, Store.number(g.get("id"))));
        g.put("codes", new ArrayList<>(codesOf(c.param("codes"))));
        g.put("updateTime", System.currentTimeMillis());
        return Handlers.idOf(Store.number(g.get("id")));
    }

    private static String checkGroup(Call c, long self) {
        String name = c.text("groupName");
        if (name.isEmpty()) {
            throw Call.fail("请填写名称");
        }
        if (codesOf(c.param("codes")).isEmpty()) {
            throw Call.fail("请选择权限");
        }
        for (Map<String, Object> other : c.store.collection("authGroups")) {
            if (name.equals(other.get("groupName")) && Store.number(other.get("id")) != self) {
                throw Call.fail("权限组名称已存在");
            }
        }
        return name;
    }

    // ---------------------------------------------------------------- an employee's permissions

    /**
     * authorization/manager {employeeId}: {myAuthorizationItems (mine), employeeAuthorizationItems
     * (the operations granted him), employeeGroupItems, departmentItems, cityItems}.
     */
    static Object manager(Call c) {
        Map<String, Object> e = employee(c, c.param("employeeId"));
        Map<String, Object> a = auth(c, e.get("userId"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("myAuthorizationItems", permissions(c, c.account()));
        data.put("employeeAuthorizationItems", items(c, grantedCodes(e)));
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Object id : list(a.get("groupIds"))) {
            Map<String, Object> g = c.store.find("authGroups", "id", id);
            if (g != null) {
                groups.add(groupItem(c, g));
            }
        }
        data.put("employeeGroupItems", groups);
        data.put("departmentItems", departmentItems(c, list(a.get("departmentIds"))));
        data.put("cityItems", cityItems(c, list(a.get("cityIds"))));
        return data;
    }

    /**
     * authorization/setPermits {employeeId, codes} (needs 1025): grants these operations; those he
     * holds that I may not grant stay his.
     */
    static Object setPermits(Call c) {
        if (!holds(c, 1025)) {
            throw Call.fail("您没有权限");
        }
        Map<String, Object> e = employee(c, c.param("employeeId"));
        Set<Long> mine = new HashSet<>();
        for (Map<String, Object> item : permissions(c, c.account())) {
            mine.add(Store.number(item.get("code")));
        }
        Set<Long> codes = new LinkedHashSet<>();
        for (Long code : grantedCodes(e)) {
            if (!mine.contains(code)) {
                codes.add(code);
            }
        }
        for (Long code : codesOf(c.param("codes"))) {
            if (mine.contains(code)) {
                codes.add(code);
            }
        }
        List<Map<String, Object>> granted = new ArrayList<>();
        for (Map<String, Object> item : items(c, codes)) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("code", item.get("code"));
            p.put("name", item.get("name"));
            granted.add(p);
        }
        e.put("permissions", granted);
        return null;
    }

    /** authorization/departments {employeeId}: his authorised departments (one page). */
    static Object departments(Call c) {
        Map<String, Object> e = employee(c, c.param("employeeId"));
        return all(departmentItems(c, list(auth(c, e.get("userId")).get("departmentIds"))));
    }

    /** authorization/cities {employeeId}: his authorised cities, or (0) every city {code, name}. */
    static Object cities(Call c) {
        if (c.num("employeeId", 0) <= 0) {
            List<Object> ids = new ArrayList<>();
            for (Map<String, Object> city : c.store.collection("cities")) {
                ids.add(city.get("cityId"));
            }
            return all(cityItems(c, ids));
        }
        Map<String, Object> e = employee(c, c.param("employeeId"));
        return all(cityItems(c, list(auth(c, e.get("userId")).get("cityIds"))));
    }

    /** authorization/setCities {employeeId, cityIds} (needs 1025). */
    static Object setCities(Call c) {
        return setRange(c, "cityIds", "cityIds");
    }

    /** authorization/setDepartments {employeeId, departmentIds} (needs 1025). */
    static Object setDepartments(Call c) {
        for (Long id : codesOf(c.param("departmentIds"))) {
            if (c.store.find("departments", "id", id) == null) {
                throw Call.fail("部门不存在");
            }
        }
        return setRange(c, "departmentIds", "departmentIds");
    }

    /** authorization/setGroups {employeeId, groupIds} (needs 1026). */
    static Object setGroups(Call c) {
        if (!holds(c, 1026)) {
            throw Call.fail("您没有权限");
        }
        Map<String, Object> e = employee(c, c.param("employeeId"));
        auth(c, e.get("userId")).put("groupIds", new ArrayList<>(codesOf(c.param("groupIds"))));
        return null;
    }

    private static Object setRange(Call c, String param, String field) {
        if (!holds(c, 1025)) {
            throw Call.fail("您没有权限");
        }
        Map<String, Object> e = employee(c, c.param("employeeId"));
        auth(c, e.get("userId")).put(field, new ArrayList<>(codesOf(c.param(param))));
        return null;
    }

    private static List<Map<String, Object>> cityItems(Call c, List<Object> cityIds) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Object id : cityIds) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("code", id);
            item.put("name", cityName(c, id));
            found.add(item);
        }
        return found;
    }

    private static Object cityName(Call c, Object cityId) {
        Map<String, Object> city = c.store.find("cities", "cityId", cityId);
        return city != null ? city.get("cityName") : String.valueOf(cityId);
    }

    // ---------------------------------------------------------------- my range

    /** workmanage/info: {employeeCount, cityList [{code, name}], departmentList} of my range. */
    static Object workInfo(Call c) {
        Map<String, Object> a = auth(c, c.userId());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("employeeCount", managed(c).size());
        data.put("cityList", cityItems(c, list(a.get("cityIds"))));
        data.put("departmentList", departmentItems(c, list(a.get("departmentIds"))));
        return data;
    }

    /** My authorised departments and every department under them; all with authorizationScope 1. */
    private static Set<Long> myDepartmentIds(Call c) {
        Set<Long> ids = new LinkedHashSet<>();
        if (Store.number(c.account().get("authorizationScope")) == 1) {
            for (Map<String, Object> d : c.store.collection("departments")) {
                ids.add(Store.number(d.get("id")));
            }
            return ids;
        }
        for (Object id : list(auth(c, c.userId()).get("departmentIds"))) {
            addSubtree(c, Store.number(id), ids);
        }
        return ids;
    }

    private static void addSubtree(Call c, long id, Set<Long> ids) {
        if (!ids.add(id)) {
            return;
        }
        for (Map<String, Object> d : c.store.collection("departments")) {
            if (Store.number(d.get("parentId")) == id) {
                addSubtree(c, Store.number(d.get("id")), ids);
            }
        }
    }

    /** The employees in my departments or my cities (everyone's with authorizationScope 1). */
    private static List<Map<String, Object>> managed(Call c) {
        boolean everyone = Store.number(c.account().get("authorizationScope")) == 1;
        Set<Long> departments = myDepartmentIds(c);
        Set<Long> cities = numbers(auth(c, c.userId()).get("cityIds"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> a : c.store.collection("accounts")) {
            if (isEmployee(a) && (everyone || departments.contains(Store.number(a.get("departmentId")))
                    || cities.contains(Store.number(a.get("cityId"))))) {
                found.add(a);
            }
        }
        return found;
    }

    private static boolean isEmployee(Map<String, Object> a) {
        return Boolean.TRUE.equals(a.get("isEmployee"));
    }

    // ---------------------------------------------------------------- departments

    /**
     * department/children {departmentId}: the departments right under one, or (0) the top ones of
     * my range (all on one page).
     */
    static Object children(Call c) {
        long parentId = c.num("departmentId", 0);
        Set<Long> mine = myDepartmentIds(c);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> d : c.store.collection("departments")) {
            long id = Store.number(d.get("id"));
            boolean top = !mine.contains(Store.number(d.get("parentId")));
            if (mine.contains(id) && (parentId == 0 ? top : Store.number(d.get("parentId")) == parentId)) {
                found.add(departmentItem(c, d));
            }
        }
        return all(found);
    }

    /** department/all: every department of my range, parents first (one page). */
    static Object allDepartments(Call c) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Long id : myDepartmentIds(c)) {
            Map<String, Object> d = c.store.find("departments", "id", id);
            if (d != null) {
                found.add(departmentItem(c, d));
            }
        }
        return all(found);
    }

    /** department/search {keyword}: a page of the departments of my range whose name holds it. */
    static Object search(Call c) {
        String keyword = c.text("keyword");
        Set<Long> mine = myDepartmentIds(c);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> d : c.store.collection("departments")) {
            if (mine.contains(Store.number(d.get("id"))) && String.valueOf(d.get("name")).contains(keyword)) {
                found.add(departmentItem(c, d));
            }
        }
        return Handlers.page(c, found);
    }

    /** department/types: the kinds of department (one page). */
    static Object types(Call c) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> t : c.store.collection("departmentTypes")) {
            found.add(Store.view(t));
        }
        return all(found);
    }

    /** department/info {departmentId}: the department for its editor (DepartmentInfoBean). */
    static Object info(Call c) {
        return departmentInfo(c, department(c, c.param("departmentId")));
    }

    /** department/manageInfo {departmentId}: {departmentInfo, childDepartmentList, signList}. */
    static Object manageInfo(Call c) {
        Map<String, Object> d = department(c, c.param("departmentId"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("departmentInfo", departmentInfo(c, d));
        List<Map<String, Object>> children = new ArrayList<>();
        for (Map<String, Object> child : c.store.collection("departments")) {
            if (Store.same(child.get("parentId"), d.get("id"))) {
                children.add(departmentItem(c, child));
            }
        }
        data.put("childDepartmentList", children);
        data.put("signList", news(c, d.get("id")));
        return data;
    }

    /**
     * department/add {name, type, parentId, ownerId, ownerType, cityId, districtId, latitude,
     * longitude, protectRadius, address} (needs 1010): {id}. A department outside my range joins
     * my authorised departments.
     */
    static Object add(Call c) {
        if (!holds(c, 1010)) {
            throw Call.fail("您没有权限");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        long id = c.store.nextId("departments");
        d.put("id", id);
        d.put("status", 1);
        d.put("createTime", System.currentTimeMillis());
        write(c, d, 0);
        c.store.collection("departments").add(d);
        if (!myDepartmentIds(c).contains(id)) {
            List<Object> ids = new ArrayList<>(list(auth(c, c.userId()).get("departmentIds")));
            ids.add(id);
            auth(c, c.userId()).put("departmentIds", ids);
        }
        return Handlers.idOf(id);
    }

    /** department/update {id, name, type, parentId, ownerId, ...} (needs 1012). */
    static Object update(Call c) {
        if (!holds(c, 1012)) {
            throw Call.fail("您没有权限");
        }
        Map<String, Object> d = department(c, c.param("id"));
        write(c, d, Store.number(d.get("id")));
        d.put("updateTime", System.currentTimeMillis());
        return Handlers.idOf(Store.number(d.get("id")));
    }

    private static void write(Call c, Map<String, Object> d, long self) {
        String name = c.text("name");
        if (name.isEmpty()) {
            throw Call.fail("请填写名称");
        }
        if (c.store.find("departmentTypes", "id", c.param("type")) == null) {
            throw Call.fail("请选择类型");
        }
        if (c.num("cityId", 0) <= 0) {
            throw Call.fail("请选择城市");
        }
        long parentId = c.num("parentId", 0);
        if (parentId > 0) {
            if (c.store.find("departments", "id", parentId) == null) {
                throw Call.fail("上级部门不存在");
            }
            if (self > 0) {
                Set<Long> below = new HashSet<>();
                addSubtree(c, self, below);
                if (below.contains(parentId)) {
                    throw Call.fail("上级部门不能是本部门或其下级部门");
                }
            }
        }
        long ownerId = c.num("ownerId", 0);
        if (ownerId > 0 && c.store.find("accounts", "userId", ownerId) == null) {
            throw Call.fail("主管不存在");
        }
        d.put("name", name);
        d.put("type", c.num("type", 0));
        d.put("parentId", parentId);
        d.put("ownerId", ownerId);
        if (self == 0) {
            d.put("ownerType", c.num("ownerType", 0));
        }
        d.put("cityId", c.num("cityId", 0));
        d.put("districtId", c.num("districtId", 0));
        for (String field : new String[]{"latitude", "longitude", "protectRadius", "address"}) {
            if (c.body.containsKey(field)) {
                d.put(field, c.param(field));
            }
        }
    }

    /** department/cancel {departmentId} (needs 1011): dissolves it; its staff keep no department. */
    static Object cancel(Call c) {
        if (!holds(c, 1011)) {
            throw Call.fail("您没有权限");
        }
        Map<String, Object> d = department(c, c.param("departmentId"));
        for (Map<String, Object> other : c.store.collection("departments")) {
            if (Store.same(other.get("parentId"), d.get("id"))) {
                throw Call.fail("请先解散下级部门");
            }
        }
        for (Map<String, Object> a : c.store.collection("accounts")) {
            if (Store.same(a.get("departmentId"), d.get("id"))) {
                setDepartment(c, a, 0);
            }
        }
        for (Map<String, Object> a : c.store.collection("employeeAuths")) {
            List<Object> ids = new ArrayList<>(list(a.get("departmentIds")));
            ids.removeIf(id -> Store.same(id, d.get("id")));
            a.put("departmentIds", ids);
        }
        c.store.collection("departments").remove(d);
        return null;
    }

    /** department/news {departmentId}: a page of its signed deals, newest first. */
    static Object newsList(Call c) {
        return Handlers.page(c, news(c, department(c, c.param("departmentId")).get("id")));
    }

    private static List<Map<String, Object>> news(Call c, Object departmentId) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> n : c.store.collection("departmentNews")) {
            if (Store.same(n.get("departmentId"), departmentId)) {
                found.add(Store.view(n));
            }
        }
        found.sort((a, b) -> Long.compare(Store.number(b.get("endTime")), Store.number(a.get("endTime"))));
        return found;
    }

    /** department/contacts {departmentId}: a page of its staff {employeeId, nickname, avatarUrl, mobile}. */
    static Object contacts(Call c) {
        Map<String, Object> d = department(c, c.param("departmentId"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> a : c.store.collection("accounts")) {
            if (isEmployee(a) && Store.same(a.get("departmentId"), d.get("id"))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("employeeId", a.get("userId"));
                item.put("nickname", a.get("nickname"));
                item.put("avatarUrl", a.get("avatar"));
                item.put("mobile", a.get("mobile"));
                found.add(item);
            }
        }
        return Handlers.page(c, found);
    }

    private static Map<String, Object> department(Call c, Object id) {
        Map<String, Object> d = id == null ? null : c.store.find("departments", "id", id);
        if (d == null) {
            throw Call.fail("部门不存在");
        }
        return d;
    }

    /** A department as a list row (DepartmentItemBean). */
    private static Map<String, Object> departmentItem(Call c, Map<String, Object> d) {
        Map<String, Object> item = new LinkedHashMap<>();
        for (String field : new String[]{"id", "name", "type", "cityId", "parentId", "ownerId", "status", "createTime", "ownerType"}) {
            item.put(field, d.get(field));
        }
        Map<String, Object> owner = Store.number(d.get("ownerId")) > 0 ? c.store.find("accounts", "userId", d.get("ownerId")) : null;
        item.put("ownerName", owner != null ? owner.get("nickname") : "");
        boolean hasChild = false;
        for (Map<String, Object> other : c.store.collection("departments")) {
            hasChild |= Store.same(other.get("parentId"), d.get("id"));
        }
        item.put("hasChild", hasChild);
        return item;
    }

    private static List<Map<String, Object>> departmentItems(Call c, List<Object> ids) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Object id : ids) {
            Map<String, Object> d = c.store.find("departments", "id", id);
            if (d != null) {
                found.add(departmentItem(c, d));
            }
        }
        return found;
    }

    /** A department in full (DepartmentInfoBean): kind, parent, manager, staff and performance. */
    static Map<String, Object> departmentInfo(Call c, Map<String, Object> d) {
        Map<String, Object> info = new LinkedHashMap<>();
        for (String field : new String[]{"id", "name", "type", "parentId", "longitude", "latitude", "ownerType", "address",
                "cityId", "districtId", "protectRadius"}) {
            info.put(field, d.get(field));
        }
        Map<String, Object> type = c.store.find("departmentTypes", "id", d.get("type"));
        info.put("typeName", type != null ? type.get("name") : "");
        Map<String, Object> parent = Store.number(d.get("parentId")) > 0 ? c.store.find("departments", "id", d.get("parentId")) : null;
        info.put("parentName", parent != null ? parent.get("name") : "");
        info.put("cityName", cityName(c, d.get("cityId")));
        Map<String, Object> owner = Store.number(d.get("ownerId")) > 0 ? c.store.find("accounts", "userId", d.get("ownerId")) : null;
        if (owner != null) {
            Map<String, Object> manager = new LinkedHashMap<>();
            manager.put("employeeId", owner.get("userId"));
            manager.put("name", owner.get("nickname"));
            manager.put("mobile", owner.get("mobile"));
            info.put("manager", manager);
        }
        int member = 0;
        for (Map<String, Object> a : c.store.collection("accounts")) {
            if (isEmployee(a) && Store.same(a.get("departmentId"), d.get("id"))) {
                member++;
            }
        }
        info.put("member", member);
        long total = 0;
        for (Map<String, Object> n : news(c, d.get("id"))) {
            total += Store.number(n.get("amount"));
        }
        info.put("totalAmount", total);
        return info;
    }

    // ---------------------------------------------------------------- employees

    /**
     * employee/managed {keyword, cityId, positionCode, entryTime}: a page of the employees I
     * manage. cityId may be a province's; positionCode a first level's; entryTime 1 within a
     * month, 2 three months, 3 half a year, 4 more than a year.
     */
    static Object managedList(Call c) {
        long cityId = c.num("cityId", 0);
        long positionCode = c.num("positionCode", 0);
        long entryTime = c.num("entryTime", 0);
        long now = System.currentTimeMillis();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> a : managed(c)) {
            long entry = Store.number(a.get("entryDate"));
            boolean inTime = entryTime <= 0
                    || (entryTime == 1 && entry >= now - 30 * Store.DAY)
                    || (entryTime == 2 && entry >= now - 90 * Store.DAY)
                    || (entryTime == 3 && entry >= now - 182 * Store.DAY)
                    || (entryTime == 4 && entry > 0 && entry < now - 365 * Store.DAY);
            if (inCity(a, cityId) && inPosition(c, a, positionCode) && inTime && hasKeyword(a, c.str("keyword"))) {
                found.add(employeeItem(c, a));
            }
        }
        return Handlers.page(c, found);
    }

    /** employee/search {keyword}: a page of all employees whose name or mobile holds it. */
    static Object searchEmployees(Call c) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> a : c.store.collection("accounts")) {
            if (isEmployee(a) && hasKeyword(a, c.str("keyword"))) {
                found.add(employeeItem(c, a));
            }
        }
        return Handlers.page(c, found);
    }

    /**
     * employee/nonEmployees {keyword, cityId, order}: a page of the users of my cities who are not
     * employees, and of those made employees here; status 0 may be made one, 1 disabled, 2 made
     * one. order 1 newest first, 2 oldest first.
     */
    static Object nonEmployees(Call c) {
        boolean everyone = Store.number(c.account().get("authorizationScope")) == 1;
        Set<Long> cities = numbers(auth(c, c.userId()).get("cityIds"));
        long cityId = c.num("cityId", 0);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> a : c.store.collection("accounts")) {
            boolean listed = !isEmployee(a) || Boolean.TRUE.equals(a.get("entered"));
            if (listed && (everyone || cities.contains(Store.number(a.get("cityId")))) && inCity(a, cityId)
                    && hasKeyword(a, c.str("keyword"))) {
                Map<String, Object> item = employeeItem(c, a);
                item.put("status", isEmployee(a) ? 2 : Store.number(a.get("status")) == 1 ? 1 : 0);
                found.add(item);
            }
        }
        long order = c.num("order", 0);
        if (order == 1 || order == 2) {
            found.sort((x, y) -> Long.compare(Store.number(x.get("createTime")), Store.number(y.get("createTime"))));
            if (order == 1) {
                Collections.reverse(found);
            }
        }
        return Handlers.page(c, found);
    }

    /** employee/entry {userId} (needs 1006): makes a user an employee: {id}. */
    static Object entry(Call c) {
        if (!holds(c, 1006)) {
            throw Call.fail("您没有权限");
        }
        Map<String, Object> a = c.store.find("accounts", "userId", c.param("userId"));
        if (a == null) {
            throw Call.fail("用户不存在");
        }
        if (isEmployee(a)) {
            throw Call.fail("该用户已是员工");
        }
        if (Store.number(a.get("status")) == 1) {
            throw Call.fail("该账号已禁用，不能入职");
        }
        a.put("isEmployee", true);
        a.put("entered", true);
        a.put("employeeId", a.get("userId"));
        a.put("entryDate", System.currentTimeMillis());
        setDepartment(c, a, 0);
        return Handlers.idOf(Store.number(a.get("userId")));
    }

    /** employee/get {employeeId}: the employee's record (EmployeeViewData). */
    static Object get(Call c) {
        Map<String, Object> a = c.store.find("accounts", "userId", c.param("employeeId"));
        if (a == null) {
            throw Call.fail("员工不存在");
        }
        Map<String, Object> e = new LinkedHashMap<>();
        int type = isEmployee(a) ? 1 : Boolean.TRUE.equals(a.get("quit")) ? 2 : 0;
        e.put("id", a.get("userId"));
        e.put("userId", a.get("userId"));
        e.put("name", a.get("nickname"));
        e.put("nickname", a.get("nickname"));
        e.put("mobile", a.get("mobile"));
        e.put("phone", a.get("mobile"));
        e.put("avatarUrl", a.get("avatar"));
        e.put("status", type);
        e.put("employeeType", type);
        e.put("accountStatus", Store.number(a.get("status")) == 1 ? 1 : 0);
        e.put("departmentId", Store.number(a.get("departmentId")));
        e.put("departmentName", a.get("departmentName"));
        Map<String, Object> position = position(c, a);
        e.put("positionCode", position != null ? position.get("code") : 0);
        e.put("positionName", position != null ? position.get("name") : a.get("position"));
        e.put("hiredTime", Store.number(a.get("entryDate")));
        e.put("cityId", a.get("cityId"));
        e.put("cityName", a.get("cityName"));
        e.put("smsStatus", Store.number(a.get("smsStatus")) == 1 ? 1 : 2);
        e.put("smsMax", Store.number(a.get("smsMax")));
        e.put("smsUsed", Store.number(a.get("smsUsed")));
        e.put("masterPhone", a.get("masterPhone"));
        Map<String, Object> master = a.get("masterPhone") == null ? null : c.store.find("accounts", "mobile", a.get("masterPhone"));
        e.put("masterName", master != null ? master.get("nickname") : a.get("masterPhone"));
        e.put("transferMedal", Store.number(a.get("xw:transfer")));
        e.put("findShopMedal", Store.number(a.get("xw:siting")));
        e.put("recruitmentMedal", Store.number(a.get("xw:recruitment")));
        e.put("reservationMedal", Store.number(a.get("xw:reservation")));
        return e;
    }

    /** employee/positions: {list: [{code, name, parentCode}]}. */
    static Object positions(Call c) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> p : c.store.collection("positions")) {
            found.add(Store.view(p));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", found);
        return data;
    }

    /** employee/department {userId, departmentId} (needs 1008; 0 for none). */
    static Object moveToDepartment(Call c) {
        Map<String, Object> a = changed(c, 1008);
        long departmentId = c.num("departmentId", 0);
        if (departmentId > 0 && c.store.find("departments", "id", departmentId) == null) {
            throw Call.fail("部门不存在");
        }
        setDepartment(c, a, departmentId);
        return updated(a);
    }

    /** employee/identity {userId, identity 1 employee / 2 not} (needs 1006 or 1007). */
    static Object identity(Call c) {
        long identity = c.num("identity", 0);
        Map<String, Object> a = changed(c, identity == 1 ? 1006 : 1007);
        if (identity == 1) {
            a.put("isEmployee", true);
            a.put("employeeId", a.get("userId"));
            a.put("quit", false);
            if (a.get("entryDate") == null) {
                a.put("entryDate", System.currentTimeMillis());
            }
        } else if (identity == 2) {
            a.put("isEmployee", false);
            a.put("employeeId", 0);
            a.put("quit", true);
            setDepartment(c, a, 0);
        } else {
            throw Call.fail("请选择身份");
        }
        return updated(a);
    }

    /** employee/hiredDate {userId, year, month, day} (needs 1055). */
    static Object hiredDate(Call c) {
        Map<String, Object> a = changed(c, 1055);
        LocalDate date;
        try {
            date = c.date();
        } catch (RuntimeException e) {
            throw Call.fail("日期不正确");
        }
        if (date.isAfter(LocalDate.now())) {
            throw Call.fail("入职时间不能晚于今天");
        }
        a.put("entryDate", Store.startOf(date));
        return updated(a);
    }

    /** employee/position {userId, positionCode} (needs 1057). */
    static Object setPosition(Call c) {
        Map<String, Object> a = changed(c, 1057);
        Map<String, Object> p = c.store.find("positions", "code", c.param("positionCode"));
        if (p == null) {
            throw Call.fail("职位不存在");
        }
        a.put("positionCode", p.get("code"));
        a.put("position", p.get("name"));
        return updated(a);
    }

    /** employee/workCity {userId, cityId} (needs 1058). */
    static Object workCity(Call c) {
        Map<String, Object> a = changed(c, 1058);
        long cityId = c.num("cityId", 0);
        if (cityId <= 0) {
            throw Call.fail("请选择城市");
        }
        a.put("cityId", cityId);
        Map<String, Object> city = c.store.find("cities", "cityId", cityId);
        if (city != null) {
            a.put("cityName", city.get("cityName"));
        }
        return updated(a);
    }

    /** employee/medals {userId, transfer, findShop, recruitment, reservation}: levels 0 to 7. */
    static Object medals(Call c) {
        Map<String, Object> a = changed(c, 0);
        String[][] fields = {{"transfer", "xw:transfer"}, {"findShop", "xw:siting"}, {"recruitment", "xw:recruitment"},
                {"reservation", "xw:reservation"}};
        for (String[] f : fields) {
            long level = c.num(f[0], 0);
            if (level < 0 || level > 7) {
                throw Call.fail("勋章不正确");
            }
        }
        for (String[] f : fields) {
            a.put(f[1], c.num(f[0], 0));
        }
        return updated(a);
    }

    /** employee/masterPhone {userId, masterPhone} (needs 1056; empty for none). */
    static Object masterPhone(Call c) {
        Map<String, Object> a = changed(c, 1056);
        String phone = c.text("masterPhone");
        if (phone.equals(a.get("mobile"))) {
            throw Call.fail("不能设置自己为师傅");
        }
        a.put("masterPhone", phone.isEmpty() ? null : phone);
        return updated(a);
    }

    /** sms/config {employeeIds, status 1 on / 2 off, max} (needs 1019): at most 2000 a month. */
    static Object smsConfig(Call c) {
        if (!holds(c, 1019)) {
            throw Call.fail("您没有权限");
        }
        long max = c.num("max", 0);
        if (max < 0 || max > 2000) {
            throw Call.fail("最高条数不能超过2000");
        }
        List<Map<String, Object>> employees = new ArrayList<>();
        for (Long id : codesOf(c.param("employeeIds"))) {
            employees.add(employee(c, id));
        }
        for (Map<String, Object> a : employees) {
            a.put("smsStatus", c.num("status", 2) == 1 ? 1 : 2);
            a.put("smsMax", max);
        }
        return null;
    }

    /** The account changed by an employee/* call, when I may change it (code 0: no permission needed). */
    private static Map<String, Object> changed(Call c, long code) {
        if (code > 0 && !holds(c, code)) {
            throw Call.fail("您没有权限");
        }
        Map<String, Object> a = c.store.find("accounts", "userId", c.param("userId"));
        if (a == null) {
            throw Call.fail("员工不存在");
        }
        return a;
    }

    /** {id, value}: the employee's id. */
    private static Object updated(Map<String, Object> a) {
        a.put("updateTime", System.currentTimeMillis());
        return Handlers.idValue(Store.number(a.get("userId")));
    }

    private static void setDepartment(Call c, Map<String, Object> a, long departmentId) {
        Map<String, Object> d = departmentId > 0 ? c.store.find("departments", "id", departmentId) : null;
        Map<String, Object> parent = d == null ? null : c.store.find("departments", "id", d.get("parentId"));
        a.put("departmentId", d == null ? 0 : departmentId);
        a.put("departmentName", d == null ? "" : d.get("name"));
        a.put("parentDepartmentName", parent == null ? "" : parent.get("name"));
    }

    private static Map<String, Object> employee(Call c, Object id) {
        Map<String, Object> a = id == null ? null : c.store.find("accounts", "userId", id);
        if (a == null) {
            throw Call.fail("员工不存在");
        }
        return a;
    }

    /** An account as a list row (EmployeeItem). */
    private static Map<String, Object> employeeItem(Call c, Map<String, Object> a) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", a.get("userId"));
        item.put("userId", a.get("userId"));
        item.put("type", a.get("type"));
        item.put("nickname", a.get("nickname"));
        item.put("mobile", a.get("mobile"));
        item.put("avatarUrl", a.get("avatar"));
        item.put("departmentId", Store.number(a.get("departmentId")));
        item.put("departmentName", a.get("departmentName"));
        item.put("status", Store.number(a.get("status")));
        Map<String, Object> d = c.store.find("departments", "id", a.get("departmentId"));
        Map<String, Object> parent = d == null ? null : c.store.find("departments", "id", d.get("parentId"));
        item.put("parentDepartmentId", parent == null ? 0 : parent.get("id"));
        item.put("parentDepartmentName", parent == null ? "" : parent.get("name"));
        item.put("createTime", a.get("createTime"));
        return item;
    }

    /** The account's position: by positionCode, else by the position's name. */
    private static Map<String, Object> position(Call c, Map<String, Object> a) {
        Map<String, Object> p = a.get("positionCode") != null ? c.store.find("positions", "code", a.get("positionCode")) : null;
        return p != null ? p : a.get("position") == null ? null : c.store.find("positions", "name", a.get("position"));
    }

    private static boolean inPosition(Call c, Map<String, Object> a, long code) {
        if (code <= 0) {
            return true;
        }
        Map<String, Object> p = position(c, a);
        return p != null && (Store.number(p.get("code")) == code || Store.number(p.get("parentCode")) == code);
    }

    /** A city's or (ending in 0000) a province's id; 0 for any. */
    private static boolean inCity(Map<String, Object> a, long cityId) {
        long own = Store.number(a.get("cityId"));
        return cityId <= 0 || own == cityId || (cityId % 10000 == 0 && own / 10000 == cityId / 10000);
    }

    private static boolean hasKeyword(Map<String, Object> a, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return true;
        }
        String k = keyword.trim();
        return String.valueOf(a.get("nickname")).contains(k) || String.valueOf(a.get("mobile")).contains(k);
    }

    // ---------------------------------------------------------------- helpers

    /** One page holding every item. */
    private static Map<String, Object> all(List<Map<String, Object>> found) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", found.size());
        data.put("pageIndex", 1);
        data.put("pageSize", Math.max(found.size(), 1));
        data.put("list", found);
        return data;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object v) {
        return v instanceof List ? (List<Object>) v : new ArrayList<>();
    }

    private static List<Long> codesOf(Object v) {
        List<Long> codes = new ArrayList<>();
        for (Object o : list(v)) {
            codes.add(Store.number(o));
        }
        return codes;
    }

    private static Set<Long> numbers(Object v) {
        return new HashSet<>(codesOf(v));
    }
}
