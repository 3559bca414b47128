package com.norsavio.tz.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norsavio.tz.R;
import com.norsavio.tz.interfaces.FragmentListner;
import com.savvi.rangedatepicker.CalendarPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Screen with a range date picker. Tapping the statement row opens FragFullStatement.
 */
public class FragStatementCalendar extends Fragment implements View.OnClickListener {
    View rootView;
    FragmentListner mListener;
    ActionBar actionbar;

    RelativeLayout rel_statement;
    Activity activity;

    private static final int[] DAYS_OF_WEEK = {
            Calendar.SUNDAY,
            Calendar.MONDAY,
            Calendar.TUESDAY,
            Calendar.WEDNESDAY,
            Calendar.THURSDAY,
            Calendar.FRIDAY,
            Calendar.SATURDAY
    };
    CalendarPickerView calendar;

    public FragStatementCalendar() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_statement_calendar, container, false);
        init();
        CallCalendar();
        Clickevnet();
        return rootView;
    }

    private void CallCalendar() {
        // The picker spans ten years before to ten years after today, in range mode, with today
        // preselected.
        final Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 10);

        final Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -10);

        calendar = rootView.findViewById(R.id.calendar_view);
        calendar.init(lastYear.getTime(), nextYear.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDate(new Date());
        String date_before = "22-06-2017";
        String date_after = "26-06-2017";
        // Pattern dd-MM-yyyy reads "22-06-2017" as 22 June 2017 in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        Date after_date = null;
        Date before_date = null;

        try {
            before_date = format.parse(date_before);
            after_date = format.parse(date_after);
            List<Date> dates = new ArrayList<>();
            dates.add(before_date);
            dates.add(after_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ArrayList<Integer> daysOfTheWeek = new ArrayList<>();
        calendar.deactivateDates(daysOfTheWeek);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void init() {
        rel_statement = rootView.findViewById(R.id.rel_statement);
    }

    private void Clickevnet() {
        rel_statement.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == rel_statement) {
            CallFragmnet(new FragFullStatement());
        }
    }

    /**
     * Replaces whatever is in container_body and adds the step to the back stack, so Back returns
     * to the calendar.
     */
    private void CallFragmnet(Fragment fragment) {
        if (fragment != null) {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.push_in_from_left, 0, 0, R.anim.push_out_to_left);
            fragmentTransaction.replace(R.id.container_body, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

}
