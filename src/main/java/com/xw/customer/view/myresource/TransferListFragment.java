/*
 * Shows the user's transfer resource list in a pull-to-refresh list, loads pages through
 * ResourceController, and opens an entry's detail screen on tap. onCreateContentView builds the
 * list, adapter, empty and error views and a header row. onViewCreatedComplete then sets the query
 * status and starts a refresh. The inner adapter's onRefresh and onLoadMore send the inherited
 * mQueryBean as JSON with cursor and type. Results come back through updateViewWithSuccessData or
 * updateViewWithFailData, which only handle responses whose bundle RESOURCE_TYPE equals this
 * fragment's type.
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
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.protocolbean.myresource.MyTransferResourceListItem;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 我的转让
 */
public class TransferListFragment extends BaseMyResourceListFragment implements AdapterView.OnItemClickListener {

    /**
     * Codes compared with each item's getValidity() in convert; a value outside 0–3 matches no
     * case, so convert sets no status text for it.
     */
    public static final int STATUS_NEED_CONFIRM = 0;
    public static final int STATUS_VALID = 1;
    public static final int STATUS_INVALID = 2;
    public static final int STATUS_COMPLETE = 3;

    protected PullToRefreshLayout mPullToRefreshLayout;
    protected View mParentView;
    protected FragmentActivity mAdvantageActivity;
    private TransferListAdapter mAdapter;
    /**
     * Never reassigned in this file, so refresh and load-more both send "0".
     */
    private String cursor="0";
    public static TransferListFragment newInstance(){
        TransferListFragment frag =new TransferListFragment();
        Bundle args=new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.xwc_layout_pull_to_refresh, null);
        // The order matters: initData uses mPullToRefreshLayout, which initView assigns.
        initView();
        initData();
        initListener();
        return mParentView;
    }

    private void initView() {
        mPullToRefreshLayout = (PullToRefreshLayout) mParentView.findViewById(R.id.lv_my_service);
    }

    private void initData() {
        mPullToRefreshLayout.setOnItemClickListener(this);
        mAdvantageActivity = this.getActivity();
        mAdapter = new TransferListAdapter( mAdvantageActivity);
        mPullToRefreshLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
        mPullToRefreshLayout.setViewError(R.layout.xwc_layout_expend_error);
        mPullToRefreshLayout.setAdapter(mAdapter,true);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_line_header, null);
        // A header shifts ListView positions by one, which is why onItemClick works from id rather
        // than position.
        mPullToRefreshLayout.getListView().addHeaderView(view);
    }

    private void initListener() {

    }
    @Override
    protected void onRegisterControllerActions() {
        // Registering this action is what routes its results to the two updateView callbacks
        // below.
        super.registerControllerAction(ResourceController.getInstance(), ActionType.MyTransferResource_List);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object viewData) {
        super.onViewCreatedComplete(view, savedInstanceState, viewData);
        // The status is set to 1 only on a fresh start, not when the fragment is restored from
        // saved state.
        if (savedInstanceState==null){
            mQueryBean.setStatus(1);
        }
        // gotoFilterFragment clears this flag, so the automatic refresh is skipped after leaving
        // for the filter screen.
        if (isNeedRefresh){
            pullToRefreshLayout();
        }
    }

    @Override
    public void updateViewWithSuccessData(RequestAction ra, com.xw.fwcore.interfaces.ActionType at, ResponseData rd, Bundle bundle) {
        // The type check drops list responses that carry a different resource type, since other
        // list fragments can register the same action.
        if(ActionType.MyTransferResource_List.matches(at) && type==bundle.getInt(BundleKeys.RESOURCE_TYPE) && rd instanceof ListResponseData) {
            ListResponseData data = (ListResponseData) rd;
            // The whole ListResponseData goes to the adapter, and showNormalView replaces the
            // loading or error view.
            mAdapter.setData(data);
            showNormalView();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction ra, com.xw.fwcore.interfaces.ActionType at, ErrorInfo errorInfo, Bundle bundle) {
        if(ActionType.MyTransferResource_List.equals(at) && type==bundle.getInt(BundleKeys.RESOURCE_TYPE)) {
            // Both the fragment-level error view and the adapter's own error state are updated.
            showErrorView(errorInfo);
            mAdapter.setError(errorInfo);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView's header wrapper reports id -1 for the header row, so this test skips it; data
        // rows get the adapter's id, which is used here as an item index.
        if(id >= 0){
            try{
                ResourceController.getInstance().gotoTransferResourceDetail(this, mAdapter.getItem((int) id).getId());
            } catch(Exception e){
                // Any failure, such as a bad index or a null item, is only logged, so a tap never
                // crashes the list.
                Logger.logException(e);
            }
        }

    }

    class TransferListAdapter extends BaseListAdapter<MyTransferResourceListItem> {

        public TransferListAdapter(Context context) {
            super(context, R.layout.xwc_layout_my_resource_item);
        }

        @Override
        public void onRefresh() {
            // Sends the current filter as JSON together with the cursor and the resource type.
            ResourceController.getInstance().loadTransferList(mQueryBean.toJsonObject(), cursor,type);
        }

        @Override
        public void onLoadMore() {
            ResourceController.getInstance().loadMoreTransferList(mQueryBean.toJsonObject(), cursor,type);
        }

        @Override
        public void convert(ViewHolder holder, MyTransferResourceListItem item) {
            TextView tv_title  = (TextView) holder.getView(R.id.tv_title);
            tv_title.setText(item.getTitle());
            TextView tv_area = (TextView) holder.getView(R.id.tv_area);
            // The area is shown with a 平米 (square metres) suffix.
            tv_area.setText(item.getArea()+"平米");
            TextView tv_rent = (TextView) holder.getView(R.id.tv_rent);
            tv_rent.setText(DateUtils.formatRent(context,item.getRent(),item.getRentMeasure()));
            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            tv_name.setText(item.getContact()+"("+item.getMobile()+")");
            TextView tv_time = (TextView) holder.getView(R.id.tv_time);
            tv_time.setText(DateUtils.formatTime(context,item.getCreateTime()));
            View view =holder.getView(R.id.xwc_line);
            view.setBackgroundColor(context.getResources().getColor(R.color.xw_certification_divide));
            //位置等于条目数时隐藏分隔线
            if (holder.getPosition()==getCount()){
                view.setVisibility(View.GONE);
            }else{
                view.setVisibility(View.VISIBLE);
            }
            TextView tv_status =(TextView) holder.getView(R.id.tv_status);
            // Every text color is reset before the switch, so a reused row that last showed an
            // invalid item gets its normal colors back.
            tv_title.setTextColor(context.getResources().getColor(R.color.color_333333));//标题
            tv_status.setTextColor(context.getResources().getColor(R.color.color_666666));
            tv_area.setTextColor(context.getResources().getColor(R.color.color_666666));
            tv_rent.setTextColor(context.getResources().getColor(R.color.color_666666));
            tv_name.setTextColor(context.getResources().getColor(R.color.color_888888));
            tv_time.setTextColor(context.getResources().getColor(R.color.color_888888));
            switch (item.getValidity()){
                case STATUS_NEED_CONFIRM:
                    tv_status.setText(R.string.xwc_resource_status_need_confirm);
                    break;
                case STATUS_VALID:
                     tv_status.setText(R.string.xwc_resource_status_valid);
                    break;
                case STATUS_INVALID:
                     tv_status.setText(R.string.xwc_resource_status_invalid);
                    // An invalid item grays all six texts with one color.
                    int cl=context.getResources().getColor(R.color.xwc_textcolorSecond);
                    tv_title.setTextColor(cl);//标题
                    tv_status.setTextColor(cl);
                    tv_area.setTextColor(cl);
                    tv_rent.setTextColor(cl);
                    tv_name.setTextColor(cl);
                    tv_time.setTextColor(cl);
                    break;
                case STATUS_COMPLETE:
                    tv_status.setText(R.string.xwc_resource_status_complete);
                    break;
            }
        }
    }

    @Override
    public void pullToRefreshLayout() {
        if (mPullToRefreshLayout!=null){
            mPullToRefreshLayout.refresh();
        }
    }

    @Override
    public void gotoSearchMyResourceFragment() {
        // Opens the search screen by passing SearchTransferListFragment's class name to the
        // controller.
        ResourceController.getInstance().gotoSearch(this, SearchTransferListFragment.class.getName(), 2);
    }

    @Override
    public void gotoFilterFragment() {
        isNeedRefresh=false;
        // The current mQueryBean is handed to the filter screen.
        ResourceController.getInstance().gotoFilter(this, mQueryBean, 0);
    }

}
