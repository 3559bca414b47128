/*
 * Runs the bank-to-wallet transfer screen. The user picks a source account from a popup list
 * loaded from preferences, picks a wallet from a list built from a downloaded config JSON with
 * cached logos, enters a receiver number (typed or picked from contacts) and an amount formatted
 * as it is typed. The wallet list is built in order: the config is downloaded when needed,
 * getdataof_json parses it, ImageDownloadingAll caches the logos, GetImageFromStorage scans the
 * cache, and setWalletAdapter shows the rows. The selection callbacks fill acc_no, acc_alias,
 * currency and utilCode. The continue button validates the input and sends a lookup, and a
 * successful response opens the confirmation screen with those fields in a bundle.
 */
package com.norsavio.tz.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.tz.R;
import com.norsavio.tz.adapter.AdptAccountNameList;
import com.norsavio.tz.adapter.WalletAdapter;
import com.norsavio.tz.interfaces.BankValletSelectListener;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.interfaces.OnViewClickListener;
import com.norsavio.tz.model.Model_Account;
import com.norsavio.tz.mtplview.MtplEditText;
import com.norsavio.tz.mtplview.MtplLog;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;
import com.norsavio.tz.util.SimpleDividerItemDecoration;
import com.norsavio.tz.util.URLS;
import com.norsavio.tz.volly.OnVolleyHandler;
import com.norsavio.tz.volly.VolleyIntialization;
import com.norsavio.tz.volly.WebService;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both adapters are built with this fragment as their listener, so account rows come back through
 * OnClickListener and wallet rows through OnSelectListener.
 */
public class FragBankWalletNew extends Fragment implements OnViewClickListener,BankValletSelectListener {
    ActionBar actionbar;
    View rootView;
    Activity activity;
    LinearLayout ln_acc,ln_vallet,lnr_menu,lnr_blurr,walletMenuLL;
    LinearLayout walletLL;
    MtplEditText edt_search;
    MtplEditText txt_amt;
    FragmentListner mListener;
    RecyclerView recycle_bankTowallet_accounts,walletRV;
    /**
     * Tracks whether the account popup is open, so the same tap on ln_acc alternately shows and
     * hides it.
     */
    boolean isAccVisible;
    List<Model_Account> getAccountNameList;
    AdptAccountNameList adptAccountNameList;
    private MtplTextView accNameTV,walletLabelTV,accountNoLableTV;
    RelativeLayout rel_continue;
    RelativeLayout pickContactLayout;
    ImageView imgAddContact,img_wallet_sub;
    private MtplTextView txt_wallet_title;
    WalletAdapter   walletAdapter;
    private ProgressDialog progressDialog;
    /**
     * One map per "transfers" entry of the config, keyed KEY, IMAGE_NAME, IMAGE_LOGO and so on;
     * OnSelectListener reads the map a wallet row hands back.
     */
    ArrayList<HashMap<String, String>> arraylist_images;
    /**
     * Written as a side effect of checkimageexist and read by OnSelectListener right after a true
     * result, so the two calls must stay in that order.
     */
    File file;
    private static final int CONTACT_REQUEST_CODE = 101;
    private static final int PERMISSION_REQUEST_CODE = 1000;
    private static final int OPEN_CONTACT_INTENT_REQUEST_CODE = 201;
    boolean isSelectContact=false;
    /**
     * imageid and imagename start from the arguments and are overwritten when a wallet is chosen.
     */
    String imageid ,imagename,currency;
    String image;
    String name;
    String utilityCode;
    /**
     * Absolute paths of the files in the wallet logo folder, filled by GetImageFromStorage and
     * handed to WalletAdapter.
     */
    public ArrayList<String> SDcard_iamgelist;
    private static String file_url = URLS.URL + "card/config-v2.json";
    Bundle b;
    /**
     * Stays empty when no arguments bundle is given, which sends account selection down the
     * non-paybills branch.
     */
    String SCREEN_NAME="";

