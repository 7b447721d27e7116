/*
 * Lets the user choose which groups an employee belongs to and saves that choice. Loading takes
 * two group-list requests in a chain: first the employee's own groups, requested with employeeId,
 * then the full list, requested with 0. The second response builds the checkable list and marks
 * the rows the employee already has. Tapping a row flips that position's flag in the adapter's
 * checked map. The right title button sends the ids of the checked rows plus any of the employee's
 * groups missing from the full list, and a successful save sets RESULT_OK on the host activity and
 * closes it.
 */
package com.xw.customer.view.authorization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.SimpleListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.AuthorizationItemController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.authorization.EmployeeGroupViewData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 岗位授权Fragment
 */
public class AuthorizationGroupAwardFragment extends BaseViewFragment{

	@ViewInject(id = R.id.listView)
	private ListView listView;

	private AwardListAdapter adapter;

	/**
	 * Employee whose groups are edited. It is read in onCreate from the intent bundle, and saved
	 * state overrides it. It is both the first request's argument and the tag that identifies that
	 * request's response.
	 */
	private int employeeId;

	/**
	 * employeeGroups holds the employee's current groups and groups holds the full list shown in
	 * the ListView. Positions in groups are the keys of the adapter's checked map.
	 */
	private List<EmployeeGroupViewData> employeeGroups;
	private List<EmployeeGroupViewData> groups;

	/**
	 * Lookups by group id, one for the full list and one for the employee's groups.
	 * employeeGroupMap decides which rows start checked.
	 */
	private HashMap<Integer, EmployeeGroupViewData> groupMap = new LinkedHashMap<Integer, EmployeeGroupViewData>();
	private HashMap<Integer, EmployeeGroupViewData> employeeGroupMap = new LinkedHashMap<Integer, EmployeeGroupViewData>();

	/**
	 * Groups the employee has that are absent from the full list. They have no row, so the confirm
	 * handler always appends their ids and they stay in the saved relation.
	 */
	private List<EmployeeGroupViewData> extraGroups = new ArrayList<EmployeeGroupViewData>();

