/*
 * Provides a shared fragment shell for the "my business" lists: a filter tab bar above a
 * pull-to-refresh list. onCreateContentView inflates the layout and finds both widgets. It then
 * has the subclass build its filter tabs through initFilterTabs. Next it installs the empty and
 * error views, a header row and the subclass adapter from createAdapter, and routes item clicks to
 * the subclass. Subclasses fill tabViews in tab order so indexOfTab can map a filter view back to
 * its tab slot. The status and remaining-time helpers format row text for subclass adapters.
 */
package com.xw.customer.view.mybusiness;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.xw.common.util.DateUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.filtermenu.ExpandTabView;
import com.xw.customer.R;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.Date;

public abstract class BaseMyBusinessTabListFragment extends BaseViewFragment implements AdapterView.OnItemClickListener{
	public String title="";
	protected FragmentActivity activity;
	protected PullToRefreshLayout pullRefreshLayout;
	protected ExpandTabView expandTabView;
	/**
	 * Filter views in the same order as the tabs given to expandTabView; indexOfTab relies on this
	 * order to return a tab slot.
	 */
	protected ArrayList<View> tabViews = new ArrayList<View>();


	@Override
	protected void onRegisterControllerActions() {

	}

	@Override
	public void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType, ResponseData responseData, Bundle bundle) {

	}

	@Override
	public void updateViewWithFailData(RequestAction requestAction, ActionType actionType, ErrorInfo error, Bundle bundle) {

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached here so initFilterTabs and the adapters, which are created later in
		// onCreateContentView, can use it as their context.
		this.activity=getActivity();
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v= inflater.inflate(R.layout.xwc_frag_my_business_list,null);
		// Must run first: it assigns pullRefreshLayout, which setupListView and bindItemClick both
		// dereference.
		initViews(v);
		setupListView();
		bindItemClick();
		return v;
	}

	private void initViews(View v) {
		expandTabView = (ExpandTabView) v.findViewById(R.id.expand_mv_my_business);
		pullRefreshLayout = (PullToRefreshLayout) v.findViewById(R.id.lv_my_business);
		expandTabView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
		// Called only after expandTabView is assigned, so subclasses can hand their tabs to it.
		initFilterTabs();
	}


	protected abstract void initFilterTabs();

	private void bindItemClick(){
		pullRefreshLayout.setOnItemClickListener(this);
	}

	private void setupListView() {
		pullRefreshLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
		pullRefreshLayout.setViewError(R.layout.xwc_layout_expend_error);
		View head = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_line_header, null);
		// The header takes list position 0, so row positions seen in click callbacks are offset by
		// one.
		pullRefreshLayout.getListView().addHeaderView(head);
		pullRefreshLayout.setAdapter(createAdapter(),true);
	}

	protected abstract ListAdapter createAdapter();

	protected int indexOfTab(View view) {
		for (int i = 0; i < tabViews.size(); i++) {
			// Compares by identity, so only the exact instance stored in tabViews matches; -1
			// means the view is not a tab.
			if (tabViews.get(i) == view) {
				return i;
			}
		}
		return -1;
	}
	@Override
	public boolean onBackPressed() {
		// When closePopup returns false the press falls through to the default back handling;
		// otherwise the press is consumed.
		if (!expandTabView.closePopup()) {
			return super.onBackPressed();
		}
		return true;
	}
	@Override
	public void onStop() {
		super.onStop();
		// Guards the case where the view was never created.
		if (expandTabView != null) {
			expandTabView.closePopup();
		}
	}

	protected void setStatusText(TextView tv_status,int status) {

		// Codes outside 0 to 4 leave the existing text untouched.
		switch(status) {
			case 0:
				tv_status.setText("待领取");
				break;
			case 1:
				tv_status.setText("业务中");
				break;
			case 2:
				tv_status.setText("已成交");
				break;
			case 3:
				tv_status.setText("已过期");
				break;
			case 4:
				tv_status.setText("已失效");
				break;
		}
	}

	protected void setRemainingTime(TextView txt,String time,int type){
		// remain[0] is read as a marker and remain[1] as the display text, as used below.
		String[] remain = DateUtils.getRemainTime(new Date().getTime(),time,type);

		StringBuffer sb = new StringBuffer()
				.append(remain[1]);
		// The suffix is added only when there is remaining text, so an empty result leaves the
		// view blank.
		if(!TextUtils.isEmpty(remain[1])) {
			sb.append(getString(R.string.xwc_my_business_over_due));
		}
		txt.setText(sb);
		// Yellow when the marker equals REMAIN, secondary text colour otherwise.
		if("REMAIN".equals(remain[0])){
			txt.setTextColor(getResources().getColor(R.color.xwc_light_yellow));
		}else{
			txt.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
		}
	}




}
