/*
 * Declares the callback that hands a tapped biller's view and fifteen string fields to a listener;
 * compared with GridItemClickListner, it adds mobileRequired and utilType.
 */
package com.norsavio.tz.interfaces;

import android.view.View;

public interface OnPayBillClickListener {
    /**
     * Receives the tapped biller's fields.
     */
    void OnItemClick(View view, String logoUrl, String utilName, String labelEn, String labelSw,
                     String refLength, String minAmount, String maxAmount, String utilCode,
                     String storagePath, String refLabel, String lookup, String refType,
                     String amountExists, String mobileRequired, String utilType);
}
