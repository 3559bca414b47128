/*
 * Shows exchange rates for an amount the user types. onCreateView inflates the layout, and init
 * binds the views and opens the keyboard. A text watcher then reformats each edit. Either the
 * keyboard's Done action or a tap on the arrow image checks that the field is not empty, hides the
 * keyboard and calls Webcall_ForexRates. That call sends the stored token, the phone number and
 * the trimmed amount. getResponseForForexRates turns a code 200 reply into
 * model_ForexRatesArrayList, which setAdapter shows in the RecyclerView; code 403 raises a token
 * alert and other codes raise an error dialog.
 */
package com.norsavio.tz.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.tz.R;
import com.norsavio.tz.adapter.AdptForexRatesList;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.model.Model_ForexRates;
import com.norsavio.tz.mtplview.MtplEditText;
import com.norsavio.tz.mtplview.MtplLog;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;
import com.norsavio.tz.util.SimpleDividerItemDecoration;
import com.norsavio.tz.volly.OnVolleyHandler;
import com.norsavio.tz.volly.VolleyIntialization;
import com.norsavio.tz.volly.WebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragForexRates extends Fragment implements View.OnClickListener, AdptForexRatesList.OnCurrencyChangedListener {
    View rootView;
    Activity activity;
    ActionBar actionbar;
    ImageView img_forex_rates;
    ImageView img_forex_rates_arrow;
    RecyclerView recycle_forex_rates;
    MtplEditText edt_forex_rate;
    AdptForexRatesList adptForexRatesList;
    /**
     * Null until the first code 200 reply, and replaced with a new list on each later one;
     * setAdapter builds an adapter only when this is non-null.
     */
    ArrayList<Model_ForexRates> model_ForexRatesArrayList;
    FragmentListner mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.frag_forex_rates, container, false);
        activity = getActivity();
        // init must run before ClickEvent and the listener setup below, since those use the views
        // that init looks up.
        init();
        ClickEvent();
        edt_forex_rate.addTextChangedListener(onTextChangedListener());
        // The Done key runs the same validate, hide keyboard and request steps as a tap on the
        // arrow in onClick.
        edt_forex_rate.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (validationForexRate()) {
                        CM.HideKeyboard(activity);
                        Webcall_ForexRates(true);
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the request starts.
                return false;
            }
        });

        return rootView;
    }

    /**
     * Strips commas and drops the last three characters, so "1,234.00" becomes "1234.00" and then
     * "1234", which is parsed to 1234; empty text gives 0.
     */
    public int getForexAmount()
    {
        int amount =0;
        if(!edt_forex_rate.getText().toString().equalsIgnoreCase(""))
        {
            String forexamountstr = edt_forex_rate.getText().toString().trim().replace(",", "");
            String forexamountstr1 = forexamountstr.substring(0, forexamountstr.length() - 3);
            amount=Integer.valueOf(forexamountstr1);
        }
        return amount;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void init() {
        edt_forex_rate = rootView.findViewById(R.id.edt_forex_rate);
        img_forex_rates = rootView.findViewById(R.id.img_forex_rates);
        img_forex_rates_arrow = rootView.findViewById(R.id.img_forex_rates_arrow);
        recycle_forex_rates = rootView.findViewById(R.id.recycle_forex_rates);
        // The keyboard opens as soon as the amount field is bound, so the user can type straight
        // away.
        CM.ShowKeyboard(activity, edt_forex_rate);
    }

    private TextWatcher onTextChangedListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing to do here
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is left alone, so clearing the field never reaches the setSelection
                // call with a length of zero.
                if (s.length() > 0) {
                    // \p{Sc} matches any Unicode currency symbol, so symbols are removed before
                    // CM.formatString reformats the digits.
                    String currentText = s.toString().replaceAll("\\p{Sc}", "");
                    // The watcher detaches itself because setText would otherwise fire
                    // onTextChanged again and recurse without end.
                    edt_forex_rate.removeTextChangedListener(this);
                    edt_forex_rate.setText(CM.formatString(currentText));
                    // Places the cursor three characters before the end, so new digits go in ahead
                    // of the three trailing characters that the request and getForexAmount drop.
                    edt_forex_rate.setSelection((edt_forex_rate.getText().toString().length()) - 3);
                    edt_forex_rate.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    private void ClickEvent() {
        // Only the arrow image gets this listener, which matches the single case in onClick.
        img_forex_rates_arrow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_forex_rates_arrow:
                if (validationForexRate()) {
                    CM.HideKeyboard(activity);
                    Webcall_ForexRates(true);
                }
                break;
        }
    }

    private boolean validationForexRate() {
        // Only checks that the trimmed text is non-empty; the list is hidden so that earlier rates
        // do not stay on screen beside the alert.
        if (edt_forex_rate.getText().toString().trim().length() == 0) {
            recycle_forex_rates.setVisibility(View.GONE);
            CM.showDialogue(activity, getResources().getString(R.string.alert_rate_require));
            return false;
        }

        return true;
    }

    private void setAdapter() {
        recycle_forex_rates.setVisibility(View.VISIBLE);
        // The layout manager is reset on every reply, but the divider is added only when none
        // exists, so repeated replies do not stack dividers.
        recycle_forex_rates.setNestedScrollingEnabled(false);
        recycle_forex_rates.setLayoutManager(new LinearLayoutManager(activity));
        if (recycle_forex_rates.getItemDecorationCount() == 0) {
            recycle_forex_rates.addItemDecoration(new SimpleDividerItemDecoration(getResources()));
        }
        if (model_ForexRatesArrayList != null) {
            // The adapter receives the field text as displayed, commas and trailing characters
            // included.
            adptForexRatesList = new AdptForexRatesList(activity, model_ForexRatesArrayList, edt_forex_rate.getText().toString());
            adptForexRatesList.setOnCurrencyChangedListener(this);
            recycle_forex_rates.setAdapter(adptForexRatesList);
        }
    }

    private void Webcall_ForexRates(boolean is_loader) {
        try {
            // is_loader is passed through to the Volley setup; both callers pass true.
            VolleyIntialization volleyIntialization = new VolleyIntialization(activity, is_loader, true);
            // The token and phone number come from CM.getSp with an empty default, and the phone
            // number gets CV.MSISDN_CODE as a prefix.
            String TOKEN = CM.getSp(activity, CV.KEY_LOGIN_TOKEN,"").toString();
            String phone_num = CV.MSISDN_CODE + CM.getSp(activity, CV.KEY_PHNE_NUM,"");
            String forexamountstr = edt_forex_rate.getText().toString().trim().replace(",", "");
            // Applies the same comma removal and three-character trim as getForexAmount, so
            // "1,234.00" is sent as "1234".
            String forexamountstr1 = forexamountstr.substring(0, forexamountstr.length() - 3);
            WebService.forexRates(volleyIntialization, TOKEN, phone_num, forexamountstr1, new OnVolleyHandler() {
                @Override
                public void onVollySuccess(String response) {
                    // Skips handling once the activity is closing or this screen was left, since
                    // parsing ends in dialogs and view updates.
                    if (activity.isFinishing() || !isAdded()) return;
                    MtplLog.i("Webcall_ForexRates", response);
                    getResponseForForexRates(response);
                }

                @Override
                public void onVollyError(String error) {
                    MtplLog.i("WebCalls-error", error);
                    // The error text from Volley is shown directly in the no-internet dialog.
                    CM.ShowDialogNoInternet(activity, error, false);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getResponseForForexRates(String response) {
        // The code and error are both read as strings from the reply; "200" is parsed, "403"
        // raises the token alert for CV.SCREEN_FOREX_RATES, and any other code shows the error
        // text.
        String codeStr = CM.getValueFromJson("code",response);
        String error = CM.getValueFromJson("error",response);
        if (codeStr.equalsIgnoreCase("200")) {
            try {
                // The previous rows are hidden before parsing and setAdapter shows the new ones, so
                // a reply without rates shows none rather than the rates of an earlier amount.
                recycle_forex_rates.setVisibility(View.GONE);
                model_ForexRatesArrayList = new ArrayList<>();
                JSONArray jsonArray = new JSONObject(response).optJSONArray("data");
                // A missing or empty data array leaves the list hidden and the old adapter in
                // place, while model_ForexRatesArrayList is already a new empty list.
                if (jsonArray != null) {
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                            Model_ForexRates model_ForexRates = new Model_ForexRates();
                            // getString throws when a field is absent, which ends the loop in the
                            // catch below with the network-error message.
                            model_ForexRates.setCurrency(jsonObject1.getString("currency"));
                            model_ForexRates.setSelling(jsonObject1.getString("selling"));
                            model_ForexRates.setBuying(jsonObject1.getString("buying"));
                            model_ForexRates.setRate(jsonObject1.getString("rate"));
                            model_ForexRates.setImageFlag(jsonObject1.getString("flag"));
                            model_ForexRates.setConverted(jsonObject1.getString("converted"));
                            model_ForexRatesArrayList.add(model_ForexRates);
                        }
                        // The adapter is built once, after the loop has filled the whole list.
                        setAdapter();
                    }
                }
            } catch (Exception ex) {
                // Any exception during parsing, not only missing fields, ends here with the
                // network-error message.
                CM.ShowDialogNoInternet(activity, getResources().getString(R.string.msg_networkerror), false);
            }
        } else if (codeStr.equalsIgnoreCase("403")) {
            CM.showAlertToken(activity, getResources().getString(R.string.alert_expire_token), CV.SCREEN_FOREX_RATES);
        }
        else {
            CM.ShowDialogNoInternet(activity, error, false);
        }


    }

    @Override
    public void onCurrencyChanged(View view, int position) {

    }
}
