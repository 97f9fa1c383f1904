/*
 * Runs a keyword search against the home search endpoint and shows the results page by page in an
 * XRecyclerView, twenty items per request. A search starts from the searchKey extra, from the
 * keyboard's search action, or from scrolling to the end of the list. All three go through
 * getData, which reads the shared keys and mPageIndex fields. getData uses the page number to
 * decide whether results replace or extend the list, and it steps the page back when a page is
 * empty or fails, so a later load-more asks for that page again.
 */
package cn.com.sylenor.rtx.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.adapters.HomeMoreAdapter2;
import cn.com.sylenor.rtx.api.ApiClient;
import cn.com.sylenor.rtx.api.URLs;
import cn.com.sylenor.rtx.fragment.HomeFragment;
import cn.com.sylenor.rtx.interfaces.ErrorCallBack;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.HomeMoreListBean;
import cn.com.sylenor.rtx.server.AppContext;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.HashMap;
import java.util.Objects;

import org.xutils.http.RequestParams;

public class SearchActivity extends CommonActivity {
    /**
     * 1-based. It is advanced before each load-more request and stepped back when a page comes
     * back empty or fails.
     */
    private int mPageIndex = 1;
    ImageView ivBack;
    TextView ivClose;
    EditText etSearch;
    XRecyclerView rvMoreList;
    /**
     * The current search text, sent as the key of every page request; the clear button resets it
     * to empty.
     */
    private String keys = "";
    private ImageView mLoading;
    private TextView mTip;
    private AnimationDrawable mAnim;
    private LinearLayout mLMask;
    /**
     * Assigned once, to a HomeMoreAdapter2, which is why it is cast to that type wherever keywords
     * or rows are set.
     */
    RecyclerView.Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_layout);
        ivBack = findViewById(R.id.iv_back);
        etSearch = findViewById(R.id.et_search);
        ivClose = findViewById(R.id.iv_close);
        rvMoreList = findViewById(R.id.rv_more_list);
        HashMap parms = new HashMap<>();
        parms.put("bottom_space", 40);
        rvMoreList.addItemDecoration(new HomeFragment.SpacesItemDecoration(parms));
        //设置layoutManager属性
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvMoreList.setLayoutManager(layoutManager);
        Intent intent = getIntent();
        // Null when the extra is absent; TextUtils.isEmpty below treats that the same as an empty
        // key.
        keys = intent.getStringExtra("searchKey");
        adapter = new HomeMoreAdapter2(this);
        rvMoreList.setAdapter(adapter);
        mLoading = findViewById(R.id.img_loading);
        mTip = (TextView) findViewById(R.id.tv_help);
        mAnim = (AnimationDrawable) mLoading.getDrawable();
        mLMask = findViewById(R.id.linear_mask);
        // When a key is passed in, the search runs at once and the loading mask stays until the
        // request ends. Without one, the mask is hidden and the screen waits for input.
        if (!TextUtils.isEmpty(keys)) {
            etSearch.setText(keys);
            ivClose.setVisibility(View.VISIBLE);
            getData();
        } else {
            mLMask.setVisibility(View.GONE);
        }


        rvMoreList.setLoadingMoreProgressStyle(17);
        // Pull-to-refresh is off, so load-more is the only way the list itself triggers further
        // requests.
        rvMoreList.setPullRefreshEnabled(false);
        rvMoreList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request. getData undoes this if the page turns
                // out empty or fails.
                mPageIndex++;
                getData();
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏键盘
                    ((InputMethodManager) etSearch.getContext().getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(Objects.requireNonNull(Objects.requireNonNull(SearchActivity.this).getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // 搜索
                    keys = etSearch.getText().toString().trim();
                    // A new search restarts at page 1, so its first page replaces the old rows
                    // instead of being appended.
                    mPageIndex = 1;
                    mAnim.start();
                    mLMask.setVisibility(View.VISIBLE);
                    getData();
                    return true;
                }
                return false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = etSearch.getText().toString();
                //删除图标的显示
                ivClose.setVisibility(ObjectUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires afterTextChanged. The list is emptied and the page
                // reset, so the next search starts from page 1.
                etSearch.setText("");
                keys = "";
                mPageIndex = 1;
                ((HomeMoreAdapter2) adapter).clearData();
                ivClose.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Builds an authorised GET carrying the stored token, the device imsi, the current keys and
     * mPageIndex, with a fixed page size of 20.
     */
    private void getData() {
        RequestParams params = new RequestParams(URLs.Users.HOME_SEARCH_URL);
        params.addHeader("Authorization", "Bearer " + AppContext.GetToken());
        params.addQueryStringParameter("imsi", ApiClient.getImsi());
        params.addQueryStringParameter("key", keys);
        params.addQueryStringParameter("pageIndex", mPageIndex);
        params.addQueryStringParameter("pageSize", 20);
        ApiClient.HttpGet(params, new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                HomeMoreListBean response = JSON.parseObject(result, HomeMoreListBean.class);
                // A response without returnValue changes neither the list nor the page index.
                if (response.returnValue == null) {
                    return;
                }
                // The page number is passed so setData can tell the first page from later ones. On
                // an empty page the index steps back, so the next scroll asks for the same page
                // again. For example, if page 3 is empty the index returns to 2, and the next
                // load-more requests 3 again. An empty first page clears the previous rows.
                if (response.returnValue.items.size() > 0 || mPageIndex == 1) {
                    ((HomeMoreAdapter2) adapter).setKeyWords(keys);
                    ((HomeMoreAdapter2) adapter).setData(response.returnValue.items, mPageIndex == 1);
                } else {
                    mPageIndex--;
                }
            }
            @Override
            public void onFinished() {
                // Stops the loading animation, hides the mask, and tells the list the load-more is
                // done, so the next scroll to the end can request another page.
                mAnim.stop();
                mLMask.setVisibility(View.GONE);
                rvMoreList.loadMoreComplete();
            }
        }, new ErrorCallBack() {
            @Override
            public void onError(String error) {
                // A failed page is stepped back too, so the next load-more asks for it again.
                mPageIndex--;
                ToastUtils.showShort(error);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
