/*
 * Runs the slide-out user menu: a header that flips between a login prompt (child 0) and the
 * logged-in user's name and avatar (child 1), fixed icons that open settings, messages, wallet and
 * similar screens, and a list of menu items built from resource arrays whose clicks are routed by
 * item type. Opening the drawer refreshes the view and, when logged in, requests user info; a
 * matching User_GetUserInfo response updates the cached nickname and identity. A broadcast
 * receiver registered when the view is created and unregistered in onDestroy keeps the message
 * icon in step with the shared message state.
 */
package com.xw.customer.view.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.image.loader.ImageResizer;
import com.xw.base.util.IntentUtils;
import com.xw.base.util.Logger;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.dialog.PromptDialog;
import com.xw.customer.R;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.CollectController;
import com.xw.customer.controller.DepartmentController;
import com.xw.customer.controller.LoginController;
import com.xw.customer.controller.MessageController;
import com.xw.customer.controller.MyInfoController;
import com.xw.customer.controller.MyPublishController;
import com.xw.customer.controller.OrderController;
import com.xw.customer.controller.ProjectController;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.controller.ResumeController;
import com.xw.customer.controller.ServiceOrderController;
import com.xw.customer.controller.SettingController;
import com.xw.customer.controller.UserController;
import com.xw.customer.controller.WalletController;
import com.xw.customer.controller.WorkManageController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.user.UserInfoViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：我的菜单fragment<br/>
 */
public class MyMenuFragment extends BaseViewFragment implements DrawerLayout.DrawerListener, View.OnClickListener {

    @ViewInject(id = R.id.vf) private ViewFlipper viewFlipper;
    @ViewInject(id = R.id.tv_name) private TextView nameText;
    @ViewInject(id = R.id.iv_qr_code) private ImageView qrCodeImage;
    @ViewInject(id = R.id.iv_setting) private ImageView settingImage;
    @ViewInject(id = R.id.iv_message) private ImageView messageImage;
    @ViewInject(id = R.id.iv_head) private ImageView headImage;
    @ViewInject(id = R.id.tv_login) private TextView loginText;
    @ViewInject(id = R.id.iv_wallet) private LinearLayout walletLayout;
    @ViewInject(id = R.id.iv_business) private LinearLayout businessLayout;
    @ViewInject(id = R.id.listView) private ListView menuList;

    private MenuAdapter menuAdapter;
    private StatusReceiver statusReceiver;
    private Context context;
    private PromptDialog promptDialog;
    boolean initialized = false;

