/*
 * Shows a picker screen with three tappable rows for choosing which kind of resource to add.
 * Creating the content view inflates the layout, binds the row fields by injection, then points
 * their click listeners at this fragment. A click is routed by view id: transfer and sitting open
 * the shared add-resource flow with a type constant, while recruitment opens a separate flow. No
 * controller actions are registered, so the response callbacks stay empty.
 */
package com.xw.customer.view.resource;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.constant.Constants;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.R;
import com.xw.customer.controller.RecruitmentController;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.interfaces.ActionType;

/**
 * 资源类型选择界面，选择要添加的资源类型（招聘/转让/坐台）
 */
public class AddResourceFragment extends BaseViewFragment implements View.OnClickListener {

    @ViewInject(id = R.id.rl_resource_recruitment)
    private RelativeLayout recruitmentLayout;
    @ViewInject(id = R.id.rl_resource_transfer)
    private RelativeLayout transferLayout;
    @ViewInject(id = R.id.rl_resource_sitting)
    private RelativeLayout sittingLayout;

    /**
     * Captured in initViews and handed to the controllers as the navigation context on each click.
     */
    private FragmentActivity activity;

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getResources().getString(R.string.xwc_resource_chosen_add_type));
        return titleBar;
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object userData) {
        // The screen loads nothing, so it switches to its normal view straight away.
        showNormalView();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout params on the layout's top element are not applied.
        View contentView = inflater.inflate(R.layout.xwc_frag_add_resource_guide, null);
        // Must run before setListeners, because the row fields are null until injection binds
        // them.
        initViews(contentView);
        setListeners();
        return contentView;
    }

    private void initViews(View contentView) {
        // binds the annotated view fields
        ViewInjector.inject(this, contentView);
        activity = getActivity();
    }

    private void setListeners() {
        recruitmentLayout.setOnClickListener(this);
        sittingLayout.setOnClickListener(this);
        transferLayout.setOnClickListener(this);
    }

    /**
     * Left empty because this screen sends no requests, so nothing reaches the success or fail
     * callbacks below.
     */
    @Override
    protected void onRegisterControllerActions() {
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, ActionType requestInfo, ResponseData response, Bundle outState) {
    }

    @Override
    public void updateViewWithFailData(RequestAction action, ActionType requestInfo, ErrorInfo error, Bundle outState) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_resource_transfer:
                ResourceController.getInstance().gotoAddResource(activity, Constants.RESOURCE_TYPE_TRANSFER);
                break;
            case R.id.rl_resource_sitting:
                ResourceController.getInstance().gotoAddResource(activity, Constants.RESOURCE_TYPE_SITTING);
                break;
            // Recruitment uses its own controller and needs no resource type constant.
            case R.id.rl_resource_recruitment:
                RecruitmentController.getInstance().gotoAddRecruitment(activity);
                break;
            default:
                break;
        }
    }
}
