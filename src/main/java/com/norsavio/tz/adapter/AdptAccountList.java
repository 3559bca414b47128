/*
 * Lists Model_Balance accounts as account_statement_item rows that show the account string.
 * Tapping a row passes the item and its position to an OnItemClickListener. The adapter holds the
 * caller's ArrayList directly, so changes to it appear on the next bind.
 */
package com.norsavio.tz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.tz.R;
import com.norsavio.tz.model.Model_Balance;
import com.norsavio.tz.mtplview.MtplTextView;

import java.util.ArrayList;

public class AdptAccountList  extends RecyclerView.Adapter<AdptAccountList.ViewHolder> {
    Context context;
    ArrayList<Model_Balance> modelBalanceList;
    OnItemClickListener listener;

    /**
     * Form without a listener; only the three-argument constructor sets the listener that row taps
     * call.
     */
    public AdptAccountList(Context context, ArrayList<Model_Balance> modelBalances) {
        this.context = context;
        this.modelBalanceList = modelBalances;
    }   public interface OnItemClickListener {
        void onItemClick(Model_Balance item, int pos);
    }
    public AdptAccountList(Context context, ArrayList<Model_Balance> modelBalances, OnItemClickListener listener) {
        this.context = context;
        this.modelBalanceList = modelBalances;
        this.listener = listener;
    }





    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_statement_item, parent, false);
      return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (modelBalanceList!=null){
            holder.radio_1.setText(modelBalanceList.get(position).getAccount());
            // The click handler captures the position from this bind, so after items are inserted
            // or removed the adapter must be notified and rows rebound for taps to report the
            // right item.
            holder.radio_lnr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(modelBalanceList.get(position), position);
                }
            });
               }

    }
    @Override
    public int getItemCount() {
        return modelBalanceList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        LinearLayout radio_lnr;
        MtplTextView radio_1;
        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            radio_1 = itemView.findViewById(R.id.radio_1);
            radio_lnr = itemView.findViewById(R.id.radio_lnr);
        }
    }


}
