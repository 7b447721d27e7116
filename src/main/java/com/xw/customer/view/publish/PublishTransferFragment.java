/*
 * Drives the screen for publishing a new shop-transfer or shop-rent lead, and for completing an
 * existing lead when a positive opportunity id arrives in the intent extras. Field values flow
 * into six long-lived detail beans (address, property, lease, transfer, contact, manage).
 * Sub-screens opened through PublishController edit those beans and hand them back in
 * onActivityResult. validateAndFill copies the on-screen values into the beans and merges them
 * into a TransferOpportunityBean. New leads are sent through PublishController, edits through
 * BusinessController, and each success response closes the screen; in edit mode the loaded summary
 * plus the user's permission keys decide which fields are locked.
 */
package com.xw.customer.view.publish;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.district.District;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.component.upload.UploadStates;
import com.xw.base.util.DensityUtil;
import com.xw.base.util.Logger;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.bean.PhotoInfo;
import com.xw.common.bean.publish.PublishCategory;
import com.xw.common.bean.publish.TransferAddressDetailBean;
import com.xw.common.bean.publish.TransferContactDetailBean;
import com.xw.common.bean.publish.TransferLeaseDetailBean;
import com.xw.common.bean.publish.TransferManageDetailBean;
import com.xw.common.bean.publish.TransferOpportunityBean;
import com.xw.common.bean.publish.TransferPropertyDetailBean;
import com.xw.common.bean.publish.TransferTransferDetailBean;
import com.xw.common.bean.recruitment.Photo;
import com.xw.common.constant.TransferType;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.EmptyTransferType;
import com.xw.common.constant.InformationSource;
import com.xw.common.constant.BusinessStatus;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.PositionType;
import com.xw.common.constant.PropertyType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.util.DrawableUtils;
import com.xw.common.widget.EditTextClear;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.DecimalInputFilter;
import com.xw.common.widget.DialogItem;
import com.xw.common.widget.dialog.BizCategoryDialog;
import com.xw.common.widget.dialog.IdentityDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.common.widget.photochooser.PhotoGalleryBase;
import com.xw.common.widget.photochooser.PhotoGalleryHorizontalMulti;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.AddressPickerController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.PublishController;
import com.xw.customer.controller.UserController;
import com.xw.customer.ui.widget.picker.PositionPicker;
import com.xw.customer.ui.widget.picker.PropertyTypePicker;
import com.xw.customer.ui.widget.InputClearHelper;
import com.xw.customer.ui.widget.EmptyTransferSelector;
import com.xw.customer.ui.widget.FacilitiesPicker;
import com.xw.customer.ui.widget.RentMeasurePicker;
import com.xw.customer.ui.widget.IndustrySelector;
import com.xw.customer.ui.widget.InformationSourcePicker;
import com.xw.customer.ui.widget.BusinessStatusPicker;
import com.xw.customer.viewdata.opportunity.OpportunitySummaryInfoViewData;
import com.xw.customer.viewdata.publish.PublishResultViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own View.OnClickListener, so the single switch in onClick handles every row and
 * button registered in bindListeners. Controller results come back through
 * updateViewWithSuccessData and updateViewWithFailData, but only for the actions registered in
 * onRegisterControllerActions.
 */
public class PublishTransferFragment extends PublishAddBaseFragment implements View.OnClickListener {
    @ViewInject(id = R.id.mLLTVSuitableIndustry)
    private LeftLabelTextView suitableIndustryView;
    /**
     * Selector for the suitable-industry list, attached to suitableIndustryView in initData.
     * collectPropertyInfo copies its selected items into propertyBean, and they are pushed back
     * into it after the summary loads or the property sub-screen returns.
     */
    private IndustrySelector industryPicker;
    @ViewInject(id = R.id.xwc_et_rent)
    private EditText rentInput;
    @ViewInject(id = R.id.xwc_et_real_rent)
    private EditText actualRentInput;
    @ViewInject(id = R.id.tv_rent_unit)
    private TextView rentUnitView;
    @ViewInject(id = R.id.tv_real_rent_unit)
    private TextView actualRentUnitView;
    /**
     * Two independent unit pickers: one for the asking rent and one for the actual rent. Both
     * start at yuan_month in initData, and collectLeaseInfo turns their selections into the lease
     * bean's rentMeasure and actualRentMeasure.
     */
    private RentMeasurePicker rentUnitPicker;
    private RentMeasurePicker actualRentUnitPicker;
    @ViewInject(id = R.id.xwc_llet_residual_contract_period)
    private LeftLabelEditText contractPeriodInput;
    @ViewInject(id = R.id.ed_transfer_fee)
    private LeftLabelEditText transferFeeInput;
    @ViewInject(id = R.id.mLLTVEmptyTransfer)
    private LeftLabelTextView emptyTransferView;
    /**
     * Holds the empty-transfer choice, preset to NO in initData. collectTransferInfo copies it
     * into transferBean only when the selected value is above zero, so a zero-valued choice leaves
     * whatever the bean already had.
     */
    private EmptyTransferSelector emptyTransferPicker;
    @ViewInject(id = R.id.xwc_llet_contact)
    private LeftLabelEditText contactInput;
    @ViewInject(id = R.id.xwc_lltv_mobile)
    private LeftLabelTextView mobileView;
    /**
     * Hidden in initData; fillViewData makes it visible, read-only, only when the loaded lead has
     * a non-empty other-contact value.
     */
    @ViewInject(id = R.id.xwc_view_other_contact)
    private View otherContactLayout;
    @ViewInject(id = R.id.xwc_input)
    private EditTextClear otherContactInput;
    @ViewInject(id = R.id.xwc_icon)
    private ImageView otherContactIcon;
    private InputClearHelper activityResultHandler;
    /**
     * 商铺描述
     */
    @ViewInject(id = R.id.ed_shop_describe)
    private LeftLabelEditText descriptionInput;
    /**
     * 标题
     */
    @ViewInject(id = R.id.mLLETTitle)
    private LeftLabelEditText titleInput;
    @ViewInject(id = R.id.xwc_llet_customer_price)
    private LeftLabelEditText priceInput;
    /**
     * 日均人流量
     */
    @ViewInject(id = R.id.xwc_llet_quota_per_day)
    private LeftLabelEditText dailyAmountInput;

    /**
     * 楼盘
     */
    @ViewInject(id = R.id.xwc_llet_house)
    private LeftLabelEditText houseInput;

    /**
     * 发布
     */
    @ViewInject(id = R.id.tv_publish)
    private TextView publishButton;
    /**
     * 接单（扣费）
     */
    @ViewInject(id = R.id.tv_get)
    private TextView takeButton;

    /**
     * Parent and child industry categories, set by the industry dialog or by the loaded summary.
     * Only the child's id is sent as the industry id. Both are saved with instance state so that
     * the industry text can be rebuilt after recreation.
     */
    private BizCategory superBizCategory;
    private BizCategory subBizCategory;
    /**
     * Current lead type. It starts as Transfer in initData, and only Transfer and Rent have
     * branches in updateTypeViews and validateAndFill.
     */
    private TransferType transferType;

    /**
     * Coordinates taken from the location-picker result. They are saved and restored with instance
     * state, but they are not copied into addressBean, which gets its coordinates from the address
     * picker or the loaded summary.
     */
    private double latitude;
    private double longitude;
    /**
     * Read from the location manager in initData and round-tripped through instance state.
     */
    private int cityId;
    private String cityName;

    /**
     * 转让信息
     */
    @ViewInject(id = R.id.xwc_ll_transfer_info)
    private LinearLayout transferInfoLayout;
    /**
     * 客源信息、经营信息
     */
    @ViewInject(id = R.id.xwc_ll_operation_info)
    private LinearLayout operationInfoLayout;
    /**
     * 物业信息更多按钮
     */
    @ViewInject(id = R.id.xwc_tv_property_more)
    private TextView propertyMoreView;
    /**
     * 租赁意向信息更多按钮
     */
    @ViewInject(id = R.id.xwc_tv_rent_edit_more)
    private TextView rentEditMoreView;
    /**
     * 转让信息更多按钮
     */
    @ViewInject(id = R.id.xwc_tv_transfer_edit_more)
    private TextView transferEditMoreView;
    /**
     * 联系人信息更多按钮
     */
    @ViewInject(id = R.id.xwc_tv_contact_info_edit_more)
    private TextView contactEditMoreView;
    /**
     * 客源经营信息更多按钮
     */
    @ViewInject(id = R.id.xwc_tv_manage_info_edit_more)
    private TextView manageEditMoreView;

    /**
     * Both dialogs are created on the first tap and then reused, so their factories run and their
     * listeners are attached only once per fragment.
     */
    private BizCategoryDialog industryDialog;

    private IdentityDialog categoryDialog;

    /**
     * Replaced by a fresh instance on every publish, take or save tap before validation, so values
     * from an earlier failed attempt never carry over. publishOpportunity and publishAndTake
     * serialise whatever instance is current.
     */
    private TransferOpportunityBean opportunityBean;

    @ViewInject(id = R.id.xwc_ll_submit)
    private LinearLayout submitLayout;

    @ViewInject(id = R.id.rl_button_save)
    private RelativeLayout saveButtonLayout;
    @ViewInject(id = R.id.tv_improve_save)
    private TextView improveSaveView;
    /**
     * Stays null in create mode and until the summary response arrives in edit mode. While it is
     * null, the collect methods fall back to a sales id of 0 and a limited day of 0.
     */
    private OpportunitySummaryInfoViewData summaryData;

    private boolean canEditShopInfo;
    private boolean isClosed;

    /**
     * Positive only when editing an existing lead. Each mode decision in this class tests
     * opportunityId > 0: the title and buttons, the summary request, what back does, and the
     * permission checks.
     */
    private int opportunityId;

    @ViewInject(id = R.id.llayout_pic)
    private LinearLayout photoLayout;
    @ViewInject(id = R.id.mTv_pic)
    private TextView photoHintView;
    /**
     * 图片
     */
    @ViewInject(id = R.id.mUpLoadGallery)
    private PhotoGalleryHorizontalMulti photoGallery;

    /**
     * 转让类型
     */
    @ViewInject(id = R.id.tv_category)
    private LeftLabelTextView categoryView;

    /**
     * 信息来源
     */
    @ViewInject(id = R.id.tv_source)
    private LeftLabelTextView sourceView;
    private InformationSourcePicker sourcePicker;

