// Stand-in for com.jpeng.jptabbar.DensityUtils (com.jpeng:JPTabBar is not served by the registry).
package com.jpeng.jptabbar;

import android.content.Context;

public class DensityUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
