/*
 * Builds a wallet-choice screen from a JSON config saved as config.json under
 * CV.EXTERNALSTORAGE_PATH. onCreateView reads the incoming account arguments, and init wires the
 * continue button and calls storagePermission. That call either requests storage permission,
 * starts DownloadFileFromURL, or goes straight to getdataof_json. getdataof_json parses the saved
 * file, keeps only entries whose utilType is "transfers", and adds one radio button per entry to
 * the layout. Checking a button fills selectedWallet, util and image, which onClick forwards with
 * the account arguments to a new FragSelectReceiver. storagePermission downloads the config
 * whenever the download flag is true, and only a successful download sets it false.
 */
package com.norsavio.tz.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.tz.R;
import com.norsavio.tz.SelcomBanking;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.mtplview.MtplRadioButton;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;
import com.norsavio.tz.util.URLS;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragFundsNewWalletOption extends Fragment implements View.OnClickListener {

    private static final int PERMISSION_REQUEST_CODE = 1000;
    /**
     * The remote source of the config; each download is saved locally as config.json, so the file
     * name on disk differs from the name in this path.
     */
    private static String file_url = URLS.URL + "card/config-v2.json";
    ImageView img_1, img_2, img_3, img_4;
    ActionBar actionbar;
    /**
     * arraylist holds the parsed "transfers" entries under IMAGE_* keys; hashMapArrayList holds
     * one key/image/util/logo map per radio button and is searched when a button is checked.
     */
    ArrayList<HashMap<String, String>> arraylist, hashMapArrayList;
    LinearLayout linear;
    RecyclerView recycle_wallets;
    GridLayoutManager lLayout;
    ArrayList<Integer> wallets_list;
    FragmentListner mListener;
    Activity activity;
    String SCREEN_NAME = "";
    String accountName = "";
    String aliasAccount = "", currency = "";
    Bundle args;
    MtplTextView txt_wallet_1, txt_wallet_2, txt_wallet_3, txt_wallet_4;
    View rootView;
    RecyclerView list_wallets;
    private ProgressDialog progressDialog;
    private RelativeLayout rel_currency_continue;
    /**
     * Reset to an empty list by getdataof_json and filled by GetImageFromStorage with absolute
     * file paths.
     */
    public ArrayList<String> SDcard_iamgelist;
    /**
     * Set to the util code and logo URL of the checked wallet and passed on as KEY_UTIL_CODE and
     * KEY_UTIL_LOGO; both stay null until a button is checked.
     */
    private String util, image;

    /**
     * The display text of the checked radio button, which is also the key used to look up util and
     * image.
     */
    private String selectedWallet;
    private RadioButton radioButton, radioButton1, radioButton2, radioButton3, radioButton4, radioButton5;
    private String selectedFundsCurrency = "TZS";
    private RadioGroup radioGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fund_wallet, container, false);
        activity = getActivity();

        // Without arguments the four fields keep their empty-string defaults; a bundle that lacks
        // one of the keys sets that field to null instead.
        args = this.getArguments();
        if (args != null) {
            SCREEN_NAME = args.getString(CV.KEY_SCREEN_NAME);
            accountName = args.getString(CV.KEY_SELECTED_ACCOUNT);
            aliasAccount = args.getString(CV.KEY_Alias_ACCOUNT);
            currency = args.getString(CV.KEY_CURRENCY);
        }
        // Must run after rootView and activity are set, because storagePermission can call
        // getdataof_json at once, and that uses the linear view and the activity field.
        init();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void init() {
        rel_currency_continue = (RelativeLayout) rootView.findViewById(R.id.rel_currency_continue);
        linear = (LinearLayout) rootView.findViewById(R.id.linear);
        rel_currency_continue.setOnClickListener(this);

        storagePermission(activity);
    }

    private void ChangeStatuscolor() {
        // setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exist only from API 21, hence
        // the version check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.colorwhitedark));
        }
    }

    private void CallFragmnet(Fragment frag, String Title) {
        if (frag != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // The pop exit animation plays when Back pops this transaction, and addToBackStack
            // makes Back return to this screen; a null frag does nothing.
            transaction.setCustomAnimations(R.anim.push_in_from_left, 0, 0, R.anim.push_out_to_left);
            transaction.replace(R.id.container_body, frag);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // If no wallet was checked, selectedWallet, util and image are still null, so the next
            // screen receives null for those keys.
            case R.id.rel_currency_continue:
                Bundle bundle = new Bundle();
                bundle.putString(CV.KEY_UTIL_CODE, util);
                bundle.putString(CV.KEY_UTIL_LOGO, image);
                bundle.putString(CV.KEY_SCREEN_NAME, SCREEN_NAME);
                bundle.putString(CV.KEY_WALLET, selectedWallet);
                bundle.putString(CV.KEY_SCREEN_NAME, SCREEN_NAME);
                bundle.putString(CV.KEY_SELECTED_ACCOUNT, accountName);
                bundle.putString(CV.KEY_Alias_ACCOUNT, aliasAccount);
                bundle.putString(CV.KEY_CURRENCY, currency);
                FragSelectReceiver fragSelectReceiver = new FragSelectReceiver();
                fragSelectReceiver.setArguments(bundle);
                CallFragment(fragSelectReceiver);

                break;
        }
    }

    /**
     * When the permission is missing, the request is made and the rest happens in
     * onRequestPermissionsResult. Otherwise the download flag decides: true always downloads,
     * while false reads the saved file and downloads only when no file exists.
     */
    public void storagePermission(Activity activity) {
        // The app's own storage folder needs no permission, and Android 13 and later never grant
        // this one, so only the versions between ask for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Calling the fragment's own requestPermissions sends the answer to this
                // fragment's onRequestPermissionsResult, matched by PERMISSION_REQUEST_CODE.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            } else {
                boolean downloadFile = (boolean) CM.getSp(FragFundsNewWalletOption.this.activity, CV.KEY_DOWNLOAD_FILE, true);
                if (downloadFile) {//if set true in shared preferance
                    //download the config file
                    new DownloadFileFromURL().execute(file_url);

                } else {//if set false in shared preferance
                    File json_file = new File(CV.EXTERNALSTORAGE_PATH + "config.json");
                    if (json_file.exists()) {
                        //if file is exists read the wallet list from external storage
                        getdataof_json();
                    } else {// if file is not exists download it from the server
                        new DownloadFileFromURL().execute(file_url);
                    }
                }
            }
        } else {
            // Versions outside the checked range run the same flag logic without asking for
            // anything.
            boolean downloadFile = (boolean) CM.getSp(FragFundsNewWalletOption.this.activity, CV.KEY_DOWNLOAD_FILE, true);
            if (downloadFile) {
                //download the config file
                new DownloadFileFromURL().execute(file_url);
            } else {
                File json_file = new File(CV.EXTERNALSTORAGE_PATH + "config.json");
                if (json_file.exists()) {
                    //if file is exists read the wallet list from external storage
                    getdataof_json();
                } else {// if file is not exists download it from the server
                    new DownloadFileFromURL().execute(file_url);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Unlike storagePermission, a grant here ignores the download flag: it reuses an existing
        // config.json and downloads only when the file is absent. A denial or a cancelled request
        // does nothing, so no wallet list is built.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length != 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    File json_file = new File(CV.EXTERNALSTORAGE_PATH + "config.json");
                    if (json_file.exists()) {
                        //if file is exists read the wallet list from external storage
                        getdataof_json();
                    } else {// if file is not exists download it from the server
                        new DownloadFileFromURL().execute(file_url);
                    }
                }
                break;
        }
    }

    //Read data from the sdcard
    public String loadJSONFromSDcard() {
        // Reads the file in one call into a buffer sized by available() and decodes it as UTF-8.
        // Any IOException, a missing file included, gives null, which getdataof_json treats as
        // nothing to show.
        String json = null;
        try {
            File file;
            file = new File(CV.EXTERNALSTORAGE_PATH + "config.json");

            InputStream is = new FileInputStream(file);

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

    //Get the data from the fetched file and create the radio group of wallets
    public void getdataof_json() {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            arraylist = new ArrayList<HashMap<String, String>>();
            SDcard_iamgelist = new ArrayList<>();

            String jsonStr = loadJSONFromSDcard();
            if (jsonStr == null) {
                return;
            }

            // The config's top level must be a JSON array. A kept entry lacking any of the ten
            // fields read below makes getString throw, and the JSONException skips the rest, so no
            // group is added at all.
            JSONArray jArray = new JSONArray(jsonStr);

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json = jArray.getJSONObject(i);

                // Entries of any other utilType are skipped, and the match ignores case, so
                // "Transfers" also counts.
                if (json.getString("utilType").equalsIgnoreCase("transfers")) {
                    String utilName = json.getString("utilName");
                    String refLabel = json.getString("refLabel");
                    String displayLabelEn = json.getString("displayLabelEn");
                    String displayLabelSw = json.getString("displayLabelSw");
                    String refLength = json.getString("refLength");
                    String imageUrl = json.getString("utilLogo");
                    String minAmount = json.getString("minAmount");
                    String maxAmount = json.getString("maxAmount");
                    String utilCode = json.getString("utilCode");
                    String refType = json.getString("refType");


                    // Only IMAGE_NAME, KEY and IMAGE_LOGO are read back later in this class.
                    HashMap<String, String> map1 = new HashMap<String, String>();
                    map1.put("KEY", utilCode);
                    map1.put("IMAGE_NAME", utilName);
                    map1.put("IMAGE_LABEL", refLabel);
                    map1.put("IMAGE_LABELEN", displayLabelEn);
                    map1.put("IMAGE_LABELSW", displayLabelSw);
                    map1.put("IMAGE_LENGTH", refLength);
                    map1.put("IMAGE_MIN_AMT", minAmount);
                    map1.put("IMAGE_MAX_AMT", maxAmount);
                    map1.put("IMAGE_LOGO", imageUrl);
                    map1.put("IMAGE_REFTYPE", refType);
                    arraylist.add(map1);


                }
            }

            String[] walletName = new String[arraylist.size()];

            hashMapArrayList = new ArrayList<HashMap<String, String>>(arraylist.size());

            // Each call builds a fresh group and appends it to linear without removing groups
            // added earlier.
            RadioGroup walletGroup = new RadioGroup(activity);
            for (int i = 0; i < arraylist.size(); i++) {
                MtplRadioButton radioButton = new MtplRadioButton(getContext());
                radioButton.setTextSize(getResources().getDimension(R.dimen.font_6dp));
                radioButton.setText(arraylist.get(i).get("IMAGE_NAME"));
                // A malformed utilLogo throws MalformedURLException here, which ends the loop
                // before the group is attached to linear.
                URL logo = new URL(arraylist.get(i).get("IMAGE_LOGO"));
                // The logo is fetched off the main thread and set once it has arrived.
                new Thread(() -> {
                    Drawable drawable = CM.getDrawableFromUrl(logo);
                    // The drawable goes in the right-hand slot, and the view is changed on the UI
                    // thread because Android views may only be touched there.
                    activity.runOnUiThread(() -> radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null));
                }).start();
                radioButton.setTypeface(((SelcomBanking) activity.getApplicationContext()).mTypeFaceAvenir);
                walletGroup.addView(radioButton);

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("key", "" + i);
                hashMap.put("image", arraylist.get(i).get("IMAGE_NAME"));
                hashMap.put("util", arraylist.get(i).get("KEY"));
                hashMap.put("logo", arraylist.get(i).get("IMAGE_LOGO"));
                hashMapArrayList.add(hashMap);

                // The buttons are given no id of their own; RadioGroup assigns a generated id to
                // each child as it is added. That generated id arrives as checkedId, and
                // rootView.findViewById can find it once the group sits inside linear.
                walletGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // find which radio button is selected
                        RadioButton checkedRadioButton = (RadioButton) rootView.findViewById(checkedId);
                        selectedWallet = checkedRadioButton.getText().toString();
                        // Matching is by display name. If two entries share a utilName, the last
                        // one in the list sets util and image, since the loop does not stop at the
                        // first match.
                        for (HashMap<String, String> hash : hashMapArrayList) {
                            if (hash.get("image").equals(selectedWallet)) {
                                util = hash.get("util");
                                image = hash.get("logo");
                            }
                        }

                    }
                });

            }

            linear.addView(walletGroup);


        } catch (JSONException e) {
            e.printStackTrace();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }


    }

    /**
     * Scans only the direct subfolders of CV.EXTERNALSTORAGE_PATH for the one whose absolute path
     * equals CV.EXTERNALSTORAGE_WALLWT_IMAGE_PATH, ignoring case, and appends the path of every
     * entry inside it. SDcard_iamgelist must already exist, and getdataof_json creates it.
     */
    private void GetImageFromStorage() {
        File System_dir = new File(CV.EXTERNALSTORAGE_PATH);

        //Check the root directory is exists or not
        if (System_dir.isDirectory()) {
            File list[] = System_dir.listFiles();

            //check which file is a directory
            for (int i = 0; i < list.length; i++) {
                if (list[i].isDirectory()) {
                    if (list[i].getAbsolutePath().equalsIgnoreCase(CV.EXTERNALSTORAGE_WALLWT_IMAGE_PATH)) {
                        File imge_list[] = list[i].listFiles();
                        //Store all the image path to a variable list
                        for (int j = 0; j < imge_list.length; j++) {
                            SDcard_iamgelist.add(imge_list[j].getAbsolutePath());
                        }
                    }
                }
            }
        }
    }


    //DownloadFileFromURL
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Created and shown in onPreExecute and dismissed in onPostExecute, both on the UI thread.
         * doInBackground returns null on success or the exception text on failure, and
         * onPostExecute acts on that result.
         */
        private ProgressDialog pdialog;

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(FragFundsNewWalletOption.this.activity);
            pdialog.setMessage("Loading...");
            pdialog.show();
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // Only the first URL passed to execute is used.
                URL url = new URL(f_url[0]);

                // The content length comes from this connection, while the bytes are read through
                // a second connection opened by url.openStream().
                URLConnection connection = url.openConnection();
                connection.connect();

                // getting file length
                int lenghtOfFile = connection.getContentLength();

                // input stream to read file - with 8k buffer
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192)) {

                    File wallet_dir = new File(CV.EXTERNALSTORAGE_PATH);

                    // mkdirs creates any missing parent folders as well, so the file can be
                    // created below.
                    if (!wallet_dir.exists())
                        wallet_dir.mkdirs();

                    File json_file = new File(CV.EXTERNALSTORAGE_PATH + "config.json");
                    if (json_file.exists()) {
                        json_file.delete();

                    }

                    json_file.createNewFile();


                    // Output stream to write file
                    try (OutputStream output = new FileOutputStream(json_file)) {

                        byte data[] = new byte[1024];

                        long total = 0;

                        while ((count = input.read(data)) != -1) {
                            // total is a long, so total * 100 does not overflow for large files.
                            // For example, after 5120 of 20480 bytes the published value is "25";
                            // onProgressUpdate receives it but shows nothing.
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
                // No partial file may stay behind as the saved config.
                new File(CV.EXTERNALSTORAGE_PATH + "config.json").delete();
                // A non-null result marks the download as failed for onPostExecute.
                return e.toString();
            }

            return null;

        }

        /**
         * Progress is received here but ignored, so the dialog keeps its plain "Loading..."
         * message.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String error) {
            // If the fragment was detached during the download, nothing below runs: the dialog is
            // not dismissed, the flag is not changed and no list is built.
            if (!isAdded()) return;

            pdialog.dismiss();
            // Only a finished download clears the flag, so a failed one is tried again next time.
            if (error == null) {
                CM.setSp(FragFundsNewWalletOption.this.activity, CV.KEY_DOWNLOAD_FILE, false);
            }
            // Also runs after a failure; the catch has deleted config.json, so loadJSONFromSDcard
            // returns null and no list appears.
            getdataof_json();
        }

    }

    /**
     * Takes one array of image URLs and saves each into CV.EXTERNALSTORAGE_WALLWT_IMAGE_PATH under
     * the name CM.getFileNameFromUrl returns. Names already on disk are not fetched again, and an
     * error for one URL is logged before the loop moves to the next.
     */
    public class ImageDownloadingAll extends AsyncTask<String[], String, Void> {

        String iamgeurl = "";

        File file;


        @Override
        protected Void doInBackground(String[]... strings) {
            try {

                String fileName = "";

                for (int i = 0; i < strings[0].length; i++) {
                    iamgeurl = strings[0][i];

                    try {
                        URL url = new URL(iamgeurl);
                        // Rebuilding the address with the multi-argument URI constructor
                        // percent-encodes characters such as spaces before the file name is taken
                        // from it.
                        URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                        fileName = CM.getFileNameFromUrl(uri.toURL());
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                    File wallet_dir = new File(CV.EXTERNALSTORAGE_WALLWT_IMAGE_PATH);

                    if (!wallet_dir.exists()) {
                        wallet_dir.mkdirs();
                    }

                    File imge_file = new File(wallet_dir, fileName);
                    if (!imge_file.exists()) {
                        try {
                            imge_file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            final FileOutputStream fileOutput = new FileOutputStream(imge_file);
                            //Getting input from internet
                            HttpURLConnection connection = (HttpURLConnection) new URL(iamgeurl).openConnection();
                            // setDoOutput(false) keeps this a plain GET with no request body.
                            connection.setRequestMethod("GET");
                            connection.setDoOutput(false);
                            connection.connect();

                            // this will be used in reading the data from the internet
                            InputStream inputStream = connection.getInputStream();
                            // create a buffer...
                            byte[] buffer = new byte[1024];
                            int bufferLength = 0; // used to store a temporary size of the buffer
                            // now, read through the input buffer and write the contents to the file
                            while ((bufferLength = inputStream.read(buffer)) > 0) {

                                // add the data in the buffer to the file in the file output stream (the file on the sd card)
                                fileOutput.write(buffer, 0, bufferLength);
                            }

                            fileOutput.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the shared progressDialog field and makes it non-cancelable, so the user waits
            // until every image has been tried.
            progressDialog = new ProgressDialog(FragFundsNewWalletOption.this.getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs once the whole array has been processed, whether or not each image was saved.
            progressDialog.dismiss();

        }
    }


    /**
     * Replaces container_body with frag, using slide animations, and adds the change to the back
     * stack so Back returns here; a null frag does nothing.
     */
    public void CallFragment(Fragment frag) {
        if (frag != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.push_in_from_left, 0, 0, R.anim.push_out_to_left);

            transaction.replace(R.id.container_body, frag);
            transaction.addToBackStack(null);
            transaction.commit();
        }

    }
}
