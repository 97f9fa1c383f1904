// Stand-in for MyRefreshListView.pulltorefresh.interfaces.IXListViewListener (the pull-to-refresh
// swipe-menu list library has no served package).
package MyRefreshListView.pulltorefresh.interfaces;

public interface IXListViewListener {
    /** A pull down at the top was released far enough. */
    void onRefresh();

    /** The footer was reached or tapped. */
    void onLoadMore();
}
