/*
 * Sends one string request per call through the request queue held by the application object, and
 * reports the outcome to an OnVolleyHandler. A call first checks connectivity, can show a blocking
 * progress dialog, then builds a StringRequest whose body is the JSON object and whose headers
 * depend on the HTTP method and on substrings of the URL. The Authorization value travels inside
 * that same JSON object, and getHeaders copies it into a header for some requests. The dialog is
 * held per instance, so successive calls on one instance share a single dialog for showing and
 * dismissing.
 */
package com.norsavio.tz.volly;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norsavio.tz.R;
import com.norsavio.tz.SelcomBanking;
import com.norsavio.tz.mtplview.MtplLog;
import com.norsavio.tz.util.CM;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class For Intializing the Volly
 */
public class VolleyIntialization {

    /**
     * Supplies the context for the connectivity check, string resources, the dialog and the
     * application object that owns the request queue.
     */
    private Activity mActivity;
    /**
     * When true, each call shows the progress dialog before the request is queued.
     */
    private boolean mIsShowPopup;
    /**
     * Applies only to responses whose code is "200": when false, the dialog stays open after such
     * a response until a later failure on this instance closes it.
     */
    private boolean mIsDismissPopup;
    /**
     * Created on the first show and reused after that, so repeated calls on one instance never
     * stack dialogs.
     */
    private MtplProgressDialog mtplDialog;

    public VolleyIntialization(Activity activity, boolean isShowPopup, boolean isDismissPopup) {
        this.mActivity = activity;
        this.mIsShowPopup = isShowPopup;
        this.mIsDismissPopup = isDismissPopup;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public boolean getShowPopup() {
        return mIsShowPopup;
    }

    public boolean getDismissPopup() {
        return mIsDismissPopup;
    }


    /**
     * @param URL             Web Service URL
     * @param requestMethod   Request Type GET/POST
     * @param json            For Json Request{test : test}
     * @param onVolleyHandler For Web Service Success and Error States
     * @throws JSONException For Json Format
     */
    public void vollyStringRequestCall(final String URL, final int requestMethod, final JSONObject json, final OnVolleyHandler onVolleyHandler) throws JSONException {

        // With no connection the handler gets the localized message at once, before any dialog is
        // shown or request queued, so nothing is left to dismiss.
        if (!CM.isInternetAvailable(mActivity)) {
            onVolleyHandler.onVollyError(mActivity.getResources().getString(R.string.msg_internet_unavailable_msg));
            return;
        }

        if (mIsShowPopup) {
            showMtplDialog(mActivity);
        }


            if (json != null) {
                // Only the field names are logged; values hold PINs, passwords and tokens
                MtplLog.i("Request:", "keys=" + json.names());
            }

        MtplLog.i("WebCalls:", URL);
        // The request itself uses the trimmed URL, but the header rules below test the untrimmed
        // string.
        StringRequest postRequest = new StringRequest(requestMethod, URL.trim(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MtplLog.i("Webcalls Response--", "" + response);


                        // The "code" field of the body only decides whether the dialog closes:
                        // "200" (matched ignoring case) leaves that to mIsDismissPopup, and any
                        // other value closes it. Both paths then hand the raw body to
                        // onVollySuccess, so handlers must check the code themselves.
                        if (!CM.getValueFromJson(WebServiceTag.WEB_STATUS_CODE, response).equalsIgnoreCase(WebServiceTag.WEB_SUCESS_CODE)) {
                            dismissMtplDialog(mActivity);

                        } else {
                            if (mIsDismissPopup) {
                                dismissMtplDialog(mActivity);

                            }
                        }

                        onVolleyHandler.onVollySuccess(response);

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        MtplLog.i("Webcalls", "error=" + error.getMessage());
                        MtplLog.i("Webcalls", "error=" + error.toString());
                        // Every error closes the dialog before the branch on the response.
                        dismissMtplDialog(mActivity);
                        String errorMsg = getActivity().getResources().getString(R.string.msg_networkerror);
                        // A 401 body goes to onVollySuccess, so the handler can read its code as
                        // it would a normal reply. Any other HTTP status sends the generic
                        // network-error text to onVollyError.
                        if (error.networkResponse != null) {
                            String body = new String(error.networkResponse.data);
                            if (error.networkResponse.statusCode == 401) { // HTTP Status Code-Token
                                onVolleyHandler.onVollySuccess(body);
                            }else{
                                onVolleyHandler.onVollyError(errorMsg);
                            }
                        }
                        else
                        {
                            // With no network response the handler is not called; the user gets a
                            // dialog instead, so a caller waiting on a callback receives none.
                            CM.ShowDialogNoInternet(mActivity,errorMsg,false);
                        }
                    }
                }
        ) {
            @Override
            public byte[] getBody() {
                MtplLog.i("Webcalls", "Json keys=" + json.names());
                try {
                    return json.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Every GET reads Authorization from json. A missing key throws JSONException,
                // which is caught, so the request then goes without the header.
                if (requestMethod == Request.Method.GET) {
                    // Among GET requests, only URLs containing "withdraw" also get a JSON
                    // Content-Type header.
                    if (URL.contains("withdraw")) {
                        headers.put("Content-Type", "application/json");
                    }
                    try {
                        headers.put(WebServiceTag.TAG_STR_AUTHORIZATION, json.get(WebServiceTag.TAG_STR_AUTHORIZATION).toString());
                    } catch (JSONException y) {
                        y.printStackTrace();
                    }
                } else {


                        // For any method other than GET, a URL containing one of these substrings
                        // gets Authorization copied, but only when the JSON holds that key. For
                        // example ".../pin" or ".../transfer" matches, while a URL without any of
                        // them is sent with no Authorization header even if the JSON has one.
                        if (URL.contains("transactions")||URL.contains("logout")||URL.contains("deactivate")||URL.contains("accounts")||
                                URL.contains("lookup")||URL.contains("notfication")||URL.contains("pin")||URL.contains("language")||URL.contains("transfer")) {
                            try {
                                if (json.has(WebServiceTag.TAG_STR_AUTHORIZATION)) {
                                    headers.put(WebServiceTag.TAG_STR_AUTHORIZATION, json.get(WebServiceTag.TAG_STR_AUTHORIZATION).toString());
                                }
                            } catch (JSONException y) {
                                y.printStackTrace();
                            }
                            // Both branches set the same Content-Type, so they differ only in
                            // whether Authorization is copied.
                            headers.put("Content-Type", "application/json");
                        } else {
                            headers.put("Content-Type", "application/json");
                        }
                }
                return headers;
            }

            @Override
            public String getBodyContentType() {
                // Declares the body as JSON for every method, whatever the header map contains.
                return "application/json";
            }
        };
//         Add the request to the RequestQueue.
        ((SelcomBanking) mActivity.getApplicationContext()).volley.addToRequestQueue(postRequest);

    }

    /**
     * Returns without showing anything if the activity is finishing. Otherwise it creates the
     * dialog once, not cancellable, bound to the activity passed on that first call, and shows it
     * only if it is not already visible.
     */
    public void showMtplDialog(Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        if (mtplDialog == null)
            mtplDialog = new MtplProgressDialog(activity, "", false);

        if (!mtplDialog.isShowing())
            mtplDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so the several
     * dismissal paths may overlap.
     */
    private void dismissMtplDialog(Activity activity) {
        if (mtplDialog != null && mtplDialog.isShowing())
            mtplDialog.dismiss();
    }
}
