/*
 * Shows the details of one siting resource. initViews injects the annotated label views and styles
 * them, and onViewCreatedComplete asks ResourceController for the detail of resourceId. The
 * success callback stores the result, binds the views from it and switches to the normal view. A
 * failure closes the loading dialog and shows the error view. reloadData repeats the same request,
 * and getDisplayName reads the stored detail.
 */
package com.xw.customer.view.myresource;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.util.Logger;
import com.xw.common.constant.IndustryTypeNames;
import com.xw.common.constant.InformationSource;
import com.xw.common.constant.OpportunityStatus;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.PreferredTypeNames;
import com.xw.common.constant.ValidityNames;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.viewdata.myresource.MyResourceDetailViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * desc:  选址详情
 */
public class SitingDetailFragment extends BaseMyResourceDetailFragment {

    /**
     * All annotated fields stay null until ViewInjector.inject runs in initViews.
     */
    @ViewInject(id = R.id.xwc_lltv_rent)
    private LeftLabelTextView rentView;
    @ViewInject(id = R.id.xwc_lltv_industry)
    private LeftLabelTextView industryView;
    @ViewInject(id = R.id.xwc_lltv_city)
    private LeftLabelTextView cityView;
    @ViewInject(id = R.id.xwc_lltv_district)
    private LeftLabelTextView districtView;
    @ViewInject(id = R.id.xwc_lltv_property_facilities)
    private LeftLabelTextView propertyFacilitiesView;
    @ViewInject(id = R.id.xwc_lltv_door_width)
    private LeftLabelTextView doorWidthView;
    @ViewInject(id = R.id.xwc_lltv_qq)
    private LeftLabelTextView qqView;
    @ViewInject(id = R.id.xwc_lltv_wechat)
    private LeftLabelTextView wechatView;
    @ViewInject(id = R.id.xwc_lltv_native_place)
    private LeftLabelTextView nativePlaceView;
    @ViewInject(id = R.id.xwc_lltv_industry_type)
    private LeftLabelTextView industryTypeView;
    @ViewInject(id = R.id.xwc_lltv_brand_name)
    private LeftLabelTextView brandNameView;
    @ViewInject(id = R.id.xwc_lltv_preferred_type)
    private LeftLabelTextView preferredTypeView;
    @ViewInject(id = R.id.xwc_lltv_info_source)
    private LeftLabelTextView infoSourceView;
    /**
     * Null until the first successful load, which getDisplayName checks for.
     */
    private MyResourceDetailViewData detailData;
    /**
     * Taken from the base class's activity in initViews, and used for every name and date lookup
     * while binding.
     */
    private Context context;

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(R.string.xwc_my_resource_detail);
        return titleBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xwc_frag_my_resource_siting_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Injection must come before the setupLabel calls, because they dereference the injected
        // fields.
        ViewInjector.inject(this, rootView);
        context = activity;
        setupLabel(rentView);
        setupLabel(industryView);
        setupLabel(districtView);

        recommendLabelView.setText(R.string.xwc_my_resource_recommend_transfer_colon);

