/*
 * Lists receivers by name and picture and supports text search over them. contactlist is what the
 * rows display, and filterReceiverModelArrayList keeps the full list given at construction. The
 * Filter builds a subset from the full list on a background thread, then replaces contactlist on
 * the main thread and redraws. A tap passes the receiver at the bound position to
 * OnViewClickListener.
 */
package com.norsavio.tz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.tz.R;
import com.norsavio.tz.interfaces.OnViewClickListener;
import com.norsavio.tz.model.Model_Reciever;
import com.norsavio.tz.mtplview.MtplTextView;
import com.norsavio.tz.util.RoundedImageView;

import java.util.ArrayList;
import java.util.Locale;

public class AdptReceiverList extends RecyclerView.Adapter<AdptReceiverList.ViewHolder> implements Filterable {
    Context context;
    ArrayList<Model_Reciever> contactlist=new ArrayList<Model_Reciever>();
    /**
     * Public, and rebuilt as a new list on every filtering pass, so it holds the latest pass's
     * matches and is empty after an empty search.
     */
    public ArrayList<Model_Reciever> FilteredArrList;
    private ArrayList<Model_Reciever> filterReceiverModelArrayList;
    OnViewClickListener onViewClickListener;
    public AdptReceiverList(Context context, ArrayList<Model_Reciever> contactlist, OnViewClickListener onViewClickListener) {
        this.context = context;
        this.contactlist = contactlist;
        // Both fields start as the same list object, so the full list is the caller's own list,
        // not a copy; an empty search later restores contactlist to that very object.
        this.filterReceiverModelArrayList=contactlist;
        this.onViewClickListener = onViewClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_conact_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Model_Reciever receiver = contactlist.get(position);

        holder.txt_receiver_name.setText(receiver.getReceiver_name());
        // When the image URI is null, nothing is set on the image view.
        if (receiver.getReceiver_imageurl() != null){
            holder.img_receiver.setImageURI(receiver.getReceiver_imageurl());
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The receiver is looked up again at tap time, by the bound position, from
                // whatever contactlist holds then.
                onViewClickListener.OnClickListener(contactlist.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return contactlist.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // performFiltering always stores an ArrayList of Model_Reciever in results.values,
                // so the unchecked cast holds.
                contactlist = (ArrayList<Model_Reciever>) results.values;
                notifyDataSetChanged();
            }


            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                FilteredArrList = new ArrayList<Model_Reciever>();

                // Initialize Filtered Model Array List
                if (filterReceiverModelArrayList == null) {
                    // Reached only when the full list is null; a copy of the current contactlist
                    // then becomes the base for searching.
                    filterReceiverModelArrayList = new ArrayList<Model_Reciever>(contactlist);
                }


                // A null or empty query returns the full list itself, restoring every receiver.
                if (constraint == null || constraint.length() == 0) {

                    // Set Original Array List when searchbox is empty
                    results.count = filterReceiverModelArrayList.size();
                    results.values = filterReceiverModelArrayList;

                } else {

                    // Matching is a case-insensitive substring test on the name or the number in
                    // the default locale. For example, "an" matches a receiver named "Ana". Both
                    // getters must return non-null values.
                    String searchStr = constraint.toString().toLowerCase(Locale.getDefault());

                    // Loop through Original Array List to search
                    for (int i = 0; i < filterReceiverModelArrayList.size(); i++) {

                        Model_Reciever receiver = filterReceiverModelArrayList.get(i);
                        String receiver_name = receiver.getReceiver_name();
                        String receiver_number = receiver.getReceiver_number();


                        if (receiver_name.toLowerCase(Locale.getDefault()).contains(searchStr)
                                || receiver_number.toLowerCase(Locale.getDefault()).contains(searchStr)) {
                            FilteredArrList.add(receiver);
                        }

                    }

                    // Set Filtered List to Results
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }
                return results;

            }

        };

    }


    public class ViewHolder extends RecyclerView.ViewHolder  {
        View view;
        RoundedImageView img_receiver;
        MtplTextView txt_receiver_name;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view=itemView;
            img_receiver=(RoundedImageView) view. findViewById(R.id.img_receiver);
            txt_receiver_name=(MtplTextView) view. findViewById(R.id.txt_reciever_name);
        }
    }

}
