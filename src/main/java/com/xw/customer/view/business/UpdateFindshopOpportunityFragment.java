/*
 * Shows and edits a shop-finding opportunity and sends the changes back. bindDetail fills the form
 * from an OpportunityDetailViewData. It also hands location, category, district and rent values to
 * fields inherited from the base fragment, and locks fields the user may not change.
 * onCreateContentView must run first, since it injects the views and creates the pickers that
 * bindDetail and submitUpdate read. On save, submitUpdate runs the field checks in
 * showTransferTypePicker and stops at the first failure with a toast. If every check passes, it
 * builds an OpportunityUpdateRequest from the form plus the inherited state and passes it to
 * BusinessController.
 */
package com.xw.customer.view.business;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.district.District;
import com.xw.common.bean.business.opportunity.OpportunityUpdateRequest;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.IndustryTypeNames;
import com.xw.common.constant.PreferredTypeNames;
import com.xw.common.constant.ContractPeriod;
import com.xw.common.constant.InformationSourceNames;
import com.xw.common.constant.PluginType;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.DecimalInputFilter;
import com.xw.common.widget.EditTextClear;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.SwitchButton;
import com.xw.common.widget.dialog.SelectCustomRentRangeDialog;
import com.xw.customer.R;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.ui.widget.InputClearHelper;
import com.xw.customer.ui.widget.ContractPeriodPicker;
import com.xw.customer.ui.widget.FacilitiesPicker;
import com.xw.customer.ui.widget.RentMeasurePicker;
import com.xw.customer.ui.widget.IndustryTypePicker;
import com.xw.customer.ui.widget.SourcePicker;
import com.xw.customer.ui.widget.PreferredTypePicker;
import com.xw.customer.ui.widget.PickerCallbacks;
import com.xw.customer.viewdata.business.OpportunityDetailViewData;

import java.math.BigDecimal;
import java.util.Date;

public class UpdateFindshopOpportunityFragment extends UpdateOpportunityInfoBaseFragment {

    @ViewInject(id = R.id.mETMinArea)
    private EditText minAreaEdit;
    @ViewInject(id = R.id.mETMaxArea)
    private EditText maxAreaEdit;
    @ViewInject(id = R.id.mETMinRent)
    private EditText minRentEdit;
    @ViewInject(id = R.id.mETMaxRent)
    private EditText maxRentEdit;
    @ViewInject(id = R.id.tv_rent_unit)
    private TextView rentUnitView;
    /**
     * Created in showPhoneExistDialog and bound to rentUnitView. It starts at yuan_month, and
     * fillDetails replaces that with the stored unit.
     */
    private RentMeasurePicker rentMeasureSelector;

    @ViewInject(id = R.id.mLLETDoorWidth)
    private LeftLabelEditText doorWidthEdit;
    @ViewInject(id = R.id.xwc_lltv_property_facilities)
    private LeftLabelTextView facilitiesView;
    private FacilitiesPicker facilitiesSelector;
    @ViewInject(id = R.id.xwc_lltv_residual_contract_period)
    private LeftLabelTextView contractPeriodView;
    private ContractPeriodPicker contractPeriodSelector;
    @ViewInject(id = R.id.llayout_rent)
    private LinearLayout rentLayout;
    @ViewInject(id = R.id.xwc_lltv_industry_type)
    private LeftLabelTextView industryTypeView;
    private IndustryTypePicker industryTypeSelector;
    @ViewInject(id = R.id.mLLETBrandName)
    private LeftLabelEditText brandNameEdit;
    @ViewInject(id = R.id.xwc_lltv_preferred_type)
    private LeftLabelTextView preferredTypeView;
    private PreferredTypePicker preferredTypeSelector;

    @ViewInject(id = R.id.tv_source)
    private LeftLabelTextView sourceView;
    private SourcePicker sourceSelector;

    @ViewInject(id = R.id.mSBTNExpectRent)
    private SwitchButton expectRentSwitch;
    @ViewInject(id = R.id.xwc_llet_qq)
    private LeftLabelEditText qqEdit;
    @ViewInject(id = R.id.xwc_llet_wechat)
    private LeftLabelEditText wechatEdit;
    @ViewInject(id = R.id.xwc_view_other_contact)
    private View otherContactView;
    @ViewInject(id = R.id.xwc_input)
    private EditTextClear otherContactInput;
    @ViewInject(id = R.id.xwc_icon)
    private ImageView otherContactIcon;
    @ViewInject(id = R.id.xwc_llet_nativePlace)
    private LeftLabelEditText nativePlaceEdit;

