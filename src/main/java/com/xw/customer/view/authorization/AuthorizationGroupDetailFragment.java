/*
 * Shows one group's name and, for each authorization type label, the names of the permissions the
 * group holds. groupId comes from the intent bundle or from saved state. When it is positive, the
 * group info is requested and the response is split by type name into itemsByType, which the list
 * adapter reads row by row. The right title button requests the authorization item list under this
 * class's tag, and the edit screen opens only if that list contains an item with code 1028. A
 * successful add or update reloads the detail.
 */
package com.xw.customer.view.authorization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.bean.authorization.EmployeeAuthorizationItemBeanViewData;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.AuthorizationItemController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.authorization.GroupInfoViewData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 岗位详情
 */
public class AuthorizationGroupDetailFragment extends BaseViewFragment {

	@ViewInject(id = R.id.tv_name)
	LeftLabelTextView nameView;

	@ViewInject(id = R.id.listView)
	ListView listView;

	/**
	 * The group shown. It stays 0 when neither the bundle nor saved state supplies it, and then
	 * loadGroupDetail sends no request.
	 */
	private int groupId;
	/**
	 * Row labels from a string array resource. A label must equal a typeName in the data for its
	 * row to list permissions.
	 */
	private List<String> typeLabels = new ArrayList<String>();
	/**
	 * Maps typeName to the items of that type. It is rebuilt on every showGroupInfo call and read
	 * by TypeRowAdapter.convert.
	 */
	private HashMap<String, List<EmployeeAuthorizationItemBeanViewData>> itemsByType = new LinkedHashMap<String, List<EmployeeAuthorizationItemBeanViewData>>();

