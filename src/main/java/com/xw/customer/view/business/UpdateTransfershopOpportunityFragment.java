/*
 * Edits an existing opportunity of either the Transfer or the Rent type through one form.
 * onCreateContentView injects the views, sets input limits and appearance, and creates the click
 * listeners and pickers; bindDetail then fills the form from an OpportunityDetailViewData, hands
 * this layout's views to the inherited fields, and locks some fields based on status and
 * permissions. submitUpdate validates the form per type, copies the fields into an
 * OpportunityUpdateRequest and sends it through BusinessController. The methods share state:
 * transferType, suitableCategory, selectedDistrict, photos, negotiable and the pickers, which must
 * exist before binding. The inner DecimalInputFilter limits the transfer fee to a decimal pattern.
 */
package com.xw.customer.view.business;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.util.Logger;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.bean.PhotoInfo;
import com.xw.common.bean.authorization.EmployeeAuthorizationItemBeanViewData;
import com.xw.common.bean.business.opportunity.OpportunityUpdateRequest;
import com.xw.common.constant.TransferType;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.EmptyTransferType;
import com.xw.common.constant.InformationSource;
import com.xw.common.constant.BusinessStatus;
import com.xw.common.constant.ContractPeriod;
import com.xw.common.constant.PluginType;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.EditTextClear;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.SwitchItemView;
import com.xw.common.widget.dialog.photoselect.UpLoadGallery;
import com.xw.customer.R;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.UserController;
import com.xw.customer.ui.widget.PickerCallbacks;
import com.xw.customer.ui.widget.InputClearHelper;
import com.xw.customer.ui.widget.ContractPeriodPicker;
import com.xw.customer.ui.widget.FacilitiesPicker;
import com.xw.customer.ui.widget.RentMeasurePicker;
import com.xw.customer.ui.widget.InformationSourcePicker;
import com.xw.customer.viewdata.business.OpportunityDetailViewData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 【我要转店】
 */
