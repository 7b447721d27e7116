/*
 * Handles log in, log out and automatic log in, and is the IAutoLogin that CustomerApplication
 * hands to RequestSender. loginAuto with a request either sends the user to the login screen,
 * declines, or starts or joins an automatic log in, remembering the first held request in
 * mExpireModelRequest. When the automatic log-in result arrives, onReceiveModelEvent uses that
 * request to fetch the pending ones from RequestManager. It then either resends them with the new
 * session id or fails each with code -31993. LoginModel's auto-login state marks a round in
 * progress, and finishAutoLogin ends it on either outcome.
 */
package com.xw.customer.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.xw.base.util.Logger;
import com.xw.common.activity.ActivityLauncher;
import com.xw.common.model.account.DefaultAccountData;
import com.xw.common.model.base.ModelRequest;
import com.xw.common.net.RequestCallback;
import com.xw.common.net.RequestError;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.CurrentUser;
import com.xw.common.storage.account.AccountData;
import com.xw.customer.base.CustomerApplication;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.OpType;
import com.xw.customer.data.UserData;
import com.xw.customer.model.login.LoginModel;
import com.xw.customer.protocolbean.user.UserCertifiCationBean;
import com.xw.customer.protocolbean.user.UserProfileBean;
import com.xw.customer.view.user.LoginFragment;
import com.xw.customer.view.user.LoginLimitFragment;
import com.xw.fwcore.data.ModelEvent;
import com.xw.fwcore.event.EventDispatcher;
import com.xw.fwcore.interfaces.IActionType;
import com.xw.fwcore.interfaces.IAutoLogin;
import com.xw.fwcore.interfaces.IKeepIntact;
import com.xw.fwcore.interfaces.IOpType;
import com.xw.fwcore.network.RequestSender;
import com.xw.fwcore.request.RequestManager;
import com.xw.fwcore.request.RequestRecord;
import com.xw.fwcore.viewdata.ContactPhone;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用于封装用户业务处理逻辑的Controller
 */
public class LoginController extends BaseController implements IKeepIntact, IAutoLogin {
    /**
     * Op types whose results handleOnReceiveModelEventGenerally maps to broadcast action types.
     */
    private Map<IOpType, IActionType> mMapOperationToAction = new HashMap<IOpType, IActionType>();
    /**
     * First request held during the current automatic log in; it is the key for finding the
     * pending requests and supplies the request id and tag on failure events.
     */
    private ModelRequest mExpireModelRequest;
    /**
     * An automatic log-in failure with this code does not send the user to the login screen.
     */
    public static final int EXCEPTION_CODE = -31958;
    public static final int LIMIT_CODE = -31970;

    private LoginController() {
        // 这里配置需要统一处理请求结果的OpType与ActionType的对应关系
        mMapOperationToAction.put(OpType.User_Logout, ActionType.User_Logout);
        mMapOperationToAction.put(OpType.User_AutoLogin, ActionType.User_AutoLogin);
        mMapOperationToAction.put(OpType.User_Login, ActionType.User_Login);
    }

