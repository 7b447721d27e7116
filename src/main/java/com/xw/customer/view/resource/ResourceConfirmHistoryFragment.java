/*
 * Shows the paged confirmation history for one resource, identified by bizId. Depending on a
 * validity value from the activity's parameter bundle, the user can add a confirmation note or
 * start a representation. The ConfirmHistoryAdapter's refresh and load-more callbacks ask
 * ResourceConfirmController for pages, and updateViewWithSuccessData pushes each
 * Resource_Confirm_List result back into the adapter. Adding goes through an InputDialog whose
 * listener calls addConfirm. The Resource_Confirm_Add result hides the loading dialog, reloads the
 * list and sets an activity result for the caller.
 */
package com.xw.customer.view.resource;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.dialog.InputDialog;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.RepresentationController;
import com.xw.customer.controller.ResourceConfirmController;
import com.xw.customer.protocolbean.myresource.confirmhistory.ResourceConfirmHistoryItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

public class ResourceConfirmHistoryFragment extends BaseViewFragment {
    @ViewInject(id = R.id.xwc_ptr)
    private PullToRefreshLayout refreshLayout;
    private FragmentActivity activity;
    private ConfirmHistoryAdapter adapter;
    private int bizId;
    /**
     * Chooses the right title-bar action: 0 or 1 gives the add icon, 2 or 3 gives the
     * representation text button. It is 0 when the bundle lacks the key.
     */
    private int validity;

    private InputDialog inputDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle params = getActivityParamBundle();
        if (params != null) {
            bizId = params.getInt(BundleKeys.BIZ_ID);
            validity = params.getInt("validity");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_resource_confirm_history, null);

        bindViews(view);
        initViews();

        return view;
    }

    private void bindViews(View v) {
        ViewInjector.inject(this, v);
    }

    private void initViews() {
        activity = getActivity();
        adapter = new ConfirmHistoryAdapter(activity, R.layout.xwc_layout_resource_confirm_history_item);
        refreshLayout.setViewEmpty(R.layout.xwc_layout_datanull);
        refreshLayout.setAdapter(adapter, true);

        // inputListener is a field initializer, so it is already set when it is passed to the
        // dialog factory here.
        inputDialog = ServiceLocator.getInstance().getDialogFactory().createInputDialog(getActivity(), null, getResources().getString(R.string.xwc_resource_input_confirm_history), inputListener);
        inputDialog.setInputType(InputType.TYPE_CLASS_TEXT);
        // Confirmation notes are plain text limited to 300 characters.
        inputDialog.setMaxLength(300);

        // The title bar is rebuilt here because validity, read earlier in onCreate, decides its
        // right action.
        refreshTitleBar(onCreateTitleBar());
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        // 101: add-confirmation button, 100: representation button
        switch (validity) {
            case 0:
            case 1:
                titleBar.setTitle(getResources().getString(R.string.xwc_my_resource_confirm_history));
                titleBar.rightAction = new TitleBarAction(101);
                titleBar.rightAction.iconResId = R.drawable.xwc_ic_add;
                break;
            case 2:
            case 3:
                titleBar.setTitle(getResources().getString(R.string.xwc_my_resource_confirm_history));
                titleBar.rightAction = new TitleBarAction(100);
                titleBar.rightAction.text = getResources().getString(R.string.xwc_resource_representation);
                break;
        }
        return titleBar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View view, int id) {
        if (id == 101) {
            inputDialog.show();
            return true;
        } else if (id == 100) {
            // Opens the representation screen for this bizId, passing 0 as the first int argument.
            RepresentationController.getInstance().startMakeRepresentations(getActivity(), 0, bizId);
            return true;
        } else {
            // Ids other than 100 and 101 go to the base class unchanged.
            return super.onTitleBarNavigationButtonClick(view, id);
        }
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
        // Starts the initial load of the list once the view exists.
        refreshLayout.refresh();
    }

    @Override
    protected void onRegisterControllerActions() {
        registerControllerAction(ResourceConfirmController.getInstance(), CustomerActionType.Resource_Confirm_Add, CustomerActionType.Resource_Confirm_List);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction lastAction, ActionType lastActionType, ResponseData data, Bundle bundle) {
        if (CustomerActionType.Resource_Confirm_List.equals(lastActionType)) {
            showNormalView();
            // The cast relies on Resource_Confirm_List results arriving as ListResponseData.
            adapter.setData((ListResponseData) data);
        } else if (CustomerActionType.Resource_Confirm_Add.equals(lastActionType)) {
            hideLoadingDialog();
            // The list reloads so the new confirmation appears. RESULT_CONFIRM_RECORD becomes this
            // activity's result, so the screen that started it can tell that a record was added.
            refreshLayout.refresh();
            getActivity().setResult(RequestCodes.RESULT_CONFIRM_RECORD);
            showToast(getResources().getString(R.string.xwc_resource_confirm_add_success));
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction lastAction, ActionType lastActionType, ErrorInfo data, Bundle bundle) {
        if (CustomerActionType.Resource_Confirm_List.equals(lastActionType)) {
            // A failed list load replaces the content with the error view. A failed add only shows
            // a toast, so the loaded list stays visible.
            showErrorView(data);
        } else if (CustomerActionType.Resource_Confirm_Add.equals(lastActionType)) {
            hideLoadingDialog();
            showToast(data);
        }
    }

    private InputDialog.InputDialogListener inputListener = new InputDialog.InputDialogListener() {
        @Override
        public void onConfirm(String content) {
            // The loading dialog shown here is hidden in both the success and the fail callback
            // for Resource_Confirm_Add.
            showLoadingDialog();
            ResourceConfirmController.getInstance().addConfirm(bizId, content);
            inputDialog.dismiss();
        }
    };

    class ConfirmHistoryAdapter extends BaseListAdapter<ResourceConfirmHistoryItemBean> {

        public ConfirmHistoryAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        /**
         * Both paging callbacks use the bizId read in onCreate, so the list always belongs to this
         * fragment's resource.
         */
        @Override
        public void onRefresh() {
            ResourceConfirmController.getInstance().refreshList(bizId);
        }

        @Override
        public void onLoadMore() {
            ResourceConfirmController.getInstance().loadMoreList(bizId);
        }

        @Override
        public void convert(ViewHolder holder, ResourceConfirmHistoryItemBean item) {
            TextView customerName = (TextView) holder.getView(R.id.tv_name);
            TextView addTime = (TextView) holder.getView(R.id.tv_time);
            TextView suggestionText = (TextView) holder.getView(R.id.tv_remark);

            customerName.setText(item.nickname);
            suggestionText.setText(item.content);
            addTime.setText(DateUtils.formatTime(item.createTime));

            // Only isMerchant == 1 puts the merchant badge to the right of the name. Any other
            // value clears the drawables, which a recycled row may still carry.
            if (item.isMerchant == 1) {
                customerName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xwc_ismerchant, 0);
            } else {
                customerName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            if (holder.getPosition() == getCount() - 1) {
                //隐藏最后1条记录的行尾线条
                holder.getView(R.id.xwc_line).setVisibility(View.INVISIBLE);
            } else {
                // The line must be restored for every non-last row because a recycled view may
                // previously have been the last row. For example, with 5 items only position 4
                // hides its line.
                holder.getView(R.id.xwc_line).setVisibility(View.VISIBLE);
            }
        }
    }
}
