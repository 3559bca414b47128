/*
 * Header row of the expandable branch list that shows the group's title in branch_title, while the
 * GroupViewHolder base class handles expanding and collapsing.
 */
package com.norsavio.tz.adapter;

import android.view.View;
import android.widget.TextView;

import com.norsavio.tz.R;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

class BranchesViewHolder extends GroupViewHolder {

    private TextView branchTitle;

    BranchesViewHolder(View itemView) {
        super(itemView);
        branchTitle = itemView.findViewById(R.id.branch_title);
    }

    void setBranchTitle(ExpandableGroup group) {
        branchTitle.setText(group.getTitle());
    }
}
