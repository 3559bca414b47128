/*
 * Shows a list of ModelATM entries in a RecyclerView, one atm_list_item row each. A row holds the
 * title, one inflated address line per address string, and a map icon that opens the entry's URL.
 * Rows are filled in onBindViewHolder from the list given to the constructor, which the adapter
 * holds as given. Item clicks and long clicks go from MyViewHolder to the optional ClickListener
 * registered through setOnItemClickListener.
 */
package com.norsavio.tz.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.tz.R;
import com.norsavio.tz.model.ModelATM;
import com.norsavio.tz.mtplview.MtplTextView;

import java.util.List;

public class ATMAdapter extends  RecyclerView.Adapter<ATMAdapter.MyViewHolder>  {

    private LayoutInflater layoutInflater ;
    private List<ModelATM> list;
    private ClickListener clickListener;
    private Context context;


    public ATMAdapter(List<ModelATM> list, Context mContext) {
        context = mContext;
        // Kept for inflating the per-address child views in onBindViewHolder; the row itself is
        // inflated from the parent's context.
        layoutInflater = LayoutInflater.from(mContext);
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.atm_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ATMAdapter.MyViewHolder holder, final int position) {

        final ModelATM modelATM = list.get(position);
        holder.titleNameTV.setText(modelATM.getTitle());
        // Recycled rows still hold the child views of their previous item, so both containers are
        // emptied before new address views are added; without this, addresses would pile up on
        // every rebind.
        holder.addressListLayout.removeAllViews();
        holder.contactListLayout.removeAllViews();

        for (String item : modelATM.getAddress()) {
            // Inflated with no parent, so the LinearLayout supplies default layout parameters when
            // addView attaches it.
            View addressView =  layoutInflater.inflate(R.layout.address_list_layout,null);
            MtplTextView addressTView =  addressView.findViewById(R.id.addressTView);
            addressTView.setText(item);
            holder.addressListLayout.addView(addressView);
        }


        holder.mapIV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String strUri = modelATM.getUrl();
                // The URL string is parsed into a view intent and limited by setPackage to one
                // maps app package; if no installed activity matches, startActivity throws
                // ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));
                intent.setPackage("com.google.android.apps.maps");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener {
        public TextView titleNameTV;
        private LinearLayout addressListLayout,contactListLayout;
        private ImageView mapIV;

        public MyViewHolder(View itemView) {
            super(itemView);
            titleNameTV = (TextView) itemView.findViewById(R.id.titleNameTV);
            mapIV = (ImageView) itemView.findViewById(R.id.mapIV);
            addressListLayout = (LinearLayout) itemView.findViewById(R.id.addressListLayout);
            contactListLayout = (LinearLayout) itemView.findViewById(R.id.contactListLayout);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }
        @Override
        public void onClick(View v) {
            if (clickListener != null) clickListener.onItemClick(getAdapterPosition(), v);
        }
        @Override
        public boolean onLongClick(View v) {
            // Returns false even after notifying the listener, so the long click is reported as
            // not consumed.
            if (clickListener != null) clickListener.onItemLongClick(getAdapterPosition(), v);
            return false;
        }
    }


    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
        void onItemLongClick(int position, View v);
    }
}
