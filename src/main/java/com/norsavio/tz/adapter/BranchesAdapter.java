/*
 * Expandable branch list built on thoughtbot's ExpandableRecyclerViewAdapter. Each group shows a
 * title row through BranchesViewHolder and, when expanded, one BranchAgentsViewHolder row per
 * child item. The library maps flat positions to groups and children and calls the two bind
 * methods here with the resolved group and child index.
 */
package com.norsavio.tz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsavio.tz.R;
import com.norsavio.tz.model.BranchItem;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class BranchesAdapter extends ExpandableRecyclerViewAdapter<BranchesViewHolder, BranchAgentsViewHolder> {


    public BranchesAdapter(List<? extends ExpandableGroup> groups) {
        super(groups);
    }

    @Override
    public BranchesViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.branch_item_title, parent, false);
        return new BranchesViewHolder(view);
    }

    @Override
    public BranchAgentsViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.branch_list_item, parent, false);
        return new BranchAgentsViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(BranchAgentsViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        // Every child of every group must be a BranchItem; any other type fails this cast with a
        // ClassCastException when the row is bound.
        BranchItem branchItem = (BranchItem) group.getItems().get(childIndex);
        holder.onBind(branchItem);
    }

    @Override
    public void onBindGroupViewHolder(BranchesViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.setBranchTitle(group);
    }
}
