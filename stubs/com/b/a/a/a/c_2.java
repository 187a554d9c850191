package com.b.a.a.a;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ebooktxt.reader.novel.romance.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the RecyclerView quick-adapter library that the app imports under com.b.a.a.a (not
 * served by any registry). It keeps the one-letter names the app calls and holds only those
 * members: one row layout bound by {@link #a(e_2, Object)}, the data list, header views, item,
 * long and child clicks, and a load-more footer.
 *
 * <p>Positions handed to the listeners and to {@link #g(int)} are data positions: header rows are
 * not counted. Rows are made as e_2; K is e_2 for every adapter of the app.
 */
public abstract class c_2<T, K extends e_2> extends RecyclerView.Adapter<K> {

    /** Item click. */
    public interface d {
        void onItemClick(c_2 adapter, View view, int position);
    }

    /** Item long click; true consumes it. */
    public interface e {
        boolean onItemLongClick(c_2 adapter, View view, int position);
    }

    /** Click on a child view registered with {@link e_2#d(int)}. */
    public interface b_2 {
        void onItemChildClick(c_2 adapter, View view, int position);
    }

    /** Asked for the next page when the load-more footer comes into view. */
    public interface f {
        void onLoadMoreRequested();
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 0x10000;
    private static final int TYPE_LOAD_MORE = 0x20000;

    /** No footer: before the first m() after new data, or without a load-more listener. */
    private static final int LOAD_MORE_NONE = 0;
    private static final int LOAD_MORE_IDLE = 1;
    private static final int LOAD_MORE_LOADING = 2;
    private static final int LOAD_MORE_FAILED = 3;
    private static final int LOAD_MORE_END = 4;

    protected Context p;

    private final int layoutResId;
    private List<T> data;
    private final List<View> headers = new ArrayList<>();
    private d itemClickListener;
    private e itemLongClickListener;
    private b_2 childClickListener;
    private f loadMoreListener;
    private RecyclerView loadMoreRecyclerView;
    private int loadMoreState = LOAD_MORE_NONE;

    public c_2(int layoutResId) {
        this(layoutResId, null);
    }

    public c_2(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<>() : data;
    }

    /** Binds one row. */
    protected abstract void a(K helper, T item);

    /** The live data list; changes to it show after a notify call. */
    public List<T> q() {
        return data;
    }

    /** The item at a data position, or null outside the list. */
    public T g(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /** Replaces the data with the given list itself (null means empty) and hides the footer. */
    public void a(List<T> newData) {
        // Load-more stays off until the next m(), unlike the library, which turns it back on for
        // new data when a load-more listener is set.
        data = newData == null ? new ArrayList<>() : newData;
        loadMoreState = LOAD_MORE_NONE;
        notifyDataSetChanged();
    }

    /** Appends items. */
    public void a(Collection<? extends T> moreData) {
        // The whole list is redrawn here, where the library notifies only the inserted range.
        data.addAll(moreData);
        notifyDataSetChanged();
    }

    public void a(d listener) {
        itemClickListener = listener;
    }

    public void a(e listener) {
        itemLongClickListener = listener;
    }

    public void a(b_2 listener) {
        childClickListener = listener;
    }

    /** Sets the load-more listener; the footer shows from the first m(). */
    public void a(f listener, RecyclerView recyclerView) {
        // Setting the listener alone shows no footer here, unlike the library, where it turns
        // load-more on at once.
        loadMoreListener = listener;
        loadMoreRecyclerView = recyclerView;
    }

    /** Adds a header row above the data and returns its index among the headers. */
    public int b(View header) {
        // Each header here is a row of its own, so data positions subtract headers.size(). The
        // library instead stacks all headers inside one row.
        headers.add(header);
        notifyDataSetChanged();
        return headers.size() - 1;
    }

    /** Adds a header row, as b(View). */
    public int c(View header) {
        return b(header);
    }

    /** A page has loaded and more may follow: the footer asks again when it comes into view. */
    public void m() {
        setLoadMoreState(LOAD_MORE_IDLE);
    }

    /** Everything has loaded: the footer says there is no more. */
    public void n() {
        setLoadMoreState(LOAD_MORE_END);
    }

    /** The page failed: the footer offers a retry on tap. */
    public void o() {
        setLoadMoreState(LOAD_MORE_FAILED);
    }

    private void setLoadMoreState(int state) {
        loadMoreState = state;
        notifyDataSetChanged();
    }

    private boolean hasLoadMoreFooter() {
        return loadMoreListener != null && loadMoreState != LOAD_MORE_NONE && !data.isEmpty();
    }

    @Override
    public int getItemCount() {
        return headers.size() + data.size() + (hasLoadMoreFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER + position;
        }
        return position - headers.size() < data.size() ? TYPE_ITEM : TYPE_LOAD_MORE;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        p = recyclerView.getContext();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            // Header and footer rows take the whole width of a grid.
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_ITEM ? 1 : grid.getSpanCount();
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        p = parent.getContext();
        if (viewType == TYPE_LOAD_MORE) {
            e_2 holder = new e_2(createLoadMoreView(p));
            holder.itemView.setOnClickListener(view -> retryLoadMore());
            return (K) holder;
        }
        if (viewType >= TYPE_HEADER) {
            return (K) new e_2(headers.get(viewType - TYPE_HEADER));
        }
        final e_2 holder = new e_2(LayoutInflater.from(p).inflate(layoutResId, parent, false));
        holder.adapter = this;
        holder.itemView.setOnClickListener(view -> {
            int position = dataPosition(holder);
            if (itemClickListener != null && position >= 0) {
                itemClickListener.onItemClick(this, view, position);
            }
        });
        holder.itemView.setOnLongClickListener(view -> {
            int position = dataPosition(holder);
            return itemLongClickListener != null && position >= 0
                    && itemLongClickListener.onItemLongClick(this, view, position);
        });
        return (K) holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_ITEM) {
            a(holder, data.get(position - headers.size()));
        } else if (viewType == TYPE_LOAD_MORE) {
            bindLoadMore(holder);
        }
    }

    void onChildClick(e_2 holder, View view) {
        int position = dataPosition(holder);
        if (childClickListener != null && position >= 0) {
            childClickListener.onItemChildClick(this, view, position);
        }
    }

    private int dataPosition(e_2 holder) {
        int position = holder.getAdapterPosition();
        return position == RecyclerView.NO_POSITION ? -1 : position - headers.size();
    }

    private View createLoadMoreView(Context context) {
        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footer.addView(progress);
        TextView text = new TextView(context);
        text.setPadding(padding, 0, 0, 0);
        footer.addView(text);
        return footer;
    }

    /**
     * Shows the footer's state. A footer that comes into view while more may follow starts the
     * next load; the listener runs after the layout pass.
     */
    private void bindLoadMore(e_2 holder) {
        if (loadMoreState == LOAD_MORE_IDLE) {
            loadMoreState = LOAD_MORE_LOADING;
            loadMoreRecyclerView.post(this::requestLoadMore);
        }
        ViewGroup footer = (ViewGroup) holder.itemView;
        footer.getChildAt(0).setVisibility(loadMoreState == LOAD_MORE_LOADING ? View.VISIBLE : View.GONE);
        ((TextView) footer.getChildAt(1)).setText(loadMoreState == LOAD_MORE_LOADING ? R.string.load_more_loading
                : loadMoreState == LOAD_MORE_FAILED ? R.string.load_more_failed : R.string.load_more_end);
    }

    private void retryLoadMore() {
        if (loadMoreState == LOAD_MORE_FAILED) {
            setLoadMoreState(LOAD_MORE_LOADING);
            requestLoadMore();
        }
    }

    private void requestLoadMore() {
        if (loadMoreListener != null && loadMoreState == LOAD_MORE_LOADING) {
            loadMoreListener.onLoadMoreRequested();
        }
    }
}
