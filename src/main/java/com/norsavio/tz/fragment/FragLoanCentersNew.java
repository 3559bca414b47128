/*
 * Builds a grouped list of loan centers. Each zone parsed from loans.json (language "ENG") or
 * loans_sw.json (any other language) becomes a ModelZoneGroup of its zone name and contact list.
 * The groups then feed a LoanCentersAdapter on the rv_list RecyclerView. All of this runs in
 * onCreateView, where the language must be read before getModelZones picks the asset.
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
import com.norsavio.tz.adapter.LoanCentersAdapter;
import com.norsavio.tz.model.ModelZone;
import com.norsavio.tz.model.ModelZoneGroup;
import com.norsavio.tz.model.ModelZoneList;
import com.norsavio.tz.util.CM;
import com.norsavio.tz.util.CV;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FragLoanCentersNew extends Fragment {
    /**
     * Holds one group per parsed zone, in the same order as the zone list.
     */
    List<ModelZoneGroup> zonesGroup;
    RecyclerView multiLevelRecyclerView;
    LoanCentersAdapter adapter;
    private String getLanguage = "";
    private ModelZoneList zoneList = new ModelZoneList();

    public FragLoanCentersNew() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_zone_centers, container, false);
        multiLevelRecyclerView = view.findViewById(R.id.rv_list);
        multiLevelRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // This must run before the loop below, because getModelZones uses getLanguage to choose
        // which asset to parse.
        getLanguage = String.valueOf(CM.getSp(getActivity(), CV.KEY_LANGUAGE, "ENG"));

        zonesGroup = new ArrayList<>();
        for (ModelZone zone : getModelZones()) {
            // Only the zone name and its contact list are carried into each group; other ModelZone
            // data is not passed to the adapter.
            zonesGroup.add(new ModelZoneGroup(zone.getZone(), zone.getContactList()));
        }
        adapter = new LoanCentersAdapter(zonesGroup);
        multiLevelRecyclerView.setAdapter(adapter);

        return view;
    }

    public String loadJSONFromAsset() {
        String json = null;
        try {
            // getActivity() is called directly, so the fragment must be attached when this runs;
            // it is called from onCreateView.
            InputStream is = getActivity().getAssets().open("loans.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            // A failure to open or read the asset is printed, and null is returned instead of JSON
            // text.
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public String loadSWJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("loans_sw.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    private List<ModelZone> getModelZones() {
        // Comparison ignores case, so "eng" also selects loans.json.
        if (getLanguage.equalsIgnoreCase("ENG")) {
            // The zoneList field keeps the most recently parsed list, replacing the empty one it
            // was initialised with.
            zoneList = ModelZoneList.create(loadJSONFromAsset());
            return zoneList.getZoneList();
        } else {
            zoneList = ModelZoneList.create(loadSWJSONFromAsset());
            return zoneList.getZoneList();
        }
    }
}
