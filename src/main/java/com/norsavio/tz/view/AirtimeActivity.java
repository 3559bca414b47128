/*
 * Shows a single payment fragment for a scanned till. onCreate reads payee and account values from
 * the launching Intent, sets up the toolbar, and on a first launch builds FragAirTimeForQR with
 * those values as its arguments and places it in container_body. Leaving the screen, by the
 * toolbar arrow or the system Back key, opens ViewMasterTanzaniaQRCode and finishes this activity.
 */
package com.norsavio.tz.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norsavio.tz.R;
import com.norsavio.tz.fragment.FragAirTimeForQR;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;

public class AirtimeActivity extends AppCompatActivity implements FragmentListner {

    String accountName, account, till_num;
    Fragment fragment;
    Toolbar toolbar;
    Activity activity;
    MtplTextView toolbarTitle;
    String qrcode;
    String name,currency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airtime);
        activity = this;
        // The four payee extras are taken together: if any one of them is missing, none is copied,
        // and name, currency, till_num and accountName stay null for the fragment.
        if(getIntent().getStringExtra(CV.KEY_PAY_NAME) != null && getIntent().getStringExtra(CV.KEY_PAY_CURRENCY) !=null
                && getIntent().getStringExtra(CV.KEY_PAY_TILL_NUM) != null && getIntent().getStringExtra(CV.KEY_SELECTED_ACCOUNT) !=null)
        {
            name=getIntent().getStringExtra(CV.KEY_PAY_NAME);
            currency=getIntent().getStringExtra(CV.KEY_PAY_CURRENCY);
            till_num=getIntent().getStringExtra(CV.KEY_PAY_TILL_NUM);
            accountName = getIntent().getStringExtra(CV.KEY_SELECTED_ACCOUNT);
        }
        // These two are read whether or not the check above passed. account is forwarded to the
        // fragment as read, while qrcode stays only in this field.
        account = getIntent().getStringExtra(CV.KEY_Alias_ACCOUNT);
        qrcode = getIntent().getStringExtra(CV.KEY_FROM_TILL_QRCODE);
        initializeHeader();
        // After a configuration change the fragment manager restores the shown fragment itself.
        if (savedInstanceState == null) {
            callAirtimeFragment();
        }
    }

    /**
     * Must run after setContentView, because it looks up the toolbar and title views in the
     * inflated layout. The title is always the R.string.head_scan_pay resource.
     */
    public void initializeHeader() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (MtplTextView) findViewById(R.id.txt_toolbar_title);
        toolbarTitle.setText(getApplicationContext().getResources().getString(R.string.head_scan_pay));

        CM.SetToolBarTextIcon(toolbar,"",R.mipmap.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the arrow through the overridden onBackPressed, so the arrow and the
                // system Back key lead to the same screen.
                onBackPressed();
            }
        });

    }

    private void callAirtimeFragment() {
        fragment = new FragAirTimeForQR();
        Bundle bundle=new Bundle();
        bundle.putString(CV.KEY_SELECTED_ACCOUNT,accountName);
        bundle.putString(CV.KEY_Alias_ACCOUNT,account);
        bundle.putString(CV.KEY_PAY_NAME,name);
        bundle.putString(CV.KEY_PAY_CURRENCY,currency);
        bundle.putString(CV.KEY_PAY_TILL_NUM,till_num);
        // The fragment receives the literal "QRCode" under this key, whatever the launching Intent
        // carried.
        bundle.putString(CV.KEY_FROM_TILL_QRCODE,"QRCode");
        fragment.setArguments(bundle);
        CallFragmnet(fragment);
    }

    private void CallFragmnet(Fragment fragment) {

        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Enter uses push_in_from_left and popExit uses push_out_to_left, with no exit or
            // popEnter animation.
            ft.setCustomAnimations(R.anim.push_in_from_left, 0, 0, R.anim.push_out_to_left);
            ft.replace(R.id.container_body, fragment);
            // The transaction is recorded on the back stack, but onBackPressed below starts
            // another activity and does not pop it.
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    /**
     * Drawer requests from the hosted fragment have no effect here, and neither does the method
     * below.
     */
    @Override
    public void showDrawerToggle(boolean showToggle) {

    }

    @Override
    public void showDRawerWithoutBack(boolean showToggle) {

    }

    @Override
    public void onBackPressed() {
        // Back always opens the QR screen as a new activity and finishes this one, instead of
        // returning to whatever was below it.
        Intent i=new Intent(activity, ViewMasterTanzaniaQRCode.class);
        startActivity(i);
        finish();
    }
}
