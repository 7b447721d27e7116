/*
 * Lets the user pick search filters for a service-hall list and hands them back to the calling
 * activity as a result. The list type, owner type, category and order arrive as ints in the
 * activity's parameter bundle, are turned into selected DialogItems, and are shown in four label
 * rows. Each row opens an ItemDialog, built on first use, whose click updates both the selected
 * item and the matching int field. The submit row packs those ints and the search text into an
 * Intent, sets it as the activity result and finishes the activity. List types 1 and 2 show all
 * four rows; other types hide three rows and need search text before submitting.
 */
package com.xw.customer.view.myservice;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.EditTextClear;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.dialog.ItemDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.common.widget.DialogItem;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.UserController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;

public class ServiceHallListFilterFragment extends BaseViewFragment implements View.OnClickListener {

	@ViewInject(id = R.id.mLLTVType)
	private LeftLabelTextView typeView;
	@ViewInject(id = R.id.mLLTVAscription)
	private LeftLabelTextView ascriptionView;
	@ViewInject(id = R.id.mLLTVRange)
	private LeftLabelTextView rangeView;
	@ViewInject(id = R.id.mLLTVSort)
	private LeftLabelTextView sortView;
	@ViewInject(id = R.id.mTVSubmit)
	private TextView submitView;
	@ViewInject(id = R.id.edt_service_searchContent)
	private EditTextClear searchContentInput;

	/**
	 * Inflated layout that holds every injected view; it is kept and returned from
	 * onCreateContentView.
	 */
	private View contentView;
	
	/**
	 * Dialogs are created lazily on first click and then reused, so their item lists are built
	 * only once per fragment.
	 */
	private ItemDialog typeDialog;
	private ItemDialog ascriptionDialog;
	private ItemDialog rangeDialog;
	private ItemDialog sortDialog;
	
	/**
	 * Current filter values; each is seeded from the bundle (0 when no bundle is given) and
	 * overwritten by dialog clicks. They are the values returned on submit.
	 */
	private int listType;
	private int ownerType;
	private int category;
	private int orderBy;
	
	private boolean hasBranchRight;
	private boolean hasFranchiseRight;
	