	@Override
	protected void onRegisterControllerActions() {
		super.registerControllerAction(AuthorizationItemController.getInstance(),
				ActionType.Authorization_group_getinfo,
				ActionType.Authorization_group_add,
				ActionType.Authorization_group_update,
				ActionType.AuthorizationItem);
	}

	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState,
			Object extraData) {
		loadGroupDetail();
	}

	@Override
	public void updateViewWithSuccessData(RequestAction action,
			com.xw.fwcore.interfaces.ActionType actionType, ResponseData data, Bundle extraData) {

		if (ActionType.Authorization_group_getinfo.equals(actionType)) {
			showNormalView();
			showGroupInfo((GroupInfoViewData) data);

		} else if (ActionType.Authorization_group_add.equals(actionType)) {
			showNormalView();
			loadGroupDetail();

		} else if (ActionType.Authorization_group_update.equals(actionType)) {
			showNormalView();
			loadGroupDetail();

		} else if (ActionType.AuthorizationItem.equals(actionType)) {
			// Other screens register the same action. The tag passed in
			// onTitleBarNavigationButtonClick picks out this fragment's request.
			String tag = extraData.getString("tag");
			if ("AuthorizationGroupDetailFragment".equals(tag)) {
				showNormalView();
				ListResponseData response = (ListResponseData) data;
				List<EmployeeAuthorizationItemBeanViewData> list = response
						.getList();

				// The scan stops at the first item with code 1028. An empty list leaves
				// hasPermission false and shows the no-permission toast.
				boolean hasPermission = false;
				int itemsSize = list.size();
				for (int i = 0; i < itemsSize; i++) {
					if (list.get(i).code == 1028) {
						hasPermission = true;
						break;
					}
				}

				if (hasPermission) {
					AuthorizationItemController.getInstance().gotoGroupEdit(getActivity(), groupId);

				} else {
					showToast( "您没有权限" );
				}
			}

		}
	}

	@Override
	public void updateViewWithFailData(RequestAction action,
			com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle extraData) {
		if (ActionType.Authorization_group_getinfo.equals(actionType)) {
			showNormalView();
			showToast(error.getMessage());

		} else if (ActionType.Authorization_group_add.equals(actionType)) {
			showNormalView();
			showToast(error.getMessage());

		} else if (ActionType.Authorization_group_update.equals(actionType)) {
			showNormalView();
			showToast(error.getMessage());

		} else if (ActionType.AuthorizationItem.equals(actionType)) {
			// Unlike the success path, failure of the item request is handled without checking the
			// tag.
			showNormalView();
			showToast(error.getMessage());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("groupId", groupId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getActivityIntent();
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
			if (bundle != null) {
				groupId = bundle.getInt("groupId");
			}
		}

		// Saved state overrides the intent value when the fragment is recreated.
		if (savedInstanceState != null) {
			groupId = savedInstanceState.getInt("groupId");
		}
	}

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xwc_my_resource_update);
		titleBar.setTitle(R.string.xwc_authorization_detail);
		titleBar.rightAction.text = getResources().getString(
				R.string.xwc_my_resource_update);
		return titleBar;
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xwc_frag_authorization_group_detail, null);
		ViewInjector.inject(this, view);

		initViews();
		// Labels load while the view is created, before showGroupInfo hands them to the adapter.
		loadTypeLabels();

		return view;
	}

	private void initViews() {
	}

	private void loadTypeLabels() {
		typeLabels = new ArrayList<String>(Arrays.asList(getResources()
				.getStringArray(R.array.xwc_authorization_type)));
	}

	private void showGroupInfo(GroupInfoViewData data) {
		// 名称
		nameView.setContentText(data.getName());

		// 权限列表
		List<EmployeeAuthorizationItemBeanViewData> items = data.getItems();
		List<EmployeeAuthorizationItemBeanViewData> list = new ArrayList<EmployeeAuthorizationItemBeanViewData>();
		Map<Integer, EmployeeAuthorizationItemBeanViewData> typesMap = new LinkedHashMap<Integer, EmployeeAuthorizationItemBeanViewData>();

		// Grouping assumes that items of one type arrive next to each other. A fresh list starts
		// only when a type is first seen, and every item joins the list opened most recently;
		// typesMap serves only to record which types have been seen. Example: (type 1 A), (type 1
		// B), (type 2 C) map type 1's name to [A, B] and type 2's name to [C].
		itemsByType = new LinkedHashMap<String, List<EmployeeAuthorizationItemBeanViewData>>();// 清空集合
		for (int i = 0; i < items.size(); i++) {
			EmployeeAuthorizationItemBeanViewData item = items.get(i);

			if (typesMap.get(item.type) == null) {
				list = new ArrayList<EmployeeAuthorizationItemBeanViewData>();
				EmployeeAuthorizationItemBeanViewData type = new EmployeeAuthorizationItemBeanViewData(
						item.code, item.typeName, item.type);
				typesMap.put(items.get(i).type, type);
			}

			list.add(item);
			itemsByType.put(items.get(i).typeName, list);
		}

		// The adapter lists every label in typeLabels, not only the types present in the data.
		TypeRowAdapter adapter = new TypeRowAdapter(getActivity());
		adapter.setData(typeLabels);
		listView.setAdapter(adapter);
	}

	private void loadGroupDetail() {
		// A non-positive id skips the request, and the view keeps its current state.
		if (groupId > 0) {
			showLoadingView();
			AuthorizationItemController.getInstance().requestGroupInfo(groupId);
		}
	}

	@Override
	protected boolean onTitleBarNavigationButtonClick(View view, int buttonId) {
		boolean rt = false;
		if (TitleBarAction.RIGHT_BUTTON == buttonId) {
			AuthorizationItemController.getInstance().requestAuthorizationItems("AuthorizationGroupDetailFragment");
			rt = true;
		}
		return rt;
	}

	private class TypeRowAdapter extends BaseListAdapter<String> {

		public TypeRowAdapter(Context context) {
			super(context, null, R.layout.xwc_layout_authorization_group_detail_list_item);
		}

		@Override
		public void convert(ViewHolder holder, String data) {
			TextView labTv = (TextView) holder.getView(R.id.tv_label);
			TextView contentTv = (TextView) holder.getView(R.id.tv_content);

			labTv.setText(data + ":");

			StringBuffer content = new StringBuffer();
			// A label with no matching typeName shows the no-permission text. Otherwise the names
			// are joined with 、, so [A, B, C] becomes A、B、C with no trailing separator.
			if (itemsByType.get(data) != null) {
				List<EmployeeAuthorizationItemBeanViewData> items = itemsByType
						.get(data);

				int size = items.size();
				for (int i = 0; i < size; i++) {
					content.append(items.get(i).name);
					if (size != i + 1) {
						content.append("、");
					}
				}
			} else {
				content.append("无权限");
			}

			contentTv.setText(content.toString());
		}
	};

}
