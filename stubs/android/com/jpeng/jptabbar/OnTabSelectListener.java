// Stand-in for com.jpeng.jptabbar.OnTabSelectListener (com.jpeng:JPTabBar is not served by the registry).
package com.jpeng.jptabbar;

public interface OnTabSelectListener {
    /** Called when a tab becomes the selected one. */
    void onTabSelect(int index);

    /** Asked before a tap selects a tab; returning true keeps the current tab. */
    boolean onInterruptSelect(int index);
}
