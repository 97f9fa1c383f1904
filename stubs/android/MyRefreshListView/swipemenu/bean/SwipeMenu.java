// Stand-in for MyRefreshListView.swipemenu.bean.SwipeMenu (the pull-to-refresh swipe-menu list
// library has no served package). The items shown behind one row.
package MyRefreshListView.swipemenu.bean;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
