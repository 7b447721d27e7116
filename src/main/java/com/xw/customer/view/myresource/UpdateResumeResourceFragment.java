/*
 * Form that adds or edits a resume resource and submits it through ResourceController.
 * onCreateContentView reads the existing detail ("BEAN"), the code stored under ExtraKeys.MOBILE
 * and the edit type from the intent bundle. It then injects views, fills the fields and creates
 * the pickers. Saving checks the name. When the record is new or unlocked, it also checks gender
 * and birth date and collects education, work years, work history and user id into a ResourceBean.
 * The bean is sent with the update time and remark. A success whose data is RemarkData shows an
 * add or update toast, sets RESULT_OK and closes the activity.
 */
package com.xw.customer.view.myresource;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.bean.resource.ResourceBean;
import com.xw.common.constant.Education;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.Gender;
import com.xw.common.constant.WorkExperience;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.EditTextClear;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.ui.widget.BirthdayPicker;
import com.xw.customer.ui.widget.EducationPicker;
import com.xw.customer.ui.widget.GenderPicker;
import com.xw.customer.ui.widget.MultiChoicePicker;
import com.xw.customer.ui.widget.WorkExperiencePicker;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.myresource.MyResumeResourceDetailViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.RemarkData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.Calendar;

public class UpdateResumeResourceFragment extends BaseViewFragment {

	private FragmentActivity activity;
	
	//编辑状态，0新增，1：修改
	private int editType = 0;
	
	/**
	 * Null when a new record is being added; saveResource and fillData branch on this.
	 */
	private MyResumeResourceDetailViewData resourceDetail;
	/**
	 * Taken from the ExtraKeys.MOBILE entry, shown in the read-only mobile row and sent as the
	 * resource code.
	 */
	private String resourceCode;
	
	@ViewInject(id = R.id.mLLTVMobile)
	private LeftLabelTextView mobileView;
	
	@ViewInject(id = R.id.mETName)
	private EditTextClear nameEdit;
	
	@ViewInject(id = R.id.mIVIsRealName)
	private ImageView realNameIcon;
	
	@ViewInject(id = R.id.mLLTVGender)
	private LeftLabelTextView genderView;
	/**
	 * Like the other pickers, this one is created in fillData only for a new or unlocked record;
	 * for a locked record it stays null, and saveResource then skips the picker block.
	 */
	private GenderPicker genderPicker;
	
	@ViewInject(id = R.id.mLLTVDateOfBirth)
	private LeftLabelTextView birthdayView;
	private BirthdayPicker birthdayPicker;
	
	@ViewInject(id = R.id.mLLTVEducation)
	private LeftLabelTextView educationView;
	private EducationPicker educationPicker;
	
	@ViewInject(id = R.id.mLLTVWorkYears)
	private LeftLabelTextView workYearsView;
	private WorkExperiencePicker workYearsPicker;
	
	@ViewInject(id = R.id.mLLTVWorkHistory)
	private LeftLabelTextView workHistoryView;
	private MultiChoicePicker workHistoryPicker;
	
	@ViewInject(id = R.id.mLLETRecommend)
	private LeftLabelEditText recommendEdit;
	