    public static LoginController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The single instance is created when this holder class is first loaded, on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        private static LoginController INSTANCE = new LoginController();
    }
    
    public void updataLoginTime(Context context){
        LoginModel.getInstance().updateLoginTime(context);
    }

    /**
     * 请求登录
     * 
     * @param phone
     *            需登录的手机号
     * @param verification
     *            登录的验证码
     */
    public void requestLogin(String phone, String verification) {
        // 记录登录手机号，以便以后调用
        UserController.getInstance().getUserInfo().setPassword(verification);
        // This account and the verification code stored as the password above are what the
        // request-level loginAuto later sends to autoLogin.
        UserController.getInstance().getUserInfo().setAccount(phone);

        LoginModel.getInstance().login(phone, verification);
    }

    public void requestLogout() {
        // Uses the session id held in user info at call time.
        LoginModel.getInstance().logout(UserController.getInstance().getUserInfo().getSessionId());
    }

    public void gotoLoginActivity(Fragment fragment, int requestCode) {
        Bundle bundle = new Bundle();

        startNormalActivityForResult(fragment, LoginFragment.class, bundle,
                requestCode);
    }

    public void gotoLimitActivity(Context context) {
        startNormalActivity(context, LoginLimitFragment.class, null);
    }

    public boolean loginAuto() {
        List<AccountData> list = ServiceLocator.getInstance().getAccountStore()
                .getAccounts();

        // Only the first stored account is considered; a DefaultAccountData entry is removed and
        // ends the attempt.
        if (list.size() < 1) {
            return false;
        } else {
            if (list.get(0) instanceof DefaultAccountData) {
                ServiceLocator.getInstance().getAccountStore()
                        .remove(list.get(0));
                return false;
            } else {
                UserData user = (UserData) list.get(0);

                // A zero user id, or an empty account or password, leaves nothing to log in with.
                if (user.getUserId() == 0
                        || TextUtils.isEmpty(user.getAccount())
                        || TextUtils.isEmpty(user.getPassword())) {
                    return false;
                } else {
                    Logger.e("user>>>>>>>>>" + user);
                    // 判断登录时间是否过期
                    if (LoginModel.getInstance().isLoginTimeExpired(CustomerApplication.getInstance().getApplicationContext())) {
                        Logger.e("loginTimeIsExpire");
                        ActivityLauncher.gotoLogin();
                        return false;
                    }
                    
                    CurrentUser.setPhone(user.getAccount());
                    LoginModel.getInstance().autoLogin(user.getAccount(),
                            user.getPassword());
                    // true means an automatic log in was started, not that it succeeded; the
                    // result arrives in onReceiveModelEvent.
                    return true;
                }
            }

        }
    }

    /**
     * 在接口请求前进行身份验证
     * @param model
     * @param json
     * @param callback
     * @return
     */
    @Override
    public boolean loginAuto(ModelRequest model, JSONObject json, RequestCallback callback) {
        boolean isLoginAuto = false;
        // 如果是老框架直接跳转到登录页面
        if (model != null && model.getOpType() == null) {
            Logger.e("is old framework");
            ActivityLauncher.gotoLogin();
            return isLoginAuto;
        }

        // 取的请求对应的封装信息，如果封装信息为空则跳转到登录页面。
        if (RequestManager.getInstance().getRecord(model) == null) {
            Logger.e("request null");
            ActivityLauncher.gotoLogin();
            return isLoginAuto;
        }
        // 如果该请求已经被使用过，则跳转到登录页面。
        if (RequestManager.getInstance().getRecord(model).used) {
            Logger.e("request isUsed");
            ActivityLauncher.gotoLogin();
            return isLoginAuto;
        }

        // 如果当前请求为登录逻辑则返回false
        if (model != null && OpType.User_Login.matches(model.getOpType())) {
            Logger.e("User_Login");
            return isLoginAuto;
        }
        // 如果当前请求为退出登录逻辑则返回false
        if (model != null && OpType.User_Logout.matches(model.getOpType())) {
            Logger.e("User_Logout");
            return isLoginAuto;
        }
        if (model != null && OpType.User_AutoLogin.matches(model.getOpType())) {
            Logger.e("User_AutoLogin");
            return isLoginAuto;
        }
        
        //判断登录时间是否过期
        if (LoginModel.getInstance().isLoginTimeExpired(CustomerApplication.getInstance().getApplicationContext())) {
            Logger.e("loginTimeIsExpire");
            ActivityLauncher.gotoLogin();
            return isLoginAuto;
        }

        // 如果已经在自动登录中，则存储当前请求。
        if (LoginModel.getInstance().getAutoLoginState()) {
            // A round is already running, so the request joins the pending queue; only the first
            // held request is kept as the key.
            if (mExpireModelRequest == null) {
                mExpireModelRequest = model;
            }
            Logger.e("getAutoLoginState == true");
            RequestManager.getInstance().addRequest(model); // 把当前的请求加到该session的请求队列
            return true;
        }
        
        // 走到这里就请求自动登录
        LoginModel.getInstance().autoLogin(UserController.getInstance().getUserInfo().getAccount(), UserController.getInstance().getUserInfo().getPassword());
        mExpireModelRequest = model;
        return true;
    }

    /**
     * 收到异步事件通知后，会回调该方法，根据opType或者ActionType来具体处理事件
     * 
     * @param modelData
     *            封装的事件相应结果
     */
    @Override
    public void onReceiveModelEvent(ModelEvent<?> modelData) {
        // Runs the shared handling for the op types in mMapOperationToAction before the specific
        // cases below.
        super.handleOnReceiveModelEventGenerally(modelData,
                mMapOperationToAction); // 这句不要动

        // 下面区分不同的操作作出具体处理
        if (modelData.isSuccess()) {

            if (OpType.User_Login.matches(modelData.getOpType())) {
                Logger.e("onReceiveModelEvent>>>" + modelData.getOpType());
                // A successful log in is broadcast with a ContactPhone as the view data.
                super.broadcastActionAndViewData(ActionType.User_Login,
                        modelData, new ContactPhone());
            } else if (OpType.User_AutoLogin.matches(modelData.getOpType())) {

                // Clearing the state first lets the next expired session start a new round in
                // loginAuto.
                LoginModel.getInstance().finishAutoLogin();
                Logger.e("getAutoLoginState success="
                        + LoginModel.getInstance().getAutoLoginState());
                if (mExpireModelRequest != null) {
                    List<RequestRecord> request = RequestManager
                            .getInstance().getPendingRequests(mExpireModelRequest);
                    if (request != null) {
                        // The key is cleared only when pending requests were found.
                        mExpireModelRequest = null;
                        for (RequestRecord item : request) {
                            // Automatic log-in records in the queue are not resent.
                            if (!item.request.getInfo().getOpType().equals(OpType.User_AutoLogin)) {
                                if (item.params.get("sessionId") == null) { // 没有sessionId的请求不需要重发
                                    continue;
                                }
                                // The old session id is replaced with the new one, and the record
                                // is marked used so a further failure leads to the login screen.
                                item.params.put("sessionId",
                                        getSessionId());
                                item.used = true;
                                RequestSender.getInstance()
                                        .send(item.request, item.params, item.listener);

                            }
                        }
                    }
                }

            }
        } else {
            if (OpType.User_AutoLogin.matches(modelData.getOpType())) {
                LoginModel.getInstance().finishAutoLogin();
                Logger.e("getAutoLoginState fail="
                        + LoginModel.getInstance().getAutoLoginState());
                // 如果是登录失败后，则说明当前登录状态无效，请清除登录信息。
                UserController.getInstance().getUserInfo().setUserProfile((UserProfileBean) null);
                UserController.getInstance().getUserInfo().setSessionId((String) null);
                UserController.getInstance().getUserInfo().setCertification((UserCertifiCationBean) null);
                if (mExpireModelRequest != null) {
                    List<RequestRecord> request = RequestManager
                            .getInstance().getPendingRequests(mExpireModelRequest);
                    if (request != null) {
                        for (RequestRecord item : request) {
                            if (!item.request.getInfo().getOpType().equals(OpType.User_AutoLogin)) {
                                // Each pending request other than automatic log-in ones gets an
                                // error callback with code -31993 and a matching event carrying
                                // the held request's id and tag, so both callback and event
                                // listeners learn of the failure.
                                item.request.getCallback().onError(
                                        new RequestError(
                                                -31993, "", item.request.getInfo()));
                                ModelEvent<String> successModelData = new ModelEvent<String>(
                                        null, item.request.getInfo()
                                                .getOpType(),
                                        -31993);
                                successModelData.setRequestId(mExpireModelRequest.getRequestId());
                                successModelData.setTag(mExpireModelRequest.getTag());
                                EventDispatcher.getInstance()
                                        .dispatch(successModelData);
                            }
                        }

                    }
                    mExpireModelRequest = null;

                    // The redirect happens only when a held request existed, and not for
                    // EXCEPTION_CODE failures.
                    if (modelData.getError().getCode() != LoginController.EXCEPTION_CODE) {
                        ActivityLauncher.gotoLogin();
                    }
                }
            }
        }
    }
}
