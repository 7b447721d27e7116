/*
 * Shows the detail of one recommended resource, which is either a shop offered for transfer or a
 * request to find a shop, and lets the user call the contact or report the resource. onCreate
 * takes the resource id from the activity's bundle extra, and a saved instance state overrides it.
 * onViewCreatedComplete shows the loading view and asks ResourceController for the detail. The
 * base class routes the result to updateViewWithSuccessData or updateViewWithFailData because
 * onRegisterControllerActions registered that action. On success, bindDetail fills the header
 * views and builds two InfoRow lists, which InfoRowAdapter renders into the necessary and optional
 * lists.
 */
package com.xw.customer.view.recommendation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.geomap.GeoPoint;
import com.xw.common.util.DateUtils;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.constant.IndustryTypeNames;
import com.xw.common.constant.ContractPeriod;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.PreferredTypeNames;
import com.xw.common.constant.TransferType;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.NoScrollListView;
import com.xw.common.widget.NumberIndicatorPhotoPager;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.controller.ReportController;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.myresource.RecommendResourceDetailViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks only on the report text. The annotated view fields are filled by injectViews
 * during onCreateContentView, so none of them can be touched before that runs.
 */
public class CollectResourceDetailSitingTransferFragment extends BaseViewFragment
		implements View.OnClickListener {
	@ViewInject(id = R.id.iv_pic)
	private ImageView picture;
	@ViewInject(id = R.id.tv_recommended_person)
	private TextView recommendedPerson;
	@ViewInject(id = R.id.tv_recommended_person_phone)
	private TextView recommendedPersonPhone;
	@ViewInject(id = R.id.iv_phone)
	private CallPhoneButton phoneButton;// 拨打电话按钮

	@ViewInject(id = R.id.tv_res_title)
	private TextView title;

	@ViewInject(id = R.id.tv_res_ad)
	private TextView adText;

	@ViewInject(id = R.id.tv_res_date)
	private TextView dateText;

	@ViewInject(id = R.id.tv_res_value)
	private TextView valueText;

	@ViewInject(id = R.id.tv_unit)
	private TextView unitText;

	@ViewInject(id = R.id.tv_num)
	private TextView numberText;

	@ViewInject(id = R.id.llayout_describe)
	private LinearLayout describeLayout;

	@ViewInject(id = R.id.tv_describe)
	private TextView describeText;

	@ViewInject(id = R.id.xwm_vpi_banner)
	private NumberIndicatorPhotoPager photoPager;

	@ViewInject(id = R.id.listView_necessary)
	private NoScrollListView necessaryList;

	@ViewInject(id = R.id.listView_optional)
	private NoScrollListView optionalList;

	@ViewInject(id = R.id.tv_resource_accuse)
	private TextView accuseText;// 举报
	/**
	 * Id of the shown resource. It is sent to the detail load, shown after "编号:" and passed to the
	 * report flow. It stays 0 when neither the intent bundle nor the saved state supplies one.
	 */
	private int resourceId;
	/**
	 * Both adapters are rebuilt on every bindDetail call, so these fields hold only the ones from
	 * the most recent bind.
	 */
	private InfoRowAdapter necessaryAdapter;
	private InfoRowAdapter optionalAdapter;

	private FragmentActivity activity;

	/**
	 * Without this registration the detail result would never reach the update methods below, and
	 * bindDetail would never run.
	 */
	@Override
	protected void onRegisterControllerActions() {
		super.registerControllerAction(ResourceController.getInstance(),
				ActionType.RecommendResource_getDetail);
	}

	@Override
	public void onViewCreatedComplete(View content, Bundle savedInstanceState,
			Object bindViewData) {
		// The loading view stays up until one of the two update callbacks calls showNormalView.
		super.showLoadingView();
		ResourceController.getInstance().loadRecommendDetail(resourceId);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same key onCreate reads, so a recreated fragment reloads the same
		// resource.
		outState.putInt(BundleKeys.RESOURCE_ID, resourceId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The activity is captured before super.onCreate. bindDetail later uses it for strings,
		// colours, unit names and the adapters.
		activity = getActivity();
		super.onCreate(savedInstanceState);
		super.setTitle(R.string.xwc_recommend_information);
		Intent intent = getActivityIntent();
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
			if (bundle != null) {
				resourceId = bundle.getInt(BundleKeys.RESOURCE_ID);
			}
		}
		// A saved state takes priority over the intent value. A state without the key resets the
		// id to 0.
		if (savedInstanceState != null) {
			resourceId = savedInstanceState.getInt(BundleKeys.RESOURCE_ID, 0);
		}
	}

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
		titleBar.setTitle(getResources().getString(R.string.xwc_find_shop_information));
		return titleBar;
	}

	@Override
	public void updateViewWithSuccessData(RequestAction action,
			com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle bundle) {
		// Other action types are ignored. The cast assumes this action always answers with
		// RecommendResourceDetailViewData.
		if (ActionType.RecommendResource_getDetail.matches(actionType)) {
			bindDetail((RecommendResourceDetailViewData) responseData);
			showNormalView();
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction action,
			com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {
		if (ActionType.RecommendResource_getDetail.matches(actionType)) {
			// On failure the loading view gives way to the unfilled normal layout plus a toast,
			// and no retry is made.
			showToast(errorInfo.getMessage());
			showNormalView();
		}
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.xwc_frag_collect_detail_siting_transfer, null);
		// Injection has to come first, because setListeners dereferences accuseText.
		injectViews(view);
		setListeners();
		initData();
		return view;
	}

	private void injectViews(View view) {
		ViewInjector.inject(this, view);
	}

	private void setListeners() {
		accuseText.setOnClickListener(this);
	}

	private void initData() {

	}

	/**
	 * Returns true for null, empty text or any numeric zero. For example, "0.00" parses to a
	 * BigDecimal equal to zero, so it gives true. Text that cannot be parsed, such as "abc",
	 * raises NumberFormatException and gives false, so it is treated as a real value.
	 */
	private static boolean isUnsetOrZero(Object value) {
		if (value == null || TextUtils.isEmpty(value.toString())) {
			return true;
		}
		try {
			return new BigDecimal(value.toString()).compareTo(BigDecimal.ZERO) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Fills every view from one detail response. data.content, data.contact and data.mobile are
	 * dereferenced without checks, so each must be non-null. The fields shown depend on whether
	 * the resource is a transfer or a find-shop request.
	 */
	private void bindDetail(RecommendResourceDetailViewData data) {
		title.setText(data.title);
		if (!TextUtils.isEmpty(data.content.getSlogan())) {
			adText.setText(data.content.getSlogan());
			adText.setVisibility(View.VISIBLE);
		} else {
			adText.setVisibility(View.GONE);
		}
		dateText.setText(DateUtils.format(data.createTime, "MM-dd HH:mm") + "发布");
		numberText.setText("编号:" + resourceId);
		if (!TextUtils.isEmpty(data.description)) {
			describeLayout.setVisibility(View.VISIBLE);
			describeText.setText(data.description);
		} else {
			describeLayout.setVisibility(View.GONE);
		}
		ServiceLocator.getInstance().getImageLoader()
				.displayImage(picture, "", R.drawable.xwc_ic_head);
		// Only intermediary contacts keep the drawables set on the name view by the layout.
		if (!data.isIntermediary) {
			recommendedPerson.setCompoundDrawables(null, null, null, null);
		}
		recommendedPerson.setText(data.contact.trim());

		// When another contact exists, a mobile A and other contact B display as "(A、B)" and the
		// call button receives both numbers; otherwise it gets only the mobile.
		String phones = data.mobile;
		if (!TextUtils.isEmpty(data.content.getOtherContact())) {
			phones += "、" + data.content.getOtherContact();
			phoneButton.setNameAndPhones(data.contact, data.mobile,
					data.content.getOtherContact());
		} else {
			phoneButton.setNameAndNumber(data.contact, data.mobile);
		}
		recommendedPersonPhone.setText("(" + phones + ")");

		// A mobile containing "*" is treated as masked, and the call button is hidden.
		if (data.mobile.contains("*")) {
			phoneButton.setVisibility(View.GONE);
		} else {
			phoneButton.setVisibility(View.VISIBLE);
		}

		PluginType pluginType;
		// Any pluginId other than TransferShop's value, null included, is treated as FindShop, so
		// exactly one of the two branches below always runs.
		if (PluginType.TransferShop.getValue().equals(data.pluginId)) {
			pluginType = PluginType.TransferShop;
		} else {
			pluginType = PluginType.FindShop;
		}

		List<InfoRow> necessaryInfoRows = new ArrayList<InfoRow>();
		List<InfoRow> optionalInfoRows = new ArrayList<InfoRow>();

		if (PluginType.TransferShop.equals(pluginType)) {
			valueText.setText(data.content.getArea() + "");
			unitText.setText(R.string.xw_unit_area);
			necessaryInfoRows.add(new InfoRow("类型:", TransferType.getName(activity,
					data.content.getType())));
			// Rent shows "面议" when it is unset or zero; otherwise it shows the fixed decimal
			// followed by the unit for the rent measure.
			if (isUnsetOrZero(data.content.getRent())) {
				necessaryInfoRows.add(new InfoRow("租金:", "面议"));
			} else {
				necessaryInfoRows.add(new InfoRow("租金:", data.content
						.getRentDecimalFixed()
						+ MeasureUnits.getRentUnit(activity, data.content
								.getRentMeasure())));
			}
			// Type 1 is the only type that gets transfer fee, shop name, industry, business
			// status, remaining contract period and idle-transfer rows. Other types get a "楼盘" row
			// and a plain contract period.
			if (data.content.getType() == 1) {
				// Both a negotiable flag of 1 and a null or zero fee give "面议"; any other fee is
				// shown with the million-yuan unit.
				if (data.content.getNegotiable() == 1) {
					necessaryInfoRows.add(new InfoRow("转让费:", "面议"));
				} else {
					if (data.content.getTransferFeeFixed() != null
							&& data.content.getTransferFeeFixed()
							.compareTo(new BigDecimal(0)) != 0) {
						necessaryInfoRows
								.add(new InfoRow(
										"转让费:",
										data.content.getTransferFeeFixed()
												+ activity
														.getString(R.string.xw_unit_million_yuan)));
					} else {
						necessaryInfoRows.add(new InfoRow("转让费:", "面议"));

					}
				}
			}
			if (data.content.getType() == 1) {
				if (!TextUtils.isEmpty(data.content.getShopName())) {// 店铺名称
					necessaryInfoRows.add(new InfoRow("店名:", data.content
							.getShopName()));
				}
			} else {
				if (!TextUtils.isEmpty(data.content.getShopName())) {// 楼盘
					necessaryInfoRows.add(new InfoRow("楼盘:", data.content
							.getShopName()));
				}
			}
			if (data.content.getType() == 1) {
				necessaryInfoRows.add(new InfoRow("行业:", data.content
						.getBizCategoryForId()));
			}
			necessaryInfoRows.add(new InfoRow("区域:", data.content
					.getDistrictForId()));

			String stringDistance = "";
			// The distance is computed only when both coordinates are non-zero. It is divided by
			// 1000 before formatting, so 2500 is formatted as 2.5. A non-positive distance leaves
			// the suffix empty.
			if(data.content.getLongitude() != 0 && data.content.getLatitude() != 0){
				double distance = ServiceLocator
						.getInstance()
						.getLocationManager()
						.getDistance(new GeoPoint(data.content.getLongitude(),
								data.content.getLatitude()));
				stringDistance = distance > 0 ? "("
						+ DateUtils.formatDistance(distance / 1000.0) + ")" : "";
			}
			SpannableString distanceString = new SpannableString(
					stringDistance);
			// Both spans cover the whole string: 12 dip with the press colour. On an empty string
			// they cover zero characters, and nothing is appended visibly.
			AbsoluteSizeSpan widthSpan = new AbsoluteSizeSpan(12, true);
			distanceString.setSpan(widthSpan, 0, distanceString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan fgcSpan = new ForegroundColorSpan(activity
					.getResources().getColor(R.color.xwc_color_count_press));
			distanceString.setSpan(fgcSpan, 0, distanceString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The styled distance goes in as extraText, and the adapter appends it after the
			// address value.
			necessaryInfoRows.add(new InfoRow("地址:", data.content.getAddress(),
					distanceString));
			// An empty property-facilities string is shown as the "unknown" text rather than left
			// blank.
			if (TextUtils.isEmpty(data.content
					.getPeropertiesMatingString(getActivity()))) {
				optionalInfoRows.add(new InfoRow("物业配套:",
						getString(R.string.xwc_my_business_unknown)));
			} else {
				optionalInfoRows.add(new InfoRow("物业配套:", data.content
						.getPeropertiesMatingString(getActivity())));
			}

			if (data.content.getType() == 1) {
				optionalInfoRows.add(new InfoRow("经营状态:",
						data.content.getBusinessStatus() == 1 ? getString(R.string.xwc_my_publish_in_business)
								: getString(R.string.xwc_my_publish_not_open_for_business)));
				optionalInfoRows.add(new InfoRow("剩余合同期:", ContractPeriod.getName(
						activity, data.content.getContractPeriod())));
				optionalInfoRows.add(new InfoRow("可否空转:",
						data.content.getEmptyTransfer() == 1 ? getString(R.string.xwc_my_publish_enable_transfer)
								: getString(R.string.xwc_my_publish_disable_transfer)));
			} else {
				optionalInfoRows.add(new InfoRow("合同期:", ContractPeriod.getName(
						activity, data.content.getContractPeriod())));
			}

			if (!TextUtils.isEmpty(data.content.getFitIndustry())) {// 适合经营
				optionalInfoRows.add(new InfoRow("适合经营:", data.content
						.getFitIndustry()));
			}
			// The photo pager is set only when photos exist; otherwise it keeps whatever it
			// already had.
			if (data.content.getPhotos() != null
					&& data.content.getPhotos().length > 0) {
				List<String> urls = new ArrayList<String>();
				int size = data.content.getPhotos().length;
				for (int i = 0; i < size; i++) {
					urls.add(data.content.getPhotos()[i].getUrl());
				}
				photoPager.setUrls(urls);
			}
		} else if (PluginType.FindShop.equals(pluginType)) {
			unitText.setText(R.string.xw_unit_area);
			// Maximum area of 13000 or more shows "13000 平米以上". Minimum and maximum both 0 clear
			// the value and unit. Any other case shows "min~max", for example 50 and 120 give
			// "50~120" with the area unit.
			if (data.content.getMaxArea() >= 13000) {
				valueText.setText("13000");
				unitText.setText("平米以上");// 平米以上
			} else if (data.content.getMinArea() == 0
					&& data.content.getMaxArea() == 0) {
				valueText.setText("");
				unitText.setText("");
			} else {
				valueText.setText("13000");
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append(data.content.getMinArea()).append("~")
						.append(data.content.getMaxArea());
				valueText.setText(stringBuffer.toString());
				unitText.setText(R.string.xw_unit_area);
			}

			necessaryInfoRows.add(new InfoRow("经营类型:", IndustryTypeNames
					.getName(activity, data.content.getIndustryType())));
			necessaryInfoRows.add(new InfoRow("首选类型:", PreferredTypeNames
					.getName(activity, data.content.getType())));
			if(!TextUtils.isEmpty(data.content.getBrandName())){
				necessaryInfoRows.add(new InfoRow("品牌名称:", data.content
						.getBrandName()));
			}
			StringBuffer necessaryBuffer = new StringBuffer();
			// Minimum and maximum rent both zero give "面议". Otherwise the text is "min-max" plus
			// the rent unit, for example "3-5" followed by the unit name.
			if (data.content.getMinRentDecimalFixed().compareTo(new BigDecimal(0)) == 0
					&& data.content.getMaxRentDecimalFixed().compareTo(new BigDecimal(0)) == 0) {
				necessaryBuffer.append("面议");
			} else {
				necessaryBuffer.append(data.content.getMinRentDecimalFixed()
						+ "-").append(data.content.getMaxRentDecimalFixed())
						.append(MeasureUnits.getRentUnit(activity, data.content.getRentMeasure()));
			}

			necessaryInfoRows.add(new InfoRow("期望租金:", necessaryBuffer
					.toString()));
			necessaryInfoRows.add(new InfoRow("行业:", data.content
					.getBizCategoryForId()));
			necessaryInfoRows.add(new InfoRow("城市:", data.content
					.getCity()));// 城市
			necessaryInfoRows.add(new InfoRow("期望区域:", data.content
					.getAreaIdsNameString()));// 期望区域

			if (TextUtils.isEmpty(data.content
					.getPeropertiesMatingString(getActivity()))) {
				optionalInfoRows.add(new InfoRow("物业配套:",
						getString(R.string.xwc_my_business_unknown)));
			} else {
				optionalInfoRows.add(new InfoRow("物业配套:", data.content
						.getPeropertiesMatingString(getActivity())));
			}

			// The door-width row is added for every non-negative value, zero included.
			if (data.content.getDoorWide() >= 0) {
				optionalInfoRows.add(new InfoRow("门宽要求:", String
						.valueOf(data.content.getDoorWidthFixed())));
			}
		}

		necessaryAdapter = new InfoRowAdapter(this.activity);
		optionalAdapter = new InfoRowAdapter(this.activity);
		necessaryList.setAdapter(necessaryAdapter);
		optionalList.setAdapter(optionalAdapter);

		necessaryAdapter.setData(necessaryInfoRows);
		optionalAdapter.setData(optionalInfoRows);
	}

	@Override
	public void onClick(View v) {
		if (v == accuseText) {// 举报资源
			// Opens the report flow for this resource with "1" and 600 passed as they are.
			ReportController.getInstance().gotoReport(this, "1", resourceId, 600);
		}

	}

	/**
	 * One label and value pair, with optional styled text appended after the value, for example
	 * the distance after an address.
	 */
	private class InfoRow {
		String label;
		String value;
		CharSequence extraText;

		public InfoRow(String label, String value) {
			this.label = label;
			this.value = value;
			this.extraText = null;
		}

		public InfoRow(String label, String value, CharSequence extraText) {
			this.label = label;
			this.value = value;
			this.extraText = extraText;
		}

	}

	public class InfoRowAdapter extends BaseListAdapter<InfoRow> {

		public InfoRowAdapter(Context context) {
			super(context, null, R.layout.xwc_layout_recommend_res_list_item);
		}

		/**
		 * Hides the label view when the label is empty. It sets the value, then appends extraText
		 * when present, so styled spans survive.
		 */
		@Override
		public void convert(ViewHolder holder, InfoRow item) {
			TextView labelTextView = (TextView) holder.getView(R.id.tv_label);
			TextView contentTextView = (TextView) holder.getView(R.id.tv_content);

			if (TextUtils.isEmpty(item.label)) {
				labelTextView.setVisibility(View.GONE);
			} else {
				labelTextView.setVisibility(View.VISIBLE);
			}
			labelTextView.setText(item.label);
			contentTextView.setText(item.value);
			if (item.extraText != null) {
				contentTextView.append(item.extraText);
			} else {
				contentTextView.append("");
			}
		}
	}
}
