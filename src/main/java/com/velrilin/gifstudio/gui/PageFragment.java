/*
 * Shows a single centred line of text, taken from the arguments set by newInstance.
 */
package com.velrilin.gifstudio.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One page of the slideshow maker's pager. It shows the title PagePicker gave it.
 */
public class PageFragment extends Fragment {

    /**
     * The title is kept in the arguments rather than a field, so it survives when the system
     * recreates the fragment.
     */
    public static PageFragment newInstance(String title) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putString("page_title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page is a plain TextView built in code, with no layout resource.
        TextView view = new TextView(getActivity());
        view.setGravity(Gravity.CENTER);
        // The fragment must be made through newInstance, because the title is read back from its
        // arguments here.
        view.setText(getArguments().getString("page_title"));
        return view;
    }
}
