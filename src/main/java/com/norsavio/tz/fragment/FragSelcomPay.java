/*
 * Collects a till number and an amount for a Selcom payment, checks them with a lookup request
 * and, on success, opens the confirmation screen with the lookup result. The till number can be
 * typed, filled from the camera scanner activity through onActivityResult, or decoded from a
 * gallery image. For a gallery image, the picker result is loaded and scaled into the bitmap
 * field, and then fromGallery runs decode on it. The screen name, account and alias values from
 * the arguments are kept only to be passed on. Focus and text listeners switch each field between
 * a typing style and a resting style for its colour and underline.
 */
package com.norsavio.tz.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.norsavio.tz.R;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.mtplview.MtplEditText;
import com.norsavio.tz.mtplview.MtplLog;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;
import com.norsavio.tz.view.ViewSelcomPayQRScanner;
import com.norsavio.tz.volly.OnVolleyHandler;
import com.norsavio.tz.volly.VolleyIntialization;
import com.norsavio.tz.volly.WebService;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and focus listener, so onClick and onFocusChange dispatch on the view id
 * of every view registered in init.
 */
public class FragSelcomPay extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
    View rootView;
    ActionBar actionbar;
    FragmentListner mListener;
    Activity activity;
    Bundle b;
    String SCREEN_NAME = "";
    String accountName = "";
    String account = "";
    RelativeLayout rel_selcom_pay_continue;
    MtplEditText edt_selcompay_amount;
    MtplTextView edt_selcompay_amt_symbol;
    MtplEditText edt_selcompay_till_num;
    /**
     * Holds the picked gallery image between onActivityResult and fromGallery, which reads it
     * without taking a parameter.
     */
    Bitmap bitmap;
    /**
     * Request codes 11, 1 and 3 differ, so each activity result or permission answer can be told
     * apart in its callback.
     */
    private static final int SCAN_REQUEST_CODE = 11;
    ImageView scanQRImage;
    private static final int GALLERY_REQUEST_CODE = 1;
    private static final int STORAGE_CAMERA_REQUEST_CODE = 3;
    private Uri mImageCaptureUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_selcom_pay_new, container, false);
        activity = getActivity();
        b = getArguments();
        if (b != null) {
            // getString returns null for an absent key, which replaces the "" defaults. The
            // values are forwarded unchanged to the confirmation screen.
            SCREEN_NAME = b.getString(CV.KEY_SCREEN_NAME);
            accountName = b.getString(CV.KEY_SELECTED_ACCOUNT);
            account = b.getString(CV.KEY_Alias_ACCOUNT);
        }
        // init needs rootView, and activity for the keyboard call, so both are set before it runs.
        init();
        return rootView;
    }

    private void init() {
        edt_selcompay_till_num = (MtplEditText) rootView.findViewById(R.id.edt_selcompay_till_num);
        edt_selcompay_amt_symbol = (MtplTextView) rootView.findViewById(R.id.edt_selcompay_amt_symbol);
        edt_selcompay_amount = (MtplEditText) rootView.findViewById(R.id.edt_selcompay_amount);
        rel_selcom_pay_continue = (RelativeLayout) rootView.findViewById(R.id.rel_selcom_pay_continue);
        scanQRImage = (ImageView) rootView.findViewById(R.id.image_scan_qr_code);

        scanQRImage.setOnClickListener(this);
        edt_selcompay_till_num.setOnFocusChangeListener(this);
        edt_selcompay_amount.setOnFocusChangeListener(this);
        rel_selcom_pay_continue.setOnClickListener(this);
        TextWatcher_Call();
        // Opens the keyboard on the till number field so typing can start at once.
        CM.ShowKeyboard(activity, edt_selcompay_till_num);
        // Returning false leaves the touch unconsumed, so the field still takes focus and places
        // its cursor as usual.
        edt_selcompay_till_num.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Shows a chooser dialog with two options, scanning with the camera or picking an
            // image. Each option dismisses the dialog after starting its action.
            case R.id.image_scan_qr_code:
                CM.HideKeyboard(activity);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                View view = LayoutInflater.from(getContext()).inflate(R.layout.alert_scan_qr,null);
                MtplTextView scanText = (MtplTextView)view.findViewById(R.id.text_scan_qr);
                MtplTextView pickText = (MtplTextView)view.findViewById(R.id.text_pick_qr);
                builder.setView(view);
                builder.setCancelable(true);
                final AlertDialog dialog = builder.show();
                scanText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CM.HideKeyboard(activity);
                        // The scanner's answer is expected under SCAN_REQUEST_CODE, where its
                        // QRCODE extra fills the till field.
                        CM.startActivityForResult(ViewSelcomPayQRScanner.class, SCAN_REQUEST_CODE, activity);
                        dialog.dismiss();
                    }
                });
                pickText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkStorageForPermissionGalleryImage();
                        dialog.dismiss();
                    }
                });

                break;
            case R.id.rel_selcom_pay_continue:
                // Checks run in order and stop at the first failure: an empty till number, then
                // one shorter than five characters (for example 1234), then an empty amount. The
                // lookup is sent only when all three pass.
                if (edt_selcompay_till_num.getText().toString().length() == 0) {
                    CM.showDialogue(activity, getResources().getString(R.string.alert_till_number_require));
                } else if (edt_selcompay_till_num.getText().toString().length() < 5) {
                    CM.showDialogue(activity, getResources().getString(R.string.alert_till_number));
                } else if (edt_selcompay_amount.getText().toString().length() == 0) {
                    CM.showDialogue(activity, getResources().getString(R.string.alert_amount_require));
                } else {
                    CM.HideKeyboard(activity);
                    Webcall_LookUp(true);
                }
                break;
        }
    }

    private void TextWatcher_Call() {
        edt_selcompay_till_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        edt_selcompay_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While the amount field has focus, typing into it gives blue text and the typing
                // underline. A change made while another view holds focus, such as a programmatic
                // set, gets the black resting style instead. Clearing the field resets only the
                // underline and leaves the text colour as it was.
                if (s.toString().length() > 0) {
                    if (activity.getCurrentFocus().getId() == (edt_selcompay_amount).getId()) {
                        edt_selcompay_amount.setTextColor(getResources().getColor(R.color.btn_blue));
                        edt_selcompay_amount.setBackground(getResources().getDrawable(R.drawable.editext_line_typeing_bottom_padding));
                    } else {
                        edt_selcompay_amount.setTextColor(getResources().getColor(R.color.pin_blck));
                        edt_selcompay_amount.setBackground(getResources().getDrawable(R.drawable.editext_line_noinput_bottom_padding));
                    }
                } else {
                    edt_selcompay_amount.setBackground(getResources().getDrawable(R.drawable.editext_line_noinput_bottom_padding));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        edt_selcompay_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the default Done handling run as well, after the keyboard
                // is hidden.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    CM.HideKeyboard(activity);
                }
                return false;
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Only focus loss is handled here: either field returns to black text and the no-input
        // underline. The amount field gets its typing style back from its text watcher on the next
        // edit, and the till field has no typing style in this method.
        switch (v.getId()) {
            case R.id.edt_selcompay_till_num:
                if (!hasFocus) {
                    edt_selcompay_till_num.setTextColor(getResources().getColor(R.color.pin_blck));
                    edt_selcompay_till_num.setBackground(getResources().getDrawable(R.drawable.editext_line_noinput_bottom_padding));

                }
                break;
            case R.id.edt_selcompay_amount:
                if (!hasFocus) {
                    edt_selcompay_amount.setTextColor(getResources().getColor(R.color.pin_blck));
                    edt_selcompay_amount.setBackground(getResources().getDrawable(R.drawable.editext_line_noinput_bottom_padding));

                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scanned text replaces the till number, and the cursor moves to its end so further
        // typing appends to it.
        if (requestCode == SCAN_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                String message = data.getStringExtra("QRCODE");
                edt_selcompay_till_num.setText(message);
                edt_selcompay_till_num.setSelection(edt_selcompay_till_num.length());
            }
        } else if (requestCode == GALLERY_REQUEST_CODE) {
            // A cancelled pick, or one that returns no intent, leaves the till field untouched.
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            try {
                // Let's read picked image data - its URI
                mImageCaptureUri = data.getData();
                // Load the picked image as a bitmap
                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), mImageCaptureUri);
                // A full-size photo is scaled to at most 2048 pixels on its longer side before
                // decode keeps one int per pixel, so a camera photo's pixels cannot exhaust memory.
                float scale = 2048f / Math.max(bitmap.getWidth(), bitmap.getHeight());
                // For example, a 4000 by 3000 photo gives a scale of 0.512 and becomes 2048 by
                // 1536. An image already within 2048 on both sides gives a scale of 1 or more and
                // is kept as it is.
                if (scale < 1) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
                }
                fromGallery();
            } catch (IOException e) {
                // A failed load is only logged, and no message reaches the user.
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the content of container_body and records the step on the back stack, so Back or
     * popBackStack returns to this screen. Only the enter and pop-exit slots get slide animations;
     * the exit and pop-enter slots use none.
     */
    private void CallFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.push_in_from_left, 0, 0, R.anim.push_out_to_left);
            ft.replace(R.id.container_body, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    /**
     * Sends a biller lookup for SELCOMPAY with the saved login token (empty when none is stored),
     * the till number as typed and the trimmed amount, and hands ShowProgress to the request
     * setup. A success goes to getResponseForLookUp, and a transport error is shown in the
     * no-internet dialog.
     */
    private void Webcall_LookUp(boolean ShowProgress) {
        try {
            WebService.lookup(new VolleyIntialization(activity, ShowProgress, true), CM.getSp(activity, CV.KEY_LOGIN_TOKEN, "").toString(),
                    "billers", "SELCOMPAY", edt_selcompay_till_num.getText().toString(),
                    edt_selcompay_amount.getText().toString().trim(), new OnVolleyHandler() {
                        @Override
                        public void onVollySuccess(String result) {
                            // The response can arrive after the user has left. Parsing is skipped
                            // in that case, so no fragment transaction or dialog is started on a
                            // finishing activity.
                            if (activity.isFinishing()) return;
                            MtplLog.i("Webcall_LookUp", result);
                            getResponseForLookUp(result);
                        }

                        @Override
                        public void onVollyError(String error) {
                            MtplLog.i("WebCalls-error", error);
                            CM.ShowDialogNoInternet(activity, error, false);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Branches on the response code. 000 opens confirmation, 1002 shows the server's error in a
     * dismiss-only dialog, 403 goes to the token alert with this screen's id, and any other code
     * shows the generic error dialog.
     */
    private void getResponseForLookUp(String result) {
        String code = CM.getValueFromJson("code", result);
        String error = CM.getValueFromJson("error", result);
        if (code.equalsIgnoreCase("000")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                // A success without a data array leaves the user on this screen with no message,
                // and any exception thrown while building the next screen is caught here the same
                // way.
                if (jsonArray != null) {
                    Bundle args = new Bundle();
                    args.putString(CV.KEY_SCREEN_NAME, SCREEN_NAME);
                    args.putString(CV.KEY_SELECTED_ACCOUNT, accountName);
                    args.putString(CV.KEY_Alias_ACCOUNT, account);
                    // The amount is passed as the field shows it, untrimmed. The description is
                    // always empty, so the confirmation screen hides its description rows.
                    args.putString(CV.KEY_AMOUNT, edt_selcompay_amount.getText().toString());
                    args.putString(CV.KEY_TILL_NUMBER, edt_selcompay_till_num.getText().toString());
                    args.putString(CV.KEY_DESC, "");
                    // The lookup rows travel as a JSON string because a Bundle has no slot for a
                    // JSONArray; the confirmation screen parses the string back.
                    args.putString(CV.KEY_LOOKUP_UTILITY_ARRAY, jsonArray.toString());
                    FragSelcomPayConfirmation fragSelcomPayConfirmation = new FragSelcomPayConfirmation();
                    fragSelcomPayConfirmation.setArguments(args);
                    CallFragment(fragSelcomPayConfirmation);
                }
            } catch (Exception e) {
            }
        } else if (code.equalsIgnoreCase("1002")) {
            ShowAlertLookupFailed(error);
        } else if (code.equalsIgnoreCase("403")) {
            CM.showAlertToken(activity, error, CV.SCREEN_SELCOM_PAY);
        } else {
            CM.ShowDialogNoInternet(activity, error, false);
        }
    }

    /**
     * The OK button's handler is empty, so clicking it only closes the dialog. With
     * setCancelable(false), Back and outside taps do not close the dialog.
     */
    private void ShowAlertLookupFailed(String resp) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(resp)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                    }
                });
        builder.create().show();
    }

    private void checkStorageForPermissionGalleryImage() {
        // Picking needs no storage permission, and Android 13 and later never grant this one, so
        // there the picker opens at once. Before that, when permission is not granted, only the
        // request is made and the user must tap "pick" again once permission is granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Log.i("MainAcivity", "Permission to storage denied");
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_CAMERA_REQUEST_CODE);

        } else {
            Callgallery();
        }
    }

    /**
     * The fragment's own startActivityForResult is used, so the picked image comes back to this
     * fragment's onActivityResult under GALLERY_REQUEST_CODE.
     */
    private void Callgallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GALLERY_REQUEST_CODE);
    }

    // Decodes a QR code from the picked gallery image into the till number field
    public void fromGallery() {
        // Reads the bitmap field set in onActivityResult, so it must run after a successful load.
        // Unlike the scanner path, this path leaves the cursor where it is.
        String scanText = decode(bitmap);
        if (scanText != null) {
            edt_selcompay_till_num.setText(scanText);
        } else {
            Toast.makeText(getContext(), R.string.qr_pick_failed, Toast.LENGTH_SHORT).show();
        }

    }

    /** The text of the code in the picture, or null when it holds none; ViewSelcomPayQRScanner reads the camera's pictures with it too. */
    public static String decode(Bitmap bitmap) {
        // Reads one ARGB int per pixel, row by row, with the bitmap width as the stride. The
        // luminance source turns these into grey levels, and the hybrid binarizer turns those into
        // black and white for the reader.
        int[] intArray = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(intArray, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        LuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), intArray);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

        Result result = null;
        try {
            // MultiFormatReader tries every supported format, so a plain barcode's text would also
            // fill the till field. A picture with no code gives null.
            result = new MultiFormatReader().decode(binaryBitmap);
        } catch (NotFoundException e) {
            e.printStackTrace();
        }
        // result stays null when the reader throws NotFoundException, so callers get null instead
        // of an exception.
        return result == null ? null : result.getText();
    }
}
