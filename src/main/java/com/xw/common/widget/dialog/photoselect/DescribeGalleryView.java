/*
 * Extends GalleryView with an EditText under the photo and keeps its text in step with the upload
 * item in both directions. Typing writes into the current item's description, setUploaditem puts
 * an item's description into the field, and the three-argument addPicture copies the typed text
 * into the new item.
 */
package com.xw.common.widget.dialog.photoselect;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;

import com.xw.base.component.image.ImageResult;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.component.upload.scene.UploadScene;

/**
 * An upload slot with a description below the photo; the text typed goes into the item's
 * description.
 */
public class DescribeGalleryView extends GalleryView {

    private final EditText describeView;

    public DescribeGalleryView(Context context, OnUploadListener callback) {
        super(context, callback);
        setOrientation(VERTICAL);
        describeView = new EditText(context);
        describeView.setHint("添加描述");
        describeView.setTextSize(14);
        // Added after the parent's own children, so with vertical orientation it sits below them.
        addView(describeView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        describeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Before any picture is added there may be no item; the text then stays only in
                // the field, and addPicture copies it later.
                ImgUploadItemImpl item = getUploaditem();
                if (item != null) {
                    item.setDescribe(s.toString());
                }
            }
        });
    }

    /** Uploads the picture, private or not, keeping the description typed so far. */
    public ImgUploadItemImpl addPicture(ImageResult ir, UploadScene scene, boolean isPrivate) {
        // setPrivate comes first so the flag is already in place when the two-argument addPicture
        // runs.
        setPrivate(isPrivate);
        ImgUploadItemImpl item = addPicture(ir, scene);
        item.setDescribe(describeView.getText().toString());
        return item;
    }

    /** Also shows the item's description. */
    @Override
    public void setUploaditem(ImgUploadItemImpl uploaditem) {
        super.setUploaditem(uploaditem);
        // A null description leaves the field's text as it was rather than clearing it.
        if (uploaditem != null && uploaditem.getDescribe() != null) {
            describeView.setText(uploaditem.getDescribe());
        }
    }
}
