/*
 * Shows one shop requirement (a transfer or a rental listing) in detail and lets the user call the
 * contact, invite, leave a message, recommend, forward or share it. The title bar is built first
 * from the activity's parameter bundle, which decides the mode and which action buttons appear.
 * The content view is then inflated, its views injected and the intent's bundle read for the
 * requirement id, after which InfoDialogController.loadDetail starts the detail request. The
 * controller reports back through updateViewWithSuccessData or updateViewWithFailData, and
 * bindDetail fills every view and stores detailData. The share, forward and call actions read
 * detailData and the filled views afterwards, and shareText is rebuilt each time for the SMS share
 * listener.
 */
package com.xw.customer.view.requirement;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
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

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.PhoneCallHelper;
import com.xw.base.view.ToastManager;
import com.xw.common.activity.ActivityLauncher;
import com.xw.common.config.AppConfig;
import com.xw.common.constant.ContractPeriod;
import com.xw.common.constant.EmptyTransferType;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.PublishStatus;
import com.xw.common.constant.TransferType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.ShareHelper;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.NumberIndicatorPhotoPager;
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
 * Fragment that fetches a requirement by id, renders it, and routes title-bar actions and view
 * clicks to controllers for calling, messaging, recommending and sharing.
 */
public class TransfershopDetailFragment extends BaseViewFragment implements View.OnClickListener {

    @ViewInject(id = R.id.tv_tr_de_lobby_rec)
    private Button lobbyRecommendButton;

    @ViewInject(id = R.id.tv_tr_de_hide)
    private Button hideButton;

    @ViewInject(id = R.id.tv_tr_de_title)
    private TextView titleText;

    @ViewInject(id = R.id.tv_tr_de_content)
    private TextView sloganText;

    @ViewInject(id = R.id.xwc_vpi_transfer_banner)
    private NumberIndicatorPhotoPager photoBanner;

    @ViewInject(id = R.id.tv_tr_de_sq)
    private TextView areaText;

    @ViewInject(id = R.id.tv_tr_de_in)
    private TextView identifyCodeText;

    /**
     * Footer that loadArguments hides for manage entries or named-resource entries, and bindDetail
     * hides when the requirement is offline.
     */
    @ViewInject(id = R.id.llayout_bottom)
    private LinearLayout bottomLayout;

    /**
     * Footer shown only when the intent bundle carries a non-empty "name", i.e. when recommending
     * to a named resource.
     */
    @ViewInject(id = R.id.llayout_transfer_h_bottom)
    private LinearLayout transferHBottomLayout;

    /**
     * Footer shown only when the entry came from the recommend flow.
     */
    @ViewInject(id = R.id.llayout_transfer_lobby_bottom)
    private LinearLayout lobbyBottomLayout;

    @ViewInject(id = R.id.mIVIsPay)
    private ImageView payImage;

    @ViewInject(id = R.id.tv_tr_de_rent)
    private LeftLabelTextView rentView;

    @ViewInject(id = R.id.tv_tr_de_fee)
    private LeftLabelTextView feeView;

    @ViewInject(id = R.id.tv_tr_de_trade_type)
    private LeftLabelTextView tradeTypeView;

    @ViewInject(id = R.id.tv_tr_de_area)
    private LeftLabelTextView districtView;

    @ViewInject(id = R.id.tv_tr_de_industry)
    private LeftLabelTextView industryView;

    @ViewInject(id = R.id.tv_tr_de_contact)
    private LeftLabelTextView contactView;

    @ViewInject(id = R.id.tv_tr_de_state)
    private LeftLabelTextView stateView;

    @ViewInject(id = R.id.xwc_lltv_property_facilities)
    private LeftLabelTextView facilitiesView;

    @ViewInject(id = R.id.xwc_lltv_residual_contract_period)
    private LeftLabelTextView residualContractView;

    @ViewInject(id = R.id.xwc_lltv_empty_transfer)
    private LeftLabelTextView emptyTransferView;

    @ViewInject(id = R.id.tv_tr_de_address)
    private LeftLabelTextView addressView;

    @ViewInject(id = R.id.tv_tr_de_houses)
    private LeftLabelTextView housesView;

    @ViewInject(id = R.id.tv_tr_de_ind_array2)
    private LeftLabelTextView industryArray2View; //适合经营的行业（出租）

    @ViewInject(id = R.id.tv_tr_de_ind_array)
    private LeftLabelTextView suitArrayView; //适合经营的行业（转让）

    @ViewInject(id = R.id.tv_tr_de_desc)
    private TextView descriptionText;

    @ViewInject(id = R.id.tv_tr_de_for)
    private TextView forText; // 给XXX 推荐

    @ViewInject(id = R.id.tv_tr_de_shop)
    private TextView shopView;

    @ViewInject(id = R.id.tv_tr_de_rec)
    private TextView recommendText;

    /**
     * Contact block with a call button, made visible by bindDetail only when requirementMode is
     * set; otherwise contactView shows the plain contact name instead.
     */
    @ViewInject(id = R.id.ll_requirement_contact)
    private LinearLayout requirementContactLayout;

    @ViewInject(id = R.id.rl_requirement_contact)
    private RelativeLayout requirementContactRow;

    @ViewInject(id = R.id.tv_l_tra_contact)
    private TextView contactNameText;

    @ViewInject(id = R.id.tv_l_tra_contacth)
    private TextView mobileText;

