/*
 * Binds NewsItem rows into a ListView, building each row's text as one HTML string: ShowTime
 * colored by whether it contains a dash, an optional bracketed subtitle, then the abstract with
 * case-insensitive matches of the search keyword wrapped in bold blue. A map keyed by position
 * makes the scale animation run once per position until ChangeCatalog replaces it. Tapping a row
 * hands detail items (IsDtl > 0) to the OnFlashClickListener and otherwise flips the item's
 * collapsed flag between 20 and 5 visible lines. The share and favorite buttons read their item
 * back from the view tag set during the bind.
 */
package cn.com.sylenor.rtx.adapters;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.ApiByNews;
import cn.com.sylenor.rtx.dialog.SharePosterDialog;
import cn.com.sylenor.rtx.models.NewsItem;
import cn.com.sylenor.rtx.uikit.UIUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsListExpandAdapter extends BaseAdapter
{
    private final Activity mContext;
    private final List<NewsItem> listItems;
    private final LayoutInflater listContainer;      //视图容器
    /**
     * An empty string means no highlighting. SetKeyWorlds only stores the value and getView reads
     * it, so rows already on screen change only after they are bound again, for example after
     * notifyDataSetChanged.
     */
    private String keyWorld = "";
    /**
     * When false, getView skips the entrance animation and does not mark the position in isFirst,
     * so that position would still animate if this is switched back on.
     */
    private boolean openAmin = true;

    /**
     * A missing key or true means the position has not animated yet, and startAnim stores false.
     * Keys are list positions, not items, so a different item that later lands at a position
     * already marked does not animate.
     */
    private Map<Integer, Boolean> isFirst;
    private OnFlashClickListener listener;

    public NewsListExpandAdapter(Activity context, List<NewsItem> listItems) {
        mContext = context;
        this.listItems = listItems;
        listContainer = LayoutInflater.from(context);   //创建视图容器并设置上下文
        isFirst = new HashMap<>();
    }

    public void setOpenAmin(boolean openAmin) {
        this.openAmin = openAmin;
    }

    public void setListener(OnFlashClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount()
    {
        return listItems.size();
    }

    @Override
    public Object getItem(int arg0)
    {
        return null;
    }

    @Override
    public long getItemId(int arg0)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder listItemView;
        // ListView hands back recycled rows, so the holder is stored as the tag to avoid repeated
        // findViewById calls. Every visibility, text and checked state below is set on each bind,
        // because a recycled view still shows the previous item's values.
        if (convertView == null) {

            listItemView = new ViewHolder();
            convertView = listContainer.inflate(
                    R.layout.news_list_item_kx_expand2, null);
            listItemView.llayItem = (LinearLayout) convertView
                    .findViewById(R.id.llay_item);
            listItemView.mTvTitle = (TextView) convertView
                    .findViewById(R.id.tv_title);
            listItemView.iv_share =  (ImageView)  convertView
                .findViewById(R.id.iv_share);
            listItemView.btn_favor =  (CheckBox)  convertView
                .findViewById(R.id.btn_favor);
            listItemView.layout_item_footer=   (LinearLayout) convertView.findViewById(R.id.layout_item_footer);

            listItemView.linearContainer = (LinearLayout) convertView.findViewById(R.id.linear_container);

            listItemView.ivPic = (ImageView) convertView.findViewById(R.id.iv_picture);

            convertView.setTag(listItemView);
        } else {
            listItemView = (ViewHolder) convertView.getTag();
        }
        final NewsItem Item =  listItems.get(position);
        String str_date = "";
        // ShowTime must be non-null. Any value containing '-' is drawn gray and any other value
        // red, followed by two non-breaking spaces.
        String str_color = Item.ShowTime.contains("-") ? "gray":"#FF0000";
        str_date = "<font color='"+str_color+"'>"+Item.ShowTime+"</font>&nbsp;&nbsp;";


        // An empty Pre_UrlOut hides the picture so a recycled row cannot keep showing the previous
        // item's image. Otherwise Glide shows the placeholder while loading and the error drawable
        // if the load fails.
        if(!TextUtils.isEmpty(Item.Pre_UrlOut)){
            listItemView.ivPic.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(Item.Pre_UrlOut).placeholder(R.mipmap.icon_holder).error(R.drawable.load_error).into(listItemView.ivPic);
        }else listItemView.ivPic.setVisibility(View.GONE);

        if (Item.IsDtl > 0) {
            listItemView.layout_item_footer.setVisibility(View.VISIBLE);
        } else {
            listItemView.layout_item_footer.setVisibility(View.VISIBLE);
        }


        //设置关键词高亮
        String abstractText = Item.Abstract;
        // Example: keyWorld "oil" on "Oil and oil" gives "<font color='#1A72B9'><b>Oil</b></font>
        // and <font color='#1A72B9'><b>oil</b></font>". The original casing is kept because
        // m.group() reinserts the matched text.
        if (!keyWorld.equals("")) {
            StringBuffer sb = new StringBuffer();
            // keyWorld is matched literally; (?i) makes matching ignore case. quoteReplacement
            // keeps any '$' or '\' in the matched text from being read as a group reference.
            Pattern p = Pattern.compile("(?i)" + Pattern.quote(keyWorld));
            Matcher m = p.matcher(Item.Abstract);
            while (m.find()) {
                m.appendReplacement(sb, Matcher.quoteReplacement("<font color='#1A72B9'><b>"
                        + m.group() + "</b></font>"));
            }
            m.appendTail(sb);
            // The highlighted markup is kept for this bind only; the item keeps its plain text.
            abstractText = sb.toString();
        }


        String abs = "";
        String tmpHtml = "";
        // The subtitle counts only if it still has characters after all whitespace is removed. So
        // "  " is dropped, while "Market" becomes a blue 【Market】 followed by three spaces after
        // the date.
        if (!ObjectUtils.isEmpty(Item.SubTitle)&&  !Item.SubTitle.replaceAll("\\s*", "").equals("") )
        {
            tmpHtml = String.format("<font color='#007aff'>【%s】</font>"+"   ", Item.SubTitle);
            abs = str_date+tmpHtml;
        }
        else{
             abs = str_date;
        }

        // Only the title's prefix is checked, and the title itself is not shown. A title starting
        // with "<font" wraps the abstract in dark red, and the final text is date, then optional
        // subtitle, then abstract.
        if (Item.Title.startsWith("<font")) {
            tmpHtml= String.format("<font color='#C0504D'>%s</font>", abstractText);
            tmpHtml = abs+tmpHtml;
        } else {
            tmpHtml = abs + abstractText;
        }

        listItemView.mTvTitle.setTag(Item);
        // The line limit is restored from the item on every bind, so an expanded or collapsed
        // state survives recycling. isCollapsed() true gives 20 lines and false gives 5.
        listItemView.mTvTitle.setMaxLines(Item.isCollapsed() ? 20 : 5);
        listItemView.mTvTitle.setText(UIUtils.GetFromHtml(tmpHtml));

        //分享绑定数据
        listItemView.iv_share.setTag(Item);
        //收藏绑定数据
        listItemView.btn_favor.setTag(Item);
        // setChecked does not fire the OnClickListener, so restoring the favorite state on a
        // rebind never calls SetFav.
        listItemView.btn_favor.setChecked(Item.IsFav);

        // Animation runs only when openAmin is on and the position is unmarked or still true in
        // isFirst.
        if (openAmin &&
                (isFirst.get(position) == null || isFirst.get(position))) {
            Animator animator;

            animator = AnimatorInflater.loadAnimator(mContext, R.animator.list_scale);
            animator.setTarget(convertView);
            startAnim(animator, position);
        }


        // The listeners are attached again on every bind so they capture this position's Item and
        // holder. In the toggle branch the line limit changes at once and the flag is stored on
        // the item for later binds. The detail branch requires setListener to have been called
        // first.
        listItemView.linearContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Item != null) {

                    if (Item.IsDtl > 0) {
                        listener.onItemClick(Item);
                    } else {
                        if (Item.isCollapsed()) {
                            listItemView.mTvTitle.setMaxLines(5);
                            Item.setCollapsed(false);
                        } else {
                            listItemView.mTvTitle.setMaxLines(20);
                            Item.setCollapsed(true);
                        }
                    }
                }
            }

        });

        listItemView.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewsItem item = (NewsItem) view.getTag();
                if (null != item) {
                    // One SharePosterDialog is created on the first share and reused for every
                    // later share from this adapter.
                    if(_shredDlg == null){
                        _shredDlg = new SharePosterDialog(mContext);

                    }
                    _shredDlg.ShowShare(item);

                }
            }
        });
        listItemView.btn_favor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewsItem obj = (NewsItem) view.getTag();
                if (null != obj) {
                    CheckBox ckb = (CheckBox) view;
                    // The CheckBox has already toggled when onClick runs, so isChecked() is the
                    // new state: checked sends 1 and unchecked sends 2. IsFav is updated locally
                    // without waiting on the call, so a rebind shows the user's choice.
                    int opt = ckb.isChecked() ? 1 : 2;//收藏  取消收藏
                    obj.IsFav = ckb.isChecked();
                    ApiByNews.SetFav(obj.ID, obj.AppID, opt);
                }
            }
        });

        return convertView;
    }

    private SharePosterDialog _shredDlg;


    public void ChangeCatalog() {
        // Clears the caller's own list object, since the adapter holds that reference, and
        // replaces the animation map so every position of the next data set animates again.
        isFirst = new HashMap<Integer, Boolean>();
        listItems.clear();
        this.notifyDataSetChanged();
    }

    private void startAnim(Animator animator, int pos) {
        // Runs the animator for 500 ms with a linear interpolator and marks the position so later
        // binds of it skip the animation.
        animator.setDuration(500).start();
        animator.setInterpolator(mInterpolator);
        isFirst.put(pos, false);
    }

    private final Interpolator mInterpolator = new LinearInterpolator();

    public interface OnFlashClickListener {
        /**
         * Receives the tapped item; only items with IsDtl > 0 are delivered.
         */
        void onItemClick(NewsItem newsItem);
    }

    public void SetKeyWorlds(String keyWorld) {
        this.keyWorld = keyWorld;
    }

    public static class ViewHolder
    {
        LinearLayout llayItem;
        TextView mTvTitle;

        private ImageView iv_share;

        private CheckBox btn_favor;

        private LinearLayout layout_item_footer;

        private ImageView arrow;

        private LinearLayout linearContainer;
        private ImageView ivPic;
    }

}
