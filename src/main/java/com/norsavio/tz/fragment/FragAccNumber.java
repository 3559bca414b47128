/*
 * Collects an account or reference number and forwards it, with the values this page received, to
 * the next step of one of two flows chosen by SCREEN_NAME. onCreateView copies every argument into
 * fields and then calls init, which sets the header, the input type and the length cap from those
 * fields. onClick validates the entry on continue: the paybill flow goes to FragAmount with the
 * biller settings, and the funds-transfer flow also needs a beneficiary name and goes to
 * FragCurrency with the bank and contact values. The contact button opens the system picker, and
 * the picked phone number lands in the number field through onActivityResult.
 */
package com.norsavio.tz.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norsavio.tz.R;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.mtplview.MtplEditText;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;

public class FragAccNumber extends Fragment implements View.OnClickListener {
    FragmentListner mListener;
    ActionBar actionbar;
    Bundle b;
    View rootView;
    Activity activity;
    String SCREEN_NAME = "", FUNDS_TRANSFER_SCREEN_OPTION = "";
    String accountName = "", currency, account;
    String contactNumber = "", contactName = "", contactImage = "";
    String bankCode = "", bankName = "";
    String utilName = "";
    String utilCode = "";
    String utilLogo = "";
    String labelEn = "";
    String labelSw = "";
    String refLength = "";
    String minAmount = "";
    String maxAmount = "";
    String storagePath = "";
    String refLabel = "";
    String nameLookup = "";
    String refType = "";
    String amountExists = "";
    String mobileRequired = "";
    String utilType = "";
    MtplTextView txt_head, txt_head_acc_name;
    RelativeLayout rel_continue, rel_contact;
    MtplEditText txt_acc_num, txt_acc_name;
    /**
     * Bounds on the reference length, set only on the paybill path of init from refLength. On
     * every other screen both stay 0.
     */
    int min_length = 0, max_length = 0;
    /**
     * Request code that onActivityResult matches to recognise the contact-picker result.
     */
    private static final int PICK_CONTACT = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_acc_number, container, false);
        // activity must be set before init, which uses it to show the keyboard and to read the
        // saved language.
        activity = getActivity();
        // onClick forwards each value read here unchanged. If the bundle exists but lacks a key,
        // that field becomes null. init calls equals on SCREEN_NAME, and on the paybill path also
        // on refType and refLength, so those keys must be present.
        b = getArguments();
        if (b != null) {
            SCREEN_NAME = b.getString(CV.KEY_SCREEN_NAME);
            FUNDS_TRANSFER_SCREEN_OPTION = b.getString(CV.KEY_FUNDS_TRANSFER_SCREEN_OPTION);
            accountName = b.getString(CV.KEY_SELECTED_ACCOUNT);
            account = b.getString(CV.KEY_Alias_ACCOUNT);
            currency = b.getString(CV.KEY_CURRENCY);
            contactNumber = b.getString(CV.KEY_CONTACT_NUMBER);
            contactName = b.getString(CV.KEY_CONTACT_NAME);
            contactImage = b.getString(CV.KEY_CONTACT_IMAGE);
            bankCode = b.getString(CV.KEY_BANK_CODE);
            bankName = b.getString(CV.KEY_BANK_NAME);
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
        }
        // init must run after the arguments are read, because it branches on SCREEN_NAME and uses
        // refType and refLength. ClickEvent must follow init, since it needs the views init looks
        // up.
        init();
        ClickEvent();
        return rootView;
    }


    private void init() {
        txt_acc_num = (MtplEditText) rootView.findViewById(R.id.txt_acc_num);
        txt_head = (MtplTextView) rootView.findViewById(R.id.txt_head);
        rel_continue = (RelativeLayout) rootView.findViewById(R.id.rel_continue);
        rel_contact = (RelativeLayout) rootView.findViewById(R.id.rel_contact);
        txt_acc_name = (MtplEditText) rootView.findViewById(R.id.txt_acc_name);
        txt_head_acc_name = (MtplTextView) rootView.findViewById(R.id.txt_head_acc_name);
        // The keyboard opens on the number field as soon as the page is built.
        CM.ShowKeyboard(activity, txt_acc_num);

        if (SCREEN_NAME.equals(CV.PAYBILLS_SCREEN_NAME)) {
            // This language check is exact and case-sensitive. Only "ENG" shows labelEn; any other
            // value shows labelSw.
            if (CM.getSp(activity, CV.KEY_LANGUAGE, "ENG").equals("ENG")) {
                txt_head.setText(labelEn);
            } else {
                txt_head.setText(labelSw);

            }

            // A refType of "AlphaNumeric", ignoring case, gives a text keyboard. Any other value
            // limits entry to digits.
            if (refType.equalsIgnoreCase("AlphaNumeric")) {
                txt_acc_num.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                txt_acc_num.setInputType(InputType.TYPE_CLASS_NUMBER);
            }

            // A single fixed length such as "[10]" sets both bounds
            String rlength=refLength.replaceAll("\\[","").replaceAll("\\]","");
            // A range with a comma, such as "[6,12]" becoming "6,12", sets the minimum and the
            // maximum. Non-numeric text here makes parseInt throw NumberFormatException.
            if(!rlength.contains(",")){
                max_length = Integer.parseInt(rlength);
                min_length = Integer.parseInt(rlength);
            } else {
                // For example, "[6,12]" gives min_length 6 and max_length 12. "6," splits into a
                // single element, so reading index 1 throws ArrayIndexOutOfBoundsException.
                min_length = Integer.parseInt(rlength.split(",")[0].trim());
                max_length = Integer.parseInt(rlength.split(",")[1].trim());
            }
            // The field takes no more than the maximum; onClick checks the minimum.
            txt_acc_num.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max_length)});
        } else {
            // Screens other than paybills reveal the beneficiary-name field and use the fixed
            // account-number header. They set no input type and no length cap.
            txt_acc_name.setVisibility(View.VISIBLE);
            txt_head_acc_name.setVisibility(View.VISIBLE);
            txt_head.setText(getResources().getString(R.string.head_acc_number));
        }
    }

    /**
     * Both the continue row and the contact row are routed to onClick, which tells them apart by
     * view id.
     */
    private void ClickEvent() {
        rel_continue.setOnClickListener(this);
        rel_contact.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_continue:
                if (SCREEN_NAME.equalsIgnoreCase(CV.PAYBILLS_SCREEN_NAME)) {

                    // Empty or whitespace-only input is rejected with the biller's own label, in
                    // the saved language, as the prompt.
                    if (txt_acc_num.getText().toString().trim().length() == 0) {
                        if (CM.getSp(activity, CV.KEY_LANGUAGE, "ENG").equals("ENG")) {
                            CM.showDialogue(activity, labelEn);
                        } else {
                            CM.showDialogue(activity, labelSw);
                        }
                    } else {

                        if (txt_acc_num.getText().toString().length() > 0) {
                            
                            // The minimum is checked against the trimmed text, which is what gets
                            // forwarded.
                            if (txt_acc_num.getText().toString().trim().length() < min_length) {
                                // Worked example with refLength "[6,12]": the entry " 12345 "
                                // trims to 5 characters, and 5 < 6, so the alert is formatted with
                                // 6 and refLabel. The filter set in init already stops input
                                // beyond 12 characters.
                                String msg= getResources().getString(R.string.alert_paybill_min_length, min_length, refLabel);
                                CM.showDialogue(activity,msg);
                            } else{
                                 
                                // FragAmount receives the trimmed number under KEY_ACCOUNT_NUMBER,
                                // along with every biller setting as received, including refLength
                                // as its raw bracketed string. The contact name, contact image,
                                // bank fields and the funds-transfer option are not passed on this
                                // path.
                                Bundle b = new Bundle();
                                b.putString(CV.KEY_SCREEN_NAME, SCREEN_NAME);
                                b.putString(CV.KEY_SELECTED_ACCOUNT, accountName);
                                b.putString(CV.KEY_Alias_ACCOUNT, account);
                                b.putString(CV.KEY_CURRENCY, currency);
                                b.putString(CV.KEY_CONTACT_NUMBER, contactNumber);
                                b.putString(CV.KEY_ACCOUNT_NUMBER, txt_acc_num.getText().toString().trim());
                                b.putString(CV.KEY_UTIL_NAME, utilName);
                                b.putString(CV.KEY_UTIL_CODE, utilCode);
                                b.putString(CV.KEY_UTIL_LOGO, utilLogo);
                                b.putString(CV.KEY_LABEL_EN, labelEn);
                                b.putString(CV.KEY_LABEL_SW, labelSw);
                                b.putString(CV.KEY_REF_LENGTH, refLength);
                                b.putString(CV.KEY_MIN_AMOUNT, minAmount);
                                b.putString(CV.KEY_MAX_AMOUNT, maxAmount);
                                b.putString(CV.KEY_PAYBILL_STORGAE_PATH, storagePath);
                                b.putString(CV.KEY_REF_LABEL, refLabel);
                                b.putString(CV.KEY_LOOKUP, nameLookup);
                                b.putString(CV.KEY_REF_TYPE, refType);
                                b.putString(CV.KEY_AMOUNT_EXISTS, amountExists);
                                b.putString(CV.KEY_MOBILE_REQUIRED, mobileRequired);
                                b.putString(CV.KEY_UTIL_TYPE, utilType);
                                // The beneficiary comes from whatever text txt_acc_name holds,
                                // trimmed. init does not reveal that field on the paybill path.
                                b.putString(CV.KEY_BENEFICIARY, txt_acc_name.getText().toString().trim());
                                Fragment fragment = new FragAmount();
                                fragment.setArguments(b);
                                CallFragment(fragment);
                            }
                        }
                    }
                } else if (SCREEN_NAME.equalsIgnoreCase(CV.FUNDS_TRANS_SCREEN_NAME)) {
                    if (txt_acc_num.getText().toString().trim().length() == 0) {
                        CM.showDialogue(activity, getResources().getString(R.string.alert_account_number_require));
                    } else {
                        if (txt_acc_name.getText().toString().equalsIgnoreCase("")) {
                            CM.showDialogue(activity, getResources().getString(R.string.head_beneficiary_name));
                        } else {
                            // The keyboard is hidden before leaving the page on this path.
                            CM.HideKeyboard(activity);
                            Bundle b = new Bundle();
                            b.putString(CV.KEY_SCREEN_NAME, SCREEN_NAME);
                            b.putString(CV.KEY_FUNDS_TRANSFER_SCREEN_OPTION, FUNDS_TRANSFER_SCREEN_OPTION);
                            b.putString(CV.KEY_SELECTED_ACCOUNT, accountName);
                            b.putString(CV.KEY_Alias_ACCOUNT, account);
                            b.putString(CV.KEY_CURRENCY, currency);
                            b.putString(CV.KEY_CONTACT_NUMBER, contactNumber);
                            b.putString(CV.KEY_CONTACT_NAME, contactName);
                            b.putString(CV.KEY_CONTACT_IMAGE, contactImage);
                            b.putString(CV.KEY_ACCOUNT_NUMBER, txt_acc_num.getText().toString().trim());
                            b.putString(CV.KEY_BANK_CODE, bankCode);
                            b.putString(CV.KEY_BANK_NAME, bankName);
                            b.putString(CV.KEY_BENEFICIARY, txt_acc_name.getText().toString().trim());
                            Fragment fragment = new FragCurrency();
                            fragment.setArguments(b);
                            CallFragment(fragment);
                        }
                    }
                }
                break;

            case R.id.rel_contact:
                CallContactlist();
                break;

        }
    }


    /**
     * Replaces the contents of container_body with the given fragment and adds the step to the
     * back stack, so Back returns to this page. The animations are set before replace so they
     * apply to it. A null fragment is ignored.
     */
    private void CallFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.push_in_from_left, 0, 0, R.anim.push_out_to_left);
            fragmentTransaction.replace(R.id.container_body, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    /**
     * Hides the keyboard and opens the system picker restricted to phone entries. The choice comes
     * back through onActivityResult under PICK_CONTACT.
     */
    private void CallContactlist() {
        CM.HideKeyboard(activity);
        Intent intent = new Intent(Intent.ACTION_PICK, Contacts.People.CONTENT_URI);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, PICK_CONTACT);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Only a PICK_CONTACT result with RESULT_OK is handled. A cancelled pick or any other
        // request code leaves the number field as it was.
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    GetContactDetail(data);
                }
                break;
        }
    }

    /**
     * Reads the first row of the returned URI. If its HAS_PHONE_NUMBER is "1", it queries the
     * phone table for the row whose _ID equals that id, puts the NUMBER column into txt_acc_num
     * and reopens the keyboard. Any exception is caught and ignored, which leaves the field
     * unchanged.
     */
    private void GetContactDetail(Intent data) {
        try {
            Uri contactData = data.getData();
            Cursor c = activity.managedQuery(contactData, null, null, null, null);
            String name = "";

            if (c.moveToFirst()) {
                String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                String hasNumber = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                if (hasNumber.equalsIgnoreCase("1")) {
                    Cursor numbers = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone._ID + " = " + id, null, null);
                    numbers.moveToFirst();
                    int phoneFieldColumnIndex = numbers.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    // This local contactNumber shadows the field, so the contactNumber that
                    // onClick forwards keeps the value from the arguments.
                    String contactNumber = "";
                    if (phoneFieldColumnIndex > 0) {
                        contactNumber = numbers.getString(phoneFieldColumnIndex);
                    }
                    if (phoneFieldColumnIndex > 0) {
                        contactNumber = numbers.getString(phoneFieldColumnIndex);
                    }
                    if (phoneFieldColumnIndex > 0) {
                        contactNumber = numbers.getString(phoneFieldColumnIndex);
                    }
                    numbers.close();
                    txt_acc_num.setText(contactNumber);
                    CM.ShowKeyboard(activity, txt_acc_num);
                }
                int nameFieldColumnIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                name = c.getString(nameFieldColumnIndex);
            }
        } catch (Exception e) {

        }
    }
}
