/*
 * Collects a shop-siting request from a form and sends it through PublishController, either as a
 * plain publish or as publish-and-take. onCreateContentView injects the views, sets input limits,
 * builds the pickers with their defaults and binds the listeners. The business-category dialog,
 * the district dialog and a city screen started for a result fill the shared fields
 * superBizCategory, subBizCategory, districts and districtIds. Either submit button records its
 * action in pendingAction and builds a fresh SitingOpportunityBean, and the bean is sent as JSON
 * only when validateAndFill returns false. The category, city and district choices go into the
 * saved-state bundle and are read back in onViewCreatedComplete, which rebuilds the district label
 * and ids from the restored list.
 */
package com.xw.customer.view.publish;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.district.District;
import com.xw.base.util.Logger;
import com.xw.common.bean.publish.PublishOpportunityType;
import com.xw.common.bean.publish.SitingOpportunityBean;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.IndustryTypeNames;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.dialog.DialogFactory;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.SwitchButton;
import com.xw.common.widget.DecimalInputFilter;
import com.xw.common.widget.dialog.BizCategoryDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.dialog.DistrictListDialog;
import com.xw.customer.R;
import com.xw.customer.controller.PublishController;
import com.xw.customer.controller.UserController;
import com.xw.customer.constants.ActionType;
import com.xw.customer.ui.widget.PickerCallbacks;
import com.xw.customer.ui.widget.ContractPeriodPicker;
import com.xw.customer.ui.widget.FacilitiesPicker;
import com.xw.customer.ui.widget.RentMeasurePicker;
import com.xw.customer.ui.widget.IndustryTypePicker;
import com.xw.customer.ui.widget.InformationSourcePicker;
import com.xw.customer.ui.widget.PreferredTypePicker;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.error.ErrorInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 选址管理(找店)
 */
