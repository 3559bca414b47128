/*
 * Keeps the caller's list of string maps as given and sizes itself from it on each call; rows are
 * inflated from row_wallet_item and show the map's IMAGE_NAME value. The listener is stored once,
 * at construction, and each bound row calls it with the map at that row's bind-time position.
 */
package com.norsavio.tz.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.tz.R;
import com.norsavio.tz.interfaces.BankValletSelectListener;
import com.norsavio.tz.mtplview.MtplTextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Wallet list; a tap hands the row's map to the listener.
 */
public class WalletAdapter extends RecyclerView.Adapter<WalletAdapter.MyViewHolder> {
    /**
     * Each entry is one wallet; only the IMAGE_NAME key is read here, and the whole map goes to
     * the listener.
     */
    private ArrayList<HashMap<String, String>> walletList;
    BankValletSelectListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MtplTextView txt_image_name;

        public MyViewHolder(View view) {
            super(view);
            txt_image_name = (MtplTextView) view.findViewById(R.id.txt_image_name);
        }
    }

    public WalletAdapter(Activity activity, ArrayList<HashMap<String, String>> walletList, ArrayList<String> image_list, BankValletSelectListener listener) {
        this.walletList = walletList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_wallet_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.txt_image_name.setText(walletList.get(position).get("IMAGE_NAME"));
        // A new listener is set on every bind and replaces the one left by the holder's previous
        // entry, so a recycled row does not report the old map.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnSelectListener(walletList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return walletList.size();
    }
}
