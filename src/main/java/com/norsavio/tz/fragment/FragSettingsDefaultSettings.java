package com.norsavio.tz.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.tz.R;
import com.norsavio.tz.adapter.AdptAccountNameList;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.interfaces.OnViewClickListener;
import com.norsavio.tz.locationupdate.UpdateLocation;
import com.norsavio.tz.model.Model_Account;
import com.norsavio.tz.mtplview.MtplLog;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;
import com.norsavio.tz.util.LocaleHelper;
import com.norsavio.tz.util.SimpleDividerItemDecoration;
import com.norsavio.tz.view.ViewDashboardActivityNew;
import com.norsavio.tz.volly.OnVolleyHandler;
import com.norsavio.tz.volly.VolleyIntialization;
import com.norsavio.tz.volly.WebService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings screen with two language rows and a list of accounts. Picking an account stores it as
 * the default straight away. Picking a language is sent to the server first and only applied
 * locally after a successful reply.
 */
public class FragSettingsDefaultSettings extends Fragment implements View.OnClickListener, OnViewClickListener {
    RecyclerView recycle_settings_accounts;
    AdptAccountNameList adptAccountNameList;
    List<Model_Account> getAccountNameList;
    RelativeLayout rel_default_settings_english_lang, rel_default_settings_kiswahili_lang;
    ImageView img_default_settings_english_lang, img_default_settings_kiswahili_lang;
    Activity activity;
    View rootView;
    FragmentListner mListener;
    /**
     * Language code sent in the next request. Only "ENG" and "SWA" are ever assigned, and the
     * request reads this field rather than an argument.
     */
    String selectedLang = "ENG";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_settings_default_settings, container, false);
        activity = getActivity();
        init();
        Clickevnet();
        if (getAccountNameList == null) {
            getAccountNameList = new ArrayList<>();
        }
        getAccountNameList = CM.getPreferencesAccountList(activity);
        setAdapter();
        // Any value other than exactly "ENG", including the empty default, shows the Kiswahili
        // check mark.
        if (CM.getSp(activity, CV.KEY_LANGUAGE, "").equals("ENG")) {
            img_default_settings_english_lang.setVisibility(View.VISIBLE);
            img_default_settings_kiswahili_lang.setVisibility(View.INVISIBLE);
        } else {
            img_default_settings_english_lang.setVisibility(View.INVISIBLE);
            img_default_settings_kiswahili_lang.setVisibility(View.VISIBLE);
        }
        return rootView;
    }


    private void init() {
        rel_default_settings_english_lang = rootView.findViewById(R.id.rel_default_settings_english_lang);
        rel_default_settings_kiswahili_lang = rootView.findViewById(R.id.rel_default_settings_kiswahili_lang);
        img_default_settings_english_lang = rootView.findViewById(R.id.img_default_settings_english_lang);
        img_default_settings_kiswahili_lang = rootView.findViewById(R.id.img_default_settings_kiswahili_lang);
        recycle_settings_accounts = rootView.findViewById(R.id.recycle_settings_accounts);
    }

    private void Clickevnet() {
        rel_default_settings_english_lang.setOnClickListener(this);
        rel_default_settings_kiswahili_lang.setOnClickListener(this);
    }

    private void setAdapter() {
        // Nested scrolling is off so the list moves with its scrolling parent instead of scrolling
        // on its own.
        recycle_settings_accounts.setNestedScrollingEnabled(false);
        recycle_settings_accounts.setLayoutManager(new LinearLayoutManager(activity));
        recycle_settings_accounts.addItemDecoration(new SimpleDividerItemDecoration(getResources()));
        // With no account list, no adapter is set and the list stays empty.
        if (getAccountNameList != null) {
            adptAccountNameList = new AdptAccountNameList(activity, "", getAccountNameList, this);
            adptAccountNameList.settingsFlag(100);
            recycle_settings_accounts.setAdapter(adptAccountNameList);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rel_default_settings_english_lang:
                // selectedLang has to be set before the call, because Webcall_ChangeLanguage reads
                // the field when building the request.
                selectedLang = "ENG";
                Webcall_ChangeLanguage(true);
                break;
            case R.id.rel_default_settings_kiswahili_lang:
                selectedLang = "SWA";
                Webcall_ChangeLanguage(true);
                break;
        }
    }

    /**
     * Sends the chosen language with the login token, the phone number prefixed by CV.MSISDN_CODE,
     * the device token, the last known coordinates and the version number. Nothing changes on
     * screen or under CV.KEY_LANGUAGE until the server answers.
     */
    private void Webcall_ChangeLanguage(boolean isProgress) {
        try {
            VolleyIntialization volleyIntializationObj = new VolleyIntialization(activity, isProgress, true);
            String loginToken = CM.getSp(activity, CV.KEY_LOGIN_TOKEN, "").toString();
            String phone = CV.MSISDN_CODE + CM.getSp(activity, CV.KEY_PHNE_NUM, "");
            String versionNum = (String) CM.getSp(activity, CV.VERSION_NUM, "");
            String deviceToken = CM.getSp(activity, CV.KEY_DEVICE_TOKEN, "").toString();
            String lat = String.valueOf(UpdateLocation.cur_latitude);
            String lng = String.valueOf(UpdateLocation.cur_longitude);
            WebService.changeLanguage(volleyIntializationObj, loginToken, phone, selectedLang, deviceToken, lat, lng, versionNum, new OnVolleyHandler() {
                @Override
                public void onVollySuccess(String result) {
                    // A reply arriving while the activity is finishing is dropped, so no dialog is
                    // built on a closing screen.
                    if (activity.isFinishing())
                        return;
                    MtplLog.i("Webcall_ChangeLanguage", result);
                    getResponseForChangeLanguage(result);
                }

                @Override
                public void onVollyError(String result) {
                    MtplLog.i("WebCalls-error", result);
                    CM.ShowDialogNoInternet(activity, result, false);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getResponseForChangeLanguage(String result) {
        String code = CM.getValueFromJson("code", result);
        String message = CM.getValueFromJson("error", result);
        // Only "200" applies the language. "403" opens the token-expiry alert for this screen, and
        // any other code shows the server's "error" text.
        if (code.equalsIgnoreCase("200")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject json = jsonObject.optJSONObject("data");
                // The stored language comes from data.lang in the reply, not from selectedLang, so
                // the server's value wins. Without a data object the old value stays, but the
                // success dialog is still shown.
                if (json != null) {
                    CM.setSp(activity, CV.KEY_LANGUAGE, json.optString("lang"));
                }
                ShowSuccessChangeLanguage(message);
            } catch (Exception e) {
            }
        } else if (code.equalsIgnoreCase("403")) {
            CM.showAlertToken(activity, getResources().getString(R.string.alert_expire_token), CV.SCREEN_DEFAULT_SETTINGS);
        } else {
            CM.ShowDialogNoInternet(activity, message, false);
        }
    }

    private void ShowSuccessChangeLanguage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The stored value is mapped to a locale: "ENG" gives "en" and anything
                        // else gives "sw".
                        if (CM.getSp(activity, CV.KEY_LANGUAGE, "").equals("ENG")) {
                            img_default_settings_english_lang.setVisibility(View.VISIBLE);
                            img_default_settings_kiswahili_lang.setVisibility(View.INVISIBLE);
                            LocaleHelper.setLocale(activity, "en");
                            updateViews();
                        } else {
                            img_default_settings_english_lang.setVisibility(View.INVISIBLE);
                            img_default_settings_kiswahili_lang.setVisibility(View.VISIBLE);
                            LocaleHelper.setLocale(activity, "sw");
                            updateViews();
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Views already on screen keep the text they were inflated with, so the dashboard is restarted
     * to rebuild them under the new locale.
     */
    private void updateViews() {
        activity.finish();
        activity.startActivity(new Intent(activity, ViewDashboardActivityNew.class));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void OnClickListener(Object mObject) {
        // A null item is ignored. Otherwise the account name, currency and account value are
        // stored under their three keys, and then the whole list is redrawn.
        Model_Account modelAccount = (Model_Account) mObject;
        if (modelAccount != null) {
            CM.setSp(activity, CV.KEY_DEFAULT_ACCOUNT, modelAccount.getAccountName());
            CM.setSp(activity, CV.KEY_CURRENCY, modelAccount.getCurrency());
            CM.setSp(activity, CV.KEY_Alias_ACCOUNT, modelAccount.getAccount());
            if (adptAccountNameList != null) {
                adptAccountNameList.notifyDataSetChanged();
            }
        }
    }
}
