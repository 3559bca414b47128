/*
 * Shows a completion message passed in the arguments and, on Continue, starts the dashboard
 * activity. newInstance stores two generic strings that onCreate reads back into mParam1 and
 * mParam2. The message itself comes from a separate key, read in onCreateView just before init
 * puts it into the text view.
 */
package com.norsavio.tz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norsavio.tz.R;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.mtplview.MtplButton;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CV;
import com.norsavio.tz.view.ViewDashboardActivityNew;

public class FragPaymentDone extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    View rootView;

    Bundle args;
    FragmentListner mListener;

    private String mParam1;
    private String mParam2;

    private String msg = "";

    private MtplTextView  txt_payment_done_msg;
    private MtplButton btn_cntinue;

    /**
     * Packs the two strings into the arguments bundle so they survive the system recreating the
     * fragment.
     */
    public static FragPaymentDone newInstance(String param1, String param2) {
        FragPaymentDone fragment = new FragPaymentDone();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FragPaymentDone() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_payment_done, container, false);
        args = getArguments();
        if (args != null) {
            // If arguments exist but lack this key, the empty default is overwritten with null.
            msg = args.getString(CV.KEY_PAYMENT_DONE);
        }
        init();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void init() {

        txt_payment_done_msg = (MtplTextView) rootView.findViewById(R.id.txt_payment_done_msg);
        btn_cntinue = (MtplButton) rootView.findViewById(R.id.btn_cntinue);
        // Must run after msg is read in onCreateView, which calls init only after reading it.
        txt_payment_done_msg.setText(msg);
        btn_cntinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No intent flags are set and nothing is finished here, so the current activity
                // stays in the task beneath the dashboard.
                Intent intent = new Intent(getContext(), ViewDashboardActivityNew.class);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Same replace-and-back-stack transaction as the confirmation screen, with enter and pop-exit
     * animations only.
     */
    private void CallFragment(Fragment mFragment) {
        if (mFragment != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.push_in_from_left,
                    0, 0,
                    R.anim.push_out_to_left);
            transaction.replace(R.id.container_body, mFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
