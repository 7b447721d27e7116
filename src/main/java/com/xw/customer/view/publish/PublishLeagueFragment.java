/*
 * Form for publishing or editing a league entry for a customer identified by the mobile number
 * passed in the activity bundle. Setup runs in order: onCreate reads the bundle, then views are
 * injected and limited, dialogs are built and listeners are bound. Once the view exists, a brand
 * query fills the project picker; in update mode it also triggers a fetch of the existing entry,
 * which showLeagueInfo copies into the form. Picker and dialog callbacks write each selection into
 * its label view and into the shared createObject or the four DialogItem holders, and
 * validateInput reads them back before any of the three submit buttons sends createObject. A
 * successful create or update shows a toast, hands the result to LeagueController, sets the
 * publish result code and finishes the activity.
 */
package com.xw.customer.view.publish;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.district.District;
import com.xw.base.util.Logger;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.widget.dialog.DialogFactory;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.DecimalInputFilter;
import com.xw.common.widget.DialogItem;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.dialog.DistrictPickerDialog;
import com.xw.common.widget.dialog.IdentityDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.BrandController;
import com.xw.customer.controller.LeagueController;
import com.xw.customer.controller.PublishController;
import com.xw.customer.parameter.LeagueCreateObject;
import com.xw.customer.parameter.ProjectBean;
import com.xw.customer.protocolbean.brand.BrandItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.brand.BrandListViewData;
import com.xw.customer.viewdata.league.LeagueInfoViewData;
import com.xw.customer.viewdata.league.LeagueSubmitViewData;
import com.xw.customer.widget.picker.MultiPickerDialog;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener for every picker label and for the three submit buttons,
 * dispatching on view identity in onClick.
 */
public class PublishLeagueFragment extends BaseViewFragment implements View.OnClickListener{
	
	/**
	 * Set in initViews and used as the context for every dialog and picker, so initViews must run
	 * before initData.
	 */
	private FragmentActivity activity;
	
	/**
	 * Request body being built up: the district, industry and project callbacks fill its id lists
	 * as the user picks, showLeagueInfo seeds them in update mode, and validateInput fills the
	 * remaining fields just before submission.
	 */
	private LeagueCreateObject createObject;
	
	/**
	 * Customer mobile from the bundle; it pre-fills the read-only phone field and is sent with
	 * both create requests.
	 */
	private String mobile;
	
	/**
	 * Either "league_create" or "league_update"; it selects the visible buttons and whether
	 * existing data is fetched after the brand query.
	 */
	private String status;
	
	/**
	 * Entry id used to fetch and update an existing entry in update mode; it stays 0 when the
	 * bundle has no "id".
	 */
	private int leagueId;
	
	/**
	 * True only while a create-and-claim request is pending, so the shared League_Create result
	 * can tell it apart from a plain create.
	 */
	private boolean submitting;
	
	@ViewInject(id = R.id.mLLETCustomerName)
	private LeftLabelEditText customerNameView;
	
	@ViewInject(id = R.id.mLLETCustomerPhone)
	private LeftLabelEditText customerPhoneView;
	
	@ViewInject(id = R.id.mLLETOtherPhone)
	private LeftLabelEditText otherPhoneView;
	
	@ViewInject(id = R.id.mLLETqq)
	private LeftLabelEditText qqView;
	
	@ViewInject(id = R.id.mLLETwechat)
	private LeftLabelEditText wechatView;
	
	@ViewInject(id = R.id.mLLTVDistrict)
	private LeftLabelTextView districtView;
	
	/**
	 * Multi-select city picker, limited to 10 cities in initData and pre-selected from districts
	 * each time it opens.
	 */
	private DistrictPickerDialog districtDialog;
	
	/**
	 * Currently chosen districts; it is replaced wholesale by the district callback or by
	 * showLeagueInfo and passed back to the picker so reopening it shows the current choice.
	 */
	private List<District> districts = new ArrayList<District>();
	
	@ViewInject(id = R.id.tv_industry)
	private LeftLabelTextView industryView;
	
	private MultiPickerDialog industryPicker;
	
	@ViewInject(id = R.id.tv_expect_project)
	private LeftLabelTextView expectProjectView;
	
