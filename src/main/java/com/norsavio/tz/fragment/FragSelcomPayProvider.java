/*
 * Shows the user's saved accounts in a vertical list, with the stored default account moved to the
 * top, and opens the Selcom Pay screen for whichever account is tapped. onCreateView inflates the
 * layout, finds the list view, loads the accounts from preferences, reorders them and then builds
 * the adapter, which gets this fragment as its click listener. A tap arrives in OnClickListener,
 * which packs the account's name and alias into arguments and swaps in FragSelcomPay through
 * CallFragment.
 */
package com.norsavio.tz.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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

public class FragSelcomPayProvider extends Fragment implements OnViewClickListener {

    View rootView;
    Activity activity;
    RecyclerView recycle_selcom_pay_accounts;
    List<Model_Account> getAccountNameList;
    AdptAccountNameList adptAccountNameList;
    ActionBar actionbar;
    FragmentListner mListener;

    public FragSelcomPayProvider() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.frag_selcom_pay_provider, container, false);
        activity = getActivity();
        init();
        if (getAccountNameList == null) {
            getAccountNameList = new ArrayList<Model_Account>();
        }
        // The loaded list replaces whatever was assigned above; a null result leaves the screen
        // without an adapter, as setAdapter skips that case.
        getAccountNameList = CM.getPreferencesAccountList(activity);
        if (getAccountNameList != null) {
            // Each account whose name matches the stored default, ignoring case, is swapped into
            // slot 0, and the former first item takes its place. Example: [A, B, C] with default C
            // swaps at i=2 to give [C, B, A], so the order of the other accounts is not kept.
            for (int i = 0; i < getAccountNameList.size(); i++) {
                if (getAccountNameList.get(i).getAccountName().equalsIgnoreCase(CM.getSp(activity, CV.KEY_DEFAULT_ACCOUNT, "").toString())) {
                    Collections.swap(getAccountNameList, i, 0);
                }
            }
        }
        setAdapter();
        return rootView;
    }

    private void init() {
        recycle_selcom_pay_accounts = rootView.findViewById(R.id.recycle_selcom_pay_accounts);
    }

    private void setAdapter() {
        recycle_selcom_pay_accounts.setNestedScrollingEnabled(false);
        recycle_selcom_pay_accounts.setLayoutManager(new LinearLayoutManager(activity));
        recycle_selcom_pay_accounts.addItemDecoration(new SimpleDividerItemDecoration(getResources()));
        if (getAccountNameList != null) {
            // The adapter is told it serves the Selcom Pay screen and reports taps back to this
            // fragment's OnClickListener.
            adptAccountNameList = new AdptAccountNameList(activity, CV.SELCOM_PAY, getAccountNameList, this);
            recycle_selcom_pay_accounts.setAdapter(adptAccountNameList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Replaces whatever is in container_body with the given fragment and adds the change to the
     * back stack, so Back returns to this list; a null fragment does nothing. The enter and
     * pop-exit animations slide from the left, and the other two are none.
     */
    public void CallFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(R.anim.push_in_from_left, 0, 0, R.anim.push_out_to_left);
            ft.replace(R.id.container_body, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    @Override
    public void OnClickListener(Object object) {
        // The object is cast to an account before the null check, so only account objects or null
        // may be passed here.
        Model_Account model_account = (Model_Account) object;
        if (model_account != null) {
            Bundle bundle = new Bundle();
            bundle.putString(CV.KEY_SCREEN_NAME, CV.SELCOM_PAY);
            bundle.putString(CV.KEY_SELECTED_ACCOUNT, model_account.getAccountName());
            bundle.putString(CV.KEY_Alias_ACCOUNT, model_account.getAccount());
            Fragment fragment = new FragSelcomPay();
            fragment.setArguments(bundle);
            CallFragment(fragment);
        }
    }
}
