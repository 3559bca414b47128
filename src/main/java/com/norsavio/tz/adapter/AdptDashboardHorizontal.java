/*
 * Fills row_dashboard_horizontal cards, one per Model_Balance. A card shows the card holder name,
 * last login time, login address, account name, and the current, available and reserved balances,
 * each followed by the currency. After these fields are set, onBindViewHolder hands the item and
 * its holder to the OnViewListener given to the constructor, so the caller can change the row
 * further through the holder's views. The adapter also remembers the most recently created holder
 * so that getCurrentPos can report its position.
 */
package com.norsavio.tz.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.tz.R;
import com.norsavio.tz.locationupdate.UpdateLocation;
import com.norsavio.tz.model.Model_Balance;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;

import java.util.ArrayList;

public class AdptDashboardHorizontal extends RecyclerView.Adapter<AdptDashboardHorizontal.ViewHolder> {
    Context context;
    ArrayList<Model_Balance> model_balanceArrayList;
    /**
     * Overwritten by every onCreateViewHolder call, so it refers to the last holder created, not
     * necessarily the one on screen.
     */
    ViewHolder viewHolder;
    private final OnViewListener viewListener;

    public AdptDashboardHorizontal(Context context, ArrayList<Model_Balance> model_balances,OnViewListener viewListener) {
        this.context = context;
        this.model_balanceArrayList = model_balances;
        this.viewListener = viewListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dashboard_horizontal, parent, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.txt_card_holder_name.setText(" " + model_balanceArrayList.get(position).getCardHolderName());
        holder.txt_card_holder_name.setTypeface(null, Typeface.BOLD);

        holder.txt_last_login.setVisibility(View.VISIBLE);
        // The last login text comes from CM.getSpForLastLogin under CV.KEY_LAST_LOGIN, with empty
        // text when nothing is stored.
        holder.txt_last_login.setText(" "+CM.getSpForLastLogin(context, CV.KEY_LAST_LOGIN, "").toString());
        holder.txt_last_login.setTypeface(null, Typeface.BOLD);

        // The login address block is made visible only when UpdateLocation holds a non-null static
        // loginAddress; otherwise its visibility is not changed here.
        if (UpdateLocation.loginAddress!=null ){
            holder.last_login_layout.setVisibility(View.VISIBLE);
            holder.txt_location.setText(" " + UpdateLocation.loginAddress);
            holder.txt_location.setTypeface(null, Typeface.BOLD);
        }

        holder.usage_layout.setVisibility(View.VISIBLE);
        // Capitalizes the first letter only, so "current account" becomes "Current account"; an
        // empty name makes substring(0, 1) throw.
        holder.txt_Act_name.setText(model_balanceArrayList.get(position).getAccount_name().substring(0, 1).
                toUpperCase() + model_balanceArrayList.get(position).getAccount_name().substring(1));

        holder.txt_curr_bal.setText(model_balanceArrayList.get(position).getCurrent_balance() + " " +
                model_balanceArrayList.get(position).getCurrency());
        holder.txt_avalible_bal.setText(model_balanceArrayList.get(position).getAvailable_balance() + " " +
                model_balanceArrayList.get(position).getCurrency());
        holder.txt_reserved_bal.setText(model_balanceArrayList.get(position).getReserved() + " " +
                model_balanceArrayList.get(position).getCurrency());

        // Runs last, so anything the listener sets on the holder overrides the values written
        // above.
        viewListener.onView(model_balanceArrayList.get(position), holder);
    }


    @Override
    public int getItemCount() {
        return model_balanceArrayList.size();
    }

    /**
     * Returns the adapter position of the remembered holder, which is RecyclerView.NO_POSITION
     * (-1) when that holder is not bound; before any holder is created the field is null and the
     * call throws.
     */
    public int getCurrentPos() {
        return viewHolder.getAdapterPosition();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        LinearLayout last_login_layout,usage_layout,location_layout;
        MtplTextView txt_card_holder_name, txt_Act_name, txt_curr_bal, txt_avalible_bal, txt_reserved_bal;
        public MtplTextView txt_last_login,txt_hour_spent,txt_location;
        ImageView img_right_arrow;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            txt_card_holder_name = view.findViewById(R.id.txt_card_holder_name);
            txt_Act_name = view.findViewById(R.id.txt_Act_name);
            txt_curr_bal = view.findViewById(R.id.txt_curr_bal);
            txt_avalible_bal = view.findViewById(R.id.txt_avalible_bal);
            txt_reserved_bal = view.findViewById(R.id.txt_reserved_bal);
            txt_last_login = view.findViewById(R.id.txt_last_login);
            txt_hour_spent = view.findViewById(R.id.txt_hour_spent);
            txt_location = view.findViewById(R.id.txt_location);
            img_right_arrow = view.findViewById(R.id.img_right_arrow);
            last_login_layout = view.findViewById(R.id.last_login_layout);
            usage_layout = view.findViewById(R.id.usage_layout);
            location_layout = view.findViewById(R.id.location_layout);
        }
    }

    public interface OnViewListener {
        void onView(Model_Balance model_balance, AdptDashboardHorizontal.ViewHolder holder);
    }
}
