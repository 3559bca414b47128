/*
 * Declares the callback that passes a tapped item's view and thirteen string fields, from logo and
 * names through reference rules and amount limits, to a listener.
 */
package com.norsavio.tz.fragment;

import android.view.View;

public interface GridItemClickListner {
    /**
     * Receives the tapped item's fields.
     */
    void OnItemclick(View view, String imageLogo, String imageName, String labelEn, String labelSw,
                     String refLength, String minAmount, String maxAmount, String utilCode,
                     String storagePath, String refLabel, String lookup, String refType,
                     String amountExists);
}
