/*
 * Checks two password fields and, when both are filled and match, moves on to the dashboard; the
 * back image closes the screen instead. onCreate inflates the layout and init binds the views,
 * registering this activity as the click listener for both controls so that onClick routes by view
 * id.
 */
package com.norsavio.tz.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavio.tz.R;
import com.norsavio.tz.util.CM;

public class ViewForgotPassword extends AppCompatActivity implements View.OnClickListener {
    Button btn_forgot_continue;
    ImageView img_back;
    EditText edt_password, edt_repassword;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forgot_password);
        activity = this;
        init();
    }

    private void init() {
        edt_password = (EditText) findViewById(R.id.edt_password);
        edt_repassword = (EditText) findViewById(R.id.edt_repassword);
        btn_forgot_continue = (Button) findViewById(R.id.btn_forgot_continue);
        img_back = (ImageView) findViewById(R.id.img_back);

        img_back.setOnClickListener(this);
        btn_forgot_continue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_forgot_continue) {

            CM.HideKeyboard(activity);

            // Checks run in order and stop at the first failure: a blank first field, then a blank
            // second field, then a mismatch. The comparison uses trimmed text, so "abc " and "abc"
            // count as equal.
            if (edt_password.getText().toString().trim().length() == 0) {
                CM.showDialogue(activity, getResources().getString(R.string.head_str_password_blank));
                edt_password.requestFocus();

            } else if (edt_repassword.getText().toString().trim().length() == 0) {
                CM.showDialogue(activity, getResources().getString(R.string.head_str_repassword_valid));
                edt_repassword.requestFocus();
            } else if (!edt_password.getText().toString().trim().equals(edt_repassword.getText().toString().trim())) {
                CM.showDialogue(activity, getResources().getString(R.string.head_str_password_valid));
                edt_repassword.requestFocus();
            } else {


                // finishAffinity finishes this activity and those below it in the task, so
                // pressing back on the dashboard does not return here.
                CM.startActivity(activity, ViewDashboardActivityNew.class);
                finishAffinity();
            }


        } else if (id == R.id.img_back) {
            // The keyboard is hidden before closing so it does not stay open over the previous
            // screen.
            CM.HideKeyboard(activity);
            CM.finishActivity(activity);
        }
    }
}
