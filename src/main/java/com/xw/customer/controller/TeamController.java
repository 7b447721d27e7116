/*
 * Maps the team screens and requests onto the server's team endpoints, naming every team by its
 * creator's user id. Screen methods build a Bundle holding "team_creatorid" through creatorBundle
 * and start the screen for a result. The detail and search screens share REQUEST_TEAM and the
 * member screens share REQUEST_TEAM_MEMBER, so one onActivityResult branch reloads after each
 * group. All member-list answers arrive as Team_MemberList, and the bundle's "memberlist_status"
 * tells the paged list (true) from the statistic and application answers (false).
 */
package com.xw.customer.controller;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.common.config.AppConfig;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.fragment.WebFragment;
import com.xw.common.model.base.BaseModel;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.protocolbean.team.MemberContributionBean;
import com.xw.customer.protocolbean.team.MemberItemBean;
import com.xw.customer.protocolbean.team.MyTeamViewData;
import com.xw.customer.protocolbean.team.SearchTeamListItemBean;
import com.xw.customer.protocolbean.team.TeamItemBean;
import com.xw.customer.protocolbean.team.TeamStatisticBean;
import com.xw.customer.protocolbean.user.UserAchievementsBean;
import com.xw.customer.protocolbean.user.UserInfoBean;
import com.xw.customer.view.team.TeamDetailsFragment;
import com.xw.customer.view.team.TeamDetailsUpdataFragment;
import com.xw.customer.view.team.TeamMemberApplyFragment;
import com.xw.customer.view.team.TeamMemberDetailsFragment;
import com.xw.customer.view.team.TeamMemberListFragment;
import com.xw.customer.view.team.article.ArticleFragment;
import com.xw.customer.view.team.search.SearchTeamMainFragment;
import com.xw.customer.view.team.search.TeamListFragment;
import com.xw.customer.viewdata.team.MemberListViewData;
import com.xw.customer.viewdata.team.TeamDetailsViewData;
import com.xw.customer.viewdata.user.UserInfoViewData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Teams: my team and the team I joined, the popular teams and the search, a team's details,
 * joining and quitting, the creator's editing, members and applicants. A team is named by its
 * creator's user id ("team_creatorid" of the screens' bundles; a creator has one team, whose id is
 * that user id). Calls without a team act on the session user's own team (the creator's calls) or
 * on the team the user joined.
 */
public class TeamController extends BaseController {

    /** The team screens opened for a result; their openers reload on any result. */
    private static final int REQUEST_TEAM = RequestCodes.TEAM_LIST;

    /** Bundle key of the team screens: the team's creator. */
    private static final String KEY_CREATOR_ID = "team_creatorid";

    private TeamController() {
    }

