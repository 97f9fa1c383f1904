/*
 * Shows a paged list of news items fetched through ApiByUser.GetFavoriteList in a pull-to-refresh
 * list whose rows can be swiped to reveal a delete button. initView wires up the list, starts a
 * loading animation behind a mask and triggers the first loadData. A pull-down calls onRefresh and
 * a pull-up calls onLoadMore; each updates the shared mParams before calling loadData again. The
 * loadData callback reads mParams.act to decide whether to replace or extend itemList, which the
 * adapter displays, and its onFinished hides the mask and stops both list indicators.
 */
package cn.com.sylenor.rtx.ui;

import MyRefreshListView.PullToRefreshSwipeMenuListView;
import MyRefreshListView.pulltorefresh.interfaces.IXListViewListener;
import MyRefreshListView.swipemenu.bean.SwipeMenu;
import MyRefreshListView.swipemenu.bean.SwipeMenuItem;
import MyRefreshListView.swipemenu.interfaces.OnMenuItemClickListener;
import MyRefreshListView.swipemenu.interfaces.SwipeMenuCreator;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.adapters.NewsListAdapter;
import cn.com.sylenor.rtx.api.ApiByNews;
import cn.com.sylenor.rtx.api.ApiByUser;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.NewsItem;
import cn.com.sylenor.rtx.models.NewsResult;
import cn.com.sylenor.rtx.models.QueryParams;
import cn.com.sylenor.rtx.uikit.LogHelper;
import cn.com.sylenor.rtx.uikit.UIUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class FavsActivity extends CommonActivity implements View.OnClickListener,
        IXListViewListener {
    /**
     * This is the adapter's backing list, so every change to it has to be followed by
     * notifyDataSetChanged for the rows to match.
     */
    private final List<NewsItem> itemList = new ArrayList<>();
    /**
     * Holds the page number and the last list action; loadData reads it to choose between
     * replacing and appending.
     */
    private final QueryParams mParams = new QueryParams();
    private PullToRefreshSwipeMenuListView lvNews;
    private LinearLayout mLMask;
    private AnimationDrawable mAnim;
    private NewsListAdapter favAdapter;
    /**
     * Builds the swipe menu for a row: one button with the delete icon, a fixed background colour
     * and a width of 90 dp.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {

            SwipeMenuItem item1 = new SwipeMenuItem(
                    getApplicationContext());

            item1.setBackground(new ColorDrawable(Color.rgb(0xF9,
                    0x3F, 0x25)));

            item1.setWidth(dp2px());

            item1.setIcon(R.drawable.icon_delete);

            menu.addMenuItem(item1);

        }
    };

    /**
     * Converts the fixed 90 dp to pixels for the current screen density; for example, a density of
     * 2.0 gives 180 px, and the int cast drops any fraction.
     */
    private int dp2px() {

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fav_list);

        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_topname)).setText("我的收藏");
        lvNews = (PullToRefreshSwipeMenuListView) findViewById(R.id.list_news);
        ImageView mImage = (ImageView) findViewById(R.id.img_loading);
        // The cast requires img_loading's drawable to be an AnimationDrawable, or it throws
        // ClassCastException.
        mAnim = (AnimationDrawable) mImage.getDrawable();
        mLMask = (LinearLayout) findViewById(R.id.linear_mask);

        favAdapter = new NewsListAdapter(mA, itemList, 2);
        lvNews.setAdapter(favAdapter);
        lvNews.setPullRefreshEnable(true);
        lvNews.setPullLoadEnable(true);
        lvNews.setXListViewListener(this);
        lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The clicked NewsItem is read from the tag on the row's title view rather than
                // from itemList by position; a row with no tag does nothing.
                NewsItem newsitem = (NewsItem) ((TextView) view.findViewById(R.id.tv_title)).getTag();
                if (newsitem != null) {
                    UIUtils.News.showNewsDetail(mA, newsitem);
                }
            }
        });

        lvNews.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int adapterPosition, SwipeMenu menu, int index) {

                // The row is removed from itemList straight after calling SetFav with the value 2;
                // the result of that call is not checked here.
                final NewsItem item = itemList.get(adapterPosition);
                ApiByNews.SetFav(item.ID, item.AppID, 2);

                itemList.remove(adapterPosition);
                favAdapter.notifyDataSetChanged();
            }
        });

        lvNews.setMenuCreator(creator);


        // The mask and animation are shown before the first request and hidden again in
        // onFinished.
        mAnim.start();
        mLMask.setVisibility(View.VISIBLE);
        loadData();
    }

    public void loadData() {

        ApiByUser.GetFavoriteList(mParams.iPage, new QueryCallBack() {

            @Override
            public void onSuccess(String text) {
                LogHelper.d(mA.toString() + " " + text);
                try {
                    NewsResult rs = GsonUtils.fromJson(text, NewsResult.class);
                    // When the result is not a success, ShowErrorMessage is called and itemList
                    // stays unchanged.
                    if (rs.IsSuccess) {

                        List<NewsItem> newList = rs.ReturnValue.data;
                        // For a load-more (SCROLL) the page is appended, skipping entries already
                        // present by NewsItem's equals via contains; any other action replaces the
                        // list and scrolls to the top. For example, with A,B shown and a page of
                        // B,C, load-more gives A,B,C but refresh gives B,C.
                        if (mParams.act == UIUtils.LISTVIEW_ACTION_SCROLL) {
                            for (NewsItem item : newList) {
                                if (itemList.contains(item)) continue;
                                itemList.add(item);
                            }
                        } else {
                            itemList.clear();
                            itemList.addAll(newList);
                            lvNews.smoothScrollToPosition(0);
                        }

                        favAdapter.notifyDataSetChanged();
                    } else {
                        UIUtils.Users.ShowErrorMessage(mA, rs);
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onFinished() {
                // Clears every loading indicator no matter which action started the request, so
                // the pull-down and pull-up states both end.
                mAnim.stop();
                mLMask.setVisibility(View.GONE);

                lvNews.setRefreshTime(TimeUtils.getNowString());
                lvNews.stopRefresh();
                lvNews.stopLoadMore();
            }

        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) finish();
    }

    @Override
    public void onRefresh() {
        // Only the action changes here and iPage keeps its current value, so loadData's result
        // replaces itemList.
        mParams.setAction(UIUtils.LISTVIEW_ACTION_REFRESH);
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before loading so the request asks for the next page, and the
        // SCROLL action makes loadData append it.
        mParams.iPage = mParams.iPage + 1;
        mParams.setAction(UIUtils.LISTVIEW_ACTION_SCROLL);
        loadData();
    }
}
