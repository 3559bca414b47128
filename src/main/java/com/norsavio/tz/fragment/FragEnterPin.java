/*
 * Collects a PIN, mirrors how many characters have been typed in six dot images, and submits the
 * PIN with transfer or payment details that arrive as fragment arguments. onCreateView copies the
 * arguments into fields, init binds the views and listeners, and a TextWatcher keeps
 * temp_pin_value and the dots in step with the input field. The Continue button and the keyboard's
 * Done action share one rule: a PIN longer than three characters is sent as a transfer on the two
 * transfer screens, and as a bill payment on any other screen. Both requests go through WebService
 * with session values from shared preferences and the current location. Each response is routed by
 * its code field: 200 opens FragPaymentDone, 400 shows an amount or PIN alert, 403 shows a
 * token-expiry alert, and any other code shows an error dialog.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norsavio.tz.R;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.locationupdate.UpdateLocation;
import com.norsavio.tz.mtplview.MtplEditText;
import com.norsavio.tz.mtplview.MtplLog;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;
import com.norsavio.tz.volly.OnVolleyHandler;
import com.norsavio.tz.volly.VolleyIntialization;
import com.norsavio.tz.volly.WebService;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the clear, delete and continue views, and all state
 * between callbacks is kept in the fields below.
 */
public class FragEnterPin extends Fragment implements View.OnClickListener {
    View rootView;
    RelativeLayout rel_enterpin_continue;
    MtplEditText txt_pin_value;
    ImageView img_pin1, img_pin2, img_pin3, img_pin4, img_pin5, img_pin6, img_delete;
    TextView txtclear;
    MtplTextView txtcreatepin;
    Activity activity;
    InputMethodManager imm;
    /**
     * Holds the PIN text as last reported by the TextWatcher. It starts empty, so a submit before
     * any typing sees length 0 and gets the empty-PIN toast.
     */
    String temp_pin_value = "";
    Bundle args;
    /**
     * Decides which request is sent, which provider code it carries and how the alert buttons
     * navigate back. It starts empty, but when arguments exist it takes the argument value, and
     * Bundle.getString gives null for an absent key.
     */
    String SCREEN_NAME = "";

    /**
     * Read only on the funds-transfer screen, where it chooses between the account-to-account and
     * interbank request shapes.
     */
    String FUNDS_TRANSFER_SCREEN_OPTION = "";

    String contactNumber = "";
    String accountName = "";
    String amount = "";
    String descNote = "";
    String accountNumber = "";
    String bankCode = "";
    String utilCode = "";
    /**
     * Unlike the fields around them, currency and account have no default, so they stay null when
     * there are no arguments.
     */
    String currency;
    String selectedFundsCurrency = "";
    String account;
    String beneficiary = "";

