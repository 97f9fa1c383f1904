// Stand-in for com.jcodecraeer:xrecyclerview (XRecyclerView), which the registry does not serve.
// A RecyclerView that reports a pull down at the top as onRefresh() and reaching the last item as
// onLoadMore(); the adapter is used as given (no extra header or footer rows).
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener mListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mLoadingMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private int mProgressStyle;
    private float mDownY = -1;
    private float mPull;
    private final int mBand;
    private final int mBasePaddingTop;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBandPaint = new Paint();

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        mBand = (int) (48 * density);
        mBasePaddingTop = getPaddingTop();
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(13 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mBandPaint.setColor(0xEEF2F2F2);
        setWillNotDraw(false);
    }

    public void setLoadingListener(LoadingListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
        if (!enabled) {
            mLoadingMore = false;
        }
    }

    /** Only one indicator is drawn; the style number is kept as given. */
    public void setLoadingMoreProgressStyle(int style) {
        mProgressStyle = style;
    }

    public void refreshComplete() {
        mRefreshing = false;
        setTopBand(0);
    }

    public void loadMoreComplete() {
        mLoadingMore = false;
        invalidate();
    }

    public void destroy() {
        mListener = null;
        mRefreshing = false;
        mLoadingMore = false;
        setTopBand(0);
    }

    /**
     * The pull is shown by widening the top padding and painting a band over it, where the library
     * adds its own refresh header and load-more footer views as extra rows through a wrapping
     * adapter; here both bands and their labels are drawn in dispatchDraw.
     */
    private void setTopBand(float height) {
        mPull = height;
        setPadding(getPaddingLeft(), mBasePaddingTop + (int) height, getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mPullRefreshEnabled && !mRefreshing && mListener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mDownY < 0) {
                        mDownY = ev.getY();
                    }
                    float dy = (ev.getY() - mDownY) / 2;
                    if (dy > 0 && (mPull > 0 || !canScrollVertically(-1))) {
                        setTopBand(Math.min(dy, mBand * 2));
                    } else if (mPull > 0) {
                        setTopBand(0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mDownY = -1;
                    if (mPull >= mBand && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        mRefreshing = true;
                        setTopBand(mBand);
                        mListener.onRefresh();
                    } else if (mPull > 0) {
                        setTopBand(0);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0) {
            checkLoadMore();
        }
    }

    /** Calls onLoadMore once when the last item is on screen, until loadMoreComplete(). */
    private void checkLoadMore() {
        if (mListener == null || !mLoadingMoreEnabled || mLoadingMore || mRefreshing) {
            return;
        }
        Adapter<?> adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0 || getChildCount() == 0) {
            return;
        }
        int last = NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            last = Math.max(last, getChildAdapterPosition(getChildAt(i)));
        }
        if (last >= adapter.getItemCount() - 1) {
            mLoadingMore = true;
            invalidate();
            mListener.onLoadMore();
        }
    }

    /**
     * The loading band is painted over the bottom of the list instead of being a row after the
     * last item, so the last rows stay partly covered while loading.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float mid = (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        if (mPull > 0) {
            String text = mRefreshing ? "正在刷新..." : (mPull >= mBand ? "释放立即刷新" : "下拉刷新");
            canvas.drawRect(0, mBasePaddingTop, getWidth(), mBasePaddingTop + mPull, mBandPaint);
            canvas.drawText(text, getWidth() / 2f, mBasePaddingTop + mPull / 2 - mid, mTextPaint);
        }
        if (mLoadingMore) {
            canvas.drawRect(0, getHeight() - mBand, getWidth(), getHeight(), mBandPaint);
            canvas.drawText("正在加载...", getWidth() / 2f, getHeight() - mBand / 2f - mid, mTextPaint);
        }
    }
}
