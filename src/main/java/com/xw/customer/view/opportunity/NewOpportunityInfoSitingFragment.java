/*
 * Shows the detail page of one siting opportunity and lets the user share it, collect it, report
 * it and call its contacts. onCreate takes the opportunity id from the activity intent bundle or
 * from saved state, and onViewCreatedComplete asks OpportunityController for the detail. Results
 * come back through updateViewWithSuccessData and updateViewWithFailData for the actions
 * registered in onRegisterControllerActions. A successful detail is stored, drawn by bindData, and
 * then followed by a request for the collect state, whose answer sets collectionInfo. onScrolled
 * fades the custom title text in as the page scrolls, onClick sends each tap to the matching
 * controller, and the three inner adapters draw the info rows, dynamics and facility grid.
 */
package com.xw.customer.view.opportunity;

import android.content.Context;
import android.content.Intent;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.image.loader.ImageResizer;
import com.xw.common.config.AppConfig;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.util.DateUtils;
import com.xw.common.util.ShareHelper;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.ExpandableTextView;
import com.xw.common.widget.NoScrollGridView;
import com.xw.common.widget.NoScrollListView;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerAction;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.controller.StatisticsController;
import com.xw.customer.controller.UserController;
import com.xw.customer.controller.CollectController;
import com.xw.customer.controller.EmployeeController;
import com.xw.customer.controller.ReportController;
import com.xw.customer.protocolbean.myresource.confirmhistory.ResourceConfirmHistoryItemBean;
import com.xw.customer.ui.widget.ObservableScrollView;
import com.xw.customer.ui.widget.SigningIconSpan;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.collection.CollectionViewData;
import com.xw.customer.viewdata.opportunity.FacilityItem;
import com.xw.customer.viewdata.opportunity.OpportunityData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.share.ShareManager;
import com.xw.share.ShareListener;
import com.xw.share.ShareParameter;
import com.xw.share.platform.SharePlatform;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 机会详情(选址业态)页面
 */
public class NewOpportunityInfoSitingFragment extends BaseViewFragment implements View.OnClickListener, ObservableScrollView.ScrollViewListener {

    /**
     * 机会ID
     */
    private int opportunityId;
    /**
     * 机会详情数据
     */
    private OpportunityData opportunityInfo;

    /**
     * Non-null means the opportunity counts as collected: onClick then cancels instead of
     * collecting, and onScrolled picks the icon from it. It is set after a collect succeeds or a
     * Collect_Get succeeds, and cleared after a cancel or a failed Collect_Get.
     */
    private CollectionViewData collectionInfo;

    @ViewInject(id = R.id.iv_back)
    private ImageView backButton;

    @ViewInject(id = R.id.tv_bar_title)
    private TextView titleBarText;

    @ViewInject(id = R.id.iv_share)
    private ImageView shareButton;

    @ViewInject(id = R.id.iv_collection)
    private ImageView collectionButton;

    @ViewInject(id = R.id.scrollView)
    private ObservableScrollView scrollView;

    /**
     * 标题
     */
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;

    /**
     * 编号 + 刷新时间
     */
    @ViewInject(id = R.id.tv_num_time)
    private TextView numTimeText;

    /**
     * 需求面积
     */
    @ViewInject(id = R.id.tv_area)
    private TextView areaText;

    /**
     * 需求信息（租金、开间）listview
     */
    @ViewInject(id = R.id.listView)
    private NoScrollListView infoListView;

    /**
     * 期望区域
     */
    @ViewInject(id = R.id.tv_expect_district)
    private TextView districtText;

    @ViewInject(id = R.id.tv_mating)
    private TextView matingText;

    /**
     * 期望商圈配套设施
     */
    @ViewInject(id = R.id.gridView)
    private NoScrollGridView matingGridView;
    @ViewInject(id = R.id.line_mating)
    private View matingLine;

    /**
     * 描述
     */
    @ViewInject(id = R.id.tv_describe)
    private TextView describeText;

    /**
     * 描述
     */
    @ViewInject(id = R.id.ex_tv_describe)
    private ExpandableTextView describeExpandableText;

    /**
     * 动态列表
     */
    @ViewInject(id = R.id.dynamic_lv)
    private NoScrollListView dynamicListView;

    @ViewInject(id = R.id.dynamic_divider)
    private LinearLayout dynamicDivider;

