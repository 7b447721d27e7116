/*
 * Shows a pull-to-refresh list of remarks for one service, with a title-bar button that opens an
 * input dialog for adding a remark and a link that opens the service's history screen. The service
 * id comes from the activity's parameter bundle, and requests go through the ServiceController
 * singleton. Replies come back through updateViewWithSuccessData or updateViewWithFailData for the
 * two registered actions. After a successful add, the first page of remarks is reloaded. The first
 * load starts through the layout's refresh, not a direct controller call.
 */
package com.xw.customer.view.myservice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.constant.UserRole;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.dialog.InputDialog;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.protocolbean.myservice.ServiceRemarksItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.myservice.ServiceRemarksListViewData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

public class ServiceRemarksFragment extends BaseViewFragment implements View.OnClickListener{

    @ViewInject(id = R.id.lv_business_recommended)
    private PullToRefreshLayout pullToRefreshLayout;

    private TextView remarksHistoryLink;

    private int serviceId;
    private RemarksAdapter adapter;
    private FragmentActivity activity;
    private InputDialog dialog;
    /**
     * Read only in onCreateTitleBar; it starts true, so the title bar gets the add action.
     */
    private boolean showAddButton = true;//显示添加

    /**
     * On confirm, shows the loading dialog, sends the remark for serviceId with 0 as the second
     * argument, and dismisses the dialog. The result arrives as Service_Remarks_Add.
     */
    private InputDialog.InputDialogListener inputListener = new InputDialog.InputDialogListener() {
        @Override
        public void onConfirm(String input) {
            showLoadingDialog();
            ServiceController.getInstance().addServiceRemark(serviceId, 0, input);
            dialog.dismiss();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getActivityParamBundle();
        // A missing SERVICE_ID yields 0 from Bundle.getInt, and that id is then used for every
        // request.
        serviceId = bundle.getInt("SERVICE_ID");
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar2;
        // Both branches build the same titled bar; only the first adds action 1001 with the add
        // icon.
        if (showAddButton) {
            titleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
            titleBar2.setTitle(getResources().getString(R.string.xwc_remark));
            titleBar2.rightAction = new TitleBarAction(1001);
            titleBar2.rightAction.iconResId = R.drawable.xwc_ic_add;
        } else {
            titleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
            titleBar2.setTitle(getResources().getString(R.string.xwc_remark));
        }
        return titleBar2;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int type) {
        boolean res = true;
        switch (type) {
            case 1001:
                // The dialog is built in initAdapter, so this action relies on the content view
                // having been created.
                dialog.show();
                break;
            default:
                res = super.onTitleBarNavigationButtonClick(v, type);
                break;
        }
        return res;
    }


    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_service_history, null);
        // bindViews must run before setListeners, because it looks up remarksHistoryLink, and
        // before initAdapter, because it sets activity and adds the header before the adapter is
        // attached.
        bindViews(view);
        setListeners();
        initAdapter();
        return view;
    }

    private void initAdapter() {
        adapter = new RemarksAdapter(activity, R.layout.xwc_layout_service_record_history_item);
        pullToRefreshLayout.setAdapter(adapter, true);
        dialog = ServiceLocator.getInstance().getDialogFactory().createInputDialog(getActivity(), null, getString(R.string.xwc_service_remarks), inputListener);
        dialog.setInputType(InputType.TYPE_CLASS_TEXT);
        dialog.setMaxLength(300);
    }

    private void setListeners() {
        remarksHistoryLink.setOnClickListener(this);
    }

    private void bindViews(View view) {
        ViewInjector.inject(this, view);
        activity = getActivity();
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_remarks_tips_header, null);
        pullToRefreshLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
        pullToRefreshLayout.setViewError(R.layout.xwc_layout_expend_error);
        // A network failure reuses the empty-data layout.
        pullToRefreshLayout.setViewNetworkFail(R.layout.xwc_layout_expend_datanull);
        pullToRefreshLayout.getListView().addHeaderView(headerView);

        // Looked up by id rather than injected; setListeners needs it to be non-null.
        remarksHistoryLink = (TextView)view.findViewById(R.id.xwc_tv_ser_remakrs_to_history);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object viewDataObject) {
        // Starts the first load through the layout's refresh, not a direct controller call.
        pullToRefreshLayout.refresh();
    }

    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(ServiceController.getInstance(),
                ActionType.Service_Remarks_Add,
                ActionType.Service_Remarks_List);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle saveInstanceStateData) {
        if (ActionType.Service_Remarks_List.matches(actionType)) {
            if (responseData instanceof ServiceRemarksListViewData) {
                // An empty first page shows the empty view and leaves the adapter's previous rows as
                // they were. An empty later page adds no rows to those already shown.
                if (((ServiceRemarksListViewData)responseData).getList().size() == 0 && ((ListResponseData) responseData).isFirstPage()) {
                    this.showEmptyView();
                } else {
                    this.showNormalView();
                    adapter.setData((ListResponseData) responseData);
                }
            }
        } else if (ActionType.Service_Remarks_Add.matches(actionType)) {
            hideLoadingDialog();
            // Reloads the first page so the new remark appears.
            ServiceController.getInstance().loadServiceRemarks(serviceId);
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle saveInstanceStateData) {
        // Called for every failure, whether or not a loading dialog is showing.
        hideLoadingDialog();
        if (ActionType.Service_Remarks_List.matches(actionType)) {
            // The adapter also receives the error, so the list can leave its loading state.
            adapter.setError(errorInfo);
            showErrorView(errorInfo);
        } else if (ActionType.Service_Remarks_Add.matches(actionType)) {
            showToast(errorInfo);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the history link is handled; clicks on any other view are ignored.
        switch (v.getId()) {
            case R.id.xwc_tv_ser_remakrs_to_history:
                openHistory();
                break;
            default:
                break;
        }
    }

    private void openHistory() {
        // Opens the history screen for the same service id, with 0 as the last argument.
        ServiceController.getInstance().gotoServiceHistory(getActivity(), serviceId, 0);
    }

    /**
     * An inner class, so it reads the fragment's serviceId and activity directly.
     */
    class RemarksAdapter extends BaseListAdapter<ServiceRemarksItemBean>{

        public RemarksAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        public void onRefresh() {
            // Requests the first page of remarks; the reply goes through
            // updateViewWithSuccessData.
            ServiceController.getInstance().loadServiceRemarks(serviceId);
        }

        @Override
        public void onLoadMore() {
            // Requests the next page, which is handed to adapter.setData like the first.
            ServiceController.getInstance().loadMoreServiceRemarks(serviceId);
        }

        @Override
        public void convert(ViewHolder holder, ServiceRemarksItemBean item) {

            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            TextView tv_content = (TextView) holder.getView(R.id.tv_content);
            TextView tv_time = (TextView) holder.getView(R.id.tv_time);
            ImageView iv_ismerchant = (ImageView) holder.getView(R.id.iv_ismerchant);
            View divider = holder.getView(R.id.l_pu);
            if(item != null){
                // The badge appears only when from_type equals the merchant role value, and is
                // hidden otherwise so that recycled rows lose it.
                if (UserRole.MERCHANT.getValue() == item.getFrom_type()) {//merchant
                    iv_ismerchant.setVisibility(View.VISIBLE);
                }else{
                    iv_ismerchant.setVisibility(View.GONE);
                }
                tv_name.setText(item.getNickname());
                tv_content.setText(item.getText());
                tv_time.setText(com.xw.common.util.DateUtils.formatTime(activity, item.getCreateTime()));
            }
            // Hides the divider on the last row. With 3 rows, position 2 gives 2 + 1 == 3, so its
            // divider is GONE.
            divider.setVisibility(holder.getPosition() + 1 == getCount() ? View.GONE : View.VISIBLE);
        }
    }
}
