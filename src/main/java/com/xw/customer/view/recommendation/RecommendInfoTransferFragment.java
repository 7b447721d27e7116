/*
 * Shows the full detail page of one shop-transfer or rental opportunity and lets the user share,
 * recommend, report or annotate it. Creation reads the opportunity ids and requests the detail.
 * The loaded OpportunityData comes back through updateViewWithSuccessData, and bindData fills
 * every section from it. Every click handler, the share listener and the recommend callbacks read
 * that same opportunityData field, so they act only once a detail has loaded. Scrolling fades in a
 * custom red title bar over the banner, measured against bannerHeight.
 */
package com.xw.customer.view.recommendation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.xw.common.adapter.BaseListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.common.config.AppConfig;
import com.xw.common.constant.ContractPeriod;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.TransferType;
import com.xw.common.util.DateUtils;
import com.xw.common.util.ShareHelper;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.ExpandableTextView;
import com.xw.common.widget.NoScrollGridView;
import com.xw.common.widget.NoScrollListView;
import com.xw.common.widget.NumberIndicatorPhotoPager;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.controller.AddressPickerController;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.controller.ReportController;
import com.xw.customer.controller.ServiceRecordController;
import com.xw.customer.controller.StatisticsController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.myresource.confirmhistory.ResourceConfirmHistoryItemBean;
import com.xw.customer.ui.widget.ObservableScrollView;
import com.xw.customer.ui.widget.SigningIconSpan;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.opportunity.FacilityItem;
import com.xw.customer.viewdata.opportunity.OpportunityData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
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

public class RecommendInfoTransferFragment extends BaseViewFragment implements View.OnClickListener, ObservableScrollView.ScrollViewListener {

    /**
     * Id of the opportunity shown here; it is the id sent to loadDetail and to every controller
     * call made from the clicks.
     */
    private int opportunityId;
    /**
     * Second id taken from the launch bundle or saved state; it is passed unchanged to recommend
     * and markRecommended together with the shown opportunity's id.
     */
    private int originalOpportunityId;
    /**
     * Stays null until the detail request succeeds, which is why each click case checks it before
     * use.
     */
    private OpportunityData opportunityData;
    /**
     * Scroll distance in pixels over which the custom title bar fades from transparent to opaque;
     * set in initBanner as 250dp converted to pixels.
     */
    private int bannerHeight;//图片轮播图高度

    @ViewInject(id = R.id.line)
    private View line;//标题栏下面的分割线
    @ViewInject(id = R.id.llayout)
    private LinearLayout llayoutTitle;
    @ViewInject(id = R.id.iv_back)
    private ImageView ivBack;
    @ViewInject(id = R.id.tv_bar_title)
    private TextView tvTitle;
    @ViewInject(id = R.id.iv_share)
    private ImageView ivShare;
    @ViewInject(id = R.id.iv_remark)
    private ImageView ivRemark;
    @ViewInject(id = R.id.tv_customer)
    private CallPhoneButton dtvCustomer;
    @ViewInject(id = R.id.scrollView)
    private ObservableScrollView scrollView;
    @ViewInject(id = R.id.xwm_vpi_banner)
    private NumberIndicatorPhotoPager banner;
    @ViewInject(id = R.id.tv_title)
    private TextView tvInfo;
    @ViewInject(id = R.id.tv_num_time)
    private TextView tvNumTime;
    @ViewInject(id = R.id.tv_recommend)
    private TextView tvRecommend;
    @ViewInject(id = R.id.tv_area)
    private TextView tvArea;
    @ViewInject(id = R.id.tv_rent)
    private TextView tvRent;
    @ViewInject(id = R.id.tv_rentMeasure)
    private TextView tvRentMeasure;
    @ViewInject(id = R.id.tv_transfer_fee)
    private TextView tvTransferFee;
    @ViewInject(id = R.id.llayout_transfer)
    private LinearLayout llayoutTransferFee;
    @ViewInject(id = R.id.iv_rent)
    private ImageView ivRent;
    @ViewInject(id = R.id.llayout_mating_facility)
    private LinearLayout llayoutMatingFacility;
    @ViewInject(id = R.id.gridView)
    private NoScrollGridView gridView;
    @ViewInject(id = R.id.listView)
    private NoScrollListView listView;
    @ViewInject(id = R.id.tv_addres_location)
    private TextView mapInfo;
    @ViewInject(id = R.id.tv_describe)
    private TextView tvDescribe;
    @ViewInject(id = R.id.ex_tv_describe)
    private ExpandableTextView exTvDescribe;
    @ViewInject(id = R.id.dynamic_lv)
    private NoScrollListView dynamicLv;
    @ViewInject(id = R.id.tv_dynamic_num)
    private TextView tvDynamicNum;
    @ViewInject(id = R.id.iv_callphone)
    private CallPhoneButton dtvName;
    @ViewInject(id = R.id.tv_phone)
    private TextView dtvPhone;
    @ViewInject(id = R.id.tv_name)
    private TextView tvName;
    @ViewInject(id = R.id.tv_report)
    private TextView tvReport;
    @ViewInject(id = R.id.dynamic_divider)
    private LinearLayout llDynamicDivider;
    @ViewInject(id = R.id.llayout_dynamic)
    private LinearLayout llayoutDynamic;
    /**
     * Cached in onCreate and passed to RecommendController.recommend; the other calls fetch
     * getActivity() at the time of use.
     */
    private FragmentActivity activity;

