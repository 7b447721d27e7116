/*
 * Shows the detail of one published opportunity in one of four forms: transfer, siting,
 * recruitment or reservation. The form is chosen by the plugin id that onCreate reads from the
 * activity intent's bundle. That id picks the layout in onCreateContentView, the group of widget
 * fields bound from it, and the data binder used when the detail arrives, so it must be set before
 * the content view is created. Once the view exists the fragment asks MyPublishController for the
 * detail. The success callback for MyPublish_Detail casts the response to MyPublishInfoViewData,
 * fills the widgets and records the publish status (and, for siting, the city id). That status
 * gates the title bar's right button, which opens the matching edit screen, and edit results that
 * return an update or OK code call refreshView.
 */
package com.xw.customer.view.mypublish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.view.ToastManager;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.IndustryTypeNames;
import com.xw.common.constant.InformationSource;
import com.xw.common.constant.InformationSourceNames;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.OpportunityStatus;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.PreferredTypeNames;
import com.xw.common.constant.TransferType;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.DetailLabelTextView;
import com.xw.common.widget.NumberIndicatorPhotoPager;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.MyPublishController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.mypublish.MyPublishInfoViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发布详情页面
 */
public class MyPublishDetailFragment extends BaseViewFragment{

    /**
     * Looked up by the same id whatever the form, but written only by bindContactSpan, which runs
     * for the recruitment and reservation forms.
     */
    private TextView contactContentText;
    
    /**
     * 转让相关控件
     */
    private TextView transferTitleText,transferSloganText,transferDescText,transferContactText,transferContactHintText;
    /**
     * Each widget group is assigned only by the bind method for its own form. The groups of the
     * other three forms stay null for the life of the fragment and are only touched inside the
     * matching pluginId branch.
     */
    private CallPhoneButton transferCallButton;
    private NumberIndicatorPhotoPager transferBanner;
    private DetailLabelTextView transferShopNameLabel;//门店名
    private DetailLabelTextView transferTypeLabel;//转让类型
    private DetailLabelTextView transferIndustryLabel;//所属行业
    private DetailLabelTextView transferDistrictLabel;//所属商圈
    private DetailLabelTextView transferAddressLabel;//门店地址
    private DetailLabelTextView transferOperatingStateLabel;//营运状态
    private DetailLabelTextView transferFeeLabel;//转让费
    private DetailLabelTextView transferAreaLabel;//面     积
    private DetailLabelTextView transferRentLabel;//租     金
    private DetailLabelTextView  transferFitIndustryLabel;//适合行业
    private DetailLabelTextView  transferEmptyLabel;//空  铺
    private DetailLabelTextView transferRealRentLabel;//实际租金
    private DetailLabelTextView transferPositionLabel;//铺位
    
    private DetailLabelTextView  transferInfoSourceLabel;//信息来源
    private DetailLabelTextView  transferPropertyMatingLabel;//物业配套
    private DetailLabelTextView  transferResidualContractPeriodLabel;//剩余合同期
    private DetailLabelTextView  transferQqLabel;//qq
    private DetailLabelTextView  transferWechatLabel;//微信
    private ImageView transferIntermediaryIcon;  //中介icon
    /**
     * 选址相关控件
     */
    private TextView sitingTitleText,sitingSloganText,sitingDescText,sitingContactText,sitingContactHintText;
    /**
     * Shown only when the loaded record reports isIntermediary, hidden otherwise.
     */
    private ImageView sitingIntermediaryIcon;
    private DetailLabelTextView sitingIndustryLabel;//行业
    private DetailLabelTextView sitingDistrictLabel;//商圈
    private DetailLabelTextView sitingAreaLabel;//面积
    private DetailLabelTextView sitingExpectRentLabel;//期望租金
    private DetailLabelTextView sitingCityLabel;//城市

    private DetailLabelTextView sitingManageTypeLabel;//经营类型
    private DetailLabelTextView sitingBrandLabel;//品牌
    private DetailLabelTextView sitingPreferredTypeLabel;//偏好类型
    private DetailLabelTextView sitingSourceLabel;//来源
    private DetailLabelTextView sitingOriginLabel;//籍贯
    private DetailLabelTextView sitingPropertyMatingLabel;//物业配套
    private DetailLabelTextView sitingDoorWidthLabel; //门头宽
    private DetailLabelTextView sitingQqLabel; //qq
    private DetailLabelTextView sitingWechatLabel; //wechat
    
    private CallPhoneButton sitingCallButton;
    /**
     * 招聘相关控件
     */
    private TextView recruitmentTitleText,recruitmentDescText;
    /**
     * Receives photo URLs only when the loaded photo list is not null.
     */
    private NumberIndicatorPhotoPager recruitmentBanner;
    private DetailLabelTextView recruitmentShopNameLabel;//门店名
    private DetailLabelTextView recruitmentIndustryLabel;//所属行业
    private DetailLabelTextView recruitmentJobLabel;//职位
    private DetailLabelTextView recruitmentDistrictLabel;//所属商圈
    private DetailLabelTextView recruitmentAddressLabel;//门店地址

    
    /**
     * 预约相关控件
     */
    private TextView reservationTitleText,reservationDescText;
    private NumberIndicatorPhotoPager reservationBanner;
    private DetailLabelTextView reservationShopNameLabel;//门店名
    private DetailLabelTextView reservationIndustryLabel;//所属行业
    private DetailLabelTextView reservationDistrictLabel;//所属商圈
    private DetailLabelTextView reservationAddressLabel;//门店地址

