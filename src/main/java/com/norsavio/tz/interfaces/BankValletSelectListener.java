/*
 * Callback interface that hands a selected item, typed only as Object, to its listener.
 */
package com.norsavio.tz.interfaces;

public interface BankValletSelectListener {
    void OnSelectListener(Object object);
}
