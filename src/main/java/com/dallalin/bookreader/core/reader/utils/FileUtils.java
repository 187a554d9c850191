package com.dallalin.bookreader.core.reader.utils;

import com.dallalin.bookreader.base.CommonUtil;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The folder of the chapter files, on the external storage when there is one.
     */
    public static String getCachePath() {
        File dir = CommonUtil.context.getExternalCacheDir();
        return new File(dir != null ? dir : CommonUtil.context.getCacheDir(), "books").getPath();
    }
}
