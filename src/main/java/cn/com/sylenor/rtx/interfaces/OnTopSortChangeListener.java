/*
 * Listener told a tab index, two sort ids and a text on a sort change, or told when a category
 * opens.
 */
package cn.com.sylenor.rtx.interfaces;

public interface OnTopSortChangeListener {
    void onSortChanged(int tabIndex, int sortId, int sortId2, String selectText);
    void onCategoryOpened();
}
