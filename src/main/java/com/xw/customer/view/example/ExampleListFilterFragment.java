/*
 * Lets the user edit a set of search filters for a list of cases and hands the result back to the
 * calling activity. The starting criteria arrive as a serialized ExampleSearchObject in the
 * activity's parameter bundle and are shown in labels, check boxes and range boxes. Dialog picks
 * and check box changes are written into that shared object at once, while the search box,
 * publisher phone and the three min/max ranges are only read when the user confirms. Confirming
 * validates the ranges, copies the text inputs into the object and returns it as the activity
 * result. Views must be injected before listeners are bound and values are shown.
 */
package com.xw.customer.view.example;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.district.District;
import com.xw.base.util.KeyboardUtil;
import com.xw.base.view.ToastManager;
import com.xw.common.constant.PluginType;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.DialogItem;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.dialog.ActionDialog;
import com.xw.common.widget.dialog.BizCategoryDialog;
import com.xw.common.widget.dialog.DistrictDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.UserController;
import com.xw.customer.parameter.ExampleSearchObject;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;

/**
 * 成功案例筛选滤镜
 */
public class ExampleListFilterFragment extends BaseViewFragment implements View.OnClickListener {

	/**
	 * Working copy of the criteria: listeners mutate it in place, reset swaps in a fresh instance,
	 * and confirm returns it to the caller.
	 */
	private ExampleSearchObject searchObject;
	/**
	 * Plugin type value from the launch bundle; it only changes the search box's hint, length
	 * limit and keyboard type.
	 */
	private String pluginId;

	@ViewInject(id = R.id.xwbase_TitleBarView_leftButton)
	private ImageView leftButton;
	@ViewInject(id = R.id.xwc_reset)
	private TextView  resetButton;// 重置
	@ViewInject(id = R.id.xwc_confirm)
	private TextView  confirmButton;//完成

	@ViewInject(id = R.id.edt_search)
	private EditText searchEdit;// 智能搜索内容
	@ViewInject(id = R.id.tv_type)
	private LeftLabelTextView typeView;// 类型
	@ViewInject(id = R.id.tv_opinion)
	private LeftLabelTextView opinionView;//意向度
	@ViewInject(id = R.id.tv_endtime)
	private LeftLabelTextView endTimeView;//案例时长
	@ViewInject(id = R.id.tv_industry)
	private LeftLabelTextView industryView;// 行业
	@ViewInject(id = R.id.tv_district)
	private LeftLabelTextView districtView;

	@ViewInject(id = R.id.et_min_service_time)
	private EditText minServiceTimeEdit;
	@ViewInject(id = R.id.et_max_service_time)
	private EditText maxServiceTimeEdit;

	@ViewInject(id = R.id.et_min_area)
	private EditText minAreaEdit;
	@ViewInject(id = R.id.et_max_area)
	private EditText maxAreaEdit;

	@ViewInject(id = R.id.et_min_rent)
	private EditText minRentEdit;
	@ViewInject(id = R.id.et_max_rent)
	private EditText maxRentEdit;

	@ViewInject(id = R.id.ed_publisher)
	private LeftLabelEditText  publisherEdit;//发布人手机号

	@ViewInject(id = R.id.tv_sort)
	private LeftLabelTextView  sortView;// 排序方式

	@ViewInject(id = R.id.cb_video)
	private CheckBox videoCheck;//是否有案例视频
	@ViewInject(id = R.id.cb_article)
	private CheckBox articleCheck;//是否有案例文章
	@ViewInject(id = R.id.cb_deal)
	private CheckBox dealCheck ;//是否已成交
	@ViewInject(id = R.id.cb_best)
	private CheckBox bestCheck;// 优秀案例

	/**
	 * The six dialogs are built lazily on first use and then reused, so selections made in one
	 * visit persist while this fragment lives; pickListener tells the four ActionDialogs apart by
	 * identity.
	 */
	private DistrictDialog     districtDialog;
	private BizCategoryDialog  industryDialog;
	private ActionDialog       quoteModeDialog;// 类型
	private ActionDialog       opinionDialog;// 意向度
	private ActionDialog       endTimeDialog;// 案例时长
	private ActionDialog       orderbyDialog;// 排序