	/**
	 * Currently selected entries, passed to each dialog's show call so it can mark the current
	 * choice; their tags mirror the int fields above.
	 */
	private DialogItem typeItem;
	private DialogItem ascriptionItem;
	private DialogItem rangeItem; 
	private DialogItem sortItem; 
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.xwc_frag_servcice_hall_list_filter, null);
		 
		// The bundle must be read before initFilterItems, which builds the selected items from
		// these ints.
		Bundle bundle = getActivityParamBundle();
		if(bundle != null){
			listType = bundle.getInt(BundleKeys.LIST_TYPE);
			ownerType = bundle.getInt("service_ownerType");
			category = bundle.getInt("service_category");
			orderBy = bundle.getInt("service_ordeyBy");
		}
		
		// Injection has to come before initViews and bindClickListeners, because both use the
		// injected views.
		ViewInjector.inject(this, contentView);
		initFilterItems();
		initViews();
		bindClickListeners(); 
		return contentView;
	}
	private void initFilterItems(){
		hasBranchRight = UserController.getInstance().getUserInfo().getPermissions().containsKey(1144);//分公司权限
		hasFranchiseRight = UserController.getInstance().getUserInfo().getPermissions().containsKey(1143);//加盟店权限
		// Null checks mean items are built only if no selection exists yet, so an item set earlier
		// by a dialog is kept.
		if(typeItem == null){
			if(listType == 1){
				typeItem = new DialogItem("转店",1);
			}else if(listType == 2){
				typeItem = new DialogItem("找店",2);
			}else if(listType == 3){
				typeItem = new DialogItem("加盟",3);
			}else if(listType == 4){
				typeItem = new DialogItem("招聘",4);
			}else if(listType == 5){
				typeItem = new DialogItem("消费",5);
			}
		}
		if(ascriptionItem == null){
			// Owner type 1 selects the franchise entry with tag 1; any other value, 0 included,
			// selects tag 2, whose label depends on the branch permission.
			if(ownerType ==1){
				ascriptionItem = new DialogItem("加盟店",1);
			}else{
				if(hasBranchRight){
					ascriptionItem = new DialogItem("分公司",2);
				}else{
					ascriptionItem = new DialogItem("全部",2);
				}
			}
		}
		// For list types 1 and 2, refreshFilterContent shows rangeItem.name, left blank when
		// category is not 1 to 3.
		if(rangeItem == null){
			if(category == 1){
				rangeItem = new DialogItem("待领取",1);
			}else if(category ==2){
				rangeItem = new DialogItem("服务中",1);
			}else if(category ==3){
				rangeItem = new DialogItem("已结束",1);
			}
			
		}
		if(sortItem == null){
			// Order 1 selects tag 1; every other value, including the default 0, selects tag 2.
			if(orderBy == 1){
				sortItem  = new DialogItem("最近审核",1);
			}else{
				sortItem  = new DialogItem("最近签约",2);
			}
		}
		 
	}
	private void initViews() {
		typeView.getContentTextView().setTextSize(14);
		typeView.setTriangleVisibility(true);
		ascriptionView.getContentTextView().setTextSize(14);
		ascriptionView.setTriangleVisibility(true);
		rangeView.getContentTextView().setTextSize(14);
		rangeView.setTriangleVisibility(true);
		sortView.getContentTextView().setTextSize(14);
		sortView.setTriangleVisibility(true);

		refreshFilterContent(listType);
		// Caps the search text at 20 characters.
		searchContentInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
	}
	/**
	 * 获取传入的参数进行视图显示
	 */
	private void refreshFilterContent(int type) {
		typeView.setContentText(typeItem.name);
		// Types 1 and 2 show all four rows and fill them from the selected items; every other type
		// shows only the type row and the search box.
		if (type == 1 || type == 2) {
			ascriptionView.setVisibility(View.VISIBLE);
			rangeView.setVisibility(View.VISIBLE);
			sortView.setVisibility(View.VISIBLE);

			searchContentInput.setHint("编号/手机");
			
			ascriptionView.setContentText(ascriptionItem.name);
			rangeView.setContentText(rangeItem == null ? "" : rangeItem.name);
			sortView.setContentText(sortItem.name);
		} else {
			// A type outside 1 to 5 hides the three rows and leaves the hint as it was.
			if (type == 3) {
				searchContentInput.setHint("编号/手机");
			} else if (type == 4) {
				searchContentInput.setHint("商户/手机");
			} else if (type == 5) {
				searchContentInput.setHint("商户/活动");
			}
			ascriptionView.setVisibility(View.GONE);
			rangeView.setVisibility(View.GONE);
			sortView.setVisibility(View.GONE);
		}
	}

	private void bindClickListeners() {
		typeView.setOnClickListener(this);
		ascriptionView.setOnClickListener(this);
		rangeView.setOnClickListener(this);
		sortView.setOnClickListener(this);
		submitView.setOnClickListener(this);
	}
	
	private void showTypeDialog(){
		if(typeDialog == null){
			ArrayList<DialogItem> items = new ArrayList<DialogItem>();
			items.add(new DialogItem("转店",1));
			items.add(new DialogItem("找店",2));
			items.add(new DialogItem("加盟",3));
			items.add(new DialogItem("招聘",4));
			items.add(new DialogItem("消费",5));
			
			typeDialog = ServiceLocator.getInstance().getDialogFactory().createItemDialog(getActivity(), false, false);
			typeDialog.setOnItemClickListener(new OnDialogItemClickListener() {
				@Override
				public void onItemClick(DialogInterface dialog, int position, long itemLongId, DialogItem item) {
					typeView.setContentText(item.name);
					typeItem = item;
					// listType is updated before refreshFilterContent runs, so the submit check in
					// onClick sees the new type; for example, picking tag 4 hides the three rows
					// and sets the merchant hint.
					listType = (Integer)item.tag;
					refreshFilterContent((Integer)typeItem.tag);
				}
			});
			typeDialog.setItems(items);
		}
		typeDialog.show(typeItem); 
	} 
	private void showAscriptionDialog(){
		// Permissions are read again here into locals, which shadow the fields of the same name.
		boolean hasBranchRight = UserController.getInstance().getUserInfo().getPermissions().containsKey(1144);//分公司权限
		boolean hasFranchiseRight = UserController.getInstance().getUserInfo().getPermissions().containsKey(1143);//加盟店权限

		if(ascriptionDialog == null){
			ArrayList<DialogItem> items = new ArrayList<DialogItem>(); 
			// The entries are fixed on first open from listType at that moment. For types 1 and 2
			// the list holds the branch entry (tag 2) and the franchise entry (tag 1), each only
			// with its permission; with neither permission, or for any other type, it holds a
			// single tag-2 entry.
			if(listType ==1 || listType ==2){
				if(hasFranchiseRight||hasBranchRight){
					if(hasBranchRight){
						items.add(new DialogItem("分公司",2));
					}
					if(hasFranchiseRight){
						items.add(new DialogItem("加盟店",1));
					}
				}else{
					items.add(new DialogItem("全部",2));
				}
			}else{
				items.add(new DialogItem("全部",2));
			}
		
			ascriptionDialog = ServiceLocator.getInstance().getDialogFactory().createItemDialog(getActivity(), false, false);
			ascriptionDialog.setOnItemClickListener(new OnDialogItemClickListener() {
				@Override
				public void onItemClick(DialogInterface dialog, int position, long itemLongId, DialogItem item) {
					ascriptionView.setContentText(item.name);
					ascriptionItem = item;
					// The chosen tag becomes ownerType, which is sent back on submit.
					ownerType = (Integer)ascriptionItem.tag;
				}
			});
			ascriptionDialog.setItems(items);
			
		}
  
		ascriptionDialog.show(ascriptionItem);
	} 
	private void showRangeDialog(){
		if(rangeDialog == null){
			ArrayList<DialogItem> items = new ArrayList<DialogItem>(); 
			// Tags 1 to 3 are written to category on click and match the category values
			// initFilterItems reads.
			items.add(new DialogItem("待领取",1));
			items.add(new DialogItem("服务中",2));
			items.add(new DialogItem("已结束",3));
		    
		    rangeDialog = ServiceLocator.getInstance().getDialogFactory().createItemDialog(getActivity(), false, false);
		    rangeDialog.setOnItemClickListener(new OnDialogItemClickListener() {
				@Override
				public void onItemClick(DialogInterface dialog, int position, long itemLongId, DialogItem item) {
					rangeView.setContentText(item.name);
					rangeItem = item;
					category = (Integer)rangeItem.tag;
				}
			});
		    rangeDialog.setItems(items);
		}
		rangeDialog.show(rangeItem);
	} 
	private void showSortDialog(){
		if(sortDialog == null){
			ArrayList<DialogItem> items = new ArrayList<DialogItem>(); 
			// Tag 1 or 2 becomes orderBy, matching the values initFilterItems tests.
			items.add(new DialogItem("最近审核",1));
			items.add(new DialogItem("最近签约",2));
			   
		    sortDialog = ServiceLocator.getInstance().getDialogFactory().createItemDialog(getActivity(), false, false);
		    sortDialog.setOnItemClickListener(new OnDialogItemClickListener() {
				@Override
				public void onItemClick(DialogInterface dialog, int position, long itemLongId, DialogItem item) {
					sortView.setContentText(item.name);
					sortItem = item;
					orderBy = (Integer)sortItem.tag;
				}
			}); 
		    
		    sortDialog.setItems(items);
		}
		sortDialog.show(sortItem);
	} 
	
	
	@Override
	protected void onRegisterControllerActions() {
		 
	}
	@Override
	public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object initDataObj) {
		// The filter needs no request, so the normal view is shown at once.
		showNormalView();
	}
	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
		titleBar.setTitle(getResources().getString(R.string.xwc_search));
		return titleBar;
	}
	@Override
	public void updateViewWithSuccessData(RequestAction action, ActionType actionType,
			ResponseData data, Bundle saveParamsBundle) {
	}
	@Override
	public void updateViewWithFailData(RequestAction action, ActionType actionType,
			ErrorInfo errorinfo, Bundle saveParamsBundle) {
	}
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.mLLTVType:
			showTypeDialog();
			break;
		case R.id.mLLTVAscription:
			showAscriptionDialog();
			break;
		case R.id.mLLTVRange:
			showRangeDialog();
			break;
		case R.id.mLLTVSort:
			showSortDialog();
			break;
		case R.id.mTVSubmit:
			// Types 1 and 2 may submit with empty search text; every other type needs text. For
			// example, listType 4 with an empty box shows the merchant toast and stays open, while
			// "abc" submits.
			if (listType == 1||listType == 2 || !TextUtils.isEmpty(searchContentInput.getText())) {
				Intent intent = new Intent();
				// The extra keys match the ones read in onCreateContentView, so the caller can
				// pass the returned values back in on the next open.
				intent.putExtra("service_inputContent", searchContentInput.getText().toString());
				intent.putExtra(BundleKeys.LIST_TYPE, listType);
				intent.putExtra("service_ownerType", ownerType);
				intent.putExtra("service_category", category);
				intent.putExtra("service_ordeyBy", orderBy);
				// RequestCodes.SERVICE_HALL_FILTER is passed as the result code, not as a request
				// code.
				getActivity().setResult(RequestCodes.SERVICE_HALL_FILTER, intent);
				getActivity().finish();
			} else {
				// With empty text and a type outside 3 to 5, nothing happens.
				if (listType == 3) {
					showToast("请输入信息编号或客户手机号码");
				} else if (listType == 4) {
					showToast("请输入商户名称或客户手机号码");
				} else if (listType == 5) {
					showToast("请输入商户名称或活动名称");
				} 
			}
			break;

		default:
			break;
		}
	}

}
