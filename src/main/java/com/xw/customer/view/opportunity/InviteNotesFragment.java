/*
 * Collects an invitation note (photos, invite mode, contact mode, time, bus line, address and
 * remark text), checks it when the title-bar confirm button is tapped and sends it through one of
 * two controllers. The Fragment reads its arguments from the activity's intent bundle, and a
 * saved-state bundle overrides them. inviteType then decides which fields are shown, which mode
 * dialog is used and which request is sent: 10 creates a league remark, any other value adds
 * interview notes to an opportunity. Successful interview notes can also trigger an opportunity
 * address update. addressDetail is filled from the arguments, replaced by the address picker
 * result and read again when the form is submitted.
 */
package com.xw.customer.view.opportunity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.component.district.District;
import com.xw.base.component.district.DistrictCollections;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.bean.PhotoInfo;
import com.xw.common.bean.business.opportunity.OpportunityUpdateRequest;
import com.xw.common.bean.publish.TransferAddressDetailBean;
import com.xw.common.bean.recruitment.Photo;
import com.xw.common.constant.ContactModeType;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.InviteJoinModeType;
import com.xw.common.constant.InviteModeType;
import com.xw.common.constant.PluginType;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.DialogItem;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.SwitchItemView;
import com.xw.base.ui.titlebar.TitleBar;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.dialog.IdentityDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.common.widget.dialog.TimeDialog;
import com.xw.common.widget.photochooser.PhotoGalleryBase;
import com.xw.common.widget.photochooser.PhotoGalleryHorizontalMulti;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.controller.AddressPickerController;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.InvitationController;
import com.xw.customer.controller.LeagueRemarkController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.opportunity.OpportunitySummaryInfoViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.RemarkData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀约备注
 */
public class InviteNotesFragment extends BaseViewFragment implements View.OnClickListener {

    /**
     * Holds at most 8 photos. Its item count drives both the first validation check and the
     * visibility of the upload hint; items whose fileId is null are skipped when the request body
     * is built.
     */
    @ViewInject(id = R.id.photo_invite_notes)
    private PhotoGalleryHorizontalMulti photoGallery;

    @ViewInject(id = R.id.tv_invite_notes_mode)
    private LeftLabelTextView inviteModeView;

    @ViewInject(id = R.id.tv_invite_contact_mode)
    private LeftLabelTextView contactModeView;

    @ViewInject(id = R.id.tv_invite_notes_time)
    private LeftLabelTextView timeView;

    /**
     * Bus line input, hidden when inviteType is 10; its hint text decides whether it is required.
     */
    @ViewInject(id = R.id.et_invite_notes_bus)
    private LeftLabelEditText busLineEdit;

    @ViewInject(id = R.id.tv_invite_notes_address)
    private LeftLabelTextView addressView;

    /**
     * Checked by default on the non-10 path; it is only read after interview notes succeed, to
     * decide whether the opportunity address is also updated.
     */
    @ViewInject(id = R.id.xw_invite_notes_sync_address)
    private SwitchItemView syncAddressSwitch;

    @ViewInject(id = R.id.et_invite_notes_remark)
    private EditText remarkEdit;

    /**
     * Shows the remark length as "n/260"; it only counts and does not limit the text.
     */
    @ViewInject(id = R.id.tv_invite_notes_remark_number)
    private TextView remarkCountView;

    @ViewInject(id = R.id.tv_upload_photo)
    private TextView uploadPhotoHint;

    /**
     * Each dialog is created lazily on the first tap of its field and reused after that.
     */
    private TimeDialog timeDialog;
    private IdentityDialog inviteModeDialog, contactModeDialog;
    private CallDialog backConfirmDialog;

