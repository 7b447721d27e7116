/*
 * A strip of photos that the user picks through a photo-select dialog. Each pick is wrapped as an
 * upload item and shown in an item view, and selection, upload and removal events go to a
 * PhotoGalleryCallback. The items and itemViews lists run in parallel, so index i in one matches
 * index i in the other; the add button sits in itemContainer but never in itemViews. A tap on an
 * item view reaches itemCallback, which opens the dialog; dialogCallback passes the chosen paths
 * to the subclass's addSelectedFiles. The full-screen viewer routes delete and retry back by
 * position. Instance state saves the items as ImageItem parcels and rebuilds the views through
 * refreshItems.
 */
package com.xw.common.widget.photochooser;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.xw.base.component.upload.ImgUploadCallback;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.component.upload.UploadStates;
import com.xw.base.component.upload.manager.UploadManager;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.util.DensityUtil;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.widget.dialog.photoselect.versiontwo.SelectGetPhotoDialogFragment;
import com.xw.common.widget.photochooser.versionthree.FullScreenPhotoPopupWindow;

import java.util.ArrayList;
import java.util.List;

public abstract class PhotoGalleryBase extends LinearLayout {
  protected TitleBar2 titleBar;
  protected PhotoGalleryCallback galleryCallback;
  protected SelectGetPhotoDialogFragment photoDialog;
  protected String tag = null;

  protected UploadManager uploadManager;
  /**
   * Upload items in display order. The same list is handed to the upload manager built in init.
   */
  protected final List<ImgUploadItemImpl> items = new ArrayList<ImgUploadItemImpl>();
  /**
   * One view per entry in items, at the same index; the add button is not in this list.
   */
  protected final List<PhotoGalleryItemView> itemViews = new ArrayList<PhotoGalleryItemView>();

  protected ViewGroup itemContainer;
  /**
   * Cap that openPhotoSelector checks against items.size(); subclasses may raise it in init.
   */
  protected int maxCount = 1;
  private boolean showDeleteIcon = true;
  private boolean hasDeletePermission = true;//用于是否有删除权限
  /**
   * Copied onto every item when it is created, reset or restored, so a later change affects only
   * items touched after it.
   */
  protected boolean isPrivate;//非公开情况

  public PhotoGalleryBase(Context context) {
    super(context);
    init();
  }

