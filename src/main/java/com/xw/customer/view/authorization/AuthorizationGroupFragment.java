/*
 * Lists an employee's permission groups in a pull-to-refresh list and routes the user to the group
 * editor. The adapter's onRefresh and onLoadMore ask AuthorizationItemController for pages keyed
 * by employeeId, and results come back through updateViewWithSuccessData for the actions
 * registered here. Tapping a row opens that group for editing. The title-bar add button first
 * fetches the user's authorization items under the tag "AuthorizationGroupFragment", and opens an
 * empty editor only if item code 1027 is among them. A successful group add or update reloads the
 * list.
 */
package com.xw.customer.view.authorization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.bean.authorization.EmployeeAuthorizationItemBeanViewData;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.AuthorizationItemController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.authorization.EmployeeGroupViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

public class AuthorizationGroupFragment extends BaseViewFragment {

    /**
     * Injected in onCreateContentView, so it is null until that method has called
     * ViewInjector.inject.
     */
    @ViewInject(R.id.lv_publishlist)
    private PullToRefreshLayout listView;

    private GroupListAdapter adapter;
    /**
     * Read from the launching intent's bundle in onCreate, or from saved state, and passed on
     * every group-list request.
     */
    private int employeeId;
    private List<EmployeeAuthorizationItemBeanViewData> items = new ArrayList<>();
    private EmployeeGroupViewData selectedItem;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row's data object is read from the view tag that convert stores under
            // R.id.xw_data_item, not from position. Header or other rows without that tag are
            // ignored.
            Object item = view.getTag(R.id.xw_data_item);
            if(item instanceof EmployeeGroupViewData) {
                selectedItem = (EmployeeGroupViewData)item;
                AuthorizationItemController.getInstance().gotoEditGroup(getActivity(), selectedItem.getGroupId());
            }
        }
    };

    @Override
    protected void onRegisterControllerActions() {
        registerControllerAction(AuthorizationItemController.getInstance(),
                ActionType.Authorization_group_list,
                ActionType.Authorization_group_add,
                ActionType.Authorization_group_update,
                ActionType.AuthorizationItem);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object object) {
        // Starts the first load through the list's refresh instead of calling the controller
        // directly.
        listView.refresh();
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle bundle) {
        if(ActionType.Authorization_group_list.equals(actionType)) {
            // The list action always answers with ListResponseData, and setData replaces the
            // adapter's contents.
            adapter.setData((ListResponseData) responseData);
            showNormalView();
            return;
        }

        // Add and update both just reload the list so it matches the server.
        if(ActionType.Authorization_group_add.equals(actionType)) {
            listView.refresh();
            return;
        }

        if(ActionType.Authorization_group_update.equals(actionType)) {
            listView.refresh();
            return;
        }

        if(ActionType.AuthorizationItem.equals(actionType)) {
            // AuthorizationItem may be answered for other screens too; only the reply to this
            // fragment's own request, tagged at the add button, is handled here.
            if("AuthorizationGroupFragment".equals(bundle.getString("tag"))) {
                showNormalView();
                // Replaces the stored items with the freshly fetched authorization list on every
                // add-button press.
                items = ((ListResponseData) responseData).getList();
                boolean isFind = false;
                for(EmployeeAuthorizationItemBeanViewData item : items) {
                    // 1027: permission required to add a group
                    if(item.code == 1027) {
                        isFind = true;
                        break;
                    }
                }

                if(isFind) {
                    // Passes 0 as the id, unlike a row tap, which passes the tapped group's real
                    // id through gotoEditGroup.
                    AuthorizationItemController.getInstance().gotoGroupEdit(getActivity(), 0);
                }
                else {
                    // Without code 1027 the user only gets a fixed toast and no screen is opened.
                    showToast("您没有权限");
                }
                return;
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {
        if(ActionType.Authorization_group_list.equals(actionType)) {
            showNormalView();
            showToast(errorInfo.getMessage());
            // On a list failure the error goes to the adapter as well as to a toast.
            adapter.setError(errorInfo);
            return;
        }

        if(ActionType.AuthorizationItem.equals(actionType)) {
            if("AuthorizationGroupFragment".equals(bundle.getString("tag"))) {
                showNormalView();
                showToast(errorInfo.getMessage());
                return;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("employeeId", employeeId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivityIntent();
        if(intent != null) {
            Bundle argumentBundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if(argumentBundle != null) {
                employeeId = argumentBundle.getInt("employeeId");
            }
        }

        // Runs after the intent read, so a restored value takes precedence over the launch
        // argument.
        if(savedInstanceState != null) {
            employeeId = savedInstanceState.getInt("employeeId");
        }
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());

        titleBar.setTitle(R.string.xwc_authorization_group);

        titleBar.rightAction = new TitleBarAction(TitleBarAction.ADD);
        // Clears the action's default text so it shows only the add icon set below.
        titleBar.rightAction.text = null;
        titleBar.rightAction.iconResId = R.drawable.xwc_ic_add;

        return titleBar;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_publish_list, null);

        // Must run before bindItemClick and setupAdapter, which both dereference the injected
        // listView.
        ViewInjector.inject(this, view);

        bindItemClick();
        setupAdapter();

        // Installs the title bar with its ADD action; clicks on it arrive in
        // onTitleBarNavigationButtonClick.
        super.refreshTitleBar(onCreateTitleBar());
        return view;
    }

    private void bindItemClick() {
        listView.setOnItemClickListener(itemClickListener);
    }

    private void setupAdapter() {
        adapter = new GroupListAdapter(getActivity());
        listView.setAdapter(adapter, true);
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int action) {
        // Matches the ADD action type assigned to rightAction in onCreateTitleBar. Returning true
        // marks the click as handled.
        if(TitleBarAction.ADD == action) {
            AuthorizationItemController.getInstance().requestAuthorizationItems("AuthorizationGroupFragment");
            return true;
        }
        return false;
    }

    private class GroupListAdapter extends BaseListAdapter<EmployeeGroupViewData> {

        public GroupListAdapter(Context context) {
            super(context, R.layout.xwc_frag_authorization_group_list_item);
        }

        @Override
        public void onRefresh() {
            AuthorizationItemController.getInstance().refreshGroupList(employeeId);
        }

        @Override
        public void onLoadMore() {
            AuthorizationItemController.getInstance().loadMoreGroupList(employeeId);
        }

        @Override
        public void convert(ViewHolder viewHolder, EmployeeGroupViewData data) {
            viewHolder.getConvertView().setTag(R.id.xw_data_item, data);

            TextView tvTitle = (TextView) viewHolder.getView(R.id.tv_title);
            TextView tvDescribe = (TextView) viewHolder.getView(R.id.tv_describe);
            tvTitle.setText(data.getGroupName());
            tvDescribe.setText(data.getDescription());

            // Hides the divider on the last row only. For example, with 3 groups the row at
            // position 2 gives 2+1 == 3, so its line is GONE.
            viewHolder.getView(R.id.xwm_line).setVisibility(viewHolder.getPosition()+1 == getCount() ? View.GONE : View.VISIBLE);
        }
    }

}
