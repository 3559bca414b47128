package com.norsavio.tz.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleHelper {

    /**
     * Applies the language ("en" or "sw") to the given context's resources in place. The process's
     * default locale stays, so amounts keep their format (CM.formatString).
     */
    public static void setLocale(Context context, String lang) {
        Locale locale = new Locale(lang);
        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    /**
     * Also stores the language code ("ENG" or "SWA") under CV.KEY_LANGUAGE and recreates the
     * screen, whose onCreate then applies the stored language.
     */
    public static void setLocaleForLoginOption(Activity activity, String lang, String code) {
        setLocale(activity, lang);
        CM.setSp(activity, CV.KEY_LANGUAGE, code);
        activity.recreate();
    }
}
