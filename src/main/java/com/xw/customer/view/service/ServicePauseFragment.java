/*
 * Pauses a service with a required remark. The title bar's confirm button stays disabled until the
 * trimmed remark is non-empty, and pressing it sends serviceId and the remark through
 * ServiceController2. The service id comes from the activity parameters and is kept across
 * recreation through the saved state. The PauseService_Add result closes the loading dialog. On
 * success it shows a toast, sets RESULT_SERVICE_PAUSED and finishes the activity; on failure it
 * shows the error.
 */
package com.xw.customer.view.service;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.base.ui.titlebar.TitleBar;
import com.xw.common.widget.XWEditText;
import com.xw.customer.R;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.ServiceController2;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 暂停服务Fragment
 */
public class ServicePauseFragment extends BaseViewFragment {

    /**
     * Injected by bindViews. It must not be used before onCreateContentView.
     */
    @ViewInject(id = R.id.xt_service_pause_remark)
    XWEditText remarkEditText;

    @ViewInject(id = R.id.tv_remark_count)
    TextView remarkCountView;

    /**
     * Taken from the "serviceId" key. Bundle.getInt gives 0 when neither the parameters nor the
     * saved state hold the key.
     */
    private int serviceId;

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType,
                                          ResponseData responseData, Bundle extra) {
        if (com.xw.customer.constants.ActionType.PauseService_Add.matches(actionType)) {
            hideLoadingDialog();
            showToast(R.string.xwc_service_pause_toast);
            // Tells the calling screen that the pause went through.
            getActivity().setResult(RequestCodes.RESULT_SERVICE_PAUSED);
            finishActivity();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, ActionType actionType, ErrorInfo errorInfo,
                                       Bundle extra) {
        if (com.xw.customer.constants.ActionType.PauseService_Add.matches(actionType)) {
            hideLoadingDialog();
            showToast(errorInfo);
        }
    }

    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(ServiceController2.getInstance(),
                com.xw.customer.constants.ActionType.PauseService_Add);
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object thisObj) {
        showNormalView();
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory()
                .createTitleBar(getActivity(), R.string.xwc_resource_confirm);
        titleBar.setTitle(R.string.xwc_service_pause);
        return titleBar;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back.
        outState.putInt("serviceId", serviceId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            serviceId = bundle.getInt("serviceId");
        }

        // The saved state is read after the parameters, so after recreation its value wins.
        if (savedInstanceState != null) {
            serviceId = savedInstanceState.getInt("serviceId");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_service_pause, null);
        // The views must be injected before the watcher and initState touch remarkEditText.
        bindViews(view);

        addRemarkWatcher();

        // Runs after the watcher is added because the watcher only fires on edits. With an empty
        // box at start, the confirm button begins disabled.
        initState();

        return view;
    }

    private void bindViews(View view) {
        ViewInjector.inject(this, view);
    }

    private void addRemarkWatcher() {
        remarkEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the trimmed length. For example, "  ab " shows 2, matching the
                // text that will be submitted.
                remarkCountView.setText("" + (s.toString().trim().length()));
                updateConfirmState();
            }
        });
    }

    private void initState() {
        updateConfirmState();
    }

    private void updateConfirmState() {
        String content = remarkEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            setConfirmEnabled(false);
        } else {
            setConfirmEnabled(true);
        }
    }

    private void setConfirmEnabled(boolean enabled) {
        // The title bar may not be available yet, in which case the enabled state is not applied.
        TitleBar activityTitleBar = getActivityTitleBar();
        if (activityTitleBar != null) {
            activityTitleBar.getRightButton().setEnabled(enabled);
        }
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View view, int whichButton) {
        if (TitleBarAction.RIGHT_BUTTON == whichButton) {
            submitPause();
            return true;
        }

        // Other buttons are not handled here and are not passed to the base class.
        return false;
    }

    private void submitPause() {
        // The dialog is shown before the request and is closed in whichever update callback
        // receives the PauseService_Add result.
        super.showLoadingDialog();
        ServiceController2.getInstance().pauseService(serviceId, remarkEditText.getText().toString().trim());
    }
}
