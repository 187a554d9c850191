/*
 * Extracts text from jsoup documents with CSS selectors and supplies a desktop browser User-Agent
 * string. selectFirstText returns one direct text node of the first match. selectTextFiltered
 * gathers every non-blank text node beneath the first match, one per line, through
 * appendTextNodes, then strips unwanted fragments through removeFilteredText. Both return null
 * when the selector matches nothing.
 */
package com.dallalin.bookreader.core.parse;

import android.text.TextUtils;

import com.dallalin.bookreader.base.klog.KLog;

import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

public class HtmlParser {

    public final static int DEFAULT_COUNT = 2;

    private static String userAgent;

    /**
     * The string is picked once, on the first call, and cached in a static field, so every later
     * call in the process returns the same value. nextInt(8) yields 0 to 7, and 0 falls to the
     * default branch.
     */
    public static String getUserAgent() {
        if (userAgent == null) {
            // 随机选取一个PC端 User-Agent
            switch (new Random().nextInt(8)) {
                case 1:
                    userAgent="Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.102 Safari/537.36";
                    break;
                case 2:
                    userAgent="Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.97 Safari/537.36";
                    break;
                case 3:
                    userAgent="Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.97 Safari/537.36";
                    break;
                case 4:
                    userAgent="Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/535.11 (KHTML, like Gecko) Chrome/78.0.3904.97 Safari/535.11";
                    break;
                case 5:
                    userAgent="Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/534.50 (KHTML, like Gecko) Chrome/53.0.2785.143 Safari/534.50";
                    break;
                case 6:
                    userAgent="Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_5) AppleWebKit/534.50 (KHTML, like Gecko) Chrome/53.0.2785.143 Safari/534.50";
                    break;
                case 7:
                    userAgent="Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.1453.93 Safari/537.36";
                    break;
                case 8:
                    userAgent="Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_1) AppleWebKit/534.50 (KHTML, like Gecko) Chrome/53.0.1453.56 Safari/534.50";
                    break;
                default:
                    userAgent="Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2227.1 Safari/537.36";
            }
        }
        return userAgent;
    }

    /**
     * Returns null when nothing matches or the match has no direct text node. Otherwise it returns
     * the trimmed text of the element's first direct text node only, ignoring text inside child
     * elements.
     */
    public static String selectFirstText(Document document, String query) {
        Element element = document.selectFirst(query);
        if (element == null) {
            return null;
        }
        List<TextNode> textNodes = element.textNodes();
        if (textNodes.isEmpty()) {
            return null;
        }
        return textNodes.get(0).text().trim();
    }

    /**
     * Unlike selectFirstText, a match with no text gives an empty string rather than null.
     * Example: <div>a<p> b </p></div> becomes "a\nb\n" before filtering.
     */
    public static String selectTextFiltered(Document document, String query, List<String> filters) {
        Element element = document.selectFirst(query);
        if (element == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        appendTextNodes(sb, element);
        sb = removeFilteredText(sb, filters);
        return sb.toString();
    }

    /**
     * Walks children depth-first in document order. Each text node is trimmed and, unless blank,
     * appended with a trailing newline; any other node is descended into, so nested text keeps its
     * reading order.
     */
    private static void appendTextNodes(StringBuilder sb, Node node) {
        if (node == null || node.childNodes().isEmpty())
            return;

        for (Node n : node.childNodes()) {
            if (n instanceof TextNode) {
                String textNodeText = ((TextNode) n).text().trim();
                if (!TextUtils.isEmpty(textNodeText)){
                    sb.append(textNodeText);
                    sb.append("\n");
                }
            } else {
                appendTextNodes(sb, n);
            }
        }
    }

    /**
     * Filters run in list order, each on the result of the ones before, and the builder is edited
     * in place and returned. Empty filter strings are skipped. An exception from one filter, such
     * as an invalid regex, is logged, deletions it already made are kept, and the remaining
     * filters still run.
     */
    private static StringBuilder removeFilteredText(StringBuilder sb, List<String> filters) {
        if (sb == null || sb.length() == 0 || filters == null || filters.isEmpty()) {
            return sb;
        }
        for (String filter : filters) {
            if (TextUtils.isEmpty(filter)) {
                continue;
            }

            try {
                // For a regex filter, each match's text is removed at its first occurrence in the
                // buffer, which can lie before the match itself, and matching then restarts from
                // the start. For example, "@regex:\d+" on "a12b3" removes "12" and then "3",
                // leaving "ab". Empty matches are skipped.
                if (filter.startsWith("@regex:")) {
                    Pattern pattern = Pattern.compile(filter.substring("@regex:".length()));
                    Matcher matcher = pattern.matcher(sb);
                    while (matcher.find()) {
                        String text = matcher.group();
                        if (text.isEmpty()) continue;
                        int startIdx = sb.indexOf(text);
                        int endIdx = startIdx + text.length();
                        if (endIdx <= sb.length()) {
                            sb.delete(startIdx, endIdx);
                            matcher = pattern.matcher(sb); // Reset matcher!
                        }
                    }
                } else {
                    // A plain filter deletes the first occurrence and searches again from the
                    // start, so text joined by a deletion is removed too: "ab" on "aabb" leaves
                    // "ab", then "".
                    int filterLen = filter.length();
                    for (int startIdx = sb.indexOf(filter); startIdx >= 0; ) {
                        int endIdx = startIdx + filterLen;
                        if (endIdx <= sb.length()) {
                            sb.delete(startIdx, endIdx);
                            startIdx = sb.indexOf(filter);
                        }
                    }
                }
            } catch (Exception e) {KLog.e(e);}
        }
        return sb;
    }

}
