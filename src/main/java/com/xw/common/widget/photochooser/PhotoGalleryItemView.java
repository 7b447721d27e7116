/*
 * Inflates a cell layout with an image and a status label, and keeps a single item field that
 * decides what both show. setImageItem swaps the item, repaints through showItem, loads its
 * picture and starts the upload of a Waiting item. The load and upload callbacks check that the
 * cell still holds the same item before repainting, because the cell can be given another item in
 * the meantime. Taps go to the callback as add or full-screen requests.
 */
package com.xw.common.widget.photochooser;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.base.component.image.ImageLoader;
import com.xw.base.component.image.ImageResult;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.component.upload.UploadStates.UploadStatus;
import com.xw.base.component.upload.core.UploadListener;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.R;

/**
 * One cell of a photo gallery: without an item it is the add button; with one it shows the photo
 * and how its upload stands, and starts the upload of a Waiting item.
 */
public class PhotoGalleryItemView extends FrameLayout implements View.OnClickListener {

    /** Hears the cell. */
    public interface ItemActionListener {
        /** The add button was tapped. */
        void onSelectPhoto();

        void onUploadFail(ImgUploadItemImpl item);

        void onUploadSuccess(ImgUploadItemImpl item);

        /** The photo was tapped. */
        void onFullScreen(ImgUploadItemImpl item);
    }

    private final ImageView imageView;
    private final TextView statusView;
    private ItemActionListener callback;
    private ImgUploadItemImpl item;

    public PhotoGalleryItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.xw_photo_gallery_item, this, true);
        imageView = (ImageView) findViewById(R.id.xw_photo_item_image);
        statusView = (TextView) findViewById(R.id.xw_photo_item_status);
        setOnClickListener(this);
        // With item still null this shows the add icon, so a new cell starts as the add button.
        showItem();
    }

    public void setCallback(ItemActionListener callback) {
        this.callback = callback;
    }

    public ImgUploadItemImpl getImageItem() {
        return item;
    }

    /**
     * Shows the item (null: the add button); a Waiting item is uploaded now.
     */
    public void setImageItem(ImgUploadItemImpl item) {
        this.item = item;
        // showItem runs first, so the scale type and status label match the new item before any
        // image arrives.
        showItem();
        if (item != null) {
            showImage(item);
            if (item.getStatus() == UploadStatus.Waiting) {
                upload(item);
            }
        }
    }

    private void showItem() {
        if (item == null) {
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(android.R.drawable.ic_input_add);
            statusView.setVisibility(View.GONE);
            return;
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Waiting and Uploading share one label, Failed has its own, and any other status hides
        // the label.
        switch (item.getStatus()) {
            case Waiting:
            case Uploading:
                statusView.setText("上传中");
                statusView.setVisibility(View.VISIBLE);
                break;
            case Failed:
                statusView.setText("上传失败");
                statusView.setVisibility(View.VISIBLE);
                break;
            default:
                statusView.setVisibility(View.GONE);
                break;
        }
    }

    private void showImage(final ImgUploadItemImpl shown) {
        ImageLoader loader = ServiceLocator.getInstance().getImageLoader();
        // A local file path takes precedence; the url is used only when the path is empty.
        if (!TextUtils.isEmpty(shown.getFilePath())) {
            loader.load(shown.getFilePath(), new ImageLoader.ImageLoadListener() {
                @Override
                public void onLoaded(Object result) {
                    // The bitmap is dropped if the cell now holds another item or if the load gave
                    // no bitmap.
                    if (shown == item && ((ImageResult) result).getBitmap() != null) {
                        imageView.setImageBitmap(((ImageResult) result).getBitmap());
                    }
                }
            });
        } else {
            loader.displayImage(imageView, shown.getUrl());
        }
    }

    private void upload(final ImgUploadItemImpl uploaded) {
        ServiceLocator.getInstance().getUploadManager().upload(uploaded, new UploadListener() {
            @Override
            public void onUploading(Object o) {
                // Each callback repaints by rereading the item's status in showItem, and only
                // while the cell still holds this item.
                if (uploaded == item) {
                    showItem();
                }
            }

            @Override
            public void onSuccess(Object o) {
                if (uploaded == item) {
                    showItem();
                }
                // The listener hears of success or failure even when the cell has moved on to
                // another item, and it is given the uploaded item, not the current one.
                if (callback != null) {
                    callback.onUploadSuccess(uploaded);
                }
            }

            @Override
            public void onFailure(Object o) {
                if (uploaded == item) {
                    showItem();
                }
                if (callback != null) {
                    callback.onUploadFail(uploaded);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Without a callback, taps do nothing.
        if (callback == null) {
            return;
        }
        if (item == null) {
            callback.onSelectPhoto();
        } else {
            callback.onFullScreen(item);
        }
    }
}
