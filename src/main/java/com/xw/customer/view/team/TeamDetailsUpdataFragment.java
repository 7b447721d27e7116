/*
 * Edits a work group's name, address with coordinates, description and cover image, then submits
 * them. onViewCreatedComplete requests the current values. The Team_Updata_Get reply fills the
 * fields and stores longitude, latitude and coverId, which the location picker result and a
 * finished cover upload later overwrite. The commit button rejects blank fields and sends
 * updateTeam. On success the activity finishes with RESULT_TEAM_UPDATE, the code
 * TeamDetailsFragment checks before refreshing.
 */
package com.xw.customer.view.team;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.viewinject.core.ViewInjector;
import com.viewinject.core.view.annotation.InjectView;
import com.xw.base.component.image.ImageResult;
import com.xw.base.component.image.ImageLoader.ImageLoadListener;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.component.upload.ImgUploadCallback;
import com.xw.base.component.upload.UploadStates;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.constant.AppConstants;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.dialog.photoselect.versiontwo.SelectGetPhotoDialogFragment;
import com.xw.customer.R;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.TeamController;
import com.xw.customer.controller.UserController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.team.TeamDetailsViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作组详情Updata页面
 * **/
public class TeamDetailsUpdataFragment extends BaseViewFragment implements View.OnClickListener {
	/**
	 * File id of the cover sent with updateTeam. It starts from the bound data and is replaced by
	 * the parsed fileId after a successful upload.
	 */
	private int coverId;
	private int creatorId;
	@InjectView(id = R.id.ed_name)
	private LeftLabelEditText nameEdit;
	@InjectView(id = R.id.ed_addres)
	private LeftLabelEditText addressEdit;
	@InjectView(id = R.id.ed_remark)
	private LeftLabelEditText remarkEdit;
	@InjectView(id = R.id.btn_commit)
	private Button commitButton;
	@InjectView(id = R.id.iv_head)
	private ImageView headImage;
	private SelectGetPhotoDialogFragment photoDialog;
	/**
	 * Both coordinates come from the bound data or the location picker and are sent as-is with
	 * updateTeam.
	 */
	private double longitude;
	private double latitude;
	//上传文件列表
	private final List<ImgUploadItemImpl> imgItems = new ArrayList<ImgUploadItemImpl>();
	//上传的回调，由具体的使用者实现处理
	private final ImgUploadCallback uploadCallback = new ImgUploadCallback(
			imgItems
	) {
		@Override
		public void onUploadComplete(List<ImgUploadItemImpl> list) {
			// This callback only logs URLs. coverId is set in the UploadListener's onSuccess
			// instead.
			for (ImgUploadItemImpl item : list) {
				// 文件上传成功，打印文件地址
				Logger.e("========"+item.getUrl());
			}
		}
	};

