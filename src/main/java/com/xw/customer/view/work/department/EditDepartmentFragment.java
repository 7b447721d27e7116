/*
 * Edit mode of the department form in BaseEditDepartmentFragment. After the view is created, it
 * loads the department by id and copies the reply into the base class's form state (type, owner
 * type, region, location, parent, manager). A later save sends that state back with this
 * department's id. Picking a parent department or an owner is handed to DepartmentController. A
 * type-list reply stores the list and opens the type dialog. A successful update returns RESULT_OK
 * and closes the activity.
 */
package com.xw.customer.view.work.department;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.xw.base.component.geomap.GeoPoint;
import com.xw.base.util.Logger;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.DepartmentController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.department.DepartmentInfoBean;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

public class EditDepartmentFragment extends BaseEditDepartmentFragment {

    /**
     * Read from the activity parameters in initViews. It is used both to load the department and
     * as the id on the update request, and stays 0 if no bundle was given.
     */
    private int departmentId;

    @Override
    protected int getTitleResId() {
        return R.string.xwc_department_edit;
    }

    @Override
    protected void initViews(View view) {
        // Read before super.initViews, so departmentId is ready before onViewCreatedComplete
        // requests the department.
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            departmentId = bundle.getInt("departmentId");
        }
        super.initViews(view);
        submitButton.setText(R.string.xwc_btn_save);
        //部门ownerType设为不可修改
        ownerTypeView.setEnabled(false);
        ownerTypeView.setTriangleVisibility(false);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object contentView) {
        // The form appears empty at first and is filled in fillForm once the Department_get_info
        // reply arrives.
        showNormalView();
        DepartmentController.getInstance().getDepartmentInfo(departmentId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == submitButton){
            Logger.e("提交");
            String name = nameEdit.getContent();
            // The checks run in order: name, then type, then city. Only the first one that fails
            // shows a toast, and nothing is sent.
            if (TextUtils.isEmpty(name)){
                showToast("请填写名称");
            }else if (typeId <= 0){
                showToast("请选择类型");
            }else if (district != null && district.getCity().getId() > 0){
                    showLoadingDialog();
                    DepartmentInfoBean bean = new DepartmentInfoBean();
                    bean.id = departmentId;
                    bean.manager = new DepartmentInfoBean.Manager();
                    bean.name = name;
                    bean.type = typeId;
                    bean.parentId = parentId;
                    bean.manager.employeeId = ownerEmployeeId;
                    bean.manager.name = ownerName;
                    bean.cityId = district.getCity().getId();
                    // Uses the most specific positive id. For example, district 0 and area 12 give
                    // 12; district 7 gives 7; all zero gives 0. cityId is sent separately.
                    bean.districtId = (district.getDistrict().getId() > 0) ? district.getDistrict().getId() : (district.getArea().getId()>0?district.getArea().getId():0);
                    bean.latitude = location.getLatitude();
                    bean.longitude = location.getLongitude();
                    // The protect radius is sent as the trimmed text from the input, not as a
                    // number.
                    bean.protectRadius = radiusEdit.getContent().trim();
                    bean.address = address;
                    //当前用户是否拥有对应的权限
                    boolean isReplace = UserController.getInstance().getUserInfo().getPermissions().containsKey(1140);
                    boolean isMove = UserController.getInstance().getUserInfo().getPermissions().containsKey(1141) ;
                    DepartmentController.getInstance().updateDepartment(bean,isReplace,isMove);
            }else {
                showToast("请选择城市");
            }
        }else if (v == parentDepartmentView){
            DepartmentController.getInstance().selectParentDepartment(this);
        }else if(v == departmentOwnerView){
            DepartmentController.getInstance().selectDepartmentOwner(this,ownerEmployeeId);
        }
    }

    @Override
    protected void onRegisterControllerActions() {
        registerControllerAction(DepartmentController.getInstance(),ActionType.Department_get_info,ActionType.Department_getTypeList,
                ActionType.Department_Update);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle bundle) {
        // Unlike the list screens, this uses equals rather than matches to compare the action
        // type.
        if (ActionType.Department_getTypeList.equals(actionType)) {
            hideLoadingDialog();
            if (responseData instanceof ListResponseData){
                ListResponseData data = (ListResponseData) responseData;
                if (data != null) {
                    // Replaces any earlier type list, then shows the selection dialog with it.
                    typeList = data.getList();
                    showTypeDialog();
                }
            }
        } else if (ActionType.Department_get_info.equals(actionType)) {
            hideLoadingDialog();
            if (responseData instanceof DepartmentInfoBean){
                DepartmentInfoBean bean = (DepartmentInfoBean) responseData;
                fillForm(bean);
            }
        } else if (ActionType.Department_Update.equals(actionType)){
            hideLoadingDialog();
            showToast("修改成功");
            // RESULT_OK tells the calling activity that the department changed before this screen
            // closes.
            getActivity().setResult(Activity.RESULT_OK);
            finishActivity();
        }
    }

    /**
     * Copies the server values into the shared form fields as well as the views. Saving without
     * edits therefore sends back the same type, parent, region, location and manager.
     */
    private void fillForm(DepartmentInfoBean bean) {
        //名称
        nameEdit.setContentText(TextUtils.isEmpty(bean.name) ? "":bean.name);
        // Places the cursor at the length of the trimmed name. With no surrounding spaces, that is
        // the end of the text.
        nameEdit.setContentSelection(nameEdit.getContent().trim().length());
        //类型
        typeId = bean.type;
        typeName = TextUtils.isEmpty(bean.typeName) ? "" : bean.typeName;
        typeView.setContentText(typeName);
        //ownerType
        ownerType = bean.ownerType;
        // Codes 0 to 3 map to fixed labels. Any other value leaves the owner type view's text
        // unchanged.
        switch (ownerType){
            case 0:
                ownerTypeView.setContentText("其它");
                break;
            case 1:
                ownerTypeView.setContentText("分公司");
                break;
            case 2:
                ownerTypeView.setContentText("直营店");
                break;
            case 3:
                ownerTypeView.setContentText("加盟店");
                break;
        }
        //区域
        district = ServiceLocator.getInstance().getDistrictManager().getDistrictCollections((bean.districtId>0?bean.districtId:bean.cityId));
        // The GeoPoint constructor is given the longitude first and the latitude second.
        location = new GeoPoint(bean.longitude,bean.latitude);
        address = TextUtils.isEmpty(bean.address) ? "":bean.address;
        // The address line joins the city, area and district names with the street address, using
        // no separators.
        addressView.setContentText(district.getCity().getName() + district.getArea().getName() + district.getDistrict().getName() + (TextUtils.isEmpty(bean.address) ? "":bean.address));
        //上级单位
        parentId = bean.parentId;
        parentName = TextUtils.isEmpty(bean.parentName) ? "":bean.parentName;
        parentDepartmentView.setContentText(parentName);
        //保护半径
        radiusEdit.setContentText(TextUtils.isEmpty(bean.protectRadius) ? "":bean.protectRadius);
        //部门负责人
        if (bean != null && bean.manager != null){
            ownerEmployeeId = bean.manager.employeeId;
            ownerName = TextUtils.isEmpty(bean.manager.name) ? "": bean.manager.name;
            departmentOwnerView.setContentText(ownerName);
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle bundle) {
        // All three actions fail the same way: the loading dialog closes and the error is shown as
        // a toast, leaving the form as it was.
        if (ActionType.Department_getTypeList.equals(actionType)) {
            hideLoadingDialog();
            showToast(error);
        } else if (ActionType.Department_get_info.equals(actionType)) {
            hideLoadingDialog();
            showToast(error);
        }else if (ActionType.Department_Update.equals(actionType)){
            hideLoadingDialog();
            showToast(error);
        }
    }
}
