/*
 * Shared department form: subclasses supply the title and handle submit, while this class inflates
 * the layout, routes every row through one click handler and collects the choices into protected
 * fields. Type, owner type, parent and owner each fill an id and a display name. The address fills
 * the district, location and address fields, and subclasses read all of these when they build a
 * request. Type and owner-type choices come from dialogs built on first use, and address, parent
 * and owner values come back through onActivityResult. onCreateContentView fixes the setup order
 * as initViews, then initData, then initListeners.
 */
package com.xw.customer.view.work.department;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.xw.base.component.district.DistrictCollections;
import com.xw.base.component.district.DistrictRegistry;
import com.xw.base.component.geomap.GeoPoint;
import com.xw.base.util.Logger;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.DialogItem;
import com.xw.common.widget.dialog.IdentityDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.AddressPickerController;
import com.xw.customer.controller.UserController;
import com.xw.customer.controller.DepartmentController;
import com.xw.customer.protocolbean.basedata.DataDictionaryItemBean;
import com.xw.customer.view.BaseViewFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseEditDepartmentFragment extends com.xw.customer.view.BaseViewFragment implements View.OnClickListener {


    /**
     * Set in initViews and used later as the context for building both selection dialogs.
     */
    protected Activity activity = null;
    protected LeftLabelEditText nameEdit;


    protected LeftLabelTextView typeView;
    /**
     * 所属类型
     */
    protected LeftLabelTextView ownerTypeView;
    /**
     * Stays 0 until a type is picked, and AddDepartmentFragment treats 0 or less as no type
     * chosen.
     */
    protected int typeId;
    protected String typeName;
    protected IdentityDialog typeDialog;
    /**
     * Null until a type-list response is stored, and both onClick and showTypeDialog check it
     * before use.
     */
    protected List<DataDictionaryItemBean> typeList;

    /**
     * 上级门店
     */
    protected LeftLabelTextView parentDepartmentView;
    /**
     * Taken from the parent picker result, where a value of 0 or less also blanks the shown name.
     */
    protected int parentId;
    protected String parentName;

    /**
     * 门店经理
     */
    protected LeftLabelTextView departmentOwnerView;
    /**
     * Taken from the owner picker result, where a value of 0 or less also blanks the shown name.
     */
    protected int ownerEmployeeId;
    protected String ownerName;

    /**
     * 所属类型，分公司：1、直营店：2、加盟店：3
     */
    protected int ownerType;

    /**
     * 门店的地址
     */
    protected LeftLabelTextView addressView;
    /**
     * 门店保护半径
     */
    protected LeftLabelEditText radiusEdit;

    protected TextView submitButton;



    /**
     * 门店地图地址
     */
    protected DistrictCollections district;
    /**
     * Starts as a default point, so the address picker is given its coordinates even before any
     * address has been chosen.
     */
    protected GeoPoint location = new GeoPoint();
    /**
     * Holds the street part only, and stays empty until the picker returns. The shown text also
     * puts province, city and zone in front of it.
     */
    protected String address = "";


    /**
     * Supplies the string resource used as the title-bar title.
     */
    protected abstract int getTitleResId();

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getTitleResId());
        return titleBar;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.xwc_frag_department_add, null);
        // initViews must run first, because initData and initListeners use the views it looks up.
        initViews(contentView);
        initData();
        initListeners();

        return contentView;
    }


    protected void initViews(View contentView) {
        activity = getActivity();
        // Runs annotation-based injection, then looks up each row by id below.
        ViewInjector.inject(this, contentView);

        nameEdit = (LeftLabelEditText) contentView.findViewById(R.id.xwc_llet_name);
        typeView = (LeftLabelTextView) contentView.findViewById(R.id.xwc_lltv_type);
        ownerTypeView = (LeftLabelTextView) contentView.findViewById(R.id.xwc_llet_ownertype);
        parentDepartmentView = (LeftLabelTextView) contentView.findViewById(R.id.xwc_lltv_parent_department);
        departmentOwnerView = (LeftLabelTextView) contentView.findViewById(R.id.xwc_lltv_department_owner);
        addressView = (LeftLabelTextView)contentView.findViewById(R.id.lltv_address);
        radiusEdit = (LeftLabelEditText)contentView.findViewById(R.id.llet_radius);
        submitButton = (TextView) contentView.findViewById(R.id.tv_submit);
        // Names are capped at 20 characters.
        nameEdit.setMaxLength(20);

        // The radius row is shown only to users who hold permission key 1141, and
        // AddDepartmentFragment reads the same key at submit.
        if (UserController.getInstance().getUserInfo().getPermissions().containsKey(1141)) {
            radiusEdit.setVisibility(View.VISIBLE);
        }else {
            radiusEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Empty hook, called after initViews and before initListeners, where subclasses can prefill
     * fields.
     */
    protected void initData() {

    }

    protected void initListeners() {
        // Every row uses this fragment as its listener, so subclasses that override onClick must
        // call super to keep the type, owner-type and address rows working.
        typeView.setOnClickListener(this);
        ownerTypeView.setOnClickListener(this);
        parentDepartmentView.setOnClickListener(this);
        departmentOwnerView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Numeric keyboard that allows a decimal point.
        radiusEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        radiusEdit.addTextChangedListener(new TextWatcher() {

            // Limit that is passed to DateUtils.limitDecimal on every edit.
            BigDecimal radiusLimit=new BigDecimal(99.99);
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // After each change, hands the editable radius text and the limit to
                // DateUtils.limitDecimal.
                DateUtils.limitDecimal(s,radiusLimit);
            }

        });
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object passToNextData) {
        // The form has no data to load before it is shown.
        showNormalView();
    }

    @Override
    public void onClick(View v) {
        if (v == typeView) {
            // The first tap fetches the list. AddDepartmentFragment's success callback then stores
            // it and opens the dialog, and later taps go straight to the dialog.
            if (typeList == null || typeList.size() == 0) {
                showLoadingDialog();
                DepartmentController.getInstance().requestTypeList();
            } else {
                showTypeDialog();
            }

        } else if (v == ownerTypeView) {
            showOwnerTypeDialog();
        }else if(v==addressView){
            // When a district is known, the picker is seeded with the current city, area,
            // district, address and coordinates. Otherwise it gets ids of 0, empty names and only
            // the coordinates. Of the last three arguments, only the first differs between the two
            // calls (1 versus 0).
            if (district != null) {
                AddressPickerController.getInstance().startAddressPicker(this, district.getCity().getId(), district.getCity().getName(), district.getArea().getId(), district.getArea().getName(),
                        district.getDistrict().getId(), district.getDistrict().getName(), address,
                        location.getLatitude(), location.getLongitude(),
                        1, 0, 1);
            } else {
                AddressPickerController.getInstance().startAddressPicker(this, 0, "", 0, "",
                        0, "", "",
                        location.getLatitude(), location.getLongitude(),
                        0, 0, 1);
            }
        }

    }


    /**
     * Stores the picked item's id and name and shows the name. Items whose tag is not an Integer
     * are ignored.
     */
    protected OnDialogItemClickListener typeSelectListener = new OnDialogItemClickListener() {
        @Override
        public void onItemClick(DialogInterface dialogInterface, int which, long viewId, DialogItem item) {
            Logger.e(item.tag + " name:" + item.name);
            if (item.tag instanceof Integer) {
                Integer tag = (Integer) item.tag;
                typeName = item.name;
                typeId = tag;
                typeView.setContentText(item.name);
            }
        }
    };

    /**
     * 显示部门类型选项
     */
    protected void showTypeDialog() {
        // There is nothing to show until the list has been loaded.
        if (typeList == null || typeList.size() == 0)
            return;
        // The dialog is built once, from the list as it is at the first show, and is reused after
        // that.
        if (typeDialog == null) {
            List<DialogItem> mDepartmentTypes = new ArrayList<>();
            for (int i = 0; i < typeList.size(); i++) {
                DataDictionaryItemBean bean = typeList.get(i);
                DialogItem item = new DialogItem();
                item.name = bean.name;
                // The dictionary id becomes the tag that typeSelectListener copies into typeId.
                item.tag = bean.id;
                mDepartmentTypes.add(item);
            }
            typeDialog = ServiceLocator.getInstance().getDialogFactory().createIdentityDialog(activity, mDepartmentTypes, new DialogItem());
            typeDialog.setOnItemClickListener(typeSelectListener);
        }
        typeDialog.show();
    }


    /**
     * Copies the Integer tag (1, 2 or 3 from the items below) into ownerType and shows the item's
     * label.
     */
    protected OnDialogItemClickListener ownerTypeSelectListener = new OnDialogItemClickListener() {
        @Override
        public void onItemClick(DialogInterface dialogInterface, int which, long viewId, DialogItem item) {
            Logger.e(item.tag + " name:" + item.name);
            if (item.tag instanceof Integer) {
                Integer tag = (Integer) item.tag;
                ownerType = tag;
                ownerTypeView.setContentText(item.name);
            }
        }
    };

    private IdentityDialog ownerTypeDialog;

    /**
     * 显示所属类型
     */
    protected void showOwnerTypeDialog() {

        // Built once, so the permission check for the third option happens only on the first show.
        if (ownerTypeDialog == null) {
            List<DialogItem> types = new ArrayList<>();
            types.add(new DialogItem("分公司", Integer.valueOf(1)));
            types.add(new DialogItem("直营店", Integer.valueOf(2)));
            // Only users who hold permission key 1110 get the third option, value 3.
            if (UserController.getInstance().getUserInfo().getPermissions().containsKey(1110)) {
                types.add(new DialogItem("加盟店", Integer.valueOf(3)));
            }
            ownerTypeDialog = ServiceLocator.getInstance().getDialogFactory().createIdentityDialog(
                    activity, types, new DialogItem());
            ownerTypeDialog.setOnItemClickListener(ownerTypeSelectListener);
        }
        ownerTypeDialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Address results count only with RESULT_OK and non-null data. Otherwise the address
        // fields are left unchanged.
        if (requestCode == ExtraKeys.REQUEST_CODE_ADDRESS
                && resultCode == Activity.RESULT_OK
                && data != null) {

            String province = "";
            String city = "";
            String zone = "";
            // Local copy, which is assigned to the address field at the end.
            String address = "";
            int districtId = 0;
            int areaId = 0;
            int cityId = 0;
            double lat = 0;
            double lng = 0;

            // Each string extra replaces its empty default only when it is present and not empty.
            if (!TextUtils.isEmpty(data.getStringExtra(ExtraKeys.PROVINCE)))
                province = data.getStringExtra(ExtraKeys.PROVINCE);
            if (!TextUtils.isEmpty(data.getStringExtra(ExtraKeys.CITY_NAME)))
                city = data.getStringExtra(ExtraKeys.CITY_NAME);
            if (!TextUtils.isEmpty(data.getStringExtra("district")))
                zone = data.getStringExtra("district");
            if (!TextUtils.isEmpty(data.getStringExtra(ExtraKeys.ADDRESS)))
                address = data.getStringExtra(ExtraKeys.ADDRESS);
            districtId = data.getIntExtra("district_id", 0);
            areaId = data.getIntExtra("area_id", 0);
            cityId = data.getIntExtra("city_id", 0);
            lat = data.getDoubleExtra(ExtraKeys.LATITUDE, 0);
            lng = data.getDoubleExtra(ExtraKeys.LONGITUDE, 0);

            //区域相关数据

            DistrictRegistry districtRegistry = ServiceLocator.getInstance().getDistrictManager();
            // When no district id is given, falls back to the area id and then the city id. For
            // example, district 0, area 0 and city 12 looks up 12.
            if (districtId <= 0) {
                districtId = areaId > 0 ? areaId : cityId;
            }

            district = districtRegistry.getDistrictCollections(districtId);
            // GeoPoint is built with longitude first and latitude second.
            location = new GeoPoint(lng, lat);
            this.address = address;
            // The shown text is the parts joined with no separators.
            addressView.setContentText(province + city + zone + address);

        } else if (requestCode == RequestCodes.SELECT_PARENT_DEPARTMENT && resultCode == Activity.RESULT_OK && data != null) {
            // The id is 0 when the extra is missing, and any id of 0 or less clears the shown
            // name.
            parentId = data.getIntExtra("ID", 0);
            parentName = data.getStringExtra(ExtraKeys.EXTRA_NAME);

            if (parentId > 0) {
                parentDepartmentView.setContentText(parentName);
            } else {
                parentName = "";
                parentDepartmentView.setContentText(parentName);
            }
        } else if (requestCode == RequestCodes.SELECT_DEPARTMENT_OWNER && resultCode == Activity.RESULT_OK && data != null) {
            // The id is 0 when the extra is missing, and any id of 0 or less clears the shown
            // name.
            ownerEmployeeId = data.getIntExtra("ID", 0);
            ownerName = data.getStringExtra(ExtraKeys.EXTRA_NAME);

            if (ownerEmployeeId > 0) {
                departmentOwnerView.setContentText(ownerName);
            } else {
                ownerName = "";
                departmentOwnerView.setContentText(ownerName);
            }
        }


    }


}
