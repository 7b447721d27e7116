/*
 * Compound view for a single photo that switches through a ViewFlipper between an add button, a
 * local picture and a network image, with a vertical progress bar. addPicture starts an upload
 * through the upload manager, keeps the new item as the current uploadItem and drives the bar from
 * its progress. Clicks, success and failure go to the OnUploadListener. Set isPrivate before
 * uploading, because it is copied into the item then.
 */
package com.xw.common.widget.dialog.photoselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.xw.base.component.image.ImageResult;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.component.upload.core.UploadListener;
import com.xw.base.component.upload.UploadStates.UploadStatus;
import com.xw.base.component.upload.scene.UploadScene;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.util.KeyboardUtil;
import com.xw.common.AppResources;
import com.xw.common.servicelocator.ServiceLocator;

import java.util.List;

public class GalleryView extends LinearLayout {
	private final Context context;
	
	private ImageView addImageView;
	private ImageView pictureView;
	private ImageView netImageView;
	private OnUploadListener callback;
	private ImgUploadItemImpl uploadItem;
	private ViewFlipper viewFlipper;
	private VerticalProgressBar progressBar;
	
	/** 是否为私有文件,默认为false */
	private boolean isPrivate;

	public interface OnUploadListener {
		void onAddClick();

		void onUploadSuccess(ImgUploadItemImpl imgItem);

		void onUploadFailed(ImgUploadItemImpl imgItem);

		void onItemClick(ImgUploadItemImpl itemImpl);
	}

	/**监听事件*/
	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View clickView) {

			KeyboardUtil.hideSoftInput(context, GalleryView.this);

			if (AppResources.id.mIV_add == clickView.getId()) {
				if (callback != null) {
					callback.onAddClick();
				}
			} else if (AppResources.id.mIV == clickView.getId()) {
				if (callback != null) {
					callback.onItemClick(uploadItem);
				}
			}else if (AppResources.id.netIV == clickView.getId()) {
				if(callback != null){
					callback.onItemClick(uploadItem);
				}
			}
		}

	};

	public GalleryView(Context context, OnUploadListener callback) {
		super(context);
		this.context = context;
		this.callback = callback;
		initViews();
	}

	public GalleryView(Context context, OnUploadListener callback,
			TitleBar2 titleBar) {
		super(context);
		this.context = context;
		this.callback = callback;
		initViews();
	}

	/**
	 * The XML constructor sets no callback; setCallBack must be called before clicks and upload
	 * results are reported.
	 */
	public GalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(AppResources.layout.xw_photo_upload_view_layout, GalleryView.this,
				true);
		
		progressBar = (VerticalProgressBar) findViewById(AppResources.id.pbar);
		progressBar.setCurrMode(2);
		progressBar.setVisibility(View.VISIBLE);
		// Starts at 100 because setPercent and onProgress store 100 minus the percent done, so 100
		// stands for nothing uploaded yet.
		progressBar.setProgress(100);
		addImageView = (ImageView) findViewById(AppResources.id.mIV_add);
		pictureView = (ImageView) findViewById(AppResources.id.mIV);
		netImageView = (ImageView) findViewById(AppResources.id.netIV);
		viewFlipper = (ViewFlipper) findViewById(AppResources.id.vf);
		
		addImageView.setOnClickListener(clickListener);
		pictureView.setOnClickListener(clickListener);
		netImageView.setOnClickListener(clickListener);
	}

	/** 增加图片 */
	public ImgUploadItemImpl addPicture(ImageResult ir,
			UploadScene scene) {
		return uploadPicture(ir.getFilePath(), scene);
	}

	/** 设置本地图片 */
	public void setBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			// Child 1 of the flipper holds the local picture; a null bitmap leaves the current
			// child unchanged.
			viewFlipper.setDisplayedChild(1);
			pictureView.setImageBitmap(bitmap);
		}
	}

	/** 设置ProgressBar*/
	public void setPercent(int percent) {
		// The bar gets the remaining share, not the done share: at 30 percent uploaded it gets 70,
		// and at 100 it gets 0.
		progressBar.setProgress(100 - percent);
	}

	/** 设置ViewFlipper中显示第几个ChildView*/
	public void setDisplayedChild(int whichChild) {
		viewFlipper.setDisplayedChild(whichChild);
	}

	/** 显示网络图片 */
	public void showNetImage(String title, String content) {
		// Child 2 holds the network image; content is the URL loaded into it, with the error
		// drawable shown on failure.
		viewFlipper.setDisplayedChild(2);
		ServiceLocator
			.getInstance()
			.getImageLoader()
			.displayImage(netImageView, content,
				AppResources.drawable.xw_ic_error_pager_default);

	}

	/** 获取UploadItem */
	public ImgUploadItemImpl getUploaditem() {
		return uploadItem;
	}

	/** 设置UploadItem */
	public void setUploaditem(ImgUploadItemImpl uploaditem) {
		this.uploadItem = uploaditem;
	}

	/** 上传图片 */
	private ImgUploadItemImpl uploadPicture(String filePath,
			UploadScene scene) {
		if (viewFlipper.getDisplayedChild() != 1)
			viewFlipper.setDisplayedChild(1);
		// Each call replaces uploadItem, so a later upload in the same view drops the reference to
		// the earlier item while that item's callbacks still run.
		uploadItem = new ImgUploadItemImpl(scene);
		uploadItem.setFilePath(filePath);
		uploadItem.setStatus(UploadStatus.Waiting);
		// The privacy flag is read once here; changing it later does not affect this item.
		uploadItem.setIsPrivate(isPrivate());
		ServiceLocator.getInstance().getUploadManager().upload(uploadItem, new UploadListener() {
			@Override
			public void onStart() {	}

			@Override
			public void onSuccess(Object obj) {
				// The item reported by the upload manager is cast back and shadows the field, so
				// status changes apply to the reported object.
				ImgUploadItemImpl uploadItem = (ImgUploadItemImpl) obj;
				if (callback != null) {
					uploadItem.setStatus(UploadStatus.Uploaded);
					callback.onUploadSuccess(uploadItem);
				}
			}

			@Override
			public void onFailure(Object obj) {
				ImgUploadItemImpl uploadItem = (ImgUploadItemImpl) obj;
                if (callback != null) {
                    uploadItem.setStatus(UploadStatus.Failed);
                    callback.onUploadFailed(uploadItem);
                }
			}

			@Override
			public void onAllUploaded(List<ImgUploadItemImpl> items) {	}

			@Override
			public void onProgress(Object obj) {
				ImgUploadItemImpl uploadItem = (ImgUploadItemImpl) obj;
				progressBar.setVisibility(View.VISIBLE);
				// Shown as the remaining percent, the same inversion that setPercent uses.
				progressBar.setProgress(100 - uploadItem.getPercent());
			}
		});

		return uploadItem;
	}

	public void setCallBack(OnUploadListener callBack) {
		this.callback = callBack;
	}


    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }
}