        setupLabel(industryTypeView);
        setupLabel(brandNameView);
        setupLabel(preferredTypeView);
        setupLabel(infoSourceView);
        setupLabel(cityView);
        setupLabel(propertyFacilitiesView);
        setupLabel(doorWidthView);
        setupLabel(qqView);
        setupLabel(wechatView);
        setupLabel(nativePlaceView);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceStat, Object createParams) {
        super.onViewCreatedComplete(view, savedInstanceStat, createParams);
        // The result is delivered through updateViewWithSuccessData or updateViewWithFailData.
        ResourceController.getInstance().loadDetail(resourceId);

    }

    @Override
    protected void onRegisterControllerActions() {
        registerControllerAction(ResourceController.getInstance(), ActionType.MyResource_getDetail);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType action, ResponseData responseData, Bundle bundle) {

        // Only the action is checked here, not a bundle type as in the list fragments.
        if (ActionType.MyResource_getDetail.matches(action)) {
            Logger.debug("leon updateViewWithSuccessData info");
            if (responseData instanceof MyResourceDetailViewData) {
                // Stores the detail both locally and in the base class's resourceDetail, so both
                // read the same object.
                detailData = resourceDetail = (MyResourceDetailViewData) responseData;
                bindDetailData();
                showNormalView();
            }
        }
    }

    private void bindDetailData() {
        // Binding stops at the first exception, which is only logged, so views after the failing
        // line keep their previous content.
        try {
            titleView.setText(detailData.title);
            publishTimeView.setText(DateUtils.formatDate(context, detailData.createTime) + " ");
            idView.setText(detailData.opportunityId + "");

            // Both bounds zero shows nothing. Otherwise the range is printed as min-max, so 20 and
            // 80 give "20-80".
            areaView.setText(detailData.content.getMinArea()==0 && detailData.content.getMaxArea()==0 ?
                    "" : detailData.content.getMinArea()+"-"+detailData.content.getMaxArea());
            // Validity is shown as its localized name, and the status view's background is then
            // set from the status below.
            statusView.setText(ValidityNames.getName(context, detailData.validity));
            recommendTimesView.setText(detailData.recommendCount + "");

            int resId = 0;
            // Statuses outside the five cases leave resId at 0, and the check below then leaves
            // the status background unchanged.
            switch (OpportunityStatus.fromValue(detailData.status)) {
                case RECEIVE:// 待接单
                    resId = R.drawable.xwc_unclaimed;
                    break;
                case SERVICE:// 服务中
                    resId = R.drawable.xwc_on_business;
                    break;
                case CHARGES:// 已收费
                    resId = R.drawable.xwc_charge;
                    break;
                case EXPIRED:// 已过期
                    resId = R.drawable.xwc_expired;
                    break;
                case CLOSED:// 已关闭
                    resId = R.drawable.xwc_closed;
                    break;
                default:
                    break;
            }
            if (resId > 0) {
                statusView.setBackgroundResource(resId);
            }

            contactView.setText(detailData.contact);
            // The phone text and the call button get the same mobile and other-contact values, so
            // what is shown matches what can be dialed.
            mobileView.setText(DateUtils.formatContact(detailData.mobile, detailData.content.getOtherContact()));
            callPhoneButton.setNameAndPhones(detailData.contact, detailData.mobile, detailData.content.getOtherContact());

            // The agency icon appears only for intermediary listings.
            agencyIconView.setVisibility(detailData.isIntermediary ? View.VISIBLE : View.GONE);

            // Industry type, preferred type and information source codes are turned into display
            // names through the context.
            industryTypeView.setContentText(IndustryTypeNames.getName(context, detailData.content.getIndustryType()));
            if (!TextUtils.isEmpty(detailData.content.getBrandName())) {
                // The brand row is shown only when a brand name exists, and hidden otherwise.
                brandNameView.setVisibility(View.VISIBLE);
                brandNameView.setContentText(detailData.content.getBrandName());
            } else {
                brandNameView.setVisibility(View.GONE);
            }

            preferredTypeView.setContentText(PreferredTypeNames.getName(context, detailData.content.getType()));
            infoSourceView.setContentText(InformationSource.getName(context, detailData.content.getInformationSource()));

            // Rent is formatted from minimum, maximum and measure together.
            rentView.setContentText(DateUtils.formatRent(context, detailData.content.getMinRent(), detailData.content.getMaxRent(), detailData.content.getRentMeasure()));
            industryView.setContentText(detailData.content.getBizCategoryForId());
            cityView.setContentText(detailData.content.getCity());
            districtView.setContentText(detailData.content.getAreaIdsNameString());

            // 物业配套
            propertyFacilitiesView.setContentText(detailData.content.getFacilities()==null || detailData.content.getFacilities().length==0 ?
                    getString(R.string.xwc_my_business_unknown) : detailData.content.getPeropertiesMatingString(context));
            // 门宽
            if(detailData.content.getDoorWidthFixed().signum()>0){
                // Reached only when the door width is positive. Zero or negative hides the row,
                // and the value is shown with a metre suffix.
                doorWidthView.setVisibility(View.VISIBLE);
                doorWidthView.setContentText(DateUtils.formatNumber(detailData.content.getDoorWidthFixed())+"米");
            }else {
                doorWidthView.setVisibility(View.GONE);
            }
            // QQ
            if(!TextUtils.isEmpty(detailData.content.getQqNumber())){
                // The QQ and WeChat rows follow the same rule: visible with the number when it is
                // non-empty, hidden otherwise.
                qqView.setVisibility(View.VISIBLE);
                qqView.setContentText(detailData.content.getQqNumber());
            }else {
                qqView.setVisibility(View.GONE);
            }
            // 微信
            if(!TextUtils.isEmpty(detailData.content.getWechatNumber())){
                wechatView.setVisibility(View.VISIBLE);
                wechatView.setContentText(detailData.content.getWechatNumber());
            }else {
                wechatView.setVisibility(View.GONE);
            }

            nativePlaceView.setContentText(detailData.content.getNativePlace());

            descView.setText(detailData.description);

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType action, ErrorInfo errorInfo, Bundle bundle) {
        if (ActionType.MyResource_getDetail.matches(action)) {
            // Closes the loading dialog before switching to the error view.
            hideLoadingDialog();
            showErrorView(errorInfo);
        }
    }

    @Override
    protected void reloadData() {
        // Repeats the initial request, and the answer goes through the same two callbacks.
        ResourceController.getInstance().loadDetail(resourceId);
    }

    @Override
    protected String getCategoryName() {
        // Siting resources report FindShop as their category.
        return PluginType.FindShop.getValue();
    }

    protected String getTransferShopType() {
        return PluginType.TransferShop.getValue();
    }

    @Override
    protected String getDisplayName() {
        // Null before any detail has loaded, otherwise the detail title.
        return detailData == null ? null : detailData.title;
    }

    /**
     * Every label view goes through this one helper into the base class's styleLabelView.
     */
    private void setupLabel(LeftLabelTextView view) {
        styleLabelView(view);
    }
}
