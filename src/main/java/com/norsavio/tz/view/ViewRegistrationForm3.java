/*
 * Third registration step: collects the SMS code in a single text field, shown back as four dot
 * images and a text label, and passes it on with the values received from ViewRegistrationForm2.
 * The text watcher keeps the state: on each change it copies the text into temp_pin_value, lights
 * one dot per character up to four and echoes the text into txt_code_value. The keyboard's Next
 * action reads temp_pin_value and opens ViewRegistrationForm4 once it holds at least four
 * characters. The delete image removes the last character, and that edit in turn drives the
 * watcher.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavio.tz.R;
import com.norsavio.tz.mtplview.MtplEditText;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;

public class ViewRegistrationForm3 extends AppCompatActivity implements View.OnClickListener {
    Activity activity;
    EditText edt_sms_1, edt_sms_2, edt_sms_3, edt_sms_4, edt_sms_5, edt_sms_6;
    ImageView img_pin1, img_pin2, img_pin3, img_pin4;
    MtplTextView txt_code_value;
    ImageView img_back, img_delete;
    MtplEditText txt_pin_value;
    Button btn_reg3_continue;

    /**
     * Read from the launching intent in onCreate and forwarded unchanged to ViewRegistrationForm4;
     * an extra that is absent comes back as null.
     */
    String email, pswd, confirm_pswd, phnenum;

    /**
     * Copy of the field's text kept by the watcher; starting empty means the Next check sees
     * length 0 before any typing.
     */
    String temp_pin_value = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_registration_form3);

        activity = this;

        email = getIntent().getStringExtra(CV.KEY_EMAIL);
        pswd = getIntent().getStringExtra(CV.KEY_PSWD);
        confirm_pswd = getIntent().getStringExtra(CV.KEY_CONFIRM_PSWD);
        phnenum = getIntent().getStringExtra(CV.KEY_PHNE_NUM);


        // init has to run first because it finds the pin views that the watcher added by
        // Textwatcher_Call writes to.
        init();
        Textwatcher_Call();
    }

    private void init() {
        txt_pin_value = (MtplEditText) findViewById(R.id.txt_pin_value);


        // Focuses the code field as soon as the screen is built so typing goes straight into it.
        txt_pin_value.requestFocus();

        img_pin1 = (ImageView) findViewById(R.id.img_pin_1);
        img_pin2 = (ImageView) findViewById(R.id.img_pin_2);
        img_pin3 = (ImageView) findViewById(R.id.img_pin_3);
        img_pin4 = (ImageView) findViewById(R.id.img_pin_4);
        img_delete = (ImageView) findViewById(R.id.img_delete);
        img_back = (ImageView) findViewById(R.id.img_back);


        txt_code_value = (MtplTextView) findViewById(R.id.txt_code_value);


        txt_pin_value.setKeyImeChangeListener(new MtplEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
            }
        });

        txt_pin_value.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_NEXT) {


                    // length > 3 means at least four characters: "1234" passes and "123" shows the
                    // empty-pin toast, and a longer string also passes since only the lower bound
                    // is checked here.
                    if (temp_pin_value.length() > 3) {

                        /*set data in intent*/
                        Intent intent = new Intent(activity, ViewRegistrationForm4.class);
                        intent.putExtra(CV.KEY_EMAIL, email);
                        intent.putExtra(CV.KEY_PSWD, pswd);
                        intent.putExtra(CV.KEY_CONFIRM_PSWD, confirm_pswd);
                        intent.putExtra(CV.KEY_PHNE_NUM, phnenum);
                        intent.putExtra(CV.KEY_SMS_CODE, temp_pin_value);
                        // Carries the four values from the previous screen plus the typed code
                        // under CV.KEY_SMS_CODE.
                        CM.startActivitywitharg(intent, activity);


                    } else {
                        CM.displayToast(activity, getResources().getString(R.string.msg_emptypin));
                    }
                }
                // Returning false leaves the action unconsumed so the framework's default Next
                // handling still runs.
                return false;
            }
        });

        img_back.setOnClickListener(this);
        img_delete.setOnClickListener(this);

    }


    private void Textwatcher_Call() {
        txt_pin_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updated before the length branches so the Next handler always sees the latest
                // text, including the empty string after the last delete.
                temp_pin_value = s.toString();

                if (s.toString().length() > 0) {


                    // Each branch lights the first n dots for n from 1 to 4 and dims the rest; a
                    // length above 4 matches none, so the dots and txt_code_value keep their
                    // four-character state.
                    if (s.toString().length() == 1) {
                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        txt_code_value.setText(temp_pin_value);


                    } else if (s.toString().length() == 2) {
                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        txt_code_value.setText(temp_pin_value);

                    } else if (s.toString().length() == 3) {
                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        txt_code_value.setText(temp_pin_value);

                    } else if (s.toString().length() == 4) {
                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        txt_code_value.setText(temp_pin_value);


                    }
                } else {
                    // Empty text dims all four dots and clears the echoed code.
                    img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));

                    txt_code_value.setText("");

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                CM.HideKeyboard(activity);
                CM.finishActivity(activity);
                break;

            case R.id.img_delete:
                // The length is taken before deleting, so the branches below draw the text one
                // character shorter: with "123" the length is 3, the delete leaves "12" and two
                // dots stay lit.
                int length = txt_pin_value.getText().toString().length();

                // Cleared first; the delete below fires the watcher, which writes the shortened
                // text back into txt_code_value whenever characters remain.
                if (txt_code_value.getText().toString().length() > 0) {
                    txt_code_value.setText("");

                }

                if (length > 0) {

                    // Removes only the last character, the range from length - 1 up to length.
                    txt_pin_value.getText().delete(length - 1, length);

                    // These dot states repeat what the watcher has just set for the new length;
                    // length 1 leaves an empty field with all dots dimmed.
                    if (length == 1) {

                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));

                    } else if (length == 2) {

                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));


                    } else if (length == 3) {

                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));

                    } else if (length == 4) {

                        img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_active_pin));
                        img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    }

                } else {

                    // With nothing to delete, the dots are reset to dimmed.
                    img_pin1.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin2.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin3.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));
                    img_pin4.setBackground(getResources().getDrawable(R.mipmap.ic_inactive_pin));


                }


                break;


            default:
                break;
        }


    }
}
