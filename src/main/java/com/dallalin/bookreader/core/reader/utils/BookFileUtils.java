package com.dallalin.bookreader.core.reader.utils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Where each chapter's text is kept: a file named after its title, in a folder of its book under
 * the cache path. One chapter file is written by one thread at a time.
 */
public final class BookFileUtils {

    private static final Set<String> WRITING = new HashSet<>();

    private BookFileUtils() {
    }

    public static File getChapterFile(String bookId, String title) {
        return new File(new File(FileUtils.getCachePath(), bookId), title.replaceAll("[\\\\/:*?\"<>|]", "_") + ".txt");
    }

    /**
     * Deletes the book's chapter files, e.g. those of a source it no longer reads from.
     */
    public static void deleteChapters(String bookId) {
        File[] files = new File(FileUtils.getCachePath(), bookId).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Waits while another thread writes the chapter, and makes its folder.
     */
    public static void beginWrite(String bookId, String title) {
        String key = bookId + "/" + title;
        synchronized (WRITING) {
            while (WRITING.contains(key)) {
                try {
                    WRITING.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            WRITING.add(key);
        }
        getChapterFile(bookId, title).getParentFile().mkdirs();
    }

    public static void endWrite(String bookId, String title) {
        synchronized (WRITING) {
            WRITING.remove(bookId + "/" + title);
            WRITING.notifyAll();
        }
    }

    /**
     * Titles match when they differ only in white space.
     */
    public static boolean isSameTitle(String title1, String title2) {
        return title1 != null && title2 != null
                && title1.replaceAll("\\s", "").equals(title2.replaceAll("\\s", ""));
    }
}
