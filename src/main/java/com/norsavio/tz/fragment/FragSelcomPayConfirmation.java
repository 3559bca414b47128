/*
 * Shows the lookup result for a Selcom payment and lets the user confirm it or go back.
 * onCreateView reads the arguments, parses the lookup rows into array, and then binds the views,
 * attaches the click handlers and fills the fields, in that order, because filling needs both the
 * views and array. Confirming passes the account values, amount, description and till number on to
 * the PIN screen. Cancelling pops the back stack to the entry screen.
 */
package com.norsavio.tz.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norsavio.tz.R;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.mtplview.MtplEditText;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CV;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own button clicks in onClick by switching on the view id.
 */
public class FragSelcomPayConfirmation extends Fragment implements View.OnClickListener {
    View rootView;
    ActionBar actionbar;
    FragmentListner mListener;
    Activity activity;
    Bundle b;
    /**
     * Parsed lookup rows, each an object with label and value strings.
     */
    JSONArray array;
    MtplEditText txt_merchnt_amount, txt_merchnat_name, txt_charge, txt_total;
    String SCREEN_NAME = "";
    String accountName = "";
    String account = "";
    String amount = "";
    String merchant_tillnum;
    String reason_description = "";
    String str_jsonArray = "";
    MtplTextView txt_desc_value, txt_head_desc, label_chanrge, label_total, label_name, label_ammount;
    View view4;
    MtplTextView btn_selcompay_confirm_yes, btn_selcompay_confirm_cancel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_selcom_pay_confirmation, container, false);
        activity = getActivity();
        b = getArguments();
        if (b != null) {
            SCREEN_NAME = b.getString(CV.KEY_SCREEN_NAME);
            accountName = b.getString(CV.KEY_SELECTED_ACCOUNT);
            account = b.getString(CV.KEY_Alias_ACCOUNT);
            amount = b.getString(CV.KEY_AMOUNT);
            merchant_tillnum = b.getString(CV.KEY_TILL_NUMBER);
            reason_description = b.getString(CV.KEY_DESC);
            str_jsonArray = b.getString(CV.KEY_LOOKUP_UTILITY_ARRAY);

        }
        // A parse failure is only logged, and array stays unset.
        try {
            array = new JSONArray(str_jsonArray);
            Log.e("array--", "" + array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        init();
        ClickEvent();
        setDataFromBundle();
        return rootView;
    }

    private void init() {
        txt_merchnt_amount = (MtplEditText) rootView.findViewById(R.id.txt_merchnt_amount);
        txt_merchnat_name = (MtplEditText) rootView.findViewById(R.id.txt_merchnat_name);
        txt_desc_value = (MtplTextView) rootView.findViewById(R.id.txt_desc_value);
        txt_head_desc = (MtplTextView) rootView.findViewById(R.id.txt_head_desc);
        view4 = rootView.findViewById(R.id.view4);
        label_chanrge = (MtplTextView) rootView.findViewById(R.id.label_chanrge);
        label_total = (MtplTextView) rootView.findViewById(R.id.label_total);
        label_name = (MtplTextView) rootView.findViewById(R.id.txt_label);
        label_ammount = (MtplTextView) rootView.findViewById(R.id.label_ammount);
        txt_charge = (MtplEditText) rootView.findViewById(R.id.txt_charge);
        txt_total = (MtplEditText) rootView.findViewById(R.id.txt_total);
        btn_selcompay_confirm_yes = (MtplTextView) rootView.findViewById(R.id.btn_selcompay_confirm_yes);
        btn_selcompay_confirm_cancel = (MtplTextView) rootView.findViewById(R.id.btn_selcompay_confirm_cancel);
    }

    private void ClickEvent() {
        btn_selcompay_confirm_yes.setOnClickListener(this);
        btn_selcompay_confirm_cancel.setOnClickListener(this);
    }

    /**
     * The amount from the arguments and an empty merchant name are shown first, and lookup rows
     * override them where present.
     */
    private void setDataFromBundle() {
        txt_merchnt_amount.setText(amount);
        txt_merchnat_name.setText("");

        // An empty description hides its heading, its value and the divider view4. The entry
        // screen always sends an empty description.
        if (reason_description.equalsIgnoreCase("")) {
            txt_desc_value.setVisibility(View.GONE);
            txt_head_desc.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);
        } else {
            txt_desc_value.setVisibility(View.VISIBLE);
            txt_head_desc.setVisibility(View.VISIBLE);
            view4.setVisibility(View.VISIBLE);
            txt_desc_value.setText(reason_description);
        }

        if (array.length() > 0) {
            // Labels are matched in order: Merchant exactly, ignoring case, then Amount, Charge
            // and Total as case-sensitive substrings, and the first match wins. For example, a row
            // labelled Total Amount fills the amount row. A Charge row whose value is exactly 0
            // skips that branch, and since its label lacks Total, no later branch matches either.
            // A row missing its label or value is logged and skipped.
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject objArrayDetails = (JSONObject) array.get(i);
                    String objectLabel = objArrayDetails.getString("label");
                    String objectValue = objArrayDetails.getString("value");
                    if (objectLabel.equalsIgnoreCase("Merchant")) {
                        label_name.setText(objectLabel);
                        txt_merchnat_name.setText(objectValue);
                    } else if (objectLabel.contains("Amount")) {
                        label_ammount.setText(objectLabel);
                        txt_merchnt_amount.setText(objectValue);
                    } else if (objectLabel.contains("Charge") && !objectValue.equalsIgnoreCase("0")) {
                        label_chanrge.setVisibility(View.VISIBLE);
                        txt_charge.setVisibility(View.VISIBLE);
                        label_chanrge.setText(objectLabel);
                        txt_charge.setText(objectValue);
                    } else if (objectLabel.contains("Total")) {
                        label_total.setVisibility(View.VISIBLE);
                        txt_total.setVisibility(View.VISIBLE);
                        label_total.setText(objectLabel);
                        txt_total.setText(objectValue);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_selcompay_confirm_yes:
                // The amount sent on is the one from the arguments, not any Amount value shown
                // from the lookup. The till number goes under the account number key and the
                // description under the note key.
                Bundle args = new Bundle();
                args.putString(CV.KEY_SCREEN_NAME, SCREEN_NAME);
                args.putString(CV.KEY_SELECTED_ACCOUNT, accountName);
                args.putString(CV.KEY_Alias_ACCOUNT, account);
                args.putString(CV.KEY_AMOUNT, amount);
                args.putString(CV.KEY_DESC_NOTE, reason_description);
                args.putString(CV.KEY_ACCOUNT_NUMBER, merchant_tillnum);

                FragEnterPin fragEnterPin = new FragEnterPin();
                fragEnterPin.setArguments(args);
                CallFragment(fragEnterPin);
                break;
            case R.id.btn_selcompay_confirm_cancel:
                // The entry screen added this screen with addToBackStack, so popping returns to
                // it.
                getFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * Uses the same transaction as the entry screen: it replaces container_body, slides the new
     * screen in and records the step on the back stack, so Back from the PIN screen returns here.
     */
    private void CallFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.push_in_from_left, 0, 0, R.anim.push_out_to_left);
            ft.replace(R.id.container_body, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }

    }
}
