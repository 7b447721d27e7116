/*
 * Collects a name, an ID number and three single-photo galleries (hand, front, back) for identity
 * certification. Gallery callbacks keep a per-gallery count of items. On submit, checkInput
 * validates the text fields and those counts. The first item of each gallery then has its file id
 * parsed to an int, and checkPhotos rejects any id of 0 before submitIdentity is called. The
 * result arrives as Certificate_Apply. On success the host activity gets
 * CERTIFICATION_IDENTITY_RESULT, which CertificationDetailFragment turns into
 * CERTIFICATION_RESULT.
 */
package com.xw.customer.view.certification;

import android.os.Bundle;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.util.Logger;
import com.xw.base.util.NumberUtil;
import com.xw.base.view.ToastManager;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.photochooser.PhotoGalleryBase;
import com.xw.common.widget.photochooser.PhotoGallerySingle;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.CertificationController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.List;

public class CertificationIdentityDetailFragment extends BaseViewFragment implements View.OnClickListener {


    @ViewInject(id = R.id.xwc_identity_name)
    private LeftLabelEditText nameInput;
    @ViewInject(id = R.id.xwc_identity_idcard)
    private LeftLabelEditText idCardInput;
    @ViewInject(id = R.id.xwc_photo_hand)
    private PhotoGallerySingle handPhotos;
    @ViewInject(id = R.id.xwc_photo_front)
    private PhotoGallerySingle frontPhotos;
    @ViewInject(id = R.id.xwc_photo_back)
    private PhotoGallerySingle backPhotos;
    @ViewInject(id = R.id.xwc_identity_bt_submit)
    private Button submitButton;

    /**
     * These mirror getItems().size() of the matching gallery and change only through gallery
     * callbacks, so each stays 0 until its gallery reports an event.
     */
    private int handCount;
    private int frontCount;
    private int backCount;

