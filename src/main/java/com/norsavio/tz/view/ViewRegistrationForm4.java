/*
 * Collects a new PIN twice in one field and, when both entries match, registers the account with
 * the server. The TextWatcher copies the typed text into temp_pin_value and lights one pin image
 * per character. The keyboard's Next action passes that value to SetPinImage. On the first pass
 * SetPinImage stores it as pin_value and clears the field; on the second pass it compares the two
 * entries and calls webcallRegister. getResponseForRegister then saves the registration details to
 * preferences and opens ViewEnterPin, closing the earlier screens of the task.
 */
package com.norsavio.tz.view;

import android.app.Activity;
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
import com.norsavio.tz.mtplview.MtplEditText;
import com.norsavio.tz.mtplview.MtplLog;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;
import com.norsavio.tz.volly.OnVolleyHandler;
import com.norsavio.tz.volly.VolleyIntialization;
import com.norsavio.tz.volly.WebService;

import org.json.JSONException;

/**
 * Last registration step: the user creates a PIN and repeats it on ViewLoginForm2's PIN pad, then
 * registers with the SMS code from ViewRegistrationForm3. On "200" it stores the number without
 * MSISDN_CODE (every reader adds it) and the e-mail, password and SMS code (de-registration sends
 * them), and goes on to ViewEnterPin as a returning user does.
 */
