/*
 * Shows a merchant payment for confirmation, collects a PIN of at least four characters and posts
 * the bill payment. onCreate reads the payee, amounts, till, account and screen extras into
 * fields, and initializeHeader and init then render them. TextWatcherText mirrors each keystroke
 * into temp_pin_value and the four PIN dots. The confirm button copies temp_pin_value into pin and
 * calls Webcall_BillPayment, whose success callback hands the response to
 * getResponseForBillPayment. On a 200 code that method opens the done screen, sets
 * MPQR_SCREEN_RESULT_CODE and finishes, so a caller that started this screen for result can close
 * as well; other codes show a dialog and leave the screen open.
 */
package com.norsavio.tz.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norsavio.tz.R;
import com.norsavio.tz.locationupdate.UpdateLocation;
import com.norsavio.tz.mtplview.MtplButton;
import com.norsavio.tz.mtplview.MtplEditText;
import com.norsavio.tz.mtplview.MtplLog;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;
import com.norsavio.tz.volly.OnVolleyHandler;
import com.norsavio.tz.volly.VolleyIntialization;
import com.norsavio.tz.volly.WebService;

import java.util.Calendar;

import org.json.JSONException;

public class ViewMPQRConfirmPayment extends AppCompatActivity implements View.OnClickListener {

