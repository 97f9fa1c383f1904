package cn.com.sylenor.rtx.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.com.sylenor.rtx.adapters.DragAdapter;

/**
 * A grid whose cells are reordered by dragging: a long press lifts a picture of the cell, which
 * then follows the finger. Each time the finger passes over another cell the adapter moves its
 * data there (DragAdapter.onDataModelMove), and the lifted cell's slot travels with it, drawn
 * empty, or by DragAdapter.copyView when the adapter asks for that. Lifting the finger puts the
 * cell down.
 */
public class DragSortGridView extends GridView {
    private DragAdapter mDragAdapter;
    private final WrapAdapter mWrapAdapter = new WrapAdapter();
    private OnDragSelectListener mOnDragSelectListener;
    /**
     * The picture that follows the finger, in the grid's overlay; null when nothing is dragged.
     */
    private ImageView mDragView;
    private int mDragPosition = INVALID_POSITION;
    private int mDownX, mDownY;

    public interface OnDragSelectListener {
        //开始拖动，view 为跟随手指的那一格
        void onDragSelect(View v);

        //放下
        void onPutDown(View v);
    }

    public DragSortGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startDrag(view, position);
                return true;
            }
        });
    }

    public void setAdapter(DragAdapter adapter) {
        mDragAdapter = adapter;
        super.setAdapter(mWrapAdapter);
    }

    public void setOnDragSelectListener(OnDragSelectListener listener) {
        mOnDragSelectListener = listener;
    }

    private void startDrag(View cell, int position) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, cell.getWidth()), Math.max(1, cell.getHeight()),
                Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(bitmap));
        mDragView = new ImageView(getContext());
        mDragView.setImageBitmap(bitmap);
        mDragView.measure(MeasureSpec.makeMeasureSpec(bitmap.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(bitmap.getHeight(), MeasureSpec.EXACTLY));
        mDragView.layout(cell.getLeft(), cell.getTop(), cell.getLeft() + bitmap.getWidth(),
                cell.getTop() + bitmap.getHeight());
        getOverlay().add(mDragView);
        mDragPosition = position;
        // The grid's parents must not take the drag over, e.g. a ScrollView.
        getParent().requestDisallowInterceptTouchEvent(true);
        mWrapAdapter.notifyDataSetChanged();
        if (mOnDragSelectListener != null) {
            mOnDragSelectListener.onDragSelect(mDragView);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        if (mDragView == null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                mDownX = x;
                mDownY = y;
            }
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mDragView.setTranslationX(x - mDownX);
                mDragView.setTranslationY(y - mDownY);
                int position = pointToPosition(x, y);
                if (position != INVALID_POSITION && position != mDragPosition) {
                    mDragAdapter.onDataModelMove(mDragPosition, position);
                    mDragPosition = position;
                    mWrapAdapter.notifyDataSetChanged();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                View dropped = mDragView;
                getOverlay().remove(mDragView);
                mDragView = null;
                mDragPosition = INVALID_POSITION;
                mWrapAdapter.notifyDataSetChanged();
                if (mOnDragSelectListener != null) {
                    mOnDragSelectListener.onPutDown(dropped);
                }
                break;
        }
        return true;
    }

    /**
     * Shows the DragAdapter's cells, with the slot of the dragged cell left empty or drawn by
     * copyView.
     */
    private class WrapAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDragAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mDragAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mDragAdapter.getItemId(position);
        }

        private boolean isCopySlot(int position) {
            return position == mDragPosition && mDragAdapter.isUseCopyView();
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * The copy view has a type of its own, so it is never recycled into a normal cell.
         */
        @Override
        public int getItemViewType(int position) {
            return isCopySlot(position) ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (isCopySlot(position)) {
                return mDragAdapter.copyView(position, convertView, parent);
            }
            View view = mDragAdapter.getView(position, convertView, parent);
            view.setVisibility(position == mDragPosition ? INVISIBLE : VISIBLE);
            return view;
        }
    }
}
