/*
 * Shows a pull-to-refresh list of history records for one service and lets the user mark rows and
 * delete them in one batch from the title bar. The service id comes from the activity's parameter
 * bundle, and all loads, adds and deletes go through the ServiceController singleton. Results come
 * back through updateViewWithSuccessData or updateViewWithFailData for the three registered action
 * types, and a successful add or batch delete reloads the first page. The selectedIds map is
 * shared by item clicks, deleteSelected (which empties it) and the adapter's onRefresh (which
 * replaces it). A header view sits above the rows, so list positions are offset from adapter
 * positions.
 */
package com.xw.customer.view.myservice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.view.ToastManager;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.constant.UserRole;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.dialog.InputDialog;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.protocolbean.myservice.ServiceHistoryItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.myservice.ServiceHistoryListViewData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;

public class ServiceHistoryOfMyListFragment extends BaseViewFragment implements AdapterView.OnItemClickListener{
    @ViewInject(id = R.id.lv_business_recommended)
    private PullToRefreshLayout pullToRefreshLayout;

    private int serviceId;
    private HistoryAdapter adapter;
    private InputDialog dialog;
    private FragmentActivity activity;
    /**
     * Keys and values are both the item id, so marking the same id twice leaves a single entry.
     */
    private HashMap<Integer, Integer> selectedIds = new HashMap<>();// selected position of check
    /**
     * The selection stops growing once it holds this many entries; see onItemClick.
     */
    private int maxSelectCount = 50;

    /**
     * On confirm, shows the loading dialog, asks for the text to be added to serviceId with 0 as
     * the second argument, and dismisses the dialog. The result arrives as Service_History_Add.
     */
    private InputDialog.InputDialogListener inputListener = new InputDialog.InputDialogListener() {
        @Override
        public void onConfirm(String input) {
            showLoadingDialog();
            ServiceController.getInstance().addServiceHistory(serviceId, 0, input);
            dialog.dismiss();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If SERVICE_ID is absent, Bundle.getInt returns 0, and every later request uses that id.
        Bundle bundle = getActivityParamBundle();
        serviceId = bundle.getInt("SERVICE_ID");
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar2.setTitle(getResources().getString(R.string.xwc_my_service_record_list));
        // Action id 1001 is the value that onTitleBarNavigationButtonClick routes to
        // deleteSelected.
        titleBar2.rightAction = new TitleBarAction(1001);
        titleBar2.rightAction.text = getString(R.string.xwc_my_resource_delete);
        return titleBar2;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int type) {
        // Returns true for the delete action; every other id goes to the superclass, and its
        // result is returned.
        boolean res = true;
        switch (type) {
            case 1001:
                deleteSelected();
                break;
            default:
                res = super.onTitleBarNavigationButtonClick(v, type);
                break;
        }
        return res;
    }

    private void deleteSelected(){
        if (selectedIds.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            // Entries are removed through the iterator, which avoids a
            // ConcurrentModificationException, so the map is empty once the request is sent. The
            // beans' checked flags are not touched here.
            for (Iterator<Map.Entry<Integer, Integer>> it = selectedIds.entrySet().iterator(); it.hasNext();){
                Map.Entry<Integer, Integer> item = it.next();
                jsonArray.put(item.getKey());
                it.remove();
            }
            ServiceController.getInstance().deleteServiceHistories(jsonArray);
        }else{
            // An empty selection sends no request and only shows a toast.
            ToastManager.getInstance().show(getString(R.string.xwc_please_select_the_record_to_delete));
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_service_history, null);
        // bindViews must run first: it injects pullToRefreshLayout and sets activity, which
        // initAdapter passes to the adapter.
        bindViews(view);
        // Runs before initAdapter so the header is added before the adapter is set, which older
        // ListView versions require.
        initListView();
        initAdapter();
        return view;
    }

    private void initAdapter(){
        adapter = new HistoryAdapter(activity, R.layout.xwc_layout_service_record_history_del_item);
        pullToRefreshLayout.setAdapter(adapter, true);
        dialog = ServiceLocator.getInstance().getDialogFactory().createInputDialog(getActivity(), null, getString(R.string.xwc_my_service_add_record), inputListener);
        dialog.setInputType(InputType.TYPE_CLASS_TEXT);
        dialog.setMaxLength(300);
    }

    private void initListView(){
        pullToRefreshLayout.setOnItemClickListener(this);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_del_history_tips_header, null);
        pullToRefreshLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
        pullToRefreshLayout.setViewError(R.layout.xwc_layout_expend_error);
        // A network failure reuses the empty-data layout.
        pullToRefreshLayout.setViewNetworkFail(R.layout.xwc_layout_expend_datanull);
        pullToRefreshLayout.getListView().addHeaderView(headerView);
    }

    private void bindViews(View view) {
        ViewInjector.inject(this, view);
        activity = getActivity();
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object viewDataObject) {
        // The first page is requested straight from the controller, not through the layout's
        // refresh.
        ServiceController.getInstance().loadMyServiceHistory(serviceId);
    }

