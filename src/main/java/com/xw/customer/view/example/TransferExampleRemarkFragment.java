/*
 * Lets the user record the outcome of a shop-transfer example: photos, a procedure text, an
 * optional linked article, an end reason and, when the switch is on, transfer details such as fee,
 * industry, new shop name, taker and phone. onCreate reads the service and example ids, and when
 * an example id is present its detail is fetched through ExampleController and fillDetail loads it
 * into the widgets and the shared ExampleTransferBean. The dialog listeners and the switch write
 * into that same bean as the user edits. On commit the article is saved first when one is set, its
 * success callback runs submitTransfer, and that request's success closes the screen with a result
 * code.
 */
package com.xw.customer.view.example;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.view.ToastManager;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.bean.recruitment.Photo;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.EditTextClear;
import com.xw.common.widget.DecimalInputFilter;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.SwitchButton;
import com.xw.common.widget.dialog.BizCategoryDialog;
import com.xw.common.widget.dialog.ServicePickerDialog;
import com.xw.common.widget.photochooser.PhotoGalleryBase;
import com.xw.common.widget.photochooser.PhotoGalleryHorizontalMulti;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.ExampleController;
import com.xw.customer.protocolbean.example.ExampleDetailInfoBean;
import com.xw.customer.protocolbean.example.ExampleTransferBean;
import com.xw.customer.protocolbean.reservation.PhotoParam;
import com.xw.customer.ui.widget.InputClearHelper;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.example.ExampleDetailViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferExampleRemarkFragment extends BaseViewFragment implements View.OnClickListener {
    @ViewInject(
            id = R.id.xwc_upLoadGallery
    )
    private PhotoGalleryHorizontalMulti photoGallery;
    @ViewInject(
            id = R.id.tv_uploadgallery_hint
    )
    private TextView uploadHint;
    @ViewInject(
            id = R.id.tv_video
    )
    private LeftLabelTextView videoText;
    @ViewInject(
            id = R.id.tv_article
    )
    private LeftLabelTextView articleText;
    @ViewInject(
    		id = R.id.switchbtn
    )
    private SwitchButton switchButton;
    @ViewInject(
    		id = R.id.ll_optional
    )
    private LinearLayout optionalLayout;
    @ViewInject(
    		id = R.id.tv_cause
    )
    private LeftLabelTextView causeText;
    @ViewInject(
    		id = R.id.tv_transfer_free
    )
    private LeftLabelEditText transferFeeEdit;
    @ViewInject(
    		id = R.id.tv_new_shop_name
    )
    private LeftLabelEditText newShopNameEdit;
    @ViewInject(
    		id = R.id.tv_take_over_name
    )
    private LeftLabelEditText catcherEdit;
    @ViewInject(
            id = R.id.xwc_label
    )
    private TextView labelText;
    @ViewInject(
            id = R.id.xwc_input
    )
    private EditTextClear inputEdit;
    @ViewInject(
            id = R.id.xwc_icon
    )
    private ImageView iconView;
    /**
     * Created in initViews and handed every activity result in onActivityResult, so it must exist
     * before results arrive; the null check there covers results that come in before the view is
     * built.
     */
    private InputClearHelper inputHelper;
    @ViewInject(
    		id = R.id.tv_industry
    )
    private LeftLabelTextView industryText;
    @ViewInject(
    		id = R.id.et_procedure
    )
    private LeftLabelTextView procedureText;
    @ViewInject(
    		id = R.id.btn_commit
    )
    private Button commitButton;
    /**
     * Both dialogs are built in initViews and get their listeners in bindListeners, which runs
     * afterwards, so a click can only open them once both steps are done.
     */
    private BizCategoryDialog industryDialog;
    private ServicePickerDialog reasonDialog;

    /**
     * Article title, URL and photo come from the loaded detail or from the article editor's
     * result. Commit saves the article only when both the URL and the title are non-empty.
     */
    private String articleUrl;
    private String articleTitle;
    private PhotoParam articlePhoto;

    // 示例id
    private int exampleId;
    // 服务id
    private int serviceId;
    

    /**
     * Writes the second-level category id into transferBean; the text shown is the first- and
     * second-level names combined through DateUtils.join.
     */
    private BizCategoryDialog.BizCategoryListener industryListener = new BizCategoryDialog.BizCategoryListener() {
        @Override
        public void onSelected(BizCategory oneBizCategory, BizCategory twoBizCategory) {
            String lastText = DateUtils.join(new String[]{oneBizCategory.getName(), twoBizCategory.getName()});
            industryText.setContentText(lastText);
            // 存储二级行业id
            transferBean.industryId = twoBizCategory.getId();
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Stores the picked entry's code as the end reason. fillDetail maps a code n to list position
     * n - 1, so picking position 2 normally yields code 3.
     */
    private ServicePickerDialog.OnPickListener reasonListener = new ServicePickerDialog.OnPickListener() {
        @Override
        public void onPick(int selectedPosition, SortConstans sortConstans) {
            causeText.setContentText(sortConstans.getName());
            transferBean.endReason = sortConstans.getCode();
        }

        @Override
        public void onCancel() {

        }
    };
    /**
     * Rebuilt on every submitTransfer call, cleared first, so photos from an earlier failed
     * attempt are not sent twice.
     */
    private List<Photo> photos = new ArrayList<Photo>();
    /**
     * Shared by the dialog listeners, the switch, fillDetail and submitTransfer; serialized with
     * toJSONObject only at submit time, so the last writer of each field wins.
     */
    private ExampleTransferBean transferBean = new ExampleTransferBean();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so an absent id ends up as 0.
            serviceId = bundle.getInt("serviceId");
            exampleId = bundle.getInt("example_id");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View containerView = inflater.inflate(R.layout.xwc_frag_transfer_example_remark, null);
        ViewInjector.inject(this, containerView);
        initViews();
        bindListeners();
        return containerView;
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 tb = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        tb.setTitle(R.string.xwc_my_service_remark_case);
        return tb;
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object bundle) {
        // With an example to edit, the normal view stays hidden until the detail request succeeds
        // or fails; both outcomes call showNormalView in the update callbacks.
        if (exampleId != 0) {
            ExampleController.getInstance().getExampleDetail(exampleId);
        } else {
            showNormalView();
        }
    }

    private void initViews() {
        reasonDialog = ServiceLocator.getInstance().getDialogFactory().createServicePickerDialog(getActivity());
        reasonDialog.setItems(SortConstantsProvider.getEndReasons());
        // Position 0 is preselected, and endReason is set to 1 to match it under the
        // code-equals-position-plus-one mapping used in fillDetail.
        reasonDialog.setSelection(0);
        transferBean.endReason = 1;
        
        
        industryDialog = ServiceLocator.getInstance().getDialogFactory().createBizCategoryDialog(getActivity());
        industryDialog.setBizCategories(ServiceLocator.getInstance().getBizCategories());

        inputHelper = new InputClearHelper(this, inputEdit, iconView);

        TitleBar2 titleBarInfo = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBarInfo.rightAction = ServiceLocator.getInstance().getTitleBarFactory().createRightButton();
        photoGallery.setTitleBarInfo(titleBarInfo);
        // Up to 8 photos; each selection refreshes the upload hint through the callback below.
        photoGallery.setMaxCount(8);
        photoGallery.setPrivate(true);
        photoGallery.setPhotoGalleryCallback(new PhotoGalleryBase.PhotoGalleryCallback() {
            @Override
            public void onSelectPhoto() {
                updateUploadHint();
            }

            @Override
            public void onAllUploaded(List<ImgUploadItemImpl> items) {

            }

            @Override
            public void onItemUploaded(ImgUploadItemImpl item) {

            }

            @Override
            public void onItemRemoved(ImgUploadItemImpl item) {

            }

            @Override
            public void onItemUploadFailed(ImgUploadItemImpl item) {

            }
        });

        industryText.setSeparateLineVisibility(false);
        procedureText.setSeparateLineVisibility(false);
        articleText.setSeparateLineVisibility(false);
        
        causeText.setTriangleVisibility(true);
        // Shows the first reason's name up front so the text agrees with the preselected position
        // and the default code 1.
        causeText.setContentText(SortConstantsProvider.getEndReasons().get(0).getName());
        industryText.setTriangleVisibility(true);
        articleText.setTriangleVisibility(true);
        procedureText.setTriangleVisibility(true);
        procedureText.getContentTextView().setSingleLine();
        labelText.setText(getString(R.string.xwc_example_telephone));
        inputEdit.setHint(R.string.xwc_optional);
        transferFeeEdit.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The fee accepts at most 7 characters and also passes a decimal filter; typing is limited
        // to digits and a decimal point by the input type above.
        transferFeeEdit.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(7), new DecimalInputFilter(4, 2)});
        newShopNameEdit.getContentEditText().setSingleLine();
        newShopNameEdit.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        catcherEdit.getContentEditText().setSingleLine();
        catcherEdit.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
    }

    /**
     * The hint shows only while the gallery is empty, e.g. it hides after the first photo is
     * picked and stays hidden with more.
     */
    private void updateUploadHint() {
        if (photoGallery.getItems().size() > 0) {
            uploadHint.setVisibility(View.GONE);
        } else {
            uploadHint.setVisibility(View.VISIBLE);
        }
    }
    
    private void bindListeners() {
    	switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Switch on means isSuccess 0 and shows the transfer detail fields; off means
				// isSuccess 1 and hides them. fillDetail uses the same mapping in reverse when
				// loading.
				if (isChecked) {
					transferBean.isSuccess = 0;
					optionalLayout.setVisibility(View.VISIBLE);
				} else {
					transferBean.isSuccess = 1;
					optionalLayout.setVisibility(View.GONE);
				}
			}
		});
    	causeText.setOnClickListener(this);
    	industryText.setOnClickListener(this);
    	commitButton.setOnClickListener(this);
        articleText.setOnClickListener(this);
        procedureText.setOnClickListener(this);
        reasonDialog.setOnPickListener(reasonListener);
        industryDialog.setListener(industryListener);
    }

    @Override
    protected void onRegisterControllerActions() {
        // Registers the three action types whose results come back through
        // updateViewWithSuccessData and updateViewWithFailData.
        super.registerControllerAction(ExampleController.getInstance(),
                ActionType.Example_getExampleDetail,
                ActionType.Example_Set_Article,
                ActionType.Example_Set
        );
    }

    @Override
    public void updateViewWithSuccessData(
            RequestAction action,
            com.xw.fwcore.interfaces.ActionType actionType,
            ResponseData data,
            Bundle viewDataBundle
    ) {
        if (ActionType.Example_getExampleDetail.equals(actionType)) {
            showNormalView();
            ExampleDetailViewData viewData = (ExampleDetailViewData) data;
            fillDetail(viewData);
        } else if (ActionType.Example_Set_Article.equals(actionType)) {
        	// Saving the article is the first of two requests on commit; only its success goes on
        	// to the main save, while its failure hides the loading dialog and stops.
        	submitTransfer();
        } else if (ActionType.Example_Set.equals(actionType)) {
            hideLoadingDialog();
            
            ToastManager.getInstance().show(R.string.xwc_my_service_remark_case_commit_success);
            // The result code tells the calling screen that the remark was saved.
            getActivity().setResult(RequestCodes.RESULT_REMARK_SUCCESS);
            getActivity().finish();
        }
    }

    private void fillDetail(ExampleDetailViewData data) {
        // No video gives hint1; a video with limit 0 gives hint2; any other limit gives hint3.
        videoText.setContentText(data.getHasVideo() == 0 ? getString(R.string.xwc_example_vedio_hint1)
                : data.getLimit() == 0 ? getString(R.string.xwc_example_vedio_hint2) : getString(R.string.xwc_example_vedio_hint3));
        // The stored article fields are copied whether or not hasArticle is 1, so a later commit
        // still checks them for emptiness before saving the article.
        articleText.setContentText(data.getHasArticle() == 1 ? data.getArticleTitle() : getString(R.string.xwc_my_publish_setup));
        articleTitle = data.getArticleTitle();
        articleUrl = data.getArticleUrl();
        articlePhoto = data.getArticlePhoto();
        photoGallery.addUploadedItems(data.getListPhotos());
        
        procedureText.setContentText(data.getProcedure());
        // Setting the switch fires its listener, which sets transferBean.isSuccess and the
        // optional layout's visibility, so those need no separate update here.
        if (data.getIsSuccess() == 0) {
        	switchButton.setChecked(true);
        } else {
        	switchButton.setChecked(false);
        }
        // Reason codes start at 1, so code n maps to position n - 1; e.g. code 3 selects position
        // 2. Codes outside 1 to the list size leave the default text and selection.
        if (data.getEndReason() > 0 && data.getEndReason() <= SortConstantsProvider.getEndReasons().size()) {	// 避免越界
        	causeText.setContentText(SortConstantsProvider.getEndReasons().get(data.getEndReason() - 1).getName());
            reasonDialog.setSelection(data.getEndReason() - 1);
        }
        // Copied even when it fell outside the range check above, so the bean carries the server's
        // code as is.
        transferBean.endReason = data.getEndReason();
    	inputEdit.setText(data.getPhone());
    	// A fixed fee of 0 shows as an empty field instead of "0".
    	transferFeeEdit.setContentText(data.getTransferFeeFixed() == 0 ? "" : data.getTransferFeeFixed() + "");
    	ExampleDetailInfoBean.ContentMap contentMap = data.getContent();
    	// Without a content map the industry id, industry text, new shop name and taker keep their
    	// current values.
    	if (contentMap != null) {
    		transferBean.industryId = contentMap.getDealIndustryId();	// 存储转让行业的二级id
            industryText.setContentText(contentMap.getBizCategoryForDealIndustryId());
            newShopNameEdit.setContentText(contentMap.getDealNewShopName());
            catcherEdit.setContentText(contentMap.getDealCatcher());
        }
    }

    @Override
    public void updateViewWithFailData(
            RequestAction action,
            com.xw.fwcore.interfaces.ActionType actionType,
            ErrorInfo error,
            Bundle viewDataBundle
    ) {
        // Each failure path ends the loading state it started: the detail request shows the normal
        // view, the two save requests hide the loading dialog.
        if (ActionType.Example_getExampleDetail.equals(actionType)) {
            showNormalView();
            showToast(error);
        } else if (ActionType.Example_Set_Article.equals(actionType)) {
            hideLoadingDialog();
            showToast(error);
        } else if (ActionType.Example_Set.equals(actionType)) {
            hideLoadingDialog();
            showToast(error);
        }
    }
    
    /**
     * Builds and sends the main save. Only gallery items with both a file id and a URL are sent;
     * e.g. three items where one has an empty URL give two photo entries.
     */
    private void submitTransfer() {
    	photos.clear();
    	if (photoGallery.getItems().size() > 0) {
            int cnt = photoGallery.getItems().size();
            for (int i = 0; i < cnt; ++i) {
                ImgUploadItemImpl bean = photoGallery.getItems().get(i);
                if (bean != null && !TextUtils.isEmpty(bean.getFileId()) && !TextUtils.isEmpty(bean.getUrl())) {
                    photos.add(new Photo(bean.getFileId(), bean.getUrl()));
                }
            }
        }
    	JSONArray photoArray = new JSONArray();
        if (photos.size() > 0) {
            for (Photo photo : photos) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", photo.getId());
                    jsonObject.put("url", photo.getUrl());
                    photoArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Fields are read from the widgets at submit time, not as the user types, so only the
        // final text counts.
        transferBean.setTransferFeeFixed(transferFeeEdit.getContent().trim());
        transferBean.catcher = catcherEdit.getContent().trim();
        transferBean.newShopName = newShopNameEdit.getContent().trim();
        transferBean.phone = inputEdit.getText().toString().trim().trim();
        // With the switch off, transfer details are dropped even if filled in earlier, so a failed
        // transfer never sends a fee, taker, shop name, phone or industry.
        if (!switchButton.isChecked()) {
        	transferBean.transferFee = 0;
        	transferBean.newShopName = null;
        	transferBean.catcher = null;
        	transferBean.phone = null;
        	transferBean.industryId = 0;
        }
        // The loading dialog is shown again here because this method can also run directly from
        // the commit click; the success or failure of setExample hides it.
        showLoadingDialog();
        ExampleController.getInstance().setExample(serviceId, photoArray, procedureText.getContent().trim(), transferBean.toJSONObject());
    }

    @Override
    public void onClick(View v) {
        if(v == causeText) {
        	reasonDialog.show();
        } else if (v == industryText) {
        	industryDialog.show();
        } else if (v == articleText) {
            ExampleController.getInstance().editArticle(this, articleTitle, articleUrl, articlePhoto);
        } else if (v == procedureText) {
            ExampleController.getInstance().editProcedure(TransferExampleRemarkFragment.this, getString(R.string.xwc_example_details_transfer_shop),
            		getString(R.string.xwc_example_details_transfer_shop4), procedureText.getContent());
        } else if (v == commitButton) {
        	// The procedure text is required; commit stops with a message before any request when
        	// it is blank or only spaces.
        	if (TextUtils.isEmpty(procedureText.getContent().trim())) {
                ToastManager.getInstance().show(getString(R.string.xwc_example_details_transfer_shop3));
            } else {
                showLoadingDialog();
                // When an article is set, the main save waits for the Example_Set_Article success
                // callback; otherwise it runs at once.
                if (!TextUtils.isEmpty(articleUrl) && !TextUtils.isEmpty(articleTitle)) {	// 地址和标题不为空
                    ExampleController.getInstance().setExampleArticle(exampleId, articleUrl, articleTitle, articlePhoto);
                } else {
                	submitTransfer();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The input helper gets every result first; the branches below react only to the article
        // and procedure editors' own request and result codes.
        if (inputHelper != null) {
            inputHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (RequestCodes.REQUEST_EDIT_ARTICLE == requestCode && RequestCodes.RESULT_EXAMPLE_ARTICLE == resultCode) {
            // The article editor returns its title, URL and photo under these keys; they replace
            // the stored values so the next commit saves the new article.
            articleTitle = data.getStringExtra("key_title");
            articleUrl = data.getStringExtra("key_url");
            articlePhoto = (PhotoParam) data.getSerializableExtra("key_photo");
            articleText.setContentText(articleTitle);
        } else if (RequestCodes.REQUEST_EDIT_PROCEDURE == requestCode && RequestCodes.RESULT_EDIT_PROCESS == resultCode) {
            // The procedure editor returns the edited text under key_content; it is shown as is,
            // and the commit check trims it.
            String content = data.getStringExtra("key_content");
            procedureText.setContentText(content);
        }
    }
}
