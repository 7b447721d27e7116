package com.xw.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The computed answers of the teams. "teams": a creator's team, whose id is the
 * creator's userId (creatorId, name, address, longitude, latitude, remark, coverId, coverUrl,
 * creationTime). "teamMembers": a user in a team (teamId, userId, status 0 applicant / 1 member,
 * quiting 0/1, contribution and commissions in cents, reason, updateTime); a user is in (or has
 * applied to) one team at most. "teamArticles": a team's documents (teamId, category 1 training /
 * 2 activity, title, content, url, creationTime). Users are the "accounts" records.
 */
final class Teams {

    private Teams() {
    }

    // ------------------------------------------------------------------ teams

    /** The id of the team the account created (0 for none), for the login answer. */
    static Object createdTeamId(Call c, Map<String, Object> account) {
        Map<String, Object> team = c.store.find("teams", "creatorId", account.get("userId"));
        return team == null ? 0 : team.get("id");
    }

    /**
     * team/info {userId}: the team the user (0: the session user) created as myTeamInfoBean
     * {id, name, coverUrl} (null for none), and the teams the user is a member of as joinedList
     * [{id, name, coverUrl, creatorUserId}].
     */
    static Object info(Call c) {
        Object uid = c.num("userId", 0) == 0 ? c.userId() : c.param("userId");
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> mine = c.store.find("teams", "creatorId", uid);
        data.put("myTeamInfoBean", mine == null ? null : brief(mine));
        List<Map<String, Object>> joined = new ArrayList<>();
        for (Map<String, Object> m : c.store.collection("teamMembers")) {
            if (Store.same(m.get("userId"), uid) && Store.same(m.get("status"), 1)) {
                Map<String, Object> team = c.store.find("teams", "id", m.get("teamId"));
                if (team != null) {
                    Map<String, Object> item = brief(team);
                    item.put("creatorUserId", team.get("creatorId"));
                    joined.add(item);
                }
            }
        }
        data.put("joinedList", joined);
        return data;
    }