    @ViewInject(id = R.id.tv_l_tra_call)
    private CallPhoneButton callPhoneButton;

    @ViewInject(id = R.id.line)
    private View line;

    @ViewInject(id = R.id.line2)
    private View line2;

    @ViewInject(id = R.id.space)
    private View spaceView;

    /**
     * Call, invite and message rows; loadArguments hides them whenever requirementMode is
     * non-empty.
     */
    @ViewInject(id = R.id.ll_operator)
    private LinearLayout operatorLayout;

    @ViewInject(id = R.id.rl_contact)
    private RelativeLayout contactRow;

    @ViewInject(id = R.id.rl_invitation)
    private RelativeLayout invitationRow;

    @ViewInject(id = R.id.rl_message)
    private RelativeLayout messageRow;

    @ViewInject(id = R.id.ll_btn_share)
    private LinearLayout shareLayout;

    /**
     * Input dialog for a message of at most 50 characters; its confirm callback is
     * messageSendListener, which posts the text as an opportunity message.
     */
    private InputDialog messageDialog;

    /**
     * Host activity cached in bindViews; used by the phone-call listeners and unit formatting,
     * which run after the view exists.
     */
    private FragmentActivity activity;
    private boolean fromRecommend = false; // 是否从推荐的上一个页面进入
    /**
     * Contact name and phone copied from the detail data in bindDetail; callContact and
     * mobileCallListener use these copies, so they stay null until the detail has loaded.
     */
    private String contact;
    private String mobile;
    /**
     * Share text for SMS; empty until bindDetail or shareToWechat builds it, and the ShareManager
     * listener substitutes it into SMS share parameters.
     */
    private String shareText = "";
    /**
     * Service id from the loaded detail, passed with recommendations; 0 until bindDetail runs.
     */
    private int serviceId;
    /**
     * Requirement id read from the "ID" int in the intent bundle; drives loading, refresh, edit,
     * messages, statistics and the share link.
     */
    private int requirementId;
    /**
     * Resource id read with the "name" entry; recommendResource sends it when the hide button is
     * pressed.
     */
    private int resourceId;
    private String bundleName; // 资源名称
    /**
     * Mode string set in onCreateTitleBar; empty means the normal customer view, any non-empty
     * value switches to the manage layout (operator rows hidden, contact block with call button
     * shown).
     */
    private String requirementMode = "";
    /**
     * Last successfully loaded detail; null until the first Requirement_Detail success, and every
     * share or call action needs it.
     */
    private RequirementDetailInfoViewData detailData;

