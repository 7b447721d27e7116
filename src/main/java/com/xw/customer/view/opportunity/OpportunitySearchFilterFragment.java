/*
 * Shows a filter form for opportunity listings and hands the chosen criteria back to the calling
 * activity as a TransferSitingQueryJsonParam. onCreate reads the plugin id and any earlier
 * parameter object from the launching intent's bundle. onCreateContentView injects the views,
 * wires the listeners, and then fillViews copies that object into the form. Dialog listeners,
 * reset and the city picker result each write the visible label and the matching searchParam
 * field, so those stored labels are what fillViews shows next time. Confirm runs validateInput,
 * then submitSearch copies the text inputs in and finishes the activity with a result.
 */
package com.xw.customer.view.opportunity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.district.District;
import com.xw.base.util.KeyboardUtil;
import com.xw.base.view.ToastManager;
import com.xw.common.constant.TransferType;
import com.xw.common.constant.OpportunityRange;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.dialog.DistrictDialog;
import com.xw.common.widget.dialog.BizCategoryDialog;
import com.xw.common.widget.dialog.ActionDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.common.widget.DialogItem;
import com.xw.customer.R;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.UserController;
import com.xw.customer.parameter.TransferSitingQueryJsonParam;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;

public class OpportunitySearchFilterFragment extends BaseViewFragment implements View.OnClickListener {

    private String tag = "";
    /**
     * Captured in bindViews and used only as the context for hiding the soft keyboard on back and
     * on confirm.
     */
    private FragmentActivity activity = null;
    @ViewInject(value = R.id.xwbase_TitleBarView_leftButton)
    private ImageView titleLeftButton;
    @ViewInject(value = R.id.xwc_reset)
    private TextView resetButton;
    @ViewInject(value = R.id.xwc_confirm)
    private TextView confirmButton;
    @ViewInject(value = R.id.xwc_tv_title)
    private TextView titleText;

    @ViewInject(value = R.id.edt_search)
    private EditText searchEdit;
    @ViewInject(value = R.id.tv_range)
    private LeftLabelTextView rangeView;
    @ViewInject(value = R.id.tv_type)
    private LeftLabelTextView typeView;
    @ViewInject(value = R.id.tv_industry)
    private LeftLabelTextView industryView;
    @ViewInject(value = R.id.mLLTVCity)
    private LeftLabelTextView cityView;
    @ViewInject(value = R.id.tv_district)
    private LeftLabelTextView districtView;
    @ViewInject(value = R.id.et_min_area)
    private EditText minAreaEdit;
    @ViewInject(value = R.id.et_max_area)
    private EditText maxAreaEdit;
    @ViewInject(value = R.id.et_min_rent)
    private EditText minRentEdit;
    @ViewInject(value = R.id.et_max_rent)
    private EditText maxRentEdit;
    @ViewInject(value = R.id.tv_invitation_type)
    private LeftLabelTextView invitationTypeView;
    @ViewInject(value = R.id.ed_publisher)
    private LeftLabelEditText publisherEdit;
    @ViewInject(value = R.id.tv_sort)
    private LeftLabelTextView sortView;

    /**
     * Starts from the logged-in user's city, but fillViews, onReset and the city picker result
     * each overwrite it. It reaches searchParam only when submitSearch runs.
     */
    private int cityId = UserController.getInstance().getUserInfo().getCityId();
    /**
     * Set by the district and industry listeners; a new city from the picker clears the two
     * district fields, since the earlier choice belonged to the old city.
     */
    private District selectedDistrict;
    private District selectedParentDistrict;
    private BizCategory selectedCategory;
    private BizCategory selectedSubCategory;
    /**
     * Compared with PluginType.TransferShop's value to choose the title, the type row, the sort
     * options, whether coordinates are sent and which result code is returned.
     */
    private String pluginId = "";
    /**
     * 列表筛选参数实体
     */
    private TransferSitingQueryJsonParam searchParam;

