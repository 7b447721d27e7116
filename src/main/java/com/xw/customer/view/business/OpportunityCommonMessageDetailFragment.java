/*
 * Shows the detail of one opportunity from a common message and lets the user claim it. onCreate
 * reads OPPORTUNITY_ID from the launching intent's bundle and asks BusinessController to load the
 * detail. The success callback inflates one of four plugin layouts into contentLayout, injects the
 * annotated fields, records pluginId, status and opportunityId through applyOpportunityState, and
 * then runs the matching fill method. Claiming runs in a fixed chain: the receive button sends a
 * receive request, its success stores businessId and requests quota, and the quota reply shows the
 * remaining count, opens the business editor and finishes the activity. Failure codes from the
 * receive request become certification or quota dialogs, or toasts.
 */
package com.xw.customer.view.business;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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

import com.xw.base.util.KeyboardUtil;
import com.xw.base.view.ToastManager;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.bean.recruitment.Photo;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.IndustryTypeNames;
import com.xw.common.constant.InformationSource;
import com.xw.common.constant.InformationSourceNames;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.OpportunityStatus;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.PreferredTypeNames;
import com.xw.common.constant.TransferType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.DetailLabelTextView;
import com.xw.common.widget.NumberIndicatorPhotoPager;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.CertificationController;
import com.xw.customer.controller.RemarkController;
import com.xw.customer.protocolbean.business.BusinessQuotaResultItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.business.BusinessQuotaInfoViewData;
import com.xw.customer.viewdata.business.OpportunityDetailViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.RemarkData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;

/**
 * “通用商机消息”的详情生意商机的模块<br>
 *
 */
public class OpportunityCommonMessageDetailFragment extends BaseViewFragment implements View.OnClickListener {

    /** 生意商机插件地址 */
    private String pluginId;


    /**
     * Id of the business created by a successful receive, taken from the RemarkData value. It is
     * read only when the quota reply arrives and is passed to openBusinessEditor, so it is
     * meaningful only after MyBusiness_Receive has succeeded.
     */
    private int businessId;
    /** 生意商机id */
    private int opportunityId;
    /** 商机内容类型 */
    private int contentType;
    
    /**
     * Captured in bindViews during onCreateContentView and later used for resources, the remarks
     * screen and the quota rule page. It stays null until the content view has been created.
     */
    private FragmentActivity hostActivity;
    //添加备注
    private boolean showRemarks = false;

    /** 领取 留在大厅Button */
    private Button receiveButton, goLobbyButton;
    /** 领取,大厅布局,转让布局,商机详细内容布局 */
    private LinearLayout lobbyButtonLayout, transferButtonLayout, contentLayout, goReButtonLayout;


    // 创建时间
    private long createTime = 1;

    /**
     * Fragment入口
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // container. The base class receives the returned view as this fragment's content.
        View view = inflater.inflate(R.layout.xwc_frag_my_opportunity_common, null);

        // bindViews must run before bindClickListeners, because the listeners are attached to
        // buttons that findViews looks up.
        bindViews(view);
        bindClickListeners();
        return view;
    }

    /**
     * 初始化各种view<br>
     *
     * @param aView
     */
    private void bindViews(View aView) {
        // Kept in a field so later callbacks, such as the quota dialog listener and the title bar
        // handler, can reach the activity without calling getActivity again.
        hostActivity = getActivity();

        // Only the outer layout's views are found here. The @ViewInject fields are filled later
        // from the plugin layout that renderOpportunity inflates, so they are null until the
        // detail has loaded.
        findViews(aView);
    }

    /*
     * 初始化各种view
     */
    private void findViews(View contentView) {
        // Both buttons sit in the outer layout and are wired in bindClickListeners; onClick tells
        // them apart by view id.
        goLobbyButton = (Button) contentView.findViewById(R.id.btn_lobby_go_lobby);
        receiveButton = (Button) contentView.findViewById(R.id.btn_lobby_receive);
        //领取
        lobbyButtonLayout = (LinearLayout) contentView.findViewById(R.id.ll_lobby_btn);
        //转让
        transferButtonLayout = (LinearLayout) contentView.findViewById(R.id.ll_lobby_tr_btn);
        //商机内容
        contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_my_business_content);
        //去我的商机详情页, 去提升
        goReButtonLayout = (LinearLayout) contentView.findViewById(R.id.ll_my_busi_go_re_btn);
        //设置显示
        transferButtonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 绑定view的click事件<br>
     */
    private void bindClickListeners() {
        // The listener is set on the receive and go-to-lobby buttons here.
        receiveButton.setOnClickListener(this);
        // onClick switches on the view id, so a button added later also needs a case there, or its
        // clicks are ignored.
        goLobbyButton.setOnClickListener(this);
    }

    /**
     * 注册action<br>
     *
     */
    @Override
    protected void onRegisterControllerActions() {
        // These action types are the ones updateViewWithSuccessData and updateViewWithFailData
        // branch on: the detail load, the claim, and the quota query that follows a claim.
        super.registerControllerAction(BusinessController.getInstance(),
                ActionType.Opportunity_Message_Info,
                ActionType.MyBusiness_Receive,
                ActionType.Quota_Detail_Info
        );

        // Remark_add comes from RemarkController, whose remarks screen is opened from the title
        // bar's right button in onTitleBarNavigationButtonClick.
        super.registerControllerAction(RemarkController.getInstance(), ActionType.Remark_add);
    }

    /**
     * 更新UI数据
     *
     */
    @Override
    public void updateViewWithSuccessData(RequestAction jobAction, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle outState) {
        // The title bar is rebuilt and the normal view is shown even when the response is null. In
        // that case nothing is rendered and showRemarks keeps its previous value.
        if (ActionType.Opportunity_Message_Info.equals(actionType)) {
            // The detail reply is cast directly to OpportunityDetailViewData, so this branch
            // expects that type for Opportunity_Message_Info.
            OpportunityDetailViewData dataDelivery = (OpportunityDetailViewData) responseData;
            if (dataDelivery != null) {
                // renderOpportunity can set showRemarks through applyOpportunityState, so the
                // refreshTitleBar call after it sees the updated flag and builds the bar with the
                // remarks button.
                renderOpportunity(dataDelivery);
            }
            // 更新标题栏(添加备注按钮)
            super.refreshTitleBar(onCreateTitleBar());
            // 切换到正常页面
            showNormalView();
        } else if (ActionType.Remark_add.equals(actionType)) {
            // 隐藏软键盘
            KeyboardUtil.hideSoftInput(getActivity(), transferDealLayout);
            // On success the keyboard is hidden first and then a fixed success string is shown,
            // instead of any server message.
            ToastManager.getInstance().show(getString(R.string.xwc_recommend_add_remark_success));
        } else if (ActionType.MyBusiness_Receive.matches(actionType)) {
            // A successful claim carries a RemarkData whose value is the new business id. That id
            // is kept until the quota reply arrives, because the editor is opened only then.
            RemarkData remarkData = (RemarkData) responseData;
            // Stored in a field instead of being used at once: the next step is an asynchronous
            // quota request, and showResidualQuota reads businessId when its reply comes back.
            businessId = remarkData.getValue();
            //去配额
            BusinessController.getInstance().getQuotaDetail();
        } else if (ActionType.Quota_Detail_Info.matches(actionType)) {
            //得到配额的初始额和使用额
            showResidualQuota((BusinessQuotaInfoViewData) responseData);
        }
    }

