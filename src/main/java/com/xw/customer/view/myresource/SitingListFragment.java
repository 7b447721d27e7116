/*
 * Shows the user's siting resources as a pull-to-refresh list and opens a detail screen when a row
 * is tapped. onCreateContentView builds the layout and wires the adapter. The adapter's onRefresh
 * and onLoadMore then ask MyResourceController for pages, passing the shared query bean, cursor
 * and type. Results come back through updateViewWithSuccessData and updateViewWithFailData. Those
 * act only for the registered list action, and only when the type stored in the request's previous
 * state equals this fragment's type. Search and filter both hand off to the controller, and the
 * filter path clears isNeedRefresh first.
 */
package com.xw.customer.view.myresource;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.xw.base.adapter.ViewHolder;
import com.xw.base.util.Logger;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.CustomerAction;
import com.xw.customer.controller.MyResourceController;
import com.xw.customer.protocolbean.myresource.MySitingResourceListItem;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.interfaces.ActionType;

/**
 * <p>
 * 我要选址列表
 * </p>
 */
public class SitingListFragment extends BaseMyResourceListFragment implements AdapterView.OnItemClickListener {

    /**
     * Holds the list widget found by initView; it is null until then, which is why
     * pullToRefreshLayout checks it before refreshing.
     */
    protected PullToRefreshLayout mPullToRefreshLayout;

    protected FragmentActivity mAdvantageActivity;

    protected View mParentView;

    private SitingListAdapter mAdapter;
    /**
     * Paging cursor that starts at "0" and is passed to both refresh and load-more requests.
     */
    private String cursor = "0";

    public static SitingListFragment newInstance() {
        SitingListFragment fragment = new SitingListFragment();
        // Attaches an empty argument bundle, so getArguments returns a bundle rather than null.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.xwc_layout_pull_to_refresh, null);
        // initView must run before initData, because initData calls methods on the list widget
        // that initView looks up.
        initView();
        initData();
        initListener();
        return mParentView;
    }


