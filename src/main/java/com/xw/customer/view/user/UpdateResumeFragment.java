/*
 * Lets the signed-in user edit their resume in a form, load the saved resume into it and submit
 * the changes. onCreate reads a flag from the launch bundle, then onCreateContentView injects the
 * views, builds the choice dialogs and pickers and binds the click handlers. onViewCreatedComplete
 * asks ResumeController for the resume, and the reply comes back through updateViewWithSuccessData
 * or updateViewWithFailData for the two registered actions. A single ResumeInfoBean is shared
 * state: loading fills it, the gender, education, wages and city handlers write into it as the
 * user chooses, and the commit button reads the remaining rows into it before sending it as JSON.
 */
package com.xw.customer.view.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.component.district.District;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.constant.Education;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.Gender;
import com.xw.common.constant.Wages;
import com.xw.common.constant.WorkExperience;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.DialogItem;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.dialog.DistrictListDialog;
import com.xw.common.widget.dialog.IdentityDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.common.widget.photochooser.PhotoGalleryBase;
import com.xw.common.widget.photochooser.PhotoGalleryHorizontalMulti;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.ResumeController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.reservation.PhotoParam;
import com.xw.customer.protocolbean.resume.ResumeInfoBean;
import com.xw.customer.ui.widget.BirthdayPicker;
import com.xw.customer.ui.widget.MultiChoicePicker;
import com.xw.customer.ui.widget.WorkExperiencePicker;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.resume.ResumeViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One onClick serves every tappable row and the commit button, telling them apart by comparing the
 * clicked view with the injected fields.
 */
public class UpdateResumeFragment extends BaseViewFragment implements View.OnClickListener {

    /**
     * Photo strip; initControls limits it to 8 items and marks it private.
     */
    @ViewInject(id = R.id.xwc_upLoadGallery)
    private PhotoGalleryHorizontalMulti photoGallery;

    /**
     * Shown only while the gallery holds no items.
     */
    @ViewInject(id = R.id.tv_uploadgallery_hint)
    private TextView uploadHintText;

    @ViewInject(id = R.id.tv_name)
    private LeftLabelEditText nameEdit;

    @ViewInject(id = R.id.tv_gender)
    private LeftLabelTextView genderView;

    @ViewInject(id = R.id.tv_birthday)
    private LeftLabelTextView birthdayView;

    @ViewInject(id = R.id.tv_qualifications)
    private LeftLabelTextView qualificationsView;

    @ViewInject(id = R.id.tv_job)
    private LeftLabelTextView jobView;

    @ViewInject(id = R.id.tv_city)
    private LeftLabelTextView cityView;

    @ViewInject(id = R.id.tv_district)
    private LeftLabelTextView districtView;

    @ViewInject(id = R.id.tv_work_history)
    private LeftLabelTextView workHistoryView;

    @ViewInject(id = R.id.tv_expect_pay)
    private LeftLabelTextView expectPayView;

    @ViewInject(id = R.id.tv_work_time)
    private LeftLabelTextView workTimeView;

    @ViewInject(id = R.id.et_introduce)
    private LeftLabelEditText introduceEdit;

    @ViewInject(id = R.id.btn_commit)
    private Button commitButton;

    /**
     * Read from the launch bundle; when true, a successful save opens the user's resume screen
     * before this screen finishes.
     */
    private boolean hasExistingResume;

    private CallDialog abortDialog;
    private IdentityDialog genderDialog = null;
    /**
     * Starts as Gender.Unknown; its tag is updated when a gender is loaded or picked.
     */
    private DialogItem genderItem;
    private BirthdayPicker birthdayDialog;
    private IdentityDialog educationDialog = null;
    private DialogItem educationItem;
    private IdentityDialog wagesDialog = null;
    private DialogItem wagesItem;

    private MultiChoicePicker jobSelector;
    private MultiChoicePicker workHistorySelector;
    private WorkExperiencePicker workTimeSelector;

    private DistrictListDialog districtDialog;
    /**
     * Stays null until the user picks districts in the dialog, and is set back to null when the
     * city changes; commit copies it into resumeInfo.districts as it is.
     */
    private ArrayList<Integer> selectedDistrictIds;
    /**
     * Holds the name returned by the city chooser.
     */
    protected String cityName;

