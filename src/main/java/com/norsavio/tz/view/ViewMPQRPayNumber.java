/*
 * First step of paying a merchant by till number: it collects the till number, amount and an
 * optional note, looks up the merchant and, when needed, converts the amount before opening
 * ViewMPQRConfirmPayment. The done button checks for empty fields and calls Webcall_Merchant.
 * getResponseForMerchant then either goes straight to CallNextScreen for a TZS merchant or chains
 * Webcall_RateExchnage, whose response fills rate_amount before CallNextScreen runs. rate_currency
 * and rate_amount are fields shared across these callbacks and carried into the confirm screen's
 * extras. The confirm screen is started for result, and onActivityResult closes this screen when
 * it reports MPQR_SCREEN_RESULT_CODE.
 */
package com.norsavio.tz.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norsavio.tz.R;
import com.norsavio.tz.mtplview.MtplButton;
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

public class ViewMPQRPayNumber extends AppCompatActivity {
    Activity activity;
    Toolbar toolbar;
    MtplTextView toolbarTitle;
    MtplButton doneBtn;
    MtplEditText txt_pay_num, txt_amt, txt_note;
    /**
     * Set by the merchant and rate responses, not by the user; CallNextScreen copies both into
     * extras, and an empty rate_currency tells the confirm screen to ignore rate_amount.
     */
    String rate_currency = "", rate_amount = "";
    /**
     * accountName stays empty when the selected-account extra is missing; account is copied as
     * given and may be null.
     */
    String account, accountName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mpqr_paynumber);
        activity = this;

        if (getIntent().getStringExtra(CV.KEY_SELECTED_ACCOUNT) != null){
            accountName = getIntent().getStringExtra(CV.KEY_SELECTED_ACCOUNT);
        }
        account = getIntent().getStringExtra(CV.KEY_Alias_ACCOUNT);
        initializeHeader();
        init();
    }

    public void initializeHeader() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.txt_toolbar_title);
        toolbarTitle.setText(getApplicationContext().getResources().getString(R.string.head_pay_number));
        CM.SetToolBarTextIcon(toolbar, "", R.mipmap.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    private void init() {
        txt_pay_num = findViewById(R.id.txt_pay_num);
        txt_amt = findViewById(R.id.txt_amt);
        txt_note = findViewById(R.id.txt_note);
        doneBtn = findViewById(R.id.doneBtn);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The checks use trimmed text, but the merchant lookup and the extras built later
               // read the fields again untrimmed.
               String pay_num = txt_pay_num.getText().toString().trim();
               String pay_amt = txt_amt.getText().toString().trim();
               //CHECK EMPTY FIELDS
               if (pay_num.equalsIgnoreCase("")){
                   CM.showPopupCommonValidation(activity, getResources().getString(R.string.empty_pay_num), false);
               } else if (pay_amt.equalsIgnoreCase("")){
                   // Only emptiness is checked; the amount text goes to the rate exchange and the
                   // confirm screen as typed.
                   CM.showPopupCommonValidation(activity, getResources().getString(R.string.empty_pay_amt), false);

               } else {
                   //CALL MERCHANT API
                   Webcall_Merchant(txt_pay_num.getText().toString());
               }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CM.finishActivity(activity);
    }

    //===================================================INITIALIZE VOLLY START====================================================
    private void Webcall_Merchant( String till_num) {
        VolleyIntialization volleyIntialization;
        try {
            volleyIntialization = new VolleyIntialization(activity, true, true);
            // The merchant lookup reads CV.KEY_TOKEN, while the rate exchange below reads
            // CV.KEY_LOGIN_TOKEN.
            String token = CM.getSp(activity, CV.KEY_TOKEN, "").toString();
            WebService.GetMerchant(volleyIntialization, till_num, token, new OnVolleyHandler() {
                @Override
                public void onVollySuccess(String response) {
                    // A null response is ignored and the screen stays as it is.
                    if (activity.isFinishing()) return;
                    else if (response != null) {
                        MtplLog.i("Webcall_Merchant", response);
                        getResponseForMerchant(response);
                    }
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

    private void getResponseForMerchant(String response) {
        String error = "", Code = "";
        MtplLog.i("Response_Merchant", response);
        Code = CM.getValueFromJson("code", response);
        error = CM.getValueFromJson("error", response);
        if (Code.equalsIgnoreCase("200")) {
            try {

                // optJSONObject returns null for a missing key, so a response without data or
                // merchant throws on the next lookup, and the empty catch then leaves the screen
                // unchanged with no message.
                JSONObject mainResponse = new JSONObject(response);
                JSONObject objectData = mainResponse.optJSONObject("data");
                JSONObject object = objectData.optJSONObject("merchant");
                String merchantName = object.optString("name");
                String currency = object.optString("currency");
                // rate_currency is reset because the field outlives a single tap: after a non-TZS
                // lookup, a later TZS merchant would otherwise carry the old currency into the
                // confirm screen. rate_amount is not reset, but the confirm screen reads it only
                // when rate_currency is non-empty.
                if (currency.equalsIgnoreCase(CV.TZS)){
                    rate_currency = "";
                    //NEXT SCREEN
                    CallNextScreen(merchantName, currency);
                }else {
                    // The amount sent for conversion is read from the field at the moment the
                    // merchant reply arrives.
                    rate_currency = currency;

                    //CALL EXCHANGE RATE API
                    Webcall_RateExchnage(txt_amt.getText().toString(), currency, merchantName);

                }

            } catch (Exception e) {

            }

        } else if (Code.equalsIgnoreCase("403")) {
            //Show Dialog and Redirect to Screen
            CM.showAlertToken(activity, error, CV.SCREEN_MPQR_PAY_NUMBER);
        } else {
            // Any 403 above gets the token alert whatever its error text; all other non-200 codes
            // show this error dialog.
            CM.ShowDialogNoInternet(activity, error, false);
        }
        return;

    }

    private void Webcall_RateExchnage( String amount, String currency, String merchantName) {
        VolleyIntialization volleyIntialization;
        try {
            volleyIntialization = new VolleyIntialization(activity, true, true);
            String token = CM.getSp(activity, CV.KEY_LOGIN_TOKEN, "").toString();
            // merchantName is captured by the callback, so it reaches CallNextScreen without being
            // stored in a field.
            WebService.RateExchnage(volleyIntialization, amount, currency, token, new OnVolleyHandler() {
                @Override
                public void onVollySuccess(String response) {
                    if (activity.isFinishing()) return;
                    else {
                        MtplLog.i("Webcall_RateExchnage", response);
                        getResponseForRateExchange(response, merchantName);
                    }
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
    /**
     * The target currency becomes the currency passed to the confirm screen, and the target amount
     * (the price in TZS) is shown there. The source currency and amount are read and then dropped.
     */
    private void getResponseForRateExchange(String response, String merchantName) {
        String error = "", Code = "";
        Code = CM.getValueFromJson("code", response);
        error = CM.getValueFromJson("error", response);
        if (Code.equalsIgnoreCase("200")) {
            try {
                JSONObject mainResponse = new JSONObject(response);
                JSONObject objectData = mainResponse.optJSONObject("data");

                // A missing data, source or target object makes the next call throw, and the catch
                // drops the response silently.
                JSONObject dataSource = objectData.optJSONObject("source");
                String  sourceCurrency = dataSource.optString("currency");
                dataSource.optString("amount");

                JSONObject dataTarget = objectData.optJSONObject("target");
                String  targetCurrency = dataTarget.optString("currency");
                // Example: source {USD, 50} and target {TZS, 125000} set rate_amount to "125000"
                // and pass "TZS" on as the pay currency.
                rate_amount = dataTarget.optString("amount"); //Amt_AfterConvert

                //NEXT SCREEN
                CallNextScreen(merchantName, targetCurrency);

            } catch (Exception e) {

            }
        } else if (Code.equalsIgnoreCase("403")) {
            //Show Dialog and Redirect to Screen
            CM.showAlertToken(activity, error, CV.SCREEN_MPQR_PAY_NUMBER);
        } else {
            CM.ShowDialogNoInternet(activity, error, false);
        }
        return;
    }

    private void CallNextScreen(String merchantName, String currency) {
        // The till number and amount are read from the fields again here, so any edits made while
        // the requests ran are what the confirm screen receives.
        Intent intent = new Intent(activity, ViewMPQRConfirmPayment.class);
        intent.putExtra(CV.KEY_SELECTED_ACCOUNT, accountName);
        intent.putExtra(CV.KEY_Alias_ACCOUNT, account);
        intent.putExtra(CV.KEY_PAY_NAME, merchantName);
        intent.putExtra(CV.KEY_PAY_CURRENCY, currency);
        intent.putExtra(CV.KEY_PAY_AMMOUNT, txt_amt.getText().toString());
        intent.putExtra(CV.KEY_PAY_TILL_NUM, txt_pay_num.getText().toString());
        intent.putExtra(CV.KEY_RATE_CURRENCY, rate_currency);
        intent.putExtra(CV.KEY_RATE_AMOUNT, rate_amount);
        intent.putExtra(CV.KEY_DESC_NOTE, txt_note.getText().toString());
        // Always "Till", which picks the pay-number title on the confirm screen.
        intent.putExtra(CV.KEY_FROM_TILL_QRCODE, "Till");
        // Started for result so that onActivityResult can close this screen once the payment
        // completes.
        startActivityForResult(intent, CV.MPQR_SCREEN_REQUEST_CODE);
        overridePendingTransition(R.anim.push_in_from_left,
                R.anim.push_out_to_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must match; on a match the result is passed further up and this screen
        // finishes, unwinding the payment flow.
        if (requestCode == CV.MPQR_SCREEN_REQUEST_CODE && resultCode == CV.MPQR_SCREEN_RESULT_CODE) {
            setResult(CV.MPQR_SCREEN_RESULT_CODE, new Intent());
            finish();
        }
    }

}
