/*
 * Sets the UI language from the code that CM.getSp returns for CV.KEY_LANGUAGE, loads a text asset
 * into URLS.URL, and records the Firebase device token with its symbols removed. It then shows a
 * language spinner and the create-account and login buttons. The buttons stay hidden until a real
 * language is picked, and LocaleHelper is called when the pick differs from the current code.
 * Logged-out and deregistered flags hide create-account or login. Location permission leads to a
 * Play Services and GPS check, which either starts UpdateLocation or offers the location settings.
 * A non-empty phone number value sends the user straight to ViewEnterPin.
 */
package com.norsavio.tz.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.norsavio.tz.R;
import com.norsavio.tz.locationupdate.UpdateLocation;
import com.norsavio.tz.mtplview.MtplButton;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;
import com.norsavio.tz.util.LocaleHelper;
import com.norsavio.tz.util.URLS;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class ViewLoginOption extends AppCompatActivity implements View.OnClickListener {

    Activity activity;
    RelativeLayout mainButtonRelativeLayout;
    MtplButton btn_create_acc;
    MtplTextView labelCreateAccount, txt_login;
    String selectedLang;
    Spinner languageSpinner;
    /**
     * Static so that the static loadConfigFromAsset can open the assets. It holds the application
     * context, not this activity.
     */
    private static Context mContext;
    /**
     * Matched in onRequestPermissionsResult to pick out the location request.
     */
    private static final int PERMISSION_REQUEST_CODE = 7000;
    /**
     * Request code handed to the Play Services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Matching ignores case: "ENG" maps to "en" and "SWA" to "sw". Any other value, including
        // an empty one, falls back to "en". This runs before setContentView, so the layout is
        // inflated after LocaleHelper.setLocale has acted.
        String language = String.valueOf(CM.getSp(this, CV.KEY_LANGUAGE, ""));
        if (language.equalsIgnoreCase("ENG")) {
            LocaleHelper.setLocale(this, "en");
        } else if (language.equalsIgnoreCase("SWA")) {
            LocaleHelper.setLocale(this, "sw");
        } else {
            LocaleHelper.setLocale(this, "en");
        }

        setContentView(R.layout.act_login_option);
        activity = this;
        // This must be set before loadConfigFromAsset, because that static method reads the assets
        // through mContext.
        mContext = getApplicationContext();
        // URLS.URL gets the whole text of the asset, or null if reading it fails.
        URLS.URL = loadConfigFromAsset();

        // From KitKat on, the navigation bar is hidden for this window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }


        //get deviceToken here once application open.
        String deviceToken = FirebaseInstanceId.getInstance().getToken();
        if (deviceToken != null) {
            // Every run of non-alphanumeric characters is removed, so "ab:c-1_2" becomes "abc12".
            // A null token is skipped and nothing is written.
            deviceToken = deviceToken.replaceAll("[^a-zA-Z0-9]+", "");
            CM.setSp(this, CV.KEY_DEVICE_TOKEN, deviceToken);
        }
        init();
    }


    private void init() {
        btn_create_acc = (MtplButton) findViewById(R.id.btn_create_acc);
        labelCreateAccount = (MtplTextView) findViewById(R.id.label_create_acc);
        txt_login = (MtplTextView) findViewById(R.id.txt_login);

        // Only the presence of each extra matters; its value is ignored. The flags are then read
        // back through CM.getSp, so that result, not the intent, decides what is shown.
        if (getIntent().hasExtra("user_logged_out")) {
            CM.setSp(this, "user_logged_out", true);
        }
        if (getIntent().hasExtra("user_deregistered")) {
            CM.setSp(this, "user_deregistered", true);
        }
        boolean isUserLoggedOut = (boolean) CM.getSp(this, "user_logged_out", false);
        boolean isUserDeregister = (boolean) CM.getSp(this, "user_deregistered", false);
        Log.e("logged out: ", "" + isUserLoggedOut);
        Log.e("deregistered: ", "" + isUserDeregister);

        // INVISIBLE keeps the views' space in the layout, so the remaining button does not shift.
        if (isUserLoggedOut) {
            labelCreateAccount.setVisibility(View.INVISIBLE);
            btn_create_acc.setVisibility(View.INVISIBLE);
        }

        if (isUserDeregister) {
            txt_login.setVisibility(View.INVISIBLE);
        }
        mainButtonRelativeLayout = findViewById(R.id.mainButtonRelativeLayout);
        languageSpinner = findViewById(R.id.languageSpinner);
        prepareListForLanguage();

        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.getItemAtPosition(position).toString();
                // Position 0 is the "select language" placeholder, so the buttons stay hidden
                // until a real language is chosen.
                if (position == 0) {
                    mainButtonRelativeLayout.setVisibility(View.GONE);
                }
                // A language was chosen: show the buttons and apply the locale if it changed
                if (position > 0) {
                    mainButtonRelativeLayout.setVisibility(View.VISIBLE);
                    if (position == 1) {
                        selectedLang = "ENG";
                        String prevLang = String.valueOf(CM.getSp(ViewLoginOption.this, CV.KEY_LANGUAGE, ""));
                        // LocaleHelper is called only when the previous code is empty or differs
                        // from the pick. For example, previous "SWA" and picking English calls it
                        // with "en" and "ENG". Previous "ENG" calls nothing, so the preselection
                        // made in prepareListForLanguage does not re-apply the current language.
                        if (!prevLang.equalsIgnoreCase("") && !prevLang.equalsIgnoreCase(selectedLang)) {
                            LocaleHelper.setLocaleForLoginOption(ViewLoginOption.this, "en", selectedLang);
                        } else if (prevLang.equalsIgnoreCase("")) {
                            LocaleHelper.setLocaleForLoginOption(ViewLoginOption.this, "en", selectedLang);
                        }
                    } else if (position == 2) {
                        selectedLang = "SWA";
                        String prevLang = String.valueOf(CM.getSp(ViewLoginOption.this, CV.KEY_LANGUAGE, ""));
                        if (!prevLang.equalsIgnoreCase("") && !prevLang.equalsIgnoreCase(selectedLang)) {
                            LocaleHelper.setLocaleForLoginOption(ViewLoginOption.this, "sw", selectedLang);
                        } else if (prevLang.equalsIgnoreCase("")) {
                            LocaleHelper.setLocaleForLoginOption(ViewLoginOption.this, "sw", selectedLang);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Nothing selected: hide the button view
                mainButtonRelativeLayout.setVisibility(View.GONE);
            }
        });


        txt_login.setOnClickListener(this);
        btn_create_acc.setOnClickListener(this);

        // This runs before the phone-number check, so the permission request and GPS check start
        // even when the screen is about to move on to ViewEnterPin.
        checkLocationPermission();
        String phnenumber = CM.getSp(activity, CV.KEY_PHNE_NUM, "").toString();
        // A stored phone number means the user is registered: go straight to PIN entry
        if (!phnenumber.equalsIgnoreCase("") && !phnenumber.equals("") && phnenumber != null) {
            // finishAffinity then closes this activity and those below it in the task, so Back
            // cannot return here.
            Intent intent = new Intent(activity, ViewEnterPin.class);
            intent.putExtra(CV.KEY_PHNE_NUM, phnenumber);
            CM.startActivitywitharg(intent, activity);
            finishAffinity();
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If permission is missing, the request is made and the flow continues in
            // onRequestPermissionsResult. If it is already granted, or the device is below Android
            // 6.0 (where permissions are granted at install), the GPS check runs at once.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
                }
            } else {
                CallGPSDialog();
            }
        } else {
            CallGPSDialog();
        }
    }


    @Override
    public void onClick(View view) {
        // Login also finishes this screen. Create account leaves it on the back stack.
        switch (view.getId()) {

            case R.id.btn_create_acc:
                CM.startActivity(activity, ViewRegistrationForm2.class);
                break;

            case R.id.txt_login:
                CM.startActivity(activity, ViewLoginForm1.class);
                CM.finishActivity(activity);
                break;

        }
    }

    /**
     * Returns true only when the availability result is SUCCESS. A recoverable error shows the
     * Play Services resolution dialog. Any other error shows a not-supported message and finishes
     * the activity. Both failure cases return false, which stops CallGPSDialog.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                CM.showPopupCommonValidation(activity, getResources().getString(R.string.alert_this_device_not_supported), false);

                activity.finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Needs mContext to be set first. The buffer is sized from available(), filled with one read,
     * and decoded as UTF-8. Any IOException is printed and gives null.
     */
    public static String loadConfigFromAsset() {
        String config = null;
        try {
            InputStream is = mContext.getAssets().open("config.txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            config = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return config;
    }

    private void prepareListForLanguage() {

        final ArrayList<String> languages = new ArrayList<String>();

        // These indices must match the position checks in the spinner listener: 0 is the
        // placeholder, 1 is English and 2 is Kiswahili.
        languages.add(0, getResources().getString(R.string.default_select_language));
        languages.add(1, getResources().getString(R.string.default_settings_english));
        languages.add(2, getResources().getString(R.string.default_settings_kiswahili));

        ArrayAdapter<String> adapter_language = new ArrayAdapter<String>(activity, R.layout.spinner_item, languages);
        languageSpinner.setAdapter(adapter_language);
        languageSpinner.setSelection(0);
        adapter_language.notifyDataSetChanged();


        // Moves the selection to the current language. Any other code leaves the placeholder
        // selected, which keeps the buttons hidden.
        String language = String.valueOf(CM.getSp(this, CV.KEY_LANGUAGE, ""));
        if (language.equalsIgnoreCase("ENG")) {
            languageSpinner.setSelection(1);
        } else if (language.equalsIgnoreCase("SWA")) {
            languageSpinner.setSelection(2);
        }
    }

    private void CallGPSDialog() {
        // No location work runs unless Play Services are available.
        boolean playServicesAvailable = checkPlayServices();
        if (playServicesAvailable) {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = false;
            // Only the GPS provider is checked, so network-based location alone still leads to the
            // settings prompt.
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (gps_enabled) {
                new UpdateLocation(this);
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle(getResources().getString(R.string.app_name));
                // The dialog cannot be cancelled by tapping outside it; only its two buttons close
                // it.
                dialog.setMessage(getResources().getString(R.string.msg_location_permi))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.head_login_go_to_settings), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Opens the system location settings with request code 1. When the
                                // user comes back, onActivityResult does nothing beyond the
                                // superclass call.
                                startActivityForResult(myIntent, 1);
                            }
                        });

                dialog.setNegativeButton(getResources().getString(R.string.head_str_cancel), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                dialog.create().show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // grantResults can be empty when the request is interrupted, so its length is checked
        // before index 0. A denial does nothing further.
        if(requestCode == PERMISSION_REQUEST_CODE && grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            CallGPSDialog();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void setLocale(String localeName) {
        Locale myLocale = new Locale(localeName);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
