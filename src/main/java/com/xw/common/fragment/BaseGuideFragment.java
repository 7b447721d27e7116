/*
 * Records a flag in SharedPreferences on creation, using the same file and per-app-type keys as
 * BaseGuidFragment. It also supplies an ImageFragment that decodes its own image resource at
 * RGB_565 instead of letting the ImageView load it. The resource id travels in the fragment
 * arguments, so a restored page still finds its image.
 */
package com.xw.common.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xw.common.config.AppConfig;
import com.xw.common.constant.AppType;

public abstract class BaseGuideFragment extends BaseFragment {

    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Same file, keys and value as BaseGuidFragment, so either base writes the same flag for
        // the current app type.
        SharedPreferences preferences = context.getSharedPreferences("gotoguid", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (AppType.XwCustomer.equals(AppConfig.appType)) {
            editor.putInt("gotoguidflagcustomer", 1);
        } else {
            editor.putInt("gotoguidflagmerchant", 1);
        }
        editor.commit();
    }

    public static class ImageFragment extends Fragment {

        private static final String KEY_IMAGE_RES_ID = "imageResId";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            ImageView view = new ImageView(getActivity());
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            // Decoding here instead of calling setImageResource lets decodeBitmap choose the
            // lower-memory pixel format.
            Bitmap bitmap = decodeBitmap(getArguments().getInt(KEY_IMAGE_RES_ID));
            view.setImageBitmap(bitmap);
            return view;
        }

        /**
         * Kept in the arguments, so a page the fragment manager restores shows its image too.
         */
        public void setImageResId(int imageResId) {
            Bundle args = new Bundle();
            args.putInt(KEY_IMAGE_RES_ID, imageResId);
            setArguments(args);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            // Asks the VM to run garbage collection after the page is destroyed.
            System.gc();
        }

        /**
         * Decodes in two passes. The first, with inJustDecodeBounds, only fills outWidth and
         * outHeight without allocating pixels; the second decodes the real bitmap at RGB_565, 2
         * bytes per pixel instead of ARGB_8888's 4. For example, a 1080x1920 image takes about 4
         * MB instead of 8 MB.
         */
        private Bitmap decodeBitmap(int resId) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), resId, opts);
            int outWidth = opts.outWidth;
            int outHeight = opts.outHeight;

            opts.inJustDecodeBounds = false;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;

            return BitmapFactory.decodeResource(getResources(),
                    resId, opts);
        }
    }

}
