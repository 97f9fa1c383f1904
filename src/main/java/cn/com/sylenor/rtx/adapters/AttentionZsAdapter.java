/*
 * Shows followed indices as a two-level list: each outer row is a group with a title and its own
 * nested list of items. The items show price, change and rate, coloured by the sign of the change.
 * In batch mode (mode 2) each item shows a check button whose state lives in the item's isSelect
 * flag, so selectAll, getSelectData and the check listener all read and write the same shared bean
 * objects. A toggle is copied to the item with the same customID in every group. It also recolours
 * the host activity's cancel button. Tapping an item reports its productID and customID to the
 * registered listener.
 */
package cn.com.sylenor.rtx.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.models.AttentionZsBean;
import cn.com.sylenor.rtx.ui.MyAttentionActivity;
import cn.com.sylenor.rtx.widget.CustomLinearLayoutManager;
import cn.com.sylenor.rtx.widget.MyRadioButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AttentionZsAdapter extends RecyclerView.Adapter<AttentionZsAdapter.AttentionZsViewHolder> {
    private boolean isIndexFragment = false;
    private Context mContext;
    private Activity mActivity;
    /**
     * Must be set through setListener before any item row is tapped, because the click handler
     * calls it directly in either mode.
     */
    private OnIndexItemClickListener listener;
    public List<AttentionZsBean.ReturnValueDTO> data = new ArrayList<>();
    /**
     * Only the value 2 shows the check column; any other value hides it.
     */
    private int mode = 1; //1 正常模式    2批量操作模式
    /**
     * selectAll and setData copy this flag onto every item; binds leave the items' checks alone,
     * so checks made by hand survive scrolling and changeMode.
     */
    public boolean isSelectAll = false;
    private ZsItemAdapter zsItemAdapter;
    private int mIndex = 0;

    public AttentionZsAdapter(Context mContext, Activity activity, boolean isIndexFragment) {
        this.mContext = mContext;
        this.mActivity = activity;
        this.isIndexFragment = isIndexFragment;
    }

    public void setListener(OnIndexItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public AttentionZsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.attention_zs_item_layout, parent, false);
        return new AttentionZsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AttentionZsViewHolder holder, int position) {
        // A null group skips binding entirely, so the holder keeps whatever it showed last.
        AttentionZsBean.ReturnValueDTO item = data.get(position);
        if (item == null)
            return;


        holder.tvTabName.setText(item.pName);
        //指数大分类
        holder.rvItems.setLayoutManager(new CustomLinearLayoutManager(mContext));
        // A fresh inner adapter on each bind, so a recycled group row never shows the previous
        // group's items.
        ZsItemAdapter itemAdapter = new ZsItemAdapter();
        holder.rvItems.setAdapter(itemAdapter);
        //设置数据源
        itemAdapter.setData(item.data);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Keeps the caller's list reference rather than a copy. The index takes effect on the next
     * bind of the inner rows. The new items take the current select-all state.
     */
    public void setData(List<AttentionZsBean.ReturnValueDTO> data, int index) {
        this.data = data;
        this.mIndex = index;
        selectAll(isSelectAll);
    }

    //切换为批量操作模式/正常模式
    public void changeMode(int mode) {
        // Mode is read only while inner rows bind. The full refresh rebuilds every group's inner
        // adapter, which shows or hides each check column.
        this.mode = mode;
        notifyDataSetChanged();
    }

    //批量操作模式下全选
    public void selectAll(boolean isSelectAll) {
        this.isSelectAll = isSelectAll;
        // item.data must not be null, or this loop throws.
        for (AttentionZsBean.ReturnValueDTO item : data) {
            for (AttentionZsBean.ReturnValueDTO.DataDTO itemChild : item.data) {
                itemChild.isSelect = isSelectAll;
            }
        }
        // Rebinding the groups gives each one a fresh inner adapter, so the new check states
        // appear at once.
        notifyDataSetChanged();
    }

    //获取所有选中的data
    public List<AttentionZsBean.ReturnValueDTO.DataDTO> getSelectData() {
        List<AttentionZsBean.ReturnValueDTO.DataDTO> selectDatas = new ArrayList<>();
        for (AttentionZsBean.ReturnValueDTO item : data) {
            for (AttentionZsBean.ReturnValueDTO.DataDTO itemChild : item.data) {
                if (itemChild.isSelect) {
                    selectDatas.add(itemChild);
                }
            }
        }

        return selectDatas;
    }

    class AttentionZsViewHolder extends RecyclerView.ViewHolder {
        TextView tvTabName;
        RecyclerView rvItems;

        public AttentionZsViewHolder(@NonNull View itemView) {
            super(itemView);

            tvTabName = itemView.findViewById(R.id.tv_tab_name);
            rvItems = itemView.findViewById(R.id.rv_zs_item);

            //setHasFixedSize 即 内容发生变化时，不会影响RecyclerView 的大小。提高RecyclerView的效率
            rvItems.setHasFixedSize(true);
            // Keeps up to 200 off-screen rows of each inner list before they go to the pool, so
            // they need no rebind when scrolled back.
            rvItems.setItemViewCacheSize(200);
            // The inner list does not scroll on its own; the outer list carries the scrolling.
            rvItems.setNestedScrollingEnabled(false);
            //多个RecyclerView嵌套会有共享池问题，独自设置独立池，避免RecyclerView抢占同一池。
            RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
            rvItems.setRecycledViewPool(pool);



        }
    }

    /**
     * Inner class that reads the outer adapter's context, mode, mIndex, data and listener on every
     * bind.
     */
    class ZsItemAdapter extends RecyclerView.Adapter<ZsItemAdapter.ZsItemViewHolder> {
        public List<AttentionZsBean.ReturnValueDTO.DataDTO> items = new ArrayList<>();

        @NonNull
        @Override
        public ZsItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.zs_item_layout, parent, false);
            return new ZsItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ZsItemViewHolder holder, int position) {

            AttentionZsBean.ReturnValueDTO.DataDTO bean = items.get(position);

            if (bean == null)
                return;

            //日频数据仅在 mIndex 为 3 或 4 时显示红点
            if (bean.frequency.equals("日")){
                if (mIndex == 3 || mIndex == 4)
                    holder.tvDot.setVisibility(View.VISIBLE);
                else
                    holder.tvDot.setVisibility(View.INVISIBLE);
            }else {
                holder.tvDot.setVisibility(View.INVISIBLE);
            }


            holder.tvName.setText(bean.name);

            // The sign of diff picks one colour for all three values. For example, diff 1.5 gives
            // red, 0 gives black and -0.2 gives the green "#ff029676".
            if (bean.diff > 0) {  //涨
                holder.tvValue1.setTextColor(Color.parseColor("#FF0000"));
                holder.tvValue2.setTextColor(Color.parseColor("#FF0000"));
                holder.tvValue3.setTextColor(Color.parseColor("#FF0000"));
            } else if (bean.diff == 0) {   //平 差额为0
                //黑色
                holder.tvValue1.setTextColor(Color.parseColor("#000000"));
                holder.tvValue2.setTextColor(Color.parseColor("#000000"));
                holder.tvValue3.setTextColor(Color.parseColor("#000000"));
            } else {    //fall跌
                holder.tvValue1.setTextColor(Color.parseColor("#ff029676"));
                holder.tvValue2.setTextColor(Color.parseColor("#ff029676"));
                holder.tvValue3.setTextColor(Color.parseColor("#ff029676"));
            }
            holder.tvTime.setText(bean.showTime);

            holder.tvUnit.setText(bean.unit);
            holder.tvValue1.setText(bean.priceStr);
            holder.tvValue2.setText(bean.diffStr);
            holder.tvValue3.setText(bean.rate);

            // In batch mode the check mirrors the item's isSelect. In normal mode the column is
            // hidden and its check is left as it was.
            if (mode == 2) {
                holder.radioButton.setChecked(bean.isSelect);
                holder.linearRadio.setVisibility(View.VISIBLE);
            } else {
                holder.linearRadio.setVisibility(View.GONE);
            }

            // Each toggle updates this bean and its customID matches first. It then scans all
            // groups for any selection to decide the cancel button's colour.
            holder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    bean.isSelect = isChecked;

                    //同步所有分组中相同 customID 的选中状态
                    for (AttentionZsBean.ReturnValueDTO itemParent : data) {
                        for (AttentionZsBean.ReturnValueDTO.DataDTO itemChild : itemParent.data) {
                            if (itemChild.customID == bean.customID) {
                                itemChild.isSelect = isChecked;
                                // The break ends only the inner loop, so each group updates at
                                // most its first item with that customID.
                                break;
                            }
                        }
                    }


                    //判断全选/删除的按钮颜色
                    boolean isSelectOne = false;
                    for (AttentionZsBean.ReturnValueDTO item : data) {
                        for (AttentionZsBean.ReturnValueDTO.DataDTO itemChild : item.data) {
                            if (itemChild.isSelect) {
                                isSelectOne = true;
                                break;
                            }
                        }
                        // Stops at the first selected item found in any group; one is enough to
                        // make the button red.
                        if (isSelectOne)
                            break;
                    }
                    // Only a MyAttentionActivity host gets the colour change: red when at least
                    // one item is selected, grey "#999999" when none are.
                    if (mContext instanceof MyAttentionActivity) {
                        MyAttentionActivity myAttentionActivity = (MyAttentionActivity) mContext;
                        if (isSelectOne)
                            myAttentionActivity.tvCancel.setBackgroundColor(Color.RED);
                        else
                            myAttentionActivity.tvCancel.setBackgroundColor(Color.parseColor("#999999"));
                    }


                }
            });


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onIndexItemClicked(bean.productID, bean.customID);
                }
            });

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Keeps the caller's list rather than a copy and refreshes every row.
         */
        public void setData(List<AttentionZsBean.ReturnValueDTO.DataDTO> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        class ZsItemViewHolder extends RecyclerView.ViewHolder {
            TextView tvName;
            TextView tvValue1;  //现货价格
            TextView tvValue2;  //涨跌额
            TextView tvValue3;  //涨跌幅
            TextView tvTime;
            TextView tvUnit;

            LinearLayout linearRadio;
            MyRadioButton radioButton;
            //红点 异动指数提醒
            TextView tvDot;

            public ZsItemViewHolder(@NonNull View itemView) {
                super(itemView);

                tvName = itemView.findViewById(R.id.tv_name);
                tvValue1 = itemView.findViewById(R.id.tv_value1);
                tvValue2 = itemView.findViewById(R.id.tv_value2);
                tvValue3 = itemView.findViewById(R.id.tv_value3);
                tvTime = itemView.findViewById(R.id.tv_time);
                tvUnit = itemView.findViewById(R.id.tv_unit);
                linearRadio = itemView.findViewById(R.id.linear_radio);
                radioButton = itemView.findViewById(R.id.radioButton);
                tvDot = itemView.findViewById(R.id.tv_dot);
            }
        }
    }


    /**
     * Gives the host the tapped item's productID and customID.
     */
    public interface OnIndexItemClickListener {
        void onIndexItemClicked(int productId, int customId);
    }
}
