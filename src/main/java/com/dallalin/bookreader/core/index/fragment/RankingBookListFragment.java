/*
 * Shows one ranking subject's books as a vertical divided list and opens a book's detail page on
 * tap. newInstance stores the ranking id and title in the arguments, which onCreateView and
 * getTitleText read back, so the fragment must be created through it. onCreateView registers the
 * handler and requests that ranking's books; the handler drops results for other ids because
 * sibling tabs receive the same event type. A success fills the adapter, with state 2 for an empty
 * list, and a failure shows state 3 and a toast with the message.
 */
package com.dallalin.bookreader.core.index.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.b.a.a.a.c_2;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.core.base.BaseFragment;
import com.dallalin.bookreader.common.util.ToastUtils;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.index.adapter.RankingBookListAdapter;
import com.dallalin.bookreader.core.index.api.RankingBookResponse;
import com.dallalin.bookreader.core.index.domian.RankingSubject;
import com.dallalin.bookreader.core.index.event.RankingBookResultEvent;
import com.dallalin.bookreader.core.index.repository.RankingRepository;
import com.ebooktxt.reader.novel.romance.R;

import java.util.List;

/**
 * The books of one subject of a ranking (its total, month or week list).
 */
public class RankingBookListFragment extends BaseFragment {

    /**
     * Argument keys shared by newInstance and the readers; arguments survive the platform
     * recreating the fragment, so the values come back with it.
     */
    private static final String ARG_RANKING_ID = "ranking_id";
    private static final String ARG_TITLE = "title";

    private String rankingId;
    private RankingBookListAdapter adapter;
    private final RankingBookHandler handler = new RankingBookHandler(this);

    public static RankingBookListFragment newInstance(RankingSubject subject) {
        Bundle args = new Bundle();
        args.putString(ARG_RANKING_ID, subject.rankingId);
        args.putString(ARG_TITLE, subject.label);
        RankingBookListFragment fragment = new RankingBookListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public String getTitleText() {
        // Needs the arguments set by newInstance; it works even before the view exists, as it
        // reads nothing set in onCreateView.
        return getArguments().getString(ARG_TITLE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Read before registering and requesting, since both the handler's filter and reloadData
        // use it.
        rankingId = getArguments().getString(ARG_RANKING_ID);
        // Registered before the request so its result has a receiver.
        handler.register();
        ViewGroup parent = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_ranking_book_list, parent, false);
        setContentView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new RankingBookListAdapter();
        recyclerView.setAdapter(adapter);
        DividerItemDecoration divider = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        divider.setDrawable(activity.getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        recyclerView.addItemDecoration(divider);
        adapter.a((c_2.d) this::onBookClick);
        // Requested last so the adapter exists when the result arrives.
        reloadData();
        return parent;
    }

    @Override
    protected void reloadData() {
        // State 0 holds until onBooksLoaded sets 1, 2 or 3.
        setViewState(0);
        // The handler only accepts a result whose rankingId equals this id.
        RankingRepository.getInstance().refreshRankingBook(rankingId);
    }

    private void onBooksLoaded(RankingBookResultEvent event) {
        if (event.code == 0) {
            // The books sit two levels down: the event's response, then its ranking, then that
            // ranking's books.
            List<RankingBookResponse.RankingBook> books = event.ranking.ranking.books;
            // An empty list gives state 2 and any other list state 1; the adapter receives the
            // list either way.
            setViewState(books.isEmpty() ? 2 : 1);
            adapter.a(books);
        } else {
            setViewState(3);
            // Unlike the category and ranking tabs, a failure here also shows the server's
            // message.
            ToastUtils.show(event.message);
        }
    }

    private void onBookClick(c_2 adapter, View view, int position) {
        RankingBookResponse.RankingBook book = (RankingBookResponse.RankingBook) adapter.g(position);
        // A null item is ignored rather than opening a detail page with no book.
        if (book != null) {
            // The tapped row's cover ImageView is passed along with the book's id, author and
            // cover value.
            BookDetailActivity.start(activity, book.id, book.author, book.cover,
                    (ImageView) view.findViewById(R.id.common_book_list_item_img));
        }
    }

    @Override
    public void onDestroyView() {
        handler.unregister();
        super.onDestroyView();
    }

    private static class RankingBookHandler extends EventHandler {
        private final RankingBookListFragment mView;

        private RankingBookHandler(RankingBookListFragment fragment) {
            mView = fragment;
        }

        /**
         * Each tab takes only the result of its own subject.
         */
        public void onEvent(RankingBookResultEvent event) {
            // The event's rankingId is checked for null first; a fragment whose own id is null
            // never matches, because equals gets null.
            if (event.rankingId != null && event.rankingId.equals(mView.rankingId)) {
                mView.onBooksLoaded(event);
            }
        }
    }
}