    @ViewInject(id = R.id.llayout_dynamic)
    private LinearLayout dynamicLayout;

    /**
     * 查看全部X条
     */
    @ViewInject(id = R.id.tv_dynamic_num)
    private TextView dynamicNumText;

    @ViewInject(id = R.id.tv_report)
    private TextView reportText;

    @ViewInject(id = R.id.v_sty_line_top)
    private View styleLineTop;

    @ViewInject(id = R.id.v_sty_line_bottom)
    private View styleLineBottom;

    @ViewInject(id = R.id.ll_report)
    private LinearLayout reportLayout;

    /**
     * 电话联系人
     */
    @ViewInject(id = R.id.tv_name)
    private TextView nameText;

    /**
     * 电话联系人号码
     */
    @ViewInject(id = R.id.tv_phone)
    private TextView phoneText;

    /**
     * 点击拨打电话
     */
    @ViewInject(id = R.id.iv_callphone)
    private CallPhoneButton callPhoneButton;

    /**
     * 客户经理行
     */
    @ViewInject(id = R.id.llayout_customer)
    private LinearLayout customerLayout;

    /**
     * 客户经理头像
     */
    @ViewInject(id = R.id.iv_icon_customer)
    private CircleImageView customerIcon;

    /**
     * 客户经理名字
     */
    @ViewInject(id = R.id.tv_name_customer)
    private TextView customerNameText;

    /**
     * 点击拨打电话(客户经理)
     */
    @ViewInject(id = R.id.tv_exclusive_customer)
    private CallPhoneButton exclusiveCustomerCallButton;
    /**
     * Scroll distance in pixels, 250dp converted in initTitleBar, over which the title bar text
     * goes from fully transparent to opaque.
     */
    private int titleFadeDistance;
    /**
     * True once the scroll has passed titleFadeDistance, false again at the top.
     */
    private boolean titleShown;

