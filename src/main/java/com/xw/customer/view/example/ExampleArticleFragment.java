/*
 * Edits an example article's URL, title and optional cover photo, starting from values in the
 * activity bundle. The commit button and the title-bar confirm both check the URL on a new thread
 * with checkUrlAvailable. Its callback posts a message to the handler so UI work runs on the
 * handler's thread: 1 opens the page in a web view, 2 shows an error toast, 3 calls submitArticle.
 * A picked photo is uploaded through the upload manager, and on success its file id and URL are
 * stored and shown. submitArticle returns everything to the activity as a result and closes it.
 */
package com.xw.customer.view.example;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.component.upload.ImgUploadCallback;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.component.upload.UploadStates.UploadStatus;
import com.xw.base.component.upload.core.UploadListener;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.dialog.photoselect.versiontwo.SelectGetPhotoDialogFragment;
import com.xw.customer.R;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.ExampleController;
import com.xw.customer.protocolbean.reservation.PhotoParam;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ExampleArticleFragment extends BaseViewFragment implements View.OnClickListener {
	@ViewInject(id = R.id.btn_commit)
	private Button commitButton;
	@ViewInject(id = R.id.iv_add)
	private ImageView coverImage;
	@ViewInject(id = R.id.tv_uploadgallery_hint)
	private TextView uploadHint;
	@ViewInject(id = R.id.tv_url)
	private LeftLabelEditText urlEdit;
	@ViewInject(id = R.id.tv_title)
	private LeftLabelEditText titleEdit;
	private SelectGetPhotoDialogFragment photoDialog;
	/**
	 * Filled either from the incoming PhotoParam or by a successful upload. submitArticle adds a
	 * photo only when the URL is non-null and the id is non-zero.
	 */
	private Integer photoFileId;
	private String photoUrl;
	private String articleUrl;
	private String articleTitle;
	private PhotoParam photoParam;
	/**
	 * Shared with uploadCallback; each picked photo is appended here before its upload starts.
	 */
	private final List<ImgUploadItemImpl> uploadItems = new ArrayList<ImgUploadItemImpl>();
	
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the fragment. The
	 * URL-check threads post here so that dialogs, toasts and navigation do not run on the worker
	 * thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A check can finish after the fragment has been detached, when getActivity would no
			// longer give a usable activity, so late messages are dropped.
			if(isAdded()== false) {
				return;
			}
			if(1==msg.what) {
				ExampleController.getInstance().openWebPage(getActivity(),"媒体报道",urlEdit.getContent());
			}else if(2==msg.what) {
				//链接不可打开
				showToast("文章链接无法访问");
				return;
			}else if(3==msg.what) {
				//链接url完好。提交标题图片
				submitArticle();
			}
		};
	};
	/**
	 * Used by the title-bar confirm path: a reachable URL leads to message 3 and submission,
	 * anything else to message 2.
	 */
	private UrlCheckCallback commitUrlCheck = new UrlCheckCallback() {
		@Override
		public void onResult(boolean urlOpen) {
			//链接url完好。提交标题图片
			hideLoadingDialog();
			if(urlOpen) {
				handler.sendEmptyMessage(3);
			}else {
				//链接不可打开
				handler.sendEmptyMessage(2);
			}
		}
	};
	/**
	 * Used by the commit button: a reachable URL leads to message 1 and opens the page, anything
	 * else to message 2.
	 */
	private UrlCheckCallback openUrlCheck = new UrlCheckCallback() {
		@Override
		public void onResult(boolean urlOpen) {
			hideLoadingDialog();
			if(urlOpen) {
				handler.sendEmptyMessage(1);
			}else {
				//链接不可打开
				handler.sendEmptyMessage(2);
			}
		}
	};
	
	public interface UrlCheckCallback {
		public void onResult(boolean urlOpen);
	}
	
	private final ImgUploadCallback uploadCallback = new ImgUploadCallback(uploadItems) {

		@Override
		public void onUploadComplete(List<ImgUploadItemImpl> images) {
			for(ImgUploadItemImpl img:images){
				Logger.e("========"+img.getUrl());
			}
			ToastManager.getInstance().show("修改头像");
		}

		
	};
	
	class PhotoSelectCallback implements SelectGetPhotoDialogFragment.PhotoSelectCallback {

		@Override
		public void onPhotoSelected(List<String> photoPath) {
			// Only the first path is uploaded, and an empty selection does nothing.
			if(photoPath.size() > 0){
				ImgUploadItemImpl image = new ImgUploadItemImpl(uploadCallback);
				image.setFilePath(photoPath.get(0));
				image.setStatus(UploadStatus.Waiting);
				uploadItems.add(image);
				ServiceLocator.getInstance().getUploadManager().upload(image, new UploadListener() {
						
					@Override
					public void onUploading(Object cookie) {
						ToastManager.getInstance().show("正在上传图片，请稍后...");
					}

					@Override
					public void onFailure(Object cookie) {
						ToastManager.getInstance().show("上传图片不成功");
					}

					@Override
					public void onAllUploaded(List<ImgUploadItemImpl> images) {
					}
						
					@Override
					public void onSuccess(Object cookie) {
						// The cookie is the upload item. If reading its id or URL throws, the
						// exception is only printed and the earlier photo values stay.
						ImgUploadItemImpl image = (ImgUploadItemImpl) cookie;
						try {
							photoFileId = new Integer(image.getFileId());
							photoUrl = image.getUrl();
							ServiceLocator.getInstance().getImageLoader().displayImage(coverImage, photoUrl);
							uploadHint.setVisibility(View.GONE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
						
					@Override
					public void onCanceled() {
					}
				});
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState!=null){
			// After recreation the photo dialog is restored by the FragmentManager under its
			// simple class name but without a callback. A new callback is attached so a selection
			// still reaches this fragment.
			Fragment fragment = getFragmentManager().findFragmentByTag(SelectGetPhotoDialogFragment.class.getSimpleName());
			if(fragment instanceof com.xw.common.widget.dialog.photoselect.versiontwo.SelectGetPhotoDialogFragment){
				photoDialog = (SelectGetPhotoDialogFragment) fragment;
				PhotoSelectCallback photoSelectCallback= new PhotoSelectCallback();
				photoDialog.setPhotoSelectCallback(photoSelectCallback);
			}
		}
		Bundle bundle = getActivityParamBundle();
		if(bundle != null) {
			// These keys match the extras submitArticle writes, so the same screen can be reopened
			// with its previous result.
			articleUrl = bundle.getString("key_url");
			articleTitle = bundle.getString("key_title");
			photoParam = (PhotoParam) bundle.getSerializable("key_photo");
		}
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.xwc_frag_example_article,null);
		// Views must be injected and filled before the listeners and filters are attached to them.
		bindViews(contentView);
		bindClickListeners();
		setupPhotoAndFilters();
		return contentView;
	}

	private void bindViews(View contentView) {
		ViewInjector.inject(this, contentView);
		urlEdit.setContentText(articleUrl);
		titleEdit.setContentText(articleTitle);
	}
	
	private void setupPhotoAndFilters() {
		// Without a PhotoParam the cover keeps its layout image and the upload hint stays visible.
		if(photoParam!=null) {
			photoUrl = photoParam.url;
			photoFileId = photoParam.id;
			if(!TextUtils.isEmpty(photoUrl)) {
				ServiceLocator.getInstance().getImageLoader().displayImage(coverImage, photoUrl);
			}
		}
		urlEdit.getContentEditText()
		.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				200) }); // 最多输入200个字符
		titleEdit.getContentEditText()
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						50) }); // 最多输入50个字符
	}

	private void bindClickListeners() {
		commitButton.setOnClickListener(this);
		coverImage.setOnClickListener(this);
		titleEdit.setOnClickListener(this);
		urlEdit.setOnClickListener(this);
	}
	
	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getString(R.string.xwc_example_article));
        return titleBar;
	}
	
	@Override
	protected boolean onTitleBarNavigationButtonClick(View v, int titleBarAction) {
		if(TitleBarAction.CONFIRM==titleBarAction){
			if(TextUtils.isEmpty(urlEdit.getContent().trim())){
				showToast("请填写URL文章链接");
			}else{
				//检查URL链接有效性
				showLoadingDialog();
				// The network check runs on a new thread; its result reaches the handler through
				// commitUrlCheck.
				new Thread(new Runnable() {
					@Override
					public void run() {
						checkUrlAvailable(urlEdit.getContent().trim(), commitUrlCheck);
					}
				}).start();
			}
			return false;
		}
		return super.onTitleBarNavigationButtonClick(v, titleBarAction);
	}

	@Override
	protected void onRegisterControllerActions() {
	}

	@Override
	public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object loadActionParameter) {
		showNormalView();
	}

	@Override
	public void updateViewWithSuccessData(RequestAction action, ActionType actionType, ResponseData responseData, Bundle bundle) {
	}
	
	@Override
	public void updateViewWithFailData(RequestAction action, ActionType actionType, ErrorInfo errorInfo,Bundle bundle) {
	}

	@Override
	public void onClick(View view) {
		// Same validation as the confirm action, but the result goes through openUrlCheck, so
		// success opens the page and does not submit.
		if(view==commitButton){
			if(TextUtils.isEmpty(urlEdit.getContent().trim())){
				showToast("请填写URL文章链接");
			}else{
				//检查URL链接有效性
				showLoadingDialog();
				new Thread(new Runnable() {
					@Override
					public void run() {
						checkUrlAvailable(urlEdit.getContent().trim(), openUrlCheck);
					}
				}).start();
			}
		}else if(view == coverImage) {
			// The dialog and its callback are created once and reused for later taps.
			if(photoDialog == null) {
				photoDialog = new SelectGetPhotoDialogFragment();
			    PhotoSelectCallback photoSelectCallback= new PhotoSelectCallback();
			    photoDialog.setPhotoSelectCallback(photoSelectCallback);
			}
			photoDialog.showDialog(getFragmentManager(), true);
		}
	}
	
	private void submitArticle(){
		if(TextUtils.isEmpty(titleEdit.getContent().trim())){
			showToast("请填写文章标题");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("key_url", urlEdit.getContent().trim());
		intent.putExtra("key_title", titleEdit.getContent().trim());
		// For example, a PhotoParam with id 0 leaves the photo out of the result, and the caller
		// receives only the URL and title.
		if(photoUrl==null || photoFileId==0) {
		}else {
			PhotoParam photoParam = new PhotoParam(photoFileId,photoUrl);
			intent.putExtra("key_photo", photoParam);
		}
		// The activity result code is RESULT_EXAMPLE_ARTICLE, and the intent carries the same keys
		// onCreate reads.
		getActivity().setResult(RequestCodes.RESULT_EXAMPLE_ARTICLE,intent);
		finishActivity();
	}
	
	private void checkUrlAvailable(String strUrl,UrlCheckCallback check){
		// Both callers already reject an empty URL. Here an empty value returns without calling
		// check.
		if(TextUtils.isEmpty(strUrl)){
			return ;
		}
		int counts = 0;  
        // Only thrown exceptions cause a retry, up to five attempts. Any response code ends the
        // loop: 200 reports true, any other code false. For example, two failed connections and
        // then a 404 report false on the third attempt, and five failures fall through to the
        // false below.
        while (counts < 5) {  
            try {  
                URL url = new URL(strUrl);  
                HttpURLConnection con = (HttpURLConnection) url.openConnection();  
                int state = con.getResponseCode();  
                if (state == 200) {  
                	//URL可用！
                	check.onResult(true);
                    System.out.println("URL可用！");  
                } else {
                	check.onResult(false);
                }
                return;  
            } catch (Exception ex) {  
                ex.printStackTrace();  
                counts++;  
                System.out.println("URL不可用，连接第 " + counts + " 次");  
            }  
        }  
        check.onResult(false);
	}

}
