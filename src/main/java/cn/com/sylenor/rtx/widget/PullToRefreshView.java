package cn.com.sylenor.rtx.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical container around one scrolling view (the child given in the layout). Pulling down
 * while that view is at its top reveals a header; releasing once the header is fully shown
 * refreshes. Pulling up at its bottom does the same with a footer to load more. The header and
 * footer stay open until onHeaderRefreshComplete / onFooterRefreshComplete. Each pull works only
 * while its listener is set.
 */
public class PullToRefreshView extends LinearLayout {
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;
    /**
     * Only this share of the finger's travel moves the views, so the pull feels resisted.
     */
    private static final float RESISTANCE = 0.5f;

    private TextView mHeaderView;
    private TextView mFooterView;
    private int mHeaderHeight;
    private int mFooterHeight;
    private final int mTouchSlop;
    private int mLastY;
    private int mPullState = PULL_NONE;
    private boolean mHeaderRefreshing;
    private boolean mFooterRefreshing;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) (50 * getResources().getDisplayMetrics().density);
        mFooterHeight = mHeaderHeight;
        // Added first, so it stays above the children from the layout, hidden by its negative
        // top margin.
        mHeaderView = newBarView("下拉刷新");
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
        lp.topMargin = -mHeaderHeight;
        addView(mHeaderView, lp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Below the content; its negative bottom margin keeps it out of the content's share of
        // the height.
        mFooterView = newBarView("上拉加载更多");
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight);
        lp.bottomMargin = -mFooterHeight;
        addView(mFooterView, lp);
    }

    private TextView newBarView(String text) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setTextSize(14);
        tv.setText(text);
        return tv;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mOnFooterRefreshListener = listener;
    }

    /**
     * The scrolling view from the layout: the child between header and footer.
     */
    private View getContentView() {
        return getChildAt(1);
    }

    /**
     * Whether a move of deltaY starts a pull; sets mPullState when it does.
     */
    private boolean isPullStart(int deltaY) {
        if (mHeaderRefreshing || mFooterRefreshing || Math.abs(deltaY) < mTouchSlop) {
            return false;
        }
        View content = getContentView();
        if (deltaY > 0 && mOnHeaderRefreshListener != null && !content.canScrollVertically(-1)) {
            mPullState = PULL_DOWN;
            return true;
        }
        if (deltaY < 0 && mOnFooterRefreshListener != null && !content.canScrollVertically(1)) {
            mPullState = PULL_UP;
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int y = (int) e.getRawY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                mPullState = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isPullStart(y - mLastY)) {
                    mLastY = y;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: follow it here.
                mLastY = y;
                mPullState = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - mLastY;
                if (mPullState == PULL_NONE) {
                    if (isPullStart(deltaY)) {
                        mLastY = y;
                    }
                    return true;
                }
                mLastY = y;
                movePull(deltaY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int topMargin = getHeaderTopMargin();
                if (mPullState == PULL_DOWN) {
                    if (topMargin >= 0) {
                        headerRefreshing();
                    } else {
                        setHeaderTopMargin(-mHeaderHeight);
                    }
                } else if (mPullState == PULL_UP) {
                    if (-topMargin >= mHeaderHeight + mFooterHeight) {
                        footerRefreshing();
                    } else {
                        setHeaderTopMargin(-mHeaderHeight);
                    }
                }
                mPullState = PULL_NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Moves header, content and footer together by moving the header's top margin. A pull down
     * never goes above the closed position, a pull up never below it.
     */
    private void movePull(int deltaY) {
        int topMargin = getHeaderTopMargin() + (int) (deltaY * RESISTANCE);
        if (mPullState == PULL_DOWN) {
            topMargin = Math.max(topMargin, -mHeaderHeight);
            mHeaderView.setText(topMargin >= 0 ? "松开刷新" : "下拉刷新");
        } else {
            topMargin = Math.min(topMargin, -mHeaderHeight);
            mFooterView.setText(-topMargin >= mHeaderHeight + mFooterHeight ? "松开加载" : "上拉加载更多");
        }
        setHeaderTopMargin(topMargin);
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
        lp.topMargin = topMargin;
        mHeaderView.setLayoutParams(lp);
    }

    private void headerRefreshing() {
        mHeaderRefreshing = true;
        setHeaderTopMargin(0);
        mHeaderView.setText("正在刷新...");
        mOnHeaderRefreshListener.onHeaderRefresh(this);
    }

    private void footerRefreshing() {
        mFooterRefreshing = true;
        setHeaderTopMargin(-(mHeaderHeight + mFooterHeight));
        mFooterView.setText("正在加载...");
        mOnFooterRefreshListener.onFooterRefresh(this);
    }

    /**
     * Closes the header after a refresh. Harmless when no refresh was running.
     */
    public void onHeaderRefreshComplete() {
        mHeaderRefreshing = false;
        setHeaderTopMargin(-mHeaderHeight);
        mHeaderView.setText("下拉刷新");
    }

    /**
     * Closes the footer after loading more. Harmless when nothing was loading.
     */
    public void onFooterRefreshComplete() {
        mFooterRefreshing = false;
        setHeaderTopMargin(-mHeaderHeight);
        mFooterView.setText("上拉加载更多");
    }
}
