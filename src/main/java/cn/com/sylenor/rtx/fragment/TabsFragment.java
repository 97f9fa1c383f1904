/*
 * Base tab fragment that defers its first data load until the view exists and the tab is visible.
 * onCreate sets mContext and mHandler, onCreateView builds the root view once through initView and
 * caches it, and both onActivityCreated and setUserVisibleHint call lazyLoad. lazyLoad runs
 * initData only when isPrepared, isVisible and isFirst all hold, and a subclass calls
 * setInitDataFinished to stop further initData calls.
 */
package cn.com.sylenor.rtx.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.sylenor.rtx.interfaces.BetterHandler;
import cn.com.sylenor.rtx.uikit.LogHelper;

public abstract class TabsFragment extends Fragment {
    public Context mContext;
    protected View mRootView;
    private boolean isVisible;
    /**
     * 标志位，标志已经初始化完成
     */
    private boolean isPrepared;
    private boolean isFirst = true;

    protected BetterHandler mHandler;
    protected LayoutInflater mInflater;

    /**
     * 实现Fragment数据的缓加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogHelper.d( "TabsFragment->setUserVisibleHint:" + getUserVisibleHint() + " " + this.toString());
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.d( "TabsFragment->onCreate:" + this.toString());
        mContext=getActivity();
        mHandler = new BetterHandler(getActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        // Caching means initView is not rerun when the fragment's view is recreated; the same root
        // view is returned.
        if (mRootView == null) {
            mRootView = initView();
        }
        LogHelper.d( "TabsFragment->onCreateView:" + this.toString());
        return mRootView;
    }

    /**
     * 视图加载完成
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        LogHelper.d( "TabsFragment->onActivityCreated:" + this.toString());
        // 调用lazyLoad（）
        lazyLoad();
    }

    /**
     * 懒加载
     */
    protected void lazyLoad() {
        LogHelper.d( "TabsFragment->lazyLoad：isPrepared:" + isPrepared + " "
                + "isVisible:" + isVisible + " isFirst:" + isFirst + " " + toString());
        // isFirst stays true until setInitDataFinished, so without that call every switch back to
        // visible reruns initData.
        if (!isPrepared || !isVisible || !isFirst) {
            //如果视图没有准备完毕或者fragment不可见，或者不是第一次加载，不加载数据
            return;
        }
        initData();
    }
    /**
     * 请求数据结束，可不重写
     */
    protected void setInitDataFinished() {
        isFirst = false;
    }

    public abstract View initView();

    public abstract void initData();

    public abstract void updateHeadImage(Bitmap photo);

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 表示当前Fragment不可见
     */
    private void onInvisible() {
        isVisible = false;
    }

    public abstract void refreshUnreadSize();
}
