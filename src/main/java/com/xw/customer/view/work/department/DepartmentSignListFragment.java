/*
 * Shows a pull-to-refresh list of a department's sign records (DepartmentNewsItemBean) and opens
 * the related opportunity when a row is tapped. The department id comes from the activity
 * parameters in onCreate, before the view exists. The adapter's refresh and load-more hooks ask
 * DepartmentController for the first or next page. The results come back through the
 * Department_NewsList callbacks, which pass the data or the error to the same adapter. The list
 * only starts loading in onViewCreatedComplete, after the views are injected and the adapter is
 * built.
 */
package com.xw.customer.view.work.department;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.PluginType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.DepartmentController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.protocolbean.department.DepartmentNewsItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

public class DepartmentSignListFragment extends BaseViewFragment {
    private DepartmentSignAdapter adapter;
    /**
     * Stays 0 when there is no parameter bundle or it has no "departmentId" key, because
     * Bundle.getInt returns 0 by default.
     */
    private int departmentId;
    @ViewInject(id = R.id.xwc_list)
    private PullToRefreshLayout listLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            departmentId = bundle.getInt("departmentId");
        }
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 title = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        title.setTitle(getString(R.string.xwc_department_news_title));
        return title;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_list, null);
        // Must run before initAdapter, because listLayout is only assigned by the injector.
        injectViews(view);
        initAdapter();
        return view;
    }

    private void injectViews(View view) {
        ViewInjector.inject(this, view);
    }

    private void initAdapter() {
        adapter = new DepartmentSignAdapter(getActivity(), R.layout.xwc_layout_department_sign_item);
        listLayout.setAdapter(adapter, true);

    }

    @Override
    protected void onRegisterControllerActions() {
        // Without this registration, results for Department_NewsList would never reach the update
        // callbacks below.
        super.registerControllerAction(DepartmentController.getInstance(), ActionType.Department_NewsList);

    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object contentView) {
        // Starts the first load. onCreateContentView has already built the adapter, and onCreate
        // has already set departmentId.
        listLayout.refresh();
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle bundle) {
        // Results for any other action are ignored. The cast below assumes this action always
        // returns a ListResponseData.
        if (ActionType.Department_NewsList.matches(actionType)) {
            showNormalView();
            adapter.setData((ListResponseData) responseData);
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle bundle) {
        if (ActionType.Department_NewsList.matches(actionType)) {
            // The error goes to the adapter rather than to an error view, so the adapter decides
            // how the list shows the failure.
            adapter.setError(error);
        }
    }

    /**
     * Binds one sign record per row. Its refresh and load-more hooks read the fragment's
     * departmentId each time they run, so both pages target the same department.
     */
    private class DepartmentSignAdapter extends BaseListAdapter<DepartmentNewsItemBean> {
        public DepartmentSignAdapter(Context context, int itemLayoutResId) {
            super(context, itemLayoutResId);
        }

        @Override
        public void onRefresh() {
            DepartmentController.getInstance().refreshNewsList(departmentId);
        }

        @Override
        public void onLoadMore() {
            DepartmentController.getInstance().loadMoreNewsList(departmentId);
        }

        @Override
        public void convert(ViewHolder holder, DepartmentNewsItemBean item) {
            TextView titleView = (TextView) holder.getView(R.id.tv_title);
            TextView typeView = (TextView) holder.getView(R.id.tv_type);
            TextView moneyView = (TextView) holder.getView(R.id.tv_money);
            TextView nameView = (TextView) holder.getView(R.id.tv_name);
            TextView signTimeView = (TextView) holder.getView(R.id.tv_sign_time);
            titleView.setText(item.title);
            nameView.setText(item.salesName);
            // Formats endTime through DateUtils with the activity as context. This is the same
            // text the details screen shows for a sign item.
            signTimeView.setText(DateUtils.formatDate(DepartmentSignListFragment.this.getActivity(), item.endTime));
            // Shows the label, then getFixAmount as plain BigDecimal text, then the yuan suffix
            // resource.
            moneyView.setText("金额" + item.getFixAmount().toString()
                    + DepartmentSignListFragment.this.getString(R.string.xwc_publish_reminder_yuan));
            applyTypeStyle(typeView, item.pluginId);
            // Tags the row root with its bean so the single shared listener can tell which item
            // was tapped.
            holder.getView(R.id.ll_root).setTag(item);
            holder.getView(R.id.ll_root).setOnClickListener(itemClickListener);
        }
    }

    /**
     * One listener instance serves every row. It depends on the tag that convert sets on ll_root,
     * so a row that was never bound has no bean to read.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DepartmentNewsItemBean signBean = (DepartmentNewsItemBean) v.getTag();
            OpportunityController.getInstance().openDetail(getActivity(), signBean.opportunityId, 3);
        }
    };

    /**
     * 根据类型设置文字和背景
     */
    private static void applyTypeStyle(TextView tv, String pluginType) {
        // The constant is on the left of equals, so a null pluginType is allowed. A null or
        // unmatched type matches no branch, and the TextView's text and background are not
        // touched.
        if (PluginType.FindShop.getValue().equals(pluginType)) {
            //选址
            tv.setText(R.string.xwc_siting);
            tv.setBackgroundResource(R.drawable.xwc_coffee_frame);
        } else if (PluginType.TransferShop.getValue().equals(pluginType)) {
            //转让
            tv.setText(R.string.xwc_transfer);
            tv.setBackgroundResource(R.drawable.xwc_coffee_frame);
        } else if (PluginType.Recruitment.getValue().equals(pluginType)) {
            //招商
            tv.setText(R.string.xwc_recruitment);
            tv.setBackgroundResource(R.drawable.xwc_bule_frame);
        } else if (PluginType.Reservation.getValue().equals(pluginType)) {
            //消费
            tv.setText(R.string.xwc_consumption);
            tv.setBackgroundResource(R.drawable.xwc_bule_frame);
        }
    }
}
