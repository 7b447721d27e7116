/*
 * Lets the user attach certificate photos to an invitation in three galleries, then sends them to
 * InvitationController as a new submission or as an update. The registerType, read from the
 * activity's bundle or saved state, picks the mode. Mode 0 starts empty with confirm disabled.
 * Mode 1 shows loaded photos with a title bar built without the confirm text and with no delete
 * icons. Mode 2 loads existing photos for editing and submits through the update call. In modes 1
 * and 2 the retain list is requested while the view is created, and its reply is sorted into the
 * galleries by certType.
 */
package com.xw.customer.view.opportunity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.photochooser.PhotoGalleryBase;
import com.xw.common.widget.photochooser.PhotoGalleryHorizontalMulti;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.controller.InvitationController;
import com.xw.customer.protocolbean.league.InvitationRetainVoBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.invitation.InvitationRetainViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteRegisterFragment extends BaseViewFragment {

    @ViewInject(id = R.id.tvPleaseUpImg)
    TextView pleaseUpImgText;
    @ViewInject(id = R.id.ll_voucher)
    LinearLayout voucherLayout;
    @ViewInject(id = R.id.ll_sing_from)
    LinearLayout singFromLayout;
    @ViewInject(id = R.id.ll_other_voucher)
    LinearLayout otherVoucherLayout;

    /**
     * 0 for a new submission, 1 to view existing certificates, 2 to edit them. Any other value
     * takes the confirm title bar without disabling the button, loads nothing, and submits through
     * submitCertificates.
     */
    private int registerType;
    /**
     * Read from the bundle key "invitationId". It stays 0 when neither the intent bundle nor saved
     * state supplies it, and is passed unchanged to every controller call.
     */
    private int invitationId;

    @ViewInject(id = R.id.photoGallery_voucher)
    private PhotoGalleryHorizontalMulti voucherGallery;
    @ViewInject(id = R.id.photoGallery_sing_from)
    private PhotoGalleryHorizontalMulti singFromGallery;
    @ViewInject(id = R.id.photoGallery_other_voucher)
    private PhotoGalleryHorizontalMulti otherVoucherGallery;
    TitleBar2 titleBar;
    /**
     * setupGalleries fills this in the order other voucher, voucher, singFrom. Each gallery's
     * index here is the certType it is submitted as, which matches the 0/1/2 split applied when
     * loading.
     */
    List<PhotoGalleryHorizontalMulti> galleries = new ArrayList<PhotoGalleryHorizontalMulti>();

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_invite_register, null);
        // Injection must come before readArguments and setupViews, because setupViews changes the
        // injected layouts and galleries.
        ViewInjector.inject(this, view);
        // Arguments are read before setupViews, since setupViews and setupGalleries both branch on
        // registerType.
        readArguments(savedInstanceState);
        setupViews();
        return view;
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object instanceStateObject) {
        showNormalView();
    }

    @Override
    protected void onRegisterControllerActions() {
        // Only these three actions reach the success and failure callbacks below.
        registerControllerAction(InvitationController.getInstance(), ActionType.Invitation_RetainList, ActionType.Invitation_RetainInvitation, ActionType.Invitation_RetainInvitation_Update);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle extDataBundle) {
        // A new submission closes the screen only when a response object came back; the update
        // branch below closes regardless of responseData.
        if (ActionType.Invitation_RetainInvitation.matches(actionType)) {
            if (responseData != null) {
                // RESULT_OK is set before finishing so the calling activity receives it.
                getActivity().setResult(Activity.RESULT_OK);
                finishActivity();
                showToast("邀约成功");
            }
        } else if (ActionType.Invitation_RetainInvitation_Update.matches(actionType)) {
            getActivity().setResult(Activity.RESULT_OK);
            finishActivity();
            showToast("修改成功");
        } else if (ActionType.Invitation_RetainList.matches(actionType)) {
            if (responseData != null) {
                InvitationRetainViewData viewData = (InvitationRetainViewData) responseData;
                if (viewData.retainList != null) {
                    List<ImgUploadItemImpl> otherVoucherData = new ArrayList<ImgUploadItemImpl>();
                    List<ImgUploadItemImpl> voucherData = new ArrayList<ImgUploadItemImpl>();
                    List<ImgUploadItemImpl> singFromData = new ArrayList<ImgUploadItemImpl>();
                    for (int i = 0; i < viewData.retainList.size(); i++) {
                        InvitationRetainVoBean bean = viewData.retainList.get(i);
                        // Each bean goes to the gallery for its certType: 0 other voucher, 1
                        // voucher, 2 singFrom, and any other certType is dropped. For example,
                        // types [1, 1, 0] give two voucher images and one other-voucher image.
                        if (bean.getCertType() == 0) {
                            otherVoucherData.add(bean.getImgUploadItem());
                        } else if (bean.getCertType() == 1) {
                            voucherData.add(bean.getImgUploadItem());
                        } else if (bean.getCertType() == 2) {
                            singFromData.add(bean.getImgUploadItem());
                        }
                    }
                    otherVoucherGallery.addUploadedItems(otherVoucherData);
                    voucherGallery.addUploadedItems(voucherData);
                    singFromGallery.addUploadedItems(singFromData);

                    // In view mode setupViews hid every section. Only sections with at least one
                    // loaded image are shown again, so an empty category stays hidden.
                    if (registerType == 1) {
                        if (otherVoucherData.size() > 0) {
                            otherVoucherLayout.setVisibility(View.VISIBLE);
                        }
                        if (singFromData.size() > 0) {
                            singFromLayout.setVisibility(View.VISIBLE);
                        }
                        if (voucherData.size() > 0) {
                            voucherLayout.setVisibility(View.VISIBLE);
                        }
                    } else if(registerType==2){
                        // In edit mode a gallery that already holds the maximum of 3 gets
                        // setAddViewVisibility(true), the same call onSelectPhoto makes when a
                        // third photo is chosen.
                        if (otherVoucherData.size() == 3) {
                            otherVoucherGallery.setAddViewVisibility(true);
                        }
                        if (singFromData.size() == 3) {
                            singFromGallery.setAddViewVisibility(true);
                        }
                        if (voucherData.size() == 3) {
                            voucherGallery.setAddViewVisibility(true);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle extDataBundle) {
        // Any failure of the three actions, the initial load included, only shows the error
        // message and leaves the screen open.
        showToast(errorInfo.getMessage());
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(R.string.xwc_invite_register);
        return titleBar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View view, int which) {
        // The emptiness check also covers edit mode, where the confirm button is never disabled up
        // front.
        if (TitleBarAction.RIGHT_BUTTON == which) {
            // At least one image is required across all three galleries. The confirm click is
            // consumed either way.
            if (voucherGallery.getItems().size() == 0 && singFromGallery.getItems().size() == 0
                    && otherVoucherGallery.getItems().size()==0) {
                showToast("请至少上传一张凭证照片");
                return true;
            }
            if (registerType == 2) {//编辑凭证，需要调用update方法
                submitSuccessCertificates();
            } else {
                // Modes 0 and 1, and any other value, send every item with a fileId through
                // submitInvitation.
                submitCertificates();
            }
            return true;
        }
        return false;
    }

    private void setupViews() {
        // View mode starts with every section and the prompt text hidden; the retain-list reply
        // reveals the non-empty ones.
        if (registerType == 1) {
            titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
            otherVoucherLayout.setVisibility(View.GONE);
            voucherLayout.setVisibility(View.GONE);
            singFromLayout.setVisibility(View.GONE);
            pleaseUpImgText.setVisibility(View.GONE);
        } else {
            pleaseUpImgText.setVisibility(View.VISIBLE);
            titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xwc_resource_confirm);
            if (registerType == 0) {
                // A new submission has nothing to confirm yet; onSelectPhoto enables the button
                // once a photo is picked.
                getActivityTitleBar().getRightButton().setEnabled(false);
            }
        }
        titleBar.setTitle(R.string.xwc_invite_register);
        refreshTitleBar(titleBar);
        setupGalleries();
    }

    private void readArguments(Bundle savedInstanceState) {
        if (getActivityIntent() != null) {
            Bundle bd = getActivityIntent().getBundleExtra(ExtraKeys.BUNDLE);
            if (bd != null) {
                registerType = bd.getInt(BundleKeys.REGISTER_TYPE);
                invitationId = bd.getInt("invitationId");
            }
        }
        if (savedInstanceState != null) {
            registerType = savedInstanceState.getInt(BundleKeys.REGISTER_TYPE, registerType);
            invitationId = savedInstanceState.getInt("invitationId", invitationId);
        }
        if (registerType == 1 || registerType == 2) {
            InvitationController.getInstance().loadRetainList(invitationId);
        }
    }

    private void setupGalleries() {
        galleries.add(otherVoucherGallery);
        galleries.add(voucherGallery);
        galleries.add(singFromGallery);

        TitleBar2 titleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        // the galleries' photo viewer handles its own title bar actions

        for (int i = 0; i < galleries.size(); i++) {
            final PhotoGalleryHorizontalMulti gallery = galleries.get(i);
            gallery.setPhotoGalleryCallback(new PhotoGalleryBase.PhotoGalleryCallback() {
                @Override
                public void onItemUploadFailed(ImgUploadItemImpl itemImpl) {

                }

                @Override
                public void onItemUploaded(ImgUploadItemImpl itemImpl) {

                }

                @Override
                public void onAllUploaded(List<ImgUploadItemImpl> mUnFinishItems) {

                }

                @Override
                public void onItemRemoved(ImgUploadItemImpl mImgUploadItems) {
                    // Removing the last photo from all three galleries disables confirm again,
                    // back to the mode-0 starting state.
                    if (otherVoucherGallery.getItems().size() == 0 && voucherGallery.getItems().size() == 0 && singFromGallery.getItems().size() == 0) {
                        getActivityTitleBar().getRightButton().setEnabled(false);
                    }
                    // Dropping below the cap of 3 reverses the setAddViewVisibility(true) made
                    // when the gallery filled up.
                    if (gallery.getItems().size() < 3) {
                        gallery.setAddViewVisibility(false);
                    }
                }

                @Override
                public void onSelectPhoto() {
                    // Any selection in any gallery enables confirm.
                    getActivityTitleBar().getRightButton().setEnabled(true);
                    if (gallery.getItems().size() == 3) {
                        gallery.setAddViewVisibility(true);
                    }
                }
            });
            gallery.setTitleBarInfo(titleBar2);
            // This cap of 3 per gallery is the value the == 3 checks in onSelectPhoto and in the
            // retain-list handler compare against.
            gallery.setMaxCount(3);
            gallery.setPrivate(true);
            // View mode removes delete icons and calls setAddViewVisibility(true) on every
            // gallery, the same call used for a full gallery.
            if (registerType == 1) {
                gallery.setIsDeleteIcon(false);
                gallery.setAddViewVisibility(true);
            }
        }
    }

    /**
     * Builds one JSON object per item from getItems whose fileId is not null, with fileId parsed
     * to an Integer. For example, one voucher image with fileId "15" yields [{fileId:15,
     * imageUrl:..., certType:1}].
     */
    private void submitCertificates() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < galleries.size(); i++) {
            List<ImgUploadItemImpl> successItems = galleries.get(i).getItems();
            if (successItems != null && successItems.size() > 0) {
                for (int k = 0; k < successItems.size(); k++) {
                    if (successItems.get(k).getFileId() != null) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("fileId", Integer.valueOf(successItems.get(k).getFileId()));
                            jsonObject.put("imageUrl", successItems.get(k).getUrl());
                            jsonObject.put("certType", i);
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        InvitationController.getInstance().submitInvitation(invitationId, jsonArray);
    }
    /**
     * Builds the same payload as submitCertificates, but takes items from getSuccessItems, skips
     * null or empty fileIds, and sends the result through updateInvitation for the existing
     * invitation.
     */
    private void submitSuccessCertificates() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < galleries.size(); i++) {
            List<ImgUploadItemImpl> successItems = galleries.get(i).getSuccessItems();
            if (successItems != null && successItems.size() > 0) {
                for (int k = 0; k < successItems.size(); k++) {
                    if (!TextUtils.isEmpty(successItems.get(k).getFileId())) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("fileId", Integer.valueOf(successItems.get(k).getFileId()));
                            jsonObject.put("imageUrl", successItems.get(k).getUrl());
                            jsonObject.put("certType", i);
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        InvitationController.getInstance().updateInvitation(invitationId, jsonArray);
    }
}