    /**
     * Shared by showResumeData, the dialog listeners, onActivityResult and commit; fields that the
     * commit step leaves alone keep whatever loading or a listener put there.
     */
    private ResumeInfoBean resumeInfo = new ResumeInfoBean();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getActivityParamBundle();
        // With no bundle the flag stays false, so a save just finishes the screen.
        if(bundle != null) {
            hasExistingResume = bundle.getBoolean("isExistResume");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_resume_update, null);
        // Order matters: injection must fill the fields before initControls uses them, and
        // bindListeners attaches a listener to abortDialog, which initControls creates.
        initViews(view);
        initControls();
        bindListeners();
        return view;
    }

    private void initViews(View view) {
        // Fills every @ViewInject field from the inflated view by id; until this runs those fields
        // are null.
        ViewInjector.inject(this, view);

        // Only the gender, birthday, qualification, city, district and pay rows get the triangle
        // marker.
        genderView.setTriangleVisibility(true);
        birthdayView.setTriangleVisibility(true);
        qualificationsView.setTriangleVisibility(true);
        cityView.setTriangleVisibility(true);
        districtView.setTriangleVisibility(true);
        expectPayView.setTriangleVisibility(true);
    }

    private void refreshUploadHint() {
        if (photoGallery.getItems().size() > 0) {
            uploadHintText.setVisibility(View.GONE);
        } else {
            uploadHintText.setVisibility(View.VISIBLE);
        }
    }

    private void initControls() {
        // When the certification identity equals 1, the name comes from the account, gets a badge
        // drawable and is locked against editing.
        if (UserController.getInstance().getUserInfo().getCertification().getIdentity() == 1) {
            nameEdit.setUnitDrawable(R.drawable.xwc_ic_identity_certificate_sl);
            nameEdit.setUnitVisibility(true);
            nameEdit.setContentText(UserController.getInstance().getUserInfo().getName());
            nameEdit.getContentEditText().setEditable(false);
            nameEdit.getContentEditText().setEnabled(false);
        }

        genderItem = new DialogItem(getActivity().getString(Gender.Unknown.getNameResId()), Gender.Unknown);
        genderDialog = ServiceLocator.getInstance().getDialogFactory().createGenderDialog(getActivity(), genderItem);
        genderDialog.setOnItemClickListener(genderListener);

        birthdayDialog = new BirthdayPicker(getActivity(), birthdayView);

        // 生日可选范围：1949 年至今年，默认显示 1990 年 7 月
        final int BIRTHDAY_MIN_YEAR = 1949;
        // The upper bound follows the device clock, so the newest year offered is the current
        // year.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        birthdayDialog.setMaxYear(currentYear);
        birthdayDialog.setMinYear(BIRTHDAY_MIN_YEAR);
        // Defaults only; showResumeData overrides them with the loaded birthday.
        birthdayDialog.setSelectedYear("1990");
        birthdayDialog.setSelectedMonth("7");

        educationItem = new DialogItem(getActivity().getString(Education.Unknown.getNameResId()), Education.Unknown);
        educationDialog = ServiceLocator.getInstance().getDialogFactory().createEducationDialog(getActivity(), educationItem);
        educationDialog.setOnItemClickListener(educationListener);

        wagesItem = new DialogItem(getActivity().getString(Wages.Unknown.getNameResId()), Wages.Unknown);
        wagesDialog = ServiceLocator.getInstance().getDialogFactory().createWagesDialog(getActivity(), wagesItem);
        wagesDialog.setOnItemClickListener(wagesListener);

        jobSelector = new MultiChoicePicker(getActivity(), jobView);
        // The job picker and the work history picker each accept at most 5 choices.
        jobSelector.setMaxCount(5);

        workHistorySelector = new MultiChoicePicker(getActivity(), workHistoryView);
        workHistorySelector.setMaxCount(5);

        workTimeSelector = new WorkExperiencePicker(getActivity(), workTimeView);

        // Starts on the city manager's current city; a loaded resume city or a city picked in the
        // chooser replaces it.
        districtDialog = ServiceLocator.getInstance().getDialogFactory().createDistrictListDialog(getActivity());
        districtDialog.setCityId(ServiceLocator.getInstance().getCityManager().getCityId());
        districtDialog.setOnDistrictSelectedListener(districtCallback);

        abortDialog = ServiceLocator.getInstance().getDialogFactory().createConfirmDialog(getActivity());
        abortDialog.setMessage(getString(R.string.xwc_abort_edit2));

        // A separate title bar with a right button is built only for the gallery; the fragment's
        // own bar comes from onCreateTitleBar.
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.rightAction = ServiceLocator.getInstance().getTitleBarFactory().createRightButton();

        photoGallery.setTitleBarInfo(titleBar);
        photoGallery.setMaxCount(8);
        photoGallery.setPrivate(true);
        // Only photo selection does anything here: it refreshes the upload hint.
        photoGallery.setPhotoGalleryCallback(new PhotoGalleryBase.PhotoGalleryCallback() {

            @Override
            public void onSelectPhoto() {
                refreshUploadHint();
            }

            @Override
            public void onAllUploaded(List<ImgUploadItemImpl> arg0) {

            }

            @Override
            public void onItemRemoved(ImgUploadItemImpl arg0) {

            }


            @Override
            public void onItemUploadFailed(ImgUploadItemImpl arg0) {

            }

            @Override
            public void onItemUploaded(ImgUploadItemImpl arg0) {

            }
        });

        // The name accepts at most 15 characters and the introduction at most 300.
        nameEdit.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        introduceEdit.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});

        // Shows the current city until the loaded resume or the city chooser replaces it.
        cityView.setContentText(ServiceLocator.getInstance().getCityManager().getCityName());
    }

    private void bindListeners() {
        genderView.setOnClickListener(this);
        qualificationsView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        districtView.setOnClickListener(this);
        expectPayView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        abortDialog.setDialogClickListener(new DialogClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button closes the screen; any other button just dismisses the
                // dialog and editing goes on.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        getActivity().finish();
                        break;
                }
            }
        });
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(R.string.xwc_resume_update);
        return titleBar;
    }

    @Override
    protected void onRegisterControllerActions() {
        // Registers both resume actions so that their replies reach the two updateViewWith methods
        // below.
        super.registerControllerAction(ResumeController.getInstance(), 
                com.xw.customer.constants.ActionType.Resume_Get, 
                com.xw.customer.constants.ActionType.Resume_Set);
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object extralData) {
        // Requests the resume with type 2; both reply handlers act only when the bundle's KEY_TYPE
        // is 2, so replies to other request types are ignored here.
        ResumeController.getInstance().getResume(2);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, ActionType actionType, ResponseData data, Bundle currentData) {
        if (com.xw.customer.constants.ActionType.Resume_Get.equals(actionType)) {  //获取个人简历成功
            if(currentData.getInt(BundleKeys.KEY_TYPE) == 2) {
                showNormalView();
                // The reply data for this action is cast to ResumeViewData.
                showResumeData((ResumeViewData) data);
            }

        } else if (com.xw.customer.constants.ActionType.Resume_Set.equals(actionType)) {  //简历修改成功
            // Closes the loading dialog opened by the commit step.
            hideLoadingDialog();

            String hint = getString(R.string.xwc_resume_update_success_hint2);

            showToast(hint);
            
            // RESUME_UPDATED is passed as the result code for the calling screen.
            getActivity().setResult(RequestCodes.RESUME_UPDATED);
            if(hasExistingResume) {
                ResumeController.getInstance().openMyResume(getActivity());
            }

            getActivity().finish();

        } 
    }

    @Override
    public void updateViewWithFailData(RequestAction action, ActionType actionType, ErrorInfo errorInfo, Bundle currentData) {
        if (com.xw.customer.constants.ActionType.Resume_Get.equals(actionType)) {    //获取个人简历失败
            if(currentData.getInt(BundleKeys.KEY_TYPE) == 2) {
                // On a load failure the normal view is still shown, so the user can fill the empty
                // form.
                showNormalView();
            }

        } else if (com.xw.customer.constants.ActionType.Resume_Set.equals(actionType)) {  //修改失败
            // Closes the loading dialog from the commit step and shows the error; the form keeps
            // what the user entered, so they can submit again.
            hideLoadingDialog();
            showToast(errorInfo);

        } 
    }

    /**
     * Copies the resume into the shared bean first, so any field the user never touches is sent
     * back unchanged on commit.
     */
    private void showResumeData(ResumeViewData resume) {
        resumeInfo.fillDataWithViewData(resume);
        photoGallery.addUploadedItems(resume.getPhotos());
        nameEdit.setContentText(resume.realName);
        // A gender of 0 means none is stored, so the row stays empty; the commit check then asks
        // the user to choose one.
        genderView.setContentText(resume.gender == 0 ? "" : Gender.getName(getActivity(), resume.gender));
        genderItem.tag = Gender.fromValue(resume.gender);
        // Shown as year-month, e.g. 1990 and 7 give "1990-7"; a year of 0 leaves the row empty,
        // and commit tests this text.
        birthdayView.setContentText(resume.birthdayYear == 0 ? "" : resume.birthdayYear + "-" + resume.birthdayMonth);
        birthdayDialog.setSelectedYear(resume.birthdayYear + "");
        birthdayDialog.setSelectedMonth(resume.birthdayMonth + "");
        qualificationsView.setContentText(resume.education == 0 ? "" : Education.getName(getActivity(), resume.education));
        // Work experience and wages use -1 for "not set", while gender, education, birthday year
        // and city use 0.
        workTimeView.setContentText(resume.workExperience == -1 ? "" : WorkExperience.getName(getActivity(), resume.workExperience));
        workHistoryView.setContentText(resume.getWorkHistoryText());
        workHistorySelector.setSelectedIds(resume.workHistory);
        jobView.setContentText(resume.getPositionsText());
        jobSelector.setSelectedIds(resume.positions);
        cityView.setContentText(resume.cityId == 0 ? "" : resume.getCityName());
        // With no stored city the district dialog keeps the city it already had.
        if (resume.cityId != 0) {
            districtDialog.setCityId(resume.cityId);
        }
        districtView.setContentText(resume.getDistrictsText());
        districtDialog.setSelectedDistricts(resume.getDistrictList());
        expectPayView.setContentText(resume.wages == -1 ? "" : Wages.getName(getActivity(), resume.wages));
        introduceEdit.setContentText(resume.introduction);
    }    

    /**
     * Turns the picked districts into the id list for commit and a space-separated row text, e.g.
     * two districts named A and B give "A B", and trim drops the trailing space.
     */
    private void showDistricts(List<District> districts) {
        StringBuilder districtBuilder = new StringBuilder();
        ArrayList<Integer> districtIds = new ArrayList<Integer>();
        for (int i = 0, len = districts.size(); i < len; i++) {
            districtIds.add(districts.get(i).getId());
            districtBuilder.append(districts.get(i).getName());
            districtBuilder.append(" ");
        }
        // Replaces the old id list instead of adding to it.
        selectedDistrictIds = districtIds;
        districtView.setContentText(districtBuilder.toString().trim());
    }

    @Override
    public void onClick(View view) {
        if (view == genderView) {
            genderDialog.show();
        } else if (view == qualificationsView) {
            educationDialog.show();
        } else if (view == expectPayView) {
            wagesDialog.show();
        } else if (view == cityView) {
            // The chosen city comes back through onActivityResult with REQUEST_CODE_CHOOSE_CITY.
            UserController.getInstance().selectCity(this, ExtraKeys.REQUEST_CODE_CHOOSE_CITY);
        } else if (view == districtView) {
            districtDialog.show();
        } else if (view == commitButton) {
            // Checks run in the order name, gender, birthday; the first empty one shows a hint and
            // stops the commit. They test the row text, not the bean.
            if (TextUtils.isEmpty(nameEdit.getContent())) {
                showToast(getString(R.string.xwc_resume_input_name_hint));
            } else if (TextUtils.isEmpty(genderView.getContent())) {
                showToast(getString(R.string.xwc_resume_choose_gender_hint));
            } else if (TextUtils.isEmpty(birthdayView.getContent())) {
                showToast(getString(R.string.xwc_resume_choose_birthday_hint));
            } else {
                // Hidden again by the Resume_Set success or failure handler.
                showLoadingDialog();

                //提交

                resumeInfo.mobile = UserController.getInstance().getUserInfo().getAccount();

                resumeInfo.districts = selectedDistrictIds;

                resumeInfo.realName = nameEdit.getContent().trim();
                // Read from the picker, which holds the 1990/7 default, the loaded birthday or the
                // user's pick.
                resumeInfo.birthdayYear = birthdayDialog.getYear();
                resumeInfo.birthdayMonth = birthdayDialog.getMonth();
                
                //工作年限
                WorkExperience workTime = workTimeSelector.getSelected();
                
                // With no choice in the picker, the loaded work experience stays in the bean.
                if(workTime != null) {
                    resumeInfo.workExperience = workTime.getValue();
                }

                resumeInfo.introduction = introduceEdit.getContent();

                //图片处理
                ArrayList<PhotoParam> photoParams = new ArrayList<PhotoParam>();
                // Only items with both a file id and a URL are sent; e.g. three photos with one
                // still lacking a file id give two entries.
                if (photoGallery.getItems().size() > 0) {
                    int size = photoGallery.getItems().size();

                    for (int i = 0; i < size; i++) {

                        ImgUploadItemImpl item = photoGallery
                                .getItems().get(i);
                        if(item != null 
                                && !TextUtils.isEmpty(item.getFileId())
                                && !TextUtils.isEmpty(item.getUrl())) {
                            PhotoParam param = new PhotoParam(
                                    Integer.parseInt(item.getFileId()),
                                    item.getUrl());
                            photoParams.add(param);
                        }
                    }
                }
                resumeInfo.photos = photoParams;

                //职位处理
                int[] jobSelectedIds = jobSelector.getSelectedIds();
                // A null or empty selection leaves the loaded positions in the bean; otherwise
                // e.g. ids {3, 7} become the list [3, 7].
                if (jobSelectedIds != null && jobSelectedIds.length != 0) {
                    ArrayList<Integer> jobIdList = new ArrayList<Integer>();
                    for (int jobSelectedId : jobSelectedIds) {
                        jobIdList.add(jobSelectedId);
                    }
                    resumeInfo.positions = jobIdList;
                }
                
                //工作经历处理
                int[] workHistorySelectedIds = workHistorySelector.getSelectedIds();
                // Same rule as positions: nothing selected keeps the loaded work history.
                if (workHistorySelectedIds != null && workHistorySelectedIds.length != 0) {
                    ArrayList<Integer> workHistoryList = new ArrayList<Integer>();
                    for (int workHistorySelectedId : workHistorySelectedIds) {
                        workHistoryList.add(workHistorySelectedId);
                    }

                    resumeInfo.workHistory = workHistoryList;
                }

                // The reply comes back as Resume_Set in the handlers above.
                ResumeController.getInstance().updateResume(resumeInfo.toJSONObject());
                
            }
        } 
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed; the screen closes only through the confirm dialog's positive
        // button.
        abortDialog.show();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == ExtraKeys.REQUEST_CODE_CHOOSE_CITY) {
            // A null intent leaves the city and districts as they were; a missing city_id reads as
            // 0.
            if(intent != null) {
                int cityId = intent.getIntExtra("city_id", 0);
                String cityName = intent.getStringExtra("city_name");
                
                // A new city makes the old districts invalid, so the list, the ids, the dialog
                // selection and the row text are all cleared, and the dialog switches to the new
                // city.
                resumeInfo.cityId = cityId;
                this.cityName = cityName;
                cityView.setContentText(cityName);
                districts.clear();
                selectedDistrictIds = null;
                districtDialog.setCityId(resumeInfo.cityId);
                districtDialog.setSelectedDistricts(districts);
                districtView.setContentText("");
            }
        } 
    }

    /**
     * Stores the picked Gender in genderItem and its numeric value in the bean, then shows its
     * name.
     */
    private OnDialogItemClickListener genderListener = new OnDialogItemClickListener() {
        @Override
        public void onItemClick(DialogInterface dialog, int which, long id,
                DialogItem item) {
            Gender gender = (Gender) item.tag;
            genderItem.tag = gender;
            resumeInfo.gender = gender.getValue();
            genderView.setContentText(getString(gender.getNameResId()));
        }
    };

    private OnDialogItemClickListener educationListener = new OnDialogItemClickListener() {
        @Override
        public void onItemClick(DialogInterface dialog, int which, long id,
                DialogItem item) {
            Education education = (Education) item.tag;
            // Stores the numeric value of the chosen education level in the bean and shows its
            // name.
            resumeInfo.education = education.getValue();
            qualificationsView.setContentText(getString(education.getNameResId()));
        }
    };

    private OnDialogItemClickListener wagesListener = new OnDialogItemClickListener() {
        @Override
        public void onItemClick(DialogInterface dialog, int which, long id,
                DialogItem item) {
            Wages wages = (Wages) item.tag;
            // Wages are stored by getCode, not getValue as gender and education are.
            resumeInfo.wages = wages.getCode();
            expectPayView.setContentText(getString(wages.getNameResId()));
        }
    };

    /**
     * Last non-empty district selection from the dialog; it is handed back to the dialog and
     * cleared when the city changes.
     */
    private ArrayList<District> districts = new ArrayList<District>();
    private DistrictListDialog.OnDistrictSelectedListener districtCallback = new DistrictListDialog.OnDistrictSelectedListener() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onDistrictsSelected(List<District> selDistricts) {
            // A null or empty selection is ignored, so the earlier districts and ids stay in
            // place.
            if (selDistricts != null && !selDistricts.isEmpty()) {
                districts = (ArrayList<District>) selDistricts;
                showDistricts(selDistricts);
            }
        }
    };

}
