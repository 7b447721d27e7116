/*
 * Edits the remark for an example: up to eight private photos plus text of at most 800 characters.
 * onCreate reads the service and example ids from the activity bundle. onViewCreatedComplete loads
 * an existing remark only when an example id is present; otherwise it shows the empty form. The
 * Example_Get result fills the gallery and the text. Commit checks the text, turns each uploaded
 * photo into an id/url JSON object, shows a loading dialog and calls setExample. Example_Set
 * success shows a toast and finishes the activity, while failures only show a toast.
 */
package com.xw.customer.view.example;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.view.ToastManager;
import com.xw.common.bean.recruitment.Photo;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.photochooser.PhotoGalleryBase;
import com.xw.common.widget.photochooser.PhotoGalleryHorizontalMulti;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.ExampleController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.example.ExampleRemarkData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecruitmentExampleRemarkFragment extends BaseViewFragment implements View.OnClickListener{

    @ViewInject(id = R.id.xwc_upLoadGallery)
    private PhotoGalleryHorizontalMulti photoGallery;
    @ViewInject(id = R.id.tv_uploadgallery_hint)
    private TextView hintView;
    @ViewInject(id = R.id.et_procedure)
    private LeftLabelEditText contentEdit;//填写备注
    @ViewInject(id = R.id.btn_commit)
    private Button commitButton;
    private int serviceId;
    private int exampleId;
    /**
     * Reused across commits and cleared before each one, so it holds only the photos gathered for
     * the current submit.
     */
    private List<Photo> photos = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getActivityParamBundle();
        if(bundle!=null){
            serviceId = bundle.getInt("serviceId");
            exampleId = bundle.getInt("example_id");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_recruitment_example_remark, null);

        ViewInjector.inject(this, view);
        this.initViews();
        bindListeners();
        return view;
    }

    @Override
    public void onViewCreatedComplete(View viewCreated, Bundle savedInstanceState, Object obj) {
        // A zero example id means there is no saved remark to fetch; the fetch itself is keyed by
        // serviceId.
        if(exampleId!=0){
            ExampleController.getInstance().requestRemark(serviceId);
        }else{
            showNormalView();
        }
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(R.string.xwc_my_service_remark_case);
        return titleBar;
    }

    /**
     * 初始化批量文件上传控件
     */
    private void initViews() {
        // A separate title bar with a right button is built and handed to the gallery, apart from
        // the fragment's own title bar.
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.rightAction = ServiceLocator.getInstance().getTitleBarFactory().createRightButton();
        photoGallery.setTitleBarInfo(titleBar);
        photoGallery.setMaxCount(8);
        photoGallery.setPrivate(true);

        photoGallery.setPhotoGalleryCallback(new PhotoGalleryBase.PhotoGalleryCallback() {

            @Override
            public void onItemUploaded(ImgUploadItemImpl item) {
            }

            @Override
            public void onItemUploadFailed(ImgUploadItemImpl item) {
            }

            @Override
            public void onItemRemoved(ImgUploadItemImpl item) {
            }

            @Override
            public void onAllUploaded(List<ImgUploadItemImpl> allItems) {
            }

            // The hint is refreshed only after a photo selection; the other gallery callbacks do
            // nothing.
            @Override
            public void onSelectPhoto() {
                updateHintVisibility();
            }
        });

        // Caps the remark text at 800 characters as it is typed.
        contentEdit.getContentEditText().setFilters(
                new InputFilter[]{new InputFilter.LengthFilter(800)});
    }

    /**
     * 根据图片相册组件的文件数量，调整提示文字的显示
     */
    private void updateHintVisibility() {
        // The hint is visible only while the gallery holds no items.
        if (photoGallery.getItems().size() > 0) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.VISIBLE);
        }
    }
    private void bindListeners(){
        commitButton.setOnClickListener(this);
    }

    @Override
	protected void onRegisterControllerActions() {
        super.registerControllerAction(ExampleController.getInstance(),ActionType.Example_Get,ActionType.Example_Set);
	}

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType,
                                          ResponseData data, Bundle extras){
        if(ActionType.Example_Get.equals(actionType)){
            showNormalView();
            bindData((ExampleRemarkData)data);
        }else if(ActionType.Example_Set.equals(actionType)){
            hideLoadingDialog();
            ToastManager.getInstance().show(R.string.xwc_my_service_remark_case_commit_success);
            getActivity().finish();
        }
    }

    @Override
	public void updateViewWithFailData(RequestAction requestAction,
			com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errInfo, Bundle extras) {
        // A failed load still shows the form, so the user can write a new remark from scratch.
        if(ActionType.Example_Get.equals(actionType)){
            showNormalView();
            showToast(errInfo);
        }else if(ActionType.Example_Set.equals(actionType)){
            showToast(errInfo);
            showNormalView();
        }
	}

    /**
     * 展示备注信息
     */
    private void bindData(ExampleRemarkData data) {
        // Saved photos go in as already-uploaded items, so they are included again on the next
        // commit.
        photoGallery.addUploadedItems(data.getPhotoList());
        contentEdit.setContentText(data.getContent());
    }

    @Override
    public void onClick(View view) {
        if(view==commitButton){
            // Whitespace-only text such as "   " trims to empty and is rejected with a toast, and
            // no request is sent.
            if(TextUtils.isEmpty(contentEdit.getContent().trim())){
                ToastManager.getInstance().show(getString(R.string.xwc_example_details_recruitment3));
            }else{
                photos.clear();
                if(photoGallery.getItems().size()>0){
                    int count = photoGallery.getItems().size();
                    for (int i = 0;i<count;i++) {
                        ImgUploadItemImpl itemImpl= photoGallery.getItems().get(i);
                        // Only items that have both a non-empty file id and a non-empty URL are
                        // sent; any item lacking either is left out.
                        if(itemImpl!=null&&!TextUtils.isEmpty(itemImpl.getFileId())&&!TextUtils.isEmpty(itemImpl.getUrl())){
                            photos.add(new Photo(itemImpl.getFileId(),itemImpl.getUrl())) ;
                        }
                    }
                }
                // Each photo becomes {"id": ..., "url": ...}; with no photos an empty array is
                // sent.
                JSONArray array = new JSONArray();
                if(photos.size()>0){
                    for(Photo bean:photos){
                        JSONObject object = new JSONObject();
                        try {
                            object.put("id",bean.getId());
                            object.put("url",bean.getUrl());
                            array.put(object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                showLoadingDialog();
                // Sends the service id, the photo array, the trimmed text and an empty JSONObject;
                // the result comes back as Example_Set.
                ExampleController.getInstance().setExample(serviceId,array,contentEdit.getContent().trim(),new JSONObject());
            }
        }
    }

}
