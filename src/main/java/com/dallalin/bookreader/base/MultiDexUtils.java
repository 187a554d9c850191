/*
 * Scans the app's code_cache/secondary-dexes directory for .zip files, opens each with DexFile and
 * collects every class name it lists. A file that fails to open is logged and skipped, so the
 * result may be partial. A missing or unreadable directory gives an empty list.
 */
package com.dallalin.bookreader.base;

import android.content.Context;

import com.dallalin.bookreader.base.klog.KLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dalvik.system.DexFile;

/**
 * Debug helper: lists the classes of the secondary dex files that MultiDex extracted.
 */
public final class MultiDexUtils {

    private static final String SECONDARY_DEX_DIR = "code_cache/secondary-dexes";

    private MultiDexUtils() {
    }

    public static List<String> getLoadedExternalDexClasses(Context context) {
        List<String> classes = new ArrayList<>();
        File[] files = new File(context.getApplicationInfo().dataDir, SECONDARY_DEX_DIR).listFiles();
        if (files == null) {
            return classes;
        }
        for (File file : files) {
            if (!file.getName().endsWith(".zip")) {
                continue;
            }
            try {
                // The second path is where DexFile writes its optimized output, here the zip's
                // path with .tmp appended.
                DexFile dexFile = DexFile.loadDex(file.getPath(), file.getPath() + ".tmp", 0);
                classes.addAll(Collections.list(dexFile.entries()));
                dexFile.close();
            } catch (IOException e) {
                KLog.e(e);
            }
        }
        KLog.d("loaded external dex classes: " + classes.size());
        return classes;
    }
}
