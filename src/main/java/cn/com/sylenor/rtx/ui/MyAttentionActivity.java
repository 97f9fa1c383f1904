/*
 * Shows the signed-in user's followed items in two tabs. The news tab (index 1) is listed by the
 * inner AttentionZxAdapter, and the index tab (index 2) by AttentionZsAdapter, split into four
 * sub-tabs chosen by zsIndex. Each list comes from an authorized GET whose JSON fastjson parses
 * and hands to the matching adapter, with an empty view shown for a list of zero items. A manage
 * button puts the visible adapter into checkbox mode; the cancel button joins the selected ids
 * with commas, confirms in a dialog, posts them and reloads the same list. Switching to the other
 * tab leaves edit mode and clears both selections.
 */
package cn.com.sylenor.rtx.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.adapters.AttentionZsAdapter;
import cn.com.sylenor.rtx.api.ApiClient;
import cn.com.sylenor.rtx.api.URLs;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.AttentionZsBean;
import cn.com.sylenor.rtx.models.AttentionZxBean;
import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.widget.MyRadioButton;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class MyAttentionActivity extends CommonActivity {

    ImageView ivBack;

    /**
     * tvSelectAll's label flips between the select-all and deselect-all texts on each effective
     * tap, and tvZsTabName shows the name of the chosen index sub-tab.
     */
    public TextView tvZx, tvZs, tvEdit, tvSelectAll, tvZsTabName;


    RecyclerView rvAttention;

    public TextView tvCancel;

    /**
     * Hidden before every list request and shown again only when a successful response carries a
     * list with zero items.
     */
    LinearLayout linearEmpty;

    /**
     * Edit bar, shown only while mode is 2 and hidden again by resetEditMode.
     */
    ConstraintLayout constraintLayout;

    /**
     * Sub-tab bars, visible only while the index tab is selected.
     */
    LinearLayout linearZs1,linearZs2;

    //资讯
    private AttentionZxAdapter zxAdapter;
    //指数
    private AttentionZsAdapter zsAdapter;


    //1=普通模式，2=编辑模式
    int mode = 1;

    //1=资讯，2=指数
    int index = 1;

    //指数栏目角标，1=价格指数，2=效益价差，3=产品库存，4=开机负荷
    int zsIndex = 1;

    /**
     * Appid of the last index list requested. getZsData sets it from zsIndex (1→3001 … 4→3004)
     * before sending, and the item click listener forwards it, so a detail screen gets the appid
     * of the sub-tab whose request ran last.
     */
    private int appid = 3001;


    /**
     * The four index sub-tabs, each with a text and an icon; resetZsTab restyles all four, then
     * the chosen one is highlighted.
     */
    LinearLayout linearJg,linearXy, linearKc,linearFh;
    TextView tvJg,tvXy,tvKc,tvFh;
    ImageView ivJg,ivXy,ivKc,ivFh;

    /**
     * Starts on the news tab: index 1, sub-tab bars hidden, news adapter attached and its list
     * fetched, then all click handlers wired. Both adapters are created once here and reused
     * across every tab switch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_layout2);
        ivBack = findViewById(R.id.iv_back);
        tvZx = findViewById(R.id.tv_attention_zx);
        tvZs = findViewById(R.id.tv_attention_zs);
        tvEdit = findViewById(R.id.tv_edit);
        rvAttention = findViewById(R.id.rv_attention);
        tvSelectAll = findViewById(R.id.tv_select_all);
        linearEmpty = findViewById(R.id.linear_empty_view);
        tvCancel = findViewById(R.id.tv_cancel_attention);
        constraintLayout = findViewById(R.id.constraint_edit);
        linearZs1 = findViewById(R.id.linear_zs_layout1);
        linearZs2 = findViewById(R.id.linear_zs_layout2);
        linearJg = findViewById(R.id.linear_jg);
        linearXy = findViewById(R.id.linear_xy);
        linearKc = findViewById(R.id.linear_kc);
        linearFh = findViewById(R.id.linear_fh);

        tvJg = findViewById(R.id.tv_zs_jg);
        tvXy = findViewById(R.id.tv_zs_xy);
        tvKc = findViewById(R.id.tv_zs_kc);
        tvFh = findViewById(R.id.tv_zs_fh);

        ivJg = findViewById(R.id.iv_zs_jg);
        ivXy = findViewById(R.id.iv_zs_xy);
        ivKc = findViewById(R.id.iv_zs_kc);
        ivFh = findViewById(R.id.iv_zs_fh);

        tvZsTabName = findViewById(R.id.tv_zs_tabName);




        rvAttention.setLayoutManager(new LinearLayoutManager(this));
        zxAdapter = new AttentionZxAdapter();
        zsAdapter = new AttentionZsAdapter(this, this,false);


        // Tapping an index row opens IndexDetailActivity with the current appid, the row's pid and
        // customId, and zsIndex stored under "index_title".
        zsAdapter.setListener(new AttentionZsAdapter.OnIndexItemClickListener() {
            @Override
            public void onIndexItemClicked(int pid, int customId) {
                Intent intent = new Intent(MyAttentionActivity.this, IndexDetailActivity.class);
                intent.putExtra("index_appid", appid);
                intent.putExtra("index_pid", pid);
                intent.putExtra("index_customid", customId);
                intent.putExtra("index_title", zsIndex);
                startActivity(intent);
            }
        });

        index = 1;
        linearZs1.setVisibility(View.GONE);
        linearZs2.setVisibility(View.GONE);
        rvAttention.setAdapter(zxAdapter);
        getZxData();

        initClick();
    }

    /**
     * Reloads the visible list each time the screen comes to the foreground, using the sub-tab in
     * zsIndex for the index tab. Since onResume also follows onCreate, the news list is requested
     * twice on first start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (index == 1) {
            getZxData();
        } else {
            getZsData(zsIndex);
        }
    }

    /**
     * Fetches the followed tags with the bearer token and imsi. A non-null returnValue replaces
     * the adapter data, and the empty view shows only when it holds zero items. A null returnValue
     * leaves the old rows and the hidden empty view as they were; onFinished does nothing.
     */
    private void getZxData() {
        RequestParams params = new RequestParams(URLs.Users.ATTENTION_ZX_LIST_URL);
        params.addHeader("Authorization", "Bearer " + AppContext.GetToken());
        params.addQueryStringParameter("imsi", ApiClient.getImsi());

        linearEmpty.setVisibility(View.GONE);
        ApiClient.HttpGet(params, new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                AttentionZxBean attentionZxBean = JSON.parseObject(result, AttentionZxBean.class);
                if (attentionZxBean.returnValue != null) {
                    zxAdapter.setData(attentionZxBean.returnValue);
                    if (attentionZxBean.returnValue.size() == 0) {
                        linearEmpty.setVisibility(View.VISIBLE);
                    } else {
                        linearEmpty.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }


    private void initClick() {
        tvZx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tab already on screen returns here, so nothing is refetched and edit
                // state is kept.
                if (index == 1) {
                    return;
                }
                // The index adapter's selection is cleared and the cancel button greyed before the
                // news adapter is attached. resetEditMode then returns both adapters to mode 1,
                // and getZxData loads fresh rows.
                tvSelectAll.setText("全选");
                zsAdapter.selectAll(false);
                tvCancel.setBackgroundColor(Color.parseColor("#999999"));
                index = 1;
                linearZs1.setVisibility(View.GONE);
                linearZs2.setVisibility(View.GONE);
                rvAttention.setAdapter(zxAdapter);
                resetEditMode();
                getZxData();

                // resetTabSate un-highlights both tabs, so only this one gets white text, the blue
                // background and the bottom bar drawable.
                resetTabSate();
                tvZx.setTextColor(Color.WHITE);
                tvZx.setBackgroundColor(Color.parseColor("#8FB4F9"));
                @SuppressLint("UseCompatLoadingForDrawables") Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.bottom_across_white_bg, null);
                tvZx.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
            }
        });
        tvZs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (index == 2) {
                    return;
                }
                tvSelectAll.setText("全选");
                zxAdapter.selectAll(false);
                tvCancel.setBackgroundColor(Color.parseColor("#999999"));
                index = 2;
                linearZs1.setVisibility(View.VISIBLE);
                linearZs2.setVisibility(View.VISIBLE);
                rvAttention.setAdapter(zsAdapter);

                // Entering the index tab always starts on the first sub-tab: its icon and text are
                // highlighted and zsIndex is set to 1, so getZsData requests appid 3001.
                resetZsTab();
                ivJg.setImageResource(R.mipmap.zs_jg_select);
                tvJg.setTextColor(Color.parseColor("#3976F6"));
                tvZsTabName.setText("价格指数");
                zsIndex = 1;

                resetEditMode();
                getZsData(zsIndex);

                resetTabSate();
                tvZs.setTextColor(Color.WHITE);
                tvZs.setBackgroundColor(Color.parseColor("#8FB4F9"));
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.bottom_across_white_bg, null);
                tvZs.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
            }
        });
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between mode 1 and 2, and the edit bar and button label follow. Only the
                // adapter on screen gets the new mode; this stays consistent because each tab
                // switch puts both adapters back to mode 1.
                if (mode == 1) {
                    constraintLayout.setVisibility(View.VISIBLE);
                    mode = 2;
                    tvEdit.setText("完成");
                } else {
                    constraintLayout.setVisibility(View.GONE);
                    mode = 1;
                    tvEdit.setText("管理");
                }
                if (index == 1) {
                    zxAdapter.changeMode(mode);
                } else {
                    zsAdapter.changeMode(mode);
                }
            }
        });
        tvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // only the list of the current tab matters
                if (index == 1 ? zxAdapter.data.size() == 0 : zsAdapter.data.size() == 0) {
                    return;
                }
                // The label is chosen from the state before toggling. If not all are selected, it
                // becomes the deselect-all text and every item is ticked; the next tap reverses
                // both.
                if (index == 1) {
                    if (zxAdapter.isSelectAll) {
                        tvSelectAll.setText("全选");
                    } else {
                        tvSelectAll.setText("取消全选");
                    }
                    zxAdapter.selectAll(!zxAdapter.isSelectAll);
                } else {
                    if (zsAdapter.isSelectAll) {
                        tvSelectAll.setText("全选");
                    } else {
                        tvSelectAll.setText("取消全选");
                    }
                    zsAdapter.selectAll(!zsAdapter.isSelectAll);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selected ids are joined with a trailing comma, e.g. ids 5 and 9 give "5,9,".
                // With nothing selected the string is empty and the handler returns without a
                // dialog. Otherwise cancelZX runs only from the dialog's positive button.
                if (index == 1) {
                    List<AttentionZxBean.ReturnValueDTO> selectData = zxAdapter.getSelectData();
                    StringBuilder builder = new StringBuilder();
                    for (AttentionZxBean.ReturnValueDTO returnValueDTO : selectData) {
                        builder.append(returnValueDTO.id).append(",");
                    }
                    if (TextUtils.isEmpty(builder.toString())) {
                        return;
                    }
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(MyAttentionActivity.this)
                            .setTitle("提示").setMessage("是否取消关注");
                    builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            cancelZX(builder.toString());
                        }
                    });
                    builder2.setNegativeButton("取消", null).show();
                } else {
                    // Same flow for indices, but the joined values are each row's customID and go
                    // to cancelZS.
                    List<AttentionZsBean.ReturnValueDTO.DataDTO> selectData = zsAdapter.getSelectData();
                    StringBuilder builder = new StringBuilder();
                    for (AttentionZsBean.ReturnValueDTO.DataDTO returnValueDTO : selectData) {
                        builder.append(returnValueDTO.customID).append(",");
                    }
                    if (TextUtils.isEmpty(builder.toString())) {
                        return;
                    }
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(MyAttentionActivity.this)
                            .setTitle("提示").setMessage("是否取消关注");
                    builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            cancelZS(builder.toString());
                        }
                    });
                    builder2.setNegativeButton("取消", null).show();
                }
            }
        });

        // Each sub-tab click clears all four highlights, highlights its own icon and text, stores
        // its number in zsIndex, shows its name and refetches. It does not leave edit mode.
        linearJg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetZsTab();
                ivJg.setImageResource(R.mipmap.zs_jg_select);
                tvJg.setTextColor(Color.parseColor("#3976F6"));
                zsIndex = 1;
                tvZsTabName.setText("价格指数");

               getZsData(zsIndex);
            }
        });

        // Second sub-tab: zsIndex 2, so getZsData requests appid 3002.
        linearXy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetZsTab();
                ivXy.setImageResource(R.mipmap.zs_xy_select);
                tvXy.setTextColor(Color.parseColor("#3976F6"));
                zsIndex = 2;
                tvZsTabName.setText("效益价差");

               getZsData(zsIndex);
            }
        });

        // Third sub-tab: zsIndex 3, so getZsData requests appid 3003.
        linearKc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetZsTab();
                ivKc.setImageResource(R.mipmap.zs_kc_select);
                tvKc.setTextColor(Color.parseColor("#3976F6"));
                zsIndex = 3;
                tvZsTabName.setText("产品库存");

               getZsData(zsIndex);
            }
        });

        // Fourth sub-tab: zsIndex 4, so getZsData requests appid 3004.
        linearFh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                resetZsTab();
                ivFh.setImageResource(R.mipmap.zs_fh_select);
                tvFh.setTextColor(Color.parseColor("#3976F6"));
                zsIndex = 4;
                tvZsTabName.setText("开机负荷");

               getZsData(zsIndex);
            }
        });

    }

    /**
     * Puts both adapters back to mode 1 with nothing selected, hides the edit bar and restores the
     * manage label. The mode field is reset too, because the manage button reads it to decide its
     * next toggle; without that, one tap after a switch would close an edit bar that is already
     * hidden.
     */
    private void resetEditMode() {
        mode = 1;
        zsAdapter.changeMode(mode);
        zsAdapter.selectAll(false);

        zxAdapter.changeMode(mode);
        zxAdapter.selectAll(false);

        constraintLayout.setVisibility(View.GONE);
        tvEdit.setText("管理");
    }

    /**
     * Posts the comma-joined customIDs. On success it shows a toast and reloads the current
     * sub-tab, leaving edit mode as it was. Only onSuccess acts; onFinished is empty.
     */
    private void cancelZS(String id) {
        RequestParams params = new RequestParams(URLs.Users.CANCEL_ATTENTION_ZS);
        params.addHeader("Authorization", "Bearer " + AppContext.GetToken());
        params.addQueryStringParameter("imsi", ApiClient.getImsi());
        params.addQueryStringParameter("customIDs", id);
        ApiClient.HttpPost(params, new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtils.showShort("取消关注成功");
                getZsData(zsIndex);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Posts the comma-joined tag ids as subscribeTagIds, then reloads with getZxData. Because
     * setData reapplies isSelectAll, if select-all was on, the remaining tags arrive already
     * ticked.
     */
    private void cancelZX(String id) {
        RequestParams params = new RequestParams(URLs.Users.CANCEL_ATTENTION_ZX);
        params.addHeader("Authorization", "Bearer " + AppContext.GetToken());
        params.addQueryStringParameter("imsi", ApiClient.getImsi());
        params.addQueryStringParameter("subscribeTagIds", id);
        ApiClient.HttpPost(params, new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtils.showShort("取消关注成功");
                getZxData();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Sets all four sub-tab labels black and all icons to their normal images; callers then
     * highlight one.
     */
    private void resetZsTab(){
        tvJg.setTextColor(Color.BLACK);
        tvXy.setTextColor(Color.BLACK);
        tvKc.setTextColor(Color.BLACK);
        tvFh.setTextColor(Color.BLACK);

        ivJg.setImageResource(R.mipmap.zs_jg_nomal);
        ivXy.setImageResource(R.mipmap.zs_xy_nomal);
        ivKc.setImageResource(R.mipmap.zs_kc_nomal);
        ivFh.setImageResource(R.mipmap.zs_fh_nomal);
    }

    /**
     * setCompoundDrawables with nulls removes the bottom bar drawable from both tabs; the click
     * handler then adds it back to the chosen tab with intrinsic bounds.
     */
    private void resetTabSate() {
        tvZx.setTextColor(Color.parseColor("#3875F6"));
        tvZx.setBackgroundColor(Color.WHITE);
        tvZx.setCompoundDrawables(null, null, null, null);

        tvZs.setTextColor(Color.parseColor("#3875F6"));
        tvZs.setBackgroundColor(Color.WHITE);
        tvZs.setCompoundDrawables(null, null, null, null);
    }



    /**
     * The parameter shadows the field index, so here index is the sub-tab number 1–4, not the top
     * tab. It maps to appid 3001–3004; any other value leaves appid as last set.
     */
    private void getZsData(int index) {
        switch (index) {
            case 1:
                appid = 3001;
                break;
            case 2:
                appid = 3002;
                break;
            case 3:
                appid = 3003;
                break;
            case 4:
                appid = 3004;
                break;
    }
        // The request carries the token, imsi, appid and an empty timer parameter.
        RequestParams params = new RequestParams(URLs.Users.ATTENTION_ZS_URL);
        params.addHeader("Authorization", "Bearer " + AppContext.GetToken());
        params.addQueryStringParameter("imsi", ApiClient.getImsi());
        params.addQueryStringParameter("appid", appid);
        params.addQueryStringParameter("timer", "");

        linearEmpty.setVisibility(View.GONE);
        ApiClient.HttpGet(params, new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                AttentionZsBean attentionZsBean = JSON.parseObject(result, AttentionZsBean.class);
                if (attentionZsBean.returnValue != null) {
                    // Passes the sub-tab number (the parameter, not the top-tab field) along with
                    // the list. The empty view follows the same rule as in getZxData.
                    zsAdapter.setData(attentionZsBean.returnValue,index);
                    if (attentionZsBean.returnValue.size() == 0) {
                        linearEmpty.setVisibility(View.VISIBLE);
                    } else {
                        linearEmpty.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * The back listener is set again on each start; it only finishes the activity.
     */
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

    /**
     * Lists followed tags, with a checkbox shown only in mode 2. Its mode and isSelectAll are its
     * own copies, set only through changeMode and selectAll.
     */
    private class AttentionZxAdapter extends RecyclerView.Adapter<AttentionZxAdapter.ZxViewHolder> {

        //是否选中
        public boolean isSelectAll = false;

        private List<AttentionZxBean.ReturnValueDTO> data;

        private int mode = 1;

        public AttentionZxAdapter() {
            data = new ArrayList<>();
        }

        @Override
        public ZxViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(MyAttentionActivity.this).inflate(R.layout.attention_zx_item_layout, viewGroup, false);
            return new ZxViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ZxViewHolder holder, int i) {
            // A null item returns early, so the reused row keeps whatever it showed before.
            final AttentionZxBean.ReturnValueDTO bean = data.get(i);
            if (bean == null) {
                return;
            }
            holder.tvTitle.setText(bean.tag);

            // The box shows the item's own flag, which selectAll and the user's ticks set. The
            // listener of the row's earlier item is removed first, so it cannot take this state.
            holder.radioButton.setOnCheckedChangeListener(null);
            if (mode == 2) {
                holder.radioButton.setVisibility(View.VISIBLE);
                holder.radioButton.setChecked(bean.isSelect);
            } else {
                holder.radioButton.setVisibility(View.GONE);
            }

            // Ticking or unticking stores the state on the item, then recolours the cancel button
            // from the whole list.
            holder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isSelect) {
                    bean.isSelect = isSelect;
                    // anySelect becomes true as soon as any item is selected. The cancel button
                    // is then red, otherwise grey (#999999).
                    boolean anySelect = false;
                    for (AttentionZxBean.ReturnValueDTO returnValueDTO : data) {
                        if (returnValueDTO.isSelect) {
                            anySelect = true;
                            break;
                        }
                    }
                    if (anySelect) {
                        tvCancel.setBackgroundColor(Color.RED);
                    } else {
                        tvCancel.setBackgroundColor(Color.parseColor("#999999"));
                    }
                }
            });

            // Tapping the row opens AttentionZxListActivity with the tag's id and tag, in either
            // mode.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyAttentionActivity.this, AttentionZxListActivity.class);
                    intent.putExtra("attention_zx_id", bean.id);
                    intent.putExtra("attention_zx_title", bean.tag);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * The full rebind happens inside selectAll. For example, with select-all on, a reload of
         * three tags marks all three selected.
         */
        @SuppressLint("NotifyDataSetChanged")
        public void setData(List<AttentionZxBean.ReturnValueDTO> data) {
            // The list is kept by reference, not copied. Its items take the select-all state.
            this.data = data;
            selectAll(isSelectAll);
        }

        /**
         * Sets the flag, writes it to every non-null item, then rebinds all rows so visible boxes
         * match. Setting the boxes fires no change listener, because onBindViewHolder detaches it
         * first.
         */
        @SuppressLint("NotifyDataSetChanged")
        public void selectAll(boolean selectAll) {
            this.isSelectAll = selectAll;
            for (AttentionZxBean.ReturnValueDTO bean : data) {
                if (bean != null) bean.isSelect = selectAll;
            }
            notifyDataSetChanged();
        }

        /**
         * Rebinds every row so the checkboxes appear or hide for the new mode.
         */
        @SuppressLint("NotifyDataSetChanged")
        public void changeMode(int mode) {
            this.mode = mode;
            notifyDataSetChanged();
        }

        /**
         * Returns a new list of the ticked items in list order. An empty result makes the cancel
         * handler return without a dialog.
         */
        public List<AttentionZxBean.ReturnValueDTO> getSelectData() {
            List<AttentionZxBean.ReturnValueDTO> returnValueDTOS = new ArrayList<>();
            for (AttentionZxBean.ReturnValueDTO returnValueDTO : data) {
                if (returnValueDTO.isSelect) {
                    returnValueDTOS.add(returnValueDTO);
                }
            }
            return returnValueDTOS;
        }

        /**
         * Holds the title view and the MyRadioButton used as the row's checkbox.
         */
        class ZxViewHolder extends RecyclerView.ViewHolder {

            TextView tvTitle;
            MyRadioButton radioButton;

            public ZxViewHolder(@NonNull View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tv_zx_title);
                radioButton = itemView.findViewById(R.id.radioButton);
            }
        }
    }
}
