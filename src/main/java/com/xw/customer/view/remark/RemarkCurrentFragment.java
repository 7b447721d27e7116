/*
 * Loads the summary of one opportunity and then builds its remark pages in a tab pager.
 * onViewCreatedComplete shows a loading dialog and asks OpportunityController for the summary. The
 * reply reaches updateViewWithSuccessData, which hands it to bindSummary. bindSummary always adds
 * the opportunity remark list, and adds the service remark and service history pages only when the
 * summary has a service id above 0 and status 2. It then passes the summary to the pages and
 * selects the requested tab; until that reply arrives the pager has no pages.
 */
package com.xw.customer.view.remark;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.fragment.UpdateViewListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.view.common.TabViewPagerViewFragment;
import com.xw.customer.viewdata.opportunity.OpportunitySummaryInfoViewData;
import com.xw.base.util.Logger;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import in.srain.cube.views.pager.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class RemarkCurrentFragment extends TabViewPagerViewFragment{
    protected Activity activity = null;
    private OpportunitySummaryInfoViewData summaryInfo;
    private int opportunityId;
    protected String[] tabTitles;
    
    private int recommendTabPosition = 0;

    /**
     * Stores the opportunity id and starting tab as fragment arguments; onCreate below reads its
     * values from the activity intent.
     */
    public static RemarkCurrentFragment newInstance(int opportunityId,int recommend_tab_position) {
        RemarkCurrentFragment fragment = new RemarkCurrentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.OPPORTUNITY_ID, opportunityId);
        bundle.putInt("recommend_tab_position", recommend_tab_position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabTitles = getResources().getStringArray(R.array.remark_tab);

        // Both values come from the BUNDLE extra of the hosting activity's intent. Without the
        // intent or that extra they stay 0, so the summary is requested for id 0 and tab 0 is
        // selected.
        Intent intent = getActivityIntent();
        if (intent != null) {
            Bundle extras = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (extras != null) {
            opportunityId = extras.getInt(BundleKeys.OPPORTUNITY_ID);
            recommendTabPosition = extras.getInt("recommend_tab_position");
            } 
        }
    }

    @Override
    public View onCreateContentView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the pager and indicator; the steps below then run in this order on
        // the new view.
        View mainView = super.onCreateContentView(inflater, container, savedInstanceState);
        initView(mainView);
        initActivity();
        afterInit();
        return mainView;
    }

    protected void initView(View mainView) {
        ViewInjector.inject(this, mainView);
        tabIndicator.setClickable(true);
        tabIndicator.notifyDataSetChanged();
        // Keeps up to two pages on each side of the current one alive, so with three pages none is
        // destroyed when switching.
        viewPager.setOffscreenPageLimit(2);
    }

    protected void initActivity() {
        activity = this.getActivity();
    }

    protected void afterInit() {
    }

    
    @Override
    public void onViewCreatedComplete(View mainView, Bundle savedInstanceState,
            Object customParams_v1_1_0) {
        showLoadingDialog();
        // The reply arrives in updateViewWithSuccessData or updateViewWithFailData, and both close
        // this dialog.
        OpportunityController.getInstance().getSummaryInfo(opportunityId, 1);
    }

    @Override
    protected TabPageIndicator.ViewHolderCreator createViewHolderCreator() {
        return new TabPageIndicator.ViewHolderCreator() {
            
            @Override
            public TabPageIndicator.ViewHolderBase createViewHolder() {
                return new TabItemView();
            }
        };
    }

    protected class TabItemView extends TabPageIndicator.ViewHolderBase {
        private TextView titleView;
        private View bottomLine;

        @Override
        @TargetApi(17)
        public View createView(LayoutInflater layoutInflater, int position) {
            // Each tab button takes an equal share of the indicator width through its weight of 1.
            View contentView = layoutInflater.inflate(
                    R.layout.xwc_view_information_tab_btn, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

            contentView.setLayoutParams(layoutParams);
            titleView = (TextView) contentView.findViewById(R.id.xwc_tv_name);
            contentView.setBackgroundColor(layoutInflater.getContext()
                    .getResources().getColor(R.color.xw_white));
            bottomLine = contentView.findViewById(R.id.xwc_bellow_line);

            // The bottom line is stretched to the full tab width by dropping its left and right
            // alignment rules; removeRule needs API 17, hence the annotation.
            RelativeLayout.LayoutParams bottomLineLayoutParams = (RelativeLayout.LayoutParams) bottomLine
                    .getLayoutParams();
            bottomLineLayoutParams.width =RelativeLayout.LayoutParams.MATCH_PARENT;
            bottomLineLayoutParams.removeRule(RelativeLayout.ALIGN_LEFT);
            bottomLineLayoutParams.removeRule(RelativeLayout.ALIGN_RIGHT);

            // A position beyond the title array leaves the tab without text instead of failing.
            try {
                titleView.setText(tabTitles[position]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return contentView;
        }

        @Override
        public void updateView(int position, boolean selected) {
            bottomLine.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            // Only the selected tab shows its underline and uses the highlighted text color.
            if (selected) {
                bottomLine.setVisibility(View.VISIBLE);
                titleView.setTextColor(getResources().getColor(R.color.xwc_dialog_negative));
            } else {
                bottomLine.setVisibility(View.INVISIBLE);
                titleView.setTextColor(getResources().getColor(R.color.xw_textcolorGray8));
            }
        }

    }
    
    @Override
    protected List<Fragment> createFragments() {
        // Starts with no pages; bindSummary fills the pager once the summary arrives.
        List<Fragment> fragments = new ArrayList<Fragment>();
        return fragments;
    }

    @Override
    protected void onRegisterControllerActions() {
        registerControllerAction(OpportunityController.getInstance(), ActionType.Opportunity_Get_Summary_Info);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData resultObj, Bundle bundle) {
        // Only summaries whose bundle has MODULE_TYPE equal to 1 are handled. Failures below are
        // handled for any request.
        if(ActionType.Opportunity_Get_Summary_Info.equals(actionType) &&
                bundle.getInt(ExtraKeys.MODULE_TYPE) == 1){
            hideLoadingDialog();
            showNormalView();
            Logger.e("updateViewWithSuccessData=================================");
            // A result of another type closes the dialog but builds no pages.
            if(resultObj instanceof OpportunitySummaryInfoViewData) {
                summaryInfo = (OpportunitySummaryInfoViewData)resultObj;
                bindSummary(summaryInfo);
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle bundle) {
        if(ActionType.Opportunity_Get_Summary_Info.equals(actionType)){
           hideLoadingDialog();
           showToast(error);
        }
    }

    
    private void bindSummary(OpportunitySummaryInfoViewData viewData) {
        
        if(viewData != null) {
            List<Fragment> fragments = new ArrayList<Fragment>();
            fragments.add(OpportunityRemarkListFragment.newInstance(opportunityId));
            // For example, a summary with service id 12 and status 2 gives three pages and a
            // visible tab bar. A summary with service id 0 gives one page with its header hidden
            // and no tab bar.
            if(viewData.getServiceId() > 0 && viewData.getStatus() == 2){
                fragments.add(ServiceRemarkListFragment.newInstance(opportunityId,viewData.getServiceId()));
                fragments.add(ServiceHistoryListFragment.newInstance(opportunityId,viewData.getServiceId()));
                tabIndicator.setVisibility(View.VISIBLE);
            } else {
                ((OpportunityRemarkListFragment)fragments.get(0)).hideHeader();
                tabIndicator.setVisibility(View.GONE);
            }
            // The pages are set before notifyFragments, which reads them back through
            // getFragments.
            pagerAdapter.setFragments(fragments);
            tabIndicator.notifyDataSetChanged();
            notifyFragments(viewData);
            // The caller's tab is selected last, once the pages exist.
            selectPage(recommendTabPosition);
        }
    }
    
    /**
     * Only pages that implement UpdateViewListener receive the summary. Other pages are skipped.
     */
    private void notifyFragments(OpportunitySummaryInfoViewData svsiAdapter) {
        List<Fragment> fragments = getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (f instanceof UpdateViewListener) {
                ((UpdateViewListener) f).updateView(svsiAdapter);
            }
        }
    }
}
