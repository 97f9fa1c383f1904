/*
 * Builds the two-tab news screen: tab labels and a ViewPager holding a NewsPage01 and a NewsPage02
 * of type 2 are joined through FragmentAdapter and the TabLayout. A header image opens the left
 * menu by posting a bus event, and updateHeadImage swaps its bitmap.
 */
package cn.com.sylenor.rtx.fragment;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.adapters.FragmentAdapter;
import cn.com.sylenor.rtx.uikit.UIUtils;

import com.blankj.utilcode.util.BusUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class NewsTabs extends TabsFragment {
    private ImageView iv_hand_icon;

    @Override
    public View initView() {
        View RootView = mInflater.inflate(R.layout.fragment_news_tabs, null,false);
        ViewPager viewPager = RootView.findViewById(R.id.viewpager);
        TabLayout tabLayout = RootView.findViewById(R.id.tabs);
        List<String> tabIndicators = new ArrayList<>();
        tabIndicators.add("焦点");
        tabIndicators.add("观察");

        for (int i = 0; i < tabIndicators.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabIndicators.get(i)));
        }

        List<Fragment> fgs = new ArrayList<>();
        fgs.add(new NewsPage01());
        fgs.add(NewsPage02.newInstance("news", 2));
        iv_hand_icon = RootView.findViewById(R.id.iv_tab_head);
        // BusUtils delivers this tag to whatever subscriber is registered for it.
        iv_hand_icon.setOnClickListener(v -> BusUtils.post("Bus_ShowLeftMenu"));
        UIUtils.Users.setUserHead(iv_hand_icon);
        // The child fragment manager makes the two pages belong to this fragment.
        FragmentAdapter adp = new FragmentAdapter(getChildFragmentManager(), fgs, tabIndicators);
        viewPager.setAdapter(adp);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adp);
        return RootView;
    }

    @Override
    public void initData() {

    }

    @Override
    public void refreshUnreadSize() {

    }

    @Override
    public void updateHeadImage(final Bitmap bitmap) {
        // The bitmap is set on the looper of the calling thread; the null check covers a call made
        // before initView has found the view.
        new Handler().post(() -> {
            try {
                if (iv_hand_icon != null) {
                    iv_hand_icon.setImageBitmap(bitmap);
                }
            } catch (Exception e) {

            }
        });
    }
}
