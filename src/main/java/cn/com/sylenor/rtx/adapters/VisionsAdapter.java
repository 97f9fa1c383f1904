/*
 * Shows a news feed with an optional banner header. When sliderData is non-empty, row 0 is a
 * banner and every news item moves down one row; otherwise every row is a news item. A news row
 * shows the HTML title, the abstract with case-insensitive keyword highlighting, the author, and a
 * time whose colour depends on whether it contains a colon. A click reports the item's ID and
 * homeTypeID to the listener. appendData, appendData2 and setKeyWorlds change state and then
 * redraw every row.
 */
package cn.com.sylenor.rtx.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.models.NewsItem;
import cn.com.sylenor.rtx.models.VisionNewsBean;

import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VisionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<NewsItem> data = new ArrayList<>();
    private OnVisionClickListener listener;

    /**
     * View type ids: 0 marks the banner row and 1 a news row, as returned by getItemViewType.
     */
    private int VisionBanner = 0;
    private int VisionItem = 1;

    /**
     * An empty keyword turns highlighting off; setKeyWorlds replaces it and triggers a redraw.
     */
    private String keyWorld = "";
    private List<VisionNewsBean.ReturnValueDTO.SliderDTO> sliderData = new ArrayList<>();

    public VisionsAdapter(Context context) {
        this.mContext = context;
    }

    public void setListener(OnVisionClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VisionBanner) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.banner_holder_view, parent, false);
            return new BannerViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.vision_item_layout, parent, false);
            return new VisionsViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerViewHolder) {
            BannerViewHolder slidersHolder = (BannerViewHolder) holder;
            // A new banner adapter is built from the current sliderData each time the banner row
            // is bound.
            VisionBannerAdapter adapter = new VisionBannerAdapter(sliderData, mContext);
            slidersHolder.banner.setAdapter(adapter);
        } else {
            NewsItem newsItem;
            // Asking for the view type of row 0 tells whether a banner takes that row, e.g. with
            // sliders row 1 shows data[0], without sliders row 1 shows data[1].
            if (getItemViewType(0) == VisionBanner) {
                newsItem = data.get(position - 1);
            } else {
                newsItem = data.get(position);
            }
            // A null entry is not bound, so its row keeps the views from the holder's previous
            // bind.
            if (newsItem == null) {
                return;
            }
            VisionsViewHolder newsHolder = (VisionsViewHolder) holder;

            newsHolder.tvTitle.setText(Html.fromHtml(newsItem.Title));
            newsHolder.tvTitle.setTextColor(Color.parseColor("#333333"));

            // escape regex metacharacters in the keyword
            String key = keyWorld;
            // The backslash is handled first, so backslashes added for the later characters are
            // not escaped again, e.g. "a.b" becomes "a\.b" and then matches a literal dot.
            String[] strs = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
            for (int i = 0; i < strs.length; i++) {
                String str = strs[i];
                if (key.contains(str))
                    key = key.replace(str, "\\" + str);
            }
            if (!key.equals("")) {
                // The (?i) flag matches case-insensitively, e.g. keyword "oil" also matches "Oil",
                // and matcher.group() keeps the abstract's own casing inside the highlight.
                Pattern pattern = Pattern.compile("(?i)"
                        + key);
                Matcher matcher = pattern.matcher(newsItem.Abstract);
                StringBuffer sb = new StringBuffer();
                while (matcher.find()) {
                    // quoteReplacement stops any $ or \ in the matched text from being read as a
                    // group reference by appendReplacement.
                    matcher.appendReplacement(sb, Matcher.quoteReplacement("<font color='#1A72B9'>" + "<b>" + matcher.group() + "</b>"
                            + "</font>"));
                }
                // appendTail copies the text after the last match. With no match the whole
                // abstract comes through unchanged but is still parsed as HTML.
                matcher.appendTail(sb);
                // The highlighted HTML is shown only; the item keeps its plain abstract.
                newsHolder.tvContent.setText(Html.fromHtml(sb.toString()));
            } else {
                newsHolder.tvContent.setText(newsItem.Abstract);
            }

            newsHolder.tvName.setText(newsItem.Auth);

            // A ShowTime that contains a colon gets one colour and every other value gets grey.
            // ShowTime must be non-null here.
            if (newsItem.ShowTime.contains(":")) {
                newsHolder.tvTime.setTextColor(Color.parseColor("#9E3B3A"));
            } else {
                newsHolder.tvTime.setTextColor(Color.parseColor("#808080"));
            }
            newsHolder.tvTime.setText(newsItem.ShowTime);

            newsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Greys the title as read on this view only. Nothing is stored in newsItem,
                    // so a rebind shows the unread colour again.
                    newsHolder.tvTitle.setTextColor(Color.parseColor("#737373"));
                    listener.onItemClicked(newsItem.ID, newsItem.homeTypeID);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Counts one extra row for the banner, e.g. 10 news items plus sliders give 11 rows.
        if (sliderData.size() > 0) {
            return data.size() + 1;
        } else {
            return data.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            if (sliderData.size() > 0) {
                return VisionBanner;
            } else {
                return VisionItem;
            }
        } else {
            return VisionItem;
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void appendData(List<NewsItem> dataset, boolean refresh, List<VisionNewsBean.ReturnValueDTO.SliderDTO> sliderData) {
        // A refresh adopts both lists the caller passed. Later non-refresh calls addAll into that
        // same news list, so it must be mutable. sliderData changes only on a refresh.
        if (refresh) {
            this.data = dataset;
            this.sliderData = sliderData;
        } else {
            this.data.addAll(dataset);
        }
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setKeyWorlds(String keyWorlds) {
        this.keyWorld = keyWorlds;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void appendData2(List<VisionNewsBean.ReturnValueDTO.SliderDTO> sliderData) {
        // Replacing only the slider list can add or remove the banner row, which moves every news
        // item by one position.
        this.sliderData = sliderData;
        notifyDataSetChanged();
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {

        Banner banner;
        LinearLayout linearLayout;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);

            banner = itemView.findViewById(R.id.banner);
            linearLayout = itemView.findViewById(R.id.linear_banner);
        }
    }

    class VisionsViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvName;
        TextView tvContent;
        TextView tvTime;

        public VisionsViewHolder(@NonNull View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_vision_title);
            tvName = itemView.findViewById(R.id.tv_vision_name);
            tvContent = itemView.findViewById(R.id.tv_vision_content);
            tvTime = itemView.findViewById(R.id.tv_vision_time);
        }
    }

    public interface OnVisionClickListener {
        void onItemClicked(int newsid, String homeTypeId);
    }
}
