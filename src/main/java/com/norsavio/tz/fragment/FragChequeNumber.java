/*
 * Collects how many cheques the user wants in a new cheque book for the account passed in the
 * arguments, and sends that request to the server. The keyboard's Done action and the continue
 * button run the same check. Empty text shows a required-value alert, and only 25, 50 or 100 go on
 * to Webcall_ChequeBook. The reply goes through getResponseForChequeBook, which shows one of three
 * things: a success dialog that pops this screen, a token-expiry alert on code 403, or an error
 * dialog. The activity reference and account name saved in onCreateView are used by all these
 * steps, so they depend on the view having been created first.
 */
package com.norsavio.tz.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.norsavio.tz.R;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.mtplview.MtplEditText;
import com.norsavio.tz.mtplview.MtplLog;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;
import com.norsavio.tz.volly.OnVolleyHandler;
import com.norsavio.tz.volly.VolleyIntialization;
import com.norsavio.tz.volly.WebService;

import org.json.JSONException;
import org.json.JSONObject;

public class FragChequeNumber extends Fragment implements View.OnClickListener {

    View rootView;
    ActionBar actionbar;
    Activity activity;
    FragmentListner mListener;
    Bundle b;
    /**
     * Its trimmed text serves twice: it is the value checked against 25, 50 and 100, and it is the
     * count sent to the server.
     */
    MtplEditText txt_num_cheque;
    RelativeLayout rel_cheque_continue;
    String accountName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_chque_number, container, false);
        activity = getActivity();
        b = getArguments();
        if (b != null) {

            // Bundle.getString returns null when the key is absent, so in that case the empty
            // default is replaced by null. The value is sent unchanged as the account in the
            // request.
            accountName = b.getString(CV.KEY_SELECTED_ACCOUNT);
        }

        init();
        ClickEvent();

        return rootView;
    }

    private void init() {
        txt_num_cheque = (MtplEditText) rootView.findViewById(R.id.txt_num_cheque);
        rel_cheque_continue = (RelativeLayout) rootView.findViewById(R.id.rel_cheque_continue);

        CM.ShowKeyboard(activity, txt_num_cheque);
        txt_num_cheque.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // "Done" pressed on the keyboard
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // onClick repeats this same validation, so a change to the accepted counts or
                    // alerts has to be made in both places.
                    if (txt_num_cheque.getText().toString().trim().length() == 0) {
                        CM.showDialogue(activity, getResources().getString(R.string.alert_number_of_cheque_require));
                    } else if (txt_num_cheque.getText().toString().trim().length() > 0) {
                        CM.HideKeyboard(activity);

                        // 25, 50, 100
                        try {
                            // Non-numeric text, or a value outside int range, throws
                            // NumberFormatException, which shows the same cheque-book alert as a
                            // count other than 25, 50 or 100.
                            int number_cheque = Integer.parseInt((txt_num_cheque.getText().toString().trim()));
                            // Example: typing 30 shows the cheque-book alert and keeps the text,
                            // while 50 sends the request. Typing 050 also parses to 50 and is
                            // accepted, but the request carries the text 050.
                            if (number_cheque == 25 || number_cheque == 50 || number_cheque == 100) {
                                Webcall_ChequeBook(true);
                            } else {
                                showChequeBookDialog(getResources().getString(R.string.alert_cheque_book_request));

                                // Moves the cursor to the end of the entry so the user can correct
                                // it after the alert. The length check is always true here, since
                                // an empty entry was rejected above.
                                if (txt_num_cheque.getText().toString().trim().length() > 0) {
                                    txt_num_cheque.setSelection(txt_num_cheque.getText().toString().trim().length());
                                }
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            showChequeBookDialog(getResources().getString(R.string.alert_cheque_book_request));
                        }
                    }
                }
                // Returning false leaves the editor action unconsumed, so the field's default Done
                // handling still runs after this check.
                return false;
            }
        });
    }

    private void ClickEvent() {
        rel_cheque_continue.setOnClickListener(this);
    }


    // Perform action on click

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rel_cheque_continue:
                if (txt_num_cheque.getText().toString().trim().length() == 0) {
                    CM.showDialogue(activity, getResources().getString(R.string.alert_number_of_cheque_require));
                } else if (txt_num_cheque.getText().toString().trim().length() > 0) {
                    CM.HideKeyboard(activity);

                    // 25,50,100
                    try {
                        // As on the Done path, text such as 12a or a value beyond int range lands
                        // in the catch below and shows the cheque-book alert.
                        int number_cheque = Integer.parseInt((txt_num_cheque.getText().toString().trim()));
                        if (number_cheque == 25 || number_cheque == 50 || number_cheque == 100) {
                            Webcall_ChequeBook(true);
                        } else {
                            showChequeBookDialog(getResources().getString(R.string.alert_cheque_book_request));
                            if (txt_num_cheque.getText().toString().trim().length() > 0) {
                                txt_num_cheque.setSelection(txt_num_cheque.getText().toString().trim().length());
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        showChequeBookDialog(getResources().getString(R.string.alert_cheque_book_request));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shown when the count is not 25, 50 or 100, or is not a number. Because the dialog cannot be
     * cancelled, OK is the only way out, and it reopens the keyboard for another try.
     */
    private void showChequeBookDialog(String alert_message) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        builder1.setMessage(alert_message);
        builder1.setCancelable(false);
        builder1.setPositiveButton(activity.getResources().getString(R.string.txt_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        CM.ShowKeyboard(activity);
                    }
                });
        builder1.create().show();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mListener stays null when the host does not implement FragmentListner, and onResume then
        // skips the drawer call.
        if (activity instanceof FragmentListner) {
            mListener = (FragmentListner) activity;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mListener != null) {
            mListener.showDrawerToggle(false);
        }
    }

    // Web call for Cheque Book

    private void Webcall_ChequeBook(boolean showProgressBar) {
        try {
            // Sends four values: the login token stored in preferences (empty if none), the stored
            // phone number prefixed with CV.MSISDN_CODE, the trimmed cheque count and the account
            // name. Both callers pass showProgressBar as true.
            WebService.chequeBook(new VolleyIntialization(activity, showProgressBar, true),
                    CM.getSp(activity, CV.KEY_LOGIN_TOKEN, "").toString(),
                    CV.MSISDN_CODE + CM.getSp(activity, CV.KEY_PHNE_NUM, ""),
                    txt_num_cheque.getText().toString().trim(),
                    accountName,
                    new OnVolleyHandler() {
                        @Override
                        public void onVollySuccess(String response) {
                            // Drops the response when the host activity is finishing, because the
                            // dialogs below need a live activity, or when this screen was left,
                            // because they read this fragment's resources.
                            if (activity.isFinishing() || !isAdded()) {
                                return;
                            }
                            MtplLog.i("Webcall_ChequeBook", response);
                            getResponseForChequeBook(response);
                        }

                        @Override
                        public void onVollyError(String result) {
                            // Every transport error, whatever its cause, is shown through CM's
                            // no-internet dialog with the failure text.
                            MtplLog.i("WebCalls-error", result);
                            CM.ShowDialogNoInternet(activity, result, false);
                        }
                    });
        } catch (JSONException e) {
            // A JSONException raised while starting the request is only printed; this method shows
            // the user no message for it.
            e.printStackTrace();
        }

    }


    private void getResponseForChequeBook(String response) {
        // Reads code and error from the reply as strings. Example: code 200 shows the error
        // field's text as the success message. Code 403 shows the token-expiry alert with
        // CV.SCREEN_CHEQUE_NUMBER passed along. Any other code, such as 500, shows the error text
        // in the no-internet dialog.
        String mainErrorCode = CM.getValueFromJson("code", response);
        String error_msg = CM.getValueFromJson("error", response);

        if (mainErrorCode.equalsIgnoreCase("200")) {
            try {
                // The reply is parsed again only as a check. If it is not a valid JSON object, the
                // exception is swallowed and no dialog is shown.
                new JSONObject(response);
                ShowSuccessChequeNumber(error_msg);
            } catch (Exception e) {

            }


        }  else if (mainErrorCode.equalsIgnoreCase("403")) { // TOKEN Expire
            CM.showAlertToken(activity, getResources().getString(R.string.alert_expire_token), CV.SCREEN_CHEQUE_NUMBER);
        }else {
            CM.ShowDialogNoInternet(activity, error_msg, false);
        }
    }

    private void ShowSuccessChequeNumber(String error_msg) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        builder1.setMessage(error_msg);
        builder1.setCancelable(false);
        builder1.setPositiveButton(getResources().getString(R.string.txt_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The dialog cannot be cancelled, so the screen stays until OK removes the
                        // top back-stack entry.
                        getFragmentManager().popBackStack();
                    }
                });
        builder1.create().show();
    }

}
