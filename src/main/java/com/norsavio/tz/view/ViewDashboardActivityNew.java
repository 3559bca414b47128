/*
 * Hosts the main signed-in screen: a toolbar and a four-tab bottom bar whose first three tabs swap
 * a fragment into the body container, while the fourth asks to log out. Selecting and reselecting
 * a tab run the same mapping, so tapping the current tab again rebuilds its fragment. Fragments
 * are swapped without a back stack, so the back button goes through onBackPressed, which returns
 * the second and third tabs to the dashboard. Confirming logout wipes stored login data, keeps the
 * language choice and opens the login screen as a new task root.
 */
package com.norsavio.tz.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.eightbitlab.bottomnavigationbar.BottomBarItem;
import com.eightbitlab.bottomnavigationbar.BottomNavigationBar;
import com.norsavio.tz.R;
import com.norsavio.tz.fragment.FragContactUs;
import com.norsavio.tz.fragment.FragDashBoard;
import com.norsavio.tz.fragment.FragMPQRProvider;
import com.norsavio.tz.fragment.FragSelcomPay;
import com.norsavio.tz.fragment.FragSettings;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;
import com.norsavio.tz.util.LocaleHelper;

public class ViewDashboardActivityNew extends AppCompatActivity {
    Toolbar toolbar;
    BottomNavigationBar bottomNavigationBar;
    Activity activity;
    String getLanguage ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dahboard_new);
        activity=this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.navigation);

        setSupportActionBar(toolbar);
        // The layout's own toolbar content is used instead of the activity title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Tab order sets the positions the listeners and onBackPressed switch on: 0 dashboard, 1
        // settings, 2 contact, 3 logout.
        bottomNavigationBar.addTab(new BottomBarItem(R.drawable.ic_dashboard_1,R.string.nav_head_dashbord));
        bottomNavigationBar.addTab(new BottomBarItem(R.drawable.ic_settings_1,R.string.action_settings));
        bottomNavigationBar.addTab(new BottomBarItem(R.drawable.ic_contact_us_1,R.string.nav_head_contact));
        bottomNavigationBar.addTab(new BottomBarItem(R.drawable.ic_logout_1,R.string.log_out));


        bottomNavigationBar.setOnSelectListener(position -> {
            Fragment fragment=null;
            switch (position){
                case 0:
                    fragment=new FragDashBoard();
                    break;
                case 1:
                    fragment=new FragSettings();
                    break;
                case 2:
                    fragment=new FragContactUs();
                    break;
                case 3:
                    // Logout leaves fragment null, so no swap happens and the current fragment
                    // stays visible behind the dialog.
                    showLogoutAlert();
                    break;

            }
            if (fragment!=null)
                CallFragment(fragment,"");
        });
        bottomNavigationBar.setOnReselectListener(position -> {
            Fragment fragment=null;
            switch (position){
                case 0:
                    fragment=new FragDashBoard();
                    break;
                case 1:
                    fragment=new FragSettings();
                    break;
                case 2:
                    fragment=new FragContactUs();
                    break;
                case 3:
                    showLogoutAlert();
                    break;
            }
            if (fragment!=null)
                CallFragment(fragment,"");
        });

        // After recreation the fragment manager restores the shown fragment itself, so the
        // dashboard is only added on a fresh start.
        if (savedInstanceState==null){
            CallFragment(new FragDashBoard(),getString(R.string.head_dashbord));
        }

    }
    private void showLogoutAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so it closes only through its two buttons.
        alertDialogBuilder.setMessage(getResources().getString(R.string.alert_msg_logout)).setCancelable(false).setPositiveButton(getResources().getString(R.string.txt_ok), (dialog, which) -> {
            // The language is read before the preferences are cleared so it can be written back
            // afterwards.
            getLanguage= String.valueOf(CM.getSp(getApplicationContext(), CV.KEY_LANGUAGE, ""));
            CM.setSp(getApplicationContext(), CV.KEY_LOGIN_TOKEN, "");
            CM.setSp(getApplicationContext(), CV.KEY_LOGIN_HASH, "");
            CM.setSp(getApplicationContext(), CV.KEY_PHNE_NUM, "");
            // Clears the whole preference file named after the package, on top of the three keys
            // blanked just above.
            getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE).edit().clear().apply();
            FragmentManager fm = getSupportFragmentManager();
            // Queues one pop for each back stack entry present when the loop starts.
            for(int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                fm.popBackStack();
            }
            if (getLanguage!=null) {
                // Only a case-insensitive match on ENG picks English; any other stored value
                // selects Swahili.
                if (getLanguage.equalsIgnoreCase("ENG")) {
                    CM.setSp(getApplicationContext(), CV.KEY_LANGUAGE, getLanguage);
                    LocaleHelper.setLocale(getApplicationContext(), "en");

                } else {
                    CM.setSp(getApplicationContext(), CV.KEY_LANGUAGE, getLanguage);
                    LocaleHelper.setLocale(getApplicationContext(), "sw");
                }
            }


            Intent in = new Intent(this, ViewLoginOption.class);
            in.putExtra("user_logged_out", true);
            startActivity(in);
            overridePendingTransition(R.anim.push_in_from_left, R.anim.push_out_to_right);
            // Finishes this activity and the ones below it in the task, so back from the login
            // screen cannot return here.
            finishAffinity();

        }).setNegativeButton(getResources().getString(R.string.head_str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

            }
        });

        alertDialogBuilder.create().show();

    }
    /**
     * Replaces whatever sits in the body container; the Description argument plays no part in the
     * transaction.
     */
    private void CallFragment(Fragment fragment, String Description)
    {
        if (fragment!=null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            // The new fragment slides in on enter and the pop-exit animation is set, while the
            // exit and pop-enter slots get no animation.
            ft.setCustomAnimations(R.anim.push_in_from_left, 0, 0, R.anim.push_out_to_left);
            ft.replace(R.id.container_body, fragment);
            // No back stack entry is kept, so back never restores a previous tab's fragment
            // through the fragment manager.
            ft.disallowAddToBackStack();
            ft.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // For example, on the settings tab (position 1) back shows the dashboard and selects tab
        // 0; on the dashboard or any other position it falls through to the default back
        // behaviour.
        int position=bottomNavigationBar.getSelectedPosition();
        switch (position){
            case 0:
                super.onBackPressed();
                break;
            case 1:
            case 2:
                CallFragment(new FragDashBoard(),"");
                bottomNavigationBar.selectTab(0,false);
                break;
            default:
                super.onBackPressed();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results delivered to the activity are forwarded only when the fragment now shown is one
        // of these two payment types; otherwise they stop here.
        Fragment f= getSupportFragmentManager().findFragmentById(R.id.container_body);
        if (f instanceof FragSelcomPay){
            f.onActivityResult(requestCode,resultCode,data);
        } else if(f instanceof FragMPQRProvider){
            f.onActivityResult(requestCode,resultCode,data);
        }
    }
}