    FragmentListner mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_enterpin, container, false);
        activity = getActivity();
        args = getArguments();
        // With no arguments, every field keeps its default and SCREEN_NAME stays empty. Any submit
        // then takes the bill-payment path with an empty provider code and account.
        if (args != null) {
            SCREEN_NAME = args.getString(CV.KEY_SCREEN_NAME);
            FUNDS_TRANSFER_SCREEN_OPTION = args.getString(CV.KEY_FUNDS_TRANSFER_SCREEN_OPTION);
            contactNumber = args.getString(CV.KEY_CONTACT_NUMBER);
            amount = args.getString(CV.KEY_AMOUNT);
            accountName = args.getString(CV.KEY_SELECTED_ACCOUNT);
            account = args.getString(CV.KEY_Alias_ACCOUNT);
            currency = args.getString(CV.KEY_CURRENCY);
            descNote = args.getString(CV.KEY_DESC_NOTE);
            accountNumber = args.getString(CV.KEY_ACCOUNT_NUMBER);
            bankCode = args.getString(CV.KEY_BANK_CODE);
            utilCode = args.getString(CV.KEY_UTIL_CODE);
            selectedFundsCurrency = args.getString(CV.KEY_FUNDS_CURRENCY);
            beneficiary = args.getString(CV.KEY_BENEFICIARY);
        }
        // init has to run first, because the watcher attached next uses txt_pin_value and the dot
        // views that init looks up.
        init();
        Textwatcher_Call();
        return rootView;
    }

    private void Textwatcher_Call() {
        // Only onTextChanged does work. It runs on every edit, including the programmatic ones
        // from the clear and delete buttons, so the dots follow whatever is in the field.
        txt_pin_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit checks read this copy rather than the field, so it must be updated before
                // any return from this callback.
                temp_pin_value = s.toString();
                // The number of active dots equals the text length. For example, "123" makes dots
                // 1 to 3 active and dots 4 to 6 inactive. Lengths above six match no branch, so
                // the dots stay as they were last set.
                if (s.toString().length() > 0) {
                    if (s.toString().length() == 1) {
                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    } else if (s.toString().length() == 2) {
                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));

                    } else if (s.toString().length() == 3) {
                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));

                    } else if (s.toString().length() == 4) {
                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    } else if (s.toString().length() == 5) {
                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    } else if (s.toString().length() == 6) {
                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                    }
                } else {
                    // Empty text, after a clear or after deleting the last character, turns every
                    // dot inactive.
                    img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                }

            }
        });
    }

    /**
     * Binds the views, shows the keyboard on the PIN field, registers this fragment as the click
     * listener and adds the back-key and Done-action handlers. It needs activity to be set
     * already, because the InputMethodManager is taken from it.
     */
    private void init() {
        rel_enterpin_continue = (RelativeLayout) rootView.findViewById(R.id.rel_enterpin_continue);
        txt_pin_value = (MtplEditText) rootView.findViewById(R.id.txt_pin_value);
        img_pin1 = (ImageView) rootView.findViewById(R.id.img_pin_1);
        img_pin2 = (ImageView) rootView.findViewById(R.id.img_pin_2);
        img_pin3 = (ImageView) rootView.findViewById(R.id.img_pin_3);
        img_pin4 = (ImageView) rootView.findViewById(R.id.img_pin_4);
        img_pin5 = (ImageView) rootView.findViewById(R.id.img_pin_5);
        img_pin6 = (ImageView) rootView.findViewById(R.id.img_pin_6);
        txtclear = (TextView) rootView.findViewById(R.id.txtclear);
        txtcreatepin = (MtplTextView) rootView.findViewById(R.id.txtcreatepin);
        img_delete = (ImageView) rootView.findViewById(R.id.img_delete);
        imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard up, and requestFocus below sends the typed characters to
        // txt_pin_value straight away.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        txt_pin_value.requestFocus();

        txtclear.setOnClickListener(this);
        img_delete.setOnClickListener(this);
        rel_enterpin_continue.setOnClickListener(this);

        // When MtplEditText reports the back key, the keyboard is shown again through
        // CM.ShowKeyboard. This keeps the keyboard open while the PIN is entered.
        txt_pin_value.setKeyImeChangeListener(new MtplEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    CM.ShowKeyboard(activity);
                }
            }

        });
        txt_pin_value.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done action uses the same rule as the Continue button. At least four
                // characters are needed: "123" gives the empty-PIN toast and "1234" is submitted.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (temp_pin_value.length() > 3) {
                        // SCREEN_NAME must be non-null here, because equalsIgnoreCase is called on
                        // it. The two transfer screens go to Webcall_Transfer and every other
                        // screen goes to the bill-payment request.
                        if(SCREEN_NAME.equalsIgnoreCase(CV.TRANSFER_MONEY_SCREEN_NAME) || SCREEN_NAME.equalsIgnoreCase(CV.FUNDS_TRANS_SCREEN_NAME)){
                            Webcall_Transfer(true);
                        } else {
                            Webcall_BillPayment(true);
                        }

                    } else {
                        CM.displayToast(activity, getResources().getString(R.string.msg_emptypin));
                    }

                }
                // Returning false leaves the Done event unconsumed, so the editor's default
                // handling still runs after the request is started.
                return false;
            }

        });


    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.rel_enterpin_continue:

                // Same length rule as the Done action: the PIN must be longer than three
                // characters.
                if (temp_pin_value.length() > 3) {
                    // imm is set in init, so this guard matters only if the click arrives before
                    // init has run. The keyboard is toggled before the request, and the request
                    // methods also call CM.HideKeyboard.
                    if (imm != null)
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                        if(SCREEN_NAME.equalsIgnoreCase(CV.TRANSFER_MONEY_SCREEN_NAME) || SCREEN_NAME.equalsIgnoreCase(CV.FUNDS_TRANS_SCREEN_NAME)){
                            Webcall_Transfer(true);
                        } else {
                            Webcall_BillPayment(true);
                        }
                } else {
                    CM.displayToast(activity, getResources().getString(R.string.msg_emptypin));
                }

                break;
            case R.id.txtclear:
                // Clearing the text also fires the TextWatcher, which empties temp_pin_value. The
                // explicit resets that follow set the same all-inactive pattern.
                txt_pin_value.setText("");
                img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                break;
            case R.id.img_delete:
                // len is measured before the deletion, so each branch lights len - 1 dots. For
                // example, len 4 leaves "123" and dots 1 to 3 active, which matches what the
                // watcher sets for the shortened text.
                int len = txt_pin_value.getText().toString().length();
                if (len > 0) {
                    // Only the last character is removed, wherever the cursor is. The Editable
                    // change fires the TextWatcher, which updates temp_pin_value.
                    txt_pin_value.getText().delete(len - 1, len);
                    if (len == 1) {
                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    } else if (len == 2) {
                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));

                    } else if (len == 3) {
                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));

                    } else if (len == 4) {
                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    } else if (len == 5) {
                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    } else if (len == 6) {
                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    }
                } else {
                    // With an empty field there is nothing to delete, and the dots are simply
                    // reset.
                    img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                }
                break;


        }

    }

    /**
     * Sends the PIN and the payment details for airtime, bill and the other non-transfer screens.
     * The provider code and the target account are picked by SCREEN_NAME, and the reply is handed
     * to getResponseForBillPayment.
     */
    private void Webcall_BillPayment(boolean progress) {
        CM.HideKeyboard(activity);
        try {
            // progress is passed through to the Volley wrapper, and both callers pass true.
            VolleyIntialization volley = new VolleyIntialization(activity, progress, true);
            // Session values come from shared preferences through CM.getSp with "" as the default,
            // so a missing value is sent as an empty string, not as null.
            String token = CM.getSp(activity, CV.KEY_LOGIN_TOKEN, "").toString();
            // The msisdn is built by putting CV.MSISDN_CODE in front of the phone number stored at
            // login.
            String msisdn = CV.MSISDN_CODE + CM.getSp(activity, CV.KEY_PHNE_NUM, "");
            String appversion = (String) CM.getSp(activity, CV.VERSION_NUM, "");
            String deviceToken = CM.getSp(activity, CV.KEY_DEVICE_TOKEN, "").toString();
            // Coordinates are read from static fields in UpdateLocation and sent as their
            // String.valueOf text, so whatever value those fields hold at this moment is sent.
            String latitude = String.valueOf(UpdateLocation.cur_latitude);
            String longitude = String.valueOf(UpdateLocation.cur_longitude);
            String pin_number = temp_pin_value;
            // The request id is the current epoch milliseconds, an underscore, and a number from
            // 10000 to 99999. Math.random() is below 1, so the value times 90000 is floored to 0
            // to 89999 and then 10000 is added. For example, 0.5 gives 45000 + 10000 = 55000.
            String REQUEST_ID = Calendar.getInstance().getTimeInMillis() + "_" + String.valueOf((long) Math.floor(Math.random() * 90000L) + 10000L);
            String utilityAccountNumber = "";
            String utilityProviderCode = "";

            // Airtime uses the contact number as the utility account with a fixed provider code.
            // Pay-bills uses the provider code from the arguments, and the two other listed
            // screens use their own fixed codes with accountNumber. A screen not listed here sends
            // both values empty.
            if (SCREEN_NAME.equalsIgnoreCase(CV.AIRTIME_SCREEN_NAME)) {
                utilityProviderCode = "TOP";
                utilityAccountNumber = contactNumber;
            } else if (SCREEN_NAME.equalsIgnoreCase(CV.PAYBILLS_SCREEN_NAME)) {
                utilityProviderCode = utilCode;
                utilityAccountNumber = accountNumber;
            } else if (SCREEN_NAME.equalsIgnoreCase(CV.SELCOM_PAY)) {
                utilityProviderCode = "SELCOMPAY";
                utilityAccountNumber = accountNumber;
            }else if (SCREEN_NAME.equalsIgnoreCase(CV.MASTERPASS)) {
                utilityProviderCode = "MASTERPASS";
                utilityAccountNumber = accountNumber;
            }

            // The amount goes to the service as the raw argument string, with no formatting or
            // checks in this fragment.
            String amount_value = amount;

            WebService.makeBillPayment(volley, token, msisdn, pin_number, utilityProviderCode, utilityAccountNumber, amount_value,
                    REQUEST_ID, account, accountName, descNote, deviceToken, latitude, longitude, appversion, new OnVolleyHandler() {
                        @Override
                        public void onVollySuccess(String res) {
                            // Once the activity is finishing, the response is dropped, so no
                            // fragment transaction or dialog is started on a closing activity.
                            if (activity.isFinishing())
                                return;
                            MtplLog.i("Webcall_BillPayment", res);
                            getResponseForBillPayment(res);
                        }

                        @Override
                        public void onVollyError(String res) {
                            MtplLog.i("WebCalls-error", res);
                            // Network errors show the CM error dialog with the error text. This
                            // path does not check isFinishing.
                            CM.ShowDialogNoInternet(activity, res, false);
                        }
                    });

        } catch (JSONException e) {
            // If building the request throws a JSONException, the stack trace is printed and the
            // user gets no message.
            e.printStackTrace();
        }

    }

    /**
     * Parses a bill-payment reply. CM.getValueFromJson extracts the code and error fields as
     * strings, and the branches compare them as text, so "200" matches only as a string.
     */
    private void getResponseForBillPayment(String s) {
        String code = CM.getValueFromJson("code", s);
        String error = CM.getValueFromJson("error", s);
        // On success the JSONObject is parsed, and a parse exception is swallowed, so malformed
        // JSON with code 200 shows nothing.
        if (code.equalsIgnoreCase("200")) {
            try {
                JSONObject jobj_msg = new JSONObject(s);
                Bundle args = new Bundle();
                // The reply's error field text is passed to FragPaymentDone under KEY_PAYMENT_DONE
                // as the message for that screen.
                args.putString(CV.KEY_PAYMENT_DONE, error);
                Fragment newFragment = new FragPaymentDone();
                newFragment.setArguments(args);
                // Goes through CallFragment, so this fragment stays on the back stack under the
                // done screen.
                CallFragment(newFragment);

            } catch (Exception e) {
            }

        } else if (code.equalsIgnoreCase("400")) {

            try {
                JSONObject JsonResponse = new JSONObject(s);
                // If the response has no "errors" object, optJSONObject returns null and the has()
                // call throws; an empty array throws at get(0). The catch then shows the "error"
                // text, as for other codes.
                JSONObject JErrors = JsonResponse.optJSONObject("errors");
                JSONArray JAmount = JErrors.optJSONArray("amount");
                JSONArray JPin = JErrors.optJSONArray("pin");
                // If both keys are present, only the amount message is shown. Only the first entry
                // of each array is used. An amount error passes cond 1 and a PIN error passes cond
                // 2 to the alert.
                if (JErrors.has("amount")) {
                    if (JAmount != null) {
                        ShowAlertIncorrectAmountPin(JAmount.get(0).toString(),1);
                    }
                } else if (JErrors.has("pin")) {
                    if (JPin != null) {
                        ShowAlertIncorrectAmountPin(JPin.get(0).toString(),2);
                    }
                }

            } catch (Exception e) {
                CM.ShowDialogNoInternet(activity, error, false);
            }

        } else if (code.equalsIgnoreCase("403")) {
            // A 403 reply is treated as an expired login token. CM.showAlertToken is given the
            // confirm-enter-PIN screen id along with the message.
            CM.showAlertToken(activity, getResources().getString(R.string.alert_expire_token), CV.SCREEN_CONFIRM_ENTER_PIN);
        } else {
            // Every other code, including an empty one from a reply that has no code field, shows
            // the error text in the CM dialog.
            CM.ShowDialogNoInternet(activity, error, false);
        }

    }

    /**
     * Shows msg in a dialog that cannot be cancelled. Its OK button empties the back stack and
     * then opens the dashboard.
     */
    private void ShowSuccessTransaction(String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        // popBackStack is asynchronous, so the entry count does not drop while the
                        // loop runs. The loop queues one pop per entry present when it starts; for
                        // example, three entries give three queued pops.
                        for (int index = 0; index < fm.getBackStackEntryCount(); index++) {
                            fm.popBackStack();
                        }

                        // The dashboard is pushed with CallFragment, so it is added to the back
                        // stack after the queued pops.
                        CallFragment(new FragDashBoard());

                    }
                }
                );

        dialog.create().show();

    }

    /**
     * Shows the server's amount or PIN message in a dialog that cannot be cancelled. cond 1, an
     * amount error, sends the user back to re-enter details. cond 2, a PIN error, keeps this
     * screen and reopens the keyboard.
     */
    private void ShowAlertIncorrectAmountPin(String msg, final int cond) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // On the airtime screen one pop is enough, while the transfer,
                                // funds-transfer, pay-bills and one other listed screen pop two
                                // entries. For any other SCREEN_NAME, OK only closes the dialog.
                                if (SCREEN_NAME.equalsIgnoreCase(CV.AIRTIME_SCREEN_NAME)) {
                                    if (cond == 1) {
                                        getFragmentManager().popBackStack();
                                    } else {
                                        // The entered PIN is not cleared here, so the user edits
                                        // the existing text with the delete or clear buttons.
                                        CM.ShowKeyboard(activity);
                                    }
                                } else if (SCREEN_NAME.equalsIgnoreCase(CV.TRANSFER_MONEY_SCREEN_NAME)) {
                                    if (cond == 1) {
                                        // Two pops are queued, which removes this fragment and the
                                        // entry beneath it from the back stack.
                                        getFragmentManager().popBackStack();
                                        getFragmentManager().popBackStack();
                                    } else {
                                        CM.ShowKeyboard(activity);
                                    }
                                }else if (SCREEN_NAME.equalsIgnoreCase(CV.FUNDS_TRANS_SCREEN_NAME)) {
                                    if (cond == 1) {
                                        getFragmentManager().popBackStack();
                                        getFragmentManager().popBackStack();
                                    } else {
                                        CM.ShowKeyboard(activity);
                                    }
                                } else if (SCREEN_NAME.equalsIgnoreCase(CV.PAYBILLS_SCREEN_NAME)) {
                                    if (cond == 1) {
                                        getFragmentManager().popBackStack();
                                        getFragmentManager().popBackStack();
                                    } else {
                                        CM.ShowKeyboard(activity);
                                    }
                                }
                                else if (SCREEN_NAME.equalsIgnoreCase(CV.SELCOM_PAY)) {
                                    if (cond == 1) {
                                        getFragmentManager().popBackStack();
                                        getFragmentManager().popBackStack();
                                    } else {
                                        CM.ShowKeyboard(activity);
                                    }
                                }

                            }
                        }
                );

        dialog.create().show();

    }

    /**
     * Sends a mobile-money or funds transfer. The provider code and the destination are built from
     * SCREEN_NAME and the funds option, and the reply is handed to getResponseForTransfer.
     */
    private void Webcall_Transfer(boolean progress) {
        CM.HideKeyboard(activity);
        try {
            VolleyIntialization volley = new VolleyIntialization(activity, progress, true);
            String token = CM.getSp(activity, CV.KEY_LOGIN_TOKEN, "").toString();
            String msisdn = CV.MSISDN_CODE + CM.getSp(activity, CV.KEY_PHNE_NUM, "");
            String appversion = (String) CM.getSp(activity, CV.VERSION_NUM, "");
            String deviceToken = CM.getSp(activity, CV.KEY_DEVICE_TOKEN, "").toString();
            String latitude = String.valueOf(UpdateLocation.cur_latitude);
            String longitude = String.valueOf(UpdateLocation.cur_longitude);
            String pin_number = temp_pin_value;
            // Same request-id format as bill payment: epoch milliseconds, an underscore and a
            // number from 10000 to 99999.
            String REQUEST_ID = Calendar.getInstance().getTimeInMillis() + "_" + String.valueOf((long) Math.floor(Math.random() * 90000L) + 10000L);

            String utilProvider = "";
            String accountTo ="";

            // The transfer-money screen sends the utility code and the contact number. On the
            // funds screen the provider and destination depend on FUNDS_TRANSFER_SCREEN_OPTION.
            if (SCREEN_NAME.equalsIgnoreCase(CV.TRANSFER_MONEY_SCREEN_NAME)) {
                utilProvider = utilCode;
                accountTo = contactNumber;
            } else if (SCREEN_NAME.equalsIgnoreCase(CV.FUNDS_TRANS_SCREEN_NAME)) {
                // The option may be null, or the literal text "null", when it was not supplied. In
                // both cases the provider and the destination stay empty.
                if (FUNDS_TRANSFER_SCREEN_OPTION != null && !FUNDS_TRANSFER_SCREEN_OPTION.equalsIgnoreCase("null")) {
                    if (FUNDS_TRANSFER_SCREEN_OPTION.equalsIgnoreCase(CV.FUNDS_TRANSFER_ACC_TO_ACC)) {
                        utilProvider = "A2A";
                        accountTo = accountNumber ;
                    } else if (FUNDS_TRANSFER_SCREEN_OPTION.equalsIgnoreCase(CV.FUNDS_TRANSFER_INTERBANKING)) {
                        utilProvider = "INTERBANK";
                        // For an interbank transfer the destination combines the bank code and the
                        // account number with a hyphen. For example, bankCode "01" and
                        // accountNumber "12345" give "01-12345".
                        accountTo =  bankCode + "-" + accountNumber;
                    }
                }
            }

            String amountValue = amount;
            // A final copy is made so that the anonymous handler can capture the provider code.
            final String finalUtilProvider = utilProvider;
            // Unlike bill payment, this call also sends the screen name, the funds option, the
            // selected funds currency, the beneficiary and the currency.
            WebService.transfer(volley, token, msisdn, SCREEN_NAME, FUNDS_TRANSFER_SCREEN_OPTION, selectedFundsCurrency, pin_number, utilProvider,
                    accountTo, beneficiary, amountValue,REQUEST_ID, accountName, account, currency, descNote, deviceToken, latitude, longitude,
                    appversion,  new OnVolleyHandler() {
                        @Override
                        public void onVollySuccess(String res) {
                            if (activity.isFinishing())
                                return;
                            MtplLog.i("Webcall_Transfer", res);

                            // The amount field is passed as the transfer amount together with the
                            // chosen provider code.
                            getResponseForTransfer(res,finalUtilProvider, amount);
                        }

                        @Override
                        public void onVollyError(String res) {
                            MtplLog.i("WebCalls-error", res);
                            CM.ShowDialogNoInternet(activity, res, false);
                        }
                    });
        } catch (JSONException e) {
            // A JSONException while building the request is only printed, and no dialog is shown.
            e.printStackTrace();
        }
    }

    /**
     * Parses a transfer reply with the same code routing as bill payment: 200 opens the done
     * screen, 400 shows an amount or PIN alert, 403 shows a token alert, and anything else shows
     * the error dialog.
     */
    private void getResponseForTransfer(String s, String utilProvider, String transferAmt) {
        String code = CM.getValueFromJson("code", s);
        String error = CM.getValueFromJson("error", s);
        if (code.equalsIgnoreCase("200")) {
            try {
                JSONObject jobj_msg = new JSONObject(s);
                String TransferMsgValue1 = getResources().getString(R.string.transfer_msg1);
                TransferMsgValue1 = TransferMsgValue1  +" "+ CM.formatString(transferAmt) +" ";
                String TransferMsgValue2 = getResources().getString(R.string.transfer_msg2);
                String error_buy_air_final = TransferMsgValue1 + TransferMsgValue2;
                Bundle args = new Bundle();
                // As with bill payment, the reply's error field text becomes the message on
                // FragPaymentDone.
                args.putString(CV.KEY_PAYMENT_DONE, error);
                Fragment newFragment = new FragPaymentDone();
                newFragment.setArguments(args);
                CallFragment(newFragment);

            } catch (Exception e) {
            }

        } else if (code.equalsIgnoreCase("400")) {

            try {
                JSONObject JsonResponse = new JSONObject(s);
                JSONObject JErrors = JsonResponse.optJSONObject("errors");
                // Same rule as bill payment: a missing "errors" object ends in the catch, which
                // shows the "error" text, and "amount" wins over "pin".
                JSONArray JAmount = JErrors.optJSONArray("amount");
                JSONArray JPin = JErrors.optJSONArray("pin");
                // Only the first message of the matching array is shown, through the same alert
                // that bill payment uses.
                if (JErrors.has("amount")) {
                    if (JAmount != null) {
                        ShowAlertIncorrectAmountPin(JAmount.get(0).toString(),1);
                    }
                } else if (JErrors.has("pin")) {
                    if (JPin != null) {
                        ShowAlertIncorrectAmountPin(JPin.get(0).toString(),2);
                    }
                }


            } catch (Exception e) {
                // Any parse failure here falls back to showing the reply's error text.
                CM.ShowDialogNoInternet(activity, error, false);
            }

        } else if (code.equalsIgnoreCase("403")) {
            // Same token-expiry handling as bill payment, using the same confirm-enter-PIN screen
            // id.
            CM.showAlertToken(activity, getResources().getString(R.string.alert_expire_token), CV.SCREEN_CONFIRM_ENTER_PIN);
        } else {
            CM.ShowDialogNoInternet(activity, error, false);
        }

    }

    /**
     * Replaces the content of container_body with newFragment and adds the change to the back
     * stack, so the back button returns to this PIN screen. A null fragment is ignored.
     */
    private void CallFragment(Fragment newFragment) {
        if (newFragment != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // The new fragment slides in with push_in_from_left, and push_out_to_left is used when
            // it is popped. The two zeros mean no exit or pop-enter animation.
            transaction.setCustomAnimations(R.anim.push_in_from_left, 0, 0, R.anim.push_out_to_left);
            transaction.replace(R.id.container_body, newFragment);
            // The entry has a null name, so it can only be removed with a plain popBackStack and
            // not by name.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
