/*
 * Collects a face-to-face interview record (photos, interview mode, time, store name, interviewee
 * and remark text) and submits it when the title bar's right button is tapped. Values from the
 * launching intent, or from saved state, set summaryInfo, interviewType and leagueId. Type 10
 * hides the store-name row and sends a league remark through LeagueRemarkController. Any other
 * type sends interview notes for the opportunity through InvitationController. Choosing the
 * personnel entry opens a separate picker, and its result arrives in onActivityResult to fill
 * talkerId, personName and personMobile; a success callback for either submission sets RESULT_OK
 * and closes the activity, while back is intercepted by a confirm dialog.
 */
package com.xw.customer.view.opportunity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.constant.InterviewModeType;
import com.xw.common.constant.InterviewPersonType;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.SwitchItemView;
import com.xw.base.ui.titlebar.TitleBar;
import com.xw.common.widget.dialog.TimeDialog;
import com.xw.common.widget.dialog.IdentityDialog;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.common.widget.DialogItem;
import com.xw.common.widget.photochooser.PhotoGalleryBase;
import com.xw.common.widget.photochooser.PhotoGalleryHorizontalMulti;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.UserController;
import com.xw.customer.controller.InvitationController;
import com.xw.customer.controller.LeagueRemarkController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.opportunity.OpportunitySummaryInfoViewData;
import com.xw.fwcore.model.RemarkData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 面谈纪要
 *
 */
public class InterviewNotesFragment extends BaseViewFragment implements View.OnClickListener {

    @ViewInject(id = R.id.photo_interview_notes)
    private PhotoGalleryHorizontalMulti photoGallery;

    @ViewInject(id = R.id.tv_interview_notes_mode)
    private LeftLabelTextView modeView;

    @ViewInject(id = R.id.tv_interview_notes_time)
    private LeftLabelTextView timeView;

    @ViewInject(id = R.id.et_interview_notes_name)
    private LeftLabelEditText storeNameEdit;

    @ViewInject(id = R.id.xw_interview_notes_sync_mode)
    private SwitchItemView syncModeSwitch;

    @ViewInject(id = R.id.tv_interview_notes_person)
    private LeftLabelTextView personView;

    @ViewInject(id = R.id.et_interview_notes_remark)
    private EditText remarkEdit;

    @ViewInject(id = R.id.tv_interview_notes_remark_number)
    private TextView remarkCountView;

    @ViewInject(id = R.id.tv_upload_photo)
    private TextView uploadPhotoView;

    /**
     * Both pickers are built on their first click in onClick and then reused, so a later show
     * keeps the earlier dialog's state.
     */
    private IdentityDialog modeDialog, personDialog;
    private TimeDialog datePicker;
    private OpportunitySummaryInfoViewData summaryInfo;
    private CallDialog exitDialog;
    /**
     * talkerId is filled only by the person picker result. interviewType chooses between the
     * league path (10) and the opportunity path. leagueId is sent only on the league path.
     */
    private int talkerId, interviewType, leagueId;


