/*
 * Shows one row per forex rate: the selling and buying figures, what a fixed amount converts to at
 * each rate, the currency code and a flag image loaded with Picasso. The amount arrives as a
 * formatted string in the constructor and is cut once to a shorter string, which every bind then
 * divides by the row's rates. Row taps go, with the adapter position, to a listener that
 * setOnCurrencyChangedListener must have set before the first tap.
 */
package com.norsavio.tz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.tz.R;
import com.norsavio.tz.model.Model_ForexRates;
import com.norsavio.tz.mtplview.MtplTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdptForexRatesList extends RecyclerView.Adapter<AdptForexRatesList.ViewHolder>{
    Context context;
    ArrayList<Model_ForexRates> forexRatesList;
    private String priceAmount;
    private RecyclerView mRecyclerView;
    OnCurrencyChangedListener onCurrencyChangedListener;

    public AdptForexRatesList(Context context, ArrayList<Model_ForexRates> forexRatesList, String convertAmount) {
        this.context = context;
        this.forexRatesList = forexRatesList;
        // convertAmount must be non-null. Commas are stripped first, so "1,500.00" becomes
        // "1500.00" and then "1500"; strings of three characters or fewer are kept whole.
        convertAmount = convertAmount.replace(",", "");
        priceAmount = convertAmount;
        // drop the last three characters (the decimal part)
        if(priceAmount.length() > 3)
        priceAmount = priceAmount.substring(0,convertAmount.length()-3);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_forex_rates_list_new,parent,false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        float amountAtSelling, amountAtBuying;
        // Each figure is priceAmount divided by a rate. For example, priceAmount "2300" with
        // selling "2300" gives 1.0, shown later as "1.00". Float.valueOf throws
        // NumberFormatException for a non-numeric string, and a zero rate gives Infinity rather
        // than an error.
        amountAtSelling = Float.valueOf(priceAmount) / Float.valueOf(forexRatesList.get(position).getSelling());
        amountAtBuying = Float.valueOf(priceAmount) / Float.valueOf(forexRatesList.get(position).getBuying());
        // forex_details receives two format arguments, selling first and buying second.
        holder.txt_buying.setText(String.format(context.getResources().getString(R.string.forex_details), forexRatesList.get(position).getSelling(), forexRatesList.get(position).getBuying()));
        // forex_details_exchange takes four arguments in order: the selling result, the currency,
        // the buying result and the currency again. Each result is rounded to two decimals using
        // the default locale's decimal separator.
        holder.txt_rate.setText(String.format(context.getResources().getString(R.string.forex_details_exchange), String.format("%.02f", amountAtSelling), forexRatesList.get(position).getCurrency(), String.format("%.02f", amountAtBuying), forexRatesList.get(position).getCurrency()));
        holder.txt_currency.setText(forexRatesList.get(position).getCurrency());
        // Picasso shows ic_billpayment until the flag loads, and a new request on this recycled
        // ImageView replaces any earlier one.
        Picasso.get()
                .load(forexRatesList.get(position).getImageFlag())
                .placeholder(R.mipmap.ic_billpayment)
                .into(holder.img_forex_rates);

    }

    @Override
    public int getItemCount() {
        return forexRatesList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View view;
        MtplTextView txt_buying, txt_rate, txt_currency;
        ImageView img_forex_rates;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            img_forex_rates = view.findViewById(R.id.img_forex_rates);
            txt_buying = (MtplTextView) view. findViewById(R.id.txt_buying);
            txt_rate = (MtplTextView) view. findViewById(R.id.txt_rate);
            txt_currency = (MtplTextView) view. findViewById(R.id.txt_currency);
            // The whole row view is the click target.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the tap lands while the
            // item is being removed, and the listener receives it unchanged.
            onCurrencyChangedListener.onCurrencyChanged(view, getAdapterPosition());
        }
    }


    public interface OnCurrencyChangedListener{
        void onCurrencyChanged(View view, int position);
    }
    public void setOnCurrencyChangedListener(OnCurrencyChangedListener onCurrencyChangedListener){
        this.onCurrencyChangedListener = onCurrencyChangedListener;
    }
}