public class PublishSitingFragment extends PublishAddBaseFragment implements
        View.OnClickListener {

    @ViewInject(id = R.id.xwc_lltv_property_facilities)
    private LeftLabelTextView propertyFacilitiesView;
    private FacilitiesPicker facilitiesSelector;
    @ViewInject(id = R.id.xwc_lltv_residual_contract_period)
    private LeftLabelTextView residualContractPeriodView;
    private ContractPeriodPicker contractPeriodSelector;
    @ViewInject(id = R.id.mLLETDoorWidth)
    private LeftLabelEditText doorWidthEdit;
    @ViewInject(id = R.id.mLLETTitle)
    private LeftLabelEditText titleEdit;
    @ViewInject(id = R.id.mLLETSlogan)
    private LeftLabelEditText sloganEdit;
    @ViewInject(id = R.id.ed_remark)
    private LeftLabelEditText remarkEdit;
    @ViewInject(id = R.id.xwc_llet_contact)
    private LeftLabelEditText contactEdit;
    @ViewInject(id = R.id.xwc_llet_qq)
    private LeftLabelEditText qqEdit;
    @ViewInject(id = R.id.xwc_llet_wechat)
    private LeftLabelEditText wechatEdit;
    @ViewInject(id = R.id.xwc_llet_nativePlace)
    private LeftLabelEditText nativePlaceEdit;
    @ViewInject(id = R.id.tv_publish)
    private TextView publishButton;
    @ViewInject(id = R.id.tv_get)
    private TextView getButton;

    private BizCategoryDialog industryDialog;

    /**
     * Bean for the current submission, replaced on every press of publish or get, so resubmit
     * sends whatever the last successful validateAndFill call filled in.
     */
    private SitingOpportunityBean sitingBean;
    /**
     * Which submit path was chosen last: 0 before any press, 1 for publish and 2 for
     * publishAndTake. resubmit reads it to repeat the same request, and does nothing while it is
     * still 0.
     */
    private int pendingAction = 0;

    /**
     * Repeats the last submission only when the dialog's negative button is pressed; a click on
     * any other button does nothing.
     */
    private DialogClickListener retryClickListener = new DialogClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                resubmit();
            }
        }
    };

    /**
     * Parent category picked in the business-category dialog. It is kept only to rebuild the
     * two-part industry label after state is restored.
     */
    private BizCategory superBizCategory;
    /**
     * Child category from the same dialog. validateAndFill refuses to submit while it is null, and
     * its id is what gets sent as the industry id.
     */
    private BizCategory subBizCategory;
    /**
     * Ids of the selected districts, parallel to the districts list. It is set only by
     * showDistricts and cleared when the city changes, and null means no district is chosen, which
     * blocks submission.
     */
    private int[] districtIds;

    @ViewInject(id = R.id.xwc_lltv_industry_type)
    private LeftLabelTextView industryTypeView;
    private IndustryTypePicker publishTypeSelector;

    @ViewInject(id = R.id.mLLETBrandName)
    private LeftLabelEditText brandNameEdit;
    @ViewInject(id = R.id.xwc_lltv_preferred_type)
    private LeftLabelTextView preferredTypeView;
    private PreferredTypePicker preferredTypeSelector;
    @ViewInject(id = R.id.tv_source)
    private LeftLabelTextView sourceView;
    private InformationSourcePicker sourceSelector;
    @ViewInject(id = R.id.tv_industry)
    private LeftLabelTextView industryView;//行业类型
    @ViewInject(id = R.id.mLLTVCity)
    private LeftLabelTextView cityView;
    @ViewInject(id = R.id.tv_district)
    private LeftLabelTextView districtView;
    private DistrictListDialog districtDialog;
    @ViewInject(id = R.id.mETMinArea)
    private EditText minAreaEdit;
    @ViewInject(id = R.id.mETMaxArea)
    private EditText maxAreaEdit;
    @ViewInject(id = R.id.mSBTNTransferFee)
    private SwitchButton transferFeeSwitch;
    @ViewInject(id = R.id.llayout_rent)
    private LinearLayout rentLayout;
    @ViewInject(id = R.id.mETMinRent)
    private EditText minRentEdit;
    @ViewInject(id = R.id.mETMaxRent)
    private EditText maxRentEdit;
    @ViewInject(id = R.id.tv_rent_unit)
    private TextView rentUnitView;
    private RentMeasurePicker rentMeasureSelector;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so any layout params on its root are not
        // applied here; the base class receives the returned view. The three setup steps must run
        // in this order because initData and bindListeners both use the views that initViews
        // injects.
        View view = inflater.inflate(R.layout.xwc_frag_publish_siting, null);
        initViews(view);
        initData();
        bindListeners();
        return view;
    }

    private void initViews(View view) {
        // Must run before any field access below, since every @ViewInject field stays null until
        // the injector binds it from this view.
        ViewInjector.inject(this, view);
        brandNameEdit.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        remarkEdit.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
        titleEdit.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        sloganEdit.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        industryTypeView.setFocusableInTouchMode(true);
        industryTypeView.setFocusable(true);
        // Gives focus to the industry-type row instead of the first edit field when the screen
        // opens.
        industryTypeView.requestFocus();
        doorWidthEdit.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The door width is capped at 5 characters, and validateAndFill later turns the entered
        // meters into hundredths.
        doorWidthEdit.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(5), new DecimalInputFilter(2, 2)});
        doorWidthEdit.setUnit(getString(R.string.xwc_my_publish_meter));
        contactEdit.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        qqEdit.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        qqEdit.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        wechatEdit.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        nativePlaceEdit.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        // The two rent fields get only the decimal filter, with no length filter, unlike the door
        // width.
        minRentEdit.setFilters(new InputFilter[]{new DecimalInputFilter(6, 2)});
        maxRentEdit.setFilters(new InputFilter[]{new DecimalInputFilter(6, 2)});
    }

    private void initData() {
        // Keeps the host activity in the base-class field, because the pickers created below are
        // built with it.
        this.mActivity = getActivity();
        Intent intent = getActivityIntent();
        if (intent != null) {
            // requestId and publishType come from a nested bundle inside the launching intent. If
            // either the intent or the bundle is missing, both keep their current values.
            Bundle extras = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (extras != null) {
                requestId = extras.getString(ExtraKeys.KEY_REQUEST_ID);
                publishType = extras.getString(ExtraKeys.KEY_PUBLISH_TYPE);
            }
        }
        industryView.setTriangleVisibility(true);
        districtView.setTriangleVisibility(true);
        cityView.setTriangleVisibility(true);
        remarkEdit.setSeparateLineVisibility(false);
        industryView.setVisibility(View.VISIBLE);
        String hint = getResources().getString(R.string.xwc_choose_district_hint);
        districtView.setHint(hint);

        // publishMode holds the city id and content holds the city name. They start from the
        // app-wide city manager and are replaced when the user picks another city.
        publishMode = ServiceLocator.getInstance().getCityManager().getCityId();
        content = ServiceLocator.getInstance().getCityManager().getCityName();
        cityView.setContentText(content);
        // The district dialog needs the city id before it opens so that it lists that city's
        // districts, so it is created here at once rather than on the first click.
        ensureDistrictDialog();
        districtDialog.setCityId(publishMode);

        sourceSelector = new InformationSourcePicker(mActivity, sourceView);
        sourceView.setSeparateLineVisibility(false);
        sourceSelector.setOnChangeListener(new PickerCallbacks.ChangeListener() {
            @Override
            public void onChanged() {
                refreshSubmitState();
            }
        });

        publishTypeSelector = new IndustryTypePicker(mActivity, industryTypeView);
        publishTypeSelector.setOnChangeListener(new PickerCallbacks.ChangeListener() {
            @Override
            public void onChanged() {
                refreshSubmitState();
                // Besides refreshing state, the picker's new choice is pushed into
                // updatePublishType so that the label and the brand-name field follow the
                // selection.
                updatePublishType(publishTypeSelector.getSelected());
            }
        });
        // Personal is the default business type, which is why the brand name is not required until
        // the user picks another type.
        publishTypeSelector.setSelected(IndustryTypeNames.Personal);

        preferredTypeSelector = new PreferredTypePicker(mActivity, preferredTypeView);
        preferredTypeSelector.setOnChangeListener(new PickerCallbacks.ChangeListener() {
            @Override
            public void onChanged() {
                refreshSubmitState();
            }
        });

        rentMeasureSelector = new RentMeasurePicker(mActivity, rentUnitView);
        // Rents default to the yuan-per-month unit. validateAndFill sends the unit only when this
        // picker has a selection.
        rentMeasureSelector.setSelected(MeasureUnits.yuan_month);

        facilitiesSelector = new FacilitiesPicker(mActivity, propertyFacilitiesView);

        contractPeriodSelector = new ContractPeriodPicker(mActivity, residualContractPeriodView);
        contractPeriodSelector.setOnChangeListener(new PickerCallbacks.ChangeListener() {
            @Override
            public void onChanged() {
                refreshSubmitState();
            }
        });

        // Applies the Personal layout directly, so the label shows Personal and the brand-name
        // field starts hidden whether or not setSelected above fired the change listener.
        updatePublishType(IndustryTypeNames.Personal);
    }

    /**
     * Sets the row text from the type's string resource, then shows the brand-name field for
     * Goin_in and Directly and hides it for Personal. Values are compared with getValue() rather
     * than by identity, and any other type leaves the field's visibility unchanged.
     */
    private void updatePublishType(IndustryTypeNames industryType) {
        industryTypeView.setContentText(getString(industryType.getNameResId()));
        if (industryType.getValue() == IndustryTypeNames.Personal.getValue()) {
            //个人
            brandNameEdit.setVisibility(View.GONE);
        } else if (industryType.getValue() == IndustryTypeNames.Goin_in.getValue()) {
            brandNameEdit.setVisibility(View.VISIBLE);
        } else if (industryType.getValue() == IndustryTypeNames.Directly.getValue()) {
            brandNameEdit.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        industryView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        districtView.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        getButton.setOnClickListener(this);
        // These watchers cover only the two area fields, the remark and the brand name; changes in
        // the other fields are not watched.
        minAreaEdit.addTextChangedListener(contentWatcher);
        maxAreaEdit.addTextChangedListener(contentWatcher);
        remarkEdit.addTextChangedListener(contentWatcher);
        brandNameEdit.addTextChangedListener(contentWatcher);
        transferFeeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked transfer-fee switch hides the rent range, which matches
                // validateAndFill sending a zero minimum and maximum rent in that case instead of
                // reading these fields.
                rentLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void refreshSubmitState() {

    }

    @Override
    protected String getCategoryId() {
        return PluginType.FindShop.getValue();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.xwc_publish_type_find_shop);
    }

    @Override
    protected int getPublishType() {
        return ExtraKeys.PUBLISH_FIND_SHOP;
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState,
                                      Object dataObj) {
        super.onViewCreatedComplete(view, savedInstanceState, dataObj);
        // Restores the state written by onSaveInstanceState, using the same keys. districtIds is
        // not saved itself; showDistricts rebuilds it from the restored list.
        if (savedInstanceState != null) {
            requestId = savedInstanceState.getString(ExtraKeys.KEY_REQUEST_ID);
            publishType = savedInstanceState.getString(ExtraKeys.KEY_PUBLISH_TYPE);
            subBizCategory = (BizCategory) savedInstanceState.getSerializable("sub_biz_category");
            superBizCategory = (BizCategory) savedInstanceState.getSerializable("super_biz_category");
            publishMode = savedInstanceState.getInt("city_id");
            // Makes sure the dialog exists before its city id is set, so that it does not list
            // districts for the city manager's default city.
            ensureDistrictDialog();
            districtDialog.setCityId(publishMode);
            content = savedInstanceState.getString(ExtraKeys.KEY_CITY_NAME);
            districts = savedInstanceState.getParcelableArrayList("district_items");
            if (districts != null) {
                showDistricts(districts);
            }
            if (!TextUtils.isEmpty(content)) {
                cityView.setContentText(content);
            }
            // The industry label is rebuilt only when both levels were saved, using the same join
            // as the category dialog listener.
            if (superBizCategory != null && subBizCategory != null) {
                String type = DateUtils.join(new String[]{superBizCategory.getName(), subBizCategory.getName()});
                industryView.setContentText(type);
            }
        }
        refreshSubmitState();
        showNormalView();
    }

    @Override
    protected void onRegisterControllerActions() {
        // Subscribes to the unlock, add and post-and-take results from PublishController; the base
        // class delivers them to the two update callbacks below.
        super.registerControllerAction(PublishController.getInstance(), ActionType.Publish_Unlock, ActionType.Publish_Add,
                ActionType.Publish_PostAndTake);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType,
                                          ResponseData data, Bundle savedInstanceState) {
        super.updateViewWithSuccessData(action, actionType, data, savedInstanceState);
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType,
                                       ErrorInfo errorInfo, Bundle savedInstanceState) {
        super.updateViewWithFailData(action, actionType, errorInfo, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Any exception thrown while handling a click is logged and swallowed, so a failing dialog
        // or controller call does not crash the screen.
        try {
            switch (v.getId()) {

                case R.id.tv_industry:
                    // The category dialog is built once and reused, so its category list and
                    // listener are set only the first time.
                    if (industryDialog == null) {
                        industryDialog = ServiceLocator.getInstance().getDialogFactory().createBizCategoryDialog(getActivity());
                        industryDialog.setBizCategories(ServiceLocator.getInstance().getBizCategories());
                        industryDialog.setListener(industryDialogListener);
                    }
                    industryDialog.show();
                    break;
                case R.id.tv_district:
                    ensureDistrictDialog();
                    districtDialog.show();
                    break;
                case R.id.mLLTVCity:
                    // The chosen city comes back in onActivityResult under
                    // REQUEST_CODE_SELECT_CITY.
                    UserController.getInstance().selectCity(this, ExtraKeys.REQUEST_CODE_SELECT_CITY);
                    break;
                case R.id.tv_publish:
                    pendingAction = 1;
                    // validateAndFill returns true on failure, so the request goes out only on a
                    // false result. When the result is true a toast has already been shown and
                    // nothing is sent.
                    sitingBean = new SitingOpportunityBean();
                    if (!validateAndFill(sitingBean)) {
                        super.showLoadingDialog();
                        publish();
                    }
                    break;
                case R.id.tv_get:
                    pendingAction = 2;
                    sitingBean = new SitingOpportunityBean();
                    if (!validateAndFill(sitingBean)) {
                        super.showLoadingDialog();
                        postAndTake();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Sends the existing sitingBean again without validating it, using the path that pendingAction
     * recorded.
     */
    private void resubmit() {
        if (1 == pendingAction) {
            publish();
        } else if (2 == pendingAction) {
            postAndTake();
        }
    }

    private void publish() {
        // The contact field's text is stored in publishType and passed as the second argument,
        // together with requestId, the trimmed title and remark, and the bean as JSON.
        publishType = contactEdit.getContent();
        PublishController.getInstance().publish(requestId, publishType, PublishOpportunityType.SITING,
                titleEdit.getContent().trim(), remarkEdit.getContent().trim(), sitingBean.toJson());
    }

    private void postAndTake() {
        // Same arguments as publish(), but sent through publishAndTake so that the request is
        // published and taken in one call.
        publishType = contactEdit.getContent();
        PublishController.getInstance().publishAndTake(requestId, publishType, PublishOpportunityType.SITING,
                titleEdit.getContent().trim(), remarkEdit.getContent().trim(), sitingBean.toJson());
    }

    /**
     * Checks the form top-down and stops at the first failure with a toast and a true result; it
     * returns false only after every check passes and the bean is filled. The order is: business
     * type, brand name for Goin_in or Directly, preferred type, information source, child
     * category, districts, minimum and maximum area, min not above max, contact, a remark of 1 to
     * 1000 characters, and finally the rent range.
     */
    private boolean validateAndFill(SitingOpportunityBean bean) {
        //业态
        if (publishTypeSelector != null && publishTypeSelector.getSelected() != null) {
            int minArea = 0;
            int maxArea = 0;
            //品牌名称
            if (publishTypeSelector.getSelected().getValue() == IndustryTypeNames.Goin_in.getValue() ||
                    publishTypeSelector.getSelected().getValue() == IndustryTypeNames.Directly.getValue()) {
                if (TextUtils.isEmpty(brandNameEdit.getContent().trim())) {
                    showToast(R.string.xwc_publish_brand_name_empty_hint);
                    return true;
                }
            }
            //意向类型
            if (preferredTypeSelector != null && preferredTypeSelector.getSelected() != null) {
                //信息来源
                if (sourceSelector != null && sourceSelector.getSelected() != null) {
                    //行业
                    if (subBizCategory == null) {
                        showToast(R.string.xwc_publish_biz_category_empty_hint);
                        return true;
                    } else {
                        //选址商圈
                        if (districtIds == null) {
                            showToast(R.string.xwc_publish_district_empty_hint);
                            return true;
                        }
                        //最小面积
                        else if (minAreaEdit.getText().length() <= 0 || "0".equals(minAreaEdit.getText().toString().trim())) {
                            showToast(R.string.xwc_publish_min_area_empty_hint);
                            return true;
                        }
                        //最大面积
                        else if (maxAreaEdit.getText().length() <= 0 || "0".equals(maxAreaEdit.getText().toString().trim())) {
                            showToast(R.string.xwc_publish_max_area_empty_hint);
                            return true;
                        } else {
                            try {
                                // A value that fails to parse leaves the area at 0. For example,
                                // min 50 and max 30 fail the next check with the area toast, while
                                // 30 and 50 pass.
                                minArea = Integer.parseInt(minAreaEdit.getText().toString());
                                maxArea = Integer.parseInt(maxAreaEdit.getText().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (minArea > maxArea) {
                                showToast(R.string.xwc_publish_area_hint);
                                return true;
                            } else if (TextUtils.isEmpty(contactEdit.getContent())) {
                                showToast(R.string.xwc_publish_contact_empty_hint);
                                return true;
                            } else if (!DateUtils.isLengthInRange(remarkEdit.getContent().trim(), 1, 1000)) {
                                showToast(R.string.xwc_publish_desc_empty_hint);
                                return true;
                            }
                        }
                    }
                } else {
                    showToast(R.string.xwc_publish_information_source_empty_hint);
                    return true;
                }
            } else {
                showToast(R.string.xwc_publish_preferred_type_empty_hint);
                return true;
            }

            // From here on the bean is written field by field. Only the rent check below can still
            // fail after this point, and in that case the partly filled bean is not sent.
            bean.setIndustryType(publishTypeSelector.getSelected().getValue());
            bean.setBrandName(brandNameEdit.getContent().trim());
            bean.setType(preferredTypeSelector.getSelected().getValue());
            bean.setInformationSource(sourceSelector.getSelected().getValue());
            bean.setIndustryId(subBizCategory.getId());
            bean.setDistrictIds(districtIds);
            bean.setMinArea(minArea)
                    .setMaxArea(maxArea);

            //租金
            if (transferFeeSwitch.isChecked()) {
                bean.setMinRent(0L);
                bean.setMaxRent(0L);
            } else {
                BigDecimal minRent = null;
                BigDecimal maxRent = null;
                try {
                    // An empty or unparsable rent becomes 0, so an empty minimum with a maximum of
                    // 3000 passes, but a minimum of 3000 with an empty maximum fails as 3000 > 0.
                    minRent = new BigDecimal(minRentEdit.getText().toString());
                } catch (Exception e) {
                    Logger.error(e);
                    minRent = new BigDecimal("0");
                }
                try {
                    maxRent = new BigDecimal(maxRentEdit.getText().toString());
                } catch (Exception e) {
                    Logger.error(e);
                    maxRent = new BigDecimal("0");
                }
                if (minRent.compareTo(maxRent) > 0) {
                    showToast(R.string.xwc_publish_rent_hint);
                    return true;
                }
                bean.setMinRentFixed(minRent);
                bean.setMaxRentFixed(maxRent);
            }
            if (rentMeasureSelector != null && rentMeasureSelector.getSelected() != null) {
                bean.setRentMeasure(rentMeasureSelector.getSelected().getValue());
            }

            //配套设备
            if (facilitiesSelector != null && facilitiesSelector.getSelectedIds() != null
                    && facilitiesSelector.getSelectedIds().length > 0) {
                bean.setFacilities(facilitiesSelector.getSelectedIds());
            }
            //可接受合同剩余时间
            if (contractPeriodSelector != null && contractPeriodSelector.getSelected() != null) {
                bean.setContractPeriod(contractPeriodSelector.getSelected().getValue());
            }
            //门面宽度
            if (!TextUtils.isEmpty(doorWidthEdit.getContent().trim())) {
                int doorWith = 0;
                try {
                    // Meters are sent as integer hundredths: 3.25 becomes 325. If parsing fails, 0
                    // is sent.
                    doorWith = (int) (Double.parseDouble(doorWidthEdit.getContent().trim()) * 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bean.setDoorWidth(doorWith);
            }

            // The slogan, QQ, WeChat and native place are optional and are always sent trimmed,
            // even when empty.
            bean.setSlogan(sloganEdit.getContent().trim());
            //qq
            bean.setQqNumber(qqEdit.getContent().trim());
            //微信
            bean.setWechatNumber(wechatEdit.getContent().trim());
            //籍贯
            bean.setNativePlace(nativePlaceEdit.getContent().toString().trim());
            return false;
        } else {
            // Reached when no business type is selected; the method then falls through to return
            // true.
            showToast(R.string.xwc_publish_business_type_empty_hint);
        }
        return true;
    }

    /**
     * Creates the district dialog lazily, only once, and attaches the selection listener at
     * creation time. It is called before each use because several paths (initData, state restore,
     * city result, click) may reach the dialog first.
     */
    protected void ensureDistrictDialog() {
        if (districtDialog == null) {
            ServiceLocator.getInstance().getDialogFactory();
            districtDialog = ServiceLocator.getInstance().getDialogFactory().createDistrictListDialog(getActivity());
            districtDialog.setOnDistrictSelectedListener(districtDialogListener);
        }
    }

    private BizCategoryDialog.BizCategoryListener industryDialogListener = new BizCategoryDialog.BizCategoryListener() {
        @Override
        public void onSelected(BizCategory parent, BizCategory child) {
            // Shows the parent and child names joined as one label and stores both levels for
            // validation and saved state.
            String type = DateUtils.join(new String[]{parent.getName(), child.getName()});
            industryView.setContentText(type);
            subBizCategory = child;
            superBizCategory = parent;
            String slogan = sloganEdit.getContent().trim().toString();
            // Fills the slogan with the child category's name only if the user has not typed one,
            // so an existing slogan is never overwritten.
            if (TextUtils.isEmpty(slogan)) {
                sloganEdit.setContentText(subBizCategory.getName());
            }
            refreshSubmitState();
        }

        @Override
        public void onCancel() {
            refreshSubmitState();
        }
    };

    /**
     * The chosen districts, kept so they can be written to the saved-state bundle. It becomes null
     * after a city change until new districts are picked.
     */
    private ArrayList<District> districts = new ArrayList<>();
    private DistrictListDialog.OnDistrictSelectedListener districtDialogListener = new DistrictListDialog.OnDistrictSelectedListener() {

        @Override
        public void onDistrictsSelected(final List<District> selectedDistricts) {
            // A null or empty selection is ignored, so the previous districts, ids and label stay
            // as they were.
            if (selectedDistricts != null && !selectedDistricts.isEmpty()) {
                // The selection is cast, not copied, so this field holds the dialog's own list.
                districts = (ArrayList<District>) selectedDistricts;
                showDistricts(selectedDistricts);
                refreshSubmitState();
            }
        }

        @Override
        public void onCancel() {
            refreshSubmitState();
        }
    };

    /**
     * Builds the ids array and the label in one pass, with ids in the same order as the names. For
     * districts A (id 3) and B (id 7) this gives ids [3, 7] and the label "A B", after trim drops
     * the trailing space.
     */
    private void showDistricts(List<District> selectedDistricts) {
        StringBuilder districtBuilder = new StringBuilder();
        int[] districtIds = new int[selectedDistricts.size()];
        for (int i = 0, size = selectedDistricts.size(); i < size; i++) {
            districtIds[i] = selectedDistricts.get(i).getId();
            districtBuilder.append(selectedDistricts.get(i).getName());
            districtBuilder.append(" ");
        }
        this.districtIds = districtIds;
        districtView.setContentText(districtBuilder.toString().trim());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ExtraKeys.REQUEST_CODE_SELECT_CITY) {
            if (data != null) {
                // Missing extras give city id 0 and a null name.
                int publishMode = data.getIntExtra("city_id", 0);
                String content = data.getStringExtra("city_name");
                this.publishMode = publishMode;
                this.content = content;
                cityView.setContentText(content);
                ensureDistrictDialog();
                // Districts belong to the previous city, so the list, the ids and the label are
                // all cleared and the dialog is pointed at the new city; a district must then be
                // picked again before validateAndFill passes.
                districts = null;
                districtIds = null;
                districtView.setContentText("");
                districtDialog.setCityId(publishMode);
                refreshSubmitState();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys here must match the reads in onViewCreatedComplete. districts may be null after a
        // city change, and restore only rebuilds the district label when the list is non-null.
        outState.putString(ExtraKeys.KEY_REQUEST_ID, requestId);
        outState.putString(ExtraKeys.KEY_PUBLISH_TYPE, publishType);
        outState.putSerializable("sub_biz_category", subBizCategory);
        outState.putSerializable("super_biz_category", superBizCategory);
        outState.putInt("city_id", publishMode);
        outState.putString(ExtraKeys.KEY_CITY_NAME, content);
        outState.putParcelableArrayList("district_items", districts);
        super.onSaveInstanceState(outState);
    }
}