    @Override
    protected void onRegisterControllerActions() {
        // Only these actions are routed to the update callbacks below, which tell them apart with
        // matches().
        super.registerControllerAction(OpportunityController.getInstance(), CustomerAction.Opportunity_Frag_Detail);
        super.registerControllerAction(CollectController.getInstance(), CustomerAction.Collect_Opportunity, CustomerAction.Collect_Cancel, CustomerAction.Collect_Get);
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object dataObject) {
        // The dialog stays up until bindData finishes or the failure callback hides it.
        showLoadingDialog();
        super.hideTitleBar();
        // opportunityId must already be set by onCreate; if neither the intent nor saved state had
        // it, this requests id 0.
        OpportunityController.getInstance().loadDetail(opportunityId);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads back, so the page reloads the same opportunity after
        // recreation.
        outState.putInt("OPPORTUNITY_ID", opportunityId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id comes from a bundle nested under ExtraKeys.BUNDLE, not from the intent's
        // top-level extras.
        Intent intent = getActivityIntent();
        if (intent != null) {
            Bundle extras = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (extras != null) {
                opportunityId = extras.getInt("OPPORTUNITY_ID");
            }
        }
        // Saved state is read after the intent, so after recreation its value wins.
        if (savedInstanceState != null) {
            opportunityId = savedInstanceState.getInt("OPPORTUNITY_ID");
        }
        // The fragment draws its own bar inside the content layout, so the base title bar is
        // hidden here and again in onViewCreatedComplete and onResume.
        super.hideTitleBar();
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, ActionType actionType, ResponseData responseData, Bundle bundle) {
        if (CustomerAction.Opportunity_Frag_Detail.matches(actionType)) {
            super.showNormalView();
            // For the detail action the response is an OpportunityData; bindData works only from
            // this field.
            opportunityInfo = (OpportunityData) responseData;
            bindData();
            // The collect state is fetched only after the detail has arrived, so collectionButton
            // reflects it only from then on. TYPE_OPPORTUNITY (1) matches the type passed to cancelCollect
            // and the 1 passed to recordShare.
            CollectController.getInstance().requestCollectState(CollectController.TYPE_OPPORTUNITY, opportunityId);

        } else if (CustomerAction.Collect_Opportunity.matches(actionType)) {
            if (titleShown) {
                collectionButton.setImageResource(R.drawable.xwc_ic_collect_add_white);
            } else {
                collectionButton.setImageResource(R.drawable.xwc_ic_collect_add_white);
            }

            // A fresh empty object is stored only so collectionInfo becomes non-null; nothing in
            // this class reads its contents.
            collectionInfo = new CollectionViewData();
            hideLoadingDialog();
            showToast(getString(R.string.xwc_collection_success));

        } else if (CustomerAction.Collect_Get.matches(actionType)) {
            super.showNormalView();
            // The response itself becomes the collected marker, so a non-null response means
            // collected.
            collectionInfo = (CollectionViewData) responseData;
            collectionButton.setImageResource(R.drawable.xwc_ic_collect_add_white);

        } else if (CustomerAction.Collect_Cancel.matches(actionType)) {
            hideLoadingDialog();
            // Clearing it makes the next tap on the button collect again.
            collectionInfo = null;
            collectionButton.setImageResource(R.drawable.xwc_ic_collect_cancel_white);
            showToast(getString(R.string.xwc_collection_cancel_success));
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {
        // On a failed detail the views stay unbound and opportunityInfo stays null, so the click
        // handlers that check it do nothing and no collect state is requested.
        if (CustomerAction.Opportunity_Frag_Detail.matches(actionType)) {
            showToast(errorInfo);
            hideLoadingDialog();
            showNormalView();
        } else if (CustomerAction.Collect_Opportunity.matches(actionType)) {
            hideLoadingDialog();
            showToast(errorInfo);

        } else if (CustomerAction.Collect_Get.matches(actionType)) {
            super.showNormalView();
            // A failed state lookup is treated as not collected.
            collectionInfo = null;
            collectionButton.setImageResource(R.drawable.xwc_ic_collect_cancel_white);

        } else if (CustomerAction.Collect_Cancel.matches(actionType)) {
            hideLoadingDialog();
            showToast(errorInfo);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the base class attaches the returned view.
        View view = inflater.inflate(R.layout.xwc_frag_new_oppirtunityinfo_siting, null);
        // Runs ViewInjector first, because bindListeners and initTitleBar use the injected fields.
        initDescribeView(view);
        bindListeners();
        initTitleBar();
        return view;
    }

    private void initDescribeView(View view) {
        ViewInjector.inject(this, view);
        //设置机会管理需求描述伸缩文本的最大行数
        describeExpandableText.setCollapseMaxLine(5);
        describeExpandableText.getContentTextView().setTextColor(getResources().getColor(R.color.xw_color_gray3));
        describeExpandableText.getContentTextView().setTextSize(16);
        describeExpandableText.getContentTextView().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        // The expand button text uses a fixed blue given as RGB rather than a color resource.
        describeExpandableText.getChangeButton().setTextColor(Color.rgb(0, 145, 222));
        describeExpandableText.getChangeButton().setTextSize(16);
        describeExpandableText.getChangeButton().setBackgroundColor(getResources().getColor(R.color.xw_transparent));
        describeExpandableText.setExpandString(R.string.xw_expand_all);
        //是否需要伸缩
        describeExpandableText.setShouldCollapse(false);
    }

    private void bindListeners() {
        // This makes onScrolled receive every scroll change of the page.
        scrollView.setScrollViewListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        reportText.setOnClickListener(this);
        dynamicNumText.setOnClickListener(this);
        customerIcon.setOnClickListener(this);
        collectionButton.setOnClickListener(this);
        matingGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the cell at position 4 reacts; it opens the full facility list with the
                // loaded facilities. Taps on other cells do nothing.
                if (position == 4) {
                    OpportunityController.getInstance();
                    OpportunityController.getInstance().gotoMatingFacility(NewOpportunityInfoSitingFragment.this, opportunityInfo.getMatingFacilities(), 1);
                }
            }
        });

        // The listener runs with the chosen platform before the share goes out. For Sms it
        // replaces the message text, for ForwardText it opens the info dialog, and for every
        // platform it records the share with StatisticsController. It reads opportunityInfo, which
        // is set once the detail has loaded.
        ShareManager.getInstance().setShareListener(new ShareListener() {
            @Override
            public void onShare(SharePlatform platform, ShareParameter parameter) {
                if (platform.name().equals(SharePlatform.Sms.name())) {
                    StringBuffer sBuffer = new StringBuffer();
                    String str;
                    str = AppConfig.getOpportunityUrl(opportunityInfo.getId());
                    // The message is app name, the fixed recommendation text, trimmed title plus
                    // "，", the trimmed slogan plus "。" only if there is a slogan, "查看详情:", the
                    // opportunity URL plus ",", and a closing call to contact.
                    sBuffer.append(getResources().getString(R.string.xwc_reservation_app_name)).append("免费给您推荐找店客户:")
                            .append(opportunityInfo.getTitle().trim() + "，")
                            .append(TextUtils.isEmpty(opportunityInfo.getDetail().getSlogan()) ? "" : opportunityInfo.getDetail().getSlogan().trim() + "。")
                            .append("查看详情:")
                            .append(str + ",")
                            .append("感兴趣赶紧联系找店客户吧。");
                    parameter.content = sBuffer.toString();
                } else if (platform.name().equals(SharePlatform.ForwardText.name())) {
                    forwardDetail();
                }
                StatisticsController.getInstance().recordShare(1, opportunityInfo.getId(), 2);
            }
        });
    }

    private void initTitleBar() {
        // Alpha 0 hides the title at first; onScrolled later switches it to white with a growing
        // alpha.
        titleBarText.setTextColor(Color.argb(0, 66, 66, 66));
        // For example, at density 2.0 this is 500 px.
        titleFadeDistance = dpToPx(250f);
    }

    private void bindData() {
        if (opportunityInfo != null) {
            //业务状态是签约生效
            SpannableString title = new SpannableString(opportunityInfo.getTitle());
            // Status 2 puts the signing icon span over the last character of the title, so the
            // title must be non-empty here.
            if (opportunityInfo.getStatus() == 2) {
                // The span covers the range length-1 to length, so the icon is drawn over the
                // title's last character.
                title.setSpan(new SigningIconSpan(getActivity(), R.drawable.xwc_ic_signing_middle), opportunityInfo.getTitle().length() - 1, opportunityInfo.getTitle().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            titleText.setText(title);
            titleBarText.setText(opportunityInfo.getTitle());

            String refTime = DateUtils.formatTime(getActivity(), opportunityInfo.getRefreshTime());
            // Gives the formatted refresh time, the refresh label, three spaces, and "编号:"
            // followed by the id.
            numTimeText.setText(refTime + getString(R.string.xw_option_refresh) + "   编号:" + opportunityInfo.getId());

            // Area 0 to 0 means no area was given, so the "unknown" text is shown instead of
            // "0-0㎡".
            if (opportunityInfo.getDetail().getMinArea() == 0 && opportunityInfo.getDetail().getMaxArea() == 0) {
                String area = getString(R.string.xwc_my_business_unknown);
                areaText.setText(area);
            } else {
                //需求面积
                String area = opportunityInfo.getDetail().getMinArea() + "-" + opportunityInfo.getDetail().getMaxArea() + "㎡";
                SpannableString ss2 = new SpannableString(area);
                // For min 50 and max 100 the text is "50-100㎡"; only the final "㎡" gets the 15dp
                // size (the true flag makes the size dip).
                ss2.setSpan(new AbsoluteSizeSpan(15, true), area.length() - 1, area.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                areaText.setText(ss2);
            }

            //需求信息
            List<InfoItem> infoItems = new ArrayList<InfoItem>();
            StringBuffer strBuf = new StringBuffer();
            // Rent values are compared as strings; only when both are exactly "0" is the
            // negotiable text shown, otherwise "min-max" plus the unit for the rent measure.
            if ("0".equals(opportunityInfo.getMinRent()) && "0".equals(opportunityInfo.getMaxRent())) {
                strBuf.append(getResources().getString(R.string.xwc_my_publish_negotiable));
            } else {
                strBuf.append(opportunityInfo.getMinRent() + "-").append(opportunityInfo.getMaxRent()).append(MeasureUnits.getRentUnit(getActivity(), opportunityInfo.getRentMeasure()));
            }
            // Rows are always rent, property type and industry, plus door width when present, so
            // the list has three or four rows.
            infoItems.add(new InfoItem(getResources().getString(R.string.xwc_rent), strBuf.toString()));
            // The door width row appears only when a width was given, with the metre unit
            // appended.
            if (!TextUtils.isEmpty(opportunityInfo.getDoorWidth())) {
                infoItems.add(new InfoItem(getResources().getString(R.string.xwc_my_publish_door_width), opportunityInfo.getDoorWidth() + getString(R.string.xw_unit_mi)));
            }
            // InfoListAdapter styles rows by matching the label text against the literals "租金" and
            // "选址业态", so these resource strings must keep that text for the red rent value and
            // operate-mode icon to appear.
            infoItems.add(new InfoItem(getResources().getString(R.string.xwc_service_add_property_type), opportunityInfo.getPropertyType()));
            infoItems.add(new InfoItem(getResources().getString(R.string.xwc_service_add_siting_industry), opportunityInfo.getIndustry()));

            InfoListAdapter infoListAdapter = new InfoListAdapter(getActivity());
            infoListAdapter.setData(infoItems);
            infoListView.setAdapter(infoListAdapter);

            //期望区域
            districtText.setText(opportunityInfo.getDistrict());

            //期望商圈配套
            if (opportunityInfo.getMatingFacilities().size() > 0) {
                matingText.setVisibility(View.VISIBLE);
                matingGridView.setVisibility(View.VISIBLE);
                MatingGridAdapter matingGridAdapter = new MatingGridAdapter(getActivity());
                matingGridAdapter.setData(opportunityInfo.getMatingFacilities());
                matingGridView.setAdapter(matingGridAdapter);
                matingLine.setVisibility(View.VISIBLE);
            } else {
                matingText.setVisibility(View.GONE);
                matingGridView.setVisibility(View.GONE);
                matingLine.setVisibility(View.GONE);
            }

            // An empty or null description hides both the heading and the expandable text.
            if (!TextUtils.isEmpty(opportunityInfo.getDescription())) {
                describeText.setVisibility(View.VISIBLE);
                describeExpandableText.setVisibility(View.VISIBLE);
                //设置描述的展开，收缩
                describeExpandableText.setContentText(opportunityInfo.getDescription());
            } else {
                describeText.setVisibility(View.GONE);
                describeExpandableText.setVisibility(View.GONE);
            }

            //动态列表
            DynamicInfoAdapter dynamicInfoAdapter = new DynamicInfoAdapter(getActivity());
            // The list gets the dynamics that came with the detail; the full list opens from
            // dynamicNumText.
            dynamicInfoAdapter.setData(opportunityInfo.getDynamics());
            dynamicListView.setAdapter(dynamicInfoAdapter);

            // The link shows the total from getDynamicCount, while its visibility depends on how
            // many dynamics came with the detail.
            dynamicNumText.setText("全部" + opportunityInfo.getDynamicCount() + "条");
            // With 3 dynamics the link is hidden and the divider and block shown; with 0 all three
            // are hidden; with 5 or more the link is shown and the divider and block keep their
            // layout visibility.
            if (opportunityInfo.getDynamics().size() < 5) {
                dynamicNumText.setVisibility(View.GONE);
              //如果动态条数小于5 但大于0  就显示分割线
                if (opportunityInfo.getDynamics().size()==0){
                    dynamicDivider.setVisibility(View.GONE);
                    dynamicLayout.setVisibility(View.GONE);
                }else{
                    dynamicDivider.setVisibility(View.VISIBLE);
                    dynamicLayout.setVisibility(View.VISIBLE);
                }

            } else {
                dynamicNumText.setVisibility(View.VISIBLE);
            }

            //联系人
            String name = opportunityInfo.getContactName() + (opportunityInfo.isAgent() ? "(中介)" : "");
            SpannableString str = new SpannableString(name);
            str.setSpan(new StyleSpan(Typeface.BOLD), 0, opportunityInfo.getContactName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            nameText.setText(str);
            phoneText.setText(opportunityInfo.getContactPhone());
            callPhoneButton.setNameAndPhones(opportunityInfo.getContactName(), opportunityInfo.getContactPhone(), opportunityInfo.getPhones());
            // A phone containing "**" is masked, so the call button is disabled and shows the "not
            // available" icon.
            if (opportunityInfo.getContactPhone().contains("**")) {
                callPhoneButton.setClickable(false);
                callPhoneButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_phone_info_not, 0, 0, 0);
            } else {
                callPhoneButton.setClickable(true);
                callPhoneButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_phone_info, 0, 0, 0);
            }

            //客户经理信息
            if (opportunityInfo.getManager() != null) {
                customerNameText.setText(opportunityInfo.getManager().nickname);
                ImageResizer.getInstance().displayImage(customerIcon, opportunityInfo.getManager().avator.getUrl(), R.drawable.xw_ic_avatar_default);
                if (!TextUtils.isEmpty(opportunityInfo.getManager().phone)) {
                    exclusiveCustomerCallButton.setNameAndNumber(opportunityInfo.getManager().nickname, opportunityInfo.getManager().phone);
                    customerLayout.setVisibility(View.VISIBLE);
                } else {
                    customerLayout.setVisibility(View.GONE);
                }
            } else {
                customerLayout.setVisibility(View.GONE);
            }

            // Not operable hides report, share, collect and the manager row. Operable shows them
            // all, including customerLayout, whatever the manager check above decided.
            if (!opportunityInfo.isOperable()) {
                styleLineTop.setVisibility(View.GONE);
                styleLineBottom.setVisibility(View.GONE);
                reportLayout.setVisibility(View.GONE);
                shareButton.setVisibility(View.INVISIBLE);
                reportText.setVisibility(View.GONE);
                customerLayout.setVisibility(View.GONE);
                collectionButton.setVisibility(View.GONE);
            } else {
                styleLineTop.setVisibility(View.VISIBLE);
                styleLineBottom.setVisibility(View.VISIBLE);
                reportLayout.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                reportText.setVisibility(View.VISIBLE);
                customerLayout.setVisibility(View.VISIBLE);
                collectionButton.setVisibility(View.VISIBLE);
            }
            hideLoadingDialog();

        }
    }

    @Override
    public void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // At the top, or over-scrolled, the title is transparent; between 0 and titleFadeDistance
        // its alpha grows with y; beyond that it is opaque.
        if (y <= 0) {
            //滑动距离小于等于0时 头部alpha为0
            titleBarText.setTextColor(Color.argb(0, 255, 255, 255));
            titleShown = false;
            // The icon is picked again from collectionInfo on each scroll, so it follows the
            // latest collect state.
            if (collectionInfo != null) {
                collectionButton.setImageResource(R.drawable.xwc_ic_collect_add_white);
            } else {
                collectionButton.setImageResource(R.drawable.xwc_ic_collect_cancel_white);
            }
        } else if (y > 0 && y <= titleFadeDistance) {
            //滑动距离在一个固定值间时 头部alpha逐渐增大
            float scale = (float) y / titleFadeDistance;
            float alpha = 255 * scale;
            titleBarText.setTextColor(Color.argb((int) alpha, 255, 255, 255));
        } else {
            //滑动距离大于固定值时 头部alpha为1
            titleShown = true;
            if (collectionInfo != null) {
                collectionButton.setImageResource(R.drawable.xwc_ic_collect_add_white);
            } else {
                collectionButton.setImageResource(R.drawable.xwc_ic_collect_cancel_white);
            }
            titleBarText.setTextColor(Color.argb(255, 255, 255, 255));
        }
    }

    @Override
    public void onClick(View v) {
        // The collect button is handled before the switch, and its id has no case below. The
        // dialog shown here is hidden by the collect success or failure callbacks.
        if (v == collectionButton) {
            showLoadingDialog();
            if (collectionInfo != null) {
                CollectController.getInstance().cancelCollect(CollectController.TYPE_OPPORTUNITY, opportunityId);
            } else {
                CollectController.getInstance().collectOpportunity(opportunityId);
            }
        }

        switch (v.getId()) {
            case R.id.iv_back:
                super.goBack();
                break;
            case R.id.iv_share:         //分享
                if (opportunityInfo != null) {
                    StringBuffer strBuf = new StringBuffer();
                    String rent;

                    // Same rent rule as bindData, but with a different negotiable string for the
                    // share text.
                    if ("0".equals(opportunityInfo.getMinRent()) && "0".equals(opportunityInfo.getMaxRent())) {
                        strBuf.append(getResources().getString(R.string.xwc_my_business_rent_negotiable));
                    } else {
                        strBuf.append(opportunityInfo.getMinRent() + "-").append(opportunityInfo.getMaxRent()).append(MeasureUnits.getRentUnit(getActivity(),opportunityInfo.getRentMeasure()));
                    }
                    rent = strBuf.toString();

                    StringBuffer sbf = new StringBuffer();
                    // Gives e.g. "title,50-100平米,rent,industry"; unlike bindData, an area of 0 to
                    // 0 appears as "0-0平米" here.
                    sbf.append(opportunityInfo.getTitle() + ",")
                            .append(opportunityInfo.getDetail().getMinArea() + "-" + opportunityInfo.getDetail().getMaxArea() + "平米,")
                            .append(rent + ",")
                            .append(opportunityInfo.getIndustry());
                    // The current user's avatar is the share image, and the description is cut to
                    // its first 25 characters; the description must be non-null for length() to
                    // work.
                    ShareHelper.share(getActivity(), "", UserController.getInstance().getUserInfo().getAvatarUrl(), sbf.toString(), (opportunityInfo.getDescription()).length() >= 25 ? opportunityInfo.getDescription().substring(0, 25) : opportunityInfo.getDescription(), (AppConfig.getOpportunityUrl(opportunityInfo.getId())));
                }
                break;
            case R.id.iv_icon_customer:
                //跳转到客户经理详情页面
                if (opportunityInfo != null && opportunityInfo.getManager() != null && opportunityInfo.getManager().userId != 0) {
                    EmployeeController.getInstance().gotoEmployeeDetail(getActivity(), opportunityInfo.getManager().userId);
                }
                break;
            case R.id.tv_dynamic_num:
                if (opportunityInfo != null) {
                    OpportunityController.getInstance().gotoDynamicList(getActivity(), opportunityInfo.getId());
                }
                break;
            case R.id.tv_report:
                if (opportunityInfo != null) {
                    // The fragment itself is passed, with the fixed arguments "1" and 600.
                    ReportController.getInstance().gotoReport(this, "1", opportunityInfo.getId(), 600);
                }
                break;
        }
    }

    private int dpToPx(float dp) {
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest; 250dp at density 2.75 gives 687.5 +
        // 0.5 = 688 px.
        int px = (int) (dp * scale + 0.5f);
        return px;
    }


    private void forwardDetail() {

        String isType;
        // A LinkedHashMap keeps insertion order, so the dialog lists operation type, area, rent,
        // district, facilities if any, detail URL, then description.
        LinkedHashMap<String, String> items = new LinkedHashMap<>();
        isType = getString(R.string.xwc_transfer_shop_type_of_operation);
        items.put(isType, "找"+opportunityInfo.getIndustry());

        String key = getString(R.string.xwc_my_business_area);
        String value;
        // Same 0-to-0 rule as bindData, but the unit comes from the xw_unit_area string instead of
        // "㎡".
        if (opportunityInfo.getDetail().getMinArea() == 0 && opportunityInfo.getDetail().getMaxArea() == 0) {
            value = getString(R.string.xwc_my_business_unknown);
        } else {
            value = opportunityInfo.getDetail().getMinArea() + "-" + opportunityInfo.getDetail().getMaxArea() + getResources().getString(R.string.xw_unit_area);
        }
        items.put(key,value);

        key = getString(R.string.xwc_transfer_shop_rent);
        StringBuffer strBuf = new StringBuffer();
        if ("0".equals(opportunityInfo.getMinRent()) && "0".equals(opportunityInfo.getMaxRent())) {
            strBuf.append(getResources().getString(R.string.xwc_my_publish_negotiable));
        } else {
            strBuf.append(opportunityInfo.getMinRent() + "-").append(opportunityInfo.getMaxRent()).append(MeasureUnits.getRentUnit(getActivity(),opportunityInfo.getRentMeasure()));
        }
        value=strBuf.toString();
        items.put(key,value);
        
        key = getString(R.string.xwc_my_publish_district);
        items.put(key,opportunityInfo.getDistrict());

        key = getString(R.string.xwc_my_publish_property_facilities3);
        // The facility string is built twice, once for the check and once for the value; the row
        // is left out when it is empty.
        if(!TextUtils.isEmpty(opportunityInfo.getDetail().getPeropertiesMatingString2(getActivity()).toString())){
            items.put(key,opportunityInfo.getDetail().getPeropertiesMatingString2(getActivity()).toString());
        }
        key = getString(R.string.xwc_transfer_shop_detail);
        value =AppConfig.getOpportunityUrl(opportunityInfo.getId());
        items.put(key, value);

        key = getString(R.string.xwc_transfer_shop_descriptiondolt);
        // An empty description is replaced by a placeholder, so this row is always present.
        value = TextUtils.isEmpty(opportunityInfo.getDescription()) ? getString(R.string.xwc_my_publish_common_null) : opportunityInfo.getDescription();
        items.put(key, value);

        InfoDialogController.getInstance();
        // The dialog shows the title, a "联系：" line with the contact name, the phone, and the
        // ordered rows.
        InfoDialogController.showInfoDialog(getActivity(), opportunityInfo.getTitle(), null, "联系：" + opportunityInfo.getContactName(), opportunityInfo.getContactPhone(), items);
    }

    /**
     * 需求信息列表项
     */
    private class InfoItem {
        /**
         * A label and value pair for one row of the requirement list.
         */
        String label, value;

        public InfoItem(String key, String value) {
            this.label = key;
            this.value = value;
        }
    }

    /**
     * 需求信息适配器
     */
    public class InfoListAdapter extends BaseListAdapter<InfoItem> {

        public InfoListAdapter(Context context) {
            // Starts with no data; bindData supplies the rows through setData.
            super(context, null, R.layout.xwc_layout_opportunity_list_item);
        }

        @Override
        public void convert(ViewHolder holder, InfoItem info) {
            TextView tvLabel = (TextView) holder.getView(R.id.tv_label);
            TextView tvValue = (TextView) holder.getView(R.id.tv_content);
            // A row with an empty label hides the label view and still shows the value.
            if (TextUtils.isEmpty(info.label)) {
                tvLabel.setVisibility(View.GONE);
            } else {
                tvLabel.setVisibility(View.VISIBLE);
            }
            tvLabel.setText(info.label);
            tvValue.setText(info.value);
            // Row views can be reused, so the compound drawable is cleared first; otherwise a
            // previous row's icon would stay.
            tvValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (info.label.equals("选址业态")) {
                // Operate mode 2 and 3 each add their own icon to the right of the value; any
                // other mode leaves it clear. It reads the outer opportunityInfo.
                if (opportunityInfo.getOperateMode() == 2) {
                    tvValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xwc_ic_join_in, 0);
                    tvValue.setCompoundDrawablePadding(6);
                } else if (opportunityInfo.getOperateMode() == 3) {
                    tvValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xwc_ic_directly, 0);
                    tvValue.setCompoundDrawablePadding(6);
                }
            }
            // Text color is set on every bind for the same reuse reason: rent is red, every other
            // row gray.
            if (info.label.equals("租金")) {
                tvValue.setTextColor(getResources().getColor(R.color.xw_color_red));
            } else {
                tvValue.setTextColor(getResources().getColor(R.color.xw_color_gray5));
            }
        }
    }

