/*
 * Shows the detail of a recommended shop resource that is either a transfer or a rental. Both
 * onViewCreatedComplete and onResultRefresh ask ResourceController to load the detail for the
 * inherited resourceId. The result comes back through updateViewWithSuccessData or
 * updateViewWithFailData, matched on the RecommendResource_getDetail action that
 * onRegisterControllerActions registers. On success the data is stored in the inherited
 * resourceDetail field, and updateDetailViews fills the injected views, switching labels, rows and
 * purchase hints by content type, fromType, status and dataOrFree. The annotated fields are only
 * bound once initViews has run ViewInjector.inject, so updates rely on that having happened first.
 */
package com.xw.customer.view.recommendation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.component.geomap.GeoPoint;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.bean.recruitment.Photo;
import com.xw.common.constant.TransferType;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.EmptyTransferType;
import com.xw.common.constant.InformationSource;
import com.xw.common.constant.BusinessStatus;
import com.xw.common.constant.ContractPeriod;
import com.xw.common.constant.Validity;
import com.xw.common.constant.OpportunityStatus;
import com.xw.common.constant.PluginType;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.NumberIndicatorPhotoPager;
import com.xw.customer.R;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.constants.ActionType;
import com.xw.customer.viewdata.myresource.RecommendResourceDetailViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

public class RecommendTransferResourceDetailFragment extends BaseRecommendSystemResourceDetailFragment {

    /**
     * The annotated fields below stay null until ViewInjector.inject in initViews binds them to
     * the ids of the layout returned by getLayoutResId.
     */
    @ViewInject(id = R.id.xwc_nipp_photos)
    private NumberIndicatorPhotoPager photoPager;
    @ViewInject(id = R.id.xwc_lltv_rent)
    private LeftLabelTextView rentView;
    @ViewInject(id = R.id.xwc_lltv_transfer_fee)
    private LeftLabelTextView transferFeeView;
    @ViewInject(id = R.id.xwc_lltv_type)
    private LeftLabelTextView typeView;
    @ViewInject(id = R.id.xwc_tv_shop_name)
    private TextView shopNameView;
    @ViewInject(id = R.id.xwc_tv_shop_name_label)
    private TextView shopNameLabelView;
    @ViewInject(id = R.id.xwc_tv_shop_name_private)
    private TextView shopNamePrivateView;
    @ViewInject(id = R.id.xwc_lltv_district)
    private LeftLabelTextView districtView;
    @ViewInject(id = R.id.xwc_tv_shop_address)
    private TextView addressView;
    @ViewInject(id = R.id.xwc_tv_shop_distance)
    private TextView distanceView;
    @ViewInject(id = R.id.xwc_lltv_industry)
    private LeftLabelTextView industryView;
    @ViewInject(id = R.id.xwc_lltv_shop_status)
    private LeftLabelTextView statusView;
    @ViewInject(id = R.id.xwc_lltv_shop_fit_for_manage)
    private LeftLabelTextView fitForManageView;
    /**
     * This second "fit for" row is filled only for rentals; transfers use fitForManageView and
     * hide this one.
     */
    @ViewInject(id = R.id.xwc_lltv_shop_fit_for_manage2)
    private LeftLabelTextView fitForManage2View;
    @ViewInject(id = R.id.xwc_lltv_info_source)
    private LeftLabelTextView infoSourceView;
    @ViewInject(id = R.id.xwc_lltv_property_facilities)
    private LeftLabelTextView facilitiesView;
    @ViewInject(id = R.id.xwc_lltv_residual_contract_period)
    private LeftLabelTextView contractPeriodView;
    @ViewInject(id = R.id.xwc_lltv_empty_transfer)
    private LeftLabelTextView emptyTransferView;
    /**
     * This divider is made visible for transfers and hidden for rentals in updateDetailViews.
     */
    @ViewInject(id = R.id.xwc_line_above_qq)
    private View lineAboveQqView;
    @ViewInject(id = R.id.xwc_lltv_qq)
    private LeftLabelTextView qqView;
    @ViewInject(id = R.id.xwc_lltv_wechat)
    private LeftLabelTextView wechatView;

