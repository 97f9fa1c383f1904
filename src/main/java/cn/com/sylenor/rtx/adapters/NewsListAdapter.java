/*
 * A list adapter for news lists with optional keyword filtering. Items flagged in
 * `CacheMemoryStaticUtils` under their news ID have their title stripped of HTML and drawn gray.
 * The Filter copies the full list into `mOriginalValues` on first use and keeps items whose
 * `toString` contains the constraint, ignoring case. It then rewrites `listItems`, the caller's
 * own list, in place. A match also sets the keyword, so titles are highlighted through
 * `StringFormatUtil`.
 */
package cn.com.sylenor.rtx.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.models.NewsItem;
import cn.com.sylenor.rtx.uikit.StringFormatUtil;
import cn.com.sylenor.rtx.uikit.StringUtils;
import cn.com.sylenor.rtx.uikit.UIUtils;

import com.blankj.utilcode.util.CacheMemoryStaticUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends BaseAdapter {

    private final List<NewsItem> listItems;
    private final LayoutInflater listContainer;
    private final int itemViewResource;
    private final Context mContext;
    private final Object mLock = new Object();
    private StringFormatUtil mFormatUtil;
    private String keyWrold = "";
    private ArrayList<NewsItem> mOriginalValues;

    public NewsListAdapter(Context context, List<NewsItem> data, int resource) {
        this.mContext = context;
        this.listItems = data;
        listContainer = LayoutInflater.from(context);
        // Code 0 maps to `news_list_item` and code 2 to `fav_list_item`; any other value, such as
        // an `R.layout` id, is used as the layout itself.
        switch (resource) {
            case 0:
                itemViewResource = R.layout.news_list_item;
                break;
            case 2:
                itemViewResource = R.layout.fav_list_item;
                break;
            default:
                itemViewResource = resource;
        }
    }


    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView;
        if (convertView == null) {
            listItemView = new ListItemView();
            convertView = listContainer.inflate(itemViewResource, null);
            listItemView.title = (TextView) convertView.findViewById(R.id.tv_title);
            listItemView.time = (TextView) convertView.findViewById(R.id.tv_time);
            listItemView.author = (TextView) convertView.findViewById(R.id.tv_author);
            listItemView.remarks = (TextView) convertView.findViewById(R.id.tv_remarks);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        NewsItem item = listItems.get(position);
        listItemView.author.setText(item.Auth);
        listItemView.remarks.setText(item.Abstract);
        listItemView.time.setText(item.ShowTime);
        // A news ID missing from the cache counts as not flagged.
        if (CacheMemoryStaticUtils.get(item.GetNewsID(), false)) {
            // The stripped title is written back to the item, so later binds and the filter see
            // the plain text.
            item.Title = StringUtils.filterHtml(item.Title);
            listItemView.title.setText(item.Title);
            listItemView.title.setTextColor(Color.GRAY);
        } else {
            listItemView.title.setTextColor(Color.parseColor("#333333"));
        }

        // A non-empty keyword uses mFormatUtil, which SetKeyWrolds builds for it.
        if (keyWrold.equals("")) {
            listItemView.title.setText(UIUtils.GetFromHtml(item.Title));
        } else {
            listItemView.title.setText(mFormatUtil.fillColor(item.Title));
        }
        listItemView.title.setTag(item);
        return convertView;
    }

    /**
     * Nothing is refreshed here; the next `getView` calls use the new keyword and formatter.
     */
    public void SetKeyWrolds(String kws) {
        keyWrold = kws;
        mFormatUtil = new StringFormatUtil(mContext, keyWrold);
    }

    /**
     * Android runs `performFiltering` on a worker thread and `publishResults` on the UI thread;
     * `mLock` guards the copies of `mOriginalValues`.
     */
    Filter filter =  new Filter() {
        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The filtered items replace the shown ones in the caller's list; mOriginalValues
            // keeps them all. An empty result invalidates the list instead of notifying a change.
            listItems.clear();
            listItems.addAll((List<NewsItem>) results.values);
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The snapshot is taken only on the first filtering, and every later filter starts
            // from it rather than from the current `listItems`.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<NewsItem>(listItems);
                }
            }

            // An empty constraint restores the full snapshot and clears the keyword, so titles
            // render without highlighting.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<NewsItem> list;
                synchronized (mLock) {
                    list = new ArrayList<NewsItem>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
                keyWrold = "";
            } else {
                // Both sides are lowercased, so "Oil" matches an item whose text contains "oil".
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<NewsItem> values;
                synchronized (mLock) {
                    values = new ArrayList<NewsItem>(mOriginalValues);
                }

                final int count = values.size();
                final ArrayList<NewsItem> newValues = new ArrayList<NewsItem>();

                for (int i = 0; i < count; i++) {
                    final NewsItem value = values.get(i);
                    final String valueText = value.toString().toLowerCase();

                    // Match against the whole value
                    if (valueText.contains(prefixString)) {
                        newValues.add(value);
                        // The keyword is set again for each matching item, always to the same
                        // lowercased constraint.
                        SetKeyWrolds(prefixString);
                    }

                }
                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }
    };

    /**
     * Holds a row's views in the view tag so that recycled rows skip `findViewById`.
     */
    public static class ListItemView {
        public TextView title;//标题
        public TextView remarks;//简介
        public TextView time;//时间
        public TextView author;//提供者
    }

}
