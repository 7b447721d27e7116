/*
 * Renders a laid-out view into a bitmap and writes it to a file as a JPEG.
 */
package com.xw.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 视图截图
 */
public class ViewShotUtils {

    /**
     * 把 view 当前的样子画成图片，以 JPEG 存到 path（按需建目录，已有文件被覆盖）
     *
     * @return 是否保存成功
     */
    public static boolean saveViewToFile(View view, String path) {
        // A view that has not been laid out has zero size, and Bitmap.createBitmap rejects zero
        // dimensions, so this returns early instead.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The view is drawn at its current size and state, so a view that is only partly on screen
        // is still drawn in full.
        view.draw(new Canvas(bitmap));
        File file = new File(path);
        File dir = file.getParentFile();
        // Parent directories are created only when they are missing; if creating them fails,
        // nothing is written.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 keeps the most detail JPEG allows; the return value is compress's own
            // success flag.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            // The bitmap is recycled in finally, after compress has finished with it, so its pixel
            // memory is freed whether writing succeeded or threw.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
