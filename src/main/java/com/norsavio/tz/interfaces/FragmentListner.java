/*
 * Callback interface whose two methods each take a boolean show flag from the caller.
 */
package com.norsavio.tz.interfaces;

public interface FragmentListner {
    public void showDrawerToggle(boolean show);

    public void showDRawerWithoutBack(boolean show);
}
