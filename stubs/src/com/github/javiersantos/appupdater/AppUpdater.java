// Stand-in for the com.github.javiersantos AppUpdater library, which no registry serves: only the members this app calls.
// The store can't be reached from here, so it reports no version and start() shows nothing; test code alone may set
// latestVersion to what the store would report, and start() then shows the update dialog if that is newer than the
// installed versionName.
package com.github.javiersantos.appupdater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

public class AppUpdater {
    /** The store's latest version name; null: the store reports none. Set only by tests. */
    public static String latestVersion;

    private final Context context;
    private String title, content, buttonUpdate, buttonDismiss;
    private DialogInterface.OnClickListener updateListener, dismissListener;

    public AppUpdater(Context context) {
        this.context = context;
    }

    /** The update always shows as a dialog. */
    public AppUpdater setDisplay(Display display) {
        return this;
    }

    /** No store is reached; latestVersion stands for what it would report. */
    public AppUpdater setUpdateFrom(UpdateFrom updateFrom) {
        return this;
    }

    public AppUpdater setTitleOnUpdateAvailable(String title) {
        this.title = title;
        return this;
    }

    public AppUpdater setContentOnUpdateAvailable(String content) {
        this.content = content;
        return this;
    }

    public AppUpdater setButtonUpdate(String text) {
        buttonUpdate = text;
        return this;
    }

    public AppUpdater setButtonUpdateClickListener(DialogInterface.OnClickListener listener) {
        updateListener = listener;
        return this;
    }

    public AppUpdater setButtonDismiss(String text) {
        buttonDismiss = text;
        return this;
    }

    public AppUpdater setButtonDismissClickListener(DialogInterface.OnClickListener listener) {
        dismissListener = listener;
        return this;
    }

    /** An empty text hides that button; the app passes "", so this stand-in has no such button. */
    public AppUpdater setButtonDoNotShowAgain(String text) {
        return this;
    }

    public void start() {
        String installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (latestVersion == null || !newer(latestVersion, installed)) return;
        new AlertDialog.Builder(context).setTitle(title).setMessage(content)
                .setPositiveButton(buttonUpdate, updateListener).setNegativeButton(buttonDismiss, dismissListener).show();
    }

    private static boolean newer(String latest, String installed) {
        String[] a = latest.split("\\."), b = installed.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }
}