    Activity activity;
    Toolbar toolbar;
    MtplTextView toolbarTitle;
    MtplTextView txt_pay_name, txt_pay_amt, txt_pay_amt_conversion;
    String name = "";
    String currency = "";
    /**
     * An empty rate_currency means the merchant is priced in TZS and rate_amount is ignored;
     * otherwise rate_amount holds the converted figure shown as the main TZS amount.
     */
    String rate_currency = "", rate_amount;
    /**
     * Entry mode: "Till", set by the pay-number screen, picks the pay-number title, and any other
     * non-null value picks the scan title; it is also forwarded to the done screen.
     */
    String till_qrcode = "";
    String amount = "";
    String othercureency = "";
    String till_num = "";
    MtplEditText txt_pin_value;
    MtplButton btn_cnfirm, btn_cancel;
    /**
     * Rewritten on every text change; pin receives it only once it has more than three characters,
     * at confirm or on the keyboard's Next action.
     */
    String temp_pin_value = "";
    String pin = "";
    ImageView img_pin1, img_pin2, img_pin3, img_pin4;
    String SCREEN_NAME = "";
    String account, desc;
    /**
     * phone and screenName are set only when the KEY_ANOTHER_NUMBER extra is present; a non-null
     * phone then replaces the user's own number as the paying MSISDN.
     */
    String msisdn, phone, screenName;
    String accountName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mpqr_confirm_payment);
        activity = this;
        // Extras come back null when absent. init() calls equalsIgnoreCase on name, amount and
        // rate currency, so every caller must pass them.
        name = getIntent().getStringExtra(CV.KEY_PAY_NAME);
        currency = getIntent().getStringExtra(CV.KEY_PAY_CURRENCY);
        amount = getIntent().getStringExtra(CV.KEY_PAY_AMMOUNT);
        till_num = getIntent().getStringExtra(CV.KEY_PAY_TILL_NUM);
        till_qrcode = getIntent().getStringExtra(CV.KEY_FROM_TILL_QRCODE);
        rate_currency = getIntent().getStringExtra(CV.KEY_RATE_CURRENCY);
        rate_amount = getIntent().getStringExtra(CV.KEY_RATE_AMOUNT);
        accountName = getIntent().getStringExtra(CV.KEY_SELECTED_ACCOUNT);
        account = getIntent().getStringExtra(CV.KEY_Alias_ACCOUNT);
        SCREEN_NAME = getIntent().getStringExtra(CV.KEY_SCREEN_NAME);
        desc = getIntent().getStringExtra(CV.KEY_DESC_NOTE);
        if (getIntent().getStringExtra(CV.KEY_ANOTHER_NUMBER) != null) {
            screenName = getIntent().getStringExtra(CV.KEY_ANOTHER_NUMBER);
            phone = getIntent().getStringExtra(CV.KEY_CONTACT_NUMBER);
        }
        initializeHeader();
        init();
        // Order matters: init looks up txt_pin_value, which TextWatcherText then attaches a
        // listener to, so swapping the calls would use a view that is still null.
        TextWatcherText();
    }

    public void initializeHeader() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.txt_toolbar_title);

        // A null till_qrcode leaves whatever title the layout already holds.
        if (till_qrcode != null){
            if (till_qrcode.equalsIgnoreCase("Till")){
                toolbarTitle.setText(getApplicationContext().getResources().getString(R.string.head_pay_number));
            }else {
                toolbarTitle.setText(getApplicationContext().getResources().getString(R.string.head_scan_pay));
            }
        }
        CM.SetToolBarTextIcon(toolbar, "", R.mipmap.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    private void init() {
        btn_cnfirm = findViewById(R.id.btn_cnfirm);
        btn_cancel = findViewById(R.id.btn_cancel);
        txt_pay_name = findViewById(R.id.txt_pay_name);
        txt_pay_amt = findViewById(R.id.txt_pay_amt);
        txt_pay_amt_conversion = findViewById(R.id.txt_pay_amt_conversion);
        txt_pin_value = findViewById(R.id.txt_pin_value);
        img_pin1 = findViewById(R.id.img_pin_1);
        img_pin2 = findViewById(R.id.img_pin_2);
        img_pin3 = findViewById(R.id.img_pin_3);
        img_pin4 = findViewById(R.id.img_pin_4);

        btn_cnfirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        // Empty values leave the layout's own text in place rather than showing a blank.
        if (!name.equalsIgnoreCase("")) {
            txt_pay_name.setText(name);
        }

        if (!amount.equalsIgnoreCase("")) {
            // In TZS: the amount as received, or its price from the rate exchange when the merchant's
            // currency (rate_currency) is another.
            txt_pay_amt.setText("TZS " + (rate_currency.equalsIgnoreCase("") ? amount : rate_amount));
        }

        // Example from the pay-number screen: a USD merchant, 50 entered and a rate exchange
        // target of 125000 give a main line "TZS 125000" and this second line "50 USD"; for a TZS
        // merchant rate_currency is empty and the line is hidden.
        if (!rate_currency.equalsIgnoreCase("")) {
            txt_pay_amt_conversion.setVisibility(View.VISIBLE);

            txt_pay_amt_conversion.setText(amount + " " + rate_currency);
        } else {
            txt_pay_amt_conversion.setVisibility(View.GONE);
        }

        txt_pin_value.setKeyImeChangeListener(new MtplEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                // A back key reported through the PIN field's input method closes the screen
                // directly, rather than only hiding the keyboard.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }

            }
        });

        txt_pin_value.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Next only stores the PIN and hides the keyboard; it does not submit. handled
                // stays false in both branches, so the editor's default handling of Next still
                // runs.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (temp_pin_value.length() > 3) {
                        pin = temp_pin_value;
                        CM.HideKeyboard(activity);

                    } else {
                        CM.displayToast(activity, getResources().getString(R.string.empty_code));
                    }
                    handled = false;

                }
                return handled;
            }
        });

    }

    private void TextWatcherText() {
        txt_pin_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Kept as a plain string so onClick and the editor action can check its length
                // without reading the view.
                temp_pin_value = charSequence.toString();
                // Fill one PIN dot per entered digit
                if (charSequence.toString().length() > 0) {
                    if (charSequence.toString().length() == 1) {
                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.filed));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.blank));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.blank));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.blank));
                    } else if (charSequence.toString().length() == 2) {
                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.filed));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.filed));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.blank));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.blank));
                    } else if (charSequence.toString().length() == 3) {
                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.filed));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.filed));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.filed));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.blank));
                    } else if (charSequence.toString().length() == 4) {
                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.filed));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.filed));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.filed));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.filed));
                    }
                } else {
                    // Empty text, including a field that has just been cleared, resets all four
                    // dots.
                    img_pin1.setBackground(getResources().getDrawable(R.mipmap.blank));
                    img_pin2.setBackground(getResources().getDrawable(R.mipmap.blank));
                    img_pin3.setBackground(getResources().getDrawable(R.mipmap.blank));
                    img_pin4.setBackground(getResources().getDrawable(R.mipmap.blank));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cnfirm:
                // More than three characters, so at least four, is the only PIN rule checked
                // before the request is sent.
                if (temp_pin_value.length() > 3) {
                    pin = temp_pin_value;
                    //CALL SERVICE
                    Webcall_BillPayment(true);
                } else {
                    CM.displayToast(activity, getResources().getString(R.string.empty_code));
                }

                break;
            case R.id.btn_cancel:
                CM.finishActivity(activity);
                break;
        }

    }

    private void Webcall_BillPayment(boolean Show) {

        CM.HideKeyboard(activity);

        VolleyIntialization volley;
        try {
            volley = new VolleyIntialization(activity, Show, true);

            //Webservice Parameters
            //TOKEN
            String token = CM.getSp(activity, CV.KEY_LOGIN_TOKEN, "").toString();

            //MSISDN
            if (phone != null) {
                // msisdn is a field, so the number chosen here stays set after the call.
                msisdn = phone;
            } else {
                // Without the another-number extras, the user's stored number is prefixed with
                // CV.MSISDN_CODE.
                msisdn = CV.MSISDN_CODE + CM.getSp(activity, CV.KEY_PHNE_NUM, "");
            }

            String version = "";
            //VERSION
            version = (String) CM.getSp(activity, CV.VERSION_NUM, "");
            String deviceToken = CM.getSp(activity, CV.KEY_DEVICE_TOKEN, "").toString();
            //get the location
            String latitude = String.valueOf(UpdateLocation.cur_latitude);
            String longitude = String.valueOf(UpdateLocation.cur_longitude);

            //Unique request id
            String req_id = String.valueOf(Calendar.getInstance().getTimeInMillis()) + "_" +
                    String.valueOf((long) Math.floor(Math.random() * 90000L) + 10000L);

            // The request id built above is the current time in milliseconds, an underscore and
            // floor(random × 90000) + 10000, which always gives a five-digit number from 10000 to
            // 99999, such as "<millis>_52817". The amount is re-read from the intent here, so the
            // amount as entered is sent, not the converted rate_amount.
            amount = getIntent().getStringExtra(CV.KEY_PAY_AMMOUNT);
            // pin is the value copied when confirm was pressed, not the live field text.
            WebService.makeBillPayment(volley, token, msisdn, pin, "SELCOMPAY", till_num, amount, req_id, account, accountName, desc, deviceToken, latitude, longitude, version, new OnVolleyHandler() {
                @Override
                public void onVollySuccess(String response) {
                    // Parsing is skipped when the screen is already closing; the error callback
                    // has no such check and always shows a dialog.
                    if (activity.isFinishing())
                        return;

                    MtplLog.i("Webcall_BillPayment", response);
                    getResponseForBillPayment(response);

                }

                @Override
                public void onVollyError(String error) {
                    MtplLog.i("WebCalls-error", error);
                    CM.ShowDialogNoInternet(activity, error, false);

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getResponseForBillPayment(String response) {
        String error = "", Code = "";

        try {
            // A parsing failure is caught below and ends the method without any message.
            Code = CM.getValueFromJson("code", response);
            error = CM.getValueFromJson("error", response);
            // Code 200 falls through to the second try block, which opens the done screen; every
            // other code returns after showing its dialog.
            if (Code.equalsIgnoreCase("200")) {

            } else {
                // Only a 403 whose error equals CV.EXPIRED_TOKEN gets the token alert with
                // CV.SCREEN_CONFIRM_ENTER_PIN; a 403 with any other text gets the generic dialog.
                if (Code.equalsIgnoreCase("403") && error.equalsIgnoreCase(CV.EXPIRED_TOKEN)) {
                    //Show Dialog and Redirect to Screen
                    CM.showAlertToken(activity, getResources().getString(R.string.alert_expire_token), CV.SCREEN_CONFIRM_ENTER_PIN);
                } else {
                    CM.ShowDialogNoInternet(activity, error, false);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }


        try {
            Intent doneIntent = new Intent(activity, ViewMPQRPaymentDone.class);
            // On success, the server's "error" field is what the done screen shows as its message.
            doneIntent.putExtra(CV.KEY_PAYMENT_DONE_MSG, error);
            doneIntent.putExtra(CV.KEY_FROM_TILL_QRCODE, till_qrcode);
            startActivity(doneIntent);
            // The result code is set before finish, so a caller waiting for
            // MPQR_SCREEN_RESULT_CODE, such as the pay-number screen, closes too.
            setResult(CV.MPQR_SCREEN_RESULT_CODE, new Intent());
            finish();

        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the same result code up one more level and closes, so a chain of screens started
        // with MPQR_SCREEN_REQUEST_CODE unwinds together.
        if (requestCode == CV.MPQR_SCREEN_REQUEST_CODE && resultCode == CV.MPQR_SCREEN_RESULT_CODE) {
            setResult(CV.MPQR_SCREEN_RESULT_CODE, new Intent());
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CM.finishActivity(activity);

    }

    private void ShowSuccessTransaction(String msg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // setCancelable(false) means back or a touch outside cannot dismiss the dialog, so OK is
        // the only exit; OK sets MPQR_SCREEN_RESULT_CODE and finishes, like a successful payment.
        builder.setMessage(msg).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int id) {
                        setResult(CV.MPQR_SCREEN_RESULT_CODE, new Intent());
                        finish();
                        return;
                    }
                });
        builder.create().show();
    }

}
