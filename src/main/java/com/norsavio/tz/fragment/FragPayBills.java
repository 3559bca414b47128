/*
 * Shows a two-column grid of bill-payment providers built from a JSON catalogue kept under
 * CV.EXTERNALSTORAGE_PATH, and opens FragBankWallet with the chosen provider's details. Creating
 * the view runs init, which calls storagePermission; depending on API level, the granted
 * permission and the CV.KEY_DOWNLOAD_FILE preference, it either downloads the catalogue with
 * DownloadFileFromURL or reads the saved copy. getDataOfJSON parses the entries into maps and
 * passes every logo URL to ImageDownloadingAll, which caches the logos and, when done, lists the
 * cached files and builds the adapter. The grid is therefore filled only after both background
 * tasks have run, in that order, and the fragment itself receives item clicks.
 */
package com.norsavio.tz.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.tz.R;
import com.norsavio.tz.adapter.AdptPayBills;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.interfaces.OnPayBillClickListener;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;
import com.norsavio.tz.util.URLS;
import com.norsavio.tz.volly.MtplProgressDialog;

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

public class FragPayBills extends Fragment implements OnPayBillClickListener {
    View rootView;
    Activity activity;
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the storage request made in
     * storagePermission.
     */
    private static final int PERMISSION_REQUEST_CODE = 1000;
    private MtplProgressDialog mtplProgressDialog;
    /**
     * Name of the catalogue under CV.EXTERNALSTORAGE_PATH: written by the download task, read by
     * loadJSONFromSDCard, and checked for existence before any parse.
     */
    private String fileName = "config_Banking.json";
    /**
     * One map per provider, keyed by CV constants; getDataOfJSON replaces the whole list on each
     * parse.
     */
    ArrayList<HashMap<String, String>> payBillsMainArraylist;
    /**
     * Absolute paths of cached logo files, created empty in getDataOfJSON and filled by
     * GetImageFromStorage once the logo task ends, then passed to the adapter with the provider
     * maps.
     */
    public ArrayList<String> imageListFromSDcard;
    FragmentListner mListener;
    private static String file_url = URLS.URL + "configs";
    ActionBar actionbar;
    RecyclerView recycler_paybills;
    AdptPayBills paybilladapter;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_pay_bills, container, false);
        activity = getActivity();
        init();
        return rootView;
    }

    /**
     * Nothing is shown until loading finishes, so the list starts empty and the adapter is set
     * later by the logo task.
     */
    private void init() {
        recycler_paybills = (RecyclerView) rootView.findViewById(R.id.recycler_paybills);
        GridLayoutManager layoutmanager = new GridLayoutManager(activity, 2);
        recycler_paybills.setLayoutManager(layoutmanager);
        payBillsMainArraylist = new ArrayList<>();
        storagePermission();
    }

    /**
     * Chooses between downloading and reading the saved catalogue: a download runs when the
     * CV.KEY_DOWNLOAD_FILE preference is true or when the file is missing, and the saved file is
     * parsed only when the flag is false and the file exists. The same choice is repeated for the
     * other API levels and after a granted permission.
     */
    public void storagePermission() {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // The app's own storage folder needs no permission, and Android 13 and later never grant
        // this one, so only the versions between ask for it.
        if (currentapiVersion >= android.os.Build.VERSION_CODES.M && currentapiVersion < android.os.Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Loading stops here until the answer reaches onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            } else {
                if (((Boolean) CM.getSp(activity, CV.KEY_DOWNLOAD_FILE, true))) {
                    new DownloadFileFromURL().execute(file_url);
                } else {
                    File fileBank = new File(CV.EXTERNALSTORAGE_PATH + fileName);
                    if (fileBank.exists()) {
                        getDataOfJSON();
                    } else {
                        new DownloadFileFromURL().execute(file_url);
                    }
                }
            }
        } else {
            if (((Boolean) CM.getSp(activity, CV.KEY_DOWNLOAD_FILE, true))) {
                new DownloadFileFromURL().execute(file_url);
            } else {
                File fileBank = new File(CV.EXTERNALSTORAGE_PATH + fileName);
                if (fileBank.exists()) {
                    getDataOfJSON();
                } else {
                    new DownloadFileFromURL().execute(file_url);
                }
            }
        }
    }



    /**
     * Loading resumes only when the first result is a grant; a denial or an empty result array, as
     * from a cancelled request, leaves the grid empty.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (((Boolean) CM.getSp(activity, CV.KEY_DOWNLOAD_FILE, true))) {
                        new DownloadFileFromURL().execute(file_url);
                    } else {
                        File fileBank = new File(CV.EXTERNALSTORAGE_PATH + fileName);
                        if (fileBank.exists()) {
                            getDataOfJSON();
                        } else {
                            new DownloadFileFromURL().execute(file_url);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each entry must carry the fourteen fields read before the inner try; a missing one throws to
     * the outer catch, which ends the whole parse, so no logo task starts and the grid is never
     * filled.
     */
    public void getDataOfJSON() {
        try {
            payBillsMainArraylist = new ArrayList<>();
            imageListFromSDcard = new ArrayList<>();
            HashMap<String, String> map = new HashMap<>();
            String jsonStr = loadJSONFromSDCard();
            Log.d("JsonA", jsonStr);
            JSONArray jsonarray;
            // Text that is not a JSON array also lands in the outer catch.
            jsonarray = new JSONArray(jsonStr);
            if (jsonarray.length() > 0) {
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    String utilType = jsonobject.getString("utilType");
                    String category = jsonobject.getString("category");
                    String displayLabelEn = jsonobject.getString("displayLabelEn");
                    String displayLabelSw = jsonobject.getString("displayLabelSw");
                    String maxAmount = jsonobject.getString("maxAmount");
                    String minAmount = jsonobject.getString("minAmount");
                    String mobileRequired = jsonobject.getString("mobileRequired");
                    String nameLookup = jsonobject.getString("nameLookup");
                    String refLabel = jsonobject.getString("refLabel");
                    String refType = jsonobject.getString("refType");
                    String syncImage = jsonobject.getString("syncImage");
                    String utilCode = jsonobject.getString("utilCode");
                    String utilLogo = jsonobject.getString("utilLogo");
                    String utilName = jsonobject.getString("utilName");
                    try {
                        String amountExists = jsonobject.getString("amountExists");
                        String refLength = jsonobject.getString("refLength");
                        // A fresh map per entry keeps list elements from sharing one map.
                        map = new HashMap<>();
                        map.put(CV.KEY_CATEGORY, category);
                        map.put(CV.KEY_LABEL_EN, displayLabelEn);
                        map.put(CV.KEY_LABEL_SW, displayLabelSw);
                        map.put(CV.KEY_MAX_AMOUNT, maxAmount);
                        map.put(CV.KEY_MIN_AMOUNT, minAmount);
                        map.put(CV.KEY_MOBILE_REQUIRED, mobileRequired);
                        map.put(CV.KEY_LOOKUP, nameLookup);
                        map.put(CV.KEY_REF_LABEL, refLabel);
                        map.put(CV.KEY_REF_TYPE, refType);
                        map.put(CV.KEY_SYNC_IMAGE, syncImage);
                        map.put(CV.KEY_UTIL_CODE, utilCode);
                        map.put(CV.KEY_UTIL_LOGO, utilLogo);
                        map.put(CV.KEY_UTIL_NAME, utilName);
                        map.put(CV.KEY_UTIL_TYPE, utilType);
                        map.put(CV.KEY_AMOUNT_EXISTS, amountExists);
                        map.put(CV.KEY_REF_LENGTH, refLength);
                    } catch (JSONException e) {
                        // An entry lacking either of these is skipped, and the others still load
                        e.printStackTrace();
                        continue;
                    }

                    payBillsMainArraylist.add(map);
                }
            }
            // Logo URLs follow the order of the kept entries; with three entries and one skipped,
            // the array holds two.
            String[] linksArray = new String[payBillsMainArraylist.size()];
            for (int n = 0; n < payBillsMainArraylist.size(); n++) {
                linksArray[n] = payBillsMainArraylist.get(n).get(CV.KEY_UTIL_LOGO);
            }
            // Wrapping the array in a String[][] makes the task's varargs arrive as imageurl with
            // the logo list at imageurl[0].
            new ImageDownloadingAll().execute(new String[][]{linksArray});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the buffer from available(), which for a file stream reports the bytes left to read,
     * reads once and decodes as UTF-8; any I/O error gives null.
     */
    public String loadJSONFromSDCard() {
        String json = null;
        try {
            File file = new File(CV.EXTERNALSTORAGE_PATH + fileName);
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

        Log.e("Json-", "" + json);
        return json;
    }

    /**
     * Replaces the saved catalogue with a fresh copy; doInBackground answers null on success or
     * the exception text on failure, and onPostExecute decides from that whether to clear the
     * download flag.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        private MtplProgressDialog pdialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new MtplProgressDialog(getActivity(), "", false);
            pdialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            File file = null;
            try {
                URL url = new URL(f_url[0]);
                // This connection is used only for the content length behind the percentage; the
                // bytes come from url.openStream, a second request.
                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                File dir = new File(CV.EXTERNALSTORAGE_PATH);

                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The old copy is deleted before writing, so a failure after this point leaves no
                // catalogue and onPostExecute parses nothing; a failure before it, such as a
                // connect error, leaves file null and the old copy intact, which is then parsed.
                file = new File(CV.EXTERNALSTORAGE_PATH + fileName);
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                OutputStream output = new FileOutputStream(file);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percent is bytes so far times 100 over the length; 2048 of 8192 bytes gives
                    // 25.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // A failed download leaves no partial file, and answers its error instead of null
                if (file != null) {
                    file.delete();
                }
                return e.toString();
            }
            return null;
        }

        /**
         * Progress values are received and discarded, so the dialog shows no percentage.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String error) {
            if (pdialog != null) {
                pdialog.dismiss();
            }
            // Only a finished download clears the flag, so after a failure the next visit
            // downloads again; a catalogue is parsed only when one is saved.
            if (error == null) {
                CM.setSp(activity, CV.KEY_DOWNLOAD_FILE, false);
            }
            if (new File(CV.EXTERNALSTORAGE_PATH + fileName).exists()) {
                getDataOfJSON();
            }
        }

    }

    /**
     * Looks one level below CV.EXTERNALSTORAGE_PATH for a folder whose absolute path equals
     * CV.EXTERNALSTORAGE_IMAGE_PATH, ignoring case, and appends each file in it; since
     * getDataOfJSON recreates the list, repeated parses do not duplicate paths.
     */
    private void GetImageFromStorage() {
        File f = new File(CV.EXTERNALSTORAGE_PATH);
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isDirectory()) {
                    if (file.getAbsolutePath().equalsIgnoreCase(CV.EXTERNALSTORAGE_IMAGE_PATH)) {
                        File[] internalFiles = file.listFiles();
                        for (int j = 0; j < internalFiles.length; j++) {
                            imageListFromSDcard.add(internalFiles[j].getAbsolutePath());
                        }
                    }
                }
            }
        }
    }

    /**
     * Canonical paths resolve ".." and links, and the added separator stops a sibling such as
     * /a/imgs2 matching /a/imgs; a name like ../x.png in /a/imgs resolves to /a/x.png and fails.
     */
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        String base = directory.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Called only from the logo task's onPostExecute, after both lists are ready.
     */
    private void SetAdapter() {
        paybilladapter = new AdptPayBills(getActivity(), payBillsMainArraylist, imageListFromSDcard, this);
        recycler_paybills.setAdapter(paybilladapter);
    }


    /**
     * Copies the tapped provider's fields into a Bundle and replaces container_body with
     * FragBankWallet on the back stack; Back recreates this view, so onCreateView runs loading
     * again, reading the saved catalogue and reusing cached logos.
     */
    @Override
    public void OnItemClick(View view, String logoUrl, String utilName, String labelEn, String labelSw,
                            String refLength, String minAmount, String maxAmount, String utilCode
            , String storagePath, String refLabel, String lookup, String refType,
                            String amountExists, String mobileRequired, String utilType) {
        Bundle bundle = new Bundle();
        bundle.putString(CV.KEY_SCREEN_NAME, CV.PAYBILLS_SCREEN_NAME);
        bundle.putString(CV.KEY_UTIL_NAME, utilName);
        bundle.putString(CV.KEY_UTIL_CODE, utilCode);
        bundle.putString(CV.KEY_UTIL_LOGO, logoUrl);
        bundle.putString(CV.KEY_LABEL_EN, labelEn);
        bundle.putString(CV.KEY_LABEL_SW, labelSw);
        bundle.putString(CV.KEY_REF_LENGTH, refLength);
        bundle.putString(CV.KEY_MIN_AMOUNT, minAmount);
        bundle.putString(CV.KEY_MAX_AMOUNT, maxAmount);
        bundle.putString(CV.KEY_PAYBILL_STORGAE_PATH, storagePath);
        bundle.putString(CV.KEY_REF_LABEL, refLabel);
        bundle.putString(CV.KEY_LOOKUP, lookup);
        bundle.putString(CV.KEY_REF_TYPE, refType);
        bundle.putString(CV.KEY_AMOUNT_EXISTS, amountExists);
        bundle.putString(CV.KEY_MOBILE_REQUIRED, mobileRequired);
        bundle.putString(CV.KEY_UTIL_TYPE, utilType);
        FragBankWallet fragmentPayBill = new FragBankWallet();
        fragmentPayBill.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.container_body, fragmentPayBill).addToBackStack("FragPayBills");
        transaction.commit();
    }


    /**
     * Downloads each logo not yet in CV.EXTERNALSTORAGE_IMAGE_PATH, one after another on one
     * background thread, showing the fragment's mtplProgressDialog meanwhile, then lists the cache
     * and builds the adapter.
     */
    public class ImageDownloadingAll extends AsyncTask<String[], String, Void> {
        File file;
        String iamgeurl = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mtplProgressDialog = new MtplProgressDialog(getActivity(), "", false);
            mtplProgressDialog.show();
        }

        @Override
        protected Void doInBackground(String[]... imageurl) {
            try {
                URL url_new;
                String fileName = "";
                for (int i = 0; i < imageurl[0].length; i++) {
                    iamgeurl = imageurl[0][i];
                    try {
                        url_new = new URL(iamgeurl);
                        // The multi-argument URI constructor percent-encodes characters such as
                        // spaces, giving CM.getFileNameFromUrl a well-formed URL to take the file
                        // name from.
                        fileName = CM.getFileNameFromUrl(new URI(url_new.getProtocol(), url_new.getUserInfo(), url_new.getHost(), url_new.getPort(), url_new.getPath(), url_new.getQuery(), url_new.getRef()).toURL());
                    } catch (MalformedURLException e1) {
                        e1.printStackTrace();
                    } catch (URISyntaxException e1) {
                        e1.printStackTrace();
                    }

                    File directory;
                    directory = new File(CV.EXTERNALSTORAGE_IMAGE_PATH);
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    file = new File(directory, fileName);
                    // A name that resolves outside the image folder is skipped, so no file is
                    // written there.
                    if (!isInsideDirectory(directory, file)) {
                        continue;
                    }
                    // Only download logos that are not cached yet
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            URL url = new URL(iamgeurl);
                            HttpURLConnection c = (HttpURLConnection) url.openConnection();
                            c.setRequestMethod("GET");
                            c.setDoOutput(false);
                            c.connect();
                            InputStream is = c.getInputStream();
                            byte[] buffer = new byte[1024];
                            int len1 = 0;
                            // Reading stops when read returns 0 or -1.
                            while ((len1 = is.read(buffer)) > 0) {
                                fos.write(buffer, 0, len1);
                            }
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An empty or partial logo would count as cached, so it is fetched again next time
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                // Reached when isInsideDirectory throws; the remaining logos are not attempted,
                // but onPostExecute still lists what is cached and sets the adapter.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (mtplProgressDialog != null) {
                mtplProgressDialog.dismiss();
            }
            // The cached paths must be collected before SetAdapter hands the list to the adapter.
            GetImageFromStorage();
            SetAdapter();
        }
    }

    /**
     * Adds nothing; all loading starts from onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
