/*
 * Shows the detail page of one opportunity record, looked up by id. onCreate takes the id from the
 * activity intent bundle, and saved state overrides it. onCreateContentView injects the views,
 * wires the listeners and sets the title fade threshold. onViewCreatedComplete asks
 * OpportunityController for the record. A successful response for the registered action is stored
 * in detailData, and bindData fills every section from it. The click handlers, the share listener,
 * the grid click and the adapters all read the shared detailData, so they only produce meaningful
 * output after the load succeeds.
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

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.common.config.AppConfig;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.util.DateUtils;
import com.xw.common.util.ShareHelper;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.ExpandableTextView;
import com.xw.common.widget.NoScrollGridView;
import com.xw.common.widget.NoScrollListView;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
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
import com.xw.share.ShareManager;
import com.xw.share.ShareListener;
import com.xw.share.ShareParameter;
import com.xw.share.platform.SharePlatform;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as its own click listener for the bar buttons, the report link and the dynamics link, and
 * as the scroll listener that fades the bar title in as the content scrolls.
 */
public class OpportunityInfoSitingFragment extends BaseViewFragment implements View.OnClickListener,
        ObservableScrollView.ScrollViewListener {

    @ViewInject(R.id.iv_back)
    private ImageView backButton;
    @ViewInject(R.id.tv_bar_title)
    private TextView titleText;
    @ViewInject(R.id.iv_share)
    private ImageView shareButton;
    @ViewInject(R.id.scrollView)
    private ObservableScrollView scrollView;

    // 普通信息
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.tv_num_time)
    private TextView numTimeView;
    @ViewInject(R.id.tv_area)
    private TextView areaView;
    @ViewInject(R.id.listView)
    private NoScrollListView infoListView;
    @ViewInject(R.id.tv_expect_district)
    private TextView districtView;
    @ViewInject(R.id.tv_mating)
    private TextView matingView;
    @ViewInject(R.id.gridView)
    private NoScrollGridView matingGridView;
    @ViewInject(R.id.line_mating)
    private View matingLine;
    @ViewInject(R.id.tv_describe)
    private TextView describeView;
    @ViewInject(R.id.ex_tv_describe)
    private ExpandableTextView expandableDescribe;
    @ViewInject(R.id.dynamic_lv)
    private NoScrollListView dynamicListView;
    @ViewInject(R.id.dynamic_divider)
    private LinearLayout dynamicDivider;
    @ViewInject(R.id.llayout_dynamic)
    private LinearLayout dynamicLayout;
    @ViewInject(R.id.tv_dynamic_num)
    private TextView dynamicNumView;
    @ViewInject(R.id.tv_report)
    private TextView reportView;
    @ViewInject(R.id.tv_customer)
    private CallPhoneButton customerCallButton;

    // 发布人信息
    @ViewInject(R.id.iv_callphone)
    private CallPhoneButton callPhoneButton;
    @ViewInject(R.id.tv_name)
    private TextView nameView;
    @ViewInject(R.id.tv_phone)
    private TextView phoneView;

    /**
     * Scroll distance in pixels over which the bar title goes from transparent to opaque.
     * initTitleBar sets it to 250dp, so at density 3.0 it is (int)(750 + 0.5) = 750.
     */
    private int scrollThreshold;
    /**
     * Id of the record to load. Bundle.getInt returns 0 when neither the intent bundle nor the
     * saved state holds the key.
     */
    private int opportunityId;
    /**
     * Last successful detail response. It is null until a success arrives and is left unchanged by
     * a failure.
     */
    private OpportunityData detailData;

    @Override
    protected void onRegisterControllerActions() {
        // Registering this action type routes the controller's responses for it to
        // updateViewWithSuccessData and updateViewWithFailData below.
        super.registerControllerAction(OpportunityController.getInstance(), ActionType.Opportunity_Frag_Detail);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
        super.showNormalView();
        super.hideTitleBar();

        // Uses the id resolved in onCreate. Other actions reach this fragment only if they are
        // registered in onRegisterControllerActions.
        OpportunityController.getInstance().loadDetail(opportunityId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The key must match the one read in onCreate so that a recreated fragment reloads the
        // same record.
        outState.putInt("OPPORTUNITY_ID", opportunityId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getActivityIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (bundle != null) {
                // A bundle without the key leaves the id at 0.
                opportunityId = bundle.getInt("OPPORTUNITY_ID");
            }
        }

        // Checked after the intent, so a restored id takes precedence over the one in the intent.
        if (savedInstanceState != null) {
            // 恢复可能会被回收的数据
            opportunityId = savedInstanceState.getInt("OPPORTUNITY_ID");
        }
        super.hideTitleBar();
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ResponseData successData,
            Bundle requestParams) {
        // Responses for other action types are ignored here.
        if (ActionType.Opportunity_Frag_Detail.matches(actionType)) {
            super.showNormalView();

            // The cast relies on the controller delivering an OpportunityData for this action
            // type.
            detailData = (OpportunityData) successData;
            bindData();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo,
            Bundle requestParams) {
        if (ActionType.Opportunity_Frag_Detail.matches(actionType)) {
            // On failure detailData keeps its previous value and no section is rebound. The normal
            // view is still shown so the page does not stay in a loading state.
            showToast(errorInfo);
            super.showNormalView();
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run first, because setListeners and initTitleBar use the fields it
        // injects.
        View view = inflater.inflate(R.layout.xwc_frag_oppirtunityinfo_siting, null);
        initViews(view);
        setListeners();
        initTitleBar();
        return view;
    }

    private void initViews(View parentView) {
        ViewInjector.inject(this, parentView);
        // Long descriptions are cut to 5 lines, with the expand label set below on the change
        // button.
        expandableDescribe.setCollapseMaxLine(5);
        expandableDescribe.getContentTextView().setTextColor(getResources().getColor(R.color.xw_color_gray3));
        expandableDescribe.getContentTextView().setTextSize(16);
        expandableDescribe.getContentTextView().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        expandableDescribe.getChangeButton().setTextColor(Color.rgb(0, 145, 222));
        expandableDescribe.getChangeButton().setTextSize(16);
        expandableDescribe.getChangeButton()
                .setBackgroundColor(getResources().getColor(R.color.xw_transparent));
        expandableDescribe.setExpandString(R.string.xw_expand_all);
        expandableDescribe.setShouldCollapse(false);
    }

    private void setListeners() {
        scrollView.setScrollViewListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        reportView.setOnClickListener(this);
        // Only the top icon is set here. This button's click is not routed through onClick.
        customerCallButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.xwc_ic_customer_info, 0, 0);
        dynamicNumView.setOnClickListener(this);
        matingGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the grid cell at position 4 reacts. It passes the whole facility list, not
                // only the visible cell, together with 1 as the last argument.
                if (position == 4) {
                    OpportunityController.getInstance();
                    OpportunityController.getInstance().gotoMatingFacility(OpportunityInfoSitingFragment.this,
                            detailData.getMatingFacilities(), 1);
                }
            }
        });

        // The listener is registered on the ShareManager singleton and reads detailData when a
        // platform is chosen. The share button in onClick only starts sharing once detailData is
        // non-null.
        ShareManager.getInstance().setShareListener(new ShareListener() {

            @Override
            public void onShare(SharePlatform platform, ShareParameter defaultParameter) {
                // For SMS the default content is replaced with text built from the title, the
                // slogan and the opportunity URL. The slogan part is skipped when it is empty.
                if (platform.name().equals(SharePlatform.Sms.name())) {
                    StringBuffer sb = new StringBuffer();
                    String shareUrl = AppConfig.getOpportunityUrl(detailData.getId());
                    sb.append(getResources().getString(R.string.xwc_reservation_app_name)).append("免费给您推荐找店客户:")
                            .append(detailData.getTitle().trim() + "，")
                            .append(TextUtils.isEmpty(detailData.getDetail().getSlogan()) ? "" : detailData
                                    .getDetail().getSlogan().trim() + "。").append("查看详情:").append(shareUrl + ",")
                            .append("感兴趣赶紧联系找店客户吧。");
                    defaultParameter.content = sb.toString();
                } else if (platform.name().equals(SharePlatform.ForwardText.name())) {
                    // ForwardText leaves the parameter untouched and shows the field dialog from
                    // forwardDetailText instead.
                    forwardDetailText();
                }
                // Runs for every platform, including those not handled above, so each share is
                // recorded once.
                StatisticsController.getInstance().recordShare(1, detailData.getId(), 2);
            }
        });
    }

    private void initTitleBar() {
        // Alpha 0 keeps the bar title invisible while the page is at the top. onScrolled then
        // controls its alpha.
        titleText.setTextColor(Color.argb(0, 66, 66, 66));
        scrollThreshold = dpToPx(250);
    }

    private void bindData() {
        if (detailData != null) {

            // title
            SpannableString titleSpan = new SpannableString(detailData.getTitle());
            // With status 2 an icon span covers the last character of the title, so the title must
            // be non-empty. For "ABC" the span covers index 2 to 3.
            if (detailData.getSigningStatus() == 2) {
                titleSpan.setSpan(
                        new SigningIconSpan(getActivity(), R.drawable.xwc_ic_signing_middle),
                        detailData.getTitle().length() - 1, detailData.getTitle().length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            titleView.setText(titleSpan);
            titleText.setText(detailData.getTitle());

            // num time
            numTimeView.setText(DateUtils.formatTime(getActivity(), detailData.getRefreshTime())
                    + getString(R.string.xw_option_refresh) + "   编号:" + detailData.getId());

            // space area
            if (detailData.getDetail().getMinArea() == 0 && detailData.getDetail().getMaxArea() == 0) {
                String areaUnknown = getString(R.string.xwc_my_business_unknown);
                areaView.setText(areaUnknown);
            } else {
                String areaText = detailData.getDetail().getMinArea() + "-" + detailData.getDetail().getMaxArea()
                        + "㎡";
                SpannableString areaSpan = new SpannableString(areaText);
                areaSpan.setSpan(new AbsoluteSizeSpan(15, true), areaText.length() - 1,
                        areaText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                areaView.setText(areaSpan);
            }

            // info list
            List<InfoItem> list = new ArrayList<InfoItem>();
            StringBuffer sb = new StringBuffer();
            // Rent bounds are strings compared with "0". Both zero shows the negotiable text,
            // otherwise "min-max" plus the unit for rentMeasure. onClick and forwardDetailText
            // repeat this rule.
            if ("0".equals(detailData.getMinRent()) && "0".equals(detailData.getMaxRent())) {
                sb.append(getResources().getString(R.string.xwc_my_publish_negotiable));
            } else {
                sb.append(detailData.getMinRent() + "-").append(detailData.getMaxRent())
                        .append(MeasureUnits.getRentUnit(getActivity(), detailData.getRentMeasure()));
            }
            list.add(new InfoItem(getResources().getString(R.string.xwc_rent), sb
                    .toString()));
            // The door width row is added only when a width is present. The rent, property type
            // and industry rows are always added, in that order.
            if (!TextUtils.isEmpty(detailData.getDoorWidth())) {
                list.add(new InfoItem(getResources().getString(R.string.xwc_my_publish_door_width),
                        detailData.getDoorWidth() + getString(R.string.xw_unit_mi)));
            }
            list.add(new InfoItem(getResources().getString(R.string.xwc_service_add_property_type),
                    detailData.getPropertyType()));
            list.add(new InfoItem(getResources()
                    .getString(R.string.xwc_service_add_siting_industry), detailData.getIndustry()));
            InfoItemAdapter infoAdapter = new InfoItemAdapter(getActivity());
            infoAdapter.setData(list);
            infoListView.setAdapter(infoAdapter);

            // district
            districtView.setText(detailData.getDistrict());

            // mating
            if (detailData.getMatingFacilities().size() > 0) {
                matingView.setVisibility(View.VISIBLE);
                matingGridView.setVisibility(View.VISIBLE);
                MatingGridAdapter matingAdapter = new MatingGridAdapter(getActivity());
                matingAdapter.setData(detailData.getMatingFacilities());
                matingGridView.setAdapter(matingAdapter);
                matingLine.setVisibility(View.VISIBLE);
            } else {
                matingView.setVisibility(View.GONE);
                matingGridView.setVisibility(View.GONE);
                matingLine.setVisibility(View.GONE);
            }

            // describe
            if (!TextUtils.isEmpty(detailData.getDescription())) {
                describeView.setVisibility(View.VISIBLE);
                expandableDescribe.setVisibility(View.VISIBLE);
                expandableDescribe.setContentText(detailData.getDescription());
            } else {
                describeView.setVisibility(View.GONE);
                expandableDescribe.setVisibility(View.GONE);
            }

            // dynamic
            DynamicInfoAdapter dynamicAdapter = new DynamicInfoAdapter(getActivity());
            dynamicAdapter.setData(detailData.getDynamics());
            dynamicListView.setAdapter(dynamicAdapter);
            dynamicNumView.setText("全部" + detailData.getDynamicCount() + "条");
            if (detailData.getDynamics().size() < 5) {
                dynamicNumView.setVisibility(View.GONE);
                if (detailData.getDynamics().size() == 0) {
                    dynamicDivider.setVisibility(View.GONE);
                    dynamicLayout.setVisibility(View.GONE);
                } else {
                    dynamicDivider.setVisibility(View.VISIBLE);
                    dynamicLayout.setVisibility(View.VISIBLE);
                }
            } else {
                dynamicNumView.setVisibility(View.VISIBLE);
            }

            // contact name
            String nameStr = detailData.getContactName() + (detailData.isAgent() ? "(中介)" : "");
            SpannableString nameSpan = new SpannableString(nameStr);
            nameSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, detailData.getContactName().length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            nameView.setText(nameSpan);

            // contact phone
            phoneView.setText(detailData.getContactPhone());

            callPhoneButton.setNameAndPhones(detailData.getContactName(), detailData.getContactPhone(),
                    detailData.getPhones());
            // A phone containing "**" is treated as masked: the button is made unclickable and
            // gets the alternate icon. Both branches reset clickability and icon, so rebinding
            // never keeps a stale state.
            if (detailData.getContactPhone().contains("**")) {
                callPhoneButton.setClickable(false);
                callPhoneButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_phone_info_not, 0, 0, 0);
            } else {
                callPhoneButton.setClickable(true);
                callPhoneButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_phone_info, 0, 0, 0);
            }
            // The service call button appears only when a service phone is present.
            if (!TextUtils.isEmpty(detailData.getServicePhone())) {
                customerCallButton.setNameAndNumber("示例客服", detailData.getServicePhone());
                customerCallButton.setVisibility(View.VISIBLE);
            } else {
                customerCallButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // At or above the top the title is transparent. Within the threshold the alpha is
        // 255*y/threshold, truncated, so with a threshold of 750 and y = 300 the scale is 0.4 and
        // the alpha 102. Past the threshold the title is fully opaque white.
        if (y <= 0) {
            titleText.setTextColor(Color.argb(0, 255, 255, 255));
        } else if (y > 0 && y <= scrollThreshold) {
            float scale = (float) y / scrollThreshold;
            float alpha = (255 * scale);
            titleText.setTextColor(Color.argb((int) alpha, 255, 255, 255));
        } else {
            titleText.setTextColor(Color.argb(255, 255, 255, 255));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                // Builds the text "title,min-max平米,rent,industry". Unlike bindData, the area is
                // written as numbers even when both bounds are 0. The description is cut to its
                // first 25 characters, so it must be non-null.
                if (detailData != null) {
                    StringBuffer rentSb = new StringBuffer();
                    if ("0".equals(detailData.getMinRent()) && "0".equals(detailData.getMaxRent())) {
                        rentSb.append(getResources().getString(R.string.xwc_my_business_rent_negotiable));
                    } else {
                        rentSb.append(detailData.getMinRent() + "-").append(detailData.getMaxRent())
                                .append(MeasureUnits.getRentUnit(getActivity(), detailData.getRentMeasure()));
                    }
                    StringBuffer sb = new StringBuffer();
                    sb.append(detailData.getTitle() + ",").append(detailData.getDetail().getMinArea() + "-"
                            + detailData.getDetail().getMaxArea() + "平米,")
                            .append(rentSb.toString() + ",").append(detailData.getIndustry());
                    ShareHelper.share(getActivity(), "", UserController.getInstance().getUserInfo().getAvatarUrl(),
                            sb.toString(), detailData.getDescription().length() >= 25
                                    ? detailData.getDescription().substring(0, 25) : detailData.getDescription(),
                            AppConfig.getOpportunityUrl(detailData.getId()));
                }
                break;
            case R.id.iv_back:
                // Back navigation is left to the base fragment.
                super.goBack();
                break;
            case R.id.tv_dynamic_num:
                // Opens the full dynamics list for this record. Nothing happens before the detail
                // has loaded.
                if (detailData != null) {
                    OpportunityController.getInstance().gotoDynamicList(getActivity(), detailData.getId());
                }
                break;
            case R.id.tv_report:
                if (detailData != null) {
                    // Reporting is offered only after load, with the arguments passed as they
                    // stand.
                    ReportController.getInstance().gotoReport(this, "1", detailData.getId(), 0x258);
                }
                break;
            default:
                break;
        }
    }

    private int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. 250dp at
        // density 1.5 gives 375.5, which truncates to 375.
        return (int) (getActivity().getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    private void forwardDetailText() {
        // LinkedHashMap keeps insertion order, so the dialog rows appear as put: operation type,
        // area, rent, district, facilities, detail URL, description.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put(getString(R.string.xwc_transfer_shop_type_of_operation),
                "找" + detailData.getIndustry());
        String areaText = "";
        // Same unknown-area rule as bindData, but the unit here comes from a string resource.
        if (detailData.getDetail().getMinArea() == 0 && detailData.getDetail().getMaxArea() == 0) {
            areaText = getString(R.string.xwc_my_business_unknown);
        } else {
            areaText = detailData.getDetail().getMinArea() + "-" + detailData.getDetail().getMaxArea()
                    + getResources().getString(R.string.xw_unit_area);
        }
        map.put(getString(R.string.xwc_my_business_area), areaText);
        StringBuffer sb = new StringBuffer();
        if ("0".equals(detailData.getMinRent()) && "0".equals(detailData.getMaxRent())) {
            sb.append(getResources().getString(R.string.xwc_my_publish_negotiable));
        } else {
            sb.append(detailData.getMinRent() + "-").append(detailData.getMaxRent())
                    .append(MeasureUnits.getRentUnit(getActivity(), detailData.getRentMeasure()));
        }
        map.put(getString(R.string.xwc_transfer_shop_rent), sb.toString());
        map.put(getString(R.string.xwc_my_publish_district), detailData.getDistrict());
        // The facilities row is added only when the generated text is non-empty. The text is built
        // twice, once for the check and once for the value.
        if (!TextUtils.isEmpty(detailData.getDetail().getPeropertiesMatingString2(getActivity())
                .toString())) {
            map.put(getString(R.string.xwc_my_publish_property_facilities3), detailData.getDetail()
                    .getPeropertiesMatingString2(getActivity()).toString());
        }
        map.put(getString(R.string.xwc_transfer_shop_detail),
                AppConfig.getOpportunityUrl(detailData.getId()));
        // An empty description is replaced by a placeholder string so the row is never blank.
        map.put(getString(R.string.xwc_transfer_shop_descriptiondolt),
                TextUtils.isEmpty(detailData.getDescription()) ? getString(R.string.xwc_my_publish_common_null)
                        : detailData.getDescription());

        InfoDialogController.getInstance();
        // The dialog gets the title as heading, null as the second argument, a contact line with
        // the name, the phone, and the ordered rows.
        InfoDialogController.showInfoDialog(getActivity(), detailData.getTitle(), null,
                "联系：" + detailData.getContactName(), detailData.getContactPhone(), map);
    }

    /**
     * One label and value row in the basic info list built by bindData.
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
     * Binds the info rows. An empty label is hidden but the content still shows.
     */
    public class InfoItemAdapter extends BaseListAdapter<InfoItem> {

        public InfoItemAdapter(Context context) {
            super(context, null, R.layout.xwc_layout_opportunity_list_item);
        }

        @Override
        public void convert(ViewHolder holder, InfoItem item) {
            TextView labelView = (TextView) holder.getView(R.id.tv_label);
            TextView contentView = (TextView) holder.getView(R.id.tv_content);

            if (TextUtils.isEmpty(item.label)) {
                labelView.setVisibility(View.GONE);
            } else {
                labelView.setVisibility(View.VISIBLE);
            }
            labelView.setText(item.label);
            contentView.setText(item.content);
            // Drawables are cleared first, so a row view reused by the adapter does not keep
            // another row's icon.
            contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // Only the row whose label text equals this literal gets an icon, so the label must be
            // non-null.
            if (item.label.equals("选址业态")) {
                // Operate mode 2 and mode 3 each get their own right-side icon. Any other value
                // leaves the row without one.
                if (detailData.getOperateMode() == 2) {
                    contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xwc_ic_join_in, 0);
                    contentView.setCompoundDrawablePadding(6);
                } else if (detailData.getOperateMode() == 3) {
                    contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xwc_ic_directly, 0);
                    contentView.setCompoundDrawablePadding(6);
                }
            }
        }
    }

    /**
     * Shows each facility as an icon above its name in the grid filled by bindData.
     */
    public class MatingGridAdapter extends BaseListAdapter<FacilityItem> {

        public MatingGridAdapter(Context context) {
            super(context, null, R.layout.xwc_layout_mating_grid_item);
        }

        @Override
        public void convert(ViewHolder holder, FacilityItem item) {
            ImageView imageView = (ImageView) holder.getView(R.id.iv);
            TextView textView = (TextView) holder.getView(R.id.tv);

            imageView.setImageResource(item.getIconRes());
            textView.setText(item.getName());
        }
    }

    /**
     * Shows one dynamic entry with its content, nickname and formatted creation time.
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

            View line = holder.getView(R.id.item_line);
            // The divider under a row is hidden only for the last row. With 3 items that is
            // position 2, since 2 + 1 equals the count.
            if (holder.getPosition() + 1 == getCount()) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
        }
    }
}