	@Override
	protected void onRegisterControllerActions() {
		super.registerControllerAction(AuthorizationItemController.getInstance(),
				ActionType.Authorization_group_list,
				ActionType.Authorization_setEmployeeGroupRelation);
	}

	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState,
			Object extraData) {
		showLoadingDialog();
		AuthorizationItemController.getInstance().requestGroupList(employeeId);
	}

	@Override
	public void updateViewWithSuccessData(RequestAction action,
			com.xw.fwcore.interfaces.ActionType actionType, ResponseData data, Bundle extraData) {
		if (ActionType.Authorization_group_list.equals(actionType)) {
			showNormalView();
			ListResponseData response = (ListResponseData) data;
			// A response tagged with employeeId as text is the employee's own list. The full list
			// is requested only after it arrives, so employeeGroups is always set before the else
			// branch reads it.
			if (("" + employeeId).equals(extraData.getString("tag"))) {
				employeeGroups = response.getList();
				AuthorizationItemController.getInstance().requestGroupList( 0 );
			} else {
				groups = response.getList();

				// An empty full list creates no adapter and shows no rows.
				if( groups.size() > 0 ) {
					adapter = new AwardListAdapter(getActivity(), groups, R.layout.xwc_frag_authorization_group_award_list_item);
					listView.setAdapter(adapter);
					
					int groupSize = groups.size();
					for ( int i = 0; i < groupSize; i++ ){
						groupMap.put(groups.get(i).getId(), groups.get(i));
					}

					int employeeGroupSize = employeeGroups.size();
					for ( int i = 0; i < employeeGroupSize; i++ ){
						// Example: full list ids 3, 5, 7 and employee groups 5, 9 give extraGroups
						// [9] and employeeGroupMap keys 5 and 9. updateCheckedState then checks
						// only position 1, which holds id 5.
						if( groupMap.containsKey( employeeGroups.get(i).getId() ) == false ) {
							extraGroups.add(employeeGroups.get(i) );
						}
						employeeGroupMap.put(employeeGroups.get(i).getId(), employeeGroups.get(i));
					}

					updateCheckedState(employeeGroups);
				}
			}

		} else if (ActionType.Authorization_setEmployeeGroupRelation.equals(actionType)) {
			showNormalView();
			this.getActivity().setResult(Activity.RESULT_OK);
			finishActivity();
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction action,
			com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle extraData) {
		if (ActionType.Authorization_group_list.equals(actionType)) {
			showNormalView();
			showToast(error.getMessage());

		} else if (ActionType.Authorization_setEmployeeGroupRelation
				.equals(actionType)) {
			showNormalView();
			showToast(error.getMessage());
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
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
			if (bundle != null) {
				employeeId = bundle.getInt("employeeId");
			}
		}

		if (savedInstanceState != null) {
			employeeId = savedInstanceState.getInt("employeeId");
		}
	}

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xwc_resource_confirm);
		titleBar.setTitle(R.string.xwc_authorization_group);
		titleBar.rightAction.text = getResources().getString(R.string.xwc_resource_confirm);

		return titleBar;
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xwc_frag_authoaization_group_award_list,
				null);
		ViewInjector.inject(this, view);

		initListeners();
		initData();

		return view;
	}

	private void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's ViewHolder is kept in the view tag. The toggled state is copied into
				// the checked map because convert resets every checkbox from that map whenever the
				// list is redrawn.
				ViewHolder holder = (ViewHolder) view.getTag();
				CheckBox Cb = (CheckBox) holder.getView(R.id.iv_check);
				Cb.toggle();
				
				adapter.getCheckedMap().put(position, Cb.isChecked() );
				adapter.notifyDataSetChanged();
			}
		});

	}

	private void initData() {
	}

	@Override
	protected boolean onTitleBarNavigationButtonClick(View view, int buttonId) {
		boolean rt = false;
		if (TitleBarAction.RIGHT_BUTTON == buttonId) {
			
			List<Integer> ids = new ArrayList<Integer>();
			
			// Before the full list arrives there is nothing to save, but the click is still
			// reported as handled.
			if (groups == null) {
				return true;
			}
			int groupSize = groups.size();
			for ( int i = 0; i < groupSize; i++ ){
				// Every position has an entry, because the constructor and updateCheckedState each
				// write one per row, so unboxing never meets null here.
				if( adapter.getCheckedMap().get(i)== true ) {
					ids.add( groups.get(i).getId() );
				}
			}
			
			int extraSize = extraGroups.size();
			// Continuing the example, if row 2 is also checked, the request carries ids 5, 7 and
			// then 9.
			for ( int i = 0; i < extraSize; i++ ){
				ids.add( extraGroups.get(i).getId() );
			}
			
			showLoadingDialog();
			AuthorizationItemController.getInstance().setEmployeeGroupRelation(employeeId, ids);
			
			rt = true;
		}
		return rt;

	}
	
	private class AwardListAdapter extends SimpleListAdapter<EmployeeGroupViewData> {

		public AwardListAdapter(Context context,
				List<EmployeeGroupViewData> data, int layoutId) {
			super(context, data, layoutId);
			
			// Stores false for each position, so convert and the confirm loop always find a flag.
			for (int i = 0; i < data.size(); i++) {
				getCheckedMap().put(i, false);
			}
		}

		@Override
		public void convert(ViewHolder holder, EmployeeGroupViewData data) {
			CheckBox Cb = (CheckBox) holder.getView(R.id.iv_check);
			TextView tv = (TextView) holder.getView(R.id.tv_title);
			
			tv.setText(data.getName());
			
			// The divider line is hidden on the last row only.
			holder.getView(R.id.xwm_line).setVisibility(
					holder.getPosition() + 1 == getCount() ? View.GONE : View.VISIBLE);
			Cb.setChecked(getCheckedMap().get(holder.getPosition()));
		}

		private HashMap<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();

		public HashMap<Integer, Boolean> getCheckedMap() {
			return checkedMap;
		}

		public void setCheckedMap(HashMap<Integer, Boolean> checkedMap) {
			this.checkedMap = checkedMap;
		}
	}
	
	/**
	 * Builds a new checked map with one flag per position of the field groups, true where
	 * employeeGroupMap holds that id. The argument is only checked for null, and replacing the map
	 * discards earlier toggles.
	 */
	public void updateCheckedState(List<EmployeeGroupViewData> groups) {
		if (adapter != null && groups != null) {
			HashMap<Integer, Boolean> maps = new HashMap<Integer, Boolean>();
			int groupsSize = this.groups.size();
			for (int i = 0; i < groupsSize; i++) {
				EmployeeGroupViewData viewData = this.groups.get(i);
				if (employeeGroupMap.containsKey(viewData.getId())) {
					maps.put(i, true);
				} else {
					maps.put(i, false);
				}
			}
			adapter.setCheckedMap(maps);
			adapter.notifyDataSetChanged();
		}
	}

}