	private FragmentActivity activity = null;
	/**
	 * Read from the logged-in user's info when the fragment is constructed; resetFilters later
	 * overwrites it from the city manager instead.
	 */
	private int              cityId   = UserController.getInstance().getUserInfo().getCityId();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both keys come from the launching activity; "extras_data" is the same key submitResult
		// uses for its result, so a caller can feed back the previous result to reopen with it.
		Bundle bd = getActivityParamBundle();
		if (bd != null) {
			pluginId = bd.getString("plugin_id");
			searchObject = (ExampleSearchObject) bd.getSerializable("extras_data");
		}
		// Falls back to an empty criteria object so every later access can assume searchObject is
		// non-null.
		if (searchObject == null)
			searchObject = new ExampleSearchObject();
	}

	@Override
	protected void onRegisterControllerActions() {

	}

	@Override
	public void onViewCreatedComplete(View contentView, Bundle savedInstanceState,
	                                  Object createParams) {
		showNormalView();
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order matters: injection fills the view fields that bindListeners and
		// showFilterValues both dereference.
		View view = inflater.inflate(R.layout.xwc_frag_example_list_filter, null);
		initViews(view);
		bindListeners();
		showFilterValues();
		return view;
	}

	private void initViews(View contentView) {
		// Fills every @ViewInject field from the inflated layout; before this call they are all
		// null.
		ViewInjector.inject(this, contentView);
		activity = getActivity();

		hideTitleBar();
	}

	private void bindListeners() {
		leftButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		industryView.setOnClickListener(this);
		districtView.setOnClickListener(this);
		typeView.setOnClickListener(this);
		opinionView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		sortView.setOnClickListener(this);

		// One shared listener handles all four boxes by comparing the source view, writing 1 or 0
		// into the matching flag.
		videoCheck.setOnCheckedChangeListener(checkListener);
		articleCheck.setOnCheckedChangeListener(checkListener);
		bestCheck.setOnCheckedChangeListener(checkListener);
		dealCheck.setOnCheckedChangeListener(checkListener);

		// Pressing the keyboard's search action runs the same path as the confirm button, so
		// validation still applies.
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean processed = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					confirmButton.performClick();
					processed = true;
				}
				return processed;
			}
		});
	}

	private void showFilterValues() {

		// Only two plugin types get special search box rules; any other pluginId leaves the
		// layout's defaults.
		if (PluginType.TransferShop.getValue().equals(pluginId)) {
			searchEdit.setHint(getString(R.string.xwc_opp_transfer_search_hint));
			searchEdit.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(15)});
		}else if (PluginType.FindShop.getValue().equals(pluginId)) {
			// Only the first five characters of that hint are used, and the keyboard is switched
			// to digits only.
			searchEdit.setHint(getString(R.string.xwc_recommend_search_system_resource_hint).substring(0,5));
			searchEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
			searchEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		//类型筛选
		typeView.setContentText(TextUtils.isEmpty(searchObject.quoteModeStr) ? getString(R.string.xw_all): searchObject.quoteModeStr);
		//意向度
		opinionView.setContentText(TextUtils.isEmpty(searchObject.opinionStr) ? getString(R.string.xw_all):searchObject.opinionStr);
		//案例时长
		endTimeView.setContentText(TextUtils.isEmpty(searchObject.endTimeStr) ? getString(R.string.xw_age_type_nolimit) : searchObject.endTimeStr);
		// Each label shows the stored display string, or a default label when the string is empty,
		// which is how an unset filter is represented.
		industryView.setContentText(TextUtils.isEmpty(searchObject.industryStr) ? getString(R.string.xw_all): searchObject.industryStr);

		// An empty districtStr means the whole city; the district listener stores "" for that
		// choice so this default is shown again.
		districtView.setContentText(TextUtils.isEmpty(searchObject.districtStr) ? "全城" : searchObject.districtStr);
		sortView.setContentText(TextUtils.isEmpty(searchObject.orderbyStr) ? getString(R.string.xwc_search_recr_intelligent):searchObject.orderbyStr);

		// These calls also fire checkListener, which simply writes the same 0 or 1 back into
		// searchObject.
		videoCheck.setChecked(searchObject.hasVedio==0 ?false:true);
		articleCheck.setChecked(searchObject.hasArticle==0 ?false:true);
		dealCheck.setChecked(searchObject.hasSuccess==0? false:true);
		bestCheck.setChecked(searchObject.category==0 ? false:true );

		// The publisher field takes up to 11 digits, the length of a mobile number as checked in
		// validateInputs.
		styleLeftLabelEdit(publisherEdit);
		publisherEdit.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		publisherEdit.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		publisherEdit.getContentEditText().setTextColor(getResources().getColor(R.color.xw_deep_gray));//修改文字颜色
		publisherEdit.getLabel().setTextColor(getResources().getColor(R.color.xw_textcolorThird));
		if(!TextUtils.isEmpty(searchObject.customerMoible)){
			publisherEdit.setContentText(searchObject.customerMoible);
		}

		// submitResult writes -1 to both ends when a range is left empty, so a negative max keeps
		// both boxes blank; only the max is tested because both ends are always written together.
		if(searchObject.maxDay>=0){
			String min = String.valueOf(searchObject.minDay);
			String max = String.valueOf(searchObject.maxDay);
			minServiceTimeEdit.setText(min);
			maxServiceTimeEdit.setText(max);
		}

		if(searchObject.maxArea>=0){
			String min = String.valueOf(searchObject.minArea);
			String max = String.valueOf(searchObject.maxArea);
			minAreaEdit.setText(min);
			maxAreaEdit.setText(max);
		}

		// The rent values are rendered through BigDecimal's toString rather than written straight
		// into the boxes.
		if(searchObject.maxRent>=0){
			BigDecimal minR = new BigDecimal(String.valueOf(searchObject.minRent));
			BigDecimal maxR = new BigDecimal(String.valueOf(searchObject.maxRent));
			minRentEdit.setText(minR.toString());
			maxRentEdit.setText(maxR.toString());
		}
	}

	/**
	 * Applies the shared label, unit and underline colours and shows the separator line of a
	 * LeftLabelEditText.
	 */
	private void styleLeftLabelEdit(LeftLabelEditText edit) {
		edit.getLabel().setTextColor(getResources().getColor(R.color.xw_color_gray5));
		edit.getUnit().setTextColor(getResources().getColor(R.color.xw_textcolorGray));
		edit.getLine().setBackgroundColor(getResources().getColor(R.color.xw_bg_layout));
		edit.setSeparateLineVisibility(true);
	}

	@Override
	public void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType, ResponseData handleResult, Bundle bundle) {

	}

	@Override
	public void updateViewWithFailData(RequestAction requestAction,	ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {

	}

	@Override
	public void onClick(View v) {
		// Dispatches by view identity; a view not listed here is ignored.
		if(typeView == v){
			showQuoteModeDialog();
		}else if(opinionView == v){
			showOpinionDialog();
		}else if(endTimeView == v){
			showEndTimeDialog();
		}else if(sortView == v){
			showOrderbyDialog();
		}else if(industryView == v){
			showIndustryDialog();
		}else if(districtView == v){
			showDistrictDialog();
		}else if(leftButton == v){
			onBackClicked();
		}else if(resetButton == v){
			resetFilters();
		}else if(confirmButton == v){
			onConfirmClicked();
		}
	}

	/**
	 * Configured once with "all" options at both levels and the cityId current at first opening;
	 * later opens just show the same dialog.
	 */
	private void showDistrictDialog() {
		if (districtDialog == null) {
			districtDialog = ServiceLocator.getInstance().getDialogFactory().createDistrictDialog(getActivity());
			districtDialog.setShowAllOption(true);
			districtDialog.setShowSubAllOption(true);
			districtDialog.setCityId(cityId);
			districtDialog.setListener(districtListener);
		}
		districtDialog.show();
	}

	/**
	 * Loads the business category tree from the service locator and enables the "all" entries at
	 * both levels.
	 */
	private void showIndustryDialog() {
		if (industryDialog == null) {
			industryDialog = ServiceLocator.getInstance().getDialogFactory().createBizCategoryDialog(getActivity());
			industryDialog.setBizCategories(ServiceLocator.getInstance().getBizCategories());
			industryDialog.setListener(industryListener);
			industryDialog.setShowAllOption(true);
			industryDialog.setShowSubAllOption(true);
		}
		industryDialog.show();
	}

	/**
	 * The four ActionDialogs below follow the same lazy pattern and share pickListener, which
	 * routes by dialog identity.
	 */
	private void showQuoteModeDialog() {
		if (quoteModeDialog == null) {
			quoteModeDialog = ServiceLocator.getInstance().getDialogFactory().createQuoteModeDialog(getActivity());
			quoteModeDialog.setOnItemClickListener(pickListener);
		}
		quoteModeDialog.show();
	}

	private void showOpinionDialog() {
		if (opinionDialog == null) {
			opinionDialog = ServiceLocator.getInstance().getDialogFactory().createOpinionDialog(getActivity());
			opinionDialog.setOnItemClickListener(pickListener);
		}
		opinionDialog.show();
	}
	private void showEndTimeDialog() {
		if (endTimeDialog == null) {
			endTimeDialog = ServiceLocator.getInstance().getDialogFactory().createEndTimeDialog(getActivity());
			endTimeDialog.setOnItemClickListener(pickListener);
		}
		endTimeDialog.show();
	}
	private void showOrderbyDialog() {
		if (orderbyDialog == null) {
			orderbyDialog = ServiceLocator.getInstance().getDialogFactory().createOrderbyDialog(getActivity());
			orderbyDialog.setOnItemClickListener(pickListener);
		}
		orderbyDialog.show();
	}

	/**
	 * 监听 行政区选择
	 */
	private DistrictDialog.DistrictListener districtListener = new DistrictDialog.DistrictListener() {

		// Label rule: choosing the whole city shows "全城"; a circle whose name contains "全" is
		// shown alone; otherwise district and circle names are joined. The id kept is always the
		// circle's, and the display string is cleared for the whole-city case so showFilterValues
		// falls back to its default.
		@Override
		public void onSelected(District district, District circle) {
			districtView.setContentText(district.getName().equals("全城") ? "全城" : circle.getName().contains("全") ? circle.getName() : DateUtils.join(new String[]{district.getName(), circle.getName()}));
			searchObject.districtId = circle.getId();
			searchObject.districtStr = districtView.getContent().equals("全城") ? "" : districtView.getContent();
		}

		@Override
		public void onCancel() {

		}
	};
	/**
	 * 监听 行业 选择
	 */
	private BizCategoryDialog.BizCategoryListener industryListener = new BizCategoryDialog.BizCategoryListener() {
		@Override
		public void onSelected(BizCategory category, BizCategory subCategory) {
			industryView.setContentText(category.getName().equals("全部分类") ? "全部" : subCategory.getName().contains("全") ? subCategory.getName() : DateUtils.join(new String[]{category.getName(), subCategory.getName()}));
			searchObject.industryId = category.getName().equals("全部分类") ? category.getId() : subCategory.getName().contains("全") ? subCategory.getId() : subCategory.getId();
			searchObject.industryStr = industryView.getContent().equals("全部") ? "" : industryView.getContent();
		}

		@Override
		public void onCancel() {

		}
	};

	private OnDialogItemClickListener pickListener = new OnDialogItemClickListener() {
		@Override
		public void onItemClick(DialogInterface dialog, int which, long id, DialogItem item) {
			if(dialog == quoteModeDialog){
				searchObject.quoteMode = (int)item.tag;
				searchObject.quoteModeStr = item.name;
				typeView.setContentText(item.name);
			}else if(dialog == opinionDialog){
				searchObject.opinion = (int)item.tag;
				searchObject.opinionStr = item.name;
				opinionView.setContentText(item.name);
			}else if(dialog == endTimeDialog){
				searchObject.endTime = (int)item.tag;
				searchObject.endTimeStr = item.name;
				endTimeView.setContentText(item.name);
			}else if(dialog == orderbyDialog){
				searchObject.orderby = (int)item.tag;
				searchObject.orderbyStr = item.name;
				sortView.setContentText(item.name);
			}
		}
	};

	/**
	 * Leaves without calling setResult, so the caller receives no filter data from this exit.
	 */
	private void onBackClicked(){
		KeyboardUtil.hideSoftInput(activity, confirmButton);
		finishActivity();
	}

	/**
	 * The keyboard is hidden only when validation passes; on failure the screen stays open with
	 * the error toast.
	 */
	private void onConfirmClicked() {
		if (validateInputs()) {
			KeyboardUtil.hideSoftInput(activity, confirmButton);
			submitResult();
		}
	}

	/**
	 * The four setChecked(false) calls fire checkListener against the old object, which is then
	 * replaced on the last line, so the new ExampleSearchObject carries only its own defaults.
	 */
	private void resetFilters() {
		typeView.setContentText(getString(R.string.xw_all));
		opinionView.setContentText(getString(R.string.xw_all));
		endTimeView.setContentText(getString(R.string.xw_age_type_nolimit));
		minServiceTimeEdit.setText("");
		maxServiceTimeEdit.setText("");
		industryView.setContentText(getString(R.string.xw_all));
		// cityId is taken from the city manager here, whereas the field initializer used the user
		// info.
		cityId = ServiceLocator.getInstance().getCityManager().getCityId();
		districtView.setContentText("全城");
		sortView.setContentText(getString(R.string.xwc_search_recr_intelligent));
		minAreaEdit.setText("");
		maxAreaEdit.setText("");
		minRentEdit.setText("");
		maxRentEdit.setText("");
		publisherEdit.setContentText("");
		videoCheck.setChecked(false);
		articleCheck.setChecked(false);
		dealCheck.setChecked(false);
		bestCheck.setChecked(false);
		searchObject =new ExampleSearchObject();
	}

	/**
	 * Checks the three ranges in turn and stops at the first failure: one end filled with the
	 * other empty, or min greater than max. For example, service days 30 to 10 fail with a toast,
	 * while 10 to 30 pass. The publisher phone is checked last and only when not empty.
	 */
	private boolean validateInputs() {
		boolean result = true;
		if(TextUtils.isEmpty(minServiceTimeEdit.getText().toString().trim()) && !TextUtils.isEmpty(maxServiceTimeEdit.getText().toString().trim())){
			ToastManager.getInstance().show("请填写最小服务时间");
			result = false;
			return result;
		}else if(!TextUtils.isEmpty(minServiceTimeEdit.getText().toString().trim()) && TextUtils.isEmpty(maxServiceTimeEdit.getText().toString().trim())){
			ToastManager.getInstance().show("请填写最大服务时间");
			result = false;
			return result;
		}else if(!TextUtils.isEmpty(minServiceTimeEdit.getText().toString().trim()) && !TextUtils.isEmpty(maxServiceTimeEdit.getText().toString().trim())){
			// Both ends are parsed as whole numbers here, matching the Integer.valueOf used by
			// submitResult.
			Integer min = Integer.valueOf(minServiceTimeEdit.getText().toString().trim());
			Integer max = Integer.valueOf(maxServiceTimeEdit.getText().toString().trim());
			if (min > max) {
				// Puts the cursor at the start of the offending min box as well as showing the
				// toast.
				minServiceTimeEdit.setFocusable(true);
				minServiceTimeEdit.setSelection(0);
				result = false;
				ToastManager.getInstance().show("服务时间最少不能大于最多天数");
				return result;
			}
		}
		if(TextUtils.isEmpty(minAreaEdit.getText().toString().trim()) && !TextUtils.isEmpty(maxAreaEdit.getText().toString().trim())){
			ToastManager.getInstance().show("请填写最小面积");
			result = false;
			return result;
		}else if(!TextUtils.isEmpty(minAreaEdit.getText().toString().trim()) && TextUtils.isEmpty(maxAreaEdit.getText().toString().trim())){
			ToastManager.getInstance().show("请填写最大面积");
			result = false;
			return result;
		}else if(!TextUtils.isEmpty(minAreaEdit.getText().toString().trim()) && !TextUtils.isEmpty(maxAreaEdit.getText().toString().trim())){
			Integer min = Integer.valueOf(minAreaEdit.getText().toString().trim());
			Integer max = Integer.valueOf(maxAreaEdit.getText().toString().trim());
			if (min > max) {
				minAreaEdit.setFocusable(true);
				minAreaEdit.setSelection(0);
				result = false;
				ToastManager.getInstance().show("面积最小不能大于最大面积");
				return result;
			}
		}
		if(TextUtils.isEmpty(minRentEdit.getText().toString().trim()) && !TextUtils.isEmpty(maxRentEdit.getText().toString().trim())){
			ToastManager.getInstance().show("请填写最小租金");
			result = false;
			return result;
		}else if(!TextUtils.isEmpty(minRentEdit.getText().toString().trim()) && TextUtils.isEmpty(maxRentEdit.getText().toString().trim())){
			ToastManager.getInstance().show("请填写最大租金");
			result = false;
			return result;
		}else if(!TextUtils.isEmpty(minRentEdit.getText().toString().trim()) && !TextUtils.isEmpty(maxRentEdit.getText().toString().trim())){
			// Rent is compared as BigDecimal, so decimal input such as 1500.5 and 2000 is
			// accepted.
			BigDecimal min = new BigDecimal(minRentEdit.getText().toString().trim());
			BigDecimal max = new BigDecimal(maxRentEdit.getText().toString().trim());
			if (min.compareTo(max) > 0) {
				minRentEdit.setFocusable(true);
				minRentEdit.setSelection(0);
				result = false;
				ToastManager.getInstance().show("租金最少不能大于最多租金");
				return result;
			}
		}

		// Unlike the range checks this one does not return early, but it is the last check, so the
		// outcome is the same.
		if(!TextUtils.isEmpty(publisherEdit.getContent().toString().trim())) {
			if (!DateUtils.isMobileNumber(publisherEdit.getContent().toString().trim())) {
				ToastManager.getInstance().show("请填写正确的手机号码");
				result = false;
			}
		}
		return result;
	}

	private void submitResult(){
		// All three search-target fields are cleared first so exactly one of them, or none,
		// reflects the current search box.
		searchObject.key = "";
		searchObject.mobile = "";
		searchObject.oppId = 0l;
		String searchContent = this.searchEdit.getText().toString().trim();
		if(!TextUtils.isEmpty(searchContent)){
			// Routes the search text: "13812345678" parses and has 11 characters, so it becomes
			// mobile; "12345" becomes oppId; a purely numeric text longer than 15 characters
			// becomes key; "abc" fails to parse and also becomes key.
			try{
				long value = Long.parseLong(searchContent);
				if(searchContent.length() == 11){//搜索内容为11 位的手机号码
					searchObject.mobile = searchContent;
				}else if (searchContent.length() <= 15){
					searchObject.oppId = value;
				}else{
					searchObject.key = searchContent;
				}
			}catch(NumberFormatException e){
				searchObject.key = searchContent;
				e.printStackTrace();
			}
		}
		if(!TextUtils.isEmpty(publisherEdit.getContent().toString().trim())){
			searchObject.customerMoible = publisherEdit.getContent().toString().trim();
		}else {
			searchObject.customerMoible = "";
		}

		// A range is stored only when both ends are filled; otherwise both ends become -1, the
		// marker showFilterValues treats as unset.
		if(!TextUtils.isEmpty(minServiceTimeEdit.getText().toString().trim()) && !TextUtils.isEmpty(maxServiceTimeEdit.getText().toString().trim())){
			searchObject.minDay = Integer.valueOf(minServiceTimeEdit.getText().toString().trim());
			searchObject.maxDay = Integer.valueOf(maxServiceTimeEdit.getText().toString().trim());

		}else{
			searchObject.minDay = -1;
			searchObject.maxDay = -1;
		}
		if(!TextUtils.isEmpty(minAreaEdit.getText().toString().trim()) && !TextUtils.isEmpty(maxAreaEdit.getText().toString().trim())){
			searchObject.minArea = Integer.valueOf(minAreaEdit.getText().toString().trim());
			searchObject.maxArea = Integer.valueOf(maxAreaEdit.getText().toString().trim());

		}else{
			searchObject.minArea = -1;
			searchObject.maxArea = -1;
		}
		if(!TextUtils.isEmpty(minRentEdit.getText().toString().trim()) && !TextUtils.isEmpty(maxRentEdit.getText().toString().trim())){
			BigDecimal min = new BigDecimal(minRentEdit.getText().toString().trim());
			BigDecimal max = new BigDecimal(maxRentEdit.getText().toString().trim());
			// intValue drops the fraction, so a rent of 1500.8 is sent as 1500.
			searchObject.minRent = min.intValue();
			searchObject.maxRent = max.intValue();

		}else{
			searchObject.minRent = -1;
			searchObject.maxRent = -1;
		}

		// The criteria go back under "extras_data" with RequestCodes.RESULT_EXAMPLE_FILTER as the
		// result code, and the activity is closed.
		Intent intent = new Intent();
		intent.putExtra("extras_data", searchObject);
		getActivity().setResult(RequestCodes.RESULT_EXAMPLE_FILTER, intent);
		getActivity().finish();
	}

	/**
	 * Keeps the four flag fields in step with the check boxes immediately, so they need no copying
	 * at submit time.
	 */
	private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(videoCheck == buttonView){
				searchObject.hasVedio = isChecked ? 1:0;
			}else if(articleCheck == buttonView){
				searchObject.hasArticle = isChecked ? 1:0;
			}else if(bestCheck == buttonView){
				searchObject.category = isChecked ? 1:0;
			}else if(dealCheck == buttonView){
				searchObject.hasSuccess = isChecked ? 1:0;
			}
		}
	};

}
