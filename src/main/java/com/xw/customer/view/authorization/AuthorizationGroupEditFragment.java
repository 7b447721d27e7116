/*
 * Creates a new group or edits an existing one, depending on whether groupId is positive. In edit
 * mode the group info is loaded first, filling the name field, the permission summary and
 * selectedAuthItems. Tapping the permission field fetches the full authorization item list under
 * this class's tag, then opens a selection dialog whose callback replaces selectedAuthItems. The
 * confirm button checks the name and the selection, then calls updateGroup or addGroup, and either
 * success closes the activity.
 */
package com.xw.customer.view.authorization;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.common.bean.authorization.EmployeeAuthorizationItemBeanViewData;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.widget.dialog.DialogFactory;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.dialog.AuthorizationSelectDialog;
import com.xw.base.ui.titlebar.TitleBar2;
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
import java.util.List;

/**
 * 岗位编辑界面
 */
public class AuthorizationGroupEditFragment extends BaseViewFragment implements View.OnClickListener {

	@ViewInject(id = R.id.et_name)
	LeftLabelEditText nameEdit;

	@ViewInject(id = R.id.tv_auth)
	LeftLabelTextView authView;

	@ViewInject(id = R.id.btn_confirm)
	Button confirmButton;

	private int groupId;

	private AuthorizationSelectDialog authDialog;
	
	/**
	 * allAuthItems is filled by the tagged item response and given to the dialog when the dialog
	 * is created. selectedAuthItems is what confirm sends. It is set from the group info, from the
	 * dialog, or to allAuthItems when everything is chosen.
	 */
	private List<EmployeeAuthorizationItemBeanViewData> allAuthItems = new ArrayList<EmployeeAuthorizationItemBeanViewData>();
	private List<EmployeeAuthorizationItemBeanViewData> selectedAuthItems = new ArrayList<EmployeeAuthorizationItemBeanViewData>();

	// 岗位权限选择回调
	private AuthorizationSelectDialog.OnSelectListener authSelectCallback = new AuthorizationSelectDialog.OnSelectListener() {

		@Override
		public void onCancel() {

		}

		@Override
		public void onSelected(List<EmployeeAuthorizationItemBeanViewData> list) {
			// A single selected entry with a negative type stands for all permissions and is
			// expanded to the full list. The label is still built from the list as received, so in
			// that case it shows only that entry's name.
			if (list.size() == 1 && list.get(0).type < 0) { // 全部权限
				selectedAuthItems = allAuthItems;
			} else {
				selectedAuthItems = list;
			}

			// Names are joined with 、, so [A, B] shows A、B.
			StringBuffer names = new StringBuffer();
			int nameSize = list.size();
			for (int i = 0; i < nameSize; i++) {
				names.append(list.get(i).name);
				if (nameSize != i + 1) {
					names.append("、");
				}
			}

			authView.setContentText(names.toString());
		}
	};