    private static Map<String, Object> brief(Map<String, Object> team) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", team.get("id"));
        item.put("name", team.get("name"));
        item.put("coverUrl", team.get("coverUrl"));
        return item;
    }

    /**
     * team/detail {creatorId, statistic}: the team with its creator's name and level, the session
     * user's relation to it (status: 0 own, 1 member, 2 member asking to quit, 3 none, 4 applied,
     * 5 in or applying to another team) and, when statistic, memberCount, articleCount and
     * applicantCount.
     */
    static Object detail(Call c) {
        Map<String, Object> team = team(c, c.param("creatorId"));
        Map<String, Object> data = Store.view(team);
        Map<String, Object> creator = c.store.find("accounts", "userId", team.get("creatorId"));
        data.put("creatorName", creator == null ? "" : creator.get("nickname"));
        data.put("level", creator == null || creator.get("level") == null ? 0 : creator.get("level"));
        data.put("levelName", creator == null ? "" : creator.get("levelName"));
        data.put("status", status(c, team));
        if (truthy(c.param("statistic"))) {
            data.putAll(counts(c, team));
        }
        return data;
    }

    private static int status(Call c, Map<String, Object> team) {
        Object me = c.userId();
        if (Store.same(team.get("creatorId"), me)) {
            return 0;
        }
        Map<String, Object> m = membership(c, me);
        if (m == null) {
            return 3;
        }
        if (!Store.same(m.get("teamId"), team.get("id"))) {
            return 5;
        }
        if (Store.same(m.get("status"), 0)) {
            return 4;
        }
        return Store.same(m.get("quiting"), 1) ? 2 : 1;
    }

    /** team/statistic {creatorId}: memberCount, articleCount, applicantCount. */
    static Object statistic(Call c) {
        return counts(c, team(c, c.param("creatorId")));
    }

    private static Map<String, Object> counts(Call c, Map<String, Object> team) {
        int members = 0, applicants = 0, articles = 0;
        for (Map<String, Object> m : c.store.collection("teamMembers")) {
            if (Store.same(m.get("teamId"), team.get("id"))) {
                if (Store.same(m.get("status"), 1)) {
                    members++;
                } else {
                    applicants++;
                }
            }
        }
        for (Map<String, Object> a : c.store.collection("teamArticles")) {
            if (Store.same(a.get("teamId"), team.get("id"))) {
                articles++;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("memberCount", members);
        data.put("articleCount", articles);
        data.put("applicantCount", applicants);
        return data;
    }

    /**
     * team/update {name, longitude, latitude, address, remark, coverId}: the session user's own
     * team's profile; a cover is an uploaded file.
     */
    static Object update(Call c) {
        Map<String, Object> team = myTeam(c);
        for (String field : new String[] {"name", "longitude", "latitude", "address", "remark"}) {
            if (c.param(field) != null) {
                team.put(field, c.param(field));
            }
        }
        long coverId = c.num("coverId", 0);
        if (coverId > 0 && !Store.same(coverId, team.get("coverId"))) {
            if (c.store.find("files", "id", coverId) == null) {
                throw Call.fail("封面图片不存在");
            }
            team.put("coverId", coverId);
            team.put("coverUrl", c.base + StubServer.FILE_PATH + coverId);
        }
        team.put("updateTime", System.currentTimeMillis());
        return Store.view(team);
    }

    /** team/top: the teams by their number of members, most first: [{id, name, cover, creatorId, memberCount}]. */
    static Object top(Call c) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> team : c.store.collection("teams")) {
            items.add(item(c, team));
        }
        items.sort((a, b) -> Handlers.compare(b.get("memberCount"), a.get("memberCount")) != 0
                ? Handlers.compare(b.get("memberCount"), a.get("memberCount")) : Handlers.compare(a.get("id"), b.get("id")));
        return Handlers.page(c, items);
    }

    /** team/search {keyword}: the teams whose name holds the keyword. */
    static Object search(Call c) {
        String keyword = c.text("keyword").toLowerCase();
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> team : c.store.collection("teams")) {
            if (String.valueOf(team.get("name")).toLowerCase().contains(keyword)) {
                items.add(item(c, team));
            }
        }
        return Handlers.page(c, items);
    }

    private static Map<String, Object> item(Call c, Map<String, Object> team) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", team.get("id"));
        item.put("name", team.get("name"));
        Map<String, Object> cover = new LinkedHashMap<>();
        cover.put("id", team.get("coverId"));
        cover.put("url", team.get("coverUrl"));
        item.put("cover", cover);
        item.put("creatorId", team.get("creatorId"));
        item.put("memberCount", counts(c, team).get("memberCount"));
        return item;
    }

    // ------------------------------------------------------------------ joining and quitting

    /** team/apply {creatorId, reason}: the session user applies to join the team. */
    static Object apply(Call c) {
        Map<String, Object> team = team(c, c.param("creatorId"));
        Object me = c.userId();
        if (Store.same(team.get("creatorId"), me)) {
            throw Call.fail("不能加入自己的团队");
        }
        Map<String, Object> m = membership(c, me);
        if (m != null) {
            if (!Store.same(m.get("teamId"), team.get("id"))) {
                throw Call.fail("你已加入或申请了其他团队");
            }
            throw Call.fail(Store.same(m.get("status"), 1) ? "你已是该团队的成员" : "你已申请加入该团队");
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", c.store.nextId("teamMembers"));
        r.put("teamId", team.get("id"));
        r.put("userId", me);
        r.put("status", 0);
        r.put("quiting", 0);
        r.put("contribution", 0);
        r.put("commissions", 0);
        r.put("reason", c.str("reason") == null ? "" : c.str("reason"));
        r.put("updateTime", System.currentTimeMillis());
        c.store.collection("teamMembers").add(r);
        return null;
    }

    /** team/cancelApply {creatorId}: withdraws the session user's application to the team. */
    static Object cancelApply(Call c) {
        Map<String, Object> team = team(c, c.param("creatorId"));
        Map<String, Object> m = membership(c, c.userId());
        if (m == null || !Store.same(m.get("teamId"), team.get("id")) || !Store.same(m.get("status"), 0)) {
            throw Call.fail("没有待处理的申请");
        }
        c.store.collection("teamMembers").remove(m);
        return null;
    }

    /** team/quit {quit}: the session user asks to quit the team joined (or withdraws that). */
    static Object quit(Call c) {
        Map<String, Object> m = membership(c, c.userId());
        if (m == null || !Store.same(m.get("status"), 1)) {
            throw Call.fail("你还没有加入团队");
        }
        m.put("quiting", truthy(c.param("quit")) ? 1 : 0);
        m.put("updateTime", System.currentTimeMillis());
        return null;
    }

    // ------------------------------------------------------------------ members

    /**
     * team/members {creatorId, status}: the people of the team with that status (1 members, the
     * default; 0 applicants, the creator's only); without creatorId the team the session user joined.
     */
    static Object members(Call c) {
        Map<String, Object> team;
        if (c.param("creatorId") != null) {
            team = team(c, c.param("creatorId"));
        } else {
            Map<String, Object> m = membership(c, c.userId());
            if (m == null || !Store.same(m.get("status"), 1)) {
                throw Call.fail("你还没有加入团队");
            }
            team = c.store.find("teams", "id", m.get("teamId"));
        }
        long status = c.num("status", 1);
        if (status == 0 && !Store.same(team.get("creatorId"), c.userId())) {
            throw Call.fail("只有团队创建者可以查看申请");
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> m : c.store.collection("teamMembers")) {
            if (Store.same(m.get("teamId"), team.get("id")) && Store.same(m.get("status"), status)) {
                found.add(member(c, m));
            }
        }
        return Handlers.page(c, found);
    }

    private static Map<String, Object> member(Call c, Map<String, Object> m) {
        Map<String, Object> item = Store.view(m);
        Map<String, Object> a = c.store.find("accounts", "userId", m.get("userId"));
        item.put("userName", a == null ? "" : a.get("nickname"));
        item.put("userAvatarUrl", a == null ? "" : a.get("avatar"));
        item.put("level", a == null || a.get("level") == null ? 0 : a.get("level"));
        item.put("levelName", a == null ? "" : a.get("levelName"));
        return item;
    }

    /** team/member/handle {userId, accept}: the creator accepts (or rejects) an application. */
    static Object handle(Call c) {
        Map<String, Object> team = myTeam(c);
        Map<String, Object> m = membership(c, c.param("userId"));
        if (m == null || !Store.same(m.get("teamId"), team.get("id")) || !Store.same(m.get("status"), 0)) {
            throw Call.fail("申请不存在");
        }
        if (truthy(c.param("accept"))) {
            m.put("status", 1);
            m.put("updateTime", System.currentTimeMillis());
        } else {
            c.store.collection("teamMembers").remove(m);
        }
        return null;
    }

    /** team/member/delete {userId}: the creator removes a member. */
    static Object deleteMember(Call c) {
        Map<String, Object> team = myTeam(c);
        Map<String, Object> m = membership(c, c.param("userId"));
        if (m == null || !Store.same(m.get("teamId"), team.get("id")) || !Store.same(m.get("status"), 1)) {
            throw Call.fail("成员不存在");
        }
        c.store.collection("teamMembers").remove(m);
        return null;
    }

    /**
     * team/member/info {userId, contribution}: a user's profile (UserInfoBean, the medals'
     * levels, UserAchievementsBean, level) and, when contribution, what the member brought to the
     * session user's team (amount and commissions in cents).
     */
    static Object memberInfo(Call c) {
        Map<String, Object> a = c.store.require("accounts", "userId", c.param("userId"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", a.get("userId"));
        data.put("nickname", a.get("nickname"));
        data.put("avatar", a.get("avatar"));
        data.put("mobile", a.get("mobile"));
        data.put("status", a.get("status") == null ? 0 : a.get("status"));
        data.put("employeeId", a.get("employeeId") == null ? 0 : a.get("employeeId"));
        data.put("isRealName", Store.same(a.get("identity"), 1));
        data.put("certificates", a.get("certificates") == null ? new ArrayList<>() : a.get("certificates"));
        for (String medal : new String[] {"xw:transfer", "xw:siting", "xw:recruitment", "xw:reservation"}) {
            data.put(medal, a.get(medal) == null ? 0 : a.get(medal));
        }
        for (String figure : new String[] {"customerEvaluate", "signContracts", "serviceCustomers", "level"}) {
            data.put(figure, a.get(figure) == null ? 0 : a.get(figure));
        }
        data.put("levelName", a.get("levelName") == null ? "" : a.get("levelName"));
        if (truthy(c.param("contribution"))) {
            Map<String, Object> team = myTeam(c);
            Map<String, Object> m = membership(c, a.get("userId"));
            boolean inTeam = m != null && Store.same(m.get("teamId"), team.get("id"));
            data.put("amount", inTeam ? m.get("contribution") : 0);
            data.put("commissions", inTeam ? m.get("commissions") : 0);
        }
        return data;
    }

    // ------------------------------------------------------------------ articles

    /** team/article/list {teamId}: the team's documents, newest first. */
    static Object articles(Call c) {
        Map<String, Object> team = c.store.find("teams", "id", c.param("teamId"));
        if (team == null) {
            throw Call.fail("团队不存在");
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> a : c.store.collection("teamArticles")) {
            if (Store.same(a.get("teamId"), team.get("id"))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", a.get("id"));
                item.put("category", a.get("category"));
                item.put("creationTime", a.get("creationTime"));
                item.put("title", a.get("title"));
                item.put("url", a.get("url"));
                found.add(item);
            }
        }
        found.sort((a, b) -> Handlers.compare(b.get("creationTime"), a.get("creationTime")));
        return Handlers.page(c, found);
    }

    /** team/article/add {teamId, category, title, content}: the creator publishes a document: {id}. */
    static Object addArticle(Call c) {
        Map<String, Object> team = myTeam(c);
        if (!Store.same(team.get("id"), c.param("teamId"))) {
            throw Call.fail("只有团队创建者可以发表文章");
        }
        String title = c.text("title");
        if (title.isEmpty()) {
            throw Call.fail("请填写标题");
        }
        long id = c.store.nextId("teamArticles");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", id);
        r.put("teamId", team.get("id"));
        r.put("category", c.param("category"));
        r.put("title", title);
        r.put("content", c.str("content"));
        r.put("url", "h5/team/article/" + id);
        r.put("creationTime", System.currentTimeMillis());
        c.store.collection("teamArticles").add(r);
        return Handlers.idOf(id);
    }

    /** team/article/delete {teamId, id}: the creator deletes a document. */
    static Object deleteArticle(Call c) {
        Map<String, Object> team = myTeam(c);
        if (!Store.same(team.get("id"), c.param("teamId"))) {
            throw Call.fail("只有团队创建者可以删除文章");
        }
        Map<String, Object> a = c.store.find("teamArticles", "id", c.param("id"));
        if (a == null || !Store.same(a.get("teamId"), team.get("id"))) {
            throw Call.fail("记录不存在");
        }
        c.store.collection("teamArticles").remove(a);
        return null;
    }

    // ------------------------------------------------------------------ helpers

    private static Map<String, Object> team(Call c, Object creatorId) {
        Map<String, Object> team = creatorId == null ? null : c.store.find("teams", "creatorId", creatorId);
        if (team == null) {
            throw Call.fail("团队不存在");
        }
        return team;
    }

    private static Map<String, Object> myTeam(Call c) {
        Map<String, Object> team = c.store.find("teams", "creatorId", c.userId());
        if (team == null) {
            throw Call.fail("你还没有创建团队");
        }
        return team;
    }

    /** The user's record in a team (member or applicant), or null. */
    private static Map<String, Object> membership(Call c, Object userId) {
        return userId == null ? null : c.store.find("teamMembers", "userId", userId);
    }

    private static boolean truthy(Object v) {
        return Boolean.TRUE.equals(v) || "true".equals(String.valueOf(v)) || Store.same(v, 1);
    }
}