    /**
     * Kept so onCreateContentView can inject views and return the same inflated layout.
     */
    private View rootView;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated, then views are injected before setupWindow and bindListeners use
        // them.
        rootView = inflater.inflate(R.layout.xwc_frag_certification_identity_detail, null);
        initViews(rootView);
        setupWindow();
        bindListeners();
        return rootView;
    }

    // 身份证号只允许输入数字和X
    NumberKeyListener idCardKeyListener = new NumberKeyListener() {
        // NumberKeyListener lets through only the characters in this array, so letters other than
        // x and X are dropped as they are typed.
        @Override
        protected char[] getAcceptedChars() {
            return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'x', 'X'};
        }

        @Override
        public int getInputType() {
            // The text input class keeps a letter keyboard available so X can be entered; the
            // character filter above still applies.
            return android.text.InputType.TYPE_CLASS_TEXT;
        }
    };


    private void setupWindow() {
        // The keyboard starts hidden and the window resizes when it opens, so the submit button is
        // not covered.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getResources().getString(R.string.xwc_certification_identity));
        return titleBar;
    }

    private void bindListeners() {
        submitButton.setOnClickListener(this);
        idCardInput.setKeyListener(idCardKeyListener);
        // The same value of 60 is passed as both width and height of every gallery item.
        final int size = 60;
        handPhotos.setPrivate(true);
        frontPhotos.setPrivate(true);
        backPhotos.setPrivate(true);
        handPhotos.setItemSize(size, size);
        frontPhotos.setItemSize(size, size);
        backPhotos.setItemSize(size, size);
        setupPhotoGallery(handPhotos);
        setupPhotoGallery(frontPhotos);
        setupPhotoGallery(backPhotos);
    }

    private void setupPhotoGallery(final PhotoGallerySingle gallery) {
        // Each gallery gets its own title bar, built with the factory's current style, for the
        // photo picking screen it opens.
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory()
                .createTitleBar(getActivity());
        titleBar.style = ServiceLocator.getInstance().getTitleBarFactory()
                .getTitleBarStyle();
        gallery.setTitleBarInfo(titleBar);
        gallery.setPrivate(true);
        gallery.setTitleBarInfo(titleBar);
        gallery.setPhotoGalleryCallback(new PhotoGalleryBase.PhotoGalleryCallback() {
            // Picking a photo alone changes no count; only remove, upload, failure and
            // all-uploaded events recount the gallery.
            @Override
            public void onSelectPhoto() {
            }

            @Override
            public void onItemRemoved(ImgUploadItemImpl item) {
                Logger.d("alex pgSingle delete");
                updatePhotoCount(gallery);
            }

            @Override
            public void onItemUploaded(ImgUploadItemImpl item) {
                Logger.d("alex pgSingle upSuccess");
                updatePhotoCount(gallery);
            }

            @Override
            public void onItemUploadFailed(ImgUploadItemImpl item) {
                Logger.d("alex pgSingle fail");
                updatePhotoCount(gallery);
            }

            @Override
            public void onAllUploaded(List<ImgUploadItemImpl> items) {
                Logger.d("alex pgSingle upAllFileSuccess");
                updatePhotoCount(gallery);
            }
        });
    }

    private void updatePhotoCount(PhotoGallerySingle gallery) {
        // equals is used to tell which of the three galleries fired the callback. For example,
        // removing the only hand photo sets handCount to 0, and checkInput then blocks submission.
        if (gallery.equals(handPhotos)) {
            handCount = gallery.getItems().size();
        } else if (gallery.equals(frontPhotos)) {
            frontCount = gallery.getItems().size();
        } else if (gallery.equals(backPhotos)) {
            backCount = gallery.getItems().size();
        }
    }

    private boolean checkPhotos(int hand, int front, int back) {
        // The checks run in the order hand, front, back, and only the first zero id produces a
        // toast.
        if (hand == 0) {
            ToastManager.getInstance().show(getResources().getString(R.string.xwc_certification_identity_please_hand));
            return false;
        } else if (front == 0) {
            ToastManager.getInstance().show(getResources().getString(R.string.xwc_certification_identity_please_front));
            return false;
        } else if (back == 0) {
            ToastManager.getInstance().show(getResources().getString(R.string.xwc_certification_identity_please_back));
            return false;
        }
        return true;
    }

    private boolean checkInput() {
        // The name must be non-empty after trimming.
        if (nameInput.getContent().trim() == null || nameInput.getContent().trim().length() == 0) {
            ToastManager.getInstance().show(getResources().getString(R.string.xwc_certification_identity_please_name));
            return false;
        } else if (!(idCardInput.getContent().trim().length() == 18 || idCardInput.getContent().trim().length() == 15)) {
            ToastManager.getInstance().show(getResources().getString(R.string.xwc_certification_identity_please_idcard));
            return false;
        } else if (handCount == 0) {
            ToastManager.getInstance().show(getResources().getString(R.string.xwc_certification_identity_please_hand));
            return false;
        } else if (frontCount == 0) {
            ToastManager.getInstance().show(getResources().getString(R.string.xwc_certification_identity_please_front));
            return false;
        } else if (backCount == 0) {
            ToastManager.getInstance().show(getResources().getString(R.string.xwc_certification_identity_please_back));
            return false;
        }
        return true;
    }

    private void initViews(View contentView) {
        ViewInjector.inject(this, contentView);
        nameInput.setSeparateLineVisibility(true);
        // The name is capped at 10 characters and the ID number at 18, the longer of the two
        // accepted ID lengths.
        nameInput.setMaxLength(10);
        idCardInput.setSeparateLineVisibility(false);
        idCardInput.setMaxLength(18);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xwc_identity_bt_submit:
                if (checkInput()) {
                    // checkInput has already required each count to be nonzero, so get(0) reads
                    // the first item each gallery reported. An item whose id does not parse is
                    // then caught by checkPhotos.
                    int hand = NumberUtil.parseInt(handPhotos.getItems().get(0).getFileId(), 0);
                    int front = NumberUtil.parseInt(frontPhotos.getItems().get(0).getFileId(), 0);
                    int back = NumberUtil.parseInt(backPhotos.getItems().get(0).getFileId(), 0);
                    if (checkPhotos(hand, front, back)) {
                        showLoadingDialog();
                        // The photo ids are passed as front, back, hand, an order different from
                        // the one used by checkPhotos.
                        CertificationController.getInstance().submitIdentity(nameInput.getContent().trim(), idCardInput.getContent().trim(), front, back, hand);
                    }
                }
                break;
        }
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object data) {
        // No data is needed for the form, so the normal view is shown as soon as the view is
        // ready.
        showNormalView();
    }

    @Override
    protected void onRegisterControllerActions() {
        // The identity submit is reported under the same Certificate_Apply action that the
        // remark-based apply uses.
        super.registerControllerAction(CertificationController.getInstance(), ActionType.Certificate_Apply);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestParams, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle loadingData) {
        if (ActionType.Certificate_Apply.matches(actionType)) {
            hideLoadingDialog();
            ToastManager.getInstance().show(getResources().getString(R.string.xwc_certification_success_hint));
            // CERTIFICATION_IDENTITY_RESULT is the code CertificationDetailFragment waits for
            // before it finishes itself.
            getActivity().setResult(RequestCodes.CERTIFICATION_IDENTITY_RESULT);
            getActivity().finish();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestParams, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle loadingData) {
        if (ActionType.Certificate_Apply.matches(actionType)) {
            // On failure the form stays filled, so the user can correct it and submit again.
            hideLoadingDialog();
            showToast(errorInfo);
        }
    }
}
