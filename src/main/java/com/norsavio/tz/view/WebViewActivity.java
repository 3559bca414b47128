/*
 * Loads the address from the starting intent's "URL" extra into a JavaScript-enabled WebView below
 * a toolbar that carries the contact heading. The toolbar arrow and the system Back both close the
 * screen through CM.finishActivity.
 */
package com.norsavio.tz.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norsavio.tz.R;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CM;

/**
 * Shows the page put under the extra "URL" (CM.startActivitywithIntent) inside the app. Links open
 * in the same WebView; Back leaves.
 */
public class WebViewActivity extends AppCompatActivity {
    Activity activity;
    Toolbar toolbar;
    MtplTextView toolbarTitle;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_webview);
        activity = this;
        initializeHeader();
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, followed links load in this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }

    public void initializeHeader() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.txt_toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.nav_head_contact));
        CM.SetToolBarTextIcon(toolbar, "", R.mipmap.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Back closes the screen even when the WebView has earlier pages; it never steps back through
     * them.
     */
    @Override
    public void onBackPressed() {
        CM.finishActivity(activity);
    }
}
