/*
 * A horizontally scrolling photo gallery whose cap defaults to 2. The add button stays as the
 * first child of the inner row, and picked or pre-uploaded photos are appended after it. Removing
 * a photo never touches the add button. Callers can hide or show the button and seed the strip
 * with items that are already uploaded.
 */
package com.xw.common.widget.photochooser;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.component.upload.UploadStates;
import com.xw.base.component.upload.UploadStates.UploadStatus;
import com.xw.base.util.DensityUtil;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.AppResources;

import java.util.List;

public class PhotoGalleryHorizontalMulti extends PhotoGalleryBase {
  public PhotoGalleryHorizontalMulti(Context context) {
    super(context);
  }

  public PhotoGalleryHorizontalMulti(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PhotoGalleryHorizontalMulti(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void init() {
    super.init();
    // Set after super.init, so it overrides the base default of 1.
    maxCount = 2;
  }

  @Override
  protected ViewGroup createContainer() {
    // Called from super.init, so the scroll view is added to this gallery during construction. The
    // returned row becomes itemContainer, which puts item position p at child index p + 1.
    HorizontalScrollView scrollV = new HorizontalScrollView(getContext());
    addView(scrollV);

    LinearLayout containerV = new LinearLayout(getContext());
    containerV.setOrientation(LinearLayout.HORIZONTAL);
    containerV.setBackgroundColor(getResources().getColor(AppResources.color.xw_white));
    scrollV.addView(containerV);
    return containerV;
  }

  @Override
  protected PhotoGalleryItemView createAddButton() {
    PhotoGalleryItemView item = new PhotoGalleryItemView(getContext());
    // Fixed at 70 by 70 dp with no margin; itemWidth and itemHeight are not used here.
    item.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dp2px(70), DensityUtil.dp2px(70)));
    item.setCallback(itemCallback);
    return item;
  }

  @Override
  protected PhotoGalleryItemView createItemView() {
    PhotoGalleryItemView item = new PhotoGalleryItemView(getContext());
    // Items are 70 dp square with a 5 dp left gap from the previous child.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(70), DensityUtil.dp2px(70));
    layoutParams.leftMargin = DensityUtil.dp2px(5);
    item.setLayoutParams(layoutParams);
    item.setCallback(itemCallback);
    return item;
  }

  @Override
  protected void addSelectedFiles(List<String> paths) {
    // Empty paths are skipped, and no check against maxCount is made here.
    for (int i = 0; i < paths.size(); i++) {
      String filePath = paths.get(i);
      Logger.log("leon file path :" + i + " " + filePath);
      if (!TextUtils.isEmpty(filePath)) {
        PhotoGalleryItemView item = createItemView();
        ImgUploadItemImpl uploadItem = new ImgUploadItemImpl(uploadManager);
        uploadItem.setFilePath(filePath);
        uploadItem.setStatus(UploadStatus.Waiting);
        // An empty url keeps the item out of getSuccessItems until a url is set.
        uploadItem.setUrl("");
        uploadItem.setIsPrivate(isPrivate);
        item.setImageItem(uploadItem);
        items.add(uploadItem);
        itemViews.add(item);
        itemContainer.addView(item);
      }
    }
  }

  @Override
  protected void removeItem(int position) {
    // Same as the base removal, except the add button is never re-added, because here it stays as
    // child 0 the whole time.
    if (position >= 0 && position < items.size()) {
      ImgUploadItemImpl uploadItem = items.get(position);
      if (uploadItem.getStatus() == UploadStatus.Uploading) {
        ToastManager.getInstance().show("上传过程中不能删除");
      } else {
        uploadItem = items.remove(position);
        uploadItem.setCanCel(true);
        if (galleryCallback != null) {
          galleryCallback.onItemRemoved(uploadItem);
        }
        PhotoGalleryItemView item = itemViews.remove(position);
        itemContainer.removeView(item);
      }
    }
  }

  public void addUploadedItems(List<ImgUploadItemImpl> allFiles) {
    if (allFiles == null || allFiles.isEmpty()) {
      return;
    }
    for (int i = 0; i < allFiles.size(); i++) {
      ImgUploadItemImpl item = allFiles.get(i);
      if (item != null && !TextUtils.isEmpty(item.getUrl())) {
        Logger.log("leon file url :" + i + " " + item.getUrl());
        PhotoGalleryItemView itemView = createItemView();
        // A fresh item is built instead of reusing the caller's, so it is bound to this gallery's
        // uploadManager and privacy flag; entries that are null or have no url are skipped.
        ImgUploadItemImpl uploadItem = new ImgUploadItemImpl(uploadManager);
        uploadItem.setStatus(UploadStatus.Uploaded);
        uploadItem.setUrl(item.getUrl());
        uploadItem.setFilePath("");
        uploadItem.setFileId(item.getFileId());
        uploadItem.setIsPrivate(isPrivate);
        itemView.setImageItem(uploadItem);
        items.add(uploadItem);
        itemViews.add(itemView);
        itemContainer.addView(itemView);
      }
    }
  }

  /**
   * Passing true sets child 0, the add button, to GONE; passing false makes it VISIBLE.
   */
  public void setAddViewVisibility(boolean isVisibility) {
    if (itemContainer != null && itemContainer.getChildCount() > 0) {
      if (isVisibility) {
        itemContainer.getChildAt(0).setVisibility(View.GONE);
      } else {
        itemContainer.getChildAt(0).setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  protected void refreshItems() {
    // When items is empty, the existing views are left as they are.
    if (items.size() > 0) {
      Logger.debug("leon refreshItems");
      itemContainer.removeAllViews();
      itemViews.clear();
      // The add button is re-added first so it stays at child 0.
      itemContainer.addView(createAddButton());
      for (int i = 0; i < items.size(); i++) {
        ImgUploadItemImpl item = items.get(i);
        PhotoGalleryItemView itemView = createItemView();
        // An item that was mid-upload when state was saved is shown as Failed instead of
        // Uploading.
        if (item.getStatus() == UploadStates.UploadStatus.Uploading) {
          item.setStatus(UploadStatus.Failed);
        }
        item.setIsPrivate(isPrivate);
        itemView.setImageItem(item);
        itemViews.add(itemView);
        itemContainer.addView(itemView);
      }
    }
  }

  public int getMaxCount() {
    return maxCount;
  }

  /**
   * Counts of 1 or less are ignored; for example, setMaxCount(1) leaves the cap at 2.
   */
  public void setMaxCount(int count) {
    if (count > 1) {
      maxCount = count;
    }
  }
}