	@Override
	protected void onRegisterControllerActions() {
		super.registerControllerAction(AuthorizationItemController.getInstance(),
				ActionType.Authorization_group_add,
				ActionType.Authorization_group_update,
				ActionType.Authorization_group_getinfo,
				ActionType.AuthorizationItem);
	}

	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState,
			Object extraData) {

		// Create mode has nothing to load, so the normal view is shown at once.
		if (groupId > 0) {
			showLoadingView();
			AuthorizationItemController.getInstance().requestGroupInfo(groupId);
		} else {
			showNormalView();
		}
	}

	@Override
	public void updateViewWithSuccessData(RequestAction action,
			com.xw.fwcore.interfaces.ActionType actionType, ResponseData data, Bundle extraData) {

		if (ActionType.Authorization_group_add.equals(actionType)) {
			showNormalView();
			showToast(getString(R.string.xwc_department_add_success));
			finishActivity();

		} else if (ActionType.Authorization_group_update.equals(actionType)) {
			showNormalView();

			finishActivity();

		} else if (ActionType.Authorization_group_getinfo.equals(actionType)) {
			showNormalView();
			showGroupInfo((GroupInfoViewData) data);

		} else if (ActionType.AuthorizationItem.equals(actionType)) {
			String tag = extraData.getString("tag");
			// Only the response to this fragment's own request, marked by its tag, is handled,
			// because other screens register the same action.
			if ("AuthorizationGroupEditFragment".equals(tag)) {
				showNormalView();
				ListResponseData response = (ListResponseData) data;
				allAuthItems = response.getList();

				// A null or empty list opens no dialog, so the next tap requests the list again.
				if (allAuthItems != null
						&& allAuthItems.size() > 0) {
					showAuthDialog();
				}
			}

		}
	}

	@Override
	public void updateViewWithFailData(RequestAction action,
			com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle extraData) {

		if (ActionType.Authorization_group_add.equals(actionType)) {
			showNormalView();
			showToast(error.getMessage());

		} else if (ActionType.Authorization_group_update.equals(actionType)) {
			showNormalView();
			showToast(error.getMessage());

		} else if (ActionType.Authorization_group_getinfo.equals(actionType)) {
			showNormalView();
			showToast(error.getMessage());

		} else if (ActionType.AuthorizationItem.equals(actionType)) {
			String tag = extraData.getString("tag");
			if ("AuthorizationGroupEditFragment".equals(tag)) {
				showNormalView();
				showToast(error.getMessage());
			}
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

		if (savedInstanceState != null) {
			groupId = savedInstanceState.getInt("groupId");
		}
	}

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
		titleBar.setTitle(R.string.xwc_authorization_detail);
		return titleBar;
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.xwc_frag_authorization_group_edit, null);
		ViewInjector.inject(this, view);

		initListeners();
		initViews();

		return view;
	}

	private void initListeners() {
		confirmButton.setOnClickListener(this);
		authView.setOnClickListener(this);
	}

	private void initViews() {
		authView.setTriangleVisibility(true);
		authView.getContentTextView().setSingleLine();
		authView.getContentTextView().setEllipsize(TextUtils.TruncateAt.END);

		// The button text shows the mode: save when editing, confirm when creating.
		if (groupId > 0) {
			confirmButton.setText(R.string.xw_save);
		} else {
			confirmButton.setText(R.string.xw_dialog_confirm);
		}
	}

	/**
	 * The selection starts as the group's current items, so saving without opening the dialog
	 * keeps them.
	 */
	private void showGroupInfo(GroupInfoViewData data) {
		// 名称
		nameEdit.setContentText(data.getName());

		// 权限
		authView.setContentText(data.getItemNames());

		// 把岗位信息的权限，设置进已选权限列表
		selectedAuthItems = data.getItems();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_auth: // 权限
			// The dialog exists only after a non-empty item list has arrived. The first tap
			// therefore always fetches the list, and later taps reuse it.
			if (allAuthItems != null && allAuthItems.size() > 0 && authDialog != null) {
				showAuthDialog();
				
			}  else{
				AuthorizationItemController.getInstance().requestAuthorizationItems("AuthorizationGroupEditFragment");
			}
			
			break;
		case R.id.btn_confirm: // 确定按钮
			// The checks run in order: empty name first, then empty selection. Only when both pass
			// is a request sent, with a loading dialog shown until the response arrives.
			if (TextUtils.isEmpty(nameEdit.getContent().toString())) {
				showToast("请填写名称");
				
			} else if (selectedAuthItems.size() == 0) {
				showToast("请选择权限");
				
			} else {
				showLoadingDialog();
				// 编辑岗位
				if (groupId > 0) {
					// A positive groupId updates the existing group; otherwise a new group is
					// added.
					AuthorizationItemController.getInstance().updateGroup(groupId,
							nameEdit.getContent(), selectedAuthItems);
				} else {
					AuthorizationItemController.getInstance().addGroup(nameEdit.getContent(),
							selectedAuthItems);
				}
				
			}

			break;

		default:
			break;
		}
	}

	private void showAuthDialog() {
		// The dialog is created and given allAuthItems only once. Each later show just refreshes
		// the preselected items from selectedAuthItems.
		if (authDialog == null) {
			authDialog = ServiceLocator.getInstance().getDialogFactory().createAuthorizationSelectDialog(getActivity());
			authDialog.setOnSelectListener(authSelectCallback);
			authDialog.setItems(allAuthItems);
		}
		authDialog.setSelectedItems(selectedAuthItems);
		authDialog.show();
	}
}
