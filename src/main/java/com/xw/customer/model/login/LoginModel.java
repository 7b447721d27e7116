/*
 * Sends log in, automatic log in and log out requests and turns their answers into the stored
 * user. Both log in kinds end in keepLogin, which copies the answer onto UserController's
 * UserData, rebuilds its permission and city maps and saves the account. A log out answer clears
 * the session and profile and saves. A flag marks an automatic log in from autoLogin until
 * finishAutoLogin, and a time in shared preferences decides whether a manual log in is due.
 */
package com.xw.customer.model.login;

import android.content.Context;

import com.xw.common.model.base.BaseModel;
import com.xw.common.model.base.ModelRequest;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.constants.OpType;
import com.xw.customer.controller.UserController;
import com.xw.customer.data.UserData;
import com.xw.customer.protocolbean.user.UserProfileBean;
import com.xw.fwcore.interfaces.IOpType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Logs the user in and out. A successful log in keeps the session, profile, department, permissions
 * and cities of the answer in the user's data and stores the account.
 */
public class LoginModel extends BaseModel {

    private static final LoginModel INSTANCE = new LoginModel();

    private static final String PREFS = "xw_login";
    private static final String KEY_LOGIN_TIME = "login_time";
    /** A log in is good for 30 days; after that the user logs in again by hand. */
    private static final long LOGIN_VALIDITY = 30L * 24 * 60 * 60 * 1000;

    /**
     * True from autoLogin until finishAutoLogin; onSuccess never clears it, so the caller must.
     */
    private boolean mAutoLoginState;

    public static LoginModel getInstance() {
        return INSTANCE;
    }

    public void login(String phone, String password) {
        Map<String, Object> params = newParams();
        params.put("mobile", phone);
        params.put("password", password);
        // Asks for the answer as a UserProfileBean, but keepLogin still works from the raw data
        // string.
        send("user/login", OpType.User_Login, params, UserProfileBean.class);
    }

    /**
     * Logs in again with the stored account; the answer is reported as User_AutoLogin.
     */
    public void autoLogin(String phone, String password) {
        mAutoLoginState = true;
        Map<String, Object> params = newParams();
        // Removes any sessionId the base params carry, so this request goes with only mobile,
        // password and the other common params.
        params.remove("sessionId");
        params.put("mobile", phone);
        params.put("password", password);
        // No bean class is given; onSuccess handles this answer from its raw data, the same way as
        // a manual log in.
        send("user/autoLogin", OpType.User_AutoLogin, params, null);
    }

    public void logout(String sessionId) {
        Map<String, Object> params = newParams();
        params.put("sessionId", sessionId);
        send("user/logout", OpType.User_Logout, params, null);
    }

    @Override
    protected void onSuccess(ModelRequest request, IOpType opType, Object bean, String data) {
        if (OpType.User_Login.matches(opType) || OpType.User_AutoLogin.matches(opType)) {
            keepLogin(data);
        } else if (OpType.User_Logout.matches(opType)) {
            UserData user = UserController.getInstance().getUserInfo();
            // Clearing the session and profile before saving makes the stored account look logged
            // out, while the fields not set to null here are kept.
            user.setSessionId(null);
            user.setUserProfile(null);
            ServiceLocator.getInstance().getAccountStore().saveAccount(user);
        }
    }

    private void keepLogin(String data) {
        UserData user = UserController.getInstance().getUserInfo();
        try {
            // The raw answer is read twice: as JSON for single fields, and through parse for the
            // profile, level and nested beans.
            JSONObject json = new JSONObject(data);
            UserProfileBean profile = parse(data, UserProfileBean.class);
            user.setUserProfile(profile);
            user.setUserId(profile.getUserId());
            user.setAccount(profile.getMobile());
            user.setSessionId(json.optString("sessionId", null));
            user.setCityId(json.optInt("cityId"));
            user.setCityName(json.optString("cityName", null));
            user.setName(json.optString("name", null));
            user.setNickname(profile.getNickname());
            user.setPromoCode(profile.getPromoCode());
            user.setDepartmentId(json.optInt("departmentId"));
            user.setDepartmentInfo(parse(json.optString("departmentInfo", "null"), com.xw.customer.protocolbean.department.DepartmentInfoBean.class));
            user.setOrgId(json.optInt("orgId"));
            user.setInviteUrl(json.optString("inviteUrl", null));
            // employeeState wins when present; otherwise isEmployee gives 1 for true and 0 for
            // false or absent.
            user.setEmployeeState(json.optInt("employeeState", json.optBoolean("isEmployee") ? 1 : 0));
            user.setRoleType(json.optInt("roleType"));
            user.setAuthorizationScope(json.optInt("authorizationScope"));
            user.setRoleFlag(json.optInt("roleFlag"));
            user.setAdminLevel(json.optInt("adminLevel"));
            user.setOwnerCompanyId(json.optInt("ownerCompanyId"));
            user.setCreatedTeamId(json.optInt("createdTeamId"));
            user.setCanRebuildNickname(json.optBoolean("canRebuildNickname"));
            user.setUpdatePromoCode(json.optBoolean("updatePromoCode"));
            // Level data is parsed from the whole answer, not from a nested object.
            user.setLevelInfo(parse(data, com.xw.customer.data.LevelData.class));
            user.setCertification(parse(json.optString("certification", "{}"), com.xw.customer.protocolbean.user.UserCertifiCationBean.class));
            // Cleared first so that permissions from an earlier log in don't remain; each item is
            // stored under its code.
            user.getPermissions().clear();
            JSONArray permissions = json.optJSONArray("permissions");
            for (int i = 0; permissions != null && i < permissions.length(); i++) {
                com.xw.common.bean.authorization.EmployeeAuthorizationItemBeanViewData item =
                        parse(permissions.get(i).toString(), com.xw.common.bean.authorization.EmployeeAuthorizationItemBeanViewData.class);
                user.getPermissions().put(item.code, item);
            }
            user.getCityPermissions().clear();
            // A missing cities array leaves the cleared map empty, and a city without a cityId is
            // stored under 0.
            JSONArray cities = json.optJSONArray("cities");
            for (int i = 0; cities != null && i < cities.length(); i++) {
                JSONObject city = cities.getJSONObject(i);
                user.getCityPermissions().put(city.optInt("cityId"), city.optString("cityName"));
            }
        } catch (Exception e) {
            // Any failure while reading stops here: the fields already set stay on the user, but
            // the account is not saved.
            return;
        }
        ServiceLocator.getInstance().getAccountStore().saveAccount(user);
    }

    public boolean getAutoLoginState() {
        return mAutoLoginState;
    }

    public void finishAutoLogin() {
        mAutoLoginState = false;
    }

    /**
     * commit writes synchronously; isLoginTimeExpired counts from the time stored here.
     */
    public void updateLoginTime(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong(KEY_LOGIN_TIME, System.currentTimeMillis()).commit();
    }

    /**
     * @return true when the user never logged in by hand, or did so too long ago
     */
    public boolean isLoginTimeExpired(Context context) {
        long time = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_LOGIN_TIME, 0);
        // 0 is the default when nothing was stored. Example: a time 31 days old gives
        // 2,678,400,000 ms, which is above LOGIN_VALIDITY, so the result is true.
        return time == 0 || System.currentTimeMillis() - time > LOGIN_VALIDITY;
    }
}
