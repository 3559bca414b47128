/*
 * Groups BranchItem children under a title for an expandable RecyclerView list, passing both
 * straight to ExpandableGroup.
 */
package com.norsavio.tz.model;

import android.os.Parcelable;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class BranchItemGroup extends ExpandableGroup<BranchItem> implements Parcelable {
    public BranchItemGroup(String title, List<BranchItem> items) {
        super(title, items);
    }


}
