/*
 * Shows the detail page of a store-finding opportunity that the user can recommend, share, report
 * or annotate. Once the view is created, it asks OpportunityController to load the detail for
 * opportunityId. The success callback stores the resulting OpportunityData in opportunity, and
 * bindData fills every section from it through the three inner adapters. Because opportunity stays
 * null until that load returns, click handlers check it before use. A Recommend_Add result for the
 * same id, or a failure with one specific error code, makes RecommendController mark the
 * opportunity as recommended.
 */
package com.xw.customer.view.recommendation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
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
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.PluginType;
import com.xw.common.util.DateUtils;
import com.xw.common.util.ShareHelper;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.ExpandableTextView;
import com.xw.common.widget.NoScrollGridView;
import com.xw.common.widget.NoScrollListView;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.CustomerAction;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.controller.ServiceRecordController;
import com.xw.customer.controller.InfoDialogController;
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
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.share.ShareParameter;
import com.xw.share.ShareManager;
import com.xw.share.ShareListener;
import com.xw.share.platform.SharePlatform;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 类描述：推荐详情-找店
 */
public class RecommendInfoSitingFragment extends BaseViewFragment implements View.OnClickListener, ObservableScrollView.ScrollViewListener {
    /**
     * Set from getActivity() in onCreate; it is the context passed to
     * RecommendController.recommend when the recommend text is tapped.
     */
    private FragmentActivity activity;
    /**
     * Id of the opportunity to show. It is read from the activity bundle, replaced by saved state
     * when that exists, and is the key for loadDetail.
     */
    private int opportunityId;
    /**
     * Passed unchanged to recommend() and markRecommended(); this class never reads it for
     * anything else.
     */
    private int originalOpportunityId;
    /**
     * Null until the Opportunity_Frag_Detail request succeeds, so every onClick branch that reads
     * it checks for null first.
     */
    private OpportunityData opportunity;

    @ViewInject(id = R.id.iv_back)
    private ImageView backButton;

    @ViewInject(id = R.id.tv_bar_title)
    private TextView barTitle;

    @ViewInject(id = R.id.iv_share)
    private ImageView shareButton;

    @ViewInject(id = R.id.iv_remark)
    private ImageView remarkButton;

    @ViewInject(id = R.id.scrollView)
    private ObservableScrollView scrollView;

    @ViewInject(id = R.id.tv_title)
    private TextView titleText;

    @ViewInject(id = R.id.tv_num_time)
    private TextView numTimeText;

    @ViewInject(id = R.id.tv_recommend)
    private TextView recommendText;

    @ViewInject(id = R.id.tv_area)
    private TextView areaText;

    @ViewInject(id = R.id.listView)
    private NoScrollListView listView;

    @ViewInject(id = R.id.tv_expect_district)
    private TextView expectDistrictText;

    @ViewInject(id = R.id.tv_mating)
    private TextView matingText;

    @ViewInject(id = R.id.gridView)
    private NoScrollGridView matingGridView;

    @ViewInject(id = R.id.line_mating)
    private View matingLine;

    @ViewInject(id = R.id.tv_describe)
    private TextView describeText;

    @ViewInject(id = R.id.ex_tv_describe)
    private ExpandableTextView expandableDescribe;

    @ViewInject(id = R.id.dynamic_lv)
    private NoScrollListView dynamicListView;

    @ViewInject(id = R.id.dynamic_divider)
    private LinearLayout dynamicDivider;

    @ViewInject(id = R.id.llayout_dynamic)
    private LinearLayout dynamicLayout;

    @ViewInject(id = R.id.tv_dynamic_num)
    private TextView dynamicNumText;

    @ViewInject(id = R.id.tv_report)
    private TextView reportText;

    @ViewInject(id = R.id.tv_customer)
    private CallPhoneButton customerPhoneButton;

    @ViewInject(id = R.id.iv_callphone)
    private CallPhoneButton phoneButton;

