/*
 * Collects a phone number and password on a login screen and, once the phone field is non-empty,
 * passes both as Intent extras to ViewLoginForm2. onCreate inflates the layout, stores this
 * activity, then calls init, which looks up the views, registers this activity as click listener
 * for the continue button, back image and forgot-password row, and attaches the phone field's
 * listeners. Both the continue button and the keyboard's Next action on the phone field go through
 * checkValidation. The back image and the system back both go to ViewLoginOption by the same two
 * calls.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavio.tz.R;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;

public class ViewLoginForm1 extends AppCompatActivity implements View.OnClickListener {
    Activity activity;
    TextView txt_code;
    EditText edt_phone, edt_password;
    RelativeLayout relative_forgetpass;
    Button btn_login_continue;
    ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_form1);
        // Must be set before init, because the click and editor handlers pass this field and would
        // otherwise get null.
        activity = this;
        init();
    }

    private void init() {
        txt_code = findViewById(R.id.txt_code);
        edt_phone = findViewById(R.id.edt_phone);
        edt_password = findViewById(R.id.edt_password);
        relative_forgetpass = findViewById(R.id.relative_forgetpass);
        img_back = findViewById(R.id.img_back);
        btn_login_continue = findViewById(R.id.btn_login_continue);

        btn_login_continue.setOnClickListener(this);
        relative_forgetpass.setOnClickListener(this);
        img_back.setOnClickListener(this);
        txt_code.setText(getResources().getString(R.string.login_phone_code));
        Textwatcher();
    }

    private void Textwatcher() {
        edt_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any nonzero length, even a single space, switches to the typing style with blue
                // text; on empty only the background changes, so the text colour stays as last
                // set.
                if (s.toString().length() > 0) {
                    edt_phone.setTextColor(getResources().getColor(R.color.blue_txt));
                    edt_phone.setBackground(getResources().getDrawable(R.drawable.editextline_line_typing_padding));
                } else {
                    edt_phone.setBackground(getResources().getDrawable(R.drawable.editext_line_noinput_padding));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edt_phone.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                CM.HideKeyboard(activity);
                checkValidation();
            }
            // Returning false leaves the Next action unconsumed, so default IME handling still
            // runs after validation.
            return false;
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login_continue:
                CM.HideKeyboard(activity);
                checkValidation();
                break;
            case R.id.img_back:
                CM.HideKeyboard(activity);
                CM.startActivity(new Intent(activity, ViewLoginOption.class), activity);
                CM.finishActivity(activity);
                break;
            case R.id.relative_forgetpass:
                CM.startActivity(activity, ViewForgotPassword.class);
                break;
        }
    }

    private void checkValidation() {
        // Only the phone is checked, and trimming means "   " counts as blank; the password is
        // never checked and may be empty.
        if (edt_phone.getText().toString().trim().length() == 0) {
            CM.showDialogue(activity, getResources().getString(R.string.head_str_phnenum_blank));
            edt_phone.requestFocus();
        } else {
            Intent i = new Intent(activity, ViewLoginForm2.class);
            // The untrimmed text is sent, so a value like " 123 " reaches ViewLoginForm2 with its
            // spaces.
            i.putExtra(CV.KEY_PHNE_NUM, edt_phone.getText().toString());
            i.putExtra(CV.KEY_PSWD, edt_password.getText().toString());
            CM.startActivitywitharg(i,activity);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so system back follows the same route as the back
        // image.
        CM.startActivity(new Intent(activity, ViewLoginOption.class), activity);
        CM.finishActivity(activity);
    }
}