    @Override
    protected void onRegisterControllerActions() {
        // Subscribes this fragment to the detail-load and recommend-add actions so their results
        // reach updateViewWithSuccessData and updateViewWithFailData below.
        super.registerControllerAction(OpportunityController.getInstance(),
                CustomerActionType.Opportunity_Frag_Detail);
        super.registerControllerAction(RecommendController.getInstance(),
                CustomerActionType.Recommend_Add);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object statu) {
        super.showNormalView();
        // Starts the detail load; nothing is bound here, the page is filled only when the result
        // arrives in updateViewWithSuccessData.
        OpportunityController.getInstance().loadDetail(opportunityId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("OPPORTUNITY_ID", opportunityId);
        outState.putInt("original_OpportunityId", originalOpportunityId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        Bundle bundle = getActivityParamBundle();
        // Launch parameters are read first and saved state is read after, so on re-creation the
        // saved values take precedence over the activity bundle.
        if (bundle != null) {
            opportunityId = bundle.getInt(BundleKeys.KEY_OPPORTUNITY_ID);
            originalOpportunityId = bundle.getInt("original_OpportunityId");
        }
        if (savedInstanceState != null) {
            opportunityId = savedInstanceState.getInt(BundleKeys.KEY_OPPORTUNITY_ID);
            originalOpportunityId = savedInstanceState.getInt("original_OpportunityId");
        }

        // The base title bar stays hidden because the page draws its own bar (llayoutTitle) whose
        // opacity follows the scroll position; onResume hides it again.
        super.hideTitleBar();
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, ActionType actionType, ResponseData data, Bundle bundle) {
        // A detail result replaces opportunityData and rebinds the whole page from it.
        if (CustomerActionType.Opportunity_Frag_Detail.matches(actionType)) {
            super.showNormalView();
            opportunityData = (OpportunityData) data;
            bindData();
        } else if (CustomerActionType.Recommend_Add.matches(actionType)) {
            // The recommend controller is shared, so a result is applied only when the id in its
            // bundle is the one shown here; the opportunity is then marked recommended under both
            // ids.
            if (bundle != null && opportunityData.getId() == bundle.getInt(BundleKeys.KEY_ID))
                RecommendController.getInstance().markRecommended(opportunityData.getId(), originalOpportunityId);
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {
        if (CustomerActionType.Opportunity_Frag_Detail.matches(actionType)) {
            // On a failed detail load the page stays in its normal state with opportunityData
            // still null, so the guarded clicks do nothing.
            super.showToast(errorInfo);
            super.showNormalView();
        } else if (CustomerActionType.Recommend_Add.matches(actionType)) {
            // A failed recommend with error code -30596 for this opportunity is handled the same
            // way as a success and still marks it recommended.
            if (errorInfo.getCode() == -30596 && bundle != null && opportunityData.getId() == bundle.getInt(BundleKeys.KEY_ID))
                RecommendController.getInstance().markRecommended(bundle.getInt(BundleKeys.KEY_ID), originalOpportunityId);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection in initViews must run before bindListeners and initBanner, which both use the
        // injected view fields.
        View view = inflater.inflate(R.layout.xwc_frag_recommendinfo_transfer, null);
        initViews(view);
        bindListeners();
        initBanner();
        return view;
    }

    private void initViews(View view) {
        // Fills every @ViewInject field from the inflated layout; all later field access depends
        // on this call.
        ViewInjector.inject(this, view);
        // The description block is limited to five lines when collapsed and gets its text only
        // later, in bindData.
        exTvDescribe.setCollapseMaxLine(5);
        exTvDescribe.getContentTextView().setTextColor(getResources().getColor(R.color.xw_color_gray3));
        exTvDescribe.getContentTextView().setTextSize(16);
        exTvDescribe.getContentTextView().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        exTvDescribe.getChangeButton().setTextColor(Color.rgb(0, 145, 222));
        exTvDescribe.getChangeButton().setTextSize(16);
        exTvDescribe.getChangeButton().setBackgroundColor(getResources().getColor(R.color.xw_transparent));
        exTvDescribe.setExpandString(R.string.xw_expand_all);
        exTvDescribe.setShouldCollapse(false);
    }

    private void bindListeners() {
        // Scroll events come back to onScrolled for the title-bar fade, and every listed view
        // routes its clicks to the single onClick switch.
        scrollView.setScrollViewListener(this);
        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivRemark.setOnClickListener(this);
        tvRecommend.setOnClickListener(this);//推荐按钮
        tvReport.setOnClickListener(this);
        dtvCustomer.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.xwc_ic_customer_info, 0, 0);
        tvDynamicNum.setOnClickListener(this);
        mapInfo.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the grid cell at position 4 reacts, opening the full facility list with all
                // of the opportunity's facilities.
                if (position == 4) { //点击更多
                    OpportunityController.getInstance().gotoMatingFacility(RecommendInfoTransferFragment.this, opportunityData.getMatingFacilities(), 1);
                }
            }
        });
        // The listener is set on the ShareManager singleton and reads opportunityData when a share
        // happens, so it relies on a detail having been bound by then.
        ShareManager.getInstance().setShareListener(new ShareListener() {
            @Override
            public void onShare(SharePlatform s, ShareParameter sharePara) {
                // For SMS the share text is replaced by a composed message of title, area, rent,
                // optional slogan and detail link, each part followed by its separator.
                if (s.name().equals(SharePlatform.Sms.name())) {
                    StringBuffer content = new StringBuffer();
                    //租金
                    StringBuffer rent = new StringBuffer();
                    // BigDecimal.equals matches only a zero whose scale equals that of
                    // BigDecimal.ZERO, and in that case the negotiable text is used instead of a
                    // price with its unit.
                    if (opportunityData.getRent().equals(BigDecimal.ZERO)) {
                        rent.append(getResources().getString(R.string.xwc_my_business_rent_negotiable));
                    } else {
                        rent.append(getResources().getString(R.string.xwc_rent) + opportunityData.getRent()
                                + getResources().getString(MeasureUnits.fromValue(opportunityData.getRentMeasure()).getUnitResId()));
                    }
                    // Built from the opportunity id only; the same URL is used in the share button
                    // and the shop card.
                    String url = AppConfig.getOpportunityUrl(opportunityData.getId());
                    content.append(getResources().getString(R.string.xwc_reservation_app_name))
                            .append("免费给您推荐店铺:").append(opportunityData.getTitle().trim() + "，")
                            .append(opportunityData.getDetail().getArea() + "平米,").append(rent.toString() + ",")
                            .append(TextUtils.isEmpty(opportunityData.getDetail().getSlogan()) ?
                                    "" : (opportunityData.getDetail().getSlogan().trim() + "。"))
                            .append("查看详情:").append(url + ",").append("感兴趣赶紧联系店主吧。");
                    sharePara.content = content.toString();
                } else if (s.name().equals(SharePlatform.ForwardText.name())) {
                    shareShopCard();
                }
                // Runs after either branch, so every platform, including ones with no special
                // handling, records one share event for this opportunity.
                StatisticsController.getInstance().recordShare(1, opportunityData.getId(), 2);
            }
        });
    }

    private void initBanner() {
        banner.getIndicatorView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.xw_ic_indicator_photo, 0, 0, 0);
        // 250dp rounded to pixels, e.g. 500 on a screen with density 2.0; used as the full fade
        // range in onScrolled.
        bannerHeight = dpToPx(250);
    }