    public static TeamController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        /**
         * Created lazily on the first getInstance call; every team screen shares this one
         * instance.
         */
        private static final TeamController INSTANCE = new TeamController();
    }

    // ---------------------------------------------------------------- screens

    /**
     * Opens the details of the team of that creator.
     */
    public void gotoTeamDetail(Fragment fragment, int creatorId) {
        // This uses the shared REQUEST_TEAM code, so the opener handles it like a result from the
        // search screen.
        startNormalActivityForResult(fragment, TeamDetailsFragment.class, creatorBundle(creatorId), REQUEST_TEAM);
    }

    /**
     * Opens the popular teams.
     */
    public void gotoTeamList(Fragment fragment, int requestCode) {
        // Unlike the detail and search screens, this one lets the caller choose the request code.
        startNormalActivityForResult(fragment, TeamListFragment.class, null, requestCode);
    }

    /**
     * Opens the teams' questions and answers (a web page).
     */
    public void gotoTeamAnswer(Activity activity) {
        Bundle bundle = new Bundle();
        // The page is started with startNormalActivity, so no result returns to the opener. The
        // URL is read from AppConfig on each call.
        bundle.putString(ExtraKeys.WEB_URL, AppConfig.getTeamAnswerUrl());
        bundle.putString(ExtraKeys.WEB_TITLE, "团队答疑");
        startNormalActivity(activity, WebFragment.class, bundle);
    }

    /**
     * Opens the search of teams by name.
     */
    public void openSearch(Fragment fragment) {
        startNormalActivityForResult(fragment, SearchTeamMainFragment.class, null, REQUEST_TEAM);
    }

    /**
     * Opens the editing of my own team; it answers RequestCodes.RESULT_TEAM_UPDATE once saved.
     */
    public void openTeamUpdate(Fragment fragment, int requestCode) {
        // The creator id is the session user's id, because a creator's team carries that id. This
        // expects a logged-in user, since getUserInfo() is dereferenced at once.
        startNormalActivityForResult(fragment, TeamDetailsUpdataFragment.class,
                creatorBundle(UserController.getInstance().getUserInfo().getUserId()), requestCode);
    }

    /**
     * Opens the members of the team of that creator (its creator sees contributions and may remove
     * members).
     */
    public void openMembers(Fragment fragment, int creatorId) {
        // All three member screens use REQUEST_TEAM_MEMBER, so the opener reloads through one
        // branch whichever of them answers.
        startNormalActivityForResult(fragment, TeamMemberListFragment.class, creatorBundle(creatorId), RequestCodes.REQUEST_TEAM_MEMBER);
    }

    /**
     * Opens the applications to join my team.
     */
    public void openNewMembers(Fragment fragment, int creatorId) {
        startNormalActivityForResult(fragment, TeamMemberApplyFragment.class, creatorBundle(creatorId), RequestCodes.REQUEST_TEAM_MEMBER);
    }

    /**
     * Opens a member's (or an applicant's, or the creator's) profile in the team of that creator;
     * it answers RequestCodes.RESULT_TEAM_MEMBER_CHANGED when the member was removed.
     */
    public void openMemberDetails(Fragment fragment, int creatorId, int userId, boolean isApply) {
        Bundle bundle = creatorBundle(creatorId);
        // isApply marks whether userId is an applicant; it goes under its own key beside the
        // member and the creator.
        bundle.putInt("member_userid", userId);
        bundle.putBoolean("member_isapply", isApply);
        startNormalActivityForResult(fragment, TeamMemberDetailsFragment.class, bundle, RequestCodes.REQUEST_TEAM_MEMBER);
    }

    /**
     * Opens the documents (articles) of the team of that creator.
     */
    public void openDocuments(Fragment fragment, int creatorId, int requestCode) {
        Bundle bundle = new Bundle();
        // This screen takes the creator id under ExtraKeys.BIZ_TEAM_ID rather than
        // "team_creatorid", so creatorBundle is not used here.
        bundle.putInt(ExtraKeys.BIZ_TEAM_ID, creatorId);
        startNormalActivityForResult(fragment, ArticleFragment.class, bundle, requestCode);
    }

    /**
     * A fresh Bundle is built on every call, so extras added by a caller such as openMemberDetails
     * stay with that one launch.
     */
    private static Bundle creatorBundle(int creatorId) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CREATOR_ID, creatorId);
        return bundle;
    }

    // ---------------------------------------------------------------- teams

    /**
     * The team a user created and the teams the user joined (userId 0: the session user).
     */
    public void requestTeamInfo(int userId) {
        request("team/info", params("userId", userId), ActionType.Team_GetTeamInfo, MyTeamViewData.class, null, null);
    }

    /**
     * A team's details and the session user's relation to it, with its counts when withStatistic.
     */
    public void getTeamDetails(int creatorId, boolean withStatistic) {
        // The creator's Bundle travels with the request, so a Team_Details listener can tell which
        // team's details arrived.
        request("team/detail", params("creatorId", creatorId, "statistic", withStatistic), ActionType.Team_Details,
                TeamDetailsViewData.class, null, creatorBundle(creatorId));
    }

    /**
     * A team's details, for editing them.
     */
    public void getTeamUpdateData(int creatorId) {
        // This hits the same endpoint as getTeamDetails without the statistic flag. It answers as
        // Team_Updata_Get so the editing screen's answer never mixes with a details screen's.
        request("team/detail", params("creatorId", creatorId), ActionType.Team_Updata_Get, TeamDetailsViewData.class, null, null);
    }

    /**
     * Saves my own team's profile (the cover is an uploaded file's id).
     */
    public void updateTeam(String name, double longitude, double latitude, String address, String remark, int coverId) {
        // No team id is sent, so this acts on the session user's own team, like the other creator
        // calls here.
        request("team/update", params("name", name, "longitude", longitude, "latitude", latitude, "address", address,
                "remark", remark, "coverId", coverId), ActionType.Team_Updata, null, null, null);
    }

    /**
     * The teams with the most members (first page).
     */
    public void refreshTopTeams() {
        requestList("team/top", params(), ActionType.Team_GetTopTeams, TeamItemBean.class, null, false, null);
    }

    /**
     * This sends the same empty query as refreshTopTeams, with the paging flag set for the next
     * page.
     */
    public void loadMoreTopTeams() {
        requestList("team/top", params(), ActionType.Team_GetTopTeams, TeamItemBean.class, null, true, null);
    }

    /**
     * The teams whose name holds the keyword (first page).
     */
    public void searchTeams(String keyword) {
        requestList("team/search", params("keyword", keyword), ActionType.Search_TeamInfo_List, SearchTeamListItemBean.class, null, false, null);
    }

    /**
     * Pass the keyword of the search being continued. A different keyword would append a page from
     * another search.
     */
    public void loadMoreTeams(String keyword) {
        requestList("team/search", params("keyword", keyword), ActionType.Search_TeamInfo_List, SearchTeamListItemBean.class, null, true, null);
    }

    // ---------------------------------------------------------------- joining and quitting

    /**
     * Applies to join the team of that creator.
     */
    public void applyJoin(int creatorId, String reason) {
        request("team/apply", params("creatorId", creatorId, "reason", reason), ActionType.Team_ApplyJoin, null, null, null);
    }

    /**
     * Withdraws the application to the team of that creator.
     */
    public void cancelJoin(int creatorId) {
        request("team/cancelApply", params("creatorId", creatorId), ActionType.Team_CancelJoin, null, null, null);
    }

    /**
     * Asks to quit the team I joined, or withdraws that (quit false).
     */
    public void setQuitStatus(boolean quit) {
        // One endpoint serves both directions: true asks to leave, and false withdraws that
        // request. Both answer as Team_QuitStatus.
        request("team/quit", params("quit", quit), ActionType.Team_QuitStatus, null, null, null);
    }

    // ---------------------------------------------------------------- members

    /**
     * The creator's first view of the members: the team's counts (the bundle's "extras_data", a
     * TeamStatisticBean) and the first page of the members.
     */
    public void loadCreatorMembers(int creatorId) {
        // The flag is set to false before sending, so this answer is not taken for a page of the
        // member list. The same Bundle object is filled inside read and then broadcast.
        final Bundle bundle = new Bundle();
        bundle.putBoolean("memberlist_status", false);
        post("team/statistic", params("creatorId", creatorId), ActionType.Team_MemberList, bundle, new Reader() {
            @Override
            public void read(String data) throws Exception {
                // The counts go into the bundle under "extras_data" and the broadcast's data is
                // null, so listeners read the counts from the bundle.
                bundle.putSerializable("extras_data", BaseModel.parse(data, TeamStatisticBean.class));
                broadcastSuccess(ActionType.Team_MemberList, null, bundle);
            }
        });
        // This is sent right after the statistic request without waiting for it, so the two
        // answers may arrive in either order. Status 1 asks for members, not applicants.
        members(creatorId, 1, false);
    }

    /**
     * The people of my own team with that status (1 members, 0 applicants), first page.
     */
    public void refreshCreatorMembers(int status) {
        // The session user's id is the creator id of the user's own team, so this expects a
        // logged-in user.
        members(UserController.getInstance().getUserInfo().getUserId(), status, false);
    }

    public void loadMoreCreatorMembers(int status) {
        members(UserController.getInstance().getUserInfo().getUserId(), status, true);
    }

    /**
     * The members of the team I joined (first page).
     */
    public void refreshMembers() {
        // A creatorId of 0 makes members send no creator, which targets the team the user joined.
        members(0, 1, false);
    }

    public void loadMoreMembers() {
        members(0, 1, true);
    }

    /** The answers of the member list carry "memberlist_status" true. */
    private void members(int creatorId, int status, boolean loadMore) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("memberlist_status", true);
        // A creatorId of 0 becomes null, so refreshMembers names no team and acts on the joined
        // team. For example, members(0, 1, false) sends creatorId null, status 1 and the
        // first-page flag.
        requestList("team/members", params("creatorId", creatorId == 0 ? null : creatorId, "status", status),
                ActionType.Team_MemberList, MemberItemBean.class, null, loadMore, bundle);
    }

    /**
     * The applications to my team (status 0) as a MemberListViewData; the answer's bundle holds
     * "memberlist_status" false (not the member list).
     */
    public void loadApplyMembers(int status) {
        final Bundle bundle = new Bundle();
        // False sets this answer apart from the paged member list, which also arrives as
        // Team_MemberList.
        bundle.putBoolean("memberlist_status", false);
        // This always asks for page 1 of PAGE_SIZE and is sent directly rather than through
        // requestList, so no next page of this list is loaded here.
        post("team/members", params("creatorId", UserController.getInstance().getUserInfo().getUserId(), "status", status,
                "pageIndex", 1, "pageSize", PAGE_SIZE), ActionType.Team_MemberList, bundle, new Reader() {
            @Override
            public void read(String data) throws Exception {
                JSONObject json = new JSONObject(data);
                JSONArray array = json.optJSONArray("list");
                List<MemberItemBean> items = new ArrayList<MemberItemBean>();
                // A missing "list" gives an empty items list instead of failing. Each element is
                // parsed on its own into a MemberItemBean.
                for (int i = 0; array != null && i < array.length(); i++) {
                    items.add(BaseModel.parse(array.get(i).toString(), MemberItemBean.class));
                }
                // total defaults to 0 and pageIndex to 1 when absent. For example,
                // {"total":3,"list":[a,b,c]} yields three items, total 3, page 1.
                broadcastSuccess(ActionType.Team_MemberList,
                        new MemberListViewData(items, json.optInt("total"), json.optInt("pageIndex", 1), PAGE_SIZE), bundle);
            }
        });
    }

    /**
     * Accepts (or rejects) a user's application to my team.
     */
    public void handleJoinApply(int userId, boolean accept) {
        request("team/member/handle", params("userId", userId, "accept", accept), ActionType.Team_AcceptJoin, null, null, null);
    }

    /**
     * Removes a member from my team.
     */
    public void deleteMember(int userId) {
        request("team/member/delete", params("userId", userId), ActionType.Team_DeleteMember, null, null, null);
    }

    /**
     * A member's profile: the user, the achievements, the level and, when withContribution, what
     * the member brought to my team.
     */
    public void loadMemberInfo(int userId, final boolean withContribution) {
        // withContribution is final because the anonymous Reader reads it later, inside read.
        post("team/member/info", params("userId", userId, "contribution", withContribution), ActionType.Member_Userinfo, null, new Reader() {
            @Override
            public void read(String data) throws Exception {
                UserInfoViewData viewData = new UserInfoViewData();
                // The same answer text is parsed into each bean in turn, and each bean fills its
                // own part of one UserInfoViewData. The contribution part is skipped unless it was
                // asked for.
                viewData.fillDataWithBean(BaseModel.parse(data, UserInfoBean.class));
                viewData.fillDataWithBean(BaseModel.parse(data, UserAchievementsBean.class));
                if (withContribution) {
                    viewData.fillDataWithBean(BaseModel.parse(data, MemberContributionBean.class));
                }
                JSONObject json = new JSONObject(data);
                // The level and its name are read straight from the JSON, defaulting to 0 and an
                // empty string when the answer has none.
                viewData.setLevel(json.optInt("level"));
                viewData.setLevelName(json.optString("levelName", ""));
                // The broadcast carries no bundle, so the listener matches it only by the
                // Member_Userinfo action.
                broadcastSuccess(ActionType.Member_Userinfo, viewData, null);
            }
        });
    }
}
