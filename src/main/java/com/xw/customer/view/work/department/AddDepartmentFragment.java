/*
 * Adds a new department using the shared department form, with owner-type selection switched on,
 * then validates the fields and sends them as a new record. Two controller actions report back
 * here: the type list and the add itself. A loaded type list is stored and opens the type dialog.
 * A successful add returns RESULT_OK to the calling activity and closes it, while either failure
 * hides the loading dialog and shows the error. The parent and owner pickers are started from this
 * class, but their results are read by the base onActivityResult.
 */
package com.xw.customer.view.work.department;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.xw.base.util.Logger;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.UserController;
import com.xw.customer.controller.DepartmentController;
import com.xw.customer.protocolbean.department.DepartmentInfoBean;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.interfaces.RequestAction;

public class AddDepartmentFragment extends BaseEditDepartmentFragment {


    @Override
    protected int getTitleResId() {
        return R.string.xwc_department_add;
    }


    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        // The base setup leaves this row as laid out, so here it is enabled and given its dropdown
        // triangle to let the user choose one of the owner types.
        ownerTypeView.setEnabled(true);
        ownerTypeView.setTriangleVisibility(true);
    }

    @Override
    protected void onRegisterControllerActions() {
        // Subscribes to the type-list and add actions, which are the only two handled in the
        // update callbacks below.
        registerControllerAction(DepartmentController.getInstance(),
                ActionType.Department_getTypeList, ActionType.Department_Add);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle extraData) {
        if (ActionType.Department_getTypeList.equals(actionType)) {
            // Hides the loading dialog that the base type click showed before it requested the
            // list.
            hideLoadingDialog();

            if (responseData instanceof ResponseData) {
                com.xw.fwcore.model.ListResponseData data = (com.xw.fwcore.model.ListResponseData) responseData;
                if (data != null) {
                    // Storing the list means later taps on the type row open the dialog directly
                    // instead of sending another request.
                    typeList = data.getList();
                    showTypeDialog();
                }
            }
        } else if (ActionType.Department_Add.equals(actionType)) {
            hideLoadingDialog();
            showToast(R.string.xwc_department_add_success);
            // Tells the activity that started this screen that a department was created, before
            // this one finishes.
            getActivity().setResult(Activity.RESULT_OK);
            finishActivity();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle extraData) {
        if (ActionType.Department_getTypeList.equals(actionType)) {
            hideLoadingDialog();
            showToast(errorInfo);
        } else if (ActionType.Department_Add.equals(actionType)) {
            hideLoadingDialog();
            showToast(errorInfo);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick handles the type, owner-type and address rows, and this branch adds
        // submit, parent and owner.
        if (v == submitButton) {
            Logger.e("提交");
            String name = nameEdit.getContent();
            // Checks run in this order and stop at the first failure: empty name, then no type
            // chosen (typeId still 0), then no address picked or a city id of 0. A request is sent
            // only when all three pass.
            if (TextUtils.isEmpty(name)) {
                showToast("请填写名称");
            } else if (typeId <= 0) {
                showToast("请选择类型");
            } else if (district == null || district.getCity().getId() <= 0) {
                showToast("请选择城市");
            } else {
                showLoadingDialog();
                DepartmentInfoBean departmentInfoBean=new DepartmentInfoBean();
                departmentInfoBean.manager=new DepartmentInfoBean.Manager();
                departmentInfoBean.name=name;
                departmentInfoBean.type=typeId;
                departmentInfoBean.parentId=parentId;
                departmentInfoBean.manager.employeeId=ownerEmployeeId;
                departmentInfoBean.manager.name=ownerName;
                departmentInfoBean.ownerType=ownerType;

                departmentInfoBean.cityId=district.getCity().getId();
                // Uses the finest nonzero region id: the district id if it is above 0, otherwise
                // the area id, otherwise 0. For example, district id 0 with area id 35 stores 35.
                departmentInfoBean.districtId=district.getDistrict().getId()>0?district.getDistrict().getId():
                        district.getArea().getId()>0?district.getArea().getId():0;
                departmentInfoBean.latitude=location.getLatitude();
                departmentInfoBean.longitude=location.getLongitude();
                // Sent as trimmed text and not parsed to a number here.
                departmentInfoBean.protectRadius= radiusEdit.getContent().trim();
                departmentInfoBean.address=address;

                // Permission keys 1140 and 1141 are read again at submit time and passed as two
                // flags to addDepartment.
                boolean showAdministrativeRegion= UserController.getInstance().getUserInfo().getPermissions().containsKey(1140);
                boolean showResidentialArea=UserController.getInstance().getUserInfo().getPermissions().containsKey(1141);
                DepartmentController.getInstance().addDepartment(departmentInfoBean,showAdministrativeRegion,showResidentialArea);
            }
        }else if(v==parentDepartmentView){
            // The base onActivityResult reads parent selections from results with request code
            // SELECT_PARENT_DEPARTMENT and sets parentId and the shown name from them.
            DepartmentController.getInstance().selectParentDepartment(this);
        }else if(v==departmentOwnerView){
            // Passes the current owner id, which is 0 until an owner has been picked.
            DepartmentController.getInstance().selectDepartmentOwner(this,ownerEmployeeId);
        }

    }
}
