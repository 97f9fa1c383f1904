// Stand-in for MyRefreshListView.swipemenu.interfaces.SwipeMenuCreator (the pull-to-refresh
// swipe-menu list library has no served package).
package MyRefreshListView.swipemenu.interfaces;

import MyRefreshListView.swipemenu.bean.SwipeMenu;

public interface SwipeMenuCreator {
    /** Fills the menu revealed by swiping a row to the left; called once per row view. */
    void create(SwipeMenu menu);
}
