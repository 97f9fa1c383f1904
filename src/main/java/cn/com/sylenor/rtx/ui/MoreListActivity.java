package cn.com.sylenor.rtx.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.adapters.HomeMoreAdapter1;
import cn.com.sylenor.rtx.adapters.HomeMoreAdapter2;
import cn.com.sylenor.rtx.api.ApiClient;
import cn.com.sylenor.rtx.api.URLs;
import cn.com.sylenor.rtx.interfaces.ErrorCallBack;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.HomeMoreListBean;
import cn.com.sylenor.rtx.server.AppContext;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.xutils.http.RequestParams;

public class MoreListActivity extends CommonActivity {

    ImageView ivBack;
    XRecyclerView rvMoreList;
    RecyclerView.Adapter adapter;
    private TextView tv_help;
    private ImageView mLoading;
    private LinearLayout mLMask;
    private AnimationDrawable mAnim;
    private ImageView ivEmpty;

    private int mPageIndex = 1;
    private int type = -1;
    private int mHomeTypeID = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_list_layout);
        ivBack = findViewById(R.id.iv_back);
        tv_help = findViewById(R.id.tv_help);
        mLMask = findViewById(R.id.linear_mask);
        mLoading = findViewById(R.id.img_loading);
        ivEmpty = findViewById(R.id.iv_empty);
        mAnim = (AnimationDrawable) mLoading.getDrawable();
        rvMoreList = findViewById(R.id.rv_more_list);
        rvMoreList.setLayoutManager(new LinearLayoutManager(this));
        type = getIntent().getIntExtra("more_type", -1);
        switch (type) {
            case 3:
                adapter = new HomeMoreAdapter1(this, 1);
                mHomeTypeID = 1;
                break;
            case 4:
                adapter = new HomeMoreAdapter2(this);
                mHomeTypeID = 2;
                break;
            case 5:
                adapter = new HomeMoreAdapter1(this, 2);
                mHomeTypeID = 3;
                break;
        }
        rvMoreList.setAdapter(adapter);
        mLMask.setVisibility(View.VISIBLE);
        mAnim.start();
        getData();
        rvMoreList.setLoadingMoreProgressStyle(17);
        rvMoreList.setPullRefreshEnabled(false);
        rvMoreList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                mPageIndex += 1;
                getData();
            }
        });
    }

    private void getData() {
        RequestParams params = new RequestParams(URLs.Users.HOME_MORE_URL);
        params.addHeader("Authorization", "Bearer " + AppContext.GetToken());
        params.addQueryStringParameter("imsi", ApiClient.getImsi());
        params.addQueryStringParameter("homeTypeID", mHomeTypeID);
        params.addQueryStringParameter("pageIndex", mPageIndex);
        params.addQueryStringParameter("pageSize", 25);
        ApiClient.HttpGet(params, new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                HomeMoreListBean bean = JSON.parseObject(result, HomeMoreListBean.class);
                if (bean.returnValue != null) {
                    if (bean.returnValue.items.size() > 0) {
                        switch (type) {
                            case 3:
                                ((HomeMoreAdapter1) adapter).setData(bean.returnValue.items);
                                break;
                            case 4:
                                ((HomeMoreAdapter2) adapter).setData(bean.returnValue.items);
                                break;
                            case 5:
                                ((HomeMoreAdapter1) adapter).setData(bean.returnValue.items);
                                break;
                        }
                    }else{
                        mPageIndex -= 1;
                    }
                }
            }

            @Override
            public void onFinished() {
                rvMoreList.loadMoreComplete();
                mLMask.setVisibility(View.GONE);
                mAnim.stop();
            }
        }, new ErrorCallBack() {
            @Override
            public void onError(String error) {
                // A failed page is stepped back, so the next load-more asks for it again.
                mPageIndex -= 1;
                ToastUtils.showShort(error);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
