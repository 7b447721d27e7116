/*
 * Base class for a resource detail screen, meant to be subclassed. Subclasses supply the layout,
 * reloading, a display name and a category name, and are expected to fill resourceDetail.
 * onCreateContentView takes resourceId and resourceType from the saved state or the activity
 * parameters, then runs initViews, initData and initListeners in that order. Clicks on the
 * recommend button, the confirm-record view and the recommend-times row all read resourceDetail,
 * and none of them does anything while it is null. When a recommend screen returns its result
 * code, the subclass's reloadData is called.
 */
package com.xw.customer.view.myresource;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xw.base.util.Logger;
import com.xw.base.util.PhoneCallHelper;
import com.xw.base.view.ToastManager;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.ResourceValidity;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.ConfirmRecordController;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.myresource.MyResourceDetailViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 我的资源
 */
public abstract class BaseMyResourceDetailFragment extends BaseViewFragment implements View.OnClickListener {

    protected View rootView;
    protected FragmentActivity activity;
    protected int resourceId;
    protected TextView recommendView;
    protected CallDialog callDialog;
    protected TextView confirmRecordView;
    protected CallPhoneButton callPhoneButton;
    protected TextView titleView;
    protected TextView publishTimeView;
    protected TextView idView;
    protected TextView areaView;
    protected TextView statusView;
    protected LinearLayout recommendTimesLayout;
    protected TextView recommendTimesView;
    protected TextView contactView;
    protected TextView mobileView;
    protected ImageView statusIconView;
    protected TextView recommendLabelView;
    protected TextView descView;
    protected ImageView agencyIconView;
    protected MyResourceDetailViewData resourceDetail;
    /**
     * Starts at 1, but the activity-parameter branch overwrites it with getInt's default of 0 when
     * the key is absent; only the saved-state branch keeps 1.
     */
    private int resourceType = 1;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        // The layout from getLayoutId must contain every id that initViews looks up. Otherwise
        // findViewById returns null, and initListeners or the drawable call will throw.
        rootView = inflater.inflate(getLayoutId(), null);

