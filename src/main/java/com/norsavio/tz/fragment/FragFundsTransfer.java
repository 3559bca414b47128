/*
 * Shows three transfer choices and routes each tap. Bank-to-wallet opens FragBankWalletNew tagged
 * with the transfer-money screen name, account-to-account opens FragFundsTransferProvider with the
 * acc-to-acc option, and interbanking only shows the service_enabled_soon_msg toast. Each
 * navigation replaces container_body and joins the back stack.
 */
package com.norsavio.tz.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norsavio.tz.R;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.util.CV;

public class FragFundsTransfer extends Fragment implements View.OnClickListener {
    ActionBar actionbar;
    FragmentListner mListener;
    Activity activity;
    View rootView;
    LinearLayout linear_acc_to_acc, linear_bank_to_wallet, linear_interbanking;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_funds_transfer, container, false);
        activity = getActivity();
        init();
        return rootView;
    }

    private void init() {
        // All three rows are used without null checks, so each id must exist in
        // frag_funds_transfer.
        linear_bank_to_wallet = (LinearLayout) rootView.findViewById(R.id.linear_bank_to_wallet);
        linear_acc_to_acc = (LinearLayout) rootView.findViewById(R.id.linear_acc_to_acc);
        linear_interbanking = (LinearLayout) rootView.findViewById(R.id.linear_interbanking);

        linear_bank_to_wallet.setOnClickListener(this);
        linear_acc_to_acc.setOnClickListener(this);
        linear_interbanking.setOnClickListener(this);

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_bank_to_wallet:
                Bundle Bundle_linear_bank_to_wallet = new Bundle();
                Bundle_linear_bank_to_wallet.putString(CV.KEY_SCREEN_NAME, CV.TRANSFER_MONEY_SCREEN_NAME);
                FragBankWalletNew fragBankWalletNew = new FragBankWalletNew();
                fragBankWalletNew.setArguments(Bundle_linear_bank_to_wallet);
                CallFragment(fragBankWalletNew);


                break;
            case R.id.linear_acc_to_acc:
                Bundle Bundle_linear_acc_to_acc = new Bundle();
                // FragFundsTransferProvider acts on a tap only when this option equals
                // CV.FUNDS_TRANSFER_ACC_TO_ACC, so this key must be set for account selection to
                // go anywhere.
                Bundle_linear_acc_to_acc.putString(CV.KEY_FUNDS_TRANSFER_SCREEN_OPTION, CV.FUNDS_TRANSFER_ACC_TO_ACC);
                FragFundsTransferProvider fragFundsTransferProvider = new FragFundsTransferProvider();
                fragFundsTransferProvider.setArguments(Bundle_linear_acc_to_acc);
                CallFragment(fragFundsTransferProvider);


                break;
            case R.id.linear_interbanking:
                // No fragment is opened for interbanking; the user stays on this menu.
                Toast.makeText(activity, getResources().getString(R.string.service_enabled_soon_msg), Toast.LENGTH_LONG).show();
                break;


        }
    }


    /**
     * addToBackStack makes Back return to this menu, and the pop exit animation plays as it does
     * so; a null frag does nothing.
     */
    private void CallFragment(Fragment frag) {
        if (frag != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.push_in_from_left, 0, 0, R.anim.push_out_to_left);

            transaction.replace(R.id.container_body, frag);
            transaction.addToBackStack(null);
            transaction.commit();
        }

    }
}