	private MultiPickerDialog projectPicker;
	
	@ViewInject(id = R.id.mETMinMoney)
	private EditText minMoneyEdit;
	
	@ViewInject(id = R.id.mETMaxMoney)
	private EditText maxMoneyEdit;
	
	@ViewInject(id = R.id.tv_investment_time)
	private LeftLabelTextView investTimeView;
	
	private IdentityDialog investTimeDialog;
	
	@ViewInject(id = R.id.tv_partner)
	private LeftLabelTextView partnerView;
	
	private IdentityDialog partnerDialog;
	
	@ViewInject(id = R.id.tv_industry_experience)
	private LeftLabelTextView experienceView;
	
	private IdentityDialog experienceDialog;
	
	@ViewInject(id = R.id.tv_league_details)
	private LeftLabelTextView detailView;
	
	@ViewInject(id = R.id.tv_practition_project)
	private LeftLabelTextView otherProjectView;
	
	private IdentityDialog otherProjectDialog;
	
	@ViewInject(id = R.id.tv_commit)
	private TextView commitButton;
	
	@ViewInject(id = R.id.tv_get)
	private TextView getButton;
	
	@ViewInject(id = R.id.tv_commit_update)
	private TextView updateButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without a bundle, mobile and status stay null, so neither mode branch in initViews runs
		// and the update button keeps its layout default.
		Bundle bundle = getActivityParamBundle();
		
