/*
 * Runs a PIN login screen: each edit of txt_pin_value lights one to six dot images to match its
 * length, the clear and delete controls edit that text, and the keyboard's next action sends the
 * phone number and typed PIN to WebService.login. A reply whose code is "200" stores the hash,
 * token, phone, login times and PIN through CM, opens ViewDashboardActivityNew and closes the
 * task's activities, while any other reply or a request error shows a dialog. temp_pin_value is
 * the shared state: the text watcher keeps it equal to the field, and the editor action and
 * success handler read it. onCreate must call init before Textwatcher_Call, because the watcher is
 * attached to the view that init looks up.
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

/**
 * Handles clicks only for txtclear and img_delete, the two views init registers it on.
 */
public class ViewLoginForm2 extends AppCompatActivity implements View.OnClickListener {

    /**
     * Text field whose current contents are the PIN being typed.
     */
    MtplEditText txt_pin_value;
    ImageView img_pin1, img_pin2, img_pin3, img_pin4, img_pin5, img_pin6, img_delete;
    TextView txtclear;
    MtplTextView txtcreatepin;
    /**
     * First PIN captured by SetPinImage, which later compares it with the repeated entry.
     */
    String pin_value = "";
    /**
     * Mirror of the field's text, rewritten on every change by the text watcher.
     */
    String temp_pin_value = "";
    /**
     * Second PIN entry in the create-and-repeat flow of SetPinImage.
     */
    String new_pin_value = "";
    boolean check_first_next = true; // this will check for first pin entry then onwards it will check for new pin entry
    Activity activity;
    /**
     * Values taken from the launching intent; getStringExtra gives null when an extra is missing.
     */
    String phone, pswd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_form2);
        activity = this;
        // The phone number is later prefixed with CV.MSISDN_CODE for the request and stored as it
        // is after a successful login.
        phone = getIntent().getStringExtra(CV.KEY_PHNE_NUM);
        pswd = getIntent().getStringExtra(CV.KEY_PSWD);
        // Looks up the views and sets their listeners; Textwatcher_Call below relies on
        // txt_pin_value having been assigned here.
        init();
        CM.setCurrentVersion(this);
        Textwatcher_Call();
    }

    /**
     * Attaches a watcher that keeps temp_pin_value and the six dot images in step with the field's
     * text.
     */
    private void Textwatcher_Call() {
        txt_pin_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Updated before the dot logic, so the editor action and the success handler
                // always see the latest text.
                temp_pin_value = charSequence.toString();
                // Length n lights the first n dots and dims the rest, for example "123" gives dots
                // 1 to 3 active and 4 to 6 inactive; a length above 6 matches no branch and leaves
                // the dots as they were.
                if (charSequence.toString().length() > 0) {


                    if (charSequence.toString().length() == 1) {
                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    } else if (charSequence.toString().length() == 2) {
                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    } else if (charSequence.toString().length() == 3) {
                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    } else if (charSequence.toString().length() == 4) {
                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    } else if (charSequence.toString().length() == 5) {
                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    } else if (charSequence.toString().length() == 6) {
                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                    }

                } else {
                    // Empty text, as after clear or after deleting the last digit, dims all six
                    // dots.
                    img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Binds the layout's views and registers the click and editor-action listeners that drive
     * login.
     */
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
        txt_pin_value.setKeyImeChangeListener((keyCode, event) -> {
        });

        txt_pin_value.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME next action submits; other actions fall through, and returning
                // false leaves the event to the default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Needs at least four characters: "12" shows msg_emptypin, while "1234" or
                    // longer is sent as the password.
                    if (temp_pin_value.length() > 3) {
                        webcallLogin(CV.MSISDN_CODE + phone, temp_pin_value);
                    } else {
                        CM.displayToast(activity, getResources().getString(R.string.msg_emptypin));
                    }
                }
                return false;
            }
        });
    }

    /**
     * Create-and-confirm flow: the first call stores the typed PIN, empties the field and switches
     * the heading to the repeat prompt, and the next call compares the repeated entry with it.
     */
    private void SetPinImage() {
        if (check_first_next) {// first pin entry
            pin_value = temp_pin_value;
            // Clearing the stored text and field here means the second entry starts from zero
            // dots.
            temp_pin_value = "";
            txt_pin_value.setText("");
            check_first_next = false;
            txtcreatepin.setText(getResources().getString(R.string.head_str_repeat_pin));
            img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
            img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
            img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
            img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
            img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
            img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
        } else {
            new_pin_value = temp_pin_value;//repeat pin
            // Comparison ignores case; matching entries send the intent's pswd, not the typed PIN,
            // and a mismatch shows msg_valid_pin and keeps the flow in the repeat step.
            if (pin_value.equalsIgnoreCase(new_pin_value)) {
                webcallLogin(CV.MSISDN_CODE + phone, pswd);
            } else {
                CM.displayToast(activity, getResources().getString(R.string.msg_valid_pin));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtclear:
                // setText("") also fires the text watcher, which empties temp_pin_value and dims
                // the dots before the explicit reset below.
                txt_pin_value.setText("");
                img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                img_pin5.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                img_pin6.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                break;
            case R.id.img_delete:
                // len is read before the deletion, so each branch shows len - 1 active dots, for
                // example len 3 leaves dots 1 and 2 active.
                int len = txt_pin_value.getText().toString().length();
                if (len > 0) {
                    // Removes only the last character; the edit also fires the text watcher.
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
     * Builds the login request from the given phone and password plus the stored version and
     * device token and the current coordinates, then routes the reply to getResponseForLogin or to
     * an error dialog.
     */
    public void webcallLogin(String phone, String password) {
        try {
            // The two boolean flags are passed straight to VolleyIntialization as they stand.
            VolleyIntialization mIntialization = new VolleyIntialization(activity, true, true);
            // Value stored under CV.KEY_DEVICE_TOKEN, with "" as the default passed to CM.getSp.
            String device_token = CM.getSp(activity, CV.KEY_DEVICE_TOKEN, "").toString();
            // Latitude and longitude are read from UpdateLocation's static fields at call time and
            // sent as strings through String.valueOf.
            WebService.login(mIntialization, phone, password, (String) CM.getSp(activity, CV.VERSION_NUM, ""), String.valueOf(UpdateLocation.cur_latitude), String.valueOf(UpdateLocation.cur_longitude), device_token, new OnVolleyHandler() {
                @Override
                public void onVollySuccess(String mResponce) {
                    // A reply that arrives after the activity has started finishing is dropped, so
                    // no preferences are written and no dashboard is opened from a closing screen.
                    if (activity.isFinishing()) {
                        return;
                    }
                    MtplLog.i("WebCalls", mResponce);
                    getResponseForLogin(mResponce);

                }

                @Override
                public void onVollyError(String error) {
                    MtplLog.i("WebCalls-error", error);
                    // The error text is passed on to CM.ShowDialogNoInternet with false as the
                    // last argument.
                    CM.ShowDialogNoInternet(activity, error, false);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the login reply: on code "200" it saves the session data and moves to the dashboard,
     * otherwise it shows the reply's error text.
     */
    private void getResponseForLogin(String mResponce) {


        String strCode = CM.getValueFromJson("code", mResponce);
        // The code is compared as a string without regard to case, so only the text "200" counts
        // as success.
        if (strCode.equalsIgnoreCase("200")) {

            JSONObject jsonObject = null;
            try {
                JSONObject jsonRoot = new JSONObject(mResponce);
                // optJSONObject gives null when "data" is absent, and the optString call below
                // then throws into the catch, so nothing is saved and no navigation happens.
                jsonObject = jsonRoot.optJSONObject("data");
                String strHash = jsonObject.optString("hash");
                String oldHash = CM.getSp(activity, CV.KEY_LOGIN_HASH, "").toString();
                // An unchanged hash sets KEY_DOWNLOAD_FILE to false and any other hash sets it to
                // true, and the new hash is saved afterwards for the next comparison.
                if (oldHash.equalsIgnoreCase(strHash)) {
                    CM.setSp(activity, CV.KEY_DOWNLOAD_FILE, false);
                } else {
                    CM.setSp(activity, CV.KEY_DOWNLOAD_FILE, true);
                }
                CM.setSp(activity, CV.KEY_LOGIN_HASH, strHash);
                CM.setSp(activity, CV.KEY_LOGIN_TOKEN, jsonObject.optString("token"));
                CM.setSp(activity, CV.KEY_PHNE_NUM, phone);
                // Rotates login times: when both stored values are empty, last login becomes now;
                // otherwise it takes the previous current login. For example current T1 and a
                // login at T2 give last T1 and current T2.
                if (CM.getSpForLastLogin(activity, CV.KEY_LAST_LOGIN, "").toString().equalsIgnoreCase("") && CM.getSpForLastLogin(activity, CV.KEY_CURRENT_LOGIN, "").toString().equalsIgnoreCase("")) {
                    CM.setSpForLastLogin(activity, CV.KEY_LAST_LOGIN, CM.getLastLoginTime());
                } else {
                    CM.setSpForLastLogin(activity, CV.KEY_LAST_LOGIN, CM.getSpForLastLogin(activity, CV.KEY_CURRENT_LOGIN, "").toString());
                }
                CM.setSpForLastLogin(activity, CV.KEY_CURRENT_LOGIN, CM.getLastLoginTime());
                // The number is saved as a string by concatenating it onto "".
                CM.setSp(activity, CV.KEY_MILI_SEC, "" + CM.getTimemiliseconds());
                // Saves the field text as it is when the reply arrives.
                CM.setSp(activity, CV.KEY_PIN_NUM, temp_pin_value);
                // The dashboard is started before finishAffinity so the new screen opens as this
                // task's activities close.
                CM.startActivity(activity, ViewDashboardActivityNew.class);
                // Finishes this activity and those below it in the task, so Back does not return
                // to the login screens.
                finishAffinity();
            } catch (Exception e) {
            }

        } else {
            // Failure replies are expected to carry an "error" field, which is shown through
            // CM.ShowDialogNoInternet.
            String strError = CM.getValueFromJson("error", mResponce);
            CM.ShowDialogNoInternet(activity, strError, false);
        }
    }
}
