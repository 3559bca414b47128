/*
 * Shows a menu of four rows and opens the matching screen in the activity's container_body area
 * when a row is tapped. onCreateView inflates the layout, then init looks up the four
 * RelativeLayout rows, then ClickEvent makes this fragment their single click listener. onClick
 * builds the next fragment, stores a screen-name constant in its arguments and hands it to
 * CallFragment, which swaps it in and adds it to the back stack.
 */
package com.norsavio.tz.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norsavio.tz.R;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.util.CV;

public class FragBankNetwork extends Fragment implements View.OnClickListener {


    FragmentListner mListener;
    View rootView;
    Activity activity;
    ActionBar actionbar;
    RelativeLayout rel_agent_network,rel_branch_ntwrk,rel_atm_locator,rel_loan_center;


    public FragBankNetwork() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.frag_bank_network, container, false);
        activity = getActivity();
        init();
        // ClickEvent has to run after init, because before init the four row fields are still
        // null.
        ClickEvent();

        return rootView;
    }

    private void init() {
        rel_agent_network = rootView.findViewById(R.id.rel_agent_network);
        rel_branch_ntwrk = rootView.findViewById(R.id.rel_branch_ntwrk);
        rel_atm_locator = rootView.findViewById(R.id.rel_atm_locator);
        rel_loan_center = rootView.findViewById(R.id.rel_loan_center);
    }

    private void ClickEvent() {
        rel_agent_network.setOnClickListener(this);
        rel_branch_ntwrk.setOnClickListener(this);
        rel_atm_locator.setOnClickListener(this);
        rel_loan_center.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        // Rows are told apart by comparing references with the views that init stored. Each branch
        // passes the target screen its own name under CV.KEY_SCREEN_NAME.
        if(v==rel_agent_network) {
            Bundle b = new Bundle();
            b.putString(CV.KEY_SCREEN_NAME,CV.AGENT_NETWORK);
            FragAgentNetworkNew fragAgentNetwork = new FragAgentNetworkNew();
            fragAgentNetwork.setArguments(b);
            CallFragment(fragAgentNetwork);
        }

        if(v==rel_branch_ntwrk) {
            Bundle b = new Bundle();
            b.putString(CV.KEY_SCREEN_NAME,CV.BRANCH_NETWORK);
            FragBranchNetwork fragBranchNetwork = new FragBranchNetwork();
            fragBranchNetwork.setArguments(b);
            CallFragment(fragBranchNetwork);
        }

        else if(v==rel_atm_locator) {
            Bundle b = new Bundle();
            b.putString(CV.KEY_SCREEN_NAME,CV.ATM_LOCATORS);
            FragATMLocators atmLocatorsFrag = new FragATMLocators();
            atmLocatorsFrag.setArguments(b);
            CallFragment(atmLocatorsFrag);
        }
        else if(v==rel_loan_center){
            Bundle b = new Bundle();
            b.putString(CV.KEY_SCREEN_NAME,CV.LOAN_CENTERS);
            FragLoanCentersNew loanCentersFrag = new FragLoanCentersNew();
            loanCentersFrag.setArguments(b);
            CallFragment(loanCentersFrag);
        }

    }

    /**
     * Replaces whatever fragment is in container_body with frag and slides it in from the left;
     * the exit and pop-enter animations are 0, so they play nothing. addToBackStack(null) lets the
     * back button bring this menu back.
     */
    private void CallFragment(Fragment frag) {

        if (frag != null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.push_in_from_left, 0, 0, R.anim.push_out_to_left);
            fragmentTransaction.replace(R.id.container_body, frag);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
}
