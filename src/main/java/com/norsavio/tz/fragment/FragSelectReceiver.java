/*
 * Lets the user enter a receiver's phone number, typed or picked from the device contacts, and
 * passes it on with the payment details received as arguments. The view is built once:
 * onCreateView reads the arguments, init shows the wallet image from a local file when
 * checkimageexist finds one and otherwise loads it from its URL, and the click handlers are bound.
 * Picking a contact goes through a READ_CONTACTS permission check, the system picker and
 * onActivityResult, which normalises the number and stores name, number and photo in shared
 * fields. Continue checks the length and forwards a bundle to FragAccNumber on the funds-transfer
 * screen or to FragAmount otherwise.
 */
package com.norsavio.tz.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norsavio.tz.R;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.mtplview.MtplEditText;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class FragSelectReceiver extends Fragment implements View.OnClickListener {
    View rootView;
    Activity activity;
    MtplEditText edt_search;
    ImageView imgAddContact, img_wallet_sub;
    RelativeLayout rel_continue;
    Bundle args;
    /**
     * Payment context taken from the arguments once, in onCreateView, and copied into the bundle
     * built on Continue; bankCode goes only to FragAccNumber and utilityCode only to FragAmount.
     */
    String SCREEN_NAME = "", FUNDS_TRANSFER_SCREEN_OPTION = "", accountName = "", account, currency, bankCode = "", bankName = "", utilityCode = "", name, image;
    /**
     * CONTACT_REQUEST_CODE tags the permission request and OPEN_CONTACT_INTENT_REQUEST_CODE tags
     * the contact picker, so each callback can tell its own result apart.
     */
    private static final int CONTACT_REQUEST_CODE = 1, OPEN_CONTACT_INTENT_REQUEST_CODE = 2;
    FragmentListner mListener;
    /**
     * Filled by onActivityResult after a contact pick and read on Continue; isSelectContact says
     * whether they still belong to the current entry.
     */
    String contactNumber = "", contactName = "", contactImage = "";
    boolean isSelectContact = false;
    MtplTextView txt_wallet_title;
    String imageid, imagename;
    /**
     * Set as a side effect of checkimageexist and read by init right after that method returns
     * true.
     */
    File file;

    public FragSelectReceiver() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated only on the first call. When the fragment comes back from the back
        // stack, the same view, typed number and contact fields are returned unchanged, and the
        // arguments are not read again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_select_receiver, container, false);
            activity = getActivity();
            args = getArguments();
            if (args != null) {
                SCREEN_NAME = args.getString(CV.KEY_SCREEN_NAME);
                FUNDS_TRANSFER_SCREEN_OPTION = args.getString(CV.KEY_FUNDS_TRANSFER_SCREEN_OPTION);
                accountName = args.getString(CV.KEY_SELECTED_ACCOUNT);
                account = args.getString(CV.KEY_Alias_ACCOUNT);
                currency = args.getString(CV.KEY_CURRENCY);
                bankCode = args.getString(CV.KEY_BANK_CODE);
                bankName = args.getString(CV.KEY_BANK_NAME);
                utilityCode = args.getString(CV.KEY_UTIL_CODE);
                // imageid is treated as a URL: its file name is looked up in local storage and, if
                // absent, the image is loaded from it by Picasso; imagename is shown as the title.
                imageid = args.getString("WALLET_PAYMENT_IMAGE");
                imagename = args.getString("WALLET_PAYMENT_IMAGENAME");
            }
            init();
            ClickEvent();

            edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Hides the keyboard on the Next action; returning false leaves the action's
                    // default handling in place.
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        CM.HideKeyboard(activity);
                    }
                    return false;
                }
            });
        } else {
            if (SCREEN_NAME != null && SCREEN_NAME.equalsIgnoreCase(CV.FUNDS_TRANS_SCREEN_NAME)) {
                if (FUNDS_TRANSFER_SCREEN_OPTION != null && !FUNDS_TRANSFER_SCREEN_OPTION.equalsIgnoreCase("null")) {
                    if (FUNDS_TRANSFER_SCREEN_OPTION.equalsIgnoreCase(CV.FUNDS_TRANSFER_INTERBANKING)) {
                        String bankName = this.bankName;
                    } else {
                        String accountName = this.accountName;
                    }
                }
            }
        }
        return rootView;
    }

    private void init() {
        rel_continue = rootView.findViewById(R.id.rel_continue);
        edt_search = rootView.findViewById(R.id.edt_search);
        imgAddContact = rootView.findViewById(R.id.imgAddContact);
        img_wallet_sub = rootView.findViewById(R.id.img_wallet_sub);
        txt_wallet_title = rootView.findViewById(R.id.txt_wallet_title);
        // checkimageexist must run before file is read, since it is what assigns file; when it
        // returns false, Picasso fetches the image from imageid instead.
        if (checkimageexist(imageid)) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            img_wallet_sub.setImageBitmap(bitmap);
        } else {
            Picasso.get().load(imageid).into(img_wallet_sub);
        }
        txt_wallet_title.setText(imagename);
        // The keyboard is opened on the number field when the screen is first built.
        CM.ShowKeyboard(activity, edt_search);
    }

    private void ClickEvent() {
        imgAddContact.setOnClickListener(this);
        rel_continue.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case CONTACT_REQUEST_CODE: {
                // The picker opens only when the first result is granted; a denial or an empty
                // result, as for a cancelled request, leaves the screen as it was.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Uri contacts = Uri.parse("content://contacts");
                    Intent pickContact = new Intent(Intent.ACTION_PICK, contacts);
                    pickContact.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(pickContact, OPEN_CONTACT_INTENT_REQUEST_CODE);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.imgAddContact:

                // Runtime permission checks apply from API 23 (VERSION_CODES.M); on older versions
                // the permission is granted at install, so the picker opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Retrieve from user
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        // The keyboard is hidden before the system permission dialog appears; the
                        // picker then opens from onRequestPermissionsResult.
                        CM.HideKeyboard(activity);
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, CONTACT_REQUEST_CODE
                        );
                    } else {
                        Uri contacts = Uri.parse("content://contacts");
                        Intent pickContact = new Intent(Intent.ACTION_PICK, contacts);
                        pickContact.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        startActivityForResult(pickContact, OPEN_CONTACT_INTENT_REQUEST_CODE);
                    }
                } else {
                    Uri contacts = Uri.parse("content://contacts");
                    Intent pickContact = new Intent(Intent.ACTION_PICK, contacts);
                    pickContact.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(pickContact, OPEN_CONTACT_INTENT_REQUEST_CODE);
                }

                break;

            case R.id.rel_continue:
                // Input is checked after trimming: empty shows the required alert, under 12
                // characters shows the digits alert, and 12 or more passes. Example: 0712345678
                // (10 characters) is refused, while 255712345678 (12) passes. Only length is
                // checked here, not that the characters are digits.
                if (edt_search.getText().toString().trim().length() == 0) {
                    CM.showDialogue(activity, getResources().getString(R.string.alert_receiver_require));
                } else if (edt_search.getText().toString().trim().length() < 12) {
                    CM.showDialogue(activity, getResources().getString(R.string.alert_receiver_digit));
                } else {

                    // The funds-transfer screen continues to the account-number step with the bank
                    // code; every other screen goes to the amount step with the utility code.
                    if (SCREEN_NAME.equalsIgnoreCase(CV.FUNDS_TRANS_SCREEN_NAME)) {
                        Bundle bundle = new Bundle();
                        bundle.putString(CV.KEY_SCREEN_NAME, SCREEN_NAME);
                        bundle.putString(CV.KEY_FUNDS_TRANSFER_SCREEN_OPTION, FUNDS_TRANSFER_SCREEN_OPTION);
                        bundle.putString(CV.KEY_SELECTED_ACCOUNT, accountName);
                        bundle.putString(CV.KEY_Alias_ACCOUNT, account);
                        bundle.putString(CV.KEY_CURRENCY, currency);
                        bundle.putString(CV.KEY_BANK_CODE, bankCode);

                        String toNumber = edt_search.getText().toString().trim();
                        try {
                            // A 12-character number such as 255712345678 is above the int maximum
                            // 2147483647, so parseInt throws and the catch branch runs for most
                            // accepted input. It succeeds only for strings like 000000000001 whose
                            // value fits, and these then go without contact data.
                            Integer.parseInt(toNumber);
                            bundle.putString(CV.KEY_CONTACT_NUMBER, edt_search.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            // After a contact pick, the picked name and image go with the picked
                            // number while the field still shows it; an edited field goes alone.
                            // The flag is then cleared, so later typed numbers go without the old
                            // contact data.
                            if (isSelectContact && contactNumber.equals(toNumber)) {
                                bundle.putString(CV.KEY_CONTACT_NUMBER, contactNumber);
                                bundle.putString(CV.KEY_CONTACT_NAME, contactName);
                                bundle.putString(CV.KEY_CONTACT_IMAGE, contactImage);
                            } else {
                                bundle.putString(CV.KEY_CONTACT_NUMBER, edt_search.getText().toString().trim());
                            }
                            isSelectContact = false;
                        }

                        // Each Continue creates a new fragment with a fresh bundle and pushes it
                        // on the back stack.
                        Fragment fragment = new FragAccNumber();
                        fragment.setArguments(bundle);
                        CallFragment(fragment);
                    } else {
                        if (edt_search.getText().toString().trim().length() > 0) {
                            // The cursor is moved to the end of the text before leaving, so it is
                            // there when the user comes back.
                            edt_search.setSelection(edt_search.getText().toString().trim().length());
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString(CV.KEY_SCREEN_NAME, SCREEN_NAME);
                        bundle.putString(CV.KEY_SELECTED_ACCOUNT, accountName);
                        bundle.putString(CV.KEY_Alias_ACCOUNT, account);
                        bundle.putString(CV.KEY_CURRENCY, currency);
                        bundle.putString(CV.KEY_UTIL_CODE, utilityCode);

                        String toNumber = edt_search.getText().toString().trim();
                        try {
                            Integer.parseInt(toNumber);
                            bundle.putString(CV.KEY_CONTACT_NUMBER, edt_search.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            // Same rule as the funds-transfer branch above, applied to the bundle
                            // for FragAmount.
                            if (isSelectContact && contactNumber.equals(toNumber)) {
                                bundle.putString(CV.KEY_CONTACT_NUMBER, contactNumber);
                                bundle.putString(CV.KEY_CONTACT_NAME, contactName);
                                bundle.putString(CV.KEY_CONTACT_IMAGE, contactImage);
                            } else {
                                bundle.putString(CV.KEY_CONTACT_NUMBER, edt_search.getText().toString().trim());
                            }
                            isSelectContact = false;
                        }

                        Fragment fragment = new FragAmount();
                        fragment.setArguments(bundle);
                        CallFragment(fragment);
                    }
                }
                break;

        }
    }


    /**
     * Swaps the next step into container_body and records it on the back stack so Back returns
     * here; a null fragment is ignored.
     */
    private void CallFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(R.anim.push_in_from_left, 0, 0, R.anim.push_out_to_left);
            ft.replace(R.id.container_body, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Only the contact picker's result is handled, and only when it is RESULT_OK; a cancelled
        // pick leaves the field and the contact fields unchanged.
        switch (reqCode) {
            case (OPEN_CONTACT_INTENT_REQUEST_CODE):
                if ((resultCode == Activity.RESULT_OK)) {
                    Uri contactData = data.getData();

                    String[] projection;
                    // Reads the picked row's phone number, display name and photo URI; only the
                    // first row of the cursor is used.
                    projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.PHOTO_URI};
                    Cursor cur = activity.getContentResolver().query(contactData, projection, null, null, null);
                    cur.moveToFirst();
                    String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String number = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String image = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                    cur.close();
                    // The flag and the name are set before the number is validated. An invalid
                    // number clears the flag again, so its name is never sent.
                    isSelectContact = true;
                    if (name != null) {
                        contactName = name;
                    }
                    if (number != null) {
                        // The number is reduced to its digits, a leading zero is dropped, and a
                        // 9-digit local number gets CV.MSISDN_CODE in front. Example: +255 712 345
                        // 678 becomes 255712345678 (12 digits), while 0712 345 678 becomes
                        // 712345678 and then the code plus those nine digits.
                        String digits = number.replaceAll("[\\D]", "");
                        // Drop the leading zero only when the number's digits start with one
                        if (digits.startsWith("0")) {
                            digits = digits.substring(1);
                        }
                        if(digits.length()==9){
                            digits = CV.MSISDN_CODE+digits.replace(" ","");
                        }
                        // Only exactly 12 digits are accepted. Anything else shows a toast and
                        // returns before the field, contactNumber or contactImage are changed, so
                        // a 9-digit number passes only when CV.MSISDN_CODE adds three digits.
                        if(digits.length()<12 || digits.length()>12){
                            Toast.makeText(getActivity().getApplicationContext(),"Invalid Number",Toast.LENGTH_SHORT).show();
                            isSelectContact = false;
                            return;
                        }
                        digits = digits.replace(" ","");
                        edt_search.setText(digits.trim());
                        // contactNumber is read back from the field so it equals exactly the
                        // trimmed text that Continue compares it against.
                        contactNumber = edt_search.getText().toString().trim();
                    }
                    if (image != null) {
                        // The photo URI is kept as text so it can go into the bundle; a contact
                        // without a photo leaves the previous contactImage in place.
                        Uri uri = Uri.parse(image);
                        contactImage = String.valueOf(uri);
                    }
                    if (edt_search.getText().toString().trim().length() > 0) {
                        edt_search.setSelection(edt_search.getText().toString().trim().length());
                    }
                }
        }
    }

    /**
     * Works out the file name of the image URL and reports whether that file exists in the wallet
     * image folder. The URL is rebuilt through the multi-argument URI constructor, which quotes
     * characters not legal in a URI, such as spaces, before CM.getFileNameFromUrl extracts the
     * name; if either step fails, the stack trace is printed and the name stays empty.
     */
    public boolean checkimageexist(String imageid) {
        String imgname = "";
        try {
            URL url = new URL(imageid);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            imgname = CM.getFileNameFromUrl(uri.toURL());
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        } catch (URISyntaxException ex) {
            ex.printStackTrace();
        }

        // A missing folder means nothing is cached and file is left as it was; otherwise file is
        // set to the candidate path, and true is returned only when it is an existing regular
        // file.
        File folder = new File(CV.EXTERNALSTORAGE_WALLWT_IMAGE_PATH);
        if (!folder.exists()) {
            return false;
        } else {
            file = new File(folder, imgname);
            if(file.isFile()) {
                return true;
            } else {
                return false;
            }
        }
    }
}
