/*
 * Lazily builds a Volley RequestQueue on the application context when the first request is added,
 * then adds that and every later request to it.
 */
package com.norsavio.tz.volly;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley request queue, made on first use.
 */
public class VolleySingleton {
    private Context mContext;
    private RequestQueue mRequestQueue;

    public VolleySingleton(Context context) {
        // Keeping the application context means the queue does not hold on to an Activity.
        mContext = context.getApplicationContext();
    }

    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        mRequestQueue.add(req);
    }
}
