/*
 * Checks ChapterRule, parsed from JSON with title and content selectors and text filters, together
 * with HtmlParser on a fixed page. Also checks the JSON round trips of ChapterRule and
 * ChapterContent, and that input which can't be parsed gives null.
 */
package com.dallalin.bookreader.core.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChapterParseTest {

    /**
     * The title has a child span, the content's text sits only in paragraphs, one paragraph is
     * blank, and one puts digits in a child element, so each case below has something to act on.
     */
    private static final String PAGE = "<html><body><h1 class='t'>第一章 <span>x</span></h1>"
            + "<div id='c'><p>第一段 广告abc</p><p> </p><p>第二段<i>123</i></p></div></body></html>";

    @Test
    public void ruleExtractsTitleAndFilteredText() {
        ChapterRule rule = ChapterRule.fromJson(
                "{\"title\":\"h1.t\",\"content\":\"#c\",\"filters\":[\"广告\",\"@regex:\\\\d+\"]}");
        Document document = Jsoup.parse(PAGE);

        // Only the element's own text is taken, trimmed, so the span's x is left out.
        assertEquals("第一章", HtmlParser.selectFirstText(document, rule.title));
        // its text is all in child elements
        assertNull(HtmlParser.selectFirstText(document, "#c"));
        // Each element with its own text gives one line, the i element a line of its own; the
        // blank paragraph gives none. A line the filters empty stays as an empty line, so 123
        // becomes the final blank line.
        assertEquals("第一段 abc\n第二段\n\n", HtmlParser.selectTextFiltered(document, rule.content, rule.filters));
        // A selector that matches nothing gives null, not an empty string.
        assertNull(HtmlParser.selectTextFiltered(document, "#none", rule.filters));
        // a pattern that also matches empty text
        assertEquals("第一段 广告abc\n第二段\n\n", HtmlParser.selectTextFiltered(document, rule.content, List.of("@regex:\\d*")));
        // a pattern with a colon
        assertEquals("第一段 广告\n第二段\n123\n", HtmlParser.selectTextFiltered(document, rule.content, List.of("@regex:(?:abc)")));
    }

    @Test
    public void jsonRoundTrip() {
        // Parses, writes and parses again, so the fields must survive toJson.
        ChapterRule rule = ChapterRule.fromJson(ChapterRule.toJson(ChapterRule.fromJson("{\"content\":\"#c\",\"filters\":[\"a\"]}")));
        assertEquals("#c", rule.content);
        assertEquals("a", rule.filters.get(0));

        ChapterContent content = new ChapterContent();
        content.title = "第一章";
        content.content = "正文";
        ChapterContent back = ChapterContent.fromJson(ChapterContent.toJson(content));
        assertEquals("第一章", back.title);
        assertEquals("正文", back.content);

        // Input that isn't valid JSON gives null rather than an exception.
        assertNull(ChapterContent.fromJson("{broken"));
        assertNull(ChapterRule.fromJson(""));
    }
}
