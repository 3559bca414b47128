/*
 * Collects the receiver's phone number for a QR or till payment and forwards it, with the payment
 * details from the fragment arguments, to the amount screen. The number is either typed into the
 * search field or picked from the device contacts. Picking a contact first checks the
 * READ_CONTACTS permission, then runs the system picker, and the result is turned into a
 * 12-character number before it fills the field. The header shows a wallet image, taken from local
 * storage when a matching file is already saved and otherwise loaded from its URL.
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
import androidx.fragment.app.FragmentTransaction;

import com.norsavio.tz.R;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.mtplview.MtplEditText;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;
import com.norsavio.tz.view.ViewMPQRAmount;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class FragSelectReceiverForQR extends Fragment implements View.OnClickListener {
    View rootView;
    Bundle bundle;
    FragmentListner mListener;
    Activity activity;
    String SCREEN_NAME = "";
    RelativeLayout rel_continue;
    MtplEditText edt_search;
    String image,accountName = "",bankCode = "",bankName = "",utilityCode = "",currency,contactNumber = "",contactName = "",contactImage = "";
    ImageView imgAddContact,img_wallet_sub;
    boolean isSelectContact = false;
    String account,FUNDS_TRANSFER_SCREEN_OPTION = "",till_num,name,qrcode;
    MtplTextView txt_wallet_title;
    /**
     * Request code for the READ_CONTACTS permission prompt, checked in onRequestPermissionsResult;
     * it must stay distinct from the picker code below.
     */
    private static final int CONTACT_REQUEST_CODE = 1;
    private static final int OPEN_CONTACT_INTENT_REQUEST_CODE = 2;
    String imageid,imagename;
    /**
     * Set as a side effect of checkimageexist and read right after it in init, so it is valid only
     * when that call returned true.
     */
    File file;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused when the view is rebuilt, for example on
        // return from the back stack, so the arguments are read and listeners attached only on the
        // first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_select_receiver_for_qr,
                    container, false);
            activity = getActivity();
            bundle = this.getArguments();
            if (bundle != null) {
                accountName = bundle.getString(CV.KEY_SELECTED_ACCOUNT);
                account = bundle.getString(CV.KEY_Alias_ACCOUNT);
                currency = bundle.getString(CV.KEY_CURRENCY);
                name = bundle.getString(CV.KEY_PAY_NAME);
                till_num = bundle.getString(CV.KEY_PAY_TILL_NUM);
                qrcode = bundle.getString(CV.KEY_FROM_TILL_QRCODE);
                imageid = bundle.getString("WALLET_PAYMENT_IMAGE");
                imagename = bundle.getString("WALLET_PAYMENT_IMAGENAME");
            }
            init();
            ClickEvent();
            // On the keyboard's Next action the keyboard is hidden; returning false still lets the
            // platform apply its default handling for the action.
            edt_search.setOnEditorActionListener(new  TextView.OnEditorActionListener(){
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if(actionId == EditorInfo.IME_ACTION_NEXT){
                        CM.HideKeyboard(activity);
                    }
                    return false;
                }
            });
        }
        return rootView;
    }
    private void init() {
        rel_continue = rootView.findViewById(R.id.rel_continue);
        edt_search = rootView.findViewById(R.id.edt_search);
        imgAddContact = rootView.findViewById(R.id.imgAddContact);
        img_wallet_sub = rootView.findViewById(R.id.img_wallet_sub);
        txt_wallet_title = rootView.findViewById(R.id.txt_wallet_title);
        // checkimageexist must run before the file field is read, because it sets that field; when
        // no saved copy exists, Picasso loads imageid straight from the network.
        if(checkimageexist(imageid))
        {
            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            img_wallet_sub.setImageBitmap(myBitmap);
        }
        else {
           Picasso.get().load(imageid).into(img_wallet_sub);
        }
        txt_wallet_title.setText(imagename);
        // Opens the keyboard on the search field so the user can type a number at once.
        CM.ShowKeyboard(activity,edt_search);
    }
    private void ClickEvent() {
        imgAddContact.setOnClickListener(this);
        rel_continue.setOnClickListener(this);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A granted permission opens the same phone picker as onClick; on denial, or on an empty grant
     * array from a cancelled prompt, nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CONTACT_REQUEST_CODE:
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Uri uri = Uri.parse("content://contacts");
                    Intent intent = new Intent(Intent.ACTION_PICK, uri);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(intent, OPEN_CONTACT_INTENT_REQUEST_CODE);
                }
        }

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgAddContact:
                // Below API 23 permissions are granted at install time, so the picker opens with
                // no runtime check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        // The keyboard is hidden before the system permission dialog appears over
                        // the screen.
                        CM.HideKeyboard(activity);
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},CONTACT_REQUEST_CODE);
                    }else {
                        Uri uri = Uri.parse("content://contacts");
                        Intent intent = new Intent(Intent.ACTION_PICK, uri);
                        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        startActivityForResult(intent, OPEN_CONTACT_INTENT_REQUEST_CODE);
                    }
                }else {
                    Uri uri = Uri.parse("content://contacts");
                    Intent intent = new Intent(Intent.ACTION_PICK, uri);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(intent, OPEN_CONTACT_INTENT_REQUEST_CODE);
                }
                break;
            case R.id.rel_continue:
                // The check counts characters of the trimmed text, not digits: empty shows the
                // required alert, fewer than 12 shows the digit alert, and 12 or more opens the
                // amount screen. For example, "71234567" has 8 characters and is stopped.
                if (edt_search.getText().toString().trim().length() == 0) {
                    CM.showDialogue(activity, getResources().getString(R.string.alert_receiver_require));
                } else if (edt_search.getText().toString().trim().length() < 12) {
                    CM.showDialogue(activity, getResources().getString(R.string.alert_receiver_digit));
                } else {
                    Intent i = new Intent(activity, ViewMPQRAmount.class);
                    i.putExtra(CV.KEY_SELECTED_ACCOUNT, accountName);
                    i.putExtra(CV.KEY_Alias_ACCOUNT,account);
                    i.putExtra(CV.KEY_PAY_NAME,name);
                    i.putExtra(CV.KEY_PAY_CURRENCY,currency);
                    i.putExtra(CV.KEY_PAY_TILL_NUM,till_num);
                    i.putExtra(CV.KEY_FROM_TILL_QRCODE,qrcode);
                    i.putExtra(CV.KEY_ANOTHER_NUMBER,"anotherNum");
                    // The trimmed field text is forwarded as the receiver number, whether it was
                    // typed or filled in from a contact.
                    i.putExtra(CV.KEY_CONTACT_NUMBER,edt_search.getText().toString().trim());
                    CM.startActivitywitharg(i,activity);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces whatever is in container_body and adds the change to the back stack so Back
     * restores the previous fragment; the animations are enter, exit, pop-enter and pop-exit in
     * that order.
     */
    private void CallFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction fragCon = getFragmentManager().beginTransaction();
            fragCon.setCustomAnimations(R.anim.push_in_from_left, 0, 0, R.anim.push_out_to_left);
            fragCon.replace(R.id.container_body, fragment);
            fragCon.addToBackStack(null);
            fragCon.commit();
        }
    }


    /**
     * Handles only the contact picker result: the picked phone row is queried for its number,
     * display name and photo URI, and the first row is read.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (OPEN_CONTACT_INTENT_REQUEST_CODE):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    String[] projection = { ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.PHOTO_URI };
                    Cursor cursor = activity.getContentResolver().query(contactData, projection, null, null, null);
                    cursor.moveToFirst();
                    String Name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String image_uri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                    cursor.close();
                    // The selection flag and contact name are set before the number is checked, so
                    // they stay set even when the number is rejected below.
                    isSelectContact = true;
                    if (Name != null) {
                        contactName = Name;
                    }
                    if (number != null) {
                        // Normalise to a 12-digit number with the 255 country code
                        String mobile = number.replaceAll("[\\D]", "");
                        // The leading zero is dropped from the digits-only copy. For example,
                        // "0712 345 678" becomes "0712345678", then "712345678" with 9 digits,
                        // then "255712345678".
                        if (mobile.startsWith("0")) {
                            mobile = mobile.substring(1);
                        }
                        // Only exactly 9 digits get the country prefix; a number that is already
                        // 12 digits, such as one stored with its country code, passes unchanged.
                        if (mobile.length() == 9) {
                            mobile = CV.MSISDN_CODE + mobile.replace(" ", "");
                        }
                        // Any length other than 12 shows a toast and returns before the field is
                        // touched. For example, a digits-only "15550100199" has 11 digits, starts
                        // with no zero and is not 9 long, so it is rejected here.
                        if (mobile.length() < 12 || mobile.length() > 12) {
                            Toast.makeText(getActivity().getApplicationContext(), "Invalid Number", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        mobile = mobile.replace(" ", "");
                        edt_search.setText(mobile.trim());
                        contactNumber = edt_search.getText().toString().trim();
                    }
                    // The photo URI is kept only as a string in contactImage.
                    if (image_uri != null) {
                        Uri parse = Uri.parse(image_uri);
                        contactImage = String.valueOf(parse);
                    }
                    // Moves the cursor to the end of the text just filled in.
                    if (edt_search.getText().toString().trim().length() > 0) {
                        edt_search.setSelection(edt_search.getText().toString().trim().length());
                    }
                }
                break;
        }
    }

    /**
     * Builds the local file name for the wallet image from its URL and reports whether that file
     * exists in the wallet image folder. A missing folder returns false and leaves the file field
     * as it was; otherwise the field is set and the result is whether it is a regular file.
     */
    public boolean checkimageexist(String image)
    {
        String filename = "";
        URL url = null;
        try {
            url = new URL(image);
            // The multi-argument URI constructor percent-encodes characters that are illegal in a
            // URL, so a path like "/img/my logo.png" becomes "/img/my%20logo.png" before the file
            // name is taken from it.
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            url = uri.toURL();
            filename = CM.getFileNameFromUrl(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        File folder = new File(CV.EXTERNALSTORAGE_WALLWT_IMAGE_PATH);
        if (!folder.exists()) {
            return false;
        } else {
            file = new File(folder, filename);
            return file.isFile();
        }
    }

}
