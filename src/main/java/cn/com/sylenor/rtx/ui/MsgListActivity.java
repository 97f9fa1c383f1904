/*
 * Lists the user's messages page by page, marks every loaded message as read, and opens a tapped
 * message in MsgDetailActivity. onResume resets to page 1 and fetches it; reaching the end of the
 * list raises the page number and fetches the next 20. Each answer replaces the adapter's list for
 * page 1 and appends to it for later pages. A mask with an animated loading image covers the list
 * until a successful answer, and is reused to show the empty or error state. mPageIndex is shared
 * by onResume, onLoadMore, the fetch callbacks and the mark-read callback, which each set it
 * before or after calling getData.
 */
package cn.com.sylenor.rtx.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.ApiClient;
import cn.com.sylenor.rtx.api.URLs;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.MsgListBean;
import cn.com.sylenor.rtx.server.AppContext;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.GsonUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class MsgListActivity extends CommonActivity {


    ImageView ivBack, ivSetRead;
    XRecyclerView rvMsgList;
    private MsgListAdapter adapter;
    /**
     * The page number is 1-based and sent as pageIndex; when it is 1, an answer replaces the list
     * instead of extending it.
     */
    private int mPageIndex = 1;
    private LinearLayout mLMask;
    private ImageView mLoading,ivEmpty;
    private AnimationDrawable mAnim;
    private TextView tv_help;
    /**
     * Body of the mark-read POST, built again on each tap; Gson writes its two public fields as
     * JSON keys.
     */
    private ReadMsgBean readMsgBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list_layout);
        ivBack = findViewById(R.id.iv_back);
        ivSetRead = findViewById(R.id.iv_set_allread);
        rvMsgList = findViewById(R.id.rv_msg_list);
        mLMask = findViewById(R.id.linear_mask);
        mLoading = findViewById(R.id.img_loading);
        ivEmpty = findViewById(R.id.iv_empty);
        tv_help = findViewById(R.id.tv_help);
        // The drawable of img_loading must be an AnimationDrawable, or this cast throws.
        mAnim = (AnimationDrawable) mLoading.getDrawable();
        rvMsgList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MsgListAdapter();
        rvMsgList.setAdapter(adapter);
        rvMsgList.setLoadingMoreProgressStyle(17);
        // Only load-more is enabled; page 1 is fetched from onResume and after mark-read instead
        // of by pulling.
        rvMsgList.setPullRefreshEnabled(false);
        rvMsgList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The page number is advanced before the request. It is stepped back if the page
                // comes back empty or does not arrive, so the next load-more asks for the same page
                // again.
                mPageIndex++;
                getData();
            }
        });

    }

    /**
     * mPageIndex is read once here to build the query; the callbacks read it again when the answer
     * arrives. The page size is fixed at 20.
     */
    private void getData() {
        RequestParams mRequestParams = new RequestParams(URLs.Users.MSG_LIST_URL);
        mRequestParams.addHeader("Authorization", "Bearer " + AppContext.GetToken());
        mRequestParams.addQueryStringParameter("imsi", ApiClient.getImsi());
        mRequestParams.addQueryStringParameter("pageIndex", mPageIndex);
        mRequestParams.addQueryStringParameter("pageSize", 20);

        ApiClient.HttpGet(mRequestParams, new QueryCallBack() {
            /** Set once the answer for this page has been handled. */
            private boolean shown;

            @Override
            public void onSuccess(String result) {
                // On any answer, successful or not, the help text is cleared and the loading
                // animation stops.
                tv_help.setText("");
                mAnim.stop();
                MsgListBean msgListBean = JSON.parseObject(result, MsgListBean.class);
                // A refused answer shows its description on the mask with the empty image and
                // leaves the list as it was.
                if (msgListBean.isSuccess) {
                    mLMask.setVisibility(View.GONE);
                    if (msgListBean.returnValue != null) {

                        // Example: after pages 1 and 2 are loaded (40 rows), a page 3 answer of 20
                        // items brings the list to 60, while a new page 1 answer replaces all 40
                        // with its own 20.
                        adapter.setData(msgListBean.returnValue.items, mPageIndex == 1);
                        // An empty first page means there are no messages at all, so the mask
                        // comes back with the empty image instead of the loading image.
                        if(mPageIndex == 1 && msgListBean.returnValue.items.size() == 0){
                            tv_help.setText("抱歉,暂无任何消息");
                            mLoading.setVisibility(View.GONE);
                            ivEmpty.setVisibility(View.VISIBLE);
                            mLMask.setVisibility(View.VISIBLE);
                        }else if(mPageIndex > 1 && msgListBean.returnValue.items.size() == 0){
                            mPageIndex--;
                        }
                        // Marking the page as handled keeps onFinished from stepping the page back
                        // again; an empty later page has already been stepped back just above.
                        shown = true;
                    }

                } else {
                    tv_help.setText(msgListBean.description);
                    mLoading.setVisibility(View.GONE);
                    ivEmpty.setVisibility(View.VISIBLE);
                    mLMask.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFinished() {
                // Ends the load-more footer state after each request, whether or not items
                // arrived. A later page that failed or was refused undoes the increment from
                // onLoadMore.
                if (!shown && mPageIndex > 1) {
                    mPageIndex--;
                }
                // Resets the load-more footer so the next scroll to the end can trigger onLoadMore
                // again.
                rvMsgList.loadMoreComplete();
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
        ivSetRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every id now in the adapter is sent, across all appended pages, each followed by
                // a comma: ids 5 and 9 give "5,9,".
                List<MsgListBean.ReturnValueDTO.ItemsDTO> data = adapter.getData();
                readMsgBean = new ReadMsgBean();
                readMsgBean.imsi = ApiClient.getImsi();
                StringBuilder stringBuilder = new StringBuilder();
                for (MsgListBean.ReturnValueDTO.ItemsDTO ele : data) {
                    stringBuilder.append(ele.id);
                    stringBuilder.append(",");
                }
                readMsgBean.ids = stringBuilder.toString();
                if(readMsgBean==null){
                    return;
                }
                RequestParams mParams = new RequestParams(URLs.Users.MSG_READ_URL);

                String json = GsonUtils.toJson(readMsgBean);
                mParams.addHeader("Authorization", "Bearer " + AppContext.GetToken());
                mParams.addHeader("Content-Type", "application/json");
                mParams.setAsJsonContent(true);
                mParams.setBodyContent(json);
                // The ids travel in a JSON body with the imsi, while the token goes in the
                // Authorization header as for the GET requests.
                ApiClient.HttpPost(mParams, new QueryCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // Reloads from page 1 once the server answers.
                        mPageIndex = 1;
                        getData();

                    }

                    @Override
                    public void onFinished() {

                    }
                });

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The animation runs from each resume until the first answer stops it in onSuccess.
        mAnim.start();
        // Coming back from the detail screen also lands here, so page 1 is fetched again and
        // replaces the list, dropping any appended pages.
        mPageIndex = 1;
        getData();
    }

    private class ReadMsgBean {
        public String imsi;
        public String ids;
    }

    /**
     * Holds a single list, which setData either swaps out or extends and then redraws in full with
     * notifyDataSetChanged.
     */
    private class MsgListAdapter extends RecyclerView.Adapter<MsgListAdapter.MsgListViewHolder>{

        private List<MsgListBean.ReturnValueDTO.ItemsDTO> data=new ArrayList<>();

        @Override
        public MsgListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MsgListActivity.this).inflate(R.layout.msg_item_layout, parent, false);
            return new MsgListViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MsgListViewHolder holder, final int position) {
            // A null entry leaves the row without new text, icon or click handler.
            final MsgListBean.ReturnValueDTO.ItemsDTO itemsDTO = data.get(position);
            if(itemsDTO==null){
                return;
            }
            holder.tvTitle.setText(itemsDTO.title);
            holder.tvTime.setText(itemsDTO.createDate);
            // The row icon follows the isRead flag from the server for that item.
            if(itemsDTO.isRead){
                holder.ivReadState.setImageResource(R.mipmap.icon_msg_read);
            }else {
                holder.ivReadState.setImageResource(R.mipmap.icon_msg_unread);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // MsgDetailActivity fetches only when both extras are non-zero, so an item
                    // with id or fromID of 0 opens an empty detail screen.
                    Intent intent = new Intent(MsgListActivity.this, MsgDetailActivity.class);
                    intent.putExtra("msg_detail_id",data.get(position).id);
                    intent.putExtra("msg_detail_fromId",data.get(position).fromID);
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         *
         * @param data 新增数据
         * @param isRefresh 是否刷新
         */
        public void setData(List<MsgListBean.ReturnValueDTO.ItemsDTO> data,boolean isRefresh){
            // On refresh the caller's list object itself becomes the adapter's list, so later
            // appends go into that same object.
            if(isRefresh){
                this.data=data;
            }else {
                this.data.addAll(data);
            }
            notifyDataSetChanged();
        }
        public List<MsgListBean.ReturnValueDTO.ItemsDTO> getData(){
            return data;
        }


        /**
         * Caches the title, time and read-state views of one row so binding does not look them up
         * again.
         */
        class MsgListViewHolder extends RecyclerView.ViewHolder {
            TextView tvTitle,tvTime;
            ImageView ivReadState;
            public MsgListViewHolder(View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tv_msg_title);
                tvTime = itemView.findViewById(R.id.tv_msg_time);
                ivReadState = itemView.findViewById(R.id.iv_msg_read_state);
            }
        }
    }
}
