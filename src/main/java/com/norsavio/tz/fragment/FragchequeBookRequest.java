/*
 * Lists the user's saved accounts so one can be chosen for a cheque-book request, with the default
 * account moved to the top. onCreateView loads the list from preferences through CM and reorders
 * it. setAdapter then binds the list to the RecyclerView with this fragment as click listener. A
 * tap reaches OnClickListener, which passes the chosen account name to FragChequeNumber and pushes
 * that screen onto the back stack.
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

public class FragchequeBookRequest extends Fragment implements OnViewClickListener {

    View rootView;
    Activity activity;
    AdptAccountNameList adptAccountNameList;
    RecyclerView recycle_list;
    ActionBar actionbar;
    FragmentListner mListener;

    List<Model_Account> getAccountNameList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_chequebook, container, false);
        activity = getActivity();
        init();
        if (getAccountNameList == null) {
            getAccountNameList = new ArrayList<>();
        }

        // The list read from preferences replaces whatever was assigned above, and the reorder and
        // the adapter both work on this list.
        getAccountNameList = CM.getPreferencesAccountList(activity);

        // Each entry whose name matches the stored default account, ignoring case, is swapped into
        // position 0. Example: [A, B, C] with default C swaps indexes 2 and 0, giving [C, B, A],
        // so the other entries do not keep their order. A match at index 0 swaps with itself, and
        // if several entries match, the last one ends up first.
        if (getAccountNameList.size() > 0) {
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
        recycle_list = (RecyclerView) rootView.findViewById(R.id.recycle_chequebook_accounts);
    }

    private void setAdapter() {
        // Runs once per onCreateView on a freshly inflated RecyclerView, so the divider decoration
        // added here is not stacked on an earlier one.
        recycle_list.setNestedScrollingEnabled(false);
        recycle_list.setLayoutManager(new LinearLayoutManager(activity));
        recycle_list.addItemDecoration(new SimpleDividerItemDecoration(getResources()));
        if (getAccountNameList != null) {
            // An empty string is passed as the adapter's second argument, and this fragment is
            // passed as the OnViewClickListener that receives taps on rows.
            adptAccountNameList = new AdptAccountNameList(activity, "", getAccountNameList, this);
            recycle_list.setAdapter(adptAccountNameList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Replaces container_body and keeps this list on the back stack, so Back from the
     * cheque-number screen returns to it; only entry and pop-exit are animated.
     */
    public void CallFragment(Fragment nextFrag) {
        if (nextFrag != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();

            //Animations
            transaction.setCustomAnimations(
                    R.anim.push_in_from_left, 0,
                    0, R.anim.push_out_to_left);
            //Animation End
            transaction.replace(R.id.container_body, nextFrag);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public void OnClickListener(Object object) {
        // The adapter hands back a plain Object, which is cast to Model_Account; a null is ignored
        // and nothing opens.
        Model_Account mAccount = (Model_Account) object;
        if (mAccount != null) {
            Bundle arguments = new Bundle();
            arguments.putString(CV.KEY_SELECTED_ACCOUNT, mAccount.getAccountName());

            Fragment nextFrag = new FragChequeNumber();
            nextFrag.setArguments(arguments);
            CallFragment(nextFrag);
        }
    }
}
