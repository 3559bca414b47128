package com.norsavio.tz.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsavio.tz.R;
import com.norsavio.tz.model.Model_Balance;
import com.norsavio.tz.mtplview.MtplTextView;

import java.util.ArrayList;

/**
 * Shows one balance entry. init dereferences balance and balanceArrayList, so setBalance and
 * setBalanceArrayList must run before the view is created. The two and the index are also kept in
 * the saved state, for a page the system recreates without the setters.
 */
public class BalanceFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String STATE_BALANCES = "balances";
    private static final String STATE_INDEX = "index";

    private String mParam1;
    private String mParam2;
    private MtplTextView txt_avalible_bal, txt_Act_name, txt_curr_bal,nextAccTV;
    private LinearLayout showBalanceLinearLayout;
    private Model_Balance balance;
    private ArrayList<Model_Balance> balanceArrayList;
    private int index;

    public BalanceFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BalanceFragment.
     */
    public static BalanceFragment newInstance(String param1, String param2) {
        BalanceFragment fragment = new BalanceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the plain constructor rather than
        // newInstance, which leaves both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // A page restored by the system (rotation, process restore) gets no setter calls.
        if (balance == null && savedInstanceState != null) {
            balanceArrayList = new Gson().fromJson(savedInstanceState.getString(STATE_BALANCES),
                    new TypeToken<ArrayList<Model_Balance>>(){}.getType());
            index = savedInstanceState.getInt(STATE_INDEX);
            balance = balanceArrayList.get(index);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_BALANCES, new Gson().toJson(balanceArrayList));
        outState.putInt(STATE_INDEX, index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_balance, container, false);
        init(view);
        return view;
    }
    private  void init(View view)
    {
        txt_Act_name = (MtplTextView) view.findViewById(R.id.txt_Act_name);
        txt_curr_bal = (MtplTextView)view.findViewById(R.id.txt_curr_bal);
        txt_avalible_bal = (MtplTextView)view.findViewById(R.id.txt_avalible_bal);
        nextAccTV = (MtplTextView)view.findViewById(R.id.nextAccTV);
        txt_Act_name.setText(balance.getAccount());
        // Each amount is shown as the value, one space, then the currency.
        txt_curr_bal.setText(balance.getCurrent_balance()+" "+balance.getCurrency());
        txt_avalible_bal.setText(balance.getAvailable_balance()+" "+balance.getCurrency());
        Log.d("TAG_FR",balance.getCurrent_balance());
        // The next-account link shows only when there are several entries and this is not the last
        // one. With 3 entries, indexes 0 and 1 show it and index 2 hides it.
        if(balanceArrayList.size() >1) {
            if (index == balanceArrayList.size() -1) {

                nextAccTV.setVisibility(View.GONE);
            }else {
                nextAccTV.setVisibility(View.VISIBLE);
            }
        }else {
            nextAccTV.setVisibility(View.GONE);
        }
    }

    public Model_Balance getBalance() {
        return balance;
    }

    public void setBalance(Model_Balance balance) {
        this.balance = balance;
    }

    public ArrayList<Model_Balance> getBalanceArrayList() {
        return balanceArrayList;
    }

    public void setBalanceArrayList(ArrayList<Model_Balance> balanceArrayList) {
        this.balanceArrayList = balanceArrayList;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
