/*
 * Binds a list of transactions into dashboard rows. Each row shows the transaction type, the
 * biller, and the amount and charge, each prefixed by the transaction's currency and passed
 * through CM.formatString. The adapter keeps the caller's list by reference, so getItemCount and
 * every bind read that list as it stands when RecyclerView asks, and changes show only after the
 * caller notifies the adapter.
 */
package com.norsavio.tz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.tz.R;
import com.norsavio.tz.model.Model_Transcation;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CM;

import java.util.ArrayList;

public class AdptDashboardList extends RecyclerView.Adapter<AdptDashboardList.ViewHolder> {
    Context context;
    ArrayList<Model_Transcation> model_transcationArrayList;
    public AdptDashboardList(Context context, ArrayList<Model_Transcation> model_transcationArrayList) {
        this.context = context;
        this.model_transcationArrayList = model_transcationArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself, while the
        // parent still supplies the layout params.
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dashboard_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.txt_trans_type.setText(model_transcationArrayList.get(position).getType());
        // The amount and the charge text are built the same way: the currency, one space, then the
        // value as CM.formatString returns it.
        holder.txt_trans_amount.setText(model_transcationArrayList.get(position).getCurrency()+" "+ CM.formatString(model_transcationArrayList.get(position).getAmount()));
        holder.txt_trans_biller.setText(model_transcationArrayList.get(position).getBiller());
        holder.txt_trans_charge.setText(model_transcationArrayList.get(position).getCurrency()+" "+CM.formatString(model_transcationArrayList.get(position).getCharge()));

        // getType must be non-null, since equalsIgnoreCase is called on it. DEBIT and CREDIT,
        // matched regardless of case, both set black_txt. Any other type sets no colour, so the
        // row keeps the colour it last had.
        if (model_transcationArrayList.get(position).getType().equalsIgnoreCase("DEBIT")){
            holder.txt_trans_amount.setTextColor(context.getResources().getColor(R.color.black_txt));
        }else if (model_transcationArrayList.get(position).getType().equalsIgnoreCase("CREDIT")) {
            holder.txt_trans_amount.setTextColor(context.getResources().getColor(R.color.black_txt));
        }

    }

    @Override
    public int getItemCount() {
        return model_transcationArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        MtplTextView txt_trans_type,txt_trans_amount,txt_trans_biller,txt_trans_charge;
        /**
         * Looks up the four text views once per inflated row, so binding needs no further
         * findViewById calls; the casts require those ids to be MtplTextView in
         * row_dashboard_list.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.view=itemView;
            txt_trans_type = (MtplTextView)view. findViewById(R.id.txt_trans_type);
            txt_trans_amount = (MtplTextView)view. findViewById(R.id.txt_trans_amount);
            txt_trans_biller = (MtplTextView)view. findViewById(R.id.txt_trans_biller);
            txt_trans_charge = (MtplTextView)view. findViewById(R.id.txt_trans_charge);

        }
    }
}
