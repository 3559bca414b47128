/*
 * Drives an expandable list through the library base class, which turns the groups into flat
 * positions and passes the owning group with each bind. Headers use branch_item_title and
 * BranchesViewHolder, while children reuse row_loan_contact and ContactsViewHolder from the flat
 * zone list.
 */
package com.norsavio.tz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsavio.tz.R;
import com.norsavio.tz.model.Model_ContactList;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

/**
 * Expandable list in which each group header is a zone and each child is one of its loan offices.
 */
public class LoanCentersAdapter extends ExpandableRecyclerViewAdapter<BranchesViewHolder, ContactsViewHolder> {

    public LoanCentersAdapter(List<? extends ExpandableGroup> groups) {
        super(groups);
    }

    @Override
    public BranchesViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.branch_item_title, parent, false);
        return new BranchesViewHolder(view);
    }

    @Override
    public ContactsViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_loan_contact, parent, false);
        return new ContactsViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(ContactsViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        // childIndex counts within this group, not across the flat list, and the cast holds only
        // while the group's items are Model_ContactList.
        holder.onBind((Model_ContactList) group.getItems().get(childIndex));
    }

    @Override
    public void onBindGroupViewHolder(BranchesViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.setBranchTitle(group);
    }
}
