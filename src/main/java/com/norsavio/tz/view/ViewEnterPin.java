/*
 * Drives a PIN entry screen. Characters typed into txt_pin_value are shown as up to six filled or
 * empty dot images, and the keyboard's Next action sends the phone number and PIN to a login call.
 * onCreate reads the phone number and two expiry-related extras from the launching intent. It then
 * runs init to bind views and listeners, and Textwatcher_Call to attach the watcher that repaints
 * the dots. temp_pin_value is the shared state: the watcher keeps it equal to the field text, the
 * editor action reads it to decide whether to submit, and the login response handler stores it
 * after success, then either opens the dashboard or just finishes.
 */
package com.norsavio.tz.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavio.tz.R;
import com.norsavio.tz.locationupdate.UpdateLocation;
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

public class ViewEnterPin extends AppCompatActivity implements View.OnClickListener {
    Activity activity;
    ImageView img_pin1, img_pin2, img_pin3, img_pin4, img_pin5, img_pin6, img_delete;
    MtplEditText txt_pin_value;
    TextView txtclear;
    MtplTextView txtcreatepin;
    /**
     * temp_pin_value starts as an empty string so the length check in the editor action works
     * before any key is typed. phone and the two expiry strings are null when the intent lacks
     * those extras, and getResponseForLogin checks the expiry pair for null before comparing.
     */
    String temp_pin_value = "", phone, flagFromExpireToken, screenFromExpireToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_enterpin);
        activity = this;
        phone = getIntent().getStringExtra(CV.KEY_PHNE_NUM);
        flagFromExpireToken = getIntent().getStringExtra(CV.KEY_ALERT_EXPIRE_TOKEN);
        screenFromExpireToken = getIntent().getStringExtra(CV.KEY_BACKSTACK_SCREENS);
        // init must run before Textwatcher_Call, because the watcher is added to txt_pin_value and
        // paints the dot images, and init is what looks those views up.
        init();
        Textwatcher_Call();
    }

    private void init() {

        txt_pin_value = (MtplEditText) findViewById(R.id.txt_pin_value);
        img_pin1 = (ImageView) findViewById(R.id.img_pin_1);
        img_pin2 = (ImageView) findViewById(R.id.img_pin_2);
        img_pin3 = (ImageView) findViewById(R.id.img_pin_3);
        img_pin4 = (ImageView) findViewById(R.id.img_pin_4);
        img_pin5 = (ImageView) findViewById(R.id.img_pin_5);
        img_pin6 = (ImageView) findViewById(R.id.img_pin_6);
        txtclear = (TextView) findViewById(R.id.txtclear);
        txtcreatepin = (MtplTextView) findViewById(R.id.txtcreatepin);
        img_delete = (ImageView) findViewById(R.id.img_delete);

        txtclear.setOnClickListener(this);
        img_delete.setOnClickListener(this);

        txt_pin_value.setKeyImeChangeListener(new MtplEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
            }
        });

        // Submission happens only through the keyboard's Next action; there is no separate submit
        // button on this screen.
        txt_pin_value.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {


                if (actionId == EditorInfo.IME_ACTION_NEXT) {

                    // A PIN needs more than three characters to be sent. For example, "123" shows
                    // the msg_emptypin toast, while "1234" calls webcallLogin with CV.MSISDN_CODE
                    // concatenated in front of phone.
                    if (temp_pin_value.length() > 3) {
                        webcallLogin(CV.MSISDN_CODE + phone, temp_pin_value);
                    } else {
                        CM.displayToast(activity, getResources().getString(R.string.msg_emptypin));
                    }
                }


                // Returning false leaves the action unconsumed, so the system's default handling
                // of Next still runs after the login call is started.
                return false;
            }
        });

    }

    // After Every Key Press Check lenght
    private void Textwatcher_Call() {
        txt_pin_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // temp_pin_value is refreshed on every text change, including the delete in
                // onClick and setText("") from txtclear, so it follows whatever the field
                // currently holds.
                temp_pin_value = s.toString();
                // With text length n from 1 to 6, the first n images get ic_active_pin and the
                // rest ic_inactive_pin; for example, length 3 fills img_pin1 to img_pin3 and
                // empties img_pin4 to img_pin6. A length above 6 matches no branch, so the dots
                // keep their previous state.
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
                    // An empty field, after clearing or deleting the last character, empties all
                    // six dots.
                    img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Routes by view id between the delete image and the clear text; any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_delete) {
            // Get the text from the EditText
            String text = txt_pin_value.getText().toString();

            // Get the length of the text
            int length = text.length();

            // Check if the length is greater than zero
            if (length > 0) {
                // Remove the last character from the text
                txt_pin_value.getText().delete(length - 1, length);
                // length is the size before the deletion, so each branch paints length minus one
                // filled dots; for example, length 4 leaves three filled. The delete also fires
                // onTextChanged, which paints the same state from the shortened text.
                if (length == 1) {
                    img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                } else if (length == 2) {
                    img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                    img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                } else if (length == 3) {
                    img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                    img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                    img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                } else if (length == 4) {
                    img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                    img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                    img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                    img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                } else if (length == 5) {
                    img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                    img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                    img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                    img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                    img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                } else if (length == 6) {
                    img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                    img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                    img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                    img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                    img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                    img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                }

            } else {
                // Pressing delete on an already empty field only re-empties the dots.
                img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
            }

        } else if (id == R.id.txtclear) {
            // setText("") also triggers onTextChanged, which resets temp_pin_value to empty; the
            // repaint below matches what the watcher paints for an empty field.
            txt_pin_value.setText("");
            img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
            img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
            img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
            img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
            img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
            img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
        }


    }


    /**
     * Starts the login request and returns at once; the outcome arrives later through the
     * OnVolleyHandler callbacks, and only the success path leads to getResponseForLogin.
     */
    public void webcallLogin(String mno, String pin) {
        try {
            VolleyIntialization initialization = new VolleyIntialization(activity, true, true);
            String device_token = CM.getSp(activity, CV.KEY_DEVICE_TOKEN, "").toString();
            // The request carries the device token, the value stored under CV.VERSION_NUM, and
            // UpdateLocation's static latitude and longitude as read at call time, converted with
            // String.valueOf.
            WebService.login(initialization, mno, pin, (String) CM.getSp(activity, CV.VERSION_NUM, ""), String.valueOf(UpdateLocation.cur_latitude), String.valueOf(UpdateLocation.cur_longitude), device_token, new OnVolleyHandler() {
                        @Override
                        public void onVollySuccess(String output) {
                            // A response that arrives after the activity has started finishing is
                            // dropped, so no navigation or stored values follow from it.
                            if (activity.isFinishing()) {
                                return;
                            }
                            MtplLog.i("WebCalls", output);
                            getResponseForLogin(output);
                        }

                        @Override
                        public void onVollyError(String output) {
                            MtplLog.i("WebCalls-error", output);
                            // The callback's error text is passed to CM.ShowDialogNoInternet;
                            // unlike the success path, this runs even if the activity is
                            // finishing.
                            CM.ShowDialogNoInternet(activity, output, false);
                        }
                    }
            );
        } catch (JSONException e) {
            // A JSONException from the try block is only printed, so the user sees no message and
            // no request callback follows.
            e.printStackTrace();
        }
    }

    private void getResponseForLogin(String output) {
        // Success means the response's code equals "200", ignoring case; any other code shows the
        // response's error value instead.
        String code = CM.getValueFromJson("code", output);
        if (code.equalsIgnoreCase("200")) {
            try {
                // hash and token are read with optString, so a missing key gives an empty string.
                // A missing data object makes result null, and the resulting exception lands in
                // the empty catch below, so nothing is stored and no navigation happens.
                JSONObject object = new JSONObject(output);
                JSONObject result = object.optJSONObject("data");
                String value = result.optString("hash");
                String dbhash = CM.getSp(activity, CV.KEY_LOGIN_HASH, "").toString();
                // KEY_DOWNLOAD_FILE becomes false when the returned hash equals the one stored by
                // the previous successful login, and true otherwise; for example, a hash that
                // changed since the last login sets it to true.
                if (dbhash.equalsIgnoreCase(value)) {
                    CM.setSp(activity, CV.KEY_DOWNLOAD_FILE, false);
                } else {
                    CM.setSp(activity, CV.KEY_DOWNLOAD_FILE, true);
                }

                // The new hash is stored only after the comparison above, so the next login
                // compares against this one.
                CM.setSp(activity, CV.KEY_LOGIN_HASH, value);
                CM.setSp(activity, CV.KEY_LOGIN_TOKEN, result.optString("token"));
                CM.setSp(activity, CV.KEY_PHNE_NUM, phone);
                // temp_pin_value is stored as the PIN; it is the submitted text unless the field
                // was edited while the request was pending.
                CM.setSp(activity, CV.KEY_PIN_NUM, temp_pin_value);

                // The activity only finishes back to the screen below it when both extras are
                // present, the flag equals CV.KEY_VALUE_EXPIRE_TOKEN, and the screen is not
                // CV.SCREEN_DASHBOARD. Every other case opens the dashboard and calls
                // finishAffinity, which finishes this activity and those below it in the task.
                if (flagFromExpireToken != null && screenFromExpireToken != null) {
                    if (flagFromExpireToken.equalsIgnoreCase(CV.KEY_VALUE_EXPIRE_TOKEN)) {
                        if (screenFromExpireToken.equalsIgnoreCase(CV.SCREEN_DASHBOARD)) {
                            CM.startActivity(activity, ViewDashboardActivityNew.class);
                            finishAffinity();
                        } else {
                            finish();
                        }
                    } else {
                        CM.startActivity(activity, ViewDashboardActivityNew.class);
                        finishAffinity();
                    }
                } else {
                    CM.startActivity(activity, ViewDashboardActivityNew.class);
                    finishAffinity();
                }
            } catch (Exception e) {

            }

        } else {
            String error = CM.getValueFromJson("error", output);
            CM.ShowDialogNoInternet(activity, error, false);
        }
    }

}