    @Override
    public void onResume() {
        // The view is refreshed on every resume, before the base class's own resume handling.
        Logger.log(MyMenuFragment.class.getSimpleName(), "onResume>>>");
        refreshView();
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_my_menu, null);
        // context must be set before bindListeners, which registers the status receiver with it.
        context = getActivity();
        initView(view);
        bindListeners();
        // The menu list is built after injection so menuList is already bound.
        initMenuItems();
        return view;
    }

    @Override
    public void onViewCreatedComplete(View rootView, Bundle savedInstanceState, Object obj) {
        Logger.log(MyMenuFragment.class.getSimpleName(), "onViewCreatedComplete>>>");
        showNormalView();
        // headImageUrl stays null when logged out, so only the default head drawable is offered to
        // the image loader.
        String headImageUrl = null;
        if (isLoggedIn()) {
            viewFlipper.setDisplayedChild(1);
            nameText.setText(UserController.getInstance().getUserInfo().getNickname());
            headImageUrl = UserController.getInstance().getUserInfo().getAvatarUrl();
        } else {
            viewFlipper.setDisplayedChild(0);
        }
        ImageResizer.getInstance().displayImage(headImage, headImageUrl, R.drawable.xwc_ic_head);
    }

    @Override
    protected void onRefreshView() {
        super.onRefreshView();
    }

    @Override
    protected void onRegisterControllerActions() {
        // Login success is checked with equals in updateViewWithSuccessData, while user info uses
        // matches.
        super.registerControllerAction(LoginController.getInstance(), ActionType.User_Login);
        super.registerControllerAction(UserController.getInstance(), ActionType.User_GetUserInfo);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle bundle) {
        if (ActionType.User_Login.equals(actionType)) {
            refreshView();
        } else if (ActionType.User_GetUserInfo.matches(actionType)) {
            UserInfoViewData vd = (UserInfoViewData)responseData;
            // The response is applied only when its id equals the logged-in user's id, so info
            // fetched for another user leaves the cache alone.
            if(UserController.getInstance().getUserInfo().getUserId() == vd.getId()) {
                /**判定是当前登录用户的fragment*/
                UserController.getInstance().getUserInfo().setNickname(vd.getNickname());
                updateIdentity(vd);
                refreshView();
            }
        }
    }

    private void updateIdentity(UserInfoViewData data) {
        try {
            // Identity becomes 1 when any certificate equals 5; for example certificates {2, 5}
            // set it, while {2, 3}, an empty array or null leave it unchanged. Nothing here ever
            // resets it to another value.
            if(data.getCertificates() != null && data.getCertificates().length > 0) {
                int todoCount = data.getCertificates().length;
                for (int i = 0; i < todoCount; i++) {
                    if(data.getCertificates()[i] == 5) {
                        UserController.getInstance().getUserInfo().getUserProfile().setIdentity(1);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while reading certificates or the profile is printed and swallowed, so
            // the refresh that follows still runs.
            e.printStackTrace();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {
    }

    @Override
    public void onClick(View v) {
        // Header clicks are dispatched by view id; the wallet opens with the context saved at view
        // creation.
        switch (v.getId()) {
            case R.id.iv_head:
                UserController.getInstance().openUserInfo(this, ExtraKeys.REQUEST_CODE_MENU);
                break;
            case R.id.iv_qr_code:
                ActivityNavigator.openQrCode(getActivity());
                break;
            case R.id.iv_setting: /**跳转设置界面*/
                SettingController.getInstance().open(this, ExtraKeys.REQUEST_CODE_MENU);
                break;
            case R.id.iv_message:/**消息列表*/
                MessageController.getInstance().openList(getActivity());
                // Opening the message list clears the shared new-message flag; the icon itself
                // changes only when updateMessageIcon runs again.
                ServiceLocator.getInstance().getMessageState().setHasNewMessage(false);
                break;
            case R.id.tv_login:/**点击登录*/
                ActivityNavigator.toLogin(getActivity());
                break;
            case R.id.iv_wallet:
                openWallet();
                break;
            case R.id.iv_business:
                BusinessController.getInstance().open(getHostActivity());
                break;
        }
    }

    private void openMyInfo() {
        MyInfoController.getInstance().open(getActivity());
    }

    private void openWallet() {
        WalletController.getInstance().open(context);
    }

    /**点击菜单事件*/
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The item comes from the tag that MenuAdapter.convert sets on each row under the same
            // key.
            MenuItem2 item = (MenuItem2)v.getTag(R.id.xw_data_item);
            switch (item.itemType) {
                case MenuItem2.MY_TASK:
                    MyPublishController.getInstance().open(getThisFragment());
                    break;
                case MenuItem2.MY_INFO:
                    openMyInfo();
                    break;
                case MenuItem2.MY_DEPARTMENT:
                    // A department id of 0 shows the prompt dialog created in initMenuItems
                    // instead of opening a department detail.
                    int departmentId = UserController.getInstance().getUserInfo().getDepartmentId();
                    if(departmentId == 0) {
                        promptDialog.show();
                    } else {
                        DepartmentController.getInstance().openDetail(getActivity(), departmentId);
                    }
                    break;
                case MenuItem2.MY_WORK_MANAGE:/**跳转员工管理界面*/
                    WorkManageController.getInstance().open(getActivity());
                    break;
                case MenuItem2.MY_PUBLISH:
                    ProjectController.getInstance().open(getThisFragment());
                    break;
                case MenuItem2.MY_RESOURCE:
                    ResourceController.getInstance().open(getThisFragment());
                    break;
                case MenuItem2.MY_RECOMMEND:
                    RecommendController.getInstance().open(getThisFragment());
                    break;
                case MenuItem2.MY_ORDER:
                    OrderController.getInstance().open(getThisFragment());
                    break;
                case MenuItem2.MY_RESUME:
                    ResumeController.getInstance().openMyResume(getHostActivity());
                    break;
                case MenuItem2.MY_SERVICE_ORDER:
                    ServiceOrderController.getInstance().open(getHostActivity());
                    break;
                case MenuItem2.MY_COLLECT:
                    CollectController.getInstance().open(getHostActivity());
                    break;
            }
        }
    };


    /**是否已经登录*/
    private boolean isLoggedIn() {
        return UserController.getInstance().getUserInfo().isLogin();
    }

    private Fragment getThisFragment() {
        return this;
    }

    private Context getHostActivity() {
        return getActivity();
    }

    private void initView(View view) {
        ViewInjector.inject(this, view);
        updateMessageIcon();
    }

    private void initMenuItems() {
        // Rows are paired by index across the icon array, the title array and itemTypes, so the
        // titles and types must have at least as many entries as there are icons; for example
        // index 3 pairs the fourth icon and title with MY_COLLECT.
        TypedArray iconTypeArr = getResources().obtainTypedArray(R.array.mine_itme_image);
        String[] titleStringArr = getResources().getStringArray(R.array.mine_itme_title);
        int[] itemTypes =
                {MenuItem2.MY_TASK, MenuItem2.MY_INFO, MenuItem2.MY_DEPARTMENT, MenuItem2.MY_COLLECT, MenuItem2.MY_WORK_MANAGE,
                        MenuItem2.MY_RESOURCE, MenuItem2.MY_RECOMMEND,
                        MenuItem2.MY_ORDER, MenuItem2.MY_RESUME, MenuItem2.MY_SERVICE_ORDER};
        List<MenuItem2> menuItems = new ArrayList<MenuItem2>();
        int size = iconTypeArr.length();
        for (int i = 0; i < size; i++) {
            menuItems.add(new MenuItem2(iconTypeArr.getResourceId(i, 0), titleStringArr[i], itemTypes[i]));
        }
        // The TypedArray is recycled once all resource ids have been read.
        iconTypeArr.recycle();
        // Each call builds a fresh adapter and prompt dialog, so rebuilding from onActivityResult
        // replaces the previous list contents.
        menuAdapter = new MenuAdapter(getActivity(), menuItems, R.layout.xwc_layout_mine_list_item);
        menuList.setAdapter(menuAdapter);
        /**提示加入部门*/
        promptDialog = ServiceLocator.getInstance().getDialogFactory().createPromptDialog(getActivity());
    }

    /**
     * 初始化监听器
     */
    private void bindListeners() {
        headImage.setOnClickListener(this);
        qrCodeImage.setOnClickListener(this);
        settingImage.setOnClickListener(this);
        messageImage.setOnClickListener(this);
        loginText.setOnClickListener(this);
        walletLayout.setOnClickListener(this);
        businessLayout.setOnClickListener(this);

        // The receiver is registered only once; onDestroy unregisters it and sets it back to null.
        if (statusReceiver == null) {
            statusReceiver = new StatusReceiver();
            context.registerReceiver(statusReceiver, statusReceiver.filter);
        }
    }

    private void openMerchantApp() {
        // The app with the given package name is launched when a launch intent exists; otherwise
        // the download page opens.
        Intent intent = IntentUtils.getLaunchIntent(getActivity(), "com.xw.merchant");
        if(intent != null) {
            getActivity().startActivity(intent);
        } else {
            ActivityNavigator.toMerchantAppDownload(getActivity());
        }
    }

    /**
     * 抽屉菜单监听器
     */
    @Override
    public void onDrawerSlide(View view, float v) {

    }

    @Override
    public void onDrawerOpened(View view) {
        Logger.log(MyMenuFragment.class.getSimpleName(), "onDrawerOpened>>>");
        // The view is refreshed before the user-info request so the header is updated right away,
        // and again on the success callback.
        refreshView();
        if (isLoggedIn()) {
            UserController.getInstance().requestUserInfo();
        }

    }

    @Override
    public void onDrawerClosed(View view) {

    }

    @Override
    public void onDrawerStateChanged(int i) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A login result reruns the drawer-open logic; if the request was the merchant one, the
        // merchant app is opened afterwards.
        if (ExtraKeys.RESULT_CODE_LOGIN == resultCode) {
            onDrawerOpened(null);
            if (ExtraKeys.REQUEST_CODE_MERCHANT == requestCode) {
                openMerchantApp();
            }
        } else if (ExtraKeys.RESULT_CODE_MENU_CHANGED == resultCode) {
            // Both the menu-changed and menu-reload results rebuild the list from resources.
            initMenuItems();
        } else if (ExtraKeys.RESULT_CODE_MENU_RELOAD == resultCode) {
            initMenuItems();
        }
        // This runs after every result, so a logged-in user's info is requested again whatever
        // came back.
        if (isLoggedIn()) {
            UserController.getInstance().requestUserInfo();
        }
    }

    private void updateMessageIcon() {
        // The icon with a dot is shown only while the shared message state reports a new message.
        messageImage.setImageResource(ServiceLocator.getInstance().getMessageState().hasNewMessage() ? R.drawable.xwc_ic_message_with_point : R.drawable.xwc_ic_message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering is skipped when nothing was registered or no context was saved, and
            // any exception is printed rather than thrown.
            if (statusReceiver != null && context != null) {
                context.unregisterReceiver(statusReceiver);
                statusReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class StatusReceiver extends BroadcastReceiver {
        /**
         * Each receiver instance carries its own filter, listening only for the status-changed
         * action, which onReceive checks again before updating the icon.
         */
        private IntentFilter filter = new IntentFilter();

        public StatusReceiver() {
            filter.addAction("com.xw.common.ACTION_BROADCAST_STATUS_CHANGED");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.xw.common.ACTION_BROADCAST_STATUS_CHANGED".equals(intent.getAction())) {
                updateMessageIcon();
            }
        }

    }

    /**
     * The type constants are only compared against itemType in itemClickListener's switch; their
     * values need not be contiguous.
     */
    class MenuItem2 {
        public static final int MY_TASK = 0;
        public static final int MY_INFO = 1;
        public static final int MY_DEPARTMENT = 2;
        public static final int MY_COLLECT = 11;
        public static final int MY_WORK_MANAGE = 3;
        public static final int MY_PUBLISH = 4;
        public static final int MY_RESOURCE = 5;
        public static final int MY_RECOMMEND = 6;
        public static final int MY_ORDER = 7;
        public static final int MY_RESUME = 8;
        public static final int MY_SERVICE_ORDER = 9;

        private int iconRes;
        private String title;
        private int itemType;

        public MenuItem2(int iconRes, String title, int itemType) {
            this.iconRes = iconRes;
            this.title = title;
            this.itemType = itemType;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getTitle() {
            return title;
        }
    }

    class MenuAdapter extends BaseListAdapter<MenuItem2> {


        public MenuAdapter(Context context, List<MenuItem2> dataList, int layoutId) {
            super(context, dataList, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, MenuItem2 item) {
            ImageView imageView = (ImageView) holder.getView(R.id.iv_icon);
            TextView textView = (TextView) holder.getView(R.id.tv_title);

            imageView.setImageResource(item.getIconRes());
            textView.setText(item.getTitle());

            // The row view keeps its item under R.id.xw_data_item so the shared itemClickListener
            // can read it back.
            holder.getConvertView().setTag(R.id.xw_data_item, item);
            holder.getConvertView().setOnClickListener(itemClickListener);
        }

    }
}
