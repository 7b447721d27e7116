/*
 * A photo chooser that lays 70 dp tiles out in a wrapping flow layout, with an add button kept at
 * the front and a text hint shown only while the gallery is empty. Selecting files appends Waiting
 * upload items to items and matching views to itemViews; removeItem and refreshItems keep the two
 * lists aligned index for index. After every add, remove or refresh, the same two rules run again:
 * drop the hint when any item exists, and move the add button to index 0 unless the count has
 * reached maxCount.
 */
package com.xw.common.widget.photochooser;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.component.upload.UploadStates.UploadStatus;
import com.xw.base.util.DensityUtil;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.widget.FlowLayout;

import java.util.List;

/**
 * <p>Title:PhotoGalleryMultiLine<／p>
 * <p>Description: 多行照片选择器<／p>
 */
public class PhotoGalleryMultiLine extends PhotoGalleryBase {

    /**
     * Created once by createAddButton and then reused, so the remove-then-add steps below move
     * this same view rather than adding copies.
     */
    private PhotoGalleryItemView addButton;               //添加条目按钮
    private TextView           hintView;                 //提示控件

    public PhotoGalleryMultiLine(Context context) {
        super(context);
    }

    public PhotoGalleryMultiLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoGalleryMultiLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        // Sets the limit to 2 after the base init; setMaxCount can raise it later but ignores
        // values of 1 or less.
        maxCount = 2;

