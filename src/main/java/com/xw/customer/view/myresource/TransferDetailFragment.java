/*
 * Shows the detail of one transfer or rent resource. initViews injects the annotated views and
 * styles the labels. onViewCreatedComplete and reloadData request the detail for resourceId from
 * MyResourceController. A matching success stores the result in detailData and resourceDetail and
 * fills the views. Transfer and rent resources show different sets of fields, switched by the
 * content type. A matching failure hides the loading dialog and shows the error view.
 */
package com.xw.customer.view.myresource;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.component.geomap.GeoPoint;
import com.xw.base.util.Logger;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.bean.recruitment.Photo;
import com.xw.common.constant.TransferType;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.EmptyTransferType;
import com.xw.common.constant.InformationSource;
import com.xw.common.constant.BusinessStatus;
import com.xw.common.constant.ContractPeriod;
import com.xw.common.constant.ResourceValidity;
import com.xw.common.constant.OpportunityStatus;
import com.xw.common.constant.PluginType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.NumberIndicatorPhotoPager;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerAction;
import com.xw.customer.controller.MyResourceController;
import com.xw.customer.viewdata.myresource.MyResourceDetailViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.interfaces.ActionType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 我要转让(转让、出租)详情
 * </p>
 */
public class TransferDetailFragment extends BaseMyResourceDetailFragment {

