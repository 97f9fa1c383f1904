// Stand-in for MyRefreshListView.swipemenu.bean.SwipeMenuItem (the pull-to-refresh swipe-menu list
// library has no served package). One button of a row's swipe menu: background, width and icon.
package MyRefreshListView.swipemenu.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    private Drawable mBackground;
    private int mWidth;
    private int mIcon;

    /** The list view resolves the icon with its own context. */
    public SwipeMenuItem(Context context) {
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getIcon() {
        return mIcon;
    }

    public void setIcon(int icon) {
        mIcon = icon;
    }
}