    @Override
    public TitleBar2 onCreateTitleBar() {
        // The title bar comes from the shared factory reached through ServiceLocator, built
        // against the host activity.
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(R.string.xwc_recommend_info_detail);
        return titleBar;
    }

    @Override
    protected int getLayoutResId() {
        // The layout must contain every id referenced by the @ViewInject fields of this class.
        return R.layout.xwc_frag_recommend_transfer_resource_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Injection searches rootView for the annotated ids, and it has to come before the styling
        // calls because every field passed to styleLabelTextView is null until then.
        ViewInjector.inject(this, rootView);
        styleLabelTextView(rentView);
        styleLabelTextView(transferFeeView);
        styleLabelTextView(typeView);
        styleLabelTextView(districtView);
        styleLabelTextView(industryView);
        styleLabelTextView(statusView);
        styleLabelTextView(fitForManageView);
        styleLabelTextView(fitForManage2View);
        styleLabelTextView(infoSourceView);
        styleLabelTextView(facilitiesView);
        styleLabelTextView(contractPeriodView);
        styleLabelTextView(emptyTransferView);
        styleLabelTextView(qqView);
        styleLabelTextView(wechatView);
    }

    @Override
    protected void initExtra() {
        // Nothing is added here; extras are read entirely by the superclass.
        super.initExtra();
    }

    @Override
    protected void bindClickListeners() {
        super.bindClickListeners();
        // The fragment itself is the listener, so taps on the inherited try button reach this
        // fragment's click handling.
        tryTextView.setOnClickListener(this);
    }

    @Override
    protected String getMobile() {
        // The value returned here comes from the plugin type constant, not from any number in the
        // loaded detail.
        return PluginType.TransferShop.getValue();
    }

    @Override
    protected void onResultRefresh() {
        // A refresh repeats the same request as the first load, so its answer is handled by the
        // same success and failure callbacks.
        ResourceController.getInstance().loadRecommendDetail(resourceId);
    }

