/*
 * Takes a payment amount for a merchant reached by QR code and forwards it to
 * ViewMPQRConfirmPayment. The merchant name, currency, till number and account come from the
 * launching intent. When the keyboard's Done action is pressed with a non-empty amount, TZS
 * payments go straight on. Any other currency first calls WebService.RateExchnage, and the target
 * currency and amount from the reply are forwarded. Confirmation is started for a result, and
 * CV.MPQR_SCREEN_RESULT_CODE coming back is passed on before this screen finishes.
 */
package com.norsavio.tz.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norsavio.tz.R;
import com.norsavio.tz.mtplview.MtplEditText;
import com.norsavio.tz.mtplview.MtplLog;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;
import com.norsavio.tz.volly.OnVolleyHandler;
import com.norsavio.tz.volly.VolleyIntialization;
import com.norsavio.tz.volly.WebService;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewMPQRAmount extends AppCompatActivity {
    Toolbar toolbar;
    MtplTextView toolbarTitle;
    MtplEditText txt_amt;
    Activity activity;
    String screenName, phone, account;
    MtplTextView txt_pay_name, txt_enteramount;

    /**
     * Empty defaults keep the label text and currency.equalsIgnoreCase away from null when the
     * extras are absent.
     */
    String name = "", currency = "", till_num = "", accountName = "", rate_currency = "", rate_amount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mpqr_amount);
        activity = this;

        // All four extras must be present. If any is missing, none is copied and all four stay "".
        if (getIntent().getStringExtra(CV.KEY_PAY_NAME) != null && getIntent().getStringExtra(CV.KEY_PAY_CURRENCY) != null && getIntent().getStringExtra(CV.KEY_PAY_TILL_NUM) != null && getIntent().getStringExtra(CV.KEY_SELECTED_ACCOUNT) != null) {
            name = getIntent().getStringExtra(CV.KEY_PAY_NAME);
            currency = getIntent().getStringExtra(CV.KEY_PAY_CURRENCY);
            till_num = getIntent().getStringExtra(CV.KEY_PAY_TILL_NUM);
            accountName = getIntent().getStringExtra(CV.KEY_SELECTED_ACCOUNT);
        }
        // Read whether or not it is present, so it may be null when forwarded.
        account = getIntent().getStringExtra(CV.KEY_Alias_ACCOUNT);

        // A present CV.KEY_ANOTHER_NUMBER marks a payment for another number. CallNextScreen
        // checks screenName to add the contact extras.
        if (getIntent().getStringExtra(CV.KEY_ANOTHER_NUMBER) != null) {
            screenName = getIntent().getStringExtra(CV.KEY_ANOTHER_NUMBER);
            phone = getIntent().getStringExtra(CV.KEY_CONTACT_NUMBER);
        }


        initializeHeader();
        init();
    }

    public void initializeHeader() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (MtplTextView) findViewById(R.id.txt_toolbar_title);
        toolbarTitle.setText(getApplicationContext().getResources().getString(R.string.head_scan_pay)); // here set toolbar text
        CM.SetToolBarTextIcon(toolbar, "", R.mipmap.ic_arrow_back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void init() {
        txt_amt = (MtplEditText) findViewById(R.id.txt_amt);
        txt_pay_name = (MtplTextView) findViewById(R.id.txt_pay_name);
        txt_enteramount = (MtplTextView) findViewById(R.id.txt_enteramount);
        // For example, currency "USD" shows the "enter amount" string followed by " (USD)".
        txt_enteramount.setText(getResources().getString(R.string.head_enter_amt) + " (" + currency + ")");
        txt_amt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int action, KeyEvent event) {
                // Stays false, so the editor's default Done handling still runs after this code.
                boolean handled = false;
                if (action == EditorInfo.IME_ACTION_DONE) {

                    // check currency if it is other than TZS
                    if(!currency.equalsIgnoreCase(CV.TZS)){
                        rate_currency = currency;
                        if (txt_amt.getText().toString().trim().length() == 0) {

                            CM.showDialogue(activity, getResources().getString(R.string.alert_amount_require));
                        } else {
                            // Passes the untrimmed text, as typed.
                            Webcall_RateExchnage(txt_amt.getText().toString(), currency, name);
                        }
                    }else if (txt_amt.getText().toString().trim().length() == 0) {
                        CM.showDialogue(activity, getResources().getString(R.string.alert_amount_require));
                    }else {
                        // Clears rate_currency so the confirm screen receives "" on the TZS path.
                        rate_currency = "";
                        CallNextScreen(name, currency);
                    }
                }
                return handled;
            }
        });

        txt_pay_name.setText(name);
    }



    private void Webcall_RateExchnage(String amount, String currency, final String payename) {
        try {
            VolleyIntialization volleyIntialization = new VolleyIntialization(activity, true, true);
            WebService.RateExchnage(volleyIntialization, amount, currency, CM.getSp(activity, CV.KEY_LOGIN_TOKEN, "").toString(), new OnVolleyHandler() {
                @Override
                public void onVollySuccess(String response) {

                    // A reply that arrives after the activity has started finishing is dropped, so
                    // no dialog or next screen is opened from it.
                    if (activity.isFinishing()) {
                        return;
                    }
                    MtplLog.i("WebCalls", response);
                    getResponseForRateExchange(response, payename);


                }

                @Override
                public void onVollyError(String response) {
                    MtplLog.i("WebCalls-error", response);
                    // The error text from the handler is shown in the dialog.
                    CM.ShowDialogNoInternet(activity, response, false);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void getResponseForRateExchange(String response, String payname) {
        // The code is compared as text. "200" goes on, "403" means an expired token, and any other
        // code shows the "error" field.
        String code = CM.getValueFromJson("code", response);
        String message = CM.getValueFromJson("error", response);

        if (code.equalsIgnoreCase("200")) {
            try {
                // The response holds data.source and data.target. The target currency and amount
                // (the price shown) are forwarded, while the amount sent on is still the typed one.
                // A missing object throws and is swallowed, so the screen stays put.
                JSONObject json = new JSONObject(response).optJSONObject("data");

                JSONObject source = json.optJSONObject("source");
                String sourcecurrency = source.optString("currency");
                String amount = source.optString("amount");

                JSONObject target = json.optJSONObject("target");
                String targetCurrency = target.optString("currency");
                // Kept in a field because CallNextScreen reads rate_amount rather than taking it
                // as a parameter.
                rate_amount = target.optString("amount");

                CallNextScreen(payname, targetCurrency);
            } catch (Exception e) {

            }

        } else if (code.equalsIgnoreCase("403")) {

            // Passes CV.SCREEN_MPQR_AMOUNT along with the expiry message.
            CM.showAlertToken(activity, getResources().getString(R.string.alert_expire_token), CV.SCREEN_MPQR_AMOUNT);

        } else {
            CM.ShowDialogNoInternet(activity, message, false);
        }
    }

    /**
     * The amount sent on is always the raw text of txt_amt. On the foreign-currency path, the
     * currency argument is the rate's target currency, and the rate fields carry the typed
     * currency and the converted amount.
     */
    private void CallNextScreen(String name, String currency) {
        Intent i = new Intent(activity, ViewMPQRConfirmPayment.class);
        i.putExtra(CV.KEY_SELECTED_ACCOUNT, accountName);
        i.putExtra(CV.KEY_Alias_ACCOUNT, account);
        i.putExtra(CV.KEY_PAY_NAME, name);
        i.putExtra(CV.KEY_PAY_CURRENCY, currency);
        i.putExtra(CV.KEY_PAY_AMMOUNT, txt_amt.getText().toString());
        i.putExtra(CV.KEY_PAY_TILL_NUM, till_num);
        i.putExtra(CV.KEY_RATE_CURRENCY,rate_currency);
        i.putExtra(CV.KEY_RATE_AMOUNT, rate_amount);
        i.putExtra(CV.KEY_FROM_TILL_QRCODE, "QRCode");

        // The contact number and marker are added only for payments to another number.
        if (screenName != null) {
            i.putExtra(CV.KEY_CONTACT_NUMBER, phone);
            i.putExtra(CV.KEY_ANOTHER_NUMBER, "anotherNum");
        }
        // The request code is matched in onActivityResult to close the chain of screens.
        startActivityForResult(i, CV.MPQR_SCREEN_REQUEST_CODE);
        overridePendingTransition(R.anim.push_in_from_left, R.anim.push_out_to_right);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the confirm screen reports the MPQR result, the same code is returned to this
        // screen's caller and this screen finishes, so the whole payment flow unwinds.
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
}
