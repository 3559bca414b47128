/*
 * Second registration step: collects a phone number, asks the server to send an OTP to it, and on
 * a 200 reply opens ViewRegistrationForm3 carrying that number. The continue button and the
 * keyboard's Next action each check that the field is not empty, hide the keyboard and call
 * webcall_otp. webcall_otp prefixes CV.MSISDN_CODE to the typed text and posts it through
 * WebService.generateOTP. The Volley callback hands the reply to getResponseForOtp, which either
 * starts the next screen or shows the server's error text, while the text watcher and focus
 * listener only restyle the phone field.
 */
package com.norsavio.tz.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavio.tz.R;
import com.norsavio.tz.mtplview.MtplLog;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;
import com.norsavio.tz.volly.OnVolleyHandler;
import com.norsavio.tz.volly.VolleyIntialization;
import com.norsavio.tz.volly.WebService;

import org.json.JSONException;

public class ViewRegistrationForm2 extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener {
    Activity activity;
    Button btn_reg2_continue;
    ImageView img_back;
    TextView txt_code;
    EditText txt_phne_num;
    /**
     * Forwarded to the next screen as extras; onCreate sets all three to empty strings and nothing
     * in this class assigns them again.
     */
    String email, pswd, confirm_pswd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_registration_form2);
        activity=this;

        email = "";
        pswd = "";
        confirm_pswd = "";

        // init looks views up with findViewById, so it has to run after setContentView above.
        init();
    }


    private void init(){
        btn_reg2_continue=(Button)findViewById(R.id.btn_reg2_continue);
        txt_code=(TextView)findViewById(R.id.txt_code);
        txt_phne_num=(EditText)findViewById(R.id.txt_phne_num);
        img_back=(ImageView)findViewById(R.id.img_back);

        // A TextView holds a single editor action listener, so only the text watcher registered
        // here outlasts the later setPhoneEditorAction call.
        TextWatcher_Call();
        btn_reg2_continue.setOnClickListener(this);
        img_back.setOnClickListener(this);
        txt_phne_num.setOnFocusChangeListener(this);

        txt_code.setText(getResources().getString(R.string.login_phone_code));
        // Replaces the editor action listener set in TextWatcher_Call()
        setPhoneEditorAction();

    }

    /**
     * Installs the Next-key handler that stays in effect, with the same rule as the continue
     * button in onClick: an empty field shows the blank-number dialog and keeps focus there,
     * anything else hides the keyboard and requests the OTP.
     */
    private void setPhoneEditorAction(){

        txt_phne_num.setOnEditorActionListener((v, actionId, event) -> {


            if (actionId == EditorInfo.IME_ACTION_NEXT) {

                if (txt_phne_num.getText().toString().equalsIgnoreCase("")){
                    CM.showDialogue(activity,getResources().getString(R.string.head_str_phnenum_blank));
                    txt_phne_num.requestFocus();

                }else {
                    CM.HideKeyboard(activity);
                    webcall_otp();
                }
            }
            // Returning false leaves the action unconsumed, so the framework's default Next
            // handling, such as moving focus, still runs.
            return false;
        });



    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                CM.HideKeyboard(activity);
                CM.finishActivity(activity);
                break;

            case R.id.btn_reg2_continue:
                // Only an empty string is rejected; a field holding just spaces, for example "  ",
                // goes on to webcall_otp.
                if (txt_phne_num.getText().toString().equalsIgnoreCase("")){
                    CM.showDialogue(activity,getResources().getString(R.string.head_str_phnenum_blank));
                    txt_phne_num.requestFocus();

                }else {
                    CM.HideKeyboard(activity);
                    webcall_otp();

                }
                break;

            default:
                break;
        }
    }

    private void TextWatcher_Call(){
            txt_phne_num.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Non-empty text switches to blue text and the typing underline; going back to
                    // zero characters restores the no-input underline but leaves the text colour
                    // as it was.
                    if (s.toString().length() > 0) {
                        txt_phne_num.setTextColor(getResources().getColor(R.color.blue_txt));
                        txt_phne_num.setBackground(getResources().getDrawable(R.drawable.editextline_line_typing_padding));


                    }else{
                        txt_phne_num.setBackground(getResources().getDrawable(R.drawable.editext_line_noinput_padding));

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // init() calls setPhoneEditorAction() right after this method, and that call replaces this
            // listener. While it remains, the 9-character minimum below is not enforced.
            txt_phne_num.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {

                    if (txt_code.getText().toString().length() > 0 && txt_phne_num.getText().toString().length() > 0) {
                        if(txt_phne_num.getText().toString().length()< 9){
                            CM.showDialogue(activity, getResources().getString(R.string.msg_valid_phne_num));
                        }else{
                            webcall_otp();
                        }
                    }else{
                        CM.ShowDialogue(activity, getResources().getString(R.string.msg_phne_num_empty));
                    }
                }
                return false;
            });


    }


    /**
     * init registers this listener only on txt_phne_num; when that field loses focus it returns to
     * blue text and the no-input underline whatever it contains.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == txt_code) {
            if (!hasFocus) {
                txt_code.setTextColor(getResources().getColor(R.color.blue_txt));
                txt_code.setBackground(getResources().getDrawable(R.drawable.editext_line_noinput_padding));

            }
        }

        if (v == txt_phne_num) {
            if (!hasFocus) {
                txt_phne_num.setTextColor(getResources().getColor(R.color.blue_txt));
                txt_phne_num.setBackground(getResources().getDrawable(R.drawable.editext_line_noinput_padding));

            }
        }
    }

    public void webcall_otp(){
        try {
        VolleyIntialization mVolleyIntialization = new VolleyIntialization(activity, true, true);
        // The sent number is CV.MSISDN_CODE followed by the raw field text with no trimming,
        // captured here so the success callback forwards exactly this string.
        String phnenumber= CV.MSISDN_CODE+ txt_phne_num.getText().toString();
        CM.getSp(activity, CV.KEY_DEVICE_TOKEN, "").toString();

        WebService.generateOTP(mVolleyIntialization,phnenumber,new OnVolleyHandler() {

            @Override
            public void onVollySuccess(String response) {
                // Ignores the reply once the screen is closing, so no popup or new activity is
                // started from a finishing activity.
                if (activity.isFinishing()) {
                    return;
                }
                MtplLog.i("webcall_PinChange", response);

                getResponseForOtp(response, phnenumber);

            }

            @Override
            public void onVollyError(String error) {
                MtplLog.i("WebCalls-error", error);
                // Errors are logged and shown in a dialog; the user stays on this screen and can
                // send again.
                CM.ShowDialogNoInternet(activity,error,false);

            }
        });

    } catch (JSONException e) {
        // A JSONException is only printed; the user sees no dialog.
        e.printStackTrace();
    }

    }

    private void getResponseForOtp(String response, String phnenumber) {
        String code = CM.getValueFromJson("code", response);
        CM.getValueFromJson("error", response);

        // The code is compared as text, so only the string "200" in the reply's code field counts
        // as success; anything else shows the reply's error field in a validation popup.
        if (code.equalsIgnoreCase("200")) {

            try {
                Intent intent = new Intent(activity, ViewRegistrationForm3.class);

                intent.putExtra(CV.KEY_EMAIL, email);
                intent.putExtra(CV.KEY_PSWD, pswd);
                intent.putExtra(CV.KEY_CONFIRM_PSWD, confirm_pswd);
                // The number the OTP was sent to, whatever the field holds by now.
                intent.putExtra(CV.KEY_PHNE_NUM, phnenumber);

                CM.startActivitywitharg(intent, activity);
            } catch (Exception e) {
            }
        } else {
            String msg = CM.getValueFromJson("error", response);
            CM.showPopupCommonValidation(activity, msg, false);

        }
    }
}
