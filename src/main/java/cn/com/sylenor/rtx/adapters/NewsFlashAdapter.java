/*
 * A RecyclerView adapter for news-flash items. Each row joins one HTML string from the time, an
 * optional bracketed subtitle and the abstract with keyword matches highlighted, then renders it
 * with `UIUtils.GetFromHtml`. `setData` replaces or extends the list, `setKeyWorld` sets the
 * highlight term for later binds, and `setFavItem` syncs favourite state by ID. Tapping a row
 * either passes a detail item to the listener or toggles its line limit, which is stored on the
 * item so it survives rebinding. The share button reuses one poster dialog, and the favourite box
 * updates the item and calls `ApiByNews.SetFav`.
 */
package cn.com.sylenor.rtx.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.ApiByNews;
import cn.com.sylenor.rtx.dialog.SharePosterDialog;
import cn.com.sylenor.rtx.models.NewsItem;
import cn.com.sylenor.rtx.uikit.UIUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsFlashAdapter extends RecyclerView.Adapter<NewsFlashAdapter.NewsFlashViewHolder> {
    Context mContext;
    private List<NewsItem> listItems = new ArrayList<>();
    private String keyWorld = "";
    private SharePosterDialog _shredDlg;


    public NewsFlashAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * No refresh is triggered, so the new term only shows on rows bound afterwards.
     */
    public void setKeyWorld(String keyWorld) {
        this.keyWorld = keyWorld;
    }

    /**
     * With `refreshDate` true the list is replaced; with false the new items are appended, so 20
     * shown plus 10 passed gives 30.
     */
    public void setData(List<NewsItem> listNewsItems, boolean refreshDate) {
        if (refreshDate) {
            listItems.clear();
        }
        listItems.addAll(listNewsItems);
        notifyDataSetChanged();
    }


    public void setListener(NewsListExpandAdapter.OnFlashClickListener listener) {
        this.listener = listener;
    }

    private NewsListExpandAdapter.OnFlashClickListener listener;
    private Map<Integer, Boolean> isFirst;

    @Override
    public NewsFlashAdapter.NewsFlashViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.news_list_item_kx_expand2, parent, false);
        return new NewsFlashViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NewsFlashAdapter.NewsFlashViewHolder holder, final int position) {
        final NewsItem Item = listItems.get(position);
        // A time containing "-" is drawn gray; any other time uses the red-brown colour.
        String strColor = Item.ShowTime.contains("-")?"gray":"#9E3B3A";
        String beforeTime = "<font color='"+strColor+"'>" + Item.ShowTime + "</font>&nbsp;&nbsp;";
        Log.d("lgh", "onBindViewHolder: ");
        if (!TextUtils.isEmpty(Item.Pre_UrlOut)) {
            holder.linearPicContainer.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(Item.Pre_UrlOut)
                    .placeholder(R.mipmap.icon_holder)//加载过程中显示的图片
                    .error(R.drawable.load_error)//加载失败时显示的图片
                    .into(holder.ivPic);
        } else {
            holder.linearPicContainer.setVisibility(View.GONE);

        }

        if (Item.IsDtl > 0) {
            holder.layout_item_footer.setVisibility(View.VISIBLE);
        } else {
            holder.layout_item_footer.setVisibility(View.VISIBLE);
        }


        //构建关键字正则表达式
        String keywordReg = keyWorld;
        // Regex metacharacters in the keyword are escaped so it matches literally, for example
        // "a.b" becomes "a\.b". The backslash comes first so that backslashes added for later
        // characters are not escaped again.
        String[] regStrry = new String[]{"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
        for (int i = 0; i < regStrry.length; i++) {
            if (keywordReg.contains(regStrry[i])) {
                keywordReg = keywordReg.replace(regStrry[i], "\\" + regStrry[i]);
            }
        }

        String abstractText = Item.Abstract;
        if (!keywordReg.equals("")) {
            // `(?i)` makes the match ignore case, and the matched text keeps its own case inside
            // the markup, so "gdp" wraps "GDP".
            Pattern dealKeyWd = Pattern.compile("(?i)" + keywordReg);
            Matcher matchKey = dealKeyWd.matcher(Item.Abstract);
            StringBuffer sbKey = new StringBuffer();
            boolean flagKey = matchKey.find();
            while (flagKey) {
                // `quoteReplacement` stops a `$` or `\` in the matched text from being read as a
                // group reference.
                matchKey.appendReplacement(sbKey, Matcher.quoteReplacement("<font color='#1A72B9'><b>" + matchKey.group() + "</b></font>"));
                flagKey = matchKey.find();
            }
            matchKey.appendTail(sbKey);
            // The highlighted markup is kept for this bind only; the item keeps its plain text.
            abstractText = sbKey.toString();
        }
        String title = "";
        // A subtitle made only of whitespace is skipped.
        if (!ObjectUtils.isEmpty(Item.SubTitle) && !Item.SubTitle.replaceAll("\\s*", "").equals("")) {
            title = "<font color='#007aff'>【" + Item.SubTitle + "】</font>   ";
            beforeTime += title;
        }
        // A title beginning with "<font" marks the item for a coloured abstract; the title text
        // itself is not shown in this row.
        if (Item.Title.startsWith("<font")) {
            beforeTime += String.format("<font color='%s'>%s</font>", "#C0504D", abstractText);
        } else {
            beforeTime += abstractText;
        }
        holder.mTvTitle.setTag(Item);
        // A collapsed flag of true allows 20 lines and false allows 5, matching the toggle in the
        // row's click handler.
        holder.mTvTitle.setMaxLines(Item.isCollapsed() ? 20 : 5);
        holder.mTvTitle.setText(UIUtils.GetFromHtml(beforeTime));
        // The share and favourite handlers read their item back from these tags.
        holder.iv_share.setTag(Item);
        holder.btn_favor.setTag(Item);
        holder.btn_favor.setChecked(Item.IsFav);


        holder.linearContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsItem _item = Item;
                // Items with `IsDtl` above 0 go to the listener; all others toggle between 5 and
                // 20 lines and flip the stored flag.
                if (_item != null && _item.IsDtl > 0) {
                    //显示网页
                    listener.onItemClick(_item);
                } else {
                    if (_item.isCollapsed()) {
                        holder.mTvTitle.setMaxLines(5);
                        _item.setCollapsed(false);
                    } else {

                        holder.mTvTitle.setMaxLines(20);
                        _item.setCollapsed(true);
                    }
                }

            }
        });
        holder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsItem _item = (NewsItem) v.getTag();
                if (_item != null) {
                    //分享新闻
                    if (mContext instanceof Activity) {
                        // One dialog is created lazily and reused for later shares; without an
                        // Activity context, sharing does nothing.
                        if (_shredDlg == null) {
                            _shredDlg = new SharePosterDialog((Activity) mContext);
                        }
                        _shredDlg.ShowShare(_item);
                    }
                }

            }
        });

        holder.btn_favor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsItem _item = (NewsItem) v.getTag();
                if (_item != null) {
                    // The CheckBox has already toggled when `onClick` runs, so `isChecked` is the
                    // new state; it sends 1 when checked and 2 when unchecked.
                    boolean isFav = ((CheckBox) v).isChecked();
                    //收藏
                    int infoID = _item.ID;
                    int appID = _item.AppID;
                    int userOp = isFav ? 1 : 2;
                    _item.IsFav = isFav;
                    ApiByNews.SetFav(infoID, appID, userOp);
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }


    /**
     * Only the first item with a matching ID is updated, and then every row is rebound.
     */
    public void setFavItem(int newId, boolean isFav) {
        for (NewsItem item : listItems) {
            if (item.ID == newId) {
                item.IsFav = isFav;
                break;
            }
        }
        notifyDataSetChanged();
    }


    class NewsFlashViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTitle;
        private ImageView arrow;
        private LinearLayout malay;
        private ImageView iv_share;
        private CheckBox btn_favor;
        private LinearLayout layout_item_footer;
        private LinearLayout linearContainer;
        private LinearLayout linearPicContainer;
        private ImageView ivPic;

        /**
         * Views are looked up once per holder and reused on each bind.
         */
        public NewsFlashViewHolder(View itemView) {
            super(itemView);
            malay = (LinearLayout) itemView.findViewById(R.id.llay_item);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            iv_share = (ImageView) itemView.findViewById(R.id.iv_share);
            btn_favor = (CheckBox) itemView.findViewById(R.id.btn_favor);
            layout_item_footer = (LinearLayout) itemView.findViewById(R.id.layout_item_footer);
            linearContainer = (LinearLayout) itemView.findViewById(R.id.linear_container);

            linearPicContainer = (LinearLayout) itemView.findViewById(R.id.linear_pic_container);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_picture);
        }


    }


}