        // Built on each init and shown only while items is empty; index 1 places it behind the
        // container's first child.
        hintView = findExistingDialog();
        if (items.size() > 0) {
            itemContainer.removeView(hintView);
        } else {
            itemContainer.addView(hintView, 1);
        }
    }

    @Override
    protected ViewGroup createContainer() {
        // A FlowLayout wraps the square tiles onto new rows; it is added as a child of this
        // gallery and returned to the caller.
        FlowLayout f = new FlowLayout(getContext());
        f.setHorizontalSpacing(14);
        f.setVerticalSpacing(14);
        f.setDividerWidth(0);
        f.setGravity(Gravity.LEFT);
        f.setShowDivider(false);
        addView(f);
        return f;
    }

    /**
     * 创建添加按钮
     */
    @Override
    protected PhotoGalleryItemView createAddButton() {
        if (addButton == null) {
            addButton = new PhotoGalleryItemView(getContext());
            // Both the add button and each item tile are 70 dp square with LinearLayout params.
            addButton.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dp2px(70), DensityUtil.dp2px(70)));
            addButton.setCallback(itemCallback);
        }
        return addButton;
    }

    /**
     * 创建list条目
     */
    @Override
    protected PhotoGalleryItemView createItemView() {
        PhotoGalleryItemView itemView = new PhotoGalleryItemView(getContext());
        itemView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dp2px(70), DensityUtil.dp2px(70)));
        itemView.setCallback(itemCallback);
        return itemView;
    }

    /**
     * 创建提示文案
     */
    private TextView findExistingDialog() {
        // Builds the hint label: a 70 dp square TextView with a 10 dp left margin and 14 dip dark
        // text, vertically centred; its text is set later through setHint.
        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(70), DensityUtil.dp2px(70));
        layoutParams.leftMargin = DensityUtil.dp2px(10);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(Color.parseColor("#333333"));
        return textView;
    }

    public void setHint(String hint) {
        // Requires init to have run first, because hintView is created there.
        hintView.setText(hint);
    }

    /**
     * 选择完照片，刷新界面
     *
     * @param selectedFiles 选中照片的文件路径
     */
    @Override
    protected void addSelectedFiles(List<String> selectedFiles) {
        // Every non-empty path is appended; null or empty entries are skipped, and the add button
        // rules after the loop use the resulting count.
        for (int k = 0; k < selectedFiles.size(); k++) {
            String filePath = selectedFiles.get(k);
            Logger.error("robin file path :" + k + " " + filePath);
            if (!TextUtils.isEmpty(filePath)) {
                PhotoGalleryItemView itemView = createItemView();
                // Each path becomes a Waiting upload item with an empty url, stored in items and
                // itemViews at the same index, with its view appended after the existing views.
                ImgUploadItemImpl uploadItems = new ImgUploadItemImpl(uploadManager);
                uploadItems.setFilePath(filePath);
                uploadItems.setStatus(UploadStatus.Waiting);
                uploadItems.setUrl("");
                uploadItems.setIsPrivate(isPrivate);
                itemView.setImageItem(uploadItems);
                items.add(uploadItems);
                itemViews.add(itemView);
                itemContainer.addView(itemView);
            }
        }

        // The parent check keeps the hint from being added to the container a second time.
        if (items.size() > 0) {
            itemContainer.removeView(hintView);
        } else if (hintView.getParent() == null) {
            itemContainer.addView(hintView, 1);
        }
        //达到最大数量时不显示添加按钮
        if (items.size() >= maxCount) {
            //照片数量达到上限，则删除addButton
            itemContainer.removeView(addButton);
        } else {
            //先移除再添加到第一个位置
            itemContainer.removeView(addButton);
            // Removing the button first makes the move repeatable: with maxCount 2 and one item,
            // the button ends at index 0 ahead of the tile; a second item removes it.
            itemContainer.addView(addButton, 0);
        }

    }

    /**
     * 删除条目
     *
     * @param location 条目位置
     */
    @Override
    protected void removeItem(int location) {
        // An out-of-range position changes nothing, but the hint and button rules below still run.
        if (location >= 0 && location < items.size()) {
            // An item that is still uploading is kept, and a toast is shown instead.
            if (items.get(location).getStatus() == UploadStatus.Uploading) {
                ToastManager.getInstance().show("上传过程中不能删除");
            } else {
                // The item is marked cancelled and reported to galleryCallback, then the view at
                // the same index in itemViews is detached so both lists stay aligned.
                ImgUploadItemImpl imgUploadItem = items.remove(location);
                imgUploadItem.setCanCel(true);
                if (galleryCallback != null) {
                    galleryCallback.onItemRemoved(imgUploadItem);
                }
                PhotoGalleryItemView itemView = itemViews.remove(location);
                itemContainer.removeView(itemView);
            }
        }
        if (items.size() > 0) {
            itemContainer.removeView(hintView);
        } else {
            itemContainer.addView(hintView, 1);
        }
        //达到最大数量时不显示添加按钮
        if (items.size() >= maxCount) {
            //照片数量达到上限，则删除addButton
            itemContainer.removeView(addButton);
        } else {
            itemContainer.removeView(addButton);
            itemContainer.addView(addButton, 0);
        }

    }

    /**
     * 刷新界面
     */
    @Override
    protected void refreshItems() {
        // Rebuilds every tile from items only when there is at least one; an empty list leaves the
        // container as it is.
        if (items.size() > 0) {
            Logger.debug((Object) "robin refreshItems");
            itemContainer.removeAllViews();
            itemViews.clear();
            // The add button goes in first, and the count rule below then moves it to index 0 or
            // removes it.
            itemContainer.addView(createAddButton());
            for (int k = 0; k < items.size(); k++) {
                ImgUploadItemImpl item = items.get(k);
                PhotoGalleryItemView itemView = createItemView();
                // An item left in Uploading is shown as Failed from this point on.
                if (item.getStatus() == UploadStatus.Uploading) {
                    item.setStatus(UploadStatus.Failed);
                }
                item.setIsPrivate(isPrivate);
                itemView.setImageItem(item);
                itemViews.add(itemView);
                itemContainer.addView(itemView);
            }
            if (items.size() > 0) {
                itemContainer.removeView(hintView);
            } else {
                itemContainer.addView(hintView, 1);
            }
            if (items.size() >= maxCount) {
                //照片数量达到上限，则删除addButton
                itemContainer.removeView(addButton);
            } else {
                //在第一个位置添加一个添加按钮
                itemContainer.removeView(addButton);
                itemContainer.addView(addButton, 0);
            }
        }
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        // Values of 1 or less are ignored, and the earlier limit stays.
        if (maxCount > 1) {
            this.maxCount = maxCount;
        }
    }
}
