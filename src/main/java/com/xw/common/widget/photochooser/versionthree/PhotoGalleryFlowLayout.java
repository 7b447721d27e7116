/*
 * A photo chooser that lays square tiles out in a flow layout, about four per row, with the add
 * tile always last and present only while the count is below maxCount. It keeps its own list,
 * itemViews2, of tile views parallel to the inherited items list. Tapping the add tile opens a
 * photo-select dialog fragment limited to the remaining slots, and its result flows through
 * dialogCallback2 into addSelectedFiles. Tapping a photo tile opens FullScreenPhotoPopupWindow
 * over the live items list, and its delete action comes back through popupListener to removeItem.
 * setTitleBarInfo must run first, because it creates that popup.
 */
package com.xw.common.widget.photochooser.versionthree;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.component.upload.UploadStates.UploadStatus;
import com.xw.base.util.DensityUtil;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.widget.FlowLayout;
import com.xw.common.widget.dialog.photoselect.versiontwo.SelectGetPhotoDialogFragment;
import com.xw.common.widget.photochooser.PhotoGalleryBase;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title:PhotoGalleryFlowLayout<／p>
 * <p>Description: 照片选择器<／p>
 *
 */
public class PhotoGalleryFlowLayout extends PhotoGalleryBase {

    private FlowPhotoItemView addItemView;               //添加条目按钮
    private FullScreenPhotoPopupWindow popupWindow = null;// 全屏图片
    /**
     * Four tiles share the screen width minus 35 dp; for example, a 1080 px screen at density 3
     * gives (1080 - 105) / 4 = 243 px per side.
     */
    private int itemWidth2 = (DensityUtil.screenWidth - DensityUtil.dp2px(35)) / 4; //条目宽高一样
    private int itemHeight2 = itemWidth2;

    /**
     * Kept index-aligned with items; removeItem removes the same index from both lists.
     */
    private List<FlowPhotoItemView> itemViews2 = new ArrayList<FlowPhotoItemView>();// 条目View集合
    private SelectGetPhotoDialogFragment dialogFragment;     // 选择照片的对话框
    private List<ImgUploadItemImpl> successItems = new ArrayList<ImgUploadItemImpl>();
    public PhotoGalleryFlowLayout(Context context) {
        super(context);
        initViews();
    }

    public PhotoGalleryFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PhotoGalleryFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * 只获取上传成功的
     *
     * @return 上传成功的条目
     */
    @Override
    public List<ImgUploadItemImpl> getSuccessItems() {
        // The same list instance is cleared and refilled on every call, so a list kept from an
        // earlier call changes too; it holds only the Uploaded items, in items order.
        successItems.clear();
        for (ImgUploadItemImpl item : items) {
            if (UploadStatus.Uploaded.equals(item.getStatus())) {
                successItems.add(item);
            }
        }
        return successItems;
    }