    /**
     * Never assigned in this class. fillBasicInfo copies it into the inherited
     * activityResultHandler.
     */
    private InputClearHelper otherContactController;

    /**
     * Kept by fillBasicInfo so that applyIndustryType can refill the brand name when the user
     * switches to a type that shows it. Until bindDetail runs it is null, and the brand field is
     * left untouched.
     */
    private OpportunityDetailViewData opportunityData;

    @ViewInject(id = R.id.rl_rootview)
    private RelativeLayout rootView;
    @ViewInject(id = R.id.rl_button)
    private RelativeLayout bottomButtonLayout;
    @ViewInject(id = R.id.tv_contact)
    private LeftLabelEditText contactEdit;
    @ViewInject(id = R.id.tv_industry)
    private LeftLabelTextView industryView2;
    @ViewInject(id = R.id.mLLTVCity)
    private LeftLabelTextView cityView2;
    @ViewInject(id = R.id.tv_district)
    private LeftLabelTextView districtView2;
    @ViewInject(id = R.id.ed_memo)
    private LeftLabelEditText memoEdit;
    @ViewInject(id = R.id.tv_improve_save)
    private TextView saveButton;
    @ViewInject(id = R.id.ed_title)
    private LeftLabelEditText titleEdit;
    @ViewInject(id = R.id.ed_slogan)
    private LeftLabelEditText sloganEdit;

    /**
     * The calls must stay in this order. initViews injects the fields that every later step uses,
     * and showPhoneExistDialog creates the pickers and ends by applying the Personal industry
     * type. The layout is inflated with a null parent, so its root layout params are not resolved
     * against the container.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_lobby_improve_siting, null);
        initViews(view);
        showAbortDialog();
        showPhoneExistDialog();
        return view;
    }

    /**
     * Injection has to come first; onSaveClicked and clearSavedData would otherwise touch null
     * fields.
     */
    private void initViews(View view) {
        ViewInjector.inject(this, view);
        activity = getActivity();
        onSaveClicked();
        clearSavedData();
    }

