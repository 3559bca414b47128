/*
 * Lists branch or ATM entries, each with a title, a variable number of address lines, telephone
 * lines and a map icon. onBindViewHolder rebuilds the two nested LinearLayouts from the
 * ModelBranch lists every time a row is bound, inflating one small layout per address and per
 * number. It does this with the inflater created from the constructor's context. Tapping the map
 * icon opens the item's URL in the Google Maps app, while taps on the row itself go to an optional
 * ClickListener with the adapter position.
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
import com.norsavio.tz.model.ModelBranch;
import com.norsavio.tz.mtplview.MtplTextView;

import java.util.List;

public class BranchNetworkAdapter extends RecyclerView.Adapter<BranchNetworkAdapter.MyViewHolder> {

    private ClickListener clickListener;
    private List<ModelBranch> list;
    private Context context;
    private LayoutInflater layoutInflater;

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public BranchNetworkAdapter(List<ModelBranch> list, Context context) {

        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.atm_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final ModelBranch item = list.get(position);
        holder.titleNameTV.setText(item.getTitle());

        // A recycled holder still carries the child views of the row it showed before, so both
        // layouts are cleared first to keep addresses and numbers from piling up across binds.
        holder.addressListLayout.removeAllViews();
        holder.contactListLayout.removeAllViews();

        //address/ Location
        for(String address : item.getAddress()) {
            // The view is inflated with no parent, so it is created detached and then added to the
            // address layout.
            View view = layoutInflater.inflate(R.layout.address_list_layout, null);
            MtplTextView locationTV = view.findViewById(R.id.addressTView);
            locationTV.setText(address);
            holder.addressListLayout.addView(view);
        }
        //Tel number/ Tel title
        for(int z=0; z<item.getTel().size(); z++) {
            String tel = item.getTel().get(z);
            String strText = "";
            // Only the first number carries the tel title in front of it; later ones get a fixed
            // run of ten spaces, so with numbers A and B the lines read title+A and then the
            // spaces followed by B.
            if(z == 0){
                strText = item.getTeltitle() +  tel ;
            }else {
                strText = "          " + tel;
            }

            View view = layoutInflater.inflate(R.layout.contact_list_atm_layout, null);
            MtplTextView telTV = view.findViewById(R.id.contactTView);
            telTV.setText(strText);
            holder.contactListLayout.addView(view);
        }

        holder.mapIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = item.getUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Pinning the intent to the Google Maps package makes the URL open in that app
                // instead of whichever app would otherwise handle it.
                intent.setPackage("com.google.android.apps.maps");
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView titleNameTV;
        private ImageView mapIV;
        private LinearLayout addressListLayout, contactListLayout;

        public MyViewHolder(View view) {
            super(view);
            titleNameTV = (TextView) view.findViewById(R.id.titleNameTV);
            mapIV = view.findViewById(R.id.mapIV);
            addressListLayout = view.findViewById(R.id.addressListLayout);
            contactListLayout = view.findViewById(R.id.contactListLayout);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time and the tap is ignored while no listener is set.
            if (clickListener != null) clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            if (clickListener != null) clickListener.onItemLongClick(getAdapterPosition(), v);
            // Returning false leaves the long press unconsumed, so an ordinary click may follow on
            // release.
            return false;
        }
    }
}
