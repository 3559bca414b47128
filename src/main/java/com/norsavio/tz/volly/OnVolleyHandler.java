/*
 * Callback pair through which each web call delivers either a response body or an error message.
 */
package com.norsavio.tz.volly;

public interface OnVolleyHandler {
    public void onVollySuccess(String response);

    public void onVollyError(String response);
}