public class UpdateTransfershopOpportunityFragment extends UpdateOpportunityInfoBaseFragment implements
		CompoundButton.OnCheckedChangeListener {
	/* 是否协商 **/
	@ViewInject(id = R.id.siv_hide_transferfee)
	private SwitchItemView hideTransferFeeSwitch;
	/* 适合的行业 **/
	@ViewInject(id = R.id.mLLTVSuitableIndustry)
	private LeftLabelTextView suitableIndustryView;
	/* 信息来源 */
	@ViewInject(id = R.id.tv_source)
	private LeftLabelTextView sourceView;
	/**
	 * Created in showPhoneExistDialog on top of sourceView; bindDetails sets its selection and
	 * showTransferTypePicker refuses to submit while it has none.
	 */
	private InformationSourcePicker informationSourcePicker;
	/* 租金 */
	@ViewInject(id = R.id.xwc_et_rent)
	private EditText rentEdit;
	/**
	 * Shows the rent unit chosen through rentMeasurePicker; bindDetails writes the unit text here
	 * directly as well as selecting it in the picker.
	 */
	@ViewInject(id = R.id.tv_rent_unit)
	private TextView rentUnitView;
	/**
	 * Created with the "yuan per month" unit preselected; bindDetails overrides that with the
	 * stored measure, and submitUpdate sends its value only when it is zero or more.
	 */
	private RentMeasurePicker rentMeasurePicker;
	/* 物业配套 */
	@ViewInject(id = R.id.xwc_lltv_property_mating)
	private LeftLabelTextView propertyMatingView;
	/**
	 * submitUpdate sends its selected ids only when the array is non-null and non-empty.
	 */
	private FacilitiesPicker facilitiesPicker;
	/* 合同年限 */
	@ViewInject(id = R.id.xwc_lltv_residual_contract_period)
	private LeftLabelTextView residualContractPeriodView;
	/**
	 * bindDetails preselects the stored period; submitUpdate sends the selected value only when it
	 * is above zero, so a zero period is left out of the request.
	 */
	private ContractPeriodPicker contractPeriodPicker;
	/* 其他联系方式 */
	@ViewInject(id = R.id.xwc_input)
	private EditTextClear otherContactInput;
	/**
	 * Passed with otherContactInput to the InputClearHelper, which bindContent also stores as the
	 * activity result handler.
	 */
	@ViewInject(id = R.id.xwc_icon)
	private ImageView iconView;
	/**
	 * Built in showPhoneExistDialog, so bindContent must run after it, or the inherited
	 * activityResultHandler would be set to null.
	 */
	private InputClearHelper inputClearHelper;

	/** 行业及其上级行业 */
	private com.xw.base.component.bizcategory.BizCategoryPair baseModel;
	/* QQ **/
	@ViewInject(id = R.id.xwc_llet_qq)
	private LeftLabelEditText qqEdit;
	/* 微信 **/
	@ViewInject(id = R.id.xwc_llet_wechat)
	private LeftLabelEditText wechatEdit;
	/** 根布局 */
	@ViewInject(id = R.id.rl_rootview)
	private RelativeLayout rootView;
	/** 按钮LAYOUT **/
	@ViewInject(id = R.id.rl_button)
	private RelativeLayout buttonLayout;
	/* 提示图片 **/
	@ViewInject(id = R.id.mTv_pic)
	private TextView picHintView;
	/* 显示图片控件 **/
	@ViewInject(id = R.id.mUpLoadGallery)
	private UpLoadGallery uploadGallery;
	/* 联系电话 **/
	@ViewInject(id = R.id.tv_contact)
	private LeftLabelEditText contactEdit;
	/**
	 * 点击显示：移交类型
	 */
	@ViewInject(id = R.id.tv_category)
	private LeftLabelTextView categoryView;
	/**
	 * 店铺名称
	 */
	@ViewInject(id = R.id.ed_shop_name)
	private LeftLabelEditText shopNameEdit2;
	/**
	 * 点击显示：行业分类
	 */
	@ViewInject(id = R.id.tv_industry)
	private LeftLabelTextView industryView5;
	/**
	 * 点击显示：城市
	 */
	@ViewInject(id = R.id.mLLTVCity)
	private LeftLabelTextView cityView5;
	/**
	 * 点击显示：区/县
	 */
	@ViewInject(id = R.id.tv_district)
	private LeftLabelTextView districtView5;
	/**
	 * 地址
	 */
	@ViewInject(id = R.id.ed_addres)
	private LeftLabelEditText addressEdit2;
	/**
	 * 面积
	 */
	@ViewInject(id = R.id.lled_area)
	private LeftLabelEditText areaEdit;
	/**
	 * 转让费
	 */
	@ViewInject(id = R.id.ed_transfer_fee)
	private LeftLabelEditText transferFeeEdit;
	/**
	 * 点击显示：是否空转
	 */
	@ViewInject(id = R.id.ed_empty_transfer)
	private LeftLabelTextView emptyTransferView2;
	/**
	 * 点击显示：经营状况
	 */
	@ViewInject(id = R.id.ed_operating_state)
	private LeftLabelTextView operatingStateView2;
	/**
	 * 店铺描述
	 */
	@ViewInject(id = R.id.ed_shop_describe)
	private LeftLabelEditText shopDescribeEdit;
	/* 底部分隔view **/
	@ViewInject(id = R.id.line_bottom_gap)
	private View bottomGapView;
	/**
	 * 保存发布
	 */
	@ViewInject(id = R.id.tv_improve_save)
	private TextView saveView;
	/**
	 * 标题
	 */
	@ViewInject(id = R.id.ed_title)
	private LeftLabelEditText titleEdit;
	/**
	 * 一句话介绍
	 */
	@ViewInject(id = R.id.ed_slogan)
	private LeftLabelEditText sloganEdit;

	/* 是否协商 **/
	private boolean negotiable = false;

	/* 最后更新时间 **/
	private long lastUpdateTime = 0;

	/**
	 * 解析布局
	 */
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent; initView must run before showPhoneExistDialog
		// because the latter registers listeners on the views that injection fills in.
		View fragRoot = inflater.inflate(R.layout.xwc_frag_lobby_improve_transfer, null);
		// Injects views, styles them and applies input limits, in that order.
		initView(fragRoot);
		showPhoneExistDialog();
		return fragRoot;
	}

	private void initView(View view) {
		ViewInjector.inject(this, view);

		// Stored before onSaveClicked, which reads activity resources for the transfer fee unit.
		activity = getActivity();

		// Despite its name this call only configures view appearance, the switch listener and the
		// photo gallery; nothing is saved.
		onSaveClicked();

		// Despite its name this call only applies length and type limits to the inputs; no data is
		// cleared.
		clearSavedData();
	}

	/**
	 * 设置输入限制
	 */
	private void clearSavedData() {
		// Contact is one line of at most 12 characters.
		contactEdit.getContentEditText().setSingleLine();
		contactEdit.getContentEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
		// Shop name is one line of at most 20 characters; address allows 50 and description 1000.
		shopNameEdit2.getContentEditText().setSingleLine();
		shopNameEdit2.getContentEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		addressEdit2.getContentEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		shopDescribeEdit.getContentEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(1000) });
		// Area accepts digits only, up to 6 characters, so values like "0" or "000123" can still
		// be typed; validation rejects exactly "0".
		areaEdit.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		areaEdit.getContentEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		transferFeeEdit.getContentEditText().setInputType(
				InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		transferFeeEdit.getContentEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
		// The inner DecimalInputFilter with 4 and 2 accepts up to four integer digits and two
		// fraction digits, for example "1234.56" but not "12345" or "1.234".
		transferFeeEdit.getContentEditText().setFilters(new InputFilter[] { new DecimalInputFilter(4, 2) });
		// Starts from the field default of false; bindDetails later sets the stored negotiable
		// flag.
		hideTransferFeeSwitch.getSwitchButton().setChecked(negotiable);
		// Rent uses the library DecimalInputFilter from com.xw.common.widget, not the inner class
		// below.
		rentEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		rentEdit.setFilters(new InputFilter[] { new com.xw.common.widget.DecimalInputFilter(6, 2) });
		// Title allows 30 characters and slogan 20; QQ takes digits only, up to 20.
		titleEdit.getContentEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
		sloganEdit.getContentEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		qqEdit.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		qqEdit.getContentEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		wechatEdit.getContentEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		// 让移交类型获取焦点
		categoryView.setFocusableInTouchMode(true);
		// Focusing the category view keeps focus off the edit fields when the page opens;
		// applyPermissions later moves focus to the gallery.
		categoryView.setFocusable(true);
		categoryView.requestFocus();
	}

	/**
	 * 初始化
	 */
	private void onSaveClicked() {
		// Clearing the click listener leaves only the checked-change listener, which
		// onCheckedChanged uses to track negotiable.
		hideTransferFeeSwitch.setOnClickListener(null);
		hideTransferFeeSwitch.setOnCheckedChangeListener(this);
		// Triangles mark the rows that open pickers when clicked; the separator lines are set only
		// where the layout needs them.
		industryView5.setTriangleVisibility(true);
		industryView5.setSeparateLineVisibility(true);
		cityView5.setTriangleVisibility(true);
		districtView5.setTriangleVisibility(true);
		districtView5.setSeparateLineVisibility(true);
		addressEdit2.setSeparateLineVisibility(false);
		// The address unit icon is the tap target that opens the location map registered in
		// showPhoneExistDialog.
		addressEdit2.setUnitDrawable(R.drawable.xwc_ic_business_team_location);
		addressEdit2.setUnitVisibility(true);
		shopDescribeEdit.setSeparateLineVisibility(false);
		operatingStateView2.setTriangleVisibility(true);
		emptyTransferView2.setTriangleVisibility(true);
		transferFeeEdit.setUnitVisibility(true);
		// The fee unit comes from activity resources, which is why activity must be set before
		// this method runs.
		transferFeeEdit.setUnit(activity.getResources().getString(R.string.xw_unit_million_yuan));
		transferFeeEdit.setHint(getResources().getString(R.string.xwc_my_business_input_required));
		areaEdit.setUnit(getString(R.string.xwc_unit_square_meter));
		areaEdit.setHint(getResources().getString(R.string.xwc_my_business_input_required));
		suitableIndustryView.setTriangleVisibility(true);
		// 初始化图片
		uploadGallery.setPrivate(true);
		// The gallery is private and gets a title bar made by the shared factory for this
		// activity.
		uploadGallery.setTitleBarInfo(ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(this.getActivity()));
		// Each gallery callback except onItemsChanged ends by calling showAbortDialog, so the hint
		// stays in step with the item count.
		uploadGallery.configure(UpLoadGallery.DisplayMode.SROLL, new UpLoadGallery.Callback() {
			@Override
			public void onItemsChanged(List<ImgUploadItemImpl> items) {

			}

			@Override
			public void onItemClicked(ImgUploadItemImpl uploadItemImpl) {
				// A click only refreshes the hint visibility.
				showAbortDialog();
			}

			@Override
			public void onItemRemoved(ImgUploadItemImpl uploadItemImpl) {
				// Every entry in photos whose file id equals the removed item's id is dropped,
				// duplicates included; any exception, such as a null file id, is logged and the
				// hint is then left as it was.
				try {
					int size = photos.size();
					// 倒序遍历，删除时不会越界
					for (int i = size - 1; i >= 0; i--) {
						if (photos.get(i).getFileId().equals(uploadItemImpl.getFileId())) {
							photos.remove(i);
						}
					}
					// Recomputes the hint after removal so an emptied gallery shows it again.
					showAbortDialog();
				} catch (Exception e) {
					Logger.e("UpdateTransfershopOpportunityFragment", "/////////////delete/Exception:" + e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void onItemUploaded(ImgUploadItemImpl uploadItemImpl) {
				// A finished upload adds an item, so the hint is hidden once there is at least
				// one.
				showAbortDialog();
			}
		}, 8);

	}

	/* 显示或者隐藏提示图片 **/
	private void showAbortDialog() {
		// Despite the name, no dialog is shown: the hint is hidden when the gallery holds one or
		// more items and visible at zero.
		int picSize = uploadGallery.getItems().size();
		if (picSize > 0) {
			picHintView.setVisibility(View.GONE);
		} else {
			picHintView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置监听及选择器
	 */
	private void showPhoneExistDialog() {
		// Despite the name, this registers the clicks handled by the inherited listener and builds
		// the pickers; bindDetails depends on these pickers existing.
		categoryView.setOnClickListener(this);
		industryView5.setOnClickListener(this);
		cityView5.setOnClickListener(this);
		districtView5.setOnClickListener(this);
		operatingStateView2.setOnClickListener(this);
		emptyTransferView2.setOnClickListener(this);
		saveView.setOnClickListener(this);

		// The same inherited emptyTextWatcher is attached to every required text field, so any of
		// them changing triggers it.
		shopNameEdit2.addTextChangedListener(emptyTextWatcher);
		contactEdit.addTextChangedListener(emptyTextWatcher);
		addressEdit2.addTextChangedListener(emptyTextWatcher);
		transferFeeEdit.addTextChangedListener(emptyTextWatcher);
		areaEdit.addTextChangedListener(emptyTextWatcher);
		rentEdit.addTextChangedListener(emptyTextWatcher);

		// Tapping the address icon opens the map with the city and both district names, using
		// empty strings while either district is still null.
		addressEdit2.setUnitOnClickCallBack(new LeftLabelEditText.UnitClickCallback() {

			@Override
			public void onUnitClick() {
				// Passes this fragment so the map result returns to it.
				ActivityNavigator.gotoLocationMap(UpdateTransfershopOpportunityFragment.this, cityName,
						primaryDistrict == null ? "" : primaryDistrict.getName(),
						selectedDistrict == null ? "" : selectedDistrict.getName(), addressEdit2.getContent());
			}
		});

		// The first nonzero root height is kept in the inherited pageIndex as the baseline; the
		// button bar shows only while the height equals it.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Example: a baseline of 1800 and a new height of 1100, as when the window is
				// resized, hide the button bar and make it unclickable until the height returns to
				// 1800.
				int newPageIndex = rootView.getHeight();
				// pageIndex zero means no baseline yet, so the first layout pass sets it and
				// always ends in the visible branch.
				if (pageIndex == 0) {
					pageIndex = newPageIndex;
				}
				if (newPageIndex == pageIndex) {
					buttonLayout.setVisibility(View.VISIBLE);
					buttonLayout.setClickable(true);
				} else {
					buttonLayout.setVisibility(View.INVISIBLE);
					buttonLayout.setClickable(false);
				}
			}
		});
		// The suitable industry row also goes to the shared click handler.
		suitableIndustryView.setOnClickListener(this);
		// 信息来源
		informationSourcePicker = new InformationSourcePicker(activity, sourceView);
		// Validation reads the selection directly, so no work is needed on change.
		informationSourcePicker.setOnChangeListener(new PickerCallbacks.ChangeListener() {

			@Override
			public void onChanged() {
			}
		});

		// 物业配套
		facilitiesPicker = new FacilitiesPicker(activity, propertyMatingView);

		// 合同年限
		contractPeriodPicker = new ContractPeriodPicker(activity, residualContractPeriodView);
		// Left empty because submitUpdate reads the selected period when it builds the request.
		contractPeriodPicker.setOnChangeListener(new PickerCallbacks.ChangeListener() {

			@Override
			public void onChanged() {
			}
		});

		// 其他联系方式
		inputClearHelper = new InputClearHelper(this, otherContactInput, iconView);

		// 租金
		rentMeasurePicker = new RentMeasurePicker(activity, rentUnitView);
		// 默认租金单位为“元/月”
		rentMeasurePicker.setSelected(MeasureUnits.yuan_month);
	}

	/**
	 * Always true; the real checks live in showTransferTypePicker, which submitUpdate calls first.
	 */
	@Override
	protected boolean isFormValid() {
		return true;
	}

	/**
	 * submitUpdate sends this type's value as the plugin string.
	 */
	@Override
	protected PluginType getBusinessType() {
		return PluginType.TransferShop;
	}

	@Override
	protected int getTitleResId() {
		return R.string.xwc_lobby_improve_transfer;
	}

	/**
	 * A null data object leaves the form untouched; otherwise content is bound first because
	 * bindDetails reads transferType, operatingState and emptyTransferState set by bindContent.
	 */
	@Override
	protected void bindDetail(OpportunityDetailViewData data) {
		if (data != null) {
			bindContent(data);
			bindDetails(data);
			applyPermissions(data);
		}
	}

	/**
	 * hasPermission needs 1013 or 1014 and also 1020 among the permission keys.
	 */
	private void applyPermissions(OpportunityDetailViewData data) {
		Map<Integer, EmployeeAuthorizationItemBeanViewData> authoritys = UserController.getInstance().getUserInfo()
				.getPermissions();
		// Example: keys {1014, 1020} give true, while {1013, 1014} give false.
		boolean hasPermission = (authoritys.containsKey(1013) || authoritys.containsKey(1014))
				&& authoritys.containsKey(1020);

		// 状态为2且无相应权限时，锁定类型、行业、城市、区域及面积
		if (data.getStatus() == 2
				&& (UserController.getInstance().getUserInfo().getEmployeeState() != 1 || !hasPermission
						&& !fieldErrors.containsKey(data.getContent().getCityId()))) {
			// Reached when status is 2 and either employee state is not 1, or the user lacks
			// permission and fieldErrors has no key equal to the content city id; && binds tighter
			// than ||.
			categoryView.setEnabled(false);
			categoryView.setTriangleVisibility(false);
			industryView5.setEnabled(false);
			industryView5.setTriangleVisibility(false);
			cityView5.setEnabled(false);
			cityView5.setTriangleVisibility(false);
			districtView5.setEnabled(false);
			districtView5.setTriangleVisibility(false);
			// Area becomes read-only here, while the other locked rows are disabled and lose their
			// triangles.
			areaEdit.getContentEditText().setEditable(false);
		}

		// 为了页面不获取任何焦点
		uploadGallery.setFocusableInTouchMode(true);
		// Giving focus to the gallery keeps the keyboard from opening on an edit field after
		// binding.
		uploadGallery.setFocusable(true);
		uploadGallery.requestFocus();
	}

	/**
	 * 根据类型绑定内容
	 */
	private void bindContent(OpportunityDetailViewData data) {
		// Coordinates are kept for submitUpdate and sent back as they are unless the map changes
		// them.
		latitude = data.getContent().getLatitude();
		longitude = data.getContent().getLongitude();
		// suitableCategory pairs the industry id with the name from getBizCategoryForId;
		// showJobPicker and validation depend on it.
		suitableCategory = new BizCategory(data.getContent().getIndustryId(), data.getContent().getBizCategoryForId());
		districtIds = data.getContent().getSuitableIndustryIds();
		// Stores the industry with its parent industry.
		baseModel = data.getContent().getBizCategoryCollectionId();

		// These ids are sent as suitable industries and must be non-empty to pass validation.
		bizCategoryIds = data.getContent().getSuitableIndustryIds();
		bizCategories = data.getContent().getSuitableIndustries();

		// Hands this layout's views to the inherited fields of the base fragment.
		industryView = industryView5;
		districtView = districtView5;
		emptyTransferView = emptyTransferView2;
		operatingStateView = operatingStateView2;
		transferTypeView = categoryView;
		cityView = cityView5;
		addressEdit = addressEdit2;

		shopNameEdit = shopNameEdit2;
		bizCategoryView = suitableIndustryView;
		contractPeriodEdit = transferFeeEdit;
		separatorView = bottomGapView;
		switchItemView = hideTransferFeeSwitch;
		contractPeriodView = residualContractPeriodView;
		activityResultHandler = inputClearHelper;

		// Contact and shop name are filled first; area is left blank when it is 0 so the required
		// hint shows.
		contactEdit.setContentText(data.getContact());
		shopNameEdit2.setContentText(data.getContent().getShopName());
		if (data.getContent().getArea() != 0) {
			areaEdit.setContentText(String.valueOf(data.getContent().getArea()));
		}

		// The Rent type hides the negotiable switch and bottom gap; every other type shows them.
		transferType = TransferType.fromValue(data.getContent().getType());
		if (data.getContent().getType() == TransferType.Rent.getValue()) {
			// The gap view is checked for null before use.
			if (bottomGapView != null) {
				bottomGapView.setVisibility(View.GONE);
			}

			hideTransferFeeSwitch.setVisibility(View.GONE);
		} else {
			if (bottomGapView != null) {
				bottomGapView.setVisibility(View.VISIBLE);
			}

			hideTransferFeeSwitch.setVisibility(View.VISIBLE);
		}

		// A status of 0 is treated as Open, so the picker always starts with a value.
		if (data.getContent().getBusinessStatus() == 0) {
			operatingState = BusinessStatus.Open;
		} else {
			// Any nonzero status is mapped through BusinessStatus.fromValue.
			operatingState = BusinessStatus.fromValue(data.getContent().getBusinessStatus());
		}

		// An empty transfer value of 0 is replaced by 2 before lookup, so 0 and 2 give the same
		// state.
		emptyTransferState = EmptyTransferType.fromValue(data.getContent().getEmptyTransfer() == 0 ? 2 : data
				.getContent().getEmptyTransfer());
		// The other contact field becomes the inherited clearable edit.
		clearableEdit = otherContactInput;
	}

	/**
	 * 获取展示数据
	 */
	private void bindDetails(OpportunityDetailViewData data) {
		// photos is replaced only when the content has a photo list; otherwise the earlier value
		// stays.
		if (data != null && data.getContent().getPhotos() != null) {
			photos = data.getContent().getMphotos();
		}

		// 如果是出租，隐藏行业
		if (transferType.getValue() == TransferType.Rent.getValue()) {
			industryView5.setVisibility(View.GONE);
		} else if (transferType.getValue() == TransferType.Transfer.getValue()) {
			industryView5.setVisibility(View.VISIBLE);
			industryView5.setContentText(data.getContent().getBizCategoryForId());
		}
		if (transferType.getValue() == TransferType.Transfer.getValue()) {
			transferFeeEdit.setVisibility(View.VISIBLE);
			// Fees above zero are shown as their string value; zero or negative show "0".
			if (data.getContent().getMillionTransferFeeFixed().compareTo(new BigDecimal(0)) > 0) {
				transferFeeEdit.setContentText(String.valueOf(data.getContent().getMillionTransferFeeFixed()));
			} else {
				transferFeeEdit.setContentText("0");
			}
		} else if (transferType.getValue() == TransferType.Rent.getValue()) {
			transferFeeEdit.setVisibility(View.GONE);
		}
		if (transferType.getValue() == TransferType.Transfer.getValue()) {
			operatingStateView2.setVisibility(View.VISIBLE);
			operatingStateView2.setContentText(getString(operatingState.getNameRes()));
		} else if (transferType.getValue() == TransferType.Rent.getValue()) {
			operatingStateView2.setVisibility(View.GONE);
		}
		// The category row always shows the transfer type name.
		categoryView.setContentText(getString(transferType.getNameRes()));
		if (transferType.getValue() == TransferType.Transfer.getValue()) {
			emptyTransferView2.setVisibility(View.VISIBLE);
			emptyTransferView2.setContentText(getString(emptyTransferState.getNameRes()));
		} else if (transferType.getValue() == TransferType.Rent.getValue()) {
			emptyTransferView2.setVisibility(View.GONE);
		}
		// City id and name come from the district collection and are later sent with the request.
		cityId = data.getContent().getCollectionsByDistrictId().getCity().getId();
		cityName = data.getContent().getCollectionsByDistrictId().getCity().getName();
		// A missing district, or one with id -1, falls back to the area, so primary and selected
		// may be the same.
		if (data.getContent().getCollectionsByDistrictId().getDistrict() != null
				&& data.getContent().getCollectionsByDistrictId().getDistrict().getId() != -1) {
			selectedDistrict = data.getContent().getCollectionsByDistrictId().getDistrict();
		} else {
			selectedDistrict = data.getContent().getCollectionsByDistrictId().getArea();
		}
		// primaryDistrict is always the area level.
		primaryDistrict = data.getContent().getCollectionsByDistrictId().getArea();
		cityView5.setContentText(cityName);

		// The district dialog is set to this city and hides the all option.
		initDistrictPairDialog();
		getDistrictPairDialog().setShowAllOption(false);
		getDistrictPairDialog().setCityId(cityId);
		// The row text is the primary and selected district names passed together to
		// DateUtils.join.
		districtView5.setContentText(DateUtils.join(new String[] { primaryDistrict.getName(), selectedDistrict.getName() }));
		addressEdit2.setContentText(data.getContent().getAddress());
		shopDescribeEdit.setContentText(data.getDescription());

		// 显示图片信息
		List<ImgUploadItemImpl> itemsAddItems = new ArrayList<ImgUploadItemImpl>();
		int picSize = photos.size();
		for (int j = 0; j < picSize; j++) {
			PhotoInfo p = photos.get(j);
			ImgUploadItemImpl imgData = new ImgUploadItemImpl(null);
			imgData.setFileId(p.getFileId());
			imgData.setUrl(p.getUrl());
			itemsAddItems.add(imgData);
		}
		// Adding items this way does not call showAbortDialog.
		uploadGallery.addItems(itemsAddItems);

		// An empty stored title falls back to showIndustryPicker, which yields an empty string.
		if (!TextUtils.isEmpty(data.getTitle())) {
			titleEdit.setContentText(data.getTitle());
		} else {
			titleEdit.setContentText(showIndustryPicker());
		}

		// An empty slogan falls back to the suitable category name.
		if (!TextUtils.isEmpty(data.getContent().getSlogan())) {
			sloganEdit.setContentText(data.getContent().getSlogan());
		} else {
			sloganEdit.setContentText(showJobPicker());
		}

		// Negotiable is on only when the stored value is exactly 1.
		hideTransferFeeSwitch.getSwitchButton().setChecked(data.getContent().getNegotiable() == 1);
		suitableIndustryView.setContentText(data.getContent().getFitIndustry());
		// The shop name label depends on type: shop name for Transfer, houses for Rent.
		if (transferType.getValue() == TransferType.Transfer.getValue()) {
			shopNameEdit2.setLabel(getString(R.string.xwc_shop_name));
		} else if (transferType.getValue() == TransferType.Rent.getValue()) {
			shopNameEdit2.setLabel(getString(R.string.xwc_houses));
		}
		shopNameEdit2.setContentText(data.getContent().getShopName());

		// Shows the source name and preselects it in the picker so validation passes without a new
		// choice.
		sourceView.setContentText(InformationSource.getName(getActivity(), data.getContent().getInformationSource()));
		InformationSource informationSourceItem = InformationSource.fromValue(data.getContent().getInformationSource());
		informationSourcePicker.setSelected(informationSourceItem);

		// 租金 **/
		rentEdit.setText(data.getContent().getRentDecimalFixed().compareTo(new BigDecimal(0)) > 0 ? data.getContent()
				.getRentDecimalFixed()
				+ "" : "");
		// The unit text and the picker selection come from the same stored measure.
		MeasureUnits measureUnits = MeasureUnits.fromValue(data.getContent().getRentMeasure());
		rentUnitView.setText(measureUnits.getUnitResId());
		rentMeasurePicker.setSelected(measureUnits);
		/* 物业配套 */
		propertyMatingView.setContentText(data.getContent().getPeropertiesMatingString(activity));
		facilitiesPicker.setFacilities(data.getContent().getFacilitiesList());
		/* 合同年限 */
		if (transferType.getValue() == TransferType.Transfer.getValue()) {
			residualContractPeriodView.setLabel(getString(R.string.xwc_my_publish_residual_contract_period));
		} else if (transferType.getValue() == TransferType.Rent.getValue()) {
			residualContractPeriodView.setLabel(getString(R.string.xwc_my_publish_contract_period));
		}
		// The text and the picker selection share one stored period value.
		residualContractPeriodView.setContentText(ContractPeriod.getName(activity, data.getContent().getContractPeriod()));
		contractPeriodPicker.setSelected(ContractPeriod.fromValue(data.getContent().getContractPeriod()));

		qqEdit.setContentText(data.getContent().getQqNumber());
		wechatEdit.setContentText(data.getContent().getWechatNumber());

		otherContactInput.setText(data.getContent().getOtherContact());

		// Stored here, but submitUpdate sends the current time instead.
		lastUpdateTime = data.getUpdateTime();
	}

	@Override
	protected void submitUpdate(int isComplete) {

		// Validation runs first and shows a toast for the first failing field; a false result
		// aborts without sending.
		if (!showTransferTypePicker()) {
			return;
		}

		if (uploadGallery != null) {
			// Gathers the gallery items into photos before the request is built.
			collectPhotos(uploadGallery);
		}

		OpportunityUpdateRequest opportunityUpdateRequest = new OpportunityUpdateRequest();

		// An empty list is sent when there are no photos.
		if (photos.size() > 0) {
			opportunityUpdateRequest.setPhotos(photos);
		} else {
			opportunityUpdateRequest.setPhotos(new ArrayList<PhotoInfo>());
		}
		// Transfer fills every field; Rent leaves out industry, business status, negotiable and
		// transfer fee, and sends -1 for empty transfer.
		if (transferType.getValue() == TransferType.Transfer.getValue()) {
			opportunityUpdateRequest.setType(transferType.getValue());
			InformationSource infoSourceItem = informationSourcePicker.getSelected();
			// Only non-negative source values are sent.
			if (infoSourceItem != null && infoSourceItem.getValue() >= 0) {
				opportunityUpdateRequest.setInformationSource(infoSourceItem.getValue());
			}
			if (suitableCategory != null) {
				opportunityUpdateRequest.setIndustryId(suitableCategory.getId());

			}
			// Validation has made sure selectedDistrict is non-null.
			opportunityUpdateRequest.setDistrictId(selectedDistrict.getId());
			opportunityUpdateRequest.setShopName(shopNameEdit2.getContent().trim());
			opportunityUpdateRequest.setAddress(addressEdit2.getContent().trim());
			String slogan = sloganEdit.getContent().trim();
			// An empty slogan is replaced by the category name.
			opportunityUpdateRequest.setSlogan(TextUtils.isEmpty(slogan) ? showJobPicker() : slogan);
			opportunityUpdateRequest.setArea(areaEdit.getContent().trim());
			// Rent goes as raw text, not trimmed.
			opportunityUpdateRequest.setRent(rentEdit.getText().toString());

			if (rentMeasurePicker != null && rentMeasurePicker.getSelected() != null
					&& rentMeasurePicker.getSelected().getValue() >= 0) {
				opportunityUpdateRequest.setRentMeasure(rentMeasurePicker.getSelected().getValue());
			}

			int[] facilities = facilitiesPicker.getSelectedIds();
			if (facilities != null && facilities.length > 0) {
				opportunityUpdateRequest.setFacilities(facilities);
			}

			if (operatingState != null) {
				opportunityUpdateRequest.setBusinessStatus(operatingState.getValue());
			}
			ContractPeriod period = contractPeriodPicker.getSelected();
			if (contractPeriodPicker != null && period != null && period.getValue() > 0) {
				opportunityUpdateRequest.setContractPeriod(period.getValue());
			}
			// An empty transfer state is sent only when above zero.
			if (emptyTransferState != null && emptyTransferState.getValue() > 0) {
				opportunityUpdateRequest.setEmptyTransfer(emptyTransferState.getValue());
			}
			opportunityUpdateRequest.setSuitableIndustryIds(bizCategoryIds);
			opportunityUpdateRequest.setQqNumber(qqEdit.getContent());
			opportunityUpdateRequest.setWechatNumber(wechatEdit.getContent());
			// The other contact is sent as typed whatever isComplete is, the same as in the Rent
			// branch.
			opportunityUpdateRequest.setOtherContact(otherContactInput.getText().toString().trim());
			// negotiable holds the last state reported by onCheckedChanged, sent as 1 or 0.
			opportunityUpdateRequest.setNegotiable(negotiable ? 1 : 0);
			// The fee is parsed only when non-empty; its text is limited by the inner
			// DecimalInputFilter.
			if (!TextUtils.isEmpty(transferFeeEdit.getContent())) {
				opportunityUpdateRequest.setTransferFeeFixed(new BigDecimal(transferFeeEdit.getContent()));
			}
		} else if (transferType.getValue() == TransferType.Rent.getValue()) {

			// Rent always sends -1 for empty transfer.
			opportunityUpdateRequest.setEmptyTransfer(-1);
			opportunityUpdateRequest.setType(transferType.getValue());
			// Source validation mirrors the Transfer branch.
			InformationSource infoSourceItem = informationSourcePicker.getSelected();
			if (infoSourceItem != null && infoSourceItem.getValue() >= 0) {
				opportunityUpdateRequest.setInformationSource(infoSourceItem.getValue());
			}
			opportunityUpdateRequest.setShopName(shopNameEdit2.getContent().trim());
			opportunityUpdateRequest.setSuitableIndustryIds(bizCategoryIds);
			opportunityUpdateRequest.setDistrictId(selectedDistrict.getId());
			opportunityUpdateRequest.setAddress(addressEdit2.getContent().trim());
			String slogan = sloganEdit.getContent().trim();
			// The slogan falls back to the category name, which requires suitableCategory to be
			// set.
			opportunityUpdateRequest.setSlogan(TextUtils.isEmpty(slogan) ? showJobPicker() : slogan);
			opportunityUpdateRequest.setArea(areaEdit.getContent().trim());
			opportunityUpdateRequest.setRent(rentEdit.getText().toString());
			if (rentMeasurePicker != null && rentMeasurePicker.getSelected() != null
					&& rentMeasurePicker.getSelected().getValue() >= 0) {
				opportunityUpdateRequest.setRentMeasure(rentMeasurePicker.getSelected().getValue());
			}

			int[] facilities = facilitiesPicker.getSelectedIds();
			if (facilities != null && facilities.length > 0) {
				opportunityUpdateRequest.setFacilities(facilities);
			}
			ContractPeriod period = contractPeriodPicker.getSelected();
			if (contractPeriodPicker != null && period != null && period.getValue() > 0) {
				opportunityUpdateRequest.setContractPeriod(period.getValue());
			}
			opportunityUpdateRequest.setQqNumber(qqEdit.getContent());
			opportunityUpdateRequest.setWechatNumber(wechatEdit.getContent());
			// The Rent branch ends with the same contact fields as Transfer.
			opportunityUpdateRequest.setOtherContact(otherContactInput.getText().toString().trim());
		}

		// These fields are common to both types and are added after the branch.
		opportunityUpdateRequest.setLatitude(latitude);
		opportunityUpdateRequest.setLongitude(longitude);
		opportunityUpdateRequest.setPluginStr(getBusinessType().getValue());
		String title = titleEdit.getContent().trim();
		// An empty title stays empty, since the fallback returns "".
		opportunityUpdateRequest.setTitle(TextUtils.isEmpty(title) ? showIndustryPicker() : title);
		opportunityUpdateRequest.setDescription(shopDescribeEdit.getContent().trim());
		opportunityUpdateRequest.setCityId(cityId);
		opportunityUpdateRequest.setContact(contactEdit.getContent().trim());
		// The update time is the current clock time, not the bound one.
		opportunityUpdateRequest.setUpdateTime(new Date().getTime());

		// The request is sent as JSON for the inherited opportunityId.
		BusinessController.getInstance().updateOpportunity(opportunityId, opportunityUpdateRequest.toJSONObject());
	}

	@Override
	public void onCheckedChanged(CompoundButton chooseView, boolean isChecked) {
		// Only the switch button's own checked changes update negotiable.
		if (chooseView == hideTransferFeeSwitch.getSwitchButton()) {
			negotiable = isChecked;
		}
	}

	// 获取标题
	private String showIndustryPicker() {
		// Always empty, so title fallbacks send an empty title.
		return "";
	}

	/**
	 * 默认一句话介绍：行业名称
	 */
	private String showJobPicker() {
		// Returns the suitable category name; used as the slogan fallback.
		return suitableCategory.getName();
	}

	/**
	 * Despite the name, this opens no picker: it validates the form, shows a toast and returns
	 * false at the first failure, and returns true when every check passes or the type is neither
	 * Transfer nor Rent.
	 */
	private boolean showTransferTypePicker() {
		if (transferType.getValue() == TransferType.Transfer.getValue()) {
			// Transfer requires contact, source, industry, district, area, rent, suitable
			// industries and description; shop name and address are not checked here.
			if (TextUtils.isEmpty(contactEdit.getContent().trim())) {
				showToast(R.string.xwc_publish_contact_empty_hint);
				return false;
			}

			if (informationSourcePicker == null || informationSourcePicker.getSelected() == null) {
				showToast(R.string.xwc_publish_information_source_empty_hint);
				return false;
			}

			// Industry needs both the category object and non-empty row text.
			if (suitableCategory == null || TextUtils.isEmpty(industryView5.getContent())) {
				showToast(R.string.xwc_publish_biz_category_empty_hint);
				return false;
			}

			if (selectedDistrict == null) {
				showToast(R.string.xwc_publish_district_empty_hint);
				return false;
			}

			if (TextUtils.isEmpty(areaEdit.getContent().trim())) {
				showToast(R.string.xwc_publish_area_empty_hint);
				return false;
			}
			// Only exactly "0" is rejected after trimming.
			if (!TextUtils.isEmpty(areaEdit.getContent().trim()) && areaEdit.getContent().trim().equals("0")) {
				showToast(R.string.xwc_publish_area_limit);
				return false;
			}

			if (TextUtils.isEmpty(rentEdit.getText().toString().trim())) {
				showToast(R.string.xwc_publish_rent_empty_hint);
				return false;
			}

			if (bizCategoryIds == null || bizCategoryIds.length <= 0) {
				showToast(R.string.xwc_publish_suitable_industry_empty_hint);
				return false;
			}

			// The trimmed description with bounds 1 and 1000 goes to DateUtils.isLengthInRange;
			// false stops submit.
			if (!DateUtils.isLengthInRange(shopDescribeEdit.getContent().trim(), 1, 1000)) {
				showToast(R.string.xwc_my_business_description_hint);
				return false;
			}
		} else if (transferType.getValue() == TransferType.Rent.getValue()) {

			// Rent additionally requires the house name and an address, checked against bounds 1
			// and 50, but no industry.
			if (TextUtils.isEmpty(contactEdit.getContent().trim())) {
				showToast(R.string.xwc_publish_contact_empty_hint);
				return false;
			}

			if (TextUtils.isEmpty(shopNameEdit2.getContent().trim())) {
				showToast(R.string.xwc_publish_house_empty_hint);
				return false;
			}

			if (informationSourcePicker == null || informationSourcePicker.getSelected() == null) {
				showToast(R.string.xwc_publish_information_source_empty_hint);
				return false;
			}

			if (selectedDistrict == null) {
				showToast(R.string.xwc_publish_district_empty_hint);
				return false;
			}

			if (!DateUtils.isLengthInRange(addressEdit2.getContent().trim(), 1, 50)) {
				showToast(R.string.xwc_publish_address_empty_hint);
				return false;
			}

			if (TextUtils.isEmpty(areaEdit.getContent().trim())) {
				showToast(R.string.xwc_publish_area_empty_hint);
				return false;
			}
			if (!TextUtils.isEmpty(areaEdit.getContent().trim()) && areaEdit.getContent().trim().equals("0")) {
				showToast(R.string.xwc_publish_area_limit);
				return false;
			}

			if (TextUtils.isEmpty(rentEdit.getText().toString().trim())) {
				showToast(R.string.xwc_publish_rent_empty_hint);
				return false;
			}

			if (bizCategoryIds == null || bizCategoryIds.length <= 0) {
				showToast(R.string.xwc_publish_suitable_industry_empty_hint);
				return false;
			}

			if (!DateUtils.isLengthInRange(shopDescribeEdit.getContent().trim(), 1, 1000)) {
				showToast(R.string.xwc_my_business_description_hint);
				return false;
			}
		}

		return true;
	}

	/**
	 * Decides each edit by building the would-be text and matching it against the pattern, then
	 * applies rules about leading zeros; returning "" drops the typed text and null keeps it.
	 */
	public class DecimalInputFilter implements InputFilter {

		Pattern pattern;

		public DecimalInputFilter(int maxInteger, int maxFractional) {
			// Example with 4 and 2: "12.3" and "0." match, while "12345", "1.234" and ".5" fail,
			// since at least one digit is needed before the point.
			pattern = Pattern.compile("([0-9]{1," + maxInteger + "})(\\.[0-9]{0," + maxFractional + "})?");
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// The candidate is dest with the replaced range swapped for the new text, e.g. dest
			// "12", insert "3" at 2 gives "123".
			StringBuilder sb = new StringBuilder(dest);
			sb.replace(dstart, dend, source.subSequence(start, end).toString());

			if (!pattern.matcher(sb.toString()).matches()) {
				// Dropping text does not undo the removal of the dest range, so deletions always
				// go through.
				return "";
			}

			// With "0" in the field, only "." or a non-zero digit typed before it is kept, e.g.
			// "5" at 0 gives "50" but "5" at 1 is dropped.
			if ("0".equals(dest.toString())) {
				// 如果0后面是. 可以输入
				if (".".equals(source.toString())) {
					return null;
				}

				// 光标在初始位置，不能再输入0
				if (dstart == 0) {
					if ("0".equals(source.toString())) {
						return "";
					} else {
						return null;
					}
				} else {
					// 光标非初始位置，只能输入.
					return "";
				}
			} else {
				// 内容为空时可以输入0
				if ("0".equals(source.toString()) && dstart == 0 && dest.length() == 0) {
					// An empty field may take "0".
					return null;
				} else if ("0".equals(source.toString()) && dstart == 0 && dest.length() > 0) {
					// 光标在开头且已有内容时不能输入0
					return "";
				} else if ("0".equals(source.toString()) && dstart > 0 && dest.length() > 0) {
					// A "0" after the start is kept, e.g. "12" becomes "120".
					return null;
				}
			}
			// Every other text that matched the pattern is accepted.
			return null;
		}

	}
}
