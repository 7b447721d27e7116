/*
 * Shows a plain list of facility entries, each a name with an icon to its right, under a title bar
 * that has a close icon and an empty title. The list comes from a serializable bundle extra under
 * the key mating_listitem and is written back under the same key when state is saved. Saved state
 * is read after the intent, so it wins when the fragment is re-created. Nothing is fetched: no
 * controller actions are registered, both response callbacks are empty, and the view is simply
 * inflated, injected and bound to a new adapter over the list.
 */
package com.xw.customer.view.opportunity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.R;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.opportunity.FacilityItem;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MatingFacilitiesListFragment extends BaseViewFragment {

    @ViewInject(id = R.id.mlistView)
	private ListView listView;

	/**
	 * Replaced as a whole in onCreate by the list from the intent or from saved state, and
	 * bindAdapter hands this reference to the adapter.
	 */
	private List<FacilityItem> listItems = new ArrayList<>();

	@Override
	public void onViewCreatedComplete(View viewRoot, Bundle savedInstanceState, Object param) {
		// No remote load happens, so the normal content view is shown at once instead of a loading
		// or error state.
		super.showNormalView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The cast needs the list object to be serializable, as ArrayList is, and the key matches
		// the one onCreate reads so a re-created fragment gets the same entries back.
		outState.putSerializable("mating_listitem", (Serializable) listItems);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 1）表明界面是从Activity传值过来的
		Intent intent = this.getActivityIntent();
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
			if (null != bundle) {
				listItems = (List<FacilityItem>) bundle.getSerializable("mating_listitem");
			}
		}
		// 2）从保存的状态中恢复
		if(savedInstanceState!=null){
			listItems = (List<FacilityItem>) savedInstanceState.getSerializable("mating_listitem");
		}
	}

	@Override
	public View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		View viewRoot = layoutInflater.inflate(R.layout.xwc_frag_oppirtunityinfo_mating_list, null);
		// Injection must come before bindAdapter, which calls setAdapter on the injected listView.
		injectViews(viewRoot);
		initData();
		bindAdapter();
		return viewRoot;
	}

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());

		titleBar.leftAction.iconResId = R.drawable.xwm_ic_close;
		// titleBar.showDivider = false: the bar draws no divider
		titleBar.style = getResources().getColor(R.color.xw_white);
		titleBar.setTitle("");
		return titleBar;
	}

	@Override
	protected void onRegisterControllerActions() {

	}

	@Override
	public void updateViewWithSuccessData(final RequestAction action, final ActionType actionType, final ResponseData responseData,
			final Bundle bundle) {
	}
	@Override
	public void updateViewWithFailData(RequestAction action, ActionType actionType, ErrorInfo error, Bundle bundle) {
	}
	private void injectViews(View viewRoot) {
		ViewInjector.inject(MatingFacilitiesListFragment.this, viewRoot);
	}
	private void initData() {

	}

	private void bindAdapter() {
		MatingListAdapter adapter = new MatingListAdapter(getActivity());
		adapter.setData(listItems);
		listView.setAdapter(adapter);
	}


	public class MatingListAdapter extends BaseListAdapter<FacilityItem> {

		public MatingListAdapter(Context context) {
			super(context, null, R.layout.xwc_layout_mating_list_item);
		}

		@Override
		public void convert(final ViewHolder helper, FacilityItem item) {
			TextView textView = (TextView) helper.getView(R.id.tv);
			textView.setText(item.getName());
			// The icon goes in the third position, the right side of the text, and a resource id
			// of 0 leaves that side empty.
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.getIconRes(), 0);
		}
	}

}
