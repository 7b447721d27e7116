package com.xw.common.util;

import android.os.Environment;

import java.io.File;

/**
 * 应用写在外部存储上的目录
 */
public class FileConstants {

    /** 保存图片的目录，以分隔符结尾 */
    public static final String IMAGE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "xwcustomer" + File.separator + "image" + File.separator;
}
