/*
 * Shows the ATM locator list read from the bundled atmlocators.json asset. onCreateView stores the
 * activity, the context and the saved language, then calls init. init sets up a vertical
 * RecyclerView with dividers, and setAdapter parses the asset text through ModelATMList.create,
 * picks one of its two lists by language and hands it to ATMAdapter. The click callback does
 * nothing. CallFragment is a navigation helper that swaps another fragment into container_body.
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
import com.norsavio.tz.adapter.ATMAdapter;
import com.norsavio.tz.adapter.AdptAccountNameList;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.interfaces.OnViewClickListener;
import com.norsavio.tz.model.ModelATM;
import com.norsavio.tz.model.ModelATMList;
import com.norsavio.tz.model.Model_Account;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FragATMLocators extends Fragment implements OnViewClickListener {
    FragmentListner mListener;
    ActionBar actionbar;
    Bundle b;
    View rootView;
    Activity activity;
    AdptAccountNameList adptAccountNameList;
    List<Model_Account> getAccountNameList;
    RecyclerView recycle_bankTowallet_accounts;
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
    private RecyclerView recyclerview;
    private ATMAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private Context context;
    private String getLanguage="";
    private ArrayList<ModelATM> atmlocatorsList;
    private ModelATMList atmList = new ModelATMList();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_atm_locator, container, false);
        // activity, context and getLanguage must all be set before init runs. loadJSONFromAsset
        // opens the asset through activity, ATMAdapter receives context, and setAdapter chooses
        // the list from getLanguage.
        activity = getActivity();
        context=getContext();
        getLanguage=String.valueOf(CM.getSp(activity, CV.KEY_LANGUAGE, "ENG"));
        init();
        // The arguments are read only after the list is built, so SCREEN_NAME has no effect on
        // what the list shows.
        b = getArguments();
        if (b != null) {
            SCREEN_NAME = b.getString(CV.KEY_SCREEN_NAME);

        }
        return rootView;
    }

    private void init() {

        recyclerview =  (RecyclerView) rootView.findViewById(R.id.recyclerview);
        linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.addItemDecoration(new DividerItemDecoration(activity,DividerItemDecoration.VERTICAL));
        setAdapter();

    }

    private void setAdapter(){
        // The asset is read and parsed again on every view creation. If the read fails,
        // loadJSONFromAsset returns null and that null is what ModelATMList.create receives.
        atmList = ModelATMList.create(loadJSONFromAsset());
        atmlocatorsList = new ArrayList<>();
        if (getLanguage!=null){
            // The getAtmlocators list is shown only when the saved language equals "ENG", ignoring
            // case. Any other value shows the getAtmlocatorssw list.
            if (getLanguage.equalsIgnoreCase("ENG")) {
                atmlocatorsList = atmList.getAtmlocators();
            } else {
                atmlocatorsList = atmList.getAtmlocatorssw();
            }
        }else {
                atmlocatorsList = atmList.getAtmlocators();
        }

        adapter = new ATMAdapter(atmlocatorsList,context);
        recyclerview.setAdapter(adapter);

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
     * Replaces whatever is in container_body with the given fragment and records the step on the
     * back stack, so Back returns to this list. push_in_from_left animates the enter and
     * push_out_to_left the pop-exit, with none for exit or pop-enter. A null fragment does
     * nothing.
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

    /**
     * Sizes a byte array from available(), fills it with one read and decodes it as UTF-8. On
     * IOException it prints the stack trace and returns null.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = activity.getAssets().open("atmlocators.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
}
