/*
 * Builds a non-titled progress dialog from the mtpl_progress_dialog layout, with a transparent
 * window background so only the layout's own content shows, and lets the caller choose whether
 * back or outside touches cancel it.
 */
package com.norsavio.tz.volly;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.norsavio.tz.R;

public class MtplProgressDialog extends Dialog
    {//ProgressDialog Class To Add Custom Progerss Dilialog
        public MtplProgressDialog(Context context, String message, boolean iscancellable)
        {
            super(context);
            // Must come before setContentView, because Android rejects window features that are
            // requested after content has been set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.mtpl_progress_dialog);
            this.setCancelable(iscancellable);
            getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);

        }


    }
