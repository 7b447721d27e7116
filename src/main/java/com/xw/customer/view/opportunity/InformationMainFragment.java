/*
 * Shows the main page for one opportunity: a title bar whose menu is rebuilt from the loaded
 * summary, service and assist state and the user's permissions, a summary header inflated by shop
 * type, four progress marks and a pager of tabs. onCreate reads the opportunity id and entry
 * module from the activity intent, and onViewCreatedComplete requests the summary. The success
 * handler builds the tabs once, dispatches the summary to them according to pendingRefreshType,
 * fills the header and then requests member info, whose reply rebuilds the title bar. Child tabs
 * report back through updateContainerUI, and title-bar actions, dialogs and returning activities
 * send controller requests whose success handlers reload the summary.
 */
package com.xw.customer.view.opportunity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.xw.base.component.district.DistrictCollections;
import com.xw.base.image.loader.ImageResizer;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.Logger;
import com.xw.base.util.PhoneCallHelper;
import com.xw.base.view.ToastManager;
import com.xw.common.bean.recruitment.Photo;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.PluginType;
import com.xw.common.fragment.UpdateContainerListener;
import com.xw.common.fragment.UpdateViewListener;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.DialogItem;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.dialog.ItemListDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.controller.UserController;
import com.xw.customer.data.UserData;
import com.xw.customer.protocolbean.business.BusinessInfoBean;
import com.xw.customer.protocolbean.opportunity.ServiceSummaryBean;
import com.xw.customer.view.common.TabViewPagerViewFragment;
import com.xw.customer.view.opportunity.site.SitingRecommendTabFragment;
import com.xw.customer.view.opportunity.transfer.TransferRecommendTabFragment;
import com.xw.customer.viewdata.opportunity.OpportunitySummaryInfoViewData;
import com.xw.customer.viewdata.user.UserMemberInfoViewData;
import com.xw.customer.widget.dialog.AssistApplyDialog;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import in.srain.cube.views.pager.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 机会主页
 */
public class InformationMainFragment extends TabViewPagerViewFragment implements View.OnClickListener, UpdateContainerListener, DialogClickListener, TabPageIndicator.OnTabReselectedListener {
    /**
     * Read from the intent bundle in onCreate; every controller request and child tab factory in
     * this class is keyed on it, and it stays 0 when no bundle is present.
     */
    protected int opportunityId;/*机会点id*/
    /**
     * Tab labels indexed by pager position in InformationTabHolder.createView; if the array is
     * shorter than the tab count, the lookup exception is caught and that label stays unset.
     */
    protected String[] progressTabNames;/*模块对应tab标题*/
    protected TitleBar2 titleBar;/*标题栏*/
    protected Activity activity = null;/*活动实例*/
    protected ImageView progressStep1, progressStep2, progressStep3, progressStep4;/*四个进度标记*/
    protected RelativeLayout summaryLayout;/*概述布局*/

    private TitleBarAction rightItemCache;/*菜单按钮缓存*/
    /**
     * Phone action built in onCreateTitleBar and kept here so updateTitleBar can put it back only
     * when the summary has a mobile number.
     */
    private TitleBarAction phoneItemCache;/*手机号按钮*/
    /**
     * Null until member info arrives; updateTitleBar inserts it at index 0 so it comes before the
     * menu items.
     */
    private TitleBarAction memberItem;/*用户图标*/
    /**
     * Shared list that buildTitleBarItems clears and refills; when it is non-empty the title bar
     * holds this same reference as its right actions.
     */
    protected final List<TitleBarAction> titleBarItems = new ArrayList<TitleBarAction>();/*标题栏*/

