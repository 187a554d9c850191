/*
 * Drives the search page, keeping one of four panels visible through showPanel. Typing runs
 * onSearchTextChanged, which shows the hot words for empty text or fetches suggestions for other
 * text; search sets keyword, empties the results and asks loadResults for the first page, and the
 * results adapter's callback asks for later ones. Every network call goes through fetch on a
 * background pool, and each reply is checked against the text still in the box or the current
 * keyword, so a late reply from older input is dropped.
 */
package com.dallalin.bookreader.core.index.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.b.a.a.a.c_2;
import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.providers.fb.FBSearchHeaderProvider;
import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.base.net.HttpRequest;
import com.dallalin.bookreader.base.net.HttpUtil;
import com.dallalin.bookreader.base.net.ServerException;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.common.util.ToastUtils;
import com.dallalin.bookreader.core.index.adapter.SearchBookListAdapter;
import com.dallalin.bookreader.core.index.adapter.SearchSuggestAdapter;
import com.dallalin.bookreader.core.index.bean.BookSourceInfo;
import com.dallalin.bookreader.core.index.data.model.HotWord;
import com.dallalin.bookreader.core.index.domian.BookSearchItem;
import com.dallalin.bookreader.core.index.model.SearchSuggestResponse;
import com.dallalin.bookreader.core.index.repository.HotWordStore;
import com.dallalin.bookreader.core.index.view.SearchHotWordsView;
import com.dallalin.bookreader.core.index.view.SearchTitleBarView;
import com.ebooktxt.reader.novel.romance.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Search: the hot words while the box is empty, suggestions while typing, and the books found for
 * a keyword page by page, the keyword highlighted. A book found opens its detail page.
 */
public class SearchActivity extends BaseActivity {

  /**
   * Read with a default of true, so an intent without it opens the page animated.
   */
  public static final String EXTRA_ANIMATE = "bundle_animate";
  /**
   * Results asked for per request; later requests start at the number of results already held.
   */
  private static final int PAGE_SIZE = 20;

  private boolean animate;
  private SearchTitleBarView titleBar;
  /**
   * The views showPanel switches between: hot words, suggestions, results and the empty notice.
   */
  private View[] panels;
  private SearchSuggestAdapter suggestAdapter;
  private SearchBookListAdapter resultAdapter;
  /**
   * The head of the results, where the page ad shows.
   */
  private FrameLayout adContainer;
  /**
   * The keyword of the books shown; no suggestions are asked for while it is in the box.
   */
  private String keyword;

  public SearchActivity() {
    super("search", false);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    animate = getIntent().getBooleanExtra(EXTRA_ANIMATE, true);
    // Dropping the pending transition right as the page opens removes its enter animation; the
    // same flag goes to finishPage when it closes.
    if (!animate) overridePendingTransition(0, 0);
    setContentView(R.layout.activity_search);
    if (AdConfig.isAdEnabled()) FBSearchHeaderProvider.INSTANCE.loadAd();
    initTitleBar();

    SearchHotWordsView hotWordsView = findViewById(R.id.search_hot_words);
    hotWordsView.setOnItemClickListener(this::search);
    List<HotWord> hotWords = HotWordStore.getInstance().getHotWords();
    // The start fetches them; without them yet, they are fetched for the next search.
    if (hotWords == null) HotWordStore.getInstance().refresh();
    hotWordsView.setData(hotWords);

    suggestAdapter = initList(R.id.search_suggest_list, new SearchSuggestAdapter());
    // A tapped suggestion is searched at once with its text.
    suggestAdapter.a((c_2.d) (adapter, view, position) -> search(suggestAdapter.g(position).text));
    resultAdapter = initList(R.id.search_result_list, new SearchBookListAdapter(this));
    adContainer = new FrameLayout(this);
    // Wrap-content, so while it holds no ad it takes no height above the results.
    adContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    resultAdapter.b(adContainer);
    // The next page starts at the size of the adapter's q() list and reads keyword when it runs,
    // so it follows the current search; with 20 results held, the next request starts at 20.
    resultAdapter.a(() -> loadResults(keyword, resultAdapter.q().size()), findViewById(R.id.search_result_list));
    resultAdapter.a((c_2.d) this::onBookClick);
    panels = new View[]{findViewById(R.id.search_hot_words_panel), findViewById(R.id.search_suggest_list),
        findViewById(R.id.search_result_list), findViewById(R.id.search_empty)};
    showPanel(R.id.search_hot_words_panel);
  }