    /**
     * 店名
     */
    @ViewInject(id = R.id.ed_shop_name)
    private LeftLabelEditText shopNameInput;
    /**
     * 行业
     */
    @ViewInject(id = R.id.tv_industry)
    private LeftLabelTextView industryView;
    /**
     * 经营状态
     */
    @ViewInject(id = R.id.ed_operating_state)
    private LeftLabelTextView operatingStateView;
    private BusinessStatusPicker operatingStatePicker;
    /**
     * 经营状态分隔线
     */
    @ViewInject(id = R.id.xwc_sperate_below_operating_state)
    private View operatingStateSeparator;
    /**
     * 物业类型
     */
    @ViewInject(id = R.id.xwc_lltv_property_type)
    private LeftLabelTextView propertyTypeView;
    private PropertyTypePicker propertyTypePicker;
    /**
     * 位置类型
     */
    @ViewInject(id = R.id.xwc_lltv_position)
    private LeftLabelTextView positionView;
    private PositionPicker positionPicker;
    /**
     * 详细地址
     */
    @ViewInject(id = R.id.xwc_lltv_address)
    private LeftLabelTextView addressView;
    /**
     * 面积
     */
    @ViewInject(id = R.id.mLLETArea)
    private LeftLabelEditText areaInput;
    /**
     * 物业设施
     */
    @ViewInject(id = R.id.xwc_lltv_property_facilities)
    private LeftLabelTextView facilitiesView;
    private FacilitiesPicker facilityPicker;

    /**
     * Reused buffer of uploaded photos. Each validation pass clears it first, so repeated submits
     * do not add duplicate entries.
     */
    private List<PhotoInfo> photoInfoList = new ArrayList<PhotoInfo>();

    /**
     * Set to 1 by a publish tap and to 2 by a publish-and-take tap, and 0 before either.
     * submitByType dispatches on this value.
     */
    private int submitAction = 0;

