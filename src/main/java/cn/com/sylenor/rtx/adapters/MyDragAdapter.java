/*
 * Supplies the product cells for a drag-sortable view and keeps the order of `itemList` in step
 * when a cell is moved. Each cell is a padded FrameLayout around one centred TextView that shows
 * the product's `ProdName`. The list is the caller's own reference, so each move also reorders the
 * caller's list.
 */
package cn.com.sylenor.rtx.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.models.ProductItem;

import java.util.List;

public class MyDragAdapter extends DragAdapter {

    private final List<ProductItem> itemList;
    private final Context mContext;

    public MyDragAdapter(Context context, List<ProductItem> productList) {
        this.mContext = context;
        this.itemList = productList;
    }

    @Override
    public void onDataModelMove(int from, int to) {
        // `to` is an index into the list after the removal. For example, [A,B,C,D] moving from 0
        // to 2 becomes [B,C,D] and then [B,C,A,D].
        ProductItem item = itemList.remove(from);
        itemList.add(to, item);
    }


    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public ProductItem getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            FrameLayout layout = new FrameLayout(mContext);
            convertView = layout;
            textView = new TextView(mContext);
            layout.setPadding(20, 20, 20, 20);
            textView.setPadding(20, 20, 20, 20);
            layout.addView(textView);
            textView.setBackgroundResource(R.drawable.tv_sort_bg);
            textView.setGravity(Gravity.CENTER);
        } else {
            // A recycled view is assumed to be the FrameLayout built in the branch above, with the
            // TextView as its child 0.
            FrameLayout layout = (FrameLayout) convertView;
            textView = (TextView) layout.getChildAt(0);
        }
        textView.setText(getItem(position).ProdName);
        return convertView;
    }
}
