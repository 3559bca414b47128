/*
 * Shows the confirmation screen after an MPQR payment. onCreate reads a message and a till/QR flag
 * from the launching intent, then initializeHeader sets the toolbar title from the flag and init
 * shows the message and wires the continue button. Both helpers read those fields, so the extras
 * must be read before they run. Continue opens the dashboard, and both the toolbar arrow and
 * system back close the screen through CM.finishActivity.
 */
package com.norsavio.tz.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.norsavio.tz.R;
import com.norsavio.tz.mtplview.MtplButton;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;

public class ViewMPQRPaymentDone extends AppCompatActivity implements View.OnClickListener {

    Activity activity;
    Toolbar toolbar;
    Fragment fragment;
    MtplTextView txt_payment_done_msg, toolbarTitle;
    MtplButton btn_cntinue;
    /**
     * Both strings start empty but are overwritten by getStringExtra, which gives null when the
     * extra is missing; that is why the code below checks for null.
     */
    String msg = "";
    String till_qrcode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mpqr_payment_done);
        activity = this;
        msg = getIntent().getStringExtra(CV.KEY_PAYMENT_DONE_MSG);
        till_qrcode = getIntent().getStringExtra(CV.KEY_FROM_TILL_QRCODE);
        initializeHeader();
        init();
    }

    public void initializeHeader() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (MtplTextView) findViewById(R.id.txt_toolbar_title);
        // With no flag the layout's own title stays. A case-insensitive "Till" gives the
        // pay-number title, and any other non-null value gives the scan-and-pay title.
        if (till_qrcode != null) {
        if (till_qrcode.equalsIgnoreCase("Till")) {
            toolbarTitle.setText(getApplicationContext().getResources().getString(R.string.head_pay_number));
        } else {
            toolbarTitle.setText(getApplicationContext().getResources().getString(R.string.head_scan_pay));
        }
    }
       CM.SetToolBarTextIcon(toolbar, "", R.mipmap.ic_arrow_back);
        // The arrow goes through onBackPressed, so both back paths share the same closing logic.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /***
     * Initialize view with there initial values and set click listener to each.
     */
    private void init() {
        btn_cntinue = (MtplButton) findViewById(R.id.btn_cntinue);
        txt_payment_done_msg = (MtplTextView) findViewById(R.id.txt_payment_done_msg);
        // With no message extra, the text view keeps its layout text.
        if (msg != null){
            txt_payment_done_msg.setText(msg);
        }
        btn_cntinue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cntinue:
                startActivity(new Intent(activity, ViewDashboardActivityNew.class));
                break;
        }
    }

    @Override
    public void onBackPressed(){
        // This replaces the default back handling without calling super and closes the screen
        // through CM.finishActivity.
        CM.finishActivity(activity);
    }
}
