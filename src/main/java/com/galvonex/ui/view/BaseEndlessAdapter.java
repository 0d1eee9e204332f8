/*
 * A RecyclerView adapter base that appends one footer row after the subclass's data and drives
 * paged loading from scrolling. Subclasses supply the data count, view types and holders, and the
 * adapter puts the footer at the last position. A shared footer state is read by EndlessScroller
 * to decide whether to request another page and is rendered by FooterViewHolder as blank, progress
 * or a message. Callers report each page through onLoadResult, showLoading or showLoadFailed,
 * which set that state and rebind the footer; the page passed to the listener is derived from the
 * data count, startPage and pageSize.
 */
package com.galvonex.ui.view;

import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.aldemex.melvenix.client.R;

import java.util.Locale;

/**
 * 支持滚动加载更多的 RecyclerView.Adapter
 *
 * 使用方法：子类实现数据相关的抽象方法，通过 {@link #obtainScroller(OnLoadMoreListener)} 获取滚动监听器并添加到
 * RecyclerView，加载完成后调用 {@link #onLoadResult(int, int)}，加载失败时调用 {@link #showLoadFailed()}。
 */
public abstract class BaseEndlessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only the NORMAL and LOAD_FAILED states let the scroller request another page.
     */
    private static final int STATE_NORMAL = 100;
    private static final int STATE_LOADING = 101;
    private static final int STATE_LOAD_FINISH = 102;
    private static final int STATE_NO_DATA = 103;
    private static final int STATE_LOAD_FAILED = 105;
    /**
     * If a data view type is equal to this value, onCreateViewHolder gives that row a footer
     * holder.
     */
    private static final int TYPE_FOOTER = -1000;
    EndlessScroller scroller;
    /**
     * FooterViewHolder applies the optional color, size and background once, in its constructor.
     */
    private FooterStyle footerStyle = new FooterStyle();
    private int startPage = 0;
    /**
     * Used both to judge whether more data may follow and to map the data count to a page number.
     */
    private int pageSize = 40;
    /*
     * Footer state
     * STATE_NORMAL：默认状态，显示为空View；
     * STATE_LOADING：加载中，显示Progress View
     * STATE_LOAD_FINISH：加载完，显示没有更多数据；
     * STATE_NO_DATA：无数据，显示暂无相关数据；
     * STATE_LOAD_FAILED：加载失败。
     */
    private int footerState = STATE_NORMAL;

    private void setFooterState(int state) {
        footerState = state;
    }

    public void showLoadFailed() {
        setFooterState(STATE_LOAD_FAILED);
        // The footer is always the last position, so getItemCount() - 1 rebinds just that row.
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * dataCount is the number of items the page just loaded returned. With pageSize 40, page 0
     * returning 0 shows no-data; a later page returning 0, or any page returning 25, shows
     * no-more; a full 40 returns the footer to normal so scrolling can fetch the next page.
     */
    public void onLoadResult(int currentPage, int dataCount) {
        if (dataCount <= 0) {
            if (currentPage == 0) {
                // 没数据、还没展示过数据
                setFooterState(STATE_NO_DATA);
            } else {
                // 没有更多数据，Footer 显示已加载完毕
                setFooterState(STATE_LOAD_FINISH);
            }
        } else {
            if (dataCount < pageSize) {
                setFooterState(STATE_LOAD_FINISH);
            } else {
                //返回的数据量不小于pageSize，重置Footer为默认的初始状态
                setFooterState(STATE_NORMAL);
            }
        }

        notifyItemChanged(getItemCount() - 1);
    }

    public void showLoading() {
        setFooterState(STATE_LOADING);
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one; the rebind then runs on a later pass of that loop.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(getItemCount() - 1);
            }
        });
    }

    /**
     * Skips onLoadResult's checks; passing false changes the state without rebinding the footer.
     */
    void resetFooter(boolean update) {
        footerState = STATE_NORMAL;
        if (update) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public static interface OnLoadMoreListener {
        public void onLoadMore(int currentPage);
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public void setPageSize(int pageSize){
        this.pageSize = pageSize;
    }

    /**
     * @return 返回数据的项目数量
     */
    public abstract int getDataCount();

    /**
     * @param position item index
     * @return 数据项目的 ViewType
     */
    public abstract int getDataViewType(int position);

    /**
     * @param parent    parent view group
     * @param viewType  viewType
     * @return 创建并返回一个 view holder
     */
    public abstract RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType);

    /**
     * 绑定已创建的 view holder
     *
     * @param holder
     * @param position
     */
    public abstract void bindDataViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty data set still shows the footer.
        return getDataCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return getDataViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The last position always holds a FooterViewHolder, because getItemViewType marks it
        // TYPE_FOOTER.
        if (position == getItemCount() - 1) {
            ((FooterViewHolder) holder).updateState();
        } else {
            bindDataViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer_simple, parent, false);
            return new FooterViewHolder(view);
        } else {
            return createDataViewHolder(parent, viewType);
        }
    }

    /**
     * Created once and cached; the listener from the first call is kept, and later listeners are
     * ignored.
     */
    public EndlessScroller obtainScroller(OnLoadMoreListener listener) {
        if (scroller == null) {
            scroller = new EndlessScroller(listener);
        }
        return scroller;
    }

    static class FooterStyle {
        /**
         * These texts are used when the matching Res id is 0, and a non-zero resource id takes
         * precedence; the nullable fields apply only when they are set.
         */
        String noMoreText = "没有更多了";
        int noMoreRes;
        String noDataText = "没有数据";
        int noDataRes;
        String loadFailedText = "加载失败";
        int loadFailedRes;
        Integer textColor;
        Integer backgroundColor;
        Integer textSize;
    }

    public class EndlessScroller extends RecyclerView.OnScrollListener {
        private final String tag = EndlessScroller.class.getSimpleName();
        boolean debug = false;
        private OnLoadMoreListener listener;
        private RecyclerView.LayoutManager layoutManager;
        /**
         * Number of rows near the end that starts a load; for grid layouts it is multiplied by the
         * span count when the layout manager is first read.
         */
        private int threshold = 3;

        public EndlessScroller(OnLoadMoreListener listener) {
            this.listener = listener;
        }

        /**
         * Maps a data count to the last page already loaded. With startPage 0 and pageSize 40, 0
         * items gives -1, 40 gives 0, and 41 or 80 gives 1; the scroller then asks for that page
         * plus one.
         */
        private int getPageForPosition(int pos) {
            int currentPage = startPage - 1;

            if (pos <= 0) {
                return currentPage;
            }
            return ((pos - 1) / pageSize) + startPage;
        }

        /**
         * Returns the largest of the per-span positions, or 0 for an empty array.
         */
        private int maxOf(int[] lastCompletePositions) {
            int last = 0;
            for (int i = 0; i < lastCompletePositions.length; i++) {
                if (i == 0) {
                    last = lastCompletePositions[i];
                } else if (lastCompletePositions[i] > last) {
                    last = lastCompletePositions[i];
                }
            }
            return last;
        }

        /**
         * The layout manager is captured on the first scroll and kept afterwards, so the threshold
         * is scaled only once.
         */
        private void setupLayoutManager(RecyclerView recyclerView) {
            layoutManager = recyclerView.getLayoutManager();
            BaseEndlessAdapter adapter = (BaseEndlessAdapter) recyclerView.getAdapter();
            if (layoutManager instanceof GridLayoutManager) {
                threshold *= ((GridLayoutManager) layoutManager).getSpanCount();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                threshold *= ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            /*
             * Adapter 必须继承 BaseEndlessAdapter，分页时要用
             */
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // Throws if the RecyclerView's adapter is not a BaseEndlessAdapter, because the footer
            // state and the page math come from it.
            if (!(adapter instanceof BaseEndlessAdapter)) {
                throw new RuntimeException("Adapter must extend BaseEndlessAdapter");
            }

            if (layoutManager == null) {
                setupLayoutManager(recyclerView);
            }

            BaseEndlessAdapter adapter1 = ((BaseEndlessAdapter) adapter);
            boolean canLoading = false;
            int footerState = adapter1.footerState;
            if (footerState == STATE_NORMAL || footerState == STATE_LOAD_FAILED) {
                canLoading = true;
            }

            if (debug) {
                Log.d(tag, String.format(Locale.US, "[EndlessScroller] onScrolled, RecyclerView scroll state = %d, adapter footer state = %d", recyclerView.getScrollState(), footerState));
            }

            // No load happens while the state is loading, finished or no-data, or while the list
            // is idle. As long as the state stays NORMAL, every scroll event near the end calls
            // onLoadMore again.
            if (!canLoading || recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }

            int last = 0;
            // Staggered grids use the largest last-visible position across spans.
            // GridLayoutManager is tested before LinearLayoutManager because it extends it, and
            // any other layout manager leaves last at 0.
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager sglm = ((StaggeredGridLayoutManager) layoutManager);
                int[] lastCompletePositions = sglm.findLastVisibleItemPositions(null);
                last = maxOf(lastCompletePositions);
            } else if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager glm = (GridLayoutManager) layoutManager;
                last = glm.findLastVisibleItemPosition();
            } else if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                last = llm.findLastVisibleItemPosition();
            }

            if (debug) {
                Log.d(tag, String.format(Locale.US, "[EndlessScroller] lastVisible = %d, threshold = %d, total = %d", last, threshold, adapter1.getItemCount()));
            }

            // With 40 data rows plus the footer there are 41 items; at threshold 3, a last visible
            // position of 37 gives 38 + 3 = 41, which loads page 1 when startPage is 0 and
            // pageSize is 40.
            if ((last + 1) + threshold >= adapter1.getItemCount()) {
                if (debug) {
                    Log.d(tag, String.format(Locale.US, "[EndlessScroller] Bingo! EndlessScroller is loading more, lastVisible = %d, threshold = %d, total = %d",
                            last, threshold, adapter1.getItemCount()));
                }
                int page = getPageForPosition(adapter1.getDataCount());
                listener.onLoadMore(page + 1);
            }
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        View progressBar;
        TextView textView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(com.aldemex.vvsdk.R.id.progress);
            textView = (TextView) itemView.findViewById(R.id.text_view);
            if (footerStyle.textColor != null) {
                textView.setTextColor(footerStyle.textColor);
            }
            if (footerStyle.textSize != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, footerStyle.textSize);
            }
            if (footerStyle.backgroundColor != null) {
                itemView.setBackgroundColor(footerStyle.backgroundColor);
            }
        }

        /**
         * NORMAL hides both views and LOADING shows only the progress view. The three message
         * states show only the text, using the resource id instead of the string when the id is
         * non-zero.
         */
        public void updateState() {
            switch (footerState) {
                case STATE_NORMAL:
                    progressBar.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                    break;
                case STATE_LOADING:
                    progressBar.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.INVISIBLE);
                    break;
                case STATE_LOAD_FINISH:
                    progressBar.setVisibility(View.INVISIBLE);
                    textView.setVisibility(View.VISIBLE);
                    if (footerStyle.noMoreRes == 0) {
                        textView.setText(footerStyle.noMoreText);
                    } else {
                        textView.setText(footerStyle.noMoreRes);
                    }
                    break;
                case STATE_NO_DATA:
                    progressBar.setVisibility(View.INVISIBLE);
                    textView.setVisibility(View.VISIBLE);
                    if (footerStyle.noDataRes == 0) {
                        textView.setText(footerStyle.noDataText);
                    } else {
                        textView.setText(footerStyle.noDataRes);
                    }
                    break;
                case STATE_LOAD_FAILED:
                    progressBar.setVisibility(View.INVISIBLE);
                    textView.setVisibility(View.VISIBLE);
                    if (footerStyle.loadFailedRes == 0) {
                        textView.setText(footerStyle.loadFailedText);
                    } else {
                        textView.setText(footerStyle.loadFailedRes);
                    }
                    break;
            }
        }
    }
}