    /**
     * 绑定数据
     */
    private void bindData() {
        // Each section is filled from the loaded data; a null opportunityData leaves the page as
        // inflated.
        if (opportunityData != null) {
            // Banner URLs are set only when there is at least one photo, but the banner is made
            // visible in every case.
            if (opportunityData.getDetail() != null && opportunityData.getDetail().getPhotos() != null && opportunityData.getDetail().getPhotos().length > 0) {
                List<String> urlList = new ArrayList<>();
                int length = opportunityData.getDetail().getPhotos().length;
                for (int i = 0; i < length; i++) {
                    urlList.add(opportunityData.getDetail().getPhotos()[i].getUrl());
                }
                banner.setUrls(urlList);
            }
            banner.setVisibility(View.VISIBLE);

            SpannableString signingStr = new SpannableString(opportunityData.getTitle());
            // Status 2 draws the signing icon over the title's last character, so the icon ends
            // the title text.
            if (opportunityData.getStatus() == 2) {
                //商机状态为“签约中”
                signingStr.setSpan(new SigningIconSpan(getActivity(), R.drawable.xwc_ic_signing_middle), opportunityData.getTitle().length() - 1, opportunityData.getTitle().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            tvInfo.setText(signingStr);
            tvTitle.setText(opportunityData.getTitle());
            // Combines the formatted refresh time, the refresh label and the opportunity id into
            // one line.
            tvNumTime.setText(DateUtils.formatTime(getActivity(), opportunityData.getRefreshTime()) + getString(R.string.xw_option_refresh) + "   编号:" + opportunityData.getId());
            // An area of 0 shows the unknown text; otherwise the trailing ㎡ sign alone is drawn at
            // 15sp, e.g. "120㎡" keeps "120" at the view's size.
            if (opportunityData.getDetail().getArea() == 0) {
                String unknownArea = getResources().getString(R.string.xwc_my_business_unknown);
                tvArea.setText(unknownArea);
            } else {
                String area = opportunityData.getDetail().getArea() + "㎡";
                SpannableString areaSpan = new SpannableString(area);
                areaSpan.setSpan(new AbsoluteSizeSpan(15, true), area.length() - 1, area.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvArea.setText(areaSpan);
            }
            // Rent text starts as the negotiable label or the bare amount; the unit is added later
            // depending on transfer type.
            StringBuffer sbRent = new StringBuffer();
            if (opportunityData.getRent().equals(BigDecimal.ZERO)) {
                sbRent.append(getResources().getString(R.string.xwc_my_publish_negotiable));
            } else {
                sbRent.append(opportunityData.getRent());
            }
            // Transfer type 1 shows the fee row, hides the rent icon and puts the unit in the rent
            // label, e.g. label rent(unit) over "5000"; other types append the unit to the value
            // instead.
            if (opportunityData.getTransferType() == 1) {
                llayoutTransferFee.setVisibility(View.VISIBLE);
                ivRent.setVisibility(View.GONE);
                tvRentMeasure.setText(getResources().getString(R.string.xwc_rent) + "(" + MeasureUnits.getRentUnit(getActivity(), opportunityData.getRentMeasure()) + ")");
            } else {
                llayoutTransferFee.setVisibility(View.GONE);
                ivRent.setVisibility(View.VISIBLE);
                tvRentMeasure.setText(getResources().getString(R.string.xwc_rent));
                sbRent.append(MeasureUnits.getRentUnit(getActivity(), opportunityData.getRentMeasure()));
            }
            tvRent.setText(sbRent.toString());
            // The transfer fee is only filled for type 1, the same case that makes its row
            // visible; a negotiable flag or an empty fee both show the negotiable text.
            if (opportunityData.getTransferType() == 1) {
                if (opportunityData.isTransferFeeNegotiable()) {
                    tvTransferFee.setText(getResources().getString(R.string.xwc_my_publish_negotiable));
                } else {
                    if (TextUtils.isEmpty(opportunityData.getTransferFee())) {
                        tvTransferFee.setText(getResources().getString(R.string.xwc_my_publish_negotiable));
                    } else {
                        String transferFee = opportunityData.getTransferFee() + getResources().getString(R.string.xw_unit_million_yuan);
                        SpannableString transferFeeSpan = new SpannableString(transferFee);
                        // The last two characters, the unit suffix, are drawn at 15sp while the
                        // number keeps the view's text size.
                        transferFeeSpan.setSpan(new AbsoluteSizeSpan(15, true), transferFee.length() - 2, transferFee.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        tvTransferFee.setText(transferFeeSpan);
                    }
                }
            }
            // The facility grid is shown only when the list has entries; an empty list hides the
            // whole facility block.
            if (opportunityData.getMatingFacilities().size() > 0) {
                llayoutMatingFacility.setVisibility(View.VISIBLE);
                MatingFacilityAdapter matingFacilityAdapter = new MatingFacilityAdapter(getActivity());
                matingFacilityAdapter.setData(opportunityData.getMatingFacilities());
                gridView.setAdapter(matingFacilityAdapter);
            } else {
                llayoutMatingFacility.setVisibility(View.GONE);
            }
            List<InfoItem> listInfo = new ArrayList<>();
            if (opportunityData.getTransferType() == 1) {
                // A state value of 0 adds nothing; any other value appends its name in parentheses
                // after the current business.
                String annalName = (opportunityData.getOperatingState().getValue() == 0 ? "" : "(" + getResources().getString(opportunityData.getOperatingState().getNameRes()) + ")");
                listInfo.add(new InfoItem("目前经营", opportunityData.getCurrentBusiness() + annalName));//目前经营
                listInfo.add(new InfoItem(getResources().getString(R.string.xwc_empty_transfer), opportunityData.getEmptyTransferText(getActivity())));
                // Only the first four characters of the remaining-period string serve as this
                // row's label.
                listInfo.add(new InfoItem(getResources().getString(R.string.xwc_my_publish_residual_contract_period).substring(0, 4),
                        ContractPeriod.getName(getActivity(), opportunityData.getContractPeriod())));//剩余租期
                if (!TextUtils.isEmpty(opportunityData.getSuitableIndustry())) {
                    listInfo.add(new InfoItem(getResources().getString(R.string.xwc_my_publish_suitable_industy), opportunityData.getSuitableIndustry()));//适合行业
                }
                StringBuffer sb = new StringBuffer();
                // Real rent is listed only when it is not zero, formatted as amount followed by
                // its own unit.
                if (!opportunityData.getRealRent().equals(BigDecimal.ZERO)) {
                    sb.append(opportunityData.getRealRent()).append(MeasureUnits.getRentUnit(getActivity(), opportunityData.getRealRentMeasure()));
                    listInfo.add(new InfoItem(getString(R.string.xwc_real_rent), sb.toString()));//实际租金
                }
            } else {
                // Non-transfer types list houses when present, then the contract period, then
                // suitable industry when present.
                if (!TextUtils.isEmpty(opportunityData.getHouses())) {
                    listInfo.add(new InfoItem(getResources().getString(R.string.xwc_houses), opportunityData.getHouses()));
                }
                listInfo.add(new InfoItem(getResources().getString(R.string.xwc_my_publish_contract_period),
                        ContractPeriod.getName(getActivity(), opportunityData.getContractPeriod())));//租期
                if (!TextUtils.isEmpty(opportunityData.getSuitableIndustry())) {
                    listInfo.add(new InfoItem(getResources().getString(R.string.xwc_my_publish_suitable_industy), opportunityData.getSuitableIndustry()));//适合行业
                }
            }
            InfoListAdapter infoListAdapter = new InfoListAdapter(getActivity());
            infoListAdapter.setData(listInfo);
            listView.setAdapter(infoListAdapter);
            // An address ending in "**" gets no right arrow; the click handler separately decides
            // whether the location opens.
            if (opportunityData.getDetail().getAddress().endsWith("**"))
                mapInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_mating_geo, 0, 0, 0);
            else
                mapInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_mating_geo, 0, R.drawable.xwc_right_gray_arrow, 0);
            mapInfo.setText(opportunityData.getDistrict() + opportunityData.getDetail().getAddress());
            if (!TextUtils.isEmpty(opportunityData.getDescription())) {
                tvDescribe.setVisibility(View.VISIBLE);
                exTvDescribe.setVisibility(View.VISIBLE);
                exTvDescribe.setContentText(opportunityData.getDescription());
            } else {
                tvDescribe.setVisibility(View.GONE);
                exTvDescribe.setVisibility(View.GONE);
            }
            DynamicInfoAdapter dynamicInfoAdapter = new DynamicInfoAdapter(getActivity());
            dynamicInfoAdapter.setData(opportunityData.getDynamics());
            dynamicLv.setAdapter(dynamicInfoAdapter);
            tvDynamicNum.setText("全部" + opportunityData.getDynamicCount() + "条");
            // Fewer than five entries hides the view-all link; zero entries also hide the section
            // and divider, e.g. three entries keep the section but no link, and five or more leave
            // section visibility unchanged.
            if (opportunityData.getDynamics().size() < 5) {
                tvDynamicNum.setVisibility(View.GONE);
                if (opportunityData.getDynamics().size() == 0) {
                    llDynamicDivider.setVisibility(View.GONE);
                    llayoutDynamic.setVisibility(View.GONE);
                } else {
                    llDynamicDivider.setVisibility(View.VISIBLE);
                    llayoutDynamic.setVisibility(View.VISIBLE);
                }
            } else {
                tvDynamicNum.setVisibility(View.VISIBLE);
            }
            StringBuffer sbName = new StringBuffer();
            // Only the contact name is bold; the agent suffix appended after it falls outside the
            // span and keeps normal style.
            sbName.append(opportunityData.getContactName()).append(opportunityData.isAgent() ? "(中介)" : "");
            SpannableString spannableString = new SpannableString(sbName.toString());
            spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                    0, opportunityData.getContactName().length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvName.setText(spannableString);
            dtvPhone.setText(opportunityData.getContactPhone());
            dtvName.setNameAndNumber(opportunityData.getContactName(), opportunityData.getContactPhone());
            // A phone containing "**" makes the call button unclickable and shows the alternate
            // icon.
            if (opportunityData.getContactPhone().contains("**")) {
                dtvName.setClickable(false);
                dtvName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_phone_info_not, 0, 0, 0);
            } else {
                dtvName.setClickable(true);
                dtvName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_phone_info, 0, 0, 0);
            }
            // The service call button appears only when a service phone is present.
            if (!TextUtils.isEmpty(opportunityData.getServicePhone())) {
                dtvCustomer.setNameAndNumber("好店助手", opportunityData.getServicePhone());
                dtvCustomer.setVisibility(View.VISIBLE);
            } else {
                dtvCustomer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // At or above the top the bar is fully transparent and past bannerHeight fully opaque; in
        // between alpha grows linearly, e.g. y = 250 with bannerHeight 500 gives 127.
        if (y <= 0) {
            tvTitle.setTextColor(Color.argb(0, 255, 255, 255));
            llayoutTitle.setBackgroundColor(Color.argb(0, 254, 68, 77));
            line.setBackgroundColor(Color.argb(0, 217, 217, 217));
        } else if (y > 0 && y <= bannerHeight) {
            float scale = (float) y / bannerHeight;
            float alpha = (255 * scale);
            tvTitle.setTextColor(Color.argb((int) alpha, 255, 255, 255));
            llayoutTitle.setBackgroundColor(Color.argb((int) alpha, 254, 68, 77));
            line.setBackgroundColor(Color.argb((int) alpha, 217, 217, 217));
        } else {
            tvTitle.setTextColor(Color.argb(255, 255, 255, 255));
            llayoutTitle.setBackgroundColor(Color.argb(255, 254, 68, 77));
            line.setBackgroundColor(Color.argb(255, 217, 217, 217));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                super.goBack();
                break;
            case R.id.iv_share:
                if (opportunityData != null) {
                    // Falls back to the app's shared image when the opportunity has no photos;
                    // otherwise the first photo is used.
                    String photo = AppConfig.getShareImageUrl();
                    if (opportunityData.getDetail() != null && opportunityData.getDetail().getPhotos() != null && opportunityData.getDetail().getPhotos().length > 0) {
                        photo = opportunityData.getDetail().getPhotos()[0].getUrl();
                    }
                    String accessToken = UserController.getInstance().getUserInfo().getSessionId();
                    StringBuffer sbKeyword = new StringBuffer();
                    // Keyword is title, area in square metres, share keyword and current business,
                    // joined by commas.
                    sbKeyword.append(opportunityData.getTitle() + ",")
                            .append(opportunityData.getDetail().getArea() + "平米,")
                            .append(opportunityData.getShareKeyword(getActivity()) + ",")
                            .append(opportunityData.getCurrentBusiness());
                    String keyword = sbKeyword.toString();
                    String des = opportunityData.getDescription();
                    String desDetail = "";
                    if (!TextUtils.isEmpty(des)) {
                        // Descriptions of 25 characters or more are cut to their first 25, e.g. a
                        // 40-character text keeps 25; shorter ones pass whole and a missing one
                        // gives "".
                        desDetail = des.length() >= 25 ? des.substring(0, 25) : des;
                    }
                    String desUrl = AppConfig.getOpportunityUrl(opportunityData.getId());
                    ShareHelper.share(getActivity(), photo, accessToken, keyword, desDetail, desUrl);
                }
                break;
            case R.id.iv_remark:
                if (opportunityData != null)
                    ServiceRecordController.getInstance().openRecordList(RecommendInfoTransferFragment.this, opportunityData.getId(), 0);
                break;
            case R.id.tv_recommend:
                if (opportunityData != null)
                    RecommendController.getInstance().recommend(activity, opportunityData.getId(), originalOpportunityId, 0, 2, PluginType.TransferShop);
                break;
            case R.id.tv_dynamic_num:
                if (opportunityData != null)
                    OpportunityController.getInstance().gotoDynamicList(getActivity(), opportunityData.getId());
                break;
            case R.id.tv_report:
                if (opportunityData != null)
                    ReportController.getInstance().gotoReport(RecommendInfoTransferFragment.this, "1", opportunityData.getId(), 600);
                break;
            case R.id.tv_addres_location:
                // The map opens only when the contact phone has no "**" in it, and it receives the
                // displayed address text.
                if (opportunityData != null && !opportunityData.getContactPhone().contains("**")) {
                    AddressPickerController.getInstance().showLocation(getActivity(), opportunityData.getLocation(), mapInfo.getText().toString());
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-hides the base title bar each time the page returns, matching the call in onCreate.
        super.hideTitleBar();
    }

    private int dpToPx(float value) {
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating so the result rounds to the nearest pixel, e.g. 250dp at
        // density 1.5 gives 375.
        return (int) (value * scale + 0.5f);
    }

    /**
     * One label and value row of the info list built in bindData.
     */
    private class InfoItem {
        String label;
        String content;

        public InfoItem(String label, String content) {
            this.label = label;
            this.content = content;
        }
    }

    /**
     * Lists the opportunity's dynamic entries with content, nickname and formatted time.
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
            View view = holder.getView(R.id.item_line);
            // The separator line is hidden only on the last row, e.g. with three items position 2
            // hides it.
            if ((holder.getPosition() + 1) == getCount()) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Renders the InfoItem rows built in bindData.
     */
    public class InfoListAdapter extends BaseListAdapter<InfoItem> {

        public InfoListAdapter(Context context) {
            super(context, null, R.layout.xwc_layout_opportunity_list_item);
        }

        @Override
        public void convert(ViewHolder holder, InfoItem opportunityInfo) {
            TextView tvLabel = (TextView) holder.getView(R.id.tv_label);
            TextView tvContent = (TextView) holder.getView(R.id.tv_content);
            // An empty label hides its view so the content stands alone; the text is set either
            // way.
            if (!TextUtils.isEmpty(opportunityInfo.label)) {
                tvLabel.setVisibility(View.VISIBLE);
            } else {
                tvLabel.setVisibility(View.GONE);
            }
            tvLabel.setText(opportunityInfo.label);
            tvContent.setText(opportunityInfo.content);
        }

    }

    /**
     * Grid cells for facilities, each with the facility's icon and name.
     */
    public class MatingFacilityAdapter extends BaseListAdapter<FacilityItem> {

        public MatingFacilityAdapter(Context context) {
            super(context, null, R.layout.xwc_layout_mating_grid_item);
        }

        @Override
        public void convert(ViewHolder holder, FacilityItem facilityItem) {
            ImageView iv = (ImageView) holder.getView(R.id.iv);
            TextView tv = (TextView) holder.getView(R.id.tv);
            iv.setImageResource(facilityItem.getIconRes());
            tv.setText(facilityItem.getName());
        }
    }

    private void shareShopCard() {
        // LinkedHashMap keeps insertion order, so the dialog rows appear in the order the puts
        // below run.
        LinkedHashMap<String, String> propertiesMap = new LinkedHashMap<>();
        // The first row depends on the detail type: the transfer type pairs the operation label
        // with current business plus a transfer suffix; any other type uses the trade label with
        // the rental text.
        propertiesMap.put(
                opportunityData.getDetail().getType() == TransferType.Transfer.getValue() ? getString(R.string.xwc_transfer_shop_type_of_operation)
                        : getString(R.string.xwc_transfer_shop_trade_type),
                opportunityData.getDetail().getType() == TransferType.Transfer.getValue() ? opportunityData.getCurrentBusiness() + "转让" : getString(R.string.xwc_my_publish_shop_rental_business));
        propertiesMap.put(getString(R.string.xwc_transfer_shop_suitable_name), opportunityData.getDetail().getSuitNameString());
        propertiesMap.put(getString(R.string.xwc_my_business_area), opportunityData.getDetail().getArea() + getResources().getString(R.string.xw_unit_area));//店铺面积
        // compareTo ignores scale, so any zero rent, such as 0.00, is shown as negotiable.
        if(opportunityData.getDetail().getRent().compareTo(new BigDecimal(0)) == 0) {
            propertiesMap.put(getString(R.string.xwc_transfer_shop_rent), getString(R.string.xwc_my_publish_negotiable));//租金
        } else {
            propertiesMap.put(getString(R.string.xwc_transfer_shop_rent), DateUtils.formatRent(getActivity(),opportunityData.getDetail().getRent(),opportunityData.getDetail().getRentMeasure()));//租金
        }
        StringBuffer sb = new StringBuffer();
        // Same fee rule as bindData, but the unit is plain text here without a size span.
        if (opportunityData.isTransferFeeNegotiable()) {
            sb.append(getResources().getString(R.string.xwc_my_publish_negotiable));
        } else {
            if (TextUtils.isEmpty(opportunityData.getTransferFee())) {
                sb.append(getResources().getString(R.string.xwc_my_publish_negotiable));
            } else {
                sb.append(opportunityData.getTransferFee() + getResources().getString(R.string.xw_unit_million_yuan));
            }
        }
        propertiesMap.put(getString(R.string.xwc_transfer_shop_fee), sb.toString());//转让费
        propertiesMap.put(getString(R.string.xwc_transfer_shop_area), opportunityData.getDetail().getDistrictForId());//区域
        // The facilities row is added only when the built text is not blank after trimming.
        if (!TextUtils.isEmpty(opportunityData.getDetail().getPeropertiesMatingString2(getActivity()).toString().trim()))
            propertiesMap.put(getString(R.string.xwc_my_publish_property_facilities3), opportunityData.getDetail().getPeropertiesMatingString2(getActivity()).toString());//房屋配套设施
        propertiesMap.put(getString(R.string.xwc_transfer_shop_detail), AppConfig.getOpportunityUrl(opportunityData.getId()));  //店铺详情
        // A missing description is replaced by the placeholder string, so the row is always
        // present.
        propertiesMap.put(
                getString(R.string.xwc_transfer_shop_descriptiondolt),
                TextUtils.isEmpty(opportunityData.getDescription()) ? getString(R.string.xwc_my_publish_common_null)
                        : opportunityData.getDescription()
        );//店铺描述
        // The dialog gets title, slogan, contact name and phone besides the ordered property rows.
        InfoDialogController.getInstance().showInfoDialog(
                getActivity(),
                opportunityData.getTitle(),
                opportunityData.getDetail().getSlogan(),
                opportunityData.getContactName(),
                opportunityData.getContactPhone(),
                propertiesMap);
    }
}
