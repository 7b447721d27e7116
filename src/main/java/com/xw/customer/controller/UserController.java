/*
 * Keeps the logged-in staff member's UserData, read once from the account store, and starts the
 * user and member requests and screens. Each request carries its own ActionType, and some also
 * carry a Bundle. When one succeeds, broadcastSuccess first writes the city or profile change into
 * the cached UserData and saves that object. Only then does it pass the answer to the base class.
 * Every change therefore lands on the one object that getUserInfo returns.
 */
package com.xw.customer.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.common.constant.Gender;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.storage.account.AccountData;
import com.xw.customer.constants.ActionType;
import com.xw.customer.data.UserData;
import com.xw.customer.protocolbean.user.UserInfoBean;
import com.xw.customer.protocolbean.user.UserProfileBean;
import com.xw.customer.view.city.CitySelectFragment;
import com.xw.customer.view.user.ModifyNicknameFragment;
import com.xw.customer.view.user.MyProfileFragment;
import com.xw.customer.viewdata.user.UserInfoViewData;
import com.xw.customer.viewdata.user.UserMemberInfoViewData;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.List;

/**
 * The staff member using the app: the user's data and the screens and requests about it.
 */
public class UserController extends BaseController {

    /**
     * Filled lazily by getUserInfo and changed in place by broadcastSuccess; it is null only until
     * the first getUserInfo call.
     */
    private UserData mUserData;

    private UserController() {
    }

