/*
 * Shows a menu of three transfer options and, on a tap, swaps the chosen screen into the host's
 * container. onCreateView inflates the layout, init looks up the three rows and ClickEvent
 * attaches this fragment to them as the click listener, in that order, since the listeners need
 * the rows found first. onClick picks the target by comparing the tapped view with the stored
 * rows. Only the bank-wallet screen receives an argument, the screen name, so it can tell it was
 * opened from here.
 */
package com.norsavio.tz.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norsavio.tz.R;
import com.norsavio.tz.interfaces.FragmentListner;
import com.norsavio.tz.util.CV;

public class FragTransferMoney extends Fragment implements View.OnClickListener{

    View rootView;
    Activity activity;

    ActionBar actionbar;
    FragmentListner mListener;

    /**
     * Set by init from the inflated layout; ClickEvent and onClick both use these same references.
     */
    RelativeLayout rel_bank_wallet, rel_funds_transfer, rel_waithdraw;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_transfer_money, container, false);
        activity = getActivity();

        init();
        ClickEvent();
        return rootView;
    }

    private void init()
    {
        rel_bank_wallet = (RelativeLayout) rootView.findViewById(R.id.rel_bank_wallet);
        rel_funds_transfer = (RelativeLayout) rootView.findViewById(R.id.rel_funds_transfer);
        rel_waithdraw = (RelativeLayout) rootView.findViewById(R.id.rel_withdraw);
    }

    private void ClickEvent()
    {
        rel_bank_wallet.setOnClickListener(this);
        rel_funds_transfer.setOnClickListener(this);
        rel_waithdraw.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Comparing references is enough here because this fragment is registered as the listener
        // only on these three rows.
        if (v == rel_bank_wallet) {

            Bundle bundle = new Bundle();
            bundle.putString(CV.KEY_SCREEN_NAME, CV.TRANSFER_MONEY_SCREEN_NAME);

            Fragment nextFrag = new FragBankWallet();
            nextFrag.setArguments(bundle);
            CallFragment(nextFrag);

        } else if (v == rel_funds_transfer) {
            CallFragment(new FragFundsTransfer());
        } else if (v == rel_waithdraw) {
            CallFragment(new FragWithdrawAgent());

        }
    }

    /**
     * Replaces whatever is in container_body and adds the transaction to the back stack, so Back
     * pops the new screen and restores this menu. Only the enter and pop-exit animations are set;
     * the zeros leave the exit and pop-enter steps without animation.
     */
    private void CallFragment(Fragment nextFrag) {
        if (nextFrag != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();

            //Animations
            transaction.setCustomAnimations(
                    R.anim.push_in_from_left, 0,
                    0, R.anim.push_out_to_left);
            //Animation End
            transaction.replace(R.id.container_body, nextFrag);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

}
