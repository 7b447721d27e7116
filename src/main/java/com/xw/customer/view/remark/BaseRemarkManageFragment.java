/*
 * Serves as the abstract base for a screen that manages the remarks of one opportunity. It builds
 * a titled content view around a pull-to-refresh list, whose adapter a subclass supplies, and it
 * reads the opportunity id from the hosting activity's intent. It starts a list refresh once view
 * creation completes. It holds delete-confirmation and input dialogs that are each created on
 * first use and then reused. Its click listeners take the row item from the clicked view's tag and
 * pass it to abstract hooks that subclasses implement. When hasResult is true on back, the
 * activity result is set to RESULT_OK.
 */
package com.xw.customer.view.remark;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.base.util.KeyboardUtil;
import com.xw.base.util.Logger;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.InputDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.view.BaseViewFragment;

public abstract class BaseRemarkManageFragment extends BaseViewFragment{
	/**
	 * Set in initViews, so it stays null until the content view has been created.
	 */
	protected Activity activity = null;
	protected PullToRefreshLayout listLayout;
	/** 商机ID */
	protected int opportunityId;
	protected TextView topHintView;
	protected BaseListAdapter adapter;
	/** 删除备注确认框 */
	protected CallDialog deleteDialog;
	/** 添加备注对话框 */
	protected InputDialog inputDialog;
	/** 是否有操作导致数据变化，用于各种情况下的返回，如果有变化，通知相关页面刷新 */
	protected boolean hasResult = false;
	
	protected int position;
	protected int pageNumber;
	
	/**
	 * The dialog is built on the first call and reused after that, so its message and listener are
	 * fixed at creation. A positive click reaches onDeleteConfirmed through deleteConfirmListener.
	 */
	protected void showDeleteDialog() {
		if (deleteDialog == null) {
			deleteDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
			deleteDialog.setMessage(getResources().getString(R.string.xwc_remark_delete_hint));
			deleteDialog.setDialogClickListener(deleteConfirmListener);
		}
		deleteDialog.show();
	}
	
	/**
	 * Row views must carry their item as a tag under R.id.xw_data_item. Without that tag,
	 * onItemDelete receives null.
	 */
	protected View.OnClickListener deleteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object item = v.getTag(R.id.xw_data_item);
			onItemDelete(item);
		}
	};
	
	protected DialogClickListener deleteConfirmListener = new DialogClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the positive button acts, and any other button value is ignored.
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				onDeleteConfirmed();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Uses the same tag rule as deleteClickListener: a missing tag passes null to onItemEdit.
	 */
	protected View.OnClickListener editClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object item = v.getTag(R.id.xw_data_item);
			onItemEdit(item);
		}
	};
	
	/**
	 * The dialog is created lazily once and allows 1 to 300 characters. defaultContent is applied
	 * on every call, so an edit can prefill the existing text while an add can pass empty text.
	 * topHintView serves only as the anchor view for showing and hiding the keyboard.
	 */
	protected void showInputDialog(String defaultContent) {
		if (inputDialog == null) {
			inputDialog = ServiceLocator.getInstance().getDialogFactory().createInputDialog(getActivity(), null, getString(R.string.xwc_my_business_remarks), new InputDialog.InputDialogListener() {
				@Override
				public void onConfirm(String input) {
					onRemarkSubmitted(input);
					// Dismissing after the submit runs the dismiss listener, which hides the
					// keyboard again.
					inputDialog.dismiss();

				}
			});
			inputDialog.setMinLength(1);
			inputDialog.setMaxLength(300);
			inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					Logger.e("ondismiss");
					KeyboardUtil.hideSoftInput(getActivity(), topHintView);
				}
			});
		}
		KeyboardUtil.showSoftInput(getActivity(), topHintView);
		inputDialog.showWithContent(defaultContent);
	}
	
	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 titlebar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
		titlebar.setTitle(R.string.xwc_info_remark);
		return titlebar;
	}
	
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's root parameters are not resolved against the
		// container.
		View view = inflater.inflate(R.layout.xwc_frag_remark_manage, null);
		
		// initViews calls createAdapter before readOpportunityId runs, so opportunityId is still 0
		// while the adapter is constructed.
		initViews(view);	
		// Reads "OPPORTUNITY_ID" from the bundle under BUNDLE in the activity intent. It stays
		// 0 if the intent or bundle is absent.
		readOpportunityId();
		initData();
		
		return view;
	}
	
	private void initViews(View view){
		activity = getActivity();
		listLayout = (PullToRefreshLayout) view.findViewById(R.id.xwc_ptrl_list);
		adapter = createAdapter();
		listLayout.setViewEmpty(R.layout.xwc_layout_datanull_remark);
		listLayout.setViewError(R.layout.xwc_layout_expend_error);
		listLayout.setAdapter(adapter, true);
		topHintView = (TextView) view.findViewById(R.id.xwc_tv_top_hint);
	}
	
	private void readOpportunityId() {
		Intent intent = getActivityIntent();
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
			if (bundle != null) {
				// Bundle.getInt returns 0 when the key is absent.
				opportunityId = bundle.getInt("OPPORTUNITY_ID");
			}
		}
	}
	
	private void initData() {
	}

	@Override
	public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object data) {
		super.onViewCreatedComplete(contentView, savedInstanceState, data);
		// Starts the first load of the list once the base class has finished view creation.
		finishRefresh();
	}
	
	/**
	 * Despite its name, this triggers a list refresh. The null check covers calls made before the
	 * content view exists.
	 */
	public void finishRefresh() {
		if (listLayout != null) {
			listLayout.refresh();
		}
	}
	
	@Override
	public boolean onBackPressed() {
		// The result is set before delegating to super, so it is already in place if the base
		// class finishes the activity.
		if (hasResult) {
			// 有动作成功，返回刷新
			getActivity().setResult(Activity.RESULT_OK);
		}
		return super.onBackPressed();
	}
	
	/**
	 * 创建并返回添加到列表中的适配器
	 * @return Adapter实例
	 */
	protected abstract BaseListAdapter createAdapter();
	
	/**
	 * Called with the item tagged on a clicked edit view, which may be null if the tag is missing.
	 */
	protected abstract void onItemEdit(Object item);
	
	/** 添加新备注，或者编辑完成后的提交 */
	protected abstract void onRemarkSubmitted(String content);
	
	/** 删除备注点击OK */
	protected abstract void onDeleteConfirmed();
	
	/** 删除备注 */
	protected abstract void onItemDelete(Object item);
}
