/*
 * Groups Model_ContactList children under a title string for an expandable RecyclerView list.
 */
package com.norsavio.tz.model;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class ModelZoneGroup extends ExpandableGroup<Model_ContactList> {
    public ModelZoneGroup(String title, List<Model_ContactList> items) {
        super(title, items);
    }
}
