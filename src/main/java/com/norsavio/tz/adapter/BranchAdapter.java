/*
 * Lists branch agents in a flat RecyclerView, filling each row's agent name, street and contact
 * number from a BranchItem. Clicks and long presses on a row go through the holder to an optional
 * ClickListener, set after construction. The listener receives the row's adapter position at the
 * moment of the tap.
 */
package com.norsavio.tz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.tz.R;
import com.norsavio.tz.model.BranchItem;

import java.util.List;

public class BranchAdapter extends RecyclerView.Adapter<BranchAdapter.MyViewHolder> {

    private ClickListener clickListener;
    private List<BranchItem> list;

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public BranchAdapter(List<BranchItem> list) {
        this.list = list;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.branch_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        BranchItem model = list.get(position);
        holder.agentTV.setText(model.getAgentName());
        holder.streetTV.setText(model.getStreetLocation());
        holder.contactTV.setText(model.getContactNumber());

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

        public TextView agentTV, streetTV, distTV, contactTV;

        public MyViewHolder(View view) {
            super(view);
            agentTV = (TextView) view.findViewById(R.id.agentTV);
            streetTV = (TextView) view.findViewById(R.id.streetTV);
            contactTV = (TextView) view.findViewById(R.id.contactTV);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at tap time, so the index reflects inserts and removals
            // since binding; it can be RecyclerView.NO_POSITION while an update is pending, and
            // taps are dropped while no listener is set.
            if (clickListener != null) clickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            if (clickListener != null) clickListener.onItemLongClick(getAdapterPosition(), v);
            // Returning false leaves the long press unconsumed, so Android may still deliver the
            // ordinary click when the finger lifts.
            return false;
        }
    }
}