    @ViewInject(id = R.id.tv_name)
    private TextView nameText;

    @ViewInject(id = R.id.tv_phone)
    private TextView phoneText;

    /**
     * Set in initTitleBar to 250 dp in pixels; onScrolled divides the scroll offset by it to get
     * the title fade.
     */
    private int titleScrollThreshold;// Title栏头部滑动阀值

    /**
     * Subscribes to exactly these two actions, so they are the only results that reach
     * updateViewWithSuccessData and updateViewWithFailData.
     */
    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(OpportunityController.getInstance(), CustomerAction.Opportunity_Frag_Detail);
        super.registerControllerAction(RecommendController.getInstance(), CustomerAction.Recommend_Add);

    }

    /**
     * The detail request starts only here, after the content view and its injected fields exist;
     * bindData runs later from the success callback.
     */
    @Override
    public void onViewCreatedComplete(View viewCreated, Bundle savedInstanceState, Object obj) {
        super.showNormalView();
        super.hideTitleBar();
        OpportunityController.getInstance().loadDetail(opportunityId);
    }

    /**
     * Saves both ids so that onCreate can restore them after the fragment is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("OPPORTUNITY_ID", opportunityId);
        outState.putInt("original_OpportunityId", originalOpportunityId);
    }

    //这个方法是在实列化fragment之后会自动调用的一个方法
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Values from the launching bundle come first; saved instance state, when present,
        // overwrites them below.
        Bundle bundle = getActivityParamBundle();//这个方法用于获取activity或者fragment传过来的值
        if (bundle != null) {
            opportunityId = bundle.getInt(BundleKeys.OPPORTUNITY_ID);
            originalOpportunityId = bundle.getInt("original_OpportunityId");
        }

        // A non-null savedInstanceState means the fragment is being recreated, so its ids replace
        // the ones from the bundle.
        if (savedInstanceState != null) {
            opportunityId = savedInstanceState.getInt(BundleKeys.OPPORTUNITY_ID);
            originalOpportunityId = savedInstanceState.getInt("original_OpportunityId");

        }

        super.hideTitleBar();
    }

    /**
     * The Recommend_Add branch reacts only when the request's KEY_ID equals the shown
     * opportunity's id, which filters out results for other opportunities.
     */
    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType, ResponseData responseData, Bundle parameter) {
        if (CustomerAction.Opportunity_Frag_Detail.matches(actionType)) {
            super.showNormalView();
            opportunity = (OpportunityData) responseData;
            bindData();
        } else if (CustomerAction.Recommend_Add.matches(actionType) &&
                parameter != null &&
                opportunity.getId() == parameter.getInt(BundleKeys.KEY_ID)) {
            RecommendController.getInstance().markRecommended(opportunity.getId(),originalOpportunityId);
        }
    }

    /**
     * A failed detail load shows a toast and the normal view, so the page stays unfilled. A
     * Recommend_Add failure with code -30596 for the same id is handled like a success and marks
     * the opportunity recommended.
     */
    @Override
    public void updateViewWithFailData(RequestAction requestAction, ActionType actionType, ErrorInfo errorInfo, Bundle parameter) {
        if (CustomerAction.Opportunity_Frag_Detail.matches(actionType)) {
            showToast(errorInfo);
            super.showNormalView();
        } else if (CustomerAction.Recommend_Add.matches(actionType) && errorInfo.getCode() == -30596 &&
                parameter != null && opportunity.getId() == parameter.getInt(BundleKeys.KEY_ID)) {
            RecommendController.getInstance().markRecommended(parameter.getInt(BundleKeys.KEY_ID), originalOpportunityId);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent; the base class decides where the returned root
        // goes.
        View rootView = inflater.inflate(R.layout.xwc_frag_recommendinfo_siting, null);
        // 初始化View和监听事件
        initViews(rootView);
        initListeners();
        initTitleBar();

        return rootView;
    }

    /**
     * 初始化Views
     */
    private void initViews(View rootView) {
        // Fills every @ViewInject field from rootView; all later code in this class relies on
        // these fields being set.
        ViewInjector.inject(this, rootView);

        // The description collapses to 5 lines behind an expand-all button.
        // setShouldCollapse(false) is set last, after the text and button styling.
        expandableDescribe.setCollapseMaxLine(5);
        expandableDescribe.getContentTextView().setTextColor(getResources().getColor(R.color.xw_color_gray3));
        expandableDescribe.getContentTextView().setTextSize(16);
        expandableDescribe.getContentTextView().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        expandableDescribe.getChangeButton().setTextColor(Color.rgb(0, 0x91, 0xDE));
        expandableDescribe.getChangeButton().setTextSize(16);
        expandableDescribe.getChangeButton().setBackgroundColor(getResources().getColor(R.color.xw_transparent));
        expandableDescribe.setExpandString(R.string.xw_expand_all);
        expandableDescribe.setShouldCollapse(false);
    }

    /**
     * 初始化监听事件
     */
    private void initListeners() {
        // The fragment listens to the scroll view for the title fade and handles all clicks in
        // onClick.
        scrollView.setScrollViewListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        reportText.setOnClickListener(this);
        // Only an icon is set on the customer-service button here; its name and number are set
        // later in bindData.
        customerPhoneButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.xwc_ic_customer_info, 0, 0);
        dynamicNumText.setOnClickListener(this);
        remarkButton.setOnClickListener(this);
        recommendText.setOnClickListener(this);

        matingGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the grid cell at position 4 opens the whole facilities list. Taps on every other cell
                // do nothing.
                if (position == 4) {
                    OpportunityController.getInstance().gotoMatingFacility(RecommendInfoSitingFragment.this, opportunity.getMatingFacilities(), 1);
                }
            }
        });

        // 第三方分享添加回调
        ShareManager.getInstance().setShareListener(new ShareListener() {
            @Override
            public void onShare(SharePlatform sharePlatform, ShareParameter parameter) {
                // Platforms are compared by enum name. SMS gets its text written into
                // parameter.content, while ForwardText opens the info dialog instead.
                if (sharePlatform.name().equals(SharePlatform.Sms.name())) {
                    StringBuffer shareTxt = new StringBuffer();
                    String sTargetUrl = AppConfig.getOpportunityUrl(opportunity.getId());
                    // The SMS text is the app name, title, slogan and detail URL. The slogan and
                    // its full stop are added only when the slogan is non-empty.
                    shareTxt.append(getResources().getString(R.string.xwc_reservation_app_name)).append("免费给您推荐找店客户:")
                            .append(opportunity.getTitle().trim() + "，")
                            .append(TextUtils.isEmpty(opportunity.getDetail().getSlogan()) ? "" : (opportunity.getDetail().getSlogan().trim() + "。"))
                            .append("查看详情:").append(sTargetUrl + ",")
                            .append("感兴趣赶紧联系找店客户吧。");
                    parameter.content = shareTxt.toString();
                } else if (sharePlatform.name().equals(SharePlatform.ForwardText.name())) {
                    shareShopDetail();
                }

                // Records a share statistic on every onShare callback, whatever the platform.
                StatisticsController.getInstance().recordShare(1, opportunity.getId(), 2);
            }
        });
    }

    /**
     * 标题栏初始化(默认透明，随滚动渐变)
     */
    private void initTitleBar() {
        // Alpha 0 makes the bar title invisible until the user scrolls.
        barTitle.setTextColor(Color.argb(0, 0x42, 0x42, 0x42));
        // For example, at density 2.0 this gives 500 px.
        titleScrollThreshold = dpToPx(250);
    }

    private void bindData() {
        if (opportunity != null) {
            // With status 2, a SigningIconSpan covers the last character of the title, from
            // length-1 to length. The plain title goes to the bar title.
            SpannableString ss = new SpannableString(opportunity.getTitle());
            if (opportunity.getStatus() == 2) {
                ss.setSpan(new SigningIconSpan(getActivity(), R.drawable.xwc_ic_signing_middle),
                        opportunity.getTitle().length() - 1,
                        opportunity.getTitle().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            titleText.setText(ss);
            barTitle.setText(opportunity.getTitle());
            // Builds the formatted create time, the refresh suffix and the id on one line.
            String numTimeStr = DateUtils.formatTime(getActivity(), opportunity.getCreateTime()) + getString(R.string.xw_option_refresh) +
                    "   编号:" + opportunity.getId();
            numTimeText.setText(numTimeStr);

            // Both bounds at 0 show the unknown text. Otherwise, for min 50 and max 100, the text
            // is "50-100㎡" and only its last character, ㎡, is drawn at 15 dip.
            if (opportunity.getDetail().getMinArea() == 0 && opportunity.getDetail().getMaxArea() == 0) {
                String areaStr = getString(R.string.xwc_my_business_unknown);
                areaText.setText(areaStr);
            } else {
                String areaStr = opportunity.getDetail().getMinArea()
                        + "-" + opportunity.getDetail().getMaxArea() + "㎡";
                SpannableString areaStrBd = new SpannableString(areaStr);
                AbsoluteSizeSpan areaSpan = new AbsoluteSizeSpan(15, true);
                areaStrBd.setSpan(areaSpan, areaStr.length() - 1, areaStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                areaText.setText(areaStrBd);
            }

            // The rows are rent, an optional door width, property type and industry, in that
            // order. Door width is added only when it is non-empty.
            List<InfoItem> itemList = new ArrayList<>();
            StringBuffer rentString = new StringBuffer();
            // Rents are compared as the string "0". Both being "0" shows the negotiable text;
            // otherwise the text is min-max plus the unit from getRentUnit.
            if ("0".equals(opportunity.getMinRent()) && "0".equals(opportunity.getMaxRent())) {
                rentString.append(getResources().getString(R.string.xwc_my_publish_negotiable));
            } else {
                rentString.append(opportunity.getMinRent() + "-").append(opportunity.getMaxRent()).append(MeasureUnits.getRentUnit(getActivity(), opportunity.getRentMeasure()));
            }
            itemList.add(new InfoItem(getResources().getString(R.string.xwc_rent), rentString.toString()));
            if(!TextUtils.isEmpty(opportunity.getDoorWidth())){
                itemList.add(new InfoItem(getResources().getString(R.string.xwc_my_publish_door_width), opportunity.getDoorWidth() + getString(R.string.xw_unit_mi)));
            }
            itemList.add(new InfoItem(getResources().getString(R.string.xwc_service_add_property_type), opportunity.getPropertyType()));
            itemList.add(new InfoItem(getResources().getString(R.string.xwc_service_add_siting_industry), opportunity.getIndustry()));
            InfoListAdapter infoListAdapter = new InfoListAdapter(getActivity());
            infoListAdapter.setData(itemList);
            listView.setAdapter(infoListAdapter);

            expectDistrictText.setText(opportunity.getDistrict());

            // An empty facility list hides the heading, grid and divider line together. A
            // non-empty list shows all three and builds a new adapter.
            if (opportunity.getMatingFacilities().size() > 0) {
                matingText.setVisibility(View.VISIBLE);
                matingGridView.setVisibility(View.VISIBLE);
                MatingGridAdapter matingGridAdapter = new MatingGridAdapter(getActivity());
                matingGridAdapter.setData(opportunity.getMatingFacilities());
                matingGridView.setAdapter(matingGridAdapter);
                matingLine.setVisibility(View.VISIBLE);
            } else {
                matingText.setVisibility(View.GONE);
                matingGridView.setVisibility(View.GONE);
                matingLine.setVisibility(View.GONE);
            }

            // The description title and the expandable text are shown or hidden together,
            // depending on whether the description is empty.
            if (!TextUtils.isEmpty(opportunity.getDescription())) {
                describeText.setVisibility(View.VISIBLE);
                expandableDescribe.setVisibility(View.VISIBLE);
                expandableDescribe.setContentText(opportunity.getDescription());
            } else {
                describeText.setVisibility(View.GONE);
                expandableDescribe.setVisibility(View.GONE);
            }

            // The adapter shows only the dynamics sent with the detail; the "all N" link gives the
            // full count from getDynamicCount.
            DynamicInfoAdapter adapter = new DynamicInfoAdapter(getActivity());
            adapter.setData(opportunity.getDynamics());
            dynamicListView.setAdapter(adapter);

            dynamicNumText.setText("全部" + opportunity.getDynamicCount() + "条");
            // With fewer than 5 dynamics the "all" link is hidden, and with 0 the whole section is
            // hidden too. With 5 or more only the link is shown, and the divider and layout keep
            // their current visibility.
            if (opportunity.getDynamics().size() < 5) {
                dynamicNumText.setVisibility(View.GONE);
                if (opportunity.getDynamics().size() == 0) {
                    dynamicDivider.setVisibility(View.GONE);
                    dynamicLayout.setVisibility(View.GONE);
                } else {
                    dynamicDivider.setVisibility(View.VISIBLE);
                    dynamicLayout.setVisibility(View.VISIBLE);
                }

            } else {
                dynamicNumText.setVisibility(View.VISIBLE);
            }

            // Agents get the "(中介)" suffix. The bold span runs from 0 to the contact name's
            // length, so the suffix stays regular.
            String nameText2 = opportunity.getContactName() + (opportunity.isAgent() ? "(中介)" : "");
            SpannableString nameBd = new SpannableString(nameText2);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            nameBd.setSpan(boldSpan, 0, opportunity.getContactName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            nameText.setText(nameBd);

            phoneText.setText(opportunity.getContactPhone());
            phoneButton.setNameAndNumber(opportunity.getContactName(), opportunity.getContactPhone());
            // A phone number containing "**" is treated as masked: the call button is made
            // unclickable and shows the alternative icon.
            if (opportunity.getContactPhone().contains("**")) {
                phoneButton.setClickable(false);
                phoneButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_phone_info_not, 0, 0, 0);
            } else {
                phoneButton.setClickable(true);
                phoneButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_phone_info, 0, 0, 0);
            }

            // The customer-service button is shown only when a service phone is present.
            if (!TextUtils.isEmpty(opportunity.getServicePhone())) {
                customerPhoneButton.setNameAndNumber("示例公司", opportunity.getServicePhone());
                customerPhoneButton.setVisibility(View.VISIBLE);
            } else {
                customerPhoneButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScrolled(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
        // For example, with a threshold of 500 and y=250, scale is 0.5 and alpha is 127.5, cast to
        // 127. At y≤0 the title is transparent, and beyond the threshold it is fully opaque.
        if (y <= 0) {
            barTitle.setTextColor(Color.argb(0, 255, 255, 255));
        } else if (y > 0 && y <= titleScrollThreshold) {
            float scale = (float) y / titleScrollThreshold;
            float alpha = (255 * scale);
            barTitle.setTextColor(Color.argb((int) alpha, 255, 255, 255));
        } else {
            barTitle.setTextColor(Color.argb(255, 255, 255, 255));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                if (opportunity != null) {
                    // Share text is title, area range, rent and industry, separated by commas.
                    // Unlike bindData, the area is always printed as min-max, and negotiable rent
                    // uses its own string.
                    StringBuffer sbRent = new StringBuffer();
                    if ("0".equals(opportunity.getMinRent()) && "0".equals(opportunity.getMaxRent())) {
                        sbRent.append(getResources().getString(R.string.xwc_my_business_rent_negotiable));
                    } else {
                        sbRent.append(opportunity.getMinRent() + "-").append(opportunity.getMaxRent()).append(MeasureUnits.getRentUnit(getActivity(), opportunity.getRentMeasure()));
                    }
                    StringBuffer shareTxt = new StringBuffer();
                    shareTxt.append(opportunity.getTitle() + ",")
                            .append(opportunity.getDetail().getMinArea() + "-" + opportunity.getDetail().getMaxArea() + "平米" + ",")
                            .append(sbRent.toString() + ",")
                            .append(opportunity.getIndustry() );
                    ShareHelper.share(getActivity(), "",
                            UserController.getInstance().getUserInfo().getAccount(),
                            shareTxt.toString(),
                            opportunity.getDescription().length() >= 25 ? opportunity.getDescription().substring(0, 25) : opportunity.getDescription(),
                            AppConfig.getOpportunityUrl(opportunity.getId()));
                }
                break;
            case R.id.iv_remark:
                if (opportunity != null) {
                    // Opens the record list for this opportunity's id.
                    ServiceRecordController.getInstance().openRecordList(this, opportunity.getId(), 0);
                }
                break;
            case R.id.tv_recommend:
                if (opportunity != null) {
                    // The argument order passed to recommend() is activity, id,
                    // originalOpportunityId, 0, 2, FindShop; its result comes back as
                    // Recommend_Add.
                    RecommendController.getInstance().recommend(activity, opportunity.getId(),originalOpportunityId,0, 2, PluginType.FindShop);
                }
                break;
            case R.id.iv_back:
                super.goBack();
                break;
            case R.id.tv_dynamic_num:
                if (opportunity != null) {
                    OpportunityController.getInstance().gotoDynamicList(getActivity(), opportunity.getId());
                }
                break;
            case R.id.tv_report:
                if (opportunity != null) {
                    // Passes this fragment as the caller, with type "1", the opportunity id and
                    // the value 600 to the report screen.
                    ReportController.getInstance().gotoReport(this, "1", opportunity.getId(), 600);
                }
                break;
            default:
                break;
        }
    }

    private int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 250 dp at density
        // 2.625 gives 656.25, plus 0.5 is 656.75, which becomes 656.
        float scale = getActivity().getResources().getDisplayMetrics().density;
        int px = (int) (dp * scale + 0.5f);
        return px;
    }

    private void shareShopDetail() {
        // The LinkedHashMap keeps insertion order, so the dialog rows appear in the order they are
        // added below.
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put(getString(R.string.xwc_transfer_shop_type_of_operation), opportunity.getDetail().getBizCategoryForId());
        linkedHashMap.put(getString(R.string.xwc_my_business_area),
                opportunity.getDetail().getMinArea() + "-" + opportunity.getDetail().getMaxArea() + getResources().getString(R.string.xw_unit_area));
        linkedHashMap.put(getString(R.string.xwc_transfer_shop_rent),
                opportunity.getMinRent() + "-" + opportunity.getMaxRent() + MeasureUnits.getRentUnit(getActivity(), opportunity.getRentMeasure()));
        linkedHashMap.put(getString(R.string.xwc_my_publish_district), opportunity.getDetail().getAreaIdsNameString());
        // The facilities row is added only when the facilities string is non-empty; an empty
        // description falls back to the null-text string.
        if (!TextUtils.isEmpty(opportunity.getDetail().getPeropertiesMatingString2(getActivity()).toString())) {
            linkedHashMap.put(getString(R.string.xwc_my_publish_property_facilities3), opportunity.getDetail().getPeropertiesMatingString2(getActivity()).toString());
        }
        linkedHashMap.put(getString(R.string.xwc_transfer_shop_detail), AppConfig.getOpportunityUrl(opportunity.getId()));
        linkedHashMap.put(getString(R.string.xwc_transfer_shop_descriptiondolt), TextUtils.isEmpty(opportunity.getDescription()) ?
                getString(R.string.xwc_my_publish_common_null) :
                opportunity.getDescription());

        // Shows title, slogan, contact name and phone, plus the ordered rows, in a dialog on the
        // hosting activity.
        InfoDialogController.getInstance().showInfoDialog(
                getActivity(),
                opportunity.getTitle(),
                opportunity.getDetail().getSlogan(),
                opportunity.getContactName(),
                opportunity.getContactPhone(), linkedHashMap);

    }

    /**
     * A label/value pair for one row of the info list; bindData builds these from string resources
     * and opportunity fields.
     */
    private class InfoItem {
        String label;

        public InfoItem(String label, String value) {
            this.label = label;
            this.value = value;
        }

        String value;

    }

    /**
     * It is an inner, non-static class because convert reads the enclosing fragment's opportunity
     * to choose the industry icon.
     */
    public class InfoListAdapter extends BaseListAdapter<InfoItem> {

        public InfoListAdapter(Context context) {
            super(context, null, R.layout.xwc_layout_opportunity_list_item);
        }

        @Override
        public void convert(ViewHolder viewHolder, InfoItem data) {
            TextView labelText = (TextView) viewHolder.getView(R.id.tv_label);
            TextView contentText = (TextView) viewHolder.getView(R.id.tv_content);
            // An empty label hides the label view, and a non-empty one shows it again.
            if (TextUtils.isEmpty(data.label)){
                labelText.setVisibility(View.GONE);
            }else {
                labelText.setVisibility(View.VISIBLE);
            }
            labelText.setText(data.label);
            contentText.setText(data.value);
            // Clears any trailing icon first, so that only the row checked below gets one, even
            // when a row view is reused.
            contentText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

            // The row is matched by its label text. For that row, operate mode 2 or 3 adds one of
            // two trailing icons with 6 px padding, and any other mode adds no icon.
            if(data.label.equals("选址业态")){
                if(opportunity.getOperateMode() == 2){
                    contentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xwc_ic_join_in, 0);
                    contentText.setCompoundDrawablePadding(6);
                }else if(opportunity.getOperateMode() == 3){
                    contentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xwc_ic_directly, 0);
                    contentText.setCompoundDrawablePadding(6);
                }
            }

        }
    }

    /**
     * Each facility is shown as its icon resource above its name. The tap handling for the grid is
     * in initListeners.
     */
    public class MatingGridAdapter extends BaseListAdapter<FacilityItem> {

        public MatingGridAdapter(Context context) {
            super(context, null, R.layout.xwc_layout_mating_grid_item);
        }

        @Override
        public void convert(ViewHolder viewHolder, FacilityItem data) {
            ImageView imageView = (ImageView) viewHolder.getView(R.id.iv);
            TextView textView = (TextView) viewHolder.getView(R.id.tv);

            imageView.setImageResource(data.getIconRes());
            textView.setText(data.getName());
        }
    }

    /**
     * Each item shows content, nickname and formatted time from one confirm-history entry.
     */
    public class DynamicInfoAdapter extends BaseListAdapter<ResourceConfirmHistoryItemBean> {

        public DynamicInfoAdapter(Context context) {
            super(context, null, R.layout.xwc_layout_opportunity_dynamic_info_item);
        }

        @Override
        public void convert(ViewHolder viewHolder, ResourceConfirmHistoryItemBean data) {
            viewHolder.setText(R.id.tv_content, data.content);
            viewHolder.setText(R.id.tv_name, data.nickname);
            viewHolder.setText(R.id.tv_time, DateUtils.formatTime(context, data.createTime));

            View lineView = viewHolder.getView(R.id.item_line);
            // The divider is hidden under the last item only; for example, with 3 items, position
            // 2 plus 1 equals getCount().
            if (viewHolder.getPosition() + 1 == getCount()) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
        }
    }
}
