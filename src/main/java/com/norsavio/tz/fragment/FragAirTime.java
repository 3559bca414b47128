/*
 * Lets the user choose whether an airtime top-up is for their own number or for another number,
 * then moves on to the account picker. init makes this fragment the click listener for both tiles.
 * onClick puts the chosen option into an arguments bundle under CV.KEY_AIRTIME_SCREEN_OPTION and
 * passes a new FragAirTimeProvider to CallFragmnet, which swaps it into the shared container.
 */
package com.norsavio.tz.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norsavio.tz.R;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.util.CV;

public class FragAirTime extends Fragment implements View.OnClickListener {
    Activity activity;
    View rootView;
    FragmentListner mListener;
    ActionBar actionbar;

    LinearLayout linear_my_number, linear_other_number;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_airtime_topup, container, false);
        activity = getActivity();
        init();

        return rootView;
    }

    private void init() {
        linear_my_number = (LinearLayout) rootView.findViewById(R.id.linear_my_number);
        linear_other_number = (LinearLayout) rootView.findViewById(R.id.linear_other_number);

        linear_my_number.setOnClickListener(this);
        linear_other_number.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // The two cases differ only in the option value. FragAirTimeProvider reads that value
        // back: the own-number option leads straight to FragAmount, and the other-number option
        // leads to FragSelectReceiver.
        switch (view.getId()) {
            case R.id.linear_my_number: {
                Bundle b = new Bundle();
                b.putString(CV.KEY_AIRTIME_SCREEN_OPTION, CV.AIRTIME_MY_NUMBER);
                Fragment fragAirTimeProvider = new FragAirTimeProvider();
                fragAirTimeProvider.setArguments(b);
                CallFragmnet(fragAirTimeProvider);
                break;
            }

            case R.id.linear_other_number: {
                Bundle b = new Bundle();
                b.putString(CV.KEY_AIRTIME_SCREEN_OPTION, CV.AIRTIME_OTHER_NUMBER);
                Fragment fragAirTimeProvider = new FragAirTimeProvider();
                fragAirTimeProvider.setArguments(b);
                CallFragmnet(fragAirTimeProvider);
                break;
            }
        }
    }

    /**
     * Replaces whatever is in R.id.container_body with the given fragment and records the step on
     * the back stack, so Back pops it and returns to this screen with the push-out animation. The
     * two zero arguments leave the exit and pop-enter transitions without animation.
     */
    private void CallFragmnet(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.push_in_from_left, 0, 0, R.anim.push_out_to_left);
            ft.replace(R.id.container_body, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }
}