		if(bundle != null){
			mobile = bundle.getString("mobile");
			// A missing "status" key falls back to create mode.
			status = bundle.getString("status","league_create");
			leagueId = bundle.getInt("id");
		}
	}
	
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.xwc_frag_publish_league, null);
		
		// Order matters: initData uses the activity set in initViews, and bindListeners needs the
		// dialogs created in initData.
		initViews(rootView);
		
		initData();
		
	    bindListeners();
		return rootView;
	}
	
	
	
    private void initViews(View root){
    	activity = getActivity();
    	ViewInjector.inject(this,root);
    	
    	initLabelView(districtView);
    	initLabelView(industryView);
    	initLabelView(expectProjectView);
    	
    	initLabelView(otherProjectView);
    	initLabelView(investTimeView);
    	initLabelView(partnerView);
    	initLabelView(experienceView);
    	initLabelView(otherProjectView);
    	initLabelView(detailView);
    	
    	// Caps the customer name at 12 characters.
    	customerNameView.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
    	customerPhoneView.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
    	customerPhoneView.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    	// Pre-fills the phone from the bundle; the field is then greyed and made read-only, so the
    	// customer mobile cannot be changed here.
    	customerPhoneView.setContentText(mobile);
    	customerPhoneView.getContentEditText().setTextColor(getResources().getColor(R.color.xw_textcolorGray));
    	customerPhoneView.getContentEditText().setEditable(false);
    	// The other-phone row starts hidden and is shown only by showLeagueInfo when the fetched
    	// entry has a second number.
    	otherPhoneView.setVisibility(View.GONE);
    	qqView.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    	wechatView.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    	
    	minMoneyEdit.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
    	// The length filter caps each amount at 7 characters, including the decimal point.
    	minMoneyEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7),new DecimalInputFilter(4, 2)});
    	maxMoneyEdit.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
    	maxMoneyEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7),new DecimalInputFilter(4, 2)});
    	
    	// The update button appears only in update mode; the commit and claim buttons are left as
    	// the layout defines them.
    	if("league_create".equals(status)){
    		updateButton.setVisibility(View.GONE);
    	}else if("league_update".equals(status)){
    		updateButton.setVisibility(View.VISIBLE);
    	}
    	
    }
    
    /**
     * Gives each selectable label the same look: separator line, triangle marker, no arrow,
     * single-line content. It also routes clicks to onClick.
     */
    private void initLabelView(LeftLabelTextView view){
    	view.getLine().setBackgroundColor(getResources().getColor(R.color.xw_bg_layout));
    	view.setSeparateLineVisibility(true);
    	view.setTriangleVisibility(true);
    	view.setGotoArrowVisivility(false);
    	view.setOnClickListener(this);
    	view.getContentTextView().setSingleLine();
    }
    
    /**
     * Shared by the industry and project pickers; each allows at most 3 selections, and both
     * report through the single pickerListener, which tells them apart by identity.
     */
    private void setupPicker(MultiPickerDialog picker, List<DialogItem> list){
    	picker.setAdapter(new MultiPickerDialog.PickerAdapter(activity,list));
    	picker.setMaxCount(3);
        picker.setPickerSelectListener(pickerListener);
    }
    
    private void initData(){
    	createObject = new LeagueCreateObject();
    	
    	ServiceLocator.getInstance().getDialogFactory();
    	districtDialog = ServiceLocator.getInstance().getDialogFactory().createDistrictPickerDialog(activity);
    	// Up to 10 cities can be chosen.
    	districtDialog.setMaxCount(10);
    	
    	// Investment time items carry String tags ("3", "6", "12"), which validateInput casts to
    	// String; the three yes/no dialogs below use Integer tags 0 and 1, which validateInput
    	// casts to Integer.
    	List<DialogItem> list = new ArrayList<DialogItem>();
    	list.add(new DialogItem("3个月","3"));
    	list.add(new DialogItem("6个月","6"));
    	list.add(new DialogItem("12个月","12"));
    	investTimeDialog = ServiceLocator.getInstance().getDialogFactory().createIdentityDialog(activity, list, investTimeItem);
    	
    	list = new ArrayList<DialogItem>();
    	list.add(new DialogItem("无合伙人",0));
    	list.add(new DialogItem("有合伙人",1));
    	partnerDialog = ServiceLocator.getInstance().getDialogFactory().createIdentityDialog(activity, list, partnerItem);
    	
    	list = new ArrayList<DialogItem>();
    	list.add(new DialogItem("无行业经验",0));
    	list.add(new DialogItem("有行业经验",1));
    	experienceDialog = ServiceLocator.getInstance().getDialogFactory().createIdentityDialog(activity, list, experienceItem);
    	
    	list = new ArrayList<DialogItem>();
    	list.add(new DialogItem("目前无其它项目经营",0));
    	list.add(new DialogItem("目前有其它项目经营",1));
    	otherProjectDialog = ServiceLocator.getInstance().getDialogFactory().createIdentityDialog(activity, list, otherProjectItem);
    	
    	// The project picker gets its adapter only after the brand query succeeds, in
    	// updateViewWithSuccessData.
    	projectPicker = new MultiPickerDialog<>(activity);
    	
    	industryPicker = new MultiPickerDialog<>(activity);
    	// Industry choices come from the locally held category list, each keyed by its category
    	// id.
    	List<BizCategory> bizList = ServiceLocator.getInstance().getBizCategoryManager().getCategories(0,false);
    	list = new ArrayList<DialogItem>();
    	for(int i = 0; i < bizList.size(); i++){
    		list.add(new DialogItem(bizList.get(i).getName(),bizList.get(i).getId()));
    	}
    	setupPicker(industryPicker, list);
    }
    
    /**
     * All four single-choice dialogs share dialogListener, which tells them apart by identity.
     */
    private void bindListeners(){
    	commitButton.setOnClickListener(this);
    	getButton.setOnClickListener(this);
    	updateButton.setOnClickListener(this);
    	
    	investTimeDialog.setOnItemClickListener(dialogListener);
    	partnerDialog.setOnItemClickListener(dialogListener);
    	experienceDialog.setOnItemClickListener(dialogListener);
    	otherProjectDialog.setOnItemClickListener(dialogListener);
    	
    	districtDialog.setDistrictSelectListener(districtListener);
    }
    
    /**
     * Registers this fragment for the league create, info and update results and the brand query
     * result, which arrive in updateViewWithSuccessData and updateViewWithFailData.
     */
    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(LeagueController.getInstance(),
        		ActionType.League_Create,ActionType.League_GetInfo,ActionType.League_Update);
        super.registerControllerAction(BrandController.getInstance(),
				ActionType.Brand_Query);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(R.string.xwc_publish_league_info);
        return titleBar;
    }
    
    /**
     * The brand query is the first network step; the rest of screen setup waits for its result.
     */
    @Override
    public void onViewCreatedComplete(View rootView, Bundle savedInstanceState, Object object) {
     	BrandController.getInstance().queryBrands(PublishLeagueFragment.class.getSimpleName());
    }

	@Override
	public void updateViewWithSuccessData(RequestAction requestAction,
			com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle extraData) {
		if(ActionType.Brand_Query.matches(actionType)){
			// Each brand becomes a picker item keyed by its id, so a picked project's tag is the
			// brand id used to build ProjectBean.
			List<BrandItemBean> brandList = ((BrandListViewData)responseData).brands;
			List<DialogItem> list = new ArrayList<DialogItem>();
        	for(int i = 0; i < brandList.size(); i++){
        		list.add(new DialogItem(brandList.get(i).brandName,brandList.get(i).id));
        	}
        	setupPicker(projectPicker, list);
        	// In create mode the form is shown as soon as brands load; in update mode it stays
        	// hidden until the entry details arrive, so the project picker exists before
        	// showLeagueInfo sets its selections.
        	if("league_create".equals(status)){
        		showNormalView();
        	}else if("league_update".equals(status)){
        		LeagueController.getInstance().getLeagueInfo(leagueId, 2);
        	}
			
		}else if(ActionType.League_Create.matches(actionType)){
			hideLoadingDialog();
			// A create-and-claim request reports its claim result by toast: two specific error
			// codes get their own failure messages, and any other code, or none, shows the
			// claim-success message.
			if(submitting){
				submitting = false;
				LeagueSubmitViewData data = (LeagueSubmitViewData) responseData;
				if(!TextUtils.isEmpty(data.errorCode)){
					if(data.errorCode.equals("-32605")){
						showToast("发布成功，领取失败，您目前领取的加盟业务数额已达到上限");
					}else if(data.errorCode.equals("-30098")){
						showToast("发布成功，领取失败，您暂无领取权限");
					}else{
						showToast("已成功领取业务");
					}
				}else{
					showToast("已成功领取业务");
				}
			}else{
				showToast("发布成功");
			}
			// Create and create-and-claim both end here: the controller handles the result, the
			// caller receives RESULT_PUBLISH_LEAGUE and the activity closes.
			LeagueController.getInstance().handlePublishResult(this,((LeagueSubmitViewData)responseData).result);
			activity.setResult(RequestCodes.RESULT_PUBLISH_LEAGUE);
			finishActivity();
		}else if(ActionType.League_Update.matches(actionType)){
			hideLoadingDialog();
			showToast("修改成功");
			LeagueController.getInstance().handlePublishResult(this,((LeagueSubmitViewData)responseData).result);
			activity.setResult(RequestCodes.RESULT_PUBLISH_LEAGUE);
			finishActivity();
		}else if(ActionType.League_GetInfo.matches(actionType)){
			showNormalView();
			showLeagueInfo((LeagueInfoViewData)responseData);
		}
	}

	/**
	 * A failed brand query or info fetch replaces the screen with the error view; failed submits
	 * only dismiss the loading dialog and toast, so the user can retry.
	 */
	@Override
	public void updateViewWithFailData(RequestAction requestAction,
			com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle extraData) {
		if (ActionType.Brand_Query.matches(actionType)) {
            showErrorView(errorInfo);
        }else if(ActionType.League_Create.matches(actionType)){
        	// Clears the claim flag so a later plain create is not reported as a claim.
        	submitting = false;
        	hideLoadingDialog();
        	showToast(errorInfo);
        }
        else if(ActionType.League_Update.matches(actionType)){
        	hideLoadingDialog();
        	showToast(errorInfo);
        }else if(ActionType.League_GetInfo.matches(actionType)){
			showErrorView(errorInfo);
		}
	}
	
	/**
	 * Copies a fetched entry into the form and into the state that validateInput and the pickers
	 * read back, namely createObject's city, industry and project lists, districts, picker
	 * selections and the four DialogItem holders. Without this seeding, an unchanged field would
	 * submit empty.
	 */
	private void showLeagueInfo(LeagueInfoViewData data){
    	customerNameView.setContentText(data.name);
    	customerPhoneView.setContentText(data.mobile);
    	// A second phone number is shown read-only, and the row is hidden when the entry has none.
    	if(!TextUtils.isEmpty(data.otherMobile)){
    		otherPhoneView.setVisibility(View.VISIBLE);
    		otherPhoneView.setContentText(data.otherMobile);
    		otherPhoneView.getContentEditText().setTextColor(getResources().getColor(R.color.xw_textcolorGray));
    		otherPhoneView.getContentEditText().setEditable(false);
    	}else{
    		otherPhoneView.setVisibility(View.GONE);
    	}
    	qqView.setContentText(data.qq);
    	wechatView.setContentText(data.wechat);
    	districtView.setContentText(data.getDistrictNames());
    	districts = data.districts;
    	createObject.cityIds = data.getCityIds();
    	industryView.setContentText(data.getIndustryNames());
    	industryPicker.setSelectedItems(data.getIndustryItems());
    	createObject.industryIds = data.getIndustryIds();
    	expectProjectView.setContentText(data.getProjectNames());
    	projectPicker.setSelectedItems(data.getProjectItems());
    	createObject.projectInfo = data.getProjectInfo();
    	minMoneyEdit.setText(data.getMinInvestment().toString());
    	maxMoneyEdit.setText(data.getMaxInvestment().toString());
    	// The month label is built from the stored value, for example "6" becomes "6个月", and the
    	// tag keeps the raw string that validateInput casts to String.
    	if(!TextUtils.isEmpty(data.investmentTime)){
    		investTimeItem.tag = data.investmentTime;
    		investTimeView.setContentText(data.investmentTime + "个月");
    	}
    	String partner = "";
    	// Any value other than 1 is shown as the "no" choice, but the tag keeps the raw value.
    	if(data.hasPartner == 1){
    		partner = "有合伙人";
    	}else{
    		partner = "无合伙人";
    	}
    	partnerItem.tag = data.hasPartner;
    	partnerItem.name = partner;
    	partnerView.setContentText(partner);
    	
    	String experience = "";
    	if(data.hasExperience == 1){
    		experience = "有行业经验";
    	}else{
    		experience = "无行业经验";
    	}
    	experienceItem.tag = data.hasExperience;
    	experienceItem.name = experience;
    	experienceView.setContentText(experience);
    	
    	String otherProject = "";
    	if(data.hasProject == 1){
    		otherProject = "目前有其他项目经营";
    	}else{
    		otherProject = "目前无其他项目经营";
    	}
    	otherProjectItem.tag = data.hasProject;
    	experienceItem.name = otherProject;
    	otherProjectView.setContentText(otherProject);
    	detailView.setContentText(data.detail);
    	
    }
	
	/**
	 * Holders for the current single-choice selections; only their tags are read at submit time,
	 * and they are written by dialogListener or showLeagueInfo.
	 */
	DialogItem investTimeItem = new DialogItem();
	DialogItem partnerItem = new DialogItem();
	DialogItem experienceItem = new DialogItem();
	DialogItem otherProjectItem = new DialogItem();
	
	/**
	 * Copies the picked item's tag into the matching holder and its name into the label, whose
	 * non-empty text is what validateInput checks.
	 */
	private OnDialogItemClickListener dialogListener = new OnDialogItemClickListener() {

		@Override
		public void onItemClick(DialogInterface dialog, int position, long id, DialogItem item) {
			if(dialog == investTimeDialog){
				investTimeItem.tag = item.tag;
				investTimeView.setContentText(item.name);
			}else if(dialog == partnerDialog){
				partnerItem.tag = item.tag;
				partnerView.setContentText(item.name);
			}else if(dialog == experienceDialog){
				experienceItem.tag = item.tag;
				experienceView.setContentText(item.name);
			}else if(dialog == otherProjectDialog){
				otherProjectItem.tag = item.tag;
				otherProjectView.setContentText(item.name);
			}
			
		}
	};
	
	private DistrictPickerDialog.DistrictSelectListener districtListener = new DistrictPickerDialog.DistrictSelectListener() {
		@Override
		public void onDistrictSelected(List<District> districtList) {
			Logger.e(districtList);
			// An empty or null selection is ignored, so the previous cities stay in place.
			if(districtList != null && districtList.size() != 0 ){
				List<Integer> cities = new ArrayList<Integer>();
				String cityName = "";
				for(int i = 0;i < districtList.size(); i++){
					// Names are joined with "、" and the trailing separator is removed, for example
					// two cities A and B give "A、B、" and then "A、B".
					cityName += districtList.get(i).getName() + "、";
					cities.add(districtList.get(i).getId());
				}
				districts = districtList;
				createObject.cityIds = cities;
				districtView.setContentText(cityName.substring(0, cityName.length() - 1));
			}
		}

		@Override
		public void onCancel() {
		}
		
	};
	
	/**
	 * The two branches clear differently on an empty pick: industries become an empty list and
	 * projects become null. Either way the label is blanked, so validateInput rejects the form.
	 */
	private MultiPickerDialog.PickerSelectListener pickerListener = new MultiPickerDialog.PickerSelectListener() {
		@Override
		public void onPicked(MultiPickerDialog dialogF,
				List<DialogItem> items) {
			if(dialogF == industryPicker){
				if(items != null && items.size() != 0){
					List<Integer> industry = new ArrayList<Integer>();
					String industryName = "";
					for(int i = 0;i < items.size(); i++){
						// Industry tags are the Integer category ids set in initData.
						industry.add((Integer)items.get(i).tag);
						industryName += items.get(i).name + "、";
					}
					industryView.setContentText(industryName.substring(0, industryName.length() - 1));
					createObject.industryIds = industry;
				}else{
					industryView.setContentText("");
					createObject.industryIds = new ArrayList<Integer>();
				}
			}else if(dialogF == projectPicker){
				if(items != null && items.size() != 0){
					List<ProjectBean> project = new ArrayList<ProjectBean>();
					String projectName = "";
					for(int i = 0;i < items.size(); i++){
						// Project tags are the Integer brand ids from the brand query, paired with
						// the brand name.
						project.add(new ProjectBean((Integer)items.get(i).tag,items.get(i).name));
						projectName += items.get(i).name + "、";
					}
					expectProjectView.setContentText(projectName.substring(0, projectName.length() - 1));
					createObject.projectInfo = project;
				}else{
					expectProjectView.setContentText("");
					createObject.projectInfo = null;
				}
			}
		}
	};
	
	/**
	 * Converts an amount string to millionths by exact decimal multiplication and then drops any
	 * remaining fraction, for example "12.5" becomes 12500000. Non-numeric input throws, which is
	 * why validateInput parses both amounts first.
	 */
	private long toMicros(String money){
		BigDecimal amount = new BigDecimal(money);
        BigDecimal microsPerUnit = new BigDecimal(1000000);
        
        return amount.multiply(microsPerUnit).longValue();
	}
	
	// Returns true when input is missing or invalid; otherwise fills createObject and returns false.
	private boolean validateInput(){
		if(TextUtils.isEmpty(customerNameView.getContent().trim())){
			showToast("请填写客户姓名");
			return true;
		}
		if(TextUtils.isEmpty(customerPhoneView.getContent().trim())){
			showToast("请填写客户手机");
			return true;
		}
		if(TextUtils.isEmpty(districtView.getContent().trim())){
			showToast("请选择意向城市");
			return true;
		}
		if(TextUtils.isEmpty(industryView.getContent().trim())){
			showToast("请选择意向行业");
			return true;
		}
		if(TextUtils.isEmpty(expectProjectView.getContent().trim())){
			showToast("请选择意向项目");
			return true;
		}
		if(TextUtils.isEmpty(minMoneyEdit.getText().toString().trim())){
			showToast("请填写最少投资额");
			return true;
		}
		if(TextUtils.isEmpty(maxMoneyEdit.getText().toString().trim())){
			showToast("请填写最多投资额");
			return true;
		}
		if(TextUtils.isEmpty(investTimeView.getContent().trim())){
			showToast("请选择投资时间");
			return true;
		}
		if(TextUtils.isEmpty(partnerView.getContent().trim())){
			showToast("请选择合伙人");
			return true;
		}
		if(TextUtils.isEmpty(experienceView.getContent().trim())){
			showToast("请选择行业经验");
			return true;
		}
		if(TextUtils.isEmpty(otherProjectView.getContent().trim())){
			showToast("请选择经营项目");
			return true;
		}
		
		BigDecimal minMoney,maxMoney;
		// Both amounts are parsed here before toMicros sees them.
		try {
			// An amount that does not parse as a number fails the check.
			minMoney = new BigDecimal(minMoneyEdit.getText().toString());
		} catch (Exception e) {
			Logger.logException(e);
			showToast("请填写最少投资额");
			return true;
		}
		try {
			maxMoney = new BigDecimal(maxMoneyEdit.getText().toString());
		} catch (Exception e) {
			Logger.logException(e);
			showToast("请填写最多投资额");
			return true;
		}
    	// The range is rejected only when the minimum exceeds the maximum; equal amounts pass.
    	if(minMoney.compareTo(maxMoney) > 0){
    		showToast(R.string.xwc_publish_league_investment_hint);
    		return true;
        }
		
		// The mobile is sent untrimmed while the name, QQ and WeChat are trimmed, and the city,
		// industry and project lists were already filled by the pickers.
		createObject.name = customerNameView.getContent().trim();
		createObject.mobile = customerPhoneView.getContent();
		createObject.minInvestment = toMicros(minMoneyEdit.getText().toString().trim());
		createObject.maxInvestment = toMicros(maxMoneyEdit.getText().toString().trim());
		// These casts rely on the tag types set in initData: String for the investment time and
		// Integer for the three yes/no choices.
		createObject.preInvertmentTime = (String)investTimeItem.tag;
		createObject.hasPartner = (Integer)partnerItem.tag;
		createObject.hasExperience = (Integer)experienceItem.tag;
		createObject.hasProject = (Integer)otherProjectItem.tag;
		createObject.detail = detailView.getContent();
		createObject.qqNum = qqView.getContent().trim();
		createObject.wechart = wechatView.getContent().trim();
		
		return false;
	}

	@Override
	public void onClick(View v) {
		if(v == districtView){
			// Re-applies the current districts so the picker opens with the existing selection.
			districtDialog.setSelectedDistricts(districts);
			districtDialog.show();
		}else if(v == industryView){
			industryPicker.show();
		}else if(v == expectProjectView){
			projectPicker.show();
		}else if(v == investTimeView){
			investTimeDialog.show();
		}else if(v == partnerView){
			partnerDialog.show();
		}else if(v == experienceView){
			experienceDialog.show();
		}else if(v == otherProjectView){
			otherProjectDialog.show();
		}else if(v == detailView){
			// The trailing 1 matches the request code tested in onActivityResult, where the
			// returned text is put into the detail label.
			PublishController.getInstance().openTextInput(this, 
					R.drawable.xwc_ic_white_close, 
					getString(R.string.xwc_publish_league_details), "", detailView.getContent(), true, 800, 1);
		}else if(v == commitButton){
			// validateInput returns true on failure, so each submit path proceeds only on false,
			// after it has filled createObject.
			if(!validateInput()){
				showLoadingDialog();
				LeagueController.getInstance().createLeague(mobile,customerNameView.getContent(),createObject.toJSONObject());
			}
		}else if(v == getButton){
			if(!validateInput()){
				// Marks this create as a claim before the request, so the shared League_Create
				// result shows claim messages.
				submitting = true;
				showLoadingDialog();
				LeagueController.getInstance().createAndReceiveLeague(mobile,customerNameView.getContent(),createObject.toJSONObject());
			}
		}else if(v == updateButton){
			if(!validateInput()){
				showLoadingDialog();
				// Update mode sends the entry id with the rebuilt body.
				LeagueController.getInstance().updateLeague(leagueId, createObject.toJSONObject());
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for request code 1 with RESULT_OK update the details; the detail text
		// arrives in the "desc" extra.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			String desc = data.getStringExtra("desc");
			detailView.setContentText(desc);
		}
        super.onActivityResult(requestCode, resultCode, data);
    }

}
