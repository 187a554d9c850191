package com.dallalin.bookreader.core.reader.utils;

import com.dallalin.bookreader.ad.config.AdRemoteConfig;

/**
 * Reader settings: the host that serves the chapter pages. init() runs at the start and again
 * after the remote configuration has been saved.
 */
public final class ReaderUtils {

    /**
     * The system property that points the reader at a chapter host, e.g. the book server in stubs/.
     */
    public static final String CHAPTER_HOST_PROPERTY = "bookreader.chapter.host";

    /**
     * Used until a setting names another host.
     */
    private static final String DEFAULT_CHAPTER_HOST = "http://localhost:8080";

    private static volatile String chapterHost = DEFAULT_CHAPTER_HOST;

    private ReaderUtils() {
    }

    /**
     * Takes the chapter host from the remote configuration when it is enabled there, else from
     * the system property, else the built-in placeholder host.
     */
    public static void init() {
        String host = AdRemoteConfig.isRemoteUrlEnabled() ? AdRemoteConfig.getRemoteUrlHostChapter() : null;
        chapterHost = host != null && !host.isEmpty() ? host : System.getProperty(CHAPTER_HOST_PROPERTY, DEFAULT_CHAPTER_HOST);
    }

    /**
     * A chapter's id is its link without the chapter host, so that ids stay when the host
     * changes; a link on another host is its own id.
     */
    public static String getChapterId(String link) {
        return link != null && link.startsWith(chapterHost) ? link.substring(chapterHost.length()) : link;
    }
}