    private DialogClickListener backConfirmListener = new DialogClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int buttonPosition) {
            switch (buttonPosition) {
                case DialogInterface.BUTTON_NEGATIVE:
                    showLoadingDialog();
                    submitByType();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * These beans are final and live as long as the fragment. Sub-screen results merge into them
     * with fillbean, the collect methods overwrite their on-screen fields, and validateAndFill
     * hands them to the opportunity bean through the fill methods.
     */
    private final TransferAddressDetailBean addressBean = new TransferAddressDetailBean();
    private final TransferPropertyDetailBean propertyBean = new TransferPropertyDetailBean();
    private final TransferLeaseDetailBean leaseBean = new TransferLeaseDetailBean();
    private final TransferTransferDetailBean transferBean = new TransferTransferDetailBean();
    private final TransferContactDetailBean contactBean = new TransferContactDetailBean();
    private final TransferManageDetailBean manageBean = new TransferManageDetailBean();

    /**
     * Set only in the summary-info branch, from status equalling 2, right after summaryData is
     * assigned. Because the permission checks dereference summaryData only when this is true, they
     * never read it while it is still null.
     */
    private boolean hasCharge = false; // 已扣费
    /**
     * Each permission flag is true when the current user's permission map contains its numeric
     * key. They are read once, when the fragment instance is constructed, and are not refreshed
     * afterwards.
     */
    private boolean canUpdateSelfContact = UserController.getInstance().getUserInfo().getPermissions()
            .containsKey(1146);
    private boolean canUpdateAssistContact = UserController.getInstance().getUserInfo().getPermissions()
            .containsKey(1147);
    private boolean canUpdateSelfCore = UserController.getInstance().getUserInfo().getPermissions()
            .containsKey(1148);
    private boolean canUpdateAssistCore = UserController.getInstance().getUserInfo().getPermissions()
            .containsKey(1149);
    private boolean canDeleteSelfCore = UserController.getInstance().getUserInfo().getPermissions()
            .containsKey(1150);
    private boolean canDeleteAssistCore = UserController.getInstance().getUserInfo().getPermissions()
            .containsKey(1151);
    /**
     * True when the user's owner company id is positive. In that case checkEditPermission,
     * checkContactEditPermission and canDeletePhotos all skip their restrictions and return true.
     */
    private boolean isOwnerCompany = UserController.getInstance().getUserInfo().getOwnerCompanyId() > 0;

    /**
     * The order matters here. initViews injects the annotated fields, initData then configures
     * those views and builds the pickers on them, and bindListeners attaches click and text
     * listeners to views that now exist.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_publish_transfer, null);

        initViews(view);
        initData();
        bindListeners();

        return view;
    }

    private void initViews(View view) {
        // Fills every @ViewInject field from the inflated layout. Everything after this call
        // dereferences those fields, so nothing may touch them before it.
        ViewInjector.inject(this, view);

        publishButton.setBackgroundDrawable(
                DrawableUtils.createRoundRectDrawable(DensityUtil.dp2px(3.0F), getResources().getColor(R.color.color_fe4049),
                        0, getResources().getColor(R.color.color_f0f0f0)));
        // 店名
        shopNameInput.getContentEditText().setSingleLine();
        // setFilters replaces any filters the EditText already had, so each field's full set of
        // limits has to be passed in one array.
        shopNameInput.getContentEditText()
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // 楼盘
        houseInput.getContentEditText().setSingleLine();
        houseInput.getContentEditText()
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // 商铺描述
        descriptionInput.getContentEditText()
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
        // 转让费
        transferFeeInput.getContentEditText().setInputType(
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The same seven-character length limit together with DecimalInputFilter(4, 2) is reused
        // below for the price and the daily-amount fields.
        transferFeeInput.getContentEditText()
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(7), new DecimalInputFilter(4, 2)});
        // 最长联系人长度为12个字
        contactInput.getContentEditText()
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        // 面积
        areaInput.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        // Digits only, up to six characters, so the largest value is 999999. That fits the
        // Integer.parseInt call in collectPropertyInfo and validateAndFill's area check.
        areaInput.getContentEditText()
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // 租金
        rentInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The rent fields get a decimal filter with no length filter. collectLeaseInfo later
        // parses this text as a BigDecimal and stores it multiplied by 100.
        rentInput.setFilters(new InputFilter[]{new DecimalInputFilter(6, 2)});
        // 实际租金
        actualRentInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        actualRentInput
                .setFilters(new InputFilter[]{new DecimalInputFilter(6, 2)});

        // 标题
        titleInput.getContentEditText()
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        // 剩余合同期
        contractPeriodInput.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        // Digits only and at most three characters, so collectLeaseInfo parses at most 999 months.
        contractPeriodInput.getContentEditText()
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        priceInput.getContentEditText().setInputType(
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        priceInput.getContentEditText().setFilters(
                new InputFilter[]{
                        new InputFilter.LengthFilter(7),
                        new DecimalInputFilter(4, 2)});
        // 日均流量
        dailyAmountInput.getContentEditText().setInputType(
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // 日均人流量的格式为0000.00
        dailyAmountInput.getContentEditText().setFilters(
                new InputFilter[]{
                        new InputFilter.LengthFilter(7),
                        new DecimalInputFilter(4, 2)});

        // Making the category row focusable in touch mode and requesting focus puts the initial
        // focus on it rather than on the first text input.
        categoryView.setFocusableInTouchMode(true);
        categoryView.setFocusable(true);
        categoryView.requestFocus();
    }

    private void initData() {
        // mActivity is taken here and used by every picker constructor and string lookup below, so
        // it must be assigned first.
        mActivity = getActivity();

        // The extras bundle carries the mobile number into requestId, the contact into
        // publishType, and the opportunity id. When the intent or bundle is missing, these stay
        // unset and opportunityId stays 0, which means create mode.
        Intent intent = getActivityIntent();
        if (intent != null) {
            Bundle extras = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (null != extras) {
                requestId = extras.getString(ExtraKeys.MOBILE);
                publishType = extras.getString(ExtraKeys.CONTACT);
                opportunityId = extras.getInt("OPPORTUNITY_ID");
            }
        }

        // Edit mode shows the single save button (tv_improve_save, handled by submitImprove).
        // Create mode shows the submit row with the publish and publish-and-take buttons.
        if (opportunityId > 0) {
            setTitle(R.string.xwc_lobby_improve_transfer);
            saveButtonLayout.setVisibility(View.VISIBLE);
            submitLayout.setVisibility(View.GONE);
        } else {
            setTitle(R.string.xwc_publish_type_transfer_shop);
            saveButtonLayout.setVisibility(View.GONE);
            submitLayout.setVisibility(View.VISIBLE);
        }

        categoryView.setTriangleVisibility(true);
        industryView.setTriangleVisibility(true);
        operatingStateView.setSeparateLineVisibility(false);
        addressView.setGotoArrowVisivility(true);
        addressView.setGotoArrowIcon(R.drawable.xwc_ic_business_team_location);
        addressView.setSeparateLineVisibility(false);
        //转让费
        transferFeeInput.setUnitVisibility(true);
        transferFeeInput.setUnit(mActivity.getString(R.string.xw_unit_million_yuan));

        categoryView.setVisibility(View.VISIBLE);
        shopNameInput.setVisibility(View.VISIBLE);
        industryView.setVisibility(View.VISIBLE);
        photoLayout.setVisibility(View.VISIBLE);
        descriptionInput.setSeparateLineVisibility(true);

        // This title bar is only handed to the photo gallery further down.
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.leftAction = ServiceLocator.getInstance().getTitleBarFactory().createBackButton();

        // 转让类型
        transferType = TransferType.Transfer;
        // Starting as Transfer shows the shop-name, industry, operating-state, transfer-info and
        // operation-info sections and hides the house field.
        updateTypeViews(transferType);
        // 经营状态
        BusinessStatus businessStatus = BusinessStatus.Open;
        // Open is both displayed and preselected, so a new lead carries an operating state even if
        // the picker is never opened. validateAndFill sends whatever the picker holds.
        operatingStateView.setContentText(getString(businessStatus.getNameRes()));
        operatingStatePicker = new BusinessStatusPicker(mActivity, operatingStateView);
        operatingStatePicker.setSelected(businessStatus);
        // 是否空转
        emptyTransferView.setContentText(getString(EmptyTransferType.NO.getNameRes()));
        // The text and the picker selection are set separately, here and in fillViewData, because
        // each code path here that changes the choice updates both.
        emptyTransferPicker = new EmptyTransferSelector(mActivity, emptyTransferView);
        emptyTransferPicker.setSelected(EmptyTransferType.NO);
        // 城市id
        cityId = ServiceLocator.getInstance().getLocationManager().getCityId();
        cityName = ServiceLocator.getInstance().getLocationManager().getCityName();

        suitableIndustryView.setTriangleVisibility(true);
        industryPicker = new IndustrySelector(mActivity, suitableIndustryView);
        // The suitable-industry picker opens when the edit check passes or the field is still
        // empty, so a missing value can always be filled in. The caption makes a denial toast name
        // the field.
        industryPicker.setEditChecker(new IndustrySelector.EditChecker() {
            @Override
            public boolean canEdit() {
                return checkEditPermission("适合经营") || TextUtils.isEmpty(suitableIndustryView.getContent());
            }
        });

        sourcePicker = new InformationSourcePicker(mActivity, sourceView);
        // In edit mode, when the loaded source is MerchantPublish, the picker opens only if the
        // user holds both permission keys and has city permission for the address city. That city
        // id is filled by fillViewData. In any other case the source is always editable.
        sourcePicker.setEditChecker(new InformationSourcePicker.EditChecker() {
            @Override
            public boolean canEdit() {
                if (opportunityId > 0 && sourcePicker != null
                        && sourcePicker.getSelected() != null
                        && sourcePicker.getSelected().getValue()
                        == InformationSource.MerchantPublish.getValue()) {
                    return UserController.getInstance().getUserInfo().getPermissions()
                            .containsKey(1020) &&
                            UserController.getInstance().getUserInfo().getCityPermissions()
                                    .containsKey(addressBean.getCityId()) &&
                            UserController.getInstance().getUserInfo().getPermissions()
                                    .containsKey(1013);
                }
                return true;
            }
        });

        facilityPicker = new FacilitiesPicker(mActivity, facilitiesView);

        // Kept hidden until fillViewData finds a non-empty other contact on the loaded lead.
        otherContactLayout.setVisibility(View.GONE);

        // Both rent units default to yuan_month. The loaded summary or the lease sub-screen may
        // replace them later.
        rentUnitPicker = new RentMeasurePicker(mActivity, rentUnitView);
        rentUnitPicker.setSelected(MeasureUnits.yuan_month);
        actualRentUnitPicker = new RentMeasurePicker(mActivity,
                actualRentUnitView);
        actualRentUnitPicker.setSelected(MeasureUnits.yuan_month);

        // 物业类型
        propertyTypePicker = new PropertyTypePicker(mActivity, propertyTypeView);
        // 位置类型
        positionPicker = new PositionPicker(mActivity, positionView);

        // Edit mode asks for the summary of this opportunity; the screen is populated when
        // Opportunity_Get_Summary_Info arrives in updateViewWithSuccessData. Create mode only
        // shows the mobile number passed in, or an empty string.
        if (opportunityId > 0) {
            OpportunityController.getInstance().getSummaryInfo(opportunityId, 2);
        } else {
            mobileView.setContentText(TextUtils.isEmpty(requestId) ? "" : requestId);
        }

        // The gallery accepts at most 8 photos.
        photoGallery.setTitleBarInfo(titleBar);
        photoGallery.setMaxCount(8);
        photoGallery.setPrivate(true);
        // 图片列表变化时刷新提示
        photoGallery.setPhotoGalleryCallback(new PhotoGalleryBase.PhotoGalleryCallback() {

            // Each gallery change (a selection, an upload succeeding or failing, a removal)
            // re-runs updatePhotoHint, so the hint stays visible only while the gallery is empty.
            @Override
            public void onSelectPhoto() {
                updatePhotoHint();
            }

            @Override
            public void onItemUploaded(ImgUploadItemImpl item) {
                updatePhotoHint();
            }

            @Override
            public void onItemUploadFailed(ImgUploadItemImpl item) {
                updatePhotoHint();
            }

            @Override
            public void onItemRemoved(ImgUploadItemImpl item) {
                updatePhotoHint();
            }

            @Override
            public void onAllUploaded(List<ImgUploadItemImpl> imgUploadedList) {

            }
        });

    }

    /**
     * Every clickable row and button routes to this fragment's onClick. Edits to the area, rent
     * and description fields also feed contentWatcher, which is not declared in this class and so
     * comes from the superclass.
     */
    private void bindListeners() {
        improveSaveView.setOnClickListener(this);
        categoryView.setOnClickListener(this);
        industryView.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        takeButton.setOnClickListener(this);
        shopNameInput.setOnClickListener(this);
        transferFeeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        areaInput.addTextChangedListener(contentWatcher);
        rentInput.addTextChangedListener(contentWatcher);
        descriptionInput.addTextChangedListener(contentWatcher);
        propertyMoreView.setOnClickListener(this);
        rentEditMoreView.setOnClickListener(this);
        transferEditMoreView.setOnClickListener(this);
        contactEditMoreView.setOnClickListener(this);
        manageEditMoreView.setOnClickListener(this);
        addressView.setOnClickListener(this);
    }

    @Override
    protected void refreshSubmitState() {

    }

    /**
     * Supplies the TransferShop plugin value. onBackPressed passes it to unlockPublish when a new,
     * unsaved publish is abandoned.
     */
    @Override
    protected String getCategoryId() {
        return PluginType.TransferShop.getValue();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.xwc_publish_type_transfer_shop);
    }

    @Override
    protected int getPublishType() {
        return ExtraKeys.PUBLISH_TRANSFER_SHOP;
    }

    /**
     * Restores the transient state written by onSaveInstanceState. Pickers and beans are rebuilt
     * by initData rather than restored here, so only the listed keys survive recreation.
     */
    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState,
            Object viewCreatedObj) {
        super.onViewCreatedComplete(view, savedInstanceState, viewCreatedObj);

        if (savedInstanceState != null) {
            requestId = savedInstanceState.getString(ExtraKeys.MOBILE);
            publishType = savedInstanceState.getString(ExtraKeys.CONTACT);
            // A null type was saved as 0. The value restored here is applied to the views only
            // when it is positive, which leaves the Transfer layout from initData in place
            // otherwise.
            transferType = TransferType.fromValue(savedInstanceState
                    .getInt("transfer_type"));
            subBizCategory = (BizCategory) savedInstanceState
                    .getSerializable("sub_biz_category");
            superBizCategory = (BizCategory) savedInstanceState
                    .getSerializable("super_biz_category");
            cityId = savedInstanceState.getInt("city_id");
            cityName = savedInstanceState.getString(ExtraKeys.CITY_NAME);
            // latitude is written under the LONGITUDE key and read back from that same key, and
            // longitude the other way round. The pair round-trips correctly only while both
            // methods stay crossed in the same way.
            latitude = savedInstanceState.getDouble(ExtraKeys.LONGITUDE);
            longitude = savedInstanceState.getDouble(ExtraKeys.LATITUDE);
            savedInstanceState.getInt("transfer_state");

            // The industry text is rebuilt only when both categories were restored, because the
            // joined label needs both names.
            if (superBizCategory != null && subBizCategory != null) {
                String[] list = new String[]{superBizCategory.getName(),
                        subBizCategory.getName()};
                String industryString = DateUtils.join(list);
                industryView.setContentText(industryString);
            }

            if (transferType != null && transferType.getValue() > 0) {
                updateTypeViews(transferType);
            }

        }

        refreshSubmitState();

        // Re-evaluated once the view exists, so the hint matches the gallery's initial contents.
        updatePhotoHint();

        showNormalView();

    }

    /**
     * Only the actions registered here reach updateViewWithSuccessData: unlock, publish and
     * publish-and-take from PublishController, summary loading from OpportunityController, and the
     * edit save from BusinessController.
     */
    @Override
    protected void onRegisterControllerActions() {
        registerControllerAction(
                PublishController.getInstance(),
                ActionType.Publish_Unlock,
                ActionType.Publish_Add,
                ActionType.Publish_PostAndTake);
        registerControllerAction(
                OpportunityController.getInstance(),
                ActionType.Opportunity_Get_Summary_Info);
        registerControllerAction(
                BusinessController.getInstance(),
                ActionType.Opportunity_Update);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action,
            com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData,
            Bundle judgeActionData) {
        // This is the outcome of confirming back in create mode: once the publish slot is
        // unlocked, the activity closes.
        if (ActionType.Publish_Unlock.matches(actionType)) {
            hideLoadingDialog();
            mActivity.finish();
        } else if (ActionType.Publish_Add.matches(actionType)) {
            super.hideLoadingDialog();

            // On a PublishResultViewData response the user sees a success toast, the new lead's
            // detail page opens, RESULT_OK is set and the screen finishes. Any other response only
            // hides the loading dialog and leaves the form open.
            if (responseData != null
                    && responseData instanceof PublishResultViewData) {
                PublishResultViewData data = (PublishResultViewData) responseData;
                showToast(R.string.xwc_business_publish_succeed);
                OpportunityController.getInstance().openDetail(mActivity, data.getOpportunityId(), 1);
                getActivity().setResult(Activity.RESULT_OK);
                finishActivity();
            }
        } else if (ActionType.Publish_PostAndTake.matches(actionType)) {
            // Same flow as the plain publish, with the publish-and-take success message.
            super.hideLoadingDialog();

            if (responseData != null
                    && responseData instanceof PublishResultViewData) {
                PublishResultViewData data = (PublishResultViewData) responseData;
                showToast(R.string.xwc_business_publish_and_take_succeed);
                OpportunityController.getInstance().openDetail(mActivity, data.getOpportunityId(), 1);
                getActivity().setResult(Activity.RESULT_OK);
                finishActivity();
            }
        } else if (ActionType.Opportunity_Get_Summary_Info.matches(actionType)) {

            // Responses of any other type are ignored, and in that case the loading dialog is not
            // hidden here.
            if (responseData instanceof OpportunitySummaryInfoViewData) {
                hideLoadingDialog();
                summaryData = (OpportunitySummaryInfoViewData) responseData;

                // requestId and publishType are overwritten from the summary, so later sends and
                // unlocks use the loaded mobile number and contact.
                requestId = summaryData.getMobile();
                publishType = summaryData.getContact();

                canEditShopInfo = UserController.getInstance().getUserInfo().getPermissions()
                        .containsKey(1020) && UserController.getInstance()
                        .getUserInfo().getCityPermissions()
                        .containsKey(summaryData.getCityId()) && PluginType.TransferShop
                        .getValue()
                        .equals(summaryData.getPluginId()) && UserController.getInstance().getUserInfo()
                        .getPermissions()
                        .containsKey(1013);
                isClosed = summaryData.getStatus() == 2
                        || summaryData.getBusinessStatus() == 2;
                // hasCharge depends on status 2 alone and gates all three permission checks. It
                // therefore has to be set before fillViewData, which evaluates those checks
                // throughout.
                hasCharge = summaryData.getStatus() == 2;
                fillViewData(summaryData);
            }
        } else if (ActionType.Opportunity_Update.matches(actionType)) {
            hideLoadingDialog();

            showToast(R.string.xwc_my_resource_update_name_success);
            getActivity().setResult(Activity.RESULT_OK);
            finishActivity();
        }
    }

    /**
     * Copies a loaded summary into the beans and the visible fields, and locks fields the user may
     * not change. Every checkEditPermission(null) call passes no caption, so no toast appears
     * while the screen is being filled; it only grays out or locks fields.
     */
    private void fillViewData(OpportunitySummaryInfoViewData data) {
        if (data != null) {
            // Evaluated here because hasCharge and summaryData have just been set. The photo
            // gallery gets its delete permission from canDeletePhotos.
            photoGallery.setIsHasDeletePermission(canDeletePhotos());
            // The contact and mobile come from the top-level summary, so they are available even
            // when the content part is null. contactInput and mobileView display them further
            // down.
            contactBean.setContact(data.getContact());
            contactBean.setMobile(data.getMobile());

            descriptionInput
                    .setContentText(TextUtils.isEmpty(data.getDescription()) ? "" : data
                            .getDescription());
            titleInput
                    .setContentText(TextUtils.isEmpty(data.getTitle()) ? "" : data
                            .getTitle());

            // When the content is null, only the description, the title and the contact bean are
            // filled; every other field keeps its initData default.
            if (data.getContent() != null) {
                // 图片
                List<ImgUploadItemImpl> uploadItemList = new ArrayList<ImgUploadItemImpl>();
                Photo[] photos = data.getContent().getPhotos();
                for (int i = 0; i < photos.length; i++) {
                    Photo itemPhoto = photos[i];
                    // Existing photos enter the gallery as items already in the Uploaded state at
                    // progress 100. They have a file id and URL, so validateAndFill includes them
                    // when it collects photos.
                    ImgUploadItemImpl item = new ImgUploadItemImpl(null, itemPhoto.getId(), "", itemPhoto.getUrl(), UploadStates.UploadStatus.Uploaded, 100, "");
                    uploadItemList.add(item);
                }
                photoGallery.addUploadedItems(uploadItemList);

                // 转让类型
                transferType = TransferType.fromValue(data.getContent().getType());
                // A missing or non-positive type falls back to Transfer. For example, a stored
                // type of 0 gives a Transfer layout.
                if (transferType == null || transferType.getValue() <= 0) {
                    transferType = TransferType.Transfer;
                }
                updateTypeViews(transferType);
                // Only the text turns gray. The category row's onClick rechecks the permission
                // with a caption before opening the dialog.
                if (!checkEditPermission(null)) {//刷新的时候禁用
                    categoryView.setContentTextColor(getResources().getColor(R.color.xw_textcolorGray));

                }

                // 信息来源
                if (data.getContent().getInformationSource() >= 0) {
                    // Uses >= 0, so a source value of 0 is still applied. Business status,
                    // property type and position below require > 0 instead.
                    InformationSource source = InformationSource.fromValue(data
                            .getContent().getInformationSource());
                    sourceView.setContentText(mActivity.getString(source.getNameRes()));
                    sourcePicker.setSelected(source);
                }
                // 楼盘
                houseInput.setContentText(TextUtils.isEmpty(data.getContent()
                        .getShopName()) ? "" : data.getContent().getShopName());
                // Both the house and shop-name fields are filled from the loaded shop name,
                // because validateAndFill sends whichever of the two the current type shows as the
                // shop name. A field is locked only when the user may not edit it and it already
                // has text: the text turns gray, editing is off, and a tap shows a denial toast.
                // An empty field stays open so that missing data can be added.
                if (!checkEditPermission(null) && !TextUtils.isEmpty(houseInput.getContent())) {
                    houseInput.getContentEditText().setTextColor(getResources().getColor(R.color.xw_textcolorGray));
                    houseInput.getContentEditText().setEditable(false);
                    houseInput.getContentEditText().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showToast("您暂无权限修改楼盘");
                        }
                    });
                }
                // 店名
                shopNameInput
                        .setContentText(TextUtils.isEmpty(data.getContent()
                                .getShopName()) ? "" : data.getContent()
                                .getShopName());
                // Same locking rule as the house field: locked only without permission and only
                // when the field already has text.
                if (!checkEditPermission(null) && !TextUtils.isEmpty(shopNameInput.getContent())) {
                    shopNameInput.getContentEditText().setTextColor(getResources().getColor(R.color.xw_textcolorGray));
                    shopNameInput.getContentEditText().setEditable(false);
                    shopNameInput.getContentEditText().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showToast("您暂无权限修改店名");
                        }
                    });
                }
                // In edit mode the mobile number is always shown gray and a tap always shows the
                // denial toast, whatever the user's permissions are.
                mobileView.getContentTextView().setTextColor(getResources().getColor(R.color.xw_textcolorGray));
                mobileView.getContentTextView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showToast("您暂无权限修改手机号码");
                    }
                });

                // 行业
                if (data.getContent().getBizCategoryCollectionId() != null) {
                    // The pair holds the parent and child categories; the child's id becomes the
                    // industry id on submit. The displayed label comes from the content rather
                    // than being joined from these two names.
                    superBizCategory = data.getContent()
                            .getBizCategoryCollectionId().getFirst();
                    subBizCategory = data.getContent()
                            .getBizCategoryCollectionId().getSecond();
                    industryView.setContentText(data.getContent()
                            .getBizCategoryForId());
                    if (!checkEditPermission(null) && !TextUtils.isEmpty(industryView.getContent())) {
                        industryView.setContentTextColor(getResources().getColor(R.color.xw_textcolorGray));
                    }
                }
                // 经营状态
                if (data.getContent().getBusinessStatus() > 0) {
                    // Only positive business status, property type and position values are
                    // applied. A zero leaves the picker as initData set it; for the operating
                    // state, that is Open.
                    BusinessStatus status = BusinessStatus.fromValue(data.getContent()
                            .getBusinessStatus());
                    operatingStateView.setContentText(mActivity.getString(status
                            .getNameRes()));
                    operatingStatePicker.setSelected(status);
                }
                // 物业类型
                if (data.getContent().getPropertyType() > 0) {
                    PropertyType type = PropertyType.fromValue(data.getContent()
                            .getPropertyType());
                    propertyTypeView.setContentText(mActivity.getString(type
                            .getNameRes()));
                    propertyTypePicker.setSelected(type);
                }
                // 位置类型
                if (data.getContent().getPosition() > 0) {
                    PositionType type = PositionType.fromValue(data.getContent()
                            .getPosition());
                    positionView.setContentText(mActivity.getString(type.getNameRes()));
                    positionPicker.setSelected(type);
                }
                // 地址
                if (data.getContent().getCollectionsByDistrictId() != null) {
                    // The city, area and district are each applied only when present. The address
                    // text and the combined label are set even if some levels are missing.
                    if (data.getContent().getCollectionsByDistrictId().getCity() != null) {
                        District city = data.getContent()
                                .getCollectionsByDistrictId().getCity();
                        addressBean.setCityId(city.getId());
                        addressBean.setCityName(city.getName());
                    }
                    if (data.getContent().getCollectionsByDistrictId().getArea() != null) {
                        District area = data.getContent()
                                .getCollectionsByDistrictId().getArea();
                        addressBean.setAreaId(area.getId());
                        addressBean.setAreaName(area.getName());
                    }
                    if (data.getContent().getCollectionsByDistrictId()
                            .getDistrict() != null) {
                        District districtBean = data.getContent()
                                .getCollectionsByDistrictId().getDistrict();
                        addressBean.setDistrictId(districtBean.getId());
                        addressBean.setDistrictName(districtBean.getName());
                    }
                    addressBean.setAddress(data.getContent().getAddress());
                    addressView.setContentText(addressBean.getAddressString());
                    if (!checkEditPermission(null) && !TextUtils.isEmpty(addressView.getContent())) {
                        addressView.setContentTextColor(getResources().getColor(R.color.xw_textcolorGray));
                    }
                }
                // Coordinates are copied even when the district collection is absent.
                addressBean.setLatitude(data.getContent().getLatitude());
                addressBean.setLongitude(data.getContent().getLongitude());

                // 物业信息
                propertyBean.setArea(data.getContent().getArea());
                propertyBean.setDoorWidth(data.getContent().getDoorWide());
                propertyBean.setFloorHeight(data.getContent().getFloorHeight());
                propertyBean.setFloor(data.getContent().getFloorNumber());
                propertyBean.setMaxWidth(data.getContent().getMaxWidth());
                propertyBean.setMaxDeep(data.getContent().getMaxDepth());
                propertyBean.setIndustryItems(data.getContent().getSuitableIndustries());
                propertyBean.setFacilityItems(data.getContent()
                        .getFacilitiesList());
                // An area of 0 is shown as an empty field. validateAndFill rejects that empty
                // field for a Transfer lead.
                areaInput
                        .setContentText(propertyBean.getArea() > 0 ? ("" + propertyBean
                                .getArea()) : "");
                if (!checkEditPermission(null) && !TextUtils.isEmpty(areaInput.getContent())) {
                    areaInput.getContentEditText().setEditable(false);
                    areaInput.getContentEditText().setTextColor(getResources().getColor(R.color.xw_textcolorGray));
                    areaInput.getContentEditText().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showToast("您暂无权限修改面积");
                        }
                    });
                }
                // Facilities and suitable industries are shown from the bean, so the pickers and
                // their labels agree with what collectPropertyInfo will copy back.
                facilityPicker.setSelectedItems(propertyBean.getFacilityItems());
                facilitiesView.setContentText(propertyBean
                        .getFacilityString(mActivity));
                industryPicker.setSelectedItems(propertyBean.getIndustryItems());
                suitableIndustryView.setContentText(propertyBean
                        .getIndustryString());
                if (!checkEditPermission(null) && !TextUtils.isEmpty(suitableIndustryView.getContent())) {
                    suitableIndustryView.setContentTextColor(getResources().getColor(R.color.xw_textcolorGray));
                }

                // 租赁意向
                if (data.getContent().getRent() != null) {
                    // Rent values are applied only when non-null. A missing rent therefore keeps
                    // the bean's current value.
                    leaseBean.setRent(data.getContent().getRent());
                }
                if (data.getContent().actualRent != null) {
                    leaseBean.setActualRent(data.getContent().actualRent);
                }
                leaseBean.setRentMeasure(data.getContent().getRentMeasure());
                leaseBean.setPayMode(data.getContent().getPayMode());
                leaseBean.setIncreasingRent(data.getContent()
                        .getIncreasingRent());
                leaseBean.setIncreasingStep(data.getContent()
                        .getIncreasingStep());
                leaseBean.setDeposit(data.getContent().getDeposit());
                leaseBean.setContractPeriod(data.getContent()
                        .getContractPeriod());
                leaseBean.setRenewMode(data.getContent().getRenewMode());
                leaseBean.setActualRentMeasure(data.getContent()
                        .getActualRentMeasure());
                leaseBean.setIsShowLease(data.getContent().getIsShowLease());
                // A rent of 0 shows as an empty field, and validateAndFill treats an empty rent as
                // missing for a Transfer lead.
                rentInput
                        .setText(leaseBean.getRent() > 0 ? DateUtils
                                .formatMoney(new BigDecimal(
                                        leaseBean.getRent())) : "");
                actualRentInput
                        .setText(leaseBean.getActualRent() > 0 ? DateUtils
                                .formatMoney(new BigDecimal(
                                        leaseBean.getActualRent()))
                                : "");
                // actualRentInput is a plain EditText, so it is locked by removing its
                // focusability rather than through setEditable, with the same gray text and toast
                // as the other locked fields.
                if (!checkEditPermission(null) && !TextUtils.isEmpty(actualRentInput.getText())) {
                    actualRentInput.setTextColor(getResources().getColor(R.color.xw_textcolorGray));
                    actualRentInput.setFocusable(false);
                    actualRentInput.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showToast("您暂无权限修改实际租金");
                        }
                    });
                }
                // Uses > -1, so a measure value of 0 is still applied to the picker and the unit
                // label.
                if (leaseBean.getRentMeasure() > -1) {
                    MeasureUnits rentMeasure = MeasureUnits
                            .fromValue(leaseBean.getRentMeasure());
                    rentUnitPicker.setSelected(rentMeasure);
                    rentUnitView.setText(mActivity.getString(rentMeasure.getUnitResId()));
                }
                if (leaseBean.getActualRentMeasure() > -1) {
                    MeasureUnits realRentMeasure = MeasureUnits
                            .fromValue(leaseBean.getActualRentMeasure());
                    actualRentUnitPicker.setSelected(realRentMeasure);
                    actualRentUnitView.setText(mActivity.getString(realRentMeasure
                            .getUnitResId()));
                }
                // A contract period of 0 is shown as an empty field; collectLeaseInfo reads an
                // empty field back as 0.
                contractPeriodInput
                        .setContentText(leaseBean.getContractPeriod() > 0 ? (""
                                + leaseBean.getContractPeriod()) : "");

                // 转让信息
                transferBean.setTransferFee(data.getContent()
                        .getTransferFee());
                transferBean.setNegotiable(data.getContent()
                        .getNegotiable());
                transferBean.setEmptyTransfer(data.getContent()
                        .getEmptyTransfer());
                transferBean.setTransferContent(data.getContent()
                        .getTransferContent());
                transferBean.setTransferReason(data.getContent()
                        .getTransferReason());
                // longValue truncates toward zero, so any fee under 1 is hidden. For example, a
                // fee of 0.5 gives longValue 0 and an empty field.
                transferFeeInput
                        .setContentText(transferBean.getTransferFee().longValue() > 0L ? DateUtils
                                .formatAmount(transferBean
                                        .getTransferFee())
                                : "");

                // Only a positive empty-transfer value replaces the NO choice preselected in
                // initData.
                if (transferBean.getEmptyTransfer() > 0) {
                    EmptyTransferType transferType = EmptyTransferType.fromValue(transferBean
                                    .getEmptyTransfer()
                    );
                    emptyTransferPicker.setSelected(transferType);
                    emptyTransferView.setContentText(mActivity.getString(transferType
                                    .getNameRes()
                    ));
                }

                // 联系人
                contactBean.setOtherContact(data.getContent()
                        .getOtherContact());
                contactBean.setQqNumber(data.getContent().getQqNumber());
                contactBean.setWechatNumber(data.getContent()
                        .getWechatNumber());
                contactInput
                        .setContentText(TextUtils.isEmpty(contactBean
                                .getContact()) ? "" : contactBean
                                .getContact());
                // The contact field uses the separate contact permission check, with its own
                // assist and self flags, rather than the core-info check used for the other
                // fields.
                if (!checkContactEditPermission(null) && !TextUtils.isEmpty(contactInput.getContent())) {
                    contactInput.getContentEditText().setTextColor(getResources().getColor(R.color.xw_textcolorGray));
                    contactInput.getContentEditText().setEditable(false);
                    contactInput.getContentEditText().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showToast("您暂无权限修改联系人");
                        }
                    });
                }
                mobileView
                        .setContentText(TextUtils.isEmpty(contactBean
                                .getMobile()) ? "" : contactBean.getMobile());
                // A non-empty other contact is shown gray and read-only. The icon is hidden in
                // both branches.
                if (!TextUtils.isEmpty(contactBean.getOtherContact())) {
                    otherContactLayout.setVisibility(View.VISIBLE);
                    otherContactInput.setTextColor(getResources().getColor(R.color.xw_textcolorGray));
                    otherContactInput.setEditable(false);
                    otherContactInput.setText(contactBean.getOtherContact());
                    otherContactIcon.setVisibility(View.GONE);
                } else {
                    otherContactIcon.setVisibility(View.GONE);
                    otherContactLayout.setVisibility(View.GONE);
                }

                // 客源经营信息
                manageBean.setPrice(data.getContent().getPrice());
                manageBean.setDailyAmount(data.getContent()
                        .getDailyAmount());
                manageBean.setConsumerGroups(data.getContent()
                        .getConsumerGroups());
                manageBean.setPeakPeriod(data.getContent().getPeakPeriod());
                manageBean.setShopInnerCustomers(data.getContent()
                        .getShopInnerCustomers());
                manageBean.setShopOuterCustomers(data.getContent()
                        .getShopOuterCustomers());
                manageBean.setVipCustomers(data.getContent()
                        .getVipCustomers());
                manageBean.setHideInfo(data.getContent().getHideInfo());
                // The same truncating test as the transfer fee: a price of 0.75 gives longValue 0
                // and is shown empty, and the same holds for the daily amount.
                priceInput
                        .setContentText(manageBean.getPrice().longValue() > 0L ? DateUtils
                                .formatAmount(manageBean.getPrice())
                                : "");
                dailyAmountInput
                        .setContentText(manageBean.getDailyAmount().longValue() > 0L ? DateUtils
                                .formatAmount(manageBean.getDailyAmount())
                                : "");
            }

        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action,
            com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle judgeActionData) {
        super.updateViewWithFailData(action, actionType, errorInfo,
                judgeActionData);
    }

    /**
     * Called from backConfirmListener. It repeats the last send chosen by a button tap: 1
     * publishes, 2 publishes and takes, and any other value, including the initial 0, does
     * nothing.
     */
    private void submitByType() {
        if (1 == submitAction) {
            publishOpportunity();
        } else if (2 == submitAction) {
            publishAndTake();
        }
    }

    /**
     * The hint is hidden as soon as the gallery holds any item, whatever that item's upload state.
     */
    private void updatePhotoHint() {
        if (photoGallery.getItems().size() > 0) {
            photoHintView.setVisibility(View.GONE);
        } else {
            photoHintView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Any exception thrown by a handler below is caught and printed, so a failing click leaves
        // the screen open instead of crashing it.
        try {
            switch (v.getId()) {
                case R.id.xwc_lltv_address:
                    // The address picker opens when editing is allowed or the address is still
                    // empty. It receives the shared addressBean and a flag of 0 for a new lead or
                    // 1 for an existing one; the result comes back under REQUEST_ADDRESS.
                    if (checkEditPermission("详细地址")
                            || TextUtils.isEmpty(addressView.getContent())) {
                        // 进入地址选择界面
                        AddressPickerController.getInstance().pickAddress(this, addressBean,
                                (opportunityId <= 0) ? 0 : 1, 0);
                    }
                    break;

                case R.id.tv_industry:
                    if (checkEditPermission("行业") || TextUtils.isEmpty(industryView.getContent())) {
                        // The dialog is built on the first tap with the category tree from
                        // ServiceLocator; its choice arrives in industrySelectListener.
                        if (industryDialog == null) {
                            industryDialog = ServiceLocator.getInstance()
                                    .getDialogFactory().createBizCategoryDialog(getActivity());
                            industryDialog.setBizCategories(
                                    ServiceLocator.getInstance().getBizCategories());
                            industryDialog
                                    .setListener(industrySelectListener);
                        }
                        industryDialog.show();
                    }
                    break;
                case R.id.ed_shop_name:
                    // This tap handler only shows the toast. The field itself was already locked
                    // by fillViewData under the same condition.
                    if (!checkEditPermission(null) && !TextUtils.isEmpty(shopNameInput.getContent())) {
                        showToast("您暂无权限修改店名");
                    }
                    break;
                case R.id.tv_improve_save:
                    submitImprove();
                    break;
                case R.id.tv_category:
                    // Unlike the other rows, the type has no empty-field exception, because a type
                    // is always set; without permission, the checker's toast is the only response.
                    if (checkEditPermission("转店类型")) {
                        if (categoryDialog == null) {
                            categoryDialog = ServiceLocator.getInstance().getDialogFactory()
                                    .createTransferTypeDialog(getActivity(), null);
                            categoryDialog.setOnItemClickListener(typeSelectListener);
                        }
                        categoryDialog.show();
                    }
                    break;
                case R.id.tv_publish:
                    // validateAndFill returns true when a check failed and a toast was shown. Only
                    // a false result shows the loading dialog and sends the request, whose result
                    // arrives as Publish_Add.
                    submitAction = 1;
                    opportunityBean = new TransferOpportunityBean();
                    if (!validateAndFill(opportunityBean)) {
                        super.showLoadingDialog();
                        publishOpportunity();
                    }
                    break;
                case R.id.tv_get:
                    // Same flow as publish, but the request goes through publishAndTake and its
                    // result arrives as Publish_PostAndTake.
                    submitAction = 2;
                    opportunityBean = new TransferOpportunityBean();
                    if (!validateAndFill(opportunityBean)) {
                        super.showLoadingDialog();
                        publishAndTake();
                    }
                    break;
                case R.id.xwc_tv_property_more:
                    // Each more button first copies the visible fields into its bean, so the
                    // sub-screen opens with the current values. The edited bean returns through
                    // onActivityResult.
                    collectPropertyInfo();
                    // 进入物业信息
                    PublishController.getInstance().editPropertyDetail(this, propertyBean);
                    break;
                case R.id.xwc_tv_rent_edit_more:
                    collectLeaseInfo();
                    // 进入租赁登记
                    PublishController.getInstance().editLeaseDetail(this, leaseBean);
                    break;
                case R.id.xwc_tv_transfer_edit_more:
                    collectTransferInfo();
                    // 进入转让信息
                    PublishController.getInstance().editTransferDetail(this, transferBean);
                    break;
                case R.id.xwc_tv_contact_info_edit_more:
                    collectContactInfo();
                    // 进入联系人信息
                    PublishController.getInstance().editContactDetail(this, contactBean);
                    break;
                case R.id.xwc_tv_manage_info_edit_more:
                    collectManageInfo();
                    // 进入客源经营信息
                    PublishController.getInstance().editManageDetail(this, manageBean);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Edit-mode save. It validates like publish, then builds the update JSON from the filled bean
     * and adds the contact, trimmed title and trimmed description. It sends the result with the
     * opportunity id; success arrives as Opportunity_Update and closes the screen.
     */
    private void submitImprove() {
        opportunityBean = new TransferOpportunityBean();
        if (!validateAndFill(opportunityBean)) {
            JSONObject json = opportunityBean.toUpdateJson();
            // Each put has its own try, so a failure on one key still lets the others and the
            // request go ahead.
            try {
                publishType = contactInput.getContent();
                json.put("contact", publishType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                json.put("title", titleInput.getContent().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                json.put("description",
                        descriptionInput.getContent().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.showLoadingDialog();
            BusinessController.getInstance().updateOpportunity(opportunityId, json);
        }
    }

    /**
     * The raw text of both fields is handed to the bean; how it is parsed is left to the bean.
     */
    private void collectManageInfo() {
        manageBean.setPriceFiexed(priceInput.getContent());
        manageBean.setDailyAmountFiexed(dailyAmountInput.getContent());
    }

    /**
     * The other contact is copied only when the field has text, so an empty field never clears a
     * value already in the bean.
     */
    private void collectContactInfo() {
        contactBean.setContact(contactInput.getContent());
        contactBean.setMobile(mobileView.getContent());
        if (!TextUtils.isEmpty(otherContactInput.getText().toString())) {
            contactBean.setOtherContact(otherContactInput.getText().toString());
        }
        /**
         * 某些字段不依赖控件填写，属性定义在接单（解锁）填写的地方，
         * 需要手动添加上去
         */
        contactBean.setHasCharge(hasCharge ? 1 : 0);
        contactBean.setCanUpdateAssistContactInfo(canUpdateAssistContact ? 1
                : 0);
        // With no summary, as in create mode, the sales id and the limited day are both 0. The
        // limited day is computed with daysUntil only when the finance time is positive.
        contactBean.setSalesId(summaryData != null ? summaryData.getSalesId()
                : 0);
        contactBean.setCanUpdateSelfContactInfo(canUpdateSelfContact ? 1 : 0);
        contactBean.setLimitedDay(summaryData != null
                        && summaryData.getFinanceTime() > 0 ? DateUtils
                        .daysUntil(summaryData.getFinanceTime())
                        : 0
        );
    }

    /**
     * The fee text is handed over raw. The empty-transfer value is copied only when it is
     * positive.
     */
    private void collectTransferInfo() {
        transferBean.setTransferFeeFixed(transferFeeInput.getContent());

        if (emptyTransferPicker != null && emptyTransferPicker.getSelected() != null
                && emptyTransferPicker.getSelected().getValue() > 0) {
            transferBean.setEmptyTransfer(emptyTransferPicker.getSelected().getValue());
        }
    }

    /**
     * Rent text becomes a long in hundredths: "12.5" gives 12.5 × 100 = 1250. An empty field or
     * text that BigDecimal cannot parse stores 0; a parse failure also prints its stack trace.
     */
    private void collectLeaseInfo() {
        // 租赁意向信息
        if (!TextUtils.isEmpty(rentInput.getText().toString().trim())) {
            try {
                BigDecimal rentFloat = new BigDecimal(rentInput.getText()
                        .toString().trim());
                leaseBean.setRent(rentFloat.multiply(new BigDecimal(100))
                        .longValue());
            } catch (Exception e) {
                leaseBean.setRent(0L);
                e.printStackTrace();
            }
        } else {
            leaseBean.setRent(0L);
        }

        if (!TextUtils.isEmpty(actualRentInput.getText().toString().trim())) {
            try {
                BigDecimal actualRent = new BigDecimal(actualRentInput.getText().toString().trim());
                leaseBean.setActualRent(actualRent.multiply(new BigDecimal(100)).longValue());
            } catch (Exception e) {
                leaseBean.setActualRent(0L);
                e.printStackTrace();
            }
        } else {
            leaseBean.setActualRent(0L);
        }

        // Units are copied only when a unit is selected and its value is not negative; otherwise
        // the bean keeps its previous measure.
        if (rentUnitPicker != null && rentUnitPicker.getSelected() != null
                && rentUnitPicker.getSelected().getValue() >= 0) {
            leaseBean.setRentMeasure(rentUnitPicker.getSelected().getValue());
        }

        if (actualRentUnitPicker != null && actualRentUnitPicker.getSelected() != null
                && actualRentUnitPicker.getSelected().getValue() >= 0) {
            leaseBean.setActualRentMeasure(actualRentUnitPicker.getSelected().getValue());
        }

        if (!TextUtils.isEmpty(contractPeriodInput.getContent())) {
            try {
                int contractPeriod = Integer.parseInt(contractPeriodInput.getContent());
                leaseBean.setContractPeriod(contractPeriod);
            } catch (Exception e) {
                leaseBean.setContractPeriod(0);
                e.printStackTrace();
            }
        } else {
            leaseBean.setContractPeriod(0);
        }

        // The current type travels with the lease bean to the lease sub-screen.
        leaseBean.setTransferType(transferType);
    }

    /**
     * The area is parsed as an int after trimming; an empty field or a parse failure stores 0. The
     * charge and permission flags are added by hand because no view holds them.
     */
    private void collectPropertyInfo() {
        // 物业信息
        if (!TextUtils.isEmpty(areaInput.getContent().trim())) {
            try {
                propertyBean.setArea(Integer.parseInt(areaInput.getContent()
                        .trim()));
            } catch (Exception e) {
                propertyBean.setArea(0);
                e.printStackTrace();
            }
        } else {
            propertyBean.setArea(0);
        }

        propertyBean.setFacilityItems(facilityPicker.getSelectedItems());
        propertyBean.setIndustryItems(industryPicker.getSelectedItems());
        /*
         * 某些字段不依赖控件填写，属性定义在解锁填写的地方，
         * 需要手动添加上去
         */
        propertyBean.setHasCharge(hasCharge ? 1 : 0);
        propertyBean.setCanUpdateAssistCoreInfo(canUpdateAssistCore ? 1 : 0);
        propertyBean.setSalesId(summaryData != null ? summaryData.getSalesId()
                : 0);
        propertyBean.setCanUpdateSelfCoreInfo(canUpdateSelfCore ? 1 : 0);
        propertyBean.setLimitedDay(summaryData != null
                        && summaryData.getFinanceTime() > 0 ? DateUtils
                        .daysUntil(summaryData.getFinanceTime())
                        : 0
        );

    }

    /**
     * publishType is refreshed from the contact field on every send. The title and description are
     * trimmed, and the filled opportunity bean is serialised with toPublishJson.
     */
    private void publishOpportunity() {
        publishType = contactInput.getContent();
        PublishController.getInstance().publish(requestId, publishType, PublishCategory.TRANSFER_SHOP, titleInput.getContent().trim(), descriptionInput.getContent().trim(), opportunityBean.toPublishJson());
    }

    private void publishAndTake() {
        publishType = contactInput.getContent();
        PublishController.getInstance().publishAndTake(requestId, publishType, PublishCategory.TRANSFER_SHOP, titleInput.getContent().trim(), descriptionInput.getContent().trim(), opportunityBean.toPublishJson());
    }

    /**
     * Returns true on the first failed check, after showing its toast, so the user sees one
     * message at a time. Returns false once the bean has been filled. The required fields depend
     * on transferType.
     */
    private boolean validateAndFill(TransferOpportunityBean opportunityBean) {
        // Transfer leads need, in this order: a source, an industry, a property type, a position,
        // an address with a city and an area, a non-empty area other than "0", the suitable
        // industries, a non-empty rent other than "0", a transfer fee, a contact, and a trimmed
        // description of 1 to 1000 characters.
        if (transferType.getValue() == TransferType.Transfer.getValue()) {
            if (sourcePicker == null || sourcePicker.getSelected() == null) {
                showToast(R.string.xwc_publish_information_source_empty_hint);
                return true;
            }

            if (subBizCategory == null) {
                showToast(R.string.xwc_publish_biz_category_empty_hint);
                return true;
            }

            if (propertyTypePicker == null
                    || propertyTypePicker.getSelected() == null) {
                showToast(R.string.xwc_publish_property_type_empty_hint);
                return true;
            }

            if (positionPicker == null || positionPicker.getSelected() == null) {
                showToast(R.string.xwc_publish_position_type_empty_hint);
                return true;
            }

            // Both the city id and the area id must be positive. Ids missing from the
            // address-picker result arrive as 0 and fail here.
            if (addressBean.getCityId() <= 0
                    || addressBean.getAreaId() <= 0) {
                showToast(R.string.xwc_publish_address_detail_empty_hint);
                return true;
            }

            if (TextUtils.isEmpty(areaInput.getContent().trim())
                    || "0".equals(areaInput.getContent().trim())) {
                showToast(R.string.xwc_publish_area_empty_hint);
                return true;
            }

            if (industryPicker == null
                    || industryPicker.getSelectedItems() == null) {
                showToast(R.string.xwc_publish_suitable_industry_empty_hint);
                return true;
            }

            if (TextUtils.isEmpty(rentInput.getText().toString().trim())
                    || "0".equals(rentInput.getText().toString().trim())) {
                showToast(R.string.xwc_publish_rent_empty_hint);
                return true;
            }

            if (TextUtils.isEmpty(transferFeeInput.getContent())) {
                showToast(R.string.xwc_publish_transfer_fee_empty_hint);
                return true;
            }

            if (TextUtils.isEmpty(contactInput.getContent())) {
                showToast(R.string.xwc_publish_contact_empty_hint);
                return true;
            }

            if (!DateUtils
                    .isLengthInRange(descriptionInput.getContent()
                            .trim(), 1, 1000)) {
                showToast(R.string.xwc_publish_desc_empty_hint);
                return true;
            }

            // Only gallery items that have both a file id and a URL are sent; items without them
            // are skipped. The photo list is attached only when at least one item qualifies.
            photoInfoList.clear();
            if (photoGallery.getItems().size() > 0) {
                int photoSize = photoGallery.getItems().size();
                for (int i = 0; i < photoSize; i++) {
                    ImgUploadItemImpl photoInfo = photoGallery.getItems()
                            .get(i);
                    if (photoInfo != null
                            && !TextUtils.isEmpty(photoInfo.getFileId())
                            && !TextUtils.isEmpty(photoInfo.getUrl())) {
                        photoInfoList.add(new PhotoInfo(photoInfo
                                .getFileId(), photoInfo.getUrl(),
                                photoInfo.getDescribe()
                        )
                        );
                    }
                }
            }
            if (photoInfoList.size() > 0) {
                opportunityBean.setPhotos(photoInfoList);
            }

            opportunityBean.setType(transferType.getValue());

            // Non-null here because the first check already required a selection. It is set only
            // when the value is not negative.
            InformationSource source = sourcePicker.getSelected();
            if (source != null && source.getValue() >= 0) {
                opportunityBean.setInformationSource(source.getValue());
            }

            opportunityBean.setShopName(shopNameInput
                    .getContent().trim());
            if (subBizCategory != null) {
                opportunityBean.setIndustryId(subBizCategory
                        .getId());
            }
            if (operatingStatePicker.getSelected() != null) {
                opportunityBean.setBusinessStatus(operatingStatePicker
                        .getSelected().getValue());
            }
            if (propertyTypePicker.getSelected() != null) {
                opportunityBean.setPropertyType(propertyTypePicker.getSelected()
                        .getValue());
            }
            if (positionPicker.getSelected() != null) {
                opportunityBean.setPosition(positionPicker.getSelected()
                        .getValue());
            }

            // Each collect call runs right before its fill, so the bean carries the latest
            // on-screen values merged over whatever the sub-screens returned.
            opportunityBean.fillAddressDetail(addressBean);
            collectPropertyInfo();
            opportunityBean.fillPropertyDetail(propertyBean);
            collectLeaseInfo();
            opportunityBean.fillLeaseDetail(leaseBean);
            collectTransferInfo();
            opportunityBean.fillTransferDetail(transferBean);
            collectContactInfo();
            opportunityBean.fillContactDetail(contactBean);
            collectManageInfo();
            opportunityBean.fillManageDetail(manageBean);
        } else if (transferType.getValue() == TransferType.Rent.getValue()) {
            if (sourcePicker == null || sourcePicker.getSelected() == null) {
                showToast(R.string.xwc_publish_information_source_empty_hint);
                return true;
            }

            if (TextUtils.isEmpty(houseInput.getContent().trim())) {
                showToast(R.string.xwc_publish_house_empty_hint);
                return true;
            }

            if (propertyTypePicker == null
                    || propertyTypePicker.getSelected() == null) {
                showToast(R.string.xwc_publish_property_type_empty_hint);
                return true;
            }

            if (positionPicker == null || positionPicker.getSelected() == null) {
                showToast(R.string.xwc_publish_position_type_empty_hint);
                return true;
            }

            if (addressBean.getCityId() <= 0
                    || addressBean.getAreaId() <= 0) {
                showToast(R.string.xwc_publish_address_detail_empty_hint);
                return true;
            }

            if (TextUtils.isEmpty(contactInput.getContent())) {
                showToast(R.string.xwc_publish_contact_empty_hint);
                return true;
            }

            if (!DateUtils
                    .isLengthInRange(descriptionInput.getContent()
                            .trim(), 1, 1000)) {
                showToast(R.string.xwc_publish_desc_empty_hint);
                return true;
            }

            photoInfoList.clear();
            if (photoGallery.getItems().size() > 0) {
                int photoSize = photoGallery.getItems().size();
                for (int i = 0; i < photoSize; i++) {
                    ImgUploadItemImpl photoInfo = photoGallery.getItems()
                            .get(i);
                    if (photoInfo != null
                            && !TextUtils.isEmpty(photoInfo.getFileId())
                            && !TextUtils.isEmpty(photoInfo.getUrl())) {
                        photoInfoList.add(new PhotoInfo(photoInfo
                                .getFileId(), photoInfo.getUrl(),
                                photoInfo.getDescribe()
                        )
                        );
                    }
                }
            }
            if (photoInfoList.size() > 0) {
                opportunityBean.setPhotos(photoInfoList);
            }

            opportunityBean.setType(transferType.getValue());

            InformationSource source = sourcePicker.getSelected();
            if (source != null && source.getValue() >= 0) {
                opportunityBean.setInformationSource(source.getValue());
            }

            // For a rent lead the house name is sent as the shop name. That is why fillViewData
            // fills both fields from the same loaded shop name.
            opportunityBean.setShopName(houseInput
                    .getContent().trim());

            if (propertyTypePicker.getSelected() != null) {
                opportunityBean.setPropertyType(propertyTypePicker.getSelected()
                        .getValue());
            }
            if (positionPicker.getSelected() != null) {
                opportunityBean.setPosition(positionPicker.getSelected()
                        .getValue());
            }

            // A rent lead fills only the address, property, lease and contact details. The
            // transfer and manage beans are left out of the opportunity bean.
            opportunityBean.fillAddressDetail(addressBean);
            collectPropertyInfo();
            opportunityBean.fillPropertyDetail(propertyBean);
            collectLeaseInfo();
            opportunityBean.fillLeaseDetail(leaseBean);
            collectContactInfo();
            opportunityBean.fillContactDetail(contactBean);
        }

        return false;
    }

    /**
     * Switches the form between the Transfer and Rent layouts. Transfer shows the shop name,
     * industry, operating state and the transfer and operation sections; Rent hides them and shows
     * the house field. A type outside these two only updates the category text.
     */
    protected void updateTypeViews(TransferType transferType) {
        categoryView.setContentText(getString(transferType.getNameRes()));
        if (transferType.getValue() == TransferType.Transfer.getValue()) {
            shopNameInput.setVisibility(View.VISIBLE);
            industryView.setVisibility(View.VISIBLE);

            operatingStateView.setVisibility(View.VISIBLE);
            operatingStateSeparator.setVisibility(View.VISIBLE);
            houseInput.setVisibility(View.GONE);

            // The contract-period field is shared: its label reads as the remaining contract
            // period for Transfer and as the longest rent period for Rent.
            contractPeriodInput.setLabel(getString(R.string.xwc_my_publish_residual_contract_period));

            transferInfoLayout.setVisibility(View.VISIBLE);
            operationInfoLayout.setVisibility(View.VISIBLE);

        } else if (transferType.getValue() == TransferType.Rent.getValue()) {
            shopNameInput.setVisibility(View.GONE);
            industryView.setVisibility(View.GONE);

            operatingStateView.setVisibility(View.GONE);
            operatingStateSeparator.setVisibility(View.GONE);
            houseInput.setVisibility(View.VISIBLE);

            contractPeriodInput.setLabel(getString(R.string.xwc_publish_max_rent_period));

            transferInfoLayout.setVisibility(View.GONE);
            operationInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on the request code, and only for RESULT_OK with non-null data. Each detail
     * result merges its returned bean into the matching field with fillbean, then redraws the
     * quick-entry fields from the merged bean.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultHandler != null)
            activityResultHandler.onActivityResult(requestCode, resultCode, data);
        // Only the coordinates are kept from the location result; the city, area and address
        // extras are logged and not stored.
        if (ExtraKeys.REQUEST_LOCATION == requestCode && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                String cityName = data.getStringExtra(ExtraKeys.CITY_NAME);
                String areaName = data.getStringExtra(ExtraKeys.AREA_NAME);
                String address = data.getStringExtra(ExtraKeys.ADDRESS);
                double latitude = data.getDoubleExtra(ExtraKeys.LATITUDE, 0);
                double longitude = data.getDoubleExtra(ExtraKeys.LONGITUDE, 0);
                Logger.print("cityName:" + cityName + " areaName:" + areaName
                        + " address:" + address + " latitude:" + latitude
                        + " longitude:" + longitude);
                if (!TextUtils.isEmpty(address)) {
                }
                // The qualified names are needed because the locals declared above shadow the
                // latitude and longitude fields.
                PublishTransferFragment.this.latitude = latitude;
                PublishTransferFragment.this.longitude = longitude;
                refreshSubmitState();
            }
        } else if (requestCode == ExtraKeys.REQUEST_PROPERTY_DETAIL
                && resultCode == Activity.RESULT_OK && data != null) {
            TransferPropertyDetailBean resultBean = data
                    .getParcelableExtra("BEAN");
            Logger.log("max resultBean:" + resultBean);
            // After the merge, the area, facilities and suitable industries are redrawn, with an
            // area of 0 shown empty.
            propertyBean.fillbean(resultBean);
            areaInput
                    .setContentText(propertyBean.getArea() > 0 ? ("" + propertyBean
                            .getArea()) : "");
            facilityPicker.setSelectedItems(propertyBean.getFacilityItems());
            facilitiesView.setContentText(propertyBean
                    .getFacilityString(mActivity));
            industryPicker.setSelectedItems(propertyBean.getIndustryItems());
            suitableIndustryView.setContentText(propertyBean
                    .getIndustryString());
        } else if (requestCode == ExtraKeys.REQUEST_LEASE_DETAIL
                && resultCode == Activity.RESULT_OK && data != null) {
            TransferLeaseDetailBean resultBean = data
                    .getParcelableExtra("BEAN");
            Logger.log("max resultBean:" + resultBean);
            leaseBean.fillbean(resultBean);
            // The lease bean stores amounts in hundredths, so movePointLeft(2) converts them back.
            // For example, 1250 becomes 12.50 before formatting.
            rentInput
                    .setText(leaseBean.getRent() > 0 ? DateUtils
                            .formatAmount(new BigDecimal(
                                    leaseBean.getRent()).movePointLeft(2)) : "");
            actualRentInput
                    .setText(leaseBean.getActualRent() > 0 ? DateUtils
                            .formatAmount(new BigDecimal(
                                    leaseBean.getActualRent()).movePointLeft(2)) : ""
            );
            if (leaseBean.getRentMeasure() > -1) {
                MeasureUnits rentMeasure = MeasureUnits
                        .fromValue(leaseBean.getRentMeasure());
                rentUnitPicker.setSelected(rentMeasure);
                rentUnitView.setText(mActivity.getString(rentMeasure.getUnitResId()));
            }
            if (leaseBean.getActualRentMeasure() > -1) {
                MeasureUnits realRentMeasure = MeasureUnits
                        .fromValue(leaseBean.getActualRentMeasure());
                actualRentUnitPicker.setSelected(realRentMeasure);
                actualRentUnitView.setText(mActivity.getString(realRentMeasure
                        .getUnitResId()));
            }
            contractPeriodInput
                    .setContentText(leaseBean.getContractPeriod() > 0 ? (""
                            + leaseBean.getContractPeriod()) : "");
        } else if (requestCode == ExtraKeys.REQUEST_TRANSFER_DETAIL
                && resultCode == Activity.RESULT_OK && data != null) {
            TransferTransferDetailBean resultBean = data
                    .getParcelableExtra("BEAN");
            Logger.log("max resultBean:" + resultBean);
            transferBean.fillbean(resultBean);
            // The fee field uses the same truncating zero test as fillViewData, and the
            // empty-transfer picker and label change only for a positive value.
            transferFeeInput
                    .setContentText(transferBean.getTransferFee().longValue() > 0L ? DateUtils
                            .formatAmount(transferBean
                                    .getTransferFee()) : "");
            if (transferBean.getEmptyTransfer() > 0) {
                EmptyTransferType transferType = EmptyTransferType.fromValue(transferBean
                                .getEmptyTransfer()
                );

                emptyTransferPicker.setSelected(transferType);
                emptyTransferView.setContentText(mActivity.getString(transferType
                                .getNameRes()
                ));
            }
        } else if (requestCode == ExtraKeys.REQUEST_CONTACT_DETAIL
                && resultCode == Activity.RESULT_OK && data != null) {
            TransferContactDetailBean resultBean = data
                    .getParcelableExtra("BEAN");
            Logger.log("max resultBean:" + resultBean);
            // The contact and mobile fields show an empty string for empty values.
            contactBean.fillbean(resultBean);
            contactInput
                    .setContentText(TextUtils.isEmpty(contactBean.getContact()) ? ""
                            : contactBean.getContact());
            mobileView
                    .setContentText(TextUtils.isEmpty(contactBean.getMobile()) ? ""
                            : contactBean.getMobile());
        } else if (requestCode == ExtraKeys.REQUEST_MANAGE_DETAIL
                && resultCode == Activity.RESULT_OK && data != null) {
            TransferManageDetailBean resultBean = data
                    .getParcelableExtra("BEAN");
            Logger.log("max resultBean:" + resultBean);
            // Price and daily amount under 1 truncate to 0 and are shown empty.
            manageBean.fillbean(resultBean);
            priceInput
                    .setContentText(manageBean.getPrice().longValue() > 0L ? DateUtils
                            .formatAmount(manageBean
                                    .getPrice()) : "");
            dailyAmountInput
                    .setContentText(manageBean.getDailyAmount().longValue() > 0L ? DateUtils
                            .formatAmount(manageBean
                                    .getDailyAmount()) : "");
        } else if (requestCode == ExtraKeys.REQUEST_ADDRESS
                && resultCode == Activity.RESULT_OK && data != null) {
            // 地址选择返回数据
            addressBean.setCityId(data.getIntExtra("city_id", 0));
            // Missing id extras default to 0, which then fails the positive city and area check in
            // validateAndFill.
            addressBean.setCityName(data.getStringExtra(ExtraKeys.CITY_NAME));
            addressBean.setAreaId(data.getIntExtra("area_id", 0));
            addressBean.setAreaName(data.getStringExtra(ExtraKeys.AREA_NAME));
            addressBean.setDistrictId(data.getIntExtra("district_id", 0));
            addressBean.setDistrictName(data.getStringExtra("district"));
            addressBean.setAddress(data.getStringExtra(ExtraKeys.ADDRESS));

            addressBean.setLatitude(data.getDoubleExtra(ExtraKeys.LATITUDE, 0));
            addressBean.setLongitude(data.getDoubleExtra(ExtraKeys.LONGITUDE, 0));

            Logger.log("max resultBean:" + addressBean);

            addressView.setContentText(addressBean.getAddressString());
        }

    }

    /**
     * Saves only the mobile, contact, type, the two categories, the city and the coordinates. A
     * null type is written as 0, and the coordinate keys are crossed in the same way
     * onViewCreatedComplete reads them.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(ExtraKeys.MOBILE, requestId);
        outState.putString(ExtraKeys.CONTACT, publishType);
        outState.putInt("transfer_type", transferType == null ? 0
                : transferType.getValue());
        outState.putSerializable("sub_biz_category", subBizCategory);
        outState.putSerializable("super_biz_category", superBizCategory);
        outState.putInt("city_id", cityId);
        outState.putString(ExtraKeys.CITY_NAME, cityName);
        outState.putDouble(ExtraKeys.LONGITUDE, latitude);
        outState.putDouble(ExtraKeys.LATITUDE, longitude);
        super.onSaveInstanceState(outState);
    }

    /**
     * Back is always consumed: it never leaves directly but opens the confirm dialog, which is
     * built once and reused. The negative button leaves at once when editing. When creating, it
     * unlocks the publish slot first and leaves when Publish_Unlock succeeds.
     */
    @Override
    public boolean onBackPressed() {
        if (confirmDialog == null) {
            confirmDialog = ServiceLocator.getInstance().getDialogFactory().createConfirmDialog(mActivity);
            confirmDialog.setMessage(mActivity.getResources().getString(
                    R.string.xwc_publish_cancel_confirm));
            confirmDialog.setButtonTexts(R.string.xwc_cancel, R.string.xwc_resource_confirm);
            confirmDialog.getNegativeButton().setTextColor(getResources().getColor(R.color.xwc_dialog_negative));
            confirmDialog.getPositiveButton().setTextColor(getResources().getColor(R.color.xw_textcolorThird));
            confirmDialog.setDialogClickListener(new DialogClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int buttonPosition) {
                    switch (buttonPosition) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            if (opportunityId > 0) {
                                hideLoadingDialog();
                                finishActivity();
                            } else {
                                showLoadingDialog();
                                PublishController.getInstance().unlockPublish(requestId,
                                        getCategoryId());
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        // opportunityId is fixed after initData, so in edit mode this overwrites the create-mode
        // message on every show and the dialog always shows the edit wording.
        if (opportunityId > 0) {
            confirmDialog.setMessage(mActivity.getResources().getString(
                    R.string.xwc_update_cancel_confirm));
        }

        confirmDialog.show();

        return true;
    }

    /**
     * 判断是否是新增，或者是有编辑权限
     */
    private boolean checkEditPermission(String fieldCaption) {
        // Returns true for a new lead, for the owner company, or before any charge. For a charged
        // lead it allows editing inside the finance-time window, or when the user may update
        // assist core info, or when the user is the lead's sales owner with self core permission.
        // Any other case returns false, with a toast when a caption was given.
        boolean result = true;
        if (opportunityId > 0 && !isOwnerCompany && hasCharge) {
            if (summaryData.getFinanceTime() > 0) {
                int days = DateUtils
                        .daysUntil(summaryData
                                .getFinanceTime());
                // The window accepts daysUntil results of -2, -1 and 0. For example, -3 or 1 falls
                // through to the permission flags.
                if (days > -3 && days <= 0) {// 结束日期内有编辑权限（编辑别人也允许）
                    return true;
                }
            }
            // The assist flag grants access regardless of who owns the lead; without it, only the
            // owner with the self flag may edit.
            if (!canUpdateAssistCore) {
                if (summaryData.getSalesId() == UserController.getInstance().getUserInfo().getUserId()) { // 负责人
                    if (canUpdateSelfCore) {
                        return true;
                    } else {
                        if (!TextUtils.isEmpty(fieldCaption)) {
                            showToast("您暂无权限修改" + fieldCaption);
                        }
                        return false;
                    }
                } else {
                    if (!TextUtils.isEmpty(fieldCaption)) {
                        showToast("您暂无权限修改" + fieldCaption);
                    }
                    return false;
                }
            }
        }
        return result;
    }

    /**
     * 判断联系人编辑权限
     */
    private boolean checkContactEditPermission(String fieldCaption) {
        // Same decision as checkEditPermission, but uses the contact flags canUpdateAssistContact
        // and canUpdateSelfContact, so the contact can be editable while the core fields are
        // locked, or the other way round.
        boolean result = true;
        if (opportunityId > 0 && !isOwnerCompany && hasCharge) {
            if (summaryData.getFinanceTime() > 0) {
                int days = DateUtils
                        .daysUntil(summaryData
                                .getFinanceTime());
                if (days > -3 && days <= 0) {// 结束日期内有编辑权限（编辑别人也允许）
                    return true;
                }
            }
            if (!canUpdateAssistContact) {
                if (summaryData.getSalesId() == UserController.getInstance().getUserInfo().getUserId()) { // 负责人
                    if (canUpdateSelfContact) {
                        return true;
                    } else {
                        if (!TextUtils.isEmpty(fieldCaption)) {
                            showToast("您暂无权限修改" + fieldCaption);
                        }
                        return false;
                    }
                } else {
                    if (!TextUtils.isEmpty(fieldCaption)) {
                        showToast("您暂无权限修改" + fieldCaption);
                    }
                    return false;
                }
            }
        }
        return result;
    }

    /**
     * Same window and owner logic as checkEditPermission, using the delete flags and never showing
     * a toast. fillViewData passes the result to the gallery's delete permission.
     */
    private boolean canDeletePhotos() {
        boolean result = true;
        if (opportunityId > 0 && !isOwnerCompany && hasCharge) {
            if (summaryData.getFinanceTime() > 0) {
                int days = DateUtils
                        .daysUntil(summaryData
                                .getFinanceTime());
                if (days > -3 && days <= 0) {// 结束日期内有编辑权限（编辑别人也允许）
                    return true;
                }
            }
            if (!canDeleteAssistCore) {
                if (summaryData.getSalesId() == UserController.getInstance().getUserInfo().getUserId()) { // 负责人
                    if (canDeleteSelfCore) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
        return result;
    }

    /**
     * The type dialog's item tag is cast straight to TransferType. Choosing a type updates the
     * field and redraws the sections for it, while values already typed into fields that get
     * hidden stay in place.
     */
    private OnDialogItemClickListener typeSelectListener = new OnDialogItemClickListener() {
        @Override
        public void onItemClick(DialogInterface dialogInterface, int which,
                long id, DialogItem item) {
            TransferType selected = (TransferType) item.tag;
            transferType = selected;
            updateTypeViews(transferType);
            refreshSubmitState();
        }
    };

    /**
     * Joins the parent and child names into the industry label and keeps both categories; the
     * child's id is later sent as the industry id.
     */
    private BizCategoryDialog.BizCategoryListener industrySelectListener =
            new BizCategoryDialog.BizCategoryListener() {
                @Override
                public void onSelected(BizCategory fatherBizCategory,
                        BizCategory childBizCategory) {
                    String[] list = new String[]{fatherBizCategory.getName(),
                            childBizCategory.getName()};
                    String industryString = DateUtils.join(list);
                    industryView.setContentText(industryString);
                    subBizCategory = childBizCategory;
                    superBizCategory = fatherBizCategory;
                    refreshSubmitState();
                }

                // Cancelling keeps the previous categories and label.
                @Override
                public void onCancel() {
                    refreshSubmitState();
                }
            };

}
