/*
 * Builds two date pickers on the shared DatePicketDialog, one for a range and one for a single
 * date. Both write the selection as yyyy-MM-dd strings into the dialog's stime and etime before
 * handing the dialog to the caller's ClickCallBack. Each method registers a view callback that the
 * dialog runs after showing; that callback sets up the calendar and the two buttons. The static
 * dates list and timer live across calls, so the last confirmed range and the last tapped or
 * confirmed date are restored when a picker opens again. Both pickers use the same timer.
 */
package cn.com.sylenor.rtx.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.sylenor.rtx.R;

import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatePickerUtils {

    /**
     * Holds the last range confirmed in ShowRangeDateDialog. Only the confirm button replaces it,
     * so clearing the picker does not empty it.
     */
    private static List<Date> dates = new ArrayList<>();
    /**
     * Holds the last selected date. The single picker preselects it, and both pickers compare each
     * tap with it to detect a second tap on the same day.
     */
    private static Date timer;

    /**
     * Sets the date the single picker opens with; null makes it scroll to today instead.
     */
    public static void setTimer(Date timer) {
        DatePickerUtils.timer = timer;
    }

    /**
     * 根据传入的参数显示日期控件，并且作出限制
     *
     * @param activity 产生窗显示的Activity
     * @param month    控件列表中显示几个月的日期
     * @param call     点击确定的回调
     */
    public static void ShowRangeDateDialog(Activity activity, final DatePicketDialog.ClickCallBack call, final int month) {
        // The dialog instance is reused per activity, so the view callback set below replaces any
        // earlier one.
        final DatePicketDialog mDatePicket = DatePicketDialog.getInstance(activity);
        mDatePicket.setDlgIfClick(true);

        mDatePicket.setOnCustomerViewCreated(new DatePicketDialog.CustomerViewInterface() {

            @Override
            public void getCustomerView(Window window, Dialog dlg) {
                TextView tv_q = window.findViewById(R.id.left_button);
                TextView tv_z = window.findViewById(R.id.right_button);
                final CalendarPickerView pickerView = window.findViewById(R.id.calendar_picker);
                Calendar hisDate = Calendar.getInstance();
                // The window starts month months before now and ends tomorrow. Since the
                // calendar's end date is exclusive, today is the last day that can be picked. With
                // month 3, the first shown day is three months back from the current moment.
                hisDate.add(Calendar.MONTH, -month);  //代表控件中显示几个月的时间
                Calendar lastDate = Calendar.getInstance();
                lastDate.add(Calendar.DATE, 1);
                List<Date> dd=new ArrayList<Date>();
                // Only the first and last confirmed dates are preselected, since in RANGE mode
                // those two define the range. An empty or one-date list is passed through as it
                // is. Dates before this picker's window (kept from a longer one) are left out.
                if(dates.size()<2){
                    dd.addAll(dates);
                }else{
                    dd.add(dates.get(0));
                    dd.add(dates.get(dates.size()-1));
                }
                dd.removeIf(d -> d.before(hisDate.getTime()));
                pickerView.init(hisDate.getTime(), lastDate.getTime())
                        .inMode(CalendarPickerView.SelectionMode.RANGE)//设置日历范围选择模式
                        .withSelectedDates(dd);

                tv_q.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickerView.clearSelectedDates();
                        // Clear empties the calendar and both strings but does not call back, so
                        // the caller learns nothing until confirm.
                        mDatePicket.setStime("");
                        mDatePicket.setEtime("");
                    }
                });

                tv_z.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dates = pickerView.getSelectedDates();
                        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
                        // Confirm turns the selection into strings. Two or more days give the
                        // first and last as start and end, none gives two empty strings, and one
                        // day gives the same day for both. A range picked from the 3rd to the 7th
                        // yields start on the 3rd and end on the 7th.
                        if (dates.size() >= 2) {
                            mDatePicket.setStime(sd.format(dates.get(0).getTime()));
                            mDatePicket.setEtime(sd.format(dates.get(dates.size() - 1).getTime()));
                        } else if (dates.size() == 0) {
                            mDatePicket.setStime("");
                            mDatePicket.setEtime("");
                        } else {
                            mDatePicket.setStime(sd.format(dates.get(0).getTime()));
                            mDatePicket.setEtime(mDatePicket.getStime());
                        }
                        call.onOk(mDatePicket);
                    }
                });

                pickerView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(Date date) {
                        // Tapping the same day as the last tap clears the whole selection and
                        // resets timer. Any other tap only records that day and leaves the range
                        // handling to the calendar.
                        if (timer == null) {
                            timer = date;
                        } else {
                            if (timer.compareTo(date) == 0) {
                                timer = null;
                                pickerView.clearSelectedDates();
                            } else {
                                timer = date;
                            }
                        }
                    }

                    @Override
                    public void onDateUnselected(Date date) {

                    }

                });
            }
        });

        mDatePicket.showDialog();
    }

    /**
     * 根据传入的参数显示日期控件，并且作出限制
     *
     * @param activity 产生窗显示的Activity
     * @param call     点击确定的回调
     */
    public static void ShowDateDialog(Activity activity, final DatePicketDialog.ClickCallBack call) {
        final DatePicketDialog mDatePicketDialog = DatePicketDialog.getInstance(activity);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(mDisplayMetrics);
        mDatePicketDialog.setDlgIfClick(true);

        mDatePicketDialog.setOnCustomerViewCreated(new DatePicketDialog.CustomerViewInterface() {

            @Override
            public void getCustomerView(Window window, Dialog dlg) {
                TextView tv_q = window.findViewById(R.id.left_button);
                TextView tv_z = window.findViewById(R.id.right_button);
                final CalendarPickerView pickerView = window.findViewById(R.id.calendar_picker);
                Calendar hisDate = Calendar.getInstance();
                // The single picker covers six months back to tomorrow, with the end again
                // exclusive, so today is the last selectable day.
                hisDate.add(Calendar.MONTH, -6);//半年
                Calendar lastDate = Calendar.getInstance();
                lastDate.add(Calendar.DATE, 1);
                CalendarPickerView.FluentInitializer fluentInitializer = pickerView.init(hisDate.getTime(), lastDate.getTime())
                        .inMode(CalendarPickerView.SelectionMode.SINGLE);//设置日历单选模式
                // With no stored date the calendar scrolls to today; otherwise the stored date is
                // preselected.
                if (timer == null) {
                    pickerView.scrollToDate(new Date());
                } else {
                    fluentInitializer.withSelectedDate(timer);
                }

                tv_q.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clear also forgets the stored date, so the next opening starts at today.
                        timer = null;
                        pickerView.clearSelectedDates();
                        mDatePicketDialog.setStime("");
                    }
                });

                tv_z.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm stores the selected date, or null when none is selected, and
                        // formats it into stime. Any exception is ignored, and the callback still
                        // runs with whatever stime holds. etime is not touched by this picker.
                        try {
                            timer = pickerView.getSelectedDate();
                            if (timer != null) {
                                SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
                                mDatePicketDialog.setStime(sd.format(timer.getTime()));
                            } else {
                                mDatePicketDialog.setStime("");
                            }
                        } catch (Exception e) {
                        }
                        call.onOk(mDatePicketDialog);
                    }
                });

                pickerView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(Date date) {
                        // A first tap records the selected date. Tapping the stored date again
                        // deselects it, clears stime and resets timer, so a day toggles on and
                        // off.
                        if (timer == null) {
                            timer = pickerView.getSelectedDate();
                        } else {
                            if (timer.compareTo(date) == 0) {
                                timer = null;
                                mDatePicketDialog.setStime("");
                                pickerView.clearSelectedDates();
                            } else {
                                timer = pickerView.getSelectedDate();
                            }

                        }
                    }

                    @Override
                    public void onDateUnselected(Date date) {

                    }

                });
            }
        });

        mDatePicketDialog.showDialog();
    }
}
