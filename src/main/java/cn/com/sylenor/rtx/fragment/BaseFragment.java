/*
 * Runs a subclass's data load once per view cycle, and only after the fragment is both prepared
 * and visible to the user. onActivityCreated and setUserVisibleHint each set their flag and then
 * call lazyLoad. lazyLoad goes on only when the prepared, visible and first-load flags all allow
 * it, so whichever of the two calls comes last triggers initData. onDestroyView resets the flags
 * so that the next view cycle loads again.
 */
package cn.com.sylenor.rtx.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.com.sylenor.rtx.uikit.LogHelper;

public abstract class BaseFragment extends Fragment {
    public Context mContext;
    protected View mRootView;
    protected LayoutInflater mInflater;
    /**
     * 标志位 标志已经初始化完成
     */
    private boolean isPrepared;
    /**
     * 第一次可见
     */
    private boolean isFirst = true;
    /**
     * 是否可见状态
     */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogHelper.d("BaseFragment->setUserVisibleHint：" + getUserVisibleHint() + " " + toString());
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        LogHelper.d("BaseFragment->onCreate：" + toString());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.mInflater = inflater;
        // The root view stays in a field and is reused when the view is recreated, so initView
        // runs only on the first onCreateView.
        if (mRootView == null) {
            mRootView = initView();
        }
        LogHelper.d("BaseFragment->onCreateView：" + toString());
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        LogHelper.d("BaseFragment->onActivityCreated：" + toString());
        lazyLoad();
    }

    /**
     * 懒加载
     */
    protected void lazyLoad() {
        // If the visible hint arrives before onActivityCreated, the first call returns here
        // because isPrepared is false, and the later call from onActivityCreated does the load.
        if (!isPrepared || !isVisible || !isFirst) {
            return;
        }
        LogHelper.d("BaseFragment->lazyLoad：" + toString());
        initData();
        isFirst = false;

    }

    private void onInvisible() {
        //可见状态变为不见
        isVisible = false;
    }

    @Override
    public void onDestroyView() {
        LogHelper.d("BaseFragment->onDestroyView：" + toString());
        isPrepared = false;
        isVisible = false;
        isFirst = true;
        super.onDestroyView();
    }

    public abstract View initView();

    /**
     * 懒加载初始化数据
     */
    public abstract void initData();

}
