/*
 * Requests a withdrawal token for the signed-in user and, on success, opens the screen that
 * displays it. Tapping the generate-pin button calls Webcall_Withdraw, which sends the stored
 * login token and the stored phone number, with CV.MSISDN_CODE in front, through
 * WebService.withdraw. The success callback hands the reply to getResponseForWithdraw, which
 * branches on its code field. A 200 reads the token and opens FragWithdrawToken with it and the
 * instruction text, a 403 shows the expired-token alert, and any other code shows the reply's
 * error text.
 */
package com.norsavio.tz.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norsavio.tz.R;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.mtplview.MtplButton;
import com.norsavio.tz.mtplview.MtplLog;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;
import com.norsavio.tz.volly.OnVolleyHandler;
import com.norsavio.tz.volly.VolleyIntialization;
import com.norsavio.tz.volly.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragWithdrawAgent extends Fragment implements View.OnClickListener{


    View rootView;
    Activity activity;

    ActionBar actionbar;
    FragmentListner mListener;

    MtplButton btn_generate_pin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_withdraw_agent, container, false);
        activity = getActivity();

        // init must run before ClickEvent, because ClickEvent attaches the listener to the button
        // that init looks up.
        init();
        ClickEvent();
        return rootView;
    }

    private void init()
    {
        btn_generate_pin = (MtplButton) rootView.findViewById(R.id.btn_generate_pin);
    }

    private void ClickEvent()
    {
        btn_generate_pin.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View view) {
        if(view == btn_generate_pin)
        {
            Webcall_Withdraw(true);
        }
    }

    /**
     * isShowDialog is passed into VolleyIntialization along with the activity, and the button tap
     * passes true. A JSONException while building the request is only printed, so the user sees
     * nothing in that case.
     */
    private void Webcall_Withdraw(boolean isShowDialog){
        try {
            WebService.withdraw(new VolleyIntialization(activity, isShowDialog, true)
                    , CM.getSp(activity, CV.KEY_LOGIN_TOKEN, "").toString()
                    , CV.MSISDN_CODE + CM.getSp(activity, CV.KEY_PHNE_NUM, ""), new OnVolleyHandler() {
                        @Override
                        public void onVollySuccess(String response) {
                            // The reply can arrive after the activity has started finishing or
                            // this screen was left. It is skipped then, so no fragment transaction
                            // runs on a closing activity or from a detached fragment.
                            if (activity.isFinishing() || !isAdded()) {
                                return;
                            }
                            MtplLog.i("Webcall_Withdraw", response);
                            getResponseForWithdraw(response);

                        }

                        @Override
                        public void onVollyError(String error) {
                            // Failures reported by the network layer are logged and then shown in
                            // the no-internet dialog with the error text as its message.
                            MtplLog.i("WebCalls-error", error);
                            CM.ShowDialogNoInternet(activity, error, false);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void getResponseForWithdraw(String response)
    {
        // Both fields are read before branching, but error is only used when the code is neither
        // 200 nor 403. The code is compared as text, ignoring case, so a reply whose code field is
        // "200" takes the success path.
        String code = CM.getValueFromJson("code", response);
        String error = CM.getValueFromJson("error", response);

        if (code.equalsIgnoreCase("200")) {
            try {
                String token = "";
                JSONObject hResponse = new JSONObject(response);
                // optJSONArray gives null when data is missing or not an array. In that case, as
                // with an empty array, no screen is opened and no message is shown.
                JSONArray params_arr = hResponse.optJSONArray("data");
                int i;
                if(params_arr != null && params_arr.length() > 0)
                {
                    // If several entries are present, the token of the last one is kept. An entry
                    // without a token ends in the catch below with the network-error message.
                    for(i = 0; i < params_arr.length(); i++)
                    {
                        JSONObject jobj = params_arr.optJSONObject(i);
                        token = jobj.getString("token");
                    }

                    // The next screen receives the token plus the instruction text from resources;
                    // FragWithdrawToken splits that text on '|' into numbered lines.
                    Fragment nextFrag = new FragWithdrawToken();
                    Bundle arguments = new Bundle();
                    String instrctions = getString(R.string.instructions_qwikcash);
                    arguments.putString(CV.KEY_INSTRUCTIONS, instrctions);
                    arguments.putString(CV.KEY_TOKEN, token);
                    nextFrag.setArguments(arguments);
                    CallFragmnet(nextFrag);
                }


            } catch (Exception e) {
                // Any failure while parsing, such as a null entry or a missing token field, shows
                // the generic network-error message instead of the server's text.
                CM.ShowDialogNoInternet(activity, getResources().getString(R.string.msg_networkerror), false);
            }
        } else {
            if (code.equalsIgnoreCase("403")) {
                // CV.SCREEN_WITHDRAW_AGENT goes to CM.showAlertToken together with the
                // expired-token message to identify this screen.
                CM.showAlertToken(activity,
                        getResources().getString(R.string.alert_expire_token), CV.SCREEN_WITHDRAW_AGENT);
            } else {
                CM.ShowDialogNoInternet(activity, error, false);

            }
        }
    }

    /**
     * Replaces container_body and keeps this screen on the back stack, so Back from the token
     * screen returns here; only entry and pop-exit are animated.
     */
    private void CallFragmnet(Fragment nextFrag)
    {
        if (nextFrag != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();

            //Animations
            transaction.setCustomAnimations(
                    R.anim.push_in_from_left, 0,
                    0, R.anim.push_out_to_left);
            //Animation End
            transaction.replace(R.id.container_body, nextFrag);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
