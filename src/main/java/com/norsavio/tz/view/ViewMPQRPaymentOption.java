/*
 * Lets the user choose between paying by number and scanning a QR code for a chosen account.
 * onCreate reads the account name and alias from the launching intent before building the toolbar
 * and the two option rows. Each row starts its screen for a result, passing both values on. When a
 * child returns the MPQR result code, this screen returns the same code to its own caller and
 * finishes, so a finished payment closes the whole chain of screens.
 */
package com.norsavio.tz.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norsavio.tz.R;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;

public class ViewMPQRPaymentOption extends AppCompatActivity implements View.OnClickListener {

    Activity activity;
    LinearLayout lnr_pay_num, lnr_pay_scan;
    Toolbar toolbar;
    MtplTextView toolbarTitle;
    /**
     * accountName keeps "" when no extra is given, while account takes the raw extra and may be
     * null.
     */
    String accountName = "", account;
    /**
     * Both click branches reuse this field, and each click replaces it.
     */
    Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mpqr_payment_option);
        activity = this;
        // The extra is read twice so that a missing value leaves accountName at "" and never sets
        // it to null.
        if (getIntent().getStringExtra(CV.KEY_SELECTED_ACCOUNT) != null) {
            accountName = getIntent().getStringExtra(CV.KEY_SELECTED_ACCOUNT);
        }
        account =  getIntent().getStringExtra(CV.KEY_Alias_ACCOUNT);
        initializeHeader();
        init();
    }

    public void initializeHeader() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (MtplTextView) findViewById(R.id.txt_toolbar_title);
        toolbarTitle.setText(getApplicationContext().getResources().getString(R.string.nav_head_masterpass_tan));
        CM.SetToolBarTextIcon(toolbar, "", R.mipmap.ic_arrow_back);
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
        lnr_pay_num = (LinearLayout) findViewById(R.id.lnr_pay_num);
        lnr_pay_scan = (LinearLayout) findViewById(R.id.lnr_pay_scan);
        lnr_pay_num.setOnClickListener(this);
        lnr_pay_scan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both branches send the same extras and the same request code, so onActivityResult
            // handles a return from either screen the same way.
            case R.id.lnr_pay_num:
                intent = new Intent(activity, ViewMPQRPayNumber.class);
                intent.putExtra(CV.KEY_SELECTED_ACCOUNT, accountName);
                intent.putExtra(CV.KEY_Alias_ACCOUNT,account);
                startActivityForResult(intent, CV.MPQR_SCREEN_REQUEST_CODE);
                // This is called right after startActivity so the slide animation applies to the
                // move into the new screen.
                overridePendingTransition(R.anim.push_in_from_left, R.anim.push_out_to_right);
                break;

            case R.id.lnr_pay_scan:
                intent = new Intent(activity, ViewMasterTanzaniaQRCode.class);
                intent.putExtra(CV.KEY_SELECTED_ACCOUNT, accountName);
                intent.putExtra(CV.KEY_Alias_ACCOUNT,account);
                startActivityForResult(intent, CV.MPQR_SCREEN_REQUEST_CODE);
                overridePendingTransition(R.anim.push_in_from_left, R.anim.push_out_to_right);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code leaves this screen open, so the user can pick an option
        // again.
        if (requestCode == CV.MPQR_SCREEN_REQUEST_CODE && resultCode == CV.MPQR_SCREEN_RESULT_CODE) {
            // The empty intent carries only the result code to the caller, which lets a caller
            // that checks the same pair close as well.
            setResult(CV.MPQR_SCREEN_RESULT_CODE, new Intent());
            finish();
        }
    }

    @Override
    public void onBackPressed(){
        // Unlike the done screen, this runs the default back handling first and then
        // CM.finishActivity.
        super.onBackPressed();
        CM.finishActivity(activity);
    }
}
