/*
 * Lists product categories as bordered chips and marks in blue those the signed-in user has rights
 * to. setData picks one permission list from the stored login result by screen index: 1 uses
 * news_kx, 2 news_sd, 3 news30 and 4 hqlist. For indexes 1 and 2, a chip matches when its prodId
 * equals a ProdId in any class's Child list. For indexes 3 and 4, it matches a class's own ProdId
 * instead. With isShowSubItem false, setData reads no user info and every chip stays gray.
 */
package cn.com.sylenor.rtx.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.models.LoginResult;
import cn.com.sylenor.rtx.models.ProductCalalogResult2;
import cn.com.sylenor.rtx.server.AppContext;

import java.util.ArrayList;
import java.util.List;

public class ClassificationAdapter extends RecyclerView.Adapter<ClassificationAdapter.ClassificationViewHolder> {
    private Context mContext;
    private List<ProductCalalogResult2.ReturnValueDTO.ChildDTO> data = new ArrayList<>();

    private List<LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO> dataSub = new ArrayList<>();
    /**
     * Only values 1 to 4 lead to any highlight. Any other value leaves every chip gray.
     */
    private int index = 1;  //当前是哪一个界面促发的，默认是快讯
    private boolean isShowSubItem = true;  //是否有小条目（现期交易，30分钟等）

    public ClassificationAdapter(Context context, boolean isShowSubItem) {
        mContext = context;
        this.isShowSubItem = isShowSubItem;
    }

    @NonNull
    @Override
    public ClassificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.classitem_layout, parent, false);
        return new ClassificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ClassificationViewHolder holder, int position) {
        ProductCalalogResult2.ReturnValueDTO.ChildDTO item = data.get(position);
        holder.tvClassName.setText(item.prodName);
        // The tvZhou label is hidden for every chip.
        holder.tvZhou.setVisibility(View.GONE);

        //把颜色和样式还原到初始状态，防止复用出现问题
        holder.tvClassName.setTextColor(Color.parseColor("#000000"));
        holder.rlBg.setBackgroundResource(R.drawable.stroke_gray_bg);


        // Without sub-items, the chip keeps the gray style set just above.
        if (!isShowSubItem)
            return;

        // For example, prodId 12 with a class whose Child holds ProdIds 7 and 12 turns blue. The
        // break leaves only the inner loop, so a match in a later class just sets the same style
        // again.
        if (index == 1 || index == 2) { //按子条目匹配
            if (dataSub != null && dataSub.size() > 0) {
                for (LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO subItemParent : dataSub) {
                    // Each class's Child list must be non-null here.
                    for (LoginResult.ReturnValueBean.PowerInfoBean.ChildDTO subItem : subItemParent.Child) {
                        if (item.prodId == subItem.ProdId) {
                            //show
                            holder.tvClassName.setTextColor(Color.parseColor("#437EF7"));
                            holder.rlBg.setBackgroundResource(R.drawable.stroke_bule_bg);
                            break;
                        }
                    }
                }
            }
        }


        // Compares against each class's ProdId directly and ignores its children.
        if (index == 3 || index == 4) { //按分类本身匹配
            if (dataSub != null && dataSub.size() > 0) {


                for (LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO subItem : dataSub) {
                    if (item.prodId == subItem.ProdId) {
                        //show
                        holder.tvClassName.setTextColor(Color.parseColor("#437EF7"));
                        holder.rlBg.setBackgroundResource(R.drawable.stroke_bule_bg);
                        break;
                    }
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The index is stored for binding and also chooses the permission list. Both take effect
     * through the full refresh at the end.
     */
    public void setData(List<ProductCalalogResult2.ReturnValueDTO.ChildDTO> data, int index) {
        this.data = data;
        this.index = index;
        if (isShowSubItem) {
            // When isShowSubItem is true, the login result must hold ReturnValue and PowerInfo,
            // because the switch reads both without checks.
            LoginResult loginResult = (new AppContext()).GetUserInfo();
            switch (index) {
                case 1:  //快讯
                    dataSub = loginResult.ReturnValue.PowerInfo.news_kx;
                    break;
                case 2:
                    dataSub = loginResult.ReturnValue.PowerInfo.news_sd;
                    break;
                case 3:  //30分快讯
                    dataSub = loginResult.ReturnValue.PowerInfo.news30;
                    break;
                case 4:
                    dataSub = loginResult.ReturnValue.PowerInfo.hqlist;
                    // An index outside 1 to 4 matches no case and leaves dataSub as it was.
                    break;
            }

        }

        notifyDataSetChanged();
    }

    class ClassificationViewHolder extends RecyclerView.ViewHolder {
        TextView tvClassName;
        TextView tvZhou;
        RelativeLayout rlBg;
        public ClassificationViewHolder(@NonNull View itemView) {
            super(itemView);

            tvClassName = itemView.findViewById(R.id.tv_class_name);
            tvZhou = itemView.findViewById(R.id.tv_zhou);
            rlBg = itemView.findViewById(R.id.rl_class_bg);
        }
    }
}
