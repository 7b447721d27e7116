/*
 * Base fragment that ties ActionController listeners to the fragment's lifetime and offers
 * view-status and toast helpers. Subclasses register in onRegisterControllerActions, which
 * onCreate calls. Each registration is kept in a map from controller to its ActionRegisterInfo,
 * and onDestroy unregisters them all before the parent teardown. onViewCreated marks the view
 * created and hands off to onViewCreatedComplete. refreshView later replays that method with null
 * arguments.
 */
package com.xw.fwcore.view;

import android.os.Bundle;
import android.view.View;

import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.fragment.BaseFragment;
import com.xw.common.widget.TopToastUtil;
import com.xw.fwcore.controller.ActionController;
import com.xw.fwcore.controller.ActionRegisterInfo;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.FragmentViewCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class AbsXwViewFragment extends BaseFragment implements FragmentViewCallback {

    private static final String TAG = "AbsXwViewFragment";

    /**
     * One ActionRegisterInfo per controller, so unregistering can hand the controller the exact
     * object it was given.
     */
    private Map<ActionController,ActionRegisterInfo> mRegisterMap = new HashMap<ActionController, ActionRegisterInfo>();

    /**
     * Starts at 100; isErrorViewStatus is true only for 400, and subclasses change it through
     * setViewStatus.
     */
    private int mViewStatus = 100;

    private boolean mIsViewCreated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onRegisterControllerActions();
    }

    /**
     * 请在此处注册自己需要监听的 {@link ActionController} ,可使用
     * {@link #registerControllerAction(ActionController, ActionType...)} 来进行注册
     */
    protected abstract void onRegisterControllerActions();

    @Override
    public void onDestroy() {
        // Controllers drop this fragment's register info before the parent teardown runs.
        unregisterAllControllerActions();

        super.onDestroy();
    }

    /**
     * Final so the created flag is always set; subclasses put their view setup in
     * onViewCreatedComplete instead.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState, Object params) {
        super.onViewCreated(view, savedInstanceState, params);
        mIsViewCreated = true;
        onViewCreatedComplete(view, savedInstanceState, params);
    }

    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object params) {}

    protected void onRefreshView(){
        // Passes null view, bundle and params, so an onViewCreatedComplete override reached
        // through refreshView must handle nulls.
        onViewCreatedComplete(null, null, null);
    }

    public void refreshView() {
        // Refresh is skipped, with only a debug log, until onViewCreated has run or while the
        // fragment is not added.
        if (mIsViewCreated && super.isAdded()) {
            onRefreshView();
        }else{
            Logger.d(TAG, "refreshView>>>mIsViewCreated=" + mIsViewCreated);
        }

    }

    /**
     * 设置指定 {@link ActionController} 的监听事件,同一个 {@link ActionController}只允许注册一次,
     * 如果已经存在的,则会被移除后再进行注册
     * 
     * @param controller
     * @param actions 可指定多个监听ActionType
     */
    protected final void registerControllerAction(ActionController controller, ActionType... actions){
        // A call with no action types throws IllegalArgumentException instead of registering
        // nothing.
        if (actions == null || actions.length == 0) {
            throw new IllegalArgumentException("setupRegisterInfo>>>Parameter 'actions' should NOT be null or empty");
        }

        //如果之前已经注册过,则执行反注册,防止重复
        unregisterControllerAction(controller);

        // The same info object goes to the controller and into mRegisterMap, so
        // unregisterControllerAction can remove exactly it later.
        ActionRegisterInfo info = new ActionRegisterInfo(this, actions);
        Logger.i(TAG, "registerControllerAction>>>Going to add new register info to controller=" + controller + ",size=" + controller.getRegisterInfoSize());
        controller.register(info);
        Logger.i(TAG, "registerControllerAction>>>after adding to controller=" + controller + ",size=" + controller.getRegisterInfoSize());

        mRegisterMap.put(controller, info);
        Logger.i(TAG, "registerControllerAction>>>mRegisterMap size=" + mRegisterMap.size());
    }

    /**
     * 对指定 {@link ActionController} 取消所有针对它的监听事件
     * 
     * @param controller
     */
    protected final void unregisterControllerAction(ActionController controller){
        // A controller not registered through this fragment leaves everything unchanged apart from
        // a log line.
        ActionRegisterInfo info = mRegisterMap.get(controller);
        if (info != null) {
            Logger.d(TAG, "unregisterControllerAction>>>Going to remove exist register info from controller="
                    + controller + ",size=" + controller.getRegisterInfoSize());
            controller.unregister(info);
            Logger.d(TAG, "unregisterControllerAction>>>after removing from controller=" + controller
                    + ",size=" + controller.getRegisterInfoSize());
            // Keeps the map in step with the controller, so a second unregister for the same
            // controller does nothing.
            mRegisterMap.remove(controller);
        }

        Logger.v(TAG, "unregisterControllerAction>>>mRegisterMap size=" + mRegisterMap.size());
    }

    /**
     * 对当前View注册过监听事件的{@link ActionController}进行逐个取消,
     * 该方法无需子类实现,已在基类自动调用
     */
    private final void unregisterAllControllerActions(){
        Set<ActionController> keys = mRegisterMap.keySet();
        if (keys != null) {
            // Copies the keys first because unregisterControllerAction removes map entries, and
            // removing while iterating the live key set would throw
            // ConcurrentModificationException.
            ActionController[] array = new ActionController[keys.size()];
            keys.toArray(array);

            for (ActionController controller : array) {
                unregisterControllerAction(controller);
            }
        }
    }

    /**
     * 返回当前的View显示状态
     * 
     * @return
     */
    public int getViewStatus() {
        return mViewStatus;
    }

    /**
     * 设置当前显示的状态
     */
    protected void setViewStatus(int mViewStatus) {
        this.mViewStatus = mViewStatus;
    }

    /**
     * 是否当前处于错误显示状态
     * 
     * @return
     */
    public boolean isErrorViewStatus(){
        return (mViewStatus == 400);
    }

    /**
     * 根据给定resId显示吐司
     * <br>如果给定id非法,则不进行显示
     * 
     * @param resId 文本显示资源id
     */
    public final void showToast(int resId) {
        // A resId of 0 is ignored rather than passed to ToastManager.
        if (resId != 0) {
            ToastManager.getInstance().show(resId);
        }
    }

    /**
     * 根据给定msg显示吐司
     * <br>如果给定msg非法,则不进行显示
     * 
     * @param msg 吐司显示文本
     */
    public final void showToast(String msg) {
        if (msg != null) {
            ToastManager.getInstance().show(msg);
        }
    }

    /**
     * 根据当前错误信息显示吐司
     * 
     * @param info
     */
    public final void showToast(ErrorInfo info){
        // Goes through the String overload, so a null message shows nothing; a null info throws
        // NullPointerException.
        showToast(info.getMessage());
    }

    /**
     * 根据msg文本显示位于顶部的警告吐司
     * 
     * @param msg 显示文本
     */
    public final void showTopToast(String msg){
        if (msg != null) {
            TopToastUtil.getInstance().show(msg);
        }
    }

    /**
     * 根据resId显示位于顶部的警告吐司
     *
     * @param resId 显示文本资源id
     */
    public final void showTopToast(int resId){
        if (resId != 0) {
            TopToastUtil.getInstance().show(resId);
        }
    }

}
