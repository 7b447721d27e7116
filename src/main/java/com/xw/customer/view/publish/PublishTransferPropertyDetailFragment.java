/*
 * Edits the house details of a transfer listing. onCreateContentView calls initViews to inject the
 * widgets, set input limits and build the pickers, then loadData to fill them from a
 * TransferPropertyDetailBean. loadData reads that bean from the activity parameter bundle under
 * "BEAN", or makes a new one. Tapping the title bar's left button runs saveAndFinish, which parses
 * every field back into that bean and returns it under the same key with RESULT_OK. checkEditable
 * combines the user's admin level with the bean's charge and permission fields to decide whether
 * area and suitable industry stay locked.
 */
package com.xw.customer.view.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.bean.publish.TransferPropertyDetailBean;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.DecimalInputFilter;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.customer.R;
import com.xw.customer.controller.UserController;
import com.xw.customer.ui.widget.FacilitiesPicker;
import com.xw.customer.ui.widget.IndustrySelector;
import com.xw.customer.ui.widget.picker.FloorNumberPicker;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;

/**
 * 发布房源转让-房屋信息页面
 */
public class PublishTransferPropertyDetailFragment extends BaseViewFragment implements View.OnClickListener {

	@ViewInject(id = R.id.mLLETArea)
	private LeftLabelEditText areaEditText;
	@ViewInject(id = R.id.xwc_llet_door_width)
	private LeftLabelEditText doorWidthEditText;
	@ViewInject(id = R.id.xwc_llet_floor_height)
	private LeftLabelEditText floorHeightEditText;
	@ViewInject(id = R.id.xwc_lltv_floor_number)
	private LeftLabelTextView floorNumberTextView;
	private FloorNumberPicker floorNumberPicker;
	@ViewInject(id = R.id.xwc_llet_max_width)
	private LeftLabelEditText maxWidthEditText;
	@ViewInject(id = R.id.xwc_llet_max_deep)
	private LeftLabelEditText maxDeepEditText;
	@ViewInject(id = R.id.xwc_lltv_property_facilities)
	private LeftLabelTextView facilitiesTextView;
	private FacilitiesPicker facilitiesSelector;

	@ViewInject(id = R.id.mLLTVSuitableIndustry)
	private LeftLabelTextView industryTextView;
	private IndustrySelector industrySelector;