    /**
     * Finishes the claim chain: it picks the quota item for the current plugin, shows total minus
     * used, opens the business editor and closes the screen with RESULT_RECEIVED. For example, a
     * total of 10 and a used count of 3 show "7" in the toast. It depends on pluginId, which
     * applyOpportunityState sets when the detail renders.
     */
    private void showResidualQuota(BusinessQuotaInfoViewData responseData) {
        // A null quota reply does nothing: no toast, no editor, and the activity stays open.
        if (responseData != null) {
            //获取对应插件的配额项
            BusinessQuotaResultItemBean businessQuotaInfoViewData = null;
            // pluginId must be non-null here, because a switch on a null String throws
            // NullPointerException. It is set only once a detail has been rendered.
            switch (pluginId) {
                // The four plugin id strings here are the same ones renderOpportunity and
                // openBusinessEditor switch on, so adding a plugin means updating all three
                // switches.
                case "xw:reservation":
                    businessQuotaInfoViewData = responseData.getReservation();
                    break;
                case "xw:recruitment":
                    businessQuotaInfoViewData = responseData.getRecruitment();
                    break;
                case "xw:transfer":
                    businessQuotaInfoViewData = responseData.getTransfer();
                    break;
                case "xw:siting":
                    businessQuotaInfoViewData = responseData.getSiting();
                    break;
            }
            //提示剩余配额
            ToastManager.getInstance().show(getString(R.string.xwc_my_business_residual_quota,
                    (businessQuotaInfoViewData.getTotal() - businessQuotaInfoViewData.getGet()) + ""));
            // The editor is launched before finish, so the new screen starts from this activity
            // and is not dropped along with it.
            openBusinessEditor(businessId);
            // RESULT_RECEIVED with an empty intent tells the calling screen that the opportunity
            // was claimed. The result must be set before finish for the caller to receive it.
            getActivity().setResult(ExtraKeys.RESULT_RECEIVED, new Intent());
            // Closing here ends this screen after a claim. The editor opened just above takes
            // over.
            getActivity().finish();

        }
    }

    /**
     * 渲染数据<br>
     *
     * @param opportunity 数据源
     */
    private void renderOpportunity(OpportunityDetailViewData opportunity) {
        // Stays null if the plugin id matches none of the four cases. The null is then passed to
        // addView and ViewInjector.
        View view = null;
        // 加载内容
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // Each plugin id selects its own detail layout. The inflated layout decides which
        // @ViewInject fields get non-null values.
        switch (opportunity.getPluginId()) {
            case "xw:reservation":
                view = layoutInflater.inflate(R.layout.xwc_frag_my_business_reservation, null);
                break;
            case "xw:recruitment":
                view = layoutInflater.inflate(R.layout.xwc_frag_my_business_recruit, null);
                break;
            case "xw:transfer":
                view = layoutInflater.inflate(R.layout.xwc_frag_my_business_transfer, null);
                break;
            case "xw:siting":
                view = layoutInflater.inflate(R.layout.xwc_frag_my_business_findshop, null);
                break;
        }
        // Each call adds another child, because contentLayout is not cleared first. A second
        // successful detail load would stack a second layout under the first.
        contentLayout.addView(view);
        // Injection must come before improveButton is touched and before any fill method runs,
        // since they all read fields that only the injected layout provides.
        ViewInjector.inject(this, view);
        // 统一隐藏提升按钮
        improveButton.setVisibility(View.GONE);
        // applyOpportunityState has to run before the fill methods: their setStatusDrawable call
        // reads pluginId for status 2, and the reservation award styling reads the status field.
        applyOpportunityState(opportunity);

        // The second switch pairs each plugin with its selectable-text setup and its fill method.
        // Each fill method touches only the fields of its own layout plus the shared icons.
        switch (opportunity.getPluginId()) {
            case "xw:reservation":
                setReservationTextSelectable();
                fillReservationView(opportunity);
                break;
            case "xw:recruitment":
                setRecruitTextSelectable();
                fillRecruitmentView(opportunity);
                break;
            case "xw:transfer":
                setTransferTextSelectable();
                fillTransferView(opportunity);
                break;
            case "xw:siting":
                setFindShopTextSelectable();
                fillFindShopView(opportunity);
                break;
        }
    }

    /** 招工 */
    @ViewInject(R.id.tv_l_rec_title)
    private TextView recruitTitle;
    /**
     * Recruitment fields are injected only when the recruitment layout is inflated, and
     * fillRecruitmentView and setRecruitTextSelectable are their only readers.
     */
    @ViewInject(R.id.tv_l_rec_time)
    private TextView recruitTime;
    @ViewInject(R.id.tv_l_rec_addr)
    private TextView recruitAddress;
    @ViewInject(R.id.tv_l_rec_contact)
    private TextView recruitContact;
    @ViewInject(R.id.tv_l_rec_contacth)
    private TextView recruitContactPhone;
    @ViewInject(R.id.tv_l_rec_desc)
    private TextView recruitDesc;
    @ViewInject(R.id.tv_l_rec_award)
    private TextView recruitAward;
    @ViewInject(R.id.tv_l_rec_name)
    private TextView recruitShopName;
    @ViewInject(R.id.tv_l_rec_distance)
    private TextView recruitDistance;
    /**
     * DetailLabelTextView values are set through setContent, and transferAddress also has its
     * label set through setLabel. Plain TextViews use setText.
     */
    @ViewInject(R.id.tv_l_rec_job)
    private DetailLabelTextView recruitPosition;
    @ViewInject(R.id.tv_l_rec_number)
    private DetailLabelTextView recruitNumber;
    /**
     * The photo pager receives a list of URL strings, one entry per photo in the content.
     */
    @ViewInject(R.id.xwc_vpi_lobby_recruit)
    private NumberIndicatorPhotoPager recruitPhotoPager;
    @ViewInject(R.id.tv_l_rec_call)
    private CallPhoneButton recruitCallButton;

    /**
     * 招工文本可复制
     */
    private void setRecruitTextSelectable() {
        // Only the position and head-count rows become selectable for recruitment. The title,
        // contact and description keep the behaviour their layout gives them.
        recruitPosition.setTextIsSelectable(true);
        recruitNumber.setTextIsSelectable(true);
    }

    /**
     * 应约文本可复制
     */
    private void setReservationTextSelectable() {
        // Shop name, industry and address are the reservation rows that become copyable.
        reservationShopName.setTextIsSelectable(true);
        reservationIndustry.setTextIsSelectable(true);
        reservationAddress.setTextIsSelectable(true);
    }

    /**
     * 转让文本可复制
     */
    private void setTransferTextSelectable() {
        // Every transfer row filled from content becomes selectable, including rows that
        // fillTransferView may later hide for rent listings.
        transferArea.setTextIsSelectable(true);
        transferRent.setTextIsSelectable(true);
        transferFee.setTextIsSelectable(true);
        transferType.setTextIsSelectable(true);
        transferIndustry.setTextIsSelectable(true);
        transferState.setTextIsSelectable(true);
        transferEmptyTransfer.setTextIsSelectable(true);
        transferSuitableIndustry.setTextIsSelectable(true);
        transferAddress.setTextIsSelectable(true);
        transferInfoSource.setTextIsSelectable(true);
        transferShopName.setTextIsSelectable(true);

        // The trade rows belong to the transfer layout as well: they are injected with it and
        // filled at the end of fillTransferView.
        tradeDistrict.setTextIsSelectable(true);
        tradePropertyMating.setTextIsSelectable(true);
        tradeContractPeriod.setTextIsSelectable(true);
        tradeQq.setTextIsSelectable(true);
        tradeWechat.setTextIsSelectable(true);
    }