    /**
     * 初始化
     */
    private void initViews() {
        addItemView = createAddView();
        addItemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth2, itemHeight2));
        // The tag is set before the lookup, so findDialogFragment searches under tag_ plus this
        // view's id, and a dialog already in the fragment manager is reused with its callback set
        // again.
        tag = "tag_" + getId();
        dialogFragment = findDialogFragment();
        if (dialogFragment == null) {
            dialogFragment = new SelectGetPhotoDialogFragment();
        }
        dialogFragment.setPhotoSelectCallback(dialogCallback2);
    }

    @Override
    protected ViewGroup createContainer() {
        FlowLayout f = new FlowLayout(getContext());
        f.setHorizontalSpacing(14);
        f.setVerticalSpacing(14);
        f.setDividerWidth(0);
        f.setGravity(Gravity.LEFT);
        // The add tile is appended after the photo tiles, so it follows them in the flow.
        addView(f);
        return f;
    }

    /**
     * 创建添加按钮
     */
    private FlowPhotoItemView createAddView() {
        return findExistingDialog();
    }

    /**
     * 创建条目控件
     */
    protected FlowPhotoItemView findExistingDialog() {
        // Every tile, the add tile included, is a FlowPhotoItemView of itemWidth2 square wired to
        // itemCallback2.
        FlowPhotoItemView itemView = new FlowPhotoItemView(getContext());
        itemView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth2, itemHeight2));
        itemView.setCallback(itemCallback2);
        return itemView;
    }

    private SelectGetPhotoDialogFragment findDialogFragment() {
        Context context = getContext();
        // Only a FragmentActivity has a fragment manager to search; any other context returns
        // null, and initViews then makes a new dialog.
        if (context instanceof FragmentActivity) {
            String localTag = tag;
            if (null == localTag) {
                localTag = "SelectGetPhotoDialogFragment";
            }
            Fragment fragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(localTag);
            if (fragment instanceof SelectGetPhotoDialogFragment) {
                return (SelectGetPhotoDialogFragment) fragment;
            }
        }
        return null;
    }

    /**
     * 选择完照片，刷新界面
     *
     * @param selectedFiles 选中照片的文件路径
     */
    @Override
    protected void addSelectedFiles(List<String> selectedFiles) {
        if (selectedFiles == null || selectedFiles.isEmpty()) {
            return;
        }
        // The add tile is detached first, so new tiles go in ahead of it and it can be appended
        // last again.
        itemContainer.removeView(addItemView);


        for (int k = 0; k < selectedFiles.size(); k++) {
            String filePath = selectedFiles.get(k);
            Logger.error("casey file path :" + k + " " + filePath);
            // Empty paths are skipped; every other path becomes a Waiting item with an empty url,
            // added to items, itemViews2 and the container at matching positions.
            if (!TextUtils.isEmpty(filePath)) {
                FlowPhotoItemView itemView = findExistingDialog();
                itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth2, itemHeight2));
                ImgUploadItemImpl uploadItems = new ImgUploadItemImpl(uploadManager);
                uploadItems.setFilePath(filePath);
                uploadItems.setStatus(UploadStatus.Waiting);
                uploadItems.setUrl("");
                uploadItems.setIsPrivate(isPrivate);
                itemView.setImageItem(uploadItems);
                items.add(uploadItems);
                itemViews2.add(itemView);
                itemContainer.addView(itemView);
            }
        }

        // Appended again only below the limit, and the parent check prevents a second add; with
        // maxCount 4 and four items it stays off.
        if (items.size() < maxCount && addItemView.getParent() == null) {
            itemContainer.addView(addItemView);
        }

    }

    /**
     * 删除条目
     *
     * @param location 条目位置
     */
    @Override
    protected void removeItem(int location) {
        if (location >= 0 && location < items.size()) {
            // An item that is still uploading is kept, and a toast is shown instead.
            if (items.get(location).getStatus() == UploadStatus.Uploading) {
                ToastManager.getInstance().show("上传过程中不能删除");
            } else {
                // The item is marked cancelled and reported; the add tile is detached before the
                // photo tile so it can be appended at the end again.
                ImgUploadItemImpl imgUploadItem = items.remove(location);
                imgUploadItem.setCanCel(true);
                if (galleryCallback != null) {
                    galleryCallback.onItemRemoved(imgUploadItem);
                }
                itemContainer.removeView(addItemView);
                FlowPhotoItemView itemView = itemViews2.remove(location);
                itemContainer.removeView(itemView);
            }
        }

        if (items.size() < maxCount && addItemView.getParent() == null) {
            itemContainer.addView(addItemView);
        }
    }

    /**
     * 刷新界面
     */
    @Override
    protected void refreshItems() {
        // Rebuilds only when items is non-empty; items still Uploading are shown as Failed
        // afterwards, and the add tile is appended last while below the limit.
        if (items.size() > 0) {
            Logger.debug((Object) "robin refreshItems");
            itemContainer.removeAllViews();
            itemViews2.clear();
            for (int k = 0; k < items.size(); k++) {
                ImgUploadItemImpl item = items.get(k);
                FlowPhotoItemView itemView = findExistingDialog();
                if (item.getStatus() == UploadStatus.Uploading) {
                    item.setStatus(UploadStatus.Failed);
                }
                item.setIsPrivate(isPrivate);
                itemView.setImageItem(item);
                itemViews2.add(itemView);
                itemContainer.addView(itemView);
            }
            if (items.size() < maxCount) {
                itemContainer.addView(addItemView);
            }
        }
    }

    @Override
    public void setTitleBarInfo(com.xw.base.ui.titlebar.TitleBar2 titleBar2) {
        // Each call replaces the popup; until one is set, showFullScreen opens nothing.
        popupWindow = new FullScreenPhotoPopupWindow(getContext(), titleBar2);
        popupWindow.setListener(popupListener);
        popupWindow.setAnchor(PhotoGalleryFlowLayout.this);
    }

    /**
     * 打开相册，相机界面
     */
    @Override
    protected void openPhotoSelector() {
        int maxCount = this.maxCount;
        // For example, maxCount 9 with 7 items allows 2 more; a result below 1 shows a toast
        // naming the limit.
        int selected = maxCount - items.size();
        if (selected < 1) {
            ToastManager.getInstance().show("只能上传" + maxCount + "张图片");
        } else {
            // This cast requires the context to be a FragmentActivity.
            FragmentActivity activity = (FragmentActivity) getContext();
            // When the dialog fragment is already added, a removal of photoDialog is committed,
            // allowing state loss, before show is called again.
            if (dialogFragment.isAdded()) {
                android.support.v4.app.FragmentManager fm = activity.getSupportFragmentManager();
                android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
                ft.remove(photoDialog).commitAllowingStateLoss();
            }

            // The dialog receives the remaining slot count and this view's tag.
            dialogFragment.show(activity.getSupportFragmentManager(), maxCount - items.size(), tag);
        }
    }

    /**
     * 显示全屏
     *
     * @param uploadItem 要全屏查看的条目
     */
    @Override
    protected void showFullScreen(ImgUploadItemImpl uploadItem) {
        // indexOf returns -1 for an item not in the list; the popup then only logs and leaves its
        // title unset.
        int location = items.indexOf(uploadItem);
        if (popupWindow != null) {
            // The live items list is passed in, so a delete in the popup removes from the same
            // list it pages through.
            popupWindow.show(location, items);
        } else {
            new RuntimeException("fullScreenSlidePopupWindow is null,title is no init!!!");
        }
    }

    //全屏事件
    private final FullScreenPhotoPopupWindow.ItemActionListener popupListener = new FullScreenPhotoPopupWindow.ItemActionListener() {
        /**
         * titleBar的重新上传事件回调
         *
         * @param location 条目位置
         */
        @Override
        public void onRetry(int location) {
        }

        /**
         * titleBar的删除事件回调
         *
         * @param location 条目位置
         */
        @Override
        public void onDelete(int location) {
            Logger.debug((Object) ("robin onDelete location:" + location));
            // removeItem still refuses an item that is uploading, and then the list does not
            // shrink.
            removeItem(location);
        }

    };

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        // Values of 1 or less are ignored, and the earlier limit stays.
        if (maxCount > 1) {
            this.maxCount = maxCount;
        }
    }

    /**
     * 条目事件回调
     */
    protected final FlowPhotoItemView.ItemCallback itemCallback2 = new FlowPhotoItemView.ItemCallback() {

        @Override
        public void onUploadSuccess(ImgUploadItemImpl item) {
            // Upload results are forwarded only when a galleryCallback is set.
            Logger.info((Object) "robin photoGallery uploadSuccess");
            //上传成功事件
            if (galleryCallback != null) {
                galleryCallback.onItemUploaded(item);
            }
        }

        @Override
        public void onUploadFailed(ImgUploadItemImpl item) {
            Logger.info((Object) "robin photoGallery uploadFail");
            //上传失败事件
            if (galleryCallback != null) {
                galleryCallback.onItemUploadFailed(item);
            }
        }

        @Override
        public void onSelectPhoto() {
            Logger.info((Object) "robin photoGallery selectPhoto");
            //选择照片
            openPhotoSelector();

        }

        @Override
        public void onFullScreen(ImgUploadItemImpl item) {
            Logger.info((Object) "robin photoGallery fullScreen");
            //查看大图
            showFullScreen(item);
        }
    };

    //弹框操作
    protected final SelectGetPhotoDialogFragment.PhotoSelectCallback dialogCallback2 = new SelectGetPhotoDialogFragment.PhotoSelectCallback() {
        @Override
        public void onPhotoSelected(List<String> selectPhotos) {
            // The tiles are added before galleryCallback hears of the selection, so it sees the
            // updated items.
            addSelectedFiles(selectPhotos);
            if (null != galleryCallback) {
                galleryCallback.onSelectPhoto();
            }
        }
    };
}
