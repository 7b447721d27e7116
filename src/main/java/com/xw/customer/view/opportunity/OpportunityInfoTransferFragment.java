/*
 * Shows the detail screen for one shop transfer or rental opportunity and lets the user share,
 * report, call or locate it. onCreate reads the opportunity id from the activity intent or saved
 * state, onViewCreatedComplete asks OpportunityController to load it, and the registered detail
 * action comes back through updateViewWithSuccessData, which stores the OpportunityData and fills
 * every view in bindDetailData. The stored data is then read again by the click handlers, the
 * share listener and the forward-text dialog. Scrolling fades the custom title bar in, and three
 * inner adapters render the facility grid, the dynamics list and the label/value info rows.
 */
package com.xw.customer.view.opportunity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.common.config.AppConfig;
import com.xw.common.constant.ContractPeriod;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.TransferType;
import com.xw.common.util.DateUtils;
import com.xw.common.util.ShareHelper;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.ExpandableTextView;
import com.xw.common.widget.NoScrollGridView;
import com.xw.common.widget.NoScrollListView;
import com.xw.common.widget.NumberIndicatorPhotoPager;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.AddressPickerController;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.ReportController;
import com.xw.customer.controller.StatisticsController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.myresource.confirmhistory.ResourceConfirmHistoryItemBean;
import com.xw.customer.ui.widget.ObservableScrollView;
import com.xw.customer.ui.widget.SigningIconSpan;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.opportunity.FacilityItem;
import com.xw.customer.viewdata.opportunity.OpportunityData;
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
 * Description:转让机会详情
 */
public class OpportunityInfoTransferFragment extends BaseViewFragment implements OnClickListener, ObservableScrollView.ScrollViewListener {

    /**
     * Service-line button. It is filled from the service phone in bindDetailData and hidden when
     * that phone is empty.
     */
    @ViewInject(id = R.id.tv_customer)
    private CallPhoneButton customerButton;
    /**
     * Contact call button. It is given the contact name and phones, and is made unclickable when
     * the contact phone contains "**".
     */
    @ViewInject(id = R.id.iv_callphone)
    private CallPhoneButton callPhoneButton;
    @ViewInject(id = R.id.tv_name)
    private TextView nameText;
    @ViewInject(id = R.id.tv_phone)
    private TextView phoneText;

    /**
     * Scroll distance in pixels over which the title bar goes from fully transparent to opaque.
     * initPhotoIndicator sets it to 250dp.
     */
    private int scrollThreshold;

    /**
     * Read from the intent bundle and then from saved state under the key "OPPORTUNITY_ID". It
     * stays 0 if neither is present.
     */
    private int opportunityId;//机会id

    /**
     * Null until the first successful detail response. Each onClick branch that uses it checks for
     * null first.
     */
    private OpportunityData opportunityData;

    /** 标题栏 */
    @ViewInject(id = R.id.line)
    private View lineDivider;
    /**
     * Custom title bar. Its background alpha, with the title text and divider, is driven by
     * onScrolled.
     */
    @ViewInject(id = R.id.llayout)
    private LinearLayout titleBarLayout;
    @ViewInject(id = R.id.iv_back)
    private ImageView backButton;
    @ViewInject(id = R.id.tv_bar_title)
    private TextView titleBarText;
    @ViewInject(id = R.id.iv_share)
    private ImageView shareButton;

    /**
     * Reports every scroll to onScrolled through the listener set in bindListeners.
     */
    @ViewInject(id = R.id.scrollView)
    private ObservableScrollView scrollView;

    /**
     * Photo banner. It receives the detail photo URLs and is made visible in bindDetailData.
     */
    @ViewInject(id = R.id.xwm_vpi_banner)
    private NumberIndicatorPhotoPager photoPager;

    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    @ViewInject(id = R.id.tv_num_time)
    private TextView numTimeText;
    @ViewInject(id = R.id.tv_area)
    private TextView areaText;
    @ViewInject(id = R.id.tv_rent)
    private TextView rentText;
    @ViewInject(id = R.id.tv_rentMeasure)
    private TextView rentMeasureText;