public class ViewRegistrationForm4 extends AppCompatActivity implements View.OnClickListener {
    Activity activity;
    Toolbar toolbar;
    MtplTextView toolbarTitle, txtcreatepin;
    MtplEditText txt_pin_value;
    /**
     * Six dots: a PIN longer than six characters still lights only six, because the loop stops at
     * the array length.
     */
    ImageView[] img_pins = new ImageView[6];
    ImageView img_delete;
    TextView txtclear;
    /**
     * The first entry, kept once check_first_next turns false, and compared with the repeated one.
     */
    String pin_value = "";
    /**
     * The field's current text, refreshed on every change and read when Next is pressed.
     */
    String temp_pin_value = "";
    boolean check_first_next = true; // first PIN entry, then the repeated one
    String email, pswd, phnenum, sms_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_registration_form4);
        activity = this;
        // KEY_PHNE_NUM already carries CV.MSISDN_CODE (ViewRegistrationForm2).
        email = getIntent().getStringExtra(CV.KEY_EMAIL);
        pswd = getIntent().getStringExtra(CV.KEY_PSWD);
        phnenum = getIntent().getStringExtra(CV.KEY_PHNE_NUM);
        sms_code = getIntent().getStringExtra(CV.KEY_SMS_CODE);
        initializeHeader();
        init();
    }

    public void initializeHeader() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.txt_toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.scr_head_register));
        CM.SetToolBarTextIcon(toolbar, "", R.mipmap.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void init() {
        txt_pin_value = findViewById(R.id.txt_pin_value);
        int[] pin_ids = {R.id.img_pin_1, R.id.img_pin_2, R.id.img_pin_3, R.id.img_pin_4, R.id.img_pin_5, R.id.img_pin_6};
        for (int i = 0; i < pin_ids.length; i++) {
            img_pins[i] = findViewById(pin_ids[i]);
        }
        txtcreatepin = findViewById(R.id.txtcreatepin);
        txtclear = findViewById(R.id.txtclear);
        img_delete = findViewById(R.id.img_delete);
        txtclear.setOnClickListener(this);
        img_delete.setOnClickListener(this);
        txt_pin_value.requestFocus();
        txt_pin_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp_pin_value = s.toString();
                for (int i = 0; i < img_pins.length; i++) {
                    // A dot is active when its index is below the text length. For "123", dots 0
                    // to 2 are active and 3 to 5 inactive, so deleting characters dims dots again.
                    img_pins[i].setBackground(getResources().getDrawable(i < s.length() ? R.mipmap.ic_active_pin : R.mipmap.ic_inactive_pin));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        txt_pin_value.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other IME actions return false so the system handles them as usual.
                if (actionId != EditorInfo.IME_ACTION_NEXT) return false;
                // At least four characters are needed: "123" shows the empty-PIN toast and leaves
                // the step unchanged.
                if (temp_pin_value.length() > 3) {
                    SetPinImage();
                } else {
                    CM.displayToast(activity, getResources().getString(R.string.msg_emptypin));
                }
                return true; // keeps the focus on the PIN field
            }
        });
    }

    private void SetPinImage() {
        // check_first_next is never set back to true, so after a mismatch the user stays on the
        // repeat step and only the second entry is typed again against the stored first one.
        if (check_first_next) {
            pin_value = temp_pin_value;
            check_first_next = false;
            // Clearing the field fires the TextWatcher, which empties temp_pin_value and dims
            // every dot for the repeat.
            txt_pin_value.setText("");
            txtcreatepin.setText(getResources().getString(R.string.head_str_repeat_pin));
        } else if (pin_value.equals(temp_pin_value)) {
            webcallRegister(pin_value);
        } else {
            CM.displayToast(activity, getResources().getString(R.string.msg_valid_pin));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtclear:
                // Clear empties the field but keeps the current step, so a stored first entry
                // survives.
                txt_pin_value.setText("");
                break;
            case R.id.img_delete:
                int len = txt_pin_value.getText().length();
                // On an empty field nothing happens; otherwise only the last character goes, and
                // the TextWatcher updates the dots.
                if (len > 0) {
                    txt_pin_value.getText().delete(len - 1, len);
                }
                break;
        }
    }

    public void webcallRegister(String pin) {
        try {
            VolleyIntialization mIntialization = new VolleyIntialization(activity, true, true);
            String device_token = CM.getSp(activity, CV.KEY_DEVICE_TOKEN, "").toString();
            // Location is sent as strings from UpdateLocation's static fields, the app version
            // comes from preferences, and phnenum is sent with its country code as received.
            WebService.register(mIntialization, email, pswd, phnenum, pin, sms_code, device_token, String.valueOf(UpdateLocation.cur_latitude), String.valueOf(UpdateLocation.cur_longitude), (String) CM.getSp(activity, CV.VERSION_NUM, ""), new OnVolleyHandler() {
                @Override
                public void onVollySuccess(String mResponce) {
                    // Drops a reply that arrives after the screen has closed.
                    if (activity.isFinishing()) {
                        return;
                    }
                    MtplLog.i("WebCalls", mResponce);
                    getResponseForRegister(mResponce);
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

    private void getResponseForRegister(String mResponce) {
        if (CM.getValueFromJson("code", mResponce).equalsIgnoreCase("200")) {
            // Strips the country code by its length. If MSISDN_CODE were "255", then
            // "255712345678" would be stored as "712345678".
            String phone = phnenum.substring(CV.MSISDN_CODE.length());
            CM.setSp(activity, CV.KEY_PHNE_NUM, phone);
            CM.setSp(activity, CV.EMAIL, email);
            CM.setSp(activity, CV.PSWD, pswd);
            CM.setSp(activity, CV.SMS_CODE, sms_code);
            Intent intent = new Intent(activity, ViewEnterPin.class);
            intent.putExtra(CV.KEY_PHNE_NUM, phone);
            CM.startActivitywitharg(intent, activity);
            // finishAffinity closes this screen and the earlier registration screens in the task,
            // so Back from ViewEnterPin cannot return to the forms.
            finishAffinity();
        } else {
            // Any code other than "200" shows the server's error text and keeps the PIN state, so
            // the user stays on the repeat step.
            CM.showPopupCommonValidation(activity, CM.getValueFromJson("error", mResponce), false);
        }
    }

    @Override
    public void onBackPressed() {
        CM.finishActivity(activity);
    }
}