  public PhotoGalleryBase(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public PhotoGalleryBase(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  /**
   * Runs from each constructor body, after all field initializers, so itemCallback and
   * dialogCallback are already non-null when the add button view is created here.
   */
  protected void init() {
    // When onUploadComplete fires, the gallery callback receives the whole items list, not the
    // list that was passed in.
    uploadManager = new ImgUploadCallback(items) {
      @Override
      public void onUploadComplete(List<ImgUploadItemImpl> list) {
        Logger.log("leon upAllFileSuccess");
        for (ImgUploadItemImpl item : list) {
          Logger.debug("========" + item.getUrl());
        }
        if (galleryCallback != null) {
          galleryCallback.onAllUploaded(items);
        }
      }

    };

    tag = "tag_" + getId();
    photoDialog = findExistingDialog();
    if (photoDialog == null) {
      photoDialog = new SelectGetPhotoDialogFragment();
    }
    photoDialog.setPhotoSelectCallback(dialogCallback);
    // The add button is added before any item, so it is the container's first child.
    itemContainer = createContainer();
    PhotoGalleryItemView btnItem = createAddButton();
    if (btnItem != null) {
      itemContainer.addView(btnItem);
    }
  }

  /**
   * Returns null when the context is not a FragmentActivity, when no fragment is stored under the
   * tag, or when the stored fragment is of another type.
   */
  private SelectGetPhotoDialogFragment findExistingDialog() {
    Context context = getContext();
    if (context instanceof FragmentActivity) {
      String finalTag = tag;
      if (finalTag == null) {
        finalTag = "SelectGetPhotoDialogFragment";
      }
      Fragment fragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(finalTag);
      if (fragment instanceof SelectGetPhotoDialogFragment) {
        return (SelectGetPhotoDialogFragment) fragment;
      }
    }
    return null;
  }

  /**
   * An out-of-range position is ignored. Otherwise the item goes back to Waiting at 0%, and its
   * view is rebound so it shows that state; the full-screen retry action uses this.
   */
  private void resetItem(int position) {
    if (position >= 0 && position < items.size()) {
      ImgUploadItemImpl item = items.get(position);
      item.setStatus(UploadStates.UploadStatus.Waiting);
      item.setPercent(0);
      item.setIsPrivate(isPrivate);
      itemViews.get(position).setImageItem(item);
    }
  }

  /**
   * By default items go straight into this LinearLayout.
   */
  protected ViewGroup createContainer() {
    return this;
  }

  protected PhotoGalleryItemView createAddButton() {
    return createItemView();
  }

  /**
   * Sized from itemWidth and itemHeight, which are in dp and default to 70 by 70.
   */
  protected PhotoGalleryItemView createItemView() {
    PhotoGalleryItemView item = new PhotoGalleryItemView(getContext());
    item.setLayoutParams(new LayoutParams(DensityUtil.dp2px(itemWidth), DensityUtil.dp2px(itemHeight)));
    item.setCallback(itemCallback);
    return item;
  }

  public interface PhotoGalleryCallback {
    void onSelectPhoto();

    void onItemRemoved(ImgUploadItemImpl item);

    void onItemUploaded(ImgUploadItemImpl item);

    void onItemUploadFailed(ImgUploadItemImpl item);

    void onAllUploaded(List<ImgUploadItemImpl> items);
  }

  protected void openPhotoSelector() {
    int maxSelectCount = maxCount;
    // Free slots are the cap minus the current count; for example, maxCount 2 with one item lets
    // the dialog offer 1, while 2 items gives 0 and a toast instead.
    int availbleCount = maxSelectCount - items.size();
    if (availbleCount < 1) {
      ToastManager.getInstance().show("只能上传" + maxSelectCount + "张图片");
    } else {
      FragmentActivity activity = (FragmentActivity) getContext();
      // A fragment that is still added is removed first, because showing the same fragment while
      // it is already added fails.
      if (photoDialog.isAdded()) {
        activity.getSupportFragmentManager().beginTransaction().remove(photoDialog).commitAllowingStateLoss();
      }
      photoDialog.show(activity.getSupportFragmentManager(), availbleCount, tag);
      photoDialog.setSelectMode(2);
    }
  }

  protected void showFullScreen(ImgUploadItemImpl item) {
    int index = items.indexOf(item);
    if (fullScreenWindow != null) {
      // Both flags are passed on every show, so setter calls made after setTitleBarInfo take
      // effect the next time the viewer opens.
      fullScreenWindow.setShowDeleteIcon(showDeleteIcon);
      fullScreenWindow.setHasDeletePermission(hasDeletePermission);
      // The index comes from indexOf and is -1 when the item is not in items. The window exists
      // only after setTitleBarInfo or setTitleBarInfoAndListener has run.
      fullScreenWindow.show(index, items);
    } else {
      new RuntimeException("fullScreenSlidePopupWindow is null,title is no init!!!");
    }
  }

  /**
   * Items that are uploading cannot be removed. The removed item is marked cancelled before
   * listeners hear of it. The base class then appends a new add button if the strip was full.
   */
  protected void removeItem(int position) {
    // Example: with maxCount 3 and three items, removing one leaves size 2, which equals maxCount
    // - 1, so a new add button is appended at the end of the container.
    if (position >= 0 && position < items.size()) {
      ImgUploadItemImpl uploadItem = items.get(position);
      if (uploadItem.getStatus() == UploadStates.UploadStatus.Uploading) {
        ToastManager.getInstance().show("上传过程中不能删除");
      } else {
        uploadItem = items.remove(position);
        uploadItem.setCanCel(true);
        if (galleryCallback != null) {
          galleryCallback.onItemRemoved(uploadItem);
        }
        // The view is removed at the same position so items and itemViews stay aligned.
        PhotoGalleryItemView item = itemViews.remove(position);
        itemContainer.removeView(item);
        if (items.size() == maxCount - 1) {
          itemContainer.addView(createAddButton());
        }
      }
    }
  }

  public List<ImgUploadItemImpl> getItems() {
    return items;
  }

  /**
   * An item counts as successful only when both its file id and its url are non-empty; for
   * example, a freshly picked item whose url is "" is left out.
   */
  public List<ImgUploadItemImpl> getSuccessItems() {
    List<ImgUploadItemImpl> listFile = new ArrayList<>();
    if (null == items || items.size() == 0) {
      return listFile;
    }
    for (ImgUploadItemImpl item : items) {
      if (!TextUtils.isEmpty(item.getFileId()) && !TextUtils.isEmpty(item.getUrl())) {
        listFile.add(item);
      }
    }
    return listFile;
  }

  public void setTitleBarInfo(TitleBar2 titleBar) {
    this.titleBar = titleBar;
    // Each call builds a new window. fullScreenListener turns deletes and retries in the viewer
    // into removeItem and resetItem on this gallery.
    fullScreenWindow = new FullScreenPhotoPopupWindow(getContext(), this.titleBar);
    fullScreenWindow.setListener(fullScreenListener);
  }

  public void setTitleBarInfoAndListener(TitleBar2 titleBar, FullScreenPhotoPopupWindow.InfoListener infoListener) {
    this.titleBar = titleBar;
    // Same as setTitleBarInfo, and also forwards the info listener to the window.
    fullScreenWindow = new FullScreenPhotoPopupWindow(getContext(), this.titleBar);
    fullScreenWindow.setListener(fullScreenListener);
    fullScreenWindow.setInfoListener(infoListener);
  }

  public void setPhotoGalleryCallback(PhotoGalleryCallback photoGalleryCallback) {
    this.galleryCallback = photoGalleryCallback;
  }

  public void setPrivate(boolean isPrivate) {
    this.isPrivate = isPrivate;
  }

  /**
   * Adds the chosen paths through the subclass first, then notifies the gallery callback.
   */
  protected final SelectGetPhotoDialogFragment.PhotoSelectCallback dialogCallback = new SelectGetPhotoDialogFragment.PhotoSelectCallback() {

    @Override
    public void onPhotoSelected(List<String> paths) {
      addSelectedFiles(paths);
      if (galleryCallback != null) {
        galleryCallback.onSelectPhoto();
      }
    }
  };
  protected FullScreenPhotoPopupWindow fullScreenWindow = null;

  /**
   * Positions here are indices into items, because showFullScreen hands the window that list.
   */
  private final FullScreenPhotoPopupWindow.ItemActionListener fullScreenListener = new FullScreenPhotoPopupWindow.ItemActionListener() {

    @Override
    public void onDelete(int position) {
      Logger.debug("leon onDelete location:" + position);
      removeItem(position);
    }

    @Override
    public void onRetry(int position) {
      resetItem(position);
    }
  };

  /**
   * Shared by every item view and the add button; it turns taps and upload results into dialog,
   * viewer or gallery-callback calls.
   */
  protected final PhotoGalleryItemView.ItemActionListener itemCallback = new PhotoGalleryItemView.ItemActionListener() {

    @Override
    public void onSelectPhoto() {
      Logger.info("leon photoGallery selectPhoto");
      openPhotoSelector();
    }

    @Override
    public void onUploadFail(ImgUploadItemImpl item) {
      Logger.info("leon photoGallery uploadFail");
      if (galleryCallback != null) {
        galleryCallback.onItemUploadFailed(item);
      }
    }

    @Override
    public void onUploadSuccess(ImgUploadItemImpl item) {
      Logger.info("leon photoGallery uploadSuccess");
      if (galleryCallback != null) {
        galleryCallback.onItemUploaded(item);
      }
    }

    @Override
    public void onFullScreen(ImgUploadItemImpl item) {
      Logger.info("leon photoGallery fullScreen");
      showFullScreen(item);
    }
  };

  /**
   * Holds the items as ImageItem, plus the cap and the item size. Fields are written and read in
   * one fixed order: list, maxCount, itemWidth, itemHeight.
   */
  static class SavedState extends BaseSavedState {
    public List<ImageItem> items;
    public int maxCount = 1;
    // 数据项大小
    public int itemWidth;
    public int itemHeight;

    SavedState(Parcelable parcelable) {
      super(parcelable);
    }

    /**
     * The read order must mirror writeToParcel exactly, or the fields would be read into the wrong
     * slots.
     */
    public SavedState(Parcel source) {
      super(source);
      items = new ArrayList<ImageItem>();
      source.readList(items, ImageItem.class.getClassLoader());
      maxCount = source.readInt();
      itemWidth = source.readInt();
      itemHeight = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);
      out.writeList(items);
      out.writeInt(maxCount);
      out.writeInt(itemWidth);
      out.writeInt(itemHeight);
    }

    public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {

      @Override
      public SavedState createFromParcel(Parcel in) {
        return new SavedState(in);
      }

      @Override
      public SavedState[] newArray(int size) {
        return new SavedState[size];
      }

    };
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    // Each upload item is flattened to an ImageItem, with its status stored as an enum ordinal. If
    // any exception occurs, the method returns null, so no gallery state is saved.
    Parcelable superState = null;

    SavedState ss = null;
    try {
      superState = super.onSaveInstanceState();
      ss = new SavedState(superState);
      // When there are no items, ss.items stays null and the restore side skips the list.
      if (items != null && items.size() > 0) {
        if (ss.items == null) {
          ss.items = new ArrayList<ImageItem>();
        } else {
          ss.items.clear();
        }
        int size = items.size();
        for (int i = 0; i < size; i++) {
          ImgUploadItemImpl uploadItem = items.get(i);
          ImageItem filePath = new ImageItem();
          filePath.filePath = uploadItem.getFilePath();
          filePath.url = uploadItem.getUrl();
          filePath.fileId = uploadItem.getFileId();
          filePath.status = uploadItem.getStatus().ordinal();
          filePath.isPrivate = uploadItem.isPrivate();
          ss.items.add(filePath);
        }
      }
      ss.maxCount = maxCount;
      ss.itemWidth = itemWidth;
      ss.itemHeight = itemHeight;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    return ss;
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    // The items list is rebuilt from scratch, and each new item is bound to this instance's
    // uploadManager.
    SavedState ss = (SavedState) state;
    if (ss != null) {
      super.onRestoreInstanceState(ss.getSuperState());
      items.clear();
      if (ss.items != null && ss.items.size() > 0) {
        int size = ss.items.size();
        for (int i = 0; i < size; i++) {
          ImageItem item = ss.items.get(i);
          ImgUploadItemImpl uploadItem = new ImgUploadItemImpl(uploadManager);
          uploadItem.setFilePath(item.filePath);
          uploadItem.setUrl(item.url);
          uploadItem.setFileId(item.fileId);
          // An ordinal outside the enum's range is skipped; for example, a stored 5 with only
          // three statuses leaves the item's default status unchanged.
          if (item.status >= 0 && item.status < UploadStates.UploadStatus.values().length) {
            uploadItem.setStatus(UploadStates.UploadStatus.values()[item.status]);
          }
          uploadItem.setIsPrivate(item.isPrivate);
          items.add(uploadItem);
        }
      }
      maxCount = ss.maxCount;
      itemWidth = ss.itemWidth;
      itemHeight = ss.itemHeight;
      // Views are not saved, so the subclass recreates them from the restored items.
      refreshItems();
    }
  }

  /**
   * Subclasses must append one item and one view per usable path, keeping items and itemViews
   * aligned.
   */
  protected abstract void addSelectedFiles(List<String> paths);

  /**
   * Subclasses must rebuild the container's views from items after a restore.
   */
  protected abstract void refreshItems();

  // 数据项大小
  private int itemWidth = 70;
  /**
   * Both sizes are in dp and are converted with dp2px wherever they are applied.
   */
  private int itemHeight = 70;

  public int getItemWidth() {
    return itemWidth;
  }

  /**
   * Only direct children of itemContainer that are PhotoGalleryItemView are resized. Views created
   * later by the base createItemView also pick up the new size.
   */
  public void setItemSize(int width, int height) {
    itemWidth = width;
    itemHeight = height;
    if (itemContainer != null && itemContainer.getChildCount() > 0) {
      for (int i = 0; i < itemContainer.getChildCount(); i++) {
        View view = itemContainer.getChildAt(i);
        if (view instanceof PhotoGalleryItemView) {
          PhotoGalleryItemView item = (PhotoGalleryItemView) view;
          ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
          if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(itemWidth), DensityUtil.dp2px(itemHeight));
          } else {
            layoutParams.width = DensityUtil.dp2px(itemWidth);
            layoutParams.height = DensityUtil.dp2px(itemHeight);
          }
          item.setLayoutParams(layoutParams);
        }
      }
    }
  }

