/*
 * Collects an amount, reformats it as the user types, and on continue forwards it with the values
 * passed in from earlier screens. onCreateView copies the arguments into fields, which onClick and
 * the lookup response later repack into new Bundles. On the bill-payment screen the amount is
 * checked against the passed minimum and maximum. When the lookup flag is "true", a lookup request
 * runs first, and its response decides between the confirmation screen and an error dialog. Other
 * screen names skip the range check and go to PIN entry or a note screen, each step through
 * CallFragment.
 */
package com.norsavio.tz.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norsavio.tz.R;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.mtplview.MtplEditText;
import com.norsavio.tz.mtplview.MtplLog;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;
import com.norsavio.tz.volly.OnVolleyHandler;
import com.norsavio.tz.volly.VolleyIntialization;
import com.norsavio.tz.volly.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragAmount extends Fragment implements View.OnClickListener {
    Activity activity;
    View rootView;
    ActionBar actionbar;
    Bundle b;
    /**
     * Filled from the arguments in onCreateView. Bundle.getString returns null for an absent key,
     * so a field can end up null despite its "" default; account, currency and beneficiary start
     * as null anyway.
     */
    String SCREEN_NAME = "", FUNDS_TRANSFER_SCREEN_OPTION = "", accountName = "", account, currency, contactNumber = "", contactName = "", contactImage = "", accountNumber = "", bankCode = "", bankName = "", selectedFundsCurrency = "", utilName = "", utilCode = "", utilLogo = "", labelEn = "", labelSw = "", refLength = "", minAmount = "", maxAmount = "", storagePath = "", refLabel = "", nameLookup = "", refType = "", amountExists = "", mobileRequired = "", utilType = "", beneficiary;
    MtplEditText txt_amt;
    FragmentListner mListener;
    RelativeLayout rel_amount_continue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_amount , container , false);
        activity = getActivity();
        // Without arguments every field keeps its initial value, so the screen name stays empty
        // and onClick takes its last, generic PIN-entry branch.
        b = getArguments();
        if (b != null) {
            SCREEN_NAME = b.getString(CV.KEY_SCREEN_NAME);
            FUNDS_TRANSFER_SCREEN_OPTION = b.getString(CV.KEY_FUNDS_TRANSFER_SCREEN_OPTION);
            accountName = b.getString(CV.KEY_SELECTED_ACCOUNT);
            account = b.getString(CV.KEY_Alias_ACCOUNT);
            currency = b.getString(CV.KEY_CURRENCY);
            contactNumber = b.getString(CV.KEY_CONTACT_NUMBER);
            contactName = b.getString(CV.KEY_CONTACT_NAME);
            contactImage = b.getString(CV.KEY_CONTACT_IMAGE);
            accountNumber = b.getString(CV.KEY_ACCOUNT_NUMBER);
            bankCode = b.getString(CV.KEY_BANK_CODE);
            bankName = b.getString(CV.KEY_BANK_NAME);
            selectedFundsCurrency = b.getString(CV.KEY_FUNDS_CURRENCY);
            utilName = b.getString(CV.KEY_UTIL_NAME);
            beneficiary = b.getString(CV.KEY_BENEFICIARY);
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
        // init has to run before the next two steps, because it binds txt_amt and
        // rel_amount_continue, which are null until then.
        init();
        ClickEvent();
        txt_amt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v , int actionId , KeyEvent event) {
                // Only the Next action hides the keyboard; returning false lets the editor still
                // perform its default handling for the action.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    CM.HideKeyboard(activity);
                }
                return false;
            }
        });
        return rootView;
    }

    private void init() {
        txt_amt = rootView.findViewById(R.id.txt_amt);
        // Reformats the whole field on every change, so the text always shows the formatted amount
        // rather than the raw keystrokes.
        txt_amt.addTextChangedListener(new TextWatcher() {
            String amt;
            boolean flag;

            @Override
            public void beforeTextChanged(CharSequence s , int i , int i1 , int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s , final int i , int i1 , final int i2) {
                if (s.length() > 0) {
                    // The watcher detaches itself while setText runs, because setText fires
                    // onTextChanged again and would otherwise recurse without end; it is re-added
                    // right after.
                    txt_amt.removeTextChangedListener(this);
                    // \p{Sc} is the Unicode currency-symbol class, so any currency sign in the
                    // text is dropped before formatting.
                    String currentText = s.toString().replaceAll("\\p{Sc}" , "");
                    txt_amt.setText(CM.formatString(currentText));
                    // Puts the caret three characters before the end, in front of the trailing
                    // part such as the .00 that onClick strips, so typed digits go into the
                    // whole-number part.
                    txt_amt.setSelection(txt_amt.getText().toString().length() - 3);
                    txt_amt.addTextChangedListener(this);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        rel_amount_continue = rootView.findViewById(R.id.rel_amount_continue);
        // The keyboard is opened as soon as the view is built, so the user can type the amount
        // without tapping the field.
        CM.ShowKeyboard(activity , txt_amt);
    }

    private void ClickEvent() {
        rel_amount_continue.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_amount_continue:
                // Example: "1,250.00" becomes "1250.00" here and "1250" after the cut below; text
                // of three characters or fewer, such as "50", is kept whole.
                String amountText = txt_amt.getText().toString().trim().replace("," , "");
                //**** ignore some last bit.... for puruposes,10000000.00 will be 10000000**** //
                if (amountText.length() > 3) {
                    amountText = amountText.substring(0 , amountText.length() - 3);
                }
                if (SCREEN_NAME.equalsIgnoreCase(CV.PAYBILLS_SCREEN_NAME)) {
                    // Emptiness is judged on the displayed text; an empty field only shows the
                    // required-amount alert and stays on this screen.
                    if (txt_amt.getText().toString().trim().length() == 0) {
                        CM.showDialogue(activity, getResources().getString(R.string.alert_amount_require));
                    } else if (txt_amt.getText().toString().trim().length() > 0) {
                        try {
                            // Non-numeric text, or a missing minAmount or maxAmount throws
                            // NumberFormatException. That ends in the catch below with no dialog
                            // and no navigation.
                            if (Long.parseLong(amountText) < Long.parseLong(minAmount)) {
                                // Amounts below the minimum and above the maximum get the same
                                // message, filled with both limits. For example, "500" against a
                                // minimum of "1000" lands here.
                                String msg = getResources().getString(R.string.alert_paybill_amount_min_max , minAmount , maxAmount);
                                CM.showDialogue(activity, msg);
                                if (txt_amt.getText().toString().trim().length() > 0) {
                                    // After the alert the caret goes to the end of the text so the
                                    // user can correct the amount.
                                    txt_amt.setSelection(txt_amt.getText().toString().trim().length());
                                }
                            } else if (Long.parseLong(amountText) > Long.parseLong(maxAmount)) {
                                String msg = getResources().getString(R.string.alert_paybill_amount_min_max , minAmount , maxAmount);
                                CM.showDialogue(activity, msg);
                                if (txt_amt.getText().toString().trim().length() > 0) {
                                    txt_amt.setSelection(txt_amt.getText().toString().trim().length());
                                }
                            } else {
                                CM.HideKeyboard(activity);
                                // With the lookup flag set, navigation waits for the lookup
                                // response; otherwise the confirmation screen opens at once with
                                // the values below.
                                if (nameLookup.equalsIgnoreCase("true")) {
                                    Webcall_LookUp(true);
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(CV.KEY_SCREEN_NAME, SCREEN_NAME);
                                    bundle.putString(CV.KEY_CONTACT_NUMBER, contactNumber);
                                    bundle.putString(CV.KEY_SELECTED_ACCOUNT, accountName);
                                    bundle.putString(CV.KEY_Alias_ACCOUNT, account);
                                    bundle.putString(CV.KEY_CURRENCY, currency);
                                    bundle.putString(CV.KEY_ACCOUNT_NUMBER, accountNumber);
                                    // Unlike the other branches, which pass the stripped
                                    // amountText, this passes the displayed text with its commas
                                    // and decimal part.
                                    bundle.putString(CV.KEY_AMOUNT, txt_amt.getText().toString().trim());
                                    bundle.putString(CV.KEY_UTIL_NAME, utilName);
                                    bundle.putString(CV.KEY_UTIL_CODE, utilCode);
                                    bundle.putString(CV.KEY_LOOKUP, nameLookup);
                                    bundle.putString(CV.KEY_REF_LABEL, refLabel);
                                    Fragment fragment = new FragPayBillsConfirmation();
                                    fragment.setArguments(bundle);
                                    CallFragment(fragment);
                                }
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (txt_amt.getText().toString().trim().length() == 0) {
                        CM.showDialogue(activity, getResources().getString(R.string.alert_amount_require));
                    } else {
                        // Money transfer goes straight to PIN entry with the contact, bank,
                        // beneficiary and funds-currency values passed in.
                        if (SCREEN_NAME.equalsIgnoreCase(CV.TRANSFER_MONEY_SCREEN_NAME)) {
                            Bundle bundle = new Bundle();
                            bundle.putString(CV.KEY_SCREEN_NAME, SCREEN_NAME);
                            bundle.putString(CV.KEY_FUNDS_TRANSFER_SCREEN_OPTION, FUNDS_TRANSFER_SCREEN_OPTION);
                            bundle.putString(CV.KEY_CONTACT_NUMBER, contactNumber);
                            bundle.putString(CV.KEY_AMOUNT, amountText);
                            bundle.putString(CV.KEY_SELECTED_ACCOUNT, accountName);
                            bundle.putString(CV.KEY_Alias_ACCOUNT, account);
                            bundle.putString(CV.KEY_CURRENCY, currency);
                            bundle.putString(CV.KEY_CONTACT_NAME, contactName);
                            bundle.putString(CV.KEY_CONTACT_IMAGE, contactImage);
                            bundle.putString(CV.KEY_ACCOUNT_NUMBER, accountNumber);
                            bundle.putString(CV.KEY_BANK_CODE, bankCode);
                            bundle.putString(CV.KEY_BANK_NAME, bankName);
                            bundle.putString(CV.KEY_FUNDS_CURRENCY, selectedFundsCurrency);
                            bundle.putString(CV.KEY_BENEFICIARY, beneficiary);
                            bundle.putString(CV.KEY_UTIL_CODE, utilCode);
                            Fragment fragment = new FragEnterPin();
                            fragment.setArguments(bundle);
                            CallFragment(fragment);
                        } else if (SCREEN_NAME.equalsIgnoreCase(CV.FUNDS_TRANS_SCREEN_NAME)) {
                            Bundle bundle = new Bundle();
                            bundle.putString(CV.KEY_SCREEN_NAME, SCREEN_NAME);
                            bundle.putString(CV.KEY_FUNDS_TRANSFER_SCREEN_OPTION, FUNDS_TRANSFER_SCREEN_OPTION);
                            bundle.putString(CV.KEY_CONTACT_NUMBER, contactNumber);
                            bundle.putString(CV.KEY_AMOUNT, amountText);
                            bundle.putString(CV.KEY_SELECTED_ACCOUNT, accountName);
                            bundle.putString(CV.KEY_Alias_ACCOUNT, account);
                            bundle.putString(CV.KEY_CURRENCY, currency);
                            bundle.putString(CV.KEY_CONTACT_NAME, contactName);
                            bundle.putString(CV.KEY_CONTACT_IMAGE, contactImage);
                            bundle.putString(CV.KEY_ACCOUNT_NUMBER, accountNumber);
                            bundle.putString(CV.KEY_BANK_CODE, bankCode);
                            bundle.putString(CV.KEY_BANK_NAME, bankName);
                            bundle.putString(CV.KEY_FUNDS_CURRENCY, selectedFundsCurrency);
                            bundle.putString(CV.KEY_BENEFICIARY, beneficiary);
                            bundle.putString(CV.KEY_UTIL_CODE, utilCode);
                            Fragment fragment = new FragNote();
                            fragment.setArguments(bundle);
                            CallFragment(fragment);
                        } else {
                            // Any other screen name, including an empty one, gets a smaller bundle
                            // with an empty description note and goes to PIN entry.
                            Bundle bundle = new Bundle();
                            bundle.putString(CV.KEY_SCREEN_NAME, SCREEN_NAME);
                            bundle.putString(CV.KEY_CONTACT_NUMBER, contactNumber);
                            bundle.putString(CV.KEY_AMOUNT, amountText);
                            bundle.putString(CV.KEY_SELECTED_ACCOUNT, accountName);
                            bundle.putString(CV.KEY_Alias_ACCOUNT, account);
                            bundle.putString(CV.KEY_CURRENCY, currency);
                            bundle.putString(CV.KEY_DESC_NOTE, "");
                            bundle.putString(CV.KEY_UTIL_CODE, utilCode);
                            Fragment fragment = new FragEnterPin();
                            fragment.setArguments(bundle);
                            CallFragment(fragment);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the lookup request for the utility type, code, account number and amount; the result
     * is handled asynchronously by getResponseForLookUp.
     */
    private void Webcall_LookUp(boolean isProgress) {
        try {
            VolleyIntialization vi = new VolleyIntialization(activity, isProgress, true);
            // The stored login token is read with "" as the default when none is saved.
            String token = CM.getSp(activity, CV.KEY_LOGIN_TOKEN, "").toString();
            String amountText = txt_amt.getText().toString().trim().replace("," , "");
            // Drops the trailing three characters as onClick does, so "1,250.00" is sent as
            // "1250".
            amountText = amountText.substring(0 , amountText.length()- 3);
            WebService.lookup(vi, token, utilType, utilCode, accountNumber, amountText, new OnVolleyHandler() {
                @Override
                public void onVollySuccess(String result) {
                    // A success that arrives once the activity is finishing is ignored, so no
                    // screen change or dialog is attempted.
                    if (activity.isFinishing()) return;
                    MtplLog.i("Webcall_LookUp", result);
                    getResponseForLookUp(result);
                }

                @Override
                public void onVollyError(String result) {
                    MtplLog.i("WebCalls-error", result);
                    // Request failures show the returned text in the no-internet dialog and leave
                    // the user on this screen.
                    CM.ShowDialogNoInternet(activity, result, false);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes on the response's code field: "000" is success, "1002" is a failed lookup, "403" is
     * an expired token, and anything else shows the error field in a dialog.
     */
    private void getResponseForLookUp(String result) {
        String code = CM.getValueFromJson("code", result);
        String msg = CM.getValueFromJson("error", result);
        if (code.equalsIgnoreCase("000")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jArr_data = jsonObject.optJSONArray("data");
                // A success without a data array does nothing, leaving the user here; any
                // exception while building the bundle is swallowed the same way.
                if (jArr_data != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(CV.KEY_SCREEN_NAME , SCREEN_NAME);
                    bundle.putString(CV.KEY_CONTACT_NUMBER , contactNumber);
                    bundle.putString(CV.KEY_SELECTED_ACCOUNT , accountName);
                    bundle.putString(CV.KEY_Alias_ACCOUNT , account);
                    bundle.putString(CV.KEY_CURRENCY , currency);
                    bundle.putString(CV.KEY_ACCOUNT_NUMBER , accountNumber);
                    bundle.putString(CV.KEY_AMOUNT , txt_amt.getText().toString().trim());
                    bundle.putString(CV.KEY_UTIL_NAME , utilName);
                    bundle.putString(CV.KEY_UTIL_CODE , utilCode);
                    bundle.putString(CV.KEY_LOOKUP , nameLookup);
                    bundle.putString(CV.KEY_REF_LABEL , refLabel);
                    // The lookup data is passed as its JSON string form, since the bundle carries
                    // it as a plain string.
                    bundle.putString(CV.KEY_LOOKUP_UTILITY_ARRAY , jArr_data.toString());
                    Fragment fragment = new FragPayBillsConfirmation();
                    fragment.setArguments(bundle);
                    CallFragment(fragment);
                }
            } catch (Exception e) {
            }
        } else if (code.equalsIgnoreCase("1002")) {  //***Lookup failed****//
            ShowAlertLookupFailed(msg);
        }else if (code.equalsIgnoreCase("403")) {
            // CV.SCREEN_AMOUNT is handed to the token alert to identify this screen.
            CM.showAlertToken(activity , getResources().getString(R.string.alert_expire_token), CV.SCREEN_AMOUNT);
        } else {
            CM.ShowDialogNoInternet(activity, msg, false);
        }
    }

    private void ShowAlertLookupFailed(String result) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        // The dialog cannot be dismissed by Back or an outside tap, so OK is the only way out.
        alertDialogBuilder.setMessage(result).setCancelable(false).setPositiveButton(getResources().getString(R.string.txt_ok) , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog , int id) {
                // Each call pops one back-stack entry, so three calls leave this screen and go
                // back past two earlier entries that CallFragment-style transactions added.
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
            }
        });
        alertDialogBuilder.create().show();
    }

    /**
     * Replaces the content of container_body with the given fragment; a null fragment is ignored.
     */
    private void CallFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Only the enter and pop-exit slide animations are set; the exit and pop-enter
            // animations are 0, meaning none.
            fragmentTransaction.setCustomAnimations(R.anim.push_in_from_left , 0 , 0 , R.anim.push_out_to_left);
            fragmentTransaction.replace(R.id.container_body , fragment);
            // Adding the transaction to the back stack lets Back return to this amount screen with
            // its state.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
}