    /**
     * Biller fields copied from the arguments and forwarded in outgoing bundles; acc_no stays
     * empty until an account is picked, which the continue check relies on, and utilCode is set
     * only by wallet selection.
     */
    String utilName="",utilCode="",utilLogo="",labelEn="",labelSw="",refLength="",minAmount="",maxAmount="",storagePath="",refLabel="",nameLookup="",
            refType="",amountExists="",mobileRequired="",utilType="",contactNumber="",contactName="",contactImage="",acc_no="",acc_alias="";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.frag_bank_wallet_new, container, false);

        activity = getActivity();
        // Bundle.getString returns null for any key the caller did not put, so those fields can
        // become null.
        b = this.getArguments();
        if (b != null) {
            SCREEN_NAME = b.getString(CV.KEY_SCREEN_NAME);
            utilName = b.getString(CV.KEY_UTIL_NAME);
            utilLogo = b.getString(CV.KEY_UTIL_LOGO);
            labelEn = b.getString(CV.KEY_LABEL_EN);
            labelSw = b.getString(CV.KEY_LABEL_SW);
            refLength = b.getString(CV.KEY_REF_LENGTH);
            minAmount = b.getString(CV.KEY_MIN_AMOUNT);
            maxAmount = b.getString(CV.KEY_MAX_AMOUNT);
            storagePath = b.getString(CV.KEY_PAYBILL_STORGAE_PATH);
            refLabel = b.getString(CV.KEY_REF_LABEL);
            nameLookup = b.getString(CV.KEY_LOOKUP);
            refType = b.getString(CV.KEY_REF_TYPE);
            amountExists = b.getString(CV.KEY_AMOUNT_EXISTS);
            mobileRequired = b.getString(CV.KEY_MOBILE_REQUIRED);
            utilType = b.getString(CV.KEY_UTIL_TYPE);
            imageid = b.getString("WALLET_PAYMENT_IMAGE");
            imagename = b.getString("WALLET_PAYMENT_IMAGENAME");
            currency = b.getString(CV.KEY_CURRENCY);
        }


        // init looks views up in rootView, so it must run after the inflate above.
        init();
        if (getAccountNameList == null) {
            getAccountNameList = new ArrayList<>();
        }
        // The popup list is whatever the preferences hold at creation; setAdapter shows nothing
        // when this is null.
        getAccountNameList = CM.getPreferencesAccountList(activity);

        return rootView;
    }

    /**
     * Binds views and attaches every listener of the screen; called once per view creation.
     */
    private void init() {

        rel_continue = (RelativeLayout) rootView.findViewById(R.id.rel_continue);
        pickContactLayout = (RelativeLayout) rootView.findViewById(R.id.rel_pick_contact);
        imgAddContact = (ImageView) rootView.findViewById(R.id.imgAddContact);
        edt_search = (MtplEditText) rootView.findViewById(R.id.edt_search);
        recycle_bankTowallet_accounts = (RecyclerView) rootView.findViewById(R.id.recycle_bankTowallet_accounts);
        walletRV = (RecyclerView) rootView.findViewById(R.id.walletRV);
        accNameTV = (MtplTextView) rootView.findViewById(R.id.accNameTV);
        accountNoLableTV = (MtplTextView) rootView.findViewById(R.id.accountNoLableTV);
        walletLabelTV = (MtplTextView) rootView.findViewById(R.id.walletLabelTV);
        ln_vallet = (LinearLayout) rootView.findViewById(R.id.ln_vallet);
        walletMenuLL = (LinearLayout) rootView.findViewById(R.id.walletMenuLL);
        walletLL = (LinearLayout) rootView.findViewById(R.id.walletLL);
        // The chosen-wallet row stays hidden until OnSelectListener fills it.
        walletLL.setVisibility(View.GONE);
        img_wallet_sub = (ImageView) rootView.findViewById(R.id.img_wallet_sub);
        txt_wallet_title = (MtplTextView) rootView.findViewById(R.id.txt_wallet_title);
        txt_amt = (MtplEditText) rootView.findViewById(R.id.txt_amt);

        // Format the amount as it is typed
        txt_amt.addTextChangedListener(new TextWatcher() {

            String amt;
            boolean flag = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty field is left as is, so clearing the amount does not trigger
                // reformatting.
                if (s.length() > 0) {
                    // The watcher detaches while it rewrites the text, otherwise setText would
                    // call onTextChanged again without end, and reattaches afterwards.
                    txt_amt.removeTextChangedListener(this);
                    amt = s.toString().replaceAll("sh", "");
                    txt_amt.setText(CM.formatString(amt));
                    // The cursor sits three characters before the end; the continue handler and
                    // the lookup drop those same last three characters when reading the amount.
                    txt_amt.setSelection(txt_amt.getText().toString().length() - 3);
                    txt_amt.addTextChangedListener(this);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the "next" action hides the keyboard; returning false lets the system still
                // run its default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {

                    CM.HideKeyboard(activity);
                }
                return false;
            }

        });

        ln_acc = (LinearLayout) rootView.findViewById(R.id.ln_acc);
        lnr_menu = (LinearLayout) rootView.findViewById(R.id.lnr_menu);
        lnr_blurr = (LinearLayout) rootView.findViewById(R.id.lnr_blurr);
        ln_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening shows the dim layer and the menu and rebuilds the adapter, so the list
                // reflects getAccountNameList at that moment.
                if (!isAccVisible) {
                    lnr_blurr.setVisibility(View.VISIBLE);
                    lnr_menu.setVisibility(View.VISIBLE);
                    isAccVisible = true;
                    setAdapter();
                } else {
                    lnr_blurr.setVisibility(View.GONE);
                    lnr_menu.setVisibility(View.GONE);
                    isAccVisible = false;
                }
            }
        });


        imgAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Runtime permission applies from API 23; when it is missing, the request result
                // comes back to onRequestPermissionsResult, which opens the picker on grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int hasReadContactsPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS);
                    if (hasReadContactsPermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, CONTACT_REQUEST_CODE);
                    } else {
                        Uri uri = Uri.parse("content://contacts");
                        Intent intent = new Intent(Intent.ACTION_PICK, uri);
                        // Restricting the type to phone entries makes the returned URI point at a
                        // phone row, which onActivityResult queries for the NUMBER column.
                        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);

                        startActivityForResult(intent, OPEN_CONTACT_INTENT_REQUEST_CODE);
                    }

                } else {
                    Uri uri = Uri.parse("content://contacts");
                    Intent intent = new Intent(Intent.ACTION_PICK, uri);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(intent, OPEN_CONTACT_INTENT_REQUEST_CODE);
                }

            }
        });

        // Opening the wallet list shows the list, hides the chosen-wallet row and then loads the
        // config, which may download it first.
        ln_vallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                walletRV.setVisibility(View.VISIBLE);
                walletLL.setVisibility(View.GONE);
                storagePermission(activity);
            }
        });

        // Tapping the chosen wallet reopens the list, and the label is hidden until the next
        // selection shows it again.
        walletLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                walletRV.setVisibility(View.VISIBLE);
                walletLL.setVisibility(View.GONE);
                walletLabelTV.setVisibility(View.GONE);
                storagePermission(activity);
            }
        });

        rel_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // For example "1,500.00" becomes "1500.00" and then "1500".
                String stramt = txt_amt.getText().toString().trim().replace(",", "");

                if (stramt.length() > 3) {
                    stramt = stramt.substring(0, stramt.length() - 3);
                }

                // Checks run in this order: account chosen, receiver present, receiver at least 12
                // characters (the length contact picking produces), amount present; the first
                // failure shows a dialog and nothing is sent.
                if (acc_no.equalsIgnoreCase("")) {
                    CM.showDialogue(activity, "Please select account number");
                } else if (edt_search.getText().toString().trim().length() == 0) {
                    CM.showDialogue(activity, getResources().getString(R.string.alert_receiver_require));
                } else if (edt_search.getText().toString().trim().length() < 12) {
                    CM.showDialogue(activity, getResources().getString(R.string.alert_receiver_digit));
                } else if (txt_amt.getText().toString().trim().length() == 0) {
                    CM.showDialogue(activity, getResources().getString(R.string.alert_amount_require));
                } else {
                    if (edt_search.getText().toString().trim().length() > 0) {
                        edt_search.setSelection(edt_search.getText().toString().trim().length());
                    }
                    // Reads back the currency OnClickListener saved when the account was picked.
                    currency = CM.getSp(activity,CV.KEY_CURRENCY,"").toString();


                    // true makes the request show its progress indicator.
                    Webcall_LookUp(true);

                }

            }
        });
    }





    /**
     * Passing this as the listener routes row taps to OnClickListener; the empty second argument
     * is given as is.
     */
    private void setAdapter() {

        recycle_bankTowallet_accounts.setNestedScrollingEnabled(false);
        recycle_bankTowallet_accounts.setLayoutManager(new LinearLayoutManager(activity));
        recycle_bankTowallet_accounts.addItemDecoration(new SimpleDividerItemDecoration(getResources()));
        if (getAccountNameList != null) {
            adptAccountNameList = new AdptAccountNameList(activity, "", getAccountNameList, this);
            recycle_bankTowallet_accounts.setAdapter(adptAccountNameList);

        }
    }

    /**
     * Needs arraylist_images from getdataof_json; when it is null no adapter is set and the list
     * stays empty.
     */
    private void setWalletAdapter() {
        walletRV.setNestedScrollingEnabled(false);
        walletRV.setLayoutManager(new LinearLayoutManager(activity));
        walletRV.addItemDecoration(new SimpleDividerItemDecoration(getResources()));
        if (arraylist_images != null) {
            walletAdapter = new WalletAdapter(activity, arraylist_images, SDcard_iamgelist,this);
            walletRV.setAdapter(walletAdapter);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void OnClickListener(Object object) {
        Model_Account modelAccount = (Model_Account) object;
        if (modelAccount != null) {
            if (SCREEN_NAME.equalsIgnoreCase(CV.PAYBILLS_SCREEN_NAME)){
                Bundle bundle = new Bundle();
                bundle.putString(CV.KEY_SCREEN_NAME, SCREEN_NAME);

                bundle.putString(CV.KEY_SELECTED_ACCOUNT, modelAccount.getAccountName());
                bundle.putString(CV.KEY_Alias_ACCOUNT, modelAccount.getAccount());
                bundle.putString(CV.KEY_CURRENCY, modelAccount.getCurrency());
                bundle.putString(CV.KEY_CONTACT_NUMBER,  CV.MSISDN_CODE + CM.getSp(activity,CV.KEY_PHNE_NUM,""));
                bundle.putString(CV.KEY_UTIL_NAME, utilName);
                bundle.putString(CV.KEY_UTIL_CODE, utilCode);
                bundle.putString(CV.KEY_UTIL_LOGO, utilLogo);
                bundle.putString(CV.KEY_LABEL_EN, labelEn);
                bundle.putString(CV.KEY_LABEL_SW, labelSw);
                bundle.putString(CV.KEY_REF_LENGTH, refLength);
                bundle.putString(CV.KEY_MIN_AMOUNT, minAmount);
                bundle.putString(CV.KEY_MAX_AMOUNT, maxAmount);
                bundle.putString(CV.KEY_PAYBILL_STORGAE_PATH, storagePath);
                bundle.putString(CV.KEY_REF_LABEL, refLabel);
                bundle.putString(CV.KEY_LOOKUP, nameLookup);
                bundle.putString(CV.KEY_REF_TYPE, refType);
                bundle.putString(CV.KEY_AMOUNT_EXISTS, amountExists);
                bundle.putString(CV.KEY_MOBILE_REQUIRED, mobileRequired);
                bundle.putString(CV.KEY_UTIL_TYPE, utilType);

                Fragment fragment = new FragAccNumber();
                fragment.setArguments(bundle);
                CallFragment(fragment);
            } else {
                accountNoLableTV.setVisibility(View.VISIBLE);
                accNameTV.setText(modelAccount.getAccountName());
                // acc_no is the account name as displayed, taken back from the text view.
                acc_no = accNameTV.getText().toString();
                acc_alias = modelAccount.getAccount();
                CM.setSp(activity, "AccountNumber", acc_no);
                lnr_menu.setVisibility(View.GONE);
                currency =  modelAccount.getCurrency();
                // Saved so the continue handler at submit time uses this account's currency.
                CM.setSp(activity, CV.KEY_CURRENCY, currency);
            }
        }
    }

    /**
     * Replaces the main container and adds the step to the back stack, so Back returns to this
     * screen; a null fragment is ignored.
     */
    public void CallFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.push_in_from_left, 0, 0, R.anim.push_out_to_left);
            transaction.replace(R.id.container_body, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Rebuilds the URL through the multi-argument URI constructor, which quotes illegal characters
     * such as spaces, so the derived file name matches the one ImageDownloadingAll saved under;
     * true only when that file exists as a regular file in the wallet logo folder.
     */
    public boolean checkimageexist(String url) {
        String imagename = "";
        try {
            URL url_ig = new URL(url);
            URI uri = new URI(url_ig.getProtocol(), url_ig.getUserInfo(), url_ig.getHost(), url_ig.getPort(), url_ig.getPath(), url_ig.getQuery(), url_ig.getRef());
            URL url1 = uri.toURL();
            imagename = CM.getFileNameFromUrl(url1);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        File dir = new File(CV.EXTERNALSTORAGE_WALLWT_IMAGE_PATH);
        if (dir.exists()) {
            file = new File(dir, imagename);
            if (file.isFile()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    // Loads the wallet config, downloading it when flagged or missing
    public void storagePermission(Activity activity) {
        // The app's own storage folder needs no permission, and Android 13 and later never grant
        // this one, so only the versions between ask for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            int hasWriteStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                // Once it is granted, onRequestPermissionsResult loads the list.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            } else {
                // The flag defaults to true, so the first call on a device always downloads.
                if ((Boolean) CM.getSp(this.activity, CV.KEY_DOWNLOAD_FILE, true)) {
                    new DownloadFileFromURL().execute(file_url);
                } else {
                    // With the flag cleared, a missing saved file still causes a download instead
                    // of an empty list.
                    if (new File(CV.EXTERNALSTORAGE_PATH + "config.json").exists()) {
                        getdataof_json();
                    } else {
                        new DownloadFileFromURL().execute(file_url);
                    }

                }
            }
        } else {
            // Below API 23 and from API 33 no runtime check is made, and only the download flag
            // decides between downloading and reading the saved file.
            if ((Boolean) CM.getSp(this.activity, CV.KEY_DOWNLOAD_FILE, true)) {
                new DownloadFileFromURL().execute(file_url);
            } else {
                if (new File(CV.EXTERNALSTORAGE_PATH + "config.json").exists()) {
                    getdataof_json();
                } else {
                    new DownloadFileFromURL().execute(file_url);
                }

            }

        }
    }

    // PayBill Lookup API Call
    private void Webcall_LookUp(boolean show) {
        try {
            VolleyIntialization volleyIntialization = new VolleyIntialization(activity, show, true);
            String token = CM.getSp(activity, CV.KEY_LOGIN_TOKEN, "").toString();
            // Drop the last three characters of the formatted amount
            String stramt = txt_amt.getText().toString().trim().replace(",", "");
            // For example "25,000.00" becomes "25000.00" and then "25000".
            stramt = stramt.substring(0, stramt.length() - 3);
            WebService.lookup(volleyIntialization, token, "billers", utilCode, edt_search.getText().toString(), stramt, new OnVolleyHandler() {
                @Override
                public void onVollySuccess(String result) {
                    // The response is dropped when the activity is closing or this screen is gone,
                    // since handling it touches views and commits fragment transactions.
                    if (activity.isFinishing() || !isAdded()) {
                        return;
                    }

                    MtplLog.i("Webcall_LookUp", result);
                    getResponseForLookUp(result);


                }

                @Override
                public void onVollyError(String error) {
                    MtplLog.i("WebCalls-error", error);
                    // Errors only show a dialog; the screen stays as it is for another try.
                    CM.ShowDialogNoInternet(activity, error, false);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // PayBill Lookup API Response
    private void getResponseForLookUp(String result) {
        String code = CM.getValueFromJson("code", result);
        String errCode = CM.getValueFromJson("error", result);
        String stramt = txt_amt.getText().toString().trim().replace(",", "");
        stramt = stramt.substring(0, stramt.length() - 3);

        if (code.equalsIgnoreCase("000")) {
            try {
                JSONObject jobj = new JSONObject(result);
                JSONArray array = jobj.optJSONArray("data");
                if (array != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(CV.KEY_SCREEN_NAME, SCREEN_NAME);
                    bundle.putString(CV.KEY_CONTACT_NUMBER, edt_search.getText().toString().trim());

                    bundle.putString(CV.KEY_SELECTED_ACCOUNT, acc_no);
                    bundle.putString(CV.KEY_Alias_ACCOUNT, acc_alias);
                    bundle.putString(CV.KEY_CURRENCY, currency);
                    bundle.putString(CV.KEY_ACCOUNT_NUMBER,  acc_no);
                    bundle.putString(CV.KEY_AMOUNT, stramt);

                    bundle.putString(CV.KEY_UTIL_NAME, utilName);
                    bundle.putString(CV.KEY_UTIL_CODE, utilCode);
                    bundle.putString(CV.KEY_LOOKUP, nameLookup);
                    bundle.putString(CV.KEY_REF_LABEL, refLabel);

                    // The lookup result goes on as a JSON string for the confirmation screen to
                    // parse.
                    bundle.putString(CV.KEY_LOOKUP_UTILITY_ARRAY, array.toString());
                    Fragment fragment = new FragPayBillsConfirmation();
                    fragment.setArguments(bundle);
                    CallFragment(fragment);
                }
            } catch (Exception e) {
            }

        } else if (code.equalsIgnoreCase("1002")) {
            ShowAlertLookupFailed(errCode);
        } else if (code.equalsIgnoreCase("403")) {
            CM.showAlertToken(activity ,getResources().getString(R.string.alert_expire_token) ,CV.SCREEN_AMOUNT);
        } else {
            CM.ShowDialogNoInternet(activity, errCode, false);
        }

    }

    // Alert for a failed lookup; OK goes back three screens
    private void ShowAlertLookupFailed(String msg) {

        AlertDialog.Builder Builder1 = new AlertDialog.Builder(activity);
        Builder1.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.txt_ok), (dialog, id) -> {
            //  Action for 'OK' Button
            getFragmentManager().popBackStack();
            // popBackStack is asynchronous; the three calls queue up and each removes one back
            // stack entry.
            getFragmentManager().popBackStack();
            getFragmentManager().popBackStack();
        });

        Builder1.create().show();
    }





    @Override
    public void OnSelectListener(Object object) {
        HashMap<String, String> map = (HashMap<String, String>) object;
        imageid = map.get("IMAGE_LOGO");
        imagename = map.get("IMAGE_NAME");
        utilCode = map.get("KEY");
        walletLabelTV.setVisibility(View.VISIBLE);
        walletLL.setVisibility(View.VISIBLE);
        ln_vallet.setVisibility(View.GONE);
        walletRV.setVisibility(View.GONE);

        if (checkimageexist(imageid)) {
            // Uses the file checkimageexist just set; an uncached logo is loaded from its URL with
            // Picasso instead.
            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            img_wallet_sub.setImageBitmap(myBitmap);
        } else {
            Picasso.get().load(imageid).into(img_wallet_sub);

        }
        txt_wallet_title.setText(imagename);
    }

    /**
     * Resets both lists, reads the saved config and keeps only entries whose utilType is
     * "transfers", ignoring case. Any missing key makes getString throw, which ends parsing and
     * starts no logo download. The logo URLs are then collected in list order and handed to
     * ImageDownloadingAll.
     */
    public void getdataof_json() {
        try {
            HashMap<String, String> map;
            arraylist_images = new ArrayList<HashMap<String, String>>();
            SDcard_iamgelist = new ArrayList<>();
            String jsonLocation = loadJSONFromSDcard();
            if (jsonLocation == null) {
                // An unreadable file leaves both lists empty and starts no download.
                return;
            }
            String[] images=null;
            JSONArray jArray = new JSONArray(jsonLocation);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                String utilType = json_data.getString("utilType");
                if(utilType.equalsIgnoreCase("transfers")){
                    // These locals shadow the fields of the same names, so the values taken from
                    // the arguments are not changed here.
                    String utilName = json_data.getString("utilName");
                    String refLabel = json_data.getString("refLabel");
                    String displayName_en = json_data.getString("displayLabelEn");
                    String displayName_sw = json_data.getString("displayLabelSw");
                    String refLength = json_data.getString("refLength");
                    String utilIcon = json_data.getString("utilLogo");
                    String min_amt = json_data.getString("minAmount");
                    String max_amt = json_data.getString("maxAmount");
                    String utilCode = json_data.getString("utilCode");
                    String refTyppe = json_data.getString("refType");

                    map = new HashMap<String, String>();
                    map.put("KEY", utilCode);
                    map.put("IMAGE_NAME", utilName);
                    map.put("IMAGE_LABEL", refLabel);
                    map.put("IMAGE_LABELEN", displayName_en);
                    map.put("IMAGE_LABELSW", displayName_sw);
                    map.put("IMAGE_LENGTH", refLength);
                    map.put("IMAGE_MIN_AMT", min_amt);
                    map.put("IMAGE_MAX_AMT", max_amt);
                    map.put("IMAGE_LOGO", utilIcon);
                    map.put("IMAGE_REFTYPE", refTyppe);
                    // Every row starts with CHECK_FLAG "0".
                    map.put("CHECK_FLAG", "0");
                    // Set the JSON Objects into the array
                    arraylist_images.add(map);

                }
            }
            images = new String[arraylist_images.size()];
            for (int i = 0; i < arraylist_images.size(); i++) {
                images[i] = arraylist_images.get(i).get("IMAGE_LOGO");
            }

            ImageDownloadingAll imageDownloadingAll = new ImageDownloadingAll();
            imageDownloadingAll.execute(images);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole config in one read sized by available() and decodes it as UTF-8; returns
     * null on any IOException, such as a missing file.
     */
    public String loadJSONFromSDcard() {
        String json = null;
        InputStream is = null;
        try {
            File f = new File(getContext().getExternalFilesDir("") + "/Selcom/config.json");
            is = new FileInputStream(f);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    /**
     * Shows a progress dialog on the UI thread, writes the download to config.json in the storage
     * folder in the background, and returns null on success or the exception text on failure.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        private ProgressDialog pdialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(activity);
            pdialog.setMessage("Loading...");
            pdialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lenghtOfFile = connection.getContentLength();
                // input stream to read file - with 8k buffer
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192)) {
                    // Output stream to write file
                    File mydir = new File(CV.EXTERNALSTORAGE_PATH);
                    if (!mydir.exists()) {
                        mydir.mkdirs();
                    }
                    File file = new File(CV.EXTERNALSTORAGE_PATH + "config.json");
                    // An old copy is removed before a fresh empty file is created for the new
                    // content.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    try (OutputStream output = new FileOutputStream(file)) {
                        byte data[] = new byte[1024];
                        long total = 0;
                        while ((count = input.read(data)) != -1) {
                            // For example, after 512 of 2048 bytes the published progress is "25";
                            // onProgressUpdate does nothing with it.
                            total += count;
                            // publishing the progress....
                            // After this onProgressUpdate will be called
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                            // writing data to file
                            output.write(data, 0, count);
                        }

                        // flushing output
                        output.flush();
                    }
                }
            } catch (Exception e) {
                // A failed download leaves no partial config.json behind, and reports the error.
                new File(CV.EXTERNALSTORAGE_PATH + "config.json").delete();
                return e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            // A detached fragment skips the dialog and the parse, which both need the fragment's
            // context.
            if (!isAdded()) return;
            pdialog.dismiss();

            // The flag is cleared only when the download finished, so later calls use the saved
            // file, while a failed download is tried again on the next call.
            if (error == null) {
                CM.setSp(activity, CV.KEY_DOWNLOAD_FILE, false);
            }
            // Parsing runs after a failure too; getdataof_json returns early when no file can be
            // read.
            getdataof_json();

        }


        @Override
        protected void onProgressUpdate(String... progress) {
        }

    }

    /**
     * Walks the subfolders of the app's external files folder and, for the wallet logo folder,
     * appends the absolute path of every file in it; it only appends, so it relies on
     * getdataof_json having reset the list.
     */
    private void GetImageFromStorage() {

        String targetPath = getContext().getExternalFilesDir("") + "/Selcom/";
        File targetDirector = new File(targetPath);
        if (targetDirector.isDirectory()) {
            File[] folder_items = targetDirector.listFiles();
            for (int folder = 0; folder < folder_items.length; folder++) {
                if (folder_items[folder].isDirectory()) {
                    if (folder_items[folder].getAbsolutePath().equalsIgnoreCase(activity.getApplicationContext().getExternalFilesDir("") + "/Selcom/Wallets")) {
                        File directory = new File(folder_items[folder].getAbsolutePath());
                        File[] itemcount = directory.listFiles();
                        for (int i = 0; i < itemcount.length; i++) {
                            SDcard_iamgelist.add(itemcount[i].getAbsolutePath());
                        }
                    }
                }
            }
        }

    }

    /**
     * Takes the array of logo URLs and saves each one once into the wallet logo folder, using the
     * same name derivation as checkimageexist; a failure on one logo is logged and the loop goes
     * on to the next. It uses the shared progressDialog field.
     */
    public class ImageDownloadingAll extends AsyncTask<String[], String, Void> {

        String iamgeurl = "";
        File file;


        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(String[]... strings) {

            try {

                    for (int i = 0; i < strings[0].length; i++) {
                        iamgeurl = strings[0][i];
                        URL imageURL = null;
                        String Imagename = "";
                        try {
                            imageURL = new URL(iamgeurl);
                            URI uri = new URI(imageURL.getProtocol(), imageURL.getUserInfo(), imageURL.getHost(), imageURL.getPort(), imageURL.getPath(), imageURL.getQuery(), imageURL.getRef());
                            URL url = uri.toURL();
                            Imagename = CM.getFileNameFromUrl(url);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }

                        File direct = new File(CV.EXTERNALSTORAGE_WALLWT_IMAGE_PATH);
                        if (!direct.exists()) {
                            direct.mkdirs();
                        }
                        file = new File(direct, Imagename);
                        // Logos already cached are not downloaded again, so the cache is only ever
                        // added to.
                        if (!file.exists()) {
                            try {
                                file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            HttpURLConnection urlConnection = null;
                            try (FileOutputStream fos = new FileOutputStream(file)) {
                                URL url = new URL(iamgeurl);
                                urlConnection = (HttpURLConnection) url.openConnection();
                                urlConnection.setRequestMethod("GET");
                                urlConnection.setDoOutput(false);
                                urlConnection.connect();

                                try (InputStream inputStream = urlConnection.getInputStream()) {
                                    // create a buffer...
                                    byte[] buffer = new byte[1024];
                                    int bufferLength = 0;
                                    // read returns -1 at the end of the stream, which ends the
                                    // loop.
                                    while ((bufferLength = inputStream.read(buffer)) > 0) {
                                        fos.write(buffer, 0, bufferLength);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // No empty or partial logo may stay behind as a cached one.
                                file.delete();
                            } finally {
                                if (urlConnection != null) urlConnection.disconnect();
                            }
                        }
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // When the fragment is detached nothing is shown; otherwise the cache is scanned
            // before the adapter is built, so the adapter gets the full path list.
            if (!isAdded()) return;
            progressDialog.dismiss();

            GetImageFromStorage();
            setWalletAdapter();
        }
    }


    /**
     * A granted contact permission opens the picker and a granted storage permission re-runs
     * storagePermission, which now goes on to load the list; a denial does nothing in either case.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CONTACT_REQUEST_CODE: {
                if (grantResults.length == 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                } else {
                    Uri uri = Uri.parse("content://contacts");
                    Intent intent = new Intent(Intent.ACTION_PICK, uri);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(intent, OPEN_CONTACT_INTENT_REQUEST_CODE);
                }
                return;
            }
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    storagePermission(activity);
                }
        }
    }

    /**
     * Handles only a successful contact pick, reading name, number and photo from the first row of
     * the picked entry.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == OPEN_CONTACT_INTENT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri uri = intent.getData();
            String[] CONTACT_DATA = new String[]{
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.PhoneLookup.PHOTO_URI,};
            Cursor c = activity.getContentResolver().query(uri, CONTACT_DATA, null, null, null);
            c.moveToFirst();
            String name = c.getString(c.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            String contactNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            String contactImage = c.getString(c.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_URI));
            c.close();
            isSelectContact = true;

            if (name != null) {
                contactName = name;
            }

            if (contactNumber != null) {
                // Normalise to a 12-digit number with the 255 country code
                String numberOnly = contactNumber.replaceAll("[\\D]", "");
                // The leading-zero test looks at the digits. For example, "0712 345 678" becomes
                // "0712345678", then "712345678", then "255712345678". "+255 712 345 678" is
                // already 12 digits after stripping.
                if (numberOnly.startsWith("0")) {
                    numberOnly = numberOnly.substring(1);
                }
                // Only a 9-digit remainder gets the country code prefixed.
                if (numberOnly.length() == 9) {
                    numberOnly = CV.MSISDN_CODE + numberOnly.replace(" ", "");
                }
                // Any number that is not 12 digits shows a toast and returns, leaving the receiver
                // field and the stored photo unchanged.
                if (numberOnly.length() < 12 || numberOnly.length() > 12) {
                    Toast.makeText(getActivity().getApplicationContext(), "Invalid Number", Toast.LENGTH_SHORT).show();
                    return;
                }
                String changeNum = numberOnly.replace(" ", "");
                edt_search.setText(changeNum.trim());
                // The stored contact number is the normalised text as it stands in the field.
                this.contactNumber = edt_search.getText().toString().trim();
            }

            if (contactImage != null) {
                Uri imageUri = Uri.parse(contactImage);
                this.contactImage = String.valueOf(imageUri);
            }
            // Moves the cursor to the end of the filled number.
            if (edt_search.getText().toString().trim().length() > 0) {
                edt_search.setSelection(edt_search.getText().toString().trim().length());
            }
        }
    }
}
