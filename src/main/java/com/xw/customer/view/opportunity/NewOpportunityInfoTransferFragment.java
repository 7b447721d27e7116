/*
 * Builds the detail screen for one shop opportunity: the opportunity id comes from the activity's
 * bundle or from saved state, OpportunityController loads the detail, and bindData fills the
 * banner, title, area, rent, transfer fee, facilities, property rows, lease rows, description,
 * dynamics and contact views from the returned OpportunityData. Only after the detail is bound
 * does the fragment ask CollectController for the collect state, and the shared field collectInfo
 * (non-null means collected) then picks the collect icon and decides whether a click collects or
 * cancels. Scrolling fades the custom title bar in over maxScrollHeight pixels. The share listener
 * and showDetailShare build text from the same opportunityData, so they rely on the detail having
 * loaded. Three list adapters and the InfoItem holder turn the data into rows.
 */
package com.xw.customer.view.opportunity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.common.constant.TransferType;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PositionType;
import com.xw.common.constant.PropertyType;
import com.xw.common.util.DateUtils;
import com.xw.common.util.ShareHelper;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.ExpandableTextView;
import com.xw.common.widget.NoScrollGridView;
import com.xw.common.widget.NoScrollListView;
import com.xw.common.widget.NumberIndicatorPhotoPager;
import com.xw.customer.R;
import com.xw.customer.controller.AddressPickerController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.controller.ReportController;
import com.xw.customer.controller.StatisticsController;
import com.xw.customer.controller.UserController;
import com.xw.customer.controller.CollectController;
import com.xw.customer.controller.EmployeeController;
import com.xw.customer.protocolbean.myresource.confirmhistory.ResourceConfirmHistoryItemBean;
import com.xw.customer.ui.widget.ObservableScrollView;
import com.xw.customer.ui.widget.SigningIconSpan;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.collection.CollectionViewData;
import com.xw.customer.viewdata.opportunity.FacilityItem;
import com.xw.customer.viewdata.opportunity.OpportunityData;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.image.loader.ImageResizer;
import com.xw.common.config.AppConfig;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.share.ShareParameter;
import com.xw.share.ShareListener;
import com.xw.share.ShareManager;
import com.xw.share.platform.SharePlatform;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 商机详情页
 */
public class NewOpportunityInfoTransferFragment extends BaseViewFragment implements View.OnClickListener, ObservableScrollView.ScrollViewListener {

    /**
     * Recent dynamics, filled by DynamicInfoAdapter in bindData.
     */
    @ViewInject(id = R.id.dynamic_lv)
    private NoScrollListView dynamicList;
    /**
     * Hidden together with dynamicLayout when the detail returns no dynamics.
     */
    @ViewInject(id = R.id.dynamic_divider)
    private LinearLayout dynamicDivider;
    //分割线
    @ViewInject(id = R.id.rentinfo_divider)
    private LinearLayout rentInfoDivider;
    /**
     * Whole dynamics section; its visibility is only changed when fewer than five dynamics are
     * returned.
     */
    @ViewInject(id = R.id.llayout_dynamic)
    private LinearLayout dynamicLayout;
    /**
     * Shows the total dynamic count; visible only when at least five dynamics were returned, and a
     * tap opens the full dynamic list.
     */
    @ViewInject(id = R.id.tv_dynamic_num)
    private TextView dynamicNumText;
    /**
     * Tap opens the report flow; hidden when the opportunity is not operable.
     */
    @ViewInject(id = R.id.tv_report)
    private TextView reportText;
    /**
     * Shown and hidden together with styLineBottom and reportLayout according to isOperable.
     */
    @ViewInject(id = R.id.v_sty_line_top)
    private View styLineTop;
    /**
     * Paired with styLineTop.
     */
    @ViewInject(id = R.id.v_sty_line_bottom)
    private View styLineBottom;
    /**
     * Report row container, toggled by isOperable at the end of bindData.
     */
    @ViewInject(id = R.id.ll_report)
    private LinearLayout reportLayout;
    /**
     * Consultant block; first set by whether the manager has a phone, then set again by isOperable
     * at the end of bindData.
     */
    @ViewInject(id = R.id.llayout_customer)
    private LinearLayout customerLayout;
    //专属顾问
    @ViewInject(id = R.id.tv_exclusive_customer)
    private CallPhoneButton exclusiveCustomerButton;
    /**
     * Tap opens the employee detail, but only when the manager's userId is non-zero.
     */
    @ViewInject(id = R.id.iv_icon_customer)
    private CircleImageView customerIcon;
    @ViewInject(id = R.id.tv_name_customer)
    private TextView customerNameText;
    /**
     * Made unclickable and given the greyed icon when the contact phone contains "**".
     */
    @ViewInject(id = R.id.iv_callphone)
    private CallPhoneButton callPhoneButton;
    /**
     * Contact name in bold, followed by "(中介)" when the contact is an agent.
     */
    @ViewInject(id = R.id.tv_name)
    private TextView nameText;
    @ViewInject(id = R.id.tv_phone)
    private TextView phoneText;

    //共享介质数据
    private OpportunityData opportunityData;
    //收藏的数据
    private CollectionViewData collectInfo;
    //---------------标题栏布局赋值---------------
    @ViewInject(id = R.id.line)
    private View topLine;
    /**
     * Background alpha follows the scroll offset in onScrolled.
     */
    @ViewInject(id = R.id.llayout)
    private LinearLayout titleBarLayout;
    @ViewInject(id = R.id.iv_back)
    private ImageView backButton;
    @ViewInject(id = R.id.tv_bar_title)
    private TextView titleBarText;
    /**
     * Set INVISIBLE rather than GONE for non-operable opportunities, so the title bar keeps its
     * spacing.
     */
    @ViewInject(id = R.id.iv_share)
    private ImageView shareButton;
    /**
     * Icon follows collectInfo; a tap collects or cancels depending on whether collectInfo is
     * null.
     */
    @ViewInject(id = R.id.iv_collection)
    private ImageView collectButton;
    /**
     * Set false at the top of the page and true once the scroll passes maxScrollHeight; only the
     * Collect_Opportunity success branch reads it.
     */
    private boolean isCollected;

