// Stand-in for MyRefreshListView.swipemenu.interfaces.OnMenuItemClickListener (the pull-to-refresh
// swipe-menu list library has no served package).
package MyRefreshListView.swipemenu.interfaces;

import MyRefreshListView.swipemenu.bean.SwipeMenu;

public interface OnMenuItemClickListener {
    /** adapterPosition is the row's position in the adapter given to setAdapter; index the item's in the menu. */
    void onMenuItemClick(int adapterPosition, SwipeMenu menu, int index);
}
