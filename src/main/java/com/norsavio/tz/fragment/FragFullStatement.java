/*
 * Builds the full statement screen from one layout whose root is the list itself. It gives that
 * list a vertical LinearLayoutManager and an AdptFullStatementList adapter, then returns it as the
 * fragment's view.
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
import com.norsavio.tz.adapter.AdptFullStatementList;

import java.util.ArrayList;

/**
 * Lists the full statement with AdptFullStatementList.
 */
public class FragFullStatement extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast holds only while frag_full_statement's root element is a RecyclerView.
        RecyclerView recycle_full_statement = (RecyclerView) inflater.inflate(R.layout.frag_full_statement, container, false);
        recycle_full_statement.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycle_full_statement.setAdapter(new AdptFullStatementList(getActivity(), new ArrayList<String>()));
        return recycle_full_statement;
    }
}
