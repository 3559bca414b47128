/*
 * Binds transactions into statement rows showing the type, the biller, and the amount and charge,
 * each prefixed by the currency. The amount is coloured by whether the transaction is a debit or a
 * credit. The caller's list is kept by reference, so the caller must notify the adapter after
 * changing it.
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

import java.util.ArrayList;

/**
 * Amounts take each transaction's currency, which is the statement account's.
 */
public class AdptStatementList extends RecyclerView.Adapter<AdptStatementList.ViewHolder> {
    Context context;
    ArrayList<Model_Transcation> model_transcationArrayList;
    public AdptStatementList(Context context, ArrayList<Model_Transcation> model_transcationArrayList) {
        this.context = context;
        this.model_transcationArrayList = model_transcationArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_statement_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.txt_trans_type.setText(model_transcationArrayList.get(position).getType());
        // Amount and charge are joined as they come, without CM.formatString; currency "TZS" and
        // amount "500" show as "TZS 500".
        holder.txt_trans_amount.setText(model_transcationArrayList.get(position).getCurrency()+" "+model_transcationArrayList.get(position).getAmount());
        holder.txt_trans_biller.setText(model_transcationArrayList.get(position).getBiller());
        holder.txt_trans_charge.setText(model_transcationArrayList.get(position).getCurrency()+" "+model_transcationArrayList.get(position).getCharge());

        // DEBIT gets red_color and CREDIT gets green_color, both compared ignoring case; getType
        // must be non-null. Other types set no colour.
        if (model_transcationArrayList.get(position).getType().equalsIgnoreCase("DEBIT")){
            holder.txt_trans_amount.setTextColor(context.getResources().getColor(R.color.red_color));
        }else if (model_transcationArrayList.get(position).getType().equalsIgnoreCase("CREDIT")) {
            holder.txt_trans_amount.setTextColor(context.getResources().getColor(R.color.green_color));
        }

    }

    @Override
    public int getItemCount() {
        return model_transcationArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        MtplTextView txt_trans_type,txt_trans_amount,txt_trans_biller,txt_trans_charge;
        public ViewHolder(View itemView) {
            super(itemView);
            this.view=itemView;
            // Without casts, findViewById's generic return type is inferred as MtplTextView from
            // the field's type.
            txt_trans_type = view. findViewById(R.id.txt_trans_type);
            txt_trans_amount = view. findViewById(R.id.txt_trans_amount);
            txt_trans_biller = view. findViewById(R.id.txt_trans_biller);
            txt_trans_charge = view. findViewById(R.id.txt_trans_charge);

        }
    }
}
