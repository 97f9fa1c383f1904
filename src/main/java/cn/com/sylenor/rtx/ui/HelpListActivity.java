/*
 * Shows a list of titles fetched with a single authorised GET request and opens WebViewActivity
 * with the tapped item's id. onCreate sets up the RecyclerView with an adapter that starts empty,
 * then calls getData. The success callback passes the parsed items to the adapter, which redraws.
 * onStart attaches the back-button handler that closes the screen.
 */
package cn.com.sylenor.rtx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.ApiClient;
import cn.com.sylenor.rtx.api.URLs;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.HelpListBean;
import cn.com.sylenor.rtx.server.AppContext;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class HelpListActivity extends CommonActivity {
    ImageView ivBack;
    RecyclerView rvHelpList;
    private HelpListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_list_layout);

        ivBack = findViewById(R.id.iv_back);


        rvHelpList = findViewById(R.id.rv_help_list);
        rvHelpList.setLayoutManager(new LinearLayoutManager(this));

        adapter = new HelpListAdapter();
        rvHelpList.setAdapter(adapter);

        getData();
    }

    private void getData() {
        // Sends the stored token as a Bearer Authorization header along with the imsi value, and
        // requests page 1 with a page size of 100, so at most the first 100 entries are loaded.
        RequestParams params = new RequestParams(URLs.Users.HELP_LIST_URL);
        params.addHeader("Authorization", "Bearer " + AppContext.GetToken());
        params.addQueryStringParameter("imsi", ApiClient.getImsi());
        params.addQueryStringParameter("pageIndex", 1);
        params.addQueryStringParameter("pageSize", 100);

        ApiClient.HttpGet(params, new QueryCallBack() {

            @Override
            public void onSuccess(String text) {
                HelpListBean rs = JSON.parseObject(text, HelpListBean.class);

                // A response with no returnValue leaves the adapter's empty list in place.
                if (rs.returnValue != null) {
                    adapter.setData(rs.returnValue.items);
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs in onStart, so the listener is set again each time the activity becomes
        // visible; the new listener replaces the old one.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class HelpListAdapter extends RecyclerView.Adapter<HelpListAdapter.HelpListViewHolder> {
        /**
         * Starts as an empty list so getItemCount works before any response; setData later
         * replaces the reference with the response's list.
         */
        private List<HelpListBean.ReturnValueDTO.ItemsDTO> data;

        public HelpListAdapter() {
            this.data = new ArrayList<>();
        }

        @NonNull
        @Override
        public HelpListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(HelpListActivity.this).inflate(R.layout.help_item_layout, parent, false);
            return new HelpListViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull HelpListViewHolder holder, int position) {

            // The click handler below reads data.get(position) when the row is tapped and passes
            // that item's id as the help_id extra.
            holder.tvTile.setText(data.get(position).title);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 创建一个 Intent，指定要打开的 Activity 类
                    Intent intent = new Intent(HelpListActivity.this, WebViewActivity.class);

                    // 传递参数到目标 Activity
                    intent.putExtra("help_id", data.get(position).id);

                    // 启动 Activity
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Swaps in the whole list reference and redraws every row rather than updating single
         * items.
         */
        public void setData(List<HelpListBean.ReturnValueDTO.ItemsDTO> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        /**
         * Keeps the title TextView found once per inflated row, so binding does not look it up
         * again.
         */
        class HelpListViewHolder extends RecyclerView.ViewHolder {
            TextView tvTile;

            public HelpListViewHolder(@NonNull View itemView) {
                super(itemView);
                tvTile = itemView.findViewById(R.id.tv_help_title);
            }

        }
    }


}
