/*
 * Lists Model_Account entries as row_acc_name_list rows with a one-letter badge and the
 * capitalized account name, and passes the tapped account to an OnViewClickListener. Two settings
 * change a row: screenName decides whether the balance and currency are shown, and the flag set
 * through settingsFlag switches between an arrow and a check on the stored default account. Both
 * are read during binding, so a change to either appears only on rows bound afterwards.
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
import com.norsavio.tz.model.Model_Account;
import com.norsavio.tz.mtplview.MtplButton;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;

import java.util.List;

public class AdptAccountNameList extends RecyclerView.Adapter<AdptAccountNameList.ViewHolder> {
    Context context;
    List<Model_Account> accNameList;
    OnViewClickListener onViewClickListener;
    /**
     * 0 by default, which gives arrow rows; 100 shows the default-account check instead.
     */
    private int flag=0;
    String screenName = "";

    public AdptAccountNameList(Context context,String screenName, List<Model_Account> accNameList, OnViewClickListener onViewClickListener) {
        this.context = context;
        this.accNameList = accNameList;
        this.onViewClickListener = onViewClickListener;
        this.screenName =  screenName;
    }

    public void settingsFlag(int flag) {
        this.flag =flag;
    }
    @Override
     public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_acc_name_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The badge holds the name's first character in upper case, and the label capitalizes only
        // that character: for "savings" the badge shows "S" and the label "Savings". An empty
        // account name makes charAt(0) throw.
        holder.img_acc_name.setText(""+Character.toUpperCase(accNameList.get(position).getAccountName().charAt(0)));
        holder.txt_acc_name.setText(accNameList.get(position).getAccountName().substring(0, 1).toUpperCase() +accNameList.get(position).getAccountName().substring(1));
        // Balances are shown only for the CV.SELCOM_PAY and CV.MPQR screens, matched ignoring
        // case; every other screen name hides the balance view.
        if(screenName.equalsIgnoreCase(CV.SELCOM_PAY) || screenName.equalsIgnoreCase(CV.MPQR)){
            holder.txt_acc_balance.setVisibility(View.VISIBLE);
            holder.txt_acc_balance.setText(accNameList.get(position).getAccountBalance() +" "+accNameList.get(position).getCurrency());
        }else{
            holder.txt_acc_balance.setVisibility(View.GONE);
        }

        if(flag == 100){
            holder.img_account_arrow.setVisibility(View.GONE);
            // The default account is found by comparing names, ignoring case, with the value
            // CM.getSp returns for CV.KEY_DEFAULT_ACCOUNT, falling back to empty text. Two
            // accounts whose names differ only in case would both show the check.
            if(accNameList.get(position).getAccountName().equalsIgnoreCase(CM.getSp(context,CV.KEY_DEFAULT_ACCOUNT,"").toString())){
                holder.img_account_default_settings.setVisibility(View.VISIBLE);
                holder.img_account_default_settings.setImageResource(R.mipmap.ic_done);
            }else{
                holder.img_account_default_settings.setVisibility(View.GONE);
            }
        } else{
            holder.img_account_arrow.setVisibility(View.VISIBLE);
            holder.img_account_default_settings.setVisibility(View.GONE);
        }

        holder.rel_acc_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 onViewClickListener.OnClickListener(accNameList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return accNameList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View  view;
        RelativeLayout rel_acc_row;
        MtplButton img_acc_name;
        MtplTextView txt_acc_name,txt_acc_balance;
        ImageView img_account_arrow,img_account_default_settings;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;

            rel_acc_row = view.findViewById(R.id.rel_acc_row);
            img_acc_name = view.findViewById(R.id.img_acc_name);
            txt_acc_name = view.findViewById(R.id.txt_acc_name);
            txt_acc_balance = view.findViewById(R.id.txt_acc_balance);
            img_account_arrow = view.findViewById(R.id.img_account_arrow);
            img_account_default_settings =view.findViewById(R.id.img_account_default_settings);
        }

    }

}
