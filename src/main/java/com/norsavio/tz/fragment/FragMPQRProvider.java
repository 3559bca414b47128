/*
 * Lists accounts so one can be picked for an MPQR payment, with the account whose name matches the
 * stored default account moved to the top. onCreateView binds the RecyclerView, loads the account
 * list (an empty list if none is returned) and reorders it. setAdapter then attaches an
 * AdptAccountNameList built with CV.MPQR and this fragment as the click listener. Clicking an
 * account opens ViewMPQRPaymentOption with the account name and account value as extras. When that
 * activity returns MPQR_SCREEN_RESULT_CODE, this fragment pops the back stack to leave the screen.
 */
package com.norsavio.tz.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.norsavio.tz.view.ViewMPQRPaymentOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragMPQRProvider extends Fragment implements OnViewClickListener {

    Activity activity;
    View rootView;
    FragmentListner mListener;
    ActionBar actionbar;
    RecyclerView recycle_mpqr_accounts;
    AdptAccountNameList adptAccountNameList;
    List<Model_Account> getAccountNameList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_mpqr_provider, container, false);
        activity = getActivity();
        // init must run before setAdapter, because setAdapter configures recycle_mpqr_accounts,
        // which init looks up.
        init();
        getAccountNameList = CM.getPreferencesAccountList(activity);
        // A null list is replaced with an empty one so the size check and the adapter below have a
        // list to work on.
        if (getAccountNameList == null) {
            getAccountNameList = new ArrayList<>();
        }

        if (getAccountNameList.size() > 0) {
            for (int i = 0; i < getAccountNameList.size(); i++) {
                // Names are compared ignoring case, and each match is swapped into index 0.
                // Example: for [A, B, C] with default C, the swap at i=2 gives [C, B, A], so the
                // other entries can change order.
                if (getAccountNameList.get(i).getAccountName().equalsIgnoreCase(CM.getSp(activity, CV.KEY_DEFAULT_ACCOUNT, "").toString())) {
                    Collections.swap(getAccountNameList, i, 0);
                }
            }
        }
        setAdapter();

        return rootView;
    }

    private void init() {
        recycle_mpqr_accounts = (RecyclerView) rootView.findViewById(R.id.recycle_mpqr_accounts);
    }

    private void setAdapter() {
        // Nested scrolling is turned off on the list.
        recycle_mpqr_accounts.setNestedScrollingEnabled(false);
        recycle_mpqr_accounts.setLayoutManager(new LinearLayoutManager(activity));
        recycle_mpqr_accounts.addItemDecoration(new SimpleDividerItemDecoration(getResources()));
        // On its only call path in onCreateView, the list was already replaced by an empty one if
        // it was null.
        if (getAccountNameList != null) {
            adptAccountNameList = new AdptAccountNameList(activity, CV.MPQR, getAccountNameList, this);
            recycle_mpqr_accounts.setAdapter(adptAccountNameList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void OnClickListener(Object mObject) {
        // The cast assumes the adapter reports a Model_Account; any other object type would throw
        // ClassCastException.
        Model_Account mModel_account = (Model_Account) mObject;
        if (mModel_account != null) {
            Intent intent = new Intent(activity, ViewMPQRPaymentOption.class);
            intent.putExtra(CV.KEY_SELECTED_ACCOUNT, mModel_account.getAccountName());
            intent.putExtra(CV.KEY_Alias_ACCOUNT, mModel_account.getAccount());
            // The request code lets onActivityResult recognise the return from this activity.
            startActivityForResult(intent, CV.MPQR_SCREEN_REQUEST_CODE);
            // The transition is set right after startActivityForResult so it applies to this
            // launch.
            activity.overridePendingTransition(R.anim.push_in_from_left, R.anim.push_out_to_right);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CV.MPQR_SCREEN_REQUEST_CODE) {
            if (resultCode == CV.MPQR_SCREEN_RESULT_CODE) {
                // Only this result code pops the back stack; any other result leaves the account
                // list showing.
                getFragmentManager().popBackStack();
            }
        }
    }

    private void CallFragment(Fragment mFragment) {
        if (mFragment != null) {
            // Uses the same transaction pattern as elsewhere: replace container_body with custom
            // animations and keep the change on the back stack.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.push_in_from_left, 0, 0, R.anim.push_out_to_left);
            transaction.replace(R.id.container_body, mFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