    /**
     * 初始化View
     */
    private void initView() {
        mPullToRefreshLayout = (PullToRefreshLayout) mParentView.findViewById(R.id.lv_my_service);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The fragment itself handles row taps; see onItemClick for how the header row is kept
        // out.
        mPullToRefreshLayout.setOnItemClickListener(this);
        mAdvantageActivity = getActivity();
        mAdapter = new SitingListAdapter(mAdvantageActivity);

        // These are the placeholder layouts the widget can show for an empty result and for a
        // failed load.
        mPullToRefreshLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
        mPullToRefreshLayout.setViewError(R.layout.xwc_layout_expend_error);
        mPullToRefreshLayout.setAdapter(mAdapter, true);

        View xsBar = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_line_header, null);
        // A header row sits above the items, so ListView positions count it too; onItemClick
        // therefore indexes items by id rather than by position.
        mPullToRefreshLayout.getListView().addHeaderView(xsBar);
    }


    /**
     * 初始化事件
     */
    private void initListener() {

    }


    @Override
    protected void onRegisterControllerActions() {
        // Only results for the siting list action reach the two update callbacks below.
        super.registerControllerAction(MyResourceController.getInstance(), CustomerAction.MySitingResource_List);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object viewData) {
        super.onViewCreatedComplete(view, savedInstanceState, viewData);

        if (savedInstanceState == null) {
            // Query type 1 is set only on a fresh creation; after a state restore the query bean
            // keeps whatever value it already had.
            mQueryBean.setQueryType(1);

        }

        // isNeedRefresh is cleared by gotoFilterFragment, so while it stays false no automatic
        // refresh starts here.
        if (isNeedRefresh) {
            pullToRefreshLayout();
        }

    }


    @Override
    public void updateViewWithSuccessData(RequestAction controller, ActionType action, ResponseData data, Bundle previousState) {

        // Responses are dropped when the type saved with the request differs from this fragment's
        // type; previousState must therefore be non-null here.
        if (CustomerAction.MySitingResource_List.matches(action) && type == previousState.getInt(BundleKeys.TYPE)
                && data instanceof ListResponseData) {
            ListResponseData viewData = (ListResponseData) data;
            mAdapter.setData(viewData);
            showNormalView();
        }

    }

    @Override
    public void updateViewWithFailData(RequestAction controller, ActionType action, ErrorInfo error, Bundle previousState) {
        // On a matching failure the fragment shows its error view and also hands the error to the
        // adapter.
        if (CustomerAction.MySitingResource_List.equals(action) && type == previousState.getInt(BundleKeys.TYPE)) {
            showErrorView(error);
            mAdapter.setError(error);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id is cast to int and used as the item index; negative ids, which ListView gives to
        // header rows, are skipped. A failed lookup or navigation is logged and swallowed, so a
        // tap cannot crash the list.
        if (id >= 0) {
            try {
                MyResourceController.getInstance().gotoSitingDetail(this, mAdapter.getItem((int) id).getId());
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }


    @Override
    public void pullToRefreshLayout() {
        if (mPullToRefreshLayout != null) {
            mPullToRefreshLayout.refresh();
        }
    }


    @Override
    public void gotoSearchMyResourceFragment() {
        // Opens search with the class name of the siting search fragment and type 1.
        MyResourceController.getInstance().gotoSearch(this, SearchSitingListFragment.class.getName(), 1);
    }

    @Override
    public void gotoFilterFragment() {
        // The flag is cleared before navigating, so onViewCreatedComplete will not start a refresh
        // while it stays false.
        isNeedRefresh = false;
        MyResourceController.getInstance().gotoFilter(this, mQueryBean, 1);
    }

    /**
     * Adapter
     */
    class SitingListAdapter extends BaseListAdapter<MySitingResourceListItem> {

        public SitingListAdapter(Context ctx) {
            super(ctx, R.layout.xwc_layout_my_resource_item);
        }

        /**
         * 加载更多
         */
        @Override
        public void onLoadMore() {
            // Both paging calls send the query bean as JSON together with the current cursor and
            // type; their results return through updateViewWithSuccessData.
            MyResourceController.getInstance().loadMoreSitingList(mQueryBean.toJsonObject(), cursor, type);
        }

        @Override
        public void onRefresh() {
            MyResourceController.getInstance().refreshSitingList(mQueryBean.toJsonObject(), cursor, type);
        }


        @Override
        public void convert(ViewHolder holder,MySitingResourceListItem data) {
            TextView title = (TextView) holder.getView(R.id.tv_title);
            title.setText(data.getTitle());
            TextView tv_area = (TextView) holder.getView(R.id.tv_area);
            // Area is shown as a range, for example a minimum of 50 and a maximum of 120 gives
            // "50-120平米".
            tv_area.setText(data.getMinArea()+"-"+data.getMaxArea() +"平米");
            TextView tv_rent = (TextView) holder.getView(R.id.tv_rent);
            tv_rent.setText(DateUtils.formatRent(context, data.getMinRent(),data.getMaxRent() ,data.getRentMeasure()));
            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            // Shows the contact followed by the mobile in parentheses, so contact A with mobile
            // 123 reads "A(123)".
            tv_name.setText(data.getContact()+"(" +data.getMobile()+")");
            TextView tv_time = (TextView) holder.getView(R.id.tv_time);
            tv_time.setText(DateUtils.formatTime(context, data.getCreateTime()));
            View xwc_line = holder.getView(R.id.xwc_line);
            xwc_line.setBackgroundColor(context.getResources().getColor(R.color.xw_certification_divide));
            // The divider is hidden only when the holder's position equals getCount(); in every
            // other case it is made visible.
            if(holder.getPosition() == getCount()){
                xwc_line.setVisibility(View.GONE);
            }else {
                xwc_line.setVisibility(View.VISIBLE);
            }
            TextView status = (TextView) holder.getView(R.id.tv_status);
            // Colors are reset on every bind because rows are reused; without this reset, a row
            // once drawn as invalid would keep its grey text.
            title.setTextColor(context.getResources().getColor(R.color.color_333333));
            status.setTextColor(context.getResources().getColor(R.color.color_666666));
            tv_area.setTextColor(context.getResources().getColor(R.color.color_666666));
            tv_rent.setTextColor(context.getResources().getColor(R.color.color_666666));
            tv_name.setTextColor(context.getResources().getColor(R.color.color_888888));
            tv_time.setTextColor(context.getResources().getColor(R.color.color_888888));

            // Only validity 2 greys all the texts. Values 0, 1 and 3 set the status text alone,
            // and any other value leaves the status text as the reused row had it.
            switch (data.getValidity()){
                case  0:
                    status.setText(R.string.xwc_resource_status_need_confirm);
                    break;
                case  1:
                    status.setText(R.string.xwc_resource_status_valid);
                    break;
                case  2:
                    status.setText(R.string.xwc_resource_status_invalid);
                    int color = context.getResources().getColor(R.color.xwc_textcolorSecond);
                    title.setTextColor(color);
                    status.setTextColor(color);
                    tv_area.setTextColor(color);
                    tv_rent.setTextColor(color);
                    tv_name.setTextColor(color);
                    tv_time.setTextColor(color);
                    break;
                case  3:
                    status.setText(R.string.xwc_resource_status_complete);
                    break;
            }

        }
    }


}
