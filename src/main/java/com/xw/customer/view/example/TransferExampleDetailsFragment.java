/*
 * Shows the details of a shop transfer example and lets the user recommend it. onCreate reads the
 * example id and recommend flag from the activity bundle, the view is inflated and wired, and
 * onViewCreatedComplete asks ExampleController for the details. When Example_Transfer_Details
 * succeeds, five fill methods populate the customer-service header, the service period and
 * evaluation, the transfer outcome, and the listing from a requirement and/or an opportunity bean.
 * The photoUrls field is shared state: the transfer bean and the listing content both append to
 * it, and it goes to the pager only after every fill has run. The recommend button sends
 * Example_Recommend, and its success closes the activity.
 */
package com.xw.customer.view.example;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.bean.PhotoInfo;
import com.xw.common.bean.requirement.RequirementContent;
import com.xw.common.constant.EmptyTransferType;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.DetailLabelTextView;
import com.xw.common.widget.NumberIndicatorPhotoPager;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.controller.ExampleController;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.protocolbean.business.OpportunityInfoBean;
import com.xw.customer.protocolbean.example.ExampleTransferBean;
import com.xw.customer.protocolbean.example.ExampleTransferDetailsBean;
import com.xw.customer.protocolbean.myservice.CsDetailsBean;
import com.xw.customer.protocolbean.myservice.ServiceInfoBean;
import com.xw.customer.protocolbean.requirement.RequirementDetailInfoBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.example.ExampleTransferDetailsViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

public class TransferExampleDetailsFragment extends BaseViewFragment implements View.OnClickListener {

    @ViewInject(id = R.id.tv_title)
    private TextView titleView;
    @ViewInject(id = R.id.iv_css_photo)
    private CircleImageView csPhotoView;
    @ViewInject(id = R.id.tv_css_name)
    private TextView csNameView;
    @ViewInject(id = R.id.tv_css_phone)
    private TextView csPhoneView;
    @ViewInject(id = R.id.xwc_btn_phone_cs)
    private CallPhoneButton callPhoneButton;
    @ViewInject(id = R.id.tv_time_day)
    private TextView timeDayView;
    @ViewInject(id = R.id.tv_date)
    private TextView dateView;
    @ViewInject(id = R.id.tv_catcher)
    private TextView catcherView;
    @ViewInject(id = R.id.rl_catcher)
    private RelativeLayout catcherLayout;
    @ViewInject(id = R.id.tv_new_shopname)
    private TextView newShopNameView;
    @ViewInject(id = R.id.rl_new_shopname)
    private RelativeLayout newShopNameLayout;
    @ViewInject(id = R.id.tv_industry)
    private TextView industryView;
    @ViewInject(id = R.id.rl_industry)
    private RelativeLayout industryLayout;
    @ViewInject(id = R.id.tv_evaluate)
    private TextView evaluateView;
    @ViewInject(id = R.id.tv_remark)
    private TextView remarkView;
    @ViewInject(id = R.id.et_procedure)
    private EditText procedureEdit;
    @ViewInject(id = R.id.btn_service_record)
    private TextView serviceRecordButton;

    @ViewInject(id = R.id.tv_information_id)
    private TextView informationIdView;
    @ViewInject(id = R.id.tv_type)
    private DetailLabelTextView typeLabel;
    @ViewInject(id = R.id.tv_area)
    private DetailLabelTextView areaLabel;
    @ViewInject(id = R.id.tv_district)
    private DetailLabelTextView districtLabel;
    @ViewInject(id = R.id.tv_rent)
    private DetailLabelTextView rentLabel;
    @ViewInject(id = R.id.tv_tranfer_free)
    private DetailLabelTextView transferFreeLabel;
    @ViewInject(id = R.id.tv_shopname)
    private DetailLabelTextView shopNameLabel;
    @ViewInject(id = R.id.tv_information_industry)
    private DetailLabelTextView informationIndustryLabel;
    @ViewInject(id = R.id.tv_address)
    private DetailLabelTextView addressLabel;
    @ViewInject(id = R.id.tv_property_facilities)
    private DetailLabelTextView facilitiesLabel;
    @ViewInject(id = R.id.tv_empty_transfer)
    private DetailLabelTextView emptyTransferLabel;
    @ViewInject(id = R.id.tv_suitable_industy)
    private DetailLabelTextView suitableIndustryLabel;
    @ViewInject(id = R.id.tv_describe)
    private TextView descriptionView;
    @ViewInject(id = R.id.photoPager)
    private NumberIndicatorPhotoPager photoPager;
    @ViewInject(id = R.id.ll_recommend)
    private LinearLayout recommendLayout;
    @ViewInject(id = R.id.btn_recommend)
    private Button recommendButton;
    @ViewInject(id = R.id.xwc_tv_mobile)
    private TextView mobileView;
    @ViewInject(id = R.id.xwc_tv_contact)
    private TextView contactView;

