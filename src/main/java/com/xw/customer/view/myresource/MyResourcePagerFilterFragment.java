/*
 * Edits a resource search filter for a results screen. It reads a MyResourceQueryBean from the
 * activity's parameter bundle under "key_query_bean" and shows its values in several controls:
 * radio groups, an area grid or custom min/max inputs, and industry, city, district and status
 * pickers. When the user confirms, it writes the choices back into the same bean and returns it as
 * the activity result. The page mode from ExtraKeys.RESOURCE_TYPE picks the title, whether the
 * validity group shows, and which plugin's city list is requested. The city list arrives later
 * through ResourceController and feeds the city dialog, and choosing a real city enables the
 * district picker for that city. Selections live in fields until confirm copies them into the
 * bean, while reset clears only the on-screen state.
 */
package com.xw.customer.view.myresource;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.SimpleListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.district.District;
import com.xw.base.util.KeyboardUtil;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.bean.DistrictBean;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.NoScrollGridView;
import com.xw.common.widget.dialog.BizCategoryDialog;
import com.xw.common.widget.dialog.CityDialog;
import com.xw.common.widget.dialog.DistrictDialog;
import com.xw.common.widget.dialog.SelectWheelOneLineDialog;
import com.xw.common.widget.dialog.SingleChoiceDialogs;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.protocolbean.myresource.MyResourceQueryBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.myresource.MyResourceCityListData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the click listener and the grid item listener, so onClick dispatches on the clicked
 * view by identity against the injected fields.
 */