    /**
     * Shown only for transfer type 1, as negotiable text or as the fee plus the unit string.
     */
    @ViewInject(id = R.id.tv_transfer_fee)
    private TextView transferFeeText;
    @ViewInject(id = R.id.llayout_transfer)
    private LinearLayout transferLayout;
    @ViewInject(id = R.id.iv_rent)
    private ImageView rentIcon;
    /**
     * Facilities section. It is hidden when the opportunity lists no mating facilities.
     */
    @ViewInject(id = R.id.llayout_mating_facility)
    private LinearLayout facilityLayout;
    @ViewInject(id = R.id.gridView)
    private NoScrollGridView facilityGridView;
    @ViewInject(id = R.id.listView)
    private NoScrollListView infoListView;

    @ViewInject(id = R.id.tv_addres_location)
    private TextView addressText;

    @ViewInject(id = R.id.tv_describe)
    private TextView describeText;
    /**
     * Collapses the description to 5 lines; it is styled in initExpandableText.
     */
    @ViewInject(id = R.id.ex_tv_describe)
    private ExpandableTextView expandableDescribe;//更多文字

    @ViewInject(id = R.id.dynamic_lv)
    private NoScrollListView dynamicListView;
    /**
     * Divider before the dynamics section. It is hidden together with that section when there are
     * no dynamics.
     */
    @ViewInject(id = R.id.dynamic_divider)
    private LinearLayout dynamicDivider;
    @ViewInject(id = R.id.llayout_dynamic)
    private LinearLayout dynamicLayout;
    /**
     * Shows the total dynamic count and opens the full dynamics list. It is visible only when at
     * least 5 dynamics were returned.
     */
    @ViewInject(id = R.id.tv_dynamic_num)
    private TextView dynamicNumText;
    @ViewInject(id = R.id.tv_report)
    private TextView reportButton;

