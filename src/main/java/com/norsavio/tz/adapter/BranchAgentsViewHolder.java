/*
 * Child row of the expandable branch list: it finds the agent, street and contact text views once
 * in the constructor and fills them from a BranchItem each time BranchesAdapter binds a child.
 */
package com.norsavio.tz.adapter;

import android.view.View;
import android.widget.TextView;

import com.norsavio.tz.R;
import com.norsavio.tz.model.BranchItem;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

class BranchAgentsViewHolder extends ChildViewHolder {

    private TextView agentTV, streetTV, contactTV;

    BranchAgentsViewHolder(View itemView) {
        super(itemView);
        agentTV = itemView.findViewById(R.id.agentTV);
        streetTV = itemView.findViewById(R.id.streetTV);
        contactTV = itemView.findViewById(R.id.contactTV);
    }

    void onBind(BranchItem branchItem) {
        agentTV.setText(branchItem.getAgentName());
        streetTV.setText(branchItem.getStreetLocation());
        contactTV.setText(branchItem.getContactNumber());

    }
}
