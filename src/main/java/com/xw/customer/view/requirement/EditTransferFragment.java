/*
 * Edits an existing shop requirement of the transfer or rent kind. It loads the requirement's
 * detail by id, fills the form, switches the layout to the transfer or rent variant, and on save
 * validates the fields, packs them into an update bean and sends it. Setup runs in
 * onCreateContentView (views, then pickers, then listeners), and onViewCreatedComplete then asks
 * InfoDialogController for the detail; the result arrives in updateViewWithSuccessData and is
 * passed to fillDetail. Saving runs onClick, then validateAndFill, then an optional check of the
 * other contact through PublishController, then submitRequirement. The loaded detail, the update
 * bean and the picked coordinates are fields shared by these steps.
 */
package com.xw.customer.view.requirement;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.component.district.District;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.component.upload.UploadStates.UploadStatus;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.bean.PhotoInfo;
import com.xw.common.bean.publish.TransferOpportunityBean;
import com.xw.common.bean.recruitment.Photo;
import com.xw.common.bean.requirement.RequirementUpdateContentBean;
import com.xw.common.constant.EmptyTransferType;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.BusinessStatus;
import com.xw.common.constant.ContractPeriod;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.TransferType;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.DecimalInputFilter;
import com.xw.common.widget.EditTextClear;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.SwitchButton;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.photochooser.PhotoGalleryBase;
import com.xw.common.widget.photochooser.PhotoGalleryHorizontalMulti;
import com.xw.customer.R;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.controller.PublishController;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.ui.widget.BusinessStatusPicker;
import com.xw.customer.ui.widget.ContractPeriodPicker;
import com.xw.customer.ui.widget.EmptyTransferSelector;
import com.xw.customer.ui.widget.FacilitiesPicker;
import com.xw.customer.ui.widget.IndustrySelector;
import com.xw.customer.ui.widget.InputClearHelper;
import com.xw.customer.ui.widget.RentMeasurePicker;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.requirement.RequirementDetailInfoViewData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.data.CheckResponse;
import com.xw.fwcore.error.ErrorInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives controller results through updateViewWithSuccessData and updateViewWithFailData for the
 * three actions registered in onRegisterControllerActions; the save button's clicks arrive through
 * onClick.
 */
public class EditTransferFragment extends BaseViewFragment implements View.OnClickListener {

    // 物业设施选择器
    @ViewInject(id = R.id.xwc_lltv_property_facilities)
    private LeftLabelTextView facilitiesView;
    /**
     * Created in initPickers and bound to facilitiesView; fillDetail preselects the stored
     * facilities, and validateAndFill reads the chosen ids.
     */
    private FacilitiesPicker facilitiesPicker;

    // 经营状态选择器
    @ViewInject(id = R.id.ed_operating_state)
    private LeftLabelTextView operatingStateView;
    private BusinessStatusPicker operatingStatePicker;

    // 合同期限选择器
    @ViewInject(id = R.id.xwc_lltv_residual_contract_period)
    private LeftLabelTextView contractPeriodView;
    private ContractPeriodPicker contractPeriodPicker;

    // 空转、赠转选择器
    @ViewInject(id = R.id.mLLTVEmptyTransfer)
    private LeftLabelTextView emptyTransferView;
    private EmptyTransferSelector emptyTransferPicker;

    // 转让费(百万)
    @ViewInject(id = R.id.ed_transfer_fee)
    private LeftLabelEditText transferFeeEdit;

    // 房屋描述
    @ViewInject(id = R.id.ed_shop_describe)
    private LeftLabelEditText descriptionEdit;

    /**
     * Free-text other contact; when it is non-empty on save, its trimmed text is checked for an
     * existing mobile before submitting.
     */
    @ViewInject(id = R.id.xwc_input)
    private EditTextClear otherContactInput;
    @ViewInject(id = R.id.xwc_icon)
    private ImageView iconView;
    /**
     * Built over otherContactInput and iconView; onActivityResult forwards every result to it
     * before handling the location result.
     */
    private InputClearHelper otherContactPicker;

    /**
     * When checked on save, the transfer fee is sent as negotiable (1) and the typed fee is not
     * sent.
     */
    @ViewInject(id = R.id.mSBTNTransferFee)
    private SwitchButton transferFeeSwitch;

    /**
     * Shown only for the transfer layout and hidden for rent by applyTransferType.
     */
    @ViewInject(id = R.id.llayout_bottom)
    private LinearLayout bottomLayout;
    @ViewInject(id = R.id.xwc_tv_save)
    private TextView saveView;

