/*
 * Lets the user edit a resume filter, covering sort order, area range, industry and district, held
 * in a MyResourceQueryBean. onCreateContentView takes the bean passed as "key_query_bean", or
 * keeps a fresh one, builds the preset area grid from a string array, wires the listeners, and
 * restoreFilter pushes the bean's values into the widgets. Until confirm, the selection lives in
 * the widgets and in the customArea, industry and district fields. Confirm writes them back into
 * the same bean, returns it in an Intent with RESOURCE_FILTER_RESULT and finishes, while the back
 * area finishes without calling setResult.
 */
package com.xw.customer.view.recommendation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.SimpleListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.district.District;
import com.xw.base.util.KeyboardUtil;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.NoScrollGridView;
import com.xw.common.widget.dialog.BizCategoryDialog;
import com.xw.common.widget.dialog.DistrictDialog;
import com.xw.customer.R;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.myresource.MyResourceQueryBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 简历筛选
 */
public class ResourceFilterFragment extends BaseViewFragment implements OnClickListener, OnItemClickListener {
	@ViewInject(id = R.id.xwc_TitleBarView_leftArea)
	private RelativeLayout leftAreaLayout;
	@ViewInject(id = R.id.xwc_tv_title)
	private TextView titleText;
	@ViewInject(id = R.id.xwc_reset)
	private TextView resetText;
	@ViewInject(id = R.id.xwc_confirm)
	private TextView confirmText;
	
	@ViewInject(id = R.id.xwc_rg_order_by)
	private RadioGroup orderByGroup;
	
	@ViewInject(id = R.id.xwc_rb_industry)
	private RadioButton industryButton;
	@ViewInject(id = R.id.xwc_rb_district)
	private RadioButton districtButton;
	
	@ViewInject(id = R.id.xwc_gv_area)
	private NoScrollGridView areaGrid;
	@ViewInject(id = R.id.et_area_min)
	private EditText areaMinEdit;
	@ViewInject(id = R.id.et_area_max)
	private EditText areaMaxEdit;
	@ViewInject(id = R.id.tv_area_separator)
	private TextView areaSeparatorText;
	@ViewInject(id = R.id.tv_area_custom)
	private TextView areaCustomText;
	
	private BizCategoryDialog industryDialog;
	private BizCategory parentIndustry;
	private BizCategory industry;
	
	private DistrictDialog districtDialog;
	private District district;
	private District parentDistrict;
	
	/**
	 * Set in initViews and used to create the dialogs, read resources and return the result.
	 */
	private FragmentActivity activity = null;
	
	/**
	 * Parsed presets; each index matches its position in areaGrid.
	 */
	private List<AreaOption> areaOptions = new ArrayList<ResourceFilterFragment.AreaOption>();
	
