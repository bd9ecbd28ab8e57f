// Stand-in for the chanven pull-to-refresh library (not served). Pulling the content down from its
// top past REFRESH_DISTANCE_DP starts a refresh; scrolling a list to its last row asks the
// OnLoadMoreListener for more, with a footer line that shows the loading or load-over text.
package com.chanven.lib.cptr;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.loadmore.ILoadMoreViewFactory;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

/**
 * Pulling here only changes the text of a header line laid over the content: the content never
 * moves and nothing animates, unlike the library, whose frame slides the header and content down
 * with the finger.
 */
public class PtrFrameLayout extends FrameLayout {

    private static final int REFRESH_DISTANCE_DP = 60;

    private PtrHandler ptrHandler;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnable;
    private boolean loadingMore;
    private boolean refreshing;
    private float downY;
    private boolean pulling;
    private final TextView headerView;
    private final TextView footerView;
    private final ILoadMoreViewFactory.ILoadMoreView loadMoreView;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = line(context, Gravity.TOP);
        footerView = line(context, Gravity.BOTTOM);
        loadMoreView = new ILoadMoreViewFactory.ILoadMoreView() {
            @Override
            public void showLoading() {
                footerView.setText("加载中...");
                footerView.setVisibility(VISIBLE);
            }

            @Override
            public void showNormal() {
                footerView.setVisibility(GONE);
            }

            @Override
            public void setLoadOverText(String text) {
                footerView.setText(text);
                footerView.setVisibility(VISIBLE);
            }
        };
    }

    private TextView line(Context context, int gravity) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.parseColor("#EEEEEE"));
        view.setTextColor(Color.DKGRAY);
        view.setPadding(0, 16, 0, 16);
        view.setVisibility(GONE);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getContent();
        if (content instanceof AbsListView) {
            ((AbsListView) content).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                            && view.canScrollVertically(-1)) {
                        loadMore();
                    }
                }
            });
        }
        addView(headerView);
        addView(footerView);
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void loadMore() {
        if (loadMoreEnable && !loadingMore && !refreshing && onLoadMoreListener != null) {
            loadingMore = true;
            loadMoreView.showLoading();
            onLoadMoreListener.loadMore();
        }
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
    }

    public ILoadMoreViewFactory getLoadMoreViewFactory() {
        return new ILoadMoreViewFactory() {
            @Override
            public ILoadMoreView madeLoadMoreView() {
                return loadMoreView;
            }
        };
    }

    /**
     * hasMore false leaves the footer on its load-over text
     */
    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        if (hasMore && "加载中...".contentEquals(footerView.getText())) {
            loadMoreView.showNormal();
        }
    }

    /**
     * Unlike the library, which first scrolls the header into view, this shows the header text and
     * calls onRefreshBegin immediately, on the calling thread.
     */
    public void autoRefresh() {
        if (!refreshing && ptrHandler != null) {
            refreshing = true;
            headerView.setText("刷新中...");
            headerView.setVisibility(VISIBLE);
            ptrHandler.onRefreshBegin(this);
        }
    }

    public void refreshComplete() {
        refreshing = false;
        headerView.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                View content = getContent();
                if (event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && ptrHandler != null && content != null
                        && ptrHandler.checkCanDoRefresh(this, content, headerView)) {
                    pulling = true;
                }
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return event.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        float distance = event.getY() - downY;
        float refreshDistance = REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                headerView.setText(distance > refreshDistance ? "释放刷新" : "下拉刷新");
                headerView.setVisibility(VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                headerView.setVisibility(GONE);
                if (event.getActionMasked() == MotionEvent.ACTION_UP && distance > refreshDistance) {
                    autoRefresh();
                }
                break;
        }
        return true;
    }
}
