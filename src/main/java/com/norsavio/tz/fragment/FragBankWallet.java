/*
 * Lists the user's saved accounts so one can be picked as the source for a payment. onCreateView
 * reads the screen name and bill settings from the fragment arguments, loads the accounts from
 * preferences, moves the default account to the top and binds the list to the RecyclerView. When a
 * row is tapped the adapter calls OnClickListener, which passes the chosen account on. The
 * bill-payment screen name leads to FragAccNumber with every bill setting forwarded, and any other
 * name leads to FragFundsNewWalletOption with only the account details.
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

public class FragBankWallet extends Fragment implements OnViewClickListener {

    FragmentListner mListener;
    View rootView;
    RecyclerView recycle_bankTowallet_accounts;
    Activity activity;
    ActionBar actionbar;
    Bundle b;
    String SCREEN_NAME = "";
    /**
     * Bill settings taken from the arguments, which are read back only in OnClickListener to
     * forward them to FragAccNumber.
     */
    String utilName = "", utilCode = "", utilLogo = "", labelEn = "", labelSw = "", refLength = "", minAmount = "",
            maxAmount = "", storagePath = "", refLabel = "", nameLookup = "", refType = "", amountExists = "", mobileRequired = "", utilType = "";
    AdptAccountNameList adptAccountNameList;
    List<Model_Account> getAccountNameList;
    public FragBankWallet() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_bank_wallet, container, false);
        activity = getActivity();

        // getString returns null for any key the bundle lacks, and that null replaces the field's
        // initial value.
        b = this.getArguments();
        if (b != null) {
            SCREEN_NAME = b.getString(CV.KEY_SCREEN_NAME);

            utilName = b.getString(CV.KEY_UTIL_NAME);
            utilCode = b.getString(CV.KEY_UTIL_CODE);
            utilLogo = b.getString(CV.KEY_UTIL_LOGO);
            labelEn = b.getString(CV.KEY_LABEL_EN);
            labelSw = b.getString(CV.KEY_LABEL_SW);
            refLength = b.getString(CV.KEY_REF_LENGTH);
            minAmount = b.getString(CV.KEY_MIN_AMOUNT);
            maxAmount = b.getString(CV.KEY_MAX_AMOUNT);
            storagePath = b.getString(CV.KEY_PAYBILL_STORGAE_PATH);
            refLabel = b.getString(CV.KEY_REF_LABEL);
            nameLookup = b.getString(CV.KEY_LOOKUP);
            refType = b.getString(CV.KEY_REF_TYPE);
            amountExists = b.getString(CV.KEY_AMOUNT_EXISTS);
            mobileRequired = b.getString(CV.KEY_MOBILE_REQUIRED);
            utilType = b.getString(CV.KEY_UTIL_TYPE);
        }
        init();
        if (getAccountNameList == null) {
            getAccountNameList = new ArrayList<>();
        }
        getAccountNameList = CM.getPreferencesAccountList(activity);
        // Swaps each account whose name matches the stored default, ignoring case, into position
        // 0. For example, [X, Y] with default "y" becomes [Y, X].
        if(getAccountNameList != null){
            for(int i=0; i<getAccountNameList.size(); i++){
                if(getAccountNameList.get(i).getAccountName().equalsIgnoreCase(CM.getSp(activity,CV.KEY_DEFAULT_ACCOUNT,"").toString())){
                    Collections.swap(getAccountNameList, i, 0);
                }
            }
        }
        // setAdapter runs after the list is reordered, so the default account is drawn first.
        setAdapter();
        return rootView;
    }

    private void init() {
        recycle_bankTowallet_accounts = (RecyclerView) rootView.findViewById(R.id.recycle_bankTowallet_accounts);
    }

    private void setAdapter() {
        // Nested scrolling is turned off so the list scrolls together with its parent. Each call
        // adds another divider decoration, and onCreateView makes the only call.
        recycle_bankTowallet_accounts.setNestedScrollingEnabled(false);
        recycle_bankTowallet_accounts.setLayoutManager(new LinearLayoutManager(activity));
        recycle_bankTowallet_accounts.addItemDecoration(new SimpleDividerItemDecoration(getResources()));

        if (getAccountNameList != null) {
            adptAccountNameList = new AdptAccountNameList(activity, "", getAccountNameList, this);
            recycle_bankTowallet_accounts.setAdapter(adptAccountNameList);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void OnClickListener(Object obj) {
        // obj is the Model_Account of the tapped row, cast without a type check, and a null item
        // does nothing.
        Model_Account model_account = (Model_Account) obj;
        if (model_account != null) {
            // The bill-payment flow needs the bill settings further on, so every value read in
            // onCreateView is passed on together with the chosen account.
            if (SCREEN_NAME.equalsIgnoreCase(CV.PAYBILLS_SCREEN_NAME)) {
                Bundle b = new Bundle();
                b.putString(CV.KEY_SCREEN_NAME, SCREEN_NAME);
                b.putString(CV.KEY_SELECTED_ACCOUNT, model_account.getAccountName());
                b.putString(CV.KEY_Alias_ACCOUNT, model_account.getAccount());
                b.putString(CV.KEY_CURRENCY, model_account.getCurrency());
                // The contact number is the stored phone number with CV.MSISDN_CODE placed in
                // front of it.
                b.putString(CV.KEY_CONTACT_NUMBER, CV.MSISDN_CODE + CM.getSp(activity, CV.KEY_PHNE_NUM,""));
                b.putString(CV.KEY_UTIL_NAME, utilName);
                b.putString(CV.KEY_UTIL_CODE, utilCode);
                b.putString(CV.KEY_UTIL_LOGO, utilLogo);
                b.putString(CV.KEY_LABEL_EN, labelEn);
                b.putString(CV.KEY_LABEL_SW, labelSw);
                b.putString(CV.KEY_REF_LENGTH, refLength);
                b.putString(CV.KEY_MIN_AMOUNT, minAmount);
                b.putString(CV.KEY_MAX_AMOUNT, maxAmount);
                b.putString(CV.KEY_PAYBILL_STORGAE_PATH, storagePath);
                b.putString(CV.KEY_REF_LABEL, refLabel);
                b.putString(CV.KEY_LOOKUP, nameLookup);
                b.putString(CV.KEY_REF_TYPE, refType);
                b.putString(CV.KEY_AMOUNT_EXISTS, amountExists);
                b.putString(CV.KEY_MOBILE_REQUIRED, mobileRequired);
                b.putString(CV.KEY_UTIL_TYPE, utilType);


                FragAccNumber fragAccNumber = new FragAccNumber();
                fragAccNumber.setArguments(b);
                CallFragment(fragAccNumber);

            } else {
                // The other flows receive only the screen name and the account's name, alias and
                // currency.
                Bundle b = new Bundle();
                b.putString(CV.KEY_SCREEN_NAME, SCREEN_NAME);
                b.putString(CV.KEY_SELECTED_ACCOUNT, model_account.getAccountName());
                b.putString(CV.KEY_Alias_ACCOUNT, model_account.getAccount());
                b.putString(CV.KEY_CURRENCY,model_account.getCurrency());
                FragFundsNewWalletOption fundsTransferWalletFrag = new FragFundsNewWalletOption();
                fundsTransferWalletFrag.setArguments(b);
                CallFragment(fundsTransferWalletFrag);
            }
        }
    }

    /**
     * Replaces container_body with frag using the slide-in animation and adds it to the back
     * stack, so the back button returns to this list.
     */
    public void CallFragment(Fragment frag) {

        if (frag != null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.push_in_from_left, 0, 0, R.anim.push_out_to_left);
            fragmentTransaction.replace(R.id.container_body, frag);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

}