    /**
     * Reports scroll offsets to onScrolled, which drives the title bar fade.
     */
    @ViewInject(id = R.id.scrollView)
    private ObservableScrollView scrollView;
    /**
     * Gets photo URLs only when the detail has photos, but is made visible either way.
     */
    @ViewInject(id = R.id.xwm_vpi_banner)
    private NumberIndicatorPhotoPager photoBanner;
    //---------------基本信息布局赋值---------------
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    //订单编号
    @ViewInject(id = R.id.tv_num_time)
    private TextView timeText;
    /**
     * Shows the area with a smaller unit sign, or the unknown text when the area is 0.
     */
    @ViewInject(id = R.id.tv_area)
    private TextView areaText;
    /**
     * Rent amount or negotiable text; the unit goes here only for non-transfer listings.
     */
    @ViewInject(id = R.id.tv_rent)
    private TextView rentText;
    /**
     * For transfer listings the unit goes into this label in parentheses instead of into rentText.
     */
    @ViewInject(id = R.id.tv_rentMeasure)
    private TextView rentMeasureText;
    /**
     * Filled only when transferType is 1.
     */
    @ViewInject(id = R.id.tv_transfer_fee)
    private TextView transferFeeText;
    /**
     * Visible only for transferType 1.
     */
    @ViewInject(id = R.id.llayout_transfer)
    private LinearLayout transferLayout;
    /**
     * Shown only when the transfer block is hidden.
     */
    @ViewInject(id = R.id.iv_rent)
    private ImageView rentIcon;

    //配套设施布局赋值
    @ViewInject(id = R.id.llayout_mating_facility)
    private LinearLayout matingLayout;
    /**
     * Filled only when the opportunity has facilities; a tap on position 4 opens the full facility
     * page.
     */
    @ViewInject(id = R.id.gridView)
    private NoScrollGridView matingGrid;

    //物业信息布局赋值
    @ViewInject(id = R.id.listView)
    private NoScrollListView propertyList;
    /**
     * Tap shows the location on a map, but only when the contact phone is not masked.
     */
    @ViewInject(id = R.id.tv_addres_location)
    private TextView addressText;
    /**
     * bindData inflates and appends one row per detail pair into this layout.
     */
    @ViewInject(id = R.id.ll_property)
    private LinearLayout propertyLayout;
    /**
     * Shows the suitable industry text.
     */
    @ViewInject(id = R.id.tv_business)
    private TextView businessText;

    //租约信息布局赋值
    @ViewInject(id = R.id.lease_listView)
    private NoScrollListView leaseList;

    //转让信息布局赋值
    @ViewInject(id = R.id.transfer_listView)
    private NoScrollListView transferList;
    /**
     * Visible only when there is at least one transfer row.
     */
    @ViewInject(id = R.id.tv_transfer_info_title)
    private TextView transferInfoTitle;
    /**
     * Shown alongside the title, and kept visible in the type-2 branch where the title is hidden.
     */
    @ViewInject(id = R.id.tv_transfer_info_title_line)
    private View transferInfoTitleLine;

    //商机描述布局赋值(商机描述多的时候折叠显示)
    @ViewInject(id = R.id.tv_describe)
    private TextView describeText;
    /**
     * Long descriptions are collapsed to five lines with an expand button.
     */
    @ViewInject(id = R.id.ex_tv_describe)
    private ExpandableTextView describeExpandable;

    //最大滑动距离
    private int maxScrollHeight;

    //商机ID
    private int opportunityId;
    //服务ID
    private int serviceId;

    /**
     * The branches in updateViewWithSuccessData and updateViewWithFailData handle exactly these
     * four action types: the detail load plus collect, cancel and read collect state.
     */
    @Override
    protected void onRegisterControllerActions() {

        // 注册OpportunityController事件
        super.registerControllerAction(OpportunityController.getInstance(),
                ActionType.Opportunity_Frag_Detail);
        // 注册CollectController事件
        super.registerControllerAction(CollectController.getInstance(),
                ActionType.Collect_Opportunity,
                ActionType.Collect_Cancel,
                ActionType.Collect_Get);
    }

    /**
     * onCreate has already filled opportunityId, so the detail request uses the id from the bundle
     * or from saved state.
     */
    @Override
    public void onViewCreatedComplete(View container, Bundle savedInstanceState, Object extraData) {

        // The loading dialog is dismissed at the end of bindData once the detail arrives, or when
        // the detail fails.
        this.showLoadingDialog();
        //隐藏TitleBar
        super.hideTitleBar();
        // 开始加载服务详情
        OpportunityController.getInstance().loadDetail(opportunityId);
    }

