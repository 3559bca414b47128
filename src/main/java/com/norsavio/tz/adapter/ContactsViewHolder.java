/*
 * Child row of a contact list that shows an office name and a zonal manager from a
 * Model_ContactList inside a card.
 */
package com.norsavio.tz.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.norsavio.tz.R;
import com.norsavio.tz.model.Model_ContactList;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

class ContactsViewHolder extends ChildViewHolder{

    private TextView officeNameTV, zonalMgrTV;
    private CardView cardView;

    ContactsViewHolder(View itemView) {
        super(itemView);

        cardView = itemView.findViewById(R.id.card_view);
        officeNameTV = itemView.findViewById(R.id.officeNameTV);
        zonalMgrTV = itemView.findViewById(R.id.zonalMgrTV);

        // The card colour does not depend on the item, so it is set once when the holder is
        // created rather than on every bind.
        cardView.setCardBackgroundColor(Color.parseColor("#192442"));

    }

    void onBind(Model_ContactList data) {
        officeNameTV.setText(data.getOfficeName());
        zonalMgrTV.setText(data.getZonalManager());
    }
}
