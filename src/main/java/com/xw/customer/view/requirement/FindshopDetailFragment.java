/*
 * Shows the details of one shop-seeking requirement and lets the user call, share, forward, leave
 * a message, invite to view a shop or recommend against it. onCreateTitleBar reads the launch
 * bundle to pick a title bar variant and sets queryType. onCreateContentView then injects and
 * styles the views, wires click and share listeners and reads the intent bundle for the
 * requirement id and display flags. onViewCreatedComplete asks InfoDialogController to load the
 * detail, and results return through updateViewWithSuccessData and updateViewWithFailData. A
 * detail result is bound into the views and cached in viewData, contactName, mobile, serviceId and
 * shareText, which the action handlers read and which stay null, empty or zero until a detail has
 * been bound.
 */
package com.xw.customer.view.requirement;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.util.Logger;
import com.xw.base.util.PhoneCallHelper;
import com.xw.base.view.ToastManager;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.activity.ActivityLauncher;
import com.xw.common.config.AppConfig;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.IndustryTypeNames;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.PreferredTypeNames;
import com.xw.common.constant.ResourceStatus;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.util.ShareHelper;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.dialog.InputDialog;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.controller.StatisticsController;
import com.xw.customer.controller.UserController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.requirement.RequirementDetailInfoViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.share.ShareListener;
import com.xw.share.ShareManager;
import com.xw.share.ShareParameter;
import com.xw.share.platform.SharePlatform;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Description:找店详细信息
 */
public class FindshopDetailFragment extends BaseViewFragment implements View.OnClickListener {

    @ViewInject(id = R.id.tv_fd_de_title)
    private TextView titleText;
    @ViewInject(id = R.id.tv_fd_de_content)
    private TextView contentText;
    @ViewInject(id = R.id.tv_fd_de_in)
    private TextView codeText;
    @ViewInject(id = R.id.tv_fd_de_sq)
    private TextView areaText;
    @ViewInject(id = R.id.tv_fd_de_desc)
    private TextView descText;
    @ViewInject(id = R.id.tv_fd_de_rent)
    private LeftLabelTextView rentText;
    @ViewInject(id = R.id.tv_fd_de_industry)
    private LeftLabelTextView industryText;
    @ViewInject(id = R.id.tv_fd_de_area)
    private LeftLabelTextView sitingAreaText;
    /**
     * Filled in loadIntentParams with the "give" text, the recommendee name and the "recommend"
     * text when the bundle carries a non-empty "name".
     */
    @ViewInject(id = R.id.tv_fd_de_for)
    private TextView forText;
    @ViewInject(id = R.id.tv_fd_de_shop)
    private TextView shopText;
    @ViewInject(id = R.id.tv_fd_de_rec)
    private TextView recommendView;
    @ViewInject(id = R.id.xwc_lltv_industry_type)
    private LeftLabelTextView industryTypeView;
    @ViewInject(id = R.id.xwc_lltv_brand_name)
    private LeftLabelTextView brandView;
    @ViewInject(id = R.id.xwc_lltv_preferred_type)
    private LeftLabelTextView preferredTypeView;
    @ViewInject(id = R.id.xwc_lltv_city)
    private LeftLabelTextView cityView;
    @ViewInject(id = R.id.xwc_lltv_property_facilities)
    private LeftLabelTextView propertyFacilitiesView;
    @ViewInject(id = R.id.xwc_lltv_door_width)
    private LeftLabelTextView doorWidthView;

    @ViewInject(id = R.id.ll_requirement_contact)
    private LinearLayout requirementContactLayout;
    @ViewInject(id = R.id.rl_requirement_contact)
    private RelativeLayout requirementContactRelative;
    @ViewInject(id = R.id.tv_l_tra_contact)
    private TextView contactText;
    @ViewInject(id = R.id.tv_l_tra_contacth)
    private TextView contactHintText;
    @ViewInject(id = R.id.tv_l_tra_call)
    private CallPhoneButton callButton;
    @ViewInject(id = R.id.line)
    private View lineView;
    @ViewInject(id = R.id.tv_tr_de_contact)
    private LeftLabelTextView contactView;

