// Stand-in for MyRefreshListView.PullToRefreshSwipeMenuListView (the pull-to-refresh swipe-menu
// list library has no served package). A ListView with a pull-down refresh header, a load-more
// footer (reached by scrolling or tapped) and, when a SwipeMenuCreator is set, a menu behind each
// row that a swipe to the left reveals.
package MyRefreshListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import MyRefreshListView.pulltorefresh.interfaces.IXListViewListener;
import MyRefreshListView.swipemenu.bean.SwipeMenu;
import MyRefreshListView.swipemenu.bean.SwipeMenuItem;
import MyRefreshListView.swipemenu.interfaces.OnMenuItemClickListener;
import MyRefreshListView.swipemenu.interfaces.SwipeMenuCreator;

public class PullToRefreshSwipeMenuListView extends ListView {

    private final TextView mHeaderText;
    private final TextView mFooterText;
    private final int mBand;
    private final int mTouchSlop;

    private IXListViewListener mListener;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mMenuListener;
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private String mRefreshTime;

    private float mDownX;
    private float mDownY;
    private SwipeRow mTouchRow;
    private SwipeRow mOpenRow;
    private int mStartOffset;
    private boolean mSwiping;
    private boolean mPulling;

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBand = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        LinearLayout header = new LinearLayout(context);
        mHeaderText = bandText(context);
        header.addView(mHeaderText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        mFooterText = bandText(context);
        footer.addView(mFooterText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mBand));
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        updateFooter();

        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                if (state == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
                    startLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    private static TextView bandText(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.DKGRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        return tv;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        if (!enable) {
            stopRefresh();
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        updateFooter();
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuListener = listener;
    }

    public void setRefreshTime(String time) {
        mRefreshTime = time;
        updateHeader(mHeaderText.getLayoutParams().height);
    }

    public void stopRefresh() {
        mRefreshing = false;
        updateHeader(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        updateFooter();
    }

    private void startLoadMore() {
        if (!mPullLoadEnable || mLoading || mRefreshing || mListener == null
                || getAdapter() == null || getCount() <= getHeaderViewsCount() + getFooterViewsCount()) {
            return;
        }
        mLoading = true;
        updateFooter();
        mListener.onLoadMore();
    }

    private void updateFooter() {
        mFooterText.setVisibility(mPullLoadEnable ? VISIBLE : GONE);
        mFooterText.setText(mLoading ? "正在加载..." : "查看更多");
    }

    private void updateHeader(int height) {
        String state = mRefreshing ? "正在刷新..." : (height >= mBand ? "松开刷新" : "下拉刷新");
        mHeaderText.setText(mRefreshTime == null ? state : state + "\n最近更新: " + mRefreshTime);
        // In this stub the header is a plain text band whose height is set at once. The library's
        // XListView-style header shows an arrow and a progress indicator, and it uses a scroller
        // to animate back to its resting height.
        mHeaderText.getLayoutParams().height = height;
        mHeaderText.requestLayout();
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mPulling = false;
                int pos = pointToPosition((int) mDownX, (int) mDownY);
                View child = pos == INVALID_POSITION ? null : getChildAt(pos - getFirstVisiblePosition());
                mTouchRow = child instanceof SwipeRow && ((SwipeRow) child).mMenuView != null ? (SwipeRow) child : null;
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    mOpenRow.setOffset(0);
                    mOpenRow = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwiping) {
                    mTouchRow.setOffset(mStartOffset - (int) dx);
                    return true;
                }
                if (mPulling) {
                    updateHeader((int) Math.max(0, dy / 2));
                    return true;
                }
                if (mTouchRow != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mSwiping = true;
                    mStartOffset = mTouchRow.mOffset;
                    cancelSuper(ev);
                    return true;
                }
                if (mPullRefreshEnable && !mRefreshing && mListener != null && dy > mTouchSlop
                        && Math.abs(dy) > Math.abs(dx) && atTop()) {
                    mPulling = true;
                    cancelSuper(ev);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    boolean open = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && mTouchRow.mOffset > mTouchRow.mMenuView.getWidth() / 2;
                    // On release, this stub snaps the row fully open or shut at once. The
                    // library's swipe menu scrolls the row to that position with an animation.
                    mTouchRow.setOffset(open ? Integer.MAX_VALUE : 0);
                    mOpenRow = open ? mTouchRow : null;
                    return true;
                }
                if (mPulling) {
                    mPulling = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy / 2 >= mBand) {
                        mRefreshing = true;
                        updateHeader(mBand);
                        mListener.onRefresh();
                    } else {
                        updateHeader(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void cancelSuper(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    /** Wraps each row of the app's adapter in a SwipeRow; positions and data are the app's own. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
            View content = mAdapter.getView(position, row == null ? null : row.mContent, parent);
            if (row == null || row.mContent != content) {
                row = new SwipeRow(getContext(), content);
            }
            if (row.mMenuView == null && mMenuCreator != null) {
                row.setMenu();
            }
            row.mPosition = position;
            row.setOffset(0);
            if (row == mOpenRow) {
                mOpenRow = null;
            }
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    /** One list row: the app's row view, with the menu laid out to its right and shown by an offset. */
    private class SwipeRow extends ViewGroup {
        final View mContent;
        LinearLayout mMenuView;
        SwipeMenu mMenu;
        int mPosition;
        int mOffset;

        SwipeRow(Context context, View content) {
            super(context);
            mContent = content;
            addView(content);
        }

        void setMenu() {
            mMenu = new SwipeMenu();
            mMenuCreator.create(mMenu);
            mMenuView = new LinearLayout(getContext());
            for (int i = 0; i < mMenu.getMenuItems().size(); i++) {
                SwipeMenuItem item = mMenu.getMenuItems().get(i);
                ImageView button = new ImageView(getContext());
                button.setBackground(item.getBackground());
                button.setScaleType(ImageView.ScaleType.CENTER);
                if (item.getIcon() != 0) {
                    button.setImageResource(item.getIcon());
                }
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setOffset(0);
                        mOpenRow = null;
                        if (mMenuListener != null) {
                            mMenuListener.onMenuItemClick(mPosition, mMenu, index);
                        }
                    }
                });
                mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(mMenuView);
        }

        void setOffset(int offset) {
            int max = mMenuView == null ? 0 : menuWidth();
            mOffset = Math.max(0, Math.min(max, offset));
            requestLayout();
        }

        private int menuWidth() {
            int w = 0;
            for (SwipeMenuItem item : mMenu.getMenuItems()) {
                w += item.getWidth();
            }
            return w;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = mContent.getLayoutParams();
            int hSpec = lp != null && lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), hSpec);
            int height = mContent.getMeasuredHeight();
            if (mMenuView != null) {
                mMenuView.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int w = r - l;
            mContent.layout(-mOffset, 0, w - mOffset, mContent.getMeasuredHeight());
            if (mMenuView != null) {
                mMenuView.layout(w - mOffset, 0, w - mOffset + mMenuView.getMeasuredWidth(), b - t);
            }
        }
    }
}
