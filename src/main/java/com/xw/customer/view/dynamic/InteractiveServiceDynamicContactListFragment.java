/*
 * Shows one tab of service dynamics as a pull-to-refresh list of DynamicItemViewData rows.
 * newInstance packs a target id, a list type and a mobile string into the arguments. Once the view
 * exists, onViewCreatedComplete reads them back and asks DynamicController for the list. Replies
 * come back through updateViewWithSuccessData or updateViewWithFailData, filtered by the
 * contact-list action registered in onRegisterControllerActions, and either fill the adapter or
 * show the error view. Pull-down and load-more gestures go through the adapter back to the
 * controller with the same id and type, and tapping a row opens that item through the controller.
 */
package com.xw.customer.view.dynamic;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.xw.base.adapter.ViewHolder;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.controller.DynamicController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.dynamic.DynamicItemViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 代办服务动态——联系方式变化动态列表
 */

public class InteractiveServiceDynamicContactListFragment extends BaseViewFragment implements AdapterView.OnItemClickListener {

    private PullToRefreshLayout refreshLayout;
    private FragmentActivity activity, viewActivity;
    private String tag = "";
    private ContactListAdapter listAdapter;
    private int targetId;
    /**
     * Default type for this tab. onViewCreatedComplete replaces it with the argument, which gives
     * 0 if the arguments lack that key.
     */
    private int updateType = 2;
    private String mobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this.getActivity();
        tag = this.getClass().getSimpleName();
    }

    /**
     * 实例化代办服务动态——联系方式变化动态列表
     */
    public static InteractiveServiceDynamicContactListFragment newInstance(int targetId, int operationalType, String mobile) {
        InteractiveServiceDynamicContactListFragment fragment = new InteractiveServiceDynamicContactListFragment();
        Bundle bundle = new Bundle();
        // The type is stored under BundleKeys.DYNAMIC_TYPE rather than a literal key, so
        // onViewCreatedComplete has to read it back with the same constant.
        bundle.putInt("id", targetId);
        bundle.putInt(BundleKeys.DYNAMIC_TYPE, operationalType);
        bundle.putString("mobile", mobile);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreatedComplete(View createdView, Bundle savedInstanceState, Object dataLoadedFromActivity) {
        // The adapter's refresh and load-more callbacks reuse targetId and updateType, so both
        // must be set here before any gesture reaches the list.
        targetId = getArguments().getInt("id");
        updateType = getArguments().getInt(BundleKeys.DYNAMIC_TYPE);
        mobile = getArguments().getString("mobile");
        DynamicController.getInstance().requestDynamicList(targetId, updateType);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.xwc_frag_interactive_service_dynamic_list, null);

        // Order matters: initViews finds refreshLayout and captures viewActivity, and
        // bindListeners and setUpList both use them.
        initViews(contentView);
        bindListeners();
        setUpList();
        super.refreshTitleBar(onCreateTitleBar());
        return contentView;
    }

    /**
     * 初始化视图
     */
    private void initViews(View contentView) {
        viewActivity = getActivity();
        refreshLayout = (PullToRefreshLayout) contentView.findViewById(R.id.xwc_ptr);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        refreshLayout.setOnItemClickListener(this);
    }

    /**
     * 设置下拉刷新UI
     */
    private void setUpList() {
        listAdapter = new ContactListAdapter(viewActivity, R.layout.xwc_layout_interactive_service_dynamic_item);
        refreshLayout.setAdapter(listAdapter, true);
        refreshLayout.setViewEmpty(R.layout.xwc_layout_datanull);
        refreshLayout.setViewError(R.layout.xwc_layout_error);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_line_header, null);
        // This adds a header row above the data rows, which is one reason onItemClick offsets the
        // clicked position.
        refreshLayout.getListView().addHeaderView(view);
    }

    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(DynamicController.getInstance(), ActionType.Interactive_Service_Dynamic_Contact_List);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction act, com.xw.fwcore.interfaces.ActionType action, ResponseData data, Bundle bundle) {
        // The callback can deliver other actions, so only the contact-list action is handled. The
        // data is cast to ListResponseData, so the controller must answer this action with that
        // type.
        if (ActionType.Interactive_Service_Dynamic_Contact_List.matches(action)) {
            listAdapter.setData((ListResponseData) data);
            showNormalView();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction act, com.xw.fwcore.interfaces.ActionType action, ErrorInfo error, Bundle bundle) {
        if (ActionType.Interactive_Service_Dynamic_Contact_List.matches(action)) {
            // The adapter gets the error as well as the view, so the list's own state matches the
            // error screen.
            listAdapter.setError(error);
            showErrorView(error);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The list position counts the rows ahead of the data, so 2 is subtracted: a tap at
            // position 2 reads adapter item 0. Any exception in the lookup or the open call, such
            // as a negative index from a tap above the data, is caught, and the tap then does
            // nothing.
            DynamicItemViewData mdv = listAdapter.getItem(position - 2);
            int orderID = mdv.getOrderId();
            boolean isMember = mdv.isMember();
            String contractPhoneNumber = mdv.getContactPhone();
            String completeMobile = mdv.getCompleteMobile();
            DynamicController.getInstance().openDynamicItem(getActivity(), orderID, isMember, contractPhoneNumber, completeMobile);
        } catch (Exception e) {

        }
    }

    /**
     * 联系方式变化动态列表适配器
     */
    private class ContactListAdapter extends BaseListAdapter<DynamicItemViewData> {

        /**
         * 构造函数
         *
         * @param context      The context.
         * @param itemLayoutID The layout resource id of the items.
         */
        public ContactListAdapter(Context context, int itemLayoutID) {
            super(context, itemLayoutID);
        }

        @Override
        public void onRefresh() {
            // Pull-down re-requests the list with the same id and type used at start, so the
            // refreshed rows belong to this tab.
            DynamicController.getInstance().requestDynamicList(targetId, updateType);
        }

        @Override
        public void onLoadMore() {
            // Asks the controller for more rows of the same list, keyed by the same id and type.
            DynamicController.getInstance().requestMoreDynamicList(targetId, updateType);
        }

        @Override
        public void convert(ViewHolder holder, DynamicItemViewData item) {
            if (item != null) {
                // The item is stored on the row view under R.id.xw_data_item, so code that holds
                // only the view can reach its data.
                holder.getConvertView().setTag(R.id.xw_data_item, item);
                holder.setText(R.id.tv_content, item.getContent());
                holder.setText(R.id.mTVName, item.getName());
                holder.setText(R.id.tv_create_time, item.getCreateTime(InteractiveServiceDynamicContactListFragment.this.getActivity()));
                // The member icon is set visible or gone explicitly on every bind because row
                // views are reused. Setting only VISIBLE would leave the icon showing on later
                // non-member rows.
                holder.getView(R.id.iv_member).setVisibility(item.isMember() ? View.VISIBLE : View.GONE);
            }
        }
    }
}
