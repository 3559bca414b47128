/*
 * Callback interface that passes a clicked item, typed only as Object, to its listener.
 */
package com.norsavio.tz.interfaces;

public interface OnViewClickListener {
    void OnClickListener(Object object);
}