    /**
     * Sets per-field length caps and input types; each filter array replaces any earlier filters
     * on that field. The memo cap of 1000 matches the upper bound checked in
     * showTransferTypePicker. The industry type row is made focusable and takes focus here.
     */
    private void clearSavedData(){
        contactEdit.getContentEditText().setSingleLine();
        contactEdit.getContentEditText().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(12)
        });
        memoEdit.getContentEditText().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(1000)
        });
        brandNameEdit.getContentEditText().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(15)
        });
        industryTypeView.setFocusableInTouchMode(true);
        industryTypeView.setFocusable(true);
        industryTypeView.requestFocus();
        // Door width takes digits with a decimal point, and both its filters apply to every edit,
        // the five-character cap and DecimalInputFilter(2, 2).
        doorWidthEdit.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        doorWidthEdit.getContentEditText().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5),
                new DecimalInputFilter(2, 2)
        });
        doorWidthEdit.setUnit(getString(R.string.xwc_my_publish_meter));
        qqEdit.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        qqEdit.getContentEditText().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20)
        });
        wechatEdit.getContentEditText().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20)
        });
        nativePlaceEdit.getContentEditText().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(8)
        });
    }

    /**
     * Shows the dropdown triangles on the industry, city and district rows and sets which rows
     * draw a separator line.
     */
    private void onSaveClicked(){
        industryView2.setTriangleVisibility(true);
        cityView2.setTriangleVisibility(true);
        districtView2.setTriangleVisibility(true);
        districtView2.setSeparateLineVisibility(true);
        memoEdit.setSeparateLineVisibility(false);
    }

    /**
     * Syncs the label, the picker selection and the brand name row with the given type. Personal
     * hides the brand field. Goin_in and Directly show it and, once detail data is loaded, refill
     * it from the stored brand name. Any other value leaves visibility as it was. Types are
     * compared by getValue, not by identity.
     */
    private void applyIndustryType(final IndustryTypeNames industryType) {
        industryTypeView.setContentText(getString(industryType.getNameResId()));
        industryTypeSelector.setSelected(industryType);
        if (industryType.getValue() == IndustryTypeNames.Personal.getValue()) {
            brandNameEdit.setVisibility(View.GONE);
        } else if (industryType.getValue() == IndustryTypeNames.Goin_in.getValue()) {
            brandNameEdit.setVisibility(View.VISIBLE);
            if (opportunityData != null)
                brandNameEdit.setContentText(opportunityData.getContent().getBrandName());
        } else if (industryType.getValue() == IndustryTypeNames.Directly.getValue()) {
            brandNameEdit.setVisibility(View.VISIBLE);
            if (opportunityData != null)
                brandNameEdit.setContentText(opportunityData.getContent().getBrandName());
        }
    }


    /**
     * Only refreshes the inherited activity reference; showPhoneExistDialog passes it to every
     * picker it creates.
     */
    private void showAbortDialog() {
        activity = getActivity();
    }

    /**
     * Wires click handling and listeners, and builds each picker against its label view. The
     * pickers must exist before fillDetails or submitUpdate call setSelected or getSelected on
     * them.
     */
    private void showPhoneExistDialog() {
        cityView2.setOnClickListener(this);
        industryView2.setOnClickListener(this);
        districtView2.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // hide the bottom button while the root view is shrunk (e.g. by the soft keyboard)
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

            @Override
            public void onGlobalLayout() {
                // pageIndex, inherited, holds the first non-zero root height seen and acts as the
                // full-height reference. For example, if 1800 is recorded and the keyboard shrinks
                // the root to 1100, the button bar turns invisible and unclickable until the
                // height returns to 1800.
                int visibleHeight = rootView.getHeight();
                if (pageIndex == 0) {
                    pageIndex = visibleHeight;
                }
                if (visibleHeight == pageIndex) {
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                    bottomButtonLayout.setClickable(true);
                } else {
                    bottomButtonLayout.setVisibility(View.INVISIBLE);
                    bottomButtonLayout.setClickable(false);
                }
            }
        });

        brandNameEdit.addTextChangedListener(emptyTextWatcher);
        // Per the comment in submitUpdate, checked means the expected rent is negotiable. The
        // min/max rent row is then hidden, and any typed values are ignored on submit.
        expectRentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rentLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        sourceSelector = new SourcePicker(activity, sourceView);
        sourceView.setSeparateLineVisibility(false);
        sourceSelector.setOnChangeListener(new PickerCallbacks.ChangeListener() {
            @Override
            public void onChanged() {
                // The result of isFormValid is ignored by each change listener in this class.
                isFormValid();
            }
        });

        industryTypeSelector = new IndustryTypePicker(activity, industryTypeView);
        industryTypeSelector.setOnChangeListener(new PickerCallbacks.ChangeListener() {
            @Override
            public void onChanged() {
                isFormValid();
                // The picker has already stored the user's choice, so it is read back and
                // applyIndustryType shows or hides the brand field to match.
                IndustryTypeNames industryTypeNames = industryTypeSelector.getSelected();
                applyIndustryType(industryTypeNames);
            }
        });

        preferredTypeSelector = new PreferredTypePicker(activity, preferredTypeView);
        preferredTypeSelector.setOnChangeListener(new PickerCallbacks.ChangeListener() {
            @Override
            public void onChanged() {
                isFormValid();
            }
        });
        // This validator accepts every choice.
        preferredTypeSelector.setValidateListener(new PreferredTypePicker.ValidateListener() {
            @Override
            public boolean validate() {
                return true;
            }
        });
        rentMeasureSelector = new RentMeasurePicker(activity, rentUnitView);
        rentMeasureSelector.setSelected(MeasureUnits.yuan_month);
        facilitiesSelector = new FacilitiesPicker(activity, facilitiesView);
        contractPeriodSelector = new ContractPeriodPicker(activity, contractPeriodView);
        contractPeriodSelector.setOnChangeListener(new PickerCallbacks.ChangeListener() {
            @Override
            public void onChanged() {
                isFormValid();
            }
        });

        // Both rent inputs replace all their filters with a single DecimalInputFilter(6, 2) and
        // get no length cap.
        minRentEdit.setFilters(new InputFilter[]{
                new DecimalInputFilter(6, 2)
        });
        maxRentEdit.setFilters(new InputFilter[]{
                new DecimalInputFilter(6, 2)
        });
        // Starts in the Personal state with the brand field hidden. fillDetails later reapplies
        // the stored type.
        applyIndustryType(IndustryTypeNames.Personal);
    }

    /**
     * Always returns true, so form state never blocks anything through this hook.
     */
    @Override
    protected boolean isFormValid() {
        return true;
    }

    @Override
    protected PluginType getBusinessType() {
        return PluginType.FindShop;
    }

    @Override
    protected int getTitleResId() {
        return R.string.xwc_lobby_improve_siting;
    }

    /**
     * The request is sent only if every check in showTransferTypePicker passes. Area parsing and
     * the category id cannot fail here, because those checks already parsed the areas and required
     * a category. The loading dialog is hidden on both paths.
     */
    @Override
    protected void submitUpdate(int stateId) {
        showLoadingDialog();
        if(showTransferTypePicker()) {
            OpportunityUpdateRequest request = new OpportunityUpdateRequest();
            request.setIndustryId(Integer.valueOf(suitableCategory.getId()));
            request.setMinArea(Integer.valueOf(minAreaEdit.getText().toString()));
            request.setMaxArea(Integer.valueOf(maxAreaEdit.getText().toString()));
            // Fixed rent first comes from rentRange, which fillBasicInfo built from the loaded
            // detail. The non-negotiable branch below overwrites it with the typed values.
            request.setMinRentFixed(new BigDecimal(rentRange.minRent));
            request.setMaxRentFixed(new BigDecimal(rentRange.maxRent));
            request.setDistrictIds(districtIds);
            String slogan = sloganEdit.getContent().trim();
            // An empty slogan falls back to the category name from showJobPicker.
            request.setSlogan(TextUtils.isEmpty(slogan)?showJobPicker():slogan);
            request.setPluginStr(getBusinessType().getValue());
            // Negotiable rent sets MinRent and MaxRent to zero and leaves the fixed rent from
            // rentRange in place.
            if (expectRentSwitch.isChecked()) {//期望租金是否可洽谈
                request.setMinRent(new BigDecimal(0));
                request.setMaxRent(new BigDecimal(0));
            } else {//不可洽谈把最小金额和最大金额传过去
                // An empty field sends 0. Otherwise the trimmed text is parsed as a double and
                // wrapped, so "1500.5" becomes 1500.5.
                request.setMinRentFixed(TextUtils.isEmpty(minRentEdit.getText()) ?
                        new BigDecimal(0) : new BigDecimal(Double.valueOf(minRentEdit.getText().toString().trim())));
                request.setMaxRentFixed(TextUtils.isEmpty(maxRentEdit.getText()) ?
                        new BigDecimal(0) : new BigDecimal(Double.valueOf(maxRentEdit.getText().toString().trim())));
            }

            // The selector getters are not null-checked here, because showTransferTypePicker
            // already rejected missing industry type, preferred type and source. getSelected on
            // the rent unit and contract period pickers is not checked anywhere in this class.
            request.setIndustryType(industryTypeSelector.getSelected().getValue());
            request.setBrandName(brandNameEdit.getContent().trim());
            request.setPreferredType(preferredTypeSelector.getSelected().getValue());
            request.setInformationSource(sourceSelector.getSelected().getValue());

            request.setRentMeasure(rentMeasureSelector.getSelected().getValue());
            request.setContractPeriod(contractPeriodSelector.getSelected().getValue());
            // Facilities are put on the request only when at least one is selected.
            int[] facilities = facilitiesSelector.getSelectedIds();
            if (facilities != null && facilities.length > 0) {
                request.setFacilities(facilities);
            }
            // Door width is sent in hundredths, truncated to int: "3.5" gives 350. Text that fails
            // to parse is logged and sent as 0. An empty field leaves the door width unset.
            if (!TextUtils.isEmpty(doorWidthEdit.getContent().trim())) {
                int doorWidth = 0;
                try {
                    doorWidth = (int) (Double.parseDouble(doorWidthEdit.getContent().trim()) * 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                request.setDoorWidth(doorWidth);
            }
            request.setQqNumber(qqEdit.getContent().trim());
            request.setWechatNumber(wechatEdit.getContent().trim());
            request.setNativePlace(nativePlaceEdit.getContent().trim());

            request.setLatitude(latitude);
            request.setLongitude(longitude);
            String title = titleEdit.getContent().trim();
            // showIndustryPicker returns an empty string, so a blank title is sent as "".
            request.setTitle(TextUtils.isEmpty(title)?showIndustryPicker():title);
            request.setDescription(memoEdit.getContent());
            request.setContact(contactEdit.getContent());
            request.setCityId(cityId);
            // Stamps the request with the current epoch time in milliseconds.
            request.setUpdateTime(new Date().getTime());


            // opportunityId is inherited; the request is sent as its JSON form.
            BusinessController.getInstance().updateOpportunity(opportunityId, request.toJSONObject());
        }
        hideLoadingDialog();
    }

    @Override
    protected void bindDetail(OpportunityDetailViewData mOpportunityDetailViewData) {
        // fillBasicInfo must run before fillDetails. fillDetails reads clearableEdit,
        // suitableCategory (through showJobPicker) and cityView state that fillBasicInfo sets.
        if (mOpportunityDetailViewData != null) {
            fillBasicInfo(mOpportunityDetailViewData);
            fillDetails(mOpportunityDetailViewData);
        }
    }

    /**
     * Copies the loaded values into the inherited fields that submitUpdate and the base class
     * read. It also points the base class's industry, city and district views and clearable edit
     * at this layout's widgets.
     */
    private void fillBasicInfo(OpportunityDetailViewData data) {
        // The fragment is marked finished when the detail status equals 2.
        finished = data.getStatus() == 2;
        opportunityData = data;
        latitude = data.getContent().getLatitude();
        longitude = data.getContent().getLongitude();
        suitableCategory = new BizCategory(data.getContent().getIndustryId(),data.getContent().getBizCategoryForId());
        districtIds = data.getContent().getDistrictIds();
        // The stored fixed rents are cut to whole numbers by longValue, so 1500.75 becomes 1500 in
        // rentRange.
        rentRange = new SelectCustomRentRangeDialog.Item(0, "", data.getContent()
                .getMinRentDecimalFixed().longValue(), data.getContent()
                .getMaxRentDecimalFixed().longValue());
        industryView = industryView2;
        cityView = cityView2;
        districtView = districtView2;
        districts = data.getContent().expectDistrict;
        contactEdit.setContentText(data.getContact());
        minAreaEdit.setText(String.valueOf(data.getContent().getMinArea()));
        maxAreaEdit.setText(String.valueOf(data.getContent().getMaxArea()));
        activityResultHandler = otherContactController;
        clearableEdit = otherContactInput;
    }

    /**
     * Fills every remaining widget from the detail and locks some fields. Each empty if-branch
     * keeps a field editable when the permission check passes or the field is empty. Otherwise the
     * field is greyed and, for some, made unfocusable or given a toast on tap.
     */
    private void fillDetails(OpportunityDetailViewData data) {
        industryView2.setContentText(data.getContent().getBizCategoryForId());
        if (checkEditPermission(null)||TextUtils.isEmpty(industryView2.getContent())) {
        } else { //不可以修改的情况
            industryView2.setContentTextColor(getResources().getColor(R.color.xw_textcolorGray));
        }
        // City id and name come from the first stored district, so the detail must hold at least
        // one district.
        District tempDistrict = data.getContent().districts.get(0).getCity();
        cityId=tempDistrict.getId();
        cityName=tempDistrict.getName();
        cityView2.setContentText(cityName);
        districtView2.setContentText(data.getContent().getAreaIdsNameString());
        if (checkEditPermissionExt(null)||TextUtils.isEmpty(districtView2.getContent())) {
        } else { //不可以修改的情况
            districtView2.setContentTextColor(getResources().getColor(R.color.xw_textcolorGray));
            cityView2.setContentTextColor(getResources().getColor(R.color.xw_textcolorGray));
            // Locked city and district rows lose focus on their content text views.
            districtView2.getContentTextView().setFocusable(false);
            cityView2.getContentTextView().setFocusable(false);
        }
        memoEdit.setContentText(data.getDescription());


        //找店方亮点赋值
        if(!TextUtils.isEmpty(data.getTitle())){//标题，如果标题不为空，显示标题
            titleEdit.setContentText(data.getTitle());
        }else {
            titleEdit.setContentText(showIndustryPicker());
        }
        if(!TextUtils.isEmpty(data.getContent().getSlogan())){
            sloganEdit.setContentText(data.getContent().getSlogan());
        }else {//如果为空，显示行业分类名称
            sloganEdit.setContentText(showJobPicker());
        }

        preferredTypeView.setContentText(PreferredTypeNames.getName(activity, data.getContent().getType()));
        // The picker gets the stored preferred type, so a save without changes resends it.
        PreferredTypeNames preferredType = PreferredTypeNames.fromValue(data.getContent().getType());
        preferredTypeSelector.setSelected(preferredType);
        // An industry type of 0 is rewritten to 1 on the detail object itself before the
        // Personal/Goin_in/Directly logic runs.
        if (data.getContent().getIndustryType() == 0) data.getContent().setIndustryType(1);
        applyIndustryType(IndustryTypeNames.fromValue(data.getContent().getIndustryType()));
        if (checkEditPermissionExt(null)||TextUtils.isEmpty(industryTypeView.getContent())) {
        } else {
            industryTypeView.setContentTextColor(getResources().getColor(R.color.xw_textcolorGray));
            // Without edit permission, tapping the industry type shows a toast ("您暂无权限修改经营类型": you
            // have no permission to change the business type).
            industryTypeView.getContentTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToast("您暂无权限修改经营类型");
                }
            });
        }

        facilitiesView.setContentText(data.getContent().getPeropertiesMatingString(activity));
        facilitiesSelector.setFacilities(data.getContent().getFacilitiesList());
        sourceView.setContentText(InformationSourceNames.getName(getActivity(), data.getContent().getInformationSource()));
        InformationSourceNames informationSourceNames = InformationSourceNames.fromValue(data.getContent().getInformationSource());
        sourceSelector.setSelected(informationSourceNames);
        // Both stored rents equal to zero, compared by value, means negotiable, and the switch is
        // set. Otherwise the switch is cleared and the stored amounts are written into the rent
        // inputs.
        if (data.getContent().getMinRentDecimalFixed().compareTo(new BigDecimal(0)) == 0 &&
                data.getContent().getMaxRentDecimalFixed().compareTo(new BigDecimal(0)) == 0) {
            expectRentSwitch.setChecked(true);
        } else {
            expectRentSwitch.setChecked(false);
            minRentEdit.setText("" + data.getContent().getMinRentDecimalFixed());
            maxRentEdit.setText("" + data.getContent().getMaxRentDecimalFixed());
        }
        MeasureUnits measureUnits = MeasureUnits.fromValue(data.getContent().getRentMeasure());
        // The unit label and the picker both take the stored rent measure, so submit resends it
        // unless the user changes it.
        rentUnitView.setText(MeasureUnits.getRentUnit(activity, measureUnits.getValue()));
        rentMeasureSelector.setSelected(measureUnits);
        ContractPeriod contractPeriod = ContractPeriod.fromValue(data.getContent().getContractPeriod());
        contractPeriodView.setContentText(ContractPeriod.getName(activity, contractPeriod.getValue()));
        contractPeriodSelector.setSelected(contractPeriod);

        // A door width of 0 or less shows as an empty field rather than "0".
        doorWidthEdit.setContentText(data.getContent().getNewDoorWidthFixed() > 0 ? data.getContent().getNewDoorWidthFixed() + "" : "");
        qqEdit.setContentText(data.getContent().getQqNumber());
        wechatEdit.setContentText(data.getContent().getWechatNumber());
        // A stored other contact is shown read-only, with its icon hidden. clearableEdit was
        // pointed at otherContactInput in fillBasicInfo, so both handles lock the same widget.
        if (!TextUtils.isEmpty(data.getContent().getOtherContact())) {
            otherContactView.setVisibility(View.VISIBLE);
            otherContactIcon.setVisibility(View.GONE);
            otherContactInput.setTextColor(getResources().getColor(R.color.xw_textcolorGray));
            clearableEdit.setEditable(false);
            clearableEdit.setFocusable(false);
            otherContactInput.setText(data.getContent().getOtherContact());
            otherContactInput.setEnabled(false);
            otherContactInput.setEditable(false);
        } else {
            otherContactView.setVisibility(View.GONE);
        }
        nativePlaceEdit.setContentText(data.getContent().getNativePlace());
        // Area inputs are locked only when checkEditPermission fails and the field already holds a
        // value. A locked field shows a toast when tapped.
        if (checkEditPermission(null)||TextUtils.isEmpty(minAreaEdit.getText())) {
        }else {
            minAreaEdit.setTextColor(getResources().getColor(R.color.xw_textcolorGray));
            minAreaEdit.setFocusable(false);
            minAreaEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToast("您暂无权限修改最小面积");
                }
            });
            minAreaEdit.setFocusable(false);
        }
        if (checkEditPermission(null)||TextUtils.isEmpty(maxAreaEdit.getText())) {
        }else {
            maxAreaEdit.setTextColor(getResources().getColor(R.color.xw_textcolorGray));
            maxAreaEdit.setFocusable(false);
            maxAreaEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToast("您暂无权限修改最大面积");
                }
            });
            maxAreaEdit.setFocusable(false);
        }
        // Contact locking uses checkEditPermissionExt, not checkEditPermission as the area fields
        // do.
        if (checkEditPermissionExt(null)||TextUtils.isEmpty(contactEdit.getContent())) {
        } else { //不可以修改的情况
            contactEdit.getContentEditText().setTextColor(getResources().getColor(R.color.xw_textcolorGray));
            contactEdit.getContentEditText().setEditable(false);
            contactEdit.getContentEditText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToast("您暂无权限修改联系人");
                }
            });
        }
    }

    /**
     * Always returns an empty string. Both fillDetails and submitUpdate use it as the title
     * fallback.
     */
    private String showIndustryPicker(){// 标题没有填写时使用的默认标题
        String industryName = "";
        return industryName;
    }
    /**
     * Returns the name of suitableCategory, so it must not be called before fillBasicInfo has set
     * that category.
     */
    private String showJobPicker(){// 标语没有填写时，显示行业分类名称
        String jobName = "";
        jobName = suitableCategory.getName();
        return jobName;
    }

    /**
     * Returns true only when every required field is valid, and shows a toast and stops at the
     * first failure. The order is contact, industry type, brand name (needed only for Goin_in and
     * Directly), preferred type, source, category, districts, then area and memo. It also hides
     * the loading dialog before checking.
     */
    private boolean showTransferTypePicker(){
        hideLoadingDialog();
        if (TextUtils.isEmpty(contactEdit.getContent().trim())) {
            showToast(R.string.xwc_publish_contact_empty_hint);
            return false;
        }
        if (industryTypeSelector == null || industryTypeSelector.getSelected() == null) {
            showToast(R.string.xwc_my_business_properties_selected_hint);
            return false;
        }
        if ((industryTypeSelector.getSelected().getValue() == IndustryTypeNames.Goin_in.getValue() ||
                industryTypeSelector.getSelected().getValue() == IndustryTypeNames.Directly.getValue())
                && TextUtils.isEmpty(brandNameEdit.getContent().trim())) {
            showToast(R.string.xwc_publish_brand_name_empty_hint);
            return false;
        }
        if (preferredTypeSelector == null || preferredTypeSelector.getSelected() == null) {
            showToast(R.string.xwc_publish_preferred_type_empty_hint);
            return false;
        }
        if (sourceSelector == null || sourceSelector.getSelected() == null) {
            showToast(R.string.xwc_publish_information_source_empty_hint);
            return false;
        }
        if (suitableCategory==null) {
            showToast(R.string.xwc_publish_biz_category_empty_hint);
            return false;
        }
        if (districtIds == null) {
            showToast(R.string.xwc_publish_district_empty_hint);
            return false;
        }
        if (minAreaEdit.getText().length() <= 0) {
            showToast(R.string.xwc_publish_min_area_empty_hint);
            return false;
        }
        if (maxAreaEdit.getText().length() <= 0) {
            showToast(R.string.xwc_publish_max_area_empty_hint);
            return false;
        }

        // Areas must parse as int and satisfy min ≤ max. Text that fails to parse, such as a
        // number too large for int, shows the area limit toast. Min 80 with max 50 shows the area
        // hint toast, while 50 with 50 passes.
        int minArea = 0;
        int maxArea = 0;
        try {
            minArea = Integer.parseInt(minAreaEdit.getText().toString());
            maxArea = Integer.parseInt(maxAreaEdit.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.xwc_publish_area_limit);
            return false;
        }
        if (minArea > maxArea) {
            showToast(R.string.xwc_publish_area_hint);
            return false;
        }

        // The trimmed memo is passed to DateUtils.isLengthInRange with bounds 1 and 1000. If that
        // check fails, the description hint toast is shown.
        if (!DateUtils.isLengthInRange(memoEdit.getContent().trim(), 1, 1000)) {
            showToast(R.string.xwc_publish_desc_empty_hint);
            return false;
        }
        return true;
    }
}
