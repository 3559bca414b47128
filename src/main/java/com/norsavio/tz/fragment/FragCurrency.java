/*
 * Lets the user choose one of four currencies with radio buttons and passes that choice, with
 * every value received in the arguments, on to FragAmount. onCreateView copies twelve argument
 * strings into fields, init binds the continue button and radio group, and the change listener
 * records the chosen code. On continue, onClick packs those twelve values plus the currency into a
 * new bundle. CallFragment then replaces this screen with FragAmount while keeping it on the back
 * stack.
 */
package com.norsavio.tz.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norsavio.tz.R;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.util.CV;

public class FragCurrency extends Fragment implements View.OnClickListener {

    View rootView;
    Activity activity;
    ActionBar actionbar;
    FragmentListner mListener;
    Bundle b;
    private RelativeLayout rel_currency_continue;
    private RadioGroup radioGroup;
    private RadioButton radioButton;
    /**
     * The empty defaults survive only when there are no arguments. When a bundle exists,
     * Bundle.getString returns null for any absent key and overwrites them; account and currency
     * start as null either way.
     */
    String SCREEN_NAME = "",
            FUNDS_TRANSFER_SCREEN_OPTION = "",
            accountName = "",
            account,
            currency,
            contactNumber = "",
            contactName = "",
            contactImage = "",
            accountNumber = "",
            bankCode = "",
            bankName = "",
            beneficiary = "";
    /**
     * Starts as TZS and changes only in the radio listener, so pressing continue without touching
     * the group sends TZS.
     */
    private String selectedFundsCurrency = "TZS";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_currency, container, false);
        activity = getActivity();
        b = getArguments();
        if (b != null) {
            SCREEN_NAME = b.getString(CV.KEY_SCREEN_NAME);
            FUNDS_TRANSFER_SCREEN_OPTION = b.getString(CV.KEY_FUNDS_TRANSFER_SCREEN_OPTION);
            accountName = b.getString(CV.KEY_SELECTED_ACCOUNT);
            account = b.getString(CV.KEY_Alias_ACCOUNT);
            currency=b.getString(CV.KEY_CURRENCY);
            contactNumber=b.getString(CV.KEY_CONTACT_NUMBER);
            contactName=b.getString(CV.KEY_CONTACT_NAME);
            contactImage=b.getString(CV.KEY_CONTACT_IMAGE);
            accountNumber=b.getString(CV.KEY_ACCOUNT_NUMBER);
            bankCode=b.getString(CV.KEY_BANK_CODE);
            bankName=b.getString(CV.KEY_BANK_NAME);
            beneficiary=b.getString(CV.KEY_BENEFICIARY);

        }
        // init must run first because it assigns radioGroup; setting the listener before it would
        // throw NullPointerException.
        init();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each radio id to a three-letter currency code. An unknown id falls to
                // default and leaves the previous choice in place.
                switch (checkedId) {
                    case R.id.radioButtonTZS:
                        radioButton = rootView.findViewById(checkedId);
                        selectedFundsCurrency = "TZS";
                        break;

                    case R.id.radioButtonUSD:
                        radioButton = rootView.findViewById(checkedId);
                        selectedFundsCurrency = "USD";
                        break;

                    case R.id.radioButtonEUR:
                        radioButton = rootView.findViewById(checkedId);
                        selectedFundsCurrency = "EUR";
                        break;

                    case R.id.radioButtonGBP:
                        radioButton = rootView.findViewById(checkedId);
                        selectedFundsCurrency = "GBP";
                        break;

                    default:
                        break;
                }
            }
        });

        return rootView;
    }

    private void init() {
        rel_currency_continue = (RelativeLayout) rootView.findViewById(R.id.rel_currency_continue);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroupCurrency);
        rel_currency_continue.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rel_currency_continue:
                // A new bundle is built rather than reusing getArguments(), and this local b hides
                // the field of the same name, so the received bundle is left as it was.
                Bundle b = new Bundle();
                b.putString(CV.KEY_SCREEN_NAME, SCREEN_NAME);
                b.putString(CV.KEY_FUNDS_TRANSFER_SCREEN_OPTION, FUNDS_TRANSFER_SCREEN_OPTION);
                b.putString(CV.KEY_SELECTED_ACCOUNT, accountName);
                b.putString(CV.KEY_Alias_ACCOUNT, account);
                b.putString(CV.KEY_CURRENCY, currency);
                b.putString(CV.KEY_CONTACT_NUMBER, contactNumber);
                b.putString(CV.KEY_CONTACT_NAME, contactName);
                b.putString(CV.KEY_CONTACT_IMAGE, contactImage);
                b.putString(CV.KEY_ACCOUNT_NUMBER, accountNumber);
                b.putString(CV.KEY_BANK_CODE, bankCode);
                b.putString(CV.KEY_BANK_NAME, bankName);
                // This is the only value added here. Every other key is copied through unchanged,
                // nulls included.
                b.putString(CV.KEY_FUNDS_CURRENCY, selectedFundsCurrency);
                b.putString(CV.KEY_BENEFICIARY, beneficiary);
                FragAmount fragAmount = new FragAmount();
                fragAmount.setArguments(b);
                CallFragment(fragAmount);
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A null fragment is ignored. After continue, Back pops this transaction and brings this
     * screen back. push_in_from_left plays on enter and push_out_to_left as the pop exit, while
     * the other two animation slots are 0, meaning none.
     */
    public void CallFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction ft;
            ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.push_in_from_left, 0, 0, R.anim.push_out_to_left);
            ft.replace(R.id.container_body, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }
}
