/*
 * Binds zones to rows of a RecyclerView: the zone title goes into a TextView, and the contact
 * cards are built by hand inside the row's LinearLayout. The cards use the same ContactsViewHolder
 * that the expandable adapter uses for its children. The caller's list is kept as given, and
 * getItemCount reads it on every call.
 */
package com.norsavio.tz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.tz.R;
import com.norsavio.tz.model.ModelZone;
import com.norsavio.tz.model.Model_ContactList;

import java.util.List;

/**
 * Each row shows a zone's name and one card per loan office in it.
 */
public class LoanAdapter extends RecyclerView.Adapter<LoanAdapter.MyViewHolder> {

    private LayoutInflater layoutInflater;
    private List<ModelZone> list;

    public LoanAdapter(List<ModelZone> list, Context mContext) {
        layoutInflater = LayoutInflater.from(mContext);
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(layoutInflater.inflate(R.layout.row_loan_zone, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ModelZone zone = list.get(position);
        holder.zoneTV.setText(zone.getZone());
        // Recycled rows still hold the cards of the zone bound before, so they are cleared first;
        // without this, each rebind would add the new cards after the old ones.
        holder.contactListLayout.removeAllViews();
        for (Model_ContactList contact : zone.getContactList()) {
            // Inflated with the layout as parent so its layout params fit, but not attached,
            // because addView below attaches it; a zone with an empty contact list shows only its
            // title.
            ContactsViewHolder contactHolder = new ContactsViewHolder(layoutInflater.inflate(R.layout.row_loan_contact, holder.contactListLayout, false));
            contactHolder.onBind(contact);
            holder.contactListLayout.addView(contactHolder.itemView);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView zoneTV;
        LinearLayout contactListLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            zoneTV = itemView.findViewById(R.id.zoneTV);
            contactListLayout = itemView.findViewById(R.id.contactListLayout);
        }
    }
}
