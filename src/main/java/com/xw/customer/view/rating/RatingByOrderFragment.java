/*
 * Lets a user write a new rating or edit an existing one (star score, text, up to 8 photos and
 * anonymity), submitted from the title bar's right action. A ratingId of 0 means a new rating:
 * submit calls addRating with shopId and businessKey. Any other ratingId loads the stored rating
 * through getRating to fill the fields, and submit then sends updateRating. Results for the three
 * registered Rating actions come back through the success and fail handlers.
 */
package com.xw.customer.view.rating;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.Logger;
import com.xw.common.bean.recruitment.Photo;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.SwitchItemView;
import com.xw.common.widget.photochooser.PhotoGalleryBase;
import com.xw.common.widget.photochooser.PhotoGalleryHorizontalMulti;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.CommentController;
import com.xw.customer.protocolbean.rating.RatingItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RatingByOrderFragment extends BaseViewFragment {
    @ViewInject(id = R.id.ratingbar)
    private RatingBar ratingBar;
    @ViewInject(id = R.id.rating_content)
    private EditText contentEdit;
    @ViewInject(id = R.id.upLoadGallery)
    private PhotoGalleryHorizontalMulti photoGallery;
    @ViewInject(id = R.id.switchitem)
    private SwitchItemView anonymousSwitch;

    /**
     * 0 selects add mode, and any other value selects edit mode both on load and on submit.
     */
    private long ratingId;
    /**
     * shopId and businessKey are sent only when a new rating is added.
     */
    private int shopId;

    private String businessKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            // getLong returns 0 when the key is absent, which puts the screen in add mode.
            ratingId = bundle.getLong("ratingId");
            shopId = bundle.getInt("shopId");
            businessKey = bundle.getString(BundleKeys.BUSINESS_KEY);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.xwc_frag_rating_order, null);
        injectViews(view);
        setupViews();
        return view;
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getResources().getString(R.string.xwc_reservation_rating));
        // Action id 100 is the value onTitleBarNavigationButtonClick checks to trigger submit.
        titleBar.rightAction = new TitleBarAction(100);
        titleBar.rightAction.text = getResources().getString(R.string.xwc_submit);
        return titleBar;
    }

    /* 视图初始化 */
    private void injectViews(View parentView) {
        ViewInjector.inject(this, parentView);
    }

    private void setupViews(){
        // Default score for a new rating; in edit mode it is overwritten by the loaded score.
        ratingBar.setRating(4);

        // A separate title bar, styled from the factory, is handed to the gallery for its own
        // picker screen.
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.style = ServiceLocator.getInstance().getTitleBarFactory().getTitleBarStyle();
        photoGallery.setTitleBarInfo(titleBar);
        // The gallery accepts at most 8 photos and is marked private.
        photoGallery.setMaxCount(8);
        photoGallery.setPrivate(true);
        // The callbacks only log; submit reads the gallery items directly and does not depend on
        // them.
        photoGallery.setPhotoGalleryCallback(new PhotoGalleryBase.PhotoGalleryCallback() {
            @Override
            public void onSelectPhoto() {

            }

            @Override
            public void onItemRemoved(ImgUploadItemImpl item) {
                Logger.log((Object) "sam pgSingle delete");
            }

            @Override
            public void onItemUploaded(ImgUploadItemImpl item) {
                Logger.log((Object) "sam pgSingle upSuccess");
            }

            @Override
            public void onItemUploadFailed(ImgUploadItemImpl item) {
                Logger.log((Object) "sam pgSingle fail");
            }

            @Override
            public void onAllUploaded(List<ImgUploadItemImpl> items) {
                Logger.log((Object) "sam pgSingle upAllFileSuccess");
            }
        });
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View target, int id) {
        boolean result = true;
        if (id == 100) {//提交点击
            List<Photo> photos = new ArrayList<>();
            // Only items that have both a file id and a URL are sent; null items and items missing
            // either value are left out.
            if(photoGallery.getItems().size()>0){
                photos.clear();
                int count = photoGallery.getItems().size();
                for(int i=0;i<count;i++){
                    ImgUploadItemImpl itemImpl = photoGallery.getItems().get(i);
                    if(itemImpl != null){
                        if (!TextUtils.isEmpty(itemImpl.getFileId())
                                && !TextUtils.isEmpty(itemImpl.getUrl())) {
                            photos.add(new Photo(itemImpl.getFileId(),itemImpl.getUrl()));
                        }
                    }
                }
            }
            JSONArray array = new JSONArray();
            if(photos.size()>0){
                for (Photo photo : photos) {
                    JSONObject obj = new JSONObject();
                    try {
                        // The id is sent as a number parsed from the file id string; a
                        // JSONException on one photo skips only that photo.
                        obj.put("id", Long.parseLong(photo.getId()));
                        obj.put("url", photo.getUrl());
                        array.put(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Anonymity is sent as 1 when the switch is checked, else 0.
            int isAnonymous = 0;
            if(anonymousSwitch.getSwitchButton().isChecked()){
                isAnonymous = 1;
            }
            if(ratingId == 0){
                // A blank trimmed text is replaced by a default string resource, and the score is
                // truncated to an int, for example 3.5 becomes 3.
                CommentController.getInstance().addRating(
                        TextUtils.isEmpty(contentEdit.getText().toString().trim())?getResources().getString(R.string.xwc_rating_default_content):contentEdit.getText().toString().trim(),
                        array,
                        isAnonymous,
                        (int)ratingBar.getRating(),
                        shopId,
                        businessKey
                        );
            }else{
                // The update body carries content, scope, isAnonymous and photos, with the same
                // default-text and truncation rules as add.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("content",TextUtils.isEmpty(contentEdit.getText().toString().trim())?getResources().getString(R.string.xwc_rating_default_content):contentEdit.getText().toString().trim());
                    obj.put("scope",(int)ratingBar.getRating());
                    obj.put("isAnonymous",isAnonymous);
                    obj.put("photos",array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CommentController.getInstance().updateRating(obj, ratingId);
            }
        } else {
            // Any other title-bar action falls through to the base class, which supplies the
            // return value.
            result = super.onTitleBarNavigationButtonClick(target, id);
        }
        return result;
    }

    @Override
    public void onViewCreatedComplete(View container, Bundle viewCreatedState,
                                      Object dataFromOnCreateContentView) {
        // Edit mode waits for the stored rating, and the normal view is shown only in the
        // Rating_Get success branch.
        if(ratingId != 0){
            CommentController.getInstance().getRating(ratingId);
        }else{
            showNormalView();
        }
    }

    @Override
    protected void onRegisterControllerActions() {
        registerControllerAction(CommentController.getInstance(),
                ActionType.Rating_Add, ActionType.Rating_Get, ActionType.Rating_Update);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction actionType,
                                          com.xw.fwcore.interfaces.ActionType subAction, ResponseData data, Bundle user) {
        if (ActionType.Rating_Add.matches(subAction)) {
            showToast(getResources().getString(R.string.xwc_rating_add_success));
            // Only adding sets RATING_ADD_SUCCESS as the result, while a successful update just
            // closes the screen.
            getActivity().setResult(RequestCodes.RATING_ADD_SUCCESS);
            finishActivity();
        }else if(ActionType.Rating_Update.matches(subAction)){
            showToast(getResources().getString(R.string.xwc_rating_updata_success));
            finishActivity();
        }else if(ActionType.Rating_Get.matches(subAction)){
            // A response of any other type leaves the screen unchanged.
            if(data instanceof  RatingItemBean){
                showNormalView();

                RatingItemBean itemBean = (RatingItemBean)data;
                ratingBar.setRating(itemBean.getScope());
                // The existing photos are put back into the gallery as already uploaded items.
                photoGallery.addUploadedItems(itemBean.getNetWorkUrls());//添加图片
                contentEdit.setText(itemBean.getContent());
                // A stored isAnonymous of 1 turns the switch on, and any other value turns it off.
                anonymousSwitch.getSwitchButton().setChecked(itemBean.getIsAnonymous() == 1);
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction actionType,
                                       com.xw.fwcore.interfaces.ActionType subAction, ErrorInfo errorInfo, Bundle user) {
        // Add and update failures only show a toast and keep the screen open so the user can
        // submit again, while a failed load shows the error view.
        if(ActionType.Rating_Add.matches(subAction)){
            showToast(errorInfo);
        }else if(ActionType.Rating_Update.matches(subAction)){
            showToast(errorInfo);
        }else if(ActionType.Rating_Get.matches(subAction)){
            showErrorView(errorInfo);
        }

    }
}