    public static UserController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final UserController INSTANCE = new UserController();
    }

    /**
     * @return the user's data: the stored account, or a new empty one
     */
    public synchronized UserData getUserInfo() {
        // synchronized, so only one first caller fills the cache; every later call returns that
        // same object.
        if (mUserData == null) {
            List<AccountData> accounts = ServiceLocator.getInstance().getAccountStore().getAccounts();
            // Only the first stored account counts, and only if it is a UserData. An empty store
            // or another AccountData type gives a fresh UserData, whose userId is 0 and whose
            // isLogin is false.
            mUserData = !accounts.isEmpty() && accounts.get(0) instanceof UserData ? (UserData) accounts.get(0) : new UserData();
        }
        return mUserData;
    }

    /**
     * Loads the logged-in user's info (User_GetUserInfo, a UserInfoViewData).
     */
    public void requestUserInfo() {
        // Uses the cached user's id, which is 0 in a fresh UserData before anything is stored.
        requestUserInfo(getUserInfo().getUserId());
    }

    /**
     * Loads a user's info (User_GetUserInfo, a UserInfoViewData).
     */
    public void requestUserInfo(int userId) {
        request("user/info", params("userId", userId), ActionType.User_GetUserInfo, UserInfoBean.class, UserInfoViewData.class, null);
    }

    /**
     * Loads a user's info for the employee card (User_Display_Get_Info, a UserInfoViewData).
     */
    public void requestDisplayInfo(int userId) {
        // Same endpoint and answer types as requestUserInfo; only the action differs, so the
        // employee card's answer can be told apart from the profile's.
        request("user/info", params("userId", userId), ActionType.User_Display_Get_Info, UserInfoBean.class, UserInfoViewData.class, null);
    }

    /**
     * Opens my profile.
     */
    public void openUserInfo(Fragment fragment, int requestCode) {
        startNormalActivityForResult(fragment, MyProfileFragment.class, null, requestCode);
    }

    /**
     * Opens the city picker; it answers RESULT_OK with "city_id", "city_name", "latitude" and
     * "longitude".
     */
    public void selectCity(Fragment fragment, int requestCode) {
        startNormalActivityForResult(fragment, CitySelectFragment.class, null, requestCode);
    }

    /**
     * Moves the user to another city (User_ChangeCity; the Bundle carries "city_id").
     */
    public void changeCity(int cityId) {
        // broadcastSuccess reads city_id back from this bundle, since this request names no answer
        // bean that could carry the new city.
        Bundle bundle = new Bundle();
        bundle.putInt("city_id", cityId);
        request("user/changeCity", params("cityId", cityId), ActionType.User_ChangeCity, null, null, bundle);
    }

    /**
     * Confirms an unusual log in with the SMS code sent to the phone (User_CheckDevice).
     */
    public void checkDevice(String phone, String password, String code) {
        request("user/checkDevice", params("mobile", phone, "password", password, "code", code), ActionType.User_CheckDevice, null, null, null);
    }

    /**
     * Sends the user's feedback (User_FeedBack).
     */
    public void sendFeedback(String content) {
        request("user/feedback", params("content", content), ActionType.User_FeedBack, null, null, null);
    }

    /**
     * Opens the nickname editor; it answers RESULT_OK once the nickname is saved.
     */
    public void startEditNickname(Fragment fragment, int requestCode) {
        startNormalActivityForResult(fragment, ModifyNicknameFragment.class, null, requestCode);
    }

    /**
     * Gives the user a new nickname made by the server (User_RebuildNickName).
     */
    public void rebuildNickname() {
        // Answers a ProfileViewData, so broadcastSuccess stores the new nickname; with no bundle,
        // canRebuildNickname stays as it was.
        request("user/rebuildNickname", params(), ActionType.User_RebuildNickName, UserProfileBean.class, ProfileViewData.class, null);
    }

    /**
     * Saves the nickname the user typed (User_UpdateProfile).
     */
    public void requestUpdateNickname(String nickname) {
        // The nickname key is how broadcastSuccess tells a typed nickname from the avatar and
        // gender updates. Those share User_UpdateProfile and ProfileViewData, but only a typed
        // nickname turns canRebuildNickname off.
        Bundle bundle = new Bundle();
        bundle.putString("nickname", nickname);
        request("user/updateProfile", params("nickname", nickname), ActionType.User_UpdateProfile, UserProfileBean.class, ProfileViewData.class, bundle);
    }

    /**
     * Saves the uploaded avatar (User_UpdateProfile).
     */
    public void updateAvatar(Integer fileId, String url) {
        // No bundle, so keepProfile leaves canRebuildNickname alone; the nickname is still copied
        // from the profile in the answer.
        request("user/updateProfile", params("avatarId", fileId, "avatar", url), ActionType.User_UpdateProfile, UserProfileBean.class, ProfileViewData.class, null);
    }

    /**
     * Saves the user's gender (User_UpdateProfile).
     */
    public void updateGender(Gender gender) {
        request("user/updateProfile", params("gender", gender.getValue()), ActionType.User_UpdateProfile, UserProfileBean.class, ProfileViewData.class, null);
    }

    /**
     * Changes a staff member's name or mobile; an empty value stays as it is (User_UpdateUser).
     */
    public void updateUser(int userId, String nickname, String mobile) {
        // Each empty string is passed on as null. For example, updateUser(7, "", mobile) passes a
        // null nickname and the given mobile.
        request("user/update", params("userId", userId, "nickname", nickname.length() == 0 ? null : nickname,
                "mobile", mobile.length() == 0 ? null : mobile), ActionType.User_UpdateUser, null, null, null);
    }

    /**
     * Stops a staff member's account (User_DisableUser).
     */
    public void disableUser(int userId) {
        // Same user/status endpoint as enableUser, with status 1 here and 0 there; the action
        // tells listeners which one answered.
        request("user/status", params("userId", userId, "status", 1), ActionType.User_DisableUser, null, null, null);
    }

    /**
     * Lets a stopped staff member work again (User_EnableUser).
     */
    public void enableUser(int userId) {
        request("user/status", params("userId", userId, "status", 0), ActionType.User_EnableUser, null, null, null);
    }

    /**
     * Loads a customer's member info (User_GetMemberInfo, a UserMemberInfoViewData).
     */
    public void getMemberInfo(int memberId) {
        // Passes UserMemberInfoViewData where the other calls pass a bean class, and null for the
        // view data class.
        request("user/memberInfo", params("memberId", memberId), ActionType.User_GetMemberInfo, UserMemberInfoViewData.class, null, null);
    }

    /**
     * Loads the member info of the customer with that mobile (User_GetMemberInfoByMobile).
     */
    public void getMemberInfoByMobile(String mobile) {
        // Looks the member up by mobile on the same endpoint; its own action keeps its answer
        // apart from getMemberInfo's.
        request("user/memberInfo", params("mobile", mobile), ActionType.User_GetMemberInfoByMobile, UserMemberInfoViewData.class, null, null);
    }

    /**
     * Loads the member info of an opportunity's customer (User_GetMemberInfo).
     */
    public void loadMemberInfo(int opportunityId) {
        // Shares User_GetMemberInfo with getMemberInfo, so a listener of that action gets both
        // answers and cannot tell them apart by the action alone.
        request("user/memberInfo", params("opportunityId", opportunityId), ActionType.User_GetMemberInfo, UserMemberInfoViewData.class, null, null);
    }

    /**
     * Keeps what the user's own changes changed in the user's data before the views hear of them.
     */
    @Override
    protected void broadcastSuccess(com.xw.fwcore.interfaces.ActionType action, ResponseData data, Bundle bundle) {
        // The user data is updated before super is called, so anything reading getUserInfo during
        // the broadcast already sees the new city or profile. The bundle here is the one
        // changeCity built.
        if (ActionType.User_ChangeCity.matches(action)) {
            getUserInfo().setCityId(bundle.getInt("city_id"));
            ServiceLocator.getInstance().getAccountStore().saveAccount(getUserInfo());
        } else if (data instanceof ProfileViewData) {
            keepProfile(((ProfileViewData) data).profile, bundle != null && bundle.containsKey("nickname"));
        }
        super.broadcastSuccess(action, data, bundle);
    }

    /**
     * A changed profile (nickname, avatar, gender) becomes the user's.
     */
    private void keepProfile(UserProfileBean profile, boolean nicknameTyped) {
        // Changes the cached UserData in place and saves that same object, so the account store
        // and every holder of getUserInfo agree.
        UserData user = getUserInfo();
        user.setUserProfile(profile);
        // The nickname is copied from every profile answer, whether from a rebuild, a typed
        // nickname, an avatar or a gender change, so it always follows the server's profile.
        user.setNickname(profile.getNickname());
        if (nicknameTyped) {
            // canRebuildNickname is only ever set to false in this controller, and only after
            // requestUpdateNickname.
            user.setCanRebuildNickname(false);
        }
        ServiceLocator.getInstance().getAccountStore().saveAccount(user);
    }

    /**
     * The changed profile a profile request answers.
     */
    public static class ProfileViewData implements ResponseData {
        public UserProfileBean profile;

        @Override
        public boolean fillDataWithBean(IProtocolBean bean) {
            // The cast relies on the profile requests naming UserProfileBean as their bean class;
            // the method returns true for every bean.
            profile = (UserProfileBean) bean;
            return true;
        }
    }
}
