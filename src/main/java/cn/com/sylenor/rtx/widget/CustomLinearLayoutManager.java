/*
 * A LinearLayoutManager that always requests 100 items for initial prefetch, whatever count is
 * asked, and reports that it cannot scroll vertically.
 */
package cn.com.sylenor.rtx.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void setInitialPrefetchItemCount(int itemCount) {
        super.setInitialPrefetchItemCount(100);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