	@ViewInject(id = R.id.mTVWarning)
	private TextView warningView;
	
	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 title = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xwc_btn_save);
		title.setTitle(R.string.xwc_resume_resource);
		return title;
	}

	@Override
	protected boolean onTitleBarNavigationButtonClick(View v, int btnType) {
		boolean isProcessed = true;
        if (TitleBarAction.RIGHT_BUTTON == btnType) {
        	saveResource();
        }else
            isProcessed = false;
        return isProcessed;
	}

	private void saveResource(){
		ResourceBean bean = new ResourceBean();
		// A new record sends update time 0.
		long updateTime = resourceDetail == null ? 0 : resourceDetail.getUpdateTime();
		String content, userId;
		
		content = nameEdit.getText().toString().trim();
		if(TextUtils.isEmpty(content)){
			showToast(R.string.xwc_certification_identity_please_name);
			return;
		}else
			bean.setName(content);
		// This reduces to "no detail, or detail not locked", the same cases in which fillData
		// created the pickers.
		if(resourceDetail == null ||(resourceDetail != null && !resourceDetail.isLock())){
			Gender gender = genderPicker.getSelected();
			// Unknown counts as not chosen, so the user must pick male or female.
			if(gender == null || gender == Gender.Unknown){
				showToast(R.string.xwc_resume_gender_hint);
				return;
			}else
				bean.setGender(gender.getValue());
			
			content = birthdayView.getContent();
			// Both the row text and a positive year and month are required. fillData writes the
			// row text only when the detail already has a date, so the 1990/7 picker default alone
			// does not pass this check.
			if(TextUtils.isEmpty(content) || birthdayPicker.getYear() <= 0 || birthdayPicker.getMonth() <= 0){
				showToast(R.string.xwc_resume_date_of_birth_hint);
				return;
			}else{
				bean.setBirthYear(birthdayPicker.getYear());
				bean.setBirthMonth(birthdayPicker.getMonth());
			}
			
			Education education = educationPicker.getSelected();
			// Values of 0 or less mean unset. In that case the existing education is kept, if it
			// is positive; otherwise no education is set.
			if(education != null && education.getValue() > 0)
				bean.setEducation(education.getValue());
			else if(resourceDetail != null && resourceDetail.getEducation() > 0)
				bean.setEducation(resourceDetail.getEducation());
			
			WorkExperience workYears = workYearsPicker.getSelected();
			// For work years, -1 means unset, so 0 is a valid choice that gets sent; otherwise the
			// stored value is kept when it is above -1.
			if(workYears != null && workYears.getValue() > -1)
				bean.setWorkYears(workYears.getValue());
			else if(resourceDetail != null && resourceDetail.getWorkExperience() > -1)
				bean.setWorkYears(resourceDetail.getWorkExperience());
			
			int[] workHistory = workHistoryPicker.getSelectedIds();
			// An empty selection leaves work history unset on the bean.
			if(workHistory != null && workHistory.length > 0)
				bean.setWorkHistory(workHistory);
			
			userId = String.valueOf(com.xw.customer.controller.UserController.getInstance().getUserInfo().getUserId());
			bean.setUserId(userId);
		}
		
		// The remark is sent as its own argument, so it is submitted even for a locked record,
		// where the bean carries only the name.
		String remark = recommendEdit.getContent();
		ResourceController.getInstance().setResumeResource(resourceCode, updateTime, bean.build(), remark);
	}
	
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xwc_frag_update_resume_resource, null);
		
		Intent intent = this.getActivityIntent();
		if(intent != null){
			Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
			if(bundle != null){
				resourceDetail = (MyResumeResourceDetailViewData) bundle.getSerializable("BEAN");
				resourceCode = bundle.getString(ExtraKeys.MOBILE);
				editType = bundle.getInt(ExtraKeys.EDIT_TYPE);
			}
		}
		
		initViews(view);
		fillData();
		initListeners();
		return view;
	}
	
	private void initViews(View view){
		ViewInjector.inject(this, view);
		activity = this.getActivity();
		//手机号不可编辑不可点击
		mobileView.setClickable(false);
		// Resource id 0 clears the row's background, so it no longer looks tappable.
		mobileView.setBackgroundResource(0);
		// Remarks are capped at 300 characters and names at 15.
		recommendEdit.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
		nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
	}
	
	private void fillData(){
		mobileView.setContentText(resourceCode);
		if(resourceDetail != null){
			nameEdit.setText(resourceDetail.getRealName());
			recommendEdit.setContentText(resourceDetail.getRemark());
			
			// The real-name badge is shown only for verified records.
			realNameIcon.setVisibility(resourceDetail.getIsRealName() ? View.VISIBLE : View.GONE);
			
			// For a locked record, the warning shows, every picker row is hidden and the name
			// cannot be edited, so only the remark can change.
			if(resourceDetail.isLock()){
				warningView.setVisibility(View.VISIBLE);
				genderView.setVisibility(View.GONE);
				birthdayView.setVisibility(View.GONE);
				educationView.setVisibility(View.GONE);
				workYearsView.setVisibility(View.GONE);
				workHistoryView.setVisibility(View.GONE);
				
				nameEdit.setEnabled(false);
				nameEdit.setEditable(false);
			}else{
				warningView.setVisibility(View.GONE);
				
				// A verified real name cannot be edited.
				nameEdit.setEnabled(resourceDetail.getIsRealName() ? false : true);
				nameEdit.setEditable(resourceDetail.getIsRealName() ? false : true);
				
				genderView.setContentText(Gender.getName(activity, resourceDetail.getGender()));
				// Uses the same unset markers as saveResource: education above 0, work experience
				// above -1.
				if(resourceDetail.getEducation() > 0)
					educationView.setContentText(Education.getName(activity, resourceDetail.getEducation()));
				if(resourceDetail.getWorkExperience() > -1)
					workYearsView.setContentText(WorkExperience.getName(activity, resourceDetail.getWorkExperience()));
				workHistoryView.setContentText(resourceDetail.getWorkHistoryString());
				
				genderPicker = new GenderPicker(activity, genderView);
				genderPicker.setSelected(Gender.fromValue(resourceDetail.getGender()));
				
				birthdayPicker = new BirthdayPicker(activity, birthdayView);
				// Birth years are limited to 1949 through the current year.
				birthdayPicker.setMaxYear(Calendar.getInstance().get(Calendar.YEAR));
				birthdayPicker.setMinYear(1949);
				if(resourceDetail.getBirthdayYear() > 0 && resourceDetail.getBirthdayMonth() > 0){
					birthdayPicker.setSelectedYear(resourceDetail.getBirthdayYear() + "");
					birthdayPicker.setSelectedMonth(resourceDetail.getBirthdayMonth() + "");
					// The row shows the date without padding, for example 1990-7.
					birthdayView.setContentText(resourceDetail.getBirthdayYear() + "-" + resourceDetail.getBirthdayMonth());
				}else {
                    // With no stored date, the picker opens at July 1990, but the row stays empty.
                    birthdayPicker.setSelectedYear("1990");
                    birthdayPicker.setSelectedMonth("7");
                }
				
				workYearsPicker = new WorkExperiencePicker(activity, workYearsView);
				
				workHistoryPicker = new MultiChoicePicker(activity, workHistoryView);
				// At most 5 work-history entries can be selected.
				workHistoryPicker.setMaxCount(5);
				workHistoryPicker.setSelectedIds(resourceDetail.getWorkHistoryList());
				
				educationPicker = new EducationPicker(activity, educationView);
			}			
		}else{
			// A new record always has an editable name, and its pickers start with no stored
			// values.
			nameEdit.setEnabled(true);
			
			genderPicker = new GenderPicker(activity, genderView);
			
			birthdayPicker = new BirthdayPicker(activity, birthdayView);
			birthdayPicker.setMaxYear(Calendar.getInstance().get(Calendar.YEAR));
			birthdayPicker.setMinYear(1949);
            birthdayPicker.setSelectedYear("1990");
            birthdayPicker.setSelectedMonth("7");
			
			workYearsPicker = new WorkExperiencePicker(activity, workYearsView);
			
			workHistoryPicker = new MultiChoicePicker(activity, workHistoryView);
			workHistoryPicker.setMaxCount(5);
			
			educationPicker = new EducationPicker(activity, educationView);
		}
	}
	
	private void initListeners(){
		
	}

	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object viewData) {
		super.onViewCreatedComplete(view, savedInstanceState, viewData);
		this.showNormalView();
	}
	
	@Override
	protected void onRegisterControllerActions() {
		super.registerControllerAction(ResourceController.getInstance(), ActionType.MyResource_Resume_Set);
	}
	
	@Override
	public void updateViewWithSuccessData(RequestAction ra, com.xw.fwcore.interfaces.ActionType at, ResponseData rd, Bundle bundle) {
		if(ActionType.MyResource_Resume_Set.matches(at)){
			// Only RemarkData responses close the form; other success data for this action is
			// ignored.
			if(rd instanceof RemarkData){
				RemarkData data = (RemarkData) rd;
				// editType 0 means add and selects the add toast; any other value shows the update
				// toast.
				if(editType == 0)
					showToast(R.string.xwc_resume_add_success_hint);
				else
					showToast(R.string.xwc_resume_update_success_hint);
				activity.setResult(Activity.RESULT_OK);
				finishActivity();
			}
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction ra, com.xw.fwcore.interfaces.ActionType at, ErrorInfo errorInfo, Bundle bundle) {
		if(ActionType.MyResource_Resume_Set.matches(at)){
			// On failure the error is shown as a toast and the form stays open for another try.
			showToast(errorInfo);
		}
	}
	
}
