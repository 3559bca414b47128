/*
 * Shows a vertical list of branches grouped under three districts. onCreateView inflates the
 * layout, builds one BranchItemGroup per district from lookups in CM, and hands the whole list to
 * a BranchesAdapter on the RecyclerView. The list is rebuilt every time the view is created.
 */
package com.norsavio.tz.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.tz.R;
import com.norsavio.tz.adapter.BranchesAdapter;
import com.norsavio.tz.model.BranchItemGroup;
import com.norsavio.tz.util.CM;

import java.util.ArrayList;
import java.util.List;

public class FragAgentNetworkNew extends Fragment {

    BranchesAdapter branchesAdapter;
    List<BranchItemGroup> branchItems;

    public FragAgentNetworkNew() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.frag_agent_network_new, container, false);

        RecyclerView rv_list = (RecyclerView) v.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(getContext()));

        // The order of these adds is the order shown on screen: Ilala, then Kinondoni, then
        // Kigamboni. The first two come from district-specific helpers, while Kigamboni uses the
        // general lookup keyed by the district name.
        branchItems = new ArrayList<>();
        branchItems.add(new BranchItemGroup("Ilala", CM.getBranchesByDistrictIlala()));
        branchItems.add(new BranchItemGroup("Kinondoni", CM.getBranchesByDistrictKinondoni()));
        branchItems.add(new BranchItemGroup("Kigamboni", CM.getBranchesByDistrict("Kigamboni")));

        branchesAdapter = new BranchesAdapter(branchItems);
        rv_list.setAdapter(branchesAdapter);

        return v;
    }


}