    @Override
    public TitleBar2 onCreateTitleBar() {
        // The list handed to the factory is still empty here, because items are built only after
        // the summary loads.
        titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), titleBarItems);
        //标题为空
        titleBar.setTitle("");
        // The phone action is built here and then detached below, so the bar starts without it;
        // updateTitleBar restores it from phoneItemCache.
        titleBar.rightAction = new TitleBarAction(TitleBarAction.ID_PHONE);
        titleBar.rightAction.iconResId = R.drawable.xwc_ic_phone_white;

        //标题栏项目初始缓存
        titleBar.rightActions = titleBarItems;
        rightItemCache = titleBar.leftAction;
        // Clears the right menu so the first render shows no menu items until updateTitleBar runs
        // with loaded data.
        titleBar.rightActions = null;
        phoneItemCache = titleBar.rightAction;
        titleBar.rightAction = null;

        return titleBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xwc_frag_information_manage_main;
    }

    /**
     * Rebuilds the menu, then adds the member icon. The order matters: buildTitleBarItems clears
     * the list first, so the icon is re-added exactly once on each call. With refresh and modify
     * present, the list becomes [member, refresh, modify].
     */
    protected void updateTitleBar() {
        buildTitleBarItems();
        //用户会员图标
        if (memberItem != null) {
            titleBarItems.add(0, memberItem);
        }
        // An empty list is replaced by null so the bar does not show an empty menu.
        if (titleBarItems.isEmpty()) {
            titleBar.rightActions = null;
        } else {
            titleBar.rightActions = titleBarItems;
        }
        //电话
        if (summaryInfo != null && !TextUtils.isEmpty(summaryInfo.getMobile())) {
            titleBar.rightAction = phoneItemCache;
        } else {
            titleBar.rightAction = null;
        }

        refreshTitleBar(titleBar);
    }


    /**
     * 根据机会、服务和协助状态及权限构建标题栏菜单按钮
     *
     * @return 按钮集合
     */
    protected List<TitleBarAction> buildTitleBarItems() {
        // Clearing first keeps repeated calls from stacking duplicate entries in the shared list.
        titleBarItems.clear();
        // The whole menu depends on getIsCurrent() being 0; otherwise, and before the summary
        // loads, the list stays empty and only the member icon and phone action can appear. The
        // ids 1001 to 1008 are matched in onTitleBarNavigationButtonClick.
        if (summaryInfo != null && summaryInfo.getIsCurrent() == 0) {
            // 刷新
            TitleBarAction refreshItem = new TitleBarAction(1001);
            refreshItem.text = getString(R.string.xwc_refresh);
            refreshItem.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
            titleBarItems.add(refreshItem);
            // 修改
            TitleBarAction modifyItem = new TitleBarAction(1002);
            modifyItem.text = getString(R.string.xwc_my_resource_update);
            modifyItem.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
            titleBarItems.add(modifyItem);
            //放弃业务（看自己的业务状态）
            if (summaryInfo != null && summaryInfo.getStatus() == 1 && summaryInfo.getSalesId() == UserController.getInstance().getUserInfo().getUserId()) {
                TitleBarAction abortBusinessItem = new TitleBarAction(1003);
                abortBusinessItem.text = getString(R.string.xwc_my_service_abort);
                abortBusinessItem.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
                titleBarItems.add(abortBusinessItem);
            } else if (serviceSummary != null && serviceSummary.status == 3) {
                //放弃服务
                if (serviceSummary.customerServiceUserId == UserController.getInstance().getUserInfo().getUserId()) {//我的服务业务放弃服务
                    TitleBarAction abortServiceItem = new TitleBarAction(1004);
                    abortServiceItem.text = getString(R.string.xwc_my_service_abort);
                    abortServiceItem.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
                    titleBarItems.add(abortServiceItem);
                }
            }
            /*号码显示：自己的业务或自己的服务不需要权限，否则需要1048权限、城市权限及对应插件的权限*/
            boolean isMyBusiness = summaryInfo.getSalesId() == UserController.getInstance().getUserInfo().getUserId();
            boolean isMyService = serviceSummary == null ? false : serviceSummary.customerServiceUserId == UserController.getInstance().getUserInfo().getUserId();
            // Copies the service owner's user id into the summary only when a customer service
            // record exists, meaning an id above 0.
            if (serviceSummary != null && serviceSummary.customerServiceId > 0) {
                summaryInfo.setServiceCustomerUserId(serviceSummary.customerServiceUserId);
            }
            boolean isJurisdiction = false;
            UserData userData = UserController.getInstance().getUserInfo();
            //不是我的商机，1048、且城市权限
            if (userData.getPermissions().containsKey(1048)
                    && userData.getCityPermissions().containsKey(summaryInfo.getCityId())) {
                if (PluginType.TransferShop.getValue().equals(summaryInfo.getPluginId())) {
                    isJurisdiction = userData.getPermissions().containsKey(1013);
                } else if (PluginType.FindShop.getValue().equals(summaryInfo.getPluginId())) {
                    isJurisdiction = userData.getPermissions().containsKey(1014);
                }
            }
            // Example: not my business or service, holding 1048 and the city, transfer plugin but
            // no 1013, gives no number-display item.
            if (isMyBusiness || isMyService || (isJurisdiction)) {
                TitleBarAction numberDisplayItem = new TitleBarAction(1005);
                numberDisplayItem.text = getString(R.string.xwc_number_display);
                numberDisplayItem.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
                titleBarItems.add(numberDisplayItem);
            }
            //1052权限,可申请协助
            boolean canApply = userData.getPermissions().containsKey(1052);
            boolean isApply = false;
            // Apply needs status 1 and assistStatus 0, cancel needs assistStatus 1, and abort
            // needs assistStatus 2. Because assistStatus holds one value, at most one of the three
            // assist items is added.
            if (businessInfo != null && businessInfo.status == 1
                    && businessInfo.assistStatus == 0) {
                isApply = true;
            }
            if (isMyBusiness && canApply && isApply) {
                TitleBarAction applyAssistItem = new TitleBarAction(1006);
                applyAssistItem.text = getString(R.string.xwc_apply_assist);
                applyAssistItem.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
                titleBarItems.add(applyAssistItem);
            }
            //1052权限,可取消协助
            boolean canCancel = userData.getPermissions().containsKey(1052);
            boolean isCancel = false;
            if (businessInfo != null && businessInfo.assistStatus == 1) {
                isCancel = true;
            }
            if (isMyBusiness && canCancel && isCancel) {
                TitleBarAction cancelAssistItem = new TitleBarAction(1007);
                cancelAssistItem.text = getString(R.string.xwc_cancel_assist);
                cancelAssistItem.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
                titleBarItems.add(cancelAssistItem);
            }
            //放弃协助：协助状态为2且当前用户是协助人
            boolean isAbort = false;
            // Abort does not check permissions or ownership of the business; it only requires the
            // current user to be the assigned assist user.
            if (businessInfo != null && businessInfo.assistStatus == 2 &&
                    businessInfo.assist != null && businessInfo.assist.userId == UserController.getInstance().getUserInfo().getUserId()) {
                isAbort = true;
            }
            if (isAbort) {
                TitleBarAction abortAssistItem = new TitleBarAction(1008);
                abortAssistItem.text = getString(R.string.xwc_abort_assist);
                abortAssistItem.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
                titleBarItems.add(abortAssistItem);
            }
        }
        return titleBarItems;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int buttonId) {
        // Phone, refresh, modify, abort-business and abort-service return true here; the user,
        // number-display and assist ids act first and then fall through to the superclass handler.
        if (buttonId == TitleBarAction.ID_PHONE) {
            showContactDialog();/*联系*/
            return true;
        } else if (buttonId == TitleBarAction.ID_USER) {
            // summaryInfo is set by the time this icon exists, because member info is requested
            // only after a summary has loaded.
            OpportunityController.getInstance().gotoMemberInfo(getActivity(), opportunityId, summaryInfo.getMobile());/*查看会员信息*/
        } else if (buttonId == 1001) {
            Logger.e("刷新");
            // The success result only shows a toast chosen by shopType; the summary is not
            // reloaded.
            OpportunityController.getInstance().refresh(opportunityId);
            return true;
        } else if (buttonId == 1002) {
            Logger.e("修改");
            // shopType is empty until the tabs are built, so before the first summary neither
            // branch fires. The siting edit returns through onActivityResult with REQUEST_MODIFY.
            if (PluginType.TransferShop.getValue().equals(shopType)) {
                OpportunityController.getInstance().gotoModifyTransfer(this, opportunityId);
            } else if (PluginType.FindShop.getValue().equals(shopType)) {
                BusinessController.getInstance().gotoModifySiting(this, opportunityId, 1, RequestCodes.REQUEST_MODIFY);
            }
            return true;
        } else if (buttonId == 1003) {
            Logger.e("放弃业务");
            if (summaryInfo != null && summaryInfo.getBusinessId() > 0) {
                // Request code 300 matches the branch in onActivityResult that marks all tabs for
                // refresh and reloads the summary.
                BusinessController.getInstance().gotoAbortBusiness(this, summaryInfo.getBusinessId(), PluginType.fromValue(summaryInfo.getPluginId()), 300);
            }
            return true;
        } else if (buttonId == 1004) {
            Logger.e("放弃服务");
            // The confirmation dialog is created once and reused; confirming runs
            // abortDialogListener.
            if (serviceAbortDialog == null) {
                serviceAbortDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
                serviceAbortDialog.setMessage(getString(R.string.xwc_my_service_abort_dialog_hint));
                serviceAbortDialog.setDialogClickListener(abortDialogListener);
            }
            serviceAbortDialog.show();
            return true;
        } else if (buttonId == 1005) {
            OpportunityController.getInstance().gotoNumberDisplay(this, opportunityId);
        } else if (buttonId == 1006) {
            // Created once; its callback shows the loading dialog and sends the apply request for
            // businessInfo.id. The reply is handled in updateViewWithSuccessData.
            if (assistDialog == null) {
                assistDialog = new AssistApplyDialog(activity);
                assistDialog.setOnAssistApplyListener(new AssistApplyDialog.OnAssistApplyListener() {
                    @Override
                    public void onAssistApply(int userId, String remark) {
                        InformationMainFragment.this.showLoadingDialog();
                        BusinessController.getInstance().applyAssist(businessInfo.id, userId, remark);
                    }
                });
            }
            assistDialog.show();
        } else if (buttonId == 1007) {
            showLoadingDialog();
            // Cancel is sent with an empty remark.
            BusinessController.getInstance().cancelAssist(businessInfo.id, "");
        } else if (buttonId == 1008) {   // 放弃协助！
            showLoadingDialog();
            // Abort is keyed on the assist record id, not on the business id used by apply and
            // cancel.
            BusinessController.getInstance().abortAssist(businessInfo.assistId);
        }
        return super.onTitleBarNavigationButtonClick(v, buttonId);
    }

    private CallDialog serviceAbortDialog;
    private AssistApplyDialog assistDialog;
    /**
     * Acts only on the positive button, and only when a service record with an id above 0 exists;
     * the reply arrives as Service_Abort.
     */
    private DialogClickListener abortDialogListener = new DialogClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE://确定
                    if (serviceSummary != null && serviceSummary.customerServiceId > 0) {
                        InformationMainFragment.this.showLoadingDialog();
                        ServiceController.getInstance().abortService(serviceSummary.customerServiceId);
                    }
                    break;
            }
        }
    };

    protected CallDialog contactDialog;
    protected ItemListDialog contactListDialog;
    /**
     * Plugin value of this opportunity, set once in updateSummaryView; while it is empty, every
     * shop-type branch in this class does nothing.
     */
    String shopType = "";
    /**
     * The opposite plugin value, passed to the child tabs along with shopType.
     */
    String otherShopType = "";
    /**
     * Holds the mobile from the member info reply.
     */
    String mobile = "";

    /**
     * When the summary has an other-contact entry, a list with the mobile and that contact is
     * shown, and tapping an item dials its text. The list is built once, so later summaries keep
     * the first two numbers. Otherwise the single dialog shows contact plus mobile, for example
     * contact "A" and mobile "100" give "A 100", and an empty contact gives " 100".
     */
    protected void showContactDialog() {
        if (contactDialog == null) {
            contactDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
            // The dial itself is handled in onClick(DialogInterface,int) under BUTTON_NEGATIVE;
            // BUTTON_POSITIVE does nothing.
            contactDialog.setButtonTexts(R.string.xw_cancel, R.string.xw_btn_dial);
            contactDialog.setDialogClickListener(this);
        }
        if (summaryInfo != null && summaryInfo.getContent() != null && !TextUtils.isEmpty(summaryInfo.getContent().getOtherContact())) {
            if (contactListDialog == null) {
                List<DialogItem> items = new ArrayList<DialogItem>();
                items.add(new DialogItem(summaryInfo.getMobile(), null));
                items.add(new DialogItem(summaryInfo.getContent().getOtherContact(), null));
                contactListDialog = ServiceLocator.getInstance().getDialogFactory().createItemListDialog(getActivity(), items);
                contactListDialog.setOnItemClickListener(new OnDialogItemClickListener() {

                    @Override
                    public void onItemClick(DialogInterface dialog, int which, long itemId, DialogItem item) {
                        PhoneCallHelper.call(getActivity(), item.name);
                    }
                });
            }
            contactListDialog.show();
        } else if (summaryInfo != null && !TextUtils.isEmpty(summaryInfo.getMobile())) {
            String textString = "";
            textString += TextUtils.isEmpty(summaryInfo.getContact()) ? "" : summaryInfo.getContact();
            textString += " ";
            textString += summaryInfo.getMobile();
            contactDialog.setMessage(textString);
            contactDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before any view exists because the tab holders read it while the pager is being
        // created.
        progressTabNames = getResources().getStringArray(R.array.information_progress_tab);
        Intent intent = getActivityIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (bundle != null) {
                opportunityId = bundle.getInt("OPPORTUNITY_ID");
                entryType = bundle.getInt(ExtraKeys.MODULE_TYPE);/*跳转模块类型*/
                /*按入口模块选择tab索引*/
                if (1 == entryType) {
                    currentTab = 1;
                } else if (2 == entryType) {
                    currentTab = 3;
                } else if (3 == entryType) {
                    currentTab = 0;
                } else if (4 == entryType) {
                    currentTab = 2;
                }
            }
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run after the superclass inflates the layout, and activity is captured
        // before any summary arrives, because fillDetailView and the assist dialog read it.
        View view = super.onCreateContentView(inflater, container, savedInstanceState);
        initViews(view);
        initActivity();
        initExtra();
        return view;
    }

    @Override
    protected TabPageIndicator.ViewHolderCreator createViewHolderCreator() {
        return new TabPageIndicator.ViewHolderCreator() {
            @Override
            public TabPageIndicator.ViewHolderBase createViewHolder() {
                return new InformationTabHolder();
            }
        };
    }

    @Override
    protected List<Fragment> createFragments() {
        // Starts with no pages; the real tabs are created in updateSummaryView once the plugin
        // type is known.
        return new ArrayList<Fragment>();
    }

    /**
     * Set before each loadSummary and consumed by dispatchSummaryToTabs, which resets it to -2. A
     * reload that does not set it therefore refreshes no child tab.
     */
    private int pendingRefreshType = -1;/*更新子视图类型：-1全部，0~3对应tab，-2不更新*/
    /**
     * Applied through selectPage at the end of each updateSummaryView, so a reload returns to this
     * page.
     */
    private int currentTab = 0;
    /**
     * Cleared to 0 after the first summary, so progress-based tab selection happens only once.
     */
    private int entryType;/*入口模块类型*/

    protected class InformationTabHolder extends TabPageIndicator.ViewHolderBase {
        private TextView titleText;
        private View underlineView;

        @Override
        public View createView(LayoutInflater inflater, int position) {
            View view = inflater.inflate(R.layout.xwc_view_information_tab_btn, null);
            // A weight of 1 on each tab makes the tabs share the indicator width equally.
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            titleText = (TextView) view.findViewById(R.id.xwc_tv_name);
            underlineView = view.findViewById(R.id.xwc_bellow_line);
            // An index beyond progressTabNames throws here; the exception is caught and the tab
            // keeps its layout text.
            try {
                titleText.setText(progressTabNames[position]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        @Override
        public void updateView(int pos, boolean isSelected) {
            // A selected tab shows its underline and the highlight color; the others hide the
            // underline and use gray.
            underlineView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
            if (isSelected) {
                underlineView.setVisibility(View.VISIBLE);
                titleText.setTextColor(getResources().getColor(R.color.xwc_dialog_negative));
            } else {
                underlineView.setVisibility(View.INVISIBLE);
                titleText.setTextColor(getResources().getColor(R.color.xw_textcolorGray8));
            }
        }
    }

    @Override
    public void onTabReselected(int pos) {
        // Only reselection updates currentTab here, so the next summary reload stays on the page
        // the user tapped again.
        this.currentTab = pos;
    }


    @Override
    public void updateContainerUI(Object object) {
        // A service record from a child replaces serviceSummary and rebuilds the menu without a
        // reload. Integer codes reload the summary: 1 refreshes all tabs; 2, 4 and 5 refresh only
        // index 2, which is the signing tab in the order built by updateSummaryView; 3 refreshes
        // no tab. Other values are ignored.
        if (object instanceof ServiceSummaryBean) {/*服务模块服务信息*/
            Logger.e("main fragment update service Info");
            serviceSummary = (ServiceSummaryBean) object;
            updateTitleBar();
        } else if (object instanceof Integer) {
            Integer data = (Integer) object;
            if (1 == Integer.valueOf(data)) {/*takeBussiness*/
                Logger.e("refresh container data by business take");
                pendingRefreshType = -1;
                loadSummary();
            } else if (2 == Integer.valueOf(data)) {/*redo task want loadsummary*/
                pendingRefreshType = 2;
                loadSummary();
            } else if (4 == Integer.valueOf(data)) {/*task complete want loadsummary*/
                pendingRefreshType = 2;
                loadSummary();
            } else if (5 == Integer.valueOf(data)) {/*task abort want loadsummary*/
                pendingRefreshType = 2;
                loadSummary();
            } else if (3 == Integer.valueOf(data)) {/*service abort*/
                pendingRefreshType = -2;
                loadSummary();
            }
        }
    }

    /**
     * 概述
     */
    private ImageView photoView;/*照片*/
    private TextView photoCountView;
    private TextView titleView;
    private TextView middleInfoView;
    private TextView bottomInfoView;
    /**
     * Replaced on each accepted summary reply; businessInfo is taken from it at the same time,
     * while serviceSummary comes only from updateContainerUI.
     */
    protected OpportunitySummaryInfoViewData summaryInfo;
    protected ServiceSummaryBean serviceSummary;
    protected BusinessInfoBean businessInfo;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                if (summaryInfo != null && !TextUtils.isEmpty(summaryInfo.getMobile())) {
                    PhoneCallHelper.call(getActivity(), summaryInfo.getMobile());
                }
                break;
        }
    }

    protected void initViews(View view) {
        ViewInjector.inject(this, view);
        tabIndicator.setClickable(true);
        tabIndicator.notifyDataSetChanged();
        // A limit of 3 with four tabs keeps every tab page alive, so dispatching by index reaches
        // fragments that already exist.
        viewPager.setOffscreenPageLimit(3);
        tabIndicator.setOnTabReselectedListener(this);
        progressStep1 = (ImageView) view.findViewById(R.id.xwc_iv_progress_step1);
        progressStep2 = (ImageView) view.findViewById(R.id.xwc_iv_progress_step2);
        progressStep3 = (ImageView) view.findViewById(R.id.xwc_iv_progress_step3);
        progressStep4 = (ImageView) view.findViewById(R.id.xwc_iv_progress_step4);
    }

    protected void initActivity() {
        // Null until onCreateContentView runs.
        this.activity = getActivity();
    }

    /**
     * Empty here; it runs last in onCreateContentView, after views and activity are set.
     */
    protected void initExtra() {
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object viewData) {
        showNormalView();
        updateTitleBar();
        pendingRefreshType = -1;
        showLoadingDialog();
        loadSummary();
    }

    private void loadSummary() {
        // The 0 matches the check in the success handler, which accepts summary replies only when
        // their extras carry MODULE_TYPE 0.
        OpportunityController.getInstance().getSummaryInfo(opportunityId, 0);
    }

    @Override
    protected void onRegisterControllerActions() {
        // Only these action types reach updateViewWithSuccessData and updateViewWithFailData.
        registerControllerAction(OpportunityController.getInstance(), ActionType.Opportunity_Get_Summary_Info, ActionType.Opportunity_Refresh);
        registerControllerAction(UserController.getInstance(), ActionType.User_GetMemberInfo);
        registerControllerAction(ServiceController.getInstance(), ActionType.Service_Abort);
        registerControllerAction(BusinessController.getInstance(), ActionType.Business_Assist_Apply, ActionType.Business_Assist_Cancel, ActionType.Business_Assist_Abort);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction act, com.xw.fwcore.interfaces.ActionType actionType, ResponseData data, Bundle extraData) {
        if (ActionType.Opportunity_Get_Summary_Info.equals(actionType)) {/**机会主页信息**/
            // The loading dialog is hidden only for accepted replies. Member info is requested
            // after the views update, and its reply is what rebuilds the title bar with the new
            // summary state.
            if (extraData.getInt(ExtraKeys.MODULE_TYPE, -1) == 0) {
                if (data instanceof OpportunitySummaryInfoViewData) {
                    hideLoadingDialog();
                    summaryInfo = (OpportunitySummaryInfoViewData) data;
                    businessInfo = summaryInfo.getBusinessInfoBean();

                    updateSummaryView(summaryInfo);
                    UserController.getInstance().loadMemberInfo(opportunityId);
                }
            }
        } else if (ActionType.Opportunity_Refresh.equals(actionType)) {
            // The toast text follows shopType, so nothing is shown before the tabs exist.
            if (PluginType.FindShop.getValue().equals(shopType)) {
                ToastManager.getInstance().show(R.string.xwc_opportunity_refresh_siting_info);
            } else if (PluginType.TransferShop.getValue().equals(shopType)) {
                ToastManager.getInstance().show(R.string.xwc_opportunity_refresh_transfer_info);
            }
        } else if (ActionType.Service_Abort.equals(actionType)) {/**服务 放弃服务**/
            hideLoadingDialog();
            // Marks the hosting activity's result as OK, then reloads with index 3 so only the
            // servicing tab receives the new summary.
            getActivity().setResult(Activity.RESULT_OK);
            showToast(R.string.xwc_my_service_abort_success);
            pendingRefreshType = 3;
            loadSummary();
        } else if (ActionType.User_GetMemberInfo.equals(actionType)) {/**用户会员信息**/
            if (data instanceof UserMemberInfoViewData) {
                UserMemberInfoViewData memberInfo = (UserMemberInfoViewData) data;
                // The member action is kept in memberItem; updateTitleBar is what puts it on the
                // bar.
                memberItem = new TitleBarAction(TitleBarAction.ID_USER);
                memberItem.iconResId = R.drawable.xwc_ic_regular_customer;
                memberItem.text = null;
                memberItem.backgroundRes = 0;
                // A member count above 0 picks the member icon; anything else keeps the
                // regular-customer icon.
                memberItem.iconResId = memberInfo.getIsMember() > 0 ?
                        R.drawable.xwc_ic_member : R.drawable.xwc_ic_regular_customer;
                mobile = memberInfo.getMobile();
                updateTitleBar();
            }
        } else if (ActionType.Business_Assist_Apply.matches(actionType)) {
            // Each assist change reloads the summary for all tabs, so the menu is rebuilt from the
            // new assistStatus once member info returns.
            hideLoadingDialog();
            pendingRefreshType = -1;
            loadSummary();
            showToast("请求协助成功");
        } else if (ActionType.Business_Assist_Cancel.matches(actionType)) {
            hideLoadingDialog();
            pendingRefreshType = -1;
            loadSummary();
            showToast("取消请求协助成功");
        } else if (ActionType.Business_Assist_Abort.matches(actionType)) {
            hideLoadingDialog();
            pendingRefreshType = -1;
            loadSummary();
            showToast("放弃协助成功");
        }
    }

    /**
     * 更新子界面
     *
     * @param summary
     */
    protected void updateSummaryView(OpportunitySummaryInfoViewData summary) {
        // Replies without a plugin id are ignored. The tabs are built once, in the order
        // recommend, pre-sale, signing, servicing, which matches the indexes used by
        // pendingRefreshType and the progress steps.
        if (summary != null && !TextUtils.isEmpty(summary.getPluginId())) {
            if (!tabsInitialized) {
                tabsInitialized = true;
                List<Fragment> fragments = new ArrayList<Fragment>();
                if (PluginType.TransferShop.getValue().equals(summary.getPluginId())) {
                    shopType = PluginType.TransferShop.getValue();
                    otherShopType = PluginType.FindShop.getValue();
                    fragments.add(TransferRecommendTabFragment.newInstance(opportunityId, shopType, otherShopType));
                } else if (PluginType.FindShop.getValue().equals(summary.getPluginId())) {
                    shopType = PluginType.FindShop.getValue();
                    otherShopType = PluginType.TransferShop.getValue();
                    fragments.add(SitingRecommendTabFragment.newInstance(opportunityId, shopType, otherShopType));
                }
                fragments.add(PreSaleTabFragment.newInstance(opportunityId));
                fragments.add(SigningTabFragment.newInstance(opportunityId, shopType, otherShopType));
                fragments.add(ServicingTabFragment.newInstance(opportunityId, shopType, otherShopType));
                pagerAdapter.setFragments(fragments);
                tabIndicator.notifyDataSetChanged();
            }
            // dispatch summary to child tabs
            Logger.e("update child ui");
            // Dispatching comes before the header fill and tab selection, so children see the
            // summary before their page is selected.
            dispatchSummaryToTabs(summary);
            /**概述**/
            fillDetailView(summary);
            /**进度**/
            //入口类型为3时，按进度选择tab
            if (summary.getProcedure() >= 1) {
                progressStep1.setVisibility(View.VISIBLE);
                if (entryType == 3) {
                    currentTab = 0;
                }
            }
            if (summary.getProcedure() >= 2) {
                progressStep2.setVisibility(View.VISIBLE);
                if (entryType == 3) {
                    currentTab = 1;
                }
            }
            if (summary.getProcedure() >= 3) {
                progressStep3.setVisibility(View.VISIBLE);
                if (entryType == 3) {
                    currentTab = 2;
                }
            }
            if (summary.getProcedure() >= 4) {
                progressStep4.setVisibility(View.VISIBLE);
                if (entryType == 3) {
                    currentTab = 3;
                }
            }
            // Cleared so later reloads keep the user's current tab.
            entryType = 0;
            selectPage(currentTab);
        }
    }

    private void dispatchSummaryToTabs(OpportunitySummaryInfoViewData summary) {
        // -1 updates every fragment that implements UpdateViewListener, 0 to 3 update one fragment
        // by index, and -2 updates none. The value is then reset to -2 so the next reload
        // dispatches only if the caller sets it again.
        if (summary != null && pendingRefreshType >= -1 && pendingRefreshType <= 3) {
            List<Fragment> fragments = getFragments();
            if (-1 == pendingRefreshType) {
                int sz = fragments.size();
                for (int i = 0; i < sz; i++) {
                    Fragment fragment = fragments.get(i);
                    if (fragment instanceof UpdateViewListener) {
                        ((UpdateViewListener) fragment).updateView(summary);
                    }
                }
            } else {
                Fragment fragment = fragments.get(pendingRefreshType);
                if (fragment instanceof UpdateViewListener) {
                    ((UpdateViewListener) fragment).updateView(summary);
                }
            }
            pendingRefreshType = -2;
        }
    }

    /**
     * 设置概述视图信息
     *
     * @param summary
     */
    protected void fillDetailView(OpportunitySummaryInfoViewData summary) {
        // The view stub exists only on the first call; after inflation it is no longer found, so
        // the header views are looked up once and reused on later reloads.
        if (summary != null && contentView != null) {
            if (PluginType.TransferShop.getValue().equals(shopType)) {
                //标题
                titleBar.setTitle(R.string.xwc_transfer_information_detail);
                refreshTitleBar(titleBar);

                ViewStub titleStub = (ViewStub) contentView.findViewById(R.id.xwc_vs_transfer);
                if (titleStub != null) {
                    titleStub.inflate();
                    summaryLayout = (RelativeLayout) contentView.findViewById(R.id.xwc_rl_summary);
                    summaryLayout.setOnClickListener(this);

                    photoView = (ImageView) contentView.findViewById(R.id.xwc_iv_photo);
                    photoCountView = (TextView) contentView.findViewById(R.id.xwc_tv_photo_count);
                    titleView = (TextView) contentView.findViewById(R.id.xwc_tv_title);
                    middleInfoView = (TextView) contentView.findViewById(R.id.xwc_tv_info_middle);
                    bottomInfoView = (TextView) contentView.findViewById(R.id.xwc_tv_info_bottom);
                }
                // The whole transfer header is wrapped in one try, so a missing nested content
                // value stops the remaining lines and only prints the stack trace.
                try {
                    Photo[] photos = summary.getContent().getPhotos();
                    if (photos != null && photos.length > 0) {
                        ImageResizer.getInstance().displayImage(photoView, photos[0].getUrl(), R.drawable.xw_ic_error);
                        photoCountView.setText("" + photos.length);
                        photoCountView.setVisibility(View.VISIBLE);
                    } else {

                        photoCountView.setVisibility(View.GONE);
                    }
                    titleView.setText(summary.getTitle());
                    DistrictCollections district = summary.getContent().getCollectionsByDistrictId();
                    // The middle line joins contact, area and district names, and the business
                    // category.
                    middleInfoView.setText(summary.getContact() + " " + district.getArea().getName()
                            + district.getDistrict().getName() + " " + summary.getContent().getBizCategoryCollectionId().getCategory().getName());

                    StringBuilder bottomValue = new StringBuilder();
                    //面积
                    bottomValue.append(summary.getContent().getArea()).append(" ").append(getString(R.string.xwc_unit_square_meter)).append(" ");
                    //租金缺省处理
                    if (summary.getContent().getRent() == null || summary.getContent().getRent() == 0) {
                        bottomValue.append(getString(R.string.xwc_my_business_rent_negotiable));
                    } else {
                        bottomValue.append(DateUtils.formatRent(summary.getContent().getRent())).append(MeasureUnits.getRentUnit(activity, summary.getContent().getRentMeasure()));
                    }
                    if (summary.getContent().getTransferFee() == null || summary.getContent().getTransferFee() == 0) {
                        bottomValue.append(" ").append(getString(R.string.xwc_my_publish_negotiable));
                    } else {
                        bottomValue.append(" ").append(DateUtils.formatTenThousand(summary.getContent().getTransferFee())).append(getResources().getString(R.string.xwc_unit_million_yuan));
                    }
                    bottomInfoView.setText(bottomValue.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (PluginType.FindShop.getValue().equals(shopType)) {
                //标题
                titleBar.setTitle(R.string.xwc_siting_information_detail);
                refreshTitleBar(titleBar);

                ViewStub titleStub = (ViewStub) contentView.findViewById(R.id.xwc_vs_siting);
                if (titleStub != null) {
                    titleStub.inflate();
                    summaryLayout = (RelativeLayout) contentView.findViewById(R.id.xwc_rl_summary);
                    summaryLayout.setOnClickListener(this);
                    titleView = (TextView) contentView.findViewById(R.id.xwc_tv_title);
                    middleInfoView = (TextView) contentView.findViewById(R.id.xwc_tv_info_middle);
                    bottomInfoView = (TextView) contentView.findViewById(R.id.xwc_tv_info_bottom);
                }
                // Unlike the transfer branch, the siting header is not wrapped in a try.
                titleView.setText(summary.getTitle());
                /**selected area**/
                List<DistrictCollections> districts = summary.getContent().districts;
                StringBuilder districtsValue = new StringBuilder();
                if (districts != null) {
                    // One district shows its area name, or its city name when the area name is
                    // empty. Two districts show "X、Y", and three or more show the first two
                    // followed by "等", so X, Y, Z give "X、Y等". An empty or null list adds nothing.
                    if (districts.size() == 1) {
                        districtsValue.append(TextUtils.isEmpty(districts.get(0).getArea().getName()) ? districts.get(0).getCity().getName() : districts.get(0).getArea().getName());
                    } else if (districts.size() == 2) {
                        districtsValue.append(districts.get(0).getArea().getName()).append("、");
                        districtsValue.append(districts.get(1).getArea().getName());
                    } else if (districts.size() > 2) {
                        districtsValue.append(districts.get(0).getArea().getName()).append("、");
                        districtsValue.append(districts.get(1).getArea().getName()).append("等");
                    }
                }
                middleInfoView.setText(summary.getContact() + " " + districtsValue.toString() + " " + summary.getContent().getBizCategoryCollectionId().getCategory().getName());
                /**rent and area**/
                StringBuilder bottomValue = new StringBuilder();
                bottomValue.append(summary.getContent().getMinArea()).append("-").append(summary.getContent().getMaxArea())
                        .append(" ").append(getString(R.string.xwc_unit_square_meter)).append(" ");
                //租金缺省处理
                if ((summary.getContent().getMinRent() == null || summary.getContent().getMinRent() == 0)
                        && (summary.getContent().getMaxRent() == null || summary.getContent().getMaxRent() == 0)) {
                    bottomValue.append(getString(R.string.xwc_my_business_rent_negotiable));
                } else {
                    bottomValue.append(DateUtils.formatRent(summary.getContent().getMinRent())).append("-").
                            append(DateUtils.formatRent(summary.getContent().getMaxRent())).
                            append(MeasureUnits.getRentUnit(activity, summary.getContent().getRentMeasure()));
                }
                bottomInfoView.setText(bottomValue.toString());

            }

        }
    }

    @Override
    public void updateViewWithFailData(RequestAction act, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle extraData) {
        // The loading dialog is hidden only for the actions that showed it; refresh and
        // member-info failures just show the error.
        if (ActionType.Opportunity_Get_Summary_Info.equals(actionType)) {
            hideLoadingDialog();
            this.showToast(error);
        } else if (ActionType.Opportunity_Refresh.equals(actionType)) {
            this.showToast(error);
        } else if (ActionType.User_GetMemberInfo.equals(actionType)) {
            this.showToast(error);
        } else if (ActionType.Service_Abort.equals(actionType)) {
            hideLoadingDialog();
            this.showToast(error);
        } else if (ActionType.Business_Assist_Apply.matches(actionType)) {
            hideLoadingDialog();
            this.showToast(error);
        } else if (ActionType.Business_Assist_Cancel.matches(actionType)) {
            hideLoadingDialog();
            this.showToast(error);
        } else if (ActionType.Business_Assist_Abort.matches(actionType)) {
            hideLoadingDialog();
            this.showToast(error);
        }
    }

    /**
     * Guards the one-time tab construction in updateSummaryView, so later summaries only dispatch
     * data to the existing tabs.
     */
    private boolean tabsInitialized = false;

    @Override
    public void onClick(View v) {
        // Only the summary header is handled; it is null until fillDetailView inflates a stub.
        if (v == summaryLayout) {
            Logger.e("点击概述");
            openSummaryDetail();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A modify result of OK or RESULT_MODIFIED, or request 300 from abort-business, marks the
        // activity result OK and reloads the summary for all tabs.
        if (requestCode == RequestCodes.REQUEST_MODIFY && (resultCode == Activity.RESULT_OK || resultCode == RequestCodes.RESULT_MODIFIED)) {
            Logger.e("修改信息");
            getActivity().setResult(Activity.RESULT_OK);
            pendingRefreshType = -1;
            loadSummary();
        } else if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
            pendingRefreshType = -1;
            getActivity().setResult(Activity.RESULT_OK);
            loadSummary();
        }
    }

    /**
     * Opens the full detail page for the current shop type; before the first summary sets
     * shopType, nothing opens.
     */
    protected void openSummaryDetail() {
        if (PluginType.TransferShop.getValue().equals(shopType)) {
            OpportunityController.getInstance().gotoTransferDetail(this, opportunityId, 0);
        } else if (PluginType.FindShop.getValue().equals(shopType)) {
            OpportunityController.getInstance().gotoSitingDetail(this, opportunityId, 0);
        }
    }
}
