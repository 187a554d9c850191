/*
 * Downloads one chapter's text by a per-source rule and writes it with ReaderSettings.saveChapter,
 * through one shared instance. fetchContentAsync hands fetchContent to execute; fetchContent
 * builds a FetchResult, calls fetchByRule and posts the outcome. fetchByRule parses the rule
 * expression according to ruleType, then either applies a JSON path to the downloaded response or
 * selects text from a page fetched with jsoup. Failures come back as ServerException or
 * IOException, and jsoup failures are also written to AppLogger with the rule that was used.
 */
package com.dallalin.bookreader.core.reader.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONPath;
import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.base.net.HttpUtil;
import com.dallalin.bookreader.base.net.ServerException;
import com.dallalin.bookreader.common.core.base.BaseManager;
import com.dallalin.bookreader.common.core.prefs.AppLogger;
import com.dallalin.bookreader.core.parse.ChapterContent;
import com.dallalin.bookreader.core.parse.ChapterRule;
import com.dallalin.bookreader.core.parse.HtmlParser;
import com.dallalin.bookreader.core.reader.event.FetchResult;

import java.io.IOException;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * 内容获取工具类
 */
public class ContentFetcher extends BaseManager {

  /**
   * Created once when the class loads; the private constructor keeps other instances from being
   * made.
   */
  private static ContentFetcher INSTANCE = new ContentFetcher();

  private ContentFetcher() {
  }

  public static ContentFetcher getInstance() {
    return INSTANCE;
  }

  /**
   * 异步加载
   */
  public void fetchContentAsync(final String bookId, final String chapterTitle, final String url,
                                final String ruleType, final String ruleExpression,
                                final boolean autoLoad) {
    // Only the arguments are captured; the result is delivered through post, once the chapter
    // was saved or its request or parse failed.
    this.execute(() -> fetchContent(autoLoad, bookId, chapterTitle, url, ruleType, ruleExpression));
  }

  // 获取正文章节内容
  private void fetchContent(boolean autoLoad, String bookId, String chapterTitle,
                            String url, String ruleType, String ruleExpression) {
    FetchResult result = new FetchResult(autoLoad, bookId, chapterTitle);
    // status is 0 once the chapter is saved, and the failure's code when the request or the parse
    // fails; both are posted.
    boolean hasSave = false;
    try {
      hasSave = fetchByRule(bookId, chapterTitle, url, ruleType, ruleExpression);
      // Status is also 0 when fetchByRule returns false, for example with ruleType "xml" or a rule
      // that parses to null; nothing is posted then.
      result.status = 0;
    } catch (ServerException e) {
      result.status = e.getCode();
      KLog.e(e);
    } catch (IOException e) {
      // Only the JSON path lets an IOException reach here, from its request or its save; the jsoup
      // path turns such failures into -1000.
      result.status = -2;
      KLog.e(e);
    }
    // 保存失败时不发送结果
    if (hasSave || result.status != 0) {
      this.post(result);
    }
  }

  public boolean fetchByRule(String bookId, String chapterTitle, String url, String ruleType,
                             String ruleExpression) throws ServerException, IOException {
    boolean hasSave = false;
    // ruleType must not be null; any value other than json or html makes no request and returns
    // false.
    if (ruleType.equals("json")) {
      ChapterContent chapterContent = ChapterContent.fromJson(ruleExpression);
      if (chapterContent != null) {
        hasSave = fetchByJsonPath(bookId, chapterTitle, url, chapterContent.content);
      }
    } else if (ruleType.equals("html")) {
      ChapterRule chapterRule = ChapterRule.fromJson(ruleExpression);
      if (chapterRule != null) {
        hasSave = fetchByJsoup(bookId, chapterTitle, url, chapterRule.content, chapterRule.filters);
      }
    }
    return hasSave;
  }

  // 通过JsonPath加载
  private boolean fetchByJsonPath(String bookId, String chapterTitle,
                                  String url, String jsonPath) throws ServerException, IOException {
    // The request sits outside the try, so its ServerException or IOException reaches the caller
    // unwrapped.
    String jsonStr = HttpUtil.doGet(url);
    String content = null;
    try {
      // The whole response is read as JSON and the expression applied; a non-string match fails
      // the cast, and a missing or empty one the check, and is rethrown as ServerException -1000.
      content = (String) JSONPath.read(jsonStr, jsonPath);
      if (TextUtils.isEmpty(content)) {
        throw new ServerException(-1000, "empty content");
      }
    } catch (Exception e) {
      KLog.e(e);
      throw new ServerException(-1000,
          "JsonPath Exception : " + e.getMessage());
    }
    return ReaderSettings.getInstance().saveChapter(bookId, chapterTitle, content);
  }

  // 通过jsoup加载
  private boolean fetchByJsoup(String bookId, String chapterTitle,
                               String url, String cssSelector, List<String> filterList
  ) throws ServerException, IOException {
    String content;
    try {
      // The request, the selection and the save all sit inside the try, so every failure, the
      // empty-content one included, is logged and rethrown as ServerException -1000; empty content
      // is logged as "Jsoup Exception : Jsoup Exception : empty content".
      Document doc = Jsoup.connect(url)
          .userAgent(HtmlParser.getUserAgent())
          .get();
      content = HtmlParser.selectTextFiltered(doc, cssSelector, filterList);
      if (TextUtils.isEmpty(content)) {
        throw new ServerException(-1000, "Jsoup Exception : empty content");
      }
      return ReaderSettings.getInstance().saveChapter(bookId, chapterTitle, content);
    } catch (Exception e) {
      KLog.e(e);
      // 记录错误规则
      logFetchError(bookId, chapterTitle, url, cssSelector, filterList, "Jsoup Exception : " + e.getMessage());
      // The rethrown message lacks the prefix used in the log.
      throw new ServerException(-1000, e.getMessage());
    }
  }

  private void logFetchError(String bookId, String chapterTitle, String url, String cssSelector,
                             List<String> filterList, String errorMsg) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("bookId = ").append(bookId)
        .append("\n")
        .append("title = ").append(chapterTitle)
        .append("\n")
        .append("url = ").append(url)
        .append("\n")
        .append("cssSelector = ").append(cssSelector)
        .append("\n")
        .append("filter = ").append(joinFilters(filterList))
        .append("\n")
        .append("errorMessage = ").append(errorMsg);
    AppLogger.getInstance().log(stringBuilder.toString());
  }

  /**
   * Each filter is followed by a comma, so ["a", "b"] gives "a,b,"; a null or empty list gives an
   * empty string.
   */
  private String joinFilters(List<String> filterList) {
    StringBuilder filterBuilder = new StringBuilder();
    if (filterList != null && !filterList.isEmpty()) {
      for (String filter : filterList) {
        filterBuilder.append(filter)
            .append(",");
      }
    }
    return filterBuilder.toString();
  }
}