public class MyResourcePagerFilterFragment extends BaseViewFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    @ViewInject(id = R.id.xwc_TitleBarView_leftArea)
    private RelativeLayout backArea;
    @ViewInject(id = R.id.xwc_tv_title)
    private TextView titleView;
    @ViewInject(id = R.id.xwc_reset)
    private TextView resetButton;
    @ViewInject(id = R.id.xwc_confirm)
    private TextView confirmButton;
    @ViewInject(id = R.id.xwc_tv_label_is_validity)
    private TextView validityLabel;
    @ViewInject(id = R.id.xwc_rg_order_by)
    private RadioGroup orderByGroup;
    @ViewInject(id = R.id.xwc_rg_validity)
    private RadioGroup validityGroup;
    @ViewInject(id = R.id.xwc_rb_industry)
    private RadioButton industryRadio;
    @ViewInject(id = R.id.xwc_rb_city)
    private RadioButton cityRadio;
    @ViewInject(id = R.id.xwc_rb_district)
    private RadioButton districtRadio;
    @ViewInject(id = R.id.xwc_rb_status)
    private RadioButton statusRadio;
    @ViewInject(id = R.id.xwc_gv_area)
    private NoScrollGridView areaGrid;
    @ViewInject(id = R.id.et_area_min)
    private EditText areaMinEdit;
    @ViewInject(id = R.id.et_area_max)
    private EditText areaMaxEdit;
    @ViewInject(id = R.id.tv_area_separator)
    private TextView areaSeparator;
    @ViewInject(id = R.id.tv_area_custom)
    private TextView customAreaView;

    /**
     * Read from the bundle. Values 0 to 3 are handled in updateTitle and onViewCreatedComplete;
     * any other value leaves the title unchanged and requests no city list.
     */
    private int pageMode;
    /**
     * True while the min/max inputs are shown. In this mode getSelectedArea reads the inputs;
     * otherwise it reads the grid's checked item.
     */
    private boolean customAreaMode = false;
    private FragmentActivity activity = null;
    /**
     * Presets parsed from the xwc_resource_area string array, kept in the grid's item order, so a
     * grid position indexes straight into this list.
     */
    private List<AreaOption> areaOptions = new ArrayList<>();
    /**
     * Replaced by the bean from the bundle when one is present. Confirm mutates this instance and
     * sends it back, so fields the screen never touches pass through unchanged.
     */
    private MyResourceQueryBean queryBean = new MyResourceQueryBean();
    /**
     * Current picks. Null means no choice, and confirm then writes the "any" value for that field
     * (-1, or 0 for district).
     */
    private DistrictBean selectedCity;
    private BizCategory selectedIndustry;
    private SelectWheelOneLineDialog.Item selectedStatus;
    private BizCategory parentIndustry;
    private District selectedDistrict;
    private District parentDistrict;
    private CityDialog cityDialog;
    private DistrictDialog districtDialog;
    private BizCategoryDialog industryDialog;
    private SelectWheelOneLineDialog<SelectWheelOneLineDialog.Item> statusDialog;

    /**
     * Marks the min input activated whenever it holds text, so its look can follow whether a bound
     * is typed. The max watcher below does the same for the max input.
     */
    private TextWatcher minAreaWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            areaMinEdit.setActivated(s.length() > 0);
        }
    };

    private TextWatcher maxAreaWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            areaMaxEdit.setActivated(s.length() > 0);
        }
    };

    @Override
    public View onCreateContentView(LayoutInflater layoutinflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutinflater.inflate(R.layout.xwc_frag_my_resource_pager_filter, null);
        // The mode must be read before initViews, because updateTitle there switches on it.
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            MyResourceQueryBean info = bundle.getParcelable("key_query_bean");
            if (info != null) {
                queryBean = info;
            }
            pageMode = bundle.getInt(ExtraKeys.RESOURCE_TYPE);
        }

        // Order matters here. Views are injected and area presets loaded before listeners are
        // bound and before restoreQuery, which checks grid items by index and fills the inputs
        // from the bean.
        initViews(view);
        bindListeners();
        restoreQuery();
        hideTitleBar();
        return view;
    }

    private void hideValidityFilter() {
        validityLabel.setVisibility(View.GONE);
        validityGroup.setVisibility(View.GONE);
    }

    private void initViews(View view) {
        // Binds every @ViewInject field to the inflated view; all later code assumes these fields
        // are set.
        ViewInjector.inject(this, view);
        activity = getActivity();

        updateTitle();

        areaOptions.clear();
        String areas[] = activity.getResources().getStringArray(R.array.xwc_resource_area);
        for (int i = 0; i < areas.length; i++) {
            // Each entry is expected as "min|max|label". Entries that do not split into exactly
            // three parts are skipped, and ones whose bounds are not integers are logged and
            // skipped, so the grid can hold fewer items than the array.
            String[] option = areas[i].split("\\|");
            if (option != null && option.length == 3) {
                try {
                    AreaOption areaOption = new AreaOption(Integer.parseInt(option[0]), Integer.parseInt(option[1]), option[2]);
                    areaOptions.add(areaOption);
                } catch (Exception e) {
                    Logger.log(e);
                }
            }
        }

        areaGrid.setAdapter(new AreaAdapter(activity, areaOptions));
        // Single choice lets getCheckedItemPosition report the one checked preset, or -1 when none
        // is checked.
        areaGrid.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
    }

    private void updateTitle() {
        // Modes 0 and 1 get their own titles. Modes 2 and 3 share a generic title and also hide
        // the validity filter.
        switch (pageMode) {
            case 0:
                titleView.setText(R.string.xwc_my_resource_filter_transer);
                break;
            case 1:
                titleView.setText(R.string.xwc_my_resource_filter_siting);
                break;
            case 2:
            case 3:
                titleView.setText(R.string.xwc_resource_filter);
                hideValidityFilter();
                break;
        }
    }

    /**
     * The district radio is not bound here. Its click listener is attached only once a city with a
     * non-zero code is set, in updateDistrictState or restoreQuery.
     */
    private void bindListeners() {
        customAreaView.setOnClickListener(this);
        areaMinEdit.addTextChangedListener(minAreaWatcher);
        areaMaxEdit.addTextChangedListener(maxAreaWatcher);
        areaGrid.setOnItemClickListener(this);
        industryRadio.setOnClickListener(this);
        statusRadio.setOnClickListener(this);
        cityRadio.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        backArea.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void restoreQuery() {
        // An unknown stored value maps to -1, and RadioGroup.check(-1) clears the group, so a bean
        // with no order or validity shows nothing checked.
        orderByGroup.check(orderByIdFromValue(queryBean.getOrderBy()));
        validityGroup.check(validityIdFromValue(queryBean.getValidity()));

        boolean auto = false;
        // A preset is restored only when both bounds match exactly, and the loop stops at the
        // first match. For example, a bean with min 50 and max 100 checks the preset parsed from
        // "50|100|…".
        for (int i = 0; i < areaOptions.size(); i++) {
            AreaOption option = areaOptions.get(i);
            if (option.minArea == queryBean.getMinArea() && option.maxArea == queryBean.getMaxArea()) {
                areaGrid.setItemChecked(i, true);
                auto = true;
                break;
            }
        }
        // With no preset match, non-negative bounds are shown as a custom range. A negative min,
        // the "no area" value confirm writes, leaves the grid unchecked and the inputs hidden.
        if (!auto && queryBean.getMinArea() >= 0 && queryBean.getMaxArea() >= 0) {
            showCustomArea();
            areaMinEdit.setText(queryBean.getMinArea() + "");
            areaMaxEdit.setText(queryBean.getMaxArea() + "");
        }

        // The industry name is carried in the bean's address field, matching what confirm writes.
        // A negative id means no industry and resets the radio.
        selectedIndustry = new BizCategory(queryBean.getIndustryId(), queryBean.getAddress());
        if (selectedIndustry.getId() >= 0) {
            industryRadio.setText(selectedIndustry.getName());
            industryRadio.setChecked(true);
        } else {
            clearIndustry();
        }

        // Likewise, the city name travels in the contact field, and a negative code means no city.
        selectedCity = new DistrictBean(queryBean.getCityId(), queryBean.getContact());
        if (selectedCity.getCode() >= 0) {
            cityRadio.setText(selectedCity.getName());
            cityRadio.setChecked(true);
        } else {
            clearCity();
        }
        // Must run before the district is restored, because updateDistrictState clears the
        // district; running it afterwards would wipe the restored selection.
        updateDistrictState();

        selectedDistrict = new District(queryBean.getDistrictId(), queryBean.getTitle());
        // District uses 0 as "none", which is what confirm writes, so only positive ids are
        // restored.
        if (selectedDistrict.getId() > 0) {
            districtRadio.setText(selectedDistrict.getName());
            districtRadio.setChecked(true);
        } else {
            // clearDistrict also disables the radio and drops its listener. When a real city is
            // set, the radio is re-enabled here so the user can still pick a district.
            clearDistrict();
            if (selectedCity != null) {
                if (selectedCity.getCode() > 0) {
                    districtRadio.setOnClickListener(this);
                    districtRadio.setEnabled(true);
                }
            }

        }

        // The status label is stored in the bean's description field, and a negative id means no
        // status.
        selectedStatus = new SelectWheelOneLineDialog.Item(queryBean.getStatus(), queryBean.getDescription());
        if (selectedStatus.id >= 0) {
            statusRadio.setText(selectedStatus.name);
            statusRadio.setChecked(true);
        } else {
            clearStatus();
        }
    }

    private void clearStatus() {
        selectedStatus = null;
        statusRadio.setText(R.string.xwc_common_state);
        statusRadio.setChecked(false);
    }

    private void clearCity() {
        cityRadio.setText(R.string.xwc_publish_city);
        cityRadio.setActivated(false);
        cityRadio.setChecked(false);
        selectedCity = null;
    }

    private void clearIndustry() {
        industryRadio.setText(R.string.xwc_industry);
        industryRadio.setActivated(false);
        industryRadio.setChecked(false);
        selectedIndustry = null;
        parentIndustry = null;
    }

    /**
     * Prepends an entry with code 0 to the received list itself. updateDistrictState treats code 0
     * as no specific city, so picking it keeps the district picker disabled. The dialog is built
     * once and later only receives the new list.
     */
    private void showCityDialog(List<DistrictBean> cities) {
        cities.add(0, new DistrictBean(0, "全部"));
        if (cityDialog == null) {
            cityDialog = ServiceLocator.getInstance().getDialogFactory().createCityDialog(activity, cities);
        } else {
            cityDialog.setCities(cities);
        }
        cityDialog.setSelectListener(cityListener);
        // A tap on a RadioButton checks it. If the dialog is cancelled and nothing was ever
        // chosen, this unchecks the radio again, so a checked radio always means a real selection.
        cityDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (selectedCity == null) {
                    cityRadio.setChecked(false);
                }
            }
        });
    }

    @Override
    protected void onRegisterControllerActions() {
        // Registers for the city-list action so its results reach updateViewWithSuccessData.
        super.registerControllerAction(ResourceController.getInstance(), ActionType.MyResource_City_List);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
        showNormalView();
        // Modes 0 and 3 request cities for the transfer-shop plugin, and modes 1 and 2 for the
        // find-shop plugin. The answer arrives asynchronously, so the city dialog does not exist
        // until then and a tap on the city radio before that does nothing.
        switch (pageMode) {
            case 0:
            case 3:
                ResourceController.getInstance().requestCityList(PluginType.TransferShop.getValue());
                break;
            case 1:
            case 2:
                ResourceController.getInstance().requestCityList(PluginType.FindShop.getValue());
                break;
        }
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData response, Bundle savedInstanceState) {
        if (ActionType.MyResource_City_List.matches(actionType)) {
            if (response instanceof MyResourceCityListData) {
                List<DistrictBean> cities = ((MyResourceCityListData) response).getCityList();
                // With no cities there is nothing to filter by, so both the city and district
                // radios are hidden.
                if (cities == null || cities.size() == 0) {
                    cityRadio.setVisibility(View.GONE);
                    districtRadio.setVisibility(View.GONE);
                    return;
                }
                showCityDialog(cities);
                cityRadio.setVisibility(View.VISIBLE);
                districtRadio.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errInfo, Bundle savedInstanceState) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking a preset switches back to list mode. Any text left in the custom inputs stays
        // but is ignored by getSelectedArea.
        areaGrid.setItemChecked(position, true);
        showAreaList();
    }

    private void showAreaList() {
        areaMinEdit.setVisibility(View.GONE);
        areaMaxEdit.setVisibility(View.GONE);
        areaSeparator.setVisibility(View.GONE);
        customAreaView.setVisibility(View.VISIBLE);
        customAreaMode = false;
    }

    private void showCustomArea() {
        areaMinEdit.setVisibility(View.VISIBLE);
        areaMaxEdit.setVisibility(View.VISIBLE);
        areaSeparator.setVisibility(View.VISIBLE);
        customAreaView.setVisibility(View.GONE);
        customAreaMode = true;
        // Unchecks the preset so that list mode and custom mode never both carry a selection.
        clearAreaSelection();
    }

    private void clearAreaSelection() {
        int index = areaGrid.getCheckedItemPosition();
        if (-1 != index) {
            areaGrid.setItemChecked(index, false);
        }
    }

    /**
     * Used as the industry dialog's cancel callback and mirrored in industryListener.onCancel. If
     * the user backs out without ever picking, the radio checked by the tap is unchecked again.
     */
    private DialogInterface.OnCancelListener industryDismiss = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            if (selectedIndustry == null) {
                industryRadio.setChecked(false);
            }
        }
    };

    private DialogInterface.OnCancelListener districtDismiss = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            if (selectedDistrict == null) {
                districtRadio.setChecked(false);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v == customAreaView) {
            showCustomArea();
        } else if (v == industryRadio) {
            // The industry dialog is built on first use and then reused, keeping its configuration
            // and listeners.
            if (industryDialog == null) {
                industryDialog = ServiceLocator.getInstance().getDialogFactory().createBizCategoryDialog(activity);
                industryDialog.setBizCategories(ServiceLocator.getInstance().getBizCategories());
                industryDialog.setListener(industryListener);
                industryDialog.setOnCancelListener(industryDismiss);
                industryDialog.setShowAllOption(true);
                industryDialog.setShowSubCategory(true);
            }
            industryDialog.show();
        } else if (v == cityRadio) {
            if (cityDialog != null) {
                cityDialog.show();
            }
        } else if (v == resetButton) {
            // Reset changes only the screen and the selection fields; queryBean itself is
            // untouched until confirm.
            orderByGroup.clearCheck();
            validityGroup.clearCheck();

            showAreaList();
            clearAreaSelection();
            clearIndustry();
            clearCity();
            clearDistrict();
            clearStatus();
        } else if (v == backArea) {
            // Leaves without calling setResult here, so the edits on this screen are not sent
            // back.
            finishActivity();
        } else if (v == confirmButton) {
            KeyboardUtil.hideSoftInput(activity, confirmButton);
            queryBean.setOrderBy(getOrderByValue());
            queryBean.setValidity(getValidityValue());

            AreaOption selectedArea = getSelectedArea();
            // Rejects a range whose max is below a positive min; for example, custom 100 and 50
            // shows the area hint and keeps the page open. An empty max parses as -1, so min 80
            // with no max is also rejected, while min 0 with no max passes.
            if (selectedArea.maxArea < selectedArea.minArea && selectedArea.minArea > 0) {
                ToastManager.getInstance().show(R.string.xwc_publish_area_hint);
                return;
            }
            // Only a range with both bounds non-negative is stored. Anything else, such as no
            // preset and no custom input (-1, -1), becomes min -1 and max 0, which restoreQuery
            // reads as no area.
            if (selectedArea.minArea >= 0 && selectedArea.maxArea >= 0) {
                queryBean.setMinArea(selectedArea.minArea);
                queryBean.setMaxArea(selectedArea.maxArea);
            } else {
                queryBean.setMinArea(-1);
                queryBean.setMaxArea(0);
            }

            if (selectedIndustry != null) {
                queryBean.setIndustryId(selectedIndustry.getId());
                queryBean.setAddress(selectedIndustry.getName());
            } else {
                queryBean.setIndustryId(-1);
                queryBean.setAddress("");
            }

            if (selectedCity != null) {
                queryBean.setCityId(selectedCity.getCode());
                queryBean.setContact(selectedCity.getName());
            } else {
                queryBean.setCityId(-1);
                queryBean.setContact("");
            }

            if (selectedDistrict != null) {
                queryBean.setDistrictId(selectedDistrict.getId());
                queryBean.setTitle(selectedDistrict.getName());
            } else {
                queryBean.setDistrictId(0);
                queryBean.setTitle("");
            }

            if (selectedStatus != null) {
                queryBean.setStatus(selectedStatus.id);
                queryBean.setDescription(selectedStatus.name);
            } else {
                queryBean.setStatus(-1);
                queryBean.setDescription("");
            }
            // The bean goes back under the same key it was read from, so the caller can feed it
            // straight into this screen again.
            Intent data = new Intent();
            data.putExtra("key_query_bean", queryBean);
            activity.setResult(Activity.RESULT_OK, data);
            finishActivity();

        } else if (v == districtRadio) {
            if (districtDialog != null) {
                districtDialog.show();
            }
        } else if (v == statusRadio) {
            if (statusDialog == null) {
                // The status dialog is created once and reused; its listener stores the picked
                // item in selectedStatus.
                statusDialog = ServiceLocator.getInstance().getDialogFactory().createStatusDialog(activity);
                statusDialog.setSelectListener(statusListener);
            }
            statusDialog.show();
        }
    }

    /**
     * Returns the "none" option (-1, -1) in two cases: in list mode when no preset is checked, and
     * in custom mode when both inputs are empty. A blank or non-numeric input parses as -1 for
     * that bound only.
     */
    private AreaOption getSelectedArea() {
        AreaOption option = new AreaOption(-1, -1, "");
        if (customAreaMode) {
            int min = -1;
            int max = -1;
            try {
                min = Integer.parseInt(areaMinEdit.getText().toString());
            } catch (Exception e) {
                Logger.log(e);
            }
            try {
                max = Integer.parseInt(areaMaxEdit.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            option = new AreaOption(min, max, "");
        } else {
            int selectedIndex = areaGrid.getCheckedItemPosition();
            if (selectedIndex >= 0 && selectedIndex < areaOptions.size()) {
                option = this.areaOptions.get(selectedIndex);
            }
        }
        return option;
    }

    /**
     * Maps the checked validity button to its stored value: need-confirm 0, valid 1, invalid 2,
     * complete 3, and -1 when none is checked. validityIdFromValue is its inverse, so the two must
     * change together.
     */
    private int getValidityValue() {
        int status = -1;

        switch (validityGroup.getCheckedRadioButtonId()) {
            case R.id.xwc_rb_validity_need_confirm:
                status = 0;
                break;
            case R.id.xwc_rb_validity_complete:
                status = 3;
                break;
            case R.id.xwc_rb_validity_valid:
                status = 1;
                break;
            case R.id.xwc_rb_validity_invalid:
                status = 2;
                break;
            case -1:
            default:
        }

        return status;
    }

    private int validityIdFromValue(int value) {
        int id = -1;
        switch (value) {
            case 0:
                id = R.id.xwc_rb_validity_need_confirm;
                break;
            case 1:
                id = R.id.xwc_rb_validity_valid;
                break;
            case 2:
                id = R.id.xwc_rb_validity_invalid;
                break;
            case 3:
                id = R.id.xwc_rb_validity_complete;
                break;
        }
        return id;
    }

    /**
     * Maps the checked order button to its stored value: distance 0, time 1, refresh 2, and -1
     * when none is checked. orderByIdFromValue below is the inverse.
     */
    private int getOrderByValue() {
        int orderType = -1;

        switch (orderByGroup.getCheckedRadioButtonId()) {
            case R.id.xwc_rb_by_time:
                orderType = 1;
                break;
            case R.id.xwc_rb_by_distance:
                orderType = 0;
                break;
            case R.id.xwc_rb_by_is_refresh:
                orderType = 2;
                break;
            case -1:
            default:
        }
        return orderType;
    }

    private int orderByIdFromValue(int value) {
        int id = -1;
        switch (value) {
            case 0:
                id = R.id.xwc_rb_by_distance;
                break;
            case 1:
                id = R.id.xwc_rb_by_time;
                break;
            case 2:
                id = R.id.xwc_rb_by_is_refresh;
                break;
        }
        return id;
    }

    // ××××××××××××××××××××××××××××× 地区 ××××××××××××××××××××××××××××××××××
    protected void updateDistrictState() {
        // Code 0 is the prepended all-cities entry, so only a real city enables the district
        // picker. The dialog is created once and re-pointed at each new city, and any earlier
        // district is cleared because it belonged to the previous city.
        if (selectedCity != null && selectedCity.getCode() != 0) {

            if (districtDialog == null) {
                districtDialog = ServiceLocator.getInstance().getDialogFactory().createDistrictDialog(getActivity());

                districtDialog.setListener(districtListener);
                districtDialog.setOnCancelListener(districtDismiss);
                districtDialog.setShowAllOption(true);
                districtDialog.setShowSubDistrict(true);
                districtDialog.setShowSubAllOption(false);
            }
            clearDistrict();
            districtRadio.setOnClickListener(this);
            districtRadio.setEnabled(true);
            districtDialog.setCityId((selectedCity.getCode()));
        } else {
            clearDistrict();
        }
    }

    /**
     * Besides clearing the selection, this disables the radio and removes its click listener, so
     * the district dialog cannot open until updateDistrictState or restoreQuery re-enables it.
     */
    private void clearDistrict() {
        districtRadio.setChecked(false);
        districtRadio.setOnClickListener(null);
        districtRadio.setEnabled(false);
        districtRadio.setText(R.string.xwc_district);
        selectedDistrict = null;
        parentDistrict = null;
    }

    /***************************************
     * 监听 AND 处理
     ****************************************/
    private SingleChoiceDialogs.SelectListener<DistrictBean> cityListener = new SingleChoiceDialogs.SelectListener<DistrictBean>() {

        @Override
        public void onSelected(DistrictBean bean) {
            try {
                // Setting a new city goes through updateDistrictState, which drops the district
                // picked for the previous city.
                selectedCity = bean;
                cityRadio.setText(selectedCity.getName());
                updateDistrictState();
            } catch (Exception e) {
                Logger.log(e);
            }
        }

        @Override
        public void onCancel() {
            if (selectedCity == null) {
                cityRadio.setChecked(false);
            }
        }
    };

    /**
     * Renders each preset's label into a radio-style cell. Checking is handled by the grid's
     * single-choice mode, not by this adapter.
     */
    private class AreaAdapter extends SimpleListAdapter<AreaOption> {

        public AreaAdapter(Context context, List<AreaOption> dataList) {
            super(context, dataList, R.layout.xwc_layout_filter_radiao_button);
        }

        @Override
        public void convert(ViewHolder holder, AreaOption item) {
            TextView textView = (TextView) holder.getView(R.id.xwc_rb_filter);
            textView.setText(item.label);
        }

    }

    private BizCategoryDialog.BizCategoryListener industryListener = new BizCategoryDialog.BizCategoryListener() {

        @Override
        public void onSelected(BizCategory parentIndustry, BizCategory selectedIndustry) {
            try {
                industryRadio.setText(selectedIndustry.getName());

                // The callback parameters shadow the fields of the same name, so the outer
                // instance is named explicitly to store them.
                MyResourcePagerFilterFragment.this.selectedIndustry = selectedIndustry;
                MyResourcePagerFilterFragment.this.parentIndustry = parentIndustry;
            } catch (Exception e) {
                Logger.log(e);
            }
        }

        @Override
        public void onCancel() {
            if (MyResourcePagerFilterFragment.this.selectedIndustry == null) {
                industryRadio.setChecked(false);
            }
        }
    };

    private DistrictDialog.DistrictListener districtListener = new DistrictDialog.DistrictListener() {

        @Override
        public void onSelected(District parent, District district) {
            try {
                selectedDistrict = district;
                parentDistrict = parent;
                districtRadio.setText(district.getName());
                // Unlike the industry and status listeners, this one checks the radio itself after
                // a pick.
                districtRadio.setChecked(true);
            } catch (Exception e) {
                Logger.log(e);
            }
        }

        @Override
        public void onCancel() {
            if (MyResourcePagerFilterFragment.this.selectedDistrict == null) {
                districtRadio.setChecked(false);
            }
        }
    };

    private SingleChoiceDialogs.SelectListener<SelectWheelOneLineDialog.Item> statusListener = new SingleChoiceDialogs.SelectListener<SelectWheelOneLineDialog.Item>() {

        @Override
        public void onSelected(SelectWheelOneLineDialog.Item bean) {
            try {
                selectedStatus = bean;
                statusRadio.setText(selectedStatus.name);
            } catch (Exception e) {
                Logger.log(e);
            }
        }

        @Override
        public void onCancel() {
            if (selectedStatus == null) {
                statusRadio.setChecked(false);
            }
        }
    };

    /**
     * A preset or typed area range. The values (-1, -1) stand for no range, as built by
     * getSelectedArea.
     */
    private static class AreaOption {
        public int minArea;
        public int maxArea;
        public String label;

        public AreaOption() {
        }

        public AreaOption(int min, int max, String label) {
            this.minArea = min;
            this.maxArea = max;
            this.label = label;
        }
    }
}