	@Override
	public View onCreateContentView(LayoutInflater inflater,
									ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.xwc_frag_team_details_updata, null);
		ViewInjector.inject(this, contentView);
		// Both helpers touch injected views, so they must run after ViewInjector.inject.
		initInputs();
		initClickListeners();
		return contentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setTitle(R.string.xwc_team_change_data_title);
		Intent in = getActivityIntent();
		if(in != null){
			Bundle b = in.getBundleExtra(AppConstants.EXTRA_BUNDLE);
			if(b != null){
				creatorId = b.getInt("team_creatorid");
			}
		}
	}

	@Override
	public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object obj) {
		// The request uses the current user's id, not creatorId. The reply arrives as
		// Team_Updata_Get.
		TeamController.getInstance().getTeamUpdateData(UserController.getInstance().getUserInfo().getUserId());
	}


	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
		titleBar.setTitle(R.string.xwc_team_change_data_title);
		return titleBar;
	}

	private void initInputs() {
		addressEdit.setSeparateLineVisibility(false);
		addressEdit.setUnitDrawable(R.drawable.xwc_ic_team_location);
		addressEdit.setUnitVisibility(true);
		// Length caps: address 50, remark 1000, and name 20 on a single line.
		addressEdit.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
		remarkEdit.setSeparateLineVisibility(false);
		remarkEdit.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
		nameEdit.getContentEditText().setSingleLine();
		nameEdit.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
	}
	private void initClickListeners() {
		commitButton.setOnClickListener(this);
		headImage.setOnClickListener(this);
		addressEdit.setUnitOnClickCallBack(new LeftLabelEditText.UnitClickCallback() {
			@Override
			public void onUnitClick() {
				// The picker's result returns to onActivityResult under REQUEST_CODE_LOCATION.
				ActivityNavigator.openLocationPicker(TeamDetailsUpdataFragment.this, AppConstants.REQUEST_CODE_LOCATION);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_commit://修改
				// Trimming is only for validation, so whitespace-only input is rejected but the
				// untrimmed text is what gets sent. Checks run in the order name, address, remark,
				// and the first failure shows its hint and leaves the switch without sending
				// anything.
				if (TextUtils.isEmpty(nameEdit.getContent().trim())) {
					ToastManager.getInstance().show(R.string.xwc_team_name_hint);
					break;
				}
				if (TextUtils.isEmpty(addressEdit.getContent().trim())) {
					ToastManager.getInstance().show(R.string.xwc_team_address_hint);
					break;
				}
				if (TextUtils.isEmpty(remarkEdit.getContent().trim())) {
					ToastManager.getInstance().show(R.string.xwc_team_remark_hint);
					break;
				}
				super.showLoadingDialog();
				TeamController.getInstance().updateTeam(nameEdit.getContent(),longitude,latitude,addressEdit.getContent(),
						remarkEdit.getContent(),coverId);
				break;
			case R.id.iv_head:
				// The dialog and its callback are created on the first tap and reused after that.
				if (photoDialog == null) {
					photoDialog = new SelectGetPhotoDialogFragment();
					photoDialog.setPhotoSelectCallback(new SelectGetPhotoDialogFragment.PhotoSelectCallback() {
						@Override
						public void onPhotoSelected(List<String> photoPathList) {
							// Only the first selected path is uploaded, and an empty selection
							// does nothing.
							if (photoPathList.size() > 0) {
								ImgUploadItemImpl item = new ImgUploadItemImpl(uploadCallback);
								item.setFilePath(photoPathList.get(0));
								item.setStatus(UploadStates.UploadStatus.Waiting);
								imgItems.add(item);// 加入上传文件列表中
								ServiceLocator.getInstance().getUploadManager().upload(item,
										new com.xw.base.component.upload.core.UploadListener() {
											@Override
											public void onSuccess(Object obj) {
												ImgUploadItemImpl item = (ImgUploadItemImpl) obj;
												// Expects fileId to be a decimal integer string,
												// otherwise parseInt throws.
												coverId = Integer.parseInt(item.getFileId());
												final String pathKey = item.getFilePath();
												ToastManager.getInstance().show("上传头像成功");
												// The preview is decoded from the local file path
												// rather than from a server URL.
												ServiceLocator.getInstance().getImageLoader().load(pathKey, new ImageLoadListener() {
													@Override
													public void onLoaded(Object obj) {
														ImageResult result = (ImageResult) obj;
														headImage.setImageBitmap(result.getBitmap());
													}
												});
											}

											@Override
											public void onStart() {

											}

											@Override
											public void onAllUploaded(List<ImgUploadItemImpl> list) {

											}

											@Override
											public void onFailure(Object obj) {
												ToastManager.getInstance().show("上传头像不成功");

											}

											@Override
											public void onUploading(Object obj) {
												// Shows a toast on every progress callback.
												ToastManager.getInstance().show("正在上传头像，请稍后...");

											}
										});
							}
						}
					});
				}
				photoDialog.showDialog(getFragmentManager(), true);
				break;
		}
	}


	@Override
	protected void onRegisterControllerActions() {
		// 注册
		super.registerControllerAction(TeamController.getInstance(), ActionType.Team_Updata_Get, ActionType.Team_Updata);
	}

	@Override
	public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType,
										  ResponseData responseData, Bundle payload) {
		// Loading the form shows the bound data. A successful save closes the screen.
		if (ActionType.Team_Updata_Get.equals(actionType)) {
			bindTeamDetails((TeamDetailsViewData) responseData);
			showNormalView();
		}else if(ActionType.Team_Updata.equals(actionType)){
			super.hideLoadingDialog();
			ToastManager.getInstance().show("修改成功");
			// RESULT_TEAM_UPDATE is the code TeamDetailsFragment's onActivityResult expects for
			// REQUEST_TEAM_UPDATE.
			getActivity().setResult(RequestCodes.RESULT_TEAM_UPDATE);
			getActivity().finish();
		}

	}

	@Override
	public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType,
									   ErrorInfo errorInfo, Bundle payload) {
		// A failed load replaces the form with the error view. A failed save keeps the form and
		// shows a toast so the user can retry.
		if (ActionType.Team_Updata_Get.equals(actionType)) {
			showErrorView(errorInfo);
		}else if(ActionType.Team_Updata.equals(actionType)){
			hideLoadingDialog();
			showToast(errorInfo);
		}
	}

	private void bindTeamDetails(TeamDetailsViewData teamDetailsViewData) {
		nameEdit.setContentText(teamDetailsViewData.getName());
		addressEdit.setContentText(teamDetailsViewData.getAddress());
		remarkEdit.setContentText(teamDetailsViewData.getRemark());
		longitude = teamDetailsViewData.getLongitude();
		latitude = teamDetailsViewData.getLatitude();
		coverId = teamDetailsViewData.getCoverId();
		// The cover is displayed only for a non-empty URL.
		if(!TextUtils.isEmpty(teamDetailsViewData.getCoverUrl())){
			ServiceLocator.getInstance().getImageLoader().displayImage(headImage, teamDetailsViewData.getCoverUrl());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Accepts only RESULT_OK from the location picker and ignores a null intent. Missing
		// coordinate extras default to 0.0.
		if(AppConstants.REQUEST_CODE_LOCATION == requestCode && Activity.RESULT_OK == resultCode){
			if(data != null){
				String cityName = data.getStringExtra(AppConstants.EXTRA_CITY_NAME);
				String areaName = data.getStringExtra(AppConstants.EXTRA_AREA_NAME);
				String address = data.getStringExtra(AppConstants.EXTRA_ADDRESS);
				double longitude = data.getDoubleExtra(AppConstants.EXTRA_LONGITUDE, 0.0);
				double latitude = data.getDoubleExtra(AppConstants.EXTRA_LATITUDE, 0.0);
				Logger.log((Object) ("cityName:" + cityName + " areaName:" + areaName + " address:" + address + " latitude:" + latitude + " longitude:" + longitude));
				addressEdit.setContentText(address);
				// The local variables shadow the fields, so this is needed to store them.
				this.longitude = longitude;
				this.latitude = latitude;
			}
		}
	}
}
