// Stand-in for the com.thoughtbot expandablerecyclerview library (only served built on the old support
// RecyclerView): only the members this app calls, on androidx.
package com.thoughtbot.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

/** Flat list of group rows, each followed by its children while it is expanded; a tap on a group row toggles it. */
public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int CHILD = 1, GROUP = 2;
    private final List<? extends ExpandableGroup> groups;
    private final boolean[] expanded;

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
        expanded = new boolean[groups.size()];
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    /** {group index, child index} of a flat position; child index -1 for the group row. */
    private int[] locate(int flat) {
        for (int g = 0; ; g++) {
            if (flat == 0) return new int[]{g, -1};
            int n = expanded[g] ? groups.get(g).getItemCount() : 0;
            if (--flat < n) return new int[]{g, flat};
            flat -= n;
        }
    }

    @Override
    public int getItemCount() {
        int n = groups.size();
        for (int g = 0; g < groups.size(); g++) if (expanded[g]) n += groups.get(g).getItemCount();
        return n;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? GROUP : CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == CHILD) return onCreateChildViewHolder(parent, viewType);
        GVH holder = onCreateGroupViewHolder(parent, viewType);
        holder.setOnGroupClickListener(this::toggle);
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] < 0) onBindGroupViewHolder((GVH) holder, position, groups.get(at[0]));
        else onBindChildViewHolder((CVH) holder, position, groups.get(at[0]), at[1]);
    }

    private void toggle(int flatPosition) {
        int g = locate(flatPosition)[0], n = groups.get(g).getItemCount();
        expanded[g] = !expanded[g];
        if (expanded[g]) notifyItemRangeInserted(flatPosition + 1, n);
        else notifyItemRangeRemoved(flatPosition + 1, n);
    }
}
