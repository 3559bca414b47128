/*
 * Shows the settings menu, whose rows open the change-PIN or default-settings fragment in
 * container_body or start deregistration. Deregistration asks for confirmation, then sends the
 * stored credentials, device token and last known location to the deregister service. A response
 * with code 200 clears the saved login data but keeps the language choice, then restarts at the
 * login option screen and finishes the task's activities. showLogoutAlert runs the same local
 * sign-out after its own confirmation and also empties the fragment back stack.
 */
package com.norsavio.tz.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norsavio.tz.R;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.locationupdate.UpdateLocation;
import com.norsavio.tz.mtplview.MtplLog;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;
import com.norsavio.tz.util.LocaleHelper;
import com.norsavio.tz.view.ViewLoginOption;
import com.norsavio.tz.volly.OnVolleyHandler;
import com.norsavio.tz.volly.VolleyIntialization;
import com.norsavio.tz.volly.WebService;

import org.json.JSONException;

public class FragSettings extends Fragment implements View.OnClickListener {
    View rootView;
    FragmentListner mListener;
    Activity activity;
    ActionBar actionbar;
    RelativeLayout rel_settings_change_pin, rel_settings_default_settings, rel_settings_deregister;
    Fragment fragment;
    String getLanguage ="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getSupportFragmentManager().getBackStackEntryCount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A fresh view is inflated on every call, so the row references and listeners are rebound
        // each time.
        rootView = inflater.inflate(R.layout.frag_settings, container, false);
        activity = getActivity();
        init();
        ClickEvent();
        return rootView;
    }

    private void init() {
        rel_settings_change_pin = rootView.findViewById(R.id.rel_settings_change_pin);
        rel_settings_default_settings = rootView.findViewById(R.id.rel_settings_default_settings);
        rel_settings_deregister = rootView.findViewById(R.id.rel_settings_deregister);

    }

    private void ClickEvent() {
        rel_settings_change_pin.setOnClickListener(this);
        rel_settings_default_settings.setOnClickListener(this);
        rel_settings_deregister.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.rel_settings_change_pin:
                fragment = new FragChangePin();
                CallFragmnet(fragment);
                break;
            case R.id.rel_settings_default_settings:
                fragment = new FragSettingsDefaultSettings();
                CallFragmnet(fragment);
                break;
            case R.id.rel_settings_deregister:
                displayDialog();
                break;
            default:
                break;

        }

    }
    /**
     * Confirmation dialog for signing out; it cannot be dismissed by tapping outside, so the user
     * must choose OK or Cancel.
     */
    private void showLogoutAlert() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.alert_msg_logout))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The language is read before the preferences are wiped so it can be
                        // written back afterwards.
                        getLanguage = String.valueOf(CM.getSp(activity,CV.KEY_LANGUAGE,""));

                        CM.setSp(activity, CV.KEY_LOGIN_TOKEN, "");
                        CM.setSp(activity, CV.KEY_LOGIN_HASH, "");
                        CM.setSp(activity, CV.KEY_PHNE_NUM, "");
                        // clear() removes every key in the preferences file named after the
                        // package, on top of the three values blanked through CM just above.
                        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().clear().apply();

                        FragmentManager fragManager = getActivity().getSupportFragmentManager();
                        // popBackStack is asynchronous, so the count does not drop while the loop
                        // runs and one pop is queued for each entry.
                        for(int i = 0; i < fragManager.getBackStackEntryCount(); ++i) {
                            fragManager.popBackStack();
                        }
                        // "ENG", compared without regard to case, selects the "en" locale; any
                        // other stored value selects "sw".
                        if(getLanguage != null){
                            if (getLanguage.equalsIgnoreCase("ENG")) {

                                CM.setSp(activity,CV.KEY_LANGUAGE,getLanguage);
                                LocaleHelper.setLocale(activity, "en");
                            } else {

                                CM.setSp(activity,CV.KEY_LANGUAGE,getLanguage);
                                LocaleHelper.setLocale(activity, "sw");
                            }
                        }
                        CM.startActivity(activity, ViewLoginOption.class);
                        // finishAffinity closes this activity and those below it in the task, so
                        // Back cannot return to signed-in screens.
                        activity.finishAffinity();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.head_str_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.create().show();
    }


    private void CallFragmnet(Fragment frag) {
        if (frag != null) {
            FragmentTransaction fragCon = getFragmentManager()
                    .beginTransaction();

            fragCon.setCustomAnimations(R.anim.push_in_from_left, 0, 0,
                    R.anim.push_out_to_left);
            fragCon.replace(R.id.container_body, frag);
            fragCon.addToBackStack(null);
            fragCon.commit();
        }
    }

    /**
     * Reads the credentials and tokens saved in preferences, adds the country prefix to the stored
     * phone number and takes the coordinates from the static fields in UpdateLocation. It then
     * posts them to the deregister service, with the reply handled in getResponseForDeAuthorize. A
     * JSONException while building the request is only printed.
     */
    private void webcallDeRegister() {
        try {
            VolleyIntialization volleyIntialization = new VolleyIntialization(activity, true, true);
            String EMAIL = CM.getSp(activity, CV.EMAIL, "").toString();
            String PSWD = CM.getSp(activity, CV.PSWD, "").toString();
            String SMS_CODE = CM.getSp(activity, CV.SMS_CODE, "").toString();
            String LOGIN_TOKEN = CM.getSp(activity, CV.KEY_LOGIN_TOKEN, "").toString();
            String PHONE_NUM = CV.MSISDN_CODE + CM.getSp(activity, CV.KEY_PHNE_NUM, "");
            String DEVTOKEN = CM.getSp(activity, CV.KEY_DEVICE_TOKEN, "").toString();
            String LAT = String.valueOf(UpdateLocation.cur_latitude);
            String LOGT = String.valueOf(UpdateLocation.cur_longitude);

            WebService.DeRegister(volleyIntialization, LOGIN_TOKEN, EMAIL, PSWD, SMS_CODE, CV.VERSION_NAME, CV.DEVICETYPE, PHONE_NUM, DEVTOKEN, LAT, LOGT, new OnVolleyHandler() {
                @Override
                public void onVollySuccess(String response) {
                    // A reply that arrives after the activity has begun finishing is ignored.
                    if (activity.isFinishing())
                        return;
                    MtplLog.i("WebCalls", response);
                    getResponseForDeAuthorize(response);
                }

                @Override
                public void onVollyError(String error) {
                    MtplLog.i("WebCalls-error", error);
                    // Any network error is shown in the no-internet dialog.
                    CM.ShowDialogNoInternet(activity, error, false);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getResponseForDeAuthorize(String response) {
        String CODE = CM.getValueFromJson("code", response);
        String errorMsg = CM.getValueFromJson("error", response);
        // Only a code of "200" counts as success; any other code shows the response's error text
        // in a popup.
        if (CODE.equalsIgnoreCase("200")) {
            try {
                getLanguage = String.valueOf(CM.getSp(activity,CV.KEY_LANGUAGE,""));

                CM.setSp(activity, CV.KEY_LOGIN_TOKEN, "");
                CM.setSp(activity, CV.KEY_LOGIN_HASH, "");
                CM.setSp(activity, CV.KEY_PHNE_NUM, "");
                activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().clear().apply();

                if(getLanguage != null){
                    if (getLanguage.equalsIgnoreCase("ENG")) {

                        CM.setSp(activity,CV.KEY_LANGUAGE,getLanguage);
                        LocaleHelper.setLocale(activity, "en");
                    } else {

                        CM.setSp(activity,CV.KEY_LANGUAGE,getLanguage);
                        LocaleHelper.setLocale(activity, "sw");
                    }
                }

                Intent i = new Intent(getContext(), ViewLoginOption.class);
                // The extra tells the login option screen that it was opened after deregistration.
                i.putExtra("user_deregistered", true);
                startActivity(i);
                activity.overridePendingTransition(R.anim.push_in_from_left, R.anim.push_out_to_right);
                // Any exception during this sign-out is caught and ignored, so a failure partway
                // can leave the user on this screen.
                activity.finishAffinity();
            } catch (Exception e) {
            }

        } else {
            errorMsg = CM.getValueFromJson("error", response);
            CM.showPopupCommonValidation(activity, errorMsg, false);

        }

    }

    /**
     * Confirmation step for deregistration: Yes starts the web call, and Cancel only closes the
     * dialog since its listener is empty.
     */
    private void displayDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.app_name));
        builder.setMessage(R.string.alert_deregister).setCancelable(false).setPositiveButton(R.string.txt_confirm_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                webcallDeRegister();
            }
        }).setNegativeButton(R.string.txt_confirm_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.create().show();
    }
}
