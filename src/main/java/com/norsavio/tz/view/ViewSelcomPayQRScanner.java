package com.norsavio.tz.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norsavio.tz.R;
import com.norsavio.tz.fragment.FragSelcomPay;
import com.norsavio.tz.mtplview.MtplButton;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CM;

/**
 * Takes a picture with the device's camera app (its thumbnail comes back under "data") and reads
 * the QR code in it. Returns RESULT_OK with the text under "QRCODE"; Back returns RESULT_CANCELED.
 * A picture with no code shows a message, and Scan takes another. ViewMasterTanzaniaQRCode scans
 * the same way and overrides onScanned.
 */
public class ViewSelcomPayQRScanner extends AppCompatActivity {
    static final int CAPTURE_REQUEST_CODE = 1;
    Activity activity;
    Toolbar toolbar;
    MtplTextView toolbarTitle;
    MtplButton btn_scan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_qr_scanner);
        activity = this;
        initializeHeader();
        btn_scan = findViewById(R.id.btn_scan);
        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCapture();
            }
        });
        if (savedInstanceState == null) {
            startCapture();
        }
    }

    public void initializeHeader() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.txt_toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.head_scan_pay));
        CM.SetToolBarTextIcon(toolbar, "", R.mipmap.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void startCapture() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves this screen open with its Scan button.
        if (requestCode != CAPTURE_REQUEST_CODE || resultCode != RESULT_OK) return;
        Bitmap bitmap = data == null ? null : data.getParcelableExtra("data");
        String text = bitmap == null ? null : FragSelcomPay.decode(bitmap);
        if (text != null) {
            onScanned(text);
        } else {
            CM.displayToast(activity, getResources().getString(R.string.qr_pick_failed));
        }
    }

    protected void onScanned(String text) {
        setResult(RESULT_OK, new Intent().putExtra("QRCODE", text));
        CM.finishActivity(activity);
    }

    @Override
    public void onBackPressed() {
        CM.finishActivity(activity);
    }
}