    /**
     * Subscribes this fragment to the detail action, so the results of loadDetail arrive in the
     * two updateViewWith callbacks below.
     */
    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(OpportunityController.getInstance(), ActionType.Opportunity_Frag_Detail);
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object dataSource) {
        super.showNormalView();
        // Uses the id set in onCreate. The normal view is shown before the request, and the
        // success and fail paths show it again.
        OpportunityController.getInstance().loadDetail(opportunityId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads, so a recreated fragment reloads the same
        // opportunity.
        outState.putInt("OPPORTUNITY_ID", opportunityId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent bundle supplies the id on a first launch.
        Intent intent = getActivityIntent();
        if (null != intent) {
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (null != bundle) {
                opportunityId = bundle.getInt("OPPORTUNITY_ID");
            }
        }

        // Saved state is read after the intent, so a restored id takes precedence over the launch
        // value.
        if (null != savedInstanceState) {
            opportunityId = savedInstanceState.getInt("OPPORTUNITY_ID");
        }

        // The base title bar is hidden because the layout carries its own fading bar. onResume
        // hides it again.
        super.hideTitleBar();
    }

    @Override
    public void updateViewWithSuccessData(RequestAction from, com.xw.fwcore.interfaces.ActionType type, ResponseData data, Bundle bundle) {
        if (ActionType.Opportunity_Frag_Detail.matches(type)) {//获取机会详情
            super.showNormalView();
            // The response is cast directly to OpportunityData and kept for later clicks and
            // sharing before the views are bound.
            opportunityData = (OpportunityData) data;
            bindDetailData();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction from, com.xw.fwcore.interfaces.ActionType type, ErrorInfo errorInfo, Bundle bundle) {
        if (ActionType.Opportunity_Frag_Detail.matches(type)) {
            // On failure only a toast is shown. opportunityData keeps its previous value, which is
            // null on a first load.
            showToast(errorInfo);
            super.showNormalView();
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The view injection inside initExpandableText must run before
        // bindListeners and initPhotoIndicator, because both use injected fields.
        View view = inflater.inflate(R.layout.xwc_frag_oppirtunityinfo_transfer, null);
        initExpandableText(view);
        bindListeners();
        initPhotoIndicator();
        return view;
    }

    private void initExpandableText(View view) {
        // Fills every @ViewInject field from the inflated view. Any field used before this point
        // would still be null.
        ViewInjector.inject(this, view);
        expandableDescribe.setCollapseMaxLine(5);
        expandableDescribe.getContentTextView().setTextColor(getResources().getColor(R.color.xw_color_gray3));
        expandableDescribe.getContentTextView().setTextSize(16);
        expandableDescribe.getContentTextView().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        expandableDescribe.getChangeButton().setTextColor(Color.rgb(0, 145, 222));
        expandableDescribe.getChangeButton().setTextSize(16);
        expandableDescribe.getChangeButton().setBackgroundColor(getResources().getColor(R.color.xw_transparent));
        expandableDescribe.setExpandString(R.string.xw_expand_all);
        expandableDescribe.setShouldCollapse(false);
    }

    /**
     * Wires clicks and the scroll callback. It also installs a listener on the shared ShareManager
     * singleton that reads opportunityData when a share actually happens.
     */
    private void bindListeners() {
        scrollView.setScrollViewListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);

        customerButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.xwc_ic_customer_info, 0, 0);

        dynamicNumText.setOnClickListener(this);
        addressText.setOnClickListener(this);
        facilityGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Only the grid item at index 4 reacts. It opens the full facility list with the
                // whole facility list and the argument 1.
                if (position == 4) {
                    OpportunityController.getInstance().gotoMatingFacility(OpportunityInfoTransferFragment.this, opportunityData.getMatingFacilities(), 1);
                }
            }
        });

        // Installed on a singleton, so it stays in effect until another screen sets its own
        // listener.
        ShareManager.getInstance().setShareListener(new ShareListener() {
            @Override
            public void onShare(SharePlatform platformId, ShareParameter para) {
                // Platforms are matched by enum name. Only SMS and ForwardText get special
                // handling.
                if (platformId.name().equals(SharePlatform.Sms.name())) {
                    StringBuffer sb = new StringBuffer();
                    StringBuffer txtBuffer = new StringBuffer();
                    // BigDecimal.equals also compares scale, so only a zero with scale 0 shows the
                    // negotiable text. A value such as 0.00 takes the else branch.
                    if (opportunityData.getRent().equals(BigDecimal.ZERO)) {
                        txtBuffer.append(getResources().getString(R.string.xwc_my_business_rent_negotiable));
                    } else {
                        // Builds rent text as label + amount + unit. For a rent of 5000 this is
                        // the rent label, "5000", then the unit string for the rent measure.
                        txtBuffer.append(getResources().getString(R.string.xwc_rent) + opportunityData.getRent() + getResources().getString(MeasureUnits.fromValue(opportunityData.getRentMeasure()).getUnitResId()));
                    }
                    String detailUrl = AppConfig.getOpportunityUrl(opportunityData.getId());
                    // The message is: app name, fixed text, the trimmed title, the area in square
                    // metres, the rent text, the slogan only if it is non-empty, the detail URL,
                    // and a closing sentence.
                    sb.append(getResources().getString(R.string.xwc_reservation_app_name)).append("免费给您推荐店铺:").append(opportunityData.getTitle().trim() + "，").append(opportunityData.getDetail().getArea() + "平米,").append(txtBuffer.toString() + ",")
                            .append(TextUtils.isEmpty(opportunityData.getDetail().getSlogan()) ? "" : opportunityData.getDetail().getSlogan().trim() + "。").append("查看详情:").append(detailUrl + ",").append("感兴趣赶紧联系店主吧。");
                    // For SMS, the prepared share content is replaced by this text.
                    para.content = sb.toString();
                } else if (platformId.name().equals(SharePlatform.ForwardText.name())) {
                    // ForwardText opens the info dialog built in showTransferInfoDialog.
                    showTransferInfoDialog();
                }

                // Runs for every platform, after either special branch, using this opportunity's
                // id.
                StatisticsController.getInstance().recordShare(1, opportunityData.getId(), 2);
            }
        });
    }

    private void initPhotoIndicator() {
        photoPager.getIndicatorView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.xw_ic_indicator_photo, 0, 0, 0);
        // Converted with dpToPx. At density 2.0 the threshold becomes 500 px.
        scrollThreshold = this.dpToPx(250);
    }

    /**
     * Fills every view from opportunityData and does nothing when it is null. After the photo
     * check, it calls getDetail() without a null check.
     */
    private void bindDetailData() {
        if (opportunityData != null) {
            // The banner receives URLs only when photos exist, but it is made visible either way.
            if (opportunityData.getDetail() != null && opportunityData.getDetail().getPhotos() != null && opportunityData.getDetail().getPhotos().length > 0) {
                List<String> urlList = new ArrayList<String>();
                int sum = opportunityData.getDetail().getPhotos().length;
                for (int i = 0; i < sum; i++) {
                    urlList.add(opportunityData.getDetail().getPhotos()[i].getUrl());
                }
                photoPager.setUrls(urlList);
            }
            photoPager.setVisibility(View.VISIBLE);

            SpannableString spna = new SpannableString(opportunityData.getTitle());
            // Signing status 2 puts the signing icon over the title's last character. For "ABC"
            // the span covers index 2 to 3.
            if (opportunityData.getSigningStatus() == 2) {
                spna.setSpan(new SigningIconSpan(getActivity(), R.drawable.xwc_ic_signing_middle), opportunityData.getTitle().length() - 1, opportunityData.getTitle().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            titleText.setText(spna);
            titleBarText.setText(opportunityData.getTitle());

            // Combines the formatted refresh time, the refresh label and the opportunity id into
            // one line.
            numTimeText.setText(DateUtils.formatTime(getActivity(), opportunityData.getRefreshTime()) + getString(R.string.xw_option_refresh) + "   编号:" + opportunityData.getId());

            // An area of 0 shows the unknown text instead of a number.
            if (opportunityData.getDetail().getArea() == 0) {
                String textUnknown = getResources().getString(R.string.xwc_my_business_unknown);
                areaText.setText(textUnknown);
            } else {
                String area = "" + opportunityData.getDetail().getArea() + "㎡";
                SpannableString ssArea = new SpannableString(area);
                // Draws only the trailing "㎡" at 15dp. For an area of 80 the text is "80㎡" and the
                // span covers index 2 to 3.
                ssArea.setSpan(new AbsoluteSizeSpan(15, true), area.length() - 1, area.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                areaText.setText(ssArea);
            }

            StringBuffer stringBuffer = new StringBuffer();
            // Same equals-based zero test as the SMS text. A negotiable rent shows the negotiable
            // label instead of an amount.
            if (opportunityData.getRent().equals(BigDecimal.ZERO)) {
                stringBuffer.append(getResources().getString(R.string.xwc_my_publish_negotiable));
            } else {
                stringBuffer.append(opportunityData.getRent());
            }

            // For type 1 the rent unit goes into the label, e.g. rent label + "(unit)", and the
            // value stays bare. Otherwise the unit is appended to the value, so 8000 becomes
            // "8000" + unit.
            if (opportunityData.getTransferType() == 1) {//1：转让
                transferLayout.setVisibility(View.VISIBLE);
                rentIcon.setVisibility(View.GONE);
                rentMeasureText.setText(getResources().getString(R.string.xwc_rent) + "(" + MeasureUnits.getRentUnit(getActivity(), opportunityData.getRentMeasure()) + ")");
            } else {
                transferLayout.setVisibility(View.GONE);
                rentIcon.setVisibility(View.VISIBLE);
                rentMeasureText.setText(getResources().getString(R.string.xwc_rent));
                stringBuffer.append(MeasureUnits.getRentUnit(getActivity(), opportunityData.getRentMeasure()));
            }

            rentText.setText(stringBuffer.toString());

            if (opportunityData.getTransferType() == 1) {
                // The fee is negotiable when flagged or when the fee text is empty. Otherwise the
                // last two characters of fee + unit are shrunk to 15dp.
                if (opportunityData.isTransferFeeNegotiable()) {
                    transferFeeText.setText(getResources().getString(R.string.xwc_my_publish_negotiable));
                } else if (TextUtils.isEmpty(opportunityData.getTransferFee())) {
                    transferFeeText.setText(getResources().getString(R.string.xwc_my_publish_negotiable));
                } else {
                    String transferFee = opportunityData.getTransferFee() + getResources().getString(R.string.xw_unit_million_yuan);
                    SpannableString ssTransferFee = new SpannableString(transferFee);
                    ssTransferFee.setSpan(new AbsoluteSizeSpan(15, true), transferFee.length() - 2, transferFee.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    transferFeeText.setText(ssTransferFee);
                }
            }
            //配套设施
            if (opportunityData.getMatingFacilities().size() > 0) {
                facilityLayout.setVisibility(View.VISIBLE);
                // A new adapter is created on every bind, so a reload replaces the grid contents.
                FacilityGridAdapter matingAdapter = new FacilityGridAdapter(getActivity());
                matingAdapter.setData(opportunityData.getMatingFacilities());
                facilityGridView.setAdapter(matingAdapter);
            } else {
                facilityLayout.setVisibility(View.GONE);
            }

            // The info rows depend on the transfer type. Type 1 gets current business, empty
            // transfer, remaining contract period and an optional suitable industry. Other types
            // get optional houses, contract period and an optional suitable industry.
            List<InfoItem> infoItems = new ArrayList<InfoItem>();
            if (opportunityData.getTransferType() == 1) {//1：转让
                // The operating state is appended in brackets only when its value is not 0.
                String operationDegree = opportunityData.getOperatingState().getValue() != 0 ? "(" + getResources().getString(opportunityData.getOperatingState().getNameRes()) + ")" : "";
                infoItems.add(new InfoItem("目前经营", opportunityData.getCurrentBusiness() + operationDegree));
                infoItems.add(new InfoItem(getResources().getString(R.string.xwc_empty_transfer), opportunityData.getEmptyTransferText(getActivity())));
                // The label is the first four characters of the resource string, so that string
                // must be at least four characters long.
                infoItems.add(new InfoItem(getResources().getString(R.string.xwc_my_publish_residual_contract_period).substring(0, 4), ContractPeriod.getName(getActivity(), opportunityData.getContractPeriod())));
                if (!TextUtils.isEmpty(opportunityData.getSuitableIndustry())) {
                    infoItems.add(new InfoItem(getResources().getString(R.string.xwc_my_publish_suitable_industy), opportunityData.getSuitableIndustry()));
                }
            } else {
                if (!TextUtils.isEmpty(opportunityData.getHouses())) {
                    infoItems.add(new InfoItem(getResources().getString(R.string.xwc_houses), opportunityData.getHouses()));
                }
                infoItems.add(new InfoItem(getResources().getString(R.string.xwc_my_publish_contract_period), ContractPeriod.getName(getActivity(), opportunityData.getContractPeriod())));
                if (!TextUtils.isEmpty(opportunityData.getSuitableIndustry())) {
                    infoItems.add(new InfoItem(getResources().getString(R.string.xwc_my_publish_suitable_industy), opportunityData.getSuitableIndustry()));
                }
            }

            InfoListAdapter infoAdapter = new InfoListAdapter(getActivity());
            infoAdapter.setData(infoItems);
            infoListView.setAdapter(infoAdapter);

            // An address ending in "**" counts as hidden and gets no arrow. The click handler
            // checks the contact phone instead.
            if (opportunityData.getDetail().getAddress().endsWith("**")) {//地址被隐藏时不显示箭头
                addressText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_mating_geo, 0, 0, 0);
            } else {
                addressText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_mating_geo, 0, R.drawable.xwc_right_gray_arrow, 0);
            }
            // The district is placed directly before the address, with no separator.
            addressText.setText(opportunityData.getDistrict() + opportunityData.getDetail().getAddress());

            // An empty description hides both the heading and the expandable text.
            if (TextUtils.isEmpty(opportunityData.getDescription())) {//没有描述详情
                describeText.setVisibility(View.GONE);
                expandableDescribe.setVisibility(View.GONE);
            } else {
                describeText.setVisibility(View.VISIBLE);
                expandableDescribe.setVisibility(View.VISIBLE);
                expandableDescribe.setContentText(opportunityData.getDescription());
            }

            DynamicInfoAdapter dynamicInfoAdapter = new DynamicInfoAdapter(getActivity());
            dynamicInfoAdapter.setData(opportunityData.getDynamics());
            dynamicListView.setAdapter(dynamicInfoAdapter);

            // Shows the server's total count, which can exceed the number of dynamics in the list.
            dynamicNumText.setText("全部" + opportunityData.getDynamicCount() + "条");

            // Fewer than 5 dynamics hides the "all" link, and 0 also hides the section and its
            // divider. With 3 dynamics the section shows without the link. With 5 or more, section
            // visibility is left as set before.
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

            // Only the contact name is bold. The agent suffix after it keeps the normal style.
            String name = opportunityData.getContactName() + (opportunityData.isAgent() ? "(中介)" : "");
            SpannableString ssName = new SpannableString(name);
            ssName.setSpan(new StyleSpan(Typeface.BOLD), 0, opportunityData.getContactName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            nameText.setText(ssName);

            phoneText.setText(opportunityData.getContactPhone());

            callPhoneButton.setNameAndPhones(opportunityData.getContactName(), opportunityData.getContactPhone(), opportunityData.getPhones());
            // A masked phone, one containing "**", disables calling and shows the not-available
            // icon.
            if (opportunityData.getContactPhone().contains("**")) {
                callPhoneButton.setClickable(false);
                callPhoneButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_phone_info_not, 0, 0, 0);
            } else {
                callPhoneButton.setClickable(true);
                callPhoneButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_phone_info, 0, 0, 0);
            }

            // The service button shows only when a service phone is present.
            if(!TextUtils.isEmpty(opportunityData.getServicePhone())){
                customerButton.setNameAndNumber("好店宝", opportunityData.getServicePhone());
                customerButton.setVisibility(View.VISIBLE);
            } else {
                customerButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScrolled(ObservableScrollView observableScrollView, int scrollX, int scrollY, int oldScroll, int maxOldScroll) {
        // Alpha grows linearly with scroll. With a 500 px threshold and scrollY 250, the scale is
        // 0.5 and the alpha is (int)127.5 = 127. At or below 0 everything is transparent; past the
        // threshold everything is opaque.
        if (scrollY <= 0) {
            titleBarText.setTextColor(Color.argb(0, 255, 255, 255));
            titleBarLayout.setBackgroundColor(Color.argb(0, 254, 68, 77));
            lineDivider.setBackgroundColor(Color.argb(0, 217, 217, 217));
        } else if (scrollY > 0 && scrollY <= scrollThreshold) {
            float scale = (float) scrollY / scrollThreshold;
            float alpha = (255 * scale);
            titleBarText.setTextColor(Color.argb((int) alpha, 255, 255, 255));
            // Title text, bar background and divider always share the same alpha.
            titleBarLayout.setBackgroundColor(Color.argb((int) alpha, 254, 68, 77));
            lineDivider.setBackgroundColor(Color.argb((int) alpha, 217, 217, 217));
        } else {
            titleBarText.setTextColor(Color.argb(255, 255, 255, 255));
            titleBarLayout.setBackgroundColor(Color.argb(255, 254, 68, 77));
            lineDivider.setBackgroundColor(Color.argb(255, 217, 217, 217));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share: {
                String url = null;
                if (opportunityData != null) {
                    // The first photo is used as the share image. With no photos, the app's
                    // default share image URL is used.
                    if (opportunityData.getDetail() == null || opportunityData.getDetail().getPhotos() == null || opportunityData.getDetail().getPhotos().length <= 0) {
                        url = AppConfig.getShareImageUrl();
                    } else {
                        url = opportunityData.getDetail().getPhotos()[0].getUrl();
                    }

                    StringBuffer sbTitle = new StringBuffer();
                    // The share title is title, area in square metres, rent text and current
                    // business, joined by commas.
                    sbTitle.append(opportunityData.getTitle() + ",").append(opportunityData.getDetail().getArea() + "平米,").append(opportunityData.getRentText(getActivity()) + ",").append(opportunityData.getCurrentBusiness());
                    // Passes the current user's name, the title, at most the first 25 characters
                    // of the description, and the opportunity URL.
                    ShareHelper.share(getActivity(), url, UserController.getInstance().getUserInfo().getName(), sbTitle.toString(), opportunityData.getDescription().length() >= 25 ? opportunityData.getDescription().substring(0, 25) : opportunityData.getDescription(), AppConfig.getOpportunityUrl(opportunityData.getId()));
                }
            }
            break;
            case R.id.iv_back: {
                super.goBack();
            }
            break;
            case R.id.tv_dynamic_num: {
                if (opportunityData != null) {
                    // Opens the full dynamics list for this opportunity.
                    OpportunityController.getInstance().gotoDynamicList(getActivity(), opportunityData.getId());
                }
            }
            break;
            case R.id.tv_report:
                if (opportunityData != null) {
                    // Opens the report screen for this opportunity with the arguments "1" and 600.
                    ReportController.getInstance().gotoReport(this, "1", opportunityData.getId(), 600);
                }
                break;
            case R.id.tv_addres_location: {
                // The map opens only when the contact phone is unmasked. It receives the address
                // text exactly as displayed.
                if (opportunityData != null && !opportunityData.getContactPhone().contains("**")) {
                    AddressPickerController.getInstance().showLocation(getActivity(), opportunityData.getLocation(), addressText.getText().toString());
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The base title bar is hidden again on every resume, as well as in onCreate.
        super.hideTitleBar();
    }

    private int dpToPx(float dp) {
        Resources resources = getActivity().getResources();
        float scale = resources.getDisplayMetrics().density;
        // Rounds to the nearest pixel. 250dp at density 1.5 gives 375.5, which truncates to 375.
        int pxValue = (int) (dp * scale + 0.5f);
        return pxValue;
    }

    /**
     * Grid adapter that shows each facility's icon and name.
     */
    public class FacilityGridAdapter extends BaseListAdapter<FacilityItem> {

        public FacilityGridAdapter(Context context) {
            super(context, null, R.layout.xwc_layout_mating_grid_item);
        }

        @Override
        public void convert(ViewHolder holder, FacilityItem item) {
            ImageView iv = (ImageView) holder.getView(R.id.iv);
            TextView tv = (TextView) holder.getView(R.id.tv);

            iv.setImageResource(item.getIconRes());
            tv.setText(item.getName());
        }
    }

    /**
     * List adapter for the dynamics. Each row shows content, nickname and formatted creation time.
     */
    public class DynamicInfoAdapter extends BaseListAdapter<ResourceConfirmHistoryItemBean> {
        public DynamicInfoAdapter(Context context) {
            super(context, null, R.layout.xwc_layout_opportunity_dynamic_info_item);
        }

        @Override
        public void convert(ViewHolder holder, ResourceConfirmHistoryItemBean item) {
            holder.setText(R.id.tv_content, item.content);
            holder.setText(R.id.tv_name, item.nickname);
            holder.setText(R.id.tv_time, DateUtils.formatTime(context, item.createTime));

            View itemLine = holder.getView(R.id.item_line);
            // The separator is hidden only on the last row. With 3 items, position 2 hides it.
            if ((holder.getPosition() + 1) == getCount()) {
                itemLine.setVisibility(View.GONE);
            } else {
                itemLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One label/value row for InfoListAdapter.
     */
    private class InfoItem {
        String label;
        String value;

        public InfoItem(String label, String value) {
            this.label = label;
            this.value = value;
        }
    }

    public class InfoListAdapter extends BaseListAdapter<InfoItem> {
        public InfoListAdapter(Context context) {
            super(context, null, R.layout.xwc_layout_opportunity_list_item);
        }

        @Override
        public void convert(ViewHolder holder, InfoItem item) {
            TextView labelText = (TextView) holder.getView(R.id.tv_label);
            TextView contentText = (TextView) holder.getView(R.id.tv_content);

            // An empty label hides the label view, so the value appears alone.
            if (TextUtils.isEmpty(item.label)) {
                labelText.setVisibility(View.GONE);
            } else {
                labelText.setVisibility(View.VISIBLE);
            }
            labelText.setText(item.label);
            contentText.setText(item.value);
        }
    }

    /**
     * Builds an insertion-ordered label-to-value map for the forward-text info dialog, so rows
     * display in the order they are put. If two resource labels are equal, the later value
     * replaces the earlier one but keeps the earlier position.
     */
    private void showTransferInfoDialog() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // A detail type equal to the Transfer value gives the operation-type label with current
        // business + "转让". Any other type gives the trade-type label with fixed text.
        map.put(opportunityData.getDetail().getType() == TransferType.Transfer.getValue() ? getString(R.string.xwc_transfer_shop_type_of_operation) : getString(R.string.xwc_transfer_shop_trade_type), opportunityData.getDetail().getType() == TransferType.Transfer.getValue() ? opportunityData.getCurrentBusiness() + "转让" : "物业招租");
        if (!TextUtils.isEmpty(opportunityData.getSuitableIndustry())) {
            map.put(getString(R.string.xwc_transfer_shop_suitable_name), opportunityData.getSuitableIndustry());
        }
        //面积
        String area;
        // As on screen, an area of 0 shows the unknown text. Otherwise the area is followed by the
        // area unit string.
        if (opportunityData.getDetail().getArea() == 0) {
            area = getResources().getString(R.string.xwc_my_business_unknown);
        } else {
            area = opportunityData.getDetail().getArea() + getResources().getString(R.string.xw_unit_area);
        }
        map.put(getString(R.string.xwc_my_business_area), area);
        //月租金
        if (opportunityData.getDetail().getRent().compareTo(BigDecimal.ZERO) == 0) {
            map.put(getString(R.string.xwc_transfer_shop_rent), getString(R.string.xwc_my_publish_negotiable));
        } else {
            // A nonzero rent is formatted from the rent, its measure and the area.
            map.put(getString(R.string.xwc_transfer_shop_rent), DateUtils.formatRent(getActivity(), opportunityData.getDetail().getRent(), opportunityData.getDetail().getRentMeasure(), opportunityData.getDetail().getArea()));
        }

        // The transfer fee row follows the same negotiable rules as bindDetailData and appears
        // only for type 1.
        if (opportunityData.getTransferType() == 1) {//1：转让
            //转让费
            StringBuffer sb = new StringBuffer();
            if (opportunityData.isTransferFeeNegotiable()) {
                sb.append(getResources().getString(R.string.xwc_my_publish_negotiable));
            } else if (TextUtils.isEmpty(opportunityData.getTransferFee())) {
                sb.append(getResources().getString(R.string.xwc_my_publish_negotiable));
            } else {
                sb.append(opportunityData.getTransferFee() + getResources().getString(R.string.xw_unit_million_yuan));
            }
            map.put(getString(R.string.xwc_transfer_shop_fee), sb.toString());
        }

        //区域
        map.put(getString(R.string.xwc_transfer_shop_area), opportunityData.getDetail().getDistrictForId());

        //物业设施
        if (!TextUtils.isEmpty(opportunityData.getDetail().getPeropertiesMatingString2(getActivity()).toString().trim())) {
            // Added only when the facility text is not blank after trimming. The text is built
            // twice, and the untrimmed form is stored.
            map.put(getString(R.string.xwc_my_publish_property_facilities3), opportunityData.getDetail().getPeropertiesMatingString2(getActivity()).toString());
        }
        //详情
        map.put(getString(R.string.xwc_transfer_shop_detail), AppConfig.getOpportunityUrl(opportunityData.getId()));
        //店铺描述
        map.put(getString(R.string.xwc_transfer_shop_descriptiondolt), TextUtils.isEmpty(opportunityData.getDescription()) ? getString(R.string.xwc_my_publish_common_null) : opportunityData.getDescription());

        // The dialog shows the opportunity title, the contact name line, the contact phone and the
        // ordered rows.
        InfoDialogController.getInstance().showInfoDialog(getActivity(), opportunityData.getTitle(), null, "联系：" + opportunityData.getContactName(), opportunityData.getContactPhone(), map);
    }
}
