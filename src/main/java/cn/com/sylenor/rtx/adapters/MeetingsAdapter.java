/*
 * Lists meetings with a title, a start - end date range, an address and a picture loaded by Glide,
 * which shows icon_holder until the picture arrives. Tapping a meeting with a non-empty webSite
 * opens WebViewActivity on that address under the extra key "web_url". Unlike MeetingIconAdapter,
 * setData appends to an owned list, so successive pages accumulate.
 */
package cn.com.sylenor.rtx.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.models.MeetingsBean;
import cn.com.sylenor.rtx.ui.WebViewActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MeetingsAdapter extends RecyclerView.Adapter<MeetingsAdapter.MeetingItemViewHolder> {

    Context mContext;
    /**
     * Owned list, changed only when setData appends to it.
     */
    private List<MeetingsBean.ReturnValueDTO.ItemsDTO> data = new ArrayList<>();


    public MeetingsAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MeetingItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.meeting_item_layout, parent, false);

        return new MeetingItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MeetingItemViewHolder holder, int position) {
        MeetingsBean.ReturnValueDTO.ItemsDTO bean = data.get(position);
        if (bean == null) {
            return;
        }
        holder.tvTitle.setText(bean.meeting_Name);
        // The two dates are joined with " - ". By Java string concatenation, a null date prints as
        // the text null.
        holder.tvTime.setText(bean.startDateStr+" - "+bean.endDateStr);
        holder.tvAddress.setText(bean.address);
        // The placeholder covers the picture while it loads, so a recycled row does not keep
        // showing the previous meeting's picture in the meantime.
        Glide.with(mContext).load(bean.imgUrl).placeholder(R.mipmap.icon_holder)
                .into(holder.ivPic);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty treats null and empty alike, so meetings without a website
                // ignore taps.
                if (!TextUtils.isEmpty(bean.webSite)) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("web_url", bean.webSite);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    class MeetingItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvAddress;
        ImageView ivPic;

        public MeetingItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle=itemView.findViewById(R.id.tv_title);
            tvTime=itemView.findViewById(R.id.tv_time);
            tvAddress=itemView.findViewById(R.id.tv_address);
            ivPic=itemView.findViewById(R.id.iv_pic);
        }
    }

    public void setData(List<MeetingsBean.ReturnValueDTO.ItemsDTO> data) {
        // Appends, so each call adds a page to the items already shown. addAll throws on a null
        // argument.
        this.data.addAll(data);
        notifyDataSetChanged();
    }
}
