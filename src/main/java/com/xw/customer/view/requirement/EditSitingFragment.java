/*
 * Loads an existing shop-finding requirement by its id, fills the form with it, checks the user's
 * edits and sends them back as an update. Once the view is created, the detail request goes out,
 * and its success reply runs showDetail, which caches detailData and seeds the pickers and inputs.
 * Tapping save rebuilds updateContent through checkAndFillBean. If the other-contact field has
 * text, a mobile-exists check runs first, and its reply either opens a confirm dialog or calls
 * submitUpdate. submitUpdate reads the shared updateContent field, so it only works after a save
 * tap has filled it; a successful update sets a result code and closes the activity.
 */
package com.xw.customer.view.requirement;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.bean.publish.SitingOpportunityBean;
import com.xw.common.bean.requirement.RequirementUpdateContentBean;
import com.xw.common.constant.IndustryTypeNames;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.PreferredTypeNames;
import com.xw.common.constant.ContractPeriod;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.DecimalInputFilter;
import com.xw.common.widget.EditTextClear;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.SwitchButton;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.PublishController;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.ui.widget.PickerCallbacks;
import com.xw.customer.ui.widget.InputClearHelper;
import com.xw.customer.ui.widget.ContractPeriodPicker;
import com.xw.customer.ui.widget.FacilitiesPicker;
import com.xw.customer.ui.widget.RentMeasurePicker;
import com.xw.customer.ui.widget.IndustryTypePicker;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.requirement.RequirementDetailInfoViewData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.data.CheckResponse;
import com.xw.fwcore.error.ErrorInfo;

import java.math.BigDecimal;

