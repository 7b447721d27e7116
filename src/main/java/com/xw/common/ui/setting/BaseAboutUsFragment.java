/*
 * Template for an About screen. The title bar comes from the shared TitleBarFactory, and the
 * layout is inflated and bound in initViews, which also shows the package's version name.
 * Subclasses fill in initData and onNavigate. initViews runs before initData, so subclasses can
 * use the four view fields there. It registers no controller actions and leaves both
 * request-result callbacks empty.
 */
package com.xw.common.ui.setting;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.R;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.view.AbsXwViewFragment;

/**
 * "About us": the app's logo, name and version, an extra line and a row that leads on (see
 * onNavigate). Subclasses set the logo and what the row opens.
 */
public abstract class BaseAboutUsFragment extends AbsXwViewFragment {

    protected ImageView logoView;
    protected TextView versionView;
    protected View extraView;
    protected View navigateView;

    @Override
    public TitleBar2 onCreateTitleBar() {
        // Built with the hosting activity, so the fragment must be attached when the title bar is
        // requested.
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(R.string.xw_setting_about);
        return titleBar;
    }

    @Override
    public View onCreateViewIfNull(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the caller adds the returned view to the container.
        View view = inflater.inflate(R.layout.xw_frag_about_us, container, false);
        initViews(view);
        initData();
        return view;
    }

    /**
     * Finds the views and shows the version.
     */
    protected void initViews(View v) {
        // The casts expect the views with these ids in the layout to be an ImageView and a
        // TextView.
        logoView = (ImageView) v.findViewById(R.id.xw_about_logo);
        versionView = (TextView) v.findViewById(R.id.xw_about_version);
        extraView = v.findViewById(R.id.xw_about_extra);
        navigateView = v.findViewById(R.id.xw_about_navigate);
        try {
            // Flags 0 asks only for the basic package info, which already includes versionName.
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionView.setText(getString(R.string.xw_about_version, info.versionName));
        } catch (Exception e) {
            // If the lookup throws, the version line still shows, with an empty version, instead
            // of the screen failing.
            versionView.setText(getString(R.string.xw_about_version, ""));
        }
        // The layout must contain this id, or setting the listener throws a NullPointerException;
        // taps go to the subclass's onNavigate.
        navigateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNavigate();
            }
        });
    }

    /** Loads what the page shows besides the views. */
    protected abstract void initData();

    /** The row was tapped. */
    protected abstract void onNavigate();

    @Override
    protected void onRegisterControllerActions() {
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType, ResponseData responseData, Bundle bundle) {
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {
    }
}
