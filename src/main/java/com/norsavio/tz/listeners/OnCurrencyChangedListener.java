package com.norsavio.tz.listeners;

import android.view.View;

/**
 * The on currency changed listener.
 */
public interface OnCurrencyChangedListener {
    /**
     * ON currency changed.
     *
     * @param currencyPickerView the currency picker view
     * @param position           the position
     */
    void onCurrencyChanged(View currencyPickerView, int position);
}