    @ViewInject(id = R.id.line2)
    private View line2View;
    @ViewInject(id = R.id.space)
    private View spaceView;
    @ViewInject(id = R.id.ll_operator)
    private LinearLayout operatorLayout;
    @ViewInject(id = R.id.rl_contact)
    private RelativeLayout contactLayout;// 联系
    @ViewInject(id = R.id.rl_invitation)
    private RelativeLayout invitationLayout;// 邀约看店
    @ViewInject(id = R.id.rl_message)
    private RelativeLayout messageLayout;// 留言

    @ViewInject(id = R.id.ll_btn_share)
    private LinearLayout shareLayout;
    @ViewInject(id = R.id.tv_fd_de_hide)
    private Button hideButton;
    /**
     * Hidden when the bundle holds the KEY_HIDE_BOTTOM marker, when a name was passed, or when the
     * loaded requirement is offline; nothing here shows it again.
     */
    @ViewInject(id = R.id.llayout_findshop_bottom)
    private LinearLayout bottomLayout;
    /**
     * Made visible only on the named-recommendation path in loadIntentParams.
     */
    @ViewInject(id = R.id.llayout_find_h_bottom)
    private LinearLayout hRecommendLayout;
    /**
     * Made visible only when the screen was opened from the lobby (hasExtraFlag).
     */
    @ViewInject(id = R.id.llayout_findshop_lobby_bottom)
    private LinearLayout lobbyBottomLayout;
    @ViewInject(id = R.id.tv_fd_de_lobby_rec)
    private Button lobbyRecommendButton;

    /**
     * Shown when the detail reports it is paid; bindData never hides it again, so it stays visible
     * after a later bind with an unpaid detail.
     */
    @ViewInject(id = R.id.mIVIsPay)
    private ImageView payImage;

    /**
     * Captured in initViews and used by the call listeners and the name lookups in bindData.
     */
    private FragmentActivity activity;
    /**
     * The last successfully bound detail; null until the first Requirement_Detail success.
     */
    private RequirementDetailInfoViewData viewData;
    /**
     * Read from the bundle key "ID"; stays 0 when the intent or its bundle is missing, and that 0
     * is still passed to loadDetail.
     */
    private int requirementId;
    /**
     * Read only when a non-empty "name" is present, and used by the hide button to add a
     * recommendation.
     */
    private int resourceId;
    /**
     * Copied from the detail in bindData, so recommend calls made before binding pass 0.
     */
    private int serviceId;
    /**
     * True when the bundle has KEY_FROM_LOBBY; set in both onCreateTitleBar and loadIntentParams
     * from their respective bundles.
     */
    private boolean hasExtraFlag = false;
    private String name;
    /**
     * SMS share body; the share listener substitutes it for the SMS text, and it is rebuilt in
     * bindData and again before each shareRequirement.
     */
    private String shareText = "";
    /**
     * Copied from the detail in bindData and shown in the callOwner dialog next to mobile.
     */
    private String contactName;
    private String mobile;
    /**
     * Message input dialog created in loadIntentParams; confirming it sends the text as a message
     * through pickerListener.
     */
    private InputDialog selectDialog;

    /**
     * Empty by default, otherwise the bundle value chosen in onCreateTitleBar; non-empty switches
     * bindData to the full contact block and hides the operator bar.
     */
    private String queryType = "";

