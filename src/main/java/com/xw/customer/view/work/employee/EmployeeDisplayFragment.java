/*
 * Shows a detail screen for one user as an employee, loaded by two chained requests. The user id
 * comes from the activity's parameter bundle in onCreate. Once the view exists, a user
 * display-info request is sent, and its success fills the name, phone, counts, rating, real-name
 * badge and medals. When the account is not disabled and has a linked employee, a second employee
 * request follows, and only its success calls showNormalView and sets the department text;
 * otherwise the department line gets a fixed message at once. A failure of either request shows
 * the error view.
 */
package com.xw.customer.view.work.employee;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.CircleImageView;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerAction;
import com.xw.customer.controller.EmployeeController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.user.UserInfoItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.user.UserInfoViewData;
import com.xw.customer.viewdata.employee.EmployeeViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.ResponseData;

public class EmployeeDisplayFragment extends BaseViewFragment {
    @ViewInject(id = R.id.iv_head)
    private CircleImageView headImage;

    @ViewInject(id = R.id.tv_name)
    private TextView nameText;

    @ViewInject(id = R.id.tv_real_name)
    private TextView realNameText;

    @ViewInject(id = R.id.tv_phone)
    private TextView phoneText;

    @ViewInject(id = R.id.tv_department)
    private TextView departmentText;

    @ViewInject(id = R.id.iv_call_phone)
    private CallPhoneButton callPhoneButton;

    @ViewInject(id = R.id.tv_sign_total)
    private TextView signTotalText;

    @ViewInject(id = R.id.tv_service_total)
    private TextView serviceTotalText;

    @ViewInject(id = R.id.ratingbar)
    private RatingBar ratingBar;

    @ViewInject(id = R.id.iv_reservation_medal)
    private ImageView reservationMedal;

    @ViewInject(id = R.id.iv_recruitmen_medal)
    private ImageView recruitmentMedal;

    @ViewInject(id = R.id.iv_transfershop_medal)
    private ImageView transferMedal;

    @ViewInject(id = R.id.iv_findshop_medal)
    private ImageView findShopMedal;

    /**
     * Stays 0 when no parameter bundle is supplied, and that 0 is then sent as the id in the
     * display-info request.
     */
    private int userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            // getInt yields 0 when the bundle has no userId key.
            userId = bundle.getInt("userId");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_employee_display, null);

        // This fills the annotated widget fields, so it has to run before any bind method touches
        // them.
        injectViews(view);
        setupTitle();
        initDefaults();
        
        return view;
    }

    private void injectViews(View view) {
        ViewInjector.inject(this, view);
    }

    private void initDefaults() {
    }

    private void setupTitle() {
        setTitle(getString(R.string.xwc_employee_detail));
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object transferObj) {
        // Starts the request chain; results come back through the two update callbacks for the
        // actions registered in onRegisterControllerActions.
        UserController.getInstance().requestDisplayInfo(userId);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar2.setTitle(getString(R.string.xwc_employee_detail));
        return titleBar2;
    }

    @Override
    protected void onRegisterControllerActions() {
        // Both actions are registered here, although the employee request is only issued later
        // from bindUserInfo, so its result can still reach the update callbacks.
        super.registerControllerAction(UserController.getInstance(),  CustomerAction.User_Display_Get_Info);
        super.registerControllerAction(EmployeeController.getInstance(),  CustomerAction.Employee_Get);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction viewDataType, ActionType positiveAction, ResponseData responseData, Bundle rawData) {
        if(CustomerAction.User_Display_Get_Info.matches(positiveAction)) {
            bindUserInfo((UserInfoViewData) responseData);
        }else if(CustomerAction.Employee_Get.matches(positiveAction)){
            // When bindUserInfo hands off to the employee request, it does not call
            // showNormalView, so this is where the screen turns normal in that path.
            showNormalView();
            bindEmployeeInfo((EmployeeViewData)responseData);
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction viewDataType, ActionType positiveAction, ErrorInfo triggerAction, Bundle rawData) {
        if(CustomerAction.User_Display_Get_Info.matches(positiveAction)){
            showErrorView(triggerAction);
        }else if(CustomerAction.Employee_Get.matches(positiveAction)){
            showErrorView(triggerAction);
        }
    }

    private void bindUserInfo(UserInfoViewData data) {
        // Status 1 is checked first, so a disabled account never triggers an employee lookup; for
        // example status 1 with employee id 7 still shows the disabled text.
        if (data.getStatus() == 1) {
            showNormalView();
            departmentText.setText(getString(R.string.xwc_account_disabled));
        } else if (data.getEmployeeId() == 0) {
            showNormalView();
            departmentText.setText(getString(R.string.xwc_no_employee));
        } else {
            // In this branch showNormalView is left to the Employee_Get success callback, while
            // the fields below are bound right away.
            EmployeeController.getInstance().requestEmployee(data.getEmployeeId(), 0);
        }
        // An empty or null avatar URL skips loading, leaving the head image as the layout sets it.
        if(!TextUtils.isEmpty(data.getUserAvatarUrl())){
            ServiceLocator.getInstance().getImageLoader().displayImage(headImage, data.getUserAvatarUrl());
        }
        nameText.setText(data.getNickname());
        phoneText.setText(data.getMobile());
        callPhoneButton.setNameAndNumber(data.getNickname(), data.getMobile());
        // Appending an empty string turns the count into text, because setText with a plain int
        // would treat it as a string resource id.
        signTotalText.setText(data.getSignContracts()+"");
        serviceTotalText.setText(data.getServiceCustomers()+"");
        ratingBar.setRating(data.getFixCustomerEvaluate().floatValue());
        // GONE removes the badge from the layout entirely when isRealName is false.
        realNameText.setVisibility(data.isRealName() ? View.VISIBLE : View.GONE);
        bindMedals(data.getMedals());
    }
    
    // status 1: employed (show department), 0: not an employee, otherwise: quit
    private void bindEmployeeInfo(EmployeeViewData employee) {
        int statusId = employee.status;
        // Example: status 1 with departmentId 0 shows the no-department string, and with
        // departmentId 12 shows departmentName; status 0 shows the not-employee text, and any
        // other value such as 2 shows the quit text.
        if (statusId == 1) {
            departmentText.setText(employee.departmentId == 0 ? getString(R.string.xwc_department_no) : employee.departmentName);
        } else {
            departmentText.setText(statusId == 0 ? getString(R.string.xwc_no_employee) : getString(R.string.xwc_employee_quit));
        }
    }

    private void bindMedals(UserInfoItemBean userInfoItemBean) {
        // Each medal takes a drawable resource id chosen by the bean, and this method fixes which
        // getter feeds which image, such as getSitingDrawable for the find-shop medal.
        recruitmentMedal.setImageResource(userInfoItemBean.getRecruitmentDrawable());
        reservationMedal.setImageResource(userInfoItemBean.getReservationDrawable());
        findShopMedal.setImageResource(userInfoItemBean.getSitingDrawable());
        transferMedal.setImageResource(userInfoItemBean.getTransferDrawable());
    }
}