    /**
     * Set by fillServiceInfo from the service bean. It stays 0 if the details have not loaded or
     * the bean was null, and that 0 is what onClick would pass to service history.
     */
    private int serviceId;
    /**
     * Read from the activity bundle, so it defaults to 0 when the bundle or key is absent. A value
     * of 0 hides the recommend section in initViews, and the value is also sent with the recommend
     * request.
     */
    private int recommendFlag;
    /**
     * Comes from bundle key "example_id" (0 if absent). It is used both to fetch the details and
     * to recommend the example.
     */
    private int exampleId;

    /**
     * Shared by the three fill methods, in call order: transfer photos first, then requirement
     * photos, then opportunity photos. It is never cleared, so a second successful details
     * response would append every url again.
     */
    private List<String> photoUrls = new ArrayList<String>();

    /**
     * The bundle is read here, before onCreateContentView runs, so recommendFlag is already set
     * when initViews decides whether to hide the recommend section.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            recommendFlag = bundle.getInt(BundleKeys.RECOMMEND_FLAG);
            exampleId = bundle.getInt("example_id");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_transfer_example_details, null);
        // Injection must come first. initViews and bindListeners dereference the injected fields
        // and would hit null without it.
        injectViews(view);
        initViews();
        bindListeners();
        return view;
    }

    private void injectViews(View view) {
        ViewInjector.inject(this, view);
    }

    private void initViews() {
        callPhoneButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_callphone, 0, 0, 0);
        // Only an explicit 0 hides the section. Any other flag value leaves the layout's own
        // visibility.
        if(recommendFlag == 0){
            recommendLayout.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        recommendButton.setOnClickListener(this);
        serviceRecordButton.setOnClickListener(this);
        // keep the scrolling parent from taking touches so the procedure text can scroll
        procedureEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event unconsumed, so the EditText still receives the
                // touch and can scroll its own text.
                return false;
            }
        });
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getResources().getString(R.string.xwc_example_details_title));
        return titleBar;
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object previousState) {
        // Starts the load. The result comes back asynchronously through updateViewWithSuccessData
        // or updateViewWithFailData, because that action is registered in
        // onRegisterControllerActions.
        ExampleController.getInstance().fetchTransferDetails(exampleId);
    }

    @Override
    protected void onRegisterControllerActions() {
        // Only these two actions are routed to this fragment's update callbacks. Any other
        // ExampleController action is not delivered here.
        super.registerControllerAction(ExampleController.getInstance(), ActionType.Example_Transfer_Details, ActionType.Example_Recommend);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData,
            Bundle loaderBundle) {
        if (ActionType.Example_Transfer_Details.equals(actionType)) {
            showNormalView();
            ExampleTransferDetailsViewData ResponseData = (ExampleTransferDetailsViewData) responseData;
            // The fill order matters. fillOpportunityInfo runs after fillRequirementInfo, so when
            // both beans are present the opportunity values overwrite the description, mobile,
            // contact, id and labels, while photos from both are kept. Each fill method skips a
            // null bean.
            fillCsDetails(ResponseData.mCsDetailsBean);
            fillServiceInfo(ResponseData.mServiceInfoBean);
            fillTransferDetails(ResponseData.mTransferDetailsBean);
            fillRequirementInfo(ResponseData.mRequirementInfoBean);
            fillOpportunityInfo(ResponseData.mOpportunityInfoBean);
            // Runs last so the pager gets the urls gathered by every fill method in one call.
            photoPager.setUrls(photoUrls);
        } else if (ActionType.Example_Recommend.equals(actionType)) {
            hideLoadingDialog();
            showToast(R.string.xwc_my_resource_recommend_success);
            finishActivity();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle loaderBundle) {
        if (ActionType.Example_Transfer_Details.equals(actionType)) {
            // A failed load replaces the content with the error view. A failed recommend only
            // shows a toast and keeps the screen open.
            showErrorView(error);
        } else if (ActionType.Example_Recommend.equals(actionType)) {
            hideLoadingDialog();
            showToast(error);
        }
    }

    /**
     * Builds "name(label)" and styles it in two parts split at the first '('. For example,
     * serviceName "AB" with label "CS" gives "AB(CS)": indexOf('(') is 2, so [0,2) gets black 16sp
     * and [2,6) gets gray 12sp. If serviceName itself contains '(', the split moves to that
     * earlier paren. A null serviceName is appended by StringBuffer as "null".
     */
    private void fillCsDetails(CsDetailsBean bean) {
        if (bean != null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(bean.serviceName);
            buffer.append("(");
            buffer.append(getString(R.string.xwc_service_current_cs));
            buffer.append(")");
            String csName = buffer.toString();

            SpannableString builder = new SpannableString(csName);
            ForegroundColorSpan blackSpan = new ForegroundColorSpan(getResources().getColor(R.color.xwc_textcolor_black));
            ForegroundColorSpan grySpan = new ForegroundColorSpan(getResources().getColor(R.color.xwc_color_count_press));
            // The true argument makes both sizes density-independent pixels rather than raw
            // pixels.
            AbsoluteSizeSpan sp16 = new AbsoluteSizeSpan(16, true);
            AbsoluteSizeSpan sp12 = new AbsoluteSizeSpan(12, true);
            builder.setSpan(blackSpan, 0, csName.indexOf('('), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            builder.setSpan(grySpan, csName.indexOf('('), csName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            builder.setSpan(sp16, 0, csName.indexOf('('), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(sp12, csName.indexOf('('), csName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            csNameView.setText(builder);
            csPhoneView.setText(bean.phone);
            callPhoneButton.setNameAndNumber(bean.serviceName, bean.phone);

            ServiceLocator
                    .getInstance()
                    .getImageLoader()
                    .displayImage(csPhotoView, bean.avator == null ? "" : bean.avator, R.drawable.xwc_ic_head);

        }
    }

    /**
     * Stores the service id for the service-record button, then shows the duration between startAt
     * and endAt and the end date followed by a suffix string.
     */
    private void fillServiceInfo(ServiceInfoBean bean) {
        if (bean != null) {
            serviceId = bean.id;
            timeDayView.setText(DateUtils.formatDuration(bean.startAt, bean.endAt));
            dateView.setText(DateUtils.formatDate(bean.endAt) + getString(R.string.xwc_example_end));
            int evaluateIndex = bean.opinion;
            String[] evaluateList = getResources().getStringArray(R.array.xwc_service_evaluate_list);
            // The evaluation array is indexed at opinion + 1, so opinion -1 maps to the first
            // entry and opinion 0 to the second. With a 4-entry array, opinion 2 shows entry 3,
            // while opinion 3 would be index 4, out of range, and leaves the text unchanged.
            if (evaluateIndex + 1 >= 0 && (evaluateIndex + 1) < evaluateList.length) {
                evaluateView.setText(evaluateList[evaluateIndex + 1]);
            }
            // An empty or null remark hides the row entirely instead of showing a blank line.
            if (TextUtils.isEmpty(bean.remark)) {
                remarkView.setVisibility(View.GONE);
            } else {
                remarkView.setVisibility(View.VISIBLE);
                remarkView.setText(bean.remark);
            }
        }
    }

    /**
     * Sets the title, appends the transfer photos, and fills the catcher, new shop name and
     * industry rows from the content.
     */
    private void fillTransferDetails(ExampleTransferDetailsBean bean) {
        if (bean != null) {
            titleView.setText(bean.title);
            photoUrls.addAll(bean.getUrls());
            ExampleTransferBean content = bean.content;
            if (content != null) {
                catcherView.setText(content.catcher);
                newShopNameView.setText(content.newShopName);
                industryView.setText(content.getBizCategoryForId());
            }
            // Each row is hidden by checking the TextView after it has been set. This one check
            // covers both a null content object and an empty field. Rows are only hidden here,
            // never made visible again.
            if (TextUtils.isEmpty(catcherView.getText())) {
                catcherLayout.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(newShopNameView.getText())) {
                newShopNameLayout.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(industryView.getText())) {
                industryLayout.setVisibility(View.GONE);
            }
            // A non-empty procedure is shown after a prefix string. Otherwise the procedure box is
            // removed.
            if (!TextUtils.isEmpty(bean.procedure)) {
                procedureEdit.setText(getString(R.string.xwc_example_details_transfer_shop2) + bean.procedure);
            } else {
                procedureEdit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the listing section from a requirement. The bean's id labels the information number,
     * and the transfer fee is taken from getMillionTransferFeeFixed.
     */
    private void fillRequirementInfo(RequirementDetailInfoBean requirementInfoBean) {
        if (requirementInfoBean != null) {
            descriptionView.setText(requirementInfoBean.description);
            mobileView.setText("(" + requirementInfoBean.mobile + ")");
            // When another contact exists, it is joined to the mobile inside the parentheses.
            // Mobile 111 with other contact 222 gives "(111、222)"; otherwise only "(111)" is
            // shown.
            if (requirementInfoBean.content != null && !TextUtils.isEmpty(requirementInfoBean.content.getOtherContact())) {
                mobileView.setText("(" + requirementInfoBean.mobile + "、" + requirementInfoBean.content.getOtherContact() + ")");
            }
            contactView.setText(requirementInfoBean.contact);
            informationIdView.setText(getString(R.string.xwc_recommend_numb) + " " + requirementInfoBean.id);
            RequirementContent content = requirementInfoBean.content;
            if (content != null) {
                List<PhotoInfo> photos = content.getMphotos();
                if (photos != null && photos.size() != 0) {
                    for (PhotoInfo info : photos) {
                        photoUrls.add(info.getUrl());
                    }
                }
                // Type 1 only sets the label text. Type 2 also hides the transfer fee, industry
                // and empty-transfer rows and relabels the shop name row. Any other type leaves
                // the type label and every row as they are.
                if (content.getType() == 1) {
                    typeLabel.setContent(getString(R.string.xwc_my_publish_shop_assignement));
                } else if (content.getType() == 2) {
                    typeLabel.setContent(getString(R.string.xwc_my_publish_shop_rental_business));
                    transferFreeLabel.setVisibility(View.GONE);
                    informationIndustryLabel.setVisibility(View.GONE);
                    emptyTransferLabel.setVisibility(View.GONE);
                    shopNameLabel.setLabel(getString(R.string.xwc_transfer_shop_houses));
                }
                // A rent of exactly 0 shows the negotiable text. Any other value is formatted and
                // followed by the unit for its rent measure. For example, rent 5000 gives the
                // formatted 5000 plus that unit's text.
                rentLabel.setContent(0L == content.getRent().longValue() ? getString(R.string.xwc_my_publish_negotiable) : DateUtils
                        .formatRent(content.getRent()) + MeasureUnits.getRentUnit(getActivity(), content.getRentMeasure()));
                // An area of 0 shows the unknown-area text. Otherwise the number is followed by
                // the square-meter unit string.
                if (content.getArea() == 0) {
                    areaLabel.setContent(getString(R.string.xwc_my_business_unknown_area));
                } else {
                    areaLabel.setContent(content.getArea() + getString(R.string.xwc_unit_square_meter));
                }
                transferFreeLabel.setContent(DateUtils.formatAmount(content.getMillionTransferFeeFixed().floatValue()));
                shopNameLabel.setContent(content.getShopName());
                informationIndustryLabel.setContent(content.getBizCategoryForId());
                districtLabel.setContent(content.getDistrictForId());
                addressLabel.setContent(TextUtils.isEmpty(content.getAddress()) ? getString(R.string.xwc_my_business_unknown) : content
                        .getAddress());
                // A null or empty facilities array shows the unknown text. Otherwise the content
                // builds the display string itself.
                facilitiesLabel
                        .setContent(content.getFacilities() == null || content.getFacilities().length == 0 ? getString(R.string.xwc_my_business_unknown)
                                : content.getPeropertiesMatingString(getActivity()));
                // Empty-transfer code 0 means unknown. Any other code is turned into a name by
                // EmptyTransferType.
                emptyTransferLabel
                        .setContent(content.getEmptyTransfer() == 0 ? getString(R.string.xwc_my_business_unknown)
                                : EmptyTransferType.getName(getActivity(), content.getEmptyTransfer()));
                // The suitable-industry row is visible only when there is at least one industry
                // id, and its text comes from getFitIndustry rather than from the ids directly.
                if (content.getSuitableIndustryIds() == null || content.getSuitableIndustryIds().length == 0) {
                    suitableIndustryLabel.setVisibility(View.GONE);
                } else {
                    suitableIndustryLabel.setVisibility(View.VISIBLE);
                    suitableIndustryLabel.setContent(content.getFitIndustry());
                }
            }
        }
    }

    /**
     * Mirrors fillRequirementInfo for an opportunity bean. The differences are that the
     * information number comes from opportunityId and the transfer fee from getTransferFeeFixed.
     * Because it runs after fillRequirementInfo, its values are the ones left on screen when both
     * beans exist.
     */
    private void fillOpportunityInfo(OpportunityInfoBean opportunityInfoBean) {
        if (opportunityInfoBean != null) {
            descriptionView.setText(opportunityInfoBean.description);
            mobileView.setText("(" + opportunityInfoBean.mobile + ")");
            if (opportunityInfoBean.content != null && !TextUtils.isEmpty(opportunityInfoBean.content.getOtherContact())) {
                mobileView
                        .setText("(" + opportunityInfoBean.mobile + "、" + opportunityInfoBean.content.getOtherContact() + ")");
            }
            contactView.setText(opportunityInfoBean.contact);
            informationIdView.setText(getString(R.string.xwc_recommend_numb) + " " + opportunityInfoBean.opportunityId);
            RequirementContent content = opportunityInfoBean.content;
            if (content != null) {
                List<PhotoInfo> photos = content.getMphotos();
                if (photos != null && photos.size() != 0) {
                    for (PhotoInfo info : photos) {
                        photoUrls.add(info.getUrl());
                    }
                }
                if (content.getType() == 1) {
                    typeLabel.setContent(getString(R.string.xwc_my_publish_shop_assignement));
                } else if (content.getType() == 2) {
                    typeLabel.setContent(getString(R.string.xwc_my_publish_shop_rental_business));
                    transferFreeLabel.setVisibility(View.GONE);
                    informationIndustryLabel.setVisibility(View.GONE);
                    emptyTransferLabel.setVisibility(View.GONE);
                    shopNameLabel.setLabel(getString(R.string.xwc_transfer_shop_houses));
                }
                rentLabel.setContent(0L == content.getRent().longValue() ? getString(R.string.xwc_my_publish_negotiable) : DateUtils
                        .formatRent(content.getRent()) + MeasureUnits.getRentUnit(getActivity(), content.getRentMeasure()));
                if (content.getArea() == 0) {
                    areaLabel.setContent(getString(R.string.xwc_my_business_unknown_area));
                } else {
                    areaLabel.setContent(content.getArea() + getString(R.string.xwc_unit_square_meter));
                }
                // Unlike the requirement path, the fee here is read from getTransferFeeFixed,
                // formatted as a float amount.
                transferFreeLabel.setContent(DateUtils.formatAmount(content.getTransferFeeFixed().floatValue()));
                shopNameLabel.setContent(content.getShopName());
                informationIndustryLabel.setContent(content.getBizCategoryForId());
                districtLabel.setContent(content.getDistrictForId());
                addressLabel.setContent(TextUtils.isEmpty(content.getAddress()) ? getString(R.string.xwc_my_business_unknown) : content
                        .getAddress());
                facilitiesLabel
                        .setContent(content.getFacilities() == null || content.getFacilities().length == 0 ? getString(R.string.xwc_my_business_unknown)
                                : content.getPeropertiesMatingString(getActivity()));
                emptyTransferLabel
                        .setContent(content.getEmptyTransfer() == 0 ? getString(R.string.xwc_my_business_unknown)
                                : EmptyTransferType.getName(getActivity(), content.getEmptyTransfer()));
                if (content.getSuitableIndustryIds() == null || content.getSuitableIndustryIds().length == 0) {
                    suitableIndustryLabel.setVisibility(View.GONE);
                } else {
                    suitableIndustryLabel.setVisibility(View.VISIBLE);
                    suitableIndustryLabel.setContent(content.getFitIndustry());
                }
            }
        }
    }

    /**
     * Both buttons share this listener and are told apart by identity.
     */
    @Override
    public void onClick(View v) {
        if (serviceRecordButton == v) {
            // Opens the service history for the id stored by fillServiceInfo, which is still 0 if
            // the details have not loaded.
            ServiceController.getInstance().gotoServiceHistory(getActivity(), serviceId, 2);
        } else if (recommendButton == v) {
            // Sends the recommend request with the same id and flag read in onCreate. Its outcome
            // returns through the Example_Recommend branches of the update callbacks.
            ExampleController.getInstance().recommendExample(exampleId, recommendFlag);
        }
    }
}