    @Override
    protected void onRegisterControllerActions() {
        super.onRegisterControllerActions();
        // Without this registration the detail action's results would not be routed to the update
        // callbacks of this fragment.
        super.registerControllerAction(ResourceController.getInstance(),
                ActionType.RecommendResource_getDetail);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object result) {
        super.onViewCreatedComplete(view, savedInstanceState, result);
        // The first load is issued once the view exists, so the injected views are in place when
        // the answer is applied.
        ResourceController.getInstance().loadRecommendDetail(resourceId);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction request,
            com.xw.fwcore.interfaces.ActionType action,
            ResponseData results, Bundle bundle) {
        // Any action other than the detail request is left to the superclass.
        if (ActionType.RecommendResource_getDetail.matches(action)) {
            // A result of another type is ignored: the views keep their old content and
            // showNormalView is not called.
            if (results instanceof RecommendResourceDetailViewData) {
                resourceDetail = (RecommendResourceDetailViewData) results;
                updateDetailViews();
                showNormalView();
            }
        } else {
            super.updateViewWithSuccessData(request, action, results, bundle);
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction request,
            com.xw.fwcore.interfaces.ActionType action,
            ErrorInfo errorInfo, Bundle bundle) {
        if (ActionType.RecommendResource_getDetail.matches(action)) {
            // A failed detail request closes the loading dialog and shows the error view built
            // from errorInfo instead of the content.
            hideLoadingDialog();
            showErrorView(errorInfo);
        } else {
            super.updateViewWithFailData(request, action, errorInfo, bundle);
        }
    }

    /**
     * Copies every field of resourceDetail into the views; it reads resourceDetail.content
     * throughout, so both must be set before this runs.
     */
    private void updateDetailViews() {
        Photo[] photos = resourceDetail.content.getPhotos();
        List<String> photoUriStrings = new ArrayList<String>();
        // When there are no photos the pager still receives a list, just an empty one.
        if (photos != null) {
            for (int i = 0; i < photos.length; i++) {
                photoUriStrings.add(photos[i].getUrl());
            }
        }
        photoPager.setUrls(photoUriStrings);
        titleTextView.setText(resourceDetail.title);
        publishTimeTextView
                .setText(DateUtils.formatTime(activity, resourceDetail.createTime) + " ");
        publishUserTextView.setText(resourceDetail.creatorNickname);
        idTextView.setText(resourceDetail.opportunityId + "");
        // An area of 0 shows the unknown-area text; any other value is shown as its number, for
        // example 35 becomes "35".
        areaTextView
                .setText(resourceDetail.content.getArea() == 0 ? getString(R.string.xwc_my_business_unknown_area) : resourceDetail
                        .content.getArea() + "");
        statusTextView.setText(Validity.getName(activity, resourceDetail.validity));
        // The value 0 marks "no matching status", so for any status outside the four cases the
        // background of statusImageView is left as it was.
        int icon = 0;
        OpportunityStatus status = OpportunityStatus.fromValue(resourceDetail.status);
        switch (status) {
            case RECEIVE:
                icon = R.drawable.xwc_unclaimed;
                break;
            case SERVICE:
                icon = R.drawable.xwc_on_business;
                break;
            case CHARGES:
                icon = R.drawable.xwc_charge;
                break;
            case EXPIRED:
                icon = R.drawable.xwc_expired;
                break;
            default:
                break;
        }
        if (icon > 0) {
            statusImageView.setBackgroundResource(icon);
        }

        // An empty or null slogan hides its view instead of showing a blank line.
        if (!TextUtils.isEmpty(resourceDetail.content.getSlogan())) {
            sloganTextView.setText(resourceDetail.content.getSlogan());
        } else {
            sloganTextView.setVisibility(View.GONE);
        }
        contactTextView.setText(resourceDetail.contact);

        // The mobile number and the other contact are merged into one text, and the call button
        // receives the same contact name and numbers.
        mobileTextView.setText(DateUtils.formatContact(resourceDetail.mobile,
                resourceDetail.content.getOtherContact()));
        callPhoneButton.setNameAndPhones(resourceDetail.contact, resourceDetail.mobile,
                resourceDetail.content.getOtherContact());
        agencyImageView.setVisibility(resourceDetail.isIntermediary ? View.VISIBLE : View.GONE);
        // content
        typeView.setContentText(TransferType.getName(activity, resourceDetail.content.getType()));
        infoSourceView.setContentText(InformationSource.getName(activity, resourceDetail.content
                .getInformationSource()));
        // A rent of 0 reads as negotiable; otherwise the formatted amount is followed by the unit
        // text for the rent measure, so 5000 becomes the formatted 5000 plus that unit.
        rentView.setContentText(0 == resourceDetail.content.getRent()
                .longValue() ? getString(R.string.xwc_my_publish_negotiable)
                : DateUtils.formatMoney(resourceDetail.content.getRent())
                        + MeasureUnits.getRentUnit(activity,
                                resourceDetail.content.getRentMeasure()));
        // With fromType 1 the whole purchase hint area and its separator are hidden, and the
        // payment checks below are skipped.
        if (fromType == 1) {
            showNumberHintLayout.setVisibility(View.GONE);
            separateView.setVisibility(View.GONE);
        } else {
            showNumberHintLayout.setVisibility(View.VISIBLE);
            separateView.setVisibility(View.VISIBLE);
            // The order matters: a CHARGES status wins whatever dataOrFree holds. Then dataOrFree
            // 0 shows the try button, while 1 and 2 hide it and pick different hints. Any other
            // value leaves the button and hint unchanged.
            if (OpportunityStatus.fromValue(resourceDetail.status) == OpportunityStatus.CHARGES) {
                tryTextView.setVisibility(View.GONE);
                buyHintTextView.setText(R.string.xwc_recommend_info_paid);
            } else if (resourceDetail.dataOrFree == 0) {
                tryTextView.setVisibility(View.VISIBLE);
                buyHintTextView.setText(R.string.xwc_recommend_info_unpaid);
            } else if (1 == resourceDetail.dataOrFree) {
                tryTextView.setVisibility(View.GONE);
                buyHintTextView.setText(R.string.xwc_recommend_info_unpaid_buy);
            } else if (2 == resourceDetail.dataOrFree) {
                tryTextView.setVisibility(View.GONE);
                buyHintTextView.setText(R.string.xwc_recommend_info_unpaid_try);
            }
        }
        // Only the Transfer and Rent types are handled; for any other type the type-specific rows
        // keep whatever state they already had.
        if (TransferType.Transfer.getValue() == resourceDetail.content.getType()) {
            transferFeeView.setVisibility(View.VISIBLE);
            // The fixed transfer fee is formatted as a float number.
            transferFeeView.setContentText(DateUtils.formatNumber(resourceDetail.content
                    .getTransferFeeFixed().floatValue()));
            shopNameLabelView.setText(R.string.xwc_my_business_shop_name);
            shopNamePrivateView.setVisibility(View.VISIBLE);
            shopNameView.setText(resourceDetail.content.getShopName());
            industryView.setVisibility(View.VISIBLE);
            industryView.setContentText(resourceDetail.content.getBizCategoryForId());
            districtView.setContentText(resourceDetail.content.getDistrictForId());
            addressView
                    .setText(TextUtils.isEmpty(resourceDetail.content.getAddress()) ? getString(R.string.xwc_my_business_unknown) : resourceDetail
                            .content.getAddress());
            // A distance is shown only when both coordinates are positive, so a missing 0
            // coordinate gives an empty text. The location manager's value is divided by 1000, so
            // 2500 is formatted as 2.5.
            if (resourceDetail.content.getLongitude() > 0
                    && resourceDetail.content.getLatitude() > 0) {
                double distance = ((ServiceLocator.getInstance().getLocationManager()))
                        .getDistance(new GeoPoint(resourceDetail.content.getLongitude(),
                                resourceDetail.content.getLatitude()));
                // shown in kilometres
                distanceView
                        .setText(distance > 0 ? "(" + DateUtils.formatNumber(distance / 1000.0) + ")" : "");
            } else {
                distanceView.setText("");
            }
            // A null or empty facilities array shows the unknown text; otherwise the facilities
            // text is built from the activity.
            facilitiesView
                    .setContentText(resourceDetail.content.getFacilities() == null
                            || resourceDetail.content.getFacilities().length == 0 ? getString(R.string.xwc_my_business_unknown) : resourceDetail
                            .content.getPeropertiesMatingString(activity));
            statusView.setVisibility(View.VISIBLE);
            statusView
                    .setContentText(BusinessStatus.getName(activity, resourceDetail.content
                            .getBusinessStatus()));
            // The contract label says "residual" for transfers and plain contract period for
            // rentals, and the same period name lookup fills both.
            contractPeriodView
                    .setLabel(getString(R.string.xwc_my_publish_residual_contract_period2));
            contractPeriodView.setContentText(ContractPeriod.getName(activity, resourceDetail
                    .content.getContractPeriod()));
            emptyTransferView.setVisibility(View.VISIBLE);
            // An empty-transfer value of 0 is treated as not given and shows the unknown text
            // instead of a type name.
            emptyTransferView.setContentText(resourceDetail.content.getEmptyTransfer() == 0 ? getString(R.string.xwc_my_business_unknown)
                    : EmptyTransferType.getName(activity, resourceDetail.content
                            .getEmptyTransfer()));
            // For transfers the first "fit for" row is used, shown only when suitable industry ids
            // exist.
            fitForManage2View.setVisibility(View.GONE);
            if (resourceDetail.content.getSuitableIndustryIds() == null
                    || resourceDetail.content.getSuitableIndustryIds().length == 0) {
                fitForManageView.setVisibility(View.GONE);
            } else {
                fitForManageView.setVisibility(View.VISIBLE);
                fitForManageView.setContentText(resourceDetail.content.getSuitNameString());
            }
            lineAboveQqView.setVisibility(View.VISIBLE);
        } else if (TransferType.Rent.getValue() == resourceDetail.content.getType()) {
            transferFeeView.setVisibility(View.GONE);
            shopNameLabelView.setText(R.string.xwc_publish_house2);
            shopNamePrivateView.setVisibility(View.GONE);
            shopNameView.setText(resourceDetail.content.getShopName());
            industryView.setVisibility(View.GONE);
            fitForManageView.setVisibility(View.GONE);
            // Rentals list suitable industries in the second row; a null or empty id array hides
            // it.
            if (resourceDetail.content.getSuitableIndustryIds() == null
                    || resourceDetail.content.getSuitableIndustryIds().length == 0) {
                fitForManage2View.setVisibility(View.GONE);
            } else {
                fitForManage2View.setVisibility(View.VISIBLE);
                fitForManage2View.setContentText(resourceDetail.content.getSuitNameString());
            }
            districtView.setContentText(resourceDetail.content.getDistrictForId());
            addressView
                    .setText(TextUtils.isEmpty(resourceDetail.content.getAddress()) ? getString(R.string.xwc_my_business_unknown) : resourceDetail
                            .content.getAddress());
            // The same rule as for transfers applies: both coordinates must be positive and the
            // distance must be above 0 to show a value.
            if (resourceDetail.content.getLongitude() > 0
                    && resourceDetail.content.getLatitude() > 0) {
                double distance = ((ServiceLocator.getInstance().getLocationManager()))
                        .getDistance(new GeoPoint(resourceDetail.content.getLongitude(),
                                resourceDetail.content.getLatitude()));
                distanceView
                        .setText(distance > 0 ? "(" + DateUtils.formatNumber(distance / 1000.0) + ")" : "");
            } else {
                distanceView.setText("");
            }
            facilitiesView
                    .setContentText(resourceDetail.content.getFacilities() == null
                            || resourceDetail.content.getFacilities().length == 0 ? getString(R.string.xwc_my_business_unknown) : resourceDetail
                            .content.getPeropertiesMatingString(activity));
            statusView.setVisibility(View.GONE);
            contractPeriodView.setLabel(getString(R.string.xwc_my_publish_contract_period2));
            contractPeriodView.setContentText(ContractPeriod.getName(activity, resourceDetail
                    .content.getContractPeriod()));
            emptyTransferView.setVisibility(View.GONE);
            // The divider above the QQ row is hidden for rentals, while the QQ and WeChat rows
            // below still follow their own data.
            lineAboveQqView.setVisibility(View.GONE);
        }

        // The QQ and WeChat rows are decided for every type, each shown only when its number is
        // not empty.
        if (!TextUtils.isEmpty(resourceDetail.content.getQqNumber())) {
            qqView.setVisibility(View.VISIBLE);
            qqView.setContentText(resourceDetail.content.getQqNumber());
        } else {
            qqView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(resourceDetail.content.getWechatNumber())) {
            wechatView.setVisibility(View.VISIBLE);
            wechatView.setContentText(resourceDetail.content.getWechatNumber());
        } else {
            wechatView.setVisibility(View.GONE);
        }
        // The description is set last and without any check, so a null value shows as empty.
        descTextView.setText(resourceDetail.description);
    }
}
