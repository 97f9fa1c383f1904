/*
 * Lists feed or search results in dynamic_item_layout rows and highlights each case-insensitive
 * occurrence of the keyword from setKeyWords in every title. onBindViewHolder escapes regex
 * metacharacters in the keyword and wraps each match in a blue bold font tag. It then renders the
 * title with Html.fromHtml, and an empty keyword leaves the title as it is. setData appends, or
 * with isReset replaces, and clearData empties the list; each of these redraws the whole list. A
 * tap greys the title and opens the detail page, passing the bean's own entry value.
 */
package cn.com.sylenor.rtx.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.models.HomeMoreListBean;
import cn.com.sylenor.rtx.models.NewsItem;
import cn.com.sylenor.rtx.uikit.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeMoreAdapter2 extends RecyclerView.Adapter<HomeMoreAdapter2.HomeDynamicViewHolder> {
    private Context mContext;


    private List<HomeMoreListBean.ReturnValueDTO.ItemsDTO> data = new ArrayList<>();

    /**
     * Keyword to highlight; empty means no highlighting. Changing it does not redraw anything, so
     * rows pick it up only when they are next bound, for example after setData.
     */
    private String keys = "";


    public HomeMoreAdapter2(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public HomeDynamicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dynamic_item_layout, parent, false);
        return new HomeDynamicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeDynamicViewHolder holder, int position) {
        HomeMoreListBean.ReturnValueDTO.ItemsDTO bean = data.get(position);
        if (bean == null) {
            return;
        }
        holder.tvTime.setText(bean.showTime);
        // Same rule as the other adapters: a value with a colon, such as 10:30, is red (#9E3B3A),
        // and anything else is grey (#808080).
        if (bean.showTime.contains(":")) {
            holder.tvTime.setTextColor(Color.parseColor("#9E3B3A"));
        } else {
            holder.tvTime.setTextColor(Color.parseColor("#808080"));
        }

        // 转义关键字中的正则特殊字符（只转义局部副本，避免每次绑定重复转义）
        String escapedKeys = keys;
        // The backslash comes first, so the backslashes added for later characters are not escaped
        // again. The key a.b becomes a\.b. Escaping . first and \ second would give a\\.b, which
        // looks for a literal backslash instead.
        String[] operatorStr = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
        for (int i = 0; i < operatorStr.length; i++) {
            String mOprator = operatorStr[i];
            if (escapedKeys.contains(mOprator)) {
                escapedKeys = escapedKeys.replace(mOprator, "\\" + mOprator);
            }
        }


        String title = bean.title;
        if (!escapedKeys.equals("")) {
            StringBuffer stringBuffer = new StringBuffer();
            String TextStr = bean.title;
            // (?i) makes matching ignore case, so the key apple also matches Apple in the title.
            String regEx_script = "(?i)" + escapedKeys; // 定义keys的正则表达式
            Pattern p_script = Pattern.compile(regEx_script);
            Matcher m_script = p_script.matcher(TextStr);
            // group() keeps the title's own spelling of each match. quoteReplacement stops a $ or
            // \ inside the match from being read by appendReplacement as a group reference.
            // Example: key a.b on title A.B news gives <font color='#1A72B9'><b>A.B</b></font>
            // news.
            while (m_script.find()) { //循环找到判断的内容
                // 添加已经过替换的内容
                m_script.appendReplacement(stringBuffer, Matcher.quoteReplacement("<font color='#1A72B9'>" + "<b>" + m_script.group() + "</b>" + "</font>"));
            }
            m_script.appendTail(stringBuffer); // 添加未过滤的部分
            title = stringBuffer.toString();
        }
        holder.tvTitle.setText(Html.fromHtml(title));
        // A recycled row may carry the grey of an item tapped before.
        holder.tvTitle.setTextColor(Color.parseColor("#333333"));

        if (bean.isLock) {
            holder.ivLock.setImageResource(R.mipmap.icon_lock);
        } else {
            holder.ivLock.setImageResource(R.mipmap.icon_unlock);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.tvTitle.setTextColor(Color.parseColor("#737373"));
                NewsItem item = new NewsItem();
                item.ID = bean.id;
                // Unlike the other adapters, entry comes from the bean rather than being fixed at
                // "1".
                item.entry = String.valueOf(bean.entry);
                item.homeTypeID = String.valueOf(bean.homeTypeID);

                UIUtils.News.showNewsDetail(mContext, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class HomeDynamicViewHolder extends RecyclerView.ViewHolder {

        TextView tvTime;
        TextView tvTitle;
        ImageView ivLock;

        public HomeDynamicViewHolder(@NonNull View itemView) {
            super(itemView);
            ivLock = itemView.findViewById(R.id.iv_is_lock);
            tvTime = itemView.findViewById(R.id.tv_dynamic_time);
            tvTitle = itemView.findViewById(R.id.tv_dynamic_title);
        }
    }

    public void setData(List<HomeMoreListBean.ReturnValueDTO.ItemsDTO> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * With isReset true the adapter keeps the caller's list object itself, so later appends and
     * clearData change that same list. With false it appends, like the one-argument overload.
     */
    public void setData(List<HomeMoreListBean.ReturnValueDTO.ItemsDTO> data, boolean isReset) {
        if (isReset) {
            this.data = data;
        } else {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setKeyWords(String itemsKey) {
        this.keys = itemsKey;
    }

    /**
     * 清除记录
     */
    public void clearData() {
        this.data.clear();
        notifyDataSetChanged();
    }

}
