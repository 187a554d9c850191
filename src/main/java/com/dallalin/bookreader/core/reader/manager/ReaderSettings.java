/*
 * Provides one shared access point for reader settings, bookmarks, bookshelf updates and saved
 * chapter text. The preference store is created once in the constructor, and every getter and
 * setter goes through it with one BookReaderPreference key each. Enum settings are written either
 * as ordinals (page mode, background) or as a field of the constant (line spacing, screen-on time)
 * and mapped back the same way when read. Bookshelf changes go to BookshelfService, and chapter
 * text is written to a file between BookFileUtils.beginWrite and endWrite.
 */
package com.dallalin.bookreader.core.reader.manager;

import com.dallalin.bookreader.common.core.base.BaseManager;
import com.dallalin.bookreader.core.index.data.db.BookInfo;
import com.dallalin.bookreader.core.index.repository.BookshelfService;
import com.dallalin.bookreader.core.reader.data.ReaderPreferences;
import com.dallalin.bookreader.core.reader.data.db.BookmarkDao;
import com.dallalin.bookreader.core.reader.data.kv.BookReaderPreference;
import com.dallalin.bookreader.core.reader.data.model.ReadConfig;
import com.dallalin.bookreader.core.reader.data.model.ReadState;
import com.dallalin.bookreader.core.reader.data.model.ReadStyle;
import com.dallalin.bookreader.core.reader.enmus.LineSpacing;
import com.dallalin.bookreader.core.reader.enmus.ScreenOnType;
import com.dallalin.bookreader.core.reader.page.BookBrief;
import com.dallalin.bookreader.core.reader.page.PageMode;
import com.dallalin.bookreader.core.reader.page.PageStyle;
import com.dallalin.bookreader.core.reader.utils.BookFileUtils;
import com.dallalin.bookreader.core.reader.utils.IoUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class ReaderSettings extends BaseManager {

  private static ReaderSettings INSTANCE = new ReaderSettings();

  private ReaderPreferences preferences;

  private ReaderSettings() {
    // Built once here; every accessor below reads or writes through this store.
    this.preferences = createPreference(ReaderPreferences.class);
  }

  public static ReaderSettings getInstance() {
    return INSTANCE;
  }

  public ReadConfig getReadConfig() {
    return this.preferences.getReadConfig();
  }

  public ReadState getReadState() {
    return this.preferences.getReadState();
  }

  public ReadStyle getReadStyle() {
    return this.preferences.getReadStyle();
  }

  public BookmarkDao getBookmarks() {
    return this.preferences.getBookmarks();
  }

  public void setBackground(PageStyle value) {
    // Stored by ordinal, so reordering the PageStyle constants changes which background a saved
    // value restores.
    this.preferences.setInt(BookReaderPreference.SHARED_READ_BG, value.ordinal());
  }

  public void setBrightness(int value) {
    this.preferences.setInt(BookReaderPreference.SHARED_READ_BRIGHTNESS, value);
  }

  public void setBrightnessAuto(boolean value) {
    this.preferences.setBoolean(BookReaderPreference.SHARED_READ_IS_BRIGHTNESS_AUTO, value);
  }

  public void setTextSize(int value) {
    this.preferences.setInt(BookReaderPreference.SHARED_READ_TEXT_SIZE, value);
  }

  public void setLineSpacing(LineSpacing value) {
    // Stores the spacing value itself; getLineSpacing maps it back with LineSpacing.fromSpacing.
    this.preferences.setFloat(BookReaderPreference.SHARED_READ_LINE_SPACING, value.spacing);
  }

  public void setPageMode(PageMode value) {
    this.preferences.setInt(BookReaderPreference.SHARED_READ_PAGE_MODE, value.ordinal());
  }

  public void setNightMode(boolean value) {
    this.preferences.setBoolean(BookReaderPreference.SHARED_READ_NIGHT_MODE, value);
  }

  public void setEyeProtection(boolean value) {
    this.preferences.setBoolean(BookReaderPreference.SHARED_READ_EYES_PROGUARD, value);
  }

  public void setVolumeTurnPage(boolean value) {
    this.preferences.setBoolean(BookReaderPreference.SHARED_READ_VOLUME_TURN_PAGE, value);
  }

  public void setFullScreen(boolean value) {
    this.preferences.setBoolean(BookReaderPreference.SHARED_READ_FULL_SCREEN, value);
  }

  public void setLandscape(boolean value) {
    this.preferences.setBoolean(BookReaderPreference.SHARED_READ_LANDSCAPE, value);
  }

  public void setScreenOnType(ScreenOnType value) {
    // Stores the constant's time rather than its ordinal; getScreenOnType maps it back with
    // fromTime.
    this.preferences.setInt(BookReaderPreference.SHARED_READ_WAKE_UP_DURATION_TYPE, value.time);
  }

  public void setAutoFlipTime(int seconds) {
    preferences.setInt(BookReaderPreference.SHARED_READ_AUTO_FLIP_TIME, seconds);
  }

  public int getBrightness() {
    return this.preferences.getInt(BookReaderPreference.SHARED_READ_BRIGHTNESS);
  }

  public boolean isBrightnessAuto() {
    return this.preferences.getBoolean(BookReaderPreference.SHARED_READ_IS_BRIGHTNESS_AUTO);
  }

  public int getTextSize() {
    return this.preferences.getInt(BookReaderPreference.SHARED_READ_TEXT_SIZE);
  }

  public LineSpacing getLineSpacing() {
    return LineSpacing.fromSpacing(this.preferences.getFloat(BookReaderPreference.SHARED_READ_LINE_SPACING));
  }

  /**
   * Fixed spacing values that are not read from the preference store; the stored line spacing does
   * not change them.
   */
  public int getSpacingSmall() {
    return 10;
  }

  public int getSpacingMedium() {
    return 20;
  }

  public int getSpacingLarge() {
    return 30;
  }

  public PageMode getPageMode() {
    int value = this.preferences.getInt(BookReaderPreference.SHARED_READ_PAGE_MODE);
    // A stored -1 falls back to SIMULATION; any other value indexes values() directly and must lie
    // between 0 and the constant count minus one.
    if (value == -1) {
      value = PageMode.SIMULATION.ordinal();
    }
    return PageMode.values()[value];
  }

  public PageStyle getBackground() {
    int value = this.preferences.getInt(BookReaderPreference.SHARED_READ_BG);
    // Same rule as getPageMode, with BG_4 used for -1.
    if (value == -1) {
      value = PageStyle.BG_4.ordinal();
    }
    return PageStyle.values()[value];
  }

  public boolean isNightMode() {
    return this.preferences.getBoolean(BookReaderPreference.SHARED_READ_NIGHT_MODE);
  }

  public boolean isEyeProtection() {
    return this.preferences.getBoolean(BookReaderPreference.SHARED_READ_EYES_PROGUARD);
  }

  public boolean isVolumeTurnPage() {
    return this.preferences.getBoolean(BookReaderPreference.SHARED_READ_VOLUME_TURN_PAGE);
  }

  public boolean isFullScreen() {
    return this.preferences.getBoolean(BookReaderPreference.SHARED_READ_FULL_SCREEN);
  }

  public boolean isLandscape() {
    return this.preferences.getBoolean(BookReaderPreference.SHARED_READ_LANDSCAPE);
  }

  public ScreenOnType getScreenOnType() {
    return ScreenOnType
        .fromTime(this.preferences.getInt(BookReaderPreference.SHARED_READ_WAKE_UP_DURATION_TYPE));
  }

  public int getAutoFlipTime() {
    return preferences.getInt(BookReaderPreference.SHARED_READ_AUTO_FLIP_TIME);
  }

  public void addToBookshelf(BookBrief value) {
    // Copies the brief field by field into a new record; BookInfo fields not set here keep their
    // defaults.
    BookInfo bookInfo = new BookInfo();
    bookInfo.id = value.id;
    bookInfo.title = value.title;
    bookInfo.author = value.author;
    bookInfo.cover = value.cover;
    bookInfo.updated = value.updated;
    bookInfo.lastChapter = value.lastChapter;
    bookInfo.isSerial = value.isSerial;
    bookInfo.isUpdate = value.isUpdate;
    bookInfo.lastReadDate = value.lastReadDate;
    bookInfo.custBookSourceId = value.custBookSourceId;
    bookInfo.custBookSourceType = value.custBookSourceType;
    bookInfo.custBookCrawlerInfo = value.custBookCrawlerInfo;

    BookshelfService.getInstance().saveBook(2, bookInfo);
  }

  public void updateBookshelf(String bookId, boolean isSerial, String source) {
    // Passes the update straight to BookshelfService with the same first argument that
    // addToBookshelf uses.
    BookshelfService.getInstance()
        .updateBookSource(2, bookId, isSerial, source);
  }

  /**
   * Writes content to the chapter's file, replacing what it held, since FileWriter opens without
   * append. beginWrite runs inside the try, so endWrite follows it even when getting the file or
   * writing throws. It returns true whenever it returns, so a failed write surfaces as an
   * exception, never as false.
   */
  public boolean saveChapter(String bookId, String title, String content) throws IOException {
    BufferedWriter bw = null;
    try {
      // 获取文件
      BookFileUtils.beginWrite(bookId, title);
      File file = BookFileUtils.getChapterFile(bookId, title);
      bw = new BufferedWriter(new FileWriter(file));
      bw.write(content);
      bw.flush();
    } finally {
      // The writer is closed before endWrite, so the file is closed by the time the write is
      // ended.
      IoUtils.closeQuietly(bw);
      BookFileUtils.endWrite(bookId, title);
    }
    return true;
  }
}