  private void initTitleBar() {
    titleBar = findViewById(R.id.search_title_bar);
    titleBar.setLeftOnClickListener(view -> finishPage(animate));
    titleBar.setRightOnClickListener(view -> search(titleBar.getSearchText().toString()));
    titleBar.setClearOnClickListener(view -> titleBar.setSearchText(""));
    // Every editor action runs the search whatever its actionId, and returning true marks it
    // handled.
    titleBar.setSearchOnKeyListener((view, actionId, event) -> {
      search(titleBar.getSearchText().toString());
      return true;
    });
    titleBar.addSearchTextWatcher(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Trimmed, so a box holding only spaces counts as empty.
        onSearchTextChanged(s.toString().trim());
      }
    });
  }

  private <A extends RecyclerView.Adapter<?>> A initList(int id, A adapter) {
    RecyclerView list = findViewById(id);
    list.setLayoutManager(new LinearLayoutManager(this));
    list.setAdapter(adapter);
    return adapter;
  }

  private void showPanel(int id) {
    for (View panel : panels) {
      panel.setVisibility(panel.getId() == id ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Text equal to keyword is what search itself put in the box, so no suggestions are fetched for
   * it. Other text clears keyword before fetching, which also makes loadResults drop any reply
   * still on its way for the old search.
   */
  private void onSearchTextChanged(String text) {
    titleBar.setClearVisible(!text.isEmpty());
    if (text.isEmpty()) {
      keyword = null;
      showPanel(R.id.search_hot_words_panel);
    } else if (!text.equals(keyword)) {
      keyword = null;
      showPanel(R.id.search_suggest_list);
      fetch(new SearchSuggestResponse.Request(text), (SearchSuggestResponse response, ServerException error) -> {
        // Only the suggestions of the text still in the box show.
        if (response != null && text.equals(titleBar.getSearchText().toString().trim())) {
          suggestAdapter.a(response.keywords);
        }
      });
    }
  }

  private void search(String text) {
    text = text.trim();
    if (text.isEmpty()) return;
    // keyword is set before the box text so onSearchTextChanged sees matching text and fetches no
    // suggestions.
    keyword = text;
    titleBar.setSearchText(text);
    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
        .hideSoftInputFromWindow(titleBar.getWindowToken(), 0);
    // Results of an earlier search are emptied before the first page is asked for.
    resultAdapter.a(new ArrayList<>());
    showPanel(R.id.search_result_list);
    // The page ad, loaded with the page, shows above the results if it has loaded by then.
    if (AdConfig.isAdEnabled()) FBSearchHeaderProvider.INSTANCE.showAd(this, adContainer);
    loadResults(text, 0);
  }

  /**
   * Replies for a query that is no longer keyword are dropped. A failed first page shows the empty
   * panel and a failed later page calls o() on the adapter, both toasting the error; a first page
   * goes through a(List) and shows the empty panel when it has no books, a later one through the
   * Collection overload.
   */
  private void loadResults(String query, int start) {
    fetch(new BookSourceInfo.Request(query, start, PAGE_SIZE), (BookSourceInfo response, ServerException error) -> {
      if (!query.equals(keyword)) return;
      if (error != null) {
        if (start > 0) {
          resultAdapter.o();
        } else {
          showPanel(R.id.search_empty);
        }
        ToastUtils.show(error.getMessage());
        return;
      }
      List<BookSearchItem> items = new ArrayList<>();
      for (BookSourceInfo.BookSourceBean bean : response.books) {
        items.add(new BookSearchItem(bean));
      }
      if (start == 0) {
        resultAdapter.a(items);
        if (items.isEmpty()) showPanel(R.id.search_empty);
      } else {
        resultAdapter.a((Collection<BookSearchItem>) items);
      }
      // A first page that holds them all shows no footer.
      if (resultAdapter.q().size() < response.total) {
        resultAdapter.m();
      } else if (start > 0) {
        resultAdapter.n();
      }
    });
  }

  private void onBookClick(c_2 adapter, View view, int position) {
    BookSearchItem item = (BookSearchItem) adapter.g(position);
    if (item != null) {
      BookDetailActivity.start(this, item.bean._id, item.bean.author, item.bean.cover,
          (ImageView) view.findViewById(R.id.common_book_list_item_img));
    }
  }

  @Override
  protected void onDestroy() {
    FBSearchHeaderProvider.INSTANCE.destroy();
    super.onDestroy();
  }

  /**
   * response is null whenever error is set.
   */
  private interface Result<T> {
    void show(T response, ServerException error);
  }

  /**
   * Runs the request in the background and shows its outcome on the main thread, unless the page
   * is closing by then.
   */
  private <T> void fetch(HttpRequest<T> request, Result<T> result) {
    // Runs on the shared pool, so replies can come back in any order; the callers' checks against
    // keyword or the box text keep a late reply from replacing a newer one.
    AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
      T response = null;
      ServerException error = null;
      try {
        // Only ServerException is caught and handed on as error.
        response = HttpUtil.doGet(request);
      } catch (ServerException e) {
        KLog.e(e);
        error = e;
      }
      T finalResponse = response;
      ServerException finalError = error;
      // Back on the main thread, where the views may be touched.
      runOnUiThread(() -> {
        if (!isFinishing()) result.show(finalResponse, finalError);
      });
    });
  }

  /**
   * animate false opens and closes the page without the window animation.
   */
  public static Intent createIntent(Context context, boolean animate) {
    Intent intent = new Intent(context, SearchActivity.class);
    intent.putExtra(EXTRA_ANIMATE, animate);
    return intent;
  }
}