    private ActionDialog rangeDialog;
    private ActionDialog invitationDialog;
    private BizCategoryDialog industryDialog;
    private DistrictDialog districtDialog;
    /**
     * Kept alongside cityId so reset and the picker result can update the label and searchParam's
     * city name together.
     */
    private String cityName;
    private ActionDialog sortDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The text fields, listeners and dialogs read searchParam, so it is taken from the bundle
        // here. When the bundle has no parcel under "search_param", a fresh instance is used
        // instead.
        tag = getClass().getSimpleName();
        Intent intent = getActivityIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (bundle != null) {
                // plugin_id decides whether the form acts as the transfer variant or the siting
                // variant everywhere else in the class.
                pluginId = bundle.getString("plugin_id");
                searchParam = bundle.getParcelable("search_param");
                if (searchParam == null) {
                    searchParam = new TransferSitingQueryJsonParam();
                }
            }
        }
    }

    @Override
    protected void onRegisterControllerActions() {

    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object dataResult) {
        showNormalView();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of the three calls matters. bindViews fills the @ViewInject fields, and
        // bindListeners and fillViews then dereference those fields.
        View view = inflater.inflate(R.layout.xwc_frag_new_transfer_siting_filter, null);
        bindViews(view);
        bindListeners();
        fillViews();
        return view;
    }

    private void bindViews(View view) {
        // Assigns every @ViewInject field from the inflated layout; before this call they are all
        // null.
        ViewInjector.inject(this, view);
        activity = getActivity();

        hideTitleBar();
    }

    private void bindListeners() {
        titleLeftButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        rangeView.setOnClickListener(this);
        typeView.setOnClickListener(this);
        industryView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        districtView.setOnClickListener(this);
        sortView.setOnClickListener(this);
        invitationTypeView.setOnClickListener(this);
        // The keyboard's search action goes through confirmButton.performClick, so it runs the
        // same validation and submit path as tapping confirm. Returning true consumes the event.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                //软键盘搜索按钮的响应事件。
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//搜索按钮的actionID是3。
                    confirmButton.performClick();
                    ret = true;
                }
                return ret;
            }
        });
    }

    private void fillViews() {
        // The stored range index is mapped back to a label and written again into searchParam by
        // applyRange.
        applyRangeIndex(searchParam.getRange());
        // areaName holds the industry label. When it is empty, or holds the xwc_industry
        // placeholder that onReset stores, the row shows the xw_all text instead.
        industryView.setContentText(TextUtils.isEmpty(searchParam.getAreaName()) ? getString(R.string.xw_all) : searchParam.getAreaName().equals(getString(R.string.xwc_industry)) ? getString(R.string.xw_all) : searchParam.getAreaName());
        // A stored city id of -2 (the value onReset leaves for the district) makes the form fall
        // back to the location manager's current city; any other id is kept.
        cityId = searchParam.getCityId() != -2 ? searchParam.getCityId() : ServiceLocator.getInstance().getLocationManager().getCityId();
        cityName = !TextUtils.isEmpty(searchParam.getCityName()) ? searchParam.getCityName() : ServiceLocator.getInstance().getLocationManager().getCityName();
        cityView.setContentText(cityName);
        // roadName holds the district label. It is empty, or the xwc_district placeholder written
        // by onReset and the city picker, both show "全城".
        districtView.setContentText(TextUtils.isEmpty(searchParam.getRoadName()) ? "全城" : searchParam.getRoadName().equals(getString(R.string.xwc_district)) ? "全城" : searchParam.getRoadName());
        // regionName carries the sort label written by the sort listeners; when it is empty the
        // default sort text is shown.
        sortView.setContentText(TextUtils.isEmpty(searchParam.getRegionName()) ? getString(R.string.xw_enum_fromtype_default) : searchParam.getRegionName().equals(getString(R.string.xwc_area)) ? getString(R.string.xw_enum_fromtype_default) : searchParam.getRegionName());
        applyInvitationType(0);
        styleEditText(publisherEdit);
        // The publisher field accepts digits only and at most 11 characters; validateInput later
        // checks the content with DateUtils.isMobileNumber.
        publisherEdit.getContentEditText().setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        publisherEdit.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        publisherEdit.getContentEditText().setTextColor(getResources().getColor(R.color.xw_deep_gray));
        publisherEdit.getLabel().setTextColor(getResources().getColor(R.color.xw_textcolorThird));
        if (!TextUtils.isEmpty(searchParam.getOwnerMobile())) {
            publisherEdit.setContentText(searchParam.getOwnerMobile());
        }
        // Only the transfer variant shows the type row. buildingName stores the transfer type
        // label set by applyTransferType, and its title and hint differ from the siting variant.
        if (PluginType.TransferShop.getValue().equals(pluginId)) {
            titleText.setText("转店筛选");
            typeView.setVisibility(View.VISIBLE);
            // 转租类型
            typeView.setContentText(!TextUtils.isEmpty(searchParam.getBuildingName()) ? searchParam.getBuildingName() : "全部");
            searchEdit.setHint(getString(R.string.xwc_opp_transfer_search_hint));
        } else {
            titleText.setText("找店筛选");
            searchEdit.setHint(getString(R.string.xwc_opp_siting_search_hint));
            typeView.setVisibility(View.GONE);
        }
        // The area fields are filled only when the stored maximum is positive, so the -2 written
        // by reset or by submitSearch for an empty range leaves both boxes blank.
        if (searchParam.getMaxArea() > 0) {
            String areaMin = String.valueOf(searchParam.getMinArea());
            String areaMax = String.valueOf(searchParam.getMaxArea());
            minAreaEdit.setText(areaMin);
            maxAreaEdit.setText(areaMax);
        }
        if (searchParam.getMaxRent() > 0) {
            // Rent is stored scaled by 100 and shown unscaled; for example, a stored 1250 is
            // displayed as 12.5. Division by 100 always terminates, so BigDecimal.divide without a
            // scale does not throw here.
            BigDecimal minPrice = new BigDecimal(String.valueOf(searchParam.getMinRent()));
            BigDecimal maxPrice = new BigDecimal(String.valueOf(searchParam.getMaxRent()));
            BigDecimal div = new BigDecimal(100);
            BigDecimal minRent = minPrice.divide(div);
            BigDecimal maxRent = maxPrice.divide(div);
            minRentEdit.setText(minRent.toString());
            maxRentEdit.setText(maxRent.toString());
        }
        if (searchParam.getSearchMode() > 0) {
            applyInvitationType(searchParam.getSearchMode());
        }
        // A saved keyword is put back into the search box so that submitting again keeps it unless
        // the user clears it.
        if (!TextUtils.isEmpty(searchParam.getKeyword())) {
            searchEdit.setText(searchParam.getKeyword());
        }
    }

    /**
     * Applies the shared label, unit and separator colours; fillViews then overrides the publisher
     * label colour afterwards.
     */
    private void styleEditText(LeftLabelEditText ledittext) {
        ledittext.getLabel().setTextColor(getResources().getColor(R.color.xw_color_gray5));
        ledittext.getUnit().setTextColor(getResources().getColor(R.color.xw_textcolorGray));
        ledittext.getLine().setBackgroundColor(getResources().getColor(R.color.xw_bg_layout));
        ledittext.setSeparateLineVisibility(true);
    }

    @Override
    public void updateViewWithSuccessData(final RequestAction requestAction, ActionType actionType, final ResponseData responseData, Bundle bundle) {

    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, ActionType actionType, ErrorInfo error, Bundle bundle) {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id for every listener registered in bindListeners. The search box is
        // registered too, but it falls into default and does nothing on click.
        switch (v.getId()) {
            case R.id.xwbase_TitleBarView_leftButton:
                hideKeyboardAndFinish();
                break;
            case R.id.tv_range:
                showRangeDialog();
                break;
            case R.id.tv_type:
                showTypeDialog();
                break;
            case R.id.tv_industry:
                showIndustryDialog();
                break;
            case R.id.tv_district:
                // The district dialog is created lazily and reused, so its city id must be kept in
                // step with cityId; onActivityResult does that when the city changes.
                ensureDistrictDialog();
                districtDialog.show();
                break;
            case R.id.tv_sort:
                showSortDialog();
                break;
            case R.id.xwc_reset:
                onReset();
                break;
            case R.id.xwc_confirm:
                onConfirm();
                break;
            case R.id.mLLTVCity:
                openCityPicker();
                break;
            case R.id.tv_invitation_type:
                showInvitationDialog();
                break;
            default:
                break;
        }
    }

    private void showSortDialog() {
        // The style argument is 0 for transfer and 1 otherwise. The listener is chosen to match:
        // sortListener maps five positions to orderBy 1 to 5, and shopSortListener maps three
        // positions to orderBy 1 to 3.
        sortDialog = ServiceLocator.getInstance().getDialogFactory().createSortDialog(getActivity(), new DialogItem("", null), PluginType.TransferShop.getValue().equals(pluginId) ? 0 : 1);
        sortDialog.setOnItemClickListener(PluginType.TransferShop.getValue().equals(pluginId) ? sortListener : shopSortListener);
        sortDialog.show();
    }

    private void ensureDistrictDialog() {
        if (districtDialog == null) {
            // Configured only on first creation, with cityId as it was at that moment; later city
            // changes come through onActivityResult.
            districtDialog = ServiceLocator.getInstance().getDialogFactory().createDistrictDialog(getActivity());
            districtDialog.setShowAllOption(true);
            districtDialog.setShowSubAllOption(true);
            districtDialog.setCityId(cityId);
            districtDialog.setListener(districtListener);
        }
    }

    private void openCityPicker() {
        // The chosen city comes back in onActivityResult under ExtraKeys.REQUEST_SELECT_CITY.
        UserController.getInstance().selectCity(this, ExtraKeys.REQUEST_SELECT_CITY);
    }

    private void showIndustryDialog() {
        // Built once with the service locator's category list and reused on later taps, so it
        // keeps its previous state between openings.
        if (industryDialog == null) {
            industryDialog = ServiceLocator.getInstance().getDialogFactory().createBizCategoryDialog(getActivity());
            industryDialog.setBizCategories(ServiceLocator.getInstance().getBizCategories());
            industryDialog.setListener(industryListener);
            industryDialog.setShowAllOption(true);
            industryDialog.setShowSubAllOption(true);
        }
        industryDialog.show();
    }

    private void showInvitationDialog() {
        // A new dialog is created on each tap, so no selection state carries over between
        // openings.
        invitationDialog = ServiceLocator.getInstance().getDialogFactory().createInvitationTypeDialog(getActivity(), new DialogItem("", null), 0);
        invitationDialog.setOnItemClickListener(invitationListener);
        invitationDialog.show();
    }

    private void showRangeDialog() {
        rangeDialog = ServiceLocator.getInstance().getDialogFactory().createRangeDialog(getActivity(), new DialogItem("", null), 0);
        rangeDialog.setOnItemClickListener(rangeListener);
        rangeDialog.show();
    }

    private void showTypeDialog() {
        rangeDialog = ServiceLocator.getInstance().getDialogFactory().createTransferTypeDialog(getActivity(), new DialogItem("", null), 0);
        rangeDialog.setOnItemClickListener(typeListener);
        rangeDialog.show();
    }

    /**
     * Both -2 and 0 map to ALL. An index outside -2 and 0 to 5 matches no case and leaves both the
     * label and searchParam's range unchanged.
     */
    private void applyRangeIndex(int index) {
        switch (index) {
            case -2:
                applyRange(OpportunityRange.ALL);
                break;
            case 0:
                applyRange(OpportunityRange.ALL);
                break;
            case 1:
                applyRange(OpportunityRange.UNCHARGES);
                break;
            case 2:
                applyRange(OpportunityRange.CHARGES);
                break;
            case 3:
                applyRange(OpportunityRange.PUBLISH);
                break;
            case 4:
                applyRange(OpportunityRange.BUSINESS);
                break;
            case 5:
                applyRange(OpportunityRange.SERVICE);
                break;
        }
    }

    /**
     * Keeps the visible label and the numeric range value together; both the range dialog and
     * reset go through here.
     */
    private void applyRange(OpportunityRange range) {
        rangeView.setContentText(getString(range.getNameRes()));
        searchParam.setRange(range.getValue());
    }

    /**
     * Besides the numeric type, the label is stored in buildingName, which is the field fillViews
     * reads to restore the type row.
     */
    private void applyTransferType(TransferType range) {
        typeView.setContentText(getString(range.getNameRes()));
        searchParam.setType(range.getValue());
        searchParam.setBuildingName(getString(range.getNameRes()));
    }

    /**
     * 0 shows "全部"; any other value shows "邀约待处理" and is stored as the search mode as it is.
     */
    private void applyInvitationType(int range) {
        searchParam.setSearchMode(range);
        invitationTypeView.setContentText(range == 0 ? "全部" : "邀约待处理");
    }

    private void hideKeyboardAndFinish() {
        // The keyboard is hidden before finishing; the button serves only as the view that
        // supplies the window token.
        KeyboardUtil.hideSoftInput(activity, confirmButton);
        finishActivity();
    }

    private void onConfirm() {
        // Nothing is submitted while validateInput returns false; by then it has already shown a
        // toast explaining why.
        if (validateInput()) {
            KeyboardUtil.hideSoftInput(activity, confirmButton);
            submitSearch();
        }
    }

    private void onReset() {
        // Each reset writes back the placeholder or default that fillViews expects. For example,
        // areaName receives the xwc_industry string, which fillViews shows as xw_all.
        applyRange(OpportunityRange.ALL);
        industryView.setContentText(getString(R.string.xw_all));
        searchParam.setAreaName(getString(R.string.xwc_industry));
        searchParam.setIndustryId(-2);
        // Reset returns to the device's current city from the location manager, not to the user's
        // profile city used in the field initializer.
        cityId = ServiceLocator.getInstance().getLocationManager().getCityId();
        cityName = ServiceLocator.getInstance().getLocationManager().getCityName();
        searchParam.setCityName(cityName);
        cityView.setContentText(cityName);
        districtView.setContentText("全城");
        searchParam.setRoadName(getString(R.string.xwc_district));
        searchParam.setDistrictId(-2);
        sortView.setContentText(getString(R.string.xw_enum_fromtype_default));
        searchParam.setRegionName(getString(R.string.xwc_sort));
        searchParam.setOrderBy(1);

        minAreaEdit.setText("");
        maxAreaEdit.setText("");
        // The remark gets the xwc_area text in place of a "min-max平米" range, and -2 for both
        // bounds keeps the area boxes empty on the next fillViews.
        searchParam.setRemark(getString(R.string.xwc_area));
        searchParam.setMinArea(-2);
        searchParam.setMaxArea(-2);
        // The rent fields are only cleared here; submitSearch turns empty rent boxes into -2 for
        // both bounds.
        minRentEdit.setText("");
        maxRentEdit.setText("");


        applyInvitationType(0);
        publisherEdit.setContentText("");

        // 转租类型
        if (PluginType.TransferShop.getValue().equals(pluginId))
            applyTransferType(TransferType.Unknown);
    }

    /**
     * Each call shows at most one toast, and the first failing rule wins, in this order: area pair
     * complete, area min not above max, rent pair complete, rent min not above max, publisher
     * number valid. The rent and mobile checks appear twice so they run whether or not both area
     * boxes are filled.
     */
    private boolean validateInput() {

        boolean result = false;
        if (TextUtils.isEmpty(minAreaEdit.getText().toString().trim()) && !TextUtils.isEmpty(maxAreaEdit.getText().toString().trim())) {
            ToastManager.getInstance().show("请填写最小面积");
        } else if (!TextUtils.isEmpty(minAreaEdit.getText().toString().trim()) && TextUtils.isEmpty(maxAreaEdit.getText().toString().trim())) {
            ToastManager.getInstance().show("请填写最大面积");
        } //判断最大面积是否小于最小面积
        else if (!TextUtils.isEmpty(minAreaEdit.getText().toString().trim()) && !TextUtils.isEmpty(maxAreaEdit.getText().toString().trim())) {

            // Integer.valueOf throws NumberFormatException for text that does not parse as an int,
            // so this relies on the area boxes holding whole numbers.
            Integer areaMin = Integer.valueOf(minAreaEdit.getText().toString().trim());
            Integer areaMax = Integer.valueOf(maxAreaEdit.getText().toString().trim());

            // Equal values pass; for example, 50 and 50 give a valid single-value range.
            if (areaMin > areaMax) {
                minAreaEdit.setFocusable(true);
                minAreaEdit.setSelection(0);
                ToastManager.getInstance().show("最大面积不能小于最小面积");
            } else if (TextUtils.isEmpty(minRentEdit.getText().toString().trim()) && !TextUtils.isEmpty(maxRentEdit.getText().toString().trim())) {
                ToastManager.getInstance().show("请填写最小租金");
            } else if (!TextUtils.isEmpty(minRentEdit.getText().toString().trim()) && TextUtils.isEmpty(maxRentEdit.getText().toString().trim())) {
                ToastManager.getInstance().show("请填写最大租金");
            } //判断最大租金是否小于最小租金
            else if (!TextUtils.isEmpty(minRentEdit.getText().toString().trim()) && !TextUtils.isEmpty(maxRentEdit.getText().toString().trim())) {

                BigDecimal priceMin = new BigDecimal(minRentEdit.getText().toString().trim());
                BigDecimal priceMax = new BigDecimal(maxRentEdit.getText().toString().trim());

                // compareTo ignores scale, so "10" and "10.00" count as equal and pass.
                if (priceMin.compareTo(priceMax) > 0) {
                    minRentEdit.setFocusable(true);
                    minRentEdit.setSelection(0);
                    ToastManager.getInstance().show("最大租金不能小于最小租金");
                }
                //判断录单人手机号是否正确
                else if (!TextUtils.isEmpty(publisherEdit.getContent().toString().trim()) && !DateUtils.isMobileNumber(publisherEdit.getContent().toString().trim())) {
                    ToastManager.getInstance().show("请填写正确的手机号码");
                } else {
                    result = true;
                }

            }
            //判断录单人手机号是否正确
            else if (!TextUtils.isEmpty(publisherEdit.getContent().toString().trim()) && !DateUtils.isMobileNumber(publisherEdit.getContent().toString().trim())) {
                ToastManager.getInstance().show("请填写正确的手机号码");
            } else {
                result = true;
            }

        } else if (TextUtils.isEmpty(minRentEdit.getText().toString().trim()) && !TextUtils.isEmpty(maxRentEdit.getText().toString().trim())) {
            ToastManager.getInstance().show("请填写最小租金");
        } else if (!TextUtils.isEmpty(minRentEdit.getText().toString().trim()) && TextUtils.isEmpty(maxRentEdit.getText().toString().trim())) {
            ToastManager.getInstance().show("请填写最大租金");
        } //判断最大租金是否小于最小租金
        else if (!TextUtils.isEmpty(minRentEdit.getText().toString().trim()) && !TextUtils.isEmpty(maxRentEdit.getText().toString().trim())) {

            BigDecimal priceMin = new BigDecimal(minRentEdit.getText().toString().trim());
            BigDecimal priceMax = new BigDecimal(maxRentEdit.getText().toString().trim());

            if (priceMin.compareTo(priceMax) > 0) {
                minRentEdit.setFocusable(true);
                minRentEdit.setSelection(0);
                ToastManager.getInstance().show("最大租金不能小于最小租金");
            }

            //判断录单人手机号是否正确
            else if (!TextUtils.isEmpty(publisherEdit.getContent().toString().trim()) && !DateUtils.isMobileNumber(publisherEdit.getContent().toString().trim())) {
                ToastManager.getInstance().show("请填写正确的手机号码");
            } else {
                result = true;
            }

        } else if (!TextUtils.isEmpty(publisherEdit.getContent().toString().trim()) && !DateUtils.isMobileNumber(publisherEdit.getContent().toString().trim())) {
            ToastManager.getInstance().show("请填写正确的手机号码");
        } else {
            result = true;
        }


        return result;

    }

    private void submitSearch() {
        // cityId is copied in only at submit time; until then, the picker and reset change only
        // the field and searchParam's city name.
        searchParam.setCityId(cityId);

        // A non-empty keyword forces search mode 0, overriding any invitation filter chosen in the
        // dialog.
        if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
            searchParam.setKeyword(searchEdit.getText().toString().trim());
            searchParam.setSearchMode(0);
        } else {
            searchParam.setKeyword("");
        }

        // 按距离排序时带上当前位置
        if (PluginType.TransferShop.getValue().equals(pluginId) && searchParam.getOrderBy() == 2) {
            searchParam.setLatitude(ServiceLocator.getInstance().getLocationManager().getLatitude());
            searchParam.setLongitude(ServiceLocator.getInstance().getLocationManager().getLongitude());
        }

        // Searching by publisher mobile also forces search mode 0, just as a keyword does.
        if (!TextUtils.isEmpty(publisherEdit.getContent().toString().trim())) {
            searchParam.setOwnerMobile(publisherEdit.getContent().toString().trim());
            searchParam.setSearchMode(0);
        } else {
            searchParam.setOwnerMobile("");
        }

        if (!TextUtils.isEmpty(minAreaEdit.getText().toString().trim()) && !TextUtils.isEmpty(maxAreaEdit.getText().toString().trim())) {
            searchParam.setMinArea(Integer.valueOf(minAreaEdit.getText().toString().trim()));
            searchParam.setMaxArea(Integer.valueOf(maxAreaEdit.getText().toString().trim()));
            // Integer.valueOf drops leading zeros, so entries "050" and "100" are stored as 50 and
            // 100 with the remark "50-100平米".
            searchParam.setRemark(Integer.valueOf(minAreaEdit.getText().toString().trim()) + "-" + Integer.valueOf(maxAreaEdit.getText().toString().trim()) + "平米");
        } else {
            searchParam.setMinArea(-2);
            searchParam.setMaxArea(-2);
        }

        // Rent is scaled by 100 before storing, and longValue drops any remaining fraction. For
        // example, 12.345 becomes 1234.5 and is stored as 1234.
        if (!TextUtils.isEmpty(minRentEdit.getText().toString().trim()) && !TextUtils.isEmpty(maxRentEdit.getText().toString().trim())) {
            BigDecimal minPrice = new BigDecimal(minRentEdit.getText().toString().trim());
            BigDecimal maxPrice = new BigDecimal(maxRentEdit.getText().toString().trim());
            BigDecimal div = new BigDecimal(100);
            BigDecimal minRent = minPrice.multiply(div);
            BigDecimal maxRent = maxPrice.multiply(div);
            searchParam.setMinRent(minRent.longValue());
            searchParam.setMaxRent(maxRent.longValue());
        } else {
            searchParam.setMinRent(-2L);
            searchParam.setMaxRent(-2L);
        }
        Intent intent = new Intent();
        intent.putExtra("search_param", searchParam);
        // The result code tells the caller which list the parameters belong to: the transfer
        // result for the transfer plugin, the siting result otherwise.
        getActivity().setResult(PluginType.TransferShop.getValue().equals(pluginId) ? RequestCodes.TRANSFER_FILTER_RESULT : RequestCodes.SITING_FILTER_RESULT, intent);
        getActivity().finish();
    }

    private OnDialogItemClickListener sortListener = new OnDialogItemClickListener() {
        @Override
        public void onItemClick(DialogInterface dialog, int which, long itemId, DialogItem item) {
            switch (which) {
                case 0:
                    sortView.setContentText(getString(R.string.xwc_search_default_sort));
                    searchParam.setOrderBy(1);
                    break;
                case 1:
                    sortView.setContentText(getString(R.string.xwc_search_nearest_distance));
                    searchParam.setOrderBy(2);
                    break;
                case 2:
                    sortView.setContentText(getString(R.string.xwc_search_latest_release));
                    searchParam.setOrderBy(3);
                    break;
                case 3:
                    sortView.setContentText(getString(R.string.xwc_search_recent_refresh));
                    searchParam.setOrderBy(4);
                    break;
                case 4:
                    sortView.setContentText(getString(R.string.xw_transfer_empty_yes));
                    searchParam.setOrderBy(5);
                    break;
                default:
                    break;
            }

            // The label just shown is stored in regionName, which fillViews reads to restore the
            // sort row. An unmatched position leaves both the label and orderBy as they were.
            searchParam.setRegionName(sortView.getContent());
        }
    };

    private OnDialogItemClickListener shopSortListener = new OnDialogItemClickListener() {
        @Override
        public void onItemClick(DialogInterface dialog, int which, long itemId, DialogItem item) {
            switch (which) {
                case 0:
                    sortView.setContentText(getString(R.string.xwc_search_default_sort));
                    searchParam.setOrderBy(1);
                    break;
                case 1:
                    sortView.setContentText(getString(R.string.xwc_search_latest_release));
                    searchParam.setOrderBy(2);
                    break;
                case 2:
                    sortView.setContentText(getString(R.string.xwc_search_recent_refresh));
                    searchParam.setOrderBy(3);
                    break;
                default:
                    break;
            }

            searchParam.setRegionName(sortView.getContent());
        }
    };

    private DistrictDialog.DistrictListener districtListener = new DistrictDialog.DistrictListener() {
        @Override
        public void onSelected(District parent, District district) {
            // When the parent is "全城", the label is just "全城". A child whose name contains "全" is
            // shown alone, and otherwise the parent and child names are combined with
            // DateUtils.join.
            String districtText = parent.getName().equals("全城") ? "全城" : district.getName().contains("全") ? district.getName() : DateUtils.join(new String[]{parent.getName(), district.getName()});
            districtView.setContentText(districtText);
            // The child district's id is stored in every case, and the composed label goes to
            // roadName for fillViews to restore.
            searchParam.setDistrictId(district.getId());
            selectedDistrict = district;
            selectedParentDistrict = parent;
            searchParam.setRoadName(districtView.getContent());
        }

        @Override
        public void onCancel() {
            // 取消按钮操作
        }
    };


    private OnDialogItemClickListener rangeListener = new OnDialogItemClickListener() {
        @Override
        public void onItemClick(DialogInterface dialog, int which, long itemId, DialogItem item) {
            // Dialog positions 0 to 5 map to the same ranges as indexes 0 to 5 in applyRangeIndex,
            // so a stored range restores to the same label.
            switch (which) {
                case 0:
                    applyRange(OpportunityRange.ALL);
                    break;
                case 1:
                    applyRange(OpportunityRange.UNCHARGES);
                    break;
                case 2:
                    applyRange(OpportunityRange.CHARGES);
                    break;
                case 3:
                    applyRange(OpportunityRange.PUBLISH);
                    break;
                case 4:
                    applyRange(OpportunityRange.BUSINESS);
                    break;
                case 5:
                    applyRange(OpportunityRange.SERVICE);
                    break;
                default:
                    break;
            }
        }
    };

    private BizCategoryDialog.BizCategoryListener industryListener = new BizCategoryDialog.BizCategoryListener() {
        @Override
        public void onSelected(BizCategory parent, BizCategory child) {
            // Uses the same labelling rule as the district dialog, with "全部分类" as the top-level
            // catch-all that is shown as "全部".
            String industryText = parent.getName().equals("全部分类") ? "全部" : child.getName().contains("全") ? child.getName() : DateUtils.join(new String[]{parent.getName(), child.getName()});
            industryView.setContentText(industryText);
            selectedSubCategory = child;
            selectedCategory = parent;
            // When the parent is "全部分类", the parent's id is sent; otherwise the child's id is
            // sent. The label is kept in areaName.
            searchParam.setIndustryId(parent.getName().equals("全部分类") ? parent.getId() : child.getName().contains("全") ? child.getId() : child.getId());
            searchParam.setAreaName(industryView.getContent());
        }

        @Override
        public void onCancel() {
            // cancel
        }
    };

    private OnDialogItemClickListener typeListener = new OnDialogItemClickListener() {
        @Override
        public void onItemClick(DialogInterface dialog, int which, long itemId, DialogItem item) {
            // Positions 0 to 2 map to Unknown, Transfer and Rent; this listener is attached only
            // by showTypeDialog, which is reachable from the transfer-only type row.
            switch (which) {
                case 0:
                    applyTransferType(TransferType.Unknown);
                    break;
                case 1:
                    applyTransferType(TransferType.Transfer);
                    break;
                case 2:
                    applyTransferType(TransferType.Rent);
                    break;
                default:
                    break;
            }
        }
    };

    private OnDialogItemClickListener invitationListener = new OnDialogItemClickListener() {
        @Override
        public void onItemClick(DialogInterface dialog, int which, long itemId, DialogItem item) {
            // Only positions 0 and 1 are handled; any other position leaves the current search
            // mode as it is.
            switch (which) {
                case 0:
                    applyInvitationType(0);
                    break;
                case 1:
                    applyInvitationType(1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // city_id falls back to 0 if the extra is missing. A new city invalidates the district
        // choice, so the district label is cleared and the id and road name go back to their reset
        // values.
        if (requestCode == ExtraKeys.REQUEST_SELECT_CITY && null != intent) {
            int cityId = intent.getIntExtra("city_id", 0);
            String cityName = intent.getStringExtra("city_name");
            this.cityId = cityId;
            this.cityName = cityName;
            searchParam.setCityName(this.cityName);
            cityView.setContentText(this.cityName);
            // The dialog must exist before setCityId is called below, so it is created here if the
            // user has not opened it yet.
            ensureDistrictDialog();
            selectedDistrict = null;
            selectedParentDistrict = null;
            districtView.setContentText("");
            searchParam.setDistrictId(-2);
            searchParam.setRoadName(getString(R.string.xwc_district));
            districtDialog.setCityId(cityId);
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

}
