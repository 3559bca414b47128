/*
 * Sets up process-wide state when the application starts. It loads three typefaces from assets and
 * keeps the application context in an instance field and in a static field that getContext
 * exposes. It then creates the shared UpdateLocation and VolleySingleton helpers and saves the
 * installed version name through CM.setSp under CV.VERSION_NUM.
 */
package com.norsavio.tz;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import com.norsavio.tz.locationupdate.UpdateLocation;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;
import com.norsavio.tz.volly.VolleySingleton;

public class SelcomBanking extends Application{

    public Context mContext;
    public Typeface mTypeFaceAvenir,mTypeFaceAvenir_next,mTypeFaceAvenir_next_condensed;
    public static UpdateLocation updateLocation;
    public VolleySingleton volley;
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();

        initializeTypeFace();
        mContext = getApplicationContext();
        // The static copy lets code that has no Context reach one through getContext; it stays
        // null until onCreate has run.
        context = getApplicationContext();
        updateLocation = new UpdateLocation(mContext);
        volley = new VolleySingleton(mContext);

        PackageManager manager = mContext.getPackageManager();

        PackageInfo info = null;
        // Looks up this app's own package by name; if the lookup fails, the stack trace is printed
        // and no version name is saved.
        try {
            info = manager.getPackageInfo(
                    mContext.getPackageName(), 0);
            String version = info.versionName;
            CM.setSp(mContext, CV.VERSION_NUM,version);


            } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void initializeTypeFace() {
        mTypeFaceAvenir = Typeface.createFromAsset(getAssets(),getResources().getString(R.string.fontface_avenir));
        mTypeFaceAvenir_next = Typeface.createFromAsset(getAssets(),getResources().getString(R.string.fontface_abenir_next));
        mTypeFaceAvenir_next_condensed = Typeface.createFromAsset(getAssets(),getResources().getString(R.string.fontface_avenir_next_condensed));
    }
    public static Context getContext() {
        return context;
    }
}