    @Override
    public TitleBar2 onCreateTitleBar() {
        Bundle bundle = getActivityParamBundle();
        // Only the presence of the key matters, not its value. loadArguments recomputes this from
        // the intent's BUNDLE extra.
        fromRecommend = bundle.getString(ExtraKeys.KEY_FROM_RECOMMEND) != null;

        // The mode becomes the string stored under the matching key; the branches below compare it
        // with the literal key names, so a manage button set appears only when the stored value
        // equals its own key name.
        if (bundle.getString(bundle.getString("requirement_query")) != null) {
            requirementMode = bundle.getString("requirement_query");
        } else if (bundle.getString("requirement_update") != null) {
            requirementMode = bundle.getString("requirement_update");
        }

        TitleBar2 titlebar = null;
        TitleBarAction baractionphone = null;
        // Entry for a named resource: a plain bar with a single phone icon, action 1003, which
        // opens showCallDialog.
        if (bundle.getString("name") != null) {
            titlebar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
            titlebar.setTitle(getResources().getString(R.string.xwc_find_shop_information));
            baractionphone = new TitleBarAction(1003);
            baractionphone.iconResId = R.drawable.xwc_ic_phone_white;
            titlebar.rightAction = baractionphone;
        } else if (fromRecommend) {
            titlebar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
            titlebar.setTitle(getResources().getString(R.string.xwc_find_shop_information));
        } else if (requirementMode.equals("requirement_update")) {
            List<TitleBarAction> barList = new ArrayList<TitleBarAction>();
            TitleBarAction Action = new TitleBarAction(
                    1004);
            Action.text = getString(R.string.xwc_requirement_common_update);// 修改求租求购信息
            Action.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
            barList.add(Action);

            Action = new TitleBarAction(
                    1005);
            Action.text = getString(R.string.xwc_requirement_common_refresh);// 刷新
            Action.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
            barList.add(Action);

            Action = new TitleBarAction(
                    1007);
            Action.text = getString(R.string.xwc_forward);
            Action.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
            barList.add(Action);

            Action = new TitleBarAction(
                    1006);
            Action.text = getString(R.string.xwc_find_shop_share);
            Action.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
            barList.add(Action);

            titlebar = ServiceLocator.getInstance().getTitleBarFactory()
                    .createTitleBar(getActivity(), barList);
            titlebar.setTitle(getResources()
                    .getString(R.string.xwc_find_shop_information));
            // Marks the bundle as a manage entry so later reads of KEY_MANAGE from it see a manage
            // view.
            bundle.putString(ExtraKeys.KEY_MANAGE, ExtraKeys.KEY_MANAGE);
        } else if(requirementMode.equals("requirement_query")){
            List<TitleBarAction> barList = new ArrayList<TitleBarAction>();
            TitleBarAction Action = new TitleBarAction(
                    1007);
            Action.text = getString(R.string.xwc_forward); // 转发
            Action.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
            barList.add(Action);

            Action = new TitleBarAction(
                    1006);
            Action.text = getString(R.string.xwc_find_shop_share); // 分享
            Action.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
            barList.add(Action);

            titlebar = ServiceLocator.getInstance().getTitleBarFactory()
                    .createTitleBar(getActivity(), barList);
            titlebar.setTitle(getResources()
                    .getString(R.string.xwc_find_shop_information));
            bundle.putString(ExtraKeys.KEY_MANAGE, ExtraKeys.KEY_MANAGE);
            }else {
            titlebar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
            titlebar.setTitle(getResources().getString(R.string.xwc_find_shop_information));
        }

        return titlebar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int action) {
        boolean isUserClickIntercepted = true;
        if (1001 == action) {
            // Shows the detail as an info dialog only once detailData and its content exist; a
            // logged-out user is sent to login instead, and types other than Transfer or Rent do
            // nothing.
            if (detailData != null && detailData.getContent() != null) {
                if (UserController.getInstance().getUserInfo().isLogin()) {

                    if (detailData.getContent().getType() == TransferType.Transfer
                            .getValue()) {
                        this.shareTransferInfo();
                    } else if (detailData.getContent().getType() == TransferType.Rent
                            .getValue()) {
                        this.shareRentInfo();
                    }

                } else {
                    ActivityLauncher.gotoLogin();
                }
            }
        } else if (1003 == action) {
            showCallDialog();
        } else if (1004 == action) {
            // Starts editing the requirement; the result comes back through onActivityResult,
            // which refreshes the view.
            InfoDialogController.getInstance().startEdit(TransfershopDetailFragment.this, requirementId);
        } else if (1005 == action) {
            InfoDialogController.getInstance().refresh(requirementId);
        } else {
            // 转发
            if (1007 == action) {
                // Forward runs only while the view status is 200, so the detail has to be on
                // screen before these reads of the bound views happen.
                if (200 == getViewStatus()) {
                    boolean isLogined = UserController.getInstance().getUserInfo().isLogin();
                    if (detailData != null && detailData.getContent() != null) {
                        if (isLogined) {
                            if (detailData.getContent().getType() == TransferType.Transfer
                                    .getValue()) {
                                TransfershopDetailFragment.this.shareTransferInfo();
                            } else if (detailData.getContent().getType() == TransferType.Rent
                                    .getValue()) {
                                TransfershopDetailFragment.this.shareRentInfo();
                            }
                        } else {
                            ActivityLauncher.gotoLogin();
                        }
                    }
                }
            } else if (1006 == action) {
                // Share also waits for view status 200 and a logged-in user, because shareToWechat
                // reads detailData without checking it for null.
                if (200 == getViewStatus()) {
                    boolean isLogined = UserController.getInstance().getUserInfo().isLogin();
                    if (isLogined) {
                        this.shareToWechat();
                    } else {
                        ActivityLauncher.gotoLogin();
                    }
                }
            }
            isUserClickIntercepted = false;
        }
        return isUserClickIntercepted;
    }

    /**
     * Collects the transfer fields into an insertion-ordered map so the info dialog lists rows in
     * exactly this order; most values are read back from views filled by bindDetail, so this has
     * to run after a detail is bound.
     */
    private void shareTransferInfo(){
        LinkedHashMap<String, String> detailsMap = new LinkedHashMap<>();
        detailsMap.put(this.getString(R.string.xwc_transfer_shop_trade_type), tradeTypeView.getContent().toString());
        detailsMap.put(this.getString(R.string.xwc_my_business_area), areaText.getText().toString());
        detailsMap.put(this.getString(R.string.xwc_transfer_shop_rent), rentView.getContent());
        detailsMap.put(this.getString(R.string.xwc_transfer_shop_fee), feeView.getContent());
        detailsMap.put(this.getString(R.string.xwc_transfer_shop_industry), detailData.getContent().getBizCategoryForId());
        detailsMap.put(this.getString(R.string.xwc_transfer_shop_area), detailData.getContent().getDistrictForId());
        detailsMap.put(this.getString(R.string.xwc_transfer_shop_propertymating), this.facilitiesView.getContent().toString());
        detailsMap.put(this.getString(R.string.xwc_lobby_shop_status), this.stateView.getContent());
        detailsMap.put(this.getString(R.string.xwc_transfer_shop_residual_contract_period), this.residualContractView.getContent().toString());
        detailsMap.put(this.getString(R.string.xwc_lobby_empty_transfer), this.emptyTransferView.getContent().toString());
        detailsMap.put(this.getString(R.string.xwc_transfer_shop_industry_array), detailData.getContent().getFitIndustry());
        // An empty description is replaced by the shared "null" placeholder string so the row is
        // never blank.
        detailsMap.put(this.getString(R.string.xwc_transfer_shop_descriptiondolt),
                TextUtils.isEmpty(detailData.getDescription()) ? this.getString(R.string.xwc_my_publish_common_null) : detailData.getDescription());
        InfoDialogController.getInstance().showInfoDialog(this.getActivity(), detailData.getTitle(),
                detailData.getSlogan(), detailData.getContact(),
                detailData.getMobile(), detailsMap);
    }

