/*
 * Adapter over a list of strings. It sizes itself from that list, inflates row_forex_rates_list
 * rows and looks up two text views in each. onBindViewHolder sets nothing, so each row shows what
 * the layout itself defines.
 */
package com.norsavio.tz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.tz.R;
import com.norsavio.tz.mtplview.MtplTextView;

import java.util.List;

public class AdptFullStatementList extends RecyclerView.Adapter<AdptFullStatementList.ViewHolder> {
    Context context;
    List<String> fullStatementList;
    public AdptFullStatementList(Context context, List<String> fullStatementList) {
        this.context = context;
        this.fullStatementList = fullStatementList;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The ViewHolder expects this layout to contain txt_trans_type and txt_trans_biller.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_forex_rates_list,parent,false);
        return new ViewHolder(view);
    }
    @Override
    public int getItemCount() {
        // The count follows the caller's list by reference, so a change to that list shows after
        // the caller notifies the adapter.
        return fullStatementList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        MtplTextView txt_trans_type,txt_trans_biller;
        public ViewHolder(View itemView) {
            super(itemView);
            this.view=itemView;
            txt_trans_type = (MtplTextView)view. findViewById(R.id.txt_trans_type);
            txt_trans_biller = (MtplTextView)view. findViewById(R.id.txt_trans_biller);
        }
    }
}
