// Stand-in for com.jpeng.jptabbar.JPTabBar (com.jpeng:JPTabBar is not served by the registry).
// A row of tabs (icon above title) built from the host activity's fields annotated @Titles,
// @NorIcons and @SeleIcons; it follows and drives the ViewPager given to setContainer.
package com.jpeng.jptabbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jpeng.jptabbar.anno.NorIcons;
import com.jpeng.jptabbar.anno.SeleIcons;
import com.jpeng.jptabbar.anno.Titles;

import java.lang.reflect.Field;

public class JPTabBar extends LinearLayout {

    private String[] mTitles = new String[0];
    private int[] mNormalIcons;
    private int[] mSelectedIcons;
    private int mNormalColor = Color.parseColor("#999999");
    private int mSelectedColor = Color.parseColor("#1A72B9");
    private int mSelected = 0;
    private ViewPager mPager;
    private OnTabSelectListener mTabListener;
    private BadgeDismissListener mDismissListener;

    public JPTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        readAnnotatedFields(context);
        buildTabs();
    }

    private void readAnnotatedFields(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return;
        }
        for (Class<?> c = context.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getAnnotations().length == 0) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    if (f.isAnnotationPresent(Titles.class)) {
                        mTitles = (String[]) f.get(context);
                    } else if (f.isAnnotationPresent(NorIcons.class)) {
                        mNormalIcons = (int[]) f.get(context);
                    } else if (f.isAnnotationPresent(SeleIcons.class)) {
                        mSelectedIcons = (int[]) f.get(context);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Each tab is only an icon over a title, with no badge view and no selection animation, both
     * of which the library's tabs carry.
     */
    private void buildTabs() {
        removeAllViews();
        int iconSize = DensityUtils.dp2px(getContext(), 24);
        for (int i = 0; i < mTitles.length; i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            tab.addView(icon, new LayoutParams(iconSize, iconSize));
            TextView title = new TextView(getContext());
            title.setText(mTitles[i]);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setGravity(Gravity.CENTER);
            tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTabListener != null && mTabListener.onInterruptSelect(index)) {
                        return;
                    }
                    setSelectTab(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        refreshTabs();
    }

    private void refreshTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) getChildAt(i);
            boolean sel = i == mSelected;
            int[] icons = sel ? mSelectedIcons : mNormalIcons;
            if (icons != null && i < icons.length) {
                ((ImageView) tab.getChildAt(0)).setImageResource(icons[i]);
            }
            ((TextView) tab.getChildAt(1)).setTextColor(sel ? mSelectedColor : mNormalColor);
            tab.setSelected(sel);
        }
    }

    public void setNormalColor(int color) {
        mNormalColor = color;
        refreshTabs();
    }

    public void setSelectedColor(int color) {
        mSelectedColor = color;
        refreshTabs();
    }

    public void setContainer(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelectTab(position);
            }
        });
        if (pager.getCurrentItem() != mSelected) {
            setSelectTab(pager.getCurrentItem());
        }
    }

    /**
     * The listener is only stored: this stub draws no badges, so onDismiss is never called, while
     * the library calls it when a tab's badge is dismissed.
     */
    public void setDismissListener(BadgeDismissListener listener) {
        mDismissListener = listener;
    }

    public void setTabListener(OnTabSelectListener listener) {
        mTabListener = listener;
    }

    /** Selects a tab, moves the container to its page and tells the listener of a change. */
    public void setSelectTab(int index) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        boolean changed = index != mSelected;
        mSelected = index;
        refreshTabs();
        if (mPager != null && mPager.getCurrentItem() != index) {
            mPager.setCurrentItem(index, false);
        }
        if (changed && mTabListener != null) {
            mTabListener.onTabSelect(index);
        }
    }
}