    /**
     * Read from the intent bundle in onCreate and used both for the detail request and for the
     * edit screens. It stays 0 when no bundle is present.
     */
    private int opportunityId;//需求Id
    /**
     * Stays -1 until a detail load succeeds, so before then the right button only shows the locked
     * hint. Each form's data binder overwrites it with the loaded status.
     */
    private int status = -1;
    /**
     * Set only by bindSitingData, and passed as the city code when the find-shop edit screen is
     * opened. On the other forms it stays 0.
     */
    private int cityId;//城市Id
    /**
     * Selects the layout, the widget binding and the data binder through the string cases below.
     * onCreate replaces it with the bundle's PLUGIN_ID value.
     */
    private String pluginId = "";//业务类型

    @Override
    public TitleBar2 onCreateTitleBar()
    {
        // The factory receives the activity and the update string resource. The title text is then
        // set separately to the detail string.
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(),R.string.xwc_my_resource_update);
        titleBar.setTitle(getResources().getString(R.string.xwc_recommend_info_detail));
        return titleBar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int action) {
        // Only the right button is handled here; every other action falls through to return false.
        if (TitleBarAction.RIGHT_BUTTON == action) {
            // Editing is allowed only while the loaded status equals RECEIVE. Any other status,
            // including the initial -1 before data arrives, shows the locked hint instead.
            if (OpportunityStatus.RECEIVE.getValue() == status) {
                Bundle args = new Bundle();
                args.putInt("OPPORTUNITY_ID", opportunityId);
                // These two entries serve the three edit paths that go through BusinessController.
                // The transfer path ignores the bundle and passes only the id to
                // OpportunityController.
                args.putString("updateType", "updateType");
                //转让
                if (PluginType.TransferShop.getValue().equals(pluginId)) {
                    OpportunityController.getInstance().gotoModifyTransfer(this, opportunityId);
                //求铺
                } else if (PluginType.FindShop.getValue().equals(pluginId)) {
                    // Find-shop editing also needs the city, taken from cityId, which only
                    // bindSitingData sets; it is passed as a string under the city code key.
                    args.putInt("business_type_key", ExtraKeys.BUSINESS_TYPE_FIND_SHOP);
                    args.putString(ExtraKeys.CITY_CODE_KEY, String.valueOf(cityId));
                    BusinessController.getInstance().gotoEditOpportunity(this, args, ExtraKeys.UPDATE_REQUEST_CODE);
                //招聘
                }else if (PluginType.Recruitment.getValue().equals(pluginId)) {
                    args.putInt("business_type_key", ExtraKeys.BUSINESS_TYPE_RECRUITMENT);
                    BusinessController.getInstance().gotoEditOpportunity(this, args, ExtraKeys.UPDATE_REQUEST_CODE);
                //预约
                }else if (PluginType.Reservation.getValue().equals(pluginId)) {
                    args.putInt("business_type_key", ExtraKeys.BUSINESS_TYPE_CONSUMPTION);
                    BusinessController.getInstance().gotoEditOpportunity(this, args, ExtraKeys.UPDATE_REQUEST_CODE);
                }
                // True is returned whenever the status allows editing, even if pluginId matches
                // none of the four types and no screen opens.
                return true;
            }
            ToastManager.getInstance().show(getString(R.string.xwc_my_publish_locked_hint));
        }
        return false;
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState,
            Object applyCustomParam)
    {
        // The answer returns through updateViewWithSuccessData or updateViewWithFailData. Those
        // callbacks see it because onRegisterControllerActions registered MyPublish_Detail on this
        // same controller.
        MyPublishController.getInstance().requestDetail(opportunityId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateContentView, which needs pluginId to pick a layout. With no intent
        // or no bundle, the defaults (empty plugin id and id 0) remain.
        Intent intent=getActivityIntent();
        if (intent != null) {
            Bundle args = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if(args != null){
                pluginId = args.getString("PLUGIN_ID");
                opportunityId = args.getInt("OPPORTUNITY_ID");
            }
        }
    }
    
    @Override
    public View onCreateContentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState)
    {
        // Binding must follow inflation here because bindViews looks up every widget inside the
        // view that was just inflated.
        View view = inflateContentView(inflater, pluginId);
        bindViews(view);
        return view;
    }

    /**
     * 根据对应的业务类型加载对应的布局文件
     * @param inflater
     * @param pluginId
     * @return 根据不同的布局文件返回不同的View
     */
    private View inflateContentView(LayoutInflater inflater, String pluginId){
        // Remains null when pluginId matches none of the four cases. Inflating with a null parent
        // means the layout root's layout parameters are not resolved against any container.
        View view = null;
        switch (pluginId) {
            case "xw:transfer":// 转让
                view = inflater.inflate(R.layout.xwc_frag_pub_transfer,null);
                break;
            case "xw:siting":// 求铺
                view = inflater.inflate(R.layout.xwc_frag_pub_siting,null);
                break;
            case "xw:recruitment":// 招聘
                view = inflater.inflate(R.layout.xwc_frag_pub_recruitment,null);
                break;
            case "xw:reservation":// 预约
                view = inflater.inflate(R.layout.xwc_frag_pub_reservation,null);
                break;
        }
        return view;
    }
 
    public void bindViews(View view){
        // Looked up before the form-specific binding so that it is assigned whatever the form. The
        // switch then fills only the field group of the current form.
        contactContentText = (TextView) view.findViewById(R.id.tv_contact_content);
        switch (pluginId) {
            case "xw:transfer":// 转让
                bindTransferViews(view);
                break;
            case "xw:siting":// 求铺
                bindSitingViews(view);
                break;
            case "xw:recruitment":// 招聘
                bindRecruitmentViews(view);
                break;
            case "xw:reservation":// 预约
                bindReservationViews(view);
                break;
        }
    }

    public void bindTransferViews(View view){
        // Every id here is looked up in the transfer layout, and bindTransferData later writes to
        // each of these fields without checking for null.
        transferBanner = (NumberIndicatorPhotoPager)view.findViewById(R.id.xwc_vpi_transfer_banner);
        transferTitleText = (TextView)view.findViewById(R.id.tv_pu_tr_title);
        transferSloganText = (TextView)view.findViewById(R.id.tv_pu_tr_slogan);
        transferShopNameLabel = (DetailLabelTextView)view.findViewById(R.id.tv_pu_tr_shopname);
        transferPositionLabel = (DetailLabelTextView)view.findViewById(R.id.tv_pu_tr_position);
        transferTypeLabel = (DetailLabelTextView)view.findViewById(R.id.tv_pu_tr_type);
        transferIndustryLabel = (DetailLabelTextView)view.findViewById(R.id.tv_pu_tr_industry);
        transferDistrictLabel = (DetailLabelTextView)view.findViewById(R.id.tv_pu_tr_distrct);
        transferAddressLabel = (DetailLabelTextView)view.findViewById(R.id.tv_pu_tr_address);
        transferOperatingStateLabel = (DetailLabelTextView)view.findViewById(R.id.tv_pu_tr_operatingstate);
        transferFeeLabel = (DetailLabelTextView)view.findViewById(R.id.tv_pu_tr_fee);
        transferAreaLabel = (DetailLabelTextView)view.findViewById(R.id.tv_pu_tr_area);
        transferRentLabel = (DetailLabelTextView)view.findViewById(R.id.tv_pu_tr_rent);
        transferRealRentLabel = (DetailLabelTextView)view.findViewById(R.id.tv_pu_tr_real_rent);
        transferFitIndustryLabel = (DetailLabelTextView)view.findViewById(R.id.tv_pu_tr_fitIndustry);
        transferEmptyLabel = (DetailLabelTextView)view.findViewById(R.id.tv_pu_tr_emptyTransfer);
        transferInfoSourceLabel = (DetailLabelTextView)view.findViewById(R.id. tv_l_tra_info_source);
        transferPropertyMatingLabel = (DetailLabelTextView)view.findViewById(R.id. tv_l_tra_propertyMating);
        transferResidualContractPeriodLabel = (DetailLabelTextView)view.findViewById(R.id.tv_l_tra_residual_contract_period);
        transferQqLabel = (DetailLabelTextView)view.findViewById(R.id.tv_l_tra_qq);
        transferWechatLabel = (DetailLabelTextView)view.findViewById(R.id.tv_l_tra_wechat);
        
        transferDescText = (TextView)view.findViewById(R.id.tv_pu_tr_desc);
        transferContactText = (TextView)view.findViewById(R.id.tv_l_tra_contact);
        transferContactHintText = (TextView)view.findViewById(R.id.tv_l_tra_contacth);
        transferCallButton = (CallPhoneButton)view.findViewById(R.id.tv_l_tra_call);
        transferIntermediaryIcon = (ImageView)view.findViewById(R.id.iv_tra_intermediary);
    }
    
    public void bindSitingViews(View view){
        // All ids come from the siting layout, and each field set here is written by
        // bindSitingData.
        sitingTitleText = (TextView)view.findViewById(R.id.tv_pu_si_title);
        sitingSloganText = (TextView)view.findViewById(R.id.tv_pu_si_slogan);
        sitingIndustryLabel = (DetailLabelTextView)view.findViewById(R.id.tv_pu_si_industry);
        sitingDistrictLabel = (DetailLabelTextView)view.findViewById(R.id.tv_pu_si_distrcit);
        sitingAreaLabel = (DetailLabelTextView)view.findViewById(R.id.tv_pu_si_area);
        sitingExpectRentLabel = (DetailLabelTextView)view.findViewById(R.id.tv_pu_si_expect_rent);
        sitingCityLabel = (DetailLabelTextView)view.findViewById(R.id.mDlTVCity);

        sitingManageTypeLabel = (DetailLabelTextView)view.findViewById(R.id.tv_l_fde_manage_type);
        sitingBrandLabel = (DetailLabelTextView)view.findViewById(R.id.tv_l_fde_brand);
        sitingPreferredTypeLabel = (DetailLabelTextView)view.findViewById(R.id.tv_l_fde_preferred_type);
        sitingSourceLabel = (DetailLabelTextView)view.findViewById(R.id.tv_l_fde_source);
        sitingPropertyMatingLabel = (DetailLabelTextView)view.findViewById(R.id.tv_l_fde_property_mating);
        sitingDoorWidthLabel = (DetailLabelTextView)view.findViewById(R.id.tv_l_fde_door_width);
        sitingQqLabel = (DetailLabelTextView)view.findViewById(R.id.tv_l_fde_qq);
        sitingWechatLabel = (DetailLabelTextView)view.findViewById(R.id.tv_l_fde_wechat);
        sitingOriginLabel = (DetailLabelTextView)view.findViewById(R.id.tv_l_fde_origin);
        sitingDescText = (TextView)view.findViewById(R.id.tv_pu_si_desc);
        sitingContactText = (TextView)view.findViewById(R.id.tv_l_fde_contact);
        sitingContactHintText =(TextView)view.findViewById(R.id.tv_l_fde_contacth);
        sitingCallButton = (CallPhoneButton)view.findViewById(R.id.tv_l_fde_call);
        sitingIntermediaryIcon = (ImageView)view.findViewById(R.id.iv_si_intermediary);
    }
    
    public void bindRecruitmentViews(View view){
        // The recruitment form has no contact widgets in its own group; its contact line goes to
        // contactContentText through bindContactSpan.
        recruitmentBanner = (NumberIndicatorPhotoPager)view.findViewById(R.id.xwc_vpi_recruit_banner);
        recruitmentTitleText = (TextView)view.findViewById(R.id.tv_pu_rec_title);
        recruitmentShopNameLabel = (DetailLabelTextView)view.findViewById(R.id.tv_pu_rec_shopname);
        recruitmentIndustryLabel = (DetailLabelTextView)view.findViewById(R.id.tv_pu_rec_industry);
        recruitmentJobLabel = (DetailLabelTextView)view.findViewById(R.id.tv_pu_rec_job);
        recruitmentDistrictLabel = (DetailLabelTextView)view.findViewById(R.id.tv_pu_rec_district);
        recruitmentAddressLabel = (DetailLabelTextView)view.findViewById(R.id.tv_pu_rec_address);
        recruitmentDescText = (TextView)view.findViewById(R.id.tv_pu_rec_desc);
    }
    public void bindReservationViews(View view){
        // Same shape as the recruitment group (banner, title, four labels and a description), with
        // contact handled through contactContentText.
        reservationBanner = (NumberIndicatorPhotoPager)view.findViewById(R.id.xwc_vpi_reservation_banner);
        reservationTitleText = (TextView)view.findViewById(R.id.tv_pu_re_title);
        reservationShopNameLabel = (DetailLabelTextView)view.findViewById(R.id.tv_pu_re_shopname);
        reservationIndustryLabel = (DetailLabelTextView)view.findViewById(R.id.tv_pu_re_industry);
        reservationDistrictLabel = (DetailLabelTextView)view.findViewById(R.id.tv_pu_re_distrct);
        reservationAddressLabel = (DetailLabelTextView)view.findViewById(R.id.tv_pu_re_addr);
        reservationDescText = (TextView)view.findViewById(R.id.tv_pu_re_desc);
    }

    @Override
    protected void onRegisterControllerActions() {
        // This registration is what routes the detail request's results to the two update
        // callbacks in this fragment.
        super.registerControllerAction(MyPublishController.getInstance(), ActionType.MyPublish_Detail);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction,
            com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle data) {
        // The loading dialog is hidden for any successful action, while the view is only switched
        // to normal and filled for the detail action.
        hideLoadingDialog();
        if(ActionType.MyPublish_Detail.equals(actionType)){
            showNormalView();
            // The cast relies on the detail action delivering a MyPublishInfoViewData response.
            bindData((MyPublishInfoViewData) responseData);
        }
    }
    
    private void bindData(MyPublishInfoViewData data){

        // Only recruitment and reservation write the shared contact line first. Transfer and
        // siting fill their own contact text, hint and call button inside their binders.
        switch (pluginId) {
            case "xw:transfer":// 转让
                bindTransferData(data);
                break;
            case "xw:siting":// 求铺
                bindSitingData(data);
                break;
            case "xw:recruitment":// 招聘
                bindContactSpan(data);
                bindRecruitmentData(data);
                break;
            case "xw:reservation":// 预约
                bindContactSpan(data);
                bindReservationData(data);
                break;
        }

    }

    private void bindContactSpan(MyPublishInfoViewData data) {
        // Builds "contact(mobile)". With contact "AB" and mobile "123" the text is "AB(123)",
        // which has length 7.
        String contactText = data.getContact() + '('+data.getMobile()+')';
        SpannableString sb = new SpannableString(contactText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
        getResources().getColor(R.color.xw_textcolorGray8));
        // The size is 14 density-independent pixels, because the second constructor argument is
        // true.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
        // Both spans run from the end of the contact name to the end of the text. In the example,
        // indices 2 to 7 cover "(123)", so the name keeps the view's own color and size.
        // EXCLUSIVE_INCLUSIVE would extend the style to text added at the end, but not to text
        // inserted at the start.
        sb.setSpan(colorSpan, data.getContact().length(), contactText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
        sb.setSpan(sizeSpan, data.getContact().length(), contactText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
        contactContentText.setText(sb);
    }

    private void bindTransferData(MyPublishInfoViewData data){
        // A null record or null content leaves every widget and the status exactly as they were.
        if(data == null || data.getContent() == null) return;
        // The edit gate in onTitleBarNavigationButtonClick reads this value after the load.
        status = data.getStatus();
        transferTitleText.setText(data.getTitle());
        transferContactText.setText(data.getContact());
        // When another contact exists, the hint shows both numbers in brackets and the call button
        // gets both; mobile 123 and other 456 give "(123，456)". Otherwise only the mobile is
        // shown, without brackets.
        if(!TextUtils.isEmpty(data.getContent().getOtherContact())){
            transferContactHintText.setText("("+data.getMobile()+"，"+data.getContent().getOtherContact()+")");
            transferCallButton.setNameAndPhones(data.getContact(),data.getMobile(),data.getContent().getOtherContact());
        }else{
            transferContactHintText.setText(data.getMobile());
            transferCallButton.setNameAndNumber(data.getContact(), data.getMobile());
        }

        transferCallButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_callphone, 0, 0, 0);

        // An empty slogan is made INVISIBLE, which keeps its space in the layout. The siting form
        // uses GONE instead.
        if(!TextUtils.isEmpty(data.getContent().getSlogan())){
            transferSloganText.setVisibility(View.VISIBLE);
            transferSloganText.setText(data.getContent().getSlogan());
        }else{
            transferSloganText.setVisibility(View.INVISIBLE);
        }
        // A type value of 1 shows the assignment text; every other type value shows the
        // rental-business text.
        transferTypeLabel.setContent(data.getContent().getType()==1?
                getString(R.string.xwc_my_publish_shop_assignement):
                    getString(R.string.xwc_my_publish_shop_rental_business));
        
        // For a type that is neither Rent nor Transfer, the industry row keeps whatever visibility
        // and content it already had.
        if(TransferType.Rent.getValue()==data.getContent().getType()){
            transferIndustryLabel.setVisibility(View.GONE);
        }else if(TransferType.Transfer.getValue()==data.getContent().getType()){
            transferIndustryLabel.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(data.getContent().getBizCategoryForId())) {
                transferIndustryLabel.setContent(getString(R.string.xwc_my_business_unknown));
            }
            else {
                transferIndustryLabel.setContent(data.getContent().getBizCategoryForId());
            }
        }
        
        // The Rent type hides the operating-state, transfer-fee and empty-shop rows below; every
        // other type shows them.
        if(TransferType.Rent.getValue()==data.getContent().getType()){
            transferOperatingStateLabel.setVisibility(View.GONE);
        }else{
            transferOperatingStateLabel.setVisibility(View.VISIBLE);
            // A business status of 1 means in business; any other value shows the not-open text.
            transferOperatingStateLabel.setContent(data.getContent().getBusinessStatus()==1?
                    getString(R.string.xwc_my_publish_in_business):
                        getString(R.string.xwc_my_publish_not_open_for_business));
        }
        
        if(TransferType.Rent.getValue()==data.getContent().getType()){
            transferFeeLabel.setVisibility(View.GONE);
        }else{
            transferFeeLabel.setVisibility(View.VISIBLE);
            // Negotiable equal to 1 overrides the amount. Otherwise the fixed fee is followed by
            // the million-yuan unit string.
            if(data.getContent().getNegotiable() == 1){
                transferFeeLabel.setContent(getResources().getString(R.string.xwc_my_publish_negotiable));
            }else{
                transferFeeLabel.setContent(data.getContent().getMillionTransferFeeFixed()+getResources().getString(R.string.xw_unit_million_yuan));
            }
        }
        
        //租金
        if(data.getContent().getRentFixed() == 0){
            transferRentLabel.setContent(getString(R.string.xwc_my_publish_negotiable));
        }else{
            // A rent of exactly 0 was shown as negotiable above. A nonzero rent is followed by the
            // unit string that MeasureUnits picks from the rent measure value.
            MeasureUnits measure = MeasureUnits.fromValue(data.getContent().getRentMeasure());
            transferRentLabel.setContent(data.getContent().getRentFixed()+getString(measure.getUnitResId()));
        }
        //实际租金
        if(TextUtils.isEmpty(data.getContent().getActualRentFixed(getActivity()))){
            // The real-rent and position rows are hidden whenever their formatted text is empty.
            // Each formatter is called twice: once to test and once to show.
            transferRealRentLabel.setVisibility(View.GONE);
        }else{
            transferRealRentLabel.setVisibility(View.VISIBLE);
            transferRealRentLabel.setContent(data.getContent().getActualRentFixed(getActivity()));
        }
        //铺位
        if(TextUtils.isEmpty(data.getContent().getPositionStr(getActivity()))){
            transferPositionLabel.setVisibility(View.GONE);
        }else{
            transferPositionLabel.setVisibility(View.VISIBLE);
            transferPositionLabel.setContent(data.getContent().getPositionStr(getActivity()));
        }
        //空铺
        if(TransferType.Rent.getValue()==data.getContent().getType()){
            // Like the fee row, the empty-shop row exists only for non-Rent types. A value of 1
            // shows transferable and any other value shows not transferable.
            transferEmptyLabel.setVisibility(View.GONE);
        }else{
            transferEmptyLabel.setVisibility(View.VISIBLE);
            transferEmptyLabel.setContent(data.getContent().getEmptyTransfer()==1?
                      getString(R.string.xwc_my_publish_enable_transfer):
                        getString(R.string.xwc_my_publish_disable_transfer));
        }
        
        if(TransferType.Rent.getValue()==data.getContent().getType()){
            // The address row's label depends on the type: Rent uses the shop-houses label, and
            // any other type uses the lobby-address label.
            transferAddressLabel.setLabel(getString(R.string.xwc_transfer_shop_houses));
        }else{
            transferAddressLabel.setLabel(getString(R.string.xwc_lobby_address));
        }
       
        if(!TextUtils.isEmpty(data.getContent().getAddress())){
            transferAddressLabel.setContent(data.getContent().getAddress());
        }else{
            // An empty or null address falls back to the unknown text rather than leaving the row
            // blank.
            transferAddressLabel.setContent(getString(R.string.xwc_my_business_unknown));
        }
       
        // An empty description is replaced by the common placeholder string.
        transferDescText.setText(TextUtils.isEmpty(data.getDescription()) ? getString(R.string.xwc_my_publish_common_null) : data.getDescription());
        
        if (data.getContent().getArea() == 0) { //面积
            // An area of 0 is shown as the unknown-area text rather than as zero square meters.
            transferAreaLabel.setContent(getString(R.string.xwc_my_business_unknown_area));
        } else {
            transferAreaLabel.setContent(data.getContent().getArea() + getString(R.string.xwc_unit_square_meter));
        }
        
        if(!TextUtils.isEmpty(data.getContent().getFitIndustry())){
            transferFitIndustryLabel.setContent(data.getContent().getFitIndustry());
            transferFitIndustryLabel.setVisibility(View.VISIBLE);
        }else{
            transferFitIndustryLabel.setVisibility(View.GONE);
        }
        
        // The numeric source code is turned into a display name by InformationSource, using the
        // activity as context.
        transferInfoSourceLabel.setContent(InformationSource.getName(getActivity(), data.getContent().getInformationSource()));//信息来源
        
        transferShopNameLabel.setContent(data.getContent().getShopName()); //门店名
        transferDistrictLabel.setContent(data.getContent().getDistrictForId());//所在商圈
        if(TextUtils.isEmpty(data.getContent().getPeropertiesMatingString(getActivity()))){ //物业配套
            // The property-matching string is computed once for the test and again for display;
            // when empty, the unknown text is shown instead.
            transferPropertyMatingLabel.setContent(getString(R.string.xwc_my_business_unknown));
        }else{
            transferPropertyMatingLabel.setContent(data.getContent().getPeropertiesMatingString(getActivity()));
        }        
        
        if(data.getContent().getContractPeriod() == 0){//剩余合同期
            // A period of 0 reads as unknown with one leading space. Otherwise two leading spaces
            // precede the number and the month suffix, so 12 becomes "  12个月".
            transferResidualContractPeriodLabel.setContent(" "+getString(R.string.xwc_my_business_unknown));
        }else{
            transferResidualContractPeriodLabel.setContent("  "+data.getContent().getContractPeriod()+"个月");
        }
        
        if(!TextUtils.isEmpty(data.getContent().getQqNumber())){
            // The QQ and WeChat rows are filled and shown only when non-empty. They are hidden
            // otherwise, so a row from an earlier load disappears after a reload.
            transferQqLabel.setContent(data.getContent().getQqNumber());
            transferQqLabel.setVisibility(View.VISIBLE);
        }else{
            transferQqLabel.setVisibility(View.GONE);
        }
        
        if(!TextUtils.isEmpty(data.getContent().getWechatNumber())){//微信
            transferWechatLabel.setContent(data.getContent().getWechatNumber());
            transferWechatLabel.setVisibility(View.VISIBLE);
        }else{
            transferWechatLabel.setVisibility(View.GONE);
        }
        if(data.isIntermediary()){//中介
            transferIntermediaryIcon.setVisibility(View.VISIBLE);
        }else{
            transferIntermediaryIcon.setVisibility(View.GONE);
        }
        // A null photo list leaves the banner untouched, and an empty list passes no URLs.
        if(data.getContent().getPhotos() != null){
            // Collects one URL per photo, in list order, before handing the whole list to the
            // banner.
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < data.getContent().getPhotos().size(); i++) {
                list.add(data.getContent().getPhotos().get(i).getUrl());
            }
            transferBanner.setUrls(list);
        }
      
    }
    
    private void bindSitingData(MyPublishInfoViewData data){
        // Same null guard as the transfer binder: nothing changes, not even status or cityId.
        if (data == null || data.getContent() == null) return;
        status = data.getStatus();
        // Saved for the find-shop edit path in onTitleBarNavigationButtonClick.
        cityId = data.getCityId();
        sitingTitleText.setText(data.getTitle());
        
        StringBuffer areaBuffer = new StringBuffer();
        // Area shows as min~max plus the area unit, so 50 and 120 give "50~120" followed by the
        // unit text. There is no special case for zero bounds.
        areaBuffer.append(data.getContent().getMinArea()).append("~")
        .append(data.getContent().getMaxArea());
        areaBuffer =areaBuffer.append(getString(R.string.xw_unit_area));
        sitingAreaLabel.setContent(areaBuffer.toString());
        
        StringBuffer rentBuffer = new StringBuffer();
        // Rent is negotiable only when both bounds are 0. With just one bound at 0 the range is
        // still printed, so 0 and 8000 give "0~8000" plus the measure's unit.
        if (data.getContent().getMaxRentFixed() == 0 && data.getContent().getMinRentFixed() == 0) {
            rentBuffer = rentBuffer.append(getString(R.string.xwc_my_publish_negotiable));
            sitingExpectRentLabel.setContent(rentBuffer.toString());
        } else {
            MeasureUnits measure = MeasureUnits.fromValue(data.getContent().getRentMeasure());
            rentBuffer.append(data.getContent().getMinRentFixed()+"~")
            .append(data.getContent().getMaxRentFixed()).append(getString(measure.getUnitResId()));
            sitingExpectRentLabel.setContent(rentBuffer.toString());
        }
        
        // Industry and district rows take their display strings straight from the content, with no
        // unknown fallback.
        sitingIndustryLabel.setContent(data.getContent().getBizCategoryForId());
        sitingDistrictLabel.setContent(data.getContent().getAreaIdsNameString());
        try {
            // The city comes from the first district. An empty district list or a null anywhere
            // along the chain throws; the exception is caught and printed, and the city row keeps
            // its earlier text.
            String city = data.getContent().districts.get(0).getCity().getName();
            sitingCityLabel.setContent(city);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These three rows map numeric codes to names through the name helpers. The preferred type
        // is read from the same type field that the transfer form uses for its transfer type.
        sitingManageTypeLabel.setContent(IndustryTypeNames.getName(getActivity(), data.getContent().getIndustryType()));
        sitingSourceLabel.setContent(InformationSourceNames.getName(getActivity(), data.getContent().getInformationSource()));
        sitingPreferredTypeLabel.setContent(PreferredTypeNames.getName(getActivity(), data.getContent().getType()));
        
        // Empty property-matching text shows the unknown string, just as on the transfer form.
        if (!TextUtils.isEmpty(data.getContent().getPeropertiesMatingString(getActivity()))) {
            sitingPropertyMatingLabel.setContent(data.getContent().getPeropertiesMatingString(getActivity()));
        }else{
            sitingPropertyMatingLabel.setContent(getString(R.string.xwc_my_business_unknown));
        }
        
        // The slogan, brand, door width, QQ, WeChat and origin rows are hidden when empty and made
        // visible again when a later reload brings a value.
        if(!TextUtils.isEmpty(data.getContent().getSlogan())){
            sitingSloganText.setVisibility(View.VISIBLE);
            sitingSloganText.setText(data.getContent().getSlogan());
        }else{
            sitingSloganText.setVisibility(View.GONE);
        }
        
        if(!TextUtils.isEmpty(data.getContent().getBrandName())){
            sitingBrandLabel.setVisibility(View.VISIBLE);
            sitingBrandLabel.setContent(data.getContent().getBrandName());
        }else{
            sitingBrandLabel.setVisibility(View.GONE);
        }
        
        // Visibility depends on the raw door width being 0. The shown text uses the fixed value,
        // formatted by DateUtils.formatNumber, with a metre suffix.
        if(data.getContent().getDoorWidth()==0){
            sitingDoorWidthLabel.setVisibility(View.GONE);
        }else{
            sitingDoorWidthLabel.setVisibility(View.VISIBLE);
            sitingDoorWidthLabel.setContent(DateUtils.formatNumber(data.getContent().getDoorWidthFixed()) + "米");
        }
        if(!TextUtils.isEmpty(data.getContent().getQqNumber())){
            sitingQqLabel.setVisibility(View.VISIBLE);
            sitingQqLabel.setContent(data.getContent().getQqNumber());
        }else{
            sitingQqLabel.setVisibility(View.GONE);
        }
        
        if(!TextUtils.isEmpty(data.getContent().getWechatNumber())){
            sitingWechatLabel.setVisibility(View.VISIBLE);
            sitingWechatLabel.setContent(data.getContent().getWechatNumber());
        }else{
            sitingWechatLabel.setVisibility(View.GONE);
        }
        // The native place is trimmed before the empty test, so a value made only of spaces hides
        // the row.
        if(!TextUtils.isEmpty(data.getContent().getNativePlace().trim())){
            sitingOriginLabel.setVisibility(View.VISIBLE);
            sitingOriginLabel.setContent(data.getContent().getNativePlace().trim());
        }else{
            sitingOriginLabel.setVisibility(View.GONE);
        }
        sitingDescText.setText(TextUtils.isEmpty(data.getDescription()) ? getString(R.string.xwc_my_publish_common_null) : data.getDescription());
        // Contact text, hint and call button follow the same rules as on the transfer form,
        // including the bracketed pair when another contact exists.
        sitingContactText.setText(data.getContact());
        if(!TextUtils.isEmpty(data.getContent().getOtherContact())){
            sitingContactHintText.setText("("+data.getMobile()+"，"+data.getContent().getOtherContact()+")");
            sitingCallButton.setNameAndPhones(data.getContact(),data.getMobile(),data.getContent().getOtherContact());
        }else{
            sitingContactHintText.setText(data.getMobile());
            sitingCallButton.setNameAndNumber(data.getContact(), data.getMobile());
        }
        
        sitingCallButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_callphone, 0, 0, 0);
        
        if(data.isIntermediary()){//中介
            sitingIntermediaryIcon.setVisibility(View.VISIBLE);
        }else{
            sitingIntermediaryIcon.setVisibility(View.GONE);
        }
        
    }
    
    private void bindRecruitmentData(MyPublishInfoViewData data){
        if (data == null || data.getContent() == null) return;
        // Apart from the description placeholder, each label is set directly from the content with
        // no fallback for empty values.
        status = data.getStatus();
        recruitmentTitleText.setText(data.getTitle());
        recruitmentShopNameLabel.setContent(data.getContent().getShopName());
        recruitmentIndustryLabel.setContent(data.getContent().getBizCategoryForId());
        recruitmentDistrictLabel.setContent(data.getContent().getDistrictForId());
        recruitmentJobLabel.setContent(data.getContent().getPositionForIds());
        recruitmentDescText.setText(TextUtils.isEmpty(data.getDescription()) ? getString(R.string.xwc_my_publish_common_null) : data.getDescription());
        // As on the transfer page, a null photo list leaves the banner as it was.
        if(data.getContent().getPhotos() != null){
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < data.getContent().getPhotos().size(); i++) {
                list.add(data.getContent().getPhotos().get(i).getUrl());
            }
            recruitmentBanner.setUrls(list);
        }
        // The address is set after the banner and is passed to the label as it comes, with no
        // unknown fallback.
        recruitmentAddressLabel.setContent(data.getContent().getAddress());
    }
    
    private void bindReservationData(MyPublishInfoViewData data){
        if (data == null || data.getContent() == null) return;
        // Sets the status so the edit gate works for reservations. The remaining rows are bound
        // like the recruitment form, minus the job row.
        status = data.getStatus();
        reservationTitleText.setText(data.getTitle());
        reservationShopNameLabel.setContent(data.getContent().getShopName());
        reservationIndustryLabel.setContent(data.getContent().getBizCategoryForId());
        reservationDistrictLabel.setContent(data.getContent().getDistrictForId());
        reservationDescText.setText(TextUtils.isEmpty(data.getDescription()) ? getString(R.string.xwc_my_publish_common_null) : data.getDescription());
        // A null photo list skips the banner update, leaving any earlier URLs in place.
        if(data.getContent().getPhotos() != null){
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < data.getContent().getPhotos().size(); i++) {
                list.add(data.getContent().getPhotos().get(i).getUrl());
            }
            reservationBanner.setUrls(list);
        }
        reservationAddressLabel.setContent(data.getContent().getAddress());
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction,
            com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle data) {
        // Failures of other actions are ignored here. A detail failure replaces the content with
        // the error view built from that error.
        if(ActionType.MyPublish_Detail.equals(actionType)){
            showErrorView(error);
        }
            
    }


    @Override
    public boolean onBackPressed() {
        // Back always reports DELETE_SPEC_RESULT_CODE with an empty intent to the calling
        // activity, whether or not anything was edited. It then finishes the activity and returns
        // true to mark the press as handled.
        Intent intent = new Intent();
        getActivity().setResult(ExtraKeys.DELETE_SPEC_RESULT_CODE,intent);
        getActivity().finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any child screen that returns the updated code or
        // RESULT_OK triggers refreshView. The two checks are independent of each other.
        if(RequestCodes.RESULT_CODE_UPDATED == resultCode) {
            refreshView();
        }
        if (Activity.RESULT_OK == resultCode) {
            refreshView();
        }
    }
    
}