    /**
     * Same dialog for rental listings, with the building name, address and contract period in
     * place of the transfer fee, status and empty-transfer rows.
     */
    private void shareRentInfo(){
        LinkedHashMap<String, String> detailsMap = new LinkedHashMap<>();
        detailsMap.put(this.getString(R.string.xwc_transfer_shop_trade_type), tradeTypeView.getContent().toString());
        detailsMap.put(this.getString(R.string.xwc_my_business_area), areaText.getText().toString());
        detailsMap.put(this.getString(R.string.xwc_transfer_shop_rent), rentView.getContent());
        detailsMap.put(this.getString(R.string.xwc_transfer_shop_houses), detailData.getContent().getShopName());
        detailsMap.put(this.getString(R.string.xwc_transfer_shop_industry_array), detailData.getContent().getFitIndustry());
        detailsMap.put(this.getString(R.string.xwc_transfer_shop_area), detailData.getContent().getDistrictForId());
        detailsMap.put(this.getString(R.string.xwc_lobby_address), this.addressView.getContent().toString());
        detailsMap.put(this.getString(R.string.xwc_transfer_shop_propertymating), this.facilitiesView.getContent().toString());
        // residualContractView is read here under the contract-period label because bindDetail
        // relabels that view for rentals.
        detailsMap.put(this.getString(R.string.xwc_transfer_shop_contract_period), this.residualContractView.getContent().toString());
        detailsMap.put(this.getString(R.string.xwc_transfer_shop_descriptiondolt),
                TextUtils.isEmpty(detailData.getDescription()) ? this.getString(R.string.xwc_my_publish_common_null) : detailData.getDescription());
        InfoDialogController.getInstance().showInfoDialog(this.getActivity(), detailData.getTitle(),
                detailData.getSlogan(), detailData.getContact(),
                detailData.getMobile(), detailsMap);
    }