    /**
     * Rebuilt on every save press; submitRequirement sends whichever bean the last press built,
     * including when it is called from the dialog or from the failure path.
     */
    private RequirementUpdateContentBean updateContent;
    /**
     * Read from the "ID" entry of the intent's bundle in initPickers; it stays 0 when the intent
     * or bundle is absent, and that value is still used to load and update.
     */
    private int requirementId;
    /**
     * Null until the detail request succeeds; applyTransferType and validateAndFill check for it
     * before reading content.
     */
    private RequirementDetailInfoViewData detailInfo;

    @ViewInject(id = R.id.mTv_pic)
    private TextView picHintView;

    @ViewInject(id = R.id.mUpLoadGallery)
    private PhotoGalleryHorizontalMulti photoGallery; // 相册选择

    @ViewInject(id = R.id.xwc_llet_phone)
    private LeftLabelEditText phoneEdit;// 手机号码
    @ViewInject(id = R.id.tv_category)
    private LeftLabelTextView categoryView;// 业务类型
    @ViewInject(id = R.id.tv_industry)
    private LeftLabelTextView industryView;// 转让项目
    @ViewInject(id = R.id.tv_district)
    private LeftLabelTextView districtView;// 区域
    @ViewInject(id = R.id.xwc_lltv_area)
    private LeftLabelTextView areaView;// 面积
    @ViewInject(id = R.id.ed_addres)
    private LeftLabelEditText addressEdit;// 地址

    /**
     * Passed to the location map together with the names of the two districts, which become empty
     * strings when the districts are null.
     */
    private String cityName;
    private District areaDistrict;
    private District cityDistrict;

    @ViewInject(id = R.id.mLLETTitle)
    private LeftLabelEditText titleEdit;// 标题
    @ViewInject(id = R.id.mLLETSlogan)
    private LeftLabelEditText sloganEdit;// 标语
    @ViewInject(id = R.id.xwc_llet_contact)
    private LeftLabelEditText contactEdit;// 联系人
    @ViewInject(id = R.id.ed_shop_name)
    private LeftLabelEditText shopNameEdit;// 商铺名称
    @ViewInject(id = R.id.mLLTVSuitableIndustry)
    private LeftLabelTextView suitableIndustryView; //适用行业
    @ViewInject(id = R.id.mLLTVSuitableIndustry2)
    private LeftLabelTextView suitableIndustry2View; // 适用行业2（出租）

    // 适用行业选择器
    private IndustrySelector suitableIndustryPicker;

    @ViewInject(id = R.id.xwc_et_rent)
    private EditText rentEdit; // 租金
    @ViewInject(id = R.id.tv_rent_unit)
    private TextView rentUnitView; // 租金单位
    private RentMeasurePicker rentUnitPicker; // 租金单位选择器


    /**
     * Set in initViews and used by initPickers, applyTransferType and fillDetail to build pickers
     * and read resources, so initViews must run first.
     */
    protected Activity activity = null;
    /**
     * A coordinate of 0 counts as "no location chosen"; both validation branches reject a save
     * when either value is 0.
     */
    private double longitude = 0;
    private double latitude = 0;

    @Override
    public TitleBar2 onCreateTitleBar() {
        // The title bar comes from the shared factory, and only its title is set here.
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(R.string.xwc_publish_type_transfer_shop);
        return titleBar;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The three setup steps run in this order. Injection and the activity field from initViews
        // are needed by initPickers, and bindListeners attaches callbacks to injected views.
        View view = inflater.inflate(R.layout.xwc_frag_requirement_edit_transfer, null);
        initViews(view);
        initPickers();
        bindListeners();
        return view;
    }

