/*
 * Holds the staff member's data as an AccountData, which UserController saves to the account
 * store. The codehaus Jackson annotations show its getters and setters are the JSON properties.
 * Log-in fields and the results of profile and city updates sit beside form state such as phone
 * and smsType, whose JsonIgnore getters keep them out of the JSON. isLogin and getAvatarUrl are
 * worked out from the session and profile. The permission maps are either replaced whole by their
 * setters or refilled in place by setAuthorizationItems.
 */
package com.xw.customer.data;

import com.xw.common.bean.authorization.EmployeeAuthorizationItemBeanViewData;
import com.xw.common.storage.account.AccountData;
import com.xw.customer.protocolbean.user.UserCertifiCationBean;
import com.xw.customer.protocolbean.user.UserProfileBean;

import org.codehaus.jackson.annotate.JsonIgnore;

import java.util.HashMap;
import java.util.Map;

/**
 * The staff member using the app: the account and password kept between starts, the session and
 * the profile, permissions and cities the server gave at log in.
 */
public class UserData extends AccountData {

    /**
     * 0 in a fresh object; UserController.requestUserInfo sends it as it is.
     */
    private int userId;
    private String account;
    private String password;
    /**
     * Together with userProfile this decides isLogin; if either is null the user counts as logged
     * out.
     */
    private String sessionId;
    private String accountId;
    /**
     * Replaced whole by UserController.keepProfile with each profile answer; null in a fresh
     * object.
     */
    private UserProfileBean userProfile;
    private UserCertifiCationBean certification;
    /**
     * Set by UserController after User_ChangeCity succeeds, and read by WalletController for the
     * city ranking.
     */
    private int cityId;
    private String cityName;
    private String name;
    /**
     * Follows the profile: keepProfile copies the profile's nickname here on every profile answer.
     */
    private String nickname;
    private String promoCode;
    /**
     * Starts empty rather than null, so a fresh object holds no permissions.
     */
    private Map<Integer, EmployeeAuthorizationItemBeanViewData> permissions = new HashMap<Integer, EmployeeAuthorizationItemBeanViewData>();
    /**
     * Starts empty, so a fresh UserData grants no city.
     */
    private Map<Integer, String> cityPermissions = new HashMap<Integer, String>();

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /** @return the mobile number the user logs in with */
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public UserProfileBean getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfileBean userProfile) {
        this.userProfile = userProfile;
    }

    public UserCertifiCationBean getCertification() {
        return certification;
    }

    public void setCertification(UserCertifiCationBean certification) {
        this.certification = certification;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    /** @return the permissions the user holds, by their code */
    public Map<Integer, EmployeeAuthorizationItemBeanViewData> getPermissions() {
        return permissions;
    }

    public void setPermissions(Map<Integer, EmployeeAuthorizationItemBeanViewData> permissions) {
        // Replaces the map object, unlike setAuthorizationItems, so a map read earlier through
        // getPermissions keeps the old entries.
        this.permissions = permissions;
    }

    /** @return the cities the user may work in: city id to name */
    public Map<Integer, String> getCityPermissions() {
        return cityPermissions;
    }

    public void setCityPermissions(Map<Integer, String> cityPermissions) {
        this.cityPermissions = cityPermissions;
    }

    /** @return whether the user holds a session */
    @JsonIgnore
    public boolean isLogin() {
        // A session id with no profile still counts as logged out.
        return sessionId != null && userProfile != null;
    }

    // user and settings: the phone and SMS type of a register / find-password form, the
    // department, the level and what the user may still change
    private String phone;
    private String smsType;
    private int departmentId;
    /**
     * false in a fresh object; UserController.keepProfile sets it to false after a typed nickname.
     */
    private boolean canRebuildNickname;
    private boolean updatePromoCode;
    /**
     * Starts as an empty LevelData, so getLevelInfo gives a bar of length 0 rather than null
     * before any level is set.
     */
    private LevelData levelInfo = new LevelData();

    /** @return the phone typed in a register or find-password form (not kept) */
    @JsonIgnore
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /** @return the SMS type of that form: "1" register, "3" find password, "6" device check */
    @JsonIgnore
    public String getSmsType() {
        return smsType;
    }

    public void setSmsType(String smsType) {
        this.smsType = smsType;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    /** @return whether the nickname is still the given one, which the user may have made anew */
    public boolean canRebuildNickname() {
        return canRebuildNickname;
    }

    public void setCanRebuildNickname(boolean canRebuildNickname) {
        this.canRebuildNickname = canRebuildNickname;
    }

    /** @return whether the user has already changed the promo code (it may be changed once) */
    public boolean isUpdatePromoCode() {
        return updatePromoCode;
    }

    public void setUpdatePromoCode(boolean updatePromoCode) {
        this.updatePromoCode = updatePromoCode;
    }

    public LevelData getLevelInfo() {
        return levelInfo;
    }

    public void setLevelInfo(LevelData levelInfo) {
        this.levelInfo = levelInfo;
    }

    /** @return the avatar of the profile */
    @JsonIgnore
    public String getAvatarUrl() {
        // Null while no profile is set; otherwise the profile's avatar, which an updateAvatar
        // answer replaces through keepProfile.
        return userProfile == null ? null : userProfile.getAvatar();
    }

    /** The user's department with the owner type of its manager; null when the login gave none. */
    private com.xw.customer.protocolbean.department.DepartmentInfoBean departmentInfo;

    public com.xw.customer.protocolbean.department.DepartmentInfoBean getDepartmentInfo() {
        return departmentInfo;
    }

    public void setDepartmentInfo(com.xw.customer.protocolbean.department.DepartmentInfoBean departmentInfo) {
        this.departmentInfo = departmentInfo;
    }

    /** The organisation (head office) the user belongs to; 0 for none. */
    private int orgId;
    /** The page a merchant is invited to the app with. */
    private String inviteUrl;

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    /** 1: an employee at work; other values lock some edits. */
    private int employeeState;

    public int getEmployeeState() {
        return employeeState;
    }

    public void setEmployeeState(int employeeState) {
        this.employeeState = employeeState;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }

    /** The staff role (1 and 4 read every service record, others by the service's status). */
    private int roleType;

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    /**
     * Publishing rights: the role flag and admin level (above 0: may edit charged records), the
     * company owned (above 0: every edit allowed).
     */
    private int roleFlag;
    private int adminLevel;
    private int ownerCompanyId;

    public int getRoleFlag() {
        return roleFlag;
    }

    public void setRoleFlag(int roleFlag) {
        this.roleFlag = roleFlag;
    }

    public int getAdminLevel() {
        return adminLevel;
    }

    public void setAdminLevel(int adminLevel) {
        this.adminLevel = adminLevel;
    }

    public int getOwnerCompanyId() {
        return ownerCompanyId;
    }

    public void setOwnerCompanyId(int ownerCompanyId) {
        this.ownerCompanyId = ownerCompanyId;
    }

    /** 授权范围：1 为全部，其他为所授权的部门与城市 */
    private int authorizationScope;

    public int getAuthorizationScope() {
        return authorizationScope;
    }

    public void setAuthorizationScope(int authorizationScope) {
        this.authorizationScope = authorizationScope;
    }

    /** 以这些权限替换已有的权限（按code） */
    public void setAuthorizationItems(java.util.List<EmployeeAuthorizationItemBeanViewData> items) {
        // Clears before filling, so any code missing from items is dropped and an empty list
        // leaves no permissions. When two items share a code, the later one wins. The map object
        // stays the same, so a map read earlier through getPermissions sees the change.
        permissions.clear();
        for (EmployeeAuthorizationItemBeanViewData item : items) {
            permissions.put(item.code, item);
        }
    }

    /** The team the user created (a team's id is its creator's user id); 0 for none. */
    private int createdTeamId;

    public int getCreatedTeamId() {
        return createdTeamId;
    }

    public void setCreatedTeamId(int createdTeamId) {
        this.createdTeamId = createdTeamId;
    }
}