    /**
     * Every field marked with ViewInject stays null until ViewInjector.inject runs in initViews.
     */
    @ViewInject(id = R.id.xwc_tv_shop_name)
    private TextView shopNameView;
    @ViewInject(id = R.id.xwc_tv_shop_name_label)
    private TextView shopNameLabel;
    @ViewInject(id = R.id.xwc_tv_shop_name_private)
    private TextView shopNamePrivateView;
    @ViewInject(id = R.id.xwc_lltv_district)
    private LeftLabelTextView districtLabel;
    @ViewInject(id = R.id.xwc_tv_shop_address)
    private TextView shopAddressView;
    @ViewInject(id = R.id.xwc_tv_shop_distance)
    private TextView shopDistanceView;
    @ViewInject(id = R.id.xwc_lltv_industry)
    private LeftLabelTextView industryLabel;
    @ViewInject(id = R.id.xwc_lltv_shop_status)
    private LeftLabelTextView shopStatusLabel;
    @ViewInject(id = R.id.xwc_lltv_shop_fit_for_manage)
    private LeftLabelTextView fitForManageLabel;
    @ViewInject(id = R.id.xwc_lltv_shop_fit_for_manage2)
    private LeftLabelTextView fitForManage2Label;
    @ViewInject(id = R.id.xwc_lltv_info_source)
    private LeftLabelTextView infoSourceLabel;
    @ViewInject(id = R.id.xwc_lltv_property_facilities)
    private LeftLabelTextView propertyFacilitiesLabel;
    @ViewInject(id = R.id.xwc_lltv_residual_contract_period)
    private LeftLabelTextView residualContractPeriodLabel;
    @ViewInject(id = R.id.xwc_lltv_empty_transfer)
    private LeftLabelTextView emptyTransferLabel;
    @ViewInject(id = R.id.xwc_line_above_qq)
    private View qqLineView;
    @ViewInject(id = R.id.xwc_lltv_qq)
    private LeftLabelTextView qqLabel;
    @ViewInject(id = R.id.xwc_lltv_wechat)
    private LeftLabelTextView wechatLabel;
    @ViewInject(id = R.id.xwc_iv_agency)
    private ImageView agencyView;
    @ViewInject(id = R.id.xwc_nipp_photos)
    private NumberIndicatorPhotoPager photosPager;
    @ViewInject(id = R.id.xwc_lltv_rent)
    private LeftLabelTextView rentLabel;
    @ViewInject(id = R.id.xwc_lltv_transfer_fee)
    private LeftLabelTextView transferFeeLabel;
    @ViewInject(id = R.id.xwc_lltv_type)
    private LeftLabelTextView typeLabel;
    /**
     * Holds the last detail received; it is null until the first successful response, which
     * getDisplayName checks for.
     */
    private MyResourceDetailViewData detailData;
    /**
     * Set from activity in initViews and used for every name, time and unit lookup while filling
     * the views.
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
        return R.layout.xwc_frag_my_resource_transfer_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // 注入带注解的控件
        ViewInjector.inject(this, rootView);
        context = activity;

        // Labels are styled only after injection, since the injected fields are still null before
        // it.
        initLabelView(rentLabel);
        initLabelView(transferFeeLabel);
        initLabelView(typeLabel);
        initLabelView(districtLabel);
        initLabelView(industryLabel);
        initLabelView(shopStatusLabel);
        initLabelView(fitForManageLabel);
        // recommendLabelView comes from the base class; here its text is set to the
        // recommend-siting label.
        recommendLabelView.setText(R.string.xwc_my_resource_recommend_siting_colon);
        initLabelView(fitForManage2Label);
        initLabelView(infoSourceLabel);
        initLabelView(propertyFacilitiesLabel);
        initLabelView(residualContractPeriodLabel);
        initLabelView(emptyTransferLabel);
        initLabelView(qqLabel);
        initLabelView(wechatLabel);
    }

    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(MyResourceController.getInstance(), CustomerAction.MyResource_getDetail);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object viewData) {
        super.onViewCreatedComplete(view, savedInstanceState, viewData);
        // The detail is requested as soon as the view exists; the answer arrives in
        // updateViewWithSuccessData or updateViewWithFailData.
        MyResourceController.getInstance().getDetail(resourceId);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction controller, ActionType action, ResponseData data, Bundle previousState) {
        if (CustomerAction.MyResource_getDetail.matches(action) && data instanceof MyResourceDetailViewData) {
            // The same object goes into both detailData and the base class field resourceDetail
            // before any view is filled.
            detailData = resourceDetail = (MyResourceDetailViewData) data;
            fillViewsWithData();
            showNormalView();
        }
    }


    private void fillViewsWithData() {
        // Any exception while filling is logged and swallowed, so views after the failing step
        // keep their previous content.
        try{
            Photo[] ps = detailData.content.getPhotos();
            List<String> urlList = new ArrayList<>();
            // A null photo array yields an empty URL list instead of skipping the pager.
            if (ps != null) {
                for (int i = 0; i < ps.length; i++) {
                    urlList.add(ps[i].getUrl());
                }
            }
            photosPager.setUrls(urlList);

            //基本信息
            titleView.setText(detailData.title);
            publishTimeView.setText(DateUtils.formatTime(context,detailData.createTime)+" ");
            idView.setText(detailData.opportunityId+"");
            areaView.setText(detailData.content.getArea()+"");
            statusView.setText(ResourceValidity.getName(context,detailData.validity));
            recommendTimesView.setText(detailData.recommendCount+"");

            // bg stays 0 when the status maps to none of the five cases, and then the status
            // background is left unchanged.
            int bg = 0;
            switch (OpportunityStatus.fromValue(detailData.status)){
                case RECEIVE:
                    bg = R.drawable.xwc_unclaimed;
                    break;
                case SERVICE:
                    bg = R.drawable.xwc_on_business;
                    break;
                case CHARGES:
                    bg = R.drawable.xwc_charge;
                    break;
                case EXPIRED:
                    bg = R.drawable.xwc_expired;
                    break;
                case CLOSED:
                    bg = R.drawable.xwc_closed;
                    break;
            }
            if (bg > 0){
                statusView.setBackgroundResource(bg);
            }

            //联系信息
            contactView.setText(detailData.contact);
            mobileView.setText(DateUtils.formatContact(detailData.mobile,detailData.content.getOtherContact()));
            callPhoneButton.setNameAndPhones(detailData.contact,detailData.mobile,detailData.content.getOtherContact());

            // The agency badge is shown only when isIntermediary is true.
            agencyView.setVisibility(detailData.isIntermediary?View.VISIBLE:View.GONE);

            //详细信息
            typeLabel.setContentText(TransferType.getName(context, detailData.content.getType()));
            infoSourceLabel.setContentText(InformationSource.getName(context, detailData.content.getInformationSource()));
            // A rent of exactly 0 shows the negotiable text; any other value shows the formatted
            // amount followed by the unit for the rent measure.
            rentLabel.setContentText(0L == detailData.content.getRent().longValue() ?
                    getString(R.string.xwc_my_publish_negotiable) :
                    DateUtils.formatMoney(detailData.content.getRent())+MeasureUnits.getRentUnit(context,detailData.content.getRentMeasure()));

            // Transfer and Rent each set their own fields; a type matching neither leaves those
            // fields as the layout or an earlier fill left them.
            if(TransferType.Transfer.getValue() == detailData.content.getType()){
                transferFeeLabel.setVisibility(View.VISIBLE);
                transferFeeLabel.setContentText(DateUtils.formatAmount(detailData.content.getTransferFeeFixed().floatValue()));
                shopNameLabel.setText(R.string.xwc_my_business_shop_name);
                shopNamePrivateView.setVisibility(View.VISIBLE);
                shopNameView.setText(detailData.content.getShopName());
                industryLabel.setVisibility(View.VISIBLE);
                industryLabel.setContentText(detailData.content.getBizCategoryForId());
                districtLabel.setContentText(detailData.content.getDistrictForId());
                shopAddressView.setText(TextUtils.isEmpty(detailData.content.getAddress())?
                        getString(R.string.xwc_my_business_unknown):detailData.content.getAddress());

                // Distance is shown only when both coordinates are positive. The result is divided
                // by 1000 before formatting, so 2500 is passed as 2.5 and shown as "(…)". A
                // non-positive distance shows nothing.
                if(detailData.content.getLongitude() > 0 && detailData.content.getLatitude() > 0){
                    GeoPoint p1 = new GeoPoint(detailData.content.getLongitude(), detailData.content.getLatitude());
                    double dis = ServiceLocator.getInstance().getLocationManager().getDistance(p1);
                    shopDistanceView.setText(dis > 0 ? ("(" + DateUtils.formatDistance(dis / 1000) + ")") : "");
                } else {
                    shopDistanceView.setText("");
                }

                // A null or empty facilities array shows the unknown text instead of the joined
                // facility names.
                propertyFacilitiesLabel.setContentText(
                        detailData.content.getFacilities() == null
                                || detailData.content.getFacilities().length == 0 ?
                                getString(R.string.xwc_my_business_unknown) : detailData.content.getPeropertiesMatingString(context)
                );
                shopStatusLabel.setVisibility(View.VISIBLE);
                shopStatusLabel.setContentText(BusinessStatus.getName(context, detailData.content.getBusinessStatus()));
                // For a transfer this label reads as the remaining contract period; the Rent
                // branch relabels it as the contract period.
                residualContractPeriodLabel.setLabel(getString(R.string.xwc_my_publish_residual_contract_period2));
                residualContractPeriodLabel.setContentText(ContractPeriod.getName(context, detailData.content.getContractPeriod()));
                emptyTransferLabel.setVisibility(View.VISIBLE);
                // An empty-transfer value of 0 shows the unknown text; any other value is looked
                // up by name.
                emptyTransferLabel.setContentText(0 == detailData.content.getEmptyTransfer() ?
                        getString(R.string.xwc_my_business_unknown) : EmptyTransferType.getName(context, detailData.content.getEmptyTransfer()));
                // Transfer uses fitForManageLabel and hides fitForManage2Label; the Rent branch
                // does the reverse, so only one of them is ever shown.
                fitForManage2Label.setVisibility(View.GONE);
                if (detailData.content.getSuitableIndustryIds() != null && detailData.content.getSuitableIndustryIds().length != 0) {
                    fitForManageLabel.setVisibility(View.VISIBLE);
                    fitForManageLabel.setContentText(detailData.content.getFitIndustry());
                } else {
                    fitForManageLabel.setVisibility(View.GONE);
                }
                // The divider above QQ is shown for a transfer here, but the check after the
                // branches may hide it again.
                qqLineView.setVisibility(View.VISIBLE);

            } else if (TransferType.Rent.getValue() == detailData.content.getType()){
                // A rent has no transfer fee, industry, shop status or empty-transfer fields, so
                // those are hidden.
                transferFeeLabel.setVisibility(View.GONE);
                shopNameLabel.setText(R.string.xwc_publish_house2);
                shopNamePrivateView.setVisibility(View.GONE);
                shopNameView.setText(detailData.content.getShopName());
                industryLabel.setVisibility(View.GONE);
                fitForManageLabel.setVisibility(View.GONE);
                if (detailData.content.getSuitableIndustryIds() != null && detailData.content.getSuitableIndustryIds().length != 0) {
                    fitForManage2Label.setVisibility(View.VISIBLE);
                    fitForManage2Label.setContentText(detailData.content.getFitIndustry());
                } else {
                    fitForManage2Label.setVisibility(View.GONE);
                }

                districtLabel.setContentText(detailData.content.getDistrictForId());
                shopAddressView.setText(TextUtils.isEmpty(detailData.content.getAddress())?
                        getString(R.string.xwc_my_business_unknown):detailData.content.getAddress());

                if(detailData.content.getLongitude() > 0 && detailData.content.getLatitude() > 0){
                    GeoPoint p1 = new GeoPoint(detailData.content.getLongitude(), detailData.content.getLatitude());
                    double dis = ServiceLocator.getInstance().getLocationManager().getDistance(p1);
                    shopDistanceView.setText(dis > 0 ? ("(" + DateUtils.formatDistance(dis / 1000) + ")") : "");
                } else {
                    shopDistanceView.setText("");
                }

                propertyFacilitiesLabel.setContentText(
                        detailData.content.getFacilities() == null
                                || detailData.content.getFacilities().length == 0 ?
                                getString(R.string.xwc_my_business_unknown) : detailData.content.getPeropertiesMatingString(context)
                );
                shopStatusLabel.setVisibility(View.GONE);
                residualContractPeriodLabel.setLabel(getString(R.string.xwc_my_publish_contract_period2));
                residualContractPeriodLabel.setContentText(ContractPeriod.getName(context, detailData.content.getContractPeriod()));
                emptyTransferLabel.setVisibility(View.GONE);
                qqLineView.setVisibility(View.GONE);
            }
            // QQ&微信
            if (!TextUtils.isEmpty(detailData.content.getQqNumber())) {
                qqLabel.setVisibility(View.VISIBLE);
                qqLabel.setContentText(detailData.content.getQqNumber());
            } else {
                qqLabel.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(detailData.content.getWechatNumber())) {
                wechatLabel.setVisibility(View.VISIBLE);
                wechatLabel.setContentText(detailData.content.getWechatNumber());
            } else {
                wechatLabel.setVisibility(View.GONE);
            }
            // This check runs after the type branches, so with neither QQ nor WeChat the divider
            // is hidden whatever the type.
            if (TextUtils.isEmpty(detailData.content.getQqNumber()) && TextUtils.isEmpty(detailData.content.getWechatNumber())) {
                qqLineView.setVisibility(View.GONE);
            }
            descView.setText(detailData.description);

        }catch (Exception e){
            Logger.logException(e);
        }

    }

    @Override
    public void updateViewWithFailData(RequestAction controller, ActionType action, ErrorInfo error, Bundle previousState) {
        if (CustomerAction.MyResource_getDetail.matches(action)) {
            // The loading dialog is hidden before the error view is shown.
            hideLoadingDialog();
            showErrorView(error);
        }
    }

    @Override
    protected void reloadData() {
        // Sends the same request as the first load; the result goes through the same callbacks.
        MyResourceController.getInstance().getDetail(resourceId);
    }

    @Override
    protected String getCategoryName() {
        // Reports this screen as the transfer-shop category.
        return PluginType.TransferShop.getValue();
    }

    protected String getSearchType() {
        // The matching search type is find-shop.
        return PluginType.FindShop.getValue();
    }

    @Override
    protected String getDisplayName() {
        // Returns null until a detail has been received.
        return detailData == null ? null : detailData.title;
    }

    private void initLabelView(LeftLabelTextView view) {
        // Styling is delegated to the base class's styleLabelView.
        styleLabelView(view);
    }
}