    /**
     * 动态信息适配器
     */
    public class DynamicInfoAdapter extends BaseListAdapter<ResourceConfirmHistoryItemBean> {

        public DynamicInfoAdapter(Context context) {
            super(context, null, R.layout.xwc_layout_opportunity_dynamic_info_item);
        }

        @Override
        public void convert(ViewHolder holder, ResourceConfirmHistoryItemBean info) {
            holder.setText(R.id.tv_content, info.content);
            holder.setText(R.id.tv_name, info.nickname);
            holder.setText(R.id.tv_time, DateUtils.formatTime(context, info.createTime));
            View line = holder.getView(R.id.item_line);
            // The divider line is hidden only under the last item, so the list does not end with a
            // line.
            if ((holder.getPosition() + 1) == getCount()) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 商圈配套
     */
    public class MatingGridAdapter extends BaseListAdapter<FacilityItem> {

        public MatingGridAdapter(Context context) {
            super(context, null, R.layout.xwc_layout_mating_grid_item);
        }

        @Override
        public void convert(ViewHolder holder, FacilityItem item) {
            ImageView image = (ImageView) holder.getView(R.id.iv);
            TextView tv = (TextView) holder.getView(R.id.tv);
            // Each facility gives its own icon resource and name.
            image.setImageResource(item.getIconRes());
            tv.setText(item.getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden again on resume because returning to the page may bring the base title bar back.
        super.hideTitleBar();
    }
}