	/**
	 * Set in loadData and never null afterwards; saveAndFinish and checkEditable both read it, so
	 * they rely on loadData having run first.
	 */
	private TransferPropertyDetailBean detailBean;

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 mTitleBarBean = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xwc_resource_confirm);
		mTitleBarBean.setTitle(R.string.xwc_publish_property_info);
		mTitleBarBean.leftAction.iconResId = R.drawable.xwc_ic_x;
		return mTitleBarBean;
	}

	@Override
	protected boolean onTitleBarNavigationButtonClick(View v, int seq) {
		boolean consumed = false;
		// Only the left button saves and closes; any other button is reported as not consumed.
		if (TitleBarAction.LEFT_BUTTON == seq) {// 左按钮
			saveAndFinish();
			consumed = true;
		}
		return consumed;
	}

	/**
	 * 保存并退出
	 */
	private void saveAndFinish() {
		// 房屋面积
		if (!TextUtils.isEmpty(areaEditText.getContent().trim())) {
			// The field accepts digits only and at most 6 characters, so the value fits an int; a
			// failed parse, like an empty field, stores 0, which loadData shows as blank.
			try {
				int area = Integer.parseInt(areaEditText.getContent().trim());
				detailBean.setArea(area);
			} catch (Exception e) {
				detailBean.setArea(0);
				e.printStackTrace();
			}
		} else {
			detailBean.setArea(0);
		}

		// 门宽
		if (!TextUtils.isEmpty(doorWidthEditText.getContent().trim())) {
			try {
				// Stores the length in hundredths: "3.5" becomes 350, and intValue drops any
				// further fraction, so "3.456" gives 345; blank or unparsable input stores 0.
				int doorWidth = new BigDecimal(doorWidthEditText.getContent().trim()).multiply(new BigDecimal(100)).intValue();
				detailBean.setDoorWidth(doorWidth);
			} catch (Exception e) {
				detailBean.setDoorWidth(0);
				e.printStackTrace();
			}
		} else {
			detailBean.setDoorWidth(0);
		}

		// 层高
		if (!TextUtils.isEmpty(floorHeightEditText.getContent().trim())) {
			try {
				int floorHeight = new BigDecimal(floorHeightEditText.getContent().trim()).multiply(new BigDecimal(100)).intValue();
				detailBean.setFloorHeight(floorHeight);
			} catch (Exception e) {
				detailBean.setFloorHeight(0);
				e.printStackTrace();
			}
		} else {
			detailBean.setFloorHeight(0);
		}

		// 楼层
		if (!TextUtils.isEmpty(floorNumberTextView.getContent().trim())) {
			// The floor is kept as the picker's trimmed text, with an empty string when nothing is
			// chosen.
			detailBean.setFloor(floorNumberTextView.getContent().trim());
		} else {
			detailBean.setFloor("");
		}

		// 最大开间
		if (!TextUtils.isEmpty(maxWidthEditText.getContent().trim())) {
			try {
				int maxWidth = new BigDecimal(maxWidthEditText.getContent().trim()).multiply(new BigDecimal(100)).intValue();
				detailBean.setMaxWidth(maxWidth);
			} catch (Exception e) {
				detailBean.setMaxWidth(0);
				e.printStackTrace();
			}
		} else {
			detailBean.setMaxWidth(0);
		}

		// 最大进深
		if (!TextUtils.isEmpty(maxDeepEditText.getContent().trim())) {
			try {
				int maxDeep = new BigDecimal(maxDeepEditText.getContent().trim()).multiply(new BigDecimal(100)).intValue();
				detailBean.setMaxDeep(maxDeep);
			} catch (Exception e) {
				detailBean.setMaxDeep(0);
				e.printStackTrace();
			}
		} else {
			detailBean.setMaxDeep(0);
		}

		// Picker selections are copied as they stand; loadData seeded them from the bean, so
		// untouched pickers return the saved items.
		detailBean.setFacilityItems(facilitiesSelector.getSelectedItems());
		detailBean.setIndustryItems(industrySelector.getSelectedItems());

		// The extra key matches the one loadData reads, so the caller gets back the same bean type
		// it passed in.
		Intent intent = new Intent();
		intent.putExtra("BEAN", detailBean);
		getActivity().setResult(Activity.RESULT_OK, intent);
		finishActivity();
	}
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		// initViews must come before loadData, because loadData writes into the injected views and
		// the pickers that initViews creates.
		View mContentView = inflater.inflate(R.layout.xwc_frag_publish_transfer_property_detail, null);

		initViews(mContentView);
		loadData();
		setListeners();
		return mContentView;
	}

	/**
	 * Cached in initViews and passed to the pickers and to getFacilityString.
	 */
	protected Activity activity = null;

	/**
	 * 初始化View
	 */
	private void initViews(View contentView) {
		ViewInjector.inject(this, contentView);
		activity = getActivity();
		// Area takes whole numbers of up to 6 digits, which keeps Integer.parseInt in
		// saveAndFinish within range.
		areaEditText.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		areaEditText.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

		// Door width, maximum width and maximum depth allow 5 characters and floor height 4, each
		// also checked by a DecimalInputFilter.
		doorWidthEditText.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		doorWidthEditText.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(5), new DecimalInputFilter(2, 2)});

		floorHeightEditText.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		floorHeightEditText.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(4), new DecimalInputFilter(1, 2)});

		maxWidthEditText.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		maxWidthEditText.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(5), new DecimalInputFilter(2, 2)});

		maxDeepEditText.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		maxDeepEditText.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(5), new DecimalInputFilter(2, 2)});

		// 物业设施
		facilitiesSelector = new FacilitiesPicker(activity, facilitiesTextView);

		// 楼层
		floorNumberPicker = new FloorNumberPicker(activity, floorNumberTextView, activity.getResources().getStringArray(R.array.xwc_transfer_floor_number), 20);

		// 适合经营
		industrySelector = new IndustrySelector(activity, industryTextView);
		industrySelector.setEditChecker(new IndustrySelector.EditChecker() {
			@Override
			public boolean canEdit() {
				// The industry picker opens when checkEditable allows it, or when no industry has
				// been chosen yet, so an empty field can always be filled.
				return checkEditable("适合经营") || TextUtils.isEmpty(industryTextView.getContent());
			}
		});
	}

	/**
	 * Admins with level above 0 can always edit. Otherwise the restriction applies only when
	 * hasCharge > 0 and limitedDay is either > 0 or <= -3. In that case, edit is allowed if
	 * canUpdateAssistCoreInfo > 0, or if the user is the sales owner and canUpdateSelfCoreInfo >
	 * 0. For example, hasCharge 1, limitedDay 5, assist 0, owner with self 0 is refused, while
	 * limitedDay -1 is allowed. On refusal, a toast names the field, unless hint is null or empty.
	 */
	private boolean checkEditable(String hint) {
		boolean canEdit = true;
		if (UserController.getInstance().getUserInfo().getAdminLevel() > 0) {
			canEdit = true;
		} else {
			if (detailBean.getHasCharge() > 0) {
				// limitedDay values -2, -1 and 0 fall through to the else branch and leave editing
				// open.
				if (detailBean.getLimitedDay() > 0 || detailBean.getLimitedDay() <= -3) {
					if (detailBean.getCanUpdateAssistCoreInfo() > 0) {
						canEdit = true;
					} else if (detailBean.getSalesId() == UserController.getInstance().getUserInfo().getUserId()) {
						if (detailBean.getCanUpdateSelfCoreInfo() > 0) {
							canEdit = true;
						} else {
							if (!TextUtils.isEmpty(hint)) {
								showToast("您暂无权限修改" + hint);
							}
							canEdit = false;
						}
					} else {
						if (!TextUtils.isEmpty(hint)) {
							showToast("您暂无权限修改" + hint);
						}
						canEdit = false;
					}
				} else {
					canEdit = true;
				}
			} else {
				canEdit = true;
			}
		}
		return canEdit;
	}

	/**
	 * 加载信息
	 */
	private void loadData() {
		// A missing bundle, or one without "BEAN", leaves detailBean null and leads to a fresh
		// bean below.
		Bundle bundle = getActivityParamBundle();
		if (bundle != null) {
			detailBean = bundle.getParcelable("BEAN");
		}
		if (detailBean == null) {
			detailBean = new TransferPropertyDetailBean();
		}

		// 设置信息
		areaEditText.setContentText(detailBean.getArea() > 0 ? detailBean.getArea() + "" : "");
		// Area is locked only when the user may not edit and a value already exists. The text
		// turns grey and a tap shows a toast. Passing null to checkEditable keeps it from toasting
		// here.
		if (!checkEditable(null) && !TextUtils.isEmpty(areaEditText.getContent())) {
			areaEditText.getContentEditText().setEditable(false);
			areaEditText.getContentEditText().setTextColor(getResources().getColor(R.color.xw_textcolorGray));
			areaEditText.getContentEditText().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showToast("您暂无权限修改面积");
				}
			});
		}
		// Values stored in hundredths are formatted back for display; 0 or less shows blank, which
		// saveAndFinish turns back into 0.
		doorWidthEditText.setContentText(detailBean.getDoorWidth() > 0 ? DateUtils.formatHundredths(detailBean.getDoorWidth()) + "" : "");
		floorHeightEditText.setContentText(detailBean.getFloorHeight() > 0 ? DateUtils.formatHundredths(detailBean.getFloorHeight()) + "" : "");
		floorNumberTextView.setContentText(TextUtils.isEmpty(detailBean.getFloor()) ? "" : detailBean.getFloor());
		maxWidthEditText.setContentText(detailBean.getMaxWidth() > 0 ? DateUtils.formatHundredths(detailBean.getMaxWidth()) + "" : "");
		maxDeepEditText.setContentText(detailBean.getMaxDeep() > 0 ? DateUtils.formatHundredths(detailBean.getMaxDeep()) + "" : "");

		// Selectors are seeded before their text is set, so the display and the later saved items
		// start from the same lists.
		facilitiesSelector.setSelectedItems(detailBean.getFacilityItems());
		facilitiesTextView.setContentText(detailBean.getFacilityString(activity));

		industrySelector.setSelectedItems(detailBean.getIndustryItems());
		industryTextView.setContentText(detailBean.getIndustryString());
		// Industry is only greyed here; edits are blocked by the EditChecker set in initViews.
		if (!checkEditable(null) && !TextUtils.isEmpty(industryTextView.getContent())) {
			industryTextView.setContentTextColor(getResources().getColor(R.color.xw_textcolorGray));
		}
	}

	/**
	 * 设置监听
	 */
	private void setListeners() {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * There is no loading step, so the normal content view is shown as soon as the view exists.
	 */
	@Override
	public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object contentObject) {
		showNormalView();
	}

	@Override
	protected void onRegisterControllerActions() {

	}

	/**
	 * No controller actions are registered and the data comes only from the activity bundle, so
	 * the request callbacks have nothing to update.
	 */
	@Override
	public void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType, ResponseData responseData, Bundle requestParams) {

	}

	@Override
	public void updateViewWithFailData(RequestAction requestAction, ActionType actionType, ErrorInfo error, Bundle requestExtras) {

	}
}
