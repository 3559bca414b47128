/*
 * Collects a free-text note for a payment and forwards it to FragEnterPin together with the
 * details received in the fragment's arguments. onCreateView copies the arguments into fields.
 * init binds the views, hides the top receiver section on the funds-transfer screen and shows the
 * keyboard on the note field. setDataFromBundle fills in the receiver's image and number, and
 * ClickEvent wires the send button. Pressing send with a blank note shows an alert. Otherwise the
 * values and the trimmed note go into a new bundle, and FragEnterPin replaces this fragment on the
 * back stack.
 */
package com.norsavio.tz.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.norsavio.tz.util.RoundedImageView;

public class FragNote extends Fragment implements View.OnClickListener {
    Activity activity;
    View rootView;
    FragmentListner mListener;
    ActionBar actionbar;
    MtplEditText txt_note;
    RelativeLayout rel_send;
    Bundle args;
    RoundedImageView img_note_receiver;
    MtplTextView txt__note_reciever_name;

    /**
     * Fields start empty and are overwritten from the arguments; Bundle.getString returns null for
     * a key that is absent.
     */
    String SCREEN_NAME = "";
    String FUNDS_TRANSFER_SCREEN_OPTION = "";
    String contactNumber = "";
    String accountName = "";
    String amount = "";
    String contactName = "";
    String contactImage = "";

    String account;
    String currency;
    String accountNumber = "";
    String bankCode = "";
    String bankName = "";
    String selectedFundsCurrency = "";
    String utilityCode = "";
    String beneficiary = "";

    LinearLayout lnr_top_note;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_note, container, false);
        activity = getActivity();

        args = getArguments();
        if (args != null) {
            // Each value is copied out of the arguments here so the send handler can rebuild a
            // bundle for the next screen.
            SCREEN_NAME = args.getString(CV.KEY_SCREEN_NAME);
            FUNDS_TRANSFER_SCREEN_OPTION = args.getString(CV.KEY_FUNDS_TRANSFER_SCREEN_OPTION);
            contactNumber = args.getString(CV.KEY_CONTACT_NUMBER);
            amount = args.getString(CV.KEY_AMOUNT);
            accountName = args.getString(CV.KEY_SELECTED_ACCOUNT);
            account = args.getString(CV.KEY_Alias_ACCOUNT);
            currency = args.getString(CV.KEY_CURRENCY);
            contactName = args.getString(CV.KEY_CONTACT_NAME);
            contactImage = args.getString(CV.KEY_CONTACT_IMAGE);
            accountNumber = args.getString(CV.KEY_ACCOUNT_NUMBER);
            bankCode = args.getString(CV.KEY_BANK_CODE);
            bankName = args.getString(CV.KEY_BANK_NAME);
            selectedFundsCurrency = args.getString(CV.KEY_FUNDS_CURRENCY);
            utilityCode = args.getString(CV.KEY_UTIL_CODE);
            beneficiary = args.getString(CV.KEY_BENEFICIARY);
        }
        // Order matters: init reads SCREEN_NAME set above, setDataFromBundle needs the views init
        // bound, and ClickEvent needs rel_send.
        init();
        setDataFromBundle();
        ClickEvent();
        return rootView;
    }

    private void init() {
        lnr_top_note = (LinearLayout) rootView.findViewById(R.id.lnr_top_note);
        txt_note = (MtplEditText) rootView.findViewById(R.id.txt_note);
        rel_send = (RelativeLayout) rootView.findViewById(R.id.rel_send);
        img_note_receiver = (RoundedImageView) rootView.findViewById(R.id.img_note_receiver);
        txt__note_reciever_name = (MtplTextView) rootView.findViewById(R.id.txt__note_reciever_name);
        // The top receiver section is hidden only when the screen name equals
        // FUNDS_TRANS_SCREEN_NAME, ignoring case.
        if (SCREEN_NAME.equalsIgnoreCase(CV.FUNDS_TRANS_SCREEN_NAME)) {
            lnr_top_note.setVisibility(View.GONE);
        } else {
            lnr_top_note.setVisibility(View.VISIBLE);
        }
        CM.ShowKeyboard(activity, txt_note);
    }

    private void setDataFromBundle() {
        // An image URI is used only when the value is non-null, not the literal text "null" and
        // not empty, all compared ignoring case. For example, an argument of "NULL" falls through
        // to the ic_default icon.
        if (contactImage != null && !contactImage.equalsIgnoreCase("null") && !contactImage.equalsIgnoreCase("")) {
            img_note_receiver.setImageURI(Uri.parse(contactImage));
        } else {
            img_note_receiver.setImageResource(R.mipmap.ic_default);
        }
        // The receiver-name view shows contactNumber, not contactName.
        txt__note_reciever_name.setText(contactNumber);
    }

    private void ClickEvent() {
        rel_send.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_send:
                // Trimming means a whitespace-only note such as "   " counts as empty and triggers
                // the required-note alert.
                if (txt_note.getText().toString().trim().length() == 0) {
                    CM.showDialogue(activity, getResources().getString(R.string.alert_note_require));
                } else {
                    // The keyboard is hidden before the fragment switch, since init opened it on
                    // the note field.
                    CM.HideKeyboard(activity);
                    Bundle bundle = new Bundle();
                    // The outgoing bundle carries every argument read above except contact name,
                    // contact image and bank name, and adds KEY_DESC_NOTE.
                    bundle.putString(CV.KEY_SCREEN_NAME, SCREEN_NAME);
                    bundle.putString(CV.KEY_FUNDS_TRANSFER_SCREEN_OPTION, FUNDS_TRANSFER_SCREEN_OPTION);
                    bundle.putString(CV.KEY_CONTACT_NUMBER, contactNumber);
                    bundle.putString(CV.KEY_AMOUNT, amount);
                    bundle.putString(CV.KEY_SELECTED_ACCOUNT, accountName);
                    bundle.putString(CV.KEY_Alias_ACCOUNT, account);
                    bundle.putString(CV.KEY_CURRENCY, currency);
                    // The note is stored trimmed, matching the emptiness check above.
                    bundle.putString(CV.KEY_DESC_NOTE, txt_note.getText().toString().trim());
                    bundle.putString(CV.KEY_ACCOUNT_NUMBER, accountNumber);
                    bundle.putString(CV.KEY_BANK_CODE, bankCode);
                    bundle.putString(CV.KEY_FUNDS_CURRENCY, selectedFundsCurrency);
                    bundle.putString(CV.KEY_UTIL_CODE, utilityCode);
                    bundle.putString(CV.KEY_BENEFICIARY, beneficiary);
                    Fragment fragment = new FragEnterPin();
                    fragment.setArguments(bundle);
                    // FragEnterPin replaces this fragment in container_body; because the change is
                    // on the back stack, pressing Back returns here.
                    CallFragmnet(fragment);
                }
                break;
        }
    }

    private void CallFragmnet(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // The new fragment slides in with push_in_from_left, and push_out_to_left plays when
            // it is popped; the other two slots use no animation.
            transaction.setCustomAnimations(R.anim.push_in_from_left, 0, 0, R.anim.push_out_to_left);
            transaction.replace(R.id.container_body, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