    /**
     * These stay empty until the person picker returns, so submitting with a non-"我" person that
     * was not picked from the list sends empty name and mobile.
     */
    private String personName = "", personMobile = "";


    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.xwc_frag_interview_notes, null);
        // Must run before initViews, because initViews branches on interviewType and summaryInfo.
        readArguments(savedInstanceState);
        // Injection happens inside initViews, so the views exist before bindListeners attaches
        // listeners to them.
        initViews(layoutView);
        bindListeners();
        return layoutView;
    }

    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(BusinessController.getInstance(), ActionType.Opportunity_Update2);
        super.registerControllerAction(InvitationController.getInstance(), ActionType.Interview_Notes_Add);
        super.registerControllerAction(LeagueRemarkController.getInstance(), ActionType.League_Remark_Create);
    }

    @Override
    public void onViewCreatedComplete(View layoutView, Bundle savedInstanceState, Object viewData) {
        // The form needs no data load, so the normal view is shown at once.
        showNormalView();
    }

    @Override
    public void updateViewWithSuccessData(RequestAction actionId, com.xw.fwcore.interfaces.ActionType subActionId, ResponseData responseData, Bundle supplementParam) {
        super.hideLoadingDialog();
        if (ActionType.Interview_Notes_Add.matches(subActionId)) {
            if (responseData != null && responseData instanceof RemarkData) {
                // A value of 0 or less only changes the toast. Both outcomes still set RESULT_OK
                // and close the screen.
                if (((RemarkData) responseData).getValue() > 0)
                    showToast(R.string.xwc_business_publish_succeed);
                else
                    showToast(R.string.xwc_business_publish_error);

                getActivity().setResult(Activity.RESULT_OK);
                finishActivity();
            }
        } else if (ActionType.Opportunity_Update2.matches(subActionId)) {


        } else if (ActionType.League_Remark_Create.matches(subActionId)) {
            showToast(R.string.xwc_business_publish_succeed);
            getActivity().setResult(Activity.RESULT_OK);
            finishActivity();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction actionId, com.xw.fwcore.interfaces.ActionType subActionId, ErrorInfo errorInfo, Bundle supplementParam) {
        super.hideLoadingDialog();
        // Any failure of a registered action keeps the form open with its inputs, so the user can
        // tap confirm again.
        showToast(errorInfo);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBarData = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xwc_resource_confirm);
        titleBarData.setTitle(R.string.xwc_interview_notes_remark);
        return titleBarData;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int actionId) {
        boolean handle = false;
        // Checks run in this order, and the first one that fails shows its toast and stops. The
        // click is reported as handled even when validation fails.
        if (TitleBarAction.RIGHT_BUTTON == actionId) {
            if (photoGallery.getItems().size() <= 0) {
                showToast(R.string.xwc_interview_select_img);
            } else if ("".equals(modeView.getContent())) {
                showToast(R.string.xwc_interview_select_method);
            } else if ("".equals(timeView.getContent())) {
                showToast(R.string.xwc_interview_select_time);
            } else if ((interviewType == 10) ? false : ("".equals(storeNameEdit.getContent()) && getString(R.string.xwc_interview_please_write).equals(storeNameEdit.getContentEditText().getHint()
                    .toString()))) {
                showToast(R.string.xwc_interview_select_store_name);
            } else if ("".equals(personView.getContent())) {
                showToast(R.string.xwc_interview_select_personnel);
            } else if ("".equals(remarkEdit.getText().toString())) {
                showToast(R.string.xwc_interview_selett_remark);
            } else {
                if (interviewType == 10) {
                    submitLeagueRemark();
                } else {
                    submitInterviewNotes();
                }
            }
            handle = true;
        }
        return handle;
    }

    private void submitInterviewNotes() {
        // Only the numeric file ids are sent; gallery items whose file id is null are skipped.
        List<ImgUploadItemImpl> photoList = photoGallery.getItems();
        JSONArray photoIds = new JSONArray();
        if (photoList != null && photoList.size() > 0) {
            for (int i = 0; i < photoList.size(); i++) {
                if (photoList.get(i).getFileId() != null) {
                    photoIds.put(Integer.valueOf(photoList.get(i).getFileId()));
                }
            }
        }
        JSONObject interviewData = new JSONObject();
        // If a put or the date parse throws, the keys after it are left out and the request is
        // still sent.
        try {
            interviewData.put("way", InvitationController.getInstance().getWayCode(modeView.getContent()));
            interviewData.put("time", DateUtils.parseDate(timeView.getContent(), "yyyy-MM-dd HH:mm"));
            interviewData.put("shopName", storeNameEdit.getContent());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String name, mobile;

        // The "我" entry stands for the signed-in user, so name and account come from
        // UserController instead of the picker fields.
        if ("我".equals(personView.getContent())) {
            name = UserController.getInstance().getUserInfo().getName();
            mobile = UserController.getInstance().getUserInfo().getAccount() + "";
        } else {
            name = personName;
            mobile = personMobile;
        }

        // The interviewee is carried inside the note text as a prefix rather than as separate
        // fields.
        String text = "面谈人员：" + name + " " + mobile + " " + remarkEdit.getText().toString();
        // summaryInfo comes only from the arguments and must be non-null here.
        InvitationController.getInstance().addInterviewNotes(summaryInfo.getOpportunityId(), 1, 2, text, photoIds, interviewData);
    }

    private void submitLeagueRemark() {
        List<ImgUploadItemImpl> photoList = photoGallery.getItems();
        // Unlike the notes path, each photo is sent as an object holding both its id and its url.
        JSONArray photoIds = new JSONArray();
        if (photoList != null && photoList.size() > 0) {
            for (int i = 0; i < photoList.size(); i++) {
                if (photoList.get(i).getFileId() != null) {
                    JSONObject photo = new JSONObject();
                    try {
                        photo.put("photoId", Integer.valueOf(photoList.get(i).getFileId()));
                        photo.put("imageUrl", photoList.get(i).getUrl());
                        photoIds.put(photo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        JSONObject params = new JSONObject();
        String name, mobile;
        // This local shadows the field: it gets the signed-in user's id for "我", otherwise the
        // picker's id, which is 0 if the picker returned none.
        int talkerId;
        try {
            params.put("leagueId", leagueId);
            params.put("photoes", photoIds);
            params.put("way", InvitationController.getInstance().getWayCode(modeView.getContent()));
            params.put("type", 2);
            params.put("chatTime", DateUtils.parseDate(timeView.getContent(), "yyyy-MM-dd HH:mm"));
            if ("我".equals(personView.getContent())) {
                name = UserController.getInstance().getUserInfo().getName();
                mobile = UserController.getInstance().getUserInfo().getAccount() + "";
                talkerId = UserController.getInstance().getUserInfo().getUserId();
            } else {
                name = personName;
                mobile = personMobile;
                talkerId = this.talkerId;
            }
            params.put("fackeTakerMobile", mobile);

            params.put("faceTalkerName", name);
            params.put("faceTalker", talkerId);
            params.put("text", remarkEdit.getText().toString());
            params.put("isSystem", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The success callback for League_Remark_Create closes the screen.
        LeagueRemarkController.getInstance().createRemark(params, 0);
    }

    private void initViews(View layoutView) {
        ViewInjector.inject(this, layoutView);

        TitleBar titleBar = getActivityTitleBar();
        // Enables the right button that onTitleBarNavigationButtonClick treats as submit.
        if (titleBar != null)
            titleBar.getRightButton().setEnabled(true);

        modeView.setTriangleVisibility(true);
        timeView.setTriangleVisibility(true);
        personView.setTriangleVisibility(true);

        // Gives the photo gallery its own title bar with a back button, separate from this
        // screen's bar.
        TitleBar2 titleBarData = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBarData.leftAction = ServiceLocator.getInstance().getTitleBarFactory().createBackButton();
        photoGallery.setTitleBarInfo(titleBarData);
        // At most 8 photos can be added.
        photoGallery.setMaxCount(8);
        photoGallery.setPrivate(true);

        if (interviewType != 10) {
            storeNameEdit.getContentEditText().setSingleLine();
            storeNameEdit.setMaxLength(20);

            // The sync switch starts on; it is only visible for TransferShop opportunities.
            syncModeSwitch.getSwitchButton().setChecked(true);

            if (summaryInfo != null) {

                // For TransferShop the "please write" hint makes the store name mandatory at
                // submit; any other plugin gets the optional hint.
                if (PluginType.TransferShop.getValue().equals(summaryInfo.getPluginId())) {
                    syncModeSwitch.setVisibility(View.VISIBLE);
                    storeNameEdit.setHint(getString(R.string.xwc_interview_please_write));
                } else {
                    storeNameEdit.setHint(getString(R.string.xwc_optional));
                    syncModeSwitch.setVisibility(View.GONE);
                }

                // Pre-fills the store name from the opportunity, so the field is not empty on open
                // when a shop name exists.
                storeNameEdit.setContentText(summaryInfo.getContent().getShopName());
            }
        } else {
            storeNameEdit.setVisibility(View.GONE);
            syncModeSwitch.setVisibility(View.GONE);
        }


    }

    /**
     * Values from saved state, when present, replace those from the intent bundle.
     */
    private void readArguments(Bundle savedInstanceState) {
        if (getActivityIntent() != null) {
            Bundle bundle = getActivityIntent().getBundleExtra(ExtraKeys.BUNDLE);
            if (bundle != null) {
                summaryInfo = (OpportunitySummaryInfoViewData) bundle.getSerializable("opportunity_summaryInfo_viewData");
                interviewType = bundle.getInt(BundleKeys.TYPE);
                leagueId = bundle.getInt("leagueId");
            }
        }


        // Saved state overrides the intent values only when it holds the TYPE key. Otherwise the
        // intent values stay.
        if (savedInstanceState != null && savedInstanceState.containsKey(BundleKeys.TYPE)) {
            summaryInfo = (OpportunitySummaryInfoViewData) savedInstanceState.getSerializable("opportunity_summaryInfo_viewData");
            interviewType = savedInstanceState.getInt(BundleKeys.TYPE);
            leagueId = savedInstanceState.getInt("leagueId");
        }
    }

    private void bindListeners() {
        modeView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        personView.setOnClickListener(this);

        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                // This is only a counter, and no limit is set here; for example, 15 characters
                // show "15/260".
                InterviewNotesFragment.this.remarkCountView.setText(text == null ? "0/260" : text.length() + "/260");
            }
        });

        // Every add, upload, failure or removal refreshes the hint, so it shows only while the
        // gallery is empty.
        photoGallery.setPhotoGalleryCallback(new PhotoGalleryBase.PhotoGalleryCallback() {

            @Override
            public void onAllUploaded(List<ImgUploadItemImpl> photoItems) {

            }

            @Override
            public void onItemUploaded(ImgUploadItemImpl photoItem) {
                refreshPhotoHint();
            }

            @Override
            public void onItemRemoved(ImgUploadItemImpl photoItem) {
                refreshPhotoHint();
            }

            @Override
            public void onItemUploadFailed(ImgUploadItemImpl photoItem) {
                refreshPhotoHint();
            }

            @Override
            public void onSelectPhoto() {
                refreshPhotoHint();
            }
        });

    }

    private void initDatePicker() {
        // The dialog starts on today's date and the current time minus one minute.
        datePicker = ServiceLocator.getInstance().getDialogFactory().createTimeDialog(getActivity());
        datePicker.setYear(Calendar.getInstance().get(Calendar.YEAR));
        // The year can go back at most 12 years from the current one.
        datePicker.setMinYear(Calendar.getInstance().get(Calendar.YEAR) - 12);
        // Calendar.MONTH is zero-based, so 1 is added to get 1 to 12.
        datePicker.setMonth(Calendar.getInstance().get(Calendar.MONTH) + 1);
        datePicker.setDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

		/*提前一分钟的效果（ep:19:41提前为19:40）*/
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        // At minute 0 the time wraps to the previous hour: for example, 08:00 becomes 07:59.
        if (minute > 0) {
            datePicker.setHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
            datePicker.setMinute(minute - 1);
        } else {
            datePicker.setHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) - 1);
            datePicker.setMinute(59);
        }


        datePicker.setTimeListener(new TimeDialog.TimeListener() {

            @Override
            public void onTimeSelected(String year, String month,
                          String day, String hour,
                          String min) {
                // Builds "year-month-day hour:min", the form both submit methods parse with the
                // pattern yyyy-MM-dd HH:mm.
                timeView.setContentText(year + "-"
                        + month + "-"
                        + day + " "
                        + hour + ":"
                        + min);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void refreshPhotoHint() {
        // The upload prompt is shown only while no photo is present.
        if (photoGallery.getItems().size() > 0) {
            uploadPhotoView.setVisibility(View.GONE);
        } else {
            uploadPhotoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the person picker result is handled. A cancel or null data keeps the previous
        // selection.
        if (requestCode == ExtraKeys.REQUEST_CODE_PERSON_SELECT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A result without an ID gives 0, which becomes faceTalker on the league path.
                talkerId = data.getIntExtra("ID", 0);
                personName = data.getStringExtra(ExtraKeys.EXTRA_NAME);
                personMobile = data.getStringExtra(ExtraKeys.EXTRA_MOBILE);
                personView.setContentText(personName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_interview_notes_mode:
                if (modeDialog == null) {
                    modeDialog = ServiceLocator.getInstance().getDialogFactory().createModeDialog((Context) getActivity(), (InterviewModeType) null);
                    modeDialog.setOnItemClickListener(new OnDialogItemClickListener() {

                        @Override
                        public void onItemClick(DialogInterface dialog, int arg1, long arg2, DialogItem item) {
                            // Shows the mode's localized name. getWayCode later turns that text
                            // back into the code sent to the server.
                            InterviewModeType type = (InterviewModeType) item.tag;
                            modeView.setContentText(getString(type.getNameRes()));
                        }
                    });
                }

                modeDialog.show();
                break;
            case R.id.tv_interview_notes_time:
                if (datePicker == null) {
                    initDatePicker();
                }
                datePicker.show();
                break;
            case R.id.tv_interview_notes_person:
                if (personDialog == null) {
                    personDialog = ServiceLocator.getInstance().getDialogFactory().createPersonDialog((Context) getActivity(), (InterviewPersonType) null);
                    personDialog.setOnItemClickListener(new OnDialogItemClickListener() {

                        @Override
                        public void onItemClick(DialogInterface dialog, int arg1, long arg2, DialogItem item) {
                            InterviewPersonType type = (InterviewPersonType) item.tag;
                            // Only the personnel entry opens the employee picker. Any other entry
                            // writes its own name, which is compared to "我" at submit time.
                            if (type.getId() == InterviewPersonType.Personnel.getId()) {
                                InvitationController.getInstance().startPersonSelect(InterviewNotesFragment.this, ExtraKeys.REQUEST_CODE_PERSON_SELECT);
                            } else {
                                personView.setContentText(getString(type.getNameRes()));
                            }
                        }
                    });
                }

                personDialog.show();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Built once on the first back press and reused for later presses.
        if (exitDialog == null) {
            exitDialog = ServiceLocator.getInstance().getDialogFactory().createConfirmDialog(getActivity());
            exitDialog.setMessage(getResources().getString(R.string.xwc_interview_sure_back));
            exitDialog.setButtonTexts(R.string.xwc_cancel, R.string.xwc_resource_confirm);
            exitDialog.getPositiveButton().setTextColor(getResources().getColor(R.color.xwc_dialog_negative));
            exitDialog.getNegativeButton().setTextColor(getResources().getColor(R.color.xw_textcolorThird));
            exitDialog.setDialogClickListener(new DialogClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the negative button's click dismisses and closes the activity; other
                    // buttons get no handling here.
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            exitDialog.dismiss();
                            finishActivity();
                            break;
                    }
                }
            });
        }

        exitDialog.show();
        // Always returns true, so back never closes the screen without going through the dialog.
        return true;
    }

}