  public int getItemHeight() {
    return itemHeight;
  }

  /**
   * 设置是否删除图标
   */
  public void setIsDeleteIcon(boolean isDelete) {
    this.showDeleteIcon = isDelete;
  }

  /**
   * 设置是否有删除权限
   */
  public void setIsHasDeletePermission(boolean isDeletePermission) {
    this.hasDeletePermission = isDeletePermission;
  }

  /**
   * A parcel form of one upload item; the status is an ordinal of UploadStates.UploadStatus.
   */
  public static class ImageItem implements Parcelable {
    private String filePath;
    private String url;
    private String fileId;
    private int status;
    //非公开情况(默认公开)
    private boolean isPrivate;

    public ImageItem() {
    }

    /**
     * The read order mirrors writeToParcel, and the boolean travels as a byte, where 1 means
     * private.
     */
    protected ImageItem(Parcel in) {
      filePath = in.readString();
      url = in.readString();
      fileId = in.readString();
      status = in.readInt();
      isPrivate = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(filePath);
      dest.writeString(url);
      dest.writeString(fileId);
      dest.writeInt(status);
      dest.writeByte((byte) (isPrivate ? 1 : 0));
    }

    @Override
    public int describeContents() {
      return 0;
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {

      @Override
      public ImageItem createFromParcel(Parcel source) {
        return new ImageItem(source);
      }

      @Override
      public ImageItem[] newArray(int size) {
        return new ImageItem[size];
      }
    };
  }
}