    @Override
    protected void onRegisterControllerActions() {
       super.registerControllerAction(ServiceController.getInstance(),
               ActionType.Service_History_Add,
               ActionType.Service_History_Of_MyList,
               ActionType.Service_History_Batch_Delete);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle saveInstanceStateData) {
        if (ActionType.Service_History_Of_MyList.matches(actionType)) {
            if (responseData instanceof ServiceHistoryListViewData) {
                // An empty first page shows the empty view and leaves the adapter's previous rows as
                // they were. An empty later page adds no rows to those already shown.
                if (((ServiceHistoryListViewData)responseData).getList().size() == 0 && ((ListResponseData) responseData).isFirstPage()) {
                    this.showEmptyView();
                } else {
                    this.showNormalView();
                    adapter.setData((ListResponseData) responseData);
                }
            }
        } else if (ActionType.Service_History_Add.matches(actionType)) {
            hideLoadingDialog();
            // Reloads the first page so the new record shows up.
            ServiceController.getInstance().loadMyServiceHistory(serviceId);
        } else if (ActionType.Service_History_Batch_Delete.matches(actionType)) {
            ToastManager.getInstance().show(getString(R.string.xwc_delete_my_service_history_successfully));
            // A successful delete also reloads the first page; the deleted ids already left
            // selectedIds in deleteSelected.
            ServiceController.getInstance().loadMyServiceHistory(serviceId);
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle saveInstanceStateData) {
        // Called for every failure, even when no loading dialog is showing.
        hideLoadingDialog();
        if (ActionType.Service_History_Of_MyList.matches(actionType)) {
            // The adapter receives the error as well as the fragment, so the list can leave its
            // loading state.
            adapter.setError(errorInfo);
            showErrorView(errorInfo);
        } else if (ActionType.Service_History_Add.matches(actionType)) {
            showToast(errorInfo);
        } else if (ActionType.Service_History_Batch_Delete.matches(actionType)) {
            showToast(errorInfo);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions 0 and 1 are skipped, and list position p maps to adapter item p-2. For
        // example, a tap on position 5 reads item 3.
        if (position != 1 && position >= 2) {
            ServiceHistoryItemBean item = adapter.getItem(position-2);
            if (item != null) {
                // A bean whose flag is true has it cleared and its id added to selectedIds, unless
                // the map already holds maxSelectCount (50) entries. In that case a toast appears
                // and nothing changes. A bean whose flag is false has it set and its id removed.
                if (item.isChecked()) {
                    if (selectedIds.size() == maxSelectCount) {
                        ToastManager.getInstance().show(getString(R.string.xwc_select_too_much));
                        return;
                    }
                    item.setChecked(false);
                    selectedIds.put(item.getId(), item.getId());// add
                } else {
                    item.setChecked(true);
                    selectedIds.remove(item.getId());// remove
                }
                // Redraws every row so that convert picks the status icon from the new flag.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * An inner class, so it reads and replaces the fragment's serviceId, selectedIds and activity
     * directly.
     */
    class HistoryAdapter extends BaseListAdapter<ServiceHistoryItemBean> {

        public HistoryAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        public void onRefresh() {
            // A pull-to-refresh drops the whole selection by swapping in a new empty map before
            // the first page is requested again.
            selectedIds = new HashMap<>();
            ServiceController.getInstance().loadMyServiceHistory(serviceId);
        }

        @Override
        public void onLoadMore() {
            // Asks the controller for the next page; the reply arrives through
            // updateViewWithSuccessData like a first page.
            ServiceController.getInstance().loadMoreMyServiceHistory(serviceId);
        }

        @Override
        public void convert(ViewHolder holder, ServiceHistoryItemBean item) {

            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            TextView tv_content = (TextView) holder.getView(R.id.tv_content);
            TextView tv_time = (TextView) holder.getView(R.id.tv_time);
            ImageView iv_ismerchant = (ImageView) holder.getView(R.id.iv_ismerchant);

            ImageView iv_status = (ImageView) holder.getView(R.id.iv_status);

            View divider = holder.getView(R.id.l_pu);
            if(item != null){
                // The badge appears only when fromType equals the merchant role value, and is
                // hidden otherwise so that recycled rows lose it.
                if (UserRole.MERCHANT.getValue() == item.getFromType()) {//merchant
                    iv_ismerchant.setVisibility(View.VISIBLE);
                }else{
                    iv_ismerchant.setVisibility(View.GONE);
                }
                tv_name.setText(item.getNickname());
                tv_content.setText(item.getContent());
                tv_time.setText(com.xw.common.util.DateUtils.formatTime(activity, item.getCreateTime()));
            }
            // Hides the divider on the last row. With 4 rows, position 3 gives 3 + 1 == 4, so its
            // divider is GONE.
            divider.setVisibility(holder.getPosition() + 1 == getCount() ? View.GONE : View.VISIBLE);
            // The icon follows the bean's flag as onItemClick sets it: true gives
            // xw_ic_not_checked and false gives xw_ic_checked.
            if (item.isChecked()) {
                iv_status.setImageResource(R.drawable.xw_ic_not_checked);
            } else {
                iv_status.setImageResource(R.drawable.xw_ic_checked);
            }
        }
    }
}
