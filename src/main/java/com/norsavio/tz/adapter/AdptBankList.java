/*
 * Lists Model_Bank entries in the same row_acc_name_list layout used for accounts. Each row shows
 * an upper-case initial badge and the bank name with its first letter capitalized, and a tap hands
 * the bank to an OnViewClickListener. The caller's ArrayList is held as given and read on every
 * bind and count.
 */
package com.norsavio.tz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.tz.R;
import com.norsavio.tz.interfaces.OnViewClickListener;
import com.norsavio.tz.model.Model_Bank;
import com.norsavio.tz.mtplview.MtplButton;
import com.norsavio.tz.mtplview.MtplTextView;

import java.util.ArrayList;

public class AdptBankList  extends RecyclerView.Adapter<AdptBankList.ViewHolder> {
    Context context;
    ArrayList<Model_Bank> model_banksArrayList;
    OnViewClickListener onViewClickListener;

    public AdptBankList(Context context, ArrayList<Model_Bank> bankList, OnViewClickListener onViewClickListener) {
        this.context = context;
        this.model_banksArrayList = bankList;
        this.onViewClickListener = onViewClickListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_acc_name_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


            // For a bank named "national" the badge shows "N" and the label "National"; only the
            // first character changes case. A bank name needs at least one character, or charAt(0)
            // throws.
            holder.img_acc_name.setText(""+Character.toUpperCase(model_banksArrayList.get(position).getBankName().charAt(0)));
            holder.txt_acc_name.setText(model_banksArrayList.get(position).getBankName().substring(0, 1).toUpperCase() +model_banksArrayList.get(position).getBankName().substring(1));

        // The listener receives the item at the position captured in this bind, so list changes
        // need a notify call and a rebind before taps match the new contents.
        holder.rel_acc_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 onViewClickListener.OnClickListener(model_banksArrayList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return model_banksArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View  view;
        RelativeLayout rel_acc_row;
        MtplButton img_acc_name;
        MtplTextView txt_acc_name;
        /**
         * The arrow and check image views of the shared layout are looked up, but their visibility
         * is left as the layout defines it.
         */
        ImageView img_account_arrow,img_account_default_settings;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;

            rel_acc_row = view.findViewById(R.id.rel_acc_row);
            img_acc_name = view.findViewById(R.id.img_acc_name);
            txt_acc_name = view.findViewById(R.id.txt_acc_name);
            img_account_arrow = view.findViewById(R.id.img_account_arrow);
            img_account_default_settings =view.findViewById(R.id.img_account_default_settings);
        }

    }

}
