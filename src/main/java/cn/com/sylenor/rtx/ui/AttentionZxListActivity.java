/*
 * Shows the articles of one subscribed tag as a list that grows page by page. The tag id and title
 * come from the intent, and page 1 is loaded only when the id is non-zero. Each load-more gesture
 * raises currentPage and asks for the next 20 items, which are appended to the adapter. A page
 * that is not shown is asked for again, and an empty page ends paging through hasMore. Tapping a
 * row copies the item's fields into a NewsItem and opens the news detail screen.
 */
package cn.com.sylenor.rtx.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.ApiClient;
import cn.com.sylenor.rtx.api.URLs;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.AttentionZxDetailListBean;
import cn.com.sylenor.rtx.models.NewsItem;
import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.uikit.UIUtils;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class AttentionZxListActivity extends CommonActivity {
    ImageView ivBack;
    XRecyclerView rvList;
    TextView tvBarTitle;
    private ZxListAdapter zxListAdapter;
    /**
     * Tag id from the intent; 0 means none was passed, and no page is requested.
     */
    private int subscribeTagId = 0;
    /**
     * One-based number of the page last asked for; load-more raises it before the request is sent.
     */
    int currentPage = 1;
    /**
     * Cleared when a page comes back with no items; after that, load-more gestures only end the
     * spinner.
     */
    boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_zx_list_layout);
        ivBack = findViewById(R.id.iv_back);
        rvList = findViewById(R.id.rv_zx_detail_list);
        tvBarTitle = findViewById(R.id.tv_bar_title);
        rvList.setLayoutManager(new LinearLayoutManager(AttentionZxListActivity.this));
        zxListAdapter = new ZxListAdapter();
        rvList.setAdapter(zxListAdapter);
        rvList.setLoadingMoreProgressStyle(17);
        // Pull-to-refresh is off, which is why onRefresh is empty; only load-more fetches.
        rvList.setPullRefreshEnabled(false);
        rvList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // With pages 1 and 2 shown, a load-more asks for page 3; once a page returns
                // empty, hasMore is false and no further requests go out.
                if (hasMore) {
                    currentPage++;
                    getData();
                } else {
                    rvList.loadMoreComplete();
                }

            }
        });
        subscribeTagId = getIntent().getIntExtra("attention_zx_id",0);
        String title = getIntent().getStringExtra("attention_zx_title");
        tvBarTitle.setText(title);
        if (subscribeTagId != 0){
            getData();
        }
    }

    private void getData(){
        // Each call asks for currentPage with 20 items, sending the stored token as a Bearer
        // header along with the device imsi.
        RequestParams entity = new RequestParams(URLs.Users.ATTENTION_ZX_LIST2_URL);
        entity.addHeader("Authorization","Bearer "+ AppContext.GetToken());
        entity.addQueryStringParameter("imsi",ApiClient.getImsi());
        entity.addQueryStringParameter("subscribeTagId",subscribeTagId);
        entity.addQueryStringParameter("pageIndex",currentPage);
        entity.addQueryStringParameter("pageSize",20);
        ApiClient.HttpGet(entity, new QueryCallBack() {
            /** Set once the answer for this page has been handled. */
            private boolean shown;

            @Override
            public void onSuccess(String result) {
                // The spinner is stopped here and again in onFinished, which covers answers that
                // never reach this point.
                rvList.loadMoreComplete();
                AttentionZxDetailListBean attentionZxDetailListBean = JSON.parseObject(result, AttentionZxDetailListBean.class);
                // A missing returnValue leaves shown false, so onFinished rolls the page number
                // back.
                if (attentionZxDetailListBean.returnValue != null){
                    int totalPages = attentionZxDetailListBean.returnValue.totalPages;
                    List<AttentionZxDetailListBean.ReturnValueDTO.ItemsDTO> resultList = attentionZxDetailListBean.returnValue.items;
                    if (resultList.size() >0){
                        zxListAdapter.appendData(resultList);
                    }else {
                        // An empty page still counts as shown, so currentPage is not rolled back;
                        // hasMore stops further requests instead.
                        hasMore = false;
                    }
                    shown = true;
                }
            }

            // Each request gets a new callback, so shown starts false for every page; page 1 is
            // never rolled back, which keeps currentPage at 1 or more.
            @Override
            public void onFinished() {
                // A later page that failed or came back without a value is asked for again by the
                // next load-more.
                if (!shown && currentPage > 1) {
                    currentPage--;
                }
                rvList.loadMoreComplete();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set again on each onStart; the new listener replaces the previous one.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class ZxListAdapter extends RecyclerView.Adapter<ZxListAdapter.ZxListViewHolder>{
        /**
         * Starts empty and grows in place through appendData; setData makes the adapter use the
         * given list object itself.
         */
        private List<AttentionZxDetailListBean.ReturnValueDTO.ItemsDTO> data =  new ArrayList<>();
        @Override
        public ZxListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(AttentionZxListActivity.this).inflate(R.layout.zx_item_layout, parent, false);
            return new ZxListViewHolder(root);
        }

        @Override
        public void onBindViewHolder(ZxListViewHolder holder, int position) {
            final AttentionZxDetailListBean.ReturnValueDTO.ItemsDTO itemsDTO = data.get(position);
            // A null entry is skipped, and the holder keeps whatever it showed before.
            if (itemsDTO == null) return;
            //设置数据
            holder.tvTitle.setText(Html.fromHtml(itemsDTO.title));
            holder.tvName.setText(itemsDTO.auth);
            holder.tvTime.setText(itemsDTO.showTime);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsItem newsItem = new NewsItem();
                    // Reads the id through the position captured when the row was bound, and the
                    // other fields from the bound item.
                    newsItem.ID=data.get(position).id;
                    newsItem.entry="2";
                    // A PDF article opens in the PDF screen, which shows title, author and time.
                    newsItem.PdfUrl=itemsDTO.pdfUrl;
                    newsItem.Length=itemsDTO.length;
                    newsItem.Title=itemsDTO.title;
                    newsItem.Auth=itemsDTO.auth;
                    newsItem.Publish_Time=itemsDTO.showTime;
                    UIUtils.News.showNewsDetail(AttentionZxListActivity.this, newsItem);
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        public void setData(List<AttentionZxDetailListBean.ReturnValueDTO.ItemsDTO> result) {
           this.data = result;
            notifyDataSetChanged();
        }

        /**
         * Adds the new page to the end of the list and redraws every row.
         */
        public void appendData(List<AttentionZxDetailListBean.ReturnValueDTO.ItemsDTO> result) {
            this.data.addAll(result);
            notifyDataSetChanged();
        }

        /**
         * Looks up the three text views once per row view, so binding does not search the layout
         * again.
         */
        class ZxListViewHolder extends RecyclerView.ViewHolder {
            TextView  tvTitle,tvTime,tvName;
            public ZxListViewHolder(View view) {
                super(view);
                tvTitle = view.findViewById(R.id.tv_title);
                tvTime = view.findViewById(R.id.tv_time);
                tvName = view.findViewById(R.id.tv_name);
            }
        }
    }

}