    @Override
    public TitleBar2 onCreateTitleBar() {
        // The activity parameter bundle is read before any view exists, so queryType and
        // hasExtraFlag are ready when onCreateContentView and bindData run.
        Bundle bundle = getActivityParamBundle();
        hasExtraFlag = (bundle.getString(ExtraKeys.KEY_FROM_LOBBY) != null);
        if (bundle.getString(bundle.getString("requirement_query")) != null) {
            queryType = bundle.getString("requirement_query");
        } else if (bundle.getString("requirement_update") != null) {
            queryType = bundle.getString("requirement_update");
        }
        // Branches are checked in order: a passed name wins over the lobby flag, which wins over
        // the two query types, and anything else gets a plain titled bar.
        TitleBar2 titleBar2 = null;
        if (bundle.getString("name") != null) {
            titleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
            // 设置标题
            titleBar2.setTitle(getResources().getString(R.string.xwc_find_shop_information));
            // Action 1003 is routed to callContact by onTitleBarNavigationButtonClick.
            titleBar2.rightAction = new TitleBarAction(1003);// 第一个参数为该命令的id,必要参数
            titleBar2.rightAction.iconResId = R.drawable.xwc_ic_phone_white;
        } else if (hasExtraFlag) {
            titleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
            // 设置标题
            titleBar2.setTitle(getResources().getString(R.string.xwc_find_shop_information));
        } else if (queryType.equals("requirement_update")) {
            // Update mode shows four text actions: 1004 update, 1005 refresh, 1007 forward and
            // 1006 share, each handled in onTitleBarNavigationButtonClick.
            List<TitleBarAction> actions = new ArrayList<TitleBarAction>();
            TitleBarAction titlebaraction = new TitleBarAction(1004);
            titlebaraction.text = getString(R.string.xwc_requirement_common_update);
            titlebaraction.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
            actions.add(titlebaraction);
            TitleBarAction titlebaraction1 = new TitleBarAction(1005);
            titlebaraction1.text = getString(R.string.xwc_requirement_common_refresh);
            titlebaraction1.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
            actions.add(titlebaraction1);
            TitleBarAction titlebaraction2 = new TitleBarAction(1007);
            titlebaraction2.text = getString(R.string.xwc_forward);
            titlebaraction2.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
            actions.add(titlebaraction2);
            TitleBarAction titlebaraction3 = new TitleBarAction(1006);
            titlebaraction3.text = getString(R.string.xwc_find_shop_share);
            titlebaraction3.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
            actions.add(titlebaraction3);
            titleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), actions);
            // 设置标题
            titleBar2.setTitle(getResources().getString(R.string.xwc_find_shop_information));
            // Writes the hide-bottom marker into the parameter bundle; loadIntentParams hides
            // bottomLayout when it finds this key in the intent's bundle.
            bundle.putString(ExtraKeys.KEY_HIDE_BOTTOM, ExtraKeys.KEY_HIDE_BOTTOM);
        } else if (queryType.equals("requirement_query")) {
            // Query mode gets only the forward (1007) and share (1006) actions, without update or
            // refresh.
            List<TitleBarAction> actions = new ArrayList<TitleBarAction>();
            TitleBarAction titlebaraction = new TitleBarAction(1007);
            titlebaraction.text = getString(R.string.xwc_forward);
            titlebaraction.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
            actions.add(titlebaraction);
            TitleBarAction titlebaraction1 = new TitleBarAction(1006);
            titlebaraction1.text = getString(R.string.xwc_find_shop_share);
            titlebaraction1.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
            actions.add(titlebaraction1);
            titleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), actions);
            // 设置标题
            titleBar2.setTitle(getResources().getString(R.string.xwc_find_shop_information));
            bundle.putString(ExtraKeys.KEY_HIDE_BOTTOM, ExtraKeys.KEY_HIDE_BOTTOM);
        } else {
            titleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
            // 设置标题
            titleBar2.setTitle(getResources().getString(R.string.xwc_find_shop_information));
        }
        return titleBar2;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int actionId) {
        // Returns true for ids handled outright; 1007, 1006 and unknown ids return false even
        // after their share work has run.
        boolean handled = true;
        if (1001 == actionId) {
            // Sharing requires a logged-in user; otherwise the login screen is opened instead.
            if (UserController.getInstance().getUserInfo().isLogin()) {
                share();
            } else {
                ActivityLauncher.gotoLogin();
            }
        } else if (1003 == actionId) {
            callContact();
        } else if (1004 == actionId) {
            // Update and refresh use requirementId as read from the bundle, so they work before
            // the detail has loaded.
            InfoDialogController.getInstance().gotoUpdate(this, requirementId);
        } else if (1005 == actionId) {
            InfoDialogController.getInstance().refresh(requirementId);
        } else if (1007 == actionId) {
            // Forwarding runs only when getViewStatus() returns 200; share() itself also needs
            // viewData to be set.
            if (200 == getViewStatus()) {
                if (UserController.getInstance().getUserInfo().isLogin()) {
                    share();
                } else {
                    ActivityLauncher.gotoLogin();
                }
            }
            handled = false;
        } else if (1006 == actionId) {// 分享
            if (200 == getViewStatus()) {
                if (UserController.getInstance().getUserInfo().isLogin()) {
                    shareRequirement();
                } else {
                    ActivityLauncher.gotoLogin();
                }
            }
            handled = false;
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * Builds the info dialog from text already shown in the bound views plus a few fields from
     * viewData; the LinkedHashMap keeps insertion order, so the dialog lists rows exactly in the
     * order put here.
     */
    private void share() {
        if (viewData != null && viewData.getContent() != null) {
            LinkedHashMap<String, String> requirementInfos = new LinkedHashMap<String, String>();
            requirementInfos.put(getString(R.string.xwc_find_shop_manage_type), industryTypeView.getContent().toString());
            requirementInfos.put(getString(R.string.xwc_find_shop_brand), brandView.getContent().toString());
            requirementInfos.put(getString(R.string.xwc_find_shop_preferred_type), preferredTypeView.getContent().toString());
            requirementInfos.put(getString(R.string.xwc_my_publish_expect_area), areaText.getText().toString());
            requirementInfos.put(getString(R.string.xwc_find_shop_rent), rentText.getContent());
            requirementInfos.put(getString(R.string.xwc_my_publish_expect_industry), viewData.getContent().getBizCategoryForId());
            requirementInfos.put(getString(R.string.xwc_find_shop_city), cityView.getContent().toString());
            requirementInfos.put(getString(R.string.xwc_find_shop_area), viewData.getContent().getAreaIdsNameString());
            requirementInfos.put(getString(R.string.xwc_transfer_shop_propertymating), propertyFacilitiesView.getContent().toString());
            requirementInfos.put(getString(R.string.xwc_find_shop_door_width), doorWidthView.getContent().toString());
            // An empty description is shown as the shared "none" string rather than a blank row.
            requirementInfos.put(getString(R.string.xwc_find_shop_details_describedolt), TextUtils.isEmpty(viewData.getDescription()) ? getString(R.string.xwc_my_publish_common_null) : viewData.getDescription());
            InfoDialogController.getInstance();
            InfoDialogController.showInfoDialog(getActivity(), viewData.getTitle(), viewData.getSlogan(), viewData.getContact(), viewData.getMobile(), requirementInfos);
        }
    }

    /**
     * Title-bar call: unlike callOwner it needs no login and reads the contact and mobile straight
     * from viewData, placing the call through mobileCallListener.
     */
    private void callContact() {
        if (viewData != null) {
            CallDialog dialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
            dialog.setMessage(viewData.getContact() + viewData.getMobile());
            dialog.setButtonTexts(getString(R.string.xwc_cancel), getString(R.string.xwc_call));
            dialog.setDialogClickListener(mobileCallListener);
            dialog.show();
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before setupListeners and loadIntentParams, because both use injected
        // fields that are null until injection.
        View convertView = inflater.inflate(R.layout.xwc_frag_find_shop_detail, null);
        initViews(convertView);
        setupListeners();
        loadIntentParams();

        return convertView;
    }

    private void initViews(View convertView) {
        ViewInjector.inject(this, convertView);
        activity = getActivity();
        // Every label-and-value row gets the same 14-size text, no separator line and reset
        // padding.
        styleLabelView(rentText);
        styleLabelView(industryText);
        styleLabelView(sitingAreaText);
        styleLabelView(contactView);
        styleLabelView(industryTypeView);
        styleLabelView(preferredTypeView);
        styleLabelView(cityView);
        styleLabelView(propertyFacilitiesView);
        styleLabelView(doorWidthView);
        styleLabelView(brandView);
    }

    private void styleLabelView(LeftLabelTextView detailView) {
        detailView.getLabelTextView().setTextSize(14);
        detailView.getContentTextView().setTextSize(14);
        detailView.setSeparateLineVisibility(false);
        detailView.resetPadding();
    }

    private void setupListeners() {
        shareLayout.setOnClickListener(this);
        shopText.setOnClickListener(this);
        recommendView.setOnClickListener(this);
        hideButton.setOnClickListener(this);
        lobbyRecommendButton.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        invitationLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        // 短信分享时替换内容，并统计各平台的分享
        ShareManager.getInstance().setShareListener(new ShareListener() {

            @Override
            public void onShare(SharePlatform platform, ShareParameter parameter) {
                // SMS shares replace the prepared text with shareText, which already contains the
                // detail link.
                if (platform.name().equals(SharePlatform.Sms.name())) {
                    parameter.text = shareText;
                }
                // Shares to QQ, WeChat, WeChat Moments and SMS are recorded with this
                // requirement's id; other platforms are not counted.
                if (platform.name().equals(SharePlatform.QQ.name()) || platform.name().equals(SharePlatform.Wechat.name()) || platform.name().equals(SharePlatform.WechatMoments.name())
                        || platform.name().equals(SharePlatform.Sms.name())) {
                    StatisticsController.getInstance().recordShare(2, requirementId, 2);
                }
            }
        });
    }

    /**
     * Example: title "Cafe" with no slogan gives "Cafe，", which is placed between the app-name
     * prefix and the detail URL built from the current user id and requirementId. Requires
     * viewData to be set.
     */
    private String buildShareText() {
        String title = "";
        title += viewData.getTitle() + "，";
        String slogan = "";
        slogan += TextUtils.isEmpty(viewData.getSlogan()) ? "" : viewData.getSlogan();
        title += slogan;
        String text = getString(R.string.xwc_reservation_app_name) + "免费给您推荐找店客户：" + title + " 查看详情：" + AppConfig.getRequirementDetailUrl(UserController.getInstance().getUserInfo().getUserId(), String.valueOf(requirementId)) + "，感兴趣赶紧联系找店客户吧。";
        return text;
    }

    /**
     * Reads the intent's nested bundle; when it is absent, the flags keep their defaults and
     * requirementId stays 0.
     */
    private void loadIntentParams() {
        Intent intent = getActivityIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);

            if (bundle != null) {
                hasExtraFlag = bundle.getString(ExtraKeys.KEY_FROM_LOBBY) != null;
                // A non-empty "name" switches to named-recommendation mode: it shows the recommend
                // bar and hides the normal bottom bar below.
                if (!TextUtils.isEmpty(bundle.getString("name"))) {
                    name = bundle.getString("name");
                    resourceId = bundle.getInt("resourceId");
                    hRecommendLayout.setVisibility(View.VISIBLE);
                    forText.setText(getString(R.string.xwc_my_publish_common_give) + name + getString(R.string.xwc_tab_recommend));
                }
                // name is checked again here so the bottom bar is hidden whether the marker or a
                // name caused it.
                if (bundle.getString(ExtraKeys.KEY_HIDE_BOTTOM) != null || !TextUtils.isEmpty(name)) {
                    bottomLayout.setVisibility(View.GONE);
                }
                if (hasExtraFlag) {
                    lobbyBottomLayout.setVisibility(View.VISIBLE);
                }
                requirementId = bundle.getInt("ID");
            }
        }
        // The dialog is created even without a bundle; input is limited to 50 characters of plain
        // text.
        selectDialog = ServiceLocator.getInstance().getDialogFactory().createInputDialog(getActivity(), null, "", pickerListener);
        selectDialog.setMaxLength(50);
        selectDialog.setInputType(InputType.TYPE_CLASS_TEXT);

        // Only a non-empty queryType hides the operator bar with its contact, invitation and
        // message buttons, together with its separator and spacer.
        if (!TextUtils.isEmpty(queryType)) {
            operatorLayout.setVisibility(View.GONE);
            line2View.setVisibility(View.GONE);
            spaceView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRegisterControllerActions() {
        // Subscribes to detail, refresh and add-message results from InfoDialogController and to
        // add-recommend results from RecommendController; other actions never reach the update
        // methods.
        super.registerControllerAction(InfoDialogController.getInstance(), ActionType.Requirement_Detail, ActionType.Requirement_Refresh, ActionType.Requirement_AddOppMessage);
        super.registerControllerAction(RecommendController.getInstance(), ActionType.Recommend_Add);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object viewStatus) {
        // Starts the detail request; the result arrives in updateViewWithSuccessData or
        // updateViewWithFailData.
        InfoDialogController.getInstance().loadDetail(requirementId);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData data, Bundle bundle) {
        // The detail result is matched with matches(), the other actions with equals().
        if (ActionType.Requirement_Detail.matches(actionType)) {
            showNormalView();
            bindData((RequirementDetailInfoViewData) data);
        } else if (ActionType.Recommend_Add.equals(actionType)) {
            ToastManager.getInstance().show(getResources().getString(R.string.xwc_my_resource_recommend_success));
        } else if (ActionType.Requirement_Refresh.equals(actionType)) {
            ToastManager.getInstance().show(getString(R.string.xwc_findshop_information_refresh));
        } else if (ActionType.Requirement_AddOppMessage.equals(actionType)) {
            // Closes the loading dialog opened by the invitation or message request before
            // reporting success.
            hideLoadingDialog();
            // The message type comes from the result bundle: 2 shows the invitation toast, 3 the
            // message toast, and a null bundle or any other value shows nothing.
            int type = 0;
            if (bundle != null) {
                type = bundle.getInt(BundleKeys.KEY_MESSAGE_TYPE);
            }
            if (type == 2) {
                showToast(getString(R.string.xwc_my_business_invitation_look_shop_success));
            } else if (type == 3) {
                showToast(getString(R.string.xwc_my_business_leave_message_success));
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo err, Bundle bundle) {
        if (ActionType.Requirement_Detail.matches(actionType)) {
            // A failed detail load replaces the content with the error view and logs the message;
            // the other failures only show a toast.
            showErrorView(err);
            Logger.e("FindshopDetailFragment", "/////////////////////Requirement_Detail/Exception:" + err.getMessage());
        } else if (ActionType.Recommend_Add.equals(actionType)) {
            ToastManager.getInstance().show(err.getMessage());
        } else if (ActionType.Requirement_Refresh.equals(actionType)) {
            ToastManager.getInstance().show(err.getMessage());
        } else if (ActionType.Requirement_AddOppMessage.equals(actionType)) {
            hideLoadingDialog();
            showToast(err);
        }
    }

    @Override
    public void onClick(View v) {
        // The three operator buttons call the owner, send an invitation with an empty message
        // text, or open the message input dialog, each requiring login.
        if (v == contactLayout) {// 联系
            callOwner();
        } else if (v == invitationLayout) {// 邀约看店
            if (UserController.getInstance().getUserInfo().isLogin()) {
                showLoadingDialog();
                InfoDialogController.getInstance().addOppMessage(InfoDialogController.TYPE_INVITATION, requirementId, "");
            } else {
                ActivityLauncher.gotoLogin();
            }
        } else if (v == messageLayout) {// 留言
            if (UserController.getInstance().getUserInfo().isLogin()) {
                selectDialog.show();
            } else {
                ActivityLauncher.gotoLogin();
            }

        } else if (v == recommendView) {
            recommend();
        } else if (v == hideButton) {
            // The hide button on the named-recommendation bar adds a recommendation directly
            // instead of opening the recommend screen.
            recommendResource(resourceId);
        } else if (v == lobbyRecommendButton) {
            recommend();
        } else if (v == shareLayout) {
            if (UserController.getInstance().getUserInfo().isLogin()) {
                shareRequirement();
            } else {
                ActivityLauncher.gotoLogin();
            }
        } else if (v == shopText) {
            if (UserController.getInstance().getUserInfo().isLogin()) {
                share();
            } else {
                ActivityLauncher.gotoLogin();
            }
        }
    }

    // 联系找店方的手机号码
    private DialogClickListener phoneCallListener = new DialogClickListener() {

        // Used by callOwner; dials the cached mobile field.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the button reported as -2, the value of DialogInterface.BUTTON_NEGATIVE, places
            // the call; other buttons just close.
            if (which == -2) {
                PhoneCallHelper.call(activity, mobile);
            }
        }
    };
    /**
     * Used by callContact; reads the mobile from viewData at click time and does nothing if it is
     * empty.
     */
    private DialogClickListener mobileCallListener = new DialogClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which != -2) {
                return;
            }
            if (viewData != null && !TextUtils.isEmpty(viewData.getMobile())) {
                PhoneCallHelper.call(activity, viewData.getMobile());
            }
        }
    };
    private InputDialog.InputDialogListener pickerListener = new InputDialog.InputDialogListener() {

        // The entered text is sent as a message of TYPE_MESSAGE; the loading dialog is closed when
        // the add-message result arrives.
        @Override
        public void onConfirm(String vaule) {
            showLoadingDialog();
            InfoDialogController.getInstance().addOppMessage(InfoDialogController.TYPE_MESSAGE, requirementId, vaule);

        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning activity, whatever its request or result code, reloads the view.
        refreshView();
    }

    @Override
    public boolean onBackPressed() {
        // Back always reports RESULT_CODE_BACK to the caller and finishes the activity; returning
        // true consumes the back press.
        getActivity().setResult(ExtraKeys.RESULT_CODE_BACK, new Intent());
        getActivity().finish();
        return true;
    }

    /**
     * Binds a detail into the views and caches the fields the action handlers need; a null detail
     * leaves every view and cached field unchanged.
     */
    private void bindData(RequirementDetailInfoViewData viewData) {
        if (viewData != null) {
            // The title is hidden while binding and shown again at the end.
            titleText.setVisibility(View.GONE);
            this.viewData = viewData;
            // Without a query type only the single contact row is shown; with one, the full
            // contact block is shown with the mobile and a call button.
            if (TextUtils.isEmpty(queryType)) {
                contactView.setVisibility(View.VISIBLE);
                contactView.setContentText(viewData.getContact());
            } else {
                lineView.setVisibility(View.VISIBLE);
                contactView.setVisibility(View.GONE);
                requirementContactRelative.setVisibility(View.VISIBLE);
                requirementContactLayout.setVisibility(View.VISIBLE);
                contactText.setText(viewData.getContact());
                // When another contact exists, the hint shows "(mobile，other)" and the call button
                // receives both numbers.
                if (!TextUtils.isEmpty(viewData.getContent().getOtherContact())) {// 有其他联系人
                    contactHintText.setText("(" + viewData.getMobile() + "，" + viewData.getContent().getOtherContact() + ")");
                    callButton.setNameAndPhones(viewData.getContact(), viewData.getMobile(), viewData.getContent().getOtherContact());
                } else {
                    contactHintText.setText(viewData.getMobile());
                    callButton.setNameAndNumber(viewData.getContact(), viewData.getMobile());
                }
                callButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_callphone, 0, 0, 0);
            }
            // Industry type 0 hides the row; any other value is shown as its looked-up name.
            if (viewData.getContent().getIndustryType() == 0) {
                industryTypeView.setVisibility(View.GONE);
            } else {
                industryTypeView.setVisibility(View.VISIBLE);
                industryTypeView.setContentText(IndustryTypeNames.getName(activity, viewData.getContent().getIndustryType()));
            }

            if (!TextUtils.isEmpty(viewData.getContent().getBrandName())) {
                brandView.setVisibility(View.VISIBLE);
                brandView.setContentText(viewData.getContent().getBrandName());
            } else {
                brandView.setVisibility(View.GONE);
            }

            preferredTypeView.setContentText(PreferredTypeNames.getName(activity, viewData.getContent().getType()));
            serviceId = viewData.getServiceId();
            // The city is taken from the first district only, and the row keeps its previous text
            // when the list is null or empty.
            if (viewData.getContent().districts != null && viewData.getContent().districts.size() > 0) {
                cityView.setContentText(viewData.getContent().districts.get(0).getCity().getName() + "");
            }
            if (viewData.getIsPay()) {
                payImage.setVisibility(View.VISIBLE);
            }
            titleText.setText(viewData.getTitle().trim());
            contentText.setText(viewData.getSlogan());
            codeText.setText(getString(R.string.xwc_my_publish_identify_code) + requirementId);
            StringBuffer sb = new StringBuffer();
            // Only when both fixed rents compare equal to zero is "negotiable" shown; otherwise,
            // e.g. 10 and 20 become "10~20" followed by the unit text for the rent measure.
            if ((viewData.getContent().getMinRentDecimalFixed().compareTo(new BigDecimal(0)) == 0) && (viewData.getContent().getMaxRentDecimalFixed().compareTo(new BigDecimal(0)) == 0)) {
                rentText.setContentText(getString(R.string.xwc_my_publish_negotiable));
            } else {
                MeasureUnits measureUnit = MeasureUnits.fromValue(viewData.getContent().getRentMeasure());
                sb.append(viewData.getContent().getMinRentDecimalFixed() + "~").append(viewData.getContent().getMaxRentDecimalFixed()).append(getString(measureUnit.getUnitResId()));
                rentText.setContentText(sb.toString());
            }
            // Both area bounds at 0 leave the area text empty; otherwise it reads "min-max" plus
            // the area unit string.
            if (viewData.getContent().getMinArea() == 0 && (viewData.getContent().getMaxArea() == 0)) {
                areaText.setText("");
            } else {
                String message = viewData.getContent().getMinArea() + "-" + viewData.getContent().getMaxArea() + activity.getResources().getString(R.string.xw_unit_area);
                SpannableString spanner = new SpannableString(message);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.xw_textcolorGray));
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
                int length = message.length();
                // The last two characters get gray colour and 12dp size; for a message of length
                // 8, indices 6 to 8 are styled.
                spanner.setSpan(colorSpan, length - 2, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spanner.setSpan(sizeSpan, length - 2, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                areaText.setText(spanner);
            }
            contactName = viewData.getContact();
            mobile = viewData.getMobile();
            industryText.setContentText(viewData.getContent().getBizCategoryForId());
            sitingAreaText.setContentText(viewData.getContent().getAreaIdsNameString());
            // An offline requirement hides the bottom action bar.
            if (viewData != null && ResourceStatus.Offline.getValue() == viewData.getStatus()) {
                bottomLayout.setVisibility(View.GONE);
            }
            // Facilities text comes from the content only when its facilities array is non-empty;
            // otherwise the "unknown" string is shown.
            propertyFacilitiesView.setContentText(viewData.getContent().getFacilities() != null && viewData.getContent().getFacilities().length != 0 ? viewData.getContent().getPeropertiesMatingString(activity) : getString(R.string.xwc_my_business_unknown));
            // The door-width row appears only for a positive width, showing the formatted fixed
            // width followed by the metre suffix.
            if (viewData.getContent().getDoorWide() > 0) {
                doorWidthView.setVisibility(View.VISIBLE);
                doorWidthView.setContentText(DateUtils.formatNumber(viewData.getContent().getDoorWidthFixed()) + "米");
            } else {
                doorWidthView.setVisibility(View.GONE);
            }
            descText.setText(TextUtils.isEmpty(viewData.getDescription()) ? getString(R.string.xwc_my_publish_common_null) : viewData.getDescription());
            // Rebuilt here so that an SMS share made after binding carries this detail's title and
            // link.
            shareText = buildShareText();
            titleText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires login, then shows a call dialog only when a mobile was cached by bindData; with no
     * mobile a tap does nothing.
     */
    private void callOwner() {
        if (UserController.getInstance().getUserInfo().isLogin()) {// 判断是否登录接号码
            if (!TextUtils.isEmpty(mobile)) {
                CallDialog dialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
                dialog.setMessage(contactName + mobile);
                dialog.setButtonTexts(getString(R.string.xwc_cancel), getString(R.string.xwc_call));
                dialog.setDialogClickListener(phoneCallListener);
                dialog.show();
            }

        } else {
            ActivityLauncher.gotoLogin();
        }
    }

    private void shareRequirement() {
        // Share summary: title, area range with its unit, then the rent range or "negotiable" when
        // the fixed max rent is 0, then the business categories, all joined by full-width commas.
        String text = viewData.getTitle() + "，" + viewData.getContent().getMinArea() + "-" + viewData.getContent().getMaxArea() + getResources().getString(R.string.xw_unit_area) + "，" + (viewData.getContent().getMaxRentFixed() == 0 ? getResources().getString(R.string.xwc_my_business_rent_negotiable) : (viewData.getContent().getMinRentFixed() + "-" + viewData.getContent().getMaxRentFixed() + MeasureUnits.getRentUnit(activity, viewData.getContent().getRentMeasure()))) + "，" + viewData.getContent().getBizCategoryForId();
        String description = viewData.getDescription();
        // Descriptions of 25 or more characters keep their first 25 and gain "..."; a 30-character
        // one becomes 25 characters plus "...".
        if (!TextUtils.isEmpty(description) && description.length() >= 25) {
            description = description.substring(0, 25) + "...";
        }
        shareText = buildShareText();
        // Shares the opportunity URL for this detail together with the current user id, the
        // summary, the shortened description and requirementId.
        ShareHelper.share(getActivity(), AppConfig.getOpportunityUrl(viewData.opportunityId),
                getString(R.string.xw_share_rule_title), "", UserController.getInstance().getUserInfo().getUserId(), text, description, String.valueOf(requirementId));
    }

    private void recommend() {
        // Opens the recommend screen for the find-shop plugin type using serviceId, which stays 0
        // until a detail has been bound.
        RecommendController.getInstance().gotoRecommend(activity, PluginType.FindShop.getValue(), serviceId);
    }

    private void recommendResource(int resourceId) {
        // Adds a recommendation linking the passed resource to this requirement's serviceId, with
        // 1 as the third argument.
        RecommendController.getInstance().addRecommend(resourceId, serviceId, 1);
    }

}
