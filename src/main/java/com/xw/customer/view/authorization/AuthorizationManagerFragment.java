/*
 * Shows an employee's authorization summary as three rows: data range, group and operation
 * permissions. It loads through getAuthorizationManager(employeeId) and fills the rows. Each row
 * is gated by the matching canEdit flag on the loaded AuthorizationViewData. Range and group open
 * separate screens for a result with request code 2000, and a RESULT_OK return reloads the
 * summary. The operation row opens a multi-select dialog; the chosen item codes are saved with
 * setEmployeeAuthorizationPermit, and a successful save reloads the summary as well.
 */
package com.xw.customer.view.authorization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.bean.authorization.EmployeeAuthorizationItemBeanViewData;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.widget.dialog.DialogFactory;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.dialog.AuthorizationSelectDialog;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.AuthorizationItemController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.authorization.AuthorizationViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

public class AuthorizationManagerFragment extends BaseViewFragment implements View.OnClickListener {

    @ViewInject(R.id.llayout_range)
    private LinearLayout rangeLayout;
    @ViewInject(R.id.tv_range)
    private TextView rangeText;
    @ViewInject(R.id.llayout_group)
    private LinearLayout groupLayout;
    @ViewInject(R.id.tv_group)
    private TextView groupText;
    @ViewInject(R.id.llayout_operation)
    private LinearLayout operationLayout;
    @ViewInject(R.id.tv_operation)
    private TextView operationText;

    private AuthorizationSelectDialog dialog;
    /**
     * Null until the first Authorization_manager response, so every click handler checks it first.
     */
    private AuthorizationViewData viewData;
    private int employeeId;
    /**
     * The employee's currently authorized operation items, used as the dialog's preselection. It
     * is replaced by server data on each load and by the user's choice in onSelected.
     */
    private List<EmployeeAuthorizationItemBeanViewData> items = new ArrayList<>();

    @Override
    protected void onRegisterControllerActions() {
        registerControllerAction(AuthorizationItemController.getInstance(),
                ActionType.Authorization_manager,
                ActionType.Authorization_setemployeeauthorizationpermit);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object object) {
        // Shows the content right away with no loading view while the summary request is in
        // flight.
        super.showNormalView();
        AuthorizationItemController.getInstance().getAuthorizationManager(employeeId);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle bundle) {
        if(ActionType.Authorization_manager.equals(actionType)) {
            viewData = (AuthorizationViewData)responseData;
            items = viewData.getAuthorizedItems();
            fillViews(viewData);
            return;
        }

        if(ActionType.Authorization_setemployeeauthorizationpermit.equals(actionType)) {
            // After a permission save, the summary is refetched so the rows show the server's
            // state.
            AuthorizationItemController.getInstance().getAuthorizationManager(employeeId);
            return;
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {
        if(ActionType.Authorization_manager.equals(actionType)) {
            super.showNormalView();
            showToast(errorInfo.getMessage());
            return;
        }

        if(ActionType.Authorization_setemployeeauthorizationpermit.equals(actionType)) {
            super.showNormalView();
            showToast(errorInfo.getMessage());
            return;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("employeeId", employeeId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivityIntent();
        if(intent != null) {
            Bundle argumentBundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if(argumentBundle != null) {
                employeeId = argumentBundle.getInt("employeeId");
            }
        }

        if(savedInstanceState != null) {
            employeeId = savedInstanceState.getInt("employeeId");
        }
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());

        titleBar.setTitle(R.string.xwc_authorization_manager);

        return titleBar;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_authorization_manager, null);

        ViewInjector.inject(this, view);

        bindClicks();
        initViews();

        super.refreshTitleBar(onCreateTitleBar());
        return view;
    }

    private void bindClicks() {
        rangeLayout.setOnClickListener(this);
        groupLayout.setOnClickListener(this);
        operationLayout.setOnClickListener(this);
    }

    private void initViews() {
    }

    private void fillViews(AuthorizationViewData viewData) {
        // TextUtils.isEmpty covers both null and "", so either case shows the shared no-data
        // placeholder string.
        rangeText.setText(!TextUtils.isEmpty(viewData.getRangeText()) ? viewData.getRangeText() : getResources().getString(R.string.xwc_resume_datanull));
        groupText.setText(!TextUtils.isEmpty(viewData.getGroupText()) ? viewData.getGroupText() : getResources().getString(R.string.xwc_resume_datanull));
        operationText.setText(!TextUtils.isEmpty(viewData.getOperationText()) ? viewData.getOperationText() : getResources().getString(R.string.xwc_resume_datanull));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llayout_range:
                // Before data arrives viewData is null, and the click gives the same refusal toast
                // as a missing permission.
                if(viewData != null && viewData.canEditRange()) {
                    // Range and group share request code 2000, so an OK result from either screen
                    // leads to the same reload in onActivityResult.
                    AuthorizationItemController.getInstance().gotoRangeForResult(AuthorizationManagerFragment.this, employeeId, 2000);
                }
                else {
                    showToast("您没有权限");
                }
                break;
            case R.id.llayout_group:
                if(viewData != null && viewData.canEditGroup()) {
                    AuthorizationItemController.getInstance().gotoGroupForResult(AuthorizationManagerFragment.this, employeeId, 2000);
                }
                else {
                    showToast("您没有权限");
                }
                break;
            case R.id.llayout_operation:
                if(viewData != null && viewData.canEditOperation()) {
                    // With a null or empty full item list, the click does nothing at all, not even
                    // a toast.
                    if(viewData.getAllItems() != null && viewData.getAllItems().size() > 0) {
                        // The dialog is built once, and its full item list is set only then. Later
                        // opens just reset the preselection to the current items.
                        if(dialog == null) {
                            dialog = ServiceLocator.getInstance().getDialogFactory().createAuthorizationSelectDialog(getActivity());
                            dialog.setOnSelectListener(selectionCallback);
                            dialog.setItems(viewData.getAllItems());
                        }
                        dialog.setSelectedItems(items);
                        dialog.show();
                    }
                }
                else {
                    showToast("您没有权限");
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a canceled result, leaves the summary as it is.
        if(2000 == requestCode && resultCode == Activity.RESULT_OK) {
            AuthorizationItemController.getInstance().getAuthorizationManager(employeeId);
        }
    }

    private AuthorizationSelectDialog.OnSelectListener selectionCallback = new AuthorizationSelectDialog.OnSelectListener() {
        @Override
        public void onSelected(List<EmployeeAuthorizationItemBeanViewData> items) {
            // code 0 in the first position stands for "all"
            if(items.size() > 0 && items.get(0).code == 0) {
                // Replaces the "all" selection with the full item list from viewData, so the ids
                // and names are built from real items.
                items = viewData.getAllItems();
            }

            List<Integer> ids = new ArrayList<>();
            StringBuffer name = new StringBuffer();
            // Builds the id list and a display string joined by "、". For example, items A, B, C
            // give "A、B、C"; at i=2, size == i+1, so no separator follows the last name.
            int size = items.size();
            for(int i=0 ; i<size ; i++) {
                ids.add(items.get(i).code);
                name.append(items.get(i).name);
                if(size != i+1) {
                    name.append("、");
                }
            }

            // Stored before the server confirms, so reopening the dialog shows this selection even
            // if the save fails.
            AuthorizationManagerFragment.this.items = items;
            if(viewData.getExtraItems().size() > 0) {
            }
            // Sends only the item codes; the success handler then reloads the summary.
            AuthorizationItemController.getInstance().setEmployeeAuthorizationPermit(employeeId, ids);
        }

        @Override
        public void onCancel() {

        }
    };
}
