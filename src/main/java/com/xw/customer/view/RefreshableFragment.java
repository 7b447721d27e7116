/*
 * Fragment whose view is a pull-to-refresh layout inflated from xwc_frag_refreshable, with the
 * list's empty view cleared. It registers no controller actions and ignores both success and
 * failure responses, so it shows no data by itself.
 */
package com.xw.customer.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.view.AbsXwViewFragment;

public class RefreshableFragment extends AbsXwViewFragment {
    /**
     * Set in onCreateViewIfNull and null until the view has been created.
     */
    private PullToRefreshLayout refreshLayout;
    @Override
    protected void onRegisterControllerActions() {

    }

    @Override
    public final View onCreateViewIfNull(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.xwc_frag_refreshable,null);
        refreshLayout = (PullToRefreshLayout) v.findViewById(R.id.xw_ptr_layout);
        // Passing null leaves the list with no separate empty view.
        refreshLayout.getPullToRefreshListView().setEmptyView(null);
        return v;
    }

    @Override
    public void updateViewWithSuccessData(RequestAction wholeAction, ActionType actionType, ResponseData rspData, Bundle extra) {

    }

    @Override
    public void updateViewWithFailData(RequestAction wholeAction, ActionType actionType, ErrorInfo errInfo, Bundle extra) {

    }
}
