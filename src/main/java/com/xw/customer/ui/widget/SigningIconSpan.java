/*
 * Replaces the spanned text with an image from a drawable resource, with the image's bottom on the
 * text's baseline.
 */
package com.xw.customer.ui.widget;

import android.content.Context;
import android.text.style.ImageSpan;

/**
 * The "signed" badge drawn in place of the last character of a title, aligned with the text's
 * baseline.
 */
public class SigningIconSpan extends ImageSpan {

    public SigningIconSpan(Context context, int drawableRes) {
        super(context, drawableRes, ImageSpan.ALIGN_BASELINE);
    }
}
