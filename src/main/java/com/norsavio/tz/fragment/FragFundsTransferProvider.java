/*
 * Lists the user's saved accounts with the default account moved to the top. When the screen was
 * opened for account-to-account transfer, a tap opens FragAccNumber for the chosen account.
 * onCreateView reads the option from the arguments, loads the list from
 * CM.getPreferencesAccountList and reorders it. It then hands the list to AdptAccountNameList with
 * this fragment as listener, so taps arrive in OnClickListener.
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

public class FragFundsTransferProvider extends Fragment implements OnViewClickListener {

    ActionBar actionbar;
    FragmentListner mListener;
    Activity activity;
    RecyclerView recycle_funds_transfer_accounts;
    AdptAccountNameList adptAccountNameList;
    List<Model_Account> getAccountNameList;
    View rootView;
    Bundle args;
    /**
     * Stays "" when no arguments are given, which matches no option, so every tap is then ignored.
     */
    String FUNDS_TRANSFER_SCREEN_OPTION = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_funds_transfer_provider, container, false);
        activity = getActivity();
        args = this.getArguments();
        if (args != null) {
            FUNDS_TRANSFER_SCREEN_OPTION = args.getString(CV.KEY_FUNDS_TRANSFER_SCREEN_OPTION);
        }
        init();
        if (getAccountNameList == null)
            getAccountNameList = new ArrayList<>();


        getAccountNameList = CM.getPreferencesAccountList(activity);
        if (getAccountNameList != null) {
            for (int i = 0; i < getAccountNameList.size(); i++) {
                // Each account whose name matches the stored default, ignoring case, is swapped
                // into index 0. For example, with [A, B, C] and default C, i = 2 swaps and gives
                // [C, B, A], so the former first entry takes the default's old slot. If several
                // names match, the last match ends up first.
                if (getAccountNameList.get(i).getAccountName().equalsIgnoreCase(CM.getSp(activity, CV.KEY_DEFAULT_ACCOUNT, "").toString())) {
                    Collections.swap(getAccountNameList, i, 0);
                }
            }
        }
        setAdapter();
        return rootView;
    }

    private void init() {
        recycle_funds_transfer_accounts = (RecyclerView) rootView.findViewById(R.id.recycle_funds_transfer_accounts);
    }

    //Set Adapter Account name list
    private void setAdapter() {
        recycle_funds_transfer_accounts.setNestedScrollingEnabled(false);
        recycle_funds_transfer_accounts.setLayoutManager(new LinearLayoutManager(activity));
        recycle_funds_transfer_accounts.addItemDecoration(new SimpleDividerItemDecoration(getResources()));
        // With no stored list, no adapter is set and the screen shows an empty list.
        if (getAccountNameList != null) {
            adptAccountNameList = new AdptAccountNameList(activity, "", getAccountNameList, FragFundsTransferProvider.this);
            recycle_funds_transfer_accounts.setAdapter(adptAccountNameList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void OnClickListener(Object obj) {
        // The adapter hands back the tapped Model_Account. Its account name, account and currency
        // become the selected-account, alias and currency arguments of FragAccNumber, along with
        // the funds-transfer screen name and the current option.
        Model_Account mModel_Account = (Model_Account) obj;
        if (mModel_Account != null) {
            if (FUNDS_TRANSFER_SCREEN_OPTION.equalsIgnoreCase(CV.FUNDS_TRANSFER_ACC_TO_ACC)) {
                Bundle bundle = new Bundle();
                bundle.putString(CV.KEY_SCREEN_NAME, CV.FUNDS_TRANS_SCREEN_NAME);
                bundle.putString(CV.KEY_FUNDS_TRANSFER_SCREEN_OPTION, FUNDS_TRANSFER_SCREEN_OPTION);
                bundle.putString(CV.KEY_SELECTED_ACCOUNT, mModel_Account.getAccountName());
                bundle.putString(CV.KEY_Alias_ACCOUNT, mModel_Account.getAccount());
                bundle.putString(CV.KEY_CURRENCY, mModel_Account.getCurrency());
                FragAccNumber mFragAccNumber = new FragAccNumber();
                mFragAccNumber.setArguments(bundle);
                CallFragment(mFragAccNumber);
            }
        }


    }

    /**
     * Same slide animations as the menu screens; addToBackStack makes Back return to this account
     * list, and a null frag does nothing.
     */
    private void CallFragment(Fragment frag) {
        if (frag != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.push_in_from_left, 0, 0, R.anim.push_out_to_left);
            transaction.replace(R.id.container_body, frag);
            transaction.addToBackStack(null);
            transaction.commit();
        }

    }


}
