/*
 * Collects a contact remark (a contact way, required text and up to 8 photos) and submits it for
 * the target id taken from the activity bundle. The bundle's type value picks the backend: type 0
 * goes to InvitationController, type 1 to LeagueRemarkController. The user picks a way from a
 * dialog that writes its tag into selectedWay. The title bar's confirm button checks the way and
 * text, shows a loading dialog and builds the JSON request. The registered controller actions then
 * hide the loading dialog: success sets ADD_REMARK_SUCCESS and finishes the activity, and failure
 * shows the error.
 */
package com.xw.customer.view.opportunity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.dialog.IdentityDialog;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.common.widget.DialogItem;
import com.xw.common.widget.photochooser.PhotoGalleryBase;
import com.xw.common.widget.photochooser.PhotoGalleryHorizontalMulti;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.InvitationController;
import com.xw.customer.controller.LeagueRemarkController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.widget.RemarkView;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系备注界面
 */
public class CallPhoneRemarkFragment extends BaseViewFragment implements View.OnClickListener {
	@ViewInject(id = R.id.upLoadGaller)
	private PhotoGalleryHorizontalMulti photoGallery;
    @ViewInject(id = R.id.tv_callphone_pic)
    private TextView picHint;
    @ViewInject(id = R.id.tv_contact_way)
    private LeftLabelTextView contactWay;
    @ViewInject(id = R.id.xwc_remarkview)
    private RemarkView remarkView;
    /**
     * Target id from the bundle's "id" key, sent as the first argument of addInterviewNotes for
     * type 0 and as "leagueId" for type 1.
     */
    private int targetId;
	/**
	 * Selects the submit branch in onTitleBarNavigationButtonClick, where 0 means interview notes
	 * and 1 means league remark.
	 */
	private int type;
	/**
	 * Built on the first back press and reused afterwards.
	 */
	private CallDialog backDialog;
	/**
	 * Created with wayDialog on the first tap of contactWay, with a null tag until an item is
	 * picked; the confirm check depends on that null.
	 */
	private DialogItem selectedWay;
    private IdentityDialog wayDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getActivityParamBundle();
		// Without a bundle, targetId and type keep their default 0, so a submit takes the type 0
		// branch.
		if (null != bundle) {
			targetId = bundle.getInt("id");
			type = bundle.getInt(BundleKeys.TYPE);
		}
	}
	
	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xwc_frag_opportunity_callphone_remark, null);
		// initViews must run before initPhotoGallery, because injection fills photoGallery,
		// picHint and contactWay, which the later steps use.
		initViews(view);
		initData();
        initPhotoGallery();
		return view;
	}

	private void initViews(View view) {
        ViewInjector.inject(this, view);
        contactWay.getLine().setBackgroundColor(getResources().getColor(R.color.xw_bg_layout));
        contactWay.setSeparateLineVisibility(true);
        contactWay.setTriangleVisibility(true);
        contactWay.setGotoArrowVisivility(false);
        contactWay.setOnClickListener(this);
        contactWay.getContentTextView().setSingleLine();
	}
	
	private void initData() {
		
	}
	
	private void initPhotoGallery(){
		TitleBar2 titleInfo = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
		titleInfo.leftAction = ServiceLocator.getInstance().getTitleBarFactory().createBackButton();
		photoGallery.setTitleBarInfo(titleInfo);
		// Limits the gallery to 8 photos and marks it private.
		photoGallery.setMaxCount(8);
		photoGallery.setPrivate(true);

		// Of these callbacks, only onSelectPhoto acts: it refreshes the photo hint.
		photoGallery.setPhotoGalleryCallback(new PhotoGalleryBase.PhotoGalleryCallback() {

			@Override
			public void onItemUploadFailed(ImgUploadItemImpl item) {

			}

			@Override
			public void onItemUploaded(ImgUploadItemImpl item) {

			}

			@Override
			public void onItemRemoved(ImgUploadItemImpl item) {

			}

			@Override
			public void onAllUploaded(List<ImgUploadItemImpl> items) {

			}

			@Override
			public void onSelectPhoto() {
                updatePicHint();
			}

		});


        contactWay.setOnClickListener(this);

    }

    /**
     * Shows the hint only while the gallery is empty: 0 items makes it visible, and 1 or more
     * hides it.
     */
    private void updatePicHint() {
        if (photoGallery.getItems().size() > 0) {
            picHint.setVisibility(View.GONE);
        } else {
            picHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar2.setTitle(getString(R.string.xwc_opportunity_remark_contacte));
        // This right button is the confirm action handled in onTitleBarNavigationButtonClick.
        titleBar2.rightAction = new TitleBarAction(TitleBarAction.RIGHT_BUTTON);
        titleBar2.rightAction.text = getString(R.string.xwc_resource_confirm);
        return titleBar2;
    }

	@Override
	protected boolean onTitleBarNavigationButtonClick(View v, int btnType) {
        if (btnType == TitleBarAction.RIGHT_BUTTON) {
            // Both checks return before showLoadingDialog, so a failed check shows only a toast
            // and sends nothing.
            if (selectedWay == null || selectedWay.tag == null) {
                showToast("请选择联系方式");
                return false;
            }
            String content = remarkView.getContent();
            if (TextUtils.isEmpty(content)) {
                showToast("请填写备注");
                return false;
            }
            // Used by both branches with different element shapes: type 0 holds bare integer file
            // ids, and type 1 holds objects with photoId and imageUrl.
            JSONArray imgUrlArr = new JSONArray();
            JSONObject wayObj = new JSONObject();
            // Stays up until updateViewWithSuccessData or updateViewWithFailData hides it for the
            // matching action.
            showLoadingDialog();
            if (type == 0) {
                try {
                    wayObj.put("way", selectedWay.tag);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (photoGallery.getItems().size() > 0) {
                    for (int i = 0, size = photoGallery.getItems().size(); i < size; i++) {
                        ImgUploadItemImpl imgUploadItemImpl = photoGallery.getItems().get(i);
                        // An item is sent only if it has both a file id and a URL; items missing
                        // either are skipped.
                        if (imgUploadItemImpl != null && !TextUtils.isEmpty(imgUploadItemImpl.getFileId())
                                && !TextUtils.isEmpty(imgUploadItemImpl.getUrl())) {
                            try {
                                // A file id that is not numeric, such as "12a", makes parseInt
                                // throw. The catch skips only that photo, and the loop goes on
                                // with the rest.
                                imgUrlArr.put(Integer.parseInt(imgUploadItemImpl.getFileId()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // The outcome comes back as Interview_Notes_Add, which is registered in
                // onRegisterControllerActions.
                InvitationController.getInstance().addInterviewNotes(targetId, 1, 3, content, imgUrlArr, wayObj);
            } else if (type == 1) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("leagueId", targetId);
                    obj.put("text", content);
                    obj.put("type", 3);
                    obj.put("way", selectedWay.tag);
                    obj.put("isSystem", 0);
                    // The same filtering as in the type 0 branch, but each kept photo becomes an
                    // object that carries both its id and its URL.
                    if (photoGallery.getItems().size() > 0) {
                        for (int i = 0, size = photoGallery.getItems().size(); i < size; i++) {
                            ImgUploadItemImpl imgUploadItemImpl = photoGallery.getItems().get(i);
                            if (imgUploadItemImpl != null && !TextUtils.isEmpty(imgUploadItemImpl.getFileId())
                                    && !TextUtils.isEmpty(imgUploadItemImpl.getUrl())) {
                                try {
                                	JSONObject imgObj = new JSONObject();
                                    imgObj.put("photoId", Integer.parseInt(imgUploadItemImpl.getFileId()));
                                    imgObj.put("imageUrl", imgUploadItemImpl.getUrl());
                                    imgUrlArr.put(imgObj);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // "photoes" is always added in this branch, as an empty array when no photo
                    // qualifies.
                    obj.put("photoes", imgUrlArr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The outcome comes back as League_Remark_Create.
                LeagueRemarkController.getInstance().createRemark(obj, 0);
            }

        }
		// Reached after a dispatch and for every other button type, so the base class still
		// handles those buttons.
		return super.onTitleBarNavigationButtonClick(v, btnType);
	}

	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState,
			Object otherParams) {
		showNormalView();
	}

	@Override
	protected void onRegisterControllerActions() {
		// Without these registrations the update callbacks would not receive these actions, and
		// the loading dialog would stay up.
		super.registerControllerAction(
                InvitationController.getInstance(), com.xw.customer.constants.ActionType.Interview_Notes_Add);
        super.registerControllerAction(
                LeagueRemarkController.getInstance(), com.xw.customer.constants.ActionType.League_Remark_Create);
	}

	@Override
	public void updateViewWithSuccessData(
			RequestAction requestData, ActionType actionType,
			ResponseData responseData, Bundle otherParams) {
		// The two success branches act the same way: hide the loading dialog, toast, return
		// ADD_REMARK_SUCCESS to the caller and close.
		if(com.xw.customer.constants.ActionType.Interview_Notes_Add.matches(actionType)){
			hideLoadingDialog();
            showToast(R.string.xwc_publish_add_remark_success);
            getActivity().setResult(RequestCodes.ADD_REMARK_SUCCESS);
            finishActivity();
		} else if (com.xw.customer.constants.ActionType.League_Remark_Create.matches(actionType)) {
            hideLoadingDialog();
            showToast(R.string.xwc_publish_add_remark_success);
            getActivity().setResult(RequestCodes.ADD_REMARK_SUCCESS);
            finishActivity();
        }
	}

	@Override
	public void updateViewWithFailData(
			RequestAction requestData, ActionType actionType,
			ErrorInfo errorInfo, Bundle otherParams) {
		// On failure the fragment stays open with its input kept, so the user can press confirm
		// again.
		if(com.xw.customer.constants.ActionType.Interview_Notes_Add.matches(actionType)){
			hideLoadingDialog();
			showToast(errorInfo);
		} else if (com.xw.customer.constants.ActionType.League_Remark_Create.matches(actionType)) {
            hideLoadingDialog();
            showToast(errorInfo);
        }
	}

    @Override
	public boolean onBackPressed() {
		// Always returns true, so back never leaves directly; only the dialog's negative button
		// dismisses it and finishes the activity.
		if(backDialog == null){
			backDialog = ServiceLocator.getInstance().getDialogFactory().createConfirmDialog(getActivity());
			backDialog.setMessage(getResources().getString(R.string.xwc_interview_sure_back));
			backDialog.setButtonTexts(R.string.xwc_cancel,R.string.xwc_resource_confirm);
			backDialog.getNegativeButton().setTextColor(getResources().getColor(R.color.xwc_dialog_negative));
			backDialog.getPositiveButton().setTextColor(getResources().getColor(R.color.xw_textcolorThird));
			backDialog.setDialogClickListener(new DialogClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Any other button falls to default and does nothing here.
					switch (which) {
					case DialogInterface.BUTTON_NEGATIVE:
						backDialog.dismiss();
						finishActivity();
						break;
					default:
						break;
					}
				}
			});
		}
		backDialog.show();
		return true;
	}

	@Override
	public void onClick(View v) {
		if (contactWay == v) {
            // The dialog and selectedWay are made once and the dialog receives selectedWay when it
            // is created, so a later tap reopens the same dialog with the same item.
            if (wayDialog == null) {
                selectedWay = new DialogItem(null, null);
                wayDialog = ServiceLocator.getInstance().getDialogFactory().createIdentityDialog(getActivity(), selectedWay);
                wayDialog.setOnItemClickListener(new OnDialogItemClickListener() {
                    @Override
                    public void onItemClick(DialogInterface dialog, int which, long dbid, DialogItem item) {
                        // Only the tag is stored for the request, and the item's name is shown in
                        // the contactWay row.
                        selectedWay.tag = item.tag;
                        contactWay.setContentText(item.name);
                    }
                });
            }
            wayDialog.show();
		}
	}
}
