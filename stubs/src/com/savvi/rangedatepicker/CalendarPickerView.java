// Stand-in for the com.savvi rangedatepicker library, which no registry serves: only the members this app calls.
// Shows one month as a grid of day numbers (arrows change month); a tap selects a day, in RANGE mode a second
// later tap ends the range. Deactivated weekdays and days outside init's bounds are shown disabled.
package com.savvi.rangedatepicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarPickerView extends GridLayout {
    public enum SelectionMode { RANGE }

    public class FluentInitializer {
        public FluentInitializer inMode(SelectionMode mode) {
            CalendarPickerView.this.mode = mode;
            return this;
        }

        /**
         * Any date is taken here, even one outside init's bounds, where the real picker throws
         * IllegalArgumentException.
         */
        public FluentInitializer withSelectedDate(Date date) {
            selected.clear();
            selected.add(date);
            month.setTime(date);
            render();
            return this;
        }
    }

    private final Calendar month = Calendar.getInstance();
    private final List<Date> selected = new ArrayList<>();
    private ArrayList<Integer> deactivated = new ArrayList<>();
    private Date minDate, maxDate;
    private SelectionMode mode;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(7);
    }

    /**
     * This stub accepts any bounds, while the real picker throws IllegalArgumentException when
     * either one is null or minDate is after maxDate.
     */
    public FluentInitializer init(Date minDate, Date maxDate) {
        this.minDate = minDate;
        this.maxDate = maxDate;
        selected.clear();
        month.setTime(minDate);
        render();
        return new FluentInitializer();
    }

    /** Disables every day whose Calendar.DAY_OF_WEEK is in the list. */
    public void deactivateDates(ArrayList<Integer> daysOfWeek) {
        deactivated = daysOfWeek;
        render();
    }

    private static int key(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    private void select(Date date) {
        if (mode != SelectionMode.RANGE || selected.size() != 1 || key(date) < key(selected.get(0))) selected.clear();
        selected.add(date);
        render();
    }

    private void render() {
        removeAllViews();
        cell("\u2039", 1, v -> { month.add(Calendar.MONTH, -1); render(); });
        cell(new SimpleDateFormat("MMMM yyyy").format(month.getTime()), 5, null);
        cell("\u203A", 1, v -> { month.add(Calendar.MONTH, 1); render(); });
        for (String day : new DateFormatSymbols().getShortWeekdays()) if (!day.isEmpty()) cell(day, 1, null);
        Calendar c = (Calendar) month.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = Calendar.SUNDAY; i < c.get(Calendar.DAY_OF_WEEK); i++) cell("", 1, null);
        for (int d = 1, last = c.getActualMaximum(Calendar.DAY_OF_MONTH); d <= last; d++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            final Date date = c.getTime();
            int k = key(date);
            // The maxDate day itself stays enabled here, while the real picker treats init's
            // maxDate as exclusive.
            boolean on = !deactivated.contains(c.get(Calendar.DAY_OF_WEEK)) && k >= key(minDate) && k <= key(maxDate);
            TextView t = cell(String.valueOf(d), 1, on ? v -> select(date) : null);
            t.setEnabled(on);
            if (!on) t.setAlpha(0.35f);
            if (!selected.isEmpty() && k >= key(selected.get(0)) && k <= key(selected.get(selected.size() - 1))) {
                t.setBackgroundColor(0xFF1565C0);
                t.setTextColor(Color.WHITE);
            }
        }
    }

    private TextView cell(String text, int span, OnClickListener listener) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, 12, 0, 12);
        if (listener != null) t.setOnClickListener(listener);
        LayoutParams p = new LayoutParams(spec(UNDEFINED), spec(UNDEFINED, span, 1f));
        p.width = 0;
        addView(t, p);
        return t;
    }
}