	private TextWatcher areaMinWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The activated state follows whether the field has text, so its look can change once
			// a value is typed.
			areaMinEdit.setActivated(s.length()>0);
		}
	};
	
	private TextWatcher areaMaxWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			areaMaxEdit.setActivated(s.length()>0);
		}
	};
	
	/**
	 * Used when no bean is passed in; confirm writes into this same object and returns it.
	 */
	private MyResourceQueryBean queryBean=new MyResourceQueryBean();
	
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.xwc_frag_resource_filter_recommendation, null);
		
		Bundle bundle = getActivityParamBundle();
		if (bundle != null) {
			MyResourceQueryBean bean = bundle.getParcelable("key_query_bean");
			if (null != bean) {
				this.queryBean = bean;
			}
		}
		// initViews must fill areaOptions before restoreFilter matches presets against them.
		// Because bindListeners runs first, the text watchers also fire for restored text, so
		// restored custom fields become activated.
		initViews(layout);
		bindListeners();
		restoreFilter();
		
		hideTitleBar();
		
		return layout;
	}
	
	private void initViews(View layout) {
		ViewInjector.inject(this, layout);
		
		activity = getActivity();
		
		// Clearing prevents the presets from being duplicated if the view is created again.
		areaOptions.clear();
		String[] strings = activity.getResources().getStringArray(R.array.xwc_resource_area);
		// 每项格式: 最小值|最大值|显示文字
		for (int i = 0; i < strings.length; i++) {
			// The pipe is escaped because split takes a regex; for example, an entry "20|50|x"
			// becomes min 20, max 50 and label "x".
			String[] sArr = strings[i].split("\\|");
			// Entries without exactly three parts are skipped, and non-integer bounds are logged
			// and skipped, so the grid can have fewer items than the array.
			if (null != sArr && sArr.length == 3) {
				try {
					AreaOption option = new AreaOption(Integer.parseInt(sArr[0]), Integer.parseInt(sArr[1]), sArr[2]);
					areaOptions.add(option);
				} catch (Exception e) {
					Logger.log(e);
				}
			}
		}
		areaGrid.setAdapter(new AreaAdapter(activity, areaOptions));
		// Single choice lets getCheckedItemPosition report the one selected preset.
		areaGrid.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
	}
	
	private void bindListeners() {
		areaCustomText.setOnClickListener(this);
		
		areaMinEdit.addTextChangedListener(areaMinWatcher);
		areaMaxEdit.addTextChangedListener(areaMaxWatcher);
		areaGrid.setOnItemClickListener(this);
		industryButton.setOnClickListener(this);
		resetText.setOnClickListener(this);
		leftAreaLayout.setOnClickListener(this);
		confirmText.setOnClickListener(this);
	}

	private void restoreFilter() {
		// orderToRadioId returns -1 for an unknown order, and RadioGroup.check(-1) clears the
		// selection.
		orderByGroup.check(orderToRadioId(queryBean.getOrderBy()));
		
		titleText.setText(R.string.xwc_resource_filter);
		
		boolean find = false;
		for (int i = 0; i < areaOptions.size(); i++) {
			AreaOption areaOption = areaOptions.get(i);
			// A preset is selected only when both bounds match exactly.
			if (areaOption.min == queryBean.getMinArea() && areaOption.max == queryBean.getMaxArea()) {
				areaGrid.setItemChecked(i, true);
				find = true;
				break;
			}
		}
		// If no preset matches but both bounds are non-negative, the custom fields are shown and
		// filled. The "no area" values that confirm stores (-1 and 0) fail this test, so nothing
		// is selected.
		if (!find && queryBean.getMinArea()>=0 && queryBean.getMaxArea()>=0) {
			showCustomArea();
			areaMinEdit.setText(queryBean.getMinArea() + "");
			areaMaxEdit.setText(queryBean.getMaxArea() + "");
		}
		
		// The industry name is kept in the bean's address field; any negative id resets the
		// button.
		industry = new BizCategory(queryBean.getIndustryId(), queryBean.getAddress());
		if (industry.getId() >= 0) {
			industryButton.setText(industry.getName());
			industryButton.setChecked(true);
		} else {
			resetIndustry();
		}
		// This must come before the district handling, because initDistrictDialog unchecks
		// districtButton and sets its listener.
		initDistrictDialog();
		district=new District(queryBean.getDistrictId(), queryBean.getTitle());
		
		// A district id of 0 or less, or an empty name, resets the button; confirm stores 0 and ""
		// when no district is chosen.
		if (district.getId() <= 0 || TextUtils.isEmpty(district.getName())) {
			resetDistrict();
		}else{
			districtButton.setText(district.getName());
			districtButton.setChecked(true);
		}
	}
	
	/**
	 * A null industry makes confirm write -1 and an empty name.
	 */
	private void resetIndustry() {
		industryButton.setText(R.string.xwc_industry);
		industryButton.setActivated(false);
		industryButton.setChecked(false);
		industry = null;
		parentIndustry = null;
	}
	
	@Override
	protected void onRegisterControllerActions() {
		
	}
	
	@Override
	public void onViewCreatedComplete(View layout, Bundle savedInstanceState, Object originalParams) {
		showNormalView();
	}
	
	@Override
	public void updateViewWithSuccessData(RequestAction action, ActionType actionType, ResponseData data, Bundle requestWhat) {
		
	}
	
	@Override
	public void updateViewWithFailData(RequestAction action, ActionType actionType, ErrorInfo error, Bundle requestWhat) {
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Choosing a preset hides the custom fields, so getSelectedArea then reads the grid.
		areaGrid.setItemChecked(position, true);
		hideCustomArea();
	}
	
	/**
	 * Chooses where getSelectedArea reads from: the two edit fields when true, the grid when
	 * false.
	 */
	private boolean customArea = false;
	
	private void hideCustomArea() {
		areaMinEdit.setVisibility(View.GONE);
		areaMaxEdit.setVisibility(View.GONE);
		areaSeparatorText.setVisibility(View.GONE);
		areaCustomText.setVisibility(View.VISIBLE);
		customArea = false;
	}
	
	private void showCustomArea() {
		areaMinEdit.setVisibility(View.VISIBLE);
		areaMaxEdit.setVisibility(View.VISIBLE);
		areaSeparatorText.setVisibility(View.VISIBLE);
		areaCustomText.setVisibility(View.GONE);
		customArea = true;
		
		// Unchecks any preset so that only the custom values apply.
		clearAreaSelection();
	}
	
	private void clearAreaSelection() {
		int checkedPosition = areaGrid.getCheckedItemPosition();
		if (AbsListView.INVALID_POSITION != checkedPosition) {
			areaGrid.setItemChecked(checkedPosition, false);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == areaCustomText) {
			showCustomArea();
		} else if (v == industryButton) {
			// The industry dialog is built on the first tap and reused afterwards.
			if (null == industryDialog) {
				industryDialog = ServiceLocator.getInstance().getDialogFactory().createBizCategoryDialog(activity);
				industryDialog.setBizCategories(ServiceLocator.getInstance().getBizCategories());
				industryDialog.setListener(industryListener);
				industryDialog.setOnCancelListener(new OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						// Tapping the radio button checks it, so cancelling unchecks it again only
						// when no industry has been chosen.
						if (null == industry) {
							industryButton.setChecked(false);
						}
					}
				});
				industryDialog.setShowAllOption(true);
				industryDialog.setShowSubAllOption(true);
			}
			industryDialog.show();
		} else if (v == resetText) {
			// Reset changes only the widgets and fields, not the sort order or the bean; nothing
			// is saved until confirm.
			hideCustomArea();
			clearAreaSelection();
			resetIndustry();
			resetDistrict();
		} else if (v == leftAreaLayout) {
			finishActivity();
		} else if (v == confirmText) {
			KeyboardUtil.hideSoftInput(activity, confirmText);
			
			queryBean.setOrderBy(getOrderBy());
			
			AreaOption areaOption = getSelectedArea();
			// For example, custom min 50 and max 20 show a toast and keep the screen open. An
			// unparsable field becomes -1, so min "10" with an empty max is rejected as well.
			if (areaOption.max < areaOption.min) {
				ToastManager.getInstance().show(R.string.xwc_publish_area_hint);
				return;
			}
			
			// With no area chosen, getSelectedArea gives -1 and -1, which passes the check above
			// and is stored as -1 and 0.
			if (areaOption.min >= 0 && areaOption.max >= 0) {
				queryBean.setMinArea(areaOption.min);
				queryBean.setMaxArea(areaOption.max);
			} else {
				queryBean.setMinArea(-1);
				queryBean.setMaxArea(0);
			}
			
			if (null != industry) {
				queryBean.setIndustryId(industry.getId());
				queryBean.setAddress(industry.getName());
			} else {
				queryBean.setIndustryId(-1);
				queryBean.setAddress("");
			}
			
			if (null != district) {
				queryBean.setDistrictId(district.getId());
				queryBean.setTitle(district.getName());
			} else {
				queryBean.setDistrictId(0);
				queryBean.setTitle("");
			}
			
			Intent data = new Intent();
			data.putExtra("key_query_bean", queryBean);
			// The result code is RESOURCE_FILTER_RESULT rather than RESULT_OK, so the caller must
			// compare against it.
			activity.setResult(RequestCodes.RESOURCE_FILTER_RESULT, data);
			
			finishActivity();
		} else if (v==districtButton) {
			if (null != districtDialog) {
				districtDialog.show();
			}
		}
	}
	
	/**
	 * Starts at -1 and -1, which means no area, and keeps that when no valid preset is checked.
	 */
	private AreaOption getSelectedArea() {
		AreaOption option = new AreaOption(-1, -1, "");
		
		if (customArea) {
			int areaMin;
			try {
				areaMin = Integer.parseInt(areaMinEdit.getText().toString());
			} catch (Exception e) {
				areaMin = -1;
				Logger.log(e);
			}
			int areaMax;
			try {
				areaMax = Integer.parseInt(areaMaxEdit.getText().toString());
			} catch (Exception e) {
				areaMax = -1;
				e.printStackTrace();
			}
			option = new AreaOption(areaMin, areaMax, "");
		} else {
			int checkedPosition = areaGrid.getCheckedItemPosition();
			// The bounds check keeps a checked position outside the list from throwing.
			if (checkedPosition >= 0 && checkedPosition < areaOptions.size()) {
				option = areaOptions.get(checkedPosition);
			}
		}
		return option;
	}
	
	/**
	 * Maps the checked radio button to 0 for time, 1 for distance or 2 for refresh, and to -1 when
	 * none matches; orderToRadioId is its inverse.
	 */
	private int getOrderBy() {
		int orderBy = -1;
		
		switch (orderByGroup.getCheckedRadioButtonId()) {
		case R.id.xwc_rb_by_time:
			orderBy = 0;
			break;
		case R.id.xwc_rb_by_distance:
			orderBy = 1;
			break;
		case R.id.xwc_rb_by_is_refresh:
			orderBy = 2;
			break;
		default:
		}
		
		return orderBy;
	}
	
	private int orderToRadioId(int orderBy) {
		int radioId = -1;
		
		switch (orderBy) {
		case 0:
			radioId = R.id.xwc_rb_by_time;
			break;
		case 1:
			radioId = R.id.xwc_rb_by_distance;
			break;
		case 2:
			radioId = R.id.xwc_rb_by_is_refresh;
			break;
		default:
		}
		
		return radioId;
	}
	
	/**
	 * Holds an area range; -1 in a bound means the bound is unset.
	 */
	private static class AreaOption {
		public int min;
		public int max;
		public String label;
		
		public AreaOption() {
		}
		
		public AreaOption(int min, int max, String label) {
			this.min = min;
			this.max = max;
			this.label = label;
		}
	}
	
	private class AreaAdapter extends SimpleListAdapter<AreaOption> {
		public AreaAdapter(Context context, List<AreaOption> data) {
			super(context, data, R.layout.xwc_layout_filter_radiao_button);
		}
		
		@Override
		public void convert(ViewHolder holder, AreaOption t) {
			TextView rbFilter = (TextView) holder.getView(R.id.xwc_rb_filter);
			rbFilter.setText(t.label);
		}
		
	}
	
	private BizCategoryDialog.BizCategoryListener industryListener = new BizCategoryDialog.BizCategoryListener() {
		@Override
		public void onSelected(BizCategory p, BizCategory v) {
			try {
				// If v is null, getName throws before the fields change; the exception is caught
				// and logged, and the previous industry is kept.
				industryButton.setText(v.getName());
				industry = v;
				parentIndustry = p;
			} catch (Exception e) {
				Logger.log(e);
			}
		}
		
		@Override
		public void onCancel() {
			if(null==industry){
				industryButton.setChecked(false);
			}
		}
	};
	
	private DistrictDialog.DistrictListener districtListener = new DistrictDialog.DistrictListener() {
		@Override
		public void onSelected(District p, District v) {
			try {
				district = v;
				parentDistrict = p;
				// Here district is assigned before getName, so a null v leaves district null
				// before the exception is logged.
				districtButton.setText(v.getName());
				districtButton.setChecked(true);
			} catch (Exception e) {
				Logger.log(e);
			}
		}

		@Override
		public void onCancel() {
			if (district == null) {
				districtButton.setChecked(false);
			}
		}
	};

	/**
	 * 初始化区域选择Dialog
	 */
	protected void initDistrictDialog() {
		// The dialog is created only once, but the options below are applied again on every call.
		if (districtDialog == null) {
			districtDialog = ServiceLocator.getInstance().getDialogFactory().createDistrictDialog(getActivity());
			districtDialog.setListener(districtListener);
			districtDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (district == null) {
						districtButton.setChecked(false);
					}
				}
			});
		}
		districtDialog.setShowSubAllOption(true);
		districtDialog.setShowAllOption(true);
		districtButton.setChecked(false);
		districtButton.setOnClickListener(this);
		districtButton.setEnabled(true);
		// Limits the district choices to the current user's city.
		districtDialog.setCityId(UserController.getInstance().getUserInfo().getCityId());
	}
	
	private void resetDistrict() {
		districtButton.setChecked(false);
		// This clears the industry button's activated state, not the district button's.
		industryButton.setActivated(false);
		districtButton.setText(R.string.xwc_district);
		district = null;
		parentDistrict = null;
	}
	
}
