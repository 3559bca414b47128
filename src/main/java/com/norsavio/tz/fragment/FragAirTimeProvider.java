/*
 * Lists the user's saved accounts with the default account first, so one can be picked as the
 * source of an airtime purchase. The next step depends on the option the previous screen passed
 * in. onCreateView stores that option, loads the account list from preferences through CM,
 * reorders it and binds it to an AdptAccountNameList, with this fragment as the click callback.
 * When an account is tapped, OnClickListener builds a bundle of its name, alias account and
 * currency. It then pushes either FragAmount, with the user's own number added, or
 * FragSelectReceiver through CallFragment.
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
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.interfaces.OnViewClickListener;
import com.norsavio.tz.model.Model_Account;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;
import com.norsavio.tz.util.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragAirTimeProvider extends Fragment implements OnViewClickListener {
    Bundle b;
    View rootView;
    Activity activity;
    ActionBar actionbar;
    FragmentListner mListener;
    RecyclerView recycle_airtime_accounts;
    /**
     * Keeps its initial value when no arguments are supplied. OnClickListener compares it,
     * ignoring case, against CV.AIRTIME_MY_NUMBER and CV.AIRTIME_OTHER_NUMBER, and a value that
     * matches neither makes taps do nothing.
     */
    String AIRTIME_SCREEN_OPTION = "";
    AdptAccountNameList adptAccountNameList;
    List<Model_Account> getAccountNameList;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_airtime_provider, container, false);
        activity = getActivity();
        b = getArguments();
        if (b != null) {
            AIRTIME_SCREEN_OPTION = b.getString(CV.KEY_AIRTIME_SCREEN_OPTION);
        }
        init();
        if (getAccountNameList == null) {
            getAccountNameList = new ArrayList<>();
        }
        getAccountNameList = CM.getPreferencesAccountList(activity);
        if (getAccountNameList!=null) {
            // Move the default account to the top of the list
            for (int i = 0; i < getAccountNameList.size(); i++) {
                // Each name that matches the stored default, ignoring case, is swapped into slot
                // 0, and the old first item takes its place. For example, [A, B, C] with default C
                // becomes [C, B, A], so the order of the other items is not kept. If several names
                // match, the last match ends up first.
                if (getAccountNameList.get(i).getAccountName()
                        .equalsIgnoreCase(CM.getSp(activity, CV.KEY_DEFAULT_ACCOUNT, "").toString())) {
                    Collections.swap(getAccountNameList, i, 0);
                }
            }
        }
        setAdapter();
        return rootView;
    }

    private void init() {
        recycle_airtime_accounts = (RecyclerView) rootView.findViewById(R.id.recycle_airtime_accounts);
    }

    private void setAdapter() {
        recycle_airtime_accounts.setNestedScrollingEnabled(false);
        recycle_airtime_accounts.setLayoutManager(new LinearLayoutManager(activity));
        recycle_airtime_accounts.addItemDecoration(new SimpleDividerItemDecoration(getResources()));
        // When preferences return no list, no adapter is attached and the RecyclerView stays
        // empty.
        if (getAccountNameList != null) {
            adptAccountNameList = new AdptAccountNameList(activity, "", getAccountNameList, this);
            recycle_airtime_accounts.setAdapter(adptAccountNameList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Uses the same replace-and-add-to-back-stack navigation as the other airtime screens.
     * Pressing Back returns here, and onCreateView builds the account list again.
     */
    public void CallFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.push_in_from_left, 0, 0, R.anim.push_out_to_left);
            ft.replace(R.id.container_body, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    @Override
    public void OnClickListener(Object object) {
        Model_Account accountBalMdl = ((Model_Account) object);
        if (accountBalMdl != null) {
            // Both branches pass the screen name, account name, alias account and currency. Only
            // the own-number path adds a contact number, made by putting CV.MSISDN_CODE in front
            // of the stored phone number. The other-number path goes to FragSelectReceiver to
            // choose a receiver.
            if (AIRTIME_SCREEN_OPTION.equalsIgnoreCase(CV.AIRTIME_MY_NUMBER)) {
                Bundle b = new Bundle();
                b.putString(CV.KEY_SCREEN_NAME, CV.AIRTIME_SCREEN_NAME);
                b.putString(CV.KEY_SELECTED_ACCOUNT, accountBalMdl.getAccountName());
                b.putString(CV.KEY_Alias_ACCOUNT, accountBalMdl.getAccount());
                b.putString(CV.KEY_CURRENCY, accountBalMdl.getCurrency());
                b.putString(CV.KEY_CONTACT_NUMBER, CV.MSISDN_CODE + CM.getSp(activity, CV.KEY_PHNE_NUM, ""));
                Fragment frgAmount = new FragAmount();
                frgAmount.setArguments(b);
                CallFragment(frgAmount);
            } else if (AIRTIME_SCREEN_OPTION.equalsIgnoreCase(CV.AIRTIME_OTHER_NUMBER)) {
                Bundle b = new Bundle();
                b.putString(CV.KEY_SCREEN_NAME, CV.AIRTIME_SCREEN_NAME);
                b.putString(CV.KEY_SELECTED_ACCOUNT, accountBalMdl.getAccountName());
                b.putString(CV.KEY_Alias_ACCOUNT, accountBalMdl.getAccount());
                b.putString(CV.KEY_CURRENCY, accountBalMdl.getCurrency());
                Fragment fragment = new FragSelectReceiver();
                fragment.setArguments(b);
                CallFragment(fragment);
            }
        }
    }
}