        // resourceId and resourceType survive a restore; resourceType falls back to 1 if missing.
        // getInt returns 0 for a missing key.
        if (null != savedInstanceState) {
            resourceId = savedInstanceState.getInt("KEY_MY_RESOURCE_ID");
            resourceType = savedInstanceState.getInt("KEY_MY_RESOURCE_TYPE", 1);
        } else {
            Bundle bundle = getActivityParamBundle();
            if (null != bundle) {
                resourceId = bundle.getInt("resourceId");
                resourceType = bundle.getInt(ExtraKeys.RESOURCE_TYPE);
            }
        }
        // The order matters: initData and initListeners use the fields that initViews assigns.
        initViews();
        initData();
        initListeners();
        return rootView;
    }

    protected void initViews() {
        activity = getActivity();
        recommendView = (TextView) rootView.findViewById(R.id.xwc_btn_recommend);
        confirmRecordView = (TextView) rootView.findViewById(R.id.xwc_tv_confrim_record);
        recommendLabelView = (TextView) rootView.findViewById(R.id.xwc_tv_recommend_label);
        recommendTimesView = (TextView) rootView.findViewById(R.id.xwc_tv_recommend_times);
        recommendTimesLayout = (LinearLayout) rootView.findViewById(R.id.xwc_ll_recommend_times);
        callPhoneButton = (CallPhoneButton) rootView.findViewById(R.id.xwc_iv_call_phone);
        callPhoneButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_callphone, 0, 0, 0);

        titleView = (TextView) rootView.findViewById(R.id.xwc_tv_my_resource_title);
        publishTimeView = (TextView) rootView.findViewById(R.id.xwc_tv_my_resource_publish_time);
        idView = (TextView) rootView.findViewById(R.id.xwc_tv_id);
        areaView = (TextView) rootView.findViewById(R.id.xwc_tv_area);
        statusView = (TextView) rootView.findViewById(R.id.xwc_tv_status);
        contactView = (TextView) rootView.findViewById(R.id.xwc_tv_contact);
        mobileView = (TextView) rootView.findViewById(R.id.xwc_tv_mobile);
        descView = (TextView) rootView.findViewById(R.id.xwc_tv_desc);
        statusIconView = (ImageView) rootView.findViewById(R.id.xwc_iv_my_resource_status);
        agencyIconView = (ImageView) rootView.findViewById(R.id.xwc_iv_agency);
    }

    /**
     * Helper for subclasses that restyles a labelled row: 14-size text, no separator line, and
     * reset padding.
     */
    protected void styleLabelView(LeftLabelTextView view) {
        view.getLabelTextView().setTextSize(14);
        view.getContentTextView().setTextSize(14);
        view.setSeparateLineVisibility(false);
        view.resetPadding();
    }

    /**
     * Empty hook that subclasses override to start loading.
     */
    protected void initData() {
    }

    protected void initListeners() {
        recommendView.setOnClickListener(this);
        confirmRecordView.setOnClickListener(this);
        recommendTimesLayout.setOnClickListener(this);
    }

    @Override
    protected void onRegisterControllerActions() {
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType, ResponseData data, Bundle bundle) {
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {
    }

    @Override
    public void onClick(View view) {
        if (view == recommendView) {
            // Invalid or completed resources can't be recommended, so a toast is shown instead of
            // any dialog.
            if (resourceDetail != null && (ResourceValidity.of(resourceDetail.validity)
                    == ResourceValidity.Invalid || ResourceValidity.of(resourceDetail.validity)
                    == ResourceValidity.Complete)) {
                ToastManager.getInstance().show(R.string.xwc_my_resource_can_not_recommend);
            } else if (resourceDetail != null && (System.currentTimeMillis() / 1000 / 3600 / 24
                    - resourceDetail.lastRecordTime / 1000 / 3600 / 24) > 15) {
                // The dialog is built once and reused, so its message keeps the contact and mobile
                // from the first time it was shown.
                if (callDialog == null) {
                    callDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(activity);
                    callDialog.setMessage(getString(R.string.xwc_my_resource_confirm_message) + "\n" + getContactAndMobile());
                    callDialog.getMessageView().setGravity(Gravity.LEFT);
                    callDialog.setButtonTexts(getString(R.string.xwc_cancel), getString(R.string.xwc_call));
                    callDialog.setDialogClickListener(dialogClickListener);
                }
                callDialog.show();
            } else if (resourceDetail != null && !TextUtils.isEmpty(getDisplayName())
                    && !TextUtils.isEmpty(resourceDetail.contact)) {
                InfoDialogController.getInstance().showRecommendDialog(this, getCategoryName(), resourceId, resourceDetail.contact, resourceDetail.cityId);
            }
        } else if (view == confirmRecordView) {
            if (resourceDetail != null) {
                ConfirmRecordController.getInstance().gotoConfirmRecord(this, resourceId, resourceDetail.validity);
            }
        } else if (view == recommendTimesLayout) {
            if (resourceDetail != null) {
                RecommendController.getInstance().gotoRecommend(this, resourceId, resourceDetail.contact, getDisplayName(), resourceType);
            }
        }
    }

    /**
     * Returns an empty string when there is no mobile number, so the dialog shows only the
     * confirmation text followed by a blank line.
     */
    private String getContactAndMobile() {
        if (resourceDetail != null && !TextUtils.isEmpty(resourceDetail.mobile)) {
            return resourceDetail.contact + " " + resourceDetail.mobile;
        }
        return "";
    }

    protected DialogClickListener dialogClickListener = new DialogClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int buttonId) {
            // Only the negative button acts, placing the call; the positive button and any other
            // id just fall through.
            switch (buttonId) {
                case DialogInterface.BUTTON_NEGATIVE:
                    if (resourceDetail != null && !TextUtils.isEmpty(resourceDetail.mobile)) {
                        PhoneCallHelper.call(activity, resourceDetail.mobile);
                    } else {
                        Logger.e("电话号码为空！");
                    }
                    break;

                case DialogInterface.BUTTON_POSITIVE:
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a recommend request that returns the recommend result code triggers a reload; other
        // results are ignored here.
        if (requestCode == RequestCodes.RECOMMEND_REQUEST && resultCode == RequestCodes.RECOMMEND_RESULT) {
            reloadData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys that onCreateContentView reads, so the id and type survive
        // recreation.
        outState.putInt("KEY_MY_RESOURCE_ID", resourceId);
        outState.putInt("KEY_MY_RESOURCE_TYPE", resourceType);
    }

    protected abstract int getLayoutId();

    protected abstract void reloadData();

    protected abstract String getDisplayName();

    protected abstract String getCategoryName();
}