    private void initViews(View view) {
        // Fills every @ViewInject field from the inflated view; none of those fields can be used
        // before this call.
        ViewInjector.inject(this, view);
        activity = getActivity();
        // A second title bar with a back button is built only for the photo gallery's own screen;
        // it is not the fragment's title bar.
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.leftAction = ServiceLocator.getInstance().getTitleBarFactory().createBackButton();
        photoGallery.setTitleBarInfo(titleBar);
        // The gallery allows up to 8 photos; each upload, failure, removal or new selection
        // refreshes the "no photos" hint.
        photoGallery.setMaxCount(8);
        photoGallery.setPrivate(true);
        photoGallery.setPhotoGalleryCallback(new PhotoGalleryBase.PhotoGalleryCallback() {

            @Override
            public void onItemUploaded(ImgUploadItemImpl item) {
                refreshPhotoHint();
            }

            @Override
            public void onItemUploadFailed(ImgUploadItemImpl item) {
                refreshPhotoHint();
            }

            @Override
            public void onItemRemoved(ImgUploadItemImpl item) {
                refreshPhotoHint();
            }

            @Override
            public void onAllUploaded(List<ImgUploadItemImpl> items) {

            }

            @Override
            public void onSelectPhoto() {
                refreshPhotoHint();
                Logger.e("");
            }
        });

        // The mobile is filled from the detail but is display-only, so its edit text is neither
        // enabled nor editable.
        phoneEdit.getContentEditText().setEnabled(false);
        phoneEdit.getContentEditText().setEditable(false);


        phoneEdit.setSeparateLineVisibility(true);
        categoryView.setSeparateLineVisibility(true);
        industryView.setSeparateLineVisibility(true);
        districtView.setSeparateLineVisibility(true);
        // Length caps here are character limits applied while typing: address 50, title 30, slogan
        // 20 and contact 12. The address and description limits match the ranges validateAndFill
        // checks.
        addressEdit.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        addressEdit.setSeparateLineVisibility(false);
        areaView.setSeparateLineVisibility(false);

        titleEdit.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        sloganEdit.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        contactEdit.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});

        // The rent field takes decimal numbers only, and DecimalInputFilter with arguments 6 and 2
        // limits what may be typed.
        rentEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        rentEdit.setFilters(new InputFilter[]{new DecimalInputFilter(6, 2)});

        transferFeeEdit.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Both filters apply to the fee text: it is capped at 7 characters and also passes through
        // DecimalInputFilter with arguments 4 and 2.
        transferFeeEdit.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(7), new DecimalInputFilter(4, 2)});

        operatingStateView.setTriangleVisibility(true);
        descriptionEdit.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});

        suitableIndustryView.setTriangleVisibility(true);
        suitableIndustry2View.setTriangleVisibility(true);


        // 获取焦点
        categoryView.setFocusableInTouchMode(true);
        // The category row, which is not editable, is made focusable and takes the initial focus
        // instead of an input.
        categoryView.setFocusable(true);
        categoryView.requestFocus();
    }

    private void initPickers() {
        // The requirement id must be read here, before onViewCreatedComplete uses it to load the
        // detail.
        Intent intent = getActivityIntent();
        if(intent != null){
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if(bundle != null){
                requirementId = bundle.getInt("ID");
            }
        }
        addressEdit.setUnitDrawable(R.drawable.xwc_ic_business_team_location);
        addressEdit.setUnitVisibility(true);

        transferFeeEdit.setUnitVisibility(true);
        // The transfer fee is shown with a million-yuan unit next to it.
        transferFeeEdit.setUnit(activity.getString(R.string.xw_unit_million_yuan));



        // 物业设施选择器控件
        facilitiesPicker = new FacilitiesPicker(activity, facilitiesView);
        // 经营状态选择器控件
        operatingStatePicker = new BusinessStatusPicker(activity, operatingStateView);
        // 合同期限选择器控件
        contractPeriodPicker = new ContractPeriodPicker(activity, contractPeriodView);
        //空转、赠送选择器
        emptyTransferPicker = new EmptyTransferSelector(activity, emptyTransferView);
        // 其他联系方式输入器
        otherContactPicker = new InputClearHelper(this, otherContactInput, iconView);

        // The rent unit picker writes its choice into rentUnitView; fillDetail preselects the
        // stored unit and validateAndFill reads it back.
        rentUnitPicker = new RentMeasurePicker(activity,rentUnitView);
    }

    // 根据业务类型修改布局
    protected void applyTransferType(TransferType type) {
        // Types are compared by their int value. A type that is neither Transfer nor Rent only
        // sets the category text and leaves the layout and the suitable industry picker untouched.
        categoryView.setContentText(getString(type.getNameRes()));// 业务类型
        if (type.getValue() == TransferType.Transfer.getValue()) {// 转铺
            industryView.setVisibility(View.VISIBLE);
            shopNameEdit.setLabel(activity.getResources().getString(R.string.xwc_shop_name));
            shopNameEdit.setHint(activity.getResources().getString(R.string.xwc_publish_shop_name_hint));
            suitableIndustryView.setVisibility(View.VISIBLE);
            suitableIndustry2View.setVisibility(View.GONE);
            // The suitable industry picker is recreated on every call and bound to whichever of
            // the two industry rows is visible, so validateAndFill always reads the picker of the
            // current layout.
            suitableIndustryPicker = new IndustrySelector(activity, suitableIndustryView);
            transferFeeEdit.setVisibility(View.VISIBLE);
            operatingStateView.setVisibility(View.VISIBLE);
            contractPeriodView.setLabel(getString(R.string.xwc_my_publish_residual_contract_period));
            emptyTransferView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            // The detail values are filled only when the detail is already loaded, which is the
            // case when fillDetail calls this.
            if (detailInfo != null && detailInfo.getContent() != null) {
                industryView.setContentText(detailInfo.getContent().getBizCategoryForId());//转让项目
                suitableIndustryView.setContentText(detailInfo.getContent().getFitIndustry());// 适用行业
                suitableIndustryPicker.setSelectedItems(detailInfo.getContent().getSuitableIndustries());
                // A stored fee above 0 is formatted for display, and 0 or less leaves the field
                // empty; for example 0 gives "" and 1.5 gives the formatted 1.5.
                transferFeeEdit.setContentText(new BigDecimal("0").compareTo(detailInfo.getContent().getMillionTransferFeeFixed()) < 0 ? DateUtils.formatAmount(detailInfo.getContent().getMillionTransferFeeFixed()) : "");// 转让费（百万）
                // The stored empty-transfer value is mapped to its enum, which sets both the row
                // text and the selector's preselection.
                EmptyTransferType emptyTransferType = EmptyTransferType.fromValue(detailInfo.getContent().getEmptyTransfer());
                emptyTransferView.setContentText(EmptyTransferType.getName(activity, emptyTransferType.getValue()));
                emptyTransferPicker.setSelected(emptyTransferType);
                // A stored negotiable flag of 1 turns the switch on; any other value leaves it
                // off.
                transferFeeSwitch.setChecked(detailInfo.getContent().getNegotiable() == 1 ? true : false);// 转让费面议
            }
        } else if (type.getValue() == TransferType.Rent.getValue()) {// 出租
            industryView.setVisibility(View.GONE);
            shopNameEdit.setLabel(activity.getResources().getString(R.string.xwc_houses));
            shopNameEdit.setHint(activity.getResources().getString(R.string.xwc_publish_house_hint));
            suitableIndustryView.setVisibility(View.GONE);
            suitableIndustry2View.setVisibility(View.VISIBLE);
            // For rent, the second industry row is used and the transfer fee, operating state,
            // empty transfer row and bottom bar are hidden.
            suitableIndustryPicker = new IndustrySelector(activity, suitableIndustry2View);
            transferFeeEdit.setVisibility(View.GONE);
            operatingStateView.setVisibility(View.GONE);
            contractPeriodView.setLabel(getString(R.string.xwc_my_publish_contract_period));
            emptyTransferView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            if (detailInfo != null && detailInfo.getContent() != null) {
                suitableIndustry2View.setContentText(detailInfo.getContent().getFitIndustry());// 适用行业
                suitableIndustryPicker.setSelectedItems(detailInfo.getContent().getSuitableIndustries());
            }
        }
    }

    private void bindListeners() {
        // address
        addressEdit.setUnitOnClickCallBack(new LeftLabelEditText.UnitClickCallback() {

            @Override
            public void onUnitClick() {
                // 地址
                ActivityNavigator.gotoLocationMap(EditTransferFragment.this, cityName, cityDistrict == null ? "" : cityDistrict.getName(),
                        areaDistrict == null ? "" : areaDistrict.getName(), addressEdit.getContent());
            }
        });
        saveView.setOnClickListener(this);
    }

    @Override
    protected void onRegisterControllerActions() {
        // Both the detail load and the update go through InfoDialogController, and the mobile
        // check goes through PublishController; results for these actions reach the two updateView
        // methods below.
        super.registerControllerAction(InfoDialogController.getInstance(), ActionType.Requirement_Detail, ActionType.Requirement_Update);
        super.registerControllerAction(PublishController.getInstance(), ActionType.Opportunity_CheckMobileExists);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData data, Bundle loadingExtras) {
        if (ActionType.Requirement_Detail.matches(actionType)) {
            showNormalView();
            // The response is cast straight to the requirement view data, so the detail action
            // must deliver that type.
            fillDetail((RequirementDetailInfoViewData) data);
        } else if (ActionType.Requirement_Update.matches(actionType)) {
            showToast(R.string.xwc_my_resource_update_name_success);
            // Tells the calling screen that the requirement changed before the screen closes.
            getActivity().setResult(RequestCodes.RESULT_REQUIREMENT_UPDATED);
            finishActivity();
        } else if (ActionType.Opportunity_CheckMobileExists.matches(actionType)) {
            // A response that is not a CheckResponse is ignored, and the loading dialog stays up
            // in that case.
            if (data instanceof CheckResponse) {
                if (((CheckResponse) data).isExisting()) {// 如果存在
                    hideLoadingDialog();
                    // When the other contact already exists, the loading dialog is hidden and the
                    // user decides in a dialog whether to submit anyway.
                    showPhoneExistDialog();
                } else {// 不存在
                    submitRequirement();
                }
            }
        }
    }

    private void submitRequirement() {
        // Sends the bean built by the last validateAndFill; its content is the detail JSON
        // produced there.
        InfoDialogController.getInstance().updateRequirement(requirementId, PluginType.TransferShop.getValue(), updateContent.toJSONObject());
    }

    private void showPhoneExistDialog() {
        CallDialog callDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(activity);
        callDialog.setMessage(getResources().getString(R.string.xwc_my_publish_other_phone_exist_hint));
        callDialog.setButtonTexts(R.string.xwc_cancel, R.string.xwc_continue);
        callDialog.getNegativeButton().setTextColor(activity.getResources().getColor(R.color.xwc_bg_primary_red));
        // Only the negative button triggers submission, through phoneExistListener.
        callDialog.setDialogClickListener(phoneExistListener);
        callDialog.show();
    }

    /**
     * 监听器
     */
    private DialogClickListener phoneExistListener = new DialogClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int id) {
            // Pressing the negative button submits the requirement despite the duplicate; any
            // other button id does nothing here.
            if (id == DialogInterface.BUTTON_NEGATIVE) {
                submitRequirement();
            }
        }
    };

    private void fillDetail(RequirementDetailInfoViewData detailInfo) {
        // The field is set before applyTransferType runs further down, because that method reads
        // the detail from the field.
        this.detailInfo = detailInfo;

        // 已经上传的图片
        Photo[] photos = this.detailInfo.getContent().getPhotos();
        // Photos already stored on the server become gallery items marked as uploaded at 100%, so
        // they count as uploaded entries and validateAndFill can send them again with their file
        // id and url.
        if(photos != null && photos.length > 0) {
            List<ImgUploadItemImpl> items = new ArrayList<>();
            for (int i = 0; i < photos.length; i++) {
                Photo photo = photos[i];
                items.add(new ImgUploadItemImpl(null, photo.getId(), "",
                        photo.getUrl(), UploadStatus.Uploaded, 100, ""));
            }

            // 添加上传成功的图片
            photoGallery.addUploadedItems(items);
            // Refreshes the hint only when existing photos were added.
            refreshPhotoHint();
        }

        // 手机号码
        phoneEdit.setContentText(detailInfo.getMobile());

        // 区域
        districtView.setContentText(this.detailInfo.getContent().getDistrictForId());
        // 面积
        areaView.setContentText(detailInfo.getContent().getArea() + activity.getResources().getString(R.string.xw_unit_area));

        // 业务类型
        TransferType businessType = TransferType.fromValue(detailInfo.getContent().getType());
        // Runs before the remaining fields are filled; it switches the layout and creates the
        // suitable industry picker for this type.
        applyTransferType(businessType);

        // 标题
        titleEdit.setContentText(this.detailInfo.getTitle());
        // 标语
        sloganEdit.setContentText(this.detailInfo.getSlogan());

        // 联系人
        contactEdit.setContentText(this.detailInfo.getContact());

        // 商铺名称/房屋地址
        shopNameEdit.setContentText(this.detailInfo.getContent().getShopName());

        // 地址
        addressEdit.setContentText(this.detailInfo.getContent().getAddress());

        // 经纬度
        latitude = this.detailInfo.getContent().getLatitude();
        // Coordinates are stored so that a save works without opening the map; a stored 0 makes
        // validation fail until a location is picked.
        longitude = this.detailInfo.getContent().getLongitude();

        // 租金
        rentEdit.setText(DateUtils.formatMoney(this.detailInfo.getContent().getRent()));

        // The stored rent measure sets both the unit text and the picker's preselection from the
        // same enum value.
        MeasureUnits unit = MeasureUnits.fromValue(this.detailInfo.getContent().getRentMeasure());
        rentUnitView.setText(unit.getUnitResId());
        // 租金单位选择器
        rentUnitPicker.setSelected(unit);


        // 物业设施
        facilitiesView.setContentText(this.detailInfo.getContent().getPeropertiesMatingString(activity));
        // The facilities row shows the text form of the facilities while the picker gets the list
        // to preselect.
        facilitiesPicker.setFacilities(this.detailInfo.getContent().getFacilitiesList());
        // 经营状态
        operatingStateView.setContentText(BusinessStatus.getName(activity, this.detailInfo.getContent().getBusinessStatus()));
        // Operating state and contract period each set a display name and the picker selection
        // from the same stored int.
        operatingStatePicker.setSelected(BusinessStatus.fromValue(this.detailInfo.getContent().getBusinessStatus()));
        // 合同期限
        contractPeriodView.setContentText(ContractPeriod.getName(activity, this.detailInfo.getContent().getContractPeriod()));
        contractPeriodPicker.setSelected(ContractPeriod.fromValue(this.detailInfo.getContent().getContractPeriod()));

        // 房屋描述

        descriptionEdit.setContentText(this.detailInfo.getDescription());
        // 其他联系方式
        otherContactInput.setText(this.detailInfo.getContent().getOtherContact());

    }

    /**
     * Failures of the detail load only show a toast. Failures of the update hide the loading
     * dialog first.
     */
    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle loadingExtras) {
        if (ActionType.Requirement_Detail.matches(actionType)) {
            showToast(error);
        } else if (ActionType.Requirement_Update.matches(actionType)) {
            hideLoadingDialog();
            showToast(error);
        } else if (ActionType.Opportunity_CheckMobileExists.matches(actionType)) {
            showToast(error);
            // A failed mobile check shows the error and still submits, so the check never blocks
            // saving.
            submitRequirement();
        }
    }


    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState,Object addData) {
        super.onViewCreatedComplete(view, savedInstanceState,addData);
        // Shows the normal view before the request, then loads the detail for the id read in
        // initPickers.
        showNormalView();
        InfoDialogController.getInstance().loadDetail(requirementId);
    }


    private void refreshPhotoHint() {
        // The hint is visible only while the gallery holds no items, whether uploaded or not.
        if (photoGallery.getItems().size() > 0) {
            picHintView.setVisibility(View.GONE);
        } else {
            picHintView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes first to the other-contact helper; the location branch below handles
        // only REQUEST_LOCATION results with RESULT_OK and data present.
        if (otherContactPicker != null) {
            otherContactPicker.onActivityResult(requestCode, resultCode, data);
        }

        if (ExtraKeys.REQUEST_LOCATION == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                if (data != null) {
                    String cityName = data.getStringExtra(com.xw.common.constant.ExtraKeys.CITY_NAME);
                    String districtName = data.getStringExtra(com.xw.common.constant.ExtraKeys.AREA_NAME);
                    String address = data.getStringExtra(com.xw.common.constant.ExtraKeys.ADDRESS);
                    // Missing coordinates default to 0, which then makes validation reject the
                    // save.
                    double longitude = data.getDoubleExtra(com.xw.common.constant.ExtraKeys.LONGITUDE, 0);
                    double latitude = data.getDoubleExtra(com.xw.common.constant.ExtraKeys.LATITUDE, 0);
                    Logger.log((Object) ("cityName:" + cityName +
                            " areaName:" + districtName +
                            " address:" + address +
                            " latitude:" + latitude +
                            " longitude:" + longitude));
                    // The address text is replaced only by a non-empty address, but both
                    // coordinates are always overwritten with the returned values.
                    if (!TextUtils.isEmpty(address)) {
                        addressEdit.setContentText(address);
                    }
                    this.longitude = longitude;
                    this.latitude = latitude;
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v == saveView) {
            // A fresh bean is made on each press, so fields from an earlier failed attempt never
            // leak into the next one.
            updateContent = new RequirementUpdateContentBean();
            // validateAndFill returns false when all checks pass and the bean is filled, so the
            // negation here means "valid".
            if (!validateAndFill(updateContent)) {
                super.showLoadingDialog();
                // With a non-empty other contact, the submit waits for the mobile check result in
                // updateViewWithSuccessData; otherwise it submits right away.
                if (!TextUtils.isEmpty(otherContactInput.getText().toString().trim())) {
                    PublishController.getInstance().checkMobileExists(otherContactInput.getText().toString().trim(), PluginType.TransferShop.getValue());
                } else {
                    submitRequirement();
                }
            }
        }
    }

    /**
     * Returns true when a check fails, after showing its toast, and false when the bean was
     * filled. Checks run in a fixed order and stop at the first failure, so only one message
     * appears per press.
     */
    private boolean validateAndFill(RequirementUpdateContentBean updateContent) {

        if (detailInfo == null || detailInfo.getContent() == null) {
            // Without a loaded detail, the save counts as failed with no message, so nothing is
            // sent.
            return true;
        }

        // The content JSON starts from the stored type, district and area, which this form does
        // not edit.
        TransferOpportunityBean detail = new TransferOpportunityBean();
        detail.setType(detailInfo.getContent().getType());
        detail.setDistrictId(detailInfo.getContent().getDistrictId());
        detail.setArea(detailInfo.getContent().getArea());

        // 房屋图片
        List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
        if (photoGallery.getItems().size() > 0) {
            int size = photoGallery.getItems().size();
            for (int i = 0; i < size; i++) {
                ImgUploadItemImpl item = photoGallery.getItems().get(i);
                // Gallery items without a file id or url are left out; when none remain, no photo
                // list is set on the content.
                if (item != null && !TextUtils.isEmpty(item.getFileId()) && !TextUtils.isEmpty(item.getUrl())) {
                    photos.add(new PhotoInfo(item.getFileId(), item.getUrl(), item.getDescribe()));
                }
            }
        }
        if (photos.size() > 0) {
            detail.setPhotos(photos);
        }
        // The branch follows the stored type, not the category shown, so the checks match the
        // layout applyTransferType chose.
        if (detailInfo.getContent().getType() == TransferType.Transfer.getValue()) {// 转店
            // 联系人
            if (TextUtils.isEmpty(contactEdit.getContent().trim())) {
                showToast(R.string.xwc_publish_contact_empty_hint);
                return true;
            }

            // 商铺名称
            if (TextUtils.isEmpty(shopNameEdit.getContent().trim())) {
                showToast(R.string.xwc_publish_shop_name_empty_hint);
                return true;
            }

            // 商铺地址
            if (!DateUtils.isLengthInRange(addressEdit.getContent().trim(), 1, 50)) {
                showToast(R.string.xwc_publish_address_empty_hint);
                return true;
            }

            // 位置（经纬度）
            if (longitude == 0 || latitude == 0) {
                ToastManager.getInstance().show(R.string.xwc_my_resource_address_limist);
                return true;
            }

            // 租金
            if (TextUtils.isEmpty(rentEdit.getText().toString().trim()) || "0".equals(rentEdit.getText().toString().trim())) {
                showToast(R.string.xwc_publish_rent_empty_hint);
                return true;
            }

            // 转让费
            if (TextUtils.isEmpty(transferFeeEdit.getContent().trim())) {
                showToast(R.string.xwc_publish_transfer_fee_empty_hint);
                return true;
            }

            // 物业设施
            int[] facilities = facilitiesPicker.getSelectedIds();

            // 空转、赠转
            if (emptyTransferPicker == null || emptyTransferPicker.getSelected() == null) {
                showToast(R.string.xwc_publish_empty_transfer_empty_hint);
                return true;
            }

            // 适用行业
            if (suitableIndustryPicker == null || suitableIndustryPicker.getSelectedIds() == null || suitableIndustryPicker.getSelectedIds().length <= 0) {
                showToast(R.string.xwc_publish_suitable_industry_empty_hint);
                return true;
            }

            // 商铺描述
            if (!DateUtils.isLengthInRange(descriptionEdit.getContent().trim(), 1, 1000)) {
                showToast(R.string.xwc_publish_desc_empty_hint);
                return true;
            }

            // 标题
            updateContent.title = titleEdit.getContent().trim();
            // 副标题
            if (!TextUtils.isEmpty(sloganEdit.getContent().trim()))
                updateContent.slogan = sloganEdit.getContent().trim();
            // 联系人
            updateContent.contact = contactEdit.getContent().trim();

            // 商铺名称
            detail.setShopName(shopNameEdit.getContent().trim());

            // 地址、经纬度
            detail.setAddress(addressEdit.getContent().trim());
            detail.setLatitude(latitude);
            detail.setLongitude(longitude);

            // 租金
            detail.setRentFixed(rentEdit.getText().toString().trim());
            // A rent unit value of 0 or more is sent; the operating state, contract period and
            // empty-transfer values below are sent only when above 0.
            if (this.rentUnitPicker != null && this.rentUnitPicker.getSelected() != null && this.rentUnitPicker.getSelected().getValue() >= 0) {
                detail.setRentMeasure(this.rentUnitPicker.getSelected().getValue());
            }

            // 转让费
            if (transferFeeSwitch.isChecked()) {
                // When the switch is on, negotiable is set to 1 and the typed fee is left out.
                // When it is off, only the fee is set.
                detail.setNegotiable(transferFeeSwitch.isChecked() ? 1 : 0);
            } else {
                detail.setCostFixed(transferFeeEdit.getContent().trim());
            }
            // 物业设施
            if (facilities != null && facilities.length > 0)
                detail.setFacilities(facilities);
            // 经营状态
            if (operatingStatePicker != null && operatingStatePicker.getSelected() != null && operatingStatePicker.getSelected().getValue() > 0) {
                detail.setBusinessStatus(operatingStatePicker.getSelected().getValue());
            }
            // 合同期限
            if (contractPeriodPicker != null && contractPeriodPicker.getSelected() != null && contractPeriodPicker.getSelected().getValue() > 0) {
                detail.setContractPeriod(contractPeriodPicker.getSelected().getValue());
            }
            // 空转、赠转
            if (emptyTransferPicker != null && emptyTransferPicker.getSelected() != null
                    && emptyTransferPicker.getSelected().getValue() > 0) {
                detail.setEmptyTransfer(emptyTransferPicker.getSelected().getValue());
            }
            // 适用行业
            if (suitableIndustryPicker != null && suitableIndustryPicker.getSelectedIds() != null && suitableIndustryPicker.getSelectedIds().length > 0) {
                detail.setSuitableIndustryIds(suitableIndustryPicker.getSelectedIds());
            }
            // 商铺描述
            updateContent.description = descriptionEdit.getContent().trim();
            // For a transfer, the other contact is always written, even when empty.
            detail.setOtherContact(otherContactInput.getText().toString().trim());
            // The content bean is serialized here, so any change to detail after this line would
            // not be sent.
            updateContent.content = detail.toJson();
        } else if (detailInfo.getContent().getType() == TransferType.Rent.getValue()) {// 出租
            // 联系人
            if (TextUtils.isEmpty(contactEdit.getContent().trim())) {
                showToast(R.string.xwc_publish_contact_empty_hint);
                return true;
            }

            // 房屋名称
            if (TextUtils.isEmpty(shopNameEdit.getContent().trim())) {
                showToast(R.string.xwc_publish_house_empty_hint);
                return true;
            }

            // 适用行业
            if (suitableIndustryPicker == null || suitableIndustryPicker.getSelectedIds() == null || suitableIndustryPicker.getSelectedIds().length <= 0) {
                showToast(R.string.xwc_publish_suitable_industry_empty_hint);
                return true;
            }

            // 商铺地址
            if (!DateUtils.isLengthInRange(addressEdit.getContent().trim(), 1, 50)) {
                showToast(R.string.xwc_publish_address_empty_hint);
                return true;
            }

            // 位置（经纬度）
            if (longitude == 0 || latitude == 0) {
                ToastManager.getInstance().show(R.string.xwc_my_resource_address_limist);
                return true;
            }

            // 租金
            if (TextUtils.isEmpty(rentEdit.getText().toString().trim())) {
                showToast(R.string.xwc_publish_rent_empty_hint);
                return true;
            }

            // 物业设施
            int[] facilities = facilitiesPicker.getSelectedIds();

            // 房屋描述
            if (!DateUtils.isLengthInRange(descriptionEdit.getContent().trim(), 1, 1000)) {
                showToast(R.string.xwc_publish_desc_empty_hint);
                return true;
            }

            // 标题
            updateContent.title = titleEdit.getContent().trim();
            // 副标题
            if (!TextUtils.isEmpty(sloganEdit.getContent().trim()))
                updateContent.slogan = sloganEdit.getContent().trim();
            // 联系人
            updateContent.contact = contactEdit.getContent().trim();

            // 房屋名称
            detail.setShopName(shopNameEdit.getContent().trim());
            // 适用行业
            if (suitableIndustryPicker != null && suitableIndustryPicker.getSelectedIds() != null && suitableIndustryPicker.getSelectedIds().length > 0) {
                detail.setSuitableIndustryIds(suitableIndustryPicker.getSelectedIds());
            }

            // 地址、经纬度
            detail.setAddress(addressEdit.getContent().trim());
            detail.setLatitude(latitude);
            detail.setLongitude(longitude);

            // 租金
            detail.setRentFixed(rentEdit.getText().toString().trim());
            if (this.rentUnitPicker != null && this.rentUnitPicker.getSelected() != null && this.rentUnitPicker.getSelected().getValue() >= 0) {
                detail.setRentMeasure(this.rentUnitPicker.getSelected().getValue());
            }

            // 物业设施
            if (facilities != null && facilities.length > 0)
                detail.setFacilities(facilities);
            // 合同期限
            if (contractPeriodPicker != null && contractPeriodPicker.getSelected() != null && contractPeriodPicker.getSelected().getValue() > 0) {
                detail.setContractPeriod(contractPeriodPicker.getSelected().getValue());
            }
            // 房屋描述
            updateContent.description = descriptionEdit.getContent().trim();
            // For rent, the other contact is written only when it is non-empty.
            if(!TextUtils.isEmpty(otherContactInput.getText().toString().trim()))
            detail.setOtherContact(otherContactInput.getText().toString().trim());
            updateContent.content = detail.toJson();

        }

        // Also reached when the stored type is neither transfer nor rent; then the bean is sent
        // without title, contact, description or content.
        return false;
    }

}
