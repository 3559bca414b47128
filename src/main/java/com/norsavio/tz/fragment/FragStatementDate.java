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
import com.norsavio.tz.mtplview.MtplEditText;

/**
 * Screen for entering a statement date range. The start date field opens the calendar instead of
 * taking typed input.
 */
public class FragStatementDate extends Fragment implements View.OnClickListener {
    View rootView;
    FragmentListner mListener;
    ActionBar actionbar;
    RelativeLayout rel_full_statement;
    private View lnr_theMenu;
    Activity activity;
    MtplEditText edt_start_date, edt_end_date;

    private boolean menuOpen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_statment_date, container, false);
        activity = getActivity();
        init();
        Clickevnet();
        return rootView;
    }

    private void init() {
        rel_full_statement = rootView.findViewById(R.id.rel_full_statement);
        edt_start_date = rootView.findViewById(R.id.edt_start_date);
        edt_end_date = rootView.findViewById(R.id.edt_end_date);
        // Not focusable, so a tap reaches the click listener and no keyboard opens.
        edt_start_date.setFocusable(false);
        edt_start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                FragStatementCalendar fragStatementCalendar = new FragStatementCalendar();
                CallFragmnet(fragStatementCalendar);
            }
        });

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FragmentListner) {
            mListener = (FragmentListner) activity;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mListener != null) {
            mListener.showDrawerToggle(false);
        }
    }

    private void Clickevnet() {
        rel_full_statement.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {


    }

    /**
     * Replaces whatever is in container_body and adds the step to the back stack, so Back returns
     * to this screen.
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
