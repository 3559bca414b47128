/*
 * Shows a scrolling list of branch locations read from a bundled JSON asset. When the view is
 * created, the fragment reads the saved language preference and sets up a vertical RecyclerView
 * with dividers. It then parses the asset into a ModelBranchList and hands the list matching the
 * language to a BranchNetworkAdapter. The screen name is taken from the arguments only after the
 * list is built. CallFragment swaps another fragment into the shared container and keeps this one
 * on the back stack.
 */
package com.norsavio.tz.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.tz.R;
import com.norsavio.tz.adapter.AdptAccountNameList;
import com.norsavio.tz.adapter.BranchNetworkAdapter;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.interfaces.OnViewClickListener;
import com.norsavio.tz.model.ModelBranch;
import com.norsavio.tz.model.ModelBranchList;
import com.norsavio.tz.model.Model_Account;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FragBranchNetwork extends Fragment implements OnViewClickListener {

    String SCREEN_NAME ="";
    String utilName ="";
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
    private String getLanguage = "";
    View rootView;

    FragmentListner mListener;
    RecyclerView recycle_bankTowallet_accounts;

    AdptAccountNameList adptAccountNameList;
    List<Model_Account> getAccountNameList;
    ActionBar actionbar;
    private RecyclerView recyclerview;
    private LinearLayoutManager linearLayoutManager;
    private Context context;
    Bundle args;
    Activity activity;
    private ArrayList<ModelBranch> branchNetworkList;
    private ModelBranchList branchList = new ModelBranchList();
    private BranchNetworkAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.frag_branch_networks, container, false);
        activity = getActivity();
        context = getContext();
        // Defaults to "ENG" when no language has been stored, so the English list is shown until a
        // language is saved.
        getLanguage = String.valueOf(CM.getSp(activity, CV.KEY_LANGUAGE,"ENG"));
        // Must come after rootView, activity and context are assigned, since init finds the
        // RecyclerView in rootView and setAdapter opens the asset through activity.
        init();
        args = this.getArguments();

        if (args != null) {
            SCREEN_NAME = args.getString(CV.KEY_SCREEN_NAME);
        }

        return rootView;
    }

    private void init() {
        recyclerview = rootView.findViewById(R.id.recyclerview);
        // Vertical and not reversed, so items appear top to bottom in the order the adapter's list
        // holds them.
        linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        setAdapter();
    }

    private void setAdapter() {
        // The asset is read and parsed again on every view creation, and one parsed object
        // supplies both language lists.
        branchList = ModelBranchList.create(loadJSONFromAsset());
        branchNetworkList = new ArrayList<>();
        // English list for "ENG" or no language, Swahili list otherwise
        if(getLanguage != null) {
            // The comparison ignores case, so "eng" or "Eng" also select the English list.
            if (getLanguage.equalsIgnoreCase("ENG")) {
                branchNetworkList = branchList.getBranchlocators();
            }else{
                branchNetworkList = branchList.getBranchlocatorssw();
            }
        }else{
            branchNetworkList = branchList.getBranchlocators();
        }
        adapter = new BranchNetworkAdapter(branchNetworkList, context);
        recyclerview.setAdapter(adapter);
    }


    @Override
    public void OnClickListener(Object object) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void CallFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            // Only the enter and pop-exit animations are set; the two zeros leave the outgoing
            // fragment and the fragment restored on back press unanimated.
            fragmentTransaction.setCustomAnimations(R.anim.push_in_from_left, 0,
                    0, R.anim.push_out_to_left);
            fragmentTransaction.replace(R.id.container_body, fragment);
            // With a null entry name the transaction is popped by position, and pressing back
            // restores this list.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

        }
    }

    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = activity.getAssets().open("branchnetwork.json");

            // The buffer is sized from the stream's available byte count, filled in one read call,
            // and the stream is closed before decoding.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            // Decoding as UTF-8 keeps any non-ASCII characters in the asset intact.
            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            // Any failure to open or read the asset yields null instead of throwing, so the caller
            // receives null in place of the JSON text.
            return null;
        }
        return json;

    }
}
