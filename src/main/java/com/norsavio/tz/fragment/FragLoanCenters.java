/*
 * Shows a vertical list of loan zones parsed from a bundled JSON asset: loans.json when the
 * language value equals "ENG" (ignoring case), loans_sw.json otherwise. onCreateView inflates the
 * layout and reads the language and the optional screen name argument. It then calls init, which
 * sets up the RecyclerView and calls setAdapter. setAdapter parses the chosen asset through
 * ModelZoneList.create and gives the resulting zone list to a LoanAdapter. Each asset loader
 * returns the file text decoded as UTF-8, or null when opening or reading throws. CallFragment
 * swaps another fragment into container_body and adds that change to the back stack.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.tz.R;
import com.norsavio.tz.adapter.AdptAccountNameList;
import com.norsavio.tz.adapter.LoanAdapter;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.interfaces.OnViewClickListener;
import com.norsavio.tz.model.ModelZone;
import com.norsavio.tz.model.ModelZoneList;
import com.norsavio.tz.model.Model_Account;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FragLoanCenters extends Fragment implements OnViewClickListener {

    Activity activity;
    View rootView;
    FragmentListner mListener;
    ActionBar actionbar;
    Bundle args;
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

    private Context context;

    RecyclerView recycle_bankTowallet_accounts;
    AdptAccountNameList adptAccountNameList;
    List<Model_Account> getAccountNameList;
    private String getLanguage = "";

    private ModelZoneList zoneList = new ModelZoneList();
    private RecyclerView recyclerview;
    private LinearLayoutManager linearLayoutManager;
    private LoanAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // rootView must be assigned before init runs, because init looks up the RecyclerView
        // inside it.
        rootView = inflater.inflate(R.layout.frag_loan_centers, container, false);
        activity = getActivity();
        context=getContext();
        // getLanguage is the String form of the value returned for KEY_LANGUAGE, with "ENG" passed
        // as the default. setAdapter treats any value other than "ENG" as a request for the
        // loans_sw.json file.
        getLanguage = String.valueOf(CM.getSp(activity, CV.KEY_LANGUAGE, "ENG"));
        args = getArguments();
        if (args != null) {
            // SCREEN_NAME keeps its initial "" when the fragment was created without arguments.
            SCREEN_NAME = args.getString(CV.KEY_SCREEN_NAME);
        }
        init();
        return rootView;
    }

    private void init() {

        recyclerview = rootView.findViewById(R.id.recyclerview);
        // Vertical orientation, not reversed, so zones appear top to bottom in the order the
        // parsed list holds them.
        linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(linearLayoutManager);
        setAdapter();
    }

    private void setAdapter() {
        // If getLanguage were null, no adapter would be attached and the list would stay empty.
        if (getLanguage != null) {
            // equalsIgnoreCase means "eng" or "Eng" also select the English asset.
            if (getLanguage.equalsIgnoreCase("ENG")) {
                zoneList = ModelZoneList.create(loadJSONFromAsset());
                ArrayList<ModelZone> list = zoneList.getZoneList();
                adapter = new LoanAdapter(list,context);
                recyclerview.setAdapter(adapter);
            } else {
                zoneList = ModelZoneList.create(loadSWJSONFromAsset());
                ArrayList<ModelZone> list = zoneList.getZoneList();
                adapter = new LoanAdapter(list,context);
                recyclerview.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void OnClickListener(Object mObject) {
    }

    public void CallFragment(Fragment mFragment) {
        if (mFragment != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // The four animation arguments are enter, exit, pop-enter and pop-exit. The new
            // fragment slides in with push_in_from_left, nothing animates on exit or on pop-enter,
            // and push_out_to_left plays when it is popped.
            transaction.setCustomAnimations(R.anim.push_in_from_left, 0, 0, R.anim.push_out_to_left);
            transaction.replace(R.id.container_body, mFragment);
            // A null back-stack name still records the transaction, so pressing Back restores this
            // list.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = activity.getAssets().open("loans.json");
            // The buffer length comes from available(), and one read call fills it before the
            // stream is closed.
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

    /**
     * Same steps as loadJSONFromAsset, but it reads loans_sw.json, the file used for any language
     * other than "ENG".
     */
    public String loadSWJSONFromAsset() {
        String json = null;
        try {
            InputStream is = activity.getAssets().open("loans_sw.json");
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
