/*
 * Lists branches in a vertical RecyclerView. onCreateView stores the activity and calls init,
 * which sets the layout manager; setAdapter then wraps the list from CM.getBranchList in a
 * BranchAdapter. No arguments are read and the click callback does nothing. CallFragment is a
 * navigation helper that swaps another fragment into container_body.
 */
package com.norsavio.tz.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.tz.R;
import com.norsavio.tz.adapter.AdptAccountNameList;
import com.norsavio.tz.adapter.BranchAdapter;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.interfaces.OnViewClickListener;
import com.norsavio.tz.model.BranchItem;
import com.norsavio.tz.model.Model_Account;
import com.norsavio.tz.util.CM;

import java.util.ArrayList;
import java.util.List;

public class FragAgentNetwork extends Fragment implements OnViewClickListener {
    FragmentListner mListener;
    ActionBar actionbar;
    Bundle b;
    View rootView;
    Activity activity;
    AdptAccountNameList adptAccountNameList;
    List<Model_Account> getAccountNameList;
    RecyclerView recyclerview;
    String SCREEN_NAME = "";
    String utilName = "";
    String utilCode = "";
    String utilLogo = "";
    String labelEn = "";
    String labelSw = "";
    String refLength = "";
    String minAmount = "";
    String maxAmount = "";
    String storagePath = "";
    String refLabel = "";
    String nameLookup = "";
    String refType = "";
    String amountExists = "";
    String mobileRequired = "";
    String utilType = "";
    BranchAdapter branchListAdapter;
    LinearLayoutManager linearLayoutManager;
    ArrayList<BranchItem> branchList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_agent_network, container, false);
        // activity must be set before init, because the layout manager is built with it.
        activity = getActivity();

        init();

        return rootView;
    }

    private void init() {

        recyclerview = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(linearLayoutManager);
        setAdapter();

    }
    private void setAdapter() {
        // The branch list is fetched again, and a new adapter built, every time the view is
        // created.
        branchList = CM.getBranchList();
        branchListAdapter = new BranchAdapter(branchList);
        recyclerview.setAdapter(branchListAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Required by OnViewClickListener. Objects passed here are ignored.
     */
    @Override
    public void OnClickListener(Object obj) {

    }

    /**
     * Replaces the contents of container_body with the given fragment and adds the step to the
     * back stack, so Back returns to the branch list. push_in_from_left animates the enter and
     * push_out_to_left the pop-exit. A null fragment does nothing.
     */
    public void CallFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.push_in_from_left, 0, 0, R.anim.push_out_to_left);
            fragmentTransaction.replace(R.id.container_body, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
}
