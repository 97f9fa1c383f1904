/*
 * Builds every row once, in the constructor, as two lists kept in step by add: the text in rows
 * and the kind in types, both read by position. ListView recycling is split by kind through
 * getViewTypeCount and getItemViewType. Because of that, getView styles a TextView only when it
 * creates one, and after that it only resets the text.
 */
package cn.com.sylenor.rtx.wxapi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of MMAlert's bottom menu: the title (when given, not clickable), the items, the exit entry
 * (when given) and the cancel entry last. A row's position minus the title row is the index the
 * menu reports.
 */
class AlertAdapter extends BaseAdapter {
    /**
     * These kinds double as view-type ids for the ListView, so they must stay within 0 to
     * getViewTypeCount() - 1.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_EXIT = 2;
    private static final int TYPE_CANCEL = 3;

    private final Context context;
    private final List<String> rows = new ArrayList<>();
    private final List<Integer> types = new ArrayList<>();

    /**
     * With title "T", items {"A","B"} and an exit, the rows are T, A, B, exit, cancel at positions
     * 0 to 4; with no title the first item is at 0.
     */
    public AlertAdapter(Context context, String title, String[] items, String exit, String cancel) {
        this.context = context;
        if (title != null && !title.equals("")) {
            add(title, TYPE_TITLE);
        }
        if (items != null) {
            for (String item : items) {
                add(item, TYPE_ITEM);
            }
        }
        if (exit != null && !exit.equals("")) {
            add(exit, TYPE_EXIT);
        }
        // Added whatever cancel holds, so the count is never below one.
        add(cancel, TYPE_CANCEL);
    }

    private void add(String text, int type) {
        rows.add(text);
        types.add(type);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // A disabled title row takes no clicks in the ListView.
        return types.get(position) != TYPE_TITLE;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the four kinds; a new kind needs this raised.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return types.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        // Styling only new views is enough because the ListView hands back a convertView only from
        // a row of the same kind.
        if (tv == null) {
            tv = new TextView(context);
            // 14 dp turned into pixels for the screen's density.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    context.getResources().getDisplayMetrics());
            tv.setPadding(pad, pad, pad, pad);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundColor(Color.WHITE);
            switch (types.get(position)) {
                case TYPE_TITLE:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    tv.setTextColor(Color.parseColor("#999999"));
                    break;
                case TYPE_EXIT:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tv.setTextColor(Color.parseColor("#E53935"));
                    break;
                case TYPE_CANCEL:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tv.setTextColor(Color.parseColor("#333333"));
                    tv.setTypeface(Typeface.DEFAULT_BOLD);
                    break;
                default:
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tv.setTextColor(Color.parseColor("#333333"));
                    break;
            }
        }
        tv.setText(rows.get(position));
        return tv;
    }
}