    /**
     * 选址文本可复制
     */
    private void setFindShopTextSelectable() {
        // The same treatment for find-shop rows, covering the optional rows such as brand, door
        // width, QQ, WeChat and origin that fillFindShopView may hide.
        findShopArea.setTextIsSelectable(true);
        findShopRent.setTextIsSelectable(true);
        findShopIndustry.setTextIsSelectable(true);
        findShopDistrict.setTextIsSelectable(true);
        findShopCity.setTextIsSelectable(true);
        findShopManageType.setTextIsSelectable(true);
        findShopBrand.setTextIsSelectable(true);
        findShopPreferredType.setTextIsSelectable(true);
        findShopSource.setTextIsSelectable(true);
        findShopPropertyMating.setTextIsSelectable(true);
        findShopDoorWidth.setTextIsSelectable(true);
        findShopQq.setTextIsSelectable(true);
        findShopWechat.setTextIsSelectable(true);
        findShopOrigin.setTextIsSelectable(true);
    }

    /**
     * 填充招工详情信息<br>
     *
     * @param opportunity 数据源
     */
    private void fillRecruitmentView(OpportunityDetailViewData opportunity) {
        // transferButtonLayout, which findViews makes visible, stays visible only while the status
        // equals RECEIVE. Every other status hides it, and nothing here shows it again.
        if (OpportunityStatus.RECEIVE.getValue() != opportunity.getStatus()) {
            transferButtonLayout.setVisibility(View.GONE);
        }
        // The trail icon needs a non-zero service id and a status value no greater than SERVICE's
        // value, so it relies on the numeric order of the OpportunityStatus values.
        trailIcon.setVisibility(opportunity.getServiceId() != 0 && opportunity.getStatus() <= OpportunityStatus.SERVICE.getValue() ? View.VISIBLE : View.GONE);
        // The merchant icon uses the same status ceiling, but keys on the merchant-post flag
        // instead of the service id.
        merchantIcon.setVisibility(opportunity.isMerchantPost() && opportunity.getStatus() <= OpportunityStatus.SERVICE.getValue() ? View.VISIBLE : View.GONE);
        // A zero create time keeps the previous value, which starts at 1, so the header always has
        // a timestamp to format and openBusinessEditor always receives one.
        if (opportunity.getCreateTime() != 0) {
            createTime = opportunity.getCreateTime();
        }
        // The header reads as formatted time, a space, the creator's nickname and the publish
        // suffix. For SERVICE or CHARGES status with a non-empty sales nickname, two spaces, a
        // label and that nickname follow.
        StringBuffer sb = new StringBuffer();
        sb.append(com.xw.common.util.DateUtils.formatTime(createTime)).append(" ").append(opportunity.getCreatorNickname()).append(getString(R.string.xwc_article_publish));
        if ((opportunity.getStatus() == OpportunityStatus.SERVICE.getValue() || opportunity.getStatus() == OpportunityStatus.CHARGES.getValue()) && !TextUtils.isEmpty(opportunity.getSalesNickname())) {
            sb.append("  ").append(getString(R.string.xwc_my_business_sales_nickname)).append(opportunity.getSalesNickname());
        }
        // The status flag drawable is then placed on the right of this same header text by
        // setStatusDrawable.
        recruitTime.setText(sb.toString());
        // 设置插旗图片显示
        setStatusDrawable(recruitTime, opportunity.getStatus());
        //设置距离
        if (!TextUtils.isEmpty(distance)) {
            // The distance row is shown only when distance is non-empty. Otherwise it keeps the
            // visibility its layout gives it.
            recruitDistance.setVisibility(View.VISIBLE);
            recruitDistance.setText(distance);
        }
        recruitTitle.setText(opportunity.getTitle());
        // The call button gets the contact's name and one number. Unlike the transfer and
        // find-shop screens, recruitment never passes the other contact number.
        recruitCallButton.setNameAndNumber(opportunity.getContact(), opportunity.getMobile());
        recruitShopName.setText(opportunity.getContent().getShopName());
        recruitAddress.setText(opportunity.getContent().getAddress());
        // The position row shows the position names that the content resolves from its ids.
        recruitPosition.setContent(opportunity.getContent().getPositionArraysForIds());

        // 图片
        Photo[] photos = opportunity.getContent().getPhotos();
        // One list entry is made per Photo, null URLs included, so the pager's entry count always
        // equals photos.length.
        List<String> img = new ArrayList<>();
        for (int i = 0; i < photos.length; i++) {
            String imageUrl = photos[i].getUrl() != null ? photos[i].getUrl() : null;
            img.add(imageUrl);
        }
        // The pager receives the full list in the same order as the content's photos.
        recruitPhotoPager.setUrls(img);

        // 描述
        recruitDesc.setText(TextUtils.isEmpty(opportunity.getDescription()) ?
                getString(R.string.xwc_my_publish_common_null) : opportunity.getDescription());

        //联系人和联系电话
        recruitContact.setText(opportunity.getContact());
        // The phone text shows only the mobile number. The call button above uses the same number.
        recruitContactPhone.setText(opportunity.getMobile());
        // String.valueOf turns the int head count into text, so a zero count shows as "0" and not
        // as empty.
        recruitNumber.setContent(String.valueOf(opportunity.getContent().getRecruitNumber()));

        // The award line is hidden for CHARGES and EXPIRED and shown for every other status,
        // whatever text the layout gives it.
        if (OpportunityStatus.CHARGES.getValue() == opportunity.getStatus() || OpportunityStatus.EXPIRED.getValue() == opportunity.getStatus()) {
            recruitAward.setVisibility(View.GONE);
        } else {
            recruitAward.setVisibility(View.VISIBLE);
        }
    }

    /** 应约 */
    @ViewInject(R.id.tv_l_rev_title)
    private TextView reservationTitle;
    @ViewInject(R.id.tv_l_rev_time)
    private TextView reservationTime;
    @ViewInject(R.id.tv_l_rev_award)
    private TextView reservationAward;
    @ViewInject(R.id.tv_l_rev_contact)
    private TextView reservationContact;
    @ViewInject(R.id.tv_l_rev_contacth)
    private TextView reservationContactPhone;
    @ViewInject(R.id.tv_l_rev_desc)
    private TextView reservationDesc;
    @ViewInject(R.id.tv_l_rev_expiresAt)
    private TextView reservationExpiresAt;
    @ViewInject(R.id.tv_l_rev_shopName)
    private DetailLabelTextView reservationShopName;
    @ViewInject(R.id.tv_l_rev_industry)
    private DetailLabelTextView reservationIndustry;
    @ViewInject(R.id.tv_l_rev_address)
    private DetailLabelTextView reservationAddress;
    @ViewInject(R.id.xwc_vpi_lobby_reservation)
    private NumberIndicatorPhotoPager reservationPhotoPager;
    @ViewInject(R.id.tv_l_rev_call)
    private CallPhoneButton reservationCallButton;