    private OpportunitySummaryInfoViewData opportunitySummaryInfo;
    /**
     * Final and mutated in place, so parseArguments, onActivityResult and the address picker all
     * share one instance; its ids and coordinates feed both submit paths and the address update.
     */
    private final TransferAddressDetailBean addressDetail = new TransferAddressDetailBean();
    /**
     * Initial address text built as area name + district name + street address; it stays empty
     * when the district collection lacks an area or a district.
     */
    private String addressText = "";
    /**
     * The value 10 selects the league remark path everywhere in this class; any other value
     * selects the opportunity interview-notes path.
     */
    private int inviteType;
    private int leagueId;
    /**
     * Ids passed to the mode dialog to choose its entries; the invite mode is only required when
     * this list has entries.
     */
    private ArrayList<Integer> inviteModeIds = new ArrayList<Integer>();

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // parseArguments must run before initView, because initView reads inviteType,
        // opportunitySummaryInfo and addressText; bindListeners runs after initView, because the
        // injected views are null until then.
        View view = inflater.inflate(R.layout.xwc_frag_invite_notes, null);
        parseArguments(savedInstanceState);
        initView(view);
        bindListeners();
        return view;
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object viewData) {
        // Nothing is loaded from the network first, so the form is shown immediately.
        showNormalView();
    }

    @Override
    protected void onRegisterControllerActions() {
        // Registering these three actions routes their responses to updateViewWithSuccessData and
        // updateViewWithFailData.
        super.registerControllerAction(BusinessController.getInstance(), ActionType.Opportunity_Update2);
        super.registerControllerAction(InvitationController.getInstance(), ActionType.Interview_Notes_Add);
        super.registerControllerAction(LeagueRemarkController.getInstance(), ActionType.League_Remark_Create);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType action, ResponseData viewData, Bundle data) {
        // A RemarkData value above 0 counts as created: the optional address update is sent and a
        // success toast shown. Otherwise an error toast is shown. In both cases the activity
        // finishes with RESULT_OK.
        if (ActionType.Interview_Notes_Add.matches(action)) {
            if (null != viewData && viewData instanceof RemarkData) {
                if (((RemarkData) viewData).getValue() > 0) {
                    updateOpportunityAddress();
                    showToast(R.string.xwc_business_publish_succeed);
                } else {
                    showToast(R.string.xwc_business_publish_error);
                }
                this.getActivity().setResult(Activity.RESULT_OK);
                finishActivity();
            }
        } else if (ActionType.Opportunity_Update2.matches(action)) {

        } else if (ActionType.League_Remark_Create.matches(action)) {
            // A league remark success always finishes with RESULT_OK; it has no follow-up request.
            showToast(R.string.xwc_business_publish_succeed);
            this.getActivity().setResult(Activity.RESULT_OK);
            finishActivity();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType action, ErrorInfo error, Bundle data) {
        // Any of the three registered actions can fail here; the form stays open so the user can
        // retry.
        super.hideLoadingDialog();
        showToast(error);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        // The right button shows the confirm label; its click is handled in
        // onTitleBarNavigationButtonClick.
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xwc_resource_confirm);
        titleBar.setTitle(R.string.xwc_invite_notes_remark);
        return titleBar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int actionType) {
        // Returning true consumes the confirm click. Other actions return false and are left to
        // the base class.
        boolean result = false;
        if (TitleBarAction.RIGHT_BUTTON == actionType) {
                result = true;
                // Checks run in order, and the first failing one shows its toast and stops the
                // submit: photos, mode (only when inviteModeIds has entries), contact, time, bus
                // line, address, remark.
                if (photoGallery.getItems().size()<=0) {
                    showToast(R.string.xwc_invite_select_img);
                } else if ("".equals(inviteModeView.getContent()) && inviteModeIds.size() > 0) {
                    showToast(R.string.xwc_invite_select_mothod);
                } else if ("".equals(contactModeView.getContent())) {
                    showToast(R.string.xwc_invite_select_contact);
                } else if ("".equals(timeView.getContent())) {
                    showToast(R.string.xwc_invite_select_time);
                } else if (inviteType != 10 && "".equals(busLineEdit.getContent()) && this.getString(R.string.xwc_interview_please_write).equals(busLineEdit.getContentEditText().getHint().toString())) {
                    showToast(R.string.xwc_invite_select_bus);
                } else if (inviteType != 10 && "".equals(addressView.getContent()) && this.getString(R.string.xwc_interview_please_write).equals(addressView.getContentTextView().getHint().toString())) {
                    showToast(R.string.xwc_invite_select_address);
                } else if ("".equals(remarkEdit.getText().toString())) {
                    showToast(R.string.xwc_interview_selett_remark);
                } else if (inviteType == 10) {
                    submitLeagueRemark();
                } else {
                    submitInterviewNotes();
                }
        }
        return result;
    }

    /**
     * 小伙伴则是个备注
     */
    private void submitLeagueRemark() {
        // Each photo with a fileId becomes {photoId, imageUrl}. A JSONException on one item drops
        // only that item.
        List<ImgUploadItemImpl> items = photoGallery.getItems();
        JSONArray jsonArray = new JSONArray();
        if (null != items && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if(items.get(i).getFileId() != null){
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("photoId", Integer.valueOf(items.get(i).getFileId()));
                        jsonObject.put("imageUrl", items.get(i).getUrl());
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The way code and contactWay id are looked up from the display text, and chatTime is
        // parsed from the "yyyy-MM-dd HH:mm" text the time dialog writes. On an exception the
        // partly filled object is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("leagueId", leagueId);  //小伙伴id
            jsonObject.put("type", 1);
            jsonObject.put("photoes",jsonArray);
            jsonObject.put("way", InvitationController.getInstance().getWayCode(inviteModeView.getContent()));
            jsonObject.put("contactWay", InvitationController.getInstance().getContactWayId(contactModeView.getContent()));
            jsonObject.put("chatTime", DateUtils.parseDate(timeView.getContent(),"yyyy-MM-dd HH:mm")); //交流时间
            jsonObject.put("text",remarkEdit.getText().toString());
            jsonObject.put("isSystem",0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LeagueRemarkController.getInstance().createRemark(jsonObject,0);
    }

    /**
     * 根据业务机会ID修改点位地址
     */
    private void updateOpportunityAddress() {
        // Runs only when the sync switch is on, an address is shown and the opportunity's plugin
        // is TransferShop; opportunitySummaryInfo must be non-null here.
        if (syncAddressSwitch.getSwitchButton().isChecked() && !TextUtils.isEmpty(addressView.getContent())
                && PluginType.TransferShop.getValue().equals(opportunitySummaryInfo.getPluginId())) {

            ArrayList<PhotoInfo> photoInfos = new ArrayList<>();
            OpportunityUpdateRequest updateRequest = new OpportunityUpdateRequest();
            //图片
            Photo[] photos = opportunitySummaryInfo.getContent().getPhotos();
            for (int i = 0; i < photos.length; i++) {
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.setFileId(photos[i].getId());
                photoInfo.setUrl(photos[i].getUrl());
                photoInfos.add(photoInfo);
            }
            // The request is rebuilt from the summary's type and empty-transfer flag plus the new
            // address, coordinates and ids, stamped with the current time in milliseconds.
            updateRequest.setPluginStr("xw:inviteRemarks");
            updateRequest.setPhotos(photoInfos);
            updateRequest.setType(opportunitySummaryInfo.getContent().getType());
            updateRequest.setAddress(addressView.getContent());
            updateRequest.setLatitude(addressDetail.getLatitude());
            updateRequest.setLongitude(addressDetail.getLongitude());
            updateRequest.setDistrictId(addressDetail.getDistrictId());
            updateRequest.setCityId(addressDetail.getCityId());
            updateRequest.setEmptyTransfer(opportunitySummaryInfo.getContent().getEmptyTransfer());
            updateRequest.setUpdateTime(new Date().getTime());
            //修改邀约地址
            BusinessController.getInstance().updateOpportunity(opportunitySummaryInfo.getOpportunityId(), updateRequest.toJSONObject());
        }
    }

    /**
     * 提交邀约备注
     */
    private void submitInterviewNotes() {
    	// Only the numeric file ids of uploaded photos are sent on this path, without their URLs.
    	List<ImgUploadItemImpl> items = photoGallery.getItems();

		JSONArray array = new JSONArray();
		if (null != items && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getFileId() != null) {
					array.put(Integer.valueOf(items.get(i).getFileId()));
				}
			}
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("way", InvitationController.getInstance().getWayCode(inviteModeView.getContent()));
			// Uses the same pattern as the text written by the time dialog's listener.
			jsonObject.put("time",
					DateUtils.parseDate(timeView.getContent(), "yyyy-MM-dd HH:mm"));

			// 填入了公交线路则添加
			if (!busLineEdit.getContent().isEmpty() && inviteType != 10) {
			    jsonObject.put("busLine", busLineEdit.getContent());
			}
			// The emptiness check reads addressDetail, but the sent text is what addressView
			// shows. A districtId of 0, the picker's default, is left out.
			if (!addressDetail.getAddressString().isEmpty() && inviteType != 10) {
				jsonObject.put("address", addressView.getContent());
				if(addressDetail.getDistrictId()>0) {
                    jsonObject.put("districtId", addressDetail.getDistrictId());
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The contact mode is not a separate field: it is folded into the note text as a fixed
		// label, the contact text, a space, then the remark.
		InvitationController.getInstance().addInterviewNotes(
				opportunitySummaryInfo.getOpportunityId(),
				1,
				4, "联系方式："
						+ contactModeView.getContent() + " "
						+ remarkEdit.getText().toString(), array, jsonObject);
    }

    /**
     * 初始化
     */
    private void initView(View rootView) {
        // Must come first, because every @ViewInject field is null before injection.
        ViewInjector.inject(this, rootView);
        TitleBar titleBar = getActivityTitleBar();
        if (null != titleBar) {
            // Enables the confirm button, which starts the validation chain.
            titleBar.getRightButton().setEnabled(true);
        }

        inviteModeView.setTriangleVisibility(true);
        contactModeView.setTriangleVisibility(true);
        timeView.setTriangleVisibility(true);

        addressView.setContentText(addressText);
        addressView.setGotoArrowVisivility(true);
        addressView.setGotoArrowIcon(R.drawable.xwc_ic_business_team_location);
        addressView.setSeparateLineVisibility(true);
        // Limits the displayed address to 30 characters.
        addressView.getContentTextView().setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

        TitleBar2 titleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        // the gallery's photo viewer shows titleBar2 with its back button
        photoGallery.setTitleBarInfo(titleBar2);
        photoGallery.setMaxCount(8);
        photoGallery.setPrivate(true);

        // Off the league path, the bus line is one line of at most 50 characters and sync starts
        // on. Only TransferShop shows the switch and marks the address required; other plugins
        // mark it optional. With no summary, the hint and the switch visibility keep their layout
        // values.
        if (inviteType != 10) {
            busLineEdit.getContentEditText().setSingleLine();
            busLineEdit.setMaxLength(50);
            syncAddressSwitch.getSwitchButton().setChecked(true);
            if (opportunitySummaryInfo != null) {
                if (PluginType.TransferShop.getValue().equals(opportunitySummaryInfo.getPluginId())) {
                    syncAddressSwitch.setVisibility(View.VISIBLE);
                    addressView.setHint(this.getString(R.string.xwc_interview_please_write));
                } else {
                    addressView.setHint(this.getString(R.string.xwc_optional));
                    syncAddressSwitch.setVisibility(View.GONE);
                }
            }
        } else {
            // Hiding these fields matches the validation and submit code, which skips them when
            // inviteType is 10.
            syncAddressSwitch.setVisibility(View.GONE);
            addressView.setVisibility(View.GONE);
            busLineEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Intent values are read first; the saved-state bundle replaces all four only when it contains
     * the summary key.
     */
    private void parseArguments(Bundle savedInstanceState) {
        if (getActivityIntent() != null) {
            Bundle bundle = getActivityIntent().getBundleExtra(ExtraKeys.BUNDLE);
            if (null != bundle) {
                opportunitySummaryInfo = (OpportunitySummaryInfoViewData) bundle.getSerializable("opportunity_summaryInfo_viewData");
                inviteModeIds = bundle.getIntegerArrayList("list_integer");
                inviteType = bundle.getInt(BundleKeys.INVITE_TYPE);
                leagueId = bundle.getInt("leagueId");
            }
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("opportunity_summaryInfo_viewData")) {
            opportunitySummaryInfo = (OpportunitySummaryInfoViewData) savedInstanceState.getSerializable("opportunity_summaryInfo_viewData");
            inviteModeIds = savedInstanceState.getIntegerArrayList("list_integer");
            inviteType = savedInstanceState.getInt(BundleKeys.INVITE_TYPE);
            leagueId = savedInstanceState.getInt("leagueId");
        }
        // The league path always offers mode ids 1, 2 and 3, whatever list was passed in.
        if (inviteType == 10){
            inviteModeIds = new ArrayList<Integer>();
            inviteModeIds.add(1);
            inviteModeIds.add(2);
            inviteModeIds.add(3);
        }
        // City, area and district are copied into addressDetail one by one, each only when
        // present; latitude and longitude are copied whenever a summary exists.
        if (null != opportunitySummaryInfo) {
            DistrictCollections collections = opportunitySummaryInfo.getContent().getCollectionsByDistrictId();
            if (collections != null && collections.getArea() != null && collections.getDistrict() != null) {
                addressText = collections.getArea().getName() + collections.getDistrict().getName() + opportunitySummaryInfo.getContent().getAddress();
            }
//          获取点位的区域
            if (opportunitySummaryInfo.getContent().getCollectionsByDistrictId() != null) {
            	if(opportunitySummaryInfo.getContent().getCollectionsByDistrictId().getCity() != null) {
                    District city = opportunitySummaryInfo.getContent().getCollectionsByDistrictId().getCity();
                    addressDetail.setCityId(city.getId());
                    addressDetail.setCityName(city.getName());
                }
                if(opportunitySummaryInfo.getContent().getCollectionsByDistrictId().getArea() != null) {
                    District area = opportunitySummaryInfo.getContent().getCollectionsByDistrictId().getArea();
                    addressDetail.setAreaId(area.getId());
                    addressDetail.setAreaName(area.getName());
                }
                if (opportunitySummaryInfo.getContent().getCollectionsByDistrictId().getDistrict() != null) {
                    District district = opportunitySummaryInfo.getContent().getCollectionsByDistrictId().getDistrict();
                    addressDetail.setDistrictId(district.getId());
                    addressDetail.setDistrictName(district.getName());
                }
                addressDetail.setAddress(opportunitySummaryInfo.getContent().getAddress());
            }
            addressDetail.setLatitude(opportunitySummaryInfo.getContent().getLatitude());
            addressDetail.setLongitude(opportunitySummaryInfo.getContent().getLongitude());
        }
    }

    private void bindListeners() {
        inviteModeView.setOnClickListener(this);
        contactModeView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        addressView.setOnClickListener(this);

        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit; a null Editable counts as length 0.
                remarkCountView.setText(s == null ? "0/260" : s.length() + "/260");
            }
        });
        // Adding, removing, uploading or a failed upload each refresh the hint; completion of all
        // uploads needs no UI change.
        photoGallery.setPhotoGalleryCallback(new PhotoGalleryBase.PhotoGalleryCallback() {

			@Override
			public void onItemUploadFailed(ImgUploadItemImpl imgUploadItem) {
				refreshUploadHint();
			}

			@Override
			public void onItemUploaded(ImgUploadItemImpl imgUploadItem) {
				refreshUploadHint();
			}

			@Override
			public void onSelectPhoto() {
				refreshUploadHint();
			}

			@Override
			public void onItemRemoved(ImgUploadItemImpl imgUploadItem) {
				refreshUploadHint();
			}

			@Override
			public void onAllUploaded(List<ImgUploadItemImpl> items) {

			}
		});
    }

    private void initDatePicker() {
        timeDialog = ServiceLocator.getInstance().getDialogFactory().createTimeDialog(getActivity());
        // Allowed years run from 12 years back to 1 year ahead. Day, hour and minute start at the
        // current time; the month is left to the dialog's default.
        timeDialog.setMinYear(Calendar.getInstance().get(Calendar.YEAR) - 12);
        timeDialog.setMaxYear(Calendar.getInstance().get(Calendar.YEAR) + 1);
        timeDialog.setDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        timeDialog.setHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        timeDialog.setMinute(Calendar.getInstance().get(Calendar.MINUTE));
        timeDialog.setTimeListener(new TimeDialog.TimeListener() {

            @Override
            public void onTimeSelected(String year, String month, String day, String hour, String minute) {
                // Builds text such as year-month-day hour:minute from the dialog's strings; both
                // submit paths parse it with "yyyy-MM-dd HH:mm", so the strings must match that
                // pattern.
                timeView.setContentText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
            }

            @Override
            public void onCancel() {

            }
        });
    }
    private void refreshUploadHint() {
		// The hint is visible only while the gallery is empty.
		if (photoGallery.getItems().size() > 0) {
			uploadPhotoHint.setVisibility(View.GONE);
		} else {
			uploadPhotoHint.setVisibility(View.VISIBLE);
		}
	}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful address-picker result with data is applied. Missing int extras become
        // 0 and missing coordinates 0.0, and the view then shows addressDetail's composed address
        // string.
        if (ExtraKeys.ADDRESS_REQUEST == requestCode && Activity.RESULT_OK == resultCode && data != null) {
            addressDetail.setCityId(data.getIntExtra("city_id", 0));
            addressDetail.setCityName(data.getStringExtra(ExtraKeys.CITY_NAME));
            addressDetail.setAreaId(data.getIntExtra("area_id", 0));
            addressDetail.setAreaName(data.getStringExtra(ExtraKeys.AREA_NAME));
            addressDetail.setDistrictId(data.getIntExtra("district_id", 0));
            addressDetail.setDistrictName(data.getStringExtra("district"));
            addressDetail.setAddress(data.getStringExtra(ExtraKeys.ADDRESS));
            addressDetail.setLatitude(data.getDoubleExtra(ExtraKeys.LATITUDE, 0));
            addressDetail.setLongitude(data.getDoubleExtra(ExtraKeys.LONGITUDE, 0));
            addressView.setContentText(addressDetail.getAddressString());
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_invite_notes_mode:
                // The dialog is built once, using the inviteType in effect at that moment; 10 uses
                // join modes and other values use invite modes, both limited to inviteModeIds.
                if (inviteModeDialog == null) {
                    if (inviteType == 10) {
                        inviteModeDialog = ServiceLocator.getInstance().getDialogFactory().createInviteJoinModeDialog(getActivity(), (InviteJoinModeType) null, inviteModeIds);
                    } else {
                        inviteModeDialog = ServiceLocator.getInstance().getDialogFactory().createInviteModeDialog(getActivity(), (InviteModeType) null, inviteModeIds);
                    }
                    inviteModeDialog.setOnItemClickListener(new OnDialogItemClickListener() {

                        @Override
                        public void onItemClick(DialogInterface dialog, int which, long id, DialogItem dialogItem) {
                            int strId = 0;
                            if(inviteType == 10) {
                                InviteJoinModeType type = (InviteJoinModeType) dialogItem.tag;
                                strId = type.getStringResId();
                                inviteModeView.setContentText(getString(type.getStringResId()));
                            } else {
                                InviteModeType type = (InviteModeType) dialogItem.tag;
                                strId = type.getStringResId();
                                inviteModeView.setContentText(getString(type.getStringResId()));
                            }

                            // The chosen mode's text is compared with xwc_invite_mode_0: a match
                            // makes bus line and address required, and any other mode makes both
                            // optional. This replaces the hint set in initView, so on a
                            // TransferShop opportunity another mode lets an empty address pass.
                            if(getString(R.string.xwc_invite_mode_0).equals(getString(strId))) {
                                busLineEdit.setHint(InviteNotesFragment.this.getString(R.string.xwc_interview_please_write));
                                addressView.setHint(InviteNotesFragment.this.getString(R.string.xwc_interview_please_write));
                            }else {
                                busLineEdit.setHint(InviteNotesFragment.this.getString(R.string.xwc_optional));
                                addressView.setHint(InviteNotesFragment.this.getString(R.string.xwc_optional));
                            }
                        }
                    });
                }
                inviteModeDialog.show();
                break;
            case R.id.tv_invite_contact_mode:
                if (contactModeDialog == null) {
                    // The chosen mode is kept only as display text; the league path maps it back
                    // to an id, and the notes path embeds the text in the remark.
                    contactModeDialog = ServiceLocator.getInstance().getDialogFactory().createContactModeDialog(getActivity(), (ContactModeType) null);
                    contactModeDialog.setOnItemClickListener(new OnDialogItemClickListener() {

                        @Override
                        public void onItemClick(DialogInterface dialog, int which, long id, DialogItem dialogItem) {
                            ContactModeType type = (ContactModeType) dialogItem.tag;
                            contactModeView.setContentText(InviteNotesFragment.this.getString(type.getStringResId()));
                        }
                    });
                }
                contactModeDialog.show();
                break;
            case R.id.tv_invite_notes_time:
                if (timeDialog == null) {
                    // Built on the first tap and reused after that.
                    initDatePicker();
                }
                timeDialog.show();
                break;
            case R.id.tv_invite_notes_address:
                // Starts the picker with the shared addressDetail; the choice comes back through
                // onActivityResult. It needs opportunitySummaryInfo, and the field is hidden on
                // the league path.
                AddressPickerController.getInstance().startAddressPickerActivity(this, addressDetail
                        , opportunitySummaryInfo.getOpportunityId(), 0);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Built on the first back press and reused after that.
        if (null == backConfirmDialog) {
            backConfirmDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
            backConfirmDialog.setMessage(this.getResources().getString(R.string.xwc_interview_sure_back));
            backConfirmDialog.setButtonTexts(R.string.xwc_cancel, R.string.xwc_resource_confirm);
            backConfirmDialog.getNegativeButton().setTextColor(getResources().getColor(R.color.xwc_dialog_negative));
            backConfirmDialog.getPositiveButton().setTextColor(getResources().getColor(R.color.xw_textcolorThird));
            backConfirmDialog.setDialogClickListener(new DialogClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only BUTTON_NEGATIVE dismisses the dialog and finishes the activity, without
                    // setting a result; other buttons fall through to the dialog's own handling.
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            backConfirmDialog.dismiss();
                            finishActivity();
                            break;
                        default:
                            break;
                    }

                }
            });
        }
        // Returning true consumes the back press, so the screen can only be left through this
        // dialog or a completed submit.
        backConfirmDialog.show();
        return true;
    }
}
