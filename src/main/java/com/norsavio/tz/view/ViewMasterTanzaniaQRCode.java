/*
 * Turns a scanned QR code into a merchant payment. The inherited capture flow calls onScanned with
 * the decoded text, and that text is sent to WebService.GetMerchant as the till number. A "200"
 * reply opens AirtimeActivity with the merchant's name and currency, the till number and the
 * paying account. The account pair is fixed in onCreate, before any capture result can arrive. A
 * "403" reply goes to the token alert, and any other code or a network error shows a dialog while
 * this screen stays open.
 */
package com.norsavio.tz.view;

import android.content.Intent;
import android.os.Bundle;

import com.norsavio.tz.mtplview.MtplLog;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;
import com.norsavio.tz.volly.OnVolleyHandler;
import com.norsavio.tz.volly.VolleyIntialization;
import com.norsavio.tz.volly.WebService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scans a merchant's QR code as ViewSelcomPayQRScanner does, looks the merchant up as
 * ViewMPQRPayNumber does for a typed till number, and goes on to AirtimeActivity, handing
 * MPQR_SCREEN_RESULT_CODE back so the option screen closes. AirtimeActivity's Back opens this
 * screen again without extras; the default account is used then.
 */
public class ViewMasterTanzaniaQRCode extends ViewSelcomPayQRScanner {
    /**
     * The account name and alias passed on to AirtimeActivity; both are set once in onCreate.
     */
    String accountName, account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountName = getIntent().getStringExtra(CV.KEY_SELECTED_ACCOUNT);
        account = getIntent().getStringExtra(CV.KEY_Alias_ACCOUNT);
        // Only a missing name switches to the stored defaults; both values are then read from
        // preferences together, giving "" when nothing is stored.
        if (accountName == null) {
            accountName = CM.getSp(activity, CV.KEY_DEFAULT_ACCOUNT, "").toString();
            account = CM.getSp(activity, CV.KEY_Alias_ACCOUNT, "").toString();
        }
    }

    @Override
    protected void onScanned(String text) {
        // Replaces the parent's result return: the decoded text is used directly as the till
        // number, so no QRCODE result is handed back.
        Webcall_Merchant(text);
    }

    private void Webcall_Merchant(String till_num) {
        try {
            VolleyIntialization volleyIntialization = new VolleyIntialization(activity, true, true);
            String token = CM.getSp(activity, CV.KEY_LOGIN_TOKEN, "").toString();
            WebService.GetMerchant(volleyIntialization, till_num, token, new OnVolleyHandler() {
                @Override
                public void onVollySuccess(String response) {
                    // The reply can arrive after the user has left; a finishing screen drops it
                    // instead of starting AirtimeActivity.
                    if (activity.isFinishing()) return;
                    MtplLog.i("Webcall_Merchant", response);
                    getResponseForMerchant(response, till_num);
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

    private void getResponseForMerchant(String response, String till_num) {
        String code = CM.getValueFromJson("code", response);
        String error = CM.getValueFromJson("error", response);
        if (code.equalsIgnoreCase("200")) {
            try {
                // The merchant sits under data.merchant; optJSONObject returns null when a level
                // is missing.
                JSONObject merchant = new JSONObject(response).optJSONObject("data").optJSONObject("merchant");
                Intent intent = new Intent(activity, AirtimeActivity.class);
                intent.putExtra(CV.KEY_PAY_NAME, merchant.optString("name"));
                intent.putExtra(CV.KEY_PAY_CURRENCY, merchant.optString("currency"));
                intent.putExtra(CV.KEY_PAY_TILL_NUM, till_num);
                intent.putExtra(CV.KEY_SELECTED_ACCOUNT, accountName);
                intent.putExtra(CV.KEY_Alias_ACCOUNT, account);
                CM.startActivitywitharg(intent, activity);
                // setResult comes before finish so the opener receives the code when this screen
                // closes.
                setResult(CV.MPQR_SCREEN_RESULT_CODE, new Intent());
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (code.equalsIgnoreCase("403")) {
            // A "403" reply goes to the token alert, which is given the pay-number screen
            // constant.
            CM.showAlertToken(activity, error, CV.SCREEN_MPQR_PAY_NUMBER);
        } else {
            CM.ShowDialogNoInternet(activity, error, false);
        }
    }
}
