/*
 * Sets up an amount-entry screen with an account picker. onCreateView copies bill and wallet
 * settings from the fragment arguments into fields, builds the views in init, then loads the saved
 * accounts and moves the default one to the front. Every change in the amount box is reformatted
 * as the user types. Tapping the account row toggles an overlay that lists the accounts through
 * AdptAccountNameList, with this fragment as its click callback. checkimageexist tests whether an
 * image named by a URL is already in the wallet image folder, and the permission callback opens a
 * phone-contact picker once contact access is granted.
 */
package com.norsavio.tz.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.tz.R;
import com.norsavio.tz.adapter.AdptAccountNameList;
import com.norsavio.tz.adapter.WalletAdapter;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.interfaces.OnViewClickListener;
import com.norsavio.tz.model.Model_Account;
import com.norsavio.tz.mtplview.MtplEditText;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FragBankToBankAccount extends Fragment implements OnViewClickListener {

    FragmentListner mListener;
    View rootView;
    RelativeLayout rel_continue;
    RecyclerView recycle_bankTowallet_accounts;
    RecyclerView walletRV;
    MtplEditText txt_amt;
    Activity activity;
    ActionBar actionbar;
    LinearLayout lnr_blurr, lnr_menu, ln_acc, walletLL, walletMenuLL, ln_vallet;
    WalletAdapter walletAdapter;
    private MtplTextView accNameTV, accountNoLableTV, walletLabelTV;
    ImageView imgAddContact, img_wallet_sub;
    private MtplTextView txt_wallet_title;
    /**
     * onRequestPermissionsResult acts only on CONTACT_REQUEST_CODE, and
     * OPEN_CONTACT_INTENT_REQUEST_CODE tags the contact picker that it then starts.
     */
    private final static int CONTACT_REQUEST_CODE = 101;
    private static final int PERMISSION_REQUEST_CODE = 1000;
    private static final int OPEN_CONTACT_INTENT_REQUEST_CODE = 201;
    /**
     * isAccVisible records whether the account overlay is showing, so each tap on ln_acc flips it.
     */
    boolean isAccVisible, isSelectContact = false;
    Bundle b;
    String SCREEN_NAME = "";

    String utilName = "", utilCode = "", utilLogo = "", labelEn = "", labelSw = "", refLength = "", minAmount = "",
            maxAmount = "", storagePath = "", refLabel = "", nameLookup = "", refType = "", amountExists = "", mobileRequired = "", utilType = "";
    String acc_no = "";
    AdptAccountNameList adptAccountNameList;
    File file;
    String name, image, imageid, imagename;
    public ArrayList<String> SDcard_iamgelist;
    ArrayList<HashMap<String, String>> arraylist_images;
    List<Model_Account> getAccountNameList;
    String currency;

    private ProgressDialog progressDialog;
    private static String file_url = "https://paypoint.selcommobile.com/selcomcard/config-v2.json";

    public FragBankToBankAccount() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_bank_to_bank_account, container, false);
        activity = getActivity();

        // Each field is overwritten from the arguments, and getString returns null for a key the
        // bundle lacks, which replaces the field's initial value.
        b = getArguments();
        if (b != null) {
            SCREEN_NAME = b.getString(CV.KEY_SCREEN_NAME);

            utilName = b.getString(CV.KEY_UTIL_NAME);
            utilCode = b.getString(CV.KEY_UTIL_CODE);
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
        init();
        if (getAccountNameList == null) {
            getAccountNameList = new ArrayList<>();
        }
        getAccountNameList = CM.getPreferencesAccountList(activity);
        if(getAccountNameList.size() > 0){
            // Moves the account whose name matches the stored default account, ignoring case, to
            // index 0 by swapping. For example, [A, B, C] with default "c" matches at i = 2 and
            // becomes [C, B, A].
            for(int i=0; i<getAccountNameList.size(); i++){
                if(getAccountNameList.get(i).getAccountName().equalsIgnoreCase(CM.getSp(activity,CV.KEY_DEFAULT_ACCOUNT,"").toString())){
                    Collections.swap(getAccountNameList, i, 0);
                }
            }
        }
        return rootView;
    }

    private void init() {
        rel_continue = rootView.findViewById(R.id.rel_continue);
        recycle_bankTowallet_accounts = rootView.findViewById(R.id.recycle_bankTowallet_accounts);
        txt_amt = rootView.findViewById(R.id.txt_amt);
        txt_amt.addTextChangedListener(new TextWatcher() {
            String amt;
            boolean flag = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    // The watcher removes itself before setText and adds itself back afterwards,
                    // because setText would otherwise fire onTextChanged again and loop.
                    txt_amt.removeTextChangedListener(this);
                    // Strips every currency symbol (Unicode category Sc), so only the remaining
                    // characters go to CM.formatString.
                    amt = s.toString().replaceAll("\\p{Sc}", "");
                    amt = CM.formatString(amt);
                    txt_amt.setText(amt);
                    // Places the cursor three characters before the end of the reformatted text,
                    // not at the very end, so the formatted text must be at least three characters
                    // long.
                    txt_amt.setSelection(txt_amt.getText().toString().length() - 3);
                    txt_amt.addTextChangedListener(this);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        lnr_blurr = rootView.findViewById(R.id.lnr_blurr);

        ln_acc = rootView.findViewById(R.id.ln_acc);
        lnr_menu = rootView.findViewById(R.id.lnr_menu);
        ln_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening shows the dim layer, the menu and the list, and rebuilds the adapter
                // from the current account list; closing hides all three.
                if (!isAccVisible) {
                    lnr_blurr.setVisibility(View.VISIBLE);
                    lnr_menu.setVisibility(View.VISIBLE);
                    recycle_bankTowallet_accounts.setVisibility(View.VISIBLE);
                    isAccVisible = true;
                    setAdapter();
                } else {
                    recycle_bankTowallet_accounts.setVisibility(View.GONE);
                    lnr_blurr.setVisibility(View.GONE);
                    lnr_menu.setVisibility(View.GONE);

                    isAccVisible = false;
                }
            }
        });
        rel_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void setAdapter() {
        if (getAccountNameList != null) {
            // This fragment is passed as the adapter's OnViewClickListener, so taps in the list
            // arrive at OnClickListener.
            adptAccountNameList = new AdptAccountNameList(activity, "", getAccountNameList, this);
            recycle_bankTowallet_accounts.setAdapter(adptAccountNameList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Replaces container_body with frag using the slide-in animation and adds it to the back
     * stack, so the back button returns here.
     */
    public void CallFragment(Fragment frag) {

        if (frag != null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.push_in_from_left, 0, 0, R.anim.push_out_to_left);
            fragmentTransaction.replace(R.id.container_body, frag);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    /**
     * Returns true when the file named by imgurl exists in CV.EXTERNALSTORAGE_WALLWT_IMAGE_PATH.
     * The URL is rebuilt through the multi-argument URI constructor, which percent-encodes
     * characters such as spaces in the path, and CM then derives the file name. A malformed URL or
     * URI leaves the name empty instead of throwing. The checked File is also kept in the field
     * file.
     */
    public boolean checkimageexist(String imgurl) {
        String fileName;
        URL url;
        URI uri;
        try {
            url = new URL(imgurl);
            uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            fileName = CM.getFileNameFromUrl(uri.toURL());
        } catch (MalformedURLException e) {
            fileName = "";
            e.printStackTrace();
        } catch (URISyntaxException e) {
            fileName = "";
            e.printStackTrace();
        }
        File dir = new File(CV.EXTERNALSTORAGE_WALLWT_IMAGE_PATH);
        // A missing folder gives false, and isFile is false both for a missing path and for a
        // directory.
        if (dir.exists()) {
            file = new File(dir, fileName);
            if (file.isFile()) {
                return true;
            } else
                return false;
        } else
            return false;
    }

    @Override
    public void OnClickListener(Object obj) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CONTACT_REQUEST_CODE:
                // An empty result array, which the platform sends when the request is interrupted,
                // is treated as denied, so only a granted contact permission starts the picker.
                if (grantResults.length != 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Uri uri = Uri.parse("content://contacts");

                    Intent intent = new Intent(Intent.ACTION_PICK, uri);
                    // The phone content type limits the picker to phone-number entries.
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(intent, OPEN_CONTACT_INTENT_REQUEST_CODE);

                }
                break;
        }
    }


}