    /**
     * Opens a call dialog with the contact name followed by the phone number; nothing appears
     * before the detail has loaded.
     */
    private void showCallDialog() {
        if (detailData != null) {
            CallDialog callDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
            callDialog.setMessage(detailData.getContact() + detailData.getMobile());
            callDialog.setButtonTexts(getString(R.string.xwc_cancel),
                    getString(R.string.xwc_call));
            callDialog.setDialogClickListener(contactCallListener);
            callDialog.show();
        }
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState,
                                      Object dataFromActivity) {
        InfoDialogController.getInstance().loadDetail(requirementId);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {

        // Inflated with no parent, so the root's layout parameters come from whoever attaches the
        // returned view.
        View rootview = inflater.inflate(R.layout.xwc_frag_transfershop_detail,
                null);
        this.bindViews(rootview);

        this.bindShareListeners();
        loadArguments();
        return rootview;
    }

    private void bindViews(View rootview) {
        // Fills every @ViewInject field from the root view; every later field access depends on
        // this call.
        ViewInjector.inject(this, rootview);
        activity = getActivity();

        // 统一设置 LeftLabelTextView 的字号和样式
        initLabelView(rentView);
        initLabelView(feeView);
        initLabelView(tradeTypeView);
        initLabelView(districtView);
        initLabelView(industryView);
        initLabelView(stateView);
        initLabelView(suitArrayView);
        initLabelView(industryArray2View);
        initLabelView(contactView);
        initLabelView(facilitiesView);
        initLabelView(residualContractView);
        initLabelView(emptyTransferView);
        initLabelView(addressView);
        initLabelView(housesView);
    }

    /**
     * Routes the click targets to onClick and installs the app-wide share listener.
     */
    private void bindShareListeners() {
        shareLayout.setOnClickListener(this);
        shopView.setOnClickListener(this);
        recommendText.setOnClickListener(this);
        hideButton.setOnClickListener(this);
        lobbyRecommendButton.setOnClickListener(this);

        //点击拨打电话
        contactRow.setOnClickListener(this);
        //点击赶紧联系主
        invitationRow.setOnClickListener(this);
        //点击留言给主
        messageRow.setOnClickListener(this);

        // 添加分享拦截器，用于更新服务器统计信息
        ShareManager.getInstance().setShareListener(new ShareListener() {
            @Override
            public void onShare(SharePlatform platform, ShareParameter parameter) {
                // SMS sends plain text, so its parameter text is replaced with the prebuilt
                // shareText instead of the default share content.
                if (platform.name().equals(SharePlatform.Sms.name())) {
                    parameter.text = shareText;
                }
                // Only QQ, Wechat, WechatMoments and SMS shares are counted for this requirement;
                // other platforms share without a statistics record.
                if (platform.name().equals(SharePlatform.QQ.name())
                        || platform.name().equals(SharePlatform.Wechat.name())
                        || platform.name().equals(SharePlatform.WechatMoments.name())
                        || platform.name().equals(SharePlatform.Sms.name())) {
                    StatisticsController.getInstance().recordShare(
                            2, requirementId, 2);
                }
            }
        });
    }

    /**
     * Joins title, area with unit, rent with unit and slogan with full-width commas, then wraps
     * the result with the app name and the requirement's detail link. For example, title "Corner
     * shop", area 80 and rent 1.5 give "Corner shop，80<area unit>，1.5<rent unit>，" followed by an
     * empty slogan, so the text ends in a comma.
     */
    private String buildShareText() {
        // 标题，面积，租金，标语
        String title = detailData.getTitle();
        String area = detailData.getContent().getArea()
                + this.getResources().getString(R.string.xw_unit_area);
        String rent = detailData.getContent().getRentDecimalFixed()
                + MeasureUnits.getRentUnit(this.activity, detailData.getContent().getRentMeasure());
        // A null or empty slogan becomes "" so the literal text "null" never reaches the message.
        String slogan = TextUtils.isEmpty(detailData.getSlogan()) ? "" : detailData.getSlogan();
        String shareText = title+"，"+area+"，"+ rent+"，"+ slogan;
        // The link is built from the current user's id and this requirementId, so it is only
        // meaningful once requirementId is set.
        shareText = this.getString(R.string.xwc_reservation_app_name) + "免费给您推荐店铺：" + shareText + " 查看详情：" +
                AppConfig.getRequirementDetailUrl(UserController.getInstance().getUserInfo().getUserId(), String.valueOf(requirementId))+"，感兴趣赶紧联系店主吧。";
        return shareText;
    }

    /**
     * Reads the intent's BUNDLE extra and shows the matching footers; with no intent or no bundle,
     * requirementId stays 0 and every footer keeps its layout default.
     */
    private void loadArguments() {
        Bundle bundle = null;
        Intent intent = this.getActivityIntent();
        if (intent != null) {
            bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (bundle != null) {
                // Recomputed from the intent bundle, overriding the value taken from the parameter
                // bundle in onCreateTitleBar.
                fromRecommend = bundle.getString(ExtraKeys.KEY_FROM_RECOMMEND) != null;
                // A non-empty "name" marks a recommend-to-resource entry: the resource id is kept
                // for recommendResource and the "give X recommend" line is built from the name.
                if (!TextUtils.isEmpty(bundle.getString("name"))) {
                    bundleName = bundle.getString("name");
                    resourceId = bundle.getInt("resourceId");
                    transferHBottomLayout.setVisibility(View.VISIBLE);
                    forText.setText(getString(R.string.xwc_my_publish_common_give) + bundleName +
                            getString(R.string.xwc_tab_recommend));
                }
                // Either a manage entry or a named resource hides the default footer, so at most
                // the specialised footers remain.
                if (bundle.getString(ExtraKeys.KEY_MANAGE) != null
                        || !TextUtils.isEmpty(bundleName)) {
                    bottomLayout.setVisibility(View.GONE);
                }
                if (fromRecommend) {
                    this.lobbyBottomLayout.setVisibility(View.VISIBLE);
                }
                requirementId = bundle.getInt("ID");
            }
        }

        // Created on every load with an empty initial text; input is capped at 50 characters and
        // limited to single-line text input.
        messageDialog = ServiceLocator.getInstance().getDialogFactory().createInputDialog(getActivity(),  null, "", messageSendListener);
        messageDialog.setMaxLength(50);
        messageDialog.setInputType(InputType.TYPE_CLASS_TEXT);

        // 经理入口则隐藏联系店主
        if (!TextUtils.isEmpty(requirementMode)) {
            this.operatorLayout.setVisibility(View.GONE);
            this.line2.setVisibility(View.GONE);
            this.spaceView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(InfoDialogController.getInstance(),
                ActionType.Requirement_Detail, ActionType.Requirement_Refresh,
                com.xw.customer.constants.ActionType.Requirement_AddOppMessage);
        super.registerControllerAction(RecommendController.getInstance(),
                com.xw.customer.constants.ActionType.Recommend_Add);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action,
                                          com.xw.fwcore.interfaces.ActionType actionName, ResponseData data, Bundle requestDatas) {
        // Detail uses matches while the others use equals, so the detail branch follows
        // ActionType's own matching rule.
        if (com.xw.customer.constants.ActionType.Requirement_Detail
                .matches(actionName)) {
            showNormalView();
            bindDetail((RequirementDetailInfoViewData) data);
        } else if (com.xw.customer.constants.ActionType.Recommend_Add
                .equals(actionName)) {
            ToastManager.getInstance().show(
                    getResources().getString(R.string.xwc_my_resource_recommend_success));

        } else if (com.xw.customer.constants.ActionType.Requirement_Refresh
                .equals(actionName)) {
            ToastManager.getInstance().show(getString(R.string.xwc_transfershop_information_refresh));
        } else if (com.xw.customer.constants.ActionType.Requirement_AddOppMessage
                .equals(actionName)) { // 添加意向和留言的回调
            // Closes the loading dialog opened in onClick or messageSendListener before the toast
            // is shown.
            hideLoadingDialog();
            int addType = 0; // addType 2为邀请看铺 3为留言，0为默认值
            // Without request data addType stays 0 and no toast appears; 2 and 3 pick the
            // invitation and message success texts.
            if (requestDatas != null) {
                addType = requestDatas.getInt(BundleKeys.KEY_MESSAGE_TYPE);
            }

            if (addType == 2) {
                showToast(getString(R.string.xwc_my_business_invitation_look_shop_success));
            } else if (addType == 3) {
                showToast(getString(R.string.xwc_my_business_leave_message_success));
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action,
                                       com.xw.fwcore.interfaces.ActionType actionName, ErrorInfo error, Bundle errorDatas) {
        if (com.xw.customer.constants.ActionType.Requirement_Detail
                .matches(actionName)) {
            showErrorView(error);
        } else if (com.xw.customer.constants.ActionType.Recommend_Add
                .equals(actionName)) {
            showToast(error);
        } else if (com.xw.customer.constants.ActionType.Requirement_Refresh
                .equals(actionName)) {
            showToast(error);
        } else if (com.xw.customer.constants.ActionType.Requirement_AddOppMessage
                .equals(actionName)) { // 添加意向和留言的回调
            // The loading dialog shown before addOppMessage has to be closed on failure too, or it
            // would stay on screen.
            hideLoadingDialog();
            showToast(error);

        }
    }

    @Override
    public void onClick(View v) {
        if(v == contactRow){
            callContact();
        }else if(v == invitationRow){
            boolean isLogined = UserController.getInstance().getUserInfo().isLogin();
            if (isLogined) {
                showLoadingDialog();
                // An invitation carries an empty message; success or failure comes back through
                // the update callbacks, which close the loading dialog.
                InfoDialogController.getInstance().addOppMessage(InfoDialogController.TYPE_INVITATION, requirementId, "");
            } else {
                ActivityLauncher.gotoLogin();
            }

        }else if(v == messageRow){
            boolean isLogined = UserController.getInstance().getUserInfo().isLogin();
            if (isLogined) {
                // Only opens the input dialog; the message is sent when messageSendListener
                // receives the confirm.
                messageDialog.show();
            } else {
                ActivityLauncher.gotoLogin();
            }

        } else if (v == recommendText) {
            this.recommendShop();
        } else if (v == hideButton) {
            // Recommends the resource id taken from the intent bundle together with the serviceId
            // of the loaded detail.
            recommendResource(resourceId);
        } else if (v == lobbyRecommendButton) {
            this.recommendShop();
        } else if (v == shareLayout) {
            boolean isLogined = UserController.getInstance().getUserInfo().isLogin();
            if (isLogined) {
                // shareToWechat reads detailData directly, so this button depends on the detail
                // having loaded.
                this.shareToWechat();

            } else {//未登录
                ActivityLauncher.gotoLogin();
            }
        } else if (v == shopView) {
            boolean isLogined = UserController.getInstance().getUserInfo().isLogin();
            // Shows the same info dialog as title action 1001, only once the detail content
            // exists.
            if (detailData != null && detailData.getContent() != null) {
                if (isLogined) {
                    if (detailData.getContent().getType() == TransferType.Transfer
                            .getValue()) {
                        this.shareTransferInfo();
                    } else if (detailData.getContent().getType() == TransferType.Rent
                            .getValue()) {
                        this.shareRentInfo();
                    }
                } else {
                    ActivityLauncher.gotoLogin();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        refreshView();
    }

    @Override
    public boolean onBackPressed() {
        getActivity().setResult(ExtraKeys.RESULT_UPDATED_CLOSE,
                new Intent());
        getActivity().finish();
        return true;
    }

    /**
     * Dials the mobile saved by bindDetail, and only when the dialog reports BUTTON_NEGATIVE; any
     * other button only closes it.
     */
    private DialogClickListener mobileCallListener = new DialogClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int buttonType) {
            if (buttonType == DialogInterface.BUTTON_NEGATIVE) {

                PhoneCallHelper.call(activity, mobile);
            }
        }
    };

    /**
     * Used by the title-bar phone action; it re-reads the mobile from detailData and dials only
     * when that number is non-empty.
     */
    private DialogClickListener contactCallListener = new DialogClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int buttonType) {
            if (buttonType == DialogInterface.BUTTON_NEGATIVE) {
                if (detailData != null
                        && !TextUtils.isEmpty(detailData.getMobile())) {
                    PhoneCallHelper.call(activity, detailData.getMobile());
                }
            }
        }
    };

    /**
     * Fills every view from a detail result and stores it as detailData; a null result is ignored,
     * which leaves earlier content on screen.
     */
    private void bindDetail(RequirementDetailInfoViewData data) {
        if (data != null) {
            // The title stays hidden while the fields are filled and is shown again at the end.
            this.titleText.setVisibility(View.GONE);

            this.detailData = data;
            contact = data.getContact();
            mobile = data.getMobile();
            this.serviceId = data.getServiceId();

            this.titleText.setText(data.getTitle().trim());
            this.sloganText.setText(data.getSlogan());

            // An area of 0 is shown as the "unknown area" text, all of it gray at 12dp.
            if (data.getContent().getArea() == 0) {
                String areaStr = getString(R.string.xwc_my_business_unknown_area);
                SpannableString areaString = new SpannableString(areaStr);
                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.xw_textcolorGray));// 需要处理的文本，颜色
                AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(12, true);//需要处理的文本，大小dp
                areaString.setSpan(span, 0, areaStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                areaString.setSpan(textSizeSpan, 0, areaStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                areaText.setText(areaString);
            } else {
                // A known area has its unit styled: the last two characters get gray 12dp spans.
                // For area 85 and a two-character unit the string has length 4, so the spans cover
                // indices 2 to 4.
                String areaStr = data.getContent().getArea() + activity.getResources().getString(R.string.xw_unit_area);
                SpannableString areaString = new SpannableString(areaStr);
                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.xw_textcolorGray));// 需要处理的文本，颜色
                AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(12, true);//需要处理的文本，大小dp
                areaString.setSpan(span, areaStr.length() - 2,
                        areaStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                areaString.setSpan(textSizeSpan, areaStr.length() - 2,
                        areaStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                areaText.setText(areaString);
            }


            // The identify code shows the requirementId from the arguments, not an id taken from
            // the response.
            identifyCodeText.setText(getString(R.string.xwc_my_publish_identify_code) + requirementId);

            payImage.setVisibility(data.getIsPay() ? View.VISIBLE : View.GONE);
            //联系人信息(原始数据：联系人和备用联系人)
            if (TextUtils.isEmpty(this.requirementMode)) {
                this.contactView.setVisibility(View.VISIBLE);
                this.contactView.setContentText(data.getContact());
            } else {
                //只有在管理模式才显示分割线
                line.setVisibility(View.VISIBLE);
                this.contactView.setVisibility(View.GONE);
                this.requirementContactRow.setVisibility(View.VISIBLE);
                this.requirementContactLayout.setVisibility(View.VISIBLE);
                contactNameText.setText(data.getContact());
                // With another contact present, both numbers go in parentheses, e.g.
                // "(mobile，other)", and the call button gets both numbers.
                if (!TextUtils.isEmpty(data.getContent().getOtherContact())) {
                    //如果备用联系人(相对于电话)不为空，都拼接在"电话"的后面，两个都要拨打电话
                    mobileText.setText("(" + data.getMobile() + "，"
                            + data.getContent().getOtherContact() + ")");
                    callPhoneButton.setNameAndPhones(data.getContact(), data
                            .getMobile(), data.getContent().getOtherContact());
                } else {
                    //只显示电话;
                    mobileText.setText(data.getMobile());
                    callPhoneButton.setNameAndNumber(data.getContact(), data.getMobile());
                }
                callPhoneButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_callphone, 0, 0,
                        0);
            }

            this.tradeTypeView.setVisibility(View.VISIBLE);
            // Type 1 is labelled as a transfer and any other type as a rental; the sections
            // further down instead compare the type with TransferType values.
            this.tradeTypeView.setContentText(data.getContent().getType() == 1 ? this.getString(R.string.xwc_my_publish_shop_assignement) : this.getString(R.string.xwc_my_publish_shop_rental_business));

            // 租金
            this.rentView.setVisibility(View.VISIBLE);
            // compareTo is used instead of equals because BigDecimal.equals also compares scale:
            // 0.00 against 0 is not equal by equals but compares as 0, so any zero rent reads
            // "negotiable".
            this.rentView.setContentText(data.getContent().getRentDecimalFixed().compareTo(new BigDecimal(0)) == 0 ? this.getString(R.string.xwc_my_publish_negotiable) : data.getContent().getRentDecimalFixed() + MeasureUnits.getRentUnit(activity, data.getContent().getRentMeasure()));

            this.districtView.setVisibility(View.VISIBLE);
            this.districtView.setContentText(data.getContent().getDistrictForId());

            // 配套设施
            this.facilitiesView.setVisibility(View.VISIBLE);
            // A null or empty facilities array shows "unknown" instead of a formatted list.
            this.facilitiesView.setContentText(data.getContent().getFacilities() == null || data.getContent().getFacilities().length == 0 ? this.getString(R.string.xwc_my_business_unknown) : data.getContent().getPeropertiesMatingString(activity));

            this.descriptionText.setText(data.getDescription());
            List<String> links = new ArrayList<String>();
            // The null check sits in the loop condition, so missing photos give an empty list and
            // the banner is still reset.
            for (int i = 0; data.getContent().getPhotos() != null && i < data.getContent().getPhotos().length; i++) {
                links.add(data.getContent().getPhotos()[i].getUrl());
            }
            this.photoBanner.setUrls(links);

            // An offline requirement hides the default footer even when loadArguments left it
            // visible.
            if(data != null && PublishStatus.Offline.getValue() == data.getStatus()){
                bottomLayout.setVisibility(View.GONE);
            }
            this.residualContractView.setVisibility(View.VISIBLE);
            this.residualContractView.setContentText(ContractPeriod.getName(this.activity, data.getContent().getContractPeriod()));
            if (TransferType.Transfer.getValue() == data.getContent().getType()) {
                this.industryView.setVisibility(View.VISIBLE);
                this.industryView.setContentText(data.getContent().getBizCategoryForId());
                this.feeView.setVisibility(View.VISIBLE);
                // A zero fee shows "negotiable"; a non-zero fee also shows it when the negotiable
                // flag is 1, otherwise the amount is followed by the million-yuan unit.
                if (data.getContent().getMillionTransferFeeFixed().compareTo(new BigDecimal(0)) == 0) {
                    this.feeView.setContentText(this.getString(R.string.xwc_my_publish_negotiable));
                } else {
                    this.feeView.setContentText(data.getContent().getNegotiable() == 1 ? this.getResources().getString(R.string.xwc_my_publish_negotiable) : data.getContent().getMillionTransferFeeFixed() + this.getString(R.string.xw_unit_million_yuan));
                }
                this.stateView.setVisibility(View.VISIBLE);
                this.stateView.setContentText(data.getContent().getBusinessStatus() == 1 ? this.getString(R.string.xwc_my_publish_in_business) : this.getString(R.string.xwc_my_publish_not_open_for_business));

                this.emptyTransferView.setVisibility(View.VISIBLE);
                // An empty-transfer value of 0 shows "unknown"; other values are named by
                // EmptyTransferType.
                this.emptyTransferView.setContentText(data.getContent().getEmptyTransfer() == 0 ? this.getString(R.string.xwc_my_business_unknown) : EmptyTransferType.getName(this.activity, data.getContent().getEmptyTransfer()));
                if (!TextUtils.isEmpty(data.getContent().getFitIndustry())) {
                    this.suitArrayView.setVisibility(View.VISIBLE);
                    this.suitArrayView.setContentText(data.getContent().getFitIndustry());
                } else {
                    suitArrayView.setVisibility(View.GONE);
                }
            } else if (TransferType.Rent.getValue() == data.getContent().getType()) {
                // Rentals show the building name, fitting industries and address, and not the
                // transfer-only rows above.
                this.housesView.setVisibility(View.VISIBLE);
                this.housesView.setContentText(data.getContent().getShopName());
                this.industryArray2View.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.getContent().getFitIndustry())) {
                    this.industryArray2View.setVisibility(View.VISIBLE);
                    this.industryArray2View.setContentText(data.getContent().getFitIndustry());
                } else {
                    this.industryArray2View.setVisibility(View.GONE);
                }
                this.addressView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(data.getContent().getAddress())) {
                    this.addressView.setContentText(this.getString(R.string.xwc_my_business_unknown));
                } else {
                    this.addressView.setContentText(data.getContent().getAddress());
                }
                // The same residualContractView is reused for rentals and relabelled as the
                // contract period.
                residualContractView.setLabel(getString(R.string.xwc_transfer_shop_contract_period));

            }

            // Rebuilt on every bind so the SMS share listener always sends the current detail.
            shareText = this.buildShareText();

            this.titleText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sends the typed text as a message-type opportunity for this requirement; the loading dialog
     * stays up until an AddOppMessage callback closes it.
     */
    private InputDialog.InputDialogListener messageSendListener = new InputDialog.InputDialogListener() {

        @Override
        public void onConfirm(String message) {

            showLoadingDialog();
            InfoDialogController.getInstance().addOppMessage(InfoDialogController.TYPE_MESSAGE, requirementId ,message);
        }
    };

    /**
     * Calls the stored mobile after a login check; a missing or empty mobile means no dialog
     * opens, and a logged-out user is sent to login.
     */
    private void callContact() {
        if (UserController.getInstance().getUserInfo().isLogin()) {
            if (!TextUtils.isEmpty(mobile)) {
                CallDialog callDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
                callDialog.setMessage(contact + mobile);
                callDialog.setButtonTexts(getString(R.string.xwc_cancel), getString(R.string.xwc_call));
                callDialog.setDialogClickListener(mobileCallListener);
                callDialog.show();
            }
        } else {
            ActivityLauncher.gotoLogin();
        }
    }

    /**
     * Opens the recommend flow for the transfer-shop plugin with the serviceId of the loaded
     * detail, which is 0 before loading.
     */
    private void recommendShop() {
        RecommendController.getInstance().gotoRecommend(this.activity,
                PluginType.TransferShop.getValue(), serviceId);
    }

    /**
     * Builds the share card: the content title joins title, area, rent and business category, the
     * description is cut to 25 characters plus "..." once it reaches 25 characters, and the first
     * photo becomes the image. A 30-character description becomes 28 characters, and one of
     * exactly 25 characters still gets the ellipsis.
     */
    private void shareToWechat() {
        String title = detailData.getTitle();
        String area = detailData.getContent().getArea()
                + this.getResources().getString(R.string.xw_unit_area);
        String rent = detailData.getContent().getRentDecimalFixed()
                + MeasureUnits.getRentUnit(this.activity, detailData.getContent().getRentMeasure());
        //转让是面积，租金和行业
        String contentTitle = title + "，"
                + area + "，"
                + rent + "，"
                + detailData.getContent().getBizCategoryForId();
        String description = detailData.getDescription();
        if (!TextUtils.isEmpty(description) && description.length() >= 25) {
            description = description.substring(0, 25) + "...";
        }
        // With no photos the image URL stays "", so the share goes out without a picture.
        String imgUrl = "";
        if (detailData.getContent().getPhotos() != null
                && detailData.getContent().getPhotos().length > 0) {
            imgUrl = detailData.getContent().getPhotos()[0].getUrl();
        }
        // shareText is refreshed before sharing so an SMS chosen from this share uses current
        // data.
        shareText = this.buildShareText();
        // The share page link uses the detail's opportunityId, while the requirement id is passed
        // separately as a string.
        ShareHelper.share(this.getActivity(), AppConfig.getOpportunityUrl(detailData.opportunityId),
                getString(R.string.xw_share_rule_title), imgUrl,
                UserController.getInstance().getUserInfo().getUserId(), contentTitle, description, String.valueOf(requirementId));
    }

    /**
     * Sends the recommendation straight to RecommendController, without opening the recommend
     * screen.
     */
    private void recommendResource(int resourceId) {
        RecommendController.getInstance().addRecommend(resourceId, serviceId, 1);
    }

    /**
     * Gives each label row 14sp label and content text (setTextSize with a float uses sp), no
     * separator line, and the widget's reset padding.
     */
    private void initLabelView(LeftLabelTextView labelView) {
        labelView.getLabelTextView().setTextSize(14.0f);
        labelView.getContentTextView().setTextSize(14.0f);
        labelView.setSeparateLineVisibility(false);
        labelView.resetPadding();
    }

}
