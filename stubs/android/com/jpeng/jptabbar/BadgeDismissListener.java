// Stand-in for com.jpeng.jptabbar.BadgeDismissListener (com.jpeng:JPTabBar is not served by the registry).
package com.jpeng.jptabbar;

public interface BadgeDismissListener {
    void onDismiss(int position);
}