public class EditSitingFragment extends BaseViewFragment implements
		OnClickListener {

	/**
	 * Id of the requirement being edited, read from the bundle key "ID". It stays 0 when the
	 * intent or bundle is absent, and the same value is used for both loading and updating.
	 */
	private int requirementId;
	/**
	 * Detail from the last successful load; null until the detail request succeeds.
	 * checkAndFillBean copies the unedited fields (type, industry, districts, area) from it, so it
	 * reports failure while this is null.
	 */
	private RequirementDetailInfoViewData detailData;
	/**
	 * Payload rebuilt on each save tap. submitUpdate reads it later, either directly, after the
	 * mobile check reply, or from the confirm dialog.
	 */
	private RequirementUpdateContentBean updateContent;
	/**
	 * Set to the host activity in initViews. readIntentArgs and the pickers use it afterwards.
	 */
	protected Context context = null;
	private InputClearHelper clearHelper;// 输入框清除
	/**
	 * Picker bound to the industry type row; its change callback drives brand field visibility
	 * through updateBusinessType.
	 */
	private IndustryTypePicker businessTypeSelector;
	private RentMeasurePicker rentUnitHelper;
	private FacilitiesPicker facilitiesHelper;
	private ContractPeriodPicker contractPeriodHelper;
	/*
	 * ***基本信息***
	 */
	@ViewInject(R.id.xwc_icon)
	private ImageView clearIcon;// 清除图标
	@ViewInject(R.id.xwc_llet_phone)
	private LeftLabelEditText phoneEdit;
	@ViewInject(R.id.xwc_input)
	private EditTextClear otherContactInput;

	/*
	 * ***开店位置***
	 */
	@ViewInject(R.id.tv_category)
	private LeftLabelTextView categoryView;
	@ViewInject(R.id.tv_industry)
	private LeftLabelTextView industryView;
	@ViewInject(R.id.xwc_lltv_city)
	private LeftLabelTextView cityView;
	@ViewInject(R.id.tv_district)
	private LeftLabelTextView districtView;
	@ViewInject(R.id.xwc_lltv_area)
	private LeftLabelTextView areaView;

	/*
	 * ***需求信息***
	 */
	@ViewInject(R.id.mLLETTitle)
	private LeftLabelEditText titleEdit;
	@ViewInject(R.id.mLLETSlogan)
	private LeftLabelEditText sloganEdit;
	@ViewInject(R.id.xwc_llet_contact)
	private LeftLabelEditText contactEdit;
	@ViewInject(R.id.xwc_lltv_industry_type)
	private LeftLabelTextView industryTypeView;

	@ViewInject(R.id.mLLETBrandName)
	private LeftLabelEditText brandNameEdit;

	@ViewInject(R.id.mSBTNTransferFee)
	private SwitchButton transferFeeSwitch;

	@ViewInject(R.id.llayout_rent)
	private LinearLayout rentLayout;
	@ViewInject(R.id.mETMinRent)
	private EditText minRentEdit;
	@ViewInject(R.id.mETMaxRent)
	private EditText maxRentEdit;
	@ViewInject(R.id.tv_rent_unit)
	private TextView rentUnitView;

	@ViewInject(R.id.xwc_lltv_property_facilities)
	private LeftLabelTextView propertyFacilitiesView;
	@ViewInject(R.id.xwc_lltv_residual_contract_period)
	private LeftLabelTextView contractPeriodView;

	@ViewInject(R.id.mLLETDoorWidth)
	private LeftLabelEditText doorWidthEdit;

	@ViewInject(R.id.ed_remark)
	private LeftLabelEditText remarkEdit;
	// button
	@ViewInject(R.id.xwc_tv_save)
	private TextView saveButton;

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory()
				.createTitleBar(getActivity());
		titleBar.setTitle(R.string.xwc_publish_type_find_shop);
		return titleBar;
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The steps must run in this order. Injection fills the view fields and sets context,
		// readIntentArgs then builds pickers over those views, and bindListeners attaches to the
		// injected button and switch.
		View contentView = inflater.inflate(
				R.layout.xwc_frag_requirement_edit_siting, null);
		// 绑定到注解
		initViews(contentView);
		readIntentArgs();
		bindListeners();
		return contentView;
	}

	private void initViews(View contentView) {
		ViewInjector.inject(this, contentView);
		context = getActivity();
		// The phone row only displays the account mobile from the loaded detail, so both enabled
		// and editable are turned off.
		phoneEdit.getContentEditText().setEnabled(false);// 不可编辑
		phoneEdit.getContentEditText().setEditable(false);// 不可编辑
		phoneEdit.setSeparateLineVisibility(true);
		// 绑定isSeparate
		categoryView.setSeparateLineVisibility(true);
		industryView.setSeparateLineVisibility(true);
		cityView.setSeparateLineVisibility(true);
		districtView.setSeparateLineVisibility(true);
		areaView.setSeparateLineVisibility(false);

		// 标题输入最大长度限制
		titleEdit.getContentEditText().setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(30) });
		// 口号
		sloganEdit.getContentEditText().setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(20) });
		// 联系人
		contactEdit.getContentEditText().setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(12) });

		// 业务分类
		businessTypeSelector = new IndustryTypePicker(context,
				industryTypeView);
		businessTypeSelector
				.setOnChangeListener(new PickerCallbacks.ChangeListener() {
					@Override
					public void onChanged() {
						updateBusinessType(businessTypeSelector.getSelected());
					}
				});

		// 品牌名称
		brandNameEdit.getContentEditText().setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(15) });

		// Door width takes a decimal keypad. Its text is capped at 5 characters and further
		// constrained by DecimalInputFilter.
		doorWidthEdit.getContentEditText().setInputType(
				InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		doorWidthEdit.getContentEditText().setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(5),
						new DecimalInputFilter(2, 2) });
		doorWidthEdit.setUnit(getString(R.string.xwc_my_publish_meter));
		// 描述
		remarkEdit.getContentEditText().setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(1000) });

		// Initial focus goes to the non-editable category row, so no input field holds focus when
		// the form opens.
		categoryView.setFocusableInTouchMode(true);
		categoryView.setFocusable(true);
		categoryView.requestFocus();

		// rent
		minRentEdit.setFilters(new InputFilter[] { new DecimalInputFilter(6, 2) });
		// Both rent bounds share the same DecimalInputFilter. The values are later parsed as
		// BigDecimal in checkAndFillBean.
		maxRentEdit.setFilters(new InputFilter[] { new DecimalInputFilter(6, 2) });

	}

	/**
	 * 根据行业类型确定是否显示品牌的输入栏
	 * 
	 * @param businessType
	 */
	private void updateBusinessType(IndustryTypeNames businessType) {
		// Shows the type name and keeps the picker selection in sync. Personal hides the brand
		// field. Goin_in and Directly show it and refill it from the loaded detail, which replaces
		// any typed brand text. Any other value leaves visibility as it was.
		industryTypeView.setContentText(getString(businessType.getNameResId()));
		// 选中
		businessTypeSelector.setSelected(businessType);
		if (businessType.getValue() == IndustryTypeNames.Personal.getValue()) {
			brandNameEdit.setVisibility(View.GONE);
		} else if (businessType.getValue() == IndustryTypeNames.Goin_in.getValue()) {
			brandNameEdit.setVisibility(View.VISIBLE);
			if (detailData != null) {
				brandNameEdit.setContentText(detailData.getContent()
						.getBrandName());
			}
		} else if (businessType.getValue() == IndustryTypeNames.Directly.getValue()) {
			brandNameEdit.setVisibility(View.VISIBLE);
			if (detailData != null) {
				brandNameEdit.setContentText(detailData.getContent()
						.getBrandName());
			}
		}
	}

	/**
	 * Besides reading the id, this builds the facility, contract period, clear and rent-unit
	 * helpers. It needs context and the injected views from initViews, so it must run after that.
	 */
	private void readIntentArgs() {
		Intent data = getActivityIntent();
		if (data != null) {
			Bundle bundle = data.getBundleExtra(ExtraKeys.BUNDLE);
			if (bundle != null) {
				requirementId = bundle.getInt("ID");
			}
		}
		facilitiesHelper = new FacilitiesPicker(context, propertyFacilitiesView);
		contractPeriodHelper = new ContractPeriodPicker(context,
				contractPeriodView);
		// The clear helper also receives activity results, forwarded from onActivityResult at the
		// end of this class.
		clearHelper = new InputClearHelper(this, otherContactInput, clearIcon);
		rentUnitHelper = new RentMeasurePicker(context, rentUnitView);
	}

	private void bindListeners() {
		saveButton.setOnClickListener(this);
		// rent是否切换效果
		transferFeeSwitch
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// When checked, the rent range is hidden. checkAndFillBean then skips the
						// rent checks and sends a 0~0 rent instead of the field values.
						rentLayout.setVisibility(isChecked ? View.GONE
								: View.VISIBLE);
					}
				});
	}

	@Override
	protected void onRegisterControllerActions() {
		// Replies to these three actions arrive in updateViewWithSuccessData or
		// updateViewWithFailData.
		super.registerControllerAction(InfoDialogController.getInstance(),
				ActionType.Requirement_Detail, ActionType.Requirement_Update);
		super.registerControllerAction(PublishController.getInstance(),
				ActionType.Opportunity_CheckMobileExists);

	}

	@Override
	public void updateViewWithSuccessData(RequestAction action,
			com.xw.fwcore.interfaces.ActionType actionType, ResponseData data, Bundle userData) {

		// Detail success fills the form. Update success reports REQUIREMENT_UPDATED to the caller
		// and closes. A mobile check reply decides whether to ask first or submit directly.
		if (ActionType.Requirement_Detail.matches(actionType)) {
			showNormalView();
			showDetail((RequirementDetailInfoViewData) data);
		} else if (ActionType.Requirement_Update.matches(actionType)) {
			showToast(R.string.xwc_my_resource_update_name_success);
			getActivity().setResult(RequestCodes.REQUIREMENT_UPDATED);
			finishActivity();
		} else if (ActionType.Opportunity_CheckMobileExists.matches(actionType)) {
			// A reply that is not a CheckResponse is ignored, and the loading dialog shown by
			// onClick stays open.
			if (data instanceof CheckResponse) {
				if (((CheckResponse) data).isExisting()) {
					// 电话号码存在
					hideLoadingDialog();
					showPhoneExistDialog();
				} else {
					submitUpdate();
				}
			}
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction action,
			com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle userData) {

		// A detail failure only toasts. An update failure also closes the loading dialog. A failed
		// mobile check still submits the update with the already built payload.
		if (ActionType.Requirement_Detail.matches(actionType)) {
			showToast(error);
		} else if (ActionType.Requirement_Update.matches(actionType)) {
			hideLoadingDialog();
			showToast(error);
		} else if (ActionType.Opportunity_CheckMobileExists.matches(actionType)) {
			showToast(error);
			submitUpdate();
		}
	}

	/*
	 * 提交数据
	 */
	private void submitUpdate() {
		// Sends updateContent as JSON under the FindShop plugin type. A save tap must have filled
		// the payload first.
		showLoadingDialog();
		InfoDialogController.getInstance().updateRequirement(requirementId,
				PluginType.FindShop.getValue(), updateContent.toJSONObject());
	}

	/**
	 * 展示电话号码存在提示对话框
	 */
	private void showPhoneExistDialog() {
		CallDialog dialog = ServiceLocator.getInstance().getDialogFactory()
				.createCallDialog(context);
		dialog.setMessage(getResources().getString(
				R.string.xwc_my_publish_other_phone_exist_hint));
		dialog.setButtonTexts(R.string.xwc_cancel, R.string.xwc_continue);
		// Only the negative button is recolored red. The listener below handles both buttons.
		dialog.getNegativeButton().setTextColor(
				context.getResources().getColor(R.color.xwc_bg_primary_red));
		dialog.setDialogClickListener(dialogListener);
		dialog.show();
	}

	private DialogClickListener dialogListener = new DialogClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// BUTTON_NEGATIVE submits the update despite the existing number. BUTTON_POSITIVE
			// sends nothing and the form stays as it was.
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				submitUpdate();
				break;
			}
		}
	};

	@Override
	public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object savedStateObject)
	{
		super.onViewCreatedComplete(contentView, savedInstanceState, savedStateObject);
		// The detail request uses requirementId from readIntentArgs. Its reply comes back through
		// the registered Requirement_Detail action.
		showNormalView();
		InfoDialogController.getInstance().loadDetail(requirementId);
	}

	private void showDetail(RequirementDetailInfoViewData data) {
		// Cached first, because updateBusinessType and checkAndFillBean read detailData later.
		detailData = data;

		phoneEdit.setContentText(data.getMobile());

		categoryView.setContentText(PreferredTypeNames.getName(context,
				detailData.getContent().getType()));
		industryView
				.setContentText(detailData.getContent().getBizCategoryForId());

		// The city comes from the first district only. When there are no districts, the city row
		// keeps its previous text.
		if (detailData != null && detailData.getContent() != null
				&& detailData.getContent().districts != null
				&& detailData.getContent().districts.size() > 0
				&& detailData.getContent().districts.get(0) != null) {
			cityView.setContentText(detailData.getContent().districts.get(0)
					.getCity().getName());
		}
		districtView.setContentText(detailData.getContent()
				.getAreaIdsNameString());
		// Builds the area range, for example min 20 and max 50 gives "20~50" followed by the area
		// unit string.
		areaView.setContentText(data.getContent().getMinArea()
				+ "~"
				+ data.getContent().getMaxArea()
				+ context.getResources().getString(R.string.xw_unit_area));

		titleEdit.setContentText(detailData.getTitle());

		sloganEdit.setContentText(detailData.getContent().getSlogan());
		contactEdit.setContentText(detailData.getContact());

		updateBusinessType(IndustryTypeNames.fromValue(detailData.getContent()
				.getIndustryType()));

		// When both fixed rents are 0, the switch is checked and the rent range is hidden.
		// Otherwise the range fields are filled from getMinRent and getMaxRent through
		// DateUtils.formatMoney.
		if (detailData.getContent().getMinRentFixed() == 0
				&& detailData.getContent().getMaxRentFixed() == 0) {
			transferFeeSwitch.setChecked(true);
		} else {
			transferFeeSwitch.setChecked(false);
			minRentEdit.setText(DateUtils.formatMoney(detailData.getContent()
					.getMinRent()));
			maxRentEdit.setText(DateUtils.formatMoney(detailData.getContent()
					.getMaxRent()));
		}
		// The label text and the picker selection are both set, so a later save keeps the loaded
		// unit unless the user changes it.
		MeasureUnits rentUnit = MeasureUnits.fromValue(detailData.getContent()
				.getRentMeasure());
		rentUnitView.setText(MeasureUnits.getRentUnit(context, rentUnit.getValue()));
		rentUnitHelper.setSelected(rentUnit);

		propertyFacilitiesView.setContentText(detailData.getContent()
				.getPeropertiesMatingString(context));
		// Seeds the facilities picker so getSelectedIds in checkAndFillBean starts from the loaded
		// facilities.
		facilitiesHelper.setFacilities(detailData.getContent().getFacilitiesList());

		ContractPeriod contractPeriod = ContractPeriod.fromValue(detailData
				.getContent().getContractPeriod());
		contractPeriodView.setContentText(ContractPeriod.getName(context,
				contractPeriod.getValue()));
		contractPeriodHelper.setSelected(contractPeriod);
		// The door width field is left empty unless getNewDoorWidthFixed is positive. When it is
		// positive, the field shows getDoorWidthFixed formatted by DateUtils.formatNumber.
		doorWidthEdit.setContentText(detailData.getContent()
				.getNewDoorWidthFixed() > 0 ? DateUtils.formatNumber(detailData.getContent()
				.getDoorWidthFixed()) : "");
		remarkEdit.setContentText(detailData.getDescription());

		otherContactInput.setText(detailData.getContent().getOtherContact());

	}

	@Override
	public void onClick(View view) {
		if (view == saveButton) {
			// A fresh bean on each tap keeps fields from an earlier, rejected attempt out of this
			// payload.
			updateContent = new RequirementUpdateContentBean();
			// 内容装入bean失败
			boolean reFail = checkAndFillBean(updateContent);

			if (!reFail) {
				// A non-empty other-contact number is checked for duplicates before submitting. An
				// empty one submits right away.
				if (!TextUtils.isEmpty(otherContactInput.getText().toString()
						.trim())) {
					showLoadingDialog();
					PublishController.getInstance().checkMobileExists(
							otherContactInput.getText().toString().trim(),
							PluginType.FindShop.getValue());
				} else {
					submitUpdate();
				}
			}
		}
	}

	/**
	 * Checks the rules in a fixed order: contact, business type, brand for Goin_in or Directly,
	 * min rent, max rent, min not above max, description length, then brand again. It toasts and
	 * returns true at the first rule that fails. Otherwise it fills bean and returns false.
	 */
	private boolean checkAndFillBean(RequirementUpdateContentBean bean) {
		SitingOpportunityBean content;

		if (TextUtils.isEmpty(contactEdit.getContent().trim())) {
			showToast(R.string.xwc_publish_contact_empty_hint);
			return true;
		} else if (businessTypeSelector == null
				|| businessTypeSelector.getSelected() == null
				|| businessTypeSelector.getSelected().getValue() == 0) {
			showToast(R.string.xwc_publish_business_type_empty_hint);
			return true;
		} else if ((businessTypeSelector.getSelected().getValue() == IndustryTypeNames.Goin_in
				.getValue()
				|| businessTypeSelector.getSelected().getValue() == IndustryTypeNames.Directly
						.getValue())
				&& TextUtils.isEmpty(brandNameEdit.getContent().trim())) {
			showToast(R.string.xwc_publish_brand_name_empty_hint);
			return true;
		} else if (!transferFeeSwitch.isChecked()
				&& (TextUtils.isEmpty(minRentEdit.getText().toString().trim()) || "0"
						.equals(minRentEdit.getText().toString().trim()))) {
			showToast(R.string.xwc_publish_min_rent_empty_hint);
			return true;
		} else if (!transferFeeSwitch.isChecked()
				&& (TextUtils.isEmpty(maxRentEdit.getText().toString().trim()) || "0"
						.equals(maxRentEdit.getText().toString().trim()))) {
			showToast(R.string.xwc_publish_max_rent_empty_hint);
			return true;
		}

		BigDecimal minRt;
		try {
			// Parsing failures, such as empty fields while the switch is checked, fall back to 0.
			// Those values are only sent when the switch is off.
			minRt = new BigDecimal(minRentEdit.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
			minRt = new BigDecimal("0");
		}
		BigDecimal maxRt;
		try {
			maxRt = new BigDecimal(maxRentEdit.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
			maxRt = new BigDecimal("0");
		}
		// A minimum above the maximum is rejected. For example, min 500 and max 300 gives a
		// positive compareTo, so this toasts and returns true.
		if (!transferFeeSwitch.isChecked() && minRt.compareTo(maxRt) > 0) {
			showToast(R.string.xwc_publish_rent_hint);     //minRent cannot be  greater than maxRent
			return true;
		}

		// 描述（必填）
		if (!DateUtils.isLengthInRange(remarkEdit.getContent().trim(), 1, 1000)) {
			showToast(R.string.xwc_publish_desc_empty_hint);
			return true;
		}
		// 品牌名
		if (businessTypeSelector.getSelected().getValue() != IndustryTypeNames.Personal.getValue()) {
			if (businessTypeSelector.getSelected().getValue() == IndustryTypeNames.Goin_in.getValue()) {
				if (TextUtils.isEmpty(brandNameEdit.getContent().trim())) {
					showToast(R.string.xwc_publish_brand_name_empty_hint);
					return true;
				}
			} else if (businessTypeSelector.getSelected().getValue() == IndustryTypeNames.Directly
					.getValue()) {
				if (TextUtils.isEmpty(brandNameEdit.getContent().trim())) {
					showToast(R.string.xwc_publish_brand_name_empty_hint);
					return true;
				}
			}
		}
		content = new SitingOpportunityBean();

		// 标题
		bean.title = titleEdit.getContent().trim();

		if (!TextUtils.isEmpty(sloganEdit.getContent().trim())) {
			bean.slogan = sloganEdit.getContent().trim();
		}
		bean.contact = contactEdit.getContent().trim();

		// 行业类型
		content.setIndustryType(businessTypeSelector.getSelected()
				.getValue());

		// Brand text is sent whenever the field holds any, whether or not the field is visible.
		if (!TextUtils.isEmpty(brandNameEdit.getContent().trim())) {
			content.setBrandName(brandNameEdit.getContent().trim());
		}
		// 租金
		if (transferFeeSwitch.isChecked()) {
			content.setMinRent(0L);
			content.setMaxRent(0L);
		} else {
			content.setMinRentFixed(minRt);
			content.setMaxRentFixed(maxRt);
		}
		// 配套设施
		if (facilitiesHelper != null && facilitiesHelper.getSelectedIds() != null
				&& facilitiesHelper.getSelectedIds().length > 0) {
			content.setFacilities(facilitiesHelper.getSelectedIds());
		}
		// 剩余合同期
		if (contractPeriodHelper != null
				&& contractPeriodHelper.getSelected() != null)
			content.setContractPeriod(contractPeriodHelper.getSelected()
					.getValue());

		// 门宽
		content.setDoorWidthFixed(doorWidthEdit.getContent().trim());

		// 描述（必填）
		bean.description = remarkEdit.getContent().trim();

		// 其他联系人电话
		content.setOtherContact(otherContactInput.getText().toString().trim());

		// Without loaded detail, this returns failure with no toast. Title, contact and
		// description are already written to bean at that point.
		if (detailData == null) {
			return true;
		}
		// These fields are not editable here and are copied unchanged from the loaded detail.
		content.setType(detailData.getContent().getType());
		content.setIndustryId(detailData.getContent().getIndustryId());
		content.setDistrictIds(detailData.getContent().getDistrictIds());
		content.setMinArea(detailData.getContent().getMinArea());
		content.setMaxArea(detailData.getContent().getMaxArea());

		// The content is stored in bean.content as a JSON string. submitUpdate later serializes
		// the whole bean with toJSONObject.
		bean.content = content.toJson();

		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is forwarded so the clear helper can handle results from its own requests;
		// the helper is null only before readIntentArgs has run.
		super.onActivityResult(requestCode, resultCode, data);
		if (clearHelper != null)
			clearHelper.onActivityResult(requestCode, resultCode, data);
	}
}