    /**
     * 填充应约详情信息<br>
     *
     * @param opportunity 数据源
     */
    private void fillReservationView(OpportunityDetailViewData opportunity) {
        // Same rule as in fillRecruitmentView: the transfer button row survives only for RECEIVE
        // status.
        if (OpportunityStatus.RECEIVE.getValue() != opportunity.getStatus()) {
            transferButtonLayout.setVisibility(View.GONE);
        }
        // Icon and header logic are the same as for recruitment, so a change to one of these rules
        // has to be repeated in all four fill methods.
        trailIcon.setVisibility(opportunity.getServiceId() != 0 && opportunity.getStatus() <= OpportunityStatus.SERVICE.getValue() ? View.VISIBLE : View.GONE);
        merchantIcon.setVisibility(opportunity.isMerchantPost() && opportunity.getStatus() <= OpportunityStatus.SERVICE.getValue() ? View.VISIBLE : View.GONE);
        if (opportunity.getCreateTime() != 0) {
            createTime = opportunity.getCreateTime();
        }
        StringBuffer sb = new StringBuffer();
        sb.append(com.xw.common.util.DateUtils.formatTime(createTime)).append(" ").append(opportunity.getCreatorNickname()).append(getString(R.string.xwc_article_publish));
        if ((opportunity.getStatus() == OpportunityStatus.SERVICE.getValue() || opportunity.getStatus() == OpportunityStatus.CHARGES.getValue()) && !TextUtils.isEmpty(opportunity.getSalesNickname())) {
            sb.append("  ").append(getString(R.string.xwc_my_business_sales_nickname)).append(opportunity.getSalesNickname());
        }
        // The reservation header gets the same time, creator and optional sales text, followed by
        // the status drawable.
        reservationTime.setText(sb.toString());
        // 设置插旗图片显示
        setStatusDrawable(reservationTime, opportunity.getStatus());
        reservationTitle.setText(opportunity.getTitle());
        // Reservation also passes a single number to the call button, and its phone text below
        // shows only the mobile number.
        reservationCallButton.setNameAndNumber(opportunity.getContact(), opportunity.getMobile());
        // The industry row shows the category name that the content resolves from its id. An empty
        // result is not replaced with the unknown placeholder.
        reservationIndustry.setContent(opportunity.getContent().getBizCategoryForId());
        reservationShopName.setContent(opportunity.getContent().getShopName());
        reservationAddress.setContent(opportunity.getContent().getAddress());
        reservationDesc.setText(TextUtils.isEmpty(opportunity.getDescription()) ?
                getString(R.string.xwc_my_publish_common_null) : opportunity.getDescription());

        //联系人和联系电话
        reservationContact.setText(opportunity.getContact());
        reservationContactPhone.setText(opportunity.getMobile());

        // The photo list is built exactly as for recruitment, with one entry per Photo and null
        // URLs kept.
        Photo[] photos = opportunity.getContent().getPhotos();
        List<String> img = new ArrayList<>();
        for (int i = 0; i < photos.length; i++) {
            String imageUrl = photos[i].getUrl() != null ? photos[i].getUrl() : null;
            img.add(imageUrl);
        }
        reservationPhotoPager.setUrls(img);

        // This method never sets the award text, so the check looks at whatever text the layout
        // already gave it. Without such text, expiresAt keeps its drawables and the award is left
        // as it is.
        if (reservationAward != null && !TextUtils.isEmpty(reservationAward.getText())) {
            // Removes all four compound drawables from the expiry line whenever an award text is
            // present.
            reservationExpiresAt.setCompoundDrawables(null, null, null, null);

            // Reads the status field that applyOpportunityState copied, so it equals
            // opportunity.getStatus() for the current render.
            if (status != OpportunityStatus.CHARGES.getValue() && status != OpportunityStatus.EXPIRED.getValue()) {
                reservationAward.setVisibility(View.VISIBLE);
                // The span offsets assume a text of at least four characters. A shorter award text
                // would make setSpan throw IndexOutOfBoundsException.
                SpannableString spannableString = new SpannableString(reservationAward.getText());
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(18, true);
                AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(18, true);
                // Characters 0 to 3 become the primary red, and characters 1 to 2 become 18dp,
                // since the true flag means the size is in density-independent pixels.
                spannableString.setSpan(new ForegroundColorSpan(hostActivity.getResources().getColor(R.color.xwc_bg_primary_red)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(sizeSpan2, 1, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The last three characters also get 18dp. For example, a 10-character text gets
                // this span over indices 7 to 10.
                spannableString.setSpan(sizeSpan, reservationAward.getText().length() - 3, reservationAward.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                reservationAward.setText(spannableString);
            } else {
                // CHARGES and EXPIRED hide the award, even when it has text.
                reservationAward.setVisibility(View.GONE);
            }

        }
    }

    /** 转让 */
    @ViewInject(R.id.xwc_vpi_lobby_transfer)
    private NumberIndicatorPhotoPager transferPhotoPager;
    /**
     * The transfer call button can hold one or two numbers, depending on whether another contact
     * is present.
     */
    @ViewInject(R.id.tv_l_tra_call)
    private CallPhoneButton transferCallButton;
    /**
     * Used only as the view argument for hiding the soft keyboard after a remark is added or
     * fails.
     */
    @ViewInject(R.id.rl_tra_deal)
    private RelativeLayout transferDealLayout;

    /**
     * 填充转让详情信息<br>
     *
     * @param opportunity 数据源
     */
    private void fillTransferView(OpportunityDetailViewData opportunity) {
        // Same RECEIVE-only rule for the transfer button row as in the other fill methods.
        if (OpportunityStatus.RECEIVE.getValue() != opportunity.getStatus()) {
            transferButtonLayout.setVisibility(View.GONE);
        }
        trailIcon.setVisibility(opportunity.getServiceId() != 0 && opportunity.getStatus() <= OpportunityStatus.SERVICE.getValue() ? View.VISIBLE : View.GONE);
        merchantIcon.setVisibility(opportunity.isMerchantPost() && opportunity.getStatus() <= OpportunityStatus.SERVICE.getValue() ? View.VISIBLE : View.GONE);
        if (opportunity.getCreateTime() != 0) {
            createTime = opportunity.getCreateTime();
        }
        StringBuffer sb = new StringBuffer();
        sb.append(com.xw.common.util.DateUtils.formatTime(createTime)).append(" ").append(opportunity.getCreatorNickname()).append(getString(R.string.xwc_article_publish));
        if ((opportunity.getStatus() == OpportunityStatus.SERVICE.getValue() || opportunity.getStatus() == OpportunityStatus.CHARGES.getValue()) && !TextUtils.isEmpty(opportunity.getSalesNickname())) {
            sb.append("  ").append(getString(R.string.xwc_my_business_sales_nickname)).append(opportunity.getSalesNickname());
        }
        transferTime.setText(sb.toString());
        // 设置插旗图片显示
        setStatusDrawable(transferTime, opportunity.getStatus());
        // Title and contact name are set directly. The phone text and call button depend on
        // whether there is another contact.
        transferTitle.setText(opportunity.getTitle());
        transferContact.setText(opportunity.getContact());

        // With another contact, the phone text becomes "(mobile，other)" with a full-width comma
        // and the call button gets both numbers. Otherwise only the mobile number is used.
        if (!TextUtils.isEmpty(opportunity.getContent().getOtherContact())) {
            transferContactPhone.setText("(" + opportunity.getMobile() + "，" + opportunity.getContent().getOtherContact() + ")");
            transferCallButton.setNameAndPhones(opportunity.getContact(), opportunity.getMobile(), opportunity.getContent().getOtherContact());
        } else {
            transferContactPhone.setText(opportunity.getMobile());
            transferCallButton.setNameAndNumber(opportunity.getContact(), opportunity.getMobile());
        }

        // Type 1 shows the assignment string and every other type value shows the rental string.
        // This does not depend on the TransferType checks below.
        transferType.setContent(opportunity.getContent().getType() == 1 ? getString(R.string.xwc_my_publish_shop_assignement)
                : getString(R.string.xwc_my_publish_shop_rental_business));

        //分行业
        if (TransferType.Rent.getValue() == opportunity.getContent().getType()) {
            transferIndustry.setVisibility(View.GONE);
        } else if (TransferType.Transfer.getValue() == opportunity.getContent().getType()) {
            transferIndustry.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(opportunity.getContent().getBizCategoryForId())) {
                transferIndustry.setContent(getString(R.string.xwc_my_business_unknown));
            } else {
                transferIndustry.setContent(opportunity.getContent().getBizCategoryForId());
            }
        }

        //经营状态
        if (TransferType.Rent.getValue() == opportunity.getContent().getType()) {
            transferState.setVisibility(View.GONE);
        } else {
            transferState.setVisibility(View.VISIBLE);
            transferState.setContent(opportunity.getContent().getBusinessStatus() == 1 ?
                    getString(R.string.xwc_my_publish_in_business) : getString(R.string.xwc_my_publish_not_open_for_business));
        }

        //出租类型隐藏转让费
        if (TransferType.Rent.getValue() == opportunity.getContent().getType()) {
            // Rent listings have no transfer fee row.
            transferFee.setVisibility(View.GONE);
        } else {
            transferFee.setVisibility(View.VISIBLE);
            // Negotiable equal to 1 shows the negotiable string. Otherwise the fixed fee is
            // followed by the ten-thousand-yuan unit string.
            if (opportunity.getContent().getNegotiable() == 1) {
                transferFee.setContent(getResources().getString(R.string.xwc_my_publish_negotiable));
            } else {
                transferFee.setContent(opportunity.getContent().getMillionTransferFeeFixed()
                        + getResources().getString(R.string.xw_unit_million_yuan));
            }
        }

        //出租租金
        if (opportunity.getContent().getRentDecimalFixed().compareTo(new BigDecimal(0)) == 0) {
            transferRent.setContent(getString(R.string.xwc_my_publish_negotiable));
        } else {
            // The rent measure code is mapped to a MeasureUnits value whose string resource
            // follows the amount, for example "5000" plus the per-month unit text.
            MeasureUnits measureUnit = MeasureUnits.fromValue(
                    opportunity.getContent().getRentMeasure());
            transferRent.setContent(opportunity.getContent().getRentDecimalFixed()
                    + getString(measureUnit.getUnitResId()));
        }

        //出租类型隐藏是否空转
        if (TransferType.Rent.getValue() == opportunity.getContent().getType()) {
            // The empty-transfer row exists only for non-rent types. A value of 1 means it can be
            // transferred empty.
            transferEmptyTransfer.setVisibility(View.GONE);
        } else {
            transferEmptyTransfer.setVisibility(View.VISIBLE);
            transferEmptyTransfer.setContent(opportunity.getContent().getEmptyTransfer() == 1 ?
                    getString(R.string.xwc_my_publish_enable_transfer) :
                    getString(R.string.xwc_my_publish_disable_transfer));
        }

        //按类型设置地址标签
        if (TransferType.Rent.getValue() == opportunity.getContent().getType()) {
            // The address row's label switches between a premises wording for Rent and the general
            // address label for other types.
            transferAddress.setLabel(getString(R.string.xwc_transfer_shop_houses));
        } else {
            transferAddress.setLabel(getString(R.string.xwc_lobby_address));
        }

        //地址
        if (!TextUtils.isEmpty(opportunity.getContent().getAddress())) {
            transferAddress.setContent(opportunity.getContent().getAddress());
        } else {
            transferAddress.setContent(getString(R.string.xwc_my_business_unknown));
        }

        //描述
        transferDesc.setText(TextUtils.isEmpty(opportunity.getDescription()) ?
                getString(R.string.xwc_my_publish_common_null) : opportunity.getDescription());

        //面积
        if (opportunity.getContent().getArea() == 0) {
            // A zero area shows a dedicated unknown-area string. Any other area is followed by the
            // square-metre unit.
            transferArea.setContent(getString(R.string.xwc_my_business_unknown_area));
        } else {
            transferArea.setContent(opportunity.getContent().getArea() + getString(R.string.xwc_unit_square_meter));
        }

        // The transfer photo list is built the same way as in the other fill methods, with one
        // entry per Photo.
        Photo[] photos = opportunity.getContent().getPhotos();
        List<String> img = new ArrayList<>();
        for (int i = 0; i < photos.length; i++) {
            String imageUrl = photos[i].getUrl() != null ? photos[i].getUrl() : null;
            img.add(imageUrl);
        }
        transferPhotoPager.setUrls(img);

        // For transfer the empty slogan becomes INVISIBLE and keeps its space, while the find-shop
        // slogan uses GONE and collapses.
        if (!TextUtils.isEmpty(opportunity.getContent().getSlogan())) {
            transferSlogan.setVisibility(View.VISIBLE);
            transferSlogan.setText(opportunity.getContent().getSlogan());
        } else {
            transferSlogan.setVisibility(View.INVISIBLE);
        }

        //适合的行业
        if (!TextUtils.isEmpty(opportunity.getContent().getFitIndustry())) {
            transferSuitableIndustry.setVisibility(View.VISIBLE);
            transferSuitableIndustry.setContent(opportunity.getContent().getFitIndustry());
        } else {
            transferSuitableIndustry.setVisibility(View.GONE);
        }

        //信息来源
        transferInfoSource.setContent(InformationSource.getName(getActivity(), opportunity.getContent().getInformationSource()));
        //店铺名
        transferShopName.setContent(opportunity.getContent().getShopName());

        //区域
        tradeDistrict.setContent(opportunity.getContent().getDistrictForId());
        // The property-mating string is built twice, once for the empty check and once for
        // display. An empty result shows the unknown string.
        if (TextUtils.isEmpty(opportunity.getContent().getPeropertiesMatingString(getActivity()))) {
            tradePropertyMating.setContent(getString(R.string.xwc_my_business_unknown));
        } else {
            tradePropertyMating.setContent(opportunity.getContent().getPeropertiesMatingString(getActivity()));
        }

        // A zero contract period counts as unknown. Otherwise two leading spaces and a month
        // suffix are added, for example 12 becomes "  12个月".
        if (opportunity.getContent().getContractPeriod() == 0) {
            tradeContractPeriod.setContent(getString(R.string.xwc_my_business_unknown));
        } else {
            tradeContractPeriod.setContent("  " + opportunity.getContent().getContractPeriod() + "个月");
        }

        // QQ and WeChat rows are shown only when their values are non-empty, and are otherwise
        // collapsed.
        if (!TextUtils.isEmpty(opportunity.getContent().getQqNumber())) {
            tradeQq.setVisibility(View.VISIBLE);
            tradeQq.setContent(opportunity.getContent().getQqNumber());
        } else {
            tradeQq.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(opportunity.getContent().getWechatNumber())) {
            tradeWechat.setVisibility(View.VISIBLE);
            tradeWechat.setContent(opportunity.getContent().getWechatNumber());
        } else {
            tradeWechat.setVisibility(View.GONE);
        }
        // intermediaryIcon comes from whichever layout was injected, and both the transfer and
        // find-shop fill methods drive it from the same flag.
        if (opportunity.isIntermediary()) {
            intermediaryIcon.setVisibility(View.VISIBLE);
        } else {
            intermediaryIcon.setVisibility(View.GONE);
        }
    }

    /** 选址 */
    @ViewInject(R.id.tv_business_findshop_slogan)
    private TextView findShopSlogan;
    /**
     * Declared among the find-shop fields but shared by both the transfer and find-shop layouts
     * through the same view id.
     */
    @ViewInject(R.id.iv_intermediary)
    private ImageView intermediaryIcon;
    /**
     * The trade fields use the tv_l_tra ids, so they are injected from the transfer layout even
     * though they are declared here.
     */
    @ViewInject(R.id.tv_l_tra_district)
    private DetailLabelTextView tradeDistrict;
    @ViewInject(R.id.tv_l_tra_propertyMating)
    private DetailLabelTextView tradePropertyMating;
    @ViewInject(R.id.tv_l_tra_residual_contract_period)
    private DetailLabelTextView tradeContractPeriod;
    @ViewInject(R.id.tv_l_tra_qq)
    private DetailLabelTextView tradeQq;
    @ViewInject(R.id.tv_l_tra_wechat)
    private DetailLabelTextView tradeWechat;

    @ViewInject(R.id.tv_l_fde_title)
    private TextView findShopTitle;

    @ViewInject(R.id.tv_l_fde_time)
    private TextView findShopTime;

    @ViewInject(R.id.tv_l_fde_area)
    private DetailLabelTextView findShopArea;

    @ViewInject(R.id.tv_l_fde_contact)
    private TextView findShopContact;

    @ViewInject(R.id.tv_l_fde_contacth)
    private TextView findShopContactPhone;

    @ViewInject(R.id.tv_l_fde_call)
    private CallPhoneButton findShopCallButton;

    @ViewInject(R.id.tv_l_fde_rent)
    private DetailLabelTextView findShopRent;

    @ViewInject(R.id.tv_l_fde_industry)
    private DetailLabelTextView findShopIndustry;

    @ViewInject(R.id.tv_l_fde_district)
    private DetailLabelTextView findShopDistrict;
    @ViewInject(R.id.tv_l_fde_source)
    private DetailLabelTextView findShopSource;
    @ViewInject(R.id.tv_l_fde_desc)
    private TextView findShopDesc;
    /**
     * The city row's id follows a different naming pattern from the other find-shop ids, but it is
     * injected the same way.
     */
    @ViewInject(R.id.mDlTVCity)
    private DetailLabelTextView findShopCity;
    @ViewInject(R.id.tv_l_fde_manage_type)
    private DetailLabelTextView findShopManageType;
    @ViewInject(R.id.tv_l_fde_brand)
    private DetailLabelTextView findShopBrand;
    @ViewInject(R.id.tv_l_fde_preferred_type)
    private DetailLabelTextView findShopPreferredType;
    @ViewInject(R.id.tv_l_fde_property_mating)
    private DetailLabelTextView findShopPropertyMating;
    @ViewInject(R.id.tv_l_fde_door_width)
    private DetailLabelTextView findShopDoorWidth;
    @ViewInject(R.id.tv_l_fde_qq)
    private DetailLabelTextView findShopQq;
    @ViewInject(R.id.tv_l_fde_wechat)
    private DetailLabelTextView findShopWechat;
    @ViewInject(R.id.tv_l_fde_origin)
    private DetailLabelTextView findShopOrigin;

    /**
     * 渲染选址详情数据 <br>
     *
     * @param opportunity 选址详情数据
     */
    private void fillFindShopView(OpportunityDetailViewData opportunity) {
        // Find-shop uses the same RECEIVE-only button rule and the same header construction as the
        // other three fill methods.
        if (OpportunityStatus.RECEIVE.getValue() != opportunity.getStatus()) {
            transferButtonLayout.setVisibility(View.GONE);
        }
        trailIcon.setVisibility(opportunity.getServiceId() != 0 && opportunity.getStatus() <= OpportunityStatus.SERVICE.getValue() ? View.VISIBLE : View.GONE);
        merchantIcon.setVisibility(opportunity.isMerchantPost() && opportunity.getStatus() <= OpportunityStatus.SERVICE.getValue() ? View.VISIBLE : View.GONE);
        if (opportunity.getCreateTime() != 0) {
            createTime = opportunity.getCreateTime();
        }
        StringBuffer sb = new StringBuffer();
        sb.append(com.xw.common.util.DateUtils.formatTime(createTime)).append(" ").append(opportunity.getCreatorNickname()).append(getString(R.string.xwc_article_publish));
        if ((opportunity.getStatus() == OpportunityStatus.SERVICE.getValue() || opportunity.getStatus() == OpportunityStatus.CHARGES.getValue()) && !TextUtils.isEmpty(opportunity.getSalesNickname())) {
            sb.append("  ").append(getString(R.string.xwc_my_business_sales_nickname)).append(opportunity.getSalesNickname());
        }
        findShopTime.setText(sb.toString());
        // 设置插旗图片显示
        setStatusDrawable(findShopTime, opportunity.getStatus());
        // Title and description follow the shared pattern, with the common placeholder shown for
        // an empty description.
        findShopTitle.setText(opportunity.getTitle());
        findShopDesc.setText(TextUtils.isEmpty(opportunity.getDescription()) ?
                getString(R.string.xwc_my_publish_common_null) : opportunity.getDescription());

        //面积
        StringBuffer areaSb = new StringBuffer();
        // The area is shown as a range, for example minimum 50 and maximum 100 become "50~100"
        // plus the area unit. Zero values are printed as they are.
        areaSb.append(opportunity.getContent().getMinArea()).append("~")
                .append(opportunity.getContent().getMaxArea())
                .append(hostActivity.getResources().getString(R.string.xw_unit_area));
        findShopArea.setContent(areaSb.toString());
        findShopContact.setText(opportunity.getContact());

        // As in the transfer view, another contact adds a parenthesised pair of numbers and gives
        // the call button both numbers.
        if (!TextUtils.isEmpty(opportunity.getContent().getOtherContact())) {
            findShopContactPhone.setText("(" + opportunity.getMobile() + "，" + opportunity.getContent().getOtherContact() + ")");
            findShopCallButton.setNameAndPhones(opportunity.getContact(), opportunity.getMobile(), opportunity.getContent().getOtherContact());

        } else {
            findShopContactPhone.setText(opportunity.getMobile());
            findShopCallButton.setNameAndNumber(opportunity.getContact(), opportunity.getMobile());
        }

        StringBuffer rentBuffer = new StringBuffer();
        // Only when both rent bounds are zero is the rent shown as negotiable. If only one bound
        // is zero, it still appears in the range.
        if (opportunity.getContent().getMaxRentDecimalFixed().compareTo(new BigDecimal(0)) == 0
                && opportunity.getContent().getMinRentDecimalFixed().compareTo(new BigDecimal(0)) == 0) {
            rentBuffer.append(getString(R.string.xwc_my_publish_negotiable));
            findShopRent.setContent(rentBuffer.toString());
        } else {
            MeasureUnits measureUnit = MeasureUnits.fromValue(
                    opportunity.getContent().getRentMeasure());
            // For example, a minimum of 5000 and a maximum of 8000 become "5000~8000" followed by
            // the measure unit's string.
            rentBuffer.append(opportunity.getContent().getMinRentDecimalFixed() + "~")
                    .append(opportunity.getContent().getMaxRentDecimalFixed()).append(getString(measureUnit.getUnitResId()));
            findShopRent.setContent(rentBuffer.toString());
        }
        //行业
        findShopIndustry.setContent(opportunity.getContent().getBizCategoryForId());
        //区域
        findShopDistrict.setContent(opportunity.getContent().getAreaIdsNameString());

        // The city comes from the first district. Any exception, such as an empty list or a
        // missing city, is printed and leaves the city row unchanged.
        try {
            String findShopCityStr = opportunity.getContent().districts.get(0).getCity().getName();
            findShopCity.setContent(findShopCityStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //经营类属性
        findShopManageType.setContent(IndustryTypeNames.getName(hostActivity, opportunity.getContent().getIndustryType()));
        //信息来源
        findShopSource.setContent(InformationSourceNames.getName(getActivity(), opportunity.getContent().getInformationSource()));

        // The preferred type label is resolved from the content's type value.
        findShopPreferredType.setContent(PreferredTypeNames.getName(hostActivity, opportunity.getContent().getType()));
        // As in the transfer view, an empty property-mating string falls back to the unknown text.
        if (!TextUtils.isEmpty(opportunity.getContent().getPeropertiesMatingString(getActivity()))) {
            findShopPropertyMating.setContent(opportunity.getContent().getPeropertiesMatingString(getActivity()));
        } else {
            findShopPropertyMating.setContent(getString(R.string.xwc_my_business_unknown));
        }

        // Unlike the transfer slogan, an empty find-shop slogan collapses with GONE.
        if (!TextUtils.isEmpty(opportunity.getContent().getSlogan())) {
            findShopSlogan.setVisibility(View.VISIBLE);
            findShopSlogan.setText(opportunity.getContent().getSlogan());
        } else {
            findShopSlogan.setVisibility(View.GONE);
        }

        //品牌
        if (!TextUtils.isEmpty(opportunity.getContent().getBrandName())) {
            // The brand row appears only when a brand name is present.
            findShopBrand.setVisibility(View.VISIBLE);
            findShopBrand.setContent(opportunity.getContent().getBrandName());
        } else {
            findShopBrand.setVisibility(View.GONE);
        }

        //门宽
        if (opportunity.getContent().getDoorWide() == 0) {
            // A zero door width hides the row. Otherwise the fixed width is formatted and followed
            // by the metre sign.
            findShopDoorWidth.setVisibility(View.GONE);
        } else {
            findShopDoorWidth.setContent(DateUtils.formatNumber(opportunity.getContent().getDoorWidthFixed()) + "米");
            findShopDoorWidth.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(opportunity.getContent().getQqNumber())) {
            findShopQq.setVisibility(View.VISIBLE);
            findShopQq.setContent(opportunity.getContent().getQqNumber());
        } else {
            findShopQq.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(opportunity.getContent().getWechatNumber())) {
            findShopWechat.setVisibility(View.VISIBLE);
            findShopWechat.setContent(opportunity.getContent().getWechatNumber());
        } else {
            findShopWechat.setVisibility(View.GONE);
        }

        // The native place is trimmed before the check, so a value of only spaces hides the row.
        // It must be non-null for trim to work.
        if (!TextUtils.isEmpty(opportunity.getContent().getNativePlace().trim())) {
            findShopOrigin.setVisibility(View.VISIBLE);
            findShopOrigin.setContent(opportunity.getContent().getNativePlace().trim());
        } else {
            findShopOrigin.setVisibility(View.GONE);
        }

        // The intermediary icon follows the same flag as in the transfer view.
        if (opportunity.isIntermediary()) {
            intermediaryIcon.setVisibility(View.VISIBLE);
        } else {
            intermediaryIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Copied from the rendered opportunity in applyOpportunityState. The reservation award styling
     * reads it, and openBusinessEditor passes it on.
     */
    private int status; //状态
    /**
     * The trail and merchant icons are set by every fill method, so each of the four layouts must
     * contain both ids.
     */
    @ViewInject(R.id.iv_trail)
    private ImageView trailIcon;
    @ViewInject(R.id.iv_ismerchant)
    private ImageView merchantIcon;
    /**
     * Every plugin layout must contain this id, because renderOpportunity hides the button right
     * after injection.
     */
    @ViewInject(R.id.btn_lobby_improve)
    private Button improveButton;
    @ViewInject(R.id.tv_business_transfer_slogan)
    private TextView transferSlogan;
    @ViewInject(R.id.tv_l_tra_shopname)
    private DetailLabelTextView transferShopName;
    @ViewInject(R.id.tv_l_tra_title)
    private TextView transferTitle;
    @ViewInject(R.id.tv_l_tra_time)
    private TextView transferTime;
    @ViewInject(R.id.tv_l_tra_contact)
    private TextView transferContact;
    @ViewInject(R.id.tv_l_tra_contacth)
    private TextView transferContactPhone;
    @ViewInject(R.id.tv_l_tra_area)
    private DetailLabelTextView transferArea;
    @ViewInject(R.id.tv_l_tra_rent)
    private DetailLabelTextView transferRent;
    @ViewInject(R.id.tv_l_tra_fee)
    private DetailLabelTextView transferFee;
    @ViewInject(R.id.tv_l_tra_type)
    private DetailLabelTextView transferType;
    @ViewInject(R.id.tv_l_tra_industry)
    private DetailLabelTextView transferIndustry;
    @ViewInject(R.id.tv_l_tra_state)
    private DetailLabelTextView transferState;
    @ViewInject(R.id.tv_l_tra_empty_transfer)
    private DetailLabelTextView transferEmptyTransfer;
    @ViewInject(R.id.tv_l_tra_suitable_industry)
    private DetailLabelTextView transferSuitableIndustry;
    @ViewInject(R.id.tv_l_tra_address)
    private DetailLabelTextView transferAddress;
    @ViewInject(R.id.tv_l_tra_info_source)
    private DetailLabelTextView transferInfoSource;
    // 转让详情描述
    @ViewInject(R.id.tv_l_tra_desc)
    private TextView transferDesc;

    /**
     * Read by fillRecruitmentView to show the distance row and put into the editor bundle under
     * "distance".
     */
    private String distance;//距离

    /**
     * 应用插旗状态<br>
     *
     * @param opportunity 要应用的状态
     */
    private void applyOpportunityState(OpportunityDetailViewData opportunity) {
        // Records the ids that the remarks button, the receive button and the editor bundle use
        // later. It runs before any fill method.
        opportunityId = opportunity.getOpportunityId();
        contentType = opportunity.getContent().getType();
        // showRemarks becomes true for SERVICE or RECEIVE and is never set back to false here, so
        // a later render with another status keeps the remarks button.
        if (opportunity.getStatus() == OpportunityStatus.SERVICE.getValue() || opportunity.getStatus() == OpportunityStatus.RECEIVE.getValue()) {
            showRemarks = true;
            super.refreshTitleBar(onCreateTitleBar());
        }
        // pluginId and status are set last, but still before the fill methods, which read them
        // through setStatusDrawable and the award styling.
        pluginId = opportunity.getPluginId();
        status = opportunity.getStatus();
    }

    /**
     * Called by the base class and again through refreshTitleBar. The result depends on
     * showRemarks at the time of each call.
     */
    @Override
    public TitleBar2 onCreateTitleBar() {
        //创建titlebar
        TitleBar2 titleBar2 = null;
        if (showRemarks) {
            // The remarks variant passes an extra string resource to the factory. Its right button
            // leads to onTitleBarNavigationButtonClick, which opens remarks.
            titleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xwc_opportunity_remarks);
        } else {
            titleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());

        }
        // Both variants get the same title text.
        titleBar2.setTitle(getResources().getString(R.string.xwc_recommend_information));
        return titleBar2;
    }

    /**
     * 更新UI数据
     *
     */
    @Override
    public void updateViewWithFailData(RequestAction jobAction, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle outState) {
        // A failed detail load only shows the server message. showNormalView is not called on this
        // path.
        if (ActionType.Opportunity_Message_Info.equals(actionType)) {
            ToastManager.getInstance().show(errorInfo.getMessage());
        } else if (ActionType.Remark_add.equals(actionType)) {
            // 隐藏软键盘
            KeyboardUtil.hideSoftInput(getActivity(), transferDealLayout);
            ToastManager.getInstance().show(errorInfo.getMessage());
        } else if (ActionType.MyBusiness_Receive.matches(actionType)) {
            // The four codes with their own handling are certification needed, quota exhausted,
            // certification under review and identity check needed. Any other code shows the
            // server's message.
            if (-30990 == errorInfo.getCode()) {
                // 需要实名认证
                CallDialog dialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
                dialog.setMessage(getString(R.string.xwc_lobby_need_authentication));
                // authDialogListener acts only on BUTTON_NEGATIVE, so which of these two texts
                // sits on the negative button decides what starts certification.
                dialog.setButtonTexts(getString(R.string.xwc_cancel), getString(R.string.xwc_go_authentication));
                dialog.setDialogClickListener(authDialogListener);
                dialog.show();
            } else if (-30996 == errorInfo.getCode()) {
                // 需要配额
                CallDialog dialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
                dialog.setMessage(getString(R.string.xwc_lobby_quota));
                // quotaDialogListener acts only on BUTTON_POSITIVE and then opens the quota rule
                // page.
                dialog.setButtonTexts(getString(R.string.xwc_quota_rule), getString(R.string.xwc_ok));
                dialog.setDialogClickListener(quotaDialogListener);
                dialog.show();
            } else if (-31499 == errorInfo.getCode()) {
                // 实名认证审核中
                ToastManager.getInstance().show(getString(R.string.xwc_lobby_need_authentication_ing));
            } else if (-30988 == errorInfo.getCode()) {
                // 需要身份审核
                ToastManager.getInstance().show(getString(R.string.xwc_lobby_need_identiy_verification));
            } else {
                // 其他错误,提示toast文案
                ToastManager.getInstance().show(errorInfo.getMessage());
            }
        }
    }

    /**
     * 实名认证的对话框监听<br>
     */
    protected DialogClickListener authDialogListener = new DialogClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            // The loading dialog is hidden for every button before the button is checked.
            hideLoadingDialog();
            // Certification is started with this fragment and the REQUEST_AUTHENTICATION request
            // code. Other buttons only close the dialog.
            if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
                // 认证
                CertificationController.getInstance().gotoCertification(OpportunityCommonMessageDetailFragment.this, ExtraKeys.REQUEST_AUTHENTICATION);
            }
        }
    };
    /**
     * 配额的对话框监听<br>
     */
    protected DialogClickListener quotaDialogListener = new DialogClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            hideLoadingDialog();
            // Opens the quota rule page in the web view with the my-quota title. Other buttons
            // only dismiss the dialog.
            if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                // 去我的配额页面
                BusinessController.getInstance().openWebPage(hostActivity, getString(R.string.xwc_my_business_qouta), com.xw.common.config.AppConfig.getQuotaRuleUrl());
            }
        }
    };

    /**
     * 当TitleBar上按钮被点击时调用<br>
     *
     * @param view
     * @param clickedId 被点击的按钮ID
     * @return boolean 若不想继续执行父类的方法，则返回true
     */
    @Override
    protected boolean onTitleBarNavigationButtonClick(View view, int clickedId) {
        // Only the right button is handled here, and returning true stops the base class from
        // handling it too. All other buttons return false and keep the default behaviour.
        if (TitleBarAction.RIGHT_BUTTON == clickedId) {
            // 添加备注
            RemarkController.getInstance().openRemarks(hostActivity, opportunityId);
            return true;

        }
        return false;
    }

    /**
     * Starts the detail load as soon as the fragment is created. Without an intent or bundle no
     * request is made.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivityIntent();
        if (intent != null) {
            Bundle data = intent.getBundleExtra(
                    ExtraKeys.BUNDLE);
            if (data != null) {
                // getInt returns 0 for a missing key, and the load is still requested with 0.
                // receiveOpportunity later ignores a zero id.
                opportunityId = data.getInt("OPPORTUNITY_ID");
                BusinessController.getInstance().loadOpportunityInfo(opportunityId);
            }

        }
    }

    /**
     * 按状态设置文本右侧的状态图片<br>
     *
     * @param aTextView     显示状态图片的文本
     * @param aBonusNumber  状态
     */
    protected void setStatusDrawable(TextView aTextView, int aBonusNumber) {
        // Maps status to a right-side flag: 0 unclaimed, 1 in business, 2 depends on the plugin, 3
        // expired, and any other value gets no image.
        Drawable drawable;
        switch (aBonusNumber) {
            case 0: // 未领取
                drawable = getResources().getDrawable(R.drawable.xwc_unclaimed);
                break;
            case 1: // 经营中
                drawable = getResources().getDrawable(R.drawable.xwc_on_business);
                break;
            case 2: // 应约为已开通, 其余为已付费
                // Status 2 shows the opened flag for the reservation plugin and the charge flag
                // for all others. pluginId must be non-null for equals to be called.
                if (pluginId.equals(PluginType.Reservation.getValue())) {
                    drawable = getResources().getDrawable(R.drawable.xwc_already_opened);
                } else {
                    drawable = getResources().getDrawable(R.drawable.xwc_charge);
                }
                break;

            case 3: // 3:过期
                drawable = getResources().getDrawable(R.drawable.xwc_expired);
                break;
            default: // 其他 无图片
                drawable = null;
                break;
        }
        if (drawable != null) {
            // setCompoundDrawables uses the bounds already on the drawable, so they are set to its
            // minimum size first. A null drawable clears the right-side image.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        aTextView.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void onClick(View v) {
        // Only the receive and go-to-lobby ids are handled. Clicks from any other view are
        // ignored.
        switch (v.getId()) {
            case R.id.btn_lobby_receive:
                receiveOpportunity();
                break;
            case R.id.btn_lobby_go_lobby:
                goToLobby();
                break;
        }
    }

    /**
     * 领取商机<br>
     */
    private void receiveOpportunity() {
        // A zero id means the detail id was never read, so no receive request is sent.
        if (opportunityId != 0) {
            BusinessController.getInstance().receiveOpportunity(opportunityId);
        }
    }

    /**
     * 到大厅<br>
     */
    public void goToLobby() {
        // Leaves the opportunity unclaimed and closes this screen to return to the lobby.
        getActivity().finish();
    }

    /**
     * 打开生意商机编辑器<br>
     *
     * @param businessId 生意商机id
     */
    public void openBusinessEditor(int businessId) {
        // The bundle carries everything the business detail screen gets from this page: the new
        // business id, a creation flag, the plugin, the opportunity id, distance, create time and
        // status.
        Bundle bundle = new Bundle();
        bundle.putInt("BUSINESS_ID", businessId);
        bundle.putBoolean("isNew", true);//新建
        bundle.putString("isCreateBusiness", "isCreateBusiness");
        bundle.putString("PLUGIN_ID", pluginId);
        bundle.putInt("OPPORTUNITY_ID", opportunityId);
        bundle.putString("distance", distance);
        bundle.putLong("createTime", createTime);
        bundle.putInt("status", status);

        // All four plugins open the same detail screen with REQUEST_EDIT_BUSINESS. A plugin id
        // outside these cases opens nothing.
        switch (pluginId) {
            case "xw:transfer":
                BusinessController.getInstance().gotoBusinessDetail(this, bundle, ExtraKeys.REQUEST_EDIT_BUSINESS);
                break;
            case "xw:siting":
                BusinessController.getInstance().gotoBusinessDetail(this, bundle, ExtraKeys.REQUEST_EDIT_BUSINESS);
                break;
            case "xw:recruitment":
                BusinessController.getInstance().gotoBusinessDetail(this, bundle, ExtraKeys.REQUEST_EDIT_BUSINESS);
                break;
            case "xw:reservation":
                BusinessController.getInstance().gotoBusinessDetail(this, bundle, ExtraKeys.REQUEST_EDIT_BUSINESS);
                break;
        }
    }


}
