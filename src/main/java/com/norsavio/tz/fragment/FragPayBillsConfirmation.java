/*
 * Shows a read-only confirmation of a bill payment or transfer built from the arguments bundle,
 * then on confirm forwards the details to the PIN entry screen. onCreateView copies every argument
 * into fields and parses the lookup array text into lookupJSONArray. It then calls init,
 * ClickEvent and setDataFromBundle in that order, because setDataFromBundle writes into the views
 * that init looks up and reads the parsed array. Lookup entries other than the amount become extra
 * rows appended to lnr_parent. Confirm rebuilds a bundle from the stored fields plus the edited
 * amount and pushes FragEnterPin onto the back stack, while cancel pops back.
 */
package com.norsavio.tz.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norsavio.tz.R;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.mtplview.MtplEditText;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragPayBillsConfirmation extends Fragment implements View.OnClickListener {

    FragmentListner mListener;

    View rootView;

    Bundle args;

    Activity activity;
    ActionBar actionbar;
    LinearLayout lnr_parent;
    MtplTextView btn_confirm_cancel, label_utilityRef, label_amount;
    MtplTextView btn_confirm_yes;

    /**
     * Picks the mode in setDataFromBundle and onClick, where it is compared against FUNDSTRANSFER
     * and TRANSFERMONEY.
     */
    String SCREEN_NAME = "";

    String contactNumber = "";
    String accountName = "";
    String account;
    String currency;
    String accountNumber = "";
    String amount = "";
    String utilName = "";
    String category = "";
    String utilCode = "";
    String nameLookup = "";
    String refLabel = "";
    /**
     * JSON array text of objects with label and value keys, parsed once in onCreateView.
     */
    String nameLookupUtilityArray = "";

    MtplEditText edt_utilityName, edt_amount, edt_utilityRef;
    /**
     * Stays null when the lookup argument is absent or fails to parse, in which case
     * setDataFromBundle adds no rows.
     */
    JSONArray lookupJSONArray;

    public FragPayBillsConfirmation() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frag_pay_bills_confirmation, container, false);

        activity = getActivity();

        args = getArguments();
        if (args != null) {
            SCREEN_NAME = args.getString(CV.KEY_SCREEN_NAME);
            contactNumber = args.getString(CV.KEY_CONTACT_NUMBER);
            category = args.getString(CV.KEY_CATEGORY);
            accountName = args.getString(CV.KEY_SELECTED_ACCOUNT);
            account = args.getString(CV.KEY_Alias_ACCOUNT);
            currency = args.getString(CV.KEY_CURRENCY);
            accountNumber = args.getString(CV.KEY_ACCOUNT_NUMBER);
            amount = args.getString(CV.KEY_AMOUNT);
            utilName = args.getString(CV.KEY_UTIL_NAME);
            utilCode = args.getString(CV.KEY_UTIL_CODE);
            nameLookup = args.getString(CV.KEY_LOOKUP);
            refLabel = args.getString(CV.KEY_REF_LABEL);
            nameLookupUtilityArray = args.getString(CV.KEY_LOOKUP_UTILITY_ARRAY);
        }

        try {
            // An empty string yields an empty array instead of a parse attempt, since the org.json
            // parser rejects empty text; a null leaves the array null.
            if(nameLookupUtilityArray!=null){
                if (nameLookupUtilityArray.equalsIgnoreCase("")) {
                    lookupJSONArray = new JSONArray();
                } else {
                    lookupJSONArray = new JSONArray(nameLookupUtilityArray);
                }
            }
        } catch (JSONException ex) {
            // Malformed text is only logged, which leaves lookupJSONArray null so the screen still
            // renders without lookup rows.
            ex.printStackTrace();
        }

        init();
        ClickEvent();
        setDataFromBundle();


        return rootView;
    }

    private void init() {
        label_utilityRef = rootView.findViewById(R.id.label_utilityRef);
        label_amount = rootView.findViewById(R.id.label_amount);
        edt_utilityName = rootView.findViewById(R.id.edt_utilityName);
        edt_utilityRef = rootView.findViewById(R.id.edt_utilityRef);
        edt_amount = rootView.findViewById(R.id.edt_amount);
        lnr_parent = rootView.findViewById(R.id.lnr_parent);
        btn_confirm_yes = rootView.findViewById(R.id.btn_confirm_yes);
        btn_confirm_cancel = rootView.findViewById(R.id.btn_confirm_cancel);

        edt_amount.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is skipped, so the user can clear the field without it being
                // reformatted.
                if (s.length() > 0) {
                    // detach while reformatting so setText does not re-enter this watcher
                    edt_amount.removeTextChangedListener(this);
                    // \p{Sc} is the Unicode currency-symbol class, so any typed or pasted currency
                    // sign is removed before formatting.
                    String value = s.toString().replaceAll("\\p{Sc}", "");
                    edt_amount.setText(CM.formatString(value));
                    // Puts the caret three characters before the end; if the formatted text were
                    // "1,500.00" (length 8), the caret lands at 5, just before ".00".
                    edt_amount.setSelection(edt_amount.getText().toString().length() - 3);
                    edt_amount.addTextChangedListener(this);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
            }
        });
        // Hides the keyboard on the Next action but returns false, so the default Next handling
        // still runs.
        edt_amount.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                CM.HideKeyboard(activity);
            }
            return false;
        });
    }

    /**
     * Both buttons route to onClick below, which switches on the view id.
     */
    private void ClickEvent() {
        btn_confirm_yes.setOnClickListener(this);
        btn_confirm_cancel.setOnClickListener(this);
    }

    /**
     * Fills the fixed views first and then appends one row for each remaining lookup entry.
     */
    private void setDataFromBundle() {
        String utilityName = "";
        String category_value = "";
        // The funds-transfer screen takes precedence over any utility code, and each of the five
        // cash-in codes maps to a fixed display name.
        if (SCREEN_NAME.equalsIgnoreCase("FUNDSTRANSFER")) {
            utilityName = "Send to Account";
        } else if (utilCode.equalsIgnoreCase("TPCASHIN")) {
            utilityName = "TIGO PESA";
        } else if (utilCode.equalsIgnoreCase("AMCASHIN")) {
            utilityName = "AIRTEL MONEY";
        } else if (utilCode.equalsIgnoreCase("VMCASHIN")) {
            utilityName = "M-PESA";
        } else if (utilCode.equalsIgnoreCase("EZCASHIN")) {
            utilityName = "EZYPESA";
        } else if (utilCode.equalsIgnoreCase("HPCASHIN")) {
            utilityName = "HALOPESA";
        }

        // Maps the raw category to a localized label, and an unknown category gives an empty
        // label.
        if (category != null) {
            switch (category) {
                case "Utility":
                    category_value = getString(R.string.label_category_utility);
                    break;
                case "Airtime Topup":
                    category_value = getString(R.string.label_category_airtime);
                    break;
                case "Others":
                    category_value = getString(R.string.label_category_others);
                    break;
                case "TV Subscription":
                    category_value = getString(R.string.label_category_tv_subscription);
                    break;
                case "House Rental":
                    category_value = getString(R.string.label_category_house_rental);
                    break;
                default:
                    category_value = "";
                    break;
            }
        }

        // Runs after the category switch, so any of the five cash-in codes overrides the category
        // with the airtime label whatever category was passed; other codes keep the earlier
        // result.
        if (utilCode != null) {
            switch (utilCode) {
                case "AMCASHIN":
                case "EZCASHIN":
                case "HPCASHIN":
                case "TPCASHIN":
                case "VMCASHIN":
                    category_value = getString(R.string.label_category_airtime);
                    break;
            }
        }

        // An empty name here means no fixed mapping matched, so the name from the arguments is
        // shown instead.
        edt_utilityName.setText(utilityName.equals("") ? utilName : utilityName);

        // Only the funds-transfer screen gets the beneficiary-account caption; TRANSFERMONEY shows
        // the contact number as the reference, and every other screen shows the account number.
        label_utilityRef.setText(SCREEN_NAME.equals("FUNDSTRANSFER")
                ? getString(R.string.beneficiary_account) : category_value);
        edt_utilityRef.setText(SCREEN_NAME.equals("TRANSFERMONEY")
                ? contactNumber : accountNumber);

        // Sets the passed amount first, and a lookup entry whose label contains Amount replaces it
        // below, so with such an entry the lookup value wins.
        edt_amount.setText(amount);
        if (lookupJSONArray != null && lookupJSONArray.length() > 0) {
            for (int i = 0; i < lookupJSONArray.length(); i++) {
                try {
                    // getString throws when label or value is missing, so that entry is skipped by
                    // the catch and the loop goes on with the next.
                    JSONObject mJsonObject = (JSONObject) lookupJSONArray.get(i);
                    String label = mJsonObject.getString("label");
                    String value = mJsonObject.getString("value");
                    // The match is by substring, so a label such as "Total Amount" also counts. On
                    // funds transfer the caption shows the amount text itself; otherwise a plain
                    // "Amount" uses the localized string and any other label is shown as given.
                    if (label.contains("Amount")) {
                        label_amount.setText(SCREEN_NAME.equals("FUNDSTRANSFER")
                                ? amount : label.equals("Amount") ? getString(R.string.txt_confirm_amount) : label);
                        // Each matching entry overwrites the stored amount and the field, so if
                        // several match, the last one is what gets confirmed.
                        amount = value;
                        edt_amount.setText(CM.formatString(value));
                        edt_amount.setEnabled(true);
                    } else if (!value.contains("PART")) {
                        if (!label.contains("Desc") && !label.contains("Service")) {
                            setViewInLayout(label, value);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Inflates one label and value row and appends it below the rows already in lnr_parent;
     * nothing removes rows, so each call grows the list. Inflating with a null parent drops the
     * layout params from the row XML, hence the explicit full-width, wrap-height params.
     */
    public void setViewInLayout(String label, String value) {

        LayoutInflater layoutInflaterAndroid =
                (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflaterAndroid.inflate(R.layout.row_paybills_confirm, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        view.setLayoutParams(layoutParams);
        MtplTextView txt_label_value = view.findViewById(R.id.txt_label_value);
        MtplEditText edt_label_value = view.findViewById(R.id.edt_label_value);
        String labelName = "";
        // Name, Amount and Institution get fixed or localized captions, while any other label
        // leaves labelName empty and is shown as passed in.
        switch (label) {
            case "Name":
                labelName = "Name";
                break;
            case "Amount":
                labelName = getString(R.string.label_category_amount);
                break;
            case "Institution":
                labelName = getString(R.string.label_institution);
                break;
        }
        txt_label_value.setText(labelName.equals("") ? label : labelName);
        edt_label_value.setText(value);
        lnr_parent.addView(view);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_yes:
                // Only the keys put below are forwarded to the PIN screen.
                Bundle bundle = new Bundle();
                bundle.putString(CV.KEY_SCREEN_NAME, SCREEN_NAME);
                bundle.putString(CV.KEY_CONTACT_NUMBER, contactNumber);
                bundle.putString(CV.KEY_SELECTED_ACCOUNT, accountName);
                bundle.putString(CV.KEY_Alias_ACCOUNT, account);
                bundle.putString(CV.KEY_CURRENCY, currency);
                // The transfer option is set only for the funds-transfer screen and is an empty
                // string otherwise.
                bundle.putString(CV.KEY_FUNDS_TRANSFER_SCREEN_OPTION,
                        SCREEN_NAME.equals("FUNDSTRANSFER") ? CV.FUNDS_TRANSFER_ACC_TO_ACC : "");
                // Commas are removed and then the last three characters are dropped, so field text
                // "1,500.00" becomes "1500.00" and then "1500", and the amount sent has no decimal
                // part.
                amount = edt_amount.getText().toString().trim().replace(",", "");
                amount = amount.substring(0, amount.length() - 3);
                bundle.putString(CV.KEY_AMOUNT, amount);
                bundle.putString(CV.KEY_DESC_NOTE, "");
                bundle.putString(CV.KEY_UTIL_CODE, utilCode);
                bundle.putString(CV.KEY_ACCOUNT_NUMBER, accountNumber);
                FragEnterPin mFragment = new FragEnterPin();
                mFragment.setArguments(bundle);
                CallFragment(mFragment);
                break;

            case R.id.btn_confirm_cancel:
                // Cancel only pops the back stack, returning to the previous screen without
                // passing anything back.
                getFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * Replaces whatever is in container_body and records the transaction on the back stack, so
     * going back from the PIN screen returns here. Only the enter and pop-exit animations are set;
     * the exit and pop-enter slots are 0, meaning none.
     */
    private void CallFragment(Fragment mFragment) {
        if (mFragment != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.push_in_from_left,
                    0, 0,
                    R.anim.push_out_to_left);
            transaction.replace(R.id.container_body, mFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

}
