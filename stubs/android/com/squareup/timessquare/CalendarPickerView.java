// Stand-in for com.squareup.timessquare.CalendarPickerView (com.squareup:android-times-square). The
// served 1.6.5 lacks clearSelectedDates(), which the app calls, and no newer version is served, so
// this replaces the library: a list of month grids from the init() minimum date (inclusive) to the
// maximum date (exclusive), with SINGLE or RANGE selection.
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CalendarPickerView extends ListView {

    /**
     * The library's MULTIPLE mode has no counterpart here; only SINGLE and RANGE exist.
     */
    public enum SelectionMode {
        SINGLE, RANGE
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    private static final int SELECTED_BG = Color.parseColor("#1A72B9");
    private static final int RANGE_BG = Color.parseColor("#BBD6EE");
    private static final int DISABLED_TEXT = Color.parseColor("#BBBBBB");

    private final MonthAdapter mAdapter = new MonthAdapter();
    private final List<Calendar> mMonths = new ArrayList<>();
    /** Selected days at midnight, ascending; in RANGE mode the first and last are the ends. */
    private final List<Date> mSelected = new ArrayList<>();
    private Date mMin;
    private Date mMax;
    private SelectionMode mMode = SelectionMode.SINGLE;
    private OnDateSelectedListener mListener;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setAdapter(mAdapter);
    }

    public class FluentInitializer {
        public FluentInitializer inMode(SelectionMode mode) {
            mMode = mode;
            mSelected.clear();
            mAdapter.notifyDataSetChanged();
            return this;
        }

        /** Selects the dates as taps would, without telling the listener; in RANGE mode two dates give a range. */
        public FluentInitializer withSelectedDates(Collection<Date> dates) {
            if (mMode == SelectionMode.SINGLE && dates.size() > 1) {
                throw new IllegalArgumentException("SINGLE mode can't be used with multiple selectedDates");
            }
            for (Date d : dates) {
                if (!isSelectable(midnight(d))) {
                    throw new IllegalArgumentException("SelectedDate must be between minDate and maxDate: " + d);
                }
            }
            for (Date d : dates) {
                select(midnight(d));
            }
            if (!mSelected.isEmpty()) {
                scrollToDate(mSelected.get(0));
            }
            mAdapter.notifyDataSetChanged();
            return this;
        }

        public FluentInitializer withSelectedDate(Date date) {
            return withSelectedDates(Collections.singletonList(date));
        }
    }

    public FluentInitializer init(Date minDate, Date maxDate) {
        if (minDate == null || maxDate == null || !minDate.before(maxDate)) {
            throw new IllegalArgumentException("minDate must be before maxDate");
        }
        mMin = midnight(minDate);
        mMax = maxDate;
        mSelected.clear();
        mMonths.clear();
        Calendar month = Calendar.getInstance();
        month.setTime(mMin);
        month.set(Calendar.DAY_OF_MONTH, 1);
        Calendar last = Calendar.getInstance();
        last.setTime(new Date(maxDate.getTime() - 1));
        while (month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH)
                <= last.get(Calendar.YEAR) * 12 + last.get(Calendar.MONTH)) {
            mMonths.add((Calendar) month.clone());
            month.add(Calendar.MONTH, 1);
        }
        mAdapter.notifyDataSetChanged();
        return new FluentInitializer();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mListener = listener;
    }

    public void scrollToDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        for (int i = 0; i < mMonths.size(); i++) {
            Calendar m = mMonths.get(i);
            if (m.get(Calendar.YEAR) == c.get(Calendar.YEAR) && m.get(Calendar.MONTH) == c.get(Calendar.MONTH)) {
                setSelection(i);
                return;
            }
        }
    }

    /** The first selected date, or null. */
    public Date getSelectedDate() {
        return mSelected.isEmpty() ? null : mSelected.get(0);
    }

    /** Every selected date in order; in RANGE mode every day from the start to the end. */
    public List<Date> getSelectedDates() {
        List<Date> dates = new ArrayList<>();
        if (mMode == SelectionMode.RANGE && mSelected.size() == 2) {
            Calendar c = Calendar.getInstance();
            c.setTime(mSelected.get(0));
            while (!c.getTime().after(mSelected.get(1))) {
                dates.add(c.getTime());
                c.add(Calendar.DATE, 1);
            }
        } else {
            dates.addAll(mSelected);
        }
        return dates;
    }

    public void clearSelectedDates() {
        List<Date> old = getSelectedDates();
        mSelected.clear();
        mAdapter.notifyDataSetChanged();
        if (mListener != null) {
            for (Date d : old) {
                mListener.onDateUnselected(d);
            }
        }
    }

    private boolean isSelectable(Date day) {
        return mMin != null && !day.before(mMin) && day.before(mMax);
    }

    /**
     * SINGLE: the day replaces the selection. RANGE: with nothing or a full range selected, or a day
     * before the start, the day becomes the new start; otherwise it ends the range (the same day
     * gives a one-day range).
     */
    private void select(Date day) {
        if (mMode == SelectionMode.SINGLE) {
            mSelected.clear();
            mSelected.add(day);
        } else if (mSelected.size() == 1 && !day.before(mSelected.get(0))) {
            if (day.after(mSelected.get(0))) {
                mSelected.add(day);
            } else {
                mSelected.add(mSelected.get(0));
            }
        } else {
            mSelected.clear();
            mSelected.add(day);
        }
    }

    private void onDayTapped(Date day) {
        // A tap on a day outside the range is dropped silently, while the library by default shows
        // a toast for such a tap through its invalid-date listener.
        if (!isSelectable(day)) {
            return;
        }
        select(day);
        mAdapter.notifyDataSetChanged();
        if (mListener != null) {
            mListener.onDateSelected(day);
        }
    }

    private boolean isInRange(Date day) {
        if (mSelected.isEmpty()) {
            return false;
        }
        if (mMode == SelectionMode.RANGE && mSelected.size() == 2) {
            return !day.before(mSelected.get(0)) && !day.after(mSelected.get(1));
        }
        return mSelected.contains(day);
    }

    private static Date midnight(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private class MonthAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mMonths.size();
        }

        @Override
        public Object getItem(int position) {
            return mMonths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * convertView is ignored, so each call builds a new month grid from fresh views, where the
         * library's adapter reuses the month view it is handed.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context ctx = parent.getContext();
            LinearLayout month = new LinearLayout(ctx);
            month.setOrientation(LinearLayout.VERTICAL);
            Calendar first = mMonths.get(position);
            // The title uses a fixed year-then-month pattern, whereas the library builds it from
            // the locale's month name and year.
            TextView title = cell(ctx, first.get(Calendar.YEAR) + "年" + (first.get(Calendar.MONTH) + 1) + "月");
            title.setTypeface(Typeface.DEFAULT_BOLD);
            month.addView(title, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            int firstDay = first.getFirstDayOfWeek();
            String[] names = new DateFormatSymbols().getShortWeekdays();
            LinearLayout week = row(ctx, month);
            for (int i = 0; i < 7; i++) {
                week.addView(cell(ctx, names[(firstDay - 1 + i) % 7 + 1]), weight());
            }

            Calendar day = (Calendar) first.clone();
            int lead = (day.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7;
            day.add(Calendar.DATE, -lead);
            while (day.get(Calendar.MONTH) == first.get(Calendar.MONTH) || day.before(first)) {
                week = row(ctx, month);
                for (int i = 0; i < 7; i++) {
                    TextView cell = cell(ctx, "");
                    if (day.get(Calendar.MONTH) == first.get(Calendar.MONTH)) {
                        final Date date = day.getTime();
                        cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
                        cell.setTag(date);
                        boolean selectable = isSelectable(date);
                        cell.setEnabled(selectable);
                        if (!selectable) {
                            cell.setTextColor(DISABLED_TEXT);
                        } else if (isInRange(date)) {
                            boolean end = date.equals(mSelected.get(0)) || date.equals(mSelected.get(mSelected.size() - 1));
                            cell.setBackgroundColor(end ? SELECTED_BG : RANGE_BG);
                            cell.setTextColor(end ? Color.WHITE : Color.BLACK);
                            cell.setSelected(true);
                        }
                        cell.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onDayTapped(date);
                            }
                        });
                    }
                    week.addView(cell, weight());
                    day.add(Calendar.DATE, 1);
                }
            }
            return month;
        }

        private LinearLayout row(Context ctx, LinearLayout month) {
            LinearLayout row = new LinearLayout(ctx);
            month.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return row;
        }

        private LinearLayout.LayoutParams weight() {
            return new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        }

        private TextView cell(Context ctx, String text) {
            TextView tv = new TextView(ctx);
            tv.setText(text);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, ctx.getResources().getDisplayMetrics());
            tv.setPadding(0, pad, 0, pad);
            return tv;
        }
    }
}
