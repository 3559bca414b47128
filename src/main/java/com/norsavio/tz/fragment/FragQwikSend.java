/*
 * Empty fragment with no view or behavior of its own.
 */
package com.norsavio.tz.fragment;

import androidx.fragment.app.Fragment;

public class FragQwikSend extends Fragment {

}