    /**
     * Stores both ids under the same keys onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Key must match the one onCreate reads from savedInstanceState.
        outState.putInt("OPPORTUNITY_ID", opportunityId);
        outState.putInt("serviceId", serviceId);
    }

    /**
     * Reads the ids first from the activity intent's bundle and then from saved state; when
     * neither is present both stay 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = getActivityIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (bundle != null) {
                opportunityId = bundle.getInt("OPPORTUNITY_ID");
                serviceId = bundle.getInt("serviceId");
            }
        }

        // Saved state runs second and wins, so a recreated fragment reloads the same opportunity.
        if (savedInstanceState != null) {
            opportunityId = savedInstanceState.getInt("OPPORTUNITY_ID");
            serviceId = savedInstanceState.getInt("serviceId");
        }
        super.hideTitleBar();
    }

    /**
     * Dispatches each controller success by action type; the detail result triggers binding and
     * then the collect-state request.
     */
    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionKey, ResponseData responseData, Bundle bundle) {

        if (ActionType.Opportunity_Frag_Detail.matches(actionKey)) {
            // The detail response is expected to be an OpportunityData; every later handler reads
            // this field.
            opportunityData = (OpportunityData) responseData;
            //绑定数据
            bindData();
            // Collect state is requested only after binding, so its result arrives after the views
            // are filled.
            CollectController.getInstance().requestCollectState(CollectController.TYPE_OPPORTUNITY, opportunityId);
        } else if (ActionType.Collect_Opportunity.matches(actionKey)) {
            if (isCollected) {
                collectButton.setImageResource(com.xw.customer.R.drawable.xwc_ic_collect_add_white);
            } else {
                collectButton.setImageResource(com.xw.customer.R.drawable.xwc_ic_collect_add_white);
            }
            // A fresh non-null object marks the opportunity as collected, so the next tap on
            // collectButton cancels instead of collecting.
            collectInfo = new CollectionViewData();
            this.hideLoadingDialog();
            showToast(getString(R.string.xwc_collection_success));
        } else if (ActionType.Collect_Get.matches(actionKey)) {
            // A successful read stores the returned collection data; non-null collectInfo means
            // already collected.
            super.showNormalView();
            collectInfo = (CollectionViewData) responseData;
            collectButton.setImageResource(R.drawable.xwc_ic_collect_add_white);
        } else if (ActionType.Collect_Cancel.matches(actionKey)) {
            hideLoadingDialog();
            // Clearing collectInfo makes the next tap collect again and makes onScrolled show the
            // cancel icon.
            collectInfo = null;
            collectButton.setImageResource(R.drawable.xwc_ic_collect_cancel_white);
            showToast(getString(R.string.xwc_collection_cancel_success));
        }
    }

    /**
     * Failures dismiss the loading dialog where one was shown and report the error; a failed
     * collect-state read is treated as not collected.
     */
    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionKey, ErrorInfo errorInfo, Bundle bundle) {

        if (ActionType.Opportunity_Frag_Detail.matches(actionKey)) {
            showToast(errorInfo);
            this.hideLoadingDialog();
            // Falls back to the normal view even though bindData never ran, so the screen keeps
            // its unfilled layout.
            super.showNormalView();
        } else if (ActionType.Collect_Opportunity.matches(actionKey)) {
            this.hideLoadingDialog();
            showToast(errorInfo);
        } else if (ActionType.Collect_Get.matches(actionKey)) {
            super.showNormalView();
            // With no readable state the opportunity is treated as not collected.
            collectInfo = null;
            collectButton.setImageResource(R.drawable.xwc_ic_collect_cancel_white);
        } else if (ActionType.Collect_Cancel.matches(actionKey)) {
            hideLoadingDialog();
            showToast(errorInfo);
        }
    }

    /**
     * Inflates the layout and then wires views in order: injection must happen before listeners
     * and the indicator touch the fields.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.xwc_frag_new_oppirtunityinfo_transfer, null);
        // Injects the annotated fields; every later step uses them.
        initViews(mView);
        initListeners();
        initIndicator();
        return mView;
    }

    private void initViews(View view) {

        // Before this call every @ViewInject field is null.
        ViewInjector.inject(this, view);
        initExpandableText();   // 初始化商机描述的多行文本控件
    }

    /**
     * Styles the description widget: five-line collapse, grey 16sp body text and a 16sp blue
     * expand button on a transparent background.
     */
    private void initExpandableText() {

        // 设置商机描述的多行文本控件
        describeExpandable.setCollapseMaxLine(5);
        // The content and change-button views come from the widget, so styling applies to its
        // inner TextViews.
        describeExpandable.getContentTextView().setTextColor(getResources().getColor(R.color.xw_color_gray3));
        describeExpandable.getContentTextView().setTextSize(16f);
        describeExpandable.getContentTextView().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        describeExpandable.getChangeButton().setTextColor(Color.rgb(0, 145, 222));
        describeExpandable.getChangeButton().setTextSize(16f);
        describeExpandable.getChangeButton().setBackgroundColor(getResources().getColor(R.color.xw_transparent));
        describeExpandable.setExpandString(R.string.xw_expand_all);
        describeExpandable.setShouldCollapse(false);
    }

    /**
     * Routes all taps through onClick, scroll events through onScrolled, and registers a share
     * listener on the ShareManager singleton.
     */
    private void initListeners() {

        scrollView.setScrollViewListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        reportText.setOnClickListener(this);
        dynamicNumText.setOnClickListener(this);
        addressText.setOnClickListener(this);
        customerIcon.setOnClickListener(this);
        collectButton.setOnClickListener(this);

        matingGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only a tap on the item at position 4 opens the facility page, passing the full
                // facility list.
                if (position == 4) {
                    OpportunityController.getInstance().gotoMatingFacility(NewOpportunityInfoTransferFragment.this, opportunityData.getMatingFacilities(), 1);
                }
            }
        });

        // Runs when a share starts: for SMS it replaces the share content, for ForwardText it
        // opens the detail dialog, and every platform records a share statistic; it reads
        // opportunityData, so it needs the detail to be loaded.
        ShareManager.getInstance().setShareListener(new ShareListener() {
            @Override
            public void onShare(SharePlatform platform, ShareParameter parameter) {

                // Platforms are compared by enum name.
                if (platform.name().equals(SharePlatform.Sms.name())) {
                    StringBuffer allStringBuffer = new StringBuffer();
                    StringBuffer rentBuffer = new StringBuffer();

                    // BigDecimal.equals also compares scale, so only a zero with scale 0 selects
                    // the negotiable text; showDetailShare uses compareTo instead.
                    if (opportunityData.getRent().equals(BigDecimal.ZERO)) {
                        rentBuffer.append(getResources().getString(R.string.xwc_my_business_rent_negotiable));
                    } else {
                        rentBuffer.append(getResources().getString(R.string.xwc_rent) + opportunityData.getRent() + getResources().getString(MeasureUnits.fromValue(opportunityData.getRentMeasure()).getUnitResId()));
                    }

                    String mUrl = AppConfig.getOpportunityUrl(opportunityData.getId());

                    // Produces one sentence such as app name, "免费给您推荐店铺:", title, "120平米,", rent
                    // text, slogan if any, link, and the closing line, joined with the punctuation
                    // shown.
                    allStringBuffer.append(getResources().getString(R.string.xwc_reservation_app_name) + "免费给您推荐店铺:")
                            .append(opportunityData.getTitle().trim() + "，")
                            .append(opportunityData.getDetail().getArea() + "平米,")
                            .append(rentBuffer.toString() + ",")
                            .append(TextUtils.isEmpty(opportunityData.getDetail().getSlogan()) ? "" : opportunityData.getDetail().getSlogan().trim() + "。")
                            .append("查看详情:" + mUrl + ",")
                            .append("感兴趣赶紧联系店主吧。");
                    parameter.content = allStringBuffer.toString();
                } else if (platform.name().equals(SharePlatform.ForwardText.name())) {
                    showDetailShare();
                }
                // Recorded for every platform after the content has been prepared.
                StatisticsController.getInstance().recordShare(1, opportunityData.getId(), 2);
            }
        });
    }

    /**
     * Sets the photo icon on the banner counter and fixes the fade distance at 250dp in pixels,
     * for example 750 at density 3.
     */
    private void initIndicator() {

        photoBanner.getIndicatorView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.xw_ic_indicator_photo, 0, 0, 0);
        maxScrollHeight = dpToPx(250);
    }

    /**
     * Fills every section from opportunityData in one pass and ends by dismissing the loading
     * dialog; it returns early without dismissing it when no data is present.
     */
    private void bindData() {
        if (opportunityData == null) {
            return;
        }

        // URLs are collected in photo order; with no photos the banner gets no URLs but is still
        // made visible.
        if (opportunityData.getDetail() != null && opportunityData.getDetail().getPhotos() != null && opportunityData.getDetail().getPhotos().length > 0) {
            List<String> urls = new ArrayList<String>();
            for (int i = 0, len = opportunityData.getDetail().getPhotos().length; i < len; i++) {
                urls.add(opportunityData.getDetail().getPhotos()[i].getUrl());
            }
            photoBanner.setUrls(urls);
        }
        photoBanner.setVisibility(View.VISIBLE);

        SpannableString title = new SpannableString(opportunityData.getTitle());
        // For signing status 2 an icon span is placed over the title's last character; for title
        // "ABCD" it covers index 3 to 4.
        if (opportunityData.getSigningStatus() == 2) {
            title.setSpan(new SigningIconSpan(getActivity(), R.drawable.xwc_ic_signing_middle), opportunityData.getTitle().length() - 1, opportunityData.getTitle().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        }

        titleText.setText(title);
        titleBarText.setText(opportunityData.getTitle());

        // Text reads as the formatted refresh time, the refresh word, three spaces and "编号:" with
        // the id, for example "…   编号:123".
        timeText.setText(DateUtils.formatTime(getActivity(), opportunityData.getRefreshTime()) + getString(R.string.xw_option_refresh) + "   编号:" + opportunityData.getId());

        // An area of 0 shows the unknown text instead of "0㎡".
        if (opportunityData.getDetail().getArea() == 0) {
            String unknowArea = getResources().getString(R.string.xwc_my_business_unknown);
            areaText.setText(unknowArea);
        } else {
            String area = opportunityData.getDetail().getArea() + "㎡";
            SpannableString areaS = new SpannableString(area);
            // For "120㎡" the 15dp size applies only to the final character, the ㎡ sign.
            areaS.setSpan(new AbsoluteSizeSpan(15, true), area.length() - 1, area.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            areaText.setText(areaS);
        }

        // rentBuffer is reused later for the lease rows, so what is appended to it here carries
        // into that section.
        StringBuffer rentBuffer = new StringBuffer();
        if (opportunityData.getRent().equals(BigDecimal.ZERO)) {
            rentBuffer.append(getResources().getString(com.xw.customer.R.string.xwc_my_publish_negotiable));
        } else {
            rentBuffer.append(opportunityData.getRent());
        }

        // Transfer listings put the unit in the label; others append the unit to the amount and
        // show the rent icon.
        if (opportunityData.getTransferType() == 1) {
            transferLayout.setVisibility(View.VISIBLE);
            rentIcon.setVisibility(View.GONE);
            rentMeasureText.setText(getResources().getString(R.string.xwc_rent) + "(" + MeasureUnits.getRentUnit(getActivity(), opportunityData.getRentMeasure()) + ")");
            rentText.setText(rentBuffer.toString());
        } else {
            transferLayout.setVisibility(View.GONE);
            rentIcon.setVisibility(View.VISIBLE);
            rentMeasureText.setText(getResources().getString(R.string.xwc_rent));
            // Appending the unit mutates rentBuffer, so the lease rent row below already contains
            // it for non-transfer listings.
            rentBuffer.append(MeasureUnits.getRentUnit(getActivity(), opportunityData.getRentMeasure()));
            rentText.setText(rentBuffer.toString());
        }

        // Fee shows the negotiable text when flagged negotiable or when the fee string is empty;
        // otherwise the fee plus the unit string.
        if (opportunityData.getTransferType() == 1) {
            if (opportunityData.isTransferFeeNegotiable()) {
                transferFeeText.setText(getResources().getString(R.string.xwc_my_publish_negotiable));
            } else {
                if (TextUtils.isEmpty(opportunityData.getTransferFee())) {
                    transferFeeText.setText(getResources().getString(R.string.xwc_my_publish_negotiable));
                } else {
                    String fee = opportunityData.getTransferFee() + getResources().getString(R.string.xw_unit_million_yuan);
                    SpannableString feeS = new SpannableString(fee);
                    // The 15dp span covers the last two characters of the text, which come from
                    // the appended unit string.
                    feeS.setSpan(new AbsoluteSizeSpan(15, true), fee.length() - 2, fee.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    transferFeeText.setText(feeS);
                }
            }
        }

        // An empty facility list hides the whole facility block.
        if (opportunityData.getMatingFacilities().size() > 0) {
            matingLayout.setVisibility(View.VISIBLE);
            MatingGridAdapter gridAdapter = new MatingGridAdapter(getActivity());
            gridAdapter.setData(opportunityData.getMatingFacilities());
            matingGrid.setAdapter(gridAdapter);
        } else {
            matingLayout.setVisibility(View.GONE);
        }

        //物业信息
        List<InfoItem> propertyItemList = new ArrayList<InfoItem>();
        // An empty type name leaves out the property-type row.
        String propertyTypeS = getString(PropertyType.fromValue(opportunityData.getDetail().getPropertyType()).getNameRes());
        if (!TextUtils.isEmpty(propertyTypeS)) {
            propertyItemList.add(new InfoItem("物业类型", propertyTypeS));
        }

        String status = "";
        // The current-business row exists only for transferType 1, with the operating state in
        // parentheses when its value is non-zero, for example "餐饮(营业中)".
        if (opportunityData.getTransferType() == 1) {
            if (opportunityData.getOperatingState().getValue() != 0) {
                status = "(" + getString(opportunityData.getOperatingState().getNameRes()) + ")";
            }

            if (!TextUtils.isEmpty(opportunityData.getCurrentBusiness())) {
                propertyItemList.add(new InfoItem("目前经营", opportunityData.getCurrentBusiness() + status));
            } else {
                propertyItemList.add(new InfoItem("目前经营", ""));
            }
        }
        // An empty position name leaves out the position row.
        String positionS = getString(PositionType.fromValue(opportunityData.getDetail().getPosition()).getNameRes());
        if (!TextUtils.isEmpty(positionS)) {
            propertyItemList.add(new InfoItem("位置", positionS));
        }

        InfoListAdapter propertyAdapter = new InfoListAdapter(getActivity());
        propertyAdapter.setData(propertyItemList);
        propertyList.setAdapter(propertyAdapter);

        // An address ending in "**" gets no right arrow.
        if (opportunityData.getDetail().getAddress().endsWith("**")) {
            addressText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_mating_geo, 0, 0, 0);

        } else {
            addressText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_mating_geo, 0, R.drawable.xwc_right_gray_arrow, 0);

        }
        // District and address are joined with no separator; onClick reuses this text for the map.
        addressText.setText(opportunityData.getDistrict() + opportunityData.getDetail().getAddress());

        // Each entry holds two label/value pairs shown side by side in one row: area and door
        // width, max width and depth, floor height and floor number.
        List<InfoItem> detailInfoList = new ArrayList<InfoItem>();

        boolean area = !TextUtils.isEmpty(opportunityData.getAreaText());
        boolean door = !TextUtils.isEmpty(opportunityData.getDoorWidth());
        if (area || door) {
            // Labels are blank when their value is empty, so a missing side shows nothing.
            detailInfoList.add(new InfoItem(
                    area ? getString(R.string.xwc_area) : "", opportunityData.getAreaText(),
                    door ? getString(R.string.xwc_publish_door_width) : "", opportunityData.getDoorWidth()));
        }

        boolean maxWidth = !TextUtils.isEmpty(opportunityData.getMaxWidth());
        boolean maxDeep = !TextUtils.isEmpty(opportunityData.getMaxDepth());
        if (maxWidth || maxDeep) {
            detailInfoList.add(new InfoItem(
                    maxWidth ? getString(R.string.xwc_publish_max_width) : "", opportunityData.getMaxWidth(),
                    maxDeep ? getString(R.string.xwc_publish_max_deep) : "", opportunityData.getMaxDepth()));
        }

        boolean floorHeightS = !TextUtils.isEmpty(opportunityData.getFloorHeight());
        boolean floorNumberS = !TextUtils.isEmpty(opportunityData.getFloorNumber());
        if (floorHeightS || floorNumberS) {
            detailInfoList.add(new InfoItem(
                   floorHeightS ? getString(R.string.xwc_publish_floor_height) : "", opportunityData.getFloorHeight(),
                    floorNumberS ? getString(R.string.xwc_publish_floor_number) : "", opportunityData.getFloorNumber()));
        }
        // A row is inflated per pair and added straight to propertyLayout.
        for (int i = 0; i < detailInfoList.size(); i++) {
            View view = View.inflate(getActivity(), R.layout.xwc_layout_property_item, null);
            TextView tv_left_label = (TextView)view.findViewById(R.id.tv_left_label);
            TextView tv_left_value = (TextView)view.findViewById(R.id.tv_left_value);
            TextView tv_right_label = (TextView)view.findViewById(R.id.tv_right_label);
            TextView tv_right_value = (TextView)view.findViewById(R.id.tv_right_value);
            // When the left value is empty the right pair moves into the left column and the right
            // column stays empty; with no floor height but floor number "3", the left side shows
            // the floor-number label and 3.
            if(TextUtils.isEmpty(detailInfoList.get(i).value)){
                tv_left_label.setText(detailInfoList.get(i).secondLabel);
                tv_left_value.setText(detailInfoList.get(i).secondValue);
            } else {
                tv_left_label.setText(detailInfoList.get(i).label);
                tv_left_value.setText(detailInfoList.get(i).value);

                tv_right_label.setText(detailInfoList.get(i).secondLabel);
                tv_right_value.setText(detailInfoList.get(i).secondValue);
            }
            propertyLayout.addView(view);
        }

        //经营类型
        businessText.setText(opportunityData.getSuitableIndustry());

        //专属顾问
        if (opportunityData.getManager() != null) {
            // Name and avatar are set whenever a manager exists, even if the block is hidden
            // afterwards.
            customerNameText.setText(opportunityData.getManager().nickname);
            ImageResizer.getInstance().displayImage(customerIcon, opportunityData.getManager().avator.getUrl(), R.drawable.xw_ic_avatar_default);
            // Without a manager phone the consultant block is hidden here.
            if (!TextUtils.isEmpty(opportunityData.getManager().phone)) {
                exclusiveCustomerButton.setNameAndNumber(opportunityData.getManager().nickname, opportunityData.getManager().phone);
                customerLayout.setVisibility(View.VISIBLE);
            } else {
                customerLayout.setVisibility(View.GONE);
            }
        } else {
            customerLayout.setVisibility(View.GONE);
        }

        //租约信息
        List<InfoItem> rentInfoList = new ArrayList<InfoItem>();
        // When detail type is 1 the unit is appended to rentBuffer, in addition to any unit
        // already added in the non-transfer branch above.
        if (!TextUtils.isEmpty(rentBuffer.toString())) {
            String mrent = rentBuffer.toString();
            if (opportunityData.getDetail().getType() == 1) {
                mrent = rentBuffer.append(MeasureUnits.getRentUnit(getActivity(), opportunityData.getRentMeasure())).toString();
            }
            rentInfoList.add(new InfoItem(getString(R.string.xwc_rent), mrent));
        }

        StringBuffer realRentBuffer = new StringBuffer();
        // A real rent equal to BigDecimal.ZERO leaves out the real-rent row; otherwise it shows
        // amount plus its own unit.
        if (!opportunityData.getRealRent().equals(BigDecimal.ZERO)) {
            realRentBuffer.append(opportunityData.getRealRent()).append(MeasureUnits.getRentUnit(getActivity(), opportunityData.getRealRentMeasure()));
            rentInfoList.add(new InfoItem(getString(R.string.xwc_real_rent), realRentBuffer.toString()));
        }

        if (!TextUtils.isEmpty(opportunityData.getDetail().getPayMode())) {
            rentInfoList.add(new InfoItem(getString(R.string.xwc_publish_pay_way), opportunityData.getDetail().getPayMode()));
        }

        if (!TextUtils.isEmpty(opportunityData.getDetail().getIncreasingStep())) {
            rentInfoList.add(new InfoItem(
                    getString(R.string.xwc_publish_rent_increment),
                    opportunityData.getDetail().getIncreasingStep()
            ));
        }

        if (!TextUtils.isEmpty(opportunityData.getDetail().getDeposit())) {
            rentInfoList.add(new InfoItem(getString(R.string.xwc_publish_deposit), opportunityData.getDetail().getDeposit()));
        }
        // An empty formatted period leaves out the row; its label is the residual contract period
        // for transfers and the maximum rent period otherwise.
        String max = DateUtils.formatPeriod(opportunityData.getContractPeriod());
        if (!TextUtils.isEmpty(max)) {
            rentInfoList.add(new InfoItem(getString(opportunityData.getTransferType() == 1 ? R.string.xwc_my_publish_residual_contract_period : R.string.xwc_publish_max_rent_period)
                    , max));
        }

        if (!TextUtils.isEmpty(opportunityData.getDetail().getRenewMode())) {
            rentInfoList.add(new InfoItem(getString(R.string.xwc_publish_renew_mode), opportunityData.getDetail().getRenewMode()));
        }


        InfoListAdapter rentInfoAdapter = new InfoListAdapter(getActivity());
        rentInfoAdapter.setData(rentInfoList);
        leaseList.setAdapter(rentInfoAdapter);

        // Label and body are shown or hidden together according to whether a description exists.
        if (!TextUtils.isEmpty(opportunityData.getDescription())) {
            describeText.setVisibility(View.VISIBLE);
            describeExpandable.setVisibility(View.VISIBLE);
            describeExpandable.setContentText(opportunityData.getDescription());
        } else {
            describeText.setVisibility(View.GONE);
            describeExpandable.setVisibility(View.GONE);
        }

        // 最新动态
        DynamicInfoAdapter dynamicAdapter = new DynamicInfoAdapter(getActivity());
        // The adapter shows the returned dynamics, while the "all" link uses getDynamicCount,
        // which can be larger.
        dynamicAdapter.setData(opportunityData.getDynamics());
        dynamicList.setAdapter(dynamicAdapter);
        // For a count of 12 this reads "全部12条".
        dynamicNumText.setText("全部" + opportunityData.getDynamicCount() + "条");

        // Fewer than five dynamics hides the "all" link; none at all hides the section and its
        // divider; five or more only shows the link.
        if (opportunityData.getDynamics().size() < 5) {
            dynamicNumText.setVisibility(View.GONE);
            if (opportunityData.getDynamics().size() == 0) {
                dynamicDivider.setVisibility(View.GONE);
                dynamicLayout.setVisibility(View.GONE);
            } else {
                dynamicDivider.setVisibility(View.VISIBLE);
                dynamicLayout.setVisibility(View.VISIBLE);
            }
        } else {
            dynamicNumText.setVisibility(View.VISIBLE);
        }

        //转让信息
        if (opportunityData.getDetail().getType() != 2) {
            // Inside this branch type is not 2, so a transfer-content or empty-transfer row is
            // added only when its text is non-empty.
            List<InfoItem> transferInfoList = new ArrayList<InfoItem>();
            // Same fee rule as transferFeeText: negotiable when flagged or when the fee is empty,
            // otherwise fee plus unit.
            String fee = opportunityData.isTransferFeeNegotiable() ?
                    getString(R.string.xwc_my_publish_negotiable) : TextUtils.isEmpty(opportunityData.getTransferFee())
                    ? getString(R.string.xwc_my_publish_negotiable) :
                    opportunityData.getTransferFee() + getString(R.string.xw_unit_million_yuan);
            if (opportunityData.getDetail().getType() != 2) {
                transferInfoList.add(new InfoItem(getString(R.string.xwc_transfer_fee), fee));
            }
            if (!TextUtils.isEmpty(opportunityData.getDetail().getTransferContent()) || opportunityData.getDetail().getType() == 2) {
                transferInfoList.add(new InfoItem(getString(R.string.xwc_transfer_content), opportunityData.getDetail().getTransferContent()));
            }
            if (!TextUtils.isEmpty(opportunityData.getEmptyTransferText(getActivity())) || opportunityData.getDetail().getType() == 2) {
                transferInfoList.add(new InfoItem(getString(R.string.xwc_empty_transfer), opportunityData.getEmptyTransferText(getActivity())));
            }
            // Title and its line are visible only when at least one transfer row was built.
            transferInfoTitle.setVisibility(transferInfoList.size() > 0 ? View.VISIBLE : View.GONE);
            transferInfoTitleLine.setVisibility(transferInfoList.size() > 0 ? View.VISIBLE : View.GONE);
            rentInfoDivider.setVisibility(View.VISIBLE);

            InfoListAdapter transferInfoAdapter = new InfoListAdapter(getActivity());
            transferInfoAdapter.setData(transferInfoList);
            transferList.setAdapter(transferInfoAdapter);

        } else {
            // Type 2 hides the transfer title and rent divider but leaves the title line visible.
            rentInfoDivider.setVisibility(View.GONE);
            transferInfoTitleLine.setVisibility(View.VISIBLE);
            transferInfoTitle.setVisibility(View.GONE);
        }

        // Name is followed by "(中介)" for agents.
        StringBuilder builder = new StringBuilder();
        builder.append(opportunityData.getContactName()).append(opportunityData.isAgent() ? "(中介)" : "");
        SpannableString name = new SpannableString(builder.toString());
        // Bold covers only the contact name, not the agent suffix.
        name.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, opportunityData.getContactName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        nameText.setText(name);
        phoneText.setText(opportunityData.getContactPhone());
        // The call button gets the name, the main phone and the extra phone list.
        callPhoneButton.setNameAndPhones(opportunityData.getContactName(), opportunityData.getContactPhone(), opportunityData.getPhones());

        // A phone containing "**" is masked, so calling is disabled and the greyed icon is shown.
        if (opportunityData.getContactPhone().contains("**")) {
            callPhoneButton.setClickable(false);
            callPhoneButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_phone_info_not, 0, 0, 0);
        } else {
            callPhoneButton.setClickable(true);
            callPhoneButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_phone_info, 0, 0, 0);

        }

        // Non-operable opportunities hide report, share, consultant and collect controls; operable
        // ones show all of them, including the consultant block that the manager checks above may
        // have hidden.
        if (!opportunityData.isOperable()) {
            styLineTop.setVisibility(View.GONE);
            styLineBottom.setVisibility(View.GONE);
            reportLayout.setVisibility(View.GONE);

            shareButton.setVisibility(View.INVISIBLE);
            reportText.setVisibility(View.GONE);
            customerLayout.setVisibility(View.GONE);
            collectButton.setVisibility(View.GONE);
        } else {
            styLineTop.setVisibility(View.VISIBLE);
            styLineBottom.setVisibility(View.VISIBLE);
            reportLayout.setVisibility(View.VISIBLE);

            shareButton.setVisibility(View.VISIBLE);
            reportText.setVisibility(View.VISIBLE);
            customerLayout.setVisibility(View.VISIBLE);
            collectButton.setVisibility(View.VISIBLE);
        }

        // The loading dialog shown in onViewCreatedComplete is dismissed here after a successful
        // bind.
        this.hideLoadingDialog();
    }

    /**
     * Maps the vertical offset to title bar opacity: transparent at the top, proportional up to
     * maxScrollHeight, opaque beyond; the collect icon is refreshed at both ends from collectInfo.
     */
    @Override
    public void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

        // 当滑动到顶部时，回复默认颜色
        if (y <= 0) {
            titleBarText.setTextColor(Color.argb(0, 255, 255, 255));
            titleBarLayout.setBackgroundColor(Color.argb(0, 254, 68, 77));
            topLine.setBackgroundColor(Color.argb(0, 217, 217, 217));
            // Marks the top-of-page state; the collect icon follows collectInfo.
            isCollected = false;
            if (collectInfo != null) {
                collectButton.setImageResource(R.drawable.xwc_ic_collect_add_white);
            } else {
                collectButton.setImageResource(R.drawable.xwc_ic_collect_cancel_white);
            }
        } else if (y > 0 && y <= maxScrollHeight) {
            // With maxScrollHeight 750 and y 375, scale is 0.5 and alpha 127.5, cast to 127.
            float scale = (float) y / maxScrollHeight;
            float alpha = 255 * scale;
            titleBarText.setTextColor(Color.argb((int) alpha, 255, 255, 255));
            titleBarLayout.setBackgroundColor(Color.argb((int) alpha, 254, 68, 77));
            topLine.setBackgroundColor(Color.argb((int) alpha, 217, 217, 217));
        } else {
            // Past the fade distance the bar is fully opaque and the icon is refreshed from
            // collectInfo.
            isCollected = true;
            if (collectInfo != null) {
                collectButton.setImageResource(R.drawable.xwc_ic_collect_add_white);
            } else {
                collectButton.setImageResource(R.drawable.xwc_ic_collect_cancel_white);
            }
            titleBarText.setTextColor(Color.argb(255, 255, 255, 255));
            titleBarLayout.setBackgroundColor(Color.argb(255, 254, 68, 77));
            topLine.setBackgroundColor(Color.argb(255, 217, 217, 217));
        }

    }

    /**
     * Compares the collect button by reference before the switch; its id is not a case, so it then
     * reaches default.
     */
    @Override
    public void onClick(View v) {

        if (v == collectButton) {
            this.showLoadingDialog();
            // Non-null collectInfo means already collected, so the tap cancels; otherwise it
            // collects. The result arrives in updateViewWithSuccessData or updateViewWithFailData.
            if (collectInfo != null) {
                //已经收藏——取消收藏的点击事件
                CollectController.getInstance().cancelCollect(CollectController.TYPE_OPPORTUNITY, opportunityId);
            } else {
                //没有收藏——点击收藏
                CollectController.getInstance().collectOpportunity(opportunityId);
            }
        }

        // Every case except back checks opportunityData first, so taps before the detail loads do
        // nothing.
        switch (v.getId()) {
            // 分享按钮点击事件
            case R.id.iv_share:
                if (opportunityData != null) {
                    // Uses the first photo as the share image, or the app's default share image
                    // when there are no photos.
                    String url = opportunityData.getDetail() != null && opportunityData.getDetail().getPhotos() != null && opportunityData.getDetail().getPhotos().length > 0 ? opportunityData.getDetail().getPhotos()[0].getUrl() : AppConfig.getShareImageUrl();
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(opportunityData.getTitle() + ",")
                            .append(opportunityData.getDetail().getArea() + "平米,")
                            .append(opportunityData.getRentText(getActivity()) + ",")
                            .append(opportunityData.getCurrentBusiness());
                    // Summary is title, area, rent text and current business; the description is
                    // cut to its first 25 characters and must be non-null here.
                    ShareHelper.share(getActivity(), url, UserController.getInstance().getUserInfo().getName()
                            , stringBuffer.toString(),  opportunityData.getDescription().length() < 25 ? opportunityData.getDescription() : opportunityData.getDescription().substring(0,25), AppConfig.getOpportunityUrl(opportunityData.getId()));
                }
                break;
            // 返回按钮点击事件
            case R.id.iv_back:
                // Back needs no loaded data.
                super.goBack();
                break;
            // Opens the manager's employee page only for a known manager with a non-zero userId.
            case R.id.iv_icon_customer:
                if (opportunityData != null && opportunityData.getManager() != null
                        && opportunityData.getManager().userId != 0){
                    EmployeeController.getInstance().gotoEmployeeDetail(getActivity(), opportunityData.getManager().userId);
                }
                break;
            // Opens the full dynamics list for this opportunity.
            case R.id.tv_dynamic_num:
                if (opportunityData != null) {
                    OpportunityController.getInstance().gotoDynamicList(getActivity(), opportunityData.getId());
                }
                break;
            case R.id.tv_report:
                if (opportunityData != null) {
                    // Passes this fragment, "1", the opportunity id and 600 to the report flow.
                    ReportController.getInstance().gotoReport(this, "1", opportunityData.getId(), 600);
                }
                break;
            case R.id.tv_addres_location:
                // The map opens only when the contact phone is not masked, using the stored
                // location and the address text shown on screen.
                if (opportunityData != null && !opportunityData.getContactPhone().contains("**")) {
                    AddressPickerController.getInstance();
                    AddressPickerController.getInstance().showLocation(getActivity(), opportunityData.getLocation(), addressText.getText().toString());
                }
            // The address case falls through to here, which only breaks.
            default:
                break;
        }
    }

    /**
     * The title bar is hidden again on every resume, as in onCreate and onViewCreatedComplete.
     */
    @Override
    public void onResume() {
        super.onResume();
        super.hideTitleBar();
    }

    /**
     * 将dp转化为px
     */
    private int dpToPx(float dpValue) {
        // Adds 0.5 before truncating to round: 250dp at density 2.75 gives 687.5 + 0.5, so 688
        // pixels.
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //显示详情分享
    private void showDetailShare() {
        // LinkedHashMap keeps insertion order, so the dialog lists rows in the order they are put
        // here; a repeated key would replace the earlier value.
        LinkedHashMap<String, String> infoMap = new LinkedHashMap<String, String>();

        // Transfer-type listings get the operation-type label and "<current business>转让"; all
        // others get the trade-type label and "物业招租".
        infoMap.put(opportunityData.getDetail().getType() == TransferType.Transfer.getValue() ?
                        getString(R.string.xwc_transfer_shop_type_of_operation) : getString(R.string.xwc_transfer_shop_trade_type),
                opportunityData.getDetail().getType() == TransferType.Transfer.getValue() ? opportunityData.getCurrentBusiness() + "转让" : "物业招租");

        if(!TextUtils.isEmpty(opportunityData.getSuitableIndustry())){
            infoMap.put(getString(R.string.xwc_transfer_shop_suitable_name), opportunityData.getSuitableIndustry());
        }

        // An area of 0 shows the unknown text; otherwise area plus the area unit.
        String area = opportunityData.getDetail().getArea() == 0 ?
                getResources().getString(R.string.xwc_my_business_unknown) : opportunityData.getDetail().getArea() + getResources().getString(R.string.xw_unit_area);

        infoMap.put(getString(R.string.xwc_my_business_area), area);

        // compareTo ignores scale, so 0 and 0.00 both select the negotiable text.
        if (opportunityData.getDetail().getRent().compareTo(BigDecimal.ZERO) == 0) {
            infoMap.put(getString(R.string.xwc_transfer_shop_rent), getString(R.string.xwc_my_publish_negotiable));
        } else {
            String rent = DateUtils.formatRent(
                    getActivity(), opportunityData.getDetail().getRent(), opportunityData.getDetail().getRentMeasure(), opportunityData.getDetail().getArea()
            );
            infoMap.put(getString(R.string.xwc_transfer_shop_rent), rent);
        }

        // The fee row is added only for transferType 1, with the same negotiable rule as the
        // detail view.
        if (opportunityData.getTransferType() == 1) {
            StringBuffer feeSpanB = new StringBuffer();
            if (opportunityData.isTransferFeeNegotiable()) {
                feeSpanB.append(getResources().getString(R.string.xwc_my_publish_negotiable));
            } else {
                if (TextUtils.isEmpty(opportunityData.getTransferFee())) {
                    feeSpanB.append(getResources().getString(R.string.xwc_my_publish_negotiable));
                } else {
                    feeSpanB.append(opportunityData.getTransferFee() + getResources().getString(R.string.xw_unit_million_yuan));
                }
            }
            infoMap.put(getString(R.string.xwc_transfer_shop_fee), feeSpanB.toString());
        }
        infoMap.put(getString(R.string.xwc_transfer_shop_area), opportunityData.getDetail().getDistrictForId());

        // The facility string is built twice, once to test it after trimming and once to store it
        // untrimmed.
        if (!TextUtils.isEmpty(opportunityData.getDetail().getPeropertiesMatingString2(getActivity()).toString().trim())) {
            infoMap.put(getString(R.string.xwc_my_publish_property_facilities3), opportunityData.getDetail().getPeropertiesMatingString2(getActivity()).toString());
        }

        infoMap.put(getString(R.string.xwc_transfer_shop_detail), AppConfig.getOpportunityUrl(opportunityData.getId()));

        // An empty description shows the common null text instead.
        infoMap.put(getString(R.string.xwc_transfer_shop_descriptiondolt), TextUtils.isEmpty(opportunityData.getDescription()) ? getString(R.string.xwc_my_publish_common_null) : opportunityData.getDescription());

        InfoDialogController.getInstance();
        // The dialog shows the title, "联系：" with the contact name, the phone and the ordered rows.
        InfoDialogController.showInfoDialog(getActivity(), opportunityData.getTitle(), null, "联系：" + opportunityData.getContactName(), opportunityData.getContactPhone(), infoMap);
    }

    //配备设施适配器
    public class MatingGridAdapter extends BaseListAdapter<FacilityItem> {

        /**
         * Starts with no data; bindData supplies the facilities through setData.
         */
        public MatingGridAdapter(Context context) {
            super(context, null, R.layout.xwc_layout_mating_grid_item);
        }

        @Override
        public void convert(ViewHolder holder, FacilityItem item) {

            // Each grid cell shows the facility icon and name.
            ImageView ivIcon = (ImageView) holder.getView(R.id.iv);
            TextView tvLable = (TextView) holder.getView(R.id.tv);

            ivIcon.setImageResource(item.getIconRes());
            tvLable.setText(item.getName());
        }
    }

    //地址信息 租约信息适配器
    public class InfoListAdapter extends BaseListAdapter<InfoItem> {

        /**
         * Used for the property, lease and transfer lists; each row shows only label and value.
         */
        public InfoListAdapter(Context context) {
            super(context, null, R.layout.xwc_layout_opportunity_list_item);
        }

        @Override
        public void convert(ViewHolder holder, InfoItem item) {
            TextView tvLabel = (TextView) holder.getView(R.id.tv_label);
            TextView tvContent = (TextView) holder.getView(R.id.tv_content);
            // An empty label hides the label view so the content fills the row.
            if (TextUtils.isEmpty(item.label)) {
                tvLabel.setVisibility(View.GONE);
            } else {
                tvLabel.setVisibility(View.VISIBLE);
            }
            tvLabel.setText(item.label);
            tvContent.setText(item.value);
        }
    }

    //最新动态适配器
    public class DynamicInfoAdapter extends BaseListAdapter<ResourceConfirmHistoryItemBean> {

        /**
         * Starts empty; bindData passes the dynamics returned with the detail.
         */
        public DynamicInfoAdapter(Context context) {
            super(context, null, R.layout.xwc_layout_opportunity_dynamic_info_item);
        }

        @Override
        public void convert(ViewHolder holder, ResourceConfirmHistoryItemBean item) {
            holder.setText(R.id.tv_content, item.content);
            holder.setText(R.id.tv_name, item.nickname);
            // Formats each entry's creation time with the same helper used for the refresh time.
            holder.setText(R.id.tv_time, DateUtils.formatTime(this.context, item.createTime));

            View divider = holder.getView(R.id.item_line);
            // The divider is hidden under the last item only.
            if (holder.getPosition() + 1 == getCount()) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Holds one label/value pair for the list adapters, or two pairs for the side-by-side rows
     * built in bindData; InfoListAdapter reads only the first pair.
     */
    private class InfoItem {

        String label;
        String value;
        String secondLabel;
        String secondValue;

        /**
         * Single-pair form; the second pair stays null.
         */
        public InfoItem(String l, String v) {
            this.label = l;
            this.value = v;
        }

        /**
         * Two-pair form; bindData passes empty labels for missing values and moves the second pair
         * left when the first value is empty.
         */
        public InfoItem(String label, String value, String secondLabel, String secondValue) {
            this.label = label;
            this.value = value;
            this.secondLabel = secondLabel;
            this.secondValue = secondValue;
        }

    }

}
