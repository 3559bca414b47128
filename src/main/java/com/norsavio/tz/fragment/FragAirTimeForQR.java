/*
 * Offers the same own-number or other-number choice as the plain airtime screen, but carries
 * payment details that arrive as fragment arguments. onCreateView copies six strings from the
 * arguments into fields before init wires the two tiles: selected account, alias account, pay
 * name, currency, till number and QR code. Those fields are filled before any click can happen.
 * The own-number tile forwards them as Intent extras to the ViewMPQRAmount activity. The
 * other-number tile puts them in a new bundle for FragSelectReceiverForQR, which is pushed into
 * the shared container with a back-stack entry.
 */
package com.norsavio.tz.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norsavio.tz.R;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;
import com.norsavio.tz.view.ViewMPQRAmount;

public class FragAirTimeForQR extends Fragment implements View.OnClickListener {
    Activity activity;
    View rootView;
    FragmentListner mListener;
    ActionBar actionbar;

    LinearLayout linear_my_number, linear_other_number;

    String accountName, account, currency, name, till_num,qrcode;
    Bundle b;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_airtime_topup_qr, container, false);
        activity = getActivity();
        // The caller must supply an arguments bundle. Any key it lacks leaves the matching field
        // null, and that null is passed on unchanged at click time.
        b = getArguments();
        accountName = b.getString(CV.KEY_SELECTED_ACCOUNT);
        account = b.getString(CV.KEY_Alias_ACCOUNT);
        name = b.getString(CV.KEY_PAY_NAME);
        currency = b.getString(CV.KEY_PAY_CURRENCY);
        till_num = b.getString(CV.KEY_PAY_TILL_NUM);
        qrcode=b.getString(CV.KEY_FROM_TILL_QRCODE);
        init();
        return rootView;
    }

    private void init() {
        linear_my_number = (LinearLayout) rootView.findViewById(R.id.linear_my_number);
        linear_other_number = (LinearLayout) rootView.findViewById(R.id.linear_other_number);

        linear_my_number.setOnClickListener(this);
        linear_other_number.setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_my_number: {
                // The same CV keys are reused, so the receiving activity reads these values under
                // the names they arrived with. The launch goes through CM.startActivitywitharg
                // rather than a direct startActivity call.
                Intent i = new Intent(activity, ViewMPQRAmount.class);
                i.putExtra(CV.KEY_SELECTED_ACCOUNT, accountName);
                i.putExtra(CV.KEY_Alias_ACCOUNT, account);
                i.putExtra(CV.KEY_PAY_NAME, name);
                i.putExtra(CV.KEY_PAY_CURRENCY, currency);
                i.putExtra(CV.KEY_PAY_TILL_NUM, till_num);
                i.putExtra(CV.KEY_FROM_TILL_QRCODE,qrcode);
                CM.startActivitywitharg(i, activity);
                break;
            }

            case R.id.linear_other_number: {

                // A fresh local bundle, which shadows the field b, is built instead of reusing the
                // incoming arguments. Only these six values travel to the receiver-selection
                // screen.
                Bundle b = new Bundle();
                b.putString(CV.KEY_SELECTED_ACCOUNT, accountName);
                b.putString(CV.KEY_Alias_ACCOUNT, account);
                b.putString(CV.KEY_PAY_NAME, name);
                b.putString(CV.KEY_PAY_CURRENCY, currency);
                b.putString(CV.KEY_PAY_TILL_NUM, till_num);
                b.putString(CV.KEY_FROM_TILL_QRCODE,qrcode);
                Fragment frgSelectRecvrQR = new FragSelectReceiverForQR();
                frgSelectRecvrQR.setArguments(b);
                CallFragmnet(frgSelectRecvrQR);

                break;
            }
        }
    }

    private void CallFragmnet(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.push_in_from_left, 0, 0, R.anim.push_out_to_left);
            ft.replace(R.id.container_body, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }
}
